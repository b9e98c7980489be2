/*
 * Reads and writes the equipment lines of one venue booking in venue_request_equipment. load joins
 * each line with its venue_equipment row. The public update loads the stored lines on the caller's
 * connection, compares them by VENUE_REQUEST_EQUIPMENT_SEQ with the given list, and calls the
 * private delete, update and insert for each difference, leaving the commit to the caller. The int
 * constructor instead opens its own DBConn, loads the lines into g_Items and commits.
 */
package venue;

import database.DBConn;
import database.DBUtil;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;

import util.ArrayListSet;
import util.ArrayUtil;

/**
 * 場地租借設備物件類別
 */
public class VenueRequestEquipment{
	
    /**
     * Key names used with ArrayUtil and ArrayListSet to read both the caller's item rows and the
     * loaded rows.
     */
    public static String VENUE_REQUEST_EQUIPMENT_SEQ=
    	"venue_request_equipment_seq";
    public static String VENUE_REQUEST_SEQ=
    	"venue_request_seq";
    public static String VENUE_EQUIPMENT_SEQ=
    	"venue_equipment_seq";
    public static String QTY=
    	"qty";                    

    private int g_Venue_request_seq=-1;
    /**
     * Stays null unless the int constructor loads it, so after the no-argument constructor
     * getItems returns null.
     */
    private ArrayList g_Items=null;
	
	public VenueRequestEquipment(){
    }
	
    public VenueRequestEquipment(int venue_request_seq){
        //get master data
        g_Venue_request_seq=venue_request_seq;

        //get a connection
        DBConn conn=new DBConn();

        //load equipment details
        g_Items=load(g_Venue_request_seq,conn);

        //release connection
        conn.commit();
    }

    //----------------------------------------
    //  Accessors
    //----------------------------------------
    public ArrayList getItems(){
        // Returns the field's own list object, so changes a caller makes to it show in this
        // object.
        return g_Items;
      }
	/**
	 * 載入場地設備資料
	 * @param venue_request_seq
	 * @param conn
	 * @return
	 */
	private static ArrayList load(
            int venue_request_seq,
            DBConn conn
    ){
        // Rows come back in VENUE_REQUEST_EQUIPMENT_SEQ order, and NAME and UNIT come from the
        // joined equipment row.
        String sql="select " +
            "vnre.venue_request_equipment_seq AS VENUE_REQUEST_EQUIPMENT_SEQ," +
            "vnre.venue_request_seq AS VENUE_REQUEST_SEQ," +
            "vnre.venue_equipment_seq AS VENUE_EQUIPMENT_SEQ," +
            "vnre.qty AS QTY," +
            "vne.qty AS MAX_QTY," +
            "vne.name AS NAME," +
            "vne.UNIT AS UNIT " +
            "from " +
            "venue_request_equipment vnre," +
            "venue_equipment vne " +
            "where " +
            "vne.venue_equipment_seq=vnre.venue_equipment_seq and "+
            "vnre.venue_request_seq=? "+
            "order by venue_request_equipment_seq";
        
        // QTY and MAX_QTY are read as DOUBLE. MAX_QTY is the equipment's own qty. The
        // inner join drops items whose equipment row no longer exists.
        return DBUtil.select(
                new String[]{
                "VENUE_REQUEST_EQUIPMENT_SEQ",
                "VENUE_REQUEST_SEQ",
                "VENUE_EQUIPMENT_SEQ",
                "QTY",
                "MAX_QTY",
                "NAME",
                "UNIT"
                },
                new int[]{
                Types.INTEGER,
                Types.INTEGER,            
                Types.INTEGER,            
                Types.DOUBLE,         
                Types.DOUBLE,         
                Types.VARCHAR,
                Types.VARCHAR
                },
                new Object[]{
                new Integer(venue_request_seq)
                },
                new int[]{Types.INTEGER},
                sql,conn
        );      
    }
	
	/**
	 * 更改場地設備資料
	 * @param venue_request_seq
	 * @param items
	 * @param conn
	 */
	public static void update(
            int venue_request_seq,
            ArrayList items,
            DBConn conn
    ){
		//load可以找到最原始的資料。
		//由original 與newitems 做比較
		//根據新舊資料不同，設定是否更改
		//ins,upd,del.
        ArrayList old_items=load(venue_request_seq,conn);
        //compare the two lists by key
        ArrayListSet set=new ArrayListSet(
                old_items,
                items,
                new String[]{VENUE_REQUEST_EQUIPMENT_SEQ}
        );

        //for deleted data
        ArrayList list;
        int vn_request_equipment_seq;
        // Stored lines missing from the new list are deleted by key. For example, stored keys 5
        // and 6 and a new list holding 6 plus an unsaved row give delete 5, update 6 and insert
        // the unsaved row.
        list=set.getLeftOnly();
        for(int i=0;i<list.size();i++){            
            vn_request_equipment_seq=ArrayUtil.getInt(
            		VENUE_REQUEST_EQUIPMENT_SEQ,i,list);
            delete(	vn_request_equipment_seq,conn);
        }
		//items in both lists are updated
        list=set.getIntersectOfRight();
        // Each row in this list is written back under its own key with its VENUE_EQUIPMENT_SEQ and
        // QTY. The row's VENUE_REQUEST_SEQ column is not touched.
        for(int i=0;i<list.size();i++){
            update(
                    ArrayUtil.getInt(VENUE_REQUEST_EQUIPMENT_SEQ,i,list),
                    ArrayUtil.getInt(VENUE_EQUIPMENT_SEQ,i,list),
                    ArrayUtil.getDouble(QTY,i,list),
                    conn
            );
        }

        //for new data
        list=set.getRightOnly();
        // New lines are inserted under the venue_request_seq argument, not any key found in the
        // row, and each gets a fresh VENUE_REQUEST_EQUIPMENT_SEQ inside insert.
        for(int i=0;i<list.size();i++){
            insert(
                    venue_request_seq,
                    ArrayUtil.getInt(VENUE_EQUIPMENT_SEQ,i,list),
                    ArrayUtil.getDouble(QTY,i,list),
                    conn
            );
        }       
    }
	
	/**
	 * 新增場地設備租借資料
	 * @param venue_request_seq
	 * @param venue_equipment_seq
	 * @param qty
	 * @param conn
	 */
	private static void insert(
            int venue_request_seq,
            int venue_equipment_seq,
            double qty,
            DBConn conn
    ){
        String sql="insert into venue_request_equipment("+
        " VENUE_REQUEST_EQUIPMENT_SEQ,VENUE_REQUEST_SEQ,VENUE_EQUIPMENT_SEQ,QTY"+
        ")values(?,?,?,?)";

        // Drawn on the caller's connection, so the key belongs to the same unit of work as the row
        // inserted with it.
        int seq=DBUtil.getNextValueFor(
                "venue_request_equipment_seq",
                conn
        );

        // qty is bound as new BigDecimal(qty), which carries the exact binary value of the double,
        // under Types.DOUBLE.
        DBUtil.update(
                new Object[]{
                new Integer(seq),
                new Integer(venue_request_seq),
                new Integer(venue_equipment_seq),
                new BigDecimal(qty)
                },
                new int[]{
        		Types.INTEGER,
        		Types.INTEGER,
        		Types.INTEGER,
        		Types.DOUBLE
                },
                sql,
                conn
        );
    }

	/**
	 * 更改場地設備租借資料
	 * @param venue_request_equipment_seq
	 * @param venue_equipment_seq
	 * @param qty
	 * @param conn
	 */
	private static void update(
            int venue_request_equipment_seq,
            int venue_equipment_seq,
            double qty,
            DBConn conn
    ){
        // The key is set to its own value along with the two data columns, and the where clause
        // finds the row by that same key.
        String sql="update venue_request_equipment set " +
                "VENUE_REQUEST_EQUIPMENT_SEQ=?," +
                "VENUE_EQUIPMENT_SEQ=?," +
                "QTY=?"+
                " where VENUE_REQUEST_EQUIPMENT_SEQ=?";

        DBUtil.update(
                new Object[]{
                    new Integer(venue_request_equipment_seq),
                    new Integer(venue_equipment_seq),
                    new BigDecimal(qty),
                    new Integer(venue_request_equipment_seq)
                },
                new int[]{
                    Types.INTEGER,
                    Types.INTEGER,
                    Types.DOUBLE,
                    Types.INTEGER
                },
                sql,
                conn
        );
    }

	/**
	 * 刪除場地設備租借資料
	 * @param venue_request_equipment_seq
	 * @param conn
	 */
	private static void delete(
			int venue_request_equipment_seq,
			DBConn conn
	){
	    // Removes a single equipment line by its own key and leaves the booking row in
	    // venue_request untouched.
	    String sql="delete from venue_request_equipment where VENUE_REQUEST_EQUIPMENT_SEQ=?";
	
	    DBUtil.update(
	            new Object[]{new Integer(venue_request_equipment_seq)},
	            new int[]{Types.INTEGER},
	            sql,
	            conn
	    );
	}
}
