/*
 * Pairs a record of activity data fields with a nested Key whose identifying fields are chosen by
 * one of five index sets. Each public Key constructor stores its fields, creates an empty detail
 * when none is passed, points that detail back at the key, and records its index set. Key.equals
 * compares only the fields of that set, and only when both keys share it, while
 * equalsPrimaryFields always compares workUnit, processId and activityId. Both clone methods copy
 * every field into fresh objects and link the new key and detail to each other.
 */
package com.lorrovia.bpm.db.model.helper;

public class HistMetricsSummaryDetail  extends IDetail implements Cloneable{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/HistMetricsSummaryDetail.java,v 1.1.10.1 2006/12/19 18:50:56 devuser Exp $";

	
    /**
     * Every key field is public and any of them may be null; indexSet decides which fields take
     * part in equals.
     */
    public static class Key extends IKey implements Cloneable{
    	public Long workUnit;
		public Long processId;
		public String activityId;
		public String startDate;
		public String startTime;
		public String endDate;
		public String endTime;
		/**
		 * Set by each public constructor to one of the INDEX_SET constants and copied by both
		 * clone methods; equals calls indexSet.equals, so it must be non-null before keys are
		 * compared.
		 */
		Object indexSet;
		
		/** IndexSet class for key 1 */
		public static class IndexSet1 extends IndexSetBase
		{
			public IndexSet1()
			{
				super("WHNSET1");
			}
		}

		/** IndexSet class for key 2 */
		public static class IndexSet2 extends IndexSetBase
		{
			public IndexSet2()
			{
				super("WHNSET2");
			}
		}
			

		public static class IndexSet3 extends IndexSetBase
		{
			public IndexSet3()
			{
				super("WHNSET3");
			}
		}

		/** IndexSet class for key 4 */
		public static class IndexSet4 extends IndexSetBase
		{
			public IndexSet4()
			{
				super("WHNSET4");
			}
		}

		public static class IndexSet5 extends IndexSetBase
		{
			public IndexSet5()
			{
				super("WHNSET5");
			}
		}
		
	    /** Index Sets available for this constraint */
	    public static final IndexSet1 INDEX_SET_1 = new IndexSet1();
	    /**
	     * Single shared instances that the constructors assign and equals compares against.
	     */
	    public static final IndexSet2 INDEX_SET_2 = new IndexSet2();
	    public static final IndexSet3 INDEX_SET_3 = new IndexSet3();
	    public static final IndexSet4 INDEX_SET_4 = new IndexSet4();
	    public static final IndexSet5 INDEX_SET_5 = new IndexSet5();
	      /**
	       * Builds a set-1 key from workUnit, processId and activityId alone; the four date and
	       * time fields stay null.
	       */
	      public Key (
		Long workUnit,
		Long processId,
		String activityId,
		HistMetricsSummaryDetail detail
		)
		{
		 	this.workUnit        = workUnit;
		 	this.processId       = processId;
			this.activityId      = activityId;

		    // A null detail is replaced with an empty one, so the key always has a detail pointing
		    // back at it; a passed detail has its key replaced by this one.
		    this.detail = (detail == null)? new HistMetricsSummaryDetail(): detail;
			this.detail.key = this;		    
		
			indexSet = INDEX_SET_1;


		}

	      /**
	       * The IndexSet2 argument is never stored; it only picks this overload, because the set-4
	       * constructor takes the same parameter types in the same order.
	       */
	      public Key (
		Long workUnit,
		String endDate,
		String  endTime,
		Long processId,
		String activityId,
		IndexSet2 set,
		HistMetricsSummaryDetail detail
		)
		{
			this.workUnit        = workUnit;
			this.endDate         = endDate;
			this.endTime         = endTime;
			this.processId       = processId;
			this.activityId      = activityId;

			this.detail = (detail == null)? new HistMetricsSummaryDetail(): detail;
			this.detail.key = this;		    
		
			indexSet = INDEX_SET_2;


		}
	      /**
	       * Takes the same fields as the set-2 constructor, but equals treats the two as different
	       * keys because their index sets differ.
	       */
	      public Key (
		String endDate,
		String endTime,
		Long workUnit,
		Long processId,
		String activityId,
		IndexSet3 set,
		HistMetricsSummaryDetail detail
		)
		{
			this.endDate         = endDate;
			this.endTime         = endTime;
			this.workUnit        = workUnit;
			this.processId       = processId;
			this.activityId      = activityId;

		    this.detail = (detail == null)? new HistMetricsSummaryDetail(): detail;		
			this.detail.key = this;		    
				indexSet = INDEX_SET_3;


		}

	      /**
	       * The set-4 key uses the start date and time where set 2 uses the end date and time; the
	       * IndexSet4 argument again only selects the overload.
	       */
	      public Key (
		Long workUnit,
		String startDate,
		String startTime,
		Long processId,
		String activityId,
		IndexSet4 set,
		HistMetricsSummaryDetail detail
		)
		{
			this.workUnit        = workUnit;
			this.startDate       = startDate;
			this.startTime       = startTime;
			this.processId       = processId;
			this.activityId      = activityId;

			this.detail = (detail == null)? new HistMetricsSummaryDetail(): detail;
			this.detail.key = this;		    
		
							indexSet = INDEX_SET_4;


		}

	      /**
	       * The set-5 constructor shares its parameter types with set 3 and is told apart only by
	       * the IndexSet5 argument.
	       */
	      public Key (
		String startDate,
		String startTime,
		Long workUnit,
		Long processId,
		String activityId,
		IndexSet5 set,
		HistMetricsSummaryDetail detail
		)
		{
			this.startDate       = startDate;
			this.startTime       = startTime;
			this.workUnit        = workUnit;
			this.processId       = processId;
			this.activityId      = activityId;

			this.detail = (detail == null)? new HistMetricsSummaryDetail(): detail;
			this.detail.key = this;		    
		
							indexSet = INDEX_SET_5;


		}


		
		/**
		 * Used only by the clone methods, which fill in every field themselves; left as is,
		 * indexSet and detail stay null.
		 */
		private Key(){
		}
		/** Clone method for key */
		public Object clone()
		{
			// Field values are copied by reference, so the clone shares its String and Long
			// objects with the source key.
			Key k = new Key();
			k.workUnit        = workUnit;
			k.processId       = processId;
			k.activityId      = activityId;
			k.startDate       = startDate;
			k.startTime       = startTime;
			k.endDate         = endDate;
			k.endTime         = endTime;
			k.indexSet        = indexSet;

            // A key without a detail gives a clone without one; otherwise a fresh detail gets all
            // seven data fields and is linked both ways.
            if (detail != null)
            {
                HistMetricsSummaryDetail hdetai = new HistMetricsSummaryDetail();
                hdetai.activityName                        = ((HistMetricsSummaryDetail)detail).activityName;
		hdetai.nodeCaption                        = ((HistMetricsSummaryDetail)detail).nodeCaption;
		hdetai.activityType                        = ((HistMetricsSummaryDetail)detail).activityType;
		hdetai.proceedingLogicType                        = ((HistMetricsSummaryDetail)detail).proceedingLogicType;
		hdetai.actionTaken                        = ((HistMetricsSummaryDetail)detail).actionTaken;
		hdetai.Id                        = ((HistMetricsSummaryDetail)detail).Id;
		hdetai.task                        = ((HistMetricsSummaryDetail)detail).task;
				
				
                k.detail = hdetai;

                /* set up back pointer */
                hdetai.key = k;
            }
			return k;
		}
		
		 /**
		  * The cast assumes detail holds a HistMetricsSummaryDetail, which the public constructors
		  * and clone guarantee.
		  */
		 public HistMetricsSummaryDetail getDetail(){
		 	return(HistMetricsSummaryDetail)(detail);	
		 }	

		public Object getIndexSet(){
			return indexSet;
		 }
		
		/**
		 * Two keys match only when both use the same index set, so a set-2 key and a set-3 key
		 * holding identical values compare false.
		 */
		public boolean equals (Object obj)
		{
			if( (obj == null) || !(obj instanceof Key))
				return false;

	
		 	Key key = (Key)obj;
			// Set 1 ignores the date and time fields, so keys (7, 3, "A") with different end dates
			// are equal.
			if(indexSet.equals(INDEX_SET_1 )&& key.indexSet.equals(INDEX_SET_1 )){
				return  fieldsEqual(workUnit, key.workUnit)&& fieldsEqual(processId, key.processId)&& fieldsEqual(activityId, key.activityId);
			}
			if(indexSet.equals(INDEX_SET_2 )&& key.indexSet.equals(INDEX_SET_2 )){
				return  fieldsEqual(workUnit, key.workUnit)&& fieldsEqual(endDate, key.endDate)&& fieldsEqual(endTime, key.endTime)&& fieldsEqual(processId, key.processId)&& fieldsEqual(activityId, key.activityId);
			}
			if(indexSet.equals(INDEX_SET_3 )&& key.indexSet.equals(INDEX_SET_3 )){
				return  fieldsEqual(endDate, key.endDate)&& fieldsEqual(endTime, key.endTime)&& fieldsEqual(workUnit, key.workUnit)&& fieldsEqual(processId, key.processId)&& fieldsEqual(activityId, key.activityId);
			}
			if(indexSet.equals(INDEX_SET_4 )&& key.indexSet.equals(INDEX_SET_4 )){
				return  fieldsEqual(workUnit, key.workUnit)&& fieldsEqual(startDate, key.startDate)&& fieldsEqual(startTime, key.startTime)&& fieldsEqual(processId, key.processId)&& fieldsEqual(activityId, key.activityId);
			}
			if(indexSet.equals(INDEX_SET_5 )&& key.indexSet.equals(INDEX_SET_5 )){
				return  fieldsEqual(startDate, key.startDate)&& fieldsEqual(startTime, key.startTime)&& fieldsEqual(workUnit, key.workUnit)&& fieldsEqual(processId, key.processId)&& fieldsEqual(activityId, key.activityId);
			}
			return false;

		 }
		 
	          /**
	           * Ignores the index set, so keys built with different sets can match here while
	           * equals returns false.
	           */
	          public boolean equalsPrimaryFields(IKey key)
		{
			if(key == null || !(key instanceof Key))
				return false;
		
		 	Key k = (Key)key;
			if(fieldsEqual(workUnit, k.workUnit)&& fieldsEqual(processId, k.processId)&& fieldsEqual(activityId, k.activityId))
				return true;


			return false;

	           }   	
	}

    	/** Activity Name */
	public String  activityName;
    	/** Node caption */
	public String  nodeCaption;
    	/** Activity Type */
	public String  activityType;
    	/** Proceeding logic type */
	public Integer  proceedingLogicType;
    	/** Action Taken */
	public String  actionTaken;
	public String  Id;
	public String  task;



	/** Cloning method */
	public Object clone()
	{
		/* data fields */
		HistMetricsSummaryDetail det = new HistMetricsSummaryDetail();
		// Data fields are shared by reference, as in the key's clone.
		det.activityName                        = activityName;
		det.nodeCaption                        = nodeCaption;
		det.activityType                        = activityType;
		det.proceedingLogicType                        = proceedingLogicType;
		det.actionTaken                        = actionTaken;
		det.Id                        = Id;
		det.task                        = task;

		/* add in cloned key if it exists */
		if(key != null)
		{
			// The copied key points at the new detail rather than the original, so the clone and
			// its key form a pair separate from the source.
			Key k1 = new Key();
			k1.workUnit        = getKey().workUnit;
			k1.processId       = getKey().processId;
			k1.activityId      = getKey().activityId;
			k1.startDate       = getKey().startDate;
			k1.startTime       = getKey().startTime;
			k1.endDate         = getKey().endDate;
			k1.endTime         = getKey().endTime;
			k1.indexSet        = getKey().indexSet;
			k1.detail = det;
			det.key = k1;
		}
		return det;
	}

	 /**
	  * Returns null when no key has been attached.
	  */
	 public HistMetricsSummaryDetail.Key getKey()
	 {
	 	return (HistMetricsSummaryDetail.Key)(key);
	 }


	public boolean equals (Object obj)
	{
	 		if((obj == null) || !(obj instanceof HistMetricsSummaryDetail))
	 			return false;
	 	    HistMetricsSummaryDetail det = (HistMetricsSummaryDetail)obj;

		// Compares all seven key fields and seven data fields whatever the index set; both details
		// need a key, because getKey() is dereferenced on each side.
		return fieldsEqual(getKey().workUnit, det.getKey().workUnit)&& fieldsEqual(getKey().processId, det.getKey().processId)&& fieldsEqual(getKey().activityId, det.getKey().activityId)&& fieldsEqual(getKey().startDate, det.getKey().startDate)&& fieldsEqual(getKey().startTime, det.getKey().startTime)&& fieldsEqual(getKey().endDate, det.getKey().endDate)&& fieldsEqual(getKey().endTime, det.getKey().endTime)&& fieldsEqual(activityName, det.activityName)&& fieldsEqual(nodeCaption, det.nodeCaption)&& fieldsEqual(activityType, det.activityType)&& fieldsEqual(proceedingLogicType, det.proceedingLogicType)&& fieldsEqual(actionTaken, det.actionTaken)&& fieldsEqual(Id, det.Id)&& fieldsEqual(task, det.task);


	}   
}
