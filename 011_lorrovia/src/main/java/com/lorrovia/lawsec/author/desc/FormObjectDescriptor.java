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
import com.lorrovia.lawsec.db.DBThinUtils;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonExecutionException;
import com.lorrovia.lawsec.util.LawsonFormDef;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.rdtech.crtio.DynamicCrtioMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FormObjectDescriptor extends SecurableObjectDescriptorImpl {

	protected Object _formContentTreeLock = new Object();
	protected Object _formContainmentTreeLock = new Object();
	private static HashSet _scopeObjNames;

	// token info: index 1 is the category, 2 the program, 3 the batch flag
	private volatile String[] _tknDtlObj = null;
	private boolean _isBatch = false;

	// function-code pairs read from the transform file, used to check
	// whether a combination of actions is valid
	private String[] _fcPairs = null;

	private static final int CATEGORY = 1;
	private static final int PROGRAM = 2;
	private static final int TOKEN = 3;
	private static final int FIELD = 4;
	private static final int ROOT = 5;

	private static final String DEF_CAT = "NO_ACCESS";
	private static final String DEF_PGM = "NO_ACCESS";
	private static final String DEF_TKN = "NO_ACCESS";
	private static final String DEF_FLD = "ALL_ACCESS";

	// used to parse the transform document
	private static final String TRS_TOP = "TRAN";
	private static final String TRS_FLD = "FLD";
	private static final String FCPAIRS = "FCPairs";
	private static final String TRS_NAME = "name";
	private static final String TRS_ID = "id";
	private static final String TRS_OCC = "oc";
	private static final String TRS_DETAIL = "detArea";
	private static final String TRS_COMPANY = "company";
	private static final String TRS_PROCLVL = "procLvl";

	protected static final String[][] _admActList = { { "Inquire", "I" }, };

	// /////////////////////////////////////////////////
	// constructor and initializer
	// ////////////////////////////////////////////////

	public FormObjectDescriptor(SecurableObjectSpec spec,
			PersistenceContext context) throws LocalizedException {

		super(spec, context);

		setDescType("RT");

	}

	// ////////////////////////////////////////////////
	// implementation specific method overrides
	// ////////////////////////////////////////////////

	/**
	 * Indicates whether this type of resource has content.
	 */
	public boolean hasContent() {

		return true;

	}

	/**
	 * Indicates whether this type of resource has a containment tree.
	 */
	public boolean hasContainmentent() {

		return true;

	}

	/**
	 * Apply any constraints to a specified security object name, such as
	 * uppercasing it.
	 */
	protected String getSecObjectName(String name) {

		return name.toUpperCase();

	}

	/**
	 * Get the name for the secured resource type within this resource type.
	 */
	public String getSUTypeName() {

		// The secured type name is the prefix "TYP$_$" followed by the object type, e.g. type X
		// gives "TYP$_$X".
		return "TYP$_$" + getSecObjectType();

	}

	/**
	 * Gets the root node of the containment tree for runtime access. <br>
	 * If the containment tree is not already set, it is created on demand.
	 * Otherwise the existing one is returned.
	 */
	public SecurableNodeDescriptor getContainmentRootNode(Object context)
			throws LocalizedException {

		Object root = null;

		// The second check inside the lock keeps two threads from both building the tree. The
		// content tree uses its own separate lock.
		if ((root = getContainmentTreeRoot()) == null) {
			synchronized (_formContainmentTreeLock) {
				if ((root = getContainmentTreeRoot()) == null) {
					root = newContainmentTree();
				}
			}
		}

		return (SecurableNodeDescriptor) root;

	}

	// /////////////////////////////////////////////
	// containment tree methods
	// /////////////////////////////////////////////

	/**
	 * Creates and returns a new containment tree for this resource type and
	 * sets the root.
	 */
	private SecurableNodeDescriptor newContainmentTree()
			throws LocalizedException {

		// get the category and program
		String[] containmentParts = getContainmentParts();

		// program
		ContainmentTreeNode ctNodePgm = new ContainmentTreeNode();
		ctNodePgm.init(containmentParts[1], "PGM");

		// the root node...it has one program node
		ContainmentTreeNode ctNodeCat = new ContainmentTreeNode();
		ctNodeCat.init(containmentParts[0], "CAT");
		ctNodeCat.setChildren(ctNodePgm);

		// tell fwk about the containment root node
		setContainmentTreeRoot(ctNodeCat);

		return ctNodeCat;

	}

	public String[] getContainmentParts() throws LocalizedException {

		// try to get token info from cache, if not there query db

		if (_tknDtlObj == null) {
			// Token info is fetched once and cached. Indexes 1, 2 and 3 of the result must exist.
			String[] tknDtl = DBThinUtils.getTokenInfo(_defProdLine,
					this.getSecObjectName());
			// A batch flag of "1" blanks the program part and sets _isBatch. The batch flag must
			// be set before the program containment node is built, because that node reads
			// _isBatch to pick its processing type.
			if (tknDtl[3].equals("1")) {
				tknDtl[2] = "";
				_isBatch = true;
			}
			_tknDtlObj = tknDtl;
		}
		
		// For a batch program, the second element is "".
		return new String[] { _tknDtlObj[1], _tknDtlObj[2] };

	}

	// /////////////////////////////////////////////
	// content tree methods
	// /////////////////////////////////////////////

	public SecurableNodeDescriptor getContentRootNode(Object context,
			PersistenceContext pctx) throws LocalizedException {

		SecurableNodeDescriptor root = null;

		// the content tree is built once, on first request
		if ((root = (SecurableNodeDescriptor) getContentTreeRoot()) == null) {
			synchronized (_formContentTreeLock) {
				// Checked again under the lock, so only one thread builds the content tree and
				// fills the alias map.
				if ((root = (SecurableNodeDescriptor) getContentTreeRoot()) == null) {
					root = newContentTree();
				}
			}
		}

		return root;

	}

	// alias map is as follows:

	// "COMPANY" maps to a list of the names of the field elements which
	// have a company attribute defined.
	// "PROCESS-LEVEL" maps to a list of the names of the field elements
	// which have a procLvl attribute but no company attribute.
	// the map is filled while the content tree is built.

	/**
	 * Creates and returns a new content tree for this resource type and sets
	 * the root.
	 * 
	 * @throws LocalizedException
	 */
	private SecurableNodeDescriptor newContentTree() throws LocalizedException {

		ContentTreeNode root = null;
		ArrayList rootNodeEnumList = null;

		rootNodeEnumList = getTransFormMap();

		// tell fwk about the content root node
		root = new ContentTreeNode();
		root.initRoot(rootNodeEnumList);
		setContentTreeRoot(root);

		return root;

	}

	public String[] getContentSUNParts(String suName, boolean firstIsNull)
			throws LocalizedException {

		String[] nameParts = Util.convertToStringArray(suName, "$_$",
				null, true, false);
		if (firstIsNull == false) {
			return nameParts;
		} else {
			// The first of the split parts is dropped. For example, three parts come back as the
			// last two, in their original order.
			String[] newNP = new String[nameParts.length - 1];

			for (int i = nameParts.length - 1; i > 0; i--) {
				newNP[i - 1] = nameParts[i];
			}

			return newNP;
		}

	}

	public String getDefaultObjAccess() {
		return "NO_ACCESS";
	}
	
	/**
	 * Returns the object name. Since a form's object names are uppercase,
	 * always ensure that the object name is uppercase.
	 */
	public String getSecObjectName() {
		// Uppercased on every call, so callers always compare against the uppercase form name.
		return super.getSecObjectName().toUpperCase();
	}

	public String getSUName() {
		return getSecObjectName();
	}

	public HashMap getAliasMap() throws LocalizedException {

		// ensure we've got the map
		getContentRootNode(null, null);

		Logger logger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");
		if (LSLogger.isLoggable(logger, LSLogger.FINEST, null)) {
			StringBuffer sb = new StringBuffer();
			if (_aliasMap != null) {
				Iterator iter = _aliasMap.keySet().iterator();
				while (iter.hasNext()) {
					Object tmp = iter.next();
					sb.append(tmp + "=" + _aliasMap.get(tmp) + ", ");
				}
			}

			LSLogger.log(logger, LSLogger.FINEST,
					"com.lorrovia.lawsec.author.desc.FormObjectDescriptor",
					"getAliasMap", null, null, "aliasMap: "
							+ (_aliasMap == null ? "null" : sb.toString()));
		}

		return _aliasMap;

	}

	void putCtntDependsInScope(SecurityScope scope, String suName,
			Attribute attribute, Object data, Object[] keyObj, int occNumber)
			throws LocalizedException {

		Logger logger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");

		HashMap ctntDepend = attribute.getCtntDepend();
		if (ctntDepend == null || ctntDepend.size() == 0) {
			return;
		}

		// Null data is rejected only when the attribute has dependencies. With none, the method
		// returns before the data is examined.
		if (data == null) {
			throw new LawsonExecutionException("DATA_NOT_FOUND");
		}

		// Only a HashMap (type 1) or a DynamicCrtioMsg (type 0) is accepted. Any other data type
		// fails immediately.
		int type = 0;
		if (data instanceof HashMap) {
			type = 1;
		} else if (data instanceof DynamicCrtioMsg) {
			type = 0;
		} else {
			throw new LawsonExecutionException("BAD_DATA_TYPE");
		}

		// ctntDepend maps each object name to the set of fields whose
		// values are put into scope under that object

		String name = null, val = null;
		String currentOsdStr = null;
		HashSet fields = null;

		Object valObj = null;

		Iterator iter = ctntDepend.keySet().iterator();
		while (iter.hasNext()) {
			currentOsdStr = (String) iter.next();

			fields = (HashSet) ctntDepend.get(currentOsdStr);

			Iterator iter2 = fields.iterator();

			// A fresh shell is built per object name, holding all of that object's field values,
			// and is placed in scope under that name.
			PropertyShell ps = new PropertyShell();
			while (iter2.hasNext()) {
				name = (String) iter2.next();

				// get and prepare value
				if (type == 0) {
					valObj = getValueForFld(name, (DynamicCrtioMsg) data,
							occNumber);
				} else {
					valObj = getValueForFld(name, (HashMap) data, occNumber);
				}
				// if the value is null, there was no value sent in data
				if (valObj == null) {
					valObj = "";
				}

				if (!(valObj instanceof String)) {
					throw new LawsonExecutionException(
							"BAD_DATA_TYPE");
				}

				// no value for the field itself, try the detail field of
				// the same occurrence
				if (valObj.toString().equals("")) {
					if (type == 0) {
						valObj = getValForDtlFld(suName, attribute,
								(DynamicCrtioMsg) data, name);
					} else {
						valObj = getValForDtlFld(suName, attribute,
								(HashMap) data, name);
					}

					if (valObj == null) {
						valObj = "";
					}

					if (!(valObj instanceof String)) {
						throw new LawsonExecutionException(
								"BAD_DATA_TYPE");
					}
				}

				val = ((String) valObj).trim();

				// put value into scope
				ps.put(LawsonScriptableObject.getJSName(name), ps, val);

				if (LSLogger.isLoggable(logger, LSLogger.FINE, null)) {
					LSLogger.log(logger, LSLogger.FINE,
							"com.lorrovia.lawsec.author.desc.FormObjectDescriptor",
							"putCtntDependsInScope", null, null, "objName="
									+ currentOsdStr + ", name="
									+ LawsonScriptableObject.getJSName(name)
									+ ", val=" + val);
				}

			}

			// put into scope
			scope.put(currentOsdStr, scope, ps);

		}

	}

	private Object getValueForFld(String name, HashMap data, int occNumber) {

		Logger logger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");

		Object valObj = null;

		// the hashmap is keyed by the field's LA name
		valObj = data.get(LawsonScriptableObject.getLaName(name));

		if (LSLogger.isLoggable(logger, LSLogger.FINE, null)) {
			LSLogger.log(logger, LSLogger.FINE,
					"com.lorrovia.lawsec.author.desc.FormObjectDescriptor",
					"getValueForFld from HashMap", null, null, "name="
							+ LawsonScriptableObject.getJSName(name)
							+ ", value=" + (valObj == null ? "null" : valObj));

		}

		return valObj;

	}

	private Object getValueForFld(String name, DynamicCrtioMsg data, int occNumber)
			throws LocalizedException {

		Logger logger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");

		Object valObj = null;

		try {
			// A field missing from the message surfaces as DATA_NOT_FOUND. The HashMap variant
			// returns null instead, which the caller turns into "".
			valObj = data.getNormalizedData(LawsonScriptableObject
					.getLaName(name));
		} catch (IllegalArgumentException iae) {
			// not in the data set
			throw new LawsonExecutionException("DATA_NOT_FOUND");
		}

		if (LSLogger.isLoggable(logger, LSLogger.FINE, null)) {
			LSLogger
					.log(logger,
							LSLogger.FINE,
							"com.lorrovia.lawsec.author.desc.FormObjectDescriptor",
							"getValueForFld from DynamicCrtioMsg", null, null,
							"name=" + LawsonScriptableObject.getLaName(name)
									+ ", value="
									+ (valObj == null ? "null" : valObj));
		}

		return valObj;

	}

	private Object getValForDtlFld(String suName, Attribute attribute,
			HashMap data, String name) {

		Logger logger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");

		Object valForOsd = null;
		String newName = null;

		// take the occurrence suffix (from the last "r") of the SU name and
		// append it to the field name

		int index = suName.lastIndexOf("r");
		if (index != -1) {
			// isolate the name
			newName = name + suName.substring(index);

			valForOsd = data.get(LawsonScriptableObject.getLaName(newName));

			if (LSLogger.isLoggable(logger, LSLogger.FINE, null)) {

				LSLogger
						.log(logger,
								LSLogger.FINE,
								"com.lorrovia.lawsec.author.desc.FormObjectDescriptor",
								"getValForDtlFld from HashMap", null, null,
								"name=" + LawsonScriptableObject.getLaName(newName) + ", val="
										+ (valForOsd == null ? "null" : valForOsd));
			}
		}

		return valForOsd;

	}

	private Object getValForDtlFld(String suName, Attribute attribute,
			DynamicCrtioMsg data, String name) throws LocalizedException {

		Logger logger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");

		Object valForOsd = null;

		String newName = null;
		int index = suName.lastIndexOf("r");
		if (index != -1) {
			// isolate the name
			newName = name + suName.substring(index);

			try {
				valForOsd = data.getNormalizedData(LawsonScriptableObject
						.getLaName(newName));
				if (LSLogger.isLoggable(logger, LSLogger.FINE, null)) {
					LSLogger.log(logger, LSLogger.FINE,
							"com.lorrovia.lawsec.author.desc.FormObjectDescriptor",
							"getValForDtlFld from DynamicCrtioMsg", null,
							null, "name="
									+ LawsonScriptableObject.getLaName(newName)
									+ ", val=" + (valForOsd==null?"null":valForOsd));
				}
			} catch (IllegalArgumentException iae) {
				// not in the data set
				throw new LawsonExecutionException(
						"DATA_NOT_FOUND");
			}
		}

		return valForOsd;

	}

	/**
	 * Gets the type for the runtime assignment tree. <br>
	 * 0 indicates it will be built out as one tree. <br>
	 * Non-zero indicates it will be built out as a forest.
	 */
	public int getRuntimeTreeType() {

		// Non-zero, so the runtime assignment tree is built as a forest.
		return 1;

	}

	public SecurityResult newSecurityResult(String suName) {

		SecurityResult secRslt = null;

		secRslt = new FormSecurityResult(suName);
		return secRslt;

	}

	public Object getAdmActList() {

		return _admActList;

	}

	private void setFCPairs(String pairStr) {

		// The string is cut into two-character codes, for example "AICA" gives {"AI", "CA"}. An
		// empty string gives an empty array, so no combination matches.
		_fcPairs = new String[pairStr.length() / 2];
		for (int i = 0, j = 0; i < pairStr.length();) {
			_fcPairs[j] = pairStr.substring(i, i + 2);
			i += 2;
			j++;
		}
	}

	public String[] getFCPairs() throws LocalizedException {

		return _fcPairs;

	}

	public boolean checkForActionsConflict(String currentAction,
			String newAction) {

		if (_fcPairs != null) {
			// iterate the list to see if it matches
			String combo = currentAction + newAction;
			for (int i = 0; i < _fcPairs.length; i++) {
				if (_fcPairs[i].equals(combo)) {
					return true;
				}
			}
			return false;
		} else {
			return true;
		}

	}

	public String toXMLString(Object root) throws LocalizedException {

		return Util.toXMLString((Document) root, null);
	}

	private ArrayList getTransFormMap() throws LocalizedException {

		ArrayList aryList = new ArrayList();
		String[] contParts = this.getContainmentParts();

		LawsonFormDef def = new LawsonFormDef(_defProdLine, contParts[0], this
				.getSecObjectName());
		def.setTransFormDef();

		getTransFormMapRecur("", def.getTransFormDef(), aryList);

		return aryList;

	}

	private void getTransFormMapRecur(String name, Node node, ArrayList aryList)
			throws LocalizedException {

		if (node == null) {
			return;
		}

		int type = node.getNodeType();

		Element e = null;
		String nameSUDoc = null;
		ContentTreeNode ctNode = null;

		switch (type) {

		case Node.DOCUMENT_NODE:
			break;

		case Node.ELEMENT_NODE:
			e = (Element) node;
			nameSUDoc = node.getNodeName();

			if (node.getNodeName().equals("")) {
				break;
			}

			if (nameSUDoc.equals(TRS_TOP) == true) {

				// only process the form we were passed
				if (e.getAttribute(TRS_ID).equals(this.getSecObjectName()) == false) {
					return;
				}

				setFCPairs(e.getAttribute(FCPAIRS));

			} else if (nameSUDoc.equals(TRS_FLD) == true) {

				// got to field node
				ctNode = new ContentTreeNode();
				ctNode.init(node);
				aryList.add(ctNode);

			}
			break;

		// Text, comment and other non-element nodes end the recursion here. Elements with
		// unrecognised names still have their children visited.
		default:
			return;
		}

		NodeList nl = node.getChildNodes();
		int size = nl.getLength();
		for (int i = 0; i < size; i++) {
			getTransFormMapRecur(name, nl.item(i), aryList);
		}

	}

	public boolean supportsPrediction() {

		return true;

	}

	public Set getScopeObjectNames() {

		// this is initialized/set once to avoid the set creation
		// over and over

		if (_scopeObjNames == null) {
			// The set is static, so the type name from the first call is shared by every instance.
			_scopeObjNames = new HashSet();
			_scopeObjNames.add(getSecObjectType().toLowerCase());
		}

		return _scopeObjNames;

	}

	/**
	 * Forms have no data centers list.
	 */
	public String getSecObjectDataCentersList() {

		return null;

	}

	// //////////////////////////////////////////////////////
	// content and containment tree node implementation
	// //////////////////////////////////////////////////////

	private class FormSecurityResult extends SecurityResultImpl {

		private HashMap securedFields = null;
		private ArrayList occList = null;

		public FormSecurityResult(String suName) {

			super(suName);
			securedFields = new HashMap();

		}

		public void addSecuredObjElementOcc(String name, int occNum)
				throws LocalizedException {

			occList = (ArrayList) securedFields.get(name);
			if (occList == null) {
				occList = new ArrayList();
			}
			occList.add(new Integer(occNum));
			securedFields.put(name, occList);

		}

		public void addSecuredObjElement(String name) throws LocalizedException {

			// A null occurrence list marks the whole element as secured. The occurrence check then
			// returns false for every occurrence.
			securedFields.put(name, null);

		}

		public boolean isObjElementSecured(Object index) {

			if (securedFields.containsKey(index)) {
				return true;
			} else {
				return false;
			}

		}

		public boolean isObjElementSecured(Object index, int occNum) {

			ArrayList occList = (ArrayList) securedFields.get(index);
			if (occList != null) {
				for (int i = 0; i < occList.size(); i++) {
					if (((Integer) occList.get(i)).intValue() == occNum) {
						return true;
					}
				}
			}

			return false;

		}

		public Object getSecuredObjElms() {

			return securedFields;

		}

	}

	private class ContentTreeNode extends SecurableNodeDescriptorImpl {

		protected String _suOccName = null; // SU name of corresponding parent's
		// occurrence node

		private void initRoot(Object nodeEnumList) {

			setNodeTypes(this);
			setNodeHasChildren();
			setChildren(nodeEnumList);

		}

		private void init(Object node) throws LocalizedException {

			setNodeTypes(node);
			setNodeName(node);
			setSUName(node);
			setNodeId(node);
			setNodeTypeName(node);
			setNodeBasedOnName(node);
			setAliasName(node);
			setDefaultAccess();
			setCurOccurNum(node);
			// This must follow setNodeName, because the occurrence SU name is built from
			// getNodeName().
			setSUNameForOccNode();
			setNodeHasChildren();

		}

		private void setNodeTypes(Object node) {

			if (node instanceof SecurableNodeDescriptor) {
				_type = ROOT;
				_typeStr = "UNKNOWN_TYPE";
				// The root, and any non-element node, gets processing type 3. Another form's TRAN
				// node gets 2, and everything else gets 1.
				_procNodeType = 3;
			} else {
				Node node1 = (Node) node;
				if (node1.getNodeType() == Node.ELEMENT_NODE) {

					if (node1.getNodeName().equals(TRS_TOP)) {
						_type = TOKEN;
						_typeStr = "TKN";

						// only the form's own transaction node gets the
						// regular processing type
						if (!(((Element) node1).getAttribute(TRS_ID).trim()
								.equals(FormObjectDescriptor.this
										.getSecObjectName()))) {

							_procNodeType = 2;

						} else {
							_procNodeType = 1;
						}

						_secTypeName = Constants
								.getTopLevelObjectType(_typeStr);
					} else {
						_type = FIELD;
						_typeStr = "FLD";

						_procNodeType = 1;

						_secTypeName = null; // not used
					}

				} else {
					_procNodeType = 3;
				}
			}
		}

		public void setNode(Object node) {

			if (_type == ROOT) {
				_node = node;
			}

		}

		private void setNodeName(Object node) {

			switch (_type) {
			case TOKEN:
			case FIELD:
				_nodeName = ((Element) node).getAttribute(TRS_NAME).trim();
				break;
			default:
				_nodeName = FormObjectDescriptor.this.getSecObjectName();
				break;
			}

		}

		private void setNodeId(Object node) {

			switch (_type) {
			case TOKEN:
			case FIELD:
				_nodeId = ((Element) node).getAttribute(TRS_ID);
				break;
			default:
				_nodeId = "";
				break;
			}

		}

		private void setSUName(Object node) {

			switch (_type) {
			case TOKEN:
			case ROOT:
				_suName = FormObjectDescriptor.this.getSecObjectName();
				break;
			default:

				Element e = (Element) node;
				// This overwrites _nodeName with the same trimmed name attribute. setNodeName must
				// still run first, because setAliasName and setSUNameForOccNode read the name.
				_nodeName = e.getAttribute(TRS_NAME).trim();
				String tmpString = _nodeName;
				_subObjectName = e.getAttribute(TRS_DETAIL);

				// detail area fields drop their occurrence suffix
				if (_subObjectName.equals("") == false) {
					String occStr = e.getAttribute(TRS_OCC);
					if (occStr.equals("") == false) {
						occStr = "r" + occStr;
						int index = _nodeName.lastIndexOf(occStr);
						if (index != -1) {
							tmpString = _nodeName.substring(0, index);
						}
					}
				}

				_suName = FormObjectDescriptor.this.getSecObjectName()
						+ "$_$" + tmpString;
				break;
			}

		}

		private void setNodeTypeName(Object node) {

		}

		private void setNodeBasedOnName(Object node) {

		}

		private void setAliasName(Object node) {

			_aliasName = null;

			// we don't process the root node for this
			if (_type == ROOT) {
				return;
			}

			boolean foundCo = false;

			// A company attribute wins over procLvl, so a field with both is listed only under
			// COMPANY. The map stays null if no field has either attribute.
			if (((Element) node).hasAttribute(TRS_COMPANY)) {
				foundCo = true;
				_aliasName = "COMPANY";
			} else if (((Element) node).hasAttribute(TRS_PROCLVL)) {
				_aliasName = "PROCESS-LEVEL";
			}

			if (foundCo || _aliasName != null) {
				if (FormObjectDescriptor.this._aliasMap == null) {
					FormObjectDescriptor.this._aliasMap = new HashMap();
				}
				// Alias names are collected while the content tree is built. This is why
				// getAliasMap builds the content tree before reading the map.
				ArrayList aliasList = (ArrayList) FormObjectDescriptor.this._aliasMap.get(_aliasName);
				if (aliasList == null) {
					aliasList = new ArrayList();
					FormObjectDescriptor.this._aliasMap.put(_aliasName, aliasList);
				}
				aliasList.add(_nodeName);

			}

		}

		private void setDefaultAccess() {

			_defaultAccess = DEF_CAT;

			switch (_type) {
			case TOKEN:
				_defaultAccess = DEF_TKN;
				break;
			case FIELD:
				_defaultAccess = DEF_FLD;
				break;
			default:
				_defaultAccess = DEF_CAT;
			}

		}

		protected int getCurOccurNum() {

			return _occNum;

		}

		private void setCurOccurNum(Object node) {

			_occNum = 0;
			// for the root node, skip it
			if (_type == ROOT) {
				return;
			}

			String s = ((Element) node).getAttribute(TRS_OCC);
			if ((s != null) && (!(s.equals("")))) {
				// A non-numeric oc attribute throws NumberFormatException. A missing oc attribute
				// leaves the occurrence at 0.
				_occNum = Integer.valueOf(s).intValue();
			}

		}

		public String getSUNameForOccNode() {

			return _suOccName;

		}

		public void setSUNameForOccNode() throws LocalizedException {

			// SUNAme of corresponding node above this node which holds occ node

			switch (_type) {

			case TOKEN:
				_suOccName = FormObjectDescriptor.this.getSecObjectName();
				break;

			default:
				_suOccName = FormObjectDescriptor.this.getSecObjectName()
						+ "$_$" + this.getNodeName();
			}

		}

		public void setNodeHasChildren() {

			switch (_type) {
			case ROOT:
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

		}

		private class NodeEnum extends NodeEnumerationImpl {

			private ArrayList _children = null;

			private NodeEnum(Object children) {

				_children = (ArrayList) children;
				// The size is fixed from the list at construction. getNode beyond it throws from
				// ArrayList.get.
				ContentTreeNode.this._childrenEnumSize = _children.size();

			}

			public int size() {

				return ContentTreeNode.this._childrenEnumSize;

			}

			public Object getNode(int processedCount) throws LocalizedException {

				if (_children == null) {
					return null;
				}
				return _children.get(processedCount);

			}
		}

	}

	private class ContainmentTreeNode extends SecurableNodeDescriptorImpl {

		public ContainmentTreeNode() {

		}

		// initializes a category or program node
		private void init(String name, String typeStr) {

			setNodeTypes(typeStr);
			setNodeName(name);
			setSUName();
			setDefaultAccess();
			setNodeHasChildren();

		}

		private void setNodeTypes(String typeStr) {

			_typeStr = typeStr;
			_secTypeName = Constants.getTopLevelObjectType(_typeStr);
			_procNodeType = 1;

			// Any type string other than CAT or PGM leaves _type unset, while _procNodeType stays
			// 1.
			if (_typeStr.equals("CAT")) {
				_type = CATEGORY;
			} else {
				if (_typeStr.equals("PGM")) {
					_type = PROGRAM;

					// if it's a batch, we don't want to perform 
					// assignment resolution for this.
					if (FormObjectDescriptor.this._isBatch) {
						_procNodeType = 3;
					}
				}
			}

		}

		private void setNodeName(String name) {

			_nodeName = name;

		}

		private void setSUName() {

			switch (_type) {

			case CATEGORY:
				_suName = _nodeName;
				break;
			case PROGRAM:
				_suName = _nodeName;
				break;
			default:
				_suName = _nodeName;
				break;
			}

		}

		private void setDefaultAccess() {

			switch (_type) {

			case CATEGORY:
				_defaultAccess = DEF_CAT;
				break;
			case PROGRAM:
				_defaultAccess = DEF_PGM;
				break;
			default:
				_defaultAccess = DEF_PGM;
				break;
			}

		}

		private void setNodeHasChildren() {

			switch (_type) {
			case CATEGORY:
				_hasChildren = true;
				break;
			default:
				_hasChildren = false;
				break;
			}

		}

		private void setChildren(Object children) {

			if (_type == CATEGORY) {
				_childrenEnum = new NodeEnum(children);
			}

		}

		private class NodeEnum extends NodeEnumerationImpl {

			private SecurableNodeDescriptor _children = null;

			private NodeEnum(Object children) {

				_children = (SecurableNodeDescriptor) children;
				// A containment node always has exactly one child. getNode returns it whatever
				// index is passed.
				ContainmentTreeNode.this._childrenEnumSize = 1;

			}

			public int size() {

				return ContainmentTreeNode.this._childrenEnumSize;

			}

			public Object getNode(int processedCount) throws LocalizedException {

				return _children;

			}

		}

	}
}
