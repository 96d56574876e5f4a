package com.lorrovia.security.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Stack;

/**
 * Menu handler that only records which choice the user picked and then answers BACK, so the menu
 * loop stops after a single selection.
 */
public class NewValueMenuChoiceHandler implements MenuChoiceHandler
{
  public NewValueMenuChoiceHandler(Stack menuStack,
                                   BufferedReader inputReader,
                                   String []choices,
                                   String oldValue)
  {
    _menuStack = menuStack;
    _inputReader = inputReader;
    _choices = choices;
    _oldValue = oldValue;
    _choiceIdx = -1;
  }
  
  /**
   * ask the user to choose one of the choices set
   */
  public int readChoice()
    throws IOException
  {
    TextMenuChoice textMenu = new TextMenuChoice(this,_menuStack,_inputReader);
    if (_oldValue != null) {
      System.out.println("Existing value is (" + _oldValue + ")");
    }
    _choiceIdx = textMenu.askUserChoice();
    return _choiceIdx;
  }
      
  /**
   * ask the user to choose one of the choices set
   */
  public int readChoice(int defaultValue)
    throws IOException
  {
    // A default outside 0.._choices.length is replaced by -1, which TextMenuChoice reads as "no
    // default".
    if (defaultValue < 0 || defaultValue > _choices.length) {
      defaultValue = -1;
    }
    TextMenuChoice textMenu = new TextMenuChoice(this,_menuStack,_inputReader);
    // includeBack is false, so only the choices themselves are offered, without Back or Exit
    // entries.
    _choiceIdx = textMenu.askUserChoice(defaultValue,false);
    return _choiceIdx;
  }

  /**
   * get the list of menu choices that are defined
   */
  public String [] getMenuOptions()
  {
    return _choices;
  }

  public int getChoice()
  {
    return _choiceIdx;
  }

  /**
   * implementation of MenuChoiceHandler
   */
  public int handleChoice(BufferedReader inputReader, Stack menuStack,
                          int choice)
    throws LocalizedException
  {
    // user is going back to the original menu
    _choiceIdx = choice;
    // The 1-based choice is kept in _choiceIdx, and returning BACK ends the caller's selection.
    return TextMenuChoice.BACK;
  }
  
  private Stack _menuStack;
  private BufferedReader _inputReader;
  private String [] _choices;
  private String _oldValue;
  private int _choiceIdx;
  
  public static final String WhatStr = "@(#)$Header$";
}
