package com.lorrovia.search.client;

import java.io.Serializable;

/**
 * This class allows the engine to return information about the result of
 * the last search request. For instance, if the search was
 * constrained to a maximum number of results, then the client can
 * display a message telling the user that additional
 * hits are available.
 * 
 */
public class InfoMessage implements Serializable {

	/**
	 * SVN revision information.
	 */
	public static final String VERSION_INFO = "@(#)$Header$";
	
	/**
	 * Serial version ID for serialization.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Key of the message. This indicates what the message
	 * is about.
	 */
	private final String m_key;
	
	/**
	 * Data values. If it contains a pattern, then
	 * this contains the values.
	 */
	private String[] m_values = new String[0];
	
	/**
	 * Throwable that may be associated with this message.
	 */
	private Throwable m_throwable;
	
	/**
	 * Constructor.
	 * 
	 * @param key		Key associated with the message.
	 */
	public InfoMessage (String key) {
		// Unlike newInstance, this constructor accepts a null key. Values start as an empty array,
		// not null.
		m_key = key;
	}
	
	/**
	 * Constructor that takes another instance
	 * and clones its attributes.
	 * 
	 * @param	msg		The message to clone.
	 */
	InfoMessage (InfoMessage msg) {
		// Validate argument.
		if (msg == null)
			throw new IllegalArgumentException ("Argument is null: message");

		// Set the key.
		m_key = msg.getKey();
		
		// Set the message values, if any.
		m_values = msg.m_values;
		
		// Set the throwable, if any.
		m_throwable = msg.getThrowable();
	}

	/**
	 * Retrieves a new instance of the class.
	 * @param key		Key associated with the message.
	 * @return			A new instance of the class.
	 */
	public static InfoMessage newInstance(String key) {
		// This is the only entry point that rejects a null key.
		if (key == null)
			throw new IllegalArgumentException ("Argument is null: key");
		
		// The new message has no values and no throwable until they are set.
		return (new InfoMessage(key));
	}

	/**
	 * Allows the client to set pattern values as necessary.
	 * 
	 * @param values		Values to insert in pattern fields.
	 */
	public void setValues (String[] values) {
		// Stores the given array itself, and null is accepted. After setValues(null), getValues
		// returns null.
		m_values = values;
	}
	
	/**
	 * Allows the client to set an associated throwable.
	 * 
	 * @param throwable		The associated throwable.
	 */
	public void setThrowable (Throwable throwable) {
		// Null is accepted and means no throwable.
		m_throwable = throwable;
	}
	
	/**
	 * Returns the messages's unique key.
	 * 
	 * @return	The message's key.
	 */
	public final String getKey() {
		// May be null if the public constructor was given null.
		return m_key;
	}
	
	/**
	 * Returns the message's value strings.
	 * 
	 * @return	The message's value strings.
	 */
	public final String[] getValues() {
		// Returns the stored array itself, not a copy. The package-private copy constructor shares
		// this same array with its source.
		return m_values;
	}

	/**
	 * Returns the throwable associated with
	 * the info message, or null if none was set.
	 * 
	 * @return	The associated throwable.
	 */
	public final Throwable getThrowable() {
		// Null until setThrowable is called, unless copied from a message that had one.
		return m_throwable;
	}
}
