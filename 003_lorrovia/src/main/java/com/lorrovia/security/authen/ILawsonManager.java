package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.LawsonModel;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Generic Lawson Manager Interface for managing business objects, the lowest level in security.
 *
 */
public interface ILawsonManager extends LawsonManager
{

	/**
	 * Create instance of business object in persistent store
	 * @param securityContext  the SecurityContext in which to perform the required database operation
	 * @param boInQuestion  a business object to be acted on 
	 * @return a Business Object matching the create request made or null if one couldn't be found
	 */
	ILawsonModel create(SecurityContext securityContext, LawsonModel boInQuestion);

	/**
	 * Create business object in persistent store from Map data
	 * @param securityContext  the SecurityContext in which to perform the required database operation
	 * @param boDataMap  contains data for bo to be acted on
	 * @return a Business Object matching the create request made or null if one couldn't be found
	 */
	ILawsonModel createFromMap(SecurityContext securityContext, Map boDataMap);

	/**
	 * Delete instance(s) of business object from persistent store
	 * @param securityContext  the SecurityContext in which to perform the required database operation
	 * @param boInQuestion  a business object to be acted on 
	 * @return a Business Object matching the delete request made or null if one couldn't be found
	 */
	ILawsonModel delete(SecurityContext securityContext, LawsonModel boInQuestion);

	/**
	 * Update instance(s) of business object in persistent store
	 * @param securityContext  the SecurityContext in which to perform the required database operation
	 * @param boInQuestion  a business object to be acted on 
	 * @return a Business Object matching the update request made or null if one couldn't be found
	 */
	ILawsonModel update(SecurityContext securityContext, LawsonModel boInQuestion);

	/**
	 * Execute specified action on instance of business object in persistent store
	 * @param securityContext  the SecurityContext in which to perform the required database operation
	 * @param boInQuestion  a business object to be acted on 
	 * @param paramDataMap a map containing parameters an action can use to perform it's task
	 * @param executionOrder an action tag used for determining a method to be executed 
	 * @return a Business Object matching the request made or null if one couldn't be found
	 */
	Map executeInstanceAction(SecurityContext securityContext, LawsonModel boInQuestion, Map paramDataMap, String executionOrder);

	/**
	 * Converts keys and values from the input LawsonModel into key, value pairs. Map keys are of <String,String>
	 *  and Map values are <String, Object> types.
	 * @param boInQuestion  - model that contains variables to be converted to key, value pairs in Maps
	 * @return LinkedHashMap containing the key, value pairs for a BO
	 */
	LinkedHashMap makeSetKeyMap(LawsonModel boInQuestion);

	/**
	 * Finds a Model with the given key and values
	 * @param securityContext the SecurityContext in which to perform the required database operation
	 * @param keys name and table mappings used for finding a Model
	 * @param values values used for sql query lookups as part of where clause criteria 
	 * @return a Business Object matching the find request made or null if one couldn't be found
	 */
	LawsonModel find(SecurityContext securityContext, Map keys, Map values);

	/**
	 * Finds a Model with the given key, params, columns values
	 * @param securityContext the SecurityContext in which to perform the required database operation
	 * @param keys name and table mappings used for finding a Model
	 * @param params values used for sql query lookups
	 * @param doLocking flag used to block other transactions for the duration of this find request 
	 * @param columns allow users to select a subset of columns instead of *
	 * @return a Business Object matching the find request made or null if one couldn't be found
	 */
	LawsonModel find(SecurityContext securityContext, Map keys, Map params, boolean doLocking, String[] columns);

}
