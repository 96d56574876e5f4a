/*
 * Holds an object record: a detail with secured and description, linked both ways to a Key that
 * holds only name. The Key has a single index set. Both clone methods copy the data into new
 * objects and rebuild the two-way link.
 */
package com.lorrovia.bpm.db.model.helper;

public class RMObjectDetail 
    extends IDetail
    implements Cloneable
{
    /**
     * Revision-control header text; no method here reads it.
     */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/RMObjectDetail.java,v 1.1.6.1 2006/12/19 18:50:58 builder Exp $";

    /**
     * Payload fields live only on the detail; the Key's comparisons never read them.
     */
    public Boolean secured; 
    public String description;
    
    /**
     * Copies secured and description, then, only if a key is attached, a new key with the same
     * name and index set. The new key and the new detail point at each other.
     */
    public Object clone()
    {
        RMObjectDetail rmObjectDetail = new RMObjectDetail();
        rmObjectDetail.secured = this.secured;        
        rmObjectDetail.description = this.description;        
        
        if (this.key != null)
        {
            com.lorrovia.bpm.db.model.helper.RMObjectDetail.Key RMObjectKey = 
                new com.lorrovia.bpm.db.model.helper.RMObjectDetail.Key();
            RMObjectKey.name = this.getKey().name;
            RMObjectKey.indexSet = this.getKey().indexSet;            
            RMObjectKey.detail = rmObjectDetail;
            rmObjectDetail.key = RMObjectKey;
        }
        
        return rmObjectDetail;
    }
    
    /**
     * Casts the inherited key field and returns null when no key is attached.
     */
    public Key getKey() { return (Key)super.key; }     

    /**
     * Compares the key's name plus both payload fields, ignoring the index set. Both details must
     * have keys, since getKey() is dereferenced on each side.
     */
    public boolean equals(Object objectToCompare) 
    {
        boolean results = false;
        
        if ((objectToCompare != null) && (objectToCompare instanceof RMObjectDetail)) 
        {
            RMObjectDetail rmObjectDetail = (RMObjectDetail)objectToCompare;
            if (fieldsEqual(this.getKey().name,rmObjectDetail.getKey().name) &&
                fieldsEqual(this.secured, rmObjectDetail.secured) &&
                fieldsEqual(this.description, rmObjectDetail.description)) {
                        results = true;
            }
        }
        return results; 
    }

	public static class Key
	extends IKey
	implements Cloneable
	{
	    public String name;
	    public Key(String name, RMObjectDetail detail)
	    {
	        this.name = name;
	        // A null detail is replaced by an empty one, and the next line links whichever detail
	        // is used back to this key.
	        this.detail = (detail != null) ? detail : new RMObjectDetail();
	        this.detail.key = this;
	        indexSet = INDEX_SET_1;
	    }
	    /**
	     * Leaves name and indexSet null; only the clone methods call it.
	     */
	    private Key() { }

	    /**
	     * Mirrors the detail clone from the key side, creating a new detail only when one is
	     * attached.
	     */
	    public Object clone()
	    {
	        Key key = new Key();
	        key.name = this.name;
	        key.indexSet = this.indexSet;
	        if (this.detail != null)
	        {
	            RMObjectDetail r = new RMObjectDetail();
	            r.secured = this.getDetail().secured;
	            r.description = this.getDetail().description;
	            key.detail = r;
	            r.key = key;
	        }
	        return key;
	    }
	    public RMObjectDetail getDetail() { return (RMObjectDetail)detail; }
	    public Object getIndexSet() { return indexSet; }

	    /**
	     * Both keys must hold INDEX_SET_1, which the public constructor always assigns, and their
	     * names must match. A key from the private constructor has a null indexSet until a clone
	     * fills it.
	     */
	    public boolean equals(Object objectToCompare)
	    {
	    	boolean results = false;
	    	if ((objectToCompare != null) && (objectToCompare instanceof Key))
	    	{
	    		Key key = (Key)objectToCompare;
	    		if (indexSet.equals(INDEX_SET_1) && key.indexSet.equals(INDEX_SET_1))
	    		{
	    			if (fieldsEqual(name, key.name)) {
	    				    results = true;
	    			}
	    		}
	    	}
	    	return results;
	    }	    
	    
        /**
         * Same name comparison as equals, without the index-set check.
         */
        public boolean equalsPrimaryFields(IKey keyToCompare)
        {
            boolean results = false;
            if ((keyToCompare != null) && (keyToCompare instanceof Key))
            {
                Key key = (Key)keyToCompare;
                if (fieldsEqual(name, key.name)) {
                    results = true;
                }
            }
            return results;
        }

	    public static final IndexSet1 INDEX_SET_1 = new IndexSet1();
	    public static class IndexSet1 extends IndexSetBase { public IndexSet1() { super("RMOBJSET1"); }}

	    /**
	     * Typed Object and package-private; outside callers read it through getIndexSet().
	     */
	    Object indexSet;
	}
}
