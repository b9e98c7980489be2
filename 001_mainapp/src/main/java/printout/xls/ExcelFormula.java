/*
 * Builds formula text for ExcelPrintout.addCell: each factory turns zero-based column and row
 * pairs into A1-style references through ref, and only this package can read the text back.
 */
package printout.xls;

/********************************* ExcelFormula *********************************/
// Excel公式; 列及行由0開始, 與ExcelPrintout.addCell相同
public class ExcelFormula
{
    private String g_Formula;

    private ExcelFormula(String formula){g_Formula = formula;}

    String getFormula(){return g_Formula;}

// 由(col1,row1)至(col2,row2)的總和, 空格不計
    public static ExcelFormula sumOf(int col1, int row1, int col2, int row2)
    {
	return new ExcelFormula("SUM(" + ref(col1, row1) + ":" + ref(col2, row2) + ")");
    }

// 第一格加第二格
    public static ExcelFormula add(int col1, int row1, int col2, int row2)
    {
	return new ExcelFormula(ref(col1, row1) + "+" + ref(col2, row2));
    }

// 第一格減第二格
    public static ExcelFormula sub(int col1, int row1, int col2, int row2)
    {
	return new ExcelFormula(ref(col1, row1) + "-" + ref(col2, row2));
    }

// 例如 (3,0) 為 D1, (26,9) 為 AA10
    private static String ref(int col, int row)
    {
	String letters = "";
	// Base 26 with no zero digit: col 51 gives c=52, and (51)%26=25 gives Z; then c=51/26=1 gives
	// A, so the letters are AZ.
	for (int c = col + 1; c > 0; c = (c - 1) / 26) letters = (char) ('A' + (c - 1) % 26) + letters;
	return letters + (row + 1);
    }
}
