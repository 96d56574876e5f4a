package com.lorrovia.bpm.db.model.helper;

import java.util.Vector;

/**
 * One message row, keyed by workUnit and messageNumber. Neither this class nor its Key declares
 * Cloneable, but no clone() here calls super.clone().
 */
public class ErrorMessageDetail extends IDetail
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/ErrorMessageDetail.java,v 1.9.6.1 2006/12/19 18:50:56 devuser Exp $";			

	public String message;
	public Integer status;



	/**
	 * Returns a deep clone of this ErrorMessageDetail.  Clones every field in the
	 * ErrorMessage detail including its associated key.
	   @return A deep clone of this ErrorMessageDetail.
	 */
	public Object clone()
	{
		ErrorMessageDetail clone = new ErrorMessageDetail();

		clone.message = this.message;
		clone.status = this.status;

		if	(this.key != null)
		{
			Key keyClone = new Key();

			keyClone.workUnit = this.getKey().workUnit;
			keyClone.messageNumber = this.getKey().messageNumber;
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


	/* Break the message text into separate lines of at most the
	 *  default number of characters */
	public static Vector split(String str)
	{
		// Lines are cut at a fixed 60 characters.
		return split( str, 60 );
	}

	/**
	 * Cuts at exactly len characters and ignores word boundaries, so a word can be split across
	 * two lines.
	 */
	private static Vector split(String str, int len)
	{
		Vector text = new Vector();

		// A null string gives an empty Vector. An empty string skips the loop and gives one
		// element holding "".
		if ( str == null )
		{
			return( text );
		}

		String remainingText = str;
		String currentLine;

		// Each pass removes exactly len characters. For example, 130 characters with len 60 give
		// lines of 60, 60 and 10.
		while ( remainingText.length() > len )
		{
			currentLine = remainingText;

			// This check always holds inside the loop, because it repeats the loop condition.
			if ( remainingText.length() > len )
			{
				currentLine = remainingText.substring(0, len);

				remainingText = remainingText.substring(len);
			}

			text.addElement( currentLine );
		}

		// The remainder, at most len characters, is always added. A string of exactly 120
		// characters gives two lines of 60 and no empty third line.
		text.addElement( remainingText );

		return( text );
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
			||	!(obj instanceof ErrorMessageDetail)
			)
		{
			return false;
		}

		// Both details need a key, because getKey() is dereferenced on each side without a check.
		// The index set is not compared.
		ErrorMessageDetail ErrorMessageObj = (ErrorMessageDetail) obj;

		//
		//	Compare the key fields and all detail fields for equality.
		//
		return    (
					IDetail.fieldsEqual( this.getKey().workUnit, ErrorMessageObj.getKey().workUnit )
				&&	IDetail.fieldsEqual( this.getKey().messageNumber, ErrorMessageObj.getKey().messageNumber )

				&&	IDetail.fieldsEqual( this.message, ErrorMessageObj.message )

				&&	IDetail.fieldsEqual( this.status, ErrorMessageObj.status )
				);
	}



	public static class Key extends IKey
	{
		public Long workUnit;
		public Integer messageNumber;

		Object indexSet;

		public static final IndexSet1 INDEX_SET_1 = new IndexSet1();


		public Key( Long workUnit, Integer messageNumber, ErrorMessageDetail detail )
		{
			this.workUnit = workUnit;
			this.messageNumber = messageNumber;

			// A null detail is replaced with an empty one, and the detail's key is reset to this
			// key.
			this.detail = ((detail == null) ? new ErrorMessageDetail() : detail);
			this.detail.key = this;

			this.indexSet = INDEX_SET_1;
		}

		/**
		Creates an empty key.
		Used only to compute a clone.
		*/
		private Key()
		{
			// indexSet stays null. The caller must set it before equals is used.
			super();
		}


		/**
		 * Returns a deep clone of this ErrorMessage key.  Clones every field in the
		 * ErrorMessageKey including its associated detail.
		   @return A deep clone of this ErrorMessage key.
		 */
		public Object clone()
		{
			Key clone = new Key();

			clone.workUnit = this.workUnit;
			clone.messageNumber = this.messageNumber;

			clone.indexSet = this.indexSet;

			if	(this.detail != null)
			{
				ErrorMessageDetail detailClone = new ErrorMessageDetail();

				detailClone.message = this.getDetail().message;
				detailClone.status = this.getDetail().status;

				clone.detail = detailClone;
				detailClone.key = clone;
			}

			return clone;
		}


		public ErrorMessageDetail getDetail()
		{
			return (ErrorMessageDetail) this.detail;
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

			// Fields are compared only when both keys hold INDEX_SET_1. A key whose indexSet is
			// null throws here.
			Key ErrorMessageKey  = (Key) obj;

			//
			//	Keys are only compared when both use the same index set.
			//
			if	(this.indexSet.equals( INDEX_SET_1 ) 
			  && ErrorMessageKey.indexSet.equals( INDEX_SET_1 ) 
			  )
			{
				return    	(
							IDetail.fieldsEqual( this.workUnit, ErrorMessageKey.workUnit )
						&&	IDetail.fieldsEqual( this.messageNumber, ErrorMessageKey.messageNumber )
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
			// Both key fields are compared, whatever index set either key holds.
			Key ErrorMessageKey  = (Key) key;

			return (	IDetail.fieldsEqual( this.workUnit, ErrorMessageKey.workUnit )
					&&	IDetail.fieldsEqual( this.messageNumber, ErrorMessageKey.messageNumber )
				   );
		}


		public static class IndexSet1 extends IndexSetBase
		{
			public IndexSet1()
			{
				super("WFXSET1");
			}
		}		
	}
}
