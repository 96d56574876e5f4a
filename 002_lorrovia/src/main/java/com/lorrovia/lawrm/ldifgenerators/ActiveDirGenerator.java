package com.lorrovia.lawrm.ldifgenerators;

import com.lorrovia.lawrm.util.RMStringSet;

import com.lorrovia.lawrm.rmMetaMgr.AttrCompare;
import com.lorrovia.lawrm.rmMetaMgr.BasicRMAttributeDef;
import com.lorrovia.lawrm.rmMetaMgr.BasicRMMetaData;
import com.lorrovia.lawrm.rmMetaMgr.BasicRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.IRMAttribute;
import com.lorrovia.lawrm.rmMetaMgr.IRMAttributeDef;
import com.lorrovia.lawrm.rmMetaMgr.IRMLdifGenerator;
import com.lorrovia.lawrm.rmMetaMgr.IRMMetaData;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.ObjHierarchieCompare;
import com.lorrovia.lawrm.util.RMLdapUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
*   This is a generator for Microsoft Active Directory
*/

public class ActiveDirGenerator extends BaseLdifGenerator implements IRMLdifGenerator
{
    /** The version id for this file */
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/ldifgenerators/Attic/ActiveDirGenerator.java,v 1.4.6.1.2.1 2009/05/15 05:42:06 devuser Exp $";  
    
    /** This string contains ldif telling the active directory server to update the schema */
    public static final String SCHEMA_UPDATE_NOW_STR = 
    "DN:\n" + 
    "changetype: modify\n" + 
    "add: schemaUpdateNow\n" + 
    "schemaUpdateNow: 1\n" + 
    "-" +  
    "\n" + 
    "\n";
    
    /** This is the name of the schema object in an Active Directory directory */
    public static final String AD_SCHEMA_RDN_STR = "CN=Schema";
    /** This is the name of the configuration object in an Active Directory directory */
    public static final String AD_CONFIG_RDN_STR = "CN=Configuration";
    
    
    /** dn */
    public static final String DN_STR = "dn";
    /** changetype */
    public static final String CHG_TYP_STR = "changetype";
    /** isDefunct*/
    public static final String IS_DEF_STR = "isDefunct";
    
    /** modify */
    public static final String MODIFY_STR = "modify";
    
    /** adminDisplayName */
    public static final String  ADM_DISP_NM_STR = "adminDisplayName";
    
    /** attributeID */
    public static final String  ATTR_ID_STR = "attributeID";
    
    /** attributeSyntax*/
    public static final String ATTR_SYN_STR = "attributeSyntax";
    
    /** cn */
    public static final String CN_STR = "cn";
    
    /** isSingleValued */
    public static final String IS_SING_VAL_STR = "isSingleValued";
    
     /** searchFlags*/
    public static final String IS_SEARCH_FLAG = "searchFlags";
    
    /** lDAPDisplayName */
    public static final String LDAP_DISP_NM_STR = "lDAPDisplayName";
    
    /** objectClass */
    public static final String OBJ_CLS_STR = "objectClass";
   
   /** attributeSchema */
    public static final String ATTR_SCHMA_STR = "attributeSchema";
    /** classSchema */
    public static final String CLS_SCHMA_STR = "classSchema";
    /** top */
    public static final String TOP_STR = "top";
    
    /** oMSyntax */
    public static final String OM_SYN_STR = "oMSyntax";
   
   /** : character*/
    public static final String COLON_STR = ":";
    /** The SYNTAX OID arc for attributes and objects*/
    public static final String LWSN_SYNTAX_ARC = "2";
   
   /** , character*/
    public static final String COMMA_STR = ",";
    /** space*/
    public static final String SPACE_STR = " ";
    /** hyphen*/
    public static final String HYPH_STR = "-";
    /** = character*/
    public static final String EQL_STR = "=";
       /** the # character*/
    public static final String OCTOTHORPE = "#";
    /** Default Object Category */
    public static final String  DEF_OBJ_CAT_STR = "defaultObjectCategory";
    
    /** Governs OID */
    public static final String GOV_ID_STR = "governsID";
    
    /** May Contain */
    public static final String MAY_STR = "mayContain";
    
    /** Must Contain */
    public static final String MUST_STR = "mustContain";
    
    /** Object Class Category */
    public static final String OC_CAT_STR = "objectClassCategory";
    
    /** Possible superiors */
    public static final String POSS_SUP_STR = "possSuperiors";
    
    /** RDN Attr String string */
    public static final String RDN_ATT_STR = "rDNAttId";
    
    /** Superior Object definition string*/
    public static final String SUB_CLASS_OF_STR = "subClassOf";
    
    /** modrdn ldif directive */
    public static final String MODRDN = "modrdn";
    
    /** new rdn ldif directive */
    public static final String NEWRDN = "newrdn";
    
    /** delete old rdn ldif directive */
    public static final String DEL_OLD_RDN = "deleteoldrdn";
    
    /** This is the prefix for a replaced object */
    public static final String REPLACED_OBJ_PREFIX = "lwsnREPLACEDOBJ";
    
    /** This is the prefix for a replaced attribute */
    public static final String REPLACED_ATTR_PREFIX = "lwsnREPLACEDATTR";
    
    /** Add */
    public static final String ADD_STR = "add";
    
    /** Replace */
    public static final String REPLACE_STR = "replace";
    
    /** TRUE string */
    public static final String TRUE_STR = "TRUE";
    
    /** FALSE string */
    public static final String FALSE_STR = "FALSE";
    
    /** newline */
    public static final String NL_STR = "\n";
    
    /** Directory string syntax */
    private static final String AD_DIR_STR_SYN_STR = "2.5.5.12";
    /** Case exact string syntax */
    private static final String AD_CASE_EXACT_STR_SYN_STR = "2.5.5.3";
    /** Case ignore string syntax */
    private static final String AD_CASE_IGNORE_STR_SYN_STR = "2.5.5.4";
    /** IA5 string syntax */
    private static final String AD_IA5_STR_SYN_STR = "2.5.5.5";
    /** NT security descriptor syntax */
    private static final String AD_NT_SEC_DESC_STR_SYN_STR = "2.5.5.15";
    /** Numeric string syntax */
    private static final String AD_NUMERIC_STR_SYN_STR = "2.5.5.6";
    /** Octet string syntax */
    private static final String AD_OCTET_STR_SYN_STR = "2.5.5.10";
    /** OID string syntax */
    private static final String AD_OID_STR_SYN_STR = "2.5.5.2";
    /** Printable string syntax */
    private static final String AD_PRINTABLE_STR_SYN_STR = "2.5.5.5";
    /** SID string syntax */
    private static final String AD_SID_STR_SYN_STR = "2.5.5.17";
    /** Boolean syntax */
    private static final String AD_BOOL_SYN_STR = "2.5.5.8";
    /** Enumeration syntax */
    private static final String AD_ENUM_SYN_STR = "2.5.5.9";
    /** Integer syntax */
    private static final String AD_INT_SYN_STR = "2.5.5.9";
    /** Large integer syntax */
    private static final String AD_INT8_SYN_STR = "2.5.5.16";
    
    /** string data type */
    public static String STRING_STR = "string";
    /** date data type */
    public static String DATE_STR = "date";
    /** number data type */
    public static String NUMBER_STR = "number";
    /** boolean data type */
    public static String BOOLEAN_STR = "boolean";
    /** binary data type */
    public static String BINARY_STR = "binary";
    
    /** Custom OID arc */
    public static final String CUSTOIDARC = "4321";
    
    /**
    *  Creates a new ADGeneratr
    */
    public ActiveDirGenerator()
    {
    }
    
    /**
    * Returns null; no object removal set is used by this generator.
    */
    public Set getObjectRemovalSetRef()
    {
        return null;
    }
    /**
    *  Returns null; no post schema delete ldif is needed.
    */
    public String getPostSchemaDeleteLdifString()
    {
        return null;
    }

    
    /**
    *  Returns null; no post attribute delete ldif is needed.
    */
    public String getPostAttributeDeleteLdifString()
    {
        return null;
    }

    /**
    *  Returns null; not supported by this generator.
    */
    public String getAttributeDeleteString(IRMAttribute attribute, Attributes oldStuff)
    {
        return null;
    }

    /**
    *  Returns null; no pre attribute delete ldif is needed.
    */  
    public String getPreAttributeDeleteLdifString()
    {
        return null;
    }

    /**
    *  Returns null; no post object delete ldif is needed.
    */  
    public String getPostObjectDeleteLdifString()
    {
        return null;
    }
  
    /**
    *  Returns the comment marker; the input string is ignored.
    */
    public String  getCommentLine(String in)
    {
        // Always "#", whatever is passed in.
        return OCTOTHORPE;
    }
    
    /**
     * Returns the string to be given to the active directory server in order to delete an attribute
     * @param name the name of the attribute to be deleted.
     * @param attrDef The Attribute definition to delete.
     * @param oldStuff The current definition of the attribute sitting in the directory server.
     * @param schemaDN The schema distinguished name...
     * @return The ldif that renames the attribute and marks it defunct.
     */
    public String  getAttributeDeleteString(String name, IRMAttributeDef attrDef, Attributes oldStuff, String schemaDN) throws Exception
    {
       // The attribute definition and oldStuff are not used. Only the name and schema DN shape the
       // ldif.
       return objOrAttrDeleteString(name, false, schemaDN);
    }
    
    /**
    * Returns the string that will be passed to the active directory server to delete an object class.
    * @param name The name of the object that will be deleted.
    * @param mustLst A list of String attributes that must be added
    * @param mayLst A list of String attributes that may be added
    * @param o the object definition being deleted
    * @param oldStuff This is the object that contains the earlier definition of the object being deleted.
    * @param schemaDN This is the DN of the schema object in the active directory server.
    * @return The ldif that renames the object class and marks it defunct.
    */
    public String getObjectDeleteString(String name,  List mustLst, List mayLst, IRMObjectDef o, Attributes oldStuff, String schemaDN) throws Exception
    {
        // The must and may lists, the definition and oldStuff are not used. An object class is
        // retired the same way as an attribute.
        return objOrAttrDeleteString(name, true, schemaDN);
    }
    
    /**
    *  Returns null; object removal is not handled by this generator.
    */
    public String getObjectRemoveString(String dn, IRMObjectDef def)
    {
        return null;
    }
    
    /**
    *  Returns false: this implementation does not work without a running server.
    */
    public boolean serverNotUpOK()
    {
        // False means this generator needs a running directory server.
        return false;
    }
    
    /**
     * Returns the ldif for deleting an attribute or object class.
     * The way this is being done is to rename it with a replaced prefix and mark it as defunct.
     */
    private String objOrAttrDeleteString(String name, boolean isObj, String schemaDN) throws Exception
    {
        // Deleting a schema entry is done by renaming and retiring it, not by removing it. The
        // output has three records: a modrdn to the prefixed name, a modify replacing
        // lDAPDisplayName, and a modify setting isDefunct to TRUE. A schema update request follows
        // the rename and another follows the last record.
        StringBuffer  retVal  = new StringBuffer();
        // This is the first attribute the retEntry object DN line.
        retVal.append(DN_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(CN_STR);
        retVal.append(EQL_STR);
        retVal.append(name);
        retVal.append(COMMA_STR);
        retVal.append(schemaDN);
        retVal.append(NL_STR);
        
        // This is the changetype: modrdn line
        retVal.append(CHG_TYP_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(MODRDN);
        retVal.append(NL_STR); 
        
        // This is the new rdn line :)
        StringBuffer newRdn  = new StringBuffer(CN_STR);
        newRdn.append(EQL_STR);
        newRdn.append(isObj ? REPLACED_OBJ_PREFIX : REPLACED_ATTR_PREFIX);
        newRdn.append(name);
         
        retVal.append(NEWRDN);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(newRdn.toString());
        retVal.append(NL_STR);
        
        // This is the deleteoldrdn line
        retVal.append(DEL_OLD_RDN);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        // Writes "deleteoldrdn: 1", so the old cn value is dropped from the renamed entry.
        retVal.append(1);
        retVal.append(NL_STR); 
        
        retVal.append(NL_STR);
         // A schema update is requested between the rename and the records aimed at the new DN, so
         // those modifications run after the server has applied the rename.
         retVal.append(SCHEMA_UPDATE_NOW_STR);
        
        // newDn has its own trailing newline, so it serves as the complete dn line of both modify
        // records below.
        StringBuffer newDn = new StringBuffer(DN_STR);
        newDn.append(COLON_STR);
        newDn.append(SPACE_STR);
        newDn.append(newRdn.toString());
        newDn.append(COMMA_STR);
        newDn.append(schemaDN);
        newDn.append(NL_STR);
        retVal.append(newDn.toString());
        
        // This is the changetype line
        retVal.append(CHG_TYP_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(MODIFY_STR);
        retVal.append(NL_STR);
        
        // This is the "replace: lDAPDisplayName" line
        retVal.append(REPLACE_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(LDAP_DISP_NM_STR);
        retVal.append(NL_STR);
        
        // This is the "lDAPDisplayName: lwsnREPLACEDATTRoWNER" line
        retVal.append(LDAP_DISP_NM_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        // The display name gets the same prefix as the new RDN, so the retired entry no longer
        // holds the original lDAPDisplayName.
        retVal.append(isObj ? REPLACED_OBJ_PREFIX : REPLACED_ATTR_PREFIX);
        retVal.append(name);
        retVal.append(NL_STR); 
        
        // This is the end of turn line
        retVal.append(HYPH_STR);
        retVal.append(NL_STR);
        retVal.append(NL_STR);
        
        // This is the second half of the change to the definition where we have to add the is defunct line
        retVal.append(newDn.toString());
        
        // This is the changetype line
        retVal.append(CHG_TYP_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(MODIFY_STR);
        retVal.append(NL_STR);
        
        // This is the replace: is defunct
        retVal.append(REPLACE_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(IS_DEF_STR);
        retVal.append(NL_STR);
        
        // This is the is defunct value
        retVal.append(IS_DEF_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(TRUE_STR);
        retVal.append(NL_STR);
        
        // This is the end of turn line
        retVal.append(HYPH_STR);
        retVal.append(NL_STR);     
        retVal.append(NL_STR);
        
        // The output ends with a schema update request, so the defunct flag is applied before any
        // later ldif.
        retVal.append(SCHEMA_UPDATE_NOW_STR);
      
        return retVal.toString();
    }
    
    /**
    *  Returns null; not supported by this generator.
    */
    public String  getObjectDeleteString(String dn)
    {
        return null;
    }
    
    /**
    *  Gets pre object delete ldif
    */
    public String getPreObjectDeleteLdifString() {
        return "";
    }
    
    /**
    *  Returns the empty pre schema delete ldif string.
    */
    public String getPreSchemaDeleteLdifString() {
        return "";
    }
    
    /**
    *  Returns null; no attribute removal set is used by this generator.
    */
    public Set getAttributeRemovalSetRef() {
        return null;
    }

    /**
    *  Returns a new set of object definitions ordered by hierarchy.
    */
     public Set getObjectSetRef() 
    {
        // Each call returns a new empty set, so callers never share one.
        return new TreeSet( new ObjHierarchieCompare());
    }
    
    /**
    *  Returns a new ordered set of attribute definitions.
    */
    public  Set getAttributeSetRef()
    {
        // Each call returns a new empty set ordered by AttrCompare.
        return new TreeSet( new AttrCompare());
    }
    
     /**
    *    returns a string that will be passed to the server in order to add an attribute definition or change its length
    */
    public String getAttributeModString(String attrPrefix, IRMAttributeDef revAttr, IRMAttributeDef schemaAttrs, String schemaDN) throws Exception
    {
        // A definition already in the schema takes this branch and returns from it. Only the upper
        // range is compared, and only a changed value produces ldif.
        if(schemaAttrs != null)
        {
            StringBuffer retVal  = new StringBuffer();
            String newL = null;
            String dataType = revAttr.getDataType();
            List l = revAttr.getListValues();
            int max = 0;
            
            // The length comes from the longest list value when there are list values. For example
            // ["A","BBB"] gives "3". An empty or null list falls through to the data type rules:
            // DATE, Number and Boolean get fixed lengths, and anything else uses getLength().
            if(l != null && l.size() > 0)
            {
                Iterator it = l.iterator();
                while(it.hasNext())
                {
                    String lstVal = (String) it.next();
                    max = Math.max(max, lstVal.length());
                }
                newL = String.valueOf(max);
            }
            else if("DATE".equalsIgnoreCase(dataType))
            {
                newL = "8";
            }
            else if("Number".equalsIgnoreCase(dataType))
            {
                newL = "50";
            }
            else if("Boolean".equalsIgnoreCase(dataType))
            {
                newL = "5";
            }
            else
            {
                newL = revAttr.getLength();
            }
            
            // schemaAttrs.getLength() must not be null here. The comparison ignores case, and a
            // null newL always compares unequal.
            String oldL = schemaAttrs.getLength();
            if(!oldL.equalsIgnoreCase(newL))
            {
                // Modify the active directory server
                retVal.append(SCHEMA_UPDATE_NOW_STR);
                String objName = attrPrefix + revAttr.getName();
                
                retVal.append(getDNString(objName, schemaDN));
                retVal.append(NL_STR);
                
                // This is the changetype line
                retVal.append(CHG_TYP_STR);
                retVal.append(COLON_STR);
                retVal.append(SPACE_STR);
                retVal.append(MODIFY_STR);
                retVal.append(NL_STR);
                
                retVal.append("replace: rangeUpper");
                retVal.append(NL_STR);
                retVal.append("rangeUpper: ");
                retVal.append(newL);
                retVal.append(NL_STR);
                retVal.append(HYPH_STR);
                retVal.append(NL_STR);
                retVal.append("\n");
            }
            // Returns "" when the existing length already matches.
            return retVal.toString();
        }
        
        // The branch above returns whenever schemaAttrs is set, so here it is always null and
        // changeType is always "add".
        String changeType = schemaAttrs == null ? ADD_STR : REPLACE_STR;
        String dispName = attrPrefix + revAttr.getName();
        // A multi-valued attribute is written with isSingleValued FALSE, and a single-valued one
        // with TRUE.
        String isSingle = revAttr.isMultiValue() ? FALSE_STR : TRUE_STR;
        // searchFlags is written as 1 for an indexed attribute and 0 otherwise.
        String isIndexed = revAttr.isIndexed() ? "1" : "0";
        String cName = attrPrefix + revAttr.getName();
        StringBuffer retVal  = new StringBuffer();
        
        // This is hte first attribute the retEntry object DN line.
        retVal.append(DN_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(CN_STR);
        retVal.append(EQL_STR);
        retVal.append(cName);
        retVal.append(COMMA_STR);
        retVal.append(schemaDN);
        retVal.append("\n");
        
        // This is the changetype line
        retVal.append(CHG_TYP_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(changeType);
        retVal.append(NL_STR);
        
        // This is the admin display name
        retVal.append(ADM_DISP_NM_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(dispName);
        retVal.append(NL_STR);
        
        // This is the attribute ID line
        retVal.append(ATTR_ID_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(getAttrOID(revAttr));
        retVal.append(NL_STR);
        
        // Compute the attribute range upper
        String size = null;
        String dataType = revAttr.getDataType();
        List l = revAttr.getListValues();
        int max = 0;
        
        // Same length rule as the modify branch above. Both copies must be kept the same, or a new
        // attribute and a later length check will disagree and produce a spurious rangeUpper
        // change.
        if(l != null && l.size() > 0)
        {
            Iterator it = l.iterator();
            while(it.hasNext())
            {
                String lstVal = (String) it.next();
                max = Math.max(max, lstVal.length());
            }
            size = String.valueOf(max);
        }
        else if("DATE".equalsIgnoreCase(dataType))
        {
            size = "8";
        }
        else if("Number".equalsIgnoreCase(dataType))
        {
            size = "50";
        }
        else if("Boolean".equalsIgnoreCase(dataType))
        {
            size = "5";
        }
        else
        {
            size = revAttr.getLength();
        }
       
        // This is the rangeupper line
        retVal.append("rangeUpper: ");
        retVal.append(size);
        retVal.append(NL_STR);
        
        // This is the attribute syntax line
        retVal.append(ATTR_SYN_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        // Syntax and oMSyntax are always taken for the string type, whatever revAttr's data type.
        // The length limit comes only from rangeUpper.
        retVal.append(getSyntax(STRING_STR));
        retVal.append(NL_STR);
        
        // This is the CN line
        retVal.append(CN_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(cName);
        retVal.append(NL_STR);
        
        // This is the is single valued line
        retVal.append(IS_SING_VAL_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(isSingle);
        retVal.append(NL_STR);
        
        // This is the is indexed line
        retVal.append(IS_SEARCH_FLAG);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(isIndexed);
        retVal.append(NL_STR);
        
        // This is the lDAPDisplayName line
        retVal.append(LDAP_DISP_NM_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(dispName);
        retVal.append(NL_STR);
        
        // This is the Object Class line
        retVal.append(OBJ_CLS_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(ATTR_SCHMA_STR);
        retVal.append(NL_STR);
        
        // This is the omsyntax line
        retVal.append(OM_SYN_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(getOMSyntax(STRING_STR));
        retVal.append(NL_STR);
        // The blank line ends the entry. No schema update request is appended for a new attribute.
        retVal.append(NL_STR);
        
        
        
        return retVal.toString();
    }
    
    /**
     * Builds "dn: cn=<objName>,<schemaDN>" with no trailing newline, so callers must add one.
     */
    private String getDNString(String objName, String schemaDN)
    {
         StringBuffer retVal  = new StringBuffer();
         
         // This is the first attribute the retEntry object DN line.
         retVal.append(DN_STR);
         retVal.append(COLON_STR);
         retVal.append(SPACE_STR);
         retVal.append(CN_STR);
         retVal.append(EQL_STR);
         retVal.append(objName);
         retVal.append(COMMA_STR);
         retVal.append(schemaDN);
         
         return retVal.toString();
    }
    
     /**
    *   returns a string that will be passed to the server in order to add or modify an object definition in the directory server
    * @param attrPrefix The prefix given to the attributes when storing them in the directory server.
    * @param oldDef The old definition of this object or null if adding
    * @param objDef The new definition of the object
    * @param objPrefix This is the prefix to add to the object definitions 
    */
    public String getObjectModString2(String attrPrefix, String objPrefix, IRMObjectDef oldDef, IRMObjectDef objDef, String schemaDN) throws Exception
    {
        // An existing class is changed only in its mayContain list. Nothing else in the old
        // definition is compared.
        if(oldDef != null)
        {
            StringBuffer retVal  = new StringBuffer(); 
            
            // Compute the difference: attributes in the new set but not in the old set are added,
            // whatever is left in the old set afterwards is deleted.
            Set nAttrs = new RMStringSet(getMayAttrs(attrPrefix, objDef), true);
            Set oAttrs = new RMStringSet(getMayAttrs(attrPrefix, oldDef), true);
            
            if(!nAttrs.equals(oAttrs))
            {
                retVal.append(SCHEMA_UPDATE_NOW_STR);
                
                Iterator i = nAttrs.iterator();

                while(i.hasNext())
                {
                    String attr = (String)i.next();
                    // Matched names are removed from oAttrs, a separate set from the one being
                    // iterated, so only old-only names remain afterwards.
                    if(oAttrs.contains(attr))
                    {
                        oAttrs.remove(attr);
                    }
                    else
                    {
                                                
                        // This is the admin display name
                        String objName = objPrefix + objDef.getName();
                        
                        // Each added attribute gets its own modify record. The leading newline
                        // separates it from the preceding record.
                        retVal.append(NL_STR);
                        
                        retVal.append(getDNString(objName, schemaDN));
                        
                        retVal.append("\n");
                        
                        // This is the changetype line
                        retVal.append(CHG_TYP_STR);
                        retVal.append(COLON_STR);
                        retVal.append(SPACE_STR);
                        retVal.append(MODIFY_STR);
                        retVal.append("\n");
                        
                        retVal.append("add: mayContain");                        
                        retVal.append(NL_STR);
                        
                        retVal.append(MAY_STR);
                        retVal.append(COLON_STR);
                        retVal.append(attr);
                        retVal.append("\n");
                        
                        retVal.append(HYPH_STR);
                        retVal.append(NL_STR);
                    }       
                }
                
                // This is the things left over in the oattr list, those should be removed.
                i = oAttrs.iterator();
                while(i.hasNext())
                {
                    String attr = (String)i.next();
                    // The DN always uses the new definition's name, so a renamed class is not
                    // handled here.
                    String objName = objPrefix + objDef.getName();
            
                    retVal.append(NL_STR);
                    
                    retVal.append(getDNString(objName, schemaDN));
                    
                    retVal.append(NL_STR);
                    
                    // This is the changetype line
                    retVal.append(CHG_TYP_STR);
                    retVal.append(COLON_STR);
                    retVal.append(SPACE_STR);
                    retVal.append(MODIFY_STR);
                    retVal.append(NL_STR);
                    
                    retVal.append("delete: ");
                    retVal.append(MAY_STR);
                    retVal.append(NL_STR);
                    
                    retVal.append(MAY_STR);
                    retVal.append(COLON_STR);
                    retVal.append(attr);
                    retVal.append(NL_STR);
                        
                    retVal.append(HYPH_STR);
                    retVal.append(NL_STR);
                    retVal.append(NL_STR);
                }
                
                // Schema update requests come both before and after the whole set of changes.
                retVal.append("\n");
                
                retVal.append(SCHEMA_UPDATE_NOW_STR);
            }
            
            return retVal.toString();
        }
        
        String objName = objPrefix + objDef.getName();
        // oldDef is always null here, because the branch above returns, so changeType is always
        // "add".
        String changeType = oldDef == null ? ADD_STR : REPLACE_STR;
        StringBuffer retVal  = new StringBuffer(SCHEMA_UPDATE_NOW_STR);

        // This is the first attribute the retEntry object DN line.
        retVal.append(DN_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(CN_STR);
        retVal.append(EQL_STR);
        retVal.append(objName);
        retVal.append(COMMA_STR);
        retVal.append(schemaDN);
        retVal.append(NL_STR);
        
        
        // This is the changetype line
        retVal.append(CHG_TYP_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(changeType);
        retVal.append(NL_STR);
        
        // This is the admin display name
        retVal.append(ADM_DISP_NM_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(objName);
        retVal.append(NL_STR);
        
        // This is the lDAPDisplayName line
        retVal.append(LDAP_DISP_NM_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(objName);
        retVal.append(NL_STR);
        
        // This is the CN line
        retVal.append(CN_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(objName);
        retVal.append(NL_STR);
        
        // This is the default object category
        retVal.append(DEF_OBJ_CAT_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(CN_STR);
        retVal.append(EQL_STR);
        retVal.append(objName);
        retVal.append(COMMA_STR);
        retVal.append(schemaDN);
        retVal.append(NL_STR);
       
        
        // This is the governs id line
        retVal.append(GOV_ID_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(getOCOID(objDef));
        retVal.append(NL_STR);
        
        // One mayContain line is written for each attribute, in the order getMayAttrs returns
        // them.
        List mayAttrs = getMayAttrs(attrPrefix, objDef);
        Iterator mayIt = mayAttrs.iterator();
        while(mayIt.hasNext())
        {
            retVal.append(MAY_STR);
            retVal.append(COLON_STR);
            retVal.append((String)mayIt.next());
            retVal.append(NL_STR);
        }
       
        // This is the Object Class line
        retVal.append(OBJ_CLS_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(CLS_SCHMA_STR);
        retVal.append(NL_STR);
        
        
        // This is the Object Category line
        retVal.append(OC_CAT_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        // objectClassCategory is 1 for a structural class and 3 for any other class.
        if(objDef.isStructural())
        {
            retVal.append(1);
        }
        else
        {
            retVal.append(3);
        }
        retVal.append(NL_STR);
        
        // rDNAttId is only written for a structural class, here and nowhere else in this file.
        // getObjectAddString writes it unconditionally.
        if(objDef.isStructural())
        {
           // This is the RDN attribute line, only written for structural classes
            retVal.append(RDN_ATT_STR);
            retVal.append(COLON_STR);
            retVal.append(SPACE_STR);
            retVal.append(objDef.mapAttribute(objDef.getKeyField()));
            retVal.append(NL_STR);
        }
         // This is the superior class
        String superior = objDef.getSuperiorDefinition();
        retVal.append(SUB_CLASS_OF_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        // With no superior, the class derives from top. Otherwise the superior gets the same
        // objPrefix as this class.
        String sup = superior == null ? TOP_STR : objPrefix + superior;
        retVal.append(sup);
        retVal.append(NL_STR);
        // This is the possible superiors line, always top
        retVal.append(POSS_SUP_STR);
        retVal.append(COLON_STR);
        retVal.append(SPACE_STR);
        retVal.append(TOP_STR);
        retVal.append(NL_STR);
        
        retVal.append(NL_STR);

        retVal.append(SCHEMA_UPDATE_NOW_STR);
        return retVal.toString();
    }
    
    /**
    *  This method returns the object definition add string for the directory server.
    */
    public String getObjectAddString(IRMObjectDef objDef, String schemaDN) throws Exception
    {
        
       // Unlike getObjectModString2, no prefix is applied anywhere here. The class name, the
       // superior and the mayContain names are used as given (getMayAttrs gets a null prefix).
       String superior = objDef.getSuperiorDefinition();
       String objName = objDef.getName();
       List mayAttrs = getMayAttrs(null, objDef);
       String changeType = ADD_STR;
       
       StringBuffer retVal  = new StringBuffer(SCHEMA_UPDATE_NOW_STR);
       
       // This is the first attribute the retEntry object DN line.
       retVal.append(DN_STR);
       retVal.append(COLON_STR);
       retVal.append(SPACE_STR);
       retVal.append(CN_STR);
       retVal.append(EQL_STR);
       retVal.append(objName);
       retVal.append(COMMA_STR);
       retVal.append(schemaDN);
       retVal.append(NL_STR);
       
       
       // This is the changetype line
       retVal.append(CHG_TYP_STR);
       retVal.append(COLON_STR);
       retVal.append(SPACE_STR);
       retVal.append(changeType);
       retVal.append(NL_STR);
       
       // This is the admin display name
       retVal.append(ADM_DISP_NM_STR);
       retVal.append(COLON_STR);
       retVal.append(SPACE_STR);
       retVal.append(objName);
       retVal.append(NL_STR);
       
       // This is the lDAPDisplayName line
       retVal.append(LDAP_DISP_NM_STR);
       retVal.append(COLON_STR);
       retVal.append(SPACE_STR);
       retVal.append(objName);
       retVal.append(NL_STR);
       
       // This is the CN line
       retVal.append(CN_STR);
       retVal.append(COLON_STR);
       retVal.append(SPACE_STR);
       retVal.append(objName);
       retVal.append(NL_STR);
       
       // This is the default object category
       retVal.append(DEF_OBJ_CAT_STR);
       retVal.append(COLON_STR);
       retVal.append(SPACE_STR);
       retVal.append(CN_STR);
       retVal.append(EQL_STR);
       retVal.append(objName);
       retVal.append(COMMA_STR);
       retVal.append(schemaDN);
       retVal.append(NL_STR);
      
       
       // This is the governs id line
       retVal.append(GOV_ID_STR);
       retVal.append(COLON_STR);
       retVal.append(SPACE_STR);
       retVal.append(getOCOID(objDef));
       retVal.append(NL_STR);
       
       Iterator mayIt = mayAttrs.iterator();
       while(mayIt.hasNext())
       {
           retVal.append(MAY_STR);
           retVal.append(COLON_STR);
           retVal.append((String)mayIt.next());
           retVal.append(NL_STR);
       }
      
       // This is the Object Class line
       retVal.append(OBJ_CLS_STR);
       retVal.append(COLON_STR);
       retVal.append(SPACE_STR);
       retVal.append(CLS_SCHMA_STR);
       retVal.append(NL_STR);
       
       
       // This is the Object Category line
       retVal.append(OC_CAT_STR);
       retVal.append(COLON_STR);
       retVal.append(SPACE_STR);
       if(objDef.isStructural())
       {
           retVal.append(1);
       }
       else
       {
           retVal.append(3);
       }
       retVal.append(NL_STR);
       
       // This is the RDN attribute line
       retVal.append(RDN_ATT_STR);
       retVal.append(COLON_STR);
       retVal.append(SPACE_STR);
       // Written for every class here, including non-structural ones.
       retVal.append(objDef.mapAttribute(objDef.getKeyField()));
       retVal.append(NL_STR);
       
        // This is the superior class
       retVal.append(SUB_CLASS_OF_STR);
       retVal.append(COLON_STR);
       retVal.append(SPACE_STR);
       String sup = superior == null ? TOP_STR : superior;
       retVal.append(sup);
       retVal.append(NL_STR);
       // This is the possible superiors line, always top
       retVal.append(POSS_SUP_STR);
       retVal.append(COLON_STR);
       retVal.append(SPACE_STR);
       retVal.append(TOP_STR);
       retVal.append(NL_STR);
       
       retVal.append(NL_STR);
       
       retVal.append(SCHEMA_UPDATE_NOW_STR);
       return retVal.toString();
    }

    /**
    *  Returns the empty pre schema ldif string.
    */
    public String getPreSchemaLdifString() {
        return "";
    }
  
    /**
    *  Returns the Attribute installation pre-amble
    */
    public String getPreAttributeLdifString() {
        return "";
    }
  
    /**
    *  gets the post attribute ldif string, none for this generator.
    */
    public String getPostAttributeLdifString() {
        return "";
    }
  
    /**
    *  Returns the pre object add ldif string
    */
    public String getPreObjectLdifString() {
        return "";
    }
  
    /**
    *  The postamble
    */
    public String getPostObjectLdifString() {
        return "";
    }
    
    /**
    *   gets the post schema ldif string, none for this generator.
    */
    public String getPostSchemaLdifString()
    {
        return "";
    }
    
    /**
    *  Gets the active directory attribute syntax OID for the given data type.
    */
    private String getSyntax(String type) throws Exception
    {
        String retVal = null;
        // Every non-binary type maps to the directory string syntax, and binary maps to the octet
        // string syntax. Any other type name throws.
        if(type.equalsIgnoreCase(STRING_STR))
        {
            retVal = AD_DIR_STR_SYN_STR;
        }
        else if(type.equalsIgnoreCase(DATE_STR))
        {
            retVal = AD_DIR_STR_SYN_STR;
        }
        else if(type.equalsIgnoreCase(NUMBER_STR))
        {
            retVal = AD_DIR_STR_SYN_STR;
        }
        else if(type.equalsIgnoreCase(BOOLEAN_STR))
        {
             retVal = AD_DIR_STR_SYN_STR;
        }
        else if(type.equalsIgnoreCase(BINARY_STR))
        {
            retVal = AD_OCTET_STR_SYN_STR; 
        }
        else
        {
            throw new Exception("Bad datatype");
        }
        return retVal;
    }
    
    /**
    *  This method gets the OM syntax. this is a magic number
    */       
    private int getOMSyntax(String type) throws Exception
    {
        int retVal = 0;
        if(type.equalsIgnoreCase(STRING_STR))
        {
            retVal = 64;
        }
        else if(type.equalsIgnoreCase(DATE_STR))
        {      
            retVal = 64;
        }
        else if(type.equalsIgnoreCase(NUMBER_STR))
        {
             retVal = 64;
        }
        else if(type.equalsIgnoreCase(BOOLEAN_STR))
        {
            retVal = 64;
        }
        else if(type.equalsIgnoreCase(BINARY_STR))
        {
            retVal = 4;
        }
        else
        {
            throw new Exception("Bad datatype");
        }
        return retVal;
    }
    
    /**
    *  returns the empty string for the reorg ldif string
    */
    public String getReorgLdifString()
    {
         return "";
    }
    
    /**
    *   Reads the object and attribute definitions under the given OID arc from the directory schema.
    */
    public IRMMetaData getExistingMetaData(DirContext ctx, String objPrefix, String atrPrefix, String oidArc)
    {
        DirContext schema = null;
        // A null ctx reads nothing and returns null. Any NamingException in the block below is
        // caught once at the end, so one failed lookup drops all metadata and also returns null.
        if(ctx != null)
        {
            try
            {
                schema = ctx.getSchema("");
            }
            catch(NamingException e)
            {
                System.err.println("Failed to get schema naming context\n");
            }
            // Attributes live under the ".1." arc, object classes under the ".3." arc
              String attrOidArc = oidArc + ".1.";
              String objOidArc =oidArc + ".3.";
              IRMMetaData retVal = null;
             
              try
      	    {
      	        HashMap objectDefs = new HashMap();
                HashMap attributeDefs = new HashMap();
      	        NameClassPair ncp;
      	        
      	        // Classes are read before attributes. putObjectDef is handed the same
      	        // attributeDefs map that the attribute pass fills next.
      	        DirContext classDefinitions = (DirContext) schema.lookup("ClassDefinition");
      	        NamingEnumeration ne = classDefinitions.list("");
      	        while(ne.hasMore())
      	        {
      	            ncp = (NameClassPair)ne.next();
      	            String name = ncp.getName();
      	            DirContext classDef = (DirContext) classDefinitions.lookup(name);
      	            String oid = getNumericOid(classDef);
      	            // Only classes whose OID starts with objOidArc are kept. The trailing dot
      	            // stops sibling arcs from matching: with oidArc "1.2.3", "1.2.3.3.5" matches
      	            // but "1.2.3.30.5" does not.
      	            if(oid.startsWith(objOidArc))
      	            {           
      	                putObjectDef(classDef, objectDefs, attributeDefs, schema, atrPrefix, objPrefix, oidArc);
      	            }
      	        }
      	        
                // Get all the attrs also
                DirContext attersCtx = (DirContext) schema.lookup("AttributeDefinition");
                ne = attersCtx.list("");
                while(ne.hasMore())
                {
                    ncp = (NameClassPair)ne.next();
                    String name = ncp.getName();
                    DirContext attrDef = (DirContext) attersCtx.lookup(name);
                    String oid = getNumericOid(attrDef);
                    // Same prefix rule for attributes. With oidArc "1.2.3", "1.2.3.1.7" is kept
                    // and "1.2.3.10.7" is not.
                    if(oid.startsWith(attrOidArc))
                    {
      	                putAttributeDef(attrDef, attributeDefs, atrPrefix, oidArc);
                    }
                }
                
                // Set the length of attributes that have none from their rangeUpper value.
                Iterator it = attributeDefs.values().iterator();
                // Second pass over the attributes just collected. Only an attribute with a null or
                // empty length that also reports !exists() gets its length, read from its
                // rangeUpper entry under the schema naming context.
                while(it.hasNext())
                {
                    BasicRMAttributeDef d = (BasicRMAttributeDef)it.next();
                    String orgLen = null;
                    String name = null;
                    try
                    {
                        orgLen = d.getLength();
                        // The directory entry is named with the prefix, but the definition holds
                        // the bare name. If getName throws, name stays null and the lookup further
                        // down uses "CN=null".
                        name = atrPrefix + d.getName();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    if(orgLen == null || orgLen.length() < 1)
                    {
                        // Only attributes that do not already exist are looked up
                        if(!d.exists())
                        {
                            // Look up the attribute definition under the schema naming context
                            Attributes attrs = ctx.getAttributes("",new String[] {"schemanamingcontext"});
                            Attribute schemaAttr = attrs.get("schemanamingcontext");
                            String dn = (String)schemaAttr.get();
                            DirContext schemaCtx = (DirContext) ctx.lookup(dn);
                            DirContext atrdef = (DirContext) schemaCtx.lookup("CN=" + name);
                            Attributes rangeAttrs = atrdef.getAttributes("",new String[] {"rangeUpper"});
                            Attribute rangeAttr = rangeAttrs.get("rangeUpper");
                            // rangeUpper is read as a String and stored unchanged as the length. A
                            // missing rangeUpper makes rangeAttr null here.
                            String length = (String)rangeAttr.get();
                            d.setLength(length);
                        }
                    }
                }
                
                // Set the key field of each object definition from its rDNattID
                it = objectDefs.values().iterator();
                // Every object definition gets its key field from the rDNattID of its class entry,
                // looked up by the prefixed name the same way as attributes.
                while(it.hasNext())
                {
                    BasicRMObjectDef def = (BasicRMObjectDef)it.next();
                    String name = null;
                    try
                    {
                        name = objPrefix + def.getName();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    // Look up the class definition under the schema naming context
                    Attributes attrs = ctx.getAttributes("",new String[] {"schemanamingcontext"});
                    Attribute schemaAttr = attrs.get("schemanamingcontext");
                    String dn = (String)schemaAttr.get();
                    DirContext schemaCtx = (DirContext) ctx.lookup(dn);
                    DirContext atrdef = (DirContext) schemaCtx.lookup("CN=" + name);
                    Attributes keyAttrs = atrdef.getAttributes("",new String[] {"rDNattID"});
                    Attribute keyAttr = keyAttrs.get("rDNattID");
                    String key = (String)keyAttr.get();
                    try
                    {
                        def.setKeyField(key);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                
      	        
                // The definitions go into the result in HashMap value order, so callers see no
                // particular order.
                retVal = new BasicRMMetaData("schema", "schema", (IRMObjectDef[])objectDefs.values().toArray(new IRMObjectDef[0]), (IRMAttributeDef[])attributeDefs.values().toArray(new IRMAttributeDef[0]));
      	    }
      	    catch(NamingException e)
      	    {
      	        e.printStackTrace();
      	    }
              
            return retVal;
        }
        return null;
    }
    
    /** test the method */
    public static void main(String[] args)
    {
        ActiveDirGenerator adg = new ActiveDirGenerator();
     
        String schemaDN = null;
        // Connection settings come from the command line. Arguments not used for the context are
        // returned under "NONCONTEXTARGS".
        Hashtable tbl = RMLdapUtil.getDirContextEnv(args);
        try
        {
            DirContext iDC = new InitialDirContext(tbl);
            Attributes attrs = iDC.getAttributes("",new String[] {"subschemaSubentry", "schemanamingcontext"});
            Attribute schemaAttr = attrs.get("schemanamingcontext");
            // Falls back to subschemaSubentry when the server does not report schemanamingcontext.
            if(schemaAttr == null)
            {
                schemaAttr = attrs.get("subschemaSubentry");
            }
            schemaDN = (String)schemaAttr.get();
        }
        catch(NamingException e)
        {
            e.printStackTrace();
        }
        String[] nonContextArgs = (String[])tbl.get("NONCONTEXTARGS");
        // The first non context argument selects the test to run
        String testToRun  = nonContextArgs.length > 0 ? nonContextArgs[0] : "0"; 
        int exVal = 1;
        
        if(testToRun.equals("0") || testToRun.equals("1"))
        {
            int first = adg.getNextOIDArc();
            int second = adg.getNextOIDArc();
            System.out.println("First call: " + first + "\n");
            System.out.println("Second call: " + second + "\n");
            // Passes only if two back-to-back getNextOIDArc calls differ by exactly one.
            if(second - first == 1)
            {
                System.out.println("Test 1 Passed");
                exVal = 0;
            }
            else
            {
                System.err.println("Test 1 Failed");
                exVal = 1;
            }
        }
        else if(testToRun.equals("0") || testToRun.equals("2"))
        {
            try
            {
                System.out.println("An Object delete string:\n");
                // The delete ldif is only printed, not checked. Test 2 fails only if building it
                // throws.
                System.out.println(adg.objOrAttrDeleteString("lwsnrmbootTESTCLASS", true, schemaDN));
                System.out.println("An Attribute delete string:\n");
                System.out.println(adg.objOrAttrDeleteString("lwsnrmbootTESTATTR", false, schemaDN));
                exVal = 0;
                System.out.println("Test 2 Passed");
            }
            catch(Exception e)
            {
                System.err.println("Test 2 Failed:\n" + e.getLocalizedMessage());
                exVal = 1;
            }
        }
        
        // Exit status is 0 on a pass and 1 on a failure or an unknown test.
        System.exit(exVal);
    }
}
