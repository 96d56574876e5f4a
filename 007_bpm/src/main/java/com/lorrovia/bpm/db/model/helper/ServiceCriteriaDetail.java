package com.lorrovia.bpm.db.model.helper;

/**
 * ServiceCriteriaDetail class is the detail object for model class {@link ServiceCriteria},
 * which represents a data row from table
 * <code>WSC</code>.
 */

public class ServiceCriteriaDetail extends IDetail implements Cloneable
{

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/ServiceCriteriaDetail.java,v 1.4.6.1 2006/12/19 18:50:58 devuser Exp $";
	
    // ====================================================================
    // detail fields (map to fields in database)

	/**
	 * <code>WSC.STATUS</code>.  - Status of this criteria combination
	 */
	public Integer status;
	
	/**
	 * <code>WSC.TASK</code>.  - User task name for this criteria combination
	 */
	public String task;
	
    // ====================================================================
    // methods

	/* 
	 * default constructor
	 */
	public ServiceCriteriaDetail(){}

	/**
	 * Implements <code>Cloneable.clone()</code>
	 */
	public Object clone() 
	{
		// Copies the detail and, if present, its key. The new pair link only to each other, not to
		// the originals. String and Integer values are shared, since both types are immutable.
		ServiceCriteriaDetail detail = new ServiceCriteriaDetail();
		detail.status = this.status;
		detail.task = this.task;
		// A detail without a key yields a copy without a key.
		if (key != null) {
			Key newkey = new Key();
			newkey.service = this.getKey().service;
			newkey.product = this.getKey().product;
			newkey.dataArea = this.getKey().dataArea;
			newkey.criterion1 = this.getKey().criterion1;
			newkey.criterion2 = this.getKey().criterion2;
			newkey.criterion3 = this.getKey().criterion3;
			// The index set travels with the copy so Key.equals treats it like the original.
			newkey.indexSet = this.getKey().indexSet;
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
	 * Compares the key fields and all fields of passed detail to those of this detail.
	 * @param obj the detail to compare to.
	 * @return <code>true</code> if all compared fields of passed detail are
	 *         equal to this detail, <code>false</code> otherwise.
	 */
    public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof ServiceCriteriaDetail))
            return false;

        ServiceCriteriaDetail detail = (ServiceCriteriaDetail)obj;
        // Both details must have a key, because getKey() is not checked. The six key fields are
        // compared one by one, so unlike Key.equals the index set plays no part here.
        return fieldsEqual(this.getKey().service,detail.getKey().service)
			&& fieldsEqual(this.getKey().product,detail.getKey().product)
			&& fieldsEqual(this.getKey().dataArea,detail.getKey().dataArea)
			&& fieldsEqual(this.getKey().criterion1,detail.getKey().criterion1)
			&& fieldsEqual(this.getKey().criterion2,detail.getKey().criterion2)
			&& fieldsEqual(this.getKey().criterion3,detail.getKey().criterion3)
			&& fieldsEqual(this.status,detail.status)
			&& fieldsEqual(this.task,detail.task);
    }

	// ====================================================================
	/**
	 * Key class is the key object for detail class
	 * {@link ServiceCriteriaDetail}, which represents a row from table WSC.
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
			// Same pairing as ServiceCriteriaDetail.clone, but starting from the key. A new detail
			// is made only when this key has one.
			Key key = new Key();
			key.service = this.service;
			key.product = this.product;
			key.dataArea = this.dataArea;
			key.criterion1 = this.criterion1;
			key.criterion2 = this.criterion2;
			key.criterion3 = this.criterion3;
			key.indexSet = this.indexSet;
			if (detail != null) {
				ServiceCriteriaDetail newdetail = new ServiceCriteriaDetail();
				newdetail.status = this.getDetail().status;
				newdetail.task = this.getDetail().task;
				key.detail = newdetail;
				// The back reference makes getKey() on the copied detail return this copy.
				newdetail.key = key;
			}
			return key;
		}
		/**
		 * Construct Key with given key fields.
		 * A <code>null</code> detail object creates a new detail
		 * object for this key.
		 * 
		 * @param service <code>WSC.SERVICE</code>.  - Service identifier (one of the services in WFS)
		 * @param product <code>WSC.PRODUCT</code>.  - Service product
		 * @param dataArea <code>WSC.DATA_AREA</code>.  - Service data area
		 * @param criterion1 <code>WSC.CRITERION1</code>.  - First criterion
		 * @param criterion2 <code>WSC.CRITERION2</code>.  - Second criterion
		 * @param criterion3 <code>WSC.CRITERION3</code>.  - Third criterion
		 */
		public Key(
				String service,
				String product,
				String dataArea,
				String criterion1,
				String criterion2,
				String criterion3,
				ServiceCriteriaDetail detail
			)
		{
			this.service = service;
			this.product = product;
			this.dataArea = dataArea;
			this.criterion1 = criterion1;
			this.criterion2 = criterion2;
			this.criterion3 = criterion3;
			// A passed detail is taken over and its key link is replaced by this key. A null
			// detail is replaced by an empty one, so getDetail() is never null for keys built
			// here.
			this.detail
				= (detail != null) ? detail : new ServiceCriteriaDetail();
				
			this.detail.key = this;
			// This is the only index set for WSC. Key.equals dereferences indexSet, so every key
			// must have one.
			indexSet = INDEX_SET_1;
		}

		// ----------------------------------------------------------------
		// fields

		/**
		 * <code>WSC.SERVICE</code>.  - Service identifier (one of the services in WFS)
		 */
		public String service;

		/**
		 * <code>WSC.PRODUCT</code>.  - Service product
		 */
		public String product;

		/**
		 * <code>WSC.DATA_AREA</code>.  - Service data area
		 */
		public String dataArea;

		/**
		 * <code>WSC.CRITERION1</code>.  - First criterion
		 */
		public String criterion1;

		/**
		 * <code>WSC.CRITERION2</code>.  - Second criterion
		 */
		public String criterion2;

		/**
		 * <code>WSC.CRITERION3</code>.  - Third criterion
		 */
		public String criterion3;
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
      super("WSCSET1");
   }
}
    // ====================================================================
    // methods

		/**
		 * Returns the detail object associated with this key.
		 * @return the detail object associated with this key.
		 */
		public ServiceCriteriaDetail getDetail()
		{
			return (ServiceCriteriaDetail)detail;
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
            			// Keys are equal only when both are in INDEX_SET_1 and all six fields
            			// match.
            			if (indexSet.equals(INDEX_SET_1) && key.indexSet.equals(INDEX_SET_1)) {
               					return (fieldsEqual(this.service,key.service)
		&& fieldsEqual(this.product,key.product)
		&& fieldsEqual(this.dataArea,key.dataArea)
		&& fieldsEqual(this.criterion1,key.criterion1)
		&& fieldsEqual(this.criterion2,key.criterion2)
		&& fieldsEqual(this.criterion3,key.criterion3));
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

			// Compares the same six fields as equals but skips the index-set check.
			return fieldsEqual(service, obj.service)
			&& fieldsEqual(product, obj.product)
			&& fieldsEqual(dataArea, obj.dataArea)
			&& fieldsEqual(criterion1, obj.criterion1)
			&& fieldsEqual(criterion2, obj.criterion2)
			&& fieldsEqual(criterion3, obj.criterion3);
		}

	}
}
