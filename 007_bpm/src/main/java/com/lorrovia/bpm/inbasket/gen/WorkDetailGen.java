/*
 * Builds the detail view of one work unit for the in-basket and applies at most one folder or
 * message change per request. The constructor parses and validates the request, recording any
 * parameter error on the detail instead of throwing. getResult then runs the requested add, change
 * or delete, rebuilds the WORKDETAILS binding from the database, and wraps it in INBASKET. Public
 * static helpers read and write the folder, message header, message detail, metrics and variable
 * rows through the configured DatabaseModel, so they can be used without an instance; the private
 * instance wrappers turn their exceptions into error text shown on the refreshed detail.
 */
package com.lorrovia.bpm.inbasket.gen;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.database.utils.DbUtils;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.Folder;
import com.lorrovia.bpm.db.model.abstracts.MessageDtl;
import com.lorrovia.bpm.db.model.abstracts.MessageHeader;
import com.lorrovia.bpm.db.model.helper.FolderDetail;
import com.lorrovia.bpm.db.model.helper.FormFieldsDetail;
import com.lorrovia.bpm.db.model.helper.MessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.MessageHeaderDetail;
import com.lorrovia.bpm.db.model.helper.MetricsDetail;
import com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitVariablesDetail;
import com.lorrovia.bpm.inbasket.InbasketI18NBean;
import com.lorrovia.bpm.inbasket.binding.FOLDER;
import com.lorrovia.bpm.inbasket.binding.FOLDERS;
import com.lorrovia.bpm.inbasket.binding.INBASKET;
import com.lorrovia.bpm.inbasket.binding.INBASKETChoice;
import com.lorrovia.bpm.inbasket.binding.MESSAGE;
import com.lorrovia.bpm.inbasket.binding.MESSAGES;
import com.lorrovia.bpm.inbasket.binding.VARIABLE;
import com.lorrovia.bpm.inbasket.binding.WORKDETAILS;
import com.lorrovia.bpm.inbasket.binding.WORKHISTORY;
import com.lorrovia.bpm.inbasket.binding.WORKITEM;
import com.lorrovia.bpm.inbasket.binding.WUVARIABLES;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.result.WorkDetailResult;
import com.lorrovia.bpm.inbasket.util.BadParameterException;
import com.lorrovia.bpm.inbasket.util.DummyServletRequest;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;
import com.lorrovia.bpm.inbasket.util.RequestException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Each instance serves one request: its fields hold the parsed parameters and error text, and
 * getResult reads them, so construction must come before getResult.
 */
public class WorkDetailGen extends DataGen
{
	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/gen/Attic/WorkDetailGen.java,v 1.7.6.1.2.15 2009/12/15 20:51:17 buildusr Exp $";
	// for passed in parameters
    private String workunit;
    /**
     * Numeric form of WORKUNIT, set only when validateRequest parses it; every instance update
     * wrapper and getResult use this value, not the string.
     */
    private long workunitLong;
    /**
     * Overwritten in parseRequest, either by APPRODLINE or by the getDataArea lookup when that
     * parameter is absent or empty.
     */
    private String appProdline = "LOGAN";  // assume Logan if not found

    /**
     * True means display only; validateRequest sets it to false only for UPTYPE MSG or FLD, and
     * getResult then runs the update before reading the detail.
     */
    private boolean queryMode;    // go to detail display mode
    private String  updType;      // FLD or MSG
    /**
     * Read from the request only for MSG updates, so it stays null for folder updates; getResult
     * tests updType for FLD before it touches this field.
     */
    private String  updAction;    // A, C or D
    private String  updFldName;
    private String  updFldUrl;
    private String  updMsgId;
    private String  updMsgContent;

    /**
     * Set to false by the constructor when parsing or validation throws; getResult then returns
     * the detail holding that error and runs no query or update.
     */
    private boolean bValidateSuccess = true; 
    private String locale;
    private InbasketI18NBean myInbasketBean;

	/**
	 * Both error fields are reset to empty by parseRequest and filled by the instance wrappers
	 * from a caught exception's message; getResult prefers the folder text when choosing what to
	 * report.
	 */
	private String updFldErrorMsg;
	private String updMsgErrorMsg;

    private INBASKET       inbasket  = new INBASKET ();
    /**
     * Holds the validation error set in the constructor; getResult replaces it with a freshly read
     * detail unless validation failed or getDetail throws.
     */
    private WORKDETAILS     detail   = new WORKDETAILS();
    /**
     * Message number used in every header and detail key built here, so rows of one message differ
     * only by messageId and detail sequence.
     */
    private static final Integer MESSAGE_NUMBER_ZERO = new Integer(0);

    /**
     * The same result object is filled and returned by getResult on every path.
     */
    WorkDetailResult result = new WorkDetailResult();

    /*
        =================================================================
        public constructor  
        =================================================================
    */
    public WorkDetailGen( String inUserId, Request request )
        throws InbasketException
    {
        // Delegates with inThis set to false.
        this( inUserId, request, false );
    }

    public WorkDetailGen( String inUserId, Request request, boolean inThis ) 
        throws InbasketException
    {
        // Java requires the superclass constructor first; parseRequest below reads the request
        // that is handed up here.
        super( inUserId, request, inThis );

		try {
			// Catching BadParameterException here lets construction succeed for bad input, so the
			// caller still gets an XML error reply from getResult.
			parseRequest(); 
        } catch (BadParameterException e) {
           bValidateSuccess = false;   // getResult reports the error
	       detail.setReturnmsg(e.getMessage());
	       detail.setMsgtype("Error");
        } 
    }

    /**
       * parse the input
         @exception BadParameterException - when a request parameter
                                             could not be read or is invalid.
    */
    protected void parseRequest() throws BadParameterException 
    {
        // assume inquiry only by default
        queryMode = true;
        // Starts from an empty update type and empty error text, so a display-only request leaves
        // nothing to apply or report.
        updType   = ""; 
		updFldErrorMsg = "";
		updMsgErrorMsg = "";
        try {

            // WORKUNIT is read before APPRODLINE because the fallback lookup below needs it.
            workunit = request.getParameter("WORKUNIT");

        } catch(Exception e) {
            throw new BadParameterException(e.getMessage());
        }

        try {
          appProdline = request.getParameter("APPRODLINE");
          // When APPRODLINE is missing or empty the work unit is parsed here and its data area
          // looked up; a null or non-numeric WORKUNIT makes parseLong throw, and the error carries
          // the parse exception's message rather than the one validateRequest would give.
          if (appProdline == null || appProdline.length() == 0) {
              long workunit = Long.parseLong(this.workunit);
              appProdline = getDataArea(workunit);
          }
        } catch(Exception e) {
            throw new BadParameterException(e.getMessage());
        }

		// A missing RDLOCALE falls back to en_US, which setLocale splits into language and
		// country.
		locale = request.getParameter("RDLOCALE");
		if (locale == null)
		   locale = "en_US";   // default

           setLocale();

        // Validation runs last, after the locale is set, so a validation failure still leaves
        // myInbasketBean prepared.
        validateRequest();
    }

    /**
     * Builds a separate instance from query-string style text and returns its XML; this instance's
     * own fields are not used. Parameter errors appear inside the XML rather than as exceptions.
     */
    public String getWorkunitDetail(String userId, String reqString)
        throws RequestException, IOException
    {
        DummyServletRequest dsReq = new DummyServletRequest();
        dsReq.parseParameters(reqString);
        Request req = new Request(dsReq.getQueryString());
        WorkDetailGen workDetail = new WorkDetailGen(userId, req);
        return workDetail.getResult().toXMLString();
    }

    /**
     * Runs the same steps as getWorkunitDetail; whether anything is added depends only on the
     * UPTYPE, UPDTACTION and related values inside reqString.
     */
    public String addMessageOrFolder(String userId, String reqString)
        throws RequestException, IOException
    {
        DummyServletRequest dsReq = new DummyServletRequest();
        dsReq.parseParameters(reqString);
        Request req = new Request(dsReq.getQueryString());
        WorkDetailGen workDetail = new WorkDetailGen(userId, req);
        return workDetail.getResult().toXMLString();
    }

    /**
     * Returns the dataArea of the work unit's B record, or the literal default set below when
     * there is no record or the read fails; getApplicationProductLine returns an empty string in
     * those cases instead.
     */
    public static String getDataArea(long workUnit) 
    {
        String dataArea = "LOGAN";
        try {
            WorkUnitBDetail.Key key = new WorkUnitBDetail.Key(new Long(workUnit), null);
            WorkUnitBDetail detail = DataGen.getDatabaseModel().getWorkUnitBRecord(key);
            if (detail != null) 
                dataArea = detail.dataArea;
        } catch (Exception e) { }
        return dataArea;
    }

	/**
	 * Splits the locale text by position: "en_US" gives language "en" and country "US", and "fr"
	 * gives country "". Text shorter than two characters makes substring throw
	 * StringIndexOutOfBoundsException, which the constructor's catch does not handle, so it leaves
	 * the constructor.
	 */
	protected void setLocale()
	{
          myInbasketBean = new InbasketI18NBean();
		  String language = this.locale.substring(0,2);
		  String country = this.locale.length() > 3 ? this.locale.substring(3) : "";
		  // No password arrives with the request, so an empty string is passed.
		  String dummy = "";   // we do not have any passwd passed from the request.
 		  Locale userLocale = new Locale(language, country);
		  myInbasketBean.setUserAndLocale( rdUser, dummy, userLocale, false );
	}

    /**
     * Chooses the mode: UPTYPE MSG or FLD runs the matching validator and leaves queryMode false;
     * a missing, empty or other value leaves a plain display.
     */
    protected void validateRequest() throws BadParameterException {

        // validate WORKUNIT parameter
        if ( (workunit == null) || (workunit.length() == 0) ) {
            throw new BadParameterException("WORKUNIT parameter is NULL");
        } else {
           try {
                workunitLong = Long.parseLong(workunit);
           } catch (Exception e) {
             throw new BadParameterException("Invalid WORKUNIT value " 
                     + workunit); 
           }
        }

        // Cleared before UPTYPE is read; each branch below that does not reach an update validator
        // sets it back to true.
        queryMode = false;
        try {
          updType   = request.getParameter("UPTYPE");
        } catch (Exception e) {
            // If reading UPTYPE throws, updType keeps the empty string from parseRequest, so the
            // next test also selects display mode.
            queryMode = true;
        }

        if (updType == null || updType.length() == 0) {
        	// no update, just display
        	queryMode = true;
        } else if (updType.equals("MSG")) {
        	validateUpdMsgRequest();
        } else if (updType.equals("FLD")) {
        	validateUpdFldRequest();
        } else {
        	// no update, just display
        	queryMode = true;
		}
    }

    /**
     * Requires UPDTACTION and MSGID; MSGCONTENT may be empty only when the action is D. For
     * example, UPDTACTION=D with MSGID=M1 and no MSGCONTENT passes. An action other than A, C or D
     * also passes, and getResult then only displays.
     */
    protected void validateUpdMsgRequest() throws BadParameterException {

        // validate UPDTACTION parameter
        try {
            updAction = request.getParameter("UPDTACTION");
        } catch(Exception e) {
            throw new BadParameterException(e.getMessage());
        }

        // validate MSGID parameter
        try {
          updMsgId = request.getParameter("MSGID");
        } catch(Exception e) {
            throw new BadParameterException(e.getMessage());
        }

        // validate MSGCONTENT parameter
        try {
          updMsgContent = request.getParameter("MSGCONTENT");
        } catch(Exception e) {
            throw new BadParameterException(e.getMessage());
        }

		// validate parms
        if ( updAction == null || updAction.length() == 0 )
			throw new BadParameterException("UPDTACTION parameter is NULL");
        if ( updMsgId == null || updMsgId.length() == 0 )
			throw new BadParameterException("MSGID parameter is NULL");
        // The action is checked for null above, so calling equals on it here cannot fail.
        if ( (updMsgContent == null || updMsgContent.length() == 0) 
				&& !updAction.equals("D") )
			throw new BadParameterException("MSGCONTENT parameter is NULL");
		// passed validation
		updMsgErrorMsg = "";
    }

    /**
     * Requires FLDNAME and FLDURL; UPDTACTION is never read for folders, so a folder request
     * always adds a folder in getResult.
     */
    protected void validateUpdFldRequest() throws BadParameterException {

        // validate FLDNAME parameter
        try {
          updFldName = request.getParameter("FLDNAME");
        } catch(Exception e) {
            throw new BadParameterException(e.getMessage());
        }

        // validate FLDURL parameter
        try {
          updFldUrl = request.getParameter("FLDURL");
        } catch(Exception e) {
            throw new BadParameterException(e.getMessage());
        }

		// validate parms
        if ( updFldName == null || updFldName.length() == 0 )
			throw new BadParameterException("FLDNAME parameter is NULL");
        if ( updFldUrl == null || updFldUrl.length() == 0 )
			throw new BadParameterException("FLDURL parameter is NULL");
		// passed validation
		updMsgErrorMsg = "";
	}

    /*
       ================================================================
       return the result of this WorkDetail
       ================================================================
    */
    public ReqResult getResult()
        throws RequestException, IOException
    {
		
        // Validation failed in the constructor: the detail already holds the error text and type,
        // so it is wrapped and returned without touching the database.
        if (!bValidateSuccess) {
			// report bad parms, and exit
            // nothing to run
            INBASKETChoice sel = new INBASKETChoice();
            sel.setWORKDETAILS(detail);
            inbasket.setINBASKETChoice(sel); 
            result.setDetail(inbasket);

            return result;
		}

		try {
			// FLD is tested first because updAction is null for folder requests; the message
			// branches compare updAction only when updType is MSG.
			if (!queryMode) {  
        		if (updType.equals("FLD") ) {
					addFolderRec(updFldName, updFldUrl);
				} else if (updAction.equals("A") ) {
					addMessageRec(updMsgId, updMsgContent);
				} else if (updAction.equals("D") ) {
					deleteMessage(updMsgId);
				} else if (updAction.equals("C") ) {
					updateMessage(updMsgId, updMsgContent);
				}
        	}
        	// The detail is read after the update so the reply shows the changed folders or
        	// messages.
        	detail = getDetail(workunitLong, rdUser);
			// The update wrappers swallow exceptions into these fields, so a failed update still
			// returns the current detail, marked as an error with that text.
			String updErrorMsg = !"".equals(updFldErrorMsg) ? updFldErrorMsg : updMsgErrorMsg;
			if (!"".equals(updErrorMsg)) {
				detail.setReturnmsg(String.valueOf(updErrorMsg));
				detail.setMsgtype("Error");
			}
		} catch (Exception e) {
			// Any failure while reading the detail keeps the previous detail object and marks it
			// with the exception message.
			e.printStackTrace();
	        detail.setReturnmsg(e.getMessage());
	        detail.setMsgtype("Error");
		}

        INBASKETChoice sel = new INBASKETChoice();
        sel.setWORKDETAILS(detail);
        inbasket.setINBASKETChoice(sel); 
        result.setDetail(inbasket);

        return result;

    }

    /*---------------------------------------------------------------------
       BL methods, public for use as utilities.
    ---------------------------------------------------------------------*/
    public static WORKDETAILS getDetail(long workUnit, String user)
		throws Exception  
	{
        // Builds the complete detail for one work unit: add links, folders, messages, history and
        // variables. Any read failure propagates, so msgtype normal and OK are set only when every
        // part was read.
        WORKDETAILS detail = new WORKDETAILS();
        // Returns an empty string when the work unit has no B record, and that empty value is then
        // placed in the links and in APPRODLINE.
        String dataArea = getApplicationProductLine(workUnit);
        try
        {
			// Both add links end with empty FLDNAME/FLDURL or MSGID/MSGCONTENT values for the
			// client to fill; they call back into this class with UPTYPE FLD or MSG and action A.
			// For work unit 42 the folder link contains WORKUNIT=42&APPRODLINE= followed by the
			// data area.
			String folderAddUrl = "/bpm/inbasket?FUNCTION=workdetail&RDUSER=" 
					+ user + "&WORKUNIT=" + workUnit + "&APPRODLINE=" 
					+ dataArea + "&UPTYPE=FLD&UPDTACTION=A&FLDNAME=&FLDURL=";
			String messageAddUrl = "/bpm/inbasket?FUNCTION=workdetail&RDUSER=" 
					+ user + "&WORKUNIT=" + workUnit + "&APPRODLINE=" 
					+ dataArea + "&UPTYPE=MSG&UPDTACTION=A&MSGID=&MSGCONTENT=";
			// Unlike the add links, this link does not use dataArea; it carries the work unit in
			// K1.
			String workdrillUrl = "/cgi-lawson/ida.exe?_TYP=OS&_PDL=LOGAN&_FN=WFWORKUNIT&_IN=WFWSET1&K1="+workUnit;
            detail.setWun(workUnit);
            detail.setApprodline(dataArea);
            detail.setWORKDRILLURL(workdrillUrl);

			// new Long picks the public getFolders(Long), which fetches the rows and converts them
			// to the FOLDER binding.
			FOLDERS folders = getFolders(new Long(workUnit));
			folders.setFOLDERADDURL(folderAddUrl);
			detail.setFOLDERS(folders);

			MESSAGES messages = getMessages(workUnit);
			messages.setMESSAGEADDURL(messageAddUrl);
			detail.setMESSAGES(messages);

			detail.setWORKHISTORY(getHistory(workUnit));
			detail.setWUVARIABLES(getVariables(new Long(workUnit)));
            detail.setMsgtype("normal");
            detail.setReturnmsg("OK");
        } catch (Exception e) {
			throw e;
        }
	    return detail;
    }

    /**
     * Passing new Long selects the public getMessages(Long) overload rather than this one, so the
     * call is not recursive; the list it returns holds MESSAGE objects.
     */
    private static MESSAGES getMessages(long workUnit) 
		throws RequestException, Exception
	{
		MESSAGES ms = new MESSAGES();
		List messageList = getMessages(new Long(workUnit));
		for (int i=0; i<messageList.size(); i++) {
			MESSAGE m = (MESSAGE)messageList.get(i);
			ms.addMESSAGE(m);
		}
		return ms;
    }

    private static WORKHISTORY getHistory(long workUnit)
				throws RequestException, Exception
	{
         WORKHISTORY wh = new WORKHISTORY();
         // Calls the getHistory(Long) overload, which returns WORKITEM objects, and copies them
         // into WORKHISTORY in list order.
         List workHist = getHistory(new Long(workUnit));
         int num = workHist.size();
         for (int i=0; i<num; i++) {
		 	WORKITEM wi = (WORKITEM) workHist.get(i);
		 	wh.addWORKITEM(wi);
         }
		return wh;
    }

    /*
       Get the users and activities the workunit traversed
    */
    public static List getHistory(Long workUnit)
		throws Exception
	{
		// Produces one WORKITEM per metrics row of the work unit, in the order the database model
		// returns them; the key leaves every field except the work unit null.
		List alist = new ArrayList();
		/*
		  Search METRICS table by workunit
		*/
        MetricsDetail.Key key = new MetricsDetail.Key(workUnit, (Long) null, (String) null, (Integer) null,
                (String) null, (String) null, null);
        java.util.List rows = getDatabaseModel().getAllMetricsRecord(key); 
		for (int i=0; i<rows.size(); i++) {
			MetricsDetail.Key tmp = ((MetricsDetail)rows.get(i)).getKey();
			WORKITEM  s = new WORKITEM();  
			s.setWorkUnit(tmp.workUnit);
			s.setProcessId(tmp.processId);
			s.setActivityId(tmp.activityId);
			s.setUser(tmp.Id);
			s.setTask(tmp.task);

			// A new bean per row turns the stored end date and time into display form through
			// getDate and getTime.
			InbasketI18NBean lInbasketBean = new InbasketI18NBean();
			lInbasketBean.getTimeAndDate(tmp.endDate, tmp.endTime);
			s.setDate(lInbasketBean.getDate());
			s.setTime(lInbasketBean.getTime());
			s.setActionTaken(tmp.operation);
			// Replaces the raw task set earlier with the description from WorkObjGen, so the task
			// code itself is not kept.
			s.setTask(WorkObjGen.getTaskDescription(tmp.task, tmp.Id));
			alist.add(s);
		}

		return alist;
    }


    /*
       Get the variables that the workunit employs
    */
    public static WUVARIABLES getVariables(Long workUnit)
		throws Exception
	{
		// nbrvars starts at 0 and is set to the row count only after every row is added; a read
		// failure propagates instead of returning a partial count.
		WUVARIABLES wu = new WUVARIABLES();
		wu.setNbrvars(0);
        try 
        {

             // search WorkUnitVariables
             DatabaseModel database = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
		     java.util.List wuvars = database.getAllWorkUnitVariablesRecord(
		   		new WorkUnitVariablesDetail.Key(workUnit, null, null,null));
		     for (int i=0; i<wuvars.size(); i++) {
		    	WorkUnitVariablesDetail tmp = (WorkUnitVariablesDetail)wuvars.get(i);
		    	VARIABLE v = new VARIABLE();
                v.setName(tmp.getKey().variableName);
                v.setContent(tmp.variableValue);
                wu.addVARIABLE(v);
		     }
		     wu.setNbrvars(wuvars.size());
        } catch (Exception e) {
			throw e;
        }

		return wu;
	}

    /*
      Add the folder share attributes to the workunit
    */
    private void addFolderRec(String documentName, String newKeyString)
        throws RequestException, IOException
    {
        // Adds the folder as type HTTP, attached by rdUser; a failure is stored in updFldErrorMsg,
        // so getResult still returns the refreshed detail with that error.
        try {
               addFolderRec(new Long(workunitLong), documentName, newKeyString, rdUser, "HTTP" );
        } catch (Exception e) {
        	updFldErrorMsg = e.getMessage();
        	e.printStackTrace();
        }
    }

    /**
     * Adds one folder row with the next sequence number for the work unit; startDate gets
     * Utils.getTransactionDate and startTime gets Utils.getTransactionTime through the two local
     * variables.
     */
    public static void addFolderRec(Long workUnit, 
			String documentName, String newKeyString,
		   	String addedBy, String addedType )
		throws Exception
    {
        try 
        {
             // add to WORKUNIT_FOLDER
             Folder database = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
             // add one record to the folder table
             String attachDate = Utils.getTransactionTime();
             String attachTime = Utils.getTransactionDate();
             FolderDetail.Key key = new FolderDetail.Key(workUnit, null, null);
             // Starts from a detail holding the work unit key, then fills documentId and sequence
             // number before the insert.
             FolderDetail folder = key.getDetail();
             folder.getKey().documentId = addedType;
             // The number is max existing sequence plus one, computed from rows read just before
             // this insert; rows 1 and 3 give 4.
             folder.getKey().sequenceNumber = new Integer(getNextFolderSeqNbr(workUnit.longValue()));
             folder.attachBy = addedBy;
             folder.fileName  = documentName;
             folder.startDate = attachTime;
             folder.startTime = attachDate;
             folder.keyString = newKeyString; 
             database.addFolderRecord(folder);
			 
        } catch (Exception e) {
			throw e;
        }
    }

    /*
      Add the message share attributes to the workunit
    */
    private void addMessageRec(String messageId, String messageContent)
        throws RequestException, IOException
    {
        try {
               // Failures are stored in updMsgErrorMsg for getResult instead of propagating.
               addMessageRec(new Long(workunitLong), messageId, messageContent, rdUser );
        } catch (Exception e) {
        	updMsgErrorMsg = e.getMessage();
        	e.printStackTrace();
        }
    }

    /**
     * Adds the header row with message number zero, then the detail rows. If the header insert
     * throws, no detail rows are written.
     */
    public static void addMessageRec(Long workUnit,
		   String messageId, String messageContent, String addedBy )
		throws Exception
    {
        try 
        {

             // add to MessageHeader
             MessageHeader database = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
             // add one record to the message header table
             String attachDate = Utils.getTransactionTime();
             String attachTime = Utils.getTransactionDate();

             MessageHeaderDetail.Key key = new MessageHeaderDetail.Key
						 (workUnit,
						  messageId,
						  MESSAGE_NUMBER_ZERO,
						  null);
             MessageHeaderDetail messageHdr = key.getDetail();
             // The header is inserted only when getDetail returns a detail, but the detail rows
             // below are added either way.
             if (messageHdr != null) {
                 messageHdr.attachBy = addedBy;
                 messageHdr.attachDate = Utils.getTransactionDate();
                 messageHdr.attachTime = Utils.getTransactionTime();
                 database.addMessageHeaderRecord(messageHdr);
             } 
             addMessageRecDtl(workUnit.longValue(), messageId, messageContent, addedBy );

        } catch (Exception e) {
			throw e;
        }
    }

    /*
      Add the details of one message content, 60 chars per row,
      using the same key (workunitLong, messageId) for all details.
    */

    private void addMessageRecDtl(String messageId, String messageContent)
        throws RequestException, IOException
    {
        try {
               addMessageRecDtl(workunitLong, messageId, messageContent, rdUser );
        } catch (Exception e) {
        	updMsgErrorMsg = e.getMessage();
        	e.printStackTrace();
        }
    }

    /**
     * Stores the content as detail rows numbered from 1 under the same work unit, message id and
     * message number zero.
     */
    private static void addMessageRecDtl(long workUnit,
		   String messageId, String messageContent, String addedBy )
		throws Exception
    {
        try 
        {

			// CRLF is replaced before a lone LF so each Windows line end becomes one EOL marker,
			// not a leftover carriage return plus a marker: "a\r\nb" becomes "aEOLb". getMessages
			// turns EOL back into a newline.
			messageContent = Utils.replaceCharWith(messageContent,"\r\n","EOL");
			messageContent = Utils.replaceCharWith(messageContent,"\n","EOL");
	     
	         MessageDtl database = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
             // add to MessageDtl table, 60 chars at a time
             String aMessageContent = null;
             // Utils.split is given width 60; getMessages pads each stored piece back to 60
             // characters when joining them.
             Vector v = Utils.split(messageContent, 60);

             MessageDtlDetail.Key detailKey = new MessageDtlDetail.Key
						 (new Long(workUnit),
						  messageId,
						  MESSAGE_NUMBER_ZERO,
						  null,
						  null);

             int maxLines = v.size();
             // At most 99 pieces are stored. With 100 pieces, 99 rows are written and the
             // exception below is thrown afterwards, so the saved message is cut short and the
             // caller still gets an error.
             if (maxLines > 99)
                maxLines = 99;  // store at most 99 lines

			 for (int k=0; k<maxLines; k++) 
			 {
                aMessageContent = (String)v.elementAt(k);
                // A fresh detail from the same key is made for each row, and only its sequence
                // number and text change.
                MessageDtlDetail messageDtlDetail = detailKey.getDetail(); 
                messageDtlDetail.getKey().messageSequence = 
                      new Integer(k+1); 
                messageDtlDetail.message  = aMessageContent;
                database.addMessageDtlRecord  (messageDtlDetail);
			 }

			 if (v.size() >99) {
			 	throw new Exception(
					"Message too long. Added/Updated message upto 5400 characters only.");
			 }
        } catch (Exception e) {
			throw e;
        }
    }

    /*
      Delete detail and header
    */
    private void deleteMessage( String messageId)
        throws RequestException, IOException
    {
        try {
               deleteMessage(messageId, workunitLong);
        } catch (Exception e) {
        	updMsgErrorMsg = e.getMessage();
        	e.printStackTrace();
        }
    }

    /**
     * Reads every detail row of the message, deletes each one by its own sequence, then removes
     * the header. Deleting details first means a failure part way leaves the header in place.
     */
    public static void deleteMessage( String messageId, long workUnit)
		throws Exception
    {
        try 
        {
          // get values for each key
          Long lworkunitLong = new Long(workUnit);

          DatabaseModel database = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);

          MessageDtlDetail.Key dtlKey = new MessageDtlDetail.Key
						 (lworkunitLong, messageId,
						  MESSAGE_NUMBER_ZERO,
						  null,
						  null);
          java.util.List rowsDtl = database.getAllMessageDtlRecord(dtlKey);
          for (int i=0; i<rowsDtl.size(); i++) {
						MessageDtlDetail tmp = (MessageDtlDetail)rowsDtl.get(i);
						deleteMessageDtl(messageId, workUnit, tmp.getKey().messageSequence);
          }
		  deleteMessageHdr(messageId, workUnit);

        } catch (Exception e) {
			throw e;
        }
    }

    /*
      Update header and replace the details
    */
    private void updateMessage( String messageId, String newMessageContent)
        throws RequestException, IOException
    {
        try {
               updateMessage(workunitLong, messageId, newMessageContent, rdUser);
        } catch (Exception e) {
        	updMsgErrorMsg = e.getMessage();
        	e.printStackTrace();
        }
    }

    /**
     * The header must already exist or an exception is thrown. The header's attach user, date and
     * time are refreshed, all old detail rows are deleted, and the new content is written from
     * sequence 1. Past the throw, addNewRec is always true.
     */
    public static void updateMessage( 
		long workUnit, String messageId, 
		String newMessageContent, String updatedBy)
		throws Exception
    {
        try 
        {
          // get values for each key
          boolean addNewRec = false;
          DatabaseModel database = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
          MessageHeaderDetail.Key hdrKey = new MessageHeaderDetail.Key
						 (new Long(workUnit),
						  messageId,
						  MESSAGE_NUMBER_ZERO,
						  null);
          MessageHeaderDetail hdrDetail =
						database.getMessageHeaderRecord(hdrKey);
          if (hdrDetail == null)
						throw new Exception("Error: Message header:" + messageId
							+ " for Workunit " + workUnit + "not found during update ");
          else
						addNewRec = true;

          if (addNewRec) {
							hdrDetail.attachBy= updatedBy; 

							hdrDetail.attachDate = Utils.getTransactionDate(); 
							hdrDetail.attachTime = Utils.getTransactionTime(); 
							database.changeMessageHeaderRecord(hdrDetail);
          }

          // delete all the details for this message
          if (addNewRec) {
              MessageDtlDetail.Key dtlKey = new MessageDtlDetail.Key
						 (new Long(workUnit),
						  messageId,
						  MESSAGE_NUMBER_ZERO,
						  null,
						  null);
              java.util.List rowsDtl = database.getAllMessageDtlRecord(dtlKey);
              for (int i=0; i<rowsDtl.size(); i++) {
						MessageDtlDetail tmp = (MessageDtlDetail)rowsDtl.get(i);
						deleteMessageDtl(messageId, workUnit, tmp.getKey().messageSequence);
              }
          }

          //add again by newMessageContent
          addMessageRecDtl(workUnit, messageId, newMessageContent, updatedBy );
    
        } catch (Exception e) {
			throw e;
        }
    }

    /**
     * The key leaves the message number null, so every header row for this work unit and message
     * id is read and deleted by its own key.
     */
    private static void deleteMessageHdr( String messageId, long workUnit)
		throws Exception
    {
        try 
        {

          // get values for each key
          Long lworkunitLong = new Long(workUnit);

          MessageHeader database = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
          MessageHeaderDetail.Key hdrKey = new MessageHeaderDetail.Key
						 (lworkunitLong, messageId,
						  null,
						  null);

          java.util.List rowsHdr = database.getAllMessageHeaderRecord(hdrKey);
          for (int i=0; i<rowsHdr.size(); i++) {
						MessageHeaderDetail tmp  = (MessageHeaderDetail)rowsHdr.get(i);
						MessageHeaderDetail.Key key = tmp.getKey();
						database.deleteMessageHeaderRecord(key);
          }
    
        } catch (Exception e) {
			throw e;
        }
    }

    /**
     * Deletes only the detail row with this sequence number under message number zero.
     */
    private static void deleteMessageDtl( String messageId,
		   	long workUnit, int seqNbr)
		throws Exception
    {
        try {

          Long lworkunitLong = new Long(workUnit);
          // delete the row of this sequence number only
          DatabaseModel database = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
          MessageDtlDetail.Key currDtlKey = new MessageDtlDetail.Key
						 (lworkunitLong,
						  messageId,
						  MESSAGE_NUMBER_ZERO,
						  new Integer(seqNbr),
						  null);
          database.deleteMessageDtlRecord(currDtlKey);
     
        } catch (Exception e) {
			throw e;
        }
    }


	/**
	 * Returns the highest folder sequence number plus one, or 1 when the work unit has no folders.
	 * A read failure is ignored and yields the maximum seen so far plus one.
	 */
	private static int getNextFolderSeqNbr(long workUnit)
		throws Exception
	{
        int maxSeqNbr = 0;
        int baseSeqNbr = 0;
        try 
        {
          DatabaseModel database = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
          FolderDetail.Key folderKey = new FolderDetail.Key(new Long(workUnit), null, null);
          java.util.List folderRow = database.getAllFolderRecord(folderKey);
          for (int i=0; i<folderRow.size(); i++) {
              FolderDetail detail = (FolderDetail)folderRow.get(i);
              int seqNbr = detail.getKey().sequenceNumber.intValue(); 
              if (maxSeqNbr < seqNbr)
                  maxSeqNbr = seqNbr;
          }

        } catch (Exception e) {
        }

        return ++maxSeqNbr;
	
	}

	private static int getNextMessageSeqNbr(String workUnit, String messageId)
		throws Exception
	{
        int maxSeqNbr = 0;
        int baseSeqNbr = 0;
        try 
        {

          DatabaseModel database = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
          MessageDtlDetail.Key messageDtlKey = new MessageDtlDetail.Key
						 (new Long(workUnit),
						  messageId,
						  MESSAGE_NUMBER_ZERO,
						  null,
						  null);
          java.util.List messageDtlRow = database.getAllMessageDtlRecord(messageDtlKey);
          for (int i=0; i<messageDtlRow.size(); i++) {
              MessageDtlDetail detail = (MessageDtlDetail)messageDtlRow.get(i);
              int seqNbr = detail.getKey().messageSequence.intValue(); 
              if (maxSeqNbr < seqNbr)
                  maxSeqNbr = seqNbr;
          }
        } catch (Exception e) {
        }
        return ++maxSeqNbr;
	
	}

    /**
     * Returns the raw folder rows of the work unit; populateFolders turns them into the FOLDER
     * binding.
     */
    private static java.util.List getFolders(long workUnit)
		throws Exception
    {
		java.util.List rowsFolder=null;
        try 
        {

            // search WorkUnitFolder
            DatabaseModel database = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
		    rowsFolder = database.getAllFolderRecord(
		   		new FolderDetail.Key(new Long(workUnit), null, null));

        } catch (Exception e) {
			throw e;
        }

		return rowsFolder;
	}

	/**
	 * Returns true as soon as one row's documentId matches LANDMARK, ignoring case; an empty list
	 * gives false.
	 */
	public static boolean hasLandmarkFolders( java.util.List rowsFolder)
    {
    	// we need to know if the workunit has landmark folders
        boolean hasLandmarkFolders = false;
		for (int i=0; i<rowsFolder.size(); i++) {
		    FolderDetail folderSh = (FolderDetail)rowsFolder.get(i);
		    if (folderSh.getKey().documentId.equalsIgnoreCase("LANDMARK")) {
				hasLandmarkFolders = true;
				break;
		    }
		}
		return hasLandmarkFolders;
	}
	/*
		This is to Fill it into the xml
	*/
	public static FOLDERS populateFolders(long workUnit, java.util.List rowsFolder,
	   		String dataArea)
    {
		FOLDERS folders = new FOLDERS();
		for (int i=0; i<rowsFolder.size(); i++) {
		    FolderDetail folderSh = (FolderDetail)rowsFolder.get(i);
		     //fill into the response xml
		     FOLDER f = new FOLDER();
		     f.setFilename(folderSh.fileName);
		     f.setAttachby(folderSh.attachBy);
		     InbasketI18NBean lInbasketBean = new InbasketI18NBean();
		     lInbasketBean.getTimeAndDate(
		   		folderSh.startDate, folderSh.startTime);
		     f.setDate(lInbasketBean.getDate());
		     f.setTime(lInbasketBean.getTime());
		     f.setType(folderSh.getKey().documentId);
		     f.setFormname(folderSh.form);
		     if (folderSh.getKey().documentId.equalsIgnoreCase("HTTP")) {
				f.setFOLDERURL(folderSh.keyString);
		     } else if (folderSh
		   	   .getKey().documentId.equalsIgnoreCase("LANDMARK")) {
					String tokenNbr = folderSh.getKey().sequenceNumber.toString();
					// The large-object key is the work unit, the code LU and the folder sequence
					// number as text.
					PlobVarHeaderDetail.Key ctlKey = new PlobVarHeaderDetail.Key
												( folderSh.getKey().workUnit,
												  "LU",
												  tokenNbr,
												  null);
					try {
		    			String nodeUrl = null;
						String locateStr = DbUtils.getPlobVarString(ctlKey);
		    			if (locateStr!=null) {
							String locateStrUpr = locateStr.toUpperCase();	
							// A stored value that already starts with http: or https: (any case)
							// is used as is; otherwise scheme, host and port from the
							// configuration are put in front of it.
							if (locateStrUpr.startsWith("HTTP:") ||
							    locateStrUpr.startsWith("HTTPS:")) {
								nodeUrl = locateStr;
							} else { // add host:port
		    					ReadWriteConfigProperties config = 
									ReadWriteConfigProperties.getMyInstance();
		    					// to Landmark is not secure, we go non-secure too.
		    					nodeUrl = ""; 
		    					if (config.isLandmarkWebServerSecured())
									nodeUrl += "https://";
		    					else	
									nodeUrl += "http://";
                            	nodeUrl += config.getLandmarkServer() + ':';
                            	nodeUrl += config.getLandmarkWebPort();
								nodeUrl += "/";
								if (nodeUrl==null || nodeUrl.length()== 0)	{
									System.err.println("Landmark URL parameter not set in server configuration");
									nodeUrl = "";
								}

		    					if (nodeUrl.endsWith("/") || nodeUrl.endsWith("\\")) 
									nodeUrl = nodeUrl.substring(0,nodeUrl.length()-1);

					            if (locateStr.startsWith("/") || locateStr.startsWith("\\"))
		    						locateStr = locateStr.substring(1);
                            	nodeUrl += "/" + locateStr;
							}
		    				f.setFOLDERURL(nodeUrl);
		    			} else {
		    				System.err.println("Large object data not found for workunit " +
								   workUnit + " seqnbr " + tokenNbr);
		    			}
					} catch (Exception e) {
						// Any failure is only printed; the folder is still added, without a URL.
						e.printStackTrace();
					}
            } else {
                f.setFOLDERKEY(folderSh.keyString);
                f.setFOLDERURL("");
            }
            // The exact-case FORM test runs after the type branch above, so a FORM row first gets
            // the raw keyString in FOLDERKEY and then has it replaced here.
            if (folderSh.getKey().documentId.equals("FORM")
                    && folderSh.form.length() > 0) {
                 try {
                       // convert the keystring using keyfields
                       // <FieldName>=<value>;<FieldName>=<value>; etc
                       StringBuffer hlkeyValues = new StringBuffer();
                       int len = 0;
                       int curPtr=0, nextPtr=0;
                       StringBuffer keyNames = new StringBuffer();

                        DatabaseModel database = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
                        // Form fields are looked up under the form name with a J- prefix, and
                        // keyString is cut into consecutive slices of each field's size, in the
                        // order the rows are returned.
                        java.util.List fieldRow = database.getAllFormFieldsRecord(
                            new FormFieldsDetail.Key("J-"+folderSh.form,
                                (String)null, (String)null, (String)null, null));
                        for (int j = 0; j < fieldRow.size(); j++) {
                            FormFieldsDetail field = (FormFieldsDetail)fieldRow.get(j);
                            try {
                                len = field.formFieldSize;
                            } catch (Exception e) {
                                f.setFOLDERERROR("Field size not numeric for field "
                                    + field.getKey().formFieldName
                                    + ", workunit "+ workUnit);
                                break;
                            }
                            curPtr = nextPtr;
                            nextPtr = curPtr + len;
                            if (keyNames.length() != 0)
                               keyNames.append(";");
                            // With fields CO of size 4 and INV of size 6, keyString "0001INV001"
                            // gives FOLDERKEY "CO=0001;INV=INV001" and an _HK value of
                            // "0001INV001". A keyString shorter than the total of the sizes makes
                            // substring throw, and the catch below clears the URL and records the
                            // error.
                            hlkeyValues.append(folderSh.keyString.substring(curPtr, nextPtr));
                            keyNames.append(field.getKey().formFieldName);
                            keyNames.append("=");
                            keyNames.append(folderSh.keyString.substring(curPtr, nextPtr));
                        }

                        f.setFOLDERKEY(keyNames.toString());
                        StringBuffer sb = new StringBuffer();
                        sb.append("/lawson/portal/index.htm?_PDL=");
                        sb.append(dataArea);
                        sb.append("&_TKN=");
                        sb.append(folderSh.form);
                        sb.append("&_HK=");
                        sb.append(hlkeyValues);
                        f.setFOLDERURL(sb.toString());
                 } catch (Exception e) {
                    f.setFOLDERURL("");
                    f.setFOLDERERROR(Utils.getExceptionMessage(e));
                }
            }
			folders.addFOLDER(f);
		}

		return folders;
    }

    // fetch the folders of the workunit and fill them into the xml
    public static FOLDERS getFolders(Long workUnit) throws Exception
    {
		// Calls the private getFolders(long) overload for the rows, then uses the work unit's data
		// area in the FORM URLs.
		java.util.List rowsFolder = getFolders(workUnit.longValue());	
		String dataArea = getApplicationProductLine(workUnit);
		return populateFolders(workUnit, rowsFolder, dataArea);
    }

    /*---------------------------------------------------------------
       public static List getMessages(Long workUnit)
       get header and detail on messages of the workunit.
     ---------------------------------------------------------------*/
    public static List getMessages(Long workUnit) throws Exception
    {
		
		// Builds one MESSAGE per header row of the work unit, joining that message's detail rows
		// in the order they are returned.
		ArrayList<MESSAGE> list = new ArrayList<MESSAGE>();
        java.util.List rowsMessageHdr;
        try {
        	DatabaseModel database = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
			rowsMessageHdr = database.getAllMessageHeaderRecord(new MessageHeaderDetail.Key
					(workUnit,
					 null,
					 null,
					 null));
			for (int i=0; i<rowsMessageHdr.size(); i++) 
			{
               MessageHeaderDetail messageHeader = (MessageHeaderDetail)rowsMessageHdr.get(i);
	 		   MESSAGE  m = new MESSAGE(); 				
		       m.setId(messageHeader.getKey().messageId);

		       //convert date and time to locale dependent form
		       InbasketI18NBean lInbasketBean0 = new InbasketI18NBean();
			   // A new bean per header turns the stored attach date and time into display form.
			   lInbasketBean0.getTimeAndDate(
				  messageHeader.attachDate, messageHeader.attachTime);
			   m.setAttachdate(lInbasketBean0.getDate());
			   m.setAttachtime(lInbasketBean0.getTime());
       	      
			   m.setAttachby(messageHeader.attachBy);

		       StringBuffer msgBuf = new StringBuffer();
			   String msg = null;
               java.util.List rowsMessageDtl = database.getAllMessageDtlRecord(new MessageDtlDetail.Key
						 (workUnit,
						  messageHeader.getKey().messageId,
						  MESSAGE_NUMBER_ZERO,
						  null,
						  null));
      		   for (int j=0; j<rowsMessageDtl.size(); j++) {
         		   MessageDtlDetail messageDetail = (MessageDtlDetail)rowsMessageDtl.get(j);
         		   StringBuffer sb = new StringBuffer();
			       sb.append(messageDetail.message);
			       // pad a portion shorter than the segment length of 60
			       int msgBufLength = sb.length();
			       // Each detail piece is padded with spaces to 60 characters before joining, the
			       // last one too: rows "Hello" and "World" give "Hello", 55 spaces, "World", 55
			       // spaces.
			       if( msgBufLength < 60 ) {
			          for(int pd=msgBufLength; pd<60; sb.append(" "), pd++);
			       }
			       msgBuf.append(sb);
		        }

		        msg = msgBuf.toString() ;           // Get each message detail
		        // Both the <~> marker and the EOL marker written by addMessageRecDtl become
		        // newlines in the returned content.
		        m.setMESSAGECONTENT(Utils.replaceCharWith(Utils.replaceCharWith(msg,"<~>","\n"),"EOL","\n"));
		        list.add(m);
		    }
 			  
        }catch (Exception e) {
	       throw e;
        }

        return list;
     }

    /**
     * Returns the B record's dataArea, or an empty string when the record is missing (the null
     * dereference is caught) or the read fails.
     */
    private static String getApplicationProductLine(long workUnit)
    {
		String applicationProductLine = "";
        try {
            WorkUnitBDetail.Key key = new WorkUnitBDetail.Key
                   (new Long(workUnit), null);
            applicationProductLine = getDatabaseModel().getWorkUnitBRecord(key).dataArea; 
        } catch (Exception e) { }
        return applicationProductLine;
    }

}
