<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,java.beans.PropertyDescriptor,org.apache.struts.Globals,org.apache.struts.action.*,org.apache.struts.util.MessageResources,org.apache.commons.beanutils.PropertyUtils,com.lorrovia.bpm.admin.screens.common.*,com.lorrovia.bpm.admin.screens.actionforms.BpmBaseForm,com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm" %>
<%!
  // One screen for every table: the form's text fields (a row of fields for an array, as many
  // as its reset map holds), its commands, the status lines and a getAll list. Property values
  // are HTML-escaped.
  static String esc(Object o) {
    if (o == null) return "";
    String s = o.toString();
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '<') b.append("&lt;"); else if (c == '>') b.append("&gt;");
      else if (c == '&') b.append("&amp;"); else if (c == '"') b.append("&quot;"); else b.append(c);
    }
    return b.toString();
  }
  static List textFields(Object bean) {
    return fields(bean, String.class);
  }
  static List fields(Object bean, Class type) {
    List names = new ArrayList();
    PropertyDescriptor[] pds = PropertyUtils.getPropertyDescriptors(bean);
    for (int i = 0; i < pds.length; i++)
      if (pds[i].getPropertyType() == type && pds[i].getReadMethod() != null
          && pds[i].getWriteMethod() != null && !pds[i].getName().equals("bpmViewMode"))
        names.add(pds[i].getName());
    return names;
  }
  static void lines(JspWriter out, MessageResources res, Locale loc, ActionMessages msgs, String cls) throws java.io.IOException {
    if (msgs == null) return;
    for (Iterator it = msgs.get(); it.hasNext();) {
      ActionMessage m = (ActionMessage) it.next();
      String text = res.getMessage(loc, m.getKey(), m.getValues());
      out.println("<div class=\"" + cls + "\">" + esc(text == null ? m.getKey() : text) + "</div>");
    }
  }
%>
<%
  ActionMapping mapping = (ActionMapping) request.getAttribute(Globals.MAPPING_KEY);
  Object form = mapping == null ? null
      : ("request".equals(mapping.getScope()) ? request.getAttribute(mapping.getAttribute()) : session.getAttribute(mapping.getAttribute()));
  MessageResources res = (MessageResources) application.getAttribute(Globals.MESSAGES_KEY);
  Locale loc = (Locale) session.getAttribute(Globals.LOCALE_KEY);
  if (loc == null) loc = Locale.getDefault();
  ViewInfo viewInfo = (ViewInfo) session.getAttribute(ViewInfo.VIEWINFO_OBJECT);
%>
<html><head><title>BPM Administration - <%= mapping == null ? "" : esc(mapping.getPath().substring(1)) %></title></head>
<body>
<h2><%= mapping == null ? "" : esc(mapping.getPath().substring(1)) %></h2>
<% lines(out, res, loc, (ActionMessages) request.getAttribute(Globals.ERROR_KEY), "error");
   lines(out, res, loc, (ActionMessages) request.getAttribute(Globals.MESSAGE_KEY), "message"); %>
<% if (form != null) { %>
<form method="post" action="<%= request.getContextPath() + mapping.getPath() %>.do">
<table>
<%  Object bean = form instanceof ViewBaseForm ? ((ViewBaseForm) form).getHeader() : form;
    String prefix = form instanceof ViewBaseForm ? "header." : "";
    for (Iterator it = textFields(bean).iterator(); it.hasNext();) {
      String name = (String) it.next(); %>
  <tr><td><%= esc(name) %></td><td><input type="text" name="<%= prefix + name %>" value="<%= esc(PropertyUtils.getProperty(bean, name)) %>"/></td></tr>
<%  }
    Map sizes = bean instanceof BpmBaseForm ? ((BpmBaseForm) bean).getResetMap() : null;
    for (Iterator it = fields(bean, String[].class).iterator(); it.hasNext();) {
      String name = (String) it.next();
      String[] values = (String[]) PropertyUtils.getProperty(bean, name);
      int n = sizes != null && sizes.get(name) instanceof String[] ? ((String[]) sizes.get(name)).length : values == null ? 0 : values.length; %>
  <tr><td><%= esc(name) %></td><td><% for (int i = 0; i < n; i++) { %><input type="text" name="<%= prefix + name %>" value="<%= esc(values != null && i < values.length ? values[i] : null) %>"/><% } %></td></tr>
<%  } %>
</table>
<%  if (form instanceof ViewBaseForm) {
      ViewBaseForm view = (ViewBaseForm) form;
      int end = Math.min(view.getDetailCount(), view.getListOffset() + view.getListNumDisplay()); %>
<table border="1">
<%    for (int i = view.getListOffset(); i < end; i++) {
        Object detail = view.getDetail(i); %>
  <tr><td><select name="detailCmd[<%= i %>]"><option value=""></option>
<%      for (Iterator o = view.getDetailCmdOptions(i).iterator(); o.hasNext();) {
          org.apache.struts.util.LabelValueBean lv = (org.apache.struts.util.LabelValueBean) o.next(); %>
      <option value="<%= lv.getValue() %>"><%= esc(res.getMessage(loc, lv.getLabel())) %></option>
<%      } %></select></td>
<%      for (Iterator f = textFields(detail).iterator(); f.hasNext();) { String name = (String) f.next(); %>
    <td><%= esc(name) %> <input type="text" name="detail[<%= i %>].<%= name %>" value="<%= esc(PropertyUtils.getProperty(detail, name)) %>"/></td>
<%      } %></tr>
<%    } %>
</table>
<%  } %>
<%  if (viewInfo != null && viewInfo.getCommand() != null)
      for (Iterator it = viewInfo.getCommand().iterator(); it.hasNext();) {
        FormCmd cmd = (FormCmd) it.next();
        if (!cmd.isCommand() || cmd.getResourceId() == null) continue; %>
  <input type="submit" name="action" value="<%= esc(res.getMessage(loc, cmd.getResourceId())) %>"/>
<%    } %>
</form>
<% } %>
<% List list = mapping == null ? null : (List) request.getAttribute(mapping.getName() + "List");
   if (list != null) { %>
<table border="1">
<%  for (Iterator it = list.iterator(); it.hasNext();) { Object row = it.next(); %>
  <tr><% for (Iterator f = textFields(row).iterator(); f.hasNext();) { String n = (String) f.next(); %><td><%= esc(PropertyUtils.getProperty(row, n)) %></td><% } %></tr>
<%  } %>
</table>
<% } %>
</body></html>
