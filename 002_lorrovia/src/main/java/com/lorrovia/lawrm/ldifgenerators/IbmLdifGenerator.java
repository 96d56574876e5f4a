/*
 * Builds LDIF change records that add, replace or delete objectclasses and attribute types under
 * the fixed dn cn=schema for an IBM directory, and delete records for ordinary entries. Each
 * generator method fills a fresh StringBuffer line by line and returns its text. Attribute records
 * also carry a second modification on ibmattributeTypes that reuses the same OID and adds a DBNAME
 * made by verifyName. The only state is the two removal sets, which are created once per instance
 * and handed out by reference. Most of the pre and post hooks return empty strings, so callers can
 * concatenate them unconditionally.
 */
package com.lorrovia.lawrm.ldifgenerators;

import com.lorrovia.lawrm.rmMetaMgr.AttrCompare;
import com.lorrovia.lawrm.rmMetaMgr.IRMAttribute;
import com.lorrovia.lawrm.rmMetaMgr.IRMAttributeDef;
import com.lorrovia.lawrm.rmMetaMgr.IRMLdifGenerator;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.ObjHierarchieCompare;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.directory.Attributes;

import java.util.Base64;

/**
* Generates LDIF schema modification text for IBM directory servers.
* 
* <P>This is an implementation of {@link IRMLdifGenerator}.
* 
* @see IRMAttributeDef
* @see IRMObjectDef
* @see IRMLdifGenerator
* @see BaseLdifGenerator
*/
public class IbmLdifGenerator extends BaseLdifGenerator implements IRMLdifGenerator {
	public static final String WhatStr = "@(#)$Header: " +
		"/cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/ldifgenerators/Attic/IbmLdifGenerator.java,v 1.3.6.1.2.1" +
		" 2009/05/15 05:42:06 developer1 Exp $";
	

	/**
	 * Platform line separator; every generated line ends with it, so the output follows the host's
	 * line endings.
	 */
	static String ls = System.getProperty("line.separator");
	/**
	 * Shared encoder used only for base64 dn values; java.util.Base64.Encoder instances hold no
	 * per-call state.
	 */
	static Base64.Encoder enc = Base64.getEncoder();
	
	/**
	 * Objectclasses queued for removal, kept sorted by ObjHierarchieCompare; the same instance is
	 * returned by getObjectRemovalSetRef, so entries a caller adds stay here for the generator's
	 * lifetime.
	 */
	Set _objRemovalSet = new TreeSet(new ObjHierarchieCompare()); 
	/**
	 * Attributes queued for removal, sorted by AttrCompare and shared by reference in the same way
	 * as the objectclass set.
	 */
	Set _attrRemovalSet = new TreeSet(new AttrCompare());
	
	@Override
	public Set getObjectRemovalSetRef() { return _objRemovalSet; }
	@Override
	public Set getAttributeRemovalSetRef() { return _attrRemovalSet; }
	/**
	 * Unlike the removal sets, a new empty set is created on every call, so nothing added to it is
	 * retained here.
	 */
	@Override
	public Set getObjectSetRef() { return new TreeSet(new ObjHierarchieCompare()); }
	@Override
	public Set getAttributeSetRef() { return new TreeSet(new AttrCompare()); }
	@Override
	public String getPreSchemaLdifString() { return ""; }
	@Override
	public String getPreAttributeLdifString() { return ""; }
	@Override
	public String getPostAttributeLdifString() { return ""; }
	@Override
	public String getPreObjectLdifString() { return ""; }
	@Override
	public String getPostObjectLdifString() { return ""; }
	@Override
	public String getPostSchemaLdifString() {
		StringBuffer out = new StringBuffer();
		out.append("IBMattributeTypes {").append(ls)
			.append("}").append(ls).append(ls);
		out.append("ldapSyntaxes {").append(ls)  
			.append("}").append(ls).append(ls);
		out.append("matchingRules {").append(ls)	
			.append("}").append(ls).append(ls);
		return "";
	}
	/**
	* Generates the LDIF change that adds or replaces an objectclass in cn=schema.
	* 
	* @param objName name of the objectclass
	* @param mustAttrs names of the required attributes
	* @param mayAttrs names of the optional attributes
	* @param superior superior objectclass, "top" when null
	* @param schemaObject existing schema entry; a replace is written when not null, otherwise an add
	* @param objDef objectclass definition
	* @return String object which contains the ldif entry
	* @exception Exception Description not specified
	*/
	public String getObjectModString(String objName, List mustAttrs, List mayAttrs, String superior, 
		Attributes schemaObject, IRMObjectDef objDef, String schemaDN) throws Exception {
		StringBuffer out = new StringBuffer();
		if(superior == null) {
			superior = "top";
		}

		out.append("dn: cn=schema").append(ls);
		out.append("changetype: modify").append(ls);
		// An existing schema entry means the objectclass is redefined with replace; otherwise it
		// is added.
		if(schemaObject != null) {
			out.append("replace: ");
		} else {
			out.append("add: ");
		}
		out.append("objectclasses").append(ls);
		out.append("objectclasses: ").append(ls);
		out.append(" ( ").append(ls);
		out.append(" ").append(getOCOID(objDef)).append(ls);
		out.append(" NAME ").append("'").append(objName).append("' ").append(ls);
		out.append(" SUP ").append(superior).append(" ").append(ls);
		if(objDef.isStructural()){
			out.append(" STRUCTURAL ").append(ls);
		}else {
			out.append(" AUXILIARY ").append(ls);
		}
		// needClose records whether a MUST or MAY group was opened, so an empty list writes
		// neither the opening nor the closing parenthesis; it is reset after each group so the MAY
		// group decides on its own.
		boolean needClose=false;
		Iterator it = mustAttrs.iterator();
		if(it.hasNext()){
			out.append(" MUST ( ").append(ls);
			needClose = true;
		}
		// Attributes are separated by "$ "; the last one gets no separator. For mustAttrs [cn, sn]
		// the lines are " MUST ( ", " cn $ ", " sn " and " ) ".
		while(it.hasNext()) {
			String attr = (String)it.next();
			out.append(" ").append(attr).append(" ");
			if(it.hasNext()) {
				out.append("$ ").append(ls);
			} else {
				out.append(ls);
			}
		}
		if(needClose){
			out.append(" ) ").append(ls);
			needClose =false;
		}
		it = mayAttrs.iterator();
		if(it.hasNext()){
			out.append(" MAY ( ").append(ls);
			needClose = true;
		}
		while(it.hasNext()) {
			String attr = (String)it.next();
			out.append(" ").append(attr).append(" ");
			if(it.hasNext()) {
				out.append("$ ").append(ls);
			} else {
				out.append(ls);
			}
		}
		if(needClose){
			out.append(" ) ").append(ls);
			needClose =false;
		}
		out.append(" ) ").append(ls).append(ls);
		return out.toString();
	}

	@Override
	public String getObjectModString2(String attrPrefix, String objPrefix, IRMObjectDef oldObj, IRMObjectDef objDef, 
			String schemaDN) throws Exception {
		// The objectclass name and a non-null superior both get objPrefix; a missing superior
		// becomes plain "top" without the prefix. With objPrefix "x" and superior "person" the SUP
		// value is "xperson".
		String objName = objPrefix + objDef.getName();
		StringBuffer out = new StringBuffer();
		String superior = objDef.getSuperiorDefinition();
		if(superior == null) {
			superior = "top";
		} else {
			superior = objPrefix + superior;
		}

		out.append("dn: cn=schema").append(ls);
		out.append("changetype: modify").append(ls);
		if(oldObj != null) {
			out.append("replace: ");
		} else {
			out.append("add: ");
		}
		out.append("objectclasses").append(ls);
		out.append("objectclasses: ").append(ls);
		out.append(" ( ").append(ls);
		// A replace keeps the OID of the existing definition so it targets the same objectclass;
		// only a new objectclass gets an OID from getOCOID.
		String ocOID = (oldObj == null) ? getOCOID(objDef) : oldObj.getOID();
		out.append(" ").append(ocOID).append(ls);
		out.append(" NAME ").append("'").append(objName).append("' ").append(ls);
		out.append(" SUP ").append(superior).append(" ").append(ls);
		if(objDef.isStructural()){
			out.append(" STRUCTURAL ").append(ls);
		}else {
			out.append(" AUXILIARY ").append(ls);
		}
		boolean needClose=false;
		// Only a MAY group is written here; the attribute names come from getMayAttrs with
		// attrPrefix, and no MUST group is produced by this method.
		List mayAttrs = this.getMayAttrs(attrPrefix, objDef);
		Iterator it = mayAttrs.iterator();
		if(it.hasNext()){
			out.append(" MAY ( ").append(ls);
			needClose = true;
		}
		while(it.hasNext()) {
			String attr = (String)it.next();
			out.append(" ").append(attr).append(" ");
			if(it.hasNext()) {
				out.append("$ ").append(ls);
			} else {
				out.append(ls);
			}
		}
		if(needClose){
			out.append(" ) ").append(ls);
			needClose =false;
		}
		out.append(" ) ").append(ls).append(ls);
		return out.toString();
	}
	
	/**
	* Generates the LDIF change that adds an objectclass to cn=schema.
	* 
	* @param objDef objectDef object from the source RMMetaData object
	* @return String object which contains the ldif entry for the objectclass to be added
	* @exception Exception Description not specified
	*/
	@Override
	public String getObjectAddString(IRMObjectDef objDef, String schemaDN) throws Exception {
		StringBuffer out = new StringBuffer();
		String superior = objDef.getSuperiorDefinition();
		String objName = objDef.getName();
		// getMayAttrs is called with a null prefix, so the names are used as the base class
		// returns them for that case.
		List mayAttrs = getMayAttrs(null, objDef);

		if(superior == null) {
			superior = "top";
		}

		out.append("dn: cn=schema").append(ls);
		out.append("changetype: modify").append(ls);
		// This record is always an add, regardless of what already exists in the schema.
		out.append("add: ");
		out.append("objectclasses ").append(ls);
		out.append("objectclasses: ").append(ls);
		out.append(" ( ").append(ls);
		out.append(" ").append(getOCOID(objDef)).append(ls);
		out.append(" NAME ").append("'").append(objName).append("' ").append(ls);
		out.append(" SUP ").append(superior).append(" ").append(ls);
		if(objDef.isStructural()){
			out.append(" STRUCTURAL ").append(ls);
		}else {
			out.append(" AUXILIARY ").append(ls);
		}
		boolean needClose=false;
		Iterator it = mayAttrs.iterator();
		if(it.hasNext()){
			out.append(" MAY ( ").append(ls);
			needClose = true;
		}
		while(it.hasNext()) {
			String attr = (String)it.next();
			out.append(" ").append(attr).append(" ");
			if(it.hasNext()) {
				out.append("$ ").append(ls);
			} else {
				out.append(ls);
			}
		}
		if(needClose){
			out.append(" ) ").append(ls);
			needClose =false;
		}
		out.append(" ) ").append(ls).append(ls);
		return out.toString();
	}

	

	/**
	* Generates the LDIF change that adds or replaces an attribute type in cn=schema,
	* together with the matching ibmattributeTypes entry (DBNAME and optional EQUALITY index).
	* 
	* @param revisedAttr IRMAttributeDef object from the source RMMetaData object
	* @param schemaAttrs IRMAttributeDef object from the destination RMMetaData object; an add is written when null, otherwise a replace
	* @return String object which contains the ldif entry for the attribute
	* @exception Exception if the data type is unknown
	*/
	@Override
	public String getAttributeModString(String attrPrefix, IRMAttributeDef revisedAttr, 
			IRMAttributeDef schemaAttrs, String schemaDN) throws Exception {
		StringBuffer out = new StringBuffer();
		// The prefixed name is used for NAME and, through verifyName, for the DBNAME; origName
		// keeps the unprefixed name for the error message.
		String attrName = attrPrefix + revisedAttr.getName();
		String dataType = null;
		String origName = null;
		String size = null;
		dataType = revisedAttr.getDataType();
		origName = revisedAttr.getName();
		List l = revisedAttr.getListValues();
		int max=0;
		// For list-valued attributes the size bound is the larger of the longest list value and
		// the declared length. With values "red", "green", "yellow" (max 6) and length "4" the
		// size is 6; with length "10" it stays "10". The declared length must then parse as an
		// int, or a NumberFormatException is thrown.
		if(l!=null && l.size() > 0) {
			Iterator it = l.iterator();
			while(it.hasNext()) {
				String lstVal = (String)it.next();
				max = Math.max(max, lstVal.length());
			}
			size = (max >= Integer.parseInt(revisedAttr.getLength())) ? String.valueOf(max) : revisedAttr.getLength();
		} else {
			size = revisedAttr.getLength();
		}
		boolean single = ! revisedAttr.isMultiValue();
		boolean indexed = revisedAttr.isIndexed();

		out.append("dn: cn=schema").append(ls);
		out.append("changetype: modify").append(ls);
		if(schemaAttrs == null) {
			out.append("add: attributeTypes").append(ls);
		} else {
			out.append("replace: attributeTypes").append(ls);
		}
		out.append("attributeTypes: ").append(ls);
		out.append(" ( ").append(ls);
		// A new attribute gets an OID from getAttrOID; a replace reuses the OID already in the
		// schema. The same OID is written again in the ibmattributeTypes part so both
		// modifications describe one attribute.
		String attrOID = (schemaAttrs == null) ? getAttrOID(revisedAttr) : schemaAttrs.getOID();
		out.append(" ").append(attrOID).append(ls);
		out.append(" NAME '").append(attrName).append("' ").append(ls);
		out.append(" EQUALITY 2.5.13.2 ORDERING 2.5.13.3 SUBSTR 2.5.13.4").append(ls);
		out.append("  SYNTAX ");	
		// String, Date, Number and Boolean share one syntax OID and differ only in the bound in
		// braces (size, 8, 50 and 5); Binary uses another syntax without a bound. Any other type
		// aborts the whole record with an exception before anything is returned.
		if(dataType.equalsIgnoreCase("String")) {
			out.append("1.3.6.1.4.1.1466.115.121.1.15");
			out.append("{").append(size).append("} ").append(ls);
		} else if (dataType.equalsIgnoreCase("Date")) {
			out.append("1.3.6.1.4.1.1466.115.121.1.15");
			out.append("{8} ").append(ls);
		} else if(dataType.equalsIgnoreCase("Number")) {
			out.append("1.3.6.1.4.1.1466.115.121.1.15");
			out.append("{50} ").append(ls);
		} else if (dataType.equalsIgnoreCase("Boolean")) {
			out.append("1.3.6.1.4.1.1466.115.121.1.15");
			out.append("{5} ").append(ls);
		} else if(dataType.equalsIgnoreCase("Binary")) {
			out.append("1.3.6.1.4.1.1466.115.121.1.5 ").append(ls);
		} else {
			throw new Exception("Data type \"" + dataType + "\" on object:\"" + origName + "\" is unknown type");	
		}
		// Attributes that are not multi-valued are marked SINGLE-VALUE.
		if(single) {
			out.append(" SINGLE-VALUE ").append(ls);
		}	
		out.append(" ) ").append(ls);
		String dbName = verifyName(attrName);
		// The "-" line ends the attributeTypes modification so the ibmattributeTypes modification
		// follows within the same change record.
		out.append("-").append(ls);
		if(schemaAttrs == null) {
			out.append("add: ibmattributeTypes").append(ls);
		} else {
			out.append("replace: ibmattributeTypes").append(ls);
		}
		out.append("ibmattributeTypes: ").append(ls);
		out.append(" ( ").append(ls);
		out.append(" ").append(attrOID).append(ls);
		out.append(" DBNAME ( '").append(dbName).append("' ) ").append(ls);
		// Only indexed attributes get the EQUALITY keyword in the IBM-specific part.
		if(indexed) {
			out.append(" EQUALITY ").append(ls);
		}
		out.append(" ) ").append(ls).append(ls);
		return out.toString();
	}

	/**
	* Builds a database name from an attribute name: keeps only letters, digits and '_',
	* and shortens names of 16 or more characters to the first 2 plus the last 12 characters.
	* @param name attribute name
	* @return String the database name
	*/
	private String verifyName(String name) {
		StringBuffer retVal = new StringBuffer();
		char c[] = name.toCharArray();
		// Keeps only ASCII letters, digits and '_'; for example "my-attr.name" becomes
		// "myattrname".
		for(int x=0; x < c.length; x++) {
			if(c[x] == '_' ||
				(c[x] >= 'A' &&
				c[x] <= 'Z') ||
				(c[x] >= 'a' &&
				c[x] <= 'z') ||
				(c[x] >= '0' &&
				c[x] <= '9')) {
				retVal.append(c[x]);
			}
		}
		String verName = retVal.toString();
		// Names of 16 or more characters become the first 2 plus the last 12, i.e. 14 characters.
		// "abcdefghijklmnop" (16) gives "ab" + "efghijklmnop"; a 15-character name is kept whole.
		if(verName.length() >= 16) {
			String prefix = verName.substring(0,2);
			int idx = verName.length() - 12;
			verName = prefix + verName.substring(idx);
		}
		return verName;
	}

	/**
	* No database reorganization LDIF is generated for this directory.
	* @return an empty String
	*/
	@Override
	public String getReorgLdifString() { return ""; }
	@Override
	public String getPostSchemaDeleteLdifString() { return ""; }
	@Override
	public String getPostAttributeDeleteLdifString(){ return ""; }
	@Override
	public String getAttributeDeleteString(IRMAttribute a, Attributes oldStuff) { return ""; }
	@Override
	public String getPreAttributeDeleteLdifString(){return "";}
	@Override
	public String getPostObjectDeleteLdifString(){return "";}
	private String escapedIt(String dnCompAttributeValue) {
		StringBuffer retVal = new StringBuffer();
		char c[] = dnCompAttributeValue.toCharArray();
		for(int x=0; x<c.length; x++) {
			if((x==0) && ((c[x] == '#') || (c[x]==' '))) {
				retVal.append("\\").append(c[x]);
			} else if((x==(c.length -1)) && (c[x] == ' ')) {
				retVal.append("\\").append(c[x]);
			} else if((c[x] == ',') ||
				(c[x] =='+') ||
				(c[x] =='"') ||
				(c[x] =='\\') ||
				(c[x] =='<') ||
				(c[x] =='>') ||
				(c[x] ==';')) {
				retVal.append("\\").append(c[x]);
			}  else {
				retVal.append(c[x]);
			}
		}
		return retVal.toString();
	}

	/**
	* Generates the LDIF entry that deletes the directory entry with the given dn.
	* 
	* A dn that has to be encoded is written base64 encoded ("dn::"), with continuation lines indented.
	* 
	* @param dn distinguished name of the entry to delete
	* @return String object which contains the ldif entry for the delete
	*/
	@Override
	public String getObjectDeleteString(String dn){ 
		StringBuffer retVal = new StringBuffer();
		try{
			// A dn that hasToBeEncoded flags is written as base64 of its UTF-8 bytes with "dn::",
			// which marks an encoded value in LDIF.
			if (hasToBeEncoded(dn)){
				dn = enc.encodeToString(dn.getBytes("UTF-8"));
				int n = dn.indexOf(ls);
				// Inserts a space after each line separator found in the value, so continuation
				// lines start with a space as LDIF folding requires. The search resumes just after
				// the separator, at the inserted space, so each separator is handled once.
				while (n >= 0) {
					dn = dn.substring(0, n + ls.length()) + " " + dn.substring(n + ls.length());
					n = dn.indexOf(ls, n + ls.length());
				}
				retVal.append("dn:: ").append(dn).append(ls);
			} else {
				retVal.append("dn: ").append(dn).append(ls);
			}
			// The blank line after changetype ends the record so several records can be
			// concatenated.
			retVal.append("changetype: delete").append(ls).append(ls);
		} catch(UnsupportedEncodingException  e) {
			e.printStackTrace();
		}
		return retVal.toString(); 
	}

	@Override
	public String getCommentLine(String s) {
		// Lines starting with "# " are comments in LDIF.
		return new StringBuffer("# ").append(s).append(ls).toString();
	}
	@Override
	public String getAttributeDeleteString(String name, IRMAttributeDef a, Attributes oldStuff,
		String schemaDN) throws Exception {
		StringBuffer out = new StringBuffer();
		String dataType = a.getDataType();;
		String origName = a.getName();;
		List l = a.getListValues();
		String size;
		int max = 0;
		// Here the size is the longest list value alone, without comparing it to the declared
		// length; values "a" and "abcd" give size 4. Without list values the declared length is
		// used.
		if(l != null && l.size() > 0) {
			Iterator it = l.iterator();
			while(it.hasNext()) {
				String lstVal = (String)it.next();
				max = Math.max(max, lstVal.length());
			}
			size = String.valueOf(max);
		} else {
			size = a.getLength();
		}
		boolean single = !a.isMultiValue();
		out.append("dn: cn=schema").append(ls);
		out.append("changetype: modify").append(ls);
		out.append("delete: attributeTypes").append(ls);
		out.append("attributeTypes: ").append(ls);
		out.append(" ( ").append(ls);
		// The OID always comes from getAttrOID for the definition; it is not taken from an
		// existing schema entry.
		out.append(" ").append(getAttrOID(a)).append(ls);
		out.append(" NAME '").append(name).append("' ").append(ls);
		out.append(" SYNTAX ");	
		if(dataType.equalsIgnoreCase("String")) {
			out.append("1.3.6.1.4.1.1466.115.121.1.15");
			out.append("{").append(size).append("} ").append(ls);
		} else if(dataType.equalsIgnoreCase("Date")) {
			out.append("1.3.6.1.4.1.1466.115.121.1.15");
			out.append("{8} ").append(ls);
		} else if(dataType.equalsIgnoreCase("Number")) {
			out.append("1.3.6.1.4.1.1466.115.121.1.15");
			out.append("{50} ").append(ls);
		} else if(dataType.equalsIgnoreCase("Boolean")) {
			out.append("1.3.6.1.4.1.1466.115.121.1.15");
			out.append("{5} ").append(ls);
		} else if(dataType.equalsIgnoreCase("Binary")) {
			out.append("1.3.6.1.4.1.1466.115.121.1.5 ").append(ls);
		} else{
			throw new Exception("Data type \"" + dataType + "\" on object:\"" + origName + "\" is unknown type");	
		}
		if(single) {
			out.append(" SINGLE-VALUE ").append(ls);
		}
		out.append(" ) ").append(ls);
		// The DBNAME is derived from name exactly as given, using the same filtering and
		// shortening as on add.
		String dbName = verifyName(name);
        	out.append("-").append(ls);
		out.append("delete: ibmattributeTypes").append(ls);
		out.append("ibmattributeTypes: ").append(ls);
		out.append(" ( ").append(ls);
		out.append(" ").append(getAttrOID(a)).append(ls);
		out.append(" DBNAME ( '").append(dbName).append("' ) ").append(ls);
		out.append(" ) ").append(ls).append(ls);;
		return out.toString();
	}
	@Override
	public String getObjectDeleteString(String name, List mustLst, List mayLst, IRMObjectDef o,
		Attributes oldStuff, String schemaDN) throws Exception{
		// Writes the objectclass as a delete modification with its OID, name, superior (defaulting
		// to "top") and its MUST and MAY lists.
		StringBuffer out = new StringBuffer();
		String superior = o.getSuperiorDefinition();
		if(superior == null) {
			superior = "top";
		}

		out.append("dn: cn=schema").append(ls);
		out.append("changetype: modify").append(ls);
		out.append("delete: ");
		out.append("objectclasses ").append(ls);
		out.append("objectclasses: ").append(ls);
		out.append(" ( ").append(ls);
		out.append(" ").append(getOCOID(o)).append(ls);
		out.append(" NAME ").append("'").append(name).append("' ").append(ls);
		out.append(" SUP ").append(superior).append(" ").append(ls);
		out.append(" STRUCTURAL ").append(ls);
		boolean needClose=false;
		Iterator it = null;
		// A null list is skipped just like an empty one, so no group is opened and needClose stays
		// false.
		if(mustLst != null) {
			it = mustLst.iterator();
			if(it.hasNext()) {
				out.append(" MUST ( ").append(ls);
				needClose = true;
			}
			while(it.hasNext()) {
				String attr = (String)it.next();
				out.append(" ").append(attr).append(" ");
				if(it.hasNext()) {
					out.append("$ ").append(ls);
				} else {
					out.append(ls);
				}
			}
		}
		if(needClose) {
			out.append(" ) ").append(ls);
			needClose =false;
		}
		if(mayLst != null) {
			it = mayLst.iterator();
			if(it.hasNext()) {
				out.append(" MAY ( ").append(ls);
				needClose = true;
			}
			while(it.hasNext()) {
				String attr = (String)it.next();
				out.append(" ").append(attr).append(" ");
				if(it.hasNext()) {
					out.append("$ ").append(ls);
				} else {
					out.append(ls);
				}
			}
		}
		if(needClose) {
			out.append(" ) ").append(ls);
			needClose =false;
		}
		out.append(" ) ").append(ls).append(ls);
		return out.toString();
	}
	@Override
	public String getObjectRemoveString(String dn, IRMObjectDef def){ return null; }
	@Override
	public String getPreObjectDeleteLdifString(){return "";}
	@Override
	public String getPreSchemaDeleteLdifString(){return "";}
}
