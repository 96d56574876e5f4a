package com.lorrovia.bpm.db.model.abstracts;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.QueueDtlDetail;
import com.lorrovia.bpm.db.model.helper.QueueMessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.QueueMessageHeaderDetail;
import com.lorrovia.bpm.db.model.helper.QueueTaskDetail;
import com.lorrovia.bpm.db.model.helper.RMAttributeDetail;
import com.lorrovia.bpm.db.model.helper.RMObjectDetail;
import com.lorrovia.bpm.db.model.helper.RMServiceAttributeDetail;
import com.lorrovia.bpm.db.model.helper.RMServiceDetail;
import com.lorrovia.bpm.db.model.helper.ServiceCriteriaDetail;
import java.util.List;

/**
 * Implementation of DatabaseModel.
 */
public class DatabaseModelImpl implements DatabaseModel {
	/**
	 * Each table field is package-private and nothing in this class assigns it, so code elsewhere
	 * in the package must set all nine before any method runs. A call through an unset field
	 * throws NullPointerException. Every method only forwards to one of these tables, so each
	 * field must hold the table whose records match its detail type, or the casts below throw
	 * ClassCastException.
	 */
	DatabaseTable queueTask;
	DatabaseTable queueDtl;
	DatabaseTable queueMessageDtl;
	DatabaseTable queueMessageHeader;
	DatabaseTable rMAttribute;
	DatabaseTable rMObject;
	DatabaseTable rMServiceAttribute;
	DatabaseTable rMService;
	DatabaseTable serviceCriteria;
	
	// Queue Task Table Methods
    /**
     * Adds a new record to the QUEUE_TASK table.
     * @param recordDetail The detail containing the record data.
     * @return The added QueueTaskDetail.
     * @throws LawsonDBException
     */
    public QueueTaskDetail addQueueTaskRecord (QueueTaskDetail recordDetail) throws LawsonDBException {
    	// The cast relies on queueTask handing back a QueueTaskDetail. Any other record type fails
    	// here with ClassCastException, not at the caller. A null result passes through the cast
    	// as null.
    	return (QueueTaskDetail) queueTask.addRecord(recordDetail);
    }

    /**
     * Deletes a record in the QUEUE_TASK table.
     * @param recordKey The key identifying the record to delete.
     * @throws LawsonDBException
     */
    public void deleteQueueTaskRecord (QueueTaskDetail.Key recordKey) throws LawsonDBException {
    	// Nothing is returned, so the only outcome the caller can see is a LawsonDBException from
    	// the table.
    	queueTask.deleteRecord(recordKey);
    }

    /**
     * Updates a record in the QUEUE_TASK table.
     * @param recordDetail The detail containing the (changed) record data.
     * @return The updated QueueTaskDetail.
     * @throws LawsonDBException
     */
    public QueueTaskDetail changeQueueTaskRecord (QueueTaskDetail recordDetail) throws LawsonDBException {
    	// Callers that need the stored state should read the returned detail. This class does not
    	// promise that it is the same object as the argument.
    	return (QueueTaskDetail) queueTask.changeRecord(recordDetail);
    }

    /**
     * Gets all records for the specified key in the QUEUE_TASK table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @return A list of QueueTaskDetail.
     * @throws LawsonDBException
     */
    public List getAllQueueTaskRecord (QueueTaskDetail.Key pattern) throws LawsonDBException {
    	// The list is passed on uncast, so its element types are not checked here. A wrong element
    	// only fails when the caller casts it. The list is java.util.List, not
    	// java.util.List, so callers must use that type.
    	return queueTask.getAllRecords(pattern);
    }

    /**
     * Gets a specific record in the QUEUE_TASK table.
     * @param recordKey The key identifying the record to retrieve.
     * @return The identified QueueTaskDetail.
     * @throws LawsonDBException
     */
    public QueueTaskDetail getQueueTaskRecord (QueueTaskDetail.Key recordKey) throws LawsonDBException {
    	// If the table returns null, the cast yields null and the caller receives it unchanged.
    	return (QueueTaskDetail) queueTask.getRecord(recordKey);
    }

    /**
     * Gets the next record in the list for the specified key in the QUEUE_TASK table.
     * @param currentKey The current record key.
     * @return The next QueueTaskDetail in the list.
     * @throws LawsonDBException
     */
    public QueueTaskDetail getNextQueueTaskRecord (QueueTaskDetail.Key currentKey) throws LawsonDBException {
    	// Only currentKey is passed. Which set "next" moves through is up to the table, unlike the
    	// N-record forms, which also take a pattern.
    	return (QueueTaskDetail) queueTask.getNextRecord(currentKey);
    }

    /**
     * Gets the previous record in the list for the specified key in the QUEUE_TASK table.
     * @param currentKey The current record key.
     * @return The previous QueueTaskDetail in the list.
     * @throws LawsonDBException
     */
    public QueueTaskDetail getPreviousQueueTaskRecord (QueueTaskDetail.Key currentKey) throws LawsonDBException {
    	return (QueueTaskDetail) queueTask.getPreviousRecord(currentKey);
    }

    /**
     * Gets the next available n records in the list for the specified key in the QUEUE_TASK table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueTaskDetail.
     * @throws LawsonDBException
     */
    public List getNextNQueueTaskRecords (QueueTaskDetail.Key pattern, QueueTaskDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// pattern selects the record set and currentKey the position within it. Both have the same
    	// Key type, so swapping them still compiles but asks the table a different question.
    	return queueTask.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the next available n records in the list for the specified key in the QUEUE_TASK table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueTaskDetail.
     * @throws LawsonDBException
     */
    public List getNextNQueueTaskRecords (QueueTaskDetail.Key pattern, QueueTaskDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// count and includeCurrent are handed on as objects. If DatabaseTable has no overload
    	// taking Integer and Boolean, Java unboxes them at this call, and a null count or
    	// includeCurrent throws NullPointerException before the table is reached.
    	return queueTask.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the QUEUE_TASK table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueTaskDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNQueueTaskRecords (QueueTaskDetail.Key pattern, QueueTaskDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// Direction comes only from which table method is called. Both directions take pattern
    	// first and currentKey second.
    	return queueTask.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the QUEUE_TASK table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueTaskDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNQueueTaskRecords (QueueTaskDetail.Key pattern, QueueTaskDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Same boxing rule as the boxed getNext form: a null count or includeCurrent throws
    	// NullPointerException here unless the table has a boxed overload.
    	return queueTask.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }
    
	// Queue Dtl Table Methods
    /**
     * Adds a new record to the QUEUE_DTL table.
     * @param recordDetail The detail containing the record data.
     * @return The added QueueDtlDetail.
     * @throws LawsonDBException
     */
    public QueueDtlDetail addQueueDtlRecord (QueueDtlDetail recordDetail) throws LawsonDBException {
    	// queueDtl must return a QueueDtlDetail, or this cast throws ClassCastException. A null
    	// result stays null.
    	return (QueueDtlDetail) queueDtl.addRecord(recordDetail);
    }

    /**
     * Deletes a record in the QUEUE_DTL table.
     * @param recordKey The key identifying the record to delete.
     * @throws LawsonDBException
     */
    public void deleteQueueDtlRecord (QueueDtlDetail.Key recordKey) throws LawsonDBException {
    	queueDtl.deleteRecord(recordKey);
    }

    /**
     * Updates a record in the QUEUE_DTL table.
     * @param recordDetail The detail containing the (changed) record data.
     * @return The updated QueueDtlDetail.
     * @throws LawsonDBException
     */
    public QueueDtlDetail changeQueueDtlRecord (QueueDtlDetail recordDetail) throws LawsonDBException {
    	return (QueueDtlDetail) queueDtl.changeRecord(recordDetail);
    }

    /**
     * Gets all records for the specified key in the QUEUE_DTL table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @return A list of QueueDtlDetail.
     * @throws LawsonDBException
     */
    public List getAllQueueDtlRecord (QueueDtlDetail.Key pattern) throws LawsonDBException {
    	// Returned uncast; elements are only checked when the caller casts them to QueueDtlDetail.
    	return queueDtl.getAllRecords(pattern);
    }

    /**
     * Gets a specific record in the QUEUE_DTL table.
     * @param recordKey The key identifying the record to retrieve.
     * @return The identified QueueDtlDetail.
     * @throws LawsonDBException
     */
    public QueueDtlDetail getQueueDtlRecord (QueueDtlDetail.Key recordKey) throws LawsonDBException {
    	// A null from the table reaches the caller as null.
    	return (QueueDtlDetail) queueDtl.getRecord(recordKey);
    }

    /**
     * Gets the next record in the list for the specified key in the QUEUE_DTL table.
     * @param currentKey The current record key.
     * @return The next QueueDtlDetail in the list.
     * @throws LawsonDBException
     */
    public QueueDtlDetail getNextQueueDtlRecord (QueueDtlDetail.Key currentKey) throws LawsonDBException {
    	return (QueueDtlDetail) queueDtl.getNextRecord(currentKey);
    }

    /**
     * Gets the previous record in the list for the specified key in the QUEUE_DTL table.
     * @param currentKey The current record key.
     * @return The previous QueueDtlDetail in the list.
     * @throws LawsonDBException
     */
    public QueueDtlDetail getPreviousQueueDtlRecord (QueueDtlDetail.Key currentKey) throws LawsonDBException {
    	return (QueueDtlDetail) queueDtl.getPreviousRecord(currentKey);
    }

    /**
     * Gets the next available n records in the list for the specified key in the QUEUE_DTL table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueDtlDetail.
     * @throws LawsonDBException
     */
    public List getNextNQueueDtlRecords (QueueDtlDetail.Key pattern, QueueDtlDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// Keep pattern before currentKey. Both are QueueDtlDetail.Key, so the compiler cannot
    	// catch a swap.
    	return queueDtl.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the next available n records in the list for the specified key in the QUEUE_DTL table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueDtlDetail.
     * @throws LawsonDBException
     */
    public List getNextNQueueDtlRecords (QueueDtlDetail.Key pattern, QueueDtlDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Unless the table has an Integer/Boolean overload, a null count or includeCurrent throws
    	// NullPointerException at this call.
    	return queueDtl.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the QUEUE_DTL table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueDtlDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNQueueDtlRecords (QueueDtlDetail.Key pattern, QueueDtlDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	return queueDtl.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the QUEUE_DTL table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueDtlDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNQueueDtlRecords (QueueDtlDetail.Key pattern, QueueDtlDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Same boxing rule as the boxed getNext form for this table.
    	return queueDtl.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }
    
	// Queue Message Dtl Table Methods
    /**
     * Adds a new record to the QUEUE_MESSAGE_DTL table.
     * @param recordDetail The detail containing the record data.
     * @return The added QueueMessageDtlDetail.
     * @throws LawsonDBException
     */
    public QueueMessageDtlDetail addQueueMessageDtlRecord (QueueMessageDtlDetail recordDetail) throws LawsonDBException {
    	// queueMessageDtl must return a QueueMessageDtlDetail, or this cast throws
    	// ClassCastException. A null result stays null.
    	return (QueueMessageDtlDetail) queueMessageDtl.addRecord(recordDetail);
    }

    /**
     * Deletes a record in the QUEUE_MESSAGE_DTL table.
     * @param recordKey The key identifying the record to delete.
     * @throws LawsonDBException
     */
    public void deleteQueueMessageDtlRecord (QueueMessageDtlDetail.Key recordKey) throws LawsonDBException {
    	queueMessageDtl.deleteRecord(recordKey);
    }

    /**
     * Updates a record in the QUEUE_MESSAGE_DTL table.
     * @param recordDetail The detail containing the (changed) record data.
     * @return The updated QueueMessageDtlDetail.
     * @throws LawsonDBException
     */
    public QueueMessageDtlDetail changeQueueMessageDtlRecord (QueueMessageDtlDetail recordDetail) throws LawsonDBException {
    	return (QueueMessageDtlDetail) queueMessageDtl.changeRecord(recordDetail);
    }

    /**
     * Gets all records for the specified key in the QUEUE_MESSAGE_DTL table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @return A list of QueueMessageDtlDetail.
     * @throws LawsonDBException
     */
    public List getAllQueueMessageDtlRecord (QueueMessageDtlDetail.Key pattern) throws LawsonDBException {
    	// Returned uncast; elements are only checked when the caller casts them to
    	// QueueMessageDtlDetail.
    	return queueMessageDtl.getAllRecords(pattern);
    }

    /**
     * Gets a specific record in the QUEUE_MESSAGE_DTL table.
     * @param recordKey The key identifying the record to retrieve.
     * @return The identified QueueMessageDtlDetail.
     * @throws LawsonDBException
     */
    public QueueMessageDtlDetail getQueueMessageDtlRecord (QueueMessageDtlDetail.Key recordKey) throws LawsonDBException {
    	return (QueueMessageDtlDetail) queueMessageDtl.getRecord(recordKey);
    }

    /**
     * Gets the next record in the list for the specified key in the QUEUE_MESSAGE_DTL table.
     * @param currentKey The current record key.
     * @return The next QueueMessageDtlDetail in the list.
     * @throws LawsonDBException
     */
    public QueueMessageDtlDetail getNextQueueMessageDtlRecord (QueueMessageDtlDetail.Key currentKey) throws LawsonDBException {
    	return (QueueMessageDtlDetail) queueMessageDtl.getNextRecord(currentKey);
    }

    /**
     * Gets the previous record in the list for the specified key in the QUEUE_MESSAGE_DTL table.
     * @param currentKey The current record key.
     * @return The previous QueueMessageDtlDetail in the list.
     * @throws LawsonDBException
     */
    public QueueMessageDtlDetail getPreviousQueueMessageDtlRecord (QueueMessageDtlDetail.Key currentKey) throws LawsonDBException {
    	return (QueueMessageDtlDetail) queueMessageDtl.getPreviousRecord(currentKey);
    }

    /**
     * Gets the next available n records in the list for the specified key in the QUEUE_MESSAGE_DTL table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueMessageDtlDetail.
     * @throws LawsonDBException
     */
    public List getNextNQueueMessageDtlRecords (QueueMessageDtlDetail.Key pattern, QueueMessageDtlDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// Keep pattern before currentKey. Both share one Key type, so a swap compiles.
    	return queueMessageDtl.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the next available n records in the list for the specified key in the QUEUE_MESSAGE_DTL table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueMessageDtlDetail.
     * @throws LawsonDBException
     */
    public List getNextNQueueMessageDtlRecords (QueueMessageDtlDetail.Key pattern, QueueMessageDtlDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Unless the table has an Integer/Boolean overload, a null count or includeCurrent throws
    	// NullPointerException at this call.
    	return queueMessageDtl.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the QUEUE_MESSAGE_DTL table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueMessageDtlDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNQueueMessageDtlRecords (QueueMessageDtlDetail.Key pattern, QueueMessageDtlDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	return queueMessageDtl.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the QUEUE_MESSAGE_DTL table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueMessageDtlDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNQueueMessageDtlRecords (QueueMessageDtlDetail.Key pattern, QueueMessageDtlDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Same boxing rule as the boxed getNext form for this table.
    	return queueMessageDtl.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }
    
	// Queue Message Header Table Methods
    /**
     * Adds a new record to the QUEUE_MESSAGE_HEADER table.
     * @param recordDetail The detail containing the record data.
     * @return The added QueueMessageHeaderDetail.
     * @throws LawsonDBException
     */
    public QueueMessageHeaderDetail addQueueMessageHeaderRecord (QueueMessageHeaderDetail recordDetail) throws LawsonDBException {
    	// queueMessageHeader must return a QueueMessageHeaderDetail, or this cast throws
    	// ClassCastException. A null result stays null.
    	return (QueueMessageHeaderDetail) queueMessageHeader.addRecord(recordDetail);
    }

    /**
     * Deletes a record in the QUEUE_MESSAGE_HEADER table.
     * @param recordKey The key identifying the record to delete.
     * @throws LawsonDBException
     */
    public void deleteQueueMessageHeaderRecord (QueueMessageHeaderDetail.Key recordKey) throws LawsonDBException {
    	queueMessageHeader.deleteRecord(recordKey);
    }

    /**
     * Updates a record in the QUEUE_MESSAGE_HEADER table.
     * @param recordDetail The detail containing the (changed) record data.
     * @return The updated QueueMessageHeaderDetail.
     * @throws LawsonDBException
     */
    public QueueMessageHeaderDetail changeQueueMessageHeaderRecord (QueueMessageHeaderDetail recordDetail) throws LawsonDBException {
    	return (QueueMessageHeaderDetail) queueMessageHeader.changeRecord(recordDetail);
    }

    /**
     * Gets all records for the specified key in the QUEUE_MESSAGE_HEADER table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @return A list of QueueMessageHeaderDetail.
     * @throws LawsonDBException
     */
    public List getAllQueueMessageHeaderRecord (QueueMessageHeaderDetail.Key pattern) throws LawsonDBException {
    	// Returned uncast; elements are only checked when the caller casts them to
    	// QueueMessageHeaderDetail.
    	return queueMessageHeader.getAllRecords(pattern);
    }

    /**
     * Gets a specific record in the QUEUE_MESSAGE_HEADER table.
     * @param recordKey The key identifying the record to retrieve.
     * @return The identified QueueMessageHeaderDetail.
     * @throws LawsonDBException
     */
    public QueueMessageHeaderDetail getQueueMessageHeaderRecord (QueueMessageHeaderDetail.Key recordKey) throws LawsonDBException {
    	return (QueueMessageHeaderDetail) queueMessageHeader.getRecord(recordKey);
    }

    /**
     * Gets the next record in the list for the specified key in the QUEUE_MESSAGE_HEADER table.
     * @param currentKey The current record key.
     * @return The next QueueMessageHeaderDetail in the list.
     * @throws LawsonDBException
     */
    public QueueMessageHeaderDetail getNextQueueMessageHeaderRecord (QueueMessageHeaderDetail.Key currentKey) throws LawsonDBException {
    	return (QueueMessageHeaderDetail) queueMessageHeader.getNextRecord(currentKey);
    }

    /**
     * Gets the previous record in the list for the specified key in the QUEUE_MESSAGE_HEADER table.
     * @param currentKey The current record key.
     * @return The previous QueueMessageHeaderDetail in the list.
     * @throws LawsonDBException
     */
    public QueueMessageHeaderDetail getPreviousQueueMessageHeaderRecord (QueueMessageHeaderDetail.Key currentKey) throws LawsonDBException {
    	return (QueueMessageHeaderDetail) queueMessageHeader.getPreviousRecord(currentKey);
    }

    /**
     * Gets the next available n records in the list for the specified key in the QUEUE_MESSAGE_HEADER table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueMessageHeaderDetail.
     * @throws LawsonDBException
     */
    public List getNextNQueueMessageHeaderRecords (QueueMessageHeaderDetail.Key pattern, QueueMessageHeaderDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// Keep pattern before currentKey. Both share one Key type, so a swap compiles.
    	return queueMessageHeader.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the next available n records in the list for the specified key in the QUEUE_MESSAGE_HEADER table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueMessageHeaderDetail.
     * @throws LawsonDBException
     */
    public List getNextNQueueMessageHeaderRecords (QueueMessageHeaderDetail.Key pattern, QueueMessageHeaderDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Unless the table has an Integer/Boolean overload, a null count or includeCurrent throws
    	// NullPointerException at this call.
    	return queueMessageHeader.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the QUEUE_MESSAGE_HEADER table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueMessageHeaderDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNQueueMessageHeaderRecords (QueueMessageHeaderDetail.Key pattern, QueueMessageHeaderDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	return queueMessageHeader.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the QUEUE_MESSAGE_HEADER table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of QueueMessageHeaderDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNQueueMessageHeaderRecords (QueueMessageHeaderDetail.Key pattern, QueueMessageHeaderDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Same boxing rule as the boxed getNext form for this table.
    	return queueMessageHeader.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }
    
	// RM Attribute Table Methods
    /**
     * Adds a new record to the RM_ATTRIBUTE table.
     * @param recordDetail The detail containing the record data.
     * @return The added RMAttributeDetail.
     * @throws LawsonDBException
     */
    public RMAttributeDetail addRMAttributeRecord (RMAttributeDetail recordDetail) throws LawsonDBException {
    	// rMAttribute must return an RMAttributeDetail, or this cast throws ClassCastException. A
    	// null result stays null.
    	return (RMAttributeDetail) rMAttribute.addRecord(recordDetail);
    }

    /**
     * Deletes a record in the RM_ATTRIBUTE table.
     * @param recordKey The key identifying the record to delete.
     * @throws LawsonDBException
     */
    public void deleteRMAttributeRecord (RMAttributeDetail.Key recordKey) throws LawsonDBException {
    	rMAttribute.deleteRecord(recordKey);
    }

    /**
     * Updates a record in the RM_ATTRIBUTE table.
     * @param recordDetail The detail containing the (changed) record data.
     * @return The updated RMAttributeDetail.
     * @throws LawsonDBException
     */
    public RMAttributeDetail changeRMAttributeRecord (RMAttributeDetail recordDetail) throws LawsonDBException {
    	return (RMAttributeDetail) rMAttribute.changeRecord(recordDetail);
    }

    /**
     * Gets all records for the specified key in the RM_ATTRIBUTE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @return A list of RMAttributeDetail.
     * @throws LawsonDBException
     */
    public List getAllRMAttributeRecord (RMAttributeDetail.Key pattern) throws LawsonDBException {
    	// Returned uncast; elements are only checked when the caller casts them to
    	// RMAttributeDetail.
    	return rMAttribute.getAllRecords(pattern);
    }

    /**
     * Gets a specific record in the RM_ATTRIBUTE table.
     * @param recordKey The key identifying the record to retrieve.
     * @return The identified RMAttributeDetail.
     * @throws LawsonDBException
     */
    public RMAttributeDetail getRMAttributeRecord (RMAttributeDetail.Key recordKey) throws LawsonDBException {
    	return (RMAttributeDetail) rMAttribute.getRecord(recordKey);
    }

    /**
     * Gets the next record in the list for the specified key in the RM_ATTRIBUTE table.
     * @param currentKey The current record key.
     * @return The next RMAttributeDetail in the list.
     * @throws LawsonDBException
     */
    public RMAttributeDetail getNextRMAttributeRecord (RMAttributeDetail.Key currentKey) throws LawsonDBException {
    	return (RMAttributeDetail) rMAttribute.getNextRecord(currentKey);
    }

    /**
     * Gets the previous record in the list for the specified key in the RM_ATTRIBUTE table.
     * @param currentKey The current record key.
     * @return The previous RMAttributeDetail in the list.
     * @throws LawsonDBException
     */
    public RMAttributeDetail getPreviousRMAttributeRecord (RMAttributeDetail.Key currentKey) throws LawsonDBException {
    	return (RMAttributeDetail) rMAttribute.getPreviousRecord(currentKey);
    }

    /**
     * Gets the next available n records in the list for the specified key in the RM_ATTRIBUTE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMAttributeDetail.
     * @throws LawsonDBException
     */
    public List getNextNRMAttributeRecords (RMAttributeDetail.Key pattern, RMAttributeDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// Keep pattern before currentKey. Both share one Key type, so a swap compiles.
    	return rMAttribute.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the next available n records in the list for the specified key in the RM_ATTRIBUTE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMAttributeDetail.
     * @throws LawsonDBException
     */
    public List getNextNRMAttributeRecords (RMAttributeDetail.Key pattern, RMAttributeDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Unless the table has an Integer/Boolean overload, a null count or includeCurrent throws
    	// NullPointerException at this call.
    	return rMAttribute.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the RM_ATTRIBUTE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMAttributeDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNRMAttributeRecords (RMAttributeDetail.Key pattern, RMAttributeDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	return rMAttribute.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the RM_ATTRIBUTE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMAttributeDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNRMAttributeRecords (RMAttributeDetail.Key pattern, RMAttributeDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Same boxing rule as the boxed getNext form for this table.
    	return rMAttribute.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }
    
	// RM Object Table Methods
    /**
     * Adds a new record to the RM_OBJECT table.
     * @param recordDetail The detail containing the record data.
     * @return The added RMObjectDetail.
     * @throws LawsonDBException
     */
    public RMObjectDetail addRMObjectRecord (RMObjectDetail recordDetail) throws LawsonDBException {
    	// rMObject must return an RMObjectDetail, or this cast throws ClassCastException. A null
    	// result stays null.
    	return (RMObjectDetail) rMObject.addRecord(recordDetail);
    }

    /**
     * Deletes a record in the RM_OBJECT table.
     * @param recordKey The key identifying the record to delete.
     * @throws LawsonDBException
     */
    public void deleteRMObjectRecord (RMObjectDetail.Key recordKey) throws LawsonDBException {
    	rMObject.deleteRecord(recordKey);
    }

    /**
     * Updates a record in the RM_OBJECT table.
     * @param recordDetail The detail containing the (changed) record data.
     * @return The updated RMObjectDetail.
     * @throws LawsonDBException
     */
    public RMObjectDetail changeRMObjectRecord (RMObjectDetail recordDetail) throws LawsonDBException {
    	return (RMObjectDetail) rMObject.changeRecord(recordDetail);
    }

    /**
     * Gets all records for the specified key in the RM_OBJECT table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @return A list of RMObjectDetail.
     * @throws LawsonDBException
     */
    public List getAllRMObjectRecord (RMObjectDetail.Key pattern) throws LawsonDBException {
    	// Returned uncast; elements are only checked when the caller casts them to RMObjectDetail.
    	return rMObject.getAllRecords(pattern);
    }

    /**
     * Gets a specific record in the RM_OBJECT table.
     * @param recordKey The key identifying the record to retrieve.
     * @return The identified RMObjectDetail.
     * @throws LawsonDBException
     */
    public RMObjectDetail getRMObjectRecord (RMObjectDetail.Key recordKey) throws LawsonDBException {
    	return (RMObjectDetail) rMObject.getRecord(recordKey);
    }

    /**
     * Gets the next record in the list for the specified key in the RM_OBJECT table.
     * @param currentKey The current record key.
     * @return The next RMObjectDetail in the list.
     * @throws LawsonDBException
     */
    public RMObjectDetail getNextRMObjectRecord (RMObjectDetail.Key currentKey) throws LawsonDBException {
    	return (RMObjectDetail) rMObject.getNextRecord(currentKey);
    }

    /**
     * Gets the previous record in the list for the specified key in the RM_OBJECT table.
     * @param currentKey The current record key.
     * @return The previous RMObjectDetail in the list.
     * @throws LawsonDBException
     */
    public RMObjectDetail getPreviousRMObjectRecord (RMObjectDetail.Key currentKey) throws LawsonDBException {
    	return (RMObjectDetail) rMObject.getPreviousRecord(currentKey);
    }

    /**
     * Gets the next available n records in the list for the specified key in the RM_OBJECT table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMObjectDetail.
     * @throws LawsonDBException
     */
    public List getNextNRMObjectRecords (RMObjectDetail.Key pattern, RMObjectDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// Keep pattern before currentKey. Both share one Key type, so a swap compiles.
    	return rMObject.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the next available n records in the list for the specified key in the RM_OBJECT table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMObjectDetail.
     * @throws LawsonDBException
     */
    public List getNextNRMObjectRecords (RMObjectDetail.Key pattern, RMObjectDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Unless the table has an Integer/Boolean overload, a null count or includeCurrent throws
    	// NullPointerException at this call.
    	return rMObject.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the RM_OBJECT table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMObjectDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNRMObjectRecords (RMObjectDetail.Key pattern, RMObjectDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	return rMObject.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the RM_OBJECT table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMObjectDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNRMObjectRecords (RMObjectDetail.Key pattern, RMObjectDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Same boxing rule as the boxed getNext form for this table.
    	return rMObject.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }
    
	// RM Service Attribute Table Methods
    /**
     * Adds a new record to the RM_SERVICE_ATTRIBUTE table.
     * @param recordDetail The detail containing the record data.
     * @return The added RMServiceAttributeDetail.
     * @throws LawsonDBException
     */
    public RMServiceAttributeDetail addRMServiceAttributeRecord (RMServiceAttributeDetail recordDetail) throws LawsonDBException {
    	// rMServiceAttribute must return an RMServiceAttributeDetail, or this cast throws
    	// ClassCastException. A null result stays null.
    	return (RMServiceAttributeDetail) rMServiceAttribute.addRecord(recordDetail);
    }

    /**
     * Deletes a record in the RM_SERVICE_ATTRIBUTE table.
     * @param recordKey The key identifying the record to delete.
     * @throws LawsonDBException
     */
    public void deleteRMServiceAttributeRecord (RMServiceAttributeDetail.Key recordKey) throws LawsonDBException {
    	rMServiceAttribute.deleteRecord(recordKey);
    }

    /**
     * Updates a record in the RM_SERVICE_ATTRIBUTE table.
     * @param recordDetail The detail containing the (changed) record data.
     * @return The updated RMServiceAttributeDetail.
     * @throws LawsonDBException
     */
    public RMServiceAttributeDetail changeRMServiceAttributeRecord (RMServiceAttributeDetail recordDetail) throws LawsonDBException {
    	return (RMServiceAttributeDetail) rMServiceAttribute.changeRecord(recordDetail);
    }

    /**
     * Gets all records for the specified key in the RM_SERVICE_ATTRIBUTE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @return A list of RMServiceAttributeDetail.
     * @throws LawsonDBException
     */
    public List getAllRMServiceAttributeRecord (RMServiceAttributeDetail.Key pattern) throws LawsonDBException {
    	// Returned uncast; elements are only checked when the caller casts them to
    	// RMServiceAttributeDetail.
    	return rMServiceAttribute.getAllRecords(pattern);
    }

    /**
     * Gets a specific record in the RM_SERVICE_ATTRIBUTE table.
     * @param recordKey The key identifying the record to retrieve.
     * @return The identified RMServiceAttributeDetail.
     * @throws LawsonDBException
     */
    public RMServiceAttributeDetail getRMServiceAttributeRecord (RMServiceAttributeDetail.Key recordKey) throws LawsonDBException {
    	return (RMServiceAttributeDetail) rMServiceAttribute.getRecord(recordKey);
    }

    /**
     * Gets the next record in the list for the specified key in the RM_SERVICE_ATTRIBUTE table.
     * @param currentKey The current record key.
     * @return The next RMServiceAttributeDetail in the list.
     * @throws LawsonDBException
     */
    public RMServiceAttributeDetail getNextRMServiceAttributeRecord (RMServiceAttributeDetail.Key currentKey) throws LawsonDBException {
    	return (RMServiceAttributeDetail) rMServiceAttribute.getNextRecord(currentKey);
    }

    /**
     * Gets the previous record in the list for the specified key in the RM_SERVICE_ATTRIBUTE table.
     * @param currentKey The current record key.
     * @return The previous RMServiceAttributeDetail in the list.
     * @throws LawsonDBException
     */
    public RMServiceAttributeDetail getPreviousRMServiceAttributeRecord (RMServiceAttributeDetail.Key currentKey) throws LawsonDBException {
    	return (RMServiceAttributeDetail) rMServiceAttribute.getPreviousRecord(currentKey);
    }

    /**
     * Gets the next available n records in the list for the specified key in the RM_SERVICE_ATTRIBUTE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMServiceAttributeDetail.
     * @throws LawsonDBException
     */
    public List getNextNRMServiceAttributeRecords (RMServiceAttributeDetail.Key pattern, RMServiceAttributeDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// Keep pattern before currentKey. Both share one Key type, so a swap compiles.
    	return rMServiceAttribute.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the next available n records in the list for the specified key in the RM_SERVICE_ATTRIBUTE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMServiceAttributeDetail.
     * @throws LawsonDBException
     */
    public List getNextNRMServiceAttributeRecords (RMServiceAttributeDetail.Key pattern, RMServiceAttributeDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Unless the table has an Integer/Boolean overload, a null count or includeCurrent throws
    	// NullPointerException at this call.
    	return rMServiceAttribute.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the RM_SERVICE_ATTRIBUTE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMServiceAttributeDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNRMServiceAttributeRecords (RMServiceAttributeDetail.Key pattern, RMServiceAttributeDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	return rMServiceAttribute.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the RM_SERVICE_ATTRIBUTE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMServiceAttributeDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNRMServiceAttributeRecords (RMServiceAttributeDetail.Key pattern, RMServiceAttributeDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Same boxing rule as the boxed getNext form for this table.
    	return rMServiceAttribute.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }
    
	// RM Service Table Methods
    /**
     * Adds a new record to the RM_SERVICE table.
     * @param recordDetail The detail containing the record data.
     * @return The added RMServiceDetail.
     * @throws LawsonDBException
     */
    public RMServiceDetail addRMServiceRecord (RMServiceDetail recordDetail) throws LawsonDBException {
    	// rMService must return an RMServiceDetail, or this cast throws ClassCastException. A null
    	// result stays null.
    	return (RMServiceDetail) rMService.addRecord(recordDetail);
    }

    /**
     * Deletes a record in the RM_SERVICE table.
     * @param recordKey The key identifying the record to delete.
     * @throws LawsonDBException
     */
    public void deleteRMServiceRecord (RMServiceDetail.Key recordKey) throws LawsonDBException {
    	rMService.deleteRecord(recordKey);
    }

    /**
     * Updates a record in the RM_SERVICE table.
     * @param recordDetail The detail containing the (changed) record data.
     * @return The updated RMServiceDetail.
     * @throws LawsonDBException
     */
    public RMServiceDetail changeRMServiceRecord (RMServiceDetail recordDetail) throws LawsonDBException {
    	return (RMServiceDetail) rMService.changeRecord(recordDetail);
    }

    /**
     * Gets all records for the specified key in the RM_SERVICE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @return A list of RMServiceDetail.
     * @throws LawsonDBException
     */
    public List getAllRMServiceRecord (RMServiceDetail.Key pattern) throws LawsonDBException {
    	// Returned uncast; elements are only checked when the caller casts them to
    	// RMServiceDetail.
    	return rMService.getAllRecords(pattern);
    }

    /**
     * Gets a specific record in the RM_SERVICE table.
     * @param recordKey The key identifying the record to retrieve.
     * @return The identified RMServiceDetail.
     * @throws LawsonDBException
     */
    public RMServiceDetail getRMServiceRecord (RMServiceDetail.Key recordKey) throws LawsonDBException {
    	return (RMServiceDetail) rMService.getRecord(recordKey);
    }

    /**
     * Gets the next record in the list for the specified key in the RM_SERVICE table.
     * @param currentKey The current record key.
     * @return The next RMServiceDetail in the list.
     * @throws LawsonDBException
     */
    public RMServiceDetail getNextRMServiceRecord (RMServiceDetail.Key currentKey) throws LawsonDBException {
    	return (RMServiceDetail) rMService.getNextRecord(currentKey);
    }

    /**
     * Gets the previous record in the list for the specified key in the RM_SERVICE table.
     * @param currentKey The current record key.
     * @return The previous RMServiceDetail in the list.
     * @throws LawsonDBException
     */
    public RMServiceDetail getPreviousRMServiceRecord (RMServiceDetail.Key currentKey) throws LawsonDBException {
    	return (RMServiceDetail) rMService.getPreviousRecord(currentKey);
    }

    /**
     * Gets the next available n records in the list for the specified key in the RM_SERVICE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMServiceDetail.
     * @throws LawsonDBException
     */
    public List getNextNRMServiceRecords (RMServiceDetail.Key pattern, RMServiceDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// Keep pattern before currentKey. Both share one Key type, so a swap compiles.
    	return rMService.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the next available n records in the list for the specified key in the RM_SERVICE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMServiceDetail.
     * @throws LawsonDBException
     */
    public List getNextNRMServiceRecords (RMServiceDetail.Key pattern, RMServiceDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Unless the table has an Integer/Boolean overload, a null count or includeCurrent throws
    	// NullPointerException at this call.
    	return rMService.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the RM_SERVICE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMServiceDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNRMServiceRecords (RMServiceDetail.Key pattern, RMServiceDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	return rMService.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }

    /**
     * Gets the previous available n records in the list for the specified key in the RM_SERVICE table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of RMServiceDetail.
     * @throws LawsonDBException
     */
    public List getPreviousNRMServiceRecords (RMServiceDetail.Key pattern, RMServiceDetail.Key currentKey, 
    		Integer count, Boolean includeCurrent) throws LawsonDBException {
    	// Same boxing rule as the boxed getNext form for this table.
    	return rMService.getPreviousNRecords(pattern, currentKey, count, includeCurrent);
    }
    
	// Service Criteria Table Methods
    /**
     * Adds a new record to the SERVICE_CRITERIA table.
     * @param recordDetail The detail containing the record data.
     * @return The added ServiceCriteriaDetail.
     * @throws LawsonDBException
     */
    public ServiceCriteriaDetail addServiceCriteriaRecord (ServiceCriteriaDetail recordDetail) throws LawsonDBException {
    	// serviceCriteria must return a ServiceCriteriaDetail, or this cast throws
    	// ClassCastException. A null result stays null.
    	return (ServiceCriteriaDetail) serviceCriteria.addRecord(recordDetail);
    }

    /**
     * Deletes a record in the SERVICE_CRITERIA table.
     * @param recordKey The key identifying the record to delete.
     * @throws LawsonDBException
     */
    public void deleteServiceCriteriaRecord (ServiceCriteriaDetail.Key recordKey) throws LawsonDBException {
    	serviceCriteria.deleteRecord(recordKey);
    }

    /**
     * Updates a record in the SERVICE_CRITERIA table.
     * @param recordDetail The detail containing the (changed) record data.
     * @return The updated ServiceCriteriaDetail.
     * @throws LawsonDBException
     */
    public ServiceCriteriaDetail changeServiceCriteriaRecord (ServiceCriteriaDetail recordDetail) throws LawsonDBException {
    	return (ServiceCriteriaDetail) serviceCriteria.changeRecord(recordDetail);
    }

    /**
     * Gets all records for the specified key in the SERVICE_CRITERIA table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @return A list of ServiceCriteriaDetail.
     * @throws LawsonDBException
     */
    public List getAllServiceCriteriaRecord (ServiceCriteriaDetail.Key pattern) throws LawsonDBException {
    	// Returned uncast; elements are only checked when the caller casts them to
    	// ServiceCriteriaDetail.
    	return serviceCriteria.getAllRecords(pattern);
    }

    /**
     * Gets a specific record in the SERVICE_CRITERIA table.
     * @param recordKey The key identifying the record to retrieve.
     * @return The identified ServiceCriteriaDetail.
     * @throws LawsonDBException
     */
    public ServiceCriteriaDetail getServiceCriteriaRecord (ServiceCriteriaDetail.Key recordKey) throws LawsonDBException {
    	return (ServiceCriteriaDetail) serviceCriteria.getRecord(recordKey);
    }

    /**
     * Gets the next record in the list for the specified key in the SERVICE_CRITERIA table.
     * @param currentKey The current record key.
     * @return The next ServiceCriteriaDetail in the list.
     * @throws LawsonDBException
     */
    public ServiceCriteriaDetail getNextServiceCriteriaRecord (ServiceCriteriaDetail.Key currentKey) throws LawsonDBException {
    	return (ServiceCriteriaDetail) serviceCriteria.getNextRecord(currentKey);
    }

    /**
     * Gets the previous record in the list for the specified key in the SERVICE_CRITERIA table.
     * @param currentKey The current record key.
     * @return The previous ServiceCriteriaDetail in the list.
     * @throws LawsonDBException
     */
    public ServiceCriteriaDetail getPreviousServiceCriteriaRecord (ServiceCriteriaDetail.Key currentKey) throws LawsonDBException {
    	return (ServiceCriteriaDetail) serviceCriteria.getPreviousRecord(currentKey);
    }

    /**
     * Gets the next available n records in the list for the specified key in the SERVICE_CRITERIA table.
     * @param pattern The key (class) identifying the record set to retrieve.
     * @param currentKey The current record key.
     * @param count The maximum number of records to return.
     * @param includeCurrent If true, include the current key in the result.
     * @return A list of ServiceCriteriaDetail.
     * @throws LawsonDBException
     */
    public List getNextNServiceCriteriaRecords (ServiceCriteriaDetail.Key pattern, ServiceCriteriaDetail.Key currentKey, 
    		int count, boolean includeCurrent) throws LawsonDBException {
    	// Keep pattern before currentKey. Both share one Key type, so a swap compiles. For this
    	// table, count and includeCurrent can only be passed as int and boolean.
    	return serviceCriteria.getNextNRecords(pattern, currentKey, count, includeCurrent);
    }

}
