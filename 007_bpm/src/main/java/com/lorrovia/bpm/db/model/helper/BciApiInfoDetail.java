/*
 * Holds one row of the BciApiInfo table, seven columns of mixed types linked both ways to a Key
 * identified by lawapi. One Key constructor fills only lawapi and tags INDEX_SET_1. The other also
 * fills dataArea and form and tags INDEX_SET_2. Key.equals compares only the columns of the shared
 * marker, while equalsPrimaryFields compares lawapi alone. Both clone methods rebuild the pair
 * through the private Key constructor and carry the marker over.
 */
package com.lorrovia.bpm.db.model.helper;

/**
 * Represents detail for the BciApiInfo table.
 */
public class BciApiInfoDetail extends IDetail implements Cloneable
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/BciApiInfoDetail.java,v 1.2.6.1 2006/12/19 18:50:56 devuser Exp $";
    /**
     * Non-key columns; formFc through skipFldChar are each copied in both clone methods and
     * compared in equals, so a new column needs all three edits.
     */
    public String formFc;

    public String agsEvt;

    public Integer numDetails;

    public String ptFieldName;

    public String keyFldNames;

    public Boolean addBlankFlds;

    public String skipFldChar;

    /**
     * Copies the seven columns, then, only when a key is attached, builds a new Key with lawapi,
     * dataArea, form and marker and links the pair both ways.
     */
    public Object clone()
    {
        BciApiInfoDetail detail = new BciApiInfoDetail();
        detail.formFc = this.formFc;
        detail.agsEvt = this.agsEvt;
        detail.numDetails = this.numDetails;
        detail.ptFieldName = this.ptFieldName;
        detail.keyFldNames = this.keyFldNames;
        detail.addBlankFlds = this.addBlankFlds;
        detail.skipFldChar = this.skipFldChar;
        if( this.key != null )
        {
            BciApiInfoDetail.Key key = new BciApiInfoDetail.Key();
            key.lawapi = getKey().lawapi;
            key.dataArea = getKey().dataArea;
            key.form = getKey().form;
            key.indexSet = getKey().indexSet;
            key.detail = detail;
            detail.key = key;
        }
        return detail;
    }
    /**
     * Compares all three key columns and all seven detail columns, so both objects need a key.
     * Keys built by different constructors can still pass when dataArea and form are unset alike.
     */
    public boolean equals(Object o)
    {
        if (o == null || !(o instanceof BciApiInfoDetail))
          return false;
        BciApiInfoDetail detail = (BciApiInfoDetail) o;
        return fieldsEqual(getKey().lawapi, detail.getKey().lawapi) &&
               fieldsEqual(getKey().dataArea, detail.getKey().dataArea) &&
               fieldsEqual(getKey().form, detail.getKey().form) &&
               fieldsEqual(formFc, detail.formFc) &&
               fieldsEqual(agsEvt, detail.agsEvt) &&
               fieldsEqual(numDetails, detail.numDetails) &&
               fieldsEqual(ptFieldName, detail.ptFieldName) &&
               fieldsEqual(keyFldNames, detail.keyFldNames) &&
               fieldsEqual(addBlankFlds, detail.addBlankFlds) &&
               fieldsEqual(skipFldChar, detail.skipFldChar);
    }
    public Key getKey()
    {
        return (Key)super.key;
    }
    public static class Key extends IKey implements Cloneable
    {
        /**
         * lawapi is filled by both public constructors; dataArea and form only by the second.
         */
        public String lawapi;

        public String dataArea;

        public String form;

        Object indexSet;

        /**
         * Lookup by lawapi alone, tagged INDEX_SET_1; a null detail argument gets an empty detail
         * pointing back at this key.
         */
        public Key(String lawapi,BciApiInfoDetail detail)
        {
            this.lawapi = lawapi;
            this.detail = detail != null ? detail : new BciApiInfoDetail();
            this.detail.key = this;
            this.indexSet = INDEX_SET_1;
        }
        /**
         * Adds data area and form and tags INDEX_SET_2; lawapi is the third argument here but the
         * first in the other constructor.
         */
        public Key(String dataArea,String form,String lawapi,BciApiInfoDetail detail)
        {
            this.dataArea = dataArea;
            this.form = form;
            this.lawapi = lawapi;
            this.detail = detail != null ? detail : new BciApiInfoDetail();
            this.detail.key = this;
            this.indexSet = INDEX_SET_2;
        }
        private Key()
        { }
        /**
         * Copies the key columns and marker, and when a detail is attached rebuilds its seven
         * columns into a new detail linked to this copy.
         */
        public Object clone()
        {
            BciApiInfoDetail.Key key = new BciApiInfoDetail.Key();
            key.lawapi = this.lawapi;
            key.dataArea = this.dataArea;
            key.form = this.form;
            key.indexSet = this.indexSet;
            if (this.detail != null)
            {
                BciApiInfoDetail detail = new BciApiInfoDetail();
                detail.formFc = getDetail().formFc;
                detail.agsEvt = getDetail().agsEvt;
                detail.numDetails = getDetail().numDetails;
                detail.ptFieldName = getDetail().ptFieldName;
                detail.keyFldNames = getDetail().keyFldNames;
                detail.addBlankFlds = getDetail().addBlankFlds;
                detail.skipFldChar = getDetail().skipFldChar;
                key.detail = detail;
                detail.key = key;
            }
            return key;
        }
        public BciApiInfoDetail getDetail()
        {
            return (BciApiInfoDetail)super.detail;
        }
        public Object getIndexSet()
        {
            return indexSet;
        }
        /**
         * Equal only when both keys carry the same marker and that group matches. Key("L", null)
         * and Key("D", "F", "L", null) differ here because their markers differ.
         */
        public boolean equals(Object o)
        {
            if (o == null || !(o instanceof Key))
              return false;
            Key key = (Key) o;
            if( indexSet.equals(INDEX_SET_1) && key.indexSet.equals(INDEX_SET_1))
            {
              return fieldsEqual(lawapi, key.lawapi);
            }
            else if( indexSet.equals(INDEX_SET_2) && key.indexSet.equals(INDEX_SET_2))
            {
              return fieldsEqual(dataArea, key.dataArea) &&
                     fieldsEqual(form, key.form) &&
                     fieldsEqual(lawapi, key.lawapi);
            }
            else
            {
              return false;
            }
        }
        /**
         * Compares lawapi only, whatever the markers, so the two keys in the equals example match
         * here.
         */
        public boolean equalsPrimaryFields(IKey k)
        {
            if (k == null || !(k instanceof Key))
              return false;
            Key key = (Key) k;
            return fieldsEqual(lawapi, key.lawapi);
        }
        public static final IndexSet1 INDEX_SET_1 = new IndexSet1();
        public static class IndexSet1 extends IndexSetBase
        {
          public IndexSet1()
          {
            super("AINSET1");
          }
        }
        public static final IndexSet2 INDEX_SET_2 = new IndexSet2();
        public static class IndexSet2 extends IndexSetBase
        {
          public IndexSet2()
          {
            super("AINSET2");
          }
        }
    }

}
