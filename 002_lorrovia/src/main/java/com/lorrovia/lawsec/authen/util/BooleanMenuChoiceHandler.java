package com.lorrovia.lawsec.authen.util;

import com.lorrovia.lawsec.util.LocalizedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Stack;

/**
 * This class allows the user to enter a boolean value. This is
 * not using the normal menu stack functionality.
 */
public class BooleanMenuChoiceHandler implements MenuChoiceHandler {
    /** Constant holding Version string. */
    public static final String WhatStr = "@" + "(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/util/Attic/BooleanMenuChoiceHandler.java,v 1.7.6.1 2006/12/19 18:56:20 devuser1 Exp $";
	
    /** Field holds reference to the menu stack. */
    private Stack          _menuStack;

	/** Field holds reference to an input stream reader. */
	private BufferedReader _inputReader;

	/** Field holds whehter Yes/No or True/False. */
	private boolean		   _fUseYesNo;

	/** Field holds menu choices. */
	private String[]       _choices;

	/** Field holds reference to the old value. */
	private Boolean		   _oldValue;

	/** Field holds the number of the chosen menu choice, 1 based. */
	private int       	   _choiceIdx;

    /** String constant holds represents Yes. */
    public static final String VALUE_YES	= "YES";
    
    /** String constant holds represents No. */
    public static final String VALUE_NO     = "NO";
    
    /** String constant holds represents True. */
    public static final String VALUE_TRUE	= "TRUE";
    
    /** String constant holds represents False. */
    public static final String VALUE_FALSE  = "FALSE";
 
    /**
     * Constructor does all class initialization.
     *
     * @param menuStack the menu stack
     * @param inputReader input reader to use
     * @param fUseYesNo true to offer YES/NO, false to offer TRUE/FALSE
     * @param oldValue old value of the input field
     */
    public BooleanMenuChoiceHandler (Stack menuStack, BufferedReader inputReader, boolean fUseYesNo, Boolean oldValue) {
    	_menuStack = menuStack;
    	_inputReader = inputReader;
    	_fUseYesNo = fUseYesNo;
    	if (fUseYesNo) {
    		_choices = new String[] { VALUE_YES, VALUE_NO };
    	} else {
    		_choices = new String[] { VALUE_TRUE, VALUE_FALSE };
    	}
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
		String oldValueStr = null;
		if (_oldValue != null) {
			if (_fUseYesNo) 
				oldValueStr = _oldValue.booleanValue() ? VALUE_YES : VALUE_NO;		 		
			else 
				oldValueStr = _oldValue.booleanValue() ? VALUE_TRUE : VALUE_FALSE;

			System.out.println ("Existng value is (" + oldValueStr + ")");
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

	/**
	 * Find out if an answer was provided.
	 * @return true if an answer was provided, otherwise false
	 */
    public boolean wasAnswerProvided() {
    	return _choiceIdx <= 2;
    }

	/**
	 * Find out what the answer was.
	 * @return choice as a boolean
	 */
    public boolean getAnswer() {
    	return _choiceIdx == 1;
    }

	/**
	 * Find out what the users choice was.
	 * @return choice as int
	 */
    public int getChoice() {
    	return _choiceIdx;
    }
}
