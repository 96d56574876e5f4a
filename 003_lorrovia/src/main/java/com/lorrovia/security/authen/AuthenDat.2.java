package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.BooleanMenuChoiceHandler;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.InputValidator;
import com.lorrovia.security.common.NewValueMenuChoiceHandler;
import com.lorrovia.security.common.TextMenuChoice;
import com.lorrovia.security.common.XMLUtil;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Stack;
import javax.crypto.SecretKeyFactory;
import org.w3c.dom.Document;

/**
 * Authentication settings for one directory's authen.dat, grouped into server (encryption),
 * datastore, admin and SSO maps. The object also validates its own interview input.
 */
public final class AuthenDat implements InputValidator, Serializable {
    /** 1.0 dat version */
    static final String AUTH_DAT_VERSION_1_0 = "1.0".intern();

    /** 2.2 dat version */
    static final String AUTH_DAT_VERSION_2_2 = "2.2".intern();

    /** 2.3 dat version */
    static final String AUTH_DAT_VERSION_2_3 = "2.3".intern();

    private String _version;
    
    /**
     * Values are stored as mixed types: String, Integer, Boolean and char[]. Each getter casts to
     * the type its key was stored with, so changing a stored type breaks that getter with a
     * ClassCastException.
     */
    private HashMap<Object, Object> _server;

    private HashMap<Object, Object> _datastore;
    
    private HashMap<Object, Object> _admin;
    
    private HashMap<Object, Object> _sso;

    private Document _doc;

    public String getAuthenDataAsXML() throws SecurityAuthenException {
        try {
            return XMLUtil.toXMLString(_doc, null);
        } catch (GeneralLawsonSecurityException e) {
            throw new SecurityAuthenException(new Message(CommonMessages.class, "security.common.XML_PARSE", e));
        }
    }

    final String getServerProtocol() {
        Object tmpVal = _sso.get("PROTO");
        if (tmpVal == null)
            return null;
        else
            return (String) tmpVal;
    }

    /**
     * Returns the stored value unchanged for a 1.0 file, when encryption is off, or when it still
     * holds the "FILL_IT" placeholder. Only otherwise is it decrypted, so the placeholder never
     * reaches decryptData.
     */
    final String getTSData() throws SecurityAuthenException {
        Object tmpVal = _sso.get("KEYSTOREDATA");
        if (tmpVal == null)
            return null;
        if (_version.equalsIgnoreCase(AUTH_DAT_VERSION_1_0))
        	// keystore data is stored in clear text in 1.0 version of file
        	return (String)tmpVal;
        if (!encryptEnabled() || tmpVal.equals("FILL_IT"))
        	return (String)tmpVal;
        return getString(decryptData(((String) tmpVal).toCharArray()));
    }

    public final int getSessionTimeOut() {
        Object tmpVal = _sso.get("SESSIONTO");
        if (tmpVal != null)
            return ((Integer) tmpVal).intValue();
        else
            return 0;
    }

    /**
     * Accepts the value stored either as an Integer or as a char[] holding digits. A missing key
     * or any conversion failure yields 0.
     */
    public final int getOrphanSessionTimeOut() {
    	int returnValue = 0;
    	try {
	        Object tmpVal = _sso.get("ORPHAN_SESSION_TIMEOUT");
	        if (tmpVal != null) {
	            returnValue =((Integer) tmpVal).intValue();
	        }
    	} catch( java.lang.NumberFormatException ne ) {
    		returnValue = 0;
    	} catch( java.lang.ClassCastException ce ) {
    		// The value may be stored as a char array instead of an Integer
    		try {
		        Object tmpVal = _sso.get("ORPHAN_SESSION_TIMEOUT");
		        if (tmpVal != null) {
		        	String orphanValueString = new String((char[]) tmpVal);
		            returnValue = Integer.valueOf(orphanValueString).intValue();
		        }    			
    		}catch (Exception e) {
    			returnValue = 0;
    		}
    	}
    	
    	return returnValue;
    }

    
    final String getSSOService() {
        Object tmpVal = _sso.get("SSO_SERVICE");
        if (tmpVal == null)
            return null;
        else
            return (String) tmpVal;
    }

	String getOSLogin() {
		return (String)_admin.get("OSLOGIN");
	}

    /**
     * Only 2.2 and 2.3 files carry PASSWORDPROMPT. Older versions and a missing key both default
     * to prompting. The version check is case-sensitive, unlike the 1.0 checks.
     */
    boolean promptForPasswords() {
    	if (!(this.getVersion().equals(AUTH_DAT_VERSION_2_3)
    			|| this.getVersion().equals(AUTH_DAT_VERSION_2_2)))
    		return true;
    	Boolean prompt = (Boolean)_admin.get("PASSWORDPROMPT");
    	if (prompt == null)
    		return true;
    	return prompt.booleanValue();
    }
    
	String getOSGroup() {
		if (_admin.get("OSGROUP") == null)
			return null;
		else
			return (String) _admin.get("OSGROUP");
	}

	String getRMRootDN() {
		return (String) _datastore.get("ROOTDN");
	}

	String getRMProviderURL() {
		return (String) _datastore.get("PROVIDER_URL");
	}

	String getRMInitialContextFactory() {
		return (String) _datastore.get("INITIAL_CONTEXT_FACTORY");
	}

	String getRMPrivUser() {
		return (String) _datastore.get("PRIVUSER");
	}

	String getRMProto() {
		return (String) _datastore.get("PROTO");
	}

    /**
     * DATASTORE_PASS is held as char[]. It is decrypted only when encryption is enabled. Otherwise
     * the chars are the clear password.
     */
    String getRMPrivUserPass() throws SecurityAuthenException {
		if (encryptEnabled()) {
		    return getString(decryptData((char[]) _datastore.get("DATASTORE_PASS")));
		} else {
		    return new String((char[]) _datastore.get("DATASTORE_PASS"));
		}
	}
    
    /**
     * Returns the stored chars as they are, whether or not encryption is enabled.
     */
    char[] getRMPrivUserPassEncrypted() {
    	return (char[]) _datastore.get("DATASTORE_PASS");
    }

	String getSYMAlgo() {
		return (String) _server.get("SYMALGO");
	}

	/**
	 * Throws if SYMALGOSIZE was never stored. -1 is stored when encryption is off or when the
	 * default key size is chosen.
	 */
	int getSYMAlgoSize() {
		return ((Integer) _server.get("SYMALGOSIZE")).intValue();
	}

	String getSYMAlgoMode() {
		return (String) _server.get("SYMALGOMODE");
	}

	String getSYMAlgoPadding() {
		return (String) _server.get("SYMALGOPADDING");
	}

	String getProvider() {
		return (String) _server.get("PROVIDER");
	}

	String getSYMData() {
		return (String) _server.get("SYMDATA");
	}

	String getRMConfigName() {
		return (String)_datastore.get("NAME");
	}
	
	/**
	 * Same rules as getTSData: 1.0 files, disabled encryption and the "FILL_IT" placeholder are
	 * returned without decryption.
	 */
	final String getKSData() throws SecurityAuthenException {
        Object tmpVal = _server.get("KSDATA");
        if (tmpVal == null)
            return null;
        if (_version.equalsIgnoreCase("1.0"))
        	// server data is stored in clear text in 1.0 version of file
        	return (String)tmpVal;
        if (!encryptEnabled() || tmpVal.equals("FILL_IT"))
        	return (String)tmpVal;
        return getString(decryptData(((String) tmpVal).toCharArray()));
	}

    /**
     * Returns null when the input is acceptable, otherwise the message to show. inputId is
     * compared by reference, so a rule applies only when the caller passes the same string
     * constant. For several ids a blank input is accepted while an old value exists.
     */
    public String isInputValid(String inputId, String input, String oldValue, boolean fRequired) {
        if (inputId == "PROVIDER" && fRequired && input.trim().equals(""))
            return "Must provide a valid name for PROVIDER";

		if (inputId == "OSLOGIN" && fRequired && input.trim().equals("") && oldValue.trim().equals(""))
    		return "Must provide a valid OS login for OSLOGIN";

		if (inputId == "OSGROUP" && fRequired && input.trim().equals(""))
    		return "Must provide a value for OSGROUP";
    	
		if (inputId == "NAME" && fRequired && input.trim().equals(""))
			return "Must provide a valid configuration name for NAME";
		
		if (inputId == "PRIVUSER" && fRequired && input.trim().equals("") && oldValue.trim().equals(""))
			return "Must provide a valid LDAP user name for PRIVUSER";
		
		if (inputId == "PROVIDER_URL" && fRequired && input.trim().equals("") && oldValue.trim().equals(""))
			return "Must provide a valid Provider URL for PROVIDER_URL";

		if (inputId == "ROOTDN" && fRequired && input.trim().equals("") && oldValue.trim().equals(""))
			return "Must provide a valid Root DN for ROOTDN";
		
		if (inputId == "INITIAL_CONTEXT_FACTORY" && fRequired && input.trim().equals("") && oldValue.trim().equals(""))
			return "Must provide a valid JNDI naming factory for INITIAL_CONTEXT_FACTORY";
		
		// A null password passes this check; only a blank, non-null one is rejected.
		if (inputId == "LDAP_PASS" && fRequired && 
						input != null && input.trim().equals(""))
			return "Must provide a valid password for the LDAP user name";
		
		if (inputId == "SSO_CONF_PASSWORD"){	
			if (fRequired && input == null)
				return "Must provide a SSO_CONF_PASSWORDvalue for the SSO Utilities";
			
			if (fRequired && input == null || input.trim().equals(""))
				return "Must provide a SSO_CONF_PASSWORDvalue for the SSO Utilities";
		}
		if (inputId == "EMAILID" && fRequired && input.trim().equals("") && oldValue.trim().equals(""))
			return "Must provide a valid emailid  for password recovery";
		
		// The port must parse as a positive int. "25" passes, while "0", "-1" and "abc" are
		// rejected.
		if (inputId == "EMAILPORT") {
			if (input.trim().equals("")) {
				if (fRequired && oldValue == null || oldValue.trim().equals(""))
					return "Must provide a valid port number for password recovery";
				else
					return null;
			} else {
				try {
					int i = Integer.parseInt(input.trim());
					if (i > 0)
						return null;
					else
						return "Must provide a valid port number for SMTP server";
				}
				catch (NumberFormatException e) {
					return "Must provide a valid port number for SMTP server";
				}
			}
		}
		if (inputId == "SMTPSERVER" && fRequired && input.trim().equals("") && oldValue.trim().equals(""))
			return "Must provide a valid Email server address for password recovery";
		// testSymAlgo reads PROVIDER and SYMALGO from this object, so both must be stored before
		// the size is validated. interviewForDat keeps that order.
		if (inputId == "SYMALGOSIZE") {
            if (input.trim().equals("")) {
                if (fRequired && oldValue == null || oldValue.trim().equals(""))
                    return "Must provide a valid number of bits for Symmetric Algorithm size";
                else
                    return null;
            } else {
                try {
					int tmpInt = Integer.parseInt(input.trim());
					String msg = testSymAlgo(getProvider(), getSYMAlgo(), tmpInt);
					if (msg == null)
						return null;
					return "Must provide a valid number of bits for Symmetric Algorithm size. Detailed Message is " + msg;
                }
                catch (NumberFormatException e) {
                    return "Must provide a valid number of bits for Symmetric Algorithm size";
                }
            }
		}
        if (inputId == "PROTO") {
            if (input.trim().equals("")) {
                if (fRequired && oldValue == null || oldValue.trim().equals(""))
                	return "Must provide a valid protocol for PROTO Valid values are [SSL,TCPIP]";
                else
                    return null;
            } else {
                // Input is trimmed and upper-cased before lookup, so letter case does not matter.
                if (AuthenConstants
                        .getValidProtocol(input.trim().toUpperCase()) == null)
                    return "Must provide a valid protocol for this PROTO Valid values are [SSL,TCPIP]";
                else
                    return null;
            }
        }
        if (inputId == "RESOURCEFILENAME" && fRequired && input.trim().equals(""))
        	return "Must provide a valid Filename ";
        
        if (inputId == "PASSWORDRECOVERY") {
        	if (fRequired && input == null)
            	return "Must provide a valid value for PASSWORDRECOVERY Valid values are [TRUE,FALSE]";

        	if (input.trim().equals("")) {
                if (fRequired && oldValue == null || oldValue.trim().equals(""))
                	return "Must provide a valid value for PASSWORDRECOVERY Valid values are [TRUE,FALSE]";
                else
                    return null;
			} else {
                if (AuthenConstants.getValidBooleanValue(input.trim().toUpperCase()) == null)
                    return "Must provide a valid value for PASSWORDRECOVERY Valid values are [TRUE,FALSE]";
                else
                    return null;
            }
		}
        
        // Any integer is accepted here, including zero and negatives.
        if (inputId == "SESSIONTO") {
			if (input.trim().equals("")) {
				if (fRequired && oldValue == null || oldValue.trim().equals(""))
					return "Must provide a valid number of minutes for session timeout";
				else
					return null;
			} else {
				try {
					Integer.parseInt(input.trim());
					return null;
				}
				catch (NumberFormatException e) {
					return "Must provide a valid number of minutes for session timeout";
				}
			}
		}

		if (inputId == "ORPHAN_SESSION_TIMEOUT" ) {
			if (input.trim().equals("")) {
				if (fRequired && oldValue == null || oldValue.trim().equals(""))
					return "Must provide a valid number of minutes for orphan session timeout";
				else
					return null;
			} else {
				try {
					Integer.parseInt(input.trim());
					return null;
				}
				catch (NumberFormatException e) {
					return "Must provide a valid number of minutes for orphan session timeout";
				}
			}
		}

		return null;
	}

	/**
     * Creates the AuthenDat file from the given properties.
     * Fails if the file already exists.
     * @param dirPath the filesystem location for the file.
     * @param props The data to be persisted.
     * @throws GeneralLawsonSecurityException Exception for failure to persist (IO, bad parse, etc.)
     * @return The created AuthenDat object
     */
    static Object datSetup(String dirPath, Properties props)
            throws GeneralLawsonSecurityException {
        AuthenDat authDat = null;
        File tmpFile = new File(dirPath + File.separator + "authen.dat");
        if (tmpFile.exists()) {
            throw new SecurityAuthenException(
                    "security.authen.SERVICE_ALREADY_CONFIGURED", "SSO");
        } else {
            authDat = new AuthenDat();
        }
        System.out.print("Examplesoft Authentication Initial Setup. Please wait...");
        // Properties are loaded before persisting, so the file is written only with the filled-in
        // data.
        authDat.readProps(props);
        authDat.persist(dirPath);
        System.out.println("Done");
        return authDat;
    }

    /**
     * Loads the existing AuthenDat, or creates a new one, and runs the load interview.
     * @param dirPath the filesystem location for the file.
     * @param flags which parts of the interview to run.
     * @throws GeneralLawsonSecurityException Exception for failure to load (IO, bad parse, etc.)
     * @return The AuthenDat object, or the menu code 998 or 999 as an Integer
     */
    static Object interactiveLoadSetup(String dirPath, int flags)
            throws GeneralLawsonSecurityException {
        AuthenDat authDat = null;
        boolean fExists = false;
		File tmpFile = new File(dirPath + File.separator
				+ "authen.dat");
        if (tmpFile.exists()) {
            authDat = AuthenDat.getAuthenDat(dirPath);
            fExists = true;
        } else {
            authDat = new AuthenDat();
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                System.in));
        int retVal = AuthenDat.interviewForLoad(System.out, reader, null, fExists, authDat, flags);
        // 998 and 999 are menu exit codes, returned boxed instead of the AuthenDat so the caller
        // can tell them apart.
        if( (retVal == 998) || (retVal == 999) ) return new Integer(retVal);
        return authDat;
    }

    /**
     * Loads the existing AuthenDat, or creates a new one, runs the interview and persists the result.
	 * NOTE: overwrites an already created AuthenDat file.
     * @param dirPath the filesystem location for the file.
     * @param flags which parts of the interview to run.
     * @throws GeneralLawsonSecurityException Exception for failure to persist (IO, bad parse, etc.)
     * @return The AuthenDat object, or the menu code 998 or 999 as an Integer
     */
    static Object interactiveDatSetup(String dirPath, int flags)
            throws GeneralLawsonSecurityException {
        AuthenDat authDat = null;
		boolean fExists = false;
		File tmpFile = new File(dirPath + File.separator
				+ "authen.dat");
        if (tmpFile.exists()) {
            authDat = AuthenDat.getAuthenDat(dirPath);
            fExists = true;
        } else {
            authDat = new AuthenDat();
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                System.in));
		int retVal = AuthenDat.interviewForDat(System.out, reader, null,
				fExists, authDat, flags);
        // Leaving the menu skips persist, so partial answers already placed in authDat are not
        // written.
        if( (retVal == 998) || (retVal == 999) ) return new Integer(retVal);
        authDat.persist(dirPath);
        return authDat;
    }

    /**
     * Sets the sign on service in an existing AuthenDat file.
     * Exits the process if the file does not exist.
     * @param dirPath the filesystem location for the file.
     * @param service the sign on service to set.
     * @throws GeneralLawsonSecurityException Exception for failure to persist (IO, bad parse, etc.)
     * @return The result of setting the service
     */
    static Object setSignOnService(String dirPath, String service)
            throws GeneralLawsonSecurityException {
        String retVal = null;
        AuthenDat authDat = null;
        File tmpFile = new File(dirPath + File.separator + "authen.dat");
        if (tmpFile.exists()) {
            authDat = AuthenDat.getAuthenDat(dirPath);
            retVal = AuthenDat.setSignOnService(authDat, service);
            authDat.persist(dirPath);
        } else {
            System.out.println("Need to set up the single sign on service first.");
            // Ends the whole JVM rather than throwing, so callers get no chance to recover.
            System.exit(-1);
		}
        return retVal;
	}

	/**
	 * promptForFlags is a bit mask: 1 encryption, 2 admin, 0x20 password change, 4 datastore, 8
	 * database, 0x10 SSO. Sections run in that order. Any section's 998 or 999 returns at once,
	 * leaving earlier answers in inputDat. Completing all chosen sections returns -1.
	 */
	private static int interviewForDat(PrintStream out,
			BufferedReader inputReader, Stack menuStack, boolean fExisting,
			AuthenDat inputDat, int promptForFlags)
			throws GeneralLawsonSecurityException {
		String oldValue = null;
		String inputStr = null;
		NewValueMenuChoiceHandler newValueMenu = null;
		Stack curMenuStack = null;
		String[] providers = null;
		String[] pbeChoices = null;
		String[] symChoices = null;
		int userChoice = -1;
		if (menuStack != null)
			curMenuStack = menuStack;
		else
			curMenuStack = new Stack();
		try {
			// encryption settings
			if ((promptForFlags & 1) > 0) {
				// Encryption choices are asked only for a new file, because they cannot be changed
				// once data is encrypted.
				if (fExisting == false) {

					out
							.println("Enable Encryption? Warning - You cannot change this value later.");
					BooleanMenuChoiceHandler booleanMenu = new BooleanMenuChoiceHandler(
							curMenuStack, inputReader, true, null);
					int tmpChoice = booleanMenu.readChoice();
					if (tmpChoice == 998 || tmpChoice == 999) {
						return tmpChoice;
					}

					// ENCRYPTION is stored first, since encryptEnabled-based getters depend on it.
					inputDat._server.put("ENCRYPTION", new Boolean(booleanMenu
							.getAnswer()));
					if (booleanMenu.getAnswer() == true) {
						providers = getProviderChoices(true);

						out
								.println("Choose Java security provider name that Examplesoft should use.");
						if (inputDat._server.get("PROVIDER") == null)
							newValueMenu = new NewValueMenuChoiceHandler(
									curMenuStack, inputReader, providers, null);
						else
							newValueMenu = new NewValueMenuChoiceHandler(
									curMenuStack, inputReader, providers,
									(String) inputDat._server.get("PROVIDER"));

						userChoice = newValueMenu.readChoice();
						if (userChoice == 998 || userChoice == 999) {
							return userChoice;
						}
						// Menu choices are 1-based: choice 2 stores providers[1]. A choice equal
						// to the list length stores providers[0].
						if (userChoice == providers.length) {
							inputDat._server.put("PROVIDER", providers[0]);
						} else {
							inputDat._server.put("PROVIDER",
									providers[userChoice - 1]);
						}

						// PBE and symmetric choices are listed per the provider just stored, so
						// the provider must be chosen first.
						pbeChoices = getPBEChoices(inputDat._server
								.get("PROVIDER"));

						out
								.println("Choose a PBE encryption algorithm that Examplesoft should use. Warning - You cannot change this value later.");
						if (inputDat._server.get("PBEALGO") == null)
							newValueMenu = new NewValueMenuChoiceHandler(
									curMenuStack, inputReader, pbeChoices, null);
						else
							newValueMenu = new NewValueMenuChoiceHandler(
									curMenuStack, inputReader, pbeChoices,
									(String) inputDat._server.get("PBEALGO"));

						userChoice = newValueMenu.readChoice();
						if (userChoice == 998 || userChoice == 999) {
							return userChoice;
						}
						inputDat._server.put("PBEALGO",
								pbeChoices[userChoice - 1]);
						System.out.println("You choose "
								+ (String) inputDat._server.get("PBEALGO"));

						symChoices = getSYMChoices(inputDat._server
								.get("PROVIDER"));

						out
								.println("Choose a symmetric encryption algorithm that Examplesoft should use. Warning - You cannot change this value later.");
						if (inputDat._server.get("SYMALGO") == null)
							newValueMenu = new NewValueMenuChoiceHandler(
									curMenuStack, inputReader, symChoices, null);
						else
							newValueMenu = new NewValueMenuChoiceHandler(
									curMenuStack, inputReader, symChoices,
									(String) inputDat._server.get("SYMALGO"));

						userChoice = newValueMenu.readChoice();
						if (userChoice == 998 || userChoice == 999) {
							return userChoice;
						}
						inputDat._server
								.put("SYMALGO", symChoices[userChoice - 1]);

						if (inputDat._server.get("SYMALGOSIZE") == null)
							oldValue = "";
						else
							oldValue = inputDat._server.get("SYMALGOSIZE")
									.toString();
						// inputDat is handed over as the validator, so the SYMALGOSIZE rules in
						// isInputValid apply. PROVIDER and SYMALGO are already stored at this
						// point.
						inputStr = TextMenuChoice
								.readInputString(
										inputReader,
										"SYMALGOSIZE",
										"Enter the symmetric encryption bit size (-1 to use default key size) that Examplesoft should use. Warning - You cannot change this value later.",
										oldValue, inputDat, true);
						inputDat._server.put("SYMALGOSIZE", new Integer(
								inputStr));
						// Mode, padding and KSDATA get the "FILL_IT" placeholder. The KSDATA
						// getter returns that placeholder without decrypting.
						inputDat._server.put("SYMALGOMODE", "FILL_IT");
						inputDat._server.put("SYMALGOPADDING", "FILL_IT");
						inputDat._server.put("KSDATA", "FILL_IT");
					} else {
						// With encryption off every crypto key still exists, holding "FILL_IT" or
						// a size of -1, so later lookups find a value instead of null.
						inputDat._server.put("PROVIDER", "FILL_IT");
						inputDat._server.put("PBEALGO", "FILL_IT");
						inputDat._server.put("SYMALGO", "FILL_IT");
						inputDat._server.put("SYMALGOSIZE", new Integer(-1));
						inputDat._server.put("SYMALGOMODE", "FILL_IT");
						inputDat._server.put("SYMALGOPADDING", "FILL_IT");
						inputDat._server.put("PDATA", "FILL_IT");
						inputDat._server.put("SYMDATA", "FILL_IT");
						inputDat._server.put("KSDATA", "FILL_IT");
					}
				} else {
					// For an existing file only providers that can build a SecretKeyFactory for
					// the stored PBEALGO are offered. Switching to another provider must not lose
					// the ability to handle the existing PBE data.
					providers = getProviderChoices(false);
					ArrayList checkedProviders = new ArrayList();
					for (int i = 0; i < providers.length; i++) {
						String provider = providers[i];
						try {
							SecretKeyFactory.getInstance((String) inputDat._server
									.get("PBEALGO"),
									provider);
							checkedProviders.add(provider);
						} catch (NoSuchAlgorithmException ne) {
							// this provider does not support selected PBEALGO
						}
					}
					providers = (String[]) checkedProviders.toArray(new String[0]);
					out
							.println("Choose Java security provider name that Examplesoft should use.");
					if (inputDat._server.get("PROVIDER") == null)
						newValueMenu = new NewValueMenuChoiceHandler(curMenuStack,
								inputReader, providers, null);
					else
						newValueMenu = new NewValueMenuChoiceHandler(curMenuStack,
								inputReader, providers, (String) inputDat._server
										.get("PROVIDER"));

					userChoice = newValueMenu.readChoice();
					if (userChoice == 998 || userChoice == 999) {
						return userChoice;
					}
					// A choice past the end of the list leaves the stored provider unchanged.
					if (userChoice <= providers.length)
						inputDat._server.put("PROVIDER", providers[userChoice - 1]);
				}
			}

			// admin settings
			if ((promptForFlags & 2) > 0) {
				userChoice = interviewForAdminSettings(inputDat, inputReader,
						fExisting, menuStack);
				// Only 998 ends the interview at this point.
				if (userChoice == 998) {
					return userChoice;
				}
			}
			

			// password change
			if ((promptForFlags & 0x20) > 0) {
				if (inputDat._admin.get("PASSWORDPROMPT") == null)
					oldValue = "";
				else
					oldValue = inputDat._admin.get("PASSWORDPROMPT").toString();
				// When PASSWORDPROMPT is stored as true, the current password is obtained before
				// the change interview runs.
				if (Boolean.valueOf(oldValue).booleanValue()) {
					getCurrentPassword(inputDat);
				}

				interviewForPasswordChange(inputDat, fExisting);
			}

			// datastore settings
			if ((promptForFlags & 4) > 0) {
				userChoice = InterviewForDataStore(inputDat, inputReader, out,
						curMenuStack);
				if (userChoice == 998 || userChoice == 999) {
					return userChoice;
				}
			}

			// database settings
			if ((promptForFlags & 8) > 0) {
				userChoice = interviewForDBSettings(out, inputDat,
						curMenuStack, inputReader, fExisting);
				if (userChoice == 998 || userChoice == 999) {
					return userChoice;
				}
			}

			// single sign-on settings
			if ((promptForFlags & 0x10) > 0) {
				userChoice = interviewForSSOSettings(out, inputDat,
						curMenuStack, inputReader, fExisting);
				if (userChoice == 998 || userChoice == 999) {
					return userChoice;
				}
			}

		} catch (IOException e) {
			// Read failures are reported against "(stdin)", the only input source used by the
			// interactive setups.
			throw new SecurityAuthenException(new Message(
					CommonMessages.class, "security.common.EXCEPTION_STREAM_IO",
					"(stdin)"), e);
		} catch (NoSuchAlgorithmException e) {
			throw new SecurityAuthenException("security.authen.ERROR_ON_ENCRYPTION", e);
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
			throw new SecurityAuthenException("security.authen.ERROR_ON_ENCRYPTION", e);
		}
		return -1;
	}
    
}
