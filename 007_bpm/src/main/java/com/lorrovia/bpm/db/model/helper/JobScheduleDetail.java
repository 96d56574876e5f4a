/*
 * Identifies a scheduled run of a job. The detail carries no data of its own, so everything lives
 * in the nested Key: job id, next run date and time, job type and work unit. Each of three Key
 * constructors fills a different subset of those fields and records a matching index set, which
 * equals later uses to pick the fields to compare. Detail and Key point at each other, and cloning
 * either side builds a new linked pair.
 */
package com.lorrovia.bpm.db.model.helper;

public class JobScheduleDetail extends IDetail implements Cloneable{

	static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/JobScheduleDetail.java,v 1.10.6.1 2006/12/19 18:50:56 jsmith Exp $";


	/**
	 * Only the key needs copying, since the detail has no fields; the new key takes all five
	 * fields and the index set.
	 */
	public Object clone(){
		JobScheduleDetail rCopy = new JobScheduleDetail();
		if(key!=null){
			Key kKey = new Key();
			kKey.jobId = getKey().jobId;
			kKey.nextRunDate = getKey().nextRunDate;
			kKey.nextRunTime = getKey().nextRunTime;
			kKey.jobType = getKey().jobType;
			kKey.workunit = getKey().workunit;
			kKey.indexSet = getKey().indexSet;
			kKey.detail = rCopy;
			rCopy.key = kKey;
		}
		return rCopy;
	}

	public Key getKey(){
		return (Key)key;
	}

	/**
	 * Compares all five key fields regardless of index set, so fields a constructor left unset
	 * take part as nulls; both details must hold a key.
	 */
	public boolean equals(Object o){
		if(o!=null&&o instanceof JobScheduleDetail){
			JobScheduleDetail vDetailO = (JobScheduleDetail)o;
			return (fieldsEqual(getKey().jobId,
					vDetailO.getKey().jobId) &&
					fieldsEqual(getKey().nextRunDate,
							vDetailO.getKey().nextRunDate) &&
					fieldsEqual(getKey().nextRunTime,
							vDetailO.getKey().nextRunTime) &&
					fieldsEqual(getKey().jobType,
							vDetailO.getKey().jobType) &&
					fieldsEqual(getKey().workunit,
							vDetailO.getKey().workunit));
		}else return false;
	}

	public static class Key extends IKey implements Cloneable{

		/**
		 * IndexSet1
		 */

		public Long		jobId;

		public String		nextRunDate;

		public String		nextRunTime;
		public String		jobType;
		public Long			workunit;
		Object indexSet;

		public static class IndexSet1 extends IndexSetBase{
			public IndexSet1(){
				super("WSJSET1");
			}
		}

		public static class IndexSet2 extends IndexSetBase{
			public IndexSet2(){
				super("WSJSET2");
			}
		}

		public static class IndexSet3 extends IndexSetBase{
			public IndexSet3(){
				super("WSJSET3");
			}
		}

		public final static IndexSet1 INDEX_SET_1 = new IndexSet1();
		public final static IndexSet2 INDEX_SET_2 = new IndexSet2();
		public final static IndexSet3 INDEX_SET_3 = new IndexSet3();


/**
 * Selects index set 1: job id plus next run date and time, with job type and work unit left null.
 */
public Key(Long jobId, String nextRunDate, String nextRunTime,
	JobScheduleDetail detail){
	super();
	this.jobId = jobId;
	this.nextRunDate = nextRunDate;
	this.nextRunTime = nextRunTime;
	this.detail = detail==null?new JobScheduleDetail():detail;
	this.detail.key = this;
	indexSet = INDEX_SET_1;
}

/**
 * Selects index set 2, which adds the job type. This and the work-unit constructor differ only in
 * the second parameter's type, so a null second argument needs a cast to choose between them.
 */
public Key(Long jobId, String jobType, String nextRunDate,
	String nextRunTime, JobScheduleDetail detail){
	super();
	this.jobId = jobId;
	this.jobType = jobType;
	this.nextRunDate = nextRunDate;
	this.nextRunTime = nextRunTime;
	this.detail = detail==null?new JobScheduleDetail():detail;
	this.detail.key = this;
	indexSet = INDEX_SET_2;
}

/**
 * Selects index set 3, which adds the work unit, passed first.
 */
public Key(Long workunit, Long jobId, String nextRunDate,
String nextRunTime, JobScheduleDetail detail){
super();
this.workunit = workunit;
this.jobId = jobId;
this.nextRunDate = nextRunDate;
this.nextRunTime = nextRunTime;
this.detail = detail==null?new JobScheduleDetail():detail;
this.detail.key = this;
indexSet = INDEX_SET_3;
}

private Key(){
	super();
}
public Object clone(){
	Key kCopy = new Key();

	kCopy.jobId = jobId;
	kCopy.nextRunDate = nextRunDate;
	kCopy.nextRunTime = nextRunTime;
	kCopy.jobType = jobType;
	kCopy.workunit = workunit;

	kCopy.indexSet = indexSet;

	// The new detail stays empty, because the class holds nothing beyond the key link.
	if(detail!=null){
		JobScheduleDetail rCopy = new JobScheduleDetail();
		kCopy.detail = rCopy;
		rCopy.key = kCopy;
	}

	return kCopy;
}

	public JobScheduleDetail getDetail(){
		return (JobScheduleDetail)detail;
	}//end getDetail

public Object getIndexSet(){
	return indexSet;
}

		/**
		 * All of the UNIQUE KEY fields will be used to compare instances of each other.
		 *
		 * @return true if the UNIQUE KEY fields are equal.
		 * @param Object o
		 */
		public boolean equals(Object o){

			if(o!=null&&o instanceof Key){
				Key oKey = (Key)o;

				// The fields compared follow the shared index set, so keys from different
				// constructors are never equal, even with the same job id, date and time.
				if(indexSet.equals(INDEX_SET_1)&&oKey.indexSet.equals(INDEX_SET_1))
					return (fieldsEqual(jobId,oKey.jobId)&&
							fieldsEqual(nextRunDate,oKey.nextRunDate)&&
							fieldsEqual(nextRunTime,oKey.nextRunTime)
							);
				else if(indexSet.equals(INDEX_SET_2)&&oKey.indexSet.equals(INDEX_SET_2))
					return (fieldsEqual(jobId,oKey.jobId)&&
							fieldsEqual(jobType,oKey.jobType)&&
							fieldsEqual(nextRunDate,oKey.nextRunDate)&&
							fieldsEqual(nextRunTime,oKey.nextRunTime)
							);
				else if(indexSet.equals(INDEX_SET_3)&&oKey.indexSet.equals(INDEX_SET_3))
					return (fieldsEqual(workunit,oKey.workunit)&&
							fieldsEqual(jobId,oKey.jobId)&&
							fieldsEqual(nextRunDate,oKey.nextRunDate)&&
							fieldsEqual(nextRunTime,oKey.nextRunTime)
							);

				return false;
			}else{
				return false;
			}

		}

		/**
		 * Compares job id and next run date and time, the fields every constructor sets, so keys
		 * from different index sets can match here while equals returns false.
		 */
		public boolean equalsPrimaryFields(IKey ik){

			if(ik!=null&&ik instanceof Key){
				Key oKey = (Key)ik;
				return (fieldsEqual(jobId,oKey.jobId)&&
						fieldsEqual(nextRunDate,oKey.nextRunDate)&&
						fieldsEqual(nextRunTime,oKey.nextRunTime)
						);
			}else{
				return false;
			}

		}


	}//end Key

}
