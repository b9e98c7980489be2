/*
 * A modeless dialog that collects the report options and starts AttendanceReport from the export
 * button. It takes an activity type, a start and end date, member groups and two display options.
 * Export first checks the type and both dates, then builds the report on the calling thread while
 * a waiting dialog is up. Cancel closes the dialog.
 */
package attendance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import member.MemberGroupSelectComboBox;

import system.MasterCode;

import ui.ComboBoxCN;
import ui.DateTextField;
import ui.TableLayout;

import util.Validation;
import util.WinUtil;

// Attendance Report Dialog
public class AttendanceReportDialog extends JDialog {
    ComboBoxCN typeCN;
    MemberGroupSelectComboBox member_groupCB;
    DateTextField start_dateDT;
    DateTextField end_dateDT;

    JButton exportB;
    JButton cancelB;
    JCheckBox show_timeCB;
    JCheckBox show_remarkCB;

    public AttendanceReportDialog( JFrame frame )
    {
        super( frame , "出席記錄報表" , false );
        // The layout must come first, because setEventHandler attaches listeners to buttons
        // created there.
        setEditLayout();
        setEventHandler();
        setVisible( true );
    }
    void setEditLayout()
    {
        // Type choices come from the master codes under "ACTIVITY"; the selected code is what the
        // report receives.
        typeCN = new ComboBoxCN( MasterCode.getCodes( "ACTIVITY" ) );
        member_groupCB = new MemberGroupSelectComboBox();
        start_dateDT = new DateTextField();
        end_dateDT = new DateTextField();
        exportB = new JButton( "匯出檔案" );
        cancelB = new JButton( "取消" );
        show_timeCB = new JCheckBox( "顯示出席時間" , false );
        show_remarkCB = new JCheckBox( "顯示備註" , false );

        TableLayout t;
        // set edit layout
        t = new TableLayout( this , 425 , 235 , 5 , 10 );
        t.addTable( new int[]{ 80,t.EXPAND }, new int[]{30,30,30,30,30} );
        t.addCell( new JLabel("聚會類別") , 0,0 , t.EAST,t.NONE );
        t.addCell( typeCN , 1,0 , 20,0 );
        t.addCell( new JLabel("聚會日期") , 0,1 , t.EAST,t.NONE );
        t.addCell( start_dateDT , 1,1 , 20,0 );
        // The "to" label and the end date share cell (1,1) with the start date, told apart by
        // their offset arguments.
        t.addCell( new JLabel("至") , 1,1 , 110,0 );
        t.addCell( end_dateDT , 1,1 , 130,0 );
        t.addCell( new JLabel("身份群組") , 0,2 , t.EAST,t.NONE );
        t.addCell( member_groupCB , 1,2 , 20,t.NONE , 300,-1 );
        t.addCell( show_timeCB , 1,3 , 20,0 );
        t.addCell( show_remarkCB , 1,4 , 20,0 );
            // add export button and cancel button
        t.addTable( new int[]{ t.EXPAND,15,80,10 } , new int[]{30} );
        t.addCell( exportB , 0,0 , t.EAST,t.NONE , 80,-1 );
        t.addCell( cancelB , 2,0 , t.WEST,t.NONE , 80,-1 );
    }
    public void setEventHandler()
    {
        exportB.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent evt ) {
                onExport( evt );
            }
        });
        cancelB.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent evt ) {
                onCancel( evt );
            }
        });
    }

    /**
     * Returns when validation fails. Member groups are not checked, so an empty selection still
     * produces a report with only header and titles.
     */
    public void onExport( ActionEvent evt )
    {
        Validation validation = new Validation();
        validation.add( typeCN.getSelectedCode() , "聚會類別" , "R" );
        validation.add( start_dateDT.getInput() , "聚會日期(開始)" , "R,D" );
        validation.add( end_dateDT.getInput() , "聚會日期(結束)" , "R,D" );
        if ( !validation.isValid() ) return;

        // The waiting dialog is disposed once the report constructor returns; this dialog itself
        // stays open for another export.
        JDialog wait_dialog = WinUtil.getWaitingDialog( this , "報表處理中, 請等候..." );

        new AttendanceReport(
            typeCN.getSelectedCode() , start_dateDT.getDate() , end_dateDT.getDate() ,
            member_groupCB.getSelGroups() , show_timeCB.isSelected() , show_remarkCB.isSelected()
        );

        wait_dialog.dispose();
    }
    public void onCancel( ActionEvent evt )
    {
        // Closes only this dialog; nothing is exported.
        dispose();
    }
}
