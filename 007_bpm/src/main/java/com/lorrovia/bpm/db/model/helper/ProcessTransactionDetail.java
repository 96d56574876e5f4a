/*
 * Holds one process record: the Key carries workUnit and processId, and the detail carries name,
 * status, parent ids, last sequence number, date and time. Each Key constructor links key and
 * detail to each other, creating an empty detail when none is passed. Both index sets key on the
 * same two fields, so the tag only matters to Key.equals, which treats keys from different sets as
 * unequal. Both clone methods build a new linked pair holding the same field values.
 */
package com.lorrovia.bpm.db.model.helper;

public class ProcessTransactionDetail extends IDetail implements java.lang.Cloneable {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/ProcessTransactionDetail.java,v 1.11.6.1 2006/12/19 18:50:58 devuser Exp $";

    public ProcessTransactionDetail() {
        super();
    }

    public static class Key extends IKey implements java.lang.Cloneable {

		/**
		 * Only the clone methods call this, and they set workUnit, processId and the index set on
		 * the empty key.
		 */
		private Key() {
	    }

		/**
		 * Constructs an object of type ProcessTransactionDetail.Key and initializes
		 * all member variables with the specified parameters.
		 * The Key is for the base key.
		 *
		 * @param workUnit
		 * @param processId
		 * @param detail
		 */
		public Key(Long workUnit, Long processId, ProcessTransactionDetail detail) {
		    super();
		    this.workUnit = workUnit;
		    this.processId = processId;
		    // With a null detail the key gets a fresh empty one, so getDetail() on a newly built
		    // key does not return null.
		    this.detail = detail!=null ? detail : new ProcessTransactionDetail();
		    // This back-link lets the detail's getKey() reach this key, and the detail's equals
		    // reads the key fields through it.
		    this.detail.key = this;

			indexSet = INDEX_SET_1;
		}

		/**
		 * Constructs an object of type ProcessTransactionDetail.Key and initializes
		 * all member variables with the specified parameters.
		 * The Key is for the IndexSet2 index.
		 *
		 * @param workUnit
		 * @param processId
		 */
		public Key(Long workUnit, Long processId, IndexSet2 wlPtrSet2, ProcessTransactionDetail detail) {
		    // The IndexSet2 argument is never read; it only makes this overload distinct from the
		    // base constructor, whose parameters are otherwise the same.
		    super();
		    this.workUnit = workUnit;
		    this.processId = processId;
		    this.detail = detail!=null ? detail : new ProcessTransactionDetail();
		    this.detail.key = this;

			indexSet = INDEX_SET_2;
		}

		/**
		 * Equality based on key values only.
		 * 
		 * @return boolean
		 * @param ikey IKey
		 */
		public boolean equalsPrimaryFields(IKey ikey) {
			// Compares only workUnit and processId, whatever the index set, so Key(1L, 2L, null)
			// and Key(1L, 2L, Key.INDEX_SET_2, null) match here.
			if (ikey==null || !(ikey instanceof Key)) return false;
			Key other = (Key)ikey;
			return (IDetail.fieldsEqual(this.workUnit, other.workUnit)) &&
			(IDetail.fieldsEqual(this.processId, other.processId));
		}
		/**
		 * Returns a shallow copy of the object.
		 *
		 * @return union ProcessTransactionDetail.Key
		 */
		public Object clone() {
			Key clonedKey = new Key();
			clonedKey.workUnit = this.workUnit;
			clonedKey.processId = this.processId;
			clonedKey.indexSet = this.indexSet;
			// The detail's seven value fields are copied into a new detail that points back to the
			// new key, so the copy and the original share no key or detail object.
			if (this.detail != null) {
				ProcessTransactionDetail clonedDetail = new ProcessTransactionDetail();
				clonedDetail.processName = this.getDetail().processName;
				clonedDetail.processStatus = this.getDetail().processStatus;
				clonedDetail.parentProcessId = this.getDetail().parentProcessId;
				clonedDetail.parentActivityId = this.getDetail().parentActivityId;
				clonedDetail.lastSequenceNumber = this.getDetail().lastSequenceNumber;
				clonedDetail.date = this.getDetail().date;
				clonedDetail.time = this.getDetail().time;
				clonedKey.detail = clonedDetail;
				clonedDetail.key = clonedKey;
			}
			return clonedKey;
		}

		public ProcessTransactionDetail getDetail() {
			return (ProcessTransactionDetail)detail;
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
	        // Both branches compare the same two fields; the split only ensures that a key from
	        // one index set never equals a key from the other.
	        if (this.indexSet.equals(INDEX_SET_1) && key.indexSet.equals(INDEX_SET_1)) {
	        	return IDetail.fieldsEqual(this.workUnit, key.workUnit) &&
	        		IDetail.fieldsEqual(this.processId, key.processId);
	        } else if (this.indexSet.equals(INDEX_SET_2) && key.indexSet.equals(INDEX_SET_2)) {
	        	return IDetail.fieldsEqual(this.workUnit, key.workUnit) &&
	        		IDetail.fieldsEqual(this.processId, key.processId);
	        }
	        // Reached with mixed index sets, so the two keys from the equalsPrimaryFields example
	        // give false here.
	        return false;
		}

		public Long workUnit;
		public Long processId;

		Object indexSet;

		public static final IndexSet1 INDEX_SET_1 = new IndexSet1();
		public static class IndexSet1 extends IndexSetBase {
			public IndexSet1() {
				super("WPTSET1");
			}
		}

		public static final IndexSet2 INDEX_SET_2 = new IndexSet2();
		public static class IndexSet2 extends IndexSetBase {
			public IndexSet2() {
				super("WPTSET2");
			}
		}

	}

	/**
	 * Returns a shallow copy of the object.
	 *
	 * @return Object
	 */
	public Object clone() {
		// Value fields are copied first, so a detail with no key still clones to a full detail
		// whose key stays null.
		ProcessTransactionDetail clonedDetail = new ProcessTransactionDetail();
		clonedDetail.processName = this.processName;
		clonedDetail.processStatus = this.processStatus;
		clonedDetail.parentProcessId = this.parentProcessId;
		clonedDetail.parentActivityId = this.parentActivityId;
		clonedDetail.lastSequenceNumber = this.lastSequenceNumber;
		clonedDetail.date = this.date;
		clonedDetail.time = this.time;
		if (key != null) {
			Key clonedKey = new Key();
			clonedKey.workUnit = ((Key)key).workUnit;
			clonedKey.processId = ((Key)key).processId;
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
	 * Covers both key fields and all seven value fields but not the index set.
	 */
	public boolean equals(Object object) {
		if (object==null || !(object instanceof ProcessTransactionDetail)) return false;
		ProcessTransactionDetail detail = (ProcessTransactionDetail)object;
		return (fieldsEqual(this.getKey().workUnit, detail.getKey().workUnit)) &&
		(fieldsEqual(this.getKey().processId, detail.getKey().processId)) &&
		(fieldsEqual(this.processName, detail.processName)) &&
		(fieldsEqual(this.processStatus, detail.processStatus)) &&
		(fieldsEqual(this.parentProcessId, detail.parentProcessId)) &&
		(fieldsEqual(this.parentActivityId, detail.parentActivityId)) &&
		(fieldsEqual(this.lastSequenceNumber, detail.lastSequenceNumber)) &&
		(fieldsEqual(this.date, detail.date)) &&
		(fieldsEqual(this.time, detail.time));
	}


	public String processName; // Process Model Name
	public String processStatus;
	public Long parentProcessId; // parent Process ID
	public Long parentActivityId; // parent Activity ID
	public Integer lastSequenceNumber; // Last Sequence number
	/**
	 * Date and time are kept as separate strings, and equals compares them as strings.
	 */
	public String date;
	public String time;
}
