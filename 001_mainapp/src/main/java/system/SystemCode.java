/*
 * Holds fixed code tables as parallel code and name arrays, each exposed through two overloads.
 * The no-argument form returns a list for choices, and the one-argument form returns the name for
 * a code. Both go through the two private getCodes helpers, so every table's arrays must stay
 * aligned by index.
 */
package system;

import java.util.ArrayList;
import java.util.HashMap;

public class SystemCode {

  //性別
  final static String[] GENDER_CODE = new String[]{"M",   "F"};
  final static String[] GENDER_NAME = new String[]{"男", "女"};
  public static ArrayList getGender() { return getCodes(GENDER_CODE, GENDER_NAME); }
  public static String getGender(String code_value) { return getCodes(GENDER_CODE, GENDER_NAME, code_value); }

  //婚姻狀況
  final static String[] MARITAL_STATUS_CODE = new String[]{"SI",  "MA",  "DI",  "WI"};
  final static String[] MARITAL_STATUS_NAME = new String[]{"未婚","已婚","離婚","喪偶"};
  public static ArrayList getMarital_status() { return getCodes(MARITAL_STATUS_CODE, MARITAL_STATUS_NAME); }
  /**
   * For example, getMarital_status("DI") finds "DI" at index 2 and returns the third name in
   * MARITAL_STATUS_NAME.
   */
  public static String getMarital_status(String code_value) { return getCodes(MARITAL_STATUS_CODE, MARITAL_STATUS_NAME, code_value); }

  //狀態
  public static String STATUS__A = "A";   public static String STATUS__D = "D";
  final static String[] STATUS_CODE = new String[]{STATUS__A, STATUS__D};
  final static String[] STATUS_NAME = new String[]{"使用中", "已停用"};
  public static ArrayList getStatus() { return getCodes(STATUS_CODE, STATUS_NAME); }
  public static String getStatus(String code_value) { return getCodes(STATUS_CODE, STATUS_NAME, code_value); }

  public static String YN__Y = "Y";   public static String YN__N = "N";
  final static String[] YN_CODE = new String[]{YN__Y, YN__N};
  final static String[] YN_NAME = new String[]{"是", "否"};
  public static ArrayList getYN() { return getCodes(YN_CODE, YN_NAME); }
  public static String getYN(String code_value) { return getCodes(YN_CODE, YN_NAME, code_value); }

  public static final String ACCOUNT_TYPE__CAPITAL   = "C";
  public static final String ACCOUNT_TYPE__LIABILITY = "L";
  public static final String ACCOUNT_TYPE__ASSET     = "A";
  public static final String ACCOUNT_TYPE__REVENUE   = "R";
  public static final String ACCOUNT_TYPE__EXPENSE   = "E";
  /**
   * These letters repeat the ACCOUNT_TYPE__ constants above, in the same order that
   * ACCOUNT_TYPE_NAME follows, so a new type needs a constant, a code and a name.
   */
  public final static String[] ACCOUNT_TYPE_CODE     = new String[]{"C",   "L",   "A",   "R",   "E"};
  final static String[] ACCOUNT_TYPE_NAME = new String[]{"股本","負債","資產","收入","支出"};
  public static ArrayList getAccount() { return getCodes(ACCOUNT_TYPE_CODE, ACCOUNT_TYPE_NAME); }
  public static String getAccount(String code_value) { return getCodes(ACCOUNT_TYPE_CODE, ACCOUNT_TYPE_NAME, code_value); }

  //======================================================================================================
  //以下private method.
  //======================================================================================================
  private static ArrayList getCodes(String[] code, String[] name) {
    // Each call builds a new list of new maps with keys code, name and default_item, the last
    // always "N", so callers can change the result without touching the tables. The loop runs over
    // code.length, so name must be at least as long.
    ArrayList list = new ArrayList();
    for (int i=0; i<code.length; i++) {
      HashMap item = new HashMap();
      item.put("code", code[i]);
      item.put("name", name[i]);
      item.put("default_item", "N");
      list.add(item);
    }
    return list;
  }

  /**
   * The search calls equals on the table entry, so a null code_value simply finds nothing; an
   * unknown or null code returns an empty string.
   */
  private static String getCodes(String[] code, String[] name, String code_value) {
    for (int i=0; i<code.length; i++) {
      if (code[i].equals(code_value)) return name[i];
    }
    return "";
  }

}
