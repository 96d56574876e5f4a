/*
 * Holds a user-to-work-category assignment as a detail object paired with a nested Key that
 * carries all four identifying values: id, task, workCategory and workCategoryValue. Each Key
 * constructor links itself to its detail, creating an empty UserCategoryDetail when none is given,
 * and records which of five index-set constants it was built for. The index set fixes the order of
 * the constructor parameters and of the field comparisons in Key.equals, and two keys are equal
 * there only when they share the same index set. The detail has no value fields of its own, so
 * cloning either side copies only key values and rebuilds the two-way link.
 */
package com.lorrovia.bpm.db.model.helper;

public class UserCategoryDetail extends IDetail implements Cloneable {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/UserCategoryDetail.java,v 1.11.6.1.2.1 2007/06/01 14:29:56 devuser1 Exp $";
    public UserCategoryDetail() {
    }   

    /**
     * Builds a new detail and, when a key is attached, a new Key with the same four values and
     * index set whose detail points back to the copy, so the clone never shares a Key with the
     * original; a detail without a key clones to one without a key.
     */
    public Object clone() {
        UserCategoryDetail ad = new UserCategoryDetail();

        if (key != null) {
            Key k = new Key();
            k.id = getKey().id;
            k.task = getKey().task;
            k.workCategory = getKey().workCategory;
            k.workCategoryValue = getKey().workCategoryValue;
            k.indexSet = getKey().indexSet;
            k.detail = ad;
            ad.key = k;
        }

        return ad;
    }

    /**
     * Narrows the inherited key field to this Key type; the cast throws ClassCastException if some
     * other IKey was stored there.
     */
    public Key getKey() {
        return (Key) key;
    }

    /**
     * Equality rests only on the four key values, not on the index set; both details must have
     * keys, because getKey() is dereferenced on each side.
     */
    public boolean equals(Object o) {
        if (o == null || !(o instanceof UserCategoryDetail)) {
            return false;
        }
        UserCategoryDetail ad = (UserCategoryDetail) o;
        return fieldsEqual(getKey().id, ad.getKey().id)
            && fieldsEqual(getKey().task, ad.getKey().task)
            && fieldsEqual(getKey().workCategory, ad.getKey().workCategory)
            && fieldsEqual(getKey().workCategoryValue, ad.getKey().workCategoryValue);
    }

    /**
     * Key fields are public and can be changed after construction; the index set is
     * package-private and is assigned only by the constructors or clone.
     */
    public static   class Key extends IKey implements Cloneable {

        /**
         * One shared instance per index-set kind; constructors store these constants, so every key
         * of a given kind refers to the same object.
         */
        public static  final IndexSet1 INDEX_SET_1 = new IndexSet1();
        public static  final IndexSet2 INDEX_SET_2 = new IndexSet2();
        public static  final IndexSet3 INDEX_SET_3 = new IndexSet3();
        public static  final IndexSet4 INDEX_SET_4 = new IndexSet4();
        public static  final IndexSet5 INDEX_SET_5 = new IndexSet5();
        public String  id;         
        public String  task;                         
        public String  workCategory;                
        public String  workCategoryValue;           
        /**
         * Holds one of the INDEX_SET constants; it is typed Object and read back through
         * getIndexSet.
         */
        Object indexSet;

        /**
         * Index set 1 takes values in id, task, workCategory, workCategoryValue order. The given
         * detail, or a new empty one when it is null, gets its key field pointed at this key,
         * replacing any key it had.
         */
        public Key(String id, String task, String workCategory, 
                String workCategoryValue,
                UserCategoryDetail detail) {
            this.id = id; 
            this.task = task;
            this.workCategory = workCategory;
            this.workCategoryValue = workCategoryValue;
            this.detail = detail == null ? new UserCategoryDetail() : detail;
            this.detail.key = this;
            indexSet = INDEX_SET_1;
        }

        /**
         * The IndexSet2 argument only selects this overload, and the key always records
         * INDEX_SET_2. The order is swapped here: workCategoryValue comes before workCategory, so
         * passing "u1", "t1", "v", "c" sets workCategory to "c".
         */
        public Key(String id, String task, String workCategoryValue,
                   String workCategory, IndexSet2 is, UserCategoryDetail detail) {
            this.id = id; 
            this.task = task;
            this.workCategoryValue = workCategoryValue;
            this.workCategory = workCategory;
            this.detail = detail == null ? new UserCategoryDetail() : detail;
            this.detail.key = this;
            indexSet = INDEX_SET_2;
        }

        /**
         * Index set 3 orders the arguments task, workCategory, workCategoryValue, id.
         */
        public Key(String task, String workCategory, 
                String workCategoryValue,
                String id, IndexSet3 is,
                UserCategoryDetail detail) {
            this.task = task;
            this.workCategory = workCategory;
            this.workCategoryValue = workCategoryValue;
            this.id = id;
            this.detail = detail == null ? new UserCategoryDetail() : detail;
            this.detail.key = this;
            indexSet = INDEX_SET_3;
        }

        /**
         * Index set 4 orders the arguments task, workCategoryValue, workCategory, id.
         */
        public Key(String task, String workCategoryValue, 
                String workCategory, String id,
                IndexSet4 is, UserCategoryDetail detail) {
            this.task = task;
            this.workCategoryValue = workCategoryValue;
            this.workCategory = workCategory;
            this.id = id;
            this.detail = detail == null ? new UserCategoryDetail() : detail;
            this.detail.key = this;
            indexSet = INDEX_SET_4;
        }

        /**
         * Index set 5 orders the arguments task, workCategoryValue, id, workCategory.
         */
        public Key(String task, String workCategoryValue, 
                String id, String workCategory,
                IndexSet5 is, UserCategoryDetail detail) {
            this.task = task;
            this.workCategoryValue = workCategoryValue;
            this.id = id;
            this.workCategory = workCategory;
            this.detail = detail == null ? new UserCategoryDetail() : detail;
            this.detail.key = this;
            indexSet = INDEX_SET_5;
        }

        // this constructor is for internal use...
        private Key() {
        }

        /**
         * Copies the four values and the index-set reference; if this key had a detail, the copy
         * gets a fresh empty UserCategoryDetail linked back to it, since the detail holds no data
         * to carry over.
         */
        public Object clone() {
            Key k = new Key();
            k.id = id;
            k.task = task;
            k.workCategory = workCategory;
            k.workCategoryValue = workCategoryValue;
            k.indexSet = indexSet;
            if (detail != null) {
                    UserCategoryDetail ad = new UserCategoryDetail();
                    k.detail = ad;
                    ad.key = k;
            }
            return k;
        }

        public UserCategoryDetail getDetail() {
            return (UserCategoryDetail) detail;
        }

        public Object getIndexSet() {
            return indexSet;
        }

        /**
         * Keys built for different index sets are never equal, even with identical values: a
         * first-constructor key and an IndexSet2 key both holding u1, t1, c, v return false here
         * but true from equalsPrimaryFields. Within one set all four fields are compared; only the
         * order of comparison differs.
         */
        public boolean equals(Object o) {
            if (o == null || !(o instanceof Key)) {
                return false;
            }
            Key k = (Key) o;
            if (indexSet.equals(INDEX_SET_1) && k.indexSet.equals(INDEX_SET_1)) {
                return IDetail.fieldsEqual(id, k.id)
                    && IDetail.fieldsEqual(task, k.task)
                    && IDetail.fieldsEqual(workCategory, k.workCategory)
                    && IDetail.fieldsEqual(workCategoryValue, k.workCategoryValue);
            } else if (indexSet.equals(INDEX_SET_2) && k.indexSet.equals(INDEX_SET_2)) {
                return IDetail.fieldsEqual(id, k.id)
                    && IDetail.fieldsEqual(task, k.task)
                    && IDetail.fieldsEqual(workCategoryValue, k.workCategoryValue)
                    && IDetail.fieldsEqual(workCategory, k.workCategory);
            } else if (indexSet.equals(INDEX_SET_3) && k.indexSet.equals(INDEX_SET_3)) {
                return IDetail.fieldsEqual(task, k.task)
                    && IDetail.fieldsEqual(workCategory, k.workCategory)
                    && IDetail.fieldsEqual(workCategoryValue, k.workCategoryValue)
                    && IDetail.fieldsEqual(id, k.id);
            } else if (indexSet.equals(INDEX_SET_4) && k.indexSet.equals(INDEX_SET_4)) {
                return IDetail.fieldsEqual(task, k.task)
                    && IDetail.fieldsEqual(workCategoryValue, k.workCategoryValue)
                    && IDetail.fieldsEqual(workCategory, k.workCategory)
                    && IDetail.fieldsEqual(id, k.id);
            } else if (indexSet.equals(INDEX_SET_5) && k.indexSet.equals(INDEX_SET_5)) {
                return IDetail.fieldsEqual(task, k.task)
                    && IDetail.fieldsEqual(workCategoryValue, k.workCategoryValue)
                    && IDetail.fieldsEqual(id, k.id)
                    && IDetail.fieldsEqual(workCategory, k.workCategory);
              }
              // Reached when the two keys carry different index sets, or one outside the five
              // constants.
              return false;
        }   

        /**
         * Compares all four values without looking at the index set, so it matches keys regardless
         * of which constructor built them.
         */
        public boolean equalsPrimaryFields(IKey o) {
            if (o == null || !(o instanceof Key)) {
                return false;
            }
            Key k = (Key) o;
            return IDetail.fieldsEqual(id, k.id)
            && IDetail.fieldsEqual(task, k.task)
            && IDetail.fieldsEqual(workCategory, k.workCategory)
            && IDetail.fieldsEqual(workCategoryValue, k.workCategoryValue);
      }

        /**
         * Each IndexSet subclass only passes its own name string to IndexSetBase; the nested types
         * also act as marker parameters that choose a Key constructor.
         */
        public static  class IndexSet1 extends IndexSetBase {

            public IndexSet1() {
                super("WFTSET1");
            }

        }

        public static  class IndexSet2 extends IndexSetBase {

            public IndexSet2() {
                super("WFTSET2");
            }

        }

        public static  class IndexSet3 extends IndexSetBase {

            public IndexSet3() {
                super("WFTSET3");
            }

        }
        
        public static  class IndexSet4 extends IndexSetBase {

            public IndexSet4() {
                super("WFTSET4");
            }

        }

        public static  class IndexSet5 extends IndexSetBase {

            public IndexSet5() {
                super("WFTSET5");
            }

        }

    }   

}
