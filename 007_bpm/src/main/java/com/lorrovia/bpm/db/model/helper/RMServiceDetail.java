package com.lorrovia.bpm.db.model.helper;

/**
 * RMServiceDetail class is the detail object for model class {@link RMService},
 * which represents a data row from table
 * <code>WRMS</code>.
 */

public class RMServiceDetail extends IDetail implements Cloneable
{

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/RMServiceDetail.java,v 1.1.6.1 2006/12/19 18:50:58 devuser Exp $";
	
    // ====================================================================
    // detail fields (map to fields in database)

	/**
	 * Descriptive comment
	 */
	public String description;
	
	/**
	 * <code>WRMS.TYPE</code>
	 */
	public Integer type;
	
    // ====================================================================
    // methods

	/* 
	 * default constructor
	 */
	public RMServiceDetail(){}

	/**
	 * Implements <code>Cloneable.clone()</code>
	 */
	public Object clone() 
	{
		// Copies both halves of the detail/key pair, and the two new objects point only at each
		// other, never at the originals. Field values are shared references, which is enough for
		// String and Integer since both are immutable.
		RMServiceDetail detail = new RMServiceDetail();
		detail.description = this.description;
		detail.type = this.type;
		// A detail without a key gives a copy without a key.
		if (key != null) {
			Key newkey = new Key();
			newkey.name = this.getKey().name;
			// The index set is carried over so Key.equals treats the copied key the same way as
			// this one.
			newkey.indexSet = this.getKey().indexSet;
			// Both links are set so that getDetail() on the copied key reaches the copied detail,
			// and getKey() on the copy reaches the copied key.
			newkey.detail = detail;
			detail.key = newkey;
		}
		return detail;
	}
	
	/**
	 * Returns the key object.
	 * 
	 * @return the key object.
	 */
	public Key getKey()
	{
		return (Key)key;
	}

	/**
	 * Compares the key name and all fields of passed detail to those of this detail.
	 * @param obj the detail to compare to.
	 * @return <code>true</code> if all compared fields of passed detail are
	 *         equal to this detail, <code>false</code> otherwise.
	 */
    public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof RMServiceDetail))
            return false;

        RMServiceDetail detail = (RMServiceDetail)obj;
        // Both details must have a key, because getKey() is dereferenced without a check. Only the
        // key name and the data fields are compared; the index set plays no part here.
        return fieldsEqual(this.getKey().name,detail.getKey().name)
			&& fieldsEqual(this.description,detail.description)
			&& fieldsEqual(this.type,detail.type);
    }

	// ====================================================================
	/**
	 * Key class is the key object for detail class
	 * {@link RMServiceDetail}, which represents a row from table WRMS.
	 */
	public static class Key extends IKey implements Cloneable
	{
		/**
		 * private constructor used by clone
		 */
		private Key(){}

		/**
		 * Implements <code>Cloneable.clone()</code>
		 */
		public Object clone() 
		{
			// Mirror of RMServiceDetail.clone, starting from the key side. A key without a detail
			// is copied without one.
			Key key = new Key();
			key.name = this.name;
			key.indexSet = this.indexSet;
			if (detail != null) {
				RMServiceDetail newdetail = new RMServiceDetail();
				newdetail.description = this.getDetail().description;
				newdetail.type = this.getDetail().type;
				key.detail = newdetail;
				newdetail.key = key;
			}
			return key;
		}
		/**
		 * Construct Key with given key fields.
		 * A <code>null</code> detail object creates a new detail
		 * object for this key.
		 * 
		 * @param name <code>WRMS.NAME</code>.
		 */
		public Key(
				String name,
				RMServiceDetail detail
			)
		{
			this.name = name;
			// A passed detail is taken over by this key and loses any earlier key link. A null
			// detail is replaced by a new empty one.
			this.detail
				= (detail != null) ? detail : new RMServiceDetail();
				
			this.detail.key = this;
			// This is the only index set for WRMS keys, and Key.equals dereferences indexSet, so
			// every key must have one.
			indexSet = INDEX_SET_1;
		}

		// ----------------------------------------------------------------
		// fields

		/**
		 * <code>WRMS.NAME</code>.
		 */
		public String name;
/* 
 * index set this key applies to
 */

		Object indexSet;
	
/* 
 * helper classes naming the index sets
 */

static public final IndexSet1 INDEX_SET_1 = new IndexSet1();

static public class IndexSet1 extends IndexSetBase
{
   public IndexSet1()
   {
      super("RMSERVSET1");
   }
}
    // ====================================================================
    // methods

		/**
		 * Returns the detail object associated with this key.
		 * @return the detail object associated with this key.
		 */
		public RMServiceDetail getDetail()
		{
			return (RMServiceDetail)detail;
		}

		/**
		 * Returns the index set this key applies to.
		 * @return an <code>Object</code> representing the index set this key applies to.
		 */
		public Object getIndexSet()
		{
			return indexSet;  
		}

		/**
		 * Compares unique key fields of both objects for equality (and if
		 * argument object is a Key).  All
		 * fields that specified in index sets are compared.
		 * @return <code>true</code> if compared objects are not <code>null</code>
		 * and all key fields and indexes are equal; <code>false</code> otherwise.
		 */
		public boolean equals(Object obj)
   		{
      				if (obj == null || !(obj instanceof Key))
	              	               	return false;
         			Key key = (Key)obj;
            			// Keys are equal only when both are in INDEX_SET_1 and the names match.
            			if (indexSet.equals(INDEX_SET_1) && key.indexSet.equals(INDEX_SET_1)) {
               					return (fieldsEqual(this.name,key.name));
	    			} else
            				return false;
     		}

		
		/**
		 * Compares primary key fields of both objects for equality.
		 * @return <code>true</code> if compared object is not <code>null</code> and
		 *         all primary key fields are equal;
		 *         <code>false</code> otherwise.
		 */
		public boolean equalsPrimaryFields(IKey key)
		{
			if (key == null || !(key instanceof Key))
				return false;

			Key obj = (Key)key;

			// Unlike equals, this ignores the index set and compares the name only.
			return fieldsEqual(name, obj.name);
		}

	}
}
