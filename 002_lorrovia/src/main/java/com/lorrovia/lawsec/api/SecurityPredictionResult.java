package com.lorrovia.lawsec.api;

import com.lorrovia.lawsec.util.LocalizedException;

import java.util.Map;
import java.util.Set;

/**
 * 
 * The interface that represent the result of predict call. 
 * Generally, predict call will result in three areas as follow:
 * <li>"containment" of the security resource;</li>
 * <li>"object" level;</li>
 * <li>"content" level - generated when performing "contenteval" call.</li>
 * Each of the areas will result in an arrays of results.
 * <p/>
 * Contain get methods that return the result of each of the areas.
 * In addition, there is a number of additional methods (see below).
 * 
 *  
 * <br>
 * Disclaimers:<br>
 * <p/>
 * This class should not store any of the vendor's or customer's proprietary data.
 */
public interface SecurityPredictionResult {
 
    /**
     * Store the state of the containment of the resource. <br>
     * This general securement is not element specific.
     */
    boolean isContainmentTreeSecured();
    
    /**
     * Checks if the containment tree has all access.
     */
    boolean containmentTreeHasAllAccess();   
    
    /**
     * Gets containment tree access.
     * @return Set
     */
    Set getContainmentTreeAccess();  
    
    /**
     * Checks the containment tree status.
     * @return int
     */
    int getContainmentTreeStatus();
    
    /**
     * Get the state of the containment tree. The method is more specific 
     * than the isContainmentTreeSecured() as it returns a state of the ruole, instead of a Boolean.
     * @return int
     */
    int getContainmentTreeState();

    /**
     * Store the state of the object. This general securement is not element specific.
     */
    boolean isObjectSecured();
    
    /**
     * Store the state of the object for a particular action.
     * This general securement is not element specific.
     */
    boolean isObjectSecuredForAction(String actionName);
    
    /**
     * Checks the object secutiry result type for a particular action.
     * @return int
     * @param actionName String
     */
    int getObjectSecurityResultType(String actionName);
 
    /**
     * Checks if the object has all access.
     * @return boolean
     */
    boolean objectHasAllAccess();    
      
    /**
     * Gets the object access.
     * @return Set
     */
    Set getObjectAccess();  
    
    /**
     * Retreives the status of the object.
     * @return int
     */
    int getObjectStatus();

    /**
     * Get the state of the object. The method is more specific 
     * than the isObjectSecured() as it returns a state of the ruole, instead of a Boolean.
     * The state of the object itself.
     * @return int
     */
    int getObjectState();
    
    /**
     * Return state of the content tree securement. If any element has status that indicates
     * less than accessable, full or unconditional, return the latter.
     * @return int
     */
    int getContentTreeStatus();

    /**
     * Get the elements of interest. In this case the interest is in the elements access.
     * @param element element name
     * @return Set
     * @throws LocalizedException if there is no such element in the map.
     */
    Set getContentElementAccess(String element) throws LocalizedException;

    /**
     * Get the elements of interest. In this case the interest is in the elements access.
     * @return Map of element and its access.
     * @throws LocalizedException
     */
    Map getContentElementsAccess() throws LocalizedException;

    /**
     * Get the elements of interest. In this case the interest is in the elements access.
     * @param element String
     * @return int
     */
    int getContentElementState(String element);
    
    /**
     * Check if the specific element has unconditional access.
     * @return boolean
     * 
     */
    boolean isContentElementRuleUnconditional(final String elementName);

    /**
     * Get the security result type for the operation as it applies to the element
     * 
     * @param elementName
     * @param operationType
     * @return int
     */
    int getContentElementSecurityResultType(final String elementName, final String operationType) throws LocalizedException;
    
    /**
     * display the object from the interface
     * 
     * @return String - string that represent this object
     */    
    String toDisplayStr() throws LocalizedException;
    
	/**
	 * Fields in an interface are implicitly public, static and final. Every implementing class
	 * inherits this constant, and the modifiers written here change nothing.
	 */
	public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/api/Attic/SecurityPredictionResult.java,v 1.7.6.1.2.2 2008/08/28 14:47:26 devuser2 Exp $";
}
