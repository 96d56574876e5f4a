/*
 * User context for a grid process, built on the base user context. The protected constructor
 * passes its four values to the parent, then logs a trace line.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

/**
 * User Context impl for use from within a grid process.
 */
public class LawsonGridUserContextImpl extends LawsonUserContextImpl {

        private static final long serialVersionUID = 1L;

        public LawsonGridUserContextImpl() {
		super();
	}

	protected LawsonGridUserContextImpl(
		String logicalId,
		String serviceName,
		String instancePid,
		String logFile)
		throws GeneralLawsonSecurityException {
		super(logicalId, serviceName, instancePid, logFile);
		// The trace is written only when the message producer accepts trace output for this
		// context.
		if (getMessageProducer().acceptsTrace(this)) {
			getMessageProducer().logTrace("Created a Grid User Context.");
		}
	}
}
