/*
 * Runs the real login dialog and main window on the Swing event thread. A wrong password, then the
 * admin password, are entered through the Messages helpers. After login, every leaf menu item is
 * clicked in turn and the dialog it opens is checked. waitFor polls the open windows for the
 * window each step should bring up, and leaves walks the menu bar to collect the items.
 */
package mainapp;

import static org.junit.Assert.*;

import database.TestDB;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import system.Constants;
import system.LoginDialog;
import system.Messages;

public class MainFrameTest {

    /** Waits for a showing window of the class, owned by the owner when one is given. */
    static Window waitFor(Class c, Window owner) throws InterruptedException {
        // The list of windows is checked 200 times, 50 ms apart, so a missing window fails after
        // about ten seconds.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if ((owner == null || w.getOwner() == owner) && w.isShowing() && c.isInstance(w))
                    return w;
            Thread.sleep(50);
        }
        throw new AssertionError("no " + c.getSimpleName() + " shown");
    }

    static void leaves(Component c, ArrayList items) {
        // A JMenu keeps its items in its popup, so they come from getMenuComponents; the menu bar
        // is searched as a plain container.
        Component[] k = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : ((java.awt.Container) c).getComponents();
        for (Component m : k) {
            // JMenu is itself a JMenuItem, so it must be tested first, or submenus would be
            // collected as items and never entered.
            if (m instanceof JMenu) leaves(m, items);
            else if (m instanceof JMenuItem) items.add(m);
        }
    }

    // 登入: a wrong password keeps the dialog, admin/admin opens the main window, and every menu
    // item but 結束 opens its screen
    @Test
    public void loginOpensTheMainWindowAndEveryScreen() throws Exception {
        TestDB.init();
        // invokeLater returns at once, so the test thread is free to wait for the dialog to show.
        SwingUtilities.invokeLater(() -> new LoginDialog(null));
        final LoginDialog login = (LoginDialog) waitFor(LoginDialog.class, null);
        Messages.setText(login, "login_idTF", "admin");
        Messages.setText(login, "passwordTF", "wrong");
        final Runnable press_login = () -> ((javax.swing.JButton) Messages.field(login, "loginB")).doClick();
        // answer clicks the login button and returns the text of the message box it opened,
        // closing the box with OK.
        assertEquals("登入編號/密碼錯誤，請重新輸入。", Messages.answer(press_login));
        assertTrue(login.isShowing());
        Messages.setText(login, "passwordTF", "admin");
        // A correct login shows no message box, so the click is only queued, and the test then
        // waits for the main window.
        SwingUtilities.invokeLater(press_login);
        MainFrame frame = (MainFrame) waitFor(MainFrame.class, null);
        assertEquals("Acts", frame.getTitle());
        // An empty task on the event thread runs after every event already queued, so the login
        // dialog's disposal is done before it is checked.
        SwingUtilities.invokeAndWait(() -> {});
        assertFalse(login.isDisplayable());

        ArrayList items = new ArrayList();
        leaves(frame.getJMenuBar(), items);
        // Of the 20 leaf items, only 結束 is skipped, which leaves the 19 screens counted below.
        assertEquals(20, items.size());
        ArrayList opened = new ArrayList();
        for (Object o : items) {
            final JMenuItem item = (JMenuItem) o;
            if (item.getText().equals("結束")) continue;
            // The click is queued rather than awaited, because the dialog it opens may block the
            // event thread until it is closed.
            SwingUtilities.invokeLater(() -> item.doClick());
            JDialog d = (JDialog) waitFor(JDialog.class, frame);
            // The 關於 box is a JOptionPane placed first in its dialog's content pane, and its
            // message must include the version.
            JOptionPane p = item.getText().equals("關於") ? (JOptionPane) d.getContentPane().getComponent(0) : null;
            if (p != null) assertTrue(String.valueOf(p.getMessage()).contains(Constants.VERSION));
            opened.add(d.getClass().getSimpleName());
            // The dialog is disposed and the test waits for that, so the next waitFor can't find
            // this same dialog again.
            SwingUtilities.invokeAndWait(() -> d.dispose());
        }
        assertEquals(19, opened.size());
        assertTrue(opened.contains("MemberListDialog"));
        assertTrue(opened.contains("AccountActivityReportDialog"));
        frame.dispose();
    }
}
