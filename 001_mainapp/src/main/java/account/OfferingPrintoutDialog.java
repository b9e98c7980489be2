/*
 * Lets the user pick a member and a receipt date range, then exports that member's offering
 * certificate through OfferingPrintout. The member list comes from the active members of
 * MemberGroup.ROOT_GROUP_SEQ. Both dates are checked before any export. The dialog stays open
 * after an export, so more exports can follow without reopening it.
 */
package account;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import member.MemberGroup;
import member.MemberGroupMember;

import ui.AutoComboBoxNV;
import ui.DateTextField;
import ui.TableLayout;

import util.Validation;
import util.WinUtil;

public class OfferingPrintoutDialog extends JDialog
{
    // dialog context
    private AutoComboBoxNV memberNV;
    private DateTextField start_dateDTF;
    private DateTextField end_dateDTF;

    private JButton printB,cancelB;

    public OfferingPrintoutDialog(Frame frame)
    {
        super(frame,"列印奉獻證明書",false);
        setLayout();
        setEventHandler();
        setVisible(true);
    }
    public void setLayout()
    {
        // init
        TableLayout layout = new TableLayout(this,500,150,5,10);

        // main form
        layout.addTable(new int[]{80,0}, new int[]{30,30});
			// The combo shows the list_item column of each member row and yields member_seq as its
			// selected int value.
			memberNV=new AutoComboBoxNV(MemberGroupMember.getActiveMembersInGroup(MemberGroup.ROOT_GROUP_SEQ,-1),"list_item","member_seq",-1);
            start_dateDTF=new DateTextField();
            end_dateDTF=new DateTextField();

            // row is the running row index of the first table. The member row is 0 and the date
            // row is 1.
            int row=0;
			JLabel memberLabel = new JLabel("會眾");
            layout.addCell(memberLabel,0,row,1,0);
            layout.addCell(memberNV,1,row,20,0,360,-1);
            row++;
			JLabel receiptDateLabel = new JLabel("收據日期");
            layout.addCell(receiptDateLabel,0,row,1,0);
            layout.addCell(start_dateDTF,1,row,20,0);
			JLabel toLabel = new JLabel("至");
            layout.addCell(toLabel,1,row,110,0);
            layout.addCell(end_dateDTF,1,row,130,0);
            
        layout.addYSpace(10);

        // buttons
        layout.addTable(new int[]{0,15,80,10},new int[]{30});

            printB = new JButton("匯出收據");
			cancelB = new JButton("取消");

            layout.addCell(printB,0,0,1,0,80,-1);
            layout.addCell(cancelB,2,0,-1,0,80,-1);
    }
    public void setEventHandler()
    {
        printB.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent evt){onPrint(evt);}});
        cancelB.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent evt){onCancel(evt);}});

    }
    public void onPrint(ActionEvent evt)
    {
		Validation validation = new Validation();
		validation.add(start_dateDTF.getText(),"開始收據日期","D");
		validation.add(end_dateDTF.getText(),"結尾收據日期","D");
		
		// If either date text fails the "D" check, nothing is exported and the dialog stays as it
		// is.
		if (!validation.isValid()) return;
		
        JDialog wait_dialog = WinUtil.getWaitingDialog(this,"報表處理中, 請等候...");
		
		// The printout is built on the event thread while the waiting dialog is shown. Unlike
		// onCancel, this path does not dispose the dialog afterwards.
		new OfferingPrintout(memberNV.getSelectedIntValue(),start_dateDTF.getDate(),end_dateDTF.getDate());
		
        wait_dialog.dispose();
    }
    public void onCancel(ActionEvent evt)
    {
        dispose();
    }
}
