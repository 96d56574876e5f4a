/*
 * Applies one rule, given as XML, to several securable objects of a security class in a single
 * request. readEvent reads the user, role, security class, parallel attribute and type lists,
 * value type and rule text, plus expiry, modification type and mismatch for the access-list types.
 * processRule checks access, converts the rule once to JavaScript and dependency fields, then adds
 * or modifies it for each object, inside a transaction when the data source is LADB. It replies
 * with the collected rule references.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.RulesEngine.ScriptUtil;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.Constants;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.Profile;
import com.lorrovia.lawsec.author.mgr.Rule;
import com.lorrovia.lawsec.author.mgr.SecurityClassMgr;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.util.DataSourceType;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.events.ServerEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * Handles the security class rule events sent by ClientSecClassEvent: ADDATTR and MODATTR
 * (an access-list rule), ADDCONDRULE and MODCONDRULE (a conditional rule given as XML), each
 * for the securable objects of ATTRLIST/ATTRTYPELIST in the security class SECCLASS of the
 * event's profile.
 */
public class ServerSecClassEvent
      extends BaseSecClassEvent
      implements ServerEvent
{
  private String _valueName = null;
  private String _expireCrit = null;
  private String _dMess = null;

  public ServerSecClassEvent()
  {
    super();
  }

  @Override
  public int init(byte[] eventMsgBytes)
          throws GeneralLawsonSecurityException
  {
    initBaseEvent(eventMsgBytes);
    initializeForADMSecurableEvaluations();
    return 2;
  }

  @Override
  public void cleanup() {
    //--Return borrowed Runtime if necessary
    if(_runtime != null && _runtime.isBorrowed()){
      // The runtime is returned only if it was borrowed, and the field is cleared afterwards, so a
      // second cleanup call does nothing.
      LawsonSecurity.returnRuntime(_runtime);
    }
    _runtime = null;
  }

  @Override
  public int process(SecurityContext ctx)
          throws GeneralLawsonSecurityException {
    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
    int retVal = 0;
    setStatus(0);
    try {
      trace("Got Request Type " + getReqTypeStr());
      if (getReqType() == REQUEST_TYPE_ADDATTR || getReqType() == REQUEST_TYPE_ADDCONDRULE) {
        retVal = processRule(false);
      } else if (getReqType() == REQUEST_TYPE_MODATTR || getReqType() == REQUEST_TYPE_MODCONDRULE) {
        retVal = processRule(true);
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
        LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerSecClassEvent",
                getReqTypeStr(), eventParms, null, e);
      }
      // A _dMess set by processRule before it rethrows wins over the raw exception message, so the
      // reply says which operation, add or modify, failed.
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
   * Adds (fModify false) or modifies the rule of each object of the event in the security
   * class. The reply TEXT holds the rule reference of each object, comma separated.
   */
  private int processRule(boolean fModify) throws Exception
  {
    Profile profile = getEventProfile();
    // The access action is "ModAttr" or "AddAttr" on the SECCLASS object named by the event.
    // Without access the reply carries status 4, but the method still returns 0, unlike the error
    // paths that return 3.
    if (!isAccessible("SECCLASS", getName(), profile.getId(), fModify ? "ModAttr" : "AddAttr"))
    {
      setStatusMsg("NO_ACCESS");
      setStatus(4);
      writeReply();
      return 0;
    }
    // A non-empty USER or ROLE rejects the request with status 1; null and empty values are both
    // accepted.
    if ((getUser() != null && getUser().length() > 0) || (getRole() != null && getRole().length() > 0))
    {
      // user and role overrides are kept by other requests
      setStatusMsg("Error processing source: USER and ROLE must be empty for " + getReqTypeStr());
      setStatus(1);
      writeReply();
      return 3;
    }

    // the JavaScript text and the dependencies of the rule, from its XML
    Rule rule = new Rule(null, null, _valueName, _curValueType, null, _curAttrXmlText,
            null, null, null, null, null, _expireCrit, null, 1, null);
    // The rule is converted once, and the same JavaScript text and dependency fields below are
    // stored for every object in the lists.
    String jsText = rule.convertRuleFromXMLToJS(_curAttrXmlText, _curValueType);
    HashMap ctntHints = new HashMap();
    HashSet objHints = new HashSet();
    HashMap ofuncHints = new HashMap();
    HashSet gfuncHints = new HashSet();
    HashSet accList = new HashSet();
    // extractHintsFromRule fills the five empty collections from the rule's DOM. They are handed
    // to setHints and then each is flattened into a string field by the Rule converters.
    ScriptUtil.extractHintsFromRule(rule.getDOMRule(), ctntHints, objHints, ofuncHints, gfuncHints, accList);
    setHints(ctntHints, objHints, ofuncHints, gfuncHints, accList);
    String objDepend = Rule.convertObjDependToDBField(objHints);
    String ctntDepend = Rule.convertCtntDependToDBField(ctntHints);
    String gFuncDepend = Rule.convertGFuncDependToDBField(gfuncHints);
    String oFuncDepend = Rule.convertOFuncDependToDBField(ofuncHints);
    String predictActions = Rule.convertAccListToDBField(accList);

    SecurityClassMgr secClassMgr = MgrFactory.getSecurityClassMgr(LawsonSecurity.getConfig());
    boolean transactionIsLocal = false;
    DataConnection dbCon = null;
    // A transaction is opened only for the LADB data source. For other sources dbCon stays null
    // and transactionIsLocal stays false, so no commit or rollback is attempted.
    if (LawsonSecurity.getConfig().getDataSourceType().equals(DataSourceType.LADB))
    {
      dbCon = (DataConnection) super._context.getSecurityConnection();
      // The result of beginTransaction decides whether this method commits or rolls back below; it
      // does so only when the result is true.
      transactionIsLocal = dbCon.beginTransaction();
    }
    StringBuffer refs = new StringBuffer();
    try
    {
      String[] attrs = getAttrList();
      String[] types = getAttrTypeList();
      String[] objNames = getObjNameList();
      for (int i = 0; i < attrs.length; i++)
      {
        String attrName = getSafeName(attrs[i], types[i]);
        String ref;
        // For a modify, the flag passed is true only when MODTYPE equals "ALL" exactly, with
        // letter case significant.
        if (fModify)
          ref = secClassMgr.modifyRule(getName(), attrName, null, objNames[i], types[i], attrName,
                  _valueName, _curValueType, jsText, _curAttrXmlText, objDepend, ctntDepend, gFuncDepend,
                  oFuncDepend, predictActions, _expireCrit, null, null, profile,
                  "ALL".equals(getModType()), super._context);
        else
          ref = secClassMgr.addRule(null, getName(), attrName, objNames[i], types[i], attrName,
                  _valueName, _curValueType, jsText, _curAttrXmlText, objDepend, ctntDepend, gFuncDepend,
                  oFuncDepend, predictActions, _expireCrit, null, null, profile, super._context);
        // A comma goes before every reference but the first, so two objects with references r1 and
        // r2 give "r1,r2".
        refs.append(i == 0 ? "" : ",").append(ref);
      }
      // The commit comes after the whole loop. With a local transaction, a LocalizedException on
      // the second object also rolls back the rule already written for the first.
      if (transactionIsLocal) {
        dbCon.commitTransaction();
      }
    }
    catch (LocalizedException e)
    {
      if (transactionIsLocal) {
        dbCon.rollbackTransaction();
      }
      _dMess = "Error: Cannot " + (fModify ? "modify" : "add") + " rule. Original Exception: "
              + e.getLocalizedMessage();
      throw e;
    }

    setStatusMsg("NO ERRORS ENCOUNTERED");
    setStatus(0);
    StringBuffer msg = new StringBuffer();
    appendStdReply(msg, getReqTypeStr());
    msg.append("TEXT=" + refs + "\0");
    writeReply(msg.toString().getBytes());
    return 0;
  }

  @Override
  protected void readEvent(StringTokenizer strTokenizer)
          throws GeneralLawsonSecurityException
  {
    String[] msgAttr = null;

    readStdHeader(strTokenizer);

    // Only the four rule types read attributes beyond the header. Any other type leaves the fields
    // untouched and is rejected later by process.
    switch (getReqType()) {
      case REQUEST_TYPE_ADDATTR:
      case REQUEST_TYPE_MODATTR:
      case REQUEST_TYPE_ADDCONDRULE:
      case REQUEST_TYPE_MODCONDRULE:
      {
        // Attributes are consumed from the tokenizer in sequence, so they must arrive in exactly
        // this order.
        msgAttr = getNextMsgAttribute(strTokenizer, "USER", true);
        setUser(msgAttr[1]);
        msgAttr = getNextMsgAttribute(strTokenizer, "ROLE", true);
        setRole(msgAttr[1]);
        msgAttr = getNextMsgAttribute(strTokenizer, "SECCLASS", true);
        setName(msgAttr[1]);
        msgAttr = getNextMsgAttribute(strTokenizer, "ATTRLIST", true);
        // String.split drops trailing empty entries, so "A,B," yields two names, while "A,,B"
        // yields three with an empty middle one.
        setAttrList(msgAttr[1].split(","));
        msgAttr = getNextMsgAttribute(strTokenizer, "ATTRTYPELIST", true);
        setAttrTypeList(msgAttr[1].split(","));
        // The lists must pair up by index. "A,B" with types "T" is two against one, and it throws
        // before any rule is touched.
        if (getAttrTypeList().length != getAttrList().length) {
          throw new LawsonEventException(LawsonEventException.GOTEMPTYLISTMBR,
                  new String[] { "(AttrTypeList)", msgAttr[1] });
        }
        msgAttr = getNextMsgAttribute(strTokenizer, "VALUETYPE", true);
        // VALUETYPE is kept both as its raw text, which is later passed to Rule and the manager,
        // and as the code from Constants.getValTypeFromStr.
        _valueName = msgAttr[1];
        setValueType(Constants.getValTypeFromStr(msgAttr[1]));
        msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);
        setAttrXmlText(msgAttr[1]);
        // Only the access-list types carry EXPIRECRIT, MODTYPE and MISMATCH; for the
        // conditional-rule types, _expireCrit stays null.
        if (getReqType() == REQUEST_TYPE_ADDATTR || getReqType() == REQUEST_TYPE_MODATTR) {
          msgAttr = getNextMsgAttribute(strTokenizer, "EXPIRECRIT", true);
          _expireCrit = msgAttr[1];
          msgAttr = getNextMsgAttribute(strTokenizer, "MODTYPE", true);
          setModType(msgAttr[1]);
          msgAttr = getNextMsgAttribute(strTokenizer, "MISMATCH", true);
          setCopyPasteMismatch(msgAttr[1]);
        }
        break;
      }
      default:
        break;
    }
  }
}
