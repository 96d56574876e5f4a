package com.lorrovia.ios.dig;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.UserProfile;
import com.lorrovia.ios.dig.db.Dme;
import com.lorrovia.ios.dig.db.DmeRequest;
import com.lorrovia.ios.dig.db.RecordSet;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Data Service Invoker that consumes the request parameters and delegates processing of the request 
 */
public class DataServiceInvoker {
	
    public static final String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/ios/dig/Attic/DataServiceInvoker.java,v 1.1.2.1 2010/02/02 17:46:18 devuser2 Exp $;";

	private final static Log s_log = LogFactory.getLog(DataServiceInvoker.class);
	
	/**
	 * Invokes a data service request given a parameter map and user profile. 
	 * @param _user
	 * @param _parameters
	 * @return the result formatted as CSV or XML
	 * @throws AgentException
	 */
	public final static String invokeDataService(UserProfile _user, Map<String, String> _parameters) throws AgentException {
		if(s_log.isDebugEnabled()){
			s_log.debug("Invoking data service call.");
		}
		// The request is built and executed before the output format is chosen, so CSV and XML
		// return the same records.
		DmeRequest request = ErpDmeAgent.populateDmeRequest(_parameters, _user);
		Dme dme = new Dme();
		RecordSet recordSet = dme.executeRequest(request, _user);
		// Only OUT equal to "CSV", ignoring case, gives CSV. A missing or other value falls
		// through to XML.
		if("CSV".equalsIgnoreCase(_parameters.get("OUT"))) {
			CsvDmeFormat csvFormat = new CsvDmeFormat();
			// Value used for delimiter between fields in output
			String delim = _parameters.get("DELIM");
			// Value used between each field and its value e.g. FLD$VALUE
			String otmDelim = _parameters.get("OTMDELIM");
			// Value used to specify which columns in meta data should be displayed
			String metaDataOption = _parameters.get("METADATA");
			// Value used for delimiter between lines for csv output format
			String lineDelim = _parameters.get("LINEDELIM");
			// Value used to specify maximum number of lines of output
			String lineCount = _parameters.get("LINECOUNT");
			// Specifies whether NextEntity and PreviousEntity should be provided
			boolean showNextAndPrev = _parameters.containsKey("NEXT") && !("FALSE".equalsIgnoreCase(_parameters.get("NEXT")));
			// Specifies whether header line will not be returned for csv output format
			boolean noHeader = _parameters.containsKey("NOHEADER") && !("FALSE".equalsIgnoreCase(_parameters.get("NOHEADER")));
			// Specifies whether csv keys should be returned for csv output format
			boolean csvKeys = ("TRUE".equalsIgnoreCase(_parameters.get("CSVKEYS")));
			// Options that are absent are passed to the formatter as null.
			return csvFormat.format(recordSet, delim, otmDelim, metaDataOption, showNextAndPrev, noHeader, csvKeys,
					lineDelim, lineCount);
		}
		XmlDmeFormat xmlFormat = new XmlDmeFormat();
		return xmlFormat.format(recordSet);
	}
}
