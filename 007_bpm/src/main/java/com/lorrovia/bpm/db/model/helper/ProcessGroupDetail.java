package com.lorrovia.bpm.db.model.helper;

/**
 * Process group record keyed on procGrp alone, with a single index set.
 */
public class ProcessGroupDetail extends IDetail implements java.lang.Cloneable {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/ProcessGroupDetail.java,v 1.4.6.1 2006/12/19 18:50:57 devuser Exp $";

    public static class Key extends IKey implements java.lang.Cloneable {

		private Key() {
	    }

		/**
		 * Constructs an object of type ProcessGroupDetail.Key and initializes
		 * all member variables with the specified parameters.
		 * The Key is for the base key.
		 *
		 * @param procGrp
		 * @param detail
		 */
		public Key(String procGrp, ProcessGroupDetail detail) {
		    super();
		    this.procGrp = procGrp;
		    // A null detail is replaced by a new one, and a given detail is relinked to this key,
		    // so the two always reference each other.
		    this.detail = detail!=null ? detail : new ProcessGroupDetail();
		    this.detail.key = this;

			indexSet = INDEX_SET_1;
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
			// Compares procGrp only; the index set plays no part.
			return (IDetail.fieldsEqual(this.procGrp, other.procGrp));
		}
		/**
		 * Returns a shallow copy of the object.
		 *
		 * @return union ProcessGroupDetail.Key
		 */
		public Object clone() {
			Key clonedKey = new Key();
			clonedKey.procGrp = this.procGrp;
			clonedKey.indexSet = this.indexSet;
			if (this.detail != null) {
				ProcessGroupDetail clonedDetail = new ProcessGroupDetail();
				clonedDetail.description = this.getDetail().description;
				clonedKey.detail = clonedDetail;
				clonedDetail.key = clonedKey;
			}
			return clonedKey;
		}

		public ProcessGroupDetail getDetail() {
			return (ProcessGroupDetail)detail;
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
	        // INDEX_SET_1 is the only index set, so keys from the public constructor or clone
	        // compare by procGrp alone.
	        if (this.indexSet.equals(INDEX_SET_1) && key.indexSet.equals(INDEX_SET_1)) {
	        	return IDetail.fieldsEqual(this.procGrp, key.procGrp);
	        }
	        return false;
		}

		public String procGrp;

		Object indexSet;

		public static final IndexSet1 INDEX_SET_1 = new IndexSet1();
		public static class IndexSet1 extends IndexSetBase {
			public IndexSet1() {
				super("WPGSET1");
			}
		}

	}

	/**
	 * Returns a shallow copy of the object.
	 *
	 * @return Object
	 */
	public Object clone() {
		ProcessGroupDetail clonedDetail = new ProcessGroupDetail();
		clonedDetail.description = this.description;
		if (key != null) {
			Key clonedKey = new Key();
			clonedKey.procGrp = ((Key)key).procGrp;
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
		if (object==null || !(object instanceof ProcessGroupDetail)) return false;
		ProcessGroupDetail detail = (ProcessGroupDetail)object;
		// Both details need a key; a keyless one makes getKey() return null and this throws.
		return (fieldsEqual(this.getKey().procGrp, detail.getKey().procGrp)) &&
		(fieldsEqual(this.description, detail.description));
	}


	public String description;
}
