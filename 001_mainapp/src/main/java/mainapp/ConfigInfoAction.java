/*
 * Menu listener that creates and shows a new configuration info dialog over the main frame on each
 * click.
 */
package mainapp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import system.ConfigInfoDialog;

class ConfigInfoAction implements ActionListener{
	MainFrame frame;
	ConfigInfoAction(MainFrame frame) { 
		this.frame=frame; 
	} 

	public void actionPerformed(ActionEvent e) { 
		ConfigInfoDialog f=new ConfigInfoDialog( frame);
		f.setVisible(true);
	}
}
