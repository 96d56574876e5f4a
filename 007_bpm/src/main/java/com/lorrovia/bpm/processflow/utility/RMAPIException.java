/*
 * Checked exception carrying four error strings, key, level, message and details, each returned
 * unchanged by its getter.
 */
package com.lorrovia.bpm.processflow.utility;

public class RMAPIException extends Exception {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/utility/Attic/RMAPIException.java,v 1.1.8.1 2006/12/19 18:53:26 devuser Exp $";
    
    private String errorKey, errorLevel, errorMessage, errorDetails; 
    
    public RMAPIException(String errorKey, String errorLevel, String errorMessage, String errorDetails) {
        // Passing errorMessage up makes getMessage return the same text as getErrorMessage; the
        // other three strings are kept only in this class.
        super(errorMessage);
        this.errorKey = errorKey;
        this.errorLevel = errorLevel;
        this.errorMessage = errorMessage;
        this.errorDetails = errorDetails;        
    }
    
    public String getErrorKey() {
        return errorKey;
    }
    
    public String getErrorLevel() {
        return errorLevel;
    }
    
    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorDetails() {
        return errorDetails;
    }    
}
