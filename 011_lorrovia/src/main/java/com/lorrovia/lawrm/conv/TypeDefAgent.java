/*
 * Converts type records read from the sirdtype database file into object definitions in the
 * writable RM metadata manager, attaches attribute definitions to them, and can later strip those
 * attributes and definitions again. The instance entry point processTypes reads the people-type
 * records and fills the People definition through processPeopleType. It then runs processType on
 * each type, which creates the definition when the type is unmapped and missing and adds its
 * referenced attributes through addAttributeToObjectDef. removeTypes works the other way: it first
 * removes known attributes from the lwsnRMResource and People definitions, then removes each
 * unmapped type's definition and strips attributes from mapped ones. Instance methods share the
 * database connection, the context, the verbose and report flags, and four counters that summarize
 * prints, while the LDAP object-class prefix sits in a static field shared by every instance.
 */
package com.lorrovia.lawrm.conv;

import com.lorrovia.lawrm.rmMetaMgr.IRMAttributeDef;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMAttribute;
import com.lorrovia.lawrm.rmMetaMgr.RMBootStrapMetaData;
import com.lorrovia.lawrm.rmMetaMgr.RMLdapPersister;
import com.lorrovia.lawrm.rmMetaMgr.RMObjectDef;
import com.lorrovia.lawrm.util.Configuration;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBKey;
import com.lorrovia.rdtech.db.api.DBRecord;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;

public class TypeDefAgent
{
   public final static String WhatStr =
     "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/conv/Attic/TypeDefAgent.java,v 1.5.6.1 2006/12/19 18:54:52 devuser Exp $";
   
   /**
    * These are field names in the sirdtype file, and the same strings serve as keys of the
    * per-type maps that getAllPeopleDbTypes and getAllDbTypes build and that createObjectDef
    * reads.
    */
   public final static String ID_TYPE = "Id-Type";
   public final static String PARENT_TYPE = "Parent-Type";
   public final static String RECORD_TYPE = "Record-Type";
   public final static String DESCRIPTION = "Description";
   /**
    * These are the Record-Type codes that createObjectDef turns into the People, Organization and
    * Thing superior definitions; any other code leaves the superior unset by that key.
    */
   public final static String PEOPLE_TYPE = "01";
   public final static String ORGANIZATION_TYPE = "02";
   public final static String THING_TYPE = "03";
   
   /**
    * These are the names of the object definitions that processResourceType, processPeopleType and
    * the clean-up methods work on directly, without going through the type map.
    */
   public final static String RESOURCE = "lwsnRMResource";
   public final static String PEOPLE = "People";
   public final static String ORGANIZATION = "Organization";
   public final static String THING = "Thing";
   public static final String TYPE = "Type";
   
   /**
    * Every object definition created here uses this field as its key field.
    */
   public final static String KEY_FIELD_NAME = "ID";
   public final static String TYPE_NAME = "com.lorrovia.lawrm.api.RMResource";
   
   /**
    * Shared by every instance and by each static method that builds an object class; it is filled
    * once by getLDAPObjPrefix and then kept.
    */
   private static String ldapObjPrefix = null;
   
   /**
    * Set only by the constructors: the database supplies type and attribute records, and the
    * context gives access to the metadata managers that hold the object definitions.
    */
   private DbConnection _db = null;
   private IRMContext _rmCtx = null;
   
   /**
    * Verbose adds stack traces to failure messages. Report mode makes the process methods walk and
    * count types but skip every create and add call on the metadata manager.
    */
   private boolean _flagVerbose = false;
   private boolean _flagReport = false;
   
   /**
    * Only processType updates these and only summarize prints them; nothing resets them, so
    * repeated processTypes calls on one instance add up.
    */
   private int totalObjectDefs = 0;
   private int newObjectDefs = 0;
   private int skippedObjectDefs = 0;
   private int convFailObjectDefs = 0;
   
   /**
    * Hidden so an agent cannot be built without a database connection and a context.
    */
   private TypeDefAgent()
   {
   }
   
   /**
    * Both flags stay false, so the agent writes to the metadata store and prints no stack traces.
    */
   public TypeDefAgent(DbConnection db, IRMContext rmCtx)
   {
      _db = db;
      _rmCtx = rmCtx;
   }
   
   public TypeDefAgent(DbConnection db, IRMContext rmCtx, boolean flagVerbose,
         boolean flagReport)
   {
      // Delegates the shared fields to the two-argument constructor before setting the flags.
      this(db, rmCtx);
      
      _flagVerbose = flagVerbose;
      _flagReport = flagReport;
   }
   
   /**
    * Scans the sirdtype range keyed on Record-Type "1" through index IDTSET4 and returns a map
    * from each trimmed Id-Type to a four-entry map of that record's trimmed Id-Type, Parent-Type,
    * Record-Type and Description. An empty range yields an empty map, and a repeated Id-Type keeps
    * only the last record read.
    */
   public static Map getAllPeopleDbTypes(DbConnection db)
   {
      Map types = new HashMap(0);
      DBFile f_sirdtype = db.getFile("sirdtype");
      
      int index = f_sirdtype.getIndexNbr("IDTSET4");
      
      DBField idTypeFld = f_sirdtype.getField(ID_TYPE);
      DBField parentTypeFld = f_sirdtype.getField(PARENT_TYPE);
      DBField recordTypeFld = f_sirdtype.getField(RECORD_TYPE);
      DBField descriptionFld = f_sirdtype.getField(DESCRIPTION);
      
      DBKey key[] = new DBKey[2];
      key[0] = recordTypeFld.makeKey( "1" ); // key looking for "1"
      key[1] = null; // this is the first range of keys
      
      // firstRange positions on the first matching record and nextRange continues in the same
      // index until it returns null, which ends the loop.
      DBRecord r = f_sirdtype.firstRange(index, key);
      while ( r != null )
      {
         Map typeFields = new HashMap(4);
         
         // trim drops surrounding whitespace, so a stored value "AB  " is kept and keyed as "AB".
         String idType = idTypeFld.getString( r, 0 ).trim();
         String parentType = parentTypeFld.getString( r, 0 ).trim();
         String recordType = recordTypeFld.getString( r, 0 ).trim();
         String description = descriptionFld.getString( r, 0 ).trim();
         
         // populate the type field value map 
         typeFields.put(ID_TYPE, idType);
         typeFields.put(PARENT_TYPE, parentType);
         typeFields.put(RECORD_TYPE, recordType);
         typeFields.put(DESCRIPTION, description);
      
         // processTypes later passes each key as the type and its value map as the defAttributes
         // of processType.
         types.put(idType, typeFields);
         
         r = f_sirdtype.nextRange( index );
      }
      
      return types;
   }
   
   /**
    * Runs the same scan as getAllPeopleDbTypes but over index IDTSET1 with only a null key, so
    * records are not limited by Record-Type; removeTypes uses the result to decide which
    * definitions to remove or clean.
    */
   public static Map getAllDbTypes(DbConnection db)
   {
      Map types = new HashMap(0);
      DBFile f_sirdtype = db.getFile("sirdtype");
      
      int index = f_sirdtype.getIndexNbr("IDTSET1");
      
      DBField idTypeFld = f_sirdtype.getField(ID_TYPE);
      DBField parentTypeFld = f_sirdtype.getField(PARENT_TYPE);
      DBField recordTypeFld = f_sirdtype.getField(RECORD_TYPE);
      DBField descriptionFld = f_sirdtype.getField(DESCRIPTION);
      
      DBKey key[] = new DBKey[1];
      key[0] = null; // this is the first range of keys
      
      DBRecord r = f_sirdtype.firstRange(index, key);
      while ( r != null )
      {
         Map typeFields = new HashMap(4);
         
         String idType = idTypeFld.getString( r, 0 ).trim();
         String parentType = parentTypeFld.getString( r, 0 ).trim();
         String recordType = recordTypeFld.getString( r, 0 ).trim();
         String description = descriptionFld.getString( r, 0 ).trim();
         
         // populate the type field value map 
         typeFields.put(ID_TYPE, idType);
         typeFields.put(PARENT_TYPE, parentType);
         typeFields.put(RECORD_TYPE, recordType);
         typeFields.put(DESCRIPTION, description);
      
         types.put(idType, typeFields);
         
         r = f_sirdtype.nextRange( index );
      }
      
      return types;
   }
   
   /*
    * Returns true if an object def exists, otherwise false.
    */
   public static boolean objectDefExists(IRMContext rmCtx, String type)
      throws Exception
   {
      // A lookup that throws is not caught here and reaches the caller; processType reports such a
      // type as one it could not process.
      if (rmCtx.getwritableRMMetaDataManager().getwritableObjectDef(type) == null)
         return false;
      else
         return true;
   }
   
   /*
    * Returns true if the object def was created, otherwise false.
    */
   public static boolean createObjectDef(IRMContext rmCtx, String type, Map attributes)
      throws Exception
   {
      // Starts true and is cleared when the definition already exists, found either by the lookup
      // below or by the store rejecting the add.
      boolean objectDefCreated = true;
      RMObjectDef rmObjDef = null;
      
      // The name passed in is used unchanged for lookup, naming and the object class; processType
      // passes it already converted by ConvUtil.createLDHName.
      if (rmCtx.getwritableRMMetaDataManager().getwritableObjectDef(type) == null)
      {
         System.out.println("\tCreating object def for type ...\t" + type);
            
         rmObjDef = rmCtx.getwritableRMMetaDataManager().createRMObjectDef();
         rmObjDef.setName(ConvUtil.createLDHName(type));
         rmObjDef.setKeyField(KEY_FIELD_NAME);
         
         String objectClassPrfx = getLDAPObjPrefix();             
         // The object class is the configured prefix followed by the LDH form of the type. With
         // prefix P and LDH name N the single class is PN, and with no prefix configured it is
         // just N.
         rmObjDef.setRMObjectClass(new String[]{ objectClassPrfx + ConvUtil.createLDHName(type) });
         
         // set the superior from the Parent-Type or the Record-Type
         Iterator it = attributes.keySet().iterator();
         // Both Parent-Type and a known Record-Type call setSuperiorDefinition, so the map's
         // iteration order decides which call comes last. Description and unknown Record-Type
         // codes change nothing.
         while ( it.hasNext() )
         {
            String at = (String)it.next();
            String av = (String)attributes.get(at);
            if (at.equals(PARENT_TYPE))
            {
               // The parent value is used as it stands, with no type-map translation as in the
               // four-argument overload.
               rmObjDef.setSuperiorDefinition(av);
            }
            else if (at.equals(RECORD_TYPE))
            {
               if (av.equals(PEOPLE_TYPE))
               {
                  rmObjDef.setSuperiorDefinition(PEOPLE);
               }
               else if (av.equals(ORGANIZATION_TYPE))
               {
                  rmObjDef.setSuperiorDefinition(ORGANIZATION);
               }
               else if (av.equals(THING_TYPE))
               {
                  rmObjDef.setSuperiorDefinition(THING);
               }
            }
         }
         
         // add the object definition to the datastore
         try
         {
            // NameAlreadyBoundException means the store already holds this name, and it is turned
            // into a false result; any other failure propagates to the caller.
            rmCtx.getwritableRMMetaDataManager().addRMObjectDef(rmObjDef);
         }
         catch(NameAlreadyBoundException e)
         {
            System.out.println("*** Object " + type + " already exists");
            objectDefCreated = false;
         }         
      }
      else
      {
         System.out.println("*** Type " + type + " already exists ... skipping");
         
         objectDefCreated = false;
      }
      
      return objectDefCreated;
   }

   /*
    * Adds an attribute to an object definition, unless it is already there,
    * and applies the default value and required option from the given map.
    */
   public static void addAttributeToObjectDef(IRMContext rmCtx,
         String objectName, String attributeName, Map attributes)
      throws Exception   
   {
      // Outcomes are printed rather than returned: a missing object or attribute definition prints
      // a message and returns, while a null object definition throws to the caller.
      RMObjectDef rmObjDef = null;
      IRMAttributeDef rmAttrDef = null;
      
      try
      {
         rmObjDef = rmCtx.getwritableRMMetaDataManager().getwritableObjectDef(objectName);
         if (rmObjDef == null)
            throw new Exception("Failed to find object def " + objectName);
      }
      catch(NameNotFoundException e)
      {
         System.out.println("*** Could not find type: " + objectName);
         return;
      }

      try
      {
         // The attribute is skipped when the definition already has it, checked both as the
         // upper-cased name and case-insensitively against all attribute names. In that case the
         // default and required settings in the map are not applied either.
         if (!(rmObjDef.containsAttribute(attributeName.toUpperCase())) && !(ConvUtil.containsCaseIgnore((rmObjDef.getAllAttributes()).keySet(),attributeName)))
         {
           try
           {
              // A null result and NameNotFoundException both mean the attribute has no definition;
              // each prints the same message and leaves the object definition unchanged.
              rmAttrDef =  rmCtx.getwritableRMMetaDataManager().getAttributeDef(attributeName);
              if (rmAttrDef == null)
              {
                  System.out.println("*** Could not find attribute: " + attributeName);
                  return; 
              }   
           }
           catch ( NameNotFoundException e )
           {
              System.out.println("*** Could not find attribute: " + attributeName);
              return;              
           }
            
           RMAttribute rmAttr = null;
           if (rmAttrDef != null)
           {
              System.out.println("\t\tAdding attribute ...\t" + attributeName);

              // The new attribute gets an LDAP persister built from the bootstrap attribute and
              // meta constants, and it starts as optional until the map says otherwise.
              rmAttr = new RMAttribute(rmAttrDef,
                                       new RMLdapPersister(
                                          RMBootStrapMetaData.RMATTRIBUTE,
                                          RMBootStrapMetaData.LWSNRMMETA,
                                          null
                                          ),
                                          attributeName);
              // addRMAttribute's return value replaces rmAttr, so the defaults below go to the
              // attribute the object definition now holds.
              rmAttr.setRequired(false);

              // add the attribute to the object definition
              rmAttr = rmObjDef.addRMAttribute(rmAttr);
           }
           else
           {
              System.out.println("*** Could not find the definiton for attribute: " +
                                  attributeName);
           }

           // process each attribute value pair to setup as defaults on the new attribute
           Iterator itAv = attributes.keySet().iterator();
           // Only DEFAULT-VALUE and REQUIRED-OPT are read. For example, {DEFAULT-VALUE="",
           // REQUIRED-OPT="y"} leaves no default and keeps the attribute optional, because an
           // empty default is skipped and only an exact "Y" makes it required. Keys such as
           // Parent-Type or MATRIX-CAT are ignored.
           while ( itAv.hasNext() )
           {
              String at = (String)itAv.next();
              String av = (String)attributes.get(at);

              if (at.equals("DEFAULT-VALUE"))
              {
                 if (av.length() > 0)
                    rmAttr.setDefaultValue(av);
              }
              else if (at.equals("REQUIRED-OPT"))
              {
                 if (av.equals("Y"))
                    rmAttr.setRequired(true);
                 else
                    rmAttr.setRequired(false);
              }
           }
         }
      }
      catch(NameAlreadyBoundException e)
      {
         // A NameAlreadyBoundException from anywhere in the block, such as addRMAttribute finding
         // the name taken, is reported as a collision and not rethrown; other exceptions reach the
         // caller.
         System.out.println("*** Attribute collision: " +
                            attributeName + ", on object: " +
                            rmObjDef.getName());
      }
   }
   
   /*
    * Returns a flag indicating whether a type is referenced
    * in the ID header file.
    */
   public static boolean isReferenced(DbConnection db, String type)
   {
      // Tells whether any sirdidhdr record carries this ID-TYPE by positioning on index IDHSET8
      // with the type as the leading key. Only the existence of a first record matters, so no
      // record is read further.
      DBFile f_sirdidhdr = db.getFile("sirdidhdr");
      
      int index = f_sirdidhdr.getIndexNbr("IDHSET8");
      
      f_sirdidhdr.getFields();
      DBField idTypeFld = f_sirdidhdr.getField("ID-TYPE");
      
      DBKey key[] = new DBKey[2];
      key[0] = idTypeFld.makeKey( type ); // key looking for the type
      key[1] = null;       
      
      DBRecord r = f_sirdidhdr.firstRange(index, key);
      
      return (r != null);
   }

   /**
    * Builds or reuses a definition and fills it in one pass. A mapped type reuses the existing
    * definition under its mapped name, and an unmapped type gets a new definition as in the
    * three-argument overload. Then every entry of attributes, a map from attribute name to a map
    * of settings, is attached and given its DEFAULT-VALUE and REQUIRED-OPT.
    */
   public static void createObjectDef(IRMContext rmCtx, String type, Map defAttributes,
                                      Map attributes)
      throws Exception
   {
      RMObjectDef rmObjDef = null;
      // The type map is fetched once and serves both the type's own mapping and the parent-type
      // translation below.
      TypeMap typeMap = TypeMap.getTypeMap();
      
      if (typeMap.isMapped(type))
      {
         // check that the mapped object definition exists
         try
         {
            // A missing mapped definition prints a message and ends the call before any attribute
            // is touched.
            rmObjDef = rmCtx.getwritableRMMetaDataManager().getwritableObjectDef(typeMap.getMappedName(type));
         }
         catch(NameNotFoundException e)
         {
            System.out.println("*** Could not find type: " + type);
            return;
         }
      }
      else
      {
         // Unlike the three-argument overload, no existence check comes first and a
         // NameAlreadyBoundException from the add is not caught, so an existing name makes the
         // call throw.
         RMObjectDef newObjDef = rmCtx.getwritableRMMetaDataManager().createRMObjectDef();
         newObjDef.setName(ConvUtil.createLDHName(type));
         newObjDef.setKeyField(KEY_FIELD_NAME);

         String objectClassPrfx = getLDAPObjPrefix();             
         newObjDef.setRMObjectClass(new String[]{ objectClassPrfx + ConvUtil.createLDHName(type) });

         // set the superior from the Parent-Type or the Record-Type
         Iterator it = defAttributes.keySet().iterator();
         while ( it.hasNext() )
         {
            String at = (String)it.next();
            String av = (String)defAttributes.get(at);
            if (at.equals(PARENT_TYPE))
            {
               // use the mapped name of the parent type, if any
               if (typeMap.isMapped(av))
               {
                  // A mapped parent is replaced by its mapped definition name, so the new
                  // definition sits under the object the type map names rather than under the raw
                  // parent type.
                  newObjDef.setSuperiorDefinition(typeMap.getMappedName(av));
               }
               else
               {
                  newObjDef.setSuperiorDefinition(av);
               }
            }
            else if (at.equals(RECORD_TYPE))
            {
               // Record-Type codes map to the same fixed superiors as in the three-argument
               // overload.
               if (av.equals(PEOPLE_TYPE))
               {
                  newObjDef.setSuperiorDefinition(PEOPLE);
               }
               else if (av.equals(ORGANIZATION_TYPE))
               {
                  newObjDef.setSuperiorDefinition(ORGANIZATION);
               }
               else if (av.equals(THING_TYPE))
               {
                  newObjDef.setSuperiorDefinition(THING);
               }
            }
         }
         
         // add the object definition to the datastore
         rmObjDef = rmCtx.getwritableRMMetaDataManager().addRMObjectDef(newObjDef);
      }
      
      // Every value in attributes must be a HashMap of settings, or the cast below fails.
      Set set = attributes.keySet();
      Iterator it = set.iterator();
      while ( it.hasNext() )
      {
         String atName = (String)it.next();
         HashMap atValue = (HashMap)attributes.get(atName);
         // The settings map is fetched with the original key before spaces are replaced; the
         // replaced name is then used for lookup and for any new attribute.
         atName = ConvUtil.replaceSpaces(atName);
         
         RMAttribute rmAttr = (RMAttribute)rmObjDef.getRMAttribute(atName);
         
         // for attributes not found, one must be created and added
         try
         {
            if (rmAttr == null)
            {
               // Attribute definitions come from the read-only manager, while the object
               // definition came from the writable one. A missing attribute definition throws and
               // stops the remaining attributes.
               IRMAttributeDef rmAtDef = rmCtx.getRMMetaDataManager().getAttributeDef(atName);
      
               if (rmAtDef == null)
               {
                  throw new Exception("Failed to find attribute definition for " + atName);
               }
               else
               {
                  // directly instantiate an attribute of the definition
                  // and add it to the object definition
                  rmAttr = new RMAttribute(
                      rmAtDef,
                         new RMLdapPersister(
                             RMBootStrapMetaData.RMATTRIBUTE,
                             RMBootStrapMetaData.LWSNRMMETA,
                             null
                             ),
                             atName
                         );
                  rmAttr.setRequired(false);

                  rmObjDef.addRMAttribute(rmAttr);
               }
            }
         }
         catch(NameAlreadyBoundException e)
         {
            System.out.println("*** Attribute collision: " +
                               atName + ", on object: " +
                               rmObjDef.getName());
         }
         
         // process each attribute
         Iterator itAv = atValue.keySet().iterator();
         // Unlike addAttributeToObjectDef, the settings are applied whether the attribute was just
         // created or was already on the definition, so an existing attribute's default and
         // required flag can change.
         while ( itAv.hasNext() )
         {
            String av = (String)itAv.next();
            String av2 = (String)atValue.get(av);
            
            if (av.equals("DEFAULT-VALUE"))
            {
               if (av2.length() > 0)
                  rmAttr.setDefaultValue(av2);
            }
            else if (av.equals("REQUIRED-OPT"))
            {
               if (av2.equals("Y"))
                  rmAttr.setRequired(true);
               else
                  rmAttr.setRequired(false);
            }
         }
      }
   }
   
   public static String getLDAPObjPrefix()
      throws Exception
   {
      // The prefix is loaded only on the first call. A missing setting caches an empty string, so
      // later calls neither reread the configuration nor repeat the warning.
      if (ldapObjPrefix == null)
      {
         ldapObjPrefix = (String)Configuration.getEnv(null).get("com.lorrovia.lawrm.rmMetaMgr.LdapObjPrefix");
         if (ldapObjPrefix == null)
         {
            System.out.println("*** Warning:  LDAP Object Prefix is not set");
            ldapObjPrefix = new String();
         }
      }
   
      return ldapObjPrefix;
   }

   /**
    * Adds or updates attributes on an existing definition found by the LDH form of type. Each
    * attribute is named through the attribute map under its MATRIX-CAT, or else by replacing
    * spaces; it is then created if absent and given the DEFAULT-VALUE and REQUIRED-OPT from its
    * settings map.
    */
   public static void modifyObjectDef(IRMContext rmCtx, String type, Map attributes)
      throws Exception
   {
      RMObjectDef rmObjDef = null;
      IRMAttributeDef rmAtDef = null;
      String atName = null;
      AttributeMap atMap = AttributeMap.getAttributeMap();
      
      // retrieve the object definition
      try
      {
         // A null result throws to the caller, while NameNotFoundException only prints and
         // returns, so callers see a failure only in the first case.
         rmObjDef = rmCtx.getwritableRMMetaDataManager().getwritableObjectDef(ConvUtil.createLDHName(type));
         if (rmObjDef == null)
            throw new Exception("Failed to find object def " + ConvUtil.createLDHName(type));
      }
      catch(NameNotFoundException e)
      {
         System.out.println("*** Could not find type: " + type);
         return;
      }
      
      // loop over the attributes
      Set set = attributes.keySet();
      Iterator it = set.iterator();
      while ( it.hasNext() )
      {
         atName = (String)it.next();
         HashMap atValue = (HashMap)attributes.get(atName);
         
         // Mapping is keyed on the category and the raw name. A name mapped under its MATRIX-CAT
         // takes the map's name, while an unmapped name such as "Cost Center" only goes through
         // ConvUtil.replaceSpaces.
         String matrixCat = (String)atValue.get("MATRIX-CAT");
                        
         // set the name of the attribute for this usage in the LDAP directory
         if (atMap.isMapped(matrixCat, atName))
            atName = atMap.getMappedName(matrixCat, atName);
         else
            atName = ConvUtil.replaceSpaces(atName);

         // if no matching attribute name is found, the attribute will be created and added
         RMAttribute rmAttr = (RMAttribute)rmObjDef.getRMAttribute(atName);
         try
         {
            // for attributes not found, one must be created and added
            if (rmAttr == null)
            {
               // This follows the same create path as the four-argument createObjectDef: a missing
               // definition throws and ends the call, and a NameAlreadyBoundException on add is
               // only reported.
               rmAtDef = rmCtx.getRMMetaDataManager().getAttributeDef(atName);

               if (rmAtDef == null)
               {
                  throw new Exception("Failed to find definition for " + atName);
               }
               else
               {
                  // directly instantiate an attribute of the definition
                  // and add it to the object definition
                  rmAttr = new RMAttribute(
                      rmAtDef,
                         new RMLdapPersister(
                             RMBootStrapMetaData.RMATTRIBUTE,
                             RMBootStrapMetaData.LWSNRMMETA,
                             null
                             ),
                             atName
                         );
                  rmAttr.setRequired(false);

                  rmObjDef.addRMAttribute(rmAttr);
               }
            }
         }
         catch(NameAlreadyBoundException e)
         {
            System.out.println("*** Attribute collision: " +
                               atName + ", on object: " +
                               rmObjDef.getName());
         }
         
         // process each attribute
         Iterator itAv = atValue.keySet().iterator();
         // Settings apply to existing and new attributes alike, with the same empty-default and
         // exact "Y" rules as addAttributeToObjectDef.
         while ( itAv.hasNext() )
         {
            String av = (String)itAv.next();
            String av2 = (String)atValue.get(av);
            
            if (av.equals("DEFAULT-VALUE"))
            {
               if (av2.length() > 0)
                  rmAttr.setDefaultValue(av2);
            }
            else if (av.equals("REQUIRED-OPT"))
            {
               if (av2.equals("Y"))
                  rmAttr.setRequired(true);
               else
                  rmAttr.setRequired(false);
            }
         }
      }
   }

   /**
    * Deletes a definition only after finding its name among the listed definitions, so an absent
    * name, or a second removal of the same type, is a silent no-op; removeTypes passes the LDH
    * form of the type.
    */
   public static void removeType(IRMContext rmCtx, String type)
      throws Exception
   {
      // remove this object def, if it exists
      Map existingObjects = rmCtx.getRMMetaDataManager().listAllRMObjectDefs(new String[] {});
      if (existingObjects.keySet().contains(type))
      {
         rmCtx.getwritableRMMetaDataManager().removeRMObjectDef(type);
      }
   }

   /**
    * Strips from a definition every attribute that AttributeDefAgent.getAttributesForType lists
    * for the type. Each attribute is named by the attribute map under its MATRIX-TYPE, or else by
    * its LDH form, and nothing happens when no definition has exactly this name.
    */
   public void cleanUpType(String type)
      throws Exception
   {
      Set set = null;
      Map allAttributes = null;
      String attributeName = null;
      String matrixType = null;
      Map atMapEntry = null;
      
      // if the object def exists, remove the attributes defined for the type from it
      Set existingObjects = _rmCtx.getRMMetaDataManager().listAllRMObjectDefs(new String[] {}).keySet();
      AttributeMap map = AttributeMap.getAttributeMap();
      
      if (existingObjects.contains(type))
      {
         RMObjectDef rmObjDef = null;
         
         // retrieve the object definition
         rmObjDef = _rmCtx.getwritableRMMetaDataManager().getwritableObjectDef(type);
         if (rmObjDef == null)
            throw new Exception("Failed to find object def " + type);

         // retrieve who to remove
         allAttributes = AttributeDefAgent.getAttributesForType(_db, type);
         // Unlike the People and Resource clean-ups, removal is attempted for each listed name
         // without first checking the definition's current attribute names.
         set = allAttributes.keySet();
         Iterator it = set.iterator();
         while ( it.hasNext() )
         {
            attributeName = (String)it.next();
            atMapEntry = (Map)allAttributes.get(attributeName);
            matrixType = (String)atMapEntry.get("MATRIX-TYPE");
            
            // use the mapped attribute name, if any
            if (map.isMapped(matrixType, attributeName))
               attributeName = map.getMappedName(matrixType, attributeName);
            else
               attributeName = ConvUtil.createLDHName(attributeName);
      
            // remove this attribute if its defined
            rmObjDef.removeRMAttribute(attributeName);
         }
      }
   }

   /**
    * Removes from the People definition each attribute in AttributeDefAgent's defined-attribute
    * list whose mapped or LDH name is among the definition's current attribute names;
    * cleanUpResourceType runs the same pass on lwsnRMResource.
    */
   public void cleanUpPeopleType()
      throws Exception
   {
      Set defNames = null;
      Set set = null;
      Iterator it = null;
      String attributeName = null;
      String matrixType = null;
      Map atMapEntry = null;
      
      Set existingObjects = _rmCtx.getRMMetaDataManager().listAllRMObjectDefs(new String[] {}).keySet();
      AttributeMap map = AttributeMap.getAttributeMap();
      
      // ------------------------------------------------------
      // get list of Lawson Defined Db Attributes for People
      // compare against the attributes defined on People object def.
      // remove the ones found at the People object def
      // ------------------------------------------------------
      if (existingObjects.contains(PEOPLE))
      {
         RMObjectDef rmObjDef = null;
         
         // retrieve the object definition ... and get the array of existing attributes
         rmObjDef = _rmCtx.getwritableRMMetaDataManager().getwritableObjectDef(PEOPLE);
         if (rmObjDef == null)
            throw new Exception("Failed to find object def " + PEOPLE);
         // defNames is read before any removal, and a name is removed only when present, so a list
         // entry that maps to a name the definition lacks is passed over.
         defNames = rmObjDef.getAllAttributes().keySet();
         
         // get the list of lawson defined db attributes
         Map allLawsonDefinedAttributes = AttributeDefAgent.getLawsonDefinedAttributeDefs(_db);
         
         // loop over people db attributes
         set = allLawsonDefinedAttributes.keySet();
         it = set.iterator();
         while ( it.hasNext() )
         {
            attributeName = (String)it.next();
            atMapEntry = (Map)allLawsonDefinedAttributes.get(attributeName);
            matrixType = (String)atMapEntry.get("MATRIX-TYPE");
            
            // use the mapped attribute name, if any
            if (map.isMapped(matrixType, attributeName))
               attributeName = map.getMappedName(matrixType, attributeName);
            else
               attributeName = ConvUtil.createLDHName(attributeName);
      
            // remove this attribute if its defined
            if (defNames.contains(attributeName))
               rmObjDef.removeRMAttribute(attributeName);
         }
      }
   }

   /**
    * Cleans lwsnRMResource in two passes. The first handles the defined attributes, named as in
    * cleanUpPeopleType. The second handles the web-user attributes, named by the attribute map
    * under the fixed category "WEBUSER" or else by replacing spaces instead of by the LDH form.
    */
   public void cleanUpResourceType()
      throws Exception
   {
      Set defNames = null;
      Set set = null;
      Iterator it = null;
      String attributeName = null;
      String matrixType = null;
      Map atMapEntry = null;
      
      Set existingObjects = _rmCtx.getRMMetaDataManager().listAllRMObjectDefs(new String[] {}).keySet();
      AttributeMap map = AttributeMap.getAttributeMap();
      
      // ------------------------------------------------------
      // get list of Lawson Defined Db Attributes for resource
      // compare against the attributes defined on lwsnRMResource object def.
      // remove the ones found at the lwsnRMResource object def
      // ------------------------------------------------------
      if (existingObjects.contains(RESOURCE))
      {
         RMObjectDef rmObjDef = null;
         
         // retrieve the object definition ... and get the array of existing attributes
         rmObjDef = _rmCtx.getwritableRMMetaDataManager().getwritableObjectDef(RESOURCE);
         if (rmObjDef == null)
            throw new Exception("Failed to find object def " + RESOURCE);
         defNames = rmObjDef.getAllAttributes().keySet();

         // get the list of lawson defined db attributes
         Map allLawsonDefinedAttributes = AttributeDefAgent.getLawsonDefinedAttributeDefs(_db);
         
         // loop over resource db attributes
         set = allLawsonDefinedAttributes.keySet();
         it = set.iterator();
         while ( it.hasNext() )
         {
            attributeName = (String)it.next();
            atMapEntry = (Map)allLawsonDefinedAttributes.get(attributeName);
            matrixType = (String)atMapEntry.get("MATRIX-TYPE");
            
            // use the mapped attribute name, if any
            if (map.isMapped(matrixType, attributeName))
               attributeName = map.getMappedName(matrixType, attributeName);
            else
               attributeName = ConvUtil.createLDHName(attributeName);
      
            // remove this attribute if its defined
            if (defNames.contains(attributeName))
               rmObjDef.removeRMAttribute(attributeName);
         }

         // ------------------------------------------------------
         // get list of WEBUSER attributes
         // compare against the attributes defined on lwsnRMResource object def.
         // remove the ones found at the lwsnRMResource object def
         // ------------------------------------------------------         
         // retrieve the list of web user attributes
         Map allWebuserDbAttributes = AttributeDefAgent.getWebuserDbAttributeDefs(_db);
         
         // loop over web user db attributes
         set = allWebuserDbAttributes.keySet();
         it = set.iterator();
         while ( it.hasNext() )
         {
            attributeName = (String)it.next();
      
            // set the attribute name to that which is defined in the attribute map
            if (map.isMapped("WEBUSER", attributeName))
               attributeName = map.getMappedName("WEBUSER", attributeName);
            else
               attributeName = ConvUtil.replaceSpaces(attributeName);
      
            // remove this attribute if its defined 
            if (defNames.contains(attributeName))
               rmObjDef.removeRMAttribute(attributeName);
         }
      }
   }

   /**
    * This is the removal counterpart to processTypes. The Resource and People definitions are
    * cleaned before the per-type pass, and any exception stops the remaining types. Types come
    * from getAllDbTypes, so the list is not limited to the people types that processTypes handles.
    */
   public void removeTypes()
      throws Exception
   {
      // retrieve the set of types
      Map md_Eip_Hdr_File = getAllDbTypes(_db);
      
      // remove lawson defined obj common attributes
      cleanUpResourceType();
      cleanUpPeopleType();
      
      // remove these object defs
      Set set = md_Eip_Hdr_File.keySet();
      Iterator it = set.iterator();
      while ( it.hasNext() )
      {
         // The type map is consulted for each type. removeType receives the LDH name, while
         // cleanUpType receives the raw type and compares it with definition names unchanged.
         String type = (String)it.next();
            
         // unmapped types are removed, mapped types only have their attributes removed
         if (!TypeMap.getTypeMap().isMapped(type))
            removeType(_rmCtx, ConvUtil.createLDHName(type));
         else
            cleanUpType(type);
      }
   }

   /**
    * Creates one type's definition when needed and adds its referenced attributes. Checked
    * failures are printed and end the call instead of propagating, so processTypes goes on with
    * the next type.
    */
   public void processType(String type, Map defAttributes)
   {
      System.out.println("Processing type ...\t" + ConvUtil.createLDHName(type));
      
      Set set = null;
      Iterator it = null;
      String attributeName = null;
      String matrixCat = null;
      String matrixType = null;
      
     
      // check to see if the type is referenced at all
      if (isReferenced(_db, type))
      {
         // retrieve the referenced attributes associated with the type
         Map allAttributes = AttributeDefAgent.getReferencedAttributesForType(_db, type);
         
         // map of type and attribute names
         TypeMap typeMap = null;
         try
         {
            // If either map fails to load, the call ends before anything is written or counted.
            typeMap = TypeMap.getTypeMap();
         }
         catch(Exception e)
         {
            System.out.println("*** Could not create the type map");
            return;
         }
         AttributeMap attrMap = null;
         try
         {
            attrMap = AttributeMap.getAttributeMap();
         }
         catch(Exception e)
         {
            System.out.println("*** Could not create the attribute map");
            return;
         }
         
         // A mapped type never gets a new definition here; its attributes go to the definition the
         // type map names.
         if (!typeMap.isMapped(type))
         {
            try
            {
               // if it already exists, we will not recreate it here
               if (!objectDefExists(_rmCtx, type))
               {
                  // Counted before the report check, so in report mode this counts the definitions
                  // that would be created while newObjectDefs stays zero.
                  totalObjectDefs++;
                  if (!_flagVerbose && _flagReport)
                  {
                  }
                  // In report mode the create is skipped, but control still falls through to the
                  // attribute loop, where the same flag suppresses every add.
                  if (!_flagReport)
                  {
                     try
                     {
                        // create the unmapped object definition
                        if (!createObjectDef(_rmCtx, ConvUtil.createLDHName(type),defAttributes))
                        {
                           skippedObjectDefs++;
                           return;
                        }
                        else
                           newObjectDefs++;                     
                     }
                     catch(Exception e)
                     {
                        // A create failure counts as a conversion failure and also skips the
                        // attributes.
                        if (_flagVerbose)
                           e.printStackTrace();

                        System.out.println("*** Could not create type ...\t" +
                                           type);
                        convFailObjectDefs++;
                        return;
                        
                     }
                  }
               }
            }
            catch(Exception e)
            {
               // Reached when objectDefExists throws; such a type is neither counted nor given
               // attributes.
               System.out.println("*** Could not process type ...\t" + type);
               if (_flagVerbose)
                  e.printStackTrace();
               
               return;            
            }
         }
         else
            type = typeMap.getMappedName(type); // get the mapped version for the object definition
         
         // The attributes are the ones getReferencedAttributesForType returned for the original
         // type code, even after type has been replaced by its mapped name.
         set = allAttributes.keySet();
         it = set.iterator();
         while ( it.hasNext() )
         {
            attributeName = (String)it.next();
            HashMap av = (HashMap)allAttributes.get(attributeName);
            // The ignore test and the name mapping are both keyed on MATRIX-TYPE and MATRIX-CAT; a
            // mapped attribute takes the map's name, and otherwise the key of allAttributes is
            // used.
            matrixCat = (String)av.get("MATRIX-CAT");
            matrixType = (String)av.get("MATRIX-TYPE");
            
            // skip this attribute if we dont like it
            if (!AttributeMap.ignore(matrixType, matrixCat))
            {
               // map the attribute name if it exists
               if (attrMap.isMapped(matrixType, matrixCat))
                  attributeName = attrMap.getMappedName(matrixType, matrixCat);
                  
               if (!_flagReport)
               {
                  // map the attributes parent type for association to an LDAP object, if it is mapped
                  String pType = (String)av.get(PARENT_TYPE);
                  // Parent-Type in the attribute's settings map is rewritten in place, mapped when
                  // the attribute map knows it and otherwise with spaces replaced, so the map
                  // AttributeDefAgent returned is changed for any later reader.
                  if (attrMap.isMapped(matrixType, pType))
                  {
                     av.put(PARENT_TYPE, attrMap.getMappedName(matrixType, pType));
                  }
                  else
                  {
                     av.put(PARENT_TYPE, ConvUtil.replaceSpaces(pType));
                  }

                  // add attribute to the object definition
                  try
                  {
                     // Both the type name, mapped or not, and the attribute name are converted to
                     // LDH form. A failure here is printed, and the loop continues with the next
                     // attribute.
                     addAttributeToObjectDef(_rmCtx, ConvUtil.createLDHName(type),
                                             ConvUtil.createLDHName(attributeName),
                                             av);
                  }
                  catch(Exception e)
                  {
                     if (_flagVerbose)
                        e.printStackTrace();

                     System.out.println("*** Could not add attribute ...\t" + attributeName);
                  }                  
               }
            }
         }
      }
   }
   
   /**
    * Adds to the People definition the referenced people-type attributes and then the web-user
    * attributes, skipping ignored ones and renaming mapped ones. Names are passed without LDH
    * conversion, and each failed add is printed while the rest continue.
    */
   public void processPeopleType()
   {
      System.out.println("Processing type ...\t" + PEOPLE);
      
      Set set = null;
      String attributeName = null;
      HashMap av = null;
      String matrixCat = null;
      String matrixType = null;
      
      AttributeMap attrMap = null;
      try
      {
         attrMap = AttributeMap.getAttributeMap();
      }
      catch(Exception e)
      {
         System.out.println("*** Could not create the attribute map");
         return;
      }
      
      // all referenced people type attributes are added to the People object def
      Map atListA = AttributeDefAgent.getAllReferencedPeopleTypeDbAttributes(_db);
      Map tmpAList = new HashMap();
      // The loop walks the copy's keys but reads values from atListA; neither map is modified
      // during the loop.
      tmpAList.putAll(atListA); 
      
      set = tmpAList.keySet();
      Iterator it = set.iterator();
      while ( it.hasNext() )
      {
         attributeName = (String)it.next();
         HashMap av2 = (HashMap)atListA.get(attributeName);
         // Ignore and mapping are keyed on MATRIX-TYPE and MATRIX-CAT, as in processType.
         matrixType = (String)av2.get("MATRIX-TYPE");
         matrixCat = (String)av2.get("MATRIX-CAT");
         
         // skip this attribute if we dont like it
         if (!AttributeMap.ignore(matrixType, matrixCat))
         {
            // map the attribute name if it exists
            if (attrMap.isMapped(matrixType, matrixCat))
               attributeName = attrMap.getMappedName(matrixType, matrixCat);
               
            if (!_flagReport)
            {
               try
               {
                  addAttributeToObjectDef(_rmCtx, PEOPLE, attributeName, av2);
               }
               catch(Exception e)
               {
                  if (_flagVerbose)
                     e.printStackTrace();

                  // The message names the category rather than the possibly mapped attribute name.
                  System.out.println("*** Could not add attribute ...\t" + matrixCat);
               }
            }
         }
      }

      // retrieve the list of web user attributes
      Map allWebuserDbAttributes = AttributeDefAgent.getWebuserDbAttributeDefs(_db);
      
      // add these attributes to the People definition
      set = allWebuserDbAttributes.keySet();
      it = set.iterator();
      while ( it.hasNext() )
      {
         attributeName = (String)it.next();
         av = (HashMap)allWebuserDbAttributes.get(attributeName);
         // For web-user attributes only MATRIX-TYPE is read, and the attribute name itself takes
         // the category position in the ignore and mapping lookups.
         matrixType = (String)av.get("MATRIX-TYPE");

         // skip this attribute if we dont like it
         if (!AttributeMap.ignore(matrixType, attributeName))
         {
            // map the attribute name if it exists
            if (attrMap.isMapped(matrixType, attributeName))
               attributeName = attrMap.getMappedName(matrixType, attributeName);
               
            if (!_flagReport)
            {
               try
               {
                  addAttributeToObjectDef(_rmCtx, PEOPLE, attributeName, av);
               }
               catch(Exception e)
               {
                  if (_flagVerbose)
                     e.printStackTrace();

                  System.out.println("*** Could not add attribute ...\t" + attributeName);
               }
            }
         }
      }
   }

   /**
    * Adds to lwsnRMResource the referenced global attributes that are not people-type attributes,
    * followed by the web-user attributes. Unlike People, mapped attributes are left off this
    * definition entirely.
    */
   public void processResourceType()
   {
      System.out.println("Processing type ...\t" + RESOURCE);
      
      Set set = null;
      Iterator it = null;
      String attributeName = null;
      HashMap av = null;
      String matrixCat = null;
      String matrixType = null;
      
      // retrieve all referenced global attribute defs
      Map allAttributes = AttributeDefAgent.getAllReferencedGlobalAttrDefs(_db);
      Map attrListA = new HashMap();
      // Removals go to this copy while the loop iterates allAttributes, so the map being iterated
      // is never modified under its iterator.
      attrListA.putAll(allAttributes);
      
      // get rid of people attributes
      set = allAttributes.keySet();
      it = set.iterator();
      while ( it.hasNext() )
      {
         attributeName = (String)it.next();
         if (AttributeMap.isPeopleTypeAttribute(attributeName))
            attrListA.remove(attributeName);
      }
      
      // add these attributes to the Resource definition
      AttributeMap attrMap = null;
      try
      {
         attrMap = AttributeMap.getAttributeMap();
      }
      catch(Exception e)
      {
         System.out.println("*** Could not create the attribute map");
      }
      set = attrListA.keySet();
      it = set.iterator();
      while ( it.hasNext() )
      {
         attributeName = (String)it.next();
         av = (HashMap)attrListA.get(attributeName);
         // An attribute with a null or empty MATRIX-CAT is passed over, because the category
         // serves as the ignore key, the mapping key and the name given to
         // addAttributeToObjectDef.
         matrixCat = (String)av.get("MATRIX-CAT");
         matrixType = (String)av.get("MATRIX-TYPE");
         
         // skip this attribute if we dont like it .. move on relentlessly
         if (matrixCat != null && !matrixCat.equals(""))
         {
            if (!AttributeMap.ignore(matrixType, matrixCat))
            {
               // mapped attributes are not added to the Resource definition
               if (attrMap.isMapped(matrixType, matrixCat))
               {
                  attrMap.getMappedName(matrixType, matrixCat);
                  continue;
               }
                  
               if (!_flagVerbose && _flagReport)
               {
               }
               if (!_flagReport)
               {
                  try
                  {
                     // The attribute is added under its MATRIX-CAT value, not under its key in
                     // attrListA.
                     addAttributeToObjectDef(_rmCtx, RESOURCE, matrixCat, av);
                  }
                  catch(Exception e)
                  {
                     if (_flagVerbose)
                        e.printStackTrace();

                     System.out.println("*** Could not add attribute ...\t" + matrixCat);
                  }
               }
            }
         }
      }

      // retrieve the list of web user attributes
      Map allWebuserDbAttributes = AttributeDefAgent.getWebuserDbAttributeDefs(_db);
      
      // add these attributes to the Resource definition
      set = allWebuserDbAttributes.keySet();
      it = set.iterator();
      while ( it.hasNext() )
      {
         attributeName = (String)it.next();
         av = (HashMap)allWebuserDbAttributes.get(attributeName);
         // As in processPeopleType, the attribute name takes the category position, and unmapped
         // attributes are added under that raw name.
         matrixType = (String)av.get("MATRIX-TYPE");

         // skip this attribute if we dont like it
         if (!AttributeMap.ignore(matrixType, attributeName))
         {
            // mapped attributes are not added to the Resource definition
            if (attrMap.isMapped(matrixType, attributeName))
            {
               attrMap.getMappedName(matrixType, attributeName);
               continue;
            }
               
            if (!_flagVerbose && _flagReport)
            {
            }
            if (!_flagReport)
            {
               try
               {
                  addAttributeToObjectDef(_rmCtx, RESOURCE, attributeName, av);
               }
               catch(Exception e)
               {
                  if (_flagVerbose)
                     e.printStackTrace();

                  System.out.println("*** Could not add attribute ...\t" + attributeName);
               }
            }
         }
      }
   }
   
   /**
    * Only the people types from getAllPeopleDbTypes reach processType. The People definition
    * itself is filled first, and the counters gathered by processType are printed at the end.
    */
   public void processTypes()
      throws Exception
   {
      // retrieve the set of people types
      // .. the people type must always be processed before all others
      Map md_Eip_Hdr_People_File = getAllPeopleDbTypes(_db);
      
      // process the people type
      processPeopleType();
      
      // process each of the people types
      for (Iterator it = md_Eip_Hdr_People_File.keySet().iterator(); it.hasNext();)
      {
         String t = (String)it.next();
         HashMap av = (HashMap)md_Eip_Hdr_People_File.get(t);
         
         // Each type's four-field map becomes the defAttributes from which createObjectDef sets
         // the superior. processType handles its own checked failures, so one bad type does not
         // stop the loop.
         processType(t, av);
      }

      summarize();

      System.out.println("\nProcessing types ... done!\n");
   }

   /**
    * Prints the four counters. "Found" counts unmapped, referenced types that had no existing
    * definition. Outside report mode, created plus skipped plus failed equals found; in report
    * mode only found grows.
    */
   private void summarize()
   {
      System.out.println("\nObject definition conversion:");
      System.out.println("\tNew object definition records found.............  " + totalObjectDefs);
      System.out.println("\tObject definitions created......................  " + newObjectDefs);
      System.out.println("\tObject definitions skipped......................  " + skippedObjectDefs);
      System.out.println("\tObject definitions that failed to convert.......  " + convFailObjectDefs);
   }
}
