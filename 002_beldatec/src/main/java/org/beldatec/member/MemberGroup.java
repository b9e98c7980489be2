/*
 * Answers whether a member currently holds a named privilege through any group membership that is
 * active today.
 */
package org.beldatec.member;

import util.RecordList;
import database.DBUtil;

public class MemberGroup
{
    /**
     * True when at least one row matches: a group privilege with this code and status 'A', joined
     * to a membership of this member whose start_date and end_date both include today's date.
     */
    public static boolean isMemberHasPrivilege(String code, int member_seq)
    {
        String sql = "select  member_seq"
                   + " from member_group_privilege mgp,"
                   + "member_group_member mgm"
                   + " where mgp.member_group_seq=mgm.member_group_seq"
                   + " and mgp.status='A'"
                   + " and mgp.code=?"
                   + " and mgm.member_seq=?"
                   + " and mgm.start_date<=curdate()"
                   + " and mgm.end_date>=curdate()";
        RecordList r = DBUtil.run(sql, new Object[]{code,
                                                    new Integer(member_seq)});
        
        return !r.isEmpty();                
    }
}
