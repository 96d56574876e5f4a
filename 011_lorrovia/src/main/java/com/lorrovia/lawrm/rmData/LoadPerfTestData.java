/*
 * Creates numbered test people through the resource manager and writes a matching batch-load XML
 * file for them. main reads a count, a service name and an OS flag from the arguments, then
 * loadData reads the identity template for that OS (ssosrvnt.xml or ssosrvunix.xml in the working
 * directory), gets the resource manager from RMContext, and adds a People resource for each id
 * perfuser1 to perfuserN that lookup cannot find. Each added user gets an IOS identity plus, when
 * the template loaded, one identity copying the template's service name and sid or login. The XML
 * is buffered and written to ssoperf.xml only after the loop finishes.
 */
package com.lorrovia.lawrm.rmData;

import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawrm.util.RMServletUtil;
import com.lorrovia.lawrm.util.RMXmlUtil;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;

import org.w3c.dom.Document;

public class LoadPerfTestData
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmData/Attic/LoadPerfTestData.java,v 1.3.6.1 2006/12/19 18:54:57 jdoe Exp $";
    /**
     * Upper bound of the perfuser loop; 0 when no argument is given, so no resources are created.
     */
    int _intNbrToLoad;
    boolean _blnLoadService;
    /**
     * True only when the third argument is NT in any case; selects which template file and
     * identity element are used.
     */
    boolean _isNT;
    String _strService;

    /**
     * Static, and set again on every loadData call from RMContext.getInitialContext.
     */
    static IRMContext _rmCtx;

    IRMResourceManager _rm;

    public static void main(String[] args)
    {

        LoadPerfTestData clsData = new LoadPerfTestData();

        if (args.length > 0)
        {
            // A non-numeric first argument makes Integer.parseInt throw NumberFormatException
            // here, outside the try, so main ends before any loading.
            clsData.setNbrToLoad(Integer.parseInt(args[0]));

            if (args.length > 1)
            {
                clsData.setService(args[1]);
            }
            if (args.length > 2)
            {
                clsData.setOS(args[2]);
            }
        }

        try
        {
            clsData.loadData();
            System.out.println("Done");
        }
        catch (Exception e)
        {
            // Any failure in loadData, including a template without an IDENTITY element, is
            // printed and Done is not shown.
            e.printStackTrace();
        }
    }

    //-------------------------------------------------------------------------

    public LoadPerfTestData()
    {
        _intNbrToLoad = 0;
        _blnLoadService = false;
        _isNT = false;
        _strService = null;
    }

    //-------------------------------------------------------------------------

    private void setService(String strName)
    {
        _strService = strName;
    }

    //-------------------------------------------------------------------------

    private void setOS(String strOS)
    {
        // Any other value, such as unix or linux, selects the Unix template.
        if (strOS.equalsIgnoreCase("NT"))
        {
            _isNT = true;
        }
        else
        {
            _isNT = false;
        }
    }

    //-------------------------------------------------------------------------

    private void setNbrToLoad(int intNbr)
    {
        _intNbrToLoad = intNbr;
    }

    //-------------------------------------------------------------------------

    private void loadData() throws Exception
    {
        String strID = null;

        Reader rdrSSOSrvUnix = null;
        Document xdocSSOSrvUnix = null;

        Reader rdrSSOSrvNT = null;
        Document xdocSSOSrvNT = null;

        FileWriter wtr = null;

        int intLoop = 0;

        StringBuffer sb = new StringBuffer();

        // The templates and the output file all resolve against the JVM's working directory.
        String strPath = System.getProperty("user.dir");
        String strSep = System.getProperty("file.separator");

        boolean blnSSOSrvUnix = false;
        boolean blnSSOSrvNT = false;

        String strNTService = null;
        String strNTSID = null;
        String strUnixService = null;
        String strUnixLogin = null;

        if (_isNT)
        {
            try
            {
                // A missing or unreadable template is not an error: the flag stays false, the
                // document stays null and the NT identity is left out of every user's entry.
                rdrSSOSrvNT = new FileReader(strPath + strSep + "ssosrvnt.xml");
                blnSSOSrvNT = true;
            }
            catch (Exception e)
            {
                blnSSOSrvNT = false;
            }

            if (blnSSOSrvNT)
            {
                xdocSSOSrvNT = RMXmlUtil.readerToDom(rdrSSOSrvNT);
                rdrSSOSrvNT.close();
            }

            if (xdocSSOSrvNT != null)
            {
                // Takes only the first IDENTITY element's SERVICENAME attribute and the first sid
                // element's text; if either is absent, item(0) or getNamedItem returns null and
                // the chain throws NullPointerException out of loadData.
                strNTService = xdocSSOSrvNT.getElementsByTagName("IDENTITY")
                                           .item(0)
                                           .getAttributes()
                                           .getNamedItem("SERVICENAME")
                                           .getNodeValue();

                strNTSID = xdocSSOSrvNT.getElementsByTagName("sid")
                                       .item(0)
                                       .getFirstChild()
                                       .getNodeValue();
            }
        }
        else
        {
            try
            {
                rdrSSOSrvUnix = new FileReader(strPath + strSep + "ssosrvunix.xml");
                blnSSOSrvUnix = true;
            }
            catch (Exception e)
            {
                blnSSOSrvUnix = false;
            }

            if (blnSSOSrvUnix)
            {
                xdocSSOSrvUnix = RMXmlUtil.readerToDom(rdrSSOSrvUnix);
                rdrSSOSrvUnix.close();
            }

            if (xdocSSOSrvUnix != null)
            {
                // Unix counterpart of the NT extraction, reading login instead of sid; that one
                // value is written for every user.
                strUnixService = xdocSSOSrvUnix.getElementsByTagName("IDENTITY")
                                               .item(0)
                                               .getAttributes()
                                               .getNamedItem("SERVICENAME")
                                               .getNodeValue();

                strUnixLogin = xdocSSOSrvUnix.getElementsByTagName("login")
                                             .item(0)
                                             .getFirstChild()
                                             .getNodeValue();
            }
        }

        try
        {
            // Creating the FileWriter creates or truncates ssoperf.xml at once; if it fails, wtr
            // stays null, resources are still created and no file is written.
            wtr = new FileWriter(strPath + strSep + "ssoperf.xml");
            sb.append(RMServletUtil.newline("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"));
            sb.append(RMServletUtil.newline("<BATCH_LOAD>"));
        }
        catch (IOException ioe)
        {
        }

        // The resource manager is fetched only after the templates are parsed, so an exception
        // while reading a template ends the run before any resource is touched.
        _rmCtx = RMContext.getInitialContext();
        _rm = _rmCtx.getRMResourceManager();

        // Starts at 1 and stops at the count, so 5 creates perfuser1 to perfuser5. A count of 0
        // creates none but still writes an empty BATCH_LOAD.
        for (intLoop = 1; intLoop <= _intNbrToLoad; intLoop++)
        {
            strID = "perfuser" + intLoop;
            String strName = strID + " " + strID;
            String strFName = strID;
            String strLName = strID;

            try
            {
                // Any exception from the lookup is taken to mean the id is absent; ids that are
                // found get no XML and no message, so reruns add only the missing users. With a
                // count of 3 and perfuser2 present, only perfuser1 and perfuser3 are created.
                _rm.lookupRMResource(strID, "People");
            }
            catch (Exception e)
            {
                // Id and names all derive from the loop index: perfuser7 gets first and last name
                // perfuser7 and Name "perfuser7 perfuser7".
                IRMResource xResource = _rm.createRMResource("People");
                xResource.setId(strID);
                xResource.setAttributeString("FirstName", strFName);
                xResource.setAttributeString("LastName", strLName);
                xResource.setAttributeString("Name", strName);
                xResource.setAttributeString("FieldHelp", "dtald");

                _rm.addResource(xResource);

                if (wtr != null)
                {
                    // Each created user gets an IOS identity whose RDID and user both equal the
                    // id.
                    sb.append(RMServletUtil.newline("<IDENTITY SERVICENAME=\"IOS\">"));

                    sb.append(RMServletUtil.newline("<RDID>" + strID + "</RDID>"));
                    sb.append(RMServletUtil.newline("<user>" + strID + "</user>"));
                    sb.append(RMServletUtil.newline("<password>PASSWORD_PLACEHOLDER</password>"));

                    sb.append(RMServletUtil.newline("</IDENTITY>"));

                    if (_isNT)
                    {
                        if (xdocSSOSrvNT != null)
                        {
                            // Service name and sid come from the template, so every user shares
                            // the same NT identity values.
                            sb.append(RMServletUtil.newline("<IDENTITY SERVICENAME=\""
                                                            + strNTService
                                                            + "\">"));

                            sb.append(RMServletUtil.newline("<RDID>" + strID + "</RDID>"));
                            sb.append(RMServletUtil.newline("<sid>" + strNTSID + "</sid>"));

                            sb.append(RMServletUtil.newline("</IDENTITY>"));
                        }
                    }
                    else
                    {
                        if (xdocSSOSrvUnix != null)
                        {
                            sb.append(RMServletUtil.newline("<IDENTITY SERVICENAME=\""
                                                            + strUnixService
                                                            + "\">"));

                            sb.append(RMServletUtil.newline("<RDID>" + strID + "</RDID>"));
                            sb.append(RMServletUtil.newline("<login>" + strUnixLogin + "</login>"));

                            sb.append(RMServletUtil.newline("</IDENTITY>"));
                        }
                    }
                }

                // The "of" figure is the count given, the same as the last index printed.
                System.out.println("Created Resource - "
                                   + intLoop
                                   + " of "
                                   + _intNbrToLoad
                                   + " ID -"
                                   + strID);
            }
        }

        // Nothing reaches the file until here, so an exception inside the loop leaves ssoperf.xml
        // created but empty while the users already added remain.
        if (wtr != null)
        {
            sb.append(RMServletUtil.newline("</BATCH_LOAD>"));
            wtr.write(sb.toString());
            wtr.close();
        }
    }

}
