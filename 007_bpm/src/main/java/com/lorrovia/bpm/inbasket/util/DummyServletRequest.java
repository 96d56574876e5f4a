package com.lorrovia.bpm.inbasket.util;

/**
 * Stands for a servlet request where an inbasket function is called without one (RMI, command
 * line): it carries the query string "FUNCTION=...&RDUSER=..." that Request then parses.
 */
public class DummyServletRequest
{
	private String queryString = "";

	public void parseParameters(String queryString)
	{
		this.queryString = queryString;
	}

	public String getQueryString()
	{
		return queryString;
	}
}
