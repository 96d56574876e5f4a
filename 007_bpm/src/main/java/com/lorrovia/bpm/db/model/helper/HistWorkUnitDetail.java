package com.lorrovia.bpm.db.model.helper;

/**
 * Work unit history row. Key holds the fields of three index sets, and this class holds the
 * remaining data columns.
 */
public class HistWorkUnitDetail  extends IDetail implements Cloneable{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/HistWorkUnitDetail.java,v 1.5.6.1 2006/12/19 18:50:56 devuser Exp $";

	
    public static class Key extends IKey implements Cloneable{
	public Long workunit;
    	/** Contains the type of the object being processed */
    	public String objectName;
    	/** Contains key constraints necesary to process required business object */
    	public String keyString;
    	/** Contains a String that identifies the service */
    	public String service;
    	/** Contains the name of a process to be contained by <service> */
    	public String processName;
	/**
	 * Records which constructor built the key: INDEX_SET_1 for workunit alone, 2 for objectName
	 * and keyString, 3 for service and processName.
	 */
	Object indexSet;
	/** IndexSet class for key 1 */
	public static class IndexSet1 extends IndexSetBase
	{
		public IndexSet1()
		{
			super("WFISET1");
		}
	}
	/** IndexSet class for key 2 */
	public static class IndexSet2 extends IndexSetBase
	{
		public IndexSet2()
		{
			super("WFISET2");
		}
	}
	/** IndexSet class for key 3 */
	public static class IndexSet3 extends IndexSetBase
	{
		public IndexSet3()
		{
			super("WFISET3");
		}
	}
	/** Index Sets available for this constraint */
	public static final IndexSet1 INDEX_SET_1 = new IndexSet1();
	public static final IndexSet2 INDEX_SET_2 = new IndexSet2();
	public static final IndexSet3 INDEX_SET_3 = new IndexSet3();
	/**
	 * A null detail is replaced by a new empty one. A supplied detail has its key re-pointed at
	 * this Key.
	 */
	public Key (
		Long workunit,
		HistWorkUnitDetail detail
		)
		{
			this.workunit    = workunit;

			this.detail = (detail == null)? new HistWorkUnitDetail(): detail;
			this.detail.key = this;

			indexSet = INDEX_SET_1;
		}

	/**
	 * The IndexSet2 argument is never read. It separates this overload from the index set 3
	 * constructor, which has the same String, String, Long parameters, so a bare null there won't
	 * compile.
	 */
	public Key (
		String objectName,
		String keyString,
		Long workunit,
		IndexSet2 set,
		HistWorkUnitDetail detail
		)
		{
			this.objectName      = objectName;
			this.keyString       = keyString;
			this.workunit        = workunit;

			this.detail = (detail == null)? new HistWorkUnitDetail(): detail;
			this.detail.key = this;

			indexSet = INDEX_SET_2;
		}
	public Key (
		String service,
		String processName,
		Long workunit,
		IndexSet3 set,
		HistWorkUnitDetail detail
		)
		{
			this.service         = service;
			this.processName     = processName;
			this.workunit        = workunit;

			this.detail = (detail == null)? new HistWorkUnitDetail(): detail;
			this.detail.key = this;

				indexSet = INDEX_SET_3;
		}


	/**
	 * Used by the clone methods only. No detail is created, and indexSet stays null until it is
	 * copied in.
	 */
	private Key(){
	}
	/** Clone method for key */
	public Object clone()
	{
		// Copies every key field and the index set, then rebuilds the detail from its 26 data
		// fields. This list must stay in step with the data field declarations and with the detail
		// clone.
		Key k = new Key();
		k.workunit    = workunit;
		k.objectName  = objectName;
		k.keyString   = keyString;
		k.service     = service;
		k.processName = processName;
		k.indexSet    = indexSet;

		if (detail != null)
		{
			HistWorkUnitDetail hdetai = new HistWorkUnitDetail();
			hdetai.product    = ((HistWorkUnitDetail)detail).product;
			hdetai.dataArea   = ((HistWorkUnitDetail)detail).dataArea;
			hdetai.eventType  = ((HistWorkUnitDetail)detail).eventType;
			hdetai.agent      = ((HistWorkUnitDetail)detail).agent;
			hdetai.workUserId = ((HistWorkUnitDetail)detail).workUserId;
			hdetai.workReturnId = ((HistWorkUnitDetail)detail).workReturnId;
			hdetai.workTitle    = ((HistWorkUnitDetail)detail).workTitle;
			hdetai.workCategory = ((HistWorkUnitDetail)detail).workCategory;
			hdetai.workCatValue = ((HistWorkUnitDetail)detail).workCatValue;
			hdetai.workPriority = ((HistWorkUnitDetail)detail).workPriority;
			hdetai.workComment  = ((HistWorkUnitDetail)detail).workComment;
			hdetai.startDate    = ((HistWorkUnitDetail)detail).startDate;
			hdetai.startTime    = ((HistWorkUnitDetail)detail).startTime;
			hdetai.closeDate    = ((HistWorkUnitDetail)detail).closeDate;
			hdetai.closeTime    = ((HistWorkUnitDetail)detail).closeTime;
			hdetai.status       = ((HistWorkUnitDetail)detail).status;
			hdetai.lstMsgNbr    = ((HistWorkUnitDetail)detail).lstMsgNbr;
			hdetai.lstFolderNbr = ((HistWorkUnitDetail)detail).lstFolderNbr;
			hdetai.lstErrorNbr  = ((HistWorkUnitDetail)detail).lstErrorNbr;
			hdetai.lstVarNbr    = ((HistWorkUnitDetail)detail).lstVarNbr;
			hdetai.metricsLoging = ((HistWorkUnitDetail)detail).metricsLoging;
			hdetai.elapsedTime   = ((HistWorkUnitDetail)detail).elapsedTime;
			hdetai.criterion1    = ((HistWorkUnitDetail)detail).criterion1;
			hdetai.criterion2    = ((HistWorkUnitDetail)detail).criterion2;
			hdetai.criterion3    = ((HistWorkUnitDetail)detail).criterion3;
			hdetai.task          = ((HistWorkUnitDetail)detail).task;
			k.detail = hdetai;

			/* set up back pointer */
			hdetai.key = k;
		}
		return k;
	}

	 public HistWorkUnitDetail getDetail(){
	 	return(HistWorkUnitDetail)(detail);
	 }

	public Object getIndexSet(){
		return indexSet;
	}
	
	public boolean equals (Object obj)
	{
		if( (obj == null) || !(obj instanceof Key))
			return false;


	 	Key key = (Key)obj;
		// Only fields of the shared index set are compared. For example, a set 2 key and a set 1
		// key with the same workunit are not equal here.
		if(indexSet.equals(INDEX_SET_1 )&& key.indexSet.equals(INDEX_SET_1 )){
			return  fieldsEqual(workunit, key.workunit);
		}		if(indexSet.equals(INDEX_SET_2 )&& key.indexSet.equals(INDEX_SET_2 )){
			return  fieldsEqual(objectName, key.objectName)&& fieldsEqual(keyString, key.keyString)&& fieldsEqual(workunit, key.workunit);
		}		if(indexSet.equals(INDEX_SET_3 )&& key.indexSet.equals(INDEX_SET_3 )){
			return  fieldsEqual(service, key.service)&& fieldsEqual(processName, key.processName)&& fieldsEqual(workunit, key.workunit);
		}
		return false;
	 }
	 
          public boolean equalsPrimaryFields(IKey key)
	{
		if(key == null || !(key instanceof Key))
			return false;
	
	 	Key k = (Key)key;
		// Only workunit decides. The set 2 and set 1 keys above, both with workunit 7, match here
		// even though their objectName and other fields differ.
		if(fieldsEqual(workunit, k.workunit))
			return true;


		return false;

           }   	
	}
    	/** Contains the name of the product  where work originated */
	public String  product;
    	/** Contains the type of dataArea where work originated */
	public String  dataArea;
    	/** Contains the type of an event that was detected in the work programs. */
	public String  eventType;
    	/** Contains the type of a gateway that detected the <eventType> in its work programs. */
	public String  agent;
    	/** Contains the name of user who created the work. */
	public String  workUserId;
    	/** Contains a mailbox number  where signals will be sent */
	public String  workReturnId;
    	/** Contains a short description (or email subject) */
	public String  workTitle;
    	/** Specifies the work classification (or email category) */
	public String  workCategory;
    	/** Contains the work category value */
	public String  workCatValue;
    	/** Specifies performance priority */
	public Integer  workPriority;
    	/** Contains email content */
	public String  workComment;
    	/** Contains the date when Process was created */
	public String  startDate;
    	/** Contains the time when Process was created */
	public String  startTime;
    	/** Contains the date when Process was completed */
	public String  closeDate;
    	/** Contains the time when Process was completed */
	public String  closeTime;
    	/** Process execution status */
	public Integer  status;
    	/** Contains the number of the most recent message stored for this Process */
	public Integer  lstMsgNbr;
    	/** Contains the number of the most recent folder stored for this Process */
	public Integer  lstFolderNbr;
    	/** Contains the number of the most recent error stored for this Process */
	public Integer  lstErrorNbr;
    	/** Contains the number of the most recent variable stored for this Process */
	public Integer  lstVarNbr;
    	/** Status switch for metrics loging */
	public String  metricsLoging;
    	/** Specifies the length of time an instance of a Process execute the flow. */
	public Integer  elapsedTime;
    	/** Contains the first criterion for metrics loging */
	public String  criterion1;
    	/** Contains the second criterion for metrics loging */
	public String  criterion2;
    	/** Contains the third criterion for metrics loging */
	public String  criterion3;
    	/** Contains the name of the task which processed the work unit */
	public String  task;


	/** Cloning method */
	public Object clone()
	{
		/* data fields */
		HistWorkUnitDetail det = new HistWorkUnitDetail();
		det.product          = product;
		det.dataArea         = dataArea;
		det.eventType        = eventType;
		det.agent            = agent;
		det.workUserId       = workUserId;
		det.workReturnId     = workReturnId;
		det.workTitle        = workTitle;
		det.workCategory     = workCategory;
		det.workCatValue     = workCatValue;
		det.workPriority     = workPriority;
		det.workComment      = workComment;
		det.startDate        = startDate;
		det.startTime        = startTime;
		det.closeDate        = closeDate;
		det.closeTime        = closeTime;
		det.status           = status;
		det.lstMsgNbr        = lstMsgNbr;
		det.lstFolderNbr     = lstFolderNbr;
		det.lstErrorNbr      = lstErrorNbr;
		det.lstVarNbr        = lstVarNbr;
		det.metricsLoging    = metricsLoging;
		det.elapsedTime      = elapsedTime;
		det.criterion1       = criterion1;
		det.criterion2       = criterion2;
		det.criterion3       = criterion3;
		det.task             = task;

		/* add in cloned key if it exists */
		if(key != null)
		{
			// Built with the private constructor, so no extra detail is created. The copied key
			// points back at the new detail, not at this one.
			Key k1 = new Key();
			k1.workunit    = getKey().workunit;
			k1.objectName  = getKey().objectName;
			k1.keyString   = getKey().keyString;
			k1.service     = getKey().service;
			k1.processName = getKey().processName;
			k1.indexSet    = getKey().indexSet;
			k1.detail = det;
			det.key = k1;
		}
		return det;
	}

	 public HistWorkUnitDetail.Key getKey()
	 {
	 	return (HistWorkUnitDetail.Key)(key);
	 }


	public boolean equals (Object obj)
	{
	 		if((obj == null) || !(obj instanceof HistWorkUnitDetail))
	 			return false;
	 	    HistWorkUnitDetail det = (HistWorkUnitDetail)obj;

		// Compares the key fields of all three index sets together with every data field,
		// regardless of which index set either key was built with.
		return fieldsEqual(getKey().workunit, det.getKey().workunit)&& fieldsEqual(product, det.product)&& fieldsEqual(dataArea, det.dataArea)&& fieldsEqual(getKey().objectName, det.getKey().objectName)&& fieldsEqual(getKey().keyString, det.getKey().keyString)&& fieldsEqual(getKey().service, det.getKey().service)&& fieldsEqual(eventType, det.eventType)&& fieldsEqual(agent, det.agent)&& fieldsEqual(getKey().processName, det.getKey().processName)&& fieldsEqual(workUserId, det.workUserId)&& fieldsEqual(workReturnId, det.workReturnId)&& fieldsEqual(workTitle, det.workTitle)&& fieldsEqual(workCategory, det.workCategory)&& fieldsEqual(workCatValue, det.workCatValue)&& fieldsEqual(workPriority, det.workPriority)&& fieldsEqual(workComment, det.workComment)&& fieldsEqual(startDate, det.startDate)&& fieldsEqual(startTime, det.startTime)&& fieldsEqual(closeDate, det.closeDate)&& fieldsEqual(closeTime, det.closeTime)&& fieldsEqual(status, det.status)&& fieldsEqual(lstMsgNbr, det.lstMsgNbr)&& fieldsEqual(lstFolderNbr, det.lstFolderNbr)&& fieldsEqual(lstErrorNbr, det.lstErrorNbr)&& fieldsEqual(lstVarNbr, det.lstVarNbr)&& fieldsEqual(metricsLoging, det.metricsLoging)&& fieldsEqual(elapsedTime, det.elapsedTime)&& fieldsEqual(criterion1, det.criterion1)&& fieldsEqual(criterion2, det.criterion2)&& fieldsEqual(criterion3, det.criterion3)&& fieldsEqual(task, det.task);


	}   
}
