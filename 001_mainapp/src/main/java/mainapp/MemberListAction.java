/*
 * Menu listener that creates and shows a fresh member list dialog over the main frame on each
 * click.
 */
package mainapp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import member.MemberListDialog;

class MemberListAction implements ActionListener{
	MainFrame frame;
	MemberListAction(MainFrame frame) { 
		this.frame=frame; 
	} 

	public void actionPerformed(ActionEvent e) { 
		MemberListDialog f=new MemberListDialog( frame);
		f.setVisible(true);
	}
}
