<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,org.apache.struts.Globals,org.apache.struts.action.*,org.apache.struts.tiles.ComponentContext,org.apache.struts.util.MessageResources,com.lorrovia.bpm.admin.screens.common.*" %>
<%
  // Frame of a wizard: status lines, the page of the current step, the wizard commands.
  MessageResources res = (MessageResources) application.getAttribute(Globals.MESSAGES_KEY);
  Locale loc = (Locale) session.getAttribute(Globals.LOCALE_KEY);
  if (loc == null) loc = Locale.getDefault();
  WizardInfo wizard = BpmRequestProcessor.getWizardInfo(request);
  ViewInfo viewInfo = (ViewInfo) session.getAttribute(ViewInfo.VIEWINFO_OBJECT);
  String[] keys = {Globals.ERROR_KEY, Globals.MESSAGE_KEY};
%>
<html><head><title>BPM Administration - wizard</title></head>
<body><h2><%= wizard.getWizardId() %>: step <%= wizard.getCurrentStep() %> of <%= wizard.getNumSteps() %></h2>
<% for (int k = 0; k < keys.length; k++) {
     ActionMessages msgs = (ActionMessages) request.getAttribute(keys[k]);
     if (msgs == null) continue;
     for (Iterator it = msgs.get(); it.hasNext();) { ActionMessage m = (ActionMessage) it.next(); %>
  <div class="<%= k == 0 ? "error" : "message" %>"><%= res.getMessage(loc, m.getKey(), m.getValues()) %></div>
<%   }
   } %>
<form method="post" action="<%= request.getContextPath() %>/wizards/<%= wizard.getWizardId() %>.do">
<% pageContext.include((String) ComponentContext.getContext(request).getAttribute("wizardPage")); %>
<% if (viewInfo != null && viewInfo.getCommand() != null)
     for (Iterator it = viewInfo.getCommand().iterator(); it.hasNext();) {
       FormCmd cmd = (FormCmd) it.next();
       if (!cmd.isCommand() || cmd.getResourceId() == null) continue; %>
  <input type="submit" name="action" value="<%= res.getMessage(loc, cmd.getResourceId()) %>"/>
<%   } %>
</form></body></html>
