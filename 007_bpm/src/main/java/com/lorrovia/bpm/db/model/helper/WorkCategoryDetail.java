/*
 * Holds one WKC row whose only value, the category name, lives in the nested Key, which defines a
 * single index set. The Key constructor links itself into the given detail or a new empty one, and
 * both clone methods build a fresh detail and key that point at each other.
 */
package com.lorrovia.bpm.db.model.helper;

/**
*WorkCategoryDetail is a Java bean representation of the WKC table
*/

@SuppressWarnings("serial")
public class WorkCategoryDetail extends IDetail implements Cloneable { 
   // Class Version
   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/WorkCategoryDetail.java,v 1.4.6.1 2006/12/19 18:50:59 devuser Exp $";

   /**
    * With no key attached the clone is a bare detail; otherwise its new key carries the same
    * category name and index set.
    */
   public Object clone() {
      WorkCategoryDetail detail = new WorkCategoryDetail();  
      if ( key != null) {
         WorkCategoryDetail.Key cKey = new WorkCategoryDetail.Key();
         cKey.workCategory = this.getKey().workCategory;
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
	 * Requires a key on both sides, because the category name is read through getKey().
	 */
	public boolean equals(Object other) {
      if (other == null || !(other instanceof WorkCategoryDetail))
         return false;
      WorkCategoryDetail that = (WorkCategoryDetail)other;

      return fieldsEqual(this.getKey().workCategory,      that.getKey().workCategory);
	}


 public static class Key extends IKey implements Cloneable {
   public String workCategory;  // name of category

   Object indexSet;

   static public final IndexSet1 INDEX_SET_1 = new IndexSet1();

   /**
    * Sets index set 1, the only set defined for this table, and attaches the key to its detail,
    * creating an empty detail when given null.
    */
   public Key(String argCategory, WorkCategoryDetail argDetail) {
      workCategory = argCategory;
      detail = (argDetail == null)? new WorkCategoryDetail():argDetail;
      detail.key = this;

      indexSet = INDEX_SET_1;
   }
   //Clone Support
   private Key(){}
   public Object clone() {
      WorkCategoryDetail.Key cKey = new WorkCategoryDetail.Key();
      cKey.workCategory=this.workCategory;  
      cKey.indexSet = this.indexSet;
      if ( detail != null) {
         WorkCategoryDetail dClone = new WorkCategoryDetail();
         cKey.detail = dClone;
         dClone.key = cKey;
      }
      return cKey;
   }

   public WorkCategoryDetail getDetail() {
      return (WorkCategoryDetail)detail;
   }

   public Object getIndexSet() {
      return indexSet;
   }

   /**
    * Returns true only when both keys hold index set 1 and their category names match;
    * equalsPrimaryFields compares the names alone.
    */
   public boolean equals(Object other) {
      if (other == null || !(other instanceof WorkCategoryDetail.Key))
         return false;
      WorkCategoryDetail.Key that = (WorkCategoryDetail.Key)other;
      if (this.indexSet.equals(INDEX_SET_1)
        && that.indexSet.equals(INDEX_SET_1))
	   return   fieldsEqual(this.workCategory,that.workCategory);
      return false;   
   }
	public boolean equalsPrimaryFields(IKey other) {
      if (other == null || !(other instanceof WorkCategoryDetail.Key))
         return false;
      WorkCategoryDetail.Key that = (WorkCategoryDetail.Key)other;
      return   fieldsEqual(this.workCategory,that.workCategory);
	}
 

   public static class IndexSet1 extends IndexSetBase {
     public IndexSet1() {
        super("WKCSET1");
     }
   }
}//Key

}//WorkCategoryDetail
