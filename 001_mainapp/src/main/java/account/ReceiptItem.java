/*
 * Loads the line items of one receipt and writes an edited item list back to the receipt_item
 * table. The constructor reads the rows on its own connection and commits it. The static update
 * reloads the stored rows on the caller's connection and compares them with the edited list by
 * RECEIPT_ITEM_SEQ. It deletes rows found only in storage, updates rows found in both lists and
 * inserts rows found only in the edited list. All writes use the caller's DBConn, so committing
 * them is the caller's job.
 */
package account;

import database.DBConn;
import database.DBUtil;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;

import util.ArrayListSet;
import util.ArrayUtil;

/**
 * Receipt_Item Class define and access tables: Receipt_item
 */
public class ReceiptItem {

	private int g_Receipt_seq = -1;
	private ArrayList g_Items = null;

	/**
	 * Key names the dialog uses to bind its table columns and build new rows.
	 */
	public static String RECEIPT_ITEM_SEQ = "receipt_item_seq";
	public static String RECEIPT_SEQ = "receipt_seq";
	public static String TYPE = "type";
	public static String SUB_TYPE = "sub_type";
	public static String NOTE = "note";
	public static String AMOUNT = "amount";

	/**
	 * Reads the rows once at construction, so getItems returns the list cached then.
	 */
	public ReceiptItem(int receipt_seq) {
		g_Receipt_seq = receipt_seq;
		DBConn conn = new DBConn();
		g_Items = load(g_Receipt_seq, conn);
		conn.commit();
	}
	public ArrayList getItems() {
		return g_Items;
	}
	/**
	 * Selects every item of the receipt, reading the amount as a double.
	 */
	private static ArrayList load(int receipt_seq, DBConn conn) {
		String sql = "select RECEIPT_ITEM_SEQ,RECEIPT_SEQ,TYPE,SUB_TYPE,NOTE,AMOUNT from receipt_item where RECEIPT_SEQ=?";

		return DBUtil.select(
			new String[]{"RECEIPT_ITEM_SEQ","RECEIPT_SEQ","TYPE","SUB_TYPE","NOTE","AMOUNT"},
			new int[]   { Types.INTEGER,  Types.INTEGER,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.DOUBLE },
			new Object[]{new Integer(receipt_seq)},
			new int[]   { Types.INTEGER},
			sql,conn);
	}
	/**
	 * Runs deletions first, then updates of the kept rows, then inserts of the new rows, all on
	 * the same connection.
	 */
	public static void update(int receipt_seq, ArrayList items, DBConn conn) {
		ArrayList old_items = load(receipt_seq,conn);
		ArrayListSet set = new ArrayListSet(old_items,items,new String[]{"RECEIPT_ITEM_SEQ"});
		ArrayList v = set.getLeftOnly();
		for (int i=0 ; i < v.size(); i++) {
			int receipt_item_seq = ArrayUtil.getInt("RECEIPT_ITEM_SEQ", i, v);
			delete(receipt_item_seq,conn);
		}
		// Rows present in both lists are written with the values from the edited side.
		v = set.getIntersectOfRight();
		for (int i=0 ; i < v.size(); i++) {
			update(ArrayUtil.getInt("RECEIPT_ITEM_SEQ", i, v),
					ArrayUtil.getString("TYPE",i,v),
					ArrayUtil.getString("SUB_TYPE",i,v),
					ArrayUtil.getString("NOTE",i,v),
					ArrayUtil.getDouble("AMOUNT",i,v),conn);
		}
		// New rows get a fresh key inside insert, so any seq they carried is not used.
		v = set.getRightOnly();
		for (int i=0 ; i < v.size(); i++) {
			insert(receipt_seq,
					ArrayUtil.getString("TYPE",i,v),
					ArrayUtil.getString("SUB_TYPE",i,v),
					ArrayUtil.getString("NOTE",i,v),
					ArrayUtil.getDouble("AMOUNT",i,v),conn);
		}
	}
	private static void insert(int receipt_seq, String type, String sub_type,String note, double amount, DBConn conn) {
		String sql = "insert into receipt_item( RECEIPT_ITEM_SEQ,RECEIPT_SEQ,TYPE,SUB_TYPE,NOTE,AMOUNT)values(?,?,?,?,?,?)";

		// The next value of the receipt_item_seq sequence becomes the row key, and the double
		// amount is wrapped in a BigDecimal for the write.
		int receipt_item_seq = DBUtil.getNextValueFor("receipt_item_seq", conn);
		DBUtil.update(
			new Object[]{new Integer(receipt_item_seq), new Integer(receipt_seq), type, sub_type,note,new BigDecimal(amount)},
			new int[]  { Types.INTEGER, Types.INTEGER,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR, Types.DOUBLE},
			sql, conn);
	}
	private static void update(int receipt_item_seq, String type, String sub_type,String note, double amount,DBConn conn) {
		String sql = "update receipt_item set TYPE=?,SUB_TYPE=?,NOTE=?,AMOUNT=? where RECEIPT_ITEM_SEQ=?";

		DBUtil.update(new Object[] {type,sub_type,note,new BigDecimal(amount),new Integer(receipt_item_seq)},
			       new int[] { Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.DOUBLE,Types.INTEGER},
			       sql, conn);
	}
	private static void delete(int receipt_item_seq, DBConn conn) {
		String sql = "delete from receipt_item where RECEIPT_ITEM_SEQ=?";
		DBUtil.update(new Object[] {new Integer(receipt_item_seq)},
			new int[] { Types.INTEGER},
			sql, conn);
	}
}
