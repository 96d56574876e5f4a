package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is a concrete, mutable implementation of the ProfileRole interface.
 * Package visibility is used to provide access (and mutation) by role
 * managers.
 * 
 * @see com.lorrovia.lawsec.author.mgr.MgrFactory
 * @see com.lorrovia.lawsec.author.mgr.ProfileRole
 * @see com.lorrovia.lawsec.author.mgr.ProfileRoleMgr
 * 
 */
public class ProfileRoleModel implements ProfileRole
{

    /**
     * For what(1) and SCCS
     * @hidden
     */
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/ProfileRoleModel.java,v 1.15.6.1.2.1 2008/02/26 22:15:37 edg Exp $";


    /**
     * Create a profile role with no properties
     * @param name
     *            Name of the role
     * @param profId
     *            Name of the profile
     */
    ProfileRoleModel(String name, String profId)
    {
        // The config's modified-on at build time; isStale compares against it.
        _name = name;
        _profId = profId;
        try
        {
            // find out when config was last modified
            _cfgModified = LawsonSecurity.getConfig().getModifiedOn();
        }
        catch (GeneralLawsonSecurityException e)
        {
            // set it to a date so isStale determination works okay
            _cfgModified = 0.0;
        }
    }


    /**
     * creates a new profile role
     * @param name
     *            Name of the role
     * @param profId
     *            Name of the profile
     * @param modifiedOn
     *            Time and date this was last modified
     */
    ProfileRoleModel(String name, String profId, double modifiedOn)
    {
        _name = name;
        _profId = profId;
        // The two-argument constructor leaves _modifiedOn at 0.0.
        _modifiedOn = modifiedOn;
        try
        {
            // find out when config was last modified
            _cfgModified = LawsonSecurity.getConfig().getModifiedOn();
        }
        catch (GeneralLawsonSecurityException e)
        {
            // set it to a date so isStale determination works okay
            _cfgModified = 0.0;
        }
    }


    /** {@inheritDoc} */
    public List getRoleSecurityClasses()
    {
        // Returns the stored list itself. It is null until setSecurityClasses has been called.
        return (_securityClasses != null) ? _securityClasses : null;
    }


    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public HashSet getRoleSecurityClassesWithInheritance(
            ProfileRoleMgr profRoleMgr,
            Profile profile,
            PersistenceContext persistenceContext)
            throws LocalizedException
    {
        // Rebuilt on every call, replacing the previous set. A class found in both a role and a
        // parent is kept once, by SecurityClass equality.
        _securityClassesWithInh = new HashSet();
        if (_securityClasses != null)
        {
            _securityClassesWithInh.addAll(_securityClasses);
        }
        HashSet inhRoles = new HashSet();
        String parentName = getParentRoleName();
        // Walks the parent chain through the manager, so parents may come from its cache. inhRoles
        // stops a cycle. For A→B→A, B is visited, then A, then the walk stops at B.
        while (parentName != null)
        {
            inhRoles.add(parentName);
            ProfileRole profileRole = profRoleMgr.getProfileRole(parentName, profile,
                    persistenceContext);
            if (profileRole != null)
            {
                List roleSecClasses = profileRole.getRoleSecurityClasses();
                _securityClassesWithInh.addAll(roleSecClasses);
            }
            parentName = (profileRole != null) ? profileRole.getParentRoleName() : null;
            // stop on a cycle in the role hierarchy
            if (inhRoles.contains(parentName))
            {
                break;
            }
        }
        return _securityClassesWithInh;
    }


    /**
     * Returns the name of the role
     * 
     * @return String name of the role
     */
    public String getRoleName()
    {
        return _name;
    }


    /** {@inheritDoc} */
    public String getParentRoleName()
    {
        return _parentName;
    }


    /** {@inheritDoc} */
    public void setParentRoleName(String parentName)
    {
        _parentName = parentName;
    }


    /**
     * Get the names of the child roles
     * 
     * @return Get the names of the child roles
     */
    public List getChildRoleNames()
    {
        return _childRoleNames;
    }


    /**
     * Set the names of the child roles
     * 
     * @param childName
     *            the names of the child roles
     */
    public void setChildRoleNames(List childName)
    {
        _childRoleNames = childName;
    }


    /**
     * {@inheritDoc}
     */
    public SecurityClass getSecClass(String secClassName, Profile profile,
            PersistenceContext context)
            throws LocalizedException
    {
        SecurityClass secClass = null;
        SecurityClass tmpClass = null;
        Iterator iter = null;
        ProfileRole profRole = null;
        String parentRoleName = null;
        // look through the security classes for the matching one
        if (!_securityClasses.isEmpty())
        {
            // just loop through the list of SecurityClasses
            iter = _securityClasses.iterator();
            while (iter.hasNext())
            {
                tmpClass = (SecurityClass) iter.next();
                // Names match ignoring case, and the first match wins.
                if (tmpClass.getName().equalsIgnoreCase(secClassName))
                {
                    // this is the class we want
                    return tmpClass;
                }
            }
        } // if !_securityClasses.isEmpty()
        return null;
    }


    /**
     * Initialize the security classes in this role
     * 
     * @param secClasses
     *            A list of SecurityClass objects
     * @param profile
     *            The profile we're using
     * @param context
     *            The context in which we're operating
     */
    void setSecurityClasses(List secClasses, Profile profile, PersistenceContext context)
            throws LocalizedException
    {
        // Keeps the caller's list as given; profile and context are not used.
        _securityClasses = secClasses;
    }


    /** {@inheritDoc} */
    public List getSecClassNames()
    {
        Vector secClassNames = new Vector();
        List roleSecClasses = getRoleSecurityClasses();
        Iterator iter = roleSecClasses.iterator();
        while (iter.hasNext())
        {
            secClassNames.add(((SecurityClass) iter.next()).getName());
        }
        return secClassNames;
    }


    /** {@inheritDoc} */
    public double getModifiedOn()
    {
        return _modifiedOn;
    }


    /** {@inheritDoc} */
    public Element getRoleSerialization(Document document, HashSet usedSecClasses, Profile profile,
            PersistenceContext context)
            throws LocalizedException
    {
        int secClassesNum = 0;
        int secObjectsNum = 0;
        // create the element which will represent the role
        Element roleElm = document.createElement("Role");
        // set the name attribute
        roleElm.setAttribute("name", _name);
        // iterate over all security classes and save them to the XML document

        List secClNames = getSecClassNames();
        // A role with no classes serializes as propnum "0", but only when no used classes were
        // supplied. Otherwise it throws SECCL_NOT_FOUND_FOR_ROLE.
        if (secClNames == null || secClNames.size() == 0)
        {
            if (usedSecClasses == null || usedSecClasses.size() == 0)
            {
                roleElm.setAttribute("propnum", "0");
                return roleElm;
            }
            else
            {
                throw new LawsecMgrException(LawsecMgrException.SECCL_NOT_FOUND_FOR_ROLE,
                        new String[] { _name });
            }
        }
        // Names come from the same list getSecClass searches. propnum ends equal to the number of
        // names, and usedSecClasses collects names across calls.
        for (Iterator scIt = secClNames.iterator(); scIt.hasNext();)
        {
            secClassesNum++;
            String obj = (String) scIt.next();
            SecurityClass secClass = getSecClass(obj, profile, context);
            String secClassName = secClass.getName();
            Element scnmElm = document.createElement("RoleSecClass");
            scnmElm.setAttribute("name", secClassName);
            roleElm.appendChild(scnmElm);
            // record the security class as used
            if (usedSecClasses != null)
            {
                usedSecClasses.add(secClassName);
            }
        }
        roleElm.setAttribute("propnum", Integer.toString(secClassesNum));
        return roleElm;
    }


    /**
     * Set a flag indicating whether this profile role is out of sync with the
     * data in the DB
     * 
     * @param stale
     *            true if we want this role to be out-of-sync, false if we don't
     */
    public void setStalenessFlag(boolean stale)
    {
        _isStale = stale;
    }


    /** {@inheritDoc} */
    public boolean isStale(PersistenceContext context)
    {
        double curTime = 0.0;
        // Once set, the stale flag stays true until setStalenessFlag(false).
        if (_isStale)
        {
            return _isStale;
        }
        try
        {
            LSFConfiguration config = LawsonSecurity.getConfig();
            try
            {
                // An unchanged config modified-on means not stale, with no further reads. A
                // failure while reading it is also treated as not stale.
                if (config.getModifiedOn() == _cfgModified)
                {
                    return false;
                }
            }
            catch (GeneralLawsonSecurityException e)
            {
                return false;
            }
            curTime = MgrFactory.getProfileRoleMgr(config).readModifiedOn(_name, _profId, context);
            if (curTime != _modifiedOn)
            {
                _isStale = true;
            }
            else if (getParentRoleName() != null)
            {
                curTime = MgrFactory.getProfileRoleMgr(config).readModifiedOn(getParentRoleName(),
                        _profId, context);
                // The parent is checked only when this role's own time matches. _parentModified
                // starts at -1, so the first parent check differs from any non-negative time and
                // marks the role stale.
                if (_parentModified != curTime)
                {
                    _isStale = true;
                    _parentModified = curTime;
                }
            }
            else
            {
                // Only this path refreshes _cfgModified. After it, the next call returns false
                // early until the config changes again.
                _isStale = false;
                _cfgModified = config.getModifiedOn();
            }
        }
        catch (GeneralLawsonSecurityException e)
        {
            // A failure to get the config marks the role stale.
            _isStale = true;
        }
        return _isStale;
    }


    /**
     * The name of the role with which we're dealing
     * 
     * @hidden
     */
    private String _name = null;
    /**
     * The security classes for the role
     * 
     * @hidden
     */
    private List _securityClasses = null;
    /** @hidden */
    private HashSet _securityClassesWithInh = null;
    /**
     * The name of the parent role for this role if any; otherwise null
     * 
     * @hidden
     */
    private String _parentName = null;
    /**
     * The profile for the role
     * 
     * @hidden
     */
    private String _profId = null;
    /**
     * The names of the child roles if any; otherwise null
     * 
     * @hidden
     */
    private List _childRoleNames = null;
    /**
     * The date/time that the profile was last modified
     * 
     * @hidden
     */
    private double _modifiedOn = 0.0;
    /**
     * a convenience flag to easily say this object is out-of-sync with the data
     * in the DB
     * 
     * @hidden
     */
    private boolean _isStale = false;
    /**
     * holds the LS config's information about when it was last modified
     * 
     * @hidden
     */
    private double _cfgModified = -1;
    /**
     * hold the modified date for the parent role properties
     * 
     * @hidden
     */
    private double _parentModified = -1;

}
