/*
 * Reads and writes receipt header rows and runs the receipt queries used by searches and reports.
 * An instance loads one receipt by its sequence number into read-only fields. insert and update
 * write the header on a DBConn, write the receipt's items on that same connection through
 * ReceiptItem.update, and then commit once. The static queries build their filters with
 * SQLWhereClause, and most of them keep only receipts in status STATUS__CP.
 */
package account;

import database.DBConn;
import database.DBUtil;
import database.SQLWhereClause;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import util.ArrayUtil;
import util.RecordList;
import util.TimeUtil;
import util.Tools;

public class Receipt
{
    // class status
    private int g_Receipt_seq = -1;

    // context
    private String g_Id = "";
    /**
     * Stays null when load finds no row, unlike the string fields, which stay empty.
     */
    private Timestamp g_Date = null;
    private String g_Status = "";
    private String g_Offer_from = "";
    private String g_Cheque_no = "";
    private int g_Member_seq = -1;
    private String g_Remark = "";

    /**
     * Item type codes stored in receipt_item.type. getMemberReceipts swaps them for display
     * labels.
     */
    public static String TYPE__OFFERING = "OF";
    public static String TYPE__CHARGE = "CH";

    public static String STATUS__CP = "CP";
    public static String STATUS__CL = "CL";

    /**
     * Each entry pairs a status code with its display label. search passes this map to
     * Tools.getStatusName to turn the code in each row into its label.
     */
    public static Object[] STATUS_MAP = new Object[]{
                                            new String[]{STATUS__CP,"已確定"}
                                            ,new String[]{STATUS__CL,"已取消"}
                                            };


    // getter methods
    public int getReceipt_seq(){ return g_Receipt_seq; }
    public String getId(){ return g_Id; }
    public Timestamp getDate(){ return g_Date; }
    public String getStatus(){ return g_Status; }
    public String getOffer_from(){ return g_Offer_from; }
    public String getCheque_no(){ return g_Cheque_no; }
    public int getMember_seq(){ return g_Member_seq; }
    public String getRemark(){ return g_Remark; }

    /**
     * Reads only the first returned row. When no receipt has this sequence number, every field
     * keeps its default: empty strings, a null date and member_seq -1.
     */
    private void load()
    {
        String sql = "select ID,DATE,STATUS,OFFER_FROM,CHEQUE_NO,MEMBER_SEQ,REMARK from receipt where RECEIPT_SEQ=?";

        ArrayList table = DBUtil.select(
                               new String[]{"ID","DATE","STATUS","OFFER_FROM","CHEQUE_NO","MEMBER_SEQ","REMARK"}
                                        ,new int[]{Types.VARCHAR,Types.TIMESTAMP,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.INTEGER,Types.VARCHAR}
                                        , new Object[]{new Integer(g_Receipt_seq)}
                                        , new int[]{Types.INTEGER}
                                        , sql
                                    );

        if(!table.isEmpty())
        {
            g_Id = ArrayUtil.getString("ID",0,table);
            g_Date = ArrayUtil.getTimestamp("DATE",0,table);
            g_Status = ArrayUtil.getString("STATUS",0,table);
            g_Offer_from = ArrayUtil.getString("OFFER_FROM",0,table);
            g_Cheque_no = ArrayUtil.getString("CHEQUE_NO",0,table);
            g_Member_seq = ArrayUtil.getInt("MEMBER_SEQ",0,table);
            g_Remark = ArrayUtil.getString("REMARK",0,table);
        }
    }
    /**
     * Loads right away, so the getters reflect the database row as it stood at construction time.
     */
    public Receipt(int receipt_seq)
    {
        g_Receipt_seq=receipt_seq;
        load();
    }
    /**
     * Leaves every field at its default without touching the database.
     */
    public Receipt(){}

    /**
     * Returns the new receipt_seq, or -1 when the connection reports failure after the commit. The
     * sequence value is taken on the same connection before the insert, so the header row and the
     * items share that key.
     */
    public static int insert(String id,Timestamp date,String status,String offer_from,String cheque_no,int member_seq,String remark,ArrayList items)
    {
        String sql = "insert into receipt("
                                                +" RECEIPT_SEQ"
                                                +",ID"
                                                +",DATE"
                                                +",STATUS"
                                                +",OFFER_FROM"
                                                +",CHEQUE_NO"
                                                +",MEMBER_SEQ"
                                                +",REMARK)values(?,?,?,?,?,?,?,?)";

        DBConn conn = new DBConn();
        int receipt_seq = DBUtil.getNextValueFor("receipt_seq",conn);

        DBUtil.update(
                  new Object[]{new Integer(receipt_seq),id,date,status,offer_from,cheque_no,new Integer(member_seq),remark}
                , new int[]{Types.INTEGER,Types.VARCHAR,Types.TIMESTAMP,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.INTEGER,Types.VARCHAR}
                , sql
                , conn
                );

        // Items are written on the same connection before the single commit below.
        ReceiptItem.update(receipt_seq,items,conn);

        conn.commit();
        return conn.isSuccessful()?receipt_seq:-1;
    }
    /**
     * Follows the same flow as insert, but rewrites the existing header row keyed by receipt_seq.
     * It passes items to ReceiptItem.update in the same way and returns -1 if the connection
     * reports failure.
     */
    public static int update(int receipt_seq,String id,Timestamp date,String status,String offer_from,String cheque_no,int member_seq,String remark,ArrayList items)
    {
        String sql = "update receipt set"
            + " ID=?"
            + ",DATE=?"
            + ",STATUS=?"
            + ",OFFER_FROM=?"
            + ",CHEQUE_NO=?"
            + ",MEMBER_SEQ=?"
            + ",REMARK=? where RECEIPT_SEQ=?";

        DBConn conn = new DBConn();
        DBUtil.update(
                new Object[]{id,date,status,offer_from,cheque_no,new Integer(member_seq),remark,new Integer(receipt_seq)}
                , new int[]{Types.VARCHAR,Types.TIMESTAMP,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.INTEGER,Types.VARCHAR,Types.INTEGER}
                , sql
                , conn
                );
                
        ReceiptItem.update(receipt_seq,items,conn);

        conn.commit();
        return conn.isSuccessful()?receipt_seq:-1;
    }
    /**
     * True when some other receipt already uses this id. Excluding receipt_seq lets an edited
     * receipt keep its own id. For example, if receipt 5 owns id R100, checking R100 with
     * receipt_seq 5 gives false, while any other receipt_seq gives true.
     */
    public static boolean existID(String id,int receipt_seq)
    {
        String sql = "select 'x' as TMP from receipt"
                        + " where id=?"
                        + " and receipt_seq<>?";
        ArrayList table = DBUtil.select( 
                                        new String[]{"TMP"}
                                        ,new int[]{Types.VARCHAR}
                                        , new Object[]{id,new Integer(receipt_seq)}
                                        ,new int[]{Types.VARCHAR,Types.INTEGER}
                                        , sql
                                    );
        return !table.isEmpty();
    }
    /**
     * Lists receipts whose lowered offer_from matches the lowered pattern from Tools.pad and whose
     * date is in range. total is the sum of each receipt's item amounts. The inner join means a
     * receipt with no items never appears. Results are ordered by id descending and capped at 1000
     * rows.
     */
    public static ArrayList search(String offer_from,Timestamp start_date,Timestamp end_date)
    {
        SQLWhereClause clause = new SQLWhereClause("and"
                        ,new String[]
                            {
                            "lower(rc.OFFER_FROM) LIKE lower(?)"
                                    ,"rc.DATE>=?"
                                    ,"rc.DATE<?"
                            }
                        ,new Object[]{Tools.pad(offer_from),start_date,TimeUtil.adjustDate(end_date,1)}
                        ,new int[]{Types.VARCHAR,Types.TIMESTAMP,Types.TIMESTAMP});


        String sql = "select rc.receipt_seq,rc.id,rc.date,rc.status,rc.offer_from,sum(ri.amount) as total"
            + " from receipt rc,receipt_item ri"
            + " where rc.receipt_seq=ri.receipt_seq"
            + clause.getConds()
            + " group by rc.receipt_seq,rc.id,rc.date,rc.status,rc.offer_from"
            + " order by rc.id desc"
            + " limit 1000";

        ArrayList table = DBUtil.select(
                               new String[]{"RECEIPT_SEQ","ID","DATE","STATUS","OFFER_FROM","TOTAL"}
                                        ,new int[]{Types.INTEGER,Types.VARCHAR,Types.TIMESTAMP,Types.VARCHAR,Types.VARCHAR,Types.DOUBLE}
                                        , clause.getPrepValues()
                                        , clause.getPrepTypes()
                                        , sql
                                    );

        // Replaces each raw status code in place with its label, so callers get display text in
        // STATUS rather than the code.
        for(int i=0;i<table.size();i++)
        {
            ArrayUtil.setString("STATUS",Tools.getStatusName(STATUS_MAP,ArrayUtil.getString("STATUS",i,table)),i,table);
        }

        return table;
    }
    /**
     * Returns header rows of STATUS__CP receipts whose id is between start_id and end_id inclusive
     * and whose date is in range. The clause starts with "where" because it is the only filter in
     * this query. Ids are bound as VARCHAR, so the bounds compare as strings.
     */
    public static ArrayList getReceipts(String start_id,String end_id,Timestamp start_date,Timestamp end_date)
    {
        SQLWhereClause clause = new SQLWhereClause(
                  "where"
                ,new String[]{"id>=?","id<=?","date>=?","date<?","status=?"}
                ,new Object[]{start_id,end_id,start_date,TimeUtil.adjustDate(end_date,1),Receipt.STATUS__CP}
                ,new int[]{Types.VARCHAR,Types.VARCHAR,Types.TIMESTAMP,Types.TIMESTAMP,Types.VARCHAR}
                );

        String sql="select receipt_seq,id,date,offer_from,cheque_no from receipt" + clause.getConds();
        return DBUtil.select(
                             new String[]{"RECEIPT_SEQ","ID","DATE","OFFER_FROM","CHEQUE_NO"}
                            ,new int[]{Types.INTEGER,Types.VARCHAR,Types.TIMESTAMP,Types.VARCHAR,Types.VARCHAR}
                            ,clause.getPrepValues()
                            ,clause.getPrepTypes()
                            ,sql
                            );
    }
    /**
     * Applies the same filters as getReceipts but returns the item rows of those receipts. Here
     * the clause starts with "and" because it follows the join condition.
     */
    public static ArrayList getReceiptItems(String start_id,String end_id,Timestamp start_date,Timestamp end_date)
    {
        SQLWhereClause clause = new SQLWhereClause(
                  "and"
                ,new String[]{"id>=?","id<=?","date>=?","date<?","status=?"}
                ,new Object[]{start_id,end_id,start_date,TimeUtil.adjustDate(end_date,1),Receipt.STATUS__CP}
                ,new int[]{Types.VARCHAR,Types.VARCHAR,Types.TIMESTAMP,Types.TIMESTAMP,Types.VARCHAR}
                );

        String sql="select ri.receipt_seq as receipt_seq"
            + ",ri.type as type"
            + ",ri.note as note"
            + ",ri.amount as amount"
            + " from receipt as rc,receipt_item as ri"
            + " where rc.receipt_seq=ri.receipt_seq" + clause.getConds();
        return DBUtil.select(
                             new String[]{"RECEIPT_SEQ","TYPE","NOTE","AMOUNT"}
                            ,new int[]{Types.INTEGER,Types.VARCHAR,Types.VARCHAR,Types.DOUBLE}
                            ,clause.getPrepValues()
                            ,clause.getPrepTypes()
                            ,sql
                            );
    }
    /**
     * Returns one member's items of one sub_type from STATUS__CP receipts in the date range,
     * ordered by id descending. member_seq is written into the SQL text as an int. sub_type and
     * the dates go through the clause as parameters, and unlike the other queries the clause is
     * built without a type array.
     */
    public static RecordList getMemberReceipts(int member_seq,String sub_type,Timestamp start_date,Timestamp end_date)
    {
        SQLWhereClause clause = new SQLWhereClause(
                  "and"
                ,new String[]{"rci.sub_type=?","rc.date>=?","rc.date<?"}
                ,new Object[]{sub_type,start_date,TimeUtil.adjustDate(end_date,1)}
                );

        String sql = "select rc.id,rc.date,mc.name as sub_type,rci.type,rci.note,rci.amount"
            + " from receipt rc,receipt_item rci,master_code mc"
            + " where rc.receipt_seq=rci.receipt_seq"
            + " and rci.sub_type=mc.code"
            + " and rc.member_seq="+member_seq
            + " and rc.status='" + Receipt.STATUS__CP + "'"
            + clause.getConds()
            + " order by rc.id desc";

        RecordList r=DBUtil.run(sql,clause.getPrepValues());
        // Rewrites the type column after the query, so the two known codes are shown as labels
        // instead of codes.
        r.replaceColValue("type",Receipt.TYPE__OFFERING,"奉獻");
        r.replaceColValue("type",Receipt.TYPE__CHARGE,"收費");

        return r;
    }
}
