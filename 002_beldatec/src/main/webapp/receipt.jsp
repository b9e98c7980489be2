<%@ page pageEncoding="UTF-8" %><% MenuItem cur_item = MenuItem.MEMBER__RECEIPT; %><%@ include file="WEB-INF/head.jspf" %><%
    SelectMenu rc_year = new SelectMenu("rc_year", Member.getMemberReceiptYears(msbean.getMember_seq()), "name", "year", msbean.getSData("rc_year"));
    SelectMenu rc_type = new SelectMenu("rc_type", Member.getActiveReceiptSubTypes(), "name", "code", msbean.getSData("rc_type"));
    RecordList r = Member.getReceipts(msbean.getMember_seq(), msbean.getSData("rc_year"), msbean.getSData("rc_type"));
    HtmlTable t = new HtmlTable(new int[] { 120, 120, 150, 300, 100 });
    String[] headers = { "日期", "收據編號", "項目", "摘要", "金額" };
    for (int col = 0; col < headers.length; col++)
        t.addHeaderCell(col, 0, headers[col]);
    for (int i = 0; i < r.size(); i++)
    {
        t.addLCell(0, i + 1, cell(r.getObj("date", i)));
        t.addLCell(1, i + 1, cell(r.getObj("id", i)));
        t.addLCell(2, i + 1, cell(r.getObj("sub_type", i)));
        t.addLCell(3, i + 1, cell(r.getObj("note", i)));
        t.addRCell(4, i + 1, Arith.formatAmount(ArrayUtil.getDouble("amount", i, r)));
    }
%>
<h3>奉獻記錄</h3>
<form method="post" action="ActionDispatcher">
<input type="hidden" name="op" value="member.MemberModuleAction.receipt.read">
年份 <% rc_year.toHtml(out); %> 項目 <% rc_type.toHtml(out); %> <% new Button("搜尋", "this.form.submit();").toHtml(out); %>
</form>
<% t.toHtml(out); %>
</body>
</html>
