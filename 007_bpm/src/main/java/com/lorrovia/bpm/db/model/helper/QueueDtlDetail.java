package com.lorrovia.bpm.db.model.helper;

/**
 * Entity keyed by work unit, process, activity, variable type and variable name. A detail and its
 * key refer to each other, as in the other helper entities.
 */
public class QueueDtlDetail extends IDetail  implements Cloneable

{

public static String   version   =
	":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/QueueDtlDetail.java,v 1.5.6.1 2006/12/19 18:50:58 asmith Exp $";

	public String variableValue;

	/**
	 * Create a copy of this QueueDtlDetail
	 */
	
	public Object clone()

	{

		// variableValue is the only non-key field. When this detail has a key, the copy gets a
		// newly built key rather than a shared one, and that key points back at the copy.
		QueueDtlDetail copy = new QueueDtlDetail();
			copy.variableValue = this.variableValue;


		if (null != key)

		{

			QueueDtlDetail.Key newKey = new QueueDtlDetail.Key();
			
			newKey.workunit = this.getKey().workunit;
			newKey.processId = this.getKey().processId;
			newKey.activityId = this.getKey().activityId;
			newKey.varType = this.getKey().varType;
			newKey.variableName = this.getKey().variableName;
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
		if ((null != obj) && (obj instanceof QueueDtlDetail))

		{
			QueueDtlDetail entity = (QueueDtlDetail) obj;
			return(
				IDetail.fieldsEqual(this.getKey().workunit, entity.getKey().workunit) &&
				IDetail.fieldsEqual(this.getKey().processId, entity.getKey().processId) &&
				IDetail.fieldsEqual(this.getKey().activityId, entity.getKey().activityId) &&
				IDetail.fieldsEqual(this.getKey().varType, entity.getKey().varType) &&
				IDetail.fieldsEqual(this.getKey().variableName, entity.getKey().variableName) &&
				IDetail.fieldsEqual(this.variableValue, entity.variableValue));

		}

		return false;

	}


	/**
	 * Only one index set exists, so every key built by the public constructor compares on all five
	 * key fields.
	 */
	public static class Key extends IKey implements Cloneable


	{


		public Long workunit;

		public Long processId;

		public String activityId;

		public String varType;

		public String variableName;

		Object indexSet;

    	public static final IndexSet1 INDEX_SET_1 = new IndexSet1();



	    /**
	     * Create a Primary key consisting of the parameter list.
	     *
	     * @param workunit Long
	     * @param processId Long
	     * @param activityId String
	     * @param varType String
	     * @param variableName String
	     * @param detail QueueDtlDetail, a new one is created when null
	     */ 
	
		public Key (Long workunit,
					Long processId,
					String activityId,
					String varType,
					String variableName, QueueDtlDetail detail) 
		{

			this.workunit = workunit;
			this.processId = processId;
			this.activityId = activityId;
			this.varType = varType;
			this.variableName = variableName;
			// A null detail gets a fresh empty one. A detail passed in has its key replaced by
			// this one.
			this.detail = detail == null ? new QueueDtlDetail() : detail;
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

			// Deep copy. The new key gets its own detail linked back to it, so nothing is shared
			// with the original pair.
			Key copy = new Key();
				copy.workunit = this.workunit;
				copy.processId = this.processId;
				copy.activityId = this.activityId;
				copy.varType = this.varType;
				copy.variableName = this.variableName;
				copy.indexSet = this.indexSet;

			if (null != detail)

			{
			
				QueueDtlDetail newDetail = new QueueDtlDetail();
					newDetail.variableValue = this.getDetail().variableValue;

				copy.detail = newDetail;
				newDetail.key = copy;

			}

			return copy;

		}


		public QueueDtlDetail getDetail()

		{

			return (QueueDtlDetail) detail;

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

				// Same comparison as equalsPrimaryFields, except that both keys must also carry
				// INDEX_SET_1 and neither indexSet may be null.
				if (indexSet.equals(INDEX_SET_1) && compareKey.indexSet.equals(INDEX_SET_1))

				{

					return(
						IDetail.fieldsEqual(this.workunit, compareKey.workunit) &&
						IDetail.fieldsEqual(this.processId, compareKey.processId) &&
						IDetail.fieldsEqual(this.activityId, compareKey.activityId) &&
						IDetail.fieldsEqual(this.varType, compareKey.varType) &&
						IDetail.fieldsEqual(this.variableName, compareKey.variableName));
	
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
					IDetail.fieldsEqual(this.workunit, compareKey.workunit) &&
					IDetail.fieldsEqual(this.processId, compareKey.processId) &&
					IDetail.fieldsEqual(this.activityId, compareKey.activityId) &&
					IDetail.fieldsEqual(this.varType, compareKey.varType) &&
					IDetail.fieldsEqual(this.variableName, compareKey.variableName));

			}

			return false;

		}


		public static class IndexSet1 extends IndexSetBase

		{


	    	public IndexSet1()

			{

				super("WQDSET1");

			}


		}


	}


}
