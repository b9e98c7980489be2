package system;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test helper for dialogs driven from a test: private fields and message boxes.
 */
public class Messages {

    public static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void setText(Object o, String name, String text) {
        ((JTextComponent) field(o, name)).setText(text);
    }

    /**
     * Runs r on the event thread, as a click would; the message box it opens is answered with OK.
     * Returns the message, "" when none. The box is disposed by an event, so only once its modal
     * loop runs.
     */
    public static String answer(Runnable r) {
        final String[] shown = { "" };
        Thread t = new Thread() {
            public void run() {
                while (true) {
                    for (Window w : Window.getWindows()) {
                        JOptionPane p = w instanceof JDialog && w.isShowing() ? find((JDialog) w) : null;
                        if (p != null) {
                            shown[0] = String.valueOf(p.getMessage());
                            SwingUtilities.invokeLater(() -> w.dispose());
                        }
                    }
                    try { Thread.sleep(50); } catch (InterruptedException e) { return; }
                }
            }
        };
        t.setDaemon(true);
        t.start();
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw (RuntimeException) e.getCause();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } finally {
            t.interrupt();
        }
        return shown[0];
    }

    static JOptionPane find(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JOptionPane) return (JOptionPane) k;
            JOptionPane p = k instanceof Container ? find((Container) k) : null;
            if (p != null) return p;
        }
        return null;
    }
}
