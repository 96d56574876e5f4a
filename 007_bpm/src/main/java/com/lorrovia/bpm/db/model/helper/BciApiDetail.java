/*
 * Holds one row of the BciApi table, fourteen text columns linked both ways to a Key whose extapi
 * and step identify the row. One Key constructor fills extapi and step and tags INDEX_SET_1. The
 * other also fills apidesc and tags INDEX_SET_2. Key.equals compares only the columns of the
 * shared marker, while equalsPrimaryFields compares just extapi and step. Both clone methods
 * rebuild the pair through the private Key constructor, so a copy never shares its key or detail
 * with the original.
 */
package com.lorrovia.bpm.db.model.helper;

/**
 * Represents detail for the BciApi table.
 */
public class BciApiDetail extends IDetail implements Cloneable
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/BciApiDetail.java,v 1.2.6.1 2006/12/19 18:50:56 devuser Exp $";
    /**
     * The fourteen non-key columns, datasource through custom10; each is copied in both clone
     * methods and compared in equals, and a new one needs the same three edits.
     */
    public String datasource;

    public String libname;

    public String adapterfunc;

    public String bciDesc;

    public String custom1;

    public String custom2;

    public String custom3;

    public String custom4;

    public String custom5;

    public String custom6;

    public String custom7;

    public String custom8;

    public String custom9;

    public String custom10;

    /**
     * Copies all fourteen columns, then, only when a key is attached, builds a new Key with
     * extapi, step, apidesc and marker and links the pair both ways.
     */
    public Object clone()
    {
        BciApiDetail detail = new BciApiDetail();
        detail.datasource = this.datasource;
        detail.libname = this.libname;
        detail.adapterfunc = this.adapterfunc;
        detail.bciDesc = this.bciDesc;
        detail.custom1 = this.custom1;
        detail.custom2 = this.custom2;
        detail.custom3 = this.custom3;
        detail.custom4 = this.custom4;
        detail.custom5 = this.custom5;
        detail.custom6 = this.custom6;
        detail.custom7 = this.custom7;
        detail.custom8 = this.custom8;
        detail.custom9 = this.custom9;
        detail.custom10 = this.custom10;
        if( this.key != null )
        {
            BciApiDetail.Key key = new BciApiDetail.Key();
            key.extapi = getKey().extapi;
            key.step = getKey().step;
            key.apidesc = getKey().apidesc;
            key.indexSet = getKey().indexSet;
            key.detail = detail;
            detail.key = key;
        }
        return detail;
    }
    /**
     * Compares extapi, step and apidesc of both keys plus all fourteen columns, so both objects
     * need a key. apidesc is compared even when both keys came from the first constructor, which
     * leaves it unset.
     */
    public boolean equals(Object o)
    {
        if (o == null || !(o instanceof BciApiDetail))
          return false;
        BciApiDetail detail = (BciApiDetail) o;
        return fieldsEqual(getKey().extapi, detail.getKey().extapi) &&
               fieldsEqual(getKey().step, detail.getKey().step) &&
               fieldsEqual(datasource, detail.datasource) &&
               fieldsEqual(libname, detail.libname) &&
               fieldsEqual(adapterfunc, detail.adapterfunc) &&
               fieldsEqual(bciDesc, detail.bciDesc) &&
               fieldsEqual(custom1, detail.custom1) &&
               fieldsEqual(custom2, detail.custom2) &&
               fieldsEqual(custom3, detail.custom3) &&
               fieldsEqual(custom4, detail.custom4) &&
               fieldsEqual(custom5, detail.custom5) &&
               fieldsEqual(custom6, detail.custom6) &&
               fieldsEqual(custom7, detail.custom7) &&
               fieldsEqual(custom8, detail.custom8) &&
               fieldsEqual(custom9, detail.custom9) &&
               fieldsEqual(custom10, detail.custom10) &&
               fieldsEqual(getKey().apidesc, detail.getKey().apidesc);
    }
    public Key getKey()
    {
        return (Key)super.key;
    }
    public static class Key extends IKey implements Cloneable
    {
        /**
         * Identifying columns; extapi and step are set by both public constructors, apidesc only
         * by the second.
         */
        public String extapi;

        public Integer step;

        public String apidesc;

        /**
         * Marker chosen by the constructor and copied by the clones; Key.equals dispatches on it.
         */
        Object indexSet;

        /**
         * Lookup by extapi and step, tagged INDEX_SET_1; a null detail argument gets an empty
         * detail pointing back at this key.
         */
        public Key(String extapi,Integer step,BciApiDetail detail)
        {
            this.extapi = extapi;
            this.step = step;
            this.detail = detail != null ? detail : new BciApiDetail();
            this.detail.key = this;
            this.indexSet = INDEX_SET_1;
        }
        /**
         * Adds apidesc and tags INDEX_SET_2; arguments run extapi, apidesc, step, so step moves to
         * third.
         */
        public Key(String extapi,String apidesc,Integer step,BciApiDetail detail)
        {
            this.extapi = extapi;
            this.apidesc = apidesc;
            this.step = step;
            this.detail = detail != null ? detail : new BciApiDetail();
            this.detail.key = this;
            this.indexSet = INDEX_SET_2;
        }
        private Key()
        { }
        /**
         * Copies the three columns and marker, and when a detail is attached rebuilds it column by
         * column and links it to the new key.
         */
        public Object clone()
        {
            BciApiDetail.Key key = new BciApiDetail.Key();
            key.extapi = this.extapi;
            key.step = this.step;
            key.apidesc = this.apidesc;
            key.indexSet = this.indexSet;
            if (this.detail != null)
            {
                BciApiDetail detail = new BciApiDetail();
                detail.datasource = getDetail().datasource;
                detail.libname = getDetail().libname;
                detail.adapterfunc = getDetail().adapterfunc;
                detail.bciDesc = getDetail().bciDesc;
                detail.custom1 = getDetail().custom1;
                detail.custom2 = getDetail().custom2;
                detail.custom3 = getDetail().custom3;
                detail.custom4 = getDetail().custom4;
                detail.custom5 = getDetail().custom5;
                detail.custom6 = getDetail().custom6;
                detail.custom7 = getDetail().custom7;
                detail.custom8 = getDetail().custom8;
                detail.custom9 = getDetail().custom9;
                detail.custom10 = getDetail().custom10;
                key.detail = detail;
                detail.key = key;
            }
            return key;
        }
        public BciApiDetail getDetail()
        {
            return (BciApiDetail)super.detail;
        }
        public Object getIndexSet()
        {
            return indexSet;
        }
        /**
         * Equal only when both keys carry the same marker and that group matches. Key("X", 1,
         * null) and Key("X", "d", 1, null) differ here but pass equalsPrimaryFields.
         */
        public boolean equals(Object o)
        {
            if (o == null || !(o instanceof Key))
              return false;
            Key key = (Key) o;
            if( indexSet.equals(INDEX_SET_1) && key.indexSet.equals(INDEX_SET_1))
            {
              return fieldsEqual(extapi, key.extapi) &&
                     fieldsEqual(step, key.step);
            }
            else if( indexSet.equals(INDEX_SET_2) && key.indexSet.equals(INDEX_SET_2))
            {
              return fieldsEqual(extapi, key.extapi) &&
                     fieldsEqual(apidesc, key.apidesc) &&
                     fieldsEqual(step, key.step);
            }
            else
            {
              return false;
            }
        }
        /**
         * Ignores apidesc and the marker, matching any two keys on extapi and step alone.
         */
        public boolean equalsPrimaryFields(IKey k)
        {
            if (k == null || !(k instanceof Key))
              return false;
            Key key = (Key) k;
            return fieldsEqual(extapi, key.extapi) &&
                   fieldsEqual(step, key.step);
        }
        public static final IndexSet1 INDEX_SET_1 = new IndexSet1();
        public static class IndexSet1 extends IndexSetBase
        {
          public IndexSet1()
          {
            super("BCIET1");
          }
        }
        public static final IndexSet2 INDEX_SET_2 = new IndexSet2();
        public static class IndexSet2 extends IndexSetBase
        {
          public IndexSet2()
          {
            super("BCISET2");
          }
        }
    }

}
