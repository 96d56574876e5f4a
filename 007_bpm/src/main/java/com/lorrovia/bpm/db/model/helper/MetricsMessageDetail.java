/*
 * Pairs a message detail, holding the message text and its encoding, with a nested Key that
 * identifies the row by work unit, process, activity, Id, task and message sequence. The single
 * Key constructor fills all six columns, links key and detail both ways, and tags the key with its
 * only index set. Cloning from either side builds a new linked pair. Equality compares the six key
 * columns, and the detail level adds the two message fields.
 */
package com.lorrovia.bpm.db.model.helper;

/**
 *  The MetricsMessage detail table.
 */
public class MetricsMessageDetail extends IDetail implements Cloneable {

 ////////////////////////////////////////////////////////////////////////////////
 //                                                                            //
 //                         CONSTANTS                                          //
 //                                                                            //
 ////////////////////////////////////////////////////////////////////////////////

    /**Version Identifier.*/
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/MetricsMessageDetail.java,v 1.1.2.2 2007/05/15 20:23:46 asmith Exp $";


   /** Public Constructor. */
    public MetricsMessageDetail() {
    }


 ///////////////////////////////////////////////////////////////////////////
 //                FIELDS
 ///////////////////////////////////////////////////////////////////////////
   /**MessageText.*/
    public String message;
   /**Encoding used in message.*/
    public String messageEncode;

 //////////////////////////////////////////////////////////////////////////
 //                               METHODS
 /////////////////////////////////////////////////////////////////////////


      public Object clone() {

         // Builds a fresh detail and, when a key exists, a fresh key via the private constructor,
         // so the copy never shares the original's key.
         MetricsMessageDetail robj = new MetricsMessageDetail();
 
         robj.message = this.message;
         robj.messageEncode = this.messageEncode;
 

         if(this.key != null) {
           Key rKey = new Key();
		   rKey.workUnit = this.getKey().workUnit;
		   rKey.processId = this.getKey().processId;
		   rKey.activityId = this.getKey().activityId;
		   rKey.Id = this.getKey().Id;
		   rKey.task = this.getKey().task;
		   rKey.messageSeq = this.getKey().messageSeq;
		   // The index-set tag is copied so that Key.equals on the clone can still reach its only
		   // matching branch.
		   rKey.indexSet = this.getKey().indexSet;
           // Back-links the new key and detail to each other, forming a pair independent of the
           // originals.
           rKey.detail = robj;
           robj.key = rKey;
         }
 
         return robj;
      }

      /**
       * Casts the inherited key. Returns null when no key is set, and throws ClassCastException if
       * the key is another IKey type.
       */
      public Key getKey() { return (Key) this.key; }

      /**
       * Compares the six key columns and both message fields but not the index-set tag. Both
       * details need a key, since the getKey() results are dereferenced directly.
       */
      public boolean equals(Object obj) {
         if (obj == null || !(obj instanceof MetricsMessageDetail)) {
            return false;
         }
 
         MetricsMessageDetail other = (MetricsMessageDetail) obj;
 
         return (   fieldsEqual(this.getKey().workUnit, other.getKey().workUnit)
                 && fieldsEqual(this.getKey().processId, other.getKey().processId)
                 && fieldsEqual(this.getKey().activityId, other.getKey().activityId)
                 && fieldsEqual(this.getKey().Id, other.getKey().Id)
                 && fieldsEqual(this.getKey().task, other.getKey().task)
                 && fieldsEqual(this.getKey().messageSeq, other.getKey().messageSeq)
                 && fieldsEqual(this.message, other.message)
                 && fieldsEqual(this.messageEncode, other.messageEncode)
		 );
      }
     /**
      * Identifying columns of a message row. Unlike MetricsDetail.Key, it has one public
      * constructor and one index set.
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
   /**Activity id.*/
     public String activityId;
   /**User or process id.*/
     public String Id;
   /**Task name.*/
     public String task;
   /**Message sequence number.*/
     public Integer messageSeq;
  /**
   * Holds INDEX_SET_1 for constructed keys. It is package-private so the outer clone can copy it.
   */
  Object indexSet;

     public static final IndexSet1 INDEX_SET_1 = new IndexSet1();



 ////////////////////////////////////////////////////////////////////////////////
 //                                                                            //
 //                              CONSTRUCTORS                                  //
 //                                                                            //
 ////////////////////////////////////////////////////////////////////////////////

     public Key (Long workUnit, Long processId, String activityId, String Id, String task, Integer messageSeq, MetricsMessageDetail detail) {
			 this.workUnit = workUnit;
			 this.processId = processId;
			 this.activityId = activityId;
			 this.Id = Id;
			 this.task = task;
			 this.messageSeq = messageSeq;
			 // A null detail becomes a new empty MetricsMessageDetail. A detail that is passed in
			 // has its key replaced by this key.
			 this.detail = detail==null?new MetricsMessageDetail():detail;
			 this.detail.key = this;
			 indexSet = INDEX_SET_1;
     }

      /**
       * Used only by the clone methods. indexSet and detail stay null until those methods fill
       * them in.
       */
      private Key() {
      }

      /**
       * Copies the six columns and the tag, then builds a new detail carrying message and
       * messageEncode and links it to the copy.
       */
      public Object clone() {
         Key robj = new Key();
		 robj.workUnit = this.workUnit;
		 robj.processId = this.processId;
		 robj.activityId = this.activityId;
		 robj.Id = this.Id;
		 robj.task = this.task;
		 robj.messageSeq = this.messageSeq;
		 robj.indexSet = this.indexSet;
         if(this.detail != null) {
           MetricsMessageDetail opd = new MetricsMessageDetail();
           opd.message = getDetail().message;
           opd.messageEncode = getDetail().messageEncode;
           robj.detail = opd;
           opd.key = robj;
         }
         return robj;
      }

 ////////////////////////////////////////////////////////////////////////////////
 //                                                                            //
 //                              METHODS                                       //
 //                                                                            //
 ////////////////////////////////////////////////////////////////////////////////

      public MetricsMessageDetail getDetail() {
         return (MetricsMessageDetail) this.detail;
      }

      public Object getIndexSet() { return indexSet; }

      public boolean equals(Object obj) {
         if (obj == null || !(obj instanceof Key)) {
            return false;
         }
  
         Key other = (Key) obj;
  
         // Both keys must be tagged INDEX_SET_1. If the other key has any other tag, the result is
         // false even when all six columns match.
         if( indexSet.equals(INDEX_SET_1) && other.indexSet.equals(INDEX_SET_1) )  {
             return (   fieldsEqual(this.workUnit, other.workUnit)
                 && fieldsEqual(this.processId, other.processId)
                 && fieldsEqual(this.activityId, other.activityId)
                 && fieldsEqual(this.Id, other.Id)
                 && fieldsEqual(this.task, other.task)
                 && fieldsEqual(this.messageSeq, other.messageSeq)
             );
         } else {
            return false;
         }
      }

      /**
       * Compares the same six columns as equals but skips the tag check, so it still matches keys
       * whose tag differs or was never set.
       */
      public boolean equalsPrimaryFields(IKey obj) {
         if (obj == null || !(obj instanceof Key)) {
            return false;
         }
  
         Key other = (Key) obj;
  
             return (   fieldsEqual(this.workUnit, other.workUnit)
                 && fieldsEqual(this.processId, other.processId)
                 && fieldsEqual(this.activityId, other.activityId)
                 && fieldsEqual(this.Id, other.Id)
                 && fieldsEqual(this.task, other.task)
                 && fieldsEqual(this.messageSeq, other.messageSeq)
             );
      }
      /**
       * Passes a fixed label to IndexSetBase. INDEX_SET_1 is its only instance in this class.
       */
      public static class IndexSet1 extends IndexSetBase {
         public IndexSet1() {
           super("WMMSET1");
         }
      }
   }

}
