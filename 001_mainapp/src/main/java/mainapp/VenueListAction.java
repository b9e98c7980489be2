/*
 * Opens a new venue list dialog, owned by the main frame given at construction, each time the
 * bound action fires.
 */
package mainapp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import venue.VenueListDialog;

@SuppressWarnings( { "serial" })
class VenueListAction implements ActionListener {

    MainFrame frame;
    
    VenueListAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        VenueListDialog f = new VenueListDialog(frame);
        f.setVisible(true);
    }
}
