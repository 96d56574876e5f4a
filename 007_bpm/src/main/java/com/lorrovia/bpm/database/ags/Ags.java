package com.lorrovia.bpm.database.ags;

import com.lorrovia.bpm.coreutils.CGIInvoker;
import com.lorrovia.bpm.coreutils.NameValuePair;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class Ags implements Serializable {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/database/ags/Attic/Ags.java,v 1.4.6.1 2006/12/19 18:50:36 devuser Exp $";

	String prodLine;
	String tknName;
	String event;
	String rtn="data"; // default return type
	String tds="Ignore";
	String field;
	boolean lfn=true;
	String pfc;
	String out="text";
	String agsCall;
	String agsCallError;
	Vector dataReturned; // databack from the query
	AgsReturn ar= null;
	/**
	* Constructor
  	*/
	public Ags(){
		dataReturned= new Vector();
		ar=new AgsReturn();
	}
	/**
	 * A null event falls back to "CHG"; the other arguments are stored as given, even when null.
	 */
	public Ags(String tknName1,String prodline1,String evnt1,String field1 ){
		this();
		setTknName(tknName1);
		setProdLine(prodline1);
		if (evnt1 != null)
		   setEvt(evnt1);
		else
		   setEvt("CHG");
		setField(field1);
		setLfn(true);
	}

    /**
	* set method for Product Line
	* @param prodLine  - Product line to use
	*/
	public void setProdLine(String prodLine){
		this.prodLine=prodLine;
	}

 	/**
 	* get method for Product Line
 	*/
	public String getProdLine(){
		return this.prodLine;
	}

    /**
 	* set method for Token Name
 	* @param tknName - token name to use
 	*/
	public void setTknName(String tknName){
		this.tknName=tknName;
	}
    /**
 	* get method for Token Name
 	*/
	public String getTknName(){
		return this.tknName;
	}
    /**
 	* set method for Event
 	* @param event - event to use
 	*/
	public void setEvt(String event){
		this.event=event;
	}
	/**
 	* get method for Event
 	*/
	public String getEvt(){
		return this.event;
	}
	/**
 	* set method for Return Type
 	* @param rtn - Return Type
 	*/
	public void setRtn(String rtn){
		this.rtn=rtn;
	}
	/**
 	* get method for Return Type
 	*/
	public String getRtn(){
		return this.rtn;
	}
	/**
 	* set method for Field names
 	* @param field - Field names separated by ";" (semi-colons) to use
 	*/
	public void setField(String field){
		this.field=field;
	}
	/**
 	* get method for Field names
 	*/
	public String getField(){
		return this.field;
	}
	/**
 	* set method AGS Tds Roles
 	* @param tds - Tds Roles
 	*/
	public void setTds(String tds){
		this.tds=tds;
	}
	/**
 	* get method for AGS Tds Roles
 	*/
	public String getTds(){
		return this.tds;
	}
	/**
 	* set method for Field Name under envelope
 	* @param lfn - depending on Field Name is under envelope
 	*/
	public void setLfn(boolean lfn){
		this.lfn=lfn;
	}
	/**
 	* get method for Field Name under envelope
 	*/
	public boolean getLfn(){
		return this.lfn;
	}
	/**
 	* set method for PFC string
 	* @param pfc - PFC string to use
 	*/
	public void setPfc(String pfc){
		this.pfc=pfc;
	}
	/**
 	* get method for PFC string
 	*/
	public String getPfc(){
		return this.pfc;
	}
	/**
 	* set method for AGS call
 	* @param agsCall - AGS call
 	*/
	public void setAgsCall(String agsCall){
		this.agsCall=agsCall;
	}
   /**
 	* append method for AGS call
 	* @param agsCall - AGS call append the string
 	*/
	public void addAgsCall(String agsCall){
		// Concatenates onto the current value; a null current value is replaced rather than turned
		// into the text "null".
		if (getAgsCall()!=null)
			setAgsCall(getAgsCall()+agsCall);
		else
			setAgsCall(agsCall);
	}
	/**
 	* get method for AGS call
 	*/
	public String getAgsCall(){
		return this.agsCall;
	}
	/**
 	* set method for AGS call Error
 	* @param agsCallError Ags Call Error string
 	*/
	public void setAgsCallError(String agsCallError){
		this.agsCallError=agsCallError;
	}
	/**
 	* append method for AGS call Error
 	* @param agsCallError Ags Call Error string to append
 	*/
	public void addAgsCallError(String agsCallError){
		if (getAgsCallError()!=null)
			this.agsCallError=getAgsCallError()+agsCallError;
		else
			this.agsCallError=agsCallError;
	}
	/**
 	* get method for AGS call Error string
 	*/
	public String getAgsCallError(){
		return this.agsCallError;
	}
	/**
 	* Construct AGS call String
 	*/
	public void constructAgsString(){
		//Check ProdLine
		String str;
		// Builds the query string by appending to agsCall, so every call adds a further copy onto
		// whatever is already there; one Ags object serves one query. Missing or invalid values
		// are appended to agsCallError instead, and the string is still built without them. The
		// field string goes in as it stands after "&". With product line "PROD", token "HR11" and
		// the defaults, the string starts "_PDL=PROD&_TKN=HR11&_EVT=CHG&_RTN=data&" and ends
		// "&_LFN=true&_TDS=Ignore&_OUT=text&_EOT=TRUE".
		if ((str=getProdLine())!=null)
			addAgsCall("_PDL="+str);
		else
			addAgsCallError(" Prodline not mentioned ");

		//Check TknName
		if ((str=getTknName())!=null)
			addAgsCall("&_TKN="+str);
		else
			addAgsCallError(" Token Name not mentioned ");

		//Check Event
		if ((str=getEvt())!=null){
			// Only "ADD" and "CHG" are accepted, and the match is case-sensitive.
			if ("ADD".equals(str) || "CHG".equals(str))
				addAgsCall("&_EVT="+str);
			else
				addAgsCallError(" Invalid Event mentioned ");
		} else
			addAgsCallError(" Event not mentioned ");

		// Check Return
		if ((str=getRtn())!=null){
			// rtn defaults to "data", so this error appears only after setRtn(null).
			addAgsCall("&_RTN="+str);
			if (str.toUpperCase()=="DATA"){
				if (getLfn())
					addAgsCall("&_LFN=true");
				else
					addAgsCall("&_LFN=false");
			}
		}
		else
			addAgsCallError(" Return Type not mentioned ");
		//Check Field
		if ((str=getField())!=null)
			addAgsCall("&"+str);
		else
			addAgsCallError(" Fields not mentioned ");

		// Add LFN to the string
		if (getLfn())
			addAgsCall("&_LFN=true");
		else
			addAgsCall("&_LFN=false");
		//Check Tds
		if ((str=getTds())!=null)
			addAgsCall("&_TDS="+str);
		//Check PFC
		if ((str=getPfc())!=null)
			addAgsCall("&_PFC="+str);
		// These two parameters are always sent, whatever the other settings are.
		addAgsCall("&_OUT=text");
		addAgsCall("&_EOT=TRUE");

	}
	/**
 	* Do the Query Data Exposure
 	* @return AgsReturn - Object that refers to Return Message, Return Code and Form Field Name and Value
 	* @param suffix - Suffix to append to terminals
 	* @exception Exception Url fails
 	*/
	public AgsReturn doQuery(Applet applet,String suffix) throws Exception{
		// The query string, dataReturned and ar all accumulate on this object, so a second doQuery
		// on the same instance resends a lengthened string and parses old lines again.
		constructAgsString();
		BufferedReader bReader=null;
		URL url=null;
		try {
			String dbAgsLogicalURL= "/cgi-lawson/ags?"+getAgsCall();
			if(suffix != null && suffix.length()>0){
				dbAgsLogicalURL= "/cgi-lawson/ags"+suffix+"?"+getAgsCall();
			}
			// The protocol, host and port of the applet's document base are used, as in the
			// overload with qys.
			url=new URL(applet.getDocumentBase().getProtocol(),applet.getDocumentBase().getHost(),applet.getDocumentBase().getPort(),dbAgsLogicalURL);
		} catch (MalformedURLException urlEx) {
			throw urlEx;
		}
		URLConnection url_connection=url.openConnection();
		bReader=new BufferedReader(new InputStreamReader(url_connection.getInputStream()));
		String readLine="";
		try {
			// Each response line is stored without its line terminator. The reader is closed even
			// when reading fails.
			while ((readLine=bReader.readLine())!=null){
				dataReturned.addElement(new String(readLine));
			}
		} catch (Exception ioE) {
			throw new Exception("Error while Http connection ...."+ioE.getMessage());
		}finally{
			bReader.close();
		}
		try {
			parseDataReturned();
		} catch (Exception pre) {
			throw new Exception("Error while parsing data returned "+pre.getMessage());
		}
		return ar;
	}
	/**
 	* Do the Query Data Exposure
 	* @return AgsReturn - Object that refers to Return Message, Return Code and Form Field Name and Value
 	* @param suffix - Suffix to append to terminal prefix
 	* @exception Exception Url fails
 	*/
	public AgsReturn doQuery(Applet applet,String qys,String suffix) throws Exception{
		constructAgsString();
		BufferedReader bReader=null;
		URL url=null;
		try {
			// qys is escaped here and sent whether or not a suffix is given.
			String dbAgsLogicalURL= "/cgi-lawson/ags?"+Utils.escape(qys);
			if(suffix != null && suffix.length()>0){
				dbAgsLogicalURL= "/cgi-lawson/ags"+suffix+"?"+Utils.escape(qys);
			}
            url=new URL(applet.getDocumentBase().getProtocol(),applet.getDocumentBase().getHost(), applet.getDocumentBase().getPort(),dbAgsLogicalURL);
		} catch (MalformedURLException urlEx) {
			throw urlEx;

		}
		URLConnection url_connection=url.openConnection();
		bReader=new BufferedReader(new InputStreamReader(url_connection.getInputStream()));
		String readLine="";
		try {
			while ((readLine=bReader.readLine())!=null){
				dataReturned.addElement(new String(readLine));
			}
		} catch (Exception ioE) {
			throw new Exception("Error while Http connection ...."+ioE.getMessage());
		}finally{
			bReader.close();
		}
		try {
			parseDataReturned();
		} catch (Exception pre) {
			throw new Exception("Error while parsing data returned "+pre.getMessage());
		}
		return ar;
	}
	/**
 	* Do the Query Data Exposure
 	* @return AgsReturn - Object that refers to Return Message, Return Code and Form Field Name and Value
 	* @param agsHost - The Ags Host Name
 	* @param agsPort - The Ags Port Number
 	* @param agsTerminalPrefix - Terminal Prefix
	* @param suffix - Suffix to append to terminal prefix
 	* @exception Exception Cgi fails
 	*/
	public AgsReturn doQuery(String agsHost,String agsPort,String agsTerminalPrefix, String suffix) throws Exception{
    String cgiName = "cgi-lawson/ags";
    if (suffix != null && suffix.length()>0){
      cgiName="cgi-lawson/ags"+suffix;
    }
		String readLine=null;
		String qys = "";
		BufferedReader recDataBR=null;
		// Unlike the other overloads, this one builds the string itself and escapes the whole of
		// it before it goes to the CGI.
		constructAgsString();

		String dbAgsLogicalURL= getAgsCall();
        CGIInvoker invk  = new CGIInvoker(agsHost, agsPort, agsTerminalPrefix,ReadWriteConfigProperties.getMyInstance().isIOSWebServerSecured());
        recDataBR=new BufferedReader(new InputStreamReader(invk.invoke(cgiName,Utils.escape(dbAgsLogicalURL))));

		try{
			while ((readLine=recDataBR.readLine())!=null){
				dataReturned.addElement(new String(readLine));
			}
		} catch (Exception ioE) {
			throw new Exception("Error while Http connection ...."+ioE.getMessage());
		}finally{
			recDataBR.close();
		}
		try {
			parseDataReturned();
		} catch (Exception pre) {
			// In this overload a parse failure is only printed, and the partly filled ar is still
			// returned.
			System.out.println("Error while parsing data returned "+pre);
		}
		return ar;
	}

	/**
 	* Do the Query Data Exposure
 	* @return AgsReturn - Object that refers to Return Message, Return Code and Form Field Name and Value
 	* @param agsHost - The Ags Host Name
 	* @param agsPort - The Ags Port Number
 	* @param agsTerminalPrefix - Terminal Prefix
	* @param qys - QuerySelect String
	* @param suffix - Suffix to append to terminal preffix
 	* @exception Exception Cgi fails
 	*/
	public AgsReturn doQuery(String agsHost,String agsPort,String agsTerminalPrefix, String qys, String suffix) throws Exception{
		// Takes the HTTPS choice from the shared config instance.
		return doQuery(agsHost, agsPort, agsTerminalPrefix, qys, suffix, ReadWriteConfigProperties.getMyInstance().isIOSWebServerSecured());
	}
	/**
 	* Do the Query Data Exposure
 	* @return AgsReturn - Object that refers to Return Message, Return Code and Form Field Name and Value
 	* @param agsHost - The Ags Host Name
 	* @param agsPort - The Ags Port Number
 	* @param agsTerminalPrefix - Terminal Prefix
     * @param qys - QuerySelect String
     * @param isSecured - if true using HTTPS
     * @param suffix - Suffix to append to terminal preffix
 	* @exception Exception Cgi fails
 	*/
	public AgsReturn doQuery(String agsHost,String agsPort,String agsTerminalPrefix, String qys, String suffix, boolean isSecured) throws Exception{
	  String cgiName = "cgi-lawson/ags";
	  if (suffix != null && suffix.length()>0){
	    cgiName="cgi-lawson/ags"+suffix;
	  }
	  String readLine=null;
	  // This overload sends the caller's qys; it does not call constructAgsString, so the getters
	  // and setters play no part here.
	  String queryString = qys;
	  queryString = Utils.replaceCharWith(queryString,"OUT=CSV","OUT=TEXT");
	  BufferedReader recDataBR=null;
	  try {
		CGIInvoker invk  = new CGIInvoker(agsHost, agsPort, agsTerminalPrefix,isSecured);
	    recDataBR=new BufferedReader(new InputStreamReader(invk.invoke(cgiName,Utils.escape(queryString))));
	  } catch (MalformedURLException urlEx) {
		  throw urlEx;
	  }
	  try {
	    while ((readLine=recDataBR.readLine())!=null){
	      dataReturned.addElement(new String(readLine));
	    }
	  }
	  catch (Exception ioE) {
	    throw new Exception("Error while Http connection ...."+ioE.getMessage());
	  }finally{
	    recDataBR.close();
	  }
	  try {
	    parseDataReturned();
	  }
	  catch (Exception pre) {
	    // The HTTP status is not inspected; any body read here is parsed.
	    throw new Exception("Error while parsing data returned "+pre);
	  }
	  return ar;
	}

	/**
 	* Parse the Data returned in the Vector DataReturned
 	*/
	private void parseDataReturned()throws Exception {
		/** Parse the dataReturned Vector and Populate AgsReturn Object Parameters
 		*/
		try{
            // An HTML page on the first line means a web error page came back. Only "<html>" and
            // "<HTML>" are recognised, and in that case no field parsing takes place.
            if(dataReturned.size()>0 && (((String) dataReturned.elementAt(0)).indexOf("<html>")>= 0 || ((String) dataReturned.elementAt(0)).indexOf("<HTML>")>= 0)){
                // Html page returned with some error: report the whole page in the Return message with RetCode 999
                ar.setReturnCode(999); //999 denotes General error.
                // Joins every line with the platform line separator, so the caller sees the whole
                // page.
                String field2="" ;
                for(int i=0;i<dataReturned.size();i++){
                    field2=field2+(String) dataReturned.elementAt(i)+ System.getProperty("line.separator");
                }
                ar.setReturnMessage(field2);
            }
            else{
            	// One line can match several of the checks below, and a later mesg or Error line
            	// overwrites the message and code set by an earlier one.
            	for(int i=0;i<dataReturned.size();i++){
				 	// Parse for the message line
				 	String str;
				 	if((str=(String)dataReturned.elementAt(i)).indexOf("mesg")>=0){
					 	// the last comma separated token is the message
					 	Vector tempv=split(str,",");
                                                // If the line has no comma, the whole line becomes
                                                // the message.
                                                String return_message=(String)tempv.lastElement();
						 // Check for Double Quotes
						 if(return_message.indexOf("\"")>=0){
							 // When a quote appears anywhere in the text, the first and last
							 // characters are dropped without checking that they are quotes.
							 return_message=return_message.substring(1,return_message.length()-1);
						 }
					 	ar.setReturnMessage(return_message);
                                                int returnCodeIndex = str.indexOf(",") + 1;
                                                // The code is the three characters after the first
                                                // comma: "mesg,000,\"OK\"" gives code 0 and message
                                                // OK. Fewer than three characters, or text that is
                                                // not a number, gives 999.
                                                String returnCodeStr = str.substring(returnCodeIndex, returnCodeIndex + 3);
                                                try {
                                                        ar.setReturnCode(Integer.parseInt(returnCodeStr));
                                                } catch (Exception  e){
                                                        //in case of parsing error setting code to denote, parsing errror
                                                        ar.setReturnCode(999);
                                                }
				 	}
                                        // Only lines that start with "Error" match here.
                                        if((str=(String)dataReturned.elementAt(i)).indexOf("Error")==0){ //Error
                                                ar.setReturnMessage(str);
                                                try {
                                                        int errorCodeStartIndex = str.indexOf(" ") + 1;
                                                        int errorCodeEndIndex = str.indexOf(":");
                                                        // "Error 105: bad key" gives code 105. With no
                                                        // colon, the end index is -1, substring throws, and
                                                        // the code becomes 999.
                                                        String errorCodeStr = str.substring(errorCodeStartIndex, errorCodeEndIndex);                                                            ar.setReturnCode(Integer.parseInt(errorCodeStr));
                                                } catch (Exception e) {
                                                        ar.setReturnCode(999);
                                                }
                                        }
					  // Parse for Field Values.
					  if((str=(String)dataReturned.elementAt(i)).indexOf("v ")>=0){
					 		// split the line on commas
					 		Vector tmpv=split(str,",");
							// First elmt is Field Name
							String fldname=((String)tmpv.elementAt(0)).substring(2);
							// Second elemnet is Field Value
							String fldValue =(String)tmpv.elementAt(1);
							// Check for Double Quotes
							if(fldValue.indexOf("\"")>=0){
								// Quotes are stripped as for the message. A value made of a lone
								// quote character makes substring throw.
								fldValue=fldValue.substring(1,fldValue.length()-1);
							}
							// Matches when "v " appears anywhere in the line, but the name is
							// always taken from the third character of the first token onward. A
							// line with no comma throws when the second element is read.
							ar.addFormFieldNameValuePair(new NameValuePair(fldname,fldValue));
					  }
			  		}
		    }
		} catch (Exception e) {
			throw e;
		}
	}
	/*
	 * Splits str at each occurrence of token
	 */
	private Vector split(String str,String token){
		// Assumes a one-character token, since it skips n+1. The split stops at the first empty
		// field: "a,,b" gives "a" and ",b". A trailing comma leaves an empty last element: "a,b,"
		// gives "a", "b" and "".
		Vector vct=new Vector();
		int n=0;
		boolean flag=true;
		while(flag){
			n=str.indexOf(token);
				if(n>0){
					vct.addElement(str.substring(0,n));
					str=str.substring(n+1);
				} else{
					flag=false;
					vct.addElement(str);
				}
		}
		return vct;
	}
}
