/*
 * Menu listener that opens a new master code list dialog, owned by the main frame, each time it
 * fires.
 */
package mainapp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import system.MasterCodeListDialog;

class MasterCodeListAction implements ActionListener{
	MainFrame frame;
	MasterCodeListAction(MainFrame frame) { 
		this.frame=frame; 
	} 

	public void actionPerformed(ActionEvent e) { 
		MasterCodeListDialog f=new MasterCodeListDialog(frame);
		f.setVisible(true);
	}
}
