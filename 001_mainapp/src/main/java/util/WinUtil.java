package util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * 視窗工具: messages, confirmation, the waiting dialog and fixed size windows.
 */
public class WinUtil {

    public static void showMessage(Component parent, String msg) {
        JOptionPane.showMessageDialog(parent, msg);
    }

    /**
     * true when the user answers OK
     */
    public static boolean getConfirm(Component parent, String msg) {
        return JOptionPane.showConfirmDialog(parent, msg, "確認", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
    }

    /**
     * A fixed size window in the middle of the screen.
     */
    public static void setFixedWindow(JFrame frame, int w, int h) {
        frame.setSize(w, h);
        frame.setResizable(false);
        frame.setLocationRelativeTo(null);
    }

    public static JDialog getWaitingDialog(Window owner, String msg) {
        return getWaitingDialog(owner, msg, 0.5);
    }

    /**
     * A non-modal dialog showing msg, painted before it returns, since the work then runs on the
     * calling (event) thread; the caller disposes it. It stands over its owner, at y (a fraction of
     * the owner's height) from the owner's top.
     */
    public static JDialog getWaitingDialog(Window owner, String msg, double y) {
        JDialog d = new JDialog(owner, "請等候");
        JLabel label = new JLabel(msg, JLabel.CENTER);
        label.setBorder(BorderFactory.createEmptyBorder(15, 30, 15, 30));
        d.getContentPane().add(label, BorderLayout.CENTER);
        d.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        d.pack();
        if (owner != null) {
            d.setLocation(owner.getX() + (owner.getWidth() - d.getWidth()) / 2,
                    owner.getY() + (int) (owner.getHeight() * y) - d.getHeight() / 2);
        } else {
            d.setLocationRelativeTo(null);
        }
        d.setVisible(true);
        JComponent c = (JComponent) d.getContentPane();
        c.paintImmediately(0, 0, c.getWidth(), c.getHeight());
        return d;
    }
}
