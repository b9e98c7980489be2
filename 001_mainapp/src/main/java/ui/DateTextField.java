/*
 * A date field whose text is the date as TimeUtil writes it. getDate reads the trimmed text back,
 * and the renderer writes each cell's date into this same field.
 */
package ui;

import java.awt.Component;
import java.awt.Dimension;
import java.sql.Timestamp;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

import util.TimeUtil;

/********************************* DateTextField *********************************/
// 固定格式(yyyy-MM-dd)的日期欄, 空白表示沒有日期; 亦作為ScrollList日期列的渲染器及編輯器
public class DateTextField extends JTextField implements TableCellRenderer
{
    public DateTextField()
    {
	this(null);
    }

    public DateTextField(Timestamp date)
    {
	setValue(TimeUtil.getStringByDate(date));
    }

    public void setValue(String date){setText(date);}

// 輸入的日期文字
    public String getInput(){return getText().trim();}

// 空白或不正確的日期為null
    public Timestamp getDate(){return TimeUtil.getDateByString(getInput());}

    public void setEmptyBorder(){setBorder(new EmptyBorder(0,0,0,0));}

    public Dimension getPreferredSize()
    {
	Dimension d = super.getPreferredSize();
	// Width is fixed at 80 px for the date text; the height stays the look's own.
	return new Dimension(80, d.height);
    }

    public Component getTableCellRendererComponent(JTable table, Object item_value, boolean isSelected, boolean hasFocus, int row, int column)
    {
	// The cell value must be a Timestamp or null; anything else fails the cast.
	setValue(TimeUtil.getStringByDate((Timestamp) item_value));
	return this;
    }
}
