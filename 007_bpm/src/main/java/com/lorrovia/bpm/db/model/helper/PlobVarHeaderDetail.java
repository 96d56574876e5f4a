package com.lorrovia.bpm.db.model.helper;

/**
 * Detail record whose only data is its key. Equality and cloning therefore depend only on the key
 * fields workunit, plobCategory and varName.
 */
public class PlobVarHeaderDetail extends IDetail implements java.lang.Cloneable {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/PlobVarHeaderDetail.java,v 1.1.8.1 2006/12/19 18:50:57 devuser Exp $";

	public static class Key extends IKey implements java.lang.Cloneable {

		private Key() {
	    }

		/**
		 * Constructs an object of type PlobVarHeaderDetail.Key and initializes
		 * all member variables with the specified parameters.
		 * The Key is for the base key.
		 *
		 * @param workunit
		 * @param plobCategory
		 * @param varName
		 * @param detail
		 */
		public Key(Long workunit, String plobCategory, String varName, PlobVarHeaderDetail detail) {
		    super();
		    this.workunit = workunit;
        this.plobCategory = plobCategory;
        this.varName = varName;
		    // A null detail is replaced by a new one. A detail that is passed in has its key
		    // overwritten, so the key and its detail always point at each other.
		    this.detail = detail!=null ? detail : new PlobVarHeaderDetail();
		    this.detail.key = this;

			indexSet = INDEX_SET_1;
		}

		/**
		 * Constructs an object of type PlobVarHeaderDetail.Key and initializes
		 * all member variables with the specified parameters.
		 * The Key is for the IndexSet2 index.
		 *
		 * @param workunit
		 * @param plobCategory
		 * @param varName
		 */
		public Key(Long workunit, String varName, String plobCategory, IndexSet2 wlPhdrSet2, PlobVarHeaderDetail detail) {
		    // This constructor takes varName before plobCategory, the reverse of the base
		    // constructor. The IndexSet2 argument is never read; it only keeps this signature
		    // apart from the base one.
		    super();
		    this.workunit = workunit;
		    this.varName = varName;
        this.plobCategory = plobCategory;
		    this.detail = detail!=null ? detail : new PlobVarHeaderDetail();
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
			// Unlike equals, this ignores the index set. Keys built for different index sets still
			// match here when all three fields match.
			if (ikey==null || !(ikey instanceof Key)) return false;
			Key other = (Key)ikey;
			return (IDetail.fieldsEqual(this.workunit, other.workunit)) &&
			(IDetail.fieldsEqual(this.plobCategory, other.plobCategory)) &&
			(IDetail.fieldsEqual(this.varName, other.varName));
		}
		/**
		 * Returns a shallow copy of the object.
		 *
		 * @return union PlobVarHeaderDetail.Key
		 */
		public Object clone() {
			// The private constructor leaves indexSet unset, so it is copied explicitly. The copy
			// gets a new detail linked to it rather than sharing the original's.
			Key clonedKey = new Key();
			clonedKey.workunit = this.workunit;
			clonedKey.plobCategory = this.plobCategory;
			clonedKey.varName = this.varName;
			clonedKey.indexSet = this.indexSet;
			if (this.detail != null) {
				IDetail clonedDetail = new PlobVarHeaderDetail();
				clonedKey.detail = clonedDetail;
				clonedDetail.key = clonedKey;
			}
			return clonedKey;
		}

		public PlobVarHeaderDetail getDetail() {
			return (PlobVarHeaderDetail)detail;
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
	        // Keys are equal only when both were built for the same index set. The same three
	        // fields on different index sets compare unequal.
	        if (this.indexSet.equals(INDEX_SET_1) && key.indexSet.equals(INDEX_SET_1)) {
	        	return IDetail.fieldsEqual(this.workunit, key.workunit) &&
	        		IDetail.fieldsEqual(this.plobCategory, key.plobCategory) &&
	        		IDetail.fieldsEqual(this.varName, key.varName);
	        } else if (this.indexSet.equals(INDEX_SET_2) && key.indexSet.equals(INDEX_SET_2)) {
	        	return IDetail.fieldsEqual(this.workunit, key.workunit) &&
	        		IDetail.fieldsEqual(this.varName, key.varName) &&
	        		IDetail.fieldsEqual(this.plobCategory, key.plobCategory);
	        }
	        return false;
		}

		public Long workunit;
		public String plobCategory;
		public String varName;

		Object indexSet;

		public static final IndexSet1 INDEX_SET_1 = new IndexSet1();
		public static class IndexSet1 extends IndexSetBase {
			public IndexSet1() {
				super("WPHSET1");
			}
		}

		public static final IndexSet2 INDEX_SET_2 = new IndexSet2();
		public static class IndexSet2 extends IndexSetBase {
			public IndexSet2() {
				super("WPHSET2");
			}
		}

	}

	/**
	 * Returns a shallow copy of the object.
	 *
	 * @return Object
	 */
	public Object clone() {
		IDetail clonedDetail = new PlobVarHeaderDetail();
		if (this.key != null) {
			Key clonedKey = new Key();
			clonedKey.workunit = ((Key)this.key).workunit;
			clonedKey.plobCategory = ((Key)this.key).plobCategory;
			clonedKey.varName = ((Key)this.key).varName;
			clonedKey.indexSet = ((Key)this.key).indexSet;
			clonedKey.detail = clonedDetail;
			clonedDetail.key = clonedKey;
		}
		return clonedDetail;
	}

	public Key getKey() {
		return (Key)key;
	}

	public boolean equals(Object object) {
		if (object==null || !(object instanceof PlobVarHeaderDetail)) return false;
		PlobVarHeaderDetail detail = (PlobVarHeaderDetail)object;
		// Both details must carry a key. On a keyless detail getKey() returns null and the field
		// access throws NullPointerException. The index set is not compared.
		return (fieldsEqual(this.getKey().workunit, detail.getKey().workunit)) &&
		(fieldsEqual(this.getKey().plobCategory, detail.getKey().plobCategory)) &&
		(fieldsEqual(this.getKey().varName, detail.getKey().varName));
	}

}
