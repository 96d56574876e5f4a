/*
 * Serves element group requests from a security client. init parses the message through the base
 * event, and process then dispatches on the request type to an add, modify, delete, list or get
 * handler. Each handler writes its own reply on success; when an exception escapes, process logs
 * it and writes an error reply. Add, modify and delete first check the profile's access to the
 * named group and, for an LADB data source, wrap the manager call in a transaction. List and get
 * build a DOM document whose XML text is the reply body, and carry error detail up to process in
 * _dMess.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.desc.ElmGrpObjectDescriptor;
import com.lorrovia.lawsec.author.mgr.ElmGrp;
import com.lorrovia.lawsec.author.mgr.ElmGrpMgr;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.Profile;
import com.lorrovia.lawsec.author.mgr.ProfileRole;
import com.lorrovia.lawsec.author.mgr.ProfileRoleMgr;
import com.lorrovia.lawsec.author.mgr.SecurityClass;
import com.lorrovia.lawsec.author.mgr.SecurityClassMgr;
import com.lorrovia.lawsec.author.mgr.SecurityClassModel;
import com.lorrovia.lawsec.author.mgr.UserMgr;
import com.lorrovia.lawsec.author.mgr.UserSecurity;
import com.lorrovia.lawsec.author.mgr.UserSecurityMgr;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.util.DataSourceType;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.events.ServerEvent;

import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Handles the element group events: add, modify, delete, list and get.
 * The list and get replies are returned as XML strings.
 */
public class ServerElementEvent
      extends BaseElementEvent
      implements ServerEvent
{

  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/ServerElementEvent.java,v 1.13.6.1.2.2 2008/10/29 22:08:30 devuser Exp $";

  String _createdOn = null;

  /**
   * Values of eventFor, telling how the security class of the event is looked up:
   * through the user (SECURITY_USER), through a role (GLOBAL_RULE) or directly
   * (GLOBAL_SECCLASS).
   */
  public static final int SECURITY_USER = 1;
  public static final int GLOBAL_RULE = 2;
  public static final int GLOBAL_SECCLASS = 3;

  /**
   * Detail text for the error reply. The handler step that fails sets it, and process falls back
   * to the raw exception message only when it is still null or empty, so the more specific text
   * wins.
   */
  private String _dMess = null;

  public ServerElementEvent()
  {
    super();
  }

  @Override
  public int init(byte[] eventMsgBytes)
          throws GeneralLawsonSecurityException
  {

    // 2 is returned whatever the message holds; parse failures surface only as exceptions from the
    // two calls below.
    int retVal = 2;

    initBaseEvent(eventMsgBytes);
    initializeForADMSecurableEvaluations();

    return retVal;
  }

    @Override
    public void cleanup() {
        //--Return borrowed Runtime if necessary
        if(_runtime != null && _runtime.isBorrowed()){
            LawsonSecurity.returnRuntime(_runtime);
        }
        _runtime = null;
    }

    @Override
    public int process(SecurityContext ctx)
            throws GeneralLawsonSecurityException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;
        // Status starts at 0 and is overwritten by whichever handler runs.
        setStatus(0);
        try {
            trace("Got Request Type " + getReqTypeStr());
            if (getReqType() == REQUEST_TYPE_ADDELMGRP) {
                retVal = ProcessAddElmGrpEvent();
            } else if (getReqType() == REQUEST_TYPE_MODELMGRP) {
                retVal = ProcessModElmGrpEvent();
            } else if (getReqType() == REQUEST_TYPE_DELELMGRP) {
                retVal = ProcessDeleteElmGrpEvent();
            } else if (getReqType() == REQUEST_TYPE_ELMGRPLST) {
                retVal = ProcessElmGrpList();
            } else if (getReqType() == REQUEST_TYPE_GETELMGRP) {
                retVal = ProcessGetElmGrp();

            } else {
                // Unknown request types get status 1 and a return of 3, and no reply is written on
                // this path.
                trace("Error processing source");
                setStatus(1);
                setStatusMsg("Error processing source.");
                retVal = 3;
            }

            return retVal;
        } catch (Exception e) {
            // Any exception from a handler, including a failed writeReply, ends up here: it is
            // logged at SEVERE, turned into a status 1 reply carrying _dMess, and the method
            // returns 3 instead of rethrowing.
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                String[] eventParms = {_exceptionEventParms};
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerElementEvent",
                        getReqTypeStr(), eventParms, null, e);
            }
            if (_dMess == null || _dMess.length() == 0) {
                String msg = e.getMessage();
                if (msg != null) _dMess = new String(msg);
                else _dMess = "";
            }
            setStatusMsg("Lawson Security Error: Please check log files for details\n" + _dMess);
            setStatus(1);
            retVal = 3;
            // If this writeReply throws as well, that exception leaves process.
            writeReply();
            return retVal;
        }
    }

  /**
   * Adds the requested group with its description and _elementNames after checking add ("A")
   * access for the event profile. Denied access is not an error: the reply carries status 4 and
   * NO_ACCESS, and the method returns 0. Failures set status 3 and _dMess, then rethrow so that
   * process builds the reply.
   */
  private int ProcessAddElmGrpEvent()
          throws GeneralLawsonSecurityException
  {
    int retVal = 0;

    if (!isAccessible("ELMGRP",getElmGrpName(), getSecProfile().getId(), "A"))
    {
      setStatusMsg("NO_ACCESS");
      setStatus(4);
    }
    else
    {
      ElmGrpMgr elmGrpMgr = MgrFactory.getElmGrpMgr(LawsonSecurity.getConfig());
      boolean transactionIsLocal = false;
      DataConnection dbCon = null;
      try {
        // Only an LADB data source gets an explicit transaction; for other types dbCon stays null,
        // and the manager call runs with no commit or rollback here.
        if (LawsonSecurity.getConfig().getDataSourceType().equals(DataSourceType.LADB))
        {
          dbCon = (DataConnection) super._context.getSecurityConnection();
          // beginTransaction reports whether this call opened a transaction, and this method
          // commits or rolls back only when it reports true.
          transactionIsLocal = dbCon.beginTransaction();
        }
      } catch (LocalizedException e) {
        setStatus(3);
        _dMess = new String("Error: Cannot get Secure connection. Original Exception: "
                                          + e.getLocalizedMessage());
        throw e;
      }
      try
      {
        elmGrpMgr.addElmGrp(getElmGrpName(), getElmGrpDesc(), _elementNames, super._context);
        if (transactionIsLocal) {
          dbCon.commitTransaction();
        }
      }
      catch (LocalizedException e)
      {
        setStatus(3);
        if (transactionIsLocal) {
          // The rollback comes before the rethrow so that the transaction this method opened is
          // not left pending.
          dbCon.rollbackTransaction();
        }
        _dMess = new String("Error: Cannot add elmgrp. Original Exception: "
                                          + e.getLocalizedMessage());
        throw e;
      }
      setStatusMsg("NO ERRORS ENCOUNTERED");
      setStatus(0);
    }

    try {
      // The reply goes out on both the granted and the denied path; a write failure is rethrown
      // with its own _dMess.
      writeReply();
    }
    catch (GeneralLawsonSecurityException e) {
      _dMess = new String("Error: Cannot write reply. Original Exception: "
                                           + e.getLocalizedMessage());
      throw e;
    }

    return retVal;

  }

  /**
   * Follows the add handler's flow, but checks delete ("D") access and passes only the group name
   * to deleteElmGrp.
   */
  private int ProcessDeleteElmGrpEvent()
          throws GeneralLawsonSecurityException
  {
    int retVal = 0;

    if (!isAccessible("ELMGRP",getElmGrpName(), getSecProfile().getId(), "D"))
    {
      setStatusMsg("NO_ACCESS");
      setStatus(4);
    }
    else
    {
      PersistenceContext context = super._context;
      boolean transactionIsLocal = false;
      DataConnection dbCon = null;
      try {
        if (LawsonSecurity.getConfig().getDataSourceType().equals(DataSourceType.LADB))
        {
          dbCon = (DataConnection) super._context.getSecurityConnection();
          transactionIsLocal = dbCon.beginTransaction();
        }
      } catch (LocalizedException e) {
        setStatus(3);
        _dMess = new String("Error: Cannot get Secure connection. Original Exception: "
                                          + e.getLocalizedMessage());
        throw e;
      }
      try
      {
        MgrFactory.getElmGrpMgr(LawsonSecurity.getConfig()).deleteElmGrp(getElmGrpName(), context);
        if (transactionIsLocal) {
          dbCon.commitTransaction();
        }
      }
      catch (LocalizedException e)
      {
        setStatus(3);
        if (transactionIsLocal) {
          dbCon.rollbackTransaction();
        }
        _dMess = new String("Error: Cannot delete elmgrp. Original Exception: "
                                          + e.getLocalizedMessage());
        throw e;
      }
      setStatusMsg("NO ERRORS ENCOUNTERED");
      setStatus(0);
    }

    try {
      writeReply();
    } catch (GeneralLawsonSecurityException e) {
      _dMess = new String("Error: Cannot write reply. Original Exception: "
                                           + e.getLocalizedMessage());
      throw e;
    }

    return retVal;

  }

  /**
   * Follows the add handler's flow, but checks modify ("M") access and passes the new description
   * and element list for the existing name to modifyElmGrp.
   */
  private int ProcessModElmGrpEvent()
          throws GeneralLawsonSecurityException
  {
    int retVal = 0;

    if (!isAccessible("ELMGRP",getElmGrpName(), getSecProfile().getId(), "M"))
    {
      setStatusMsg("NO_ACCESS");
      setStatus(4);
    }
    else
    {
      PersistenceContext context = super._context;
      boolean transactionIsLocal = false;
      DataConnection dbCon = null;
      try {
        if (LawsonSecurity.getConfig().getDataSourceType().equals(DataSourceType.LADB))
        {
          dbCon = (DataConnection) super._context.getSecurityConnection();
          transactionIsLocal = dbCon.beginTransaction();
        }
      } catch (LocalizedException e) {
        setStatus(3);
        _dMess = new String("Error: Cannot get secure connection. Original Exception: "
                                          + e.getLocalizedMessage());
        throw e;
      }
      try
      {
        MgrFactory.getElmGrpMgr(LawsonSecurity.getConfig()).modifyElmGrp(getElmGrpName(), getElmGrpDesc(), _elementNames, context);
        if (transactionIsLocal) {
          dbCon.commitTransaction();
        }
      }
      catch (LocalizedException e)
      {
        setStatus(3);
        if (transactionIsLocal) {
          dbCon.rollbackTransaction();
        }
        _dMess = new String("Error: Cannot modify elmgrp. Original Exception: "
                                          + e.getLocalizedMessage());
        throw e;
      }
      setStatusMsg("NO ERRORS ENCOUNTERED");
      setStatus(0);
    }

    try {
      writeReply();
    } catch (GeneralLawsonSecurityException e) {
      _dMess = new String("Error: Cannot write reply. Original Exception: "
                                           + e.getLocalizedMessage());
      throw e;
    }

    return retVal;

  }

  /**
   * Replies with an ElmGrpList document of the groups the manager returns for the profile,
   * skipping any the profile may not inquire ("I") on. Status stays 0 because the loop only
   * filters. Failures to resolve the class or to look up a status rethrow with _dMess set.
   * Example: two visible groups, one holding members X and Y, give two elmgrp children, and the
   * first of them has two element children.
   */
  private int ProcessElmGrpList()
          throws GeneralLawsonSecurityException
  {
    int retVal = 0;
    setStatusMsg("NO ERRORS ENCOUNTERED");
    setStatus(0);
    String status = null;
    String text = null;

    SecurityClass curClassObj = null;

    Collection allGroups = null;

    try {
      // curClassObj is null when the request names no class; in that case the acl block and the
      // status attributes are omitted.
      curClassObj = getClassObjForEvent();
      allGroups = MgrFactory.getElmGrpMgr(LawsonSecurity.getConfig()).getAllElmGrps(getSecProfile().getId(), super._context);
    }
    catch (LocalizedException e) {
      _dMess = new String("Error: Cannot get Class Object. Original Exception: "
                                        + e.getLocalizedMessage());
      throw e;
    }
    Document document = DomFactory.newDocument();
    Element elmGrpList = document.createElement("ElmGrpList");
    Element elmGroup = null;
    Element element = null;
    String[] elementNames = null;

    if (curClassObj != null) {
      Element acl = document.createElement("acl");

      // The acl block copies each action pair from the descriptor table, with the name as nm and
      // the code as value, leaving out entries whose code is A.
      for (int i = 0; i < ElmGrpObjectDescriptor._admActList.length; i++)
      {
        if (!ElmGrpObjectDescriptor._admActList[i][1].equals("A"))
        {
          Element attr = document.createElement("attr");
          attr.setAttribute("nm", ElmGrpObjectDescriptor._admActList[i][0]);
          attr.setAttribute("value", ElmGrpObjectDescriptor._admActList[i][1]);
          acl.appendChild(attr);
        }
      }
      elmGrpList.appendChild(acl);
    }

    try {
      Iterator iter = allGroups.iterator();
      while (iter.hasNext()) {
        ElmGrp elmGrpObj = (ElmGrp) iter.next();

        // Groups without inquire access are dropped silently rather than reported as NO_ACCESS.
        if (!isAccessible("ELMGRP",elmGrpObj.getElmGrpName(), getSecProfile().getId(), "I"))
        {
          continue;
        }
        elmGroup = document.createElement("elmgrp");
        elmGroup.setAttribute("nm", elmGrpObj.getElmGrpName());
        elmGroup.setAttribute("elegrpdesc", elmGrpObj.getElmGrpDesc());
        elementNames = elmGrpObj.getElmGrpElements();
        // A null element list gives an elmgrp with no element children.
        if (elementNames != null)
        {
          for (int i = 0; i < elementNames.length; i++)
          {
            element = document.createElement("element");
            element.setAttribute("nm", elementNames[i]);
            elmGroup.appendChild(element);
          }
        }

        if (curClassObj != null) {
          // The status is evaluated against the resolved class for the name getSafeName builds
          // from the group name and "ELG"; a null result leaves the attribute off.
          if ((status = LawsonSecurity.getStatus(getSafeName(elmGrpObj.getElmGrpName(), "ELG"), curClassObj, super._context)) != null){
            elmGroup.setAttribute("status", status);
          }
        }
        elmGrpList.appendChild(elmGroup);
      }
      document.appendChild(elmGrpList);
      text = Util.toXMLString(document, null);
    }
    catch (LocalizedException e) {
      _dMess = new String("Error: Cannot get Security Status. Original Exception: "
                                        + e.getLocalizedMessage());
      throw e;
    }

    try {
      // The XML text is sent as the reply body under the request type string.
      writeReply(getReqTypeStr(), text);
    }
    catch (GeneralLawsonSecurityException e) {
      _dMess = new String("Error: Cannot write reply. Original Exception: "
                                          + e.getLocalizedMessage());
      throw e;
    }

    return retVal;
  }

  /**
   * Replies with one elmgrp document for the requested name. Unlike the list handler, a failed
   * lookup is answered here with status 3 and the message, and the method returns 0 without
   * rethrowing. The attribute names are name and desc, not the nm and elegrpdesc the list reply
   * uses.
   */
  private int ProcessGetElmGrp()
          throws GeneralLawsonSecurityException
  {
    int retVal = 0;
    setStatusMsg("NO ERRORS ENCOUNTERED");
    setStatus(0);

    String status = null;
    String text = null;

    SecurityClass curClassObj = null;
    ElmGrp elmGrp = null;

    try {
      // The class is fetched directly by name here, whatever eventFor holds, and only when a class
      // name is present.
      if (getSecClassName() != null)
      {
        curClassObj = MgrFactory.getSecurityClassMgr(LawsonSecurity.getConfig()).getSecurityClass(getSecClassName(), getSecProfile(), super._context);
      }
      elmGrp = MgrFactory.getElmGrpMgr(LawsonSecurity.getConfig()).getElmGrp(getElmGrpName(), super._context);
    }
    catch (LocalizedException e) {
      _dMess = new String("Error: Cannot get Element Group" + e.getLocalizedMessage());
      setStatusMsg(_dMess);
      setStatus(3);
      writeReply();
      return retVal;
    }

    Document document = DomFactory.newDocument();

    Element elmGrpDoc = document.createElement("elmgrp");
    Element elmGroup = null;
    Element element = null;
    String[] elementNames = null;

    // The name attribute comes from the request rather than the loaded group, so it is present
    // even on a NO_ACCESS reply.
    elmGrpDoc.setAttribute("name", getElmGrpName());

    if (curClassObj != null) {
      Element acl = document.createElement("acl");

      for (int i = 0; i < ElmGrpObjectDescriptor._admActList.length; i++)
      {
        if (!ElmGrpObjectDescriptor._admActList[i][1].equals("A"))
        {
          Element attr = document.createElement("attr");
          attr.setAttribute("nm", ElmGrpObjectDescriptor._admActList[i][0]);
          attr.setAttribute("value", ElmGrpObjectDescriptor._admActList[i][1]);
          acl.appendChild(attr);
        }
      }
      elmGrpDoc.appendChild(acl);
    }

    if ( (getInternalReqType() != null) || (isAccessible("ELMGRP",elmGrp.getElmGrpName(), getSecProfile().getId(), "I")) )
    {
      String desc = elmGrp.getElmGrpDesc();
      // A description that is null, empty or a single space is left off.
      if(desc != null && !desc.equals("") && !desc.equals(" ")) {
        elmGrpDoc.setAttribute("desc", elmGrp.getElmGrpDesc());
      }

      elementNames = elmGrp.getElmGrpElements();
      for (int i = 0; i < elementNames.length; i++)
      {
        element = document.createElement("element");
        element.setAttribute("name", elementNames[i]);
        elmGrpDoc.appendChild(element);
      }
      try {
        if (curClassObj != null) {
          if ((status = LawsonSecurity.getStatus(getSafeName(elmGrp.getElmGrpName(), "ELG"), curClassObj, super._context)) != null) {
            elmGrpDoc.setAttribute("status", status);
          }
        }
      }
      catch (LocalizedException e) {
        _dMess = new String("Error: Cannot get Security Status. Original Exception: "
                                          + e.getLocalizedMessage());
        throw e;
      }
    }
      //Must have only failed inquire access.
    else
    {
      // The reply still carries the name and any acl block, but no description, elements or
      // status.
      setStatusMsg("NO_ACCESS");
      setStatus(4);
    }

    document.appendChild(elmGrpDoc);

    try {
      text = Util.toXMLString(document, null);
    }
    catch (LocalizedException e) {
      _dMess = new String("Error: Cannot create XML String. Original Exception: "
                                        + e.getLocalizedMessage());
      throw e;
    }

    try {
      writeReply(getReqTypeStr(), text);
    }
    catch (GeneralLawsonSecurityException e) {
      _dMess = new String("Error: Cannot write reply. Original Exception: "
                                          + e.getLocalizedMessage());
      throw e;
    }

    return retVal;
  }

  @Override
  protected void readEvent(StringTokenizer strTokenizer)
          throws GeneralLawsonSecurityException
  {
    String[] msgAttr = null;

    // The header is read first because the request type it sets decides which body reader consumes
    // the remaining tokens.
    readStdHeader(strTokenizer);

    try {
      switch (getReqType()) {

          case REQUEST_TYPE_ADDELMGRP:
          {
              readAddElmGrp(strTokenizer);
              break;
          }
          case REQUEST_TYPE_MODELMGRP:
          {
              readModElmGrp(strTokenizer);
              break;
          }
          case REQUEST_TYPE_DELELMGRP:
          {
              readDelElmGrp(strTokenizer);
              break;
          }
          case REQUEST_TYPE_ELMGRPLST:
          {
              readEventWithAll(strTokenizer);
              break;
          }
          case REQUEST_TYPE_GETELMGRP:
          {
              readElmGrpInfo(strTokenizer);
              break;
          }
          default:
          {
              // Unknown types read no body; process rejects them afterwards.
              break;
          }
      }
      return;
    }
    catch (LocalizedException e) {
      _dMess = new String("Error: Cannot Read Event. Original Exception: "
                                        + e.getLocalizedMessage());
      throw e;
    }
  }

  /**
   * This getter and the two below read straight through the profile that getSecProfile returns.
   */
  public final String getSecProdLine() {
    String secProdLine = null;

    secProdLine = getSecProfile().getSecProdName();

    return secProdLine;
  }

  public final String getDefProdLine() {
    String defProdLine = null;

    defProdLine = getSecProfile().getDefProdName();

    return defProdLine;
  }

  public final String getRDProdLine() {
    String rdProdLine = null;

    rdProdLine = getSecProfile().getRdProdName();

    return rdProdLine;
  }

  /**
   * Returns getEventProfile, the profile used for the access checks and manager calls in this
   * class.
   */
  public final Profile getSecProfile() {
    Profile prof = null;

    prof = getEventProfile();

    return prof;
  }

  /**
   * Resolves the requested security class according to eventFor. Returns null when the name is
   * missing or blank after trimming, or when no match is found. Example: with SECURITY_USER, class
   * C and role R, it maps the user to a web id, loads that user's security for the profile, and
   * takes the first of the user's classes named C whose shell role name is null or R.
   */
  private SecurityClass getClassObjForEvent()
          throws LocalizedException
  {
    // If no security class name is specified, just return null
    if (getSecClassName() == null || getSecClassName().trim().equals(""))
    {
      return null;
    }

    SecurityClassModel curClassObj = null;
    ProfileRole profRoleObj = null;

    SecurityClassMgr secClassMgr = MgrFactory.getSecurityClassMgr(LawsonSecurity.getConfig());
    PersistenceContext context = super._context;

    UserSecurity tmpUser = null;

    switch (eventFor)
    {
        case SECURITY_USER:
        {
            UserSecurityMgr userSecMgr = MgrFactory.getUserSecurityMgr(LawsonSecurity.getConfig());
            UserMgr usrMgr = MgrFactory.getUserMgr(LawsonSecurity.getConfig());

            String webId = usrMgr.getWebIdForUser(getUserName(), context);

            tmpUser = userSecMgr.getUserSecurityForProfile(webId, getSecProfile().getId(), context);

            //Need to check that the role name is valid also
            SecurityClass[] tmpSecClasses = tmpUser.getAllSecurityClasses(context);
            for(int i=0;i<tmpSecClasses.length;i++){
                if(tmpSecClasses[i].getName().equals(getSecClassName())){
                    //A null role name matches any role
                    String userRoleName = ((SecurityClassModel)tmpSecClasses[i]).getRoleNameForUserShell();
                    if(userRoleName == null || userRoleName.equals(getRoleName())){
                        curClassObj = (SecurityClassModel)tmpSecClasses[i];
                        break;
                    }
                }
            }

            break;
        }

        case GLOBAL_RULE:
        {
            ProfileRoleMgr profRoleMgr = MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig());

            profRoleObj = profRoleMgr.getProfileRole(getRoleName(), getSecProfile(), context);

            if (profRoleObj == null) {

              // A missing role raises an exception rather than returning null.
              throw new LawsonSecurityException(LawsonSecurityException.ROLE_NOT_FOUND, new String[]{"(" + getRoleName() + ")"});
            }

            curClassObj = (SecurityClassModel) profRoleObj.getSecClass(getSecClassName(), getSecProfile(), context);

            break;
        }

        case GLOBAL_SECCLASS:
        {
            curClassObj = (SecurityClassModel) secClassMgr.getSecurityClass(getSecClassName(), getSecProfile(), context);

            break;
        }

      // Any other eventFor value leaves curClassObj null, as if no class had been named.
      default:
      {
      }
    }

    return curClassObj;
  }

}
