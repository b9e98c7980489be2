/*
 * Builds one spreadsheet of offering certificates, one block for each member found in the matching
 * receipt rows. getReceipts fetches completed offering item rows sorted by English name and date,
 * and the constructor takes the distinct members from them. For each member it writes a title, a
 * header, one line per item, a total, a closing statement and the company name, then ends the
 * block with a page break. gRow is a single running row cursor shared by every block, and
 * genPrintout runs only after all blocks are laid out.
 */
package account;

import database.DBUtil;
import database.SQLWhereClause;

import java.sql.Timestamp;

import printout.xls.ExcelCellFormat;
import printout.xls.ExcelFormat;
import printout.xls.ExcelPrintout;

import system.Config;

import util.Arith;
import util.RecordList;
import util.TimeUtil;

public class OfferingPrintout
{
	private RecordList gReceipts;
	private RecordList gMembers;
	private Timestamp gStartDate;
	private Timestamp gEndDate;
	private ExcelPrintout gPrintout;
	/**
	 * Starts at -1 so the first increment puts the first title on row 0. It keeps growing across
	 * members and is never reset.
	 */
	private int gRow=-1;
	
	private final static String INDENT="  ";

	public OfferingPrintout(int member_seq,Timestamp start_date,Timestamp end_date)
	{
		double ttlAmount;

		gStartDate=start_date;
		gEndDate=end_date;
		gReceipts=getReceipts(member_seq,gStartDate,gEndDate);
		gMembers=gReceipts.uniq(new String[]{"member_seq"});
		
		// Styles
		ExcelCellFormat TITLE=new	ExcelCellFormat(ExcelCellFormat.STRING,ExcelFormat.FS15+ExcelFormat.AC);
		ExcelCellFormat BTAR=new ExcelCellFormat(ExcelCellFormat.STRING,ExcelFormat.BT+ExcelFormat.AR);
		
		// Five column widths, matching the date, receipt id, item, note and amount columns written
		// below.
		gPrintout=new ExcelPrintout(ExcelFormat.PA4,new int[]{25,30,40,60,25});
		gPrintout.setReportEnd(false);

		for (int i=0;i<gMembers.size();i++)
		{
			gMembers.setCurrentRow(i);

			gRow++;
			gPrintout.addCell(0,gRow,5,1,"奉獻證明書",TITLE);
			// Moving two rows leaves one blank row under the title.
			gRow+=2;
			gPrintout.addCell(0,gRow,"奉獻者: "+gMembers.getS("name_eng")+" "+gMembers.getS("name_chi"));
			gPrintout.addCell(4,gRow,"奉獻時期: "+TimeUtil.getStringByDate(gStartDate)+" - "+TimeUtil.getStringByDate(gEndDate),gPrintout.AR);
			gRow++;
			gPrintout.addCell(0,gRow,"日期",gPrintout.TL);
			gPrintout.addCell(1,gRow,"收據編號",gPrintout.TL);
			gPrintout.addCell(2,gRow,"項目",gPrintout.TL);
			gPrintout.addCell(3,gRow,"摘要",gPrintout.TL);
			gPrintout.addCell(4,gRow,"金額("+Config.getS(Config.currencyCode)+")",gPrintout.TR);

			// Picks out this member's rows from the full result, using the member_seq of the
			// current distinct member.
			RecordList receipts=gReceipts.getGroupItems("member_seq",gMembers.getI("member_seq",i));

			// Reset for each member so each certificate totals only its own items. The same total
			// is then used in the closing sentence below.
			ttlAmount=0;

			for (int j=0;j<receipts.size();j++)
			{
				receipts.setCurrentRow(j);
				gRow++;
				gPrintout.addCell(0,gRow,TimeUtil.getStringByDate(receipts.getT("date")));
				gPrintout.addCell(1,gRow,receipts.getS("id"));
				gPrintout.addCell(2,gRow,receipts.getS("sub_type"));
				gPrintout.addCell(3,gRow,receipts.getS("note"));
				gPrintout.addCell(4,gRow,Arith.formatAmount(receipts.getD("amount")),gPrintout.AR);
				
				ttlAmount=Arith.add(ttlAmount,receipts.getD("amount"));
			}
			gRow++;
			gPrintout.addCell(3,gRow,"總金額:",gPrintout.AR);
			gPrintout.addCell(4,gRow,ttlAmount,gPrintout.BTBD);
			gRow++;
			gRow++;

			gPrintout.addCell(0,gRow,"茲證明"+INDENT+gMembers.getS("name_eng")+" "+gMembers.getS("name_chi"));
			gRow++;
			gPrintout.addCell(0,gRow,"由"+TimeUtil.getStringByDate(gStartDate)+" 至 "+TimeUtil.getStringByDate(gEndDate)+" 奉獻合計"+Config.getS(Config.currencyCode)+Arith.formatAmount(ttlAmount)+"，特此證明。");
			// Jumps six rows, which leaves five blank rows before the company name. The name spans
			// columns 3 and 4 in the BTAR style.
			gRow+=6;
			gPrintout.addCell(3,gRow,2,1,Config.getS(Config.companyName),BTAR);
			// The break goes just after the company name row, so the next member's block starts
			// after it.
			gPrintout.addPageBreak(gRow+1);
		}

		gPrintout.genPrintout();
	}
	private RecordList getReceipts(int member_seq,Timestamp start_date,Timestamp end_date)
	{
		// The upper bound uses < against the value of TimeUtil.adjustDate(end_date,1), not <=
		// against end_date itself.
		SQLWhereClause clause = new SQLWhereClause("and"
				,new String[]
				{
				"mb.member_seq=?"
						,"rc.date>=?"
						,"rc.date<?"
				}
		,new Object[]{new Integer(member_seq),start_date,TimeUtil.adjustDate(end_date,1)});

		// Besides the clause, the query keeps only TYPE__OFFERING items on receipts in status
		// STATUS__CP with a positive member_seq. It joins master_code to show the item's sub_type
		// as its name.
		String sql="select rc.member_seq,mb.name_eng,mb.name_chi,rc.date,rc.id,"
			+ "mc.name as sub_type,rci.note,rci.amount"
			+ " from receipt rc,receipt_item rci,master_code mc,member mb"
			+ " where rc.receipt_seq=rci.receipt_seq"
			+ " and rc.status='" + Receipt.STATUS__CP + "'"
			+ " and rci.type='" + Receipt.TYPE__OFFERING + "'"
			+ " and rci.sub_type=mc.code"
			+ " and rc.member_seq=mb.member_seq"
			+ " and rc.member_seq>0"
			+ clause.getConds()
			+ " order by mb.name_eng,rc.date";

		return DBUtil.run(sql,clause.getPrepValues());
	}
}
