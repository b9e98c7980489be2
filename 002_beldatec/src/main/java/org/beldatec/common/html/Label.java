package org.beldatec.common.html;

public class Label extends HtmlObject
{
	private String gValue;

	public Label(String value)
	{
		super();
		gValue = value;
	}	//end of constructor

	public String toHtml()
	{
		return gValue;
	}	//end of toHtml
}	//end of Label
