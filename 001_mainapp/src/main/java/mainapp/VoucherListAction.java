/*
 * Opens a new voucher list dialog, owned by the main frame given at construction, each time the
 * action fires.
 */
package mainapp;

import account.VoucherListDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VoucherListAction implements ActionListener {

    MainFrame frame;
    
    VoucherListAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        VoucherListDialog f = new VoucherListDialog(frame);
        f.setVisible(true);
    }
}
