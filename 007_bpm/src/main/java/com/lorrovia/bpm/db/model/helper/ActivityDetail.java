/*
 * Holds one row of the Activity table as a detail of plain columns paired with a nested Key of
 * identifying columns, and each object points at the other through the inherited key and detail
 * fields. Each public Key constructor fills one group of columns and attaches a detail, creating
 * an empty one when null is passed. It also records a static index-set marker, and Key.equals
 * compares only the columns of that marker's group. Both clone methods rebuild the pair through
 * the private Key constructor, so a copy links to itself and never to the original.
 */
package com.lorrovia.bpm.db.model.helper;

/**
 * Represents detail for the Activity table.
 */
public class ActivityDetail extends IDetail implements Cloneable
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/ActivityDetail.java,v 1.13.6.1 2006/12/19 18:50:55 devuser Exp $";
    /**
     * Non-key columns; a field added here must also be copied in both clone methods and compared
     * in equals, or copies and comparisons silently drop it.
     */
    public String name;

    public String type;

    public String status;

    public String endDate;

    public String endTime;

    /**
     * Copies the detail columns, then, only when a key is attached, builds a fresh Key, copies its
     * columns and marker, and links the two both ways; a detail without a key clones to one
     * without a key.
     */
    public Object clone()
    {
        ActivityDetail detail = new ActivityDetail();
        detail.name = this.name;
        detail.type = this.type;
        detail.status = this.status;
        detail.endDate = this.endDate;
        detail.endTime = this.endTime;
        if( this.key != null )
        {
            ActivityDetail.Key key = new ActivityDetail.Key();
            key.workUnit = getKey().workUnit;
            key.processId = getKey().processId;
            key.activityId = getKey().activityId;
            key.startDate = getKey().startDate;
            key.startTime = getKey().startTime;
            key.sequenceNumber = getKey().sequenceNumber;
            key.indexSet = getKey().indexSet;
            key.detail = detail;
            detail.key = key;
        }
        return detail;
    }
    /**
     * Compares the identifying columns of both keys and every detail column but not the marker, so
     * both objects need a key. Details whose keys came from different constructors can still be
     * equal when all these fields match.
     */
    public boolean equals(Object o)
    {
        if (o == null || !(o instanceof ActivityDetail))
          return false;
        ActivityDetail detail = (ActivityDetail) o;
        return fieldsEqual(getKey().workUnit, detail.getKey().workUnit) &&
               fieldsEqual(getKey().processId, detail.getKey().processId) &&
               fieldsEqual(getKey().activityId, detail.getKey().activityId) &&
               fieldsEqual(name, detail.name) &&
               fieldsEqual(type, detail.type) &&
               fieldsEqual(status, detail.status) &&
               fieldsEqual(getKey().startDate, detail.getKey().startDate) &&
               fieldsEqual(getKey().startTime, detail.getKey().startTime) &&
               fieldsEqual(endDate, detail.endDate) &&
               fieldsEqual(endTime, detail.endTime) &&
               fieldsEqual(getKey().sequenceNumber, detail.getKey().sequenceNumber);
    }
    public Key getKey()
    {
        return (Key)super.key;
    }
    /**
     * Identifying columns of an Activity row; which of them are filled depends on the constructor
     * used.
     */
    public static class Key extends IKey implements Cloneable
    {
        public Long workUnit;

        public Long processId;

        public String activityId;

        public String startDate;

        public String startTime;

        public Integer sequenceNumber;

        /**
         * Points at one of the shared INDEX_SET constants and decides which columns equals
         * compares, so every path that builds a key must set it.
         */
        Object indexSet;

        /**
         * Lookup by work unit, process and activity, tagged INDEX_SET_1; Key(1L, 2L, "A1", null)
         * creates an empty detail whose key is this object.
         */
        public Key(Long workUnit,Long processId,String activityId,ActivityDetail detail)
        {
            this.workUnit = workUnit;
            this.processId = processId;
            this.activityId = activityId;
            this.detail = detail != null ? detail : new ActivityDetail();
            this.detail.key = this;
            this.indexSet = INDEX_SET_1;
        }
        /**
         * Adds start date and time to the lookup and tags INDEX_SET_2; note the argument order
         * puts them before the activity id.
         */
        public Key(Long workUnit,Long processId,String startDate,String startTime,String activityId,ActivityDetail detail)
        {
            this.workUnit = workUnit;
            this.processId = processId;
            this.startDate = startDate;
            this.startTime = startTime;
            this.activityId = activityId;
            this.detail = detail != null ? detail : new ActivityDetail();
            this.detail.key = this;
            this.indexSet = INDEX_SET_2;
        }
        /**
         * Adds the sequence number and tags INDEX_SET_3; sequenceNumber comes before activityId in
         * the arguments.
         */
        public Key(Long workUnit,Long processId,Integer sequenceNumber,String activityId,ActivityDetail detail)
        {
            this.workUnit = workUnit;
            this.processId = processId;
            this.sequenceNumber = sequenceNumber;
            this.activityId = activityId;
            this.detail = detail != null ? detail : new ActivityDetail();
            this.detail.key = this;
            this.indexSet = INDEX_SET_3;
        }
        /**
         * Leaves every field unset, including indexSet and detail, so the clone methods fill them
         * in themselves.
         */
        private Key()
        { }
        /**
         * Mirrors ActivityDetail.clone from the key side: copies the columns and marker, and when
         * a detail is attached builds a new one from its columns and links the pair.
         */
        public Object clone()
        {
            ActivityDetail.Key key = new ActivityDetail.Key();
            key.workUnit = this.workUnit;
            key.processId = this.processId;
            key.activityId = this.activityId;
            key.startDate = this.startDate;
            key.startTime = this.startTime;
            key.sequenceNumber = this.sequenceNumber;
            key.indexSet = this.indexSet;
            if (this.detail != null)
            {
                ActivityDetail detail = new ActivityDetail();
                detail.name = getDetail().name;
                detail.type = getDetail().type;
                detail.status = getDetail().status;
                detail.endDate = getDetail().endDate;
                detail.endTime = getDetail().endTime;
                key.detail = detail;
                detail.key = key;
            }
            return key;
        }
        public ActivityDetail getDetail()
        {
            return (ActivityDetail)super.detail;
        }
        public Object getIndexSet()
        {
            return indexSet;
        }
        /**
         * Equal only when both keys carry the same marker and that group's columns match; mixed
         * markers give false. Key(1L, 2L, "A1", null) and Key(1L, 2L, 3, "A1", null) differ here,
         * yet equalsPrimaryFields accepts them.
         */
        public boolean equals(Object o)
        {
            if (o == null || !(o instanceof Key))
              return false;
            Key key = (Key) o;
            if( indexSet.equals(INDEX_SET_1) && key.indexSet.equals(INDEX_SET_1))
            {
              return fieldsEqual(workUnit, key.workUnit) &&
                     fieldsEqual(processId, key.processId) &&
                     fieldsEqual(activityId, key.activityId);
            }
            else if( indexSet.equals(INDEX_SET_2) && key.indexSet.equals(INDEX_SET_2))
            {
              return fieldsEqual(workUnit, key.workUnit) &&
                     fieldsEqual(processId, key.processId) &&
                     fieldsEqual(startDate, key.startDate) &&
                     fieldsEqual(startTime, key.startTime) &&
                     fieldsEqual(activityId, key.activityId);
            }
            else if( indexSet.equals(INDEX_SET_3) && key.indexSet.equals(INDEX_SET_3))
            {
              return fieldsEqual(workUnit, key.workUnit) &&
                     fieldsEqual(processId, key.processId) &&
                     fieldsEqual(sequenceNumber, key.sequenceNumber) &&
                     fieldsEqual(activityId, key.activityId);
            }
            else
            {
              return false;
            }
        }
        /**
         * Compares work unit, process and activity id whatever the markers, so keys from different
         * constructors can be matched on these three columns.
         */
        public boolean equalsPrimaryFields(IKey k)
        {
            if (k == null || !(k instanceof Key))
              return false;
            Key key = (Key) k;
            return fieldsEqual(workUnit, key.workUnit) &&
                   fieldsEqual(processId, key.processId) &&
                   fieldsEqual(activityId, key.activityId);
        }
        public static final IndexSet1 INDEX_SET_1 = new IndexSet1();
        public static class IndexSet1 extends IndexSetBase
        {
          public IndexSet1()
          {
            super("WACSET1");
          }
        }
        public static final IndexSet2 INDEX_SET_2 = new IndexSet2();
        public static class IndexSet2 extends IndexSetBase
        {
          public IndexSet2()
          {
            super("WACSET2");
          }
        }
        public static final IndexSet3 INDEX_SET_3 = new IndexSet3();
        public static class IndexSet3 extends IndexSetBase
        {
          public IndexSet3()
          {
            super("WACSET3");
          }
        }
    }

}
