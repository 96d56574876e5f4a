/*
 * Runs numbered console menus. It prints the options supplied by a MenuChoiceHandler, can add Back
 * and Exit entries, and reads a validated integer from the shared reader. Back and Exit positions
 * are turned into the BACK and EXIT constants, so callers test those constants instead of
 * positions. process loops over prompts, passing real option numbers to the handler's handleChoice
 * until EXIT comes back. readInputString is a separate static loop that keeps prompting until the
 * given validator accepts the text.
 */
package com.lorrovia.security.common;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Stack;

public class TextMenuChoice
{
	public static final String WhatStr="@(#)$Header$";
		/**
	 * constructor
	 */
	public TextMenuChoice(MenuChoiceHandler menuChoiceHandler,
                        Stack menuStack,
                        BufferedReader inputReader)
	{
		_menuChoiceHandler = menuChoiceHandler;
    _menuStack = menuStack;
		_inputReader = inputReader;
		// Starting at EXIT makes getLastChoice return EXIT if it is called before any prompt.
		_lastChoice = TextMenuChoice.EXIT;
	}
	
	public int askUserChoice()
		throws IOException
	{
		return askUserChoice(-1,true);
	}
	
	/**
	 * ask user for a menu choice; a defaultValue of -1 means there is
	 * no default choice.
	 */
	public int askUserChoice(int defaultValue, boolean includeBack)
		throws IOException
	{
		StringBuffer prompt = new StringBuffer(100);
		int i = 0;
		int back_idx = -1;
    int exit_idx = -1;
		int max_idx = 0;
		
		String [] menuOptions = _menuChoiceHandler.getMenuOptions();
		
		prompt.append("Enter ");
		
		// Options are numbered from 1, and afterwards i equals the option count, so with 4 options
		// Back becomes 5 and Exit becomes 6.
		for (i=0; i < menuOptions.length; ++i) {
			System.out.println("(" + (i+1) + ") " + menuOptions[i]);
			max_idx = i + 1;
		}
		
    if (includeBack)
    {
      // With an empty or null stack only Back is shown, and exit_idx stays -1, which can never
      // equal a choice read in the range 1..max.
      if (_menuStack != null && _menuStack.size() >= 1) 
      {
        System.out.println("(" + (i+1) + ") " + "Back");
        System.out.println("(" + (i+2) + ") " + "Exit");
        back_idx = i+1;
        exit_idx = i+2;
      }
      else
      {
        System.out.println("(" + (i+1) + ") " + "Back");
        back_idx = i+1;
      }
      // With only Back shown, max(5, -1) gives 5, so the accepted range still ends at the highest
      // listed entry.
      max_idx = Math.max(back_idx,exit_idx);
    }
    
    prompt.append("your choice between 1 and "+max_idx);
		if (defaultValue != -1)
		{
			prompt.append(" (" + defaultValue + ")");
		}
		
		prompt.append(":");

		// prompt the user for input
		_lastChoice =
			readChoice(prompt.toString(), 1, max_idx,defaultValue);

		// The sentinels replace the positional indices, so a caller sees EXIT or BACK no matter
		// how many options come before them.
		if (_lastChoice == exit_idx)
    {
      _lastChoice = TextMenuChoice.EXIT;
    }

    if (_lastChoice == back_idx)
    {
      _lastChoice = TextMenuChoice.BACK;
    }

		return _lastChoice;
	}
	
	/**
	 * Read a string in the command line
	 * Return : an integer value in the range (min, min+1, ...max)
	 */
	private int readChoice(String prompt, int min, int max, int defaultValue)
        throws IOException
	{
		int myChoice = 0;
		String str="";
		boolean inputvalid = false,
			fPrintPrompt = true;
		do
		{
			myChoice = -1;
			if (fPrintPrompt) System.out.print(prompt);

			str = _inputReader.readLine();
			
			// A null line marks end of input. The loop waits one second and tries again without
			// reprinting the prompt; continue goes to the while test, which is still false.
			if (str == null) {
				// if last input was null (end of input file),
				// then keep looping until the 'exit' choice is found
				try {
					Thread.sleep(1000);
				}
				catch (Exception e)
				{
				}
				fPrintPrompt = false;
				continue;
			}
			else if (str.trim().equals(""))
			{
				// Blank input takes the default only when it falls in min..max. Otherwise the
				// prompt is shown again.
				if (defaultValue >= min && defaultValue <= max)
				{
					myChoice = defaultValue;
					inputvalid = true;
					continue;
				}
				else
				{
					fPrintPrompt = true;
				}

			}
			else
			{
				try
				{
					myChoice = Integer.parseInt(str);
				}
				catch (NumberFormatException e)
				{
					// if string is not readable int
					System.out.print(str + " is not a valid choice. ");
					fPrintPrompt = true;
					continue;
				}

				if ((myChoice >= min) && (myChoice <= max)) inputvalid = true;
				else {
					System.out.print(myChoice + " is not a valid choice. ");
					fPrintPrompt = true;
				}
			}
		}
		while (inputvalid == false);

		// The returned value always lies between min and max, because the loop exits only when
		// inputvalid is set.
		return myChoice;
	}

	/**
	 * ask user for the menu to pick an option
	 */
	public int process()
    throws IOException, GeneralLawsonSecurityException
	{
		// Starting at -1 keeps the first pass from being read as BACK.
		_lastChoice = -1;

		while (_lastChoice != TextMenuChoice.EXIT) 
		{
      // BACK ends process only when menus are nested more than one deep. At the top level, a BACK
      // from the handler just shows the menu again.
      if (_menuStack.size() > 1)
      {
        if (_lastChoice == TextMenuChoice.BACK)
        {
          // stop execution and return BACK
          return TextMenuChoice.BACK;
        }
      }
      _lastChoice = askUserChoice();
			if (_lastChoice != TextMenuChoice.EXIT &&
          _lastChoice != TextMenuChoice.BACK)
			{
	  		// The handler's return value drives the loop: EXIT stops it, and BACK either returns
	  		// or redisplays according to the stack depth.
	  		_lastChoice = _menuChoiceHandler.handleChoice(_inputReader, _menuStack,
                                                        _lastChoice);
			}
		}

		return _lastChoice;
	}
	
	public int getLastChoice()
	{
		return _lastChoice;
	}
	
	// test
	// args : none
	public static void main(String[] args)
	throws IOException, GeneralLawsonSecurityException
	{
		Stack menuStack = new Stack();
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		MenuChoiceHandler menuHdlr = new MenuChoiceHandler()
				{
					public String [] getMenuOptions()
					{
						return new String [] {"Option1","Option2","Option3","Option4"};
					}
					
					public int handleChoice(BufferedReader inputReader,
                                  Stack menuStack,
                                  int choice)
					{
						System.out.println("Choice entered = " + choice);
						return TextMenuChoice.BACK;
					}
				};
		// With one entry on the stack, Exit is offered as (6), and the handler's BACK only
		// redisplays the menu.
		menuStack.add(menuHdlr);
		
		TextMenuChoice tmp = new TextMenuChoice(menuHdlr,menuStack,reader);
		int retChoice = tmp.process();
		if (retChoice == TextMenuChoice.EXIT)
		{
			System.exit(0);
		}
	}	
	
	/**
	 * prompt user for input and validate input value
	 */
	public static String readInputString(BufferedReader inputReader,
                                       String inputId,
                                       String prompt,
                                       String oldValue,
                                       InputValidator validator,
                                       boolean fRequired)
    throws IOException, GeneralLawsonSecurityException
	{
		String str="";
		String errorStr = "";
		
		// errorStr starts as "" rather than null so the loop runs at least once. It ends only when
		// the validator returns null.
		while (errorStr != null)
		{
			if (oldValue == null || oldValue.trim().equals(""))
			{
				// A null or blank old value is shown as <empty>.
				System.out.print(prompt+" ("+TextMenuChoice.EMPTY_VALUE+"):");
			}
			else
			{
				System.out.print(prompt+" ("+oldValue+"):");
			}

			str = inputReader.readLine();
			
			// str may be null at end of input, and it is passed to the validator as is.
			errorStr = validator.isInputValid(inputId,str,oldValue,fRequired);
			if (errorStr != null)
			{
				System.out.println("Error:"+errorStr);
			}
		}
		
		return str;
	}

	// configuration
	private boolean _fShowExit = true,
				  _fShowBack = true;
	private MenuChoiceHandler _menuChoiceHandler;

  private Stack _menuStack;
	
	/**
	 * reader for user input
	 */
	private BufferedReader _inputReader;

	/** output */
	int _lastChoice;
	
	// CONST
  public final static int EXIT = 998;
  public final static int BACK = 999;
  public final static int NOTBACK = 997;
  
	public static final String EMPTY_VALUE = "<empty>";
}
