/*
 * Serves rule builder requests. readEvent parses the header and, for the two supported request
 * types only, the object type, object name and text attributes. process then dispatches on the
 * request type to processVerify or processObjList, and successful answers go through
 * writeTextReply as a standard reply with one TEXT attribute. Any other request type, a failed
 * object list, or an exception escaping a handler ends in a reply with status 1 and a return value
 * of 3.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.RulesEngine.ExpBuilderParsingScope;
import com.lorrovia.lawsec.RulesEngine.ExpBuilderResponse;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.events.ServerEvent;

import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * Handles the rule builder (expression builder) events sent by ClientExpBuilderEvent:
 * EBVERIFY checks a JavaScript rule against the scope of a securable object and answers
 * TEXT=<severity><type><message> (read by ExpBuilderResponse.CreateExpBuilderResponseInstance);
 * OBJLST answers TEXT with the names the rule of that object can use.
 */
public class ServerRuleBuilderEvent
      extends BaseRuleBuilderEvent
      implements ServerEvent
{
  private String _objType = null;
  private String _objName = null;
  private String _text = null;
  private String _dMess = null;

  public ServerRuleBuilderEvent()
  {
    super();
  }

  @Override
  public int init(byte[] eventMsgBytes)
          throws GeneralLawsonSecurityException
  {
    initBaseEvent(eventMsgBytes);
    return 2;
  }

  @Override
  public void cleanup() {
  }

  @Override
  public int process(SecurityContext ctx)
          throws GeneralLawsonSecurityException {
    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
    int retVal = 0;
    setStatus(0);
    try {
      trace("Got Request Type " + getReqTypeStr());
      if (getReqType() == REQUEST_TYPE_EXPRBUILDERVERIFY) {
        retVal = processVerify();
      } else if (getReqType() == REQUEST_TYPE_OBJLST) {
        retVal = processObjList();
      } else {
        trace("Error processing source");
        setStatus(1);
        setStatusMsg("Error processing source.");
        writeReply();
        retVal = 3;
      }
      return retVal;
    } catch (Exception e) {
      if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
        String[] eventParms = {_exceptionEventParms};
        LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerRuleBuilderEvent",
                getReqTypeStr(), eventParms, null, e);
      }
      // A message already placed in _dMess takes precedence over the exception's own message; a
      // null exception message becomes empty, so the status text never ends in "null".
      if (_dMess == null || _dMess.length() == 0) {
        String msg = e.getMessage();
        _dMess = (msg != null) ? msg : "";
      }
      setStatusMsg("Lawson Security Error: Please check log files for details\n" + _dMess);
      setStatus(1);
      writeReply();
      return 3;
    }
  }

  /**
   * Parses and runs the rule in the scope of the object; the outcome (also a parse or run
   * error of the rule) is the TEXT of a successful reply.
   */
  private int processVerify() throws GeneralLawsonSecurityException
  {
    // ExpBuilderResponse is thrown to deliver the outcome. response stays null when evaluate
    // completes without throwing, and the reply TEXT is then empty.
    ExpBuilderResponse response = null;
    try {
      ExpBuilderParsingScope scope = new ExpBuilderParsingScope(getSecuredId(), getEventProfile().getId(),
              _objType, _objName, ExpBuilderParsingScope.EXPBUILDER_SCOPE, _text);
      scope.createParsingScope();
      scope.evaluate();
    } catch (ExpBuilderResponse r) {
      response = r;
    }
    // TEXT is the severity constant, then the one-character type from responseType, then the
    // message; the leading "" forces the severity value into string concatenation.
    return writeTextReply(response == null ? ""
            : "" + (response.isERROR() ? ExpBuilderResponse.ERROR_RESPONSE : ExpBuilderResponse.INFO_RESPONSE)
              + responseType(response) + response.getMsg());
  }

  /**
   * Builds the scope of the object and answers its names, one a line.
   */
  private int processObjList() throws GeneralLawsonSecurityException
  {
    try {
      // The scope is built with empty rule text and is never evaluated; only toStringScope is read
      // from it.
      ExpBuilderParsingScope scope = new ExpBuilderParsingScope(getSecuredId(), getEventProfile().getId(),
              _objType, _objName, ExpBuilderParsingScope.EXPBUILDER_SCOPE, "");
      scope.createParsingScope();
      return writeTextReply(scope.toStringScope());
    } catch (ExpBuilderResponse r) {
      // Unlike in processVerify, a response thrown while building the scope is treated as an error
      // here: its message becomes the status text and is kept in _dMess.
      _dMess = r.getMsg();
      setStatus(1);
      setStatusMsg(_dMess);
      writeReply();
      return 3;
    }
  }

  /** The type digit of a response: its toString() is type, severity, message. */
  private static String responseType(ExpBuilderResponse r)
  {
    return r.toString().substring(0, 1);
  }

  private int writeTextReply(String text) throws GeneralLawsonSecurityException
  {
    // Every text reply reports status 0, even when TEXT holds an error response from
    // processVerify.
    setStatusMsg("NO ERRORS ENCOUNTERED");
    setStatus(0);
    StringBuffer msg = new StringBuffer();
    appendStdReply(msg, getReqTypeStr());
    // The text is appended unescaped and closed by a NUL character; getBytes uses the platform
    // default charset.
    msg.append("TEXT=" + text + "\0");
    writeReply(msg.toString().getBytes());
    return 0;
  }

  @Override
  protected void readEvent(StringTokenizer strTokenizer)
          throws GeneralLawsonSecurityException
  {
    String[] msgAttr = null;

    readStdHeader(strTokenizer);

    // Other request types read only the header and leave the three fields null; process then
    // answers them through its error branch.
    if (getReqType() != REQUEST_TYPE_EXPRBUILDERVERIFY && getReqType() != REQUEST_TYPE_OBJLST)
      return;
    msgAttr = getNextMsgAttribute(strTokenizer, "OBJTYPE", true);
    _objType = msgAttr[1];
    msgAttr = getNextMsgAttribute(strTokenizer, "OBJNAME", true);
    _objName = msgAttr[1];
    if (getReqType() == REQUEST_TYPE_EXPRBUILDERVERIFY) {
      msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);
      _text = msgAttr[1];
    } else if (getReqType() == REQUEST_TYPE_OBJLST) {
      // XMLTEXT is optional: with false the call may return null, and _text is then null.
      msgAttr = getNextMsgAttribute(strTokenizer, "XMLTEXT", false);
      _text = (msgAttr == null) ? null : msgAttr[1];
    }
  }
}
