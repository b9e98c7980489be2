/*
 * Non-modal dialog that shows the group tree on the left and three detail tabs on the right, all
 * taken from one MemberGroupPanels built from the root group. Clicking a tree row rebuilds the
 * detail tabs for that group and keeps the same tab selected. Toggling the expired-groups checkbox
 * replaces the whole dialog with a new one. The add button hands off to the panels. The
 * constructor must build the panels before layout and handlers, because both read them.
 */
package member;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import system.User;

import ui.TableLayout;

public class MemberGroupDialog extends JDialog
{
  /**
   * Passed to MemberGroupPanels, where it decides whether expired groups are shown; it can only
   * change by rebuilding the dialog.
   */
  private boolean gShowExpiredGroup;

  private MemberGroupPanels gMGGroupPanels;

  private JTabbedPane gTreeTP;
  private JTabbedPane gDetailTP;

  private JButton addNewGroupB;
  private JCheckBox showExpiredGroupCB;

  public MemberGroupDialog( JFrame frame, boolean showExpiredGroup )
  {
    super( frame, "身份群組", false );
    gShowExpiredGroup = showExpiredGroup;

    gMGGroupPanels = new MemberGroupPanels( MemberGroup.ROOT_GROUP_SEQ, this, gShowExpiredGroup );

    setLayout();
    setEventHandler();

    setVisible( true );
  }

  /**
   * A no-argument overload, separate from JDialog's setLayout(LayoutManager). The detail tabs open
   * on index 1, the second tab added (the member panel).
   */
  public void setLayout()
  {
    MemberGroupPanels.MGTreePanel mgTreePanel = gMGGroupPanels.getMGTreePanel();
    JScrollPane treeSP = new JScrollPane( mgTreePanel.getTree() );
    treeSP.setSize( new Dimension( 220, 475 ) );
    gTreeTP = new JTabbedPane();
    gTreeTP.setSize( new Dimension( 220, 475 ) );
    gTreeTP.addTab( "所有群組", treeSP );
    
    MemberGroupPanels.MGBasicPanel mgBasicPanel = gMGGroupPanels.getMGBasicPanel();
    MemberGroupPanels.MGMemberPanel mgMemberPanel = gMGGroupPanels.getMGMemberPanel();
    MemberGroupPanels.MGPrivilegePanel mgPrivilegePanel = gMGGroupPanels.getMGPrivilegePanel();
    
    gDetailTP = new JTabbedPane();
    gDetailTP.setSize( new Dimension( 525, 510 ) );
    gDetailTP.addTab( mgBasicPanel.getName(), mgBasicPanel );
    gDetailTP.addTab( mgMemberPanel.getName(), mgMemberPanel );
    gDetailTP.addTab( mgPrivilegePanel.getName(), mgPrivilegePanel );
    gDetailTP.setSelectedIndex( 1 );

    addNewGroupB = new JButton( "新增子群組" );
    showExpiredGroupCB = new JCheckBox( "顯示已終止的群組", gShowExpiredGroup );
    
    // Adding groups is allowed only for users holding the memberGroupModify privilege.
    addNewGroupB.setEnabled( User.hasPrivilege( "memberGroupModify" ) );
    
    TableLayout t = new TableLayout( this, 800, 570, 20, 20 );
    t.addTable( new int[]{240,0}, new int[]{480,30} );
    t.addCell( gTreeTP, 0, 0, -1, -1 );
    t.addCell( gDetailTP, 1, 0, -1, -1 );
    t.addCell( addNewGroupB, 0, 1, -1, 0 );
    t.addCell( showExpiredGroupCB, 0, 1, 100, 0 );
  }

  public void setEventHandler()
  {
    MemberGroupPanels.MGTree mgTree = gMGGroupPanels.getMGTreePanel().getTree();
    // Captured so the anonymous listeners can reach this dialog, for its owner and for dispose.
    final JDialog d = this;
    mgTree.addMouseListener( new MouseAdapter()
    {
      public void mousePressed( MouseEvent e )
      {
        // if not selected an item, quit
        int row = mgTree.getRowForLocation( e.getX(), e.getY() );
        // A press outside any row clears the selection and leaves the detail tabs unchanged.
        if( row == -1 )
        {
          mgTree.clearSelection();
          return;
        }

        onSelectTreeNode( mgTree.getCurrentNodeMGSeq() );
      }
    } );
    
    showExpiredGroupCB.addActionListener( new java.awt.event.ActionListener()
    {
      public void actionPerformed( ActionEvent evt )
      {
        // The new dialog reuses this dialog's owner and shows itself in its own constructor; this
        // instance is then disposed.
        MemberGroupDialog f = new MemberGroupDialog((JFrame)d.getOwner(), showExpiredGroupCB.isSelected() );
        f.setVisible( true );
        d.dispose();
      }
    } );
    
    addNewGroupB.addActionListener( new java.awt.event.ActionListener()
    {
      public void actionPerformed( ActionEvent evt )
      {
        onAddNewGroup();
      }
    } );
  }

  /**
   * Saves the selected tab index before removing the tabs. It fetches the panels only after
   * renewDetailPanels, because that call replaces them. The tabs are re-added in the original
   * order so the saved index points to the same kind of tab.
   */
  public void onSelectTreeNode( int mg_seq )
  {
    int tabIndex = gDetailTP.getSelectedIndex();

    gDetailTP.removeAll();

    gMGGroupPanels.renewDetailPanels( mg_seq );

    MemberGroupPanels.MGBasicPanel mgBasicPanel = gMGGroupPanels.getMGBasicPanel();
    MemberGroupPanels.MGMemberPanel mgMemberPanel = gMGGroupPanels.getMGMemberPanel();
    MemberGroupPanels.MGPrivilegePanel mgPrivilegePanel = gMGGroupPanels.getMGPrivilegePanel();

    gDetailTP.addTab( mgBasicPanel.getName(), mgBasicPanel );
    gDetailTP.addTab( mgMemberPanel.getName(), mgMemberPanel );
    gDetailTP.addTab( mgPrivilegePanel.getName(), mgPrivilegePanel );
    gDetailTP.setSelectedIndex( tabIndex );
  }

  public void onAddNewGroup()
  {
    gMGGroupPanels.getMGAddGroupDialog( this );
  }
}
