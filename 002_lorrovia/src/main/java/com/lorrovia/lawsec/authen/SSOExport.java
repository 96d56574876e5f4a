/*
 * Runs console interviews that export cross-reference service data to an XML file, then builds and
 * writes that file. interviewToExport asks which services to export, whether identities go too, a
 * target file name and, when identities are included, a credential format; interviewToExportHEP
 * asks the same questions except those about identities and format. The answers are kept in the
 * fields serviceList and exportIdentities, which export and exportHEP read later, so the interview
 * or a caller setting those fields must come before the write. exportToFile and exportHEPToFile
 * each start a fresh DOM document in the doc field, fill it under a BATCH_LOAD root and serialize
 * it to the chosen path.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.authen.util.BooleanMenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.InputValidator;
import com.lorrovia.lawsec.authen.util.NewValueMenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.TextMenuChoice;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.authen.HTTPEndpointImpl;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Logger;

import javax.naming.directory.DirContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
** Interview for exporting resource into XML file
*/
class SSOExport implements InputValidator
{
  public static final String WhatStr =
    "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/SSOExport.java,v 1.9.6.1.2.8 2009/06/04 21:14:29 devuser Exp $";

  /**
   * Initializes authentication and takes the xref instance with caching switched off before any
   * export reads from it.
   */
  SSOExport()
    throws LSFSecurityAuthenException
  {
    LawsonAuthentication.initialize();
    xref = (LawsonSecurityXRefImpl)LawsonAuthentication.getXRefInstance();
    xref.setCachingOn(false); // turn off the cache
  }

  /**
   *  Interview to export
   */
  Object interviewToExport(PrintStream out, BufferedReader inputReader, Stack curMenuStack)
    throws LSFSecurityAuthenException, LocalizedException
  {
    try
    {
      boolean override = false;
      String inputStr  = null;
      String exportServices = null;

      BooleanMenuChoiceHandler serviceHandler = new BooleanMenuChoiceHandler(curMenuStack, inputReader, true, null);
      System.out.println("Do you want to export all the services?");
      int serviceChoice = serviceHandler.readChoice();
      // A choice of 998 or 999 is handed back to the caller unchanged and ends the interview
      // before anything is written; each later menu has the same check.
      if (serviceChoice == 998 || serviceChoice == 999)
        return new Integer(serviceChoice);
      // Answering no prompts for a comma-separated list under the SERVICES id, with this object as
      // the validator. isInputValid is the only place serviceList is set, so after a yes it stays
      // null and export takes every service.
      if (!serviceHandler.getAnswer()) 
        exportServices = TextMenuChoice.readInputString(inputReader, SSOExport.SERVICES, "Enter the services name separated by comma to be exported", null, this, true);
        
      // isInputValid accepts only ALL or NONE here; the answer is kept in exportIdentities, which
      // both the format question below and export consult.
      exportIdentities = TextMenuChoice.readInputString(inputReader, SSOExport.IDENTITIES, "Do you want to export the identities (\"ALL\" or \"NONE\")", null, this, true);

      // Loops until a usable path is chosen: blank input asks again, a path that does not exist
      // ends the loop, and an existing path ends it only if overwrite is confirmed, otherwise the
      // name is asked for again.
      while (!override)
      {
        inputStr = TextMenuChoice.readInputString(inputReader, "export service resouce", "Enter file name to save export as", null, this, true);
        if (inputStr == null || inputStr.trim().length() == 0)
          continue;
          
        // test if file exist
        File testExistFile = new File(inputStr);
        if (testExistFile.exists())
        {
          BooleanMenuChoiceHandler overrideHandler = new BooleanMenuChoiceHandler(curMenuStack, inputReader, true, null);
          System.out.println("This file already exists. Overwrite? ");
         
          int tmpChoice = overrideHandler.readChoice();
          if (tmpChoice == 998 || tmpChoice == 999)
            return new Integer(tmpChoice);         
          override = overrideHandler.getAnswer();
         
          continue;
        }
        override = true;
      }

      // Exporting Credential as well. Let the user choose the file format.
      // exportIdentities will be either ALL, NONE or null
      if (exportIdentities.trim().equalsIgnoreCase(ALL))
      {
        // The menu lists these in order and returns a 1-based choice, so a userChoice of 2 maps to
        // formats[1], "Opaque".
        final String[] formats = getExportFormatChoices();
      
        // now ask for the input format
        System.out.println("Choose format that Lawson Software should export credential information as.");
        NewValueMenuChoiceHandler newValueMenu = new NewValueMenuChoiceHandler(curMenuStack, inputReader, formats, null);
        int userChoice = newValueMenu.readChoice();
        if (userChoice == 998 || userChoice == 999)
          return new Integer(userChoice);         
        // Save to a file
        exportToFile(inputStr.trim(), formats[userChoice-1]);
      }
      else
      {
        // Save to a file
        exportToFile(inputStr.trim(), null);
      }

      // 999 is also what a finished export returns, the same value as the exit choice above.
      return new Integer(999);
    }
    catch (IOException e)
    {
       // Console read failures are wrapped in the module's exception together with the exception
       // details.
       throw new LSFSecurityAuthenException("util", "EXCEPTION_STREAM_IO",
                                             new String[] {AuthenConstants.getExceptionDetails(e) });
    }
  }

  /**
   *  Write the exported xref data into a file.
   *  @param fileName Output file name.
   *  @param format   Credential export format.
   *  @exception LSFSecurityAuthenException.
   */  
  void exportToFile(String fileName, String format)
    throws LSFSecurityAuthenException
  {
    // Delegates with override false, so the OVERRIDE attribute is written as "false".
    exportToFile(fileName, format, false);
  }

  /**
   *  Write the exported xref data into a file.
   *  @param fileName Output file name.
   *  @param format   Credential export format.
   *  @param override Value of the OVERRIDE attribute.
   *  @exception LSFSecurityAuthenException.
   */  
  void exportToFile(String fileName, String format, boolean override)
    throws LSFSecurityAuthenException
  {
    
    // A new document replaces the doc field on every call; export creates its elements from this
    // field, so it must be set before export runs.
    doc = DomFactory.newDocument();
    Element root = doc.createElement("BATCH_LOAD");
    // set the format
    root.setAttribute("FORMAT", format);
    root.setAttribute("OVERRIDE", Boolean.toString(override));
    doc.appendChild(root);

    export(root, format);

    FileOutputStream fout = null;
    try
    {
      // The file is opened only after the whole tree is built, so a failure while collecting data
      // leaves any existing file untouched.
      fout = new FileOutputStream(new File(fileName));
      XMLUtil.toXMLFile(doc, fout, null);
      fout.flush();
      fout.close();
      fout = null;
      System.out.println("Export finished.");      
    }
    catch (FileNotFoundException e)
    {
      // FileNotFoundException is caught first because it is a subclass of IOException; it reports
      // a failed write on this path, while other I/O errors report a stream failure.
      throw new LSFSecurityAuthenException("util", "FILE_OP_FAILED",
        new String[] { "write", fileName, AuthenConstants.getExceptionDetails(e) });
    }
    catch (IOException e)
    {
      throw new LSFSecurityAuthenException("util", "EXCEPTION_STREAM_IO",
        new String[] {AuthenConstants.getExceptionDetails(e) });
    }
  }

  /**
   * For each selected service, appends its service element, any NT UID sequence and its
   * identities, all created from the doc field.
   */
  protected void export(Element rootNode, String format)
    throws LSFSecurityAuthenException
  {
    LawsonService service = null;
    String        serviceName = null;
    DirContext    ctx = null;
    String[]      keys = null;
    Element       idenElem = null;
    List          services = new ArrayList();

    Logger logger = LSLogger.getLogger("com.lorrovia.lawsec.authen");
    
    // This directory context serves the privileged-key lookups for identities and is released
    // after the last service.
    ctx = xref.getDirContext();
    // export xref data.
    //
    // Services
    //
    if (serviceList == null)
    {
      // serviceList is null when no list was entered, so every service is taken; otherwise it
      // holds only names that resolved during validation.
      services = xref.getAllServices();
    }
    else
    {
      for (int i = 0 ; i < serviceList.size() ; i++)
        services.add(xref.getServiceForName(((String)serviceList.get(i)).trim()));
    }

    for (int i = 0; i < services.size(); i++)
    {
      service = (LawsonService)services.get(i);
      serviceName = service.getServiceName();
      rootNode.appendChild(service.getServiceAsElement(doc));

      // Sequence Object for the services, if nt
      ArrayList loginSchemeList = (ArrayList)service.getLoginSchemeList();
      // Each NT login scheme of the service adds a SEQUENCE element with SERVICE and VALUE
      // children when its UID sequence exists; for example, a sequence that reads 1042 gives the
      // VALUE text "1042".
      Iterator it = loginSchemeList.iterator();
      while (it.hasNext())
      {
        LoginScheme ls = (LoginScheme)it.next();
        if (ls instanceof NTLoginScheme)
        {
          NTUIDSequence seqObj = new NTUIDSequence(serviceName, false);
          if (seqObj.exists(xref, null))
          {
             Element seqElem = doc.createElement("SEQUENCE");

             Element servAttr = doc.createElement("SERVICE");
             servAttr.appendChild(doc.createTextNode(serviceName));
             seqElem.appendChild(servAttr);
  
             Element valueAttr = doc.createElement("VALUE");
             valueAttr.appendChild(doc.createTextNode(("" + seqObj.readUID(xref, null))));
             seqElem.appendChild(valueAttr);
  
             rootNode.appendChild(seqElem);          
          }
        }
      }

      //
      // Identities
      //      
      if ((exportIdentities == null) || exportIdentities.trim().equalsIgnoreCase(ALL))
      {
        // Identities that fail on decryption are collected and reported instead of stopping the export.
        ArrayList padBlockRms = new ArrayList();
        // Identities are exported when exportIdentities is ALL, or null as it is when exportToFile
        // is called without the interview; NONE skips them.
        LawsonIdentityImpl iden = null;
        Set ids = xref.getIdentitiesForService(serviceName);
        Iterator it1 = ids.iterator();        
        while (it1.hasNext())
        {
          try {
              iden = (LawsonIdentityImpl)it1.next();
              
              // The plain identity element is appended only when it has resource ids, but the
              // privileged copies below are made from it either way.
              idenElem = iden.getIdentityAsElement(doc,format);
              // Export only users who have access to the services
              if(iden.getResourceIds() != null && iden.getResourceIds().size() > 0)
                 rootNode.appendChild(idenElem);
              // add a privileged copy of the identity for each key
              keys = iden.getPrivUsageByKeys(xref, ctx);
              if (keys != null)
              {
                Element privIdenElem = null;
                for (int j = 0; j < keys.length; j++)
                {
                  // importNode with deep set to true copies the element, so each key gets its own
                  // tree; for example, two keys append two copies marked PRIVILEGED TRUE, each
                  // carrying one KEY.
                  privIdenElem = (Element)doc.importNode(idenElem, true);
                  privIdenElem.setAttribute("PRIVILEGED", "TRUE");
                  privIdenElem.setAttribute("KEY", keys[j]);
                  rootNode.appendChild(privIdenElem);
                }
              }
           } // try
           catch (LSFSecurityAuthenException e) {
             // Store identities that fails on decryption
             if (e.getMessageIdentifier().equals("ERROR_ON_DECRYPTION"))
             {
                // Only decryption failures are absorbed: their resource ids are gathered for one
                // log entry while the loop moves on to the next identity. Any other error is
                // rethrown and ends the export.
                if(iden.getResourceIds() != null && iden.getResourceIds().size() > 0)
                     padBlockRms.addAll(iden.getResourceIds());
             }
             else
                throw e;
          }

        } // while
        if (!padBlockRms.isEmpty())
        {
         // Logged once per service with the collected ids joined by commas; the console message
         // only points to the log.
         LSLogger.log(logger, LSLogger.SEVERE, "com.lorrovia.lawsec.authen.SSOExport", 
                  "export", null, null, "Pad Block Corrupted Users [" + AuthenConstants.toString(padBlockRms, ",") + "]");
         System.out.println("See log file for list of pad block corrupted users.");
        }

        xref.getPrivIdentityForService(serviceName);
      }        
    }
    // The context is released only after the loop over all services has run.
    xref.releaseCtx(ctx);
  }

  /**
   * Order matters, because interviewToExport indexes this array with the 1-based menu choice.
   */
  static String[] getExportFormatChoices()
  {
    return new String[] {"Encrypted", "Opaque"};
  }

  /**
   * Import accepts one more format, Plain Text, than export offers.
   */
  static String[] getImportFormatChoices()
  {
    return new String[] {"Encrypted", "Opaque", "Plain Text"};
  }

  /**
   * Returns null to accept the input or a message to reject it. The ids are compared with ==, so a
   * branch is taken only when the caller passes the SERVICES or IDENTITIES constant itself; other
   * ids, such as the file-name prompt, are accepted as they are.
   */
  @Override
  public String isInputValid(String inputId, String input, String oldValue, boolean fRequired)
      throws LSFSecurityAuthenException
  {
    if (inputId == SSOExport.IDENTITIES)
    {
      if (input == null || input.trim().length() == 0)
          return "Must provide a valid option for identities";
      // Case is ignored and surrounding blanks are trimmed, so " all " passes.
      if (!input.trim().equalsIgnoreCase(ALL) && !input.trim().equalsIgnoreCase(NONE))
        return input + " is not a valid option. ";
    }
    if (inputId == SSOExport.SERVICES)
    {
      // This branch never rejects the list: names that do not resolve to a service are removed,
      // and i-- keeps the index on the element that shifted into the removed slot. For example,
      // "A, X, B" with X unknown leaves A and B. If no name resolves, the list is empty and export
      // writes no services.
      serviceList = AuthenConstants.toArrayList(input, ",", true);
      for (int i = 0; i < serviceList.size(); i++)
      {
        if (xref.getServiceForName(((String)serviceList.get(i)).trim()) == null)
        {
          serviceList.remove(i);
          i--;
        }
      }
    }
   return null;
  }
  
  /**
   * Shared by both export paths; all service, identity and sequence reads go through it.
   */
  LawsonSecurityXRefImpl xref = null;
  /**
   * The document built by the current export call; element creation in export and exportHEP
   * depends on it.
   */
  Document doc = null;
  /**
   * Null means all services; otherwise it holds the validated names from the services prompt.
   */
  List serviceList = null;
  /**
   * Holds ALL, NONE or null, and export treats null like ALL.
   */
  String exportIdentities = null;
  
  private static final String ALL = "ALL";
  private static final String NONE = "NONE";
  private static final String SERVICES = "services";
  private static final String IDENTITIES = "identities";

  /**
   *  Interview to export HTTP Endpoint data
   *
   */
  Object interviewToExportHEP(PrintStream out, BufferedReader inputReader, Stack curMenuStack)
    throws LSFSecurityAuthenException, LocalizedException
  {
    try
    {
      // Asks the same service and file-name questions as interviewToExport but nothing about
      // identities or format; the file is written with format null and override false.
      boolean override = false;
      String inputStr  = null;
      String exportServices = null;

      BooleanMenuChoiceHandler serviceHandler = new BooleanMenuChoiceHandler(curMenuStack, inputReader, true, null);
      System.out.println("Do you want to export all the services?");
      int serviceChoice = serviceHandler.readChoice();
      if (serviceChoice == 998 || serviceChoice == 999)
        return new Integer(serviceChoice);
      if (!serviceHandler.getAnswer()) 
        exportServices = TextMenuChoice.readInputString(inputReader, SSOExport.SERVICES, "Enter the services name separated by comma to be exported", null, this, true);
  
      while (!override)
      {
        inputStr = TextMenuChoice.readInputString(inputReader, "export service resouce", "Enter file name to save export as", null, this, true);
        if (inputStr == null || inputStr.trim().length() == 0)
          continue;
          
        // test if file exist
        File testExistFile = new File(inputStr);
        if (testExistFile.exists())
        {
          BooleanMenuChoiceHandler overrideHandler = new BooleanMenuChoiceHandler(curMenuStack, inputReader, true, null);
          System.out.println("This file already exists. Overwrite? ");
         
          int tmpChoice = overrideHandler.readChoice();
          if (tmpChoice == 998 || tmpChoice == 999)
            return new Integer(tmpChoice);         
          override = overrideHandler.getAnswer();
         
          continue;
        }
        override = true;
      }
      // Save to a file
      exportHEPToFile(inputStr.trim(), null, false);
  
      return new Integer(999);
    }
    catch (IOException e)
    {
       throw new LSFSecurityAuthenException("util", "EXCEPTION_STREAM_IO",
                                             new String[] {AuthenConstants.getExceptionDetails(e) });
    }
  }

  /**
   *  Write the exported HTTP Endpoint data into a file.
   */  
  void exportHEPToFile(String fileName, String format, boolean override)
    throws LSFSecurityAuthenException
  {
    
    // Follows the same steps as exportToFile, except that exportHEP fills the tree.
    doc = DomFactory.newDocument();
    Element root = doc.createElement("BATCH_LOAD");
    // set the format
    root.setAttribute("FORMAT", format);
    root.setAttribute("OVERRIDE", Boolean.toString(override));
    doc.appendChild(root);

    exportHEP(root, format);

    FileOutputStream fout = null;
    try
    {
      fout = new FileOutputStream(new File(fileName));
      XMLUtil.toXMLFile(doc, fout, null);
      fout.flush();
      fout.close();
      fout = null;
      System.out.println("Export finished.");      
    }
    catch (FileNotFoundException e)
    {
      throw new LSFSecurityAuthenException("util", "FILE_OP_FAILED",
        new String[] { "write", fileName, AuthenConstants.getExceptionDetails(e) });
    }
    catch (IOException e)
    {
      throw new LSFSecurityAuthenException("util", "EXCEPTION_STREAM_IO",
        new String[] {AuthenConstants.getExceptionDetails(e) });
    }
  }
   /**
     *  export services and their HTTP Endpoints
     *  @param rootNode     DOM document node (root node)
     *  @param format       export format
     *  @exception          LSFSecurityAuthenException
     */

    protected void exportHEP(Element rootNode, String format)
    throws LSFSecurityAuthenException
    {
      // The logger is checked for null before each trace message below.
      Logger theLogger = SSOMgr.getLogger("API");

      LawsonService service = null;
      String        serviceName = null;

      Element       hepElem = null;
      Element       hepAttr = null;

      List          services = new ArrayList();

      // export xref data.
      //
      // Services
      //
      if (serviceList == null)
      {
        services = xref.getAllServices();
      }
      else
      {
        for (int i = 0 ; i < serviceList.size() ; i++)
          services.add(xref.getServiceForName(((String)serviceList.get(i)).trim()));
      }
      
      for (int i = 0; i < services.size(); i++)
      {
        service = (LawsonService)services.get(i);
        serviceName = service.getServiceName();
        rootNode.appendChild(service.getServiceAsElement(doc));

        // Sequence Object for the services, if nt
        LoginScheme ls = service.getLoginScheme();
        // Unlike export, only the service's single login scheme is checked for an NT UID sequence.
        if (ls instanceof NTLoginScheme)
        {
          NTUIDSequence seqObj = new NTUIDSequence(serviceName, false);
          if (seqObj.exists(xref, null))
          {
             Element seqElem = doc.createElement("SEQUENCE");

             Element servAttr = doc.createElement("SERVICE");
             servAttr.appendChild(doc.createTextNode(serviceName));
             seqElem.appendChild(servAttr);
  
             Element valueAttr = doc.createElement("VALUE");
             valueAttr.appendChild(doc.createTextNode(("" + seqObj.readUID(xref, null))));
             seqElem.appendChild(valueAttr);
  
             rootNode.appendChild(seqElem);          
          }
        }

        // A null list means the service has no endpoints, so only its service and sequence
        // elements are written.
        List hepList = service.getHTTPEndPoints();

        // if service doesn't use HEP skip processing
        if (hepList != null)
        {
          try {
            HTTPEndpointImpl hepImpl = null;
        
            // get all the HEP objects for this service and export them.
            Iterator it = hepList.iterator();
        
            while (it.hasNext())
            {
                hepImpl = (HTTPEndpointImpl) it.next();
        
                if (theLogger != null) {
                  theLogger.finest(getClass().getName() + ".exportHEP(Element rootNode, String): Processing " + hepImpl + " object..");
                }
        
                // Each endpoint becomes an HTTPENDPOINT element with a SERVICENAME attribute and
                // UID, FQDN, HTTPPORT and HTTPSPORT children; ports are written as decimal text,
                // so 443 becomes "443".
                hepElem = doc.createElement("HTTPENDPOINT");
                hepElem.setAttribute("SERVICENAME", service.getServiceName());
                hepAttr = doc.createElement("UID");
                hepAttr.appendChild(doc.createTextNode(hepImpl.getUniqueId()));
                hepElem.appendChild(hepAttr);
                hepAttr = doc.createElement("FQDN");
                hepAttr.appendChild(doc.createTextNode(hepImpl.getFQDN()));
                hepElem.appendChild(hepAttr);
                hepAttr = doc.createElement("HTTPPORT");
                hepAttr.appendChild(doc.createTextNode(String.valueOf(hepImpl.getHTTPPort())));
                hepElem.appendChild(hepAttr);
                hepAttr = doc.createElement("HTTPSPORT");
                hepAttr.appendChild(doc.createTextNode(String.valueOf(hepImpl.getHTTPSPort())));
                hepElem.appendChild(hepAttr);
              
                try    
                {
                  // SSODOMAIN is added only while multiple SSO domains are enabled; an IOException
                  // from that check is wrapped as an EXCEPTION_HEP error and aborts the export.
                  if (LawsonSSODomainManagerImpl.isMultipleSSODomainEnabled())
                  {
                    hepAttr = doc.createElement("SSODOMAIN");
                    hepAttr.appendChild(doc.createTextNode(String.valueOf(hepImpl.getSSODomain())));
                    hepElem.appendChild(hepAttr);
                  }
                }
                catch (IOException e)
                {
                  throw new LSFSecurityAuthenException("EXCEPTION_HEP", new String[] {"exportHEP: failed exporting SSO Domain for HEP", "exportHEP", AuthenConstants.getExceptionDetails(e)});
                }
             
                //exported element is complete
                rootNode.appendChild(hepElem);
              }
            }
            catch (GeneralLawsonSecurityException e)
            {
              // Any GeneralLawsonSecurityException raised while reading endpoint values is
              // rethrown as EXCEPTION_HEP, which stops the export of the remaining services.
              throw new LSFSecurityAuthenException("EXCEPTION_HEP", new String[] {"failed casting HEP instance object: HTTPEndpointImpl", "exportHEP", AuthenConstants.getExceptionDetails(e)});
            }
          } //if HEP != null
        } //for services
    }

}
