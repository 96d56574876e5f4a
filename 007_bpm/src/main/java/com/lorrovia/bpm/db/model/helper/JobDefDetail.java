/*
 * Holds a job definition: description, process name, recurrence settings, status, start and
 * last-run date and time strings, and a grace interval, keyed by a nested Key. The Key is built
 * from a job id alone or from product, data area and job id, and the constructor used fixes the
 * index set that decides which fields equals compares. Detail and Key point at each other, and
 * cloning either side yields a new linked pair holding the same field references.
 */
package com.lorrovia.bpm.db.model.helper;

public class JobDefDetail extends IDetail implements Cloneable{

	static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/JobDefDetail.java,v 1.9.6.1 2006/12/19 18:50:56 jsmith Exp $";


	public String		description;

	public String		processName;

	public Integer		recurringType;

	public String		recurringOpt;

	public Integer		status;

	public String		startDate;

	public String		startTime;

	public Integer		graceInterval;

	public String		lastRunDate;

	public String		lastRunTime;
	/**
	 * Copies every payload field by reference, then rebuilds the key with all three fields and the
	 * same index set, with the copy as its detail.
	 */
	public Object clone(){
		JobDefDetail rCopy = new JobDefDetail();
		rCopy.description = description;
		rCopy.processName = processName;
		rCopy.recurringType = recurringType;
		rCopy.recurringOpt = recurringOpt;
		rCopy.status = status;
		rCopy.startDate = startDate;
		rCopy.startTime = startTime;
		rCopy.graceInterval = graceInterval;
		rCopy.lastRunDate = lastRunDate;
		rCopy.lastRunTime = lastRunTime;
		if(key!=null){
			Key kKey = new Key();
			kKey.jobId = getKey().jobId;
			kKey.product = getKey().product;
			kKey.dataArea = getKey().dataArea;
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
	 * Compares all three key fields and every payload field, whatever index set either key has;
	 * both details must hold a key, because getKey() is dereferenced.
	 */
	public boolean equals(Object o){
		if(o!=null&&o instanceof JobDefDetail){
			JobDefDetail vDetailO = (JobDefDetail)o;
			return (fieldsEqual(getKey().jobId,
					vDetailO.getKey().jobId) &&
					fieldsEqual(getKey().product,
							vDetailO.getKey().product) &&
					fieldsEqual(getKey().dataArea,
							vDetailO.getKey().dataArea) &&
					fieldsEqual(description,vDetailO.description) &&
					fieldsEqual(processName,vDetailO.processName) &&
					fieldsEqual(recurringType,vDetailO.recurringType) &&
					fieldsEqual(recurringOpt,vDetailO.recurringOpt) &&
					fieldsEqual(status,vDetailO.status) &&
					fieldsEqual(startDate,vDetailO.startDate) &&
					fieldsEqual(startTime,vDetailO.startTime) &&
					fieldsEqual(graceInterval,vDetailO.graceInterval) &&
					fieldsEqual(lastRunDate,vDetailO.lastRunDate) &&
					fieldsEqual(lastRunTime,vDetailO.lastRunTime));
		}else return false;
	}

	public static class Key extends IKey implements Cloneable{

		/**
		 * IndexSet1
		 */

		public Long			jobId;
		/**
		 * Holds INDEX_SET_1 or INDEX_SET_2, chosen by the constructor and copied by clone.
		 */
		Object indexSet;

		public static class IndexSet1 extends IndexSetBase{
			public IndexSet1(){
				super("WJDSET1");
			}
		}
		public static class IndexSet2 extends IndexSetBase{
			public IndexSet2(){
				super("WJDSET2");
			}
		}
		public final static IndexSet1 INDEX_SET_1 = new IndexSet1();
		public final static IndexSet2 INDEX_SET_2 = new IndexSet2();

		/**
		 * IndexSet2
		 */

		public String		product;

		public String		dataArea;

/**
 * Selects INDEX_SET_1, so only the job id takes part in equals; a null detail is replaced by an
 * empty one linked back here.
 */
public Key(Long jobId, JobDefDetail detail){
	super();
	this.jobId = jobId;
	this.detail = detail==null?new JobDefDetail():detail;
	this.detail.key = this;
	indexSet = INDEX_SET_1;
}

/**
 * Selects INDEX_SET_2, so product and data area also take part in equals.
 */
public Key(String product, String dataArea, Long jobId,
	JobDefDetail detail){
	super();

	this.product = product;
	this.dataArea = dataArea;
	this.jobId = jobId;
	this.detail = detail==null?new JobDefDetail():detail;
	this.detail.key = this;
	indexSet = INDEX_SET_2;
}

private Key(){
	super();
}
/**
 * Also copies the detail's payload into a new JobDefDetail linked back to this copy.
 */
public Object clone(){
	Key kCopy = new Key();

	kCopy.jobId = jobId;
	kCopy.product = product;
	kCopy.dataArea = dataArea;

	kCopy.indexSet = indexSet;

	if(detail!=null){
		JobDefDetail rCopy = new JobDefDetail();
		rCopy.description = getDetail().description;
		rCopy.processName = getDetail().processName;
		rCopy.recurringType = getDetail().recurringType;
		rCopy.recurringOpt = getDetail().recurringOpt;
		rCopy.status = getDetail().status;
		rCopy.startDate = getDetail().startDate;
		rCopy.startTime = getDetail().startTime;
		rCopy.graceInterval = getDetail().graceInterval;
		rCopy.lastRunDate = getDetail().lastRunDate;
		rCopy.lastRunTime = getDetail().lastRunTime;
		kCopy.detail = rCopy;
		rCopy.key = kCopy;
	}

	return kCopy;
}

	public JobDefDetail getDetail(){
		return (JobDefDetail)detail;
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

				// Keys from different constructors never compare equal: a job-id-only key and a
				// product key both with job id 42 return false here, though equalsPrimaryFields
				// returns true.
				if(indexSet.equals(INDEX_SET_1)&&oKey.indexSet.equals(INDEX_SET_1))
					return (fieldsEqual(jobId,oKey.jobId)
							);

				if(indexSet.equals(INDEX_SET_2)&&oKey.indexSet.equals(INDEX_SET_2))
					return (fieldsEqual(product,oKey.product)&&
							fieldsEqual(dataArea,oKey.dataArea)&&
							fieldsEqual(jobId,oKey.jobId)
							);
				return false;
			}else{
				return false;
			}

		}

		/**
		 * Based on jobId, which every index set compares.
		 */
		public int hashCode(){
			// A null job id hashes to 0; equal keys always share a job id, so the hash agrees with
			// equals for both index sets.
			return jobId==null?0:jobId.hashCode();
		}

		/**
		 * Compares only the job id, ignoring the index set, product and data area.
		 */
		public boolean equalsPrimaryFields(IKey ik){

			if(ik!=null&&ik instanceof Key){
				Key oKey = (Key)ik;
				return (fieldsEqual(jobId,oKey.jobId)
						);
			}else{
				return false;
			}

		}


	}//end Key

}
