/*
 * Declares an observer contract that returns header text for a name and parameter names, record
 * text for a message id, and takes a delimiter character.
 */
package com.lorrovia.lawsec.util;

public interface RecordObserver {

    /**
     * The RCS version string that is loggable
     */
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/RecordObserver.java,v 1.3.6.1 2006/12/19 20:01:47 devuser2 Exp $";

    public String headerData(String rdrName, String[] pNames);
    
    public String recordData(String msgId, String[] pNames);
    
    public void setDelimChar(char delimString);
}
