/*
 * Fixes ComboBoxNV's name and value keys to "name" and "code", with string codes and an empty item
 * whose code is "".
 */
package ui;

import java.util.ArrayList;
import java.util.HashMap;

import util.ArrayUtil;

/********************************* ComboBoxCN *********************************/
// 代碼/名稱組合框: 名稱欄"name", 值欄"code"
public class ComboBoxCN extends ComboBoxNV
{
// 預先選取default_item為"Y"的項目, 沒有則選取空項目
    public ComboBoxCN(ArrayList items)
    {
	this(items, getDefaultCode(items));
    }

    public ComboBoxCN(ArrayList items, String selected_code)
    {
	super(items, "name", "code", selected_code);
    }

    private static String getDefaultCode(ArrayList items)
    {
	// The first row marked "Y" wins; with none, "" selects the empty item.
	int row = ArrayUtil.indexOf("default_item", "Y", items);
	return (row == -1) ? "" : ArrayUtil.getString("code", row, items);
    }

// 以{代碼,名稱}組建立項目
    public static ArrayList buildItemsByArray(String[][] code_names)
    {
	ArrayList items = new ArrayList();
	for (int i = 0; i < code_names.length; i++)
	{
	    HashMap h = new HashMap();
	    h.put("code", code_names[i][0]);
	    h.put("name", code_names[i][1]);
	    // Every built row is "N", so ComboBoxCN(items) on these rows starts on the empty item.
	    h.put("default_item", "N");
	    items.add(h);
	}
	return items;
    }

    public String getSelectedCode(){return getSelectedStringValue();}
    public void setSelectedCode(String code){setItemSelected(code);}
}
