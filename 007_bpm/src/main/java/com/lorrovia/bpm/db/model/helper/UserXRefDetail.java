/*
 * Holds one WXX row that has no data columns of its own: all its values, namely id, objectName and
 * keyString, sit in the nested Key along with a marker for one of two index sets. Each public Key
 * constructor links itself into its detail, creating an empty one when given null, and both clone
 * methods rebuild that two-way link on new objects. Detail equality compares the three key fields,
 * while key equality also demands a shared index set.
 */
package com.lorrovia.bpm.db.model.helper;

/**
*UserXRefDetail is a Java bean representation of the WXX table
*/

@SuppressWarnings("serial")
public class UserXRefDetail extends IDetail implements Cloneable { 
   // Class Version
   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/UserXRefDetail.java,v 1.5.6.1 2006/12/19 18:50:59 devuser Exp $";

   /**
    * Since the detail has no fields of its own, cloning copies only the key values and index set
    * into a new Key linked to and from the new detail; with no key attached the result is an empty
    * detail.
    */
   public Object clone() {
          UserXRefDetail detail = new UserXRefDetail();  

      if ( key != null) {
         UserXRefDetail.Key cKey = new UserXRefDetail.Key();
         cKey.id = this.getKey().id;
         cKey.objectName = this.getKey().objectName;
         cKey.keyString = this.getKey().keyString;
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
	 * Needs a key on both details, as the three fields are read through getKey().
	 */
	public boolean equals(Object other) {
      if (other == null || !(other instanceof UserXRefDetail))
         return false;
      UserXRefDetail that = (UserXRefDetail)other;

      return fieldsEqual(this.getKey().id,      that.getKey().id)     &&
             fieldsEqual(this.getKey().objectName,      that.getKey().objectName)     &&
             fieldsEqual(this.getKey().keyString,      that.getKey().keyString);
	}


 public static class Key extends IKey implements Cloneable {
   public String id;
   public String objectName;
   public String keyString;

   Object indexSet;

   static public final IndexSet1 INDEX_SET_1 = new IndexSet1();
   static public final IndexSet2 INDEX_SET_2 = new IndexSet2();

   public Key(String argID, String argObjectName, String argKeyString, UserXRefDetail argDetail) {
      id = argID;
      objectName = argObjectName;
      keyString = argKeyString;
      detail = (argDetail == null)? new UserXRefDetail():argDetail;
      detail.key = this;

      indexSet = INDEX_SET_1;
   }
   public Key(String argObjectName, String argKeyString, String argID,
              IndexSet2 ignored,
              UserXRefDetail argDetail) {
      // The IndexSet2 argument is unused except to select this overload, which takes objectName,
      // keyString, then id, whereas the set-1 constructor takes id first.
      objectName = argObjectName;
      keyString = argKeyString;
      id = argID;
      detail = (argDetail == null)? new UserXRefDetail():argDetail;
      detail.key = this;

      indexSet = INDEX_SET_2;
   }
   //Clone Support
   private Key(){}
   public Object clone() {
      UserXRefDetail.Key cKey = new UserXRefDetail.Key();
      cKey.id=this.id;
      cKey.objectName=this.objectName;  
      cKey.keyString=this.keyString;
      cKey.indexSet = this.indexSet;
      // The detail holds no columns, so a fresh empty detail is enough; only the link back to the
      // new key is set.
      if ( detail != null) {
         UserXRefDetail dClone = new UserXRefDetail();
         cKey.detail = dClone;
         dClone.key = cKey;
      }
      return cKey;
   }

   public UserXRefDetail getDetail() {
      return (UserXRefDetail)detail;
   }

   public Object getIndexSet() {
      return indexSet;
   }

   /**
    * Equal only when both keys have index set 1, or both have set 2, and all three fields match.
    * Mixed sets give false even with equal fields, a case equalsPrimaryFields would accept.
    */
   public boolean equals(Object other) {
      if (other == null || !(other instanceof UserXRefDetail.Key))
         return false;
      UserXRefDetail.Key that = (UserXRefDetail.Key )other;
      if (this.indexSet.equals(INDEX_SET_1)
        && that.indexSet.equals(INDEX_SET_1))
         return fieldsEqual(this.id,that.id)
            && fieldsEqual(this.objectName,that.objectName)
            && fieldsEqual(this.keyString,that.keyString);
      if (this.indexSet.equals(INDEX_SET_2)
        && that.indexSet.equals(INDEX_SET_2))
         return fieldsEqual(this.objectName,that.objectName)
            &&  fieldsEqual(this.keyString,that.keyString)
            &&  fieldsEqual(this.id,that.id);
      return false;   
   }
	public boolean equalsPrimaryFields(IKey other) {
      if (other == null || !(other instanceof UserXRefDetail.Key))
         return false;
      UserXRefDetail.Key that = (UserXRefDetail.Key)other;
      return   fieldsEqual(this.id,that.id)
            && fieldsEqual(this.objectName,that.objectName)
            && fieldsEqual(this.keyString,that.keyString);
	}
 

   public static class IndexSet1 extends IndexSetBase {
     public IndexSet1() {
        super("WXXSET1");
     }
   }

   public static class IndexSet2 extends IndexSetBase {
     public IndexSet2() {
        super("WXXSET2");
     }
   }
}//Key

}//UserXRefDetail
