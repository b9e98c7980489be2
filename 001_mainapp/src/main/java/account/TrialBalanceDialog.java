/*
 * Non-modal dialog that shows the chosen account-month range and lets the user choose whether to
 * show group totals and zero-balance accounts. When the export button is pressed, it runs
 * TrialBalance with those choices. The constructor stores the month sequence numbers before
 * setLayout reads them, then wires the buttons and shows the dialog.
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

public class TrialBalanceDialog extends JDialog {
	// 輸入欄
	private JCheckBox show_group_totalCB;	// 顯示群組帳戶總計
	private JCheckBox show_zero_acCB;		// 顯示餘額 0 的帳戶	
	// 按鈕
    private JButton printB;
    private JButton cancelB;
    /**
     * Both sequences stay -1 until the constructor assigns them.
     */
    private int g_Start_acm_seq = -1;
    private int g_End_acm_seq = -1;
    
    public TrialBalanceDialog(JDialog frame, int start_acm_seq, int end_acm_seq) {
    	super(frame, "試算表", false);	// false : 不是 modal dialog
    	g_Start_acm_seq = start_acm_seq;
    	g_End_acm_seq = end_acm_seq;
    	// This must follow the field assignments, because the layout builds its period label from
    	// these month sequences.
    	setLayout();
    	setEventHandler();
    	setVisible(true);
    }
    
	public void setLayout() {
		AccountMonth start_month = new AccountMonth(g_Start_acm_seq);
		AccountMonth end_month = new AccountMonth(g_End_acm_seq);
		TableLayout t = new TableLayout(this, 295, 185, 5, 10);
		// 日期
		t.addTable(new int[] {60, 0}, new int[] {30,30,30});
		t.addCell(new JLabel("時期"), 0, 0, 1, 0);
		t.addCell(new JLabel(TimeUtil.getStringByDate(start_month.getStart_date()) + " 至 " + 
				TimeUtil.getStringByDate(end_month.getEnd_date())), 1, 0, 20, 0);
		// 要顯示的報表項目
		show_group_totalCB = new JCheckBox("顯示總帳類帳戶結餘", true);
		// Both options start checked, so the report includes everything unless the user unchecks
		// them.
		show_zero_acCB = new JCheckBox("顯示期間沒有項目的帳戶", true);
		t.addCell(show_group_totalCB, 1, 1, 20, 0);
		t.addCell(show_zero_acCB, 1, 2, 20, 0);
		// 按鈕
    	t.addYSpace(10);
    	t.addTable(new int[] {130, 15, 0}, new int[] {30});
        printB = new JButton("匯出報表");
        cancelB = new JButton("取消");
        t.addCell(printB, 0, 0, 1, 0, 80, -1);
        t.addCell(cancelB, 2, 0, -1, 0, 80, -1);
        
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
    	// 呼叫報表製造程式
    	JDialog wait_dialog = WinUtil.getWaitingDialog(this, "報表處理中, 請等候...");
    	// The report is built synchronously on the event thread, and the wait dialog closes only
    	// once it returns. The TrialBalance object is not kept, because its constructor already
    	// produces the whole printout.
    	new TrialBalance (g_Start_acm_seq, g_End_acm_seq, show_group_totalCB.isSelected(), show_zero_acCB.isSelected());
    	wait_dialog.dispose();
    	// 關閉視窗
    	dispose();    	
    }

    public void onCancel(ActionEvent evt) {
    	// Cancel closes the dialog without building any report.
    	dispose();
    }    
}
