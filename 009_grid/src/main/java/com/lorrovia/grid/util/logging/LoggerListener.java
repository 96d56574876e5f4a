/*
 * Declares one callback taking a logger name and its changed mask.
 */
package com.lorrovia.grid.util.logging;

import com.lorrovia.grid.meta.API;

@API
public abstract interface LoggerListener
{
	public abstract void levelChanged(String loggerName, int mask);
}
