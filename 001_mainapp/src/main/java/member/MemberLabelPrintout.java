/*
 * Builds a PDF of member labels on A4 pages and opens it. The constructor loads the member
 * records. It takes grid size, copy count, direction and border choice from its arguments, and
 * reads the blank-cell count, test borders and top/bottom margins from a properties file. genFile
 * reshapes the record list in a fixed order: leading blanks, repeated copies, padding to whole
 * pages, then optional column-first reordering. It lays each record out as a one-column table
 * nested in a page-wide table of g_Cellx columns, writes the file under the temp directory and
 * asks the shell to open it.
 */
package member;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.Barcode39;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import util.ArrayListCreator;
import util.ArrayUtil;
import util.Tools;

public class MemberLabelPrintout {
	/**
	 * Points per millimetre (72 / 25.4); every mm size in this class is multiplied by it before it
	 * reaches the PDF, e.g. 210 mm × 2.8346 ≈ 595.3 pt for the A4 width.
	 */
	private float g_MM2PT = (float)2.8346; // millimeter to point
	
	private float
		g_A4_width = (float) 210.0,		//in millimeters
		g_A4_height = (float) 297.0;	//in millimeters
	/**
	 * One HashMap per label cell, read by key in genFile; genFile replaces this list as it copies
	 * and reorders, so a second genFile call would add blanks and copies to the already expanded
	 * list.
	 */
	private ArrayList g_Member_info = null;
	private Properties g_Config = null;
	/**
	 * Temp directory plus current milliseconds plus .pdf, giving each run a time-stamped file
	 * name.
	 */
	private String g_Output_file = "";
	
	/**
	 * g_Cellx labels across and g_Celly down per page, g_Copy labels per record, g_EmptyCell blank
	 * cells before the first label.
	 */
	private int g_Cellx, g_Celly, g_Copy, g_EmptyCell;
	private boolean g_Use_border, g_Use_test_border;
	private float g_Margin_top, g_Margin_bottom;
	private String g_Direction;
	
	public MemberLabelPrintout(String start_member_id, String end_member_id, ArrayList member_seqs, String cellx, String celly,
								String copy, String direction, String sorting, boolean use_border) {

		// Start and end ids are passed through together with the seq list and the sort code chosen
		// in the dialog.
		g_Member_info = Member.getMemberCardInfo(start_member_id, end_member_id, member_seqs, sorting);

		g_Output_file = new StringBuilder()
		.append(System.getProperty("java.io.tmpdir"))
		.append(System.currentTimeMillis())
		.append(".pdf")
		.toString();

		// Non-integer text throws NumberFormatException; the dialog validates these three fields
		// before constructing.
		g_Cellx = Integer.parseInt(cellx);
		g_Celly = Integer.parseInt(celly);
		g_Copy = Integer.parseInt(copy);
		g_Direction = direction;
		g_Use_border = use_border;

		// If the file cannot be read the error is only logged, and the empty Properties make every
		// getter below return its default (0, 0.0, "" or false).
		g_Config = new Properties();
		try {
			FileInputStream in = new FileInputStream("config/member_label_config.txt");
			g_Config.load(in);
			in.close();
		}
		catch (IOException e) {
			Tools.writeError(e.getMessage());
		}

		g_EmptyCell = getIntFromConfig("empty_cell");
		g_Use_test_border = getBooleanFromConfig("use_test_border");
		g_Margin_top = getFloatFromConfig("margin_top");
		g_Margin_bottom = getFloatFromConfig("margin_bottom");
	}

	/**
	 * A missing key gives 0; a present but non-numeric value throws NumberFormatException.
	 */
	private int getIntFromConfig(String param) {
		String value = g_Config.getProperty(param);
		if (value != null) return Integer.valueOf(value).intValue();
		return 0;
	}

	private float getFloatFromConfig(String param) {
		String value = g_Config.getProperty(param);
		if (value != null) return Float.valueOf(value).floatValue();
		return (float) 0.0;
	}

	private String getStringFromConfig(String param) {
		String value = g_Config.getProperty(param);
		if (value != null) return value;
		return "";
	}

	/**
	 * True only for the exact value Y; a missing key, lowercase y or any other text gives false.
	 */
	private boolean getBooleanFromConfig(String param) {
		String value = g_Config.getProperty(param);
		if (value != null && value.equals("Y")) return true;
		return false;
	}

	public boolean genFile() {
		int i;
		String member_id, name_eng, name_chi;
		int border_size=0, test_border_size=0;
		float page_cell_height;
		boolean written = true;

		if (g_Use_test_border) test_border_size =1;
		if (g_Use_border) border_size=1;

		// Order matters: blanks are added before copying, so each blank is also repeated g_Copy
		// times (2 blanks with copy 3 give 6), and padding fills the last page before the
		// column-first swap, which needs whole pages.
		addEmptyCell(g_Member_info, g_EmptyCell);
		g_Member_info = dupCopy(g_Member_info, g_Copy);
		padFullPage(g_Member_info, g_Cellx, g_Celly);
		if (g_Direction.equals("V")) g_Member_info = swapVertical(g_Member_info, g_Cellx, g_Celly);

		// True only when the list is still empty after the steps above, i.e. no members and no
		// configured blanks.
		if (g_Member_info.size()==0) return false;

		// Left and right margins are 0 so the table spans the full 210 mm; top and bottom come
		// from the config in mm.
		Document document = new Document(PageSize.A4, 0, 0, g_Margin_top*g_MM2PT, g_Margin_bottom*g_MM2PT);

		PdfWriter writer;
		try {
			writer = PdfWriter.getInstance(document, new FileOutputStream(g_Output_file));
			document.open();
			PdfContentByte cb = writer.getDirectContent();

			// Chinese names use a TrueType collection from the WINDIR fonts folder with Identity-H
			// encoding, embedded in the PDF; failing to load it ends in one of the catch blocks
			// below.
			BaseFont bf = BaseFont.createFont(System.getenv("WINDIR")+"/fonts/mingliu.ttc,0", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
			BaseFont bf_eng = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
			
			// Rows fill left to right, so list position p lands at row p / g_Cellx, column p %
			// g_Cellx.
			PdfPTable page_table = new PdfPTable(g_Cellx);
			page_table.setTotalWidth(g_A4_width*g_MM2PT);
			page_table.setWidthPercentage(100);
			page_table.setLockedWidth(true);
			page_table.getDefaultCell().setPadding(0);
			
			//create per-cell table & contents
			for (i=0; i<g_Member_info.size(); i++) {
				member_id = ArrayUtil.getString("MEMBER_ID", i, g_Member_info);
				name_eng  = ArrayUtil.getString("NAME_ENG" , i, g_Member_info);
				name_chi  = ArrayUtil.getString("NAME_CHI" , i, g_Member_info);

				PdfPTable cell_table = new PdfPTable(1);
				// Each label is one A4 column wide, e.g. 210 / 3 = 70 mm ≈ 198.4 pt for three
				// columns.
				cell_table.setTotalWidth((g_A4_width/g_Cellx)*g_MM2PT);
				cell_table.setWidthPercentage(100);
				cell_table.setLockedWidth(true);
				cell_table.getDefaultCell().setPadding(0);
				cell_table.getDefaultCell().setBorderWidth(test_border_size);

				PdfPCell name_chi_cell = new PdfPCell(new Phrase(name_chi, new Font(bf, 17)));
				// The four fixed heights total 8 + 4.5 + 6.9 + 6 = 25.4 mm, the height the label
				// stack needs inside each page cell.
				name_chi_cell.setFixedHeight(8*g_MM2PT);
				name_chi_cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				name_chi_cell.setVerticalAlignment(Cell.ALIGN_BOTTOM);
				name_chi_cell.setBorderWidth(test_border_size);

				PdfPCell name_eng_cell = new PdfPCell(new Phrase(name_eng, new Font(bf_eng, 8)));
				name_eng_cell.setFixedHeight(4.5f*g_MM2PT);
				name_eng_cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				name_eng_cell.setBorderWidth(test_border_size);

				// Code 39 bars: 0.8 pt narrow bar, wide bars 2.0 times that, 18 pt high; with no
				// font the barcode carries no text, since the id is printed in its own cell below.
				Barcode39 code = new Barcode39();
				code.setCode(member_id);
				code.setX(0.8f);
				code.setN(2.0f);
				code.setBarHeight(18.0f);
				code.setSize(0.0f);
				code.setFont(null);
				Color bar_color=null;
				// Blank records have an empty id, and drawing their bars in white keeps padded
				// cells visually empty; null keeps the default bar color.
				if (member_id.equals(""))bar_color=Color.white;
				PdfPCell barcode_cell = new PdfPCell(code.createImageWithBarcode(cb, bar_color, null));
				barcode_cell.setFixedHeight(6.9f*g_MM2PT);
				barcode_cell.setPadding(0);
				barcode_cell.setVerticalAlignment(Cell.ALIGN_BOTTOM);
				barcode_cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				barcode_cell.setBorderWidth(test_border_size);

				PdfPCell member_id_cell = new PdfPCell(new Phrase(member_id, FontFactory.getFont(BaseFont.HELVETICA, 9)));
				member_id_cell.setFixedHeight(6*g_MM2PT);
				member_id_cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				member_id_cell.setPadding(0);
				member_id_cell.setVerticalAlignment(Cell.ALIGN_TOP);
				member_id_cell.setBorderWidth(test_border_size);

				cell_table.addCell(name_chi_cell);
				cell_table.addCell(name_eng_cell);
				cell_table.addCell(barcode_cell);
				cell_table.addCell(member_id_cell);

				//page cell
				PdfPCell page_cell = new PdfPCell(cell_table);
				// Printable height shared evenly by the rows, e.g. (297 − 10 − 10) / 8 = 34.625 mm
				// ≈ 98.1 pt with 10 mm margins and 8 rows.
				page_cell_height = (g_A4_height-g_Margin_top-g_Margin_bottom)/g_Celly; 
				page_cell.setFixedHeight(page_cell_height*g_MM2PT);
				page_cell.setBorderWidth(border_size);
				page_cell.setVerticalAlignment(Cell.ALIGN_MIDDLE);
				page_table.addCell(page_cell);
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

		// Runs even after a caught exception, so the file handle is released. It throws when an
		// error came before the first page.
		try { document.close(); } catch (RuntimeException e) { written = false; }
		if (!written) return false;

		//open pdf created
		try {
			// cmd /c with the quoted path has the shell open the PDF in its associated viewer, and
			// the sleep holds the method two seconds; failures here are only logged and the method
			// still returns true, since the file was written.
			Runtime.getRuntime().exec("cmd.exe /c \""+g_Output_file+"\""); 
			Thread.sleep(2000);
;		}
		catch (Exception e) {Tools.writeError(e);}
		return true;
	}

	/**
	 * Prepends empty_cell blank records in place so printing starts that many cells into the first
	 * sheet, e.g. 3 skips the first three label positions.
	 */
	private static void addEmptyCell(ArrayList member_info, int empty_cell) {
		if (empty_cell == 0) return;
	
		ArrayListCreator ac = new ArrayListCreator(new String[] {"member_seq", "member_id", "name_chi", "name_eng"});	
		for (int i=0; i<empty_cell; i++) {
			ac.add(new Object[] {new Integer(-1), "", "", ""});
		}
		member_info.addAll(0, ac.getArrayList());
	}

	/**
	 * Repeats each record copy times in a row, reusing the same HashMap, e.g. [A, B] with copy 3
	 * becomes [A, A, A, B, B, B]; copy of 1 or less returns the input list itself.
	 */
	private static ArrayList dupCopy(ArrayList member_info, int copy) {
		if (copy <=1) return member_info;
		
		ArrayList v = new ArrayList();
		HashMap h;
		int i, j, member_size;
	
		member_size = member_info.size();
		for (i=0; i<member_size; i++) {
			h = (HashMap) member_info.get(i);
			for (j=0; j<copy; j++) {
				v.add(h);
			}
		}
	return v;
	}

	/**
	 * Appends blanks in place until the size is a multiple of cellx*celly: with 3 × 4 = 12 cells,
	 * 14 records gain 10 blanks to reach 24, while 0, 12 or 24 are left unchanged. Needs cellx and
	 * celly above zero.
	 */
	private static void padFullPage(ArrayList member_info, int cellx, int celly) {
		int i, cell_per_page, remain_cell;
	
		cell_per_page = cellx*celly;
		remain_cell = cell_per_page - (member_info.size() % cell_per_page);
		if (remain_cell==cell_per_page) return;
	
		ArrayListCreator ac = new ArrayListCreator(new String[] {"member_seq", "member_id", "name_chi", "name_eng"});	
		for (i=0; i<remain_cell; i++) {
			ac.add(new Object[] {new Integer(-1), "", "", ""});
		}
		member_info.addAll(ac.getArrayList());
	}
	  
	/**
	 * Reorders each page so consecutive records run down columns: index i moves to cellx*(i %
	 * celly) + i / celly, so with cellx 3 and celly 4 records 0–3 land at 0, 3, 6, 9 (column 0,
	 * rows 0–3) and record 4 at 1. The clone leaves any trailing partial page in place, so
	 * padFullPage must run first.
	 */
	private static ArrayList swapVertical(ArrayList member_info, int cellx, int celly) {
		int i, j, cell_per_page, total_page, vertical_pos;
		ArrayList v;
		HashMap h;

		v = (ArrayList) member_info.clone();
		cell_per_page = cellx*celly;
		total_page = member_info.size() / cell_per_page;

		for(j=0; j<total_page; j++){
			for(i=0; i<cell_per_page; i++){
				h =(HashMap) member_info.get(j*cell_per_page + i);
				vertical_pos = j*cell_per_page + (cellx*(i%celly) + i/celly);
				v.set(vertical_pos, h);
			}
		}
	return v; 
	}
}
