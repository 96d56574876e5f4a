/*
 * Holds an attribute record as a detail linked both ways to a Key. The detail carries description,
 * type, dataType, valueType and valueList. The key is built either on objectName alone, which
 * assigns index set 1, or on objectName plus name, which assigns index set 2. Key.equals compares
 * only the fields its index set uses. The clone methods copy the payload and rebuild the two-way
 * link on new objects.
 */
package com.lorrovia.bpm.db.model.helper;

public class RMAttributeDetail 
    extends IDetail
    implements Cloneable
{
    /**
     * Revision-control header text; no method here reads it.
     */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/RMAttributeDetail.java,v 1.1.6.1 2006/12/19 18:50:58 builder Exp $";

    public String description;
    public Integer type;
    public Integer dataType;
    public Integer valueType;
    public Integer valueList;
    
    /**
     * Copies all five payload fields, then, only if a key is attached, a new key carrying
     * objectName, name and the same index set. The new key and the new detail point at each other.
     */
    public Object clone()
    {
        RMAttributeDetail rmAttributeDetail = new RMAttributeDetail();
        rmAttributeDetail.description = this.description;        
        rmAttributeDetail.type = this.type;
        rmAttributeDetail.dataType = this.dataType;
        rmAttributeDetail.valueType = this.valueType;
        rmAttributeDetail.valueList = this.valueList;
        
        if (this.key != null)
        {
            com.lorrovia.bpm.db.model.helper.RMAttributeDetail.Key RMAttributeKey = 
                new com.lorrovia.bpm.db.model.helper.RMAttributeDetail.Key();
            RMAttributeKey.objectName = this.getKey().objectName;
            RMAttributeKey.name = this.getKey().name;            
            RMAttributeKey.indexSet = this.getKey().indexSet;            
            RMAttributeKey.detail = rmAttributeDetail;
            rmAttributeDetail.key = RMAttributeKey;
        }
        
        return rmAttributeDetail;
    }
    
    /**
     * Casts the inherited key field and returns null when no key is attached.
     */
    public Key getKey() { return (Key)super.key; }     

    /**
     * Compares both key fields and all five payload fields, but not the index set. Both details
     * must have keys, since getKey() is dereferenced on each side.
     */
    public boolean equals(Object objectToCompare) 
    {
        boolean results = false;
        
        if ((objectToCompare != null) && (objectToCompare instanceof RMAttributeDetail)) 
        {
            RMAttributeDetail rmAttributeDetail = (RMAttributeDetail)objectToCompare;
            if (fieldsEqual(this.getKey().objectName,rmAttributeDetail.getKey().objectName) &&
                fieldsEqual(this.getKey().name,rmAttributeDetail.getKey().name) &&
                fieldsEqual(this.description, rmAttributeDetail.description) &&
                fieldsEqual(this.type, rmAttributeDetail.type) &&
                fieldsEqual(this.dataType, rmAttributeDetail.dataType) &&
                fieldsEqual(this.valueType, rmAttributeDetail.valueType) &&
                fieldsEqual(this.valueList, rmAttributeDetail.valueList)) {
                        results = true;
            }
        }
        return results; 
    }

	public static class Key
	extends IKey
	implements Cloneable
	{
	    public String objectName;
	    public String name;
	    /**
	     * Index set 1 keys on objectName only; name stays null.
	     */
	    public Key(String objectName, RMAttributeDetail detail)
	    {
	        this.objectName = objectName;
	        // A null detail is replaced by an empty one so getDetail() never returns null; the
	        // next line links the detail back to this key.
	        this.detail = (detail != null) ? detail : new RMAttributeDetail();
	        this.detail.key = this;
	        indexSet = INDEX_SET_1;
	    }
	    /**
	     * Index set 2 keys on objectName and name.
	     */
	    public Key(String objectName, String name, RMAttributeDetail detail)
	    {
	        this.objectName = objectName;
	        this.name = name;
	        this.detail = (detail != null) ? detail : new RMAttributeDetail();
	        this.detail.key = this;
	        indexSet = INDEX_SET_2;
	    }	    
	    private Key() { }

	    /**
	     * Copies both key fields, the index set and, when a detail is attached, all five payload
	     * fields into a new detail linked both ways.
	     */
	    public Object clone()
	    {
	        Key key = new Key();
	        key.objectName = this.objectName;
	        key.name = this.name;
	        key.indexSet = this.indexSet;
	        if (this.detail != null)
	        {
	            RMAttributeDetail q = new RMAttributeDetail();
	            q.description = this.getDetail().description;
	            q.type = this.getDetail().type;
	            q.dataType = this.getDetail().dataType;
	            q.valueType = this.getDetail().valueType;
	            q.valueList = this.getDetail().valueList;
	            key.detail = q;
	            q.key = key;
	        }
	        return key;
	    }
	    public RMAttributeDetail getDetail() { return (RMAttributeDetail)detail; }
	    public Object getIndexSet() { return indexSet; }

	    /**
	     * Keys holding different index sets are never equal. For example, a set-1 key for
	     * objectName "Obj" does not equal a set-2 key for "Obj" and "a". Two set-2 keys for "Obj"
	     * with names "a" and "b" differ. Both indexSet values must be non-null.
	     */
	    public boolean equals(Object objectToCompare)
	    {
	    	boolean results = false;
	    	if ((objectToCompare != null) && (objectToCompare instanceof Key))
	    	{
	    		Key key = (Key)objectToCompare;
	    		if (indexSet.equals(INDEX_SET_1) && key.indexSet.equals(INDEX_SET_1))
	    		{
	    			if (fieldsEqual(objectName, key.objectName)) {
	    				    results = true;
	    			}
	    		} else if (indexSet.equals(INDEX_SET_2) && key.indexSet.equals(INDEX_SET_2))
	    		  {
	    			if (fieldsEqual(objectName, key.objectName) &&
	    				fieldsEqual(name, key.name)) {
	    				     results = true;
	    			}
	    		}
	    	}
	    	return results;
	    }	    
	    
        /**
         * Compares objectName alone, so the set-2 keys for "Obj"/"a" and "Obj"/"b" match here, and
         * so does a set-1 key for "Obj".
         */
        public boolean equalsPrimaryFields(IKey keyToCompare)
        {
            boolean results = false;
            if ((keyToCompare != null) && (keyToCompare instanceof Key))
            {
                Key key = (Key)keyToCompare;
                if (fieldsEqual(objectName, key.objectName)) {
                    results = true;
                }
            }
            return results;
        }

	    /**
	     * Shared instances; clones copy these references.
	     */
	    public static final IndexSet1 INDEX_SET_1 = new IndexSet1();
	    public static final IndexSet2 INDEX_SET_2 = new IndexSet2();
	    
	    public static class IndexSet1 extends IndexSetBase { public IndexSet1() { super("RMATTRSET1"); }}
	    public static class IndexSet2 extends IndexSetBase { public IndexSet2() { super("RMATTRSET2"); }}

	    /**
	     * Typed Object and package-private; outside callers read it through getIndexSet().
	     */
	    Object indexSet;
	}
}
