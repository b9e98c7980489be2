/*
 * Rebuilds the ledger rows for one accounting month: existing rows stored under that ac_month_seq
 * are deleted, then rows from ac_ledger_vw dated within the period are copied into ac_ledger
 * tagged with the month, both on the caller's connection.
 */
package account;

import database.DBConn;
import database.DBUtil;

import java.sql.Timestamp;

import util.TimeUtil;

public class AccountLedger  {

	public static void update(int ac_month_seq,Timestamp start_date,Timestamp end_date,DBConn conn){
		String sql="insert into ac_ledger( ac_month_seq,ac_doc_seq,ac_item_seq,doc_type,id,date,ac_seq,debit,credit,remark,cheque_no)"
			+" select  ?,ac_doc_seq,ac_item_seq,doc_type,id,date,ac_seq,debit,credit,remark,cheque_no from ac_ledger_vw where date>=? and date<?";
		AccountLedger.delete(ac_month_seq,conn);
		// Because the query uses date<?, the upper bound is end_date passed through adjustDate
		// with 1, not end_date itself.
		DBUtil.run(sql,new Object[]{new Integer(ac_month_seq),
			start_date,TimeUtil.adjustDate(end_date,1)},conn);
	}
	private static void delete(int ac_month_seq,DBConn conn){
		String sql="delete from ac_ledger where ac_month_seq=?";
		DBUtil.run(sql,new Object[]{new Integer(ac_month_seq)},conn);
	}

}
