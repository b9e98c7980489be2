package account;

import database.DBConn;
import database.DBUtil;
import database.SQLWhereClause;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;

import util.ArrayUtil;
import util.RecordList;
import util.TimeUtil;
import util.Tools;

/**
 * A voucher (table ac_doc) and its lines (table ac_item). doc_type keeps the code of the
 * 傳票編號開首 whose name the id starts with. Only confirmed (CP) vouchers reach the ledger through ac_ledger_vw.
 */
public class Voucher {

	private int g_Ac_doc_seq = -1;
	private String g_Doc_type = "";
	private String g_Id = "";
	private Timestamp g_Date = null;
	private String g_Status = "";
	private String g_Cheque_no = "";
	private String g_Remark = "";

	public static String STATUS__CP = "CP";
	public static String STATUS__CL = "CL";

	public static Object[] STATUS_MAP = new Object[]{
											new String[]{STATUS__CP,"已確定"}
											,new String[]{STATUS__CL,"已取消"}
											};

	/**
	 * -1 gives an empty voucher.
	 */
	public Voucher(int ac_doc_seq) {
		g_Ac_doc_seq = ac_doc_seq;
		RecordList r = DBUtil.run("select doc_type,id,date,status,cheque_no,remark from ac_doc where ac_doc_seq=?", ac_doc_seq);
		if (!r.isEmpty()) {
			r.setCurrentRow(0);
			g_Doc_type = r.getS("doc_type");
			g_Id = r.getS("id");
			g_Date = r.getT("date");
			g_Status = r.getS("status");
			g_Cheque_no = r.getS("cheque_no");
			g_Remark = r.getS("remark");
		}
	}
	public int getAc_doc_seq() { return g_Ac_doc_seq; }
	public String getDoc_type() { return g_Doc_type; }
	public String getId() { return g_Id; }
	public Timestamp getDate() { return g_Date; }
	public String getStatus() { return g_Status; }
	public String getCheque_no() { return g_Cheque_no; }
	public String getRemark() { return g_Remark; }

	/**
	 * The lines of one voucher in their order of entry.
	 */
	public static RecordList getItems(int ac_doc_seq) {
		return DBUtil.run("select ac_item_seq,ac_seq,debit,credit,remark from ac_item where ac_doc_seq=? order by ac_item_seq", ac_doc_seq);
	}
	/**
	 * Writes the header and its lines on one connection. Returns the new ac_doc_seq, or -1 when
	 * the connection reports failure.
	 */
	public static int insert(String doc_type, String id, Timestamp date, String status, String cheque_no, String remark, ArrayList items) {
		DBConn conn = new DBConn();
		int ac_doc_seq = DBUtil.getNextValueFor("ac_doc_seq", conn);
		DBUtil.run("insert into ac_doc(ac_doc_seq,doc_type,id,date,status,cheque_no,remark)values(?,?,?,?,?,?,?)",
				new Object[]{new Integer(ac_doc_seq), doc_type, id, date, status, cheque_no, remark}, conn);
		updateItems("ac_item", "ac_doc_seq", ac_doc_seq, items, conn);
		conn.commit();
		return conn.isSuccessful() ? ac_doc_seq : -1;
	}
	public static int update(int ac_doc_seq, String doc_type, String id, Timestamp date, String status, String cheque_no, String remark, ArrayList items) {
		DBConn conn = new DBConn();
		DBUtil.run("update ac_doc set doc_type=?,id=?,date=?,status=?,cheque_no=?,remark=? where ac_doc_seq=?",
				new Object[]{doc_type, id, date, status, cheque_no, remark, new Integer(ac_doc_seq)}, conn);
		updateItems("ac_item", "ac_doc_seq", ac_doc_seq, items, conn);
		conn.commit();
		return conn.isSuccessful() ? ac_doc_seq : -1;
	}
	/**
	 * Replaces the stored lines of a voucher or template (table, keyed by parent_col) with the
	 * rows of items (ac_seq, debit, credit, remark). New seqs come from the sequence named
	 * table_seq. Nothing is committed here.
	 */
	static void updateItems(String table, String parent_col, int parent_seq, ArrayList items, DBConn conn) {
		DBUtil.run("delete from " + table + " where " + parent_col + "=?", new Object[]{new Integer(parent_seq)}, conn);
		for (int i = 0; i < items.size(); i++) {
			int seq = DBUtil.getNextValueFor(table + "_seq", conn);
			DBUtil.run("insert into " + table + "(" + table + "_seq," + parent_col + ",ac_seq,debit,credit,remark)values(?,?,?,?,?,?)",
					new Object[]{new Integer(seq), new Integer(parent_seq), new Integer(ArrayUtil.getInt("AC_SEQ", i, items)),
						BigDecimal.valueOf(ArrayUtil.getDouble("DEBIT", i, items)), BigDecimal.valueOf(ArrayUtil.getDouble("CREDIT", i, items)),
						ArrayUtil.getString("REMARK", i, items)}, conn);
		}
	}
	/**
	 * True when another voucher already uses this id.
	 */
	public static boolean existID(String id, int ac_doc_seq) {
		return !DBUtil.run("select 'x' as tmp from ac_doc where id=? and ac_doc_seq<>?", new Object[]{id, new Integer(ac_doc_seq)}).isEmpty();
	}
	/**
	 * Vouchers by id text, by an account id used in one of their lines, and by date, at most 1000,
	 * latest first. amount is the sum of the debits; the status comes as its label, and selected
	 * as "N" for the 選取 column.
	 */
	public static RecordList search(String id, String ac_id, Timestamp start_date, Timestamp end_date) {
		SQLWhereClause clause = new SQLWhereClause("and"
				,new String[]{"lower(d.id) like lower(?)"
						,"d.ac_doc_seq in (select ai.ac_doc_seq from ac_item ai,ac_master am where ai.ac_seq=am.ac_seq and am.id=?)"
						,"d.date>=?"
						,"d.date<?"}
				,new Object[]{Tools.pad(id), ac_id, start_date, TimeUtil.adjustDate(end_date, 1)});
		String sql = "select d.ac_doc_seq,d.id,d.date,sum(i.debit) as amount,d.status,'N' as selected"
			+ " from ac_doc d,ac_item i"
			+ " where d.ac_doc_seq=i.ac_doc_seq"
			+ clause.getConds()
			+ " group by d.ac_doc_seq,d.id,d.date,d.status"
			+ " order by d.date desc,d.id desc"
			+ " limit 1000";
		RecordList r = DBUtil.run(sql, clause.getPrepValues());
		for (int i = 0; i < r.size(); i++) {
			r.setCurrentRow(i);
			r.setS("status", Tools.getStatusName(STATUS_MAP, r.getS("status")));
		}
		return r;
	}
	/**
	 * The lines of the given vouchers with their account id and name, for printing.
	 */
	static RecordList getPrintItems(ArrayList ac_doc_seqs) {
		return DBUtil.run("select i.ac_doc_seq,am.id as ac_id,am.name as ac_name,i.debit,i.credit,i.remark"
				+ " from ac_item i,ac_master am where i.ac_seq=am.ac_seq and i.ac_doc_seq in" + DBUtil.getSQLInValues(ac_doc_seqs)
				+ " order by i.ac_doc_seq,i.ac_item_seq");
	}
}
