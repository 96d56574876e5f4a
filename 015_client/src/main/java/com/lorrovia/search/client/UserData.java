package com.lorrovia.search.client;

import java.io.Serializable;

/**
 * Implementers of this interface define a set of data about
 * the user who has logged in.
 * 
 */
public interface UserData extends Serializable {

	/**
	 * Get the user id of this user.
	 * 
	 * @return The user id.
	 */
	public String getId();
	
	/**
	 * Get an attribute of this user, given its name.
	 * 
	 * @param 	name			The name of the attribute.
	 * 
	 * @return 					The value of the attribute or null if no such attribute exists.
	 */
	public Object getAttribute (String name);
	
	/**
	 * The language code.
	 *
	 * @return					The language code.
	 */
	public String getLanguage();
}
