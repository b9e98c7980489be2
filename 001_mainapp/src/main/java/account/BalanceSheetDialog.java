/*
 * Non-modal dialog that shows the chosen accounting period and two report options, then exports
 * the balance sheet for that period. The constructor stores the month sequences, builds the
 * widgets, wires the buttons and shows itself in that order, because the handlers need the buttons
 * the layout creates. Print builds a BalanceSheet from the checkbox states while a waiting dialog
 * is up, then closes both; cancel only closes.
 */
package account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

import ui.TableLayout;

import util.TimeUtil;
import util.WinUtil;

public class BalanceSheetDialog extends JDialog {

  private JCheckBox show_group_totalCB, show_zero_acCB;
  
  private JButton printB, cancelB;
  
  /**
   * Account-month sequence numbers handed unchanged to BalanceSheet; -1 is only their value before
   * the constructor assigns them.
   */
  private int g_Start_acm_seq = -1, g_End_acm_seq = -1;

  public BalanceSheetDialog(JDialog frame, int start_acm_seq, int end_acm_seq) {    
    super(frame, "資產負債表", false);
    
    g_Start_acm_seq = start_acm_seq;
    g_End_acm_seq = end_acm_seq;
    
    setLayout();
    setEventHandler();
    setVisible(true);
  }
  
  /**
   * Takes no arguments, so it overloads rather than overrides Container.setLayout(LayoutManager).
   * Both options start checked.
   */
  public void setLayout() {
    
    AccountMonth start_month = new AccountMonth(g_Start_acm_seq);
    AccountMonth end_month = new AccountMonth(g_End_acm_seq);
    
    TableLayout layout = new TableLayout(this, 295, 185, 5, 10);
    
    layout.addTable(new int[] {60, 0}, new int[] {30, 30, 30});
    
    JLabel period_label = new JLabel("時期");
    layout.addCell(period_label, 0, 0, 1, 0);
    
    // Shows the start month's first day through the end month's last day, the same range the
    // report header prints.
    JLabel period_value_label = new JLabel(TimeUtil.getStringByDate(start_month.getStart_date()) + " 至 " + TimeUtil.getStringByDate(end_month.getEnd_date()));
    layout.addCell(period_value_label, 1, 0, 20, 0);
    
    show_group_totalCB = new JCheckBox("顯示總帳類帳戶結餘", true);
    show_zero_acCB = new JCheckBox("顯示期間沒有項目的帳戶", true);
    layout.addCell(show_group_totalCB, 1, 1, 20, 0);
    layout.addCell(show_zero_acCB, 1, 2, 20, 0);
    
    layout.addYSpace(10);
    
    layout.addTable(new int[] {130, 15, 0}, new int[] {30});
    printB = new JButton("匯出報表");
    cancelB = new JButton("取消");
    layout.addCell(printB, 0, 0, 1, 0, 80, -1);
    layout.addCell(cancelB, 2, 0, -1, 0, 80, -1);    
  }
  
  public void setEventHandler() {
    
    printB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        onPrint(evt);
      }
    });
       
    cancelB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        onCancel(evt);
      }
    });
  }
  
  public void onPrint(ActionEvent evt) {    
    
    JDialog wait_dialog = WinUtil.getWaitingDialog(this, "報表處理中, 請等候...");
    // The BalanceSheet constructor does the whole export on the calling event thread, so this
    // blocks until the printout is generated; the object itself is not kept.
    new BalanceSheet(g_Start_acm_seq, g_End_acm_seq, show_group_totalCB.isSelected(), show_zero_acCB.isSelected());
    wait_dialog.dispose();
    
    this.dispose();
  }
  
  public void onCancel(ActionEvent evt) {
    this.dispose();
  }
}
