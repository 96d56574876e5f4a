/*
 * Links a queue task detail with a Key that can be built for any of five index sets. Each index
 * set has its own constructor, with its own parameter order and its own optional date field. The
 * detail holds no data of its own, so all values sit on the Key. Key.equals first requires both
 * keys to share an index set, then compares just the fields that set uses. equalsPrimaryFields and
 * the detail's equals compare across index sets.
 */
package com.lorrovia.bpm.db.model.helper;

public class QueueTaskDetail 
    extends IDetail
    implements Cloneable
{
    /**
     * Revision-control header text; no method here reads it.
     */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/QueueTaskDetail.java,v 1.1.10.1 2006/12/19 18:50:58 builder Exp $";

    /**
     * Because the detail has no payload, cloning it means copying the key. All seven key fields
     * and the index set go into a new Key, which is linked both ways to the new detail. A detail
     * with no key clones to an empty detail.
     */
    public Object clone()
    {
        QueueTaskDetail queueTaskDetail = new QueueTaskDetail();
        if (this.key != null)
        {
            com.lorrovia.bpm.db.model.helper.QueueTaskDetail.Key queueTaskKey = 
                new com.lorrovia.bpm.db.model.helper.QueueTaskDetail.Key();
            queueTaskKey.workUnit = this.getKey().workUnit;
            queueTaskKey.processId = this.getKey().processId;
            queueTaskKey.activityId = this.getKey().activityId;
            queueTaskKey.status = this.getKey().status;
            queueTaskKey.task = this.getKey().task;
            queueTaskKey.startDate = this.getKey().startDate;
            queueTaskKey.dueDate = this.getKey().dueDate;            
            queueTaskKey.indexSet = this.getKey().indexSet;            
            queueTaskKey.detail = queueTaskDetail;
            queueTaskDetail.key = queueTaskKey;
        }
        
        return queueTaskDetail;
    }
    
    /**
     * Casts the inherited key field and returns null when no key is attached.
     */
    public Key getKey() { return (Key)super.key; }     

    /**
     * Compares all seven key fields, including startDate and dueDate, which only the set-3 and
     * set-4 constructors fill. Both details must have keys, since getKey() is dereferenced on each
     * side. The index set is not compared.
     */
    public boolean equals(Object objectToCompare) 
    {
        boolean results = false;
        
        if ((objectToCompare != null) && (objectToCompare instanceof QueueTaskDetail)) 
        {
            QueueTaskDetail queueTaskDetail = (QueueTaskDetail)objectToCompare;
            if (fieldsEqual(this.getKey().workUnit,queueTaskDetail.getKey().workUnit) &&
                fieldsEqual(this.getKey().processId,queueTaskDetail.getKey().processId) &&
                fieldsEqual(this.getKey().activityId,queueTaskDetail.getKey().activityId) &&
                fieldsEqual(this.getKey().task,queueTaskDetail.getKey().task) &&
                fieldsEqual(this.getKey().status,queueTaskDetail.getKey().status) &&
                fieldsEqual(this.getKey().startDate,queueTaskDetail.getKey().startDate) &&
                fieldsEqual(this.getKey().dueDate,queueTaskDetail.getKey().dueDate))
            {
                results = true;
            }
        }
        return results; 
    }

	/**
	 * Task key whose public constructors each assign a different index set. Set 1 is
	 * workUnit-first, set 2 is task-first, and set 5 is workUnit then task. The two constructors
	 * with a dummy parameter are set 3, which adds startDate, and set 4, which adds dueDate.
	 */
	public static class Key
	extends IKey
	implements Cloneable
	{

	    public Long workUnit;
	    public Long processId;
	    public String activityId;
	    public Integer status;
	    public String task;
	    public String startDate;
	    public String dueDate;
	    
	    /**
	     * Index set 1. startDate and dueDate stay null.
	     */
	    public Key(Long workUnit, Long processId, String activityId, Integer status, String task, QueueTaskDetail detail)
	    {
	        this.workUnit = workUnit;
	        this.processId = processId;
	        this.activityId = activityId;
	        this.status = status;
	        this.task = task;
	        // A null detail is replaced by an empty one, and the next line links the detail back
	        // to this key. Every public constructor repeats these two steps.
	        this.detail = (detail != null) ? detail : new QueueTaskDetail();
	        this.detail.key = this;
	        indexSet = INDEX_SET_1;
	    }
	    
	    /**
	     * Index set 2 takes the same five values as set 1, led by task and status. The different
	     * parameter types are what make the compiler pick this overload instead of set 1 or set 5.
	     */
	    public Key(String task, Integer status, Long workUnit, Long processId, String activityId, QueueTaskDetail detail)
	    {
	        this.task = task;
	        this.status = status;
	        this.workUnit = workUnit;
	        this.processId = processId;
	        this.activityId = activityId;
	        this.detail = (detail != null) ? detail : new QueueTaskDetail();
	        this.detail.key = this;
	        indexSet = INDEX_SET_2;
	    }
	    
	    /**
	     * Index set 5 takes the same five values again, in the order workUnit, task, status,
	     * processId, activityId.
	     */
	    public Key(Long workUnit, String task, Integer status, Long processId, String activityId, QueueTaskDetail detail)
	    {
	        this.workUnit = workUnit;
	        this.task = task;
	        this.status = status;
	        this.processId = processId;
	        this.activityId = activityId;
	        this.detail = (detail != null) ? detail : new QueueTaskDetail();
	        this.detail.key = this;
	        indexSet = INDEX_SET_5;
	    }
	    
	    /**
	     * Index set 3 adds startDate. Apart from the dummy, its parameter types match the set-4
	     * constructor, so the dummy's type alone picks the overload. Its value is never read, but
	     * a bare null would match both constructors, so callers pass INDEX_SET_3 or a null cast to
	     * IndexSet3.
	     */
	    public Key(String task, Integer status, String startDate, Long workUnit, Long processId, String activityId, IndexSet3 dummy, QueueTaskDetail detail)
	    {
	        this.task = task;
	        this.status = status;
	        this.startDate = startDate;
	        this.workUnit = workUnit;
	        this.processId = processId;
	        this.activityId = activityId;
	        this.detail = (detail != null) ? detail : new QueueTaskDetail();
	        this.detail.key = this;
	        indexSet = INDEX_SET_3;
	    }
	    
	    /**
	     * Index set 4 adds dueDate. The IndexSet4 dummy plays the same overload-selecting role as
	     * the one in the set-3 constructor.
	     */
	    public Key(String task, Integer status, String dueDate, Long workUnit, Long processId, String activityId, IndexSet4 dummy, QueueTaskDetail detail)
	    {
	        this.task = task;
	        this.status = status;
	        this.dueDate = dueDate;
	        this.workUnit = workUnit;
	        this.processId = processId;
	        this.activityId = activityId;
	        this.detail = (detail != null) ? detail : new QueueTaskDetail();
	        this.detail.key = this;
	        indexSet = INDEX_SET_4;
	    }
	    
	    /**
	     * Leaves every field null, including indexSet; only the clone methods call it.
	     */
	    private Key() { }
	    
	    /**
	     * Copies every key field and the index set. The detail class has no fields, so a new empty
	     * detail linked both ways is all the detail side needs.
	     */
	    public Object clone()
	    {
	        Key key = new Key();
	        key.workUnit = this.workUnit;
	        key.processId = this.processId;
	        key.activityId = this.activityId;
	        key.status = this.status;
	        key.task = this.task;
	        key.startDate = this.startDate;
	        key.dueDate = this.dueDate;
	        key.indexSet = this.indexSet;
	        if (this.detail != null)
	        {
	            IDetail q = new QueueTaskDetail();
	            key.detail = q;
	            q.key = key;
	        }
	        return key;
	    }
	    
	    public QueueTaskDetail getDetail() { return (QueueTaskDetail)detail; }
	    public Object getIndexSet() { return indexSet; }

	    /**
	     * Keys built for different index sets are never equal. Within one set, only the fields its
	     * constructor fills are compared. For example, two set-1 keys with equal workUnit,
	     * processId, activityId, status and task are equal even if someone later assigned them
	     * different dueDate values.
	     */
	    public boolean equals(Object objectToCompare)
	    {
	    	boolean results = false;
	    	if ((objectToCompare != null) && (objectToCompare instanceof Key))
	    	{
	    		Key key = (Key)objectToCompare;
	    		// Both indexSet values must be non-null. A key from the private constructor gets
	    		// one only when a clone copies it in.
	    		if (indexSet.equals(INDEX_SET_1) && key.indexSet.equals(INDEX_SET_1))
	    		{
	    			if (fieldsEqual(workUnit,  key.workUnit)  	   		  	  &&
	    				fieldsEqual(processId, key.processId)  	 		 	  &&
	    				fieldsEqual(activityId, key.activityId)  	 		  &&
	    				fieldsEqual(status, key.status)  	 		 		  &&
	    				fieldsEqual(task, key.task)) {
	    				     results = true;
	    			}
	    		}
	    		else if (indexSet.equals(INDEX_SET_2) && key.indexSet.equals(INDEX_SET_2))
	    		{
	    			if (fieldsEqual(task, key.task)				    	  &&
	    				fieldsEqual(status, key.status)				   	  &&
	    				fieldsEqual(workUnit,  key.workUnit)  	   		  	  &&
	    				fieldsEqual(processId, key.processId)  	 		 	  &&
	    				fieldsEqual(activityId, key.activityId)) {
	    				    results = true;
	    			}
	    		}
	    		else if (indexSet.equals(INDEX_SET_3) && key.indexSet.equals(INDEX_SET_3))
	    		{
	    			// Set 3 adds startDate to the five shared fields; dueDate is not checked here.
	    			if (fieldsEqual(task, key.task)				      	  &&
	    				fieldsEqual(status, key.status)						  && 
	    				fieldsEqual(startDate, key.startDate)			  	  &&
	    				fieldsEqual(workUnit,  key.workUnit)  			  	  &&
	    				fieldsEqual(processId, key.processId)  			 	  &&
	    				fieldsEqual(activityId, key.activityId))  {
	    				    results = true;
	    			}
	    		}
	    		else if (indexSet.equals(INDEX_SET_4) && key.indexSet.equals(INDEX_SET_4))
	    		{
	    			// Set 4 adds dueDate; startDate is not checked.
	    			if (fieldsEqual(task, key.task)			 	      	  &&
	    				fieldsEqual(status, key.status)					  && 
	    				fieldsEqual(dueDate, key.dueDate)		 	 	  &&
	    				fieldsEqual(workUnit,  key.workUnit)  	   	  	  &&
	    				fieldsEqual(processId, key.processId)  	 		 	  &&
	    				fieldsEqual(activityId, key.activityId)) {
	    				       results = true;
	    			}
	    		}
	    		else if (indexSet.equals(INDEX_SET_5) && key.indexSet.equals(INDEX_SET_5))
	    		{
	    			if (fieldsEqual(workUnit,  key.workUnit)  	   		  	  &&
	    				fieldsEqual(task, key.task)			 	      	  &&
	    				fieldsEqual(status, key.status)					  && 
	    				fieldsEqual(processId, key.processId)  	 		 	  &&
	    				fieldsEqual(activityId, key.activityId))  {
	    				    results = true;
	    			}
	    		}
	    	}
	    	return results;
	    }	    

	    /**
	     * Checks only the five fields every constructor fills, and ignores the dates and the index
	     * set. A set-2 key and a set-5 key built from the same values match here, though equals
	     * rejects them.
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
                        fieldsEqual(status, key.status) &&
                        fieldsEqual(task, key.task)) {
                            results = true;
                }
            }
            return results;
        }

	    /**
	     * One shared instance per index set; clones copy these references rather than making new
	     * ones.
	     */
	    public static final IndexSet1 INDEX_SET_1 = new IndexSet1();
	    public static final IndexSet2 INDEX_SET_2 = new IndexSet2();
	    public static final IndexSet3 INDEX_SET_3 = new IndexSet3();
	    public static final IndexSet4 INDEX_SET_4 = new IndexSet4();
	    public static final IndexSet5 INDEX_SET_5 = new IndexSet5();
	    
	    /**
	     * The distinct subclasses give the set-3 and set-4 constructors' dummy parameters distinct
	     * types. Each passes its label string to IndexSetBase.
	     */
	    public static class IndexSet1 extends IndexSetBase { public IndexSet1() { super("WQTSET1"); }}
	    public static class IndexSet2 extends IndexSetBase { public IndexSet2() { super("WQTSET2"); }}
	    public static class IndexSet3 extends IndexSetBase { public IndexSet3() { super("WQTSET3"); }}
	    public static class IndexSet4 extends IndexSetBase { public IndexSet4() { super("WQTSET4"); }}
	    public static class IndexSet5 extends IndexSetBase { public IndexSet5() { super("WQTSET5"); }}

	    /**
	     * Typed Object and package-private; outside callers read it through getIndexSet().
	     */
	    Object indexSet;
	}
}
