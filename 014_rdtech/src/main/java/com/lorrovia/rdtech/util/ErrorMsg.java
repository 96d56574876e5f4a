package com.lorrovia.rdtech.util;

import java.util.Vector;

public class ErrorMsg {
    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/ErrorMsg.java,v 1.8.8.1 2006/12/19 20:02:47 devuser Exp $";
    protected String theMsg;
    /* 
     *  Strings in theMsg of the form $#, where # is a 
     *  digit, refer to an item in theVars vector. 
     */
    protected Vector theVars;
    protected StringBuffer theErrorMsg;

    /* $#, where # is a digit, refers to a variable */
    protected static char MODIFIER_TAG = '$';  
    /* indicates variable is not to be expanded */
    protected static char ESCAPE_CHAR  = '\\'; 

    private ErrorMsg() {
    }

    /*
     * theMsg is the template string, theVars is the
     * vector of substitution strings.
     */
    public ErrorMsg(String newMsg, Vector newVars) {
        this.theMsg  = newMsg;
        this.theVars = newVars;
        buildMsg();
    }

    public ErrorMsg(String newMsg, Object o) {
        theMsg = newMsg;
        theVars = new Vector();
        theVars.addElement(o);
        buildMsg();
    }

    /**
     * Returns the digit 0-9 when position i starts an unescaped "$" followed by a digit, else -1.
     * A "$" at the very end or after a backslash is copied literally, and the backslash stays in
     * the output, so "\$1" stays "\$1".
     */
    private int getVarIndex(int i) {
        if (theMsg.charAt(i) != MODIFIER_TAG) {
            return -1;
        }

        if (i > 0 && theMsg.charAt(i-1) == ESCAPE_CHAR) {
            return -1;
        }
       
        if (i+1 >= theMsg.length()) {
            return -1;
        }

        char iValue = theMsg.charAt(i+1);
        if (iValue >= '0' && iValue <= '9') {
            return Character.digit(iValue, 10);
        }

        return -1;
    }

    /**
     * Called only from the constructors. Only one digit is read, so "$12" is variable 1 followed
     * by "2".
     */
    private void buildMsg() {
        int     length = theMsg.length();
        Object  obj = null;
        int     iValue;

        theErrorMsg = new StringBuffer();
        for (int i = 0; i < length; i++) {
            iValue = getVarIndex(i); 
            if (iValue != -1) {
                // A tag whose digit has no element is dropped. For example, "$5" with two
                // variables adds nothing.
                if (iValue < theVars.size()) {
                    obj = theVars.elementAt(iValue);
                    theErrorMsg.append(obj.toString());
                }
                /*
                 * Increment the index by one, so next iteration through
                 * the loop we pass over the variable tag.  Remember,
                 * the variable tag is made up of two characters, '$' and
                 * [0-9], such as '$1' or '$2'.
                 */
                i++;
            }
            else {
                theErrorMsg.append(theMsg.charAt(i));
            }
        }
    }

    public String getErrorMsg() {
        return(new String(theErrorMsg));
    }

    public static void main(String[] args) {
        Vector errorLog = new Vector();

        errorLog.addElement(new Integer(1));
        errorLog.addElement(new String("hello"));
        // Prints "a 1 a hello a".
        ErrorMsg ermsg = new ErrorMsg("a $0 a $1 a", errorLog);
        System.out.println(ermsg.getErrorMsg());
    }
}
