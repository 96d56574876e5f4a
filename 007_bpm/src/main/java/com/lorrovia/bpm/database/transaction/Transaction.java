package com.lorrovia.bpm.database.transaction;

import com.lorrovia.bpm.coreutils.CGIInvoker;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.database.xml.TransactionXmlParsing;
import com.lorrovia.ios.client.LSFClientFactory;
import com.lorrovia.ios.security.GeneralIosSecurityException;
import com.lorrovia.ios.security.IosSecurityToken;
import com.lorrovia.ios.security.IosSecurityTokenFactory;
import com.lorrovia.rdtech.util.Lawson;
import com.lorrovia.tesla.TransactionService;

import java.applet.Applet;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.Vector;

/**
 * <B>Transaction</B> provides bean that defines the Lawson LSF transaction
 * processing of LS/BS or INTEGRATOR.s
 *
 * @version $Revision: 1.3.6.1.2.9 $
 */
public class Transaction {
    
    //   Used for Source Revision Control
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/database/transaction/Attic/Transaction.java,v 1.3.6.1.2.9 2009/04/01 02:27:45 builduser Exp $";
    
    String prodLine;
    
    String tknName;
    String event;
    /**
     * rtn and tds are sent as _RTN and _TDS by constructTransactionString unless changed; lfn
     * defaults to true.
     */
    String rtn = "data";
    String tds = "Ignore";
    String field;
    boolean lfn = true;
    String pfc;
    String out = "text";
    String transactionCall;
    String transactionCallError;
    Vector dataReturned= new Vector();
    /**
     * Starts as an empty return and holds the result of the last successful doQuery.
     */
    TransactionReturn transactionReturn = new TransactionReturn();
    
    public Transaction(){}
    
    public Transaction(String tokenName,String prodtLine,String evt,String fields){
        
        this.setTknName(tokenName);
        this.setProdLine(prodtLine);
        
        // A null event defaults to CHG, one of the two events constructTransactionString accepts.
        if(evt!=null) {
            this.setEvt(evt);
        }
        else {
            this.setEvt("CHG");
        }
        
        this.setField(fields);
        this.setLfn(true);
    }
    
    
    /**
     * Sets the Product Line to process the transaction.
     */
    
    public void setProdLine(String aString) {
        prodLine = aString;
    }
    
    /**
     * Retrieves the specified Product Line to be processed
     */
    
    public String getProdLine() {
        return prodLine;
    }
    
    /**
     * Sets the name of the transaction to be processed.
     */
    
    public void setTknName(String aString) {
        tknName = aString;
    }
    
    
    
    /**
     * Retrieves the name of the transaction to be processed
     */
    
    public String getTknName() {
        return tknName;
    }
    
    /**
     * Sets the transaction Event type
     */
    
    public void setEvt(String aString) {
        event = aString;
    }
    
    
    
    /**
     * Retrieves the transaction Event type
     */
    
    public String getEvt() {
        return event;
    }
    
    /**
     * Sets the transaction Return type
     */
    
    public void setRtn(String aString) {
        rtn = aString;
    }
    
    
    
    /**
     * Retrieves the transaction Return type
     */
    
    public String getRtn() {
        return rtn;
    }
    
    /**
     * Sets the Fields for the transaction
     */
    
    public void setField(String aString) {
        field = aString;
    }
    
    
    
    /**
     * Retrieves the Fields for the transaction
     */
    
    public String getField() {
        return field;
    }
    
    /**
     * Sets the transaction TDS value
     */
    
    public void setTds(String aString) {
        tds = aString;
    }
    
    /**
     * Retrieves the transaction TDS value
     */
    
    public String getTds() {
        return tds;
    }
    
    
    /**
     * Sets the transaction Fiel or No field name flag.
     */
    
    public void setLfn(boolean bool) {
        lfn = bool;
    }
    
    
    /**
     * Retrieves the transaction Fiel or No field name flag.
     */
    
    public boolean getLfn() {
        return lfn;
    }
    
    /**
     * Sets the Pfc Interface for the transaction processing.
     */
    
    public void setPfc(String aString) {
        pfc = aString;
    }
    
    /**
     * Retrieves the Pfc Interface for the transaction processing.
     */
    
    public String getPfc() {
        return pfc;
    }
    
    /**
     * Set the transaction call string to be posted to the LS/BS Servlet
     */
    
    public void setTransactionCall(String callString) {
        transactionCall = callString;
    }
    
    /**
     * Add the Call String to the current transaction call string
     */
    
    public void addTransactionCall(String callStr) {
        // Appends rather than replaces; constructTransactionString clears the string before
        // building a full parameter set.
        if (getTransactionCall() != null)
            setTransactionCall(getTransactionCall() + callStr);
        else
            setTransactionCall(callStr);
    }
    
    /**
     * Retrieves the transaction call string set for the transaction.
     */
    
    public String getTransactionCall() {
        return transactionCall;
    }
    
    /**
     * Set the transaction call error string to be posted to the LS/BS Servlet
     */
    
    public void setTransactionCallError(String callString) {
        transactionCallError = callString;
    }
    
    /**
     * Methid to add the Call String error string to the current transaction call error string
     */
    
    public void addTransactionCallError(String callStr) {
        if (getTransactionCallError() != null)
            transactionCallError = getTransactionCallError() + callStr;
        else
            transactionCallError = callStr;
    }
    
    /**
     * Retrieves the transaction call error string set for the transaction.
     */
    
    public String getTransactionCallError() {
        return transactionCallError;
    }
    
    /**
     * Constructure the query transaction string from the attributes of this object.
     */
    

    public void constructTransactionString() {
        // Missing or invalid values are not thrown. The parameter is left out and a message is
        // appended to transactionCallError. The string starts with _SUB without a leading &, so
        // when prodLine is null it begins with &_TKN.
        String rtn, fields, evt, prodLine, tknName;
        setTransactionCall(null);
        
        /** Product line and check */
        
        if ((prodLine = getProdLine()) != null)
            addTransactionCall("_SUB=" + ReadOnlyConfigProperties.PRODUCT_SUB_SYSTEM
                    + "&_PDL=" + prodLine);
        else {
            addTransactionCallError(" Prodline not mentioned ");
        }

        /** Token Name and check */

        if ((tknName = getTknName()) != null)
            addTransactionCall("&_TKN=" + tknName);
        else{
            addTransactionCallError(" Token Name not mentioned ");
        }

        /** Event and check */
        
        if ((evt = getEvt()) != null){
        
            // Only ADD and CHG are accepted, and the comparison is case-sensitive.
            if (("ADD".equals(evt) || "CHG".equals(evt)))
                addTransactionCall("&_EVT=" + evt);
            else{
                addTransactionCallError(" Invalid Event mentioned ");
            }
        }else{
            addTransactionCallError(" Event not mentioned ");
        }
        
        /** Return Type and Lfn*/
        
        if ((rtn = getRtn()) != null){
            addTransactionCall("&_RTN=" + rtn);
        
            if (rtn.toUpperCase() == "DATA") {
            
                if (getLfn()) {
                addTransactionCall("&_LFN=true");
                }
                else{
                addTransactionCall("&_LFN=false");
                }
            }
        }else{
            addTransactionCallError(" Return Type not mentioned ");
        }

        
        /** Fields and Lfn*/
        
        if ((fields = getField()) != null){
            // The fields string is appended as given after &, so it must already be in
            // key=value&key=value form.
            addTransactionCall("&" + fields);
        }else{
            addTransactionCallError(" Fields not mentioned ");
        }
        
        if (getLfn()) {
            addTransactionCall("&_LFN=true");
        }
        else{
            addTransactionCall("&_LFN=false");
        }
        
        /** TDS*/
        
        String tds;
        if ((tds = getTds()) != null) {
            addTransactionCall("&_TDS=" + tds);
        }
        
        /** PFC*/
        
        String pfc;
        if ((pfc = getPfc()) != null){
            addTransactionCall("&_PFC=" + pfc);
        }
        
        // _OUT and _EOT are always appended last.
        addTransactionCall("&_OUT=text");
        
        addTransactionCall("&_EOT=TRUE");
    }

    /**
     * Do the query against LS/BS with the information in this bean
     */
    
    public TransactionReturn doQuery(Applet applet,String callString) throws Exception{
        constructTransactionString();
        URL dataURL = null;
        InputStream is = null;
        TransactionXmlParsing parser=null;
        
        
        try {
            // The request goes back to the protocol, host and port the applet was loaded from,
            // with callString escaped into the query.
            dataURL = new URL(applet.getDocumentBase().getProtocol(),
            applet.getDocumentBase().getHost(), applet.getDocumentBase().getPort(),
            "/servlet/Router/Transaction?"+Utils.escape(callString));   
        } catch (MalformedURLException e) {
            
            throw e;
        }
        is=dataURL.openConnection().getInputStream();
        
        try{
                transactionReturn=new TransactionXmlParsing().getTransactionReturn(is);
        }catch(Exception e){
            // Parse failures are rethrown with their message, and the stream is closed in finally
            // either way.
            throw new Exception("Error while Http connection ...."+e.getMessage()); 
        }finally{
            is.close();
        }
        
        return transactionReturn;
    }
    
    /**
     * Do the query against LS/BS with the information in this bean
     */
    
    public TransactionReturn doQuery(String host,String user,String password) throws Exception {
        String urlRoot="/servlet/Router/Transaction";
        String returnTrans="";
        constructTransactionString();
        InputStream is = null;
        TransactionXmlParsing parser=null;
        String transactionCall=null;
        try {
            // Sends the string built by constructTransactionString, which is rebuilt on each call.
            transactionCall=getTransactionCall();
            // The secured flag comes from ReadWriteConfigProperties for this instance.
            CGIInvoker cgi = new CGIInvoker(host,user,password,ReadWriteConfigProperties.getMyInstance().isIOSWebServerSecured());
            transactionCall=Utils.escape(transactionCall);
            is=cgi.invoke(urlRoot,transactionCall);   
        } catch (MalformedURLException e) {
            throw e;
        }
        
        try{
                transactionReturn=new TransactionXmlParsing().getTransactionReturn(is);
        }catch(Exception e){
                // A parse failure is logged and thrown to the caller.
                System.out.println("Error while parsing data returned "+e);
                throw new Exception("Error while parsing data returned "+e);
        }finally{
            is.close();
        }
        return transactionReturn;
    }

    /**
     * Do the query against LS/BS with the information in this bean
     */
    
    public TransactionReturn doQuery(String host,String user,String password,boolean pfcFlag) throws Exception {
        String urlRoot="/servlet/Router/Transaction";
        String returnTrans="";
        constructTransactionString();
        InputStream is = null;
        TransactionXmlParsing parser=null;
        String transactionCall=null;
        try {
            transactionCall=getTransactionCall();
            CGIInvoker cgi = new CGIInvoker(host,user,password,ReadWriteConfigProperties.getMyInstance().isIOSWebServerSecured());
            transactionCall=Utils.escape(transactionCall);
            is=cgi.invoke(urlRoot,transactionCall);   
        } catch (MalformedURLException e) {
            throw e;
        }
        
        try{
            // With pfcFlag the parser's pfc overload is used; otherwise the parse is the same as
            // in the three-argument doQuery.
            if(pfcFlag)
                transactionReturn=new TransactionXmlParsing().getTransactionReturn(is,pfcFlag);
            else
                transactionReturn=new TransactionXmlParsing().getTransactionReturn(is);
        }catch(Exception e){
                System.out.println("Error while parsing data returned "+e);
                throw new Exception("Error while parsing data returned "+e);
        }finally{
            is.close();
        }
        return transactionReturn;
    }

    /**
     * Do the query against LS/BS with the information in this bean
     */
    
    public TransactionReturn doQuery(String host,String user,String password,String callString) throws Exception{
        // Uses the secured flag from ReadWriteConfigProperties and the Erp route.
        return doQuery(host,user,password,callString,ReadWriteConfigProperties.getMyInstance().isIOSWebServerSecured());    
    }

    /**
     * Do the query against LS/BS with the information in this bean
     */
    
    public TransactionReturn doQuery(boolean pfcFlag, String host,String user,String password,String callString) throws Exception{
	    
	    if(pfcFlag)
		    return doQuery(host,user,password,callString,ReadWriteConfigProperties.getMyInstance().isIOSWebServerSecured(),pfcFlag);    
	    else
		    return doQuery(host,user,password,callString,ReadWriteConfigProperties.getMyInstance().isIOSWebServerSecured());    
    }
    
    /**
     * Do the query against LS/BS with the information in this bean
     */    
    public TransactionReturn doQuery(String host,String user,String password,String callString,boolean isSecured,boolean pfcFlag) throws Exception{
		InputStream is = null;
		TransactionXmlParsing parser = null;
		String urlRoot = "/servlet/Router/Transaction/Erp";
		// The caller's string is sent, not transactionCall, after rewriting _OUT=CSV to _OUT=TEXT
		// and _LFN=ALL to _LFN=TRUE.
		callString = Utils.replaceCharWith(Utils.replaceCharWith(callString, "_OUT=CSV", "_OUT=TEXT"), "_LFN=ALL", "_LFN=TRUE");
    	try {

	    	// Unlike the three-argument doQuery, the escaped call goes into the URL's query part
	    	// and the second invoke argument is empty.
	    	CGIInvoker cgi = new CGIInvoker(host, user, password, isSecured);
            is = cgi.invoke(urlRoot + "?" + Utils.escape(callString), "");
       } catch (MalformedURLException e) {
			throw e;
       }

		try {
			if(pfcFlag)
				transactionReturn = new TransactionXmlParsing().getTransactionReturn(is,pfcFlag);
			else
				transactionReturn = new TransactionXmlParsing().getTransactionReturn(is);
		} catch (Exception e) {
			// Here parse failures are thrown.
			throw new Exception("Error while parsing data returned " + e);
        } finally{
			is.close();
       }

       return transactionReturn;
    }      
   
    /**
     * Do the query against LS/BS with the information in this bean
     */    
    public TransactionReturn doQuery(String host,String user,String password,String callString,boolean isSecured) throws Exception{
		InputStream is = null;
		TransactionXmlParsing parser = null;
		String urlRoot = "/servlet/Router/Transaction/Erp";
		// Same rewrite and Erp route as the pfc variant, always with the plain parser.
		callString = Utils.replaceCharWith(Utils.replaceCharWith(callString, "_OUT=CSV", "_OUT=TEXT"), "_LFN=ALL", "_LFN=TRUE");
    	try {

	    	CGIInvoker cgi = new CGIInvoker(host, user, password, isSecured);
            is = cgi.invoke(urlRoot + "?" + Utils.escape(callString), "");
       } catch (MalformedURLException e) {
			throw e;
       }

		try {
			transactionReturn = new TransactionXmlParsing().getTransactionReturn(is);
		} catch (Exception e) {
			throw new Exception("Error while parsing data returned " + e);
        } finally{
			is.close();
       }

 		return transactionReturn;
    }      


    /**
     * Runs the transaction in-process using the IOS transaction service. The user
     * parameter must be given to run the transcation as the given user
     */
    public TransactionReturn doQuery(String user, String callString) throws Exception {
		/* get an instance of the ios client factory using the services.cfg file */		
		LSFClientFactory lfc = LSFClientFactory.getInstance(
				Lawson.lawdir + File.separator +
				"system" + File.separator +
				"services.cfg");

		// Same rewrite as the Erp doQuery variants, done before the string is turned into a map.
		callString = Utils.replaceCharWith(Utils.replaceCharWith(callString, "_OUT=CSV", "_OUT=TEXT"), "_LFN=ALL", "_LFN=TRUE");
		/* convert the callstring (which looks very much like an HTTP GET string) into a map */
		Map callMap = Utils.convertCallStringToMap(callString);
		
		try {
			// Only the user name goes into the token, and the transaction runs as that user.
			IosSecurityToken token = IosSecurityTokenFactory.getInstance("BPM", "IOS", user);
			/* create the service to use for invoking the transaction */
			TransactionService transactionService = lfc.createTransactionService();
			// Reports a missing service as a plain exception rather than failing later on null.
			if(transactionService == null) {
				throw new Exception("Cannot create transaction service instance");
			}
			
			String transactionStr = transactionService.invoke(token,callMap);
			transactionReturn = new TransactionXmlParsing().getTransactionReturn(transactionStr);
        } catch(GeneralIosSecurityException e) {
        	// Only security and remote errors are rewrapped with their class name. Other
        	// exceptions, including parse failures, propagate unchanged.
        	throw new Exception(e.getClass().getName() + " occured \n"+ e.getMessage());
        } catch(RemoteException e) {
        	throw new Exception(e.getClass().getName() + " occured \n"+ e.getMessage());
        }
		return transactionReturn;
    }

}
