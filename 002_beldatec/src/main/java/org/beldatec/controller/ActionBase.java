package org.beldatec.controller;

import javax.servlet.http.HttpServletRequest;

public abstract class ActionBase
{
	protected String g_Redirect_url;

	public abstract void process(HttpServletRequest request, String op);

	public String getRedirect_url()
	{
		return g_Redirect_url;
	}	//end of getRedirect_url
}	//end of ActionBase
