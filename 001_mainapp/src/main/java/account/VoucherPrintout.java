/*
 * Turns a list of voucher seqs into a PDF with one page per voucher: a header, the voucher's
 * fields, its lines with totals, and signature spaces. The constructor fetches the lines of all
 * the vouchers in one call. genFile then reloads each voucher's header fields and picks that
 * voucher's lines out of the shared list by AC_DOC_SEQ. The output path is fixed when the object
 * is made, so calling genFile twice writes the same file again.
 */
package account;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import system.Config;

import util.Arith;
import util.ArrayUtil;
import util.TimeUtil;
import util.Tools;

/**
 * PDF of the chosen vouchers, one A4 page each, written to java.io.tmpdir and opened as
 * ReceiptPrintout does.
 */
public class VoucherPrintout {

	private ArrayList g_Ac_doc_seqs = null;
	private ArrayList g_Items = null;

	private String g_Output_file = System.getProperty("java.io.tmpdir") + System.currentTimeMillis() + ".pdf";

	public VoucherPrintout(ArrayList ac_doc_seqs) {
		g_Ac_doc_seqs = ac_doc_seqs;
		g_Items = Voucher.getPrintItems(ac_doc_seqs);
	}

	/**
	 * Writes the file and opens it. An error goes to the error log, and the file is then not
	 * opened and false is returned.
	 */
	public boolean genFile() {
		Document document = new Document(PageSize.A4, 36, 36, 36, 36);
		boolean written = true;
		try {
			PdfWriter.getInstance(document, new FileOutputStream(g_Output_file));
			document.open();

			// 使用Windows細明體
			BaseFont bf = BaseFont.createFont(System.getenv("WINDIR") + "/fonts/mingliu.ttc,0", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
			Font F18 = new Font(bf, 18, Font.BOLD);
			Font F10 = new Font(bf, 10);
			// Read once and reused in every page's header.
			Image logo = Image.getInstance("image/logo.jpg");

			for (int i = 0; i < g_Ac_doc_seqs.size(); i++) {
				// Each entry must be an Integer, or the cast throws.
				int ac_doc_seq = ((Integer) g_Ac_doc_seqs.get(i)).intValue();
				Voucher v = new Voucher(ac_doc_seq);
				ArrayList items = ArrayUtil.getGroupItems(g_Items, "AC_DOC_SEQ", new Integer(ac_doc_seq));

				// header: logo and title
				PdfPTable header_table = new PdfPTable(new float[]{130, 70});
				header_table.setWidthPercentage(100);
				// Passing true scales the logo to fit the cell width.
				PdfPCell logoC = new PdfPCell(logo, true);
				logoC.setBorder(0);
				PdfPCell titleC = new PdfPCell(new Phrase("傳票", F18));
				titleC.setBorder(0);
				titleC.setHorizontalAlignment(Element.ALIGN_RIGHT);
				header_table.addCell(logoC);
				header_table.addCell(titleC);

				// voucher fields, two label/value pairs a row
				PdfPTable info_table = new PdfPTable(new float[]{20, 80, 20, 40});
				info_table.setWidthPercentage(100);
				info_table.getDefaultCell().setBorder(0);
				String[] info = {"傳票編號:", v.getId(), "日期:", TimeUtil.getStringByDate(v.getDate()),
						"支票號碼:", v.getCheque_no(), "現況:", Tools.getStatusName(Voucher.STATUS_MAP, v.getStatus()),
						"備註:", v.getRemark(), "", ""};
				// The 12 strings over 4 columns make 3 full rows; the two empty strings pad the
				// remark row because iText draws only complete rows.
				for (int j = 0; j < info.length; j++) info_table.addCell(new Phrase(info[j], F10));

				// lines
				PdfPTable item_table = new PdfPTable(new float[]{20, 40, 60, 25, 25});
				item_table.setWidthPercentage(100);
				item_table.setSpacingBefore(10);
				String[] titles = {"帳戶編號", "帳戶名稱", "摘要", "借方(" + Config.getS(Config.currencyCode) + ")", "貸方(" + Config.getS(Config.currencyCode) + ")"};
				for (int j = 0; j < titles.length; j++) {
					PdfPCell c = new PdfPCell(new Phrase(titles[j], F10));
					// j > 2 picks out the two amount columns.
					if (j > 2) c.setHorizontalAlignment(Element.ALIGN_RIGHT);
					item_table.addCell(c);
				}
				for (int j = 0; j < items.size(); j++) {
					item_table.addCell(new Phrase(ArrayUtil.getString("AC_ID", j, items), F10));
					item_table.addCell(new Phrase(ArrayUtil.getString("AC_NAME", j, items), F10));
					item_table.addCell(new Phrase(ArrayUtil.getString("REMARK", j, items), F10));
					item_table.addCell(amountCell(ArrayUtil.getDouble("DEBIT", j, items), F10));
					item_table.addCell(amountCell(ArrayUtil.getDouble("CREDIT", j, items), F10));
				}
				PdfPCell totalC = new PdfPCell(new Phrase("合計", F10));
				// Spanning the three text columns puts the sums under the debit and credit
				// columns.
				totalC.setColspan(3);
				totalC.setHorizontalAlignment(Element.ALIGN_RIGHT);
				item_table.addCell(totalC);
				// The totals are summed from the printed lines themselves.
				item_table.addCell(amountCell(ArrayUtil.getDoubleSum(items, "DEBIT"), F10));
				item_table.addCell(amountCell(ArrayUtil.getDoubleSum(items, "CREDIT"), F10));

				// signatures
				PdfPTable sign_table = new PdfPTable(3);
				sign_table.setWidthPercentage(100);
				sign_table.setSpacingBefore(40);
				sign_table.getDefaultCell().setBorder(0);
				sign_table.addCell(new Phrase("製表:", F10));
				sign_table.addCell(new Phrase("審核:", F10));
				sign_table.addCell(new Phrase("批准:", F10));

				document.add(header_table);
				document.add(info_table);
				document.add(item_table);
				document.add(sign_table);
				// There is no break after the last voucher, so the file ends on that voucher's
				// page.
				if (i != g_Ac_doc_seqs.size() - 1) document.newPage();
			}
		} catch (DocumentException de1) {
			Tools.writeError(de1.getMessage());
			written = false;
		} catch (IOException de2) {
			Tools.writeError(de2.getMessage());
			written = false;
		}
		// close() throws when an error came before the first page
		try { document.close(); } catch (RuntimeException e) { written = false; }
		// A failed write returns here, before anything is opened.
		if (!written) return false;

		// Open the file
		try {
			// cmd.exe /c hands the file to the Windows shell, which opens it with the program
			// registered for PDF files; the quotes keep a path with spaces together.
			Runtime.getRuntime().exec("cmd.exe /c \"" + g_Output_file + "\"");
			// A failure to open the file is logged, but true is still returned because the file
			// was written.
			Thread.sleep(2000);
		} catch (Exception e) {
			Tools.writeError(e);
		}
		return true;
	}

	/**
	 * Amounts are formatted by Arith.formatAmount and right-aligned to line up with the amount
	 * headers.
	 */
	private PdfPCell amountCell(double amount, Font f) {
		PdfPCell c = new PdfPCell(new Phrase(Arith.formatAmount(amount), f));
		c.setHorizontalAlignment(Element.ALIGN_RIGHT);
		return c;
	}
}
