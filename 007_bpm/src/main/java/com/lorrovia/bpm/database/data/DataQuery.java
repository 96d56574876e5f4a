package com.lorrovia.bpm.database.data;

import com.lorrovia.bpm.coreutils.CGIInvoker;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.database.transaction.TransactionReturn;
import com.lorrovia.bpm.database.xml.TransactionXmlParsing;
import com.lorrovia.ios.client.LSFClientFactory;
import com.lorrovia.ios.dig.DataService;
import com.lorrovia.ios.security.GeneralIosSecurityException;
import com.lorrovia.ios.security.IosSecurityToken;
import com.lorrovia.ios.security.IosSecurityTokenFactory;
import com.lorrovia.rdtech.util.Lawson;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * File: DataQuery.java <br>
 * This module builds, executes and parses the data returned from the DME. It
 * requires several parameters (some mandatory and some optional) which are
 * provided via the class's setters. The "getters" are provided for debugging
 * purposes. Here's a list of parameters:
 * <ul>
 * <li><b>webuser:</b> The IOS remote security user id under which the DME query
 * will execute. The user's security record must have DME permission for the file
 * and fields requested through the query. <b>[MANDATORY]</b>
 * <li><b>prodLine:</b> The IOS product line of the requested data. <b>[Example:
 * BPMDEVLP]</b> <b>[MANDATORY]</b>
 * <li><b>fileName:</b> The IOS file name of the requested data. <b>[Example:
 * PMCOUNTRY]</b> <b>[MANDATORY]</b>
 * <li><b>field:</b> The list of fields for the specified file that are to be
 * returned by the query. These must be valid fields for the file in question.
 * <b>[MANDATORY]</b>
 * <li><b>total:</b> This is a flag denoting that the total of a field is to be
 * returned by the query. Valid values are 1 = SUM or 2 = AVERAGE.
 * <p>
 * Note that for the key value specified (index + key), if total is turned on,
 * than period and periodEnd must be specified. dateField needs only be
 * specified if it is not the default date field for the file <b>[Default = 0 =
 * no total requested] [OPTIONAL]</b>
 * <li><b>period:</b> This is a denotion that a total is requested. For all
 * keyed tables, this attribute must be set to key. <b>[LEAVE THIS SET TO 'key'
 * and you should be OK]</b> <b>[MANDATORY]</b>
 * <li><b>dateField:</b> If period is not set to key, this value must be set to
 * the name of a date field within this table on which the query is keyed. <b>
 * [OPTIONAL]</b>
 * <li><b>periodEnd:</b> The ending date for the totalling period if total is
 * requested <b>[MANDATORY]</b>
 * <li><b>index:</b> The non-key index on which the query is keyed. <p>
 * Note that for the key value specified (index + key), if total is requested,
 * than period and periodEnd must be specified. dateField needs only be
 * specified if it is not the default date field for the file <b>[Default of
 * primary key if not specified] [OPTIONAL]</b>
 * <li><b>key:</b> The starting key value. <p>
 * Note that for the key value specified (index + key), if total is turned on,
 * than period and periodEnd must be specified. dateField needs only be
 * specified if it is not the default date field for the file <b>[OPTIONAL]</b>
 * <li><b>select:</b> This parameter is used to specify a query expression by
 * which you may apply query selection criteria. It builds upon the begin +
 * index + key parameter. So if you set `key=10 &begin=start&index id &select=id
 * !within('asdf','xyz'), only those records with an ID between values asdf and
 * xyz will be returned. <b>[OPTIONAL]</b>
 * <li><b>exclude:</b> This parameter is used as an alternative to specifying
 * returned fields by the field parameter. It allows you to exclude data from
 * being returned on specified fields. You may only specify either field or
 * exclude, not both. Any syntax problems with this parameter generally results
 * in all fields being returned. <b>[OPTIONAL]</b>
 * <li><b>max:</b> Specifies a limit on how many records the query returns. <b>
 * [Default = 250] [OPTIONAL]</b>
 * <li><b>sortAsc:</b> Specifies the field(s) on which to ascending sort the
 * result. Note that the order field names are listed specifies the sort
 * priority. For ex: $sortAsc=LASTNAME,FIRSTNAME sorts ascending first by
 * lastname and then first name. If used in conjunction with sortDsc, fields
 * specified by sortAsc take higher precedence over sortDesc fields. <b>[Default
 * = None] [OPTIONAL]</b>
 * <li><b>sortDesc:</b> Specifies the field(s) on which to descending sort the
 * result. Note that the order field names are listed specifies the order
 * priority. For ex: $sortDesc=FIRSTNAME,MIDINITIAL sorts descending first by
 * first name and then middle initial. If used in conjunction with sortAsc,
 * fields specified by sortASc take higher precedence over sortDesc fields. <b>
 * [Default = None] [OPTIONAL]</b>
 * <li><b>begin:</b> The query begin focus. Possible values are START, END and
 * NEXT. If END or NEXT are specified, than the key parameter must also be set. NEXT
 * has the same value as END, except that in the case of a compound key value,
 * NEXT may be more precise in allowing you to start with the next key value on
 * the same section of a compound key (where assending, you specific the next
 * highest key and descending, you specify the next lowest key). <BR>
 * <B>[MANDATORY - Default = START, meaning begin at the beginning of the data]
 * [OPTIONAL]</B>
 * <li><b>delim:</b> Character delimiting a return array of key values. <B>
 * [Default = ~] [OPTIONAL]</B>
 * <li><b>out:</b> For text returned data, this will be set to text. For comma
 * delimited, this is set to csv. <B>[Default = csv] [OPTIONAL]</B>
 * </ul>
 */
public class DataQuery implements Serializable {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/database/data/Attic/DataQuery.java,v 1.3.6.1.2.8 2009/04/01 02:27:45 jsample Exp $";

	String webUser;

	String prodLine;

	String fileName;

	String field;

	int total;

	String period;

	String dateField;

	String periodEnd;

	String index;

	String key;

	String select;

	/**
	 * max, delim and out start with defaults, so constructQueryString sends _MAX=250, _DELIM=~ and
	 * _OUT=csv unless a setter changes them; setting one to null leaves that parameter out.
	 */
	String max = "250";

	String sortAsc;

	String sortDesc;

	String begin;

	String delim = "~";

	String exclude;

	String out = "csv";

	/**
	 * Stays null until a problem is recorded. A non-null value means the built query is
	 * incomplete, but construction still finishes.
	 */
	String queryStringError = null;

	String queryString = null;

	final int TOTAL_SUM = 1;

	final int TOTAL_AVERAGE = 2;

	URL dataUrl = null;

	/**
	 * Raw response lines. The host/port, applet and makeCgiQuery calls clear this vector before
	 * reading a reply, and parsing always treats element 0 as the header.
	 */
	Vector dataReturned = new Vector();

	/**
	 * Replaced with a new object by each csv parse, so a returned DataReturn is not changed by
	 * later csv queries.
	 */
	DataReturn dataReturn = new DataReturn();

	public DataQuery() {
	}

	public void setWebUser(String webUser) {
		this.webUser = webUser;
	}

	public String getWebUser() {
		return webUser;
	}

	public void setProdLine(String prodLine) {
		this.prodLine = prodLine;
	}

	public String getProdLine() {
		return prodLine;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getField() {
		return field;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotal() {
		return total;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getPeriod() {
		return period;
	}

	public void setDateField(String dateField) {
		this.dateField = dateField;
	}

	public String getDateField() {
		return dateField;
	}

	public void setPeriodEnd(String periodEnd) {
		this.periodEnd = periodEnd;
	}

	public String getPeriodEnd() {
		return periodEnd;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getIndex() {
		return index;
	}

	/**
	 * Sets the starting index value for making the data query. Classes which
	 * provide this value are encouraged to remove spaces, commas, and other
	 * misc characters as these will be applied to the DME key regardless of
	 * index position. And this will result in returned from the query going
	 * wai-ai-ai-ai-y out to lunch.
	 * 
	 * @param key
	 *            The begining index for the data query.
	 * 
	 */
	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void setSelect(String select) {
		this.select = select;
	}

	public String getSelect() {
		return select;
	}

	public void setExclude(String exclude) {
		this.exclude = exclude;
	}

	public String getExclude() {
		return exclude;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public String getMax() {
		return max;
	}

	public void setSortAsc(String sortAsc) {
		this.sortAsc = sortAsc;
	}

	public String getSortAsc() {
		return sortAsc;
	}

	public void setSortDesc(String sortDesc) {
		this.sortDesc = sortDesc;
	}

	public String getSortDesc() {
		return sortDesc;
	}

	public void setBegin(String begin) {
		this.begin = begin;
	}

	public String getBegin() {
		return begin;
	}

	public void setOut(String out) {
		this.out = out;
	}

	public String getOut() {
		return out;
	}

	public void setDelim(String delim) {
		this.delim = delim;
	}

	public String getDelim() {
		return delim;
	}

	/**
	 * Use a the passed value to set the query's error string. This value is
	 * initilized to null, and any values set into it represent a syntax or
	 * other error with a setter parameters.
	 * 
	 * @param queryStringError
	 *            A value corresponding to an error in the parameters.
	 * 
	 */
	public void setQueryStringError(String queryStringError) {
		this.queryStringError = queryStringError;
	}

	/**
	 * Gets the query string error corrected with this data query class.
	 * 
	 * @return a String containing error's corresponding to the parameters set to
	 *         this object.
	 * 
	 */
	public String getQueryStringError() {
		return queryStringError;
	}

	/**
	 * Messages are joined with no separator: "A" then "B" gives "AB".
	 */
	public void addQueryStringError(String queryStringError) {
		if (getQueryStringError() == null) {
			setQueryStringError(queryStringError);
		} else {
			setQueryStringError(getQueryStringError() + queryStringError);
		}
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	public String getQueryString() {
		return queryString;
	}

	/**
	 * Appends with no separator, so the caller supplies any leading "&".
	 */
	public void addQueryString(String addQueryString) {
		if (getQueryString() == null) {
			setQueryString(addQueryString);
		} else {
			setQueryString(getQueryString() + addQueryString);
		}
	}

	/**
	 * This routine compiles the previously set parameters into a DME style
	 * query string. The query string is to used to call the backside DME query
	 * server.
	 * 
	 * @exception Throws an exception
	 * 
	 */
	public void constructQueryString() throws Exception {

		String queryParams = new String("");

		String tmpParam;

		try {
			if ((getProdLine() == null) || (getFileName() == null)) {
				addQueryStringError("ProdLine or FileName not defined");
			} else {
				queryParams = queryParams + "_SUB=" + ReadOnlyConfigProperties.PRODUCT_SUB_SYSTEM + "&_PDL="
						+ getProdLine() + "&_FILE=" + getFileName() + "&_OUT=" + out;
			}
		} catch (Exception e) {
			throw new Exception("Prodline, fileName or format problem");
		}

		try {
			// _KEY is sent only together with _INDEX. A key set without an index is dropped with
			// no error recorded. Example: index CTYSET1 and key US give "&_INDEX=CTYSET1&_KEY=US".
			if ((tmpParam = getIndex()) != null) {
				queryParams = queryParams + "&_INDEX=" + tmpParam;
				if ((tmpParam = getKey()) != null) {
					queryParams = queryParams + "&_KEY=" + tmpParam;
				}
			}
		} catch (Exception e) {
			addQueryStringError("Index Problem");
			throw new Exception("Index Problem");
		}

		try {
			if ((tmpParam = getBegin()) != null) {
				queryParams = queryParams + "&_BEGIN=" + tmpParam;
			}
		} catch (Exception e) {
			addQueryStringError("Begin Key Problem");
			throw new Exception("Begin Key Problem");
		}

		try {
			if((tmpParam = getField()) == null) {
				addQueryStringError("No Fields to Query");
			} else {
				queryParams = queryParams + "&_FIELD=" + tmpParam;
			}
		} catch (Exception e) {
			addQueryStringError(" Field Names not defined ");
			throw new Exception("Field Names not defined");
		}

		try {
			if ((tmpParam = getSelect()) != null) {
				queryParams = queryParams + "&_SELECT=" + tmpParam;
			}
		} catch (Exception e) {
			throw new Exception("Select Expression Problem");
		}

		// Totalling needs total, period and periodEnd together. If period or periodEnd is null,
		// the total is skipped with no error recorded.
		if ((getTotal() != 0) && (getPeriod() != null) && (getPeriodEnd() != null)) {
			switch (getTotal()) {
			case TOTAL_SUM:
				queryParams = queryParams + "&_TOTAL=SUM";
				break;
			case TOTAL_AVERAGE:
				queryParams = queryParams + "&_TOTAL=AVERAGE";
				break;
			// An unknown total value is recorded as an error, but _PERIOD and the date parameters
			// below are still appended.
			default:
				addQueryStringError("Invalid TOTAL type defined");
				break;
			}

			queryParams = queryParams + "&_PERIOD=" + getPeriod();

			if ((tmpParam = getDateField()) != null) {
				queryParams = queryParams + "&_DATEFIELD=" + tmpParam;
			}

			if ((tmpParam = getPeriodEnd()) != null) {
				queryParams = queryParams + "&_PERIODEND=" + tmpParam;
			}
		}

		// The ascending and descending sorts are appended in this order, with desc first.
		if ((tmpParam = getSortDesc()) != null) {
			queryParams = queryParams + "&_SORTDESC=" + tmpParam;
		}

		if ((tmpParam = getSortAsc()) != null) {
			queryParams = queryParams + "&_SORTASC=" + tmpParam;
		}

		if ((tmpParam = getExclude()) != null) {
			queryParams = queryParams + "&_EXCLUDE=" + tmpParam;
		}

		if ((tmpParam = getDelim()) != null) {
			queryParams = queryParams + "&_DELIM=" + tmpParam;
		}

		if ((tmpParam = getMax()) != null) {
			queryParams = queryParams + "&_MAX=" + tmpParam;
		}

		if ((tmpParam = getOut()) != null) {
			queryParams = queryParams + "&_OUT=" + tmpParam;
		} else {
			queryParams = queryParams + "&_OUT=text";
		}

		// summarize any query string errors collected above
		if (getQueryStringError() != null) {
			// Errors are only logged here, never thrown.
			System.out.println("Query String Definition Error" + "\n" + getQueryStringError());
		}

		setQueryString(queryParams);

	}

	/**
	 * Perform a query against IOS CGI programs.
	 * 
	 * @param host
	 *            IOS Host name to make the query upon.
	 * @param port
	 *            Port the CGI web server.
	 * @param path
	 *            Complete path to query servlet (exclude file name).
	 * @param queryParams
	 *            Conforming query string.
	 * @return a DataReturn object with the requested data
	 * @exception Throws
	 *                an exception
	 */
	public DataReturn doQuery(String host, String port, String path, String queryParams) throws Exception {
		// Callers pass queryParams without a leading "&" because one is inserted after _SUB.
		// "&_DELIM=~" is always appended, whatever getDelim returns, because the csv parser below
		// splits on "~".
		String servletName = "servlet/Router/Data";
		String response = "";

		queryString = "&_SUB=" + ReadOnlyConfigProperties.PRODUCT_SUB_SYSTEM + "&" + queryParams + "&_DELIM=~";

		// Strip the NOHEADER flag from the query string so that the data
		// is returned with a header.
		if (queryString.indexOf("&NOHEADER") >= 0 || queryString.indexOf("&noheader") >= 0) {
			queryString = Utils.replaceCharWith(queryString, "&NOHEADER", "");
			queryString = Utils.replaceCharWith(queryString, "&noheader", "");
		}

		InputStream inputStream = null;
		BufferedReader inputReader = null;
		String requestContent = queryString;

		try {
			CGIInvoker invoker = new CGIInvoker(host, port, path, ReadWriteConfigProperties.getMyInstance()
					.isIOSWebServerSecured());
			inputStream = invoker.invoke(servletName, Utils.escape(requestContent));
			inputReader = new BufferedReader(new InputStreamReader(inputStream));
		} catch (MalformedURLException e) {
            throw e;
		}

		try {
			dataReturned.removeAllElements();
			while ((response = inputReader.readLine()) != null) {

				// The exception thrown here is caught below and rethrown with the "Error in DME
				// Query: " prefix.
				if (response.indexOf("not a valid webuser") >= 0)
					throw new Exception("User not defined in RD30");

				// Empty lines are dropped here, so the csv header is the first non-empty line.
				if (response.length() > 0) {
					dataReturned.addElement(response);
				}

				if (ReadOnlyConfigProperties.DEBUG) {
					System.out.println("DataQuery Data received =" + response);
				}

			}

		} catch (Exception e) {
			throw new Exception("Error in DME Query: " + e.getMessage());
		}

		finally {
			inputReader.close();
		}

		try {
			System.out.println("************Parsing " + out);
			// "csv" is matched case-insensitively and split on "~". Any other value of out is read
			// as the HDR:/C: text format.
			if (out.equalsIgnoreCase("csv")) {
				parseCsvDataReturnedWithDelim("~");
			} else {
				parseTextDataReturned();
			}
		} catch (Exception e) {
			throw new Exception("Error while parsing data returned " + e.getMessage());
		}

		return (dataReturn);
	}

	/**
	 * Perform a query against IOS CGI programs with an applet.
	 * 
	 * @param applet
	 *            An applet is passed to determine the host name to make the
	 *            query upon.
	 * @param baseQuery
	 *            Conforming query string.
	 * @exception Throws
	 *                an exception
	 */
	public DataReturn doQuery(Applet applet, String baseQuery) throws Exception {

		try {

			// The query is used as given, with "~" forced as the delimiter for the csv parser.
			queryString = baseQuery + "&_DELIM=~";

			// Strip the NOHEADER flag from the query string so that the data
			// is returned with a header.
			if (queryString.indexOf("&NOHEADER") >= 0 || queryString.indexOf("&noheader") >= 0) {
				queryString = Utils.replaceCharWith(queryString, "&NOHEADER", "");
				queryString = Utils.replaceCharWith(queryString, "&noheader", "");
			}

			String s = "/servlet/Router/Data?" + Utils.escape(queryString);

            // The URL reuses the protocol, host and port of the applet's document base. An applet
            // may only connect back to the host it was loaded from, so the data servlet must be
            // served there.
            dataUrl = new URL(applet.getDocumentBase().getProtocol(), applet.getDocumentBase().getHost(), applet
					.getDocumentBase().getPort(), s);

		} catch (MalformedURLException MFUE) {
			throw new Exception("MalformedURLException : " + MFUE.getMessage());
		}

		URLConnection urlc = dataUrl.openConnection();
		BufferedReader bInStream = new BufferedReader(new InputStreamReader(urlc.getInputStream()));

		try {

			String line;

			dataReturned.removeAllElements();
			while ((line = bInStream.readLine()) != null) {
				// Unlike the host/port call, empty lines are kept. In csv mode each one becomes a
				// record with a single empty field.
				dataReturned.addElement(new String(line));
			}

		} catch (Exception e) {
			throw new Exception("Error while Http connection ...." + e.getMessage());
		}

		finally {
			bInStream.close();
		}

		try {
			if (out.equalsIgnoreCase("csv")) {
				parseCsvDataReturnedWithDelim("~");
			} else {
				parseTextDataReturned();
			}
		} catch (Exception e) {
			throw new Exception("Error while parsing data returned " + e.getMessage());
		}

		return (dataReturn);
	}

	/**
	 * This routine constructs the "query properties" for the IOS cgi based
	 * question. It combines all of the values set into the base class and com-
	 * piles it into a simple string of values.
	 * 
	 * @param host
	 *            host to which the query is targeted
	 * @param port
	 *            port on the host to which the query is to be made
	 * @param path
	 *            additional path to append to the base servlet url
	 * @exception Throws an exception
	 * 
	 */
	public DataReturn doQuery(String host, String port, String path) throws Exception {
		// The query string is rebuilt from the setters on every call, so setter changes made
		// between calls take effect.
		constructQueryString();
		return (doQuery(host, port, path, getQueryString()));

	}

	/* JAVA - IOS remote call to DME */
	public DataReturn doQuery(String userId, String queryString) throws Exception {

	    // The client configuration is read from system/services.cfg under the installation
	    // directory.
	    LSFClientFactory myLSFClientFactory = LSFClientFactory.getInstance(Lawson.lawdir+File.separator+"system"+File.separator+"services.cfg");

        /* build query params*/
        Map queryParams = null;
        String xmlResponse = "";
        String errorMsg = "";
        
        // This call uses the lowercase "&delim=~" key, not "&_DELIM=~". The csv parse below still
        // splits on "~".
        this.queryString = queryString + "&delim=~";
        if (this.queryString.indexOf("&NOHEADER") >= 0 || this.queryString.indexOf("&noheader") >= 0) {
            this.queryString = Utils.replaceCharWith(this.queryString, "&NOHEADER", "");
            this.queryString = Utils.replaceCharWith(this.queryString, "&noheader", "");
        }        
        
        queryParams = Utils.convertCallStringToMap(this.queryString);
        System.out.println("Call string map: " + queryParams.toString());

        
        /* make DME call*/
        try {
            IosSecurityToken ist = IosSecurityTokenFactory.getInstance("BPM", "IOS", userId);

            DataService dataService = myLSFClientFactory.createDataService();
            if(dataService == null) throw new Exception("Cannot create data service instance");
            
            String tmpString = dataService.invoke(ist, queryParams);
            // This replaces dataReturned instead of appending to it. split keeps a trailing empty
            // element: "a\nb\n" gives [a, b, ""], and in csv mode that last element becomes a
            // record with one empty field.
            this.dataReturned = split(tmpString, "\n");

            
        } catch (GeneralIosSecurityException e) {
            errorMsg = e.getClass().getName() + " occured \n" + e.getMessage(); 
            throw new Exception(errorMsg);
            
        } catch(RemoteException e) {
            errorMsg = e.getClass().getName() + " occured \n" + e.getMessage(); 
            throw new Exception(errorMsg); 
        }
        
        
        /* parse DME data returned*/
        try {
            
            // An XML error response shows up as an <ERROR element on the
            // second line of the data returned.
            if (this.dataReturned.size() >= 2 && ((String) this.dataReturned.elementAt(1)).indexOf("<ERROR") >= 0) {

                // build the full xml response from the dataReturned buffer
                // and return the error message parsed from it
                StringBuffer xmlBuf = new StringBuffer();
                // Lines are joined with no newline between them before the XML is parsed.
                for (int i = 0; i < this.dataReturned.size(); i++) {
                    xmlBuf.append((String) this.dataReturned.elementAt(i));

                }

                TransactionXmlParsing xmlParse = new TransactionXmlParsing();
                TransactionReturn trans = xmlParse.getTransactionReturn(xmlBuf.toString());
                StringBuffer errBuf = new StringBuffer();
                errBuf.append("Error while processing query: ");
                errBuf.append(trans.getReturnMessage());
                errBuf.append("\nError details are: ");
                errBuf.append(trans.getErrorDetails());
                // This throw is inside the try, so the caller sees it behind the "Error while
                // parsing data returned " prefix.
                throw new Exception(errBuf.toString());

            }

            // no error: dataReturned holds the record set in csv or text format
            if (this.out.equalsIgnoreCase("csv")) {
                parseCsvDataReturnedWithDelim("~");
            } else {
                parseTextDataReturned();
            }
        } catch (Exception e) {
            throw new Exception("Error while parsing data returned " + e.getMessage());
        }

        return (dataReturn);
    }    

	/**
	 * Comma-separated parse. Empty lines are skipped, and the first line in the buffer supplies
	 * the headers. A record field that starts with a quote keeps the text between the first
	 * character and the last quote: "US" in quotes becomes US.
	 */
	private void parseCsvDataReturned() throws Exception {

		dataReturn = new DataReturn();
		Vector row;

		try {
			for (int i = 0; i < dataReturned.size(); i++) {

				String data = (String) dataReturned.elementAt(i);
				String parsedData = null;

				if (data.length() > 0) {

					if (i == 0) {

						row = split(data, ",");
						for (int j = 0; j < row.size(); j++) {
							parsedData = (String) row.elementAt(j);
							dataReturn.addHeaderVal(parsedData);
						}

					} else {

						row = split(data, ",");
						DataRecord dataRecord = new DataRecord();
						for (int j = 0; j < row.size(); j++) {
							parsedData = (String) row.elementAt(j);
							if (parsedData.startsWith("\"")) {
								parsedData = parsedData.substring(1, parsedData.lastIndexOf("\""));
							}
							dataRecord.addFieldVal(parsedData);
						}
						dataReturn.addFieldRecord(dataRecord);

					}

				}

			}

		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * The first line in the buffer is always the header, and every later line is a record, empty
	 * lines included. Fields are not unquoted. Example with "~": "COUNTRY~NAME" gives headers
	 * COUNTRY and NAME, and "US~United States" gives one record.
	 */
	private void parseCsvDataReturnedWithDelim(String delim) throws Exception {

		String parsedData = null;

		// A null delimiter falls back to "~", the delimiter every query call appends.
		if (delim == null) {
			delim = "~";
		}

		dataReturn = new DataReturn();
		Vector row;

		try {
			for (int i = 0; i < dataReturned.size(); i++) {

				String data = (String) dataReturned.elementAt(i);

				if (i == 0) {

					row = split(data, delim);

					for (int j = 0; j < row.size(); j++) {
						parsedData = (String) row.elementAt(j);
						dataReturn.addHeaderVal(parsedData);
					}

				} else {

					row = split(data, delim);
					DataRecord dataRecord = new DataRecord();
					for (int j = 0; j < row.size(); j++) {
						parsedData = (String) row.elementAt(j);
						dataRecord.addFieldVal(parsedData);

					}

					dataReturn.addFieldRecord(dataRecord);

				}

			}

		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * A line containing "HDR:" goes to header parsing, a line containing "C:" sets one field, and
	 * any other line is ignored.
	 */
	private void parseTextDataReturned() throws Exception {

		String data;

		try {
			for (int i = 0; i < dataReturned.size(); i++) {
				data = (String) dataReturned.elementAt(i);

				if (data.indexOf("HDR:") >= 0) {
					parseTextDataReturned(data);
				} else {
					data = (String) dataReturned.elementAt(i);
					if (data.indexOf("C:") >= 0) {
						setDataRecVal(data);
					}
				}

			}

		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * The line is split on "HDR:" and each segment is split again on "C:". A line with no "HDR:"
	 * gives one element, which the else branch reads as a single header.
	 */
	private void parseTextDataReturned(String data) {

		Vector keyRow;
		Vector dataRow;
		int size = 0;
		String keyData, dataRec;

		keyRow = split(data, "HDR:");
		size = keyRow.size();

		if (size > 1) {
			for (int i = 0; i < size; i++) {
				dataRow = split((String) keyRow.elementAt(i), "C:");
				if (dataRow.size() == 1) {
					setHeaderVal((String) dataRow.elementAt(0));
				} else if (dataRow.size() == 2) {
					keyData = (String) dataRow.elementAt(0);
					dataRec = (String) dataRow.elementAt(1);
					setHeaderVal(keyData);
					setDataRecVal(dataRec);
				} else if (dataRow.size() > 2) {
					keyData = (String) dataRow.elementAt(0);
					setHeaderVal(keyData);
					dataRow.removeElementAt(0);
					for (int j = 0; j < dataRow.size(); j++) {
						dataRec = (String) dataRow.elementAt(j);
						setDataRecVal(dataRec);
					}
				}
			}
		} else {
			for (int i = 0; i < size; i++) {
				setHeaderVal((String) keyRow.elementAt(i));
			}
		}

	}

	/**
	 * Expects "index=name": "2=COUNTRY" sets header COUNTRY at column 2. A non-numeric index
	 * throws NumberFormatException, and input with no "=" throws when element 1 is read.
	 */
	private void setHeaderVal(String data) {

		Vector column;

		column = split(data, "=");
		int colIdx = Integer.parseInt((String) column.elementAt(0));
		dataReturn.setHeaderVal((String) column.elementAt(1), colIdx);

	}

	/**
	 * Expects "<tag>:row:col=value": "C:3:1=US" sets row 3, column 1 to US. The value is taken
	 * after the last "=", so "C:0:2=a=b" stores "b".
	 */
	private void setDataRecVal(String data) {

		Vector column;
		Vector colIdxFromData;

		column = split(data, "=");
		colIdxFromData = split((String) column.elementAt(0), ":");
		int rowIdx = Integer.parseInt((String) colIdxFromData.elementAt(1));
		int colIdx = Integer.parseInt((String) colIdxFromData.elementAt(2));
		dataReturn.setFieldVal((String) column.lastElement(), rowIdx, colIdx);

	}

	public static Vector splitNEW(String s, String delim) {
		Vector result = new Vector();
		StringTokenizer inboundTok = new StringTokenizer(s, ",");
		while (inboundTok.hasMoreElements())
			result.addElement(inboundTok.nextToken());
		return result;

	}

	/**
	 * Splits on the whole delim string and keeps empty fields. It always returns at least one
	 * element: "a~~b~" gives [a, "", b, ""] and "" gives [""]. delim must be non-empty, because
	 * indexOf("") is always 0 and the loop would never end.
	 */
	public static Vector split(String s, String delim) {
		Vector v = new Vector();
		String str = s;
		boolean found = true;
		while (found) {
			int i = str.indexOf(delim);
			if (i >= 0) {
				if (i != 0) {
					v.addElement(str.substring(0, i));
					str = str.substring(i + delim.length());
				} else {
					v.addElement("");
					str = str.substring(i + delim.length());
				}
			} else {
				v.addElement(str);
				found = false;
			}
		}
		return (v);
	}

	/**
	 * StringTokenizer treats each character of delim as its own delimiter and drops empty tokens:
	 * "a~~b" gives [a, b], where split gives [a, "", b].
	 */
	public static Vector split1(String s, String delim) {

		StringTokenizer st = new StringTokenizer(s, delim);
		Vector v = new Vector();

		boolean found = true;

		while (st.hasMoreTokens()) {
			v.addElement(st.nextToken());
		}

		return (v);
	}

	/**
	 * Returns the raw response lines joined with "\n", with no trailing newline, and does no
	 * parsing, so dataReturn is left as it was. The request is sent unescaped. Only the lines of
	 * this reply are returned. An empty response gives "".
	 */
	public String makeCgiQuery(String host, String port, String path, String queryParams, String servletName)
			throws Exception {

		String response = "";
		String servlet = "servlet/" + servletName;
		InputStream inputStream = null;
		BufferedReader inputReader = null;
		String requestContent = queryParams;
		String fullInputString = "";

		try {
			CGIInvoker invoker = new CGIInvoker(host, port, path, ReadWriteConfigProperties.getMyInstance()
					.isIOSWebServerSecured());
			inputStream = invoker.invoke(servlet, requestContent);
			inputReader = new BufferedReader(new InputStreamReader(inputStream));
		} catch (MalformedURLException e) {
			throw e;
		}

		try {
			dataReturned.removeAllElements();
			if (inputReader != null) {
				while ((response = inputReader.readLine()) != null) {
					dataReturned.addElement(new String(response));
				}

			}

		} catch (Exception e) {
			throw new Exception("Error while Http connection ...." + e.getMessage());
		}

		finally {
			inputReader.close();
		}

		try {
			for (int i = 0; i < dataReturned.size(); i++) {
				if (i == 0) {
					fullInputString = (String) dataReturned.elementAt(i);
				} else {
					fullInputString = fullInputString + "\n" + (String) dataReturned.elementAt(i);
				}
			}

		} catch (Exception e) {
			throw new Exception("Error while parsing data returned " + e.getMessage());
		}
		return (fullInputString);
	}

}
