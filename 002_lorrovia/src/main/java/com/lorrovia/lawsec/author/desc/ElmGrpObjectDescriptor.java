/*
 * Describes an element group as a securable object whose content is a two-level tree: one root
 * node for the group and one leaf for each element name read from the group's stored record.
 * getContentRootNode builds the tree lazily by calling newContentTree under a per-instance lock,
 * and the root is cached through setContentTreeRoot so later calls reuse it. Before rules run,
 * putObjectDependsInScope and putCtntDependsInScope copy trimmed values from a map of object data
 * into the script scope, under names produced by LawsonScriptableObject. Results are gathered in
 * ElmGrpSecurityResult, which records which element names are secured and, optionally, at which
 * occurrences.
 */
package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawsec.RulesEngine.LawsonScriptableObject;
import com.lorrovia.lawsec.RulesEngine.PropertyShell;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.author.Constants;
import com.lorrovia.lawsec.author.mgr.Attribute;
import com.lorrovia.lawsec.author.mgr.ElmGrp;
import com.lorrovia.lawsec.author.mgr.ElmGrpMgr;
import com.lorrovia.lawsec.author.mgr.LawsecMgrException;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.Profile;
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
import java.util.logging.Logger;

/**
 * Unlike the executable, job queue and printer descriptors, this one reports content and supplies
 * a runtime tree, so access can be evaluated for each element beneath the group.
 */
public class ElmGrpObjectDescriptor extends SecurableObjectDescriptorForUIImpl {

    /*
     * Params: sospec - ElmGrp securable object specs
     * context
     */
    public ElmGrpObjectDescriptor(SecurableObjectSpec sospec, PersistenceContext context) throws LocalizedException {
	super (sospec, context);
    }

    /**
     * Returns true because content is always present.
     */
    public boolean hasContent() {
	return(true); 
    } 

    public boolean hasContainmentent() {
        return false;
    }

    /**
     * Group-level default access comes from DEF_ELG, the same value the root tree node gets in
     * setDefaultAccess.
     */
    public String getDefaultObjAccess() {
	return(DEF_ELG);
    }

    public String getSUName() {
	// Example: a group object named PAYGRP yields ELG$_$PAYGRP. setSUName builds the same string
	// for the root node, and for each leaf it appends $_$ and the element name.
	String suName = "ELG$_$" + getSecObjectName();
	return (suName);
    }
    
    /*
     * Return the security unit type. 
     */
    public String getSUTypeName() {
        // Joins TYP$_$ to the object type rather than to its name, so type T gives TYP$_$T.
        return("TYP$_$" + getSecObjectType());
    }


    /*
     * Calculates the dependent objects  (top level object and elements of this group).
     * Could be overriden for some object types/
     */
    void putObjectDependsInScope(SecurityScope scope, String nodeName, Attribute nodeAttr, Object lObjData, final Object[] extraParams, int occSub) throws LocalizedException {

            // For each name in the attribute's object-dependency set, looks the value up in
            // objData under getLaName(name), trims it, and stores it in scope under
            // getJSName(name). Example: a dependency whose data value is "  042 " is stored as
            // "042".
            Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");

            // A null attribute is rejected with BADARG before anything is read.
            if (nodeAttr == null) {
				throw new LawsonExecutionException("util", "BADARG", new String[] {"(nodeAttr=null)"});
            }

            HashSet objDepend = nodeAttr.getObjDepend();
            HashMap objData = null;
            String name, val;

            // With no dependencies this returns before objData is cast or checked, so a null
            // objData is accepted in that case.
            if (objDepend == null || objDepend.size() == 0) {
	            return;
            }

            // lObjData must be a HashMap whose values are Strings; any other type fails with
            // ClassCastException, either here or at the get below.
            objData = (HashMap)lObjData;

            if (objData == null) {
		        throw new LawsonExecutionException("DATA_NOT_FOUND");
            }

            Iterator it = objDepend.iterator();

            while(it.hasNext()){
                name = (String)it.next();
                val = ((String)objData.get(LawsonScriptableObject.getLaName(name)));

                // A missing value is logged at WARNING and replaced by an empty string, so the
                // script name is still defined in scope.
                if (val == null) {

                    if (LSLogger.isLoggable(myLogger, LSLogger.WARNING, null)) {
                        LSLogger.log(myLogger, LSLogger.WARNING, "com.lorrovia.lawsec.author.desc.ElmGrpObjectDescriptor", "putObjectDependsInScope", null, null,
                               "name=" + LawsonScriptableObject.getJSName(name) + ", val=null"
                        );
                    }

                    val = "";
                } else {
                    val = val.trim();

                    if (LSLogger.isLoggable(myLogger, LSLogger.FINE, null)) {
                        LSLogger.log(myLogger, LSLogger.FINE, "com.lorrovia.lawsec.author.desc.ElmGrpObjectDescriptor", "putObjectDependsInScope", null, null,
                               "name=" + LawsonScriptableObject.getJSName(name) + ", val=" + val
                        );
                    }
                }
                scope.put(LawsonScriptableObject.getJSName(name), scope, val);
            }

            return;
    }

    void putCtntDependsInScope(SecurityScope scope, String nodeName, Attribute nodeAttr, Object lObjData, final Object[] extraParams, int occSub) throws LocalizedException {

            // Walks the content-dependency map, where each key is an object name and each value is
            // the set of property names to read for it. For each key it fills a PropertyShell with
            // those properties and puts the shell in scope under the object name. Example: a map
            // with EMP mapped to {A, B} gives a scope entry EMP holding A and B.
            Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");

            if (nodeAttr == null) {
                    throw new LawsonExecutionException("util", "BADARG", new String[] {"(nodeAttr=null)"});
            }
            HashMap ctntDepend = nodeAttr.getCtntDepend();
            HashMap objData = null;
            String name, val;

            // As in putObjectDependsInScope, an empty map returns before objData is checked.
            if (ctntDepend == null || ctntDepend.size() == 0) {
                    return;
            }

            objData = (HashMap)lObjData;

            if (objData == null) {
                    
                    throw new LawsonExecutionException("DATA_NOT_FOUND");
            }
            Iterator it = ctntDepend.keySet().iterator();

            while(it.hasNext()){
                String objName = (String)it.next();
                // A key mapped to null stops the whole call with NO_DEPENDENCES; shells already
                // put into scope for earlier keys stay there.
                HashSet prps = (HashSet) ctntDepend.get(objName);
                Iterator prpsIt = null;

                if (prps == null) {
                    throw new LawsonExecutionException("NO_DEPENDENCES");
                }

                prpsIt = prps.iterator();
                // A fresh shell for each object name keeps the properties of different objects
                // apart.
                PropertyShell propShell = new PropertyShell();
                while (prpsIt.hasNext()){
                    name = (String)prpsIt.next();
                    // Every property is read from the same objData map whatever objName is, so two
                    // objects that share a property name get the same value.
                    val = ((String)objData.get(LawsonScriptableObject.getLaName(name)));

                    if (val == null) {

                        if (LSLogger.isLoggable(myLogger, LSLogger.WARNING, null)) {
                            LSLogger.log(
                                myLogger, LSLogger.WARNING,
                                "com.lorrovia.lawsec.author.desc.ElmGrpObjectDescriptor", "putCtntDependsInScope", null, null, 
                                "objName=" + objName + ", name=" + LawsonScriptableObject.getJSName(name) + ", val=null"
                            );
                        }

                        // Missing values become empty strings here too, logged at WARNING.
                        val = "";
                    } else {
                        val = val.trim();

                        if (LSLogger.isLoggable(myLogger, LSLogger.FINE, null)) {
                            LSLogger.log(
                                myLogger, LSLogger.FINE,
                                "com.lorrovia.lawsec.author.desc.ElmGrpObjectDescriptor", "putCtntDependsInScope", null, null, 
                                "objName=" + objName + "name=" + LawsonScriptableObject.getJSName(name) + ", val=" + val
                            );
                        }
                    }
                    propShell.put(LawsonScriptableObject.getJSName(name), propShell, val);
                }
                scope.put(objName, scope, propShell);
            }

            return;
    }


    
    /*
     * runtimeTreeType - 1 - composite node
     */
    public int getRuntimeTreeType() {
        return 1; 
    }
    
    /**
     * The root is read once without the lock and again inside it, so concurrent first callers
     * build the tree only once. newContentTree stores the root through setContentTreeRoot before
     * returning, which is what lets the second check succeed for threads that were waiting.
     */
    public SecurableNodeDescriptor getContentRootNode(Object user, PersistenceContext context) throws LocalizedException {
        ContentTreeNode secNodeDesc = null;
        if ( (secNodeDesc = (ContentTreeNode)getContentTreeRoot()) == null) {
            synchronized(_elmGrpContentTreeLock) {
                    if ( (secNodeDesc = (ContentTreeNode)getContentTreeRoot()) == null) {
                        secNodeDesc = newContentTree(context);
                    }
            }
        }
        return secNodeDesc;
    } 
    
    /**
     * returns a hierarchical tree consisting of instances of ContentTreeNode.
     */
    protected ContentTreeNode newContentTree(PersistenceContext context) throws LocalizedException { 
                
        Profile profile = null;
        String profName = null;
        ElmGrp elmGrp = null;
        int size;
        
        // The lookup is first by this object's own name; a LocalizedException from the manager is
        // treated the same as not found.
        ElmGrpMgr elmGrpMgr = MgrFactory.getElmGrpMgr(LawsonSecurity.getConfig());
        try {
                    elmGrp = elmGrpMgr.getElmGrp(getSecObjectName(), context);
        } catch(LocalizedException ex) {
            elmGrp = null;
        }
        
        if (elmGrp == null) {
            String basedOnName = null;
            
             //Try to get element group record for "BasedOn" name.
            basedOnName = getBasedOnName();
            // Falls back to the based-on name, but only when one is set.
            if (basedOnName != null) { 
                try {
                    elmGrp = elmGrpMgr.getElmGrp(basedOnName, context);
                } catch(LocalizedException ex) {
                    elmGrp = null;
                }
            }//if (basedOnName != null)
            
                // throw require elm grp not found exception
            if (elmGrp == null) {
                // When neither record is found, the error names the context's profile id, or an
                // empty string when there is no profile, together with this object's name.
                profile = context.getProfile();
                profName = (profile == null) ? "" : profile.getId();
                throw new LawsecMgrException(LawsecMgrException.ELG_NOT_FOUND, new String[] {profName, getSecObjectName()});
            }
        }//if (elmGrp == null)
        
		// getSize sets the child count, so the element array must hold at least that many entries.
		// Example: size 2 with elements A and B in group G gives leaves with SU names ELG$_$G$_$A
		// and ELG$_$G$_$B, and based-on names ELM$_$A and ELM$_$B.
		String[] elms = elmGrp.getElmGrpElements();
		size = elmGrp.getSize();

        ContentTreeNode secNodeDesc = null;
        Object[] secNodeDescList = new Object[size];
                
        for (int i = 0; i < size; ++i){
            secNodeDesc = new ContentTreeNode();
            secNodeDesc.init(elms[i]);
            secNodeDescList[i] = secNodeDesc;
        }
        
        // The root is created after the leaves because initRoot wraps the finished array in a
        // NodeEnum.
        secNodeDesc = new ContentTreeNode();
        secNodeDesc.initRoot(secNodeDescList);
        
        // Caching the root here is what lets getContentRootNode skip the rebuild on later calls.
        setContentTreeRoot(secNodeDesc);
        
        return secNodeDesc;
    }    
    
        
    /**
     * Used both for the group root and for each element leaf; which of the two a node is depends
     * on the object given to setNodeTypes.
     */
    private class  ContentTreeNode extends SecurableNodeDescriptorImpl {
    
            /* Initialize the root node (element group) with its children.
             */
        private void initRoot(Object children) throws LocalizedException {
            // Passing this, a SecurableNodeDescriptor, marks the root as GROUP. The root gets no
            // name, SU name or default access from this method.
            setNodeTypes(this);
            setNodeHasChildren();
            setChildren(children);
        }
    
        /* Initialize node 
         * Parameters: node - element name
         */
        public void init(Object node) throws LocalizedException{
            // setNodeTypes must run first because every later setter switches on _type.
            setNodeTypes(node);
            setNodeName(node);
            setSUName(node);
            setNodeBasedOnName(node);
            setDefaultAccess();
            setNodeHasChildren();
        }
        
        /*
         * Regardless of what node actually is - 
         * ElementGroup object or element name - set type name accordingly.
         */
        private void setNodeTypes(Object node) {
            
            // Example: the root passes itself and becomes GROUP with _procNodeType 3, while a leaf
            // passes its element-name String and becomes ELEMENT with _procNodeType 1. Any other
            // object, including null, returns early and sets none of the type fields here,
            // _secTypeName included.
            if (node instanceof SecurableNodeDescriptor) {
                _type=GROUP;
                _typeStr="ELG";
                _procNodeType=3;
            } else if (node instanceof String) {
                _type=ELEMENT;
                _typeStr="ELM";
                _procNodeType=1;
            } else {
                return;
            }
            
            // Looks up the top-level type for the ELG or ELM code chosen above.
            _secTypeName=Constants.getTopLevelObjectType(_typeStr);
        }
        
        /*
         * set node value 
         */
        private void setNode(Object node){
            _node = node;
        }
    
        /*
         * Set node name : 
         *              - ElementGroup object - element group name
         *              - element name       - element name
         */
        private void setNodeName(Object node) {
            
            // Group nodes take the descriptor's object name; any other node's object is cast to
            // String and used as the element name.
            switch(_type) {
                case GROUP:
                    _nodeName=ElmGrpObjectDescriptor.this.getSecObjectName();
                    break;
                default: // element name
                    _nodeName=(String)node;
                    break;
            }
        }
        
        /*
         * Set sec. unit name:
         *              - ElementGroup object - ELG$_$elm.grp.name
         *              - element name       - ELG$_$elm.grp.name$_$elm.name
         */
         private void setSUName(Object node) {
            switch(_type) {
                case GROUP:
                    _suName = "ELG$_$" + ElmGrpObjectDescriptor.this.getSecObjectName();
                    break;
                default: // element name
                    _suName = "ELG$_$" + ElmGrpObjectDescriptor.this.getSecObjectName() + 
                                     "$_$" + node;
                    break;
            }
        }

        private void setNodeBasedOnName(Object node){
            // Links each leaf to the security unit of the element itself, independent of its
            // group.
            _suBasedOnName = "ELM$_$" + node;
        }

        /*
         * Set node default access
         * - element group - ALL_ACCESS
         * - element name  - ALL_ACCESS
         */
         private void setDefaultAccess() {
            
            // DEF_ELG and DEF_ELM both hold ALL_ACCESS, so group and element nodes start with full
            // access; only a node whose type is neither GROUP nor ELEMENT gets NO_ACCESS.
            switch(_type) {
                case GROUP:
                    _defaultAccess = DEF_ELG;
                    break;
                case ELEMENT:
                    _defaultAccess = DEF_ELM;
                    break;
                default:
                    _defaultAccess = "NO_ACCESS";
                    break;
            }
        }

    
        /*
         * Set node hasChildren flag:
         *  - element group object   - true;
         *  - element name default   - false;
         */
        private void setNodeHasChildren() {
            
            switch(_type) {
                case GROUP:
                        _hasChildren = true;
                        break;
                default:
                        _hasChildren = false;
                        break; 
            }
        }
        
        /*
         * Set node children
         */
        private void setChildren(Object children) throws LocalizedException {
                // children must be an Object array, since NodeEnum casts it.
                _childrenEnum = new NodeEnum(children);            
        }
    
        /**
         * Enumerates the child array by index. hasMoreNodes always returns true and getNextNode
         * throws, both inherited from NodeEnumerationImpl, so only size and getNode give usable
         * results.
         */
        private class NodeEnum extends NodeEnumerationImpl {
            
            NodeEnum(Object elements) throws LocalizedException {
                _children = (Object[])elements;
                // The size is taken once at construction, and the array is held by reference.
                _childrenEnumSize = _children.length;
            }
            
            public int size(){
                return _childrenEnumSize;
            }
            
            public Object getNode(int i) throws LocalizedException {
                // An index outside 0 to size minus 1 throws ArrayIndexOutOfBoundsException.
                return _children[i]; 
            }
            
            private Object[] _children = null;
        }    
    
    }// end of class ContentTreeNode

    // ElmGrp type names : ELG$_$
    // Typically this method is called with parameter - elm$_$elm.name
    // where elm is group name (elgName), elm.name - element name.
    public String[] getContentSUNParts(String SUName, boolean fObjectNameIncluded) throws LocalizedException {
            // split by $_$
            String[] tmp = Util.convertToStringArray(SUName, "$_$", null, true, false);
            // don't include element group name
            if (fObjectNameIncluded) {
                // Drops only the first part by copying each later part down one slot. Example: if
                // the split yields [ELG, G, A], the result is [G, A].
                String[] retArr = new String[(tmp.length - 1)];
                for (int i = tmp.length - 1; i > 0; --i)
                                        retArr[i-1] = tmp[i];
                                return(retArr);
            }
            // include element group name
            return tmp;
    }
    
    
    public SecurityResult newSecurityResult(String fc) {
        SecurityResult secResult=null;
        // Each call returns a new result, so occurrence data is not carried from one check to the
        // next.
        secResult = new ElmGrpSecurityResult(fc);
        return secResult;
    }
    
   /*
    * ElmGrp security result - can contain multiple occurrences 
    * for the given element name.
    */
    private class ElmGrpSecurityResult extends SecurityResultImpl {
        
        /*
         * Params: fc - scope type
         */
        public ElmGrpSecurityResult(String fc) {
            super(fc);
            // The map starts empty; an element counts as secured once it has a key here.
            securedFields = new HashMap();
        }

        /*
         * Add field name (element name) with an occurrence
         */
        public void addSecuredObjElementOcc(String nodeName, int occSub) throws LocalizedException {

            // Each nodeName has its own occList, created on first use for that name and then
            // reused. Every call appends to the list for nodeName and maps nodeName to it.
            occList = (ArrayList)securedFields.get(nodeName);
            if (occList == null) {
                occList = new ArrayList();
            }
            occList.add(new Integer(occSub));
            securedFields.put(nodeName, occList);
        }  
    
        /*
         * Add field name (element name)
         */
        public void addSecuredObjElement(String nodeName) throws LocalizedException {
            // Maps the name to null rather than to a list, which replaces any occurrences recorded
            // earlier for it; a later addSecuredObjElementOcc then starts a new list.
            securedFields.put(nodeName, null);
        }
    
        /*
         * Check if element is secured.
         */
        public boolean isObjElementSecured(Object objElm) {
            // Uses containsKey, so names added without occurrences, whose value is null, still
            // count as secured.
            if (securedFields.containsKey(objElm)) {
                return true;
            }
            return false;
        }
    
        /*
         * return securedFields
         */
        public Object getSecuredObjElms() {
            // Returns the live map: keys are element names, and values are ArrayLists of Integer
            // occurrences or null.
            return securedFields;
        }
    
        private HashMap securedFields=null;
        private ArrayList occList=null;
    }
    
    /**
     * Returns null, so no data-center list is given for element groups.
     */
    public String getSecObjectDataCentersList() {
        return null;
    }

   // object lock, used to synchronize on element group data tree creation.
    protected Object _elmGrpContentTreeLock = new Object();

    /**
     * Node type codes stored in ContentTreeNode._type and tested by its setters.
     */
    private static final int GROUP = 1;
    private static final int ELEMENT = 2;
    private static final String DEF_ELG = "ALL_ACCESS";
    private static final String DEF_ELM = "ALL_ACCESS";

    /**
     * The same list is returned for any objType.
     */
    public Object getActList(String objType) { return _funcActList; }

    public Object getAdmActList() { return _admActList; }


    /**
     * Each row pairs a display label with a one-letter action code. Both lists hold the same four
     * codes in a different order, and M is labelled Update here and Modify in the admin list.
     */
    public static final String[][] _funcActList = {
       {"Inquire", "I"},
       {"Add", "A"},
       {"Update", "M"},
       {"Delete", "D"},
    };

    public static final String[][] _admActList = {
       {"Add", "A"},
       {"Inquire", "I"},
       {"Modify", "M"},
       {"Delete", "D"},
    };
}
