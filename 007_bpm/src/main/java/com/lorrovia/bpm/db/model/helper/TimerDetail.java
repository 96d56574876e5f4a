package com.lorrovia.bpm.db.model.helper;

/**
 * Subclass of IDetail that represents the details of a Timer database table
 * entry.
 */
public class TimerDetail extends IDetail implements Cloneable {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/TimerDetail.java,v 1.5.6.1 2006/12/19 18:50:58 devuser Exp $";

    /**
     * Clones this TimerDetail.
     */
    public Object clone()
    {
        // The detail has no fields of its own. The clone gets a fresh Key with all five key fields
        // and the index set copied, linked back to the clone.
        TimerDetail detail = new TimerDetail();

        // Without a key, the clone is an empty detail.
        if (key != null) {
            Key k = new Key();
            // The Long and String values are immutable, so sharing the references between the
            // original and the clone is enough.
            k.workunit = getKey().workunit;
            k.processId = getKey().processId;
            k.activityId = getKey().activityId;
            k.endDate = getKey().endDate;
            k.endTime = getKey().endTime;
            k.indexSet = getKey().indexSet;
            k.detail = detail;
            detail.key = k;
        }

        return detail;
    }

    /**
     * Returns the Key object for this TimerDetail.
     */
    public Key getKey()
    {
        return (Key) key;
    }

    /**
     * Returns true if the fields of the TimerDetail specified are equal to these fields.
     * The primary fields of the detail are included in the key, and are therefore accessed through the key object.
     * The parameter is Object and therefore can be any type, but if it is not the same
     * type no exception is thrown, only false is returned.
     *
     * @param ob  An Object, which should be a TimerDetail.
     * @return  A boolean indicating whether the objects' field values are equal.
     */
    public boolean equals(Object ob)
    {
        if (ob != null &&
            ob instanceof TimerDetail)
        {
            TimerDetail d = (TimerDetail) ob;

            // Compares all five key fields whatever index set each key uses. The index set itself
            // is not compared.
            return (fieldsEqual(getKey().workunit, d.getKey().workunit) &&
                    fieldsEqual(getKey().processId, d.getKey().processId) &&
                    fieldsEqual(getKey().activityId, d.getKey().activityId) &&
                    fieldsEqual(getKey().endDate, d.getKey().endDate) &&
                    fieldsEqual(getKey().endTime, d.getKey().endTime));
        }
        else
        {
            return false;
        }
    }

    /************************************************************************
     * This class represents the key for an TimerDetail.
     */
    public static class Key extends IKey implements Cloneable {

        /**
         * The Workunit field.  Can be modified after the detail is constructed.
         */
        public Long workunit;

        /**
         * The Process Id field.  Can be modified after the detail is constructed.
         */
        public Long processId;

        /**
         * The Activity Id field.  Can be modified after the detail is constructed.
         */
        public String activityId;

        /**
         * The End Date field.  Can be modified after the detail is constructed.
         */
        public String endDate;

        /**
         * The End Time field.  Can be modified after the detail is constructed.
         */
        public String endTime;

        /**
         * One of the two constants below, set by the constructors and copied by clone. It decides
         * which fields Key.equals compares.
         */
        Object indexSet;

        /**
         * The two constructors differ in argument count and types, so no placeholder parameter is
         * needed to choose between them.
         */
        public static class IndexSet1 extends IndexSetBase {
            public IndexSet1() {
                super("WTMSET1");
            }
        }

        public static class IndexSet2 extends IndexSetBase {
            public IndexSet2() {
                super("WTMSET2");
            }
        }

        /**
         * Constants that can be used to mark indices.
         */
        public static final IndexSet1 INDEX_SET_1 = new IndexSet1();
        public static final IndexSet2 INDEX_SET_2 = new IndexSet2();

        /**
         * Constructor for index set 1.
         * <p>
         * @param workunit  The Workunit field of the key.
         * @param processId  The Process Id field of the key.
         * @param activityId  The Activity Id field of the key.
         * @param detail  The paired TimerDetail.
         */
        public Key(Long workunit, Long processId, String activityId, TimerDetail detail)
        {
            // Index set 1 leaves end date and end time null.
            this.workunit = workunit;
            this.processId = processId;
            this.activityId = activityId;

            // A null detail is replaced by a new empty one. The given detail is re-pointed to this
            // key either way.
            this.detail = detail != null ? detail : new TimerDetail();
            ((TimerDetail) this.detail).key = this; // link the detail with this key

            this.indexSet = INDEX_SET_1;
        }

        /**
         * Constructor for index set 2.
         * <p>
         * @param endDate  The End Date field of the key.
         * @param endTime  The End Time field of the key.
         * @param workunit  The Workunit field of the key.
         * @param processId  The Process Id field of the key.
         * @param activityId  The Activity Id field of the key.
         * @param detail  The paired TimerDetail.
         */
        public Key(String endDate, String endTime, Long workunit, Long processId, String activityId, TimerDetail detail)
        {
            // Index set 2 starts with end date and end time, then takes the same three fields as
            // index set 1.
            this.endDate = endDate;
            this.endTime = endTime;
            this.workunit = workunit;
            this.processId = processId;
            this.activityId = activityId;

            this.detail = detail != null ? detail : new TimerDetail();
            ((TimerDetail) this.detail).key = this; // link the detail with this key

            this.indexSet = INDEX_SET_2;
        }

        /**
         * Private constructor to be used only internally, for clone().
         */
        private Key() { }

        /**
         * Clones this key.  Also clones its paired TimerDetail.
         */
        public Object clone()
        {
            // Copies all key fields and the index set. The new detail has no fields and is only
            // linked both ways to the new key.
            Key l = new Key();

            l.workunit = this.workunit;
            l.processId = this.processId;
            l.activityId = this.activityId;
            l.endDate = this.endDate;
            l.endTime = this.endTime;
            l.indexSet = this.indexSet;

            // Only a key from the private constructor can lack a detail.
            if (detail != null) {
                TimerDetail detail = new TimerDetail();

                l.detail = detail;
                detail.key = l;
            }

            return l;
        }

        /**
         * Returns the Detail object associated with this key.
         */
        public TimerDetail getDetail()
        {
            return (TimerDetail) detail;
        }

        /**
         * Returns the index set object indicating which index
         * of the database file to use.
         */
        public Object getIndexSet()
        {
            return indexSet;
        }

        /**
         * Compares this key to another based on the specific index set used.
         */
        public boolean equals(Object ob)
        {
            if (ob != null &&
                ob instanceof Key)
            {
                Key k = (Key) ob;

                // Set 1 compares workunit, process id and activity id, and set 2 adds end date and
                // end time. Keys on different index sets are never equal, even when all five
                // fields are the same.
                if (indexSet.equals(INDEX_SET_1) && k.indexSet.equals(INDEX_SET_1))
                {
                    return (fieldsEqual(workunit, k.workunit) &&
                            fieldsEqual(processId, k.processId) &&
                            fieldsEqual(activityId, k.activityId));
                }
                else
                    if (indexSet.equals(INDEX_SET_2) && k.indexSet.equals(INDEX_SET_2))
                    {
                        return (fieldsEqual(endDate, k.endDate) &&
                                fieldsEqual(endTime, k.endTime) &&
                                fieldsEqual(workunit, k.workunit) &&
                                fieldsEqual(processId, k.processId) &&
                                fieldsEqual(activityId, k.activityId));
                    }
                    else
                        return false;
            }
            else
            {
                return false;
            }
        }

        /**
         * Returns true if the primary fields of the Key specified are equal to these primary fields.
         * The parameter is IKey and therefore can be any type, but if it is not the same
         * type no exception is thrown, only false is returned.
         * <p>
         * @param key  An IKey, which should be an TimerDetail.Key.
         * @return  A boolean indicating whether the objects' primary field values are equal.
         */
        public boolean equalsPrimaryFields(IKey key)
        {
            if (key != null &&
                key instanceof Key)
            {
                Key k = (Key) key;

                // Compares the same three fields as index set 1, but for any index set. A set-2
                // key therefore matches a set-1 key whose workunit, process id and activity id
                // agree, even if their end dates differ.
                return (fieldsEqual(workunit, k.workunit) &&
                        fieldsEqual(processId, k.processId) &&
                        fieldsEqual(activityId, k.activityId));
            }
            else
            {
                return false;
            }
        }
    }
}
