/*
 * Mirrors FolderDetail for history records, with the same data fields apart from deleteFl and a
 * Key of workunit, seqNbr and an optional documentId. The constructor chosen picks INDEX_SET_1 or
 * INDEX_SET_2. Key.equals matches only keys of the same set, on that set's fields, while
 * equalsPrimaryFields ignores the set. Cloning the detail or the key yields a new pair linked to
 * each other, never to the original.
 */
package com.lorrovia.bpm.db.model.helper;

public class HistFolderDetail extends IDetail implements Cloneable
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/HistFolderDetail.java,v 1.5.6.1 2006/12/19 18:50:56 builder Exp $";

	public String form;
	public String keyString;
	public String startDate;
	public String startTime;
	public String description;
	public String fileName;
	public String deleteFl;
	public String attachBy;


  /**
   * Copies each data field by reference. When a key exists, it then builds a new Key holding the
   * same workunit, seqNbr, documentId and index set, pointed at the copy so
   * copy.getKey().getDetail() is the copy.
   */
  public Object clone()
  {
    HistFolderDetail copy = new HistFolderDetail();

    copy.form = this.form;
    copy.keyString = this.keyString;
    copy.startDate = this.startDate;
    copy.startTime = this.startTime;
    copy.description = this.description;
    copy.fileName = this.fileName;
    copy.deleteFl = this.deleteFl;
    copy.attachBy = this.attachBy;

    if(this.key != null)
    {
		Key k = new Key();
	   	k.workunit = this.getKey().workunit;
		k.seqNbr = this.getKey().seqNbr;
		k.documentId = this.getKey().documentId;
		k.indexSet = this.getKey().indexSet;
		k.detail = copy;
		copy.key = k;
		}
  return copy;
  }

	public Key getKey()
	{
		return (Key) this.key;
	}

	/**
	 * Compares the key fields and all eight data fields but not the index set. Both details are
	 * expected to have a key, as getKey() is dereferenced on each.
	 */
	public boolean equals(Object o)
	{
		boolean retVal = false;

		if(o!=null && o instanceof HistFolderDetail)
		{
			HistFolderDetail fd = (HistFolderDetail) o;
   		retVal = 	( fieldsEqual(this.getKey().workunit,fd.getKey().workunit) &&
   		       		fieldsEqual(this.getKey().seqNbr,fd.getKey().seqNbr) &&
   		       		fieldsEqual(this.getKey().documentId, fd.getKey().documentId) &&
   		       		fieldsEqual(this.form, fd.form) &&
   		       		fieldsEqual(this.keyString, fd.keyString) &&
   		       		fieldsEqual(this.startDate, fd.startDate) &&
   		       		fieldsEqual(this.startTime, fd.startTime) &&
   		       		fieldsEqual(this.description, fd.description) &&
   		       		fieldsEqual(this.fileName, fd.fileName) &&
   		       		fieldsEqual(this.deleteFl, fd.deleteFl) &&
   		       		fieldsEqual(this.attachBy, fd.attachBy)       );
		}
		return retVal;
  }

  public static class Key extends IKey implements Cloneable
  {
  	public Long workunit;
  	public Integer seqNbr;
  	public String documentId;
  	Object indexSet;

  	/**
  	 * Uses INDEX_SET_1 and leaves documentId null. A null detail is replaced by an empty one, and
  	 * a detail passed in has its key replaced by this.
  	 */
  	public Key(Long workunit, Integer seqNbr, HistFolderDetail detail)
  	{
  		this.workunit = workunit;
  		this.seqNbr = seqNbr;
		this.detail=(detail != null)?detail:new HistFolderDetail();
  		this.detail.key = this;
  		indexSet = INDEX_SET_1;
  	}

  	/**
  	 * Adds documentId and switches to INDEX_SET_2.
  	 */
  	public Key(Long workunit, String documentId, Integer seqNbr, HistFolderDetail detail)
  	{
      this.workunit = workunit;
			this.documentId = documentId;
			this.seqNbr = seqNbr;
			this.detail=(detail != null)?detail:new HistFolderDetail();
      this.detail.key = this;
			indexSet = INDEX_SET_2;
  	}

  	private Key()
  	{
  	}

  	/**
  	 * A key without a detail clones to a key without one. Otherwise a new detail is built from
  	 * this key's detail fields and linked to the copy.
  	 */
  	public Object clone()
  	{
			Key copy = new Key();

			copy.workunit=this.workunit;
			copy.seqNbr=this.seqNbr;
			copy.documentId =this.documentId;
			copy.indexSet=this.indexSet;
			if(this.detail!=null)
  		{
  			HistFolderDetail d = new HistFolderDetail();
  	    d.form = this.getDetail().form;
  	    d.keyString = this.getDetail().keyString;
  	    d.startDate = this.getDetail().startDate;
  	    d.startTime = this.getDetail().startTime;
  	    d.description = this.getDetail().description;
  	    d.fileName = this.getDetail().fileName;
  	    d.deleteFl = this.getDetail().deleteFl;
  	    d.attachBy = this.getDetail().attachBy;
  			copy.detail = d;
  			d.key = copy;
  		}
  		return copy;
  	}

  	public HistFolderDetail getDetail()
  	{
  		return (HistFolderDetail) this.detail;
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

  			// Example: Key(7L, 2, null) and Key(7L, "X", 2, null) use different index sets, so
  			// neither branch runs and the result is false although workunit and seqNbr match.
  			if(this.indexSet.equals(Key.INDEX_SET_1) && k.indexSet.equals(Key.INDEX_SET_1))
  			{
   				retVal =fieldsEqual(this.workunit, k.workunit) && fieldsEqual(this.seqNbr, k.seqNbr);
  			}
  			else if(this.indexSet.equals(Key.INDEX_SET_2) && k.indexSet.equals(Key.INDEX_SET_2))
  			{
   				retVal =fieldsEqual(this.workunit, k.workunit) && fieldsEqual(this.documentId, k.documentId)
 					&& fieldsEqual(this.seqNbr, k.seqNbr);
  			}
  		}
  		return retVal;
  	}

  	/**
  	 * Ignores documentId and index set, so the two keys in that example can match here.
  	 */
  	public boolean equalsPrimaryFields(IKey o)
  	{
  		boolean retVal = false;

  		if(o!=null && o instanceof Key)
  		{
  			Key k = (Key) o;
   				retVal = fieldsEqual(this.workunit, k.workunit) && fieldsEqual(this.seqNbr, k.seqNbr);
  		}
  		return retVal;
  	}

  	/**
  	 * The names passed to these index sets are the same as those in FolderDetail.Key, but these
  	 * objects are instances of this class's own IndexSet1 and IndexSet2.
  	 */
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
