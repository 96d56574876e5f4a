package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;

import java.util.List;

/**
 * Extends no other manager interface. Most operations come in two forms: one takes an
 * ILawsonSecurityParameter object, and the other takes the product line and parameter name as
 * Strings. Every method takes the SecurityContext first and may throw
 * GeneralLawsonSecurityException. getSecurityParameters returns a raw List, so callers must cast
 * its elements.
 */
public interface ILawsonSecurityParameterManager {
	/**
	 * Creates a new SecurityParameter in the database
	 * 
	 * @param securityContext
	 *            the SecurityContext in which to perform the required database
	 *            operation
	 * @param param
	 *            the SecurityParameter to create
	 * @throws GeneralLawsonSecurityException
	 *             if an error occurs
	 */
	public ILawsonSecurityParameter createSecurityParameter(
			SecurityContext securityContext, ILawsonSecurityParameter param)
					throws GeneralLawsonSecurityException;

	/**
	 * Creates a new SecurityParameter in the database
	 * 
	 * @param securityContext
	 *            the SecurityContext in which to perform the required database
	 *            operation
	 * @param productLine
	 *            PRODUCT LINE column of the parameter to create
	 * @param param
	 *            PARAM column of the parameter to create
	 * @param value
	 *            VALUE column of the parameter to create
	 * @throws GeneralLawsonSecurityException
	 *             if an error occurs
	 */
	public ILawsonSecurityParameter createSecurityParameter(
			SecurityContext securityContext, String productLine, String param,
			String value) throws GeneralLawsonSecurityException;

	/**
	 * Removes a param from the database
	 * 
	 * @param securityContext
	 *            the SecurityContext in which to perform the required database
	 *            operation
	 * @param param
	 *            The SecurityParameter object to remove
	 * @throws GeneralLawsonSecurityException
	 *             if an error occurs. If a param with that name doesn't exist
	 *             in the database a LawsonObjectNotFound exception will be
	 *             thrown.
	 */
	public ILawsonSecurityParameter deleteSecurityParameter(
			SecurityContext securityContext, ILawsonSecurityParameter param)
					throws GeneralLawsonSecurityException;

	/**
	 * Removes a param from the database
	 *
	 * @param securityContext
	 *            the SecurityContext in which to perform the required database
	 *            operation
	 * @param productLine
	 *            PRODUCT LINE column of the parameter to delete
	 * @param param
	 *            PARAM column of the parameter to delete
	 * @throws GeneralLawsonSecurityException
	 *             if an error occurs. If a param with that name doesn't exist
	 *             in the database a LawsonObjectNotFound exception will be
	 *             thrown.
	 */
	public ILawsonSecurityParameter deleteSecurityParameter(
			SecurityContext securityContext, String productLine, String param)
					throws GeneralLawsonSecurityException;

	/**
	 * Gets a SecurityParameter object from the database
	 * 
	 * @param securityContext
	 *            the SecurityContext in which to perform the required database
	 *            operation
	 * @param param
	 *            The SecurityParamter return object
	 * @throws GeneralLawsonSecurityException
	 *             if an error occurs.
	 * @return The SecurityParameter
	 */
	public ILawsonSecurityParameter getSecurityParameter(
			SecurityContext securityContext, ILawsonSecurityParameter param)
					throws GeneralLawsonSecurityException;

	/**
	 * Gets a SecurityParameter object from the database
	 *
	 * @param securityContext
	 *            the SecurityContext in which to perform the required database
	 *            operation
	 * @param productLine
	 *             - the product line shortcode
	 * @param param
	 *             - the parameter name
	 * @throws GeneralLawsonSecurityException
	 *             if an error occurs.
	 * @return The SecurityParameter
	 */
	public ILawsonSecurityParameter getSecurityParameter(
			SecurityContext securityContext, String productLine, String param)
					throws GeneralLawsonSecurityException;

	/**
	 * Gets a List of SecurityParameter objects from the database
	 * 
	 * @param securityContext
	 *            the SecurityContext in which to perform the required database
	 *            operation
	 * @param param
	 *            The SecurityParamter filter object
	 * @throws GeneralLawsonSecurityException
	 *             if an error occurs.
	 * @return The list of SecurityParameter
	 */
	public List getSecurityParameters(SecurityContext securityContext,
			ILawsonSecurityParameter param)
					throws GeneralLawsonSecurityException;
	
	/**
	 * Gets a List of SecurityParameter objects from the database
	 *
	 * @param securityContext
	 *            the SecurityContext in which to perform the required database
	 *            operation
	 * @param productLine
	 *            - the product line shortcode
	 * @throws GeneralLawsonSecurityException
	 *             if an error occurs.
	 * @return The list of SecurityParameter
	 */
	public List getSecurityParameters(SecurityContext securityContext,
			String productLine)
					throws GeneralLawsonSecurityException;	
	
	/**
	 * Updates a SecurityParameter in the database
	 * 
	 * @param securityContext
	 *            the SecurityContext in which to perform the required database
	 *            operation
	 * @param param
	 *            the SecurityParameter for update
	 * @throws GeneralLawsonSecurityException
	 *             if an error occurs
	 */
	public ILawsonSecurityParameter updateSecurityParameter(
			SecurityContext securityContext, ILawsonSecurityParameter param)
					throws GeneralLawsonSecurityException;

	/**
	 * Updates a SecurityParameter in the database
	 *
	 * @param securityContext
	 *            the SecurityContext in which to perform the required database
	 *            operation
	 * @param productLine
	 *            the product line to update
	 * @param param
	 * 			  the param to update
	 * @param newValue
	 * 			  - the new value for the setting
	 * @throws GeneralLawsonSecurityException
	 *             if an error occurs
	 */
	public ILawsonSecurityParameter updateSecurityParameter(
			SecurityContext securityContext, String productLine, String param, String newValue)
					throws GeneralLawsonSecurityException;
}
