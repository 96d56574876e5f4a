/*
 * Holds one metrics row as a detail object paired with a nested Key: the detail carries the
 * comment and the key carries the identifying columns. Each Key constructor fills a different
 * subset of columns, links key and detail to each other, and tags the key with one of nine shared
 * index-set constants. That tag then decides which columns Key.equals compares, so two keys can
 * only be equal when both were built for the same index set. Cloning from either side builds a new
 * linked key/detail pair rather than sharing the original's key or detail object.
 */
package com.lorrovia.bpm.db.model.helper;

/**
 * The key field inherited from IDetail is expected to hold a MetricsDetail.Key, because getKey
 * casts it to that type.
 */
public class MetricsDetail extends IDetail implements Cloneable {

////////////////////////////////////////////////////////////////////////////////
//                                                                            //
//                         CONSTANTS                                          //
//                                                                            //
////////////////////////////////////////////////////////////////////////////////

    /**Version Identifier.*/
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/MetricsDetail.java,v 1.9.6.1 2006/12/19 18:50:57 jdoe Exp $";


  /** Public Constructor. */
    public MetricsDetail() {
    }


///////////////////////////////////////////////////////////////////////////
//                FIELDS
///////////////////////////////////////////////////////////////////////////
  /**Comment.*/
    public String comment;

//////////////////////////////////////////////////////////////////////////
//                               METHODS
/////////////////////////////////////////////////////////////////////////
     public Object clone() {

        // Builds the copy field by field rather than through Object.clone, so the copy gets its
        // own Key instead of sharing this one's.
        MetricsDetail robj = new MetricsDetail();

        robj.comment = this.comment;
 

        // A detail with no key clones to a detail with a null key. Otherwise a new Key is made
        // through the private no-argument constructor, which skips the public constructors' detail
        // creation and index-set assignment so both can be copied below.
        if(this.key != null) {
          Key rKey = new Key();
		  rKey.workUnit = this.getKey().workUnit;
		  rKey.processId = this.getKey().processId;
		  rKey.endDate = this.getKey().endDate;
		  rKey.endTime = this.getKey().endTime;
		  rKey.status = this.getKey().status;
		  rKey.Id = this.getKey().Id;
		  rKey.task = this.getKey().task;
		  rKey.activityId = this.getKey().activityId;
		  rKey.operation = this.getKey().operation;
		  rKey.startDate = this.getKey().startDate;
		  rKey.dueDate = this.getKey().dueDate;
		  // Copying the index-set tag keeps the cloned key comparable under the same column subset
		  // when Key.equals is used.
		  rKey.indexSet = this.getKey().indexSet;
          // Linking both directions makes the clone a self-contained pair: rKey.detail points to
          // the new detail and robj.key to the new key, never back to the originals.
          rKey.detail = robj;
          robj.key = rKey;
        }

        return robj;
     }
     /**
      * Casts the inherited key. A key of another IKey type would throw ClassCastException here,
      * and a detail without a key returns null.
      */
     public Key getKey() { return (Key) this.key; }

     /**
      * Compares the comment plus eleven key columns but not the index-set tag, so details whose
      * keys came from different constructors can still be equal. Both details need a key, because
      * the getKey() results are dereferenced without a null check.
      */
     public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof MetricsDetail)) {
           return false;
        }

        MetricsDetail other = (MetricsDetail) obj;

        return (   fieldsEqual(getKey().workUnit, other.getKey().workUnit)
            && fieldsEqual(getKey().processId, other.getKey().processId)
            && fieldsEqual(getKey().endDate, other.getKey().endDate)
            && fieldsEqual(getKey().endTime, other.getKey().endTime)
            && fieldsEqual(getKey().status, other.getKey().status)
            && fieldsEqual(getKey().Id, other.getKey().Id)
            && fieldsEqual(getKey().task, other.getKey().task)
            && fieldsEqual(getKey().activityId, other.getKey().activityId)
            && fieldsEqual(getKey().operation, other.getKey().operation)
            && fieldsEqual(this.comment, other.comment)
            && fieldsEqual(getKey().startDate, other.getKey().startDate)
            && fieldsEqual(getKey().dueDate, other.getKey().dueDate)
		);
     }
    /**
     * The identifying columns of a metrics row. Each public constructor sets a different
     * combination of them and records which combination it used in indexSet.
     */
    public static class Key extends IKey implements Cloneable {


////////////////////////////////////////////////////////////////////////////////
//                                                                            //
//                              FIELDS                                        //
//                                                                            //
////////////////////////////////////////////////////////////////////////////////
  /**Id for WORK_UNITS.*/
    public Long workUnit;
  /**Process id.*/
    public Long processId;
  /**End_Date on the metric.*/
    public String endDate;
  /**End_Time on the metric.*/
    public String endTime;
  /**Status indicator.*/
    public Integer status;
  /**Id of the user or process.*/
    public String Id;
  /**The name of the task.*/
    public String task;
  /**Activity id.*/
    public String activityId;
  /**Operation.*/
    public String operation;
  /**Start_Date on metric.*/
    public String startDate;
  /**Due_Date on metric.*/
    public String dueDate;
 /**
  * Holds one of the INDEX_SET_n constants. It is package-private so the enclosing
  * MetricsDetail.clone can copy it, and equals reads it to choose which columns to compare.
  */
 Object indexSet;

    /**
     * One shared instance per index set. Keys hold references to these, and equals tests each
     * key's tag against them with IndexSetBase.equals.
     */
    public static final IndexSet1 INDEX_SET_1 = new IndexSet1();
    public static final IndexSet2 INDEX_SET_2 = new IndexSet2();
    public static final IndexSet3 INDEX_SET_3 = new IndexSet3();
    public static final IndexSet4 INDEX_SET_4 = new IndexSet4();
    public static final IndexSet5 INDEX_SET_5 = new IndexSet5();
    public static final IndexSet6 INDEX_SET_6 = new IndexSet6();
    public static final IndexSet7 INDEX_SET_7 = new IndexSet7();
    public static final IndexSet8 INDEX_SET_8 = new IndexSet8();
    public static final IndexSet9 INDEX_SET_9 = new IndexSet9();



////////////////////////////////////////////////////////////////////////////////
//                                                                            //
//                              CONSTRUCTORS                                  //
//                                                                            //
////////////////////////////////////////////////////////////////////////////////

    public Key (Long workUnit, Long processId, String activityId, Integer status, String Id, String task, MetricsDetail detail) {
			// Index set 1 stores work unit, process, activity, status, Id and task. The dates,
			// endTime and operation stay null.
			this.workUnit = workUnit;
			this.processId = processId;
			this.activityId = activityId;
			this.status = status;
			this.Id = Id;
			this.task = task;
			// A null detail is replaced by a new empty MetricsDetail, so every key built by a
			// constructor has a detail. An existing detail is adopted instead, and its key is
			// overwritten to point at this key.
			this.detail = detail==null?new MetricsDetail():detail;
			this.detail.key = this;
			indexSet = INDEX_SET_1;
    }

    /**
     * Index set 2 adds endDate and endTime to the six set-1 columns.
     */
    public Key (Long workUnit, String endDate, String endTime, Long processId, String activityId, Integer status, String Id, String task, MetricsDetail detail) {
			this.workUnit = workUnit;
			this.endDate = endDate;
			this.endTime = endTime;
			this.processId = processId;
			this.activityId = activityId;
			this.status = status;
			this.Id = Id;
			this.task = task;
			this.detail = detail==null?new MetricsDetail():detail;
			this.detail.key = this;
			indexSet = INDEX_SET_2;
    }

    /**
     * Index set 3 covers the same six columns as set 1. Only the parameter order differs, giving
     * it a distinct signature (String, Integer, String, Long, Long, String) and its own tag.
     */
    public Key (String Id, Integer status, String task, Long workUnit, Long processId, String activityId, MetricsDetail detail) {
			this.Id = Id;
			this.status = status;
			this.task = task;
			this.workUnit = workUnit;
			this.processId = processId;
			this.activityId = activityId;
			this.detail = detail==null?new MetricsDetail():detail;
			this.detail.key = this;
			indexSet = INDEX_SET_3;
    }

    /**
     * Index set 4 takes the same six columns again, with task ahead of status so that its
     * signature differs from set 3.
     */
    public Key (String Id, String task, Integer status, Long workUnit, Long processId, String activityId, MetricsDetail detail) {
			this.Id = Id;
			this.task = task;
			this.status = status;
			this.workUnit = workUnit;
			this.processId = processId;
			this.activityId = activityId;
			this.detail = detail==null?new MetricsDetail():detail;
			this.detail.key = this;
			indexSet = INDEX_SET_4;
    }

    /**
     * Index set 5 adds operation to the six set-1 columns.
     */
    public Key (Long workUnit, Long processId, String activityId, Integer status, String operation, String Id, String task, MetricsDetail detail) {
			this.workUnit = workUnit;
			this.processId = processId;
			this.activityId = activityId;
			this.status = status;
			this.operation = operation;
			this.Id = Id;
			this.task = task;
			this.detail = detail==null?new MetricsDetail():detail;
			this.detail.key = this;
			indexSet = INDEX_SET_5;
    }

    /**
     * Sets 6, 7 and 9 share the parameter types (String, Integer, String, String, Long, Long,
     * String). The IndexSet6 suffix argument exists only to select this overload, and its value is
     * never read, so a typed value such as Key.INDEX_SET_6 is passed. Here the third argument is
     * stored as startDate.
     */
    public Key (String Id, Integer status, String startDate, String task, Long workUnit, Long processId, String activityId, IndexSet6 suffix, MetricsDetail detail) {
			this.Id = Id;
			this.status = status;
			this.startDate = startDate;
			this.task = task;
			this.workUnit = workUnit;
			this.processId = processId;
			this.activityId = activityId;
			this.detail = detail==null?new MetricsDetail():detail;
			this.detail.key = this;
			indexSet = INDEX_SET_6;
    }

    /**
     * Same shape as set 6, but the third argument is stored as dueDate and the key is tagged
     * INDEX_SET_7.
     */
    public Key (String Id, Integer status, String dueDate, String task, Long workUnit, Long processId, String activityId, IndexSet7 suffix, MetricsDetail detail) {
			this.Id = Id;
			this.status = status;
			this.dueDate = dueDate;
			this.task = task;
			this.workUnit = workUnit;
			this.processId = processId;
			this.activityId = activityId;
			this.detail = detail==null?new MetricsDetail():detail;
			this.detail.key = this;
			indexSet = INDEX_SET_7;
    }

    /**
     * Index set 8 holds the six set-1 columns in yet another order, starting with workUnit and
     * then status.
     */
    public Key (Long workUnit, Integer status, String Id, String task, Long processId, String activityId, MetricsDetail detail) {
			this.workUnit = workUnit;
			this.status = status;
			this.Id = Id;
			this.task = task;
			this.processId = processId;
			this.activityId = activityId;
			this.detail = detail==null?new MetricsDetail():detail;
			this.detail.key = this;
			indexSet = INDEX_SET_8;
    }

    /**
     * Same shape as sets 6 and 7. The third argument is stored as endDate, endTime stays null, and
     * the key is tagged INDEX_SET_9.
     */
    public Key (String Id, Integer status, String endDate, String task, Long workUnit, Long processId, String activityId, IndexSet9 suffix, MetricsDetail detail) {
			this.Id = Id;
			this.status = status;
			this.endDate = endDate;
			this.task = task;
			this.workUnit = workUnit;
			this.processId = processId;
			this.activityId = activityId;
			this.detail = detail==null?new MetricsDetail():detail;
			this.detail.key = this;
			indexSet = INDEX_SET_9;
    }

     /**
      * Used only by the clone methods, which assign every field themselves. A key made here has no
      * detail and a null indexSet until those fields are set.
      */
     private Key() {
     }

     /**
      * Copies all columns and the index-set tag, then gives the copy its own new detail that
      * carries the comment and links back to the copy, so the original detail is not shared.
      */
     public Object clone() {
        Key robj = new Key();
		robj.workUnit = this.workUnit;
		robj.processId = this.processId;
		robj.endDate = this.endDate;
		robj.endTime = this.endTime;
		robj.status = this.status;
		robj.Id = this.Id;
		robj.task = this.task;
		robj.activityId = this.activityId;
		robj.operation = this.operation;
		robj.startDate = this.startDate;
		robj.dueDate = this.dueDate;
		robj.indexSet = this.indexSet;
        // A key without a detail clones to a key without one.
        if(this.detail != null) {
          MetricsDetail metrics = new MetricsDetail();
          metrics.comment = getDetail().comment;
          robj.detail = metrics;
          metrics.key = robj;
        }
        return robj;
     }

////////////////////////////////////////////////////////////////////////////////
//                                                                            //
//                              METHODS                                       //
//                                                                            //
////////////////////////////////////////////////////////////////////////////////

     public MetricsDetail getDetail() {
        return (MetricsDetail) this.detail;
     }

     public Object getIndexSet() { return indexSet; }

     /**
      * Both keys must carry the same index-set tag, and this key's tag must be set because equals
      * is called on it. When the tags differ the result is false even if every column matches.
      */
     public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Key)) {
           return false;
        }
 
        Key other = (Key) obj;
 
        // For example, two keys built from the same six values, one through the set-1 constructor
        // and one through the set-8 constructor, compare unequal. Two set-1 keys that differ only
        // in endDate compare equal, because set 1 ignores the date columns.
        if( indexSet.equals(INDEX_SET_1) && other.indexSet.equals(INDEX_SET_1) )  {
            return (   fieldsEqual(this.workUnit, other.workUnit)
                && fieldsEqual(this.processId, other.processId)
                && fieldsEqual(this.activityId, other.activityId)
                && fieldsEqual(this.status, other.status)
                && fieldsEqual(this.Id, other.Id)
                && fieldsEqual(this.task, other.task)
            );
        } else if( indexSet.equals(INDEX_SET_2) && other.indexSet.equals(INDEX_SET_2) )  {
            // Set 2 is the only branch that compares endTime.
            return (   fieldsEqual(this.workUnit, other.workUnit)
                && fieldsEqual(this.endDate, other.endDate)
                && fieldsEqual(this.endTime, other.endTime)
                && fieldsEqual(this.processId, other.processId)
                && fieldsEqual(this.activityId, other.activityId)
                && fieldsEqual(this.status, other.status)
                && fieldsEqual(this.Id, other.Id)
                && fieldsEqual(this.task, other.task)
            );
        } else if( indexSet.equals(INDEX_SET_3) && other.indexSet.equals(INDEX_SET_3) )  {
            return (   fieldsEqual(this.Id, other.Id)
                && fieldsEqual(this.status, other.status)
                && fieldsEqual(this.task, other.task)
                && fieldsEqual(this.workUnit, other.workUnit)
                && fieldsEqual(this.processId, other.processId)
                && fieldsEqual(this.activityId, other.activityId)
            );
        } else if( indexSet.equals(INDEX_SET_4) && other.indexSet.equals(INDEX_SET_4) )  {
            return (   fieldsEqual(this.Id, other.Id)
                && fieldsEqual(this.task, other.task)
                && fieldsEqual(this.status, other.status)
                && fieldsEqual(this.workUnit, other.workUnit)
                && fieldsEqual(this.processId, other.processId)
                && fieldsEqual(this.activityId, other.activityId)
            );
        } else if( indexSet.equals(INDEX_SET_5) && other.indexSet.equals(INDEX_SET_5) )  {
            // Set 5 is the only branch that compares operation.
            return (   fieldsEqual(this.workUnit, other.workUnit)
                && fieldsEqual(this.processId, other.processId)
                && fieldsEqual(this.activityId, other.activityId)
                && fieldsEqual(this.status, other.status)
                && fieldsEqual(this.operation, other.operation)
                && fieldsEqual(this.Id, other.Id)
                && fieldsEqual(this.task, other.task)
            );
        } else if( indexSet.equals(INDEX_SET_6) && other.indexSet.equals(INDEX_SET_6) )  {
            // Sets 6, 7 and 9 each add exactly one date column to the six common ones: startDate
            // here, dueDate for set 7 and endDate for set 9.
            return (   fieldsEqual(this.Id, other.Id)
                && fieldsEqual(this.status, other.status)
                && fieldsEqual(this.startDate, other.startDate)
                && fieldsEqual(this.task, other.task)
                && fieldsEqual(this.workUnit, other.workUnit)
                && fieldsEqual(this.processId, other.processId)
                && fieldsEqual(this.activityId, other.activityId)
            );
        } else if( indexSet.equals(INDEX_SET_7) && other.indexSet.equals(INDEX_SET_7) )  {
            return (   fieldsEqual(this.Id, other.Id)
                && fieldsEqual(this.status, other.status)
                && fieldsEqual(this.dueDate, other.dueDate)
                && fieldsEqual(this.task, other.task)
                && fieldsEqual(this.workUnit, other.workUnit)
                && fieldsEqual(this.processId, other.processId)
                && fieldsEqual(this.activityId, other.activityId)
            );
        } else if( indexSet.equals(INDEX_SET_8) && other.indexSet.equals(INDEX_SET_8) )  {
            return (   fieldsEqual(this.workUnit, other.workUnit)
                && fieldsEqual(this.status, other.status)
                && fieldsEqual(this.Id, other.Id)
                && fieldsEqual(this.task, other.task)
                && fieldsEqual(this.processId, other.processId)
                && fieldsEqual(this.activityId, other.activityId)
            );
        } else if( indexSet.equals(INDEX_SET_9) && other.indexSet.equals(INDEX_SET_9) )  {
            return (   fieldsEqual(this.Id, other.Id)
                && fieldsEqual(this.status, other.status)
                && fieldsEqual(this.endDate, other.endDate)
                && fieldsEqual(this.task, other.task)
                && fieldsEqual(this.workUnit, other.workUnit)
                && fieldsEqual(this.processId, other.processId)
                && fieldsEqual(this.activityId, other.activityId)
            );
        } else {
           // Reached when the two tags differ, or when the tags match none of the nine constants.
           return false;
        }
     }

     /**
      * Compares the six columns that every index set fills and ignores the tag. Keys from
      * different constructors can therefore match here even though equals would reject them.
      * Non-Key arguments, including null, give false.
      */
     public boolean equalsPrimaryFields(IKey obj) {
        if (obj == null || !(obj instanceof Key)) {
           return false;
        }
 
        Key other = (Key) obj;
 
            return (   fieldsEqual(this.workUnit, other.workUnit)
                && fieldsEqual(this.processId, other.processId)
                && fieldsEqual(this.activityId, other.activityId)
                && fieldsEqual(this.status, other.status)
                && fieldsEqual(this.Id, other.Id)
                && fieldsEqual(this.task, other.task)
            );
     }
     /**
      * Each IndexSet class passes its own fixed label to IndexSetBase. The separate classes give
      * the tag constants, and the suffix parameters of sets 6, 7 and 9, distinct types.
      */
     public static class IndexSet1 extends IndexSetBase {
        public IndexSet1() {
          super("WMESET1");
        }
     }
     public static class IndexSet2 extends IndexSetBase {
        public IndexSet2() {
          super("WMESET2");
        }
     }
     public static class IndexSet3 extends IndexSetBase {
        public IndexSet3() {
          super("WMESET3");
        }
     }
     public static class IndexSet4 extends IndexSetBase {
        public IndexSet4() {
          super("WMESET4");
        }
     }
     public static class IndexSet5 extends IndexSetBase {
        public IndexSet5() {
          super("WMESET5");
        }
     }
     public static class IndexSet6 extends IndexSetBase {
        public IndexSet6() {
          super("WMESET6");
        }
     }
     public static class IndexSet7 extends IndexSetBase {
        public IndexSet7() {
          super("WMESET7");
        }
     }
     public static class IndexSet8 extends IndexSetBase {
        public IndexSet8() {
          super("WMESET8");
        }
     }
     public static class IndexSet9 extends IndexSetBase {
        public IndexSet9() {
          super("WMESET9");
        }
     }
  }

}
