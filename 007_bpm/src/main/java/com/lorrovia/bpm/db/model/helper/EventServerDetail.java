package com.lorrovia.bpm.db.model.helper;

/**
 * One event server row. Its Key can be built under three index sets, and each index set compares a
 * different group of fields.
 */
public class EventServerDetail extends IDetail implements Cloneable
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/EventServerDetail.java,v 1.16.6.1 2006/12/19 18:50:56 devuser Exp $";			

	public Integer status;
	public String traceFile;
	public String errorLogFile;
	public Integer pollInterval;
	public String startDate;
	public String startTime;
	public String endDate;
	public String endTime;



	/**
	 * Returns a deep clone of this EventServerDetail.  Clones every field in the
	 * EventServer detail including its associated key.
	   @return A deep clone of this EventServerDetail.
	 */
	public Object clone()
	{
		EventServerDetail clone = new EventServerDetail();

		clone.status = this.status;
		clone.traceFile = this.traceFile;
		clone.errorLogFile = this.errorLogFile;
		clone.pollInterval = this.pollInterval;
		clone.startDate = this.startDate;
		clone.startTime = this.startTime;
		clone.endDate = this.endDate;
		clone.endTime = this.endTime;

		if	(this.key != null)
		{
			Key keyClone = new Key();

			keyClone.ipAddress = this.getKey().ipAddress;
			keyClone.port = this.getKey().port;
			keyClone.eventType = this.getKey().eventType;
			keyClone.eventServer = this.getKey().eventServer;
			// The shared index set keeps the copied key under the same comparison rules as the
			// original.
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
			||	!(obj instanceof EventServerDetail)
			)
		{
			return false;
		}

		// Both details need a key. All four key fields are compared here, whichever index set
		// built each key.
		EventServerDetail EventServerObj = (EventServerDetail) obj;

		//
		//	Compare the key fields and all detail fields for equality.
		//
		return    (
					IDetail.fieldsEqual( this.getKey().ipAddress, EventServerObj.getKey().ipAddress )
				&&	IDetail.fieldsEqual( this.getKey().port, EventServerObj.getKey().port )
				&&	IDetail.fieldsEqual( this.getKey().eventType, EventServerObj.getKey().eventType )
				&&	IDetail.fieldsEqual( this.getKey().eventServer, EventServerObj.getKey().eventServer )

				&&	IDetail.fieldsEqual( this.status, EventServerObj.status )

				&&	IDetail.fieldsEqual( this.traceFile, EventServerObj.traceFile )

				&&	IDetail.fieldsEqual( this.errorLogFile, EventServerObj.errorLogFile )

				&&	IDetail.fieldsEqual( this.pollInterval, EventServerObj.pollInterval )

				&&	IDetail.fieldsEqual( this.startDate, EventServerObj.startDate )

				&&	IDetail.fieldsEqual( this.startTime, EventServerObj.startTime )

				&&	IDetail.fieldsEqual( this.endDate, EventServerObj.endDate )

				&&	IDetail.fieldsEqual( this.endTime, EventServerObj.endTime )
				);
	}



	public static class Key extends IKey implements Cloneable
	{
		public String ipAddress;
		public Long port;
		public String eventType;
		public String eventServer;

		Object indexSet;

		public static final IndexSet1 INDEX_SET_1 = new IndexSet1();
		public static final IndexSet2 INDEX_SET_2 = new IndexSet2();
		public static final IndexSet3 INDEX_SET_3 = new IndexSet3();


		/**
		 * Index set 1 sets only ipAddress and port. eventType and eventServer stay null.
		 */
		public Key( String ipAddress, Long port, EventServerDetail detail )
		{
			this.ipAddress = ipAddress;
			this.port = port;

			this.detail = ((detail == null) ? new EventServerDetail() : detail);
			this.detail.key = this;

			this.indexSet = INDEX_SET_1;
		}


		/**
		 * The IndexSet2 argument is never read. It only selects this overload, whose other
		 * parameter types match the IndexSet3 one. Here eventServer comes before eventType.
		 */
		public Key( String eventServer, String eventType, 
					String ipAddress, Long port, IndexSet2 indexSet2,
					EventServerDetail detail )
		{
			this.eventServer = eventServer;
			this.eventType = eventType;
			this.ipAddress = ipAddress;
			this.port = port;

			this.detail = ((detail == null) ? new EventServerDetail() : detail);
			this.detail.key = this;

			this.indexSet = INDEX_SET_2;
		}


		/**
		 * The IndexSet3 argument is never read either. Here eventType comes first, so swapping the
		 * marker without also swapping the first two arguments stores them in the wrong fields.
		 */
		public Key( String eventType, String eventServer,
					String ipAddress, Long port, IndexSet3 indexSet3,
					EventServerDetail detail )
		{
			this.eventType = eventType;
			this.eventServer = eventServer;
			this.ipAddress = ipAddress;
			this.port = port;

			this.detail = ((detail == null) ? new EventServerDetail() : detail);
			this.detail.key = this;

			this.indexSet = INDEX_SET_3;
		}


		/**
		Creates an empty key.
		Used only to compute a clone.
		*/
		private Key()
		{
			// indexSet stays null. equals would throw on a key left this way.
			super();
		}


		/**
		 * Returns a deep clone of this EventServer key.  Clones every field in the
		 * EventServerKey including its associated detail.
		   @return A deep clone of this EventServer key.
		 */
		public Object clone()
		{
			Key clone = new Key();

			clone.ipAddress = this.ipAddress;
			clone.port = this.port;
			clone.eventType = this.eventType;
			clone.eventServer = this.eventServer;

			clone.indexSet = this.indexSet;

			if	(this.detail != null)
			{
				EventServerDetail detailClone = new EventServerDetail();

				detailClone.status = this.getDetail().status;
				detailClone.traceFile = this.getDetail().traceFile;
				detailClone.errorLogFile = this.getDetail().errorLogFile;
				detailClone.pollInterval = this.getDetail().pollInterval;
				detailClone.startDate = this.getDetail().startDate;
				detailClone.startTime = this.getDetail().startTime;
				detailClone.endDate = this.getDetail().endDate;
				detailClone.endTime = this.getDetail().endTime;

				clone.detail = detailClone;
				detailClone.key = clone;
			}

			return clone;
		}


		public EventServerDetail getDetail()
		{
			return (EventServerDetail) this.detail;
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

			// Keys match only when both hold the same index set, and then only on that set's
			// fields. A key with index set 1 and one with index set 2 differ even when all four
			// fields agree.
			Key EventServerKey  = (Key) obj;

			//
			//	Keys are only compared when both use the same index set,
			//	using the fields of that index set.
			//
			if	(this.indexSet.equals( INDEX_SET_1 ) 
			  && EventServerKey.indexSet.equals( INDEX_SET_1 ) 
			  )
			{
				// Index set 1 ignores eventType and eventServer, so keys that differ only in those
				// still match.
				return    	(
							IDetail.fieldsEqual( this.ipAddress, EventServerKey.ipAddress )
						&&	IDetail.fieldsEqual( this.port, EventServerKey.port )
						);
			}
			else if	(this.indexSet.equals( INDEX_SET_2 ) 
			  && EventServerKey.indexSet.equals( INDEX_SET_2 ) 
			  )
			{
				return    	(
							IDetail.fieldsEqual( this.eventServer, EventServerKey.eventServer )
						&&	IDetail.fieldsEqual( this.eventType, EventServerKey.eventType )
						&&	IDetail.fieldsEqual( this.ipAddress, EventServerKey.ipAddress )
						&&	IDetail.fieldsEqual( this.port, EventServerKey.port )
						);
			}			
			else if	(this.indexSet.equals( INDEX_SET_3 ) 
			  && EventServerKey.indexSet.equals( INDEX_SET_3 ) 
			  )
			{
				return    	(
							IDetail.fieldsEqual( this.eventType, EventServerKey.eventType )
						&&	IDetail.fieldsEqual( this.eventServer, EventServerKey.eventServer )
						&&	IDetail.fieldsEqual( this.ipAddress, EventServerKey.ipAddress )
						&&	IDetail.fieldsEqual( this.port, EventServerKey.port )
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
			// Only ipAddress and port are compared, whatever the index set. This is the same field
			// group index set 1 uses.
			Key EventServerKey  = (Key) key;

			return (	IDetail.fieldsEqual( this.ipAddress, EventServerKey.ipAddress )
					&&	IDetail.fieldsEqual( this.port, EventServerKey.port )
				   );
		}


		/**
		 * The three index sets differ only in the name passed to IndexSetBase. Each Key
		 * constructor assigns its set's shared instance.
		 */
		public static class IndexSet1 extends IndexSetBase
		{
			public IndexSet1()
			{
				super("EVSSET1");
			}
		}		


		public static class IndexSet2 extends IndexSetBase
		{
			public IndexSet2()
			{
				super("EVSSET2");
			}
		}		


		public static class IndexSet3 extends IndexSetBase
		{
			public IndexSet3()
			{
				super("EVSSET3");
			}
		}		
	}

}
