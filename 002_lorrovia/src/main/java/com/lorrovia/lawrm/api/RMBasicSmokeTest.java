/*
 * Runs a command-line smoke test against the resource manager: it creates a test resource, adds
 * it, deletes it, and then checks that looking it up fails. parseCommandLineOptions must run
 * before run(), because it writes connection settings into Configuration and sets usesso and
 * verbose, and setUp reads these to pick its context. Each step that fails sets exitParm to 1 and
 * calls tearDown. tearDown returns the context, removes the test entry straight from the
 * directory, and ends the process with System.exit(exitParm).
 */
package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.exception.RMException;
import com.lorrovia.lawrm.rmMetaMgr.IRMAttributeDef;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawrm.util.Configuration;
import com.lorrovia.lawrm.util.RMLdapUtil;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

/**
  RMBasicSmokeTest

  <p>The main purpose of this class is to execute basic smoke test against
 * the rm server.</p>
 * <p><strong>Example of Usage From Command Line</strong><br/>

 * <code> % RMBasicSmokeTest  </code>

 * or with options
 * <code> % RMBasicSmokeTest -D binddn -w passwd -h homesystem -p 389  </code>

  *
 */



public class RMBasicSmokeTest {


/**
 * What string for Source Code Control
 */
  public static final String     WhatStr =
    "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/RMBasicSmokeTest.java,v 1.4.6.1 2006/12/19 18:54:49 devuser Exp $";


  /**
   * Set by -v; when true, run() prints step markers and the messages of caught exceptions.
   */
  boolean verbose = false;

  /**
   * Obtained in setUp and handed back in tearDown; resMgr is derived from it, and deleteTestUser
   * reads its metadata.
   */
  IRMContext rmCtx = null;
  IRMResourceManager resMgr = null;
  IRMResource resource = null;
  IRMAttributeDef testAttribute;
  IRMObjectDef testObjectDef;
  /**
   * The key value of the test entry; setUp and tearDown delete any leftover entry with this key,
   * so repeated runs start from a clean state.
   */
  String testId = "idForSmokeTesting9999";
  String idType = "People";

  /**
   * Process exit code passed to System.exit in tearDown: 0 when every step passed, 1 once any step
   * has failed.
   */
  int exitParm = 0;

  /**
   * Equals the OR of the four flags below (0x1000 + 0x0100 + 0x0010 + 0x0001 = 4369 = 0x1111), so
   * -D, -w, -h and -p must all be given together.
   */
  private static final long REQUIRED       = 4369; // 0001 0001 0001 0001 
  private static final long BIND_DN_FLAG   = 0x0001; // 0000 0000 0000 0001
  private static final long HOST_FLAG      = 0x0010; // 0000 0000 0001 0000
  private static final long PORT_FLAG      = 0x0100; // 0000 0001 0000 0000
  private static final long PASSWORD_FLAG  = 0x1000; // 0001 0000 0000 0000

  /**
   * Stays true unless -D, -w, -h or -p is seen, in which case setUp builds a context from explicit
   * LDAP settings instead of the default one.
   */
  private boolean usesso = true;

   /**
  * Constant
  */
  private static final String[] usage = {
    "",
    "usage:  RM Basic Smoke Test",
    "        RMBasicSmokeTest [options]",
    "",
    "options:",
    "          -D binddn  bind DN",
    "          -h host    LDAP server",
    "          -p port    port on LDAP server",
    "          -v         verbose",
    "          -w passwd  bind password (for simple authentication)",
    "          -Z         specifies that the ldap connection is an SSL connection",
    "          -?         print usage",
      ""
  };



    /**
   * Writes usage info for the program
   */

  protected void echoUsage() {
    for (int i = 0; i < usage.length;++i)
      System.out.println(usage[i]);
  }



  /**
   * parseCommandLineOptions
   *
   * Parses the command line and setup conditions based on arguments
   * @param args List of string for command line args
   * @return status for success or failure
   */
  protected int parseCommandLineOptions(String[] args) {
    // Returns 0 to go ahead or -1 to stop; with no arguments the block below is skipped and the
    // default context settings are used.
    int status = 0; // success
    boolean optsAreOK = true;
    String host = null;
    String port = null;
    long requiredFlags = 0;

    if (args.length != 0) {

      Option opt_binddn = new Option("D", "binddn", true, "bind DN");
      Option opt_pwd = new Option("w", "pwd", true, "bind DN password");
      Option opt_host = new Option("h", "host", true, "LDAP server");
      Option opt_port = new Option("p", "port", true, "LDAP server port");
      Option opt_verbose = new Option("v", "verbose", false, "verbose");
      Option opt_proto = new Option("Z", "proto", false, "use ldaps protocol");
      Option opt_usage = new Option("?", "usage", false, "print usage");
      Options opts = new Options();
      opts.addOption(opt_binddn);
      opts.addOption(opt_pwd);
      opts.addOption(opt_host);
      opts.addOption(opt_port);
      opts.addOption(opt_verbose);
      opts.addOption(opt_proto);
      opts.addOption(opt_usage);

      CommandLineParser cmdparse = new PosixParser();
      CommandLine cmdline = null;
      try {
	cmdline = cmdparse.parse(opts, args);
      } catch (ParseException pe) {
	System.err.println("Command line error: " + pe.getLocalizedMessage() +"\n");
	echoUsage();
	return -1;
      }

      // Positional arguments left over after option parsing are rejected here, and usage is not
      // printed on this path.
      if (cmdline.getArgList().size() > 0) {
	System.err.println("Invalid/extra arguments provided");
	return -1;
      }

      Option[] found = cmdline.getOptions();
      // Options are only recorded in this loop; the URL is built after it, so -Z takes effect
      // wherever it appears on the line.
      String ldapProto = "ldap";  
      for (int optNum=0;
	   optNum < found.length;
	   optNum++) {
	Option cur = found[optNum];
	if (cur.getOpt().equals("D")) {
	  this.usesso = false;
	  Configuration.overideEnvProp(null, 
				       Context.SECURITY_PRINCIPAL,
				       cmdline.getOptionValue("D"));
	  requiredFlags |= BIND_DN_FLAG;
	} else if (cur.getOpt().equals("w")) {
	  this.usesso = false;
	  Configuration.overideEnvProp(null, 
				       Context.SECURITY_CREDENTIALS,
				       cmdline.getOptionValue("w"));
	  requiredFlags |= PASSWORD_FLAG;
	} else if (cur.getOpt().equals("h")) {
	  this.usesso = false;
	  host = cmdline.getOptionValue("h");
	  requiredFlags |= HOST_FLAG;
	} else if (cur.getOpt().equals("p")) {
	  this.usesso = false;
	  port = cmdline.getOptionValue("p");
	  requiredFlags |= PORT_FLAG;
	} else if (cur.getOpt().equals("v")) {
	  this.verbose = true;
	} else if (cur.getOpt().equals("Z")) {
	  ldapProto = "ldaps";
	} else if (cur.getOpt().equals("?")) {
	  echoUsage();
	  // Returns before the required-flag check, so asking for usage never starts a test.
	  return -1;	  
	} else {
	  optsAreOK = false;
	}

      } // end of for



      if (host != null && port != null) {
	Configuration.overideEnvProp(null, 
				     Context.PROVIDER_URL,
				     ldapProto +
				     "://" +
				     host + 
				     ":" + 
				     port);
      } 

      if (!this.usesso) {
	// Partial credentials fail here; for example -D and -w alone give requiredFlags 0x1001, which
	// differs from 0x1111, so status becomes -1.
	if (requiredFlags == REQUIRED) {
	  // all required flags are set
	  Configuration.overideEnvProp(null, 
				       "com.lorrovia.lawrm.usesso", 
				       "false");
	} else {
	  status = -1;
	}
      }

      



    }


    if ((status == 0) && (optsAreOK == false)) {
      status = -1;
    }

    if (status != 0) {
      echoUsage();
    }

    return status;
  }


  /**
   * Runs the test
   */
  public void run()
    throws Exception {


    this.setUp();


    if (this.verbose) {
      System.out.println("\n***START whatIsSmoking() ***");
    }

    try {


      // tearDown ends the process, so a step that fails stops the run there and the later steps
      // never execute.
      this.resource = resMgr.createRMResource(this.idType);
    } catch (Exception e) {
      if (this.verbose) {
        System.out.println("test failed at create, original exception: " + 
                               e.getLocalizedMessage());
            
      }
      System.out.println("\t !%&# create FAILED");
      exitParm = 1;
      tearDown();
    } // ending catch

    try {
      // These four attributes are set on the new People resource before it is added; ID holds
      // testId, which the delete and lookup below use.
      resource.setAttributeString("ID", this.testId);
      resource.setAttributeString("FirstName", "Test");
      resource.setAttributeString("LastName", "Er");
      resource.setAttributeString("Name", "Test Er");
    } catch (Exception e) {
      System.out.println("test failed at setAttributeString, original exception: " +
			 e.getLocalizedMessage());
      if (this.verbose) {
	System.out.println("test failed at setAttributeString, original exception: " +
			   e.getLocalizedMessage());
	
      }
      System.out.println("\t !%&# set attribute FAILED");
      exitParm = 1;
      tearDown();
    } // ending catch

    try {
      resMgr.addResource(this.resource);
    } catch (RMDirectoryException e) {
      if (this.verbose) {
        System.out.println("test failed at add, original exception: " + 
                               e.getLocalizedMessage());
            
      }
      System.out.println("\t !%&# add FAILED");
      exitParm = 1;
      tearDown();
    } // ending catch
    if (this.verbose) {
      System.out.println("\t 1. resource added");
    }

    try {
      resMgr.deleteRMResource(this.testId);
    } catch (Exception e) {
      if (this.verbose) {
        System.out.println("test failed at delete, original exception: " + 
                               e.getLocalizedMessage());
            
      }
      System.out.println("\t !%&# delete FAILED");
      exitParm = 1;
      tearDown();
    } // ending catch
    if (this.verbose) {
      System.out.println("\t 2. resource deleted");
    }

    // Any exception from the lookup counts as proof that the delete removed the entry; a lookup
    // that succeeds makes the test fail.
    boolean shouldThrow = false;

    try {
      resMgr.lookupRMResource(this.testId);
    } catch (Exception e) {
      shouldThrow = true;
    } // ending catch
    
    if (this.verbose) {
      if (!shouldThrow) {
                  System.out.println("the lookup didn't throw. somehow delete didn't work");
      } else {
        System.out.println("\t 3. as was supposed to happen, the lookup failed");
      }
    }

    if (shouldThrow) {
      System.out.println("TEST COMPLETE! It seems to have smoked properly.");
    } else {
      exitParm = 1;
    }

    if (this.verbose) {
      System.out.println("\n***END whatIsSmoking() ***");
    }

    // Reached only when no step called tearDown earlier; this call exits the process with 0 or 1.
    tearDown();

  } // ending run





  /**
   * main method for running the smoke test
   * @param args Array of command line arguments
   */
  public static void main(String[] args) {
    int status = 0;
    RMBasicSmokeTest test = new RMBasicSmokeTest();
    status = test.parseCommandLineOptions(args);
    // A parse failure returns without running the test, and no explicit exit code is set.
    if (status == 0) {
      try {
	test.run();
      } catch (Exception e) {
	e.printStackTrace();
      }
    }
  }



  /**
   * Builds the RM context, takes its resource manager, and removes leftovers from earlier runs,
   * first through the manager and then directly in the directory.
   */
  public void setUp () {

    try { 
      if (this.usesso) {
	rmCtx = RMContext.getInitialContext();
      } else {
	Hashtable env = Configuration.getEnv(null);         
	String initCtxFactory = (String)env.get(Context.INITIAL_CONTEXT_FACTORY);
	
	// When explicit credentials are used and no JNDI factory is configured, the standard Sun LDAP
	// context factory is installed before the context is created.
	if (initCtxFactory == null || 
	    initCtxFactory.length() == 0) {
	  Configuration.overideEnvProp(null, 
				       Context.INITIAL_CONTEXT_FACTORY, 
				       "com.sun.jndi.ldap.LdapCtxFactory");
	}

	rmCtx = RMContext.getInitialContext(null);
      }
    } catch (Exception e) {
      System.out.println("Test failed getting RM Context: " + e.getLocalizedMessage());
      exitParm = 1;
      // The early return skips the cleanup below, because the resource manager cannot be reached
      // without a context.
      return;
    }

    try {
     resMgr = rmCtx.getRMResourceManager();
   } catch (RMDirectoryException e) {
     System.out.println("Test failed getting resource manager: " + e.getLocalizedMessage());
     exitParm = 1;
    }
    try {
      // Errors are ignored here because the entry usually does not exist yet.
      resMgr.deleteRMResource(this.testId, this.idType);

    } catch (Exception e) {}

    try {
      deleteTestUser();
    } catch (Exception e) {
      System.out.println("Test failed deleting test user " + 
			 this.testId + " during setup: " + 
			 RMException.getExceptionDetails(e));
      this.exitParm = 1;
    }


  }



  private void deleteTestUser() 
      throws Exception,
	     RMDirectoryException,
	     NamingException {


    // The key field name is mapped to its directory attribute so the relative name matches the
    // stored entry, for example "<mapped key>=idForSmokeTesting9999".
    IRMObjectDef objDef = rmCtx.getRMMetaDataManager().getRMObjectDef("People");
    String keyField = objDef.mapAttribute(objDef.getKeyField());

    DirContext ctx = RMLdapUtil.getUserDirContext();

    try {
      // Unbinding removes the entry in the directory itself, outside the resource manager; a
      // NameNotFoundException only means there is nothing to remove.
      DirContext uCtx = (DirContext) ctx.lookup(keyField + "=" + 
                                                this.testId);
      
      if (uCtx != null) {
        // user exists
        ctx.unbind(keyField + "=" + this.testId );      
        uCtx.close();
      }
    } catch (NameNotFoundException nnf) {
      // ignore so that we can create it later on
    }
    if (ctx != null)
      ctx.close();

  }


  /**
   * Always exits the JVM, so the caller gets no control back; both cleanup failures are reported
   * and turn the exit code into 1.
   */
  public void tearDown () {
    try {
      RMContext.returnRMContext(rmCtx);
    } catch (Exception e) {
      System.out.println("Test failed closing context: " + e.getLocalizedMessage());
      exitParm = 1;
    }

    try {
      this.deleteTestUser();
    } catch (Exception e) {
      System.out.println("Test failed deleting test user " + 
			 this.testId + " during tear down: " + 
			 RMException.getExceptionDetails(e));
      this.exitParm = 1;
    }

    System.exit(exitParm);

  }



}
