package account;

import database.DBConn;
import database.DBUtil;

import java.sql.Timestamp;
import java.util.ArrayList;

import util.ArrayUtil;
import util.TimeUtil;

/**
 * A posted month (table ac_month). Posting copies the month's voucher lines into ac_ledger and
 * writes each account's totals into ac_balance.
 */
public class AccountMonth {
	private int g_Ac_month_seq=-1;
	private Timestamp g_Start_date=null;
	private Timestamp g_End_date=null;
	private int g_Ac_year_seq=-1;	// -1 = not in a year close

	public AccountMonth(int ac_month_seq){
		g_Ac_month_seq=ac_month_seq;
		ArrayList r=DBUtil.run("select start_date,end_date,ac_year_seq from ac_month where ac_month_seq=?",ac_month_seq);
		if(!r.isEmpty()){
			g_Start_date=ArrayUtil.getTimestamp("START_DATE",0,r);
			g_End_date=ArrayUtil.getTimestamp("END_DATE",0,r);
			g_Ac_year_seq=ArrayUtil.getInt("AC_YEAR_SEQ",0,r);
		}
	}

	public int getAc_month_seq(){ return g_Ac_month_seq; }
	public Timestamp getStart_date(){ return g_Start_date; }
	public Timestamp getEnd_date(){ return g_End_date; }
	public int getAc_year_seq(){ return g_Ac_year_seq; }
	public void setStart_date(Timestamp start_date){ g_Start_date=start_date; }
	public void setEnd_date(Timestamp end_date){ g_End_date=end_date; }

	/**
	 * The day after the last posted month. Before the first posting: the month of the earliest
	 * voucher, or the current month when there is none.
	 */
	public static Timestamp getNextMonthStartDate(){
		ArrayList r=DBUtil.run("select max(end_date) as end_date from ac_month");
		Timestamp last_end=r.isEmpty()?null:ArrayUtil.getTimestamp("END_DATE",0,r);
		if(last_end!=null) return TimeUtil.adjustDate(last_end,1);
		r=DBUtil.run("select min(date) as date from ac_ledger_vw");
		Timestamp first=r.isEmpty()?null:ArrayUtil.getTimestamp("DATE",0,r);
		return TimeUtil.getMonthStartDay(first!=null?first:TimeUtil.getCurrentDate());
	}

	/**
	 * All posted months, earliest first, with the name and lock of their year close.
	 */
	public static ArrayList getAllMonths(){
		return DBUtil.run("select acm.ac_month_seq,acm.start_date,acm.end_date,acm.ac_year_seq,acy.name as year_name,acy.lock"
			+" from ac_month acm left join ac_year acy on acm.ac_year_seq=acy.ac_year_seq order by acm.start_date");
	}

	/**
	 * Posts a new month. Returns its ac_month_seq, or -1 on failure.
	 */
	public static int insert(Timestamp start_date,Timestamp end_date){
		DBConn conn=new DBConn();
		int ac_month_seq=DBUtil.getNextValueFor("ac_month_seq",conn);
		DBUtil.run("insert into ac_month(ac_month_seq,start_date,end_date)values(?,?,?)",
			new Object[]{new Integer(ac_month_seq),start_date,end_date},conn);
		post(ac_month_seq,start_date,end_date,conn);
		conn.commit();
		return conn.isSuccessful()?ac_month_seq:-1;
	}

	/**
	 * Reposts a month: its ledger lines and balances are replaced by the current vouchers.
	 */
	public static boolean update(int ac_month_seq){
		AccountMonth month=new AccountMonth(ac_month_seq);
		DBConn conn=new DBConn();
		post(ac_month_seq,month.getStart_date(),month.getEnd_date(),conn);
		conn.commit();
		return conn.isSuccessful();
	}

	private static void post(int ac_month_seq,Timestamp start_date,Timestamp end_date,DBConn conn){
		AccountLedger.update(ac_month_seq,start_date,end_date,conn);
		Integer seq=new Integer(ac_month_seq);
		DBUtil.run("delete from ac_balance where ac_month_seq=?",new Object[]{seq},conn);
		DBUtil.run("insert into ac_balance(ac_month_seq,ac_seq,debit,credit,adj_debit,adj_credit)"
			+" select ?,ac_seq,coalesce(sum(debit),0),coalesce(sum(credit),0),0,0 from ac_ledger where ac_month_seq=? group by ac_seq",
			new Object[]{seq,seq},conn);
	}
}
