/*
 * Opens a new activity list dialog, owned by the main frame given at construction, each time the
 * bound action fires.
 */
package mainapp;

import attendance.ActivityListDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VenueRequestReportAction implements ActionListener {

    MainFrame frame;
    
    VenueRequestReportAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        ActivityListDialog f = new ActivityListDialog(frame);
        f.setVisible(true);
    }
}
