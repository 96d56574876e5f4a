package com.lorrovia.bpm.db.model.helper;

/**
 * Entity keyed by work unit, process, activity, message number and message sequence. A detail and
 * its key refer to each other, as in the other helper entities.
 */
public class QueueMessageDtlDetail extends IDetail implements Cloneable

{

public static String   version   =
	":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/QueueMessageDtlDetail.java,v 1.11.6.1 2006/12/19 18:50:58 asmith Exp $";

    public String     message;

	/**
	 * Create a copy of this QueueMessageDtlDetail
	 */

	public Object clone()

	{

		// message is the only non-key field. When this detail has a key, the copy gets its own
		// newly built key, which points back at the copy.
		QueueMessageDtlDetail copy = new QueueMessageDtlDetail();
			copy.message = this.message;


		if (null != key)

		{

			QueueMessageDtlDetail.Key newKey = new QueueMessageDtlDetail.Key();
			
			newKey.workUnit = this.getKey().workUnit;
			newKey.processId = this.getKey().processId;
			newKey.activityId = this.getKey().activityId;
			newKey.messageNumber = this.getKey().messageNumber;
			newKey.messageSequence = this.getKey().messageSequence;
			// Carrying the index set over keeps the cloned key comparable with equals.
			newKey.indexSet = this.getKey().indexSet;
			newKey.detail = copy;
			
			copy.key = newKey;

		}

		return copy;

	}


	public Key getKey() {return (Key) key;}


	/**
	 * Checks fields for equality with object supplied in parameter list.
	 * Defined in java.lang.Object.
	 *
	 * @param obj Object to compare this genarted entity to
	 * @return boolean true if fields of this object are equal
	 *                 fields of obj; otherwise false.
	 */

	public boolean equals(Object obj)

	{
		// Both details must have a key, because getKey() is dereferenced on each without a null
		// check.
		if ((null != obj) && (obj instanceof QueueMessageDtlDetail))

		{
			QueueMessageDtlDetail entity = (QueueMessageDtlDetail) obj;
			return(
				IDetail.fieldsEqual(this.getKey().workUnit, entity.getKey().workUnit) &&
				IDetail.fieldsEqual(this.getKey().processId, entity.getKey().processId) &&
				IDetail.fieldsEqual(this.getKey().activityId, entity.getKey().activityId) &&
				IDetail.fieldsEqual(this.getKey().messageNumber, entity.getKey().messageNumber) &&
				IDetail.fieldsEqual(this.getKey().messageSequence, entity.getKey().messageSequence) &&
				IDetail.fieldsEqual(this.message, entity.message));

		}

		return false;

	}


	/**
	 * Single index set, so equals and equalsPrimaryFields compare the same five fields. equals
	 * additionally needs both keys to carry INDEX_SET_1.
	 */
	public static class Key extends IKey implements Cloneable


	{


		public Long workUnit;

		public Long processId;

		public String activityId;

		public Integer messageNumber;

		public Integer messageSequence;

		Object indexSet;

    	public static final IndexSet1 INDEX_SET_1 = new IndexSet1();



	    /**
	     * Create a Primary key consisting of the parameter list.
	     *
	     * @param workUnit Long
	     * @param processId Long
	     * @param activityId String
	     * @param messageNumber Integer
	     * @param messageSequence Integer
	     * @param detail QueueMessageDtlDetail, a new one is created when null
	     */ 
	
		public Key (Long workUnit,
					Long processId,
					String activityId,
					Integer messageNumber,
					Integer messageSequence, QueueMessageDtlDetail detail) 
		{

			this.workUnit = workUnit;
			this.processId = processId;
			this.activityId = activityId;
			this.messageNumber = messageNumber;
			this.messageSequence = messageSequence;
			// A null detail gets a fresh empty one. A detail passed in has its key replaced by
			// this one.
			this.detail = detail == null ? new QueueMessageDtlDetail() : detail;
			this.detail.key = this;
			indexSet = INDEX_SET_1;

		}


	    /**
	     * Used only by the clone methods, which copy indexSet in at once, because equals
	     * dereferences it.
	     */
	    private Key()
		{}


	    /**
		 * Create a copy of this key
		 *
		 * @return a copy of this key
		 */

		public Object clone()

		{

			// Deep copy. A new key and, if present, a new detail linked back to it, so nothing is
			// shared with the original pair.
			Key copy = new Key();
				copy.workUnit = this.workUnit;
				copy.processId = this.processId;
				copy.activityId = this.activityId;
				copy.messageNumber = this.messageNumber;
				copy.messageSequence = this.messageSequence;
				copy.indexSet = this.indexSet;

			if (null != detail)

			{
			
				QueueMessageDtlDetail newDetail = new QueueMessageDtlDetail();
					newDetail.message = this.getDetail().message;

				copy.detail = newDetail;
				newDetail.key = copy;

			}

			return copy;

		}


		public QueueMessageDtlDetail getDetail()

		{

			return (QueueMessageDtlDetail) detail;

		}


	    /**
		 * Get the index set reference
		 *
		 * @return the index set
		 */

		public Object getIndexSet() {return indexSet;}


	    /**
		 * Checks fields for equality with object supplied in parameter list.
		 *
		 * @param obj Object to compare this IKey to
		 * @return boolean true if fields of this object are equal
		 *                 fields of obj; otherwise false.
		 */

		public boolean equals(Object obj)

		{
			if ((null != obj) && (obj instanceof Key))

			{

				Key compareKey = (Key) obj;

				// Neither key's indexSet may be null here.
				if (indexSet.equals(INDEX_SET_1) && compareKey.indexSet.equals(INDEX_SET_1))

				{

					return(
						IDetail.fieldsEqual(this.workUnit, compareKey.workUnit) &&
						IDetail.fieldsEqual(this.processId, compareKey.processId) &&
						IDetail.fieldsEqual(this.activityId, compareKey.activityId) &&
						IDetail.fieldsEqual(this.messageNumber, compareKey.messageNumber) &&
						IDetail.fieldsEqual(this.messageSequence, compareKey.messageSequence));

				}

				return false;

			}

			return false;

		}	


		/**
		 * Checks primary fields for equality with object supplied in parameter list.
		 *
		 * @param obj Object to compare this IKey to
		 * @return boolean true if fields of this object are equal
		 *                 fields of obj; otherwise false.
		 */


		public boolean equalsPrimaryFields(IKey obj)

		{
			if ((null != obj) && (obj instanceof Key))

			{

				Key compareKey = (Key) obj;

				return(
					IDetail.fieldsEqual(this.workUnit, compareKey.workUnit) &&
					IDetail.fieldsEqual(this.processId, compareKey.processId) &&
					IDetail.fieldsEqual(this.activityId, compareKey.activityId) &&
					IDetail.fieldsEqual(this.messageNumber, compareKey.messageNumber) &&
					IDetail.fieldsEqual(this.messageSequence, compareKey.messageSequence));

			}

			return false;

		}


		public static class IndexSet1 extends IndexSetBase

		{


	    	public IndexSet1()

			{

				super("WUDSET1");

			}


		}


	}


}
