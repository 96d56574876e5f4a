/*
 * Command-line entry point that needs three arguments and prints a usage line when fewer are
 * given. The instance methods take XML text, or a function name and category. convertFuncToJS
 * returns the null it starts with.
 */
package com.lorrovia.lawsec.RulesEngine;

import com.lorrovia.lawsec.util.LocalizedException;

import org.w3c.dom.Document;

public class PumpFuncTemplate
{
  // SCCSWHAT is defined in compiled code for version tracking
  public static final String WhatStr="@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/RulesEngine/Attic/PumpFuncTemplate.java,v 1.5.6.1 2006/12/19 18:55:18 builder Exp $"; 

  private static String inputFile = null;

  public void addFunctionTemplate(String myXml)
  {
    Document document = null;
      
  
  }

  public String convertFuncToJS(String myXml)
  {
    Document document = null;
    String jsText = null;
    return jsText;
  }
 
  public void delFunctionTemplate(String funcName, String funcCat) throws LocalizedException
  {  
    
  }
  
  public static void main(String[] argv) 
  {
    
    // With only two arguments, such as an instance and a lawdir, main prints usage and returns
    // normally, with no exit code.
    if (argv.length < 3) {
      System.out.println("Usage: PumpFuncTemplate <instance> <lawdir> < file>");
      
      return;
    }

    
  }
  
}
