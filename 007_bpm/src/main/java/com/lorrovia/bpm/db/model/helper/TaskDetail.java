package com.lorrovia.bpm.db.model.helper;

/**
 * Subclass of IDetail that represents the details of a Task database table
 * entry.
 */
public class TaskDetail extends IDetail implements Cloneable {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/TaskDetail.java,v 1.12.6.1 2006/12/19 18:50:58 devuser Exp $";

    public String description;
    public String routingEngine;
    public String queue;

    /**
     * Clones this TaskDetail.
     */
    public Object clone()
    {
        // Copies the three own fields and builds a fresh Key pointing back at the clone, so the
        // original and the clone each stay paired with their own key.
        TaskDetail detail = new TaskDetail();

        detail.description = this.description;
        detail.routingEngine = this.routingEngine;
        detail.queue = this.queue;

        // A detail without a key gives a clone without a key.
        if (key != null) {
            Key k = new Key();
            k.task = getKey().task;
            k.administrative = getKey().administrative;
            k.indexSet = getKey().indexSet;
            k.detail = detail;
            detail.key = k;
        }

        return detail;
    }

    /**
     * Returns the Key object for this TaskDetail.
     */
    public Key getKey()
    {
        return (Key) key;
    }

    /**
     * Returns true if the fields of the TaskDetail specified are equal to these fields.
     * The primary fields of the detail are included in the key, and are therefore accessed through the key object.
     * The parameter is Object and therefore can be any type, but if it is not the same
     * type no exception is thrown, only false is returned.
     *
     * @param ob  An Object, which should be a TaskDetail.
     * @return  A boolean indicating whether the objects' field values are equal.
     */
    public boolean equals(Object ob)
    {
        if (ob != null &&
            ob instanceof TaskDetail)
        {
            TaskDetail d = (TaskDetail) ob;

            // Compares both key fields and all three own fields regardless of the index set either
            // key uses.
            return (fieldsEqual(getKey().task, d.getKey().task) &&
                    fieldsEqual(getKey().administrative, d.getKey().administrative) &&
                    fieldsEqual(description, d.description) &&
                    fieldsEqual(routingEngine, d.routingEngine) &&
                    fieldsEqual(queue, d.queue));
        }
        else
        {
            return false;
        }
    }

    /************************************************************************
     * This class represents the key for an TaskDetail.
     */
    public static class Key extends IKey implements Cloneable {

        /**
         * The Task field.  Can be modified after the detail is constructed.
         */
        public String task;

        /**
         * The Administrative field.  Can be modified after the detail is constructed.
         */
        public String administrative;

        /**
         * One of the two constants below, set by the constructors and copied by clone. It decides
         * which fields Key.equals compares.
         */
        Object indexSet;

        /**
         * Unlike the other key classes, the two constructors here differ in argument count, so no
         * placeholder parameter is needed.
         */
        public static class IndexSet1 extends IndexSetBase {
            public IndexSet1() {
                super("WTASET1");
            }
        }

        public static class IndexSet2 extends IndexSetBase {
            public IndexSet2() {
                super("WTASET2");
            }
        }

        /**
         * Constants that can be used to mark indices.
         */
        public static final IndexSet1 INDEX_SET_1 = new IndexSet1();
        public static final IndexSet2 INDEX_SET_2 = new IndexSet2();

        /**
         * Constructor for index set 1.
         * <p>
         * @param task  The Task field of the key.
         * @param detail  The paired TaskDetail.
         */
        public Key(String task, TaskDetail detail)
        {
            // Index set 1 leaves administrative null.
            this.task = task;

            // A null detail is replaced by a new empty one. The given detail is re-pointed to this
            // key in either case.
            this.detail = detail != null ? detail : new TaskDetail();
            ((TaskDetail) this.detail).key = this; // link the detail with this key

            this.indexSet = INDEX_SET_1;
        }

        /**
         * Constructor for index set 2.
         * <p>
         * @param administrative  The Administrative field of the key.
         * @param task  The Task field of the key.
         * @param detail  The paired TaskDetail.
         */
        public Key(String administrative, String task, TaskDetail detail)
        {
            // Administrative comes before task here. A call with two strings picks index set 2; a
            // call with one string picks index set 1.
            this.administrative = administrative;
            this.task = task;

            this.detail = detail != null ? detail : new TaskDetail();
            ((TaskDetail) this.detail).key = this; // link the detail with this key

            this.indexSet = INDEX_SET_2;
        }

        /**
         * Private constructor to be used only internally, for clone().
         */
        private Key() { }

        /**
         * Clones this key.  Also clones its paired TaskDetail.
         */
        public Object clone()
        {
            // Also copies description, routing engine and queue into a new detail that is linked
            // both ways to the new key.
            Key l = new Key();

            l.task = this.task;
            l.administrative = this.administrative;
            l.indexSet = this.indexSet;

            // Only a key from the private constructor can lack a detail.
            if (detail != null) {
                TaskDetail detail = new TaskDetail();

                detail.description = getDetail().description;
                detail.routingEngine = getDetail().routingEngine;
                detail.queue = getDetail().queue;

                l.detail = detail;
                detail.key = l;
            }

            return l;
        }

        /**
         * Returns the Detail object associated with this key.
         */
        public TaskDetail getDetail()
        {
            return (TaskDetail) detail;
        }

        /**
         * Returns the index set object indicating which index
         * of the database file to use.
         */
        public Object getIndexSet()
        {
            return indexSet;
        }

        /**
         * Compares this key to another based on the specific index set used.
         */
        public boolean equals(Object ob)
        {
            if (ob != null &&
                ob instanceof Key)
            {
                Key k = (Key) ob;

                // Set 1 compares task alone, and set 2 adds administrative. Keys on different
                // index sets are never equal. Example: a set-1 key and a set-2 key, both with task
                // "T" and administrative "A", are not equal.
                if (indexSet.equals(INDEX_SET_1) && k.indexSet.equals(INDEX_SET_1))
                {
                    return (fieldsEqual(task, k.task));
                }
                else
                    if (indexSet.equals(INDEX_SET_2) && k.indexSet.equals(INDEX_SET_2))
                    {
                        return (fieldsEqual(administrative, k.administrative) &&
                                fieldsEqual(task, k.task));
                    }
                    else
                        return false;
            }
            else
            {
                return false;
            }
        }

        /**
         * Returns true if the primary fields of the Key specified are equal to these primary fields.
         * The parameter is IKey and therefore can be any type, but if it is not the same
         * type no exception is thrown, only false is returned.
         * <p>
         * @param key  An IKey, which should be an TaskDetail.Key.
         * @return  A boolean indicating whether the objects' primary field values are equal.
         */
        public boolean equalsPrimaryFields(IKey key)
        {
            if (key != null &&
                key instanceof Key)
            {
                Key k = (Key) key;

                // Compares task only, ignoring administrative and the index set, so a set-1 key
                // and a set-2 key with the same task match.
                return (fieldsEqual(task, k.task));
            }
            else
            {
                return false;
            }
        }
    }
}
