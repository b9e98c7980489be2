/*
 * Combo box with exactly two entries: the comma-joined names of the currently chosen groups (code
 * "0") and a prompt (code "1"). Choosing the prompt opens MemberGroupSelectDialog, which receives
 * this box and the current groups. The no-argument constructor starts with only the root group
 * chosen. refreshSelection rebuilds both entries from gGroups.
 */
package member;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import ui.ComboBoxNV;

import util.RecordList;

public class MemberGroupSelectComboBox extends ComboBoxNV
{
  private RecordList gGroups;
  
  public MemberGroupSelectComboBox()
  {
    super( new RecordList(), "name", "code", "" );
    // Builds a one-column list holding only ROOT_GROUP_SEQ, which is the only column
    // getOneNameStringOfGroups reads.
    RecordList r = new RecordList( new String[]{ "member_group_seq" } );
    r.addItem( new Integer[]{ new Integer(MemberGroup.ROOT_GROUP_SEQ) } );
    init( r );
  }
  
  public MemberGroupSelectComboBox( RecordList groups )
  {
    super( new RecordList(), "name", "code", "" );
    init( groups );
  }
  
  private void init( RecordList groups )
  {
    hasNilItem( false );
    gGroups = groups;
    refreshSelection();
    addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent evt )
      {
        onSelect( evt );
      }
    } );
  }
  
  /**
   * Rebuilds both entries from gGroups and then reselects "0", so the box goes back to showing the
   * group names rather than the prompt.
   */
  public void refreshSelection()
  {
    RecordList r = new RecordList( new String[]{ "name", "code" } );
    r.addItem(new String[]{ MemberGroup.getOneNameStringOfGroups( gGroups ), "0" });
    r.addItem(new String[]{ "選取群組...", "1" });
    refreshItems( r );
    setItemSelected( "0" );
  }
  
  public RecordList getSelGroups()
  {
    return gGroups;
  }
  
  private void onSelect( ActionEvent evt )
  {
    if( getSelectedStringValue().equals( "1" ) )
    {
      // The cast expects this box to be placed inside a JDialog window.
      MemberGroupSelectDialog d = new MemberGroupSelectDialog( (JDialog) SwingUtilities.getWindowAncestor( this ), this, gGroups );
      d.setVisible( true );
    }
  }
}
