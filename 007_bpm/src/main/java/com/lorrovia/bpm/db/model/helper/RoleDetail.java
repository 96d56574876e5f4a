package com.lorrovia.bpm.db.model.helper;

/**
 * RoleDetail class is the detail object for model class {@link Role},
 * which represents a data row from table
 * <code>WTA</code>.
 */

public class RoleDetail extends IDetail
{

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/RoleDetail.java,v 1.6.6.1 2006/12/19 18:50:58 devuser Exp $";
	
    // ====================================================================
    // detail fields (map to fields in database)

	/**
	 * <code>WTA.DESCRIPTION</code>.  - Descriptive comment
	 */
	public String description;
	
    // ====================================================================
    // methods

	/**
	 * Returns the key object.
	 * @return the key object. 
	 */

	public Key getKey()
	{
		return (Key)key;
	}

	/**
	 * Compares the key and description of passed detail to those of this detail.
	 * @param obj the detail to compare to.
	 * @return <code>true</code> if key and description of passed detail are
	 *         equal to this detail, <code>false</code> otherwise.
	 */
    public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof RoleDetail))
            return false;

        RoleDetail detail = (RoleDetail)obj;
        // Delegates to Key.equals, so the index sets and the role are both compared. Both details
        // need a key, because it is dereferenced directly; a null description equals only a null
        // description.
        return this.key.equals(detail.key)
			&& fieldsEqual(this.description, detail.description);
    }

	// ====================================================================
	/**
	 * Key class is the key object for detail class
	 * {@link RoleDetail}, which represents a row from table WTA.
	 */
	public static class Key extends IKey 
	{
		/**
		 * Construct Key with given key fields.
		 * A <code>null</code> detail object creates a new detail
		 * object for this key.
		 * 
		 * @param role <code>WTA.ROLE</code>.  - Role identifier
		 */
		public Key(
				String role,
				RoleDetail detail
			)
		{
			// A passed detail is taken over by this key and loses any earlier key link. A null
			// detail is replaced by a new RoleDetail.
			this.role = role;
			this.detail
				= (detail != null) ? detail : new RoleDetail();
				
			this.detail.key = this;
			// This is the only constructor, so every Role key starts in INDEX_SET_1.
			indexSet = INDEX_SET_1;
		}

		// ----------------------------------------------------------------
		// fields

		/**
		 * <code>WTA.ROLE</code>.  - Role identifier
		 */
		public String role;
/* 
 * index set this key applies to
 */

		Object indexSet;
	
/* 
 * helper classes naming the index sets
 */

static public final IndexSet1 INDEX_SET_1 = new IndexSet1();

static class IndexSet1 extends IndexSetBase
{
   public IndexSet1()
   {
      super("WTASET1");
   }
}
    // ====================================================================
    // methods

		/**
		 * Returns the detail object associated with this key.
		 * @return the detail object associated with this key.
		 */
		public RoleDetail getDetail()
		{
			return (RoleDetail)detail;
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
		 * Compares index sets and role of both objects for equality (and if
		 * argument object is a Key).
		 * @return <code>true</code> if compared objects are not <code>null</code>
		 * and all key fields and indexes are equal; <code>false</code> otherwise.
		 */
		public boolean equals(Object obj)
   		{
      				if (obj == null || !(obj instanceof Key))
	              	               	return false;
         			Key key = (Key)obj;
            			// Here the two index sets are compared with each other rather than with
            			// INDEX_SET_1. The role is then compared with String.equals, so this key's
            			// role must not be null.
            			if (indexSet.equals(key.indexSet)) {
               					return (role.equals(key.role));
	    			} else
            				return false;
     		}

		
	}
}
