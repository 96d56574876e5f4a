package com.lorrovia.bpm.db.model.helper;

/**
 * Subclass of IDetail that represents the details of a SubProcess database table
 * entry.
 */
public class SubProcessDetail extends IDetail implements Cloneable {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/SubProcessDetail.java,v 1.5.6.1 2006/12/19 18:50:58 devuser Exp $";

    /**
     * Clones this SubProcessDetail.
     */
    public Object clone()
    {
        // The detail has no fields of its own. A clone is just a new detail with a fresh Key
        // copied from this one and linked back to the clone.
        SubProcessDetail detail = new SubProcessDetail();

        // With no key, the clone is an empty detail without a key.
        if (key != null) {
            Key k = new Key();
            k.processName = getKey().processName;
            k.subProcess = getKey().subProcess;
            k.indexSet = getKey().indexSet;
            k.detail = detail;
            detail.key = k;
        }

        return detail;
    }

    /**
     * Returns the Key object for this SubProcessDetail.
     */
    public Key getKey()
    {
        return (Key) key;
    }

    /**
     * Returns true if the fields of the SubProcessDetail specified are equal to these fields.
     * The primary fields of the detail are included in the key, and are therefore accessed through the key object.
     * The parameter is Object and therefore can be any type, but if it is not the same
     * type no exception is thrown, only false is returned.
     *
     * @param ob  An Object, which should be a SubProcessDetail.
     * @return  A boolean indicating whether the objects' field values are equal.
     */
    public boolean equals(Object ob)
    {
        if (ob != null &&
            ob instanceof SubProcessDetail)
        {
            SubProcessDetail d = (SubProcessDetail) ob;

            // Compares only the key's two fields and ignores the index set, so two details are
            // equal whenever process name and subprocess agree.
            return (fieldsEqual(getKey().processName, d.getKey().processName) &&
                    fieldsEqual(getKey().subProcess, d.getKey().subProcess));
        }
        else
        {
            return false;
        }
    }

    /************************************************************************
     * This class represents the key for an SubProcessDetail.
     */
    public static class Key extends IKey implements Cloneable {

        /**
         * The Process Name field.  Can be modified after the detail is constructed.
         */
        public String processName;

        /**
         * The SubProcess field.  Can be modified after the detail is constructed.
         */
        public String subProcess;

        /**
         * Set to one of the two constants by the constructors and copied by clone. Key.equals
         * requires both keys to hold the same one.
         */
        Object indexSet;

        /**
         * The IndexSet2 type is what separates the second constructor from the first, since both
         * otherwise take two strings and a detail. The placeholder value is not read.
         */
        public static class IndexSet1 extends IndexSetBase {
            public IndexSet1() {
                super("WPSSET1");
            }
        }

        public static class IndexSet2 extends IndexSetBase {
            public IndexSet2() {
                super("WPSSET2");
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
         * @param processName  The Process Name field of the key.
         * @param subProcess  The SubProcess field of the key.
         * @param detail  The paired SubProcessDetail.
         */
        public Key(String processName, String subProcess, SubProcessDetail detail)
        {
            this.processName = processName;
            this.subProcess = subProcess;

            // A null detail is replaced by a new one, so the key always has a detail. The detail
            // is then re-pointed to this key.
            this.detail = detail != null ? detail : new SubProcessDetail();
            ((SubProcessDetail) this.detail).key = this; // link the detail with this key

            this.indexSet = INDEX_SET_1;
        }

        /**
         * Constructor for index set 2.
         * <p>
         * @param subProcess  The SubProcess field of the key.
         * @param processName  The Process Name field of the key.
         * @param indexPlaceholder A placeholder parameter used to differentiate the index sets.
         * @param detail  The paired SubProcessDetail.
         */
        public Key(String subProcess, String processName, IndexSet2 indexPlaceholder, SubProcessDetail detail)
        {
            // The order is reversed here: subProcess comes first for index set 2. Switching
            // constructors without switching the arguments swaps the two fields.
            this.subProcess = subProcess;
            this.processName = processName;

            this.detail = detail != null ? detail : new SubProcessDetail();
            ((SubProcessDetail) this.detail).key = this; // link the detail with this key

            this.indexSet = INDEX_SET_2;
        }

        /**
         * Private constructor to be used only internally, for clone().
         */
        private Key() { }

        /**
         * Clones this key.  Also clones its paired SubProcessDetail.
         */
        public Object clone()
        {
            // Copies both key fields and the index set; the new detail has nothing else to copy.
            Key l = new Key();

            l.processName = this.processName;
            l.subProcess = this.subProcess;
            l.indexSet = this.indexSet;

            // Only a key from the private constructor can have no detail.
            if (detail != null) {
                SubProcessDetail detail = new SubProcessDetail();

                l.detail = detail;
                detail.key = l;
            }

            return l;
        }

        /**
         * Returns the Detail object associated with this key.
         */
        public SubProcessDetail getDetail()
        {
            return (SubProcessDetail) detail;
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

                // Both index sets compare the same two fields, but keys on different index sets
                // are never equal, even with identical names.
                if (indexSet.equals(INDEX_SET_1) && k.indexSet.equals(INDEX_SET_1))
                {
                    return (fieldsEqual(processName, k.processName) &&
                            fieldsEqual(subProcess, k.subProcess));
                }
                else
                    if (indexSet.equals(INDEX_SET_2) && k.indexSet.equals(INDEX_SET_2))
                    {
                        return (fieldsEqual(subProcess, k.subProcess) &&
                                fieldsEqual(processName, k.processName));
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
         * @param key  An IKey, which should be an SubProcessDetail.Key.
         * @return  A boolean indicating whether the objects' primary field values are equal.
         */
        public boolean equalsPrimaryFields(IKey key)
        {
            if (key != null &&
                key instanceof Key)
            {
                Key k = (Key) key;

                // Unlike equals, this ignores the index set, so a set-1 key and a set-2 key with
                // the same names match here.
                return (fieldsEqual(processName, k.processName) &&
                        fieldsEqual(subProcess, k.subProcess));
            }
            else
            {
                return false;
            }
        }
    }
}
