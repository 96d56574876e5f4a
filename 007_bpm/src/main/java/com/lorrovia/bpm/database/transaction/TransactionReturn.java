/*
 * Holds what one transaction returns: a return code and message, an optional transaction id, error
 * text that can be built up over several calls, and an ordered list of field name-value pairs.
 * Callers fill it through the setters and addFormFieldNameValuePair, then read the pairs by
 * position or by field name. The positional getters return null for an index past the end instead
 * of throwing. toString builds a text report of the message and the pairs, and also prints that
 * report to standard output.
 */
package com.lorrovia.bpm.database.transaction;

import com.lorrovia.bpm.coreutils.NameValuePair;

import java.util.Vector;

/**
 * Title:        TransactionReturn
 * Description:  This object class holds information returned by  a transaction.
 * Concerns are :
 * 1) High on return code ( very important should be present)  Atleast 0, if transaction id not processed
 * 2) Transaction id ( If  Transaction id Rql enabled.)  Not very important 
 * 3) List of Field Name-Value pairs, passed to the transaction server . 
 */

public class  TransactionReturn
{
    public static String version = ":@(#)$Header: "+
        "/cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/database/"+
        "transaction/Attic/TransactionReturn.java,v 1.3.6.1 2006/12/19 18:50:40 jdoe Exp $" ;
    
    String returnMessage;
    /**
     * As an int field this reads 0 until setReturnCode is called.
     */
    int returnCode;
    String transId = null;
    String errorDetails = null;
    /**
     * Holds NameValuePair elements in the order they were added. The index used by the getters
     * below is a position in this vector.
     */
    Vector formFieldNameValuePair = new Vector();

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public String getReturnMessage() {
        return this.returnMessage;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return this.returnCode;
    }

    public void setTransId(String transId)
    {
        this.transId = transId;
    }

    public String getTransId()
    {
        return this.transId;
    }

    public void setErrorDetails(String errorDetails)
    {
        this.errorDetails = errorDetails;
    }

    public String getErrorDetails()
    {
        return errorDetails;
    }

    /**
     * Appends to any earlier details with no separator, starting from an empty string the first
     * time, so adding "a" and then "b" yields "ab".
     */
    public void addErrorDetails(String errDetails)
    {
        if (this.errorDetails == null)
                this.errorDetails = "";
        this.errorDetails += errDetails;
    }

    public void addFormFieldNameValuePair(NameValuePair nvp )
    {
        formFieldNameValuePair.addElement(nvp);
    }

    /**
     * Returns the vector this object holds, so additions or removals made by the caller show up in
     * later lookups here.
     */
    public Vector getAllFormFieldNameValuePair()
    {   
        return formFieldNameValuePair;
    }

    public NameValuePair getNameValuePairAt(int index)
    {
        NameValuePair nvp = null;
        // Only the upper bound is checked. On a two-element list, index 3 yields null, while a
        // negative index reaches elementAt and throws.
        if ( formFieldNameValuePair.size() > index)
        {
            nvp = (NameValuePair)formFieldNameValuePair.elementAt(index);
        }
        return nvp;
    }

    public String getFieldValueAt(int index)
    {
        String str= null;
        NameValuePair nvp = null;
        if ((nvp = getNameValuePairAt(index)) != null)
        {
            str = nvp.getFieldValue();
        }
        return str;
    }

    public String getFieldNameAt(int index )
    {
        String str= null;
        NameValuePair nvp = null;
        if ((nvp = getNameValuePairAt(index)) != null)
        {
            str = nvp.getFieldName();
        }
        return str;
    }

    /**
     * Scans the pairs in order and returns the value of the first one whose name equals fieldName,
     * so the earliest of any duplicate names wins. Returns null when nothing matches.
     */
    public String getValueOfField(String fieldName )
    {
        String str = null;

        if ( formFieldNameValuePair.size() >= 0)
        {
            int numFlds = formFieldNameValuePair.size();

            for ( int i = 0; i < numFlds; i++)
            {
                if ( getFieldNameAt(i).equals(fieldName))
                {
                    return getFieldValueAt(i) ; 
                }
            }
        }
        return str;
    }  

    public String displayTransactionReturn()
    {
        String str = "" ;
        str += "\nAGS Return Message :\n" +  this.getReturnMessage()+ "\n";
        str += "\nAGS Field Name & Values are : \n";
        for (int i=0; i< formFieldNameValuePair.size(); i++)
        {
            str += "\n" + i + ") " + ((NameValuePair)formFieldNameValuePair.elementAt(i)).toString();
        }
        // Because toString delegates here, every toString call also writes the report to standard
        // output.
        System.out.println(str);
        return str;
    }
     
    public String toString()
    {
        return displayTransactionReturn();
    }
}
