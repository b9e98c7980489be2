/*
 * Builds a spreadsheet attendance report for one activity type over an inclusive date range and
 * the chosen member groups, all inside the constructor. Four queries load members, completed
 * activities, attendance records and group headcounts. The rows are then laid out: a header,
 * column titles with one dated column per activity, and for each group its members with
 * per-activity marks and totals. Three summary rows close each group. The grid is drawn by
 * ExcelPrintout, with genPrintout called as the last step.
 */
package attendance;

import database.DBUtil;

import java.sql.Timestamp;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

import member.MemberGroup;

import printout.xls.ExcelCellFormat;
import printout.xls.ExcelFormat;
import printout.xls.ExcelPrintout;

import system.MasterCode;

import util.RecordList;
import util.TimeUtil;

//Attendance Report
public class AttendanceReport {
    /**
     * Extra cell formats for the group summary rows and for late times in time mode; the plain
     * string format comes from the printout itself.
     */
    public ExcelCellFormat FORMAT_TOTAL     = new ExcelCellFormat( ExcelCellFormat.INT , ExcelFormat.BT+ExcelFormat.BD );
    public ExcelCellFormat FORMAT_LATE_TIME = new ExcelCellFormat( ExcelCellFormat.STRING , ExcelFormat.FCR );
    public ExcelCellFormat FORMAT_WFAR      = new ExcelCellFormat( ExcelCellFormat.STRING , ExcelFormat.WF+ExcelFormat.AR );
    public ExcelCellFormat FORMAT_BT        = new ExcelCellFormat( ExcelCellFormat.STRING , ExcelFormat.BT );
    public ExcelCellFormat FORMAT_BD        = new ExcelCellFormat( ExcelCellFormat.STRING , ExcelFormat.BD );

    /**
     * Marks written into each activity cell when times are not shown; they match the legend in the
     * header. The absent mark is never written: an absent record leaves the cell blank.
     */
    private String ATD__PRESENT = "O";
    private String ATD__LATE    = "L";
    private String ATD__EXEMPT_PRESENT = "E";
    private String ATD__EXEMPT_LATE    = "LE";
    private String ATD__ABSENT  = "A";

    public AttendanceReport( String activity_type , Timestamp start_date , Timestamp end_date , RecordList member_groups ,
        boolean show_time , boolean show_remark )
    {
        RecordList members = getMembers( member_groups , start_date , end_date );
        // The activity, attendance and headcount queries share the same type, completed status and
        // inclusive date range, so attendance and headcount rows refer only to activities in this
        // list.
        RecordList activities = getActivities( activity_type , start_date , end_date );
        RecordList attendances = getAttendances( activity_type , start_date , end_date );
        RecordList headcounts = getHeadcounts( activity_type , start_date , end_date );

        // begin to draw

        int prefix_col = 7;
        // Seven fixed columns, then one per activity; for example, four activities give eleven
        // widths.
        int[] widths = new int[prefix_col+activities.size()];
        widths[0] = 28;
        widths[1] = 22;
        widths[2] = 12;
        widths[3] = 12;
        widths[4] = 12;
        widths[5] = 12;
        widths[6] = 14;
        for ( int i = 0 ; i < activities.size() ; i++ )
            widths[prefix_col+i] = 16;
        ExcelPrintout printout = new ExcelPrintout( ExcelFormat.PA4R , widths );
        // The legend line appears only when codes are shown; in time mode the last header line is
        // empty.
        printout.addHeader( "出席記錄報表" , new String[] {
            "聚會類別: "+MasterCode.getName(activity_type) ,
            "聚會日期: "+TimeUtil.getStringByDate(start_date)+" 至 "+TimeUtil.getStringByDate(end_date) ,
            "聚會總數: "+activities.size() ,
            "會眾身份群組: "+MemberGroup.getOneNameStringOfGroups(member_groups) ,
            ( show_time ? "" : "註解: O:出席,L:遲到,E:豁免出席,LE:豁免遲到,空格:缺席" )
        } );
        int row = printout.getRowNumAfterHeader();
        printout.addCell( 0 , row , "會眾編號" , printout.TL );
        printout.addCell( 1 , row , "姓名" , printout.TL );
        printout.addCell( 2 , row , "出席" , printout.TL );
        printout.addCell( 3 , row , "出(豁)" , printout.TL );
        printout.addCell( 4 , row , "缺席" , printout.TL );
        printout.addCell( 5 , row , "遲到" , printout.TL );
        printout.addCell( 6 , row , "出席率" , printout.TL );
        // Activity columns follow the date order from getActivities, and the q index used below
        // refers to this same order.
        for ( int i = 0 ; i < activities.size() ; i++ ) {
            Timestamp date = activities.getT("date",i);
            SimpleDateFormat df = new SimpleDateFormat( "d MMM" , Locale.ENGLISH ); // d MMM
            // FieldPosition only records where a field falls in the output; the text is the whole
            // formatted date, such as "5 Mar".
            String d = df.format( date , new StringBuffer() , new FieldPosition(2) ).toString();
            printout.addCell( prefix_col+i , row , d , printout.TL );
        }
        for ( int i = 0 ; i < member_groups.size() ; i++ ) {
            int mg_seq = member_groups.getI("member_group_seq",i);
            MemberGroup mg = new MemberGroup( mg_seq );
            String mg_name = mg.getName();
            // Members are matched per group, so a member in two selected groups is listed under
            // each with the same attendance.
            RecordList mg_members = members.getGroupItems( "member_group_seq" , mg_seq );
            RecordList hcs = headcounts.getGroupItems( "member_group_seq" , mg_seq );
            // Per-activity tallies that feed this group's summary rows.
            int[] mg_activity_present = new int[activities.size()];
            int[] mg_activity_late = new int[activities.size()];
            for ( int q = 0 ; q < activities.size() ; q++ ) {
                mg_activity_present[q] = 0;
                mg_activity_late[q] = 0;
            }
            row += 2;
            printout.addCell( 0 , row , mg_name );
            for ( int j = 0 ; j < mg_members.size() ; j++ ) {
                mg_members.setCurrentRow( j );
                int member_seq = mg_members.getI("member_seq");
                String member_id = mg_members.getS("member_id");
                String name_chi = mg_members.getS("name_chi");
                RecordList mg_member_atds = attendances.getGroupItems( "member_seq" , member_seq );
                row += 1;
                printout.addCell( 0 , row , member_id );
                printout.addCell( 1 , row , name_chi );
                int present = 0;
                int exempt_present = 0;
                int late = 0;
                String atd_type = "";
                // A cell is written only when an attendance record exists; activities with no
                // record stay blank.
                for ( int q = 0 ; q < activities.size() ; q++ ) {
                    int activity_seq = activities.getI("activity_seq",q);
                    // Lookup by activity and member; -1 means no record, and that activity still
                    // counts toward absent below.
                    int k = mg_member_atds.indexOf(new String[]{"activity_seq","member_seq"},new Integer[]{new Integer(activity_seq),new Integer(member_seq)});
                    if ( k != -1 ) {
                        Timestamp in_time = mg_member_atds.getT("in_time",k);
                        String exempt = mg_member_atds.getS("exempt",k);
                        String remark = mg_member_atds.getS("remark",k);
                        // Exempt with no check-in counts as exempt-present, not present, and is
                        // left out of the group's present tally.
                        if ( exempt.equals("Y") && in_time == null ) {
                            exempt_present += 1;
                            atd_type = ATD__EXEMPT_PRESENT;
                        }
                        else if ( in_time != null ) {
                            present += 1;
                            mg_activity_present[q] += 1;
                            Timestamp late_time = activities.getT("late_time",q);
                            if ( in_time.after(late_time) ) {
                                if ( exempt.equals("Y") ) {
                                    atd_type = ATD__EXEMPT_LATE;
                                }
                                else {
                                    late += 1;
                                    mg_activity_late[q] += 1;
                                    atd_type = ATD__LATE;
                                }
                            }
                            else
                                atd_type = ATD__PRESENT;
                        }
                        else
                            atd_type = ATD__ABSENT;
                        String cell = "";
                        ExcelCellFormat cf = printout.FORMAT_STRING;
                        // Time mode shows the check-in time, with late ones in FORMAT_LATE_TIME;
                        // otherwise the mark is shown, and absent stays blank.
                        if ( show_time ) {
                            if ( atd_type.equals(ATD__LATE) )
                                cf = FORMAT_LATE_TIME;
                            cell = TimeUtil.getStringByTime(in_time);
                        }
                        else if ( !atd_type.equals(ATD__ABSENT) )
                            cell = atd_type;
                        // A non-empty remark replaces whatever the cell would show, in either
                        // mode.
                        if ( show_remark && !remark.equals("") )
                            cell = remark;
                        printout.addCell( prefix_col+q , row , cell , cf );
                    }
                }
                printout.addCell( 2 , row , String.valueOf(present) );
                printout.addCell( 3 , row , String.valueOf(exempt_present) );
                // Absent is derived, so activities with no record count too: 10 activities, 6
                // present and 1 exempt give 3.
                printout.addCell( 4 , row , String.valueOf(activities.size()-present-exempt_present) );
                printout.addCell( 5 , row , String.valueOf(late) );
                // Integer division over all activities, with exempt left out of the numerator: 2
                // of 3 gives 66%. The zero check avoids dividing when no activities match.
                printout.addCell( 6 , row , String.valueOf( activities.size() == 0 ? 0 : present*100/activities.size() )+"%" );
            }
            // Summary rows follow the last member: member count, counted present, present plus
            // headcount, then late.
            row += 1;
            printout.addCell( 0 , row , "總人數:" , FORMAT_WFAR );
            printout.addCell( 1 , row , String.valueOf(mg_members.size()) );
            printout.addCell( 6 , row , mg_name+"點到會眾:" , FORMAT_WFAR );
            for ( int q = 0 ; q < activities.size() ; q++ ) {
                printout.addCell( prefix_col+q , row , mg_activity_present[q] , FORMAT_BT );
            }
            row += 1;
            printout.addCell( 6 , row , mg_name+"出席總數:" , FORMAT_WFAR );
            for ( int q = 0 ; q < activities.size() ; q++ ) {
                // Adds the group's recorded headcount for that activity to the counted present,
                // using 0 when none exists; 12 counted plus a headcount of 5 shows 17.
                int s = hcs.indexOf( "activity_seq" , Integer.valueOf(activities.getI("activity_seq",q)) );
                int hc = ( s == -1 ? 0 : hcs.getI("headcount",s) );
                printout.addCell( prefix_col+q , row , mg_activity_present[q]+hc , FORMAT_BD );
            }
            row += 1;
            printout.addCell( 6 , row , "遲到會眾:" , FORMAT_WFAR );
            for ( int q = 0 ; q < activities.size() ; q++ ) {
                printout.addCell( prefix_col+q , row , mg_activity_late[q] );
            }
        }
        printout.genPrintout();
    }

    private static RecordList getMembers( RecordList member_groups , Timestamp start_date , Timestamp end_date )
    {
        // Distinct group and member pairs whose membership period overlaps the range: it starts on
        // or before end_date and ends on or after start_date. The parameters follow that
        // placeholder order.
        String sql = "select distinct mgm.member_group_seq,mb.member_seq,mb.member_id,mb.name_chi" +
            " from "+
            " member mb,member_group_member mgm"+
            " where mb.member_seq=mgm.member_seq"+
            " and mgm.member_group_seq in"+DBUtil.getSQLInValues(member_groups.getCol("member_group_seq"))+
            " and mgm.start_date<=?"+
            " and mgm.end_date>=?"+
            " order by mb.name_chi";
        Object[] pvs = { end_date , start_date };
        return DBUtil.run( sql , pvs );
    }

    private static RecordList getActivities( String activity_type , Timestamp start_date , Timestamp end_date )
    {
        // Only completed activities inside the inclusive range; ordering by date fixes the
        // report's column order.
        String sql = "select activity_seq,date,late_time from activity where type=? and status=?"+
            " and date>=? and date<=? order by date";
        Object[] pvs = { activity_type , Activity.STATUS__CP , start_date , end_date };
        return DBUtil.run( sql , pvs );
    }

    private static RecordList getAttendances( String activity_type , Timestamp start_date , Timestamp end_date )
    {
        // Same filter as getActivities, joined to attendance, so every row belongs to a listed
        // activity.
        String sql = "select atv.activity_seq,atd.member_seq,atd.in_time,atd.exempt,atd.remark"+
            " from activity atv,attendance atd"+
            " where atv.activity_seq=atd.activity_seq"+
            " and atv.type=? and atv.status=? and atv.date>=? and atv.date<=?";
        Object[] pvs = { activity_type , Activity.STATUS__CP , start_date , end_date };
        return DBUtil.run( sql , pvs );
    }

    private static RecordList getHeadcounts( String activity_type , Timestamp start_date , Timestamp end_date )
    {
        // Per activity and member group headcount under the same filter; these are added to the
        // counted present in the totals row.
        String sql = "select atv.activity_seq,amg.member_group_seq,amg.headcount"+
            " from activity atv,activity_member_group amg"+
            " where atv.activity_seq=amg.activity_seq"+
            " and atv.type=? and atv.status=? and atv.date>=? and atv.date<=?";
        Object[] pvs = { activity_type , Activity.STATUS__CP , start_date , end_date };
        return DBUtil.run( sql , pvs );
    }

}
