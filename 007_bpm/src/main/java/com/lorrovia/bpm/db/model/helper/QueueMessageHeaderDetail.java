/*
 * Holds one queue message header record as two objects linked both ways. The detail carries
 * subject and lastMessageNumber. The nested Key carries workUnit, processId, activityId and
 * messageNumber, plus the index set it was built for. Building a Key sets the detail's key back to
 * that Key, and makes an empty detail when none is passed. Both clone methods rebuild this two-way
 * link on new objects, so a copy shares no key or detail object with its source.
 */
package com.lorrovia.bpm.db.model.helper;

public class QueueMessageHeaderDetail 
    extends IDetail
    implements Cloneable
{
    /**
     * Revision-control header text; no method here reads it.
     */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/QueueMessageHeaderDetail.java,v 1.11.6.1 2006/12/19 18:50:58 builder Exp $";

    /**
     * Payload fields live on the detail, not the Key, so Key.equals and equalsPrimaryFields ignore
     * them.
     */
    public String subject;
    public Integer lastMessageNumber;
    
    /**
     * Copies the two payload fields, then rebuilds the key only if one is attached, so a detail
     * without a key clones to a detail without a key.
     */
    public Object clone()
    {
        QueueMessageHeaderDetail queueMessageHeaderDetail = new QueueMessageHeaderDetail();
        queueMessageHeaderDetail.subject = this.subject;        
        queueMessageHeaderDetail.lastMessageNumber = this.lastMessageNumber;
        
        if (this.key != null)
        {
            // The private no-argument constructor is used so that no spare detail is created and
            // no index set is assigned; the index set is copied explicitly below.
            com.lorrovia.bpm.db.model.helper.QueueMessageHeaderDetail.Key queueMessageHeaderKey = 
                new com.lorrovia.bpm.db.model.helper.QueueMessageHeaderDetail.Key();
            queueMessageHeaderKey.workUnit = this.getKey().workUnit;
            queueMessageHeaderKey.processId = this.getKey().processId;
            queueMessageHeaderKey.activityId = this.getKey().activityId;
            queueMessageHeaderKey.messageNumber = this.getKey().messageNumber;            
            queueMessageHeaderKey.indexSet = this.getKey().indexSet;            
            // Both links are needed: getKey() on the clone reads its key, and getDetail() on the
            // new key reads its detail.
            queueMessageHeaderKey.detail = queueMessageHeaderDetail;
            queueMessageHeaderDetail.key = queueMessageHeaderKey;
        }
        
        return queueMessageHeaderDetail;
    }
    
    /**
     * Casts the inherited key field and returns null when no key is attached.
     */
    public Key getKey() { return (Key)super.key; }     

    /**
     * Both details must carry keys, because getKey() is dereferenced on each side. The index set
     * is not compared, so details keyed through different index sets can still be equal.
     */
    public boolean equals(Object objectToCompare) 
    {
        boolean results = false;
        
        if ((objectToCompare != null) && (objectToCompare instanceof QueueMessageHeaderDetail)) 
        {
            QueueMessageHeaderDetail queueMessageHeaderDetail = (QueueMessageHeaderDetail)objectToCompare;
            if (fieldsEqual(this.getKey().workUnit,queueMessageHeaderDetail.getKey().workUnit) &&
                fieldsEqual(this.getKey().processId,queueMessageHeaderDetail.getKey().processId) &&
                fieldsEqual(this.getKey().activityId,queueMessageHeaderDetail.getKey().activityId) &&
                fieldsEqual(this.getKey().messageNumber,queueMessageHeaderDetail.getKey().messageNumber) &&            
                fieldsEqual(this.subject,queueMessageHeaderDetail.subject) &&
                fieldsEqual(this.lastMessageNumber,queueMessageHeaderDetail.lastMessageNumber)) {
                        results = true;
            }
        }
        return results; 
    }

	/**
	 * Identifies a header by four fields. It has a single index set, INDEX_SET_1, which the public
	 * constructor always assigns.
	 */
	public static class Key
	extends IKey
	implements Cloneable
	{
	    public Long workUnit;
	    public Long processId;
	    public String activityId;
	    public Integer messageNumber;
	    public Key(Long workUnit, Long processId, String activityId, Integer messageNumber, QueueMessageHeaderDetail detail)
	    {
	        this.workUnit = workUnit;
	        this.processId = processId;
	        this.activityId = activityId;
	        this.messageNumber = messageNumber;
	        // A null detail is replaced by an empty one, so getDetail() on a key made here never
	        // returns null. The back-link on the next line ties even a caller-supplied detail to
	        // this key.
	        this.detail = (detail != null) ? detail : new QueueMessageHeaderDetail();
	        this.detail.key = this;
	        indexSet = INDEX_SET_1;
	    }
	    /**
	     * Leaves every field null, including indexSet; only the clone methods call it, and they
	     * fill the fields themselves.
	     */
	    private Key() { }
	    
	    /**
	     * Mirrors the detail clone from the key side: it copies the key fields and the index set,
	     * then links a new detail holding the same subject and lastMessageNumber.
	     */
	    public Object clone()
	    {
	        Key key = new Key();
	        key.workUnit = this.workUnit;
	        key.processId = this.processId;
	        key.activityId = this.activityId;
	        key.messageNumber = this.messageNumber;
	        key.indexSet = this.indexSet;
	        if (this.detail != null)
	        {
	            QueueMessageHeaderDetail q = new QueueMessageHeaderDetail();
	            q.subject = this.getDetail().subject;
	            q.lastMessageNumber = this.getDetail().lastMessageNumber;
	            key.detail = q;
	            q.key = key;
	        }
	        return key;
	    }
	    
	    public QueueMessageHeaderDetail getDetail() { return (QueueMessageHeaderDetail)detail; }
	    public Object getIndexSet() { return indexSet; }

	    /**
	     * Returns true only when both keys hold INDEX_SET_1 and all four key fields match; the
	     * detail is ignored. Both keys need a non-null indexSet, which a key left by the private
	     * constructor and never filled would lack.
	     */
	    public boolean equals(Object objectToCompare)
	    {
	    	boolean results = false;
	    	if ((objectToCompare != null) && (objectToCompare instanceof Key))
	    	{
	    		Key key = (Key)objectToCompare;
	    		if (indexSet.equals(INDEX_SET_1) && key.indexSet.equals(INDEX_SET_1))
	    		{
	    			if (fieldsEqual(workUnit, key.workUnit) &&
	    				fieldsEqual(processId, key.processId) &&
	    				fieldsEqual(activityId, key.activityId) &&
	    				fieldsEqual(messageNumber, key.messageNumber)) {
	    				        results = true;
	    			}
	    		}
	    	}
	    	return results;
	    }	    
	    
        /**
         * Compares the same four fields as equals but skips the index-set check.
         */
        public boolean equalsPrimaryFields(IKey keyToCompare)
        {
            boolean results = false;
            if ((keyToCompare != null) && (keyToCompare instanceof Key))
            {
                Key key = (Key)keyToCompare;
                if (fieldsEqual(workUnit, key.workUnit) &&
                        fieldsEqual(processId, key.processId) &&
                        fieldsEqual(activityId, key.activityId) &&
                        fieldsEqual(messageNumber, key.messageNumber)) {
                            results = true;
                }
            }
            return results;
        }

	    /**
	     * Clones copy this reference, so every key in the hierarchy that has an index set holds
	     * this one instance.
	     */
	    public static final IndexSet1 INDEX_SET_1 = new IndexSet1();
	    public static class IndexSet1 extends IndexSetBase { public IndexSet1() { super("WMHSET1"); }}
	    /**
	     * Typed Object and package-private; outside callers read it through getIndexSet().
	     */
	    Object indexSet;
	}
}
