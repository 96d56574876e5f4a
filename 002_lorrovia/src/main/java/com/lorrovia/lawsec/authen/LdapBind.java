/*
 * Interactive console tool that switches the primary single-sign-on service's form login scheme to
 * authenticate users through LDAP binds. main first checks OS-level privilege or, failing that, a
 * securable-object evaluation. It then has init load the cross-reference store, the primary
 * service and its login scheme, and verifies the utilities password. Before any change it exports
 * all services and identities to a timestamped XML file. It then prompts for the LDAP settings and
 * rewrites the service; if the scheme was not already bind-based it also writes an LDIF of
 * existing users and re-registers their identities. Instance fields carry state between these
 * steps: init must run first, and getUserInfo must fill identitiesSet and userPwdMap before
 * generateLdif and reloadIdentity read them; any failure in the switch phase removes the helper
 * bind service and re-imports the export.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.security.authen.AuthenDat;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.LawsonSecurityRequest;
import com.lorrovia.lawsec.api.LawsonSecurityRuntime;
import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityEvalSpec;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.authen.util.BooleanMenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.InputValidator;
import com.lorrovia.lawsec.authen.util.TextMenuChoice;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.authen.AuthenUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;

import java.util.Base64;

/**
 * Switch a servie that is not on LDAP bind to LDAP bind. 
 * The tool is interactive and no parameters needed when running 
 * the tool.
 */
public class LdapBind  implements InputValidator
{		
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/LdapBind.java,v 1.1.8.1.2.7 2009/06/04 21:14:29 devuser Exp $";
	/**
	 * main method
	 * @param args
	 */
	public static void main(String [] args) 
	{		
		// Action code evaluated against the securable object; it is also the key used to read the
		// result map back.
		String fc;
		boolean bIsLawsonAdministrator = false;
        
        // Set when the process runs as one of two fixed account names on Unix or iSeries; either
        // flag skips the securable-object check.
        boolean isUnixRoot = false;
        boolean isiSeriesRoot = false;

        try
        {
		    // The OS is classified by substring match on os.name, so a Windows host never takes
		    // the user-name branches below.
		    String osName = System.getProperty("os.name");
            boolean isosWindows = osName.indexOf("Windows") >= 0;
            boolean isosiSeries = osName.indexOf("OS/400") >= 0;
			
            if(isosWindows) // only need to check for admin priv on Windows
     			bIsLawsonAdministrator = AuthenUtil.isLawsonAdministrator();
            else if (isosiSeries)
            {
                // When the process user name cannot be determined the empty string matches neither
                // name, so the securable-object check runs.
                String osuserName = ProcessHandle.current().info().user().orElse("");
                if (osuserName.equalsIgnoreCase("lawson") || osuserName.equalsIgnoreCase("qsecofr"))
                    isiSeriesRoot = true;
            }
            else    // this is Unix and not iSeries machine
            {
                String osuserName = ProcessHandle.current().info().user().orElse("");
                if (osuserName.equalsIgnoreCase("lawson") || osuserName.equalsIgnoreCase("root"))
                    isUnixRoot = true;
            }
			
            // The securable-object check is reached only when none of the three privilege flags
            // were set.
            if(!bIsLawsonAdministrator && !isUnixRoot && !isiSeriesRoot)
            {
                
                // check if the tool is a secured object
                fc = "I";
                // An empty map is passed as the DATA property; the evaluation depends only on
                // object type, name and action.
                HashMap objData =  new HashMap();
                LawsonSecurity.initialize();
                LdapBind ldapBind = new LdapBind();
                // This runtime lives on a temporary instance used only for the check; the instance
                // that does the real work is created separately below.
                ldapBind._runtime = LawsonSecurity.newRuntime();
                String currentUser = LawsonUtil.getRmIdForCurrentUser(); 
                ldapBind._runtime.setProfileAndUser("ENV", currentUser);
                SecurableObjectSpec sospec = new SecurableObjectSpec();
                sospec.setProperty("OBJECT_TYPE", "EXECUTABLE"); 
                // The evaluated object is the executable named ssoconfig, even though the messages
                // refer to ldapbind.
                sospec.setProperty("OBJECT_NAME", "ssoconfig");
                SecurityEvalSpec sespec = new SecurityEvalSpec();
                // A single-element action list means the result map holds one entry, keyed by fc.
                sespec.setProperty("ACTION_LIST", new String [] {fc});
                sespec.setProperty("SECTION", new Integer(1));
                LawsonSecurityRequest lsr = null;  
                sespec.setProperty("DATA", objData);
                lsr = ldapBind._runtime.newRequest(sospec, sespec); 					
                HashMap result = lsr.evaluate();
                SecurityResult res = (SecurityResult)result.get(fc);
                // A secured object ends the run with status 1; an unsecured one falls through to
                // the normal flow.
                if( res.isObjectSecured() )
                { 
                    System.out.println("ldapbind is Secured. ");
                    System.exit(1);
                }
            }
		}
        catch( Exception e )
        {
            // Any exception during the OS or security check produces the same message and exit, so
            // a check that cannot be completed stops the tool.
            System.out.println("ldapbind is Secured. ");
            System.exit(1);
        }
		
        LdapBind ldapBind = new LdapBind();
		// init prints its own reason on failure, so main only needs to exit.
		if(!ldapBind.init()) {
			System.exit(1);
		}
		
		try {
			// The password must match the utilities password held by the authentication data
			// before anything is exported or changed.
			char[] pwd = LSConfig.getPwd("Please enter the password used for Lawson security utilities");
			boolean validPwd = LawsonAuthentication.getAuthenDat().isValidPU(pwd);
			if( !validPwd ) 
	        {
				System.out.println("This is not a valid password.");
				System.out.println("Run this utility again with valid password. Exiting...");
				System.exit(1);
	        }
			// The char array is cleared only after a successful check; on an invalid password the
			// process has already exited.
			Arrays.fill(pwd, '\0');
		} catch (LSFSecurityAuthenException | com.lorrovia.security.authen.SecurityAuthenException e2) {
			System.out.println("\nGot exception: "+Util.getExceptionDetails(e2));
			// Authentication exceptions exit with -1, unlike the other failure paths, which exit
			// with 1.
			System.exit(-1);
		}
		
		// Two-digit year, month, day, hour, minute and second, so exports made in different
		// seconds get distinct file names.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		String dateStr = sdf.format(new Date());
		String exportFile = null;
		
		try {
			// The export goes to <auth home>/system/SSO_EXPORT_<stamp>.xml and is the only source
			// used for restore below.
			exportFile = LawsonAuthentication.getAuthHome() +
				File.separator + "system" + File.separator + "SSO_EXPORT_"
		        + dateStr + ".xml";
			
			System.out.println("Export sso services and identites to "+exportFile+" in case we need to recover");
			
	    	// Exporting before any change is what makes the restore in the catch block possible;
	    	// if the export fails, nothing has been modified yet.
	    	ldapBind.ssoExport(exportFile);
		} catch (LSFSecurityAuthenException e) {
			System.out.println("Failed to export sso services and identities. Deatailed Exception is \n");
			e.printStackTrace();
			
			System.exit(1);
		}
		
		try {
			// A scheme already using binds only has its settings re-prompted; there are no
			// identities to migrate and no LDIF to generate.
			if (ldapBind.isLDAPBind) {
				ldapBind.setNewServiceDefiniton();
			}
			else {
				// getUserInfo reads the current identities and passwords before the service
				// definition is rewritten, and both generateLdif and reloadIdentity iterate the
				// set it fills.
				ldapBind.getUserInfo();
				ldapBind.setNewServiceDefiniton();
				ldapBind.generateLdif();
				ldapBind.reloadIdentity();
			}
			// The export file is left on disk after success; only the message asks for its
			// removal.
			System.out.println("Switch to ldap bind Successfully. Please remove export file " + exportFile);
		} catch (Exception e) {
			System.out.println("Failed to switch to ldap bind. Deatailed Exception is \n");
			e.printStackTrace();
			
			
			System.out.println("Restore configuration");
			try {
				System.out.println("............................................");
				// Restore first removes the helper bind service, which the export may not contain,
				// then reloads every exported service and identity.
				ldapBind.xref.removeService(ldapBind.BIND_SERVICE, true);
				ldapBind.ssoImport(exportFile);
				System.out.println("............................................");
				System.out.println("Reload completed. Configuration restored.");
			} catch (LSFSecurityAuthenException e1) {
				System.out.println("............................................");
				// When restore itself fails, the export file is still on disk and its path is
				// printed.
				System.out.println("Failed to reload original services and identities file saved as "+
						exportFile + " back to LDAP.\n");
			}
			
			System.exit(1);
		}
	}
	
	/**
	 * Loads the state every later step relies on and returns false, after printing the reason, at
	 * the first failure. On success psName, BIND_SERVICE, xref, psService and psLoginScheme are
	 * set, and isLDAPBind reflects the current lookup mode.
	 */
	protected boolean init() {
		
		ssoServer = LawsonSecurity.getServerList().getProperty("server.host");
		
		try {
			// Authentication must be initialised before getXRefInstance can be called below.
			LawsonAuthentication.initializeForServer();
		} catch (LSFSecurityAuthenException e) {
			System.out.println("\nError: Failed to initilaize Lawson Authentication");
			System.out.println("Message: "+AuthenConstants.getExceptionDetails(e));
			return false;
		}
		
		try {
			xref = (LawsonSecurityXRefImpl) LawsonAuthentication.getXRefInstance();
		} catch (LSFSecurityAuthenException e) {
			System.out.println("\nError: Failed to get XRef Instance");
			System.out.println("Message: "+AuthenConstants.getExceptionDetails(e));
			return false;
		}
		
    	// The helper service name is derived from the primary one, e.g. a primary service named
    	// SSOP gives SSOP_BIND.
    	psName = LawsonAuthentication.getPrimaryServiceName();
    	BIND_SERVICE = psName + "_BIND"; 
	    	
    	try {
			psService = xref.getServiceForName(psName);
		} catch (LSFSecurityAuthenException e) {
			System.out.println("\nError: Failed to get Primary Service "+psName);
			System.out.println("Message: "+AuthenConstants.getExceptionDetails(e));
			return false;
		}
		
		if(psService == null) {
			System.out.println("\nError: Primary Service "+ psName+ "is not a valid service ");
			return false;
		}
		
		try {
			// The cast requires a form login scheme; any other scheme type is reported through the
			// ClassCastException branch.
			psLoginScheme = (FormLoginScheme) psService.getLoginScheme();
		} catch (ClassCastException e) {
			System.out.println("\nError: Login Scheme for Primary Service "+ psName+ " is not Form Login Scheme");
			return false;
		} catch (LSFSecurityAuthenException e) {
			System.out.println("\nError: Failed to get Login Scheme for Primary Service "+ psName);
			System.out.println("Message: "+AuthenConstants.getExceptionDetails(e));
			return false;
		}
		
		if(psLoginScheme == null) {
			System.out.println("\nError: Primary Service"+ psName + " Login Scheme is null");
			return false;
		}
		
		// Case-insensitive match against the same text setNewServiceDefiniton writes into the
		// PRIMARYTARGETLOOKUP entry.
		if (psLoginScheme.getValidPrimaryTargetLookup().equalsIgnoreCase("Use ldap binds")) {	
			isLDAPBind = true;
		}
				
		return true;		
	}
	
	/**
	 * Prompts for each LDAP setting, with the current value offered as the default, and writes the
	 * answers into the login scheme's content map. It then serializes the scheme into a new
	 * service attribute set that drops all credential attributes. In search mode it also ensures
	 * the helper bind service exists and stores the search user's DN and password on it.
	 */
	protected void setNewServiceDefiniton() throws Exception {
		String idenAttrListStr = null;
		ArrayList credAttrList = null;
		ArrayList allAttrList = null;
		ArrayList optAttrList = null;
		ArrayList userAttrList = null;
		
		HashMap newAttrSet = new HashMap();
		
		String oldValue = null;

    	BufferedReader inputReader = new BufferedReader(new InputStreamReader(System.in));
    	
    	// Writing straight into the scheme's content map is what changes the serialized document
    	// read back by getDocument further down.
    	psLoginScheme._xmlContentMap.put("PRIMARYTARGETLOOKUP", "Use ldap binds");
    	// default LDAP_CTXFACTORY
    	if (psLoginScheme._xmlContentMap.get("CTX_FACTORY") == null)
    		psLoginScheme._xmlContentMap.put("CTX_FACTORY", "com.sun.jndi.ldap.LdapCtxFactory");
    	
    	if(psLoginScheme._xmlContentMap.get("PROVIDER") == null) {
    		try {
    			InetAddress addr = InetAddress.getLocalHost();
    			byte [] ipAddr = addr.getAddress();
    			oldValue = "ldap://"+addr.getHostName()+":389";
    		} catch (UnknownHostException e) {
    			//ignore
    		}
    	}
    	else {
    		oldValue = psLoginScheme._xmlContentMap.get("PROVIDER").toString(); 
    	}
    	
    	String inputStr = TextMenuChoice.readInputString(inputReader, "PROVIDER", 
    			"Enter the LDAP provider url to access ", oldValue, psLoginScheme, true) ;
    	String value = inputStr.trim().equals("")?oldValue : inputStr.trim();
    	psLoginScheme._xmlContentMap.put("PROVIDER", value);
    	
    	// The ldaps check is case-insensitive; only a reminder is printed and nothing else
    	// changes.
    	if (value.toLowerCase().startsWith("ldaps:"))
    		System.out.println("!!!!!!!!!Reminder: please import LDAP server certificate to LAW_JAVA_HOME JDK keystore !!!!!!!!!!!!!");
    	
    	// SEARCH is stored as the text true or false but shown to the user as YES or NO; a blank
    	// answer falls back to the stored value.
    	if (psLoginScheme._xmlContentMap.get("SEARCH") != null) { 
    		oldValue = psLoginScheme._xmlContentMap.get("SEARCH").toString();
    	}
		else 
			oldValue = "false";
				
    	inputStr = TextMenuChoice.readInputString(inputReader, "SEARCH",
		    			"Are the LDAP users located in multiple directory containers? ", 
		    			new Boolean(oldValue).booleanValue() ? "YES" : "NO", psLoginScheme, true); 
    	
    	// default is the existing value
    	boolean search = inputStr.trim().length()==0 ? new Boolean(oldValue).booleanValue() : inputStr.trim().equalsIgnoreCase("YES");
    	
    	// Search mode finds users under a base with a filter, and the fixed filter template
    	// written next replaces any filter already stored.
    	if (search) {
    		psLoginScheme._xmlContentMap.put("SEARCH", "true");
	    	//default the value
    		psLoginScheme._xmlContentMap.put("LDAP_SEARCH_FILTER", "(&(<NAMING_ATTR>=<NAMING_ATTR_VALUE>)(objectclass=<STRUCTURAL_OBJCLASS_VALUE>))");	    		
    		// For LOGIN_RDN, NAMING_ATTR and STRUCTURAL_OBJECTCLASS the stored value or a fixed
    		// default is offered, and a blank answer keeps it.
    		if (psLoginScheme._xmlContentMap.get("LOGIN_RDN") == null) 
	    		oldValue = "";
	    	else 
	    		oldValue = psLoginScheme._xmlContentMap.get("LOGIN_RDN").toString();
	    	
	    	inputStr = TextMenuChoice.readInputString(inputReader, "LOGIN_RDN", 
	    			"Enter the search base for LDAPBIND, use %DOMAIN% for domain based search", oldValue, psLoginScheme, true) ;
	    	
	    	if (inputStr.trim().equals("")){
	    		psLoginScheme._xmlContentMap.put("LOGIN_RDN", oldValue) ;
	    	} else {
	    		psLoginScheme._xmlContentMap.put("LOGIN_RDN", inputStr.trim()) ;
	    	}
	    		
	    	if (psLoginScheme._xmlContentMap.get("NAMING_ATTR") == null) 
	    		oldValue = "cn";
	    	else 
	    		oldValue = psLoginScheme._xmlContentMap.get("NAMING_ATTR").toString();
	    	
	    	inputStr = TextMenuChoice.readInputString(inputReader, "NAMING_ATTR",
	    			"Enter the LDAP naming attribute to use for searching", oldValue, psLoginScheme, true) ;
	    	if (inputStr.trim().equals("")){
	    		psLoginScheme._xmlContentMap.put("NAMING_ATTR", oldValue);
	    	}
	    	else {
	    		psLoginScheme._xmlContentMap.put("NAMING_ATTR", inputStr.trim());
	    	}

	    	if (psLoginScheme._xmlContentMap.get("STRUCTURAL_OBJECTCLASS") == null) 
	    		oldValue = "inetOrgPerson";
	    	else 
	    		oldValue = psLoginScheme._xmlContentMap.get("STRUCTURAL_OBJECTCLASS").toString();
	    	
	    	// Passing this as the validator means isInputValid runs; for the OBJECT_CLASS id it
	    	// returns null, so any value is accepted.
	    	inputStr = TextMenuChoice.readInputString(inputReader, OBJECT_CLASS,
	    			"Enter users LDAP structural object class", oldValue, this, true) ;
	    	if (inputStr.trim().equals("")){
	    		psLoginScheme._xmlContentMap.put("STRUCTURAL_OBJECTCLASS", oldValue);
	    	}
	    	else {
	    		psLoginScheme._xmlContentMap.put("STRUCTURAL_OBJECTCLASS", inputStr.trim());
	    	}
	    	
	    	if (psLoginScheme._xmlContentMap.get("REFERRAL") == null) 
	    		oldValue = "follow";
	    	else 
	    		oldValue = psLoginScheme._xmlContentMap.get("REFERRAL").toString();
	    	
	    	// Referral and alias dereferencing are chosen from numbered menus, and the matching
	    	// word is stored rather than the number typed.
	    	inputStr = validateReferralValue(inputReader, oldValue);
	    	psLoginScheme._xmlContentMap.put("REFERRAL", inputStr.trim());
	    	
	    	if (psLoginScheme._xmlContentMap.get("DEREF_ALIASES") == null) 
	    		oldValue = "always";
	    	else 
	    		oldValue = psLoginScheme._xmlContentMap.get("DEREF_ALIASES").toString();
	    	
	    	inputStr = validateDerefAliasValue(inputReader, oldValue);
	    	psLoginScheme._xmlContentMap.put("DEREF_ALIASES", inputStr.trim());
	    	
	    	// The helper service is created only when absent, so a rerun reuses it.
	    	if (xref.getServiceForName(BIND_SERVICE) == null) {	    	    
	    		addBindService();
	    	}
	    	else {
	    		System.out.println("Service "+BIND_SERVICE +" already exists. Continuing to next step...");
	    	}
	    	 
	    	// Any existing privileged identity on the helper service supplies the DN offered as
	    	// the default.
	    	LawsonIdentityImpl iden = (LawsonIdentityImpl) xref.getIdentityObjectForRef(BIND_SERVICE, true, null, "DEFAULT");
	    	
	    	if (iden != null) { 
	    		oldValue = getDNFromIdentityString(iden.getIdentityString());
	    	}	
	    	else {
	    		oldValue = "";
	    	}
	    	
	    	inputStr = TextMenuChoice.readInputString(inputReader, "searchUser", 
	    			"Enter the DN of an LDAP search user ", oldValue, psLoginScheme, true);
	    	
	    	if (inputStr.trim().equals(""))
	    		inputStr = oldValue;	    	
	    	String searchUser = inputStr;
	    	
	    	// The search user's password is read separately and stored as the credential of a new
	    	// privileged identity on the helper service.
	    	char[] serachUserPwd = AuthenDat.getPwd("Enter the LDAP search user's password ");
	    	
	    	LawsonIdentityImpl newIden = new LawsonIdentityImpl(true, null, BIND_SERVICE);    	
	    	newIden.setProperty(BIND_SERVICE_LOGIN_FIELD, searchUser);
	    	newIden.setCredentialProperty(BIND_SERVICE_PASSWORD_FIELD, new String(serachUserPwd));
	    	xref.setPrivIdentityForService(newIden);
	    	System.out.println("Completed setting search users identity for LDAP bind");
	    	
	    	// Clearing this flag makes generateLdif return at once, so no LDIF is written in
	    	// search mode.
	    	generateLdif = false;
    	}
    	else {
    		// Non-search mode stores the root DN of the user tree and the naming attribute used to
    		// build each user's DN.
    		psLoginScheme._xmlContentMap.put("SEARCH", "false");
    		
    		if (psLoginScheme._xmlContentMap.get("LOGIN_RDN") == null) 
	    		oldValue = "";
	    	else 
	    		oldValue = psLoginScheme._xmlContentMap.get("LOGIN_RDN").toString();
	    	
		    	inputStr = TextMenuChoice.readInputString(inputReader, "LOGIN_RDN", 
		    			"Enter the root DN of the user tree ", oldValue, psLoginScheme, false) ;

    		// Unlike the other prompts, this answer is stored even when blank, with no fallback to
    		// the old value.
    		psLoginScheme._xmlContentMap.put("LOGIN_RDN", inputStr.trim()) ;
    		    		
    		if (psLoginScheme._xmlContentMap.get("NAMING_ATTR") == null) 
	    		oldValue = "cn";
	    	else 
	    		oldValue = psLoginScheme._xmlContentMap.get("NAMING_ATTR").toString();
	    	
	    	inputStr = TextMenuChoice.readInputString(inputReader, "NAMING_ATTR",
	    			"Enter the LDAP naming attribute to access ", oldValue, psLoginScheme, true) ;
	    	if (inputStr.trim().equals("")){
	    		psLoginScheme._xmlContentMap.put("NAMING_ATTR", oldValue);
	    	}
	    	else {
	    		psLoginScheme._xmlContentMap.put("NAMING_ATTR", inputStr.trim());
	    	}
    	}
    	
    	// update service with input
    	Document doc = psLoginScheme.getDocument();
    	// The scheme document is serialized to an XML string and wrapped in a one-element list,
    	// the form the LoginScheme attribute takes here and in addBindService.
    	String docStr = XMLUtil.toXMLString(doc, null);
    	ArrayList loginSchemeList = new ArrayList();
        loginSchemeList.add(docStr);
        newAttrSet.put("LoginScheme", loginSchemeList);

    	idenAttrListStr = psService.getServiceAttribute("IdentityAttrList");
    	
    	// strip the credential attributes from the other lists
        credAttrList = psService.getCredAttrsList();

        allAttrList = psService.getAllAttrsList();
        allAttrList.removeAll(credAttrList);

        userAttrList = psService.getUserProvidedAttrsList();
        if (userAttrList != null)
            userAttrList.removeAll(credAttrList);

        optAttrList = psService.getOptionalAttrsList();
        if (optAttrList !=  null) 
            optAttrList.removeAll(credAttrList);
		
        credAttrList = null;

        newAttrSet.put("IdentityAttrList", idenAttrListStr);
        newAttrSet.put("SvcEntryAttrList", AuthenConstants.toString(allAttrList, ","));
        newAttrSet.put("HasCredential", "FALSE");
        newAttrSet.put("CredentialAttrList", "");

        // An optional or user-provided list that is missing or empty after stripping is stored as
        // null rather than as an empty string.
        if(optAttrList != null && AuthenConstants.toString(optAttrList,",").trim().length() > 0)
            newAttrSet.put("OptionalAttrList", AuthenConstants.toString(optAttrList, ","));
        else
            newAttrSet.put("OptionalAttrList", null);

        if(userAttrList != null && AuthenConstants.toString(userAttrList,",").trim().length() > 0)
            newAttrSet.put("UserAttrList", AuthenConstants.toString(userAttrList, ","));
        else
            newAttrSet.put("UserAttrList", null);

        // The primary service is replaced with the new attribute set in a single call.
        LawsonService.modifyService(xref, psService, newAttrSet);
        System.out.println("Service "+ psName + " is modified.");
	}
	
	/**
	 * Repeats the menu until the answer is exactly 1 to 4 after trimming, then maps the number to
	 * its word, e.g. 3 gives arrayValue[2], finding.
	 */
	private String validateDerefAliasValue(BufferedReader inputReader,
			String oldValue) throws LSFSecurityAuthenException, IOException {
		boolean result = false;
		String returnString = "";
		String[] arrayValue = {"always","never","finding","searching"};
		while(!result) {
			String inputVal = TextMenuChoice.readInputString(inputReader, OBJECT_CLASS, "Choose a deferencing Alias for your namespace:\n(1) "+arrayValue[0]+"\n" +
					"(2) "+arrayValue[1]+"\n"+
					"(3) "+arrayValue[2]+"\n"+
					"(4) "+arrayValue[3]+"\n"+
	    			"Existing value ", oldValue, this, true) ;
	    	if (!inputVal.trim().equals("1") && 
	    	    	!inputVal.trim().equals("2") && 
	    	    	!inputVal.trim().equals("3") &&
	    	    	!inputVal.trim().equals("4")) {
				System.out.println("Invalid option.");
		    } else {
		    	result = true;
		    	returnString = arrayValue[Integer.valueOf(inputVal).intValue()-1];
		    }
		}
		return returnString;
	}

	/**
	 * Same loop as validateDerefAliasValue with three choices, e.g. an answer of 2 returns ignore.
	 */
	private String validateReferralValue(BufferedReader inputReader,
			String oldValue) throws LSFSecurityAuthenException, IOException {
		boolean result = false;
		String returnString = "";
		String[] arrayValue = {"follow","ignore", "throw"};
		while(!result) {
			String inputVal = TextMenuChoice.readInputString(inputReader, OBJECT_CLASS, "Choose a referral value for your target entry:\n(1) "+arrayValue[0]+"\n" +
					"(2) "+arrayValue[1]+"\n"+
					"(3) "+arrayValue[2]+"\n"+
	    			"Existing value ", oldValue, this, true) ;
	    	if (!inputVal.trim().equals("1") && 
	    	    	!inputVal.trim().equals("2") && 
	    	    	!inputVal.trim().equals("3")) {
				System.out.println("Invalid option.");
		    } else {
		    	result = true;
		    	returnString = arrayValue[Integer.valueOf(inputVal).intValue()-1];
		    }
		}
		return returnString;
	}

	/**
	 * Creates the helper service with no login scheme of its own, whose single identity holds a DN
	 * field and a password credential; this is where the search user's bind details are kept.
	 */
	protected LawsonService addBindService() throws LSFSecurityAuthenException {
		LoginScheme loginScheme = null;
    	loginScheme = new NoneLoginScheme();
    	
    	Document doc = loginScheme.getDocument();
        
        Map newInputMap = new HashMap();
        newInputMap.put("ServiceName", BIND_SERVICE);
        newInputMap.put("ID", BIND_SERVICE);
        newInputMap.put("Name", BIND_SERVICE);
        newInputMap.put("LoginProcedure", "FILL_IT");

        String inputStr = XMLUtil.toXMLString(doc, null);
        ArrayList loginSchemeList = new ArrayList();
        loginSchemeList.add(inputStr);
        newInputMap.put("LoginScheme", loginSchemeList);
        newInputMap.put("IdentityAttrList", BIND_SERVICE_LOGIN_FIELD);
    	newInputMap.put("HasCredential", "true");
        newInputMap.put("CredentialAttrList", BIND_SERVICE_PASSWORD_FIELD);
        newInputMap.put("SvcEntryAttrList", BIND_SERVICE_LOGIN_FIELD+","+ BIND_SERVICE_PASSWORD_FIELD);  
    	
    	LawsonService tmpSvc = LawsonService.createService(xref, new LawsonService("sso"), newInputMap);
    	System.out.println("Service "+BIND_SERVICE + " created.");

        return tmpSvc;
	}

	/**
	 * Each identity collected by getUserInfo is removed and then set again under its first
	 * resource id; an identity with no resource ids is removed and not set again.
	 */
	protected void reloadIdentity() throws Exception {
		Iterator iterator = identitiesSet.iterator();
		while (iterator.hasNext()) {
    		LawsonIdentityImpl iden = (LawsonIdentityImpl) iterator.next();
    		xref.removeIdentity(iden, true);
    		ArrayList rdids = iden.getResourceIds();
    		if (rdids != null) 
    			xref.setIdentityForResource(iden, (String) rdids.get(0));
    	}
	}
	
	protected void ssoExport(String exportFile) throws LSFSecurityAuthenException {
		SSOExport exp = new SSOExport();
		exp.exportToFile(exportFile,"Encrypted", true);
	}
	
	/**
	 * Caching is off during the bulk load and switched back on afterwards, then updateDummyService
	 * is called.
	 */
	protected void ssoImport(String exportFile) throws LSFSecurityAuthenException {
		xref.setCachingOn(false);
		LawsonService.loadServiceFile(xref, exportFile, true, "Encrypted");
		xref.setCachingOn(true);
		LawsonSecurityXRefImpl.updateDummyService();
	}
	
	/**
	 * Fills userPwdMap from the primary service's identities, keyed by the identity attribute
	 * value, with each password as UTF-8 bytes or an empty array when none is stored. Two
	 * identities with the same key leave only the later one's bytes.
	 */
	protected void getUserInfo() throws Exception {
		
		String idenField = psLoginScheme.getIdentityAttributes();
		String pwdField = psLoginScheme.getCredentialAttributes();
	
		identitiesSet = xref.getIdentitiesForService(psName);
		
	    Object pwdObj;
	    userPwdMap = new HashMap();
	    Iterator iterator = identitiesSet.iterator();
	    while (iterator.hasNext()) {
	    	LawsonIdentityImpl iden = (LawsonIdentityImpl) iterator.next();
		    pwdObj =  iden.getCredentialProperty(pwdField);
		    if (pwdObj != null){
		    	userPwdMap.put(iden.getProperty(idenField),((String)pwdObj).getBytes("UTF-8"));
		    }
		    else {
		    	userPwdMap.put(iden.getProperty(idenField),new byte[0]);
		    }
		}
	}
	
	/**
	 * Builds one LDIF entry per identity from the naming attribute and base DN stored by
	 * setNewServiceDefiniton, e.g. naming attribute uid, base ou=people,dc=example,dc=com and user
	 * alice give the line dn: uid=alice,ou=people,dc=example,dc=com.
	 */
	protected void generateLdif() throws Exception {
		if (generateLdif == false) return;
		
		StringBuffer ldifOutput = new StringBuffer(2048);
		String cn = (String) psLoginScheme._xmlContentMap.get("NAMING_ATTR");
		String baseDN = (String) psLoginScheme._xmlContentMap.get("LOGIN_RDN");
		String idenField = psLoginScheme.getIdentityAttributes();
		String userName = null;
		
		BufferedReader inputReader = new BufferedReader(new InputStreamReader(System.in));
		
		// The FILE_NAME id makes isInputValid reject blank names and paths that cannot be opened
		// for writing.
		String fileName = TextMenuChoice.readInputString(inputReader, FILE_NAME, "Enter a file name to save ldif as ", "", this, true);
		
		String userClass = TextMenuChoice.readInputString(inputReader, OBJECT_CLASS, "Enter user objectclass in your ldap ", "inetOrgPerson", this, true) ;
    	if (userClass.trim().equals("")) userClass = "inetOrgPerson";
    	
    	BooleanMenuChoiceHandler override = new BooleanMenuChoiceHandler(null, inputReader, true, null);
    	System.out.println("Save password in SHA format? " );
	    override.readChoice();
	    boolean sha = override.getAnswer();
		
		Iterator iterator = identitiesSet.iterator();
		while (iterator.hasNext()) {
	    	LawsonIdentityImpl iden = (LawsonIdentityImpl) iterator.next();
	    	userName = (String)iden.getProperty(idenField);
	    	ldifOutput.append("dn: "+cn+"="+userName+","+baseDN +"\n");
	    	// The password is written either as a {SHA} digest or as plain text decoded from the
	    	// stored UTF-8 bytes.
	    	if (sha)
	    		ldifOutput.append("userPassword: "+generateDigest((byte[]) userPwdMap.get(userName))+"\n");
	    	else 
	    		ldifOutput.append("userPassword: "+new String((byte[]) userPwdMap.get(userName),"UTF-8")+"\n");
	    	
	    	// Each user's password bytes are zeroed once written into the buffer; sn and cn always
	    	// carry the user name whatever the naming attribute.
	    	Arrays.fill((byte[]) userPwdMap.get(userName), (byte)0);
	    	
	    	ldifOutput.append("objectclass: top\n");
	    	ldifOutput.append("objectclass: "+userClass+"\n");
	    	ldifOutput.append("sn: "+userName+"\n");
	    	ldifOutput.append("cn: "+userName+"\n");
	    	ldifOutput.append("\n");    			
	    }
		
		// The whole LDIF is built in memory and written in one call.
		FileWriter fout = new FileWriter(new File(fileName));
		fout.write(ldifOutput.toString());
		fout.flush();
		fout.close();
		
		System.out.println("Save to "+fileName+". Please load this file to your bind ldap");
	}
	
	@Override
	public String isInputValid(String inputId, String input, String oldValue, boolean fRequired) throws LSFSecurityAuthenException {
		if (inputId.equals(FILE_NAME)) {
			if (input.trim().equals("")) { 
				return "Must provide a file name";
			}
			else {
				FileWriter fout=null;
				try {
					fout = new FileWriter(new File(input.trim()));
				} catch (IOException e) {
					return "Must provide a valid file name. Make sure the path is correct.";
				}
				finally {
					if (fout != null)
						try {
							fout.close();
						} catch (IOException e) {
							//ignore
						}
				}
				
			}
		}
		return null;
	}
	
	/**
	 * SHA-1 of the raw bytes with no salt; the 20-byte digest Base64-encodes to 28 characters, and
	 * the {SHA} prefix tags the hash scheme in userPassword.
	 */
	protected String generateDigest(byte[] bytes) throws Exception 
	{ 
	     MessageDigest sha = MessageDigest.getInstance("SHA-1"); 

	     sha.reset(); 
	     sha.update(bytes); 
	     byte[] pwhash = sha.digest(); 

	     return "{SHA}" + Base64.getEncoder().encodeToString(pwhash);
	 } 
	
	  static String getDNFromIdentityString(String idenString) {
		// Drops the field name plus one separator character (three characters for DN), then turns
		// every | into a comma, e.g. a remainder of cn=admin|dc=example becomes
		// cn=admin,dc=example.
		String rtnVal = idenString.substring((BIND_SERVICE_LOGIN_FIELD.length() + 1));
		return rtnVal.replace('|',',');// | to ,	
	}
	
	/**
	 * Set by init; every later step reads and writes services and identities through it.
	 */
	LawsonSecurityXRefImpl xref = null;
	String ssoServer = null;
    String psName;                 // primary service
    LawsonService psService = null;	 // primary service instance
    FormLoginScheme psLoginScheme = null;
    
    /**
     * Filled by getUserInfo and iterated by generateLdif and reloadIdentity, which would fail if
     * it were still null.
     */
    Set identitiesSet = null;
    HashMap userPwdMap;
    
    /**
     * Set by init when the login scheme already uses LDAP binds, which makes main skip the
     * identity migration.
     */
    boolean isLDAPBind = false;
    
    /**
     * Used only by the securable-object check in main.
     */
    protected LawsonSecurityRuntime _runtime = null;
    
    /**
     * Derived in init from the primary service name, so it is null until init has run.
     */
    String BIND_SERVICE;
    /**
     * Cleared in search mode so that generateLdif writes nothing.
     */
    boolean generateLdif= true;
    
    /**
     * Input ids that TextMenuChoice passes back to isInputValid.
     */
    public static final String FILE_NAME = "FILE_NAME";
    public static final String OBJECT_CLASS = "OBJECT_CLASS";
    /**
     * Identity and credential field names used on the helper bind service; getDNFromIdentityString
     * relies on the length of the DN name.
     */
    public static final String BIND_SERVICE_LOGIN_FIELD = "DN";
    public static final String BIND_SERVICE_PASSWORD_FIELD = "password";
}
