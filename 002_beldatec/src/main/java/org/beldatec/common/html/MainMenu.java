package org.beldatec.common.html;

import java.util.ArrayList;

import org.beldatec.common.MenuItem;

/**
 * The menu of a module: one button a page, posting the page's op to the ActionDispatcher.
 */
public class MainMenu extends HtmlObject
{
	private ArrayList gNodes;
	private MenuNode gCurNode;

	public MainMenu(String module, MenuItem cur_item)
	{
		super();
		gNodes = new ArrayList();
		ArrayList items = MenuItem.getMenuItems(module);
		for (int i = 0; i < items.size(); i++)
		{
			MenuNode node = new MenuNode((MenuItem)items.get(i));
			gNodes.add(node);
			if (items.get(i) == cur_item)
				gCurNode = node;
		}
	}	//end of constructor

	public MenuNode getCur_node()
	{
		return gCurNode;
	}	//end of getCur_node

	public String toHtml()
	{
		StringBuffer html = new StringBuffer();
		html.append("<form method=\"post\" action=\"ActionDispatcher\"><input type=\"hidden\" name=\"op\" value=\"\">");
		for (int i = 0; i < gNodes.size(); i++)
		{
			MenuItem item = ((MenuNode)gNodes.get(i)).getItem();
			Button button = new Button(item.getName(), "this.form.op.value='" + item.getOp() + "';this.form.submit();");
			if (gNodes.get(i) == gCurNode)
				button.addAttribute("style=\"font-weight:bold\"");
			html.append(button.toHtml()).append(" ");
		}
		html.append("</form>");
		return html.toString();
	}	//end of toHtml

	public static class MenuNode
	{
		private MenuItem gItem;

		public MenuNode(MenuItem item)
		{
			gItem = item;
		}	//end of constructor

		public MenuItem getItem()
		{
			return gItem;
		}	//end of getItem
	}	//end of MenuNode
}	//end of MainMenu
