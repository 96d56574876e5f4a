package com.lorrovia.lawsec.api;

import com.lorrovia.lawsec.author.desc.SecurableNodeDescriptor;
import com.lorrovia.lawsec.author.mgr.Attribute;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.runtime.SecurityScope;
import com.lorrovia.lawsec.cache.CachableObject;
import com.lorrovia.lawsec.util.LocalizedException;

import java.util.HashMap;
import java.util.Set;
import java.util.Stack;

import org.mozilla.javascript.Context;

/**
 * The interface represents the SPI (service provider interface) for concrete securable object.
 */
public interface SecurableObjectDescriptor extends CachableObject {

	/**
     * Containment/Layout Tree type
     */
    public static final int LAYOUT_TREE = 0;

    /**
     * Transaction/DataTree type
     */
    public static final int TRANSACTION_TREE = 1;
    
	/**
     * Inquire action define at application level.
     */
    public static final String INQUIRE = "I";
    
    /**
     * Mass Assignment action define at application level.
     */
    public static final String MASSASSIGNMENT = "M";

    /**
     * Edit Schema action define at application level.
     */
    public static final String EDITSCHEMA = "S";

    /**
     * Add action define at runtime level.
     */
    public static final String ADD = "A";

    /**
     * Delete action define at runtime level.
     */
    public static final String DELETE = "D";

    /**
     * Modify action define at runtime level.
     */
    public static final String MODIFY = "M";

    /**
     * Add attribute action define at runtime level.
     */
    public static final String ADD_ATTR = "AddAttr";

    /**
     * Delete attribute action define at runtime level.
     */
    public static final String DEL_ATTR = "DelAttr";

    /**
     * Inquire attribute action define at runtime level.
     */
    public static final String INQ_ATTR = "InqAttr";

    /**
     * Modify attribute action define at runtime level.
     */
    public static final String MOD_ATTR = "ModAttr";

    /**
     * Reset attribute action define at runtime level.
     */
    public static final String RESET_ATTR = "ResetAttr";
    
    /**
     * Add typerule action define at runtime level.
     */
    public static final String ADD_TYPE_RULE = "AddTypeRule";

    /**
     * Inquire typerule action define at runtime level.
     */
    public static final String INQ_TYPE_RULE = "InqTypeRule";
    
    /**
     * Modify typerule action define at runtime level.
     */
    public static final String MOD_TYPE_RULE = "ModTypeRule";
    
    /**
     * Delete typerule action define at runtime level.
     */
    public static final String DEL_TYPE_RULE = "DelTypeRule";

    /**
     * Return a description of a securable object.
     * @return Object the description
     */
    public Object getDescType();

    /**
     * In case a securable object has content.
     * @return boolean true if yes, otherwise false
     */
    public boolean hasContent();

    /**
     * In case a securable object has containments.
     * @return boolean true if yes, otherwise false
     */
    public boolean hasContainmentent();

    /**
     * Takes the persistence context as an argument, so the update runs against whatever context
     * the caller passes in.
     */
    public void update(SecurableObjectSpec acSpec,
                       PersistenceContext persistenceContext)
            throws LocalizedException;

    /**
     * Return the name of a securable object.
     * @return String the name
     */
    public String getSecObjectName();

    /**
     * Return the type of a securable object.
     * @return String the type
     */
    public String getSecObjectType();

    /**
     * Return the SU name of a securable object.
     * @return The securable unit name.
     */
    public String getSUName();

    /**
     * Return the SU name of a securable object that this
     * SU maps.
     * @return The securable unit name.
     */
    public String getSUBasedOnName();

    /**
     * Return the SUType name of a securable object.
     * @return The securable unit Type name.
     */
    public String getSUTypeName();

    /**
     * Return an alias association map for securable object attributes
     * @return HashMap the alias association map
     */
    public HashMap getAliasMap() throws LocalizedException;

    /**
     * Return an alias association map for securable object attributes
     * @return HashMap the alias association map
     */
    public HashMap getAliasMap(Object _objType, PersistenceContext _context)
            throws LocalizedException;

    /**
     * Return a default object security access level
     * @return String the default object security access level
     */
    public String getDefaultObjAccess();

    /**
     * Return the containment root node of a securable object
     * @return SecurableNodeDescriptor the containment root node
     * @exception LocalizedException
     */
    public SecurableNodeDescriptor getContainmentRootNode(Object objData)
            throws LocalizedException;

    /**
     * Return the root node of a securable object
     * @return SecurableNodeDescriptor the root node
     * @exception LocalizedException
     */
    public SecurableNodeDescriptor getContentRootNode(Object objData,
            PersistenceContext persistenceContext) throws LocalizedException;

    /**
     * Return a node descriptor for a given content node name.
     * @param node node parent node descriptor
     * @param name String the name
     * @param path Stack of parent nodes
     * @return SecurableNodeDescriptor the node
     * @exception LocalizedException
     */
    public SecurableNodeDescriptor getContentNodeByName(
        SecurableNodeDescriptor node, String name, Stack path)
            throws LocalizedException;

    /**
     * Return a content node descriptor for a given content node fully qualified name.
     * @param fullName name of the node
     * @param rootNode root node of a tree that may contain node
     * @param separator token name
     * @return SecurableNodeDescriptor the node
     * @exception LocalizedException
     */
    public SecurableNodeDescriptor getNodeByFQName(String fullName,
            SecurableNodeDescriptor rootNode, String separator)
            throws LocalizedException;

    /**
     * Return the content nodes part of given SU name.
     * @param suName name of the SU
     * @param shouldExtractBasedOnPart true if extraction based on content node part needed.
     * @return String[] the node parts
     * @exception LocalizedException
     */
    public String[] getContentSUNParts(String suName,
                                       boolean shouldExtractBasedOnPart)
            throws LocalizedException;

    /**
     * Return the content nodes part of given fully qualified node name.
     * @param fqNodeName fully qualified name of the node
     * @return String[] the node parts
     * @exception LocalizedException
     */
    public String[] getContentFQNParts(String fqNodeName)
            throws LocalizedException;

    /**
     * Implement the runtime dependency handlers for a securable
     * object node attribute.
     * @param cx security context object
     * @param scope security scope object
     * @param node the node name
     * @param attribute the node attribute
     * @param objData object data
     * @param objNameParts name of node parts
     * @param maxOccursCount max number of occurance of node
     * @param persistenceContext persistence content object
     * @exception LocalizedException
     */
    public void putDependsInScope(Context cx, SecurityScope scope,
                                  String node, Attribute attribute,
                                  Object objData, Object[] objNameParts,
                                  int maxOccursCount,
                                  PersistenceContext persistenceContext)
        throws LocalizedException;

    /**
     * Validates whether given node is occuring or not as per object data.
     * @param nodeName String the node name
     * @param objData object data
     * @return boolean true if it is occuring
     */
    public boolean isNodeOccuring(String nodeName, Object objData);

    /**
     * Provides the maximum number of occurance of given node as per object data.
     * @param nodeName String the node name
     * @param objData object data
     * @return int positive count value.
     */
    public int getMaxOccursCount(String nodeName, Object objData);

    /**
     * Create a new results object to be returned for action validation
     * @param name    Name of the object
     * @return new SecurityResult instance
     */
    public SecurityResult newSecurityResult(String name);

    /**
     * Return the securable object definition as an XML string.
     * @param objData object data
     * @return String the xml string.
     */
    public String toXMLString(Object objData) throws LocalizedException;

    /**
     * @return one of LAYOUT_TREE or TRANSACTION_TREE
     */
    public int getRuntimeTreeType();

    /**
     * @return scope object type name of this object
     */
    public String getScopeObjType();

    /**
      Return content as a HashMap of node's name to the Operation map
      */
    public HashMap getContentMap(Object objData, PersistenceContext context)
            throws LocalizedException;

    /**
     * @return one of containmentParts
     */
    public String[] getContainmentParts()
            throws LocalizedException;

    /**
     * @return true if the desc supports predictions, false if otherwise.
     */
    public boolean supportsPrediction();

    /**
     * Return a new prediction container for prediction results,
     * including ACList with appropriate actions
     * according to what this descriptor type offers.
     * <p>
     * Note: <br>
     * <ol>
     * <li>Every valid action should have a results object before
     * computation; if there are no rules referencing an action of
     * this descriptor, then the action's result must specify
     * unrestricted/ED access.
     * <li>Caller of this method should provide any additional value xxx_sources
     * that give value to the env_conv env variable.
     * </ol>
     * </p>
     * @return SecurityPredictionResult result container
     * @exception LocalizedException
     */
    public SecurityPredictionResult newPredictionResult()
            throws LocalizedException;

    /**
     * Returned as a raw Set, so callers cast its elements.
     */
    public Set getScopeObjectNames();

    /**
     * Returned as a raw HashMap with undeclared key and value types.
     */
    public HashMap getScopeObjectFunctionNames();

    /**
     * The return type is Object, so callers must know or test the concrete type before using it.
     */
    public Object getActList(String sfname)
            throws LocalizedException;

    /**
     * Same lookup as getActList(String), with an additional field argument.
     */
    public Object getActList(String sfname, String field)
            throws LocalizedException;

    /**
     * @param action action associated with a security rule.
     * @param otherAction action associated with another security rule.
     * @return true if there is a conflict between the actions.
     */
    public boolean checkForActionsConflict(String action, String otherAction);

    /**
     * The list comes back as a single String, not a collection, so callers must split it
     * themselves.
     */
    public String getSecObjectDataCentersList() throws LocalizedException;
}
