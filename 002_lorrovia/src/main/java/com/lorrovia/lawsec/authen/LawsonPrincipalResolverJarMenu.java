/*
 * Console submenu that registers, removes and lists jar files kept in the CustomDat store under
 * the principal resolver interface name. The constructor resolves the custom security directory
 * once. handleChoice then dispatches menu numbers 1 to 3: 1 reads a jar name, builds a File under
 * that directory and stores it; 2 lets the user pick a stored jar by number and deletes it along
 * with any classes it held; 3 prints the stored names. Each store action fetches CustomDat itself
 * and reports failures on standard output instead of throwing.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.authen.util.InputValidator;
import com.lorrovia.lawsec.authen.util.MenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.NewValueMenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.TextMenuChoice;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.authen.CustomDat;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.managers.LawsonEnvironmentDirectoryManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Stack;
import java.util.jar.JarFile;

/**
 * This menu allows a Lawson Security Administrator to register or deregister custom <tt>jars</tt> with principal resolver plugin implementations and shows the user a list of all registered jar files.
 */
public final class LawsonPrincipalResolverJarMenu implements InputValidator, MenuChoiceHandler{

   /**
    * Input id passed to TextMenuChoice.readInputString when prompting for the jar name; it is
    * package-visible rather than private.
    */
   final static String ADD_JAR_FILE = "ADD_JAR_FILE";

   /**
    * Key under which jars are stored in CustomDat; every store call here uses it, so the jars are
    * grouped under the resolver interface.
    */
   private final static String IMPLEMENTED_CLASS = "com.lorrovia.security.interfaces.LawsonPrincipalResolver";
   
   /**
    * Directory that jar names are resolved against; the constructor builds it as the config
    * directory path plus "/security/custom".
    */
   private String _lacfgdir = "";
   
   public LawsonPrincipalResolverJarMenu()
   {
		 try {
	 		   
		   ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
		   LawsonEnvironmentDirectoryManager envDirManager = mf.getEnvironmentDirectoryManager();
		   
		   // If the factory or the manager throws, this assignment is skipped and the field keeps
		   // its initializer; only the message is printed.
		   _lacfgdir = envDirManager.getLawsonConfigDirectoryPath() + "/security/custom";
	   }
	      catch (GeneralLawsonSecurityException gse) 
	      {
	         System.out.println(gse.getMessage());
	      }   
   }   
   /**
    * Required by the {@link com.lorrovia.lawsec.authen.util.InputValidator InputValidator} interface. 
    * 
    * @param inputId an identifier for the input that is tested. 
    * @param input the input data to be validated
    * @param oldValue existing values of input data. May be null if this information is not available.
    * @return always null
    */
   public String isInputValid(String inputId, String input, String oldValue, boolean fRequired) throws LSFSecurityAuthenException {
		// Accepts every input, so readInputString applies no extra check.
		return null;
	}
   
   /**
    * Specifies the menu options for this menu.
    * @return a string array containing the menu options.
    */
	public String[] getMenuOptions() {
		return new String[] 
		{
		   "Register Principal Resolver jar file", 
		   "Remove Principal Resolver jar file",    
		   "List loaded Principal Resolver jar files"
		};
	}
	
	/**
	 * Handles the menu choice selected by the user.
	 * @param inputReader 
	 * @param menuStack a stack of menu choices from previous menus
	 * @param choice the number of this menu's choices selected by the user
	 * @return always 997
	 */
	public int handleChoice(BufferedReader inputReader, Stack menuStack, int choice)	throws LocalizedException, IOException {
		     
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		Object retObj = null;
		String jarName = "";
		switch (choice) {
			case 1 :
			  
		      // Reads through the caller's reader, and the prompt shows the resolved directory;
		      // empty input cancels the register action.
		      jarName = TextMenuChoice.readInputString(inputReader, ADD_JAR_FILE, 
						"Please enter the name of a jar file in the " + _lacfgdir + " directory:", null, this, true);
		     
		      if ("".equals(jarName)) break;

			  // validateJar only prints warnings, so the File it returns is registered even when
			  // its checks failed.
			  File f = validateJar(jarName);
			  registerJarFile(f);
			  break;
			  
			case 2:
				removeJarFile();
				break;
			
			case 3 :
			    listJarFiles();
				break;
				
			default: break;
		}
		// The same constant is returned for every choice, including unknown ones that fall to
		// default.
		return 997;
	}
	
	private File validateJar(String jarName)
	{
		File file = null;
		
		if (jarName != null) {
		   // For example, directory /cfg/security/custom and name x.jar give
		   // /cfg/security/custom/x.jar.
		   file = new File(_lacfgdir ,jarName);
		   if (!file.exists())
		      System.out.println("Jar file " + _lacfgdir + "/" + jarName + " does not exist!");
		  
		   JarFile jarFile = null ;  
		   try 
		   {
		 	  // Opening the jar tests that it is a readable archive; an IOException or
		 	  // SecurityException here is reported, not thrown.
		 	  jarFile = new JarFile(file);
		   }
		   catch (IOException e) 
		   {
		 	  System.out.println("I/O exception when trying to open jar file " + _lacfgdir + "/" + jarName);
		   }
		   catch (SecurityException e) 
		   {
		 	  System.out.println("The jar file " + _lacfgdir + "/" + jarName + "cannot be accessed. Please review the read permissions!");
		   }
		}
		
		return file;
		
	}

	
	private int registerJarFile( File jarFile)
	{
		        
		CustomDat customdat = null;
		try {
			customdat = CustomDat.getCustomDat();
		} catch(GeneralLawsonSecurityException customDatException) {
			System.out.println("Could not access custom.dat. Exiting..."+customDatException);
			return 1;
		}
		try {
			// A failure to load or update the store prints the error and returns 1; success prints
			// a confirmation and returns 0.
			customdat.addJarFile(LawsonPrincipalResolverJarMenu.IMPLEMENTED_CLASS, jarFile);
		} catch(GeneralLawsonSecurityException addJarException) {
			System.out.println("Could not store jar file in custom.dat. Exiting..."+addJarException);
			return 1;
		}
		
		System.out.println("Jar file "+ jarFile +" has been registered. ");
		return 0;
		
	}
	
	private int listJarFiles() {
		CustomDat customdat = null;
		try {
			customdat = CustomDat.getCustomDat();
		} catch(GeneralLawsonSecurityException e) {
			System.out.println("Could not access custom.dat. "+e);
			return 1;
		}
		try {
			// Names are numbered from 1 for display; a getJarFilenames failure is printed and the
			// method still returns 0.
			ArrayList<String> jarFiles = customdat.getJarFilenames(LawsonPrincipalResolverJarMenu.IMPLEMENTED_CLASS);
			if (jarFiles.isEmpty()) {
				System.out.println("The configuration contains no jar files.");
				return 0;
			}
			System.out.println("Registered jar files: ");
			for (int i=0; i<jarFiles.size(); i++) {
				String jarName = jarFiles.get(i);
				System.out.println(""+(i+1)+". "+jarName);
			}
		} catch(GeneralLawsonSecurityException e) {
			System.out.println(e.getMessage());
		}

		return 0;
	}
	
	private int removeJarFile() {
		CustomDat customdat = null;
		try {
			customdat = CustomDat.getCustomDat();
		} catch(GeneralLawsonSecurityException e) {
			System.out.println("Could not access custom.dat. "+e);
			return 1;
		}

		ArrayList<String> jarFiles = null;
		try {
			jarFiles = customdat.getJarFilenames(LawsonPrincipalResolverJarMenu.IMPLEMENTED_CLASS);
		} catch(GeneralLawsonSecurityException e) {
			System.out.println(e.getMessage());
			return 1;
		}
		int size = jarFiles.size();
		if (size == 0) {
			System.out.println("No registered jar files.");
			return 0;
		}
		System.out.println("Please enter the value corresponding to the jar file you wish to remove from the configuration:");

		String[] choiceArray = new String[size];
		jarFiles.toArray(choiceArray);

		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		// Choices are read from System.in through a fresh reader and an empty stack, not through
		// the caller's reader and stack.
		NewValueMenuChoiceHandler menuHandler = new NewValueMenuChoiceHandler(new Stack(), reader, choiceArray, null);

		int choice = 0;
		String jarName = null;
		ArrayList<String> classNames = new ArrayList<String>();
		try {
			choice = menuHandler.readChoice();
			// A 999 from readChoice ends the action without removing anything.
			if (choice == 999)
				return 0;
			if (choice>0 && choice <=size){
				// Choices are 1-based: with three jars, choice 2 removes jarFiles.get(1).
				jarName = jarFiles.get(choice-1);
				// removeJarFile returns the names of registered classes that were dropped with the
				// jar; they are listed after the confirmation.
				classNames = customdat.removeJarFile(LawsonPrincipalResolverJarMenu.IMPLEMENTED_CLASS, jarName);
			}
		} catch (IOException e) {
			System.out.println(e.getMessage());
			return 1;
		} catch(GeneralLawsonSecurityException e) {
			System.out.println(e.getMessage());
			return 1;
		}

		System.out.println("Jar file "+jarName+" has been removed from the configuration.");
		if (!classNames.isEmpty()) {
			System.out.println("The following registered classes were part of the removed jar, and have been removed from the configuration:");
			for (int i=0; i<classNames.size(); i++) {
				System.out.println(""+(i+1)+". "+classNames.get(i));
			}
		}
           return 0;
	}
	
}
