/*
 * Specialises SqlViewMaker for Sybase at two points: the constructor swaps the Sybase word list in
 * for the inherited reservedWords, and createSqlColumn makes SybSqlColumn objects. All other view
 * building is inherited from SqlViewMaker. Unlike the Microsoft SQL Server list, this one also
 * holds the aggregate names AVG, COUNT, MAX, MIN and SUM, as well as entries beginning with SYB_.
 * Each entry is exactly 11 characters long, so 'AT' carries nine trailing blanks and longer words
 * are cut, as in 'ARITH_OVERF' and 'EXP_ROW_SIZ'. When adding a word, pad or cut it to 11
 * characters and place it by that form. Blanks sort before '_', so 'MAX        ' precedes
 * 'MAX_ROWS_PE'.
 */
package com.lorrovia.rdtech.db.sql.sybdb;

import com.lorrovia.rdtech.db.sql.common.SqlColumn;
import com.lorrovia.rdtech.db.sql.common.SqlViewMaker;
import com.lorrovia.rdtech.repository.dictionary.DictFileField;

/**
 * Sybase view maker: supplies the Sybase reserved words and builds
 * SybSqlColumn columns.
 */
public class SybSqlViewMaker extends SqlViewMaker {

  /* Words that Sybase treats as reserved: upper case, blank-padded or cut to 11
     characters and sorted, as ReservedWordComparator expects. */
  private static String[] sybReservedWords =
            {"ACTIVATION ", "ADD        ", "ALL        ", "ALTER      ",
             "AND        ", "ANY        ", "ARITH_OVERF", "AS         ",
             "ASC        ", "AT         ", "AUTHORIZATI", "AVG        ",
             "BEGIN      ", "BETWEEN    ", "BREAK      ", "BROWSE     ",
             "BULK       ", "BY         ", "CASCADE    ", "CASE       ",
             "CHAR_CONVER", "CHECK      ", "CHECKPOINT ", "CLOSE      ",
             "CLUSTERED  ", "COALESCE   ", "COMMIT     ", "COMPUTE    ",
             "CONFIRM    ", "CONNECT    ", "CONSTRAINT ", "CONTINUE   ",
             "CONTROLROW ", "CONVERT    ", "COUNT      ", "CREATE     ",
             "CURRENT    ", "CURSOR     ", "DATABASE   ", "DBCC       ",
             "DEALLOCATE ", "DECLARE    ", "DEFAULT    ", "DELETE     ",
             "DESC       ", "DETERMINIST", "DISK       ", "DISTINCT   ",
             "DOUBLE     ", "DROP       ", "DUMMY      ", "DUMP       ",
             "ELSE       ", "END        ", "ENDTRAN    ", "ERRLVL     ",
             "ERRORDATA  ", "ERROREXIT  ", "ESCAPE     ", "EXCEPT     ",
             "EXCLUSIVE  ", "EXEC       ", "EXECUTE    ", "EXISTS     ",
             "EXIT       ", "EXP_ROW_SIZ", "EXTERNAL   ", "FETCH      ",
             "FILLFACTOR ", "FOR        ", "FOREIGN    ", "FROM       ",
             "FUNC       ", "FUNCTION   ", "GOTO       ", "GRANT      ",
             "GROUP      ", "HAVING     ", "HOLDLOCK   ", "IDENTITY   ",
             "IDENTITY_GA", "IDENTITY_ST", "IF         ", "IN         ",
             "INDEX      ", "INOUT      ", "INSENSITIVE", "INSERT     ",
             "INSTALL    ", "INTERSECT  ", "INTO       ", "IS         ",
             "ISOLATION  ", "JAR        ", "JOIN       ", "KEY        ",
             "KILL       ", "LEVEL      ", "LIKE       ", "LINENO     ",
             "LOAD       ", "LOCK       ", "MATERIALIZE", "MAX        ",
             "MAX_ROWS_PE", "MIN        ", "MIRROR     ", "MIRROREXIT ",
             "MODIFY     ", "NATIONAL   ", "NEW        ", "NOHOLDLOCK ",
             "NONCLUSTERE", "NOT        ", "NULL       ", "NULLIF     ",
             "NUMERIC_TRU", "OF         ", "OFF        ", "OFFSETS    ",
             "ON         ", "ONCE       ", "ONLINE     ", "ONLY       ",
             "OPEN       ", "OPTION     ", "OR         ", "ORDER      ",
             "OUT        ", "OUTPUT     ", "OVER       ", "PARTITION  ",
             "PERM       ", "PERMANENT  ", "PLAN       ", "PREPARE    ",
             "PRIMARY    ", "PRINT      ", "PRIVILEGES ", "PROC       ",
             "PROCEDURE  ", "PROCESSEXIT", "PROXY_TABLE", "PUBLIC     ",
             "QUIESCE    ", "RAISERROR  ", "READ       ", "READPAST   ",
             "READTEXT   ", "RECONFIGURE", "REFERENCES ", "REMOVE     ",
             "REORG      ", "REPLACE    ", "REPLICATION", "RESERVEPAGE",
             "RETURN     ", "RETURNS    ", "REVOKE     ", "ROLE       ",
             "ROLLBACK   ", "ROWCOUNT   ", "ROWS       ", "RULE       ",
             "SAVE       ", "SCHEMA     ", "SELECT     ", "SET        ",
             "SETUSER    ", "SHARED     ", "SHUTDOWN   ", "SOME       ",
             "STATISTICS ", "STRINGSIZE ", "STRIPE     ", "SUM        ",
             "SYB_IDENTIT", "SYB_RESTREE", "SYB_TERMINA", "TABLE      ",
             "TEMP       ", "TEMPORARY  ", "TEXTSIZE   ", "TO         ",
             "TRAN       ", "TRANSACTION", "TRIGGER    ", "TRUNCATE   ",
             "TSEQUAL    ", "UNION      ", "UNIQUE     ", "UNPARTITION",
             "UPDATE     ", "USE        ", "USER       ", "USER_OPTION",
             "USING      ", "VALUES     ", "VARYING    ", "VIEW       ",
             "WAITFOR    ", "WHEN       ", "WHERE      ", "WHILE      ",
             "WITH       ", "WORK       ", "WRITETEXT  "};

  /**
   * schema, dictName and rootPath pass unchanged to the SqlViewMaker constructor.
   */
  public SybSqlViewMaker(String schema, String dictName, String rootPath) {
    super(schema, dictName, rootPath);
    // This is assigned only after super returns, so the superclass constructor still sees whatever
    // reservedWords held before. Every instance gets a reference to the same static array rather
    // than a copy, so a change made through reservedWords shows in every SybSqlViewMaker.
    reservedWords = sybReservedWords;
  }

  /**
   * Passes all six arguments through unchanged to SybSqlColumn. The result is of the Sybase column
   * type, while callers receive it only as a SqlColumn.
   */
  protected SqlColumn createSqlColumn(String s1, String s2, short s3, boolean b, int i, DictFileField df) {
    return new SybSqlColumn(s1, s2, s3, b, i, df);
  }
}
