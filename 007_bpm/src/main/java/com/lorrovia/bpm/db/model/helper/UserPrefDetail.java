/*
 * Stores one user preference: the nested Key identifies it by id, systemName and fieldName, and
 * the UserPrefDetail carries fieldValue and description. There is a single index set, so
 * Key.equals and equalsPrimaryFields compare the same three fields. The key and detail reference
 * each other, and cloning either side builds a new linked pair with every field copied.
 */
package com.lorrovia.bpm.db.model.helper;

public class UserPrefDetail extends IDetail implements Cloneable {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/UserPrefDetail.java,v 1.1.10.1 2006/12/19 18:50:58 devuser2 Exp $";
    public UserPrefDetail() {
    }   

    /**
     * Value fields kept on the detail; they take part in UserPrefDetail.equals but not in
     * Key.equals.
     */
    public String fieldValue;
    public String description;
    /**
     * Copies both values and, when a key exists, builds a matching key tied to the copy rather
     * than reusing the original key.
     */
    public Object clone() {
        UserPrefDetail ad = new UserPrefDetail();
        ad.fieldValue = fieldValue;
        ad.description = description;

        if (key != null) {
            Key k = new Key();
            k.id = getKey().id;
            k.systemName = getKey().systemName;
            k.fieldName = getKey().fieldName;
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
     * Combines the three key fields with both value fields; both details need keys, as getKey() is
     * dereferenced on each side.
     */
    public boolean equals(Object o) {
        if (o == null || !(o instanceof UserPrefDetail)) {
            return false;
        }
        UserPrefDetail ad = (UserPrefDetail) o;

        return fieldsEqual(getKey().id, ad.getKey().id)
            && fieldsEqual(getKey().systemName, ad.getKey().systemName)
            && fieldsEqual(getKey().fieldName, ad.getKey().fieldName)
            && fieldsEqual(fieldValue, ad.fieldValue)
            && fieldsEqual(description, ad.description);
    }

    public static   class Key extends IKey implements Cloneable {

        public static  final IndexSet1 INDEX_SET_1 = new IndexSet1();
        public String  id;          
        public String  systemName;                       
        public String  fieldName;                           
        Object indexSet;

        /**
         * A null detail is replaced with a new empty UserPrefDetail; either way the detail's key
         * is set to this key, so the pair is linked both ways.
         */
        public Key(String id, String systemName, String fieldName, UserPrefDetail detail) {
            this.id = id;    
            this.systemName = systemName;               
            this.fieldName = fieldName;
            this.detail = detail == null ? new UserPrefDetail() : detail;
            this.detail.key = this;
            indexSet = INDEX_SET_1;
        }

        // this constructor is for internal use...
        private Key() {
        }

        /**
         * Copies the key fields and, when a detail is attached, builds a new detail carrying its
         * fieldValue and description, linked back to the new key.
         */
        public Object clone() {
            Key k = new Key();
            k.id = id;
            k.systemName = systemName;
            k.fieldName = fieldName;
            k.indexSet = indexSet;

            if (detail != null) {
                UserPrefDetail ad = new UserPrefDetail();
                ad.fieldValue = getDetail().fieldValue;
                ad.description = getDetail().description;

                k.detail = ad;
                ad.key = k;
            }

            return k;
        }

        public UserPrefDetail getDetail() {
            return (UserPrefDetail) detail;
        }

        public Object getIndexSet() {
            return indexSet;
        }

        /**
         * With only INDEX_SET_1 in use, this gives the same result as equalsPrimaryFields for keys
         * from the public constructor; it differs only when an index set does not match.
         */
        public boolean equals(Object o) {
            if (o == null || !(o instanceof Key)) {
                return false;
            }
            Key k = (Key) o;
            if (indexSet.equals(INDEX_SET_1) && k.indexSet.equals(INDEX_SET_1)) {
                return IDetail.fieldsEqual(id, k.id)
                    && IDetail.fieldsEqual(systemName, k.systemName)
                    && IDetail.fieldsEqual(fieldName, k.fieldName);
            }
            return false;
        }   

        public boolean equalsPrimaryFields(IKey o) {
            if (o == null || !(o instanceof Key)) {
                return false;
            }
            Key k = (Key) o;
            return  IDetail.fieldsEqual(id, k.id) && IDetail.fieldsEqual(systemName, k.systemName)
                    && IDetail.fieldsEqual(fieldName, k.fieldName);
        }

        public static  class IndexSet1 extends IndexSetBase {

            public IndexSet1() {
                super("WUPSET1");
            }

        }

    }   

}
