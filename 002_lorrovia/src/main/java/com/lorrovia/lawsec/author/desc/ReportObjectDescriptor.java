package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawsec.RulesEngine.LawsonScriptableObject;
import com.lorrovia.lawsec.RulesEngine.PropertyShell;
import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.author.Constants;
import com.lorrovia.lawsec.author.mgr.Attribute;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.runtime.SecurityResultImpl;
import com.lorrovia.lawsec.author.runtime.SecurityScope;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonExecutionException;
import com.lorrovia.lawsec.util.LawsonLSFSpecificFactory;
import com.lorrovia.lawsec.util.LawsonReportDef;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Supports a report object in the security runtime.
 */

public class ReportObjectDescriptor extends SecurableObjectDescriptorForUIImpl {
	/**
	 * Every descriptor built here has no content tree and exactly one containment node, the
	 * report's category. Both trees are built lazily and once per descriptor.
	 */
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/desc/Attic/ReportObjectDescriptor.java,v 1.31.6.1.2.2 2009/06/10 15:01:40 devuser1 Exp $";

	/**
	 * constructor @param sospec: from factory @param context: for persistence layer, applying app server has own
	 * implementation of PersistenceContext.
	 */
	public ReportObjectDescriptor(SecurableObjectSpec sospec, PersistenceContext context) throws LocalizedException {
		super(sospec, context);

	}

	/**
	 * indicate if a content tree exists
	 */
	public boolean hasContent() {
		return false;
	}

	/**
	 * indicate if a containment tree exists
	 */
	public boolean hasContainmentent() {
		return true;
	}

	/**
	 * Return type of Uber SU Name of this entity: "TYP$_$" followed by the securable object type.
	 */
	public String getSUTypeName() {
		// For example, type "RPT" gives "TYP$_$RPT".
		return "TYP$_$" + getSecObjectType();
	}

	/**
	 * Build and retrieve containment tree
	 */
	public SecurableNodeDescriptor getContainmentRootNode(Object user)
			throws LocalizedException {

		SecurableNodeDescriptor secNodeDesc = null;

		// The lock is taken only when the root is still missing. The check is repeated inside the
		// lock so that two racing threads do not both build the tree.
		if ((secNodeDesc = (SecurableNodeDescriptor) getContainmentTreeRoot()) == null) {
			synchronized (_reportContainmentTreeLock) {
				if ((secNodeDesc = (SecurableNodeDescriptor) getContainmentTreeRoot()) == null) {
					// nothing exists ; build it.
					secNodeDesc = newContainmentTree();
				}
			}
		}
		return secNodeDesc;
	}

	/**
	 * Create a containment tree
	 * 
	 */
	private SecurableNodeDescriptor newContainmentTree() throws LocalizedException {
		String[] tmp = getContainmentParts();
		ContainmentTreeNode secNodeDesc = new ContainmentTreeNode();
		// The single containment node is the category code from the token information, typed
		// "CAT".
		secNodeDesc.init(tmp[0], "CAT");
		// The root is stored before it is returned, so later calls find it and skip the build.
		setContainmentTreeRoot(secNodeDesc);
		return secNodeDesc;
	}

	/**
	 * Get the category code from the token information
	 */
	public String[] getContainmentParts() throws LocalizedException {
		// do it once and save it;
		if (tknDtlObj == null) {
			// The token information is fetched once and kept in tknDtlObj. Element 1 holds the
			// category code, which both the containment tree and the report definition lookup use.
			tknDtlObj = LawsonLSFSpecificFactory.getDBThinUtils().getTokenInfo(
					_defProdLine, getSecObjectName());
		}
		String[] containmentParts = { tknDtlObj[1] };
		return containmentParts;
	}

	/**
	 * Parse the SUName to get the list of items for SecurityScope
	 * 
	 * 
	 */
	public String[] getContentSUNParts(String SUName, boolean fObjectNameIncluded) throws LocalizedException {
		// This splits on "$_$". When the first token is the object name it is dropped and the rest
		// keep their order, so tokens {A, B, C} give {B, C}. At least one token is needed, since
		// zero tokens would make the array length -1.
		String[] tmp = Util.convertToStringArray(SUName, "$_$", null, true, false);
		if (fObjectNameIncluded) {
			String[] retArr = new String[tmp.length - 1];
			for (int i = tmp.length - 1; i > 0; i--) {
				retArr[i - 1] = tmp[i];
			}
			return retArr;
		}

		return tmp;
	}

	public String getDefaultObjAccess() {
		return ("NO_ACCESS");
	}

	/**
	 * Returns the name of the root Securable object of this descriptor in upper case. Can be used by
	 * application to display the object being secured.
	 */
	public String getSecObjectName() {
		// All names built from this (SU names, the token lookup, the report definition lookup) are
		// upper case.
		return (super.getSecObjectName().toUpperCase());
	}

	/**
	 * Returns the uber Securable unit of this descriptor: the securable object name itself.
	 */
	public String getSUName() {
		return getSecObjectName();
	}

	/**
	 * Place attributes needed by any sub tree nodes in the security scope
	 * 
	 */
	void putCtntDependsInScope(SecurityScope scope,
			String nodeName,
			Attribute nodeAttr,
			Object objData,
			Object[] extraParams,
			int occSub)
			throws LocalizedException {

		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");

		// get it from the node ....
		HashMap ctntDepend = nodeAttr.getCtntDepend();

		// With no dependencies the scope is left unchanged and objData is never inspected, so null
		// data is accepted here.
		if ((ctntDepend == null) || (ctntDepend.size() == 0)) {

			// nothing to do
			return;
		}

		if (objData == null) {
			// any significant transaction has data
			throw (new LawsonExecutionException("DATA_NOT_FOUND"));
		}
		boolean fHashMap = false;

		// Null data throws DATA_NOT_FOUND and non-HashMap data throws BAD_DATA_TYPE. The fHashMap
		// branches below are therefore always taken.
		if (objData instanceof HashMap) {
			// this transaction has: main transaction fields
			fHashMap = true;
		} else {
			// only HashMap data is supported
			throw (new LawsonExecutionException("BAD_DATA_TYPE"));
		}

		// enumerate through the list
		Object val = null;
		String prpName = null;
		String objName = null;
		// Each entry maps an object name to a HashSet of property names. Each object gets its own
		// PropertyShell, which is placed in the scope under that object name.
		for (Iterator<String> it = ctntDepend.keySet().iterator(); it.hasNext();) {
			objName = it.next();
			HashSet prps = (HashSet) ctntDepend.get(objName);

			Iterator<String> prpsIt = prps.iterator();
			// for each; build a name value pair and append to the scope...
			PropertyShell propShell = new PropertyShell();
			while (prpsIt.hasNext()) {
				prpName = prpsIt.next();
				if (fHashMap) {
					// The plain field is tried first, then the occurrence-suffixed detail field.
					// If both are missing it throws DATA_NOT_FOUND. A value that is not a String
					// throws BAD_DATA_TYPE.
					val = getValueForFld(prpName, (HashMap) objData, occSub);
				}

				if (val == null) {
					if (fHashMap) {
						val = getValForDtlFld(nodeName, nodeAttr, (HashMap) objData, prpName);
					}
					if (val == null) {
						throw (new LawsonExecutionException("DATA_NOT_FOUND"));
					} else {
						if (!(val instanceof String)) {
							throw (new LawsonExecutionException("BAD_DATA_TYPE"));
						}
					}
				} else {
					// got the value
					if (!(val instanceof String)) {
						throw (new LawsonExecutionException("BAD_DATA_TYPE"));
					}
				}

				// and trim the value
				val = ((String) val).trim();

				// assuming that data list does not have more than
				// 1 occurrance where used as ctnt depend;
				// Using HashMap key to be sure ...
				propShell.put(LawsonScriptableObject.getJSName(prpName), propShell, val);

				if (LSLogger.isLoggable(myLogger,
						LSLogger.FINEST, null)) {
					LSLogger
							.log(
									myLogger,
									LSLogger.FINEST,
									"com.lorrovia.lawsec.author.desc.ReportObjectDescriptor",
									"putCtntDependsInScope",
									null,
									null,
									"objName=" + objName + ", name="
											+ LawsonScriptableObject.getJSName(prpName)
											+ ", val=" + val);
				}
			}
			scope.put(objName, scope, propShell);
		}
		return;
	}

	// Get the value of a field from the transaction data
	//
	private Object getValueForFld(String prpName, HashMap objData, int occSub) {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");

		// The property name is mapped with getLaName before lookup, so objData keys must be in
		// that form.
		Object val = objData.get(LawsonScriptableObject.getLaName(prpName));
		if (LSLogger.isLoggable(myLogger,
				LSLogger.FINEST, null)) {
			LSLogger.log(myLogger,
					LSLogger.FINEST,
					"com.lorrovia.lawsec.author.desc.ReportObjectDescriptor",
					"getValueForFld from HashMap",
					null,
					null,
					"name=" + LawsonScriptableObject.getLaName(prpName) + ", val="
							+ (val == null ? "null" : val));
		}

		return val;
	}

	// Get value from detail object for this node; if any
	//
	private Object getValForDtlFld(String nodeName, Attribute nodeAttr, HashMap objData, String prpName) {
		// check by name, by including the occurrance
		// name + right-most substring of the name.
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");

		Object val = null;
		String fullPrpName = null;
		// find the right-most 'r' in the node name;
		int idx = nodeName.lastIndexOf("r");
		if (idx != -1) {

			// The suffix starts at the last 'r' and includes it. Node "Dtlr2" with property "AMT"
			// looks up the mapped form of "AMTr2". A node name without 'r' skips the lookup and
			// returns null.
			fullPrpName = prpName + nodeName.substring(idx);
			val = objData.get(LawsonScriptableObject.getLaName(fullPrpName));
		}

		if (LSLogger.isLoggable(myLogger,
				LSLogger.FINEST, null)) {
			LSLogger.log(myLogger,
					LSLogger.FINEST,
					"com.lorrovia.lawsec.author.desc.ReportObjectDescriptor",
					"getValForDtlFld from HashMap",
					null,
					null,
					"name=" + LawsonScriptableObject.getLaName(fullPrpName) + ", val="
							+ (val == null ? "null" : val));
		}

		return val;

	}

	/**
	 * Return run time tree type of root node.
	 */
	public int getRuntimeTreeType() {
		return (1);
	}

	/**
	 * Build and retrieve content tree
	 */
	public SecurableNodeDescriptor getContentRootNode(Object user,
			PersistenceContext context)
			throws LocalizedException {

		SecurableNodeDescriptor secNodeDesc = null;
		if ((secNodeDesc = (SecurableNodeDescriptor) getContentTreeRoot()) == null) {
			// need to build the tree ...
			synchronized (_reportContentTreeLock) {
				if ((secNodeDesc = (SecurableNodeDescriptor) getContentTreeRoot()) == null) {
					// this is the way ; build it.

					secNodeDesc = newContentTree();

				} // else done ...
			}
		}
		return (secNodeDesc);
	}

	/**
	 * Create a content tree
	 * 
	 */
	private SecurableNodeDescriptor newContentTree()
			throws LocalizedException {

		ContentTreeNode secNodeDesc = null;
		// Go thru the Fields on Report and create their tree .
		// Need all the Fields on the Report.
		ArrayList rptFields = getFlfsMap();
		// The root's children are a flat list of every fld element in document order, whatever its
		// nesting depth.
		secNodeDesc = new ContentTreeNode(); // root node holding all the fields
		secNodeDesc.initRoot(rptFields);
		setContentTreeRoot(secNodeDesc);
		return (secNodeDesc);

	}

	private ArrayList getFlfsMap() throws LocalizedException {
		ArrayList fldsMap = new ArrayList();

		String[] tmp = getContainmentParts();
		// The report definition is found by product line, category code and upper-case object
		// name.
		LawsonReportDef laRptDef = new LawsonReportDef(_defProdLine, tmp[0], getSecObjectName());
		Document rptDoc = laRptDef.getReportDef();
		getFldsMapRecur("", rptDoc, fldsMap);

		return fldsMap;
	}

	/**
	 * Document and element nodes are descended into, and other node types end the walk. An element
	 * with an empty name still has its children walked. fqName is passed along unchanged.
	 */
	private void getFldsMapRecur(String fqName, Node node, ArrayList fldsMap)
			throws LocalizedException {
		// walk the DOM
		if (node == null) {
			return;
		}
		ContentTreeNode secNodeDesc = null;
		int type = node.getNodeType();
		switch (type) {
		case Node.DOCUMENT_NODE:

			break;

		case Node.ELEMENT_NODE: {
			Element nodeElm = (Element) node;
			String nodeName = node.getNodeName();
			if (node.getNodeName().equals("")) {
				// no name, dont realy need anything here
				break;
			}

			// if node is a "fld," add it to fldsMap
			if (nodeName.equals("fld")) {
				secNodeDesc = new ContentTreeNode();
				secNodeDesc.init(node);
				fldsMap.add(secNodeDesc);
			}

			break;
		}

		default:
			return;
		}

		// now thru the child nodes
		NodeList children = node.getChildNodes();
		int len = children.getLength();
		for (int i = 0; i < len; i++) {
			getFldsMapRecur(fqName, children.item(i), fldsMap);
		}

		return;
	}

	private class ContainmentTreeNode extends SecurableNodeDescriptorImpl {

		public ContainmentTreeNode() {
		}

		/**
		 * The type must be set first, because the SU name, default access and children flag all
		 * switch on _type.
		 */
		private void init(String name, String type) {
			// just set items that can be initialized upfront
			setNodeTypes(type);
			setNodeName(name);
			setSUName();
			setDefaultAccess();
			setNodeHasChildren();
		}

		private void setNodeTypes(String type) {
			_typeStr = type;
			_secTypeName = Constants.getTopLevelObjectType(_typeStr);

			// A type other than CAT or PGM leaves _type unchanged, and the switches below fall to
			// their defaults.
			if (_typeStr.equals("CAT")) {
				_type = CATEGORY;
			} else if (_typeStr.equals("PGM")) {
				_type = PROGRAM;
			}

			_procNodeType = 1;

		}

		private void setNodeName(String name) {
			_nodeName = name;
		}

		private void setSUName() {

			switch (_type) {

			case CATEGORY: {
				_suName = _nodeName;
				break;
			}
			case PROGRAM: {
				_suName = _nodeName;
				break;
			}
			default:
				_suName = _nodeName;
				break;
			}

		}

		private void setDefaultAccess() {
			switch (_type) {
			case CATEGORY:
				_defaultAccess = ReportObjectDescriptor.DEF_CAT;
				break;
			case PROGRAM:
				_defaultAccess = ReportObjectDescriptor.DEF_PGM;
				break;
			default:
				_defaultAccess = ReportObjectDescriptor.DEF_CAT;
			}

		}

		private void setNodeHasChildren() {
			switch (_type) {
			case CATEGORY:
				// No containment node reports children, and init never calls setChildren.
				_hasChildren = false;
				break;
			default:
				_hasChildren = false;
				break;
			}

		}

		private void setChildren(Object children) {
			if (_type == CATEGORY) {
				_childrenEnum = new NodeEnumerationUI(children);
			}
			return;
		}

		private class NodeEnumerationUI extends NodeEnumerationImpl {
			private NodeEnumerationUI(Object child) {
				// a category has a single child
				_children = (SecurableNodeDescriptor) child;
				// The size is written into the enclosing node and is always 1.
				ContainmentTreeNode.this._childrenEnumSize = 1;
				return;
			}

			public int size() {
				return (ContainmentTreeNode.this._childrenEnumSize);
			}

			public Object getNode(int i) throws LocalizedException {
				// only one child; the index is ignored
				return (_children);
			}

			private SecurableNodeDescriptor _children = null;
		}

	}

	// private class nodes for standard paths
	private class ContentTreeNode extends SecurableNodeDescriptorImpl {
		private ContentTreeNode() {
		}

		private void initRoot(Object children) {
			// just set items that can be initialized upfront
			setNodeTypes(this);
			setNodeHasChildren();
			setChildren(children);
		}

		/**
		 * setNodeTypes must run first because the setters after it switch on _type.
		 * setMaxOccursCount must follow setCurOccurNum because it copies _occNum.
		 */
		private void init(Object node) throws LocalizedException {
			// just set items that can be initialized upfront
			setNodeTypes(node);
			setNodeName(node);
			setSUName(node);
			setNodeTypeName(node);
			setNodeBasedOnName(node);
			setDefaultAccess();
			setCurOccurNum(node);
			setMaxOccursCount();
			setNodeHasChildren();
		}

		private void setNodeTypes(Object lNode) {

			// can pull out of the definition
			//
			if (lNode instanceof SecurableNodeDescriptor) {
				_type = ROOT;
				_typeStr = "UNKNOWN_TYPE";
				_procNodeType = 3;

			} else {
				Node node = (Node) lNode;
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					if (node.getNodeName().equals("fld")) {
						_type = REPORT_FLD;
						_typeStr = "RFLD";
					} else {
						_type = REPORT;
						_typeStr = "RGRP";
						// has to be root/group
					}
					_procNodeType = 1;
					_secTypeName = Constants.getTopLevelObjectType(_typeStr);
				} else {
					// A non-element node gets processing type 3 and keeps its previous _type.
					_procNodeType = 3;
				}
			}
		}

		/**
		 * Set the underlying node; only for the root
		 * 
		 * 
		 */
		public void setNode(Object node) {
			if (_type == ROOT) {
				_node = node;
			}
			return;
		}

		private void setNodeName(Object node) {
			switch (_type) {

			case REPORT:
			case REPORT_FLD:
				_nodeName = ((Element) node).getAttribute("nm").trim();
				break;
			default:
				_nodeName = ReportObjectDescriptor.this.getSecObjectName();
				break;
			}
		}

		private void setSUName(Object node) {
			// fields are named after the report plus the field name
			switch (_type) {

			case REPORT_FLD:
				// The report "RPT1" with field nm " FLD1 " gives "RPT1$_$FLD1", with the attribute
				// trimmed.
				_suName = ReportObjectDescriptor.this.getSecObjectName() + "$_$" + ((Element) node).getAttribute("nm").trim();
				break;
			default:
				_suName = ReportObjectDescriptor.this.getSecObjectName();
				break;
			}
		}

		private void setNodeTypeName(Object node) {

			// nothing to set for report nodes
		}

		private void setNodeBasedOnName(Object node) {

			// nothing to set for report nodes
		}

		private void setDefaultAccess() {

			_defaultAccess = "NO_ACCESS";
			switch (_type) {

			case REPORT:
				_defaultAccess = ReportObjectDescriptor.DEF_RPT;
				break;
			case REPORT_FLD:
				_defaultAccess = ReportObjectDescriptor.DEF_FRPT;
				break;
			default:
				_defaultAccess = ReportObjectDescriptor.DEF_RPT;
				break;
			}
		}

		public boolean isNodeOccuring() {
			// A node counts as occurring only when occnum is something other than 0 or 1. A
			// missing occnum gives 1, so the node is not occurring.
			if (_occNum != 0 && _occNum != 1) {
				return (true);
			}
			return (false);
		}

		protected int getCurOccurNum() {
			return (_occNum);
		}

		private void setCurOccurNum(Object node) {
			_occNum = 1;
			if (_type == ROOT) {
				return;
			}

			String occNumStr = ((Element) node).getAttribute("occnum");
			if ((occNumStr == null) || (occNumStr.equals(""))) {
				_occNum = 1;
			} else {
				// A non-numeric occnum throws NumberFormatException out of init, which stops the
				// content tree build.
				_occNum = Integer.valueOf(occNumStr).intValue();
			}
		}

		public void setMaxOccursCount() {
			// init it to something
			_occCount = _occNum;
		}

		/**
		 * Report groups and the root have children; fields do not.
		 * 
		 */
		public void setNodeHasChildren() {
			switch (_type) {

			case REPORT:
			case ROOT:
				// Groups and the root report children, but only the root is given an enumeration,
				// in setChildren.
				_hasChildren = true;
				break;
			default:
				_hasChildren = false;
				break;
			}

		}

		private void setChildren(Object children) {
			if (_type == ROOT) {
				_childrenEnum = new NodeEnum(children);
			}
			return;
		}

		protected String _suOccName = null;

		private class NodeEnum extends NodeEnumerationImpl {
			private NodeEnum(Object fields) {
				// the children are the report fields
				_children = ((ArrayList) fields);
				// The size is taken once here. Fields added to the list later are not counted.
				ContentTreeNode.this._childrenEnumSize = _children.size();
				return;
			}

			public int size() {
				return (ContentTreeNode.this._childrenEnumSize);
			}

			public Object getNode(int i) throws LocalizedException {

				if (_children == null) {
					return (null);
				}
				// An index outside 0 to size-1 throws from ArrayList.get.
				Object node = _children.get(i);
				return (node);
			}

			private ArrayList _children = null;
		}
	}

	/**
	 * Create a security result object for this descriptor
	 * 
	 * 
	 */
	public SecurityResult newSecurityResult(String fc) {
		SecurityResult secResult = null;
		secResult = new ReportSecurityResult(fc);
		return (secResult);
	}

	private class ReportSecurityResult extends SecurityResultImpl {
		public ReportSecurityResult(String fc) {
			super(fc);
			securedFields = new HashMap();
			return;
		}

		public void addSecuredObjElement(SecurableNodeDescriptor node)
				throws LocalizedException {
			// add the node name to the secured fields
			String nodeName = node.getNodeName();
			if ((securedFields = (HashMap) getSecuredObjElms()) == null) {
				securedFields = new HashMap();
			}
			// Field names are stored as keys with null values, so a repeated name is kept only
			// once.
			securedFields.put(nodeName, null);

			return;
		}

		public void addSecuredObjElementOcc(SecurableNodeDescriptor node, int occSub) throws LocalizedException {
			if (occList == null) {
				occList = new ArrayList();
			}

			securedFields.put(node.getNodeName(), occList);
		}

		/**
		 * Both overloads report every element as secured, whatever the argument or occurrence.
		 */
		public boolean isObjElementSecured(Object objElm) {
			return (true);
		}

		public boolean isObjElementSecured(Object objElm, int occId) {
			return (true);
		}

		public Object getSecuredObjElms() {
			return (securedFields);
		}

		private HashMap securedFields = null;
		private ArrayList occList = null;
	}

	/**
	 * Get the list of securable actions to be displayed on Admin UI for an object resource belonging to this descriptor.
	 */
	public Object getActList(String objType) {
		return _funcActList;
	}

	/**
	 * Get the list of securable actions to be displayed on Admin UI for an object resources belonging to this descriptor.
	 */
	public Object getAdmActList() {
		return _admActList;
	}

	protected Object _reportContentTreeLock = new Object();

	protected Object _reportContainmentTreeLock = new Object();

	// token information, loaded once
	//
	private String[] tknDtlObj = null;

	/* Definition of nodes */
	private static final int CATEGORY = 1;
	private static final int PROGRAM = 2;
	private static final int REPORT = 3;
	private static final int REPORT_FLD = 4;
	private static final int ROOT = 5;

	/* Default permissions for those nodes */
	private static final String DEF_CAT = "NO_ACCESS";
	private static final String DEF_PGM = "NO_ACCESS";
	private static final String DEF_RPT = "NO_ACCESS";
	private static final String DEF_FRPT = "NO_ACCESS";

	/**
	 * Each pair is a display label followed by its action code.
	 */
	public static final String _funcActList[][] = { { "Inquire", "I" }, { "Add", "A" }, { "Update", "M" }, { "Delete", "D" } };

	public static final String _admActList[][] = { { "Inquire", "I" } };

	/**
	 * No data centers list for this descriptor.
	 */
	@Override
	public String getSecObjectDataCentersList() {
		return null;
	}

}
