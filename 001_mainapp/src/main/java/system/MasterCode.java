package system;

import database.DBConn;
import database.DBUtil;

import java.util.ArrayList;

import util.ArrayUtil;

/**
 * The user-defined codes of one group (see MasterGroup). Codes are unique across all groups.
 */
public class MasterCode {

  public static final String CODE          = "code";
  public static final String NAME          = "name";
  public static final String DISPLAY_ORDER = "display_order";
  public static final String DEFAULT_ITEM  = "default_item";
  public static final String STATUS        = "status";

  private String g_Code_group = "";
  private ArrayList g_Codes = null;

  /**
   * Loads every code of the group, active or not, in display order.
   */
  public MasterCode(String code_group) {
    g_Code_group = code_group;
    String sql = "select * from master_code where code_group=? order by display_order,code";
    g_Codes = DBUtil.run(sql, g_Code_group);
  }

  public ArrayList getCodes() { return g_Codes; }

  /**
   * The active codes of the group in display order, as items (code, name, default_item) for a
   * ComboBoxCN.
   */
  public static ArrayList getCodes(String code_group) {
    String sql = "select code,name,default_item from master_code"
               + " where code_group=? and status=? order by display_order,code";
    return DBUtil.run(sql, new Object[]{ code_group, SystemCode.STATUS__A });
  }

  public static String getName(String code) {
    return DBUtil.run("select name from master_code where code=?", code).getS(NAME, 0);
  }

  /**
   * The highest display order of the group, 0 when it has no codes.
   */
  public static int getMaxDisplaySeq(String code_group) {
    String sql = "select max(display_order) as display_order from master_code where code_group=?";
    int max = DBUtil.run(sql, code_group).getI(DISPLAY_ORDER, 0);
    return max == -1 ? 0 : max;
  }

  /**
   * Saves the rows of the group in one transaction. Rows with an empty code are new and get a
   * code of their own from master_code_seq; the others are updated.
   */
  public static void update(String code_group, ArrayList codes) {
    String insertSql = "insert into master_code(code,code_group,name,display_order,default_item,status)"
                     + "values(?,?,?,?,?,?)";
    String updateSql = "update master_code set name=?,display_order=?,default_item=?,status=?"
                     + " where code=?";
    DBConn conn = new DBConn();
    for (int i=0; i<codes.size(); i++) {
      String code = ArrayUtil.getString(CODE, i, codes);
      Object[] values = new Object[]{
        ArrayUtil.getString(NAME, i, codes),
        new Integer(ArrayUtil.getInt(DISPLAY_ORDER, i, codes)),
        ArrayUtil.getString(DEFAULT_ITEM, i, codes),
        ArrayUtil.getString(STATUS, i, codes)
      };
      if (code.equals("")) {
        code = String.valueOf(DBUtil.getNextValueFor("master_code_seq", conn));
        DBUtil.run(insertSql, new Object[]{ code, code_group, values[0], values[1], values[2], values[3] }, conn);
      }
      else {
        DBUtil.run(updateSql, new Object[]{ values[0], values[1], values[2], values[3], code }, conn);
      }
    }
    conn.commit();
  }
}
