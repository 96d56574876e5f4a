/*
 * Holds one log row: the Key carries the identifying columns and the detail carries the message
 * text, and each Key constructor links the two objects to each other. A Key is tagged with one of
 * two index sets, and the tag decides which fields Key.equals compares, while equalsPrimaryFields
 * always uses the three base columns. Both clone methods build a fresh linked key and detail pair
 * holding the same field values.
 */
package com.lorrovia.bpm.db.model.helper;

public class ProcessLogDetail extends IDetail implements java.lang.Cloneable {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/ProcessLogDetail.java,v 1.11.6.1 2006/12/19 18:50:58 devuser Exp $";

    public static class Key extends IKey implements java.lang.Cloneable {

		/**
		 * Only the two clone methods call this, and they fill every key field and the index set
		 * before returning.
		 */
		private Key() {
	    }

		/**
		 * Constructs an object of type ProcessLogDetail.Key and initializes
		 * all member variables with the specified parameters.
		 * The Key is for the base key.
		 *
		 * @param workUnit
		 * @param processId
		 * @param sequenceNumber
		 * @param detail
		 */
		public Key(Long workUnit, Long processId, Integer sequenceNumber, ProcessLogDetail detail) {
		    super();
		    this.workUnit = workUnit;
		    this.processId = processId;
		    this.sequenceNumber = sequenceNumber;
		    // A null detail is replaced by an empty one, so a key built from identifying values
		    // alone still has a detail to hold the message.
		    this.detail = detail!=null ? detail : new ProcessLogDetail();
		    // After this back-link, getKey() on the detail returns this key, which the detail's
		    // equals and clone read through.
		    this.detail.key = this;

			// Tagging with the first index set makes equals compare only workUnit, processId and
			// sequenceNumber.
			indexSet = INDEX_SET_1;
		}

		/**
		 * Constructs an object of type ProcessLogDetail.Key and initializes
		 * all member variables with the specified parameters.
		 * The Key is for the IndexSet2 index.
		 *
		 * @param workUnit
		 * @param processId
		 * @param activityId
		 * @param messageType
		 * @param sequenceNumber
		 */
		public Key(Long workUnit, Long processId, String activityId, String messageType, Integer sequenceNumber, ProcessLogDetail detail) {
		    super();
		    this.workUnit = workUnit;
		    this.processId = processId;
		    this.activityId = activityId;
		    this.messageType = messageType;
		    this.sequenceNumber = sequenceNumber;
		    this.detail = detail!=null ? detail : new ProcessLogDetail();
		    this.detail.key = this;

			// The second index set makes equals also compare activityId and messageType.
			indexSet = INDEX_SET_2;
		}

		/**
		 * Equality based on key values only.
		 * 
		 * @return boolean
		 * @param ikey IKey
		 */
		public boolean equalsPrimaryFields(IKey ikey) {
			// Ignores the index set, so a base key (7, 3, 1) and a second-set key (7, 3, "a", "m",
			// 1) match here because their workUnit, processId and sequenceNumber agree.
			if (ikey==null || !(ikey instanceof Key)) return false;
			Key other = (Key)ikey;
			return (IDetail.fieldsEqual(this.workUnit, other.workUnit)) &&
			(IDetail.fieldsEqual(this.processId, other.processId)) &&
			(IDetail.fieldsEqual(this.sequenceNumber, other.sequenceNumber));
		}
		/**
		 * Returns a shallow copy of the object.
		 *
		 * @return union ProcessLogDetail.Key
		 */
		public Object clone() {
			Key clonedKey = new Key();
			clonedKey.workUnit = this.workUnit;
			clonedKey.processId = this.processId;
			clonedKey.sequenceNumber = this.sequenceNumber;
			clonedKey.activityId = this.activityId;
			clonedKey.messageType = this.messageType;
			clonedKey.indexSet = this.indexSet;
			if (this.detail != null) {
				ProcessLogDetail clonedDetail = new ProcessLogDetail();
				clonedDetail.message = this.getDetail().message;
				clonedKey.detail = clonedDetail;
				clonedDetail.key = clonedKey;
			}
			return clonedKey;
		}

		public ProcessLogDetail getDetail() {
			return (ProcessLogDetail)detail;
		}

		/**
		 * Returns the indexSet object.
		 * @return Object indexSet object.
		 */
		public Object getIndexSet() {
			return indexSet;
		}

		public boolean equals(Object object) {
			if (object==null || !(object instanceof Key)) return false;
			Key key = (Key)object;
	        // Two keys are equal only when both carry the same index set, and that set's fields
	        // are then compared with IDetail.fieldsEqual.
	        if (this.indexSet.equals(INDEX_SET_1) && key.indexSet.equals(INDEX_SET_1)) {
	        	return IDetail.fieldsEqual(this.workUnit, key.workUnit) &&
	        		IDetail.fieldsEqual(this.processId, key.processId) &&
	        		IDetail.fieldsEqual(this.sequenceNumber, key.sequenceNumber);
	        } else if (this.indexSet.equals(INDEX_SET_2) && key.indexSet.equals(INDEX_SET_2)) {
	        	return IDetail.fieldsEqual(this.workUnit, key.workUnit) &&
	        		IDetail.fieldsEqual(this.processId, key.processId) &&
	        		IDetail.fieldsEqual(this.activityId, key.activityId) &&
	        		IDetail.fieldsEqual(this.messageType, key.messageType) &&
	        		IDetail.fieldsEqual(this.sequenceNumber, key.sequenceNumber);
	        }
	        // Mixed index sets land here, so the two keys from the equalsPrimaryFields example are
	        // not equal.
	        return false;
		}

		public Long workUnit;
		public Long processId;
		public Integer sequenceNumber;
		public String activityId;
		public String messageType;

		Object indexSet;

		public static final IndexSet1 INDEX_SET_1 = new IndexSet1();
		public static class IndexSet1 extends IndexSetBase {
			public IndexSet1() {
				super("WPLSET1");
			}
		}

		public static final IndexSet2 INDEX_SET_2 = new IndexSet2();
		public static class IndexSet2 extends IndexSetBase {
			public IndexSet2() {
				super("WPLSET2");
			}
		}

	}

	/**
	 * Returns a shallow copy of the object.
	 *
	 * @return Object
	 */
	public Object clone() {
		// The message is copied before the key, so the copy is complete even when this detail has
		// no key, and in that case the copy has no key either.
		ProcessLogDetail clonedDetail = new ProcessLogDetail();
		clonedDetail.message = this.message;
		if (key != null) {
			Key clonedKey = new Key();
			clonedKey.workUnit = ((Key)key).workUnit;
			clonedKey.processId = ((Key)key).processId;
			clonedKey.sequenceNumber = ((Key)key).sequenceNumber;
			clonedKey.activityId = ((Key)key).activityId;
			clonedKey.messageType = ((Key)key).messageType;
			clonedKey.indexSet = ((Key)key).indexSet;
			clonedKey.detail = clonedDetail;
			clonedDetail.key = clonedKey;
		}
		return clonedDetail;
	}

	public Key getKey() {
		return (Key)key;
	}

	/**
	 * Compares the five key fields and the message but not the index set, so two details that
	 * differ only in their key's tag are equal.
	 */
	public boolean equals(Object object) {
		if (object==null || !(object instanceof ProcessLogDetail)) return false;
		ProcessLogDetail detail = (ProcessLogDetail)object;
		return (fieldsEqual(this.getKey().workUnit, detail.getKey().workUnit)) &&
		(fieldsEqual(this.getKey().processId, detail.getKey().processId)) &&
		(fieldsEqual(this.getKey().sequenceNumber, detail.getKey().sequenceNumber)) &&
		(fieldsEqual(this.getKey().activityId, detail.getKey().activityId)) &&
		(fieldsEqual(this.getKey().messageType, detail.getKey().messageType)) &&
		(fieldsEqual(this.message, detail.message));
	}

	public String message;
}
