/*
 * Holds the security logger names and static accessors that each fetch a producer for one name
 * through SecurityMessageProducerFactory. The deprecated log and isLogged methods work on the
 * authorization producer from that factory. That factory substitutes a silent producer rather than
 * returning nothing. The deprecated accepts and getProducer methods ask LoggingFactory directly
 * and see whatever it holds.
 */
package com.lorrovia.security.common.logging;

import com.lorrovia.common.util.logging.LoggingFactory;
import com.lorrovia.common.util.logging.Message;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.security.interfaces.SecurityContext;

public abstract class Logger
{
	public static final String	SECURITY_AUTHEN_LOGGER_NAME		= "SecurityAuthenLogger";
	public static final String	SECURITY_AUTHOR_LOGGER_NAME		= "SecurityLogger";
	public static final String	SECURITY_RM_LOGGER_NAME			= "SecurityRMLogger";
	public static final String	SECURITY_AUDITOR_NAME			= "SecurityAuditor";
	public static final String	REMOTE_IMPL_LOGGER_NAME			= "RemoteImplLogger";
	public static final String	SECURITY_ASSERTION_CONTEXT_LOGGER_NAME	= "SecurityAssertionContextLogger";
	public static final String	SECURITY_UTIL_LOGGER_NAME		= "SecurityUtilLogger";
	
	@Deprecated
	public static void log(Message message, int level)
	{
		SecurityMessageProducer producer = getAuthorProducer();
		if (producer != null)
			producer.message(level, message);
	}

	@Deprecated
	public static void log(String strMsg, int level)
	{
		SecurityMessageProducer producer = getAuthorProducer();
		if (producer != null)
			producer.message(level, new Message(strMsg));
	}

	@Deprecated
	public static boolean accepts(int level)
	{
		MessageProducer producer = LoggingFactory.getProducer(SECURITY_AUTHOR_LOGGER_NAME);
		if (producer != null)
			return producer.accepts(level);

		return false;
	}

	@Deprecated
	public static MessageProducer getProducer()
	{
		// The result is typed as MessageProducer and need not be a SecurityMessageProducer.
		return LoggingFactory.getProducer(SECURITY_AUTHOR_LOGGER_NAME);
	}

	@Deprecated
	public static boolean isLogged(SecurityContext ctx, Object so)
	{
		// A real SecurityMessageProducer answers with the factory's isEnabled flag, while the
		// factory's empty producer always answers false.
		SecurityMessageProducer producer = getAuthorProducer();
		if (producer != null)
			return producer.isLogged(ctx, so);
		return false;
	}

	/**
	 * Nothing is cached here; every call repeats the factory lookup, which yields an empty
	 * producer when no SecurityMessageProducer is found or the lookup throws.
	 */
	public static SecurityMessageProducer getAuthorProducer()
	{
		return SecurityMessageProducerFactory
				.getMessageProducer(SECURITY_AUTHOR_LOGGER_NAME);
	}

	public static SecurityMessageProducer getAuthenProducer()
	{
		return SecurityMessageProducerFactory
				.getMessageProducer(SECURITY_AUTHEN_LOGGER_NAME);
	}
	
	public static SecurityMessageProducer getRMProducer()
	{
		return SecurityMessageProducerFactory
				.getMessageProducer(SECURITY_RM_LOGGER_NAME);
	}
	
	public static SecurityMessageProducer getAuditProducer()
	{
		return SecurityMessageProducerFactory
				.getMessageProducer(SECURITY_AUDITOR_NAME);
	}
	
	public static SecurityMessageProducer getRemoteProducer()
	{
		return SecurityMessageProducerFactory
				.getMessageProducer(REMOTE_IMPL_LOGGER_NAME);
	}
	
	public static SecurityMessageProducer getSecurityAssertionContextProducer()
	{
		return SecurityMessageProducerFactory
				.getMessageProducer(SECURITY_ASSERTION_CONTEXT_LOGGER_NAME);
	}
	
	public static SecurityMessageProducer getUtilProducer()
	{
		return SecurityMessageProducerFactory
				.getMessageProducer(SECURITY_UTIL_LOGGER_NAME);
	}
}
