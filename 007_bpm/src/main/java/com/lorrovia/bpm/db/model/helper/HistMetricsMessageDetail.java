/*
 * Holds one history metrics message record: message and messageEncode on the detail, and a nested
 * Key of six identifying fields. The detail and key refer to each other through the inherited key
 * and detail fields. The public Key constructor and both clone methods set both links together, so
 * either side leads to the other. Key equality also requires both keys to sit on the single index
 * set.
 */
package com.lorrovia.bpm.db.model.helper;

public class HistMetricsMessageDetail extends IDetail implements Cloneable {

    // version for VCS
    public static String version = 
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/HistMetricsMessageDetail.java,v 1.1.2.2 2007/05/15 20:23:46 devuser1 Exp $";

    public String messageEncode;
    public String message;

    /**
     * Copies the two message fields into a new detail. When a key exists, it rebuilds one with all
     * six fields and the index set, and links it to the copy in both directions.
     */
    public Object clone()
    {
        HistMetricsMessageDetail detail = new HistMetricsMessageDetail();
        detail.message = this.message; 
        detail.messageEncode = this.messageEncode; 

        // This checks the inherited key field. In the block the local key shadows it, so the
        // source is read through getKey().
        if (key != null) 
        {
            Key key = new Key();
            key.workUnit = this.getKey().workUnit; 
            key.processId = this.getKey().processId; 
            key.activityId = this.getKey().activityId; 
            key.Id = this.getKey().Id; 
            key.task = this.getKey().task; 
            key.messageSeq = this.getKey().messageSeq; 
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
     * Equal when all six key fields and both message fields match. The index set plays no part
     * here.
     */
    public boolean equals (Object objectToCompare) {

        if (objectToCompare == null || !(objectToCompare instanceof HistMetricsMessageDetail))
            return (false);
        else {
            HistMetricsMessageDetail detail = (HistMetricsMessageDetail) objectToCompare;
            return (fieldsEqual(this.getKey().workUnit, detail.getKey().workUnit) && 
        fieldsEqual(this.getKey().processId, detail.getKey().processId) && 
        fieldsEqual(this.getKey().activityId, detail.getKey().activityId) && 
        fieldsEqual(this.getKey().Id, detail.getKey().Id) && 
        fieldsEqual(this.getKey().task, detail.getKey().task) && 
        fieldsEqual(this.getKey().messageSeq, detail.getKey().messageSeq) && 
        fieldsEqual(this.message, detail.message) && 
        fieldsEqual(this.messageEncode, detail.messageEncode));
        }
    }

    static public class Key extends IKey implements Cloneable {

        public Long workUnit; 
        public Long processId; 
        public String activityId; 
        public String Id; 
        public String task; 
        public Integer messageSeq; 

        /**
         * Package-visible so the outer clone can copy it. The public constructor sets it to
         * INDEX_SET_1.
         */
        Object indexSet;
        static public final IndexSet1 INDEX_SET_1 = new IndexSet1();

        public static class IndexSet1 extends IndexSetBase {
            public IndexSet1() {
                super ("WHGSET1");
            }
        }

        /**
         * Reserved for the clone methods, which then assign every field.
         */
        private Key() {
        }

        /**
         * Stores the six identifying fields and substitutes a new empty detail for a null one. It
         * then repoints that detail's key to this key, so a detail passed in loses any earlier key
         * link.
         */
        public Key( Long workUnit, Long processId, String activityId, String Id, String task, Integer messageSeq, HistMetricsMessageDetail detail ) {

            this.workUnit = workUnit; 
            this.processId = processId; 
            this.activityId = activityId; 
            this.Id = Id; 
            this.task = task; 
            this.messageSeq = messageSeq; 

            this.detail = detail == null ? new HistMetricsMessageDetail() : detail;
            this.detail.key = this; 
            this.indexSet = INDEX_SET_1;
        }

        /**
         * Copies the six key fields and the index set, then, if a detail is attached, copies
         * message and messageEncode into a fresh detail joined to the new key.
         */
        public Object clone() 
        {
            Key key = new Key();
            key.workUnit = this.workUnit; 
            key.processId = this.processId; 
            key.activityId = this.activityId; 
            key.Id = this.Id; 
            key.task = this.task; 
            key.messageSeq = this.messageSeq; 
            key.indexSet = this.indexSet; 
    
            if (detail != null) 
            {
                HistMetricsMessageDetail detail = new HistMetricsMessageDetail();
                detail.message = this.getDetail().message; 
                detail.messageEncode = this.getDetail().messageEncode; 
                key.detail = detail;
                detail.key = key;
            }
    
            return key;
        }

        public HistMetricsMessageDetail getDetail() {
            return (HistMetricsMessageDetail) this.detail;
        }

        public Object getIndexSet() {
            return this.indexSet;
        }

        /**
         * True only when both keys are on INDEX_SET_1 and all six fields match. A key whose index
         * set differs is unequal even with the same values.
         */
        public boolean equals(Object objectToCompare) {

            if (objectToCompare == null || !(objectToCompare instanceof Key))
                return (false);
            else {
                Key key = (Key) objectToCompare;
                if (indexSet.equals(INDEX_SET_1) && key.indexSet.equals( INDEX_SET_1))
                    return (IDetail.fieldsEqual(this.workUnit, key.workUnit) && 
        IDetail.fieldsEqual(this.processId, key.processId) && 
        IDetail.fieldsEqual(this.activityId, key.activityId) && 
        IDetail.fieldsEqual(this.Id, key.Id) && 
        IDetail.fieldsEqual(this.task, key.task) && 
        IDetail.fieldsEqual(this.messageSeq, key.messageSeq));
                else
                    return false;
            }
        }

        /**
         * Runs the same six-field test as equals but drops the index-set requirement.
         */
        public boolean equalsPrimaryFields(IKey key) {
            if (key == null || !(key instanceof Key))
                return (false);
            else {
                Key realKey = (Key) key;
                return (IDetail.fieldsEqual(this.workUnit, realKey.workUnit) && 
        IDetail.fieldsEqual(this.processId, realKey.processId) && 
        IDetail.fieldsEqual(this.activityId, realKey.activityId) && 
        IDetail.fieldsEqual(this.Id, realKey.Id) && 
        IDetail.fieldsEqual(this.task, realKey.task) && 
        IDetail.fieldsEqual(this.messageSeq, realKey.messageSeq));
            }
        }
    }

}
