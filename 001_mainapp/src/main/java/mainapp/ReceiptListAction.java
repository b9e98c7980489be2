/*
 * Menu listener that opens a fresh receipt list dialog, owned by the main frame, whenever the item
 * is chosen.
 */
package mainapp;

import account.ReceiptListDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReceiptListAction implements ActionListener{
	MainFrame frame;
	ReceiptListAction(MainFrame frame) { 
		this.frame=frame; 
	} 

	public void actionPerformed(ActionEvent e) { 
		ReceiptListDialog f=new ReceiptListDialog( frame);
		f.setVisible(true);
	}
}
