/*
 * Holds one work-unit variable's value and type, with a nested Key of work unit, variable name and
 * sequence number that is linked both ways to its detail. Cloning either the detail or the key
 * builds a new detail and a new key that point at each other, copying field references into them,
 * so a copy shares neither object with its source. Key equality requires both keys to carry
 * INDEX_SET_1 and then compares the three key fields. Detail equality compares those key fields
 * and the two data fields.
 */
package com.lorrovia.bpm.db.model.helper;

public class WorkUnitVariablesDetail extends com.lorrovia.bpm.db.model.helper.IDetail implements Cloneable
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/WorkUnitVariablesDetail.java,v 1.11.6.1 2006/12/19 18:50:59 devuser Exp $";

    public java.lang.String variableValue;

    public java.lang.String variableType;

    /**
     * A new key is built only when this detail has one; a detail without a key clones to a detail
     * without a key.
     */
    public Object clone()
    {
        WorkUnitVariablesDetail newDetail = new WorkUnitVariablesDetail();

        newDetail.variableValue = this.variableValue;

        newDetail.variableType = this.variableType;

        if (this.key != null)
        {
            Key newKey = new Key();
            newKey.workUnit = getKey().workUnit;
            newKey.variableName = getKey().variableName;
            newKey.sequenceNumber = getKey().sequenceNumber;
            // indexSet is copied by reference, so the clone keeps pointing at the shared static
            // marker.
            newKey.indexSet = getKey().indexSet;
            // Links both ways to the new detail rather than the source, so changes made through
            // the clone's key don't reach the original.
            newKey.detail = newDetail;
            newDetail.key = newKey;
        }

        return newDetail;
    }

    public WorkUnitVariablesDetail()
    {
    }

    public static class Key extends IKey implements Cloneable
    {
        public java.lang.Long workUnit;

        public java.lang.String variableName;

        public java.lang.Integer sequenceNumber;

        /**
         * Index-set marker visible within the package; the public constructor sets INDEX_SET_1,
         * the only set this key defines.
         */
        Object indexSet;

        public static final IndexSet1 INDEX_SET_1 = new IndexSet1();

        public static class IndexSet1 extends IndexSetBase
        {
            public IndexSet1()
            {
                super("WFVSET1");
            }
        };

        public Key(Long workUnit, String variableName, Integer sequenceNumber, WorkUnitVariablesDetail detail)
        {
            this.workUnit = workUnit;
            this.variableName = variableName;
            this.sequenceNumber = sequenceNumber;
            // A null detail is replaced by an empty one so the back-link on the next line has a
            // target.
            this.detail = (detail==null)?new WorkUnitVariablesDetail():detail;
            this.detail.key = this;
            this.indexSet = INDEX_SET_1;
        }

        /**
         * Used only by the clone methods, which fill every field themselves.
         */
        private Key()
        {
        }

        public Object clone()
        {
            Key newKey = new Key();
            newKey.workUnit = this.workUnit;
            newKey.variableName = this.variableName;
            newKey.sequenceNumber = this.sequenceNumber;
            newKey.indexSet = this.indexSet;
            // Mirrors the detail's clone. The detail's two data fields are copied into a new
            // detail that links back to the new key, and a key with no detail clones without one.
            if (this.detail != null)
            {
                WorkUnitVariablesDetail newDetail = new WorkUnitVariablesDetail();
                newDetail.variableValue = getDetail().variableValue;
                newDetail.variableType = getDetail().variableType;
                newKey.detail = newDetail;
                newDetail.key = newKey;
            }

            return newKey;
        }

        public WorkUnitVariablesDetail getDetail()
        {
            return (WorkUnitVariablesDetail) detail;
        }

        public Object getIndexSet()
        {
            return indexSet;
        }

        public boolean equals(Object obj)
        {
            if (obj == null || !(obj instanceof Key))
            {
                return false;
            }

            Key theKey = (Key) obj;

            // Both keys must carry INDEX_SET_1 before any field is compared.
            if (!(this.indexSet.equals(INDEX_SET_1) && theKey.indexSet.equals(INDEX_SET_1)))
            {
                return false;
            }

            return (IDetail.fieldsEqual(this.workUnit, theKey.workUnit)
                    && IDetail.fieldsEqual(this.variableName, theKey.variableName) && IDetail.fieldsEqual(
                    this.sequenceNumber, theKey.sequenceNumber));
        }

        /**
         * Same three-field comparison as equals but without the index-set check, so keys match
         * whatever marker they carry.
         */
        public boolean equalsPrimaryFields(IKey obj)
        {
            if (obj == null || !(obj instanceof Key))
            {
                return false;
            }

            Key theKey = (Key) obj;

            return (IDetail.fieldsEqual(this.workUnit, theKey.workUnit)
                    && IDetail.fieldsEqual(this.variableName, theKey.variableName) && IDetail.fieldsEqual(
                    this.sequenceNumber, theKey.sequenceNumber));
        }

    }

    public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof WorkUnitVariablesDetail))
        {
            return false;
        }

        WorkUnitVariablesDetail theDetail = (WorkUnitVariablesDetail) obj;

        // Reads both keys through getKey(), so both details need a key attached before they are
        // compared.
        return (IDetail.fieldsEqual(this.getKey().workUnit, theDetail.getKey().workUnit)
                && IDetail.fieldsEqual(this.getKey().variableName, theDetail.getKey().variableName)
                && IDetail.fieldsEqual(this.getKey().sequenceNumber, theDetail.getKey().sequenceNumber)
                && IDetail.fieldsEqual(this.variableValue, theDetail.variableValue) && IDetail.fieldsEqual(
                this.variableType, theDetail.variableType));
    }

    /**
     * Casts the key inherited from IDetail; null when no key is attached.
     */
    public Key getKey()
    {
        return (Key) this.key;
    }

}
