/*
 * Lists all users with names, status label and last login time, and opens UserInfoDialog to add,
 * view or modify, or copy one. The list is loaded when the field is initialised, before the
 * constructor builds the table, and onSearch reloads it after UserInfoDialog saves.
 */
package system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

import ui.ScrollList;
import ui.TableLayout;

import util.ArrayUtil;
import util.RecordList;

public class UserListDialog extends JDialog {

   private JButton addB;
   private JButton modifyB;
   private JButton copyB;
   private ScrollList listSL;

   private RecordList g_List = User.search();

   public UserListDialog(JFrame frame)
   {
      super(frame
            , "使用者列表", false);

      setLayout();
      setEventHandler();
      setVisible(true);
   }


   /**
    * A no-argument method separate from Container.setLayout(LayoutManager); it builds the buttons
    * and the table from g_List.
    */
   public void setLayout() {
      addB = new JButton("新增");
      modifyB = new JButton("修改/檢視");
      copyB = new JButton("複製");
      // Add and copy need userModify; modify stays enabled so a user can be opened for viewing,
      // and UserInfoDialog then disables its own save button.
      addB.setEnabled(User.hasPrivilege("userModify"));
      copyB.setEnabled(User.hasPrivilege("userModify"));

      listSL = new ScrollList(
         560, 410
         , g_List
         , new int[] {115, 240, 80, 150}
         , new String[] {"姓名(中)", "姓名(英)", "現況", "最後登入時間"}
         , new String[] {"name_chi", "name_eng", "status", "last_login_time"}
         , new boolean[] {false, false, false, false});

      listSL.setDateTimeTextFieldColumn("last_login_time");

// Layout ================================================

      TableLayout t = new TableLayout(this, 600, 570, 5, 10);

      t.addTable(new int[] {565}, new int[] {30, 30, 30});
      t.addCell(addB, 0, 0, 1, 0, 115, -1);
      t.addCell(modifyB, 0, 1, 1, 0, 115, -1);
      t.addCell(copyB, 0, 2, 1, 0, 115, -1);

      t.addYSpace(15);
      t.addTable(new int[] {0}, new int[] {410});
      t.addCell(listSL, 0, 0, -1, -1);

   }


   public void setEventHandler() {

      addB.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            onAdd(evt);
         }
      });
      modifyB.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            onModify(evt);
         }
      });
      copyB.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            onCopy(evt);
         }
      });
   }

   /**
    * Called by UserInfoDialog after saving; the event is not used, and null is passed.
    */
   public void onSearch(ActionEvent evt)
   {
      g_List = User.search();
      listSL.refreshTable(g_List);
   }

   public void onAdd(ActionEvent evt)
   {
      // With -1 no user loads, giving an empty form in add mode.
      new UserInfoDialog(this, -1, false);
   }

   public void onModify(ActionEvent evt)
   {
      int selrow = listSL.getSelectedRow();
      // Nothing happens when no row is selected.
      if (selrow != -1)
      {
         // The key is read by column name from the table data, so the admin row yields user_seq 1.
         int user_seq = ArrayUtil.getInt("user_seq"
                                                  , selrow
                                                  , listSL.getTableData());
         new UserInfoDialog(this, user_seq, true);
      }
   }

   public void onCopy(ActionEvent evt)
   {
      int selrow = listSL.getSelectedRow();
      if (selrow != -1)
      {
         int user_seq = ArrayUtil.getInt("user_seq"
                                                  , selrow
                                                  , listSL.getTableData());
         // Opens the selected user in add mode so its privileges prefill a new user; the member
         // must be changed before saving, because the existing-user check rejects the same member.
         new UserInfoDialog(this, user_seq, false);
      }
   }

}
