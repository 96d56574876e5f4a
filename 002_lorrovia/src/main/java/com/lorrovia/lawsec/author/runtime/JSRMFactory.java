/*
 * Exposes resource-manager and identity lookups to rule scripts running in Rhino.
 * exportJSRMFactory registers selected static methods as global functions on a scope. Each
 * function then gets the calling script's this-object, which it casts to the security runtime to
 * read the current profile, user or data source. Structure, group and resource checks open a
 * persistence context from the profile id and release it in a finally block, while getObjForID
 * borrows and returns a pooled resource-manager context instead. Identity lookups initialize
 * authentication and query the cross-reference on each call, and failures inside their try blocks
 * are logged and turned into false or an empty string rather than thrown.
 */
package com.lorrovia.lawsec.author.runtime;

import com.lorrovia.lawrm.api.IRMDataObject;
import com.lorrovia.lawrm.api.IRMGroup;
import com.lorrovia.lawrm.api.IRMGroupManager;
import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.api.IRMStructure;
import com.lorrovia.lawrm.api.IRMStructureManager;
import com.lorrovia.lawrm.api.IRMStructureNode;
import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawsec.RulesEngine.LawsonJavaScriptException;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.authen.LawsonIdentity;
import com.lorrovia.lawsec.authen.LawsonSecurityXRef;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonLSFSpecificFactory;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 ** This class exposes resource-manager queries as JavaScript functions
 * 
 **/
public class JSRMFactory {
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/runtime/Attic/JSRMFactory.java,v 1.13.6.1.2.9 2009/06/04 21:15:07 devuser Exp $";

	/**
	 * Registers the script-visible functions on the given scope. Rhino's defineFunctionProperties
	 * binds each name to the method of that name on this class, so a method is callable from rules
	 * only if its name appears in this array, and only under that exact name. Attribute flags of 0
	 * leave the properties writable, enumerable and deletable.
	 */
	public static void exportJSRMFactory(ScriptableObject scope) throws LocalizedException {
		try {
			scope.defineFunctionProperties(new String[] { "isMemberOf", "getAttribute", "getStructNodeAbove", "isStructNodeTitleAbove",
					"isStructNodeAbove", "getIdentityAttribute", "hasIdentityForService", "getAgentAttribute", "isAgentOfType",
					"getHostServiceName", "getIdFromEmpNbr", "getIdFromRequester", "getIdFromVendor", "getIdFromCustomer", "isType",
					"attributeContains", "getDBField", "getDBFieldByIdx" }, JSRMFactory.class, 0);
		} catch (Exception e) {
			// Any failure during registration, such as a listed name with no matching method, is
			// rethrown as a script exception with the EXCEPTION_ON_INIT key and the underlying
			// details, so setting up the scope fails loudly.
			throw new LawsonJavaScriptException("util", "EXCEPTION_ON_INIT", new String[] { "JSElementFactory.exportJSElmFactory", Util.getExceptionDetails(e) });
		}
	}

	
	/**
	 * Resolves an id to whichever resource-manager object holds it. It tries resources, then
	 * roles, then groups, then structures, and returns the first non-null hit, so an id present as
	 * both a resource and a group yields the resource. Returns null when no manager knows the id.
	 */
	private static IRMDataObject getObjForID(String id) throws Exception, LawsonJavaScriptException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		IRMDataObject rmObj;
		// The context is borrowed from a pool and must be handed back; the finally block returns
		// it on every path, including the early null return and any exception from a lookup.
		IRMContext ctx = RMContext.borrowRMContext(null);
		try {
			rmObj = ctx.getRMResourceManager().lookupRMResource(id);
			if (rmObj == null) {
				rmObj = ctx.getRMRoleManager().lookupRMRole(id);
			}
			if (rmObj == null) {
				rmObj = ctx.getRMGroupManager().lookupRMGroup(id);
			}
			if (rmObj == null) {
				rmObj = ctx.getRMStructureManager().lookupRMStructure(id);
			}
			// No match in any of the four managers is logged at SEVERE and reported as null. Both
			// callers in this class use the result inside their own try, so for them a missing id
			// ends in their catch and a default answer.
			if (rmObj == null) {
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getObjForId", new String[] { id }, null, "return null\n ");
				}
				return null;
			}
			if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
				LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getObjForId", new String[] { id }, null, "return " + rmObj);
			}
			return rmObj;
		} finally {
			RMContext.returnRMContext(ctx);
		}
	}

	
	/**
	 * Script function isType(typeName) returns true when the object whose id sits in this object's
	 * "ID" property has an object-definition name equal to typeName, ignoring case; for example
	 * "employee" matches a definition named "Employee". Failures inside the try, including an
	 * unknown id, yield false.
	 */
	public static boolean isType(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		boolean retVal = false;
		String typeval = (String) args[0];
		LawsonSecurityRuntimeImpl lsrt = (LawsonSecurityRuntimeImpl) thisObj;
		// The "ID" property is treated as a list and only its first element is used as the id, so
		// a list of ["u1","u2"] checks u1 alone.
		Object o = thisObj.get("ID", thisObj);

		List l = (List) o;
		String id = (o == null) ? null : (String) l.get(0);
		Set realTypes = null;
		try {
			// An unknown id makes getObjForID return null; the following getObjectDefNames call
			// then throws into the catch below, which returns false.
			IRMDataObject rmObj = getObjForID(id);

			realTypes = rmObj.getObjectDefNames();

			Iterator rtI = realTypes.iterator();
			String realTypVal = null;
			// Linear scan that stops at the first case-insensitive match; an empty set of
			// definition names leaves the result false.
			while (rtI.hasNext()) {
				realTypVal = (String) rtI.next();
				if (realTypVal.equalsIgnoreCase(typeval)) {
					retVal = true;
					break;
				}
			}
		} catch (Exception e) {
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isType", null, null, "return false\n " + Util.getExceptionDetails(e));
			}
			return false;
		}
		if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
			LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isType", null, null, "return " + retVal);
		}
		return retVal;

	}

	/**
	 * Script function attributeContains returns true when any value of the attribute equals the
	 * test value, ignoring case. With three arguments (id, attribute, value) it checks the named
	 * object. With two arguments (attribute, value) it checks the current user, whose id comes
	 * from the JSUser stored under the runtime's "user" property.
	 */
	public static boolean attributeContains(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");

		boolean retVal = false;
		String id = null;
		String attName = null;
		String testVal = null;
		LawsonSecurityRuntimeImpl lsrt = (LawsonSecurityRuntimeImpl) thisObj;
		Object o = lsrt.getProperty("user");
		// The argument count picks the form; any other count leaves id, attribute name and test
		// value all null.
		if (args.length == 3) {
			id = (String) args[0];
			attName = (String) args[1];
			testVal = (String) args[2];
		} else if (args.length == 2) {
			// Only the two-argument form reads the user object fetched above, so the "user"
			// property matters only here.
			id = ((JSUser) o).getRDId();
			attName = (String) args[0];
			testVal = (String) args[1];
		}

		List attributeVal = null;
		try {
			IRMDataObject rmObj = getObjForID(id);

			// Each attribute value is cast to String and compared; a value list such as
			// ["Finance","HR"] with test value "hr" returns true on the second element.
			attributeVal = rmObj.getAttribute(attName);

			Iterator rtI = attributeVal.iterator();
			String attrStringVal = null;
			while (rtI.hasNext()) {
				attrStringVal = (String) rtI.next();
				if (attrStringVal.equalsIgnoreCase(testVal)) {
					retVal = true;
					break;
				}
			}
		} catch (Exception e) {
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "attributeContains", null, null, "return false\n" + Util.getExceptionDetails(e));
			}
			return false;
		}
		if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
			LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "attributeContains", null, null, "return " + retVal);
		}
		return retVal;

	}

	/**
	 * Script function isInChainOfCmd(structName, firstId, secondId) asks the named structure
	 * whether firstId is superior to secondId. It works through a persistence context opened from
	 * the runtime's profile id. A null this-object skips the lookup and returns false, and any
	 * lookup failure is logged and returns false.
	 */
	public static boolean isInChainOfCmd(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		boolean objSecurity = false;
		if (thisObj != null) {
			String profKey = null;
			String structName = (String) args[0];
			String firstId = (String) args[1];
			String secondId = (String) args[2];
			LawsonSecurityRuntimeImpl lsrt = (LawsonSecurityRuntimeImpl) thisObj;
			profKey = lsrt.getProfile().getId();
			LSFConfiguration config = LawsonSecurity.getConfig();
			PersistenceContext context = null;
			try {
				// The persistence context is tied to the caller's profile, so each call opens one,
				// and the finally block releases it on every return path, including the returns
				// inside the try.
				context = PersistenceMgr.getContextFromProfileId(profKey, config);
				IRMContext rmCtx = (IRMContext) context.getRmConnection();
				IRMStructureManager structMgr = rmCtx.getRMStructureManager();
				// If the structure lookup returns null, the isSuperior call throws and the catch
				// returns false.
				IRMStructure structure = structMgr.lookupRMStructure(structName);
				// Both branches return from inside the try; the finally still runs before the
				// value reaches the script.
				if (structure.isSuperior(firstId, secondId)) {
					objSecurity = true;
					if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
						LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isInChainOfCmd", null, null, "return " + objSecurity);
					}
					return objSecurity;
				} else {
					objSecurity = false;
					if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
						LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isInChainOfCmd", null, null, "return " + objSecurity);
					}
					return objSecurity;
				}
			} catch (Exception e) {
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isInChainOfCmd", null, null, "return false\n" + Util.getExceptionDetails(e));
				}
				return false;
			} finally {
				if (context != null)
					context.release();
			}
		}
		return objSecurity;
	}

	/**
	 * Script function isMemberOf(groupName, rdId) takes the group name first and the member id
	 * second. It returns true when the group looked up by name reports the id as a member. A null
	 * this-object returns false, and any failure is logged and returns false.
	 */
	public static boolean isMemberOf(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		boolean objSecurity = false;
		if (thisObj != null) {
			PersistenceContext context = null;
			String rdId = (String) args[1];
			String groupName = (String) args[0];
			String profKey = null;
			LawsonSecurityRuntimeImpl lsrt = (LawsonSecurityRuntimeImpl) thisObj;
			profKey = lsrt.getProfile().getId();
			LSFConfiguration config = LawsonSecurity.getConfig();
			try {
				// Same open-and-release pattern as the structure checks: the context comes from
				// the profile id and is released in the finally on every path.
				context = PersistenceMgr.getContextFromProfileId(profKey, config);
				IRMContext rmCtx = (IRMContext) context.getRmConnection();
				IRMGroupManager groupMgr = rmCtx.getRMGroupManager();
				// If the group lookup returns null, the isInGroup call throws and the catch
				// returns false.
				IRMGroup group = groupMgr.lookupRMGroup(groupName);
				if (group.isInGroup(rdId)) {
					objSecurity = true;
					if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
						LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isMemberOf", null, null, "return " + objSecurity);
					}
					return objSecurity;
				} else {
					objSecurity = false;
					if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
						LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isMemberOf", null, null, "return " + objSecurity);
					}
					return objSecurity;
				}
			} catch (Exception e) {
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isMemberOf", null, null, "return false\n" + Util.getExceptionDetails(e));
				}
				return false;
			} finally {
				if (context != null)
					context.release();
			}
		}
		return objSecurity;
	}

	/**
	 * Same shape as isInChainOfCmd, with the arguments structure name, first id and second id in
	 * that order, but the test is structure.isParent(firstId, secondId) instead of isSuperior.
	 */
	public static boolean isIdParentInStruct(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		boolean objSecurity = false;
		if (thisObj != null) {
			String profKey = null;
			String structName = (String) args[0];
			String firstId = (String) args[1];
			String secondId = (String) args[2];
			LawsonSecurityRuntimeImpl lsrt = (LawsonSecurityRuntimeImpl) thisObj;
			profKey = lsrt.getProfile().getId();
			LSFConfiguration config = LawsonSecurity.getConfig();
			PersistenceContext context = null;
			try {
				context = PersistenceMgr.getContextFromProfileId(profKey, config);
				IRMContext rmCtx = (IRMContext) context.getRmConnection();
				IRMStructureManager structMgr = rmCtx.getRMStructureManager();
				IRMStructure structure = structMgr.lookupRMStructure(structName);
				if (structure.isParent(firstId, secondId)) {
					objSecurity = true;
					if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
						LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isIdParentInStruct", null, null, "return " + objSecurity);
					}
					return objSecurity;
				} else {
					objSecurity = false;
					if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
						LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isIdParentInStruct", null, null, "return " + objSecurity);
					}
					return objSecurity;
				}
			} catch (Exception e) {
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isIdParentInStruct", null, null, "return false\n" + Util.getExceptionDetails(e));
				}
				return false;
			} finally {
				if (context != null)
					context.release();
			}
		}
		return objSecurity;
	}

	/**
	 * Script function isStructNodeAbove(structName, firstId, secondId) finds the nodes in the
	 * structure whose mapped ID attribute equals firstId. It returns true if the node for secondId
	 * reports any of them through isSubNode. The first id is matched with a filtered search that
	 * returns a collection, while the second id is fetched as a single node.
	 */
	public static boolean isStructNodeAbove(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		boolean isAbove = false;
		if (thisObj != null) {
			String profKey = null;
			String structName = (String) args[0];
			String firstId = (String) args[1];
			String secondId = (String) args[2];
			LawsonSecurityRuntimeImpl lsrt = (LawsonSecurityRuntimeImpl) thisObj;
			profKey = lsrt.getProfile().getId();
			LSFConfiguration config = LawsonSecurity.getConfig();
			PersistenceContext context = null;
			// The three inputs are logged before the lookup, with nulls written out as "null", so
			// the trace shows which argument was missing.
			if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
				LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isStructNodeAbove", null, null, "\nstructName =  " + ((structName == null) ? "null" : structName) + "\nfirstId = " + ((firstId == null) ? "null" : firstId) + "\nsecondId = " + ((secondId == null) ? "null" : secondId));
			}
			try {
				context = PersistenceMgr.getContextFromProfileId(profKey, config);
				IRMContext rmCtx = (IRMContext) context.getRmConnection();
				IRMStructureManager structMgr = rmCtx.getRMStructureManager();
				IRMStructure structure = structMgr.lookupRMStructure(structName);
				IRMObjectDef snodeObjDef = null;
				StringBuffer sf = new StringBuffer();
				try {
					// The object definition supplies both the base search filter and the mapping
					// from logical attribute names to stored attribute names, and no filter can be
					// built without it. A failure here is logged together with the details of a
					// MSG_COULD_NOT_GET_OBJECT_DEF directory exception and returns false.
					snodeObjDef = rmCtx.getRMMetaDataManager().getRMObjectDef("lwsnRMStructureNode");
				} catch (Exception e) {
					RMDirectoryException ee = new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF", new String[] { "lwsnRMStructureNode" });
					if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
						LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isStructNodeAbove", null, null, "return false\n" + Util.getExceptionDetails(e) + Util.getExceptionDetails(ee));
					}
					return false;
				}
				// Builds an AND filter in LDAP syntax: with a base filter F and a stored ID
				// attribute N, firstId "A" gives "(&F(N=A))".
				sf.append("(&").append(snodeObjDef.getRMObjectSearchFilter());
				sf.append("(");
				sf.append(snodeObjDef.getObjectAttributeMap().get("ID"));
				sf.append("=").append(firstId).append(")");
				sf.append(")");
				Collection snodes = structure.getNodes(sf.toString());
				// secondId goes straight to getNode rather than through a filter. If that returns
				// null and the search found any nodes, the isSubNode call throws and the catch
				// returns false.
				IRMStructureNode snode2 = structure.getNode(secondId);
				Iterator it = snodes.iterator();
				// Empty search results leave isAbove false without calling isSubNode at all.
				isAbove = false;
				while (it.hasNext()) {
					IRMStructureNode objNode = (IRMStructureNode) it.next();
					if (snode2.isSubNode(objNode)) {
						isAbove = true;
						break;
					}
				}
			} catch (Exception e) {
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isStructNodeAbove", null, null, "return false\n" + Util.getExceptionDetails(e));
				}
				return false;
			} finally {
				if (context != null)
					context.release();
			}
		}
		if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
			LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isStructNodeAbove", null, null, "isAbove = " + isAbove);
		}
		return isAbove;
	}

	/**
	 * Script function isStructNodeTitleAbove(structName, firstTitle, secondTitle) works like
	 * isStructNodeAbove but matches nodes by their DisplayName attribute. Both arguments are
	 * therefore titles, and each may match several nodes. It returns true as soon as any node
	 * titled with the second argument reports any node titled with the first through isSubNode.
	 */
	public static boolean isStructNodeTitleAbove(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		boolean objSecurity = false;
		if (thisObj != null) {
			String profKey = null;
			String structName = (String) args[0];
			String firstId = (String) args[1];
			String secondId = (String) args[2];
			LawsonSecurityRuntimeImpl lsrt = (LawsonSecurityRuntimeImpl) thisObj;
			profKey = lsrt.getProfile().getId();
			LSFConfiguration config = LawsonSecurity.getConfig();
			PersistenceContext context = null;

			if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
				LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isStructNodeTitleAbove", null, null, "\nstructName =  " + ((structName == null) ? "null" : structName) + "\nfirstId = " + ((firstId == null) ? "null" : firstId) + "\nsecondId = " + ((secondId == null) ? "null" : secondId));
			}
			try {
				context = PersistenceMgr.getContextFromProfileId(profKey, config);
				IRMContext rmCtx = (IRMContext) context.getRmConnection();
				IRMStructureManager structMgr = rmCtx.getRMStructureManager();
				IRMStructure structure = structMgr.lookupRMStructure(structName);
				IRMObjectDef snodeObjDef = null;
				StringBuffer sf = new StringBuffer();
				try {
					snodeObjDef = rmCtx.getRMMetaDataManager().getRMObjectDef("lwsnRMStructureNode");
				} catch (Exception e) {
					RMDirectoryException ee = new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF", new String[] { "lwsnRMStructureNode" });
					if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
						LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isStructNodeTitleAbove", null, null, "return false\n" + Util.getExceptionDetails(e) + Util.getExceptionDetails(ee));
					}
					return false;
				}
				// Two filters are built from the same object definition and differ only in the
				// value after "=". The buffer is replaced between them so the second filter does
				// not carry the first one's text.
				sf.append("(&").append(snodeObjDef.getRMObjectSearchFilter());
				sf.append("(");
				sf.append(snodeObjDef.getObjectAttributeMap().get("DisplayName"));
				sf.append("=").append(firstId).append(")");
				sf.append(")");
				Collection firstTitleNodes = structure.getNodes(sf.toString());
				sf = new StringBuffer();
				sf.append("(&").append(snodeObjDef.getRMObjectSearchFilter());
				sf.append("(");
				sf.append(snodeObjDef.getObjectAttributeMap().get("DisplayName"));
				sf.append("=").append(secondId).append(")");
				sf.append(")");
				Collection secondTitleNodes = structure.getNodes(sf.toString());
				IRMStructureNode topNode = null;
				IRMStructureNode bottomNode = null;
				// Nested scan over every pairing: two nodes with the first title and three with
				// the second give up to six isSubNode calls. The inner break leaves only the inner
				// loop, so the flag check below is what stops the outer loop after a match.
				Iterator it = firstTitleNodes.iterator();
				objSecurity = false;
				while (it.hasNext()) {
					bottomNode = (IRMStructureNode) it.next();
					Iterator it2 = secondTitleNodes.iterator();
					while (it2.hasNext()) {
						topNode = (IRMStructureNode) it2.next();
						if (topNode.isSubNode(bottomNode)) {
							objSecurity = true;
							break;
						}
					}
					if (objSecurity == true)
						break;
				}
			} catch (Exception e) {
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isStructNodeTitleAbove", null, null, "return false\n" + Util.getExceptionDetails(e));
				}
				return false;
			} finally {
				if (context != null)
					context.release();
			}
		}
		// The result is logged as TRUE or FALSE at FINEST before returning; a null this-object
		// reaches here with false.
		if (objSecurity) {
			if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
				LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isStructNodeTitleAbove", null, null, "objSecurity =  TRUE");
			}
		} else {
			if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
				LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isStructNodeTitleAbove", null, null, "objSecurity =  FALSE");
			}
		}
		return objSecurity;
	}

	/**
	 * Matches isInChainOfCmd in arguments, the isSuperior test, context handling and the false
	 * result on failure; only the method name written to the log differs.
	 */
	public static boolean isAboveInStruct(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		boolean objSecurity = false;
		if (thisObj != null) {
			String profKey = null;
			String structName = (String) args[0];
			String firstId = (String) args[1];
			String secondId = (String) args[2];
			LawsonSecurityRuntimeImpl lsrt = (LawsonSecurityRuntimeImpl) thisObj;
			profKey = lsrt.getProfile().getId();
			LSFConfiguration config = LawsonSecurity.getConfig();
			PersistenceContext context = null;
			try {
				context = PersistenceMgr.getContextFromProfileId(profKey, config);
				IRMContext rmCtx = (IRMContext) context.getRmConnection();
				IRMStructureManager structMgr = rmCtx.getRMStructureManager();
				IRMStructure structure = structMgr.lookupRMStructure(structName);
				if (structure.isSuperior(firstId, secondId)) {
					objSecurity = true;
					if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
						LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isAboveInStruct", null, null, "return " + objSecurity);
					}
					return objSecurity;
				} else {
					objSecurity = false;
					if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
						LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isAboveInStruct", null, null, "return " + objSecurity);
					}
					return objSecurity;
				}
			} catch (Exception e) {
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isAboveInStruct", null, null, "return false\n" + Util.getExceptionDetails(e));
				}
				return false;
			} finally {
				if (context != null)
					context.release();
			}
		}
		return objSecurity;
	}

	/**
	 * Script function getAttribute(resourceId, attrName) looks up the resource by its id and
	 * returns the named attribute through getAttributeString. Any exception, including the one a
	 * null resource lookup leads to, is logged and returns an empty string.
	 */
	public static String getAttribute(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		String attrGroup = (String) args[0];
		String attrName = (String) args[1];

		String profKey = null;
		LawsonSecurityRuntimeImpl lsrt = (LawsonSecurityRuntimeImpl) thisObj;
		profKey = lsrt.getProfile().getId();
		LSFConfiguration config = LawsonSecurity.getConfig();
		PersistenceContext context = null;

		if (thisObj != null) {
			try {
				context = PersistenceMgr.getContextFromProfileId(profKey, config);
				IRMContext rmCtx = (IRMContext) context.getRmConnection();
				IRMResourceManager resMgr = rmCtx.getRMResourceManager();
				// If the resource lookup returns null, getAttributeString throws and the catch
				// returns an empty string.
				IRMResource resource = resMgr.lookupRMResource(attrGroup);
				return resource.getAttributeString(attrName);
			} catch (Exception e) {
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getAttribute", null, null, "return empty String\n" + Util.getExceptionDetails(e));
				}
				return "";
			} finally {
				if (context != null)
					context.release();
			}
		}
		return "";
	}

	/**
	 * Script function getStructNodeAbove(structName, nodeId) returns the parent node ids of the
	 * given node in the named structure. The result starts as an empty ArrayList, so lookups that
	 * fail before the assignment hand the script an empty list. A null from getParentNodeIds is
	 * passed through as null.
	 */
	public static List getStructNodeAbove(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		String structName = (String) args[0];
		String startNodeLevel = (String) args[1];
		String profKey = null;
		List parentIDs = new ArrayList();
		LawsonSecurityRuntimeImpl lsrt = (LawsonSecurityRuntimeImpl) thisObj;
		profKey = lsrt.getProfile().getId();
		LSFConfiguration config = LawsonSecurity.getConfig();
		PersistenceContext context = null;

		if (thisObj != null) {
			try {
				context = PersistenceMgr.getContextFromProfileId(profKey, config);
				IRMContext rmCtx = (IRMContext) context.getRmConnection();
				IRMStructureManager structMgr = rmCtx.getRMStructureManager();
				IRMStructure structure = structMgr.lookupRMStructure(structName);

				// The collection from getParentNodeIds is cast to List and returned as is; a node
				// with parents ["P1","P2"] gives the script that list.
				parentIDs = (List) structure.getNode(startNodeLevel).getParentNodeIds();
				if (parentIDs != null && !parentIDs.isEmpty()) {
					if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
						LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getStructNodeAbove", null, null, "return " + parentIDs.toString());
					}
					return parentIDs;
				}

				// Reached when the node has no parents or getParentNodeIds gave null; the same
				// parentIDs value is returned either way.
				if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
					LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getStructNodeAbove", null, null, "return empty String");
				}
				return parentIDs;
			} catch (Exception e) {
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getStructNodeAbove", null, null, "return empty String\n" + Util.getExceptionDetails(e));
				}
				return parentIDs;
			} finally {
				if (context != null)
					context.release();
			}
		}
		return parentIDs;
	}

	/**
	 * Normalizes an identifier-like string by trimming it. Values of two or more characters that
	 * start with '0' first go through Util.stripLeading with '0'. Traces: "5 " starts with '5' and
	 * is trimmed to "5"; " 0" starts with a space, so it is only trimmed, to "0"; "" takes the
	 * last branch and stays "".
	 */
	private static String stripLeading(String fromStr) {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		int len = fromStr.length();
		// A single "0" is kept as is; longer values lose their leading zeros
		if (len == 1) {
			// A lone "0" skips trim entirely, while a lone space is trimmed to an empty string.
			if (fromStr.charAt(0) != '0') {
				fromStr = fromStr.trim();
			}
		} else if (len > 1) {
			if (fromStr.charAt(0) == '0') {
				fromStr = Util.stripLeading(fromStr, '0').trim();
			} else {
				fromStr = fromStr.trim();
			}
		} else {
			fromStr = fromStr.trim();
		}
		if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
			LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "stripLeading", null, null, "return " + fromStr);
		}
		return fromStr;
	}

	/**
	 * Script function getIdentityAttribute(serviceName, attrName, rmId) finds the identity the
	 * cross-reference holds for that resource id in that service and returns the named property as
	 * a string. It returns an empty string when there are fewer than three arguments, no identity,
	 * no such property, or any failure.
	 */
	public static String getIdentityAttribute(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		String idenAttrVal = "";
		if (thisObj != null) {
			LawsonSecurityRuntimeImpl lsrt = (LawsonSecurityRuntimeImpl) thisObj;
			try {
				// Authentication is initialized on each call before the cross-reference instance
				// is fetched. The argument count is checked only afterwards, so initialization
				// errors surface even for calls with too few arguments.
				LawsonAuthentication.initialize();
				LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
				if (args.length < 3) {
					// The exception is built only to carry a BADARG message into the log; it is
					// never thrown.
					LawsonJavaScriptException e = new LawsonJavaScriptException("util", "BADARG", new String[] { "(args<3)" });
					if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
						LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getIdentityAttribute", null, null, "return empty String\n" + Util.getExceptionDetails(e));
					}
					return "";
				}
				String svcName = (String) args[0];
				String attrName = (String) args[1];
				String rmId = (String) args[2];

				LawsonIdentity iden = xref.getIdentityForResource(svcName, rmId);
				if (iden != null) {
					// The property value is cast to String, so a non-string value ends in the
					// generic catch and an empty result.
					Object tmpObj = iden.getProperty(attrName);
					if (tmpObj != null) {
						idenAttrVal = (String) tmpObj;
					}
				}
			} catch (LocalizedException e) {
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getIdentityAttribute", null, null, "return empty String\n" + Util.getExceptionDetails(e));
				}
				return "";
			} catch (Exception e) {
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getIdentityAttribute", null, null, "return empty String\n" + Util.getExceptionDetails(e));
				}
				return "";
			}
		}
		if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
			LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getIdentityAttribute", null, null, "return " + idenAttrVal);
		}
		return idenAttrVal;
	}

	/**
	 * Script function hasIdentityForService(serviceName, rmId) returns true when the
	 * cross-reference finds any identity for that resource id in that service. Fewer than two
	 * arguments, or any failure, returns false.
	 */
	public static boolean hasIdentityForService(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		boolean fHasIdent = false;
		if (thisObj != null) {
			LawsonSecurityRuntimeImpl lsrt = (LawsonSecurityRuntimeImpl) thisObj;
			try {
				LawsonAuthentication.initialize();
				LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
				if (args.length < 2) {
					LawsonJavaScriptException e = new LawsonJavaScriptException("util", "BADARG", new String[] { "(args<2)" });
					if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
						LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "hasIdentityForService", null, null, "return false\n" + Util.getExceptionDetails(e));
					}
					return false;
				}
				String svcName = (String) args[0];
				String rmId = (String) args[1];
				fHasIdent = (xref.getIdentityForResource(svcName, rmId) != null);
			} catch (LocalizedException e) {
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "hasIdentityForService", null, null, "return false\n" + Util.getExceptionDetails(e));
				}
				return false;
			} catch (Exception e) {
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "hasIdentityForService", null, null, "return false\n" + Util.getExceptionDetails(e));
				}
				return false;
			}
		}
		if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
			LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "hasIdentityForService", null, null, "return " + fHasIdent);
		}
		return fHasIdent;
	}

	/**
	 * Script function getAgentAttribute(dataSource, agentType, attrName, rmId) works like
	 * getIdentityAttribute but resolves the identity by agent type within a data source. Fewer
	 * than four arguments returns an empty string, as do a missing identity, a missing property
	 * and any failure.
	 */
	public static String getAgentAttribute(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		String idenAttrVal = "";
		if (thisObj != null) {
			LawsonSecurityRuntimeImpl lsrt = (LawsonSecurityRuntimeImpl) thisObj;
			try {
				LawsonAuthentication.initialize();
				LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
				if (args.length < 4) {
					LawsonJavaScriptException e = new LawsonJavaScriptException("util", "BADARG", new String[] { "(args<3)" });
					if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
						LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getAgentAttribute", null, null, "return empty String\n" + Util.getExceptionDetails(e));
					}
					return "";
				}
				String dataSrc = (String) args[0];
				String agentType = (String) args[1];
				String attrName = (String) args[2];
				String rmId = (String) args[3];

				LawsonIdentity iden = xref.getIdentityForAgentType(dataSrc, agentType, rmId);
				if (iden != null) {
					Object tmpObj = iden.getProperty(attrName);
					if (tmpObj != null) {
						idenAttrVal = (String) tmpObj;
					}
				}
			} catch (LocalizedException e) {
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getAgentAttribute", null, null, "return empty String\n" + Util.getExceptionDetails(e));
				}
				return "";
			} catch (Exception e) {
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getAgentAttribute", null, null, "return empty String\n" + Util.getExceptionDetails(e));
				}
				return "";
			}
		}
		if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
			LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getAgentAttribute", null, null, "return " + idenAttrVal);
		}
		return idenAttrVal;
	}

	/**
	 * Script function isAgentOfType(dataSource, agentType, rmId) returns true when the
	 * cross-reference holds an identity of that agent type for the resource id in that data
	 * source. Failures are logged and return false.
	 */
	public static boolean isAgentOfType(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		boolean fHasIdent = false;
		if (thisObj != null) {
			LawsonSecurityRuntimeImpl lsrt = (LawsonSecurityRuntimeImpl) thisObj;
			try {
				LawsonAuthentication.initialize();
				LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
				if (args.length < 2) {
					LawsonJavaScriptException e = new LawsonJavaScriptException("util", "BADARG", new String[] { "(args<2)" });
					if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
						LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isAgentOfType", null, null, "return false\n" + Util.getExceptionDetails(e));
					}
					return false;
				}
				String dataSrc = (String) args[0];
				String agentType = (String) args[1];
				String rmId = (String) args[2];
				fHasIdent = (xref.getIdentityForAgentType(dataSrc, agentType, rmId) != null);
			} catch (LocalizedException e) {
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isAgentOfType", null, null, "return false\n" + Util.getExceptionDetails(e));
				}
				return false;
			} catch (Exception e) {
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isAgentOfType", null, null, "return false\n" + Util.getExceptionDetails(e));
				}
				return false;
			}
		}
		if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
			LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "isAgentOfType", null, null, "return " + fHasIdent);
		}
		return fHasIdent;
	}

	/**
	 * Returns the machine's service name as reported by the authentication layer and logs it at
	 * FINEST. Unlike the other functions here, this is an instance method without the Rhino
	 * parameter list.
	 */
	public String getHostServiceName() throws LocalizedException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		String retVal = "";
		retVal = LawsonAuthentication.getMachineAsServiceName();
		if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
			LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getHostServiceName", null, null, "return " + retVal);
		}
		return retVal;
	}

	/**
	 * Script function getIdFromEmpNbr(company, employee) searches agent identities of type
	 * EMPLOYEE in the data source held in this object's "PDL" property. It returns the first
	 * resource id of the first identity found; for example ("10", "1234") searches with COMPANY=10
	 * and EMPLOYEE=1234. No match, fewer than two arguments or any failure gives an empty string.
	 */
	public static String getIdFromEmpNbr(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		String retVal = "";
		if (thisObj != null) {
			Object tmpObj = thisObj.get("PDL", thisObj);
			try {
				String dataSrc = (tmpObj == null) ? null : (String) tmpObj;
				LawsonAuthentication.initialize();
				LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();

				// The BADARG exception is built only when SEVERE logging is on, but the empty
				// result is returned either way.
				if (args.length < 2) {
					if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
						LawsonJavaScriptException e = new LawsonJavaScriptException("util", "BADARG", new String[] { "(args<2)" });
						LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getIdFromEmpNbr", null, null, "return empty String\n" + Util.getExceptionDetails(e));
					}
					return "";
				}
				String company = (String) args[0];
				String empnbr = (String) args[1];
				HashMap map = new HashMap(2);
				map.put("COMPANY", company);
				map.put("EMPLOYEE", empnbr);

				// When the "PDL" property is null, a null data source is passed to the search as
				// is.
				ArrayList tmpList = xref.searchAgentIdentities(dataSrc, "EMPLOYEE", map);
				// When several identities match, only the first in list order is used, and only
				// its first resource id; an identity with no resource ids leaves the empty result.
				if (tmpList != null) {
					if (tmpList.size() != 0) {
						LawsonIdentity iden = (LawsonIdentity) tmpList.get(0);
						if (iden != null && iden.getResourceIds().size() > 0) {
							retVal = (String) iden.getResourceIds().get(0);
						}
					}
				}
			} catch (Exception e) {
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getIdFromEmpNbr", null, null, "return empty String\n" + Util.getExceptionDetails(e));
				}
				return "";
			}
		}
		if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
			LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getIdFromEmpNbr", null, null, "return " + retVal);
		}
		return retVal;
	}

	/**
	 * Script function getIdFromRequester(requester) runs the same search as getIdFromEmpNbr, but
	 * with agent type REQUESTER and a single REQUESTER key. It needs one argument and returns the
	 * first resource id of the first match, or an empty string.
	 */
	public static String getIdFromRequester(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		String retVal = "";
		String requester = null;
		if (thisObj != null) {
			Object tmpObj = thisObj.get("PDL", thisObj);
			String dataSrc = (tmpObj == null) ? null : (String) tmpObj;
			try {
				LawsonAuthentication.initialize();
				LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();

				if (args.length < 1) {
					if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
						LawsonJavaScriptException e = new LawsonJavaScriptException("util", "BADARG", new String[] { "(args<1)" });
						LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getIdFromRequester", null, null, "return empty String\n" + Util.getExceptionDetails(e));
					}
					return "";
				}
				requester = (String) args[0];
				HashMap map = new HashMap(1);
				map.put("REQUESTER", requester);

				ArrayList tmpList = xref.searchAgentIdentities(dataSrc, "REQUESTER", map);
				if (tmpList != null) {
					if (tmpList.size() != 0) {
						LawsonIdentity iden = (LawsonIdentity) tmpList.get(0);
						if (iden != null && iden.getResourceIds().size() > 0) {
							retVal = (String) iden.getResourceIds().get(0);
						}
					}
				}
			} catch (LocalizedException e) {
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getIdFromRequester", null, null, "return empty String\n" + Util.getExceptionDetails(e));
				}
				return "";
			} catch (Exception e) {
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getIdFromRequester", null, null, "return empty String\n" + Util.getExceptionDetails(e));
				}
				return "";
			}
		}
		if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
			LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getIdFromRequester", null, null, "return " + retVal);
		}
		return retVal;

	}

	/**
	 * Script function getIdFromVendor(vendorGroup, vendor) searches agent type VENDOR with the
	 * VENDOR_GROUP and VENDOR keys in the "PDL" data source. Its result and empty-string fallbacks
	 * follow getIdFromEmpNbr.
	 */
	public static String getIdFromVendor(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		String retVal = "";
		if (thisObj != null) {
			Object tmpObj = thisObj.get("PDL", thisObj);
			String dataSrc = (tmpObj == null) ? null : (String) tmpObj;
			try {
				LawsonAuthentication.initialize();
				LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();

				if (args.length < 2) {
					if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
						LawsonJavaScriptException e = new LawsonJavaScriptException("util", "BADARG", new String[] { "(args<2)" });
						LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getIdFromVendor", null, null, "return empty String\n" + Util.getExceptionDetails(e));
					}
					return "";
				}
				String vendor_grp = (String) args[0];
				String vendor = (String) args[1];
				HashMap map = new HashMap(2);
				map.put("VENDOR_GROUP", vendor_grp);
				map.put("VENDOR", vendor);

				ArrayList tmpList = xref.searchAgentIdentities(dataSrc, "VENDOR", map);
				if (tmpList != null) {
					if (tmpList.size() != 0) {
						LawsonIdentity iden = (LawsonIdentity) tmpList.get(0);
						if (iden != null && iden.getResourceIds().size() > 0) {
							retVal = (String) iden.getResourceIds().get(0);
						}
					}
				}
			} catch (LocalizedException e) {
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getIdFromVendor", null, null, "return empty String\n" + Util.getExceptionDetails(e));
				}
				return "";
			} catch (Exception e) {
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getIdFromVendor", null, null, "return empty String\n" + Util.getExceptionDetails(e));
				}
				return "";
			}
		}
		if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
			LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getIdFromVendor", null, null, "return " + retVal);
		}
		return retVal;
	}

	/**
	 * Script function getIdFromCustomer(customerGroup, customer) searches agent type CUSTOMER with
	 * the CUST_GROUP and CUSTOMER keys in the "PDL" data source. It returns the first resource id
	 * of the first matching identity, otherwise an empty string.
	 */
	public static String getIdFromCustomer(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
		String retVal = "";
		if (thisObj != null) {
			Object tmpObj = thisObj.get("PDL", thisObj);
			String dataSrc = (tmpObj == null) ? null : (String) tmpObj;
			try {
				LawsonAuthentication.initialize();
				LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();

				if (args.length < 2) {
					if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
						LawsonJavaScriptException e = new LawsonJavaScriptException("util", "BADARG", new String[] { "(args<2)" });
						LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getIdFromCustomer", null, null, "return empty String\n" + Util.getExceptionDetails(e));
					}
					return "";
				}
				String cust_grp = (String) args[0];
				String customer = (String) args[1];
				HashMap map = new HashMap(2);
				map.put("CUST_GROUP", cust_grp);
				map.put("CUSTOMER", customer);

				ArrayList tmpList = xref.searchAgentIdentities(dataSrc, "CUSTOMER", map);
				if (tmpList != null) {
					if (tmpList.size() != 0) {
						LawsonIdentity iden = (LawsonIdentity) tmpList.get(0);
						if (iden != null && iden.getResourceIds().size() > 0) {
							retVal = (String) iden.getResourceIds().get(0);
						}
					}
				}
			} catch (LocalizedException e) {
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getIdFromCustomer", null, null, "return empty String\n" + Util.getExceptionDetails(e));
				}
				return "";
			} catch (Exception e) {
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getIdFromCustomer", null, null, "return empty String\n" + Util.getExceptionDetails(e));
				}
				return "";
			}
		}
		if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
			LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.runtime.JSRMFactory", "getIdFromCustomer", null, null, "return " + retVal);
		}
		return retVal;
	}

	
	/**
	 * Script function getDBField passes its arguments unchanged to the shared implementation with
	 * the index flag set to false.
	 */
	public static String getDBField(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException {
		return getDBField(cx, thisObj, args, funObj, false);
	}


	/**
	 * Script function getDBFieldByIdx is identical to getDBField except that it passes the index
	 * flag as true.
	 */
	public static String getDBFieldByIdx(Context cx, Scriptable thisObj, Object[] args, Function funObj) throws LocalizedException {
		return getDBField(cx, thisObj, args, funObj, true);
	}

	
	/**
	 * Delegates to the DB utility object obtained from LawsonLSFSpecificFactory. This class adds
	 * no checks, logging or error handling here, so exceptions from that object reach the script.
	 */
	private static String getDBField(Context cx, Scriptable thisObj, Object[] args, Function funObj, boolean useIdxParam) throws LocalizedException {
		return LawsonLSFSpecificFactory.getDBThinUtils().getDBField(cx, thisObj, args, funObj, useIdxParam);
	}


}
