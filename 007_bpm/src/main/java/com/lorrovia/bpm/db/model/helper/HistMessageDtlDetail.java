/*
 * Holds one history message detail record: two message text fields on the detail, plus a nested
 * Key with four identifying fields. The detail and its key point at each other through the
 * inherited key and detail fields. A Key built with its public constructor links the pair in both
 * directions and records its index set. Cloning from either side builds a new linked pair instead
 * of sharing the old partner.
 */
package com.lorrovia.bpm.db.model.helper;

public class HistMessageDtlDetail extends IDetail implements Cloneable {

    // version for VCS
    public static String version = 
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/HistMessageDtlDetail.java,v 1.5.6.1.2.1 2007/02/05 23:24:29 devuser1 Exp $";

    public String messageAppend;
    public String message;

    /**
     * Copies the text fields into a new detail. When a key is attached, it also builds a matching
     * new key whose detail is the copy, so the clone never shares a key with the original.
     */
    public Object clone()
    {
        HistMessageDtlDetail detail = new HistMessageDtlDetail();
        detail.message = this.message; 
        detail.messageAppend = this.messageAppend; 

        // This test reads the inherited key field. Inside the block the local key shadows it,
        // which is why the source values are read through getKey().
        if (key != null) 
        {
            Key key = new Key();
            key.workunit = this.getKey().workunit; 
            key.messageId = this.getKey().messageId; 
            key.messageNumber = this.getKey().messageNumber; 
            key.messageSequence = this.getKey().messageSequence; 
            key.indexSet = this.getKey().indexSet; 
            key.detail = detail;
            detail.key = key;
        }                                 

        return detail;
    }

    public Key getKey() {
        return (Key) this.key;
    }

    /**
     * Compares the four key fields and both text fields. The index set takes no part, unlike in
     * Key.equals.
     */
    public boolean equals (Object objectToCompare) {

        if (objectToCompare == null || !(objectToCompare instanceof HistMessageDtlDetail))
            return (false);
        else {
            HistMessageDtlDetail detail = (HistMessageDtlDetail) objectToCompare;
            return (fieldsEqual(this.getKey().workunit, detail.getKey().workunit) && 
        fieldsEqual(this.getKey().messageId, detail.getKey().messageId) && 
        fieldsEqual(this.getKey().messageNumber, detail.getKey().messageNumber) && 
        fieldsEqual(this.getKey().messageSequence, detail.getKey().messageSequence) && 
        fieldsEqual(this.message, detail.message) && 
        fieldsEqual(this.messageAppend, detail.messageAppend));
        }
    }

    static public class Key extends IKey implements Cloneable {

        public Long workunit; 
        public String messageId; 
        public Integer messageNumber; 
        public Integer messageSequence; 

        /**
         * Package-visible so the enclosing detail's clone can copy it. The public constructor sets
         * it to INDEX_SET_1.
         */
        Object indexSet;
        static public final IndexSet1 INDEX_SET_1 = new IndexSet1();

        public static class IndexSet1 extends IndexSetBase {
            public IndexSet1() {
                super ("WMDSET1");
            }
        }

        /**
         * Used by the clone methods, which fill every field themselves; no index set or detail is
         * set here.
         */
        private Key() {
        }

        /**
         * A null detail is replaced by a fresh empty one, so the key always ends up with a
         * partner. A detail passed in has its key repointed to this key.
         */
        public Key( Long workunit, String messageId, Integer messageNumber, Integer messageSequence, HistMessageDtlDetail detail ) {

            this.workunit = workunit; 
            this.messageId = messageId; 
            this.messageNumber = messageNumber; 
            this.messageSequence = messageSequence; 

            this.detail = detail == null ? new HistMessageDtlDetail() : detail;
            this.detail.key = this; 
            this.indexSet = INDEX_SET_1;
        }

        /**
         * Mirrors the detail's clone: copies the key fields and index set, then copies the
         * partner's text into a new detail linked both ways.
         */
        public Object clone() 
        {
            Key key = new Key();
            key.workunit = this.workunit; 
            key.messageId = this.messageId; 
            key.messageNumber = this.messageNumber; 
            key.messageSequence = this.messageSequence; 
            key.indexSet = this.indexSet; 
    
            if (detail != null) 
            {
                HistMessageDtlDetail detail = new HistMessageDtlDetail();
                detail.message = this.getDetail().message; 
                detail.messageAppend = this.getDetail().messageAppend; 
                key.detail = detail;
                detail.key = key;
            }
    
            return key;
        }

        public HistMessageDtlDetail getDetail() {
            return (HistMessageDtlDetail) this.detail;
        }

        public Object getIndexSet() {
            return this.indexSet;
        }

        /**
         * Equal only when both keys carry INDEX_SET_1 and all four fields match. Keys with
         * matching fields but another index set compare unequal.
         */
        public boolean equals(Object objectToCompare) {

            if (objectToCompare == null || !(objectToCompare instanceof Key))
                return (false);
            else {
                Key key = (Key) objectToCompare;
                if (indexSet.equals(INDEX_SET_1) && key.indexSet.equals( INDEX_SET_1))
                    return (IDetail.fieldsEqual(this.workunit, key.workunit) && 
        IDetail.fieldsEqual(this.messageId, key.messageId) && 
        IDetail.fieldsEqual(this.messageNumber, key.messageNumber) && 
        IDetail.fieldsEqual(this.messageSequence, key.messageSequence));
                else
                    return false;
            }
        }

        /**
         * The same field test as equals, but the index set is not checked.
         */
        public boolean equalsPrimaryFields(IKey key) {
            if (key == null || !(key instanceof Key))
                return (false);
            else {
                Key realKey = (Key) key;
                return (IDetail.fieldsEqual(this.workunit, realKey.workunit) && 
        IDetail.fieldsEqual(this.messageId, realKey.messageId) && 
        IDetail.fieldsEqual(this.messageNumber, realKey.messageNumber) && 
        IDetail.fieldsEqual(this.messageSequence, realKey.messageSequence));
            }
        }
    }

}
