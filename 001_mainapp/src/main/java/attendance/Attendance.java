/*
 * Keeps per-activity attendance rows: it loads them, replaces them wholesale from an edited list,
 * and checks and imports them from a text file. The file import runs in two steps. checkImport
 * validates each line and returns warnings plus the accepted records, then insertImport writes
 * those records. Both getAttendanceList and getAllowedGroupMembers define who may attend as the
 * distinct members of any group linked to the activity whose membership dates cover the activity
 * date. Methods that write take a DBConn and leave the commit to the public entry point, so one
 * call's inserts and deletes are committed together.
 */
package attendance;

import database.DBConn;
import database.DBUtil;
import database.SQLWhereClause;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;

import member.Member;

import util.ArrayUtil;
import util.RecordList;
import util.TimeUtil;

public class Attendance
{
	/**
	 * Column names, also used as the keys of RecordList rows built and read here.
	 */
	public static String MEMBER_SEQ="member_seq";
	public static String IN_TIME="in_time";
	public static String EXEMPT="exempt";
	public static String REMARK="remark";	
	
	private int g_Activity_seq=-1;
	/**
	 * Stays null unless the activity_seq constructor ran.
	 */
	private ArrayList g_Items=null;
	
	public Attendance()
	{
	}
	
	public Attendance(int activity_seq)
	{
		g_Activity_seq=activity_seq;
		DBConn conn=new DBConn();
		g_Items=load(g_Activity_seq,conn);
		conn.commit();
	}
	
	public ArrayList getItems()
	{
		return g_Items;
	}
	
	private static ArrayList load(int activity_seq,DBConn conn)
	{
		String sql="select * from attendance where activity_seq=?";
		return DBUtil.run(sql,activity_seq);
	}
	
	/**
	 * The new key comes from the attendance_seq sequence on the same connection as the insert.
	 */
	private static void insert(int activity_seq,int member_seq, java.sql.Timestamp in_time, String exempt, String remark,DBConn conn)
	{
		String sql="insert into attendance( attendance_seq,activity_seq,member_seq,in_time,exempt,remark)values(?,?,?,?,?,?)";
		int attendance_seq=DBUtil.getNextValueFor("attendance_seq",conn);
		Object[] pvs={new Integer(attendance_seq), new Integer(activity_seq),new Integer(member_seq),
		    		  in_time,exempt,remark};
		DBUtil.run(sql,pvs,conn);
	}                	
	
	private static void update(int attendance_seq,int activity_seq,int member_seq, String exempt,java.sql.Timestamp in_time,String remark, DBConn conn)
	{
		String sql="update attendance set activity_seq=?,member_seq=?,in_time=?,exempt=?,remark=? where attendance_seq=?";
		// The parameter list takes exempt before in_time, but this array follows the SQL
		// placeholder order, so the two orders must not be mixed up.
		Object[] pvs={new Integer(activity_seq),new Integer(member_seq),in_time,exempt,remark,new Integer(attendance_seq)};
		DBUtil.run(sql,pvs,conn);
	}

	/**
	 * Replaces the activity's attendance: all its rows are deleted, then only meaningful rows are
	 * re-inserted, and the group data is updated on the same connection before one commit.
	 */
	public static void update(int activity_seq,RecordList attendances,RecordList amgs)
	{
		DBConn conn=new DBConn();
		delete(activity_seq,conn);
		
		for(int i=0;i<attendances.size();i++)
		{
			attendances.setCurrentRow(i);
			java.sql.Timestamp in_time=attendances.getT("in_time");
			String exempt=attendances.getS("exempt");
			String remark=attendances.getS("remark");
			
			// A row is kept if it has a time, is exempt, or has a remark. For example, a row with
			// a null time, exempt "N" and remark "" is dropped, while a null time with exempt "Y"
			// is kept. exempt is read only when in_time is null, and remark only when exempt isn't
			// "Y"; each must then be non-null.
			if( in_time!=null || exempt.equals("Y") || !remark.equals("") )
			{
				insert(activity_seq,attendances.getI("member_seq"),in_time, exempt,remark, conn);				
			}
		}
		ActivityMemberGroup.update(activity_seq,amgs,conn);
		conn.commit();
	}
	
    public static void delete(int activity_seq,DBConn conn)
	{
		String sql="delete from attendance where activity_seq=?";
		DBUtil.run(sql,new Object[]{new Integer(activity_seq)},conn);
	}

    /**
     * Zeroes the headcount of every group linked to the activity; attendance rows are left alone.
     */
    public static void deleteHeadCount(int activity_seq,DBConn conn)
	{
		String sql="update activity_member_group set headcount=0 where activity_seq=?";
		DBUtil.run(sql,activity_seq,conn);
	}	
    
    /**
     * True if at least one attendance row pairs this member with this activity.
     */
    public static boolean exist(int activity_seq,int member_seq)
    {
    	String sql="select 'x' as TMP from attendance where activity_seq=? and member_seq=?";
    	Object[] pvs={new Integer(activity_seq),new Integer(member_seq)};
    	RecordList r= DBUtil.run(sql,pvs);
    	if(r.isEmpty()) return false;
    	return true;
    }

	/**
	 * Every eligible member appears once: the left join keeps members with no attendance row, who
	 * get a null in_time and exempt defaulting to 'N'. list_item reads "english chinese (id)",
	 * with a missing name shown as an empty string. activity_seq is an int and is concatenated
	 * straight into the SQL.
	 */
	public static RecordList getAttendanceList(int activity_seq)
	{
		String sql="select"+
				   " mb.member_seq,mb.member_id,mb.name_chi"+
				   " ,coalesce(mb.name_eng,'')||' '||coalesce(mb.name_chi,'')||' ('||mb.member_id||')' as list_item " +
				   " ,atd.in_time" +
				   " ,coalesce(atd.exempt,'N') as exempt" +
				   " ,atd.remark" +
				   " from"+
				   " (select distinct mgm.member_seq"+
				   "  from"+
				   "    activity atv  "+
				   "  ,activity_member_group amg  "+
				   "  ,member_group_member mgm "+  
				   "   where"+
				   "    atv.activity_seq="+activity_seq+
				   "   and atv.activity_seq=amg.activity_seq"+
				   "   and amg.member_group_seq=mgm.member_group_seq"+
				   "   and atv.date>=mgm.start_date"+
				   "   and atv.date<=mgm.end_date"+
				   " ) m "+
				   " left join attendance atd on atd.member_seq=m.member_seq and atd.activity_seq="+activity_seq+
				   " ,member mb "+				  
				    " where" +
				   " m.member_seq=mb.member_seq"+
				   " order by mb.name_chi";				  
		return DBUtil.run(sql);		
	}
	
	/**
	 * Returns {warning text, records}. Each rejected line adds its raw text followed by one
	 * reason, and the checks stop at the first failure in this order: field count, date, time,
	 * record window, member id, repeat in file, already in the database, group. On a read error
	 * the whole file is skipped and the message is replaced by the read-error text alone.
	 */
	public static Object[] checkImport(File file,Activity activity)
	{
		final String 	WARN__FILE_READ_ERROR="檔案讀取失敗\n",
						WARN__FIELD_NUM_MISMATCH=" 此行資料欄數不正確[編號,日期,時間]\n",
						WARN__WRONG_DATE_FORMAT=" 日期欄不是\"年-月-日\"格式\n",
						WARN__WRONG_TIME_FORMAT=" 時間欄不是\"時:分:秒\"格式\n",
						WARN__BEFORE_START_RECORD_TIME=" 記錄時間早於聚會的開始點到時間\n",
						WARN__AFTER_END_RECORD_TIME=" 記錄時間遲於聚會的結束點到時間\n",
						WARN__REPEAT_IN_DB=" 此會眾的出席記錄已在資料庫中存在\n",
						WARN__WRONG_MEMBER_ID=" 會眾編號不正確\n",
						WARN__NOT_IN_ALLOWED_GROUP=" 會眾身份不符合這聚會\n";
		String warning_msg="";
		
		RecordList records=new RecordList(new String[]{MEMBER_SEQ,IN_TIME});
		
		try
		{
			String record;
			ArrayList lines=new ArrayList();
			BufferedReader reader = new BufferedReader(new FileReader(file));
			for(String line=reader.readLine();line!=null;line=reader.readLine())
			{
				lines.add(line);
			}
			reader.close();
			
			//acquire records
			RecordList groupMembers=getAllowedGroupMembers(activity.getActivity_seq());
			
			for(int i=0;i<lines.size();i++)
			{
				record=(String)lines.get(i);
				// StringTokenizer skips empty fields, so "A1,,08:00:00" yields two tokens and
				// counts as a field mismatch.
				StringTokenizer token=new StringTokenizer(record,",");
				if(token.countTokens()!=3) //fields not match
				{
					 warning_msg+=record+WARN__FIELD_NUM_MISMATCH;
				}
				else //field count matches
				{
					String member_id=token.nextToken(),date=token.nextToken(),time=token.nextToken();
					
					//check data format
					SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
					df.setLenient(false);
					// Non-lenient parsing rejects out-of-range parts such as a 13th month. With a
					// ParsePosition, failure returns null instead of throwing; anything but blanks
					// left over after the date fails too.
					ParsePosition date_end=new ParsePosition(0);
					if( df.parse(date,date_end)==null || date.substring(date_end.getIndex()).trim().length()!=0 )
					{
						warning_msg+=record+WARN__WRONG_DATE_FORMAT;
						continue;
					}
					df=new SimpleDateFormat("HH:mm:ss");
					df.setLenient(false);
					// Unlike the date, characters after a valid time aren't checked.
					if( df.parse(time,new ParsePosition(0))==null )
					{
						warning_msg+=record+WARN__WRONG_TIME_FORMAT;
						continue;
					}
					
					//check data logic
					
					//if the record time is before/after the activity's record time
					df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					df.setLenient(false);
					Timestamp in_time=new Timestamp(df.parse((date+" "+time),new ParsePosition(0)).getTime());
					
					// The window is inclusive: a time equal to the start or end record time
					// passes.
					if( in_time.before(activity.getStart_record_time()) )//time in file is before the activity's op hour
					{
						warning_msg+=record+WARN__BEFORE_START_RECORD_TIME;
						continue;
					}
					else if( in_time.after(activity.getEnd_record_time()) )
					{
						warning_msg+=record+WARN__AFTER_END_RECORD_TIME;
						continue;
					}
					
					//if member id is valid
					int member_seq=Member.getMemberSeq(member_id);					
					if( member_seq==-1 )// no such member id
					{
						warning_msg+=record+WARN__WRONG_MEMBER_ID;
						continue;
					}		
					
					//if it was already read from this file
					if( records.indexOf(MEMBER_SEQ,new Integer(member_seq))!=-1 )
					{
						//skipped without a warning
						continue;
					}
					
					//if the specified member has been imported already
					if( exist(activity.getActivity_seq(),member_seq) )
					{
						warning_msg+=record+WARN__REPEAT_IN_DB;
						continue;
					}
					
					//if member is in one of the groups of this activity
					if( groupMembers.indexOf(MEMBER_SEQ,new Integer(member_seq))==-1 )
					{
						warning_msg+=record+WARN__NOT_IN_ALLOWED_GROUP;
						continue;
					}

					//here we have a valid record					
					records.addItem(new Object[]{new Integer(member_seq),in_time});										
				}
			}

		}
		catch(FileNotFoundException ex)
		{
			warning_msg=WARN__FILE_READ_ERROR;
		}
		catch(IOException ex)
		{
			warning_msg=WARN__FILE_READ_ERROR;
		}

		return new Object[]{warning_msg,records};
	}
	
	/**
	 * Every record is stored as not exempt with an empty remark, and all inserts are committed
	 * once at the end.
	 */
	public static void insertImport(Activity activity,RecordList valid_records)
	{
		int activity_seq=activity.getActivity_seq();
		DBConn conn=new DBConn();
		for(int i=0;i<valid_records.size();i++)
		{
			valid_records.setCurrentRow(i);
			insert(activity_seq,
				   valid_records.getI(MEMBER_SEQ),
				   valid_records.getT(IN_TIME),
				   "N","",
				   conn);
		}
		conn.commit();
	}
	
	/**
	 * True if the activity has any attendance row or any group headcount above zero.
	 */
	public static boolean existActivityAttendance(int activity_seq)
	{
		String sql="select 'x' as TMP from attendance where activity_seq=?";
		RecordList attendanceRecords=DBUtil.run(sql,activity_seq);
		sql="select 'x' as TMP from activity_member_group where activity_seq=? and headcount>0";
		RecordList headcountRecords=DBUtil.run(sql,activity_seq);
		if(!attendanceRecords.isEmpty() || !headcountRecords.isEmpty()) return true;
		return false;
	}
	
	/**
	 * Lists each activity of the given type in the date range with the member's in_time, or null
	 * if absent. The upper bound is the end date passed through TimeUtil.adjustDate(end_date,1)
	 * and compared with a strict "<".
	 */
	public static ArrayList getMemberAttendance(int member_seq,String type,Timestamp start_date,Timestamp end_date)
	{
		SQLWhereClause clause=new SQLWhereClause("and",
											    new String[]{"atv.TYPE=?","atv.DATE>=?","atv.DATE<?"},
											    new Object[]{type,start_date,TimeUtil.adjustDate(end_date,1)});
		String sql="select"+
					" mc.name as type"+
					",atv.name"+
					",atv.date"+
					",atv.start_time"+
					",coalesce(atd.in_time,null) as in_time" +
					" from"+
					" activity atv"+
					" left join (select activity_seq,in_time from attendance where member_seq="+member_seq+" ) atd on atv.activity_seq=atd.activity_seq" +
					",master_code mc"+
					" where"+
					" atv.type=mc.code"+
					clause.getConds()+
					" order by atv.date desc,atv.start_time";

		RecordList r=DBUtil.run(sql,clause.getPrepValues());
		// Each row gets START_TIME and IN_TIME set to formatted strings from the raw timestamps,
		// which are read first.
		for(int i=0;i<r.size();i++)
		{
			r.setCurrentRow(i);
			ArrayUtil.setString("START_TIME",TimeUtil.getStringByTime(r.getT("start_time")),i,r);
			ArrayUtil.setString("IN_TIME",TimeUtil.getStringByTime(r.getT(IN_TIME)),i,r);			
		}
	    
		return r;
	}
	
	/**
	 * Same member set as the inner query of getAttendanceList, but with activity_seq bound as a
	 * parameter; checkImport uses it for its group check.
	 */
	private static RecordList getAllowedGroupMembers(int activity_seq)
	{
		String sql="select distinct mgm.member_seq "+
					"from activity atv,activity_member_group amg,member_group_member mgm "+
					"where atv.activity_seq=amg.activity_seq "+
					"and amg.member_group_seq=mgm.member_group_seq "+
					"and atv.activity_seq=? "+
					"and atv.date>=mgm.start_date "+
					"and atv.date<=mgm.end_date";
		return DBUtil.run(sql,activity_seq);
	}	
	
}
