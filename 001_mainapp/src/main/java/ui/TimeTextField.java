/*
 * A time field that shows a Timestamp's time of day and hands its text back in a form ready for
 * comparison.
 */
package ui;

import java.awt.Dimension;
import java.sql.Timestamp;

import javax.swing.JTextField;

import util.TimeUtil;

/********************************* TimeTextField *********************************/
// 固定格式(HH:mm)的時間欄
public class TimeTextField extends JTextField
{
    public TimeTextField(Timestamp time)
    {
	setText(TimeUtil.getStringByTime(time));
    }

// 輸入的時間文字; 正確的時間統一為HH:mm(例如9:05為09:05), 以便與其他時間文字比較
    public String getInput()
    {
	// The text is parsed as a time on a fixed date only to test it; invalid text comes back
	// trimmed but otherwise unchanged.
	Timestamp t = TimeUtil.getDateByString("2000-01-01", getText());
	return (t == null) ? getText().trim() : TimeUtil.getStringByTime(t);
    }

// 指定日期(yyyy-MM-dd)加上輸入的時間; 不正確時為null
    public Timestamp getTime(String date){return TimeUtil.getDateByString(date, getInput());}

    public Dimension getPreferredSize()
    {
	Dimension d = super.getPreferredSize();
	return new Dimension(50, d.height);
    }
}
