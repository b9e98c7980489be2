package account;

import database.DBConn;
import database.DBUtil;
import database.SQLWhereClause;

import java.util.ArrayList;

import system.SystemCode;

import util.RecordList;
import util.Tools;

/**
 * An account of the chart (table ac_master). A top account has no parent, which reads as
 * parent_ac_seq -1.
 */
public class Account {

	private int g_Ac_seq = -1;
	private String g_Id = "";
	private String g_Name = "";
	private String g_Is_parent = "";
	private int g_Parent_ac_seq = -1;
	private String g_Type = "";

	/**
	 * -1, or a seq no row has, leaves an empty account.
	 */
	public Account(int ac_seq) {
		g_Ac_seq = ac_seq;
		load();
	}
	public int getAc_seq() { return g_Ac_seq; }
	public String getId() { return g_Id; }
	public String getName() { return g_Name; }
	public String getIs_parent() { return g_Is_parent; }
	public int getParent_ac_seq() { return g_Parent_ac_seq; }
	public String getType() { return g_Type; }

	private void load() {
		RecordList r = DBUtil.run("select id,name,is_parent,parent_ac_seq,type from ac_master where ac_seq=?", g_Ac_seq);
		if (!r.isEmpty()) {
			r.setCurrentRow(0);
			g_Id = r.getS("id");
			g_Name = r.getS("name");
			g_Is_parent = r.getS("is_parent");
			g_Parent_ac_seq = r.getI("parent_ac_seq");
			g_Type = r.getS("type");
		}
	}

	/**
	 * Accounts whose id and name contain the given texts, ordered by id. The type is shown by
	 * its name.
	 */
	public static ArrayList search(String id, String name) {
		SQLWhereClause clause = new SQLWhereClause("where",
				new String[]{"lower(id) like lower(?)", "lower(name) like lower(?)"},
				new Object[]{Tools.pad(id), Tools.pad(name)});
		RecordList r = DBUtil.run("select ac_seq,id,name,type from ac_master" + clause.getConds() + " order by id",
				clause.getPrepValues());
		for (int i = 0; i < r.size(); i++) {
			r.setCurrentRow(i);
			r.setS("type", SystemCode.getAccount(r.getS("type")));
		}
		return r;
	}
	/**
	 * Every account, parents and leaves, ordered by id.
	 */
	public static ArrayList getAllAccounts() {
		return DBUtil.run("select ac_seq,id,name,type,is_parent,parent_ac_seq from ac_master order by id");
	}
	/**
	 * The accounts that carry items (not 總帳類), ordered by id. list_item shows id and name.
	 */
	public static ArrayList getAllChildAccounts() {
		return DBUtil.run("select ac_seq,id,name,id||' '||name as list_item from ac_master where is_parent='N' order by id");
	}
	/**
	 * The 總帳類 accounts, the only ones that may be chosen as a parent.
	 */
	public static ArrayList getAllParentAccounts() {
		return DBUtil.run("select ac_seq,id,name from ac_master where is_parent='Y' order by id");
	}
	public static boolean existChild(int ac_seq) {
		return !DBUtil.run("select 'x' as tmp from ac_master where parent_ac_seq=?", ac_seq).isEmpty();
	}
	/**
	 * The ac_seq of the account with this id, or -1 when there is none.
	 */
	public static int getAc_seq(String id) {
		RecordList r = DBUtil.run("select ac_seq from ac_master where id=?", id);
		return r.isEmpty() ? -1 : r.getI("ac_seq", 0);
	}
	/**
	 * Returns the new ac_seq, or -1 when the connection reports failure. A parent of -1 is stored
	 * as NULL.
	 */
	public static int insert(String id, String is_parent, String name, int parent_ac_seq, String type) {
		DBConn conn = new DBConn();
		int ac_seq = DBUtil.getNextValueFor("ac_seq", conn);
		DBUtil.run("insert into ac_master(ac_seq,id,name,is_parent,parent_ac_seq,type)values(?,?,?,?,?,?)",
				new Object[]{new Integer(ac_seq), id, name, is_parent, parent(parent_ac_seq), type}, conn);
		conn.commit();
		return conn.isSuccessful() ? ac_seq : -1;
	}
	public static int update(int ac_seq, String id, String is_parent, String name, int parent_ac_seq, String type) {
		DBConn conn = new DBConn();
		DBUtil.run("update ac_master set id=?,name=?,is_parent=?,parent_ac_seq=?,type=? where ac_seq=?",
				new Object[]{id, name, is_parent, parent(parent_ac_seq), type, new Integer(ac_seq)}, conn);
		conn.commit();
		return conn.isSuccessful() ? ac_seq : -1;
	}
	private static Integer parent(int parent_ac_seq) {
		return parent_ac_seq == -1 ? null : new Integer(parent_ac_seq);
	}
}
