package com.lorrovia.bpm.processflow.utility;

/**
 * Class established for exception handling for invalid RMProxy responses
 */

public class InvalidRMResponseException extends Exception
{
    // Controlled by CVS
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/utility/Attic/InvalidRMResponseException.java,v 1.1.8.1 2006/12/19 18:53:26 jdoe Exp $";
    
    /**
     * Constructor with error message
     * 
     * @param errorMessage -- Exception message 
     */
     public InvalidRMResponseException(String errorMessage)
     {
         // A checked exception carrying only a message and no cause. Callers must catch or declare
         // it.
         super(errorMessage);        
     }
}
