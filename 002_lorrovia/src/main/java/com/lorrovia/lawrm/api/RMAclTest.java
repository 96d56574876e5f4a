package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.exception.RMException;
import com.lorrovia.lawrm.rmMetaMgr.IRMAttributeDef;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawrm.util.Configuration;

import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.PropertyResourceBundle;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

/**
 * This class contains 1 test case running through API.
 * Any failing step tears down the test data and exits.
 * 
 */  
public class
RMAclTest

    {
    
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/RMAclTest.java,v 1.1.10.1 2006/12/19 18:54:49 devuser Exp $";

    /**
     * Set this flag to true if you want to turn on echo messages
     * 
     */
    boolean verbose = false;

    // Objects shared by each test case
    IRMContext rmCtx = null;
    IRMResourceManager resMgr = null;
    IRMResource resource = null; // Pointer to an IRMResource for later re-use
    IRMAttributeDef testAttribute;
    IRMObjectDef testObjectDef;
    String testId    = "idForAclTesting9999";

    /**
     * Used both for creating the resource and for the cleanup delete in setUp, so both act on the
     * same type.
     */
    String idType    = "People";                 // want people, not jobs

    // connection data for the non-ACL directory access
    String nonAclUser = null;
    String nonAclUserPw = null;
    String resourceDn = null;
    String host = null;
    String port = null;
    PropertyResourceBundle props = null;
    
    // Hardcoded test person data.
    String FirstName = "Test";
    String LastName = "Er";
    String Name = FirstName+" "+LastName;
    String Mail = FirstName+LastName+"@test.org";    // is mapped attribute

    // these are fields that i intend to update for my test's sake by calling setAttributeString.
    // updating an attribute that should never be allowed as a real scenario. for testing.
    String chFirstName = FirstName+"x";
    String chLastName = LastName+"x";
    String chName = chFirstName+" "+chLastName;
    String chMail = FirstName+chLastName+"@test.org";    // is mapped attribute
    
    /**
     * Set to 1 on any handled failure and passed to System.exit in tearDown.
     */
    int exitParm = 0; // Success
    
    
    
    /**
     * Every option except -v clears usesso, so once any of them is given all six must be given.
     * requiredFlags must equal this mask exactly: 1|16|256|4096|65536|1048576 = 1118481, for -N,
     * -n, -D, -h, -p and -w together.
     */
    private static final long REQUIRED =
                1L  // -N (cmd line string)
            |  16L  // -n (cmd line string)
            | 256L  // -D java.naming.security.principal
            |4096L  // -h java.naming.provider.url
            |65536L // -p 
            |1048576L // -w java.naming.security.credentials
            ;
            
    /**
     * Each flag is a separate bit, so repeating an option ORs the same bit again and can never
     * stand in for a missing one.
     */
    private static final long FLAG_NON_BIND_DN    =       1L;
    private static final long FLAG_NON_BIND_PWD   =      16L;
    private static final long FLAG_BIND_DN        =     256L;
    private static final long FLAG_HOST           =    4096L;
    private static final long FLAG_PORT           =   65536L;
    private static final long FLAG_PASSWORD       = 1048576L;

    private boolean usesso = true;
    
    private static final String[] usage = {
      "",
      "usage:  RM ACL Test", 
      "        rmacltest [options]",
      "",
      "options:",
      "          -D binddn  bind DN",
      "          -N binddn  non-ACL bind DN",
      "          -h host    LDAP server",
      "          -p port    port on LDAP server",
      "          -v         verbose",
      "          -w passwd  bind password (for simple authentication)",
      "          -n passwd  non-ACL bind password (for simple authentication)",
      "          -?         print usage",
      ""
    };
    
    protected void echoUsage() {
      for (int i=0; i<usage.length; i++) System.out.println(usage[i]);
    }
    
    
    /**
     * Constructor that reads RMApiInit.properties and sets up the
     * resourceDn for later activities.
     */
    public
    RMAclTest()
    {
     // If the file is missing or unreadable, props stays null and resourceDn stays null. The test
     // continues anyway.
     try
        {
        String ldir = System.getProperty("com.lorrovia.lawdir");
        String sep  = System.getProperty("file.separator");
        // Builds <com.lorrovia.lawdir>/system/RMApiInit.properties using the platform separator.
        String fp = ldir + sep + "system" + sep + "RMApiInit.properties";
        FileInputStream fis = new FileInputStream(fp);
        props = new PropertyResourceBundle(fis);
        }
     catch (Exception e) { System.out.println("can't find RMApiInit.properties, i hope you didn't need it. proceeding with test.");}

    if (props != null)
        resourceDn    = props.getString("DEFAULT.com.lawson.lawrm.rmMetaMgr.resourceManager");
    }

    protected int parseCommandLineOptions(String[] args) {
      int status = 0;
      boolean optsAreOK = true;
      long requiredFlags = 0;
      if (args.length!=0) {
        Option opt_nonbind = new Option("N", "non-binddn", true, "non-ACL bind DN");
        Option opt_nonpwd  = new Option("n", "non-pwd", true, "password for non-ACL bind DN");
        Option opt_binddn = new Option("D", "binddn", true, "bind DN");
        Option opt_pwd = new Option("w", "pwd", true, "bind DN password");
        Option opt_host = new Option("h", "host", true, "LDAP server");
        Option opt_port = new Option("p", "port", true, "LDAP server port");
        Option opt_verbose = new Option("v", "verbose", false, "verbose");
        Option opt_usage = new Option("?", "usage", false, "print usage");
        Options opts = new Options();
        opts.addOption(opt_nonbind);
        opts.addOption(opt_nonpwd);
        opts.addOption(opt_binddn);
        opts.addOption(opt_pwd);
        opts.addOption(opt_host);
        opts.addOption(opt_port);
        opts.addOption(opt_verbose);
        opts.addOption(opt_usage);
        CommandLineParser cmdparse = new PosixParser();
        CommandLine cmdline = null;
        try { cmdline = cmdparse.parse(opts, args); }
        catch (ParseException pe) { 
            System.err.println("Command line error: "+pe.getLocalizedMessage()+"\n");
            echoUsage();
            return -1;
        }
        // Leftover non-option arguments are rejected before any option takes effect, and usage is
        // not printed on this path.
        if (cmdline.getArgList().size()>0) {
            System.err.println("Invalid/extra arguments provided");
            return -1;
        }
        Option [] found = cmdline.getOptions(); 
        for (int optNum = 0; optNum < found.length; optNum++) {
          Option cur = found[optNum];
          if (cur.getOpt().equals("N")) {
            // we pick up the host and port from the invocation, but still
            // use the default resourceDn. it might be the same, or not!
            usesso = false;
            nonAclUser = cmdline.getOptionValue("N");
            requiredFlags |= FLAG_NON_BIND_DN;
          }
          else if (cur.getOpt().equals("n")) {
            usesso = false;
            nonAclUserPw = cmdline.getOptionValue("n");
            requiredFlags |= FLAG_NON_BIND_PWD;
          }
          else if (cur.getOpt().equals("D")) {
            usesso = false;
            Configuration.overideEnvProp(null, "java.naming.security.principal", cmdline.getOptionValue("D"));
            requiredFlags |= FLAG_BIND_DN;
          }
          else if (cur.getOpt().equals("h")) {
            usesso = false;
            host = cmdline.getOptionValue("h");
            requiredFlags |= FLAG_HOST;
          }
          else if (cur.getOpt().equals("p")) {
            usesso = false;
            port = cmdline.getOptionValue("p");
            requiredFlags |= FLAG_PORT;
          }
          else if (cur.getOpt().equals("v")) {
            verbose = true;
          }
          else if (cur.getOpt().equals("w")) {
            usesso = false;
            Configuration.overideEnvProp(null, "java.naming.security.credentials", cmdline.getOptionValue("w"));
            requiredFlags |= FLAG_PASSWORD;
          }
          else if (cur.getOpt().equals("?")) {
            // Returning -1 here makes main skip run().
            echoUsage();
            return -1;
          }
          else {
            optsAreOK = false;
          }
        }
        // The provider URL is overridden only when both -h and -p are given. Otherwise the
        // configured URL is kept.
        if (host!=null && port!=null) {
          Configuration.overideEnvProp(null, "java.naming.provider.url", "ldap://"+host+":"+port);
        }
        // Without options usesso stays true and the default configuration is used unchanged. With
        // options the SSO switch is turned off only when the full REQUIRED set is present.
        if (!usesso) {
          if (requiredFlags==REQUIRED) {
            Configuration.overideEnvProp(null, "com.lorrovia.lawrm.usesso", "false");
          }
          else { status = -1; }
        }
      }
      if (status==0) {
        if (!optsAreOK) { status = -1; }
      }
      if (status!=0) {
        echoUsage();
      }
      return status;
    }
    
    /**
     * The method that actually runs the ACL test.  It adds a resource,
     * tries to overwrite an ACLed attribute via setAttributeString()
     * and checks that the stored values are unchanged, then deletes
     * the resource again.
     */
    public void run() throws Exception
        {
        String attid = null;
        String attrstr = null;

        if (verbose) System.out.println("\n***START acl test ***");

        try { setUp(); } catch (Exception e) {System.out.println("died during setup"); exitParm=1;return ;  }
        
        // Create a new resource
        try { resource = resMgr.createRMResource(idType); }
        catch (Exception e)
            {
            if (verbose) System.out.println("test failed at create, original exception: " + e.getLocalizedMessage());
            System.out.println("\t !%&# create FAILED");
            exitParm=1;
            // Past this point resource may still be null, but tearDown has already exited the
            // process.
            tearDown();
            }
        
        // Set the resource's id and other attributes
        try {
            resource.setAttributeString("ID",              testId);
            // FirstName is set to chFirstName ("Testx"), while the directory entry holds "Test".
            resource.setAttributeString("FirstName",       chFirstName);
            resource.setAttributeString("LastName",        LastName);
            resource.setAttributeString("Name",            Name);
            resource.setAttributeString("Email",           Mail);
            resource.setAttributeString("CheckLS",         "NO");
        }
        catch (Exception e)
            {
            System.out.println("test failed at setAttributeString, original exception: " + e.getLocalizedMessage());
            if (verbose) System.out.println("test failed at setAttributeString, original exception: " + e.getLocalizedMessage());
            System.out.println("\t !%&# set attribute FAILED");
            exitParm=1;
            tearDown();
            }
        
        // Add it...
        try { 
            resource = resMgr.addResource(resource); 
        }
        catch (RMDirectoryException e)
            {
            if (verbose) System.out.println("test failed at add, original exception: " + e.getLocalizedMessage());
            System.out.println("\t !%&# add FAILED");
            exitParm=1;
            tearDown();
            }
        
        if (verbose) System.out.println("\t 1. resource added");          

        try  {
            // this is an ACLed attribute, disallowed from being stomped 
            attid = "Email";
            attrstr = resource.getAttributeString(attid);
            
            System.out.println("\t 1.5. checking at value before setting...");
            System.out.println("\t\t"+attid+"=\""+attrstr+"\"");
            
            System.out.println("\t 2. setting an attribute that shouldn't be set");
            resource.setAttributeString("Email",           chMail);
            }
        catch (Exception e)
            {
            System.out.println("test failed changing a mapped attribute, original exception: " + e.getLocalizedMessage());
            exitParm=1;
            tearDown();
            }
        
        
        try  {
            if (verbose) {
                System.out.println("\t 3. checking attribute settings");
            }
            
            // this is an ACLed attribute, disallowed from being stomped 
            attid = "Email";
            attrstr = resource.getAttributeString(attid);
            // The result of myAssertTrue is printed, and a mismatch sets exitParm to 1.
            if (!myAssertTrue(attid, attrstr, Mail, verbose)) exitParm=1;
            
            // this is a non-ACLed attribute but we never want it to be stomped
            attid = "CheckLS";
            attrstr = resource.getAttributeString(attid);
            if (!myAssertTrue(attid, attrstr, "NO", verbose)) exitParm=1;
            
            }
        catch (Exception e)
            {
            System.out.println("test failed reading a mapped attribute, original exception: " + e.getLocalizedMessage());
            exitParm=1;
            tearDown();
            }
        
        
        
        
        // Delete it
        try { resMgr.deleteRMResource(testId); }
        catch (Exception e)
            {
            if (verbose) System.out.println("test failed at delete, original exception: " + e.getLocalizedMessage());
            System.out.println("\t !%&# delete FAILED");
            exitParm=1;
            tearDown();
            }
        
        if (verbose) System.out.println("\t 4. resource deleted");          

        // Look it up (just to make sure it was deleted)
        boolean shouldThrow = false;
        // The delete is judged successful only by the lookup throwing; any exception type counts.
        try { resMgr.lookupRMResource(testId); } catch (Exception e) { shouldThrow = true ; }
        if (verbose)  
            {
            if (! shouldThrow) System.out.println("the lookup didn't throw. somehow delete didn't work");
            if (shouldThrow) System.out.println("\t 5. as was supposed to happen, the lookup failed");  
            }

        if (shouldThrow) System.out.println("TEST COMPLETE! It seems to have smoked properly.");
        else exitParm=1;

        if (verbose) System.out.println("\n***END whatIsSmoking() ***");  

        // Release the resources and exit
        tearDown();
        
        }
    
    
    
    
    /**
     * Utility method that compares two Strings and prints
     * something meaningful to sysout based whether or not
     * they are equal. Just a simpler form of assertTrue 
     * which tells us some meaningful info.
     * 
     * @param attid what we're comparing (debug info)
     * @param attrstr the actual value
     * @param testval the expected value
     * @param verbose if you want to echo msgs
     */
                                                                               
    public boolean
    myAssertTrue(String attid, String attrstr, String testval, boolean verbose)
        {
        boolean retval = false;
        String message = null;
        
        // Calling equals on testval means a null actual value compares as unequal instead of
        // throwing. testval itself must not be null.
        if ( testval.equals(attrstr) ) 
            {
            retval = true;
            message = "\t\tCool, "+attid+"=\""+attrstr+"\" just what i wanted it to be";
            }
        else
            {
            message = "\t\tCrud, "+attid+"=\""+attrstr+"\" NOT what i wanted it to be";
            } 
        
        System.out.println(message);      
        return retval;    
        }
    
    /**
     * Main routine to run this class from an executable point.
     * 
     * @param args command line options
     */
    static public void
    main ( String[] args )
        {
        RMAclTest test = new RMAclTest();
        int status = test.parseCommandLineOptions(args);
        // When parsing fails, main returns without calling System.exit and without touching LDAP.
        if (status==0) {
          try {
            test.run();
          } 
          catch (Exception e) {
              e.printStackTrace();
          }  
        }
        }
    
    /**
     * Set up things for test: context, resource manager and the test user in ldap.
     */
    
  public void setUp()
         {
         try  
             {
             Hashtable env = Configuration.getEnv(null);
             String initCtxFactory = (String)env.get(Context.INITIAL_CONTEXT_FACTORY);
             // The Sun LDAP factory is filled in only when no factory is configured or the
             // configured one is empty. An explicit setting is kept.
             if (initCtxFactory==null || initCtxFactory.length()==0) {
               Configuration.overideEnvProp(null, Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
             }
             rmCtx = RMContext.getInitialContext(null);
             }
         catch (Exception e)
             {
             System.out.println("Test failed getting RM Context: " + e.getLocalizedMessage());
             exitParm=1;
             return;
             }
     
         try 
             { 
             resMgr = rmCtx.getRMResourceManager(); 
             }
         catch (RMDirectoryException e) 
             { 
             System.out.println("Test failed getting resource manager: " + e.getLocalizedMessage());
             exitParm=1;
             }
        // Get rid of test Id if exists
         try { resMgr.deleteRMResource(testId, idType); } catch (Exception e) {}
         
        try { writeUserJndi(); } catch (Exception e) {System.out.println("died during writeUserJndi"); System.out.println(e.getLocalizedMessage()); exitParm=1; }
        
        
        }
        
    /**
     * Query Ldap for an attribute value
     * 
     * @param attnm attr name
     * @return attribute value
     * @throws Exception
     */
    
  public String
  getFromLdap(String attnm) throws Exception
      {
      String retVal = null;
      DirContext ctx = getNonAclDirContext(); 
      // The lookup is relative to resourceDn in the provider URL.
      Attributes attrs = ctx.getAttributes("cn="+testId);
      NamingEnumeration ae = attrs.getAll();
      boolean cont = ae.hasMore();
      while (cont)
          {
          Attribute attr = (Attribute)ae.next();
          // Returns the first value of the first attribute whose ID matches ignoring case, or null
          // if no attribute matches.
          if (attr.getID().equalsIgnoreCase(attnm))
              { 
              NamingEnumeration x = attr.getAll();
              retVal = (String)x.next();
              x.close();
              ae.close();
              cont = false;
              }
          else {cont = ae.hasMore();} 
          }
      return retVal;
      
      }
  
  /**
   * returns a dir context for querying or modifying ldap directly,
   * bound as the non-ACL user.
   * 
   * @return an LDAP DirContext
   * @throws Exception
   */
  
  public DirContext getNonAclDirContext() throws Exception
  {
  DirContext ctx = null;
  StringBuffer urlbuf = new StringBuffer("ldap://");
  urlbuf.append(host).append(":").append(port).append("/");
  urlbuf.append(resourceDn);
  String ldapurl = urlbuf.toString();
  Hashtable env = new Hashtable();
  // Binds as the non-ACL user with simple authentication, so entries can be written and removed
  // directly, outside the RM API's ACL checks.
  env.put(Context.SECURITY_PRINCIPAL, nonAclUser);
  env.put(Context.SECURITY_CREDENTIALS, nonAclUserPw);
  env.put(Context.PROVIDER_URL, ldapurl);
  env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
  env.put(Context.SECURITY_AUTHENTICATION, "simple");
  ctx = new InitialDirContext(env);
  return ctx;
  }
  
   
  public void
  writeUserJndi()
     throws Exception
  {
  DirContext ctx = null;
  String          testrdn;

  testrdn = "cn="+testId;
  DirContext result = null;
  Attributes attrs;

  ctx = getNonAclDirContext();
  // true makes attribute IDs case-insensitive, so "objectclass" and "objectClass" refer to the
  // same attribute.
  attrs = new BasicAttributes(true); // Case ignore
  Attribute objclass = new BasicAttribute("objectclass");
  objclass.add("top");
  objclass.add("inetOrgPerson");
  attrs.put(objclass);
  Attribute attr = new BasicAttribute("cn");
  attr.add(testId);
  attrs.put(attr);
  attr = new BasicAttribute("sn");
  attr.add(LastName);
  attrs.put(attr);
  attr = new BasicAttribute("givenName");
  attr.add(FirstName);
  attrs.put(attr);
  attr = new BasicAttribute("displayName");
  attr.add(Name);
  attrs.put(attr);
  attr = new BasicAttribute("mail");
  attr.add(Mail);
  attrs.put(attr);

  result = ctx.createSubcontext(testrdn, attrs); 
  
  ctx.close();
  }
  
  /**
   * Look through ldap for the test user and delete it if it's there.
   */    
  private void
  deleteTestUser()
  throws Exception, RMDirectoryException, NamingException
      { 
      rmCtx.getRMMetaDataManager().getRMObjectDef("People");
      DirContext ctx = null;
      DirContext uCtx = null;
      String keyField = "cn";
  
      ctx = getNonAclDirContext();
      // A NameNotFoundException means the entry is already gone, which is treated as a normal
      // outcome.
      try { uCtx = (DirContext) ctx.lookup(keyField+"="+testId);
        if (uCtx != null)
          { 
          ctx.unbind(keyField+"="+testId);
          uCtx.close();
          }
      }
      catch (NameNotFoundException nnf)
          {
          System.out.println("user was already deleted!");
          }
      if (ctx != null) ctx.close();
      }
   /**
     * Tear down the objects created here to test
     * adding/reading/deleting an IRMResource.
     *
     * Returns the IRMContext.
     *
     * Exits 1 if we trapped an exception along the
     * way (and so we should have jumped here)
     * or 0 if this short test works.
     */
     public void
    tearDown()
                
        {
        try
            {
            // The RM context is returned first. Removing the test user afterwards uses its own
            // direct LDAP bind.
            RMContext.returnRMContext(rmCtx);
            }
        catch (Exception e) 
            { 
            System.out.println("Test failed closing context: " + e.getLocalizedMessage());
            exitParm=1;
            }
        // Make sure resource doesn't exist.
        try { deleteTestUser(); } catch (Exception e) {System.out.println("Test failed deleting test user "+testId+" during tear down: " + RMException.getExceptionDetails(e));exitParm=1; }
        
        // This call ends the JVM, so tearDown never returns. Each failure handler in run() that
        // calls it therefore stops the test there, and later steps are skipped.
        System.exit(exitParm);
        }

    }
