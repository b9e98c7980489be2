/*
 * Menu listener that terminates the whole program immediately through System.exit with status 0.
 */
package mainapp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SystemCloseAction implements ActionListener{
	MainFrame frame;
	SystemCloseAction(MainFrame frame) { 
		this.frame=frame; 
	} 

	public void actionPerformed(ActionEvent e) { 
		System.exit(0);
	}
}
