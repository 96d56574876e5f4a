package com.lorrovia.lawrm.api;

import com.lorrovia.lawsec.api.LawsonSecurityRuntime;

/**
 * All DataSocket API implementations inherit this object and
 * must implement the behaviour defined here.
 */
public interface IRMXMLAPI
{
    /**
     * process() takes no arguments, so the XML, ID and runtime must be set before calling it.
     * getRuntime can return null, so check it before use. This interface does not define what the
     * int from process means.
     */
    static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/IRMXMLAPI.java,v 1.3.6.1.2.1 2009/03/16 07:42:11 builduser Exp $";

    /**
     * Returns the unique name or ID for this specific instance of the request.
     */
    public String getID();

    /**
     * Sets the unique name or ID for this specific instance of the request.
     * @param id        The id or name to associate wit this specific instance of the request.
     */
    public void setID( String id );

    /**
     * Returns the XML that is used to process this request.
     */
    public String getXML();

    /**
     * Sets the XML that is used to process this request.
     * @param xml        The XML used to process this request.
     */
    public void setXML( String xml );

    /**
     * Returns a LSS runtime object that provides security on the underlying messages or null.
     */
    public LawsonSecurityRuntime getRuntime();

    /**
     * Sets the LSS runtime object on the request.
     * @param runtime    LSS security runtime
     */
    public void setRuntime( LawsonSecurityRuntime runtime );

    /**
     * Processes the request using the specified properities.
     */
    public int process();
}
