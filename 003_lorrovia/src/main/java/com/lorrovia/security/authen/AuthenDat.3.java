package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.BooleanMenuChoiceHandler;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.InputValidator;
import com.lorrovia.security.common.NewValueMenuChoiceHandler;
import com.lorrovia.security.common.TextMenuChoice;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Stack;

/**
 * Holds the authen.dat settings in separate maps for server, data store, DB data store, admin, SSO
 * and provisioning. The static interview methods fill these maps from console input, and blank
 * input keeps the stored value.
 */
public final class AuthenDat implements InputValidator, Serializable
{
    
    private HashMap<Object, Object> _server;    // Server initialization settings
    private HashMap<Object, Object> _datastore; // Server initialization settings (PROVIDER_URL,
    // etc.)
    private HashMap<Object, Object> _dbdatastore; // Server initialization settings for DB
    private HashMap<Object, Object> _admin;     // Administrative configuration values
    private HashMap<Object, Object> _sso;       // SSO configuration values
    /**
     * Holds the AUTO_PROVISION setting.
     */
    private HashMap _prov;
    /**
     * This is true once the RM LDAP data store interview has run.
     */
    private boolean _rmConfig;
    /**
     * This is set by interviewForLoad.
     */
    private String _loadResourceFileName; // hold load file name
    
    /**
     * Interview for admin user settings
     * 
     * @param inputDat
     *            existing AuthenDat
     * @param inputReader
     *            stream reader for user input
     * @param fExisting
     *            TRUE if reading settings from previous authen.dat
     * @param menuStack
     *            stack of menus for back/exit navigation
     * @exception IOException
     * @exception GeneralLawsonSecurityException
     */
    private static int interviewForAdminSettings(AuthenDat inputDat,
            BufferedReader inputReader, boolean fExisting, Stack menuStack)
            throws IOException, GeneralLawsonSecurityException, NoSuchAlgorithmException, NoSuchProviderException
    {
        String oldValue;
        if (inputDat._admin.get("OSLOGIN") == null)
            oldValue = "";
        else
            oldValue = inputDat._admin.get("OSLOGIN").toString();
        String inputStr = TextMenuChoice.readInputString(inputReader,
                "OSLOGIN",
                "Enter the OS login Lawson Single Sign On service should run as:", oldValue,
                inputDat, true);
        
        // Blank input keeps the old login. Other input is stored trimmed.
        if (inputStr.trim().equals(""))
            inputDat._admin.put("OSLOGIN", oldValue);
        else
            inputDat._admin.put("OSLOGIN", inputStr.trim());
        
        // Boolean.valueOf("") is false, so a missing setting counts as prompts disabled.
        if (inputDat._admin.get("PASSWORDPROMPT") == null)
            oldValue = "";
        else
            oldValue = inputDat._admin.get("PASSWORDPROMPT").toString();
        
        // Set password prompting
        System.out.println("Enforce password prompts for this utility:");
        BooleanMenuChoiceHandler booleanMenu = new BooleanMenuChoiceHandler(menuStack,
                inputReader, true, Boolean.valueOf(oldValue));
        int tmpChoice = booleanMenu.readChoice();
        // 998 and 999 are the back/exit choices. Returning them here leaves PASSWORDPROMPT
        // unchanged.
        if ((tmpChoice == 998)
                || (tmpChoice == 999)) return tmpChoice;
        
        // check for disable action
        if ((Boolean.valueOf(oldValue)) && (!Boolean.valueOf(booleanMenu.getAnswer())))
        {
            // Turning prompts off needs the current password. On a wrong password the process
            // exits, so the flags below are never cleared without it.
            getCurrentPassword(inputDat);
            System.out.println("Password confirmed. Password prompts have been disabled.");
        }
        
        // set password prompting
        inputDat._server.put("PASSWORDPROMPT", booleanMenu.getAnswer());
        // The prompt flag is kept in both _server and _admin, and the two must stay equal.
        inputDat._admin.put("PASSWORDPROMPT", booleanMenu.getAnswer());
        
        // If enabling password prompting then change the password
        if ((!Boolean.valueOf(oldValue)) && (Boolean.valueOf(booleanMenu.getAnswer())))
        {
            // Enabling prompts asks for a new password. interviewForPasswordChange also sets both
            // flags to true.
            interviewForPasswordChange(inputDat, fExisting);
            System.out.println("The password has been changed successfully.");
        }
        
        // Get user OS group.
        if ((inputDat._admin.get("OSGROUP") == null)
                || (inputDat._admin.get("OSGROUP").toString().equals("")))
        {
            oldValue = "";
            inputStr = TextMenuChoice.readInputString(inputReader,
                    "OSGROUP",
                    "Enter an OS group to authorize against. Hitting <enter> will skip this check",
                    oldValue, inputDat, false);
        }
        else
        {
            oldValue = inputDat._admin.get("OSGROUP").toString();
            inputStr = TextMenuChoice.readInputString(inputReader,
                    "OSGROUP", "Enter an OS group to authorize against",
                    oldValue, inputDat, false);
        }
        
        // When no group was stored and the input is blank, "" is stored and the group check is
        // skipped, as the prompt says.
        if (inputStr.trim().equals(""))
            inputDat._admin.put("OSGROUP", oldValue);
        else
            inputDat._admin.put("OSGROUP", inputStr.trim());
        
        // Set password recovery
        Object tmpObj = inputDat._admin.get("PASSWORDRECOVERY");
        // This menu reads from a new reader on System.in, not from inputReader.
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        // PASSWORDRECOVERY must hold a Boolean. Any other type fails this cast.
        booleanMenu = new BooleanMenuChoiceHandler(menuStack, reader, true,
                (tmpObj != null) ? (Boolean) tmpObj : null);
        System.out.println("Enable the email mechanism for password recovery:");
        tmpChoice = booleanMenu.readChoice();
        if ((tmpChoice == 998)
                || (tmpChoice == 999)) return tmpChoice;
        
        inputDat._admin
                .put("PASSWORDRECOVERY", booleanMenu.getAnswer());
        // Choice 2 means recovery is disabled (see below). Any other answer asks for the SMTP
        // server, port and sender address.
        if (tmpChoice != 2)
        {
            if (inputDat._admin.get("SMTPSERVER") == null)
            {
                oldValue = "";
            }
            else
            {
                oldValue = inputDat._admin.get("SMTPSERVER")
                        .toString();
                // "FILL_IT" is a placeholder for an unset value, so the prompt shows it as empty.
                if (oldValue.equals("FILL_IT")) oldValue = "";
            }
            
            inputStr = TextMenuChoice.readInputString(inputReader,
                    "SMTPSERVER",
                    "Enter an SMTP address for password recovery", oldValue, inputDat, true);
            if (inputStr.trim().equals(""))
                inputDat._admin.put("SMTPSERVER", oldValue);
            else
                inputDat._admin.put("SMTPSERVER", inputStr);
            
            if (inputDat._admin.get("EMAILPORT") == null)
            {
                oldValue = "25";
            }
            else
            {
                oldValue = inputDat._admin.get("EMAILPORT")
                        .toString();
                // -1 is stored as the port when recovery is off. It is offered as 25 when the
                // settings are edited again.
                if (oldValue.equals("-1")) oldValue = "25";
            }
            
            inputStr = TextMenuChoice.readInputString(inputReader,
                    "EMAILPORT",
                    "Enter the SMTP server port for password recovery", oldValue, inputDat,
                    true);
            // EMAILPORT is stored as an Integer. Integer.valueOf throws NumberFormatException for
            // text that is not a whole number.
            if (inputStr.trim().equals(""))
                inputDat._admin.put("EMAILPORT",
                        Integer.valueOf(oldValue));
            else
                inputDat._admin.put("EMAILPORT",
                        Integer.valueOf(inputStr.trim()));
            
            if (inputDat._admin.get("EMAILID") == null)
            {
                oldValue = "";
            }
            else
            {
                oldValue = inputDat._admin.get("EMAILID")
                        .toString();
                if (oldValue.equals("FILL_IT")) oldValue = "";
            }
            
            inputStr = TextMenuChoice.readInputString(inputReader,
                    "EMAILID",
                    "Enter an email address for password recovery", oldValue, inputDat, true);
            if (inputStr.trim().equals(""))
                inputDat._admin.put("EMAILID", oldValue);
            else
                inputDat._admin.put("EMAILID", inputStr);
        }
        // Only unset values get defaults here. Values entered earlier are kept, so turning
        // recovery back on offers them again.
        if (tmpChoice == 2)
        {
            // recovery disabled: fill in defaults for any unset email values
            if (inputDat._admin.get("EMAILPORT") == null)
                inputDat._admin.put("EMAILPORT", new Integer("-1"));
            if (inputDat._admin.get("EMAILID") == null)
                inputDat._admin.put("EMAILID", "");
            if (inputDat._admin.get("SMTPSERVER") == null)
                inputDat._admin.put("SMTPSERVER", "");
        }
        
        // Both 998 and 999 have already returned above, so this always yields 999.
        if (tmpChoice == 998)
            return 998;
        else
            return 999;
    }
    
    /**
     * Retrieves the current password.
     * 
     * @param inputDat
     *            AuthenDat
     * @throws SecurityAuthenException
     */
    private static void getCurrentPassword(AuthenDat inputDat) throws SecurityAuthenException
    {
        TrustedUtil trustedUtil = new TrustedUtil();
        TrustedUtil.initialize();
        System.out
                .print("Please enter the current password used for Lawson security utilities:");
        char[] pass = trustedUtil.rdWNE(255);
        System.out.println("");
        int lastChar = pass.length - 1;
        // Only the last char is dropped, and only when it is a line break.
        if ((pass[lastChar] == '\n') || (pass[lastChar] == '\r'))
        {
            char[] copy = new char[pass.length - 1];
            System.arraycopy(pass, 0, copy, 0, pass.length - 1);
            pass = copy;
        }
        
        boolean validPwd = inputDat.isValidPU(pass);
        
        if (!validPwd)
        {
            System.out.println("This is not a valid password.");
            System.out.println("Run this utility again with valid password. Exiting...");
            // This ends the JVM with status -1, so callers never get control back after a bad
            // password.
            System.exit(-1);
        }
        
        // The password chars are wiped only on the valid path, after the check has used them.
        Arrays.fill(pass, '\0');
    }
    
    /**
     * Prompt for SSO configuration
     * 
     * @param out
     *            output stream
     * @param inputDat
     *            existing AuthenDat
     * @param inputReader
     *            stream reader for user input
     * @param fExisting
     *            TRUE if reading settings from previous authen.dat
     * @exception IOException
     * @exception GeneralLawsonSecurityException
     */
    private static int interviewForSSOSettings(PrintStream out, AuthenDat inputDat,
            Stack curMenuStack, BufferedReader inputReader, boolean fExisting)
            throws IOException, GeneralLawsonSecurityException
    {

        String[] protoChoices = AuthenConstants.getProtocolChoices(); // get all of the possible
        // protocols that can be used

        NewValueMenuChoiceHandler newValueMenu;
        out.println("Choose the protocol to use to connect to the Lawson authentication service");
        if (inputDat._sso.get("PROTO") == null)
        {
            newValueMenu = new NewValueMenuChoiceHandler(curMenuStack, inputReader, protoChoices,
                    null);
        }

        else
        {
            newValueMenu = new NewValueMenuChoiceHandler(curMenuStack, inputReader, protoChoices,
                    (String) inputDat._sso.get("PROTO"));
        }

        int userChoice = newValueMenu.readChoice(); // get the user's choice from the menu
        // Return from this function if the user decided to exit back to another menu point using the
        // special
        // exit choices of 998 and 999.
        String oldValue;
        if ((userChoice == 998)
                || (userChoice == 999))
        {
            return userChoice;
        }
        // Menu choices are 1-based, so choice 1 maps to protoChoices[0].
        inputDat._sso.put("PROTO", protoChoices[userChoice - 1]);
        if (!fExisting)
        {
            // Only a new configuration gets the "FILL_IT" keystore placeholder. An existing one
            // keeps its KEYSTOREDATA.
            inputDat._sso.put("KEYSTOREDATA", "FILL_IT");
        }

        if (inputDat._sso.get("SSO_SERVICE") == null)
            oldValue = "";
        else
            oldValue = (String) inputDat._sso.get("SSO_SERVICE");
        String inputStr = TextMenuChoice.readInputString(inputReader,
                "SSO_SERVICE", "Enter the service to use to sign on", oldValue,
                inputDat, true);

        // Blank input keeps the old service. Other input is stored without trimming.
        if (inputStr.trim().equals("")) inputStr = oldValue;
        inputDat._sso.put("SSO_SERVICE", inputStr);
        
        if (inputDat._sso.get("SESSIONTO") == null)
            oldValue = "";
        else
            oldValue = inputDat._sso.get("SESSIONTO").toString();
        inputStr = TextMenuChoice.readInputString(inputReader,
                "SESSIONTO",
                "Enter a time out value in minutes for sign on sessions", oldValue, inputDat,
                true);
        // The session timeout is stored as an Integer number of minutes.
        if (inputStr.trim().equals(""))
            inputDat._sso.put("SESSIONTO", new Integer(oldValue));
        else
            inputDat._sso.put("SESSIONTO", new Integer(inputStr.trim()));

        // gather timeout value for orphaned session cleanup
        if (inputDat._sso.get("ORPHAN_SESSION_TIMEOUT") == null)
            oldValue = "";
        else
            oldValue = inputDat._sso.get("ORPHAN_SESSION_TIMEOUT").toString();
        inputStr = TextMenuChoice.readInputString(inputReader,
                "ORPHAN_SESSION_TIMEOUT",
                "Enter a time out value in minutes for orphaned sessions", oldValue, inputDat,
                true);
        // The orphaned-session timeout is stored as an Integer number of minutes.
        if (inputStr.trim().equals(""))
            inputDat._sso.put("ORPHAN_SESSION_TIMEOUT", new Integer(oldValue));
        else
            inputDat._sso.put("ORPHAN_SESSION_TIMEOUT", new Integer(inputStr
                    .trim()));

        // This returns the menu choice, not 0 as the DB and provisioning interviews do.
        return userChoice;
    }
    
    /**
     * Sets the current sign on service.
     * 
     * @param inputDat
     *            AuthenDat
     * @param service
     *            preferred service
     */
    private static String setSignOnService(AuthenDat inputDat, String service)
    {
        String orig;
        // HashMap.put returns the previous service, or null when none was set.
        orig = (String) inputDat._sso.put("SSO_SERVICE", service);
        return orig;
    }
    
    /**
     * Interview for RM LDAP DataStore
     * 
     * @param inputDat
     *            existing AuthenDat
     * @param inputReader
     *            stream reader for user input
     * @exception IOException
     * @exception GeneralLawsonSecurityException
     */
    private static int InterviewForDataStore(AuthenDat inputDat, BufferedReader inputReader,
            PrintStream out, Stack curMenuStack) throws IOException, GeneralLawsonSecurityException
    {
        // This marks the configuration as an RM LDAP setup. In this class only this method sets
        // the flag.
        inputDat._rmConfig = true;
        
        // The RM data store is always named "default".
        inputDat._datastore.put("NAME", "default");
        
        String oldValue;
        // The local LDAP URL on port 389 is offered as the default, so blank input accepts it.
        if (inputDat._datastore.get("PROVIDER_URL") == null)
            oldValue = "ldap://localhost:389";
        else
            oldValue = inputDat._datastore.get("PROVIDER_URL").toString();
        String inputStr = TextMenuChoice.readInputString(inputReader,
                "PROVIDER_URL",
                "Enter the Provider URL for default RM LDAP server", oldValue, inputDat, true);
        if (inputStr.trim().equals(""))
            inputDat._datastore.put("PROVIDER_URL", oldValue);
        else
            inputDat._datastore.put("PROVIDER_URL", inputStr.trim());
        
        if (inputDat._datastore.get("INITIAL_CONTEXT_FACTORY") == null)
            oldValue = "com.sun.jndi.ldap.LdapCtxFactory";
        else
            oldValue = inputDat._datastore.get("INITIAL_CONTEXT_FACTORY")
                    .toString();
        inputStr = TextMenuChoice
                .readInputString(
                        inputReader,
                        "INITIAL_CONTEXT_FACTORY",
                        "Enter the initial context factory for default RM LDAP server",
                        oldValue, inputDat, true);
        if (inputStr.trim().equals(""))
            inputDat._datastore.put("INITIAL_CONTEXT_FACTORY", oldValue);
        else
            inputDat._datastore.put("INITIAL_CONTEXT_FACTORY", inputStr
                    .trim());
        
        if (inputDat._datastore.get("PRIVUSER") == null)
            oldValue = "";
        else
            oldValue = inputDat._datastore.get("PRIVUSER").toString();
        inputStr = TextMenuChoice.readInputString(inputReader,
                "PRIVUSER",
                "Enter the LDAP user name to use to access the default RM LDAP server",
                oldValue, inputDat, true);
        if (inputStr.trim().equals(""))
            inputDat._datastore.put("PRIVUSER", oldValue);
        else
            inputDat._datastore.put("PRIVUSER", inputStr.trim());
        
        // The LDAP password is always asked for again and no old value is offered. It is encrypted
        // only when encryption is enabled.
        if (inputDat.encryptEnabled())
        {
            byte[] b = inputDat.getBytes(new String(
                    getPwd("Enter the password for the LDAP user")));
            inputDat._datastore.put("LDAP_PASS", inputDat.encryptData(b));
            // This clears the plaintext bytes once they are encrypted. The String built from the
            // password is not cleared.
            Arrays.fill(b, (byte) 0);
        }
        else
        {
            // Without encryption, the value from getPwd is stored as returned.
            inputDat._datastore.put("LDAP_PASS",
                    getPwd("Enter the password for the LDAP user"));
        }
        
        if (inputDat._datastore.get("ROOTDN") == null)
            oldValue = "";
        else
            oldValue = inputDat._datastore.get("ROOTDN").toString();
        inputStr = TextMenuChoice.readInputString(inputReader,
                "ROOTDN",
                "Enter the root DN on the default RM LDAP server", oldValue, inputDat, true);
        if (inputStr.trim().equals(""))
            inputDat._datastore.put("ROOTDN", oldValue);
        else
            inputDat._datastore.put("ROOTDN", inputStr.trim());
        
        String[] protoChoices = AuthenConstants.getProtocolChoices();
        
        NewValueMenuChoiceHandler newValueMenu;
        out.println("Enter the protocol used by Lawson authentication service to connect to LDAP");
        if (inputDat._datastore.get("PROTO") == null)
        {
            newValueMenu = new NewValueMenuChoiceHandler(curMenuStack, inputReader, protoChoices,
                    null);
        }
        else
        {
            newValueMenu = new NewValueMenuChoiceHandler(curMenuStack, inputReader, protoChoices,
                    (String) inputDat._datastore.get("PROTO"));
        }
        
        int userChoice = newValueMenu.readChoice();
        if ((userChoice == 998)
                || (userChoice == 999))
        {
            return userChoice;
        }
        // This uses the same 1-based mapping as the SSO protocol menu.
        inputDat._datastore.put("PROTO", protoChoices[userChoice - 1]);
        
        return userChoice;
    }
    
    /**
     * Set new password. If encryption is enabled the password is saved encrypted.
     * 
     * @param inputDat
     *            AuthenDat
     * @param fExisting
     *            boolean; existing entry
     * @throws SecurityAuthenException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */
    private static void interviewForPasswordChange(AuthenDat inputDat, boolean fExisting)
            throws SecurityAuthenException, NoSuchAlgorithmException, NoSuchProviderException
    {
        // Without encryption, the new password is stored as returned by getPwd.
        if (!inputDat.encryptEnabled())
            inputDat._admin.put("SSO_CONF_PASSWORD",
                    getPwd("Enter the new password used for Lawson security utilities"));
        else if (fExisting)
        {
            // The private key is read while the old password is still stored and is encrypted
            // again only after the new password is put. Keep this order, because each step sees
            // the password state that the step before it left.
            char[] pk = inputDat.getPK(); // get private key
            
            inputDat._admin
                    .put("SSO_CONF_PASSWORD", inputDat
                            .encryptPU(getPwd("Enter the new password used for Lawson security utilities")));
            inputDat.encryptPK(inputDat.getBytes(new String(pk)));
        }
        else
        {
            inputDat
                    ._admin
                    .put("SSO_CONF_PASSWORD",
                            inputDat.encryptPU(getPwd("Enter the new  password used for Lawson security utilities")));
            
            // A new configuration has no keys yet, so a fresh private key and a fresh symmetric
            // key are generated and stored encrypted.
            inputDat.encryptPK(inputDat.generatePK()); // generate and encrypt private key
            inputDat.encryptSYMKEY(inputDat.generateSKEY());
        }
        
        // changed password successfully, update the password prompt flags
        inputDat._server.put("PASSWORDPROMPT", true);
        // Both prompt flags are set to true after any successful change.
        inputDat._admin.put("PASSWORDPROMPT", true);
    }
    
    /**
     * Prompt for Data store configuration
     * 
     * @param out
     *            output stream
     * @param inputDat
     *            existing AuthenDat
     * @param inputReader
     *            stream reader for user input
     * @param fExisting
     *            TRUE if reading settings from previous authen.dat
     * @exception IOException
     * @exception GeneralLawsonSecurityException
     */
    private static int interviewForDBSettings(PrintStream out, AuthenDat inputDat,
            Stack curMenuStack, BufferedReader inputReader, boolean fExisting)
            throws IOException, GeneralLawsonSecurityException
    {
        out.println("Lawson Security will use a privileged account to access its data store.");
        
        String oldValue;
        if (inputDat._dbdatastore.get("DBPRIVUSER") == null)
            oldValue = "";
        else
            oldValue = inputDat._dbdatastore.get("DBPRIVUSER")
                    .toString();
        String inputStr = TextMenuChoice.readInputString(inputReader,
                "DBPRIVUSER",
                "Enter a user name to use to access the data store", oldValue, inputDat, true);
        if (inputStr.trim().equals(""))
            inputDat._dbdatastore.put("DBPRIVUSER", oldValue);
        else
            inputDat._dbdatastore.put("DBPRIVUSER", inputStr
                    .trim());
        
        // The DB password is encrypted only when encryption is enabled, and its plaintext bytes
        // are zeroed afterwards.
        if (inputDat.encryptEnabled())
        {
            byte[] b = inputDat.getBytes(new String(
                    getPwd("Enter the password for this privileged user")));
            inputDat._dbdatastore.put("DBPASS", inputDat
                    .encryptData(b));
            Arrays.fill(b, (byte) 0);
        }
        else
        {
            inputDat._dbdatastore.put("DBPASS",
                    getPwd("Enter the password for the privileged user"));
        }
        
        // This always returns 0, because the method has no back/exit menu.
        return 0;
    }
    
    /**
     * Prompt for Provisioning configuration
     */
    private static int interviewForProvSettings(PrintStream out, AuthenDat inputDat,
            Stack curMenuStack, BufferedReader inputReader, boolean fExisting)
            throws IOException, GeneralLawsonSecurityException
    {
        NewValueMenuChoiceHandler newValueMenu = null;
        out.println("Lawson Security can automatically create users when the system is accessed from certain paths.");
        String[] provChoices = AuthenConstants.getAutoProvisionChoices();
        if (inputDat._prov.get("AUTO_PROVISION") == null)
        {
            newValueMenu = new NewValueMenuChoiceHandler(curMenuStack, inputReader, provChoices,
                    null);
        }
        else
        {
            newValueMenu = new NewValueMenuChoiceHandler(curMenuStack, inputReader, provChoices,
                    (String) inputDat._prov.get("AUTO_PROVISION"));
        }
        
        int userChoice = newValueMenu.readChoice();
        if ((userChoice == 998)
                || (userChoice == 999))
        {
            return userChoice;
        }
        // The chosen provisioning value replaces any stored one.
        inputDat._prov.put("AUTO_PROVISION", provChoices[userChoice]);
        // Back/exit returns 998 or 999 above. A completed choice returns 0.
        return 0;
    }
    
    /**
     * Prompt for the root DN of the data store.
     */
    private static int interviewForRootDN(PrintStream out, AuthenDat inputDat,
            Stack curMenuStack, BufferedReader inputReader, boolean fExisting)
            throws IOException, GeneralLawsonSecurityException
    {
        out.println("Lawson Security requires a root DN to be specified in this configuration");
        
        String oldValue;
        // This shares the ROOTDN key in _datastore with InterviewForDataStore, so either interview
        // overwrites the other's value.
        if (inputDat._datastore.get("ROOTDN") == null)
            oldValue = "";
        else
            oldValue = inputDat._datastore.get("ROOTDN").toString();
        String inputStr = TextMenuChoice.readInputString(inputReader,
                "ROOTDN",
                "Enter the root DN in the data store used by Lawson Security", oldValue,
                inputDat, true);
        if (inputStr.trim().equals(""))
            inputDat._datastore.put("ROOTDN", oldValue);
        else
            inputDat._datastore.put("ROOTDN", inputStr.trim());
        
        return 0;
    }
    
    /**
     * Prompt user for the Resource File to Load
     * 
     * @param out
     *            output stream
     * @param inputDat
     *            existing AuthenDat
     * @param inputReader
     *            stream reader for user input
     * @param promptForFlags
     *            flags to indicate which items to query the user for
     * @exception GeneralLawsonSecurityException
     */
    private static int interviewForLoad(PrintStream out, BufferedReader inputReader,
            Stack menuStack, boolean fExisting, AuthenDat inputDat, int promptForFlags)
            throws GeneralLawsonSecurityException
    {

        String oldValue = "";
        
        try
        {
            // No previous file name is offered. The input is stored as typed, without trimming.
            inputDat._loadResourceFileName = TextMenuChoice.readInputString(inputReader, "RESOURCEFILENAME",
                    "Enter the Resource Filename to Load", oldValue, inputDat, true);
            return 0;
        }
        catch (IOException e)
        {
            // A console read failure is rethrown as SecurityAuthenException naming stdin.
            throw new SecurityAuthenException((new Message(CommonMessages.class,
                    "security.common.EXCEPTION_STREAM_IO", "(stdin)")), e);
        }

    }

}
