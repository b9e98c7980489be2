package org.beldatec.common.html;

public class Button extends HtmlObject
{
	private String gValue;
	private String gClickAction;

	public Button(String value, String click_action)
	{
		super();
		gValue = value;
		gClickAction = click_action;
	}	//end of constructor

	public String toHtml()
	{
		return "<input type=\"button\" name=\"\" value=\"" + gValue + "\" onclick=\"" + gClickAction + "\"" + getAttributes() + ">";
	}	//end of toHtml
}	//end of Button
