/*
 * Holds a form record's description and keyFields count with a nested Key made of form, product
 * and data area, linked both ways to its detail. The Key has one public constructor and one index
 * set, so Key.equals and equalsPrimaryFields compare the same three fields. Cloning either side
 * yields a new linked pair.
 */
package com.lorrovia.bpm.db.model.helper;

public class FormDetail extends IDetail implements Cloneable
{

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/FormDetail.java,v 1.8.6.1 2006/12/19 18:50:56 builder Exp $";

	public String description;
	public Integer keyFields;

	/**
	 * Builds a new Key with the same form, product, data area and index set, wired to the copy so
	 * the pair stays linked. A keyless detail gives a keyless copy.
	 */
	public Object clone()
	{
		FormDetail copy =  new FormDetail();
		copy.description=this.description;
		copy.keyFields=this.keyFields;

		if(this.key!=null)
		{
			Key k = new Key();
			k.form=this.getKey().form;
			k.product=this.getKey().product;
			k.dataArea=this.getKey().dataArea;
			k.indexSet=this.getKey().indexSet;
			k.detail=copy;
			copy.key=k;
		}
		return copy;
	}

	public Key getKey()
	{
		return (Key) this.key;
	}

	/**
	 * Compares the key fields and the data fields. The index set is not read, and both details are
	 * expected to have a key.
	 */
	public boolean equals(Object o)
	{
		boolean retval = false;
		if(o!=null && o instanceof FormDetail)
		{
			FormDetail fd = (FormDetail) o;
			retval = (
					fieldsEqual(this.getKey().form, fd.getKey().form) &&
					fieldsEqual(this.getKey().product, fd.getKey().product) &&
					fieldsEqual(this.getKey().dataArea, fd.getKey().dataArea) &&
					fieldsEqual(this.description, fd.description) &&
					fieldsEqual(this.keyFields, fd.keyFields)
					);
		}
		return retval;
	}

	public static class Key extends IKey implements Cloneable
	{
		public String form;
		public String product;
		public String dataArea;
		Object indexSet;

		/**
		 * A null detail is replaced by a new empty FormDetail. A detail passed in is changed to
		 * point at this key.
		 */
		public  Key(String form,String product, String dataArea,FormDetail detail)
		{
			this.form = form;
			this.product=product;
			this.dataArea=dataArea;
			this.detail = (detail != null)?detail: new FormDetail();
			this.detail.key = this;
			indexSet = INDEX_SET_1;

		}

		private Key(){}

		/**
		 * Creates a fresh detail rather than sharing this key's detail, so the cloned key and the
		 * original can be changed apart.
		 */
		public Object clone()
		{
			Key copy = new Key();

			copy.form=this.form;
			copy.product=this.product;
			copy.dataArea=this.dataArea;
			copy.indexSet=this.indexSet;
			if(this.detail!=null)
			{
				FormDetail d = new FormDetail();
				d.description=this.getDetail().description;
				d.keyFields=this.getDetail().keyFields;
				copy.detail=d;
				d.key=copy;
			}
			return copy;
		}
		public FormDetail getDetail()
		{
			return (FormDetail) this.detail;
		}

		public  Object getIndexSet()
		{
			return this.indexSet;
		}


		public boolean equals(Object o)
		{
			boolean retVal = false;

			if(o!=null && o instanceof Key)
			{
				Key k = (Key) o;

				// The public constructor only assigns INDEX_SET_1, so this branch covers keys it
				// built; any other index set leaves the result false.
				if(this.indexSet.equals(Key.INDEX_SET_1) && k.indexSet.equals(Key.INDEX_SET_1))
				{
					retVal =fieldsEqual(this.product, k.product) && fieldsEqual(this.dataArea, k.dataArea)&& fieldsEqual(this.form, k.form);
				}
			}
			return retVal;
		}

		public boolean equalsPrimaryFields(IKey o)
		{
			boolean retVal = false;

			if(o!=null && o instanceof Key)
			{
				Key k = (Key) o;
				retVal = fieldsEqual(this.product, k.product) &&fieldsEqual(this.dataArea, k.dataArea)&&fieldsEqual(this.form, k.form);

			}
			return retVal;
		}

		public static final IndexSet1 INDEX_SET_1 = new IndexSet1();

		public static class IndexSet1 extends IndexSetBase
		{
			public IndexSet1()
			{
				super("WFRSET1");
			}
		}
	}

}
