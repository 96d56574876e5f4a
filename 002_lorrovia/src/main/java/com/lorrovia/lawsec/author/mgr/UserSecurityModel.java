package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.SecurableObjectDescriptor;
import com.lorrovia.lawsec.author.desc.NodeEnumeration;
import com.lorrovia.lawsec.author.desc.SecurableNodeDescriptor;
import com.lorrovia.lawsec.author.runtime.SecurityRuleResult;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LocalizedException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A UserSecurity object contains all security information for an arb
 * user: the user's roles list, the aggregate set of security
 * classes the user has access to (computed from the roles), and the
 * user's profile {@link com.lorrovia.lawsec.author.mgr.ProfileModel ProfileModel}.
 *
 */
public class UserSecurityModel implements UserSecurity
{
  // constructors
  // ============
 	/**
	 * What string
	 */ 	
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/UserSecurityModel.java,v 1.25.6.1.2.5 2009/06/10 15:03:41 devuser Exp $";


  /**
   * <code>UserSecurityModel</code> constructor.
   * The constructor initializes the private member variables
   * from the parameter values passed and creates the role map, whose size
   * is determined by the user's role count.
   * It also stores the role-master modified-on time used for staleness checks.
   *
   * @param user a <code>User</code> which identifies the user.
   * @param profile a <code>Profile</code> object specifying the roles
   * it's responsible for.
   * @param rmModifiedOn double that specifies the maximum modified on time
   * of the role-master rule repositories
   * @param context a PersistenceContext specifying the product-line.
   *
   * @exception LocalizedException is thrown in case of exception.
   */
  UserSecurityModel(UserModel user, ProfileModel profile, double rmModifiedOn, PersistenceContext context)
    throws LocalizedException
  {
    if (user == null)
    {
      // A null user or profile fails construction with a LawsecMgrException before the role map or
      // product-line names are set up.
      throw new LawsecMgrException("security", LawsecMgrException.USER_IS_NULL, new String[0]);
    }
    _user         = user;

    if (profile == null)
    {
      throw new LawsecMgrException("security", LawsecMgrException.PROFILE_IS_NULL, new String[0]);
    }
    _profile      = profile;
    // The role map is presized to the user's role count.
    initRoleMap(_user.getRoleCount());

    // The product-line names are captured now, and the getters return these values rather than
    // anything from contexts passed later.
    _rmProdlineName  = context.getRmRepositoryName();
    _secProdlineName = context.getSecurityRepositoryName();
    _defProdlineName = profile.getDefProdName();

    // Kept for isStale, which compares it with the role master's current modified-on time.
    _rmModifiedOn = rmModifiedOn;
  }

  @Override
  public User getUser()
  {
    return _user;
  }

 /**
  * Return the default security class computed from the profile of the user.
  *
  * @param context a PersistenceContext specifying the product-line.
  *
  * @return a security class if exists, otherwise null.
  *
  * @exception LocalizedException is thrown in case of exception
  */
  @Override
  public SecurityClass getDefaultSecurityClass(PersistenceContext context) throws LocalizedException
  {
    SecurityClass secCl = null;
    // Not cached: the profile is asked on every call, unlike the security class array.
    secCl = _profile.getDefaultSecurityClass(context, LawsonSecurity.getConfig());
    return secCl;
  }

  /**
  * Return a list of the security classes applicable to this user
  * through the user's roles.
  *
  * @param context a PersistenceContext specifying the product-line.
  *
  * @return array of security classes.
  *
  * @exception LocalizedException is thrown in case of exception
  */
  @Override
  public SecurityClass[] getAllSecurityClasses(PersistenceContext context) throws LocalizedException
  {
    if (null == _allSecurityClasses)
    {
      _allSecurityClasses = buildAggregationOfAllSecurityClasses(context);
    }
    if (null == _secClassArray)
    {
      // The array order comes from the TreeSet and fixes which slot of every rule array belongs to
      // which class, so both rule caches depend on it staying the same for the life of this
      // object. It is built once; later calls return the same array whatever context is passed.
      _secClassArray = (SecurityClass[]) _allSecurityClasses.toArray(new SecurityClass[0]);
    }
    return _secClassArray;
  }

  /**
  * Return all profile roles associated with this user.
  *
  * @param context a PersistenceContext specifying the product-line.
  *
  * @return iterator over the profile roles.
  *
  * @exception LocalizedException is thrown in case of exception
  */
  @Override
  public Iterator getProfileRolesIterator(PersistenceContext context) throws LocalizedException
  {
    Iterator iter = null;

    if (null == _profileRoles)
    {
      // The list is built once. If any role fails to yield a ProfileRole, the exception propagates
      // and nothing is cached, so the next call tries again.
      _profileRoles = buildProfileRoleList(_user.getRoleNamesIterator(), _user.getRoleCount(), _profile, context);
    }

    iter = _profileRoles.iterator();

    return iter;
  }

  /**
  * Return the set of security classes from all user roles.
  * A class assigned to multiple roles appears only once,
  * since the result is a Set.
  *
  * @param context a PersistenceContext specifying the product-line.
  *
  * @return a Set of all the security classes the user has access to.
  *
  * @exception LocalizedException - if there is an exception.
  */
  private Set buildAggregationOfAllSecurityClasses(PersistenceContext context) throws LocalizedException
  {
    // The TreeSet drops a class reached through several roles and gives a sorted order. The
    // classes must therefore be mutually comparable, or adding them throws ClassCastException.
    Set allSecurityClasses = new TreeSet();

    Collection roleNames = getRoleNames();

    // Form the aggregated list of security classes for the user
    if (roleNames != null && !roleNames.isEmpty())
    {
      Iterator iter = roleNames.iterator();
      while (iter.hasNext())
      {
        String roleName = (String) iter.next();
        // Only the lists recorded in _userMap are used. A role with no entry, or with an empty
        // list, adds no classes.
        List roleSecCl = (List) _userMap.get(roleName);
        if (roleSecCl != null && !roleSecCl.isEmpty())
        {
          Iterator secClIter = roleSecCl.iterator();
          while (secClIter.hasNext())
          {

            allSecurityClasses.add(secClIter.next());
          }
        }
      }
    }
    return allSecurityClasses;
  }

  /**
  * Set the security class collection. This method computes the collection of
  * all the security classes applicable to this user's profile and its roles.
  *
  * @param context a PersistenceContext specifying the product-line.
  *
  * @exception LocalizedException is thrown in case of exception
  */
  private void initializeSecurityClassCollection(PersistenceContext context) throws LocalizedException
  {
    if (_securityClasses != null)
    {
      return;
    }
    // This is computed only once, and getRoles triggers the role load on first use.
    _securityClasses = MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).makeMapOfAllSecurityClassesFor(getRoles(context), _profile, context);
  }

 /**
  * Get a Map of the individual Role objects for this user.
  * Roles will be loaded on an as-needed basis, so the call to the
  * role manager is made the first time a role is needed.
  *
  * @param context a PersistenceContext specifying the product-line.
  *
  * @return a Map of all the roles for this user.
  *
  * @exception LocalizedException is thrown in case of exception.
  */
  public Map getRoleMap(PersistenceContext context) throws LocalizedException
  {
    // loadRoles replaces _roles with the map from the role manager, so roles added through putRole
    // before the first load are discarded.
    if (! _rolesAreLoaded)
    {
      loadRoles(context);
    }
    return _roles;
  }

  /**
  * Load Role objects into the role Map and set _rolesAreLoaded flag.
  * The role manager makes the actual call with the list of role names.
  *
  * @param context a PersistenceContext specifying the product-line.
  *
  * @exception LocalizedException is thrown in case of exception.
  */
  private void loadRoles(PersistenceContext context) throws LocalizedException
  {
    _roles = MgrFactory.getRoleMgr(LawsonSecurity.getConfig()).getRoles(getRoleNames(), context);
    _rolesAreLoaded = true;
  }

 /**
  * Return a list of the user's role names.
  *
  * @return a Collection of role names for this user.
  */
  Collection getRoleNames()
  {
    return _user.getRoleNames();
  }

  /**
  * Get a Collection of the user's Role objects.
  * Roles will be loaded on an as-needed basis, so the call to the
  * role manager is made the first time a role is needed.
  *
  * @param context a PersistenceContext specifying the product-line.
  *
  * @return a Collection of all the user roles for the given user.
  *
  * @exception LocalizedException is thrown in case of exception.
  */
  public Collection getRoles(PersistenceContext context) throws LocalizedException
  {
    if (! _rolesAreLoaded)
    {
      loadRoles(context);
    }
    return _roles.values();
  }

   /**
  * Initialize the map of roles for this user.
  *
  * @param size  size of the HashMap to be created.
  */
  private void initRoleMap(int size)
  {
    if (_roles == null)
    {
      // The map is created only when none exists; an existing map is kept.
      _roles = new HashMap(size);
    }
  }
 /**
  * Put the given role into the user's role map.
  *
  * @param name the name of the given role.
  * @param role the Role object to be put in the Map.
  */
  void putRole(String name, Role role)
  {
    _roles.put(name,role);
  }

 /**
  * Get the given Role object for this user if it exists in the map,
  * otherwise return null.
  *
  * @param name the name of the given role.
  * @param context a PersistenceContext specifying the product-line.
  *
  * @return a Role object with the given name.
  *
  * @exception LocalizedException is thrown in case of exception.
  */
  public Role getRole(String name, PersistenceContext context) throws LocalizedException
  {
    return (Role) getRoleMap(context).get(name);
  }

  /**
  * Get the name of the source product-line for the role master rule-master.
  *
  * @return name of the product-line for the rule-master.
  */
  @Override
  public String getRmProdlineName()
  {
    return _rmProdlineName;
  }

  /**
  * Get the name of the source product-line for the user security rule repository.
  *
  * @return name of the product-line for the rule repository.
  */
  @Override
  public String getSecProdlineName()
  {
    return _secProdlineName;
  }

 /**
  * Get the name of the default product-line.
  *
  * @return name of the default product-line.
  */
  @Override
  public String getDefProdlineName()
  {
    return _defProdlineName;
  }

 /**
  * Return an instance of the Profile object this user belongs to.
  *
  * @return an instance of the Profile object for this user's profile.
  */
  @Override
  public Profile getProfile()
  {
    return _profile;
  }

  /**
  * Return the content rules of the given object for this user. The rules
  * are built once per object name from the object's content tree and cached;
  * later calls for the same object return the cached result.<p>
  *
  * The fully-qualified names of the nodes are the node names from the top of
  * the tree down, joined by "$_$".<p>
  *
  * The resulting HashMap is keyed by the node's SU name and holds an Object[]
  * per node: one entry for each of the user's security classes (in the same
  * order as getAllSecurityClasses()), one entry for the built-in (global)
  * security class and one entry for the node's default access.
  *
  * @param secObjDesc is an instance of the SecurableObjectDescriptor class.
  * @param context a PersistenceContext specifying the product-line.
  *
  * @return a HashMap containing the content rules for this user-object,
  *         or null if the object has no content root node.
  *
  * @exception LocalizedException is thrown in case of exception
  */
  @Override
  public HashMap getContentAttrs(SecurableObjectDescriptor secObjDesc, PersistenceContext context)
    throws LocalizedException
  {
    String objectName = secObjDesc.getSecObjectName();

    // Results are cached per object name for the life of this object. When there is no content
    // root nothing is stored, so each call for that object asks the descriptor again.
    if (contentAttrs != null)
    {
      Object tmp = contentAttrs.get(objectName);
      if (tmp != null)
      {
        return (HashMap) tmp;
      }
    }
    else
    {
      contentAttrs = new HashMap();
    }

    SecurableNodeDescriptor root = secObjDesc.getContentRootNode(_user.getRdId(), context);

    if (root != null)
    {
      HashMap contentAttrsPerObject = new HashMap();

      SecurityClass[] allSecClasses = getAllSecurityClasses(context);
      SecurityClass globalSecClass = getDefaultSecurityClass(context);

      // Starting from the empty string makes the root's own name the first segment of every
      // fully-qualified name.
      setContentAttrsRecur(secObjDesc, root, contentAttrsPerObject, allSecClasses, globalSecClass, new String());

      contentAttrs.put(objectName, contentAttrsPerObject);
      return contentAttrsPerObject;
    }
    else
    {
      return null;
    }
  }

 /**
  * Recursively prepare all of the node's basic security settings.<p>
  *
  *
  * @param root SecurableObjectDescriptor of the object being secured.
  * @param node SecurableNodeDescriptor which is an interface for a content tree node.
  * @param contentAttrsPerObject HashMap containing the set of user security content rules.
  * @param allSecClasses SecurityClass[] array of security classes of the user.
  * @param globalSecClass is the global or built-in security class.
  * @param fqName String fully qualified parent name of the node.
  *
  * @exception LocalizedException is thrown from: getContentNodeAttr().
  */
  private void setContentAttrsRecur(
    SecurableObjectDescriptor root, SecurableNodeDescriptor node,
    HashMap contentAttrsPerObject, SecurityClass[] allSecClasses,
    SecurityClass globalSecClass, String fqName)
    throws LocalizedException
  {
    int type = node.getNodeProcType();

    switch (type)
    {
      case 1:   // node process
      {
        // A node with an empty name gets no entry and adds no segment to fqName, but the break
        // still lets its children be processed.
        if (node.getNodeName().equals(""))
        {
          break;
        }

        Object[] attrs;     // Return structure
        int scSub;          // Subscript into security class array
        boolean fFound = false;     // Is set when a rule is defined for at least one sc

        // Create the output structure which has an entry for
        // each class the user has access to, plus the built-in (global)
        // security class, plus one additional which contains the
        // default result as a SecurityRuleResult
        attrs = new Object[allSecClasses.length+2];

        // fqName is a local copy, so extending it affects only this node's subtree, and siblings
        // still receive the parent's name. Example: parent "A" and node "B" give "A$_$B", and B's
        // children start from "A$_$B".
        if (fqName.equals(""))
        {
          fqName = node.getNodeName();
        }
        else
        {
          fqName += "$_$" + node.getNodeName();
        }

        // First - process the user rules
        for (scSub = 0; scSub < allSecClasses.length; scSub++)
        {
          // Now each element corresponds to an individual security class
          attrs[scSub] = getContentNodeAttr(root, node, allSecClasses[scSub], fqName);

          if (attrs[scSub] != null)
          {
            fFound = true;
          }
        }

        // Now, secondly, process the built-in security class
        if (globalSecClass != null)
        {
          attrs[scSub] = getContentNodeAttr(root, node, globalSecClass, fqName);
          if (attrs[scSub] != null)
          {
            fFound = true;
          }
        }

        // Whenever a rule was found or a default access other than "ALL_ACCESS"
        // exists, set the default into the output object as a SecurityRuleResult
        if (fFound ||
            !node.getDefaultAccess().equals("ALL_ACCESS"))
        {
          // After the loops scSub equals allSecClasses.length, which is the global slot, so the
          // pre-increment puts the default into the last slot whether or not a global class
          // exists. With 3 user classes the array has 5 slots: 0 to 2 for the classes, 3 for the
          // global class (left null when there is none) and 4 for the default result.
          attrs[++scSub] = new SecurityRuleResult(node.getDefaultAccess());
          fFound = true;
        }

        // Attach this rule only if something was touched
        if (fFound)
        {
          // The entry is keyed by the SU name for the occurrence node. A later node with the same
          // key replaces the earlier entry.
          contentAttrsPerObject.put(node.getSUNameForOccNode(), attrs);
        }
        break;
      }
      // A container adds no entry of its own, but its children are walked. Any other node type
      // returns here, and its whole subtree is skipped.
      case 3:   // container
        break;
      default:
        return;
    }

    // Process any children
    if (node.nodeHasChildren())
    {
      NodeEnumeration nodeEnum = node.getChildren();
      for (int i=0; i < nodeEnum.size(); i++)
      {
        setContentAttrsRecur(root, (SecurableNodeDescriptor) nodeEnum.getNode(i),
            contentAttrsPerObject, allSecClasses, globalSecClass, fqName);
      }
    }
  }

 /**
  * Get the content rule of the given node for the given security class.
  * The rule is looked up by the node's SU name first, then by the node's
  * based-on name (in which case the attribute is given the fully-qualified
  * node name), and finally by the node's type name.
  *
  * @param secObjDesc is an instance of the SecurableObjectDescriptor class.
  * @param node SecurableNodeDescriptor containing all node info for the current child node.
  * @param secClass SecurityClass to be used for this request.
  * @param fqName String contains the fully-qualified name of the node.
  *
  * @return SecurityRuleResult containing the current node's rule (if exists). If no rule
  * exists for the given security class then return null.
  *
  * @exception LocalizedException is thrown in case of exception.
  */

  private Object getContentNodeAttr(SecurableObjectDescriptor secObjDesc,
      SecurableNodeDescriptor node, SecurityClass secClass, String fqName)
    throws LocalizedException
  {
    String nodeSUName               = node.getSUName();
    String basedOnName              = node.getNodeBasedOnName();
    String typeName                 = node.getSUTypeName();
    SecurityRuleResult ruleResult   = null;
    Attribute attr                  = null;
    String sourceOfRule             = null;

    // Lookup order: a rule on the node's SU name wins over a based-on rule, which wins over a
    // type-name rule. The first hit ends the search.
    attr = secClass.getAttribute(nodeSUName);
    if (attr == null)  // Look for a based-on rule associated with node
    {
      attr = secClass.getAttribute(basedOnName);
      if (attr != null)
      {
      	// Only based-on matches are given the fully-qualified name of the node being secured.
      	attr.setFQName(fqName);
        sourceOfRule = "basedOnName=" + basedOnName;
      }
      else  // Look for a type-name rule associated with node
      {
        attr = secClass.getAttribute(typeName);
        if (attr == null)
        {
          return null;
        }
        sourceOfRule = "typeName=" + typeName;
      }
    }
    else
    {
      sourceOfRule = "nodeName=" + nodeSUName;
    }

    // The FINEST check runs before the message is built, so the string concatenation costs nothing
    // when that level is off for this user.
    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.mgr");
    if (sourceOfRule != null &&
        LSLogger.isLoggable(myLogger,LSLogger.FINEST, _user.getRdId()))
    {
      LSLogger.log(
          myLogger,
          LSLogger.FINEST,
          "com.lorrovia.lawsec.author.mgr.UserSecurityModel",
            "getContentNodeAttr",
          null,
          null,
          "rule found for " + sourceOfRule + " in secClass=" + secClass.getName());
    }

    // Every node that has a rule yields a new result carrying the node's sub-object name.
    ruleResult = new SecurityRuleResult(attr);
    ruleResult.setSubObjectName(node.getSubObjectName());

    return ruleResult;
  }

  // Private data members
  // ====================
  private UserModel          _user = null;
  private List        _profileRoles = null;
  private Set        _allSecurityClasses = null;
  private SecurityClass[]    _secClassArray = null;
  private Map                _roles = null;            // A map of all the role objects assigned to the user
  private boolean            _rolesAreLoaded = false;  // Set to true once the roles are loaded
  private Map                _securityClasses = null; //A map of all the securityclass objects assigned to this profile.
  private ProfileModel        _profile  = null;         // Profile object for this user
  private String             _rmProdlineName  = null;
  private String             _secProdlineName = null;
  private String             _defProdlineName = null;

  // Non-content rules are those defined on an object and on its containment
  // nodes, keyed by node name. They are filled by setNonContentNodeAttrs().
  private HashMap      nonContentAttrs = null;
  private HashMap      contentAttrs = null; // See getContentAttrs()

  // This map stores role names and the corresponding lists of security classes
  HashMap _userMap = new HashMap();

  private double             _rmModifiedOn = 0;
  private boolean _isStale = false;
  private boolean _isLSAInvoked = false;

  /**
  * Build and return a complete list of profileRole objects for the passed roleNames
  * within the context of the passed profile and product-line. The iterator provides the list
  * of role names. The roleCount provides a mean for instantiating the size of collection
  * to be returned.
  *
  * @param roleNames an iterator containing all the role names for the given profile.
  * @param roleCount an integer that contains the number of role names.
  * @param profile a Profile object for this user's profile.
  * @param context PersistenceContext which encapsulates the product-line information.
  *
  * @exception LawsecMgrException is thrown in case a profile role could not be instantiated.
  * @exception LocalizedException is thrown in case of exception
  */
  private List buildProfileRoleList(
    Iterator roleNames, int roleCount, Profile profile, PersistenceContext context)
    throws LocalizedException
  {
    // The list is presized to roleCount and keeps the iterator's order.
    List profileRoles = new Vector(roleCount);
    ProfileRoleMgr profileRoleMgr = MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig());

    ProfileRole profileRole = null;
    String roleName = null;

    // Now process each "roleName".
    while (roleNames.hasNext())
    {
      roleName = (String) roleNames.next();
      profileRole = profileRoleMgr.getProfileRole(roleName, profile, context);
      if (null == profileRole)
      {
        // One missing profile role aborts the whole list rather than returning a partial one.
        throw new LawsecMgrException("profileRole failed to instantiate for role [" +
                                     roleName + "] and profile [" + profile.getName() + "]");
      }
      profileRoles.add(profileRole);
    }

    return profileRoles;
  }

  /**
  * Find the non-content rule for an embedded component,
  * such as a child component/table, using the
  * containment nodes of the object and the rules associated
  * with those nodes.
  *
  * @param secObjDesc is an instance of the SecurableObjectDescriptor class.
  * @param nodeName name of the containment node.
  * @param context a PersistenceContext specifying the product-line.
  *
  * @return the rule results for the node, one entry per security class plus
  *         the built-in class and the default access, or null if none.
  *
  * @exception LocalizedException is thrown in case of exception.
  *
  **/
  @Override
  public Object[] getContainmentNodeAttrs(SecurableObjectDescriptor secObjDesc, String nodeName,
      PersistenceContext context) throws LocalizedException
  {

    // Cached entries are returned as they are. A node with no rule and no non-"ALL_ACCESS" default
    // is never stored, so each request for it walks the containment tree again.
    if (nonContentAttrs != null)
    {
      Object[] tmp = (Object[]) nonContentAttrs.get(nodeName);
      if (tmp != null)
      {
        return tmp;
      }
    }
    else
    {
      nonContentAttrs = new HashMap();
    }

    SecurableNodeDescriptor root = secObjDesc.getContainmentRootNode(_user.getRdId());

    if (root != null)
    {
      // The walk fills entries for every process node in the tree, not only nodeName. The
      // requested entry is then read from the map, and null is returned if it got none.
      setContainmentNodeAttrsRecur(secObjDesc, root, nodeName,context);
    }

    return (Object[]) nonContentAttrs.get(nodeName);
 }
 /**
  * Recursive method to find the nonContent rules of the
  * containment nodes by retrieving all the nodes under the given
  * node. If it is a node process then it adds it to the
  * nonContentAttrs map.
  *
  * @param secObjDesc is an interface of the SecurableObjectDescriptor class.
  * @param node containment node
  * @param nodeName name of the containment node.
  * @param context a PersistenceContext specifying the product-line.
  *
  * @exception LocalizedException is thrown from:getNonContentNodeAttr()
  *
  **/
 public void setContainmentNodeAttrsRecur(SecurableObjectDescriptor secObjDesc,
     SecurableNodeDescriptor node,String nodeName, PersistenceContext context) throws LocalizedException
 {
   int type = node.getNodeProcType();

   switch (type)
   {
     case 1:   // node process
     {
       String curNodeName = node.getSUName();

       // A node already in the map is not recomputed, but the break still lets its children be
       // visited.
       if (nonContentAttrs.get(curNodeName) != null)
       {
         break;
       }

       String typeName = node.getSUTypeName();
       String defAccess = node.getDefaultAccess();
       setNonContentNodeAttrs(secObjDesc, curNodeName, typeName, defAccess, context);
       break;
     }
     case 3:   // container
       break;
     default:
       return;
   }

   // Process any children
   if (node.nodeHasChildren())
   {
     NodeEnumeration nodeEnum = node.getChildren();
     for (int i=0; i < nodeEnum.size(); i++)
     {
       node = (SecurableNodeDescriptor) nodeEnum.getNode(i);
       setContainmentNodeAttrsRecur(secObjDesc, node , node.getNodeName(),context);
     }
   }

 }

  /**
  * Find the non-content rule for an embedded object
  * using the SU name or the type name of the object and the
  * rules associated with it.
  *
  * @param secObjDesc is an instance of the SecurableObjectDescriptor class.
  * @param objectName String of the object.
  * @param context a PersistenceContext specifying the product-line.
  *
  * @return the rule results for the object, one entry per security class plus
  *         the built-in class and the default access, or null if none.
  *
  * @exception LocalizedException is thrown from:setNonContentNodeAttrs()
  */
  @Override
  public Object[] getObjectAttrs(SecurableObjectDescriptor secObjDesc, String objectName,
      PersistenceContext context) throws LocalizedException
  {
    if (nonContentAttrs != null)
    {
      Object[] tmp = (Object[]) nonContentAttrs.get(objectName);
      if (tmp != null)
      {
        return tmp;
      }
    }
    else
    {
      nonContentAttrs = new HashMap();
    }

    // Fetch the node names/definitions from the SecurableObject object
    String nodeName  = secObjDesc.getSUName();
    secObjDesc.getSUBasedOnName();
    String typeName  = secObjDesc.getSUTypeName();
    String defAccess = secObjDesc.getDefaultObjAccess();
    setNonContentNodeAttrs(secObjDesc, nodeName, typeName, defAccess, context);

    return (Object[]) nonContentAttrs.get(objectName);
  }

 /**
  * Find the non-content rule for the given node,
  * using the nodeName of the element or the node TypeName.
  * Utilized for both getting the behaviors (function names)
  * associated with the containment objects and basic table-components.
  *
  * @param secObjDesc is an instance of the SecurableObjectDescriptor class.
  * @param nodeName String of the actual name of the node.
  * @param typeName String of the field type of the node.
  * @param defAccess String default access of the current node or the special built-in value "ALL_ACCESS".
  * @param context a PersistenceContext specifying the product-line.
  *
  * @exception LocalizedException is thrown from:getNonContentNodeAttr().
  */
  private void setNonContentNodeAttrs(
      SecurableObjectDescriptor secObjDesc, String nodeName, String typeName,
      String defAccess, PersistenceContext context)
    throws LocalizedException
  {
    Object[] attrs;     // Return structure
    int scSub;          // Subscript into secClasses array
    boolean fFound = false;
    SecurityClass[] allSecClasses = getAllSecurityClasses(context);
    SecurityClass globalSecClass = getDefaultSecurityClass(context);

    // Create the output structure which has an entry for
    // each class the user has access to, plus the built-in (global)
    // security class, plus one additional which contains the
    // default result as a SecurityRuleResult
    attrs = new Object[allSecClasses.length+2];
    fFound = false;

    // First - process the user rules
    for (scSub = 0; scSub < allSecClasses.length; scSub++)
    {
      // Now each element corresponds to an individual security class
      attrs[scSub] = getNonContentNodeAttr(secObjDesc, nodeName,
          allSecClasses[scSub]);
      // Fall back to a rule on the type name
      if (attrs[scSub] == null)
      {
       // The type-name rule is used only when this class has no rule under the node's own name,
       // and the fallback is applied per class.
       attrs[scSub] = getNonContentNodeAttr(secObjDesc, typeName,
        allSecClasses[scSub]);
      }

      if (attrs[scSub] != null)
      {
        fFound = true;
      }
    }

    // Now, secondly, process the built-in security class
    if (globalSecClass != null)
    {
      // The global class follows the same name-then-type order and fills the slot just after the
      // user classes.
      attrs[scSub] = getNonContentNodeAttr(secObjDesc, nodeName, globalSecClass);
      if (attrs[scSub] == null)
      {
        attrs[scSub] = getNonContentNodeAttr(secObjDesc, typeName, globalSecClass);
      }
      if (attrs[scSub] != null)
      {
        fFound = true;
      }
    }

    // Whenever a default access other than "ALL_ACCESS" exists, set it in the
    // object as a SecurityRuleResult
    if (!defAccess.equals("ALL_ACCESS"))
    {
      // Uses the same layout as the content rules: scSub is past the user classes, so the default
      // lands in the last slot. Unlike content nodes, the default here is added only when it
      // differs from "ALL_ACCESS", even when a rule was found.
      attrs[++scSub] = new SecurityRuleResult(defAccess);
      fFound = true;
    }

    // Attach this rule only if something was touched
    if (fFound)
    {
      // The entry is keyed by nodeName. When fFound stays false nothing is stored, and the caller
      // gets null.
      nonContentAttrs.put(nodeName, attrs);
    }

  }

 /**
  * Find the non-content rule for the given node,
  * using the given name and a particular security class.
  *
  * @param secObjDesc is an instance of the SecurableObjectDescriptor class.
  * @param name String name or type name of the node.
  * @param secClass SecurityClass instance.
  *
  * @return a SecurityRuleResult if a rule exists, otherwise null.
  *
  * @exception LocalizedException is thrown in case of exception.
  */
  private Object getNonContentNodeAttr(SecurableObjectDescriptor secObjDesc,
      String name, SecurityClass secClass) throws LocalizedException
  {
    Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.mgr");
    SecurityRuleResult ruleResult = null;
    Attribute attr = secClass.getAttribute(name);

    if (attr != null)
    {
      if (LSLogger.isLoggable(myLogger,LSLogger.FINEST, _user.getRdId()))
      {
        LSLogger.log(
            myLogger,
            LSLogger.FINEST,
            "com.lorrovia.lawsec.author.mgr.UserSecurityModel",
            "getNonContentNodeAttr",
            null,
            null,
            "rule found for name=" + name + " in secClass=" + secClass.getName());
      }

      ruleResult = new SecurityRuleResult(attr);
    }

    return ruleResult;
  }

  /* Generates a serialized form of the
     containment, object and content rules
     of this UserSecurity object.
  */
  @Override
  public Element getSerialization(Document document, String objName)
  {
    Element nodeElm = null;
    String nodeName = null;
    Element usElm = document.createElement("UserSecurity");
    usElm.setAttribute("username", _user.getRdId());
    usElm.setAttribute("pdl", _profile.getDefProdName());

    Element containmentElm = document.createElement("containment");
    usElm.appendChild(containmentElm);

    Element objectElm = document.createElement("object");
    usElm.appendChild(objectElm);

    Element contentElm = document.createElement("content");
    usElm.appendChild(contentElm);

    Iterator it = (nonContentAttrs != null ? nonContentAttrs : new HashMap()).keySet().iterator();
    while (it.hasNext())
    {
      nodeName = (String) it.next();
      // The node whose name equals objName goes under "object"; every other non-content entry goes
      // under "containment".
      if (!objName.equals(nodeName))
      {
       nodeElm = getNodeSecurity(document, nodeName, (Object[]) nonContentAttrs.get(nodeName));
       containmentElm.appendChild(nodeElm);
      }
      else
      {
        nodeElm = getNodeSecurity(document,nodeName,(Object[]) nonContentAttrs.get(nodeName));
        objectElm.appendChild(nodeElm);
      }

    }
    it = (contentAttrs != null ? contentAttrs : new HashMap()).values().iterator();
    while (it.hasNext())
    {
        Map perObject = (Map) it.next();
        Iterator nodeIt = perObject.keySet().iterator();
        while (nodeIt.hasNext())
        {
          nodeName = (String) nodeIt.next();
          nodeElm = getNodeSecurity(document, nodeName, (Object[]) perObject.get(nodeName));
          contentElm.appendChild(nodeElm);
        }
    }

    return usElm;
  }

  private Element getNodeSecurity(Document document, String suName, Object[] nodeAttrs)
  {
    Element nodeElm = document.createElement("node");
    nodeElm.setAttribute("name", suName);

    Element ruleElm = null;

    for (int i = 0; i < nodeAttrs.length; i++)
    {
      SecurityRuleResult secResult = (SecurityRuleResult) (nodeAttrs[i]);

      // Security classes without a rule leave an empty slot
      if (secResult == null)
      {
        continue;
      }

      Attribute attribute = secResult.getAttribute();
      nodeElm.setAttribute("type",attribute.getAttrType());

      final String result = secResult.getResultStr();

      // A result string, such as a default access, is written as a plain "rule" element; otherwise
      // the attribute's own rule is serialized.
      if (result != null)
      {
          ruleElm = document.createElement("rule");
          ruleElm.setAttribute("result", result);
      }
      else
      {
          Rule rule = attribute.getRule();
          ruleElm = rule.getSerialization(document);
      }

      nodeElm.appendChild(ruleElm);
    }

    return nodeElm;
 }

   /**
   * @param secClassName is the name of the securityclass name which
   *         should be returned
   *
   * @param roleName is the name of the role whose security classes are searched
   *
   * @param context PersistenceContext.
   *
   * @return SecurityClass for the given roleName and secClassName.
   *         If nothing is found then return null.
    */
   @Override
   public SecurityClass getSecClass(String secClassName,String roleName,PersistenceContext context) throws LocalizedException
   {
    // Only the classes recorded in _userMap for this role are searched, and the first class with a
    // matching name is returned.
    List userSecCl = (List)_userMap.get(roleName);
    if(userSecCl != null && !userSecCl.isEmpty())
    {
      Iterator iter = userSecCl.iterator();
      while(iter.hasNext())
      {
        SecurityClass secClass = (SecurityClass) iter.next();
        if ( secClass.getName().equals(secClassName))
        {
          return secClass;
        }
      }
    }
    return null;
   }

  @Override
  public boolean isStale(PersistenceContext context) throws LocalizedException
  {
    double rmModifiedOn = 0;
    if (_isStale)
    {
      // Once setStalenessFlag(true) has been called, the object reports stale without checking the
      // profile or the role master again.
      return _isStale;
    }

    // The profile check comes first. A stale profile returns true without consulting the
    // role-master time.
    if (_profile.isStale(context))
    {
      return true;
    }
    rmModifiedOn = LawsonSecurity.getConfig().getRMModifiedOn();
    // _rmModifiedOn is fixed at construction and never updated here. Once the times differ, every
    // later call refreshes the role-master cache and reports stale.
    if (_rmModifiedOn != rmModifiedOn)
    {
      LawsonSecurity.refreshRMCache();
      return true;
    }
    return _isStale;
  }

  void setStalenessFlag(boolean stale)
  {
    _isStale = stale;
  }

  @Override
  public void setLSAInvoked(boolean lsaInvoked)
  {
    _isLSAInvoked = lsaInvoked;
  }

  @Override
  public boolean isLSAInvoked()
  {
    return _isLSAInvoked;
  }
}
