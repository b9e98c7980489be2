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

// 輸入的時間文字
    public String getInput(){return getText().trim();}

// 指定日期(yyyy-MM-dd)加上輸入的時間; 不正確時為null
    public Timestamp getTime(String date){return TimeUtil.getDateByString(date, getInput());}

    public Dimension getPreferredSize()
    {
	Dimension d = super.getPreferredSize();
	return new Dimension(50, d.height);
    }
}
