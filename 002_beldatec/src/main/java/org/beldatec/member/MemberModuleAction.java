/*
 * Handles the member pages' requests by the op string and chooses the page to redirect to in
 * g_Redirect_url. The session bean is taken from the session or created, and each request's
 * parameters are copied into it first, so every branch reads form values through getSData. A
 * successful login fills the bean's identity, reloads its form defaults and only then stores it in
 * the session. The later operations rely on the member_seq kept in that stored bean.
 */
package org.beldatec.member;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.beldatec.common.MenuItem;
import org.beldatec.controller.ActionBase;

public class MemberModuleAction extends ActionBase
{
    public MemberModuleAction()
    {
    }

    @Override
    public void process(HttpServletRequest request, String op)
    {
        HttpSession session = request.getSession(true);
        // A missing bean is replaced by a fresh one whose member_seq is -1; it is not saved unless
        // the login succeeds.
        MemberSessionBean msbean = (MemberSessionBean)session.getAttribute(MemberSessionBean.BEAN_NAME);
        if (msbean == null)
        {
            msbean = new MemberSessionBean();
        }
        // Parameters overwrite keys of the same name; keys left from earlier requests stay.
        msbean.setData(request);
        
        // ==========user login==========
        if (op.equals("login"))
        {
            if (Member.isPasswordValid(msbean.getSData("login_id"),
                                        msbean.getSData("password")))
            {
                // initLogin reads login_id from the data just copied, so it must run before
                // initData clears that data, which also drops the submitted password.
                msbean.initLogin();
                msbean.setModule(MenuItem.MODULE__MEMBER);
                initData(msbean, request);
                session.setAttribute(MemberSessionBean.BEAN_NAME, msbean);
                g_Redirect_url = MenuItem.MEMBER__INFO.getPage();
            }
            else
            {
                // The typed id is sent back URL-encoded as UTF-8 so the login form can show it
                // again.
                g_Redirect_url = MenuItem.MEMBER__LOGIN.getPage()
                               + "?login_id=" + URLEncoder.encode(msbean.getSData("login_id"), StandardCharsets.UTF_8);
            }
        }
        else if (op.equals("info.read"))
        {
            g_Redirect_url = MenuItem.MEMBER__INFO.getPage();
        }
        else if (op.equals("info.update"))
        {
            int member_seq = msbean.getMember_seq();
            String login_id = msbean.getSData("login_id");
            // An empty login_id skips the uniqueness check and is saved as empty by updateInfo.
            if (!login_id.equals("")
                &&
                !Member.isIdAllowed(member_seq, login_id))
            {
                g_Redirect_url = MenuItem.MEMBER__INFO.getPage() + "?err=" + "login_id";
            }
            else
            {
                Member.updateInfo(member_seq, login_id, msbean.getSData("email"));
                g_Redirect_url = MenuItem.MEMBER__UPDATE_MSG.getPage();
            }            
        }
        else if (op.equals("attendance.read"))
        {
            g_Redirect_url = MenuItem.MEMBER__ATTENDANCE.getPage();
        }
        else if (op.equals("receipt.read"))
        {
            g_Redirect_url = MenuItem.MEMBER__RECEIPT.getPage();
        }
        else if (op.equals("password.read"))
        {
            g_Redirect_url = MenuItem.MEMBER__PASSWORD.getPage();
        }
        else if (op.equals("password.update"))
        {
            int member_seq = msbean.getMember_seq();
            // The new password is read straight from the request rather than from the bean data.
            Member.updatePassword(member_seq, request.getParameter("password"));
            g_Redirect_url = MenuItem.MEMBER__UPDATE_MSG.getPage();
        }        
    }

    /**
     * Replaces all request data with form defaults: the stored email and login_id, empty activity
     * and receipt types and the current calendar year for both year filters.
     */
    public void initData(MemberSessionBean msbean, HttpServletRequest request)
    {
        msbean.clearData();
        Member member = new Member(msbean.getMember_seq());
        msbean.setData("email",     member.getEmail());
        msbean.setData("login_id",  member.getLogin_id());
        msbean.setData("atv_type",  "");
        msbean.setData("atv_year",  String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        msbean.setData("rc_type",   "");
        msbean.setData("rc_year",   String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
    }
}
