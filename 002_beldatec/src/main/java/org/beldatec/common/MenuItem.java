package org.beldatec.common;

import java.util.ArrayList;

/**
 * The pages of the portal. An item with a name and an op is an entry of its module's menu;
 * the op is what the menu posts to the ActionDispatcher to show the page.
 */
public class MenuItem
{
	public static final String MODULE__MEMBER = "member";

	public static final MenuItem MEMBER__LOGIN = new MenuItem(MODULE__MEMBER, null, null, "login.jsp");
	public static final MenuItem MEMBER__INFO = new MenuItem(MODULE__MEMBER, "個人資料", "member.MemberModuleAction.info.read", "info.jsp");
	public static final MenuItem MEMBER__ATTENDANCE = new MenuItem(MODULE__MEMBER, "出席記錄", "member.MemberModuleAction.attendance.read", "attendance.jsp");
	public static final MenuItem MEMBER__RECEIPT = new MenuItem(MODULE__MEMBER, "奉獻記錄", "member.MemberModuleAction.receipt.read", "receipt.jsp");
	public static final MenuItem MEMBER__PASSWORD = new MenuItem(MODULE__MEMBER, "更改密碼", "member.MemberModuleAction.password.read", "password.jsp");
	public static final MenuItem MEMBER__UPDATE_MSG = new MenuItem(MODULE__MEMBER, null, null, "update_msg.jsp");

	private static final MenuItem[] ITEMS = { MEMBER__LOGIN, MEMBER__INFO, MEMBER__ATTENDANCE, MEMBER__RECEIPT, MEMBER__PASSWORD, MEMBER__UPDATE_MSG };

	private String gModule;
	private String gName;
	private String gOp;
	private String gPage;

	private MenuItem(String module, String name, String op, String page)
	{
		gModule = module;
		gName = name;
		gOp = op;
		gPage = page;
	}	//end of constructor

	public static ArrayList getMenuItems(String module)
	{
		ArrayList items = new ArrayList();
		for (int i = 0; i < ITEMS.length; i++)
			if (ITEMS[i].gModule.equals(module) && ITEMS[i].gOp != null)
				items.add(ITEMS[i]);
		return items;
	}	//end of getMenuItems

	public String getName()
	{
		return gName;
	}	//end of getName

	public String getOp()
	{
		return gOp;
	}	//end of getOp

	public String getPage()
	{
		return gPage;
	}	//end of getPage
}	//end of MenuItem
