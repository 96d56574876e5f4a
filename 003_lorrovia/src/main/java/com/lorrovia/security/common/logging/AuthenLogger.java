package com.lorrovia.security.common.logging;

import com.lorrovia.common.util.logging.Message;

/**
 * Static logging helpers writing to the security authentication logger.
 */
public class AuthenLogger extends Logger
{
	/**
	 * Fetched lazily by initialize() on first use and kept afterwards.
	 */
	private static SecurityMessageProducer	msgProducer		= null;
    
    /**  
     * Logs the message text at trace level if the producer accepts trace output for the calling object.
     *  
     * @param 	_callingObject Object the calling method object
     * @param 	_message String message text to log.
	 * 
     * @return void.
     */
    public static void logTrace( Object _callingObject, String _message ) {
    	initialize();
    	// isAcceptingTrace runs initialize() and returns false while msgProducer is null, so
    	// msgProducer is set whenever logTrace reaches the next line.
    	if (isAcceptingTrace(_callingObject)) {
    		msgProducer.logTrace(_message); 
    	}
	}
    
    /**  
     * Logs the message text in the external transaction log.
     *  
     * @param 	_message String message text to log. 
     * 
     * @return void.
     */
    public static void logInfo( String _message ) {
    	initialize();
    	// Level 4 is the same level SecurityMessageProducer.logInfo uses.
    	if ( msgProducer != null )
    		msgProducer.log(_message, 4);
    }
    
    /**  
     *Logs the message text in the external transaction log.
     *  
     * @param 	_message String message text to log. 
     * 
     * @return void.
     */
    public static void logError( String _message, Exception _exception ) {
    	logError( new Message(_message), _exception );
    }
	
    /**  
     *Logs the Message text in the external transaction log.
     *  
     * @param 	_message Message to log. 
     * 
     * @return void.
     */
    public static void logError( Message _message, Exception _exception ) {
    	initialize();
    	if ( msgProducer != null )
    		msgProducer.logError(_message, _exception);   	
    }
    
    /**
	 * @param _callingClass the object asking to log
	 * @return true if trace messages are accepted for the given object
	 */
	public static boolean isAcceptingTrace(Object _callingClass) {
	    boolean retVal = false;
	    initialize();
		if (msgProducer != null) {
			retVal = msgProducer.acceptsTrace(_callingClass); 
		}
		return retVal;
	}

	private static void initialize() {
		if (msgProducer == null)
			msgProducer = getAuthenProducer();
	}
}
