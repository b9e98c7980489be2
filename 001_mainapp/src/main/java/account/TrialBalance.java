/*
 * Builds a trial-balance spreadsheet for a range of account months, doing all the work inside the
 * constructor. It loads every account plus the brought-forward and period balances keyed by
 * AC_SEQ, and writes a column header row. It then walks the account tree recursively from the root
 * accounts. printGroupAccounts prints each account on its own row, rolls each child's balances
 * into a one-row totals list owned by its parent, and adds leaf balances to the four instance-wide
 * grand totals, which fill the last row before genPrintout finishes the output.
 */
package account;

import java.math.BigDecimal;
import java.util.ArrayList;

import printout.xls.ExcelFormat;
import printout.xls.ExcelPrintout;

import system.Config;

import util.Arith;
import util.ArrayListCreator;
import util.ArrayUtil;
import util.TimeUtil;

public class TrialBalance {
	private ArrayList g_Accounts = null;
	private ExcelPrintout g_Printout = null;
	private ArrayList g_Bf_balances = null;
	private ArrayList g_Period_balances = null;
	/**
	 * Current output row, shared by every print method; it is advanced before each write and
	 * stepped back when a row is suppressed.
	 */
	private int g_Row = 0;
	private boolean g_Show_group_total = false;
	private boolean g_Show_zero_ac = false;
	private double g_Ttl_bf_debit = 0d;		// 承上借方
	private double g_Ttl_bf_credit = 0d;	// 承上貸方
	private double g_Ttl_month_debit = 0d;	// 本月借方
	private double g_Ttl_month_credit = 0d;	// 本月貸方
	private static final String INDENT = "  ";	// 縮排字串

	
	/**
	 * The whole report is produced as a side effect of construction; the class exposes no other
	 * public method.
	 */
	public TrialBalance(int start_acm_seq, int end_acm_seq, boolean show_group_total, boolean show_zero_ac) {
		g_Show_group_total = show_group_total;
		g_Show_zero_ac = show_zero_ac;
		AccountMonth start_month = new AccountMonth(start_acm_seq);
		AccountMonth end_month = new AccountMonth(end_acm_seq);
		
		// a. 取得帳戶清單
		g_Accounts = Account.getAllAccounts();
		// The AC_SEQ list limits both balance queries to the accounts just loaded.
		ArrayList ac_seqs = ArrayUtil.getCol(g_Accounts, "AC_SEQ"); 
		
		// b. 取出全部帳戶的承上收支餘額 (看起始日期往前一天)
		g_Bf_balances = AccountBalance.getBfBalances(TimeUtil.adjustDate(start_month.getStart_date(), -1), ac_seqs);
		
		// c. 取出全部帳戶的本月收支餘額
		g_Period_balances = AccountBalance.getPeriodBalances(start_month.getEnd_date(), end_month.getEnd_date(), ac_seqs);
		
		// d. 組合清單輸出表
		g_Printout = new ExcelPrintout(ExcelFormat.PA4, new int[] {42, 24, 24, 22, 22, 24, 24});
		g_Printout.addHeader(Config.getS(Config.companyName), "試算表", 
				new String[] {
					"時期: " + TimeUtil.getStringByDate(start_month.getStart_date()) + " - " + TimeUtil.getStringByDate(end_month.getEnd_date()),
					"帳戶總數: " + g_Accounts.size()
				});
		// Column headers go on the first row after the report header; data rows follow below it.
		g_Row = g_Printout.getRowNumAfterHeader();	// 取得表頭結束後的行號
		g_Printout.addCell(0, g_Row, "帳戶", g_Printout.TL);
		g_Printout.addCell(1, g_Row, "承上借方(" + Config.getS(Config.currencyCode) + ")", g_Printout.TR);
		g_Printout.addCell(2, g_Row, "承上貸方(" + Config.getS(Config.currencyCode) + ")", g_Printout.TR);
		g_Printout.addCell(3, g_Row, "本期借方(" + Config.getS(Config.currencyCode) + ")", g_Printout.TR);
		g_Printout.addCell(4, g_Row, "本期貸方(" + Config.getS(Config.currencyCode) + ")", g_Printout.TR);
		g_Printout.addCell(5, g_Row, "累積借方(" + Config.getS(Config.currencyCode) + ")", g_Printout.TR);
		g_Printout.addCell(6, g_Row, "累積貸方(" + Config.getS(Config.currencyCode) + ")", g_Printout.TR);
		
		// e. 印出第 0 層帳戶
		printTypeAccounts(g_Accounts);
		
		// f. 印出總計
		double ttl_all_debit = Arith.add(g_Ttl_bf_debit, g_Ttl_month_debit);
		// Cumulative columns are brought-forward plus period, e.g. 1000 + 250 gives 1250 in the
		// cumulative debit cell.
		double ttl_all_credit = Arith.add(g_Ttl_bf_credit, g_Ttl_month_credit);
		g_Row++;
		g_Printout.addCell(0, g_Row, "總額(" + Config.getS(Config.currencyCode) + ")", g_Printout.AR);
		g_Printout.addCell(1, g_Row, g_Ttl_bf_debit, g_Printout.BTBD);
		g_Printout.addCell(2, g_Row, g_Ttl_bf_credit, g_Printout.BTBD);
		g_Printout.addCell(3, g_Row, g_Ttl_month_debit, g_Printout.BTBD);
		g_Printout.addCell(4, g_Row, g_Ttl_month_credit, g_Printout.BTBD);
		g_Printout.addCell(5, g_Row, ttl_all_debit, g_Printout.BTBD);
		g_Printout.addCell(6, g_Row, ttl_all_credit, g_Printout.BTBD);
		
		// g. 結束 Excel 檔
		g_Printout.genPrintout();
	}
	
	// 印出同一個層數的帳戶
	// type_acs : 同類的帳戶 (資產、負債、收入、費用),
	private void printTypeAccounts(ArrayList type_acs) {
		// a. 取出第 0 層的項目
		ArrayList first_level_acs = ArrayUtil.getGroupItems(type_acs, "PARENT_AC_SEQ", new Integer(-1));
		// b. 開始遍覽第 0 層
		g_Row++;
		ArrayList self_totals = getNewEmptyTotals();	// 本層的累計在此
		// Recursion starts at level 0, so root accounts get no indent.
		printGroupAccounts(0, first_level_acs, self_totals);
	}
	
	// 印出傳入的帳戶群組 :
	// level : 目前層級
	// group_acs   : 同群組的帳戶 
	// parent_totals : 上一層的累計存金額, 當開始遍覽本層時，會把本層的總計金額  
	//                 再加回上層的累計金額
	private void printGroupAccounts(int level, ArrayList group_acs, ArrayList parent_totals) {
		for (int i = 0; i < group_acs.size(); i++) {
			int ac_seq = ArrayUtil.getInt("AC_SEQ", i, group_acs);
			String is_parent = ArrayUtil.getString("IS_PARENT", i, group_acs);
			String id = ArrayUtil.getString("ID", i, group_acs);
			String name = ArrayUtil.getString("NAME", i, group_acs);
			String id_name = getIndent(level) + id + " " + name;
			boolean is_debit = isDebit(ArrayUtil.getString("TYPE", i, group_acs));	// 帳戶類別為資產與費用時，印在借方欄
			g_Row++;
			// The row is reserved before any recursion, so child rows print beneath it while the
			// parent's cells are filled in afterwards at this saved position.
			int row = g_Row;	// 資料列印的位置在此
			double bf_bal = 0d;		// 承上餘額
			double month_bal = 0d;	// 本月餘額
			double all_bal = 0d;	// 總計餘額
			
			// 若 is_parent = N, 則取出此帳戶的收支餘額
			// 否則取出此帳戶下的所有帳戶清單，對之進行繞圈子
			if (is_parent.equals("N")) {
				// 承上金額
				int k = ArrayUtil.indexOf("AC_SEQ", new Integer(ac_seq), g_Bf_balances);
				// An account with no balance record counts as zero.
				bf_bal = (k != -1 ? ArrayUtil.getDouble("BALANCE", k, g_Bf_balances) : 0d);
				// 本月金額
				k = ArrayUtil.indexOf("AC_SEQ", new Integer(ac_seq), g_Period_balances);
				month_bal = (k != -1 ? ArrayUtil.getDouble("BALANCE", k, g_Period_balances) : 0d);
				all_bal = Arith.add(bf_bal, month_bal);	// 本月+承上
				// 存入累計存
				if (is_debit) {
					// Only leaf accounts feed the grand totals; group rows only roll up their
					// children, so no amount is counted twice.
					g_Ttl_bf_debit = Arith.add(g_Ttl_bf_debit, bf_bal);
					g_Ttl_month_debit = Arith.add(g_Ttl_month_debit, month_bal);
				} else {	// 貸方
					// Credit balances are subtracted, so a balance of -500 adds 500 to the credit
					// total, matching the negated figure printed in the credit column.
					g_Ttl_bf_credit = Arith.sub(g_Ttl_bf_credit, bf_bal);
					g_Ttl_month_credit = Arith.sub(g_Ttl_month_credit, month_bal);
				}
			} else {
				// a. 先取出下一層的帳戶清單
				ArrayList next_level_acs = ArrayUtil.getGroupItems(g_Accounts, "PARENT_AC_SEQ", new Integer(ac_seq));
				// b. 開始遍覽下一層
				ArrayList self_totals = getNewEmptyTotals();	// 本層的累計在此.
				// The child call fills self_totals with the summed balances of every printed
				// descendant.
				printGroupAccounts(level + 1, next_level_acs, self_totals);
				// c. 取得此帳戶的總額 (包含子帳戶)
				bf_bal = ArrayUtil.getDouble("BF_BAL", 0, self_totals);
				month_bal = ArrayUtil.getDouble("MONTH_BAL", 0, self_totals);
				all_bal = Arith.add(bf_bal, month_bal);
			}
			
			// 若餘額都是 0，且不要印出 0 餘額的帳戶，且其後沒有印出子帳戶時，就不印出此行，並把 row 減回去
			if (bf_bal == 0d && month_bal == 0d && !g_Show_zero_ac && g_Row == row) {
				g_Row--;
			} else {
				// 填入項目明細 (名稱與餘額)
				g_Printout.addCell(0, row, id_name);
				// Group rows show only their name unless group totals were requested.
				if (is_parent.equals("N") || g_Show_group_total) {	// 只有在 is_parent=N 或有要印群組總計時，才出明細
					if (is_debit && bf_bal != 0d) g_Printout.addCell(1, row, bf_bal);
					// Credit amounts are negated for display, e.g. a balance of -300 prints as 300
					// in the credit column.
					if (!is_debit && bf_bal != 0d) g_Printout.addCell(2, row, Arith.mul(-1, bf_bal));
					if (is_debit && month_bal != 0d) g_Printout.addCell(3, row, month_bal);
					if (!is_debit && month_bal != 0d) g_Printout.addCell(4, row, Arith.mul(-1, month_bal));
					if (is_debit && all_bal != 0d) g_Printout.addCell(5, row, all_bal);
					if (!is_debit && all_bal != 0d) g_Printout.addCell(6, row, Arith.mul(-1, all_bal));
				}
				// d. 把本層的總計金額再加回上層的 parent_totals 中
				ArrayUtil.addDouble("BF_BAL", bf_bal, 0, parent_totals);
				ArrayUtil.addDouble("MONTH_BAL", month_bal, 0, parent_totals);
			}
		}	// end of for loop
	}
	
	// 取得一個新的空累計 set (1 筆資料)
	private ArrayList getNewEmptyTotals() {
		// Each call returns a fresh one-row list starting at zero, so sibling groups never share a
		// running total.
		ArrayListCreator creator = new ArrayListCreator(new String[] {"bf_bal", "month_bal"});
		creator.add(new Object[] {new BigDecimal(0), new BigDecimal(0)});
		return creator.getArrayList();
	}
	
	// 帳戶類別為資產、費用時，回傳 true，其餘為 false, 代表印在借方位置
	private boolean isDebit(String type) {
		// Types "A" and "E" print on the debit side, and every other type prints on the credit
		// side; a null type throws NullPointerException.
		if (type.equals("A") || type.equals("E")) {
			return true;
		} else {
			return false;
		}
	}
	
	// 取得 level 階層的縮排字串
	private String getIndent(int level) {
		StringBuffer b = new StringBuffer();
		// Each level adds one INDENT, e.g. level 2 gives four spaces.
		for (int i = 0; i < level; i++) {
			b.append(INDENT);
		}
		return b.toString();
	}
}
