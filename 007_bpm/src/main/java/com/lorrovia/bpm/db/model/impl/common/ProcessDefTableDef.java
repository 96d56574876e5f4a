/*
 * Converts between rows of the WFPROC table and ProcessDefDetail objects, and builds lookup values
 * for three indexes. The key holds name, group and task, which sit at row slots 0, 3 and 5 among
 * the plain detail columns. The notify flag is stored as the text Y or N and turned back into a
 * Boolean on read. keyToKeyNum and keyToKeyData choose by the key's index set and
 * keyToKeyDataByKeyNum by number, and all three must agree on the same three column lists.
 */
package com.lorrovia.bpm.db.model.impl.common;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.ProcessDefDetail;

public class ProcessDefTableDef extends TableDef
{
  public static String version =
                                   ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/common/Attic/ProcessDefTableDef.java,v 1.5.6.1 2006/12/19 18:51:03 cvsuser Exp $";



  private static String    ldasName            = "WFPROC";
  private static FieldDef  fields[];
  private static int       primaryKeyNum   = 0; // index num of primary key



  public ProcessDefTableDef ()
  {
    super ();
    // Nine columns; their positions are the row slots used in detailToRowData and rowDataToDetail.
    fields = new FieldDef[]
                                               { new FieldDef ("Process-Name"), // 0
                                               new FieldDef ("Wf-Description"), // 1
                                               new FieldDef ("Path"), // 2
                                               new FieldDef ("Proc-Grp"), // 3
                                               new FieldDef ("Process-Type"), // 4
                                               new FieldDef ("Task"), // 5
                                               new FieldDef ("Notifybyemail"), // 6
                                               new FieldDef ("Version-Nbr"), // 7
                                               new FieldDef ("Proc-Status") // 8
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
    ProcessDefDetail detail = (ProcessDefDetail) inDetail;

    if (detail == null) {
      throw new LawsonDBException (recordIsNull());
    }

    nullKeyCheck (detail.getKey ());

    Object[] row = new Object[fields.length];
    // Key and non-key values are interleaved, so slot numbers follow this field order, not the
    // key's.
    row[0] = detail.getKey ().name;
    row[1] = detail.description;
    row[2] = detail.path;
    row[3] = detail.getKey ().group;
    row[4] = detail.type;
    row[5] = detail.getKey ().task;
    // A null flag is written as "N", the same as FALSE, so after a read it comes back as FALSE
    // rather than null.
    if (detail.notifyByEmail == null) {
      row[6] = "N";
    } else {
      row[6] = detail.notifyByEmail.booleanValue () ? "Y" : "N";
    }
    row[7] = detail.versionNumber;
    row[8] = detail.status;

    return row;
  }// end detailToRowData()



  @Override
  public IDetail rowDataToDetail ( Object[] row ) throws Exception
  {
    ProcessDefDetail detail = new ProcessDefDetail ();

    // flex key must be first
    @SuppressWarnings("unused")
    ProcessDefDetail.Key key = new ProcessDefDetail.Key ((String) row[0], detail);

    detail.description = (String) row[1];
    detail.path = (String) row[2];
    // group and task are set through getKey() after the key constructor has received the detail,
    // which is why the key must be built before these lines.
    detail.getKey ().group = (String) row[3];
    detail.type = (String) row[4];
    detail.getKey ().task = (String) row[5];
    // Only "Y" or "y" yields TRUE; null, "N" or any other text yields FALSE.
    if (row[6] == null) {
      detail.notifyByEmail = Boolean.FALSE;
    } else {
      detail.notifyByEmail =
          (((String) row[6]).equalsIgnoreCase ("Y") ? Boolean.TRUE : Boolean.FALSE);
    }
    detail.versionNumber = (Integer) row[7];
    detail.status = (String) row[8];

    return detail;
  }// end rowDataToDetail()



  @Override
  public int keyToKeyNum ( IKey inKey ) throws Exception
  {
    ProcessDefDetail.Key key = (ProcessDefDetail.Key) inKey;

    if (key.getIndexSet ().equals (ProcessDefDetail.Key.INDEX_SET_1))
      return 0;
    if (key.getIndexSet ().equals (ProcessDefDetail.Key.INDEX_SET_2))
      return 1;
    if (key.getIndexSet ().equals (ProcessDefDetail.Key.INDEX_SET_3))
      return 2;

    throw new LawsonDBException (indexNotSupported (key.getIndexSet ()));
  }// end keyToKeyNum()



  @Override
  public Object[] keyToKeyData ( IKey inKey ) throws Exception
  {
    ProcessDefDetail.Key key = (ProcessDefDetail.Key) inKey;

    if (key.getIndexSet ().equals (ProcessDefDetail.Key.INDEX_SET_1))
      return new Object[] { key.name };
    // Index sets 2 and 3 lead with task or group and end with the name, for example {task, name}
    // for INDEX_SET_2.
    if (key.getIndexSet ().equals (ProcessDefDetail.Key.INDEX_SET_2))
      return new Object[] { key.task, key.name };
    if (key.getIndexSet ().equals (ProcessDefDetail.Key.INDEX_SET_3))
      return new Object[] { key.group, key.name };

    throw new LawsonDBException (indexNotSupported (key.getIndexSet ()));
  }// end keyToKeyData()



  @Override
  public Object[] keyToKeyDataByKeyNum ( IKey inKey, int index ) throws Exception
  {
    ProcessDefDetail.Key key = (ProcessDefDetail.Key) inKey;

    // Number 0 gives the name alone, 1 gives task then name, and 2 gives group then name, matching
    // keyToKeyData; any other number throws.
    if (index == 0)
      return new Object[] { key.name };
    if (index == 1)
      return new Object[] { key.task, key.name };
    if (index == 2)
      return new Object[] { key.group, key.name };

    throw new LawsonDBException (indexNotSupported (key.getIndexSet ()));
  }// end keyToKeyDataByKeyNum()

}
