package com.lorrovia.lawsec.author.mgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/*
   This class is used for creating shells for users and roles.
   Shells allow users and roles to inherit properties from their parents.
   <br> <br>
   This allows 2 ways of associating properties with an object.
   <ol>
   <li> a property can be associated with the object itself.
   <li> a property can be associated with an object name, so that
	different values can be kept per named object.
   </ol>
   Properties can be looked up through the parents by using the
   methods ending in "ConsiderAllParents".
*/
public class Inheritable
{
    /**
     * SCCS bufferpool id: DO NOT DELETE
     */
    public static final String WhatStr =
    "@(#)" +
    "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/Inheritable.java,v 1.11.6.1 2006/12/19 18:56:46 devuser Exp $"; //$NON-NLS-1$

    /**
     * Both maps start empty; a new object has no parent and is not a shell.
     */
    public Inheritable()
    {
	_hashMap = new HashMap(5);
	_HashMapByObjName = new HashMap(5);
    }
    /**
       Returns a copy of this object's own properties.
    */
    public HashMap getPropertiesMap()
    {
	// HashMap.clone is shallow: the returned map can be changed freely, but its values are the
	// same objects this object holds.
	HashMap clone = null;
	clone = (HashMap) _hashMap.clone();
	return clone;
    }

    /**
       Merge of the parents' properties and this object's properties;
       this object's properties take precedence.
    */  
    public HashMap getAllPropertiesMap()  
    {
	// Parents are added first so that this object's putAll overwrites them; e.g. grandparent a=1,
	// parent a=2 and b=3, and this object b=4 give a=2, b=4.
	HashMap map = new HashMap(8);

	addParentsProperties(map);	 	
	addPropertiesTo(map);

	return map;
    }

    public Collection getProperties()
    {
	Collection propCollection = null;
	propCollection = getPropertiesMap().values();
	return propCollection;
    }

    public Collection getAllProperties()
    {
	Collection propCollection = null;
	propCollection = getAllPropertiesMap().values();
	return propCollection;
    }

    private void addParentsProperties(HashMap map)
    {	 
	 // The recursion reaches the root before any putAll, so each level overwrites the one above it
	 // and the nearest ancestor wins. The parent chain must end; a loop would recurse until the
	 // stack overflows.
	 if (hasParent()) 
	    {
		getParent().addParentsProperties(map);
		getParent().addPropertiesTo(map);
	    }	 
    }	 

    private void addPropertiesTo(HashMap map)
    {
	map.putAll(_hashMap);
    }

    public ArrayList getAllPropertyKeys()
    {
	Set allPropKeys = null;
	allPropKeys = getAllPropertiesMap().keySet();
	// The order follows the merged HashMap and is unspecified.
	ArrayList arrList = new ArrayList(allPropKeys.size());
	arrList.addAll(allPropKeys);
	return arrList;
    }

    public Set getPropertyKeys()
    {
	Set propKeys = null;
	// This is the live key view of the property map, not a copy; removing a key from it removes
	// the property.
	propKeys = _hashMap.keySet();
	return propKeys;
    }
    

    public void unSetProperty(String key)
    {
	_hashMap.remove(key);
    }

    public void setProperty( Object key, Object property) 
    {
	_hashMap.put(key, property);
    } 

    public Object getProperty(Object key)
    {
	Object property = null;
	property = _hashMap.get(key);
	return property;
    }  

  /**
     Adds an Attribute to the HashMap kept for the given objName.
     */
   public void setPropertyByObjName( String objName, 
				      String attrName, 
				      Attribute attr)
    {
	// A null or empty object name is ignored without error.
	if ( (objName == null) || 
	     (objName.equals("")) )
	    return;

        // an attribute named like its object is not stored
        if ( objName.equals(attrName) )
           return;

	// An existing map for the name is updated in place; the put below only matters when a new map
	// was created.
	HashMap tmp = (HashMap) _HashMapByObjName.get(objName);
	if (tmp == null)
	    tmp = new HashMap(5);

	tmp.put(attrName, attr);

	_HashMapByObjName.put(objName, tmp);
    }

    /**
       get the Attributes by their objName.
       */
    public HashMap getPropertyByObjName (String key)
    {
	HashMap propByObjName = null;
	propByObjName = (HashMap) _HashMapByObjName.get(key);
	return propByObjName;
    }
  /**
     Same as getPropertyByObjName except that the value for each key
     is looked up through the parent hierarchy.
     Returns null if this object has no properties for the passed in objName.
       */
    public HashMap getPropertyByObjNameConsiderAllParents( String objName )
    {
	HashMap propertyByObjName = null;
	propertyByObjName = getPropertyByObjName(objName);

	if (propertyByObjName == null)
	    return null;

	HashMap tmp = null;

	tmp = new HashMap(propertyByObjName.size());
	
	// Only the keys of the per-object map are used. Each value comes from
	// getPropertyConsiderAllParents, so a key found nowhere maps to null.
	Set keys = propertyByObjName.keySet();
	Iterator it = keys.iterator();

	while (it.hasNext())
	{
	    Object key = it.next();
	    tmp.put(key, getPropertyConsiderAllParents(key));
	}

	return tmp;
    }
       
  /**
     Gets a property hierarchically bottom up.  The shell
     will first be checked and then subsequently more inclusive shells
     will be checked.
     */
    public Object getPropertyConsiderAllParents(Object key)
    {
	Object property = null;
	property = getProperty(key);

	// A key stored with a null value counts as absent, so the lookup falls through to the parent.
	if ( (property == null) &&
	     (hasParent()) )
	{
	    return getParent().getPropertyConsiderAllParents(key);
	}
	return property;
    }

    /**
       See the javadoc for PropertyInfo inner class.
       If a property is not found then a null Object
       is returned.
       */
    public PropertyInfo getPropertyWithInfo(String key)
    {
	PropertyInfo propertyInfo = null;
	propertyInfo = findPropertyInfo(key);

	// The search stops at the nearest object holding a non-null value. getContainingClass then
	// returns that object, which may be an ancestor.
	if ( (propertyInfo == null) &&
	     (hasParent()) )
	{
	    return getParent().getPropertyWithInfo(key);
	}
	return propertyInfo;
    }
    
     /**
	This method does not traverse the tree.  A check is made
	to see if this object has the property or not.
     */
    private PropertyInfo findPropertyInfo(String key)
    {
	PropertyInfo propInfo = null;
	Object property = getProperty(key);

	if (property != null)
	    propInfo = new PropertyInfo(property, this);

	return propInfo;
    }

    /**
       Returns a reference to this Objects parent
       Note this means that if the parent is reset then the property will be obtained
       from the new parent.
    */

    Inheritable getParent()
    {
	return _parent;
    }

    public void setParent(Inheritable parent )
    {
	_parent = parent;
    }

    /**
     * @return true if this Inheritable has a parent
     */
    public boolean hasParent()
    {
        boolean hasParent = false;

        if (_parent != null)
            hasParent = true;

        return hasParent;
    }

    public boolean isShell()
    {
	// True for user, role and security class shells.
	return (_shellType != NOT_A_SHELL);
    }

    public ShellType getShellType()
    {
	return _shellType;
    }
   /*
     A shell of type USER_SHELL also needs the roleName and userId,
     see setRoleNameAndUserIdForUserShell.
   */
    public void setAsUserShell()

    {
	_shellType = USER_SHELL;
    }

    public void setAsRoleShell()
    {
	_shellType = ROLE_SHELL;
    }

    public void setAsSecClassShell()
    {
	_shellType = SEC_CLASS_SHELL;
    }

   /*
    Sets the roleName the role shell is based on.
    */
    public void setRoleNameForRoleShell(String roleName)
    {
	_roleName = roleName;
    }

    public String getRoleNameForRoleShell()
    {
	return _roleName;
    }  
   /*
      context: user shell
      Sets the UserId and roleName which this shell is based on
      */
     public void setRoleNameAndUserIdForUserShell(String user,
					  String roleName)
     {
	_roleNameForUser = roleName;
	_userId = user;
     }

     public String getUserIdForUserShell()
     {
	 return _userId;
     }
     /*
       context: user shell
       Gets the roleName which this shell is based on
       */
      public String getRoleNameForUserShell()
      {
	 return _roleNameForUser;
      }

    /**
     * The private constructor limits instances to the four constants below, so shell types are
     * compared by identity.
     */
    final public static class ShellType
    {
	private ShellType(){}
    }

    public static final ShellType NOT_A_SHELL = new ShellType();
    public static final ShellType USER_SHELL = new ShellType();
    public static final ShellType ROLE_SHELL = new ShellType();
    public static final ShellType SEC_CLASS_SHELL = new ShellType();

    /**
       Class used for returning both containing
       object and property object.
       */
    public class PropertyInfo
    {
	PropertyInfo(Object property,
		     Inheritable containingObject)
	{
	    _property = property;
	    _containingObject = containingObject;
	}
	public Object getProperty()
	{
	    return _property;
	}
	public Inheritable getContainingClass()
	{
	    return _containingObject;
	}
	private Object _property = null;
	private Inheritable _containingObject = null;
    }

    private Inheritable _parent = null;
    private ShellType _shellType = NOT_A_SHELL;
    private HashMap _hashMap = null;
    private HashMap _HashMapByObjName = null;

    /**
       context: role shell
       */
    private String _roleName = null;
    /**
       context: user shell
       */
    private String _roleNameForUser = null;
    /**
       context: user shell
       */
    private String _userId = null;
}
