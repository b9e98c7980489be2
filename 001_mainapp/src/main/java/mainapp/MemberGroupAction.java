/*
 * Menu listener that opens a new member group dialog over the main frame, passing false as its
 * second argument.
 */
package mainapp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import member.MemberGroupDialog;

class MemberGroupAction implements ActionListener{
	MainFrame frame;
	MemberGroupAction(MainFrame frame) { 
		this.frame=frame; 
	} 

	public void actionPerformed(ActionEvent e) { 
		MemberGroupDialog f = new MemberGroupDialog( frame, false);
		f.setVisible(true);
	}
}
