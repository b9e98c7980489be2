/*
 * Wraps a JTable in a scroll pane and binds it to a list of row records, where each column reads
 * and writes one field by its key through ArrayUtil. The constructor builds the model and gives
 * every listed column a plain text editor and renderer. The set...Column methods then find a
 * column by key and swap in a typed editor and renderer pair for integers, decimals, dates, times,
 * date-times, name/value combo boxes or two-valued check boxes. ScrollTable colours rows by asking
 * the model whether a row matches the configured column values, and the same match can override
 * which cells are editable. Edits go back into the caller's list and fire TableModelEvents to
 * listeners added through addActionListener.
 */
package ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

import util.Arith;
import util.ArrayUtil;
import util.TimeUtil;
import util.Tools;

/********************************* ScrollList *********************************/
public class ScrollList extends JScrollPane
{
    /**
     * Built at field initialisation, so the constructor can install it as the viewport view before
     * the model exists.
     */
    private ScrollTable	g_Table = new ScrollTable();
    private TableModel	g_TableModel;
    /**
     * The same key array the model uses, kept here so column keys can be mapped to indexes and
     * event columns mapped back to keys.
     */
    private String[]	g_ColKeys;

    /**
     * data, col_headers and col_keys must line up by column index. col_widths drives the setup
     * loop, so it may not be longer than the header array or the key array.
     */
    public ScrollList(int width, int height, ArrayList data, int[] col_widths, String[] col_headers, String[] col_keys, boolean[] col_editable)
    {
	setViewportView(g_Table);
	setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_ALWAYS);
	g_ColKeys = col_keys;
	g_TableModel = new TableModel(data, col_headers, col_keys, col_editable);
	g_Table.setModel(g_TableModel);
	g_Table.setPreferredScrollableViewportSize(new Dimension(width, height));
	g_Table.getTableHeader().setReorderingAllowed(false);
	g_Table.setRowHeight(20);
	// Standard JTable client property: when the table loses focus, the active cell edit is ended
	// rather than left open.
	g_Table.putClientProperty("terminateEditOnFocusLost", true);
	// One renderer instance serves every header, which works because each call rebuilds its list
	// contents from that column's header text.
	MultiLineHeaderRenderer mhr = new MultiLineHeaderRenderer();
	for (int i = 0; i < col_widths.length; i++)
	{
	    TableColumn tc = g_Table.getColumnModel().getColumn(i);
	    tc.setPreferredWidth(col_widths[i]);
	    tc.setHeaderRenderer(mhr);
	    // Every column first gets a plain text editor and renderer. A later typed set...Column
	    // call on the same key replaces this pair.
	    setTextFieldColumn(g_ColKeys[i]);	  //set default column type
	}
    }
// 设置table编辑模式,控制单元格的显示颜色
    public void setEditing_mode(boolean s)
    {
	g_Table.setEditing_mode(s);
    }
// 设置table不自动调整列宽,以便横向滚动
    public void setHorizontalScroll()
    {
	g_Table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }
// 更改匹配行的属性,设定某些列的值为指定的值时,该行显示一种背景色
    public void setMatchedRowProperties(String[] colNames, Object[] values, java.awt.Color color, boolean editable)
    {
	// colNames and values are paired by index. A null color turns off only the highlight, because
	// the editable override in isCellEditable does not look at the color.
	g_TableModel.setMatchedRow(colNames, values);
	g_TableModel.setMatchRowEditable(editable);
	g_Table.setMatchedRowBgColor(color);
    }
// 更改颜色列(空实现)
    public void setColorColumn(String colName){}
// 取得发生变化的列名
    public String getChangedColName(TableModelEvent evt)
    {
	// fireTableDataChanged and refreshTable produce events whose column is -1 (all columns), so
	// the result is "". A single-cell edit through setValueAt yields that column's key.
	if (evt.getColumn() != -1) return g_ColKeys[evt.getColumn()];
	return "";
    }
// 添加表格数据变化的监听器
    public void addActionListener(TableModelListener c){g_TableModel.addTableModelListener(c);}
// 返回Table中的所有数据
    public ArrayList getTableData(){return g_TableModel.getTableData();}
// 返回Table中选定的行号
    public int getSelectedRow(){return g_Table.getSelectedRow();}
// 返回Table中选定的所有行号
    public int[] getSelectedRows(){return g_Table.getSelectedRows();}
// 返回Table的Header
    public JTableHeader getTableHeader(){return g_Table.getTableHeader();}
// 设置当前焦点行
    public void setSelectedRow(int row, int col){g_Table.changeSelection(row,col,false,false);}
// 刷新Table中的数据
    public void fireDataChanged(){g_TableModel.fireTableDataChanged();}
// 更新Table中的数据
    public void refreshTable(){g_TableModel.refreshTable();}
// 更新Table中的数据
    public void refreshTable(ArrayList v){g_TableModel.refreshTable(v);}
//****************************** inner class ********************************
    public class TableModel extends AbstractTableModel
    {
	/**
	 * Cell access goes through the key, not the index: column i reads and writes the field named
	 * g_ColKeys[i] in each row.
	 */
	private String[]	g_ColKeys, g_ColHeaders;
	private boolean[]	g_ColEditable;
	/**
	 * With both arrays empty, as the four-argument constructor leaves them, no row matches and
	 * isCellEditable falls back to the per-column flags.
	 */
	private String[]	g_MatchRowCols;
	private Object[]	g_MatchRowValues;
	private boolean		g_MatchedRowEditable = true;
	/**
	 * The caller's own list, held by reference. Edits write straight into it, and getTableData
	 * hands the same list back.
	 */
	private ArrayList	g_Data = null;

	public TableModel(ArrayList v, String[] headers, String[] keys)
	{
	    g_Data = v;
	    g_ColHeaders = headers;
	    g_ColKeys = keys;
	}

	public TableModel(ArrayList v, String[] headers, String[] keys, boolean[] editable)
	{
	    g_Data = v;
	    g_ColHeaders = headers;
	    g_ColKeys = keys;
	    g_ColEditable = editable;
	    g_MatchRowCols = new String[0];
	    g_MatchRowValues = new Object[0];
	}
	
	public void setMatchedRow(String[] colNames, Object[] values)
	{
	    g_MatchRowCols = colNames;
	    g_MatchRowValues = values;
	}

	public void setMatchRowEditable(boolean editable){g_MatchedRowEditable = editable;}
// 判断table中第row行是个匹配行,需要确定其背景色是否单独显示
	public boolean isRowMatched(int row)
	{
	    if (g_MatchRowCols.length == 0) return false;
	    for (int i = 0; i < g_MatchRowCols.length; i++)
	    {
		// equals is called on the given value, so a null cell is simply no match.
		// colNames and values are paired by index and must be the same length.
		if (!g_MatchRowValues[i].equals(ArrayUtil.getObject(g_MatchRowCols[i], row, g_Data)))
		    return false;
	    }
	    return true;
	}

	public int getColumnCount() { return g_ColHeaders.length; }
	public int getRowCount() { return g_Data.size(); }
	public String getColumnName(int col) { return g_ColHeaders[col]; }
	public String getColumnKey(int col) { return g_ColKeys[col]; }

	/**
	 * The row index and key are passed to ArrayUtil, which finds the row in g_Data and returns the
	 * field stored under that key.
	 */
	public Object getValueAt(int row, int col)
	{
	    String key = g_ColKeys[col];
	    return ArrayUtil.getObject(key, row, g_Data);
	}
	
	public void setValueAt(Object obj, int row, int col)
	{
	    // The value is written under the column key. The cell-updated event then carries row and
	    // column, so listeners can recover the key through getChangedColName.
	    ArrayUtil.setObject(g_ColKeys[col], obj, row, g_Data);
	    fireTableCellUpdated(row, col);
	}

	public void refreshTable(){fireTableDataChanged();}
	/**
	 * Replaces the backing list outright, so later edits go into v rather than the old list.
	 */
	public void refreshTable(ArrayList v)
	{
	    g_Data = v;
	    fireTableDataChanged();
	}

	public ArrayList getTableData(){return g_Data;}
	
	public boolean isCellEditable(int row, int col)
	{
	    // Walks the match pairs and stops at the first mismatch. Only when the last pair also
	    // matches does the row's override apply. Example: with columns {"A","B"} and values
	    // {"1","2"}, a row holding A="1", B="2" returns g_MatchedRowEditable, while A="1", B="3"
	    // breaks and returns g_ColEditable[col].
	    for (int i =0; i < g_MatchRowCols.length; i++)
	    {
		if (g_MatchRowValues[i].equals(ArrayUtil.getObject(g_MatchRowCols[i], row, g_Data)))
		{
		    if (i == g_MatchRowCols.length - 1) return g_MatchedRowEditable;
		}
		else break;
	    }
	    return g_ColEditable[col];
	}
	
	public Class getColumnClass(int c)
	{
		Class cl;
		try
		{
		    // The class is taken from the row-0 value, so every cell in a column is treated as
		    // that row's type.
		    cl = getValueAt(0, c).getClass();
		}
		catch (Exception e){cl = "".getClass();}		/* no data or null value: default to String */
		return cl;
	}
    }

    /**
     * Renders a header cell as a JList with one centred entry per text line, so a header string
     * containing line breaks shows on several lines.
     */
    public class MultiLineHeaderRenderer extends JList implements TableCellRenderer
    {
	public MultiLineHeaderRenderer()
	{
	    setOpaque(true);
	    setForeground(UIManager.getColor("TableHeader.foreground"));
	    setBackground(UIManager.getColor("TableHeader.background"));
	    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	    // The default list renderer is a DefaultListCellRenderer, which extends JLabel, so the
	    // cast allows the entries to be centred.
	    ListCellRenderer renderer = getCellRenderer();
	    ((JLabel) renderer).setHorizontalAlignment(SwingConstants.CENTER);
	    setCellRenderer(renderer);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
	    setFont(table.getFont());
	    String str = (value == null) ? "" : value.toString();
	    // readLine splits on \n, \r or \r\n. Example: "Unit\nPrice" becomes the two list rows
	    // "Unit" and "Price", and an empty header yields no rows.
	    BufferedReader br = new BufferedReader(new StringReader(str));
	    Vector v = new Vector();
	    String line;
	    try{
		while ((line = br.readLine()) != null)
		{
		    v.addElement(line);
		}
	    }
	    catch (IOException ex) {ex.printStackTrace();}
	    setListData(v);
	    return this;
	}
    }

    /**
     * Overrides rendering and editor setup to add selection colours, match-row backgrounds and
     * select-all on edit.
     */
    class ScrollTable extends JTable
    {
	private boolean g_Editing_mode = false;		//是否编辑状态
	private java.awt.Color g_MatchedRowBgColor = null; //指定与某些列相同值的行的背景色

// 根据编辑模式设置单元格颜色,某些列值与指定值相同的行显示另一种背景色
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
	{
	    // Each cell's foreground is forced to black and its background is chosen here. This
	    // overrides the colours the renderer set.
	    Component c = super.prepareRenderer(renderer, row, column);
	    if (g_Editing_mode)
	    {
		// In editing mode only the single focused cell (row and column both selected) turns
		// yellow, so the user can see which cell will be edited.
		if (isRowSelected(row) && isColumnSelected(column))
		{
		    c.setForeground(Color.BLACK);
		    c.setBackground(Color.YELLOW);
		}
		else
		{
		    c.setForeground(Color.BLACK);
		   // The match colour is used only if one was set, and it never overrides the selection
		   // colour.
		   if (g_MatchedRowBgColor != null && ((TableModel)getModel()).isRowMatched(row))
		   {
			c.setBackground(g_MatchedRowBgColor);
		    }
		    else c.setBackground(Color.WHITE);
		}
	    }
	    else
	    {
		// Outside editing mode, selection is shown per row: every cell of a selected row turns
		// light gray.
		if (isRowSelected(row))
		{
		    c.setForeground(Color.BLACK);
		    c.setBackground(Color.lightGray);
		}
		else
		{
		    c.setForeground(Color.BLACK);
		    if (g_MatchedRowBgColor != null && ((TableModel)getModel()).isRowMatched(row))
		    {
			c.setBackground(g_MatchedRowBgColor);
		    }
		    else c.setBackground(Color.WHITE);
		}
	    }
	    return c;
	}

	public Component prepareEditor(TableCellEditor editor, int row, int column)
	{
	    Component c = super.prepareEditor(editor, row, column);
	    // Selecting all the text when editing starts means typing replaces the old value instead
	    // of adding to it.
	    if (c instanceof JTextComponent)
	    {
		((JTextField) c).selectAll();
	    }
	    return c;
	}
// 设置/取得编辑模式
	public void setEditing_mode(boolean s){g_Editing_mode = s;}
	public boolean getEditing_mode(){return g_Editing_mode;}
// 指定匹配行的背景色
	public void setMatchedRowBgColor(Color color){g_MatchedRowBgColor = color;}
    }

    private int getColIndexByKey(String col_key)
    {
	for (int i = 0; i < g_ColKeys.length; i++)	//从列数组中查出指定列的下标
	{
	    // Returns the first column whose key equals col_key. A key not found is logged and yields
	    // -1, so the caller makes no change.
	    if (g_ColKeys[i].equals(col_key)) return i;
	}
	Tools.writeError("no " + col_key + " to set the ScrollList column type");
	return -1;
    }
//******************************************************* text field edior and renderer ****************************************************
// 设置可编辑字符串列
    public void setTextFieldColumn(String col_key)
    {
	int colIndex = getColIndexByKey(col_key);
	if (colIndex == -1) return;
	TableColumn tc = g_Table.getColumnModel().getColumn(colIndex);
	// The editor and the renderer are separate TextField instances. The renderer component is
	// re-filled for every cell painted, so a shared one would overwrite the text being edited.
	tc.setCellEditor(new TextFieldEditor(new TextField()));
	tc.setCellRenderer(new TextField());
    }

    class TextFieldEditor extends AbstractCellEditor implements TableCellEditor
    {
	private TextField g_TextField;

	public TextFieldEditor(TextField tf)
	{
	    g_TextField = tf;
	}

	/**
	 * The result is always the raw String text, whatever type the cell held before.
	 */
	public Object getCellEditorValue(){return g_TextField.getText();}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
	    // A null cell opens with an empty field instead of the text "null".
	    g_TextField.setText((value == null) ? "" : value.toString());
	    fireEditingStopped();
	    return g_TextField;
	}
    }

    class TextField extends JTextField implements TableCellRenderer
    {
	public TextField()
	{
	    setBorder(new EmptyBorder(0,0,0,0));
	}
	public Component getTableCellRendererComponent(JTable table, Object item_value, boolean isSelected, boolean hasFocus, int row, int column)
	{
	    setText((item_value == null) ? "" : item_value.toString());
	    return this;
	}
    }
//************************************** Integer text field(right justified) edior and renderer ********************************************
    public void setIntegerTextFieldColumn(String col_key)
    {
	int colIndex = getColIndexByKey(col_key);
	if (colIndex == -1) return;
	TableColumn tc = g_Table.getColumnModel().getColumn(colIndex);
	tc.setCellEditor(new IntegerTextFieldEditor(new IntegerTextField()));
	tc.setCellRenderer(new IntegerTextField());
    }

    class IntegerTextFieldEditor extends AbstractCellEditor implements TableCellEditor
    {
	private IntegerTextField gTextField;

	public IntegerTextFieldEditor(IntegerTextField tf)
	{
	    gTextField = tf;
	}
	public Object getCellEditorValue()
	{
	    try{
		// parseInt is a check: text that is not a plain integer falls through to 0. Examples: "42"
		// gives 42, while "4.2", "" or "abc" give 0.
		Integer.parseInt(gTextField.getText());
		return new Integer(gTextField.getText());
	    }
	    catch (NumberFormatException e){}
	    return new Integer(0);
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
	    gTextField.setText(String.valueOf(value));
	    fireEditingStopped();
	    return gTextField;
	}
    }

    class IntegerTextField extends JTextField implements TableCellRenderer
    {
	public IntegerTextField()
	{
	    // Right alignment applies to both the renderer and the editor, because both are
	    // IntegerTextField instances.
	    setHorizontalAlignment(RIGHT);
	    setBorder(new EmptyBorder(0,0,0,0));
	}
	
	public Component getTableCellRendererComponent(JTable table, Object item_value, boolean isSelected, boolean hasFocus, int row, int column)
	{
	    setText(String.valueOf(item_value));
	    return this;
	}
    }
//************************************** BigDecimal text field(right justified) edior and renderer ********************************************
// 默认将数字保留2位小数
    public void setBigDecimalTextFieldColumn(String col_key)
    {
	// The one-argument form passes true for show2DP.
	setBigDecimalTextFieldColumn(col_key, true);
    }
    
    public void setBigDecimalTextFieldColumn(String col_key, boolean show2DP)
    {
	int colIndex = getColIndexByKey(col_key);
	if (colIndex == -1) return;
	TableColumn tc = g_Table.getColumnModel().getColumn(colIndex);
	// The editor's field and the renderer each receive the same show2DP flag.
	tc.setCellEditor(new BigDecimalTextFieldEditor(new BigDecimalTextField(show2DP)));
	tc.setCellRenderer(new BigDecimalTextField(show2DP));
    }

    class BigDecimalTextFieldEditor extends AbstractCellEditor implements TableCellEditor
    {
	private BigDecimalTextField g_TextField;

	public BigDecimalTextFieldEditor(BigDecimalTextField tf)
	{
	    g_TextField = tf;
	}

	public Object getCellEditorValue()
	{
	    try{
		// Both parsers must accept the text, or the result is 0. Example: "12.50" gives 12.50,
		// "abc" gives 0, and " 12", which parseDouble trims but the BigDecimal constructor
		// rejects, also gives 0.
		Double.parseDouble(g_TextField.getText());
		return new BigDecimal(g_TextField.getText());
	    }
	    catch (NumberFormatException e){}
	    return new BigDecimal(0);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
	    // A null cell starts empty, which reads back as 0.
	    g_TextField.setText(value == null ? "" : Arith.formatDouble(((BigDecimal) value).doubleValue()));
	    fireEditingStopped();
	    return g_TextField;
	}
    }

    class BigDecimalTextField extends JTextField implements TableCellRenderer
    {
	/**
	 * Set once in the constructor. It selects the formatting in getTableCellRendererComponent.
	 */
	boolean gShow2DP = true;

	public BigDecimalTextField(boolean show2DP)
	{
	    gShow2DP = show2DP;
	    setHorizontalAlignment(RIGHT);
	    setBorder(new EmptyBorder(0,0,0,0));
	}

	public boolean getShow2DP(){return gShow2DP;}
	public Component getTableCellRendererComponent(JTable table, Object item_value, boolean isSelected, boolean hasFocus, int row, int column)
	{
	    // A null cell shows empty. show2DP chooses between formatAmount and formatDouble.
	    setText(item_value == null ? "" : gShow2DP ? Arith.formatAmount(((BigDecimal) item_value).doubleValue()) : Arith.formatDouble(((BigDecimal) item_value).doubleValue()));
	    return this;
	}
    }
//********************************************* date field(left justified) edior and renderer ************************************************
// 固定格式的日期控件
    public void setDateTextFieldColumn(String col_key)
    {
	int colIndex = getColIndexByKey(col_key);
	if (colIndex == -1) return;
	TableColumn tc = g_Table.getColumnModel().getColumn(colIndex);
	tc.setCellEditor(new DateTextFieldEditor(new DateTextField()));
	// The renderer gets the same empty border that the editor's constructor gives its own field.
	DateTextField f = new DateTextField();
	f.setEmptyBorder();
	tc.setCellRenderer(f);
    }

    class DateTextFieldEditor extends AbstractCellEditor implements TableCellEditor
    {
	private DateTextField g_TextField;

	public DateTextFieldEditor(DateTextField tf)
	{
	    g_TextField = tf;
	    g_TextField.setEmptyBorder();
	}
	
	public Object getCellEditorValue()
	{
	    // The typed text is turned back into a date by TimeUtil, so it must follow the pattern
	    // that getStringByDate writes.
	    return TimeUtil.getDateByString(g_TextField.getText());
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
	    // Cells in this column must hold Timestamp values, or the cast fails when editing starts.
	    g_TextField.setValue(TimeUtil.getStringByDate((Timestamp) value));
	    fireEditingStopped();
	    return g_TextField;
	}
    }
//*********************************************** time field(left justified) edior and renderer ***********************************************
// 固定格式的时间控件
    public void setTimeTextFieldColumn(String col_key, Timestamp date_part)
    {
	int colIndex = getColIndexByKey(col_key);
	if (colIndex == -1) return;
	TableColumn tc = g_Table.getColumnModel().getColumn(colIndex);
	// Editor and renderer share the fixed date_part, so every cell edited in this column takes
	// that date.
	tc.setCellEditor(new TimeTextFieldEditor(new TimeTextField(date_part)));
	tc.setCellRenderer(new TimeTextField(date_part));
    }

    class TimeTextFieldEditor extends AbstractCellEditor implements TableCellEditor
    {
	private TimeTextField g_TextField;

	public TimeTextFieldEditor(TimeTextField tf)
	{
	    g_TextField = tf;
	}
	
	public Object getCellEditorValue()
	{
	    // The result is the column's fixed date joined with the time the user typed, both given to
	    // TimeUtil as text.
	    String date = TimeUtil.getStringByDate(g_TextField.getDate_part());
	    return TimeUtil.getDateByString(date, g_TextField.getText());
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
	    // Only the time portion of the cell's Timestamp is shown for editing. Its date is replaced
	    // by date_part on commit.
	    g_TextField.setText(TimeUtil.getStringByTime((Timestamp) value));
	    fireEditingStopped();
	    return g_TextField;
	}
    }

    /**
     * The same type serves as the column's renderer and as the editor's field, and it carries the
     * date used when a typed time is committed.
     */
    class TimeTextField extends JTextField implements TableCellRenderer
    {
	private Timestamp g_Date_part;

	public TimeTextField(Timestamp date_part)
	{
	    g_Date_part = date_part;
	    setBorder(new EmptyBorder(0,0,0,0));
	}

	public Timestamp getDate_part(){return g_Date_part;}
	
	public Component getTableCellRendererComponent(JTable table, Object item_value, boolean isSelected, boolean hasFocus, int row, int column)
	{
	    setText(TimeUtil.getStringByTime((Timestamp) item_value));
	    return this;
	}
    }
//*********************************************** date time field(left justified) edior and renderer **************************************************
// 固定格式的日期时间控件
    public void setDateTimeTextFieldColumn(String col_key)
    {
	int colIndex = getColIndexByKey(col_key);
	if (colIndex == -1) return;
	TableColumn tc = g_Table.getColumnModel().getColumn(colIndex);
	tc.setCellEditor(new DateTimeTextFieldEditor(new DateTimeTextField()));
	tc.setCellRenderer(new DateTimeTextField());
    }

    class DateTimeTextFieldEditor extends AbstractCellEditor implements TableCellEditor
    {
	private DateTimeTextField g_TextField;

	public DateTimeTextFieldEditor(DateTimeTextField tf)
	{
	    g_TextField = tf;
	}
	
	public Object getCellEditorValue()
	{
	    // The text must hold a date and a time separated by a space, as getStringByDateTime writes
	    // it. An empty cell or a date alone reads as null.
	    StringTokenizer st = new StringTokenizer(g_TextField.getText()," ");
	    return st.countTokens() < 2 ? null : TimeUtil.getDateByString(st.nextToken(), st.nextToken());
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
	    // Cells must hold Timestamp values. The editor starts from the combined date-time text
	    // that getCellEditorValue later splits.
	    g_TextField.setText(TimeUtil.getStringByDateTime((Timestamp) value));
	    fireEditingStopped();
	    return g_TextField;
	}
    }

    class DateTimeTextField extends JTextField implements TableCellRenderer
    {
	public DateTimeTextField()
	{
	    setBorder(new EmptyBorder(0,0,0,0));
	}

	public Component getTableCellRendererComponent(JTable table, Object item_value, boolean isSelected, boolean hasFocus, int row, int column)
	{
	    setText(TimeUtil.getStringByDateTime((Timestamp) item_value));
	    return this;
	}
    }
//****************************************************** combox edior and renderer **********************************************************
// 自定义的名称/值组合框,渲染器为编辑器的序列化副本
    public void setComboxNVColumn(String col_key, ComboBoxNV editor)
    {
	int colIndex = getColIndexByKey(col_key);
	if (colIndex == -1) return;
	TableColumn tc = g_Table.getColumnModel().getColumn(colIndex);
	// The border is set before the copy is made, so the copied renderer also has no border.
	editor.setBorder(new EmptyBorder(0,0,0,0));
	ComboBoxNV renderer = null;
	try{
	    // The renderer is a deep copy of the editor made by Java serialization, so it has the same
	    // items but its own component state. ComboBoxNV and everything it holds must be
	    // Serializable.
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();			//对象被写入字节数组
	    ObjectOutputStream oos = new ObjectOutputStream(baos);
	    oos.writeObject(editor);
	    ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());	//字节数组中的对象被读入输入流
	    ObjectInputStream ois = new ObjectInputStream(bais);
	    renderer = (ComboBoxNV) ois.readObject();					//从输入流中读取对象
	}
	catch (Exception e){Tools.writeError(e);}
	// If the copy fails, the error is logged and renderer stays null. JTable then paints the
	// column with its default renderer for the column class.
	tc.setCellEditor(new ComboBoxNVEditor(editor));
	tc.setCellRenderer(renderer);
    }

    class ComboBoxNVEditor extends AbstractCellEditor implements TableCellEditor
    {
	private ComboBoxNV g_ComboBoxNV;

	public ComboBoxNVEditor(ComboBoxNV box)
	{
	    g_ComboBoxNV = box;
	}

	public Object getCellEditorValue()
	{
	    // The stored value is whatever getSelectedObjectValue returns for the current choice, not
	    // the entry that is displayed.
	    return g_ComboBoxNV.getSelectedObjectValue();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
	    // The cell value is handed to setSelectedItem, so editing opens with the combo box showing
	    // that value.
	    g_ComboBoxNV.setSelectedItem(value);
	    fireEditingStopped();
	    return g_ComboBoxNV;
	}
    }
//****************************************************** checkbox edior and renderer **********************************************************
    public void setCheckBoxYNColumn(String col_key, String true_value, String false_value)
    {
	int colIndex = getColIndexByKey(col_key);
	if (colIndex == -1) return;
	TableColumn tc = g_Table.getColumnModel().getColumn(colIndex);
	// Editor and renderer are separate instances holding the same true and false values.
	CheckBoxYN editor = new CheckBoxYN(true_value, false_value, "");
	CheckBoxYN renderer = new CheckBoxYN(true_value, false_value, "");
	tc.setCellEditor(new CheckBoxYNEditor(editor));
	tc.setCellRenderer(renderer);
    }

    class CheckBoxYNEditor extends AbstractCellEditor implements TableCellEditor
    {
	private CheckBoxYN g_CheckBox;

	public CheckBoxYNEditor(CheckBoxYN box)
	{
	    g_CheckBox = box;
	}

	public Object getCellEditorValue()
	{
	    // The checked state maps back to one of the two strings given to setCheckBoxYNColumn, so
	    // the cell keeps string values.
	    return g_CheckBox.isSelected() ? g_CheckBox.getTrue_value() : g_CheckBox.getFalse_value();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
	    // A cell equal to the true value opens checked. Any other value, including the false
	    // value, opens unchecked.
	    g_CheckBox.setSelected(value.equals(g_CheckBox.getTrue_value()));
	    return g_CheckBox;
	}
    }
}
