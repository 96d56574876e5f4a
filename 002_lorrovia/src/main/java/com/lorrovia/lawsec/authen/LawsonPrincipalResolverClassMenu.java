package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.authen.util.InputValidator;
import com.lorrovia.lawsec.authen.util.MenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.NewValueMenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.TextMenuChoice;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.authen.CustomDat;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Stack;

/**
 * This menu allows a Lawson Security Administrator user to list all registered principal resolver implementations, register new ones and deregister existing ones.
 */
public final class LawsonPrincipalResolverClassMenu implements InputValidator, MenuChoiceHandler{

   /**
    * Used as the input id when prompting for a class name. This class's isInputValid returns null
    * whatever id it is given.
    */
   private final static String ADD_CLASS_FILE = null;

   /**
    * Key under which classes are recorded in custom.dat. It must stay equal to the one in
    * LawsonPrincipalResolverJarMenu so that both menus read and write registrations for the same
    * interface.
    */
   private final static String IMPLEMENTED_CLASS = "com.lorrovia.security.interfaces.LawsonPrincipalResolver";

   /**
    * Required by the {@link com.lorrovia.lawsec.authen.util.InputValidator InputValidator} interface. 
    * @param inputId an identifier for the input that is tested. 
    * @param input the input data to be validated
    * @param oldValue existing values of input data. May be null if this information is not available.
    * @return always null
    */
   public String isInputValid(String inputId, String input, String oldValue, boolean fRequired) throws LSFSecurityAuthenException {
		// Every input, including an empty one, gets the same null result. registerClass handles
		// the empty case itself.
		return null;
	}
   
   /**
    * Specifies the menu options for this menu.
    * @returns a string array containing the menu options.
    */
	public String[] getMenuOptions() {
		return new String[] 
		{
		   "Add Principal Resolver plugin class", 
		   "List loaded Principal Resolver plugin classes", 
		   "Remove Principal Resolver plugin class"
		};
	}
	
	/**
	 * Handles the menu choice selected by the user.
	 *
	 * @param inputReader
	 * @param menuStack a stack of menu choices from previous menus
	 * @param choice the number of this menu's choices selected by the user.
	 * @return always 997
	 */
	public int handleChoice(BufferedReader inputReader, Stack menuStack, int choice)	throws LocalizedException, IOException {
		     
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		Object retObj = null;
		
		// Choices are 1-based in getMenuOptions order: 1 add, 2 list, 3 remove. Any other value
		// does nothing.
		switch (choice) {
			case 1 : 
				registerClass(inputReader);
				break;
			case 2 :
			    listClasses();
				break;
			case 3:
				removeClass();
				break;
			default: break;
		}
		// Returned for every choice. LawsonPrincipalResolverMenu passes only 998 upward, so this
		// result never unwinds the parent menu.
		return 997;
	}
	
	/**
	 * Prompts until a name is read, then registers it. An empty entry returns without changes.
	 * Always returns 0, including after an error has been printed.
	 */
	private int registerClass(BufferedReader inputReader) {
		File file = null;
       String fileName         = null;
       // A read that throws leaves fileName null, so the prompt is shown again.
       while (fileName==null) {
       	String prompt = "Please enter the full class name of a PrincipalResolver implementation class in one of the registered jar files: ";
       	try {
			fileName = TextMenuChoice.readInputString(inputReader, ADD_CLASS_FILE, 
					"Please enter the full class name of a PrincipalResolver implementation class in one of the registered jar files: ", null, this, true);
		} catch (IOException ioe) {
			System.out.println(ioe.getMessage());
		} catch (LSFSecurityAuthenException e) {
			System.out.println(e.getMessage());
		}
		
		   // An empty entry cancels registration.
		   if ("".equals(fileName))
			   return 0;
		   
           if (fileName != null) {
	           CustomDat customdat;
	           boolean added = false;
	           try {
		      customdat = CustomDat.getCustomDat();
	           } catch(GeneralLawsonSecurityException e) {
		      System.out.println(e.getMessage());
		      return 0;
	           }
	           try {
		      added = customdat.addClass(LawsonPrincipalResolverClassMenu.IMPLEMENTED_CLASS, fileName);
	           } catch(GeneralLawsonSecurityException e) {
		      System.out.println(e.getMessage());
		      return 0;
	           }
	           // A false result from addClass is reported as an existing registration, not as an
	           // error.
	           if (added) {
		      System.out.println("Class "+fileName+" has been registered.");
	           } else {
		      System.out.println("Class "+fileName+" has already been registered.");
	           }
           }
       }
	   return 0;
	}
	
	/**
	 * Returns 1 only when custom.dat cannot be opened. An empty list returns 0.
	 */
	private int listClasses() {
		CustomDat customdat = null;
		try {
			customdat = CustomDat.getCustomDat();
		} catch(GeneralLawsonSecurityException e) {
			System.out.println("Could not access custom.dat. "+e);
			return 1;
		}
		ArrayList<String> classes = customdat.getImplementingClasses(LawsonPrincipalResolverClassMenu.IMPLEMENTED_CLASS);
		if (classes.isEmpty()) {
			System.out.println("The configuration contains no registered classes.");
			return 0;
		}

		System.out.println("Registered classes: ");
		for (int i=0; i<classes.size(); i++) {
			String jarName = classes.get(i);
			System.out.println(""+(i+1)+". "+jarName);
		}
		return 0;
	}
	
	/**
	 * Shows the registered classes as a numbered menu and removes the selected one. A choice of
	 * 999 returns without removing anything.
	 */
	private int removeClass() {
		CustomDat customdat = null;
		try {
			customdat = CustomDat.getCustomDat();
		} catch(GeneralLawsonSecurityException e) {
			System.out.println("Could not access custom.dat. "+e);
			return 1;
		}
		ArrayList<String> classes = null;
		classes = customdat.getImplementingClasses(LawsonPrincipalResolverClassMenu.IMPLEMENTED_CLASS);
		int size = classes.size();
		if (size == 0) {
			System.out.println("No registered classes.");
			return 0;
		}
		System.out.println("Please enter the value corresponding to the class you wish to remove from the configuration.");

		// NewValueMenuChoiceHandler takes an array. Choice N maps to choiceArray[N - 1], so for
		// three classes choice 3 removes choiceArray[2].
		String[] choiceArray = new String[size];
		classes.toArray(choiceArray);

		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		NewValueMenuChoiceHandler menuHandler = new NewValueMenuChoiceHandler(new Stack(), reader, choiceArray, null);

		int choice = 0;
		String className = null;
		try {
			choice = menuHandler.readChoice();
			if (choice == 999)
				return 0;
			if (choice>0 && choice <=size){
				// menu choices are 1-based
				className = customdat.removeClass(LawsonPrincipalResolverClassMenu.IMPLEMENTED_CLASS, choiceArray[choice - 1]);
			}
		} catch (IOException e) {
			System.out.println(e.getMessage());
			return 1;
		} catch(GeneralLawsonSecurityException e) {
			System.out.println(e.getMessage());
			return 1;
		}

		System.out.println("Class "+className+" has been removed from the configuration.");
           return 0;
	}
	
}
