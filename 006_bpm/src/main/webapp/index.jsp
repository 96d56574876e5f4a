<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,org.apache.struts.Globals,org.apache.struts.config.*" %>
<html><head><title>BPM Administration</title></head>
<body><h2>BPM Administration</h2><ul>
<% ModuleConfig mc = (ModuleConfig) application.getAttribute(Globals.MODULE_KEY);
   ActionConfig[] acs = mc == null ? new ActionConfig[0] : mc.findActionConfigs();
   for (int i = 0; i < acs.length; i++) {
     String p = acs[i].getPath();
     if (p.startsWith("/xml/")) continue; %>
  <li><a href="<%= request.getContextPath() + p %>.do"><%= p.substring(1) %></a></li>
<% } %>
</ul></body></html>
