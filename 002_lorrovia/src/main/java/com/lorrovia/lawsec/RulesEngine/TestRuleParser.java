/*
 * Command-line tool that parses one rule XML file, prints the script text extracted from it, and
 * then prints the hints ScriptUtil finds in the rule. extractHintsFromRule fills five
 * caller-supplied collections in place. ctntHints and ofuncHints map an object name to a HashSet
 * of names, while objHints, gfuncHints and accList are flat sets. Any exception is printed as a
 * single message, and the tool then ends.
 */
package com.lorrovia.lawsec.RulesEngine;

import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.Util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.w3c.dom.Document;

/**
 * Used as a utility to test the parsing of a given rule file and the extraction of its hints.
 *
 */

public class TestRuleParser
{
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/RulesEngine/Attic/TestRuleParser.java,v 1.6.6.1 2006/12/19 18:55:20 devuser1 Exp $";

	private static String inputFile = null;

	/**
	 * main() method of cmdline utility that parses the given rule file and prints its hints.
	 *
	 * @param argv array of String containing cmdline args.
	 * @see com.lorrovia.lawsec.RulesEngine.ScriptUtil
	 */

	public static void main(String argv[]) {

		// Only the first argument is used; any further arguments are ignored.
		if (argv.length < 1) {
			System.out.println("Usage: TestRuleParser < file>");
			return;
		}

        inputFile = argv[0];

        Document document = null;
        
        try {
			
			document = DomFactory.parse(inputFile);
            
            // The returned script text is only printed; the hint extraction below works from the
            // parsed document again.
            String jsText = ScriptUtil.parseScript(document, "rule");
            System.out.println("jsText= " + jsText);

            HashMap ctntHints = new HashMap();
            HashSet objHints = new HashSet();
            HashMap ofuncHints = new HashMap();
            HashSet gfuncHints = new HashSet();
            HashSet accList = new HashSet();

            // The collections must be new and empty, since the method adds to them rather than
            // returning results.
            ScriptUtil.extractHintsFromRule(document, ctntHints, objHints, ofuncHints, gfuncHints, accList);
            System.out.println("ctntHints = ");
            for (Iterator it=ctntHints.keySet().iterator();it.hasNext();) {
                String objName = (String)it.next();
                // Values of both maps are cast to HashSet; any other value type would raise
                // ClassCastException, which is caught at the bottom and printed.
                HashSet props = (HashSet)ctntHints.get(objName);
                for (Iterator it2=props.iterator();it2.hasNext();) {
                    System.out.println("\tobjName="+objName+", prop="+it2.next());
                }
            }
            System.out.println("objHints = ");
            for (Iterator it=objHints.iterator();it.hasNext();) {
                System.out.println("\tobjName="+it.next());
            }
            System.out.println("ofuncHints = ");
            for (Iterator it=ofuncHints.keySet().iterator();it.hasNext();) {
                String objName = (String)it.next();
                HashSet props = (HashSet)ofuncHints.get(objName);
                for (Iterator it2=props.iterator();it2.hasNext();) {
                    System.out.println("\tobjName="+objName+", prop="+it2.next());
                }
            }
            System.out.println("gfuncHints = ");
            for (Iterator it=gfuncHints.iterator();it.hasNext();) {
                System.out.println("\tfuncName="+it.next());
            }
            System.out.println("accList = ");
            for (Iterator it=accList.iterator();it.hasNext();) {
                System.out.println("\tAction="+it.next());
            }
		} catch(Exception ex) {
			System.out.print("Got exception:" + Util.getExceptionDetails(ex));
		}


	}

}
