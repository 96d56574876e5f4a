package com.lorrovia.lawsec.api;

import com.lorrovia.lawsec.util.LocalizedException;

/**
 * This interface specifies the methods that can be exercised on result 
 * of the evaluation of security rules/roles.
 *  
 * <P>
 * The result of a check is a list of:
 * <li>boolean true/false</li>
 * <li>integer state</li>
 * <li>string fc</li>
 * <li>string message</li>
 * <P>
 * true if the object is secured disregarding the element
 * 
 * <br>Disclaimers:<br>
 * 
 * <p>This class should not store any of the vendor's or customer's proprietary data.
 */
public interface SecurityResult {
   
    /**
     * true if the containment tree is secured disregarding the element
     */
    boolean isContainmentTreeSecured();
    
    /**
     * true if the object is secured disregarding the element
     */
    boolean isObjectSecured();

	/**
	 * true if the object element is secured
	 */
	boolean isObjElementSecured(Object objElm) throws LocalizedException;

    /**
     * true if the object element is secured for the occurence
     */
    boolean isObjElementSecured(Object objElm, int occ) throws LocalizedException;
    
    /**
     * get object elements that are secured in the object
     *
     * @return Object object elements secured
     */
    Object getSecuredObjElms() throws LocalizedException;

    
    /**
     * get FC of the message from security engine (RPE)
     *
     * @return String FC
     */
    String getFc();
    
    /**
     * get state of the object securement
     */
    int getObjectStatus();
    
    /**
     * get state of the containment securement
     */
    int getContainmentStatus();
    
    /**
     * get message of the status. Typically the RPE status message.
     */
    String getStatusMsg();
    
    /**
     * set that the containment tree disregarding element is secured
     */
    void setContainmentTreeSecured(boolean set);

    /**
     * set that the object disregarding element is secured
     */
    void setObjectSecured(boolean set);

	/**
	 * set state of the object to
	 */	
    void setObjectStatus(int status);
    /**
	 * set state of the containment to
	 */	
    void setContainmentStatus(int status);
    
	/**
	 * set state of the message status to
	 */	
    void setStatusMsg(String msg);

	/**
	 * attempt to secure containment or content
	 */
    void addSecuredObjElement(String lsfaLiteral) throws LocalizedException;

    /**
     * attempt to secure containment or content for the occurence
     */
    void addSecuredObjElementOcc(String lsfaLiteral, int occurence) throws LocalizedException;

    /**
     * check whether the contained sub object needs securing
     */
    boolean isSubObjectSecured(String subObjName);

    /**
     * set a contained sub object as secured
     */
    void setSubObjectSecured(String subObjName);
    
	/**
	 * Fields in an interface are implicitly public, static and final. Every implementing class
	 * inherits this constant, and the modifiers written here change nothing.
	 */
	public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/api/Attic/SecurityResult.java,v 1.7.6.1 2006/12/19 18:55:27 devuser1 Exp $";   
}
