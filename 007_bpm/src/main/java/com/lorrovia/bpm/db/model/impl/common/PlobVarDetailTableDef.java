/*
 * Converts between rows of the WFPLOBVARD table and PlobVarDetailDetail objects, and builds lookup
 * values for its one index. Of the six row slots, the first four hold the key (workunit, category,
 * variable name, sequence number) and the last two hold data and trailingSpace, in the order of
 * the fields array the constructor builds.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail;

public class PlobVarDetailTableDef extends TableDef
{
  public static String version =
      ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/PlobVarDetailTableDef.java,v 1.1.8.1 2006/12/19 18:51:03 cvsuser Exp $";



  private static String    ldasName   = "WFPLOBVARD";
  /**
   * Static and rebuilt by every constructor call, so all instances share the most recently built
   * array.
   */
  private static FieldDef  fields[];
  private static int       primaryKeyNum = 0;



  public PlobVarDetailTableDef ()
  {
    super ();
    fields =
           new FieldDef[]
                                      { new FieldDef ("Workunit"), // 0
                                      new FieldDef ("Plob-Category"), // 1
                                      new FieldDef ("Variable-Name"), // 2
                                      new FieldDef ("Wf-Seq-Nbr"), // 3
                                      new FieldDef ("Plob-Data"), // 4
                                      new FieldDef ("Trailing-Space") // 5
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
    PlobVarDetailDetail detail = (PlobVarDetailDetail) inDetail;

    if (detail == null) {
      throw new LawsonDBException (recordIsNull());
    }

    nullKeyCheck (detail.getKey ());

    // Six slots to match fields: slots 0 to 3 come from the key and slots 4 and 5 from the detail.
    Object[] row = new Object[fields.length];
    row[0] = detail.getKey ().workunit;
    row[1] = detail.getKey ().plobCategory;
    row[2] = detail.getKey ().varName;
    row[3] = detail.getKey ().sequenceNumber;
    row[4] = detail.data;
    row[5] = detail.trailingSpace;

    return row;
  }// end detailToRowData()



  @Override
  public IDetail rowDataToDetail ( Object[] row ) throws Exception
  {
    // The row must hold a Long, two Strings and an Integer for the key, then a String and an
    // Integer; any other type throws ClassCastException at its cast.
    PlobVarDetailDetail detail = new PlobVarDetailDetail ();

    // flex key must be first
    @SuppressWarnings("unused")
    PlobVarDetailDetail.Key key = new PlobVarDetailDetail.Key ((Long) row[0], (String) row[1], (String) row[2], (Integer) row[3],
        detail);

    // The key, once given the detail, is not read again, so only these two non-key slots are
    // copied directly.
    detail.data = (String) row[4];
    detail.trailingSpace = (Integer) row[5];

    return detail;
  }// end rowDataToDetail()



  @Override
  public int keyToKeyNum ( IKey inKey ) throws Exception
  {
    PlobVarDetailDetail.Key key = (PlobVarDetailDetail.Key) inKey;

    if (key.getIndexSet ().equals (PlobVarDetailDetail.Key.INDEX_SET_1))
      return 0;

    throw new LawsonDBException (indexNotSupported (key.getIndexSet ()));
  }// end keyToKeyNum()



  @Override
  public Object[] keyToKeyData ( IKey inKey ) throws Exception
  {
    PlobVarDetailDetail.Key key = (PlobVarDetailDetail.Key) inKey;

    // The four key values are returned in row order, so a lookup on index 0 matches slots 0 to 3.
    if (key.getIndexSet ().equals (PlobVarDetailDetail.Key.INDEX_SET_1))
      return new Object[] { key.workunit, key.plobCategory, key.varName, key.sequenceNumber };

    throw new LawsonDBException (indexNotSupported (key.getIndexSet ()));
  }// end keyToKeyData()



  @Override
  public Object[] keyToKeyDataByKeyNum ( IKey inKey, int index ) throws Exception
  {
    PlobVarDetailDetail.Key key = (PlobVarDetailDetail.Key) inKey;

    // Selects by the index argument alone; any number other than 0 throws, with the key's index
    // set in the message.
    if (index == 0)
      return new Object[] { key.workunit, key.plobCategory, key.varName, key.sequenceNumber };

    throw new LawsonDBException (indexNotSupported (key.getIndexSet ()));
  }// end keyToKeyDataByKeyNum()

}
