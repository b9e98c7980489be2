/*
 * Builds a one-sheet A4 report as a .xls file under the temp directory with jxl, then opens it.
 * The constructor creates the workbook and sets the paper, margins and column widths. addHeader
 * and the addCell overloads fill cells, turning each ExcelCellFormat into a jxl format through a
 * per-instance cache. genPrintout must come last, since it appends the end line, writes and closes
 * the workbook, and launches the file. jxl errors go to Tools.writeError rather than being thrown.
 */
package printout.xls;

import java.io.File;
import java.sql.Timestamp;
import java.util.HashMap;

import jxl.CellView;
import jxl.Workbook;
import jxl.format.PageOrientation;
import jxl.format.PaperSize;
import jxl.write.DateFormat;
import jxl.write.DateTime;
import jxl.write.Formula;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import util.Tools;

/********************************* ExcelPrintout *********************************/
// Excel報表: 表頭, 各種儲存格, 合併儲存格, 公式及分頁; genPrintout寫入暫存目錄的.xls並開啟
// 列及行由0開始
public class ExcelPrintout
{
    public ExcelCellFormat TL = new ExcelCellFormat(ExcelCellFormat.STRING, ExcelFormat.BB + ExcelFormat.BD + ExcelFormat.WF);	//列標題,靠左
    public ExcelCellFormat TR = new ExcelCellFormat(ExcelCellFormat.STRING, ExcelFormat.BB + ExcelFormat.BD + ExcelFormat.AR + ExcelFormat.WF);	//列標題,靠右
    public ExcelCellFormat AR = new ExcelCellFormat(ExcelCellFormat.STRING, ExcelFormat.AR + ExcelFormat.WF);
    public ExcelCellFormat BTBD = new ExcelCellFormat(ExcelCellFormat.DOUBLE, ExcelFormat.BT + ExcelFormat.BD + ExcelFormat.WF);	//小計
    public ExcelCellFormat BD = new ExcelCellFormat(ExcelCellFormat.DOUBLE, ExcelFormat.BD + ExcelFormat.WF);	//總計
    public ExcelCellFormat FORMAT_DOUBLE = new ExcelCellFormat(ExcelCellFormat.DOUBLE, ExcelFormat.WF);
    public ExcelCellFormat FORMAT_STRING = new ExcelCellFormat(ExcelCellFormat.STRING, ExcelFormat.WF);
    private ExcelCellFormat FORMAT_INT = new ExcelCellFormat(ExcelCellFormat.INT, ExcelFormat.WF);
    private ExcelCellFormat HEADER = new ExcelCellFormat(ExcelCellFormat.STRING, ExcelFormat.FS15 + ExcelFormat.BD + ExcelFormat.AC + ExcelFormat.WF);
    private ExcelCellFormat TITLE = new ExcelCellFormat(ExcelCellFormat.STRING, ExcelFormat.BD + ExcelFormat.AC + ExcelFormat.WF);

    // 暫存目錄/目前時間(毫秒).xls
    private String g_Output_file = System.getProperty("java.io.tmpdir") + System.currentTimeMillis() + ".xls";
    private WritableWorkbook g_Workbook;
    private WritableSheet g_Sheet;
    private int g_Cols;
    private int g_RowAfterHeader = 0;
    private boolean g_ReportEnd = true;		//最後加上"報表完"
    private HashMap g_Formats = new HashMap();	//ExcelCellFormat -> jxl格式
    private WritableCellFormat g_DateFormat;

// paper為ExcelFormat.PA4或PA4R; col_widths為各行於紙上的闊度(毫米, A4直向約共180)
    public ExcelPrintout(int paper, int[] col_widths)
    {
	// The column count lets the merged header, title and end lines span every column.
	g_Cols = col_widths.length;
	try{
	    g_Workbook = Workbook.createWorkbook(new File(g_Output_file));
	    g_Sheet = g_Workbook.createSheet("報表", 0);
	    g_Sheet.getSettings().setPaperSize(PaperSize.A4);
	    g_Sheet.getSettings().setOrientation(paper == ExcelFormat.PA4R ? PageOrientation.LANDSCAPE : PageOrientation.PORTRAIT);
	    // jxl takes margins in inches, so 15 mm becomes 15/25.4 ≈ 0.59.
	    g_Sheet.getSettings().setLeftMargin(15 / 25.4);
	    g_Sheet.getSettings().setRightMargin(15 / 25.4);
	    for (int i = 0; i < col_widths.length; i++)
	    {
		// Arial 10的一個字約7像素(96dpi), 每行另加5像素
		CellView cv = new CellView();
		// The size is in 1/256 of a character: 30 mm gives 30*96/25.4 ≈ 113.4 px, minus 5 is
		// 108.4, divided by 7 is 15.5 characters, times 256 is about 3963.
		cv.setSize((int) ((col_widths[i] * 96 / 25.4 - 5) / 7 * 256));
		g_Sheet.setColumnView(i, cv);
	    }
	    // One date format shared by every date cell in the workbook.
	    g_DateFormat = new WritableCellFormat(new DateFormat("yyyy-mm-dd"));
	}
	catch (Exception e){Tools.writeError(e);}
    }

    public void setReportEnd(boolean b){g_ReportEnd = b;}

    public void addHeader(String title, String[] lines)
    {
	addHeader(null, title, lines);
    }

// 公司名稱及標題置中, 之後每行一項資料, 再空一行
    public void addHeader(String company, String title, String[] lines)
    {
	int row = 0;
	if (company != null) addCell(0, row++, g_Cols, 1, company, HEADER);
	addCell(0, row++, g_Cols, 1, title, TITLE);
	for (int i = 0; i < lines.length; i++) addCell(0, row++, lines[i]);
	// One blank row follows: a company, a title and two lines fill rows 0 to 3, so row is 4 and
	// data starts at row 5.
	g_RowAfterHeader = row + 1;
    }

// 表頭之後第一個可用的列
    public int getRowNumAfterHeader(){return g_RowAfterHeader;}

    public void addCell(int col, int row, String value){addCell(col, row, value, FORMAT_STRING);}
    public void addCell(int col, int row, double value){addCell(col, row, value, FORMAT_DOUBLE);}
    public void addCell(int col, int row, int value){addCell(col, row, value, FORMAT_INT);}

// 日期格; null為空格
    public void addCell(int col, int row, Timestamp value)
    {
	// A null date becomes an empty text cell.
	if (value == null) addCell(col, row, "");
	else add(new DateTime(col, row, value, g_DateFormat));
    }

    public void addCell(int col, int row, String value, ExcelCellFormat format)
    {
	add(new Label(col, row, value == null ? "" : value, getFormat(format)));
    }

    public void addCell(int col, int row, double value, ExcelCellFormat format)
    {
	add(new Number(col, row, value, getFormat(format)));
    }

    public void addCell(int col, int row, int value, ExcelCellFormat format)
    {
	add(new Number(col, row, value, getFormat(format)));
    }

    public void addCell(int col, int row, ExcelFormula formula, ExcelCellFormat format)
    {
	add(new Formula(col, row, formula.getFormula(), getFormat(format)));
    }

// 合併由(col,row)起col_span行row_span列的儲存格
    public void addCell(int col, int row, int col_span, int row_span, String value, ExcelCellFormat format)
    {
	addCell(col, row, value, format);
	try{
	    // Spans are counts, so (0, 0, 4, 1) merges columns 0 to 3 of row 0.
	    g_Sheet.mergeCells(col, row, col + col_span - 1, row + row_span - 1);
	}
	catch (Exception e){Tools.writeError(e);}
    }

// 在row之前分頁
    public void addPageBreak(int row){g_Sheet.addRowPageBreak(row);}

    private WritableCellFormat getFormat(ExcelCellFormat format)
    {
	// Keyed by the ExcelCellFormat object itself; since it does not override equals, two
	// separately made formats with the same flags each get their own jxl format.
	WritableCellFormat f = (WritableCellFormat) g_Formats.get(format);
	if (f == null)
	{
	    try{
		f = format.toCellFormat();
	    }
	    catch (Exception e){Tools.writeError(e);}
	    g_Formats.put(format, f);
	}
	return f;
    }

    private void add(WritableCell cell)
    {
	try{
	    g_Sheet.addCell(cell);
	}
	catch (Exception e){Tools.writeError(e);}
    }

// 寫入檔案並開啟
    public void genPrintout()
    {
	try{
	    // getRows is one past the last used row, so with data up to row 9 the end line goes to row
	    // 11, leaving row 10 blank.
	    if (g_ReportEnd) addCell(0, g_Sheet.getRows() + 1, g_Cols, 1, "*** 報表完 ***", TITLE);
	    g_Workbook.write();
	    g_Workbook.close();
	}
	catch (Exception e){Tools.writeError(e);}

	try{
	    // cmd.exe /c以關聯的程式開啟檔案; 引號容許暫存路徑中有空格
	    Runtime.getRuntime().exec("cmd.exe /c \"" + g_Output_file + "\"");
	    // Pauses the calling thread for two seconds after the file is launched.
	    Thread.sleep(2000);
	}
	catch (Exception e){Tools.writeError(e);}
    }
}
