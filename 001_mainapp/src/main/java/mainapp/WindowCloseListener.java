package mainapp;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Ends the program when the main window is closed.
 */
public class WindowCloseListener extends WindowAdapter {

    private JFrame frame;

    public WindowCloseListener(JFrame frame) {
        this.frame = frame;
    }

    public void windowClosing(WindowEvent e) {
        frame.dispose();
        System.exit(0);
    }
}
