package com.lorrovia.bpm.db.model.helper;

/**
 * ServiceProcDetail class is the detail object for model class {@link ServiceProc},
 * which represents a data row from table
 * <code>WVP</code>.
 */

public class ServiceProcDetail extends IDetail implements Cloneable
{

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/ServiceProcDetail.java,v 1.8.6.1 2006/12/19 18:50:58 devuser Exp $";
	
    // ====================================================================
    // detail fields (map to fields in database)

	public String eventType;
	public String metricsLogging;
	
    // ====================================================================
    // methods

	/* 
	 * implements Cloneable.clone()
	 */
	public Object clone() 
	{
		// Copies both halves of the detail/key pair, linked only to each other. The seven key
		// fields and two detail fields are copied as shared String references.
		ServiceProcDetail detail = new ServiceProcDetail();
		detail.eventType = this.eventType;
		detail.metricsLogging = this.metricsLogging;
		// A detail without a key gives a copy without a key.
		if (key != null) {
			Key newkey = new Key();
			newkey.service = this.getKey().service;
			newkey.product = this.getKey().product;
			newkey.dataArea = this.getKey().dataArea;
			newkey.criterion1 = this.getKey().criterion1;
			newkey.criterion2 = this.getKey().criterion2;
			newkey.criterion3 = this.getKey().criterion3;
			newkey.processName = this.getKey().processName;
			// Carrying the index set over keeps the copy comparable under Key.equals.
			newkey.indexSet = this.getKey().indexSet;
			newkey.detail = detail;
			detail.key = newkey;
		}
		return detail;
	}
	
	/* 
	 * Returns the key object.
	 */
	public Key getKey()
	{
		return (Key)key;
	}

	/* 
	 * Compares the key fields and all fields of this object with those of
	 * the object passed as parameter. 
	 */
    public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof ServiceProcDetail))
            return false;

        ServiceProcDetail detail = (ServiceProcDetail)obj;
        // Both details must have a key, because getKey() is not checked. All seven key fields and
        // both detail fields are compared, but not the index set.
        return fieldsEqual(this.getKey().service,detail.getKey().service)
			&& fieldsEqual(this.getKey().product,detail.getKey().product)
			&& fieldsEqual(this.getKey().dataArea,detail.getKey().dataArea)
			&& fieldsEqual(this.getKey().criterion1,detail.getKey().criterion1)
			&& fieldsEqual(this.getKey().criterion2,detail.getKey().criterion2)
			&& fieldsEqual(this.getKey().criterion3,detail.getKey().criterion3)
			&& fieldsEqual(this.getKey().processName,detail.getKey().processName)
			&& fieldsEqual(this.eventType,detail.eventType)
			&& fieldsEqual(this.metricsLogging,detail.metricsLogging);
    }

	/*
	 * The class handling the composite key
	 */
	public static class Key extends IKey implements Cloneable
	{
		/*
		 * private constructor used by clone
		 */
		private Key(){}

		/**
		 * implements Cloneable.clone()
		 */
		public Object clone() 
		{
			// Key-side copy. A detail is made only when this key has one, and it is linked back to
			// the new key.
			Key key = new Key();
			key.service = this.service;
			key.product = this.product;
			key.dataArea = this.dataArea;
			key.criterion1 = this.criterion1;
			key.criterion2 = this.criterion2;
			key.criterion3 = this.criterion3;
			key.processName = this.processName;
			key.indexSet = this.indexSet;
			if (detail != null) {
				ServiceProcDetail newdetail = new ServiceProcDetail();
				newdetail.eventType = this.getDetail().eventType;
				newdetail.metricsLogging = this.getDetail().metricsLogging;
				key.detail = newdetail;
				newdetail.key = key;
			}
			return key;
		}

		/*
		 * constructor with all key fields; a null detail creates a new one
		 */
		public Key(
				String service,
				String product,
				String dataArea,
				String criterion1,
				String criterion2, 
				String criterion3,
				String processName,
				ServiceProcDetail detail
			)
		{
			this.service = service;
			this.product = product;
			this.dataArea = dataArea;
			this.criterion1 = criterion1;
			this.criterion2 = criterion2;
			this.criterion3 = criterion3;
			this.processName = processName;
			// A passed detail is taken over by this key and loses any earlier key link. A null
			// detail is replaced by an empty ServiceProcDetail.
			this.detail = (detail != null)? detail : new ServiceProcDetail();
			this.detail.key = this;
			// This is the single index set for WVP. Key.equals dereferences indexSet, so every key
			// must have one.
			indexSet = INDEX_SET_1;
		}

		// ----------------------------------
		// fields

		/**
		 * <code>WVP.SERVICE</code>.  - Service identifier
		 */
		public String service;

		/**
		 * <code>WVP.PRODUCT</code>.  - Service product
		 */
		public String product;
		
		/**
		 * <code>WVP.DATA_AREA</code>.  - Service data area
		 */
		public String dataArea;

		/**
		 * <code>WVP.CRITERION1</code>.  - First criterion
		 */
		public String criterion1;

		/**
		 * <code>WVP.CRITERION2</code>.  - Second criterion
		 */
		public String criterion2;

		/**
		 * <code>WVP.CRITERION3</code>.  - Third criterion
		 */
		public String criterion3;
		
		/**
		 * <code>WVP.PROCESS_NAME</code>.  - Name of the process
		 */
		public String processName;

		/* 
		 * index set this key applies to
		 */
		Object indexSet;

		/*
		 * reference to the index set
		 */
		static public final IndexSet1 INDEX_SET_1 = new IndexSet1();

		//helper class naming the index set
		static public class IndexSet1 extends IndexSetBase
		{
		   public IndexSet1()
		   {
		      super("WVPSET1");
		   }
		}

		// --------------------------------------------------- get methods
		/**
		 * Returns the detail object associated with this key.
		 * @return the detail object associated with this key.
		 */
		public ServiceProcDetail getDetail()
		{
			return (ServiceProcDetail)detail;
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
		 * Compares index sets and key fields of both objects for equality.
		 */
		public boolean equals(Object obj)
   		{    		
      				if (obj == null || !(obj instanceof Key))
	              	               	return false;
         			Key key = (Key)obj;
            			// Keys are equal only when both are in INDEX_SET_1 and all seven fields
            			// match.
            			if (indexSet.equals(INDEX_SET_1) && key.indexSet.equals(INDEX_SET_1)) {
               					return (fieldsEqual(this.service,key.service)
										&& fieldsEqual(this.product,key.product)
										&& fieldsEqual(this.dataArea,key.dataArea)
										&& fieldsEqual(this.criterion1,key.criterion1)
										&& fieldsEqual(this.criterion2,key.criterion2)
										&& fieldsEqual(this.criterion3,key.criterion3)
										&& fieldsEqual(this.processName,key.processName));
	    			} else
            				return false;
     		}
	
   		// Compares primary key fields of this object to the Key object passed
		public boolean equalsPrimaryFields(IKey key)
		{
			if (key == null || !(key instanceof Key))
				return false;
			Key obj = (Key)key;
			// Compares the same seven fields as equals, without the index-set check.
			return(fieldsEqual(this.service,obj.service)
					&& fieldsEqual(this.product,obj.product)
					&& fieldsEqual(this.dataArea,obj.dataArea)
					&& fieldsEqual(this.criterion1,obj.criterion1)
					&& fieldsEqual(this.criterion2,obj.criterion2)
					&& fieldsEqual(this.criterion3,obj.criterion3)
					&& fieldsEqual(this.processName,obj.processName));
		}
	}
}
