package com.lorrovia.bpm.db.model.helper;

/**
 * One document row, keyed by documentId alone. The key and the detail each point at the other.
 */
public class DocumentsDetail extends IDetail implements Cloneable
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/DocumentsDetail.java,v 1.11.6.1 2006/12/19 18:50:56 devuser Exp $";			

	public String description;
	public String storedBy;
	public String lawDate;
	public String lawTime;



	/**
	 * Returns a deep clone of this DocumentsDetail.  Clones every field in the
	 * Documents detail including its associated key.
	   @return A deep clone of this DocumentsDetail.
	 */
	public Object clone()
	{
		DocumentsDetail clone = new DocumentsDetail();

		clone.description = this.description;
		clone.storedBy = this.storedBy;
		clone.lawDate = this.lawDate;
		clone.lawTime = this.lawTime;

		if	(this.key != null)
		{
			// The new key points back at the copy, not at this detail, so the two pairs stay
			// separate.
			Key keyClone = new Key();

			keyClone.documentId = this.getKey().documentId;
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
			||	!(obj instanceof DocumentsDetail)
			)
		{
			return false;
		}

		// Both details need a key, because getKey() is dereferenced on each side unchecked. The
		// key's index set is not compared.
		DocumentsDetail DocumentsObj = (DocumentsDetail) obj;

		//
		//	Compare the key fields and all detail fields for equality.
		//
		return    (
					IDetail.fieldsEqual( this.getKey().documentId, DocumentsObj.getKey().documentId )

				&&	IDetail.fieldsEqual( this.description, DocumentsObj.description )

				&&	IDetail.fieldsEqual( this.storedBy, DocumentsObj.storedBy )

				&&	IDetail.fieldsEqual( this.lawDate, DocumentsObj.lawDate )

				&&	IDetail.fieldsEqual( this.lawTime, DocumentsObj.lawTime )
				);
	}



	public static class Key extends IKey implements Cloneable
	{
		public String documentId;

		Object indexSet;

		public static final IndexSet1 INDEX_SET_1 = new IndexSet1();


		public Key( String documentId, DocumentsDetail detail )
		{
			this.documentId = documentId;

			// A null detail becomes an empty one, so this key always has a detail, and that
			// detail's key is reset to this key.
			this.detail = ((detail == null) ? new DocumentsDetail() : detail);
			this.detail.key = this;

			this.indexSet = INDEX_SET_1;
		}

		/**
		Creates an empty key.
		Used only to compute a clone.
		*/
		private Key()
		{
			// indexSet stays null until the caller sets it. Key.equals would throw on a key left
			// this way.
			super();
		}


		/**
		 * Returns a deep clone of this Documents key.  Clones every field in the
		 * DocumentsKey including its associated detail.
		   @return A deep clone of this Documents key.
		 */
		public Object clone()
		{
			Key clone = new Key();

			clone.documentId = this.documentId;

			clone.indexSet = this.indexSet;

			if	(this.detail != null)
			{
				DocumentsDetail detailClone = new DocumentsDetail();

				detailClone.description = this.getDetail().description;
				detailClone.storedBy = this.getDetail().storedBy;
				detailClone.lawDate = this.getDetail().lawDate;
				detailClone.lawTime = this.getDetail().lawTime;

				// The copied detail is linked only to the copied key. The original detail keeps
				// its own key.
				clone.detail = detailClone;
				detailClone.key = clone;
			}

			return clone;
		}


		public DocumentsDetail getDetail()
		{
			return (DocumentsDetail) this.detail;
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

			// With a single index set, keys match only when both hold INDEX_SET_1, and then only
			// on documentId.
			Key DocumentsKey  = (Key) obj;

			//
			//	Keys are only compared when both use the same index set.
			//
			if	(this.indexSet.equals( INDEX_SET_1 ) 
			  && DocumentsKey.indexSet.equals( INDEX_SET_1 ) 
			  )
			{
				return    	(
							IDetail.fieldsEqual( this.documentId, DocumentsKey.documentId )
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
			// documentId alone decides the match here, whatever index set either key holds.
			Key DocumentsKey  = (Key) key;

			return (	IDetail.fieldsEqual( this.documentId, DocumentsKey.documentId )
				   );
		}


		public static class IndexSet1 extends IndexSetBase
		{
			public IndexSet1()
			{
				super("WDCSET1");
			}
		}		
	}
}
