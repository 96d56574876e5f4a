package com.lorrovia.lawsec.author.runtime;

import com.lorrovia.lawsec.RulesEngine.LawsonJavaScriptException;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.LawsonSecurityRequest;
import com.lorrovia.lawsec.api.LawsonSecurityRuntime;
import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityEvalSpec;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.author.desc.ElmGrpObjectDescriptor;
import com.lorrovia.lawsec.author.mgr.ElmGrp;
import com.lorrovia.lawsec.author.mgr.ElmGrpMgr;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import java.util.HashMap;
import java.util.logging.Logger;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/**
 * This class exposes element access checks from the Lawson security
 * framework to JavaScript.
 *
 */
public class JSElementFactory {

    /**
     * RCS version string
     */
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/runtime/Attic/JSElementFactory.java,v 1.19.6.1 2006/12/19 18:57:10 devuser Exp $"; //$NON-NLS-1$

    /**
     * Static method to export JSElementFactory JS object
     * <p>
     *
     * @param scope <code>SecurityScope</code> for this generator
     * @exception LocalizedException - if an error occurs exporting the class
     */
    public static void exportJSElmFactory(SecurityScope scope)
            throws LocalizedException {

        // defines the JS function property
        try {
            // Each name must match a public static method of this class. Rhino binds each name as
            // a function on the scope, and a name with no matching method fails here. Attributes
            // of 0 leave the properties writable, enumerable and deletable. Any failure is
            // rethrown as a LawsonJavaScriptException so that script clients see one exception
            // type.
            scope
                    .defineFunctionProperties(
                            new String[] {"isElementAccessible", //$NON-NLS-1$
                                    "isElementGrpAccessible" }, //$NON-NLS-1$
                            JSElementFactory.class, 0);
        } catch (Exception e) {
            // convert all exceptions to LawsonJavaScriptExceptions for
            // consumption by
            // generator clients
            throw new LawsonJavaScriptException(
                    "util", "EXCEPTION_ON_INIT", new String[] { //$NON-NLS-1$ //$NON-NLS-2$
                            "JSElementFactory.exportJSElmFactory", //$NON-NLS-1$
                            Util.getExceptionDetails(e) });
        }
    }

    /**
     * Static method to test for element accessibility
     * <p>
     *
     * @param cx - <code>Context</code> for this invocation
     * @param thisObj - <code>Scriptable</code> representing 'this'
     * @param args - an optional array of arguments
     * @param funObj - a <code>Function</code> object representing an optional
     *        function that can be called
     * @exception LocalizedException - if the runtime is missing or the check fails
     */

    public static boolean isElementAccessible(
            Context cx,
            Scriptable thisObj,
            Object[] args,
            Function funObj) throws LocalizedException {

        // get a handle to the logging facility
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime"); //$NON-NLS-1$

        // initialize the return
        boolean objSecurity = false;

        // create holders for spec args
        HashMap objData = null;

        // get handle over to runtime native object that you can use
        // to extract the current security context
        if (thisObj != null) {

            // The JavaScript 'this' must itself be the runtime. Any other object raises
            // ClassCastException here instead of the localized exception thrown below.
            LawsonSecurityRuntime lsrt = (LawsonSecurityRuntime) thisObj;

            if (lsrt != null) {

                // work on parsing the args
                String elmName = (String) args[0];
                // Arguments are positional: element name, function code, element value, system
                // code. Fewer than four arguments raise ArrayIndexOutOfBoundsException, and a
                // non-string argument raises ClassCastException. A null name or function code
                // fails later at trim().
                String fc = (String) args[1];
                String elmValue = (String) args[2];
                String sysCode = (String) args[3];

                // The guard keeps the string concatenation from being built unless FINEST logging
                // is on.
                if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
                    LSLogger
                            .log(
                                    myLogger, LSLogger.FINEST, //$NON-NLS-1$
                                    "com.lorrovia.lawsec.author.runtime.JSElementFactory", //$NON-NLS-1$
                                    "isElementAccessible()", //$NON-NLS-1$
                                    null, null, "function arguments are : " //$NON-NLS-1$
                                            + "elmName->" + elmName + " " //$NON-NLS-1$ //$NON-NLS-2$
                                            + "fc->" + fc + " " //$NON-NLS-1$ //$NON-NLS-2$
                                            + "elmValue->" + elmValue + " " //$NON-NLS-1$ //$NON-NLS-2$
                                            + "sysCode->" + sysCode); //$NON-NLS-1$
                }

                // create securable object spec
                SecurableObjectSpec sospec = new SecurableObjectSpec();
                sospec.setProperty( //$NON-NLS-1$
                        "OBJECT_TYPE", "ELEMENT".toUpperCase()); //$NON-NLS-1$ //$NON-NLS-2$
                // The name is trimmed here and again as the DATA key, so both refer to the same
                // element when the script passes padding.
                sospec.setProperty("OBJECT_NAME", elmName.trim()); //$NON-NLS-1$

                // create security evaluation spec
                SecurityEvalSpec sespec = new SecurityEvalSpec();
                // The function code is trimmed and upper-cased, so " a " becomes "A". The result
                // lookup below must use exactly this form or it finds nothing.
                sespec
                        .setProperty("ACTION_LIST", //$NON-NLS-1$
                                new String[] {fc.trim().toUpperCase()});
                sespec.setProperty("SECTION", //$NON-NLS-1$
                        new Integer(1));

                // create data object
                objData = new HashMap(2);

                // add element and systemcode
                objData.put(elmName.trim(), elmValue);
                // This is put after the element value, so an element named SystemCode has its
                // value replaced by the system code.
                objData.put("SystemCode", sysCode); //$NON-NLS-1$

                // add data object to sec evaluation spec
                sespec.setProperty("DATA", objData); //$NON-NLS-1$

                // create security request
                LawsonSecurityRequest lsr =
                        lsrt.newRequest(sospec, sespec);

                // get results and pass them back to JS
                HashMap results = lsr.evaluate();

                // Results are keyed by the normalised function code. If no entry exists, res is
                // null and the next line throws NullPointerException.
                SecurityResult res =
                        (SecurityResult) results.get(fc.trim().toUpperCase());

                // Accessible means not secured, so a secured object returns false to the script.
                objSecurity = !res.isObjectSecured();

                if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
                    LSLogger
                            .log(
                                    myLogger,
                                    LSLogger.FINEST,
                                    "com.lorrovia.lawsec.author.runtime.JSElementFactory", //$NON-NLS-1$
                                    "isElementAccessible()", null, //$NON-NLS-1$
                                    null,
                                    "Security on element" //$NON-NLS-1$
                                            + elmName
                                            + " object returns " //$NON-NLS-1$
                                            + new Boolean(objSecurity).toString());
                }

            } else {

                    // Both failure paths use the same key and differ only in the detail text.
                    throw new LawsonJavaScriptException( //$NON-NLS-1$ //$NON-NLS-2$
                            "util", "EXCEPTION_ON_INIT", new String[] { //$NON-NLS-1$ //$NON-NLS-2$
                                    "JSElementFactory.isElementAccessible", //$NON-NLS-1$
                                    "runtime is null" }); //$NON-NLS-1$
            }

        } else {

            throw new LawsonJavaScriptException("util", "EXCEPTION_ON_INIT", //$NON-NLS-1$ //$NON-NLS-2$
                    new String[] {"JSElementFactory.isElementAccessible", //$NON-NLS-1$
                            "scope is null"}); //$NON-NLS-1$

        }

        // return whether the element is accessible
        return objSecurity;
    }

    /**
     * Static method to test for accessibility to a group of eleements
     * <p>
     *
     * @param cx - <code>Context</code> for this invocation
     * @param thisObj - <code>Scriptable</code> representing 'this'
     * @param args - an optional array of arguments
     * @param funObj - a <code>Function</code> object representing an optional
     *        function that can be called
     * @exception LocalizedException - if the runtime is missing or the check fails
     */

    public static boolean isElementGrpAccessible(
            Context cx,
            Scriptable thisObj,
            Object[] args,
            Function funObj) throws LocalizedException {

        // create working variables
        boolean objSecurity = false;
        String defAccess = null;

        // get handle over to runtime native object that you can use
        // to extract the current security context
        if (thisObj != null) {

            // Unlike the single-element check, this needs the implementation class, and any other
            // runtime type raises ClassCastException.
            LawsonSecurityRuntimeImpl lsrt =
                    (LawsonSecurityRuntimeImpl) thisObj;

            if (lsrt != null) {

                // work on parsing the args
                String elmGrpName = (String) args[0];
                // Arguments are positional: group name, function code, system code, then one value
                // per group element starting at index 3. For example, five arguments give two
                // values. With exactly three, the value array is empty.
                String fc = (String) args[1];
                String sysCode = (String) args[2];
                String[] elmValue = null;
                int i = 0;
                int j = 3;

                // create and load up the elementgroup array
                elmValue = new String[args.length - 3];

                // Each value is trimmed, so a null or non-string value throws here before any
                // lookup.
                for (i = 0; i < elmValue.length; i++) {
                    elmValue[i] = ((String) args[j]).trim();
                    j++;
                }

                // create securable object spec
                SecurableObjectSpec sospec = new SecurableObjectSpec();
                sospec.setProperty( //$NON-NLS-1$
                        "OBJECT_TYPE", "ELMGRP".toUpperCase()); //$NON-NLS-1$ //$NON-NLS-2$
                sospec.setProperty("OBJECT_NAME", elmGrpName.trim()); //$NON-NLS-1$

                // create security evaluation spec
                SecurityEvalSpec sespec = new SecurityEvalSpec();
                sespec
                        .setProperty("ACTION_LIST", //$NON-NLS-1$
                                new String[] {fc.trim().toUpperCase()});
                sespec.setProperty("SECTION", //$NON-NLS-1$
                        new Integer(1));

                // if the group is not defined in the security database
                // the only action taken is to look at the default access set
                // on it
                ElmGrpMgr elmGrpMgr =
                        MgrFactory.getElmGrpMgr(LawsonSecurity.getConfig());

                ElmGrp elmGrp =
                        elmGrpMgr.getElmGrp(elmGrpName, lsrt.getContext());

                // For an undefined group, no security request is built and the method returns
                // here. The default access must be non-null, or equals() throws
                // NullPointerException.
                if (elmGrp == null) {

                    defAccess =
                            ((ElmGrpObjectDescriptor) lsrt
                                    .getSecObjectDescriptor(sospec))
                                    .getDefaultObjAccess();

                    // return false if set to deny
                    if (defAccess.equals("NO_ACCESS")) { //$NON-NLS-1$
                        objSecurity = false;
                    } else {
                        objSecurity = true;
                    }

                    return objSecurity;
                }

                // get elements of the group
                String[] grpElms = elmGrp.getElmGrpElements();

                // check for consistency
                if (grpElms.length != (args.length - 3)) {

                    // Raised whether the script passed too few or too many values. The counts must
                    // agree because values are paired with group elements by position.
                    throw new LawsonJavaScriptException( //$NON-NLS-1$ //$NON-NLS-2$
                            "util",
                            "INCORRECT_NUMBER_OF_ELMGRP_PARAMETERS", //$NON-NLS-1$
                            new String[] { //$NON-NLS-1$
                                "JSElementFactory.isElementGrpAccessible", //$NON-NLS-1$ //$NON-NLS-2$
                                    "args list is short" }); //$NON-NLS-1$ //$NON-NLS-2$

                }

                // create data object
                HashMap objData = new HashMap(grpElms.length);

                // add element values to objData
                for (i = 0; i < grpElms.length; i++) {
                    // Values pair with elements by index, so the script must pass them in the
                    // order getElmGrpElements returns.
                    objData.put(grpElms[i], elmValue[i]);
                }

                // add systemcode
                objData.put("SystemCode", sysCode); //$NON-NLS-1$

                // add data object to sec evaluation spec
                sespec.setProperty("DATA", objData); //$NON-NLS-1$

                // create security request
                LawsonSecurityRequest lsr =
                        lsrt.newRequest(sospec, sespec);

                // get results and pass them back to JS
                HashMap results = lsr.evaluate();

                // The same normalised function code is used for ACTION_LIST and for this lookup. A
                // missing entry leaves res null and the next line throws NullPointerException.
                SecurityResult res =
                        (SecurityResult) results.get(fc.trim().toUpperCase());

                // Accessible means the group is not secured.
                objSecurity = !res.isObjectSecured();

            } else {

                    throw new LawsonJavaScriptException( //$NON-NLS-1$ //$NON-NLS-2$
                            "util", "EXCEPTION_ON_INIT", new String[] { //$NON-NLS-1$ //$NON-NLS-2$
                                    "JSElementFactory.isElementGrpAccessible", //$NON-NLS-1$
                                    "runtime is null" }); //$NON-NLS-1$
            }

        } else {

            throw new LawsonJavaScriptException(
                    "util", "EXCEPTION_ON_INIT", new String[] { //$NON-NLS-1$ //$NON-NLS-2$
                            "JSElementFactory.isElementGrpAccessible", //$NON-NLS-1$
                            "scope is null" }); //$NON-NLS-1$

        }

        // return whether the element group is accessible
        return objSecurity;
    }

    /**
     * private utility method to strip zeros from the front of strings
     */
    private static String stripLeading(String fromStr) {

        int len = 0;

        // A null argument throws NullPointerException here.
        len = fromStr.length();

        // if the string is long enough to start with
        if (len == 1) {

            // if the string is a '0' don't strip anything
            if (fromStr.charAt(0) != '0') {
                // A single non-zero character is only trimmed, and "0" is returned unchanged.
                fromStr = fromStr.trim();
            }

        } else if (len > 1) {

            // if the first character is a '0' then strip off the leading '0's
            if (fromStr.charAt(0) == '0') {
                // The zero check looks at the untrimmed first character, so " 07" takes the else
                // branch and becomes "07". Trimming follows the strip, so trailing blanks are
                // removed too.
                fromStr = Util.stripLeading(fromStr, '0').trim();
            } else {
                fromStr = fromStr.trim();
            }
        } else {
            // Empty input comes back empty.
            fromStr = fromStr.trim();
        }

        return fromStr;
    }
}
