package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.HistMetricsSummaryDetail;
import com.lorrovia.bpm.db.model.helper.HistWorkUnitDetail;
import com.lorrovia.bpm.db.model.helper.HistWorkUnitVariablesDetail;
import com.lorrovia.bpm.db.model.helper.JobDefDetail;
import com.lorrovia.bpm.db.model.helper.JobScheduleDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.MessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.MessageHeaderDetail;
import com.lorrovia.bpm.db.model.helper.MetricsDetail;
import com.lorrovia.bpm.db.model.helper.MetricsMessageDetail;
import com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail;
import java.util.List;

// Model methods that delegate add, change, delete, lookup and paged-navigation calls
// to one table per record type.
public class DatabaseModelImpl implements DatabaseModel {

    /**
     * Nothing in this class assigns these tables, so they must be set before any method runs. Each
     * method calls its field directly, so a table that is still null ends in a
     * NullPointerException rather than a LawsonDBException. Each field serves only the methods in
     * its own section below.
     */
    DatabaseTable histMetricsSummary;
    DatabaseTable histWorkUnit;
    DatabaseTable histWorkUnitVariables;
    DatabaseTable jobDef;
    DatabaseTable jobSchedule;
    DatabaseTable messageDtl;
    DatabaseTable messageHeader;
    DatabaseTable metrics;
    DatabaseTable metricsMessage;
    DatabaseTable metricsSummary;

//--------------------------------------------------------------------------- 
// HistMetricsSummary methods
//--------------------------------------------------------------------------- 

    public HistMetricsSummaryDetail getNextHistMetricsSummaryRecord(HistMetricsSummaryDetail.Key key) 
        throws LawsonDBException {
        // Only stepping from a key and paging are offered for this table here. There is no add,
        // change, delete or single-key lookup for it in this class. The cast checks only the
        // returned object's type: a null result comes back as null, while an object of another
        // class throws ClassCastException, which callers catching only LawsonDBException will not
        // catch.
        return (HistMetricsSummaryDetail)histMetricsSummary.getNextRecord(key);
    }
    
    public HistMetricsSummaryDetail getPreviousHistMetricsSummaryRecord(HistMetricsSummaryDetail.Key key) 
        throws LawsonDBException {
        return (HistMetricsSummaryDetail)histMetricsSummary.getPreviousRecord(key);
    }
    
    /**
     * The result is a raw java.util.List, not a java.util.List, and its
     * elements are neither cast nor checked here. Callers cast each element themselves and convert
     * the list if they need the java.util type. The keys, n and inclusive reach the table
     * unchanged, so a zero or negative n or a null key gets whatever the table does with it.
     */
    public List getNextNHistMetricsSummaryRecords (
        HistMetricsSummaryDetail.Key startKey, 
        HistMetricsSummaryDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return histMetricsSummary.getNextNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * The Integer and Boolean objects go to the table as they are, without being unboxed here.
     * Which DatabaseTable overload the compiler binds decides whether a null n or inclusive is
     * accepted or fails on unboxing. Keep this form and the int form calling the same table
     * method, so both give the same page for the same values.
     */
    public List getNextNHistMetricsSummaryRecords (
        HistMetricsSummaryDetail.Key startKey, 
        HistMetricsSummaryDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return histMetricsSummary.getNextNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * This mirrors getNextNHistMetricsSummaryRecords with the same parameter order of start key
     * then end key. The direction comes only from calling getPreviousNRecords instead of
     * getNextNRecords, so swapping that call silently reverses paging.
     */
    public List getPreviousNHistMetricsSummaryRecords (
        HistMetricsSummaryDetail.Key startKey, 
        HistMetricsSummaryDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return histMetricsSummary.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

    public List getPreviousNHistMetricsSummaryRecords (
        HistMetricsSummaryDetail.Key startKey, 
        HistMetricsSummaryDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return histMetricsSummary.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

//--------------------------------------------------------------------------- 
// HistWorkUnit methods
//--------------------------------------------------------------------------- 

    public HistWorkUnitDetail addHistWorkUnitRecord(HistWorkUnitDetail detail) 
        throws LawsonDBException {
        // This returns the object the table gives back, cast to the detail type, not the detail
        // that was passed in. Callers should read the return value rather than assume it is their
        // argument.
        return (HistWorkUnitDetail)histWorkUnit.addRecord(detail);
    }
    
    public void deleteHistWorkUnitRecord(HistWorkUnitDetail.Key key) 
        throws LawsonDBException {
        // Nothing is returned, so the only sign of failure is a LawsonDBException from the table.
        // This method reports nothing about whether any record matched the key.
        histWorkUnit.deleteRecord(key);
    }
    
    public HistWorkUnitDetail changeHistWorkUnitRecord(HistWorkUnitDetail detail) 
        throws LawsonDBException {
        // As with add, the table's result is returned, not the argument. A null result passes the
        // cast as null.
        return (HistWorkUnitDetail)histWorkUnit.changeRecord(detail);
    }
    
    /**
     * This takes the same key type used for single lookups. The list it returns holds whatever the
     * table yields, with no cast to HistWorkUnitDetail.
     */
    public List getAllHistWorkUnitRecord(com.lorrovia.bpm.db.model.helper.HistWorkUnitDetail.Key key) 
        throws LawsonDBException {
        return histWorkUnit.getAllRecords(key);
    }
    
    public HistWorkUnitDetail getHistWorkUnitRecord(HistWorkUnitDetail.Key key) 
        throws LawsonDBException {
        // A lookup with no match returns whatever the table gives. If that is null, it reaches the
        // caller as null, because casting null never throws.
        return (HistWorkUnitDetail)histWorkUnit.getRecord(key);
    }
    
    public HistWorkUnitDetail getNextHistWorkUnitRecord(HistWorkUnitDetail.Key key) 
        throws LawsonDBException {
        // The record is found relative to the given key, which need not exist itself. This method
        // does no bounds check at either end of the table.
        return (HistWorkUnitDetail)histWorkUnit.getNextRecord(key);
    }
    
    public HistWorkUnitDetail getPreviousHistWorkUnitRecord(HistWorkUnitDetail.Key key) 
        throws LawsonDBException {
        // Like the next-record lookup but in the opposite direction. It uses the same cast, with
        // the same null and ClassCastException behaviour.
        return (HistWorkUnitDetail)histWorkUnit.getPreviousRecord(key);
    }
    
    public List getNextNHistWorkUnitRecords (
        HistWorkUnitDetail.Key startKey, 
        HistWorkUnitDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return histWorkUnit.getNextNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * Both overloads for this table must keep forwarding to getNextNRecords. If one is changed
     * alone, int and Integer callers get different pages.
     */
    public List getNextNHistWorkUnitRecords (
        HistWorkUnitDetail.Key startKey, 
        HistWorkUnitDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return histWorkUnit.getNextNRecords (startKey, endKey, n, inclusive);
    }

    public List getPreviousNHistWorkUnitRecords (
        HistWorkUnitDetail.Key startKey, 
        HistWorkUnitDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return histWorkUnit.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

    /**
     * The boxed overload is used when n or inclusive are held as objects. A null here is handled
     * only by the table method the compiler selects.
     */
    public List getPreviousNHistWorkUnitRecords (
        HistWorkUnitDetail.Key startKey, 
        HistWorkUnitDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return histWorkUnit.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

//--------------------------------------------------------------------------- 
// HistWorkUnitVariables methods
//--------------------------------------------------------------------------- 

    public HistWorkUnitVariablesDetail addHistWorkUnitVariablesRecord(HistWorkUnitVariablesDetail detail) 
        throws LawsonDBException {
        return (HistWorkUnitVariablesDetail)histWorkUnitVariables.addRecord(detail);
    }
    
    public void deleteHistWorkUnitVariablesRecord(HistWorkUnitVariablesDetail.Key key) 
        throws LawsonDBException {
        histWorkUnitVariables.deleteRecord(key);
    }
    
    public HistWorkUnitVariablesDetail changeHistWorkUnitVariablesRecord(HistWorkUnitVariablesDetail detail) 
        throws LawsonDBException {
        return (HistWorkUnitVariablesDetail)histWorkUnitVariables.changeRecord(detail);
    }
    
    /**
     * The list is uncast, like the other getAll methods. Elements are expected to be
     * HistWorkUnitVariablesDetail, but nothing here enforces that.
     */
    public List getAllHistWorkUnitVariablesRecord(com.lorrovia.bpm.db.model.helper.HistWorkUnitVariablesDetail.Key key) 
        throws LawsonDBException {
        return histWorkUnitVariables.getAllRecords(key);
    }
    
    public HistWorkUnitVariablesDetail getHistWorkUnitVariablesRecord(HistWorkUnitVariablesDetail.Key key) 
        throws LawsonDBException {
        return (HistWorkUnitVariablesDetail)histWorkUnitVariables.getRecord(key);
    }
    
    public HistWorkUnitVariablesDetail getNextHistWorkUnitVariablesRecord(HistWorkUnitVariablesDetail.Key key) 
        throws LawsonDBException {
        return (HistWorkUnitVariablesDetail)histWorkUnitVariables.getNextRecord(key);
    }
    
    public HistWorkUnitVariablesDetail getPreviousHistWorkUnitVariablesRecord(HistWorkUnitVariablesDetail.Key key) 
        throws LawsonDBException {
        return (HistWorkUnitVariablesDetail)histWorkUnitVariables.getPreviousRecord(key);
    }
    
    public List getNextNHistWorkUnitVariablesRecords (
        HistWorkUnitVariablesDetail.Key startKey, 
        HistWorkUnitVariablesDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return histWorkUnitVariables.getNextNRecords (startKey, endKey, n, inclusive);
    }

    public List getNextNHistWorkUnitVariablesRecords (
        HistWorkUnitVariablesDetail.Key startKey, 
        HistWorkUnitVariablesDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return histWorkUnitVariables.getNextNRecords (startKey, endKey, n, inclusive);
    }

    public List getPreviousNHistWorkUnitVariablesRecords (
        HistWorkUnitVariablesDetail.Key startKey, 
        HistWorkUnitVariablesDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return histWorkUnitVariables.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

    public List getPreviousNHistWorkUnitVariablesRecords (
        HistWorkUnitVariablesDetail.Key startKey, 
        HistWorkUnitVariablesDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return histWorkUnitVariables.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

//--------------------------------------------------------------------------- 
// JobDef methods
//--------------------------------------------------------------------------- 

    public JobDefDetail addJobDefRecord(JobDefDetail detail) 
        throws LawsonDBException {
        // Every add, change and get method in the sections below follows the same pattern. The
        // table's result is returned cast to that section's detail type, so a wrongly wired table
        // shows up as ClassCastException only when a record comes back.
        return (JobDefDetail)jobDef.addRecord(detail);
    }
    
    public void deleteJobDefRecord(JobDefDetail.Key key) 
        throws LawsonDBException {
        jobDef.deleteRecord(key);
    }
    
    public JobDefDetail changeJobDefRecord(JobDefDetail detail) 
        throws LawsonDBException {
        return (JobDefDetail)jobDef.changeRecord(detail);
    }
    
    /**
     * The result type is java.util.List, so a caller mixing it with java.util
     * collections needs an explicit copy.
     */
    public List getAllJobDefRecord(JobDefDetail.Key key) 
        throws LawsonDBException {
        return jobDef.getAllRecords(key);
    }
    
    public JobDefDetail getJobDefRecord(JobDefDetail.Key key) 
        throws LawsonDBException {
        return (JobDefDetail)jobDef.getRecord(key);
    }
    
    public JobDefDetail getNextJobDefRecord(JobDefDetail.Key key) 
        throws LawsonDBException {
        return (JobDefDetail)jobDef.getNextRecord(key);
    }
    
    public JobDefDetail getPreviousJobDefRecord(JobDefDetail.Key key) 
        throws LawsonDBException {
        return (JobDefDetail)jobDef.getPreviousRecord(key);
    }
    
    public List getNextNJobDefRecords (
        JobDefDetail.Key startKey, 
        JobDefDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return jobDef.getNextNRecords (startKey, endKey, n, inclusive);
    }

    public List getNextNJobDefRecords (
        JobDefDetail.Key startKey, 
        JobDefDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return jobDef.getNextNRecords (startKey, endKey, n, inclusive);
    }

    public List getPreviousNJobDefRecords (
        JobDefDetail.Key startKey, 
        JobDefDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return jobDef.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

    public List getPreviousNJobDefRecords (
        JobDefDetail.Key startKey, 
        JobDefDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return jobDef.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

//--------------------------------------------------------------------------- 
// JobSchedule methods
//--------------------------------------------------------------------------- 

    public JobScheduleDetail addJobScheduleRecord(JobScheduleDetail detail) 
        throws LawsonDBException {
        return (JobScheduleDetail)jobSchedule.addRecord(detail);
    }
    
    public void deleteJobScheduleRecord(JobScheduleDetail.Key key) 
        throws LawsonDBException {
        jobSchedule.deleteRecord(key);
    }
    
    public JobScheduleDetail changeJobScheduleRecord(JobScheduleDetail detail) 
        throws LawsonDBException {
        return (JobScheduleDetail)jobSchedule.changeRecord(detail);
    }
    
    /**
     * This uses a fully qualified key type that names the same class as the imported
     * JobScheduleDetail, so it takes the same keys as the other JobSchedule methods.
     */
    public List getAllJobScheduleRecord(com.lorrovia.bpm.db.model.helper.JobScheduleDetail.Key key) 
        throws LawsonDBException {
        return jobSchedule.getAllRecords(key);
    }
    
    public JobScheduleDetail getJobScheduleRecord(JobScheduleDetail.Key key) 
        throws LawsonDBException {
        return (JobScheduleDetail)jobSchedule.getRecord(key);
    }
    
    public JobScheduleDetail getNextJobScheduleRecord(JobScheduleDetail.Key key) 
        throws LawsonDBException {
        return (JobScheduleDetail)jobSchedule.getNextRecord(key);
    }
    
    public JobScheduleDetail getPreviousJobScheduleRecord(JobScheduleDetail.Key key) 
        throws LawsonDBException {
        return (JobScheduleDetail)jobSchedule.getPreviousRecord(key);
    }
    
    public List getNextNJobScheduleRecords (
        JobScheduleDetail.Key startKey, 
        JobScheduleDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return jobSchedule.getNextNRecords (startKey, endKey, n, inclusive);
    }

    public List getNextNJobScheduleRecords (
        JobScheduleDetail.Key startKey, 
        JobScheduleDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return jobSchedule.getNextNRecords (startKey, endKey, n, inclusive);
    }

    public List getPreviousNJobScheduleRecords (
        JobScheduleDetail.Key startKey, 
        JobScheduleDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return jobSchedule.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

    public List getPreviousNJobScheduleRecords (
        JobScheduleDetail.Key startKey, 
        JobScheduleDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return jobSchedule.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

//--------------------------------------------------------------------------- 
// MessageDtl methods
//--------------------------------------------------------------------------- 

    public MessageDtlDetail addMessageDtlRecord(MessageDtlDetail detail) 
        throws LawsonDBException {
        return (MessageDtlDetail)messageDtl.addRecord(detail);
    }
    
    public void deleteMessageDtlRecord(MessageDtlDetail.Key key) 
        throws LawsonDBException {
        messageDtl.deleteRecord(key);
    }
    
    public MessageDtlDetail changeMessageDtlRecord(MessageDtlDetail detail) 
        throws LawsonDBException {
        return (MessageDtlDetail)messageDtl.changeRecord(detail);
    }
    
    public List getAllMessageDtlRecord(MessageDtlDetail.Key key) 
        throws LawsonDBException {
        return messageDtl.getAllRecords(key);
    }
    
    public MessageDtlDetail getMessageDtlRecord(MessageDtlDetail.Key key) 
        throws LawsonDBException {
        return (MessageDtlDetail)messageDtl.getRecord(key);
    }
    
    public MessageDtlDetail getNextMessageDtlRecord(MessageDtlDetail.Key key) 
        throws LawsonDBException {
        return (MessageDtlDetail)messageDtl.getNextRecord(key);
    }
    
    public MessageDtlDetail getPreviousMessageDtlRecord(MessageDtlDetail.Key key) 
        throws LawsonDBException {
        return (MessageDtlDetail)messageDtl.getPreviousRecord(key);
    }
    
    /**
     * The same rules apply as for the other paged reads. n, inclusive and both keys are passed
     * through unchecked, and the raw list comes back uncast.
     */
    public List getNextNMessageDtlRecords (
        MessageDtlDetail.Key startKey, 
        MessageDtlDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return messageDtl.getNextNRecords (startKey, endKey, n, inclusive);
    }

    public List getNextNMessageDtlRecords (
        MessageDtlDetail.Key startKey, 
        MessageDtlDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return messageDtl.getNextNRecords (startKey, endKey, n, inclusive);
    }

    public List getPreviousNMessageDtlRecords (
        MessageDtlDetail.Key startKey, 
        MessageDtlDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return messageDtl.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

    public List getPreviousNMessageDtlRecords (
        MessageDtlDetail.Key startKey, 
        MessageDtlDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return messageDtl.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

//--------------------------------------------------------------------------- 
// MessageHeader methods
//--------------------------------------------------------------------------- 

    public MessageHeaderDetail addMessageHeaderRecord(MessageHeaderDetail detail) 
        throws LawsonDBException {
        return (MessageHeaderDetail)messageHeader.addRecord(detail);
    }
    
    public void deleteMessageHeaderRecord(MessageHeaderDetail.Key key) 
        throws LawsonDBException {
        messageHeader.deleteRecord(key);
    }
    
    public MessageHeaderDetail changeMessageHeaderRecord(MessageHeaderDetail detail) 
        throws LawsonDBException {
        return (MessageHeaderDetail)messageHeader.changeRecord(detail);
    }
    
    public List getAllMessageHeaderRecord(MessageHeaderDetail.Key key) 
        throws LawsonDBException {
        return messageHeader.getAllRecords(key);
    }
    
    public MessageHeaderDetail getMessageHeaderRecord(MessageHeaderDetail.Key key) 
        throws LawsonDBException {
        return (MessageHeaderDetail)messageHeader.getRecord(key);
    }
    
    public MessageHeaderDetail getNextMessageHeaderRecord(MessageHeaderDetail.Key key) 
        throws LawsonDBException {
        return (MessageHeaderDetail)messageHeader.getNextRecord(key);
    }
    
    public MessageHeaderDetail getPreviousMessageHeaderRecord(MessageHeaderDetail.Key key) 
        throws LawsonDBException {
        return (MessageHeaderDetail)messageHeader.getPreviousRecord(key);
    }
    
    public List getNextNMessageHeaderRecords (
        MessageHeaderDetail.Key startKey, 
        MessageHeaderDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return messageHeader.getNextNRecords (startKey, endKey, n, inclusive);
    }

    public List getNextNMessageHeaderRecords (
        MessageHeaderDetail.Key startKey, 
        MessageHeaderDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return messageHeader.getNextNRecords (startKey, endKey, n, inclusive);
    }

    public List getPreviousNMessageHeaderRecords (
        MessageHeaderDetail.Key startKey, 
        MessageHeaderDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return messageHeader.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

    public List getPreviousNMessageHeaderRecords (
        MessageHeaderDetail.Key startKey, 
        MessageHeaderDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return messageHeader.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

//--------------------------------------------------------------------------- 
// Metrics methods
//--------------------------------------------------------------------------- 

    public MetricsDetail addMetricsRecord(MetricsDetail detail) 
        throws LawsonDBException {
        return (MetricsDetail)metrics.addRecord(detail);
    }
    
    public void deleteMetricsRecord(MetricsDetail.Key key) 
        throws LawsonDBException {
        // Nothing is returned. Failure shows up only as a LawsonDBException.
        metrics.deleteRecord(key);
    }
    
    public MetricsDetail changeMetricsRecord(MetricsDetail detail) 
        throws LawsonDBException {
        return (MetricsDetail)metrics.changeRecord(detail);
    }
    
    public List getAllMetricsRecord(MetricsDetail.Key key) 
        throws LawsonDBException {
        return metrics.getAllRecords(key);
    }
    
    public MetricsDetail getMetricsRecord(MetricsDetail.Key key) 
        throws LawsonDBException {
        return (MetricsDetail)metrics.getRecord(key);
    }
    
    public MetricsDetail getNextMetricsRecord(MetricsDetail.Key key) 
        throws LawsonDBException {
        return (MetricsDetail)metrics.getNextRecord(key);
    }
    
    public MetricsDetail getPreviousMetricsRecord(MetricsDetail.Key key) 
        throws LawsonDBException {
        return (MetricsDetail)metrics.getPreviousRecord(key);
    }
    
    public List getNextNMetricsRecords (
        MetricsDetail.Key startKey, 
        MetricsDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return metrics.getNextNRecords (startKey, endKey, n, inclusive);
    }

    public List getNextNMetricsRecords (
        MetricsDetail.Key startKey, 
        MetricsDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return metrics.getNextNRecords (startKey, endKey, n, inclusive);
    }

    public List getPreviousNMetricsRecords (
        MetricsDetail.Key startKey, 
        MetricsDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return metrics.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

    public List getPreviousNMetricsRecords (
        MetricsDetail.Key startKey, 
        MetricsDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return metrics.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

//--------------------------------------------------------------------------- 
// MetricsMessage methods
//--------------------------------------------------------------------------- 

    public MetricsMessageDetail addMetricsMessageRecord(MetricsMessageDetail detail) 
        throws LawsonDBException {
        return (MetricsMessageDetail)metricsMessage.addRecord(detail);
    }
    
    public void deleteMetricsMessageRecord(MetricsMessageDetail.Key key) 
        throws LawsonDBException {
        metricsMessage.deleteRecord(key);
    }
    
    public MetricsMessageDetail changeMetricsMessageRecord(MetricsMessageDetail detail) 
        throws LawsonDBException {
        return (MetricsMessageDetail)metricsMessage.changeRecord(detail);
    }
    
    public List getAllMetricsMessageRecord(MetricsMessageDetail.Key key) 
        throws LawsonDBException {
        return metricsMessage.getAllRecords(key);
    }
    
    public MetricsMessageDetail getMetricsMessageRecord(MetricsMessageDetail.Key key) 
        throws LawsonDBException {
        return (MetricsMessageDetail)metricsMessage.getRecord(key);
    }
    
    public MetricsMessageDetail getNextMetricsMessageRecord(MetricsMessageDetail.Key key) 
        throws LawsonDBException {
        return (MetricsMessageDetail)metricsMessage.getNextRecord(key);
    }
    
    public MetricsMessageDetail getPreviousMetricsMessageRecord(MetricsMessageDetail.Key key) 
        throws LawsonDBException {
        return (MetricsMessageDetail)metricsMessage.getPreviousRecord(key);
    }
    
    public List getNextNMetricsMessageRecords (
        MetricsMessageDetail.Key startKey, 
        MetricsMessageDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return metricsMessage.getNextNRecords (startKey, endKey, n, inclusive);
    }

    public List getNextNMetricsMessageRecords (
        MetricsMessageDetail.Key startKey, 
        MetricsMessageDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return metricsMessage.getNextNRecords (startKey, endKey, n, inclusive);
    }

    public List getPreviousNMetricsMessageRecords (
        MetricsMessageDetail.Key startKey, 
        MetricsMessageDetail.Key endKey,
        int n,
        boolean inclusive) 
        throws LawsonDBException {
        return metricsMessage.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

    public List getPreviousNMetricsMessageRecords (
        MetricsMessageDetail.Key startKey, 
        MetricsMessageDetail.Key endKey,
        Integer n,
        Boolean inclusive) 
        throws LawsonDBException {
        return metricsMessage.getPreviousNRecords (startKey, endKey, n, inclusive);
    }

//--------------------------------------------------------------------------- 
// MetricsSummary methods
//--------------------------------------------------------------------------- 

    public MetricsSummaryDetail addMetricsSummaryRecord(MetricsSummaryDetail detail) 
        throws LawsonDBException {
        // Only add and delete are offered for this table in this class. No lookup, change or
        // paging method reaches metricsSummary here.
        return (MetricsSummaryDetail)metricsSummary.addRecord(detail);
    }
    
    public void deleteMetricsSummaryRecord(MetricsSummaryDetail.Key key) 
        throws LawsonDBException {
        // Nothing is returned, so whether any record matched the key is not reported by this
        // method.
        metricsSummary.deleteRecord(key);
    }
}
