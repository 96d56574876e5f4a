/*
 * Converts between rows of the WFPROCGRP table and ProcessGroupDetail objects, whose two columns
 * are the group key and a description, and builds the lookup value for the table's single index.
 * The row layout follows the fields array built in the constructor.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.ProcessGroupDetail;

public class ProcessGroupTableDef extends TableDef
{
  public static String version =
                                   ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/ProcessGroupTableDef.java,v 1.3.6.1 2006/12/19 18:51:03 cvsuser Exp $";



  private static String    ldasName        = "WFPROCGRP";
  private static FieldDef  fields[];
  private static int       primaryKeyNum   = 0; // index num of primary key



  public ProcessGroupTableDef ()
  {
    super ();
    // The trailing comma after the last entry is allowed in an array initializer and adds no slot,
    // so the array has two entries.
    fields = new FieldDef[]
                                           { new FieldDef ("Proc-Grp"), // 0
                                           new FieldDef ("Wf-Description"), // 1
                                           };
  }// end constructor()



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
    ProcessGroupDetail detail = (ProcessGroupDetail) inDetail;

    if (detail == null) {
      throw new LawsonDBException (recordIsNull());
    }

    nullKeyCheck (detail.getKey ());

    // Two slots: slot 0 comes from the key and slot 1 from the detail.
    Object[] row = new Object[fields.length];
    row[0] = detail.getKey ().procGrp;
    row[1] = detail.description;

    return row;
  }// end detailToRowData()



  @Override
  public IDetail rowDataToDetail ( Object[] row ) throws Exception
  {
    // Slot 0 must be a String; it goes into the key, which is given the detail and not read again,
    // and slot 1 becomes the description.
    ProcessGroupDetail detail = new ProcessGroupDetail ();

    // flex key must be first
    @SuppressWarnings("unused")
    ProcessGroupDetail.Key key = new ProcessGroupDetail.Key ((String) row[0], detail);

    detail.description = (String) row[1];

    return detail;
  }// end rowDataToDetail()



  @Override
  public int keyToKeyNum ( IKey inKey ) throws Exception
  {
    ProcessGroupDetail.Key key = (ProcessGroupDetail.Key) inKey;

    // INDEX_SET_1 is the only known set, as number 0; any other set throws.
    if (key.getIndexSet ().equals (ProcessGroupDetail.Key.INDEX_SET_1))
      return 0;

    throw new LawsonDBException (indexNotSupported (key.getIndexSet ()));
  }// end keyToKeyNum()



  @Override
  public Object[] keyToKeyData ( IKey inKey ) throws Exception
  {
    ProcessGroupDetail.Key key = (ProcessGroupDetail.Key) inKey;

    if (key.getIndexSet ().equals (ProcessGroupDetail.Key.INDEX_SET_1))
      return new Object[] { key.procGrp };

    throw new LawsonDBException (indexNotSupported (key.getIndexSet ()));
  }// end keyToKeyData()



  @Override
  public Object[] keyToKeyDataByKeyNum ( IKey inKey, int index ) throws Exception
  {
    ProcessGroupDetail.Key key = (ProcessGroupDetail.Key) inKey;

    // Selects by the number alone: 0 returns the group value, and any other number throws with the
    // key's index set in the message.
    if (index == 0)
      return new Object[] { key.procGrp };

    throw new LawsonDBException (indexNotSupported (key.getIndexSet ()));
  }// end keyToKeyDataByKeyNum()

}
