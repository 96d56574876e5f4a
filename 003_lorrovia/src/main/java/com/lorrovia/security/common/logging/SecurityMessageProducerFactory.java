/*
 * Hands out SecurityMessageProducer instances by logger name from LoggingFactory. It substitutes
 * an anonymous silent producer when the lookup yields another type or nothing, or when it throws.
 * isLogged answers with the static isEnabled flag alone.
 */
package com.lorrovia.security.common.logging;

import com.lorrovia.common.util.logging.LoggingFactory;
import com.lorrovia.common.util.logging.MessageEvent;
import com.lorrovia.security.interfaces.SecurityContext;

public class SecurityMessageProducerFactory
{
	/**
	 * Value returned by isLogged for every context and object.
	 */
	public static	boolean isEnabled	= true;

	public static SecurityMessageProducer getMessageProducer(String loggerName)
	{

		SecurityMessageProducer smp = null;

		try
		{
			Object obj = LoggingFactory.getProducer(loggerName);

			// A null result also fails instanceof, so a missing producer falls through to the
			// empty one.
			if (obj instanceof SecurityMessageProducer)
				smp = (SecurityMessageProducer) obj;
			else
				smp = createEmptyProducer(loggerName);

		} catch (Exception e)
		{
			smp = createEmptyProducer(loggerName);
		}

		return smp;
	}

	protected static SecurityMessageProducer createEmptyProducer(String name)
	{
		// A new instance is built per call. Its accepts(level, so), isLogged and context accepts
		// overrides return false, and fired events are discarded. acceptsTrace still reaches
		// DefaultMessageProducer's accepts directly, outside these overrides.
		SecurityMessageProducer producer = new SecurityMessageProducer(null)
		{
			@Override
			public boolean accepts(int level, Object so)
			{
				return false;
			}

			@Override
			protected void fireMessageEvent(MessageEvent event)
			{
				//do nothing    
			}

			@Override
			public boolean isLogged(SecurityContext _ctx, Object _so)
			{
				return false;
			}

			@Override
			public boolean accepts(int level, SecurityContext ctx, Object so)
			{
				return false;
			}
		};

		return producer;
	}

	protected static boolean isLogged(SecurityContext ctx, Object so)
	{
		// ctx and so are ignored, so changing isEnabled switches the check for every caller at
		// once.
		return isEnabled;
	}
}
