/*
 * Runs the top-level menu of a text-mode SSO configuration utility, and also loads service export
 * data without prompts. getMenuOptions chooses between a twelve-entry and a thirteen-entry label
 * list, based on a cached environment property. handleChoice maps a 1-based choice either to an
 * authentication-data setup step, whose result it stores through setAuthenDat, or to a nested
 * submenu run by TextMenuChoice on the shared menu stack. The static
 * processNonInteractiveConfiguration overloads load service export content from a file, or from
 * standard input after a password line, then call updateDummyService; the two private readers must
 * consume standard input in that order.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.security.authen.AuthenDat;

import com.lorrovia.lawrm.util.Configuration;
import com.lorrovia.lawsec.authen.util.MenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.TextMenuChoice;
import com.lorrovia.lawsec.util.LocalizedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Stack;

/**
 * This class provides the implementation of MenuChoiceHandler to display and
 * process the main menu. On selecting a valid option, it sets the appropriate
 * request object and current menu to the options sub menu a user selected. 
 */
final class SSOMainMenuHandler implements MenuChoiceHandler
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/SSOMainMenuHandler.java,v 1.13.6.1.2.6 2009/06/04 21:14:29 devuser Exp $";
   

    /**
     * Constructor 
     */
    SSOMainMenuHandler(String dirPath) 
    {
        // Options 1 to 4 of handleChoice pass this directory path on to the authentication-data
        // setup.
        _dirPath = dirPath;
    }

 
    /**
     * Returns the labels that handleChoice indexes as choice minus one, so it must run before
     * handleChoice for option 13's label to exist.
     */
    public String[] getMenuOptions() throws LSFSecurityAuthenException
    {
        try 
        {
            // The swap replaces the instance field and is never undone, so later calls and
            // handleChoice keep seeing the extended thirteen-entry list.
            if (isMultipleSSODomainEnabled())
                _mainMenuStrArr = _mainMenuStrArrExt;
        } 
        catch (IOException e)
        {
            // A failure to read the environment properties surfaces as the SSO-domain exception
            // key, with the IOException's details as its single argument.
            throw new LSFSecurityAuthenException("EXCEPTION_SSODOMAIN",
                    new String[] { AuthenConstants.getExceptionDetails(e) });
        }
        
        return _mainMenuStrArr;
    }
    
    /**
     * The master configuration property is set in the configuration 
     * environment file.
     * @return true if multiple SSO domains are enabled
     * @throws IOException if the environment properties cannot be read
     */
    private boolean isMultipleSSODomainEnabled()
        throws IOException
    {
        boolean isEnabled = false;
        // The property is read only on the first call; the cached string is reused afterwards.
        if (_enableMultipleSSODomain == null) 
        {
            _enableMultipleSSODomain = Configuration.getEnvProperties(null).getProperty(
                    "com.lorrovia.lawrm.EnableMultipleSSODomain");

            // Storing "FALSE" for a missing property stops later calls from reading the
            // environment again.
            if (_enableMultipleSSODomain == null)
                _enableMultipleSSODomain = "FALSE";
        }
        // Only a case-insensitive "TRUE" enables the feature: "true" or "TRUE" give true, while
        // "yes" or "1" give false.
        if ((_enableMultipleSSODomain != null) &&
                _enableMultipleSSODomain.equalsIgnoreCase("TRUE"))
        {
            isEnabled = true;
        }
        return isEnabled;
    }

    // The set-up of authen.dat, its failures reported as this generation's exception.
    private static Object interactiveDatSetup(String dirPath, int part) throws LocalizedException
    {
        try {
            // Judging by how handleChoice uses it, the result is either an AuthenDat to store or
            // an Integer code to return to the menu loop.
            return AuthenDat.interactiveDatSetup(dirPath, part);
        } catch (LocalizedException e) {
            throw e;
        } catch (com.lorrovia.security.interfaces.GeneralLawsonSecurityException e) {
            // Only the message of the general security exception is carried over into the new
            // exception; its type and cause are dropped.
            throw new LSFSecurityAuthenException(e.getMessage());
        }
    }

    /**
     * Runs the option picked from the main menu and returns a code to the caller's loop: 998 from
     * a submenu is passed straight up, a setup step may return its own Integer code, and every
     * other path, including choices outside 1 to 13, returns 999.
     */
    public int handleChoice(BufferedReader inputReader, 
                             Stack menuStack, 
                             int choice) 
        throws LocalizedException, IOException 
    {
        Object tmpObj = null;
        MenuChoiceHandler subMenuHandler = null;
        TextMenuChoice tmp = null;
        int retChoice;
        
        switch (choice) 
        {
            // Unlike options 2 to 4, this option prints the closing rule before checking the setup
            // result, so the rule also appears when an Integer code is returned.
            case 1:     System.out.println("\n-------" + _mainMenuStrArr[0] + "-------\n");
                        // Each of options 1 to 4 passes a different part flag to the same setup
                        // call: 0x10, 2, 4 and 1.
                        tmpObj = interactiveDatSetup(_dirPath, 0x10);
                        System.out.println("\n----------------------------------------\n");
                        // Any result that is not an AuthenDat is cast to Integer; a different type
                        // would throw ClassCastException here.
                        if (!(tmpObj instanceof AuthenDat))
                        {
                            return ((Integer)tmpObj).intValue();
                        }
                        // The new settings take effect only after the setup returns an AuthenDat.
                        LawsonAuthentication.setAuthenDat((AuthenDat)tmpObj);
                        break;
                        
            case 2:     System.out.println("\n-------" + _mainMenuStrArr[1] + "-------\n");
                        tmpObj = interactiveDatSetup(_dirPath, 2);
                        // On an Integer result, the method returns before printing the closing
                        // rule.
                        if (!(tmpObj instanceof AuthenDat))
                        {
                            return ((Integer)tmpObj).intValue();
                        }
                        LawsonAuthentication.setAuthenDat((AuthenDat)tmpObj);
                        System.out.println("\n----------------------------------------\n");
                        break;
                        
            case 3:     System.out.println("\n-------" + _mainMenuStrArr[2] + "-------\n");
                        tmpObj = interactiveDatSetup(_dirPath, 4);
                        if (!(tmpObj instanceof AuthenDat))
                        {
                            return ((Integer)tmpObj).intValue();
                        }
                        LawsonAuthentication.setAuthenDat((AuthenDat)tmpObj);
                        System.out.println("\n----------------------------------------\n");
                        break;
                        
            case 4:     System.out.println("\n-------" + _mainMenuStrArr[3] + "-------\n");
                        tmpObj = interactiveDatSetup(_dirPath, 1);
                        if (!(tmpObj instanceof AuthenDat))
                        {
                            return ((Integer)tmpObj).intValue();
                        }
                        LawsonAuthentication.setAuthenDat((AuthenDat)tmpObj);
                        System.out.println("\n----------------------------------------\n");
                        break;
                        
            case 5:     System.out.println("\n-------" + _mainMenuStrArr[4] + "-------\n");
                        // The services submenu handler is looked up by the name "sso" from the
                        // cross-reference instance, not constructed here.
                        subMenuHandler = LawsonAuthentication.getXRefInstance().
                            getServiceForName("sso");
                        // The handler is pushed before TextMenuChoice is built and popped after
                        // process returns, so the stack holds the active submenu only while it
                        // runs.
                        menuStack.push(subMenuHandler);
                        tmp = new TextMenuChoice(subMenuHandler, menuStack, inputReader);
                        retChoice = tmp.process();
                        menuStack.pop();
                        // 998 from a submenu is returned at once, skipping the closing rule; any
                        // other code falls through, and this menu returns 999.
                        if (retChoice == 998)
                            return 998;
                        System.out.println("\n----------------------------------------\n");
                        break;
                        
            case 6:     System.out.println("\n-------" + _mainMenuStrArr[5] + "-------\n");
                        // Options 6 and 7 build the same class with the name "sso", differing only
                        // in the boolean argument: false here, true in option 7.
                        subMenuHandler = new LawsonIdentityImpl(false,"sso");
                        menuStack.push(subMenuHandler);
                        tmp = new TextMenuChoice(subMenuHandler, menuStack, inputReader);
                        retChoice = tmp.process();
                        menuStack.pop();
                        if (retChoice == 998)
                            return 998;
                        System.out.println("\n----------------------------------------\n");
                        break;
                        
            case 7:     System.out.println("\n-------" + _mainMenuStrArr[6] + "-------\n");
                        subMenuHandler = new LawsonIdentityImpl(true,"sso");
                        menuStack.push(subMenuHandler);
                        tmp = new TextMenuChoice(subMenuHandler, menuStack, inputReader);
                        retChoice = tmp.process();
                        menuStack.pop();
                        if (retChoice == 998)
                            return 998;
                        System.out.println("\n----------------------------------------\n");
                        break;
                        
            case 8:     System.out.println("\n-------" + _mainMenuStrArr[7] + "-------\n");
                        subMenuHandler = new LawsonRMService();
                        menuStack.push(subMenuHandler);
                        tmp = new TextMenuChoice(subMenuHandler, menuStack, inputReader);
                        retChoice = tmp.process();
                        menuStack.pop();
                        
                        if (retChoice == 998)
                            return 998;
                        System.out.println("\n----------------------------------------\n");
                        break;

            case 9:     System.out.println("\n-------" + _mainMenuStrArr[8] + "-------\n");
                        subMenuHandler = new LawsonHTTPEndPointImpl();
                        menuStack.push(subMenuHandler);
                        tmp = new TextMenuChoice(subMenuHandler, menuStack, inputReader);
                        retChoice = tmp.process();
                        menuStack.pop();
                        
                        if (retChoice == 998)
                            return 998;
                        System.out.println("\n----------------------------------------\n");
                        break;
                        
            case 10:    System.out.println("\n-------" + _mainMenuStrArr[9] + "-------\n");
                        subMenuHandler = new LawsonHTTPEndPointGroupImpl();
                        menuStack.push(subMenuHandler);
                        tmp = new TextMenuChoice(subMenuHandler, menuStack, inputReader);
                        retChoice = tmp.process();
                        menuStack.pop();
                        
                        if (retChoice == 998)
                            return 998;
                        System.out.println("\n----------------------------------------\n");
                        break;
            
            case 11:     System.out.println("\n-------" + _mainMenuStrArr[10] + "-------\n");
                        subMenuHandler = new LawsonPrincipalResolverMenu();
                        menuStack.push(subMenuHandler);
                        tmp = new TextMenuChoice(subMenuHandler, menuStack, inputReader);
                        retChoice = tmp.process();
                        menuStack.pop();
                        if (retChoice == 998)
                            return 998;
                        System.out.println("\n----------------------------------------\n");
                        break;
            
            case 12:    System.out.println("\n-------" + _mainMenuStrArr[11] + "-------\n");
                        subMenuHandler = new LawsonSSOUpgrade();
                    menuStack.push(subMenuHandler);
                    tmp = new TextMenuChoice(subMenuHandler, menuStack, inputReader);
                    retChoice = tmp.process();
                    menuStack.pop();
                    if (retChoice == 998)
                        return 998;
                    System.out.println("\n----------------------------------------\n");
                    break;

            // When the property is not enabled, option 13 does nothing and the method returns 999
            // with no output.
            case 13:    if (isMultipleSSODomainEnabled())
                        {
                            System.out.println("\n-------" + _mainMenuStrArr[12] + "-------\n");
                            subMenuHandler = new LawsonSSODomainMenuHandler();
                            menuStack.push(subMenuHandler);
                            tmp = new TextMenuChoice(subMenuHandler, menuStack, inputReader);
                            retChoice = tmp.process();
                            menuStack.pop();
                            if (retChoice == 998)
                                return 998;
                            System.out.println("\n----------------------------------------\n");
                        }
        }
        return 999;
    }
    
    
    /**
     * Processes the single doc file containing the service export info
     * to update the Service info.
     * @param fileName the file containing the service export info
     */
    static void processNonInteractiveConfiguration(File fileName)
        throws LSFSecurityAuthenException
    {
        // A new cross-reference instance with caching off receives the loaded services.
        LawsonSecurityXRefImpl xrefImpl = LawsonSecurityXRefImpl.newInstance();
        xrefImpl.setCachingOn(false);
        // The file is passed by absolute path, so a relative File resolves against the process
        // working directory.
        LawsonService.loadServiceFile(xrefImpl, fileName.getAbsolutePath());
        
        // updateDummyService is called on the class, not on xrefImpl, and runs only after the load
        // returns without throwing.
        LawsonSecurityXRefImpl.updateDummyService();
    }
    
    
    /**
     * Processes the in-memory string containing the service export info
     * to update the Service info.
     * @param sso_config the SSO configuration used to validate the password
     */
    static void processNonInteractiveConfiguration(LSConfig sso_config)
        throws Exception 
    {
        /* 
         * read the password from the stdin and check if the password is valid;
         * exit if it is not
         */
        
        char[] pwd = readLineAsCharArray(System.in);        
        // The first line of standard input must be the password, and the XML must follow it on the
        // same stream.
        boolean validPwd = sso_config.getAuthenDat().isValidPU(pwd);
        
        if (!validPwd) {
            System.out.println("This is not a valid password.");
            System.out.println("Run this utility again with valid password. Exiting...");
            // An invalid password ends the JVM with status -1 before any service data is read or
            // changed.
            System.exit(-1);
        }
        
        // erase array from memory
        java.util.Arrays.fill(pwd, (char)0);
        
        /*
         * Process the data stream by calling LawsonService.loadServiceString(xrefImpl, XmlDocStr)
         */
        String xmlStr = getXmlDocToProcess(System.in);
        // After this, the steps match the file overload, but the content comes from the string
        // read off standard input.
        LawsonSecurityXRefImpl xrefImpl = LawsonSecurityXRefImpl.newInstance();
        xrefImpl.setCachingOn(false);
        LawsonService.loadServiceString(xrefImpl, xmlStr);
        
        LawsonSecurityXRefImpl.updateDummyService();
    }

    /**
     * Reads one line from the stream as a char array, without line terminators.
     * Returns null if the stream is null or the line is empty.
     */
    private static char[] readLineAsCharArray(InputStream in) throws Exception
    {
        // The stream is read one byte at a time, with no buffering, so reading stops just after
        // the newline and leaves the following XML unread for getXmlDocToProcess.
        if(in == null)
            return null;
        
        StringBuffer tmpBuf = new StringBuffer(100);
        
        char ch = 0;
        int c;
        // Input "abc\r\nxyz" yields {'a','b','c'} and leaves the stream at 'x'; input that starts
        // with "\n" or hits end of stream first yields null.
        while(ch != '\n')
        {
            if((c = in.read()) == -1)
                    break;
            // Each byte becomes one char with no charset decoding, so a multi-byte character turns
            // into several chars.
            ch = (char)c;
            if(ch != '\r' && ch != '\n')
                tmpBuf.append(ch);
        }
        
        if(tmpBuf.length() == 0) 
            return null;
                
        char[] tmpArr = new char[tmpBuf.length()];
        tmpBuf.getChars(0, tmpBuf.length(), tmpArr, 0);
        // The buffer is emptied once its characters are copied into the array that is returned.
        tmpBuf.setLength(0);
        
        return tmpArr;
    }


	/**
	 * Reads and returns exported info content from an InputStream, 
	 * up to and including the line containing the closing BATCH_LOAD tag.
	 */
	private static String getXmlDocToProcess(InputStream in)  throws LocalizedException, IOException
	{
		if(in == null)
			return null;
		
		System.out.print("Reading doc...");
		StringBuffer tmpBuf = new StringBuffer(1000);
		// The reader wraps the same stream that readLineAsCharArray read from, so it starts right
		// after the password line.
		BufferedReader bufReader = new BufferedReader(new InputStreamReader(in));
		String line = bufReader.readLine();
		boolean fXMLEndReached = false;
		
		// Every line is kept, including any before the opening tag, and each gets a "\n" appended;
		// reading stops after the first line containing the closing tag, even when the tag sits
		// mid-line.
		while(!fXMLEndReached)
		{
			if(line != null)
			{
				tmpBuf.append(line + "\n");
				if(line.indexOf("</BATCH_LOAD>") != -1)
					fXMLEndReached = true;
			}
			else
			{
				// When readLine returns null, the loop waits one second and tries again instead of
				// ending, so it returns only after a line with the closing tag arrives.
				try
				{
					Thread.currentThread().sleep(1000);
				}
				catch(Exception e){}
			}
			line = bufReader.readLine();
		}	
		System.out.println("done. Processing...");
		// For the lines "<BATCH_LOAD>", "<x/>" and "</BATCH_LOAD>", the result is those three
		// lines, each ending in "\n".
		return tmpBuf.toString();
	}

    
    // Stores the path containing the files that comprise the sso datfile
    private String _dirPath = null;
    
    /**
     * Default labels, twelve entries for options 1 to 12; getMenuOptions may replace this
     * reference with the extended list.
     */
    private String[] _mainMenuStrArr =
    { 
        "Change Lawson Single Sign On Server settings",
        "Change Lawson authentication admin settings",
        "Change Lawson authentication data store settings",
        "Change crypto provider settings",
        "Manage Lawson Services",
        "Manage Lawson User Identities",
        "Manage privileged access to services", 
        "Manage Lawson Resources",
        "Manage Lawson HTTP Endpoints",
        "Manage Lawson HTTP Endpoint Groups",
        "Manage Custom Principal Resolver Code",
        "Other options"
    };
    
    /**
     * Same labels as the default list plus "Manage SSO Domains" at index 12, which option 13
     * prints.
     */
    private final String[] _mainMenuStrArrExt =
        {
            "Change Lawson Single Sign On Server settings",
            "Change Lawson authentication admin settings",
            "Change Lawson authentication data store settings",
            "Change crypto provider settings",
            "Manage Lawson Services",
            "Manage Lawson User Identities",
            "Manage privileged access to services", 
            "Manage Lawson Resources",
            "Manage Lawson HTTP Endpoints",
            "Manage Lawson HTTP Endpoint Groups",
            "Manage Custom Principal Resolver Code",
            "Other options",
            "Manage SSO Domains"
        };
    
    /**
     * Null until isMultipleSSODomainEnabled first runs, then holds the property value, or "FALSE"
     * when the property is absent.
     */
    private String _enableMultipleSSODomain;
    
} // SSOMainMenuHandler
