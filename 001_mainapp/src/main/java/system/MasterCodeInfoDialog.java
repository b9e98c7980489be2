/*
 * Edits the codes of one master-code group in a non-modal dialog. init loads the group's rows
 * through MasterCode, and the same ArrayList of row maps backs the ScrollList, so edits, added
 * rows and the default-item rule all change that list in place. Saving validates every row, passes
 * the whole list to MasterCode.update and closes the dialog; cancelling closes it without writing.
 * Adding and saving are enabled only for users with the masterCodeModify privilege.
 */
package system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import ui.ScrollList;
import ui.TableLayout;

import util.ArrayUtil;
import util.Validation;
import util.WinUtil;

public class MasterCodeInfoDialog extends JDialog {

  private JButton addB = null;
  private JButton saveB = null;
  private JButton cancelB = null;

  private ScrollList itemSL;

  private String g_Code_group     = "";
  private ArrayList g_Codes       = null;
  private boolean g_isUpdate      = false;

  public MasterCodeInfoDialog(JDialog f, String code_group) {
    super(f, "修改自定選項", false);
    g_isUpdate = true;
    init(code_group);
  }

  private void init(String code_group) {
    // The group code must be stored before setEditLayout, which uses it to find the group's
    // display name.
    g_Code_group = code_group;
    MasterCode masterCode = new MasterCode(code_group);
    g_Codes = masterCode.getCodes();
    setEditLayout();
    setEventHandler();
    setVisible(true);
  }

  private void setEditLayout() {
    String group_name = "";
    // Looks up the display name by the matching index in the parallel MasterGroup arrays; an
    // unknown group leaves the label empty.
    for (int i=0; i<MasterGroup.ALL_GROUPS.length; i++) {
      if ( MasterGroup.ALL_GROUPS[i].equals(g_Code_group)) {
        group_name = MasterGroup.ALL_GROUP_NAMES[i];
      }
    }
    addB = new JButton("加入項目");
    saveB = new JButton("確定");
    cancelB = new JButton("取消");
    addB.setEnabled( User.hasPrivilege("masterCodeModify") );
    saveB.setEnabled( User.hasPrivilege("masterCodeModify") );

    TableLayout layout = new TableLayout(this, 400, 390, 5, 10);
    layout.addTable(new int[]{80, 205, 0}, new int[]{30});
    layout.addCell(new JLabel("選項類別"), 0, 0, 1, 0 );
    layout.addCell(new JLabel(group_name), 1, 0, 20, 0 );
    layout.addCell(addB, 2, 0, -1, 0);

    // The four arrays are parallel per column (width, header, row-map key and a flag), so a column
    // added here needs an entry in each.
    itemSL = new ScrollList(360, 250, g_Codes,
                            new int[]    {60,            65,             180,    65},
                            new String[] {"顯示次序",    "預設選取",     "名稱", "生效中"},
                            new String[] {MasterCode.DISPLAY_ORDER, MasterCode.DEFAULT_ITEM, MasterCode.NAME, MasterCode.STATUS},
                            new boolean[]{true,          true,           true,   true});
    itemSL.setEditing_mode(true);
    // The check-box columns keep their values as strings in the row maps: "Y"/"N" for the default
    // item and "A"/"D" for the status.
    itemSL.setCheckBoxYNColumn(MasterCode.DEFAULT_ITEM, "Y", "N");
    itemSL.setCheckBoxYNColumn(MasterCode.STATUS, "A", "D");

    layout.addYSpace(15);
    layout.addTable(new int[]{0},
                    new int[]{250});
    layout.addCell(itemSL, 0, 0, 0, 0);

    layout.addYSpace(15);
    layout.addTable(new int[]{250, 65, 0},
                    new int[]{30});
    layout.addCell(saveB, 1, 0, -1, 0);
    layout.addCell(cancelB, 2, 0, -1, 0);
  }

  private void setEventHandler() {
    addB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) { onAddItem(evt); }
    });
    saveB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) { onSave(evt); }
    });
    cancelB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) { onCancel(evt); }
    });
    itemSL.addActionListener(new TableModelListener() {
      public void tableChanged(TableModelEvent event) { onTableChanged(event); }
    });
  }

  private void onAddItem(ActionEvent evt) {
    addNewItem();
  }

  private void addNewItem() {
    // The new row is appended to the list behind the ScrollList, and fireDataChanged makes it
    // appear.
    ArrayList rows = itemSL.getTableData();
    HashMap row = new HashMap();
    row.put(MasterCode.CODE, "");
    row.put(MasterCode.NAME, "");
    // after the highest order of the group and of the rows not saved yet
    int order = MasterCode.getMaxDisplaySeq(g_Code_group);
    for (int i=0; i<rows.size(); i++) order = Math.max(order, ArrayUtil.getInt(MasterCode.DISPLAY_ORDER, i, rows));
    // For example, if the group's saved maximum is 5 and unsaved rows hold 3 and 7, the new row
    // gets 8. New rows start with an empty code and name, not default, and active.
    row.put(MasterCode.DISPLAY_ORDER, new Integer( order +1 ));
    row.put(MasterCode.DEFAULT_ITEM, "N");
    row.put(MasterCode.STATUS, "A");
    rows.add(row);
    itemSL.fireDataChanged();
  }

  // Only one row may be the default item: checking one clears the others.
  private void onTableChanged(TableModelEvent event) {
    if ( itemSL.getChangedColName(event).equals(MasterCode.DEFAULT_ITEM)) {
      ArrayList rows = itemSL.getTableData();
      // event.getFirstRow() is taken as the edited row. When it turns to "Y", every other row is
      // set to "N"; unchecking it leaves the group with no default at all.
      String default_item = ArrayUtil.getString(MasterCode.DEFAULT_ITEM, event.getFirstRow(), rows);
      if (default_item.equals("Y")) {
        for (int i=0; i<rows.size(); i++) {
          if (i != event.getFirstRow()) {
            ArrayUtil.setString(MasterCode.DEFAULT_ITEM, "N", i, rows);
          }
        }
      }
    }
  }

  private boolean onSave(ActionEvent evt) {
    Validation validation = new Validation();

    ArrayList codes = itemSL.getTableData();
    // Each row adds rule "I,GTZ" on its display order and "R" on its name, labelled with the
    // 1-based row number, so the third row is reported as item 3.
    for (int i=0; i<codes.size(); i++) {
      int display_order   = ArrayUtil.getInt(MasterCode.DISPLAY_ORDER, i, codes);
      String name         = ArrayUtil.getString(MasterCode.NAME, i, codes);
      validation.add(display_order, "第"+ (i+1) +"項的顯示次序" , "I,GTZ");
      validation.add(name, "第"+ (i+1) +"項的名稱" , "R");
    }

    // On any failure nothing is written and the dialog stays open.
    if (!validation.isValid()) return false;

    // The waiting dialog is shown only around the MasterCode.update call.
    JDialog wait_dialog = WinUtil.getWaitingDialog(this, "資料處理中, 請等候...", 0.5);
    MasterCode.update(g_Code_group, codes);
    wait_dialog.dispose();

    dispose();
    return true;
  }

  private void onCancel(ActionEvent evt) {
    dispose();
  }

}
