/*
 * Builds OpenLDAP schema definition text, as plain strings, for attribute types and object
 * classes. The caller asks for a header, then one definition per attribute or object, then
 * trailers; here the header is the only non-empty one. Each definition method writes into a fresh
 * StringBuffer and returns it, so calls share no state apart from the inherited removal sets. The
 * delete, remove and post hooks return empty strings, or null in getObjectRemoveString, so
 * removals produce no output from this generator.
 */
package com.lorrovia.lawrm.ldifgenerators;

import com.lorrovia.lawrm.rmMetaMgr.AttrCompare;
import com.lorrovia.lawrm.rmMetaMgr.IRMAttribute;
import com.lorrovia.lawrm.rmMetaMgr.IRMAttributeDef;
import com.lorrovia.lawrm.rmMetaMgr.IRMLdifGenerator;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.ObjHierarchieCompare;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.directory.Attributes;

/**
 *
 *		OpenLDAP implementation of IRMLdifGenerator, used to generate 
 *		LDIF for OpenLDAP implementation of RM. 
 *
 */
public class OpenLdapGenerator extends BaseLdifGenerator implements IRMLdifGenerator {

    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/ldifgenerators/Attic/OpenLdapGenerator.java,v 1.3.6.1 2006/12/19 18:54:54 builder Exp $";

    public OpenLdapGenerator() {}

    /**
     * The header is "version: 1" followed by ls twice, which leaves an empty line before the first
     * definition.
     */
    public String getPreSchemaLdifString() {
        StringBuffer sb = new StringBuffer();
        sb.append(
            "version: 1" + ls + ls);
        return sb.toString();
    }
    /**
     * Returns an empty string built from an empty buffer, so no text comes before the attribute
     * definitions.
     */
    public String getPreAttributeLdifString() {
        StringBuffer sb = new StringBuffer();
        return sb.toString();
    }
    public String getPreObjectLdifString() {
        return "";
    }
    /**
     * Builds one attributeType definition: the OID, the prefixed NAME, then matching rules and a
     * SYNTAX chosen by data type, an optional SINGLE-VALUE, and a closing parenthesis, each
     * followed by ls. The dataType must not be null, or equalsIgnoreCase throws
     * NullPointerException.
     */
    public String getAttributeModString(
        String attrPrefix,
        IRMAttributeDef revisedAttr,
        IRMAttributeDef schemaAttrs,
        String schemaDN)
        throws Exception {
        StringBuffer sb = new StringBuffer();
        // Only the NAME carries the prefix; the error message and getAttrOID use the unprefixed
        // attribute.
        String attrName = attrPrefix + revisedAttr.getName();

        String dataType = null;
        String origName = null;
        String size = null;
        dataType = revisedAttr.getDataType();
        origName = revisedAttr.getName();
        List listValues = revisedAttr.getListValues();

        int max = 0;
        // A non-empty list of allowed values sets the length bound to its longest entry. For
        // values "Yes", "No" and "Maybe" the loop gives max 5, so a String attribute gets {5}.
        // Entries must be Strings or the cast throws ClassCastException. A null or empty list
        // falls back to getLength.
        if (listValues != null && listValues.size() > 0) {
            // need to calculate max length
            Iterator it = listValues.iterator();
            while (it.hasNext()) {
                String lstVal = (String) it.next();
                max = Math.max(max, lstVal.length());
            }
            size = String.valueOf(max);
        } else {
            size = revisedAttr.getLength();
        }

        boolean single = !revisedAttr.isMultiValue();

        sb.append("attributeType ").append(ls);
        sb.append(" ( ").append(ls);
        sb.append(" ").append(getAttrOID(revisedAttr)).append(ls);
        sb.append(" NAME '").append(attrName).append("' ").append(ls);

        // The String, Date, Number and Boolean branches emit the same matching rules and syntax
        // and differ only in the bound in braces. Only String uses the computed size; the others
        // use fixed bounds of 8, 50 and 5.
        if (dataType.equalsIgnoreCase("String")) {
            sb.append(
                " EQUALITY 2.5.13.2 ORDERING 2.5.13.3 SUBSTR 2.5.13.4")
                .append(
                ls);
            sb
                .append("  SYNTAX ")
                .append("1.3.6.1.4.1.1466.115.121.1.15");
            sb.append("{").append(size).append("} ").append(ls);
        } else if (dataType.equalsIgnoreCase("Date")) {
            sb.append(
                " EQUALITY 2.5.13.2 ORDERING 2.5.13.3 SUBSTR 2.5.13.4")
                .append(
                ls);
            sb
                .append("  SYNTAX ")
                .append("1.3.6.1.4.1.1466.115.121.1.15");
            // dates are 8 chars in length whereas strings vary
            sb.append("{8} ").append(ls);
        } else if (dataType.equalsIgnoreCase("Number")) {
            sb.append(
                " EQUALITY 2.5.13.2 ORDERING 2.5.13.3 SUBSTR 2.5.13.4")
                .append(
                ls);
            sb
                .append("  SYNTAX ")
                .append("1.3.6.1.4.1.1466.115.121.1.15");
            // for lack of anything better we will take 50 characters
            sb.append("{50} ").append(ls);
        } else if (dataType.equalsIgnoreCase("Boolean")) {
            sb.append(
                " EQUALITY 2.5.13.2 ORDERING 2.5.13.3 SUBSTR 2.5.13.4")
                .append(
                ls);
            sb
                .append("  SYNTAX ")
                .append("1.3.6.1.4.1.1466.115.121.1.15");
            sb.append("{5} ").append(ls);
        } else if (dataType.equalsIgnoreCase("Binary")) {
            sb
                .append("  SYNTAX ")
                .append("1.3.6.1.4.1.1466.115.121.1.5 ")
                .append(
                ls);
        } else {
            throw new Exception(
                "Data type \""
                    + dataType
                    + "\" on object:\""
                    + origName
                    + "\" is unknown type");
        }

        // SINGLE-VALUE is written only when the attribute is not multi-valued.
        if (single)
            sb.append(" SINGLE-VALUE ").append(ls);

        sb.append(" ) ").append(ls);
        return sb.toString();
    }	
    // end getAttributeModString
    public String getAttributeModString2(
        String attrPrefix,
        IRMAttributeDef revisedAttr,
        IRMAttributeDef schemaAttrs)
        throws Exception {
        StringBuffer sb = new StringBuffer();
        String attrName = attrPrefix + revisedAttr.getName();

        String dataType = null;
        String origName = null;
        String size = null;
        dataType = revisedAttr.getDataType();
        origName = revisedAttr.getName();
        List listValues = revisedAttr.getListValues();

        int max = 0;
        // Same length rule as above: the longest list value wins, otherwise the definition's own
        // length.
        if (listValues != null && listValues.size() > 0) {
            // need to calculate max length
            Iterator it = listValues.iterator();
            while (it.hasNext()) {
                String lstVal = (String) it.next();
                max = Math.max(max, lstVal.length());
            }
            size = String.valueOf(max);
        } else {
            size = revisedAttr.getLength();
        }

        boolean single = !revisedAttr.isMultiValue();

        sb.append("attributeType ").append(ls);
        sb.append(" ( ").append(ls);
        sb.append(" ").append(getAttrOID(revisedAttr)).append(ls);
        sb.append(" NAME '").append(attrName).append("' ").append(ls);

        if (dataType.equalsIgnoreCase("String")) {
            sb.append(
                " EQUALITY 2.5.13.2 ORDERING 2.5.13.3 SUBSTR 2.5.13.4")
                .append(
                ls);
            sb
                .append("  SYNTAX ")
                .append("1.3.6.1.4.1.1466.115.121.1.15");
            sb.append("{").append(size).append("} ").append(ls);
        } else if (dataType.equalsIgnoreCase("Date")) {
            sb.append(
                " EQUALITY 2.5.13.2 ORDERING 2.5.13.3 SUBSTR 2.5.13.4")
                .append(
                ls);
            sb
                .append("  SYNTAX ")
                .append("1.3.6.1.4.1.1466.115.121.1.15");
            // dates are 8 chars in length whereas strings vary
            sb.append("{8} ").append(ls);
        } else if (dataType.equalsIgnoreCase("Number")) {
            sb.append(
                " EQUALITY 2.5.13.2 ORDERING 2.5.13.3 SUBSTR 2.5.13.4")
                .append(
                ls);
            sb
                .append("  SYNTAX ")
                .append("1.3.6.1.4.1.1466.115.121.1.15");
            // for lack of anything better we will take 50 characters
            sb.append("{50} ").append(ls);
        } else if (dataType.equalsIgnoreCase("Boolean")) {
            sb.append(
                " EQUALITY 2.5.13.2 ORDERING 2.5.13.3 SUBSTR 2.5.13.4")
                .append(
                ls);
            sb
                .append("  SYNTAX ")
                .append("1.3.6.1.4.1.1466.115.121.1.15");
            sb.append("{5} ").append(ls);
        } else if (dataType.equalsIgnoreCase("Binary")) {
            sb
                .append("  SYNTAX ")
                .append("1.3.6.1.4.1.1466.115.121.1.5 ")
                .append(
                ls);
        } else {
            throw new Exception(
                "Data type \""
                    + dataType
                    + "\" on object:\""
                    + origName
                    + "\" is unknown type");
        }

        if (single)
            sb.append(" SINGLE-VALUE ").append(ls);

        sb.append(" ) ").append(ls);
        return sb.toString();
    }	
    // end getAttributeModString2
    /**
    * Builds the objectclass definition for the revised object.
    */
    public String getObjectModString2(
        String attrPrefix,
        String objPrefix,
        IRMObjectDef oldObj,
        IRMObjectDef newObj,
        String schemaDN)
        throws Exception {
        StringBuffer sb = new StringBuffer();
        // Both the class name and a non-null superior get objPrefix. With prefix "x" and superior
        // "Person" the line reads "SUP xPerson", which keeps prefixed classes pointing at prefixed
        // parents.
        String objName = objPrefix + newObj.getName();
        List mayAttrs = getMayAttrs(attrPrefix, newObj);

        String superior = newObj.getSuperiorDefinition();
        // A class with no superior definition is attached to "top".
        if (superior == null) {
            superior = "top";
        } else {
            superior = objPrefix + superior;
        }

        sb.append("objectclass ").append(ls);
        sb.append(" ( ").append(ls);
        sb.append(" ").append(getOCOID(newObj)).append(ls);
        sb.append(" NAME ").append("'").append(objName).append("' ").append(
            ls);
        sb.append(" SUP ").append(superior).append(" ").append(ls);
        // A class that is not structural is written as AUXILIARY.
        if (newObj.isStructural()) {
            sb.append(" STRUCTURAL ").append(ls);
        } else {
            sb.append(" AUXILIARY ").append(ls);
        }

        boolean needClose = false;
        // MAY is opened only when getMayAttrs returns at least one name, so a class without
        // optional attributes has no empty MAY clause. For names a and b the output is " MAY ( ",
        // " a $ ", " b ", " ) ", each on its own line.
        Iterator it = mayAttrs.iterator();
        if (it.hasNext()) {
            sb.append(" MAY ( ").append(ls);
            needClose = true;
        }
        while (it.hasNext()) {
            String attr = (String) it.next();
            sb.append(" ").append(attr).append(" ");
            // "$" separates names and is left off after the last one, as the list syntax needs.
            if (it.hasNext()) {
                sb.append("$ ").append(ls);
            } else {
                sb.append(ls);
            }
        }
        if (needClose) {
            sb.append(" ) ").append(ls);
            needClose = false;
        }
        // The extra ls leaves an empty line after each objectclass definition.
        sb.append(" ) ").append(ls).append(ls);
      return sb.toString();
    }
    // end getObjectModString2
    public String getObjectAddString(IRMObjectDef objDef, String schemaDN)
        throws Exception {
        StringBuffer sb = new StringBuffer();
        String superior = objDef.getSuperiorDefinition();
        String objName = objDef.getName();

        List mayAttrs = getMayAttrs(null, objDef);

        if (superior == null) {
            superior = "top";
        }

        sb.append("objectclass ").append(ls);
        sb.append(" ( ").append(ls);
        sb.append(" ").append(getOCOID(objDef)).append(ls);
        sb.append(" NAME ").append("'").append(objName).append("' ").append(
            ls);
        sb.append(" SUP ").append(superior).append(" ").append(ls);
        if (objDef.isStructural()) {
            sb.append(" STRUCTURAL ").append(ls);
        } else {
            sb.append(" AUXILIARY ").append(ls);
        }

        boolean needClose = false;
        Iterator it = mayAttrs.iterator();
        if (it.hasNext()) {
            sb.append(" MAY ( ").append(ls);
            needClose = true;
        }
        while (it.hasNext()) {
            String attr = (String) it.next();
            sb.append(" ").append(attr).append(" ");
            if (it.hasNext()) {
                sb.append("$ ").append(ls);
            } else {
                sb.append(ls);
            }
        }
        if (needClose) {
            sb.append(" ) ").append(ls);
            needClose = false;
        }
        sb.append(" ) ").append(ls).append(ls);
      return sb.toString();
    }
    // end getObjectAddString
    public Set getAttributeRemovalSetRef() {
        return _attrRemovalSet;
    }
    public Set getObjectRemovalSetRef() {
        return _objRemovalSet;
    }
    /**
     * Each call makes a new empty set. Entries are ordered by ObjHierarchieCompare.
     */
    public Set getObjectSetRef() {
        return new TreeSet(new ObjHierarchieCompare());
    }
    /**
     * Each call makes a new empty set ordered by AttrCompare, which compares upper-cased names.
     * "Name" and "NAME" therefore compare equal, and the set keeps only the first one added.
     */
    public Set getAttributeSetRef() {
        return new TreeSet(new AttrCompare());
    }
    public String getPostAttributeLdifString() {
        return "";
    }
    public String getPostObjectLdifString() {
        return "";
    }
    /**
    * This methods returns any trailer strings to be appended to the schema related ldif file.
    */
    public String getPostSchemaLdifString() {
        return "";
    }
    public String getPostSchemaDeleteLdifString() {
        return "";
    }
    public String getPostAttributeDeleteLdifString() {
        return "";
    }
    public String getPostObjectDeleteLdifString() {
        return "";
    }
    /**
     * None of the delete hooks emit text, whatever arguments they get.
     */
    public String getAttributeDeleteString(IRMAttribute attr, Attributes oldStuff) {
        return "";
    }
    public String getAttributeDeleteString(
        String attrPrefix,
        IRMAttributeDef attr,
        Attributes oldStuff,
        String schemaDN)
        throws Exception {
        return "";
    }
    public String getObjectDeleteString(
        String objPrefix,
        List byLst1,
        List byLst2,
        IRMObjectDef obj,
        Attributes oldStuff,
        String schemaDN)
        throws Exception {
        return "";
    }
	public String getPreAttributeDeleteLdifString() {
		return "";
	}
	public String getPreObjectDeleteLdifString() {
		return "";
	}
	public String getPreSchemaDeleteLdifString() {
		return "";
	}
	/**
	 *@parm objDN - dn of object to be removed
	 *@parm objDef - object of object that is been deleted
	 *@return Remove String - if needed.
	 ***/
	public String getObjectRemoveString(String objDN, IRMObjectDef objDef) {
		return null;
	}
	
	/**
     * Used by reorg to automatically put first line out.
     */
    public String getReorgLdifString () {
        // Unlike the schema header, only one ls follows "version: 1" here.
        StringBuffer sb = new StringBuffer();
        sb.append("version: 1" + ls);
        return sb.toString();
    }
    
    
    /**
     * Returns the given flag unchanged, so mod text is printed for a kept item exactly when keep
     * is true.
     */
    public boolean printModStringOnKeep (boolean keep){
    	return keep;
    }

}
// end OpenLdapGenerator
