package com.lorrovia.lawsec.authen.util;

import com.lorrovia.lawsec.util.LocalizedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Stack;

/**
 * This class allows the user to enter a new value. This is
 * not using the normal menu stack functionality.
 */
public class NewValueMenuChoiceHandler implements MenuChoiceHandler {
    /** Constant holding Version string. */
    public static final String WhatStr = "@" + "(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/util/Attic/NewValueMenuChoiceHandler.java,v 1.6.6.1.2.1 2008/05/01 21:08:26 devuser2 Exp $";
	
    /** Field holds reference to the menu stack. */
    private Stack          _menuStack;

	/** Field holds reference to an input stream reader. */
	private BufferedReader _inputReader;


	/** Field holds menu choices. */
	private String[]       _choices;

	/** Field holds reference to the old value. */
	private String		   _oldValue;

	/** Field holds the number of the chosen menu choice, 1 based. */
	private int       	   _choiceIdx;
  
    /**
     * Constructor does all class initialization.
     *
     * @param menuStack the menu stack
     * @param inputReader input reader to use
     * @param choices menu choice options
     * @param oldValue old value of the input field
     */
    public NewValueMenuChoiceHandler (Stack menuStack, BufferedReader inputReader, String[] choices, String oldValue) {
    	_menuStack = menuStack;
    	_inputReader = inputReader;
    	_choices = choices;
		_oldValue = oldValue;
    	_choiceIdx = -1;
    }
    
	/**
	 * Read the choice and return the choice number.
	 * 
     * @return choice number as int
	 * @throws IOException
	 */
	public int readChoice()
		throws IOException, LocalizedException {	
		// ask the user for a choice
		TextMenuChoice textMenu = new TextMenuChoice(this, _menuStack, _inputReader);
		if (_oldValue != null) {
			System.out.println ("Existing value is (" + _oldValue + ")");
		}
		_choiceIdx = textMenu.askUserChoice();
	
		return _choiceIdx; 
	}
	
	/**
	 * Get the options for the current menu.
	 * 
	 * @return option list as String array
	 */
    public String[] getMenuOptions() {
    	return _choices;
    }

	/**
	 * Find out what the users choice was.
	 * @return choice as int
	 */
    public int getChoice() {
    	return _choiceIdx;
    }

	/**
	 * Handle the users choice to the menu.
	 * 
	 * @param inputReader - Input reader.
	 * @param menuStack - MenuStack.
	 * @param choice the menu choice to handle
	 * @return next selection as int
	 */
    public int handleChoice(BufferedReader inputReader, Stack menuStack, int choice)
        throws LocalizedException {
    	_choiceIdx = choice;
		return TextMenuChoice.BACK;
    }
}
