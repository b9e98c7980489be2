/*
 * Menu listener that creates and shows a new activity list dialog over the main frame on each
 * click.
 */
package mainapp;

import attendance.ActivityListDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActivityListAction implements ActionListener{
	MainFrame frame;
	ActivityListAction(MainFrame frame) { 
		this.frame=frame; 
	} 

	public void actionPerformed(ActionEvent e) { 
		ActivityListDialog f=new ActivityListDialog( frame);
		f.setVisible(true);
	}
}
