/*
 * Holds a service attribute record, split into a detail and a Key that point at each other. The
 * detail carries description, type, dataType, valueType and valueList. The key carries
 * serviceName, and optionally name. Which Key constructor is called decides the index set:
 * serviceName alone gives set 1, and serviceName with name gives set 2. Key.equals compares only
 * the fields that set uses. The clone methods copy everything into new objects and rebuild the
 * mutual link.
 */
package com.lorrovia.bpm.db.model.helper;

public class RMServiceAttributeDetail 
    extends IDetail
    implements Cloneable
{
    /**
     * Revision-control header text; no method here reads it.
     */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/RMServiceAttributeDetail.java,v 1.1.6.1 2006/12/19 18:50:58 builder Exp $";

    public String description;
    public Integer type;
    public Integer dataType;
    public Integer valueType;
    public Integer valueList;
    
    /**
     * Copies the five payload fields, then builds a new key only when one is attached. That key
     * takes serviceName, name and the same index set, and is linked both ways to the copy.
     */
    public Object clone()
    {
        RMServiceAttributeDetail rmServiceAttributeDetail = new RMServiceAttributeDetail();
        rmServiceAttributeDetail.description = this.description;        
        rmServiceAttributeDetail.type = this.type;
        rmServiceAttributeDetail.dataType = this.dataType;
        rmServiceAttributeDetail.valueType = this.valueType;
        rmServiceAttributeDetail.valueList = this.valueList;
        
        if (this.key != null)
        {
            // The private constructor avoids creating a spare detail and assigns no index set; the
            // index set is copied explicitly two lines below.
            com.lorrovia.bpm.db.model.helper.RMServiceAttributeDetail.Key RMServiceAttributeKey = 
                new com.lorrovia.bpm.db.model.helper.RMServiceAttributeDetail.Key();
            RMServiceAttributeKey.serviceName = this.getKey().serviceName;
            RMServiceAttributeKey.name = this.getKey().name;            
            RMServiceAttributeKey.indexSet = this.getKey().indexSet;            
            RMServiceAttributeKey.detail = rmServiceAttributeDetail;
            rmServiceAttributeDetail.key = RMServiceAttributeKey;
        }
        
        return rmServiceAttributeDetail;
    }
    
    /**
     * Casts the inherited key field and returns null when no key is attached.
     */
    public Key getKey() { return (Key)super.key; }     

    /**
     * Compares serviceName, name and all five payload fields, but not the index set. Both details
     * must carry keys, since getKey() is dereferenced on each side.
     */
    public boolean equals(Object objectToCompare) 
    {
        boolean results = false;
        
        if ((objectToCompare != null) && (objectToCompare instanceof RMServiceAttributeDetail)) 
        {
            RMServiceAttributeDetail rmServiceAttributeDetail = (RMServiceAttributeDetail)objectToCompare;
            if (fieldsEqual(this.getKey().serviceName,rmServiceAttributeDetail.getKey().serviceName) &&
                fieldsEqual(this.getKey().name,rmServiceAttributeDetail.getKey().name) &&
                fieldsEqual(this.description, rmServiceAttributeDetail.description) &&
                fieldsEqual(this.type, rmServiceAttributeDetail.type) &&
                fieldsEqual(this.dataType, rmServiceAttributeDetail.dataType) &&
                fieldsEqual(this.valueType, rmServiceAttributeDetail.valueType) &&
                fieldsEqual(this.valueList, rmServiceAttributeDetail.valueList)) {
                        results = true;
            }
        }
        return results; 
    }

	public static class Key
	extends IKey
	implements Cloneable
	{
	    public String serviceName;
	    public String name;
	    /**
	     * Index set 1 keys on serviceName alone; name stays null.
	     */
	    public Key(String serviceName, RMServiceAttributeDetail detail)
	    {
	        this.serviceName = serviceName;
	        // A null detail is replaced by an empty one so getDetail() never returns null; the
	        // next line links the detail back to this key.
	        this.detail = (detail != null) ? detail : new RMServiceAttributeDetail();
	        this.detail.key = this;
	        indexSet = INDEX_SET_1;
	    }
	    /**
	     * Index set 2 keys on serviceName and name.
	     */
	    public Key(String serviceName, String name, RMServiceAttributeDetail detail)
	    {
	        this.serviceName = serviceName;
	        this.name = name;
	        this.detail = (detail != null) ? detail : new RMServiceAttributeDetail();
	        this.detail.key = this;
	        indexSet = INDEX_SET_2;
	    }	    
	    /**
	     * Leaves every field null, including indexSet; only the clone methods call it.
	     */
	    private Key() { }

	    /**
	     * Copies both key fields and the index set. When a detail is attached, it builds a new one
	     * with the same five payload fields, linked both ways.
	     */
	    public Object clone()
	    {
	        Key key = new Key();
	        key.serviceName = this.serviceName;
	        key.name = this.name;
	        key.indexSet = this.indexSet;
	        if (this.detail != null)
	        {
	            RMServiceAttributeDetail q = new RMServiceAttributeDetail();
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
	    public RMServiceAttributeDetail getDetail() { return (RMServiceAttributeDetail)detail; }
	    public Object getIndexSet() { return indexSet; }

	    /**
	     * Keys holding different index sets are never equal. Set 1 compares serviceName only, and
	     * set 2 compares serviceName and name. For example, two set-2 keys for service "S" named
	     * "x" and "y" are unequal, and a set-1 key for "S" equals neither of them. Both indexSet
	     * values must be non-null.
	     */
	    public boolean equals(Object objectToCompare)
	    {
	    	boolean results = false;
	    	if ((objectToCompare != null) && (objectToCompare instanceof Key))
	    	{
	    		Key key = (Key)objectToCompare;
	    		if (indexSet.equals(INDEX_SET_1) && key.indexSet.equals(INDEX_SET_1))
	    		{
	    			if (fieldsEqual(serviceName, key.serviceName)) {
	    				    results = true;
	    			}
	    		} else if (indexSet.equals(INDEX_SET_2) && key.indexSet.equals(INDEX_SET_2))
	    		  {
	    			if (fieldsEqual(serviceName, key.serviceName) &&
	    				fieldsEqual(name, key.name)) {
	    				     results = true;
	    			}
	    		}
	    	}
	    	return results;
	    }	    
	    
        /**
         * Compares serviceName alone and skips the index-set check, so all three keys in the
         * example above match one another here.
         */
        public boolean equalsPrimaryFields(IKey keyToCompare)
        {
            boolean results = false;
            if ((keyToCompare != null) && (keyToCompare instanceof Key))
            {
                Key key = (Key)keyToCompare;
                if (fieldsEqual(serviceName, key.serviceName)) {
                    results = true;
                }
            }
            return results;
        }

	    /**
	     * Shared instances; clones copy these references instead of making new ones.
	     */
	    public static final IndexSet1 INDEX_SET_1 = new IndexSet1();
	    public static final IndexSet2 INDEX_SET_2 = new IndexSet2();
	    
	    public static class IndexSet1 extends IndexSetBase { public IndexSet1() { super("RMSERVATTRSET1"); }}
	    public static class IndexSet2 extends IndexSetBase { public IndexSet2() { super("RMSERVATTRSET2"); }}

	    /**
	     * Typed Object and package-private; outside callers read it through getIndexSet().
	     */
	    Object indexSet;
	}
}
