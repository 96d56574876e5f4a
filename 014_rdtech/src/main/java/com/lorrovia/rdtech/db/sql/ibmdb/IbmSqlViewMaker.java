/*
 * Adapts the generic view maker to DB2. It installs a DB2 reserved-word list and builds
 * IbmSqlColumn objects so that fields get IBM type codes. On OS/400 it also derives file, index
 * and subset-switch column names from the dictionary's data area. For that, a file's number picks
 * its localization, the localization's location index picks a file space, and a space flagged for
 * RPG naming has its names rebuilt as "DB" plus the owning system's name plus the file prefix.
 * makeSubsetColumn calls getRpgIndexName on OS/400, so subset columns follow any index renaming.
 * These methods read the inherited dict, so it must be set before they are called.
 */
package com.lorrovia.rdtech.db.sql.ibmdb;

import com.lorrovia.rdtech.db.sql.common.SqlColumn;
import com.lorrovia.rdtech.db.sql.common.SqlViewMaker;
import com.lorrovia.rdtech.repository.dictionary.DictDataArea;
import com.lorrovia.rdtech.repository.dictionary.DictFile;
import com.lorrovia.rdtech.repository.dictionary.DictFileEntry;
import com.lorrovia.rdtech.repository.dictionary.DictFileField;
import com.lorrovia.rdtech.repository.dictionary.DictFileLocalization;
import com.lorrovia.rdtech.repository.dictionary.DictFileSpace;
import com.lorrovia.rdtech.repository.dictionary.DictIndex;
import com.lorrovia.rdtech.repository.dictionary.DictSystem;

import java.io.IOException;

/**
 * creates the SQL file for creating a view of a Lawson database.                                         
 *                                                                                                        
 */

public class IbmSqlViewMaker extends SqlViewMaker {

  /* A list of words that DB2 is known to treat as reserved */

  private static String[] ibmReservedWords = 
            {"ACQUIRE    ", "ADD        ", "ALL        ", "ALLOCATE   ",
             "ALTER      ", "AND        ", "ANY        ", "AS         ",
             "ASC        ", "AUDIT      ", "AUTHORIZATI", "AVG        ",
             "BETWEEN    ", "BUFFERPOOL ", "BY         ", "CALL       ",
             "CAPTURE    ", "CASE       ", "CAST       ", "CCSID      ",
             "CHAR       ", "CHARACTER  ", "CHECK      ", "CLUSTER    ",
             "COLLECTION ", "COLUMN     ", "COMMENT    ", "COMMIT     ",
             "CONCAT     ", "CONNECT    ", "CONNECTION ", "CONSTRAINT ",
             "COUNT      ", "CREATE     ", "CROSS      ", "CURRENT    ",
             "CURSOR     ", "DATABASE   ", "DATE       ", "DAY        ",
             "DAYS       ", "DBA        ", "DBSPACE    ", "DEFAULT    ",
             "DELETE     ", "DESC       ", "DESCRIPTOR ", "DISTINCT   ",
             "DOUBLE     ", "DROP       ", "EDITPROC   ", "ELSE       ",
             "END        ", "END-EXEC   ", "ERASE      ", "ESCAPE     ",
             "EXCEPT     ", "EXCEPTION  ", "EXCLUSIVE  ", "EXECUTE    ",
             "EXISTS     ", "EXPLAIN    ", "EXTERNAL   ", "FETCH      ",
             "FIELDPROC  ", "FOR        ", "FOREIGN    ", "FROM       ",
             "FULL       ", "GO         ", "GOTO       ", "GRANT      ",
             "GRAPHIC    ", "GROUP      ", "HAVING     ", "HOUR       ",
             "HOURS      ", "IDENTIFIED ", "IMMEDIATE  ", "IN         ",
             "INDEX      ", "INDICATOR  ", "INNER      ", "INOUT      ",
             "INSERT     ", "INTERSECT  ", "INTO       ", "IS         ",
             "ISOLATION  ", "JOIN       ", "KEY        ", "LABEL      ",
             "LEFT       ", "LIKE       ", "LOCK       ", "LOCKSIZE   ",
             "LONG       ", "MAX        ", "MICROSECOND", "MIN        ",
             "MINUTE     ", "MINUTES    ", "MODE       ", "MONTH      ",
             "MONTHS     ", "NAMED      ", "NEW        ", "NHEADER    ",
             "NOT        ", "NULL       ", "NUMPARTS   ", "OBID       ",
             "OF         ", "OLD        ", "ON         ", "ONLY       ",
             "OPTIMIZE   ", "OPTION     ", "OR         ", "ORDER      ",
             "OUT        ", "OUTER      ", "PACKAGE    ", "PAGE       ",
             "PAGES      ", "PART       ", "PCTFREE    ", "PCTINDEX   ",
             "PLAN       ", "PRECISION  ", "PRIMARY    ", "PRIQTY     ",
             "PRIVATE    ", "PRIVILEGES ", "PROCEDURE  ", "PROGRAM    ",
             "PUBLIC     ", "REFERENCES ", "RELEASE    ", "RESET      ",
             "RESOURCE   ", "REVOKE     ", "RIGHT      ", "ROLLBACK   ",
             "ROW        ", "ROWS       ", "RRN        ", "RUN        ",
             "SCHEDULE   ", "SCHEMA     ", "SECOND     ", "SECONDS    ",
             "SECQTY     ", "SELECT     ", "SET        ", "SHARE      ",
             "SIMPLE     ", "SOME       ", "STATISTICS ", "STOGROUP   ",
             "STORPOOL   ", "SUBPAGES   ", "SUBSTRING  ", "SUM        ",
             "SYNONYM    ", "TABLE      ", "TABLESPACE ", "TO         ",
             "TRANSACTION", "TRIM       ", "UNION      ", "UNIQUE     ",
             "UPDATE     ", "USER       ", "USING      ", "VALIDPROC  ",
             "VALUES     ", "VARIABLE   ", "VCAT       ", "VIEW       ",
             "VOLUMES    ", "WHERE      ", "WITH       ", "WORK       ",
             "YEAR       ", "YEARS      "};


  /**
   *Constructor to initialize the view maker with the specified database,
   *data areas, and view maker options.
   */
  public IbmSqlViewMaker(String dbms, String dbArgs, String oArgs) {
    super(dbms, dbArgs, oArgs);
    // Replaces the inherited reserved-word list with the DB2 table above, whose entries are padded
    // or cut to eleven characters; the superclass decides how they are compared.
    reservedWords = ibmReservedWords;
  }

  /**
   * Factory hook that makes every column built through it an IbmSqlColumn; the arguments pass
   * through in their given order.
   */
  protected SqlColumn createSqlColumn(String s1, String s2, short s3, boolean b, int i, DictFileField df) {
    return new IbmSqlColumn(s1, s2, s3, b, i, df);
  }


  /**
   * Returns the name that is used to identify the Lawson file.                
   */
  protected String getFileName(DictFile df) throws IOException {
    String fileName = df.getName();

    // Names are rewritten only on OS/400, and only when the second character is not an underscore,
    // so the name needs at least two characters. Everywhere else the dictionary name is returned
    // unchanged.
    if (System.getProperty("os.name").equals("OS/400")) {
      // create iSeries file name
      if (fileName.charAt(1) != '_') {
        // create lawson file name
        DictDataArea dda = dict.getDataArea();

        DictFileLocalization[] localizations = dda.getFileLocalizations();

        // The same file number indexes the localization array here and the file entry array below,
        // linking the file both to its space and to its system.
        short ndx = dict.getFileNbr(fileName);
        DictFileLocalization mst = localizations[ndx];
        DictFileSpace[] fileSpaces = dda.getFileSpaces();

        // A file whose space lacks the RPG naming flag keeps its dictionary name.
        if (!fileSpaces[mst.getFileLocInd()].getRPGNaming())
          return fileName;

        DictFileEntry[] entries = dict.getFileEntries();
        DictFileEntry dfe2 = entries[dict.getFileNbr(fileName)];
        // For example, system name GL with file prefix ABC yields DBGLABC.
        DictSystem[] systems = dict.getSystems();

        // Return "DB" + system name + file prefix
        fileName = "DB" + systems[dfe2.getSysNbr()].getName() + df.getInfo().getPrefix();
      }
    }

    return fileName;
  }

  /**
   * Returns the index name used on an Lawson iSeries system.                  
   */
  protected String getRpgIndexName(DictFile df, DictIndex di, short nIndex)
    throws IOException {
    String fileName = df.getName();
    String idxName = di.getName();

    // Unlike getFileName, this method makes no OS check; within this class it is called only on
    // the OS/400 path of makeSubsetColumn.
    DictDataArea dda = dict.getDataArea();
    DictFileLocalization[] localizations = dda.getFileLocalizations();

    short ndx = dict.getFileNbr(fileName);
    DictFileLocalization mst = localizations[ndx];
    DictFileSpace[] fileSpaces = dda.getFileSpaces();

    // The dictionary index name is kept when the file's space has no RPG naming or when the index
    // name's second character is an underscore.
    if (!fileSpaces[mst.getFileLocInd()].getRPGNaming() || idxName.charAt(1) == '_')
      return idxName;

    // This test reads the seventh character, so index names reaching it need at least seven
    // characters. For example, ABCDEF1 with system GL and prefix XYZ gives DBGLXYZ1, the suffix
    // being everything from the seventh character on.
    if (idxName.charAt(6) >= '0' && idxName.charAt(6) <= '9') {
      // the 7th character must be between 0 - 9
      DictFileEntry[] entries = dict.getFileEntries();
      DictFileEntry dfe = entries[ndx];
      DictSystem[] systems = dict.getSystems();

      // Return "DB" + system name + file prefix + index suffix
      return (
        "DB"
          + systems[dfe.getSysNbr()].getName()
          + df.getInfo().getPrefix()
          + idxName.substring(6));
    } else
      return idxName;
  }

  /**
   * Builds the subset switch column for an index, named after the index plus _SS_SW; on OS/400 the
   * RPG-derived index name is used instead.
   */
  protected SqlColumn makeSubsetColumn(DictFile df, DictIndex di, short indexNum)
    throws IOException {
    SqlColumn retVal = null;
    String colName = null;
    String indexColName;

    if (System.getProperty("os.name").equals("OS/400")) {
      indexColName = getRpgIndexName(df, di, indexNum);
      colName = indexColName + "_SS_SW";
      retVal = new SqlColumn(colName, colName, 1, indexNum, 0, 0, false, 1, -1);
    } else {
      colName = di.getName() + "_SS_SW";
      retVal = new SqlColumn(colName, colName, 1, indexNum, 0, 0, false, 1, -1);
    }

    // The recorded index name is always the dictionary name, even when the column name came from
    // the RPG index name.
    retVal.setIndexName(di.getName());
    return retVal;
  }

  /**
   * Names starting with SYS are treated as reserved words
   */
  protected boolean isReservedWord(String word) {
    // Any word starting with SYS in any letter case, such as sysdate, counts as reserved before
    // the inherited list is consulted.
    if (word.toUpperCase().startsWith("SYS"))
      return true;

    return super.isReservedWord(word);
  }

}
