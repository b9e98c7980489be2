<%@ page pageEncoding="UTF-8" %><% MenuItem cur_item = MenuItem.MEMBER__UPDATE_MSG; %><%@ include file="WEB-INF/head.jspf" %>
<p>資料已更新。</p>
</body>
</html>
