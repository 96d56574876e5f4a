<%@ page contentType="text/xml; charset=UTF-8" import="java.util.*,java.beans.PropertyDescriptor,org.apache.struts.Globals,org.apache.struts.action.*,org.apache.struts.util.MessageResources,org.apache.commons.beanutils.PropertyUtils,com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm" %><%!
  // The XML answer of the /xml/ services: status lines, the form's text fields and the records
  // of a getAll.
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
  static void fields(JspWriter out, Object bean) throws Exception {
    PropertyDescriptor[] pds = PropertyUtils.getPropertyDescriptors(bean);
    for (int i = 0; i < pds.length; i++)
      if (pds[i].getPropertyType() == String.class && pds[i].getReadMethod() != null
          && pds[i].getWriteMethod() != null && !pds[i].getName().equals("bpmViewMode"))
        out.print("<FIELD name=\"" + pds[i].getName() + "\" value=\"" + esc(PropertyUtils.getProperty(bean, pds[i].getName())) + "\"/>");
  }
  static void lines(JspWriter out, MessageResources res, Locale loc, ActionMessages msgs, String tag) throws java.io.IOException {
    if (msgs == null) return;
    for (Iterator it = msgs.get(); it.hasNext();) {
      ActionMessage m = (ActionMessage) it.next();
      String text = res.getMessage(loc, m.getKey(), m.getValues());
      out.print("<" + tag + " key=\"" + esc(m.getKey()) + "\">" + esc(text) + "</" + tag + ">");
    }
  }
%><%
  ActionMapping mapping = (ActionMapping) request.getAttribute(Globals.MAPPING_KEY);
  Object form = mapping == null ? null : session.getAttribute(mapping.getAttribute());
  MessageResources res = (MessageResources) application.getAttribute(Globals.MESSAGES_KEY);
  Locale loc = Locale.getDefault();
  out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?><BPM screen=\"" + (mapping == null ? "" : esc(mapping.getName())) + "\">");
  lines(out, res, loc, (ActionMessages) request.getAttribute(Globals.ERROR_KEY), "ERROR");
  lines(out, res, loc, (ActionMessages) request.getAttribute(Globals.MESSAGE_KEY), "MESSAGE");
  if (form != null) {
    out.print("<RECORD>");
    fields(out, form instanceof ViewBaseForm ? ((ViewBaseForm) form).getHeader() : form);
    out.print("</RECORD>");
    if (form instanceof ViewBaseForm) {
      ViewBaseForm view = (ViewBaseForm) form;
      for (int i = 0; i < view.getDetailCount(); i++) { out.print("<DETAIL>"); fields(out, view.getDetail(i)); out.print("</DETAIL>"); }
    }
  }
  List list = mapping == null ? null : (List) request.getAttribute(mapping.getName() + "List");
  if (list != null)
    for (Iterator it = list.iterator(); it.hasNext();) { out.print("<ROW>"); fields(out, it.next()); out.print("</ROW>"); }
  out.print("</BPM>");
%>
