/*
 * Opens a new venue request list dialog, owned by the main frame given at construction, each time
 * the action fires.
 */
package mainapp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import venue.VenueRequestListDialog;

class VenueRequestAction implements ActionListener {

    MainFrame frame;
    
    VenueRequestAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        VenueRequestListDialog f = new VenueRequestListDialog(frame);
        f.setVisible(true);
    }
}
