/*
 * Asks a true/false question through a two-option text menu that offers YES and NO or TRUE and
 * FALSE. readChoice builds a TextMenuChoice with this object as its handler and stores the
 * returned index in _choiceIdx. handleChoice also stores whatever choice it is given. Callers then
 * read the stored index through getChoice, wasAnswerProvided and getAnswer, where index 1 means
 * true.
 */
package com.lorrovia.security.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Stack;

public class BooleanMenuChoiceHandler implements MenuChoiceHandler
{
    public static final String WhatStr="@(#)$Header$";

    /**
     * BooleanMenuChoiceHandler: This class will present the user with a menu with
     *      two choices representing "true" (or "yes") and "false" (or "no").  By default,
     *      it will use TRUE & FALSE, but if useYesNo is passed as true, then YES & NO
     *      is used in place of TRUE & FALSE.
     */
    private Stack         _menuStack;
    private BufferedReader  _inputReader;
    private boolean       _fUseYesNo;
    private String[]        _choices;
    private Boolean         _oldValue;
    /**
     * Stays -1 until readChoice or handleChoice stores a choice.
     */
    private int             _choiceIdx;
    
    public static final String  VALUE_YES   = "YES";        
    public static final String  VALUE_NO    = "NO";
    public static final String  VALUE_TRUE  = "TRUE";
    public static final String  VALUE_FALSE = "FALSE";

    public BooleanMenuChoiceHandler( Stack         menuStack, 
                                     BufferedReader  inputReader,
                                     boolean       useYesNo,
                                     Boolean         oldValue )
    {
        _menuStack     = menuStack;
        _inputReader     = inputReader;
        _fUseYesNo     = useYesNo;
        // The true option is listed first, matching the rule in readChoice and getAnswer that
        // choice 1 means true.
        if( useYesNo )
            _choices = new String[] { VALUE_YES, VALUE_NO };
        else
            _choices = new String[] { VALUE_TRUE, VALUE_FALSE };
        _oldValue     = oldValue;
        _choiceIdx = -1;
    }

    public int readChoice() throws IOException
    {
        TextMenuChoice  textMenu   = new TextMenuChoice( this, _menuStack, _inputReader );
        String            oldValueStr = null;
        // Stays -1 when there is no previous value; otherwise it is set below from that value.
        int               defaultValue = -1;
        
        if( _oldValue != null )
        {
            if( _fUseYesNo )
            {
                oldValueStr = (_oldValue.booleanValue() ? VALUE_YES : VALUE_NO );
            }
            else
            {
                oldValueStr = (_oldValue.booleanValue() ? VALUE_TRUE : VALUE_FALSE );
            }
            System.out.println( "Existing value is (" + oldValueStr + ")" );
            // Example: an old value of FALSE with useYesNo set prints "Existing value is (NO)" and
            // proposes choice 2.
            if( _oldValue.booleanValue() )
                defaultValue = 1;
            else
                defaultValue = 2;
        }
        
        _choiceIdx = textMenu.askUserChoice( defaultValue, true );
        return _choiceIdx;
    }

    public String[] getMenuOptions()
    {
        return _choices;
    }

    public int handleChoice( BufferedReader inputReader, Stack menuStack, int choice ) throws LocalizedException
    {
        _choiceIdx = choice;
        return 999;
    }

    public boolean wasAnswerProvided()
    {
        return _choiceIdx <= 2 ? true : false;
    }

    public boolean getAnswer()
    {
        // Only index 1 yields true; 2 and every other index, including the initial -1, yield
        // false.
        return _choiceIdx == 1 ? true : false;
    }

    public int getChoice()
    {
        return _choiceIdx;
    }
}
