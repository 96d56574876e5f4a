/*
 * Command-line checker for an LDAP directory and for the crypto settings a deployment relies on.
 * main parses options with Commons CLI and builds a JNDI environment Hashtable with the provider
 * URL, simple authentication and the LDAP context factory. It hands that table to an instance that
 * keeps the same object, so a principal and credentials put into it afterwards reach every later
 * connect. Each test method connects through connect, which records the context in the ctx field,
 * then does one bind, lookup, search or write, prints results or diagnostics, and returns a
 * boolean that main turns into the exit status. The schema helpers walk object class definitions
 * and compute an unused OID arc and two-letter prefix, while ssoTest reads a properties file and
 * probes the JCE for the configured provider, PBE and symmetric algorithms.
 */
package com.lorrovia.common.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

/**
 * RMLdapBuildUtil Is a bean containing utilities for use with the RMLdap tool.
 */

public class RMLdapBuildUtil {

    // Add this NOT to throw away version string
    public static final String WhatStr = "@(#)"
            + "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/util/Attic/RMLdapBuildUtil.java,v 1.5.6.1 2006/12/19 18:55:12 devuser Exp $";

    /**
     * Runs the selected test and exits with 0 when the last test run returned true and 1
     * otherwise. With no -t, or an empty -t value, the name becomes ALL, which runs bindTest,
     * bindAsTest, lookupDnTest, parseDn and ssoTest in that order. ALL therefore needs -h or -H,
     * -D, -w, -d and -f. Missing arguments print the usage and end the process with status 1.
     */
    public static void main(String[] args) {
        final String usage = "\nrmldapbuildutil "
                + "[[-h host] [-p ldapport] | -H <url>] [-D binddn] [-w password] "
                + "[-t test] [-vZ]" + "accepts all necessry connection info on "
                + "command line\n"
                + "\t-h <host> the network accessible host name for ldap server\n"
                + "\t-p <port> the port on which the ldap server is listening. "
                + "Default is 389 if not supplied.\n"
                + "\t-H <url> the ldap url to use, e.g., ldap://velo:389\n"
                + "\t-Z specifies that the ldap connection is an SSL connection\n"
                + "\t-D <bind dn> ldap admin DN, e.g., cn=root. REQ for bindAsTest "
                + "lookupDnTest\n"
                + "\t-w <password> the ldap administrators password. REQ  for bindAsTest "
                + "lookupDnTest\n"
                + "\t-d <dn> the distinguished name to use with the lookupDnTest\n"
                + "\t-o the objectclass\n" + "\t-a the attribute def\n"
                + "\t-f <properties file> the properties file that contains provider infomation\n"
                + "\n" + "tests to run\n" + "\t-t [bindTest | bindAsTest | "
                + "lookupDnTest | parseDn | ssoTest | "
                + "printEntryForDn | getUniqueOidAndPfix ]\n" + "\n"
                + "other options\n" + "\t-v verbose mode\n";
        // Connection settings collect here; the same table is later shared with the instance, so
        // entries added after construction still affect connect.
        Hashtable env = new Hashtable();
        String propsFile = null;
        String port = null;
        String host = null;
        String ldapurl = null;
        String bindDn = null;
        String pass = null;
        String objectclass = null;
        String attribute = null;
        String test = null;
        String dn = null;
        boolean verbose = false;
        String ldapproto = "ldap";
        // With no arguments at all, the usage is printed and the process exits with status 1
        // before any parsing.
        if ((args == null) || (args.length == 0)) {
            System.out.println(usage);
            System.exit(1);
        }
        Option opt_binddn = new Option("D", "binddn", true, "bind DN");
        Option opt_dn = new Option("d", "dn", true, "DN");
        Option opt_port = new Option("p", "port", true, "LDAP port");
        Option opt_obj = new Option("o", "obj", true, "object class");
        Option opt_attr = new Option("a", "attr", true, "attribute");
        Option opt_pwd = new Option("w", "pwd", true, "bind DN password");
        Option opt_url = new Option("H", "url", true, "LDAP url");
        Option opt_host = new Option("h", "host", true, "LDAP host");
        Option opt_proto = new Option("Z", "proto", false, "use ldaps protocol");
        Option opt_verbose = new Option("v", "verbose", false, "verbose");
        Option opt_test = new Option("t", "test", true, "which test");
        Option opt_props = new Option("f", "props", true, "property file");
        Option opt_usage = new Option("?", "usage", false, "print usage");
        Option opt_n = new Option("n", "na", true, "unknown");
        Options opts = new Options();
        opts.addOption(opt_binddn);
        opts.addOption(opt_dn);
        opts.addOption(opt_port);
        opts.addOption(opt_obj);
        opts.addOption(opt_attr);
        opts.addOption(opt_pwd);
        opts.addOption(opt_url);
        opts.addOption(opt_host);
        opts.addOption(opt_proto);
        opts.addOption(opt_verbose);
        opts.addOption(opt_test);
        opts.addOption(opt_props);
        opts.addOption(opt_usage);
        opts.addOption(opt_n);
        // PosixParser splits clustered single-letter flags such as -vZ into separate options,
        // which the usage line relies on.
        CommandLineParser cmdparse = new PosixParser();
        CommandLine cmdline = null;
        try {
            // A parse error, such as an unknown option or a missing option value, prints the
            // message and the usage and exits with 1, so cmdline is only used after a successful
            // parse.
            cmdline = cmdparse.parse(opts, args);
        } catch (ParseException pe) {
            System.err.println("Command line error: "
                    + pe.getLocalizedMessage() + "\n");
            System.err.print(usage);
            System.exit(1);
        }
        // Each value option is copied only when present; absent ones stay null, which the per-test
        // checks below treat as missing.
        if (cmdline.hasOption("D")) {
            bindDn = cmdline.getOptionValue("D");
        }
        if (cmdline.hasOption("d")) {
            dn = cmdline.getOptionValue("d");
        }
        if (cmdline.hasOption("p")) {
            port = cmdline.getOptionValue("p");
        }
        if (cmdline.hasOption("o")) {
            objectclass = cmdline.getOptionValue("o");
        }
        if (cmdline.hasOption("a")) {
            attribute = cmdline.getOptionValue("a");
        }
        if (cmdline.hasOption("w")) {
            pass = cmdline.getOptionValue("w");
        }
        if (cmdline.hasOption("H")) {
            ldapurl = cmdline.getOptionValue("H");
        }
        if (cmdline.hasOption("h")) {
            host = cmdline.getOptionValue("h");
        }
        // TODO: Add data validation for host and ldapurl
        if (cmdline.hasOption("Z")) {
            // -Z only changes the scheme used when the URL is built from -h and -p; a URL given
            // with -H keeps its own scheme.
            ldapproto = "ldaps";
        }
        if (cmdline.hasOption("v")) {
            verbose = true;
        }
        if (cmdline.hasOption("f")) {
            propsFile = cmdline.getOptionValue("f");
        }
        if (cmdline.hasOption("t")) {
            test = cmdline.getOptionValue("t");
            // An empty -t value is treated as ALL, the same as leaving -t out, which is defaulted
            // after the environment is built.
            test = (test.length() == 0) ? "ALL" : test;
        }
        if (cmdline.hasOption("?")) {
            // -? prints the usage and returns normally rather than calling System.exit, so no test
            // runs and the exit status is 0.
            System.out.print(usage);
            return;
        }
        // Only ssoTest, and parseDn without -h or -H, skip the host and URL requirement, and they
        // leave PROVIDER_URL and simple authentication unset.
        if (!("ssoTest".equalsIgnoreCase(test))
                && (!("parsedn".equalsIgnoreCase(test)) || (host != null) || (ldapurl != null))) {
            // Every other test, including the default ALL, needs a host or URL; a null test still
            // enters this block because the ALL default is only applied further down.
            if ((host == null) && (ldapurl == null)) {
                System.out.println("You must supply a -h or -H argument "
                        + "for this test\n");
                System.out.println(usage);
                System.exit(1);
            }
            if ((port == null) && (ldapurl == null) && (verbose)) {
                System.out.println("You did not supply a port. Using 389.\n");
            }
            port = (port == null) ? "389" : port;
            if (ldapurl == null) {
                env.put(Context.PROVIDER_URL, ldapproto + "://"
                        + host.trim() + ":" + port.trim());
            } else {
                env.put(Context.PROVIDER_URL, ldapurl.trim());
            }
            env.put(Context.SECURITY_AUTHENTICATION, "simple");
        }
        // The LDAP context factory is set in every case, even for ssoTest and host-less parseDn,
        // where no provider URL is configured.
        env.put(Context.INITIAL_CONTEXT_FACTORY,
                "com.sun.jndi.ldap.LdapCtxFactory");
        // ALL is compared case-sensitively below while named tests use equalsIgnoreCase, so only
        // this default, an empty -t or the exact text ALL selects the group; -t all matches no
        // block and leaves testOut false.
        test = (test == null) ? "ALL" : test;
        // The instance keeps this Hashtable itself rather than a copy, so the SECURITY_PRINCIPAL
        // and SECURITY_CREDENTIALS puts in the blocks below take effect on its next connect.
        RMLdapBuildUtil buildUtil = new RMLdapBuildUtil(env, verbose);
        // Each test assigns testOut, so when several run only the last one's result reaches the
        // exit code; under ALL that is ssoTest.
        boolean testOut = false;
        if ("bindTest".equalsIgnoreCase(test) || ("ALL".equals(test))) {
            // Under ALL this runs before any principal is put into env, so it binds with whatever
            // the environment holds at this point, which here includes no credentials.
            testOut = buildUtil.bindTest();
        }
        if ("bindAsTest".equalsIgnoreCase(test) || ("ALL".equals(test))) {
            // bindAsTest needs both -D and -w; the method repeats the check against env, but main
            // stops first.
            if ((bindDn == null) || (pass == null)) {
                System.out.println("For the bindAsTest you must supply "
                        + "-D and -w\n");
                System.out.println(usage);
                System.exit(1);
            }
            // Credentials are written into the shared env just before the call; under ALL they
            // stay in place for every later test.
            env.put(Context.SECURITY_PRINCIPAL, bindDn);
            env.put(Context.SECURITY_CREDENTIALS, pass);
            testOut = buildUtil.bindAsTest();
        }
        if ("lookupDnTest".equalsIgnoreCase(test) || ("ALL".equals(test))) {
            // lookupDnTest also needs -d, the entry that is looked up while bound as -D.
            if ((bindDn == null) || (pass == null) || (dn == null)) {
                System.out.println("For the lookupDnTest you must supply "
                        + "-D, -w, and -t.\n");
                System.out.println(usage);
                System.exit(1);
            }
            env.put(Context.SECURITY_PRINCIPAL, bindDn);
            env.put(Context.SECURITY_CREDENTIALS, pass);
            testOut = buildUtil.lookupDnTest(dn);
        }
        if ("parseDn".equalsIgnoreCase(test) || ("ALL".equals(test))) {
            // parseDn needs only -d; it checks the DN's syntax, not whether the entry exists.
            if (dn == null) {
                System.out.println("For the parseDn test you must "
                        + "supply -d and -t.\n");
                System.out.println(usage);
                System.exit(1);
            }
            testOut = buildUtil.parseDn(dn);
        }
        // The schema, write-access, entry-printing and OID tests below run only when named
        // explicitly and are never part of ALL.
        if ("searchSchemaForObjectClass".equalsIgnoreCase(test)) {
            if ((bindDn == null) || (pass == null) || (dn == null)
                    || (objectclass == null)) {
                System.out.println("For searchSchemaForObjectClass you "
                        + "must supply more arguments\n");
                System.out.println(usage);
                System.exit(1);
            }
            env.put(Context.SECURITY_PRINCIPAL, bindDn);
            env.put(Context.SECURITY_CREDENTIALS, pass);
            testOut = buildUtil.searchSchemaForObjectClass(dn, objectclass);
        }
        if ("searchSchemaObjectClassLineageForAttribute"
                .equalsIgnoreCase(test)) {
            if ((bindDn == null) || (pass == null) || (dn == null)
                    || (objectclass == null) || (attribute == null)) {
                System.out.println("For "
                        + "searchSchemaObjectClassLineageForAttribute you "
                        + "must supply more args.\n");
                System.out.println(usage);
                System.exit(1);
            }
            env.put(Context.SECURITY_PRINCIPAL, bindDn);
            env.put(Context.SECURITY_CREDENTIALS, pass);
            testOut = buildUtil.searchSchemaObjectClassLineageForAttribute(dn,
                    objectclass, attribute);
        }
        if ("checkUserWriteAccess".equalsIgnoreCase(test)) {
            if ((bindDn == null) || (pass == null) || (dn == null)) {
                System.out.println("For checkUserWriteAccess you must supply "
                        + "-D, -w, -d, and -t.\n");
                System.out.println(usage);
                System.exit(1);
            }
            env.put(Context.SECURITY_PRINCIPAL, bindDn);
            env.put(Context.SECURITY_CREDENTIALS, pass);
            testOut = buildUtil.checkUserWriteAccess(dn);
        }
        if ("checkUserSchemaAccess".equalsIgnoreCase(test)) {
            if ((bindDn == null) || (pass == null) || (dn == null)) {
                System.out.println("For checkUserSchemaAccess you must supply "
                        + "-D, -w, -d, and -t.\n");
                System.out.println(usage);
                System.exit(1);
            }
            env.put(Context.SECURITY_PRINCIPAL, bindDn);
            env.put(Context.SECURITY_CREDENTIALS, pass);
            testOut = buildUtil.checkUserSchemaAccess(dn);
        }
        if ("printEntryForDn".equalsIgnoreCase(test)) {
            if ((bindDn == null) || (pass == null) || (dn == null)) {
                System.out.println("For printEntryForDn you must supply "
                        + "-D, -w, -d, and -t.\n");
                System.out.println(usage);
                System.exit(1);
            }
            env.put(Context.SECURITY_PRINCIPAL, bindDn);
            env.put(Context.SECURITY_CREDENTIALS, pass);
            testOut = buildUtil.printEntryForDn(dn);
        }
        if ("getUniqueOidAndPfix".equalsIgnoreCase(test)) {
            if ((bindDn == null) || (pass == null) || (dn == null)) {
                System.out.println("For getUniqueOidAndPfix you must supply "
                        + "-D, -w, -d, and -t.\n");
                System.out.println(usage);
                System.exit(1);
            }
            env.put(Context.SECURITY_PRINCIPAL, bindDn);
            env.put(Context.SECURITY_CREDENTIALS, pass);
            testOut = buildUtil.getUniqueOidAndPfix(dn);
        }
        if ("ssoTest".equalsIgnoreCase(test) || ("ALL".equals(test))) {
            // ssoTest reads only the properties file and the local JCE, so it needs -f but no
            // directory connection.
            if (propsFile == null) {
                System.out.println("For the ssoTest you must "
                        + "supply -f.\n");
                System.out.println(usage);
                System.exit(1);
            }
            testOut = buildUtil.ssoTest(propsFile);
        }
        // true maps to exit status 0 and false to 1; with verbose on, the outcome is printed
        // before exiting.
        int rc = (testOut == true) ? 0 : 1;
        if (verbose) {
            System.out.println("The result of test " + test + " was: "
                    + testOut + "\n");
        }
        System.exit(rc);
    }

    /**
     * Leaves env null; methods that call env.containsKey or env.get would then throw
     * NullPointerException, so the tests need the two-argument constructor.
     */
    public RMLdapBuildUtil() {
        ;
    }

    /**
     * verbose switches on the extra messages and stack traces that every test prints on failure.
     */
    public RMLdapBuildUtil(Hashtable env, boolean verbose) {
        this.verbose = verbose;
        this.env = env;
    }

    /**
     * Context connect method
     * 
     * @return
     * @throws NamingException
     */
    public DirContext connect() throws NamingException {
        // The new context replaces the ctx field, so disConnect and the closes that use the field
        // act only on the most recent connection. InitialDirContext contacts the server during
        // construction, so bind and communication errors surface from this call.
        ctx = new InitialDirContext(env);
        return ctx;
    }

    /**
     * Context disconnect method
     * 
     * @throws NamingException
     */
    public void disConnect() throws NamingException {
        // Closes only the context from the latest connect and does nothing when connect never ran.
        if (ctx != null) {
            ctx.close();
        }
    }

    /**
     * Prints one line per value as name : value, so a multi-valued attribute appears on several
     * lines, e.g. objectClass : top followed by objectClass : person.
     */
    private void writeEntryToOut(Attributes attrs) throws NamingException {
        String atname = null;
        for (NamingEnumeration ae = attrs.getAll(); ae.hasMore();) {
            Attribute attr = (Attribute) ae.next();
            atname = attr.getID();
            for (NamingEnumeration e = attr.getAll(); e.hasMore();) {
                System.out.println(atname + " : " + e.next());
            }
        }
    }

    /**
     * Frames each search result between ########## lines and prints each attribute once with its
     * values joined by " $ ", e.g. MUST : cn $ sn. Each value is cast to String, so a non-string
     * value throws ClassCastException.
     */
    private void writeSchemaDataEntriesToOut(NamingEnumeration ne)
    throws NamingException {
        while (ne.hasMore()) {
            System.out.println("##########");
            SearchResult sr = (SearchResult) ne.next();
            Attributes attrs = sr.getAttributes();
            NamingEnumeration attrenum = attrs.getAll();
            while (attrenum.hasMore()) {
                Attribute attr = (Attribute) attrenum.next();
                String attrid = attr.getID();
                NamingEnumeration vals = attr.getAll();
                boolean first = true;
                StringBuffer entval = new StringBuffer();
                while (vals.hasMore()) {
                    if (!first) {
                        entval.append(" $ ");
                    }
                    entval.append((String) vals.next());
                    first = false;
                }
                System.out.println(attrid + " : " + entval.toString());
            }
            System.out.println("##########");
        }
    }

    /**
     * Collects whatever OIDs and prefixes were found into lists and prints
     * an arc and a prefix not yet in use, or an error if the limit was
     * reached. With no search results the first arc and prefix are printed.
     * 
     * @param ne
     * @throws NamingException
     */
    private void writeAvailableOidAndPfixToOut(NamingEnumeration ne)
    throws NamingException {
        // Two-character prefixes and OID arc numbers found so far, held as strings.
        List prefixes = new ArrayList();
        List oidarcs = new ArrayList();
        // Captures the two word characters just before lwsn in a NAME, e.g. ablwsnRMResource gives
        // ab.
        String prefixgetter = "(\\w{2})lwsn";
        // Captures the digits of the component right after the fixed OID prefix, up to the next
        // dot, e.g. 1.2.840.114247.2.4.7.3 gives 7. An OID that ends right after that component,
        // with no further dot, yields no match.
        String oidgetter = "1\\.2\\.840\\.114247\\.2\\.4\\.(\\d+?)\\.";
        // A null enumeration skips the loop, so the output is arc 1 and prefix zz;
        // getUniqueOidAndPfix relies on this when the schema DN is missing or invalid.
        while ((ne != null) && (ne.hasMore())) {
            SearchResult sr = (SearchResult) ne.next();
            Attributes attrs = sr.getAttributes();
            // Both attributes must be present in every result, since putMatchInList reads them
            // without a null check.
            Attribute oid = attrs.get("NUMERICOID");
            Attribute id = attrs.get("NAME");
            prefixes = putMatchInList(id, prefixes, prefixgetter);
            oidarcs = putMatchInList(oid, oidarcs, oidgetter);
        }
        // Both values are computed from everything gathered, so the order in which results arrive
        // does not matter.
        String uniqueArc = createUniqueArcFromList(oidarcs);
        String uniquePrefix = createUniquePfixFromList(prefixes);
        System.out.println("UNIQUEARC : " + uniqueArc);
        System.out.println("UNIQUEPREFIX : " + uniquePrefix);
    }

    /**
     * Returns the smallest positive number, as a string, that is not already in arcs, e.g.
     * ["1","2","4"] gives "3" and an empty list gives "1". Entries are matched as exact strings,
     * so "07" does not block 7.
     */
    protected String createUniqueArcFromList(List arcs) {
        int arc = 1;
        String retval = null;
        for (; arc < Integer.MAX_VALUE
        && arcs.contains(Integer.toString(arc)); arc++) {

        }
        // The loop stops at Integer.MAX_VALUE without testing beyond it, so that value also being
        // taken is the only way to get the limit error.
        if ((arc == Integer.MAX_VALUE)
        && (arcs.contains(Integer.toString(arc)))) {
            retval = "ERROR! OID_LIMIT_REACHED";
        } else {
            retval = Integer.toString(arc);
        }
        return retval;
    }

    /**
     * Walks two-letter prefixes downward from zz through zy to za, then yz and on to aa, and
     * returns the first not in pfixes; an empty list returns zz at once. E.g. ["zz","zy"] gives
     * zx, and ["za"] gives zz because zz is free.
     */
    protected String createUniquePfixFromList(List pfixes) {
        String retval = null;
        char p1 = 'z';
        char p2 = 'z';
        char[] pfxarr = { p1, p2 };
        retval = new String(pfxarr);
        if (pfixes.isEmpty()) {
            return (retval);
        }
        // The loop condition tests the current retval; the update part builds the next candidate
        // from pfxarr after the body has stepped p1 and p2.
        for (; (p1 >= 'a') && (pfixes.contains(retval)); retval = new String(
                pfxarr)) {
            // At the end of a row, e.g. za, p1 steps back to y and p2 is set to '{', the character
            // after z, so the p2-- below lands on z and the next candidate is yz.
            if (p2 == 'a') {
                // At aa there is no earlier row, so nothing changes here, and p2-- drops below a,
                // producing a candidate that the list never holds, which ends the loop.
                if (p1 == 'a') {
                    ;
                } else {
                    p1--;
                    p2 = '{';
                }
            }
            p2--;
            pfxarr[0] = p1;
            pfxarr[1] = p2;
        }
        // Reached only after aa was found taken, meaning all 676 combinations from aa to zz are in
        // use.
        if ((p2 < 'a') && (p1 == 'a')) {
            return (MAX_PFIX_ERR);
        }
        return (retval);
    }

    /**
     * Adds the first group that getter matches in the attribute's value to
     * the list.
     * @param attr
     * @param passlist
     * @param getter
     * @return
     * @throws NamingException
     */
    protected List putMatchInList(Attribute attr,
            List passlist, String getter) throws NamingException {

        // Only the first value of the attribute is examined, and attr must not be null. A value
        // that does not match adds nothing; the same list object is returned, and duplicates are
        // kept.
        String rawattrname = (String) attr.get();
        Pattern thegetter = Pattern.compile(getter);
        Matcher result = thegetter.matcher(rawattrname);
        if (result.find()) {
            String myres = result.group(1);
            passlist.add(myres);
        }
        return passlist;
    }

    /**
     * General search method
     * @param dn
     * @param filter
     * @return
     * @throws Exception
     */
    private NamingEnumeration searchSchema(String dn, String filter)
    throws Exception {
        // connect stores the context in the ctx field, and callers close it through that field
        // afterwards; this local name only shadows it.
        final DirContext ctx = connect();
        // The schema tree for the named entry; NameNotFoundException or InvalidNameException
        // thrown here reach the special catches in getUniqueOidAndPfix.
        DirContext schemactx = ctx.getSchema(dn);
        String attrs[] = new String[] { "NAME", "NUMERICOID" };
       
        // Subtree scope over the whole schema tree, no count or time limit (both 0), only NAME and
        // NUMERICOID returned, no objects, and links dereferenced.
        SearchControls sc = new SearchControls(SearchControls.SUBTREE_SCOPE, 0,
                0, attrs, false, true);
        return schemactx.search("", filter, sc);
    }

    /**
     * Searches the schema for the OIDs and prefixes already in use and
     * prints an unused arc and prefix.
     * @param dn
     * @return
     */
    public boolean getUniqueOidAndPfix(String dn) {
        boolean retVal = false;
        try {
            // Selects schema definitions whose OID starts with the fixed prefix and whose NAME
            // contains lwsnRMResource, the values that the arc and prefix extraction reads.
            String filter = "(&(NUMERICOID=1.2.840.114247.2.4*)(NAME=*lwsnRMResource*))";
            NamingEnumeration ne = searchSchema(dn, filter); // TODO:Check filter
            writeAvailableOidAndPfixToOut(ne);
            retVal = true;
            // Closes the field set by connect inside searchSchema; this is skipped when an
            // exception ends the try.
            ctx.close();
        } catch (NameNotFoundException nne) {
            try {
                writeAvailableOidAndPfixToOut(null);
            } catch (Exception e) {
                ;
            }
        } catch (InvalidNameException ine) {
            try {
                writeAvailableOidAndPfixToOut(null);
            } catch (Exception e) {
                ;
            }
        } catch (Exception e) {
            // Any other failure prints nothing unless verbose is set, and the method returns
            // false.
            String msg = e.getLocalizedMessage();
            if (verbose) {
                System.out.println("Exception message: " + msg);
                System.out.println("Stack trace says:");
                e.printStackTrace();
            }
        }
        return (retVal);
    }

    /**
     * This will print the entry to stdout from the dn parameter
     * @param dn the DN from whence you want all the data for that service
     * @return
     */
    public boolean printEntryForDn(String dn) {
        boolean retVal = false;
        try {
            DirContext ctx;
            ctx = connect();
            // Reads every attribute of the entry in one call; nothing is printed until it
            // succeeds.
            Attributes attrs = ctx.getAttributes(dn);
            writeEntryToOut(attrs);
            retVal = true;
            ctx.close();
        } catch (NameNotFoundException nne) {
            System.out.println("ENTRY NOT FOUND");
            if (verbose) {
                String msg = nne.getLocalizedMessage();
                System.out.println("Exception message: " + msg);
                System.out.println("Stack trace says:");
                nne.printStackTrace();
            }
        } catch (InvalidNameException ine) {
            System.out.println("ENTRY NOT FOUND");
            if (verbose) {
                String msg = ine.getLocalizedMessage();
                System.out.println("Exception message: " + msg);
                System.out.println("Stack trace says:");
                ine.printStackTrace();
            }
        } catch (Exception e) {
            String msg = e.getLocalizedMessage();
            System.out.println("ENTRY NOT FOUND");
            if (verbose) {
                System.out.println("Exception message: " + msg);
                System.out.println("Stack trace says:");
                e.printStackTrace();
            }
        }
        return (retVal);
    }

    /**
     * Method for testing if a dn is a well formed string
     * @param dn
     * @return
     */
    public boolean parseDn(String dn) {
        boolean retVal = false;
        NameParser np = null;
        try {
            // Opens its own context instead of calling connect, so the ctx field is untouched; the
            // parser comes from the root of the provider's namespace.
            DirContext ctx = new InitialDirContext(env);
            np = ctx.getNameParser(ctx.getNameInNamespace());
        } catch (Exception e) {
            System.out.println(e.getLocalizedMessage());
            e.printStackTrace();
        }
        if (np == null) {
            return (retVal);
        }
        try {
            // Only syntax is checked: cn=nobody,o=example parses whether or not it exists, while a
            // string with no attribute type, such as nobody, raises InvalidNameException.
            np.parse(dn);
            retVal = true;
        } catch (InvalidNameException ine) {
            if (verbose) {
                System.err.println("\n*** Invalid DN: " + dn + " \n");
            }
        } catch (NamingException ne) {
            if (verbose) {
                System.err.println("\n*** Problem with the DN: " + dn + "\n");
            }
        }
        return (retVal);
    }

    /**
     * Method to test a bind with the configured environment
     * 
     * @return
     */
    public boolean bindTest() {
        boolean retval = false;
        Object creds = null;
        Object principal = null;
        try {
            // A successful connect alone counts as a pass, and the context is closed at once.
            DirContext ctx = connect();
            retval = true;
            ctx.close();
        } catch (CommunicationException ce) {
            if (verbose) {
                System.out.println("Couldn't communicate with ldap server "
                        + "using this configuration:\n" + prettyPrintMap(env)
                        + "\n");
            }
        } catch (NamingException ne) {
            // Any other naming error, such as rejected credentials, is always printed.
            System
                    .out.println("Unanticipated exception: "
                            + ne.getLocalizedMessage());
            if (verbose) {
                System.out.println("Stack trace says:");
                ne.printStackTrace();
            }
        }
        return (retval);
    }

    /**
     * Tests a bind using the supplied bind DN and password
     * 
     * @return
     */
    public boolean bindAsTest() {
        // Missing credentials or principal end the whole JVM with status 1, not just this method.
        if (!env.containsKey(Context.SECURITY_CREDENTIALS)) {
            System.err
                    .println("You must supply a password to run this test.");
            System.exit(1);
        }
        if (!env.containsKey(Context.SECURITY_PRINCIPAL)) {
            System.err.println("You must supply a bind DN to run this test.");
            System.exit(1);
        }
        boolean retval = false;
        try {
            DirContext ctx = connect();
            retval = true;
            ctx.close();
        } catch (AuthenticationException ae) {
            if (verbose) {
                System.out.println("Invalid security credentials bindDn: "
                        + ((String) env.get(Context.SECURITY_PRINCIPAL))
                        + " and password: "
                        + "********"
                        + "\n");
            }
        } catch (CommunicationException ce) {
            if (verbose) {
                System.out.println("Couldn't communicate with ldap server "
                        + "using this configuration:\n" + prettyPrintMap(env)
                        + "\n");
            }
        } catch (NamingException ne) {
            String msg = ne.getLocalizedMessage();
            System.out.println("Unanticipated exception: " + msg);
            if (verbose) {
                System.out.println("Stack trace says:");
                ne.printStackTrace();
            }
        }
        return (retval);
    }

    /**
     * Tests the ability of the user to write into the sub-dn that you 
     * specify as dn.
     */
    public boolean checkUserWriteAccess(String dn) {
        boolean retVal = false;
        DirContext ctx = null;
        // Name of the temporary child entry that is created under dn and then removed.
        String testrdn = "o=lwsntest";
        // Like bindAsTest, a missing password, bind DN or dn exits the JVM with status 1.
        if (!env.containsKey(Context.SECURITY_CREDENTIALS)) {
            System.err
                    .println("You must supply a password to run this test.");
            System.exit(1);
        }
        if (!env.containsKey(Context.SECURITY_PRINCIPAL)) {
            System.err.println("You must supply a bind DN to run this test.");
            System.exit(1);
        }
        if (dn == null) {
            System.err.println("You must supply a dn to run this test.");
            System.exit(1);
        }
        try {
            ctx = connect();
            // lookup must return a DirContext for the cast; a failure here goes to the outer catch
            // and is reported as lacking write access.
            DirContext obj = (DirContext) ctx.lookup(dn);
            // Attribute IDs are case-insensitive; the entry gets objectclass top and organization,
            // whose naming attribute o matches the RDN.
            Attributes attrs = new BasicAttributes(true);
            Attribute objclass = new BasicAttribute("objectclass");
            objclass.add("top");
            objclass.add("organization");
            attrs.put(objclass);
            DirContext result = null;
            try {
                // Any creation failure returns false, including when o=lwsntest already exists
                // beneath dn, since the create then fails.
                result = obj.createSubcontext(testrdn, attrs);
            } catch (Exception e) {
                if (verbose) {
                    System.out
                            .println("This account: "
                                    + ((String) env
                                    .get(Context.SECURITY_PRINCIPAL))
                                    + " and password: "
                                    + "********"
                                    + "didn't have write access beneath " + dn
                                    + ".\n");
                }
                return false;
            }
            try {
                // Removes the test entry again; if this fails, the entry stays in the directory
                // and the method returns false.
                obj.unbind(testrdn);
            } catch (Exception e) {
                if (verbose) {
                    System.out.println("This account: "
                            + ((String) env.get(Context.SECURITY_PRINCIPAL))
                            + " and password: "
                            + "********"
                            + "didn't have delete access in " + dn + ".\n");
                }
                return false;
            }
            retVal = true;
            ctx.close();
        } catch (Exception e) {
            if (verbose) {
                System.out.println("This account: "
                        + ((String) env.get(Context.SECURITY_PRINCIPAL))
                        + " and password: "
                        + "********"
                        + "didn't have write access to " + dn + ".\n");
            }
        }
        return (retVal);
    }

    /**
     * More or less a no-op search of the schema utilized for a probationary 
     * rights check (asking the fundamental question, does this user have 
     * rights to enterprise objects??)
     */
    public boolean checkUserSchemaAccess(String dn) {
        boolean retval = false;
        NamingEnumeration ne = null;
        try {
            // (NAME=top) is a query that any readable schema answers; a single result is enough
            // for true.
            String filter = "(NAME=top)";
            ne = searchSchema(dn, filter);
            if (ne.hasMore()) {
                retval = true;
            }
        } catch (Exception e) {
            if (verbose) {
                System.out.println("This account: "
                        + ((String) env.get(Context.SECURITY_PRINCIPAL))
                        + " and password: \""
                        + "********"
                        + "\" didn't have read access to the schema.\n");
            }
        }
        // Closing runs whether or not the search succeeded; disConnect closes the context that
        // searchSchema stored in the field.
        try {
            if (ne != null) {
                ne.close();
            }
            disConnect();
        } catch (Exception e) {
            if (verbose) {
                System.out.println("Problems closing context");
            }
        }
        return (retval);
    }

    /**
     * Investigates whether a particular object class is defined in the schema 
     * tree.
     */

    public boolean searchSchemaForObjectClass(String dn, String oc) {
        boolean retval = false;
        DirContext ctx = null;
        DirContext schema = null;
        DirContext objSchema = null;
        try {
            ctx = connect();
            // If connect or getSchema fails, schema stays null and the lookup below throws
            // NullPointerException, caught by the generic branch, so the method returns false.
            schema = ctx.getSchema(dn);
        } catch (Exception e) {
            if (verbose) {
                System.out.println("died during connection");
            }
        }
        try {
            // Object classes are found under ClassDefinition/ plus the class name; an unknown
            // class throws NameNotFoundException, giving false.
            objSchema = (DirContext)  schema.lookup("ClassDefinition/" + oc);
            if (objSchema != null) {
                retval = true;
            }
            disConnect();
        } catch (NamingException ne) {
            if (verbose) {
                System.out.println("NamingException during schema lookup for "
                        + oc);
            }
        } catch (Exception e) {
            if (verbose) {
                System.out.println("died during schema lookup for " + oc);
            }
        }
        return (retval);
    }

    /**
     * Literally searches the object class and any sup classes for the existence 
     * of a particular attribute.
     */

    public boolean searchSchemaObjectClassLineageForAttribute(String dn,
            String oc, String attribute) {
        boolean retval = false;
        DirContext ctx = null;
        DirContext schema = null;
        DirContext objSchema = null;
        Vector alreadycheckedoc = new Vector();
        Vector stillneedchecks = new Vector();
        try {
            ctx = connect();
            schema = ctx.getSchema(dn);
        } catch (Exception e) {
            if (verbose) {
                System.out.println("died during connection");
            }
        }
        String supval = null;
        List l = new Vector();
        try {
            // Fills l with every MUST and MAY attribute of oc and its superclasses. The check uses
            // String.equals, so the attribute name must match the schema's spelling and case
            // exactly. A null schema from a failed connection ends in the generic catch.
            addAttrsForOcToList(schema, oc, l);
            retval = l.contains(attribute);
        } catch (NamingException ne) {
            if (verbose) {
                System.out
                    .println("NamingException produced while getting "
                        + "entire attribute list: \""
                        + ne.getLocalizedMessage() + "\"");
            }
        } catch (Exception e) {
            if (verbose) {
                System.out.println("Exception produced while getting entire "
                        + "attribute list: \"" + e.getLocalizedMessage()
                        + "\"");
            }
        }
        return retval;
    }

    /** For an object class it will provide the entire list both may and must
     * including the entire superclass list. -- Note this code is dangerous if
     * there is a circular class reference containing a single entry.
     */
    protected void addAttrsForOcToList(DirContext ctx, String oc, List l)
    throws NamingException {
        // Depth-first: the class's MUST names are added, then its MAY names, then each SUP class
        // is expanded the same way. A class missing from the schema, including a named superclass,
        // throws NameNotFoundException out of the whole walk. Recursion ends at a class with no
        // SUP.
        Attributes ocAttrs = getClassDefForOc(ctx, oc);
        if (ocAttrs != null) {
            Attribute attr = ocAttrs.get("MUST");
            if (attr != null) {
                addAttrNameToList(l, attr.getAll());
            }
            attr = ocAttrs.get("MAY");
            if (attr != null) {
                addAttrNameToList(l, attr.getAll());
            }
            Attribute sup = ocAttrs.get("SUP");
            if (sup != null) {
                NamingEnumeration ne = sup.getAll();
                while (ne.hasMore()) {
                    String supstr = (String) ne.next();
                    // Every level shares the same list, so an attribute inherited along several
                    // paths appears once.
                    addAttrsForOcToList(ctx, supstr, l);
                }
            }
        }
    }

    /**
     * Access to object class info
     * @param schema
     * @param oc
     * @return
     * @throws NamingException
     */
    protected Attributes getClassDefForOc(DirContext schema, String oc)
    throws NamingException {
        // Returns all attributes of the class definition entry, such as NAME, MUST, MAY and SUP.
        return (schema.getAttributes("ClassDefinition/" + oc));
    }

    /**
     * Appends each value that is not null and not already present, keeping first-seen order, e.g.
     * [cn] plus cn and sn gives [cn, sn].
     */
    protected void addAttrNameToList(List l, NamingEnumeration vals)
    throws NamingException {
        while (vals.hasMore()) {
            Object val = vals.next();
            if (!l.contains(val) && (val != null)) {
                l.add(val);
            }
        }
    }

    /**
     * Tests whether admin is capable of looking up the DN (just does a basic 
     * lookup)
     * @param dn
     * @return
     */

    public boolean lookupDnTest(String dn) {
        boolean retVal = false;
        if (!env.containsKey(Context.SECURITY_CREDENTIALS)) {
            System.err
                    .println("You must supply a password to run this test.");
            System.exit(1);
        }
        if (!env.containsKey(Context.SECURITY_PRINCIPAL)) {
            System.err.println("You must supply a bind DN to run this test.");
            System.exit(1);
        }
        if (dn == null) {
            System.err.println("You must supply a dn to run this test.");
            System.exit(1);
        }
        try {
            DirContext ctx = connect();
            // A bind failure surfaces from connect and is caught separately; NameNotFoundException
            // from this lookup means the directory reported the DN as absent for this bind.
            ctx.lookup(dn);
            retVal = true;
            ctx.close();
        } catch (AuthenticationException ae) {
            if (verbose) {
                System.out.println("Invalid security credentials bindDn: "
                        + ((String) env.get(Context.SECURITY_PRINCIPAL))
                        + " and password: "
                        + "********"
                        + "\n");
            }
        } catch (CommunicationException ce) {
            if (verbose) {
                System.out.println("Couldn't communicate with ldap server "
                        + "using this configuration:\n" + prettyPrintMap(env)
                        + "\n");
            }
        } catch (NameNotFoundException ne) {
            String msg = ne.getLocalizedMessage();
            if (verbose) {
                System.out.println("The DN, " + dn + ", not found: " + msg);
            }
        } catch (Exception e) {
            String msg = e.getLocalizedMessage();
            if (verbose) {
                System.out.println("Unanticipated exception: " + msg);
                System.out.println("Stack trace says:");
                e.printStackTrace();
            }
        }
        return (retVal);
    }

    /**
     * Pretty printer for easy and abundant debugging 
     * 
     */

    private String prettyPrintMap(Map m) {
        // Builds key=value lines with keys and values cast to String, which holds for every entry
        // main puts into env.
        StringBuffer retVal = new StringBuffer();
        Set kset = m.keySet();
        Iterator kit = kset.iterator();
        while (kit.hasNext()) {
            String key = (String) kit.next();
            String val = ((String) m.get(key));
            // never print the bind password
            if (Context.SECURITY_CREDENTIALS.equals(key)) {
                val = "********";
            }
            retVal.append(key).append("=").append(val).append("\n");
        }
        return (retVal.toString());
    }

    /**
     * A not so exhaustive search of whether deployment will be successful.
     * 
     * @param propsFile
     * @return
     */
    public boolean ssoTest(String propsFile) {
        Properties props = new Properties();
        try {
            // load upper-cases names, so the file may spell keys in any case, e.g. symAlgoSize=128
            // is read as SYMALGOSIZE. An IOException, such as a missing file, fails the test
            // before any key is checked.
            load( propsFile, props );
        } catch ( IOException e ) { 
            System.out.println( "\nError: Fail to load Properties File "
                    + propsFile );
            if ( verbose ) {
                e.printStackTrace();
            }
            return false;
        }

        // Only these four crypto keys, USE_ENCRYPTION and SSO_LS_PROTOCOL are read; other entries
        // are ignored.
        String provider = props.getProperty( "CRYPTOPROVIDER" );
        String pbe_algo = props.getProperty( "PBEALGO" );
        String sym_algo = props.getProperty( "SYMALGO" );
        String sym_algo_size = props.getProperty( "SYMALGOSIZE" );

        String encryptionString = props.getProperty("USE_ENCRYPTION");

        // USE_ENCRYPTION is required in both modes; only true, ignoring case, selects the
        // encryption checks, and any other non-empty value takes the keystore path.
        if (encryptionString == null || encryptionString.length() == 0) {
            System.out.println("tag=USE_ENCRYPTION Error: "
                    + "USE_ENCRYPTION can't be empty");
            return false;
        }

        // first check that HMACSHA1 is available
        try {
            // HMACSHA1 must be available whatever USE_ENCRYPTION says; its absence fails the test.
            Mac mac = Mac.getInstance( "HMACSHA1" );
            if ( verbose ) {
                System.out.println( "\nProvider for Algo HMACSHA1 is "
                        + mac.getProvider().getName() );
            }
        } catch ( NoSuchAlgorithmException e ) {
            System.out.println( "\nError: Failed to find Algorithm "
                    + "HMACSHA1" );
            if ( verbose ) {
                    e.printStackTrace( System.out );
            }
            return false;
        }

        if ( encryptionString.equalsIgnoreCase("true") ) { // USE_ENCRYPTION
            if ( verbose ) {
                System.out.println("Use encrypption is true");
            }

            // try to find provider
            if (provider == null || provider.length() == 0) {
                System.out.println("tag=CRYPTOPROVIDER Error: "
                        + "CRYPTOPROVIDER can't be empty");
                return false;
            }
            if (pbe_algo == null || pbe_algo.length() == 0) {
                System.out.println("tag=PBEALGO Error: "
                        + "PBEALGO can't be empty");
                return false;
            }
            if (sym_algo == null || sym_algo.length() == 0) {
                System.out.println("tag=SYMALGO Error: "
                        + "SYMALGO can't be empty");
                return false;
            }
            if (sym_algo_size == null || sym_algo_size.length() == 0) {
                System.out.println("tag=SYMALGOSIZE Error:"
                        + "SYMALGOSIZE can't be empty");
                return false;
            }
            // -1 means no explicit key size. If SYMALGOSIZE is not an integer, the error is
            // printed but the run continues with -1, so testSymAlgo uses the generator's default
            // size.
            int symAlgoSize = -1;
            try {
                symAlgoSize = Integer.parseInt(sym_algo_size);
            } catch ( NumberFormatException e ) {
                System.out
                        .println("tag=SYMALGOSIZE Error: "
                        + "SYMALGOSIZE must be an integer" );
            }
            // The provider must be registered by name in this JVM and offer both cipher and PBE
            // entries, as testProvider checks.
            if ( !testProvider( provider ) ) {
                System.out.println( "tag=CRYPTOPROVIDER Error: Can't find "
                        + "provider " + provider + ". Please make sure you "
                        + "add " + provider + " to java.security file "
                        + "correctly. ");
                return false;
            }
            
            // The PBE check then runs first and the symmetric check only if it passed, because &&
            // short-circuits; their combined result is the test's result.
            if ( verbose ) {
                System.out.println( "\nFind Provider " + provider );
            }

            // try to find algorithm
            return testPBEAlgo( provider, pbe_algo )
                    && testSymAlgo( provider, sym_algo, symAlgoSize );
        } else {
            // no encryption. Guess need to verify keystore
            if ( verbose ) {
                System.out.println( "Use Encryption is false" );
            }
            // Without encryption, only an SSO_LS_PROTOCOL of SSL, ignoring case, triggers the JKS,
            // trust manager and TLS probes. Their failures are printed, but the branch still
            // returns true.
            String SSO_LS_PROTOCOL = props.getProperty( "SSO_LS_PROTOCOL" );
            if ( "SSL".equalsIgnoreCase( SSO_LS_PROTOCOL ) ) {
                // tls
                try {
                    // Only the availability of the JKS type is checked; no keystore is loaded.
                    KeyStore keystore = KeyStore.getInstance( "JKS" );
                    if ( verbose ) {
                        System.out.println( "\nProvider for keystore type "
                                + "JKS is " + keystore.getProvider() );
                    }
                } catch ( KeyStoreException e ) {
                    System.out.println( "\nError: Keystore type JKS not "
                            + "available" );
                    if ( verbose ) {
                        e.printStackTrace( System.out );
                    }
                }
                String tmfAlgo = null;
                try {
                    // The default comes from the ssl.TrustManagerFactory.algorithm security
                    // property.
                    tmfAlgo = TrustManagerFactory.getDefaultAlgorithm();
                    if ( tmfAlgo == null ) {
                        System.out.println( "\nError: Can't find provider "
                                + "and algo to load trust store." );
                    } else {
                        if ( verbose ) {
                            System.out.println( "\nDefault TrustManagerFactory " 
                                    + "algorithm is " + tmfAlgo );
                        }
                    }
                    TrustManagerFactory tmf 
                            = TrustManagerFactory.getInstance( tmfAlgo );
                    if ( verbose ) {
                        System.out.println( "\nProvider for Algo " + tmfAlgo 
                                + " is " + tmf.getProvider() );
                    }
                } catch ( NoSuchAlgorithmException e ) {
                    System.out.println( "\nError: Algo " + tmfAlgo 
                            + " not available" );
                    if ( verbose ) {
                        e.printStackTrace( System.out );
                    }
                }
                try {
                    // Only the availability of TLS is probed; the context is never initialised.
                    SSLContext _sslcontext = SSLContext.getInstance( "TLS" );
                    if ( verbose ) {
                        System.out.println( "\nProvider for Algo TLS is " 
                                + _sslcontext.getProvider() );
                    }
                } catch ( NoSuchAlgorithmException e ) {
                    System.out.println( "\nError: Algo TLS not available" );
                    if ( verbose ) {
                        e.printStackTrace( System.out );
                    }
                }
            }
            return true;
        }
    }
    
    /**
     * Shows that the provider can build a PBE key and set up a cipher for pbeAlgo. A key is
     * derived from a fixed test password, then an encrypting cipher is initialised with a random
     * 16-byte salt and 1000 iterations. No data is encrypted, and any exception from lookup or
     * init counts as failure.
     */
    private boolean testPBEAlgo( String provider, String pbeAlgo ) {
        try {
            PBEKeySpec keySpec = new PBEKeySpec( new String( "password"
                    ).toCharArray() );
            SecretKey key = SecretKeyFactory
                    .getInstance( pbeAlgo, provider )
                    .generateSecret( keySpec );
            // set up a Cipher
            byte[] salt = new byte[16];
            SecureRandom secRand = new SecureRandom();
            secRand.nextBytes( salt );

            PBEParameterSpec paramSpec = new PBEParameterSpec( salt, 1000 );
            // make cipher for ENCRYPTION
            Cipher c = Cipher.getInstance( pbeAlgo, provider );
            c.init( Cipher.ENCRYPT_MODE, key, paramSpec );
            if ( verbose ) {
                System.out.println( "Provider " + provider 
                        + " PBE Algorithm " + pbeAlgo + " is valid" );
            }
            return true;
        } catch ( Exception e ) {
            System.out.println( "tag=PBEALGO Error: Provider " + provider
                    + ", PBE Algo " + pbeAlgo + " is invalid" );
            if ( verbose ) {
                System.out.println( "Detailed Message is " );
                e.printStackTrace( System.out );
            }
            return false;
        }
    }
    
    /**
     * symAlgo is used as the KeyGenerator, Cipher and SecretKeySpec name, so it must be a bare
     * algorithm name such as AES; a transformation with mode and padding, such as
     * AES/CBC/PKCS5Padding, fails at KeyGenerator.getInstance.
     */
    private boolean testSymAlgo( String provider, String symAlgo, 
            int symAlgoSize ) {
        try {
            KeyGenerator keyG = KeyGenerator.getInstance( symAlgo, provider );
            // -1 keeps the provider's default key size; any other value must be a size the
            // algorithm accepts, e.g. 128 for AES, or init throws and the test fails.
            if ( symAlgoSize != -1 ) {
                keyG.init( symAlgoSize );
            }
            Key key = keyG.generateKey();
            Cipher cipher = Cipher.getInstance( symAlgo, provider );
            // constructs a SecretKeySpec from this byte array
            SecretKeySpec keySpec = new SecretKeySpec( key.getEncoded(), symAlgo );
            // simply try anything to see if it works
            cipher.init( Cipher.ENCRYPT_MODE, keySpec );
            // Initialising in both modes exercises the key with the cipher; no data passes through
            // it.
            cipher.init( Cipher.DECRYPT_MODE, keySpec );
            if ( verbose ) {
                System.out.println( "Provider " + provider 
                        + " Symmetric Algorithm " + symAlgo + " Size " 
                        + symAlgoSize + ": test succeed!" );
            }
            return true;
        } catch ( Exception e ) {
            System.out.println( "tag=SYMALGO Error: Provider " + provider
                    + " Symmetric Algorithm " + symAlgo + " Size " 
                    + symAlgoSize + ": test failed! " + e.getMessage() 
                    );
            if ( verbose ) {
                System.out.println( "Detailed Message is " );
                e.printStackTrace( System.out );
            }
            return false;
        }
    }
    
    // Test a security provider.
    // The provider must offer both Cipher and PBEWITH entries.
    private static boolean testProvider(String providerName) {
        Object o;
        String tmpEntry;

        // A provider not registered under this name gives null and fails at once.
        Provider prvdr = Security.getProvider(providerName);
        if (prvdr == null) {
            return false;
        }

        // A Provider is a Properties table whose keys name its services. Matching is by
        // case-sensitive substring, so some key must contain Cipher and some key the uppercase
        // text PBEWITH. The loop returns true as soon as both have been seen, in any order, and
        // false if the keys run out first.
        Set keyset = prvdr.keySet();
        boolean hasPBE = false;
        boolean hasCipher = false;
        for (Iterator iterator = keyset.iterator(); iterator.hasNext();) {
            o = iterator.next();
            tmpEntry = (String) o;
            if (tmpEntry.indexOf("Cipher") != -1) {
                hasCipher = true;
            }
            if (tmpEntry.indexOf("PBEWITH") != -1) {
                hasPBE = true;
            }
            if (hasPBE && hasCipher) {
                return true;
            }
        }
        return false;
    }

    /**
     * Load a properties file from the given path into the given properties 
     * object, with upper-cased names.
     * 
     */
    public void load( String file, Properties p ) throws IOException {
        // Lines shorter than 3 characters or without = are skipped. The first = splits name from
        // value and both are trimmed, e.g. " pbeAlgo = x=y " stores PBEALGO with value x=y. A
        // later line with the same name replaces the earlier value. Text is decoded with the
        // platform default charset.
        FileInputStream is = new FileInputStream( file );
        BufferedReader ds = new BufferedReader( new InputStreamReader( is ) );
        String line = ds.readLine();
        while ( line != null ) {
            // # counts as a comment only in the first column; an indented # line that contains =
            // is read as a property.
            if ( line.length() >= 3 && line.charAt( 0 ) != '#' ) {
                int pos = line.indexOf( '=' );
                if ( pos >= 0 ) {
                    String name = line.substring( 0, pos ).trim();
                    String value = line.substring( pos + 1 ).trim();
                    p.put( name.toUpperCase(), value );
                }
            }
            line = ds.readLine();
        }
        is.close();
    }
    /**
     * The JNDI environment shared with main; the tests read it for their checks and messages, and
     * prettyPrintMap prints it.
     */
    private Hashtable env = null;
    /**
     * Package-visible flag that enables extra messages and stack traces.
     */
    boolean verbose = false;
    /**
     * Context from the latest connect, closed through disConnect or directly by some tests.
     */
    private DirContext ctx = null;

    /**
     * Returned by createUniquePfixFromList when every prefix from aa to zz is taken, 26 times 26 =
     * 676; it is public, static and not final.
     */
    public static String MAX_PFIX_ERR = "PFIX_LIMIT_REACHED, ONLY 676 ALLOWED";
}
