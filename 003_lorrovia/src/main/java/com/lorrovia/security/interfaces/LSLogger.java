/*
 * Describes a logger that writes plain or keyed messages, optionally tagged with a request id,
 * message arguments and a locale. It also reports its own type and supports nested entries.
 */
package com.lorrovia.security.interfaces;

import java.util.Locale;

/**
 * An interface for logging.
 * <p/>
 */
public interface LSLogger
{
    /**
     * Get the type of this logger.
     *
     * @return type of the logger interface that this implements.
     */
    public int getLoggerType();
    
    public void close();
    
    public void disableExceptionPrinting();
    
    public void writeBytes(String message);
    
    /**
     * The overloads that take a request id declare GeneralLawsonSecurityException. The plain
     * write(String) and writeBytes do not, so they cannot report failure that way.
     */
    public void write(String message, String reqid)
        throws GeneralLawsonSecurityException;
    
    public void write(String message);
    
    public void write(String message, String reqid, String key, String[] args)
    throws GeneralLawsonSecurityException;
    
    public void write(String message, String reqid, String[] args)
    throws GeneralLawsonSecurityException;
    
    public void write(String message, String reqid, Locale locale, String key, String[] args)
    throws GeneralLawsonSecurityException;
    
    public void write(String message, String reqid, Locale locale, String key)
    throws GeneralLawsonSecurityException;
    
    /**
     * Entry and sub-entry methods take a name, while closeEntry takes none.
     */
    public void makeNewEntry(String entryName);
    
    public void makeSubEntry(String entryName);
    
    public void closeEntry();

}
