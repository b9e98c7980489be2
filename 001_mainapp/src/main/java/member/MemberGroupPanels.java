/*
 * Builds the Swing parts of a member-group editor: a tree of groups under a fixed root and, for
 * one chosen group, a basic-details tab, a member tab, a privilege tab and an add-child dialog.
 * The owner dialog drives the choice. renewDetailPanels replaces all three tab panels each time
 * another group is to be shown, so a caller must call the getters again after each renewal.
 * gCurMgSeq records that group, and the add-group dialog uses it as the parent. Saving basic data
 * or a new group rebuilds the tree and passes the saved group to the owner's onSelectTreeNode;
 * saving members passes the same group back to the owner.
 */
package member;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import system.User;

import ui.DateTextField;
import ui.ScrollList;
import ui.TableLayout;

import util.ComparableHashMap;
import util.RecordList;
import util.TimeUtil;
import util.Validation;
import util.WinUtil;

/**
 * The parts of MemberGroupDialog: the group tree and, for the group chosen in it, the basic, member
 * and privilege tabs. The add-group dialog adds a child to that group.
 */
public class MemberGroupPanels
{
  /**
   * Top of the tree: every refresh rebuilds from this group, and its tabs are the first ones
   * built.
   */
  private int gRootMgSeq;
  private MemberGroupDialog gOwner;
  /**
   * When false, buildNode leaves out child groups whose end date is before today, and with them
   * their whole subtrees.
   */
  private boolean gShowExpiredGroup;
  // the group whose tabs are shown
  private int gCurMgSeq = -1;

  /**
   * The tree panel is created once and refreshed in place; the three tab panels are replaced by
   * renewDetailPanels.
   */
  private MGTreePanel gMGTreePanel;
  private MGBasicPanel gMGBasicPanel;
  private MGMemberPanel gMGMemberPanel;
  private MGPrivilegePanel gMGPrivilegePanel;

  /**
   * Size shared by the three tab panels; the member and privilege lists are 20 px narrower, 495
   * px.
   */
  private int gWidth = 515, gHeight = 475;

  public MemberGroupPanels( int rootMgSeq, MemberGroupDialog owner, boolean showExpiredGroup )
  {
    gRootMgSeq = rootMgSeq;
    gOwner = owner;
    gShowExpiredGroup = showExpiredGroup;
    // The outer fields must already be set here, because the MGTreePanel constructor calls
    // refresh, which reads gRootMgSeq and, through buildNode, gShowExpiredGroup.
    gMGTreePanel = new MGTreePanel();
    // The first tabs show the root group.
    renewDetailPanels( rootMgSeq );
  }

  public MGTreePanel getMGTreePanel() { return gMGTreePanel; }
  public MGBasicPanel getMGBasicPanel() { return gMGBasicPanel; }
  public MGMemberPanel getMGMemberPanel() { return gMGMemberPanel; }
  public MGPrivilegePanel getMGPrivilegePanel() { return gMGPrivilegePanel; }

  /**
   * Builds new tab panels for the group.
   */
  public void renewDetailPanels( int mg_seq )
  {
    // Read only by getMGAddGroupDialog, so a new child goes under the group whose tabs were built
    // last.
    gCurMgSeq = mg_seq;
    gMGBasicPanel = new MGBasicPanel( mg_seq );
    gMGMemberPanel = new MGMemberPanel( mg_seq );
    gMGPrivilegePanel = new MGPrivilegePanel( mg_seq );
  }

  /**
   * Opens the dialog that adds a child to the group whose tabs are shown.
   */
  public MGAddGroupDialog getMGAddGroupDialog( JDialog owner )
  {
    // The dialog shows itself in its constructor and is not modal, so this returns while it is
    // still open.
    return new MGAddGroupDialog( owner, gCurMgSeq );
  }

  // Rebuilds the tree and shows the saved group.
  private void showSavedGroup( int mg_seq )
  {
    // refresh reloads every group from the database, so a renamed, reordered or new group appears
    // before the owner is told to show it.
    gMGTreePanel.refresh( mg_seq );
    gOwner.onSelectTreeNode( mg_seq );
  }

  private boolean canModify()
  {
    // Checked once when each panel is laid out; every button that writes data is enabled only when
    // this returns true.
    return User.hasPrivilege( "memberGroupModify" );
  }

  //==============================================================================================
  // tree
  //==============================================================================================
  private static class GroupItem
  {
    /**
     * User object of every tree node: gMgSeq is used for selection lookups, and toString gives the
     * label that JTree draws.
     */
    int gMgSeq;
    String gName;
    GroupItem( int mg_seq, String name ) { gMgSeq = mg_seq; gName = name; }
    public String toString() { return gName; }
  }

  public class MGTreePanel
  {
    /**
     * Created once; refresh swaps in a new model instead of a new tree.
     */
    private MGTree gTree = new MGTree();

    MGTreePanel()
    {
      refresh( gRootMgSeq );
    }

    public MGTree getTree() { return gTree; }

    /**
     * Reloads the groups from the root, expands them all and selects mg_seq.
     */
    void refresh( int mg_seq )
    {
      // The root's name is read from a fresh load, so a renamed root shows its new name.
      MemberGroup root = new MemberGroup( gRootMgSeq );
      gTree.setModel( new DefaultTreeModel( buildNode( gRootMgSeq, root.getName() ) ) );
      // getRowCount grows as rows expand, so the loop also reaches deeper levels: with root → A →
      // A1, expanding row 0 shows A as row 1, and i=1 then expands A so that A1 appears.
      for( int i=0;i<gTree.getRowCount();i++ )
        gTree.expandRow( i );
      // Runs only after everything is expanded, since only visible rows have a path; when mg_seq
      // is not in the tree, for example -1 or a hidden expired group, nothing is selected.
      for( int i=0;i<gTree.getRowCount();i++ )
      {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) gTree.getPathForRow( i ).getLastPathComponent();
        if( ((GroupItem) node.getUserObject()).gMgSeq == mg_seq )
          gTree.setSelectionRow( i );
      }
    }

    // Children in display order; groups that ended before today only when they are to be shown.
    private DefaultMutableTreeNode buildNode( int mg_seq, String name )
    {
      // Recursive and depth-first; each level runs its own getChildGroups query.
      DefaultMutableTreeNode node = new DefaultMutableTreeNode( new GroupItem( mg_seq, name ) );
      RecordList children = MemberGroup.getChildGroups( mg_seq, null );
      // Sorted before filtering, so the children that remain keep display_seq order.
      children.sort( "display_seq" );
      Timestamp today = TimeUtil.getCurrentDate();
      for( int i=0;i<children.size();i++ )
      {
        children.setCurrentRow( i );
        Timestamp end_date = children.getT( "end_date" );
        // A group with a null end date is always kept; a skipped group's children are never built,
        // so they disappear too.
        if( !gShowExpiredGroup && end_date != null && end_date.before( today ) )
          continue;
        node.add( buildNode( children.getI( "member_group_seq" ), children.getS( "name" ) ) );
      }
      return node;
    }
  }

  public class MGTree extends JTree
  {
    MGTree()
    {
      // Empty placeholder model until the panel's first refresh sets the real one.
      super( new DefaultTreeModel( new DefaultMutableTreeNode() ) );
    }

    /**
     * The member_group_seq of the selected node, -1 when none is selected.
     */
    public int getCurrentNodeMGSeq()
    {
      // -1 is also the value gCurMgSeq has before any group is chosen.
      TreePath path = getSelectionPath();
      if( path == null )
        return -1;
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
      return ((GroupItem) node.getUserObject()).gMgSeq;
    }
  }

  //==============================================================================================
  // basic tab
  //==============================================================================================
  public class MGBasicPanel extends TableLayout
  {
    /**
     * Tab title returned by getName.
     */
    private String gName = "基本";
    private MemberGroup gMG;
    private JTextField nameTF, display_seqTF;
    private DateTextField start_dateDT, end_dateDT;
    private JButton saveB;

    MGBasicPanel( int mg_seq )
    {
      super( gWidth, gHeight, 5, 10 );
      // Loaded once; every field is filled from this copy, and onSave sends its sequence back.
      gMG = new MemberGroup( mg_seq );
      setLayout();
      setEventHandler();
    }

    public String getName() { return gName; }

    void setLayout()
    {
      nameTF = new JTextField( gMG.getName() );
      start_dateDT = new DateTextField( gMG.getStart_date() );
      end_dateDT = new DateTextField( gMG.getEnd_date() );
      display_seqTF = new JTextField( String.valueOf( gMG.getDisplay_seq() ) );
      saveB = new JButton( "確定" );
      saveB.setEnabled( canModify() );

      int seq = gMG.getMember_group_seq();
      addTable( new int[]{100, 0}, new int[]{30, 30, 30, 30, 30, 30} );
      addCell( new JLabel( "上層群組" ), 0, 0, 1, 0 );
      // Shows the path of the parent group, not of this group.
      addCell( new JLabel( MemberGroup.getGroupPath( gMG.getParent_group_seq() ) ), 1, 0, 20, 0 );
      addCell( new JLabel( "名稱" ), 0, 1, 1, 0 );
      addCell( nameTF, 1, 1, 20, 0, 250, -1 );
      addCell( new JLabel( "開始日期" ), 0, 2, 1, 0 );
      addCell( start_dateDT, 1, 2, 20, 0 );
      addCell( new JLabel( "終止日期" ), 0, 3, 1, 0 );
      addCell( end_dateDT, 1, 3, 20, 0 );
      addCell( new JLabel( "顯示次序" ), 0, 4, 1, 0 );
      addCell( display_seqTF, 1, 4, 20, 0, 60, -1 );
      addCell( new JLabel( "會眾人數" ), 0, 5, 1, 0 );
      // Two counts for this group: the call with true fills the "現有" figure and the call with
      // false fills the "共" figure.
      addCell( new JLabel( "現有 " + MemberGroupMember.getGroupMemberNum( seq, true )
                           + " 人, 共 " + MemberGroupMember.getGroupMemberNum( seq, false ) + " 人" ), 1, 5, 20, 0 );

      addYSpace( 15 );
      addTable( new int[]{0, 65, 10}, new int[]{30} );
      addCell( saveB, 1, 0, -1, 0 );
    }

    void setEventHandler()
    {
      saveB.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent evt ) { onSave(); }
      } );
    }

    void onSave()
    {
      Validation validation = new Validation();
      validation.add( nameTF.getText(), "名稱", "R" );
      validation.add( start_dateDT.getInput(), "開始日期", "R,D" );
      validation.add( end_dateDT.getInput(), "終止日期", "R,D" );
      validation.add( display_seqTF.getText(), "顯示次序", "R,I" );
      // Nothing is written when a field fails; display_seqTF is passed to Integer.parseInt only
      // after this check, and parseInt throws NumberFormatException on text that is not a number.
      if( !validation.isValid() )
        return;

      // The trim lets " 3 " parse as 3; the call returns the saved group's sequence, or -1.
      int seq = MemberGroup.update( gMG.getMember_group_seq(), nameTF.getText(), start_dateDT.getDate(),
                                    end_dateDT.getDate(), Integer.parseInt( display_seqTF.getText().trim() ) );
      // On -1 the tree and tabs are left as they were.
      if( seq != -1 )
        showSavedGroup( seq );
    }
  }

  //==============================================================================================
  // member tab
  //==============================================================================================
  public class MGMemberPanel extends TableLayout
  {
    private String gName = "會眾";
    private int gMgSeq;
    /**
     * Rows of the tab's list; the select dialog appends to it, and onSave checks every row and
     * writes all of them.
     */
    private RecordList gItems;
    private ScrollList listSL;
    private JButton addB, delB, saveB;

    MGMemberPanel( int mg_seq )
    {
      super( gWidth, gHeight, 5, 10 );
      gMgSeq = mg_seq;
      gItems = new MemberGroupMember( mg_seq ).getItems();
      // Done before the list is built, because the grey colouring below matches rows whose expired
      // value is Y.
      MemberGroupMember.markExpired( gItems );
      setLayout();
      setEventHandler();
    }

    public String getName() { return gName; }

    void setLayout()
    {
      addB = new JButton( "加入會眾" );
      delB = new JButton( "刪除會眾" );
      saveB = new JButton( "確定" );
      addB.setEnabled( canModify() );
      delB.setEnabled( canModify() );
      saveB.setEnabled( canModify() );

      // Only the name column is read-only; the dates and the remark can be edited in place.
      listSL = new ScrollList( gWidth - 20, 380, gItems,
                               new int[]{120, 85, 85, 180},
                               new String[]{"姓名(中文)", "開始日期", "終止日期", "備註"},
                               new String[]{"name_chi", MemberGroupMember.START_DATE, MemberGroupMember.END_DATE, MemberGroupMember.REMARK},
                               new boolean[]{false, true, true, true} );
      listSL.setEditing_mode( true );
      // Both date columns use date text fields when edited.
      listSL.setDateTextFieldColumn( MemberGroupMember.START_DATE );
      listSL.setDateTextFieldColumn( MemberGroupMember.END_DATE );
      // Memberships that have ended are grey, and can still be changed.
      listSL.setMatchedRowProperties( new String[]{"expired"}, new String[]{"Y"}, Color.lightGray, true );

      addTable( new int[]{0}, new int[]{390} );
      addCell( listSL, 0, 0, -1, -1 );
      addYSpace( 15 );
      addTable( new int[]{100, 100, 0, 65, 10}, new int[]{30} );
      addCell( addB, 0, 0, 1, 0 );
      addCell( delB, 1, 0, 1, 0 );
      addCell( saveB, 3, 0, -1, 0 );
    }

    void setEventHandler()
    {
      addB.addActionListener( new ActionListener()
      {
        // The dialog is modal and shows itself in its constructor, so this blocks until it closes;
        // the new rows reach gItems through the arguments.
        public void actionPerformed( ActionEvent evt ) { new MGMemberSelectDialog( gOwner, gMgSeq, gItems, listSL ); }
      } );
      delB.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent evt ) { onDelete(); }
      } );
      saveB.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent evt ) { onSave(); }
      } );
    }

    void onDelete()
    {
      int row = listSL.getSelectedRow();
      // -1 means no row is selected, so nothing happens; a removal changes only the list, and the
      // database keeps the row until the next save.
      if( row == -1 )
        return;
      listSL.getTableData().remove( row );
      listSL.fireDataChanged();
    }

    void onSave()
    {
      Validation validation = new Validation();
      for( int i=0;i<gItems.size();i++ )
      {
        // "RT" is given a boolean with a 1-based message, so a missing end date on the second row
        // reports item 2.
        validation.add( gItems.getT( MemberGroupMember.START_DATE, i ) != null, "第" + (i+1) + "項的開始日期必須填寫", "RT" );
        validation.add( gItems.getT( MemberGroupMember.END_DATE, i ) != null, "第" + (i+1) + "項的終止日期必須填寫", "RT" );
      }
      if( !validation.isValid() )
        return;

      // The waiting dialog stays up while update runs on the event thread, and is disposed after
      // it returns.
      JDialog wait_dialog = WinUtil.getWaitingDialog( gOwner, "資料處理中, 請等候...", 0.5 );
      MemberGroupMember.update( gMgSeq, gItems );
      wait_dialog.dispose();
      // new panels show the saved rows and the new member count
      gOwner.onSelectTreeNode( gMgSeq );
    }
  }

  /**
   * Lists the members of the parent group; the ticked ones are added to the member tab's rows
   * with the dates given.
   */
  class MGMemberSelectDialog extends JDialog
  {
    private int gMgSeq;
    private RecordList gItems;
    private ScrollList gItemSL;
    private ScrollList listSL;
    private JTextField name_chiTF, name_engTF, member_idTF;
    private DateTextField start_dateDT, end_dateDT;
    private JButton searchB, okB, cancelB;

    /**
     * Modal: setVisible blocks inside the constructor until OK or Cancel disposes the dialog.
     */
    MGMemberSelectDialog( JDialog owner, int mg_seq, RecordList items, ScrollList itemSL )
    {
      super( owner, "加入會眾", true );
      gMgSeq = mg_seq;
      gItems = items;
      gItemSL = itemSL;
      setLayout();
      setEventHandler();
      setVisible( true );
    }

    void setLayout()
    {
      name_chiTF = new JTextField();
      name_engTF = new JTextField();
      member_idTF = new JTextField();
      start_dateDT = new DateTextField( TimeUtil.getCurrentDate() );
      // New memberships default to starting today and ending when the group ends.
      end_dateDT = new DateTextField( new MemberGroup( gMgSeq ).getEnd_date() );
      searchB = new JButton( "搜尋" );
      okB = new JButton( "確定" );
      cancelB = new JButton( "取消" );
      // First load with all three filters empty.
      listSL = new ScrollList( 460, 250, MemberGroupMember.getMemberInParentGroup( gMgSeq, "", "", "" ),
                               new int[]{110, 100, 200, 40},
                               new String[]{"會眾編號", "姓名(中文)", "姓名(英文)", "選取"},
                               new String[]{"member_id", "name_chi", "name_eng", "selected"},
                               new boolean[]{false, false, false, true} );
      // Ticks are stored as Y or N in the selected column, which onOK reads.
      listSL.setCheckBoxYNColumn( "selected", "Y", "N" );

      TableLayout t = new TableLayout( this, 500, 520, 5, 10 );
      t.addTable( new int[]{80, 250, 0}, new int[]{30, 30, 30} );
      t.addCell( new JLabel( "中文姓名" ), 0, 0, 1, 0 );
      t.addCell( name_chiTF, 1, 0, 20, 0, 200, -1 );
      t.addCell( searchB, 2, 0, -1, 0 );
      t.addCell( new JLabel( "英文姓名" ), 0, 1, 1, 0 );
      t.addCell( name_engTF, 1, 1, 20, 0, 200, -1 );
      t.addCell( new JLabel( "會眾編號" ), 0, 2, 1, 0 );
      t.addCell( member_idTF, 1, 2, 20, 0, 200, -1 );
      t.addYSpace( 10 );
      t.addTable( new int[]{0}, new int[]{260} );
      t.addCell( listSL, 0, 0, -1, -1 );
      t.addYSpace( 10 );
      t.addTable( new int[]{80, 0}, new int[]{30, 30} );
      t.addCell( new JLabel( "開始日期" ), 0, 0, 1, 0 );
      t.addCell( start_dateDT, 1, 0, 20, 0 );
      t.addCell( new JLabel( "終止日期" ), 0, 1, 1, 0 );
      t.addCell( end_dateDT, 1, 1, 20, 0 );
      t.addYSpace( 10 );
      t.addTable( new int[]{0, 65, 65, 10}, new int[]{30} );
      t.addCell( okB, 1, 0, -1, 0 );
      t.addCell( cancelB, 2, 0, -1, 0 );
    }

    void setEventHandler()
    {
      searchB.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent evt )
        {
          // Replaces the candidate rows, and onOK reads only the rows from the last search, so
          // ticks made before a search do not count.
          listSL.refreshTable( MemberGroupMember.getMemberInParentGroup( gMgSeq, name_chiTF.getText(),
                                                                        name_engTF.getText(), member_idTF.getText() ) );
        }
      } );
      okB.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent evt ) { onOK(); }
      } );
      cancelB.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent evt ) { dispose(); }
      } );
    }

    void onOK()
    {
      Validation validation = new Validation();
      validation.add( start_dateDT.getInput(), "開始日期", "R,D" );
      validation.add( end_dateDT.getInput(), "終止日期", "R,D" );
      if( !validation.isValid() )
        return;

      RecordList candidates = (RecordList) listSL.getTableData();
      for( int i=0;i<candidates.size();i++ )
      {
        candidates.setCurrentRow( i );
        // Only ticked candidates get a row.
        if( !candidates.getS( "selected" ).equals( "Y" ) )
          continue;
        // Every ticked member gets the same two dates from the fields below the list.
        ComparableHashMap row = MemberGroupMember.createMemberHashMap( gMgSeq, candidates.getI( "member_seq" ),
                                                                       start_dateDT.getDate(), end_dateDT.getDate() );
        // The member tab's name column reads name_chi, so the name is copied from the candidate
        // row.
        row.put( "name_chi", candidates.getS( "name_chi" ) );
        gItems.add( row );
      }
      // Recomputes the expired column over all rows, the new ones included, so the grey colouring
      // also covers them.
      MemberGroupMember.setExpiredCol( gItems );
      // Only redraws the member tab; nothing is written until that tab's save.
      gItemSL.fireDataChanged();
      dispose();
    }
  }

  //==============================================================================================
  // privilege tab
  //==============================================================================================
  public class MGPrivilegePanel extends TableLayout
  {
    private String gName = "權限";
    private int gMgSeq;
    private RecordList gItems;
    private ScrollList listSL;
    private JButton saveB;

    MGPrivilegePanel( int mg_seq )
    {
      super( gWidth, gHeight, 5, 10 );
      gMgSeq = mg_seq;
      gItems = new MemberGroupPrivilege( mg_seq ).getItems();
      setLayout();
      setEventHandler();
    }

    public String getName() { return gName; }

    void setLayout()
    {
      saveB = new JButton( "確定" );
      saveB.setEnabled( canModify() );
      listSL = new ScrollList( gWidth - 20, 380, gItems,
                               new int[]{300, 65},
                               new String[]{"權限", "生效中"},
                               new String[]{MemberGroupPrivilege.NAME, MemberGroupPrivilege.STATUS},
                               new boolean[]{false, true} );
      listSL.setEditing_mode( true );
      // A ticked box stores A and an unticked box stores D.
      listSL.setCheckBoxYNColumn( MemberGroupPrivilege.STATUS, "A", "D" );

      addTable( new int[]{0}, new int[]{390} );
      addCell( listSL, 0, 0, -1, -1 );
      addYSpace( 15 );
      addTable( new int[]{0, 65, 10}, new int[]{30} );
      addCell( saveB, 1, 0, -1, 0 );
    }

    void setEventHandler()
    {
      saveB.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent evt )
        {
          // Unlike the other saves, this one has no validation and does not rebuild the panels; it
          // writes the current statuses directly.
          JDialog wait_dialog = WinUtil.getWaitingDialog( gOwner, "資料處理中, 請等候...", 0.5 );
          MemberGroupPrivilege.update( gMgSeq, gItems );
          wait_dialog.dispose();
        }
      } );
    }
  }

  //==============================================================================================
  // add-group dialog
  //==============================================================================================
  public class MGAddGroupDialog extends JDialog
  {
    private MemberGroup gParent;
    private JTextField nameTF;
    private DateTextField start_dateDT, end_dateDT;
    private JButton saveB, cancelB;

    MGAddGroupDialog( JDialog owner, int parent_group_seq )
    {
      // false makes the dialog non-modal, so the constructor returns once it is shown.
      super( owner, "新增子群組", false );
      gParent = new MemberGroup( parent_group_seq );
      setLayout();
      setEventHandler();
      setVisible( true );
    }

    void setLayout()
    {
      nameTF = new JTextField();
      start_dateDT = new DateTextField( TimeUtil.getCurrentDate() );
      // A new child group defaults to starting today and ending when its parent ends.
      end_dateDT = new DateTextField( gParent.getEnd_date() );
      saveB = new JButton( "確定" );
      cancelB = new JButton( "取消" );

      TableLayout t = new TableLayout( this, 400, 220, 5, 10 );
      t.addTable( new int[]{80, 0}, new int[]{30, 30, 30, 30} );
      t.addCell( new JLabel( "上層群組" ), 0, 0, 1, 0 );
      t.addCell( new JLabel( MemberGroup.getGroupPath( gParent.getMember_group_seq() ) ), 1, 0, 20, 0 );
      t.addCell( new JLabel( "名稱" ), 0, 1, 1, 0 );
      t.addCell( nameTF, 1, 1, 20, 0, 250, -1 );
      t.addCell( new JLabel( "開始日期" ), 0, 2, 1, 0 );
      t.addCell( start_dateDT, 1, 2, 20, 0 );
      t.addCell( new JLabel( "終止日期" ), 0, 3, 1, 0 );
      t.addCell( end_dateDT, 1, 3, 20, 0 );
      t.addYSpace( 15 );
      t.addTable( new int[]{0, 65, 65, 10}, new int[]{30} );
      t.addCell( saveB, 1, 0, -1, 0 );
      t.addCell( cancelB, 2, 0, -1, 0 );
    }

    void setEventHandler()
    {
      saveB.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent evt ) { onSave(); }
      } );
      cancelB.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent evt ) { dispose(); }
      } );
    }

    void onSave()
    {
      Validation validation = new Validation();
      validation.add( nameTF.getText(), "名稱", "R" );
      validation.add( start_dateDT.getInput(), "開始日期", "R,D" );
      validation.add( end_dateDT.getInput(), "終止日期", "R,D" );
      if( !validation.isValid() )
        return;

      // Inserted under the parent without a display order; the call returns the new sequence, or
      // -1.
      int seq = MemberGroup.insert( gParent.getMember_group_seq(), nameTF.getText(),
                                    start_dateDT.getDate(), end_dateDT.getDate() );
      // On success the tree is rebuilt with the new group selected; the dialog then closes
      // whatever seq is.
      if( seq != -1 )
        showSavedGroup( seq );
      dispose();
    }
  }
}
