/*
 * Places components in two stacked TableLayout tables in a 400 by 200 container; the asserted
 * positions put the 5 and 10 arguments as the left and right margin and the top margin. Each
 * expected rectangle is worked from those margins, the column widths and the row heights. A y of 0
 * centres a cell in its row, -1 puts it at the top, and a positive value is an offset from the
 * row's top.
 */
package ui;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.junit.Test;

public class TableLayoutTest {

    // Tables stack below each other; x 1/-1/offset, width 0 of an EXPAND column, y centred, top or offset; a list is no taller than its row.
    @Test
    public void placesCells() {
        TableLayout t = new TableLayout(400, 200, 5, 10);
        JLabel label = new JLabel("名稱");
        JTextField field = new JTextField();
        JButton button = new JButton("搜尋");
        JSeparator sep = new JSeparator();
        JButton low = new JButton("確定");
        JScrollPane list = new JScrollPane();
        list.setPreferredSize(new Dimension(100, 100));
        // The EXPAND column takes what is left: 400 - 5 - 5 - 80 = 310 wide.
        t.addTable(new int[] {80, t.EXPAND}, new int[] {30, 30});
        t.addCell(label, 0, 0, t.EAST, t.NONE);
        // The field is at x 5 + 80 + 20 = 105; height 20 centred in the 30 row gives y 10 + 5 =
        // 15.
        t.addCell(field, 1, 0, 20, 0, 200, 20);
        // Row 1 starts at 10 + 30 = 40; WEST puts the button at the column's left edge, 85.
        t.addCell(button, 1, 1, t.WEST, -1, 100, 26);
        // The list wants 100 high but is held to the 30-high row.
        t.addCell(list, 0, 1, t.WEST, -1);
        // The second table starts at 10 + 60 + 15 = 85.
        t.addYSpace(15);
        t.addTable(new int[] {t.EXPAND, 50}, new int[] {20});
        // Width 0 fills the EXPAND column, 390 - 50 = 340; height 2 centred in the 20 row adds 9,
        // giving y 94.
        t.addCell(sep, 0, 0, 0, 0, 0, 2);
        // An x of 1 aligns the right edge with 395, giving 355; a y of 10 is 10 below the row top,
        // 95.
        t.addCell(low, 1, 0, 1, 10, 40, 26);
        t.setSize(400, 200);
        t.doLayout();

        Rectangle l = label.getBounds();
        // EAST aligns the label's right edge with the first column's right edge, 85.
        assertEquals(5 + 80, l.x + l.width);
        assertEquals(10 + (30 - l.height) / 2, l.y);
        assertEquals(new Rectangle(5 + 80 + 20, 15, 200, 20), field.getBounds());
        assertEquals(new Rectangle(85, 40, 100, 26), button.getBounds());
        assertEquals(new Rectangle(5, 40, 100, 30), list.getBounds());
        assertEquals(new Rectangle(5, 10 + 60 + 15 + 9, 340, 2), sep.getBounds());
        assertEquals(new Rectangle(395 - 40, 10 + 75 + 10, 40, 26), low.getBounds());
    }
}
