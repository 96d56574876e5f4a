/*
 * Holds one history message header record: six descriptive text fields on the detail, and a nested
 * Key of three identifying fields. The detail and key reference each other through the inherited
 * key and detail fields, and every path that creates a pair sets both links. The public Key
 * constructor attaches or creates the detail and fixes the index set. Each clone method copies the
 * whole pair into new objects.
 */
package com.lorrovia.bpm.db.model.helper;

public class HistMessageHeaderDetail extends IDetail implements Cloneable {  

    // version for VCS
    public static String version = 
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/HistMessageHeaderDetail.java,v 1.5.6.1.2.1 2007/02/05 23:24:29 devuser1 Exp $";

    public String attachTime;
    public String subject;
    public String attachBy;
    public String attachDate;
    public String deleteFl;
    public String createdBy;

    /**
     * Copies all six header fields into a new detail. If a key is attached, it rebuilds the key
     * from the three key fields plus the index set, and links the new key and the copy to each
     * other.
     */
    public Object clone()
    {
        HistMessageHeaderDetail detail = new HistMessageHeaderDetail();
        detail.attachDate = this.attachDate; 
        detail.attachTime = this.attachTime; 
        detail.attachBy = this.attachBy; 
        detail.deleteFl = this.deleteFl; 
        detail.createdBy = this.createdBy; 
        detail.subject = this.subject; 

        // The condition sees the inherited key field. Within the block the local key shadows it,
        // so the original's values come through getKey().
        if (key != null) 
        {
            Key key = new Key();
            key.workunit = this.getKey().workunit; 
            key.messageId = this.getKey().messageId; 
            key.messageNumber = this.getKey().messageNumber; 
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
     * Compares the three key fields first, then the six header fields. The index set is ignored,
     * so details reached through differently built keys can still be equal.
     */
    public boolean equals (Object objectToCompare) {

        if (objectToCompare == null || !(objectToCompare instanceof HistMessageHeaderDetail))
            return (false);
        else {
            HistMessageHeaderDetail detail = (HistMessageHeaderDetail) objectToCompare;
            return (fieldsEqual(this.getKey().workunit, detail.getKey().workunit) && 
        fieldsEqual(this.getKey().messageId, detail.getKey().messageId) && 
        fieldsEqual(this.getKey().messageNumber, detail.getKey().messageNumber) && 
        fieldsEqual(this.attachDate, detail.attachDate) && 
        fieldsEqual(this.attachTime, detail.attachTime) && 
        fieldsEqual(this.attachBy, detail.attachBy) && 
        fieldsEqual(this.deleteFl, detail.deleteFl) && 
        fieldsEqual(this.createdBy, detail.createdBy) && 
        fieldsEqual(this.subject, detail.subject));
        }
    }

    static public class Key extends IKey implements Cloneable {

        public Long workunit; 
        public String messageId; 
        public Integer messageNumber; 

        /**
         * Package-visible for the outer clone. The public constructor always assigns INDEX_SET_1.
         */
        Object indexSet;
        static public final IndexSet1 INDEX_SET_1 = new IndexSet1();

        public static class IndexSet1 extends IndexSetBase {
            public IndexSet1() {
                super ("WFMSET1");
            }
        }

        /**
         * For the clone methods only; it leaves index set and detail unset until they are copied
         * in.
         */
        private Key() {
        }

        /**
         * Passing null for detail yields a new empty header detail. Either way the detail's key is
         * set to this key, replacing any earlier link.
         */
        public Key( Long workunit, String messageId, Integer messageNumber, HistMessageHeaderDetail detail ) {

            this.workunit = workunit; 
            this.messageId = messageId; 
            this.messageNumber = messageNumber; 

            this.detail = detail == null ? new HistMessageHeaderDetail() : detail;
            this.detail.key = this; 
            this.indexSet = INDEX_SET_1;
        }

        /**
         * Copies the three key fields and the index set, then, when a detail exists, copies its
         * six fields into a new detail joined to the new key.
         */
        public Object clone() 
        {
            Key key = new Key();
            key.workunit = this.workunit; 
            key.messageId = this.messageId; 
            key.messageNumber = this.messageNumber; 
            key.indexSet = this.indexSet; 
    
            if (detail != null) 
            {
                HistMessageHeaderDetail detail = new HistMessageHeaderDetail();
                detail.attachDate = this.getDetail().attachDate; 
                detail.attachTime = this.getDetail().attachTime; 
                detail.attachBy = this.getDetail().attachBy; 
                detail.deleteFl = this.getDetail().deleteFl; 
                detail.createdBy = this.getDetail().createdBy; 
                detail.subject = this.getDetail().subject; 
                key.detail = detail;
                detail.key = key;
            }
    
            return key;
        }

        public HistMessageHeaderDetail getDetail() {
            return (HistMessageHeaderDetail) this.detail;
        }

        public Object getIndexSet() {
            return this.indexSet;
        }

        /**
         * Needs both keys on INDEX_SET_1 and equal workunit, messageId and messageNumber. A key
         * whose index set differs is unequal even with identical fields.
         */
        public boolean equals(Object objectToCompare) {

            if (objectToCompare == null || !(objectToCompare instanceof Key))
                return (false);
            else {
                Key key = (Key) objectToCompare;
                if (indexSet.equals(INDEX_SET_1) && key.indexSet.equals( INDEX_SET_1))
                    return (IDetail.fieldsEqual(this.workunit, key.workunit) && 
        IDetail.fieldsEqual(this.messageId, key.messageId) && 
        IDetail.fieldsEqual(this.messageNumber, key.messageNumber));
                else
                    return false;
            }
        }

        /**
         * Matches on the three identifying fields only, skipping the index-set check that equals
         * makes.
         */
        public boolean equalsPrimaryFields(IKey key) {
            if (key == null || !(key instanceof Key))
                return (false);
            else {
                Key realKey = (Key) key;
                return (IDetail.fieldsEqual(this.workunit, realKey.workunit) && 
        IDetail.fieldsEqual(this.messageId, realKey.messageId) && 
        IDetail.fieldsEqual(this.messageNumber, realKey.messageNumber));
            }
        }
    }

}
