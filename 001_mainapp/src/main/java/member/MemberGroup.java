/*
 * Loads one member_group row into fields by its sequence number, and offers static helpers to
 * insert, update and query groups. Groups form a tree through parent_group_seq, with
 * ROOT_GROUP_SEQ at the top. getGroupPath walks up this tree until it reaches a parent of -1.
 * insert places a new group after its siblings and applies MemberGroupPrivilege to it, all on one
 * connection that it commits itself.
 */
package member;

import database.DBConn;
import database.DBUtil;

import java.sql.Timestamp;

import util.RecordList;

public class MemberGroup
{
  /**
   * The -1 and empty defaults stay in place when load finds no row for the given sequence.
   */
  private int g_Member_group_seq = -1;
  private int g_Parent_group_seq = -1;
  private String g_Name = "";
  private Timestamp g_Start_date = null;
  private Timestamp g_End_date = null;
  private int g_Display_seq = -1;

  public static int ROOT_GROUP_SEQ = 1;

  public MemberGroup(){}

  public MemberGroup( int member_group_seq )
  {
    g_Member_group_seq = member_group_seq;
    load( null );
  }

  public MemberGroup( int member_group_seq, DBConn conn )
  {
    g_Member_group_seq = member_group_seq;
    load( conn );
  }

  public int getMember_group_seq() { return g_Member_group_seq; }
  public int getParent_group_seq() { return g_Parent_group_seq; }
  public String getName() { return g_Name; }
  public Timestamp getStart_date() { return g_Start_date; }
  public Timestamp getEnd_date() { return g_End_date; }
  public int getDisplay_seq() { return g_Display_seq; }

  /**
   * A null conn is passed straight to DBUtil.run. Only the first returned row is read, and an
   * empty result leaves every field at its default.
   */
  private void load( DBConn conn )
  {
    String sql = "select * from member_group where member_group_seq=?";

    RecordList r = DBUtil.run( sql, g_Member_group_seq, conn );

    if( !r.isEmpty() )
    {
      r.setCurrentRow( 0 );
      g_Parent_group_seq = r.getI( "parent_group_seq" );
      g_Name = r.getS( "name" );
      g_Start_date = r.getT( "start_date" );
      g_End_date = r.getT( "end_date" );
      g_Display_seq = r.getI( "display_seq" );
    }
  }

  /**
   * The new group goes after its siblings in steps of 10: if the largest sibling display_seq is
   * 30, the new group gets 40. A max of -1 is treated as 0, so the group then gets 10. Returns the
   * new sequence, or -1 if the connection reports failure.
   */
  public static int insert( int parent_group_seq, String name, Timestamp start_date, Timestamp end_date )
  {
    String sql = "insert into member_group("+
                 " member_group_seq,parent_group_seq,name,start_date,end_date,display_seq)" +
                 "values(?,?,?,?,?,?)";

    DBConn conn = new DBConn();

    int member_group_seq = DBUtil.getNextValueFor( "member_group_seq", conn );

    // get max display_seq for parent_group
    String sql2 = "select max(display_seq) as display_seq from member_group where parent_group_seq="+parent_group_seq;
    RecordList r = DBUtil.run( sql2, new Object[]{}, conn );
    int maxDisplaySeq = r.getI( "display_seq", 0 );
    if( maxDisplaySeq == -1 )
      maxDisplaySeq = 0;

    Object[] pvs = new Object[] {
    new Integer( member_group_seq ),
    new Integer( parent_group_seq ),
    name,
    start_date,
    end_date,
    new Integer( maxDisplaySeq+10 )
    };

    DBUtil.run( sql, pvs, conn );
    // Runs on the same connection before the single commit, so the group row and its privileges
    // are committed together.
    MemberGroupPrivilege.updateGroupPrivilege( member_group_seq, parent_group_seq, conn );

    conn.commit();

    return conn.isSuccessful() ? member_group_seq : -1;
  }

  /**
   * The parent cannot be changed here; only name, dates and display order are rewritten. Returns
   * -1 when the connection reports failure.
   */
  public static int update( int member_group_seq, String name, Timestamp start_date, Timestamp end_date, int display_seq )
  {
    String sql = "update member_group "+
                 "set name=?,start_date=?,end_date=?,display_seq=? "+
                 "where member_group_seq=?";

    Object[] pvs = new Object[] {
    name,
    start_date,
    end_date,
    new Integer( display_seq ),
    new Integer( member_group_seq )
    };

    DBConn conn = new DBConn();
    DBUtil.run( sql, pvs, conn );
    conn.commit();

    return conn.isSuccessful() ? member_group_seq : -1;
  }

  public static RecordList getRootGroup()
  {
    String sql = "select * from member_group where member_group_seq=?";
    return DBUtil.run( sql, ROOT_GROUP_SEQ );
  }

  public static RecordList getAllGroups()
  {
    String sql = "select * from member_group";
    return DBUtil.run( sql );
  }
  
  public static RecordList getAllActiveGroups()
  {
	  // A group counts as active when the current date lies between start_date and end_date, both
	  // ends included.
	  String sql = "select * from member_group where start_date<=curdate() and end_date>=curdate()";
	  return DBUtil.run( sql );
  }

  public static RecordList getChildGroups( int member_group_seq, DBConn conn )
  {
    String sql = "select * from member_group where parent_group_seq=?";
    return DBUtil.run( sql, member_group_seq, conn );
  }

  /**
   * Builds a "parent>child" name by prepending each ancestor's name, starting from the group
   * itself. For example, root "All" (parent -1) with child "Youth" (parent 1) gives "All>Youth".
   * Returns "" when the sequence is not among the loaded rows.
   */
  public static String getGroupPath( int member_group_seq )
  {
    String sql = "select * from member_group order by start_date";
    RecordList r = DBUtil.run( sql );

    int k = r.indexOf( "member_group_seq", new Integer(member_group_seq) );
    if( k == -1 )
      return "";

    int pg_seq = r.getI( "parent_group_seq", k );
    StringBuffer name = new StringBuffer( r.getS( "name", k ) );
    while( pg_seq != -1 )
    {
      for( int i=0;i<r.size();i++ )
      {
        int mg_seq = r.getI( "member_group_seq", i );
        if( mg_seq == pg_seq )
        {
          name = name.insert( 0, ">" );
          name = name.insert( 0, r.getS( "name", i ) );
          pg_seq = r.getI( "parent_group_seq", i );
          break;
        }
      }
    }

    return name.toString();
  }

  /**
   * Joins the names of the listed groups with commas and no trailing comma, so two groups "A" and
   * "B" give "A,B". Each row triggers its own MemberGroup load query.
   */
  public static String getOneNameStringOfGroups( RecordList member_groups )
  {
    String name = "";
    for( int i=0;i<member_groups.size();i++ )
    {
      MemberGroup mg = new MemberGroup( member_groups.getI( "member_group_seq", i ) );
      name += mg.getName();
      if( i != member_groups.size()-1 )
        name += ",";
    }

    return name;
  }
}
