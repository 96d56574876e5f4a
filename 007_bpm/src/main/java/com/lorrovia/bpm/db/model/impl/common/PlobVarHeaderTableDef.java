/*
 * Converts between rows of the WFPLOBVARH table and PlobVarHeaderDetail objects, whose three
 * columns are all key columns, and builds lookup values for two indexes over them. Index 0 orders
 * the values as workunit, category and variable name, and index 1 swaps the last two. keyToKeyNum
 * and keyToKeyData choose by the key's index set and keyToKeyDataByKeyNum chooses by the number
 * given, so all three must keep the same pairing of set, number and column order.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail;

public class PlobVarHeaderTableDef extends TableDef
{
  public static String version =
      ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/PlobVarHeaderTableDef.java,v 1.1.8.1 2006/12/19 18:51:03 cvsuser Exp $";



  private static String    ldasName   = "WFPLOBVARH";
  private static FieldDef  fields[];
  private static int       primaryKeyNum = 0;



  public PlobVarHeaderTableDef ()
  {
    super ();
    fields =
           new FieldDef[]
                                      { new FieldDef ("Workunit"), // 0
                                      new FieldDef ("Plob-Category"), // 1
                                      new FieldDef ("Variable-Name") // 2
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
    PlobVarHeaderDetail detail = (PlobVarHeaderDetail) inDetail;

    if (detail == null) {
      throw new LawsonDBException (recordIsNull());
    }

    nullKeyCheck (detail.getKey ());

    // Every slot comes from the key, because the detail has no other column to write.
    Object[] row = new Object[fields.length];
    row[0] = detail.getKey ().workunit;
    row[1] = detail.getKey ().plobCategory;
    row[2] = detail.getKey ().varName;

    return row;
  }// end detailToRowData()



  @Override
  public IDetail rowDataToDetail ( Object[] row ) throws Exception
  {
    // The row needs a Long and two Strings in slots 0 to 2; they go to the new key along with the
    // detail, and nothing else from the row is copied.
    PlobVarHeaderDetail detail = new PlobVarHeaderDetail ();

    // flex key must be first
    PlobVarHeaderDetail.Key key = new PlobVarHeaderDetail.Key ((Long) row[0], (String) row[1], (String) row[2], detail);

    return detail;
  }// end rowDataToDetail()



  @Override
  public int keyToKeyNum ( IKey inKey ) throws Exception
  {
    PlobVarHeaderDetail.Key key = (PlobVarHeaderDetail.Key) inKey;

    // INDEX_SET_1 is key number 0 and INDEX_SET_2 is 1, matching the branches of keyToKeyData and
    // keyToKeyDataByKeyNum.
    if (key.getIndexSet ().equals (PlobVarHeaderDetail.Key.INDEX_SET_1))
      return 0;
    if (key.getIndexSet ().equals (PlobVarHeaderDetail.Key.INDEX_SET_2))
      return 1;

    throw new LawsonDBException (indexNotSupported (key.getIndexSet ()));
  }// end keyToKeyNum()



  @Override
  public Object[] keyToKeyData ( IKey inKey ) throws Exception
  {
    PlobVarHeaderDetail.Key key = (PlobVarHeaderDetail.Key) inKey;

    if (key.getIndexSet ().equals (PlobVarHeaderDetail.Key.INDEX_SET_1))
      return new Object[] { key.workunit, key.plobCategory, key.varName };
    // Same three values with the variable name before the category: for workunit 7, category "A"
    // and name "X" this gives {7, "X", "A"}, while INDEX_SET_1 gives {7, "A", "X"}.
    if (key.getIndexSet ().equals (PlobVarHeaderDetail.Key.INDEX_SET_2))
      return new Object[] { key.workunit, key.varName, key.plobCategory };

    throw new LawsonDBException (indexNotSupported (key.getIndexSet ()));
  }// end keyToKeyData()



  @Override
  public Object[] keyToKeyDataByKeyNum ( IKey inKey, int index ) throws Exception
  {
    PlobVarHeaderDetail.Key key = (PlobVarHeaderDetail.Key) inKey;

    if (index == 0)
      return new Object[] { key.workunit, key.plobCategory, key.varName };
    // Number 1 repeats the INDEX_SET_2 order; any other number throws.
    if (index == 1)
      return new Object[] { key.workunit, key.varName, key.plobCategory };

    throw new LawsonDBException (indexNotSupported (key.getIndexSet ()));
  }// end keyToKeyDataByKeyNum()

}
