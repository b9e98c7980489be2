<%@ page pageEncoding="UTF-8" %><% MenuItem cur_item = MenuItem.MEMBER__ATTENDANCE; %><%@ include file="WEB-INF/head.jspf" %><%
    SelectMenu atv_year = new SelectMenu("atv_year", Member.getActiveActivityYears(), "name", "year", msbean.getSData("atv_year"));
    SelectMenu atv_type = new SelectMenu("atv_type", Member.getActiveActivities(), "name", "code", msbean.getSData("atv_type"));
    RecordList r = Member.getAttendance(msbean.getMember_seq(), msbean.getSData("atv_year"), msbean.getSData("atv_type"));
    HtmlTable t = new HtmlTable(new int[] { 120, 150, 300, 100, 100 });
    String[] headers = { "日期", "類別", "名稱", "開始時間", "出席時間" };
    for (int col = 0; col < headers.length; col++)
        t.addHeaderCell(col, 0, headers[col]);
    for (int i = 0; i < r.size(); i++)
    {
        t.addLCell(0, i + 1, cell(r.getObj("date", i)));
        t.addLCell(1, i + 1, cell(r.getObj("activity_type", i)));
        t.addLCell(2, i + 1, cell(r.getObj("name", i)));
        t.addCCell(3, i + 1, cell(TimeUtil.getStringByTime(r.getT("start_time", i))));
        t.addCCell(4, i + 1, cell(TimeUtil.getStringByTime(r.getT("in_time", i))));
    }
%>
<h3>出席記錄</h3>
<form method="post" action="ActionDispatcher">
<input type="hidden" name="op" value="member.MemberModuleAction.attendance.read">
年份 <% atv_year.toHtml(out); %> 聚會類別 <% atv_type.toHtml(out); %> <% new Button("搜尋", "this.form.submit();").toHtml(out); %>
</form>
<% t.toHtml(out); %>
</body>
</html>
