/*
 * Lays out member cards on A4 pages. The member rows are looked up once in the constructor.
 * genFile turns each row into a card table holding a title, a photo, the names and a barcode, and
 * nests that card as one cell of the page table. The whole page table is added at the end and
 * flows over as many pages as it needs. Sizes are given in millimetres and turned into points
 * through g_MM2PT, and the PDF is written to a temporary file named by the current time, then
 * opened through cmd.exe.
 */
package member;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.Barcode39;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import system.Config;

import util.ArrayUtil;
import util.Tools;

/* Member Card Printout
 * print a member card (church name, photo, names and a barcode of the member id) per member,
 * two cards across on A4 pages
 */

public class MemberCardPrintout {
	/**
	 * This is 72 points per inch over 25.4 mm per inch, about 2.8346; for example, the 85.6 mm
	 * card width becomes about 242.6 pt.
	 */
	private float g_MM2PT = (float)2.8346; // millimeter to point

	private float
		g_Card_width = (float) 85.6,	//in millimeters
		g_Card_height = (float) 54.0;	//in millimeters
	private ArrayList g_Member_info = null;
	private String g_Output_file = "";

	public MemberCardPrintout(String start_member_id, String end_member_id, ArrayList member_seqs) {
		g_Member_info = Member.getMemberCardInfo(start_member_id, end_member_id, member_seqs, "member_id");

		g_Output_file = new StringBuilder()
		.append(System.getProperty("java.io.tmpdir"))
		.append(System.currentTimeMillis())
		.append(".pdf")
		.toString();
	}

	public boolean genFile() {
		// With no member rows, no file is written and false is returned.
		if (g_Member_info.size()==0) return false;

		// Margins of 15 mm are about 42.5 pt each, which leaves about 510 pt of A4's 595 pt width
		// for the 485.3 pt page table.
		Document document = new Document(PageSize.A4, 15*g_MM2PT, 15*g_MM2PT, 15*g_MM2PT, 15*g_MM2PT);
		boolean written = true;

		try {
			PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(g_Output_file));
			document.open();
			PdfContentByte cb = writer.getDirectContent();

			BaseFont bf = BaseFont.createFont(System.getenv("WINDIR")+"/fonts/mingliu.ttc,0", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
			BaseFont bf_eng = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
			String title = Config.getS(Config.companyName) + " 會眾證";

			PdfPTable page_table = new PdfPTable(2);
			// Locked at two card widths (2 × 242.6 ≈ 485.3 pt), so each column is exactly one card
			// wide.
			page_table.setTotalWidth(2*g_Card_width*g_MM2PT);
			page_table.setLockedWidth(true);
			page_table.getDefaultCell().setPadding(0);

			for (int i=0; i<g_Member_info.size(); i++) {
				int member_seq   = ArrayUtil.getInt("MEMBER_SEQ", i, g_Member_info);
				String member_id = ArrayUtil.getString("MEMBER_ID", i, g_Member_info);
				String name_eng  = ArrayUtil.getString("NAME_ENG" , i, g_Member_info);
				String name_chi  = ArrayUtil.getString("NAME_CHI" , i, g_Member_info);

				// photo column and name column
				PdfPTable card_table = new PdfPTable(new float[] {25, g_Card_width-25});
				card_table.setTotalWidth(g_Card_width*g_MM2PT);
				card_table.setLockedWidth(true);

				PdfPCell title_cell = new PdfPCell(new Phrase(title, new Font(bf, 11)));
				title_cell.setColspan(2);
				// The row heights 9 + 26 + 15 mm add up to 50 mm, which fits inside the 54 mm card
				// cell.
				title_cell.setFixedHeight(9*g_MM2PT);
				title_cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				title_cell.setVerticalAlignment(Cell.ALIGN_MIDDLE);
				title_cell.setBorderWidth(0);

				// Stays empty when the photo file is missing, so the card is still printed, just
				// without a picture.
				PdfPCell photo_cell = new PdfPCell();
				String photo_location = "image/member_photo/" + member_seq + ".jpg";
				if (new File(photo_location).exists()) {
					Image photo = Image.getInstance(photo_location);
					// Scaled to fit within 20 × 24 mm, which leaves room inside the 26 mm row.
					photo.scaleToFit(20*g_MM2PT, 24*g_MM2PT);
					// Passing false keeps the scaled size instead of stretching the photo to the
					// cell width.
					photo_cell = new PdfPCell(photo, false);
				}
				photo_cell.setFixedHeight(26*g_MM2PT);
				photo_cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				photo_cell.setVerticalAlignment(Cell.ALIGN_MIDDLE);
				photo_cell.setBorderWidth(0);

				Phrase names = new Phrase();
				names.add(new Chunk(name_chi + "\n", new Font(bf, 16)));
				// The English name uses the built-in Helvetica without embedding it, while the
				// Chinese name uses the embedded Windows font.
				names.add(new Chunk(name_eng, new Font(bf_eng, 9)));
				PdfPCell name_cell = new PdfPCell(names);
				name_cell.setFixedHeight(26*g_MM2PT);
				name_cell.setVerticalAlignment(Cell.ALIGN_MIDDLE);
				name_cell.setBorderWidth(0);

				// the member id is printed under the bars
				Barcode39 code = new Barcode39();
				code.setCode(member_id);
				// The narrow bar is 0.8 pt, wide bars are 2 times as wide, and the bars are 20 pt
				// tall.
				code.setX(0.8f);
				code.setN(2.0f);
				code.setBarHeight(20.0f);
				// Leaves the * start/stop characters out of the printed text.
				code.setStartStopText(false);
				PdfPCell barcode_cell = new PdfPCell(code.createImageWithBarcode(cb, null, null));
				barcode_cell.setColspan(2);
				barcode_cell.setFixedHeight(15*g_MM2PT);
				barcode_cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				barcode_cell.setVerticalAlignment(Cell.ALIGN_MIDDLE);
				barcode_cell.setBorderWidth(0);

				card_table.addCell(title_cell);
				card_table.addCell(photo_cell);
				card_table.addCell(name_cell);
				card_table.addCell(barcode_cell);

				// the card's border is the cutting line
				PdfPCell page_cell = new PdfPCell(card_table);
				// Fixed at the full 54 mm (about 153.1 pt), so every card has the same size.
				page_cell.setFixedHeight(g_Card_height*g_MM2PT);
				page_cell.setBorderWidth(0.5f);
				page_table.addCell(page_cell);
			}
			// a table row is only drawn when it is full
			if (g_Member_info.size() % 2 == 1) {
				PdfPCell empty_cell = new PdfPCell();
				empty_cell.setBorderWidth(0);
				page_table.addCell(empty_cell);
			}
			document.add(page_table);
		}
		catch (DocumentException e1) {
			Tools.writeError(e1.getMessage());
			written = false;
		}
		catch (IOException e2) {
			Tools.writeError(e2.getMessage());
			written = false;
		}

		// close() throws when an error came before the first page
		try { document.close(); } catch (RuntimeException e) { written = false; }
		if (!written) return false;

		//open pdf created
		try {
			Runtime.getRuntime().exec("cmd.exe /c \""+g_Output_file+"\"");
			Thread.sleep(2000);
		}
		catch (Exception e) {Tools.writeError(e);}
		return true;
	}
}
