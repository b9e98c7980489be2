/*
 * Manages member_group_member rows, which link a member to a group with start and end dates and a
 * remark. An instance loads one group's rows joined with member names. The static update writes an
 * edited list back by comparing it with the stored rows on member_group_member_seq, then deletes,
 * updates and inserts on one connection with a single commit. Other helpers find candidate members
 * in a parent group, count members, mark rows as expired and build a member's group history with
 * paths.
 */
package member;

import database.DBConn;
import database.DBUtil;
import database.SQLWhereClause;

import java.sql.Timestamp;

import util.ComparableHashMap;
import util.RecordList;
import util.RecordListSet;
import util.TimeUtil;
import util.Tools;

public class MemberGroupMember
{
  private int g_Member_group_seq = -1;
  private RecordList g_Items = null;

  /**
   * Column-name keys shared by the SQL, the RecordList rows and callers such as
   * MemberGroupListDialog.
   */
  public static String MEMBER_GROUP_MEMBER_SEQ = "member_group_member_seq";
  public static String MEMBER_GROUP_SEQ = "member_group_seq";
  public static String MEMBER_SEQ = "member_seq"; 
  public static String START_DATE = "start_date";
  public static String END_DATE = "end_date";
  public static String REMARK = "remark";

  public MemberGroupMember( int member_group_seq )
  {
    g_Member_group_seq = member_group_seq;
    DBConn conn = new DBConn();
    g_Items = load( g_Member_group_seq, conn );
    conn.commit();
  }

  public RecordList getItems() { return g_Items; }

  /**
   * Joins member so each row also carries name_chi, which markExpired sorts on.
   */
  private static RecordList load( int member_group_seq, DBConn conn )
  {
    String sql = "select mb.name_chi,mgm.* "+
                 "from member_group_member mgm, member mb "+
                 "where mgm.member_seq=mb.member_seq and mgm.member_group_seq=?";
    return DBUtil.run( sql, new Integer( member_group_seq ) );
  }

  /**
   * Rows only in the stored set are deleted, rows in both are updated from the edited list, and
   * rows only in the edited list are inserted. New rows from createMemberHashMap carry seq -1, so
   * they match no stored key and end up as inserts. For example, stored {5,6} and edited {6,-1}
   * delete 5, update 6 and insert the -1 row.
   */
  public static void update( int member_group_seq, RecordList items )
  {
    DBConn conn = new DBConn();
    RecordList oldItems = load( member_group_seq, conn );
    RecordListSet set = new RecordListSet( oldItems, items, new String[]{MEMBER_GROUP_MEMBER_SEQ} );

    RecordList r = set.getLeftOnly();
    for( int i=0;i<r.size();i++ )
    {
      delete( r, i, conn );
    }

    r = set.getIntersectOfRight();
    for( int i=0;i<r.size();i++ )
    {
      update( r, i, conn );
    }

    r = set.getRightOnly();
    for( int i=0;i<r.size();i++ )
    {
      insert( r, i, conn );
    }

    conn.commit();
  }

  /**
   * The row's own member_group_member_seq is ignored; a fresh value is taken from the sequence on
   * the same connection.
   */
  public static void insert( RecordList items, int i, DBConn conn )
  {
    String sql = "insert into member_group_member(" +
                 "member_group_member_seq,"+
                 "member_group_seq," +
                 "member_seq," +
                 "start_date," +
                 "end_date," +
                 "remark)" +
                 "values(?,?,?,?,?,?)";

    items.setCurrentRow( i );

    Object[] pvs = new Object[] {
    DBUtil.getNextValueFor( MEMBER_GROUP_MEMBER_SEQ, conn ),
    items.getInteger( MEMBER_GROUP_SEQ ),
    items.getInteger( MEMBER_SEQ ),
    items.getT( START_DATE ),
    items.getT( END_DATE ),
    items.getS( REMARK )
    };

    DBUtil.run( sql, pvs, conn );
  }

  private static void update( RecordList items, int i, DBConn conn )
  {
    String sql = "update member_group_member "+
                 "set member_group_seq=?,member_seq=?,start_date=?,end_date=?,remark=? "+
                 "where member_group_member_seq=?";

    items.setCurrentRow( i );

    Object[] pvs = new Object[] {
    items.getInteger( MEMBER_GROUP_SEQ ),
    items.getInteger( MEMBER_SEQ ),
    items.getT( START_DATE ),
    items.getT( END_DATE ),
    items.getS( REMARK ),
    items.getInteger( MEMBER_GROUP_MEMBER_SEQ )
    };

    DBUtil.run( sql, pvs, conn );
  }

  private static void delete( RecordList items, int i, DBConn conn )
  {
    String sql = "delete from member_group_member where member_group_member_seq=?";

    Object[] pvs = new Object[]{ items.getInteger( MEMBER_GROUP_MEMBER_SEQ, i ) };
    DBUtil.run( sql, pvs, conn );
  }

  /**
   * Candidates are members of the given group's parent group, filtered by member_id, name_chi and
   * name_eng patterns compared in lower case through Tools.pad. The constant 'N' selected column
   * gives each row an initial selection flag.
   */
  public static RecordList getMemberInParentGroup( int member_group_seq, String name_chi, String name_eng, String member_id )
  {
    MemberGroup mg = new MemberGroup( member_group_seq );
    SQLWhereClause clause = new SQLWhereClause( "and",
    new String[]{"lower(member_id) like lower(?)", "lower(name_chi) like lower(?)", "lower(name_eng) like lower(?)"},
    new String[]{Tools.pad(member_id),Tools.pad(name_chi),Tools.pad(name_eng)} );

    String sql = "select member_seq,name_chi,name_eng,member_id,'N' as selected "+
                 "from member "+
                 "where member_seq in( "+
                 "  select member_seq from member_group_member mgm where member_group_seq="+mg.getParent_group_seq()+" )"+
                 clause.getConds()+" order by name_chi";

    return DBUtil.run( sql, clause.getPrepValues() );
  }

  /**
   * With isActive, only rows whose end_date is today or later are counted; start_date is not
   * checked.
   */
  public static int getGroupMemberNum( int member_group_seq, boolean isActive )
  {
    String sql = "select count(*) as total from member_group_member where member_group_seq=?"
    + (isActive ? " and end_date>=curdate()" : "" );
    RecordList r = DBUtil.run( sql, new Integer( member_group_seq ) );
    return r.getI( "total", 0 );
  }

  /**
   * Builds a row for a membership not yet stored: seq -1 marks it for insertion by update, and the
   * remark starts empty.
   */
  public static ComparableHashMap createMemberHashMap( int member_group_seq, int member_seq, Timestamp start_date, Timestamp end_date )
  {
    ComparableHashMap h = new ComparableHashMap();
    h.put( MEMBER_GROUP_MEMBER_SEQ, new Integer(-1) );
    h.put( MEMBER_GROUP_SEQ, new Integer(member_group_seq) );
    h.put( MEMBER_SEQ, new Integer(member_seq) );
    h.put( START_DATE, start_date );
    h.put( END_DATE, end_date );
    h.put( REMARK, "" );
    return h;
  }
  
  public static void markExpired( RecordList items )
  {
    setExpiredCol( items );
    // Sorts on the expired flag first, then on name_chi.
    items.sort( "expired,name_chi" );
  }
  
  public static void setExpiredCol( RecordList items )
  {
    Timestamp curdate = TimeUtil.getCurrentDate();
    for( int i=0;i<items.size();i++ )
    {
      items.setCurrentRow( i );
      Timestamp end_date = items.getT( "end_date" );
      // A row is "N" while the current date is before end_date as shifted by
      // TimeUtil.adjustDate(end_date, 1), and "Y" otherwise.
      if( curdate.before( TimeUtil.adjustDate( end_date, 1 ) ) )
        items.setS( "expired", "N" );
      else items.setS( "expired", "Y" );
    }
  }
  
  // return
  //    member_seq,member_group_seq,start_date,end_date,remark,path,expired
  public static RecordList getMemberAllGroup( int member_seq )
  {
    String sql = "select * from member_group_member where member_seq=?";
    RecordList r = DBUtil.run( sql, member_seq );
    setExpiredCol( r );
    for( int i=0;i<r.size();i++ )
    {
      r.setCurrentRow( i );
      // getGroupPath reloads the whole member_group table, once for each row here.
      r.setS( "path", MemberGroup.getGroupPath( r.getI( MEMBER_GROUP_SEQ ) ) );
    }
    r.sort( "expired,path" );
    return r;
  }
  
  // return RecordList<member_seq, list_item>
  public static RecordList getActiveMembersInGroup( int member_group_seq, int member_seq )
  {
    // The "or member_seq=?" condition keeps the given member in the result even when that member's
    // dates are not current.
    String sql = "select  member_seq ,name_eng||' '||name_chi||' ('||member_id||')' as list_item "+
    ",name_eng||' '||name_chi as name ,name_eng ,name_chi "+
    "from member_group_member mgm,member mb "+
    "where mgm.member_seq=mb.member_seq and mgm.member_group_seq=? and "+
    " ( (start_date<=curdate() and end_date>=curdate()) "+
    " or member_seq=? ) ";
    
    return DBUtil.run( sql, new Integer[]{new Integer(member_group_seq), new Integer(member_seq)} );
  }
}
