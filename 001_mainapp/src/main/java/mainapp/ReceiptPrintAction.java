/*
 * Menu listener that creates and shows a new receipt printout dialog over the main frame on each
 * click.
 */
package mainapp;

import account.ReceiptPrintoutDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReceiptPrintAction implements ActionListener{
	MainFrame frame;
	ReceiptPrintAction(MainFrame frame) { 
		this.frame=frame; 
	} 

	public void actionPerformed(ActionEvent e) { 
		ReceiptPrintoutDialog f=new ReceiptPrintoutDialog( frame);
		f.setVisible(true);
	}
}
