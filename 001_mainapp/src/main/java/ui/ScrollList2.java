/*
 * Wraps a JTable in a scroll pane whose vertical bar is always shown, and binds the table to a
 * RecordList: each column reads and writes the record field named by the matching entry of the
 * column key array. The inner TableModel sends cell reads and writes straight to the RecordList
 * and notifies listeners. ScrollTable colours rows by selection, editing mode and an optional
 * matched-row rule that it shares with the model. Every column starts with a plain text editor and
 * renderer. The set...Column methods, called after construction, replace that pair with typed ones
 * for integers, decimals, dates, times, combo boxes or check boxes, found by key. Callers hear
 * about edits through addActionListener and map the changed column back to its key with
 * getChangedColName.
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
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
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
import util.RecordList;
import util.TimeUtil;
import util.Tools;

/**
 * Scroll pane that owns one ScrollTable and its TableModel; all public methods delegate to one of
 * the two.
 */
public class ScrollList2 extends JScrollPane {
	/**
	 * Record field keys by column index; the same array is handed to the model, so column i of the
	 * view and key i always refer to the same field.
	 */
	private String[] gColKeys;
	/**
	 * Created at field initialization so that it exists before the constructor sets its model and
	 * viewport.
	 */
	private ScrollTable gTable = new ScrollTable();
	private TableModel gTableModel;

	/**
	 * Column widths drive the setup loop, so col_widths must be no longer than col_headers and
	 * col_keys, or getColumn and the key lookup go out of range; columns past the end of
	 * col_widths keep the JTable default width, renderer and header.
	 */
	public ScrollList2(int width, int height, RecordList data, int[] col_widths, String[] col_headers, String[] col_keys, boolean[] col_editable) {
		this.setViewportView(gTable);
		this.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		gColKeys = col_keys;

		gTableModel = new TableModel(data, col_headers, col_keys, col_editable);
		// JTable creates its TableColumns from the model by default, which is why getColumn(i) in
		// the loop below finds a column for each header.
		gTable.setModel(gTableModel);
		gTable.setPreferredScrollableViewportSize(new Dimension(width, height));
		gTable.getTableHeader().setReorderingAllowed(false);
		gTable.setRowHeight(20);

		gTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE); //退出editing mode就获得更新
		MultiLineHeaderRenderer mhr = new MultiLineHeaderRenderer();
		// One header renderer serves every column, because it rebuilds its content on each call;
		// the per-column text editor is installed by key, so with duplicate keys such as {"a","a"}
		// both passes set column 0 and column 1 keeps the default.
		for (int i = 0; i < col_widths.length; i ++) {
			TableColumn tc = gTable.getColumnModel().getColumn(i);
			tc.setPreferredWidth(col_widths[i]);
			tc.setHeaderRenderer(mhr);

			//default is TextField type
			setTextFieldColumn(gColKeys[i]);
		}
	}

	/**
	 * Changes only how ScrollTable.prepareRenderer colours cells: true highlights just the
	 * selected cell in yellow, false highlights whole selected rows in light grey.
	 */
	public void setEditing_mode(boolean s) {
		gTable.setEditing_mode(s);
	}

	/**
	 * With auto-resize off, the preferred column widths are kept even when they exceed the
	 * viewport, so the pane can scroll sideways.
	 */
	public void setHorizontalScroll() {
		gTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}

  /**
   * colNames and values are parallel arrays and must be the same length. The colour only affects
   * painting, and a null colour turns the highlight off, while the editable flag still overrides
   * the per-column flags for matching rows.
   */
  public void setMatchedRowProperties(String[] colNames, Object[] values,
                                      Color color, boolean editable) {
    gTableModel.setMatchedRow(colNames, values);
    gTableModel.setMatchRowEditable(editable);
    gTable.setMatchedRowBgColor(color);
  }

	public void setColorColumn(String colName) {
		;
	}

	/**
	 * TableModelEvent reports -1 for events that cover all columns, such as those from
	 * refreshTable or fireDataChanged, so those map to an empty key; column reordering is
	 * disabled, so a model index equals the view index here.
	 */
	public String getChangedColName(TableModelEvent evt) {
		return evt.getColumn() != -1 ? gColKeys[evt.getColumn()] : "";
	}

	/**
	 * Registers a model listener that fires after each single-cell write from setValueAt and after
	 * every refresh.
	 */
	public void addActionListener(TableModelListener c) {
		gTableModel.addTableModelListener(c);
	}

	/**
	 * Returns the model's live RecordList, so changes made by the caller show up only after
	 * fireDataChanged or refreshTable.
	 */
	public RecordList getTableData() {
		return gTableModel.getTableData();
	}

	public int getSelectedRow() {
		return gTable.getSelectedRow();
	}

	public int[] getSelectedRows() {
		return gTable.getSelectedRows();
	}

	public JTableHeader getTableHeader() {
		return gTable.getTableHeader();
	}

	/**
	 * Passing false for toggle and extend replaces the current selection with just this cell.
	 */
	public void setSelectedRow(int row, int col) {
		gTable.changeSelection(row, col, false, false);
	}

	/**
	 * Makes the table re-read the row count and all values; call it after changing the RecordList
	 * outside the table.
	 */
	public void fireDataChanged() {
		gTableModel.fireTableDataChanged();
	}

	public void refreshTable() {
		gTableModel.refreshTable();
	}

	/**
	 * The column keys stay the same, so the new list must hold the same fields as the old one.
	 */
	public void refreshTable(RecordList r) {
		gTableModel.refreshTable(r);
	}

 /*
	one TableModel mapping one RecordList and JTable
 */
	public class TableModel extends AbstractTableModel {
		/**
		 * Column keys, headers and editable flags are parallel arrays indexed by model column.
		 */
		private String[] gColKeys;
		private String[] gColHeaders;
		private boolean[] gColEditable;
		/**
		 * Matched-row criteria as parallel arrays of field keys and required values; empty arrays,
		 * set by the four-argument constructor, mean no row matches.
		 */
		private String[] gMatchRowCols;
		private Object[] gMatchRowValues;
		/**
		 * Edit permission for rows that meet every criterion; it replaces the per-column flag for
		 * those rows only.
		 */
		private boolean gMatchedRowEditable = true;

		private RecordList gData = null;

	  /**
	   * Leaves the editable flags and match criteria unset; ScrollList2 itself builds the model
	   * with the four-argument form.
	   */
	  public TableModel(RecordList r, String[] headers, String[] keys) {
			gData = r;
			gColHeaders = headers;
			gColKeys = keys;
		}

	  public TableModel(RecordList r, String[] headers, String[] keys, boolean[] editable) {
			gData = r;
			gColHeaders = headers;
			gColKeys = keys;
			gColEditable = editable;

			gMatchRowCols = new String[0];
			gMatchRowValues = new Object[0];
		}

		public void setMatchedRow(String[] colNames, Object[] values) {
			gMatchRowCols = colNames;
			gMatchRowValues = values;
		}

		public void setMatchRowEditable(boolean editable) {
			gMatchedRowEditable = editable;
		}

		/**
		 * Calls equals on the required value, so a null criterion value throws, while a null field
		 * value just fails the match. Example: cols {"status"}, values {"Y"} matches each row
		 * whose status field equals "Y".
		 */
		public boolean isRowMatched(int row) {
			if (gMatchRowCols.length == 0)
				return false;

			for (int i = 0; i < gMatchRowCols.length; i ++) {
				if (!gMatchRowValues[i].equals(gData.getObj(gMatchRowCols[i], row)))
					return false;
			}
			return true;
		}

		/**
		 * The column count comes from the headers, so the key and editable arrays must be at least
		 * as long.
		 */
		public int getColumnCount() {
			return gColHeaders.length;
		}

		public int getRowCount() {
			return gData.size();
		}

		public String getColumnName(int col) {
			return gColHeaders[col];
		}

		public String getColumnKey(int col) {
			return gColKeys[col];
		}

		public Object getValueAt(int row, int col) {
			String key = gColKeys[col];
			return gData.getObj(key, row);
		}

		/**
		 * Writes through to the RecordList, then fires a single-cell update that listeners added
		 * through addActionListener receive with this row and column.
		 */
		public void setValueAt(Object obj, int row, int col) {
			gData.setObj(gColKeys[col], obj, row);
			fireTableCellUpdated(row, col);
		}

		public void refreshTable() {
			fireTableDataChanged();
		}

		public void refreshTable(RecordList r) {
			gData = r;
			fireTableDataChanged();
		}

		public RecordList getTableData() {
			return gData;
		}

		/**
		 * Checks the criteria in order and stops at the first one that fails; only when the last
		 * one also matches does the row flag win. Example: cols {"type","status"}, values
		 * {"A","Y"}, a row with type A and status N breaks at i=1 and falls back to
		 * gColEditable[col].
		 */
		public boolean isCellEditable(int row, int col) {
			for (int i=0; i<gMatchRowCols.length; i++) {
				if (gMatchRowValues[i].equals(gData.getObj(gMatchRowCols[i], row))) {
					if (i == gMatchRowCols.length - 1)
						return gMatchedRowEditable;
				} else
					break;
			}
			return gColEditable[col];
		}

		/**
		 * Taken from the runtime class of the row-0 value; on an empty list or a null value the
		 * exception is caught and String is used. The editors and renderers installed on each
		 * column take precedence over class defaults.
		 */
		public Class getColumnClass(int c) {
			Class cl;
			try {
				cl = getValueAt(0, c).getClass();
			} catch (Exception e) {
				cl = "".getClass();
			}

			return cl;
		}
	}

	/**
	 * Header renderer that shows each line of the header text as a centred list row, so
	 * "Unit\nPrice" appears on two lines.
	 */
	public class MultiLineHeaderRenderer extends JList implements TableCellRenderer {
		public MultiLineHeaderRenderer() {
			this.setOpaque(true);
			this.setForeground(UIManager.getColor("TableHeader.foreground"));
			this.setBackground(UIManager.getColor("TableHeader.background"));
			this.setBorder(UIManager.getBorder("TableHeader.cellBorder"));

			// JList's default cell renderer is a JLabel, which is what makes this cast and the
			// centring work.
			ListCellRenderer renderer = getCellRenderer();
			((JLabel) renderer).setHorizontalAlignment(JLabel.CENTER);
			setCellRenderer(renderer);
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			setFont(table.getFont());
			// readLine splits on \n, \r or \r\n; an empty header gives an empty list.
			String str = (value == null) ? "" : value.toString();
			BufferedReader br = new BufferedReader(new StringReader(str));
			String line;
			Vector v = new Vector();

			try {
				while ((line = br.readLine()) != null) {
					v.addElement(line);
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			setListData(v);
			return this;
		}
	}

	class ScrollTable extends JTable {
		private boolean gEditing_mode = false;
		private Color gMatchedRowBgColor = null;

		/**
		 * Foreground is always black. A selection highlight beats the matched-row colour, which
		 * beats white; in editing mode only a cell whose row and column are both selected counts
		 * as selected.
		 */
		public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
			Component c = super.prepareRenderer(renderer, row, column);
			if (gEditing_mode) {
				if (isRowSelected(row) && isColumnSelected(column)) {
					c.setForeground(Color.BLACK);
					c.setBackground(Color.YELLOW);
				} else {
					c.setForeground(Color.BLACK);
					if (gMatchedRowBgColor != null && ((TableModel)getModel()).isRowMatched(row))
						c.setBackground(gMatchedRowBgColor);
					else
						c.setBackground(Color.WHITE);
				}
			} else {
				if (isRowSelected(row)) {
					c.setForeground(Color.BLACK);
					c.setBackground(Color.lightGray);
				} else {
					c.setForeground(Color.BLACK);
					if (gMatchedRowBgColor != null && ((TableModel)getModel()).isRowMatched(row))
						c.setBackground(gMatchedRowBgColor);
					else
						c.setBackground(Color.WHITE);
				}
			}
			return c;
		}

		/**
		 * Selecting all of the text lets typing replace the old value instead of appending to it.
		 */
		public Component prepareEditor(TableCellEditor editor, int row, int column) {
			Component c = super.prepareEditor(editor, row, column);
			if (c instanceof JTextComponent)
				((JTextField) c).selectAll();

			return c;
		}

		public void setEditing_mode(boolean s) {
			gEditing_mode = s;
		}

		public boolean getEditing_mode() {
			return gEditing_mode;
		}

		public void setMatchedRowBgColor(Color color) {
			gMatchedRowBgColor = color;
		}
	}

	/**
	 * Linear search in which the first equal key wins; an unknown key is logged and gives -1,
	 * which each set...Column method treats as a silent no-op.
	 */
	private int getColIndexByKey(String col_key)
	{
		for (int i=0; i<gColKeys.length; i++)
		{
			if (gColKeys[i].equals(col_key))
				return i;
		}

		Tools.writeError("no " + col_key + " to set the ScrollList column type");
		return -1;
	}

//set all column to TextField original type
	public void setTextFieldColumn(String col_key)
	{
		// Each set...Column method follows the same steps: look up the index, return if the key is
		// unknown, then install an editor and a separate renderer instance, since the renderer is
		// reused to paint every cell of the column.
		int colIndex = getColIndexByKey(col_key);
		if (colIndex == -1)
			return;

		TableColumn tc = gTable.getColumnModel().getColumn(colIndex);
		tc.setCellEditor(new TextFieldEditor(new TextField()));
    tc.setCellRenderer(new TextField());
	}

	/**
	 * Always returns the text as a String, so an edited cell stores a String whatever type it held
	 * before.
	 */
	class TextFieldEditor extends AbstractCellEditor implements TableCellEditor {
		private TextField gTextField;

		public TextFieldEditor(TextField tf) {
			gTextField = tf;
		}

		public Object getCellEditorValue() {
			return gTextField.getText();
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			gTextField.setText(value == null ? "" : value.toString());
			fireEditingStopped();
			return gTextField;
		}
	}

	/**
	 * Borderless text field used both to paint the cells and as the editor component.
	 */
	class TextField extends JTextField implements TableCellRenderer {
		public TextField() {
			setBorder(new EmptyBorder(0,0,0,0));
		}

		public Component getTableCellRendererComponent(JTable table, Object item_value,
												 boolean isSelected, boolean hasFocus, int row, int column) {
			setText(item_value == null ? "" : item_value.toString());
			return this;
		}
	}

//set column of Integer type
	public void setIntegerTextFieldColumn(String col_key)
	{
		int colIndex = getColIndexByKey(col_key);
		if (colIndex == -1)
			return;

		TableColumn tc = gTable.getColumnModel().getColumn(colIndex);
		tc.setCellEditor(new IntegerTextFieldEditor(new IntegerTextField()));
    tc.setCellRenderer(new IntegerTextField());
	}

	class IntegerTextFieldEditor extends AbstractCellEditor implements TableCellEditor {
		private IntegerTextField gTextField;

		public IntegerTextFieldEditor(IntegerTextField tf) {
			gTextField = tf;
		}

		/**
		 * Text that does not parse as an int, such as "", "12.5" or a value beyond the int range,
		 * commits 0; "42" commits 42.
		 */
		public Object getCellEditorValue() {
			try {
				Integer.parseInt(gTextField.getText());
				return new Integer(gTextField.getText());
			} catch (NumberFormatException e) {
				return new Integer(0);
			}
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			gTextField.setText(String.valueOf(value));
			fireEditingStopped();
			return gTextField;
		}
	}

	class IntegerTextField extends JTextField implements TableCellRenderer {
		public IntegerTextField() {
			// Right alignment lines up digits in numeric columns.
			setHorizontalAlignment(JTextField.RIGHT);
			setBorder(new EmptyBorder(0,0,0,0));
		}

		public Component getTableCellRendererComponent(JTable table, Object item_value,
												 boolean isSelected, boolean hasFocus, int row, int column) {
			setText(String.valueOf(item_value));
			return this;
		}
	}

//set column of BigDecimal type
	public void setBigDecimalTextFieldColumn(String col_key)
	{
		int colIndex = getColIndexByKey(col_key);
		if (colIndex == -1)
			return;

		TableColumn tc = gTable.getColumnModel().getColumn(colIndex);
		tc.setCellEditor(new BigDecimalTextFieldEditor(new BigDecimalTextField()));
    tc.setCellRenderer(new BigDecimalTextField());
	}

	class BigDecimalTextFieldEditor extends AbstractCellEditor implements TableCellEditor {
		private BigDecimalTextField gTextField;

		public BigDecimalTextFieldEditor(BigDecimalTextField tf) {
			gTextField = tf;
		}

		/**
		 * Text rejected by either parse, for example "abc" or "NaN", commits zero; "12.50" commits
		 * 12.50 with its scale kept, because the BigDecimal is built from the text rather than
		 * from the double.
		 */
		public Object getCellEditorValue() {
			try {
				Double.parseDouble(gTextField.getText());
				return new BigDecimal(gTextField.getText());
			} catch (NumberFormatException e) {
				return new BigDecimal(0);
			}
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// A null cell starts empty, which reads back as 0. Editing formats it with
			// Arith.formatDouble, while display uses Arith.formatAmount.
			gTextField.setText(value == null ? "" : Arith.formatDouble(((BigDecimal)value).doubleValue()));
			fireEditingStopped();
			return gTextField;
		}
	}

	class BigDecimalTextField extends JTextField implements TableCellRenderer {
		public BigDecimalTextField() {
			setHorizontalAlignment(JTextField.RIGHT);
			setBorder(new EmptyBorder(0,0,0,0));
		}

		public Component getTableCellRendererComponent(JTable table, Object item_value,
												 boolean isSelected, boolean hasFocus, int row, int column) {
			// Cell values must be BigDecimal or null, because of the cast; display goes through
			// Arith.formatAmount.
			setText(item_value == null ? "" : Arith.formatAmount(((BigDecimal)item_value).doubleValue()));
			return this;
		}
	}

//set column of Timestamp type
	public void setDateTextFieldColumn(String col_key)
	{
		int colIndex = getColIndexByKey(col_key);
		if (colIndex == -1)
			return;

		TableColumn tc = gTable.getColumnModel().getColumn(colIndex);
		tc.setCellEditor(new DateTextFieldEditor(new DateTextField()));
		// The editor's field gets its empty border in the DateTextFieldEditor constructor, and
		// this separate renderer field gets it here.
		DateTextField f = new DateTextField();
		f.setEmptyBorder();
    tc.setCellRenderer(f);
	}

	class DateTextFieldEditor extends AbstractCellEditor implements TableCellEditor {
		private DateTextField gTextField;

		public DateTextFieldEditor(DateTextField tf) {
			gTextField = tf;
			gTextField.setEmptyBorder();
		}

		public Object getCellEditorValue() {
			// The typed text is turned back into a date by TimeUtil, and whatever TimeUtil returns
			// is stored in the cell.
			return TimeUtil.getDateByString(gTextField.getText());
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// Cell values must be Timestamp or null, because of the cast; the text is loaded
			// through the field's setValue rather than setText.
			gTextField.setValue(TimeUtil.getStringByDate((Timestamp)value));
			fireEditingStopped();
			return gTextField;
		}
	}

//set column of Time type
	public void setTimeTextFieldColumn(String col_key, Timestamp date_part)
	{
		// date_part supplies the date for every committed value in this column: cells show only
		// the time, and an edit combines the date of date_part with the typed time. The editor and
		// renderer fields each hold the same date_part.
		int colIndex = getColIndexByKey(col_key);
		if (colIndex == -1)
			return;

		TableColumn tc = gTable.getColumnModel().getColumn(colIndex);
		tc.setCellEditor(new TimeTextFieldEditor(new TimeTextField(date_part)));
    tc.setCellRenderer(new TimeTextField(date_part));
	}

	class TimeTextFieldEditor extends AbstractCellEditor implements TableCellEditor {
		private TimeTextField gTextField;

		public TimeTextFieldEditor(TimeTextField tf) {
			gTextField = tf;
		}

		/**
		 * Formats date_part as a date string, then lets TimeUtil parse that date together with the
		 * typed time.
		 */
		public Object getCellEditorValue() {
			String date = TimeUtil.getStringByDate(gTextField.getDate_part());

			return TimeUtil.getDateByString(date, gTextField.getText());
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			gTextField.setText(TimeUtil.getStringByTime((Timestamp)value));
			fireEditingStopped();
			return gTextField;
		}
	}

	/**
	 * Time-only text field that carries the fixed date that edits are attached to.
	 */
	class TimeTextField extends JTextField implements TableCellRenderer {
		private Timestamp gDate_part;

		public TimeTextField(Timestamp date_part) {
			gDate_part = date_part;
			setBorder(new EmptyBorder(0,0,0,0));
		}

		public Timestamp getDate_part() {
			return gDate_part;
		}

		public Component getTableCellRendererComponent(JTable table, Object item_value,
												 boolean isSelected, boolean hasFocus, int row, int column) {
			setText(TimeUtil.getStringByTime((Timestamp)item_value));
			return this;
		}
	}

//set column of DateTime type
	public void setDateTimeTextFieldColumn(String col_key) {
		int colIndex = getColIndexByKey(col_key);
		if (colIndex == -1)
			return;

		TableColumn tc = gTable.getColumnModel().getColumn(colIndex);
		tc.setCellEditor(new DateTimeTextFieldEditor(new DateTimeTextField()));
    tc.setCellRenderer(new DateTimeTextField());
	}

	class DateTimeTextFieldEditor extends AbstractCellEditor implements TableCellEditor {
		private DateTimeTextField gTextField;

		public DateTimeTextFieldEditor(DateTimeTextField tf) {
			gTextField = tf;
		}

		public Object getCellEditorValue() {
			// The text must hold a date token and a time token separated by spaces. With fewer
			// than two tokens the cell reads as null, and any extra tokens are ignored.
			StringTokenizer st = new StringTokenizer(gTextField.getText()," ");
			// Tokens are split on spaces only, so a tab between the date and the time leaves a
			// single token and commits null.
			return st.countTokens() < 2 ? null : TimeUtil.getDateByString(st.nextToken(), st.nextToken());
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// Loads the full date and time text, which getCellEditorValue later splits back into
			// its two tokens.
			gTextField.setText(TimeUtil.getStringByDateTime((Timestamp)value));
			fireEditingStopped();
			return gTextField;
		}
	}

	class DateTimeTextField extends JTextField implements TableCellRenderer {
		public DateTimeTextField() {
			setBorder(new EmptyBorder(0,0,0,0));
		}

		public Component getTableCellRendererComponent(JTable table, Object item_value,
												 boolean isSelected, boolean hasFocus, int row, int column) {
			setText(TimeUtil.getStringByDateTime((Timestamp)item_value));
			return this;
		}
	}

//set Combox column
	public void setComboxNVColumn(String col_key, ComboBoxNV editor)
	{
		// The caller's combo box becomes the editor itself; the renderer must be a separate copy
		// so that painting other cells does not change the editor's selection.
		int colIndex = getColIndexByKey(col_key);
		if (colIndex == -1)
			return;

		TableColumn tc = gTable.getColumnModel().getColumn(colIndex);
		editor.setBorder(new EmptyBorder(0,0,0,0));
		ComboBoxNV renderer = null;
		// the renderer is a deep copy of the editor made by serialization
		try
		{
			// Java serialization copies the whole object graph, so everything the box holds must
			// be serializable; if copying fails the error is logged and renderer stays null, and
			// the column then falls back to the table's default renderer.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(editor);
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			ObjectInputStream ois = new ObjectInputStream(bais);
			renderer = (ComboBoxNV) ois.readObject();
		}
		catch(Exception e)
		{
			Tools.writeError(e);
		}

		tc.setCellEditor(new ComboBoxNVEditor(editor));
    tc.setCellRenderer(renderer);
	}

	class ComboBoxNVEditor extends AbstractCellEditor implements TableCellEditor {
		private ComboBoxNV gComboBoxNV;

		public ComboBoxNVEditor(ComboBoxNV box) {
			gComboBoxNV = box;
		}

		public Object getCellEditorValue() {
			// Commits whatever the combo box reports for its current selection, which is set from
			// the cell value through setSelectedItem when editing starts.
			return gComboBoxNV.getSelectedObjectValue();
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			gComboBoxNV.setSelectedItem(value);
			fireEditingStopped();
			return gComboBoxNV;
		}
	}

//set CheckBox column of Object type
	public void setCheckBoxYNColumn(String col_key, String true_value, String false_value)
	{
		int colIndex = getColIndexByKey(col_key);
		if (colIndex == -1)
			return;

		TableColumn tc = gTable.getColumnModel().getColumn(colIndex);
		// Editor and renderer are separate boxes built with the same true and false values, which
		// are the strings stored in the cell.
		CheckBoxYN editor = new CheckBoxYN(true_value, false_value, "");
		CheckBoxYN renderer = new CheckBoxYN(true_value, false_value, "");
		tc.setCellEditor(new CheckBoxYNEditor(editor));
    tc.setCellRenderer(renderer);
	}

	class CheckBoxYNEditor extends AbstractCellEditor implements TableCellEditor {
		private CheckBoxYN gCheckBox;

		public CheckBoxYNEditor(CheckBoxYN box) {
			gCheckBox = box;
		}

		public Object getCellEditorValue() {
			// A checked box commits true_value and an unchecked one false_value. Example: with "Y"
			// and "N", a cell holding "X" opens unchecked and is written back as "N".
			return gCheckBox.isSelected() ? gCheckBox.getTrue_value() : gCheckBox.getFalse_value();
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// The cell value must be non-null here, since equals is called on it; only a value
			// equal to true_value checks the box.
			gCheckBox.setSelected(value.equals(gCheckBox.getTrue_value()));
			return gCheckBox;
		}
	}

}
