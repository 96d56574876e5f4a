package com.lorrovia.bpm.db.model.helper;

/**
 * One event type row, keyed by eventType alone. The key and the detail each point at the other.
 */
public class EventTypeDetail extends IDetail implements Cloneable
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/EventTypeDetail.java,v 1.6.6.1 2006/12/19 18:50:56 devuser Exp $";			

	public String description;



	/**
	 * Returns a deep clone of this EventTypeDetail.  Clones every field in the
	 * EventType detail including its associated key.
	   @return A deep clone of this EventTypeDetail.
	 */
	public Object clone()
	{
		EventTypeDetail clone = new EventTypeDetail();

		clone.description = this.description;

		if	(this.key != null)
		{
			// The new key points back at the copy, so editing the copy never reaches this detail's
			// key.
			Key keyClone = new Key();

			keyClone.eventType = this.getKey().eventType;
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
			||	!(obj instanceof EventTypeDetail)
			)
		{
			return false;
		}

		// Both details must have a key, because getKey() is dereferenced on each side without a
		// check. The index set is ignored.
		EventTypeDetail EventTypeObj = (EventTypeDetail) obj;

		//
		//	Compare the key fields and all detail fields for equality.
		//
		return    (
					IDetail.fieldsEqual( this.getKey().eventType, EventTypeObj.getKey().eventType )

				&&	IDetail.fieldsEqual( this.description, EventTypeObj.description )
				);
	}



	public static class Key extends IKey implements Cloneable
	{
		public String eventType;

		Object indexSet;

		public static final IndexSet1 INDEX_SET_1 = new IndexSet1();


		public Key( String eventType, EventTypeDetail detail )
		{
			this.eventType = eventType;

			// A null detail is replaced with an empty one. Either way the detail's key is reset to
			// this key.
			this.detail = ((detail == null) ? new EventTypeDetail() : detail);
			this.detail.key = this;

			this.indexSet = INDEX_SET_1;
		}


		/**
		Creates an empty key.
		Used only to compute a clone.
		*/
		private Key()
		{
			// indexSet stays null until the caller sets it, as clone() does. Key.equals depends on
			// it.
			super();
		}


		/**
		 * Returns a deep clone of this EventType key.  Clones every field in the
		 * EventTypeKey including its associated detail.
		   @return A deep clone of this EventType key.
		 */
		public Object clone()
		{
			Key clone = new Key();

			clone.eventType = this.eventType;

			clone.indexSet = this.indexSet;

			if	(this.detail != null)
			{
				EventTypeDetail detailClone = new EventTypeDetail();

				detailClone.description = this.getDetail().description;

				clone.detail = detailClone;
				// The copied detail points only at the copied key. The original pair is unchanged.
				detailClone.key = clone;
			}

			return clone;
		}


		public EventTypeDetail getDetail()
		{
			return (EventTypeDetail) this.detail;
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

			// Keys match only when both hold INDEX_SET_1, and then only on eventType.
			Key EventTypeKey  = (Key) obj;

			//
			//	Keys are only compared when both use the same index set.
			//
			if	(this.indexSet.equals( INDEX_SET_1 ) 
			  && EventTypeKey.indexSet.equals( INDEX_SET_1 ) 
			  )
			{
				return    	(
							IDetail.fieldsEqual( this.eventType, EventTypeKey.eventType )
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
			// eventType alone decides the match, whatever index set either key holds.
			Key EventTypeKey  = (Key) key;

			return (	IDetail.fieldsEqual( this.eventType, EventTypeKey.eventType )
				   );
		}


		public static class IndexSet1 extends IndexSetBase
		{
			public IndexSet1()
			{
				super("WETSET1");
			}
		}		
	}
}
