/*
 * Removes a work unit's rows from the active tables, optionally copying them into matching history
 * records first, and purges history rows while writing each one out as a CSV row just before it is
 * deleted. All database access goes through one static DatabaseModel created when the class loads.
 * moveWUToHistory runs the per-table copy helpers, which record any database failure in an
 * instance flag, and calls deleteWorkUnit only when none failed; deleteWorkUnit then runs one
 * delete helper per related table. deleteWorkUnitHistRecord pairs each history delete with an
 * archive helper that looks up a BufferedWriter by table name in a map passed in through
 * setCSVWriterMap. Most helpers fetch the rows matching a key built from the work unit number,
 * with the other key fields null, and handle them one at a time.
 */
package com.lorrovia.bpm.batch;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ServerProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.ActivityDetail;
import com.lorrovia.bpm.db.model.helper.ActivityVariablesDetail;
import com.lorrovia.bpm.db.model.helper.ErrorMessageDetail;
import com.lorrovia.bpm.db.model.helper.FolderDetail;
import com.lorrovia.bpm.db.model.helper.HistFolderDetail;
import com.lorrovia.bpm.db.model.helper.HistMessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.HistMessageHeaderDetail;
import com.lorrovia.bpm.db.model.helper.HistMetricsDetail;
import com.lorrovia.bpm.db.model.helper.HistMetricsMessageDetail;
import com.lorrovia.bpm.db.model.helper.HistMetricsSummaryDetail;
import com.lorrovia.bpm.db.model.helper.HistWorkUnitDetail;
import com.lorrovia.bpm.db.model.helper.HistWorkUnitVariablesDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.MessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.MessageHeaderDetail;
import com.lorrovia.bpm.db.model.helper.MetricsDetail;
import com.lorrovia.bpm.db.model.helper.MetricsMessageDetail;
import com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail;
import com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail;
import com.lorrovia.bpm.db.model.helper.QueueDetail;
import com.lorrovia.bpm.db.model.helper.QueueMessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.QueueMessageHeaderDetail;
import com.lorrovia.bpm.db.model.helper.QueueTaskDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitVariablesDetail;
import java.util.List;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Batch Implementation - common functions
 */
public class CommonBatchImpl{

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/batch/Attic/CommonBatchImpl.java,v 1.1.10.1.2.9 2008/05/13 01:36:03 jdoe Exp $";

    /**
     * Shared by every instance and set once, when the class initializes. If the factory throws,
     * this stays null. Every later model call then throws NullPointerException, which the
     * LawsonDBException handlers below do not catch. Only deleteWorkunitDataFile, which catches
     * Exception, absorbs it.
     */
    private static DatabaseModel model = getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);

    /**
     * Raw map from a table name such as "WFHISVAR" to the BufferedWriter that receives that
     * table's archived rows. It stays null until setCSVWriterMap is called. This class only writes
     * to the writers; it never opens, flushes or closes them.
     */
    private Map _csvWriterMap = null;

    /**
     * Set when a history copy in moveWUToHistory fails, so the active rows are kept.
     */
    private boolean _historyCopyFailed = false;

    /**
     * Used only to initialize the static model. Any exception from the factory is reduced to its
     * message on standard output, and null is returned instead of failing class loading.
     */
    private static DatabaseModel getDatabaseModel(String modelName) {
        // connect to data model
        try {
            return DatabaseModelFactory.getDatabaseModel(modelName);
        } catch (Exception e) {
            System.out.println( e.getMessage() );
        }
        return null;
    }

    //work unit related functions
    
    //delete the workunit in active database with all the tables
    public void deleteWorkUnit(WorkUnitBDetail workUnitDetail){
        // The main work unit row is deleted first. If that delete fails, the error is printed and
        // the cleanup of the related tables still goes ahead.
        try{
            model.deleteWorkUnitBRecord(workUnitDetail.getKey());
        }catch(LawsonDBException e){
            e.printStackTrace();
        }

        // This must run before deleteWUVariableRecord, because it finds the files through the work
        // unit's variable rows. Once those rows are gone, the file names can no longer be found.
        deleteWorkunitDataFile(workUnitDetail.getKey().workUnit);
        // Each helper catches its own LawsonDBException. A failing table therefore stops only the
        // rest of that table's rows, and the later helpers still run.
        deleteWUVariableRecord(workUnitDetail.getKey().workUnit);
        deleteFolderRecord(workUnitDetail.getKey().workUnit);
        deleteMessageHdrRecord(workUnitDetail.getKey().workUnit);
        deleteMessageDtlRecord(workUnitDetail.getKey().workUnit);
        deleteErrorMsgRecord(workUnitDetail.getKey().workUnit);
        deleteMetricsRecord(workUnitDetail.getKey().workUnit);
        deleteMetricsMessageRecord(workUnitDetail.getKey().workUnit);
        deleteMetricsSummaryRecord(workUnitDetail.getKey().workUnit);
        
        // Queue, queue task, activity and process transaction rows are deleted here but have no
        // copy step in moveWUToHistory. A move therefore drops them rather than keeping them in
        // history.
        deleteWorkUnitQueue(workUnitDetail.getKey().workUnit);
        deleteWorkUnitQueueMsgDefinition(workUnitDetail.getKey().workUnit);
        deleteWorkUnitQueueMsgDetail(workUnitDetail.getKey().workUnit);
        
        deleteQueueTaskRecord(workUnitDetail.getKey().workUnit);

        
        // Activity, activity variable and process transaction rows are deleted last. Their helpers
        // are public, so callers can also run them on their own for a work unit number.
        deleteActivityInformation(workUnitDetail.getKey().workUnit);
        deleteActivityVariables(workUnitDetail.getKey().workUnit);
        
        deleteProcessTransaction(workUnitDetail.getKey().workUnit);
        
       
    }
    
    /**
     * Fetches every queue row matching the work unit key, then deletes each one by its own full
     * key taken from the fetched row. An exception partway through leaves the remaining rows in
     * place. The loop assumes the model returns a list rather than null.
     */
    public void deleteWorkUnitQueue(Long workUnitNo){
        QueueDetail queueDetail = null;
        QueueDetail.Key queueKey = new QueueDetail.Key(workUnitNo,null, null, null);
        List queueList = null;

        try{
            queueList = model.getAllQueueRecord(queueKey);
            for(int i=0;i<queueList.size();i++){
                queueDetail = (QueueDetail)queueList.get(i);
                model.deleteQueueRecord(queueDetail.getKey());
            }
        }catch(LawsonDBException e){
            e.printStackTrace();
        }        
    
    }
    
    /**
     * Same fetch-then-delete pattern as deleteWorkUnitQueue, applied to the queue message header
     * rows of the work unit.
     */
    public void deleteWorkUnitQueueMsgDefinition(Long workUnitNo){
        QueueMessageHeaderDetail queueMsgHdrDetail = null;
        QueueMessageHeaderDetail.Key queueMsgHdrKey = new QueueMessageHeaderDetail.Key(workUnitNo, null, null, null, null);
        List queueMsgHdrList = null;

        try{
            queueMsgHdrList = model.getAllQueueMessageHeaderRecord(queueMsgHdrKey);
            for(int i=0;i<queueMsgHdrList.size();i++){
                queueMsgHdrDetail = (QueueMessageHeaderDetail)queueMsgHdrList.get(i);
                model.deleteQueueMessageHeaderRecord(queueMsgHdrDetail.getKey());
            }
        }catch(LawsonDBException e){
            e.printStackTrace();
        }        
    
    }

    /**
     * Same fetch-then-delete pattern as deleteWorkUnitQueue, applied to the queue message detail
     * rows. The key carries the work unit number followed by five null fields.
     */
    public void deleteWorkUnitQueueMsgDetail(Long workUnitNo){
        QueueMessageDtlDetail queueMsgDetail = null;
        QueueMessageDtlDetail.Key queueMsgKey = new QueueMessageDtlDetail.Key(workUnitNo, null, null, null, null, null);
        List queueMsgList = null;

        try{
            queueMsgList = model.getAllQueueMessageDtlRecord(queueMsgKey);
            for(int i=0;i<queueMsgList.size();i++){
                queueMsgDetail = (QueueMessageDtlDetail)queueMsgList.get(i);
                model.deleteQueueMessageDtlRecord(queueMsgDetail.getKey());
            }
        }catch(LawsonDBException e){
            e.printStackTrace();
        }        
    
    }

    public void deleteQueueTaskRecord(Long workUnitNo){
        QueueTaskDetail queueTaskDetail = null;
        // The work unit number fills both of the first two key positions here, as it does in the
        // metrics and metrics message keys further down.
        QueueTaskDetail.Key queueTaskKey = new QueueTaskDetail.Key(workUnitNo,workUnitNo, null, null, null, null);
        List queueTaskList = null;

        try{
            queueTaskList = model.getAllQueueTaskRecord(queueTaskKey);
            for(int i=0;i<queueTaskList.size();i++){
                queueTaskDetail = (QueueTaskDetail)queueTaskList.get(i);
                model.deleteQueueTaskRecord(queueTaskDetail.getKey());
            }
        }catch(LawsonDBException e){
            e.printStackTrace();
        }        
    
    }
    
    //move the workunit to histoy with all the related tables
    public void moveWUToHistory(WorkUnitBDetail workUnitDetail){
        
        // Each history copy reads the active rows, so every move has to finish before
        // deleteWorkUnit runs. A copy that fails is printed, and the active rows are then
        // kept.
        _historyCopyFailed = false;
        // Each copy catches its own LawsonDBException. A failure in one copy does not stop the
        // next, so all eight copies are attempted before the flag is checked.
        moveWorkUnitRecord(workUnitDetail);
        moveWorkUnitVariableRecord(workUnitDetail.getKey().workUnit);
        moveFolderRecord(workUnitDetail.getKey().workUnit);
        moveMessageHdrRecord(workUnitDetail.getKey().workUnit);
        moveMessageDtlRecord(workUnitDetail.getKey().workUnit);
        moveMetricsRecord(workUnitDetail.getKey().workUnit);
        moveMetricsMessageRecord(workUnitDetail.getKey().workUnit);
        moveMetricsSummaryRecord(workUnitDetail.getKey().workUnit);
        
        // Only LawsonDBException sets the flag. Any other exception thrown by a copy helper leaves
        // this method before this point, so the active rows are also kept in that case.
        if(!_historyCopyFailed){
            deleteWorkUnit(workUnitDetail);
        }

    }
    
    /**
     * Purges seven history tables for one work unit, in the order shown. Each row is archived to
     * CSV before it is deleted. A database error is printed and skips only the rest of that table.
     * An IOException from a CSV write propagates out immediately, so the row being archived and
     * all later tables are left untouched.
     */
    public void deleteWorkUnitHistRecord(HistWorkUnitDetail histDelete) throws IOException {
        
        //delete from "WFHISWKUNI"; i.e. HistWorkUnit
        deleteWorkUnitHist(histDelete);


        //delete from "WFHISVAR"; i.e. HistWUVariables
        deleteWorkUnitHistVariables(histDelete.getKey().workunit);
        
        //delete from "WFHISFOLDR"; i.e. HistFolder
        deleteFolderHist(histDelete.getKey().workunit);
        
        //delete from "WFHISMSGHD"; i.e. HistMessageHeader
        deleteMessageHdrHist(histDelete.getKey().workunit);
        
        //delete from "WFHISMSGD"; i.e. HistMessageDetail
        deleteMessageDtlHist(histDelete.getKey().workunit);
        
        //delete from "WFHISMET"; i.e. HistMetrics
        deleteMetricsHist(histDelete.getKey().workunit);
        
        //delete from "WFHISMETSM"; i.e. HistMetricsSummary
        deleteMetricsSummaryHist(histDelete.getKey().workunit);

        
    }

    //delete wu related data files under the data path
    private void deleteWorkunitDataFile(Long workUnitNo){
        // Holds the data directory; each referenced file name is resolved under it.
        String fileName = ServerProperties.DATA_PATH;
        // Only variables with this exact name are treated as data file references. The fetch key
        // below is built from the work unit number and this name.
        String refVarName = "_INPUT_DATA_REF";
        List dataRefList = null;
        WorkUnitVariablesDetail wuRefDetail = null;
        WorkUnitVariablesDetail.Key refKey = new WorkUnitVariablesDetail.Key(workUnitNo,refVarName,null, null);

        try{
            dataRefList = model.getAllWorkUnitVariablesRecord(refKey);
            
            for(int i=0;i<dataRefList.size();i++){
                wuRefDetail = (WorkUnitVariablesDetail)dataRefList.get(i);
                String refVarValue = wuRefDetail.variableValue;
                //delete the file from path
                StringBuffer fileNameSB = new StringBuffer().append(fileName).append(File.separator).append(refVarValue);
                File wuDataFile = new File(fileNameSB.toString());
                // File.delete returns false instead of throwing when the file is missing or cannot
                // be removed. That result is ignored, so an absent file is not an error here.
                wuDataFile.delete();    //delete this file
            }
        
        }catch(Exception e){
            // Catching Exception rather than LawsonDBException also absorbs runtime failures, such
            // as a null model or list. A single bad reference stops the remaining file deletions
            // for this work unit.
            e.printStackTrace();
        }
        
    }

    /**
     * Deletes every variable row of the work unit, including the data file reference rows read by
     * deleteWorkunitDataFile. moveWorkUnitVariableRecord fetches with an identical key, so the
     * rows it copied are the ones removed here.
     */
    private void deleteWUVariableRecord(Long workUnitNo){
        WorkUnitVariablesDetail wuvar = null;
        List workUnitVariablesList = null;
        WorkUnitVariablesDetail.Key varKey = new WorkUnitVariablesDetail.Key(workUnitNo,null,null, null);

        try{
            workUnitVariablesList = model.getAllWorkUnitVariablesRecord(varKey);
            for(int i=0;i<workUnitVariablesList.size();i++){
                wuvar = (WorkUnitVariablesDetail)workUnitVariablesList.get(i);
                model.deleteWorkUnitVariablesRecord(wuvar.getKey());
            }

        }catch(LawsonDBException e){
            e.printStackTrace();
        }

    }

    /**
     * Deletes the work unit's folder rows. The fetch key matches moveFolderRecord, so the rows
     * removed are the same rows it copied.
     */
    private void deleteFolderRecord(Long workUnitNo){
        FolderDetail folder = null;
        List folderList = null;
        FolderDetail.Key folderKey = new FolderDetail.Key(workUnitNo,null, null);
            

        try{
            folderList = model.getAllFolderRecord(folderKey);
            for(int i=0;i<folderList.size();i++){
                folder = (FolderDetail)folderList.get(i);
                model.deleteFolderRecord(folder.getKey());
            }

        }catch(LawsonDBException e){
            e.printStackTrace();
        }

    }

    /**
     * Deletes message header rows, fetched with the same key shape that moveMessageHdrRecord uses.
     */
    private void deleteMessageHdrRecord(Long workUnitNo){
        MessageHeaderDetail msgHdr = null;
        List messageHeaderList = null;
        MessageHeaderDetail.Key msgHdrKey = new MessageHeaderDetail.Key(workUnitNo,null, null, null);


        try{
            messageHeaderList = model.getAllMessageHeaderRecord(msgHdrKey);
            for(int i=0;i<messageHeaderList.size();i++){
                msgHdr = (MessageHeaderDetail)messageHeaderList.get(i);
                model.deleteMessageHeaderRecord(msgHdr.getKey());
            }

        }catch(LawsonDBException e){
            e.printStackTrace();
        }

    }

    /**
     * Deletes message detail rows. The key is the work unit number followed by four null fields,
     * the same key that moveMessageDtlRecord uses.
     */
    private void deleteMessageDtlRecord(Long workUnitNo){
        MessageDtlDetail msgDtl = null;
        List messageDtlList = null;
        MessageDtlDetail.Key msgDtlKey = new MessageDtlDetail.Key(workUnitNo,null, null, null, null);
            

        try{
            messageDtlList = model.getAllMessageDtlRecord(msgDtlKey);
            for(int i=0;i<messageDtlList.size();i++){
                msgDtl = (MessageDtlDetail)messageDtlList.get(i);
                model.deleteMessageDtlRecord(msgDtl.getKey());
            }

        }catch(LawsonDBException e){
            e.printStackTrace();
        }

    }

    private void deleteMetricsRecord(Long workUnitNo){
        MetricsDetail metrics = null;
        List metricsList = null;
        // Identical to the key in moveMetricsRecord, with the work unit number in the first two
        // positions, so the deletes cover exactly the rows that were copied.
        MetricsDetail.Key metricsKey = new MetricsDetail.Key(workUnitNo, workUnitNo, null, null, null, null, null);


        try{
            metricsList = model.getAllMetricsRecord(metricsKey);
            for(int i=0;i<metricsList.size();i++){
                metrics = (MetricsDetail)metricsList.get(i);
                model.deleteMetricsRecord(metrics.getKey());
            }

        }catch(LawsonDBException e){
            e.printStackTrace();
        }

    }

    private void deleteMetricsMessageRecord(Long workUnitNo){
        MetricsMessageDetail metricsMsg = null;
        List metricsMsgList = null;
        // Same two-position key as moveMetricsMessageRecord. This delete runs in deleteWorkUnit
        // even though the history purge in deleteWorkUnitHistRecord has no metrics message step.
        MetricsMessageDetail.Key metricsMsgKey = new MetricsMessageDetail.Key(workUnitNo,workUnitNo, null, null, null, null, null);

        try{
            metricsMsgList = model.getAllMetricsMessageRecord(metricsMsgKey);
            for(int i=0;i<metricsMsgList.size();i++){
                metricsMsg = (MetricsMessageDetail)metricsMsgList.get(i);
                model.deleteMetricsMessageRecord(metricsMsg.getKey());
            }

        }catch(LawsonDBException e){
            e.printStackTrace();
        }

    }

    /**
     * Deletes metrics summary rows using the key that moveMetricsSummaryRecord fetched with.
     */
    private void deleteMetricsSummaryRecord(Long workUnitNo){
        MetricsSummaryDetail metricsSummary = null;
        List metricsSummaryList = null;
        MetricsSummaryDetail.Key metricsSummaryKey = new MetricsSummaryDetail.Key(workUnitNo,null, null, null);

        try{
            metricsSummaryList = model.getAllMetricsSummaryRecord(metricsSummaryKey);
            for(int i=0;i<metricsSummaryList.size();i++){
                metricsSummary = (MetricsSummaryDetail)metricsSummaryList.get(i);
                model.deleteMetricsSummaryRecord(metricsSummary.getKey());
            }

        }catch(LawsonDBException e){
            e.printStackTrace();
        }

    }

    /**
     * Error message rows are deleted with the work unit but are never copied to history by
     * moveWUToHistory.
     */
    private void deleteErrorMsgRecord(Long workUnitNo){
        ErrorMessageDetail errorMsg = null;
        List errorMsgList = null;
        ErrorMessageDetail.Key errorMsgKey = new ErrorMessageDetail.Key(workUnitNo, null, null);

        try{
            errorMsgList = model.getAllErrorMessageRecord(errorMsgKey);
            for(int i=0;i<errorMsgList.size();i++){
                errorMsg = (ErrorMessageDetail)errorMsgList.get(i);
                model.deleteErrorMessageRecord(errorMsg.getKey());
            }

        }catch(LawsonDBException e){
            e.printStackTrace();
        }

    }


    /**
     * Builds one history work unit record from the active record and inserts it. Several values
     * move between key and non-key positions, so the two record layouts do not map one to one.
     */
    private void moveWorkUnitRecord(WorkUnitBDetail active){

        try{
            HistWorkUnitDetail history = new HistWorkUnitDetail();
            // the key constructor attaches the key to the history record
            new HistWorkUnitDetail.Key(active.getKey().workUnit, history);
            // keyString and objectName are filled in after construction, on the key that the
            // constructor attached.
            history.getKey().keyString = active.getKey().keyString;
            history.getKey().objectName = active.getKey().objectName;
            history.agent = active.agent;
            history.closeDate = active.closeDate;
            history.closeTime = active.closeTime;
            history.criterion1 = active.criterion1;
            history.criterion2 = active.criterion2;
            history.criterion3 = active.criterion3;
            history.dataArea = active.dataArea;
            history.elapsedTime = active.elapsedTime;
            
            // eventType and task come from the active key but are stored as ordinary history
            // fields, not key fields.
            history.eventType = active.getKey().eventType;
            // The active last-number counters map onto the history fields with the shortened lst
            // prefix.
            history.lstErrorNbr = active.lastErrorNbr;
            history.lstFolderNbr = active.lastFolderNbr;
            history.lstMsgNbr = active.lastMsgNbr;
            history.lstVarNbr = active.lastVariableNbr;
            
            // Metrics logging is not copied; the history record always gets null here.
            history.metricsLoging = null;
            history.getKey().processName = active.getKey().processName;
            history.product = active.product;
            // The active key's field is spelled Service with a capital S; the history key's field
            // is service.
            history.getKey().service = active.getKey().Service;
            history.startDate = active.startDate;
            history.startTime = active.startTime;
            history.status = active.status;
            history.task = active.getKey().task;
            // category, categoryValue, comment, priority, returnID, title and user move into
            // history fields prefixed with work.
            history.workCategory = active.category;
            history.workCatValue = active.categoryValue;
            history.workComment = active.comment;
            history.workPriority = active.priority;
            history.workReturnId = active.returnID;
            history.workTitle = active.title;
            history.workUserId = active.user;

            // One insert per work unit. If it fails, the flag is set and the related table copies
            // still run, but deleteWorkUnit is skipped.
            model.addHistWorkUnitRecord(history);

        }catch(LawsonDBException e){
            e.printStackTrace();
            _historyCopyFailed = true;
        }
    
    
    }
    
    /**
     * Copies every variable row of the work unit to history, one insert per row.
     */
    private void moveWorkUnitVariableRecord(Long workUnitNo){
        WorkUnitVariablesDetail wuvar = null;
        List workUnitVariablesList = null;
        WorkUnitVariablesDetail.Key varKey = new WorkUnitVariablesDetail.Key(workUnitNo,null,null, null);

        try{
            workUnitVariablesList = model.getAllWorkUnitVariablesRecord(varKey);
            for(int i=0;i<workUnitVariablesList.size();i++){
                wuvar = (WorkUnitVariablesDetail)workUnitVariablesList.get(i);
                
                HistWorkUnitVariablesDetail history = new HistWorkUnitVariablesDetail();
                // Sequence number and variable name are left null in the constructor and taken
                // from the active key right after.
                new HistWorkUnitVariablesDetail.Key(workUnitNo,null,null,history);
                history.getKey().sequenceNumber = wuvar.getKey().sequenceNumber;
                history.getKey().variableName = wuvar.getKey().variableName;
                history.variableType = wuvar.variableType;
                history.variableValue = wuvar.variableValue;
                
                // If an insert fails partway through, the rows already inserted stay in history
                // while the active rows are kept.
                model.addHistWorkUnitVariablesRecord(history);
            }

        }catch(LawsonDBException e){
            e.printStackTrace();
            // The flag stops moveWUToHistory from deleting the active data. It is cleared only at
            // the start of the next moveWUToHistory call.
            _historyCopyFailed = true;
        }
    
    }

    /**
     * Copies folder rows to history. The active sequenceNumber becomes the history key's seqNbr,
     * and deleteFile becomes deleteFl.
     */
    private void moveFolderRecord(Long workUnitNo){
        FolderDetail active = null;
        List folderList = null;
        FolderDetail.Key folderKey = new FolderDetail.Key(workUnitNo,null, null);


        try{
            folderList = model.getAllFolderRecord(folderKey);
            for(int i=0;i<folderList.size();i++){
                active = (FolderDetail)folderList.get(i);

                HistFolderDetail history = new HistFolderDetail();
                // The constructor gets the work unit number and a null, then documentId and seqNbr
                // are set on the attached key from the active key.
                new HistFolderDetail.Key(workUnitNo,null,history);
                history.getKey().documentId = active.getKey().documentId;
                history.getKey().seqNbr = active.getKey().sequenceNumber;
                history.attachBy = active.attachBy;
                history.deleteFl = active.deleteFile;
                history.description = active.description;
                history.fileName = active.fileName;
                history.form = active.form;
                history.keyString = active.keyString;
                history.startDate = active.startDate;
                history.startTime = active.startTime;
                
                model.addHistFolderRecord(history);
            }

        }catch(LawsonDBException e){
            e.printStackTrace();
            _historyCopyFailed = true;
        }
    
    }

    /**
     * Copies message header rows. messageId and messageNumber go into the history key, and the
     * remaining attachment and author fields are copied across.
     */
    private void moveMessageHdrRecord(Long workUnitNo){
        MessageHeaderDetail active = null;
        List messageHeaderList = null;
        MessageHeaderDetail.Key msgHdrKey = new MessageHeaderDetail.Key(workUnitNo,null, null, null);

        try{
            messageHeaderList = model.getAllMessageHeaderRecord(msgHdrKey);
            for(int i=0;i<messageHeaderList.size();i++){
                active = (MessageHeaderDetail)messageHeaderList.get(i);

                HistMessageHeaderDetail history = new HistMessageHeaderDetail();
                // The key starts with only the work unit number; both message identifiers are
                // filled in from the active key below.
                new HistMessageHeaderDetail.Key(workUnitNo,null,null,history);

                history.getKey().messageId = active.getKey().messageId;
                history.getKey().messageNumber = active.getKey().messageNumber;
                history.attachBy = active.attachBy;
                history.attachDate = active.attachDate;
                history.attachTime = active.attachTime;
                history.createdBy = active.createdBy;
                history.deleteFl = active.deleteFile;
                history.subject = active.subject;
                
                model.addHistMessageHeaderRecord(history);
            }

        }catch(LawsonDBException e){
            e.printStackTrace();
            _historyCopyFailed = true;
        }
    
    
    }

    /**
     * Copies message detail rows. The history key takes messageId, messageNumber and
     * messageSequence, and the text goes into message and messageAppend.
     */
    private void moveMessageDtlRecord(Long workUnitNo){
        MessageDtlDetail active = null;
        List messageDtlList = null;
        MessageDtlDetail.Key msgDtlKey = new MessageDtlDetail.Key(workUnitNo,null, null, null, null);
            

        try{
            messageDtlList = model.getAllMessageDtlRecord(msgDtlKey);
            for(int i=0;i<messageDtlList.size();i++){
                active = (MessageDtlDetail)messageDtlList.get(i);

                HistMessageDtlDetail history = new HistMessageDtlDetail();
                new HistMessageDtlDetail.Key(workUnitNo,null,null,null,history);

                history.getKey().messageId = active.getKey().messageId;
                history.getKey().messageNumber = active.getKey().messageNumber;
                history.getKey().messageSequence = active.getKey().messageSequence;
                history.message = active.message;
                history.messageAppend = active.messageAppend;
                
                model.addHistMessageDtlRecord(history);
            }

        }catch(LawsonDBException e){
            e.printStackTrace();
            _historyCopyFailed = true;
        }
    
    }

    /**
     * Copies metrics rows. The fetch key matches deleteMetricsRecord, with the work unit number in
     * both of the first two positions.
     */
    private void moveMetricsRecord(Long workUnitNo){
        MetricsDetail active = null;
        List metricsList = null;
        MetricsDetail.Key metricsKey = new MetricsDetail.Key(workUnitNo, workUnitNo, null, null, null, null, null);


        try{
            metricsList = model.getAllMetricsRecord(metricsKey);
            for(int i=0;i<metricsList.size();i++){
                active = (MetricsDetail)metricsList.get(i);

                HistMetricsDetail history = new HistMetricsDetail();
                // The history key starts with only the work unit number. The seven remaining key
                // values are then copied one by one from the active key.
                new HistMetricsDetail.Key(workUnitNo,null,null,null,null,null,history);

                history.getKey().activityId = active.getKey().activityId;
                history.getKey().endDate = active.getKey().endDate;
                history.getKey().endTime = active.getKey().endTime;
                history.getKey().Id = active.getKey().Id;
                history.getKey().processId = active.getKey().processId;
                history.getKey().status = active.getKey().status;
                history.getKey().task = active.getKey().task;
                
                history.comment = active.comment;                
                // operation is part of the active key but is stored as a non-key field in history.
                history.operation = active.getKey().operation;
                
                model.addHistMetricsRecord(history);
            }

        }catch(LawsonDBException e){
            e.printStackTrace();
            _historyCopyFailed = true;
        }
    
    }

    /**
     * Copies metrics message rows, one history insert per active row.
     */
    private void moveMetricsMessageRecord(Long workUnitNo){
        MetricsMessageDetail active = null;
        List metricsMsgList = null;
        MetricsMessageDetail.Key metricsMsgKey = new MetricsMessageDetail.Key(workUnitNo,workUnitNo, null, null, null, null, null);

        try{
            metricsMsgList = model.getAllMetricsMessageRecord(metricsMsgKey);
            for(int i=0;i<metricsMsgList.size();i++){
                active = (MetricsMessageDetail)metricsMsgList.get(i);

                HistMetricsMessageDetail history = new HistMetricsMessageDetail();
                // Unlike the other copy helpers, this one passes every key value to the
                // constructor at once instead of assigning key fields afterwards.
                new HistMetricsMessageDetail.Key(workUnitNo,active.getKey().processId,active.getKey().activityId,active.getKey().Id,active.getKey().task,active.getKey().messageSeq,history);

                history.message = active.message;
                history.messageEncode = active.messageEncode;

                model.addHistMetricsMessageRecord(history);
            }

        }catch(LawsonDBException e){
            e.printStackTrace();
            _historyCopyFailed = true;
        }
    
    }

    /**
     * Copies metrics summary rows, splitting the values between history key fields (process,
     * activity, start and end times) and plain fields.
     */
    private void moveMetricsSummaryRecord(Long workUnitNo){
        MetricsSummaryDetail active = null;
        List metricsSummaryList = null;
        MetricsSummaryDetail.Key metricsSummaryKey = new MetricsSummaryDetail.Key(workUnitNo,null, null, null);

        try{
            metricsSummaryList = model.getAllMetricsSummaryRecord(metricsSummaryKey);
            for(int i=0;i<metricsSummaryList.size();i++){
                active = (MetricsSummaryDetail)metricsSummaryList.get(i);
                
                HistMetricsSummaryDetail history = new HistMetricsSummaryDetail();
                // The key is built with the work unit number, then its process, activity and start
                // and end times are copied from the active key.
                new HistMetricsSummaryDetail.Key(workUnitNo,null,null,history);

                history.getKey().activityId = active.getKey().activityId;
                history.getKey().endDate = active.getKey().endDate;
                history.getKey().endTime = active.getKey().endTime;
                history.getKey().processId = active.getKey().processId;
                history.getKey().startDate = active.getKey().startDate;
                history.getKey().startTime = active.getKey().startTime;
                
                history.actionTaken = active.actionTaken;
                history.activityName = active.activityName;
                history.activityType = active.activityType;
                // Id and task are plain fields on both records here, whereas in the metrics copy
                // they belong to the key.
                history.Id = active.Id;
                history.nodeCaption = active.nodeCaption;
                history.proceedingLogicType = active.proceedingLogicType;
                history.task = active.task;

                model.addHistMetricsSummaryRecord(history);
            }

        }catch(LawsonDBException e){
            e.printStackTrace();
            _historyCopyFailed = true;
        }
    
    }
    
    //functions to delete from History tables with all the tables
    private void deleteWorkUnitHist(HistWorkUnitDetail hisDetail) throws IOException {
        // Archiving comes first so the CSV holds the row before the database loses it. If the
        // write throws IOException, the delete never runs.
        try{
            archiveHistWorkUnitRecord(hisDetail);
            model.deleteHistWorkUnitRecord(hisDetail.getKey());
        }catch(LawsonDBException e){
            e.printStackTrace();
        }
        
    }
    
    /**
     * Fetches every history variable row of the work unit. For each one it writes a CSV row, then
     * deletes that row by its own key.
     */
    private void deleteWorkUnitHistVariables(Long workUnitNo) throws IOException {
        HistWorkUnitVariablesDetail hisWUvar = null;
        List workUnitHisVariablesList = null;
        HistWorkUnitVariablesDetail.Key varHisKey = new HistWorkUnitVariablesDetail.Key(workUnitNo,null,null, null);

        try{
            workUnitHisVariablesList = model.getAllHistWorkUnitVariablesRecord(varHisKey);
            for(int i=0;i<workUnitHisVariablesList.size();i++){
                hisWUvar = (HistWorkUnitVariablesDetail)workUnitHisVariablesList.get(i);
                
                // Archiving happens per row. An IOException here leaves this row and the remaining
                // rows in the database.
                archiveHistWorkUnitVariablesRecord(hisWUvar);
                model.deleteHistWorkUnitVariablesRecord(hisWUvar.getKey());
            }

        }catch(LawsonDBException e){
            e.printStackTrace();
        }
        
    }
    
    /**
     * Same archive-then-delete loop for history folder rows.
     */
    private void deleteFolderHist(Long workUnitNo) throws IOException {
        HistFolderDetail hisFolder = null;
        List historyFolderList = null;
        HistFolderDetail.Key folderKey = new HistFolderDetail.Key(workUnitNo,null, null);


        try{
            historyFolderList = model.getAllHistFolderRecord(folderKey);
            for(int i=0;i<historyFolderList.size();i++){
                hisFolder = (HistFolderDetail)historyFolderList.get(i);
        
                // If no writer is registered for "WFHISFOLDR", the archive step returns quietly
                // and the row is still deleted.
                archiveHistFolderRecord(hisFolder);    
                model.deleteHistFolderRecord(hisFolder.getKey());
            }

        }catch(LawsonDBException e){
            e.printStackTrace();
        }
        
    }
    
    /**
     * Same archive-then-delete loop for history message header rows.
     */
    private void deleteMessageHdrHist(Long workUnitNo) throws IOException {
        
        HistMessageHeaderDetail hisMsgHdr = null;
        List historyMessageHeaderList = null;
        HistMessageHeaderDetail.Key msgHdrKey = new HistMessageHeaderDetail.Key(workUnitNo,null, null, null);
            

        try{
            historyMessageHeaderList = model.getAllHistMessageHeaderRecord(msgHdrKey);
            for(int i=0;i<historyMessageHeaderList.size();i++){
                hisMsgHdr = (HistMessageHeaderDetail)historyMessageHeaderList.get(i);

                // Every row is written to the header CSV before its delete. A LawsonDBException on
                // a delete ends the loop after that row's CSV line has already been written.
                archiveHistMessageHeaderRecord(hisMsgHdr);    
                model.deleteHistMessageHeaderRecord(hisMsgHdr.getKey());
            }

        }catch(LawsonDBException e){
            e.printStackTrace();
        }
        
    }

    /**
     * Same archive-then-delete loop for history message detail rows.
     */
    private void deleteMessageDtlHist(Long workUnitNo) throws IOException {
        HistMessageDtlDetail hisMsgDtl = null;
        List messageDtlHistoryList = null;
        HistMessageDtlDetail.Key msgDtlHisKey = new HistMessageDtlDetail.Key(workUnitNo,null, null, null, null);
            

        try{
            messageDtlHistoryList = model.getAllHistMessageDtlRecord(msgDtlHisKey);
            for(int i=0;i<messageDtlHistoryList.size();i++){
                hisMsgDtl = (HistMessageDtlDetail)messageDtlHistoryList.get(i);

                // The archived row carries the work unit, message id, sequence and text.
                archiveHistMessageDtlRecord(hisMsgDtl);    
                model.deleteHistMessageDtlRecord(hisMsgDtl.getKey());
            }

        }catch(LawsonDBException e){
            e.printStackTrace();
        }
        
    }

    /**
     * Same archive-then-delete loop for history metrics rows. The key holds only the work unit
     * number, with six null fields.
     */
    private void deleteMetricsHist(Long workUnitNo) throws IOException {
        
        HistMetricsDetail metricsDetail = null;
        List metricsDetailList = null;
        HistMetricsDetail.Key metricsKey = new HistMetricsDetail.Key(workUnitNo,null, null, null,null,null,null);
        
        try{
            metricsDetailList = model.getAllHistMetricsRecord(metricsKey);
            for(int i=0;i<metricsDetailList.size();i++){
                metricsDetail = (HistMetricsDetail)metricsDetailList.get(i);
                
                // The CSV line is written before the database delete, as in the other history
                // helpers.
                archiveHistMetricsRecord(metricsDetail);
                model.deleteHistMetricsRecord(metricsDetail.getKey());
            }

        }catch(LawsonDBException e){
            e.printStackTrace();
        }
        
    }
    
    /**
     * Same archive-then-delete loop for history metrics summary rows.
     */
    private void deleteMetricsSummaryHist(Long workUnitNo) throws IOException {

        HistMetricsSummaryDetail metricsSummary = null;
        List metricsSummayList = null;
        HistMetricsSummaryDetail.Key metricsKey = new HistMetricsSummaryDetail.Key(workUnitNo,null, null, null);
            

        try{
            metricsSummayList = model.getAllHistMetricsSummaryRecord(metricsKey);
            for(int i=0;i<metricsSummayList.size();i++){
                metricsSummary = (HistMetricsSummaryDetail)metricsSummayList.get(i);
                
                // The summary CSV row is written before the delete, so a delete failure still
                // leaves the line in the file.
                archiveHistMetricsSummaryRecord(metricsSummary);
                model.deleteHistMetricsSummaryRecord(metricsSummary.getKey());
            }

        }catch(LawsonDBException e){
            e.printStackTrace();
        }
        
    }


    /**
     * Deletes every activity row of the work unit. A null list from the model is treated as no
     * rows.
     */
    public void deleteActivityInformation(Long workUnitNo){
        ActivityDetail activityDetail = null;
        List activityList = null;
        ActivityDetail.Key key = new ActivityDetail.Key(workUnitNo,null,null,null);

        try{
            activityList = model.getAllActivityRecord(key);
            // Only this helper and the next two guard against a null list. In the other helpers a
            // null list would throw NullPointerException, which their handlers do not catch.
            if(activityList!=null){
                for(int i=0;i<activityList.size();i++){
                    activityDetail = (ActivityDetail)activityList.get(i);
                    model.deleteActivityRecord(activityDetail.getKey());
                }
            }
        }catch(LawsonDBException e){
                e.printStackTrace();
        }

    }
    
    /**
     * Deletes the work unit's activity variable rows by their own keys, tolerating a null list.
     */
    public void deleteActivityVariables(Long workUnitNo){
        ActivityVariablesDetail activityVariablesDetail = null;
        List activityVariablesList = null;
        ActivityVariablesDetail.Key key = new ActivityVariablesDetail.Key(workUnitNo,null,null,null,null);

        try{
            activityVariablesList = model.getAllActivityVariablesRecord(key);
            if(activityVariablesList!=null){
                for(int i=0;i<activityVariablesList.size();i++){
                    activityVariablesDetail = (ActivityVariablesDetail)activityVariablesList.get(i);
                    model.deleteActivityVariablesRecord(activityVariablesDetail.getKey());
                }
            }
        }catch(LawsonDBException e){
                e.printStackTrace();
        }
    }

    /**
     * Deletes the work unit's process transaction rows, tolerating a null list. It is the last
     * step of deleteWorkUnit.
     */
    public void deleteProcessTransaction(Long workUnitNo){
        ProcessTransactionDetail processTransactionDetail = null;
        List processTransactionList = null;
        ProcessTransactionDetail.Key key = new ProcessTransactionDetail.Key(workUnitNo,null,null);

        try{
            processTransactionList = model.getAllProcessTransactionRecord(key);
            if(processTransactionList!=null){
                for(int i=0;i<processTransactionList.size();i++){
                    processTransactionDetail = (ProcessTransactionDetail)processTransactionList.get(i);
                    model.deleteProcessTransactionRecord(processTransactionDetail.getKey());
                }
            }
        }catch(LawsonDBException e){
                e.printStackTrace();
        }
    }

    /**
     * Writes one history work unit row as CSV. Nothing is written for a null record, or when no
     * writer is registered under "WFHISWKUNI", including when the map was never set.
     */
    private void archiveHistWorkUnitRecord(HistWorkUnitDetail detail) throws IOException {
        if ( detail==null )
            return;
        BufferedWriter bw = getCSVWriter("WFHISWKUNI");
        if ( bw==null ) {
            return;
        }

        // Eighteen columns; the array order is the column order of the row. Numeric values are
        // converted with toString, and absent ones are passed as null to the CSV writer.
        final String[] data = {
            detail.getKey().workunit!=null? detail.getKey().workunit.toString():null,
            detail.getKey().objectName,
            detail.getKey().keyString, 
            detail.getKey().service,
            detail.eventType,
            detail.getKey().processName,
            detail.workUserId, 
            detail.workReturnId, 
            detail.workTitle, 
            detail.workCategory, 
            detail.workCatValue, 
            detail.workPriority!=null? detail.workPriority.toString():null,
            detail.workComment, 
            detail.startDate, 
            detail.startTime, 
            detail.closeDate, 
            detail.closeTime, 
            detail.status!=null? detail.status.toString():null
        };
        // The writer stays open after the call; the map's owner decides when to flush or close it.
        CSVUtil.writeCSVRow(bw, data);
    }

    /**
     * Writes one history variable row as CSV, or nothing when the record is null or no writer is
     * registered under "WFHISVAR".
     */
    private void archiveHistWorkUnitVariablesRecord(HistWorkUnitVariablesDetail detail) throws IOException {
        if ( detail==null )
            return;
        BufferedWriter bw = getCSVWriter("WFHISVAR");
        if ( bw==null ) {
            return;
        }

        // Five columns: work unit, variable name, sequence number, value and type. The two numbers
        // are converted to text, or passed as null when absent.
        final String[] data = {
            detail.getKey().workunit!=null? detail.getKey().workunit.toString():null,
            detail.getKey().variableName,
            detail.getKey().sequenceNumber!=null? detail.getKey().sequenceNumber.toString():null,
            detail.variableValue, 
            detail.variableType
        };
        CSVUtil.writeCSVRow(bw, data);
    }

    /**
     * Writes one history folder row as CSV, or nothing when the record is null or no writer is
     * registered under "WFHISFOLDR".
     */
    private void archiveHistFolderRecord(HistFolderDetail detail) throws IOException {
        if ( detail==null )
            return;
        BufferedWriter bw = getCSVWriter("WFHISFOLDR");
        if ( bw==null ) {
            return;
        }

        // Eleven columns, with the work unit and sequence number turned into text first.
        final String[] data = {
            detail.getKey().workunit!=null? detail.getKey().workunit.toString():null, 
            detail.getKey().seqNbr!=null? detail.getKey().seqNbr.toString():null, 
            detail.getKey().documentId, 
            detail.form, 
            detail.keyString, 
            detail.startDate, 
            detail.startTime, 
            detail.description, 
            detail.fileName, 
            detail.deleteFl, 
            detail.attachBy
        };
        CSVUtil.writeCSVRow(bw, data);
    }

    /**
     * Writes one history message header row as CSV, or nothing when the record is null or no
     * writer is registered under "WFHISMSGHD".
     */
    private void archiveHistMessageHeaderRecord(HistMessageHeaderDetail detail) throws IOException {
        if ( detail==null )
            return;
        BufferedWriter bw = getCSVWriter("WFHISMSGHD");
        if ( bw==null ) {
            return;
        }

        // Eight columns. The message number is placed after the attachment fields, not next to the
        // message id.
        final String[] data = {
            detail.getKey().workunit!=null? detail.getKey().workunit.toString():null, 
            detail.getKey().messageId, 
            detail.attachDate, 
            detail.attachTime, 
            detail.attachBy, 
            detail.getKey().messageNumber!=null? detail.getKey().messageNumber.toString():null,
            detail.deleteFl,
            detail.createdBy
        };
        CSVUtil.writeCSVRow(bw, data);
    }

    /**
     * Writes one history message detail row as CSV, or nothing when the record is null or no
     * writer is registered under "WFHISMSGD".
     */
    private void archiveHistMessageDtlRecord(HistMessageDtlDetail detail) throws IOException {
        if ( detail==null )
            return;
        BufferedWriter bw = getCSVWriter("WFHISMSGD");
        if ( bw==null ) {
            return;
        }

        // Four columns. The message number and messageAppend held on the record are not included
        // in this row.
        final String[] data = {
            detail.getKey().workunit!=null? detail.getKey().workunit.toString():null, 
            detail.getKey().messageId, 
            detail.getKey().messageSequence!=null? detail.getKey().messageSequence.toString():null,
            detail.message
        };
        CSVUtil.writeCSVRow(bw, data);
    }

    /**
     * Writes one history metrics row as CSV, or nothing when the record is null or no writer is
     * registered under "WFHISMET".
     */
    private void archiveHistMetricsRecord(HistMetricsDetail detail) throws IOException {
        if ( detail==null )
            return;
        BufferedWriter bw = getCSVWriter("WFHISMET");
        if ( bw==null ) {
            return;
        }

        // Ten columns: seven from the key, then operation and comment. Work unit, process id and
        // status are converted to text when present.
        final String[] data = {
            detail.getKey().workUnit!=null? detail.getKey().workUnit.toString():null, 
            detail.getKey().processId!=null? detail.getKey().processId.toString():null, 
            detail.getKey().endDate, 
            detail.getKey().endTime, 
            detail.getKey().status!=null? detail.getKey().status.toString():null,
            detail.getKey().Id, 
            detail.getKey().task, 
            detail.getKey().activityId, 
            detail.operation, 
            detail.comment
        };
        CSVUtil.writeCSVRow(bw, data);
    }

    /**
     * Writes one history metrics summary row as CSV, or nothing when the record is null or no
     * writer is registered under "WFHISMETSM".
     */
    private void archiveHistMetricsSummaryRecord(HistMetricsSummaryDetail detail) throws IOException {
        if ( detail==null )
            return;
        BufferedWriter bw = getCSVWriter("WFHISMETSM");
        if ( bw==null ) {
            return;
        }

        // Fourteen columns. The three numeric values (work unit, process id and proceeding logic
        // type) become text or null.
        final String[] data = {
            detail.getKey().workUnit!=null? detail.getKey().workUnit.toString():null, 
            detail.getKey().processId!=null? detail.getKey().processId.toString():null, 
            detail.getKey().activityId, 
            detail.getKey().startDate, 
            detail.getKey().startTime, 
            detail.getKey().endDate, 
            detail.getKey().endTime, 
            detail.activityName, 
            detail.nodeCaption, 
            detail.activityType, 
            detail.proceedingLogicType!=null? detail.proceedingLogicType.toString():null,
            detail.actionTaken, 
            detail.Id, 
            detail.task
        };
        CSVUtil.writeCSVRow(bw, data);
    }

        /**
         * Package-private. It stores the caller's map itself, so entries the caller adds or
         * removes later are seen by the archive helpers. It must be called before
         * deleteWorkUnitHistRecord for any rows to be archived.
         */
        void setCSVWriterMap(Map map) {
                _csvWriterMap = map;
        }

        /**
         * Returns null for a null table name, an unset map, or a name with no entry. The archive
         * helpers then skip writing, and the history row is deleted without a CSV copy.
         */
        private BufferedWriter getCSVWriter(String tableName) {
                if(tableName==null){
                        return null;
                }
                
                if(_csvWriterMap == null){
                        return null;
                }
                
                // The lookup uses the exact table name string. A map value that is not a
                // BufferedWriter throws ClassCastException here.
                return (BufferedWriter) _csvWriterMap.get(tableName);
        }
}
