/*
 * Builds LDIF text for directory schema changes and for the metadata entries that describe that
 * schema. It also reads an existing LDAP schema back into metadata objects. getOIDFromLdap seeds a
 * shared counter from the highest numbers already in the directory, and getOCOID, getAttrOID and
 * writeToRMOIDFILE draw new OID arcs from it, so getOIDFromLdap should run first. writeSchemaFile
 * and writeUpdateFile compare old and new metadata and write add, modify and delete records to a
 * Writer. Subclasses supply the header and footer strings, the modify strings and the set
 * factories through IRMLdifGenerator methods.
 */
package com.lorrovia.lawrm.ldifgenerators;

import com.lorrovia.lawrm.util.RMStringSet;

import com.lorrovia.lawrm.exception.MissingCustomerARCException;
import com.lorrovia.lawrm.rmMetaMgr.AttrCompare;
import com.lorrovia.lawrm.rmMetaMgr.BasicRMAttribute;
import com.lorrovia.lawrm.rmMetaMgr.BasicRMAttributeDef;
import com.lorrovia.lawrm.rmMetaMgr.BasicRMMetaData;
import com.lorrovia.lawrm.rmMetaMgr.BasicRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.IRMAttribute;
import com.lorrovia.lawrm.rmMetaMgr.IRMAttributeDef;
import com.lorrovia.lawrm.rmMetaMgr.IRMLdifGenerator;
import com.lorrovia.lawrm.rmMetaMgr.IRMMetaData;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.IRMXmlFormatable;
import com.lorrovia.lawrm.rmMetaMgr.ObjHierarchieCompare;
import com.lorrovia.lawrm.rmMetaMgr.RMBootStrapMetaData;
import com.lorrovia.lawrm.rmMetaMgr.RmOutputFormater;
import com.lorrovia.lawrm.util.Configuration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import java.util.Base64;

public abstract class BaseLdifGenerator implements IRMLdifGenerator {

    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/ldifgenerators/Attic/BaseLdifGenerator.java,v 1.3.6.1.2.2 2009/04/22 02:21:23 devuser Exp $";
	
    /**
     * Platform line separator, used by getObjectDeleteString and getCommentLine; writeUpdateFile
     * and its helpers write "\n" instead.
     */
    static String ls = System.getProperty("line.separator"); 
    /**
     * Shared encoder for the "dn::" form of values that cannot appear as plain LDIF text.
     */
    static Base64.Encoder enc = Base64.getEncoder();
	
	/**
	 * Filled by the first getFileProps call and reused after that.
	 */
	private Properties _fileProps = null;
	
    public static final String LWSNOID = "1.2.840.114247.2"; 
    public static final String PERIOD_STR = "."; 
    /**
     * Arc placed after the customer arc in generated object class OIDs; getOIDFromLdap and
     * getExistingMetaData scan the matching ".3." branch.
     */
    public static final String LWSN_OC_ARC = "3";  
    public static final String LWSN_GEN_ARC = "4";  
    /**
     * Arc placed after the customer arc in generated attribute OIDs; the directory scans match it
     * as ".1.".
     */
    public static final String LWSN_ATT_ARC = "1"; 
   
    
    /**
     * Last OID arc handed out. One counter serves both object classes and attributes, so their
     * generated numbers never repeat within one run.
     */
    private int next_OID = 0;
    /**
     * Set by getOIDFromLdap, even when its context is null; getNextOIDArc only warns when it is
     * still false.
     */
    private boolean fOIDSet = false;
    
    /**
     * Sorted by the hierarchy and attribute comparators rather than by natural order.
     */
    Set _objRemovalSet = new TreeSet(new ObjHierarchieCompare());
    Set _attrRemovalSet = new TreeSet(new AttrCompare());

    /**
     * Uses the definition's own OID when it has one; otherwise it builds getLwsnOID().<customer
     * arc>.3.<next arc>. For example, with customer arc "50" and the counter at 9, the result is
     * the base OID followed by ".50.3.10". Each generated OID consumes one counter value.
     */
    public String getOCOID(IRMObjectDef revOc) throws Exception {

        StringBuffer retVal = new StringBuffer();
        String statOID = revOc.getOID();
        if(statOID != null)
        {
                retVal.append(statOID);
        }
        else
        {
                retVal.append(getLwsnOID());
                retVal.append(PERIOD_STR);
                retVal.append(getCustOIDArc());
                retVal.append(PERIOD_STR);
                retVal.append(LWSN_OC_ARC);
                retVal.append(PERIOD_STR);
                retVal.append(getNextOIDArc());
        }
        
        return retVal.toString();
    }

    public String getAttrOID(IRMAttributeDef revAttr) throws Exception {

        StringBuffer retVal = new StringBuffer();
        String statOID = revAttr.getOID();
        if(statOID != null)
                retVal.append(statOID);
        // Unlike getOCOID, an empty static OID also falls through to generation here, because the
        // test is on the buffer length and not on null.
        if(retVal.length()==0)// no static OID, so generate one
        {
                retVal.append(getLwsnOID());
                retVal.append(".");
                retVal.append(getCustOIDArc());
                retVal.append(".");
                retVal.append(LWSN_ATT_ARC);
                retVal.append(".");
                retVal.append(getNextOIDArc());
        }
        
        return retVal.toString();
    }
    
    public String getLwsnOID()
    {
        return LWSNOID;
    }
      
    /**
     * Every generated OID needs the arc from com.lorrovia.lawrm.customer_supplied_arc, so a missing
     * value throws instead of returning null.
     */
    public String getCustOIDArc() throws MissingCustomerARCException, IOException {

        String retVal = null;
        Hashtable env = null;
        env = Configuration.getEnv(null);
        retVal = (String) env.get("com.lorrovia.lawrm.customer_supplied_arc");
        if(retVal==null)
                throw new MissingCustomerARCException("Customer arc required to generate proper " +
                    "OID namespace for schema.");
        
        return retVal;
    }
    
    /**
     * Loads RMApiInit.properties from the system class path once and caches it. A load failure
     * throws IOException and leaves _fileProps holding an empty Properties object.
     */
    public Properties getFileProps() throws IOException
	{
		if(_fileProps == null)
		{
			_fileProps = new Properties();
			InputStream is = ClassLoader.getSystemResourceAsStream("RMApiInit.properties");
	        _fileProps.load(is);
	        is.close();
		}
		return _fileProps;
	}
    
    /**
     * Seeds next_OID with the highest final arc found among class definitions under oidArc.3. and
     * attribute definitions under oidArc.1. When oidArc is the getLwsnOID().customer-arc prefix,
     * this reads back numbers issued earlier by getOCOID and getAttrOID. For example, classes
     * ending in 5 and 9 and an attribute ending in 7 leave next_OID at 9, so the next generated
     * arc is 10.
     */
    @Override
    public void getOIDFromLdap(DirContext ctx, String oidArc)
    {
        DirContext schema = null;
        fOIDSet = true;
        
        if(ctx != null)
        {
            try {
                schema = ctx.getSchema("");  
            } catch (NamingException e) {
                System.err.println("Failed to get schema naming context\n");
            }
            // The trailing dots keep a prefix such as X.1 from also matching X.10 and its
            // descendants.
            String attrOidArc = oidArc+".1.";
            String objOidArc = oidArc+".3.";
            
            int oidVal = 0;
            int preOidVal = 0;
            /* Find the highest oid value under ClassDefinition and AttributeDefinition */
            try {
                
                DirContext classDefinitions=(DirContext)(schema.lookup("ClassDefinition"));
                NamingEnumeration ne=classDefinitions.list("");
                while(ne.hasMore())  {
                    NameClassPair ncp = (NameClassPair)ne.next();
                    String name = ncp.getName();
                    DirContext classDef = (DirContext)( classDefinitions.lookup(name) );
                    String oid = getNumericOid(classDef);
                    if(oid.startsWith(objOidArc))
                    {
                        oidVal = Integer.parseInt(oid.substring(objOidArc.length()));
                        // After each matching entry, oidVal and preOidVal both hold the running
                        // maximum. Because preOidVal carries over into the attribute loop, the
                        // maximum spans both branches.
                        if((preOidVal ==0)||(oidVal > preOidVal))
                        {    
                            preOidVal = oidVal;
                        }
                        else if(preOidVal > oidVal)
                        {
                            oidVal = preOidVal;
                        }  
                    }    
                }
                
                DirContext attersCtx=(DirContext)(schema.lookup("AttributeDefinition"));
                NamingEnumeration ne2=attersCtx.list("");
                while(ne2.hasMore())  {
                    NameClassPair ncp = (NameClassPair)ne2.next();
                    String name = ncp.getName();
                    DirContext attrDef = (DirContext)( attersCtx.lookup(name) );
                    String oid = getNumericOid(attrDef);
                    if(oid.startsWith(attrOidArc))
                    {
                        oidVal = Integer.parseInt(oid.substring(attrOidArc.length()));
                        if((preOidVal ==0)||(oidVal > preOidVal))
                        {    
                            preOidVal = oidVal;
                        }
                        else if(preOidVal > oidVal)
                        {
                            oidVal = preOidVal;
                        }  
                    }
                }                        

            } catch (NamingException e) {
                e.printStackTrace();
            }
            // A NamingException part way through leaves whatever maximum had been reached before
            // it.
            next_OID = oidVal;
        }
        else
        {
            // With no directory, numbering restarts at 1 on the first getNextOIDArc call.
            next_OID = 0;
        }
        
        
    }
    /**
     * Pre-increments the shared counter, so the first arc after a seed of N is N+1. Every call
     * consumes a number, including calls from writeToRMOIDFILE.
     */
    public int getNextOIDArc()
    {
        if(!fOIDSet)
        {
            System.err.println("Need to call getOIDFromLdap() method to get OID_Value");
        }

         ++next_OID;
         
         return next_OID;
    }
    
    @Override
    public boolean getfOIDSet()
    {
        return fOIDSet;
    }

    /**
     * Stores one serialized Integer in RM_OID_FILE, so the file must be read back with an
     * ObjectInputStream. The directory comes from the LOGDIR property, or from the working
     * directory when that property is unset. The method returns false when the file already exists
     * without override, and on any I/O error.
     */
    @Override
    public boolean writeToRMOIDFILE(boolean explicitVal, int oidVal, boolean override)
    {
    	String dir = null;
    	try {
			Properties fp = getFileProps();
			dir = fp.getProperty("com.lorrovia.lawrm.LOGDIR");
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
        if(dir == null)
            dir = System.getProperty("user.dir"); // Get working directory
        File oidFile = new File(dir + System.getProperty("file.separator")+"RM_OID_FILE");
        if(oidFile.exists() && !override)
        {
            System.out.println("RM_OID_FILE already exists in path \"" + dir + "\". Please " +
            "specify -o (override option) to override the existing file.");
            return false;
        }
        
        // Without an explicit value, the stored number is the next free arc, and taking it
        // advances the counter.
        if(!explicitVal)
             oidVal = this.getNextOIDArc();
             
        Integer storeVal = new Integer(oidVal);
     
        ObjectOutputStream out = null;
        try {
			out = new ObjectOutputStream(new FileOutputStream(oidFile));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
        try {
			out.writeObject(storeVal);
		     out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} 
        
    		     
        return true;
    }
    
    /**
     * Returns the configured parent DN for the metadata tree; the result is null when the key is
     * absent.
     */
    public String getHostRootNode() throws Exception {

        Hashtable env = Configuration.getEnv(null);
        return (String) env.get("com.lorrovia.lawrm.rmMetaMgr.RmMetaDataParentDn");
    }
    
	/**
	 * Returns true when any character is above 0x7F, NUL, LF or CR, or when the first character is
	 * ':' or '<'. For example, "cn=é" and ":x" are encoded, but "a:x" is not.
	 */
	public boolean hasToBeEncoded(String in) {
		
		char[] c = in.toCharArray();
		for (int x = 0; x < c.length; x++) {
			if ((c[x] > 0x7f) || (c[x] == 0x00) || (c[x] == '\n')
					|| (c[x] == '\r')) {
				return true;
			} else {

				if (x == 0)
					if ((c[x] == ':') || (c[x] == '<'))
						return true;		
			}
		}
		return false;
	}
	
	/**
	 * Writes a two-line delete record followed by a blank line that ends the LDIF record. A DN
	 * that needs encoding is written as base64 of its UTF-8 bytes after "dn::".
	 */
	@Override
	public String getObjectDeleteString(String dn) {

		StringBuffer retVal = new StringBuffer();
		try {
		if (hasToBeEncoded(dn)) {

			dn = enc.encodeToString(dn.getBytes("UTF-8"));
			// Puts a space after each line separator in the encoded text, so that LDIF reads any
			// following line as a continuation of the same value.
			for (int n = dn.indexOf(ls); n >= 0; n = dn.indexOf(ls, n
					+ ls.length())) {
				dn = dn.substring(0, n + ls.length()) + " "
						+ dn.substring(n + ls.length());
			}
			retVal.append("dn:: ").append(dn).append(ls);
		} else {
			retVal.append("dn: ").append(dn).append(ls);
		}

		retVal.append("changetype: delete").append(ls).append(ls);
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		return retVal.toString();
	}
	
	/**
	 * Produces one LDIF comment line: "abc" becomes "# abc" plus the line separator.
	 */
	@Override
	public String getCommentLine(String s) {
		
		return new StringBuffer("# ").append(s).append(ls).toString();
	}

	/**
	 * Collects the LDAP mapping of each defined attribute. Structural classes keep all of them,
	 * while other classes leave out the attribute whose name matches the key field, ignoring case.
	 * Exceptions are printed, and the list gathered so far is returned.
	 */
	public List getMayAttrs(String attrPrefix, IRMObjectDef objDef) {

		List mayLst = new ArrayList();
		try {
			for (Iterator it2 = objDef.getDefinedAttributes().values()
					.iterator(); it2.hasNext();) {

				IRMAttribute attribute = (IRMAttribute) it2.next();
				String mapping = attribute.getMapping();
				if (objDef.isStructural()) {
					mayLst.add(mapping);
				} else {
					if (!attribute.getName().equalsIgnoreCase(
							objDef.getKeyField())) {
						mayLst.add(mapping);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mayLst;
	}
	
	
	
	/**
	 * Writes schema LDIF for each metadata pair at index x. Attribute definitions are written
	 * before object classes, which can name them in MUST or MAY. Then, unless keep is set, removed
	 * object classes are deleted before removed attributes. All four arrays must be as long as
	 * oldMeta, and index x in each must describe the same metadata pair.
	 */
	@Override
	public void writeSchemaFile(IRMMetaData[] oldMeta, IRMMetaData[] newMeta,
			String[] attrPrefix, String[] objPrefix, Writer w, String schemaDN, boolean keep)
			throws IOException {

		// Any exception ends writing and is only printed, so the Writer can hold a partial schema.
		try {

			// Sets come from the subclass factories, so their ordering decides the order of the
			// records in the output.
			Set[] newObjs = new Set[oldMeta.length];
			Set[] newAttrs = new Set[oldMeta.length];
			for (int x = 0; x < oldMeta.length; x++) {
				newObjs[x] = getObjectSetRef();
				newAttrs[x] = getAttributeSetRef();
				newObjs[x].addAll(newMeta[x].getAllRMObjectDefMap().values());

				// printModStringOnKeep returns false in this class, so old-only object classes are
				// added to the output set only when a subclass overrides it.
				if(printModStringOnKeep(keep)) {
					Collection myVals = oldMeta[x].getAllRMObjectDefMap()
							.values();
					if (myVals != null) {
						for (Iterator myIt = myVals.iterator(); myIt.hasNext();) {
							IRMObjectDef myDef = (IRMObjectDef) myIt.next();
							String myName = myDef.getName();
							if (!newMeta[x].getAllRMObjectDefMap()
									.containsKey(myName)) {

								newObjs[x].add(myDef);
							}
						}
					}
				}

				for (Iterator it = newObjs[x].iterator(); it.hasNext();) {

					IRMObjectDef nxt = (IRMObjectDef) it.next();

					for (Iterator it2 = nxt.getDefinedAttributes().values()
							.iterator(); it2.hasNext();) {

						IRMAttribute attribute = (IRMAttribute) it2.next();
						String mapping = attribute.getMapping();
						// Attributes remapped to a name outside this index's prefix are left out;
						// an attribute without a mapping is kept.
						if ((mapping == null)
								|| (mapping.startsWith(attrPrefix[x]))) {
							// Make sure that its not been remapped.
							newAttrs[x].add(attribute.getAttributeDef());
						}
					}
				}
			}

			// Old attribute definitions start as candidates for deletion, and each one matched
			// below is removed from the candidates.
			w.write(getPreAttributeLdifString());

			Set[] oldAttrSet = new Set[oldMeta.length];
			for (int x = 0; x < oldMeta.length; x++) {
				if (oldMeta[x] != null) {
					oldAttrSet[x] = new HashSet(oldMeta[x]
							.getAllRMAttributeDefs());
				} else {
					oldAttrSet[x] = new HashSet();
				}
			}

			// Attribute Definition schema add.
			for (int x = 0; x < oldMeta.length; x++) {

				for (Iterator it = newAttrs[x].iterator(); it.hasNext();) {
					IRMAttributeDef attrDef = (IRMAttributeDef) it.next();
					// Definitions that already exist in the directory, such as attributes outside
					// the generated arc, produce no schema change.
					if (!attrDef.exists()) {
						IRMAttributeDef oldA = null;
						try {
							oldA = oldMeta[x].getAttributeDef(attrDef.getName());
						} catch (Exception e) {
							oldA = null;
						}
						w.write(getAttributeModString(attrPrefix[x], attrDef,
								oldA, schemaDN));

						// An old definition is dropped from deletion only after its modify string
						// has been written.
						if (oldA != null)
							oldAttrSet[x].remove(oldA);
					}
				}
			}

			w.write(getPostAttributeLdifString());
			w.write(getPreObjectLdifString());

			// Object classes work the same way as attributes: every new class is written, and each
			// matched old class is taken out of the deletion candidates.
			Set[] oldObjSet = new Set[oldMeta.length];
			for (int x = 0; x < oldMeta.length; x++) {

				if (oldMeta[x] != null) {
					oldObjSet[x] = new HashSet(oldMeta[x].getAllRMObjectDefs());
				} else {
					oldObjSet[x] = new HashSet();
				}
			}

			for (int x = 0; x < oldMeta.length; x++) {

				for (Iterator it = newObjs[x].iterator(); it.hasNext();) {

					IRMObjectDef o = (IRMObjectDef) it.next();
					IRMObjectDef oldO = null;
					try {
						oldO = oldMeta[x].getRMObjectDef(o.getName());
					} catch (Exception e) {
						oldO = null;
					}
					// oldO is null for a class that is new at this index, and getObjectModString2
					// receives both the old and the new definition.
					w.write(getObjectModString2(attrPrefix[x], objPrefix[x],
							oldO, o, schemaDN));
					if (oldO != null)
						oldObjSet[x].remove(oldO);
				}
			}

			// Only old definitions that were never matched by name remain at this point.
			if(!keep) {
				// Delete object classes that are no longer defined
				for (int x = 0; x < oldObjSet.length; x++) {

					for (Iterator it = oldObjSet[x].iterator(); it.hasNext();) {
						// Attempt to delete the object
						IRMObjectDef removedObj = (IRMObjectDef) it.next();
						w.write(getObjectDeleteString(objPrefix[x]
								+ removedObj.getName(), null, null, removedObj,
								null, schemaDN));
					}
				}

				// Delete attribute definitions that are no longer defined
				for (int x = 0; x < oldObjSet.length; x++) {

					for (Iterator it = oldAttrSet[x].iterator(); it.hasNext();) {
						IRMAttributeDef removedAttr = (IRMAttributeDef) it
								.next();
						// Attributes outside the generated arc carry exists == true, so they are
						// never deleted.
						if (!removedAttr.exists()) {
							// Attempt to delete attribute
							w.write(getAttributeDeleteString(attrPrefix[x]
									+ removedAttr.getName(), removedAttr, null, schemaDN));
						}
					}
				}
			}
			// Subclass footers close the object section and then the whole schema.
			w.write(getPostObjectLdifString());
			w.write(getPostSchemaLdifString());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Always true in this class.
	 */
	@Override
	public boolean serverNotUpOK() {
		return true;
	}
	
	/**
	 * Builds a BasicRMMetaData named "schema" from the classes and attributes under oidArc.3. and
	 * oidArc.1. in the directory schema. It returns null when ctx is null, and also when a
	 * NamingException stops the scan.
	 */
	@Override
	public IRMMetaData getExistingMetaData(DirContext ctx, String objPrefix, String atrPrefix, String oidArc) {
		
		DirContext schema = null;
        
        if(ctx != null)
        {
            try {
                schema = ctx.getSchema("");  
            } catch (NamingException e) {
                System.err.println("Failed to get schema naming context\n");
            }
            
            String attrOidArc = oidArc+".1.";
            String objOidArc = oidArc+".3.";
            IRMMetaData retVal = null;
            try {
            	// Both maps are keyed by prefix-stripped name and shared with putObjectDef and
            	// putAttributeDef, so a definition reached several times is built once.
            	HashMap objectDefs = new HashMap();
            	HashMap attributeDefs = new HashMap();
                
            	DirContext classDefinitions = (DirContext) (schema
						.lookup("ClassDefinition"));
				NamingEnumeration ne = classDefinitions.list("");
				
                while(ne.hasMore())  {
                    
                    NameClassPair ncp = (NameClassPair)ne.next();
                    String name = ncp.getName();
                    DirContext classDef = (DirContext)( classDefinitions.lookup(name) );
                    String oid = getNumericOid(classDef);
                    // Superclasses and referenced attributes are pulled in recursively by
                    // putObjectDef, even when they fall outside the arc.
                    if(oid.startsWith(objOidArc))
                    {
                    	putObjectDef(classDef, objectDefs, attributeDefs, schema, atrPrefix, objPrefix, oidArc);
                    }
                }
                
				DirContext attersCtx = (DirContext) (schema
						.lookup("AttributeDefinition"));
				NamingEnumeration ne2 = attersCtx.list("");

                while(ne2.hasMore())  {
                    NameClassPair ncp = (NameClassPair)ne2.next();
                    String name = ncp.getName();
                    DirContext attrDef = (DirContext)( attersCtx.lookup(name) );
                    String oid = getNumericOid(attrDef);
                    // Catches generated attributes that no class referenced; attributes already
                    // built through a class are returned from the map.
                    if(oid.startsWith(attrOidArc))
                    {
                    	putAttributeDef(attrDef, attributeDefs, atrPrefix, oidArc);
                    }
                }
                
                // Map order decides the order of the arrays.
                retVal = new BasicRMMetaData("schema", "schema", (IRMObjectDef[]) objectDefs.values().toArray(new IRMObjectDef[0]), (IRMAttributeDef[]) attributeDefs.values().toArray(new IRMAttributeDef[0]));
                
            } catch (NamingException e) {
                e.printStackTrace();
            }
        	return retVal;
        }
        else
        {
            return null;
        }
		
	}
	
	/**
	 * Converts one schema class under oidArc.3. into a BasicRMObjectDef, caches it under its name
	 * without objPrefix, and returns it. A class outside the arc returns null. The method recurses
	 * into a superclass that is found in the schema, so a whole hierarchy is built bottom-up into
	 * objectDefs.
	 */
	public IRMObjectDef putObjectDef(DirContext dc, HashMap objectDefs, HashMap attributeDefs, DirContext schema, String atrPrefix, String objPrefix, String oidArc) {

		String ldapName = getObjectName(dc);
		String objOidArc = oidArc+".3.";
		String oid = getNumericOid(dc);
		String name = null;
		if(oid.startsWith(objOidArc))
		{
			// This is ok to modify
			name = ldapName.substring(objPrefix.length());
        	// A class already in the map is returned unchanged; no lookups are repeated.
        	IRMObjectDef retVal = (IRMObjectDef) objectDefs.get(name);
        	try {
				if (retVal == null) {

					DirContext objectCxt = (DirContext) (schema.lookup("ClassDefinition"));
					DirContext attersCtx = (DirContext) (schema.lookup("AttributeDefinition"));

					// create argument list

					String keyField = null;
					// A class that is not structural gets null here; getClassInstanceType defaults
					// to STRUCTURAL when its flags are unclear.
					String structural = getClassInstanceType(dc).equalsIgnoreCase("STRUCTURAL") ? "STRUCTURAL" : null;
					String postCreateURI = null;
					String preStoreURI = null;
					String defaultPersistenceLocation = null;
					String ldapSuperior = getSuperiorName(dc);
					String superior = ldapSuperior;
					DirContext supdc = null;
					IRMObjectDef superiorObject = null;

					// A missing SUP or SUP "top" marks the root of a hierarchy. A superclass
					// outside the generated arc keeps its full LDAP name, while one inside the arc
					// is stripped of objPrefix, so with prefix "lw" the name "lwPerson" becomes
					// "Person".
					if((ldapSuperior != null)&&(!ldapSuperior.equalsIgnoreCase("top")))
					{
						supdc = getObjectContext(ldapSuperior, objectCxt);
						if(supdc != null)
						{
							// This a valid superclass from this schema.
							String supOid = getNumericOid(supdc);
							if(supOid.startsWith(objOidArc))
							{
								superior = ldapSuperior.substring(objPrefix.length());
							}
						}
					}
					else
					{
						// This is top of a hierarchy.
						superior = null;
					}						
					// Holds the class followed by its SUP chain, and feeds the object-class list
					// of the new definition.
					String[] objectClass = getObjectClasses(dc, objectCxt);
					ArrayList attrs = new ArrayList();

					String[] reqAtters = getMustList(dc);
					String[] optAtters = getMayList(dc);

					// Required attributes are added first and marked required, then optional ones;
					// each becomes an IRMAttribute bound to this class name.
					for (int x = 0; x < reqAtters.length; x++) {
						DirContext attrCtx = getAttributeContext(reqAtters[x], attersCtx);
						attrs.add(getAttribute(attrCtx, true, name, attributeDefs, atrPrefix, oidArc));
					}

					for (int x = 0; x < optAtters.length; x++) {
						DirContext attrCtx = getAttributeContext(optAtters[x],attersCtx);
						attrs.add(getAttribute(attrCtx, false, name, attributeDefs, atrPrefix, oidArc));
					}

					// The superclass is built before this class, so the superclass reference
					// passed to the constructor is complete. It is null when the superclass lies
					// outside the arc.
					if(supdc != null)
					{
						superiorObject = putObjectDef(supdc, objectDefs, attributeDefs, schema, atrPrefix, objPrefix, oidArc);
					}
					
					// construct the object
					retVal = new BasicRMObjectDef(keyField, name, structural,
							postCreateURI, preStoreURI,
							defaultPersistenceLocation, superior, objectClass,
							(IRMAttribute[]) attrs.toArray(new IRMAttribute[0]),
							superiorObject, oid);
					// The class is cached only after its attributes and superclass have been
					// built.
					objectDefs.put(name, retVal);
				}
			} catch (NamingException e) {
				e.printStackTrace();
			}
			return retVal;
		}
		else
		{
			// This is not a RM metamgr determined object
			return null;
		}

	}
	
	private String getObjectName(DirContext schemaObjDef) {

		return getSingleValue(schemaObjDef, "NAME");
	}
	
	/**
	 * The presence of the SINGLE-VALUE attribute counts as true, whatever its value.
	 */
	private boolean isSingleValued(DirContext dc) {

		String val = getSingleValue(dc, "SINGLE-VALUE");
		return (val != null);
	}
	
	private String getSuperiorName(DirContext schemaObjDef) {
		return getSingleValue(schemaObjDef, "SUP");
	}
	
	public String getNumericOid(DirContext schemaObjDef) {

		return getSingleValue(schemaObjDef, "NUMERICOID");
	}
	
	/**
	 * Returns the first value of the named schema attribute as a string. The result is null when
	 * the attribute is absent or when a NamingException is printed.
	 */
	private String getSingleValue(DirContext schemaObjDef, String name) {

		String retVal = null;
		try {
			Attributes attrs = schemaObjDef.getAttributes("",
					new String[] { name });
			Attribute attr = attrs.get(name);
			if (attr != null) {
				retVal = (String) attr.get();
			}
		} catch (NamingException e) {
			e.printStackTrace();
		}
		return retVal;
	}
	
	/**
	 * Chooses the flag when exactly one of STRUCTURAL, ABSTRACT or AUXILIARY is present. With
	 * none, or with more than one, the result is STRUCTURAL.
	 */
	private String getClassInstanceType(DirContext schemaObjDef) {

		String struct = getSingleValue(schemaObjDef, "STRUCTURAL");
		String abs = getSingleValue(schemaObjDef, "ABSTRACT");
		String aux = getSingleValue(schemaObjDef, "AUXILIARY");
		String retVal = null;
		if ((struct != null) && (abs == null) && (aux == null)) {

			retVal = "STRUCTURAL";
		} else if ((abs != null) && (struct == null) && (aux == null)) {
			retVal = "ABSTRACT";
		} else if ((aux != null) && (abs == null) && (struct == null)) {
			retVal = "AUXILIARY";
		}

		if (retVal == null) {
			retVal = "STRUCTURAL";
		}

		return retVal;
	}
	
	/**
	 * Finds a definition by a one-level (NAME=...) search that returns bound objects. With no
	 * match it returns null. With several matches it returns the first, because the exception
	 * thrown afterwards is caught after retVal is already set.
	 */
	private DirContext getAttributeContext(String name, DirContext attrCtx) {

		DirContext retVal = null;

		try {
			SearchControls sc = new SearchControls(SearchControls.ONELEVEL_SCOPE, 0, 0,
					null, true, false);
			NamingEnumeration ne = attrCtx.search("", "(NAME=" + name + ")", sc);
			if (ne.hasMore()) {
				SearchResult sr = (SearchResult) ne.next();
				retVal = (DirContext) sr.getObject();
				if (ne.hasMore()) {
					throw new NamingException(
							"Found multiple attributes matching: " + name);
				}
			}
		} catch (NamingException e) {
			e.printStackTrace();
		}
		return retVal;

	}
	
	/**
	 * Returns the class name and then each name up its SUP chain, by recursive lookup. For
	 * example, A with SUP B, where B has no SUP, gives [A, B]. A failed lookup stops the chain at
	 * that point.
	 */
	private String[] getObjectClasses(DirContext schemaObjdef, DirContext objects) {

		ArrayList al = new ArrayList();

		String name = getObjectName(schemaObjdef);
		al.add(name);

		try {
			String sup = getSuperiorName(schemaObjdef);
			if (sup != null) {

				DirContext dc = (DirContext) objects.lookup(sup);
				al.addAll(Arrays.asList(getObjectClasses(dc, objects)));
			}
		} catch (NamingException e) {
			e.printStackTrace();
		}

		return (String[]) al.toArray(new String[0]);
	}
	
	/**
	 * Same search as getAttributeContext, run over class definitions.
	 */
	private DirContext getObjectContext(String name, DirContext attrCtx) {

		DirContext retVal = null;

		try {
			SearchControls sc = new SearchControls(SearchControls.ONELEVEL_SCOPE, 0, 0,
					null, true, false);
			NamingEnumeration ne = attrCtx.search("", "(NAME=" + name + ")", sc);
			if (ne.hasMore()) {
				SearchResult sr = (SearchResult) ne.next();
				retVal = (DirContext) sr.getObject();
				if (ne.hasMore()) {
					throw new NamingException(
							"Found multiple objects matching: " + name);
				}
			}
		} catch (NamingException e) {
			e.printStackTrace();
		}
		return retVal;

	}
	
	/**
	 * Wraps the shared attribute definition in a per-class IRMAttribute. Its mapping and display
	 * name are the full LDAP name, prefix included.
	 */
	private IRMAttribute getAttribute(DirContext dc, boolean required, String fromObj, HashMap attributeDefs, String atrPrefix, String oidArc)
	{
		IRMAttributeDef def = putAttributeDef(dc, attributeDefs, atrPrefix, oidArc);
		String defaultValue = null; // We cant know default values this way
		String displayName; // We cant know display names this way, defaulting to name
		String name = getObjectName(dc);
		displayName = name;
		String mapping = name;
		
		return new BasicRMAttribute(defaultValue, displayName, mapping, required, def, fromObj);
		
	}
	
	/**
	 * Builds or reuses the attribute definition for a schema attribute. Names under oidArc.1. lose
	 * atrPrefix and are marked as not existing, so they can be changed or deleted later. Others
	 * keep their full name and count as existing. Defaults and display names cannot be read from
	 * the schema, so they are fixed values.
	 */
	public IRMAttributeDef putAttributeDef(DirContext dc, HashMap attributeDefs, String atrPrefix, String oidArc) {

		String ldapName = getObjectName(dc);
		String attrOidArc = oidArc+".1.";
        String oid = getNumericOid(dc);
        String name;
        boolean exists = false;
        
		if(oid.startsWith(attrOidArc))
		{
			// This is ok to modify
			name = ldapName.substring(atrPrefix.length());        
		}
		else
		{
			// This is not a RM metamgr determined attribute, hence we assume that it exists
			// and we use the full name in this case.
			name = ldapName;
			exists = true;
		}
		
		// The key is the name after stripping, so a generated attribute and an outside attribute
		// with the same stripped name would share one entry.
		IRMAttributeDef retVal = (IRMAttributeDef) attributeDefs.get(name);
		if(retVal == null)
		{
        	String defaultValue = null; // We cant know default values this way
        	String displayName = name; // We cant know display names this way, defaulting to name
        	String length = getAttrLength(dc);
        	String owner = null;
        	String dataType = getDataType(dc);
        	String relatedObject = null;
        	String permissions = "W_"; // We know write permission.
        	String displayable = "TRUE";
        	// Attributes without SINGLE-VALUE are treated as multi-valued.
        	boolean multiValued = !(isSingleValued(dc));
        	String[] listValues = new String[0];
    		retVal = new BasicRMAttributeDef(name, defaultValue, displayName, length, owner,
    				dataType, relatedObject, permissions, displayable, multiValued,
    				listValues, oid, exists);
			attributeDefs.put(name, retVal);
		}
		return retVal;

	}
	
	/**
	 * Takes the bound written in braces after the syntax OID, so a syntax ending in "{64}" gives
	 * "64". If there are no braces it uses rangeupper, and otherwise it returns "".
	 */
	private String getAttrLength(DirContext dc) {

		String syntax = getSingleValue(dc, "SYNTAX");
		String retVal = "";
		if (syntax != null) {
			int start = syntax.indexOf("{");
			int end = syntax.indexOf("}");
			if ((start >= 0) && (end >= 0)) {
				retVal = syntax.substring(start + 1, end);
			}
		}

		if (retVal.length() == 0) {
			String size = getSingleValue(dc, "rangeupper");
			if (size != null) {

				retVal = size;
			}
		}
		return retVal;
	}
	
	/**
	 * Drops any "{n}" bound from the syntax and maps two syntax OIDs to STRING and BINARY; any
	 * other syntax gives null.
	 */
	private String getDataType(DirContext dc) {

		String syntax = getSingleValue(dc, "SYNTAX");
		String testVal = "";
		String retVal = null;
		if (syntax != null) {
			int start = syntax.indexOf("{");
			int end = syntax.indexOf("}");
			if ((start >= 0) && (end >= 0)) {
				testVal = syntax.substring(0, start);
			} else {
				testVal = syntax;
			}

			if ("1.3.6.1.4.1.1466.115.121.1.15".equalsIgnoreCase(testVal)) {
				retVal = "STRING";
			} else if ("1.3.6.1.4.1.1466.115.121.1.5".equalsIgnoreCase(testVal)) {
				retVal = "BINARY";
			}
		}
		return retVal;
	}
	
	/**
	 * Returns the MUST list without "objectclass" entries (compared ignoring case); an object
	 * class is not treated as an attribute.
	 */
	private String[] getMustList(DirContext schemaObjDef) {

		ArrayList retVal = new ArrayList(Arrays.asList(getMultiValue(
				schemaObjDef, "MUST")));
		for (int x = 0; x < retVal.size(); x++) {

			if ("objectclass".equalsIgnoreCase((String)retVal.get(x))) {
				retVal.remove(x);
			}
		}
		return (String[]) retVal.toArray(new String[0]);
	}
	
	/**
	 * Same filtering as getMustList, applied to MAY.
	 */
	private String[] getMayList(DirContext schemaObjDef) {

		ArrayList retVal = new ArrayList(Arrays.asList(getMultiValue(
				schemaObjDef, "MAY")));
		for (int x = 0; x < retVal.size(); x++) {
			if ("objectclass".equalsIgnoreCase((String)retVal.get(x))) {
				retVal.remove(x);
			}
		}
		return (String[]) retVal.toArray(new String[0]);

	}
	
	/**
	 * Returns every value of the named attribute as a string; the array is empty when the
	 * attribute is absent or on a NamingException.
	 */
	public static String[] getMultiValue(DirContext schemaObjDef, String name) {

		ArrayList retVal = new ArrayList();
		try {
			Attributes attrs = schemaObjDef.getAttributes("",
					new String[] { name });
			Attribute attribute = attrs.get(name);

			if (attribute != null) {
				NamingEnumeration ne = attribute.getAll();
				while (ne.hasMore()) {
					String attr = (String) ne.next();
					retVal.add(attr);
				}
			}
		} catch (NamingException e) {
			e.printStackTrace();
		}
		return (String[]) retVal.toArray(new String[0]);
	}
	
	/**
	 * Writes LDIF for the metadata entries under metaDN. With no old data it first writes the
	 * metadata entry and its RMATTRIBUTES and RMOBJECTS containers. For each attribute definition
	 * and object definition, it then writes an add or a modify record, and then deletes for
	 * leftovers unless keep is set. Entries are named namer=name,lwsnrmbootName=RMATTRIBUTES or
	 * RMOBJECTS,metaDN.
	 */
	@Override
	public void writeUpdateFile(IRMMetaData oldData, IRMMetaData newData, String metaDN, Writer out, boolean keep) {

		BasicRMMetaData old = new BasicRMMetaData(oldData);
		BasicRMMetaData rev = new BasicRMMetaData(newData);

		try {

			// The RDN attribute for each DN is the bootstrap definition's key field, mapped to its
			// LDAP name.
			out.write(getPreSchemaLdifString());
			// Setup default Namers.
			String attrDefNamer = RMBootStrapMetaData.RMATTRIBUTEDEF
					.mapAttribute(RMBootStrapMetaData.RMATTRIBUTEDEF
							.getKeyField());

			String objDefNamer = RMBootStrapMetaData.RMOBJECTDEF
					.mapAttribute(RMBootStrapMetaData.RMOBJECTDEF
							.getKeyField());

			// A null oldData means a full reload, so the containers must be written before the
			// definitions that sit under them.
			if(oldData == null) {
				// This is a complete reload.
				// Write the metadata object
				writeXmlFormatableToLdif(out, metaDN,
						RMBootStrapMetaData.RMMETADATA, rev);

				List l = rev.getContainedXmlObjects();
				for (Iterator it = l.iterator(); it.hasNext();) {

					IRMXmlFormatable obj = (IRMXmlFormatable) it.next();
					// RMObjects and RMAttributes require meta manipulation
					// because
					// their names change during bootstrap.
					if ("RMATTRIBUTES".equalsIgnoreCase(obj.getRootTag())) {

						// Get the name attribute
						Map m = obj.getTagAttributes(obj.getRootTag());
						String name = (String) m.get("name");
						String namer = RMBootStrapMetaData.RMATTRIBUTES
								.mapAttribute(RMBootStrapMetaData.RMATTRIBUTES
										.getKeyField());
						// For example, a container named RMATTRIBUTES becomes
						// namer=RMATTRIBUTES,metaDN.
						String dn = namer + "=" + name + "," + metaDN;
						writeXmlFormatableToLdif(out, dn,
								RMBootStrapMetaData.RMATTRIBUTES, obj);
					} else if ("RMOBJECTS".equalsIgnoreCase(obj.getRootTag())) {

						Map m = obj.getTagAttributes(obj.getRootTag());
						String name = (String) m.get("name");
						String namer = RMBootStrapMetaData.RMOBJECTS
								.mapAttribute(RMBootStrapMetaData.RMOBJECTS
										.getKeyField());
						String dn = namer + "=" + name + "," + metaDN;
						writeXmlFormatableToLdif(out, dn,
								RMBootStrapMetaData.RMOBJECTS, obj);
					}
				}
			}
			// Each new definition is matched against old by name and then removed from old, so
			// only definitions absent from the new data remain in old for the delete pass.
			for (Iterator it = rev.getAllRMAttributeDefs().iterator(); it
					.hasNext();) {
				// Process all Attribute Def's
				IRMAttributeDef nxtDef = (IRMAttributeDef) it.next();
				String defName = nxtDef.getName();
				IRMAttributeDef oldDef = old.getAttributeDef(nxtDef.getName());
				StringBuffer dn = new StringBuffer(attrDefNamer).append("=").append(
						defName).append(",").append("lwsnrmbootName=").append(
						"RMATTRIBUTES").append(",").append(metaDN);
				if (oldDef == null) {

					writeAddAttributeDefLdif(dn.toString(), nxtDef, out);
					
					// This is a new addition
				} else {

					// This could be a change
					writeChangeAttributeDefLdif(dn.toString(), nxtDef, oldDef,
							out, keep);
				}
				// Remove it from all old
				old.removeAttributeDef(defName);
			}

			// Deletes attribute definitions found only in the old data, unless keep is set.
			for (Iterator it = old.getAllRMAttributeDefs().iterator(); it
					.hasNext();) {
				// These are all Attribute Defs which are in old, but not in
				// new.

				IRMAttributeDef oldDef = (IRMAttributeDef) it.next();
				String defName = oldDef.getName();
				StringBuffer dn = new StringBuffer(attrDefNamer).append("=").append(
						defName).append(",").append("lwsnrmbootName=").append(
						"RMATTRIBUTES").append(",").append(metaDN);
				if(!keep) {
					out.write("dn: ");
					out.write(dn.toString());
					out.write("\n");
					out.write("changetype: delete\n\n");
				}
			}

			// Object definitions follow the same add, change and remove-from-old pattern as
			// attribute definitions.
			for (Iterator it = rev.getAllRMObjectDefs().iterator(); it.hasNext();) {
				// Process all Object Def's
				IRMObjectDef nxtDef = (IRMObjectDef) it.next();
				String defName = nxtDef.getName();
				IRMObjectDef oldDef = old.getRMObjectDef(defName);
				StringBuffer dn = new StringBuffer(objDefNamer).append("=").append(
						defName).append(",").append("lwsnrmbootName=").append(
						"RMOBJECTS").append(",").append(metaDN);
				if (oldDef == null) {

					writeAddObjectDefLdif(dn.toString(), nxtDef, out);
					
					// This is a new addition
				} else {

					// This could be a change
					writeChangeObjectDefLdif(dn.toString(), nxtDef, oldDef,
							out, keep);
				}
				// Remove it from all old
				old.removeObjectDef(defName);
			}
			// A removed object definition has child entries for its attributes, and LDAP cannot
			// delete an entry that still has children, so the children are deleted first.
			for (Iterator it = old.getAllRMObjectDefs().iterator(); it.hasNext();) {

				// These are all Object Defs which are in old, but not in
				// new.

				IRMObjectDef oldDef = (IRMObjectDef) it.next();
				String defName = oldDef.getName();
				StringBuffer dn = new StringBuffer(objDefNamer).append("=").append(
						defName).append(",").append("lwsnrmbootName=").append(
						"RMOBJECTS").append(",").append(metaDN);
				String attrNamer = RMBootStrapMetaData.RMATTRIBUTE.mapAttribute(RMBootStrapMetaData.RMATTRIBUTE.getKeyField());
				if(!keep) {
					Map attrs = oldDef.getDefinedAttributes();
					for (Iterator i = attrs.keySet().iterator(); i.hasNext();) {
						String name = (String) i.next();
						StringBuffer attrDN = new StringBuffer(attrNamer).append("=")
								.append(name).append(",").append(dn);
						out.write("dn: ");
						out.write(attrDN.toString());
						out.write("\n");
						out.write("changetype: delete\n\n");
					}

					out.write("dn: ");
					out.write(dn.toString());
					out.write("\n");
					out.write("changetype: delete\n\n");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes one add record whose object classes come from the bootstrap definition. The values
	 * come from the object's tag map, with each tag name mapped to its LDAP attribute, and a blank
	 * line ends the record.
	 */
	private void writeXmlFormatableToLdif(Writer out, String dn,
			IRMObjectDef def, IRMXmlFormatable obj) throws Exception {

		out.write("dn: ");
		out.write(dn);
		out.write("\n");
		Set objClasses = def.getRMObjectClass();
		out.write("changeType: add\n");
		for (Iterator i = objClasses.iterator(); i.hasNext();) {
			String val = (String) i.next();
			out.write("objectclass: ");
			out.write(val);
			out.write("\n");
		}

		Map attrs = obj.getTagValueMap();
		for (Iterator keys = attrs.keySet().iterator(); keys.hasNext();) {

			String rmName = (String) keys.next();
			String ldapName = def.mapAttribute(rmName);
			List tmpVec = (List) attrs.get(rmName);
			RmOutputFormater.writeLdifAttribute(tmpVec, ldapName, out);
		}
		out.write("\n");
	}
	
	/**
	 * Updates an object definition entry and then its child attribute entries. A tag whose value
	 * set changed, compared without regard to order, becomes a replace operation. The dn and
	 * changetype header is written once, before the first change, and nothing is written when no
	 * tag changed.
	 */
	private void writeChangeObjectDefLdif(String dn, IRMObjectDef nxtDef,
			IRMObjectDef oldDef, Writer out, boolean keep) throws Exception {

		IRMObjectDef def = RMBootStrapMetaData.RMOBJECTDEF;

		Map attrMap = nxtDef.getTagValueMap();
		Map oldMap = oldDef.getTagValueMap();

		boolean wroteModify = false;
		Set oldVals = null;
		for (Iterator keys = attrMap.keySet().iterator(); keys.hasNext();) {

			String rmName = (String) keys.next();
			// A tag missing from the old definition compares as empty, so any new value counts as
			// a change.
			if(oldMap.get(rmName) != null) {
				oldVals = new HashSet((List)oldMap.get(rmName));
			} else {
				oldVals = new HashSet(0);
			}
			Set newVals = new HashSet((List) attrMap.get(rmName));
			if (!oldVals.equals(newVals)) {
				if (!wroteModify) {
					out.write("dn: ");
					out.write(dn);
					out.write("\n");
					out.write("changetype: modify\n");
					wroteModify = true;
				}
				String ldapName = def.mapAttribute(rmName);
				out.write("replace: ");
				out.write(ldapName);
				out.write("\n");
				RmOutputFormater.writeLdifAttribute(newVals, ldapName, out);
				out.write("-\n");
			}
		}
		// The blank line ends the modify record only if one was started.
		if (wroteModify) {
			out.write("\n");
		}
		// Now we will have to modify or add new Attributes or Children.

		String attrNamer = RMBootStrapMetaData.RMATTRIBUTE.mapAttribute(RMBootStrapMetaData.RMATTRIBUTE.getKeyField());
		// The maps are copies, so removing matched names does not change the definitions.
		HashMap nxtAttrs = new HashMap(nxtDef.getDefinedAttributes());
		HashMap oldAttrs = new HashMap(oldDef.getDefinedAttributes());

		// First get all the attributes of new object def that are modifications
		// of attributes from oldobjdef, or new.
		for (Iterator keys = nxtAttrs.values().iterator(); keys.hasNext();) {

			IRMAttribute newAttr = (IRMAttribute) keys.next();
			String name = newAttr.getName();
			IRMAttribute old = (IRMAttribute) oldAttrs.get(name);
			StringBuffer attrDN = new StringBuffer(attrNamer).append("=").append(name)
					.append(",").append(dn);

			// A child attribute missing from the old definition is added; one found in both is
			// compared tag by tag.
			if (old == null) {
				// new attribute.
				writeAddAttributeLdif(attrDN.toString(), newAttr, out);
			} 
			else {
				// modified attribute
				writeChangeAttributeLdif(attrDN.toString(), newAttr, old, out);
			}
			// Remove new value from oldOb.. so we are only left with removal
			// leftovers.
			oldAttrs.remove(name);
		}

		// if there is anything left in oldAttrs, its a deleted attribute since
		// hasnt been handled above.
		if(!keep) {
			// Children that are only in the old definition are deleted, unless keep is set.
			for (Iterator keys = oldAttrs.keySet().iterator(); keys.hasNext();) {

				String name = (String) keys.next();
				StringBuffer attrDN = new StringBuffer(attrNamer).append("=").append(name)
						.append(",").append(dn);
				out.write("dn: ");
				out.write(attrDN.toString());
				out.write("\n");
				out.write("changetype: delete\n\n");
			}
		}
	}

	/**
	 * Writes an add record for one attribute entry under an object definition, using the object
	 * classes and attribute-name mapping of the bootstrap RMATTRIBUTE definition.
	 */
	private void writeAddAttributeLdif(String dn, IRMAttribute newAttr,
			Writer out) throws Exception {

		IRMObjectDef def = RMBootStrapMetaData.RMATTRIBUTE;
		Set objClasses = def.getRMObjectClass();

		out.write("dn: ");
		out.write(dn);
		out.write("\n");
		out.write("changetype: add\n");
		for (Iterator i = objClasses.iterator(); i.hasNext();) {
			String val = (String) i.next();
			out.write("objectclass: ");
			out.write(val);
			out.write("\n");
		}

		Map attrMap = newAttr.getTagValueMap();
		for (Iterator keys = attrMap.keySet().iterator(); keys.hasNext();) {

			String rmName = (String) keys.next();
			String ldapName = def.mapAttribute(rmName);
			List tmpVec = (List) attrMap.get(rmName);
			RmOutputFormater.writeLdifAttribute(tmpVec, ldapName, out);
		}
		out.write("\n");
	}
	
	/**
	 * Compares the tags of two attribute entries as value sets and writes a replace for each tag
	 * that differs. A null list counts as empty, and tags present only in the old entry are not
	 * touched.
	 */
	private void writeChangeAttributeLdif(String dn, IRMAttribute nxt,
			IRMAttribute old, Writer out) throws Exception {

		IRMObjectDef def = RMBootStrapMetaData.RMATTRIBUTE;

		Map attrMap = nxt.getTagValueMap();
		Map oldMap = old.getTagValueMap();

		boolean wroteModify = false;
		for (Iterator keys = attrMap.keySet().iterator(); keys.hasNext();) {

			String rmName = (String) keys.next();
			List oldv = (List) oldMap.get(rmName);
			Set oldVals = oldv == null ? new HashSet() : new HashSet(oldv);
			List newv = (List) attrMap.get(rmName);
			Set newVals = newv == null ? new HashSet() : new HashSet(newv);
			if (!oldVals.equals(newVals)) {
				if (!wroteModify) {
					out.write("dn: ");
					out.write(dn);
					out.write("\n");
					out.write("changetype: modify\n");
					wroteModify = true;
				}
				String ldapName = def.mapAttribute(rmName);
				out.write("replace: ");
				out.write(ldapName);
				out.write("\n");
				RmOutputFormater.writeLdifAttribute(newVals, ldapName, out);
				out.write("-\n");
			}
		}
		if (wroteModify) {
			out.write("\n");
		}

	}
	
	/**
	 * Differs from writeChangeAttributeLdif in two ways. A tag that had no old values gets "add"
	 * instead of "replace", and tags found only in the old definition get "delete" operations,
	 * unless keep is set. The maps are copied, so the leftover tracking in oldMap does not change
	 * either definition.
	 */
	private void writeChangeAttributeDefLdif(String dn, IRMAttributeDef nxtDef,
			IRMAttributeDef oldDef, Writer out, boolean keep) throws Exception {

		IRMObjectDef def = RMBootStrapMetaData.RMATTRIBUTEDEF;
		Map attrMap = new HashMap(nxtDef.getTagValueMap());
		Map oldMap = new HashMap(oldDef.getTagValueMap());

		boolean wroteModify = false;
		for (Iterator keys = attrMap.keySet().iterator(); keys.hasNext();) {

			String rmName = (String) keys.next();

			// Both sides are wrapped in RMStringSet with the same flag, so the comparison uses
			// that set's equality rules.
			Set oldVals = new RMStringSet(new HashSet(0), true);
			if(((List)oldMap.get(rmName)) != null) {
				oldVals.addAll((List)oldMap.get(rmName));
			}

			Set newVals = new RMStringSet((List) attrMap.get(rmName), true);
			if (!newVals.equals(oldVals)) {
				
				if (!wroteModify) {
					out.write("dn: ");
					out.write(dn);
					out.write("\n");
					out.write("changetype: modify\n");
					wroteModify = true;
				}
				String ldapName = def.mapAttribute(rmName);
				
				if(oldVals.size() > 0) {
					out.write("replace: ");
				}
				else {
					out.write("add: ");
				}
				out.write(ldapName);
				out.write("\n");
				RmOutputFormater.writeLdifAttribute(newVals, ldapName, out);
				out.write("-\n");
			}
			// Each tag handled here is removed from oldMap, so only tags missing from the new
			// definition remain for the delete pass.
			oldMap.remove(rmName);
		}
		
		// Whatever is left in oldMap is no longer part of the new definition,
		// so it gets deleted.
		if(oldMap.size() > 0) {
			
			Set newVals = null;
			for (Iterator k = oldMap.keySet().iterator(); k.hasNext();) {
				String rmName = (String) k.next();
				newVals = new RMStringSet((List) oldMap.get(rmName), true);
				if (!wroteModify) {
					out.write("dn: ");
					out.write(dn);
					out.write("\n");
					out.write("changetype: modify\n");
					wroteModify = true;
				}	
				
				String ldapName = def.mapAttribute(rmName);
				if(!keep) {
					out.write("delete: ");
					out.write(ldapName);
					out.write("\n");
					RmOutputFormater.writeLdifAttribute(newVals, ldapName, out);
					out.write("-\n");				
				}
			}
		}
		
		if (wroteModify) {
			out.write("\n");
		}

	}
	
	/**
	 * Writes the add record for an object definition and then an add record for each of its
	 * attributes as a child entry. The parent comes first because an LDAP child entry needs its
	 * parent to exist.
	 */
	private void writeAddObjectDefLdif(String dn, IRMObjectDef nxtDef,
			Writer out) throws Exception {

		IRMObjectDef def = RMBootStrapMetaData.RMOBJECTDEF;
		Set objClasses = def.getRMObjectClass();

		out.write("dn: ");
		out.write(dn);
		out.write("\n");
		out.write("changetype: add\n");
		for (Iterator i = objClasses.iterator(); i.hasNext();) {
			String val = (String) i.next();
			out.write("objectclass: ");
			out.write(val);
			out.write("\n");
		}

		Map attrMap = nxtDef.getTagValueMap();
		for (Iterator keys = attrMap.keySet().iterator(); keys.hasNext();) {

			String rmName = (String) keys.next();
			String ldapName = def.mapAttribute(rmName);
			List tmpVec = (List) attrMap.get(rmName);
			RmOutputFormater.writeLdifAttribute(tmpVec, ldapName, out);
		}
		out.write("\n");

		String attrNamer = RMBootStrapMetaData.RMATTRIBUTE.mapAttribute(RMBootStrapMetaData.RMATTRIBUTE.getKeyField());
		HashMap nxtAttrs = new HashMap(nxtDef.getDefinedAttributes());

		for (Iterator keys = nxtAttrs.values().iterator(); keys.hasNext();) {

			IRMAttribute newAttr = (IRMAttribute) keys.next();
			String name = newAttr.getName();
			StringBuffer attrDN = new StringBuffer(attrNamer).append("=").append(name)
					.append(",").append(dn);
			writeAddAttributeLdif(attrDN.toString(), newAttr, out);

		}
	}
	
	/**
	 * Writes an add record for an attribute definition, with object classes and name mapping taken
	 * from the bootstrap RMATTRIBUTEDEF.
	 */
	private void writeAddAttributeDefLdif(String dn, IRMAttributeDef attr,
			Writer out) throws Exception {

		IRMObjectDef def = RMBootStrapMetaData.RMATTRIBUTEDEF;
		Set objClasses = def.getRMObjectClass();

		out.write("dn: ");
		out.write(dn);
		out.write("\n");
		out.write("changetype: add\n");
		for (Iterator i = objClasses.iterator(); i.hasNext();) {
			String val = (String) i.next();
			out.write("objectclass: ");
			out.write(val);
			out.write("\n");
		}

		Map attrMap = attr.getTagValueMap();
		for (Iterator keys = attrMap.keySet().iterator(); keys.hasNext();) {

			String rmName = (String) keys.next();
			String ldapName = def.mapAttribute(rmName);
			List tmpVec = (List) attrMap.get(rmName);
			RmOutputFormater.writeLdifAttribute(tmpVec, ldapName, out);
		}
		out.write("\n");
	}

	/**
	 * Returns false in this class, so writeSchemaFile does not add old-only object classes to the
	 * output set.
	 */
	@Override
	public boolean printModStringOnKeep(boolean keep) {
		return false;
	}

}
