/*
 * Parses the XML file named by the first argument with a non-validating DOM parser that has
 * external entities turned off. It passes the document to ScriptUtil.getFuncsFromLib and prints
 * each function's text. Failures after the factory is created are caught and printed to standard
 * output, not thrown.
 */
package com.lorrovia.lawsec.RulesEngine;

import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.author.mgr.FuncDef;
import com.lorrovia.lawsec.util.LawsonExecutionException;
import com.lorrovia.lawsec.util.Util;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * This is only for parser and functional testing only
 */
public class RuleTemplateParserTest {

  public static void main( String[] argv ) throws LSFSecurityAuthenException {
    
    // read and parse the file and get the result
    String xmlFileName = argv[0];
    
    // The thread's context class loader is switched to this class's loader only while the JAXP
    // factory is looked up. The finally block restores it whether or not newInstance succeeds.
    ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();
    if ( savedClassLoader != null ) {
      Thread.currentThread().setContextClassLoader( RuleTemplateParserTest.class.getClassLoader() ); 
    }
    
    DocumentBuilderFactory factory;
    try {
      factory = DocumentBuilderFactory.newInstance();
    }
    catch ( Exception spe ) {
      // Only a failure to create the factory escapes main, wrapped under the XML_PARSE key.
      throw new LSFSecurityAuthenException(
          "XML_PARSE", new String[] { Util.getExceptionDetails(spe) } );
    } finally {  
		  if ( savedClassLoader != null ) {
        Thread.currentThread().setContextClassLoader( savedClassLoader );
      }    
    }
    factory.setValidating( false );
    
    try {
       File fl = new File(xmlFileName);
       // A missing file raises LawsonExecutionException, which the catch below prints instead of
       // propagating.
       if (!fl.exists()) {
        throw new LawsonExecutionException("util", "FILE_NOT_FOUND", 
                new String[]{xmlFileName});
       }
       // Do not resolve external entities.
       factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
       // Both entity features are set on the factory before newDocumentBuilder, so the builder
       // created next uses them.
       factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
       DocumentBuilder builder = factory.newDocumentBuilder();
       Document document = builder.parse(fl);
       
       ArrayList funcs = ScriptUtil.getFuncsFromLib(document);
       
       for(int i = 0; i < funcs.size(); i++) {
           FuncDef funcdef = (FuncDef)funcs.get(i);
           System.out.println(funcdef.getFunctText());
       }
    
    }
    catch (Exception e) {
       e.printStackTrace(System.out);
       
    }

 
  }  
}
