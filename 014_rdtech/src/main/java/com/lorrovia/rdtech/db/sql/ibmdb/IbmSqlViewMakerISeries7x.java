/*
 * Adjusts the DB2 view maker for 7x iSeries systems. Files whose second name character is an
 * underscore get '#' in place of underscores in their file name and positional FLDnnn column
 * names. Other files pass their column names through fixName, except L_INDEX, which becomes the
 * file prefix plus @@@@. fixFDFName maps a file and column name the same way, using the
 * dictionary's RPG field names.
 */
package com.lorrovia.rdtech.db.sql.ibmdb;

import com.lorrovia.rdtech.db.sql.common.SqlColumn;
import com.lorrovia.rdtech.repository.dictionary.DictFile;
import com.lorrovia.rdtech.repository.dictionary.DictFileField;
import com.lorrovia.rdtech.repository.dictionary.DictFldType;

import java.io.IOException;

/**
 * creates the SQL file for creating a view of a Lawson database.
 *
 */

public class IbmSqlViewMakerISeries7x extends IbmSqlViewMaker {

  public IbmSqlViewMakerISeries7x(String dbms, String dbArgs, String oArgs) {
    super(dbms, dbArgs, oArgs);
  }

  /*
   * Returns the name that is used to identify the Lawson file.
   */
  protected String getFileName(DictFile df) throws IOException {
    String fileName = super.getFileName(df);
    // replace swaps every underscore, not just the second character, so A_B_C becomes A#B#C.
    if (fileName.charAt(1) == '_')
      fileName = fileName.replace('_','#');

    return fileName;
  }


  /**
   * Offsets are zero-padded to three digits: 7 gives FLD007, 42 gives FLD042, and 123 stays
   * FLD123.
   */
  protected SqlColumn makeColumn(DictFile df, DictFileField dff, short offset, String colName) {
    SqlColumn retVal;
    String fileName = df.getName();
    String rpgName = null;

    // create iSeries column name
    if (fileName.charAt(1) == '_') {
      // construct rpgName from the field offset
      if (dff.getOffset() < 10)
        rpgName = "FLD00" + dff.getOffset();
      else if (dff.getOffset() < 100)
        rpgName = "FLD0" + dff.getOffset();
      else
        rpgName = "FLD" + dff.getOffset();
    } else {
      if (dff.getName().compareToIgnoreCase("L_INDEX") == 0)
        rpgName = df.getInfo().getPrefix() + "@@@@";
      else
        rpgName = fixName(colName);
    }

    retVal =
        createSqlColumn(rpgName,
                                 dff.getName(), offset, false, 1, dff);
    return retVal;
  }


  protected SqlColumn makeOccurColumn(DictFile df, DictFileField dff, int idx, short offset, String colName) {
    SqlColumn retVal;
    String lawsonName;
    String rpgName = null;

    // The Lawson name gets a one-based occurrence suffix padded to two digits: idx 0 gives _01,
    // idx 8 gives _09, and idx 9 gives _10.
    rpgName = colName;
    if (idx < 9)
      lawsonName = dff.getName() + "_0" + (idx + 1);
    else
      lawsonName = dff.getName() + "_" + (idx + 1);
    retVal = createSqlColumn(fixName(rpgName), lawsonName, offset, true, idx + 1, dff);
    return retVal;
  }

  public String fixFDFName(String fileName, String cName) {
    // create iSeries column name
    if (fileName.charAt(1) == '_') {
      return fixName(cName);
      }

    DictFile df = null;
    try {
      df = dict.getFile((dict.getFileNbr(fileName)));
    } catch (IOException e) {
      // If the file cannot be read, the column name only goes through fixName.
      return fixName(cName);
    }

    DictFileField[] dfo = df.getFields();

    // look up the RPG name of the matching field
    for (int i = 0; i < dfo.length; i++) {
      // Only database-type fields whose name matches exactly are mapped, and the first match ends
      // the loop. With no match, cName passes to fixName unchanged.
      if ((dfo[i].getFldType() != DictFldType.FT_DB) || (!dfo[i].getName().equals(cName)))
        continue;
      if (cName.compareToIgnoreCase("L_INDEX") == 0)
        cName = df.getInfo().getPrefix() + "@@@@";
      else
        cName = df.getRpgFieldName((short)i);
      break;
    }
    return fixName(cName);
  }

  protected String getRpgFieldName(DictFile df, short fldNum) {
    return df.getRpgFieldName(fldNum);
  }
}
