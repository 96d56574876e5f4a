<%@ page contentType="text/html; charset=UTF-8" import="com.lorrovia.bpm.admin.screens.common.*" %>
<%
  // The page of records the search found; each links back to the screen that asked.
  SearchData sd = SearchData.getSearchDataFromSession(request);
  SearchDisplayData[] rows = sd == null ? null : sd.getSearchListData();
%>
<html><head><title>BPM Administration - search</title></head>
<body><h2>Search<%= sd == null ? "" : ": " + sd.getTable() %></h2>
<% if (rows == null || rows.length == 0) { %><p>No records found.</p><% } else { %>
<ul>
<% for (int i = 0; i < rows.length; i++) { %>
  <li><a href="<%= rows[i].backUrl %>"><%= rows[i].displayString %></a></li>
<% } %>
</ul>
<% } %>
<% if (sd != null && sd.isPreviousPageAvailable()) { %><a href="<%= sd.getPrevUrl() %>">Previous</a><% } %>
<% if (sd != null && sd.isNextPageAvailable()) { %><a href="<%= sd.getNextUrl() %>">Next</a><% } %>
<% if (sd != null && sd.getCancelUrl() != null) { %><a href="<%= sd.getCancelUrl() %>">Cancel</a><% } %>
</body></html>
