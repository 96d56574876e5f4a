package com.lorrovia.lawrm.conv;

import com.lorrovia.lawrm.rmMetaMgr.IRMContext;

import java.util.Map;

/**
 * <p>This class converts objects in the Hewlett Packard database
 * into LDIF (Lightweight Directory Interchange Format) so that
 * they can be uploaded into an LDAP directory.
 * </p><p>
 * <b>Options for converting the HP database:</b><br/>
 * <ol><li>Write converter with help of DDAccess.<br/>
 * Pros: can use database API for reading the database and
 * DDAccess for inspecting the database schema.
 * </li>
 * <li>Write converter using JavaDB.<br/>
 * Pros: can use database API for reading the database<br/>
 * Cons:  Have to handcode the schema for each database.
 * </li>
 * </ol>
 * 
 * 
 */
public class DbToLdif {
    public static final String WhatStr
         = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/conv/Attic/DbToLdif.java,v 1.4.6.1 2006/12/19 18:54:51 devtwo Exp $";

    // The database used for conversion purposes.
    private DbConnection _db;


    /** Base constructor that doesn't do much of anything. */
    public DbToLdif() {
        // Uses the default database name from DbConnection, since no name is passed here.
        this._db = new DbConnection();
    }


    /**
     * Go through all of the resources (people) in the HP database and
     * convert them so that they can be used by the a Resource Manager.
     */
    public void convertResources() {
        Map resources = null;
        Map resourceAttrs;
        Map groups;
        Map roles;
        
        // Each step takes the previous step's result, so the order must stay: people, then their
        // attributes, then groups, then roles.
        resources = ResourceAgent.getAllPeopleResources(this._db);
        resourceAttrs = ResourceAgent.getResourceAttributes(this._db, resources);
        groups = ResourceAgent.getGroups(this._db, resourceAttrs);
        
        roles = ResourceAgent.getRoles(this._db, groups);

        ResourceAgent.printAllResources(roles);
    }//end convertResources()

    /**
     * Convert all of the AttributeDefs, ObjectDefs and RelationshipDefs.
     */
    public void convertMetaData() throws Exception {
        // Attribute definitions are processed before type definitions and share one RM context,
        // which is closed only after both finish.
        AttributeDefAgent attrDefAgent;
        TypeDefAgent typeDefAgent;
        IRMContext rmCtx;
        
        rmCtx = null;
        typeDefAgent = null;
        
        rmCtx = ConvUtil.getDefaultRMContext();
        boolean processAllAttributeDefs = true;
        boolean processAllTypeDefs = true;
        boolean debug = false;
        
        // Taking switches for process all as true and debug as false
        attrDefAgent = new AttributeDefAgent(this._db, rmCtx, processAllAttributeDefs, debug);
        attrDefAgent.processAttributeDefs();

        typeDefAgent = new TypeDefAgent(this._db, rmCtx, processAllTypeDefs, debug);
        typeDefAgent.processTypes();
        
        // Releases the shared default context once both agents have finished with it.
        ConvUtil.closeDefaultRMContext();
    }//end convertMetaData();
}//end class DbToLdif
