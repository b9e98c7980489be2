/*
 * Loads, creates, updates and lists rows of the user table, each linked to a member row, and
 * checks logins and privileges. insert and update run the user statement, UserPrivilege.update and
 * an optional Member.updatePassword on one DBConn, so all three are committed together, and they
 * return -1 when that connection reports failure. login stores the login and real user sequences
 * in UserSession, and hasPrivilege reads them, so privilege checks mean something only after a
 * successful login. The admin account is checked against the configured admin password digest
 * rather than a member row.
 */
package system;

import database.DBConn;
import database.DBUtil;

import java.sql.Timestamp;

import member.Member;

import util.RecordList;
import util.Tools;

public class User
{

   /**
    * When load finds no row these defaults stay in place, so a User built with -1 reads as member
    * -1, empty status and null login time.
    */
   private int g_User_seq = -1;
   private int g_Member_seq = -1;
   private String g_Status = "";
   private Timestamp g_Last_login_time = null;
   public static String USER_SEQ = "user_seq";
   public static String MEMBER_SEQ = "member_seq";
   public static String STATUS = "status";
   public static String LAST_LOGIN_TIME = "last_login_time";

   /**
    * Sequence of the built-in admin account: search adds its row with literal names, and login
    * checks it against Config.adminPwd.
    */
   public static int ADMIN_USER_SEQ = 1;

   public User() {
   }

   /**
    * 載入table的一筆record.
    */
   public User(int user_seq) {
      g_User_seq = user_seq;
      load();
   }

   public int getUser_seq()        { return g_User_seq;        }
   public int getMember_seq()      { return g_Member_seq;      }
   public String getStatus()       { return g_Status;          }
   public Timestamp getLast_login_time()    { return g_Last_login_time; }

   private void load() {
      String sql = "select * from user where user_seq=?";
      RecordList r = DBUtil.run(sql, new Integer(g_User_seq));
      // Only row 0 is read; with no match the fields keep their defaults.
      if (!r.isEmpty()) {
         r.setCurrentRow(0);
         g_Member_seq = r.getI("member_seq");
         g_Status = r.getS("status");
         g_Last_login_time = r.getT("last_login_time");
      }
   }

   /**
    * @return user_seq
    */
   public static int insert(int member_seq, String status, String password,
                            RecordList items
                               ) {
      String sql = "insert into user( "
         + "user_seq,member_seq,"
         + "status"
         + ")"
         + "values(?,?,?)";
      DBConn conn = new DBConn();

      // get the value of primary key
      int user_seq = DBUtil.getNextValueFor("user_seq", conn);

      Object[] pvs = { new Integer(user_seq), new Integer(member_seq),
                       status };
      DBUtil.run(sql, pvs, conn);
      UserPrivilege.update(user_seq, items, conn);
      // An empty password leaves the member's stored password untouched; UserInfoDialog sends
      // empty whenever its password field is disabled.
      if (!password.equals(""))
         Member.updatePassword(member_seq, password, conn);
      conn.commit();
      // The new key is returned only if the shared connection succeeded, otherwise -1.
      return conn.isSuccessful()? user_seq : -1;
   }

   public static int update(int user_seq,
                            int member_seq, String status, String password,
                            RecordList items
                               ) {
      // Only status is written; member_seq serves just to find whose password may change, so a
      // user's member cannot be switched here.
      String sql = "update user set "
         + "status=?"
         + " where user_seq=?";

      Object[] pvs = { status, new Integer(user_seq)};
      DBConn conn = new DBConn();
      DBUtil.run(sql, pvs, conn);
      UserPrivilege.update(user_seq, items, conn);
      if (!password.equals(""))
         Member.updatePassword(member_seq, password, conn);

      conn.commit();
      return conn.isSuccessful()? user_seq : -1;
   }

   public static RecordList search() {
      // The union adds a row for user_seq 1 with literal English and Chinese names; rows are
      // ordered by raw status code and Chinese name before the codes are turned into labels below.
      String sql = "select us.user_seq,mb.name_eng,mb.name_chi,us.status,us.last_login_time"
                 + " from user us,member mb"
                 + " where us.member_seq=mb.member_seq"
                 + " union all"
                 + " select 1,'admin','系統管理員',status,last_login_time"
                 + " from user"
                 + " where user_seq=1"
                 + " order by status,name_chi";
      RecordList r = DBUtil.run(sql);
      // Status codes are replaced in place with their display text, so callers receive labels
      // rather than codes.
      r.replaceColValue("status", SystemCode.STATUS__A, SystemCode.getStatus(SystemCode.STATUS__A));
      r.replaceColValue("status", SystemCode.STATUS__D, SystemCode.getStatus(SystemCode.STATUS__D));

      return r;
   }


   public static boolean exist(int member_seq) {
      String sql = "select 'x' from user where member_seq=?";
      RecordList r = DBUtil.run(sql, member_seq);
      return !r.isEmpty();
   }

   public static boolean hasPrivilege(String privilege)
   {
      String sql = "select 'x' from user_privilege_vw"
                 + " where user_seq=? and privilege=?";

      // Uses the login user, not the real one, so after a '*' login the impersonated user's
      // privileges apply.
      RecordList r = DBUtil.run(sql, new Object[] {
         new Integer(UserSession.getLoginUserSeq())/** use login user id */
         , privilege
      });
      return !r.isEmpty();
   }

   /**
    * Update the last login time.
    * @param user_seq int
    */
   public static void setLastLoginTime(int user_seq)
   {
      String sql = "update user set last_login_time=now()"
                 + " where user_seq=?";
      DBUtil.run(sql, user_seq);
   }

   public static boolean login(String login_id, String password) {
      boolean loginAdmin = false;
      boolean loginUsingAdminPwd = false;
      // The admin test runs before any '*' is stripped, so 'admin*' is not treated as admin and is
      // instead looked up as a member login 'admin'.
      if (login_id.toLowerCase().equals("admin"))
         loginAdmin = true;
      // A trailing '*' means log in as the named user but prove it with the admin password, e.g.
      // 'chan*' looks up 'chan' and then compares against Config.adminPwd.
      if (login_id.endsWith("*")) {
         login_id = login_id.substring(0, login_id.length()-1);
         loginUsingAdminPwd = true;
      }


      if (loginAdmin) {
         if (Tools.md5(password).equals(Config.getS(Config.adminPwd))) {
            UserSession.setLoginUserSeq(ADMIN_USER_SEQ);
            UserSession.setRealUserSeq(ADMIN_USER_SEQ);
            setLastLoginTime(ADMIN_USER_SEQ);
            return true;
         }
         else
            return false;
      }
      else {
         // Matches only active users, comparing the typed id case-insensitively with either
         // member_id or login_id; if several rows match, row 0 is used.
         String sql = "select us.user_seq,"
                    + "mb.password"
                    + " from member mb,user us"
                    + " where mb.member_seq=us.member_seq"
                    + " and us.status=?"
                    + " and ("
                    + "  lower(mb.member_id)=lower(?) "
                    + " or lower(mb.login_id)=lower(?)"
                    + " )";

         RecordList r = DBUtil.run(sql
                                   , new String[] {SystemCode.STATUS__A
                                   , login_id
                                   , login_id}
                                  );
         if (r.isEmpty())
            return false;

         int user_seq = r.getI(USER_SEQ, 0);

         if (loginUsingAdminPwd) {
            if (Tools.md5(password).equals(Config.getS(Config.adminPwd))) {
               UserSession.setLoginUserSeq(user_seq);
               // The real user stays admin, and the last login time is stamped on admin rather
               // than on the impersonated user.
               UserSession.setRealUserSeq(ADMIN_USER_SEQ);
               setLastLoginTime(ADMIN_USER_SEQ);
               return true;
            }
            else
               return false;
         }

         String pwd = r.getS("password", 0);
         // A member with no stored password cannot log in this way; only the '*' route above
         // reaches such a user.
         if (pwd.equals("")) {
            return false;
         }

         // The stored value is compared with the Tools.md5 digest of the typed password, so the
         // column must hold values in that same digest form.
         if (Tools.md5(password).equals(pwd)) {
            UserSession.setLoginUserSeq(user_seq);
            UserSession.setRealUserSeq(user_seq);
            setLastLoginTime(user_seq);
            return true;

         }
      }
      return false;
   }

}
