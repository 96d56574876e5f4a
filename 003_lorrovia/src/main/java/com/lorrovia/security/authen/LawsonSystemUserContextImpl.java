package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.Locale;

/**
 * A user context created from an executor, a persistence manager factory and a data area, for
 * system work rather than a web session; it adds only trace logging to the parent.
 */
public class LawsonSystemUserContextImpl extends LawsonUserContextImpl {

    private static final long serialVersionUID = 1L;

    /**
	 * Empty constructor.
	 */
	public LawsonSystemUserContextImpl()
	{}
	
	/**
	 * Constructor.
	 * @param executor the executor.
	 * @param persistenceManagerFactory the persistence manager factory.
	 * @param dataArea the data area.
	 * @throws GeneralLawsonSecurityException
	 */
	public LawsonSystemUserContextImpl(final String executor,
			      		 final Object persistenceManagerFactory,
			      		 final String dataArea)
			throws GeneralLawsonSecurityException
	{
		super(executor, persistenceManagerFactory, dataArea);
		
		// The trace line is written only when the message producer accepts trace output for this
		// context.
		if (this.getMessageProducer().acceptsTrace(this))
		{
			this.getMessageProducer().logTrace("Created a System User Context.");
		}
	}
	
	/**
	 * Constructor.
	 * @param executor The executor
	 * @param persistenceManagerFactory The persistence manager factory
	 * @param dataArea The data area
	 * @param locale The web locale
	 * @throws GeneralLawsonSecurityException
	 */
	protected LawsonSystemUserContextImpl(final String executor,
			      			final Object persistenceManagerFactory,
			      			final String dataArea,
			      			final Locale locale)
			throws GeneralLawsonSecurityException
	{
		super(executor, persistenceManagerFactory, dataArea, locale);
		
		if (this.getMessageProducer().acceptsTrace(this))
		{
			this.getMessageProducer().logTrace("Created a System User Context with web locale.");
		}
	}
}
