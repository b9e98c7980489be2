/*
 * Shows the posted months in a modeless dialog and lets the user run reports and make or redo a
 * year close over them. The month rows are loaded into g_List, which also backs the table, so a
 * table row index is used directly as an index into g_List. The three report buttons share one
 * listener. Selecting a month fills the year-close fields below the list. The close button either
 * creates a year through AccountYear or reruns an existing one, writes its lock, and then reloads
 * the list.
 */
package account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import system.User;

import ui.ComboBoxNV;
import ui.ScrollList;
import ui.TableLayout;

import util.ArrayUtil;
import util.Validation;
import util.WinUtil;

/**
 * 會計過帳: the posted months. Posting and reposting go through AccountMonthPostingDialog, which
 * calls onSearch back. The reports and the year close take the months selected in the list
 * (earliest to latest).
 */
public class AccountPostingListDialog extends JDialog {
	private JButton postB, repostB, trialB, balanceB, incomeB, closeB;
	private JTextField year_nameTF;
	private ComboBoxNV plrNV;
	private JCheckBox lockCB;
	private ScrollList listSL;

	/**
	 * Loaded when the field is initialised, before the constructor body runs, so setLayout can
	 * hand it to listSL; onSearch replaces it and the table together so that row indexes keep
	 * matching.
	 */
	private ArrayList g_List=AccountMonth.getAllMonths();

	public AccountPostingListDialog(JFrame frame){
		super(frame,"會計過帳",false);  //modeless
		setLayout();
		setEventHandler();
		this.setVisible(true);
	}

	private void setLayout(){
		postB=new JButton("過帳");
		repostB=new JButton("重新過帳");
		trialB=new JButton("試算表");
		balanceB=new JButton("資產負債表");
		incomeB=new JButton("損益表");
		closeB=new JButton("年結");
		// Post, repost and year close need voucherModify, but the three report buttons stay
		// enabled for anyone who can open the dialog.
		postB.setEnabled(User.hasPrivilege("voucherModify"));
		repostB.setEnabled(User.hasPrivilege("voucherModify"));
		closeB.setEnabled(User.hasPrivilege("voucherModify"));

		listSL=new ScrollList(560,300,g_List,
			new int[]{120,120,220,60},
			new String[]{"開始日期","結束日期","年結","鎖定"},
			new String[]{"start_date","end_date","year_name","lock"},
			new boolean[4]);
		listSL.setDateTextFieldColumn("start_date");
		listSL.setDateTextFieldColumn("end_date");

		// the profit and loss account is a capital account without children
		ArrayList plr_acs=ArrayUtil.getGroupItems(ArrayUtil.getGroupItems(Account.getAllAccounts(),"TYPE","C"),"IS_PARENT","N");
		year_nameTF=new JTextField();
		// Offers the capital leaf accounts filtered just above, showing their name and using
		// ac_seq as the value.
		plrNV=new ComboBoxNV(plr_acs,"name","ac_seq",-1);
		lockCB=new JCheckBox("鎖定");

		TableLayout t=new TableLayout(this,600,450,5,10);
		t.addTable(new int[]{115,115,115,115,0},new int[]{30});
		t.addCell(postB,0,0,-1,0,110,-1);
		t.addCell(repostB,1,0,-1,0,110,-1);
		t.addCell(trialB,2,0,-1,0,110,-1);
		t.addCell(balanceB,3,0,-1,0,110,-1);
		t.addCell(incomeB,4,0,-1,0,110,-1);
		t.addYSpace(10);
		t.addTable(new int[]{0},new int[]{300});
		t.addCell(listSL,0,0,-1,-1);
		t.addYSpace(10);
		t.addTable(new int[]{80,370,0},new int[]{30,30});
		t.addCell(new JLabel("年結名稱"),0,0,1,0);
		t.addCell(year_nameTF,1,0,20,0,200,-1);
		t.addCell(lockCB,1,0,240,0);
		t.addCell(new JLabel("損益帳戶"),0,1,1,0);
		t.addCell(plrNV,1,1,20,0,200,-1);
		t.addCell(closeB,2,1,-1,0,115,-1);
	}

	private void setEventHandler(){
		postB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				AccountPostingListDialog.this.onPost(evt);
			}
		});
		repostB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				AccountPostingListDialog.this.onRepost(evt);
			}
		});
		// onReport tells the three buttons apart by event source, and any source that is not
		// trialB or balanceB falls to the income statement, so a new report button needs its own
		// branch there.
		ActionListener report=new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				AccountPostingListDialog.this.onReport(evt);
			}
		};
		trialB.addActionListener(report);
		balanceB.addActionListener(report);
		incomeB.addActionListener(report);
		closeB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				AccountPostingListDialog.this.onClose(evt);
			}
		});
		// the selected month shows its year close in the fields below the list
		((JTable)listSL.getViewport().getView()).getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent evt){
				AccountPostingListDialog.this.onSelect();
			}
		});
	}

	/**
	 * evt is not read, so callers such as onClose pass null.
	 */
	public void onSearch(ActionEvent evt){
		g_List=AccountMonth.getAllMonths();
		listSL.refreshTable(g_List);
	}

	private void onPost(ActionEvent evt){
		// Passes -1 where onRepost passes the selected month's seq.
		new AccountMonthPostingDialog(this,-1);
	}

	private void onRepost(ActionEvent evt){
		int selrow=listSL.getSelectedRow();
		// With no row selected this does nothing, and only one selected row is used.
		if(selrow!=-1) new AccountMonthPostingDialog(this,ArrayUtil.getInt("ac_month_seq",selrow,g_List));
	}

	private void onReport(ActionEvent evt){
		// Only rows[0] and the last entry are read; selecting rows 2 and 5 passes the seqs of
		// those two rows and nothing about rows 3 and 4.
		int[] rows=listSL.getSelectedRows();
		if(rows.length==0){
			WinUtil.showMessage(this,"請在列表選取月份");
			return;
		}
		// rows are in date order, so the first and last selected rows give the period
		int start_acm_seq=ArrayUtil.getInt("ac_month_seq",rows[0],g_List);
		int end_acm_seq=ArrayUtil.getInt("ac_month_seq",rows[rows.length-1],g_List);
		if(evt.getSource()==trialB) new TrialBalanceDialog(this,start_acm_seq,end_acm_seq);
		else if(evt.getSource()==balanceB) new BalanceSheetDialog(this,start_acm_seq,end_acm_seq);
		else new IncomeStatementDialog(this,start_acm_seq,end_acm_seq);
	}

	private void onSelect(){
		int selrow=listSL.getSelectedRow();
		// Skips the case of no selection and any row index that g_List does not hold.
		if(selrow==-1 || selrow>=g_List.size()) return;
		// a month of no year close clears the name and lock for a new one
		AccountYear year=new AccountYear(ArrayUtil.getInt("ac_year_seq",selrow,g_List));
		// A month with no year close builds AccountYear(-1), which finds no row, so the name
		// becomes "" and the lock box is cleared because "" is not "Y".
		year_nameTF.setText(year.getName());
		// For a month with no year close, plrNV keeps whatever account was chosen last.
		if(year.getAc_year_seq()!=-1) plrNV.setItemSelected(year.getPlr_ac_seq());
		lockCB.setSelected(year.getLock().equals("Y"));
	}

	/**
	 * Closes the year over the selected months, or changes the year they belong to.
	 */
	private void onClose(ActionEvent evt){
		int[] rows=listSL.getSelectedRows();
		// With nothing selected, first and last are -1, the loop below never runs, and the first
		// validation rule reports the missing selection.
		int first=rows.length==0?-1:rows[0];
		int last=rows.length==0?-1:rows[rows.length-1];
		// the months between may belong to one year close only, which is then changed
		int ac_year_seq=-1;
		boolean one_year=true;
		// Every row from first to last is checked, selected or not; year seqs [-1,7,7] give
		// ac_year_seq 7 with one_year true, while [7,-1,9] set one_year false when 9 is reached.
		for(int i=first;i<=last && i!=-1;i++){
			int seq=ArrayUtil.getInt("ac_year_seq",i,g_List);
			if(seq!=-1 && ac_year_seq!=-1 && seq!=ac_year_seq) one_year=false;
			if(seq!=-1) ac_year_seq=seq;
		}
		Validation v=new Validation();
		v.add(rows.length>0,"請在列表選取年結的月份","RT");
		v.add(one_year,"選取的月份屬於不同的年結","RT");
		v.add(year_nameTF.getText(),"年結名稱","R");
		v.add(plrNV.getSelectedIntValue(),"損益帳戶","CBNVIR");
		if(!v.isValid()) return;

		// The waiting dialog stays open through the close and the lock write, and it is disposed
		// only after both finish.
		JDialog wait_dialog=WinUtil.getWaitingDialog(this,"資料處理中, 請等候...",0.5);
		if(ac_year_seq==-1){
			// The period runs from the first row's START_DATE to the last row's END_DATE, and
			// AccountYear.close then assigns every month inside those dates, including unselected
			// months between them.
			ac_year_seq=AccountYear.insert(year_nameTF.getText(),ArrayUtil.getTimestamp("START_DATE",first,g_List),
				ArrayUtil.getTimestamp("END_DATE",last,g_List),ArrayUtil.getInt("AC_MONTH_SEQ",last,g_List),plrNV.getSelectedIntValue());
		}
		else{
			AccountYear.update(ac_year_seq,year_nameTF.getText(),ArrayUtil.getTimestamp("START_DATE",first,g_List),
				ArrayUtil.getTimestamp("END_DATE",last,g_List),ArrayUtil.getInt("AC_MONTH_SEQ",last,g_List),plrNV.getSelectedIntValue());
		}
		// The lock is written in its own call after the close has been committed, for both a new
		// year and an existing one.
		AccountYear.setLock(ac_year_seq,lockCB.isSelected()?"Y":"N");
		wait_dialog.dispose();
		// Reloads the list so that the year_name and lock columns show the result.
		onSearch(null);
	}
}
