package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.authen.util.InputValidator;
import com.lorrovia.lawsec.authen.util.MenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.TextMenuChoice;
import com.lorrovia.lawsec.util.LocalizedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Stack;

/**
 * This menu allows a Lawson Security Administrator role user to maintain principal resolver implementation classes.
 */
public final class LawsonPrincipalResolverMenu implements InputValidator, MenuChoiceHandler{

  /**
   * No validation is done here. Every input gets null.
   */
  public String isInputValid(String inputId, String input, String oldValue, boolean fRequired) 
      throws LSFSecurityAuthenException {
      
    return null;
  }
   
   /**
    * Specifies the menu options for this menu.
    * @return a string array containing the menu options.
    */
	public String[] getMenuOptions() {
		return new String[] {    
		   "Maintain Princial Resolver jar files",    
		   "Maintain custom Principal Resolver classes"
		};
	}
	
	/**
	 * Handles the menu choice selected by the user.
	 * @param inputReader
	 * @param menuStack a stack of menu choices from previous menus
	 * @param choice the number of this menu's choices selected by the user
	 * @return 998 if the submenu returned 998, otherwise 997
	 */
	public int handleChoice(BufferedReader inputReader, Stack menuStack, int choice) throws LocalizedException, IOException {
		     
	   BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
	   Object retObj = null;
	   MenuChoiceHandler subMenuHandler = null;
	   TextMenuChoice tmp = null;
	   int retChoice;
	   switch (choice) {
		   case 1 :
	          // Class registration expects the class to be in a registered jar, so the same
	          // reminder is shown before both submenus.
	          System.out.println("All jar files that contain the custom classes, as well as any supporting jar files that are needed " +
	          		"\nmust be added to the configuration!");
		      // A new instance is created on each entry, so the jar menu's constructor looks up
		      // the config directory every time.
		      subMenuHandler = new LawsonPrincipalResolverJarMenu();
		      // Pushed before processing and popped afterwards, so menuStack holds the chain of
		      // open menus while the submenu runs. Keep push and pop paired.
		      menuStack.push(subMenuHandler);
		      tmp = new TextMenuChoice(subMenuHandler, menuStack, inputReader);
		      retChoice = tmp.process();
		      retObj = new Integer(retChoice);
		      menuStack.pop();
		      // 998 is passed up unchanged so callers can unwind past this menu. Any other result
		      // falls through to 997 and keeps this menu open.
		      if (retChoice == 998)
		         return 998;
		      break;

		   case 2:
		      System.out.println("All jar files that contain the custom classes, as well as any supporting jar files that are needed " +
		            		"\nmust be added to the configuration!");
			      subMenuHandler = new LawsonPrincipalResolverClassMenu();
			      menuStack.push(subMenuHandler);
			      tmp = new TextMenuChoice(subMenuHandler, menuStack, inputReader);
			      retChoice = tmp.process();
			      retObj = new Integer(retChoice);
			      menuStack.pop();
			      if (retChoice == 998)
		             return 998;
		      break;

		   default: break;
	   }
	   return 997;
	}					
}
