/*
 * Lays out an HTML table from cells placed at column and row positions, with optional column and
 * row spans, and renders it as a single string. Each row is a HashMap keyed by the column number
 * as a string, held in a list that grows on demand as cells are added. A spanning cell fills the
 * positions it covers with SpannedCell markers, so toHtml skips them and the browser's colspan and
 * rowspan fill the gap. Cells can be added in any order, and toHtml reads only what has been added
 * up to that point.
 */
package org.beldatec.common.html;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import util.ArrayUtil;
import util.TimeUtil;

public class HtmlTable extends HtmlObject
{
	private final int MAX_WIDTH = 950;
	private final String DEFAULT_LFORMAT = "align=left valign=top";
	private final String DEFAULT_CFORMAT = "align=center valign=top";
	private final String DEFAULT_RFORMAT = "align=right valign=top";
	/**
	 * Pixel width of each column; its length is the number of columns rendered, so a column at or
	 * beyond it is never output.
	 */
	private int[] g_Widths;
	private ArrayList g_DataSets;

	public HtmlTable(int[] widths)
	{
		g_Widths = widths;
		g_DataSets = new ArrayList();
	}	//end of constructor

	public void addTitleCell(int col, int row, Object data)
	{
		addCell(col, row, 1, 1, data, DEFAULT_LFORMAT, "<font size=5 color=#8899A0><b><i>", "</i></b></font>");
	}	//end of addTitleCell

	public void addDescCell(int col, int row, Object data)
	{
		addCell(col, row, 1, 1, data, DEFAULT_RFORMAT, "<font color=#696969>", "</font>");
	}	//end of addDescCell

	public void addHeaderCell(int col, int row, Object data)
	{
		addCell(col, row, 1, 1, data, DEFAULT_CFORMAT, "<font color=#696969><b>", "</b></font>");
	}	//end of addHeaderCell

	public void addLCell(int col, int row, Object data)
	{
		addCell(col, row, 1, 1, data, DEFAULT_LFORMAT, "", "");
	}	//end of addLCell

	public void addCCell(int col, int row, Object data)
	{
		addCell(col, row, 1, 1, data, DEFAULT_CFORMAT, "", "");
	}	//end of addCCell

	public void addRCell(int col, int row, Object data)
	{
		addCell(col, row, 1, 1, data, DEFAULT_RFORMAT, "", "");
	}	//end of addRCell

	public void addLCell(int col, int row, int colspan, int rowspan, Object data)
	{
		addCell(col, row, colspan, rowspan, data, DEFAULT_LFORMAT, "", "");
	}	//end of addLCell

	public void addRCell(int col, int row, int colspan, int rowspan, Object data)
	{
		addCell(col, row, colspan, rowspan, data, DEFAULT_RFORMAT, "", "");
	}	//end of addRCell

	public void addCell(int col, int row, Object data, String cellformat, String dataformat_begin, String dataformat_end)
	{
		addCell(col, row, 1, 1, data, cellformat, dataformat_begin, dataformat_end);
	}	//end of addCell

	/**
	 * Example with widths {100,200,300} and addCell(1,0,2,2,...): rows 0 and 1 are created, row 0
	 * holds the DataSet at "1" and a marker at "2", and row 1 holds markers at "1" and "2". col
	 * plus colspan must not exceed the widths length, because toHtml sums widths over the span.
	 */
	public void addCell(int col, int row, int colspan, int rowspan, Object obj_data, String cellformat, String dataformat_begin, String dataformat_end)
	{
		int row_spanned_to = row + rowspan - 1;
		int col_spanned_to = col + colspan - 1;
		HtmlObject data;
		// Only String, Integer, BigDecimal and Timestamp values are wrapped in a Label between the
		// format strings; any other value must already be an HtmlObject and is used without the
		// formats.
		if (obj_data instanceof String)
			data = new Label(dataformat_begin + (String)obj_data + dataformat_end);
		else if (obj_data instanceof Integer)
			data = new Label(dataformat_begin + String.valueOf(obj_data) + dataformat_end);
		else if (obj_data instanceof BigDecimal)
			data = new Label(dataformat_begin + String.valueOf(obj_data) + dataformat_end);
		else if (obj_data instanceof Timestamp)
			data = new Label(dataformat_begin + TimeUtil.getStringByDate((Timestamp)obj_data) + dataformat_end);
		else
			data = (HtmlObject)obj_data;
		// Every row the span reaches must exist before the marker loop below calls get on it;
		// rowspan 1 still creates the cell's own row.
		if (row_spanned_to >= g_DataSets.size())
			for (int i = g_DataSets.size(); i <= row_spanned_to; i++)
				g_DataSets.add(new HashMap());
		HashMap h = ((HashMap)g_DataSets.get(row));
		h.put(String.valueOf(col), new DataSet(data, colspan, rowspan, cellformat));
		g_DataSets.set(row, h);

		// Columns covered to the right in the cell's own row.
		for (int i = col + 1; i <= col_spanned_to; i++)
			h.put(String.valueOf(i), new SpannedCell());
		// Rows below get markers in the cell's own column and in each spanned column.
		for (int i = row + 1; i <= row_spanned_to; i++)
		{
			HashMap h1 = (HashMap)g_DataSets.get(i);
			h1.put(String.valueOf(col), new SpannedCell());
			for (int j = col + 1; j <= col_spanned_to; j++)
				h1.put(String.valueOf(j), new SpannedCell());
		}
	}	//end of addCell

	public String toHtml()
	{
		StringBuffer output = new StringBuffer();
		// The table itself is always full width; column sizes go on each td.
		output.append("\n<table width=" + "100%" + " border=0 cellspacing=2 cellpadding=4>");
		for (int row = 0; row < g_DataSets.size(); row++)
		{
			StringBuffer tr_html = new StringBuffer();

			for (int col = 0; col < g_Widths.length; col++)
			{
				// Empty grid positions give null, spanned positions give a marker, and anything
				// else is a DataSet.
				Object obj = ArrayUtil.getObject(String.valueOf(col), row, g_DataSets);
				if (!(obj instanceof SpannedCell))
				{
					if (obj != null)
					{
						DataSet ds = (DataSet)ArrayUtil.getObject(String.valueOf(col), row, g_DataSets);
						String cell_html = ds.getData().toHtml();
						// A cell whose content renders as empty still gets a non-breaking space,
						// so it is not drawn collapsed.
						cell_html = (cell_html.equals("")) ? "&nbsp;" : cell_html;
						int spannedWidth = 0;
						// A cell spanning columns is as wide as the columns it covers, so colspan
						// 2 at column 1 in the example above gives 500.
						for (int i = 0; i < ds.getColspan(); i++)
							spannedWidth += g_Widths[col + i];
						tr_html.append("\n<td width=" + spannedWidth);
						tr_html.append(" ").append(ds.getCellFormat());
						// The background colour is added only when the table has more than one
						// row.
						if (g_DataSets.size() > 1)
							tr_html.append(" bgcolor=#EDF2F6");
						tr_html.append((ds.getColspan() > 1) ? " colspan=" + ds.getColspan() : "");
						tr_html.append((ds.getRowspan() > 1) ? " rowspan=" + ds.getRowspan() : "");
						tr_html.append(">" + "\n");
						tr_html.append(cell_html);
						tr_html.append("\n" + "</td>");
					}
					else
					{
						// A position never filled gets a left-aligned blank cell at its own column
						// width.
						tr_html.append("\n<td width=" + g_Widths[col]);
						tr_html.append(" ").append(DEFAULT_LFORMAT);
						tr_html.append(">");
						tr_html.append("&nbsp;");
						tr_html.append("\n" + "</td>");
					}
				}
			}	//end of for (int col = 0; col < g_Widths.length; col++)

			String tr = tr_html.toString();
			// A row whose positions are all covered by spans from above gives no markup and is
			// left out, so no empty tr is written.
			if (!tr.equals(""))
			{
				output.append("\n<tr>" + "\n");
				output.append(tr);
				output.append("\n</tr>");
			}
		}	//end of for (int row = 0; row < g_DataSets.size(); row++)
		output.append("\n" + "</table>");
		return output.toString();
	}	//end of toHtml

	/**
	 * Marker for a position covered by another cell's span.
	 */
	class SpannedCell { }
	/**
	 * Content of one cell together with its spans and td attributes.
	 */
	class DataSet
	{
		private HtmlObject g_Data = null;
		private int g_Colspan = 1;
		private int g_Rowspan = 1;
		private String g_CellFormat = "";

		public HtmlObject getData()
		{
			return g_Data;
		}	//end of getData

		public int getColspan()
		{

			return g_Colspan;
		}	//end of getColspan

		public int getRowspan()
		{
			return g_Rowspan;
		}	//end of getRowspan

		public String getCellFormat()
		{
			return g_CellFormat;
		}	//end of getCellFormat

		public DataSet(HtmlObject data, int colspan, int rowspan, String cellformat)
		{
			g_Data = data;
			g_Colspan = colspan;
			g_Rowspan = rowspan;
			g_CellFormat = cellformat;
		}	//end of contructor
	}	//end of DataSet
}	//end of HtmlTable
