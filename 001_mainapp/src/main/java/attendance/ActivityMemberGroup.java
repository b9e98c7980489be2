package attendance;

import database.DBConn;
import database.DBUtil;

import util.RecordList;

/**
 * The member groups taking part in one activity, each with the headcount of its members who came
 * without an attendance record.
 */
public class ActivityMemberGroup
{
	public static String HEADCOUNT="headcount";

	private int g_Activity_seq=-1;
	private RecordList g_Items=null;

	public ActivityMemberGroup(int activity_seq)
	{
		g_Activity_seq=activity_seq;
		g_Items=load(g_Activity_seq);
	}

	public RecordList getItems()
	{
		return g_Items;
	}

	/**
	 * Sets every loaded headcount to 0, in the list getItems returns.
	 */
	public void resetHeadcount()
	{
		for(int i=0;i<g_Items.size();i++)
			g_Items.setI(HEADCOUNT,0,i);
	}

	private static RecordList load(int activity_seq)
	{
		String sql="select amg.activity_seq,amg.member_group_seq,amg.headcount,mg.name"+
				   " from activity_member_group amg,member_group mg"+
				   " where amg.member_group_seq=mg.member_group_seq"+
				   " and amg.activity_seq=?"+
				   " order by mg.display_seq,mg.name";
		return DBUtil.run(sql,activity_seq);
	}

	/**
	 * Replaces the group rows of the activity with member_groups on the caller's connection; the
	 * caller commits.
	 */
	public static void update(int activity_seq,RecordList member_groups,DBConn conn)
	{
		DBUtil.run("delete from activity_member_group where activity_seq=?",activity_seq,conn);
		String sql="insert into activity_member_group(activity_seq,member_group_seq,headcount)values(?,?,?)";
		for(int i=0;i<member_groups.size();i++)
		{
			Object[] pvs={new Integer(activity_seq),new Integer(member_groups.getI("member_group_seq",i)),
						  new Integer(member_groups.getI(HEADCOUNT,i))};
			DBUtil.run(sql,pvs,conn);
		}
	}
}
