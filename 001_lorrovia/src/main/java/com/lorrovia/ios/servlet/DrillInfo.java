/*
 * Answers drill-rule lookups over HTTP with an XML document. doGet authenticates the request,
 * works out the user's locale and reads the drillType parameter. FILE requests are answered by
 * getFilesForFile, which lists a file's object-window, object-view and attachment rules. SCR
 * requests are answered by getFilesForKNB, which lists the select, detail and field-exit rules for
 * one trigger key, keeping only rules whose keys can all be satisfied. Nested function references
 * are rendered recursively. Any error is turned into an XML error body, and the finally block
 * always writes a response.
 */
package com.lorrovia.ios.servlet;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.ExceptionXmlFormat;
import com.lorrovia.ios.agent.UserProfile;
import com.lorrovia.ios.agent.container.AgentContainerFactory;
import com.lorrovia.ios.authen.AuthenManager;
import com.lorrovia.ios.authen.AuthenManagerFactory;
import com.lorrovia.ios.drill.DrillStdParm;
import com.lorrovia.ios.drill.driller.DrillRuleCache;
import com.lorrovia.ios.drill.driller.FormRuleCollection;
import com.lorrovia.ios.drill.driller.ObjRuleCollection;
import com.lorrovia.ios.drill.rule.DrillRule;
import com.lorrovia.ios.drill.rule.FunctionRef;
import com.lorrovia.ios.drill.rule.KeyListMember;
import com.lorrovia.ios.drill.rule.KnDetail;
import com.lorrovia.ios.drill.rule.KnExit;
import com.lorrovia.ios.drill.rule.KnRule;
import com.lorrovia.ios.drill.rule.KnSelect;
import com.lorrovia.ios.drill.rule.KnView;
import com.lorrovia.ios.drill.rule.ObjView;
import com.lorrovia.ios.drill.rule.RuleKey;
import com.lorrovia.ios.drill.rule.RuleType;
import com.lorrovia.ios.util.StdParm;
import com.lorrovia.rdtech.shared.action.exception.ActionException;
import com.lorrovia.rdtech.shared.util.ServletUtils;
import com.lorrovia.util.eli.EliBaseServlet;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet that builds its XML by string concatenation and keeps no per-request state in fields,
 * so one instance can serve concurrent requests.
 */
public class DrillInfo extends EliBaseServlet
{
  public static final String WhatStr =
"@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/ios/servlet/Attic/DrillInfo.java,v 1.1.4.1.2.5 2007/05/04 20:08:29 devuser Exp $";
  public static String LaVersion = "8-)@(#)@9.0.1.6.386 2010-09-01 04:00:00 (201005)";

  /**
   * Loaded once per class and passed to every ServletUtils.getRequestParameterMap call here, so
   * both request types read their parameters the same way.
   */
  private static Map stdParms = DrillStdParm.getDrillStdParms();

  public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    String responseData = "";
    try {
      AuthenManager authenManager = AuthenManagerFactory.getAuthenManager();
      if (log.isDebugEnabled())
        logRequest(request, "DrillInfo pre-Authenticated Request");
      // A null result ends the request below; the request that is returned is used from here on.
      request = getAuthenticatedRequest(authenManager, request, response);
      if (log.isDebugEnabled())
        logRequest(request, "DrillInfo post-AuthenticatedRequest");

      // The return still runs the finally block, so the client receives the XML declaration with
      // an empty body.
      if (request == null)
        return;

      // get user, profile, and locale
      String uid = authenManager.getUserId(request, response);
      UserProfile userProfile =
        AgentContainerFactory.getInstance().createUserProfile(uid);
      // The first Locale attribute wins; a user with no Locale attribute gets the DEFAULT rule
      // collections.
      List locales = userProfile.getAttributes("Locale");
      String locale = (locales.size() > 0) ? (String)locales.get(0) : "DEFAULT";

      // Retrieve the required parameters in the parameter list
      Map parameters =
          ServletUtils.getRequestParameterMap(request, stdParms);
      String requestType = this.getRequiredParameter(
          parameters, StdParm.drillType.toString());
      StringBuffer tmpBuff = new StringBuffer("<DRILL_RULES> \n");
      // The body is wrapped in DRILL_RULES for both request types. Any other drillType value,
      // including a missing one, fails with INVALID_PARAMETER_VALUE.
      if ("FILE".equals(requestType)) {
        tmpBuff.append(getFilesForFile(request, userProfile, locale));
      } else if ("SCR".equals(requestType)) {
        tmpBuff.append(getFilesForKNB(request, userProfile, locale));
      } else {
        throw new AgentException("INVALID_PARAMETER_VALUE",
                                 new String[] { StdParm.drillType.toString(),
                                 requestType });
      }
      tmpBuff.append("</DRILL_RULES>\n");

      responseData = tmpBuff.toString();
    } catch (Throwable t) {
      responseData = ExceptionXmlFormat.format(t);
      log.error("", t);
    } finally {
      // Construct the response

      // Set output encoding and as well as headers that disallows caching
      // of responses.
      response.setContentType("text/xml");
      // Runs on success, failure and early return alike, so each request gets exactly one text/xml
      // response with caching disabled.
      setCacheControlHeaders(response);
      writeResponse(request, response,
          "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
              + responseData);
    }
  }

  
  /**
   * Called only when debug logging is on, once before and once after authentication, so the two
   * dumps can be compared.
   */
  private void logRequest(HttpServletRequest request, String info)
  {
    log.debug(info);
    StringBuffer sb = new StringBuffer();
    // The info line is logged before this check, so a null request still leaves a trace.
    if (request == null)
      return;

    // Builds a query-string-like line from the parameters, e.g. a=1&b=2&. Each name ends with a
    // trailing ampersand.
    for (Enumeration e = request.getParameterNames(); e.hasMoreElements();)
    {
      String paramName = (String) e.nextElement();
      String[] paramValues = request.getParameterValues(paramName);
      sb.append(paramName + "=");
      // Only single-valued parameters have their value appended. A parameter with several values
      // logs #NOVALUE# and adds nothing after its equals sign.
      if (paramValues.length == 1)
      {
        String paramValue = paramValues[0];
         log.debug("Param Name:" + paramName + " Param Value: "
            + paramValue);
        sb.append(paramValue);
      }
      else
      {
         log.debug("Param Name:" + paramName + " Param Value: #NOVALUE#");
      }
      sb.append("&");
    }
     log.debug("Composite Query String: " + sb.toString());
     log.debug("Request method (getMethod)" + request.getMethod());
     log.debug("Request URI (getRequestURI)" + request.getRequestURI());
     log.debug("Request protocol (getProtocol)" + request.getProtocol());
     log.debug("Servlet path (getServletPath)" + request.getServletPath());

     log.debug("Path info (getPathInfo)" + request.getPathInfo());
     log.debug("Path translated (getPathTranslated)"
        + request.getPathTranslated());
     log.debug("Query string (getQueryString)" + request.getQueryString());
     log.debug("Content length (getContentLength)" + request.getContentLength());
     log.debug("Content type (getContentType)" + request.getContentType());
     log.debug("Server name (getServerName)" + request.getServerName());
     log.debug("Server port (getServerPort)" + request.getServerPort());
     log.debug("Remote user (getRemoteUser)" + request.getRemoteUser());
     log.debug("Remote address (getRemoteAddr)" + request.getRemoteAddr());
     log.debug("Remote host (getRemoteHost)" + request.getRemoteHost());
     log.debug("Authorization scheme (getAuthType)" + request.getAuthType());
  }

  

  /**
   * POST is handled exactly like GET.
   */
  public void doPost(HttpServletRequest req, HttpServletResponse res)
    throws IOException, ServletException
  {
    doGet(req, res);
  }

  /**
   * Reads ProductLine and FileName again from the request. It then fetches the rules cached for
   * that product line and locale and joins three XML sections built from one rule list.
   */
  private String getFilesForFile(HttpServletRequest req, UserProfile userProfile, String locale)
            throws ActionException
  {
    Map<String, String> parameters =
      (Map<String, String>) ServletUtils.getRequestParameterMap(req, stdParms);
    String productLine = this.getRequiredParameter(parameters, StdParm.ProductLine.toString());
    if (productLine == null)
      throw new AgentException("MISSING_PARAMETER", new String[] {StdParm.ProductLine.toString()});

    String fileName = this.getRequiredParameter(parameters, StdParm.FileName.toString());
    if (fileName == null)
      throw new AgentException("MISSING_PARAMETER", new String[] {StdParm.FileName.toString()});

    // The last argument to getListForFile is false here, and false is also passed to
    // getListForType and getRuleById further on.
    DrillRuleCache cache = DrillRuleCache.getInstance();
    ObjRuleCollection orc = cache.getObjRuleCollection(productLine, locale);
    List drillRules = orc.getListForFile(fileName, productLine, userProfile, false);

    // build response
    StringBuffer buffer = new StringBuffer();
    // Each section scans the whole list and keeps only its own rule types, so a rule appears in at
    // most one section. Sections always come in this order, even when empty.
    buffer.append(processObjWins(drillRules));
    buffer.append(processObjViews(drillRules));
    buffer.append(processAttachments(drillRules));

    return buffer.toString();
  }

  /**
   * Emits one empty-element tag per OBJWIN rule, carrying its file name, title and id. Values are
   * appended as they are.
   */
  private String processObjWins(List drillRules)
  {
    StringBuffer buffer = new StringBuffer("<OBJWINS>\n");
    Iterator it = drillRules.iterator();
    while (it.hasNext()) {
      DrillRule rule = (DrillRule) it.next();
      RuleType ruleType = rule.getType();
      if (ruleType == RuleType.OBJWIN) {
        buffer.append("<OBJWIN fileName=\"");
        buffer.append(rule.fileName);
        buffer.append("\" title=\"");
        buffer.append(rule.title);
        buffer.append("\" ruleId=\"");
        buffer.append(rule.id);
        buffer.append("\"/>\n");
      }
    }
    buffer.append("</OBJWINS>\n");

    return buffer.toString();
  }

  private String processObjViews(List drillRules)
  {
    StringBuffer buffer = new StringBuffer("<OBJVIEWS>\n");
    Iterator it = drillRules.iterator();
    while (it.hasNext()) {
      DrillRule rule = (DrillRule) it.next();
      RuleType ruleType = rule.getType();
      // The cast below depends on every OBJVIEW-typed rule being an ObjView instance; otherwise
      // the ClassCastException reaches doGet's error handler.
      if (ruleType == RuleType.OBJVIEW) {
        buffer.append("<OBJWIN fileName=\"");
        buffer.append(rule.fileName);
        buffer.append("\" title=\"");
        buffer.append(rule.title);
        buffer.append("\" ruleId=\"");
        buffer.append(rule.id);
        // Adds the related file and relation name after the attributes shared with object windows.
        ObjView ov = (ObjView) rule;
        buffer.append("\" relatedFileName=\"");
        buffer.append(ov.relatedFileName);
        buffer.append("\" relationName=\"");
        buffer.append(ov.relationName);
        buffer.append("\"/>\n");
      }
    }
    buffer.append("</OBJVIEWS>\n");

    return buffer.toString();
  }

  /**
   * COMMENT and URL rules are both reported as ATTACHMENT elements, so the client cannot tell them
   * apart from this output.
   */
  private String processAttachments(List drillRules)
  {
    StringBuffer buffer = new StringBuffer("<ATTACHMENTS>\n");
    Iterator it = drillRules.iterator();
    while (it.hasNext()) {
      DrillRule rule = (DrillRule) it.next();
      RuleType ruleType = rule.getType();
      if ((ruleType == RuleType.COMMENT) ||
          (ruleType == RuleType.URL)) {
        buffer.append("<ATTACHMENT fileName=\"");
        buffer.append(rule.fileName);
        buffer.append("\" title=\"");
        buffer.append(rule.title);
        buffer.append("\" ruleId=\"");
        buffer.append(rule.id);
        buffer.append("\"/>\n");
      }
    }
    buffer.append("</ATTACHMENTS>\n");

    return buffer.toString();
  }

  /**
   * Handles SCR requests. ProductLine, SystemCode and keyNbr are all required, and keyNbr names
   * the trigger key whose rules are listed. Rules are taken from the collection cached for the
   * product line, system code and locale.
   */
  private String getFilesForKNB(HttpServletRequest req, UserProfile userProfile, String locale)
            throws ActionException
  {
    Map<String, String[]> parameters =
      (Map<String, String[]>) ServletUtils.getRequestParameterMap(req, stdParms);
    String productLine = this.getRequiredParameter(parameters, StdParm.ProductLine.toString());
    if (productLine == null)
      throw new AgentException("MISSING_PARAMETER", new String[] {StdParm.ProductLine.toString()});

    String systemCode = this.getRequiredParameter(parameters, StdParm.SystemCode.toString());
    if (systemCode == null)
      throw new AgentException("MISSING_PARAMETER", new String[] {StdParm.SystemCode.toString()});

    String trigger = this.getRequiredParameter(parameters, StdParm.keyNbr.toString());
    if (trigger == null)
      throw new AgentException("MISSING_PARAMETER", new String[] {StdParm.keyNbr.toString()});

    DrillRuleCache cache = DrillRuleCache.getInstance();
    FormRuleCollection frc = cache.getFormRuleCollection(productLine,
                                                       systemCode,
                                                       locale);

    // Copies the map so that the put below does not change the map returned by ServletUtils.
    parameters = new HashMap<String, String[]>(parameters);
    // Marks the trigger key as present with an empty value. hasAllKeys only tests containsKey, so
    // a rule keyed on the trigger passes even when the client did not send that key as a separate
    // field.
    parameters.put(trigger, new String[] {""});
    StringBuffer buffer = new StringBuffer();
    // Sections always appear in this order: SELECTS, DETAILS, FIELD_EXITS.
    buffer.append(getSelectRules(trigger, productLine, userProfile, frc, parameters));
    buffer.append(getDetailRules(trigger, productLine, userProfile, frc, parameters));
    buffer.append(getExitRules(trigger, productLine, userProfile, frc, parameters));

    return buffer.toString();
  }

  /**
   * Lists SELECT rules for the trigger that pass hasAllKeys. A rule with function references is
   * written as an open element holding nested FUNCTION nodes; any other rule is written as a
   * self-closing element.
   */
  private String getSelectRules(String trigger, String productLine, UserProfile userProfile,
                                FormRuleCollection frc, Map parameters)
            throws ActionException
  {
    StringBuffer buffer = new StringBuffer("<SELECTS>\n");
    List formRules = frc.getListForType(trigger, RuleType.SELECT, productLine, userProfile, false);
    Iterator it = formRules.iterator();
    while (it.hasNext()) {
      KnSelect rule = (KnSelect) it.next();
      // For example, with trigger 5 and a rule whose keys are 5 and 7, the rule stays only if the
      // request also sent parameter 7.
      if (!hasAllKeys(rule, parameters, frc, productLine, userProfile)) continue;
      buffer.append("<SELECT fileName=\"");
      buffer.append(rule.fileName);
      buffer.append("\" title=\"");
      buffer.append(rule.title);
      buffer.append("\" ruleId=\"");
      buffer.append(rule.id);
      if (hasFunction(rule)) {
        buffer.append("\">\n");
        buffer.append(getFunctionNode(rule, frc, productLine, userProfile));
        buffer.append("</SELECT>\n");
      } else {
        buffer.append("\"/>\n");
      }
    }
    buffer.append("</SELECTS>\n");

    return buffer.toString();
  }

  /**
   * DETAIL rules are written first and KNVIEW rules after them. Both use the DETAIL tag and the
   * same key filter, so they are not distinguished in the output.
   */
  private String getDetailRules(String trigger, String productLine, UserProfile userProfile,
                                FormRuleCollection frc, Map parameters)
            throws ActionException
  {
    StringBuffer buffer = new StringBuffer("<DETAILS>\n");
    List formRules = frc.getListForType(trigger, RuleType.DETAIL, productLine, userProfile, false);
    Iterator it = formRules.iterator();
    while (it.hasNext()) {
      KnDetail rule = (KnDetail) it.next();
      if (!hasAllKeys(rule, parameters, frc, productLine, userProfile))
        continue;

      buffer.append("<DETAIL fileName=\"");
      buffer.append(rule.fileName);
      buffer.append("\" title=\"");
      buffer.append(rule.title);
      buffer.append("\" ruleId=\"");
      buffer.append(rule.id);
      if (hasFunction(rule)) {
        buffer.append("\">\n");
        buffer.append(getFunctionNode(rule, frc, productLine, userProfile));
        buffer.append("</DETAIL>\n");
      } else {
        buffer.append("\"/>\n");
      }
    }

    // KNView rules are a type of detail rules
    formRules = frc.getListForType(trigger, RuleType.KNVIEW, productLine, userProfile, false);
    it = formRules.iterator();
    while (it.hasNext()) {
      KnView rule = (KnView) it.next();
      if (!hasAllKeys(rule, parameters, frc, productLine, userProfile))
        continue;

      // The same markup as the DETAIL loop above, so the client sees one uniform list.
      buffer.append("<DETAIL fileName=\"");
      buffer.append(rule.fileName);
      buffer.append("\" title=\"");
      buffer.append(rule.title);
      buffer.append("\" ruleId=\"");
      buffer.append(rule.id);
      if (hasFunction(rule)) {
        buffer.append("\">\n");
        buffer.append(getFunctionNode(rule, frc, productLine, userProfile));
        buffer.append("</DETAIL>\n");
      } else {
        buffer.append("\"/>\n");
      }
    }

    buffer.append("</DETAILS>\n");

    return buffer.toString();
  }

  /**
   * Like the select and detail lists, but FIELD_EXIT elements carry no title attribute.
   */
  private String getExitRules(String trigger, String productLine, UserProfile userProfile,
                                FormRuleCollection frc, Map parameters)
            throws ActionException
  {
    StringBuffer buffer = new StringBuffer("<FIELD_EXITS>\n");
    List formRules = frc.getListForType(trigger, RuleType.FIELD_EXIT, productLine, userProfile, false);
    Iterator it = formRules.iterator();
    while (it.hasNext()) {
      KnExit rule = (KnExit) it.next();
      if (!hasAllKeys(rule, parameters, frc, productLine, userProfile))
        continue;

      buffer.append("<FIELD_EXIT fileName=\"");
      buffer.append(rule.fileName);
      buffer.append("\" ruleId=\"");
      buffer.append(rule.id);
      if (hasFunction(rule)) {
        buffer.append("\">\n");
        buffer.append(getFunctionNode(rule, frc, productLine, userProfile));
        buffer.append("</FIELD_EXIT>\n");
      } else {
        buffer.append("\"/>\n");
      }
    }
    buffer.append("</FIELD_EXITS>\n");

    return buffer.toString();
  }


  /**
   * Checks, depth first, that every key the rule needs is in the parameter map. Function
   * references are resolved by id and their own key lists are checked recursively. Key-list
   * members that are neither RuleKey nor FunctionRef are ignored, and an empty key list passes.
   */
  private boolean hasAllKeys(KnRule rule,  Map parameters,
                             FormRuleCollection frc,
                             String productLine, UserProfile userProfile)
            throws ActionException
  {
    Iterator keys = rule.getKeyListIterator();
    while (keys.hasNext()) {
      KeyListMember k = (KeyListMember)keys.next();
      if (k instanceof RuleKey) {
        String keyNbr = k.toString();
        // Only presence is tested, so an empty value counts as supplied.
        if (!parameters.containsKey(keyNbr))
          return false;
      }
      if (k instanceof FunctionRef) {
        KnRule func = (KnRule) frc.getRuleById(k.toString(),
                                               productLine, userProfile, false);
        // A function id that does not resolve for this product line and user drops the whole rule.
        if (func == null)
          return false;
        // For example, a rule needing key 3 and function F passes only if key 3 is present and F's
        // own keys, such as key 8, are present as well.
        if (!hasAllKeys(func, parameters, frc, productLine, userProfile))
          return false;
      }
    }

    return true;
  }

  /**
   * True as soon as any key-list member is a FunctionRef; RuleKey members are irrelevant here.
   */
  private boolean hasFunction(KnRule rule)
  {
    Iterator keys = rule.getKeyListIterator();
    while (keys.hasNext()) {
      KeyListMember k = (KeyListMember)keys.next();
      if (k instanceof FunctionRef) {
        return true;
      }
    }

    return false;
  }

  /**
   * Renders each function reference in key-list order as a FUNCTION element named by its file,
   * nesting further FUNCTION elements for functions that reference functions themselves. It
   * returns an empty string when there are no references.
   */
  private String getFunctionNode(KnRule rule,
                                 FormRuleCollection frc,
                                 String productLine, UserProfile userProfile)
            throws ActionException
  {
    StringBuffer buffer = new StringBuffer();

    Iterator keys = rule.getKeyListIterator();
    while (keys.hasNext()) {
      KeyListMember k = (KeyListMember)keys.next();
      if (k instanceof FunctionRef) {
        // Callers reach this only after hasAllKeys has resolved the same ids with the same
        // arguments, so the lookup is expected to succeed here.
        KnRule func = (KnRule) frc.getRuleById(k.toString(),
                                               productLine, userProfile, false);

        buffer.append("<FUNCTION fileName=\"");
        buffer.append(func.fileName);
        // The recursion follows the same function chain that hasAllKeys walked, so the output
        // depth matches the reference depth.
        if (hasFunction(func)) {
          buffer.append("\">\n");
          buffer.append(getFunctionNode(func, frc, productLine, userProfile));
          buffer.append("</FUNCTION>\n");
        } else {
          buffer.append("\"/>\n");
        }
      }
    }

    return buffer.toString();
  }
}
