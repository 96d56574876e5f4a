/*
 * Holds one row of the ActivityVariables table, a variable's value and type linked both ways to a
 * Key of work unit, process, activity and variable name. The Key has one public constructor, which
 * always tags INDEX_SET_1. So when both keys carry that marker, Key.equals and equalsPrimaryFields
 * compare the same four columns. Clones rebuild the linked pair through the private Key
 * constructor, copying the marker along with the columns.
 */
package com.lorrovia.bpm.db.model.helper;

/**
 * Represents detail for the ActivityVariables table.
 */
public class ActivityVariablesDetail extends IDetail implements Cloneable
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/ActivityVariablesDetail.java,v 1.11.6.1 2006/12/19 18:50:55 devuser Exp $";
    /**
     * Non-key columns; keep both clone methods and equals in step when adding one.
     */
    public String varValue;

    public String type;

    /**
     * Builds a new Key only when one is attached, copying its four columns and marker and linking
     * it both ways to the copy.
     */
    public Object clone()
    {
        ActivityVariablesDetail detail = new ActivityVariablesDetail();
        detail.varValue = this.varValue;
        detail.type = this.type;
        if( this.key != null )
        {
            ActivityVariablesDetail.Key key = new ActivityVariablesDetail.Key();
            key.workUnit = getKey().workUnit;
            key.processId = getKey().processId;
            key.activityId = getKey().activityId;
            key.varName = getKey().varName;
            key.indexSet = getKey().indexSet;
            key.detail = detail;
            detail.key = key;
        }
        return detail;
    }
    /**
     * Compares all four key columns and both detail columns, so both objects must have a key.
     */
    public boolean equals(Object o)
    {
        if (o == null || !(o instanceof ActivityVariablesDetail))
          return false;
        ActivityVariablesDetail detail = (ActivityVariablesDetail) o;
        return fieldsEqual(getKey().workUnit, detail.getKey().workUnit) &&
               fieldsEqual(getKey().processId, detail.getKey().processId) &&
               fieldsEqual(getKey().activityId, detail.getKey().activityId) &&
               fieldsEqual(getKey().varName, detail.getKey().varName) &&
               fieldsEqual(varValue, detail.varValue) &&
               fieldsEqual(type, detail.type);
    }
    public Key getKey()
    {
        return (Key)super.key;
    }
    public static class Key extends IKey implements Cloneable
    {
        public Long workUnit;

        public Long processId;

        public String activityId;

        public String varName;

        /**
         * Set to INDEX_SET_1 by the public constructor and copied by the clones; a key whose
         * marker is not INDEX_SET_1 equals no other key.
         */
        Object indexSet;

        /**
         * Fills every key column and attaches the given detail, or a new empty one when null is
         * passed, pointing it back at this key.
         */
        public Key(Long workUnit,Long processId,String activityId,String varName,ActivityVariablesDetail detail)
        {
            this.workUnit = workUnit;
            this.processId = processId;
            this.activityId = activityId;
            this.varName = varName;
            this.detail = detail != null ? detail : new ActivityVariablesDetail();
            this.detail.key = this;
            this.indexSet = INDEX_SET_1;
        }
        private Key()
        { }
        public Object clone()
        {
            ActivityVariablesDetail.Key key = new ActivityVariablesDetail.Key();
            key.workUnit = this.workUnit;
            key.processId = this.processId;
            key.activityId = this.activityId;
            key.varName = this.varName;
            key.indexSet = this.indexSet;
            if (this.detail != null)
            {
                ActivityVariablesDetail detail = new ActivityVariablesDetail();
                detail.varValue = getDetail().varValue;
                detail.type = getDetail().type;
                key.detail = detail;
                detail.key = key;
            }
            return key;
        }
        public ActivityVariablesDetail getDetail()
        {
            return (ActivityVariablesDetail)super.detail;
        }
        public Object getIndexSet()
        {
            return indexSet;
        }
        /**
         * Differs from equalsPrimaryFields only in also requiring both keys to carry INDEX_SET_1.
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
                     fieldsEqual(activityId, key.activityId) &&
                     fieldsEqual(varName, key.varName);
            }
            else
            {
              return false;
            }
        }
        public boolean equalsPrimaryFields(IKey k)
        {
            if (k == null || !(k instanceof Key))
              return false;
            Key key = (Key) k;
            return fieldsEqual(workUnit, key.workUnit) &&
                   fieldsEqual(processId, key.processId) &&
                   fieldsEqual(activityId, key.activityId) &&
                   fieldsEqual(varName, key.varName);
        }
        public static final IndexSet1 INDEX_SET_1 = new IndexSet1();
        public static class IndexSet1 extends IndexSetBase
        {
          public IndexSet1()
          {
            super("WAVSET1");
          }
        }
    }

}
