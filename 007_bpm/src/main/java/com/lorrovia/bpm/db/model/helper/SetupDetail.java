package com.lorrovia.bpm.db.model.helper;

/**
 * Subclass of IDetail that represents the details of a Setup database table
 * entry.
 */
public class SetupDetail extends IDetail implements Cloneable {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/SetupDetail.java,v 1.13.6.1 2006/12/19 18:50:58 devuser Exp $";

    public String fieldValue;
    public String description;

    /**
     * Clones this SetupDetail.
     */
    public Object clone()
    {
        // The clone gets the two own fields and a fresh Key rather than the original one, so the
        // clone's key points back at the clone and the original pair stays linked to itself.
        SetupDetail detail = new SetupDetail();

        detail.fieldValue = this.fieldValue;
        detail.description = this.description;

        // A detail with no key yields a clone with no key.
        if (key != null) {
            Key k = new Key();
            k.systemName = getKey().systemName;
            k.fieldName = getKey().fieldName;
            k.category = getKey().category;
            // The index set is one of the shared constants, so copying the reference keeps the
            // clone on the same index as the original.
            k.indexSet = getKey().indexSet;
            k.detail = detail;
            detail.key = k;
        }

        return detail;
    }

    /**
     * Returns the Key object for this SetupDetail.
     */
    public Key getKey()
    {
        return (Key) key;
    }

    /**
     * Returns true if the fields of the SetupDetail specified are equal to these fields.
     * The primary fields of the detail are included in the key, and are therefore accessed through the key object.
     * The parameter is Object and therefore can be any type, but if it is not the same
     * type no exception is thrown, only false is returned.
     *
     * @param ob  An Object, which should be a SetupDetail.
     * @return  A boolean indicating whether the objects' field values are equal.
     */
    public boolean equals(Object ob)
    {
        if (ob != null &&
            ob instanceof SetupDetail)
        {
            SetupDetail d = (SetupDetail) ob;

            // Compares all three key columns whichever index set each key uses, so details whose
            // keys came from different constructors can still be equal. The index set itself is
            // not compared.
            return (fieldsEqual(getKey().systemName, d.getKey().systemName) &&
                    fieldsEqual(getKey().fieldName, d.getKey().fieldName) &&
                    fieldsEqual(getKey().category, d.getKey().category) &&
                    fieldsEqual(fieldValue, d.fieldValue) &&
                    fieldsEqual(description, d.description));
        }
        else
        {
            return false;
        }
    }

    /************************************************************************
     * This class represents the key for an SetupDetail.
     */
    public static class Key extends IKey implements Cloneable {

        /**
         * The System Name field.  Can be modified after the detail is constructed.
         */
        public String systemName;

        /**
         * The Field Name field.  Can be modified after the detail is constructed.
         */
        public String fieldName;

        /**
         * The Category field.  Can be modified after the detail is constructed.
         */
        public String category;

        /**
         * Set only by the constructors and clone, to one of the three constants below. It decides
         * which fields Key.equals compares.
         */
        Object indexSet;

        /**
         * These types exist so the placeholder parameter can tell the two five-argument
         * constructors apart. The placeholder's value is never read.
         */
        public static class IndexSet1 extends IndexSetBase {
            public IndexSet1() {
                super("WGVSET1");
            }
        }

        public static class IndexSet2 extends IndexSetBase {
            public IndexSet2() {
                super("WGVSET2");
            }
        }

        public static class IndexSet3 extends IndexSetBase {
            public IndexSet3() {
                super("WGVSET3");
            }
        }

        /**
         * Constants that can be used to mark indices.
         */
        public static final IndexSet1 INDEX_SET_1 = new IndexSet1();
        public static final IndexSet2 INDEX_SET_2 = new IndexSet2();
        public static final IndexSet3 INDEX_SET_3 = new IndexSet3();

        /**
         * Constructor for index set 1.
         * <p>
         * @param systemName  The System Name field of the key.
         * @param fieldName  The Field Name field of the key.
         * @param detail  The paired SetupDetail.
         */
        public Key(String systemName, String fieldName, SetupDetail detail)
        {
            // Index set 1 leaves category null.
            this.systemName = systemName;
            this.fieldName = fieldName;

            // A null detail is replaced by a new empty one, so a key built here always has a
            // detail. The detail's key is replaced by this key, whatever it was before.
            this.detail = detail != null ? detail : new SetupDetail();
            ((SetupDetail) this.detail).key = this; // link the detail with this key

            this.indexSet = INDEX_SET_1;
        }

        /**
         * Constructor for index set 2.
         * <p>
         * @param systemName  The System Name field of the key.
         * @param category  The Category field of the key.
         * @param fieldName  The Field Name field of the key.
         * @param indexPlaceholder A placeholder parameter used to differentiate the index sets.
         * @param detail  The paired SetupDetail.
         */
        public Key(String systemName, String category, String fieldName, IndexSet2 indexPlaceholder, SetupDetail detail)
        {
            this.systemName = systemName;
            this.category = category;
            this.fieldName = fieldName;

            this.detail = detail != null ? detail : new SetupDetail();
            ((SetupDetail) this.detail).key = this; // link the detail with this key

            this.indexSet = INDEX_SET_2;
        }

        /**
         * Constructor for index set 3.
         * <p>
         * @param category  The Category field of the key.
         * @param systemName  The System Name field of the key.
         * @param fieldName  The Field Name field of the key.
         * @param indexPlaceholder A placeholder parameter used to differentiate the index sets.
         * @param detail  The paired SetupDetail.
         */
        public Key(String category, String systemName, String fieldName, IndexSet3 indexPlaceholder, SetupDetail detail)
        {
            // The argument order differs from index set 2: category comes first here. Only the
            // placeholder type picks between the two constructors.
            this.category = category;
            this.systemName = systemName;
            this.fieldName = fieldName;

            this.detail = detail != null ? detail : new SetupDetail();
            ((SetupDetail) this.detail).key = this; // link the detail with this key

            this.indexSet = INDEX_SET_3;
        }

        /**
         * Private constructor to be used only internally, for clone().
         */
        private Key() { }

        /**
         * Clones this key.  Also clones its paired SetupDetail.
         */
        public Object clone()
        {
            // Copies the key fields and builds a new detail with copied fieldValue and
            // description, linked both ways to the new key.
            Key l = new Key();

            l.systemName = this.systemName;
            l.fieldName = this.fieldName;
            l.category = this.category;
            l.indexSet = this.indexSet;

            // Only a key made by the private constructor can lack a detail, and its clone then has
            // none either.
            if (detail != null) {
                SetupDetail detail = new SetupDetail();

                detail.fieldValue = getDetail().fieldValue;
                detail.description = getDetail().description;

                l.detail = detail;
                detail.key = l;
            }

            return l;
        }

        /**
         * Returns the Detail object associated with this key.
         */
        public SetupDetail getDetail()
        {
            return (SetupDetail) detail;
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

                // Two keys are equal only when both use the same index set, and then only on that
                // set's fields. Example: set-1 keys ("A","F") with categories "X" and "Y" are
                // equal, but the same values on a set-1 key and a set-2 key are not.
                if (indexSet.equals(INDEX_SET_1) && k.indexSet.equals(INDEX_SET_1))
                {
                    return (fieldsEqual(systemName, k.systemName) &&
                            fieldsEqual(fieldName, k.fieldName));
                }
                else
                    if (indexSet.equals(INDEX_SET_2) && k.indexSet.equals(INDEX_SET_2))
                    {
                        return (fieldsEqual(systemName, k.systemName) &&
                                fieldsEqual(category, k.category) &&
                                fieldsEqual(fieldName, k.fieldName));
                    }
                    else
                        if (indexSet.equals(INDEX_SET_3) && k.indexSet.equals(INDEX_SET_3))
                        {
                            // Compares the same fields as index set 2; only the order of the
                            // checks differs.
                            return (fieldsEqual(category, k.category) &&
                                    fieldsEqual(systemName, k.systemName) &&
                                    fieldsEqual(fieldName, k.fieldName));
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
         * @param key  An IKey, which should be an SetupDetail.Key.
         * @return  A boolean indicating whether the objects' primary field values are equal.
         */
        public boolean equalsPrimaryFields(IKey key)
        {
            if (key != null &&
                key instanceof Key)
            {
                Key k = (Key) key;

                // Ignores category and the index set, so keys from any of the three constructors
                // match when system name and field name agree.
                return (fieldsEqual(systemName, k.systemName) &&
                        fieldsEqual(fieldName, k.fieldName));
            }
            else
            {
                return false;
            }
        }
    }
}
