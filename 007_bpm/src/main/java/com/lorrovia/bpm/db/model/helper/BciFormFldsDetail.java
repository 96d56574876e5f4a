package com.lorrovia.bpm.db.model.helper;

/**
 * One form field row. Its Key holds dataArea, form, bciLevel and fldNbr, and the key and the
 * detail each point at the other.
 */
public class BciFormFldsDetail extends IDetail implements Cloneable
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/BciFormFldsDetail.java,v 1.2.6.1 2006/12/19 18:50:56 devuser Exp $";			

	public String bciFieldName;
	public String dataType;
	public Integer fieldSize;



	/**
	 * Returns a deep clone of this BciFormFldsDetail.  Clones every field in the
	 * BciFormFlds detail including its associated key.
	   @return A deep clone of this BciFormFldsDetail.
	 */
	public Object clone()
	{
		// The copy shares this detail's field values. It gets a new key that points back at the
		// copy, so changing the copy's key never touches this detail's key.
		BciFormFldsDetail clone = new BciFormFldsDetail();

		clone.bciFieldName = this.bciFieldName;
		clone.dataType = this.dataType;
		clone.fieldSize = this.fieldSize;

		if	(this.key != null)
		{
			Key keyClone = new Key();

			keyClone.dataArea = this.getKey().dataArea;
			keyClone.form = this.getKey().form;
			keyClone.bciLevel = this.getKey().bciLevel;
			keyClone.fldNbr = this.getKey().fldNbr;
			// The index set is shared by reference, so the copied key is compared under the same
			// index set as the original.
			keyClone.indexSet = this.getKey().indexSet;
			keyClone.detail = clone;

			clone.key = keyClone;
		}

		return clone;
	}


	public Key getKey()
	{
		return (Key) this.key;
	}


	/**
	 * Compares this object with the specified object for equality.
	 * @param obj  Object to be compared with this object.
	 * @return   true if the object is the same as this object; false otherwise.
	 */
	public boolean equals( Object obj )
	{
		//
		//	If the object is null then we definitely aren't equal.
		//	If the object is not of the same class then we also aren't equal.
		//
		if  (	(obj == null)
			||	!(obj instanceof BciFormFldsDetail)
			)
		{
			return false;
		}

		// Both details must have a key, because getKey() is dereferenced on each side without a
		// null check. The key's index set takes no part in this comparison.
		BciFormFldsDetail BciFormFldsObj = (BciFormFldsDetail) obj;

		//
		//	Compare the key fields and all detail fields for equality.
		//
		return    (
					IDetail.fieldsEqual( this.getKey().dataArea, BciFormFldsObj.getKey().dataArea )
				&&	IDetail.fieldsEqual( this.getKey().form, BciFormFldsObj.getKey().form )
     		    && IDetail.fieldsEqual( this.getKey().bciLevel, BciFormFldsObj.getKey().bciLevel )
     		    && IDetail.fieldsEqual( this.getKey().fldNbr, BciFormFldsObj.getKey().fldNbr )

				&&	IDetail.fieldsEqual( this.bciFieldName, BciFormFldsObj.bciFieldName )

				&&	IDetail.fieldsEqual( this.dataType, BciFormFldsObj.dataType )

				&&	IDetail.fieldsEqual( this.fieldSize, BciFormFldsObj.fieldSize )
				);
	}



	public static class Key extends IKey implements Cloneable
	{
		public String dataArea;
		public String form;
		public String bciLevel;
		public Integer fldNbr;

		Object indexSet;

		public static final IndexSet1 INDEX_SET_1 = new IndexSet1();


		public Key( String dataArea, String form, String bciLevel, Integer fldNbr, BciFormFldsDetail detail )
		{
		    this.dataArea = dataArea;
		    this.form = form;
		    this.bciLevel = bciLevel;
			this.fldNbr = fldNbr;

			// A null detail is replaced by an empty one, so a key built here always has a detail.
			// That detail's key is then reset to this key.
			this.detail = ((detail == null) ? new BciFormFldsDetail() : detail);
			this.detail.key = this;

			this.indexSet = INDEX_SET_1;
		}

		/**
		Creates an empty key.
		Used only to compute a clone.
		*/
		private Key()
		{
			// indexSet is left null here. Key.equals calls indexSet.equals, so every caller must
			// set it, as clone() does.
			super();
		}


		/**
		 * Returns a deep clone of this BciFormFlds key.  Clones every field in the
		 * BciFormFldsKey including its associated detail.
		   @return A deep clone of this BciFormFlds key.
		 */
		public Object clone()
		{
			Key clone = new Key();

			clone.dataArea = this.dataArea;
			clone.form = this.form;
			clone.bciLevel = this.bciLevel;
			clone.fldNbr = this.fldNbr;

			clone.indexSet = this.indexSet;

			if	(this.detail != null)
			{
				BciFormFldsDetail detailClone = new BciFormFldsDetail();

				detailClone.bciFieldName = this.getDetail().bciFieldName;
				detailClone.dataType = this.getDetail().dataType;
				detailClone.fieldSize = this.getDetail().fieldSize;

				clone.detail = detailClone;
				// Linking both ways makes the copied key and detail point only at each other. The
				// original pair is left as it was.
				detailClone.key = clone;
			}

			return clone;
		}


		public BciFormFldsDetail getDetail()
		{
			return (BciFormFldsDetail) this.detail;
		}


		public Object getIndexSet()
		{
			return this.indexSet;
		}


		/**
		 * Compares this object with the specified object for equality.
		 * @param obj  Object to be compared with this object.
		 * @return   true if the object is the same as this object; false otherwise.
		 */
		public boolean equals( Object obj )
		{
			//
			//	If the object is null then we definitely aren't equal.
			//	If the object is not of the same class then we also aren't equal.
			//
			if  (	(obj == null)
				||	!(obj instanceof Key)
				)
			{
				return false;
			}

			// Fields are compared only when both keys hold INDEX_SET_1. This key's indexSet must
			// not be null.
			Key BciFormFldsKey  = (Key) obj;

			//
			//	Keys are only compared when both use the same index set.
			//
			if	(this.indexSet.equals( INDEX_SET_1 ) 
			  && BciFormFldsKey.indexSet.equals( INDEX_SET_1 ) 
			  )
			{
				return    	(
							IDetail.fieldsEqual( this.dataArea, BciFormFldsKey.dataArea )
						&&	IDetail.fieldsEqual( this.form, BciFormFldsKey.form )
     				    && IDetail.fieldsEqual( this.bciLevel, BciFormFldsKey.bciLevel )
     				    && IDetail.fieldsEqual( this.fldNbr, BciFormFldsKey.fldNbr )
						);
			}		
			else
			{
				//
				//	Keys with different index sets are never equal.
				//
				return false;
			}
		}



		/**
		 * Compares only the primary members of this object with the
		 * specified object for equality.
		 * @param key  Object to be compared with this object.
		 * @return   true if the object is the same as this object; false otherwise.
		 */
		public boolean equalsPrimaryFields( IKey key )
		{
			//
			//	If the object is null then we definitely aren't equal.
			//	If the object is not of the same class then we also aren't equal.
			//
			if  (	(key == null)
				||	!(key instanceof Key)
				)
			{
				return false;
			}
			// The index set is ignored here. Keys built under different index sets still match
			// when these four fields agree.
			Key BciFormFldsKey  = (Key) key;

			return (	IDetail.fieldsEqual( this.dataArea, BciFormFldsKey.dataArea )
					&& 	IDetail.fieldsEqual( this.form, BciFormFldsKey.form )
     			    && 	IDetail.fieldsEqual( this.bciLevel, BciFormFldsKey.bciLevel )
     		    		&&  IDetail.fieldsEqual( this.fldNbr, BciFormFldsKey.fldNbr )
				   );
		}


		public static class IndexSet1 extends IndexSetBase
		{
			public IndexSet1()
			{
				// The name is passed to IndexSetBase. Every key built by the public constructor
				// uses this one shared instance.
				super("FFSSET1");
			}
		}		
	}
}
