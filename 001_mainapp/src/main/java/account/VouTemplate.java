/*
 * Holds one voucher template's name, loaded by seq, and provides search, reading of its lines, and
 * writing. insert and update write the header and the lines on one DBConn and then commit. The
 * replacement of the lines is delegated to Voucher.updateItems with table vou_template_item, so
 * line seqs come from the vou_template_item_seq sequence.
 */
package account;

import database.DBConn;
import database.DBUtil;
import database.SQLWhereClause;

import java.util.ArrayList;

import util.RecordList;
import util.Tools;

/**
 * A voucher template (傳票範本, table vou_template): a name and the voucher lines
 * (vou_template_item) a new voucher can be filled from.
 */
public class VouTemplate {

	private int g_Vou_template_seq = -1;
	private String g_Name = "";

	public VouTemplate(int vou_template_seq) {
		g_Vou_template_seq = vou_template_seq;
		RecordList r = DBUtil.run("select name from vou_template where vou_template_seq=?", vou_template_seq);
		// A seq with no row, such as the -1 used for a new template, leaves the name "".
		if (!r.isEmpty()) g_Name = r.getS("name", 0);
	}
	public int getVou_template_seq() { return g_Vou_template_seq; }
	public String getName() { return g_Name; }

	/**
	 * Templates whose name contains the text, ordered by name.
	 */
	public static RecordList search(String name) {
		// The match is case-insensitive because lower() is applied to both the column and the
		// padded text.
		SQLWhereClause clause = new SQLWhereClause("where", new String[]{"lower(name) like lower(?)"}, new Object[]{Tools.pad(name)});
		return DBUtil.run("select vou_template_seq,name from vou_template" + clause.getConds() + " order by name", clause.getPrepValues());
	}
	public static RecordList getItems(int vou_template_seq) {
		return DBUtil.run("select vou_template_item_seq,ac_seq,debit,credit,remark from vou_template_item where vou_template_seq=? order by vou_template_item_seq", vou_template_seq);
	}
	/**
	 * Returns the new seq, or -1 when the connection reports failure.
	 */
	public static int insert(String name, ArrayList items) {
		DBConn conn = new DBConn();
		int vou_template_seq = DBUtil.getNextValueFor("vou_template_seq", conn);
		DBUtil.run("insert into vou_template(vou_template_seq,name)values(?,?)", new Object[]{new Integer(vou_template_seq), name}, conn);
		// Deletes every existing line of this template and inserts items again in list order;
		// nothing is visible until conn.commit.
		Voucher.updateItems("vou_template_item", "vou_template_seq", vou_template_seq, items, conn);
		conn.commit();
		return conn.isSuccessful() ? vou_template_seq : -1;
	}
	public static int update(int vou_template_seq, String name, ArrayList items) {
		DBConn conn = new DBConn();
		DBUtil.run("update vou_template set name=? where vou_template_seq=?", new Object[]{name, new Integer(vou_template_seq)}, conn);
		Voucher.updateItems("vou_template_item", "vou_template_seq", vou_template_seq, items, conn);
		conn.commit();
		// Returns the same seq on success and -1 when the connection reports failure.
		return conn.isSuccessful() ? vou_template_seq : -1;
	}
}
