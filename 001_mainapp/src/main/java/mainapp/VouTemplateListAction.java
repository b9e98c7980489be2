/*
 * Opens a new voucher template list dialog, owned by the main frame given at construction, each
 * time the action fires.
 */
package mainapp;

import account.VouTemplateListDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VouTemplateListAction implements ActionListener {

    MainFrame frame;
    
    VouTemplateListAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        VouTemplateListDialog f = new VouTemplateListDialog(frame);
        f.setVisible(true);
    }
}
