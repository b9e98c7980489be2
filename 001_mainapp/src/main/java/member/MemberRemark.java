/*
 * Loads and saves the remark rows of one member in the member_remark table. The constructor reads
 * them on its own DBConn and commits it. update works on the caller's connection and never
 * commits, so the caller decides when the changes take effect. It matches stored rows against the
 * new list by member_remark_seq, then deletes, updates and inserts in that order.
 */
package member;

import database.DBConn;
import database.DBUtil;

import util.RecordList;
import util.RecordListSet;

public class MemberRemark
{
	private int g_Member_seq = -1;
	private RecordList g_Items = null;

	public static String MEMBER_REMARK_SEQ = "member_remark_seq";
	public static String MEMBER_SEQ        = "member_seq";
	public static String CODE              = "code";
	public static String REMARK            = "remark";

	public MemberRemark(int member_seq)
	{
		g_Member_seq = member_seq;

		DBConn conn = new DBConn();
		g_Items = load(g_Member_seq, conn);
		conn.commit();
	}

	public RecordList getItems()
	{
		return g_Items;
	}

	private static RecordList load(int member_seq, DBConn conn)
	{
		String sql = "select * from member_remark where member_seq=?";
		return DBUtil.run(sql, member_seq, conn);
	}

	public static void update(int member_seq, RecordList items, DBConn conn)
	{
		RecordList old_items = load(member_seq, conn);
		// Example: stored seqs 1 and 2, new list holds seq 2 plus a row matching no stored seq;
		// seq 1 is deleted, seq 2 updated, the other row inserted.
		RecordListSet set = new RecordListSet(old_items, items, new String[]{MEMBER_REMARK_SEQ});

		//Delete
 		RecordList rows = set.getLeftOnly();
 		for (int i=0; i<rows.size(); i++)
 		{
 			int seq = rows.getI(MEMBER_REMARK_SEQ, i);
 			delete(seq, conn);
 		}

 		//Modify
		rows = set.getIntersectOfRight();
		for (int i=0; i<rows.size(); i++)
		{
			update(rows, i, conn);
		}

		//Insert
		rows = set.getRightOnly();
		for (int i=0; i<rows.size(); i++)
		{
			insert(rows, member_seq, i, conn);
		}
	}

	/**
	 * New rows get a fresh key from DBUtil.getNextValueFor and take member_seq from the argument;
	 * only code and remark are read from the row.
	 */
	private static void insert(RecordList items, int member_seq, int i, DBConn conn)
	{
		String sql = "insert into member_remark("
			        +" member_remark_seq,member_seq,code,remark"
			        +")values(?,?,?,?)";
		items.setCurrentRow(i);
		Object[] params = new Object[]
		{
			DBUtil.getNextValueFor(MEMBER_REMARK_SEQ, conn),
			new Integer(member_seq),
			items.getS(CODE),
			items.getS(REMARK)
		};
		DBUtil.run(sql, params, conn);
	}

	/**
	 * Unlike insert, the member_seq written here comes from the row itself, and the row's own key
	 * picks the record.
	 */
	private static void update(RecordList items, int i, DBConn conn)
	{
		String sql = "update member_remark set "
					+"member_seq=?,code=?,remark=? where member_remark_seq=?";
		items.setCurrentRow(i);
		Object[] params = new Object[]
		{
   		items.getInteger(MEMBER_SEQ),
   		items.getS(CODE),
   		items.getS(REMARK),
			items.getInteger(MEMBER_REMARK_SEQ)
		};
		DBUtil.run(sql, params, conn);
	}

	private static void delete(int seq, DBConn conn)
	{
		String sql = "delete from member_remark where member_remark_seq=?";
		DBUtil.run(sql, seq, conn);
	}
}
