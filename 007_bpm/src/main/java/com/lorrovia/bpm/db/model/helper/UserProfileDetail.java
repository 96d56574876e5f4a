/*
 * Pairs a user id with a filterCategory flag: the nested Key holds both, and UserProfileDetail
 * itself carries no fields beyond its key. One constructor builds an id-only key under
 * INDEX_SET_1, the other an id-plus-flag key under INDEX_SET_2, and Key.equals compares just the
 * fields of the shared set. Cloning from either side makes a new linked key and detail.
 */
package com.lorrovia.bpm.db.model.helper;

public class UserProfileDetail extends IDetail implements Cloneable {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/UserProfileDetail.java,v 1.10.6.1.2.1 2007/06/01 14:29:56 devuser1 Exp $";
	public UserProfileDetail() {
	}	
    /**
     * Only key values need copying because the detail has none; a detail with no key clones to a
     * bare detail.
     */
    public Object clone() {
        UserProfileDetail ad = new UserProfileDetail();

        if (key != null) {
            Key k = new Key();
            k.id = getKey().id;
            k.filterCategory = getKey().filterCategory;
            k.indexSet = getKey().indexSet;
            k.detail = ad;
            ad.key = k;
        }

        return ad;
    }

    public Key getKey() {
        return (Key) key;
    }

    /**
     * Compares id and filterCategory regardless of index set; both details need non-null keys.
     */
    public boolean equals(Object o) {
        if (o == null || !(o instanceof UserProfileDetail)) {
            return false;
        }
        UserProfileDetail ad = (UserProfileDetail) o;

        return fieldsEqual(getKey().id, ad.getKey().id)
        && fieldsEqual(getKey().filterCategory, ad.getKey().filterCategory);
    }

    public static   class Key extends IKey implements Cloneable {

        public static  final IndexSet1 INDEX_SET_1 = new IndexSet1();
        public static  final IndexSet2 INDEX_SET_2 = new IndexSet2();
        public String  id;              
        /**
         * Boolean, so it can be null; a key from the id-only constructor leaves it null.
         */
        public Boolean filterCategory;      

        Object indexSet;

        public Key(String id,
                   UserProfileDetail detail) {
            this.id = id;               
            this.detail = detail == null ? new UserProfileDetail() : detail;
            this.detail.key = this;
            indexSet = INDEX_SET_1;
        }

        /**
         * The argument types (Boolean, String, detail) already differ from the id-only
         * constructor, so no marker parameter is needed to pick this overload.
         */
        public Key(Boolean filterCategory, String id,
                   UserProfileDetail detail) {
            this.filterCategory = filterCategory;
            this.id = id;               
            this.detail = detail == null ? new UserProfileDetail() : detail;
            this.detail.key = this;
            indexSet = INDEX_SET_2;
        }

        // this constructor is for internal use...
        private Key() {
        }

        public Object clone() {
            Key k = new Key();
            k.id = id;
            k.filterCategory = filterCategory;
            k.indexSet = indexSet;
            if (detail != null) {
                    UserProfileDetail ad = new UserProfileDetail();

                    k.detail = ad;
                    ad.key = k;
            }
            return k;
        }

        public UserProfileDetail getDetail() {
            return (UserProfileDetail) detail;
        }

        public Object getIndexSet() {
            return indexSet;
        }

        /**
         * Set-1 keys compare id only; set-2 keys compare flag and id, so two set-2 keys for id u1
         * with TRUE and FALSE differ, while two set-1 keys for u1 match. Keys from different sets
         * give false.
         */
        public boolean equals(Object o) {
            if (o == null || !(o instanceof Key)) {
                return false;
            }
            Key k = (Key) o;
            if (indexSet.equals(INDEX_SET_1) && k.indexSet.equals(INDEX_SET_1)) {
                return IDetail.fieldsEqual(id, k.id);
            } else if (indexSet.equals(INDEX_SET_2) && k.indexSet.equals(INDEX_SET_2)) {
                return IDetail.fieldsEqual(filterCategory, k.filterCategory)
                    && IDetail.fieldsEqual(id, k.id);
            }
            return false;
        }   

        /**
         * Ignores filterCategory and the index set, so any two keys with the same id match.
         */
        public boolean equalsPrimaryFields(IKey o) {
            if (o == null || !(o instanceof Key)) {
                return false;
            }
            Key k = (Key) o;
            return IDetail.fieldsEqual(id, k.id);
      }

        public static  class IndexSet1 extends IndexSetBase {

            public IndexSet1() {
                super("WFUSET1");
            }

        }

        public static  class IndexSet2 extends IndexSetBase {

            public IndexSet2() {
                super("WFUSET2");
            }

        }

    }   

}
