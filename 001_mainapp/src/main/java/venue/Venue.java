/*
 * Loads one venue row by its key into read-only fields, and offers static helpers that insert or
 * update venue rows together with their equipment, save the shared equipment pool, and list venues
 * for display. Each write opens one DBConn, runs the venue SQL and then VenueEquipment.update on
 * that same connection, and commits once. As a result, a venue row and its equipment list are
 * written through a single commit. The pool has no venue row and is stored under the sentinel key
 * FREE_EQUIPMENT_SEQ.
 */
package venue;

import database.DBConn;
import database.DBUtil;

import java.sql.Types;
import java.util.ArrayList;

import system.SystemCode;

import util.ArrayUtil;

public class Venue {
  /**
   * Sentinel venue key for equipment that is not bound to any venue. search filters it out with
   * venue_seq>=-1, and getAvailableEquipments adds its rows to every venue's list.
   */
  public static int FREE_EQUIPMENT_SEQ = -2; //流動設備        
  /**
   * Stays -1 when the no-arg constructor is used, and every other field keeps the default shown
   * here.
   */
  private int g_Venue_seq = -1;
  private String g_Name = "";
  private String g_Desc = "";
  private String g_Status = "";
  private int    g_User_capacity = 0;
  private int    g_Request_before = 0;
  private String g_Has_floor_plan = "";
    
  public Venue(){
  }
  /**
   * Queries at once. When no row has this key the fields keep their defaults, so new Venue(-1)
   * yields an empty name and zero capacity.
   */
  public Venue(int venue_seq){
    g_Venue_seq = venue_seq;
    load();
  }
  public int getVenue_seq(){
    return g_Venue_seq;
  }
  public String getName(){
    return g_Name;
  }
  public String getDesc(){
    return g_Desc;
  }
  public String getStatus(){
    return g_Status;
  }  
  public int getUser_capacity(){
    return g_User_capacity;
  }
  public int getRequest_before(){
    return g_Request_before;
  }
  public String getHas_floor_plan(){
    return g_Has_floor_plan;
  } 
  /**
   * Only result row 0 is read, by column name.
   */
  private void load(){
    String sql = "select NAME,DESC,STATUS,USER_CAPACITY,REQUEST_BEFORE,HAS_FLOOR_PLAN from venue where VENUE_SEQ=?";
    ArrayList v = DBUtil.select(new String[]{"NAME","DESC","STATUS","USER_CAPACITY","REQUEST_BEFORE","HAS_FLOOR_PLAN"},
                                new int[]{Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.INTEGER,Types.INTEGER,Types.VARCHAR},
                                new Object[]{new Integer(g_Venue_seq)},
                                new int[]{Types.INTEGER}, sql);
    if (!v.isEmpty()){ 
      g_Name = ArrayUtil.getString("NAME",0, v);
      g_Desc = ArrayUtil.getString("DESC",0, v);
      g_Status = ArrayUtil.getString("STATUS",0, v);
      g_User_capacity = ArrayUtil.getInt("USER_CAPACITY",0, v);
      g_Request_before = ArrayUtil.getInt("REQUEST_BEFORE",0, v);
      g_Has_floor_plan = ArrayUtil.getString("HAS_FLOOR_PLAN", 0, v);
    } 
  }
  public static int insert(String name, String desc, String status, int user_capacity, int request_before, 
                                       String has_floor_plan, ArrayList equipments){
    String sql = "insert into venue("+
                 " VENUE_SEQ,NAME,DESC,STATUS,USER_CAPACITY,REQUEST_BEFORE,HAS_FLOOR_PLAN)"+
                 "values(?,?,?,?,?,?,?)";
    DBConn conn = new DBConn();
    // The key is taken from the venue_seq sequence on the same connection before the insert, so it
    // can also be passed to VenueEquipment.update as the owner of the new equipment rows.
    int venue_seq = DBUtil.getNextValueFor("venue_seq",conn);               
    DBUtil.update( new Object[]{new Integer(venue_seq), name, desc, status, new Integer(user_capacity), new Integer(request_before),
                                has_floor_plan},
                   new int[]{Types.INTEGER, Types.VARCHAR, Types.VARCHAR,  Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.VARCHAR}, 
                   sql, conn);
    VenueEquipment.update(venue_seq, equipments, conn);                     

    conn.commit();
    // Returns the new key, or -1 when the connection reports a failure.
    return conn.isSuccessful() ? venue_seq : -1;
  }
  public static int update(int venue_seq, String name, String desc, String status, 
                                   int user_capacity, int request_before, String has_floor_plan, ArrayList equipments){
    String sql = "update venue set NAME=?,DESC=?,STATUS=?,USER_CAPACITY=?,REQUEST_BEFORE=?,HAS_FLOOR_PLAN=?"+
                 " where VENUE_SEQ=?";
    DBConn conn = new DBConn();  

    DBUtil.update( new Object[]{name, desc, status, new Integer(user_capacity), new Integer(request_before), 
                                has_floor_plan, new Integer(venue_seq)},
                   new int[]{Types.VARCHAR, Types.VARCHAR,  Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.INTEGER},
                   sql, conn);
    // Equipment is reconciled with what is stored for this venue: rows missing from the list are
    // deleted, matched rows are rewritten, and new rows are inserted.
    VenueEquipment.update(venue_seq, equipments, conn);                     
    conn.commit();
    return conn.isSuccessful() ? venue_seq : -1;
  } 
  /**
   * Saves the shared pool through the same reconciliation as a venue's equipment. No venue row is
   * written, and the sentinel key is returned as the result.
   */
  public static int updateFreeEquipment(ArrayList equipments){
    DBConn conn = new DBConn();
    VenueEquipment.update(FREE_EQUIPMENT_SEQ, equipments, conn);                     
    conn.commit();
    return FREE_EQUIPMENT_SEQ;
  }   
   
  
  public static ArrayList search(){
    // The bound -1 keeps every venue key from -1 up and drops the -2 pool key. Inactive venues are
    // included, sorted by status and then by name.
    String sql = "select venue_seq,name,desc,status,user_capacity,request_before,has_floor_plan from venue"+
                 " where venue_seq>=?"+
                 " order by status asc, name";
    ArrayList v = DBUtil.select( new String[]{"VENUE_SEQ","NAME","DESC","USER_CAPACITY","REQUEST_BEFORE","HAS_FLOOR_PLAN","STATUS"},
                                 new int[]{ Types.INTEGER,Types.VARCHAR,Types.VARCHAR,Types.INTEGER,Types.INTEGER,Types.VARCHAR,Types.VARCHAR},
                                 new Object[]{new Integer(-1)},
                                 new int[]{Types.INTEGER},
                                 sql);                             
    // Replaces each status code in place with the string SystemCode.getStatus maps it to, so
    // callers receive display values.
    for(int i=0; i< v.size(); i++){
      ArrayUtil.setString("STATUS", SystemCode.getStatus(ArrayUtil.getString("STATUS",i,v)), i,v);
    }
    return v;
  }      
  
  public static ArrayList getVenueNames(){
    // Lists only venues with STATUS 'A', ordered by name. Nothing is bound, so the select overload
    // without parameters is used.
    String sql = "select venue_seq,name,user_capacity,request_before from venue where STATUS='A' order by name";
    return DBUtil.select( new String[]{"VENUE_SEQ","NAME","USER_CAPACITY","REQUEST_BEFORE"},
                                 new int[]{ Types.INTEGER, Types.VARCHAR,Types.INTEGER,Types.INTEGER},sql);
  }
  
  /**
   * Looks the key up in the full active-venue list on every call, so only venues with STATUS 'A'
   * can be found.
   */
  public static String getVenueName(int venue_seq){
    ArrayList venueName = getVenueNames();
    int i = ArrayUtil.indexOf("VENUE_SEQ", new Integer(venue_seq), venueName);
    return ArrayUtil.getString("NAME", i, venueName); 
  }
}
