package com.lorrovia.bpm.db.model.helper;

/**
 * Process definition record: name, group and task live in the key, and the remaining columns live
 * on the detail.
 */
public class ProcessDefDetail extends IDetail implements java.lang.Cloneable {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/ProcessDefDetail.java,v 1.11.6.1 2006/12/19 18:50:57 devuser Exp $";

    public ProcessDefDetail() {
        super();
    }

    public static class Key extends IKey implements java.lang.Cloneable {

		private Key() {
	    }

		/**
		 * Constructs an object of type ProcessDefDetail.Key and initializes
		 * all member variables with the specified parameters.
		 * The Key is for the base key.
		 *
		 * @param name
		 * @param detail
		 */
		public Key(String name, ProcessDefDetail detail) {
		    super();
		    this.name = name;
		    // A null detail is replaced by a new one, and a given detail has its key overwritten,
		    // so key and detail reference each other.
		    this.detail = detail!=null ? detail : new ProcessDefDetail();
		    this.detail.key = this;

			indexSet = INDEX_SET_1;
		}

		/**
		 * Constructs an object of type ProcessDefDetail.Key and initializes
		 * all member variables with the specified parameters.
		 * The Key is for the IndexSet2 index.
		 *
		 * @param task
		 * @param name
		 */
		public Key(String task, String name, IndexSet2 wlPddSet2, ProcessDefDetail detail) {
		    // Index set 2 pairs task with name and leaves group null.
		    super();
		    this.task = task;
		    this.name = name;
		    this.detail = detail!=null ? detail : new ProcessDefDetail();
		    this.detail.key = this;

			indexSet = INDEX_SET_2;
		}

		/**
		 * Constructs an object of type ProcessDefDetail.Key and initializes
		 * all member variables with the specified parameters.
		 * The Key is for the IndexSet3 index.
		 *
		 * @param group
		 * @param name
		 */
		public Key(String group, String name, IndexSet3 wlPddSet3, ProcessDefDetail detail) {
		    // The IndexSet2 and IndexSet3 constructors share the shape (String, String, marker,
		    // detail). Only the marker's type picks which one runs, and its value is never read.
		    // Task stays null here.
		    super();
		    this.group = group;
		    this.name = name;
		    this.detail = detail!=null ? detail : new ProcessDefDetail();
		    this.detail.key = this;

			indexSet = INDEX_SET_3;
		}

		/**
		 * Equality based on key values only.
		 * 
		 * @return boolean
		 * @param ikey IKey
		 */
		public boolean equalsPrimaryFields(IKey ikey) {
			if (ikey==null || !(ikey instanceof Key)) return false;
			Key other = (Key)ikey;
			// Only name identifies a definition here. Group, task and the index set are ignored.
			return (IDetail.fieldsEqual(this.name, other.name));
		}
		/**
		 * Returns a shallow copy of the object.
		 *
		 * @return union ProcessDefDetail.Key
		 */
		public Object clone() {
			Key clonedKey = new Key();
			clonedKey.name = this.name;
			clonedKey.group = this.group;
			clonedKey.task = this.task;
			clonedKey.indexSet = this.indexSet;
			// The detail columns are copied into a new detail, so later changes to the copy's
			// columns do not reach the original. The field values themselves are shared
			// references.
			if (this.detail != null) {
				ProcessDefDetail clonedDetail = new ProcessDefDetail();
				clonedDetail.description = this.getDetail().description;
				clonedDetail.path = this.getDetail().path;
				clonedDetail.type = this.getDetail().type;
				clonedDetail.notifyByEmail = this.getDetail().notifyByEmail;
				clonedDetail.versionNumber = this.getDetail().versionNumber;
				clonedDetail.status = this.getDetail().status;
				clonedKey.detail = clonedDetail;
				clonedDetail.key = clonedKey;
			}
			return clonedKey;
		}

		public ProcessDefDetail getDetail() {
			return (ProcessDefDetail)detail;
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
	        // Keys are equal only when both use the same index set, and each set compares just its
	        // own fields. For example, name "P" under set 1 never equals name "P" under set 2.
	        if (this.indexSet.equals(INDEX_SET_1) && key.indexSet.equals(INDEX_SET_1)) {
	        	return IDetail.fieldsEqual(this.name, key.name);
	        } else if (this.indexSet.equals(INDEX_SET_2) && key.indexSet.equals(INDEX_SET_2)) {
	        	return IDetail.fieldsEqual(this.task, key.task) &&
	        		IDetail.fieldsEqual(this.name, key.name);
	        } else if (this.indexSet.equals(INDEX_SET_3) && key.indexSet.equals(INDEX_SET_3)) {
	        	return IDetail.fieldsEqual(this.group, key.group) &&
	        		IDetail.fieldsEqual(this.name, key.name);
	        }
	        return false;
		}

		public String name;
		public String group;
		public String task;

		Object indexSet;

		public static final IndexSet1 INDEX_SET_1 = new IndexSet1();
		public static class IndexSet1 extends IndexSetBase {
			public IndexSet1() {
				super("WPPSET1");
			}
		}

		public static final IndexSet2 INDEX_SET_2 = new IndexSet2();
		public static class IndexSet2 extends IndexSetBase {
			public IndexSet2() {
				super("WPPSET2");
			}
		}

		public static final IndexSet3 INDEX_SET_3 = new IndexSet3();
		public static class IndexSet3 extends IndexSetBase {
			public IndexSet3() {
				super("WPPSET3");
			}
		}

	}

	/**
	 * Returns a shallow copy of the object.
	 *
	 * @return Object
	 */
	public Object clone() {
		ProcessDefDetail clonedDetail = new ProcessDefDetail();
		clonedDetail.description = this.description;
		clonedDetail.path = this.path;
		clonedDetail.type = this.type;
		clonedDetail.notifyByEmail = this.notifyByEmail;
		clonedDetail.versionNumber = this.versionNumber;
		clonedDetail.status = this.status;
		if (key != null) {
			Key clonedKey = new Key();
			clonedKey.name = ((Key)key).name;
			clonedKey.group = ((Key)key).group;
			clonedKey.task = ((Key)key).task;
			clonedKey.indexSet = ((Key)key).indexSet;
			clonedKey.detail = clonedDetail;
			clonedDetail.key = clonedKey;
		}
		return clonedDetail;
	}

	public Key getKey() {
		return (Key)key;
	}

	public boolean equals(Object object) {
		if (object==null || !(object instanceof ProcessDefDetail)) return false;
		ProcessDefDetail detail = (ProcessDefDetail)object;
		// Key fields and every column are compared, but the index set is not. Details reached
		// through different key constructors can therefore be equal. Both details must have a key,
		// or getKey() yields null and this throws.
		return (fieldsEqual(this.getKey().name, detail.getKey().name)) &&
		(fieldsEqual(this.description, detail.description)) &&
		(fieldsEqual(this.path, detail.path)) &&
		(fieldsEqual(this.getKey().group, detail.getKey().group)) &&
		(fieldsEqual(this.type, detail.type)) &&
		(fieldsEqual(this.getKey().task, detail.getKey().task)) &&
		(fieldsEqual(this.notifyByEmail, detail.notifyByEmail)) &&
		(fieldsEqual(this.versionNumber, detail.versionNumber)) &&
		(fieldsEqual(this.status, detail.status));
	}


	public String description;
	public String path; // Path Name
	public String type;
	public Boolean notifyByEmail;
	public Integer versionNumber;
	public String status;
}
