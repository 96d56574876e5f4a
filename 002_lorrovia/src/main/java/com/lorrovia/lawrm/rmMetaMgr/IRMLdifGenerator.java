/*
 * Declares the contract for turning RM meta data into LDIF text. Implementations build strings
 * that add, modify, delete and remove attribute and object definitions, and strings emitted before
 * and after the schema, attribute, object and delete sections. Some methods work on whole meta
 * data sets: writeSchemaFile and writeUpdateFile compare old and new IRMMetaData and write to a
 * Writer. Others read OIDs from an LDAP DirContext and write an OID file. Implementations also
 * expose sets of objects and attributes, and of removals.
 */
package com.lorrovia.lawrm.rmMetaMgr;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Set;

import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/**
 * LDIF generator for RM meta data.
 *
 * It can be used with any IRMMetaData.
 *
 */
public interface IRMLdifGenerator {
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/IRMLdifGenerator.java,v 1.3.6.1.2.1 2006/12/22 14:17:27 asmith Exp $";
   /**
    * Compares an old and a new attribute definition under one name, with indent prefixed to the
    * produced text.
    */
   public String getAttributeModString(String attrDefName, IRMAttributeDef oldAttrDef, IRMAttributeDef newAttrDef, String indent)throws Exception ;
   /**
    * Takes the parent DN as well as the old and new object definitions, so the modification text
    * can be placed under that entry.
    */
   public String getObjectModString2(String objDefName, String parentDN,IRMObjectDef oldObjDef, IRMObjectDef newObjDef, String indent) throws Exception;
   public String getObjectAddString(IRMObjectDef objectDef, String indent) throws Exception;
   /**
    * The four Set accessors expose the generator's own sets of objects, attributes and removals
    * instead of taking them as arguments.
    */
   public Set getObjectSetRef();
   public Set getAttributeSetRef();
   /**
    * The Pre and Post string methods come in pairs that bracket the schema, attribute and object
    * sections of the output.
    */
   public String getPreSchemaLdifString();
   public String getPreAttributeLdifString();
   public String getPostAttributeLdifString();
   public String getPreObjectLdifString();
   public String getPostObjectLdifString();
   public String getPostSchemaLdifString();
   public String getReorgLdifString();
   public Set getObjectRemovalSetRef(); 
   public Set getAttributeRemovalSetRef();
   /**
    * The delete-side Pre and Post strings bracket the schema, attribute and object delete sections
    * in the same way.
    */
   public String getPostSchemaDeleteLdifString(); 
   public String getPostAttributeDeleteLdifString(); 
   public String getAttributeDeleteString(IRMAttribute oldAttr, Attributes attrs);
   public String getPreAttributeDeleteLdifString();
   public String getPostObjectDeleteLdifString(); 
   public String getObjectDeleteString(String indent); 
   public String getPreObjectDeleteLdifString(); 
   public String getPreSchemaDeleteLdifString();
   public String getCommentLine(String commentText);
   
   /**
    * Overloads the two-argument form, taking a parent DN, the old definition, directory Attributes
    * and a caller-supplied starter string; unlike it, this form may throw.
    */
   public String getAttributeDeleteString(String parentDN, IRMAttributeDef oldAttrDef, Attributes attrs, String ldifStarter) throws Exception;
   public String getObjectDeleteString(String dn, List inST, List mayToAdd, IRMObjectDef oldObjDef, Attributes attrs, String ldifStarter) throws Exception;
   public String getObjectRemoveString(String DN, IRMObjectDef objects);
   /**
    * Takes arrays of old and new meta data with matching name arrays; add selects the kind of
    * output and version goes into it; I/O failures on out propagate.
    */
   public void writeSchemaFile(IRMMetaData oldMetaData[], IRMMetaData newMetaData[], String oldName[],String newName[], Writer out, String version, boolean add)throws IOException;
   public boolean serverNotUpOK();
   /**
    * Reads OIDs below directoryStartDN through the given DirContext; getfOIDSet reports a boolean
    * flag tied to them.
    */
   public void getOIDFromLdap(DirContext oidDC, String directoryStartDN);
   public boolean getfOIDSet();
   public boolean writeToRMOIDFILE(boolean writeOid, int increment, boolean directToFile);
   public IRMMetaData getExistingMetaData(DirContext metaDataDC,String metaDN,String metaDataName, String LDAPMetaDataDB);
   public void writeUpdateFile(IRMMetaData oldMetaData, IRMMetaData newMetaData,String outNCS6FileName,Writer fout, boolean skipEvalFile);
   public boolean printModStringOnKeep(boolean keep);
}
