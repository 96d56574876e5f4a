/*
 * Runs a command-line smoke check of the single sign-on setup. main parses options, loads a
 * properties file if one was named, then calls run, and run's boolean becomes the process exit
 * code. run either exercises crypto provider algorithms on their own, or calls init to fill the
 * shared fields (xref, psName, psService, psLoginScheme) and then walks a fixed chain of checks
 * that stops at the first failure: login scheme XML, black-box URL lists, user authentication, and
 * resource-id to OS-id mapping. Each check prints progress dots or an error line and returns false
 * on failure. Exception details are shown only when verbose is set.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.security.authen.SecuredConnection;

import com.lorrovia.security.authen.AuthenDat;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.security.interfaces.ISecurityRequestContext;
import com.lorrovia.security.interfaces.LawsonProgrammaticAuthenticator;
import com.lorrovia.security.interfaces.ProgrammaticSecurityRequestContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.AuthenticationRetryAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.spi.CommonAuthenticationFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

/**
 * All state lives in instance fields, so main builds one instance and runs everything on it.
 */
public class SSOSmokeTest {

	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/SSOSmokeTest.java,v 1.9.6.1.2.4 2009/06/04 21:14:29 builduser Exp $";

	public static void main(String args[]) {

		int status = 0;
		SSOSmokeTest test = new SSOSmokeTest();
		// A nonzero status means the options were bad or incomplete; usage has already been
		// printed, and main exits with -1 without running any test.
		status = test.parseCommandLineOptions(args);

		try {

			if (status == 0) {

				boolean result = false;

				// Properties are loaded only when -p was given. testAuthenticateUserByXRef later
				// reads its password from this object instead of from the -w value.
				if (test.propFileName != null) {
					File tmpFile = new File(test.propFileName);
					FileInputStream propsfile = new FileInputStream(
							tmpFile);
					test.props = new Properties();
					test.props.load(propsfile);
				}

				// run's result is the exit status: true gives 0 and false gives -1.
				result = test.run();
				if (result) {
					System.out.println("\nTesting completed!");
					System.exit(0);
				} else {
					System.out.println("\nTesting failed!");
					System.exit(-1);
				}
			} else {
				System.exit(-1);
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(-1);
		}

	}

	/**
	 * Provider mode (-r) skips all service checks. testProvider only prints its outcomes, and run
	 * returns true after it.
	 */
	public boolean run() {
		if (testProvider) {
			testProvider(provider);
			return true;
		}

		boolean result;
		// init must run before the checks because it fills xref, psName, psService and
		// psLoginScheme, which the later methods read.
		if (!init())
			return false;

		LawsonService service = null;
		try {

			service = xref.getPrimaryService();

		} catch (LSFSecurityAuthenException e) {
			if (verbose) {
				e.printStackTrace();
			} else {
				System.out.println("Message: "
						+ AuthenConstants.getExceptionDetails(e));
			}
			return false;
		}

		// When the primary service carries a login scheme expression, authentication is handed to
		// the programmatic authenticator and its outcome ends the run. The XML, black-box and
		// id-mapping checks below are skipped in that case.
		if (service.hasLoginSchemeExpression()) {
			try {
				ISecurityRequestContext progCtx = new ProgrammaticSecurityRequestContext(
						webuser, webpassword.toCharArray());
				LawsonProgrammaticAuthenticator programmaticAuthenticator = CommonAuthenticationFactory
						.getProgrammaticAuthenticator(null, service
								.getServiceName());
				AuthenticationAction action;
				if (programmaticAuthenticator instanceof LawsonProgrammaticAuthenticator) {
					action = programmaticAuthenticator
							.authenticate(progCtx);
					// A retry action means the credentials were rejected and a continue action
					// means they were accepted; any other action counts as failure.
					if (action instanceof AuthenticationRetryAction) {
						System.out
								.println("Authentication failed for user {"
										+ webuser + "}");
						return false;
					} else if (action instanceof ContinueAction) {
						System.out.println("Authentication successful for user {"
								+ webuser + "}");
						return true;
					} else {
						System.out.println("Invalid action type returned.");
						return false;
					}
				} else {
					return false;
				}
			} catch (Exception e) {
				if (verbose) {
					e.printStackTrace();
				} else {
					System.out.println("Message: "
							+ AuthenConstants.getExceptionDetails(e));
				}
				return false;
			}
		}
		
		result = testGetLoginSchemeAsXML();
		if (result == false)
			return false;

		result = testGetBBList();
		if (result == false) {
			return false;
		}

		// Only a form login scheme is accepted for the primary service. A lookup type matching the
		// fixed verify-passwords text, ignoring case, compares against the stored credential; any
		// other lookup type binds to the directory instead.
		if (psLoginScheme instanceof FormLoginScheme) {
			String lookuptype = ((FormLoginScheme) psLoginScheme)
					.getLookupType();
			boolean authenTest = false;
			if (lookuptype.equalsIgnoreCase("Verify passwords in Lawson Security"))
				authenTest = testAuthenticateUserByXRef(psName);
			else {
				authenTest = testAuthenticateUserByLDAPBind();
			}
			if (authenTest == false)
				return authenTest;
		} else {
			System.out.println("\nError: Primary Service " + psName
					+ " should use form login scheme");
			return false;
		}

		// The id mapping is checked last, only after authentication passed, and it uses the same
		// user name.
		result = testGetRMIDandOSID(psName);
		if (result == false)
			return false;

		return true;
	}

	/**
	 * Reads the server host, default SSL port and service name from the server list, then
	 * initializes authentication and resolves the primary service and its login scheme. Each step
	 * returns false at its first failure. The SSL port text must parse as an integer, or
	 * NumberFormatException propagates out of init.
	 */
	public boolean init() {

		ssoServer = LawsonSecurity.getServerList().getProperty("server.host");
		sslPort = Integer.parseInt(LawsonSecurity.getServerList().getProperty(
				"server.default.sslport"));
		osServiceName = LawsonSecurity.getServerList().getProperty(
				"server.servicename");

		try {
			// Initialization comes first; if it fails, init returns before any xref or service
			// lookup is tried.
			LawsonAuthentication.initializeForServer();
		} catch (LSFSecurityAuthenException e) {
			System.out.println("\nError: Failed to initilaize Lawson Authentication");
			if (verbose)
				System.out.println("Message: "
						+ AuthenConstants.getExceptionDetails(e));
			return false;
		}

		try {
			xref = LawsonAuthentication.getXRefInstance();
		} catch (LSFSecurityAuthenException e) {
			System.out.println("\nError: Failed to get XRef Instance");
			if (verbose)
				System.out.println("Message: "
						+ AuthenConstants.getExceptionDetails(e));
			return false;
		}

		psName = LawsonAuthentication.getPrimaryServiceName();

		try {
			psService = xref.getServiceForName(psName);
		} catch (LSFSecurityAuthenException e) {
			System.out.println("\nError: Failed to get Primary Service " + psName);
			if (verbose)
				System.out.println("Message: "
						+ AuthenConstants.getExceptionDetails(e));
			return false;
		}

		// A null result without an exception is treated as an unknown service name.
		if (psService == null) {
			System.out.println("\nError: Primary Service " + psName + "is not a valid service ");
			return false;
		}

		try {
			psLoginScheme = psService.getLoginScheme();
		} catch (LSFSecurityAuthenException e) {
			System.out.println("\nError: Failed to get Login Scheme for Primary Service " + psName);
			if (verbose)
				System.out.println("Message: "
						+ AuthenConstants.getExceptionDetails(e));
			return false;
		}

		if (psLoginScheme == null) {
			System.out.println("\nError: Primary Service" + psName + " Login Scheme is null");
			return false;
		}

		// Passed stages print dots on one line. Error messages start with a newline so they begin
		// on a fresh line after the dots.
		System.out.print("...");
		return true;
	}

	/**
	 * Fetches the login procedure info as XML, passing null for the three trailing arguments, and
	 * parses it with XMLUtil.readDom. Success means only that the XML could be produced and
	 * parsed; its content is not inspected.
	 */
	public boolean testGetLoginSchemeAsXML() {
		try {
			LoginScheme loginScheme = psService.getLoginScheme();
			String credXML = loginScheme.getInfoForLoginProcedureAsXML(
					this.xref, null, null, null);
			XMLUtil.readDom(credXML);
		} catch (LSFSecurityAuthenException e) {
			System.out.println("\nError: Failed to get login scheme as xml for Primary Service ");
			if (verbose)
				System.out.println("Message: "
						+ AuthenConstants.getExceptionDetails(e));
			return false;
		}

		System.out.println("...");

		return true;
	}

	/**
	 * Walks every service returned by xref and requires each one to have a login scheme. Any
	 * black-box URL list is split on semicolons into bbUrlList, keyed by service name, so "a;b"
	 * becomes [a, b]. Services without a URL list are passed over without a message. The table
	 * stays local to this method.
	 */
	public boolean testGetBBList() {

		Hashtable bbUrlList = new Hashtable();
		try {

			List services = xref.getAllServices();

			// A null or empty service list is an error, because at least one service is required.
			if ((services == null) || (services.size() == 0)) {
				System.out.println("\nError: No service exist in this system. There should be at least one service.");
				return false;
			}

			for (int i = 0; i < services.size(); i++) {

				LawsonService service = (LawsonService) services.get(i);

				if (service.getLoginScheme() == null) {
					System.out.println("\nError: Service " + service.getServiceName() + " loginscheme is null ");
					return false;
				}

				String urlList = service.getLoginScheme()
						.getBlackBoxUrlList();
				if (urlList != null) {
					ArrayList list = new ArrayList();
					// StringTokenizer skips empty pieces, so "a;;b" yields two entries, not three.
					StringTokenizer tokens = new StringTokenizer(urlList, ";");

					while (tokens.hasMoreTokens()) {
						list.add(tokens.nextToken());
					}
					bbUrlList.put(service.getServiceName(), list);
					System.out.print("...");
				}
			}

		} catch (LSFSecurityAuthenException e) {
			System.out.println("\nError: Failed to get blackbox service info.");
			if (verbose)
				System.out.println("Message: "
						+ AuthenConstants.getExceptionDetails(e));
			return false;
		}

		return true;

	}

	/**
	 * Validates the user against a directory using settings from the primary login scheme's
	 * content map. LOGIN_RDN, CTX_FACTORY and PROVIDER are required on both paths, and NAMING_ATTR
	 * only for a direct bind. SEARCH, DEREF_ALIASES and REFERRAL are optional and default to
	 * false, always and follow.
	 */
	public boolean testAuthenticateUserByLDAPBind() {

		Object tmpObj = psLoginScheme._xmlContentMap.get("LOGIN_RDN");

		if (tmpObj == null) {
			System.out.println("\nError: LOGIN_RDN==null");
			return false;
		}
		String loginrdn = (String) tmpObj;

		tmpObj = psLoginScheme._xmlContentMap.get("CTX_FACTORY");
		if (tmpObj == null) {
			System.out.println("\nError: CTX_FACTORY==null");
			return false;
		}
		String ctxfact = (String) tmpObj;

		tmpObj = psLoginScheme._xmlContentMap.get("PROVIDER");
		if (tmpObj == null) {
			System.out.println("\nError: PROVIDER==null");
			return false;
		}
		String provider = (String) tmpObj;

		tmpObj = psLoginScheme._xmlContentMap.get("NAMING_ATTR");

		String naming_attr = (String) tmpObj;

		tmpObj = psLoginScheme._xmlContentMap.get("SEARCH");
		boolean search = false;
		// Only the text true, in any letter case, turns on search mode; any other value, or no
		// value, keeps the direct bind.
		if (tmpObj != null)
			search = ((String) tmpObj).equalsIgnoreCase("true");

		String derefAliasValue = (String) psLoginScheme._xmlContentMap.get("DEREF_ALIASES");
		if (derefAliasValue == null) 
			derefAliasValue = "always";
		
		String referralValue = (String) psLoginScheme._xmlContentMap.get("REFERRAL");
		if (referralValue == null)
			referralValue = "follow";
		
		// Search mode finds the user's entry through FormLoginScheme.ldapBindSearch, using the
		// scheme's initial filter, and returns that outcome directly. NAMING_ATTR is never checked
		// on this path.
		if (search) {
			Logger logger = SSOMgr.getLogger("FSSO");

			try {

				String searchFilter = FormLoginScheme
						.getInitLDAPSearchFilter(psLoginScheme._xmlContentMap);

				if (FormLoginScheme.ldapBindSearch(
						(LawsonSecurityXRefImpl) xref, ctxfact, provider,
						loginrdn, searchFilter, derefAliasValue, referralValue,webuser, webpassword,
						logger) == false) {
					System.out.println("\nError: Failed to authenticate user " + webuser);
					if (verbose)
						System.out.println("Check to make sure user and/or credentials provided are valid.");
					return false;
				} else
					return true;

			} catch (LSFSecurityAuthenException sae) {
				System.out.println("\nError: Failed to authenticate user " + webuser);
				if (verbose)
					System.out.println("Message: "
							+ AuthenConstants.getExceptionDetails(sae));
				return false;
			}

		}

		if (naming_attr == null) {
			System.out.println("\nError: NAMING_ATTR==null");
			return false;
		}
		DirContext ctx = null;
		Hashtable env = new Hashtable();
		try {
			env.put(Context.INITIAL_CONTEXT_FACTORY, ctxfact);

			env.put(Context.PROVIDER_URL, provider);
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			// The bind name is made from the naming attribute, the user and the login RDN. For
			// example, uid, user1 and ou=people give uid=user1,ou=people.
			env.put(Context.SECURITY_PRINCIPAL, naming_attr + "=" + webuser
					+ "," + loginrdn);
			env.put(Context.SECURITY_CREDENTIALS, webpassword);

			// Creating the context performs the simple bind. If it returns, the credentials were
			// accepted and the context is closed right away.
			ctx = new InitialDirContext(env);
			ctx.close();
			return true;
		} catch (Exception e) {
			// AuthenticationException means the directory rejected the credentials. Any other
			// exception is reported as a general LDAP operation failure.
			if (e instanceof AuthenticationException) {
				System.out.println("\nError: User " + webuser
						+ " failed to be authenticated ");
				return false;
			} else {
				System.out.println("\nError: Fail on LDAP Operation");
				if (verbose)
					System.out.println("Message: "
							+ AuthenConstants.getExceptionDetails(e));
				return false;
			}
		} finally {
			// The finally block closes the context again. A NamingException from that close
			// returns false, and this return overrides the result from the try or catch.
			try {
				if (ctx != null)
					ctx.close();
			} catch (NamingException e) {
				System.out.println("\nError: Fail to close context");
				if (verbose)
					System.out.println("Message: "
							+ AuthenConstants.getExceptionDetails(e));
				return false;
			}
		}

	}

	/**
	 * Compares the supplied password with the credential stored for the user on the given service.
	 * When a properties file was loaded, its password entry replaces webpassword and must be
	 * non-empty, so -w has no effect in that case.
	 */
	public boolean testAuthenticateUserByXRef(String serviceName) {
		if (props != null) {
			webpassword = props.getProperty("LAWSONPWD");
			if (webpassword == null || webpassword.length() == 0) {
				System.out.println("\nPlease provide webuserpassword ");
				return false;
			}
		}

		try {
			HashMap hashMap = new HashMap();

			// The identity lookup is keyed by a USER entry set to the web user name; the same map
			// shape is used in testGetRMIDandOSID.
			hashMap.put("USER", webuser);

			LawsonIdentity ident = xref.getIdentityForService(serviceName,
					hashMap);

			if (ident == null) {
				System.out.println("\nError: Service " + serviceName + " doesn't have identity " + webuser);
				return false;
			}

			// The credential is read using the attribute names that the service's login scheme
			// declares. The comparison below is exact and case-sensitive.
			String password = (String) ident.getCredentialProperty(xref
					.getServiceForName(serviceName).getLoginScheme()
					.getCredentialAttributes());

			if (password == null) {
				System.out.println("\nError: Password is null for User "
								+ webuser + "for service " + serviceName);
				return false;
			}

			if (!password.equals(webpassword)) {
				System.out
						.println("\nError: User " + webuser
								+ " failed to be authenticated for service "
								+ serviceName);
				return false;
			} else {
				System.out.print("...");
				return true;
			}

		} catch (LSFSecurityAuthenException e) {
			System.out.println("\nError: Failed to authenticate user " + webuser);
			if (verbose)
				System.out.println("Message: "
						+ AuthenConstants.getExceptionDetails(e));
			return false;
		}
	}

	/**
	 * Requires the user's identity on the service to map to exactly one resource id. A null list,
	 * an empty list or more than one id fails, and the single id is passed on to
	 * testGetOSIDforRMID.
	 */
	private boolean testGetRMIDandOSID(String serviceName) {

		try {
			HashMap hashMap = new HashMap();

			hashMap.put("USER", webuser);

			LawsonIdentity ident = xref.getIdentityForService(serviceName,
					hashMap);
			if (ident == null) {
				System.out.println("\nError: Service " + serviceName + " doesn't have identity " + webuser);
				return false;
			}

			ArrayList rdIds = ident.getResourceIds();
			if (rdIds == null) {
				System.out.println("\nError: Service " + serviceName + " user " + webuser + " rdId = null.");
				return false;
			}

			if (rdIds.size() > 1) {
				System.out.println("\nError: Service " + serviceName + " user " + webuser + " can not be mapped to multiple RMID");
				return false;
			}

			if (rdIds.size() < 1) {
				System.out.println("\nError: Service " + serviceName + " user " + webuser + " Should be mapped to one RMID");
				return false;
			}

			String rdid = (String) rdIds.get(0);
			return testGetOSIDforRMID(rdid);

		} catch (LSFSecurityAuthenException e) {
			System.out.println("\nError: Failed to authenticate user " + webuser);
			if (verbose)
				System.out.println("Message: "
						+ AuthenConstants.getExceptionDetails(e));
			return false;
		}
	}

	/**
	 * Resolves the resource id to an OS id and then to an environment OS id. The returned values
	 * are ignored, and only an exception counts as failure.
	 */
	public boolean testGetOSIDforRMID(String rmid) {

		try {
			LawsonUtil.getOSIdForRMId(rmid);
			System.out.print("...");
			LawsonUtil.getEnvOSIdForRMId(rmid);
			System.out.print("...");
		} catch (LSFSecurityAuthenException e) {
			System.out.println("\nError: Failed to getOSIDforRMID " + rmid);
			if (verbose)
				System.out.println("Message: "
						+ AuthenConstants.getExceptionDetails(e));
			return false;
		}
		return true;
	}

	/**
	 * Exercises a crypto provider. -a tests one symmetric algorithm at symAlgoSize and -b tests
	 * one PBE algorithm; each runs when given. With neither, every symmetric and PBE choice that
	 * AuthenDat lists for the provider is tested, and a success tally is printed for each group.
	 * Results are only printed and nothing is returned.
	 */
	public void testProvider(String provider) {
		int count = 0;

		if (symAlgo != null) {
			String msg = AuthenDat.testSymAlgo(provider, symAlgo, symAlgoSize);
			if (msg != null) {
				System.out.println("Error: Provider " + provider
						+ " Symmetric Algorithm " + symAlgo + " Size "
						+ symAlgoSize + ": test failed! " + msg);
			} else {
				if (verbose)
					System.out.println("Provider " + provider
							+ " Symmetric Algorithm " + symAlgo + " Size "
							+ symAlgoSize + ": test succeed!");
			}
		}

		if (pbeAlgo != null) {
			String msg = testPBEAlgo(provider, pbeAlgo);
			if (msg != null) {
				System.out.println("Error: Provider " + provider
						+ " PBEAlgorithm " + pbeAlgo + ": test failed! ");
			} else {
				if (verbose)
					System.out.println("Provider " + provider
							+ " PBEAlgorithm " + pbeAlgo + ": test succeed!");
			}
		}

		// The full sweep runs only when no algorithm was named. The -s size still applies to each
		// symmetric test, and it stays -1 when -s was not given.
		if (pbeAlgo == null && symAlgo == null) {
			String[] algos = AuthenDat.getSYMChoices(provider);
			int i;
			for (i = 0; i < algos.length; i++) {
				String algo = algos[i];

				String msg = AuthenDat.testSymAlgo(provider, algo, symAlgoSize);

				if (msg != null) {
					System.out.println("Error: Provider " + provider
							+ " Symmetric Algorithm " + algo + " Size "
							+ symAlgoSize + ": test failed! " + msg);
				} else {
					count++;
					if (verbose)
						System.out.println("Provider " + provider
								+ " Symmetric Algorithm " + algo + " Size "
								+ symAlgoSize + ": test succeed!");
				}

			}

			// For example, if 5 of 7 listed algorithms pass, this prints Totally 5 out of 7. The
			// count is then reset before the PBE pass.
			System.out.println("Totally " + count + " out of " + algos.length
					+ " sym algo test succeed");
			count = 0;

			String[] pbealgos = AuthenDat.getPBEChoices(provider);

			for (i = 0; i < pbealgos.length; i++) {
				String algo = pbealgos[i];

				String msg = testPBEAlgo(provider, algo);

				if (msg != null) {
					System.out.println("Error: Provider " + provider
							+ " PBEAlgorithm " + algo + ": test failed! ");
				} else {
					count++;
					if (verbose)
						System.out.println("Provider " + provider
								+ " PBEAlgorithm " + algo + ": test succeed!");
				}
			}

			System.out.println("Totally " + count + " out of "
					+ pbealgos.length + " pbe algo test succeed");
		}
	}

	/**
	 * Checks a PBE algorithm by deriving a key from a fixed password and initializing an
	 * encrypting cipher with a random 16-byte salt and 1000 iterations; nothing is actually
	 * encrypted. Returns null on success and an error message on any exception, with the stack
	 * trace printed only when verbose is set.
	 */
	private String testPBEAlgo(String provider, String pbeAlgo) {
		try {
			PBEKeySpec keySpec = new PBEKeySpec(new String("password")
					.toCharArray());
			SecretKey key = SecretKeyFactory.getInstance(pbeAlgo, provider)
					.generateSecret(keySpec);
			byte[] salt = new byte[16];
			SecureRandom secRand = new SecureRandom();
			secRand.nextBytes(salt);

			PBEParameterSpec paramSpec = new PBEParameterSpec(salt, 1000);
			Cipher c = Cipher.getInstance(pbeAlgo, provider);
			c.init(Cipher.ENCRYPT_MODE, key, paramSpec);

			return null;
		} catch (Exception e) {
			String msg = "Error: Provider " + provider + ", PBE Algo "
					+ pbeAlgo + " is invalid";

			if (verbose) {
				System.out.println("Detailed Message is ");
				e.printStackTrace(System.out);
			}

			return msg;
		}

	}

	protected void echoUsage() {

		// Prints each line of usage on its own line, blank entries included.
		for (int i = 0; i < usage.length; i++) {
			System.out.println(usage[i]);
		}
	}

	/**
	 * Parses POSIX-style options into fields and returns 0 to proceed or -1 to stop. With no
	 * arguments the parsing is skipped and the field defaults stand. A parse error or -? prints
	 * usage and returns at once.
	 */
	protected int parseCommandLineOptions(String argv[]) {
		int status = 0;
		boolean optsAreOK = true;
		int optNum;

		if (argv.length != 0) {

			Option opt_props = new Option("p", "propsfile", true,
					"properties file");

			Option opt_verbose = new Option("v", "verbose", false,
					"turn on verbose output");

			Option opt_webpwd = new Option("w", "webpwd", true, "web user password");

			Option opt_webuser = new Option("u", "webuser", true, "web user name");

			Option opt_provider = new Option("r", "provider", true,
					"test provider");

			Option opt_symalg = new Option("a", "symalgo", true,
					"sym algorithm to use");

			Option opt_pbealg = new Option("b", "pbealgo", true,
					"pbe algorithm to use");

			Option opt_symsize = new Option("s", "symsize", true,
					"sym algorithm size to use");

			Option opt_usage = new Option("?", "usage", false, "print usage");

			Options opts = new Options();
			opts.addOption(opt_props);
			opts.addOption(opt_verbose);
			opts.addOption(opt_webpwd);
			opts.addOption(opt_webuser);
			opts.addOption(opt_provider);
			opts.addOption(opt_symalg);
			opts.addOption(opt_pbealg);
			opts.addOption(opt_symsize);
			opts.addOption(opt_usage);

			CommandLineParser cmdparse = new PosixParser();
			CommandLine cmdline = null;

			try {
				cmdline = cmdparse.parse(opts, argv);
			} catch (ParseException pe) {
				System.err.println("Command line error: "
						+ pe.getLocalizedMessage() + "\n");
				echoUsage();
				return (-1);
			}

			// extra un-associated arguments?
			if (cmdline.getArgList().size() > 0) {
				System.err.println("Invalid/extra arguments provided");
				return (-1);
			}

			Option found[] = cmdline.getOptions();

			// process all the options specified. Note that the order does NOT
			// matter
			for (optNum = 0; optNum < found.length; optNum++) {
				Option cur = found[optNum];
				// Options are matched by their short name. The -s value must be an integer, or
				// NumberFormatException escapes this method, and -r also switches run into
				// provider mode.
				if (cur.getOpt().equals("p"))
					propFileName = cmdline.getOptionValue("p");
				else if (cur.getOpt().equals("v"))
					verbose = true;
				else if (cur.getOpt().equals("w"))
					webpassword = cmdline.getOptionValue("w");
				else if (cur.getOpt().equals("u"))
					webuser = cmdline.getOptionValue("u");
				else if (cur.getOpt().equals("r")) {
					provider = cmdline.getOptionValue("r");
					testProvider = true;
				} else if (cur.getOpt().equals("a"))
					symAlgo = cmdline.getOptionValue("a");
				else if (cur.getOpt().equals("b"))
					pbeAlgo = cmdline.getOptionValue("b");
				else if (cur.getOpt().equals("s"))
					symAlgoSize = Integer.parseInt(cmdline.getOptionValue("s"));
				else if (cur.getOpt().equals("?")) {
					echoUsage();
					return -1;
				} else // this "can't" happen
					optsAreOK = false;
			}

			if (optsAreOK == false) {
				status = -1;
			}
		}

		// A run needs either a properties file or both a user name and a password.
		if (propFileName == null && (webuser == null || webpassword == null)) {
			System.out.println("Please specify property file name or webuserpassword for smoke test");
			status = -1;
		}

		// Usage is printed once here for any nonzero status. The parse-error and -? paths print it
		// themselves and return before reaching this point.
		if (status != 0) {
			echoUsage(); // echos usage
		}

		return (status);

	}

	/**
	 * Help text printed by echoUsage; -a/-s and -b apply only together with -r.
	 */
	private static final String[] usage = {
			"",
			"usage:  SSO Basic Smoke Test",
			"        SSOSmokeTest [options]",
			"",
			"options:",
			"          -u user                                      webuser",
			"          -w passwd                                    webuserpassword",
			"          -p propFileName                              properties file",
			"          -r provider [-a SymAlgorithm [-s key_size] | -b PBEAlgorithm]",
      "                                                       Encryption Provider Test",
			"          -v                                           verbose",
			"          -?                                           print usage", "" };

	/**
	 * Shared state: init fills the xref, service and login scheme fields, and the test methods
	 * read them afterwards.
	 */
	LawsonSecurityXRef xref = null;
	int sslPort = -1;

	String ssoServer = null;
	SecuredConnection secConn = null;

	String psName;

	String osServiceName = null;

	/**
	 * Set by -v; adds exception details and per-algorithm success lines to the output.
	 */
	boolean verbose = false;
	LawsonService psService = null;

	LoginScheme psLoginScheme = null;

	java.util.Properties props = null;

	/**
	 * Set by -r; run then tests the provider instead of the services.
	 */
	boolean testProvider = false;

	/**
	 * Used when -u or -w is omitted. A loaded properties file overrides the password in the
	 * stored-credential check.
	 */
	String webuser = "lawson";
	String webpassword = "lawson";

	String propFileName = null;

	String provider = null;
	String symAlgo = null;
	String pbeAlgo = null;
	/**
	 * -1 means no size was given, and it is passed through to AuthenDat unchanged.
	 */
	int symAlgoSize = -1;

}
