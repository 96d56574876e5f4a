/*
 * Holds one object-key-map record as a linked pair of objects. ObjectKeyMapDetail carries a
 * description, keyFields and ten numbered slots, each with a key name, key size and field type.
 * The nested Key carries objectName, product and dataArea plus a single index set marker. The Key
 * constructor links the two objects both ways, creating an empty detail when given null, and
 * calling clone on either side copies the whole pair. Detail equality compares every value
 * including the key columns, while key equality compares the three key columns.
 */
package com.lorrovia.bpm.db.model.helper;

/**
 * ObjectKeyMap detail.
 */
public class ObjectKeyMapDetail extends IDetail implements Cloneable
{
  /**
   * Non-key values; the detail's equals compares them, but Key.equals never does.
   */
  public  String description;
  /**
   * Copied and compared like any other value; nothing here checks it against the numbered slots,
   * so clone and equals always process all ten.
   */
  public  Integer keyFields;
  /**
   * Names, sizes and types for slots 1 to 10 are separate fields, so adding a slot means changing
   * these declarations, both clone methods and equals.
   */
  public  String keyName1;
  public  String keyName2;
  public  String keyName3;
  public  String keyName4;
  public  String keyName5;
  public  String keyName6;
  public  String keyName7;
  public  String keyName8;
  public  String keyName9;
  public  String keyName10;
  public  Integer keySize1;
  public  Integer keySize2;
  public  Integer keySize3;
  public  Integer keySize4;
  public  Integer keySize5;
  public  Integer keySize6;
  public  Integer keySize7;
  public  Integer keySize8;
  public  Integer keySize9;
  public  Integer keySize10;
  public  String fieldType1;
  public  String fieldType2;
  public  String fieldType3;
  public  String fieldType4;
  public  String fieldType5;
  public  String fieldType6;
  public  String fieldType7;
  public  String fieldType8;
  public  String fieldType9;
  public  String fieldType10;


  /**
   * Object version
   */
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/ObjectKeyMapDetail.java,v 1.1.8.1 2006/12/19 18:50:57 devuser Exp $";

  /**
   * Leaves every value and the inherited key null; the Key constructor sets the link.
   */
  public ObjectKeyMapDetail()
  {
  }

  /**
   * Creates a new copy of this object and its key, and returns it.
   */
  public Object clone()
  {
    // Each value is copied by reference, and String and Integer values cannot change, so later
    // reassignments on either object do not show in the other.
    ObjectKeyMapDetail newObject = new ObjectKeyMapDetail();
    newObject.description = this.description;
    newObject.keyFields = this.keyFields;
    newObject.keyName1 = this.keyName1;
    newObject.keyName2 = this.keyName2;
    newObject.keyName3 = this.keyName3;
    newObject.keyName4 = this.keyName4;
    newObject.keyName5 = this.keyName5;
    newObject.keyName6 = this.keyName6;
    newObject.keyName7 = this.keyName7;
    newObject.keyName8 = this.keyName8;
    newObject.keyName9 = this.keyName9;
    newObject.keyName10 = this.keyName10;
    newObject.keySize1 = this.keySize1;
    newObject.keySize2 = this.keySize2;
    newObject.keySize3 = this.keySize3;
    newObject.keySize4 = this.keySize4;
    newObject.keySize5 = this.keySize5;
    newObject.keySize6 = this.keySize6;
    newObject.keySize7 = this.keySize7;
    newObject.keySize8 = this.keySize8;
    newObject.keySize9 = this.keySize9;
    newObject.keySize10 = this.keySize10;
    newObject.fieldType1 = this.fieldType1;
    newObject.fieldType2 = this.fieldType2;
    newObject.fieldType3 = this.fieldType3;
    newObject.fieldType4 = this.fieldType4;
    newObject.fieldType5 = this.fieldType5;
    newObject.fieldType6 = this.fieldType6;
    newObject.fieldType7 = this.fieldType7;
    newObject.fieldType8 = this.fieldType8;
    newObject.fieldType9 = this.fieldType9;
    newObject.fieldType10 = this.fieldType10;

    // With no key, the clone also has none. Otherwise a new Key is built, so the copy never shares
    // the original's key.
    if (this.key != null)
    {
      // The private Key constructor does no linking, so the three columns, the marker and both
      // directions of the link are set by hand.
      Key newKey = new Key();
      newKey.objectName = this.getKey().objectName;
      newKey.product = this.getKey().product;
      newKey.dataArea = this.getKey().dataArea;
      newKey.indexSet = this.getKey().indexSet;
      // After these two assignments, newObject.getKey().getDetail() is newObject.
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
    // Throws ClassCastException if the inherited key holds some other key type.
    return (Key)this.key;
  }

  /**
   * Two ObjectKeyMapDetail classes are equal if all of their values are equal.
   *
   * @return <code>boolean</code> true if the objects are equal
   */
  public boolean equals(java.lang.Object obj)
  {
    if ( obj == null ||
         !( obj instanceof ObjectKeyMapDetail))
      return false;

    ObjectKeyMapDetail other = (ObjectKeyMapDetail)obj;

    // Both details must have a key, because getKey() is dereferenced on each. The index set marker
    // is not part of this comparison.
    return
      ( fieldsEqual( this.getKey().objectName, other.getKey().objectName) &&
        fieldsEqual( this.getKey().product, other.getKey().product) &&
        fieldsEqual( this.getKey().dataArea, other.getKey().dataArea) &&
        fieldsEqual( this.description, other.description) &&
        fieldsEqual( this.keyFields, other.keyFields) &&
        fieldsEqual( this.keyName1, other.keyName1) &&
        fieldsEqual( this.keyName2, other.keyName2) &&
        fieldsEqual( this.keyName3, other.keyName3) &&
        fieldsEqual( this.keyName4, other.keyName4) &&
        fieldsEqual( this.keyName5, other.keyName5) &&
        fieldsEqual( this.keyName6, other.keyName6) &&
        fieldsEqual( this.keyName7, other.keyName7) &&
        fieldsEqual( this.keyName8, other.keyName8) &&
        fieldsEqual( this.keyName9, other.keyName9) &&
        fieldsEqual( this.keyName10, other.keyName10) &&
        fieldsEqual( this.keySize1, other.keySize1) &&
        fieldsEqual( this.keySize2, other.keySize2) &&
        fieldsEqual( this.keySize3, other.keySize3) &&
        fieldsEqual( this.keySize4, other.keySize4) &&
        fieldsEqual( this.keySize5, other.keySize5) &&
        fieldsEqual( this.keySize6, other.keySize6) &&
        fieldsEqual( this.keySize7, other.keySize7) &&
        fieldsEqual( this.keySize8, other.keySize8) &&
        fieldsEqual( this.keySize9, other.keySize9) &&
        fieldsEqual( this.keySize10, other.keySize10) &&
        fieldsEqual( this.fieldType1, other.fieldType1) &&
        fieldsEqual( this.fieldType2, other.fieldType2) &&
        fieldsEqual( this.fieldType3, other.fieldType3) &&
        fieldsEqual( this.fieldType4, other.fieldType4) &&
        fieldsEqual( this.fieldType5, other.fieldType5) &&
        fieldsEqual( this.fieldType6, other.fieldType6) &&
        fieldsEqual( this.fieldType7, other.fieldType7) &&
        fieldsEqual( this.fieldType8, other.fieldType8) &&
        fieldsEqual( this.fieldType9, other.fieldType9) &&
        fieldsEqual( this.fieldType10, other.fieldType10) );
  }

  /**
   * Key for <code>ObjectKeyMapDetail</code> class.
   *
   * @see Key#Key(String, String, String, ObjectKeyMapDetail)
   */
  public static class Key extends IKey implements Cloneable
  {
    /**
     * Key columns, all three set by the one public constructor.
     */
    public String objectName;
    public String product;
    public String dataArea;

    /**
     * Set to INDEX_SET_1 by the public constructor and copied by clone; Key.equals requires both
     * keys to hold a marker equal to it.
     */
    Object indexSet;
    /**
     * Single shared marker instance, referenced by every key built here.
     */
    public static final IndexSet1 INDEX_SET_1 = new IndexSet1();

    /**
     * Key constructor.
     */
    public Key(String objectName, String product, String dataArea, ObjectKeyMapDetail detail)
    {
      this.objectName = objectName;
      this.product = product;
      this.dataArea = dataArea;
      // A null detail is replaced by an empty one, so getDetail() is non-null for keys built here.
      // The detail's back-link is then pointed at this key, replacing any key it held.
      this.detail = (detail != null ? detail : new ObjectKeyMapDetail());
      this.detail.key = this;
      this.indexSet = INDEX_SET_1;
    }

    /**
     * Used only by the two clone methods, which set every field and link themselves.
     */
    private Key()
    {
    }

    /**
     * Creates a new copy of this object and its detail, and returns it.
     */
    public Object clone()
    {
      // Copies the three columns and the marker, then copies the detail if there is one, giving a
      // pair that shares no objects with the original.
      Key newObject = new Key();
      newObject.objectName = this.objectName;
      newObject.product = this.product;
      newObject.dataArea = this.dataArea;
      newObject.indexSet = this.indexSet;

      // A key without a detail clones to a key without a detail.
      if (this.detail != null)
      {
        ObjectKeyMapDetail newDetail = new ObjectKeyMapDetail();
        newDetail.description = this.getDetail().description;
        newDetail.keyFields = this.getDetail().keyFields;
        newDetail.keyName1 = this.getDetail().keyName1;
        newDetail.keyName2 = this.getDetail().keyName2;
        newDetail.keyName3 = this.getDetail().keyName3;
        newDetail.keyName4 = this.getDetail().keyName4;
        newDetail.keyName5 = this.getDetail().keyName5;
        newDetail.keyName6 = this.getDetail().keyName6;
        newDetail.keyName7 = this.getDetail().keyName7;
        newDetail.keyName8 = this.getDetail().keyName8;
        newDetail.keyName9 = this.getDetail().keyName9;
        newDetail.keyName10 = this.getDetail().keyName10;
        newDetail.keySize1 = this.getDetail().keySize1;
        newDetail.keySize2 = this.getDetail().keySize2;
        newDetail.keySize3 = this.getDetail().keySize3;
        newDetail.keySize4 = this.getDetail().keySize4;
        newDetail.keySize5 = this.getDetail().keySize5;
        newDetail.keySize6 = this.getDetail().keySize6;
        newDetail.keySize7 = this.getDetail().keySize7;
        newDetail.keySize8 = this.getDetail().keySize8;
        newDetail.keySize9 = this.getDetail().keySize9;
        newDetail.keySize10 = this.getDetail().keySize10;
        newDetail.fieldType1 = this.getDetail().fieldType1;
        newDetail.fieldType2 = this.getDetail().fieldType2;
        newDetail.fieldType3 = this.getDetail().fieldType3;
        newDetail.fieldType4 = this.getDetail().fieldType4;
        newDetail.fieldType5 = this.getDetail().fieldType5;
        newDetail.fieldType6 = this.getDetail().fieldType6;
        newDetail.fieldType7 = this.getDetail().fieldType7;
        newDetail.fieldType8 = this.getDetail().fieldType8;
        newDetail.fieldType9 = this.getDetail().fieldType9;
        newDetail.fieldType10 = this.getDetail().fieldType10;
        // Both links are set, so getDetail().getKey() returns the new key.
        newObject.detail = newDetail;
        newDetail.key = newObject;
      }

      return newObject;
    }

    /**
     * Get's the detail
     *
     * @return <code>ObjectKeyMapDetail</code> detail
     */
    public ObjectKeyMapDetail getDetail()
    {
      return (ObjectKeyMapDetail)detail;
    }

    /**
     * Get's the indexset
     *
     * @return <code>Object</code> indexset
     */
    public Object getIndexSet()
    {
      // Returns the marker stored at construction or copied by clone.
      return indexSet;
    }

    /**
     * Two ObjectKeyMapDetail keys are equal if all of their values are equal.
     *
     * @return <code>boolean</code> true if the keys are equal
     */
    public boolean equals(java.lang.Object obj)
    {
      if ( obj == null ||
           !( obj instanceof Key))
        return false;

      Key other = (Key)obj;

      // With only one index set, this compares the same three columns as equalsPrimaryFields. The
      // difference is that both keys must also hold a marker equal to INDEX_SET_1.
      if (indexSet.equals(INDEX_SET_1) && other.indexSet.equals(INDEX_SET_1))
      {
        return
          ( fieldsEqual( this.objectName, other.objectName) &&
            fieldsEqual( this.product, other.product) &&
            fieldsEqual( this.dataArea, other.dataArea) );
      }
      else
      {
        // Reached when either key's marker does not equal INDEX_SET_1.
        return false;
      }

    }

    /**
     * Compares the three columns without looking at the index set. It accepts any IKey, but
     * returns false for any object that is not this Key type.
     */
    public boolean equalsPrimaryFields(IKey obj)
    {
      if ( obj == null ||
           !( obj instanceof Key))
        return false;

      Key other = (Key)obj;

      return
        ( fieldsEqual( this.objectName, other.objectName) &&
          fieldsEqual( this.product, other.product) &&
          fieldsEqual( this.dataArea, other.dataArea) );
    }

    /**
     * Passes its own name to IndexSetBase; its one shared instance is INDEX_SET_1.
     */
    public static class IndexSet1 extends IndexSetBase
    {
      public IndexSet1() { super("WFBSET1"); }
    }


  }



}
