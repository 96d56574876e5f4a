package com.lorrovia.lawsec.util;

import com.lorrovia.lawsec.authen.LawsonEnvironmentDirectoryManagerLSFImpl;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.File;
import java.io.FileInputStream;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * LawsonFormDef parses and  strips out the form descriptor xml documents.
 */
public class LawsonFormDef
{
    /** RCS tag */
    static final public String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/LawsonFormDef.java,v 1.7.6.1 2006/12/19 20:01:47 jdoe Exp $";

    /** constructor which stores the names used to locate the form descriptor files */
    public LawsonFormDef( String prodLine, String sysCode, String tokenName )
    {
        _tokenName = tokenName;
        _prodLine = prodLine;
        _sysCode = sysCode;
    }

    /**
     * gets and loads the layout file associated with this token
     *
     * @throws LocalizedException wrapper for factory, SAX, File Not Found, null file
     */
    public synchronized  void setLayoutFormDef()
        throws
            LocalizedException
    {
    	// Loaded once per instance. Later calls keep the first document even if the file changes.
    	// The method is synchronized, so concurrent callers share one parse.
    	if (_layoutFormDef != null) {
    		return;
    	}
        // Lookup order is map/default/<token>.xml, then map/en_us/<token>.xml. For example,
        // prodLine "PROD" with token "HR11" first tries <apps>/prod/map/default/HR11.xml.
        String defName = "default";
        String locName = "en_us";

        String inputFile = null;
        try
        {
            inputFile = LawsonEnvironmentDirectoryManagerLSFImpl.getLawsonAppsDirectoryPath()  + File.separator
                    + _prodLine.toLowerCase() + File.separator
                    + "map" + File.separator
                    + defName + File.separator
                    + _tokenName +".xml";
        }
        catch ( GeneralLawsonSecurityException e1 )
        {
            // if this fails it next is expected to fail on some reference.
        }

        File fl = new File (inputFile);
        if ( !fl.exists() )
        {
            // new file name based upon locale changes
            try
            {
                inputFile = LawsonEnvironmentDirectoryManagerLSFImpl.getLawsonAppsDirectoryPath() + File.separator
                        + _prodLine.toLowerCase() + File.separator
                        + "map" + File.separator
                        + locName + File.separator
                        + _tokenName +".xml";
            }
            catch ( GeneralLawsonSecurityException e )
            {
                // if this fails it next is expected to fail on some reference.
            }
            fl = new File( inputFile );
            if ( !fl.exists() )
            {
                // Only the second, en_us path is named in the message, even though both paths were
                // tried.
                throw new LawsonExecutionException ( "util", LawsonExecutionException.FILE_NOT_FOUND, new String [] { inputFile } );
            }
        }

        try
        {
            _layoutFormDef = DomFactory.parse( new InputSource( new FileInputStream( fl ) ) );
            // A null parse result leaves the field null, so the next call parses again.
            if (_layoutFormDef == null )
            {
                throw new LawsonExecutionException ( "util", LawsonExecutionException.BAD_DOCUMENT, new String [] { inputFile + ", formDef==null" } );
            }
        }
        catch ( Exception e )
        {
            // This message carries only the token name, not the path or the cause.
            throw new LawsonExecutionException ( "util", LawsonExecutionException.BAD_DOCUMENT, new String [] { _tokenName } );
        }
    }

    /**
     * gets the layout xml file
     * @return the xml with the layout file
     */
    public Document getLayoutFormDef(  )
    {
        return _layoutFormDef;
    }

    /**
     * gets the form xml file
     * @throws LocalizedException thrown if there is any error in the process
     */
    synchronized  public   void  setTransFormDef(   )
        throws
            LocalizedException
    {
    	// Same load-once rule as setLayoutFormDef. A successful parse is never repeated.
    	if (_tranFormDdef != null) {
    		return;
    	}
        // For example, sysCode "HR" gives the directory "hrsrc".
        String srcDir = _sysCode.toLowerCase() + "src";
        String fileName = _tokenName;
        // Only the last extension is replaced. "HR11.scr" becomes "HR11.xml", "a.b.c" becomes
        // "a.b.xml", and "HR11" becomes "HR11.xml".
        if ( _tokenName.indexOf( '.' ) != -1 )
        {
            // Change the extension to '.xml'
            fileName = _tokenName.substring( 0, _tokenName.lastIndexOf( '.' ) ) + ".xml";
        }
        else
        {
            fileName = _tokenName + ".xml";
        }
        StringBuffer inputFile = new StringBuffer();
        try
        {
            inputFile.append( LawsonEnvironmentDirectoryManagerLSFImpl.getLawsonAppsDirectoryPath()  ).append( File.separator )
                    .append( _prodLine.toLowerCase() ).append( File.separator )
                    .append( srcDir  ).append( File.separator )
                    .append(  fileName  );
        }
        catch ( GeneralLawsonSecurityException  e1 )
        {
            // if this fails it next is expected to fail on some reference.
        }

        File fl = new File( inputFile.toString() );
        // A missing file is not an error here. It is logged and the method returns, leaving
        // getTransFormDef returning null; a later call looks for the file again.
        if ( !fl.exists() )
        {
        	java.util.logging.Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author");
        	if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
        		LSLogger.log (myLogger,
        				LSLogger.WARNING,
        				"com.lorrovia.lawsec.util.LawsonFormDef",
        				"setTransFromDef", 
        				new String[] {inputFile.toString()},
        				null,   LawsonExecutionException.FILE_NOT_FOUND );
        	}
            return;
        }

        try
        {
            _tranFormDdef = DomFactory.parse( new InputSource( new FileInputStream( fl ) ) );
            if ( _tranFormDdef == null )
            {
                throw new LawsonExecutionException ( "util", LawsonExecutionException.BAD_DOCUMENT, new String [] { inputFile.toString(), "_tranFormDdef==null" } );
            }
        }
        catch ( Exception e )
        {
        	throw new LawsonExecutionException ( "util", LawsonExecutionException.BAD_DOCUMENT, new String[] { inputFile.toString(), Util.getExceptionDetails( e ) } );
        }
    }

    /**
     * gets the form xml
     * @return the xml document of the form
     * @throws LocalizedException
     */
    public Document getTransFormDef (   )
        throws
            LocalizedException
    {
        // Returns null until setTransFormDef has found and parsed the file.
        return _tranFormDdef;
    }

    private String   _tokenName = null;
    private String   _prodLine = null;
    private String   _sysCode = null;
    private Document _layoutFormDef = null;
    private Document _tranFormDdef = null;
}   // end of LawsonFormDef
