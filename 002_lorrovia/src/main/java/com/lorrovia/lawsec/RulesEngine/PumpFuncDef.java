package com.lorrovia.lawsec.RulesEngine;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.FuncDef;
import com.lorrovia.lawsec.author.mgr.FunctionMgr;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.DomFactory;

import java.io.File;
import java.io.FileInputStream;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * PumpFuncDef reads an XML file containing a function and adds it through
 * the FunctionMgr.
 */
public class PumpFuncDef
{
  // SCCSWHAT is defined in compiled code for version tracking
  public static final String WhatStr="@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/RulesEngine/Attic/PumpFuncDef.java,v 1.8.6.1.2.1 2008/02/26 22:31:32 releaser Exp $";

  /**
   * @param argv format: function filename 
   * @throws Exception if anything goes wrong
   */ 
  public static void main(String[] argv) throws Exception 
  {   
    // Only the first argument is used, and extra ones are ignored.
    if (argv.length < 1) {
      System.out.println("Usage: PumpFuncDef < file>");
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
    if (document == null)
    {
      System.out.println("Bad document: " + inputFile);
      System.exit(1);  // break, if input file is corrupted
    }

    // The function is parsed before security is initialized, so a bad definition fails before any
    // connection is made.
    FuncDef funcDef = ScriptUtil.getFuncDef(document);
    
    // Order matters here. Configuration must exist before persistence is configured, and the
    // context comes from the configured manager.
    LawsonSecurity.initialize();
    LSFConfiguration config = LawsonSecurity.getConfig();
    PersistenceMgr.setPersistenceConfig(config);
    PersistenceContext context = PersistenceMgr.instance().getMinimalContext();    
    FunctionMgr funcMgr = MgrFactory.getFunctionMgr(config); 

    // Adds exactly one function. The message below is printed only after this returns.
    funcMgr.addFunction(context, funcDef);
    
    System.out.print("\n*****  Added 1 FUNCDEF records. *******\n");
    context.release();

  }
  
}
