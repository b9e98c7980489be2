/*
 * Menu listener that creates and shows a fresh account list dialog over the main frame on every
 * click.
 */
package mainapp;

import account.AccountListDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AccountListAction implements ActionListener{
	MainFrame frame;
	AccountListAction(MainFrame frame) { 
		this.frame=frame; 
	} 

	public void actionPerformed(ActionEvent e) { 
		AccountListDialog f=new AccountListDialog( frame);
		f.setVisible(true);
	}
}
