/*
 * Renders an HTML select whose options come from RecordList rows, using one column for each
 * option's value and another for its label. An optional leading empty choice comes first. An
 * option is marked selected by matching a default value or a row position. The setters only change
 * fields read by toHtml, so they must be called before rendering.
 */
package org.beldatec.common.html;

import util.RecordList;

public class SelectMenu extends HtmlObject
{
	private String gName;
	private RecordList gValues;
	private String gNameCol;
	private String gValueCol;
	private String gDefaultSelected;
	private boolean gHasNilItem;
	private String gNilItemName;
	private String gNilItemValue;
	private int gSize;
	/**
	 * The value -1 matches no row, so by default only the value match selects.
	 */
	private int gDefaultSelectedPos;

	public SelectMenu(String name, RecordList values, String name_col, String value_col, String default_selected)
	{
		super();
		gName = name;
		gValues = values;
		gNameCol = name_col;
		gValueCol = value_col;
		gDefaultSelected = default_selected;
		// The empty choice is on by default, with an empty value.
		gHasNilItem = true;
		gNilItemName = "--請選擇--";
		gNilItemValue = "";
		gSize = 1;
		gDefaultSelectedPos = -1;
	}	//end of constructor

	public void setNilItemEnable(boolean enable)
	{
		gHasNilItem = enable;
	}	//end of setNilItemEnable

	public void setNilItem(String name, String value)
	{
		gNilItemName = name;
		gNilItemValue = value;
	}	//end of setNilItem

	public void setSize(int size)
	{
		gSize = size;
	}	//end of setSize

	public void setDefaultSelectedPos(int pos)
	{
		gDefaultSelectedPos = pos;
	}	//end of setDefaultSelectedPos

	public String toHtml()
	{
		StringBuffer html = new StringBuffer();

		html.append("<select name=\"" + gName + "\"" + " size=" + gSize + getAttributes() + ">");
		if (gHasNilItem)
		{
			String selected = "";
			// With the empty default value the empty choice is preselected.
			if (gNilItemValue.equals(gDefaultSelected))
				selected = "selected";
			html.append("<option value=\"" + gNilItemValue + "\" " + selected + ">" + gNilItemName);
		}
		for (int i = 0; i < gValues.size(); i++)
		{
			String selected = "";
			// Either test can select a row, so several options may be marked selected at once.
			if (gValues.getObj(gValueCol, i).toString().equals(gDefaultSelected) || i == gDefaultSelectedPos)
				selected = "selected";

			html.append("<option value=\"" + gValues.getObj(gValueCol, i).toString() + "\" " + selected + ">" + gValues.getObj(gNameCol, i).toString());
		}
		html.append("</select>");

		return html.toString();
	}	//end of toHtml
}	//end of SelectMenu
