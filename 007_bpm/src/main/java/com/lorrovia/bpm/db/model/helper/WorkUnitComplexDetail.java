/*
 * Holds one work-unit record as public fields, plus a nested Key made of a service name and up to
 * three criteria. The number of criteria passed to a Key constructor picks which of four index-set
 * markers the key carries. Building a key links the key and the detail to each other. Key equality
 * compares the index set, the service name and the criteria. Detail equality compares the key and
 * every data field.
 */
package com.lorrovia.bpm.db.model.helper;

public class WorkUnitComplexDetail extends com.lorrovia.bpm.db.model.helper.IDetail
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/WorkUnitComplexDetail.java,v 1.7.6.1 2006/12/19 18:50:59 devuser Exp $";

    public java.lang.Integer workUnit;

    public java.lang.String title;

    public java.lang.String object;

    public java.lang.String keyString;

    public java.lang.String varString;

    public java.lang.String appProdLine;

    public java.lang.String category;

    public java.lang.String categoryValue;

    public WorkUnitComplexDetail()
    {
    }

    /**
     * Lookup key for a detail. Every constructor stores the key in detail.key, so after
     * construction the key and its detail point at each other.
     */
    public static class Key extends IKey
    {
        public java.lang.String serviceName;

        public java.lang.String criteria1;

        public java.lang.String criteria2;

        public java.lang.String criteria3;

        /**
         * Holds one of the four static index-set singletons. Which one is decided by the
         * constructor used, and equals checks it first.
         */
        Object indexSet; 

        /**
         * Shared singleton markers; a key built with two criteria carries INDEX_SET_2, one with
         * one criterion INDEX_SET_3, and one with none INDEX_SET_4.
         */
        public static final IndexSet1 INDEX_SET_1 = new IndexSet1();
        public static final IndexSet2 INDEX_SET_2 = new IndexSet2();
        public static final IndexSet3 INDEX_SET_3 = new IndexSet3();
        public static final IndexSet4 INDEX_SET_4 = new IndexSet4();

        static class IndexSet1 extends IndexSetBase
        {
            public IndexSet1()
            {
                super("DUMMYSET1");
            }
        };

        static class IndexSet2 extends IndexSetBase
        {
            public IndexSet2()
            {
                super("DUMMYSET2");
            }
        };
        static class IndexSet3 extends IndexSetBase
        {
            public IndexSet3()
            {
                super("DUMMYSET3");
            }
        };
        static class IndexSet4 extends IndexSetBase
        {
            public IndexSet4()
            {
                super("DUMMYSET4");
            }
        };

        public Key(java.lang.String serviceName, java.lang.String criteria1, java.lang.String criteria2,
                java.lang.String criteria3, WorkUnitComplexDetail detail)
        {
            this.serviceName = serviceName;
            this.criteria1 = criteria1;
            this.criteria2 = criteria2;
            this.criteria3 = criteria3;
            // A null detail is replaced by a fresh empty one, so a key just built here has a
            // detail to link back to and getDetail does not return null for it.
            this.detail = (detail==null)?new WorkUnitComplexDetail():detail;
            this.detail.key = this;
            // Starts as INDEX_SET_1; the shorter constructors chain through here and then
            // overwrite it.
            this.indexSet = INDEX_SET_1;
        }

        public Key(java.lang.String serviceName, java.lang.String criteria1, java.lang.String criteria2, 
            WorkUnitComplexDetail detail)
        {
            // Chains with criteria3 null, then replaces the index set. For example, Key("S", "a",
            // "b", d) ends with criteria3 == null and INDEX_SET_2.
            this(serviceName, criteria1, criteria2, null,  detail);
            this.indexSet = INDEX_SET_2;
        }

        public Key(java.lang.String serviceName, java.lang.String criteria1, WorkUnitComplexDetail detail)
        {
            this(serviceName, criteria1, null, null, detail);
            this.indexSet = INDEX_SET_3;
        }

        public Key(java.lang.String serviceName, WorkUnitComplexDetail detail)
        {
            this(serviceName, null, null, null, detail);
            // Only the service name is set; all three criteria stay null and the key uses
            // INDEX_SET_4.
            this.indexSet = INDEX_SET_4;
        }

        public WorkUnitComplexDetail getDetail()
        {
            // Downcasts the inherited detail field, which these constructors always fill with a
            // WorkUnitComplexDetail.
            return (WorkUnitComplexDetail) detail;
        }
        
        public Object getIndexSet()
        {
            return indexSet;
        }

        public boolean equals(Object obj)
        {
            // Index sets are compared first. Key(s, a, b, null, d) carries INDEX_SET_1 and Key(s,
            // a, b, d) carries INDEX_SET_2, so the two are told apart only by their index set even
            // though every criterion matches.
            if (obj == null || !(obj instanceof Key))
            {
                return false;
            }

            Key theKey = (Key) obj;

            // the shorter constructors leave the trailing criteria null
            return (this.indexSet.equals(theKey.indexSet) && this.serviceName.equals(theKey.serviceName)
                    && IDetail.fieldsEqual(this.criteria1, theKey.criteria1)
                    && IDetail.fieldsEqual(this.criteria2, theKey.criteria2)
                    && IDetail.fieldsEqual(this.criteria3, theKey.criteria3));
        }

    }

    public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof WorkUnitComplexDetail))
        {
            return false;
        }

        WorkUnitComplexDetail theDetail = (WorkUnitComplexDetail) obj;

        // Compares the key and every field. A null key or field equals only another null.
        return (fieldsEqual(this.key, theDetail.key) && fieldsEqual(this.workUnit, theDetail.workUnit)
                && fieldsEqual(this.title, theDetail.title) && fieldsEqual(this.object, theDetail.object)
                && fieldsEqual(this.keyString, theDetail.keyString) && fieldsEqual(this.varString, theDetail.varString)
                && fieldsEqual(this.appProdLine, theDetail.appProdLine) && fieldsEqual(this.category,
                theDetail.category) && fieldsEqual(this.categoryValue, theDetail.categoryValue));
    }

    /**
     * Casts the key inherited from IDetail; returns null when no key has been attached.
     */
    public Key getKey()
    {
        return (Key) this.key;
    }

}
