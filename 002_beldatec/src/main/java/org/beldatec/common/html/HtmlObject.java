package org.beldatec.common.html;

import java.io.IOException;
import java.io.Writer;

import util.Tools;

public abstract class HtmlObject
{
	public StringBuffer gAttributes;

	public abstract String toHtml();

	public HtmlObject()
	{
		gAttributes = new StringBuffer();
	}	//end of constructor

	public void toHtml(Writer out) throws IOException
	{
		try
		{
			out.write(toHtml());
		}
		catch (IOException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			Tools.writeError(e);
		}
	}	//end of toHtml

	public void addAttribute(String attribute)
	{
		gAttributes.append(" ").append(attribute);
	}	//end of addAttribute

	public String getAttributes()
	{
		return gAttributes.toString();
	}	//end of getAttributes
}	//end of HtmlObject
