/*
 * Builds an ExcelPrintout the way the account reports do: a header, then numbers, dates, formulas,
 * a merged title and a page break. genPrintout writes the file, and jxl reads it back to check
 * each cell, the orientation and the end-of-report line. java.io.tmpdir is redirected only around
 * the constructor, yet the file still lands in the new folder, so the output path is fixed when
 * the printout is created.
 */
package printout.xls;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;

import jxl.Cell;
import jxl.DateCell;
import jxl.FormulaCell;
import jxl.NumberCell;
import jxl.Range;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.PageOrientation;

import org.junit.Test;

import util.TimeUtil;

public class ExcelPrintoutTest {

    // A report as the account reports build it, read back from the .xls that genPrintout leaves in java.io.tmpdir.
    @Test
    public void writesTheSheet() throws Exception {
        File dir = Files.createTempDirectory("xls").toFile();
        String tmp = System.getProperty("java.io.tmpdir");
        System.setProperty("java.io.tmpdir", dir.getPath() + File.separator);
        ExcelPrintout p;
        try {
            // PA4R gives the landscape sheet checked below; the array holds the widths of five
            // columns.
            p = new ExcelPrintout(ExcelFormat.PA4R, new int[] {22, 25, 83, 25, 25});
        } finally {
            System.setProperty("java.io.tmpdir", tmp);
        }
        p.addHeader("公司", "分類帳列表", new String[] {"帳戶編號: 全部", ""});
        int row = p.getRowNumAfterHeader();
        // The header takes rows 0 to 4, so the body starts at row 5.
        assertEquals(5, row);
        p.addCell(0, row, "日期", p.TL);
        p.addCell(3, row + 1, 10.5);
        p.addCell(3, row + 2, 4.5, new ExcelCellFormat(ExcelCellFormat.DOUBLE, ExcelFormat.BT + ExcelFormat.AR));
        p.addCell(4, row + 1, 7);
        p.addCell(0, row + 1, TimeUtil.getDateByString("2026-05-06"));
        // A null date leaves the cell with empty contents.
        p.addCell(0, row + 2, (Timestamp) null);
        // Columns and rows count from 0, so column 3 is D and row 6 is sheet row 7; with row 5
        // this becomes SUM(D7:D8).
        p.addCell(3, row + 3, ExcelFormula.sumOf(3, row + 1, 3, row + 2), p.BTBD);
        // Column 3 at row 8 minus column 4 at row 6 becomes D9-E7.
        p.addCell(4, row + 3, ExcelFormula.sub(3, row + 3, 4, row + 1), p.FORMAT_DOUBLE);
        // Column 27 is AB, past the Z columns; the cell itself sits at column 28.
        p.addCell(28, row + 3, ExcelFormula.add(3, row + 1, 27, row + 2), p.FORMAT_DOUBLE);
        // The title spans 5 columns and 1 row, which shows up as a merged range from column 0 to
        // column 4 on row 9.
        p.addCell(0, row + 4, 5, 1, "證明書", new ExcelCellFormat(ExcelCellFormat.STRING, ExcelFormat.FS15 + ExcelFormat.AC));
        // The break comes after the title, at row 10.
        p.addPageBreak(row + 5);
        p.genPrintout();

        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".xls"));
        Workbook wb = Workbook.getWorkbook(files[0]);
        Sheet s = wb.getSheet(0);
        assertEquals(PageOrientation.LANDSCAPE, s.getSettings().getOrientation());
        assertEquals("公司", s.getCell(0, 0).getContents());
        assertEquals("分類帳列表", s.getCell(0, 1).getContents());
        assertEquals("帳戶編號: 全部", s.getCell(0, 2).getContents());
        assertEquals("日期", s.getCell(0, 5).getContents());
        assertEquals(10.5, ((NumberCell) s.getCell(3, 6)).getValue(), 0);
        assertEquals(7, ((NumberCell) s.getCell(4, 6)).getValue(), 0);
        assertEquals(TimeUtil.getDateByString("2026-05-06").getTime(), ((DateCell) s.getCell(0, 6)).getDate().getTime());
        assertEquals("", s.getCell(0, 7).getContents());
        assertEquals("SUM(D7:D8)", ((FormulaCell) s.getCell(3, 8)).getFormula());
        assertEquals("D9-E7", ((FormulaCell) s.getCell(4, 8)).getFormula());
        assertEquals("D7+AB8", ((FormulaCell) s.getCell(28, 8)).getFormula());
        assertEquals("證明書", s.getCell(0, 9).getContents());
        assertArrayEquals(new int[] {10}, s.getRowPageBreaks());
        boolean merged = false;
        for (Range r : s.getMergedCells())
            merged |= r.getTopLeft().getRow() == 9 && r.getTopLeft().getColumn() == 0 && r.getBottomRight().getColumn() == 4;
        assertTrue(merged);
        // The last row of the sheet carries the end-of-report text.
        Cell end = s.getCell(0, s.getRows() - 1);
        assertTrue(end.getContents().contains("報表完"));
        wb.close();
    }
}
