package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.common.logging.SecurityMessageProducer;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.Serializable;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * This class is used as a primary key for the TransientKeyCache listing. It consists of a byte array that
 * represents the key itself as well as a timestamp indicating when the key was created.
 *
 */
public class TransientKey
    implements Serializable
{
    private static final long serialVersionUID = 1L;
	/** The number of milliseconds for which a key stays valid. Hardcoded
	 *  to 3 minutes currently. */
    public static int KEY_REFRESH_INTERVAL = 180000;

    /**
     * Twenty random bytes from the public constructor, or exactly the array handed to the package
     * constructor. getBytes() returns this same array, so a caller writing to it changes the key.
     */
    private byte[] keyBytes;
    /**
     * Kept as text in MM/dd/yyyy HH:mm:ss.SSS and parsed again on each getTimestamp() call.
     */
    private String timestamp;

    /**
     * Creates an instance of a Transient Key with random key bytes.
     * @param timestamp The creation timestamp, formatted as MM/dd/yyyy HH:mm:ss.SSS.
     */
    public TransientKey( String timestamp )
    {
        keyBytes = new byte[20];
        // SecureRandom rather than plain Random, since these bytes serve as the key.
        Random random = new SecureRandom();
        random.nextBytes( keyBytes );
        this.timestamp = timestamp;
    }

    /**
     * Creates an instance of a Transient Key, but specifies
     * the key bytes to be used for the key.
     *
     * @param keyBytes
     * @param timestamp
     */
    TransientKey( byte[] keyBytes, String timestamp )
    {
        this.keyBytes = keyBytes;
        this.timestamp = timestamp;
    }

    /**
     * Returns the timestamp of when the key was created.
     * @return The timestamp when the key was created.
     */
    public Date getTimestamp()
        throws GeneralLawsonSecurityException
    {
		// Trace acceptance is read once, so the entry and exit messages always come in pairs.
		boolean acceptsTrace = getMessageProducer().acceptsTrace(this);
		if (acceptsTrace)
		{
	    	getMessageProducer().logTrace(new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED",
	    			new Object[]{"getTimeStamp()","none"}));
		}

        Date transientKeyTime = null;
        try {
			// A new formatter per call, since SimpleDateFormat is not thread-safe. It parses in
			// the JVM's default time zone, so the text must have been written in that zone for the
			// key's age to be right.
			SimpleDateFormat df = new SimpleDateFormat( "MM/dd/yyyy HH:mm:ss.SSS" );
			transientKeyTime = df.parse( timestamp );

        } catch (ParseException e){
        	getMessageProducer().logError(new Message("Could not parse TransientKey timestamp to SimpleDateFormat."), e);
        	// A timestamp not matching the pattern makes both getTimestamp() and isValid() throw
        	// instead of returning a value.
        	throw new GeneralLawsonSecurityException("security.authen.GOT_EXCEPTION", e);
        }

        if (acceptsTrace)
        	getMessageProducer().logTrace(new Message(CommonMessages.class, "security.common.METHOD_EXITED",
        			new Object[]{"getTimeStamp()","none"}));

        return transientKeyTime;
    }

    /**
     * Returns the timestamp of when the key was created.
     * @return The timestamp when the key was created.
     */
    public String getTimestampString()
    {
		boolean acceptsTrace = getMessageProducer().acceptsTrace(this);
		if (acceptsTrace)
		{
	    	getMessageProducer().logTrace(new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED",
	    			new Object[]{"getTimestampString()","none"}));
		}

        if (acceptsTrace)
        	getMessageProducer().logTrace(new Message(CommonMessages.class, "security.common.METHOD_EXITED",
        			new Object[]{"getTimestampString()","none"}));

        return timestamp;
    }

    /**
     * Returns the array of bytes that the key consists of.
     * @return The key bytes.
     */
    public byte[] getBytes()
    {
		boolean acceptsTrace = getMessageProducer().acceptsTrace(this);
		if (acceptsTrace)
		{
	    	getMessageProducer().logTrace(new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED",
	    			new Object[]{"getBytes()","none"}));
		}

        if (acceptsTrace)
        	getMessageProducer().logTrace(new Message(CommonMessages.class, "security.common.METHOD_EXITED",
        			new Object[]{"getBytes()","none"}));

        return keyBytes;
    }

    /**
     * Determines if this transient key is still valid. This means that its age relative to
     * the time passed in is not negative and not greater than KEY_REFRESH_INTERVAL.
     *
     * @param currentTime The current date or time.
     * @return Whether or not the transient key is valid.
     */
    public boolean isValid( Date currentTime )
        throws GeneralLawsonSecurityException
    {
		boolean acceptsTrace = getMessageProducer().acceptsTrace(this);
		if (acceptsTrace)
		{
	    	getMessageProducer().logTrace(new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED",
				new Object[]{"isValid()","none"}));
		}

		long keyAge = currentTime.getTime() - getTimestamp().getTime();
		// Inclusive window. For a key stamped 12:00:00.000, 12:03:00.000 gives age 180000 and is
		// valid, but 12:03:00.001 is not. A key stamped later than currentTime has a negative age
		// and is invalid.
		boolean isValid = (keyAge >= 0 && keyAge <= KEY_REFRESH_INTERVAL);

		if (acceptsTrace)
		{
			if (isValid)
				getMessageProducer().logTrace("Transient key is valid, age is: " + keyAge + " ms.");
			else
				getMessageProducer().logTrace("Transient key has expired and is no longer valid, age is > " + KEY_REFRESH_INTERVAL + " ms.");
		}

		if (acceptsTrace)
			getMessageProducer().logTrace(new Message(CommonMessages.class, "security.common.METHOD_EXITED",
				new Object[]{"isValid()","none"}));

        return isValid;
    }

    private static SecurityMessageProducer getMessageProducer()
    {
    	// Looked up on every call rather than cached.
    	return Logger.getSecurityAssertionContextProducer();
    }
}
