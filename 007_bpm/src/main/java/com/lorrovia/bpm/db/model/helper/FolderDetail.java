/*
 * Holds one folder record's data fields together with a nested Key that identifies it, and keeps
 * the detail and its key pointing at each other. The Key constructor chosen fixes its index set,
 * and the index set decides which fields Key.equals compares. Cloning either side builds a new
 * detail and a new key that point at each other rather than at the originals. Detail equality
 * covers the key's identifying fields plus every data field.
 */
package com.lorrovia.bpm.db.model.helper;

public class FolderDetail extends IDetail implements Cloneable
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/FolderDetail.java,v 1.12.6.1 2006/12/19 18:50:56 builder Exp $";

	public String form;
	public String keyString;
	public String startDate;
	public String startTime;
	public String description;
	public String fileName;
	public String deleteFile;
	public String attachBy;

	/**
	 * Field values are copied by reference. The new Key is wired to copy, not to this, so
	 * copy.getKey().getDetail() returns copy. A detail with no key yields a copy with no key.
	 */
	public Object clone()
	{
		FolderDetail copy = new FolderDetail();

		copy.form=this.form;
		copy.keyString=this.keyString;
		copy.startDate=this.startDate;
		copy.startTime=this.startTime;
		copy.description=this.description;
		copy.fileName=this.fileName;
		copy.deleteFile=this.deleteFile;
		copy.attachBy=this.attachBy;

		if (this.key != null)
		{
			Key k = new Key();

			k.workUnit=this.getKey().workUnit;
			k.sequenceNumber=this.getKey().sequenceNumber;
			k.documentId=this.getKey().documentId;
			k.indexSet= this.getKey().indexSet;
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
	 * Both details are expected to carry a key, since each key's fields are read through getKey().
	 * The index set is not compared, so details whose keys came from different constructors can
	 * still be equal.
	 */
	public boolean equals(Object o)
	{
		boolean retVal = false;
		if(o!=null && o instanceof FolderDetail)
		{
			FolderDetail fd = (FolderDetail) o;

			retVal = (
					fieldsEqual(this.getKey().workUnit,fd.getKey().workUnit) &&
					fieldsEqual(this.getKey().sequenceNumber, fd.getKey().sequenceNumber) &&
					fieldsEqual(this.getKey().documentId, fd.getKey().documentId) &&
					fieldsEqual(this.form, fd.form) &&
					fieldsEqual(this.keyString, fd.keyString) &&
					fieldsEqual(this.startDate, fd.startDate)&&
					fieldsEqual(this.startTime, fd.startTime) &&
					fieldsEqual(this.description, fd.description) &&
					fieldsEqual(this.fileName, fd.fileName) &&
					fieldsEqual(this.deleteFile, fd.deleteFile) &&
					fieldsEqual(this.attachBy, fd.attachBy)
					);
		}
		return retVal;
	}

	public static class Key extends IKey implements Cloneable
	{
		public Long workUnit;
		public Integer sequenceNumber;
		public String documentId;
		/**
		 * Set by the public constructors to INDEX_SET_1 or INDEX_SET_2, or copied by clone;
		 * Key.equals uses it to choose which fields to compare.
		 */
		Object indexSet;

		/**
		 * Builds a key from work unit and sequence number with INDEX_SET_1. A null detail is
		 * replaced by a new empty FolderDetail, and the detail's key is pointed back at this key,
		 * so a detail passed in is changed.
		 */
		public Key(Long workUnit, Integer sequenceNumber, FolderDetail detail )
		{
			this.workUnit = workUnit;
			this.sequenceNumber = sequenceNumber;
			this.detail  = (detail != null)?detail: new FolderDetail();
			this.detail.key = this;
			indexSet = INDEX_SET_1;
		}

		/**
		 * Adds documentId and uses INDEX_SET_2, so equals also compares the document id.
		 */
		public Key(Long workUnit, String documentId, Integer sequenceNumber, FolderDetail detail)
		{
			this.workUnit = workUnit;
			this.documentId = documentId;
			this.sequenceNumber = sequenceNumber;
			this.detail = (detail != null)?detail:new FolderDetail();
			this.detail.key=this;
			this.indexSet = INDEX_SET_2;
		}

		private Key(){}

		public Object clone()
		{
			Key copy = new Key();

			copy.workUnit= this.workUnit;
			copy.sequenceNumber= this.sequenceNumber;
			copy.documentId= this.documentId;
			copy.indexSet=this.indexSet;
			if(this.detail!=null)
			{
				FolderDetail d = new FolderDetail();

				d.form=this.getDetail().form;
				d.keyString=this.getDetail().keyString;
				d.startDate=this.getDetail().startDate;
				d.startTime=this.getDetail().startTime;
				d.description=this.getDetail().description;
				d.fileName=this.getDetail().fileName;
				d.deleteFile=this.getDetail().deleteFile;
				d.attachBy=this.getDetail().attachBy;
				copy.detail=d;
				d.key=copy;
			}
			return copy;
		}

		public FolderDetail getDetail()
		{
			return (FolderDetail) this.detail;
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

				// Keys from different constructors never match: Key(5L, 1, null) uses INDEX_SET_1
				// and Key(5L, "D", 1, null) uses INDEX_SET_2, so neither branch runs and the
				// result stays false even though workUnit and sequenceNumber agree.
				if(this.indexSet.equals(Key.INDEX_SET_1) && k.indexSet.equals(Key.INDEX_SET_1))
				{
					retVal =fieldsEqual(this.workUnit, k.workUnit) && fieldsEqual(this.sequenceNumber, k.sequenceNumber);
				}
				else if(this.indexSet.equals(Key.INDEX_SET_2) && k.indexSet.equals(Key.INDEX_SET_2))
				{
					retVal =fieldsEqual(this.workUnit, k.workUnit) && fieldsEqual(this.documentId, k.documentId) && fieldsEqual(this.sequenceNumber, k.sequenceNumber);
				}
			}
			return retVal;
		}

		/**
		 * Compares only workUnit and sequenceNumber, whatever the index set, so the two keys in
		 * the example above can match here.
		 */
		public boolean equalsPrimaryFields(IKey o)
		{
			boolean retVal = false;

			if(o!=null && o instanceof Key)
			{
				Key k = (Key) o;
				retVal = fieldsEqual(this.workUnit, k.workUnit) && fieldsEqual(this.sequenceNumber, k.sequenceNumber);
			}
			return retVal;
		}

		public static final IndexSet1 INDEX_SET_1 = new IndexSet1();

		public static class IndexSet1 extends IndexSetBase
		{
			public IndexSet1()
			{
				super("WFFSET1");
			}
		}

		public static final IndexSet2 INDEX_SET_2 = new IndexSet2();

		public static class IndexSet2 extends IndexSetBase
		{
			public IndexSet2()
			{
				super("WFFSET2");
			}
		}
	}

}
