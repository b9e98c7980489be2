/*
 * Keeps the caller's rows in g_Data and builds g_Items from them, with a nil row first when
 * enabled. buildItems turns each row into an Item of name and value for the model, then selects by
 * value through indexOfValue and Item.isValue. The getSelected methods read the value back and
 * treat no selection or the nil row as empty.
 */
package ui;

import java.awt.Component;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import util.ArrayUtil;

/********************************* ComboBoxNV *********************************/
// 名稱/值組合框: 顯示每行的名稱欄, 以值欄選取及取值; 預設第一項為空項目
// 亦作為ScrollList的表格渲染器(以序列化複製), 所以整個物件須可序列化
public class ComboBoxNV extends JComboBox implements TableCellRenderer, Serializable
{
    private ArrayList	g_Items;		//連空項目在內的所有行
    private ArrayList	g_Data;			//呼叫者給的行
    private String	g_NameKey, g_ValueKey;
    private Object	g_NilValue;		//空項目的值: 字串為"", 整數為-1
    private boolean	g_HasNilItem = true;

    public ComboBoxNV(ArrayList items, String name_key, String value_key, String selected_value)
    {
	this(items, name_key, value_key, selected_value, "");
    }

    public ComboBoxNV(ArrayList items, String name_key, String value_key, int selected_value)
    {
	// Values here are Integers, so the nil row holds -1.
	this(items, name_key, value_key, new Integer(selected_value), new Integer(-1));
    }

    private ComboBoxNV(ArrayList items, String name_key, String value_key, Object selected_value, Object nil_value)
    {
	g_NameKey = name_key;
	g_ValueKey = value_key;
	g_NilValue = nil_value;
	g_Data = items;
	// g_HasNilItem is already true at this point, so every box starts with the nil row;
	// hasNilItem(false) removes it afterwards.
	buildItems(selected_value);
    }

// 以行重建項目並選取value
    private void buildItems(Object value)
    {
	g_Items = new ArrayList();
	if (g_HasNilItem)
	{
	    HashMap nil = new HashMap();
	    nil.put(g_NameKey.toLowerCase(), "");
	    nil.put(g_ValueKey.toLowerCase(), g_NilValue);
	    g_Items.add(nil);
	}
	if (g_Data != null) g_Items.addAll(g_Data);
	Vector v = new Vector();
	for (int i = 0; i < g_Items.size(); i++)
	{
	    v.add(new Item(ArrayUtil.getString(g_NameKey, i, g_Items), ArrayUtil.getObject(g_ValueKey, i, g_Items)));
	}
	setModel(new DefaultComboBoxModel(v));
	int index = indexOfValue(value);
	// The new model selects its first entry, so a value that matches nothing leaves index 0
	// selected (the nil row when present); only an empty list is cleared with index -1.
	if (index != -1 || g_Items.isEmpty()) setSelectedIndex(index);
    }

    private int indexOfValue(Object value)
    {
	for (int i = 0; i < getItemCount(); i++)
	{
	    if (((Item) getItemAt(i)).isValue(value)) return i;
	}
	return -1;
    }

// 是否有空項目(放在第0項)
    public void hasNilItem(boolean b)
    {
	if (b == g_HasNilItem) return;
	// The value is read before the rebuild so the same row stays selected; dropping the nil row
	// moves it from index n to n-1.
	Object value = getSelectedObjectValue();
	g_HasNilItem = b;
	buildItems(value);
    }

    public void refreshItems(ArrayList items)
    {
	g_Data = items;
	// Selects the nil row, or the first row when there is none.
	buildItems(g_NilValue);
    }

// 連空項目在內的行, 與getSelectedIndex的下標一致
    ArrayList getAllItems(){return g_Items;}

// 以值選取項目; 內部的Item照常選取
    public void setSelectedItem(Object value)
    {
	// Items and null pass straight through so that JComboBox's own selections still work; any
	// other object is treated as a value, and a value matching no row clears the selection.
	if (value instanceof Item || value == null)
	{
	    super.setSelectedItem(value);
	    return;
	}
	int index = indexOfValue(value);
	super.setSelectedItem(index == -1 ? null : getItemAt(index));
    }

    public void setItemSelected(int value){setSelectedItem(new Integer(value));}
    public void setItemSelected(String value){setSelectedItem(value);}

// 是否選取了非空的項目
    public boolean isSelected()
    {
	Item item = (Item) getSelectedItem();
	return item != null && !(g_HasNilItem && getSelectedIndex() == 0);
    }

    public Object getSelectedObjectValue()
    {
	Item item = (Item) getSelectedItem();
	return (item == null) ? g_NilValue : item.value;
    }

    public String getSelectedStringValue()
    {
	Object value = getSelectedObjectValue();
	// The nil row and no selection both give "", even in an int box.
	return isSelected() && value != null ? value.toString() : "";
    }

    public int getSelectedIntValue()
    {
	// The index can be used on g_Items directly because g_Items is built in the same order as the
	// model.
	return isSelected() ? ArrayUtil.getInt(g_ValueKey, getSelectedIndex(), g_Items) : -1;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
	setSelectedItem(value);
	return this;
    }
//****************************** inner class ********************************
    static class Item implements Serializable
    {
	String name;
	Object value;

	Item(String name, Object value)
	{
	    this.name = name;
	    this.value = value;
	}

// 值相同, 或字串相同(表格中的值可能是文字)
	boolean isValue(Object v)
	{
	    if (v == null || value == null) return false;
	    // Comparing string forms lets Integer 5 match "5" when it comes in as table text.
	    return value.equals(v) || value.toString().equals(v.toString());
	}

	public String toString(){return name;}
    }
}
