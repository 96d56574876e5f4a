/*
 * Specialises SqlViewMaker for Microsoft SQL Server at two points: the constructor swaps the
 * Microsoft SQL Server word list in for the inherited reservedWords, and createSqlColumn makes
 * MsfSqlColumn objects. All other view building is inherited from SqlViewMaker. Each list entry is
 * exactly 11 characters long, so 'ADD' carries eight trailing blanks and 'AUTHORIZATION' is held
 * as 'AUTHORIZATI'. When adding a word, pad or cut it to 11 characters first and place it by that
 * form. Blanks sort before letters and '_', so 'IN         ' precedes 'INDEX      ', and 'IDENTITY
 * ' precedes both 'IDENTITYCOL' and 'IDENTITY_IN'.
 */
package com.lorrovia.rdtech.db.sql.msfdb;

import com.lorrovia.rdtech.db.sql.common.SqlColumn;
import com.lorrovia.rdtech.db.sql.common.SqlViewMaker;
import com.lorrovia.rdtech.repository.dictionary.DictFileField;

/**
 * Microsoft SQL Server view maker: supplies the Microsoft SQL Server reserved words and builds
 * MsfSqlColumn columns.
 */
public class MsfSqlViewMaker extends SqlViewMaker {

  /* Words that Microsoft SQL Server treats as reserved: upper case, blank-padded or cut to 11
     characters and sorted, as ReservedWordComparator expects. */
  private static String[] msfReservedWords =
            {"ADD        ", "ALL        ", "ALTER      ", "AND        ",
             "ANY        ", "AS         ", "ASC        ", "AUTHORIZATI",
             "BACKUP     ", "BEGIN      ", "BETWEEN    ", "BREAK      ",
             "BROWSE     ", "BULK       ", "BY         ", "CASCADE    ",
             "CASE       ", "CHECK      ", "CHECKPOINT ", "CLOSE      ",
             "CLUSTERED  ", "COALESCE   ", "COLLATE    ", "COLUMN     ",
             "COMMIT     ", "COMPUTE    ", "CONSTRAINT ", "CONTAINS   ",
             "CONTAINSTAB", "CONTINUE   ", "CONVERT    ", "CREATE     ",
             "CROSS      ", "CURRENT    ", "CURRENT_DAT", "CURRENT_TIM",
             "CURRENT_USE", "CURSOR     ", "DATABASE   ", "DBCC       ",
             "DEALLOCATE ", "DECLARE    ", "DEFAULT    ", "DELETE     ",
             "DENY       ", "DESC       ", "DISK       ", "DISTINCT   ",
             "DISTRIBUTED", "DOUBLE     ", "DROP       ", "DUMP       ",
             "ELSE       ", "END        ", "ERRLVL     ", "ESCAPE     ",
             "EXCEPT     ", "EXEC       ", "EXECUTE    ", "EXISTS     ",
             "EXIT       ", "EXTERNAL   ", "FETCH      ", "FILE       ",
             "FILLFACTOR ", "FOR        ", "FOREIGN    ", "FREETEXT   ",
             "FREETEXTTAB", "FROM       ", "FULL       ", "FUNCTION   ",
             "GOTO       ", "GRANT      ", "GROUP      ", "HAVING     ",
             "HOLDLOCK   ", "IDENTITY   ", "IDENTITYCOL", "IDENTITY_IN",
             "IF         ", "IN         ", "INDEX      ", "INNER      ",
             "INSERT     ", "INTERSECT  ", "INTO       ", "IS         ",
             "JOIN       ", "KEY        ", "KILL       ", "LEFT       ",
             "LIKE       ", "LINENO     ", "LOAD       ", "MERGE      ",
             "NATIONAL   ", "NOCHECK    ", "NONCLUSTERE", "NOT        ",
             "NULL       ", "NULLIF     ", "OF         ", "OFF        ",
             "OFFSETS    ", "ON         ", "OPEN       ", "OPENDATASOU",
             "OPENQUERY  ", "OPENROWSET ", "OPENXML    ", "OPTION     ",
             "OR         ", "ORDER      ", "OUTER      ", "OVER       ",
             "PERCENT    ", "PIVOT      ", "PLAN       ", "PRECISION  ",
             "PRIMARY    ", "PRINT      ", "PROC       ", "PROCEDURE  ",
             "PUBLIC     ", "RAISERROR  ", "READ       ", "READTEXT   ",
             "RECONFIGURE", "REFERENCES ", "REPLICATION", "RESTORE    ",
             "RESTRICT   ", "RETURN     ", "REVERT     ", "REVOKE     ",
             "RIGHT      ", "ROLLBACK   ", "ROWCOUNT   ", "ROWGUIDCOL ",
             "RULE       ", "SAVE       ", "SCHEMA     ", "SELECT     ",
             "SESSION_USE", "SET        ", "SETUSER    ", "SHUTDOWN   ",
             "SOME       ", "STATISTICS ", "SYSTEM_USER", "TABLE      ",
             "TABLESAMPLE", "TEXTSIZE   ", "THEN       ", "TO         ",
             "TOP        ", "TRAN       ", "TRANSACTION", "TRIGGER    ",
             "TRUNCATE   ", "TSEQUAL    ", "UNION      ", "UNIQUE     ",
             "UNPIVOT    ", "UPDATE     ", "UPDATETEXT ", "USE        ",
             "USER       ", "VALUES     ", "VARYING    ", "VIEW       ",
             "WAITFOR    ", "WHEN       ", "WHERE      ", "WHILE      ",
             "WITH       ", "WRITETEXT  "};

  /**
   * schema, dictName and rootPath pass unchanged to the SqlViewMaker constructor.
   */
  public MsfSqlViewMaker(String schema, String dictName, String rootPath) {
    super(schema, dictName, rootPath);
    // This is assigned only after super returns, so the superclass constructor still sees whatever
    // reservedWords held before. Every instance gets a reference to the same static array rather
    // than a copy, so a change made through reservedWords shows in all instances.
    reservedWords = msfReservedWords;
  }

  /**
   * Passes all six arguments through unchanged to MsfSqlColumn. The result is of the Microsoft SQL
   * Server column type, while callers receive it as a SqlColumn.
   */
  protected SqlColumn createSqlColumn(String s1, String s2, short s3, boolean b, int i, DictFileField df) {
    return new MsfSqlColumn(s1, s2, s3, b, i, df);
  }
}
