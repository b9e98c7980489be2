package system;

import database.DBUtil;

import util.RecordList;

/**
 * The catalogue of user privileges: privilege (the code User.hasPrivilege is asked), name and
 * has_member_group ("Y": may be granted per member group, "N": only on the root group).
 */
public class UserPrivilegeBase
{
   public static RecordList getAllPrivileges() {
      String sql = "select * from user_privilege_base order by display_order";
      return DBUtil.run(sql);
   }
}
