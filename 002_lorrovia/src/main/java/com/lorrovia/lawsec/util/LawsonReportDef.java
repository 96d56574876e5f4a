package com.lorrovia.lawsec.util;

import com.lorrovia.lawsec.authen.LawsonEnvironmentDirectoryManagerLSFImpl;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.File;
import java.io.FileInputStream;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * reads and saves the report definition xml file.
 */
public class LawsonReportDef
{

    /** RCS tag */
    static final public String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/LawsonReportDef.java,v 1.7.6.1 2006/12/19 20:01:47 jdoe Exp $";

    /**
     * builds a report definition for the report object
     * @param lProdLine product line
     * @param sysCode system code
     * @param lReportName name of the report.  provides basis for file name
     */
    public LawsonReportDef ( String lProdLine, String sysCode, String lReportName   )
    {
        // prodLine and sysCode are stored, but getReportDef builds its path from the report name
        // alone.
        reportName = lReportName;
        prodLine = lProdLine;
        _sysCode = sysCode;
    }

    /**
     * This will get the report defiintion xml out of the fileSystem if one exists.
     * @return the report definition document
     * @throws LocalizedException thrown by none found
     */
    public Document getReportDef (  ) throws LocalizedException
    {
        // Cached after the first successful parse. A failed attempt leaves the field null, so
        // later calls read the file again.
        if ( reportDef != null )
        {
            return reportDef;
        }
        String inputFile = null;

        try
        {
            // For example, reportName "AP100" gives <apps>/lawson/xtra/properties/AP100.xml.
            inputFile = LawsonEnvironmentDirectoryManagerLSFImpl.getLawsonAppsDirectoryPath() + File.separator + "lawson" + File.separator
                    + "xtra"      + File.separator
                    + "properties"      + File.separator
                    + reportName +".xml";
        }
        catch ( GeneralLawsonSecurityException e1 )
        {
            // The localized message of the path failure is used as the message key. inputFile is
            // still null at this point, so the value list holds null.
            throw new LawsonExecutionException( "util",
                    e1.getLocalizedMessage(), new String [] { inputFile } );
        }

        File fl = new File (inputFile);
        if (!fl.exists())
        {
            throw new LawsonExecutionException ( "util", LawsonExecutionException.FILE_NOT_FOUND, new String [] { inputFile } );
        }

        try
        {
            reportDef = DomFactory.parse( new InputSource( new FileInputStream( fl ) ) );

            if (reportDef == null )
            {
                throw new LawsonExecutionException ( "util", LawsonExecutionException.BAD_DOCUMENT, new String [] { inputFile, "formDef==null" } );
            }
        }
        catch ( Exception e )
        {
            // This names the report rather than the full path, together with the cause details.
            throw new LawsonExecutionException ( "util", LawsonExecutionException.BAD_DOCUMENT, new String [] { reportName, Util.getExceptionDetails( e ) } );
        }
        return reportDef;
    }  // end of getReportDef

    /**
     * @return the simple name of the report
     */
    public String getReportName (  )
    {
        return reportName;
    }

    private String   prodLine = null;
    private String   reportName = null;
    private Document reportDef = null;
    private String   _sysCode = null;
}   // end of LawsonReportDef
