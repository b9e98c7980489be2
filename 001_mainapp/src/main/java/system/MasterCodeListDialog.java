/*
 * Lists every master-code group by its display name and opens an edit dialog for the selected one.
 * The constructor turns the parallel MasterGroup arrays into one row per group, with keys
 * code_group and group_name, before building the layout.
 */
package system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

import ui.ScrollList;
import ui.TableLayout;

import util.ArrayListCreator;
import util.ArrayUtil;

public class MasterCodeListDialog extends JDialog {

  private JButton modifyB = null;

  private ScrollList listSL = null;

  private ArrayList g_List = null;

  public MasterCodeListDialog(JFrame f) {
    super(f, "自定選項列表", false);
    ArrayListCreator creator = new ArrayListCreator(new String[]{"code_group", "group_name"});
    for (int i=0; i<MasterGroup.ALL_GROUPS.length; i++) {
      creator.add( new String[]{ MasterGroup.ALL_GROUPS[i], MasterGroup.ALL_GROUP_NAMES[i] } );
    }
    g_List = creator.getArrayList();
    setLayout();
    setEventHandler();
    setVisible(true);
  }

  private void setLayout() {
    modifyB = new JButton("修改/檢視");
    // Opening a group needs the masterCodeRead privilege; editing inside it is further gated by
    // masterCodeModify.
    modifyB.setEnabled( User.hasPrivilege("masterCodeRead") );

    listSL = new ScrollList(560, 470, g_List,
                            new int[]   {450},
                            new String[]{"選項類別"},
                            new String[]{"GROUP_NAME"},
                            new boolean[]{false});

    TableLayout layout = new TableLayout(this, 600, 570, 5, 10);
    layout.addTable(new int[]{450, 0},
                    new int[]{30});
    layout.addCell(modifyB, 1, 0, -1, 0, 115, -1);

    layout.addYSpace(15);
    layout.addTable(new int[]{0},
                    new int[]{425});
    layout.addCell(listSL, 0, 0, -1, -1);
  }

  private void setEventHandler() {
    modifyB.addActionListener( new ActionListener() { public void actionPerformed(ActionEvent evt) { onModify(evt); } });
  }

  private void onModify(ActionEvent evt) {
    int selrow = listSL.getSelectedRow();
    // With no row selected nothing happens. Each click opens a new non-modal MasterCodeInfoDialog,
    // so several can be open at once, even for the same group.
    if (selrow != -1) {
      String code_group = ArrayUtil.getString("CODE_GROUP", selrow, listSL.getTableData());
      new MasterCodeInfoDialog(this, code_group);
    }
  }


}
