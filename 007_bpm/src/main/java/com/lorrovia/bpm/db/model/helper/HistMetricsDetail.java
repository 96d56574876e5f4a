/*
 * Holds one history metrics record: operation and comment on the detail, and a nested Key of eight
 * fields. The Key has two public constructors, one per index set. The INDEX_SET_1 form leaves
 * endDate and endTime null; the INDEX_SET_2 form fills all eight. Detail and key link to each
 * other through the inherited key and detail fields. Each clone method copies the pair into new,
 * mutually linked objects.
 */
package com.lorrovia.bpm.db.model.helper;

public class HistMetricsDetail extends IDetail implements Cloneable {

    // version for VCS
    public static String version = 
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/HistMetricsDetail.java,v 1.1.10.1 2006/12/19 18:50:56 devuser2 Exp $";

    public String operation;
    public String comment;

    /**
     * Copies operation and comment, then, if a key is attached, copies all eight key fields and
     * the index set into a new key. The same code therefore serves keys of either index set.
     */
    public Object clone()
    {
        HistMetricsDetail detail = new HistMetricsDetail();
        detail.operation = this.operation; 
        detail.comment = this.comment; 

        // Tests the inherited key field; the local key declared inside the block shadows it, hence
        // the getKey() reads.
        if (key != null) 
        {
            Key key = new Key();
            key.workUnit = this.getKey().workUnit; 
            key.processId = this.getKey().processId; 
            key.endDate = this.getKey().endDate; 
            key.endTime = this.getKey().endTime; 
            key.status = this.getKey().status; 
            key.Id = this.getKey().Id; 
            key.task = this.getKey().task; 
            key.activityId = this.getKey().activityId; 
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
     * Compares all eight key fields plus operation and comment. This includes endDate and endTime,
     * which stay null in keys built for INDEX_SET_1.
     */
    public boolean equals (Object objectToCompare) {

        if (objectToCompare == null || !(objectToCompare instanceof HistMetricsDetail))
            return (false);
        else {
            HistMetricsDetail detail = (HistMetricsDetail) objectToCompare;
            return (fieldsEqual(this.getKey().workUnit, detail.getKey().workUnit) && 
        fieldsEqual(this.getKey().processId, detail.getKey().processId) && 
        fieldsEqual(this.getKey().endDate, detail.getKey().endDate) && 
        fieldsEqual(this.getKey().endTime, detail.getKey().endTime) && 
        fieldsEqual(this.getKey().status, detail.getKey().status) && 
        fieldsEqual(this.getKey().Id, detail.getKey().Id) && 
        fieldsEqual(this.getKey().task, detail.getKey().task) && 
        fieldsEqual(this.getKey().activityId, detail.getKey().activityId) && 
        fieldsEqual(this.operation, detail.operation) && 
        fieldsEqual(this.comment, detail.comment));
        }
    }

    static public class Key extends IKey implements Cloneable {

        public Long workUnit; 
        public Long processId; 
        public String endDate; 
        public String endTime; 
        public Integer status; 
        public String Id; 
        public String task; 
        public String activityId; 

        /**
         * Package-visible. Each constructor sets it to a different set, and both clone methods
         * copy it.
         */
        Object indexSet;
        static public final IndexSet1 INDEX_SET_1 = new IndexSet1();

        public static class IndexSet1 extends IndexSetBase {
            public IndexSet1() {
                super ("WHMSET1");
            }
        }

        /**
         * Second shared index set, assigned only by the eight-field constructor.
         */
        static public final IndexSet2 INDEX_SET_2 = new IndexSet2();

        public static class IndexSet2 extends IndexSetBase {
            public IndexSet2() {
                super ("WHMSET2");
            }
        }

        /**
         * For the clone methods, which copy every field themselves.
         */
        private Key() {
        }

        /**
         * Builds an INDEX_SET_1 key from six fields; endDate and endTime stay null. A null detail
         * is replaced by a new empty one, and the detail's key is pointed here.
         */
        public Key( Long workUnit, Long processId, String activityId, Integer status, String Id, String task, HistMetricsDetail detail ) {

            this.workUnit = workUnit; 
            this.processId = processId; 
            this.activityId = activityId; 
            this.status = status; 
            this.Id = Id; 
            this.task = task; 

            this.detail = detail == null ? new HistMetricsDetail() : detail;
            this.detail.key = this; 
            this.indexSet = INDEX_SET_1;
        }

        /**
         * Builds an INDEX_SET_2 key that also carries endDate and endTime. Detail handling matches
         * the other constructor.
         */
        public Key( Long workUnit, String endDate, String endTime, Long processId, String activityId, Integer status, String Id, String task, HistMetricsDetail detail ) {

            this.workUnit = workUnit; 
            this.endDate = endDate; 
            this.endTime = endTime; 
            this.processId = processId; 
            this.activityId = activityId; 
            this.status = status; 
            this.Id = Id; 
            this.task = task; 

            this.detail = detail == null ? new HistMetricsDetail() : detail;
            this.detail.key = this; 
            this.indexSet = INDEX_SET_2;
        }

        /**
         * Copies all eight fields and the index set whatever the set is, then duplicates operation
         * and comment into a new detail linked both ways.
         */
        public Object clone() 
        {
            Key key = new Key();
            key.workUnit = this.workUnit; 
            key.processId = this.processId; 
            key.endDate = this.endDate; 
            key.endTime = this.endTime; 
            key.status = this.status; 
            key.Id = this.Id; 
            key.task = this.task; 
            key.activityId = this.activityId; 
            key.indexSet = this.indexSet; 
    
            if (detail != null) 
            {
                HistMetricsDetail detail = new HistMetricsDetail();
                detail.operation = this.getDetail().operation; 
                detail.comment = this.getDetail().comment; 
                key.detail = detail;
                detail.key = key;
            }
    
            return key;
        }

        public HistMetricsDetail getDetail() {
            return (HistMetricsDetail) this.detail;
        }

        public Object getIndexSet() {
            return this.indexSet;
        }

        /**
         * Picks the fields to compare from the shared index set: six for INDEX_SET_1, those six
         * plus endDate and endTime for INDEX_SET_2. Keys on different sets are never equal. For
         * example, a set-1 key and a set-2 key with the same six fields compare unequal here.
         */
        public boolean equals(Object objectToCompare) {

            if (objectToCompare == null || !(objectToCompare instanceof Key))
                return (false);
            else {
                Key key = (Key) objectToCompare;
                // Under INDEX_SET_1 a difference only in endDate or endTime does not make the keys
                // unequal.
                if (indexSet.equals(INDEX_SET_1) && key.indexSet.equals( INDEX_SET_1))
                    return (IDetail.fieldsEqual(this.workUnit, key.workUnit) && 
        IDetail.fieldsEqual(this.processId, key.processId) && 
        IDetail.fieldsEqual(this.activityId, key.activityId) && 
        IDetail.fieldsEqual(this.status, key.status) && 
        IDetail.fieldsEqual(this.Id, key.Id) && 
        IDetail.fieldsEqual(this.task, key.task));
                else if (indexSet.equals(INDEX_SET_2) && key.indexSet.equals( INDEX_SET_2))
                    return (IDetail.fieldsEqual(this.workUnit, key.workUnit) && 
        IDetail.fieldsEqual(this.endDate, key.endDate) && 
        IDetail.fieldsEqual(this.endTime, key.endTime) && 
        IDetail.fieldsEqual(this.processId, key.processId) && 
        IDetail.fieldsEqual(this.activityId, key.activityId) && 
        IDetail.fieldsEqual(this.status, key.status) && 
        IDetail.fieldsEqual(this.Id, key.Id) && 
        IDetail.fieldsEqual(this.task, key.task));
                else
                    return false;
            }
        }

        /**
         * Compares only the six INDEX_SET_1 fields and never checks the index set. The set-1 and
         * set-2 keys in the example above therefore match here. The same holds for two set-2 keys
         * that differ only in endTime.
         */
        public boolean equalsPrimaryFields(IKey key) {
            if (key == null || !(key instanceof Key))
                return (false);
            else {
                Key realKey = (Key) key;
                return (IDetail.fieldsEqual(this.workUnit, realKey.workUnit) && 
        IDetail.fieldsEqual(this.processId, realKey.processId) && 
        IDetail.fieldsEqual(this.activityId, realKey.activityId) && 
        IDetail.fieldsEqual(this.status, realKey.status) && 
        IDetail.fieldsEqual(this.Id, realKey.Id) && 
        IDetail.fieldsEqual(this.task, realKey.task));
            }
        }
    }

}
