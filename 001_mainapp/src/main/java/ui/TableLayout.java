/*
 * Lays out components by absolute bounds worked out from stacked tables. addTable starts a table
 * under the previous one and makes it the current table, and each addCell records a Cell for that
 * table. On every layout pass Placer calls place on each cell in the order added, turning its
 * column, row, x/y and w/h codes into bounds. addTable must come before the first addCell.
 */
package ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/********************************* TableLayout *********************************/
// 以表格擺放元件的面板: addTable在上一個表格之下開始新的表格, addCell按列、行及x/y數值擺放元件
public class TableLayout extends JPanel
{
    public static final int EXPAND = 0;		//列寬: 餘下的寬度
    public static final int EAST = 1;		//x: 靠右
    public static final int WEST = -1;		//x: 靠左
    public static final int NONE = 0;		//y: 垂直置中

    private int		g_XMargin, g_YMargin;	//左右及上方的邊距
    private int		g_NextY = 0;		//下一個表格的y坐標
    private Table	g_Table = null;		//目前的表格
    private ArrayList	g_Cells = new ArrayList();

// 放入對話框並設定其大小(width/height為整個對話框的大小)
    public TableLayout(JDialog owner, int width, int height, int x_margin, int y_margin)
    {
	// The width and height size the whole dialog, borders included, so the panel itself gets less;
	// the dialog is then centred on its owner.
	this(width, height, x_margin, y_margin);
	owner.setContentPane(this);
	owner.setSize(width, height);
	owner.setLocationRelativeTo(owner.getOwner());
    }

// 作為獨立的面板(例如分頁)
    public TableLayout(int width, int height, int x_margin, int y_margin)
    {
	g_XMargin = x_margin;
	g_YMargin = y_margin;
	setLayout(new Placer());
	setPreferredSize(new Dimension(width, height));
    }

// 在上一個表格之下開始新的表格, 寬度0(EXPAND)的列取餘下的寬度
    public void addTable(int[] col_widths, int[] row_heights)
    {
	// For example, nine 30 px rows move the next top from 0 to 270, and addYSpace(10) then makes
	// it 280.
	g_Table = new Table(col_widths, row_heights, g_NextY);
	for (int i = 0; i < row_heights.length; i++) g_NextY += row_heights[i];
    }

// 下一個表格的y坐標加上px
    public void addYSpace(int px){g_NextY += px;}

// 元件取其已設定的大小, 未設定則取其preferred size
    public void addCell(JComponent c, int col, int row, int x, int y)
    {
	// A size set beforehand is kept only when both sides are positive; otherwise the preferred
	// size is read again at each layout.
	if (c.getWidth() > 0 && c.getHeight() > 0) addCell(c, col, row, x, y, c.getWidth(), c.getHeight());
	else addCell(c, col, row, x, y, -1, -1);
    }

// x: 1靠右, -1靠左, 0置中, 大於1為與格左邊的距離; y: 0置中, -1靠上, 大於0為與格上邊的距離
// w/h: -1為preferred size(對齊的元件不高於所在的列), w為0時取格內餘下的寬度
    public void addCell(JComponent c, int col, int row, int x, int y, int w, int h)
    {
	add(c);
	// The cell keeps the table that is current now, so later addTable calls don't move it.
	g_Cells.add(new Cell(c, g_Table, col, row, x, y, w, h));
	revalidate();
    }
//****************************** inner class ********************************
    class Table
    {
	int[] cols, rows;
	int top;

	Table(int[] col_widths, int[] row_heights, int y)
	{
	    cols = col_widths;
	    rows = row_heights;
	    top = y;
	}

// 取得第col列的左邊及寬度
	int[] getColumn(int col, int width)
	{
	    int fixed = 0, expands = 0;
	    for (int i = 0; i < cols.length; i++)
	    {
		if (cols[i] == EXPAND) expands++;
		else fixed += cols[i];
	    }
	    // For example, columns {130, 0} in 360 px give the expanding column 230 px, starting at
	    // 130.
	    int expand = expands == 0 ? 0 : Math.max(0, (width - fixed) / expands);
	    int left = 0;
	    for (int i = 0; i < col; i++) left += (cols[i] == EXPAND) ? expand : cols[i];
	    return new int[]{left, (cols[col] == EXPAND) ? expand : cols[col]};
	}

	int getRowTop(int row)
	{
	    int y = top;
	    for (int i = 0; i < row; i++) y += rows[i];
	    return y;
	}
    }

    class Cell
    {
	JComponent comp;
	Table table;
	int col, row, x, y, w, h;

	Cell(JComponent c, Table t, int col, int row, int x, int y, int w, int h)
	{
	    comp = c; table = t;
	    this.col = col; this.row = row; this.x = x; this.y = y; this.w = w; this.h = h;
	}

	void place(int width)
	{
	    int[] column = table.getColumn(col, width);
	    int cellX = g_XMargin + column[0], cellW = column[1];
	    int cellY = g_YMargin + table.getRowTop(row), cellH = table.rows[row];
	    Dimension pref = comp.getPreferredSize();
	    int cw = (w > 0) ? w : pref.width;
	    // For example, x 20 in a 230 px cell gives width 210; an x of 1, 0 or -1 leaves the full
	    // cell width.
	    if (w == 0) cw = cellW - ((x > 1) ? x : 0);	//格內餘下的寬度
	    int ch = (h > 0) ? h : pref.height;
	    // Only preferred heights of centred or top-aligned components are clamped; a set height or
	    // a y offset may run past the row.
	    if (h < 0 && y <= 0 && ch > cellH) ch = cellH;	//置中/靠上的元件不高於所在的列
	    int cx;
	    // x 1 means EAST, so an offset from the left edge has to be greater than 1.
	    if (x == EAST) cx = cellX + cellW - cw;
	    else if (x == WEST) cx = cellX;
	    else if (x == 0) cx = cellX + Math.max(0, (cellW - cw) / 2);
	    else cx = cellX + x;
	    int cy;
	    if (y == -1) cy = cellY;
	    else if (y == NONE) cy = cellY + Math.max(0, (cellH - ch) / 2);
	    else cy = cellY + y;
	    comp.setBounds(cx, cy, cw, ch);
	}
    }

    class Placer implements LayoutManager
    {
	public void addLayoutComponent(String name, Component comp){}
	public void removeLayoutComponent(Component comp){}
	public Dimension preferredLayoutSize(Container parent){return getPreferredSize();}
	public Dimension minimumLayoutSize(Container parent){return new Dimension(0, 0);}

	public void layoutContainer(Container parent)
	{
	    // Margins come off both sides before the columns share the width.
	    int width = parent.getWidth() - 2 * g_XMargin;
	    for (int i = 0; i < g_Cells.size(); i++) ((Cell) g_Cells.get(i)).place(width);
	}
    }
}
