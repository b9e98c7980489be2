/*
 * Builds an Excel ledger listing for leaf accounts (is_parent='N') chosen by an id range or a
 * comma-separated id list. For each account it prints its ledger entries within the date window,
 * then debit and credit totals, the brought-forward, item and cumulative balances. The constructor
 * calls getData first, which fills g_Accounts and g_Items and adds BF_DEBIT and BF_CREDIT values
 * to every account row. The totals are sheet formulas that point at row numbers the constructor
 * tracks as it writes. Posted mode reads ac_ledger and monthly balances, while unposted mode reads
 * ac_ledger_vw only.
 */
package account;

import database.DBUtil;
import database.SQLWhereClause;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.StringTokenizer;

import printout.xls.ExcelCellFormat;
import printout.xls.ExcelFormat;
import printout.xls.ExcelFormula;
import printout.xls.ExcelPrintout;

import system.Config;

import util.Arith;
import util.ArrayUtil;
import util.TimeUtil;

//分類帳列表–顯示期間內有異動的分類帳科目。
public class AccountActivityReport
{
	/**
	 * Cell format applied to the account id and name cells.
	 */
	public ExcelCellFormat WF = new ExcelCellFormat(ExcelCellFormat.STRING, ExcelFormat.WF);
	/**
	 * Account rows with AC_SEQ, ID and NAME ordered by id; getData adds BF_DEBIT and BF_CREDIT to
	 * each.
	 */
	private ArrayList g_Accounts;
	/**
	 * Ledger rows for all selected accounts in the window, ordered by ac_seq, date and id.
	 */
	private ArrayList g_Items;

	public AccountActivityReport(String start_ac_id, String end_ac_id, String ac_ids, Timestamp start_date, Timestamp end_date, boolean posted, boolean show_no_trans)
	{
		// Must run before anything else here, since the header reads g_Accounts.size() and the
		// loop reads the brought-forward columns.
		getData(start_ac_id, end_ac_id, ac_ids, start_date, end_date, posted);

		//product printout
		ExcelPrintout printout = new ExcelPrintout(ExcelFormat.PA4, new int[]{22, 25, 83, 25, 25});

		// The account count includes accounts later skipped for having no items when show_no_trans
		// is false.
		printout.addHeader
		(
			Config.getS(Config.companyName),
			"分類帳列表",
			new String[]
			{
				"帳戶編號: " + (ac_ids.equals("") ? "全部" : ac_ids),
				"帳戶總數: " + g_Accounts.size(),
				"日期: " + TimeUtil.getStringByDate(start_date) + " 至 " + TimeUtil.getStringByDate(end_date),
				"資料來源: " + (posted ? "過帳後資料" : "原始資料"),
			}
		);
		//column header
		int row = printout.getRowNumAfterHeader();
		printout.addCell(0, row, "日期", printout.TL);
		printout.addCell(1, row, "文件編號", printout.TL);
		printout.addCell(2, row, "摘要", printout.TL);
		printout.addCell(3, row, "借方(" + Config.getS(Config.currencyCode) + ")", printout.TR);
		printout.addCell(4, row, "貸方(" + Config.getS(Config.currencyCode) + ")", printout.TR);

		//print account one by one
		for (int i = 0; i < g_Accounts.size(); i++)
		{
			int ac_seq = ArrayUtil.getInt("AC_SEQ", i, g_Accounts);
			String ac_id = ArrayUtil.getString("ID", i, g_Accounts);
			String name = ArrayUtil.getString("NAME", i, g_Accounts);
			double bf_debit = ArrayUtil.getDouble("BF_DEBIT", i, g_Accounts);
			double bf_credit = ArrayUtil.getDouble("BF_CREDIT", i, g_Accounts);

			// Picks this account's entries out of g_Items by matching AC_SEQ.
			ArrayList items = ArrayUtil.getGroupItems(g_Items, "AC_SEQ", new Integer(ac_seq));

			//hide if no items
			if (items.isEmpty() && !show_no_trans)
			{
				continue;
			}

			//account id and name
			row++;
			printout.addCell(0, row, "帳戶編號:");
			printout.addCell(1, row, ac_id + " " + name, WF);

			//items
			for (int j = 0; j < items.size(); j++)
			{
				String doc_id = ArrayUtil.getString("ID", j, items);
				Timestamp date = ArrayUtil.getTimestamp("DATE", j, items);
				String remark = ArrayUtil.getString("REMARK", j, items);
				String cheque_no = ArrayUtil.getString("CHEQUE_NO", j, items);
				double debit = ArrayUtil.getDouble("DEBIT", j, items);
				double credit = ArrayUtil.getDouble("CREDIT", j, items);

				row++;
				printout.addCell(0, row, date);
				printout.addCell(1, row, doc_id);
				printout.addCell(2, row, remark + (cheque_no.equals("") ? "" : " 支票#:" + cheque_no));
				//debit and credit amount
				if (debit != 0)
				{
					printout.addCell(3, row, debit);
				}
				if (credit != 0)
				{
					printout.addCell(4, row, credit);
				}
			}

			//total of items
			int first_item_row = items.isEmpty() ? row : row - items.size() + 1;
			int last_item_row = row;
			row++;
			int item_total_row = row;
			printout.addCell(2, row, "總額:", printout.AR);
			printout.addCell(3, row, ExcelFormula.sumOf(3, first_item_row, 3, last_item_row), printout.BTBD);
			printout.addCell(4, row, ExcelFormula.sumOf(4, first_item_row, 4, last_item_row), printout.BTBD);

			//account, info. of bring forward and item balance
			row++;
			printout.addCell(1, row, ac_id + " " + name, WF);

			//bring forward balance
			row++;
			int bf_row = row;
			printout.addCell(0, row, "承上結餘:", printout.AR);
			// Brought-forward balance is written as a fixed number, debit minus credit, e.g. 500 -
			// 200 = 300.
			printout.addCell(1, row, Arith.sub(bf_debit, bf_credit), printout.FORMAT_DOUBLE);

			//items balance
			row++;
			int item_bal_row = row;
			printout.addCell(0, row, "項目結餘:", printout.AR);
			// Item balance is a formula: this account's debit total minus its credit total from
			// item_total_row.
			printout.addCell(1, row, ExcelFormula.sub(3, item_total_row, 4, item_total_row), printout.FORMAT_DOUBLE);
			printout.addCell(2, row, "項目總項:", printout.AR);
			printout.addCell(3, row, String.valueOf(items.size()));

			//cumulative balance
			row++;
			printout.addCell(0, row, "累積結餘:", printout.AR);
			// Cumulative balance adds the brought-forward and item-balance cells, e.g. 300 + 150 =
			// 450.
			printout.addCell(1, row, ExcelFormula.add(1, bf_row, 1, item_bal_row), printout.BTBD);

			// Leaves one blank row before the next account.
			row += 2;
		}

		//print
		printout.genPrintout();
	}

	private void getData(String start_ac_id, String end_ac_id, String ac_ids, Timestamp start_date, Timestamp end_date, boolean posted)
	{
		//get accounts
		g_Accounts = getAccounts(start_ac_id, end_ac_id, ac_ids);
		// These sequence numbers feed the IN lists of every query below.
		ArrayList ac_seqs = ArrayUtil.getCol(g_Accounts, "AC_SEQ");

		//get items
		g_Items = getItems(ac_seqs, start_date, end_date, posted);

		if (posted) //for posted items
		{
			//get balance before start month
			ArrayList b4_month_balances = getBalanceBeforeStartMonth(ac_seqs, start_date);
			//get sum of balance from start month to start date
			ArrayList b4_start_date_balances = getSumOfStartMonthToStartDate(ac_seqs, start_date);

			//assign bring forward amount
			for (int i = 0; i < g_Accounts.size(); i++)
			{
				int ac_seq = ArrayUtil.getInt("AC_SEQ", i, g_Accounts);
				double bf_debit = 0, bf_credit = 0;

				// An account missing from a result set contributes 0 from that set.
				int k = ArrayUtil.indexOf("AC_SEQ", new Integer(ac_seq), b4_month_balances);
				if (k != -1)
				{
					bf_debit = Arith.add(bf_debit, ArrayUtil.getDouble("DEBIT", k, b4_month_balances));
					bf_credit = Arith.add(bf_credit, ArrayUtil.getDouble("CREDIT", k, b4_month_balances));
				}

				// Adds entries dated from the start of the start month up to the start date on top
				// of the balances of earlier months.
				k = ArrayUtil.indexOf("AC_SEQ", new Integer(ac_seq), b4_start_date_balances);
				if (k != -1)
				{
					bf_debit = Arith.add(bf_debit, ArrayUtil.getDouble("DEBIT", k, b4_start_date_balances));
					bf_credit = Arith.add(bf_credit, ArrayUtil.getDouble("CREDIT", k, b4_start_date_balances));
				}
				ArrayUtil.setDouble("BF_DEBIT", bf_debit, i, g_Accounts);
				ArrayUtil.setDouble("BF_CREDIT", bf_credit, i, g_Accounts);
			}
		}
		else //for not posted items
		{
			//get bring forwards for not posted
			ArrayList bring_forwards = getBringForwards(ac_seqs, start_date);

			//assign bring forward amount
			for (int i = 0; i < g_Accounts.size(); i++)
			{
				int ac_seq = ArrayUtil.getInt("AC_SEQ", i, g_Accounts);
				double bf_debit = 0, bf_credit = 0;

				int k = ArrayUtil.indexOf("AC_SEQ", new Integer(ac_seq), bring_forwards);
				if (k != -1)
				{
					bf_debit = Arith.add(bf_debit, ArrayUtil.getDouble("DEBIT", k, bring_forwards));
					bf_credit = Arith.add(bf_credit, ArrayUtil.getDouble("CREDIT", k, bring_forwards));
				}
				ArrayUtil.setDouble("BF_DEBIT", bf_debit, i, g_Accounts);
				ArrayUtil.setDouble("BF_CREDIT", bf_credit, i, g_Accounts);
			}
		}
	}

	private static ArrayList getAccounts(String start_ac_id, String end_ac_id, String ac_ids)
	{
		//add id into array list if input is separated by ","
		ArrayList separate_ac_ids = new ArrayList();
		// An empty ac_ids leaves only the passed range. "1001,1005" adds "id in (...)" while
		// keeping the range ends as given. "1001" with no comma becomes both range ends, so only
		// id 1001 matches.
		if (!ac_ids.equals(""))
		{
			if (ac_ids.indexOf(",") >= 0)
			{
				StringTokenizer st = new StringTokenizer(ac_ids, ",");
				while (st.hasMoreTokens())
				{
					separate_ac_ids.add(st.nextToken());
				}
			}
			else //single account id
			{
				start_ac_id = ac_ids;
				end_ac_id = ac_ids;
			}
		}

		// Each end of the range is a condition of its own, left out when empty, so a range open
		// at one end keeps its other end.
		SQLWhereClause range = new SQLWhereClause("and", new String[]{"id>=?", "id<=?"}, new Object[]{start_ac_id, end_ac_id});

		//get account by starting id, ending id and special ids
		String sql =
			"select ac_seq,id,name from ac_master" +
			" where is_parent='N'" +
			//id range, bound as parameters
			range.getConds() +
			//special ids
			(separate_ac_ids.isEmpty() ? "" : " and id in" + DBUtil.getSQLInValues(separate_ac_ids)) +
			" order by id";
		// Binds the range values that SQLWhereClause kept for the conditions it emitted.
		return DBUtil.run(sql, range.getPrepValues());
	}

	/**
	 * Posted mode reads ac_ledger and unposted mode reads ac_ledger_vw.
	 */
	private static ArrayList getItems(ArrayList ac_seqs, Timestamp start_date, Timestamp end_date, boolean posted)
	{
		String sql =
			"select ac_seq,date,id,debit,credit,cheque_no,remark from" + (posted ? " ac_ledger" : " ac_ledger_vw") +
			" where" +
			" date>=?" +
			" and date<?" +
			" and ac_seq in" + DBUtil.getSQLInValues(ac_seqs) +
			" order by ac_seq,date,id";
		//add one day to the end date, as the end date is date only(with 00:00:00)
		return DBUtil.run(sql, new Object[]{start_date, TimeUtil.adjustDate(end_date, 1)});
	}

	private static ArrayList getBalanceBeforeStartMonth(ArrayList ac_seqs, Timestamp start_date)
	{
		// Sums debit plus adj_debit and credit plus adj_credit over every month whose end_date is
		// before the start date. For a start of March 15 that covers February and earlier.
		String sql = "select acb.ac_seq as ac_seq,sum(acb.debit+acb.adj_debit) as debit,sum(acb.credit+acb.adj_credit) as credit from ac_balance acb,ac_month acm where acb.ac_month_seq=acm.ac_month_seq and acm.end_date<? and acb.ac_seq in" + DBUtil.getSQLInValues(ac_seqs) + " group by acb.ac_seq";
		return DBUtil.run(sql, start_date);
	}

	private static ArrayList getSumOfStartMonthToStartDate(ArrayList ac_seqs, Timestamp start_date)
	{
		// Adds the posted ledger from the start date's month start up to the day before it. For
		// March 15 that is March 1 to March 14.
		String sql = "select ac_seq,sum(debit) as debit,sum(credit) as credit from ac_ledger where date>=? and date<? and ac_seq in" + DBUtil.getSQLInValues(ac_seqs) + " group by ac_seq";
		return DBUtil.run(sql, new Object[]{TimeUtil.getMonthStartDay(start_date), start_date});
	}

	private static ArrayList getBringForwards(ArrayList ac_seqs, Timestamp start_date)
	{
		// Unposted brought-forward sums every view entry dated before the start date in one step.
		String sql = "select ac_seq,sum(debit) as debit,sum(credit) as credit from ac_ledger_vw where date<? and ac_seq in" + DBUtil.getSQLInValues(ac_seqs) + " group by ac_seq";
		return DBUtil.run(sql, start_date);
	}
}
