/*
 * Holds one WFW row. The detail carries the data columns such as product, user, status and the
 * counters, while the nested Key holds the lookup columns (work unit, object name, key string,
 * service, event type, process name, task) plus a marker for the index set it was built for. Each
 * index-set constructor fills only that set's columns, attaches the key to its detail (creating an
 * empty one on null) and stores the matching marker, so Key.equals compares just those columns.
 * Both clone methods rebuild the detail and key as a fresh pair linked both ways. Detail equality
 * compares every data column and every key column except selectString.
 */
package com.lorrovia.bpm.db.model.helper;

/**
*WorkUnitBDetail is a Java bean representation of the WFW table
*/

@SuppressWarnings("serial")
public class WorkUnitBDetail extends IDetail implements Cloneable {
   // Class Version
   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/WorkUnitBDetail.java,v 1.5.6.1 2006/12/19 18:50:59 devuser Exp $";

   //Fields Definitions

   public String product;
   public String dataArea;
   public String agent;
   public String user;
   public String returnID;
   public String title;
   public String category;
   public String categoryValue;
   /**
    * Starts at 50 for every new detail, so a detail created by a Key constructor on null has
    * priority 50 rather than null; both clone methods overwrite it with the source value.
    */
   public Integer priority = new Integer("50");
   public String comment;
   public String startDate;
   public String startTime;
   public String closeDate;
   public String closeTime;
   public Integer status;
   public Integer lastMsgNbr;
   public Integer lastFolderNbr;
   public Integer lastErrorNbr;
   public Integer lastVariableNbr;
   public Boolean logging;
   public Integer elapsedTime;
   public String criterion1;
   public String criterion2;
   public String criterion3;

   /**
    * Assigns every data column to a new detail. If a key is attached, it then builds a new Key
    * with the same seven lookup columns and index set and links it to and from the copy, so
    * changes to the clone's key leave the original's untouched.
    */
   public Object clone() {
   WorkUnitBDetail detail = new WorkUnitBDetail();

      detail.product = this.product;
      detail.dataArea = this.dataArea;
      detail.agent = this.agent;
      detail.user = this.user;
      detail.returnID = this.returnID;
      detail.title = this.title;
      detail.category = this.category;
      detail.categoryValue = this.categoryValue;
      detail.priority = this.priority;
      detail.comment = this.comment;
      detail.startDate = this.startDate;
      detail.startTime = this.startTime;
      detail.closeDate = this.closeDate;
      detail.closeTime = this.closeTime;
      detail.status = this.status;
      detail.lastMsgNbr = this.lastMsgNbr;
      detail.lastFolderNbr = this.lastFolderNbr;
      detail.lastErrorNbr = this.lastErrorNbr;
      detail.lastVariableNbr = this.lastVariableNbr;
      detail.logging = this.logging;
      detail.elapsedTime = this.elapsedTime;
      detail.criterion1 = this.criterion1;
      detail.criterion2 = this.criterion2;
      detail.criterion3 = this.criterion3;

      if ( key != null) {
         WorkUnitBDetail.Key cKey = new WorkUnitBDetail.Key();
         cKey.workUnit = this.getKey().workUnit;
         cKey.objectName = this.getKey().objectName;
         cKey.keyString = this.getKey().keyString;
         cKey.Service = this.getKey().Service;
         cKey.eventType = this.getKey().eventType;
         cKey.processName = this.getKey().processName;
         cKey.task = this.getKey().task;

         cKey.indexSet = this.getKey().indexSet;
         cKey.detail = detail;
         detail.key = cKey;
      }

      return detail;
   }

   public Key getKey() {
      return(Key)key;
   }

	/**
	 * Reads the key columns through getKey() on both sides, so both details need a key. The key's
	 * index set plays no part, so two rows whose keys were built for different index sets can
	 * still compare equal.
	 */
	public boolean equals(Object other) {
      if (other == null || !(other instanceof WorkUnitBDetail))
         return false;
      WorkUnitBDetail that = (WorkUnitBDetail)other;

      return fieldsEqual(this.getKey().workUnit,      that.getKey().workUnit)   &&
             fieldsEqual(this.product,         that.product)   &&
             fieldsEqual(this.dataArea,        that.dataArea)  &&
             fieldsEqual(this.getKey().objectName,      that.getKey().objectName)   &&
             fieldsEqual(this.getKey().keyString,       that.getKey().keyString)  &&
             fieldsEqual(this.getKey().Service,         that.getKey().Service)   &&
             fieldsEqual(this.getKey().eventType,       that.getKey().eventType)  &&
             fieldsEqual(this.agent,           that.agent)   &&
             fieldsEqual(this.getKey().processName,     that.getKey().processName)  &&
             fieldsEqual(this.user,            that.user)   &&
             fieldsEqual(this.returnID,        that.returnID)   &&
             fieldsEqual(this.title,           that.title)   &&
       	     fieldsEqual(this.category,        that.category)   &&
             fieldsEqual(this.categoryValue,   that.categoryValue)   &&
             fieldsEqual(this.priority,        that.priority)  &&
             fieldsEqual(this.comment,         that.comment)  &&
             fieldsEqual(this.startDate,       that.startDate)  &&
             fieldsEqual(this.startTime,       that.startTime)  &&
             fieldsEqual(this.closeDate,       that.closeDate)  &&
             fieldsEqual(this.closeTime,       that.closeTime)  &&
             fieldsEqual(this.status,          that.status)   &&
             fieldsEqual(this.lastMsgNbr,      that.lastMsgNbr)   &&
             fieldsEqual(this.lastFolderNbr,   that.lastFolderNbr)   &&
             fieldsEqual(this.lastErrorNbr,    that.lastErrorNbr)   &&
             fieldsEqual(this.lastVariableNbr, that.lastVariableNbr) &&
             fieldsEqual(this.logging,         that.logging)   &&
             fieldsEqual(this.elapsedTime,     that.elapsedTime)   &&
             fieldsEqual(this.criterion1,      that.criterion1)   &&
             fieldsEqual(this.criterion2,      that.criterion2)   &&
             fieldsEqual(this.criterion3,      that.criterion3)   &&
             fieldsEqual(this.getKey().task,      that.getKey().task);
	}


 public static class Key extends IKey implements Cloneable {
   public Long workUnit;
   public String objectName;
   public String keyString;
   public String Service;
   public String eventType;
   public String processName;
   public String task;
   public String selectString;

   Object indexSet;

   /**
    * One shared marker per index set; the constructors store these exact instances and Key.equals
    * compares against them.
    */
   static public final IndexSet1 INDEX_SET_1 = new IndexSet1();
   static public final IndexSet2 INDEX_SET_2 = new IndexSet2();
   static public final IndexSet3 INDEX_SET_3 = new IndexSet3();

   static public final IndexSet8 INDEX_SET_8 = new IndexSet8();
   static public final IndexSet9 INDEX_SET_9 = new IndexSet9();
   static public final IndexSet10 INDEX_SET_10 = new IndexSet10();
   static public final IndexSet11 INDEX_SET_11 = new IndexSet11();

   /**
    * Index set 1 identifies the row by work unit alone; the key attaches itself to the given
    * detail, or to a new one with priority 50 when given null.
    */
   public Key(Long argWorkUnit, WorkUnitBDetail argDetail) {
      workUnit = argWorkUnit;
      detail = (argDetail == null)? new WorkUnitBDetail():argDetail;
      detail.key = this;
      indexSet = INDEX_SET_1;
   }

   /** WFW set2 = ObjectName, KeyString, WorkUnit*/
   public Key(String argObjectName, String argKeyString, Long argWorkUnit,
              IndexSet2 ignored,
              WorkUnitBDetail argDetail) {
      // Set 2 is keyed by object name, key string and work unit, taken in that order; the marker
      // argument only selects this overload.
      objectName = argObjectName;
      keyString = argKeyString;
      workUnit = argWorkUnit;
      detail = (argDetail == null)? new WorkUnitBDetail():argDetail;
      detail.key = this;

      indexSet = INDEX_SET_2;
   }

   /** WFW set3 = EventType, WorkUnit */
   public Key(String argEventType, Long argWorkUnit,
              IndexSet3 ignored,
              WorkUnitBDetail argDetail) {
      // Set 3 takes an event type and a work unit. The marker is never read, and since the set-8
      // and set-10 constructors also take a String then a Long, its static type decides which
      // constructor runs and which marker is stored.
      eventType = argEventType;
      workUnit = argWorkUnit;
      detail = (argDetail == null)? new WorkUnitBDetail():argDetail;
      detail.key = this;

      indexSet = INDEX_SET_3;
   }

   /** WFW set8 = Service, WorkUnit */
   public Key(String argService, Long argWorkUnit,
              IndexSet8 ignored,
              WorkUnitBDetail argDetail) {
      // Set 8 fills only Service and the work unit, leaving the other lookup columns null.
      Service = argService;
      workUnit = argWorkUnit;
      detail = (argDetail == null)? new WorkUnitBDetail():argDetail;
      detail.key = this;

      indexSet = INDEX_SET_8;
   }

   /** WFW set9 = EventType, Task, WorkUnit */
   public Key(String argEventType, String argTask, Long argWorkUnit,
              IndexSet9 ignored,
              WorkUnitBDetail argDetail) {
      // Set 9 adds the task between event type and work unit; objectName, keyString, Service and
      // processName stay null.
      eventType = argEventType;
      task = argTask;
      workUnit = argWorkUnit;
      detail = (argDetail == null)? new WorkUnitBDetail():argDetail;
      detail.key = this;

      indexSet = INDEX_SET_9;
   }

   /** WFW set10 = EventType, WorkUnit */
   public Key(String argEventType, Long argWorkUnit,
              IndexSet10 ignored,
              WorkUnitBDetail argDetail) {
      // Holds the same columns as set 3. Even so, Key.equals treats a set-10 key and a set-3 key
      // with equal event type and work unit as different, because their markers differ.
      eventType = argEventType;
      workUnit = argWorkUnit;
      detail = (argDetail == null)? new WorkUnitBDetail():argDetail;
      detail.key = this;

      indexSet = INDEX_SET_10;
   }

   /** WFW set11 = Service, ProcessName, WorkUnit */
   public Key(String argService, String argProcessName, Long argWorkUnit,
              IndexSet11 ignored,
              WorkUnitBDetail argDetail) {
      // Set 11 pairs Service with processName before the work unit, so Key.equals for this set
      // needs all three to match.
      Service = argService;
      processName = argProcessName;
      workUnit = argWorkUnit;
      detail = (argDetail == null)? new WorkUnitBDetail():argDetail;
      detail.key = this;

      indexSet = INDEX_SET_11;
   }

   /** Key built from a select string */
   public Key(String argSelect, WorkUnitBDetail argDetail) {
      // Stores only the select string and leaves every lookup column null. The key is marked as
      // index set 1, so Key.equals between two such keys compares their work units, not their
      // select strings.
      detail = (argDetail == null)? new WorkUnitBDetail():argDetail;
      selectString = argSelect;
      indexSet = INDEX_SET_1;
   }

   //Clone Support
   private Key(){}
   /**
    * Copies the seven lookup columns and the index set into a new key and, when a detail is
    * attached, every data column into a new detail, then links the two both ways so the copy's key
    * and detail are new objects.
    */
   public Object clone() {
      WorkUnitBDetail.Key cKey = new WorkUnitBDetail.Key();
      cKey.workUnit=this.workUnit;
      cKey.objectName=this.objectName;
      cKey.keyString=this.keyString;
      cKey.Service=this.Service;
      cKey.eventType=this.eventType;
      cKey.processName=this.processName;
      cKey.task=this.task;
      cKey.indexSet = this.indexSet;
      if ( detail != null) {
         WorkUnitBDetail dClone = new WorkUnitBDetail();
         dClone.product=this.getDetail().product;
         dClone.dataArea=this.getDetail().dataArea;
         dClone.agent=this.getDetail().agent;
         dClone.user=this.getDetail().user;
         dClone.returnID=this.getDetail().returnID;
         dClone.title=this.getDetail().title;
         dClone.category=this.getDetail().category;
         dClone.categoryValue=this.getDetail().categoryValue;
         dClone.priority=this.getDetail().priority;
         dClone.comment=this.getDetail().comment;
         dClone.startDate=this.getDetail().startDate;
         dClone.startTime=this.getDetail().startTime;
         dClone.closeDate=this.getDetail().closeDate;
         dClone.closeTime=this.getDetail().closeTime;
         dClone.status=this.getDetail().status;
         dClone.lastMsgNbr=this.getDetail().lastMsgNbr;
         dClone.lastFolderNbr=this.getDetail().lastFolderNbr;
         dClone.lastErrorNbr=this.getDetail().lastErrorNbr;
         dClone.lastVariableNbr=this.getDetail().lastVariableNbr;
         dClone.logging=this.getDetail().logging;
         dClone.elapsedTime=this.getDetail().elapsedTime;
         dClone.criterion1=this.getDetail().criterion1;
         dClone.criterion2=this.getDetail().criterion2;
         dClone.criterion3=this.getDetail().criterion3;
         cKey.detail = dClone;
         dClone.key = cKey;
      }
      return cKey;
   }

   public WorkUnitBDetail getDetail() {
      return (WorkUnitBDetail)detail;
   }

   public Object getIndexSet() {
      return indexSet;
   }

   /**
    * Tests each index set in turn and, once both keys carry the same marker, compares only that
    * set's columns. For example, a set-9 pair needs equal event type, task and work unit, while
    * keys whose markers differ fall through to false.
    */
   public boolean equals(Object other) {
      if (other == null || !(other instanceof WorkUnitBDetail.Key))
         return false;
      WorkUnitBDetail.Key that = (WorkUnitBDetail.Key)other;
      if (this.indexSet.equals(INDEX_SET_1)
        && that.indexSet.equals(INDEX_SET_1))
         return   fieldsEqual(this.workUnit,that.workUnit);
      if (this.indexSet.equals(INDEX_SET_2)
        && that.indexSet.equals(INDEX_SET_2))
         return fieldsEqual(this.objectName,that.objectName)
            &&  fieldsEqual(this.keyString,that.keyString)
            &&  fieldsEqual(this.workUnit,that.workUnit);
      if (this.indexSet.equals(INDEX_SET_3)
        && that.indexSet.equals(INDEX_SET_3))
         return fieldsEqual(this.eventType,that.eventType)
            && fieldsEqual(this.workUnit,that.workUnit);
       if (this.indexSet.equals(INDEX_SET_8)
         && that.indexSet.equals(INDEX_SET_8))
          return fieldsEqual(this.Service,that.Service)
             && fieldsEqual(this.workUnit,that.workUnit);
      if (this.indexSet.equals(INDEX_SET_9)
        && that.indexSet.equals(INDEX_SET_9))
         return fieldsEqual(this.eventType,that.eventType)
            && fieldsEqual(this.task,that.task)
            && fieldsEqual(this.workUnit,that.workUnit);
      if (this.indexSet.equals(INDEX_SET_10)
        && that.indexSet.equals(INDEX_SET_10))
         return fieldsEqual(this.eventType,that.eventType)
            && fieldsEqual(this.workUnit,that.workUnit);
      if (this.indexSet.equals(INDEX_SET_11)
        && that.indexSet.equals(INDEX_SET_11))
         return fieldsEqual(this.Service,that.Service)
            && fieldsEqual(this.processName,that.processName)
            && fieldsEqual(this.workUnit,that.workUnit);

      return false;
   }
	/**
	 * Compares the work unit only, whatever index sets the keys carry, so a set-2 key and a set-11
	 * key for work unit 7 match here although equals rejects them.
	 */
	public boolean equalsPrimaryFields(IKey other) {
      if (other == null || !(other instanceof WorkUnitBDetail.Key))
         return false;
      WorkUnitBDetail.Key that = (WorkUnitBDetail.Key)other;
      return   fieldsEqual(this.workUnit,that.workUnit);
              }


   /**
    * Each marker class just passes its set name to IndexSetBase; the constructors pick among them
    * only through the INDEX_SET constants.
    */
   public static class IndexSet1 extends IndexSetBase {
     public IndexSet1() {
        super("WFWSET1");
     }
   }
   public static class IndexSet2 extends IndexSetBase {
     public IndexSet2() {
        super("WFWSET2");
     }
   }
   public static class IndexSet3 extends IndexSetBase {
     public IndexSet3() {
        super("WFWSET3");
     }
   }

   public static class IndexSet8 extends IndexSetBase {
     public IndexSet8() {
        super("WFWSET8");
     }
   }

   public static class IndexSet9 extends IndexSetBase {
     public IndexSet9() {
        super("WFWSET9");
     }
   }

   public static class IndexSet10 extends IndexSetBase {
     public IndexSet10() {
        super("WFWSET10");
     }
   }

   public static class IndexSet11 extends IndexSetBase {
     public IndexSet11() {
        super("WFWSET11");
     }
   }
}//Key


}// WorkUnitBDetail
