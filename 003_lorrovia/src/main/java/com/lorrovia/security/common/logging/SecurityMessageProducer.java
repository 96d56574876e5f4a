package com.lorrovia.security.common.logging;

import com.lorrovia.common.util.logging.DefaultMessageProducer;
import com.lorrovia.common.util.logging.Message;
import com.lorrovia.common.util.logging.MessageEvent;
import com.lorrovia.security.interfaces.SecurityContext;

import java.util.Properties;

/**
 * indent is instance state, shared by every thread that logs through the same producer.
 */
public class SecurityMessageProducer extends DefaultMessageProducer
{
	private String		indent	= "";

	private Object[]	params	= null;

	/**
	 * Constructor for SecurityMessageProducer.
	 */
	public SecurityMessageProducer(Object[] params)
	{
		this.params = params;
	}

	@Deprecated
	public boolean accepts(int level, SecurityContext ctx, Object so)
	{
		if(SecurityMessageProducerFactory.isLogged(ctx, so))
			return super.accepts(level, so);
		else
			return false;
	}

	@Deprecated
	public boolean isLogged(SecurityContext _ctx, Object _so)
	{
		return SecurityMessageProducerFactory.isLogged(_ctx, _so);
	}
	
	@Override
	public boolean accepts(int level, Object so)
	{
		return super.accepts(level, so);
	}

	@Override
	public boolean accepts(int level, Object so, Properties props)
	{
		return super.accepts(level, so, props);
	}

	public boolean acceptsTrace(Object so)
	{
		// Level 7 is trace. The helpers below use 4 for info and 2 for error.
		return super.accepts(7, so);
	}
	
	public boolean acceptsTrace(Object so, Properties props)
	{
		return super.accepts(7, so, props);
	}
	
	/**
	 *  Does the actual logging using the messaging services 
	 *  
	 * Logs the Message text in the external transaction log.
	 *  
	 * @param 	msg Message to log.
	 * @param   _severityLevel int the severity level to log at. 
	 * 
	 * @return void.
	 */
	public void	log( Message msg, int _severityLevel ) {
		// Prefix the message with the current thread's hash code
		String	msgStr	= msg.getMessageText();
		// setMessageText changes the caller's Message, so logging the same Message twice adds the
		// thread prefix twice.
		msgStr = Thread.currentThread().hashCode() + ": " + msgStr;
		msg.setMessageText( msgStr );
		message(_severityLevel, msg);
		}

	public void	logTrace( Message msg ) {
		log( msg, 7 );
	}

	public void	logError( Message msg ) {
		log( msg, 2 );
	}

	public void	logError( Message msg, Exception e ) {
		// Prefix the message with the current thread's hash code
		String	msgStr	= msg.getMessageText();
		msgStr = Thread.currentThread().hashCode() + ": " + msgStr;
		msg.setMessageText( msgStr );
		message(2, msg, e);
		}

	public void	logInfo( Message msg ) {
		log( msg, 4 );
	}

	/**  
	 * Does the actual logging using the messaging services.
	 * 
	 * @param 	_message String the text to log placed inside a com.lorrovia.common.util.logging.Message. 
	 * @param _severityLevel 
	 * 
	 * @return void.
	 */
	public void	log( String _message, int _severityLevel ) {
		// Prefix the message with the current thread's hash code
		Message	msg	= new Message(Thread.currentThread().hashCode() + ": " + _message);
		// The String variants build a new Message, so nothing the caller holds is changed.
		message(_severityLevel, msg);
		}

	public void	logTrace( String _message ) {
		log( _message, 7 );
	}

	public void	logError( String _message ) {
		log( _message, 2 );
	}

	public void	logInfo( String _message ) {
		log( _message, 4 );
	}
	
	
	@Override
	protected void fireMessageEvent( MessageEvent event ) {
		Message m = event.getMessage();
		if ( m != null ) {
			String id = m.getId();
			if (id != null) {
				// A METHOD_ENTERED message prints at the current depth and then adds three spaces.
				// METHOD_EXITED removes three first, so matching enter and exit lines align.
				// Messages with no id take the current indent; other ids are left unchanged.
				if ( id.equals( "security.serverconnection.METHOD_ENTERED" ) ) {
					m.setMessageText( indent + m.getMessageText() );
					indent +=  "   " ; 
				}
				else if (id.equals( "security.common.METHOD_EXITED" ) ) {
					// Remove the last string length characters from the indentation
					if (indent.length() >= 3)
						indent = indent.substring( 3);
					m.setMessageText( indent + m.getMessageText() );
				}
			}
			else
				m.setMessageText( indent + m.getMessageText() );
		}
		super.fireMessageEvent(event);
	}
}
