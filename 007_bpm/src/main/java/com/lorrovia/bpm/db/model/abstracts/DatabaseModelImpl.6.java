package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail;
import com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail;
import com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail;
import com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail;
import com.lorrovia.bpm.db.model.helper.ProcessDefDetail;
import com.lorrovia.bpm.db.model.helper.ProcessGroupDetail;
import com.lorrovia.bpm.db.model.helper.ProcessLogDetail;
import com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail;
import com.lorrovia.bpm.db.model.helper.QueueDetail;
import java.util.List;

/**
 * Facade over nine DatabaseTable instances, one per record type. Every method forwards to the
 * table for its record type and casts the arguments and the result. No record logic, validation or
 * exception handling lives here. Any LawsonDBException or runtime exception from a table reaches
 * the caller unchanged. List results use java.util.List, so callers must use
 * that type, not java.util.List.
 */
public class DatabaseModelImpl implements DatabaseModel {

    /**
     * Each field backs one group of methods below and is dereferenced without a null check. A
     * field must be set before its group is used; while it is unset, every call in that group
     * throws NullPointerException. The fields are package-private, so only code in this package
     * can assign them.
     */
    DatabaseTable metricsSummary;
    DatabaseTable objectKeyMap;
    DatabaseTable plobVarHeader;
    DatabaseTable plobVarDetail;
    DatabaseTable processDef;
    DatabaseTable processGroup;
    DatabaseTable processLog;
    DatabaseTable processTransaction;
    DatabaseTable queue;

    // MetricsSummary Maintenance
    public com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail changeMetricsSummaryRecord(
            com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail MetricsSummaryDetail)
            throws LawsonDBException {
        // Metrics summary rows can only be changed and read through this class; it has no add or
        // delete for them. In each of these methods the parameter has the same name as the helper
        // class. Java lets a variable in scope obscure a type of the same name, so in expressions
        // the simple name means the parameter, and only the qualified name means the class. The
        // argument is passed under its own static type rather than as Detail, so the compiler
        // picks the most specific changeRecord overload for it. The result must be a
        // MetricsSummaryDetail or null, or the cast throws ClassCastException.
        return (com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail) metricsSummary
                .changeRecord((com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail) MetricsSummaryDetail);
    }
    public List getAllMetricsSummaryRecord(
            com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail.Key akey)
            throws LawsonDBException {
        // The result is cast to java.util.List, not java.util.List. The table
        // must return an instance of that interface or null; a plain java.util.List fails the cast
        // with ClassCastException. No limit is applied here, unlike the NextN and PreviousN
        // methods, which pass maxRecords.
        return (List) metricsSummary.getAllRecords((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail getMetricsSummaryRecord(
            com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail.Key akey)
            throws LawsonDBException {
        // A null key passes the DetailKey cast, because casting null never fails in Java, and
        // reaches the table unchanged; a null result is likewise returned as null. A non-null key
        // must be a DetailKey at run time, or the cast throws ClassCastException.
        return (com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail) metricsSummary
                .getRecord((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail getNextMetricsSummaryRecord(
            com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail.Key akey)
            throws LawsonDBException {
        // Next and previous lookups take one key and return one record or null. Which record
        // counts as adjacent follows the table's key order; this method does not compute it.
        return (com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail) metricsSummary
                .getNextRecord((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail getPreviousMetricsSummaryRecord(
            com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail) metricsSummary
                .getPreviousRecord((DetailKey) akey);
    }
    public List getNextNMetricsSummaryRecords(
            com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        // maxRecords and inclusive are forwarded without checks. A zero or negative count reaches
        // the table as given, and the meaning of the range and of the inclusive flag is defined
        // there, not here.
        return (List) metricsSummary.getNextNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getNextNMetricsSummaryRecords(
            com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        // This overload takes wrapper types and forwards them as they are. If the table declares
        // only int and boolean parameters, Java unboxes them at this call, and a null maxRecords
        // or inclusive throws NullPointerException before the table runs.
        return (List) metricsSummary.getNextNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getPreviousNMetricsSummaryRecords(
            com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        // beginKey and endKey keep the same order as in the forward variant. Nothing here swaps
        // them for the backward walk, so the table decides which key bounds which end.
        return (List) metricsSummary.getPreviousNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getPreviousNMetricsSummaryRecords(
            com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        // Wrapper twin of the int and boolean variant. It follows the same unboxing rule: a null
        // count or flag fails at this call if the table takes only primitives.
        return (List) metricsSummary.getPreviousNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }

    // ObjectKeyMap Maintenance
    public com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail addObjectKeyMapRecord(
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail ObjectKeyMapDetail)
            throws LawsonDBException {
        // The detail is passed as Detail, so it must be a Detail at run time. The caller gets
        // whatever the table returns, cast back to ObjectKeyMapDetail; any other type throws
        // ClassCastException here.
        return (com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail) objectKeyMap.addRecord(
                (Detail) ObjectKeyMapDetail);
    }
    public void deleteObjectKeyMapRecord(
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail.Key akey)
            throws LawsonDBException {
        // Delete returns nothing, so a failed delete, or one that finds no row, can only show up
        // as an exception from the table. This method adds no check of its own.
        objectKeyMap.deleteRecord((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail changeObjectKeyMapRecord(
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail ObjectKeyMapDetail)
            throws LawsonDBException {
        // As with the other change methods, the argument keeps its own static type for overload
        // selection. The result must be an ObjectKeyMapDetail or null.
        return (com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail) objectKeyMap
                .changeRecord((com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail) ObjectKeyMapDetail);
    }
    public List getAllObjectKeyMapRecord(
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail.Key akey)
            throws LawsonDBException {
        // One table call returns the whole result. The key is the only selector and is passed as
        // given.
        return (List) objectKeyMap.getAllRecords((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail getObjectKeyMapRecord(
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail) objectKeyMap
                .getRecord((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail getNextObjectKeyMapRecord(
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail) objectKeyMap
                .getNextRecord((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail getPreviousObjectKeyMapRecord(
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail) objectKeyMap
                .getPreviousRecord((DetailKey) akey);
    }
    public List getNextNObjectKeyMapRecords(
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return (List) objectKeyMap.getNextNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getNextNObjectKeyMapRecords(
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return (List) objectKeyMap.getNextNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getPreviousNObjectKeyMapRecords(
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return (List) objectKeyMap.getPreviousNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getPreviousNObjectKeyMapRecords(
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return (List) objectKeyMap.getPreviousNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }

    // PlobVarHeader Maintenance
    public com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail addPlobVarHeaderRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail PlobVarHeaderDetail)
            throws LawsonDBException {
        // Header rows and detail rows live in separate tables, plobVarHeader and plobVarDetail.
        // This method touches only the header table, and nothing in this class keeps the two
        // tables in step.
        return (com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail) plobVarHeader.addRecord(
                (Detail) PlobVarHeaderDetail);
    }
    public void deletePlobVarHeaderRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail.Key akey)
            throws LawsonDBException {
        // Only plobVarHeader is called; this delete leaves plobVarDetail untouched. Removing
        // related detail rows is up to the table or the caller.
        plobVarHeader.deleteRecord((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail changePlobVarHeaderRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail PlobVarHeaderDetail)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail) plobVarHeader
                .changeRecord((com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail) PlobVarHeaderDetail);
    }
    public List getAllPlobVarHeaderRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail.Key akey)
            throws LawsonDBException {
        return (List) plobVarHeader.getAllRecords((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail getPlobVarHeaderRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail) plobVarHeader
                .getRecord((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail getNextPlobVarHeaderRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail) plobVarHeader
                .getNextRecord((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail getPreviousPlobVarHeaderRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail) plobVarHeader
                .getPreviousRecord((DetailKey) akey);
    }
    public List getNextNPlobVarHeaderRecords(
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return (List) plobVarHeader.getNextNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getNextNPlobVarHeaderRecords(
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return (List) plobVarHeader.getNextNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getPreviousNPlobVarHeaderRecords(
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return (List) plobVarHeader.getPreviousNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getPreviousNPlobVarHeaderRecords(
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return (List) plobVarHeader.getPreviousNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }

    // PlobVarDetail Maintenance
    public com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail addPlobVarDetailRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail PlobVarDetailDetail)
            throws LawsonDBException {
        // Detail rows go to plobVarDetail under the type PlobVarDetailDetail. As in the other
        // sections, the parameter of the same name obscures that class in expressions. The header
        // table is not consulted, so adding a detail row does not check for a matching header
        // here.
        return (com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail) plobVarDetail.addRecord(
                (Detail) PlobVarDetailDetail);
    }
    public void deletePlobVarDetailRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail.Key akey)
            throws LawsonDBException {
        // Only plobVarDetail is called; no header row is read or changed.
        plobVarDetail.deleteRecord((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail changePlobVarDetailRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail PlobVarDetailDetail)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail) plobVarDetail
                .changeRecord((com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail) PlobVarDetailDetail);
    }
    public List getAllPlobVarDetailRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail.Key akey)
            throws LawsonDBException {
        return (List) plobVarDetail.getAllRecords((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail getPlobVarDetailRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail) plobVarDetail
                .getRecord((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail getNextPlobVarDetailRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail) plobVarDetail
                .getNextRecord((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail getPreviousPlobVarDetailRecord(
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail) plobVarDetail
                .getPreviousRecord((DetailKey) akey);
    }
    public List getNextNPlobVarDetailRecords(
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return (List) plobVarDetail.getNextNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getNextNPlobVarDetailRecords(
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return (List) plobVarDetail.getNextNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getPreviousNPlobVarDetailRecords(
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return (List) plobVarDetail.getPreviousNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getPreviousNPlobVarDetailRecords(
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return (List) plobVarDetail.getPreviousNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }

    // ProcessDef Maintenance
    public com.lorrovia.bpm.db.model.helper.ProcessDefDetail addProcessDefRecord(
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail ProcessDefDetail)
            throws LawsonDBException {
        // Same forwarding as the other add methods. The argument must be a Detail, and the result
        // must be a ProcessDefDetail or null.
        return (com.lorrovia.bpm.db.model.helper.ProcessDefDetail) processDef.addRecord(
                (Detail) ProcessDefDetail);
    }
    /**
     * The key goes to processDef alone; no process group, log or transaction row is touched by
     * this delete.
     */
    public void deleteProcessDefRecord(
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail.Key akey)
            throws LawsonDBException {
        processDef.deleteRecord((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.ProcessDefDetail changeProcessDefRecord(
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail ProcessDefDetail)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessDefDetail) processDef
                .changeRecord((com.lorrovia.bpm.db.model.helper.ProcessDefDetail) ProcessDefDetail);
    }
    public List getAllProcessDefRecord(
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail.Key akey)
            throws LawsonDBException {
        return (List) processDef.getAllRecords((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.ProcessDefDetail getProcessDefRecord(
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessDefDetail) processDef
                .getRecord((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.ProcessDefDetail getNextProcessDefRecord(
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessDefDetail) processDef
                .getNextRecord((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.ProcessDefDetail getPreviousProcessDefRecord(
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessDefDetail) processDef
                .getPreviousRecord((DetailKey) akey);
    }
    public List getNextNProcessDefRecords(
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return (List) processDef.getNextNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getNextNProcessDefRecords(
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return (List) processDef.getNextNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getPreviousNProcessDefRecords(
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return (List) processDef.getPreviousNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getPreviousNProcessDefRecords(
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessDefDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return (List) processDef.getPreviousNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }

    // ProcessGroup Maintenance
    public com.lorrovia.bpm.db.model.helper.ProcessGroupDetail addProcessGroupRecord(
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail ProcessGroupDetail)
            throws LawsonDBException {
        // Process group rows go only to processGroup; no process definition is looked up or
        // checked when a group is added.
        return (com.lorrovia.bpm.db.model.helper.ProcessGroupDetail) processGroup.addRecord(
                (Detail) ProcessGroupDetail);
    }
    public void deleteProcessGroupRecord(
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail.Key akey)
            throws LawsonDBException {
        processGroup.deleteRecord((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.ProcessGroupDetail changeProcessGroupRecord(
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail ProcessGroupDetail)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessGroupDetail) processGroup
                .changeRecord((com.lorrovia.bpm.db.model.helper.ProcessGroupDetail) ProcessGroupDetail);
    }
    public List getAllProcessGroupRecord(
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail.Key akey)
            throws LawsonDBException {
        return (List) processGroup.getAllRecords((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.ProcessGroupDetail getProcessGroupRecord(
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessGroupDetail) processGroup
                .getRecord((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.ProcessGroupDetail getNextProcessGroupRecord(
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessGroupDetail) processGroup
                .getNextRecord((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.ProcessGroupDetail getPreviousProcessGroupRecord(
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessGroupDetail) processGroup
                .getPreviousRecord((DetailKey) akey);
    }
    public List getNextNProcessGroupRecords(
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return (List) processGroup.getNextNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getNextNProcessGroupRecords(
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return (List) processGroup.getNextNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getPreviousNProcessGroupRecords(
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return (List) processGroup.getPreviousNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getPreviousNProcessGroupRecords(
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessGroupDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return (List) processGroup.getPreviousNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }

    // ProcessLog Maintenance
    public com.lorrovia.bpm.db.model.helper.ProcessLogDetail addProcessLogRecord(
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail ProcessLogDetail)
            throws LawsonDBException {
        // Log rows are added only through processLog. No other table is written, so log entries
        // are not tied to process rows by this class.
        return (com.lorrovia.bpm.db.model.helper.ProcessLogDetail) processLog.addRecord(
                (Detail) ProcessLogDetail);
    }
    public void deleteProcessLogRecord(
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail.Key akey)
            throws LawsonDBException {
        processLog.deleteRecord((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.ProcessLogDetail changeProcessLogRecord(
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail ProcessLogDetail)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessLogDetail) processLog
                .changeRecord((com.lorrovia.bpm.db.model.helper.ProcessLogDetail) ProcessLogDetail);
    }
    public List getAllProcessLogRecord(
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail.Key akey)
            throws LawsonDBException {
        return (List) processLog.getAllRecords((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.ProcessLogDetail getProcessLogRecord(
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessLogDetail) processLog
                .getRecord((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.ProcessLogDetail getNextProcessLogRecord(
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessLogDetail) processLog
                .getNextRecord((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.ProcessLogDetail getPreviousProcessLogRecord(
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessLogDetail) processLog
                .getPreviousRecord((DetailKey) akey);
    }
    public List getNextNProcessLogRecords(
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return (List) processLog.getNextNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getNextNProcessLogRecords(
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return (List) processLog.getNextNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getPreviousNProcessLogRecords(
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return (List) processLog.getPreviousNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getPreviousNProcessLogRecords(
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessLogDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return (List) processLog.getPreviousNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }

    // ProcessTransaction Maintenance
    public com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail addProcessTransactionRecord(
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail ProcessTransactionDetail)
            throws LawsonDBException {
        // Transaction rows go only to processTransaction. The result must be a
        // ProcessTransactionDetail or null, or the cast throws ClassCastException.
        return (com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail) processTransaction
                .addRecord((Detail) ProcessTransactionDetail);
    }
    public void deleteProcessTransactionRecord(
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail.Key akey)
            throws LawsonDBException {
        processTransaction.deleteRecord((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail changeProcessTransactionRecord(
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail ProcessTransactionDetail)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail) processTransaction
                .changeRecord((com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail) ProcessTransactionDetail);
    }
    public List getAllProcessTransactionRecord(
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail.Key akey)
            throws LawsonDBException {
        return (List) processTransaction.getAllRecords((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail getProcessTransactionRecord(
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail) processTransaction
                .getRecord((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail getNextProcessTransactionRecord(
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail) processTransaction
                .getNextRecord((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail getPreviousProcessTransactionRecord(
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail) processTransaction
                .getPreviousRecord((DetailKey) akey);
    }
    public List getNextNProcessTransactionRecords(
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return (List) processTransaction.getNextNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getNextNProcessTransactionRecords(
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return (List) processTransaction.getNextNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getPreviousNProcessTransactionRecords(
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return (List) processTransaction.getPreviousNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getPreviousNProcessTransactionRecords(
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return (List) processTransaction.getPreviousNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }

    // Queue Maintenance
    public com.lorrovia.bpm.db.model.helper.QueueDetail addQueueRecord(
            com.lorrovia.bpm.db.model.helper.QueueDetail QueueDetail)
            throws LawsonDBException {
        // Queue rows are added only through the queue table. Any ordering seen by the getNext and
        // getPrevious methods below comes from that table's keys.
        return (com.lorrovia.bpm.db.model.helper.QueueDetail) queue.addRecord(
                (Detail) QueueDetail);
    }
    public void deleteQueueRecord(
            com.lorrovia.bpm.db.model.helper.QueueDetail.Key akey)
            throws LawsonDBException {
        // Only the queue table is called. A failed or missing delete surfaces only as an exception
        // from the table.
        queue.deleteRecord((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.QueueDetail changeQueueRecord(
            com.lorrovia.bpm.db.model.helper.QueueDetail QueueDetail)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.QueueDetail) queue
                .changeRecord((com.lorrovia.bpm.db.model.helper.QueueDetail) QueueDetail);
    }
    public List getAllQueueRecord(
            com.lorrovia.bpm.db.model.helper.QueueDetail.Key akey)
            throws LawsonDBException {
        return (List) queue.getAllRecords((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.QueueDetail getQueueRecord(
            com.lorrovia.bpm.db.model.helper.QueueDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.QueueDetail) queue
                .getRecord((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.QueueDetail getNextQueueRecord(
            com.lorrovia.bpm.db.model.helper.QueueDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.QueueDetail) queue
                .getNextRecord((DetailKey) akey);
    }
    public com.lorrovia.bpm.db.model.helper.QueueDetail getPreviousQueueRecord(
            com.lorrovia.bpm.db.model.helper.QueueDetail.Key akey)
            throws LawsonDBException {
        return (com.lorrovia.bpm.db.model.helper.QueueDetail) queue
                .getPreviousRecord((DetailKey) akey);
    }
    public List getNextNQueueRecords(
            com.lorrovia.bpm.db.model.helper.QueueDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.QueueDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return (List) queue.getNextNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getNextNQueueRecords(
            com.lorrovia.bpm.db.model.helper.QueueDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.QueueDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return (List) queue.getNextNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getPreviousNQueueRecords(
            com.lorrovia.bpm.db.model.helper.QueueDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.QueueDetail.Key endKey,
            int maxRecords, boolean inclusive) throws LawsonDBException {
        return (List) queue.getPreviousNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }
    public List getPreviousNQueueRecords(
            com.lorrovia.bpm.db.model.helper.QueueDetail.Key beginKey,
            com.lorrovia.bpm.db.model.helper.QueueDetail.Key endKey,
            Integer maxRecords, Boolean inclusive) throws LawsonDBException {
        return (List) queue.getPreviousNRecords(
                 (DetailKey) beginKey, (DetailKey) endKey, maxRecords, inclusive);
    }

}
