/*
 * Menu listener that opens a new offering printout dialog, owned by the main frame, each time it
 * fires.
 */
package mainapp;

import account.OfferingPrintoutDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OfferingPrintAction implements ActionListener{
	MainFrame frame;
	OfferingPrintAction(MainFrame frame) { 
		this.frame=frame; 
	} 

	public void actionPerformed(ActionEvent e) { 
		OfferingPrintoutDialog f=new OfferingPrintoutDialog(frame);
		f.setVisible(true);
	}
}
