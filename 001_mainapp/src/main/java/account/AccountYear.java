package account;

import database.DBConn;
import database.DBUtil;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;

import util.Arith;
import util.ArrayUtil;

/**
 * A year close (table ac_year) over posted months. Closing moves the year's revenue and expense
 * balances into the profit and loss account, as adj_debit/adj_credit of the last month's
 * ac_balance rows. A locked year cannot be posted.
 */
public class AccountYear {
	private int g_Ac_year_seq=-1;
	private String g_Name="";
	private int g_Plr_ac_seq=-1;
	private String g_Lock="";

	public AccountYear(int ac_year_seq){
		g_Ac_year_seq=ac_year_seq;
		ArrayList r=DBUtil.run("select name,plr_ac_seq,lock from ac_year where ac_year_seq=?",ac_year_seq);
		if(!r.isEmpty()){
			g_Name=ArrayUtil.getString("NAME",0,r);
			g_Plr_ac_seq=ArrayUtil.getInt("PLR_AC_SEQ",0,r);
			g_Lock=ArrayUtil.getString("LOCK",0,r);
		}
	}

	public int getAc_year_seq(){ return g_Ac_year_seq; }
	public String getName(){ return g_Name; }
	public int getPlr_ac_seq(){ return g_Plr_ac_seq; }
	public String getLock(){ return g_Lock; }

	/**
	 * The months of the year, earliest first.
	 */
	public static ArrayList getYearInfo(int ac_year_seq){
		return DBUtil.run("select ac_month_seq,start_date,end_date from ac_month where ac_year_seq=? order by start_date",ac_year_seq);
	}

	/**
	 * Makes a year close over the posted months from start_date to end_date. Returns its
	 * ac_year_seq, or -1 on failure.
	 */
	public static int insert(String name,Timestamp start_date,Timestamp end_date,int last_ac_month_seq,int plr_ac_seq){
		DBConn conn=new DBConn();
		int ac_year_seq=DBUtil.getNextValueFor("ac_year_seq",conn);
		DBUtil.run("insert into ac_year(ac_year_seq,lock)values(?,?)",new Object[]{new Integer(ac_year_seq),"N"},conn);
		close(ac_year_seq,name,start_date,end_date,last_ac_month_seq,plr_ac_seq,conn);
		conn.commit();
		return conn.isSuccessful()?ac_year_seq:-1;
	}

	/**
	 * Runs the year close again over the given months (after a repost or a change of the year).
	 */
	public static boolean update(int ac_year_seq,String name,Timestamp start_date,Timestamp end_date,int last_ac_month_seq,int plr_ac_seq){
		DBConn conn=new DBConn();
		close(ac_year_seq,name,start_date,end_date,last_ac_month_seq,plr_ac_seq,conn);
		conn.commit();
		return conn.isSuccessful();
	}

	public static void setLock(int ac_year_seq,String lock){
		DBUtil.run("update ac_year set lock=? where ac_year_seq=?",new Object[]{lock,new Integer(ac_year_seq)});
	}

	private static void close(int ac_year_seq,String name,Timestamp start_date,Timestamp end_date,int last_ac_month_seq,int plr_ac_seq,DBConn conn){
		Integer year=new Integer(ac_year_seq);
		Integer last=new Integer(last_ac_month_seq);
		DBUtil.run("update ac_year set name=?,start_date=?,end_date=?,ac_month_seq=?,plr_ac_seq=? where ac_year_seq=?",
			new Object[]{name,start_date,end_date,last,new Integer(plr_ac_seq),year},conn);
		// the old adjustments and months of the year are released, then the months are taken again
		DBUtil.run("update ac_balance set adj_debit=0,adj_credit=0 where ac_month_seq in (select ac_month_seq from ac_month where ac_year_seq=?)",
			new Object[]{year},conn);
		DBUtil.run("update ac_month set ac_year_seq=null where ac_year_seq=?",new Object[]{year},conn);
		DBUtil.run("update ac_month set ac_year_seq=? where start_date>=? and end_date<=?",new Object[]{year,start_date,end_date},conn);

		// revenue and expense balances of the year, debit - credit
		ArrayList bals=DBUtil.run("select acb.ac_seq,sum(acb.debit-acb.credit) as balance from ac_balance acb,ac_month acm,ac_master am"
			+" where acb.ac_month_seq=acm.ac_month_seq and acb.ac_seq=am.ac_seq and acm.ac_year_seq=? and am.type in (?,?)"
			+" group by acb.ac_seq",new Object[]{year,"R","E"},conn);
		double total=0d;
		for(int i=0;i<bals.size();i++){
			double bal=ArrayUtil.getDouble("BALANCE",i,bals);
			total=Arith.add(total,bal);
			// a debit balance is cleared by a credit adjustment and the other way round
			setAdjustment(last_ac_month_seq,ArrayUtil.getInt("AC_SEQ",i,bals),Arith.mul(-1,bal),conn);
		}
		setAdjustment(last_ac_month_seq,plr_ac_seq,total,conn);
	}

	// adds amount (debit positive, credit negative) to the adjustment of one balance row
	private static void setAdjustment(int ac_month_seq,int ac_seq,double amount,DBConn conn){
		Integer month=new Integer(ac_month_seq);
		Integer ac=new Integer(ac_seq);
		if(DBUtil.run("select 'x' as x from ac_balance where ac_month_seq=? and ac_seq=?",new Object[]{month,ac},conn).isEmpty()){
			DBUtil.run("insert into ac_balance(ac_month_seq,ac_seq,debit,credit,adj_debit,adj_credit)values(?,?,0,0,0,0)",new Object[]{month,ac},conn);
		}
		BigDecimal debit=BigDecimal.valueOf(amount>0?amount:0d);
		BigDecimal credit=BigDecimal.valueOf(amount<0?-amount:0d);
		DBUtil.run("update ac_balance set adj_debit=adj_debit+?,adj_credit=adj_credit+? where ac_month_seq=? and ac_seq=?",
			new Object[]{debit,credit,month,ac},conn);
	}
}
