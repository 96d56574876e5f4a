/*
 * Maps rows of the table named WFOBJECT to ObjectKeyMapDetail objects and back, and turns an
 * ObjectKeyMapDetail.Key into the column values of the one index the table supports. A row is a
 * 35-slot Object array whose positions follow the fields array built in the constructor: three key
 * columns, a description and a key count, then ten key names, ten key sizes and ten field types.
 * detailToRowData and rowDataToDetail must stay in step with that array. keyToKeyNum, keyToKeyData
 * and keyToKeyDataByKeyNum must agree that index 0 is object name, product and data area.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail;

public class ObjectKeyMapTableDef extends TableDef
{
  public static String version =
      ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/ObjectKeyMapTableDef.java,v 1.1.8.1 2006/12/19 18:51:03 cvsuser Exp $";



  /**
   * Table name handed back by getLdasName for every instance.
   */
  private static String    ldasName   = "WFOBJECT";
  /**
   * Static, so all instances share one array; each constructor call replaces it with a fresh one
   * of the same layout, and getFields and the row size in detailToRowData read whichever was built
   * last.
   */
  private static FieldDef  fields[];
  private static int       primaryKeyNum = 0;



  public ObjectKeyMapTableDef ()
  {
    super ();
    // Position in this array is the slot in every row array. Each repeated column starts with an
    // unnumbered FieldDef followed by numbered ones 1 through 9, so Key-Name at index 5 holds
    // keyName1 and FieldDef("Key-Name", 4) at index 9 holds keyName5; Key-Size from 15 and
    // Field-Type from 25 follow the same offset.
    fields =
           new FieldDef[]
                                      { new FieldDef ("Object-Name"), // 0
                                      new FieldDef ("Product"), // 1
                                      new FieldDef ("Data-Area"), // 2
                                      new FieldDef ("Wf-Description"), // 3
                                      new FieldDef ("Key-Fields"), // 4
                                      new FieldDef ("Key-Name"), // 5
                                      new FieldDef ("Key-Name" , 1), // 6
                                      new FieldDef ("Key-Name" , 2), // 7
                                      new FieldDef ("Key-Name" , 3), // 8
                                      new FieldDef ("Key-Name" , 4), // 9
                                      new FieldDef ("Key-Name" , 5), // 10
                                      new FieldDef ("Key-Name" , 6), // 11
                                      new FieldDef ("Key-Name" , 7), // 12
                                      new FieldDef ("Key-Name" , 8), // 13
                                      new FieldDef ("Key-Name" , 9), // 14
                                      new FieldDef ("Key-Size"), // 15
                                      new FieldDef ("Key-Size" , 1), // 16
                                      new FieldDef ("Key-Size" , 2), // 17
                                      new FieldDef ("Key-Size" , 3), // 18
                                      new FieldDef ("Key-Size" , 4), // 19
                                      new FieldDef ("Key-Size" , 5), // 20
                                      new FieldDef ("Key-Size" , 6), // 21
                                      new FieldDef ("Key-Size" , 7), // 22
                                      new FieldDef ("Key-Size" , 8), // 23
                                      new FieldDef ("Key-Size" , 9), // 24
                                      new FieldDef ("Field-Type"), // 25
                                      new FieldDef ("Field-Type", 1), // 26
                                      new FieldDef ("Field-Type", 2), // 27
                                      new FieldDef ("Field-Type", 3), // 28
                                      new FieldDef ("Field-Type", 4), // 29
                                      new FieldDef ("Field-Type", 5), // 30
                                      new FieldDef ("Field-Type", 6), // 31
                                      new FieldDef ("Field-Type", 7), // 32
                                      new FieldDef ("Field-Type", 8), // 33
                                      new FieldDef ("Field-Type", 9) // 34
                                      };
  }// end constructor



  @Override
  public String getLdasName ()
  {
    return ldasName;
  }// end getLdasName()



  @Override
  public FieldDef[] getFields ()
  {
    return fields;
  }// end getFields()



  @Override
  public Object[] detailToRowData ( IDetail inDetail ) throws Exception
  {
    // A detail of another type fails here with ClassCastException; a null passes the cast and is
    // caught just below.
    ObjectKeyMapDetail detail = (ObjectKeyMapDetail) inDetail;

    if (detail == null) {
      throw new LawsonDBException (recordIsNull());
    }

    // The key goes through the inherited nullKeyCheck before the three key columns are read from
    // it.
    nullKeyCheck (detail.getKey ());

    // Sized from fields, so it has 35 slots, and every slot from 0 to 34 is filled below.
    Object[] row = new Object[fields.length];
    row[0] = detail.getKey ().objectName;
    row[1] = detail.getKey ().product;
    row[2] = detail.getKey ().dataArea;
    row[3] = detail.description;
    row[4] = detail.keyFields;
    // keyNameN goes to slot 4 + N, so keyName10 ends at slot 14.
    row[5] = detail.keyName1;
    row[6] = detail.keyName2;
    row[7] = detail.keyName3;
    row[8] = detail.keyName4;
    row[9] = detail.keyName5;
    row[10] = detail.keyName6;
    row[11] = detail.keyName7;
    row[12] = detail.keyName8;
    row[13] = detail.keyName9;
    row[14] = detail.keyName10;
    // keySizeN goes to slot 14 + N: keySize1 at 15, keySize10 at 24.
    row[15] = detail.keySize1;
    row[16] = detail.keySize2;
    row[17] = detail.keySize3;
    row[18] = detail.keySize4;
    row[19] = detail.keySize5;
    row[20] = detail.keySize6;
    row[21] = detail.keySize7;
    row[22] = detail.keySize8;
    row[23] = detail.keySize9;
    row[24] = detail.keySize10;
    // fieldTypeN goes to slot 24 + N, ending with fieldType10 in the last slot, 34.
    row[25] = detail.fieldType1;
    row[26] = detail.fieldType2;
    row[27] = detail.fieldType3;
    row[28] = detail.fieldType4;
    row[29] = detail.fieldType5;
    row[30] = detail.fieldType6;
    row[31] = detail.fieldType7;
    row[32] = detail.fieldType8;
    row[33] = detail.fieldType9;
    row[34] = detail.fieldType10;

    return row;
  }// end detailToRowData()



  @Override
  public IDetail rowDataToDetail ( Object[] row ) throws Exception
  {
    // Expects a row laid out like fields with at least 35 slots; a shorter row throws
    // ArrayIndexOutOfBoundsException, and a value of the wrong type throws ClassCastException at
    // its cast.
    ObjectKeyMapDetail detail = new ObjectKeyMapDetail ();

    // flex key must be first
    @SuppressWarnings("unused")
    ObjectKeyMapDetail.Key key = new ObjectKeyMapDetail.Key((String)row[0], (String)row[1], (String)row[2], detail);

    // The key receives the detail and its local is never read again, so slots 0 to 2 reach the
    // detail only through that constructor; the other slots are copied here in the order
    // detailToRowData wrote them.
    detail.description = (String) row[3];
    detail.keyFields = (Integer) row[4];
    detail.keyName1 = (String) row[5];
    detail.keyName2 = (String) row[6];
    detail.keyName3 = (String) row[7];
    detail.keyName4 = (String) row[8];
    detail.keyName5 = (String) row[9];
    detail.keyName6 = (String) row[10];
    detail.keyName7 = (String) row[11];
    detail.keyName8 = (String) row[12];
    detail.keyName9 = (String) row[13];
    detail.keyName10 = (String) row[14];
    detail.keySize1 = (Integer) row[15];
    detail.keySize2 = (Integer) row[16];
    detail.keySize3 = (Integer) row[17];
    detail.keySize4 = (Integer) row[18];
    detail.keySize5 = (Integer) row[19];
    detail.keySize6 = (Integer) row[20];
    detail.keySize7 = (Integer) row[21];
    detail.keySize8 = (Integer) row[22];
    detail.keySize9 = (Integer) row[23];
    detail.keySize10 = (Integer) row[24];
    detail.fieldType1 = (String) row[25];
    detail.fieldType2 = (String) row[26];
    detail.fieldType3 = (String) row[27];
    detail.fieldType4 = (String) row[28];
    detail.fieldType5 = (String) row[29];
    detail.fieldType6 = (String) row[30];
    detail.fieldType7 = (String) row[31];
    detail.fieldType8 = (String) row[32];
    detail.fieldType9 = (String) row[33];
    detail.fieldType10 = (String) row[34];

    return detail;
  }// end rowDataToDetail()



  @Override
  public int keyToKeyNum ( IKey inKey ) throws Exception
  {
    ObjectKeyMapDetail.Key key = (ObjectKeyMapDetail.Key) inKey;

    // Only INDEX_SET_1 maps to a key number, 0; any other set falls through to the exception.
    if (key.getIndexSet().equals (ObjectKeyMapDetail.Key.INDEX_SET_1))
      return 0;

    throw new LawsonDBException (indexNotSupported (key.getIndexSet ()));
  }// end keyToKeyNum()



  @Override
  public Object[] keyToKeyData ( IKey inKey ) throws Exception
  {
    ObjectKeyMapDetail.Key key = (ObjectKeyMapDetail.Key) inKey;

    // Object name, product and data area come in the same order as row slots 0 to 2.
    if (key.getIndexSet().equals (ObjectKeyMapDetail.Key.INDEX_SET_1))
      return new Object[] {key.objectName, key.product, key.dataArea};

    throw new LawsonDBException (indexNotSupported (key.getIndexSet ()));
  }// end keyToKeyData()



  @Override
  public Object[] keyToKeyDataByKeyNum ( IKey inKey, int index ) throws Exception
  {
    ObjectKeyMapDetail.Key key = (ObjectKeyMapDetail.Key) inKey;

    // Chooses by the number passed in, not by the key's own index set, which appears only in the
    // error message.
    if (index == 0)
      return new Object[] {key.objectName, key.product, key.dataArea};

    throw new LawsonDBException (indexNotSupported (key.getIndexSet ()));
  }// end keyToKeyDataByKeyNum()

}
