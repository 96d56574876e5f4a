package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawsec.RulesEngine.PropertyShell;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.SecurableObjectDescriptor;
import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityPredictionResult;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.author.Constants;
import com.lorrovia.lawsec.author.mgr.Attribute;
import com.lorrovia.lawsec.author.mgr.FuncDef;
import com.lorrovia.lawsec.author.mgr.FunctionMgr;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.runtime.LawsonSecurableException;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.author.runtime.SecurityResultImpl;
import com.lorrovia.lawsec.author.runtime.SecurityScope;
import com.lorrovia.lawsec.cache.CachableObjectImpl;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonExecutionException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Logger;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * SecurableObjectDescriptorImpl.java - Abstract implementation of the
 * SecurableObjectDescriptor interface.
 */

public abstract class SecurableObjectDescriptorImpl extends
		   CachableObjectImpl implements SecurableObjectDescriptor {
    /**
     * Constructor.
     */
    public SecurableObjectDescriptorImpl(SecurableObjectSpec sospec, PersistenceContext context)
						throws LocalizedException {
 
		super(null, 0.0);

	   	setSecObjectType(sospec);
	   	// setScopeObjType reads _secObjectType, so calling it before setSecObjectType would pass
	   	// null to Constants.getScopeObjectType.
	   	setScopeObjType();		// MUST follow setSecObjectType
        setSecObjectName(sospec);
        setBasedOnName(sospec);
        setDefinitionProdLine(sospec);
        // This overrides the field initializer "UI/RT", so every constructed instance starts as
        // "RT/UI" until setDescType is called.
        setDescType("RT/UI");
    }

    /**
     * update this instance with the latest read results in sospec
     */
    public void update(SecurableObjectSpec sospec, PersistenceContext context)
    	throws LocalizedException {
	   	// Fields are replaced one by one, so a missing OBJECT_NAME leaves the new type already
	   	// stored. The scope object type and description type keep their values from construction.
	   	setSecObjectType(sospec);
        setSecObjectName(sospec);
        setBasedOnName(sospec);
        setDefinitionProdLine(sospec);
    }

    /**
     * true if subclass expects to reference action list content
     */
    public boolean hasContent() { return false; }

    /**
     * true if subclass expects to reference action list containment
     */
    public boolean hasContainmentent() { return false; }

	/**
     * Set SecObjectType (e.g. TABLE, FUNCTION, MESSAGE, ..)
     */
    private void setSecObjectType(SecurableObjectSpec sospec)
	    throws LocalizedException {
        // A missing OBJECT_TYPE is fatal. The value is trimmed and upper-cased, e.g. " table "
        // becomes "TABLE".
        String objectType = (String)sospec.getProperty("OBJECT_TYPE");
        if (objectType == null) {
            throw new LawsonExecutionException("util", "OBJECT_TYPE_NOT_FOUND",
                                  new String[] { "null" });
        }
        _secObjectType = objectType.trim().toUpperCase();
    }
    /**
     * Set SecObjectName (e.g. USER, MEDIUM, BLANKPAPER..)
     */
    private void setSecObjectName(SecurableObjectSpec sospec)
	    throws LocalizedException {
        String objectName = (String)sospec.getProperty("OBJECT_NAME");
        if (objectName == null) {
            throw new LawsonExecutionException("util", "OBJECT_NAME_NOT_FOUND",
                                  new String[] { "null" });
        }
        // Only trimmed; unlike the type, the name keeps its case.
        _secObjectName = objectName.trim();
    }

	/**
     * subclass can use this to override generic name-getter.
     */
    protected void setSecObjectName(String name) {
        // Stored as given, with no trimming or null check.
        _secObjectName = name;
    }

    /**
     * Set Based on Name (e.g. role name, or null).
     */
    private void setBasedOnName(SecurableObjectSpec sospec)
	    throws LocalizedException {
        // May be null; stored untrimmed.
        _basedOnName = (String)sospec.getProperty("OBJECT_BASEDON_NAME");
    }

    /**
     * Get Based on Name.
     */
    String getBasedOnName() {
        return _basedOnName;
    }

	/**
     * Return the Based on Name in SU format.
     */
    public String getSUBasedOnName() {
        String basedOnName = getBasedOnName();
        // A null based-on name stays null rather than becoming "ELG$_$null".
        if (basedOnName == null) {
			return null;
        } else {
            // e.g. based-on name "ADMIN" gives "ELG$_$ADMIN".
            return "ELG$_$" + basedOnName;
        }
    }

    /**
     * Define Product Line.
     */
    private void setDefinitionProdLine(SecurableObjectSpec sospec) {
        // May be null; no check is made.
        _defProdLine     = (String)sospec.getProperty("DEFPRODLINE");
    }

	/**
     * Get the base name for this object
     */
    public String getSecObjectName() { return _secObjectName; }

	/**
     * Get the Securable Object Type
     */
    public String getSecObjectType() { return _secObjectType; }

   /**
     * Get containment hierarchy root for this object
     */
     public SecurableNodeDescriptor getContainmentRootNode(Object user)
		throws LocalizedException {
	    return null;
    }

   /**
     * Get content hierarchy root for this object
     */
    public SecurableNodeDescriptor getContentRootNode(Object user, PersistenceContext context)
		throws LocalizedException {
	    return null;
    }

    /**
     * Generic getContentNodeByName
     */
    public SecurableNodeDescriptor
    getContentNodeByName(SecurableNodeDescriptor topNode, String nodeName, Stack stack)
		throws LocalizedException {
        // When a stack is given, it receives the names of the content nodes on the path to the
        // match.
        return getContentNodeByNameRecur(topNode, nodeName, stack);
    }

	/**
	 * Depth-first search. Content nodes (type 1) are matched by trimmed name. Accessor groups
	 * (type 3) are passed through to their children, and any other node type cuts off its whole
	 * branch. On a match the stack keeps the path, including the matched name; on a miss every
	 * name this call pushed is popped again.
	 */
	private SecurableNodeDescriptor
    getContentNodeByNameRecur(SecurableNodeDescriptor node, String nodeName, Stack stack)
		throws LocalizedException {
    	SecurableNodeDescriptor targetNode = null;

    	int type = node.getNodeProcType();
    	switch (type) {

    	case 1:	// content node
			String curNodeName = node.getNodeName().trim();
			if (stack != null) {
				 stack.push(curNodeName);
			}
 			// No break: a content node that does not match falls through to case 3 so its children
 			// are still searched.
 			if (curNodeName.equals(nodeName)) {
		 		return node;
			}

    	case 3:	// accessor group
		    break;

    	default:
			return null;
    	}

    	// The first match in child order wins; later siblings are not visited.
    	if (node.nodeHasChildren()) {
			NodeEnumeration nodeEnum = node.getChildren();
			for (int k = 0; k < nodeEnum.size(); k++) {
	    		SecurableNodeDescriptor child = (SecurableNodeDescriptor)nodeEnum.getNode(k);
				targetNode = getContentNodeByNameRecur(child,nodeName, stack );
		 		if ( targetNode != null) break;
			}
    	}
		// Only content nodes were pushed, so only they are popped, and only when nothing below
		// them matched.
		if ( stack != null && type == 1 && targetNode == null) {
			 stack.pop();
		}
		return targetNode;
	}

	/**
     * Generic getContentFQNameBySUName
     */
    public String getContentFQNameBySUName(SecurableNodeDescriptor rootNode,
	     String SUName, boolean fObjectNameIncluded) throws LocalizedException {

		// Result format: containment parts joined by "$_$", then ":name:", then the content path
		// joined by "$_$". Containment {"A","B"}, name "X" and path {"P","Q"} give
		// "A$_$B:X:P$_$Q"; with the base empty containment parts it starts ":X:".
		StringBuffer FQName = new StringBuffer() ;
		String[] containmentParts = getContainmentParts();
		if( containmentParts != null ) {
			for(int i = 0 ; i < containmentParts.length ; i++ ) {
				FQName.append( containmentParts[i] +(i<containmentParts.length-1? "$_$":"") );
			}
		}

		FQName.append(":" + getSecObjectName() + ":" );
		// Without a root only the containment part and the object name are returned, ending in
		// ':'.
		if(rootNode == null) {
			return FQName.toString();
		}
		String nodeSUNameParts[] = getContentSUNParts(SUName, fObjectNameIncluded);
		if(nodeSUNameParts == null || nodeSUNameParts.length == 0 ) {
			 return FQName.toString();
		}
		Stack stack = new Stack();
		// The returned node is not used; only the names left on the stack form the content path.
		getContentNodeByName(rootNode, nodeSUNameParts, stack);
		int len = stack.size();
		for(int i=0; i<len; i++) {
			String tmp = stack.elementAt(i).toString().trim();
			// Blank names add nothing, but the separator still depends on position in the stack.
			if ( !tmp.equals("") ) {
			 	FQName.append(tmp+(i<len-1?"$_$":"") );
			}
		}
		return FQName.toString();
	}

	/**
	 * Each part is searched beneath the node matched by the previous part, and the node matched by
	 * the last part is returned. An empty array is rejected.
	 */
	private  SecurableNodeDescriptor getContentNodeByName(SecurableNodeDescriptor topNode,
		 		String[] nodeNameParts , Stack stack) throws  LocalizedException  {
		int len = nodeNameParts.length;
		if(len == 0){
			throw new LawsonSecurableException(LawsonSecurableException.BAD_TYPE_STR,
                                    new String[] {"Content names is empty"});
		}
		SecurableNodeDescriptor targetNode = null;
		SecurableNodeDescriptor curNode = topNode;
		for (int i = 0; i < len; i++) {
			// Parts are trimmed because node names are compared trimmed.
			targetNode = getContentNodeByName(curNode, nodeNameParts[i].trim(), stack);
		 	if ( targetNode == null) {
		      	throw new LawsonSecurableException(LawsonSecurableException.BAD_TYPE_STR,
                                    new String[] {nodeNameParts[i]});
		 	}
		 	curNode = targetNode;
		}
		return targetNode;
	}

	public SecurableNodeDescriptor getNodeByFQName(String contentNodeFQName,
								     SecurableNodeDescriptor parentNode, String nodeNamePart)
								     throws LocalizedException {
		SecurableNodeDescriptor node = null;
		if ( _content == null ) {
			 _content = new HashMap();
		}
		// A cached entry is returned without looking at parentNode or nodeNamePart.
		node =	(SecurableNodeDescriptor) _content.get(contentNodeFQName);
		if(node != null ) return node;
		if( parentNode == null ) {
			throw new LawsonExecutionException("util", "PARENT_NODE_NOT_FOUND",
								  new String[] { "null" });
		}
		// Resolved without path recording. A miss throws and leaves nothing cached.
		node = getContentNodeByName(parentNode, nodeNamePart, null);
		if(node == null) {
	   		throw new LawsonExecutionException("CONTENT_NOT_FOUND");
		}
		_content.put(contentNodeFQName, node);
		return node;
	}


	/**
	 * Any object is accepted, but getNodeByFQName casts entries to SecurableNodeDescriptor, so
	 * other values fail there with ClassCastException.
	 */
	public void setNodeByFQName(String contentNodeFQName, Object node) {
		if ( _content == null ) {
			_content = new HashMap();
		}
		_content.put(contentNodeFQName, node);
	}
	/**
     * Generate securable content parts from an SU format name string.
     */
    public String[] getContentSUNParts(String SUName, boolean fObjectNameIncluded) throws LocalizedException {
        // With this empty result, getContentFQNameBySUName never appends a content path.
        return new String[0];
    }

    /**
     * Generate securable content FQNParts from fq name string;
     */
    public String[] getContentFQNParts(String fqName) throws LocalizedException {
        // Only the text after the last ':' is split on "$_$"; e.g. "A$_$B:X:P$_$Q" leaves "P$_$Q".
        // A null or empty split is reported as null.
        fqName = getContentFQName(fqName);
        String fqParts[] = Util.convertToStringArray(fqName, "$_$", null, true, false);
        if (fqParts == null || fqParts.length == 0) {
			return null;
        }
        return fqParts;
    }
    /**
     * remove containment path from FQName
     */
    private String getContentFQName(String fqName) {
		// Without a ':' the whole string is kept.
		int idx = fqName.lastIndexOf(':');
		if (idx != -1) {
		    fqName = fqName.substring(idx+1);
		}
		return fqName;
    }

    /**
     * Generate securable object containment parts;
     */
    public String[] getContainmentParts() throws LocalizedException {
        return new String[0];
    }

	/**
     * Generate securable SU parts from an SU name string;
     * This method works for an non-containment and non-content tree
     */
    public String[] getSUNParts(String suName) throws LocalizedException {
        throw new LawsonExecutionException("METHOD_IS_NOT_IMPLEMENTED");
    }

    /**
     * Generate securable parts from a fq name string;
     * This method works for an non-containment and non-content tree
     */
    public String[] getFQNParts(String fqName) throws LocalizedException {
        throw new LawsonExecutionException("METHOD_IS_NOT_IMPLEMENTED");
    }

	/**
     * globally unique type name
     */
    public String getSUTypeName() {
        return null;
	}

    /**
     * objDepend-to-actSec attribute binding alias map.
     */
    public HashMap getAliasMap() throws LocalizedException {
        return null;
    }

	/**
     * objDepend-to-actSec attribute binding alias map.
     */
    public HashMap getAliasMap(Object user, PersistenceContext context) throws LocalizedException {
        return null;
    }

	/**
     * Can a node occur multiple times at runtime
     */
    public boolean isNodeOccuring(String nodeName, Object objData) {
	    return false;
    }

	/**
     * Get the maximum number of times a node can occur under its parent
     */
    public int getMaxOccursCount(String nodeName, Object objData) {
	    return 1;
    }

    /**
     * Add global functions and attributes that an attribute is dependent upon
     * into the securable scope.
     */
    public void putDependsInScope(Context co,
				  SecurityScope scope,
				  String nodeName,
				  Attribute nodeAttr,
				  Object secObjData,
				  Object extraParams[],
				  int occSub,
				  PersistenceContext context /* INPUT: persistence context */)
		throws LocalizedException
    {
        // A null scope means nothing is added and no dependency is checked.
        if (scope == null) {
            return;
        }

        putObjectDependsInScope(scope, nodeName, nodeAttr, secObjData, extraParams, occSub);
        putCtntDependsInScope(scope, nodeName, nodeAttr, secObjData, extraParams, occSub);
        putGFuncDependsInScope(co, scope, nodeAttr, context);
        putOFuncDependsInScope(co, scope, nodeAttr, context);
    }


    /**
     *  object-level dependencies (Objectdepends) (InstJSO)
     */
    void putObjectDependsInScope(SecurityScope scope,
				 String nodeName,
				 Attribute nodeAttr,
				 Object lObjData,
				 Object extraParams[],
				 int occSub)
		throws LocalizedException
    {
        // Only an empty set or a lone "SystemCode" is accepted; any other object dependency throws
        // unless a subclass overrides this. nodeAttr must not be null.
        HashSet objDepend =	nodeAttr.getObjDepend();
        if (objDepend == null || objDepend.size() == 0) {
            return;
        }
        // a lone SystemCode dependency needs no handling here
        if (objDepend.size() == 1 && objDepend.iterator().next().equals("SystemCode")) {
			return;
        }
        throw new LawsonExecutionException("METHOD_IS_NOT_IMPLEMENTED");
    }

    /**
     *	content-level dependencies (Ctntdepends) (InstJSO)
     */
    void putCtntDependsInScope(SecurityScope scope,
			       String nodeName,
			       Attribute nodeAttr,
			       Object lObjData,
			       Object extraParams[],
			       int occSub)
		throws LocalizedException
    {
        // Any content dependency throws unless a subclass overrides this.
        HashMap ctntDepend = nodeAttr.getCtntDepend();
        if (ctntDepend == null || ctntDepend.size() == 0) {
            return;
        }
        throw new LawsonExecutionException("METHOD_IS_NOT_IMPLEMENTED");
    }

    /**
     *	function-level dependencies (Funcdepends) (LibJSO)
     */
    void putGFuncDependsInScope(Context co,
				SecurityScope reqScope,
				Attribute nodeAttr,
				PersistenceContext context)
	throws LocalizedException
    {
		// get function dependencies, return if null
		HashSet gFuncDepend = nodeAttr.getGFuncDepend();
		if (gFuncDepend == null || gFuncDepend.size() == 0) {
			return;
		}

		// check if the function exists in the jso, if not,
		// try to retrieve it from the database
		Iterator it = gFuncDepend.iterator();
		// Each function is looked up in reqScope, its parent and the parent's parent, and only
		// functions found in none of them are fetched and compiled. Both parent levels must exist,
		// or the lookup throws NullPointerException.
		while (it.hasNext()) {
			String funcName = (String)it.next();

			// check if function is already defined in the current security scope
			Object funcObj = reqScope.get(funcName, reqScope);
			if (funcObj != null && funcObj != Scriptable.NOT_FOUND) {
			    continue;
			}

			// check if function is already defined in the parent (global) scope
			Scriptable parentScope = reqScope.getParentScope();
			funcObj = parentScope.get(funcName, parentScope);
			if (funcObj != null && funcObj != Scriptable.NOT_FOUND) {
			    continue;
			}

			// check if function is already defined in the top level (global) scope
			parentScope = parentScope.getParentScope();
			funcObj = parentScope.get(funcName, parentScope);
			if (funcObj != null && funcObj != Scriptable.NOT_FOUND) {
			    continue;
			}

			FunctionMgr funcMgr = MgrFactory.getFunctionMgr(
					LawsonSecurity.getConfig());

			FuncDef funcDef = funcMgr.getFunction(context, funcName);
			if (funcDef == null) {
			    throw new LawsonExecutionException("util", "FUNCTION_NOT_FOUND", new String[] {funcName});
			}

			String funcStr = funcDef.getFunctText();
			// Line 1 is used for error positions, and null is passed as the Rhino security domain.
			Function func = co.compileFunction(reqScope,
								funcStr, funcName, 1, null);
			if (func == null) {
			    throw new LawsonExecutionException("BAD_FUNCTION",
			                   new String[] {funcName});
			}
		}
    }

    /**
     *	function-level dependencies (Funcdepends) (UserJSO)
     */
    void putOFuncDependsInScope(Context co,
			       SecurityScope reqScope,
			       Attribute nodeAttr, PersistenceContext context)
		throws LocalizedException
    {
        // get function dependencies, return if null
        HashMap oFuncDepend = nodeAttr.getOFuncDepend();
        if (oFuncDepend == null || oFuncDepend.size() == 0) {
	    	return;
        }

        // look up each object referenced in the map of object functions.
        // Then, check if all the functions of each object are present.
        // If not, retrieve the texts of these functions from the database
        // and compile them
	Iterator it = oFuncDepend.keySet().iterator();
	// For each object name, the object is looked up in the same three scopes. Functions missing
	// from it and from its prototype are compiled into one new PropertyShell.
	while (it.hasNext()) {

			String objName = (String)it.next();

			// check if object is already defined in the current security scope
			Object obj = reqScope.get(objName, reqScope);
			if (obj == null || obj == Scriptable.NOT_FOUND) {

			    // check if object is already defined in the parent (global) scope
			    Scriptable parentScope = reqScope.getParentScope();

			    obj = parentScope.get(objName, parentScope);
			    if (obj == null || obj == Scriptable.NOT_FOUND) {

			    	// check if object is already defined in the top level global scope
					parentScope = parentScope.getParentScope();
			    	obj = parentScope.get(objName, parentScope);
					if (obj == null || obj == Scriptable.NOT_FOUND) {
						// NOT_FOUND is folded into null so the loop below needs only a null test.
						obj = null;
					}
		  		}
			}

			// Each map value must be a set of function names; a null set throws
			// NullPointerException.
			HashSet funcs = (HashSet)oFuncDepend.get(objName);
			Iterator funcsIt = funcs.iterator();

			PropertyShell propShell = null;
			while (funcsIt.hasNext()) {

			    String funcName = (String)funcsIt.next();
			    if (obj != null) {

					// check if function is already defined in the object
					ScriptableObject jsObj = (ScriptableObject)obj;
					Object funcObj = jsObj.get(funcName, jsObj);
					if (funcObj != null && funcObj != Scriptable.NOT_FOUND) {
			    	    continue;
					}

					// check if function is already defined in the object's prototype
			    	jsObj = (ScriptableObject)jsObj.getPrototype();
			    	if (jsObj != null) {
						funcObj = jsObj.get(funcName, jsObj);
						if (funcObj != null && funcObj != Scriptable.NOT_FOUND) {
							continue;
						}
					}
			    }

			    // Get the function from the database.
			    FunctionMgr funcMgr = MgrFactory.getFunctionMgr(
						LawsonSecurity.getConfig());

			    FuncDef funcDef = funcMgr.getFunction(context, funcName);
			    if (funcDef == null) {
					throw new LawsonExecutionException("util", "FUNCTION_NOT_FOUND",
									   new String[] {funcName});
			    }
			    String funcStr = funcDef.getFunctText();

			    // Create a new object to put the functions into.  Because this
			    // PropertyShell can contain multiple functions, it is only
			    // created on the fly.
			    if (propShell == null) {
				    // One shell per object name, shared by all of that object's missing functions.
				    propShell = new PropertyShell();
			    }

			    // Compile the function into the object.
			    Function func = co.compileFunction(propShell, funcStr, funcName, 1, null);
			    if (func == null) {
					throw new LawsonExecutionException("util", "BAD_FUNCTION",
									   new String[] {funcName});
			    }
			}

			// copy the PropertyShell to the scope if one was created
			if (propShell != null) {
			    // The shell holds only the newly compiled functions. It is bound in reqScope,
			    // with any existing same-named object as its prototype so its functions stay reachable.
			    if (obj != null) {
			        propShell.setPrototype((Scriptable)obj);
			    }
			    reqScope.put(objName, reqScope, propShell);
			}
	 	}
    }

    /**
     * Get default result object
     */
    public static SecurityResult getDefaultResultObject(String userAction) {
		return new SecurityResultImpl(userAction);
    }

    /**
     * Get XML string from an object tree.
     */
    public String toXMLString(Object rootNode) throws LocalizedException {
        throw new LawsonExecutionException("METHOD_IS_NOT_IMPLEMENTED");
    }

    /**
     * Gets the types of securable item trees available at runtime.
     * These are mutually exclusive representations of the same root Securable Object.
     */
    public int getRuntimeTreeType() { return 0; }

     /**
     * Gets the content names
     */
    public HashMap getContentMap(Object user, PersistenceContext context) throws LocalizedException
    {
        // A failure to read the root is logged at SEVERE and then treated as no root.
        Logger   myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");
        HashMap   contMap = new HashMap();

        SecurableNodeDescriptor node = null;
        try {
           node = getContentRootNode(user, context);
        } catch (LocalizedException e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
            LSLogger.log(myLogger, LSLogger.SEVERE,
                        "com.lorrovia.lawsec.author.desc.SecurableObjectDescriptorImpl",
                        "getContentMap",
                        null,
                        null,
                        e);
        }
        // With no root (always the case for the base getContentRootNode) the result is null, not
        // an empty map.
        if(node == null) return null;
        //recursively set up the content name list (description,obj name)
        getContentMapRecur(node, contMap);
        return contMap;
     }

	/**
	 * Same walk as the name search. Non-blank content node names map to their description, and a
	 * repeated name keeps the last description seen.
	 */
	private void
    getContentMapRecur(SecurableNodeDescriptor node, HashMap contMap)
		throws LocalizedException {

	    int type = node.getNodeProcType();
    	switch (type) {

    		case 1:	// content node
				String nodeName = node.getNodeName();
				// The name is not trimmed here. A blank-named node is skipped, but its children
				// are still visited because the case falls through.
				if ( !nodeName.equals("")) {
				    contMap.put(nodeName,node.getDescription());
				}
		    case 3:	// accessor group
				break;

            default:
		        return;
    	}

    	if (node.nodeHasChildren()) {
			NodeEnumeration nodeEnum = node.getChildren();
			for (int k = 0; k < nodeEnum.size(); k++) {
	    		SecurableNodeDescriptor child = (SecurableNodeDescriptor)nodeEnum.getNode(k);
				getContentMapRecur(child,contMap);
			}
    	}

 	}

	/**
     * Supports prediction?
     */
    public boolean supportsPrediction() { return false; }

    /**
     * Gets a new result object
     */
    public SecurityPredictionResult newPredictionResult() throws LocalizedException {
       // Always throws; supportsPrediction reports false to match.
       throw new LawsonSecurityException("util", "NOT_IMPLEMENTED",
                            new String[] { "Security Prediction for " +
                                           getSecObjectType() });
    }

    /**
     * Gets the names of objects that are valid in the JSO scope.
     * Default is NULL which means that any object name in rules is valid
     */
    public Set getScopeObjectNames() {
        return null;
    }

    /**
     * Gets the names and count of dependency functions that
     * are valid in the JSO scope.
     */
    public HashMap getScopeObjectFunctionNames() {
        return null;
    }

	/**
	 * Set ScopeObjType from the securable object type
	 */
	private void setScopeObjType() {
		// Derived only from _secObjectType, which must already be set.
		_scopeObjType = Constants.getScopeObjectType(_secObjectType);
	}

     /**
     * Get Scoped Object Type
     */
	public String getScopeObjType()
	{
        return _scopeObjType;
    }

     /**
     * Sets content tree root
     */
    public void setContentTreeRoot(Object val) { _contentTreeRoot = val; }

     /**
     * Gets content tree root
     */
    public Object getContentTreeRoot() { return _contentTreeRoot; }

      /**
     * Sets containment tree root
     */
    public void setContainmentTreeRoot(Object val)
    { _containmentTreeRoot = val; }

     /**
     * Gets containment tree root
     */
    public Object getContainmentTreeRoot() { return _containmentTreeRoot; }

	/**
     * Gets the description type of this descriptor.
     */
    public Object getDescType() { return _descType; }

	/**
     * Sets the description type to this descriptor.
     */
    public void setDescType(String val) { _descType = val; }

    /**
     * Get the base action list for this object
     */
    public Object getActList(String objType) throws LocalizedException {
        return null;
    }

    /**
     * Get the sub-object action list for this object
     */
    public Object getActList(String objType, String subObjName) throws LocalizedException {
        return null;
    }

    /**
     * Check if the actions from sub-object and object can conflict
     * at evaluate time.
     */
    public boolean checkForActionsConflict(String objectFC, String subObjectFC) {
        // By default a conflict is assumed to be possible.
        return true;
    }

    protected String			_defProdLine = null;
	private String 				_secObjectName = null;
    private String 				_basedOnName = null;
    private String 				_secObjectType = null;
    protected String			_scopeObjType = null;	// subclass can use this to override generic type-getter.
    protected String			_descType = "UI/RT";
    private Object  			_contentTreeRoot = null;
    private Object  			_containmentTreeRoot = null;
    /**
     * Lazily created map from FQ name to resolved node.
     */
    protected HashMap 			_content = null;
    protected HashMap           _aliasMap = null;
}
