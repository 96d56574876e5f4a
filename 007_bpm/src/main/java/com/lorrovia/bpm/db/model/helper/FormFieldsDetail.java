/*
 * Describes one field of a form through its keyField, type and size, attached to a nested Key of
 * form, product and data area plus either a field number or a field name. The constructor taking
 * an Integer sets INDEX_SET_1 and the one taking a String name sets INDEX_SET_2. Key.equals
 * matches only keys of the same index set, on that set's fields, while equalsPrimaryFields always
 * uses the field-number fields. Cloning either side returns a new detail and key linked to each
 * other.
 */
package com.lorrovia.bpm.db.model.helper;

public class FormFieldsDetail extends IDetail implements Cloneable
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/FormFieldsDetail.java,v 1.11.6.1 2006/12/19 18:50:56 builder Exp $";

	public String keyField;
	public String formFieldType;
	public Integer formFieldSize;

	public Object clone()
	{
		FormFieldsDetail copy = new FormFieldsDetail();

		copy.keyField=this.keyField;
		copy.formFieldType=this.formFieldType;
		copy.formFieldSize=this.formFieldSize;
		// Both fieldNumber and formFieldName are copied, so the copy matches whichever constructor
		// built the original.
		if(this.key!=null)
		{
			Key k = new Key();

			k.form=this.getKey().form;
			k.product=this.getKey().product;
			k.dataArea=this.getKey().dataArea;
			k.fieldNumber=this.getKey().fieldNumber;
			k.formFieldName=this.getKey().formFieldName;
			k.indexSet=this.getKey().indexSet;
			k.detail=copy;
			copy.key=k;
		}
		return copy;
	}
	public FormFieldsDetail.Key getKey()
	{
		return (FormFieldsDetail.Key) this.key;
	}

	/**
	 * Compares both fieldNumber and formFieldName regardless of index set, along with the data
	 * fields.
	 */
	public boolean equals(Object o)
	{
		boolean retval=false;

		if(o!=null && o instanceof FormFieldsDetail)
		{
			FormFieldsDetail ffd = (FormFieldsDetail) o;

			retval = (
					fieldsEqual(this.getKey().form, ffd.getKey().form) &&
					fieldsEqual(this.getKey().product, ffd.getKey().product) &&
					fieldsEqual(this.getKey().dataArea, ffd.getKey().dataArea) &&
					fieldsEqual(this.getKey().fieldNumber, ffd.getKey().fieldNumber) &&
					fieldsEqual(this.keyField, ffd.keyField) &&
					fieldsEqual(this.getKey().formFieldName, ffd.getKey().formFieldName) &&
					fieldsEqual(this.formFieldType, ffd.formFieldType) &&
					fieldsEqual(this.formFieldSize, ffd.formFieldSize)

					);
		}
		return retval;
	}

	public static class Key extends IKey implements Cloneable
	{
		public String form;
		public String product;
		public String dataArea;
		public Integer fieldNumber;
		public String  formFieldName;
		Object indexSet;

		/**
		 * The two constructors differ only in the type of the fourth argument, so a call passing a
		 * bare null there is ambiguous at compile time and needs a cast to Integer or String.
		 */
		public Key(String form, String product, String dataArea,Integer fieldNumber,FormFieldsDetail detail)
		{
			this.form = form;
			this.product=product;
			this.dataArea=dataArea;
			this.fieldNumber=fieldNumber;
			this.detail=(detail !=null)?detail : new FormFieldsDetail();
			this.detail.key=this;
			indexSet =INDEX_SET_1;
		}
		public Key(String form, String product, String dataArea,String formFieldName,FormFieldsDetail detail)
		{
			this.form = form;
			this.product=product;
			this.dataArea=dataArea;
			this.formFieldName=formFieldName;
			this.detail=(detail !=null)?detail : new FormFieldsDetail();
			this.detail.key=this;
			indexSet =INDEX_SET_2;
		}

		private Key(){}

		/**
		 * Builds a new detail from this key's detail fields instead of sharing it, and points that
		 * detail back at the copy.
		 */
		public Object clone()
		{
			Key copy = new Key();

			copy.form=this.form;
			copy.product=this.product;
			copy.dataArea=this.dataArea;
			copy.fieldNumber=this.fieldNumber;
			copy.formFieldName=this.formFieldName;
			copy.indexSet=this.indexSet;
			if(this.detail!=null)
			{
				FormFieldsDetail d  = new FormFieldsDetail();

				d.keyField=this.getDetail().keyField;
				d.formFieldType=this.getDetail().formFieldType;
				d.formFieldSize=this.getDetail().formFieldSize;
				copy.detail=d;
				d.key=copy;
			}
			return copy;
		}
		public FormFieldsDetail getDetail()
		{
			return (FormFieldsDetail) this.detail;
		}
		public Object getIndexSet()
		{
			return this.indexSet;
		}
		public boolean equals(Object o)
		{
			boolean retVal = false;

			if(o!=null && o instanceof Key)
			{
				Key k = (Key) o;

				// Example: Key("F","P","D",3,null) and Key("F","P","D","N",null) are in different
				// index sets, so neither branch runs and they compare false.
				if(this.indexSet.equals(Key.INDEX_SET_1) && k.indexSet.equals(Key.INDEX_SET_1))
				{
					retVal =fieldsEqual(this.product, k.product) && fieldsEqual(this.dataArea, k.dataArea)
							&& fieldsEqual(this.form, k.form) && fieldsEqual(this.fieldNumber, k.fieldNumber);
				}
				else if(this.indexSet.equals(Key.INDEX_SET_2) && k.indexSet.equals(Key.INDEX_SET_2))
				{
					retVal = fieldsEqual(this.product, k.product) &&fieldsEqual(this.dataArea, k.dataArea)&&fieldsEqual(this.form, k.form)
							&&fieldsEqual(this.formFieldName, k.formFieldName);
				}
			}
			return retVal;
		}

		/**
		 * Compares the field-number fields regardless of index set; formFieldName is not read.
		 */
		public boolean equalsPrimaryFields(IKey o)
		{
			boolean retVal = false;

			if(o!=null && o instanceof Key)
			{
				Key k = (Key) o;
				retVal = fieldsEqual(this.product, k.product) &&fieldsEqual(this.dataArea, k.dataArea)&&fieldsEqual(this.form, k.form)
						&&fieldsEqual(this.fieldNumber, k.fieldNumber);
			}
			return retVal;
		}

		public static final IndexSet1 INDEX_SET_1 = new IndexSet1();

		public static class IndexSet1 extends IndexSetBase
		{
			public IndexSet1()
			{
				super("WFDSET1");
			}
		}

		public static final IndexSet2 INDEX_SET_2 = new IndexSet2();

		public static class IndexSet2 extends IndexSetBase
		{
			public IndexSet2()
			{
				super("WFDSET2");
			}
		}

	}
}
