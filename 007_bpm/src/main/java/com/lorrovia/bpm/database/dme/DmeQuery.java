package com.lorrovia.bpm.database.dme;

import com.lorrovia.bpm.coreutils.CGIInvoker;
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
 * Builds a DME query from its fields or takes a ready query string, and sends it through an applet
 * URL, the CGI, the data servlet or the IOS data service. The reply is parsed into a DmeReturn.
 * Raw lines and parsed results are kept in fields, so state carries over between calls on one
 * instance.
 */
public class DmeQuery implements Serializable {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/database/dme/Attic/DmeQuery.java,v 1.5.6.1.2.8.6.2 2010/08/10 06:44:57 devuser Exp $";		
	String	webUser;
	String prodLine;
	String fileName;
	String field;  // comma delimited string of field names
	int total;
	String period;
	String dateField;
	String periodEnd;
    String index; 
	String key; 
	String select; 
	String max = null; 
	String sortAsc;
	String sortDesc; 
	String begin; 
	/**
	 * Sent as DELIM only by constructQueryString. The doQuery methods append delim=~ and parse on
	 * "~" whatever this holds.
	 */
	String delim = "~"; 	   // Delimiter
	String exclude; 
	/**
	 * Compared with equalsIgnoreCase after every query, so it must not be null then.
	 * constructQueryString sends OUT=text when it is null.
	 */
	String out = "csv";     // csv, anything else is parsed as text
	/**
	 * Chooses between the CGI and the data servlet in the five-argument doQuery. When true, the
	 * XML error check after a query is skipped, in the IOS doQuery as well.
	 */
	boolean useCgi = false ;   // use the CGI instead of the data servlet

	// Define error string
	String queryStringError = null;
	// Maintain query string being constructed
	String queryString = null;
				
	/**
	 * Values accepted by setTotal. Zero sends no TOTAL; any other value records an error but still
	 * sends PERIOD.
	 */
	final int TOTAL_SUM = 1;
	final int TOTAL_AVERAGE = 2;
	URL dataUrl = null;

	/**
	 * Raw response lines. The CGI, applet and makeCgiQuery paths clear it before reading a reply,
	 * while the IOS path replaces it.
	 */
	Vector dataReturned = new Vector();

	/**
	 * The CSV parsers replace this object on every call, while the text parser writes into the
	 * existing one.
	 */
	DmeReturn dataReturn = new DmeReturn();

	public DmeQuery() {
	}

	/**
	* Sets the webUser name to be passed in this expression.
	* <ul>
	* @param webUser java.lang.String
	*/
	public void setWebUser(String webUser) {
		this.webUser = webUser;
	}

	/**
	* Get the webUser
	* <ul>
	* @returns java.lang.String
	*/
	public String getWebUser() {
		return this.webUser;
	}

	/**
	* Sets the prodLine to be passed in this expression.
	* <ul>
	* @param prodLine java.lang.String
	*/
	public void setProdLine(String prodLine) {
		this.prodLine = prodLine;
	}

	/**
	* Get the prodLine
	* <ul>
	* @returns java.lang.String
	*/
	public String getProdLine() {
		return this.prodLine;
	}

	/**
	* Sets the fileName to be passed in this expression.
	* <ul>
	* @param fileName java.lang.String
	*/
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	* Get the fileName
	* <ul>
	* @returns java.lang.String
	*/
	public String getFileName() {
		return this.fileName;
	}

	/**
	* Sets the field to be passed in this expression.
	* <ul>
	* @param field java.lang.String
	*/
	public void setField(String field) {
		this.field = field;
	}

	/**
	* Get the field
	* <ul>
	* @returns java.lang.String
	*/
	public String getField() {
		return this.field;
	}

	/**
	* Sets the total to be passed in this expression.
	* <ul>
	* @param total int
	*/
	public void setTotal(int total) {
		this.total = total;
	}

	/**
	* Get the total
	* <ul>
	* @returns int
	*/
	public int getTotal() {
		return this.total;
	}

	/**
	* Sets the period to be passed in this expression.
	* <ul>
	* @param period java.lang.String
	*/
	public void setPeriod(String period) {
		this.period = period;
	}

	/**
	* Get the period
	* <ul>
	* @returns java.lang.String
	*/
	public String getPeriod() {
		return this.period;
	}

	/**
	* Sets the dateField to be passed in this expression.
	* <ul>
	* @param dateField java.lang.String
	*/
	public void setDateField(String dateField) {
		this.dateField = dateField;
	}

	/**
	* Get the dateField
	* <ul>
	* @returns java.lang.String
	*/
	public String getDateField() {
		return this.dateField;
	}

	/**
	* Sets the periodEnd to be passed in this expression.
	* <ul>
	* @param periodEnd java.lang.String
	*/
	public void setPeriodEnd(String periodEnd) {
		this.periodEnd = periodEnd;
	}

	/**
	* Get the periodEnd
	* <ul>
	* @returns java.lang.String
	*/
	public String getPeriodEnd() {
		return this.periodEnd;
	}

	/**
	* Sets the index to be passed in this expression.
	* <ul>
	* @param index java.lang.String
	*/
	public void setIndex(String index) {
		this.index = index;
	}

	/**
	* Get the index
	* <ul>
	* @returns java.lang.String
	*/
	public String getIndex() {
		return this.index;
	}

	/**
	* Sets the key to be passed in this expression.
	* <ul>
	* @param key java.lang.String
	*/
	public void setKey(String key) {
		this.key = key;
	}

	/**
	* Get the key
	* <ul>
	* @returns java.lang.String
	*/
	public String getKey() {
		return this.key;
	}

	/**
	* Sets the select to be passed in this expression.
	* <ul>
	* @param select java.lang.String
	*/
	public void setSelect(String select) {
		this.select = select;
	}

	/**
	* Get the select
	* <ul>
	* @returns java.lang.String
	*/
	public String getSelect() {
		return this.select;
	}

	/**
	* Sets the exclude to be passed in this expression.
	* <ul>
	* @param exclude java.lang.String
	*/
	public void setExclude(String exclude) {
		this.exclude = exclude;
	}

	/**
	* Get the exclude
	* <ul>
	* @returns java.lang.String
	*/
	public String getExclude() {
		return this.exclude;
	}

	/**
	* Sets the max to be passed in this expression.
	* <ul>
	* @param max java.lang.String
	*/
	public void setMax(String max) {
		this.max = max;
	}

	/**
	* Get the max
	* <ul>
	* @returns java.lang.String
	*/
	public String getMax() {
		return this.max;
	}

	/**
	* Sets the sortAsc to be passed in this expression.
	* <ul>
	* @param sortAsc java.lang.String
	*/
	public void setSortAsc(String sortAsc) {
		this.sortAsc = sortAsc;
	}

	/**
	* Get the sortAsc
	* <ul>
	* @returns java.lang.String
	*/
	public String getSortAsc() {
		return this.sortAsc;
	}

	/**
	* Sets the sortDesc to be passed in this expression.
	* <ul>
	* @param sortDesc java.lang.String
	*/
	public void setSortDesc(String sortDesc) {
		this.sortDesc = sortDesc;
	}

	/**
	* Get the sortDesc
	* <ul>
	* @returns java.lang.String
	*/
	public String getSortDesc() {
		return this.sortDesc;
	}

	/**
	* Sets the begin to be passed in this expression.
	* <ul>
	* @param begin java.lang.String
	*/
	public void setBegin(String begin) {
		this.begin = begin;
	}

	/**
	* Get the begin
	* <ul>
	* @returns java.lang.String
	*/
	public String getBegin() {
		return this.begin;
	}

	/**
	* Sets the out to be passed in this expression.
	* <ul>
	* @param out java.lang.String
	*/
	public void setOut(String out) {
		this.out = out;
	}

	/**
	* Get the out
	* <ul>
	* @returns java.lang.String
	*/
	public String getOut() {
		return this.out;
	}

	/**
	* Sets the delimiter to be passed in this expression.
	* <ul>
	* @param delim java.lang.String
	*/
	public void setDelim(String delim) {
		this.delim = delim;
	}

	/**
	* Get the delimiter
	* <ul>
	* @returns java.lang.String
	*/
	public String getDelim() {
		return this.delim;
	}

	/**
	* Sets the queryStringError to be passed in this expression.
	* <ul>
	* @param queryStringError java.lang.String
	*/
	public void setQueryStringError(String queryStringError) {
		this.queryStringError = queryStringError;
	}

	/**
	* Get the queryStringError
	* <ul>
	* @returns java.lang.String
	*/
	public String getQueryStringError() {
		return this.queryStringError;
	}

	/**
	* Add the queryStringError to be passed in this expression.
	* <ul>
	* @param queryStringError java.lang.String
	*/
	public void addQueryStringError(String queryStringError) {
		setQueryStringError(getQueryStringError() + queryStringError);
	}

	/**
	* Sets the queryString to be passed in this expression.
	* <ul>
	* @param queryString java.lang.String
	*/
	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	/**
	* Get the queryString
	* <ul>
	* @returns java.lang.String
	*/
	public String getQueryString() {
		return this.queryString;
	}

	/**
	* Add the queryString to be passed in this expression.
	* <ul>
	* @param queryString java.lang.String
	*/
	public void addQueryString(String queryString) {
		setQueryString(getQueryString() + queryString);
	}

	/**
	* Sets the useCgi to be passed in this expression.
	* <ul>
	* @param useCgi boolean
	*/
	public void setUseCgi(boolean useCgi) {
		this.useCgi = useCgi;
	}

	/**
	 * This function constructs a query string which will be passed to the 
	 * CGI.
	 * @exception java.lang.Exception
	 */
	public void constructQueryString() throws Exception {
		// Missing product line, file name or fields are recorded in queryStringError rather than
		// thrown, and the partial string is still stored. An exception inside a section is
		// replaced by a message naming that section.
		String qString = "";
		String qTmp = null;

		// Get Required Fields
		try {
			// Construct Product Line and File Name Section
			if ((getProdLine() != null)
				&& (getFileName() != null)) {
				qString =
					qString
						+ "PROD="
					+ getProdLine()
						+ "&FILE="
					+ getFileName()
					+ "&OUT="
					+ this.out;

			} else {
				addQueryStringError(
					"ProdLine or FileName not defined");
			}
		} catch (Exception e) {
			throw new Exception("Prodline, fileName or format problem");
		}

		// Get Index
		try {          
			if ((qTmp = getIndex()) != null) {
			   qString =
			   		qString + "&INDEX=" + qTmp;
			   // KEY is only sent together with INDEX; a key set without an index is not sent.
			   if ((qTmp = getKey()) != null)
   			      qString = qString + "&KEY=" + getKey();
		    }
		} catch (Exception e) {
			addQueryStringError(
				"Index Problem");
			throw new Exception("Index Problem");
		}

		// Get Begin Key
		try {
			if ((qTmp = getBegin()) != null) {
				qString =
					qString + "&BEGIN=" + qTmp;
			}
		} catch (Exception e) {
			addQueryStringError(
				"Begin Key Problem");
			throw new Exception("Begin Key Problem");
		}              

		// Get FIELDS
		try {
			String field;
			if ((field = getField()) == null) {
				addQueryStringError(
					"No Fields to Query");				     
			} else {
				qString = qString + "&FIELD=" + field;
			}
		} catch (Exception e) {
			addQueryStringError(
				" Field Names not defined ");
			throw new Exception("Field Names not defined");
		}

		// Get Select Expression       
		try {
			if ((qTmp = getSelect()) != null) {
				    qString = qString + "&SELECT=" + qTmp;
			}
		} catch (Exception e) {
			throw new Exception("Select Expression Problem");
		}

		// Get Total Type
		if (getTotal() != 0
            && getPeriod() != null
            && getPeriodEnd() != null){
			// A total needs a nonzero type plus both period and periodEnd; without them PERIOD,
			// DATEFIELD and PERIODEND are not sent either. For example, total 1 with both periods
			// set adds "&TOTAL=SUM&PERIOD=" followed by the period.
			switch (getTotal()) {
				case TOTAL_SUM :
					qString = qString + "&TOTAL=SUM";
					break;
				case TOTAL_AVERAGE :
					qString =
						qString
							+ "&TOTAL=AVERAGE";
					break;
				default :
					addQueryStringError(
						"Invalid TOTAL type defined");
					break;
			}
			qString = qString + "&PERIOD=" + getPeriod();
			if ((qTmp = getDateField()) != null)
   		        qString = qString + "&DATEFIELD=" + qTmp;
			if ((qTmp = getPeriodEnd()) != null)
   		        qString = qString + "&PERIODEND=" + qTmp;
        }

		// Get Sort Descending
		if ((qTmp = getSortDesc()) != null)
  		    qString = qString + "&SORTDESC=" + qTmp;

		// Get Sort Ascending
		if ((qTmp = getSortAsc()) != null)
  		    qString = qString + "&SORTASC=" + qTmp;

		// Get Exclude Fields
		if ((qTmp = getExclude()) != null)
  		    qString = qString + "&EXCLUDE=" + qTmp;

		// Get Delimeter
		if ((qTmp = getDelim()) != null)
  		    qString = qString + "&DELIM=" + qTmp;

		// Get Max
		if ((qTmp = getMax()) != null)
  		    qString = qString + "&MAX=" + qTmp;

		// Specify Data Format to be Returned
  		if ((qTmp = getOut()) != null)
	  	   qString = qString + "&OUT=" + qTmp;
		else
  		  qString = qString + "&OUT=text";

		// Errors are reported only on standard output, so callers must check getQueryStringError
		// to detect them.
		if (getQueryStringError() != null) {
			System.out.println(
				"Query String Definition Error"
					+ "\n"
					+ getQueryStringError());
		}
		setQueryString(qString);

	}

	/**
	 * doQuery with Applet.
	 */
	public DmeReturn doQuery(Applet applet, String query, String servlet) throws Exception {
		try {
			// delim=~ is always appended because the parsers below split the reply on "~".
			queryString = query + "&delim=~";
			
			// The CSV parsers take the first line as the header row, so every NOHEADER form is
			// stripped. The valued forms go first, because removing bare "&NOHEADER" first would
			// turn "&NOHEADER=TRUE" into a stray "=TRUE". Only all-upper and all-lower spellings
			// are matched.
			if (queryString.indexOf("&NOHEADER") >= 0
				|| queryString.indexOf("&noheader") >= 0) {
				queryString = Utils.replaceCharWith(queryString,"&NOHEADER=TRUE", "");
				queryString = Utils.replaceCharWith(queryString,"&noheader=true", "");
				queryString = Utils.replaceCharWith(queryString,"&NOHEADER=FALSE", "");
				queryString = Utils.replaceCharWith(queryString,"&noheader=false", "");
				queryString = Utils.replaceCharWith(queryString,"&NOHEADER", "");
				queryString = Utils.replaceCharWith(queryString,"&noheader", "");
			}

			// Only NEXT=TRUE is removed, in all-upper or all-lower case; other NEXT values pass
			// through.
			if (queryString.indexOf("&NEXT=TRUE") >= 0
				|| queryString.indexOf("&next=true") >= 0) {
				queryString = Utils.replaceCharWith(queryString,"&NEXT=TRUE", "");
				queryString = Utils.replaceCharWith(queryString,"&next=true", "");
			}
			String servletuSLD = "";						
			// With no servlet name the path stays empty, so the request goes to the root of the
			// applet's document host.
			if(servlet != null && (servlet.length() > 0))
				servletuSLD = "/cgi-lawson/data"+servlet+"?"+
								Utils.escape(queryString);
								
			// Protocol, host and port come from the applet's own document base. A port of -1 there
			// makes URL use the protocol's default.
			dataUrl = new URL(applet.getDocumentBase().getProtocol(),applet.getDocumentBase().getHost(),applet.getDocumentBase().getPort(),servletuSLD);
		} catch (MalformedURLException e) {
			throw new Exception(
				"MalformedURLException : " + e.getMessage());
		}

		URLConnection cgiInvoke = dataUrl.openConnection();
		String tmpString;

		BufferedReader in =
			new BufferedReader(new InputStreamReader(cgiInvoke.getInputStream()));

		// Read In from Data Returned
		try {
			dataReturned.removeAllElements();
			// Empty lines are kept here; the CSV parser skips them later.
			while ((tmpString = in.readLine()) != null) {
				dataReturned.addElement(new String(tmpString));
			}
		} catch (Exception e) {
			throw new Exception(
				"Error while Http connection ...."
					+ e.getMessage());
		} finally {
			in.close();
		} // try


		try {
			if (out.equalsIgnoreCase("csv")) {
				// parse csv data returned
				parseCsvDataReturnedWithDelim("~");
			} else {
				// parse text data returned
				parseTextDataReturned();
			}
		} catch (Exception ex) {
			throw new Exception(
	            "Error while parsing data returned "
						+ ex.getMessage());
		}              
		return dataReturn;
	}

	/**
	 * doQuery through the CGI or the data servlet.
	 */
	public DmeReturn doQuery(String server, String cgiInstance, String user, String query, String servlet)
	throws Exception {
		String cgiPath;
		// Picks the endpoint. With useCgi true it is the CGI path, with the servlet name and a
		// trailing "?" when one is given. Otherwise it is the data servlet router.
		if (useCgi) {
			cgiPath = "cgi-lawson/dme";
			if(servlet != null && (servlet.length() > 0))
				cgiPath = "cgi-lawson/dme"+servlet+"?";
		} else
			cgiPath = "servlet/Router/Data/Erp";

		String tmpString = "";
		CGIInvoker cgiInvoke;
		queryString = query + "&delim=~";

		if (queryString.indexOf("&NOHEADER") >= 0
			|| queryString.indexOf("&noheader") >= 0) {
			queryString = Utils.replaceCharWith(queryString,"&NOHEADER=TRUE", "");
			queryString = Utils.replaceCharWith(queryString,"&noheader=true", "");
			queryString = Utils.replaceCharWith(queryString,"&NOHEADER=FALSE", "");
			queryString = Utils.replaceCharWith(queryString,"&noheader=false", "");
			queryString = Utils.replaceCharWith(queryString,"&NOHEADER", "");
			queryString = Utils.replaceCharWith(queryString,"&noheader", "");
		}

		if (queryString.indexOf("&NEXT=TRUE") >= 0
			|| queryString.indexOf("&next=true") >= 0) {
			queryString = Utils.replaceCharWith(queryString,"&NEXT=TRUE", "");
			queryString = Utils.replaceCharWith(queryString,"&next=true", "");
		}

		BufferedReader in = null;

		try {
			cgiInvoke =
				new CGIInvoker(
					server,
					cgiInstance,
					user,
					ReadWriteConfigProperties
						.getMyInstance()
						.isIOSWebServerSecured());
            // The CGI takes the path and the escaped query as separate arguments. The servlet
            // takes them joined by "?" with an empty second argument.
            if (useCgi) {
 				in =
					new BufferedReader(
						new InputStreamReader(	                      
							cgiInvoke.invoke(									
								cgiPath, Utils.escape(
									queryString))));
             } else {
				in =
					new BufferedReader(
						new InputStreamReader(
							cgiInvoke.invoke(
							cgiPath+"?"+Utils.escape(queryString),"")));
		     }
		} catch (MalformedURLException e) {
			throw e;
		}

		// Read In from Data Returned
		try {
			dataReturned.removeAllElements();
			while ((tmpString = in.readLine()) != null) {
				// Only the CGI reply is checked for an unknown web user. The exception raised here
				// is caught below and rethrown with the "Error in DME Query: " prefix.
				if (useCgi && 
					tmpString.indexOf("not a valid webuser") >= 0 ){
					throw new Exception("User not defined in RD30");
				}
				// Empty lines are dropped, so index 0 of dataReturned is the first non-empty line
				// of this reply.
				if (tmpString.length() > 0)
					dataReturned.addElement(new String(tmpString));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Error in DME Query: " + e.getMessage());
		} finally {
			in.close();
		} // try

		try {
			// The data servlet reports failures as an XML document whose second line holds the
			// ERROR element. Lines are joined without separators before the XML parse. The result
			// then carries only the error, with no header or records.
			if (!useCgi 
               && dataReturned.size() >= 2
			   && ((String) dataReturned.elementAt(1)).indexOf("<ERROR") >= 0) {
					// The servlet returned an XML error document
					StringBuffer buff = new StringBuffer();
					for (int i = 0; i < dataReturned.size(); i++) {
						buff.append((String) dataReturned.elementAt(i));
					}
					TransactionReturn tReturn =
						new TransactionXmlParsing().getTransactionReturn(
							buff.toString());
					dataReturn.setHadError(true);
					dataReturn.setErrorMessage(
						tReturn.getReturnMessage());
					dataReturn.setErrorDetails(
						tReturn.getErrorDetails());
          
			} else if (out.equalsIgnoreCase("csv")) {
				// parse csv data returned
				parseCsvDataReturnedWithDelim("~");
			} else {
				// parse text data returned
				parseTextDataReturned();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
            throw new Exception(
                "Error while parsing data returned " + ex.getMessage());
		}
		return dataReturn;
	}

	/**
	 * doQuery.
	 */
	public DmeReturn doQuery(String server, String cgiInstance, String user, String servlet)
		throws Exception {

		// Construct query string to be passed to 
		// CGI based on set variables.
		constructQueryString();

		return doQuery(server, cgiInstance, user, getQueryString(), servlet);
	}

	/**
	 * doQuery through the IOS data service.
	 */
	public DmeReturn doQuery(String user, String query) throws Exception {
	
		LSFClientFactory factory ;  
		
		// The IOS client is configured from system/services.cfg under Lawson.lawdir.
		factory = LSFClientFactory.getInstance(
		Lawson.lawdir + File.separator + "system" + File.separator + "services.cfg" );
		

		String tmpString = "";
		queryString = query + "&delim=~";
			
		if (queryString.indexOf("&NOHEADER") >= 0
			|| queryString.indexOf("&noheader") >= 0) {
			queryString = Utils.replaceCharWith(queryString,"&NOHEADER=TRUE", "");
			queryString = Utils.replaceCharWith(queryString,"&noheader=true", "");
			queryString = Utils.replaceCharWith(queryString,"&NOHEADER=FALSE", "");
			queryString = Utils.replaceCharWith(queryString,"&noheader=false", "");
			queryString = Utils.replaceCharWith(queryString,"&NOHEADER", "");
			queryString = Utils.replaceCharWith(queryString,"&noheader", "");
		}

		if (queryString.indexOf("&NEXT=TRUE") >= 0
			|| queryString.indexOf("&next=true") >= 0) {
			queryString = Utils.replaceCharWith(queryString,"&NEXT=TRUE", "");
			queryString = Utils.replaceCharWith(queryString,"&next=true", "");
		}

		// The IOS service takes the query as a map rather than a URL string, built after the same
		// NOHEADER and NEXT stripping as the other paths.
		Map delimitedCall = Utils.convertCallStringToMap(queryString);
		try
		{
			IosSecurityToken securityToken = IosSecurityTokenFactory.getInstance("BPM", "IOS", user);
			DataService factoryService = factory.createDataService();

			if (factoryService != null) {
				  // Splitting on "\n" keeps empty pieces, so a reply ending in a newline yields a
				  // trailing empty line, which the CSV parser skips.
				  dataReturned = split(factoryService.invoke(securityToken, delimitedCall), "\n");
			} else {
				  throw new Exception("Cannot create data service instance"); 
			}
	    }
    	catch(GeneralIosSecurityException e)
    	{
	      // Security and remote failures are rethrown as a plain Exception carrying the original
	      // class name and message.
	      throw new Exception(e.getClass().getName() + " occured \n" + e.getMessage());
        }
        catch(RemoteException e)
        {
          throw new Exception(e.getClass().getName() + " occured \n" + e.getMessage());
        }
		

		try {
 			// Same error check as the servlet path. When useCgi is true, an ERROR reply from the
 			// data service is parsed as data instead.
 			if (!useCgi 
 			   && dataReturned.size() >= 2
               && ((String) dataReturned.elementAt(1)).indexOf("<ERROR") >= 0) {
				  StringBuffer buff = new StringBuffer();
				  for (int i = 0; i < dataReturned.size(); i++) {
					   buff.append((String) dataReturned.elementAt(i));
				  }
				  TransactionReturn tReturn =
						new TransactionXmlParsing().getTransactionReturn(
							buff.toString());
							dataReturn.setHadError(true);
							dataReturn.setErrorMessage(
								tReturn.getReturnMessage());
							dataReturn.setErrorDetails(
								tReturn.getErrorDetails());
			} else if (out.equalsIgnoreCase("csv")){
				// parse csv data returned
				parseCsvDataReturnedWithDelim("~");
			} else {
				// parse text data returned
				parseTextDataReturned();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception(
				"Error while parsing data returned " + ex.getMessage());
		}              

		return dataReturn;
	}

	/**
	 * Parse Data Returned in CSV format
	 */
	private void parseCsvDataReturned() throws Exception {

		// Comma-delimited variant: the first line is the header. In later lines a field starting
		// with a quote keeps the text up to its last quote, so "\" 1\"" becomes " 1" with the
		// inner space kept.
		DmeRecord rec;
		dataReturn = new DmeReturn();
		Vector tmpVector;

		try {
			// Start with the First Element
			for (int x = 0; x < dataReturned.size(); x++) {

				String ln = (String) dataReturned.elementAt(x);

				// First Line level represents the header.
				// Parsing looks as follows:
				// "COMPANY","SERIAL","TYPE NUMBER","DESCRIPTION","MFG"
				if (x == 0) {
					// Create Header Values
					tmpVector = split(ln,",");
					for(int a = 0; a < tmpVector.size(); a++){
						String ln2 = (String)tmpVector.elementAt(a);
						dataReturn.addHeaderVal(ln2);
					}
					
					
				} else {
					// Next process field values
					// Parsing looks as follows (example at the 
					// first level):
					// 1," 1","      "," ","              "
					tmpVector = split(ln,",");
					rec = new DmeRecord();
					for(int a = 0; a < tmpVector.size(); a++){
						String ln2 = (String)tmpVector.elementAt(a);
						// Remove Quotes from field						
						if (ln2.startsWith("\""))
						    ln2 = ln2.substring(1, ln2.lastIndexOf("\"")); 
						rec.addFieldVal(ln2);
					}
					
					dataReturn.addFieldRecord(rec);
				}
			} // for                           
			
		} catch (Exception ex) {
			throw ex;
		}

	}

	/**
	 * Parse Data Returned in CSV format using the deleimiter of the returned string
	 */
	private void parseCsvDataReturnedWithDelim(String delim)
		throws Exception {

		Vector tmpVector;
		DmeRecord rec;
		// A null delimiter falls back to "~", the one the doQuery methods request.
		if (delim == null)
			delim = "~";
		dataReturn = new DmeReturn();

		// Start with the First Element
		for (int x = 0; x < dataReturned.size(); x++) {
			String ln = (String) dataReturned.elementAt(x);

			// Only the element at index 0 becomes the header. If it is empty, no header is set and
			// rows still start at index 1. Empty lines elsewhere are skipped.
			if (ln.length() > 0) {
				// First Line level represents the header.
				if (x == 0) {
					// Create Header Values
					tmpVector = split(ln, delim);

					for (int a = 0; a < tmpVector.size(); a++) {
						String ln2 = (String) tmpVector.elementAt(a);
						dataReturn.addHeaderVal(ln2);
					}
				} else {
					// Next process field values
					tmpVector = split(ln, delim);

					rec = new DmeRecord();

					for (int a = 0; a < tmpVector.size(); a++) {
						// Fields are stored as returned, with no quote stripping or trimming.
						// Because split keeps empty fields, "A~~B" gives three values.
						rec.addFieldVal((String) tmpVector.elementAt(a));
					}

					dataReturn.addFieldRecord(rec);
				}
                
			}
		}

	}

	/**
	 * Parse Out Data Returned in TEXT format
	 */
	private void parseTextDataReturned() throws Exception {                            
		// Start with the First Element
		for (int x = 0; x < dataReturned.size(); x++) {
			String ln = (String) dataReturned.elementAt(x);
			// "HDR:" is tested first; lines with neither marker are ignored.
			if (ln.indexOf("HDR:") >= 0)
				parseTextDataReturned(ln);
			else if (((String) dataReturned.elementAt(x)).indexOf("C:") >= 0)
				setDataRecVal(((String) dataReturned.elementAt(x)));
			
		}
	}

	/**
	 * Parses a text line holding header entries, each optionally followed by data entries.
	 */
	private void parseTextDataReturned(String ln) {

		Vector vCln;
		int i = 0;
		// The line is cut at every "HDR:" and each piece at "C:". A piece with one part is a
		// header entry, and a piece with two parts is a header entry followed by one data entry.
		Vector hln = split(ln, "HDR:");
		int size = hln.size();
		if (size > 1) {
			for (i = 0; i < size; i++) {
				vCln = split((String) hln.elementAt(i), "C:");
				if (vCln.size() == 1) {
					setHeaderVal((String) vCln.elementAt(0));
				} else if (vCln.size() == 2) {
					String hdr = (String) vCln.elementAt(0);
					String data = (String) vCln.elementAt(1);
					setHeaderVal(hdr);
					setDataRecVal(data);
				} else if (vCln.size() > 2) {
					String hdr = (String) vCln.elementAt(0);
					setHeaderVal(hdr);
					vCln.removeElementAt(0);
					for (int a = 0; a < vCln.size(); a++) {
						setDataRecVal((String) vCln.elementAt(a));
					}
				}
			}
		} else {
			for (i = 0; i < size; i++) {
				setHeaderVal((String) hln.elementAt(i));
			}
		}
	}

	/**
	 * Sets a header value from an "index=name" entry.
	 */
	private void setHeaderVal(String hln) {
		// An entry like "3=COMPANY" gives index 3 and name COMPANY. A non-numeric index throws
		// NumberFormatException.
		Vector vln = split(hln, "=");                  
		int index =
			Integer.parseInt((String) vln.elementAt(0));
		dataReturn.setHeaderVal((String) vln.elementAt(1), index);      
        
	}

	/**
	 * Sets a field value from a "C:row:col=value" entry.
	 */
	private void setDataRecVal(String dln) {

		// "C:3:2=abc" splits into "C:3:2" and "abc", then into "C", "3" and "2": row 3, column 2,
		// value "abc". The value is the text after the last "=".
		Vector vln = split(dln, "=");
		// Row and Column                      
		Vector vCln = split((String) vln.elementAt(0), ":");
		int row =      
			Integer.parseInt(
				(String) vCln.elementAt(1));
		int col =
			Integer.parseInt(
				(String) vCln.elementAt(2));
		dataReturn.setFieldVal(
			(String) vln.lastElement(),
			row,
			col);        
       
	}

	/**
	 * Splits on commas with StringTokenizer, dropping empty fields.
	 */
	public static Vector splitNEW(String target, String separator) {
		Vector results = new Vector();
		StringTokenizer newln = new StringTokenizer(target, ",");
		while (newln.hasMoreElements()) {
			results.addElement(newln.nextToken());
		}
		return results;
	}

	/**
	 * Splits on the whole separator string and keeps empty pieces. For example, split("a~~b~",
	 * "~") gives "a", "", "b", "". A target without the separator comes back as a single element.
	 */
	public static Vector split(String target, String separator) {
		Vector results = new Vector();

		String tmp_str = target;
		int index = 0;
		boolean flag = true;
		while (flag) {
			index = tmp_str.indexOf(separator);
			if (index >= 0) {
				String ln2 = null;
				if(index != 0){
					ln2 = tmp_str.substring(0, index);
					results.addElement(ln2);
					tmp_str = tmp_str.substring(index + separator.length());
				}else{
					ln2 = "";
					results.addElement(ln2);
					tmp_str = tmp_str.substring(index + separator.length());
				}
			}
		    else {
				results.addElement(tmp_str);
				flag = false;
			}
	     }
		 return results;
	}

	/**
	 * StringTokenizer treats each character of separator as a delimiter and drops empty tokens, so
	 * split1("a~~b~", "~") gives only "a" and "b".
	 */
	public static Vector split1(String target, String separator) {
		StringTokenizer newln = new StringTokenizer(target, separator);
		Vector results = new Vector();
		boolean flag = true;
		while (newln.hasMoreTokens()) {
			results.addElement(newln.nextToken());
		}
		return results;
	}

	public String makeCgiQuery(String server, String cgiInstance, String user, String query, String program) throws Exception {
		// Runs cgi-lawson/ plus program with the query passed unescaped, unlike doQuery. Returns
		// every line held in dataReturned joined by "\n" with no trailing newline; an empty list
		// gives "".
		String tmpString = "";
		String rtn = "";
		CGIInvoker cgiInvoke;
		String cgiPath = "cgi-lawson/"+program;

		BufferedReader in = null;

		try {
				cgiInvoke =
					new CGIInvoker(
						server,
						cgiInstance,
						user,
						ReadWriteConfigProperties
							.getMyInstance()
							.isIOSWebServerSecured());

				in =
					new BufferedReader(
						new InputStreamReader(cgiInvoke.invoke(cgiPath,query)));

		} catch (MalformedURLException e) {
			throw e;
		}

		// Read In from Data Returned
		try {
			dataReturned.removeAllElements();
			if(in != null){
				while ((tmpString = in.readLine()) != null) {
					dataReturned.addElement(new String(tmpString));
				}
			}
		} catch (Exception e) {
			throw new Exception(
				"Error while Http connection ...."
					+ e.getMessage());
		} finally {
			in.close();
		} // try


		try {
			for (int i = 0; i < dataReturned.size(); i++) {
				if (i == 0)
					rtn = (String) dataReturned.elementAt(i);
				else
					rtn = rtn + "\n" + (String)dataReturned.elementAt(i);
			}
			
		} catch (Exception ex) {
			throw new Exception(
				"Error while parsing data returned "
					+ ex.getMessage());
		}              
		return rtn;
	}
}
