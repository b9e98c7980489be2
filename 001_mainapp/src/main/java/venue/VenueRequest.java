/*
 * Represents one venue booking row of venue_request, together with the static operations that read
 * and write such rows. The int constructor loads a row by key into the fields. insert and update
 * write the booking row, then pass the equipment list to VenueRequestEquipment.update on the same
 * DBConn, and commit once at the end, so the booking and its equipment change together. search
 * returns a filtered list ready for display, with status codes replaced by their STATUS_MAP text
 * and times by strings. getOverlappedRequests finds active bookings of the same venue whose time
 * range meets a given range.
 */
package venue;

import database.DBConn;
import database.DBUtil;
import database.SQLWhereClause;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import util.ArrayUtil;
import util.TimeUtil;
import util.Tools;

/**
 *場地租借資訊的物件類別 
 */
public class VenueRequest{
    
      //場地租借序號
      private int g_Venue_Request_seq=-1;
      //場地序號
      private int g_Venue_seq=-1;
      //狀態
      private String g_Status=STATUS__WA;            //初始值為待批准
      //成員編號
      private int g_Member_seq=-1;
      //租借時日
      private Timestamp g_Entry_date=null;
      //核准者序號
      private int g_Approve_user_seq=-1;
      //核准者
      private String g_Approve_name="";
      //核准日期
      private Timestamp g_Approve_date=null;
      //場地使用開始
      private Timestamp g_Start_time=null;
      //場地使用結束
      private Timestamp g_End_time=null;
      //目的
      private String g_Purpose="";
      //備考
      private String g_Remark="";
      //使用人次
      private int g_User_num=0;

      //狀態碼值及其說明
      public static String STATUS__WA="WA";
      public static String STATUS__AP="AP";
      public static String STATUS__CL="CL";
      public static String STATUS__RJ="RJ";
      /**
       * Each entry pairs a status code with its display text. search passes this table to
       * Tools.getStatusName to replace the STATUS column, so for example WA becomes 待批准.
       */
      public static Object[] STATUS_MAP=new Object[]{
      		new String[]{STATUS__WA,"待批准"},
      		new String[]{STATUS__AP,"已批准"},
      		new String[]{STATUS__CL,"已取消"},
      		new String[]{STATUS__RJ,"不批准"}
      };
      		
    public VenueRequest(){}

    /**
     * Loads at once. If no row has this key, every other field keeps its default: status WA and -1
     * for the sequences.
     */
    public VenueRequest(int venue_request_seq){
        g_Venue_Request_seq=venue_request_seq;
        load();
    }

    //----------------------------------------
    //  Accessors
    //----------------------------------------
    public int getVenue_Request_seq(){
    	return g_Venue_Request_seq;
    }
    public int getVenue_seq(){
    	return g_Venue_seq;
    }
    public String getStatus(){
        return g_Status;
    }
    public int getMember_seq(){
    	return g_Member_seq;
    }
    public Timestamp getEntry_date(){
    	return g_Entry_date;
    } 
    public Timestamp getStart_time(){
    	return g_Start_time;
    }
    public Timestamp getEnd_time(){
    	return g_End_time;
    }
    public String getPurpose(){
        return g_Purpose;
    }
    public String getRemark(){
        return g_Remark;
    }
    public String getApprove_name(){
        return g_Approve_name;
    }
    public Timestamp getApprove_date(){
    	return g_Approve_date;
    }
    public int getUser_num(){
        return g_User_num;
    }
    /**
     * Binds g_Venue_Request_seq as the single INTEGER parameter, and only row 0 of the result is
     * read below.
     */
    private void load(){
      String sql="select VENUE_SEQ,STATUS,START_TIME,END_TIME,"
      		+"PURPOSE,REMARK,USER_NUM,MEMBER_SEQ,ENTRY_DATE,APPROVE_USER_SEQ,APPROVE_DATE "
                +"from venue_request vnr "
                +"where VENUE_REQUEST_SEQ=?";

      // The types must stay in the same order as the column names.
      ArrayList list=DBUtil.select(
              new String[]{
                "VENUE_SEQ",
            		"STATUS",
            		"START_TIME",
            		"END_TIME",
            		"PURPOSE",
            		"REMARK",
            		"USER_NUM",
            		"MEMBER_SEQ",
                "ENTRY_DATE",
                "APPROVE_USER_SEQ",
            		"APPROVE_DATE"
              },
              new int[]{
                Types.INTEGER,
                Types.VARCHAR,
                Types.TIMESTAMP,
                Types.TIMESTAMP,
                Types.VARCHAR,
                Types.VARCHAR,
                Types.INTEGER,
            		Types.INTEGER,
                Types.TIMESTAMP,
                Types.INTEGER,
            		Types.TIMESTAMP
              },
              new Object[]{new Integer(g_Venue_Request_seq)},
              new int[]{Types.INTEGER},
              sql
      );
      // An empty result leaves all fields untouched, so a missing key yields the defaults rather
      // than an exception.
      if(!list.isEmpty()){
          				g_Venue_seq=ArrayUtil.getInt("VENUE_SEQ",0,list);
                  g_Status=ArrayUtil.getString("STATUS",0,list);
                  g_Member_seq=ArrayUtil.getInt("MEMBER_SEQ",0,list);
                  g_Entry_date=ArrayUtil.getTimestamp("ENTRY_DATE",0,list);
                  g_Approve_user_seq=ArrayUtil.getInt("APPROVE_USER_SEQ",0,list);
                  g_Approve_date=ArrayUtil.getTimestamp("APPROVE_DATE",0,list);
                  g_Start_time=ArrayUtil.getTimestamp("START_TIME",0,list);
                  g_End_time=ArrayUtil.getTimestamp("END_TIME",0,list);
                  g_Purpose=ArrayUtil.getString("PURPOSE",0,list);
                  g_Remark=ArrayUtil.getString("REMARK",0,list);
                  g_User_num=ArrayUtil.getInt("USER_NUM",0,list);
                  
      }
    }

	//----------------------------------------
	//  Database operations
	//----------------------------------------
	
	/**
	 * 新增場地租借資料
	 */
	public static void insert(
            int venue_seq,
            String status,
			int member_seq,
            Timestamp entry_date,
            Timestamp start_time,
    		Timestamp end_time,
    		String purpose, 
    		String remark,
    		int user_num,
    		ArrayList request_equipment
	){
      // The twelve placeholders are bound by position, one to one, from the data and type arrays
      // below, so all three must keep the same order.
      String sql="insert into venue_request("
              +" VENUE_REQUEST_SEQ,VENUE_SEQ,STATUS,MEMBER_SEQ,"
              +"ENTRY_DATE,APPROVE_USER_SEQ,APPROVE_DATE,START_TIME,END_TIME,"
            	+"PURPOSE,REMARK,USER_NUM"
              +")values(?,?,?,?,?,?,?,?,?,?,?,?)";
      
      //get a db connection and get the next value for venue request
      DBConn conn=new DBConn();
      // The new key comes from the venue_request_seq sequence on the same connection that later
      // writes the equipment rows under it.
      int venue_request_seq=DBUtil.getNextValueFor("venue_request_seq",conn);
      Timestamp approve_date = null;
      // Only a request saved as AP gets an approve date, which is the current date from TimeUtil;
      // any other status stores null. APPROVE_USER_SEQ is written as -1 in every case.
      if(status.equals(VenueRequest.STATUS__AP)){
    	  approve_date = TimeUtil.getCurrentDate();
      }
      DBUtil.update(
              //data
              new Object[]{
            	    new Integer(venue_request_seq),
                  new Integer(venue_seq),
                  status,
            	    new Integer(member_seq),
                  entry_date,
            		  new Integer(-1),
            		  approve_date,
                  start_time,
                  end_time,
            		  purpose,
            		  remark,
            		  new Integer(user_num)
                      
              },
              //types
              new int[]{
            	    Types.INTEGER,
                  Types.INTEGER,
                  Types.VARCHAR,
            	    Types.INTEGER,
                  Types.TIMESTAMP,
            		  Types.INTEGER,
            		  Types.TIMESTAMP,
                  Types.TIMESTAMP,
                  Types.TIMESTAMP,
            		  Types.VARCHAR,
            		  Types.VARCHAR,
            		  Types.INTEGER
              },
              //sql
              sql,conn
     );
     // Passes the newly drawn key and the caller's equipment list to VenueRequestEquipment.update
     // on the same connection, before anything is committed.
     VenueRequestEquipment.update(venue_request_seq,
    		 request_equipment,conn);
     // One commit after both the request row and its equipment rows are written, so they become
     // visible together.
     conn.commit();
	}
	
	 
	/**
	 * 更改場地租借資料
	 */
	public static void update(
		   int venue_request_seq,
           int venue_seq,
           String status,
           int member_seq,
           Timestamp entry_date,
           Timestamp start_time,
		   Timestamp end_time,
		   String purpose, 
		   String remark,
		   int user_num,
		   ArrayList request_equipment
		){
	      // The key comes last in the value arrays because its placeholder sits in the where
	      // clause, after the eleven set columns.
	      String sql="update venue_request set"
	              +" VENUE_SEQ=?,STATUS=?,MEMBER_SEQ=?,"
	              +"ENTRY_DATE=?,APPROVE_USER_SEQ=?,APPROVE_DATE=?,START_TIME=?,END_TIME=?,"
	            	+"PURPOSE=?,REMARK=?,USER_NUM=?"
	              +" where VENUE_REQUEST_SEQ=?";
	      
	      DBConn conn=new DBConn();
	      Timestamp approve_date = null;
	      // Saving any status other than AP sets APPROVE_DATE back to null, and saving AP again
	      // resets it to the current date.
	      if(status.equals(VenueRequest.STATUS__AP)){
	    	  approve_date = TimeUtil.getCurrentDate();
	      }
	      DBUtil.update(
	              //data
	              new Object[]{
	                  new Integer(venue_seq),
	                  status,
	            			new Integer(member_seq),
	                  entry_date,
	            		  new Integer(-1),
	            		  approve_date,
	                  start_time,
	                  end_time,
	            		  purpose,
	            		  remark,
	            		  new Integer(user_num),
	                  new Integer(venue_request_seq)	                  
	              },
	              //types
	              new int[]{
	                  Types.INTEGER,
	                  Types.VARCHAR,
	            			Types.INTEGER,
	                  Types.TIMESTAMP,
	            		  Types.INTEGER,
	            		  Types.TIMESTAMP,
	                  Types.TIMESTAMP,
	                  Types.TIMESTAMP,
	            		  Types.VARCHAR,
	            		  Types.VARCHAR,
	            		  Types.INTEGER,
	            		  Types.INTEGER
	                  
	              },
	              //sql
	              sql,conn
	     );
	     // The stored equipment lines of this request are reconciled against request_equipment,
	     // with deletes, updates and inserts, all before the single commit below.
	     VenueRequestEquipment.update(venue_request_seq,
	    		 request_equipment,conn);
	     conn.commit();
		}
	/**
	 * 取得場地租借資訊的資訊
	 * @param venue_seq
	 * @param status
	 * @param start_date
	 * @param end_date
	 * @return
	 */
	public static ArrayList search(
			int venue_seq, String status, 
			Timestamp start_date, Timestamp end_date){
			// Four conditions joined with "and". The same object supplies getConds for the SQL
			// text and getPrepValues/getPrepTypes for binding, which keeps placeholders and values
			// in step. START_TIME is compared with >= start_date, while END_TIME uses a strict <
			// against end_date passed through TimeUtil.adjustDate with 1.
			SQLWhereClause whereCls=new SQLWhereClause(
					"and",
					new String[]{
							"vr.VENUE_SEQ=?",
            "vr.STATUS=?",
            "vr.START_TIME>=?",
			"vr.END_TIME<?"
					},
					new Object[]{
							new Integer(venue_seq),
							status,
			  			start_date,
			  			TimeUtil.adjustDate(end_date,1)
					},
					new int[]{
                  			Types.INTEGER,
                  			Types.VARCHAR, 
                  			Types.TIMESTAMP, 
                  			Types.TIMESTAMP
                  }
			);
			
			// start_time is selected twice: as DATE, which stays a Timestamp, and as START_TIME,
			// which is turned into text below. The purpose shown is master_code.name matched on
			// the stored code. Rows sort by status code descending, so WA comes before RJ, CL and
			// AP, then by start time and venue name, with at most 1000 rows.
			String sql=
				"select vr.venue_request_seq,vr.start_time as date,vr.start_time,vr.end_time," +
                           		"vn.name as venue_name,mc.name as purpose,mm.name_chi as member_name," +
                           		"vr.status " +
	            	          	"from venue_request vr,venue vn,member mm,master_code mc " +
	            	          	"where vr.venue_seq=vn.venue_seq " +
	            	          	"and vr.member_seq=mm.member_seq " +
	            	          	"and vr.purpose=mc.code"+
	            	          	whereCls.getConds() + " order by vr.status desc,vr.start_time,vn.name"+" limit 1000";
			
	      ArrayList list=DBUtil.select(
	              new String[]{
	                  "VENUE_REQUEST_SEQ",
	            	  "DATE",
	                  "START_TIME",
	                  "END_TIME",
	                  "VENUE_NAME",
	                  "PURPOSE",
	                  "MEMBER_NAME",
	                  "STATUS"
	              },
	              new int[]{
	            		  Types.INTEGER,
	                  Types.TIMESTAMP,
	                  Types.TIMESTAMP,
	                  Types.TIMESTAMP,
	                  Types.VARCHAR,
	            		  Types.VARCHAR,
	            		  Types.VARCHAR,
	            		  Types.VARCHAR
	              },
	              whereCls.getPrepValues(),
	              whereCls.getPrepTypes(),
	              sql
	      );
	      
	      // Overwrites three columns of each row in place. The STATUS code becomes its STATUS_MAP
	      // text, and START_TIME and END_TIME become strings from TimeUtil.getStringByTime.
	      for(int i=0;i<list.size();i++){
	    	 ArrayUtil.setString("STATUS",Tools.getStatusName(
	    			 STATUS_MAP,
	    			 ArrayUtil.getString("STATUS",i,list)),i,list);
	    	 
	    	 ArrayUtil.setString("START_TIME",
	    	    TimeUtil.getStringByTime(ArrayUtil.getTimestamp("START_TIME",
	    	    		i,list)),i,list);
	    	 
	    	 ArrayUtil.setString("END_TIME",
	    	    TimeUtil.getStringByTime(ArrayUtil.getTimestamp("END_TIME",
	    	    		i,list)),i,list);
	      }
	      // Callers receive display values, and DATE is the only time column still held as a
	      // Timestamp.
	      return list;
	}

	/**
	 * 取得重疊時間的場地租借資料
	 * @param venue_request_seq
	 * @param venue_seq
	 * @param start_time
	 * @param end_time
	 * @return
	 */
	public static ArrayList getOverlappedRequests(
			int venue_request_seq,
			int venue_seq,
			Timestamp start_time,
			Timestamp end_time
	){    	 
	    	 // Selects bookings of the same venue, other than this request, whose status is
	    	 // neither CL nor RJ and whose times meet the given range in one of three ways: start
	    	 // inside it, end inside it, or spanning it. For a range of 10:00–12:00, a booking of
	    	 // 09:00–13:00 matches the third test and 11:00–14:00 the first. A booking of
	    	 // 12:00–13:00 also matches, because the bounds are inclusive.
	    	 String sql="select mc.NAME as PURPOSE,vnr.start_time as start_time," +
	    	 		    "vnr.end_time as end_time" +
	               		" from venue_request vnr,master_code mc" +
	               		" where vnr.venue_request_seq<>?" +
	               		" and vnr.venue_seq=?" +
	               		" and vnr.PURPOSE=mc.code" +
	               		" and vnr.status<>'"+VenueRequest.STATUS__CL+"'" +
	               		" and vnr.status<>'"+VenueRequest.STATUS__RJ+"'" +
	               		" and("+
	               		"  (vnr.start_time>=? and vnr.start_time<=?)"+
        				"  or" +
        				"  (vnr.end_time>=? and vnr.end_time<=?)"+
        				"  or" +
        				"  (vnr.start_time<=? and vnr.end_time>=?)"+
        				" )";
			      
	      // The eight values follow the placeholder order: the request's own key to exclude, then
	      // the venue, then start_time and end_time repeated once for each of the three tests.
	      return DBUtil.select(
	              new String[]{"PURPOSE","START_TIME","END_TIME"},
	              new int[]{Types.VARCHAR,Types.TIMESTAMP,Types.TIMESTAMP},
	              new Object[]{
	              		new Integer(venue_request_seq),
	                  new Integer(venue_seq),
	                  start_time,
	                  end_time,
	                  start_time,
	                  end_time,
	                  start_time,
	                  end_time
	              },
	              new int[]{
	            		Types.INTEGER, 
	            		Types.INTEGER, Types.TIMESTAMP, Types.TIMESTAMP,
	            		Types.TIMESTAMP, 
	            		Types.TIMESTAMP,
	            		Types.TIMESTAMP,
	            		Types.TIMESTAMP
	            		},
	              sql
	      );
	    }
}
