/*
 * Servlet that routes a POST to an action class named in the op parameter, runs it and then
 * redirects the browser. If op is missing, has too few parts, or names a class that is not an
 * ActionBase, an error is logged and the method returns without redirecting.
 */
package org.beldatec.controller;

import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import util.Tools;

public class ActionDispatcher extends HttpServlet
{
	private static String CLASS_NAME = "ActionDispatcher";

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException
	{
		String op = request.getParameter("op");
		if (op == null)
		{
			Tools.writeError(CLASS_NAME, "op is not found in request");
			return;
		}
		StringTokenizer ops = new StringTokenizer(op, ".");
		if (ops.countTokens() < 3)
		{
			Tools.writeError(CLASS_NAME, "op is not in format [package.class.op]");
			return;
		}
		// For op "order.OrderAction.save.all", the class is org.beldatec.order.OrderAction and the
		// action receives "save.all".
		String op_class = "org.beldatec." + ops.nextToken() + "." + ops.nextToken();
		String op_op = ops.nextToken("").substring(1);	// get the remaining string and remove the first dot
		try
		{
			// The class is loaded without being initialised, so no static code runs for a class
			// that fails the check below.
			Class action_class = Class.forName(op_class, false, ActionDispatcher.class.getClassLoader());
			if (!ActionBase.class.isAssignableFrom(action_class))
			{
				Tools.writeError(CLASS_NAME, "op does not refer to an action class");
				return;
			}
			ActionBase action = (ActionBase)action_class.newInstance();
			action.process(request, op_op);
			// The target is whatever the action set during process.
			response.sendRedirect(action.getRedirect_url());
		}
		catch (Exception e)
		{
			// Any failure, including in the action or the redirect, is logged and then rethrown to
			// the container.
			Tools.writeError(e);
			throw new ServletException(e);
		}
	}	//end of doPost
}	//end of ActionDispatcher
