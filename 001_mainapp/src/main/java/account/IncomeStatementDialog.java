/*
 * Shows a non-modal options dialog for an income statement over a fixed span of periods. On export
 * it hands the two sequence values and the two checkbox states to IncomeStatement. The constructor
 * stores the sequence values, builds the controls, wires the buttons and then shows itself, and
 * each step relies on the one before it.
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

public class IncomeStatementDialog extends JDialog
{
    // dialog context
    private JCheckBox show_group_totalCB;
    private JCheckBox show_zero_acCB;

    private JButton printB,cancelB;

    /**
     * Both hold -1 only until the constructor assigns them. setLayout reads them, so they must be
     * set before it runs.
     */
    private int g_Start_acm_seq=-1;
    private int g_End_acm_seq=-1;

    public IncomeStatementDialog(JDialog frame,int start_acm_seq,int end_acm_seq)
    {
        super(frame,"損益表",false);
        g_Start_acm_seq = start_acm_seq;
        g_End_acm_seq = end_acm_seq;
        setLayout();
        // Must come after setLayout, because it adds listeners to printB and cancelB, which are
        // still null until setLayout creates them.
        setEventHandler();
        setVisible(true);
    }
    public void setLayout()
    {
        AccountMonth start_month = new AccountMonth(g_Start_acm_seq);
        AccountMonth end_month = new AccountMonth(g_End_acm_seq);

        // init
        TableLayout layout = new TableLayout(this,295,185,5,10);

        // options
        layout.addTable(new int[]{60,0},new int[]{30,30,30});

            JLabel periodLabel = new JLabel("時期");
            layout.addCell(periodLabel,0,0,1,0);
            // The period runs from the start date of the first sequence's AccountMonth to the end
            // date of the last sequence's AccountMonth.
            JLabel periodValueLabel = new JLabel(TimeUtil.getStringByDate(start_month.getStart_date()) + " 至 " + TimeUtil.getStringByDate(end_month.getEnd_date()));
            layout.addCell(periodValueLabel,1,0,20,0);

            show_group_totalCB = new JCheckBox("顯示總帳類帳戶結餘",true);
            show_zero_acCB = new JCheckBox("顯示期間沒有項目的帳戶",true);
            layout.addCell(show_group_totalCB,1,1,20,0);
            layout.addCell(show_zero_acCB,1,2,20,0);

        layout.addYSpace(10);

        // buttons
        layout.addTable(new int[]{130,15,0},new int[]{30});
            printB = new JButton("匯出報表");
            cancelB = new JButton("取消");

            layout.addCell(printB,0,0,1,0,80,-1);
            layout.addCell(cancelB,2,0,-1,0,80,-1);
    }
    public void setEventHandler()
    {
        printB.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent evt){onPrint(evt);}});
        cancelB.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent evt){onCancel(evt);}});

    }
    public void onPrint(ActionEvent evt)
    {
        // The report is built on the calling thread while the waiting dialog is shown. Afterwards
        // both dialogs are disposed, so each export needs a fresh options dialog.
        JDialog wait_dialog = WinUtil.getWaitingDialog(this,"報表處理中, 請等候...");
        new IncomeStatement(g_Start_acm_seq,g_End_acm_seq,show_group_totalCB.isSelected(),show_zero_acCB.isSelected());
        wait_dialog.dispose();
        dispose();
    }
    public void onCancel(ActionEvent evt)
    {
        dispose();
    }
}
