/*
 * Stores the equipment rows of one venue, or of the shared pool under Venue.FREE_EQUIPMENT_SEQ, as
 * lists of column-name maps keyed by the public string constants. The instance form loads a
 * venue's rows once. The static update reconciles an edited list with the stored rows by key,
 * issuing delete, update and insert statements on the caller's connection, which the caller
 * commits. getAvailableEquipments merges a venue's active rows with the active pool rows.
 */
package venue;

import database.DBConn;
import database.DBUtil;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;

import util.ArrayListSet;
import util.ArrayUtil;

public class VenueEquipment {
  private int g_Venue_seq = -1;
  /**
   * Rows as loaded in the constructor. getItems hands out this same list, and the dialog edits it
   * in place.
   */
  private ArrayList g_Items=null;
  
  //items keys
  public static String VENUE_EQUIPMENT_SEQ ="VENUE_EQUIPMENT_SEQ";
  public static String VENUE_SEQ ="VENUE_SEQ";
  public static String NAME ="NAME";
  public static String DESC ="DESC";
  public static String QTY ="QTY";
  public static String UNIT ="UNIT";
  public static String STATUS ="STATUS";

  /**
   * Opens its own connection and commits it after the single load.
   */
  public VenueEquipment(int venue_seq){   
    g_Venue_seq = venue_seq;
    DBConn conn = new DBConn();
    g_Items = load(g_Venue_seq, conn);
    conn.commit();
  }
  public ArrayList getItems(){
    return g_Items;
  }
  /**
   * Returns rows ordered by key, with QTY read as DOUBLE and STATUS left as the raw code. It runs
   * on the caller's connection, so update compares against the state it is about to change.
   */
  public static ArrayList load(int venue_seq, DBConn conn){
    String sql = "select venue_equipment_seq,name,desc,qty,unit,status"+
                 " from venue_equipment"+
                 " where venue_seq=?"+
                 " order by venue_equipment_seq";     
    return DBUtil.select(new String[]{"VENUE_EQUIPMENT_SEQ","NAME","DESC","QTY","UNIT","STATUS"},
                         new int[]{Types.INTEGER,Types.VARCHAR,Types.VARCHAR,Types.DOUBLE,Types.VARCHAR,Types.VARCHAR},
                         new Object[]{new Integer(venue_seq)},
                         new int[]{Types.INTEGER},sql,conn); 
  }     
  public static void update(int venue_seq, ArrayList items, DBConn conn){
    // Pairs stored and edited rows by VENUE_EQUIPMENT_SEQ alone. Example: stored keys are 5 and 6,
    // and the edited list holds 6 plus a new row with key -1. Row 5 is deleted, row 6 is rewritten
    // with the edited values, and the -1 row is inserted with a fresh key.
    ArrayList old_items = load(venue_seq, conn);
    ArrayListSet set = new ArrayListSet(old_items, items, new String[]{VENUE_EQUIPMENT_SEQ});
    //delete left only items
    ArrayList v = set.getLeftOnly();
    for(int i=0; i< v.size(); i++){
      int venue_equipment_seq = ArrayUtil.getInt(VENUE_EQUIPMENT_SEQ,i,v);
      delete(venue_equipment_seq, conn);
    }    
    
    //update intersect of right items
    v = set.getIntersectOfRight();
    // Values come from the edited list, so every matched row is rewritten even when nothing in it
    // changed.
    for(int i=0; i< v.size(); i++){
      update(ArrayUtil.getInt(VENUE_EQUIPMENT_SEQ,i,v),
             ArrayUtil.getString(NAME,i,v),
             ArrayUtil.getString(DESC,i,v),
             ArrayUtil.getDouble(QTY,i,v),
             ArrayUtil.getString(UNIT,i,v),
             ArrayUtil.getString(STATUS,i,v),
             conn);
    }    
    //insert right only items
    v = set.getRightOnly();
    for(int i=0; i< v.size();i++){  
      // The row's own key and VENUE_SEQ are not used. The owner comes from the venue_seq argument
      // and the key comes from the sequence.
      insert(venue_seq,        
             ArrayUtil.getString(NAME,i,v),
             ArrayUtil.getString(DESC,i,v),             
             ArrayUtil.getDouble(QTY,i,v),             
             ArrayUtil.getString(UNIT,i,v),             
             ArrayUtil.getString(STATUS,i,v),             
             conn);      
    }
    
  }
  private static void insert(int venue_seq, String name, String desc, double qty, String unit, String status, DBConn conn){
    String sql = "insert into venue_equipment("+
                 " VENUE_EQUIPMENT_SEQ,VENUE_SEQ,NAME,DESC,QTY,UNIT,STATUS)"+
                 "values(?,?,?,?,?,?,?)";
    int venue_equipment_seq = DBUtil.getNextValueFor("venue_equipment_seq",conn);               
    // QTY is wrapped in a BigDecimal and bound as DOUBLE, matching the DOUBLE type load reads it
    // back as.
    DBUtil.update( new Object[]{new Integer(venue_equipment_seq), new Integer(venue_seq), name, desc,
                                 new BigDecimal(qty), unit, status},
                   new int[]{Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR,  
                             Types.DOUBLE, Types.VARCHAR, Types.VARCHAR}, sql, conn);
  }  
  private static void update(int equipment_seq, String name, String desc, double qty, String unit, String status, DBConn conn){
    String sql = "update venue_equipment set NAME=?,DESC=?,QTY=?,UNIT=?,STATUS=?"+
                 " where VENUE_EQUIPMENT_SEQ=?";
    DBUtil.update( new Object[]{name, desc, new BigDecimal(qty), unit, status, new Integer(equipment_seq)},
                   new int[]{Types.VARCHAR,Types.VARCHAR, Types.DOUBLE,Types.VARCHAR, Types.VARCHAR, Types.INTEGER},
                   sql, conn);
  } 
  private static void delete(int venue_equipment_seq, DBConn conn){
    String sql = "delete from venue_equipment where VENUE_EQUIPMENT_SEQ=?";
    DBUtil.update(new Object[]{new Integer(venue_equipment_seq)}, new int[]{Types.INTEGER}, sql, conn);
  } 
  
  public static ArrayList getAvailableEquipments(int venue_seq){
    // Selects this venue's rows plus the pool rows, active only. Ordering by venue_seq descending
    // lists the venue's own rows before the -2 pool rows for any venue key above -2.
    String sql = "select venue_equipment_seq,venue_seq,name,desc,qty,unit from venue_equipment"+
                 " where (venue_seq=? or venue_seq="+Venue.FREE_EQUIPMENT_SEQ+")"+
                 " and status='A'"+
                 " order by venue_seq desc,name";
    ArrayList v= DBUtil.select(new String[]{"VENUE_EQUIPMENT_SEQ","VENUE_SEQ","NAME","DESC","QTY","UNIT"},
                               new int[]{Types.INTEGER,Types.INTEGER,Types.VARCHAR,Types.VARCHAR,Types.DOUBLE,Types.VARCHAR},
                               new Object[]{new Integer(venue_seq)},
                               new int[]{Types.INTEGER},sql);
    for(int i=0; i< v.size(); i++){
      // Pool rows get a fixed suffix on NAME so they can be told apart from the venue's own
      // equipment in the returned list.
      if(ArrayUtil.getInt("VENUE_SEQ", i,v)==Venue.FREE_EQUIPMENT_SEQ){
        ArrayUtil.setString("NAME", ArrayUtil.getString("NAME", i,v)+"(流動設備)", i, v);
      }
    }
    return v;
  }
}
