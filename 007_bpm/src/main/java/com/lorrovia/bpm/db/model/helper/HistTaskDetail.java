package com.lorrovia.bpm.db.model.helper;

public class HistTaskDetail extends IDetail {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/HistTaskDetail.java,v 1.6.6.1 2006/12/19 18:50:56 devuser Exp $";

	/**
	 * Only one index set exists, so every key is built with INDEX_SET_1 and compares all five
	 * fields.
	 */
	public static class Key extends IKey{
		public Long workunit;
		public String endDate;
		public String endTime;
		public String startDate;
		public String startTime;

		Object indexSet;

		/** IndexSet class for key 1 */
		public static class IndexSet1 extends IndexSetBase
		{
			public IndexSet1()
			{
				super("WHTSET1");
			}
		}



		/** Index Sets available for this constraint */
		public static final IndexSet1 INDEX_SET_1 = new IndexSet1();


		public Key (
				Long workunit,
				String endDate,
				String endTime,
				String startDate,
				String startTime,
				HistTaskDetail detail
		)
		{
			this.workunit      = workunit;
			this.endDate       = endDate;
			this.endTime       = endTime;
			this.startDate     = startDate;
			this.startTime     = startTime;

			this.detail = (detail == null)? new HistTaskDetail(): detail;
			this.detail.key = this;

			indexSet = INDEX_SET_1;


		}

		public HistTaskDetail getDetail(){
			return(HistTaskDetail)(detail);
		}

		public Object getIndexSet(){
			return indexSet;
		}

		/* Compares the key fields when both keys use the same index set.
		 *
		 * @param obj Object to compare to
		 * @return true if equal; false if not
		 */

		public boolean equals (Object obj)
		{
			if( (obj == null) || !(obj instanceof Key))
				return false;


			Key key = (Key)obj;
			if(indexSet.equals(INDEX_SET_1 )&& key.indexSet.equals(INDEX_SET_1 )){
				// A null field equals only a null field.
				return  fieldsEqual(workunit, key.workunit)&& fieldsEqual(endDate, key.endDate)&& fieldsEqual(endTime, key.endTime)&& fieldsEqual(startDate, key.startDate)&& fieldsEqual(startTime, key.startTime);
			}


			return false;

		}

		public boolean equalsPrimaryFields(IKey key)
		{
			if(key == null || !(key instanceof Key))
				return false;

			Key k = (Key)key;
			// Same five fields as equals, but the index set isn't checked.
			if(fieldsEqual(workunit, k.workunit)&& fieldsEqual(endDate, k.endDate)&& fieldsEqual(endTime, k.endTime)&& fieldsEqual(startDate, k.startDate)&& fieldsEqual(startTime, k.startTime))
				return true;


			return false;

		}
	}

	public String  id;
	public String  userName;
	public String  task;
	public String  activityId;
	public String  operation;
	public String  comment;
	public String  workCatValue;



	public HistTaskDetail.Key getKey()
	{
		return (HistTaskDetail.Key)(key);
	}


	public boolean equals (Object obj)
	{
		if((obj == null) || !(obj instanceof HistTaskDetail))
			return false;
		HistTaskDetail det = (HistTaskDetail)obj;

		// Compares the five key fields and seven data fields. This detail needs a key; a null
		// field equals only a null field.
		return fieldsEqual(getKey().workunit, det.getKey().workunit)&& fieldsEqual(getKey().endDate, det.getKey().endDate)&& fieldsEqual(getKey().endTime, det.getKey().endTime)&& fieldsEqual(getKey().startDate, det.getKey().startDate)&& fieldsEqual(getKey().startTime, det.getKey().startTime)&& fieldsEqual(id, det.id)&& fieldsEqual(userName, det.userName)&& fieldsEqual(task, det.task)&& fieldsEqual(activityId, det.activityId)&& fieldsEqual(operation, det.operation)&& fieldsEqual(comment, det.comment)&& fieldsEqual(workCatValue, det.workCatValue);


	}


}
