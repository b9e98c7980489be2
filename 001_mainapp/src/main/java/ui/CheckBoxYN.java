/*
 * A check box that stands for one of two stored strings and is checked only for the true value.
 */
package ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/********************************* CheckBoxYN *********************************/
// 以一對字串(例如"Y"/"N")表示選取與否的核取方塊; 亦作為ScrollList的渲染器及編輯器
public class CheckBoxYN extends JCheckBox implements TableCellRenderer
{
    private String g_True_value, g_False_value;

    public CheckBoxYN(String true_value, String false_value, String label)
    {
	super(label);
	g_True_value = true_value;
	g_False_value = false_value;
	setHorizontalAlignment(CENTER);
    }

    public String getTrue_value(){return g_True_value;}
    public String getFalse_value(){return g_False_value;}

    public Component getTableCellRendererComponent(JTable table, Object item_value, boolean isSelected, boolean hasFocus, int row, int column)
    {
	// Any other cell value, including null or the false value, shows unchecked; the false value
	// itself is used only through its getter.
	setSelected(g_True_value.equals(item_value));
	return this;
    }
}
