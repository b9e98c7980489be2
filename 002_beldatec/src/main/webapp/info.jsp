<%@ page pageEncoding="UTF-8" %><% MenuItem cur_item = MenuItem.MEMBER__INFO; %><%@ include file="WEB-INF/head.jspf" %><%
    Member m = new Member(msbean.getMember_seq());
    String[] names = { "會眾編號", "姓名(中文)", "姓名(英文)", "身份證號碼", "性別", "出生日期", "婚姻狀況",
                       "職業", "學歷", "興趣", "地址", "電話1", "電話2", "受洗日期", "加入教會日期" };
    Object[] values = { m.getMember_id(), m.getName_chi(), m.getName_eng(), m.getHkid(),
                        system.SystemCode.getGender(m.getGender()), m.getDob(),
                        system.SystemCode.getMarital_status(m.getMarital_status()),
                        m.getCareer(), m.getEducation(), m.getHobby(), m.getAddress(), m.getTel1(), m.getTel2(),
                        m.getBaptist_date(), m.getChurch_join_date() };
    HtmlTable t = new HtmlTable(new int[] { 150, 400 });
    int row = 0;
    for (; row < names.length; row++)
    {
        t.addDescCell(0, row, names[row]);
        t.addLCell(1, row, cell(values[row]));
    }
    t.addDescCell(0, row, "自定登入編號");
    t.addLCell(1, row++, new TextBox("login_id", msbean.getSData("login_id"), 20, 50));
    t.addDescCell(0, row, "電郵");
    t.addLCell(1, row++, new TextBox("email", msbean.getSData("email"), 40, 100));
    t.addLCell(1, row++, new Button("更新", "this.form.submit();"));
%>
<h3>個人資料</h3>
<% if ("login_id".equals(request.getParameter("err"))) { %><p><font color=red>自定登入編號已被使用，請另選一個。</font></p><% } %>
<form method="post" action="ActionDispatcher">
<input type="hidden" name="op" value="member.MemberModuleAction.info.update">
<% t.toHtml(out); %>
</form>
</body>
</html>
