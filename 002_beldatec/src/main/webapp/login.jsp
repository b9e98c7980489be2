<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="org.beldatec.common.html.*" %><%
    String login_id = request.getParameter("login_id");
    HtmlTable t = new HtmlTable(new int[] { 100, 300 });
    t.addDescCell(0, 0, "登入編號");
    t.addLCell(1, 0, new TextBox("login_id", (login_id == null) ? "" : login_id, 20, 50));
    t.addDescCell(0, 1, "密碼");
    t.addLCell(1, 1, "<input type=\"password\" name=\"password\" size=20>");
    t.addLCell(1, 2, new Button("登入", "this.form.submit();"));
%><html>
<head><title>會眾網頁 - 登入</title></head>
<body>
<h3>登入</h3>
<% if (login_id != null) { %><p><font color=red>登入編號/密碼錯誤，請重新輸入。</font></p><% } %>
<form method="post" action="ActionDispatcher">
<input type="hidden" name="op" value="member.MemberModuleAction.login">
<% t.toHtml(out); %>
</form>
</body>
</html>
