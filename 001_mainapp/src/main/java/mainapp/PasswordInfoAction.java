/*
 * Menu listener that creates and shows a new password info dialog over the main frame on each
 * click.
 */
package mainapp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import system.PasswordInfoDialog;

class PasswordInfoAction implements ActionListener{
	MainFrame frame;
	PasswordInfoAction(MainFrame frame) { 
		this.frame=frame; 
	} 

	public void actionPerformed(ActionEvent e) { 
		PasswordInfoDialog f=new PasswordInfoDialog( frame);
		f.setVisible(true);
	}
}
