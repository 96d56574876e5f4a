/*
 * Serializable, mutable pair of a field name and a string value, printed tab-separated and
 * exportable as a two-element array.
 */
package com.lorrovia.bpm.coreutils;

import java.io.Serializable;

public class NameValuePair implements Serializable
{
    public static String version = ":@(#)" + "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/NameValuePair.java,v 1.3.6.1 2006/12/19 18:50:31 jdoe Exp $";

    static final long serialVersionUID = 2710194486512731105L;
    String fieldName;
    String fieldValue;

    public NameValuePair(String name, String value)
    {
        fieldName = name;
        fieldValue= value;
    }

    public void setFieldName(String n){ fieldName = n; }
    public String getFieldName(){ return fieldName; }
    public void setFieldValue(String v){ fieldValue = v; }
    public String getFieldValue(){ return fieldValue; }
    
    public String toString(){
        // A null part prints as null, so name a with value null gives a, a tab, then null.
        return "" + this.getFieldName() + "\t" + this.getFieldValue();
    }

    public String[] getFieldValuePair(){
        // A new array is built on each call, with the name at index 0 and the value at index 1;
        // changing the array leaves this pair as it was.
        String[] namevaluepair = new String[2];
        namevaluepair[0] = this.getFieldName();
        namevaluepair[1] = this.getFieldValue();
        
        return namevaluepair;
            
        }
}
