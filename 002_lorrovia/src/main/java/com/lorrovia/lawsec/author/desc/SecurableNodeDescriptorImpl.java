package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawsec.util.LawsonExecutionException;
import com.lorrovia.lawsec.util.LocalizedException;

/**
 * Implementation of the SecurableNodeDescriptor interface
 */
abstract public class SecurableNodeDescriptorImpl implements SecurableNodeDescriptor
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/desc/Attic/SecurableNodeDescriptorImpl.java,v 1.14.6.1 2006/12/19 18:56:33 devuser Exp $";

    /**
     * Return Node object.
     */
    public Object getNode() throws LocalizedException
    {
        return _node;
    }


    /**
     * Return Node name
     */
    public String getNodeName() throws LocalizedException
    {
        // Unlike most getters here, a missing name is an error rather than a null return, so
        // callers can rely on a non-null result.
        if ( _nodeName==null )
            throw new LawsonExecutionException ("util","NO_ATTR_NAME", new String[] { "(_nodeName==null)" });

        return _nodeName;
    }


    /**
     * Return name of the node in terms of Security Units. <br>
     *
     * @return See above.
     * @throws LocalizedException if the name has not been set
     */
    public String getSUName() throws LocalizedException
    {
        // Throws rather than returning null. getSUNameForOccNode delegates here, so it fails the
        // same way.
        if ( _suName==null )
            throw new LawsonExecutionException("util", "NO_FIELD_VALUE", new String[] { "(_suName)" });

        return _suName;
    }


    /**
     * Returns Node ID
     */
    public Object getNodeId() throws LocalizedException
    {
        // The id is stored as a String but exposed as Object.
        return _nodeId;
    }


    public String getNodeBasedOnName() throws LocalizedException
    {
        return _suBasedOnName;
    }


    public String getDescription() throws LocalizedException
    {
        return _description;
    }

    /**
     * Returns integer constant describing node type.
     */
    public int getNodeProcType() throws LocalizedException
    {
        return _procNodeType;
    }

    /**
     * Returns name of the node type used in the securable object
     */
    public String getNodeType()
    {
        return _typeStr;
    }


    /**
     * Returns name of the node type used in the securable object
     */
    public String getNodeTypeName() throws LocalizedException
    {
        return _secTypeName;
    }


    /**
     * Returns Security Unit name of the node type (null, if there is no type name)
     */
    public String getSUTypeName()
    {
        if (_secTypeName == null)
            return null;
        // The type name gets the "TYP$_$" prefix, so "ABC" becomes "TYP$_$ABC". With no type name
        // the result is null, not a bare prefix.
        return "TYP$_$" + _secTypeName;
    }


    /*
     * Returns name of the alias of the node type
     */
    public String getAliasName()
    {
        return _aliasName;
    }


    /**
     * Returns Default Access that should be set for node
     */
    public String getDefaultAccess() throws LocalizedException
    {
        return _defaultAccess;
    }


// Occurance Group Nodes Properties /Methods

    public boolean isNodeOccuring() throws LocalizedException
    {
        // The base node never occurs, so the occurrence methods below report a single instance.
        return false;
    }

    public int getMaxOccursCount() throws LocalizedException
    {
        return 1;
    }

    public int getMaxOccursCount(Object objData) throws LocalizedException
    {
        // The argument is ignored; the count is always 1 in this class.
        return 1;
    }

    /**
     * For a non-occurring node the occurrence SU name is just the plain SU name.
     */
    public String getSUNameForOccNode() throws LocalizedException
    {
        return getSUName();
    }


    // Node "runtime" Status
    public void setStatus(String status) throws LocalizedException
    {
        // Always throws; a node that tracks runtime status must override this and removeStatus.
        throw new LawsonExecutionException("METHOD_IS_NOT_IMPLEMENTED");

    }

    public void removeStatus() throws LocalizedException
    {
        throw new LawsonExecutionException("METHOD_IS_NOT_IMPLEMENTED");
    }

    /**
     * Returns subObject name.
     */
    public String getSubObjectName()
    {
        return _subObjectName;
    }


// Node Children /Methods

    /**
     * Returns true if this node has children.
     */
    public boolean nodeHasChildren() throws LocalizedException
    {
        return _hasChildren;
    }




    /**
     * Returns enumeration of children nodes
     */
    public NodeEnumeration getChildren() throws LocalizedException {
        // _hasChildren defaults to true, yet this throws until _childrenEnum is assigned, so
        // nodeHasChildren alone does not guarantee this succeeds.
        if ( _childrenEnum==null )
            throw new LawsonExecutionException("util", "NO_FIELD_VALUE", new String[] { "(_childrenEnum)" });

        return _childrenEnum;
    }



// Data members

    protected Object		_node 				= null;
    protected String		_nodeName			= null;
    protected String		_suName				= null;
    protected String		_suBasedOnName		= null;
    protected String		_description		= null;
    protected String		_nodeId				= null;
    protected String		_secTypeName		= null;
    protected String		_aliasName			= null;
    /**
     * Access granted when a subclass sets nothing else.
     */
    protected String		_defaultAccess		= "NO_ACCESS";
    /**
     * -1 marks a node whose procedure type has not been set.
     */
    protected int			_procNodeType		= -1;
    protected int			_type				= -1;
    protected String        _typeStr			= "UNKNOWN_TYPE";
    protected int 			_occCount			= 1;
    protected int			_occNum				= 0;
    /**
     * Empty rather than null, so getSubObjectName never returns null unless a subclass assigns it.
     */
    protected String		_subObjectName		= "";
    protected boolean		_hasChildren		= true;

    // Children

    protected NodeEnumeration	_childrenEnum	= null;
    protected int				_childrenEnumSize	= 0;

}
