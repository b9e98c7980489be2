/*
 * Keeps one member's web session state: the logged-in identity, the current module and menu node,
 * an alert message with its redirect target, a debug flag and a map of form values. Request
 * parameters are poured into that map by setData(request), and the typed getters read them back,
 * logging conversion failures and returning -1, "" or null instead of throwing. initLogin turns
 * the map's login_id into the member's sequence and id and must run after the request data is
 * loaded.
 */
package org.beldatec.member;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import util.TimeUtil;
import util.Tools;
import org.beldatec.common.html.MainMenu;

public class MemberSessionBean
{
    /**
     * The session attribute key under which the bean is stored and looked up.
     */
    public static String BEAN_NAME = "MemberSessionBean";

    // **************************************************************************
    // *************************persistent data**********************************
    // **************************************************************************
    private int             g_Member_seq                 = -1;
    private String          g_Member_id                  = "";
    private String          g_Module                     = "";

    private MainMenu.MenuNode g_Cur_menu_node            = null;
    private String          g_Alert_msg                  = "";
    private String          g_Alert_redirect_url         = "";
    private boolean         g_Debug;
    /**
     * Holds form values by parameter name; values from requests are Strings, which the typed
     * getters cast to.
     */
    public HashMap          g_Data                       = new HashMap();

    // setters
    public void setMember_seq(int s)
    {
        g_Member_seq = s;
    }

    public void setMember_id(String s)
    {
        g_Member_id = s;
    }

    public void setModule(String s)
    {
        g_Module = s;
    }

    public void setCur_menu_node(MainMenu.MenuNode s)
    {
        g_Cur_menu_node = s;
    }

    public void setAlert_msg(String s)
    {
        g_Alert_msg = s;
    }

    public void setAlert_redirect_url(String s)
    {
        g_Alert_redirect_url = s;
    }

    public void setDebug(boolean s)
    {
        g_Debug = s;
    }

    public void setData(String key, Object value)
    {
        g_Data.put(key, value);
    }

    /**
     * Takes the first value of each parameter name, since getParameter returns only that one.
     */
    public void setData(HttpServletRequest s)
    {
        Enumeration en = s.getParameterNames();
        String key = "";
        while (en.hasMoreElements())
        {
            key = (String)en.nextElement();
            g_Data.put(key, s.getParameter(key));
        }
    }

    public void clearData()
    {
        g_Data.clear();
    }

    // getters
    public int getMember_seq()
    {
        return g_Member_seq;
    }

    public String getMember_id()
    {
        return g_Member_id;
    }

    public String getModule()
    {
        return g_Module;
    }

    public MainMenu.MenuNode getCur_menu_node()
    {
        return g_Cur_menu_node;
    }

    public String getAlert_msg()
    {
        return g_Alert_msg;
    }

    public String getAlert_redirect_url()
    {
        return g_Alert_redirect_url;
    }

    public boolean isDebug()
    {
        return g_Debug;
    }

    public HashMap getData()
    {
        return g_Data;
    }

    /**
     * Missing or non-numeric values are logged and give -1, so a stored "-1" and a failure look
     * alike; "12" gives 12.
     */
    public int getIData(String key)
    {
        try
        {
            return Integer.parseInt((String)g_Data.get(key));
        }
        catch (Exception e)
        {
            Tools.writeError(e);
        }
        return -1;
    }

    /**
     * A missing key makes the BigDecimal constructor throw and yields -1 after logging; "3.50"
     * gives 3.5.
     */
    public double getDData(String key)
    {
        try
        {
            BigDecimal b = new BigDecimal((String)g_Data.get(key));
            return b.doubleValue();
        }
        catch (Exception e)
        {
            Tools.writeError(e);
        }
        return -1;
    }

    /**
     * Never returns null: a missing key gives "", and a value that is not a String is logged and
     * also gives "".
     */
    public String getSData(String key)
    {
        try
        {
            String data = (String)g_Data.get(key);
            return (data == null)
                    ? ""
                    : data;
        }
        catch (Exception e)
        {
        	Tools.writeError(e);
        }
        return "";
    }

    /**
     * Parsing is left to TimeUtil.getDateByString; any exception is logged and gives null.
     */
    public Timestamp getTData(String key)
    {
        try
        {
            return TimeUtil.getDateByString((String)g_Data.get(key));
        }
        catch (Exception e)
        {
        	Tools.writeError(e);
        }
        return null;
    }

    /**
     * Reads login_id and debug from the map, so setData(request) must come first. An unknown id
     * leads to member_seq -1 and an empty member_id; debug is on only for the exact value "y".
     */
    public void initLogin()
    {
        // ! will be cleared after initiation
        
        String login_id = getSData("login_id");
        String debug    = getSData("debug");
        
        int member_seq = Member.getMember_seq(login_id);
        Member m = new Member(member_seq);
        setMember_seq(member_seq);
        setMember_id(m.getMember_id());        
        setDebug(debug.equals("y"));

    }

    /**
     * Returns the map's toString form, listing every stored key and value.
     */
    public String showData()
    {
        return g_Data.toString();
    }
}
