package com.lorrovia.lawsec.RulesEngine;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.FuncDef;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.DomFactory;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.util.Base64;

/**
 * PumpFuncLibDef reads an XML file containing a function library and prints
 * the name, the body and the Base64-encoded body of each function.
 */
public class PumpFuncLibDef
{
  // SCCSWHAT is defined in compiled code for version tracking
  public static final String WhatStr="@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/RulesEngine/Attic/PumpFuncLibDef.java,v 1.5.6.1.2.1 2008/02/26 22:31:32 releaser Exp $";

  
  /**
   * 1. if wrong arguments, return
   * 2. if error parsing XML file, exit
   * 
   * @param argv format: function library filename 
   * @throws Exception if anything goes wrong
   */ 
  public static void main(String[] argv) throws Exception 
  {  
    
    // Only the first argument is used, and extra ones are ignored.
    if (argv.length < 1) 
    {
      System.out.println("Usage: PumpFuncLibDef < file>");
      return;
    }

    String inputFile = argv[0];
    
    // break, if input file which is required does not exist
    
    Document document = null;
    
    File file = new File (inputFile);
    // A missing file exits with status 1 before any security setup.
    if (!file.exists()) {
      System.out.println("File not found: " + inputFile);
      System.exit(1);
    }
    
    document = DomFactory.parse(new InputSource(new FileInputStream(file)));
    // A null parse result is treated as a corrupt file.
    if (document == null) {
      System.out.println("Bad document: " + inputFile);
      System.exit(1);  // break, if input file is corrupted
    }
    
    // Functions are read before security is initialized, so a bad library fails before any
    // connection is made.
    ArrayList funcs = ScriptUtil.getFuncsFromLib(document);
   
    
    LawsonSecurity.initialize();
    LSFConfiguration config = LawsonSecurity.getConfig();
    PersistenceMgr.setPersistenceConfig(config);
    PersistenceContext context = PersistenceMgr.instance().getMinimalContext(); 
    
    MgrFactory.getFunctionMgr(config); 

    // Each function prints its name, then its body, then the Base64 form of the body.
    for (int i = 0; i < funcs.size(); i++)
    {
        String funcName = ((FuncDef)funcs.get(i)).getName();
        String funcBody = ((FuncDef)funcs.get(i)).getText();
        
        System.out.println("\n"+funcName);
        System.out.println(funcBody+"\n\n");
        // getBytes uses the platform default charset, so the encoded output for non-ASCII bodies
        // depends on that charset.
        System.out.println(Base64.getEncoder().encodeToString(funcBody.getBytes()));
    }
    
    context.release();

    // The count is the number of functions read from the file.
    System.out.print("\n*****  Added " + funcs.size() + " FUNCDEF records. *******\n");
    
  }
  
}
