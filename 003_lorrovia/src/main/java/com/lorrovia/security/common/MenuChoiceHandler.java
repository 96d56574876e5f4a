package com.lorrovia.security.common;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Stack;

/**
 *  Callback for menu choices
 *
 */
public interface MenuChoiceHandler
{
    /**
     * The menuIndex given to handleChoice indexes the array from getMenuOptions, so both must keep
     * the same order.
     */
    public static final String WhatStr = "@(#)$Header$";

    /**
     * @return array of choices which this module handles
     */
    public String[] getMenuOptions();

    /**
     * handle a choice
     * @param reader the source of the menu choices
     * @param selections the list in which to record selections
     * @param menuIndex index of the choice according to menuOptions array
     * @return result code of handling the choice
     */
    public int handleChoice(BufferedReader reader, Stack selections, int menuIndex) 
                                    throws GeneralLawsonSecurityException, IOException;

}
