/*
 * Lets the user pick a row by typing. SearchKeySelection replaces the combo box's key selection
 * and keeps the text typed so far.
 */
package ui;

import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.ComboBoxModel;

/********************************* AutoComboBoxNV *********************************/
// 可輸入搜尋的名稱/值組合框(例如數百個會眾): 連續輸入的文字選取第一個名稱包含該文字的項目
public class AutoComboBoxNV extends ComboBoxNV
{
    public AutoComboBoxNV(ArrayList items, String name_key, String value_key, int selected_value)
    {
	super(items, name_key, value_key, selected_value);
	setKeySelectionManager(new SearchKeySelection());
	setMaximumRowCount(20);
    }

// 連第0項的空項目在內的所有行, 下標與getSelectedIndex一致
    public ArrayList getItems(){return getAllItems();}

    public void setSelected(int index){setSelectedIndex(index);}
//****************************** inner class ********************************
    class SearchKeySelection implements KeySelectionManager, Serializable
    {
	private String g_Typed = "";
	private long g_LastTime = 0;

	public int selectionForKey(char key, ComboBoxModel model)
	{
	    // For example, "c" then "h" typed within a second searches for "ch".
	    long now = System.currentTimeMillis();
	    // 停頓超過一秒便重新輸入
	    g_Typed = (now - g_LastTime > 1000 ? "" : g_Typed) + Character.toLowerCase(key);
	    g_LastTime = now;
	    for (int i = 0; i < model.getSize(); i++)
	    {
		// The typed text may match anywhere in an item's shown name, with case ignored. On -1,
		// JComboBox keeps the current selection.
		if (model.getElementAt(i).toString().toLowerCase().indexOf(g_Typed) != -1) return i;
	    }
	    return -1;
	}
    }
}
