package com.lorrovia.lawrm.util;

import com.lorrovia.lawrm.exception.RMDirectoryException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/*

PRODUCT:    lawrm package (Java)

NAME:       Configuration 

DESC:       A class definition used to access the contents of a .cfg
            file. Lines are "property<seperator>value" records, grouped
            into sections by "[section]" lines; lines starting with '#'
            are comments.

*/

public class Configuration {
  
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/util/Attic/Configuration.java,v 1.6.6.1 2006/12/19 18:55:12 devuser Exp $";

  /**
   * Cache of environment tables, keyed by namespace.
   */
  static HashMap rm_env = null;


  /**
   * Configuration class constructor #1
   *
   * @param  <b>name</b>    A String that identifies the
   *                        Configuration resource.
   *
   * @param  <b>lInput</b>  An InputStreamReader channel to the
   *                        Configuration source.
   *
   * @param  <b>locale</b>  An instance of a Locale class, as per the
   *                        current JVM active locale.
   *
   * @param  <b>seperator</b>  A character (like =) which delimits
   *                           context records, i.e. property and value.
   *
   * @param  <b>fUnquote</b>   Whether bounding quotes are stripped from values.
   *
   * @exception RMDirectoryException  See <a
   *             href="../../../com/lorrovia/lawrm/exception/RMDirectoryException.html">com.lorrovia.lawrm.
   *             exception.RMDirectoryException</a>
   */
  public Configuration (String name, InputStreamReader lInput, Locale locale, 
                        char seperator, boolean fUnquote)
  throws RMDirectoryException
  {
    input = setup(name, lInput, locale, seperator, fUnquote);
  }

  
  /**
   * Configuration class constructor #2
   *
   * @param  <b>name</b>    A String that identifies the
   *                        Configuration resource.
   *
   * @param  <b>lInput</b>  An InputStreamReader channel to the
   *                        Configuration source.
   *
   * @param  <b>seperator</b>  A character (like =) which delimits
   *                           context records, i.e. property and value.
   *
   * @param  <b>fUnquote</b>   Whether bounding quotes are stripped from values.
   *
   * @exception RMDirectoryException  See <a
   *             href="../../../com/lorrovia/lawrm/exception/RMDirectoryException.html">com.lorrovia.lawrm.
   *             exception.RMDirectoryException</a>
   */
  public Configuration(String name, InputStreamReader lInput, char seperator, 
                       boolean fUnquote)
  throws RMDirectoryException
  {
    /**
     * Locale is default locale as per the JVM.
     *
     * Locales are not implemented by this class in the current release.
     */
    input = setup(name, lInput, Locale.getDefault(), seperator, fUnquote);
  }


  /**
   * Configuration class constructor #3
   *
   * @param  name           A String that identifies the Configuration resource.
   * @param  tmpTbl         Hash Table containing an already loaded Configuration.
   * @param  lCurrentLocale An instance of a Locale class, as per the
   *                        current JVM active locale.
   * @param  seperator      A character which delimits property and value.
   */
  public Configuration (String name, Hashtable tmpTbl, Locale lCurrentLocale, 
		        char seperator) {
    input = tmpTbl;

    currentLocale     = lCurrentLocale;
    confIdentifier    = new String(name);
    this.seperator    = seperator;
  }

 

  /**
   *  The class method setup is called inside the constructors that read
   *  from a stream. This consolidated method executes tasks as follows:
   *
   *    1. Validates input parms and throws exception on bad args (null names)
   *    2. Sets the class members accordingly.
   *    3. Reads the configuration from the stream via readProperties.
   *
   *  Called by:      Constructor
   *  Calls:          readProperties
   *
   */
  private Hashtable setup(String name, InputStreamReader lInput, 
                          Locale lCurrentLocale, char lSeperator, 
			  boolean fUnquote)
  throws RMDirectoryException
  {

    if (lInput == null)
    {
      throw new RMDirectoryException ("com.lorrovia.lawrm.resources.rm",
                                      "BADARG",
                                      new String [] {"(lInput=null)"});
    }

    if (name == null)
    {
      throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
                                      "BADARG",
                                      new String [] {"(name=null)"});
    }

    currentLocale = lCurrentLocale;
    confIdentifier   = new String(name);
    seperator     = lSeperator;

    /*
     * Parse the stream into the configuration table.
     */
    return readProperties(lInput, seperator, fUnquote);
  }



  /**
   * readProperties method reads the InputStreamReader (an existing
   * configuration) and returns a table with its contents.
   *
   * @param lInput  input stream from configuration file.
   *
   * @throws RMDirectoryException
   */
  protected Hashtable readProperties(InputStreamReader lInput, char lSeperator,
		       		     boolean fUnquote)
  throws RMDirectoryException
  {
    BufferedReader tmpReader = new BufferedReader (lInput);
    Hashtable      tmpTable  = new Hashtable();
    Hashtable      curSection= tmpTable;
    String         secName   = null;

    String       line = null;
    String       property = null;
    String       value = null;
    int          index = -1;
    int          lineCount=0;

    try {

      while ((line = tmpReader.readLine()) != null)
      {
	 lineCount++;

	/*
	 * Skip blank lines, reset to top of hash when reading comment lines.
	 */
	if (((line.length() > 0) && (line.charAt(0) == '#')) || 
	     (line.trim().equals("")))
	{
	   curSection = tmpTable;
	   continue;
	}


	/*
	 * Look for a new section, i.e. current section = tmpTable (top).
	 * add a hash entry for the section and to that child hash table
	 * until the next section.
	 */
	if ((line.length() > 0) && (line.trim().charAt(0) == '['))
	{
           index = line.trim().indexOf(']');
	   if (index == -1)
	   {
             throw new RMDirectoryException ("com.lorrovia.lawrm.resources.rm",
                      			     "BAD_SECTION_BEGIN",
                      			     new String [] {line.trim()});
	   }
	   secName=line.trim().substring(1, index);
           curSection = new Hashtable();
	   tmpTable.put(secName, curSection);

  	   continue;
	}

        index = line.indexOf(seperator);

        if (index == -1)
        {
          throw new RMDirectoryException ("com.lorrovia.lawrm.resources.rm",
                                          "NO_PROPERTY_SEPARATOR",
                                          new String [] {""+seperator, "\"" + line + "\"",
                                          confIdentifier});
        }

        property = unQuote(line.substring(0, index).trim()).trim();


        /*
         * Determine if we should strip the bounding quotes. If so, then do it
         * !!!Otherwise, bounding quotes may become part of the value stripped
         * from shutdown passwords, started user names, or other values that
         * are contained therein.
         */
	if (fUnquote) 
          value =  unQuote(line.substring(index+1).trim());
	else
	  value = line.substring(index+1);


        putProperty(curSection, property, value);

      } 
    }                                                                                                           
    catch (IOException e)                                                                                       
    {                                                                                                           
       throw new RMDirectoryException ("com.lorrovia.lawrm.resources.rm",
                                       "EXCEPTION_STREAM_IO",
                                       new String [] {confIdentifier, 
						      e.toString()});
    }                                                                                                           

    return tmpTable;
  }


  /**
   * Returns the top-level value stored for the given key. Multiple
   * values for the same key are returned as a String array.
   *
   * @param forKey  the property or section name.
   * @return the value, or null if not present.
   */
  public Object getProperty(String forKey) throws RMDirectoryException
  {
     Object	propVal = input.get(forKey);

     if (propVal == null)
	return null;

     if (propVal instanceof Vector)
     {
	return (toStrArray((Vector)propVal));
     }
   
     return propVal;
  }

  public Object getProperty(String section, String forKey)
  throws RMDirectoryException
  {
     Object	propVal = null;
     Object     sectionObj = null;

     if ((section == null) || (section.trim().equals("")))
     	return null;

     sectionObj = input.get(section);
     if (sectionObj == null)
	return null;

     if (sectionObj instanceof Hashtable)
     {
       propVal = ((Hashtable)sectionObj).get(forKey);
       if (propVal == null)
	return null;

       if (propVal instanceof Vector)
       {
	return (toStrArray((Vector)propVal));
       }
   
       return propVal;
     }

     return null;
  }

  public Object getProperty(String section, String defaultSection, String forKey)
  throws RMDirectoryException
  {
	Object propVal = getProperty(section, forKey);
	if (propVal == null)
		propVal = getProperty(defaultSection, forKey);

	return propVal;
  }

  public void putProperty(Hashtable curTable, String property, String value)
  {
    Object     tmpPropVal = null;
    Vector     tmpVector  = null;

    if (curTable == null || property == null || value == null)
        return;

    tmpPropVal = curTable.get(property);

    if (tmpPropVal == null)
    {
       curTable.put(property, value);
       return;
    }

    if (tmpPropVal instanceof String)
    {
       tmpVector  = new Vector();

       tmpVector.addElement(tmpPropVal);
       tmpVector.addElement(value);

       curTable.put(property, tmpVector);
    }
    else if (tmpPropVal instanceof Vector)
    {
       ((Vector) tmpPropVal).addElement(value);
    }
    else
       curTable.put(property, value);
  }



  /**
   * Configuration #modCfgFile method - Overwrites a configuration file
   * with a single section containing the given properties.
   *
   * @param  groupName    The name of the section to write.
   * @param  confProp     The configuration settings to write.
   * @param  cfgFile      The path to the configuration file.
   * 
   * @throws   RMDirectoryException  if the file cannot be written.
   */
  public void modCfgFile (String groupName, Hashtable confProp, String cfgFile)
  throws RMDirectoryException  
  {

    char   seperator = '=';

    getIdentifier();

    if (!confProp.isEmpty())
    {
      try 
      {
	PrintWriter output = new PrintWriter( new FileWriter(cfgFile));

        output.println("["+groupName+"]");

        Enumeration confPropKeys = confProp.keys();

	Object key;

        while (confPropKeys.hasMoreElements())
        {
            key =  confPropKeys.nextElement();
            output.println((String)key+seperator+((String)confProp.get(key)));
        }

        output.flush();
        output.close();

	if (output.checkError())
          throw new RMDirectoryException ("com.lorrovia.lawrm.resources.rm",
                                          "IO_WRITE_EXCEPTION",
                                          new String [] {"gus.cfg"});
      }
      catch (IOException e)
      {
        throw new RMDirectoryException ("com.lorrovia.lawrm.resources.rm",
                                        "IO_WRITE_EXCEPTION",
                                        new String [] {"gus.cfg"});
      }  
    }
  }

  
  public static boolean isSection(Object obj)
  {
     
        if (obj != null)
	   if (obj instanceof Hashtable)
	   	return true;
	return false;
  }

  public Hashtable asHashtable()
  {
	return input;
  }

  public String toString()
  {
	if (input == null)
		return "";
	if (input.size() < 1)
		return null; 

	StringBuffer output = new StringBuffer();
    
	try {  
	   printEnumCfgObj(input, output, "\n");
	}
	catch (Exception e)
	{
	   output.append(getExceptionDetails(e));
	}

	return output.toString();
  }


  public void printEnumCfgObj(Hashtable thisTbl, StringBuffer output, String delimStr)
	  throws RMDirectoryException
  {
	  String     key        = null;
	  Object     tmpObj     = null;
	  String     tmpStr     = null;
	  String[]   tmpStrArr  = null;
	  Enumeration allKeys=thisTbl.keys();
	  int               i=0;

          while (allKeys.hasMoreElements())
          {
             key =   (String) allKeys.nextElement(); 
             tmpObj= thisTbl.get(key);
	     if (tmpObj != null)
	     {
	         if (tmpObj instanceof String)
	         {
    		    tmpStr= tmpObj.toString();
	 	    if (seperator != '\0')
	 	        output.append( key + seperator + tmpStr + delimStr);
            	    else 
		        output.append( key + tmpStr + delimStr);
		 }
            	 else if (tmpObj instanceof Hashtable)
       		 {
			output.append("[" + key + "]" + delimStr);
                        printEnumCfgObj((Hashtable)tmpObj, output, delimStr);
			output.append(delimStr);
		 }
		 else
		 {
    		    tmpStrArr=toStrArray((Vector)tmpObj);
		    for (int j=0; j<tmpStrArr.length; j++)
		    {
	 	      if (seperator != '\0')
			output.append( key +
		      	    seperator +
			    tmpStrArr[j] + delimStr);
              	      else 
			output.append( key + 
			               tmpStrArr[j] + delimStr);
		    }
		 }
	     }
	     i++;
          }
  }


  public static void main(String[] args)
  {

  if (args.length < 1)
     return;

  System.out.println("Reading config file - " + args[0]);

  }

  public String getIdentifier(){
    return confIdentifier;
  }

  /**
   * The table used to store contents of the configuration; sections
   * are stored as nested Hashtables, repeated properties as Vectors.
   */
  protected Hashtable       input = null;

  /**
   * The currentLocale instance, explicit deference to JVM default.
   */
  protected Locale          currentLocale = null;

  /**
   * The identifier of this class, generally a config file.
   */
  protected String          confIdentifier = null;

  /**
   * The seperator between property and value, used for reading and
   * outputting the context entries.
   */
  protected char           seperator = '=';

  /**
   * A String containing the path to the CGI directory
   * in use by the CGI Host and Web Host.
   */                     
  protected String          cgiBinUrl = null;


  public static String unQuote(String val)
  {
    return stripBoundingChar(val, '"', true);
  }

  /**
   * Removes thisChar from both ends of val if it appears at both ends.
   */
  public static String stripBoundingChar(String val, char thisChar, boolean fTrim)
  {
    String trimmedVal = null;

    if (val == null || val.equals(""))
      return val;

    if (fTrim)
      trimmedVal = val.trim();
    else
      trimmedVal = val;

    if ((trimmedVal.length() > 1) && (trimmedVal.charAt(0) == thisChar) &&
        (trimmedVal.charAt(trimmedVal.length() - 1) == thisChar))
      trimmedVal = trimmedVal.substring(1, trimmedVal.length() - 1);

    return trimmedVal;
  }

  public static String[] toStrArray(Vector vectorList) throws RMDirectoryException
  {
    if (vectorList == null || vectorList.size() <= 0)
      return null;

    String[]    strArr    = new String[vectorList.size()];
    int         curStrIdx = 0;
    Enumeration strEnum   = vectorList.elements();

    while (strEnum.hasMoreElements())
    {
      try
      {
        strArr[curStrIdx] = (String) strEnum.nextElement();
        curStrIdx++;
      }
      catch (ClassCastException e)
      {
        throw new RMDirectoryException ("com.lorrovia.lawrm.resources.rm",
                                        "BAD_CAST",
                                        new String [] {"Object", "String"});
      }
    }

    return strArr;
  }

  public static String getExceptionDetails(Exception e)
  {
    StringWriter swError = new StringWriter();
    e.printStackTrace(new PrintWriter(swError));
    return e.toString() + "\nStack Trace : " + swError.toString();
  }

  /**
   * Returns the cached environment for the namespace, loading it from
   * RMApiInit.properties and filling in defaults on first use.
   */
  public static Hashtable getEnv(String strNameSpace) throws IOException
  {
    if (rm_env == null)
      rm_env = new HashMap();

    Hashtable env         = null;
    String    defaultName = null;

    if (strNameSpace != null && strNameSpace.length() > 0)
    {
      env = (Hashtable) rm_env.get(strNameSpace);
    }
    else
    {
      defaultName = (String) rm_env.get("com.lorrovia.lawrm.default.namespace");
      if (defaultName != null)
        env = (Hashtable) rm_env.get(defaultName);
    }

    if (env == null)
    {
      env = new Hashtable();
      Properties  p = getEnvProperties(strNameSpace);
      Enumeration e = p.keys();
      while (e.hasMoreElements())
      {
        String s = (String) e.nextElement();
        env.put(s, p.getProperty(s));
      }

      String dName = (String) env.get("com.lorrovia.lawrm.default.namespace");
      rm_env.put("com.lorrovia.lawrm.default.namespace", dName);

      String strMaxQuery = (String) env.get("com.lorrovia.lawrm.MaxQueryResults");
      if (strMaxQuery == null)
        env.put("com.lorrovia.lawrm.MaxQueryResults", Integer.valueOf("5000"));
      else
        env.put("com.lorrovia.lawrm.MaxQueryResults", Integer.valueOf(strMaxQuery));

      String strQueryTimeOut = (String) env.get("com.lorrovia.lawrm.QueryTimeOut");
      if (strQueryTimeOut == null)
        env.put("com.lorrovia.lawrm.QueryTimeOut", Integer.valueOf("600000"));
      else
        env.put("com.lorrovia.lawrm.QueryTimeOut", Integer.valueOf(strQueryTimeOut));

      if (env.get("com.lorrovia.lawrm.MaxActive") == null)
        env.put("com.lorrovia.lawrm.MaxActive", "12");
      if (env.get("com.lorrovia.lawrm.MaxIdle") == null)
        env.put("com.lorrovia.lawrm.MaxIdle", "4");
      if (env.get("com.lorrovia.lawrm.MinEvictableIdleTimeMillis") == null)
        env.put("com.lorrovia.lawrm.MinEvictableIdleTimeMillis", "4");
      if (env.get("com.lorrovia.lawrm.TimeBetweenEvictionRunsMillis") == null)
        env.put("com.lorrovia.lawrm.TimeBetweenEvictionRunsMillis", "4");

      if (strNameSpace != null && strNameSpace.length() > 0)
        rm_env.put(strNameSpace, env);
      else
        rm_env.put(dName, env);

      if (env.get("com.lorrovia.lawrm.CreateUser") == null)
        env.put("com.lorrovia.lawrm.CreateUser", "TRUE");
      if (env.get("com.lorrovia.lawrm.DeleteUser") == null)
        env.put("com.lorrovia.lawrm.DeleteUser", "TRUE");
    }

    return env;
  }

  /**
   * Caches a copy of the namespace environment merged with env and
   * returns the environment as it was before the merge.
   */
  public static Hashtable overideEnvProps(String nameSpace, Hashtable env)
  {
    Hashtable retVal = null;
    try
    {
      retVal = getEnv(nameSpace);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      retVal = new Hashtable(0);
    }
    Hashtable nxtenv = new Hashtable(retVal);
    nxtenv.putAll(env);
    rm_env.put(nameSpace, nxtenv);
    return retVal;
  }

  public static Object overideEnvProp(String nameSpace, String key, Object value)
  {
    Hashtable env = null;
    try
    {
      env = getEnv(nameSpace);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return env.put(key, value);
  }

  /**
   * Loads RMApiInit.properties from the classpath and returns the
   * properties starting with "com" plus those of the namespace, with the
   * namespace prefix removed.
   */
  public static Properties getEnvProperties(String nameSpace) throws IOException
  {
    Properties fileProps = new Properties();
    Properties retVal    = new Properties();

    URL u = Configuration.class.getClassLoader().getResource("RMApiInit.properties");
    if (u == null)
      throw new IOException("Resource file RMApiInit.properties not found in classpath");

    InputStream is = u.openStream();
    fileProps.load(is);
    is.close();

    if (nameSpace == null || nameSpace.length() == 0)
      nameSpace = fileProps.getProperty("com.lorrovia.lawrm.default.namespace");

    Enumeration e = fileProps.propertyNames();
    while (e.hasMoreElements())
    {
      String key = (String) e.nextElement();
      if (!key.toUpperCase().startsWith(nameSpace.toUpperCase()) && !key.startsWith("com"))
        continue;

      String val = fileProps.getProperty(key);
      if (key.startsWith("com"))
      {
        retVal.setProperty(key, val);
        continue;
      }
      retVal.setProperty(key.substring(nameSpace.length() + 1), val);
    }

    retVal.setProperty("FROMCONFIGFILEPATH", u.getFile());
    return retVal;
  }

  public static Properties getLdapEnvProperties(String dn) throws IOException
  {
    return new Properties();
  }

}
