/*
 * Stand-in for the commercial Synthetica look and feel, which no registry serves.
 * A plain Metal look with the one static member MainFrame calls; it checks and grants no licence.
 */
package de.javasoft.plaf.synthetica;

import java.awt.Font;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class SyntheticaLookAndFeel extends MetalLookAndFeel {

    /**
     * Sets the default font of every Swing component.
     */
    public static void setFont(String name, int size) {
        FontUIResource font = new FontUIResource(name, Font.PLAIN, size);
        for (Object key : UIManager.getDefaults().keySet().toArray()) {
            if (UIManager.get(key) instanceof FontUIResource) {
                UIManager.put(key, font);
            }
        }
    }
}
