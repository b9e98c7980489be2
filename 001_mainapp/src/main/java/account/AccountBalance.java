package account;

import database.DBUtil;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Account balances from the posted months (ac_balance), one row per account with AC_SEQ and
 * BALANCE (debit - credit).
 */
public class AccountBalance {

	/**
	 * Balances of the months that end on or before as_of, year-close adjustments included.
	 */
	public static ArrayList getBfBalances(Timestamp as_of,ArrayList ac_seqs){
		String sql="select acb.ac_seq,sum(acb.debit+acb.adj_debit-acb.credit-acb.adj_credit) as balance from ac_balance acb,ac_month acm"
			+" where acb.ac_month_seq=acm.ac_month_seq and acm.end_date<=? and acb.ac_seq in"+DBUtil.getSQLInValues(ac_seqs)
			+" group by acb.ac_seq";
		return DBUtil.run(sql,as_of);
	}

	/**
	 * Balances of the months whose end date is from start_end_date to end_end_date, without the
	 * year-close adjustments, so that a closed year still shows its revenue and expenses.
	 */
	public static ArrayList getPeriodBalances(Timestamp start_end_date,Timestamp end_end_date,ArrayList ac_seqs){
		String sql="select acb.ac_seq,sum(acb.debit-acb.credit) as balance from ac_balance acb,ac_month acm"
			+" where acb.ac_month_seq=acm.ac_month_seq and acm.end_date>=? and acm.end_date<=? and acb.ac_seq in"+DBUtil.getSQLInValues(ac_seqs)
			+" group by acb.ac_seq";
		return DBUtil.run(sql,new Object[]{start_end_date,end_end_date});
	}
}
