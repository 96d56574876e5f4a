/*
 * ProgramObjectDescriptor describes a program as a securable object that has both a containment
 * tree and a content tree. The containment tree is a single category node, named by a system-code
 * lookup for the program; the lookup result is cached in _category. The content tree is a program
 * root whose children are token nodes, built from a token map of names to descriptions. Both roots
 * are built on first request and stored through the superclass setters, behind per-instance
 * double-checked locks. Security unit names use the upper-cased object name, and every default
 * access here is NO_ACCESS.
 */
package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.author.Constants;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.runtime.SecurityResultImpl;
import com.lorrovia.lawsec.util.LawsonLSFSpecificFactory;
import com.lorrovia.lawsec.util.LocalizedException;

import java.util.HashMap;
import java.util.Iterator;

public class ProgramObjectDescriptor extends SecurableObjectDescriptorForUIImpl {

    public static final String WhatStr ="@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/desc/Attic/ProgramObjectDescriptor.java,v 1.13.6.1.2.2 2009/06/10 15:02:01 devuser Exp $";

    public ProgramObjectDescriptor(SecurableObjectSpec sospec, PersistenceContext context)
    throws LocalizedException {
	super(sospec, context);
    }


    public boolean hasContent() {
	return true;
    }


    public boolean hasContainmentent() {
	return true;
    }

    public String getDefaultObjAccess() {
	return DEF_PGM;
    }


    /**
     * Upper-cases the superclass name so that getSUName, the category lookup, the token lookup and
     * the PROGRAM content root all use one case.
     */
    public String getSecObjectName() {
	return (super.getSecObjectName().toUpperCase());
    }


    public String getSUName() {
	return getSecObjectName();
    }


    /**
     * The type-level SU name is the object type prefixed with "TYP$_$".
     */
    public String getSUTypeName() {
	return "TYP$_$"+getSecObjectType();
    }


    public int getRuntimeTreeType()
    {
	return 1;
    }


    /**
     * The SU name comes back whole, as a one-element array, so callers get no split into object
     * name and token, whatever fObjectNameIncluded is.
     */
    public String[] getContentSUNParts(String SUName, boolean fObjectNameIncluded)
           throws LocalizedException
    {
	//return the full SUName, unadjusted
        return new String[]{SUName};
    }



    /**
     * Create the security result for the given function code.
     */
    public SecurityResult newSecurityResult(final String fc) {
	SecurityResult secRes = null;
	secRes = new SecurityResultImpl(fc);
	return secRes;
    }


    public SecurableNodeDescriptor getContainmentRootNode(final Object user)
    throws LocalizedException {
	Object containmentRoot = null;
	// get previously obtained, or if none, obtain it and cache it
	if ((containmentRoot = getContainmentTreeRoot()) == null) {
	    synchronized (_pgmContainmentTreeLock) {
		if ((containmentRoot = getContainmentTreeRoot()) == null) {
		    containmentRoot = newContainmentTree();
		}
	    }
	}
	return (SecurableNodeDescriptor)containmentRoot;
    }


    public SecurableNodeDescriptor newContainmentTree()
    throws LocalizedException {
	String[] tmp = getContainmentParts();
	ContainmentTreeNode secNodeDesc = new ContainmentTreeNode();
	// Only the first containment part, the category, is used; the node type string is always
	// "CAT".
	secNodeDesc.init(tmp[0], "CAT");
	setContainmentTreeRoot(secNodeDesc);
	return secNodeDesc;
    }


    public String [] getContainmentParts() throws LocalizedException {
	// The lookup runs once per descriptor while it returns non-null. A null result is not cached,
	// so the next call queries again.
	if (_category == null) {
	    _category = LawsonLSFSpecificFactory.getDBThinUtils().getSysCodeForPgm(_defProdLine, getSecObjectName(), "lawson");
	}
	return new String[]{_category};
    }


    private class ContainmentTreeNode extends SecurableNodeDescriptorImpl {
	public ContainmentTreeNode() {
	}

	private void init(final String name, final String type) {
	    setNodeTypes(type);
	    setNodeName(name);
	    setSUName();
	    setDefaultAccess();
	    setNodeHasChildren();
	}

	private void setNodeTypes(final String type) {
	    _typeStr = type;
	    _secTypeName = Constants.getTopLevelObjectType(_typeStr);
	    // Only "CAT" sets _type, while _procNodeType is CATEGORY whatever the type string.
	    if (_typeStr.equals("CAT")) {
		_type = CATEGORY;
	    }
	    _procNodeType = CATEGORY;
	}

	private void setNodeName(final String name) {
	    _nodeName = name;
	}

	private void setSUName() {
	    // The switch has only a default branch, so the SU name always equals the node name.
	    switch (_type) {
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
	    default:
		_defaultAccess = DEF_CAT;
		break;
	    }
	}

	private void setNodeHasChildren() {
	    // A category node has no children, so the containment tree is this single node.
	    _hasChildren = false;
	}
    }


    public SecurableNodeDescriptor getContentRootNode(Object user, PersistenceContext context) throws LocalizedException {
	ContentTreeNode secNodeDesc=null;
	// get previously obtained, or if none, obtain it and cache it
	if ((secNodeDesc=(ContentTreeNode)getContentTreeRoot()) == null) {
	    synchronized (_pgmContentTreeLock) {
		// Same double-checked pattern as the containment root. It can still return null when
		// newContentTree finds no token map, and then later calls retry the build.
		if ((secNodeDesc = (ContentTreeNode)getContentTreeRoot()) == null) {
		    secNodeDesc = newContentTree();
		}
	    }
	}
	return (SecurableNodeDescriptor)secNodeDesc;
    }


    protected ContentTreeNode newContentTree()
    throws LocalizedException {
	String[] containment = getContainmentParts();
	HashMap tknMap = LawsonLSFSpecificFactory.getDBThinUtils().getTokenMap(_defProdLine,
							    containment[0],
							    getSecObjectName(),
							    "lawson");
	// No content root is stored on this path, so nothing is cached for a missing token map.
	if (tknMap == null) {
	    return null;
	}
	ContentTreeNode secNodeDesc = null;
	// The array is sized to the map, giving one slot per token. Its order follows the map's key
	// iteration, unsorted.
	Object[] secNodeDescList = new Object[tknMap.size()];
	int i =0;
	for (Iterator it = tknMap.keySet().iterator(); it.hasNext(); ) {
	    secNodeDesc = new ContentTreeNode();
	    final String tknName = (String)it.next();
	    final String tknDesc = (String)tknMap.get(tknName);
	    secNodeDesc.init(tknName, tknDesc);
	    secNodeDescList[i++] = secNodeDesc;
	}
	// A fresh node becomes the root; the token nodes from the loop are reachable only through the
	// array passed to initRoot.
	secNodeDesc = new ContentTreeNode();
	secNodeDesc.initRoot(secNodeDescList);
	setContentTreeRoot(secNodeDesc);
	return secNodeDesc;
    }


    private class ContentTreeNode extends SecurableNodeDescriptorImpl {

	private void initRoot(final Object children)
	throws LocalizedException {
	    // set as a program
	    setNodeTypes(this);
	    // Passing this, a SecurableNodeDescriptor, makes setNodeTypes choose PROGRAM; init passes
	    // a String and gets TOKEN.
	    setNodeName(this);
	    setSUName(this);
	    setDefaultAccess();
	    setNodeHasChildren();
	    setChildren(children);
	}

	public void init(final String node, final String desc)
	throws LocalizedException {
	    // set as a token
	    setNodeTypes(node);
	    setNodeName(node);
	    setSUName(node);
	    setNodeBasedOnName(node);
	    setNodeDescription(desc);
	    setDefaultAccess();
	    setNodeHasChildren();
	}

	/**
	 * This must run before the other setters, because setNodeName, setSUName, setDefaultAccess and
	 * setNodeHasChildren all switch on _type. For any other argument it returns early and leaves
	 * every type field, including _secTypeName, unchanged.
	 */
	private void setNodeTypes(final Object node) {
	    // construct the node type
	    // this method is only invoked on token items or root
	    if (node instanceof SecurableNodeDescriptor) {
		_type = PROGRAM;
		_typeStr = "PGM";
		_procNodeType = 3;
	    } else if (node instanceof String) {
		_type = TOKEN;
		_typeStr = "TKN";
		_procNodeType = 1;
	    } else {
		return;
	    }
	    _secTypeName = Constants.getTopLevelObjectType(_typeStr);
	}

	private void setNode(final Object node) {
	    _node = node;
	}

	private void setNodeName(final Object node) {
	    switch (_type) {
	    case PROGRAM:
		// A program node takes the outer descriptor's upper-cased name and ignores the argument.
		_nodeName = ProgramObjectDescriptor.this.getSecObjectName();
		break;
	   default:
	   	_nodeName = (String)node;
	   	break;
	   }
	}

	private void setSUName(final Object node) {
	    switch (_type) {
	    case PROGRAM:
		_suName = ProgramObjectDescriptor.this.getSecObjectName();
		break;
	    default:
		_suName = (String)node;
		break;
	    }
	}

	private void setNodeBasedOnName(final Object node) {
	    // default to no based-on name
	    _suBasedOnName = null;
	}

	private void setNodeDescription(final String desc) {
	    _description = desc;
	}

	private void setDefaultAccess() {
	    switch (_type) {
	    case PROGRAM:
		_defaultAccess = DEF_PGM;
		break;
	    case TOKEN:
		_defaultAccess = DEF_TKN;
		break;
	    default:
		_defaultAccess = DEF_PGM;
		break;
	    }
	}

	private void setNodeHasChildren() {
	    switch (_type) {
	    case PROGRAM:
		// Only the program root has children; token nodes are leaves.
		_hasChildren = true;
		break;
	    default:
		_hasChildren = false;
		break;
	    }
	}

	// set the children nodes, the children are specified as an array
	// of token nodes
	private void setChildren(final Object children) 
	throws LocalizedException {
	    // NodeEnum also records the child count on this node, so size() and the array stay in
	    // step.
	    _childrenEnum = new NodeEnum(children);
	}

	private class NodeEnum extends NodeEnumerationImpl {
	    private Object [] _children = null;

	    NodeEnum(final Object elements) throws LocalizedException {
		_children = (Object[])elements;
		// The cast needs an Object[]. With three tokens, for example, _childrenEnumSize becomes 3
		// and size() returns 3.
		ContentTreeNode.this._childrenEnumSize = _children.length;
	    }

	    public int size() {
		return ContentTreeNode.this._childrenEnumSize;
	    }

	    /**
	     * There is no bounds check: an index outside 0 to size()-1 throws
	     * ArrayIndexOutOfBoundsException.
	     */
	    public Object getNode(int i) throws LocalizedException {
		return _children[i];
	    }
	}
    }

    /**
     * Every object type gets the same empty function action list, so programs expose no
     * function-level actions.
     */
    public Object getActList(final String objType) {
	return _funcActList;
    }

    /**
     * Programs offer one administration action, Inquire, with code "I".
     */
    public Object getAdmActList(){
            return _admActList;
    }


    // locks for access to variables dealing with containment categories
    protected Object _pgmContainmentTreeLock = new Object();

    // lock for building the content tree
    protected Object _pgmContentTreeLock = new Object();


    // internal fields
    private String _category = null;

    private static final int CATEGORY = 1;
    private static final int PROGRAM = 2;
    private static final int TOKEN = 3;

    private static final String DEF_CAT = "NO_ACCESS";
    private static final String DEF_PGM = "NO_ACCESS";
    private static final String DEF_TKN = "NO_ACCESS";

    // no function control for a program object
    public static final String[][] _funcActList = {
	};

    // Action List arrays indexed by index number 0 - number of actions - 1
    // and 2 columns, 0 description, 1 action code
    public static final String[][] _admActList = {
	{"Inquire", "I"}
    };


    public String getSecObjectDataCentersList(){
	return null;
    }

}
