package com.lorrovia.lawsec.authen.util;

import com.lorrovia.lawsec.util.LocalizedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Stack;

/**
 * The interface MenuChoiceHandler is used to implement the handling of a user
 * choice on a menu.
 *
 */

public interface MenuChoiceHandler {
    /** Constant holding Version string. */
    public static final String WhatStr = "@" + "(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/util/Attic/MenuChoiceHandler.java,v 1.7.6.1 2006/12/19 18:56:22 devuser1 Exp $";

	/**
	 * Get the options for the current menu.
	 * 
	 * @return option list as String array
	 */
	String[] getMenuOptions() throws LocalizedException;


	/**
	 * Handle the users choice to the menu.
	 * 
	 * @param inputReader - Input reader.
	 * @param menuStack - MenuStack.
	 * @param choice the menu choice to handle
	 * @return next selection as int
	 * @throws LocalizedException
	 * @throws IOException
	 */
	int handleChoice(BufferedReader inputReader, Stack menuStack, int choice)
		throws LocalizedException, IOException;

}
