package system;

import database.DBConn;
import database.DBUtil;

import util.RecordList;

/**
 * The privileges granted to one user, one row per member group and privilege code.
 */
public class UserPrivilege
{
   private int g_User_seq = -1;
   private RecordList g_Items = null;

   public static String USER_PRIVILEGE_SEQ = "user_privilege_seq";
   public static String USER_SEQ = "user_seq";
   public static String MEMBER_GROUP_SEQ = "member_group_seq";
   public static String PRIVILEGE = "privilege";

   public UserPrivilege(int user_seq) {
      g_User_seq = user_seq;
      String sql = "select * from user_privilege where user_seq=?";
      g_Items = DBUtil.run(sql, g_User_seq);
   }

   public RecordList getItems() { return g_Items; }

   /**
    * Replaces the grants of user_seq by items on the caller's connection; the caller commits.
    * The items' own user_seq is not used (it holds the source user when copying).
    */
   public static void update(int user_seq, RecordList items, DBConn conn) {
      DBUtil.run("delete from user_privilege where user_seq=?", user_seq, conn);

      String sql = "insert into user_privilege("
         + "user_privilege_seq,user_seq,member_group_seq,privilege"
         + ")values(?,?,?,?)";
      for (int i=0; i<items.size(); i++) {
         items.setCurrentRow(i);
         Object[] pvs = { new Integer(DBUtil.getNextValueFor(USER_PRIVILEGE_SEQ, conn)),
                          new Integer(user_seq),
                          items.getInteger(MEMBER_GROUP_SEQ),
                          items.getS(PRIVILEGE) };
         DBUtil.run(sql, pvs, conn);
      }
   }
}
