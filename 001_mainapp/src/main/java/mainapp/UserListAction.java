/*
 * Opens a new user list dialog, owned by the main frame given at construction, each time the bound
 * action fires.
 */
package mainapp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import system.UserListDialog;

@SuppressWarnings( { "serial" })
class UserListAction implements ActionListener {

    MainFrame frame;
    
    UserListAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        UserListDialog f = new UserListDialog(frame);
        f.setVisible(true);
    }
}
