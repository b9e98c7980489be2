<%@ page pageEncoding="UTF-8" %><% MenuItem cur_item = MenuItem.MEMBER__PASSWORD; %><%@ include file="WEB-INF/head.jspf" %><%
    HtmlTable t = new HtmlTable(new int[] { 150, 400 });
    t.addDescCell(0, 0, "新密碼");
    t.addLCell(1, 0, "<input type=\"password\" name=\"password\" size=20>");
    t.addDescCell(0, 1, "確認新密碼");
    t.addLCell(1, 1, "<input type=\"password\" name=\"confirm_password\" size=20>");
    t.addLCell(1, 2, new Button("確定",
            "if (this.form.password.value == '') alert('請輸入新密碼');"
          + " else if (this.form.password.value != this.form.confirm_password.value) alert('新密碼與確認新密碼不相同');"
          + " else this.form.submit();"));
%>
<h3>更改密碼</h3>
<form method="post" action="ActionDispatcher">
<input type="hidden" name="op" value="member.MemberModuleAction.password.update">
<% t.toHtml(out); %>
</form>
</body>
</html>
