/*
 * Renders a single-line text input with a name, an initial value, a display size and a maximum
 * length, followed by any extra attributes that were added.
 */
package org.beldatec.common.html;

public class TextBox extends HtmlObject
{
	private String gName;
	private String gValue;
	private int gSize;
	private int gMaxLength;

	public TextBox(String name, String value, int size, int max_length)
	{
		super();
		gName = name;
		gValue = value;
		gSize = size;
		gMaxLength = max_length;
	}	//end of constructor

	public String toHtml()
	{
		return "<input type=\"text\" name=\"" + gName + "\" value=\"" + gValue + "\"" + " size=" + gSize + " maxlength=" + gMaxLength + getAttributes() + ">";
	}	//end of toHtml
}	//end of TextBox
