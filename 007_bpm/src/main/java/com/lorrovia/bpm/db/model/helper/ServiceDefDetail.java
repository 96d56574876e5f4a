package com.lorrovia.bpm.db.model.helper;

/**
 * ServiceDefDetail class is the detail object for model class {@link ServiceDef},
 * which represents a data row from table
 * <code>WFS</code>.
 */

public class ServiceDefDetail extends IDetail
{

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/ServiceDefDetail.java,v 1.13.6.1 2006/12/19 18:50:58 devuser Exp $";
	
    // ====================================================================
    // detail fields (map to fields in database)

	/**
	 * <code>WFS.DESCRIPTION</code>.  - Service description
	 */
	public String description;
	
	/**
	 * <code>WFS.ALL_PROCESS_STATUS</code>.  - Default value for "all process status"
	 */
	public Integer allProcessStatus;
	
	/**
	 * <code>WFS.CRITERIA_NAME1</code>.  - Name of the first service criterion
	 */
	public String criteriaName1;
	
	/**
	 * <code>WFS.CRITERIA_NAME2</code>.  - Name of the second service criterion
	 */
	public String criteriaName2;
	
	/**
	 * <code>WFS.CRITERIA_NAME3</code>.  - Name of the third service criterion
	 */
	public String criteriaName3;
	
	/**
	 * <code>WFS.WRITE_HISTORY</code>.  - Keep data history for this service
	 */
	public String writeHistory;
	
    // ====================================================================
    // methods

	/**
	 * Copies this detail and, if present, its key.
	 */
	public Object clone() 
	{
		// Copies the detail and, when present, its key. The new pair point at each other, never at
		// the originals.
		ServiceDefDetail detail = new ServiceDefDetail();
		detail.description = this.description;
		detail.allProcessStatus = this.allProcessStatus;
		detail.criteriaName1 = this.criteriaName1;
		detail.criteriaName2 = this.criteriaName2;
		detail.criteriaName3 = this.criteriaName3;
		detail.writeHistory = this.writeHistory;
		if (key != null) {
			Key newkey = new Key();
			newkey.service = this.getKey().service;
			newkey.product = this.getKey().product;
			newkey.dataArea = this.getKey().dataArea;
			// definedBy is copied even for INDEX_SET_1 keys, where it takes no part in the key
			// match.
			newkey.definedBy = this.getKey().definedBy;
			// Copying the index set keeps a key built with definedBy in INDEX_SET_2 in the copy as
			// well.
			newkey.indexSet = this.getKey().indexSet;
			newkey.detail = detail;
			detail.key = newkey;
		}
		return detail;
	}

	/**
	 * Returns the key object.
	 * @return the key object. 
	 */

	public Key getKey()
	{
		return (Key)key;
	}

	/**
	 * Compares the key fields and all fields of passed detail to those of this detail.
	 * @param obj the detail to compare to.
	 * @return <code>true</code> if all compared fields of passed detail are
	 *         equal to this detail, <code>false</code> otherwise.
	 */
    public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof ServiceDefDetail))
            return false;

        ServiceDefDetail detail = (ServiceDefDetail)obj;
        // Both details must have a key. definedBy is compared whatever the index set. So two
        // details with the same service, product and data area but different definedBy differ
        // here, even though their INDEX_SET_1 keys would be equal.
        return fieldsEqual(this.getKey().service,detail.getKey().service)
			&& fieldsEqual(this.getKey().product,detail.getKey().product)
			&& fieldsEqual(this.getKey().dataArea,detail.getKey().dataArea)
			&& fieldsEqual(this.description,detail.description)
			&& fieldsEqual(this.allProcessStatus,detail.allProcessStatus)
			&& fieldsEqual(this.criteriaName1,detail.criteriaName1)
			&& fieldsEqual(this.criteriaName2,detail.criteriaName2)
			&& fieldsEqual(this.criteriaName3,detail.criteriaName3)
			&& fieldsEqual(this.writeHistory,detail.writeHistory)
			&& fieldsEqual(this.getKey().definedBy,detail.getKey().definedBy);
    }

	// ====================================================================
	/**
	 * Key class is the key object for detail class
	 * {@link ServiceDefDetail}, which represents a row from table WFS.
	 */
	public static class Key extends IKey 
	{
		/**
		 * private constructor used by clone
		 */
		private Key(){}

		/**
		 * Copies this key and, if present, its detail.
		 */
		public Object clone() 
		{
			// Key-side copy. A detail is created only if this key has one, and all six detail
			// fields are copied.
			Key key = new Key();
			key.service = this.service;
			key.product = this.product;
			key.dataArea = this.dataArea;
			key.definedBy = this.definedBy;
			key.indexSet = this.indexSet;
			if (detail != null) {
				ServiceDefDetail newdetail = new ServiceDefDetail();
				newdetail.description = this.getDetail().description;
				newdetail.allProcessStatus = this.getDetail().allProcessStatus;
				newdetail.criteriaName1 = this.getDetail().criteriaName1;
				newdetail.criteriaName2 = this.getDetail().criteriaName2;
				newdetail.criteriaName3 = this.getDetail().criteriaName3;
				newdetail.writeHistory = this.getDetail().writeHistory;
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
		 * @param service <code>WFS.SERVICE</code>.  - Service name
		 * @param product <code>WFS.PRODUCT</code>.  - Service product
		 * @param dataArea <code>WFS.DATA_AREA</code>.  - Default data area
		 */
		public Key(
				String service,
				String product,
				String dataArea,
				ServiceDefDetail detail
			)
		{
			// Three-field form: definedBy stays null and the key goes in INDEX_SET_1.
			this.service = service;
			this.product = product;
			this.dataArea = dataArea;
			this.detail
				= (detail != null) ? detail : new ServiceDefDetail();
				
			// A passed detail is taken over by this key and loses any earlier key link. A null
			// detail is replaced by a new ServiceDefDetail.
			this.detail.key = this;
			indexSet = INDEX_SET_1;
		}

		/**
		 * Construct Key with given key fields.
		 * A <code>null</code> detail object creates a new detail
		 * object for this key.
		 * 
		 * @param definedBy <code>WFS.DEFINED_BY</code>.  - Defining source
		 * @param service <code>WFS.SERVICE</code>.  - Service name
		 * @param product <code>WFS.PRODUCT</code>.  - Service product
		 * @param dataArea <code>WFS.DATA_AREA</code>.  - Default data area
		 */
		public Key(
				String definedBy,
				String service,
				String product,
				String dataArea,
				ServiceDefDetail detail
			)
		{
			// The overloads differ only by argument count, since every field is a String, and
			// definedBy comes first. For example, new Key(s, p, d, null) gives an INDEX_SET_1 key,
			// while new Key(b, s, p, d, null) gives an INDEX_SET_2 key with definedBy b.
			this.definedBy = definedBy;
			this.service = service;
			this.product = product;
			this.dataArea = dataArea;
			this.detail
				= (detail != null) ? detail : new ServiceDefDetail();
				
			this.detail.key = this;
			indexSet = INDEX_SET_2;
		}

		// ----------------------------------------------------------------
		// fields

		/**
		 * <code>WFS.SERVICE</code>.  - Service name
		 */
		public String service;

		/**
		 * <code>WFS.PRODUCT</code>.  - Service product
		 */
		public String product;

		/**
		 * <code>WFS.DATA_AREA</code>.  - Default data area
		 */
		public String dataArea;

		/**
		 * <code>WFS.DEFINED_BY</code>.  - Defining source
		 */
		public String definedBy;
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
      super("WFSSET1");
   }
}

static public final IndexSet2 INDEX_SET_2 = new IndexSet2();

static public class IndexSet2 extends IndexSetBase
{
   public IndexSet2()
   {
      super("WFSSET2");
   }
}
    // ====================================================================
    // methods

		/**
		 * Returns the detail object associated with this key.
		 * @return the detail object associated with this key.
		 */
		public ServiceDefDetail getDetail()
		{
			return (ServiceDefDetail)detail;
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
            			// Keys in different index sets are never equal, even when their field
            			// values are identical. Set 2 also compares definedBy.
            			if (indexSet.equals(INDEX_SET_1) && key.indexSet.equals(INDEX_SET_1)) {
               					return (fieldsEqual(this.service,key.service)
		&& fieldsEqual(this.product,key.product)
		&& fieldsEqual(this.dataArea,key.dataArea));
	    			} else
            			if (indexSet.equals(INDEX_SET_2) && key.indexSet.equals(INDEX_SET_2)) {
               					return (fieldsEqual(this.definedBy,key.definedBy)
		&& fieldsEqual(this.service,key.service)
		&& fieldsEqual(this.product,key.product)
		&& fieldsEqual(this.dataArea,key.dataArea));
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

			// Compares only service, product and data area, ignoring both the index set and
			// definedBy. So an INDEX_SET_1 key and an INDEX_SET_2 key for the same service match
			// here, while equals returns false for them.
			return fieldsEqual(service, obj.service)
			&& fieldsEqual(product, obj.product)
			&& fieldsEqual(dataArea, obj.dataArea);
		}

	}
}
