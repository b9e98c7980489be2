/*
 * Menu listener that opens a fresh attendance report dialog, owned by the main frame, whenever the
 * item is chosen.
 */
package mainapp;

import attendance.AttendanceReportDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AttendanceReportAction implements ActionListener{
	MainFrame frame;
	AttendanceReportAction(MainFrame frame) { 
		this.frame=frame; 
	} 

	public void actionPerformed(ActionEvent e) { 
		AttendanceReportDialog f=new AttendanceReportDialog( frame);
		f.setVisible(true);
	}
}
