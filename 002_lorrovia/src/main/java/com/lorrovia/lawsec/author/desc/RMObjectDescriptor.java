/*
 * Describes resource-management (RM) objects to the security authoring layer and builds a
 * two-level content tree for them: a root object node whose children are one node per attribute
 * definition from the RM metadata. The root is built once under a lock and stored with
 * setContentTreeRoot, so later calls return the stored tree. At rule-evaluation time, the two
 * put...DependsInScope methods read an RM data object's attribute values for one occurrence and
 * place them in a SecurityScope. RMSecurityResult records which elements, or which of their
 * occurrences, came out secured. The metadata manager, object definition and containment parts are
 * fetched lazily through the PersistenceContext and cached in instance fields.
 */
package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawrm.api.IRMDataObject;
import com.lorrovia.lawrm.rmMetaMgr.IRMAttribute;
import com.lorrovia.lawrm.rmMetaMgr.IRMAttributeDef;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMMetaData;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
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
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Descriptor for one secured RM object. The instance fields (metaData, objectDef, category,
 * _rmAttrs) are filled on first use and then reused for the life of the descriptor.
 */
public class RMObjectDescriptor extends SecurableObjectDescriptorForUIImpl {


	@Override
	public String getSecObjectDataCentersList() {
		// RM objects report no data center list, so this always returns null.
		return null;
	}

	public boolean hasContent() {
		return true;
	}

	/**
	 * RM objects have no containment side, which matches getContainmentRootNode returning null.
	 */
	public boolean hasContainmentent() {
		return false;
	}

	public String getSUName() {
		String retVal = null;
			// The SU name of the object itself is simply its secured object name; attribute nodes
			// extend it with "$_$" and the attribute name.
			retVal = getSecObjectName();
		return retVal;
	}

	public String getDefaultObjAccess() {
		return DEF_OBJ;
	}

	public SecurableNodeDescriptor getContainmentRootNode(Object user) throws LocalizedException {
		return null;
	}

	public SecurableNodeDescriptor getContentRootNode(Object user, PersistenceContext context) throws LocalizedException {
		ContentTreeNode secNodeDesc = null;
		// Double-checked creation: the unlocked read skips locking once the tree exists, and the
		// second read inside the lock stops two threads from both building it. newContentTree
		// stores the root through setContentTreeRoot, which is what makes later reads non-null.
		if ((secNodeDesc = (ContentTreeNode) getContentTreeRoot()) == null) {
			synchronized (_rmContentTreeLock) {
				if ((secNodeDesc = (ContentTreeNode) getContentTreeRoot()) == null) {
					secNodeDesc = newContentTree(context);
				}
			}
		}
		return secNodeDesc;

	}

	public SecurableNodeDescriptor getContentNode(Object user) throws LocalizedException {
		// Builds a fresh, uncached node each call. If user is an IRMAttributeDef it becomes an
		// attribute node; any other object gives an object node.
		ContentTreeNode contentNode = new ContentTreeNode();
		contentNode.init(user);
		return contentNode;
	}

	public SecurityResult newSecurityResult(String fc) {
		// The RM result also tracks secured occurrences per element, not just whole elements.
		return new RMSecurityResult(fc);
	}


	/*
	 * Internal object runtime tree type
	 */
	public int getRuntimeTreeType() {
		return 1;
	}

	/**
	 * Put Command 'Depends On' values in the context
	 * 
	 * @param scope
	 *            the security scope to populate
	 * @param nodeName
	 *            is needed for default processing
	 * @param nodeAttr
	 *            FieldAttribute for "Depends On"
	 * @param lObjData
	 *            the RM data object
	 * @param extraParams
	 *            extra parameters, not used here
	 * @param occSub
	 *            the occurrence of the field in the node in the array
	 * 
	 * @throws LocalizedException
	 *             if the object data cannot be retrieved
	 */
	void putObjectDependsInScope(SecurityScope scope, String nodeName, Attribute nodeAttr, Object lObjData,
			Object[] extraParams, int occSub) throws LocalizedException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");

		/*
		 * Retrieve attributes at the object level and populate values
		 */
		HashSet objDepend = nodeAttr.getObjDepend();
		// With no object-level dependencies, nothing is put in the scope and the data object is
		// never read.
		if ((objDepend == null) || (objDepend.size() == 0))
			return;

		/*
		 * Get all the object data
		 */
		Map objData = null;
		try {
			// A lObjData that is not an IRMDataObject throws here; the exception is logged and
			// objData stays null, so it ends in DATA_NOT_FOUND below.
			objData = ((IRMDataObject) lObjData).getAllAttributesMap();
		} catch (Exception e) {
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				String[] params = { scope == null ? "null" : scope.toString(), ", ",
						nodeName == null ? "null" : nodeName.toString(), ", ",
						nodeAttr == null ? "null" : nodeAttr.toString(), ", ",
						lObjData == null ? "null" : lObjData.toString(), ", ", occSub + "" };
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.desc.RMObjectDescriptor",
						"putObjectDependsInScope", params, null, (Throwable) e);
			}
		}
		// Both a thrown retrieval and a null map are reported the same way, as DATA_NOT_FOUND.
		if (objData == null) {
			throw new LawsonExecutionException("DATA_NOT_FOUND");
		}

		/*
		 * Based on the field name get the value and populate the scope
		 */
		Iterator it = objDepend.iterator();
		String val = "";
		while (it.hasNext()) {
			String name = (String) it.next();
			// Reset for each name so an attribute with no values gets "" instead of the previous
			// name's value.
			val = "";
			// Values are keyed by the LA form of the name and hold one string per occurrence. For
			// example, list ["X ", "Y"] with occSub 1 gives "Y", and an empty list gives "".
			// occSub must be a valid index whenever the list is non-empty.
			ArrayList vallist = (ArrayList) objData.get(LawsonScriptableObject.getLaName(name));
			int len = vallist.size();
			if (len > 0)
				val = ((String) vallist.get(occSub)).trim();
			// The scope key is the JS form of the name, so rule scripts see each dependency as a
			// plain string property.
			scope.put(LawsonScriptableObject.getJSName(name), scope, val);
			if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
				LSLogger.log(
						myLogger,
						LSLogger.FINEST,
						"com.lorrovia.lawsec.author.desc.RMObjectDescriptor",
						"putObjectDependsInScope",
						null,
						null,
						"occSub=" + Integer.toString(occSub) + ", name=" + LawsonScriptableObject.getJSName(name)
								+ ", val=" + val);
			}
		}
	}

	/**
	 * Content-level dependencies map a scope object name to a set of attribute names. Each name
	 * becomes a PropertyShell holding those attributes' values, which rules read as
	 * name.attribute. nodeName must be non-null, because equals is called on it.
	 */
	void putCtntDependsInScope(SecurityScope scope, String nodeName, Attribute nodeAttr, Object lObjData,
			Object[] extraParams, int occSub) throws LocalizedException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");

		/*
		 * Retrieve attributes at the object level and populate values
		 */
		HashMap ctntDepend = nodeAttr.getCtntDepend();
		if ((ctntDepend == null) || (ctntDepend.size() == 0)) {
			return;
		}

		/*
		 * Get all the object data
		 */
		Map objData = null;
		try {
			objData = ((IRMDataObject) lObjData).getAllAttributesMap();
		} catch (Exception e) {
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				String[] params = { scope == null ? "null" : scope.toString(), ", ",
						nodeName == null ? "null" : nodeName.toString(), ", ",
						nodeAttr == null ? "null" : nodeAttr.toString(), ", ",
						lObjData == null ? "null" : lObjData.toString(), ", ", occSub + "" };
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.desc.RMObjectDescriptor",
						"putCtntDependsInScope", params, null, (Throwable) e);
			}
		}

		if (objData == null) {
			throw new LawsonExecutionException("DATA_NOT_FOUND");
		}

		Iterator it = ctntDepend.keySet().iterator();
		String attrname = null;
		PropertyShell propShell = null;
		String name = null;
		while (it.hasNext()) {
			name = (String) it.next();
			// A new shell per key keeps the properties of one scope object from leaking into the
			// next.
			propShell = new PropertyShell();

			HashSet prps = (HashSet) ctntDepend.get(name);
			Iterator prpsIt = prps.iterator();
			while (prpsIt.hasNext()) {
				attrname = (String) prpsIt.next();
				// attributes other than the current node use their first occurrence
				int attrOccSub = occSub;
				// Only the attribute being evaluated follows occSub. For example, with nodeName
				// "phone" and occSub 2, "phone" reads index 2 while any other attribute in the set
				// reads index 0.
				if (!(nodeName.equals(attrname))) {
					attrOccSub = 0;
				}
				ArrayList vallist = (ArrayList) objData.get(LawsonScriptableObject.getLaName(attrname));
				String val = "";
				int len = vallist.size();
				if (len > 0)
					val = ((String) vallist.get(attrOccSub)).trim();
				propShell.put(LawsonScriptableObject.getJSName(attrname), propShell, val);
				if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
					LSLogger.log(
							myLogger,
							LSLogger.FINEST,
							"com.lorrovia.lawsec.author.desc.RMObjectDescriptor",
							"putCtntDependsInScope",
							null,
							null,
							"occSub=" + Integer.toString(attrOccSub) + ", name=" + name + ", attrname="
									+ LawsonScriptableObject.getJSName(attrname) + ", val=" + val);
				}
			}
			// The shell is put under the key exactly as stored, not converted through getJSName.
			scope.put(name, scope, propShell);
		}

	}

	/**
	 * Counts how many values the data object holds for the node's attribute. For "Role$_$email",
	 * lastIndexOf finds "$_$" and idx + 3 skips the three delimiter characters, leaving "email". A
	 * name without the delimiter is used whole. Any failure is logged and the default of 1 is
	 * returned.
	 */
	public int getMaxOccursCount(String curNodeName, Object objData) {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");
		int _occCount = 1;
		try {
			String attr = curNodeName;
			int idx = curNodeName.lastIndexOf("$_$");
			if (idx > -1) {
				attr = curNodeName.substring(idx + 3);
			}
			_occCount = ((IRMDataObject) objData).getAttribute(attr).size();
		} catch (Exception e) {
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				String[] params = { (curNodeName != null ? curNodeName : "null"), ",",
						(objData != null ? objData.toString() : "null") };
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.desc.RMObjectDescriptor",
						"getMaxOccursCount", params, null, (Throwable) e);
			}
		}
		return _occCount;

	}

	/**
	 * A tree node that is either the RM object itself (RM_OBJECT) or one of its attributes
	 * (RM_OBJECT_ATTR). The type is decided by setNodeTypes, and every other setter switches on
	 * it.
	 */
	private class ContentTreeNode extends SecurableNodeDescriptorImpl {

		public ContentTreeNode() {
		}

		/**
		 * The root is typed from this, which is not an IRMAttributeDef, so it becomes an RM_OBJECT
		 * node with children. Only its type, children flag and children are set; name, SU name and
		 * default access are not.
		 */
		private void initRoot(Object children) throws LocalizedException {
			setNodeTypes(this);
			setNodeHasChildren();
			setChildren(children);
		}

		/**
		 * Order matters: setNodeTypes must run first because every later setter switches on _type,
		 * and setNodeName must precede setSUName because the attribute SU name appends
		 * getNodeName().
		 */
		public void init(Object node) throws LocalizedException {
			setNodeTypes(node);
			setNode(node);
			setNodeName(node);
			setSUName(node);
			setNodeTypeName(node);
			setNodeBasedOnName(node);
			setDefaultAccess();
			setNodeHasChildren();
		}

		private void setNodeTypes(Object node) {
			// Attribute definitions become "RMA" nodes with processing type 1; anything else
			// becomes an "RMO" node with type 3. In init, setNodeTypeName later sets _secTypeName
			// to null, so the value computed here survives only on the root built by initRoot.
			if (node instanceof IRMAttributeDef) {
				_type = RM_OBJECT_ATTR;
				_typeStr = "RMA";
				_procNodeType = 1;
			} else {
				_type = RM_OBJECT;
				_typeStr = "RMO";
				_procNodeType = 3;
			}
			_secTypeName = Constants.getTopLevelObjectType(_typeStr);
		}

		/**
		 * Sets the node to the object context for future references
		 * 
		 * @param node
		 *            the generic context
		 */
		private void setNode(Object node) {
			_node = node;
		}

		/**
		 * Sets the node name from the attribute definition, or to the secured
		 * object name for the object node
		 */
		private void setNodeName(Object node) throws LocalizedException {
			Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");

			switch (_type) {
			case RM_OBJECT_ATTR:
				try {
					// If getName throws, the exception is logged and _nodeName keeps its earlier
					// value, which the check below then tests.
					_nodeName = ((IRMAttributeDef) node).getName();
				} catch (Exception e) {
					if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
						LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.desc.RMObjectDescriptor",
								"setNodeName", new String[] { "_nodeName", "null" }, null, e);
					}
				}
				// A null, empty or single-space name is rejected with NO_ATTR_NAME, so every
				// attribute node leaves init with a usable name.
				if (_nodeName == null || _nodeName.equals("") || _nodeName.equals(" ")) {
					throw new LawsonExecutionException("util", "NO_ATTR_NAME", new String[] { "(_nodeName==null)" });
				}
				break;
			default:
				// The object node is named after the secured object itself.
				_nodeName = RMObjectDescriptor.this.getSecObjectName();
				break;
			}
		}

		private void setSUName(Object node) throws LocalizedException {
			switch (_type) {
			case RM_OBJECT:
				_suName = RMObjectDescriptor.this.getSecObjectName();
				break;
			case RM_OBJECT_ATTR:
				// For example, object "Role" with attribute "email" gives "Role$_$email", the form
				// that getContentSUNParts and getMaxOccursCount split on "$_$".
				_suName = RMObjectDescriptor.this.getSecObjectName() + "$_$" + getNodeName();
				break;
			default:
				_suName = RMObjectDescriptor.this.getSecObjectName();
				break;
			}
		}

		private void setNodeBasedOnName(Object node) {
			Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");

			switch (_type) {
			case RM_OBJECT_ATTR:
				try {
					// Both branches leave the based-on name null, so RM nodes are never based on
					// another node.
					_suBasedOnName = null;
				} catch (Exception e) {
					if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
						LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.desc.RMObjectDescriptor",
								"setNodeBasedOnName", new String[] { "((IRMAttributeDef) node).getName()", "null" },
								null, e);
					}
				}
				break;
			default:
				_suBasedOnName = null;
				break;
			}
		}

		private void setNodeTypeName(Object node) throws LocalizedException {
			switch (_type) {
			case RM_OBJECT_ATTR:
				_secTypeName = null;
				break;
			default:
				_secTypeName = null;
				break;
			}
		}

		private void setDefaultAccess() {
			switch (_type) {
			case RM_OBJECT:
				// The object node defaults to NO_ACCESS and attribute nodes to ALL_ACCESS; any
				// other type falls back to NO_ACCESS.
				_defaultAccess = DEF_CAT;
				break;
			case RM_OBJECT_ATTR:
				_defaultAccess = DEF_OAT;
				break;
			default:
				_defaultAccess = DEF_ELM;
				break;
			}
		}

		public boolean isNodeOccuring(Object node) {
			Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");
			boolean retVal = false;
			switch (_type) {
			case RM_OBJECT_ATTR:
				try {
					// Only attribute nodes can occur repeatedly, and only when their definition is
					// multi-value. If the check throws, the node is treated as non-occurring.
					retVal = ((IRMAttributeDef) node).isMultiValue();
				} catch (Exception e) {
					if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
						LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.desc.RMObjectDescriptor",
								"isNodeOccuring", new String[] { "((IRMAttributeDef) node).isMultiValue()" }, null, e);
					}
				}
				break;
			default:
				break;
			}
			return retVal;
		}

		public int getMaxOccursCount() {
			return _occCount;
		}

		private void setMaxOccursCount() {
			Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");
			int retVal = 0;
			switch (_type) {
			case RM_OBJECT_ATTR:
				try {
					_occCount = 1;
				} catch (Exception e) {
					if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
						LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.desc.RMObjectDescriptor",
								"setMaxOccursCount", new String[] { "((IRMAttributeDef) node).isMultiValue()" }, null,
								e);
					}
				}
				break;
			default:
				_occCount = 0;
				break;
			}
		}

		/**
		 * Counts the data object's values for this node's attribute and caches the count in
		 * _occCount. If the lookup fails, the failure is logged and the previous cached count is
		 * returned unchanged. Object nodes always get 0.
		 */
		public int getMaxOccursCount(Object objData) {
			Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");
			int retVal = 0;
			switch (_type) {
			case RM_OBJECT_ATTR:
				try {
					_occCount = ((IRMDataObject) objData).getAttribute(getNodeName()).size();
				} catch (Exception e) {
					if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
						LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.desc.RMObjectDescriptor",
								"getMaxOccursCount", new String[] { "((IRMAttributeDef) node).isMultiValue()" }, null,
								e);
					}
				}
				break;
			default:
				_occCount = 0;
				break;
			}
			return _occCount;
		}

		/**
		 * Only the object node has children; attribute nodes are leaves.
		 */
		public void setNodeHasChildren() {
			switch (_type) {
			case RM_OBJECT:
				_hasChildren = true;
				break;
			default:
				_hasChildren = false;
				break;
			}
		}

		private void setChildren(Object children) throws LocalizedException {
			// children must be an Object[], since NodeEnum casts it.
			this._childrenEnum = new NodeEnum(children);
		}

		private class NodeEnum extends NodeEnumerationImpl {

			NodeEnum(Object children) {
				_children = (Object[]) children;
				// The size is kept on the enclosing node, so size() reports the count from the
				// most recent setChildren call.
				ContentTreeNode.this._childrenEnumSize = _children.length;
			}

			public int size() {
				return ContentTreeNode.this._childrenEnumSize;
			}

			public Object getNode(int i) throws LocalizedException {
				if (_children == null)
					return null;
				// i must lie in 0..size()-1; the array index is not range-checked here.
				return _children[i];
			}

			private Object[] _children = null;
		}

		private Object _node = null;

	}

	/**
	 * securedFields maps an element name to null when the whole element is secured, or to a list
	 * of Integer occurrence numbers when only some occurrences are secured.
	 */
	private class RMSecurityResult extends SecurityResultImpl {
		public RMSecurityResult(String fc) {
			super(fc);
			securedFields = new HashMap();
		}

		public void addSecuredObjElementOcc(String nodeName, int occSub) throws LocalizedException {
			// each element keeps its own list of secured occurrences
			occList = (ArrayList) securedFields.get(nodeName);
			if (occList == null)
				occList = new ArrayList();
			// Duplicates are kept: adding ("email", 0), then ("email", 2), then ("email", 0) gives
			// [0, 2, 0].
			occList.add(new Integer(occSub));
			securedFields.put(nodeName, occList);
		}

		// no occurences. just secure all
		public void addSecuredObjElement(SecurableNodeDescriptor node) throws LocalizedException {
			// A null value marks the whole element and discards any occurrence list already
			// recorded for it.
			securedFields.put(node.getNodeName(), null);
		}

		public boolean isObjElementSecured(Object objElm) {
			// This is true for whole-element entries and occurrence-list entries alike.
			if (securedFields.containsKey(objElm))
				return true;
			else
				return false;
		}

		public boolean isObjElementSecured(Object objElm, int occId) {
			// A whole-element entry has a null list, so this occurrence check returns false for
			// it.
			ArrayList occList = (ArrayList) securedFields.get(objElm);
			if (occList != null) {
				for (int i = 0; i < occList.size(); i++) {
					if (((Integer) occList.get(i)).intValue() == occId)
						return true;
				}
			}
			return false;
		}

		public Object getSecuredObjElms() {
			return securedFields;
		}

		private HashMap securedFields = new HashMap();
		private ArrayList occList = null;
	}

	private void setContainmentTreeRoot(PersistenceContext context) throws LocalizedException {

		String[] tmp = getContainmentParts(context);
		String[][] tree = null;
		// Each superior name is paired with the "RMO" type. With no parts, tree stays null and is
		// passed on as null.
		if (tmp.length > 0) {
			tree = new String[tmp.length][];
			for (int i = 0; i < tmp.length; i++) {
				tree[i] = new String[] { tmp[i], "RMO" };
			}
		}
		setContainmentTreeRoot(tree);
	}

	/*
	 * Generates the containment parts from the superior chain of the RM object
	 * 
	 * @param context the persistence context
	 * 
	 * @return String[] - the containment list
	 */
	public String[] getContainmentParts(PersistenceContext context) throws LocalizedException {

		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");
		try {
			// Computed once and cached in category. If the superior chain cannot be read, the
			// fallback of just the secured object name is cached too, so the lookup is not
			// retried.
			if (category == null) {
				List supLst = null;
				try {
					// add the superior objects
					supLst = getObjDef(RM_OBJECT, context).getSuperiorChain();
					category = (String[]) supLst.toArray(new String[supLst.size()]);
				} catch (Exception e) {
					if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
						LSLogger.log(
								myLogger,
								LSLogger.SEVERE,
								"com.lorrovia.lawsec.author.desc.RMObjectDescriptor",
								"getContainmentParts",
								new String[] { " getObjDef(RMObjectDescriptor.RM_OBJECT).getSuperiorChain()" },
								null, e);
					}
					category = new String[] { getSecObjectName() };
				}

			}
		} catch (Exception e) {
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.desc.RMObjectDescriptor",
						"getContainmentParts", null, null, e);
			}
			// Anything that escapes is rethrown as an anonymous LocalizedException carrying the
			// original localized message.
			LocalizedException x = new LocalizedException() {
			};
			x.setMessage(e.getLocalizedMessage());
			throw x;
		}
		return category;
	}

	/*
	 * Splits an SU name into its parts, e.g. System:user_attrs$_$user_def3
	 * 
	 * @param SUName - SU node name
	 * 
	 * @param boolean fObjectNameIncluded - True: drop the leading object name
	 * part, False: return all parts
	 * 
	 * @return the String[] mapping paths
	 */
	public String[] getContentSUNParts(String SUName, boolean fObjectNameIncluded) throws LocalizedException {

		// split the parts
		String[] tmp = Util.convertToStringArray(SUName, "$_$", null, true, false);
		// With the flag set, the first part is dropped. For example, ["Role", "email"] becomes
		// ["email"], with each element copied down by one index.
		if (fObjectNameIncluded) {
			String[] retArr = new String[tmp.length - 1];
			for (int i = (tmp.length - 1); i > 0; i--) {
				retArr[i - 1] = tmp[i];
			}
			return retArr;

		} else {
			return tmp;
		}
	}

	private void setMetaData(PersistenceContext context) throws Exception {
		// The persistence context's RM connection must be an IRMContext; the metadata manager is
		// taken from it and cached.
		metaData = (((IRMContext) context.getRmConnection()).getRMMetaDataManager());
	}

	private IRMMetaData getMetaData(PersistenceContext context) throws Exception {
		if (metaData == null)
			setMetaData(context);
		return metaData;
	}

	private void setObjDef(int type, PersistenceContext context) throws Exception {
		// The definition is resolved only once. The four scope object names are matched
		// case-insensitively to fixed definition names, so "group" loads "lwsnRMGroup". Any other
		// name is looked up as it stands.
		if (objectDef == null) {
			String secObjectName = getSecObjectName();
			switch (type) {
			case RM_OBJECT:
				if (secObjectName.equalsIgnoreCase("Resource"))
					objectDef = getMetaData(context).getRMObjectDef("lwsnRMResource");
				else if (secObjectName.equalsIgnoreCase("Group"))
					objectDef = getMetaData(context).getRMObjectDef("lwsnRMGroup");
				else if (secObjectName.equalsIgnoreCase("Role"))
					objectDef = getMetaData(context).getRMObjectDef("lwsnRMRole");
				else if (secObjectName.equalsIgnoreCase("Structure"))
					objectDef = getMetaData(context).getRMObjectDef("lwsnRMStructure");
				else
					objectDef = getMetaData(context).getRMObjectDef(secObjectName);
				break;
			case RM_OBJECT_ATTR:
				attrDef = objectDef.getRMAttribute(getSecObjectName());
				break;
			}
		}
	}

	private IRMObjectDef getObjDef(int ltype, PersistenceContext context) throws Exception {
		if (objectDef == null)
			setObjDef(ltype, context);
		return objectDef;
	}

	private ContentTreeNode newContentTree(PersistenceContext context) throws LocalizedException {
		ContentTreeNode secNodeDesc = null;
		try {
			// All attribute definitions from the metadata manager are fetched once and cached in
			// _rmAttrs. Each becomes one child, in the map's iteration order, and the array is
			// sized to the map so every slot is filled.
			if (_rmAttrs == null)
				_rmAttrs = getMetaData(context).getAllRMAttributeDefsMap();
			Object[] potentialToBeSecdAs = new Object[_rmAttrs.size()];
			Iterator attrIter = _rmAttrs.values().iterator();
			int i = 0;
			while (attrIter.hasNext()) {
				secNodeDesc = new ContentTreeNode();
				secNodeDesc.init(attrIter.next());
				potentialToBeSecdAs[i] = (Object) secNodeDesc;
				i++;
			}
			secNodeDesc = new ContentTreeNode();
			secNodeDesc.initRoot(potentialToBeSecdAs);
			// Storing the root here is what lets getContentRootNode's null checks find it on later
			// calls.
			setContentTreeRoot(secNodeDesc);

		} catch (Exception e) {
			// Any failure, including a name rejected by init, is reported only as
			// CONTENT_NOT_FOUND, and the original exception is not attached.
			throw new LawsonExecutionException("CONTENT_NOT_FOUND");
		}
		return secNodeDesc;
	}

	public RMObjectDescriptor(SecurableObjectSpec sospec, PersistenceContext context) throws LocalizedException {
		super(sospec, context);
	}

	/**
	 * Per-instance lock that serialises building this descriptor's content tree.
	 */
	protected Object _rmContentTreeLock = new Object();
	protected Object _rmContainmentTreeLock = new Object();

	/**
	 * Built from _scopeObjNamesList on the first call to getScopeObjectNames and shared by all
	 * instances.
	 */
	private static HashSet _scopeObjNames = null;
	public static final String[] _scopeObjNamesList = { "Group", "Resource", "Role", "Structure" };

	private static final int CATEGORY = 1;
	private static final int RM_OBJECT = 2;
	private static final int RM_OBJECT_ATTR = 3;

	private Map _rmAttrs = null;
	private IRMMetaData metaData = null;
	private IRMObjectDef objectDef = null;
	private IRMAttribute attrDef = null;
	private String[] category = null;

	private static final String DEF_CAT = "NO_ACCESS";
	private static final String DEF_OBJ = "NO_ACCESS";
	private static final String DEF_OAT = "ALL_ACCESS";
	private static final String DEF_ELM = "NO_ACCESS";
	private static final String THE_RM_OBJECT = "THE_RM_OBJECT";

	public Set getScopeObjectNames() {
		// Filled on the first call; after that, every call returns the same set instance.
		if (_scopeObjNames == null) {
			_scopeObjNames = new HashSet();
			for (int i = 0; i < _scopeObjNamesList.length; i++) {
				_scopeObjNames.add(_scopeObjNamesList[i]);
			}
		}
		return _scopeObjNames;
	}

	public boolean supportsPrediction() {
		return true;
	}

	/**
	 * Function actions as pairs of action name and code
	 */
	public static final String[][] _funcActList = { { "Read", "I" }, { "Add", "A" }, { "Change", "M" },
			{ "Delete", "D" } };

	public Object getActList(String objType) {
		// objType is not consulted: every type gets the same shared static array, so any change a
		// caller makes to it is seen by all callers.
		return _funcActList;
	}

	/***
	 * Administrative actions as pairs of action name and code
	 */
	public static final String[][] _admActList = { { "Read", "I" },
			{ "Mass Assignment", "M" },
			{ "Edit Schema", "S" } };

	public Object getAdmActList() {
		// Returns the shared static array. Its codes are separate from the function action codes,
		// so "M" means Mass Assignment here but Change there.
		return _admActList;
	}
}
