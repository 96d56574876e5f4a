package com.lorrovia.bpm.db.model.helper;

/**
 * ServiceVariablesDetail class is the detail object for model class {@link ServiceVariables},
 * which represents a data row from table
 * <code>WSV</code>.
 */

public class ServiceVariablesDetail extends IDetail implements Cloneable
{

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/ServiceVariablesDetail.java,v 1.10.6.1 2006/12/19 18:50:58 devuser Exp $";
	
    // ====================================================================
    // detail fields (map to fields in database)

	/**
	 * <code>WSV.TYPE</code>.  - Variable type
	 */
	public String type;
	
	/**
	 * <code>WSV.SIZE</code>.  - Variable size
	 */
	public Integer size;
	
    // ====================================================================
    // methods

	/* 
	 * default constructor
	 */
	public ServiceVariablesDetail(){}

	/**
	 * Implements <code>Cloneable.clone()</code>
	 */
	public Object clone() 
	{
		// Copies the detail and, if present, its key. The new pair link to each other, not to the
		// originals. String and Integer values are shared, since both are immutable.
		ServiceVariablesDetail detail = new ServiceVariablesDetail();
		detail.type = this.type;
		detail.size = this.size;
		if (key != null) {
			Key newkey = new Key();
			newkey.service = this.getKey().service;
			newkey.product = this.getKey().product;
			newkey.dataArea = this.getKey().dataArea;
			newkey.varName = this.getKey().varName;
			// keyField is copied even when the key is in INDEX_SET_1, where it takes no part in
			// the key match.
			newkey.keyField = this.getKey().keyField;
			// Keeps the copy in the same index set as the original.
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
        if (obj == null || !(obj instanceof ServiceVariablesDetail))
            return false;

        ServiceVariablesDetail detail = (ServiceVariablesDetail)obj;
        // Both details must have a key. keyField is compared whatever the index set, and the index
        // set itself is not compared.
        return fieldsEqual(this.getKey().service,detail.getKey().service)
			&& fieldsEqual(this.getKey().product,detail.getKey().product)
			&& fieldsEqual(this.getKey().dataArea,detail.getKey().dataArea)
			&& fieldsEqual(this.getKey().varName,detail.getKey().varName)
			&& fieldsEqual(this.type,detail.type)
			&& fieldsEqual(this.size,detail.size)
			&& fieldsEqual(this.getKey().keyField,detail.getKey().keyField);
    }

	// ====================================================================
	/**
	 * Key class is the key object for detail class
	 * {@link ServiceVariablesDetail}, which represents a row from table WSV.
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
			// Key-side copy. A detail is created only if this key has one.
			Key key = new Key();
			key.service = this.service;
			key.product = this.product;
			key.dataArea = this.dataArea;
			key.varName = this.varName;
			key.keyField = this.keyField;
			key.indexSet = this.indexSet;
			if (detail != null) {
				ServiceVariablesDetail newdetail = new ServiceVariablesDetail();
				newdetail.type = this.getDetail().type;
				newdetail.size = this.getDetail().size;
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
		 * @param service <code>WSV.SERVICE</code>.  - Service identifier (one of the services in WFS)
		 * @param product <code>WSV.PRODUCT</code>.  - Service product
		 * @param dataArea <code>WSV.DATA_AREA</code>.  - Service data area
		 * @param varName <code>WSV.VAR_NAME</code>.  - Variable name
		 */
		public Key(
				String service,
				String product,
				String dataArea,
				String varName,
				ServiceVariablesDetail detail
			)
		{
			// Four-field form: keyField stays null and the key goes in INDEX_SET_1.
			this.service = service;
			this.product = product;
			this.dataArea = dataArea;
			this.varName = varName;
			this.detail
				= (detail != null) ? detail : new ServiceVariablesDetail();
				
			// A passed detail is taken over by this key and loses any earlier key link. A null
			// detail is replaced by a new empty one.
			this.detail.key = this;
			indexSet = INDEX_SET_1;
		}

		/**
		 * Construct Key with given key fields.
		 * A <code>null</code> detail object creates a new detail
		 * object for this key.
		 * 
		 * @param service <code>WSV.SERVICE</code>.  - Service identifier (one of the services in WFS)
		 * @param product <code>WSV.PRODUCT</code>.  - Service product
		 * @param dataArea <code>WSV.DATA_AREA</code>.  - Service data area
		 * @param keyField <code>WSV.KEY_FIELD</code>.  - Key field name
		 * @param varName <code>WSV.VAR_NAME</code>.  - Variable name
		 */
		public Key(
				String service,
				String product,
				String dataArea,
				String keyField,
				String varName,
				ServiceVariablesDetail detail
			)
		{
			// Five-field form, which selects INDEX_SET_2. keyField comes before varName here, the
			// reverse of the field and clone order. Both are Strings, so swapping them still
			// compiles. For example, Key(s, p, d, "K", "V", null) gives keyField "K" and varName
			// "V".
			this.service = service;
			this.product = product;
			this.dataArea = dataArea;
			this.keyField = keyField;
			this.varName = varName;
			this.detail
				= (detail != null) ? detail : new ServiceVariablesDetail();
				
			this.detail.key = this;
			// Key.equals dereferences indexSet, so both constructors must set one.
			indexSet = INDEX_SET_2;
		}

		// ----------------------------------------------------------------
		// fields

		/**
		 * <code>WSV.SERVICE</code>.  - Service identifier (one of the services in WFS)
		 */
		public String service;

		/**
		 * <code>WSV.PRODUCT</code>.  - Service product
		 */
		public String product;

		/**
		 * <code>WSV.DATA_AREA</code>.  - Service data area
		 */
		public String dataArea;

		/**
		 * <code>WSV.VAR_NAME</code>.  - Variable name
		 */
		public String varName;

		/**
		 * <code>WSV.KEY_FIELD</code>.  - Key field name
		 */
		public String keyField;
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
      super("WSVSET1");
   }
}

static public final IndexSet2 INDEX_SET_2 = new IndexSet2();

static public class IndexSet2 extends IndexSetBase
{
   public IndexSet2()
   {
      super("WSVSET2");
   }
}
    // ====================================================================
    // methods

		/**
		 * Returns the detail object associated with this key.
		 * @return the detail object associated with this key.
		 */
		public ServiceVariablesDetail getDetail()
		{
			return (ServiceVariablesDetail)detail;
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
            			// Keys in different index sets are never equal. Set 2 additionally
            			// compares keyField.
            			if (indexSet.equals(INDEX_SET_1) && key.indexSet.equals(INDEX_SET_1)) {
               					return (fieldsEqual(this.service,key.service)
		&& fieldsEqual(this.product,key.product)
		&& fieldsEqual(this.dataArea,key.dataArea)
		&& fieldsEqual(this.varName,key.varName));
	    			} else
            			if (indexSet.equals(INDEX_SET_2) && key.indexSet.equals(INDEX_SET_2)) {
               					return (fieldsEqual(this.service,key.service)
		&& fieldsEqual(this.product,key.product)
		&& fieldsEqual(this.dataArea,key.dataArea)
		&& fieldsEqual(this.keyField,key.keyField)
		&& fieldsEqual(this.varName,key.varName));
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

			// Compares service, product, data area and varName only, ignoring both the index set
			// and keyField. So keys from either set that share those four fields match here.
			return fieldsEqual(service, obj.service)
			&& fieldsEqual(product, obj.product)
			&& fieldsEqual(dataArea, obj.dataArea)
			&& fieldsEqual(varName, obj.varName);
		}

	}
}
