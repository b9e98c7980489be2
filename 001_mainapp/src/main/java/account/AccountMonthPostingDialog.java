/*
 * Confirms posting of one accounting month. A seq of -1 means a new month whose period runs from
 * AccountMonth.getNextMonthStartDate to that month's end day; otherwise the existing month is
 * posted again. Posting is disabled when the month's year is locked. When the month belongs to a
 * year, the year record is rewritten afterwards from its months, and the owning
 * AccountPostingListDialog is refreshed.
 */
package account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import ui.TableLayout;

import util.ArrayUtil;
import util.TimeUtil;
import util.WinUtil;

public class AccountMonthPostingDialog extends JDialog  {
	JButton saveB;
	JButton cancelB;

	private AccountMonth g_AccountMonth=null;
	private boolean g_isUpdate=false;

	public AccountMonthPostingDialog(JDialog owner,int ac_month_seq){
		super(owner,"月結過帳",false);  //modeless
		g_AccountMonth=new AccountMonth(ac_month_seq);
		// Only an existing month counts as an update; a new one gets its dates set here instead of
		// loaded.
		if(ac_month_seq!=-1) g_isUpdate=true;
		else{
			Timestamp start_date=AccountMonth.getNextMonthStartDate(); //設定開始日期,調整結束日期
			g_AccountMonth.setStart_date(start_date);
			g_AccountMonth.setEnd_date(TimeUtil.getMonthEndDay(start_date));
		}
		setEditLayout();
		this.setEventHandler();
		this.setVisible(true);
	}

	void setEditLayout(){
		saveB=new JButton("過帳");
		cancelB=new JButton("取消");
		// getLock must not be null; only "Y" locks and disables the post button.
		boolean locked=new AccountYear(g_AccountMonth.getAc_year_seq()).getLock().equals("Y")?true:false;
		String msg="";
		if(locked) {
			saveB.setEnabled(false);
			msg="此月份已鎖定，不可過帳";
		}

		TableLayout t=new TableLayout(this,350,150,5,10);
		t.addTable(new int[]{80,0},new int[]{30,30});
		t.addCell(new JLabel("過帳時期"),0,0,1,0);
		t.addCell(new JLabel(TimeUtil.getStringByDate(g_AccountMonth.getStart_date())+" 至 "+TimeUtil.getStringByDate(g_AccountMonth.getEnd_date())),1,0,20,0);
		t.addCell(new JLabel(msg),1,1,20,0);
		t.addYSpace(10);
		t.addTable(new int[]{250,15,80},new int[]{30});
		//確定 + 取消
		t.addCell(saveB,0,0,1,0);
		t.addCell(cancelB,2,0,-1,0);
	}

	void setEventHandler(){
		saveB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				AccountMonthPostingDialog.this.onSave(evt);
			}
		});
		cancelB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				AccountMonthPostingDialog.this.onCancel(evt);
			}
		});
	}

	void onSave(ActionEvent evt){
		// An ac_year_seq other than -1 means the month is in a year close, which will be redone;
		// declining returns before any write.
		if(g_AccountMonth.getAc_year_seq()!=-1) {
			if(!WinUtil.getConfirm(this,"由於此月份已有年結,在月結過帳,系統會自動行進年結.")) return;
		}

		JDialog wait_dialog=WinUtil.getWaitingDialog(this,"資料處理中, 請等候...",0.5);
		if(g_isUpdate==true){
			AccountMonth.update(g_AccountMonth.getAc_month_seq());
		}
		else{
			AccountMonth.insert(g_AccountMonth.getStart_date(),g_AccountMonth.getEnd_date());
		}

		// START_DATE comes from the first row of months and END_DATE and AC_MONTH_SEQ from the
		// last, so the list needs at least one row.
		if(g_AccountMonth.getAc_year_seq()!=-1) { //有屬於年結
			AccountYear ac_year=new AccountYear(g_AccountMonth.getAc_year_seq());
			ArrayList months=AccountYear.getYearInfo(ac_year.getAc_year_seq());
			AccountYear.update(ac_year.getAc_year_seq(),ac_year.getName(),ArrayUtil.getTimestamp("START_DATE",0,months),
				ArrayUtil.getTimestamp("END_DATE",months.size()-1,months),
				ArrayUtil.getInt("AC_MONTH_SEQ",months.size()-1,months),
				ac_year.getPlr_ac_seq());
		}

		wait_dialog.dispose();
		this.dispose();
		((AccountPostingListDialog)this.getParent()).onSearch(null);
	}
	void onCancel(ActionEvent evt){
		this.dispose();
	}

}
