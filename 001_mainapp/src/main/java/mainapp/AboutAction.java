/*
 * Shows an About message box over the main frame giving the program version, the database update
 * time from Config, and the operating system and Java runtime as reported by system properties.
 */
package mainapp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import system.Config;
import system.Constants;

import util.TimeUtil;
import util.WinUtil;

class AboutAction implements ActionListener{
	MainFrame frame;
	AboutAction(MainFrame frame) { 
		this.frame=frame; 
	} 

	public void actionPerformed(ActionEvent e) { 
		// Built on every click, so the database update time reflects Config at that moment.
		String message=
			"參考網頁　　　: http://project.example\n" +
			"系統版本　　　: " + Constants.VERSION + "\n" +
			"資料庫更新日期: " + TimeUtil.getStringByDateTime(Config.getT( Config.dbUpdateDate)) + "\n" +
			"Windows版本　: " + System.getProperty("os.name") + "\n" +
			"Java版本　　　: " + System.getProperty("java.version") + " " + System.getProperty("java.vendor") + "\n" +
			"JavaVM版本　　: " + System.getProperty("java.vm.name");
		WinUtil.showMessage( frame, message);
	}
}
