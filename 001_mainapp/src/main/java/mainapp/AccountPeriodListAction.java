/*
 * Menu listener that opens a new account posting list dialog, owned by the main frame, each time
 * it fires.
 */
package mainapp;

import account.AccountPostingListDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AccountPeriodListAction implements ActionListener{
	MainFrame frame;
	AccountPeriodListAction(MainFrame frame) { 
		this.frame=frame; 
	} 

	public void actionPerformed(ActionEvent e) { 
		AccountPostingListDialog f=new AccountPostingListDialog( frame);
		f.setVisible(true);
	}
}
