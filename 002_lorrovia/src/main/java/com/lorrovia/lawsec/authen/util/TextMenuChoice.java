package com.lorrovia.lawsec.authen.util;

import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.util.LocalizedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Stack;

/**
 * This class represents a choice of menus on the console.
 *
 */
public class TextMenuChoice {
    /** Constant holding Version string. */
    public static final String WhatStr = "@"
        + "(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/util/Attic/TextMenuChoice.java,v 1.10.6.1.2.1 2009/06/03 17:08:28 devuser2 Exp $";

	/** Field holds reference to the menu stack. */
	private Stack _menuStack;

	/** Field holds reference to an input stream reader. */
	private BufferedReader _inputReader;

	/** Field holds reference to the menu choice handler. */
	private MenuChoiceHandler _menuChoiceHandler;

	/** Field holds true if select is allowed to exit. */
	private boolean _fShowExit = true;

     /** Field holds true if select is allowed to Go Back. */
	private boolean _fShowBack = true;

	/** Field holds the number of the last menu choice, 1 based, or EXIT/BACK. */
	int _lastChoice;

	/** Constant represent the static choice EXIT. */
	public static final int EXIT = 998;

	/** Constant represent the static choice BACK TO PREVIOUS MENU. */
	public static final int BACK = 999;


	/** * Constant represent the static choice NOT BACK TO PREVIOUS MENU. */
	public static final int NOTBACK = 997;


	/* Constant represent the EMPTY value. */
	public static final String EMPTY_VALUE = "<empty>";

	/**
	 * Constructor does all class initialization.
	 * 
	 * @param menuChoiceHandler
	 *            handler for the chosen menu
	 * @param menuStack
	 *            a stack of menu choices
	 * @param inputReader
	 *            input reader to use
	 */
	public TextMenuChoice(MenuChoiceHandler menuChoiceHandler, Stack menuStack, BufferedReader inputReader) {
		_menuChoiceHandler = menuChoiceHandler;
		_menuStack = menuStack;
		_inputReader = inputReader;
		_lastChoice = EXIT;
	}

	/** Perform the text menu choice. */
	public int askUserChoice() throws IOException, LocalizedException {
		StringBuffer prompt = new StringBuffer(100);
		int i = 0;
		int back_idx = -1;
		int exit_idx = -1;
		String[] menuOptions = _menuChoiceHandler.getMenuOptions();

		prompt.append("Enter ");

		for (i = 0; i < menuOptions.length; i++) {
			System.out.println("(" + (i + 1) + ") " + menuOptions[i]);
			if (menuOptions.length <= 3) {
				prompt.append((i + 1) + ",");
			}
		}
		// if there's at least one page older than the top page in the menu
		// stack, add the BACK TO PREVIOUS MENU option to the menu choice.
		if (_menuStack != null && _menuStack.size() > 1) {
			System.out.println("(" + (i + 1) + ") " + "Back");
			if (menuOptions.length <= 3) {
				prompt.append((i + 1) + ",");
			}
			System.out.println("(" + (i + 2) + ") " + "Exit");
			if (menuOptions.length <= 3) {
				prompt.append((i + 2) + ":");
			}

			back_idx = i + 1;
			exit_idx = i + 2;
		} else {
			System.out.println("(" + (i + 1) + ") " + "Exit");
			if (menuOptions.length <= 3) {
				prompt.append((i + 1) + ":");
			}
			exit_idx = i + 1;
		}

		// if more than three options, prompt the user to enter a number.
		if (menuOptions.length > 3) {
			prompt.append("your choice (between 1 and " + exit_idx + "):");
		}

		_lastChoice = readChoice(prompt.toString(), 1, exit_idx);

		if (_lastChoice == exit_idx) {
			_lastChoice = EXIT;
		}
		if (_lastChoice == back_idx) {
			_lastChoice = BACK;
		}
		return _lastChoice;
	}

	/**
	 * Read the choice and return the choice number.
	 * 
	 * @param prompt
	 *            string to be printed and used in the prompt
	 * @param min
	 *            minimum choice value
	 * @param max
	 *            maximum choice value
	 * @return choice number as int
	 * @throws IOException
	 */
	private int readChoice(String prompt, int min, int max) throws IOException {
		int myChoice = 0;
		String str = "";
		boolean inputvalid = false;
		boolean fPrintPrompt = true;

		do {
			myChoice = -1;

			if (fPrintPrompt) {
				System.out.print(prompt);
			}
			str = _inputReader.readLine();

			if (str == null) {
				// no input available yet: wait and read again without prompting
				try {
					java.lang.Thread.currentThread().sleep(1000);
				} catch (Exception e) {
				}

				fPrintPrompt = false;
			} else
			// empty line: prompt again
			if (str.trim().equals("")) {
				fPrintPrompt = true;
			} else {
				try {
					myChoice = (Integer.parseInt(str));
					if (myChoice >= min && myChoice <= max)
						inputvalid = true;
					else {
						System.out.print(myChoice + " is not a valid choice. ");
						fPrintPrompt = true;
					}
				} catch (NumberFormatException nfe) {
					System.out.print(str + " is not a valid choice. ");
					fPrintPrompt = true;
				}
			}
		} while (!inputvalid);

		return myChoice;
	}

	/** Perform the text menu choice. */
	public int process() throws IOException, LocalizedException {
		_lastChoice = -1;

		while (_lastChoice != EXIT) {
			if ((_menuStack.size() > 1) && (_lastChoice == BACK)) {
				return BACK;
			}
			_lastChoice = askUserChoice();

			if (_lastChoice == EXIT) {
				break;
			}
			if (_lastChoice == BACK) {
				break;
			}
			_lastChoice = _menuChoiceHandler.handleChoice(_inputReader, _menuStack, _lastChoice);			
		}

		return _lastChoice;
	}

	/**
	 * Return the users last menu choice.
	 * 
	 * @return last menu choice as int
	 */
	public int getLastChoice() {
		return _lastChoice;
	}

	/** Test program. */
	public static void main(String[] args) throws IOException, LocalizedException {
		Stack menuStack = new Stack();
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));

		MenuChoiceHandler menuHdlr = new MenuChoiceHandler() {
			public String[] getMenuOptions() {
				return new String[] { "Option1", "Option2", "Option3", "Option4" };
			}

			public int handleChoice(BufferedReader inputReader, Stack menuStack, int choice) {
				System.out.println("Choice entered = " + choice);
				return BACK;
			}
		};

		menuStack.add(menuHdlr);

		TextMenuChoice tmp = new TextMenuChoice(menuHdlr, menuStack, reader);
		int retChoice = tmp.process();
		if (retChoice == EXIT) {
			System.exit(0);
		}
	}

	/**
	 * Read a string input.
	 * 
	 * @param inputReader
	 *            input reader to use
	 * @param inputId
	 *            identifying string for the input
	 * @param prompt
	 *            string to be printed and used in the prompt
	 * @param oldValue
	 *            string containing the old value for the input
	 * @param inputValidator
	 *            input validator to use,
	 * @param fRequired
	 *            true is the input is required, otherwise false.
	 * @return input string
	 */
	public static String readInputString(BufferedReader inputReader, String inputId, String prompt, String oldValue,
			InputValidator inputValidator, boolean fRequired)
			throws IOException, LSFSecurityAuthenException {
		String errorStr = "";
		String str = "";

		while (errorStr != null) {
			if (oldValue != null && !oldValue.trim().equals("")) {
				System.out.print(prompt + " (" + oldValue + "):");
			} else {
				System.out.print(prompt + " (" + EMPTY_VALUE + "):");
			}

			str = inputReader.readLine();

			errorStr = inputValidator.isInputValid(inputId, str, oldValue, fRequired);
			if (errorStr != null) {
				System.out.println("Error:" + errorStr);
			}
		}
		return str;
	}
}
