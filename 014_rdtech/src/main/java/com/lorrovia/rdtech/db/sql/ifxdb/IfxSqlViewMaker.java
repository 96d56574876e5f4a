/*
 * Adapts the general SQL view generator to Informix by handing it an Informix reserved word table,
 * a default view schema and a factory for Informix columns. The constructor fills the inherited
 * schema and reservedWords fields once the superclass constructor has run. The column factory is
 * the hook through which each dictionary field becomes an IfxSqlColumn, whose constructor picks a
 * short type code from the field's element type, size and decimal size. The reserved word entries
 * are written upper case and padded with spaces to one fixed width, with longer words cut to that
 * width, so a name compared against them would need the same case and padding.
 */
package com.lorrovia.rdtech.db.sql.ifxdb;

import com.lorrovia.rdtech.db.sql.common.SqlColumn;
import com.lorrovia.rdtech.db.sql.common.SqlViewMaker;
import com.lorrovia.rdtech.repository.dictionary.DictFileField;

/**
 * This class is used specifically for Informix views, supplying the Informix
 * reserved words and column type mapping used when generating SQL views.
 */
public class IfxSqlViewMaker extends SqlViewMaker {
    // reserved words for this DBMS, all upper case
    private static String[] ifxReservedWords = {"ABSOLUTE   ", "ACCESS     ",
            "ACCESS-METH", "ADA        ", "ADD        ", "AFTER      ",
            "AGGREGATE  ", "ALIGNMENT  ", "ALL        ", "ALL-ROWS   ",
            "ALLOCATE   ", "ALTER      ", "AND        ", "ANSI       ",
            "ANY        ", "APPEND     ", "AS         ", "ASC        ",
            "AT         ", "ATTACH     ", "AUDIT      ", "AUTHORIZATI",
            "AUTO       ", "AUTOFREE   ", "AVG        ", "AVOID-EXECU",
            "AVOID-SUBQF", "BEFORE     ", "BEGIN      ", "BETWEEN    ",
            "BINARY     ", "BOOLEAN    ", "BOTH       ", "BUFFERED   ",
            "BUILTIN    ", "BY         ", "BYTE       ", "CACHE      ",
            "CALL       ", "CANNOTHASH ", "CARDINALITY", "CASCADE    ",
            "CASE       ", "CAST       ", "CHAR       ", "CHAR-LENGTH",
            "CHARACTER  ", "CHARACTER-L", "CHECK      ", "CLASS      ",
            "CLIENT     ", "CLOSE      ", "CLUSTER    ", "CLUSTERSIZE",
            "COARSE     ", "COBOL      ", "CODESET    ", "COLLATION  ",
            "COLLECTION ", "COLUMN     ", "COMMIT     ", "COMMITTED  ",
            "COMMUTATOR ", "CONCURRENT ", "CONNECT    ", "CONNECTION ",
            "CONST      ", "CONSTRAINT ", "CONSTRAINTS", "CONSTRUCTOR",
            "CONTINUE   ", "COPY       ", "COSTFUNC   ", "COUNT      ",
            "CRCOLS     ", "CREATE     ", "CROSS      ", "CURRENT    ",
            "CURSOR     ", "DATABASE   ", "DATAFILES  ", "DATASKIP   ",
            "DATE       ", "DATETIME   ", "DAY        ", "DBA        ",
            "DBDATE     ", "DBMONEY    ", "DBPASSWORD ", "DEALLOCATE ",
            "DEBUG      ", "DEC        ", "DEC-T      ", "DECIMAL    ",
            "DECLARE    ", "DECODE     ", "DEFAULT    ", "DEFERRED   ",
            "DEFERRED-PR", "DEFINE     ", "DELAY      ", "DELETE     ",
            "DELIMITER  ", "DELUXE     ", "DEREF      ", "DESC       ",
            "DESCRIBE   ", "DESCRIPTOR ", "DETACH     ", "DIAGNOSTICS",
            "DIRTY      ", "DISABLED   ", "DISCONNECT ", "DISTINCT   ",
            "DISTRIBUTIO", "DOCUMENT   ", "DOMAIN     ", "DORMANT    ",
            "DOUBLE     ", "DROP       ", "DTIME-T    ", "EACH       ",
            "ELIF       ", "ELSE       ", "ENABLED    ", "END        ",
            "ENUM       ", "ENVIRONMENT", "ERROR      ", "ESCAPE     ",
            "EXCEPTION  ", "EXCLUSIVE  ", "EXEC       ", "EXECUTE    ",
            "EXISTS     ", "EXIT       ", "EXPLAIN    ", "EXPLICIT   ",
            "EXPRESS    ", "EXPRESSION ", "EXTEND     ", "EXTENT     ",
            "EXTERN     ", "EXTERNAL   ", "FAR        ", "FETCH      ",
            "FILE       ", "FILLFACTOR ", "FILTERING  ", "FIRST      ",
            "FIRST-ROWS ", "FIXCHAR    ", "FIXED      ", "FLOAT      ",
            "FLUSH      ", "FOR        ", "FOREACH    ", "FOREIGN    ",
            "FORMAT     ", "FORTRAN    ", "FOUND      ", "FRACTION   ",
            "FRAGMENT   ", "FREE       ", "FROM       ", "FULL       ",
            "FUNCTION   ", "GENERAL    ", "GET        ", "GK         ",
            "GLOBAL     ", "GO         ", "GOTO       ", "GRANT      ",
            "GROUP      ", "HANDLESNULL", "HASH       ", "HAVING     ",
            "HIGH       ", "HOLD       ", "HOUR       ", "HYBRID     ",
            "IF         ", "IFX-INT8-T ", "IFX-LO-CREA", "IFX-LO-STAT",
            "IMMEDIATE  ", "IMPLICIT   ", "IN         ", "INDEX      ",
            "INDEXES    ", "INDICATOR  ", "INFORMIX   ", "INIT       ",
            "INITCAP    ", "INNER      ", "INSERT     ", "INSTEAD    ",
            "INT        ", "INT8       ", "INTEG      ", "INTEGER    ",
            "INTERNAL   ", "INTERNALLEN", "INTERVAL   ", "INTO       ",
            "INTRVL-T   ", "IS         ", "ISOLATION  ", "ITEM       ",
            "ITERATOR   ", "JOIN       ", "KEEP       ", "KEY        ",
            "LABELEQ    ", "LABELGE    ", "LABELGLB   ", "LABELGT    ",
            "LABELLE    ", "LABELLT    ", "LABELLUB   ", "LABELTOSTRI",
            "LANGUAGE   ", "LAST       ", "LEADING    ", "LEFT       ",
            "LET        ", "LEVEL      ", "LIKE       ", "LIST       ",
            "LISTING    ", "LOC-T      ", "LOCAL      ", "LOCATOR    ",
            "LOCK       ", "LOCKS      ", "LOG        ", "LONG       ",
            "LOW        ", "LOWER      ", "LVARCHAR   ", "MATCHES    ",
            "MAX        ", "MAXERRORS  ", "MAXLEN     ", "MDY        ",
            "MEDIAN     ", "MEDIUM     ", "MEMORY-RESI", "MIDDLE     ",
            "MIN        ", "MINUTE     ", "MODE       ", "MODERATE   ",
            "MODIFY     ", "MODULE     ", "MONEY      ", "MONTH      ",
            "MOUNTING   ", "MULTISET   ", "NAME       ", "NCHAR      ",
            "NEGATOR    ", "NEW        ", "NEXT       ", "NO         ",
            "NON-RESIDEN", "NONE       ", "NORMAL     ", "NOT        ",
            "NOTEMPLATEA", "NULL       ", "NUMERIC    ", "NVARCHAR   ",
            "NVL        ", "OCTET-LENGT", "OF         ", "OFF        ",
            "OLD        ", "ON         ", "ONLY       ", "OPAQUE     ",
            "OPCLASS    ", "OPEN       ", "OPERATIONAL", "OPTICAL    ",
            "OPTIMIZATIO", "OPTION     ", "OR         ", "ORDER      ",
            "OUT        ", "OUTER      ", "PAGE       ", "PARALLELIZA",
            "PARAMETER  ", "PASCAL     ", "PASSEDBYVAL", "PDQPRIORITY",
            "PERCALL-COS", "PLI        ", "PLOAD      ", "PRECISION  ",
            "PREPARE    ", "PREVIOUS   ", "PRIMARY    ", "PRIOR      ",
            "PRIVATE    ", "PRIVILEGES ", "PROCEDURE  ", "PUBLIC     ",
            "PUT        ", "RAISE      ", "RANGE      ", "RAW        ",
            "READ       ", "REAL       ", "RECORDEND  ", "RECOVER    ",
            "REF        ", "REFERENCES ", "REFERENCING", "REGISTER   ",
            "REJECTFILE ", "RELATIVE   ", "RELEASE    ", "REMAINDER  ",
            "RENAME     ", "REOPTIMIZAT", "REPEATABLE ", "REPLICATION",
            "RESERVE    ", "RESOLUTION ", "RESOURCE   ", "RESTART    ",
            "RESTRICT   ", "RESUME     ", "RETAIN     ", "RETURN     ",
            "RETURNING  ", "RETURNS    ", "REVOKE     ", "RIGHT      ",
            "ROBIN      ", "ROLE       ", "ROLLBACK   ", "ROLLFORWARD",
            "ROUND      ", "ROUTINE    ", "ROW        ", "ROWID      ",
            "ROWIDS     ", "ROWS       ", "SAMEAS     ", "SAMPLES    ",
            "SCHEDULE   ", "SCHEMA     ", "SCRATCH    ", "SCROLL     ",
            "SECOND     ", "SECONDARY  ", "SECTION    ", "SELCONST   ",
            "SELECT     ", "SELFUNC    ", "SERIAL     ", "SERIAL8T   ",
            "SERIALIZABL", "SESSION    ", "SET        ", "SHARE      ",
            "SHORT      ", "SIGNED     ", "SIZE       ", "SKALL      ",
            "SKINHIBIT  ", "SKSHOW     ", "SMALLFLOAT ", "SMALLINT   ",
            "SOME       ", "SPECIFIC   ", "SQL        ", "SQLCODE    ",
            "SQLERROR   ", "SQLWARNING ", "STABILITY  ", "STACK      ",
            "STANDARD   ", "START      ", "STATIC     ", "STATISTICS ",
            "STDEV      ", "STEP       ", "STOP       ", "STRATEGIES ",
            "STRINGTOLAB", "STRUCT     ", "STYLE      ", "SUBSTR     ",
            "SUBSTRING  ", "SUM        ", "SUPPORT    ", "SYNC       ",
            "SYNONYM    ", "SYSTEM     ", "TABLE      ", "TEMP       ",
            "TEXT       ", "THEN       ", "TIME       ", "TIMEOUT    ",
            "TO         ", "TODAY      ", "TRACE      ", "TRAILING   ",
            "TRANSACTION", "TRIGGER    ", "TRIGGERS   ", "TRIM       ",
            "TYPE       ", "TYPEDEF    ", "UNCOMMITTED", "UNDER      ",
            "UNION      ", "UNIQUE     ", "UNITS      ", "UNLOCK     ",
            "UNSIGNED   ", "UPDATE     ", "UPPER      ", "USAGE      ",
            "USE-SUBQF  ", "USER       ", "USING      ", "VALUE      ",
            "VALUES     ", "VAR        ", "VARCHAR    ", "VARIABLE   ",
            "VARIANCE   ", "VARIANT    ", "VARYING    ", "VIEW       ",
            "VIOLATIONS ", "WAIT       ", "WARNING    ", "WHEN       ",
            "WHENEVER   ", "WHERE      ", "WHILE      ", "WITH       ",
            "WITHOUT    ", "WORK       ", "WRITE      ", "XLOAD      ",
            "XUNLOAD    ", "YEAR       "};

    /**
     * Constructs the Informix view maker, using the given schema for views.
     */
    public IfxSqlViewMaker(String file, String lawsonVer, String version) {
        // Java requires the superclass constructor to run first, so the two assignments below come
        // after it and replace whatever values it left in schema and reservedWords; lawsonVer and
        // version are passed through unchanged. Using file as the schema means views are qualified
        // by the file name unless a caller changes schema later.
        super(file, lawsonVer, version);

        // set default schema for views
        schema = file;
        // The static array is assigned by reference, not copied, so every IfxSqlViewMaker instance
        // shares the same word table, and any change made to an element through reservedWords
        // would be seen by all of them.
        reservedWords = ifxReservedWords;
    }

    /**
     * Used to create Informix columns
     */
    @Override
    protected SqlColumn createSqlColumn(String tblNm, String nm, short mode,
            boolean nullable, int size, DictFileField fld) {
        // The arguments are passed in the order the IfxSqlColumn constructor declares them (table
        // name first), and that constructor reorders them for its own superclass call, so a change
        // to either signature must keep the two in step. The type code follows the element type,
        // e.g. an unsigned numeric field of size 5 with no decimals gets DBTYPE_I4 because 5 is
        // over 4 but not over 9, while size 1 gets DBTYPE_UI1. A currency field of size 14 with 2
        // decimals gets DBTYPE_CY, but with 3 decimals it falls to DBTYPE_NUMERIC; any element
        // type not listed in the switch becomes DBTYPE_STR.
        return new IfxSqlColumn(tblNm, nm, mode, nullable, size, fld);
    }
}
