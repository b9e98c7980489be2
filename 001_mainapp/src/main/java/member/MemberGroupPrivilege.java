package member;

import database.DBConn;
import database.DBUtil;

import system.SystemCode;

import util.RecordList;

/**
 * The privilege codes of one member group (table member_group_privilege). They are given to the
 * group's current members, e.g. WEB lets them log into the web portal.
 */
public class MemberGroupPrivilege
{
  public static String MEMBER_GROUP_PRIVILEGE_SEQ = "member_group_privilege_seq";
  public static String CODE = "code";
  public static String NAME = "name";
  public static String STATUS = "status";

  public static final String CODE__WEB = "WEB";
  final static String[] ALL_CODES = new String[]{ CODE__WEB };
  final static String[] ALL_NAMES = new String[]{ "網站登入" };

  private RecordList g_Items = null;

  /**
   * One row per known code (code, name, status). A code the group has no row for reads as
   * status "D".
   */
  public MemberGroupPrivilege( int member_group_seq )
  {
    RecordList r = load( member_group_seq, null );
    g_Items = new RecordList( new String[]{ CODE, NAME, STATUS } );
    for( int i=0;i<ALL_CODES.length;i++ )
    {
      int k = r.indexOf( CODE, ALL_CODES[i] );
      g_Items.addItem( new Object[]{ ALL_CODES[i], ALL_NAMES[i], k == -1 ? SystemCode.STATUS__D : r.getS( STATUS, k ) } );
    }
  }

  public RecordList getItems() { return g_Items; }

  private static RecordList load( int member_group_seq, DBConn conn )
  {
    String sql = "select * from member_group_privilege where member_group_seq=?";
    return DBUtil.run( sql, member_group_seq, conn );
  }

  /**
   * Replaces the group's rows by items (code, status).
   */
  public static void update( int member_group_seq, RecordList items )
  {
    DBConn conn = new DBConn();
    DBUtil.run( "delete from member_group_privilege where member_group_seq=?", member_group_seq, conn );
    for( int i=0;i<items.size();i++ )
    {
      items.setCurrentRow( i );
      insert( member_group_seq, items.getS( CODE ), items.getS( STATUS ), conn );
    }
    conn.commit();
  }

  /**
   * Gives a new group the privilege rows of its parent, on the caller's connection (the caller
   * commits).
   */
  public static void updateGroupPrivilege( int member_group_seq, int parent_group_seq, DBConn conn )
  {
    RecordList r = load( parent_group_seq, conn );
    for( int i=0;i<r.size();i++ )
    {
      r.setCurrentRow( i );
      insert( member_group_seq, r.getS( CODE ), r.getS( STATUS ), conn );
    }
  }

  private static void insert( int member_group_seq, String code, String status, DBConn conn )
  {
    String sql = "insert into member_group_privilege("+
                 "member_group_privilege_seq,member_group_seq,code,status)"+
                 "values(?,?,?,?)";
    Object[] pvs = new Object[] {
    new Integer( DBUtil.getNextValueFor( MEMBER_GROUP_PRIVILEGE_SEQ, conn ) ),
    new Integer( member_group_seq ),
    code,
    status
    };
    DBUtil.run( sql, pvs, conn );
  }
}
