/*
 * Handles role-administration security events on the server: it reads a role request, checks the
 * caller's access, queries or changes which security classes belong to a role in the event's
 * profile, and writes a reply. readEvent and its helpers store the request fields (user, role
 * name, attribute name, RDID, security class); process then sends the event to one handler per
 * request type, and that handler reads those fields. Every handler writes its own reply. A handler
 * that fails stores detail text in _dMess and rethrows, and process turns that into an error
 * reply. Handlers that change data open a transaction only when the configured data source is
 * LADB.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.desc.RoleObjectDescriptor;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.Profile;
import com.lorrovia.lawsec.author.mgr.ProfileRole;
import com.lorrovia.lawsec.author.mgr.ProfileRoleMgr;
import com.lorrovia.lawsec.author.mgr.ProfileRoleModel;
import com.lorrovia.lawsec.author.mgr.Role;
import com.lorrovia.lawsec.author.mgr.RoleMgr;
import com.lorrovia.lawsec.author.mgr.SecurityClass;
import com.lorrovia.lawsec.author.mgr.SecurityClassMgr;
import com.lorrovia.lawsec.author.mgr.SecurityClassModel;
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ServerRoleEvent extends BaseRoleEvent implements ServerEvent {
    
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/ServerRoleEvent.java,v 1.13.6.1.2.2 2008/10/29 22:08:31 devuser Exp $";
    
    /**
     * Initializes the event from the raw message bytes.
     * @param eventMsgBytes Raw Bytes of Input Msg in the Security transportFormat
     * @return Security event type (eg: 2 for SyncRequest)
     */
    public int init(byte[] eventMsgBytes) throws GeneralLawsonSecurityException {
        
        // The event type returned here is fixed; nothing in the message bytes changes it.
        int retVal = 2;
        
        // The base event is built from the raw bytes first, so the setup call below runs on an
        // already parsed event.
        initBaseEvent(eventMsgBytes);
        
        // This prepares the evaluations that the handlers' isAccessible checks use later, during
        // process.
        initializeForADMSecurableEvaluations();
        
        return retVal;
    }
    
    /**
     * Returns the borrowed runtime, if any.
     */
    public void cleanup() {
        // Only a runtime marked as borrowed is handed back. The field is cleared in every case, so
        // a second cleanup call does nothing.
        if (_runtime != null && _runtime.isBorrowed())
            LawsonSecurity.returnRuntime(_runtime);
        _runtime = null;
    }
    
    
    /**
     * Dispatches the event to the handler for its request type.
     * @return int
     * @throws GeneralLawsonSecurityException for an unknown request type
     */
    public int process(SecurityContext ctx) throws GeneralLawsonSecurityException {
        // The logger is used only in the catch block below, to log failures of any handler.
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;
        
        try {
            trace("Got Request Type " + getReqTypeStr());
            
            // Each handler builds and writes its own reply and returns 0. The switch only picks
            // the handler and passes its return value through.
            switch  (getReqType()) {
                case REQUEST_TYPE_ROLEDTL:
                    retVal = processRoleDtlEvent();
                    break;
                case REQUEST_TYPE_ADDURATTR:
                    retVal = processAddAttrEvent();
                    break;
                case REQUEST_TYPE_DELROLATTR:
                    retVal = processDelAttrEvent();
                    break;
                case REQUEST_TYPE_ROLELST:
                    retVal = processRoleLstEvent();
                    break;
                case REQUEST_TYPE_ADDSECCLSTOROLE:
                    retVal = processAddSecclsToRole();
                    break;
                case REQUEST_TYPE_ADDROLETOSECCLS:
                    retVal = processAddRoleToSeccls();
                    break;
                case REQUEST_TYPE_DELSECCLSFROMROLE:
                    retVal = processDelSecclsFromRole();
                    break;
                case REQUEST_TYPE_DELROLEFROMSECCLS:
                    retVal = processDelRoleFromSeccls();
                    break;
                default:
                    // An unknown request type is raised inside the try, so the catch below still
                    // sends the client an error reply rather than letting the exception escape.
                    throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE,
                            new String [] { new String(getReqType() + "") });
            }
            
        } catch (Exception e) {
            // The inherited _exceptionEventParms is passed as the log parameter along with the
            // request type string and the exception.
            if (LSLogger.isLoggable(myLogger,LSLogger.SEVERE,null)) {
                String [] eventParms = { _exceptionEventParms };
                LSLogger.log(myLogger,LSLogger.SEVERE,"com.lorrovia.lawsec.server.events.ServerroleEvent", getReqTypeStr(), eventParms, null, e);
            }
            //
            // We'll send a reply back anyways, but bail out with an error
            //
            if (_dMess == null || _dMess.length() == 0)
                _dMess = String.valueOf(e.getMessage());
            
            // Handlers set _dMess just before rethrowing, so the client sees their specific text.
            // When none was set, the exception message is used; String.valueOf turns a null
            // message into the text "null".
            setStatusMsg("Lawson Security Error: Please check log files for details\n" + _dMess);
            setStatus(1);
            // A failed event returns 3 and status 1, whatever the handler or exception was.
            retVal = 3;
            // This write happens even if a handler already added a standard header to its own
            // buffer, because that buffer is dropped when the handler throws.
            writeReply(); // will use the statusMsg to send error params
            return retVal;
        }
        
        return retVal;
    }
    
    
    /**
     * Builds the role-detail reply: a standard header, then BASEDON and BASEDONROLE, then
     * ATTRIBUTES with a count, then six NUL-terminated fields for each reported security class.
     * For example, if the parent contributes class A and the role's own list is [A, B], A is
     * reported with INHERITED=YES and B with INHERITED=NO, giving ATTRIBUTES=2.
     */
    protected int processRoleDtlEvent() throws LocalizedException {
        ProfileRoleModel profileRole = null;
        List secClassNames = null;
        boolean modified = false;
        int secClassCount = 0;
        StringBuffer msg = new StringBuffer();
        int retVal = 0;
        ProfileRoleMgr profileRoleMgr = null;
        SecurityClassMgr securityClassMgr = null;
        Role curRole = null;
        
        try {
            // The managers are obtained from the global configuration on every call; none is kept
            // on the instance.
            profileRoleMgr = MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig());
            RoleMgr roleMgr = MgrFactory.getRoleMgr(LawsonSecurity.getConfig());
            securityClassMgr = MgrFactory.getSecurityClassMgr(LawsonSecurity.getConfig());
            
            //
            //verify validity of role ("get" is enough to check validity
            //
            curRole = roleMgr.getRole(getRoleName(), super._context);
            
        } catch (LocalizedException e) {
            _dMess = new String("Error: Cannot get Role. Original Exception: "
                    + e.getLocalizedMessage());
            throw e;
        }
        
        // The check uses the action "InqAttr" on the role's key. Without access, only the standard
        // header with status 4 is sent and no role data is read.
        if (!isAccessible("ROLE", curRole.getKey(), null, "InqAttr")) {
            setStatusMsg("NO_ACCESS");
            setStatus(4);
            appendStdReply(msg, getReqTypeStr());
        } else {
            setStatusMsg("NO ERRORS ENCOUNTERED");
            // A successful detail reply uses status 2, while the other handlers in this class use
            // 0.
            setStatus(2);
            appendStdReply(msg, getReqTypeStr());
            // This check comes after the header was appended. Throwing here drops that buffer, and
            // process writes the error reply instead.
            if (getRoleName() == null || getRoleName().equals("")) {
                _dMess = new String("Role Not Found");
                throw (new LawsonSecurityException(
                        LawsonSecurityException.ROLE_NOT_FOUND,
                        new String[] { "role=" + ((getRoleName() == null)?"":getRoleName()) +")"}));
            }
            // The cast is needed because later steps pass this profile role to
            // getModifiedFlagForRole and read its class names.
            profileRole = (ProfileRoleModel) profileRoleMgr.getProfileRole(getRoleName(), getSecProfile(), super._context);
            if (profileRole == null) {
                _dMess = new String("Profile Role Not Found");
                throw (new LawsonSecurityException(
                        LawsonSecurityException.USERROLE_NOT_FOUND,
                        new String[] { getRoleName() }));
            }
            
            // The parent is looked up by curRole's parent name within the same profile. A null
            // result marks the role as not based on another role.
            ProfileRole parentRole = profileRoleMgr.getProfileRole(curRole.getParentRoleName(), getSecProfile(), super._context);
            if (parentRole == null) {
                msg.append("BASEDON=FALSE\0");
                msg.append("BASEDONROLE=\0");
            } else {
                msg.append("BASEDON=TRUE\0");
                msg.append("BASEDONROLE=" + parentRole.getRoleName() + "\0");
            }
            
            // Class blocks are collected in their own buffer so that the ATTRIBUTES count can be
            // written before them.
            StringBuffer secClassBuffer = new StringBuffer();
            secClassNames = profileRole.getSecClassNames();
            //
            // 	first process the parent roles, then the current role
            //
            if (parentRole != null) {
                //				collect the security classes of the parent role.
                Vector list = new Vector();
                // This fills the list with the security classes of the immediate parent's profile
                // role, with no duplicates.
                aggregateSecurityClassesForParentRoles(list, curRole, getSecProfile(), super._context);
                SecurityClass secClass = null;
                Iterator iter = list.iterator();
                while (iter.hasNext()) {
                    secClass = (SecurityClass) iter.next();
                    //
                    //	remove the security class from the current roles list of
                    //	attributes. this is necessary because we don't want to report
                    //	security classes that have been overridden by a parent role.
                    //
                    if (secClassNames.contains(secClass.getName())) {
                        // A class that also appears in the parent's set is taken out of the role's
                        // own list, so it is reported once, as inherited, and not again in the
                        // loop below.
                        secClassNames.remove(secClass.getName());
                    }
                    //					Accessibility check on ROLEATTR instead of SECCLASS ???
                    if (!isAccessible("SECCLASS", secClass.getName(), getSecProfile().getId(), "I")) {
                        // A class the caller may not inquire on ("I") is left out of both the
                        // reply and the count.
                        continue;
                    }
                    
                    secClassBuffer.append("ATTRNAME=" + secClass.getName() + "\0");
                    secClassBuffer.append("VALUETYPE=SECCLASS\0");
                    secClassBuffer.append("TEXT=" + secClass.getDesc() + "\0");
                    secClassBuffer.append("INHERITED=YES\0");
                    //
                    //	inherited classes report the parent role they come from.
                    //
                    secClassBuffer.append("INHFRMROLE=" + parentRole.getRoleName() + "\0");
                    
                    //						Get modified flag.
                    modified
                            = getModifiedFlagForRole(profileRole, secClass.getName(), super._context);
                    
                    if (modified)
                        secClassBuffer.append("MODIFIED=YES\0");
                    else
                        secClassBuffer.append("MODIFIED=NO\0");
                    
                    secClassCount++;
                    modified = false;
                }
            }
            
//            	read in the list of security classes that are in the currently selected role.
            Iterator iter = secClassNames.iterator();
            while (iter.hasNext()) {
                String secClassName = (String) iter.next();
                //				Accessibility check on ROLEATTR instead of SECCLASS ???
                if (!isAccessible("SECCLASS", secClassName, getSecProfile().getId(), "I")) {
                    continue;
                }
                
                // The own-class loop fetches each class by name only to get its description for
                // TEXT.
                SecurityClass secClass = securityClassMgr.getSecurityClass(secClassName, getSecProfile(), super._context);
                secClassBuffer.append("ATTRNAME=" + secClassName + "\0");
                secClassBuffer.append("VALUETYPE=SECCLASS\0");
                secClassBuffer.append("TEXT=" + secClass.getDesc() + "\0");
                secClassBuffer.append("INHERITED=NO\0");
                // Own classes send an empty INHFRMROLE so that every block keeps the same six
                // fields.
                secClassBuffer.append("INHFRMROLE=" + "\0");
                
                //					Get modified flag.
                modified = getModifiedFlagForRole(profileRole, secClass.getName(), super._context);
                
                if (modified)
                    secClassBuffer.append("MODIFIED=YES\0");
                else
                    secClassBuffer.append("MODIFIED=NO\0");
                secClassCount++;
                modified = false;
            }
            // With no reportable classes the reply ends at ATTRIBUTES=0 and no blocks follow.
            msg.append("ATTRIBUTES=" + secClassCount + "\0");
            if (secClassCount > 0) {
                msg.append(secClassBuffer.toString());
            }
        }
        //NOTE msg.toString().getBytes() may not work on pasrsing, try msg.toString.getBytes("UTF-8")
        byte[] tmpByteArr = msg.toString().getBytes();
        // The no-access path and the success path both reach this single write.
        writeReply(tmpByteArr);
        
        return retVal;
    }
    
    /**
     * Collects into the list the security classes of the given role's immediate parent in the
     * given profile. A class is skipped when list.contains finds it, using SecurityClass equality,
     * so repeated calls with the same list add no duplicates.
     */
    private void aggregateSecurityClassesForParentRoles(List list, Role role, Profile profile, PersistenceContext context) throws LocalizedException {
//		look up the parent role
        RoleMgr roleMgr = MgrFactory.getRoleMgr(LawsonSecurity.getConfig());
        roleMgr.getRole(role.getParentRoleName(),context);
        ProfileRoleMgr profileRoleMgr = MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig());
        // The parent's classes come from its profile role, so they are the ones assigned in this
        // profile.
        ProfileRole profileRole = profileRoleMgr.getProfileRole(role.getParentRoleName(), profile, context);
        List roleSecClasses = profileRole.getRoleSecurityClasses();
//			add each security class of the parent role that is not yet in the list.
        Iterator iter = roleSecClasses.iterator();
        SecurityClass secClass = null;
        while (iter.hasNext()) {
            secClass = (SecurityClass) iter.next();
            if (!list.contains(secClass)) {
                list.add(secClass);
            }
        }
        
    }
    
    /**
     * Sends the role list as XML text under the request type. The status is preset to 0 because
     * this handler has no access branch of its own; roles the caller may not see are filtered out
     * inside getRoleList.
     */
    protected int processRoleLstEvent() throws GeneralLawsonSecurityException {
        
        int retVal = 0;
        
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);
        
        //
        // Take data and write out roles
        //
        String text = null;
        try {
            // The RDID was stored by readRdId and may be null. In that case getRoleList returns
            // every role.
            Document roleList = getRoleList(getRdId());
            if (roleList != null) {
                // If no document came back, text stays null and writeReply is called with null.
                text = Util.toXMLString(roleList, null);
            }
        } catch (LocalizedException e) {
            _dMess = new String("Error: Cannot get Role List. Original Exception: "
                    + e.getLocalizedMessage());
            throw e;
        }
        
        writeReply(getReqTypeStr(), text);
        
        return retVal;
    }
    
    
    
    /**
     * Builds a document whose RoleList root holds an optional acl element and one Role element per
     * visible role, each with desc and name and, when a security class was requested, a status.
     */
    private Document getRoleList(String rdId) throws LocalizedException {
        String status = null;
        Document document = DomFactory.newDocument();
        Element list = document.createElement("RoleList");
        Element item = null;
        SecurityClass curClassObj = null;
        RoleMgr roleMgr = MgrFactory.getRoleMgr(LawsonSecurity.getConfig());
        
        // is there a class to get status for?
        
        if (getSecClass() != null) {
            // The security class is looked up only when the request carried SECCLASS; otherwise no
            // acl element is added and no status is looked up.
            curClassObj = MgrFactory.getSecurityClassMgr(LawsonSecurity.getConfig()).
                    getSecurityClass(getSecClass(), getSecProfile(), super._context);
        }
        
        if (curClassObj != null) {
            // if so, add an ACL element to the List
            
            Element acl = document.createElement("acl");
            Element attr = null;
            
            // Each row of _admActList holds a name at index 0 and a value at index 1. Rows whose
            // value is "A" are left out of the acl element.
            for (int i = 0;i < RoleObjectDescriptor._admActList.length; i++) {
                if (!RoleObjectDescriptor._admActList[i][1].equals("A")) {
                    attr = document.createElement("attr");
                    attr.setAttribute("nm",RoleObjectDescriptor._admActList[i][0]);
                    attr.setAttribute("value",RoleObjectDescriptor._admActList[i][1]);
                    acl.appendChild(attr);
                }
            }
            list.appendChild(acl);
        }
        
        //  load hashmap with roles that this rdid can see, or all of them
        //  if no rdid was given
        
        HashMap roleNames = null;
        // A null or empty RDID selects all role names; otherwise only the names returned for that
        // RDID. Both calls give a map from role name to description.
        if ((rdId == null) || (rdId.equals(""))) {
            roleNames = roleMgr.getAllRoleNamesDesc(super._context);
        } else {
            roleNames = roleMgr.getRoleNamesDescForUser(rdId, super._context);
        }
        
        // now loop through the roles that came back and add each one to the list
        //  element
        
        Iterator iter = roleNames.entrySet().iterator();
        // Role elements follow HashMap iteration order, which is unspecified, so clients cannot
        // rely on their order.
        while (iter.hasNext()) {
            Map.Entry e = (Map.Entry) iter.next();
            String roleName = (String) e.getKey();
            String roleDesc = (String) e.getValue();
            
            // Roles the caller cannot inquire on ("I") are skipped silently, so the list may be
            // shorter than the map.
            if (!isAccessible("ROLE", roleName, null, "I")) {
                continue;
            }
            
            item = document.createElement("Role");
            item.setAttribute("desc", roleDesc);
            item.setAttribute("name", roleName);
            //
            // Add the role's status for the requested security class, if any.
            //
            if (curClassObj != null) {
                // The status is looked up under the name getSafeName returns for the role with
                // "ROL". A null status leaves the attribute off that Role element.
                status = LawsonSecurity.getStatus(getSafeName(roleName, "ROL"), curClassObj, super._context);
                if (status != null) {
                    item.setAttribute("status", status);
                }
            }
            list.appendChild(item);
        }
        // The root is attached only after all its children are built.
        document.appendChild(list);
        return document;
    }
    
    
    
    /**
     * Will add/overwrite the security class information in a specific role
     * It WILL NOT do any cascading of data.
     */
    protected int processAddSecclsToRole() throws LocalizedException
    {
        int retVal = 0;
        StringBuffer msg = new StringBuffer();
        
        // The access check covers only the single role named in the request, whatever the number
        // of classes in the attribute name.
        if (!isAccessible("ROLE", getRoleName(), null, "AddAttr")) {
            setStatusMsg("NO_ACCESS");
            setStatus(4);
            appendStdReply(msg, getReqTypeStr());
        } else {
            ProfileRoleMgr profileRoleMgr = MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig());
            
            // Set defaults for messages
            setStatusMsg("NO ERRORS ENCOUNTERED");
            setStatus(0);
            appendStdReply(msg, getReqTypeStr());
            
            PersistenceContext context = super._context;
            boolean transactionIsLocal = false;
            DataConnection dbCon = null;
            // A transaction is opened only for the LADB data source. If beginTransaction returns
            // false, this method neither commits nor rolls back.
            if ((LawsonSecurity.getConfig().getDataSourceType().equals(DataSourceType.LADB))) {
                dbCon = (DataConnection) context.getSecurityConnection();
                transactionIsLocal = dbCon.beginTransaction();
            }
            
            try {
                // _curAttrName may hold several comma-separated class names, each added to the
                // same role. For example, "AP,GL" gives two adds. StringTokenizer skips empty
                // tokens, so "AP,,GL" gives the same two adds, and an empty name adds nothing but
                // still reports success.
                StringTokenizer st = new StringTokenizer(_curAttrName,",");
                while ( st.hasMoreTokens() ) {
                    String strAttName = st.nextToken();
                    profileRoleMgr.addSecClassToProfileRole(getSecProfile().getId(), getRoleName(),strAttName,_curAttrType,"",_curAttrText,_curAttrXmlText,_curAttrExp,context);
                }
                if ( transactionIsLocal ) {
                    dbCon.commitTransaction();
                }
            } catch ( LocalizedException e) {
                if ( transactionIsLocal ) {
                    // When the transaction is local, a failure on any class undoes the adds made
                    // earlier in this loop.
                    dbCon.rollbackTransaction();
                }
                _dMess = new String("Error: Cannot Add Security Class to Role. Original Exception: "
                        + e.getLocalizedMessage());
                throw e;
            }
        }
        
        byte[] tmpByteArr = msg.toString().getBytes();
        writeReply(tmpByteArr);
        
        return retVal;
    }
    
    /**
     * Will add/overwrite the role information in a specific security class
     * It WILL NOT do any cascading of data.
     */
    protected int processAddRoleToSeccls() throws LocalizedException
    {
        int retVal = 0;
        StringBuffer msg = new StringBuffer();
        
        // Every role in the comma-separated role name must pass the "AddAttr" check; one failing
        // role denies the whole request.
        if (!areRolesAccessible(getRoleName(), "AddAttr")) {
            setStatusMsg("NO_ACCESS");
            setStatus(4);
            appendStdReply(msg, getReqTypeStr());
        } else {
            ProfileRoleMgr profileRoleMgr = MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig());
            
            // Set defaults for messages
            setStatusMsg("NO ERRORS ENCOUNTERED");
            setStatus(0);
            appendStdReply(msg, getReqTypeStr());
            PersistenceContext context = super._context;
            boolean transactionIsLocal = false;
            DataConnection dbCon = null;
            if (LawsonSecurity.getConfig().getDataSourceType().equals(DataSourceType.LADB)) {
                dbCon = (DataConnection) context.getSecurityConnection();
                transactionIsLocal = dbCon.beginTransaction();
            }
            
            try {
                // The role name field holds comma-separated roles here, and the one class in
                // _curAttrName is added to each of them.
                StringTokenizer st = new StringTokenizer(getRoleName(), ",");
                while ( st.hasMoreTokens() ) {
                    String strRole = st.nextToken();
                    profileRoleMgr.addSecClassToProfileRole(getSecProfile().getId(), strRole,_curAttrName,_curAttrType,"",_curAttrText,_curAttrXmlText,_curAttrExp,context);
                }
                
                if ( transactionIsLocal ) {
                    dbCon.commitTransaction();
                }
            } catch ( LocalizedException e) {
                if ( transactionIsLocal ) {
                    // When the transaction is local, a failure on one role undoes the adds made
                    // for the roles before it.
                    dbCon.rollbackTransaction();
                }
                _dMess = new String("Error: Cannot Add Role to Security Class. Original Exception: "
                        + e.getLocalizedMessage());
                throw e;
            }
        }
        
        byte[] tmpByteArr = msg.toString().getBytes();
        writeReply(tmpByteArr);
        
        return retVal;
    }
    
    
    
    /**
     * Adds one class to one role. The attribute name is not split, so a comma stays part of the
     * class name.
     */
    protected int processAddAttrEvent() throws LocalizedException {
        
        // result will go to client side
        int retVal = 0;
        StringBuffer msg = new StringBuffer();
        
        if (!isAccessible("ROLE", getRoleName(), null, "AddAttr")) {
            setStatusMsg("NO_ACCESS");
            setStatus(4);
            appendStdReply(msg, getReqTypeStr());
            
        } else {
            ProfileRoleMgr profileRoleMgr = MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig());
            
            // Set defaults for messages
            setStatusMsg("NO ERRORS ENCOUNTERED");
            setStatus(0);
            appendStdReply(msg, getReqTypeStr());
            PersistenceContext context = super._context;
            boolean transactionIsLocal = false;
            DataConnection dbCon = null;
            if (LawsonSecurity.getConfig().getDataSourceType().equals(DataSourceType.LADB)) {
                dbCon = (DataConnection) context.getSecurityConnection();
                transactionIsLocal = dbCon.beginTransaction();
               
            }
            
            // Do the add
            
            try {
                // The empty string argument is passed the same way in every add call in this
                // class.
                profileRoleMgr.addSecClassToProfileRole(getSecProfile().getId(), getRoleName(),_curAttrName,_curAttrType,"",_curAttrText,_curAttrXmlText,_curAttrExp,context);
                if ( transactionIsLocal ) {
                    dbCon.commitTransaction();
                }
            } catch ( LocalizedException e) {
                if ( transactionIsLocal ) {
                    dbCon.rollbackTransaction();
                }
                _dMess = new String("Error: Cannot Add Attribute. Original Exception: "
                        + e.getLocalizedMessage());
                throw e;
            } 
        }
        byte[] tmpByteArr = msg.toString().getBytes();
        writeReply(tmpByteArr);
        
        return retVal;
    }
    
    protected int processDelAttrEvent() throws LocalizedException {
        int retVal = 0;
        StringBuffer msg = new StringBuffer();
        // Deleting is checked with the "DelAttr" action on the single role.
        if (!isAccessible("ROLE", getRoleName(), null, "DelAttr")) {
            setStatusMsg("NO_ACCESS");
            setStatus(4);
            appendStdReply(msg, getReqTypeStr());
        } else {
            //
            // Set defaults for messages
            //
            setStatusMsg("NO ERRORS ENCOUNTERED");
            setStatus(0);
            appendStdReply(msg, getReqTypeStr());
            
            ProfileRoleMgr profileRoleMgr = MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig());
            
            PersistenceContext context = super._context;
            boolean transactionIsLocal = false;
            DataConnection dbCon = null;
            if (LawsonSecurity.getConfig().getDataSourceType().equals(DataSourceType.LADB)) {
                dbCon = (DataConnection) super._context.getSecurityConnection();
                transactionIsLocal = dbCon.beginTransaction();
            }
            // ...and do actual delete
            //
            if (profileRoleMgr.isSecClassAssignedToRole(getSecProfile().getId(), getRoleName(), getAttrName(), context)) {
                try {
                    // The requesting user read by readRoleSpec is passed along with the delete.
                    profileRoleMgr.delete(getSecProfile().getId(), getRoleName(),getAttrName(), getUser(), context);
                    if ( transactionIsLocal ) {
                        dbCon.commitTransaction();
                    }
                } catch ( LocalizedException e) {
                    if ( transactionIsLocal ) {
                        dbCon.rollbackTransaction();
                    }
                    _dMess = new String("Error: Cannot Delete Attribute. Original Exception: "
                            + e.getLocalizedMessage());
                    throw e;
                }
            } else {
                // An unassigned class is an error here. The open transaction is rolled back and
                // the exception names both the role and the class.
                if ( transactionIsLocal ) {
                    dbCon.rollbackTransaction();
                }
                _dMess = new String("Role Not Found");
                throw (new LawsonSecurityException(
                        LawsonSecurityException.ROLE_NOT_FOUND,
                        new String[] { " role=" + ((getRoleName() == null)?"":getRoleName())
                +", secClass=" + ((getAttrName() == null)?"":getAttrName())}));
            }
            
        }
        
        byte[] tmpByteArr = msg.toString().getBytes();
        writeReply(tmpByteArr);
        
        return retVal;
    }
    /**
     * Will delete the given comma separated security classes from a specific role.
     * It WILL NOT do any cascading of data.
     */
    
    protected int processDelSecclsFromRole() throws LocalizedException {
        
        int retVal = 0;
        StringBuffer msg = new StringBuffer();
        
        // The access check covers the one role; the attribute name may list several classes.
        if (!isAccessible("ROLE", getRoleName(), null, "DelAttr")) {
            setStatusMsg("NO_ACCESS");
            setStatus(4);
            appendStdReply(msg, getReqTypeStr());
        } else {
            // Set defaults for messages
            setStatusMsg("NO ERRORS ENCOUNTERED");
            setStatus(0);
            appendStdReply(msg, getReqTypeStr());
            
            ProfileRoleMgr profileRoleMgr = MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig());
            
            PersistenceContext context = super._context;
            boolean transactionIsLocal = false;
            DataConnection dbCon = null;
            if (LawsonSecurity.getConfig().getDataSourceType().equals(DataSourceType.LADB)) {
                dbCon = (DataConnection) super._context.getSecurityConnection();
                transactionIsLocal = dbCon.beginTransaction();
            }
            // ...and do actual delete
            
            StringTokenizer st = new StringTokenizer(getAttrName(), ",");
            while ( st.hasMoreTokens() ) {
                String strSecurityClass = st.nextToken();
                
                // Unlike processDelAttrEvent, a class that is not assigned is skipped with no
                // error, so removing "AP,GL" from a role that only has GL deletes GL and succeeds.
                if (profileRoleMgr.isSecClassAssignedToRole(getSecProfile().getId(), getRoleName(), strSecurityClass, context)) {
                    try {
                        profileRoleMgr.delete(getSecProfile().getId(), getRoleName(),strSecurityClass, getUser(), context);
                    } catch ( LocalizedException e) {
                        if ( transactionIsLocal ) {
                            // When the transaction is local, a failed delete rolls back the
                            // deletes already done in this call before rethrowing.
                            dbCon.rollbackTransaction();
                        }
                        _dMess = new String("Error: Cannot Delete Security Class From Role. Original Exception: "
                                + e.getLocalizedMessage());
                        throw e;
                    }
                }
            }
            // One commit covers all deletes in the loop, so with a local transaction they take
            // effect together.
            if ( transactionIsLocal ) {
                dbCon.commitTransaction();
            }
        }
        
        byte[] tmpByteArr = msg.toString().getBytes();
        writeReply(tmpByteArr);
        
        return retVal;
    }
    /**
     * Will delete a security class from the given comma separated roles.
     * It WILL NOT do any cascading of data.
     */
    
    protected int processDelRoleFromSeccls() throws LocalizedException {
        int retVal = 0;
        StringBuffer msg = new StringBuffer();
        
        // Every listed role must allow "DelAttr" before any delete is attempted.
        if (!areRolesAccessible(getRoleName(), "DelAttr")) {
            setStatusMsg("NO_ACCESS");
            setStatus(4);
            appendStdReply(msg, getReqTypeStr());
        } else {
            // Set defaults for messages
            setStatusMsg("NO ERRORS ENCOUNTERED");
            setStatus(0);
            appendStdReply(msg, getReqTypeStr());
            
            ProfileRoleMgr profileRoleMgr = MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig());
            
            PersistenceContext context = super._context;
            boolean transactionIsLocal = false;
            DataConnection dbCon = null;
            if (LawsonSecurity.getConfig().getDataSourceType().equals(DataSourceType.LADB)) {
                dbCon = (DataConnection) super._context.getSecurityConnection();
                transactionIsLocal = dbCon.beginTransaction();
            }
            // ...and do actual delete
            
            StringTokenizer st = new StringTokenizer(getRoleName(), ",");
            while ( st.hasMoreTokens() ) {
                String strRole = st.nextToken();
                
                // Roles that do not have the class are skipped. The remaining roles have it
                // removed under one commit.
                if (profileRoleMgr.isSecClassAssignedToRole(getSecProfile().getId(), strRole, getAttrName(), context)) {
                    try {
                        profileRoleMgr.delete(getSecProfile().getId(), strRole,getAttrName(), getUser(), context);
                    } catch ( LocalizedException e) {
                        if ( transactionIsLocal ) {
                            dbCon.rollbackTransaction();
                        }
                        _dMess = new String("Error: Cannot Delete Role From Security Class. Original Exception: "
                                + e.getLocalizedMessage());
                        throw e;
                    }
                }
            }
            if ( transactionIsLocal ) {
                dbCon.commitTransaction();
            }
        }
        
        byte[] tmpByteArr = msg.toString().getBytes();
        writeReply(tmpByteArr);
        
        return retVal;
    }
    
    
    /**
     * Fills the request fields that the handlers read, starting with the standard header. The
     * per-type reads run in the order the fields appear in the message. A type with no case here
     * reads only the header, and process later rejects it.
     */
    protected void readEvent(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException {
        // get "standard" data
        readStdHeader(strTokenizer);
        
        // read required parms for specific request
        switch (getReqType()) {
            case REQUEST_TYPE_ROLEDTL:
                readRoleSpec(strTokenizer);
                break;
            case REQUEST_TYPE_ADDURATTR:
                // readStdAttr reads nothing, so an attribute-add request carries only USER, ROLE
                // and ATTRNAME after the header.
                readRoleSpec(strTokenizer);
                readStdAttr(strTokenizer);
                readAttrName(strTokenizer);
                break;
            case REQUEST_TYPE_DELROLATTR:
                readRoleSpec(strTokenizer);
                readAttrName(strTokenizer);
                break;
            case REQUEST_TYPE_ROLELST:    // getallroles
                // The role-list request has optional USER, ROLE and SECCLASS fields, then an
                // optional RDID.
                readEventWithAll(strTokenizer);
                // an optional RDID filters the returned roles.
                readRdId(strTokenizer);
                break;
            case REQUEST_TYPE_ADDSECCLSTOROLE:
                readRoleSpec(strTokenizer);
                readAttrName(strTokenizer);
                break;
            case REQUEST_TYPE_ADDROLETOSECCLS:
                readRoleSpec(strTokenizer);
                readAttrName(strTokenizer);
                break;
            case REQUEST_TYPE_DELSECCLSFROMROLE:
            // Both delete forms share one layout. Which field holds the comma-separated list
            // depends on the handler that process selects.
            case REQUEST_TYPE_DELROLEFROMSECCLS:
                readRoleSpec(strTokenizer);
                readAttrName(strTokenizer);
                break;
        } // end switch
        
        
    }
    
    
    /**
     * Reads User/Role.
     */
    protected void readRoleSpec(StringTokenizer strTokenizer) throws LocalizedException  {
        
        String[] msgAttr = null;
        
        // Set User
        msgAttr = getNextMsgAttribute(strTokenizer,"USER", true);
        // USER and ROLE are read as required, and element 1 of the returned pair is taken as the
        // value.
        setUser(msgAttr[1]);
        
        // Set Role
        msgAttr = getNextMsgAttribute(strTokenizer,"ROLE",true);
        setRoleName(msgAttr[1]);
        
    }
    
    /**
     * Standard attributes are not on the message, so nothing is read.
     */
    protected  void readStdAttr(StringTokenizer strTokenizer) throws LocalizedException  {
    }
    /**
     * Reads security class name.
     */
    protected void readAttrName(StringTokenizer strTokenizer) throws LocalizedException  {
        String[] msgAttr = null;
        
        // Set AttrName
        msgAttr = getNextMsgAttribute(strTokenizer,"ATTRNAME", true);
        // The value is stored exactly as sent; the handlers that accept several classes split it
        // on commas later.
        _curAttrName = msgAttr[1];
        
    }
    protected void readRdId(StringTokenizer strTokenizer)
    throws LocalizedException  {
        String[] msgAttr = null;
        
        // Set RDID as necessary
        msgAttr = getNextMsgAttribute(strTokenizer,"RDID", false);
        if (msgAttr != null) {
            setRdId(msgAttr[1]);
        }
    }
    
    /**
     * Reads three user/role specification.
     */
    protected void readEventWithAll(StringTokenizer strTokenizer)
    throws LocalizedException  {
        String[] msgAttr = null;
        
        _eventFor = SECURITY_USER;
        
        // Set User
        msgAttr = getNextMsgAttribute(strTokenizer,"USER",false);
        if (msgAttr != null && !msgAttr[1].equals("")) {
            setUser(msgAttr[1]);
        }
        
        // The scope is decided from getUser after the read, not from the message field alone.
        if (getUser() == null) {
            _eventFor = GLOBAL_RULE;
        }
        
        // Set Role
        msgAttr = getNextMsgAttribute(strTokenizer,"ROLE",false);
        if (msgAttr != null && !msgAttr[1].equals("")) {
            setRole(msgAttr[1]);
        }
        
        if (getRole() == null) {
            if (_eventFor == SECURITY_USER) {
                // A request for a user must also name a role; the request type string goes into
                // the exception parameters.
                throw new
                LawsonSecurityException(LawsonSecurityException.NO_ROLE_WITH_USER,
                        new String[] {getReqTypeStr()});
            }
            _eventFor = GLOBAL_SECCLASS;
        }
        
        // Set Security Class
        msgAttr = getNextMsgAttribute(strTokenizer,"SECCLASS",false);
        // The security class is stored when present; getRoleList then looks it up to add the acl
        // element and the role statuses.
        if (msgAttr != null && !msgAttr[1].equals("")) {
            setSecClass(msgAttr[1]);
        }
        
    }
    
    
    
    /* ---------- some accessors ---------- */
    
    /**
     * Product lines are taken from the event profile only.
     */
    public final String getSecProdLine() {
        String secProdLine =null;
        // Each product-line accessor reads from the event profile on every call; none keeps a
        // copy.
        secProdLine = getSecProfile().getSecProdName();
        return secProdLine;
    }
    
    public final String getDefProdLine() {
        String defProdLine =null;
        defProdLine = getSecProfile().getDefProdName();
        return defProdLine;
    }
    
    public final String getRDProdLine() {
        String rdProdLine =null;
        rdProdLine = getSecProfile().getRdProdName();
        return rdProdLine;
    }
    
    public final Profile getSecProfile() {
        Profile prof = null;
        // Handlers use this profile for its id and pass it to every manager lookup, so all reads
        // and writes are limited to the event's profile.
        prof = getEventProfile();
        return prof;
    }
    
    /**
     * True only when every comma-separated role passes isAccessible for the action. For example,
     * with "R1,R2", if R1 passes and R2 fails, the result is false and checking stops at R2. A
     * null string, or one with no tokens such as "" or ",", is checked once as given.
     */
    private boolean areRolesAccessible(String roleNames, String action) throws LocalizedException
    {
        if (roleNames == null) {
            return isAccessible("ROLE", roleNames, null, action);
        }
        StringTokenizer st = new StringTokenizer(roleNames, ",");
        if (!st.hasMoreTokens()) {
            return isAccessible("ROLE", roleNames, null, action);
        }
        while (st.hasMoreTokens()) {
            if (!isAccessible("ROLE", st.nextToken(), null, action)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Returns true only when this profile role's copy of the class is a shell whose role name for
     * the shell equals this role's own name. For example, a shell recorded for role "CLERK" read
     * through role "CLERK" gives true, while the same shell read through a child role gives false.
     * A missing class or a non-shell class gives false.
     */
    private boolean getModifiedFlagForRole(ProfileRole profileRole, String secClassName, PersistenceContext context) throws LocalizedException
    {
        boolean modified = false;
        SecurityClassModel profRoleClass = null;
        String roleNameForRoleShell = null;
        profRoleClass = (SecurityClassModel) profileRole.getSecClass(secClassName,
                getSecProfile(), context);
        if (profRoleClass != null && profRoleClass.isShell()) {
            roleNameForRoleShell = profRoleClass.getRoleNameForRoleShell();
            if (roleNameForRoleShell != null && roleNameForRoleShell.
                    equals(profileRole.getRoleName())) {
                modified = true;
            }
        }
        return modified;
    }
    
    // instance variables
    //
    protected int _eventFor = -1;
    
    public static final int SECURITY_USER = 1;
    public static final int GLOBAL_RULE = 2;
    public static final int GLOBAL_SECCLASS = 3;
    
    /**
     * Detail text set by a handler just before it throws; process appends it to the error status
     * message sent to the client.
     */
    private String _dMess = null;
    
}
