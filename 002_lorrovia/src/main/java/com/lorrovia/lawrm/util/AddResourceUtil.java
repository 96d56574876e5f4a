/*
 * Reads LDAP distinguished names one per line, from a file or stdin, and for each entry either
 * writes LDIF that creates an RM "People" resource or, with -x, writes LDIF that removes the
 * entry's RM object classes. main runs parseCommandLineOptions, which stores options in fields and
 * in Configuration environment overrides and opens the input reader, and then process, which
 * obtains the RM context, output writer, resource manager, "People" definition and directory
 * context before passing each line to processDN. processDN filters entries through
 * isUserConsumable before creating LDIF and, with -A, also adds the resource. Per-entry outcomes
 * go to counter, whose totals are printed only after a successful run, and finalize closes the
 * reader and writer at the end of main.
 */
package com.lorrovia.lawrm.util;

import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObject;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawrm.rmMetaMgr.RmOutputFormater;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchResult;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

/**
 * -D binddn -h ldapserver -p 389 -w password filename
 */
public class AddResourceUtil {

    public static final String        WhatStr               =
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/util/Attic/AddResourceUtil.java,v 1.1.8.1 2006/12/19 18:55:12 devuser Exp $";

    /**
     * OR of the four flag bits below (0x0001 | 0x0010 | 0x0100 | 0x1000 = 0x1111), so
     * requiredFlags equals it only when -D, -h, -p and -w were all given.
     */
    private static final long         REQUIRED              = 0x1111;
    private static final long         BIND_DN_FLAG          = 0x0001;
    private static final long         HOST_FLAG             = 0x0010;
    private static final long         PORT_FLAG             = 0x0100;
    private static final long         PASSWORD_FLAG         = 0x1000;

    /**
     * Stays true unless at least one of -D, -h, -p or -w is given; getRMContext uses it to choose
     * between the default initial context and one built from the overridden environment.
     */
    private boolean                   usesso                = true;
    private boolean                   verbose               = false;
    /**
     * addToLDAP and deleteFromLDAP are mutually exclusive; parseCommandLineOptions rejects the run
     * when both are set.
     */
    private boolean                   addToLDAP             = false;
    private boolean                   deleteFromLDAP        = false;
    private boolean                   useStdin              = false;

    /**
     * Opened by parseCommandLineOptions and read line by line in process, so process needs a
     * successful parse first; finalize closes it.
     */
    private BufferedReader            reader                = null;
    private Writer                    writer                = null;
    /**
     * Path given with -f; when null, openOutputWriter writes to standard output.
     */
    private String                    toPath                = null;
    private IRMContext                rmCtx                 = null;
    /**
     * Cached by getNamingAttrName on first use and reused for every later DN, so all calls are
     * assumed to share the same object definition.
     */
    private String                    keyField              = null;

    private Counter                   counter               = null;

    private static final String[]     usage                 =
                                                                {
            "",
            "usage:  Make LDAP users RM People type resources",
            "        addresourceutil [options] [inputFile]",
            "    the list of ldap users are read from stdin or from the inputFile.",
            "", "options:", "          -D binddn  bind DN", "          -h host    LDAP server",
            "          -f file    output file for generated ldif", "          -p port    port on LDAP server",
            "          -v         verbose", "          -w passwd  bind password (for simple authentication)",
            "          -x         create delete ldif.  Cannot use with -A option.",
            "          -A         add resource(s) directly to LDAP",
            "          --stdin     read from stdin", "          -?         print usage", "" };

    public AddResourceUtil() {
        counter = new Counter();
    }

    protected void echoUsage() {
        for (int i = 0; i < usage.length; i++) {
            System.out.println(usage[i]);
        }
    }

    /**
     * Returns 0 when the options are usable and -1 otherwise, printing usage on failure. Options
     * are applied to fields and Configuration as they are read, so environment overrides are
     * already in place even when the method later fails.
     */
    protected int parseCommandLineOptions(String[] args) {
        int status = 0;
        boolean optsAreOK = true;
        String host = null;
        String port = null;
        long requiredFlags = 0;

        // With no arguments at all the tool prints usage and stops; reading stdin needs an
        // explicit --stdin.
        if (args.length == 0) {

            status = -1;

        } else {

            Option opt_binddn = new Option("D", "binddn", true, "bind DN");
            Option opt_pwd = new Option("w", "pwd", true, "bind DN password");
            Option opt_host = new Option("h", "host", true, "LDAP server");
            Option opt_port = new Option("p", "port", true, "LDAP server port");
            Option opt_file = new Option("f", "file", true, "LDIF output file");
            Option opt_del = new Option("x", "del", false, "create delete LDIF, cannot use with -A option");
            Option opt_direct = new Option("A", "direct", false, "add resource(s) directly to LDAP");
            // The short name is "s"; the usage text only shows the long form --stdin.
            Option opt_stdin = new Option("s", "stdin", false, "read from stdin");
            Option opt_verbose = new Option("v", "verbose", false, "verbose");
            Option opt_usage = new Option("?", "usage", false, "print usage");

            Options opts = new Options();
            opts.addOption(opt_binddn);
            opts.addOption(opt_pwd);
            opts.addOption(opt_host);
            opts.addOption(opt_port);
            opts.addOption(opt_file);
            opts.addOption(opt_del);
            opts.addOption(opt_direct);
            opts.addOption(opt_stdin);
            opts.addOption(opt_verbose);
            opts.addOption(opt_usage);

            CommandLineParser cmdparse = new PosixParser();
            CommandLine cmdline = null;
            try {
                // Arguments that are not options end up in the parsed argument list, which
                // supplies the input file name below.
                cmdline = cmdparse.parse(opts, args);
            } catch (ParseException pe) {
                System.err.println("Command line error: " + pe.getLocalizedMessage() + "\n");
                echoUsage();
                return -1;
            }

            if (cmdline.hasOption("A")) {
                addToLDAP = true;
            }

            if (cmdline.hasOption("x")) {
                deleteFromLDAP = true;
            }

            // Each of -D, -h, -p and -w turns off usesso and sets one bit in requiredFlags; the
            // bind DN and password become JNDI principal and credentials overrides.
            if (cmdline.hasOption("D")) {
                usesso = false;
                Configuration.overideEnvProp(null, Context.SECURITY_PRINCIPAL, cmdline.getOptionValue("D"));
                requiredFlags |= BIND_DN_FLAG;
            }

            if (cmdline.hasOption("f")) {
                toPath = cmdline.getOptionValue("f");
            }

            if (cmdline.hasOption("h")) {
                usesso = false;
                host = cmdline.getOptionValue("h");
                requiredFlags |= HOST_FLAG;
            }

            if (cmdline.hasOption("p")) {
                usesso = false;
                port = cmdline.getOptionValue("p");
                requiredFlags |= PORT_FLAG;
            }

            if (cmdline.hasOption("s")) {
                useStdin = true;
            }

            if (cmdline.hasOption("v")) {
                verbose = true;
            }

            if (cmdline.hasOption("w")) {
                usesso = false;
                Configuration.overideEnvProp(null, Context.SECURITY_CREDENTIALS, cmdline.getOptionValue("w"));
                requiredFlags |= PASSWORD_FLAG;
            }

            // Checked after the other options have been applied; returns before the usage check at
            // the end, so usage is printed only once.
            if (cmdline.hasOption("?")) {
                echoUsage();
                status = -1;
                return status;
            }

            if (host != null && port != null) {
                Configuration
                        .overideEnvProp(null, Context.PROVIDER_URL, "ldap://" + host + ":" + port);
            }

            // The usesso property is written as false only when all four connection options are
            // present. With just -h and -p, requiredFlags is 0x0110, so the property stays
            // untouched although the usesso field is already false.
            if ((!usesso) && (requiredFlags == REQUIRED)) {
                Configuration.overideEnvProp(null, "com.lorrovia.lawrm.usesso", "false");
            }

            // Combining -A and -x makes optsAreOK false, which becomes status -1 below.
            if (addToLDAP && deleteFromLDAP) {
                optsAreOK = false;
            }

            if (optsAreOK) {

                // --stdin takes precedence; any file argument is then ignored.
                if (useStdin) {

                    reader = new BufferedReader(new InputStreamReader(System.in));

                } else {

                    List argList = cmdline.getArgList();
                    // Exactly one positional argument is accepted; zero or several leave reader
                    // null, which fails the parse at the next check.
                    if (argList.size() == 1) {
                        try {
                            reader = new BufferedReader(new FileReader(((String)argList.get(0))));
                        } catch (FileNotFoundException fnfe) {
                            System.err.println("File " + argList.get(0) + " not found");
                            status = -1;
                        }
                    }
                }
                if (reader == null) {
                    status = -1;
                }
            }
        }

        if (status == 0 && (!optsAreOK)) {
            status = -1;
        }

        if (status != 0) {
            echoUsage();
        }

        return status;
    }

    /**
     * Sets up every collaborator in a fixed order and aborts with false at the first failure,
     * printing a stack trace only in verbose mode. Once the loop starts, a failing entry is
     * counted and skipped rather than aborting, so true means the input was read to the end, not
     * that every entry succeeded.
     */
    public boolean process() {

        try {
            rmCtx = getRMContext();
        } catch (Exception e) {
            System.err.println("*** Error getting an RM context.  Aborting.");
            if (verbose) {
                e.printStackTrace();
            }
            return false;
        }

        try {
            writer = openOutputWriter();
        } catch (IOException ioe) {
            System.err.println("*** Error opening files for output.  Aborting.");
            if (verbose) {
                ioe.printStackTrace();
            }
            return false;
        }

        IRMResourceManager resMgr = null;
        try {
            resMgr = rmCtx.getRMResourceManager();
        } catch (RMDirectoryException de) {
            System.err.println("*** Error getting the RM resource manager.  Aborting.");
            if (verbose) {
                de.printStackTrace();
            }
            return false;
        }

        IRMObjectDef resObjDef = null;
        try {
            resObjDef = rmCtx.getRMMetaDataManager().getRMObjectDef("People");
        } catch (Exception e) {
            System.err.println("*** Error getting the RM \"People\" resource definition.  Aborting.");
            if (verbose) {
                e.printStackTrace();
            }
            return false;
        }

        // Asking for the structural class here aborts the whole run early if the People definition
        // cannot supply one.
        String structuralClass = null;
        try {
            structuralClass = resObjDef.getStructuralClass();
        } catch (Exception e) {
            System.err.println("*** Error getting structural class name for the \"People\" resource type.  Aborting.");
            if (verbose) {
                e.printStackTrace();
            }
            return false;
        }

        DirContext ctx = null;
        try {
            // An authentication failure is reported apart from other naming errors, although both
            // abort the run.
            ctx = RMContext.getDirContext(null);
        } catch (LSFSecurityAuthenException sae) {
            System.err.println("*** Error while authenticating to the LDAP directory.  Aborting.");
            if (verbose) {
                sae.printStackTrace();
            }
            return false;
        } catch (NamingException ne) {
            System.err.println("*** Error getting an LDAP directory context.  Aborting.");
            if (verbose) {
                ne.printStackTrace();
            }
            return false;
        }

        String dn = null;
        try {

            // Every line read counts toward the total, whatever processDN did with it, so the
            // total equals the number of input lines.
            while ((dn = reader.readLine()) != null) {

                processDN(dn, resMgr, resObjDef, ctx, writer);

                counter.incTotalCnt();
            }

        } catch (IOException ioe) {
            System.err.println("*** Error reading input file.  Aborting.");
            if (verbose) {
                ioe.printStackTrace();
            }
            return false;
        }

        // A failure to close the directory context is reported but does not change the result.
        try {
            ctx.close();
        } catch (NamingException ne) {
            System.err.println("*** Error while closing directory context.  Continuing ...");
            if (verbose) {
                ne.printStackTrace();
            }
            // but don't return
        }

        return true;
    }

    /**
     * Each call ends by calling exactly one of incAddCnt, incDelCnt or incSkipCnt. The entry is
     * looked up first so missing DNs are skipped, the RM ID is taken from the DN's first
     * component, and then either undo LDIF or creation LDIF is written to the shared writer.
     */
    public void processDN(String dn, IRMResourceManager resMgr, IRMObjectDef resObjDef, DirContext ctx, Writer writer) {

        DirContext userCtx = null;
        String id = null;
        try {
            // The entry's own context is kept for the LDIF formatters; a missing entry gets its
            // own message, separate from other lookup errors.
            userCtx = (DirContext)ctx.lookup(dn);
        } catch (NameNotFoundException nnfe) {
            System.err.println("*** Entry " + dn + " does not exist in LDAP.");
            counter.incSkipCnt();
            return;
        } catch (NamingException ne) {
            System.err.println("*** Entry " + dn + " could not be processed.");
            if (verbose) {
                ne.printStackTrace();
            }
            counter.incSkipCnt();
            return;
        }

        try {
            // For example, with naming attribute "uid" the DN "uid=abc,ou=people" gives ID "abc".
            // A null or empty ID, or a parse exception, closes userCtx and skips the entry.
            id = getIdFromDn(resObjDef, dn);
            if (id == null || id.length() == 0) {
                System.err.println("*** Error in parsing dn " + dn + ".  Could not get RM ID information.");
                if (userCtx != null) {
                    try {
                        userCtx.close();
                    } catch (NamingException ne) {
                        System.err.println("*** Error while closing user directory context.");
                        if (verbose) {
                            ne.printStackTrace();
                        }
                    }
                }
                counter.incSkipCnt();
                return;
            }
        } catch (Exception e) {
            System.err.println("*** Error in parsing dn " + dn + ".  Could not get get RM ID information.");
            if (verbose) {
                e.printStackTrace();
            }
            if (userCtx != null) {
                try {
                    userCtx.close();
                } catch (NamingException ne) {
                    System.err.println("*** Error while closing user directory context.");
                    if (verbose) {
                        ne.printStackTrace();
                    }
                }
            }
            counter.incSkipCnt();
            return;
        }

        if (deleteFromLDAP) {

            IRMResource res = null;

            try {

                try {
                    // In delete mode the entry must already exist as an RM resource of type
                    // "People"; otherwise it is skipped.
                    res = resMgr.lookupRMResource(id, "People");
                } catch (Exception e) {
                    System.err.println("*** Entry " + dn + " could not be found as a People type resource");
                    if (verbose) {
                        e.printStackTrace();
                    }
                    counter.incSkipCnt();
                    return;
                }

                StringBuffer sb = toUndoLdif(res, userCtx);
                writer.write(sb.toString());
                // Flushing after each entry keeps output for finished entries even if a later
                // entry fails or the run aborts.
                writer.flush();

                counter.incDelCnt();

            } catch (IOException ioe) {
                System.err.println("*** Could not write LDIF to output");
                if (verbose) {
                    ioe.printStackTrace();
                }
                counter.incSkipCnt();
            } catch (Exception e) {
                System.err.println("*** Entry " + dn + " cannot be deleted");
                if (verbose) {
                    e.printStackTrace();
                }
                counter.incSkipCnt();
            }

        } else {

            // isUserConsumable derives the ID again and does its own schema and resource lookups
            // rather than reusing the ID computed above.
            if (isUserConsumable(dn, resMgr, resObjDef, ctx)) {

                try {

                    // The LDIF is written before any directory add, so with -A an entry whose add
                    // fails still has its LDIF in the output while being counted as skipped.
                    StringBuffer sb = createLDIF(resMgr, userCtx, id);
                    writer.write(sb.toString());
                    writer.flush();

                    // Without -A, writing the LDIF alone counts as an add.
                    if (addToLDAP) {

                        if (!addPeopleTypeResource(resMgr, id)) {
                            System.err.println("**** Entry " + dn + " could not be added as a Resource");
                            counter.incSkipCnt();
                        } else {
                            counter.incAddCnt();
                        }

                    } else {
                        counter.incAddCnt();
                    }

                } catch (Exception e) {
                    System.err.println("*** Entry " + dn + " cannot be added as a Resource.");
                    if (verbose) {
                        e.printStackTrace();
                    }
                    counter.incSkipCnt();
                }

            } else {
                counter.incSkipCnt();
            }
        }

        // Closed here on the normal paths; the early returns above close it themselves or return
        // without reaching this point.
        if (userCtx != null) {
            try {
                userCtx.close();
            } catch (NamingException ne) {
                System.err.println("*** Error while closing user directory context.  Continuing ...");
                if (verbose) {
                    ne.printStackTrace();
                }
            }
        }
    }

    /**
     * True only when both checks pass; the structural class check runs first, so unmapped entries
     * never trigger a resource lookup.
     */
    protected boolean isUserConsumable(String dn, IRMResourceManager resMgr, IRMObjectDef resObjDef, DirContext ctx) {

        if (isEntrysStructuralClassMapped(dn, resObjDef, ctx)) {
            if (isUserANewResource(dn, resMgr, resObjDef)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recomputes the ID from the DN and treats it as new when getResource returns null. Because
     * getResource swallows exceptions, a failed lookup also counts as new.
     */
    protected boolean isUserANewResource(String dn, IRMResourceManager resMgr, IRMObjectDef resObjDef) {

        String id = null;
        try {
            id = getIdFromDn(resObjDef, dn);
            if (id == null || id.length() == 0) {
                System.err.println("*** Error in parsing dn " + dn + ".  Could not get RM ID information.");
                return false;
            }
        } catch (Exception e) {
            System.err.println("*** Error in parsing dn " + dn + ".  Could not get get RM ID information.");
            if (verbose) {
                e.printStackTrace();
            }
            return false;
        }

        IRMResource res = null;
        if ((res = getResource(resMgr, id)) != null) {
            System.err.println("*** Entry " + dn + " already exists as a Resource.");
            return false;
        }

        return true;
    }

    /**
     * Reports false, with a message, when the People structural class is unknown, the entry's
     * object classes cannot be read, or the class is not among them. The membership test uses the
     * case-insensitive set, so "Person" matches "PERSON".
     */
    protected boolean isEntrysStructuralClassMapped(String dn, IRMObjectDef resObjDef, DirContext ctx) {

        String structuralClass = null;
        try {
            structuralClass = resObjDef.getStructuralClass();
            if (structuralClass == null) {
                System.err.println("*** Error getting structural class name for the \"People\" resource type.");
                return false;
            }
        } catch (Exception e) {
            System.err.println("*** Error getting structural class name for the \"People\" resource type.");
            if (verbose) {
                e.printStackTrace();
            }
            return false;
        }

        TreeSet objectClasses = null;

        try {
            objectClasses = getObjectClassesForEntry(dn, ctx);
            if (objectClasses == null || objectClasses.isEmpty()) {
                System.err.println("*** Entry " + dn + " could not be processed. Unable to read object classes.");
                return false;
            }
        } catch (NamingException ne) {
            System.err.println("*** Entry " + dn + " could not be processed.  Unable to get object classes.");
            if (verbose) {
                ne.printStackTrace();
            }
            return false;
        }

        if (!objectClasses.contains(structuralClass)) {
            System.err.println("*** Entry " + dn + " cannot be added as a Resource - structural class is not mapped.");
            return false;
        }
        return true;
    }

    /**
     * Builds an in-memory People resource carrying the ID and formats it against the entry's
     * context; nothing is added to the directory here.
     */
    protected StringBuffer createLDIF(IRMResourceManager resMgr, DirContext userCtx, String id) throws Exception,
            IOException {
        IRMResource res = createPeopleTypeResource(resMgr, id);
        return RmOutputFormater.toLdif(res, userCtx);
    }

    /**
     * Orders elements by their upper-cased toString, so values that differ only in case count as
     * one, e.g. adding "person" then "Person" keeps only the first.
     */
    public static TreeSet newRMTreeSet() {
        TreeSet treeSet = new TreeSet(new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return ((o1.toString().toUpperCase()).compareTo(o2.toString().toUpperCase()));
            }
        });
        return treeSet;
    }

    /**
     * Looks up by ID alone, without a resource type, and returns null both when nothing is found
     * and when the lookup throws.
     */
    private IRMResource getResource(IRMResourceManager resMgr, String id) {
        IRMResource res = null;
        try {
            res = resMgr.lookupRMResource(id);
        } catch (Exception e) {
            // Ignore
        }
        return res;
    }

    private IRMResource createPeopleTypeResource(IRMResourceManager resMgr, String id) throws Exception {
        IRMResource res = resMgr.createRMResource("People");
        res.setAttributeString("ID", id);
        return res;
    }

    /**
     * Returns false only when createPeopleTypeResource yields null; exceptions from creating or
     * adding propagate to processDN, which counts the entry as skipped.
     */
    private boolean addPeopleTypeResource(IRMResourceManager resMgr, String id) throws Exception {
        IRMResource res = createPeopleTypeResource(resMgr, id);
        if (res != null) {
            resMgr.addResource(res);
            return true;
        }
        return false;
    }

    /**
     * Splits at the first comma and then at the first '=' to compare the attribute name, ignoring
     * case, with the naming attribute. The value is everything after that '=', e.g. "UID=abc,ou=x"
     * gives "abc" for key "uid", while "cn=abc,ou=x" gives null. An empty DN also gives null.
     */
    protected String getIdFromDn(IRMObjectDef resObjDef, String dn) throws Exception {

        String keyField = getNamingAttrName(resObjDef);

        String id = null;

        StringTokenizer st = new StringTokenizer(dn, ",");
        if (st.hasMoreTokens()) {

            String token = st.nextToken();

            StringTokenizer stk = new StringTokenizer(token, "=");
            if (stk.hasMoreTokens()) {
                String tk = stk.nextToken();
                if (tk.equalsIgnoreCase(keyField)) {

                    id = token.substring(token.indexOf("=") + 1);

                }
            }
        }
        return id;
    }

    /**
     * Maps the definition's key field to its directory attribute name once; later calls return the
     * cached value whatever definition they pass.
     */
    protected String getNamingAttrName(IRMObjectDef resObjDef) throws Exception {

        if (keyField == null) {
            keyField = resObjDef.mapAttribute(resObjDef.getKeyField());
        }
        return keyField;
    }

    /**
     * Reads the schema definitions of the entry's object classes and collects every value of each
     * one's NAME attribute, since a class can have several names. Results go into the
     * case-insensitive set from newRMTreeSet.
     */
    protected TreeSet getObjectClassesForEntry(String dn, DirContext ctx) throws NamingException {

        DirContext classes = ctx.getSchemaClassDefinition(dn);
        NamingEnumeration myEnum = classes.search("", null);
        TreeSet objectClasses = newRMTreeSet();

        while (myEnum.hasMore()) {
            SearchResult sc = (SearchResult)myEnum.next();
            Attributes attrs = sc.getAttributes();
            Attribute attrName = attrs.get("NAME");
            List name = new ArrayList();
            NamingEnumeration vals = attrName.getAll();
            while (vals.hasMore()) {
                name.add((String)vals.next());
            }
            objectClasses.addAll(name);
        }
        return objectClasses;
    }

    /**
     * A FileWriter on the -f path replaces any existing file content; without -f the LDIF goes to
     * standard output.
     */
    protected Writer openOutputWriter() throws IOException {
        Writer writer = null;
        if (toPath != null) {
            writer = new FileWriter(toPath);
        } else {
            writer = new OutputStreamWriter(System.out);
        }
        return writer;
    }

    /**
     * The default initial context is used while usesso is true. Otherwise the environment built
     * from the options is used, with the initial context factory defaulting to the JNDI LDAP
     * factory when none is configured.
     */
    private IRMContext getRMContext() throws Exception {

        IRMContext rmCtx = null;
        if (usesso) {

            rmCtx = RMContext.getInitialContext();

        } else {

            Hashtable env = Configuration.getEnv(null);
            String initCtxFactory = (String)env.get(Context.INITIAL_CONTEXT_FACTORY);
            if (initCtxFactory == null || initCtxFactory.length() == 0) {
                Configuration.overideEnvProp(null, Context.INITIAL_CONTEXT_FACTORY,
                    "com.sun.jndi.ldap.LdapCtxFactory");
            }

            rmCtx = RMContext.getInitialContext(null);
        }

        return rmCtx;
    }

    /**
     * main calls this only when process returned true.
     */
    public void printRunResults() {
        counter.printCounters();
    }

    /**
     * Closes the reader and then the writer, each guarded on its own so a failure on one still
     * lets the other close. Closing the writer on standard output also closes System.out.
     */
    @Override
    public void finalize() {
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (IOException ioe) {
            System.err.println("*** Error while closing input connections.");
            if (verbose) {
                ioe.printStackTrace();
            }
        }
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException ioe) {
            System.err.println("*** Error while closing output connections");
            if (verbose) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Produces LDIF that will undo (delete) a given RM object.
     * 
     * @param obj the RM object to undo
     * @param ctx the directory context of the entry
     * @param dn the dn of the entry
     * @throws Exception
     */
    public static StringBuffer convertToUndoLdif(final IRMObject obj, DirContext ctx, String dn) throws Exception,
            IOException, NamingException {

        // Emits one LDIF modify record for dn that deletes, in the order returned by
        // getDeleteOrderForObjClasses, each object class the entry reports except "top", e.g. "dn:
        // X", "changetype: modify", "delete: objectclass", "objectclass: A", "-". Child objects'
        // LDIF is then appended.
        StringBuffer tmpOut = new StringBuffer();

        IRMObjectDef def = obj.getPersister().getObjectDef();

        tmpOut.append("dn: ").append(dn).append("\n");

        tmpOut.append("changetype: ");

        tmpOut.append("modify");

        tmpOut.append("\n");

        // The definition's object classes are copied into a new list before being handed over for
        // ordering.
        List objClasses = new ArrayList(def.getRMObjectClass());
        def.getStructuralClass();

        List orderedObjClasses = RMLdapUtil.getDeleteOrderForObjClasses(objClasses, ctx);

        // An empty order returns a fresh empty buffer, so the dn and changetype lines already
        // built are not emitted as an incomplete record.
        if (orderedObjClasses.isEmpty()) {
            return new StringBuffer();
        }

        Iterator i = orderedObjClasses.iterator();
        while (i.hasNext()) {
            String val = (String)i.next();
            // Only classes that the entry's context reports are deleted, and "top" is always kept.
            if (RmOutputFormater.doesObjHaveThisObjClass(val, ctx) && (!val.equalsIgnoreCase("top"))) {

                tmpOut.append("delete: objectclass\n");
                tmpOut.append("objectclass: ").append(val).append("\n");
                tmpOut.append("-\n");
            }
        }

        obj.getPersister().getAttributesMap();
        tmpOut.append("\n");

        // Traverse all the children objects
        if (!def.getName().equalsIgnoreCase("RMAttribute")) {
            Map mm = obj.getPersister().listObjects();
            Iterator it = mm.values().iterator();
            while (it.hasNext()) {
                IRMObject oobj = (IRMObject)it.next();
                DirContext dnCtx2 = null;
                if (ctx != null) {
                    dnCtx2 = RMLdapUtil.getContextForDn(ctx.getNameInNamespace(), ctx, oobj);
                }
                RmOutputFormater.toLdif(oobj, dn.toString(), tmpOut, dnCtx2);
            }
        }
        // Returns a new buffer holding a copy of the accumulated text.
        StringBuffer sb = new StringBuffer();
        sb.append(tmpOut.toString());
        return sb;
    }

    /**
     * Builds the undo LDIF for the object at the entry of the given context.
     * 
     * @param dnCtx the directory context of the entry
     * @return the LDIF, or null if the context is null
     * @throws Exception
     */
    public static StringBuffer toUndoLdif(IRMObject obj, DirContext dnCtx) throws Exception {

        // Returns null rather than an empty buffer when no entry context is given; otherwise the
        // DN comes from the context's full name in the namespace.
        String dn = null;
        StringBuffer sb = null;

        if (dnCtx != null) {
            dn = dnCtx.getNameInNamespace();

            sb = convertToUndoLdif(obj, dnCtx, dn);

        }
        return sb;
    }

    /**
     * Exit status is 0 on success, -1 when option parsing fails and 1 when process aborts.
     */
    public static void main(String[] args) {

        int status = 0;

        AddResourceUtil ar = new AddResourceUtil();

        status = ar.parseCommandLineOptions(args);
        if (status == 0) {
            if (!ar.process()) {
                status = 1;
            } else {
                ar.printRunResults();
            }
        }
        // Runs on every path, so an input file opened during parsing is closed even when
        // processing was never attempted or failed.
        ar.finalize();

        System.exit(status);
    }
}
