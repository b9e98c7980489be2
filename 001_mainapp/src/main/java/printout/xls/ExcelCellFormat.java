/*
 * Turns a data type and a sum of ExcelFormat flags into a jxl cell format. toCellFormat tests each
 * flag bit with has, takes the font size, weight and colour from the flags, adds a number pattern
 * for INT or DOUBLE, then sets borders, alignment and wrapping.
 */
package printout.xls;

import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.NumberFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WriteException;

/********************************* ExcelCellFormat *********************************/
// 儲存格格式: 資料類型(數字的顯示格式)加上ExcelFormat的格式
public class ExcelCellFormat
{
    public static final int STRING = 0;
    public static final int INT = 1;		//#,##0
    public static final int DOUBLE = 2;		//#,##0.00

    private int g_Type;
    private int g_Format;

    public ExcelCellFormat(int type, int format)
    {
	g_Type = type;
	g_Format = format;
    }

    /**
     * Each flag is its own bit, so for BT+AR = 5, has(AR) tests 5 & 4, which is nonzero.
     */
    private boolean has(int format){return (g_Format & format) != 0;}

// 建立jxl的格式(每個活頁簿各自建立)
    WritableCellFormat toCellFormat() throws WriteException
    {
	WritableFont font = new WritableFont(WritableFont.ARIAL, has(ExcelFormat.FS15) ? 15 : 10,
		has(ExcelFormat.BD) ? WritableFont.BOLD : WritableFont.NO_BOLD, false,
		UnderlineStyle.NO_UNDERLINE, has(ExcelFormat.FCR) ? Colour.RED : Colour.BLACK);
	WritableCellFormat f;
	if (g_Type == INT) f = new WritableCellFormat(font, new NumberFormat("#,##0"));
	else if (g_Type == DOUBLE) f = new WritableCellFormat(font, new NumberFormat("#,##0.00"));
	else f = new WritableCellFormat(font);
	if (has(ExcelFormat.BT)) f.setBorder(Border.TOP, BorderLineStyle.THIN);
	if (has(ExcelFormat.BB)) f.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
	// If both AR and AC are set, AC is applied second, so the cell is centred.
	if (has(ExcelFormat.AR)) f.setAlignment(Alignment.RIGHT);
	if (has(ExcelFormat.AC)) f.setAlignment(Alignment.CENTRE);
	// WF turns wrapping off; every format that ExcelPrintout predefines includes WF.
	f.setWrap(!has(ExcelFormat.WF));
	return f;
    }
}
