package com.lorrovia.search.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of the {@link UserData} interface.
 * 
 */
public class UserDataImpl implements UserData {

	/**
	 * SVN revision information.
	 */
	public static final String VERSION_INFO = "@(#)$Header$";
	
	/**
	 * Version id for this class for serialization purposes. 
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * User identifier (cannot be null).
	 */
	private final String m_userId;

	/**
	 * The user's language (may be null).
	 */
	private String m_language;

	/**
	 * User attributes.
	 */
	private Map<String,Object> m_attributes;

	/**
	 * Constructor.
	 * 
	 * @param userId			The user ID.
	 */
	public UserDataImpl (String userId) {
		
		// Validate argument. 
		if (userId == null)
			throw new IllegalArgumentException ("Argument is null: userId");
		
		// Store the userId.
		m_userId = userId;
		
		// Initialize attributes to empty.
		m_attributes = new HashMap<String, Object> ();
	}

	/**
	 * Get the user id of this user.
	 * 
	 * @return The user id.
	 */
	public String getId() {
		// Never null, because the constructor rejects null.
		return m_userId;
	}
	
	/**
	 * Get an attribute of this user, given its name.
	 * 
	 * @param name				The name of the attribute being looked for.
	 * 
	 * @return The value of the attribute, or null if no such attribute exists.
	 */
	public Object getAttribute (String name) {
		// Null can mean either that the name is absent or that null was stored for it.
		return (m_attributes != null) ? m_attributes.get (name) : null;
	}
	
	/**
	 * Sets an attribute to the specified value.
	 * 
	 * @param name			Name to use as key.
	 * @param value			Value to associate with name.
	 */
	public void setAttribute (String name, Object value) {
		// Init attributes map.
		if (m_attributes == null) {
			// Recreates the map only if it is null. The constructor already creates one.
			m_attributes = new HashMap<String, Object> ();
		}
		
		// Add the key and value.
		m_attributes.put (name, value);
	}
	
	/**
	 * Clears the attributes, if any.
	 */
	public void clearAttributes () {
		// Only the attributes are cleared. The ID and language stay the same.
		if (m_attributes != null) {
			m_attributes.clear();
		}
	}
	
	/**
	 * Override to print something useful.
	 */
    @Override
    public String toString () {
    	// The language is not included. Attribute values print through their own toString().
    	return ("id=" + m_userId + ", attributes=" + m_attributes);
    }

	/**
	 * Get the language code.
	 *
	 * @return The language code.
	 */
	public String getLanguage() {
		// Null until setLanguage is called.
		return m_language;
	}

	/**
	 * Set the language code for this user.
	 * 
	 * @param language The user's language (may be null).
	 */
	public void setLanguage (String language) {
		// Null is accepted and clears the language.
		m_language = language;
	}

}
