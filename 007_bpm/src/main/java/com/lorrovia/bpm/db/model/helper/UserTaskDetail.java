/*
 * Holds one WUT row as a bean of four data fields, paired with a nested Key whose id and task
 * fields name the row and whose indexSet marks which of two index sets the key was built for.
 * Detail and key point at each other. Each public Key constructor stores itself in its detail,
 * creating an empty detail when given null, and both clone methods rebuild that two-way link on
 * fresh objects. Detail equality compares key fields and data fields, while key equality also
 * requires both keys to carry the same index set.
 */
package com.lorrovia.bpm.db.model.helper;

/**
*UserTaskDetail is a Java bean representation of the WUT table
*/

@SuppressWarnings("serial")
public class UserTaskDetail extends IDetail implements Cloneable { 
   // Class Version
   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/UserTaskDetail.java,v 1.12.6.1 2006/12/19 18:50:59 devuser Exp $";

   //Fields Definitions

   public String startDate;
   public String stopDate;
   public Boolean filterCategory;
   public String displayAll;

   /**
    * Builds a new detail with the same four field references. When a key is attached, it also
    * builds a new Key with the same id, task and index set, linked both ways to the new detail, so
    * the copy does not share a Key object with the original.
    */
   public Object clone() {
      UserTaskDetail detail = new UserTaskDetail();  

      detail.startDate = this.startDate;
      detail.stopDate = this.stopDate;
      detail.filterCategory = this.filterCategory;
      detail.displayAll = this.displayAll;

      if ( key != null) {
         UserTaskDetail.Key cKey = new UserTaskDetail.Key();
         cKey.id = this.getKey().id;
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
	 * Reads id and task through getKey() on both objects, so both need a key attached; the index
	 * set takes no part in this comparison.
	 */
	public boolean equals(Object other) {
      if (other == null || !(other instanceof UserTaskDetail))
         return false;
      UserTaskDetail that = (UserTaskDetail)other;

      return fieldsEqual(this.getKey().id,      that.getKey().id)     &&
             fieldsEqual(this.getKey().task,      that.getKey().task)     &&
             fieldsEqual(this.startDate,     that.startDate)    &&
             fieldsEqual(this.stopDate,      that.stopDate)     &&
             fieldsEqual(this.filterCategory,that.filterCategory) &&
  		       fieldsEqual(this.displayAll,     that.displayAll);
	}


 public static class Key extends IKey implements Cloneable {
   public String id;
   public  String task;

   Object indexSet;

   static public final IndexSet1 INDEX_SET_1 = new IndexSet1();
   static public final IndexSet2 INDEX_SET_2 = new IndexSet2();

   /**
    * Builds a key for index set 1 from id then task and attaches it to the given detail, or to a
    * new empty one, so getDetail() has a detail afterwards.
    */
   public Key(String argID, String argTask, UserTaskDetail argDetail) {
      id = argID;
      task = argTask;
      detail = (argDetail == null)? new UserTaskDetail():argDetail;
      detail.key = this;

      indexSet = INDEX_SET_1;
   }
   public Key(String argTask, String argID,
              IndexSet2 ignored,
              UserTaskDetail argDetail) {
      // The IndexSet2 argument is never read; its type only picks this overload, which takes task
      // before id, so Key("T1", "U1", INDEX_SET_2, null) yields task T1 and id U1.
      task = argTask;
      id = argID;
      detail = (argDetail == null)? new UserTaskDetail():argDetail;
      detail.key = this;

      indexSet = INDEX_SET_2;
   }

   //Clone Support
   private Key(){}
   public Object clone() {
      UserTaskDetail.Key cKey = new UserTaskDetail.Key();
      cKey.id=this.id;
      cKey.task=this.task;  
      cKey.indexSet = this.indexSet;
      if ( detail != null) {
         UserTaskDetail dClone = new UserTaskDetail();
         dClone.startDate=this.getDetail().startDate;
         dClone.stopDate=this.getDetail().stopDate;
         dClone.filterCategory=this.getDetail().filterCategory;
         dClone.displayAll=this.getDetail().displayAll;    
         cKey.detail = dClone;
         dClone.key = cKey;
      }
      return cKey;
   }

   public UserTaskDetail getDetail() {
      return (UserTaskDetail)detail;
   }

   public Object getIndexSet() {
      return indexSet;
   }

	/**
	 * Keys match only when both carry index set 1, or both carry set 2, and their id and task
	 * agree. A set-1 key with id U1 and task T1 and a set-2 key with the same values give false
	 * here, though equalsPrimaryFields returns true for them because it ignores the index set.
	 */
	public boolean equals(Object other) {
      if (other == null || !(other instanceof UserTaskDetail.Key))
         return false;
      UserTaskDetail.Key that = (UserTaskDetail.Key)other;
      if (this.indexSet.equals(INDEX_SET_1)
        && that.indexSet.equals(INDEX_SET_1))
	   return   fieldsEqual(this.id,that.id)
            && fieldsEqual(this.task,that.task);
      if (this.indexSet.equals(INDEX_SET_2)
        && that.indexSet.equals(INDEX_SET_2))
	   return   fieldsEqual(this.task,that.task)
            && fieldsEqual(this.id,that.id);
      return false;   
   }
	public boolean equalsPrimaryFields(IKey other) {
      if (other == null || !(other instanceof UserTaskDetail.Key))
         return false;
      UserTaskDetail.Key that = (UserTaskDetail.Key)other;
      return   fieldsEqual(this.id,that.id)
            && fieldsEqual(this.task,that.task);
	}
 

   public static class IndexSet1 extends IndexSetBase {
     public IndexSet1() {
        super("WUTSET1");
     }
   }
   public static class IndexSet2 extends IndexSetBase {
     public IndexSet2() {
        super("WUTSET2");
     }
   }

}//Key

}//UserTaskDetail
