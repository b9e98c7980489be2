/*
 * Non-modal dialog for adding, editing or copying one user: a member, a status, an optional
 * password and a grid of privileges per member group. The constructor loads the user, its
 * privilege items and every privilege base before building the layout, because both the column
 * headers and the grid cells come from them. The inner TableObj builds one row per active member
 * group, with 'Y' in each cell whose group–privilege pair is already granted, and on save turns
 * the 'Y' cells back into privilege records. onSave validates the choices, calls User.update or
 * User.insert, then reloads the parent UserListDialog's list.
 */
package system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import member.Member;
import member.MemberGroup;
import member.MemberGroupMember;

import ui.AutoComboBoxNV;
import ui.ComboBoxCN;
import ui.ScrollList;
import ui.TableLayout;

import util.RecordList;
import util.Validation;
import util.WinUtil;

public class UserInfoDialog extends JDialog
{
   private AutoComboBoxNV memberNV;
   private ComboBoxCN statusCN;
   private JTextField passwordTF;

   private ScrollList itemSL;
   /**
    * Privilege rows the user holds now; RowObj looks up each (member_group_seq, privilege) pair
    * here to preset its cells.
    */
   private RecordList gItems;

   JButton saveB;
   JButton cancelB;


   /**
    * True only when editing an existing user; add and copy both insert a new user.
    */
   private boolean gIsModify;

   private User gUser;


   private TableObj gTableObj;
   /**
    * Every privilege base, one per grid column; its row order sets the column order in both the
    * ScrollList and TableObj.
    */
   private RecordList gUPBases;

   public UserInfoDialog(JDialog f, int user_seq, boolean isModify)
   {
      super(f, "修改使用者", false);
      if (!isModify)
         setTitle("新增使用者");
      // For add, user_seq is -1, so no row loads and the User keeps its defaults; for copy, the
      // source user's data prefill the form.
      gUser = new User(user_seq);
      UserPrivilege usp = new UserPrivilege(user_seq);
      gItems = usp.getItems();
      gUPBases = UserPrivilegeBase.getAllPrivileges();

      gIsModify = isModify;
      setEditLayout();
      setEventHandler();
      setVisible(true);
   }

   void setEditLayout()
   {
      passwordTF = new JTextField("");

      statusCN = new ComboBoxCN(SystemCode.getStatus(), gUser.getStatus());
      statusCN.hasNilItem(false);

      new Member(gUser.getMember_seq());
      memberNV = new AutoComboBoxNV(MemberGroupMember.getActiveMembersInGroup(MemberGroup.ROOT_GROUP_SEQ, gUser.getMember_seq()),
                                    "list_item",
                                    "member_seq",
                                    gUser.getMember_seq());

      // The member is locked when editing, since User.update never rewrites member_seq.
      if (gIsModify)
      {
         memberNV.setEnabled(false);
      }
      else
      {
         // New and copied users always start as active, whatever the source user's status.
         statusCN.setSelectedCode(SystemCode.STATUS__A);
      }

      saveB = new JButton("確定");
      cancelB = new JButton("取消");
      // Saving needs the login user's userModify privilege, and the admin account (sequence 1) can
      // never be saved from here.
      saveB.setEnabled(User.hasPrivilege("userModify"));
      if (gUser.getUser_seq() == User.ADMIN_USER_SEQ)
         saveB.setEnabled(false);

      int gapWidth = 10;
      TableLayout t = new TableLayout(this, 700, 590, 5, gapWidth);

      t.addTable(new int[] {80, 350, 100, 0}, new int[] {30, 30});

      JLabel nameLabel = new JLabel("姓名(中)");

      t.addCell(nameLabel, 0, 0, 1, 0);
      t.addCell(memberNV, 1, 0, 20, 0);
      JLabel statusLabel = new JLabel("現況");

      t.addCell(statusLabel, 2, 0, 1, 0);
      t.addCell(statusCN, 3, 0, 20, 0);

      JLabel passwordLabel = new JLabel("密碼");
      t.addCell(passwordLabel, 0, 1, 1, 0);
      t.addCell(passwordTF, 1, 1, 20, 0, 250, -1);

      // Each array is one longer than the base list: index 0 is the read-only group name column
      // and index i+1 is privilege i.
      String[] names = new String[gUPBases.size()+1];
      String[] keys = new String[gUPBases.size()+1];
      int[] colSizes = new int[gUPBases.size()+1];
      boolean[] colEditables = new boolean[gUPBases.size()+1];
      names[0] = "身份群組";
      keys[0] = "member_group_name";
      colSizes[0] = 200;
      colEditables[0] = false;

      for (int i=0; i<gUPBases.size(); i++)
      {
         gUPBases.setCurrentRow(i);

         String hasMG = gUPBases.getS("has_member_group");

         // '#' marks privileges that can be granted per member group, matching the note label
         // below; the header is then stacked so it fits the 20-pixel column.
         names[i+1] = verticalize(gUPBases.getS("name") + (hasMG.equals("Y")? "#":""));
         keys[i+1] = gUPBases.getS("privilege");
         colSizes[i+1] = 20;
         colEditables[i+1] = true;

      }

      gTableObj = new TableObj(gItems);
      itemSL = new ScrollList(
         660, 395,
         gTableObj.getTableList(),
         colSizes,
         names,
         keys,
         colEditables);

      itemSL.setHorizontalScroll();
      for (int i=0; i<gUPBases.size(); i++) 
      {
         // Each privilege column becomes a checkbox storing 'Y' when ticked and 'N' when not.
         itemSL.setCheckBoxYNColumn(keys[i+1], "Y", "N");
      }

      t.addYSpace(15);
      t.addTable(new int[] {570}, new int[] {415});
      t.addCell(itemSL, 0, 0, -1, -1);

      t.addYSpace(15);
      t.addTable(new int[] {550, 65, 0}, new int[] {30});
      JLabel noteLabel = new JLabel("# 這些權限可以選擇個別的身份群組");
      t.addCell(noteLabel, 0, 0, 10, 0);
      t.addCell(saveB, 1, 0, -1, 0);
      t.addCell(cancelB, 2, 0, -1, 0);

   }


   // Puts each character on its own line for vertical column headers
   private String verticalize(String s)
   {
      // Every character is followed by a newline, e.g. 'ab#' becomes 'a\nb\n#\n'.
      StringBuffer sb = new StringBuffer();
      for (int i=0; i<s.length(); i++)
      {
         sb.append(s.charAt(i));
         sb.append("\n");
      }
      return sb.toString();
   }


   public void setEventHandler()
   {
      memberNV.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            onChangeMember(evt);
         }
      });

      saveB.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            onSave(evt);
         }
      });

      cancelB.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            onCancel(evt);
         }
      });

}

   private void onChangeMember(ActionEvent evt) {
      int member_seq = memberNV.getSelectedIntValue();
      Member m = new Member(member_seq);
      // A member who already has a personal password gets a disabled field, and onSave then sends
      // an empty password so the stored one stays unchanged.
      if (m.getPassword().equals(""))
      {
         passwordTF.setText("");
         passwordTF.setEnabled(true);
      }
      else
      {
         passwordTF.setText("此會眾已在會眾資料內設定個人密碼");
         passwordTF.setEnabled(false);
      }
   }

   public void onSave(ActionEvent evt) {

      int member_seq = memberNV.getSelectedIntValue();
      RecordList privileges = gTableObj.getSelectedData();

      Validation validation = new Validation();

      // Only add and copy check for an existing user on the chosen member, so a copy that keeps
      // the source member fails here.
      if (!gIsModify)
         validation.add(!User.exist(member_seq), "此會眾已是使用者,請選另一位會眾", "RT");

      for (int i=0; i<gUPBases.size(); i++)
      {
         gUPBases.setCurrentRow(i);
         // Privileges without per-group choice may be granted only on the root group: ticking one
         // on root and on a subgroup gives two items and fails, and ticking it only on a subgroup
         // gives one non-root item and fails too.
         if (gUPBases.getS("has_member_group").equals("N"))
         {
            RecordList items = privileges.getGroupItems(UserPrivilege.PRIVILEGE, gUPBases.getS("privilege"));
            // An unticked privilege needs no check.
            if (items.size() == 0)
               continue;
            validation.add(items.size()==1 && items.getI(UserPrivilege.MEMBER_GROUP_SEQ, 0) == MemberGroup.ROOT_GROUP_SEQ,
                           "[" + gUPBases.getS("name") + "] 只可選擇最頂層的身份群組"
                        , "RT");
         }
      }

      // If any rule fails, nothing is written and the dialog stays open.
      if (!validation.isValid())
         return;

      JDialog wait_dialog = WinUtil.getWaitingDialog(this, "資料處理中, 請等候...", .5);

      if (gIsModify)
      {
         User.update(gUser.getUser_seq(),
                     gUser.getMember_seq(),
                     statusCN.getSelectedCode(),
                     passwordTF.isEnabled()? passwordTF.getText() : "",
                     gTableObj.getSelectedData()
                    );
      }
      else
      {
         User.insert(memberNV.getSelectedIntValue(),
                     statusCN.getSelectedCode(),
                     passwordTF.isEnabled()? passwordTF.getText() : "",
                     gTableObj.getSelectedData()
            );
      }

      ((UserListDialog) this.getParent()).onSearch(null);

      // The dialog must have been opened from a UserListDialog, whose list has been reloaded by
      // now, so the new or changed user already shows when this dialog closes.
      wait_dialog.dispose();

      dispose();
   }

   public void onCancel(ActionEvent evt) {
      dispose();
   }


   /**
    * Holds the grid model; getSelectedData reads gTableList, the same RecordList given to the
    * ScrollList as its data.
    */
   private class TableObj
   {
      private RowObj[] gRows;
      private RecordList gTableList;

      TableObj(RecordList privileges)
      {
         RecordList allMemberGroups = MemberGroup.getAllActiveGroups();
         gRows = new RowObj[allMemberGroups.size()];
         for (int i=0; i<allMemberGroups.size(); i++)
         {
            int mg_seq = allMemberGroups.getI(UserPrivilege.MEMBER_GROUP_SEQ, i);
            gRows[i] = new RowObj(mg_seq);
         }

         // The keys must follow the RowObj array layout: privileges in base order, then
         // member_group_seq, then the group name in the two extra slots.
         String colKeys[] = new String[gUPBases.size() + 2];
         for (int i=0; i<gUPBases.size(); i++)
         {
            colKeys[i] = gUPBases.getS("privilege", i);
         }
         colKeys[gUPBases.size()] = UserPrivilege.MEMBER_GROUP_SEQ;
         colKeys[gUPBases.size()+1] = "member_group_name";
         gTableList = new RecordList(colKeys);

         for (int i=0; i<gRows.length; i++)
         {
            gTableList.addItem(gRows[i].getArray());
         }
      }

      public RecordList getTableList()
      {
         return gTableList;
      }

      /**
       * Each 'Y' cell becomes one record with user_privilege_seq -1 and this dialog's user_seq,
       * e.g. two groups with two ticks each give four records; cells holding anything but 'Y' are
       * skipped.
       */
      public RecordList getSelectedData()
      {
         RecordList r = new RecordList(new String[] {
            UserPrivilege.USER_PRIVILEGE_SEQ
            , UserPrivilege.USER_SEQ
            , UserPrivilege.MEMBER_GROUP_SEQ
            , UserPrivilege.PRIVILEGE
         });
         for (int i=0; i<gTableList.size(); i++)
         {
            gTableList.setCurrentRow(i);
            for (int j=0; j<gUPBases.size(); j++)
            {
               if (gTableList.getS(gUPBases.getS("privilege", j)).equals("Y"))
                  r.addItem(new Object[] {
                     new Integer(-1)
                     , new Integer(gUser.getUser_seq())
                     , gTableList.getInteger(UserPrivilege.MEMBER_GROUP_SEQ)
                     , gUPBases.getS("privilege", j)
                  });
            }
         }
         return r;
      }
   }

   /**
    * One grid row for a member group; its array must line up with TableObj's column keys.
    */
   private class RowObj
   {
      private int gMgSeq;
      private Object[] gData;

      RowObj(int mg_seq)
      {
         gData = new Object[gUPBases.size()+2];
         gMgSeq = mg_seq;
         for (int i=0; i<gUPBases.size(); i++)
         {
            if (gItems.indexOf(new String[] {UserPrivilege.MEMBER_GROUP_SEQ, UserPrivilege.PRIVILEGE},
                               new Object[] {new Integer(mg_seq), gUPBases.getS("privilege", i)}) != -1)
            {
               gData[i] = "Y";
            }
            else
            {
               // Ungranted cells start as 'R', not 'N'; getSelectedData counts anything but 'Y' as
               // ungranted.
               gData[i] = "R";
            }
         }
         gData[gUPBases.size()] = new Integer(mg_seq);
         // The group path fills the read-only first column.
         gData[gUPBases.size()+1] = MemberGroup.getGroupPath(mg_seq);
      }

      public int getMgSeq()
      {
         return gMgSeq;
      }

      public Object[] getArray()
      {
         return gData;
      }
   }

}
