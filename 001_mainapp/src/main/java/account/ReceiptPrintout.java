/*
 * Builds a PDF with one 210 x 99 mm page per receipt, writes it to a file in the temp directory
 * and opens it through the Windows shell. A constructor fetches the receipt rows and the item rows
 * once, using either an ID or date range or a single receipt's ID. genFile then walks the receipts
 * in order. For each one it picks that receipt's items by RECEIPT_SEQ, sums their AMOUNT into the
 * total and stacks a header table, a details table and an item table in a one-column page table.
 * Text uses a font file loaded from the Windows fonts folder.
 */
package account;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;

import system.Config;

import util.Arith;
import util.ArrayUtil;
import util.TimeUtil;
import util.Tools;
import util.WinUtil;

/**
 * 經常費管理程式 -> 開收據管理 -> 列印收據類别
 * 建構者 : public
 */
public class ReceiptPrintout {

	/**
	 * Points per millimetre (72 pt per inch divided by 25.4 mm); e.g. 210 mm gives about 595.3 pt,
	 * 99 mm about 280.6 pt and 5 mm about 14.2 pt.
	 */
	private float g_MM2PT = 2.8346f;
	/**
	 * Tables use the width minus both margins, about 595.3 - 28.3 = 566.9 pt (200 mm).
	 */
	private float g_Width = 210*g_MM2PT, g_Height = 99*g_MM2PT;
	private float g_Margin = 5*g_MM2PT;

	/**
	 * Receipt rows carry RECEIPT_SEQ, ID, DATE, OFFER_FROM and CHEQUE_NO; item rows carry
	 * RECEIPT_SEQ, TYPE, NOTE and AMOUNT, and the two lists are linked by RECEIPT_SEQ.
	 */
	private ArrayList g_Receipts = null;
	private ArrayList g_Receipt_items = null;

	// 暫存目錄/目前時間(毫秒).pdf
	private String g_Output_file = System.getProperty("java.io.tmpdir")+System.currentTimeMillis() +".pdf";
	
	// 收據自動列印
	private boolean g_Auto_print = false;
	private int g_Auto_print_copy = 1;

         // 依編號或日期範圍取得收據
     public ReceiptPrintout(String start_id, String end_id, Timestamp start_date, Timestamp end_date) {
		
		// Both lists are fetched with the same arguments so that the items cover the same
		// receipts.
		g_Receipts = Receipt.getReceipts(start_id, end_id, start_date, end_date);
		g_Receipt_items = Receipt.getReceiptItems(start_id, end_id, start_date, end_date);
	}

          // 收據自動列印
	public ReceiptPrintout(int receipt_seq, int copy) {
	
		// The receipt is loaded by sequence only to get its ID, which is then used as both ends of
		// the ID range.
		Receipt c = new Receipt(receipt_seq);
		g_Receipts = Receipt.getReceipts(c.getId(), c.getId(), null, null);
		g_Receipt_items = Receipt.getReceiptItems(c.getId(), c.getId(), null, null);
		g_Auto_print = true;
		g_Auto_print_copy = copy;
	}

	// 產生收據PDF檔並開啟
	public boolean genFile() {

		// Returns true for an empty range too. A PDF error goes to the error log, and the file is
		// then not opened and false is returned.
		Document document;
		BaseFont bf;

		int receipt_seq;
		String id, offer_from, cheque_no;
		Timestamp date;
		double total;
		boolean written = true;


		// The message appears before any file is created, so nothing is opened.
		if (g_Receipts.isEmpty()) {
			WinUtil.showMessage(null, "此範圍中沒有收據或當中收據已取消");
			return true;
		}

		// 頁面大小 : 210mm x 99mm
		document = new Document( new Rectangle(g_Width, g_Height), g_Margin, g_Margin, g_Margin, g_Margin );

		try {
			// The writer must be attached before open() so that the document's content reaches the
			// file.
			PdfWriter.getInstance( document, new FileOutputStream(g_Output_file) );
			document.open();

			// 使用Windows細明體
			bf = BaseFont.createFont(System.getenv("WINDIR") +"/fonts/mingliu.ttc,0", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);

			// Used only for the title.
			Font F18 = new Font(bf, 18, Font.BOLD);
			Font F9 = new Font(bf, 9);

			// The relative path resolves against the working directory; a load failure is caught
			// below and marks the file as not written.
			Image header_logo = Image.getInstance("image/logo.jpg");
			// One borderless blank cell fills every empty slot of the item tables.
			PdfPCell emptyC = new PdfPCell(new Phrase(" ", F9));
			emptyC.setBorder(0);

			// 各頁面 : 包括header, tab, item, total, footnote
			for (int i=0; i<g_Receipts.size(); i++) {

				// Header section (1)logo image, (2)title "收據"
				PdfPTable header_table = new PdfPTable( new float[] {130, 70} );
				// Relative widths 130:70 split the locked width about 65% to 35%, so the logo gets
				// roughly 368 pt and the title 198 pt.
				header_table.setTotalWidth(g_Width - g_Margin*2);
				header_table.setWidthPercentage(100);
				header_table.setLockedWidth(true);
				header_table.getDefaultCell().setPadding(0);

				// The true flag scales the logo to fit its cell.
				PdfPCell header_logoC = new PdfPCell( header_logo, true );
				header_logoC.setBorder(0);
				PdfPCell header_receiptC = new PdfPCell( new Phrase("收據", F18) );
				header_receiptC.setHorizontalAlignment(Element.ALIGN_RIGHT);
				header_receiptC.setBorder(0);

				header_table.addCell(header_logoC);
				header_table.addCell(header_receiptC);

				// Parent section
				PdfPTable parent_table = new PdfPTable( new float[] {12, 135, 18, 35} );
				parent_table.getDefaultCell().setBorder(0);
				parent_table.setTotalWidth(g_Width - g_Margin*2);
				parent_table.setWidthPercentage(100);
				parent_table.setLockedWidth(true);
				parent_table.getDefaultCell().setPadding(0);

				// 每個receipt的fields值
				receipt_seq = ArrayUtil.getInt( "RECEIPT_SEQ", i, g_Receipts );
				id = ArrayUtil.getString( "ID", i, g_Receipts );
				date = ArrayUtil.getTimestamp( "DATE", i, g_Receipts );
				offer_from = ArrayUtil.getString( "OFFER_FROM", i, g_Receipts );
				cheque_no = ArrayUtil.getString( "CHEQUE_NO", i, g_Receipts );

				// The total is summed from this receipt's item amounts; e.g. items of 100 and 50
				// give 150.
				ArrayList items = ArrayUtil.getGroupItems(g_Receipt_items, "RECEIPT_SEQ", new Integer( receipt_seq ));
				total = ArrayUtil.getDoubleSum(items, "AMOUNT");

				// One cell is reused: before each addCell its phrase is replaced, and the table
				// takes the cell as it is at that moment.
				PdfPCell dataC = new PdfPCell();
				dataC.setBorder(0);

				// 每個parent上的name和其value
				dataC.setPhrase( new Phrase("日期:", F9) );
				parent_table.addCell(dataC);	
				dataC.setPhrase( new Phrase(TimeUtil.getStringByDate(date), F9) );
				parent_table.addCell(dataC);	
				dataC.setPhrase( new Phrase("收據編號:", F9) );
				parent_table.addCell(dataC);	
				dataC.setPhrase( new Phrase(id, F9) );
				parent_table.addCell(dataC);	
				dataC.setPhrase( new Phrase("姓名:", F9) );
				parent_table.addCell(dataC);	
				dataC.setPhrase( new Phrase(offer_from, F9) );
				parent_table.addCell(dataC);	
				dataC.setPhrase( new Phrase("總金額　:", F9) );
				parent_table.addCell(dataC);	
				dataC.setPhrase( new Phrase(Config.getS(Config.currencyCode) +Arith.formatAmount(total), F9) );
				parent_table.addCell(dataC);	

				// Two blank cells push the cheque label and value under the total's columns.
				dataC.setPhrase( new Phrase("", F9) );
				parent_table.addCell(dataC);	
				dataC.setPhrase( new Phrase("", F9) );
				parent_table.addCell(dataC);	
				// The cheque label appears only when cheque_no is non-empty; the value is assumed
				// non-null.
				dataC.setPhrase( new Phrase( (!cheque_no.equals("") ? "支票號碼:" : " "), F9) );
				parent_table.addCell(dataC);	
				dataC.setPhrase( new Phrase(cheque_no, F9) );
				parent_table.addCell(dataC);	


				// Tab section - table title
				PdfPTable item_table = new PdfPTable( new float[] {15*g_MM2PT, 115*g_MM2PT, 35*g_MM2PT, 20*g_MM2PT} );
				item_table.getDefaultCell().setBorder(0);
				item_table.setTotalWidth(g_Width - g_Margin*2);
				item_table.setWidthPercentage(100);
				item_table.setLockedWidth(true);
				item_table.getDefaultCell().setPadding(0);

				PdfPCell item_header_typeC = new PdfPCell( new Phrase("類別", F9) );
				PdfPCell item_header_noteC = new PdfPCell( new Phrase("摘要", F9) );
				PdfPCell item_header_amountC = new PdfPCell( new Phrase("金額("+ Config.getS(Config.currencyCode) +")", F9) );

				// Border value 3 is TOP plus BOTTOM, which draws rules above and below the header;
				// value 1 used later is TOP only.
				item_header_typeC.setBorder(3);
				item_header_noteC.setBorder(3);
				// The note spans two columns, so each row is type, note and amount across the four
				// columns.
				item_header_noteC.setColspan(2);
				item_header_amountC.setBorder(3);
				item_header_amountC.setHorizontalAlignment(Element.ALIGN_RIGHT);

				item_table.addCell(item_header_typeC);
				item_table.addCell(item_header_noteC);
				item_table.addCell(item_header_amountC);

				for (int j=0; j<items.size(); j++) {
					String type = ArrayUtil.getString( "TYPE", j, items );
					String note = ArrayUtil.getString( "NOTE", j, items );
					double amount = ArrayUtil.getDouble( "AMOUNT", j, items );
					// Any type other than the offering constant is shown with the fee label.
					String type_desc = (type.equals(Receipt.TYPE__OFFERING) ? "奉獻" : "收費");

					PdfPCell typeC = new PdfPCell( new Phrase(type_desc, F9) );
					PdfPCell noteC = new PdfPCell( new Phrase(note, F9) );
					PdfPCell amountC = new PdfPCell( new Phrase(Arith.formatAmount(amount), F9) );

					typeC.setBorder(0);
					noteC.setBorder(0);
					noteC.setColspan(2);
					amountC.setBorder(0);
					amountC.setHorizontalAlignment(Element.ALIGN_RIGHT);

					item_table.addCell(typeC);
					item_table.addCell(noteC);
					item_table.addCell(amountC);
				}

				// The total row has three blank cells followed by the total under the amount
				// column, with a rule above it.
				PdfPCell totalC = new PdfPCell( new Phrase(Arith.formatAmount(total), F9) );
				totalC.setHorizontalAlignment(Element.ALIGN_RIGHT);
				totalC.setBorder(1);

				item_table.addCell(emptyC);
				item_table.addCell(emptyC);
				item_table.addCell(emptyC);
				item_table.addCell(totalC);

				// Blank rows pad the item list to eight rows so that pages line up; e.g. 3 items
				// add 5 blank rows, and with 8 or more items the loop does not run.
				for (int j=0; j< 8 -items.size(); j++) {
					item_table.addCell(emptyC);
					item_table.addCell(emptyC);
					item_table.addCell(emptyC);
					item_table.addCell(emptyC);
				}

				// Tab section - footnote
				PdfPCell noticeC = new PdfPCell( new Phrase("以上所繳的款項，凡屬奉獻類別，方可作為減免稅項憑證", F9) );
				PdfPCell signC = new PdfPCell( new Phrase("署名及教會蓋印", F9) );
				noticeC.setBorder(0);
				noticeC.setColspan(2);
				signC.setHorizontalAlignment(Element.ALIGN_RIGHT);
				signC.setBorder(1);
				signC.setColspan(2);

				item_table.addCell(noticeC);
				item_table.addCell(signC);

				// page table
				PdfPTable page_table = new PdfPTable( 1 );
				page_table.getDefaultCell().setBorder(0);
				page_table.addCell(header_table);
				page_table.addCell(parent_table);
				page_table.addCell(item_table);

				document.add(page_table);

				// 各頁面
				if (i != g_Receipts.size()-1) document.newPage();
			}
		} catch (DocumentException de1) {
			// The error is only logged here; close() below still runs.
			Tools.writeError(de1.getMessage());
			written = false;
		} catch (IOException de2) {
			Tools.writeError(de2.getMessage());
			written = false;
		}
		
		// close() finishes the file and must come before opening it. It throws when an error came
		// before the first page.
		try { document.close(); } catch (RuntimeException e) { written = false; }
		if (!written) return false;

		// Open the file
		try {
			// cmd.exe /c with the quoted path opens the file in its associated program; this runs
			// only after close() has finished the file.
			Runtime.getRuntime().exec("cmd.exe /c \""+ g_Output_file +"\""); 

			// Blocks the calling thread for two seconds. Failures from exec or sleep are logged,
			// and true is still returned.
			Thread.sleep(2000);
		} catch (Exception e) {
			Tools.writeError(e);
		}

		return true;
	}
}
