/*
 * Answers resource-manager query events whose request is an XML payload, and replies with XML
 * built either by a manager's search result or by hand from object metadata and structure nodes.
 * readEvent reads the payload into _XML and, for the status query, the user, role, security class
 * and profile that set _eventFor. init prepares the base event, and process hands the RMQUERY
 * request type to processRMQueryEvent. processRMQueryEvent borrows a pooled RM context for the
 * payload's namespace, routes the request by method name or by the kind of manager that owns the
 * requested object, and writes one reply. cleanup later returns any runtimes still borrowed.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawrm.api.IRMGenericManager;
import com.lorrovia.lawrm.api.IRMGroupManager;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.api.IRMRoleManager;
import com.lorrovia.lawrm.api.IRMSearchResult;
import com.lorrovia.lawrm.api.IRMStructure;
import com.lorrovia.lawrm.api.IRMStructureManager;
import com.lorrovia.lawrm.api.IRMStructureNode;
import com.lorrovia.lawrm.api.RMGroupManager;
import com.lorrovia.lawrm.api.RMResourceManager;
import com.lorrovia.lawrm.api.RMRoleManager;
import com.lorrovia.lawrm.api.RMStructureManager;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawrm.util.RMQueryObject;
import com.lorrovia.lawrm.util.RMServletUtil;
import com.lorrovia.lawsec.api.LawsonSecurity;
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
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.events.ServerEvent;

import java.io.StringReader;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The server-side query event: readEvent and init fill _XML, _eventFor and the runtimes that
 * process and the handlers read afterwards.
 */
public class ServerRMQueryEvent extends BaseRMQueryEvent implements ServerEvent {

	/**
	 * @see		com.lorrovia.lawsec.server.events.BaseEvent#process(SecurityContext ctx).
	 */
	@Override
	public int process(SecurityContext ctx) throws GeneralLawsonSecurityException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
		int RetVal = 0;
		try {
			// Only REQUEST_TYPE_RMQUERY does any work; every other request type returns 0 and
			// writes no reply from this method.
			switch (getReqType()) {
			case REQUEST_TYPE_RMQUERY:
				RetVal = processRMQueryEvent();
				break;

			default:
				RetVal = 0;
				break;

			}
			return RetVal;
		}

		catch (Exception e) {
			// Any exception escaping the query path ends here: it is logged, the status becomes 1
			// with the exception details in the message, a standard reply is written, and 3 is
			// returned in place of the normal result.
			String[] eventParms = { _exceptionEventParms };
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerRMQueryEvent", getReqTypeStr(), eventParms, null, e);
			}
			setStatusMsg("LawsonSecurity exception has occurred - please check the log file SecurityException.log for details\n" + Util.getExceptionDetails(e));
			setStatus(1);
			writeReply();
			return 3;
		}
	}
	/**
	 * Processes the Resource Manager query event.
	 */
	protected int processRMQueryEvent() throws GeneralLawsonSecurityException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
		int retVal = 0;
		String[] dMess = null;
		String dResp = null;

		String strXMLResponse = "";
		String strNameSpace = "";

		IRMContext rmCtx = null;

		// Status of 0 means successful processing with no errors.
		setStatusMsg("NO ERRORS ENCOUNTERED");
		setStatus(0);	
		// The payload stored by readEvent is parsed again here; an invalid payload skips all RM
		// work and replies with the parser's own error XML and status 1.
		RMQueryObject transaction = new RMQueryObject(_XML);
		if (transaction.isValid()) {

			strNameSpace = transaction.getNameSpace();
			String strObject = transaction.getObject();
			try {
				// The context comes from a pool keyed by namespace, so it must go back through
				// returnRMContext on the normal path and again in the catch block when a handler
				// throws.
				rmCtx = RMContext.borrowRMContext(strNameSpace);
				String strManager = transaction.getManager();
				// Method names are compared without regard to case. These four are answered from
				// object definitions alone, with no manager lookup, and "getSuperiorOjects" must
				// arrive spelled exactly this way, apart from case.
				if (transaction.getMethod().equalsIgnoreCase("getObjects")) {
					strXMLResponse = processObjects(transaction, rmCtx);
				} else if (transaction.getMethod().equalsIgnoreCase("getAllObjects")) {
					strXMLResponse = processAllObjects(transaction, rmCtx);
				} else if (transaction.getMethod().equalsIgnoreCase("getAllObjectsWithStatus")) {
					strXMLResponse = processAllObjectsWithStatus(transaction, rmCtx);
				} else if (transaction.getMethod().equalsIgnoreCase("getSuperiorOjects")) {
					strXMLResponse = processSuperiorObjects(transaction, rmCtx);
				} else {
					// Structure nodes have no definition of their own, so a node request is served
					// by the lwsnRMStructure manager. The object name is switched before the
					// definition lookup below.
					if (strManager.equals("lwsnRMStructureNode")) {
						strObject = "lwsnRMStructure";
					}
					IRMGenericManager genMgr = null;
					

					// The object name gets the same substitution, so a request that names
					// lwsnRMStructureNode as its object also resolves to the structure manager.
					if (strObject.equals("lwsnRMStructureNode")) {
						IRMObjectDef oDef = rmCtx.getRMMetaDataManager().getRMObjectDef("lwsnRMStructure");
						genMgr = rmCtx.getMyManager(oDef);
					} else {
						IRMObjectDef oDef = rmCtx.getRMMetaDataManager().getRMObjectDef(strObject);
						genMgr = rmCtx.getMyManager(oDef);
					}

					//		Based on the object type field, route the request to the appropriate
					//		RM object handler.			
					if (genMgr instanceof RMResourceManager) {
						strXMLResponse = processRMResource(transaction, (IRMResourceManager)genMgr);
					} else if (genMgr instanceof RMGroupManager) {
						strXMLResponse = processRMGroup(transaction, (IRMGroupManager)genMgr);
					} else if (genMgr instanceof RMStructureManager) {
						// Under the structure manager, the manager name picks the path: for nodes,
						// getTopNodes and getChildNodes build rows directly and any other method
						// searches one structure; otherwise the search runs over the structures
						// themselves.
						if (strManager.equals("lwsnRMStructureNode")) {
							if (transaction.getMethod().equalsIgnoreCase("getTopNodes") 
									|| transaction.getMethod().equalsIgnoreCase("getChildNodes")) {
								strXMLResponse = 
										processRMStructureNode(transaction, (IRMStructureManager)genMgr);
							} else {
								strXMLResponse = 
										processRMStructureNodeQuery(transaction, (IRMStructureManager)genMgr);
							}
						} else {
							strXMLResponse = processRMStructure(transaction, (IRMStructureManager)genMgr);
						}
					} else if (genMgr instanceof RMRoleManager) {
						strXMLResponse = processRMRole(transaction, (IRMRoleManager)genMgr);
					}
				}
				// Reached only when the handler returned normally. A handler that throws sends
				// control to the catch block, which returns the context there instead.
				RMContext.returnRMContext(rmCtx);
			} 
			catch (Exception e) {
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					String[] eventParms = { _exceptionEventParms };
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerRMQueryEvent", getReqTypeStr(), eventParms, null, e);
				}

				// If returning the context fails too, dMess is filled with both the original and
				// the pool error, so the client sees both messages.
				if (rmCtx != null) {
					try {
						RMContext.returnRMContext(rmCtx);
					} catch (Exception e1) {
						dMess = new String[1];
						dMess[0] = "Error, Original Exception: " + e.getLocalizedMessage()
								+ "\n Return Object to Pool Exception: " + e1.getLocalizedMessage();
					}
				}
				// dMess is still null unless the pool return failed, so this fills in the
				// single-message form; a zero-length array gets the same treatment.
				if (dMess == null) {
					dMess = new String[1];
					dMess[0] = "Error, Original Exception: " + e.getLocalizedMessage();
				} else if (dMess.length == 0) {
					dMess = new String[1];
					dMess[0] = "Error, Original Exception: " + e.getLocalizedMessage();
				}
				// The status set above stays 0 on this path; the failure reaches the client only
				// as a "fail" response built from the request document.
				dResp = "fail";
				strXMLResponse = 
						RMServletUtil.formulateRespMsg(transaction.getDOMDocument(), transaction.getDOMDocument()
								.getDocumentElement(), null, dMess, dResp);
			}			
		} else {
			setStatusMsg("Error in Input XML");
			setStatus(1);
			strXMLResponse = transaction.getErrorXML();
		}
		// Every path through this method writes exactly one reply, and it always returns 0.
		writeReply(getReqTypeStr(), strXMLResponse);
		return retVal;

	}
	/**
	 * 
	 * @param transaction
	 * @param structureMgr
	 * @return
	 * @throws Exception
	 */
	private String processRMStructureNodeQuery(RMQueryObject transaction, IRMStructureManager structureMgr)
			throws Exception {
		String strXML = "";
		Document transQuery = null;
		String[] dMess = null;
		String dResp = null;

		IRMSearchResult myResult = null;

		// A sort direction of "ascend", in any case, becomes 1 and any other value becomes 0. A
		// null direction throws, and processRMQueryEvent reports it as a failure.
		String strSortDirection = transaction.getSortDirection();
		// Get the IRMStructure object
		IRMStructure structure = structureMgr.lookupRMStructure(transaction.getStructure());
		// The structure named in the request is searched, not the structure list, so the where
		// clause applies to that structure's nodes.
		if (strSortDirection.equalsIgnoreCase("ascend")) {
			myResult =
					structure.doSearch(transaction.getWhere(), 1, 
							transaction.getSortAttributes(), transaction.getAttributes(), transaction.getObject());
		} else {
			myResult =
					structure.doSearch(transaction.getWhere(), 0, 
							transaction.getSortAttributes(), transaction.getAttributes(), transaction.getObject());
		}
		// Paging happens in toXml, using the request's page and maximum record count, not in
		// doSearch; the secured id and _runtime are passed along with the fixed "Structure" and
		// "RMOBJECT" strings.
		strXML =
				myResult.toXml(transaction.getAttributes(), transaction.getPage(), transaction.getMaxRecords(), 
						getSecuredId(), "Structure", "RMOBJECT", _runtime);
		return strXML;
	}

	/**
	 * Builds the node listing by hand: the top nodes of the named structure, or the children of
	 * the request's node id. Each node becomes a ROW that carries the ten fields declared in
	 * ROWDEF.
	 */
	private String processRMStructureNode(RMQueryObject transaction, IRMStructureManager structureMgr)
			throws Exception {
		String strXML = "";
		String[] dMess = null;
		String dResp = null;
		Collection colNodes = null;
		int intRowsReturned = 0;
		IRMStructure structure = structureMgr.lookupRMStructure(transaction.getStructure());
		if (transaction.getMethod().equalsIgnoreCase("getTopNodes")) {
			colNodes = structure.getTopNodes();
		} else {
			colNodes = structure.getChildNodes(transaction.getNodeId());
		}
		// Every element of colNodes must be an IRMStructureNode. Any other element makes the cast
		// in the loop throw, which processRMQueryEvent turns into a fail response.
		Iterator it = colNodes.iterator();
		StringBuffer xml = new StringBuffer();
		xml.append(RMServletUtil.newline("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"));
		xml.append(RMServletUtil.newline("<TRANSACTION " + RMServletUtil.attribute("response", "success") + ">"));
		xml.append(RMServletUtil.newtag("ROWDEF", false));
		// Each ELEMENT declares one column with its name, display name, type and size; the ROW
		// fields written in the loop use the same names as tags.
		xml.append(
				RMServletUtil.newline(
						"<ELEMENT" 
								+ RMServletUtil.attribute("name", "ID")
								+ RMServletUtil.attribute("dspname", "ID") 
								+ RMServletUtil.attribute("type", "String")
								+ RMServletUtil.attribute("size", "50") 
								+ RMServletUtil.attribute("multivalued", "FALSE")
								+ "/>"));

		xml.append(
				RMServletUtil.newline(
						"<ELEMENT" 
								+ RMServletUtil.attribute("name", "DisplayName")
								+ RMServletUtil.attribute("dspname", "Display Name")
								+ RMServletUtil.attribute("type", "String")
								+ RMServletUtil.attribute("size", "100")
								+ RMServletUtil.attribute("multivalued", "FALSE") 
								+ "/>"));

		xml.append(RMServletUtil.newline("<ELEMENT"
				+ RMServletUtil.attribute("name", "ParentNode")
				+ RMServletUtil.attribute("dspname", "Parent Node")
				+ RMServletUtil.attribute("type", "String") 
				+ RMServletUtil.attribute("size", "50")
				+ RMServletUtil.attribute("multivalued", "FALSE") 
				+ "/>"));

		xml.append(
				RMServletUtil.newline(
						"<ELEMENT" 
								+ RMServletUtil.attribute("name", "ObjectType")
								+ RMServletUtil.attribute("dspname", "Object Type") 
								+ RMServletUtil.attribute("type", "String")
								+ RMServletUtil.attribute("size", "50")
								+ RMServletUtil.attribute("multivalued", "FALSE") 
								+ "/>"));

		xml.append(RMServletUtil.newline("<ELEMENT"
				+ RMServletUtil.attribute("name", "ObjectId")
				+ RMServletUtil.attribute("dspname", "Object ID")
				+ RMServletUtil.attribute("type", "String") 
				+ RMServletUtil.attribute("size", "80")
				+ RMServletUtil.attribute("multivalued", "FALSE") + "/>"));

		xml.append(RMServletUtil.newline("<ELEMENT"
				+ RMServletUtil.attribute("name", "Description")
				+ RMServletUtil.attribute("dspname", "Description")
				+ RMServletUtil.attribute("type", "String") 
				+ RMServletUtil.attribute("size", "200")
				+ RMServletUtil.attribute("multivalued", "FALSE") 
				+ "/>"));

		xml.append(RMServletUtil.newline("<ELEMENT"
				+ RMServletUtil.attribute("name", "HasChildren")
				+ RMServletUtil.attribute("dspname", "Has Children")
				+ RMServletUtil.attribute("type", "Boolean") 
				+ RMServletUtil.attribute("size", "1")
				+ RMServletUtil.attribute("multivalued", "FALSE") 
				+ "/>"));

		xml.append(RMServletUtil.newline("<ELEMENT"
				+ RMServletUtil.attribute("name", "Name")
				+ RMServletUtil.attribute("dspname", "Name")
				+ RMServletUtil.attribute("type", "String") 
				+ RMServletUtil.attribute("size", "50")
				+ RMServletUtil.attribute("multivalued", "FALSE") 
				+ "/>"));

		xml.append(
				RMServletUtil.newline(
						"<ELEMENT" 
								+ RMServletUtil.attribute("name", "FirstName")
								+ RMServletUtil.attribute("dspname", "First Name") 
								+ RMServletUtil.attribute("type", "String")
								+ RMServletUtil.attribute("size", "10")
								+ RMServletUtil.attribute("multivalued", "FALSE") 
								+ "/>"));

		xml.append(
				RMServletUtil.newline(
						"<ELEMENT" 
								+ RMServletUtil.attribute("name", "LastName")
								+ RMServletUtil.attribute("dspname", "Last Name") 
								+ RMServletUtil.attribute("type", "String")
								+ RMServletUtil.attribute("size", "15")
								+ RMServletUtil.attribute("multivalued", "FALSE") 
								+ "/>"));

		xml.append(RMServletUtil.newtag("ROWDEF", true));
		// The count attribute is always written as 0. The real number of rows is counted while
		// they are written and reported in ROWSRETURNED after the loop.
		xml.append(
				RMServletUtil.newline(
						"<ROWS " 
								+ RMServletUtil.attribute("count", Integer.toString(0)) 
								+ ">"));
		while (it.hasNext()) {
			IRMStructureNode node = (IRMStructureNode)it.next();
			xml.append(RMServletUtil.newtag("ROW", false));
			xml.append(RMServletUtil.newtag("ID", false));
			xml.append(RMServletUtil.newtag("VALUE", false));
			xml.append(RMServletUtil.newcdata(node.getId()));
			xml.append(RMServletUtil.newtag("VALUE", true));
			xml.append(RMServletUtil.newtag("ID", true));
			xml.append(RMServletUtil.newtag("DisplayName", false));
			xml.append(RMServletUtil.newtag("VALUE", false));
			xml.append(RMServletUtil.newcdata(node.getDisplayName()));
			xml.append(RMServletUtil.newtag("VALUE", true));
			xml.append(RMServletUtil.newtag("DisplayName", true));

			xml.append(RMServletUtil.newtag("ParentNode", false));
			// Each parent id gets its own VALUE. A node with no parents still gets one empty
			// VALUE, so ParentNode is never empty; for example, parents N1 and N2 give two VALUE
			// elements.
			Collection pNodes = node.getParentNodeIds();
			if (pNodes.size() > 0) {
				Iterator it2 = pNodes.iterator();
				while (it2.hasNext()) {
					xml.append(RMServletUtil.newtag("VALUE", false));
					xml.append(RMServletUtil.newcdata((String)it2.next()));
					xml.append(RMServletUtil.newtag("VALUE", true));
				}
			} else {
				xml.append(RMServletUtil.newtag("VALUE", false));
				xml.append(RMServletUtil.newcdata(""));
				xml.append(RMServletUtil.newtag("VALUE", true));
			}
			xml.append(RMServletUtil.newtag("ParentNode", true));

			xml.append(RMServletUtil.newtag("ObjectId", false));
			xml.append(RMServletUtil.newtag("VALUE", false));
			// Only the first object id is sent, and any further entries are dropped; an empty list
			// yields an empty value instead of an omitted element.
			List lstObjectId = node.getObjectId();
			if (lstObjectId.size() > 0) {
				xml.append(RMServletUtil.newcdata(lstObjectId.get(0).toString()));
			} else {
				xml.append(RMServletUtil.newcdata(""));
			}
			xml.append(RMServletUtil.newtag("VALUE", true));
			xml.append(RMServletUtil.newtag("ObjectId", true));
			xml.append(RMServletUtil.newtag("ObjectType", false));
			xml.append(RMServletUtil.newtag("VALUE", false));
			// ObjectType follows the same rule as ObjectId: the first entry only, or an empty
			// value when the list is empty.
			List lstObjectType = node.getObjectType();
			if (lstObjectType.size() > 0) {				 
				xml.append(RMServletUtil.newcdata(lstObjectType.get(0).toString()));
			} else {
				xml.append(RMServletUtil.newcdata(""));
			} 
			xml.append(RMServletUtil.newtag("VALUE", true));
			xml.append(RMServletUtil.newtag("ObjectType", true));

			xml.append(RMServletUtil.newtag("Description", false));
			xml.append(RMServletUtil.newtag("VALUE", false));
			xml.append(RMServletUtil.newcdata(node.getDescription()));
			xml.append(RMServletUtil.newtag("VALUE", true));
			xml.append(RMServletUtil.newtag("Description", true));

			xml.append(RMServletUtil.newtag("HasChildren", false));
			xml.append(RMServletUtil.newtag("VALUE", false));
			// "TRUE" in any case becomes Y, and every other string becomes N; a null from
			// getHasChildren would throw here.
			if (node.getHasChildren().equalsIgnoreCase("TRUE")) {
				xml.append(RMServletUtil.newcdata("Y"));
			} else {
				xml.append(RMServletUtil.newcdata("N"));
			}
			xml.append(RMServletUtil.newtag("VALUE", true));
			xml.append(RMServletUtil.newtag("HasChildren", true));

			xml.append(RMServletUtil.newtag("Name", false));
			xml.append(RMServletUtil.newtag("VALUE", false));
			xml.append(RMServletUtil.newcdata(node.getObjectName()));
			xml.append(RMServletUtil.newtag("VALUE", true));
			xml.append(RMServletUtil.newtag("Name", true));

			xml.append(RMServletUtil.newtag("FirstName", false));
			xml.append(RMServletUtil.newtag("VALUE", false));
			xml.append(RMServletUtil.newcdata(node.getObjectFirstName()));
			xml.append(RMServletUtil.newtag("VALUE", true));
			xml.append(RMServletUtil.newtag("FirstName", true));

			xml.append(RMServletUtil.newtag("LastName", false));
			xml.append(RMServletUtil.newtag("VALUE", false));
			xml.append(RMServletUtil.newcdata(node.getObjectLastName()));
			xml.append(RMServletUtil.newtag("VALUE", true));
			xml.append(RMServletUtil.newtag("LastName", true));


			xml.append(RMServletUtil.newtag("ROW", true));
			intRowsReturned++;
		}
		// Only rows actually written are counted, so ROWSRETURNED equals the number of nodes in
		// colNodes.
		xml.append(RMServletUtil.newtag("ROWS", true));
		xml.append(RMServletUtil.newtag("ROWSRETURNED", false));
		xml.append(RMServletUtil.newtag("VALUE", false));
		xml.append(RMServletUtil.newcdata(Integer.toString(intRowsReturned)));
		xml.append(RMServletUtil.newtag("VALUE", true));
		xml.append(RMServletUtil.newtag("ROWSRETURNED", true));
		xml.append("</TRANSACTION>");

		return xml.toString();
	}
	/**
	 * @param transaction
	 * @param resMgr
	 * @throws Exception
	 */
	private String processRMResource(RMQueryObject transaction, IRMResourceManager resMgr) 
			throws Exception {
		// Unlike the other search handlers, this one catches its own search and formatting errors.
		// It returns a fail message, so processRMQueryEvent sees a normal return and returns the
		// context on its normal path.
		Logger myLogger=LSLogger.getLogger("com.lorrovia.lawsec.server.events");
		String strXML = "";
		Document transQuery = null;
		String[] dMess = null;
		String dResp = null;

		IRMSearchResult myResult = null;

		String strSortDirection = transaction.getSortDirection();
		String[] aryAttributes = transaction.getAttributes();
		try {
			// Same sort mapping as the other handlers: "ascend" gives 1 and anything else gives 0.
			// The trailing 0 is passed to every manager's doSearch.
			if (strSortDirection.equalsIgnoreCase("ascend")) {
				myResult =
						resMgr.doSearch(transaction.getWhere(), 1, 
								transaction.getSortAttributes(), aryAttributes, transaction.getObject(), 0);
			} else {
				myResult =
						resMgr.doSearch(transaction.getWhere(), 0, 
								transaction.getSortAttributes(), transaction.getAttributes(), transaction.getObject(),
								0);
			}
			// The same attribute array given to the search is passed to toXml, so the columns in
			// the output follow the attributes the request asked for.
			strXML =
					myResult.toXml(aryAttributes, transaction.getPage(), transaction.getMaxRecords(), 
							getSecuredId(), "Resource", "RMOBJECT", _runtime);
		}
		catch(Exception ex){
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				String[] eventParms = { _exceptionEventParms };
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerRMQueryEvent", getReqTypeStr(), eventParms, null, ex);
			}
			// The fail message reuses the request document, as processRMQueryEvent does, and
			// prefixes the exception text with "Search error." so the client can tell this failure
			// apart from others.
			strXML =
					RMServletUtil.formulateRespMsg(transaction.getDOMDocument(), transaction.getDOMDocument()
							.getDocumentElement(), null, new String[] { "Search error.  Original Exception: " + ex.getLocalizedMessage() },
							"fail");
		}
		return strXML;
	}
	/**
	 * 
	 * @param transaction
	 * @param roleMgr
	 * @return
	 * @throws Exception
	 */
	private String processRMRole(RMQueryObject transaction, IRMRoleManager roleMgr) throws Exception {
		String strXML = "";
		Document transQuery = null;
		String[] dMess = null;
		String dResp = null;

		IRMSearchResult myResult = null;

		String strSortDirection = transaction.getSortDirection();
		// Errors are not caught here; they reach processRMQueryEvent, which logs them, returns the
		// context and replies with a fail message.
		if (strSortDirection.equalsIgnoreCase("ascend")) {
			myResult =
					roleMgr.doSearch(transaction.getWhere(), 1, 
							transaction.getSortAttributes(), transaction.getAttributes(), transaction.getObject(), 0);
		} else {
			myResult =
					roleMgr.doSearch(transaction.getWhere(), 0, 
							transaction.getSortAttributes(), transaction.getAttributes(), transaction.getObject(), 0);
		}
		// The role search result is formatted the same way as the other managers' results, using
		// the request's page and maximum record count.
		strXML =
				myResult.toXml(transaction.getAttributes(), transaction.getPage(), transaction.getMaxRecords(), 
						getSecuredId(), "Role", "RMOBJECT", _runtime);
		return strXML;
	}
	/**
	 * 
	 * @param transaction
	 * @param structureMgr
	 * @return
	 * @throws Exception
	 */
	private String processRMStructure(RMQueryObject transaction, IRMStructureManager structureMgr)
			throws Exception {
		String strXML = "";
		Document transQuery = null;
		String[] dMess = null;
		String dResp = null;

		IRMSearchResult myResult = null;

		String strSortDirection = transaction.getSortDirection();
		// This searches the structures themselves, not nodes within one structure as
		// processRMStructureNodeQuery does.
		if (strSortDirection.equalsIgnoreCase("ascend")) {
			myResult =
					structureMgr.doSearch(transaction.getWhere(), 1, 
							transaction.getSortAttributes(), transaction.getAttributes(), transaction.getObject(), 0);
		} else {
			myResult =
					structureMgr.doSearch(transaction.getWhere(), 0, 
							transaction.getSortAttributes(), transaction.getAttributes(), transaction.getObject(), 0);
		}

		strXML =
				myResult.toXml(transaction.getAttributes(), transaction.getPage(), transaction.getMaxRecords(), 
						getSecuredId(), "Structure", "RMOBJECT", _runtime);
		return strXML;
	}
	/**
	 * 
	 * @param transaction
	 * @param groupMgr
	 * @return
	 * @throws Exception
	 */
	private String processRMGroup(RMQueryObject transaction, IRMGroupManager groupMgr) throws Exception {
		String strXML = "";
		Document transQuery = null;
		String[] dMess = null;
		String dResp = null;

		IRMSearchResult myResult = null;

		String strSortDirection = transaction.getSortDirection();
		// Group searches use the same sort mapping and output format as the other manager
		// searches; only the manager and the "Group" string differ.
		if (strSortDirection.equalsIgnoreCase("ascend")) {
			myResult =
					groupMgr.doSearch(transaction.getWhere(), 1, 
							transaction.getSortAttributes(), transaction.getAttributes(), transaction.getObject(), 0);
		} else {
			myResult =
					groupMgr.doSearch(transaction.getWhere(), 0, 
							transaction.getSortAttributes(), transaction.getAttributes(), transaction.getObject(), 0);
		}
		strXML =
				myResult.toXml(transaction.getAttributes(), transaction.getPage(), transaction.getMaxRecords(), 
						getSecuredId(), "Group", "RMOBJECT", _runtime);
		return strXML;
	}

	/**
	 * Lists the object definitions whose first SUPERIOR equals the request's superior, or, when
	 * that superior is empty, the ones that have no superior. For objects A (no superior), B
	 * (under A) and C (under B), superior "A" gives B and an empty superior gives A.
	 */
	private String processObjects(RMQueryObject transaction, IRMContext rmCtx)
			throws Exception {
		TreeMap tmpOutput = new TreeMap();
		String strTranSuperior = transaction.getSuperior();
		String[] returnedAttrs = null;	

		returnedAttrs = new String[2];
		returnedAttrs[0] = "NAME";
		returnedAttrs[1] = "SUPERIOR";

		int intRowsReturned = 0;
		// Only NAME and SUPERIOR are requested. The result maps each object name to a map of
		// attribute lists, which is why SUPERIOR is read as a List.
		Map tmpObjects = rmCtx.getRMMetaDataManager().listAllRMObjectDefs(returnedAttrs);
		Set keySet = tmpObjects.keySet();
		Iterator it = keySet.iterator();
		while (it.hasNext()) {
			String Key = (String) it.next();
			Map within = (Map) tmpObjects.get(Key);
			String strSuperior = "";
			try {
				// Any failure reading the superior counts as no superior: a missing key, a null or
				// empty list, or a value that is not a String.
				strSuperior = (String) ((List)within.get("SUPERIOR")).get(0);
			} catch (Exception ex) {
				strSuperior = "";
			}
			// transaction.getSuperior() must not return null, or this line throws and the request
			// fails as a whole.
			if (strTranSuperior.length() > 0) {
				if (strTranSuperior.equals(strSuperior)) {
					tmpOutput.put(Key, strSuperior);
				}
			} else {
				if (strSuperior.length() == 0) {
					tmpOutput.put(Key, strSuperior);
				}
			}
		}
		// The TreeMap sorts names in natural String order, so rows come out sorted whatever order
		// the metadata map iterates in.
		Iterator itOutput = tmpOutput.keySet().iterator();

		StringBuffer xml = new StringBuffer();
		xml.append(RMServletUtil.newline("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"));
		xml.append(RMServletUtil.newline("<TRANSACTION " + RMServletUtil.attribute("response", "success") + ">"));

		xml.append(RMServletUtil.newtag("ROWDEF", false));
		xml.append(
				RMServletUtil.newline(
						"<ELEMENT" 
								+ RMServletUtil.attribute("name", "ID")
								+ RMServletUtil.attribute("dspname", "ID") 
								+ RMServletUtil.attribute("type", "String")
								+ RMServletUtil.attribute("size", "50") 
								+ RMServletUtil.attribute("multivalued", "FALSE")
								+ "/>"));

		xml.append(RMServletUtil.newtag("ROWDEF", true));
		xml.append(
				RMServletUtil.newline(
						"<ROWS " 
								+ RMServletUtil.attribute("count", Integer.toString(0)) 
								+ ">"));

		while (itOutput.hasNext()) {
			String strObjectName = (String) itOutput.next();

			xml.append(RMServletUtil.newtag("ROW", false));
			xml.append(RMServletUtil.newtag("ID", false));
			xml.append(RMServletUtil.newtag("VALUE", false));
			xml.append(RMServletUtil.newcdata(strObjectName));
			xml.append(RMServletUtil.newtag("VALUE", true));
			xml.append(RMServletUtil.newtag("ID", true));

			xml.append(RMServletUtil.newtag("ROW", true));
			intRowsReturned++;
		}
		xml.append(RMServletUtil.newtag("ROWS", true));
		xml.append(RMServletUtil.newtag("ROWSRETURNED", false));
		xml.append(RMServletUtil.newtag("VALUE", false));
		xml.append(RMServletUtil.newcdata(Integer.toString(intRowsReturned)));
		xml.append(RMServletUtil.newtag("VALUE", true));
		xml.append(RMServletUtil.newtag("ROWSRETURNED", true));
		xml.append("</TRANSACTION>");

		return xml.toString();
	}
	// Recursively adds every object below the given superior to tmpOutput.
	private void getChildsSuperior(Map tmpObjects,TreeMap tmpOutput, String strTranSuperior) {
		// Every level scans the whole metadata map again, so the work grows with the number of
		// definitions times the number of objects found below the start.
		Set keySet = tmpObjects.keySet();
		Iterator it = keySet.iterator();
		while (it.hasNext()) {
			String Key = (String) it.next();
			Map within = (Map) tmpObjects.get(Key);
			String strSuperior = "";
			try {
				strSuperior = (String) ((List)within.get("SUPERIOR")).get(0);
			} catch (Exception ex) {
				strSuperior = "";
			}
			if (strTranSuperior.length() > 0) {
				if (strTranSuperior.equals(strSuperior)) {
					tmpOutput.put(Key, strSuperior);
					// The matched object becomes the next superior, so grandchildren and deeper
					// levels are added. A name that is reached twice is stored only once, because
					// TreeMap replaces the existing entry.
					getChildsSuperior(tmpObjects,tmpOutput,Key);
				}
			} else {
				if (strSuperior.length() == 0) {
					tmpOutput.put(Key, strSuperior);
				}
			}
		}		
	}
	/**
	 * Works like processObjects, but each direct match also pulls in everything below it through
	 * getChildsSuperior, so the result is the whole subtree. With A, B under A and C under B,
	 * superior "A" gives B and C, and an empty superior still gives only A.
	 */
	private String processSuperiorObjects(RMQueryObject transaction, IRMContext rmCtx)
			throws Exception {
		TreeMap tmpOutput = new TreeMap();
		String[] returnedAttrs = null;
		
		String strTranSuperior = transaction.getSuperior();
		
		returnedAttrs = new String[2];
		returnedAttrs[0] = "NAME";
		returnedAttrs[1] = "SUPERIOR";
		
		int intRowsReturned = 0;
		Map tmpObjects = rmCtx.getRMMetaDataManager().listAllRMObjectDefs(returnedAttrs);
		Set keySet = tmpObjects.keySet();
		Iterator it = keySet.iterator();
		while (it.hasNext()) {
			String Key = (String) it.next();
			Map within = (Map) tmpObjects.get(Key);
			String strSuperior = "";
			try {
				strSuperior = (String) ((List)within.get("SUPERIOR")).get(0);
			} catch (Exception ex) {
				strSuperior = "";
			}
			if (strTranSuperior.length() > 0) {
				if (strTranSuperior.equals(strSuperior)) {
					tmpOutput.put(Key, strSuperior);
					// Recursion happens only for a non-empty superior; the empty-superior branch
					// lists root objects without descending.
					getChildsSuperior(tmpObjects,tmpOutput,Key);
				}
			} else {
				if (strSuperior.length() == 0) {
					tmpOutput.put(Key, strSuperior);
				}
			}
		}
		Iterator itOutput = tmpOutput.keySet().iterator();
		
		StringBuffer xml = new StringBuffer();
		xml.append(RMServletUtil.newline("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"));
		xml.append(RMServletUtil.newline("<TRANSACTION " + RMServletUtil.attribute("response", "success") + ">"));

		xml.append(RMServletUtil.newtag("ROWDEF", false));
		xml.append(
				RMServletUtil.newline(
						"<ELEMENT" 
								+ RMServletUtil.attribute("name", "ID")
								+ RMServletUtil.attribute("dspname", "ID") 
								+ RMServletUtil.attribute("type", "String")
								+ RMServletUtil.attribute("size", "50") 
								+ RMServletUtil.attribute("multivalued", "FALSE")
								+ "/>"));
		
		xml.append(RMServletUtil.newtag("ROWDEF", true));
		xml.append(
				RMServletUtil.newline(
						"<ROWS " 
								+ RMServletUtil.attribute("count", Integer.toString(0)) 
								+ ">"));
		
		while (itOutput.hasNext()) {
			String strObjectName = (String) itOutput.next();
			
			xml.append(RMServletUtil.newtag("ROW", false));
			xml.append(RMServletUtil.newtag("ID", false));
			xml.append(RMServletUtil.newtag("VALUE", false));
			xml.append(RMServletUtil.newcdata(strObjectName));
			xml.append(RMServletUtil.newtag("VALUE", true));
			xml.append(RMServletUtil.newtag("ID", true));
			
			xml.append(RMServletUtil.newtag("ROW", true));
			intRowsReturned++;
		}
		xml.append(RMServletUtil.newtag("ROWS", true));
		xml.append(RMServletUtil.newtag("ROWSRETURNED", false));
		xml.append(RMServletUtil.newtag("VALUE", false));
		xml.append(RMServletUtil.newcdata(Integer.toString(intRowsReturned)));
		xml.append(RMServletUtil.newtag("VALUE", true));
		xml.append(RMServletUtil.newtag("ROWSRETURNED", true));
		xml.append("</TRANSACTION>");

		return xml.toString();
	}
	
	/**
	 * Lists every object definition with its first superior, unfiltered. With no TreeMap involved,
	 * rows follow the metadata map's own iteration order.
	 */
	private String processAllObjects(RMQueryObject transaction, IRMContext rmCtx)
			throws Exception {
		String[] returnedAttrs = null;

		returnedAttrs = new String[2];
		returnedAttrs[0] = "NAME";
		returnedAttrs[1] = "SUPERIOR";

		int intRowsReturned = 0;
		Map tmpObjects = rmCtx.getRMMetaDataManager().listAllRMObjectDefs(returnedAttrs);
		Set keySet = tmpObjects.keySet();
		
		Iterator it = keySet.iterator();

		StringBuffer xml = new StringBuffer();
		xml.append(RMServletUtil.newline("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"));
		xml.append(RMServletUtil.newline("<TRANSACTION " + RMServletUtil.attribute("response", "success") + ">"));

		xml.append(RMServletUtil.newtag("ROWDEF", false));
		xml.append(
				RMServletUtil.newline(
						"<ELEMENT" 
								+ RMServletUtil.attribute("name", "ID")
								+ RMServletUtil.attribute("dspname", "ID") 
								+ RMServletUtil.attribute("type", "String")
								+ RMServletUtil.attribute("size", "50") 
								+ RMServletUtil.attribute("multivalued", "FALSE")
								+ "/>"));

		// A second column, SUPERIOR, carries the parent name, or an empty value when the object
		// has no superior.
		xml.append(
				RMServletUtil.newline(
						"<ELEMENT" 
								+ RMServletUtil.attribute("name", "SUPERIOR")
								+ RMServletUtil.attribute("dspname", "Superior") 
								+ RMServletUtil.attribute("type", "String")
								+ RMServletUtil.attribute("size", "50") 
								+ RMServletUtil.attribute("multivalued", "FALSE")
								+ "/>"));

		xml.append(RMServletUtil.newtag("ROWDEF", true));
		xml.append(
				RMServletUtil.newline(
						"<ROWS " 
								+ RMServletUtil.attribute("count", Integer.toString(0)) 
								+ ">"));
		while (it.hasNext()) {
			String strObjectName = (String) it.next();

			Map within = (Map) tmpObjects.get(strObjectName);
			String strSuperior = "";
			try {
				strSuperior = (String) ((List)within.get("SUPERIOR")).get(0);
			} catch (Exception ex) {
				strSuperior = "";
			}
			xml.append(RMServletUtil.newtag("ROW", false));
			xml.append(RMServletUtil.newtag("ID", false));
			xml.append(RMServletUtil.newtag("VALUE", false));
			xml.append(RMServletUtil.newcdata(strObjectName));
			xml.append(RMServletUtil.newtag("VALUE", true));
			xml.append(RMServletUtil.newtag("ID", true));

			xml.append(RMServletUtil.newtag("SUPERIOR", false));			
			xml.append(RMServletUtil.newtag("VALUE", false));
			xml.append(RMServletUtil.newcdata(strSuperior));
			xml.append(RMServletUtil.newtag("VALUE", true));
			xml.append(RMServletUtil.newtag("SUPERIOR", true));

			xml.append(RMServletUtil.newtag("ROW", true));
			intRowsReturned++;
		}
		xml.append(RMServletUtil.newtag("ROWS", true));
		xml.append(RMServletUtil.newtag("ROWSRETURNED", false));
		xml.append(RMServletUtil.newtag("VALUE", false));
		xml.append(RMServletUtil.newcdata(Integer.toString(intRowsReturned)));
		xml.append(RMServletUtil.newtag("VALUE", true));
		xml.append(RMServletUtil.newtag("ROWSRETURNED", true));
		xml.append("</TRANSACTION>");

		return xml.toString();
	}

	/**
	 * Produces the same rows as processAllObjects, and adds to each one a STATUS element from the
	 * security layer for the security class the event resolves.
	 */
	private String processAllObjectsWithStatus(RMQueryObject transaction, IRMContext rmCtx) throws Exception {
		Document rmdoc = null;
		// The raw payload is parsed again with DomFactory and every element is scanned. When
		// several TRANSACTION elements exist, the SECCLASS of the last one is kept.
		InputSource in = new InputSource(new StringReader(_XML));

		rmdoc = DomFactory.parse(in);
		String secClassval =null;
		 NodeList list = rmdoc.getElementsByTagName("*");
		 
		 for (int i = 0; i < list.getLength(); i++) {
             Element myele= (Element) list.item(i);
             if(myele.getTagName().equalsIgnoreCase("TRANSACTION")){
            	 secClassval= myele.getAttribute("SECCLASS");
             }
		 }

		 String status=null;
		String[] returnedAttrs = null;

		returnedAttrs = new String[2];
		returnedAttrs[0] = "NAME";
		returnedAttrs[1] = "SUPERIOR";

		int intRowsReturned = 0;
		Map tmpObjects = rmCtx.getRMMetaDataManager().listAllRMObjectDefs(returnedAttrs);
		Set keySet = tmpObjects.keySet();
		Iterator it = keySet.iterator();

		StringBuffer xml = new StringBuffer();
		xml.append(RMServletUtil.newline("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"));
		xml.append(RMServletUtil.newline("<TRANSACTION " + RMServletUtil.attribute("response", "success") + ">"));

		xml.append(RMServletUtil.newtag("ROWDEF", false));
		xml.append(
				RMServletUtil.newline(
						"<ELEMENT" 
								+ RMServletUtil.attribute("name", "ID")
								+ RMServletUtil.attribute("dspname", "ID") 
								+ RMServletUtil.attribute("type", "String")
								+ RMServletUtil.attribute("size", "50") 
								+ RMServletUtil.attribute("multivalued", "FALSE")
								+ "/>"));

		xml.append(
				RMServletUtil.newline(
						"<ELEMENT" 
								+ RMServletUtil.attribute("name", "SUPERIOR")
								+ RMServletUtil.attribute("dspname", "Superior") 
								+ RMServletUtil.attribute("type", "String")
								+ RMServletUtil.attribute("size", "50") 
								+ RMServletUtil.attribute("multivalued", "FALSE")
								+ "/>"));

		xml.append(RMServletUtil.newtag("ROWDEF", true));
		xml.append(
				RMServletUtil.newline(
						"<ROWS " 
								+ RMServletUtil.attribute("count", Integer.toString(0)) 
								+ ">"));

		while (it.hasNext()) {
			String strObjectName = (String) it.next();

			Map within = (Map) tmpObjects.get(strObjectName);
			String strSuperior = "";
			try {
				strSuperior = (String) ((List)within.get("SUPERIOR")).get(0);
			} catch (Exception ex) {
				strSuperior = "";
			}
			xml.append(RMServletUtil.newtag("ROW", false));
			xml.append(RMServletUtil.newtag("ID", false));
			xml.append(RMServletUtil.newtag("VALUE", false));
			xml.append(RMServletUtil.newcdata(strObjectName));
			xml.append(RMServletUtil.newtag("VALUE", true));
			PersistenceContext context = super._context;
			// The security class is resolved again for every row. It is null when the event
			// carries no class name, and then getStatus receives a null class.
			SecurityClass curClassObj = getClassObjForEvent();
			// The object name is passed through getSafeName with "RMO" before the status lookup. A
			// null status writes no STATUS element for that row.
			if( (status = LawsonSecurity.getStatus(this.getSafeName(strObjectName, "RMO"), curClassObj, context)) != null)
			{
				// STATUS is nested inside the ID element after its VALUE, not placed as a separate
				// column declared in ROWDEF.
				xml.append(RMServletUtil.newtag("STATUS", false));
				xml.append(RMServletUtil.newcdata(status));
				xml.append(RMServletUtil.newtag("STATUS", true));
			}
			
			xml.append(RMServletUtil.newtag("ID", true));

			xml.append(RMServletUtil.newtag("SUPERIOR", false));			
			xml.append(RMServletUtil.newtag("VALUE", false));
			xml.append(RMServletUtil.newcdata(strSuperior));
			xml.append(RMServletUtil.newtag("VALUE", true));
			xml.append(RMServletUtil.newtag("SUPERIOR", true));

			xml.append(RMServletUtil.newtag("ROW", true));
			intRowsReturned++;
		}
		xml.append(RMServletUtil.newtag("ROWS", true));
		xml.append(RMServletUtil.newtag("ROWSRETURNED", false));
		xml.append(RMServletUtil.newtag("VALUE", false));
		xml.append(RMServletUtil.newcdata(Integer.toString(intRowsReturned)));
		xml.append(RMServletUtil.newtag("VALUE", true));
		xml.append(RMServletUtil.newtag("ROWSRETURNED", true));
		xml.append("</TRANSACTION>");

		return xml.toString();
	}
	/**
	 * Initializes the state of this event.
	 *
	 * @return	1 if errors encountered, otherwise 2
	 */
	@Override
	public int init(byte[] eventMsgBytes) throws GeneralLawsonSecurityException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
		int retVal = 2;

		try {
			// The base event is initialized first and the RM securable setup follows, so a failure
			// in either one skips the other and reports the error.
			initBaseEvent(eventMsgBytes);

			initializeForRMSecurableEvaluations();
		} catch (GeneralLawsonSecurityException e) {
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				String[] eventParms = { _exceptionEventParms };
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerRMQueryEvent", getReqTypeStr(), eventParms, null, e);
			}
			log(Util.getExceptionDetails(e));
			setStatusMsg(Util.getExceptionDetails(e));
			setStatus(1);
			// The reply carrying status 1 is written here, so the client receives the error even
			// though init only returns 1.
			super.writeReply();
			retVal = 1;
		}
		return retVal;
	}
	/**
	 * Parses through a string for values to populate the state
	 * of this instance.
	 *
	 * @param strTokenizer reference to a string tokenizer that should be positioned
	 * at the next token to read.
	 *
	 * @throws GeneralLawsonSecurityException
	 */
	@Override
	protected void readEvent(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException {
		// The flag is set before readStdHeader is called. The header and RMXML attributes are then
		// read from the same tokenizer in that order.
		_fIgnoreProfKeyVal = true;
		String[] msgAttr = null;

		readStdHeader(strTokenizer);

		// msgAttr[1] holds the RMXML value. The payload is parsed here only to check its method;
		// processRMQueryEvent parses it again later.
		msgAttr = getNextMsgAttribute(strTokenizer, "RMXML", false);
		_XML = msgAttr[1];
		RMQueryObject transaction = new RMQueryObject(_XML);

		// Only the status query carries USER, ROLE, SECCLASS and PROFID after the payload; for
		// every other method, reading stops after RMXML.
		if (transaction.getMethod().equalsIgnoreCase("getAllObjectsWithStatus")) {
			readEventWithAll(strTokenizer);
		}
	}
	/**
	 * Reads USER, ROLE, SECCLASS and PROFID in that fixed order and settles _eventFor: user and
	 * role give SECURITY_USER, role alone gives GLOBAL_RULE, neither gives GLOBAL_SECCLASS, and a
	 * user without a role is rejected.
	 */
	protected void readEventWithAll(StringTokenizer strTokenizer) throws LocalizedException {
		String[] msgAttr = null;
		// Valid values are SECURITY_USER, GLOBAL_RULE or GLOBAL_SECCLASS
		_eventFor = SECURITY_USER;
		// A missing attribute returns null and an empty value is ignored, and both leave the user
		// unset, so the event falls through to the role-based cases.
		msgAttr = getNextMsgAttribute(strTokenizer, "USER", false);
		if (msgAttr != null) {
			if (!msgAttr[1].equals("")) {
				// Set the event user so that the profile can be validated
				setUser(msgAttr[1]);
			}
		}
		if (getUser() == null) {
			// Assume a SECURITY-ROLE since no user was given
			_eventFor = GLOBAL_RULE;
		}
		msgAttr = getNextMsgAttribute(strTokenizer, "ROLE", false);
		if (msgAttr != null) {
			if (!msgAttr[1].equals("")) {
				// Set the event role so that the profile can be validated
				setRole(msgAttr[1]);
			}
		}
		if (getRole() == null) {
			// A user was given without a role, so ILLEGAL INPUT
			if (_eventFor == SECURITY_USER) {
				throw new LawsonSecurityException(LawsonSecurityException.NO_ROLE_WITH_USER, new String[] { getReqTypeStr() });
			}
			_eventFor = GLOBAL_SECCLASS;
		}
		// SECCLASS is optional. When it is absent or empty, setName is not called, and
		// getClassObjForEvent returns null if getName is blank.
		msgAttr = getNextMsgAttribute(strTokenizer, "SECCLASS", false);
		if( msgAttr != null && !msgAttr[1].equals("") )
		{
			// Set the event name so that the class can be validated
			setName(msgAttr[1]);
		}
		// PROFID is mandatory, with PRODLINE accepted in its place. "_ENV_" becomes "ENV"; end of
		// input, or any other attribute name in this position, throws with a message naming what
		// was found.
		msgAttr = getNextMsgAttribute(strTokenizer, "PROFID", false);
		if (msgAttr == null) {
			throw new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String[] { "PROFID|PRODLINE", "Got EOF" });
		} else if (msgAttr[0].equalsIgnoreCase("PROFID") || msgAttr[0].equalsIgnoreCase("PRODLINE")) {
			if (msgAttr[1].equals("_ENV_")) {
				// Define the profile id for the event
				setProfileId("ENV");
			} else {
				// Define the profile id for the event
				setProfileId(msgAttr[1]);
			}
		} else {
			throw new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String[] { "PROFID|PRODLINE", "Got - " + msgAttr[0] });
		}
	}

	/**
	 * Resolves the event's security class according to _eventFor. A blank name returns null, and
	 * an _eventFor outside the three constants, such as the initial -1, also returns null.
	 */
	private SecurityClass getClassObjForEvent() throws LocalizedException {
		if (getName()== null || getName().trim().equals("")) {
			return null;
		} else {
			SecurityClass curClassObj = null;
			ProfileRole tmpRole = null;
			UserSecurity tmpUser = null;
			PersistenceContext context = super._context;

			switch (_eventFor) {
			case (SECURITY_USER) :
				UserSecurityMgr userSecMgr = MgrFactory.getUserSecurityMgr(LawsonSecurity.getConfig());
				UserMgr usrMgr = MgrFactory.getUserMgr(LawsonSecurity.getConfig());

				// For a user event, the user is mapped to a web id and then to that user's
				// security for the event profile, and every class the user holds is scanned.
				String webId = usrMgr.getWebIdForUser(getUser(), context);
				tmpUser = userSecMgr.getUserSecurityForProfile(webId, getSecProfile().getId(), context);

				SecurityClass[] tmpSecClasses = tmpUser.getAllSecurityClasses(context);
				for (int i = 0; i < tmpSecClasses.length; ++i) {
					// The first class whose name matches and whose user-shell role is null or
					// equal to the event role wins. With classes X (role R1) and X (no role) and
					// event role R2, the second X is chosen; no match leaves null.
					if (tmpSecClasses[i].getName().equals(getName())) {
						String userRoleName = ((SecurityClassModel)tmpSecClasses[i]).getRoleNameForUserShell();
						if (userRoleName == null || userRoleName.equals(getRole())) {
							curClassObj = tmpSecClasses[i];
							break;
						}
					}
				}
				break;
			case (GLOBAL_RULE) :
				ProfileRoleMgr profRoleMgr = MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig());

				// A role rule event looks up the profile role named by _role. A missing role
				// throws ROLE_NOT_FOUND with the name in parentheses, and the class is then taken
				// from that role.
				tmpRole = profRoleMgr.getProfileRole(_role, getSecProfile(), context);
				if (tmpRole == null) {
					// Throw an exception so that the client is aware of the cause of the error
					throw new LawsonSecurityException(LawsonSecurityException.ROLE_NOT_FOUND, new String[] { "(" + _role + ")" });
				}

				curClassObj = tmpRole.getSecClass(getName(), getSecProfile(), context);
				break;
			case (GLOBAL_SECCLASS) :
				SecurityClassMgr secClMgr = MgrFactory.getSecurityClassMgr(LawsonSecurity.getConfig());
				// A global class event fetches the class by name directly from the event profile,
				// with no user or role involved.
				curClassObj = secClMgr.getSecurityClass(getName(), getSecProfile(), context);
				break;

			}
			return curClassObj;
		}
	}

	/*
	 * A convenience method to get the Profile object for this event. It calls
	 * the BaseEvent.getEventProfile() method and returns its value.
	 * 
	 * @return the Profile for this event
	 */
	public final Profile getSecProfile() {
		Profile prof = null;
		prof = getEventProfile();
		return prof;
	}

	/**
	 * Returns _secClass, the name that getClassObjForEvent compares against class names and uses
	 * for its lookups.
	 */
	public String getName() {
		return _secClass;
	}
	/**
	* Cleans up any initializations made by the <code>init</code> method. 
	*/
	@Override
	public void cleanup() {
		// Each runtime is returned only while it is still borrowed, and the field is nulled either
		// way, so a second cleanup call returns nothing.
		if (_RMruntime != null && _RMruntime.isBorrowed()) {
			LawsonSecurity.returnRuntime(_RMruntime);
		}
		_RMruntime = null;
		if (_runtime != null && _runtime.isBorrowed()) {
			LawsonSecurity.returnRuntime(_runtime);
		}
		_runtime = null;
	}

	protected SecurityClass secClass = null;

	/**
	 * Stays -1 until readEventWithAll runs, so events other than the status query never match a
	 * case in getClassObjForEvent.
	 */
	protected int _eventFor = -1;
	protected int _eventTo = -1;
	public static final int SECURITY_USER = 1;
	public static final int GLOBAL_RULE = 2;
	public static final int GLOBAL_SECCLASS = 3;

	/**
	 * Holds the raw RMXML payload read by readEvent; processRMQueryEvent and
	 * processAllObjectsWithStatus both parse it again.
	 */
	private String _XML = null;
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/ServerRMQueryEvent.java,v 1.5.6.1.2.2 2008/10/29 22:08:31 builder Exp $";
}
