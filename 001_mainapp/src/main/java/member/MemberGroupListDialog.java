/*
 * Display-only dialog listing every group a member has belonged to, with group path, start and end
 * dates, and remark. Rows whose "expired" column is "Y" are drawn light gray. The rows come from
 * MemberGroupMember.getMemberAllGroup in the constructor, before setLayout reads them.
 */
package member;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import ui.ComboBoxCN;
import ui.DateTextField;
import ui.ScrollList;
import ui.TableLayout;

public class MemberGroupListDialog extends JDialog
{
  private JButton searchB;
  
  private ArrayList g_List;
  private ScrollList listSL;
  private ComboBoxCN typeCN;
  private DateTextField start_dateDT;
  private DateTextField end_dateDT;
  
  private int g_Member_seq = -1;
  
  public MemberGroupListDialog( JDialog dialog, int member_seq )
  {
    super( dialog, "身份記錄", false );
    g_Member_seq = member_seq;
    g_List = MemberGroupMember.getMemberAllGroup( g_Member_seq );
    setLayout();
    setEventHandler();
    setVisible( true );
  }
  
  public void setLayout()
  {
    // "path" and "expired" are not member_group_member columns; getMemberAllGroup adds them to
    // each row.
    listSL = new ScrollList( 560, 470, g_List, new int[]{230, 80, 80, 130}, new String[]{"身份群組", "開始日期", "終止日期", "備註"}, new String[]{"path", MemberGroupMember.START_DATE, MemberGroupMember.END_DATE, MemberGroupMember.REMARK}, new boolean[]{false, false, false, false} );
    listSL.setDateTextFieldColumn( MemberGroupMember.START_DATE );
    listSL.setDateTextFieldColumn( MemberGroupMember.END_DATE );
    listSL.setMatchedRowProperties( new String[]{"expired"}, new String[]{"Y"}, Color.lightGray, false );
    TableLayout t = new TableLayout( this, 600, 570, 5, 10 );
    
    t.addTable( new int[]{80, 370, 0}, new int[]{30} );
    // Loaded only to show the member's Chinese and English names above the list.
    Member m = new Member( g_Member_seq );
    int row = 0;
    t.addCell( new JLabel( "會眾" ), 0, row, 1, 0 );
    t.addCell( new JLabel( m.getName_chi() + " " + m.getName_eng() ), 1, row++, 20, 0 );
    
    t.addYSpace( 15 );
    t.addTable( new int[]{0}, new int[]{400} );
    t.addCell( listSL, 0, 0, -1, -1 );
  }
  
  public void setEventHandler()
  {
    
  }
}
