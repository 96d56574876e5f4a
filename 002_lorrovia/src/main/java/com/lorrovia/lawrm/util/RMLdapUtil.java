package com.lorrovia.lawrm.util;

import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObject;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.security.authen.LawsonAuthentication;
import com.lorrovia.security.authen.SecurityAuthenException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.server.UID;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;


/**
 * Provide some static APIs to facilitate the serialization/deserialization of
 * various objects into/out of LDAP.
 */

public class RMLdapUtil 
{
	/** file version and release info */
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/util/Attic/RMLdapUtil.java,v 1.6.6.1.2.2 2009/02/06 09:49:02 devuser Exp $";

	/* LdapContext usage error */
	public static final String BADUSAGE = "BADUSAGE";
	/* LdapContext extra args not parsed */
	public static final String NONCONTEXTARGS = "NONCONTEXTARGS"; 
	/* LdapContext usage string */
	public static final String DIRCONTEXTUSAGE = "DIRCONTEXTUSAGE"; 

	public static final String ENCODING = "encoding";
	public static final String BASE64 = "base64";
	public static final String BS_SP_CHAR = "\\\\\\\\\\\\\\\\";
	public static final String DQ_SP_CHAR = "\\\\\"";
	public static final String CRLF_REGEX = "\r\n";
	public static final String LF = "\n";
	
	/**
	 * Convert a List of String values to BasicAttributes with the key OBJECTCLASS
	 * @param objClass a List of String object classes.
	 * @return a value suitable for use as Attributes for a DirContext.bind call.
	 */
	public static Attributes toLdapAttributes(List objClass) {
		// Passing true makes attribute IDs case-insensitive, so "objectClass" finds this
		// attribute.
		BasicAttributes rmObjectClassAttributes = 
			new BasicAttributes(true);
		BasicAttribute ba = new BasicAttribute("OBJECTCLASS");
		Iterator it = objClass.iterator();
		while (it.hasNext()) {
			String attr = (String)it.next();
			ba.add(attr);
		}
		rmObjectClassAttributes.put(ba);
		return rmObjectClassAttributes;
	}
	
	/**
	 * Create a new BasicAttributes object from the contents of the passed Map.
	 * @param in A map of Strings (keys) to Lists of Strings (vals)
	 * @return a BasicAttributes object.
	 */
	public static Attributes mapToAttributes(Map in) {
		Attributes retVal = new BasicAttributes(true);
		Iterator it = in.keySet().iterator();
		while (it.hasNext()) {
			String key = (String)it.next();
        	List value = (List)in.get(key);
        	// With case-insensitive IDs, keys differing only in case collapse into one attribute,
        	// and the last one put replaces the earlier.
        	retVal.put(listToAttribute(key,value));
		}
		return retVal;
	}
	
	/**
	 * Convert an Attributes object to a <code>Map</code>.
	 * @param attrs the Attributes object to use as input.
   * @return A map of Strings (keys) to Lists of Strings (vals) whose contents
   * represent the passed Attributes object.
   */
	public static Map attributesToMap(Attributes attrs) {
		Enumeration e = attrs.getIDs();
		Map retVal = new HashMap(attrs.size());
		while (e.hasMoreElements()) {
			String id = (String)e.nextElement();
			Attribute a = attrs.get(id);
			List lst = attributeToList(a);
      retVal.put(id,lst);
		}
		return retVal;
	}
	
	/** 
	 * Convert a <code>List</code> object to a <code>Attribute</code>.
	 * @param name the name of the returned Attribute 
	 * @param values The List of values to convert.
	 * @return a BasicAttribute object with its name being name and its values
   * being the objects contained in the passed List.
	 */
	public static Attribute listToAttribute(String name, List values) {
		Attribute retVal = new BasicAttribute(name);
		// A null list gives a named attribute with no values. Every element must be a String.
		if (values != null) {
			Iterator it = values.iterator();
			while (it.hasNext()) {
				String value = (String)it.next();
				retVal.add(value);
			}
		}
		return retVal;
	}
	
  /**
   * Convert an <code>Enumeration</code> object into an <code>ArrayList</code>  
   * @param ne The Enumeration to convert
   * @return an ArrayList whose contents represent the passed Enumeration.
   */
  public static List namingEnumToList(Enumeration ne) {
    ArrayList l = new ArrayList();
    // A null enumeration gives an empty list, never null.
    if (ne != null) {
      while (ne.hasMoreElements()) {
        l.add(ne.nextElement());
      }
    }
    return l;
  }
	
	/**
	 * Create an ArrayList object from the contents of the passed Attribute.
   * @param a The Attribute object to use as input.
	 * @return An ArrayList of objects representing the objects in the passed Attribute.
	 */
	public static List attributeToList(Attribute a) {
		ArrayList l = new ArrayList(a.size());
		NamingEnumeration ne = null;
    try {
      ne = a.getAll();
    } catch (NamingException e) {
      // If the values cannot be read, the list is returned empty.
      e.printStackTrace();
      ne = null;
    }
		if (ne != null) {
			while (ne.hasMoreElements()) {
				l.add(ne.nextElement());
			}
		}
		return l;
	}
	
	/**
	 * Create a HashSet object from the contents of the passed Attribute.
   * @param a The Attribute object to use as input.
	 * @return A HashSet of objects representing the objects in the passed Attribute.
	 */
	public static HashSet attributeToHashSet(Attribute a) {
		List l = null;
    try {
      l = namingEnumToList(a.getAll());
    } catch (NamingException e) {
      e.printStackTrace();
      // Values that cannot be read give an empty set; duplicate values collapse.
      l = new ArrayList(0);
    }
		return new HashSet(l);
	}
	
	/**
	 * Create a DOM Element object from the contents of the passed Attribute.
   * The attribute name is the name of the Element and all of the values in the
   * attribute are written as a list.
   * @param a The Attribute object to use as input.
	 * @return A DOM Element object representing the objects in the passed Attribute,
   * or null on error.
	 */
	public static Element attributeToElement(Attribute a) {
		try {
			List tmpVec = namingEnumToList(a.getAll());
      String xml = RMXmlUtil.listToXmlString(a.getID(),tmpVec,0);
			Document d = RMXmlUtil.stringToDOM(xml);
			return d.getDocumentElement();
		} catch (Exception e) {
      e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Create a "Globally Unique ID".  This ID is the concatenation of the ip
	 * address of the local host with the string form of a new RMI UID.
	 * Relies on the underlying RMI API to do the work of generating these codes.

    * @return a String object representing a globally unique ID, or null if the
    * local host address cannot be resolved.
	 */
	public static String generateUniqueId() {
		String guid = null;
    try {
      String inetAddr = InetAddress.getLocalHost().getHostAddress();
      UID uid = new UID();
      // The host address and UID are joined with no separator. The result stays null when the
      // local host cannot be resolved.
      guid = new String(inetAddr+uid.toString());
    } catch (UnknownHostException e) {
      e.printStackTrace();
    }
		return guid;
	}
	
  /**
   * Builds a directory context environment from command line style arguments.
   * @param args Same as command line
   * @return The adjusted directory context environment; arguments that are not
   * context options are stored under NONCONTEXTARGS
   */
  public static Hashtable getDirContextEnv(String[] args) {
    Hashtable retVal = new Hashtable();
    List notProcessed = new ArrayList();
      String binddn=null;
      String host=null;
      String port=null;
      String providerURI=null;
      String credentials=null;
      String ldapProto = "ldap";
      String usage = 
          "\t-D binddn  bind DN\n"+
          "\t-H URI     LDAP Uniform Resource Indentifier(s)\n"+
          "\t-h host    LDAP server\n"+
          "\t-p port    port on LDAP server\n"+
          "\t-w passwd  bind password (for simple authentication)\n";
      // The usage text is always present, so a caller seeing BADUSAGE can print it.
      retVal.put(DIRCONTEXTUSAGE,usage);
      retVal.put("java.naming.factory.initial",
                                    "com.sun.jndi.ldap.LdapCtxFactory");
      retVal.put("java.naming.security.authentication","Simple");

      for ( int x = 0; x < args.length; x++ ) {
        // An option's value may be attached ("-hsrv") or given as the next word. A next word
        // starting with "-" counts as a missing value, and the result returns early with BADUSAGE
        // and no URL, principal or credentials.
        if (args[x].charAt(0) == '-') {
          switch (args[x].charAt(1)) {
            case 'D':
              if (args[x].length() > 2) {
                binddn = args[x].substring(2);
              } else {
                if (!args[x+1].startsWith("-")) 
                  binddn = args[++x];
                else {
                  retVal.put(BADUSAGE,BADUSAGE);
                  return retVal;
                }
              }
              break;
            case 'H':
              if (args[x].length() > 2) {
                providerURI = args[x].substring(2);
              } else {
                if (!args[x+1].startsWith("-")) 
                  providerURI = args[++x];
                else {
                  retVal.put(BADUSAGE,BADUSAGE);
                  return retVal;
                }
              }
              break;
            case 'Z': 
              ldapProto = "ldaps";
              break;
            case 'h': 
              if (args[x].length() > 2) {
                host = args[x].substring(2);
              } else {
                if (!args[x+1].startsWith("-")) 
                  host = args[++x];
                else {
                  retVal.put(BADUSAGE,BADUSAGE);
                  return retVal;
                }
              }
              break;
            case 'p': 
              if (args[x].length() > 2) {
                port = args[x].substring(2);
              } else {
                if (!args[x+1].startsWith("-")) 
                  port = args[++x];
                else {
                  retVal.put(BADUSAGE,BADUSAGE);
                  return retVal;
                }
              }
              break;
            case 'W':
              System.err.print("Prompt for password not implemented\n");
              retVal.put("USAGE",usage);
              // -W ends the process with status 1 instead of returning.
              System.exit(1);
              break;
            case 'w':
              if (args[x].length() > 2) {
                credentials = args[x].substring(2);
              } else {
                if (!args[x+1].startsWith("-")) 
                  credentials = args[++x];
                else {
                  retVal.put(BADUSAGE,BADUSAGE);
                  return retVal;
                }
              }
              break;
            default:
              // Swallow any unprocessed args and hopefully the App will know what to do with them
              notProcessed.add(args[x++]);
              while (x < args.length) {
                if (args[x].charAt(0) == '-') {
                  // we went one too far and hit an option
                  x--;
                  break;
                } else {
                  notProcessed.add(args[x++]);
                }
              }
              break;
          }
        } else {
          // Swallow any unprocessed args and hopefully the App will know what to do with them
          notProcessed.add(args[x]);
        }
      }
      if (binddn != null)
        retVal.put("java.naming.security.principal",binddn);
      if (host != null && port != null)
        retVal.put("java.naming.provider.url",ldapProto+"://"+host+":"+port);
      if (credentials != null)
        retVal.put("java.naming.security.credentials",credentials);
      // This is put after the host/port URL, so -H wins wherever it appears on the line.
      if (providerURI != null)
        retVal.put("java.naming.provider.url",providerURI);

      // This is reached only when parsing completes; the entry is then a String array, empty when
      // every word was consumed.
      retVal.put(NONCONTEXTARGS,notProcessed.toArray(new String[0]));
    return retVal;
  }

  /*
   * Looks up the context of the passed object directly below parentDn, using
   * the mapped key field of its object definition as the naming attribute.
   * Returns null if the lookup fails.
   */ 
  public static DirContext getContextForDn(String parentDn, Context ctx, IRMObject obj) {
    DirContext retVal = null;
    StringBuffer dn = new StringBuffer();
    try {
      IRMObjectDef def = obj.getPersister().getObjectDef();
      String n = obj.getName();
      String namingAttr = def.mapAttribute(def.getKeyField());
      // The DN has the form namingAttr=name,parentDn, for example "cn=Joe,ou=People", or
      // namingAttr=name below ctx itself when parentDn is empty. Any failure, not only a lookup
      // miss, gives null.
      dn.append(namingAttr);
      dn.append("=");
      dn.append(n);

      try {
        if (parentDn.length() > 0) {
          dn.append(",");
          dn.append(parentDn);
        }
        retVal = (DirContext)ctx.lookup(dn.toString());
      } catch (NamingException ne) {
        retVal = null;
      }
    } catch (Exception e) {
      // Do nothing, just return null
    }
    return retVal;
  }

  /**
   * SSO is initialized only when the environment sets the usesso key to "true"; an unreadable
   * configuration means no SSO. The method returns null if the resource manager context cannot be
   * looked up.
   */
  public static DirContext getUserDirContext() throws SecurityAuthenException {
    DirContext ctx=null;
    String useit=null;
    Hashtable ht=null;
    try {
      ht=Configuration.getEnv(null);
      useit=(String)ht.get("com.lorrovia.lawrm.usesso");
    } catch (IOException ioe) {
      // If there is an IOException, SSO is not used
      useit="false";
    }
    if ("true".equals(useit)) {
      LawsonAuthentication.initialize();
    }
    try{

      DirContext dCtx = RMContext.getDirContext(null);
      String loc = (String)Configuration.getEnv("DEFAULT").get("com.lorrovia.lawrm.rmMetaMgr.resourceManager");
      ctx = (DirContext)dCtx.lookup(loc);
    }catch(Exception e){
      e.printStackTrace();
    }
    return ctx;
    
  }
  
  /**
   * Accepts an LDAP directory context and an attribute name as inputs and 
   * returns a List containing all values of the attribute.
   * @param ctx DirContext of the current resource manager
   * @param attrId Attribute name to be searched for in the resource manager
   * @return List containing all values of the searched attribute
   */
  public static List getLDAPAttribute( DirContext ctx, String attrId ) 
          throws Exception, NamingException
  {
    //Define LDAPAttribute List
    List attrList = new ArrayList();
    
    // Get the requested attribute of the context's own entry
    Attributes attrSet   = ctx.getAttributes( "", 
                                              new String[]{ attrId }
                                            );

    //Get list of all the attributes
    NamingEnumeration attrEnum = attrSet.getAll();
    // An attribute absent from the entry yields an empty list rather than an error.
    while( attrEnum.hasMoreElements() )
    {
      Attribute attr = (Attribute)attrEnum.next();
      //Get list of all values in attribute 
      NamingEnumeration attrValueEnum = attr.getAll();
      while( attrValueEnum.hasMoreElements() )
      {
        Object value = attrValueEnum.nextElement();
        //Add value of attribute to the List
        attrList.add( value );
      }
    }
    
    return attrList;
  }
  
  /**
   * Orders object classes so every superior comes before the classes below it; ocList itself is
   * left unchanged.
   */
  public static List getAddOrderForObjClasses(List ocList, DirContext ctx) 
    throws Exception 
  {
    List superiors = null;
    String[] orderedList =
                         ((String[])ocList.toArray(new String[ocList.size()]));
    List superiorsIndex = new ArrayList(ocList);
    
    superiors = getListOfSupOCTreeSets(ocList, ctx, superiorsIndex);
    orderedList = orderGeneralToSpecific(orderedList, superiors, superiorsIndex);
    
    return Arrays.asList(orderedList);
  }
  
  public static List getDeleteOrderForObjClasses(List ocList, DirContext ctx) 
    throws Exception 
  {
    List superiors = null;
    String[] orderedList =
                         ((String[])ocList.toArray(new String[ocList.size()]));
    List superiorsIndex = new ArrayList(ocList);
    
    superiors = getListOfSupOCTreeSets(ocList, ctx, superiorsIndex);
    orderedList = orderGeneralToSpecific(orderedList, superiors, superiorsIndex);
    
    // Deletion uses the add order reversed, most specific class first.
    return reverseList(Arrays.asList(orderedList));
  }
  
  /**
   * Two classes are related when their names match ignoring case or one is listed among the
   * other's superiors. A null dirCtx means a context is obtained from getUserDirContext.
   */
  public static boolean areStructuralClassesRelated(String objClass1, 
                                                    String objClass2, 
                                                    DirContext dirCtx) 
    throws Exception 
  {
    DirContext ctx = null;
    if (dirCtx == null) {
      ctx = getUserDirContext();
    }
    else {
      ctx = dirCtx;
    }
    
    try {
      if (objClass1.equalsIgnoreCase(objClass2)) {
        return true;
      }
      
      TreeSet supObjTS1 = newRMTreeSet();
      TreeSet supObjTS2 = newRMTreeSet();
      supObjTS1.addAll(RMMetaDataApis.readSuperiorObjectClasses(objClass1, ctx));
      supObjTS2.addAll(RMMetaDataApis.readSuperiorObjectClasses(objClass2, ctx));
      
      if( supObjTS2.contains(objClass1) || supObjTS1.contains(objClass2) ) {
        return true;
      }
      else {
        return false;
      }
    } finally {
      if ( (dirCtx == null) && (ctx != null) ) {
          ctx.close();
      }
    }
  }
  
  private static List getListOfSupOCTreeSets(List ocList, 
                                             DirContext ctx, 
                                             List superiorsIndex) 
    throws NamingException, Exception 
  {
    List superiors = new ArrayList();

    Iterator it = ocList.iterator();
    while (it.hasNext()) {
      String oc = (String)it.next();
      TreeSet supOCSet = new TreeSet (
                      new Comparator() {
                          public int compare(Object o1, Object o2)
                          {
                            return (o1.toString().toUpperCase()).compareTo((o2.toString().toUpperCase()));
                          }});
      supOCSet.addAll(RMMetaDataApis.readSuperiorObjectClasses(oc, ctx));
      // ocList is walked in order and superiorsIndex is a copy of it, so index matches the current
      // size and add(index, ...) appends. As a result, superiors.get(k) holds the superiors of
      // ocList.get(k).
      int index = superiorsIndex.indexOf(oc);
      superiors.add(index, supOCSet);
    }
    
    return superiors;
  }
  
  private static String[] orderGeneralToSpecific(String[] orderedList, 
                                                 List superiors, 
                                                 List superiorsIndex) 
  {
    // Each of the n passes swaps adjacent pairs when the right-hand class is a superior of the
    // left one, so superiors drift forward. For example, with top a superior of person,
    // ["person","top"] becomes ["top","person"]. The array is sorted in place and returned.
    for (int i=0; i<orderedList.length; i++) {
      for (int j=0; j<(orderedList.length-1); j++) {
        String oc1 = orderedList[j];
        String oc2 = orderedList[j+1];
        // superiorsIndex keeps the original order, so indexOf still finds each class's superior
        // set after orderedList has been permuted. The contains test is case-insensitive through
        // the set's comparator.
        if( ((TreeSet)superiors.get(superiorsIndex.indexOf(oc1))).contains(oc2) ){
          orderedList[j+1] = oc1;
          orderedList[j] = oc2;
        }
      }
    }

    return orderedList;
  }
  
  public static List reverseList(List l)
  {
      List newList = new ArrayList();
      Iterator it = l.iterator();
      while (it.hasNext()) {
          Object obj = it.next();
          // Inserting at the front reverses the order into a new list; the input is not changed.
          newList.add(0, obj);
      }
      return newList;
  }
  
  public static TreeSet newRMTreeSet()
  {
      // Elements compare by upper-cased toString, so names differing only in case count as one
      // element and the first spelling added is kept. contains is case-insensitive, and null
      // elements throw.
      TreeSet ts = new TreeSet(new Comparator() {
          public int compare(Object o1, Object o2) {
              return o1.toString().toUpperCase().compareTo (o2.toString().toUpperCase());
          }
          });
      return ts;
  }
  
  /**
   * Returns a properly escaped version of the inputted DN string suitable for
   * using as the LDAP DN in creating New Ldap Objects.
   * @param inp valid text escaped LDAP DN string.
   * @return a properly escaped version of inp if required, else the original 
   * string.
   */
  public static String getSafeDNString(String inp)
  {
      String outp = null;
      
      if (inp == null)
      {
          return inp;
      }
      // The value is quoted only if it contains one of \ , ; + " < > = #; otherwise it is returned
      // as is, and null stays null.
      Pattern p = Pattern.compile(".*(\\\\|,|;|\\+|\"|<|>|=|#).*");
      Matcher m = p.matcher(inp);
      if (m.matches())
      {
          /**
           *  BS_SP_CHAR holds eight backslashes; since replaceAll treats a
           *  backslash in the replacement as an escape, each backslash in the
           *  input is replaced by four literal backslashes.
           */
          outp = inp.replaceAll("\\\\", BS_SP_CHAR);
          // DQ_SP_CHAR yields a backslash before each double quote, so a"b ends up as "a\"b"
          // inside the outer quotes.
          outp = outp.replaceAll("\"", DQ_SP_CHAR);
          /** 
           * wrap the entire string in double quotes.
           */
          outp = "\"" + outp + "\"";           
      }
      if (outp == null)
      {
          return inp;
      }
      else
      {
          return outp;
      }
  }

  public static String encode(Object val) throws java.io.UnsupportedEncodingException 
  {
    String ls=System.getProperty("line.separator");

    java.util.Base64.Encoder enc = java.util.Base64.getMimeEncoder(76, ls.getBytes());
    if (val instanceof String) {
      String dn = (String)val;
      dn = enc.encodeToString(dn.getBytes("UTF-8"));

      // The MIME encoder breaks lines with the platform line separator; a space is inserted after
      // each one. The search resumes at the inserted space, so the same break is not matched
      // twice.
      for (int n=dn.indexOf(ls); n>=0; n=dn.indexOf(ls, n+ls.length())) {
        dn = dn.substring(0,n+ls.length()) + " " + dn.substring(n+ls.length());
      }
      return dn;
    } else {
      throw new java.io.UnsupportedEncodingException("Cannot escape object");
    }
  }

  public static boolean needsEncoding(Object val) 
  {
    if (val instanceof String) {
      String in = (String)val;
      char[] c = in.toCharArray();

      for (int x=0; x<c.length; x++) {
        Character ch = new Character(c[x]);
        // A String needs encoding if any character is above 255, NUL, LF or CR, or if it starts
        // with ':' or '<'. An empty string does not, and any non-String always does.
        if (c[x] > 255 || c[x] == (byte)0 || c[x] == (byte)'\n' || c[x] == (byte)'\r') {
          return true;
        } else if (x == 0) {
          if (c[x] == (byte)':' || c[x] == (byte)'<')
            return true;
        }
      }
      return false;
    } else {
      return true;
    }
  }

  public static String decode(Object encodedObj) throws java.io.IOException
  {
    String retValue = null;
    java.util.Base64.Decoder decoder = java.util.Base64.getMimeDecoder();

    if (encodedObj instanceof String) {
      String encodedStr = (String)encodedObj;
      byte[] bytes = decoder.decode(encodedStr);
      retValue = new String(bytes, 0, bytes.length, "UTF-8");
    }

    // A non-String returns null here instead of throwing as encode does.
    return retValue;
  }

  public static String encodeBase64(Object obj) throws java.io.UnsupportedEncodingException
  {
    String retValue = null;
    String crlfRegex = "\r\n";
    String lf = "\n";

    if (obj instanceof String) {
      String str = (String)obj;
      byte[] bytes = Base64.encodeBase64Chunked(str.getBytes("UTF-8"));
      retValue = new String(bytes,0, bytes.length, "UTF-8");
      // encodeBase64Chunked ends every 76-character line, including the last, with CRLF, so the
      // result uses LF breaks and ends with "\n". For example, 57 input bytes give 76 characters
      // plus "\n". A non-String gives null.
      retValue = retValue.replaceAll(crlfRegex, lf);
    }

    return retValue;
  }

  public static String decodeBase64(Object encodedObj) throws java.io.IOException
  {
    String retValue = null;

    if (encodedObj instanceof String) {
      String encodedStr = (String)encodedObj;
      byte[] bytes = Base64.decodeBase64(encodedStr.getBytes("UTF-8"));
      retValue = new String(bytes, 0, bytes.length, "UTF-8");
    }

    return retValue;
  }
  
  public static String encodeAttrValueToBase64(Object value, boolean ldifFormat) 
      throws UnsupportedEncodingException
  {
      String ls = "\n";
      String encodedStr = null;
      int n;
      
      if (value instanceof String) {
          encodedStr =encodeBase64((String) value);
      
          if (ldifFormat) {
              // This inserts a space after every "\n", the LDIF continuation form. Because the
              // encoded text ends with "\n", the result ends with "\n ".
              for (n=encodedStr.indexOf(ls); n>=0; n=encodedStr.indexOf(ls, n+ls.length())) {
                  encodedStr= encodedStr.substring(0,n+ls.length()) + " " + encodedStr.substring(n+ls.length());
              }
          }
      } else {
          throw new UnsupportedEncodingException("Cannot encode object");
      }
      
      return encodedStr;
  }
  
  public static String decodeBase64EncodedAttrValue(Object encodedObj, boolean ldifFormat) 
      throws UnsupportedEncodingException
  {      
      String retValue = null;
      String encodedStr = null;
      int n;
      
      if (encodedObj instanceof String) {
          encodedStr = (String) encodedObj;
          
          if(ldifFormat) {
              // drop each line break together with the continuation space after it
              for(n=encodedStr.indexOf(" "); n>=0; n=encodedStr.indexOf(" ")) {
                  encodedStr = encodedStr.substring(0, n-1) + encodedStr.substring(n+1);
              }
          }
          byte[] bytes = Base64.decodeBase64(encodedStr.getBytes("UTF-8"));
          retValue = new String(bytes, 0, bytes.length, "UTF-8");
      } else {
          // Unlike decodeBase64, a non-String throws rather than returning null.
          throw new UnsupportedEncodingException("Cannot decode object");
    }
    
    return retValue;
  }
  
  public static String getObjDefRMAttrbMpng(String attrValue, String rmObjDef) throws Exception
  {
      IRMContext rmCtx = RMContext.borrowRMContext(null);
      PersistenceMgr.getContextFromProfileId("ADM", 
          LawsonSecurity.getConfig());  
      IRMObjectDef objDef = rmCtx.getRMMetaDataManager().
      getRMObjectDef(rmObjDef);
      // Returns the LDAP attribute name that the named object definition maps attrValue to.
      return objDef.getRMAttribute( attrValue ).getMapping();
  }
  
  /**
   * This method returns the NamingEnumeration of the ResultSet returned after a
   * LDAP Directory Search operation. 
   * Accepts an array of attributes which need to be retrieved from the LDAP 
   * tree, filter which represents the search condition and LDAP Page Size to get 
   * a set page limit in each LDAP Search operation.
   * @param attrIDs String array representing the attributes to be fetched
   * @param filter Filter string applied to the search condition
   * @param ldapPgSize LDAP Page Size to limit number of records fetched in each search result
   * @param rmObjDef name of the RM object definition used to map attribute names
   * @return NamingEnumeration representing the LDAP Entries
   * @throws Exception
   */
  public static NamingEnumeration getLargeData( String[] attrIDs, 
                                                String filter,
                                                int ldapPgSize,
                                                String rmObjDef
                                                ) throws Exception
  {
      String ldapTree = Configuration.getEnvProperties(null).getProperty("com.lorrovia.lawrm.rmMetaMgr.resourceManager");
      IRMContext rmCtx = RMContext.borrowRMContext(null);
      PersistenceContext _context = 
      		PersistenceMgr.getContextFromProfileId("ADM", LawsonSecurity.getConfig());  
      IRMObjectDef objDef = rmCtx.getRMMetaDataManager().
                            								getRMObjectDef(rmObjDef);
      String prefix = Configuration.getEnvProperties(null).getProperty("com.lorrovia.lawrm.rmMetaMgr.LdapObjPrefix");
      //Define search controls
      SearchControls ctls = new SearchControls();
      
      //Replace rm attributes with ldap mapping
      for( int i=0; i< attrIDs.length; i++ )
      {
          String attrValue = attrIDs[i];

          // IDs containing "cn" or "obj" anywhere pass through unmapped. All others are
          // overwritten in the caller's array, so the caller sees the LDAP names afterwards.
          if( ( attrValue.indexOf("cn")!= -1 ) || ( attrValue.indexOf("obj")!= -1 ) )
          {
              continue;
          }
          else
          {
              attrIDs[i] = getObjDefRMAttrbMpng(attrValue, rmObjDef);
          }
      }
      
      //Set attributes to be returned to user
      ctls.setReturningAttributes( attrIDs );
      //Set search scope to be one level under the given item
      ctls.setSearchScope( SearchControls.ONELEVEL_SCOPE );
      //Get Dir context for which the search is carried out
      InitialDirContext dirCtx = (InitialDirContext)(_context.getSecurityConnection());
      
      if( filter != null ) {
        StringBuffer retVal      = new StringBuffer();
        Matcher _matcher = null;
        Pattern p5p = null;

         // Each {name} in the filter is replaced by the object definition's mapping for name. For
         // example, "({lastName}=Smith)" mapped to sn gives "(sn=Smith)" and then
         // "(&(sn=Smith)(objectClass=" + prefix + "People))". appendReplacement treats '$' and '\'
         // in a mapped name as special.
         p5p = Pattern.compile("\\{([^}]*)\\}");
         _matcher = p5p.matcher(filter);
         boolean found = _matcher.find();
          while (found) {
           _matcher.appendReplacement(retVal, 
                                       objDef.mapAttribute(_matcher.group(1)));
            found = _matcher.find();
          }
          _matcher.appendTail(retVal);
          filter = retVal.toString();
        
        //Append objectClass prefix to filter
        filter = "(&" + filter + "(objectClass="+ prefix + "People))";
      } 
      
      //Create LDAP Search Abstracter instance and use it to search the dir context
      RMSearchAbstracter rmsa = new RMSearchAbstracter( dirCtx, ldapPgSize );
      // The search covers only entries one level below the resource manager DN, fetched in pages
      // of ldapPgSize.
      return rmsa.search(ldapTree,filter,ctls);
  }
}
