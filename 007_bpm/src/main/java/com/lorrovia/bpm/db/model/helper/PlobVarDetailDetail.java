package com.lorrovia.bpm.db.model.helper;

/**
 * PlobVarDetail detail.
 */
public class PlobVarDetailDetail extends IDetail implements Cloneable
{
  /**
   * Key and detail point at each other. A detail made with the no-argument constructor has no key,
   * and equals throws on it because it reads getKey() unchecked.
   */
  public  String data;
  public  Integer trailingSpace;


  /**
   * Object version
   */
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/PlobVarDetailDetail.java,v 1.1.8.1 2006/12/19 18:50:57 devuser Exp $";

  public PlobVarDetailDetail()
  {
  }

  /**
   * Creates a new copy of this object and its key, and returns it.
   */
  public Object clone()
  {
    PlobVarDetailDetail newObject = new PlobVarDetailDetail();
    newObject.data = this.data;
    newObject.trailingSpace = this.trailingSpace;

    // The key is rebuilt and linked to the copy, so the clone and the original never share a key.
    if (this.key != null)
    {
      Key newKey = new Key();
      newKey.workunit = this.getKey().workunit;
      newKey.plobCategory = this.getKey().plobCategory;
      newKey.varName = this.getKey().varName;
      newKey.sequenceNumber = this.getKey().sequenceNumber;
      newKey.indexSet = this.getKey().indexSet;
      newKey.detail = newObject;
      newObject.key = newKey;
    }

    return newObject;
  }

  /**
   * Get's the key
   *
   * @return <code>Key</code> Key
   */
  public Key getKey()
  {
    return (Key)this.key;
  }

  /**
   * Two PlobVarDetailDetail classes are equal if all of their values are equal.
   *
   * @return <code>boolean</code> true if the objects are equal
   */
  public boolean equals(java.lang.Object obj)
  {
    if ( obj == null ||
         !( obj instanceof PlobVarDetailDetail))
      return false;

    PlobVarDetailDetail other = (PlobVarDetailDetail)obj;

    // Compares the four key fields, then data and trailingSpace. The index set is not consulted.
    return
      ( fieldsEqual( this.getKey().workunit, other.getKey().workunit) &&
        fieldsEqual( this.getKey().plobCategory, other.getKey().plobCategory) &&
        fieldsEqual( this.getKey().varName, other.getKey().varName) &&
        fieldsEqual( this.getKey().sequenceNumber, other.getKey().sequenceNumber) &&
        fieldsEqual( this.data, other.data) &&
        fieldsEqual( this.trailingSpace, other.trailingSpace) );
  }

  /**
   * Key for <code>PlobVarDetailDetail</code> class.
   *
   * @see Key#Key(Long, String, String, Integer, PlobVarDetailDetail)
   */
  public static class Key extends IKey implements Cloneable
  {
    public Long workunit;
    public String plobCategory;
    public String varName;
    /**
     * Part of the key, so keys sharing workunit, plobCategory and varName are told apart only by
     * sequenceNumber.
     */
    public Integer sequenceNumber;

    Object indexSet;
    public static final IndexSet1 INDEX_SET_1 = new IndexSet1();

    /**
     * Key constructor.
     */
    public Key(Long workunit, String plobCategory, String varName, Integer sequenceNumber, PlobVarDetailDetail detail)
    {
      this.workunit = workunit;
      this.plobCategory = plobCategory;
      this.varName = varName;
      this.sequenceNumber = sequenceNumber;
      // A null detail gets a fresh empty one. A given detail has its key replaced by this one.
      this.detail = (detail != null ? detail : new PlobVarDetailDetail());
      this.detail.key = this;
      this.indexSet = INDEX_SET_1;
    }

    private Key()
    {
    }

    /**
     * Creates a new copy of this object and its detail, and returns it.
     */
    public Object clone()
    {
      // The detail is copied too, and the new key and detail are linked to each other.
      Key newObject = new Key();
      newObject.workunit = this.workunit;
      newObject.plobCategory = this.plobCategory;
      newObject.varName = this.varName;
      newObject.sequenceNumber = this.sequenceNumber;
      newObject.indexSet = this.indexSet;

      if (this.detail != null)
      {
        PlobVarDetailDetail newDetail = new PlobVarDetailDetail();
        newDetail.data = this.getDetail().data;
        newDetail.trailingSpace = this.getDetail().trailingSpace;
        newObject.detail = newDetail;
        newDetail.key = newObject;
      }

      return newObject;
    }

    /**
     * Get's the detail
     *
     * @return <code>PlobVarDetailDetail</code> detail
     */
    public PlobVarDetailDetail getDetail()
    {
      return (PlobVarDetailDetail)detail;
    }

    /**
     * Get's the indexset
     *
     * @return <code>Object</code> indexset
     */
    public Object getIndexSet()
    {
      return indexSet;
    }

    /**
     * Two PlobVarDetailDetail keys are equal if all of their values are equal.
     *
     * @return <code>boolean</code> true if the keys are equal
     */
    public boolean equals(java.lang.Object obj)
    {
      if ( obj == null ||
           !( obj instanceof Key))
        return false;

      Key other = (Key)obj;

      // With only INDEX_SET_1 defined, this compares the same four fields as equalsPrimaryFields.
      // It differs only in throwing when either key lacks an index set.
      if (indexSet.equals(INDEX_SET_1) && other.indexSet.equals(INDEX_SET_1))
      {
        return
          ( fieldsEqual( this.workunit, other.workunit) &&
            fieldsEqual( this.plobCategory, other.plobCategory) &&
            fieldsEqual( this.varName, other.varName) &&
            fieldsEqual( this.sequenceNumber, other.sequenceNumber) );
      }
      else
      {
        return false;
      }

    }

    public boolean equalsPrimaryFields(IKey obj)
    {
      if ( obj == null ||
           !( obj instanceof Key))
        return false;

      Key other = (Key)obj;

      return
        ( fieldsEqual( this.workunit, other.workunit) &&
          fieldsEqual( this.plobCategory, other.plobCategory) &&
          fieldsEqual( this.varName, other.varName) &&
          fieldsEqual( this.sequenceNumber, other.sequenceNumber) );
    }

    public static class IndexSet1 extends IndexSetBase
    {
      public IndexSet1() { super("WPDSET1"); }
    }


  }



}
