package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.EventTypeDetail;
import com.lorrovia.bpm.db.model.helper.FolderDetail;
import com.lorrovia.bpm.db.model.helper.FormDetail;
import com.lorrovia.bpm.db.model.helper.FormFieldsDetail;
import com.lorrovia.bpm.db.model.helper.HistFolderDetail;
import com.lorrovia.bpm.db.model.helper.HistMessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.HistMessageHeaderDetail;
import com.lorrovia.bpm.db.model.helper.HistMetricsDetail;
import com.lorrovia.bpm.db.model.helper.HistMetricsMessageDetail;
import com.lorrovia.bpm.db.model.helper.HistMetricsSummaryDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.List;

/**
 * Implements DatabaseModel by forwarding every call to one DatabaseTable per record type and
 * casting single-record results to that type's Detail class. The List returned throughout is
 * java.util.List, not java.util.List, so callers built on java.util types need
 * to convert.
 */
public class DatabaseModelImpl implements DatabaseModel {

    /**
     * These fields are package-private and are never assigned in this class. Each must be set
     * before its methods are called; otherwise the call throws a NullPointerException rather than
     * a LawsonDBException.
     */
    DatabaseTable eventType;

    DatabaseTable folder;

    DatabaseTable form;

    DatabaseTable formFields;

    DatabaseTable histFolder;

    DatabaseTable histMessageDtl;

    DatabaseTable histMessageHeader;

    DatabaseTable histMetrics;

    DatabaseTable histMetricsMessage;

    DatabaseTable histMetricsSummary;


    /**
     * Event types get read methods only: this class has no add, change or delete for them. The key
     * is handed to the table as given, and the table decides which records it selects.
     */
    public List getAllEventTypeRecord(EventTypeDetail.Key parmKey) 
    throws LawsonDBException {
        return eventType.getAllRecords(parmKey);    
    }

    /**
     * The cast adds only a type check. A null from the table passes through it unchanged. A record
     * of any other class raises a ClassCastException, so eventType must hold a table whose records
     * are EventTypeDetail.
     */
    public EventTypeDetail getEventTypeRecord(EventTypeDetail.Key parmKey) 
    throws LawsonDBException {
        return (EventTypeDetail) eventType.getRecord(parmKey);    
    }

    /**
     * Finding the neighbouring record is left entirely to the table. This method adds nothing but
     * the cast.
     */
    public EventTypeDetail getNextEventTypeRecord(EventTypeDetail.Key parmKey) 
    throws LawsonDBException {
        return (EventTypeDetail) eventType.getNextRecord(parmKey);    
    }

    public EventTypeDetail getPreviousEventTypeRecord(EventTypeDetail.Key parmKey) 
    throws LawsonDBException {
        return (EventTypeDetail) eventType.getPreviousRecord(parmKey);    
    }

    /**
     * The primitive overload suits callers with plain values. The count and flag go straight to
     * the table, and no range check on count is made here.
     */
    public List getNextNEventTypeRecords(EventTypeDetail.Key parmKey, 
        EventTypeDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return eventType.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * The boxed overload takes Integer and Boolean objects so callers holding wrapper values can
     * call without unboxing. Whether a null count or flag is accepted depends on the table's
     * getNextNRecords, not on this wrapper.
     */
    public List getNextNEventTypeRecords(EventTypeDetail.Key parmKey, 
        EventTypeDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return eventType.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Backward counterpart of the paged read above. It has the same argument rules and the same
     * two overloads, which should be kept in step.
     */
    public List getPreviousNEventTypeRecords(EventTypeDetail.Key parmKey, 
        EventTypeDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return eventType.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    public List getPreviousNEventTypeRecords(EventTypeDetail.Key parmKey, 
        EventTypeDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return eventType.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Folder records get the full set: add, delete, change and the read methods. The result is
     * whatever the table returns, cast to FolderDetail. Callers should use that value rather than
     * assume the argument object was updated.
     */
    public FolderDetail addFolderRecord(FolderDetail parmValue) 
    throws LawsonDBException {
        return (FolderDetail) folder.addRecord(parmValue);    
    }

    /**
     * Delete returns nothing, so a failure is reported only by a LawsonDBException.
     */
    public void deleteFolderRecord(FolderDetail.Key parmKey) 
    throws LawsonDBException {
        folder.deleteRecord(parmKey);    
    }

    /**
     * Like add, change hands back the table's result cast to FolderDetail, so folder must hold a
     * table whose records are FolderDetail.
     */
    public FolderDetail changeFolderRecord(FolderDetail parmValue) 
    throws LawsonDBException {
        return (FolderDetail) folder.changeRecord(parmValue);    
    }

    public List getAllFolderRecord(FolderDetail.Key parmKey) 
    throws LawsonDBException {
        return folder.getAllRecords(parmKey);    
    }

    public FolderDetail getFolderRecord(FolderDetail.Key parmKey) 
    throws LawsonDBException {
        return (FolderDetail) folder.getRecord(parmKey);    
    }

    public FolderDetail getNextFolderRecord(FolderDetail.Key parmKey) 
    throws LawsonDBException {
        return (FolderDetail) folder.getNextRecord(parmKey);    
    }

    public FolderDetail getPreviousFolderRecord(FolderDetail.Key parmKey) 
    throws LawsonDBException {
        return (FolderDetail) folder.getPreviousRecord(parmKey);    
    }

    public List getNextNFolderRecords(FolderDetail.Key parmKey, 
        FolderDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return folder.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    public List getNextNFolderRecords(FolderDetail.Key parmKey, 
        FolderDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return folder.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    public List getPreviousNFolderRecords(FolderDetail.Key parmKey, 
        FolderDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return folder.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    public List getPreviousNFolderRecords(FolderDetail.Key parmKey, 
        FolderDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return folder.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Form records follow the same forwarding pattern as folders, against the form table. Every
     * cast below assumes that table yields FormDetail.
     */
    public FormDetail addFormRecord(FormDetail parmValue) 
    throws LawsonDBException {
        return (FormDetail) form.addRecord(parmValue);    
    }

    public void deleteFormRecord(FormDetail.Key parmKey) 
    throws LawsonDBException {
        form.deleteRecord(parmKey);    
    }

    public FormDetail changeFormRecord(FormDetail parmValue) 
    throws LawsonDBException {
        return (FormDetail) form.changeRecord(parmValue);    
    }

    public List getAllFormRecord(FormDetail.Key parmKey) 
    throws LawsonDBException {
        return form.getAllRecords(parmKey);    
    }

    public FormDetail getFormRecord(FormDetail.Key parmKey) 
    throws LawsonDBException {
        return (FormDetail) form.getRecord(parmKey);    
    }

    public FormDetail getNextFormRecord(FormDetail.Key parmKey) 
    throws LawsonDBException {
        return (FormDetail) form.getNextRecord(parmKey);    
    }

    public FormDetail getPreviousFormRecord(FormDetail.Key parmKey) 
    throws LawsonDBException {
        return (FormDetail) form.getPreviousRecord(parmKey);    
    }

    public List getNextNFormRecords(FormDetail.Key parmKey, 
        FormDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return form.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    public List getNextNFormRecords(FormDetail.Key parmKey, 
        FormDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return form.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    public List getPreviousNFormRecords(FormDetail.Key parmKey, 
        FormDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return form.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    public List getPreviousNFormRecords(FormDetail.Key parmKey, 
        FormDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return form.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * Form field records use the same pattern against the formFields table. Its results must be
     * FormFieldsDetail or the casts fail.
     */
    public FormFieldsDetail addFormFieldsRecord(FormFieldsDetail parmValue) 
    throws LawsonDBException {
        return (FormFieldsDetail) formFields.addRecord(parmValue);    
    }

    public void deleteFormFieldsRecord(FormFieldsDetail.Key parmKey) 
    throws LawsonDBException {
        formFields.deleteRecord(parmKey);    
    }

    public FormFieldsDetail changeFormFieldsRecord(FormFieldsDetail parmValue) 
    throws LawsonDBException {
        return (FormFieldsDetail) formFields.changeRecord(parmValue);    
    }

    public List getAllFormFieldsRecord(FormFieldsDetail.Key parmKey) 
    throws LawsonDBException {
        return formFields.getAllRecords(parmKey);    
    }

    public FormFieldsDetail getFormFieldsRecord(FormFieldsDetail.Key parmKey) 
    throws LawsonDBException {
        return (FormFieldsDetail) formFields.getRecord(parmKey);    
    }

    public FormFieldsDetail getNextFormFieldsRecord(FormFieldsDetail.Key parmKey) 
    throws LawsonDBException {
        return (FormFieldsDetail) formFields.getNextRecord(parmKey);    
    }

    public FormFieldsDetail getPreviousFormFieldsRecord(FormFieldsDetail.Key parmKey) 
    throws LawsonDBException {
        return (FormFieldsDetail) formFields.getPreviousRecord(parmKey);    
    }

    public List getNextNFormFieldsRecords(FormFieldsDetail.Key parmKey, 
        FormFieldsDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return formFields.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    public List getNextNFormFieldsRecords(FormFieldsDetail.Key parmKey, 
        FormFieldsDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return formFields.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    public List getPreviousNFormFieldsRecords(FormFieldsDetail.Key parmKey, 
        FormFieldsDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return formFields.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    public List getPreviousNFormFieldsRecords(FormFieldsDetail.Key parmKey, 
        FormFieldsDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return formFields.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * History folder records use the same pattern against the histFolder table, with
     * HistFolderDetail as the record type.
     */
    public HistFolderDetail addHistFolderRecord(HistFolderDetail parmValue) 
    throws LawsonDBException {
        return (HistFolderDetail) histFolder.addRecord(parmValue);    
    }

    public void deleteHistFolderRecord(HistFolderDetail.Key parmKey) 
    throws LawsonDBException {
        histFolder.deleteRecord(parmKey);    
    }

    public HistFolderDetail changeHistFolderRecord(HistFolderDetail parmValue) 
    throws LawsonDBException {
        return (HistFolderDetail) histFolder.changeRecord(parmValue);    
    }

    public List getAllHistFolderRecord(HistFolderDetail.Key parmKey) 
    throws LawsonDBException {
        return histFolder.getAllRecords(parmKey);    
    }

    public HistFolderDetail getHistFolderRecord(HistFolderDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistFolderDetail) histFolder.getRecord(parmKey);    
    }

    public HistFolderDetail getNextHistFolderRecord(HistFolderDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistFolderDetail) histFolder.getNextRecord(parmKey);    
    }

    public HistFolderDetail getPreviousHistFolderRecord(HistFolderDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistFolderDetail) histFolder.getPreviousRecord(parmKey);    
    }

    public List getNextNHistFolderRecords(HistFolderDetail.Key parmKey, 
        HistFolderDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return histFolder.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    public List getNextNHistFolderRecords(HistFolderDetail.Key parmKey, 
        HistFolderDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return histFolder.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    public List getPreviousNHistFolderRecords(HistFolderDetail.Key parmKey, 
        HistFolderDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return histFolder.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    public List getPreviousNHistFolderRecords(HistFolderDetail.Key parmKey, 
        HistFolderDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return histFolder.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * History message detail records use the same pattern against the histMessageDtl table, with
     * HistMessageDtlDetail as the record type.
     */
    public HistMessageDtlDetail addHistMessageDtlRecord(HistMessageDtlDetail parmValue) 
    throws LawsonDBException {
        return (HistMessageDtlDetail) histMessageDtl.addRecord(parmValue);    
    }

    public void deleteHistMessageDtlRecord(HistMessageDtlDetail.Key parmKey) 
    throws LawsonDBException {
        histMessageDtl.deleteRecord(parmKey);    
    }

    public HistMessageDtlDetail changeHistMessageDtlRecord(HistMessageDtlDetail parmValue) 
    throws LawsonDBException {
        return (HistMessageDtlDetail) histMessageDtl.changeRecord(parmValue);    
    }

    public List getAllHistMessageDtlRecord(HistMessageDtlDetail.Key parmKey) 
    throws LawsonDBException {
        return histMessageDtl.getAllRecords(parmKey);    
    }

    public HistMessageDtlDetail getHistMessageDtlRecord(HistMessageDtlDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistMessageDtlDetail) histMessageDtl.getRecord(parmKey);    
    }

    public HistMessageDtlDetail getNextHistMessageDtlRecord(HistMessageDtlDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistMessageDtlDetail) histMessageDtl.getNextRecord(parmKey);    
    }

    public HistMessageDtlDetail getPreviousHistMessageDtlRecord(HistMessageDtlDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistMessageDtlDetail) histMessageDtl.getPreviousRecord(parmKey);    
    }

    public List getNextNHistMessageDtlRecords(HistMessageDtlDetail.Key parmKey, 
        HistMessageDtlDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return histMessageDtl.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    public List getNextNHistMessageDtlRecords(HistMessageDtlDetail.Key parmKey, 
        HistMessageDtlDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return histMessageDtl.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    public List getPreviousNHistMessageDtlRecords(HistMessageDtlDetail.Key parmKey, 
        HistMessageDtlDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return histMessageDtl.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    public List getPreviousNHistMessageDtlRecords(HistMessageDtlDetail.Key parmKey, 
        HistMessageDtlDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return histMessageDtl.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * History message header records use the same pattern against the histMessageHeader table,
     * with HistMessageHeaderDetail as the record type.
     */
    public HistMessageHeaderDetail addHistMessageHeaderRecord(HistMessageHeaderDetail parmValue) 
    throws LawsonDBException {
        return (HistMessageHeaderDetail) histMessageHeader.addRecord(parmValue);    
    }

    public void deleteHistMessageHeaderRecord(HistMessageHeaderDetail.Key parmKey) 
    throws LawsonDBException {
        histMessageHeader.deleteRecord(parmKey);    
    }

    public HistMessageHeaderDetail changeHistMessageHeaderRecord(HistMessageHeaderDetail parmValue) 
    throws LawsonDBException {
        return (HistMessageHeaderDetail) histMessageHeader.changeRecord(parmValue);    
    }

    public List getAllHistMessageHeaderRecord(HistMessageHeaderDetail.Key parmKey) 
    throws LawsonDBException {
        return histMessageHeader.getAllRecords(parmKey);    
    }

    public HistMessageHeaderDetail getHistMessageHeaderRecord(HistMessageHeaderDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistMessageHeaderDetail) histMessageHeader.getRecord(parmKey);    
    }

    public HistMessageHeaderDetail getNextHistMessageHeaderRecord(HistMessageHeaderDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistMessageHeaderDetail) histMessageHeader.getNextRecord(parmKey);    
    }

    public HistMessageHeaderDetail getPreviousHistMessageHeaderRecord(HistMessageHeaderDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistMessageHeaderDetail) histMessageHeader.getPreviousRecord(parmKey);    
    }

    public List getNextNHistMessageHeaderRecords(HistMessageHeaderDetail.Key parmKey, 
        HistMessageHeaderDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return histMessageHeader.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    public List getNextNHistMessageHeaderRecords(HistMessageHeaderDetail.Key parmKey, 
        HistMessageHeaderDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return histMessageHeader.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    public List getPreviousNHistMessageHeaderRecords(HistMessageHeaderDetail.Key parmKey, 
        HistMessageHeaderDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return histMessageHeader.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    public List getPreviousNHistMessageHeaderRecords(HistMessageHeaderDetail.Key parmKey, 
        HistMessageHeaderDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return histMessageHeader.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * History metrics records use the same pattern against the histMetrics table, with
     * HistMetricsDetail as the record type.
     */
    public HistMetricsDetail addHistMetricsRecord(HistMetricsDetail parmValue) 
    throws LawsonDBException {
        return (HistMetricsDetail) histMetrics.addRecord(parmValue);    
    }

    public void deleteHistMetricsRecord(HistMetricsDetail.Key parmKey) 
    throws LawsonDBException {
        histMetrics.deleteRecord(parmKey);    
    }

    public HistMetricsDetail changeHistMetricsRecord(HistMetricsDetail parmValue) 
    throws LawsonDBException {
        return (HistMetricsDetail) histMetrics.changeRecord(parmValue);    
    }

    public List getAllHistMetricsRecord(HistMetricsDetail.Key parmKey) 
    throws LawsonDBException {
        return histMetrics.getAllRecords(parmKey);    
    }

    public HistMetricsDetail getHistMetricsRecord(HistMetricsDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistMetricsDetail) histMetrics.getRecord(parmKey);    
    }

    public HistMetricsDetail getNextHistMetricsRecord(HistMetricsDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistMetricsDetail) histMetrics.getNextRecord(parmKey);    
    }

    public HistMetricsDetail getPreviousHistMetricsRecord(HistMetricsDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistMetricsDetail) histMetrics.getPreviousRecord(parmKey);    
    }

    public List getNextNHistMetricsRecords(HistMetricsDetail.Key parmKey, 
        HistMetricsDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return histMetrics.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    public List getNextNHistMetricsRecords(HistMetricsDetail.Key parmKey, 
        HistMetricsDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return histMetrics.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    public List getPreviousNHistMetricsRecords(HistMetricsDetail.Key parmKey, 
        HistMetricsDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return histMetrics.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    public List getPreviousNHistMetricsRecords(HistMetricsDetail.Key parmKey, 
        HistMetricsDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return histMetrics.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * History metrics message records use the same pattern against the histMetricsMessage table,
     * with HistMetricsMessageDetail as the record type.
     */
    public HistMetricsMessageDetail addHistMetricsMessageRecord(HistMetricsMessageDetail parmValue) 
    throws LawsonDBException {
        return (HistMetricsMessageDetail) histMetricsMessage.addRecord(parmValue);    
    }

    public void deleteHistMetricsMessageRecord(HistMetricsMessageDetail.Key parmKey) 
    throws LawsonDBException {
        histMetricsMessage.deleteRecord(parmKey);    
    }

    public HistMetricsMessageDetail changeHistMetricsMessageRecord(HistMetricsMessageDetail parmValue) 
    throws LawsonDBException {
        return (HistMetricsMessageDetail) histMetricsMessage.changeRecord(parmValue);    
    }

    public List getAllHistMetricsMessageRecord(HistMetricsMessageDetail.Key parmKey) 
    throws LawsonDBException {
        return histMetricsMessage.getAllRecords(parmKey);    
    }

    public HistMetricsMessageDetail getHistMetricsMessageRecord(HistMetricsMessageDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistMetricsMessageDetail) histMetricsMessage.getRecord(parmKey);    
    }

    public HistMetricsMessageDetail getNextHistMetricsMessageRecord(HistMetricsMessageDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistMetricsMessageDetail) histMetricsMessage.getNextRecord(parmKey);    
    }

    public HistMetricsMessageDetail getPreviousHistMetricsMessageRecord(HistMetricsMessageDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistMetricsMessageDetail) histMetricsMessage.getPreviousRecord(parmKey);    
    }

    public List getNextNHistMetricsMessageRecords(HistMetricsMessageDetail.Key parmKey, 
        HistMetricsMessageDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return histMetricsMessage.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    public List getNextNHistMetricsMessageRecords(HistMetricsMessageDetail.Key parmKey, 
        HistMetricsMessageDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return histMetricsMessage.getNextNRecords(parmKey, targetKey, count, includeKey);    
    }

    public List getPreviousNHistMetricsMessageRecords(HistMetricsMessageDetail.Key parmKey, 
        HistMetricsMessageDetail.Key targetKey, int count, boolean includeKey)
    throws LawsonDBException {
        return histMetricsMessage.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    public List getPreviousNHistMetricsMessageRecords(HistMetricsMessageDetail.Key parmKey, 
        HistMetricsMessageDetail.Key targetKey, Integer count, Boolean includeKey)
    throws LawsonDBException {
        return histMetricsMessage.getPreviousNRecords(parmKey, targetKey, count, includeKey);    
    }

    /**
     * History metrics summary records are served by the histMetricsSummary table. Only add,
     * delete, change, get-all and single get are offered for them here.
     */
    public HistMetricsSummaryDetail addHistMetricsSummaryRecord(HistMetricsSummaryDetail parmValue) 
    throws LawsonDBException {
        return (HistMetricsSummaryDetail) histMetricsSummary.addRecord(parmValue);    
    }

    public void deleteHistMetricsSummaryRecord(HistMetricsSummaryDetail.Key parmKey) 
    throws LawsonDBException {
        histMetricsSummary.deleteRecord(parmKey);    
    }

    public HistMetricsSummaryDetail changeHistMetricsSummaryRecord(HistMetricsSummaryDetail parmValue) 
    throws LawsonDBException {
        return (HistMetricsSummaryDetail) histMetricsSummary.changeRecord(parmValue);    
    }

    public List getAllHistMetricsSummaryRecord(HistMetricsSummaryDetail.Key parmKey) 
    throws LawsonDBException {
        return histMetricsSummary.getAllRecords(parmKey);    
    }

    /**
     * A single-record read for the summary table. Any record that is not a
     * HistMetricsSummaryDetail raises a ClassCastException here.
     */
    public HistMetricsSummaryDetail getHistMetricsSummaryRecord(HistMetricsSummaryDetail.Key parmKey) 
    throws LawsonDBException {
        return (HistMetricsSummaryDetail) histMetricsSummary.getRecord(parmKey);    
    }

}
