/*
 * Satisfies the IRMLdifGenerator contract for iPlanet directories without producing any schema or
 * entry changes. It holds no state and reads none of its arguments, so calls are independent of
 * each other and of their order.
 */
package com.lorrovia.lawrm.ldifgenerators;

import com.lorrovia.lawrm.rmMetaMgr.IRMAttribute;
import com.lorrovia.lawrm.rmMetaMgr.IRMAttributeDef;
import com.lorrovia.lawrm.rmMetaMgr.IRMLdifGenerator;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;

import java.util.List;
import java.util.Set;

import javax.naming.directory.Attributes;

/**
* iPlanet implementation of {@link IRMLdifGenerator}.
* 
* <P>Generates no LDIF: all methods return null, except {@link #getReorgLdifString()}
* which returns an empty String.
* 
* @see IRMAttributeDef
* @see IRMObjectDef
* @see IRMLdifGenerator
* @see BaseLdifGenerator
*/
public class IplanetGenerator extends BaseLdifGenerator implements IRMLdifGenerator {
	public static final String WhatStr = "@(#)$Header: " + "/cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm" +
		"/ldifgenerators/Attic/IplanetGenerator.java,v 1.3.6.1" +
		" 2006/12/19 18:54:54 developer2 Exp $";
	

	/**
	 * Unlike the IBM generator, no removal or working sets exist here, so each set accessor yields
	 * null instead of a collection.
	 */
	@Override
	public Set  getObjectRemovalSetRef() { return null; }
	@Override
	public Set getAttributeRemovalSetRef() { return null; }
	@Override
	public Set getObjectSetRef() { return null; }
	@Override
	public Set getAttributeSetRef() { return null; }
	@Override
	public String getPreSchemaLdifString() { return null; }
	@Override
	public String getPreAttributeLdifString() { return null; }
	@Override
	public String getPostAttributeLdifString() { return null; }
	@Override
	public String getPreObjectLdifString() { return null; }
	@Override
	public String getPostObjectLdifString() { return null; }
	@Override
	public String getPostSchemaLdifString() { return null; }

	
	/**
	 * Not marked as an override, but it takes the same parameters as the IBM generator's version
	 * and likewise produces nothing.
	 */
	public String getObjectModString(String objName, List mustAttrs, List mayAttrs, String superior, 
			Attributes schemaObject, IRMObjectDef objDef, String schemaDN) throws Exception {
		return null;
	}


	@Override
	public String getObjectModString2(String attrPrefix, String objPrefix, IRMObjectDef objDef, 
			IRMObjectDef oldDef, String schemaDN) throws Exception {
		return null;
	}
	
	@Override
	public String getObjectAddString(IRMObjectDef objDef, String schemaDN) throws Exception {
		return null;
	}
	

	@Override
	public String getAttributeModString(String attrPrefix, IRMAttributeDef revisedAttr, 
			IRMAttributeDef schemaAttrs, String schemaDN) { 
		return null;
	}



	/**
	 * The only member returning a non-null value; an empty string can be appended to output
	 * without a null check.
	 */
	@Override
	public String getReorgLdifString() { return "";}
	@Override
	public String getPostSchemaDeleteLdifString() { return null; }
	@Override
	public String getPostAttributeDeleteLdifString(){ return null; }
	@Override
	public String getAttributeDeleteString(IRMAttribute a, Attributes oldStuff) { return null; }
	/**
	 * Even comment lines are not produced, so callers get null instead of a "# " line.
	 */
	@Override
	public String getCommentLine(String s) { return null; }
	/**
	 * Attribute deletions are not expressed in LDIF for this directory; no exception is raised for
	 * any data type.
	 */
	@Override
	public String getAttributeDeleteString(String name, IRMAttributeDef a, Attributes oldStuff, String schemaDN) 
			throws Exception { return null; }
	@Override
	public String getObjectDeleteString(String name, List mustLst, List mayLst, IRMObjectDef o,
		Attributes oldStuff, String schemaDN) throws Exception{ return null; }
	/**
	 * Entry removal text is null here as well, matching the IBM generator's result for this
	 * method.
	 */
	@Override
	public String getObjectRemoveString(String dn, IRMObjectDef def){ return null; }
	@Override
	public String getPreAttributeDeleteLdifString(){return null;}
	@Override
	public String getPostObjectDeleteLdifString(){return null;}
	@Override
	public String getPreObjectDeleteLdifString(){return null;}
	@Override
	public String getPreSchemaDeleteLdifString(){return null;}
}
