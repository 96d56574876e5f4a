/*
 * Serves security report requests that arrive as event messages and writes the matching reply. The
 * message bytes are parsed into standard headers plus one REPORTXML attribute, and process hands
 * that XML to processSecReportEvent. There a ReportTransaction reads the request type and then
 * creates or modifies, views, deletes or lists reports, or returns meta information, through the
 * static ReportMgr helpers. Most branches collect XML fragments in one string that writeReply
 * sends at the end; the view branch instead streams the file as hex through appendReply and
 * endReply and returns early. Report generation runs on ReportWorkerThread, limited by a
 * running-process count and a bounded ReportQueue.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.report.Report;
import com.lorrovia.lawsec.author.report.ReportMgr;
import com.lorrovia.lawsec.author.report.ReportQueue;
import com.lorrovia.lawsec.author.report.ReportTransaction;
import com.lorrovia.lawsec.author.report.ReportWorkerThread;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonEventException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.events.ServerEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * Handles security report requests and writes their replies.
 */
@SuppressWarnings("unused")
public class ServerSecReportEvent
                extends BaseSecReportEvent 
                implements ServerEvent{

    /**
     * Always returns 2 once the base event and ADM securable evaluation are set up; any failure
     * surfaces only as the thrown exception.
     */
    public int init( byte[] eventMsgBytes) throws GeneralLawsonSecurityException
    {
        int retVal = 2;
        
        // The base event state from the message bytes is set up before the ADM evaluation setup
        // that follows.
        initBaseEvent(eventMsgBytes);

        initializeForADMSecurableEvaluations();
        
        return retVal;
    }
    
    /**
     * Releases the runtime held by this event; setting the field to null afterwards makes a second
     * call do nothing.
     */
    public void cleanup()
    {
        // Only a borrowed runtime is handed back to LawsonSecurity; a runtime that is not borrowed
        // is just dropped.
        if (_runtime != null && _runtime.isBorrowed()) {
            LawsonSecurity.returnRuntime(_runtime);
        }
        _runtime = null;
    }
    
    //
    // this function reads in the event using the specified string tokenizer
    //
    protected void readEvent(StringTokenizer strTokenizer) 
                throws GeneralLawsonSecurityException    
    {
        // The standard header must be read first so the tokenizer is positioned at the REPORTXML
        // attribute; element 1 of the returned array is stored as the raw request XML.
        String[] msgAttr = null;

        // Read in the standard headers 
        readStdHeader(strTokenizer);
        
        // Read in the XML content of this block of returned data
        msgAttr = getNextMsgAttribute(strTokenizer, "REPORTXML", false);
        _reportxml = msgAttr[1];
    }
    
    /**
     * Returns the XML stored by readEvent, or null if readEvent has not run.
     */
    private String getReportXML(){
        return _reportxml;
    }

    /**
     * Only REQUEST_TYPE_LSSECREP is handled; any other type throws and lands in the catch below.
     * Returns whatever processSecReportEvent returns on success, or 3 after an error reply has
     * been written.
     */
    public int process(/*out*/ SecurityContext ctx)
    throws GeneralLawsonSecurityException
    {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        int retVal = 0;

        try {
            switch(getReqType()) {
                case REQUEST_TYPE_LSSECREP:
                    retVal = processSecReportEvent();
                    break;
                default:
                    throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE, new String [] { ""+getReqType() });
            }
            

        } catch(Exception e) {
            // The log call is guarded so the parameter array is built only when SEVERE logging is
            // enabled.
            if(LSLogger.isLoggable(myLogger,LSLogger.SEVERE,(String)null)){
                String eventParms[] = { _exceptionEventParms };
                LSLogger.log(myLogger,LSLogger.SEVERE,"com.lorrovia.lawsec.server.events.ServerSecReportEvent",getReqTypeStr(), eventParms,(String)null,e);
            }
            // A detail message already set is kept; otherwise the exception message is used, and
            // an empty string when that message is null, so the status text never ends in "null".
            if (_dMess == null || _dMess.length() == 0) {
                String msg = e.getMessage();
                if (msg != null) {
                    _dMess = new String(msg);
                } else {
                    _dMess = "";
                }
            }

            setStatusMsg("Lawson Security Error: Please check log files for details\n"+_dMess);

            // Status 1 and return value 3 mark the failure, and the reply is written here so the
            // client still gets an answer when processing threw partway through.
            setStatus(1);
            retVal = 3;
            writeReply();
        }

        return retVal;

    }
    
    /**
     * Calls the center manager methods (ReportMgr) to perform the required action.
     * It just accept incoming requests, parses them and calls teh report mgr as appropriate
     * @return int containing status of event processing
     * @throws GeneralLawsonSecurityException if processing fails
     */
    protected int processSecReportEvent() throws GeneralLawsonSecurityException {
        // Parses the request XML, runs the action named by its type, and builds the reply; every
        // branch except a successful view finishes at the shared writeReply at the bottom.
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        
        //initializing corresponding variables
        int retVal = 0;
        // eventRes gathers reply fragments. In the calls below a reply opens with a header whose
        // first flag is true and closes with one whose second flag is true, so a single header
        // with both flags set forms a complete reply; the third flag is false on every failure
        // reply.
        String eventRes = "";
        String repRes = "";
        
        //lets parse the request into contained information
        ReportTransaction reportTran = new ReportTransaction(getReportXML());
        
        //lets first see what this transaction is all about
        reportTran.parseHeaderRequest();
        // The header is parsed first because the type decides which of the branches below runs and
        // which further parse method applies.
        String type = reportTran.getType();
        
        //lets do an overall cleanup when starting up for the first time
        if(!ReportMgr.CLEANED){
            // Unfinished reports are cleaned once, on the first request handled; if the cleanup
            // reports failure the flag stays false and the cleanup is retried on the next request.
            ReportMgr.CLEANED = ReportMgr.cleanUnfinishedReports();
            if(!ReportMgr.CLEANED && LSLogger.isLoggable(myLogger,LSLogger.WARNING,(String)null)){
                LSLogger.log(myLogger, LSLogger.WARNING, "com.lorrovia.lawsec.server.SecurityServer", "processSecReportEvent", null, (String)null, "Server wasn't able to clean up unfinished reports properly");
            }
        }
        
        //see what type of request is being executed and do the associated actions
        if(type.equalsIgnoreCase(ReportTransaction.REPORT_NEW) || type.equalsIgnoreCase(ReportTransaction.REPORT_MOD)){
            
            //parse this thingy to get the report info and id
            Object[] res = reportTran.parseNewOrModReportRequest();
            // The parse result holds the Report at index 0 and an id string at index 1; the same
            // array is passed whole to the lock check below.
            Report rep = (Report)res[0];
            String id = (String)res[1];
            
            // For example, a modification of report A that keeps id A sets modSame, so the
            // existence check is skipped, because A is expected to exist; a modification from A to
            // B leaves modSame false, and the request is refused if B already exists.
            boolean modSame = type.equalsIgnoreCase(ReportTransaction.REPORT_MOD)
                && rep.getId().equals(id);// maintaining the same id for modif.!!
            // Once a check below has chosen a refusal reply, over is set so the later checks and
            // the store step are skipped.
            boolean over = false;
            
            if(LSLogger.isLoggable(myLogger,LSLogger.FINEST,(String)null)){
                LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.ServerSecReportEvent", getReqTypeStr(), null, (String)null, (type.equals(ReportTransaction.REPORT_MOD) ? "modification" : "creation" )+" of report was requested. "+"Report was parsed:\n"+(rep == null ? "null" : rep.toString()));
            }
            
            //check to see if such a report doesn't already exist and is locked
            //regardless of what type it is
            if(!over && ReportMgr.isLocked(type, res)){
                if(LSLogger.isLoggable(myLogger,LSLogger.FINEST,(String)null)){
                    LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.ServerSecReportEvent", getReqTypeStr(), null, (String)null, (type.equals(ReportTransaction.REPORT_MOD) ? "modification" : "creation" )+" of report "+rep.getId()+" won't be performed as report is locked");
                }
                
                // The lock check runs before the existence check for both creation and
                // modification.
                eventRes += reportTran.createHeaderResponse(true, true, false, "Report is locked for "+
                        (type.equals(ReportTransaction.REPORT_MOD) ? "modification" : "creation")+
                            ". Please refresh and try again.");
                over = true;
            }
            
            // A new report, or a modification that changes the id, must not reuse an id that is
            // already stored.
            if(!over && !modSame && ReportMgr.reportExists(rep.getId())){
                if(LSLogger.isLoggable(myLogger,LSLogger.FINEST,(String)null)){
                    LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.ServerSecReportEvent", getReqTypeStr(), null, (String)null, (type.equals(ReportTransaction.REPORT_MOD) ? "modification" : "creation" )+" of report "+rep.getId()+" won't be performed as report already exists");
                }
                
                eventRes = reportTran.createHeaderResponse(true, true, false, "Report already exists, please change name and try again");
                over = true;
            }
            
            // Runs only when neither the lock check nor the existence check produced a refusal.
            if(!over){ //if everything's going accordingly
                
                // first deleting the report
                if(type.equalsIgnoreCase(ReportTransaction.REPORT_MOD)){
                    if(LSLogger.isLoggable(myLogger,LSLogger.FINEST,(String)null)){
                        LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.ServerSecReportEvent", getReqTypeStr(), null, (String)null, (type.equals(ReportTransaction.REPORT_MOD) ? "modification" : "creation" )+" of report "+rep.getId()+". First we need to delete existing one");
                    }
                    // For a modification, the report under the id at index 1 is deleted before the
                    // new definition is stored, so a changed id replaces the old report rather
                    // than leaving both.
                    ReportMgr.deleteReport((String)res[1]);//deleting the original
                }
                
                //date of creation
                rep.setCreatedOn(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                
                // When no generation is requested, only the definition is saved and the reply
                // carries the report id.
                if(!rep.isGenerate()){ //if this report should be simply stored
                    if(LSLogger.isLoggable(myLogger,LSLogger.FINEST,(String)null)){
                        LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.ServerSecReportEvent", getReqTypeStr(), null, (String)null, (type.equals(ReportTransaction.REPORT_MOD) ? "modification" : "creation" )+" of report "+rep.getId()+". No Generation was asked");
                    }
                    
                    // The format list is cleared so the stored definition carries no output
                    // formats.
                    rep.setFormatList(null);
                    ReportMgr.storeReportDefinition(rep);//store the report, don't generate it
                    eventRes = reportTran.createHeaderResponse(true, false, true, "Query was saved");
                    eventRes += reportTran.createRepIdResponse(rep.getId());
                    eventRes += reportTran.createHeaderResponse(false, true, false, null);
                    
                    if(LSLogger.isLoggable(myLogger,LSLogger.FINEST,(String)null)){
                        LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.ServerSecReportEvent", getReqTypeStr(), null, (String)null, (type.equals(ReportTransaction.REPORT_MOD) ? "modification" : "creation" )+" of report "+rep.getId()+". Query was saved.");
                    }
                    
                }else{//report to be generated
                    
                    if(LSLogger.isLoggable(myLogger,LSLogger.FINEST,(String)null)){
                        LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.ServerSecReportEvent", getReqTypeStr(), null, (String)null, 
                                (type.equals(ReportTransaction.REPORT_MOD) ? "modification" : "creation" )+" of report "+rep.getId()+
                                ". Query will "+"be saved and slave thread will be launched for generation.");
                    }
                    
                    /* if maximum number of processes has been reached
                     * for report genrations, put this one in a queue */
                    if(ReportMgr.getReportProcessCount() < 2){
                        // Fewer than 2 running generations means this one starts now. Otherwise it
                        // is queued if the queue holds fewer than 3 reports; when it already holds
                        // 3 the definition is saved as unrun and the reply reports a refusal. For
                        // example, 2 running and 3 queued leads to the unrun branch.
                        rep.setStatus(ReportMgr.STATUS_WORKING);//setting so user knows it's in progress
                        // The WORKING status is stored before the thread starts; if storing fails,
                        // no thread is started and a failure reply is sent.
                        if(ReportMgr.storeReportDefinition(rep)){
                            //create a slave thread that will take care of the generation
                            ReportWorkerThread mySlave = new ReportWorkerThread(rep);//mySlave will take care of generation
                            // The generation thread runs at minimum priority so it yields to
                            // request handling on the server.
                            mySlave.setPriority(Thread.MIN_PRIORITY);//lowest priority
                            mySlave.start();
                            eventRes = reportTran.createHeaderResponse(true, false, true, "Report is in process");
                            eventRes += reportTran.createRepIdResponse(rep.getId());
                            eventRes += reportTran.createHeaderResponse(false, true, false, null);
                            
                            /* let's just double check the thingy was not put in queue */
                            if(reportQueue.contains(id)){
                                // Any queued entry under the request id is removed so a report
                                // that starts now is not generated a second time from the queue.
                                reportQueue.removeElement(id);
                            }
                        }else{
                            eventRes = reportTran.createHeaderResponse(true, true, false, "Report has failed");
                        }
                        
                    }else if(reportQueue.size() < 3){ //queue has not reached maximum
                        // The status is set to QUEUED only after the queue accepts the report, and
                        // then stored; a refusal from either step gives a failure reply.
                        if(reportQueue.put(rep)){
                            rep.setStatus(ReportMgr.STATUS_QUEUED);//setting the status as in queue
                            if(ReportMgr.storeReportDefinition(rep)){
                                eventRes = reportTran.createHeaderResponse(true, false, true, 
                                        "Maximum report processes was reached. Report request queued for processing.");
                                eventRes += reportTran.createRepIdResponse(rep.getId());//information about used id
                                eventRes += reportTran.createHeaderResponse(false, true, false, null);
                            }else{
                                eventRes = reportTran.createHeaderResponse(true, true, false, "Report has failed");
                            }
                        }else{
                            eventRes = reportTran.createHeaderResponse(true, true, false, "Report has failed");
                        }
                        
                    }else{
                        // With the queue full, the definition is still saved, marked unrun, but
                        // the reply is a refusal asking the user to wait.
                        rep.setStatus(ReportMgr.STATUS_UNRUN);
                        //queue has reached maximum limit
                        if(ReportMgr.storeReportDefinition(rep)){
                            eventRes = reportTran.createHeaderResponse(true, true, false, 
                                "Queue has reached the maximum limit. Please wait for a\nqueued request to go off before sending a new request.");
                        }else{
                            eventRes = reportTran.createHeaderResponse(true, true, false, "Report has failed");
                        }
                    }
                }
            }
            
        }else if(type.equalsIgnoreCase(ReportTransaction.REPORT_VIEW)){//view report
            // The view request yields the report id at index 0 and the requested format at index
            // 1.
            String []viewInfo = reportTran.parseViewReportRequest();
            
            if(LSLogger.isLoggable(myLogger,LSLogger.FINEST,(String)null)){
                LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.ServerSecReportEvent", getReqTypeStr(), null, (String)null, 
                        "Report view "+ viewInfo[0] +" of type "+viewInfo[1]+" was requested");
            }
            
            // Checks run in order: existence, then lock, then retrieval of the content file for
            // that format.
            if (ReportMgr.reportExists(viewInfo[0])) {
                if (ReportMgr.isLocked(type, viewInfo)) {

                    if (LSLogger.isLoggable(myLogger, LSLogger.FINEST,
                            (String) null)) {
                        LSLogger.log(myLogger, LSLogger.FINEST,
                                "com.lorrovia.lawsec.server.events.ServerSecReportEvent",
                                getReqTypeStr(), null, (String) null,
                                "Report view" + viewInfo[0] + " of type "
                                        + viewInfo[1] + " report is locked");
                    }
                    
                    eventRes += reportTran.createHeaderResponse(true, true,
                            false, "Report "+viewInfo[0]+" is locked from viewing - Please try again");
                
                }else{
                
                    // A null file means the content could not be retrieved, which gives the
                    // failure reply in the else branch.
                    File fileToGet = ReportMgr.getReportContent(viewInfo[0], viewInfo[1]);
                    if(fileToGet != null){ //no fail
                        try {
                            // On success the reply is written directly in chunks and the method
                            // returns inside this block, so the shared writeReply at the bottom is
                            // not reached.
                            InputStream is = null;
                            int length = 0;
                            int offset = 0;
                            int numRead = 0;
                            // Size of each read from the file, in bytes.
                            int MAX_BYTES = 32768;
                            String replyBegin = "";
                            String replyEnd = "]]></REPORT>";
                            StringBuffer bufferVal = new StringBuffer(replyBegin);
                            // The reply opens with a success header and a REPORT element whose
                            // CDATA section will hold the hex content; replyEnd closes the CDATA
                            // and the element and then adds the closing header.
                            replyBegin = reportTran.createHeaderResponse(true, false, true, null);
                            replyBegin += "<REPORT><![CDATA[";
                            bufferVal.append(replyBegin);
                            replyEnd += reportTran.createHeaderResponse(false, true, false, null);
                            setStatusMsg("NO ERRORS ENCOUNTERED");
                            setStatus(0);
                            System.out.println("file length" + fileToGet.length());
                            // too large files are replaced by the report stylesheet
                            if(fileToGet.length() > 19999999){
                                // Content larger than 19999999 bytes is not sent; the report
                                // stylesheet file is streamed in its place, under a header that
                                // carries the too-large message with its third flag false.
                                fileToGet = new File(ReportMgr.REPORT_CONTENT_LOCATION+File.separator
                                        +"resources"+File.separator+"HTMLReportStyle.xsl");
                                replyBegin = reportTran.createHeaderResponse(true, false, false, viewInfo[1] + " format of this report is to large for you to download. " +
                                "Kindly request assistance from your system administrator on downloading "+
                                " this file from the security server");
                                replyBegin += "<REPORT><![CDATA[";
                                setStatusMsg("NO ERRORS ENCOUNTERED");
                                setStatus(0);
                            }
                            
                            // The int cast is within range because larger files were replaced
                            // above. The size passed is twice the file length plus the closing
                            // markup bytes, since each byte becomes two hex characters: a
                            // 1000-byte file declares 2000 plus the length of replyEnd.
                            length = (int) fileToGet.length();
                            appendReply(this.getReqTypeStr(), replyBegin,(length*2)+replyEnd.getBytes().length);
                            is = new FileInputStream(fileToGet);

                            // Read buffer reused for every chunk; for example a 70000-byte file is
                            // read as 32768, 32768 and 4464 bytes, and a read of -1 ends the loop.
                            byte[] bytes = new byte[MAX_BYTES];
                            
                            //while the file is completely red and no error occurs
                            while ( (offset < length) && (numRead>=0)) {
                                //read in 32k at a time
                                numRead = is.read(bytes, 0, MAX_BYTES);
                                // if data read then writes to the outputstream
                                if ( numRead > 0 ) { 
                                    // offset counts the bytes read so far and stops the loop once
                                    // it reaches the file length.
                                    offset = offset + numRead;
                                    // Only the bytes actually read are copied, so a short final
                                    // chunk does not send stale bytes left in the buffer from the
                                    // previous read.
                                    byte[] bytesRes = new byte[numRead];
                                    System.arraycopy(bytes,0,bytesRes,0,numRead);
                                    appendReply( ReportMgr.byteArrayToHexString(bytesRes).getBytes());
                                    bufferVal.append(ReportMgr.byteArrayToHexString(bytesRes).getBytes());
                                }
                            }
                            // The closing markup is appended after the last chunk, then endReply
                            // finishes the reply.
                            appendReply( replyEnd.getBytes() );
                            bufferVal.append(replyEnd);
                            endReply();
                            if ( is != null ) is.close();
                            
                            
                            // Returns 0 with the reply already sent, bypassing the writeReply at
                            // the bottom.
                            return retVal;
                        } catch (Exception e) {
                            // An exception while streaming is logged at FINEST only and turned
                            // into a failure header in eventRes, which the shared writeReply then
                            // sends.
                            if (LSLogger.isLoggable(myLogger,LSLogger.FINEST,(String)null)) {
                                LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.ServerSecReportEvent", getReqTypeStr(), null, (String)null,e);
                            }
                            
                            eventRes += reportTran.createHeaderResponse(true, true, false,
                                    "Report " + viewInfo[0] + " doesn't exist - retrieval failed");
                        }
                    
                    }else{
                        // Reached when the report exists and is not locked but no content file was
                        // returned.
                        if (LSLogger.isLoggable(myLogger,LSLogger.FINEST,(String)null)) {
                            LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.ServerSecReportEvent", getReqTypeStr(), null, (String)null, 
                                    "Report view"+ viewInfo[0] +" of type "+viewInfo[1]+" content is empty");
                        }
                        
                        eventRes += reportTran.createHeaderResponse(true, true, false, 
                                "Report cannot be viewed - retrieval failed");
                    }
                }
                
            }else{
                
                // Reached when no report exists under the requested id.
                if(LSLogger.isLoggable(myLogger,LSLogger.FINEST,(String)null)){
                    LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.events.ServerSecReportEvent", getReqTypeStr(), null, (String)null, 
                            "Report view"+ viewInfo[0] +" of type "+viewInfo[1]+" report doesn't exitst");
                }
                
                eventRes += reportTran.createHeaderResponse(true, true, false, 
                        "Report "+viewInfo[0]+" doesn't exist - retrieval failed");
            }
            
        } else if (type.equalsIgnoreCase(ReportTransaction.REPORT_DEL)) {
            /* deletion of specified reports */
            
            boolean deletionOperation = true;
            // A null id list means nothing was selected, which gives its own reply below.
            String [] reportIdList = reportTran.parseDelReportRequest();
            
            if(LSLogger.isLoggable(myLogger,LSLogger.FINEST,(String)null)){
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerSecReportEvent", getReqTypeStr(), null, (String)null, 
                        "Report deletion"+" was requested");
            }
            
            String errorDel = "";
            if(reportIdList != null){ 
                for(int i=0; i<reportIdList.length; i++ ){

                    // Each id is tried in turn: a locked report is skipped as failed, otherwise
                    // its deletion result counts. Failures do not stop the loop, so the other
                    // reports are still deleted.
                    deletionOperation = !ReportMgr.isLocked(type,reportIdList[i]);
                    if(deletionOperation)
                        deletionOperation = ReportMgr.deleteReport(reportIdList [i]);
                    
                    // Failed ids collect with a trailing space; for example, failures on r1 and r3
                    // give the message "Deletion of reports { r1 r3 } failed".
                    if(!deletionOperation)
                        errorDel += reportIdList[i]+" ";
                }
                
                // One failed id is enough for the failure message; only when none fail does the
                // reply report success with the third flag true.
                if(errorDel.length() > 0)
                    eventRes += reportTran.createHeaderResponse(true, true, false, "Deletion of reports { "+errorDel+"} failed");
                else
                    eventRes += reportTran.createHeaderResponse(true, true, true, "All selected reports were deleted");
                
            }else{
                
                eventRes += reportTran.createHeaderResponse(true, true, false, "No reports were selected for deletion");
            }
            
        }else if(type.equalsIgnoreCase(ReportTransaction.REPORT_LIST)){ //report listing
            //get the report defs from report mgr
            Report[] repList = ReportMgr.getReportDefinitionListing();
            // A null listing response marks failure, and the transaction's error message is added
            // to the reply text.
            repRes = reportTran.createReportListResponse(repList);
            if(repRes == null){ //failed listing
                eventRes += reportTran.createHeaderResponse(true, true, false, "Report Listing failed:"+reportTran.getErrorMsg());
            }else{ //no failure
                eventRes += reportTran.createHeaderResponse(true, false, true, null);
                eventRes += repRes;
                eventRes += reportTran.createHeaderResponse(false, true, false, null);
            }
        }else if(type.equalsIgnoreCase(ReportTransaction.REPORT_GETMETAREPORTS)){
            // Meta report information comes from the transaction itself; null means failure,
            // reported with the transaction's error text.
            repRes = reportTran.createReportMetaListResponse();
            if(repRes == null){
                eventRes = reportTran.createHeaderResponse(
                        true, true, false, "Report Meta Information retrieval failed:"+
                            reportTran.getErrorMsg());
            }else{
                eventRes = reportTran.createHeaderResponse(true, false, true, null);
                eventRes += repRes;
                eventRes += reportTran.createHeaderResponse(false, true, false, null);
            }
        }else if(type.equalsIgnoreCase(ReportTransaction.REPORT_GETMETAFORMATS)){
            // Meta format information follows the same pattern: null gives a failure header,
            // otherwise the content is wrapped between an opening and a closing header.
            repRes = reportTran.createFormatMetaListResponse();
            if(repRes == null){
                eventRes += reportTran.createHeaderResponse(true, true, false, 
                        "Format Meta Information retrieval failed because of the reason:"+reportTran.getErrorMsg());
            }else{
                eventRes += reportTran.createHeaderResponse(true, false, true, null);
                eventRes += repRes;
                eventRes += reportTran.createHeaderResponse(false, true, false, null);
            }
        }else{
            // An unknown request type throws; process catches it and writes the error reply with
            // status 1.
            throw new LawsonEventException( "Report type event is undefined/incorrect",
                    new String [] { ""+getReqType() });
        }

        // Every branch that reaches here sets status 0, including those whose reply header reports
        // a refusal or failure; such outcomes are carried in the reply content.
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);
        writeReply( this.getReqTypeStr(), eventRes );
        
        return retVal;
    }
    
    
    /**
     * Detail text appended to the error status in process; when it is null or empty there, the
     * exception message fills it.
     */
    private String _dMess = null;
    /**
     * Raw request XML read by readEvent and parsed by ReportTransaction.
     */
    protected String _reportxml = null;
    /**
     * Queue obtained from ReportMgr when this event object is constructed; the generate branch
     * checks its size, adds reports to it and removes entries from it.
     */
    private ReportQueue reportQueue = ReportMgr.getReportQueue();
}
