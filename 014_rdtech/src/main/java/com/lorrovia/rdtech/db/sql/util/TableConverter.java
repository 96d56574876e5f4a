/*
 * Turns dictionary table definitions, obtained as views from a SqlViewMaker, into SQL text: name
 * mappings, an INSERT ... SELECT script that copies one schema's table into another's, and unload
 * and load commands built by the SqlGenerator. Every generator works from a two-row Object array
 * built by fillColumnValues, where row 0 holds each SqlColumn and row 1 its value expression from
 * the ColumnConverter. Columns whose dictionary name ends in "_SS_SW" instead get a CASE
 * expression from getConditionalIndexValue. That method fills each "@ZEROES@" in the index
 * condition with a zeroed literal through fixCondition, then swaps column names for parsed values
 * through fixCIColumnName.
 */
package com.lorrovia.rdtech.db.sql.util;

import com.lorrovia.rdtech.db.sql.common.SqlColumn;
import com.lorrovia.rdtech.db.sql.common.SqlIndex;
import com.lorrovia.rdtech.db.sql.common.SqlTable;
import com.lorrovia.rdtech.db.sql.common.SqlViewMaker;
import com.lorrovia.rdtech.repository.dictionary.DictElmType;

import java.io.PrintStream;
import java.util.Vector;

/**
 * Both fields are set once in the constructor and shared by every generation method, so one
 * instance always produces one SQL dialect.
 */
public class TableConverter
{
    /**
     * Supplies each column's value expression through convert and reports through exists whether a
     * mapping key is known.
     */
    ColumnConverter converter;
    /**
     * Supplies every dialect-specific piece, such as hints, logging statements, terminators, value
     * parsing and the unload and load commands.
     */
    SqlGenerator generator;

    public TableConverter(final ColumnConverter converter,
                          final SqlGenerator p_generator)
    {
        this.converter = converter;
        generator = p_generator;
    }

    // Returns a SQL-friendly table name.
    public String getSQLTableName(final SqlViewMaker viewMaker,
                                  final String dictTableName) throws Exception
    {
        // Each call builds a fresh view for the dictionary table name, and no view or table is
        // cached between calls.
        SqlTable table = viewMaker.makeView(dictTableName).getTable();
        return table.getSqlName();
    }

    // Returns SQL-friendly column names for a table.
    // Never returns null.
    public String[][] getSQLColumnNames(final SqlViewMaker viewMaker,
                                        final String dictTableName) throws Exception
    {
        SqlTable table = viewMaker.makeView(dictTableName).getTable();
        SqlColumn[] columns = table.getColumns();

        // Row 0 holds dictionary names and row 1 the matching SQL names at the same index; a table
        // with no columns yields a 2-by-0 array.
        String[][] columnNames = new String[2][columns.length];
        for (int n = 0; n < columns.length; n++)
        {
            columnNames[0][n] = columns[n].getDictName();
            columnNames[1][n] = columns[n].getSqlName();
        }
        return columnNames;
    }

    // Returns SQL-friendly index names for a table.
    // Never returns null.
    public String[][] getSQLIndexNames(final SqlViewMaker viewMaker,
                                       final String dictTableName) throws Exception
    {
        SqlTable table = viewMaker.makeView(dictTableName).getTable();
        SqlIndex[] indexes = table.getIndexes();

        // Same layout as the column names: row 0 holds dictionary index names and row 1 the SQL
        // names at the same position.
        String[][] indexNames = new String[2][indexes.length];
        for (int n = 0; n < indexes.length; n++)
        {
            indexNames[0][n] = indexes[n].getDictName();
            indexNames[1][n] = indexes[n].getSqlName();
        }
        return indexNames;
    }

    // Returns an INSERT AS SELECT statement for the given table
    // in the form 'INSERT INTO p_targetSchema.<targetTablename>
    //              SELECT <specialColumnValues> FROM <p_origSchema>.<tablename>'
    // Never returns null.
    public String generateInsertAsSelectSQL(
        final SqlViewMaker origViewMaker,
        final SqlViewMaker targetViewMaker,
        final String viewName,
        final String dbLinkName) throws Exception
    {
        SqlTable origTable = origViewMaker.makeView(viewName).getTable();
        SqlTable targetTable = targetViewMaker.makeView(viewName).getTable();
        String origSchema = origViewMaker.getSchema();
        String targetSchema = targetViewMaker.getSchema();

        // Both sides of the script are built with the one generator's hints and value parsing, so
        // the source and target tables must share a database type.
        if (origTable.getDbType() != targetTable.getDbType())
        {
            throw new Exception("Cannot generate this script for different databases\n");
        }

        // Columns and values come from the target table, matching fields first and then new
        // fields, and both the column list and the SELECT list follow that order.
        Object[][] columnsAndValues =
            fillColumnValues(new SqltableCompare(origTable, targetTable));
        String script;

        // Start of table scripts
        script = generator.getDisableLoggingStmt(targetSchema + "." + targetTable.getSqlName());

        // Logging is disabled and parallelism enabled ahead of the INSERT; logging is switched
        // back on only after the statement terminator.
        script += generator.getEnableParallelStmt();

        script += "INSERT " +
                  generator.getParallelHintClause(targetSchema + "." + targetTable.getSqlName()) +
                  "INTO " + targetSchema + "." + targetTable.getSqlName() +
                  generator.getTableLockHintClause() + "  (\n\t";

        // Each column name is double-quoted, and the separator is skipped after the last entry so
        // the list ends without a trailing comma.
        for (int n = 0; n < columnsAndValues[0].length; n++)
        {
            SqlColumn column = (SqlColumn) columnsAndValues[0][n];
            script += "\"" + column.getSqlName() + "\"";
            if (n != columnsAndValues[0].length - 1) script += ",\n\t";
        }
        script += ")\n";

        // Select values and order of values added up to this point must match!!!!
        script += "SELECT " +
                  generator.getParallelHintClause(origSchema + "." + origTable.getSqlName()) +
                  "\n\t";

        // Walks the same array in the same order as the column list above, so the SELECT
        // expression at position n feeds target column n.
        for (int n = 0; n < columnsAndValues[0].length; n++)
        {
            String columnName = ((SqlColumn) columnsAndValues[0][n]).getDictName();
            String columnValue = (String) columnsAndValues[1][n];

            if (columnName.endsWith("_SS_SW"))
            {
                // Conditional index switch columns get a CASE expression
                // built from the index condition.
                columnValue = getConditionalIndexValue(
                    targetTable, ((SqlColumn) columnsAndValues[0][n]).getIndexName(),
                    columnsAndValues);
            }
            // The value expression, whether from the converter, a CONST(...) default or a CASE
            // expression, is rendered into SQL for this column by the generator.
            script += generator.parseInsertAsSelectValue(columnValue, (SqlColumn) columnsAndValues[0][n]);
            if (n != columnsAndValues[0].length - 1) script += ",\n\t";
        }

        // A null dbLinkName leaves the source bare; otherwise "@" and the link name are appended,
        // e.g. "SRC.T@LNK".
        script += "\nFROM " + origSchema + "." + origTable.getSqlName() +
            (dbLinkName != null ? "@" + dbLinkName : "") +
            generator.getNoLockHintClause() + generator.getSqlTerminator() + "\n";

        script += generator.getEnableLoggingStmt(targetSchema + "." + targetTable.getSqlName());

        return script;
    }

    // Returns an UNLOAD command for the given table.
    public String generateUnloadSQL(
        final SqlViewMaker viewMaker,
        final String logFile,
        final String dbLinkName,
        final String unldDir,
        final String batchFile,
        final String unldFile,
        final String ctlFile,
        final String viewName,
        final SqlGenerator p_generator,
        final PrintStream output,
        final PropertiesFile propertiesFile) throws Exception
    {
        SqlTable table = viewMaker.makeView(viewName).getTable();
        String schema = table.getSchema();

        // Unload reads the table's own columns in position order, with no source-target
        // comparison, and takes the schema from the table rather than the view maker.
        Object[][] columnsAndValues = fillColumnValues(table);
        // selectValues mirrors row 1 of columnsAndValues but with "_SS_SW" entries replaced; the
        // original array is left as is and passed alongside it.
        String[] selectValues = new String[columnsAndValues[0].length];
        for (int n = 0; n < columnsAndValues[0].length; n++)
        {
            String columnName = ((SqlColumn) columnsAndValues[0][n]).getDictName();
            selectValues[n] = (String) columnsAndValues[1][n];

            if (columnName.endsWith("_SS_SW"))
            {
                // Conditional index switch columns get a CASE expression
                // built from the index condition.
                selectValues[n] = getConditionalIndexValue(
                    table, ((SqlColumn) columnsAndValues[0][n]).getIndexName(),
                    columnsAndValues);
            }
        }

        // The command is built by the field generator, while p_generator is only handed on to it
        // as an argument.
        return generator.getUnloadCommand(
            ctlFile, logFile, dbLinkName, schema, table.getSqlName(), unldDir,
            batchFile, unldFile, columnsAndValues, selectValues, output,
            propertiesFile, p_generator);
    }

    // Returns a LOAD command for the given table.
    public String generateLoadSQL(
        final SqlViewMaker viewMaker,
        final String logFile,
        final String dbLinkName,
        final String unldDir,
        final String batchFile,
        final String unldFile,
        final String viewName,
        final String ctlFile,
        final PrintStream output,
        final PropertiesFile propertiesFile)
        throws Exception
    {
        SqlTable table = viewMaker.makeView(viewName).getTable();
        String schema = table.getSchema();

        // Load prepares its columns and select values exactly as unload does, so both commands see
        // the same column order and values.
        Object[][] columnsAndValues = fillColumnValues(table);

        String[] selectValues = new String[columnsAndValues[0].length];
        for (int n = 0; n < columnsAndValues[0].length; n++)
        {
            String columnName = ((SqlColumn) columnsAndValues[0][n]).getDictName();
            selectValues[n] = (String) columnsAndValues[1][n];

            if (columnName.endsWith("_SS_SW"))
            {
                // Conditional index switch columns get a CASE expression
                // built from the index condition.
                selectValues[n] = getConditionalIndexValue(
                    table, ((SqlColumn) columnsAndValues[0][n]).getIndexName(),
                    columnsAndValues);
            }
        }

        return generator.getLoadCommand(
            unldFile, logFile, dbLinkName, schema, table.getSqlName(), unldDir, batchFile,
            ctlFile, output, propertiesFile, columnsAndValues, selectValues);
    }

    public String generateCreateFunctionsSQL(
        final SqlGenerator p_generator,
        final String batchFile)
    {
        // Delegates to the field generator, handing p_generator on as an argument.
        return generator.getCreateFunctionsCommand(p_generator, batchFile);
    }

    public String generateDropFunctionsSQL(
        final String batchFile)
    {
        return generator.getDropFunctionsCommand(batchFile);
    }

    /**
     * Linear search by dictionary name where the first match wins; returns null when no column in
     * the array has that name.
     */
    private String getColumnValue(final String columnName,
            final Object[][] columnsAndValues)
    {
        for (int n = 0; n < columnsAndValues[0].length; n++)
        {
            if (((SqlColumn) columnsAndValues[0][n]).getDictName().equals(columnName))
            {
                return (String) columnsAndValues[1][n];
            }
        }
        return null;
    }

    // Returns an array of columns and respective values for the given table
    // Never returns null.
    private Object[][] fillColumnValues(
        final SqlTable table) throws Exception
    {
        // Row 0 gets the columns in table order and row 1 the converter's expression for each, so
        // the array length equals the table's column count.
        Object[][] columnValues = new Object[2][table.getColumns().length];
        for (int n = 0; n < columnValues[0].length; n++)
        {
            columnValues[0][n] = table.getColumn(n);
            columnValues[1][n] = converter.convert(table, table.getColumn(n));
        }
        return columnValues;
    }

    // Returns an array of columns and respective values for the given table
    // Never returns null.
    private Object[][] fillColumnValues(
        final SqltableCompare compare) throws Exception
    {
        SqlTable target = compare.getDestTable();
        Vector newFields = compare.getNewFields();
        Vector mappedFields = compare.getMatchingFields();
        Object[][] columnValues =
            new Object[2][mappedFields.size() + newFields.size()];
        // subscript keeps counting across both loops, so new fields are placed right after all
        // mapped fields.
        int subscript = 0;

        for (int m = 0; m < mappedFields.size(); m++, subscript++)
        {
            SqlColumn column =
                target.getColumn((String) mappedFields.get(m));
            columnValues[0][subscript] = column;
            columnValues[1][subscript] = converter.convert(target, column);
        }

        // The loop stops on subscript, not n, so it ends once every slot is filled, while n
        // indexes newFields from 0.
        for (int n = 0; subscript < newFields.size() + mappedFields.size();
             n++, subscript++)
        {
            SqlColumn column =
                target.getColumn((String) newFields.get(n));
            // Columns that do not repeat use occurrence "1". For a repeating column the occurrence
            // number is used and the last three characters are cut from the name: a column
            // "ABCDEF" with occur 2 in table T gives the key "T.ABC(2)".
            String subElement = "1";
            String columnName = column.getDictName();
            if (column.isOccurs())
            {
                subElement = column.getOccur() + "";
                columnName = columnName.substring(0, columnName.length() - 3);
            }

            String key = target.getDictName() + "." +
                         columnName + "(" + subElement + ")";
            // A new field with a known mapping key still gets the converter's expression;
            // otherwise it is filled with a constant zeroed default.
            if (converter.exists(key))
            {
                columnValues[0][subscript] = column;
                columnValues[1][subscript] = converter.convert(target, column);
            }
            else
            {
                columnValues[0][subscript] = column;
                // E.g. an alpha column of size 3 with no mapping gets the value "CONST('   ')".
                columnValues[1][subscript] =
                    "CONST(" + initValue(column) + ")";
            }
        }

        return columnValues;
    }

    // Returns a CASE expression for the given conditional index name
    // of a table with the given values.
    // Never returns null.
    private String getConditionalIndexValue(
        final SqlTable table,
        final String indexName, final Object data[][]) throws Exception
    {
        // The "@ZEROES@" placeholders are resolved first, while the column names they follow are
        // still present to find the columns.
        String condition = fixCondition(table,
            table.getIndex(indexName).getCondition().toString());
        SqlColumn[] columns = table.getColumns();

        // Every table column's name is replaced in the condition by its parsed value, in table
        // column order; a column missing from data gets a null value passed to parsing.
        for (int n = 0; n < columns.length; n++)
        {
            String colName = columns[n].getDictName();
            String value = getColumnValue(colName, data);
            String parsedValue =
                generator.parseInsertAsSelectValue(value, columns[n]);
            condition = fixCIColumnName(condition, colName, parsedValue);
        }

        // The switch column yields 'Y' when the condition holds and 'N' otherwise.
        return "CASE(" + condition + ",CONST('Y'),ELSE,CONST('N'))";
    }

    // Returns a zeroed initial value for the given column.
    // Never returns null.
    private static String initValue(final SqlColumn column)
    {
        // Builds a literal from the element type and size: alpha types give quoted spaces (size 3
        // gives "'   '"), numeric types give unquoted zeros (size 4 gives "0000"), and unlisted
        // types give "'0'".
        String value = "";
        switch (column.getDictElmType())
        {
        case DictElmType.ELM_ALPHA:
        case DictElmType.ELM_TELE:
        case DictElmType.ELM_ALPHARIGHT:
        case DictElmType.ELM_ALPHALC:
            for (int n = 0; n < column.getSize(); n++)
            {
                value += " ";
            }
            value = "'" + value + "'";

            break;

        case DictElmType.ELM_NUMERIC:
        case DictElmType.ELM_MMDD:
        case DictElmType.ELM_YYYYMM:
            for (int n = 0; n < column.getSize(); n++)
            {
                value += "0";
            }
            break;

        case DictElmType.ELM_BCD:
        case DictElmType.ELM_PERCENT:
        case DictElmType.ELM_CURRENCY:
            // Packed types take (size + 2) / 2 zeros: size 5 gives 3 zeros, and size 4 also gives
            // 3.
            for (int n = 0; n < (column.getSize() + 2) / 2; n++)
            {
                value += "0";
            }
            break;

        case DictElmType.ELM_BINARY:
        case DictElmType.ELM_DOUBLE:
        case DictElmType.ELM_BLOB:
            // Binary types get one NUL character per byte of size, unquoted.
            for (int n = 0; n < column.getSize(); n++)
            {
                value += "\0";
            }
            break;

        case DictElmType.ELM_YYMMDD:
        case DictElmType.ELM_YYYYMMDD:
            // Date and time types get "@MINDATE@" or "@MINTIME@" placeholders rather than literal
            // values.
            value = "@MINDATE@";
            break;

        case DictElmType.ELM_SNUMERIC:
            // Signed numerics get size - 1 zeros followed by a space, so size 4 gives "000 ".
            for (int n = 0; n < column.getSize() - 1; n++)
            {
                value += "0";
            }
            value += " ";
            break;

        case DictElmType.ELM_TIME:
            value = "@MINTIME@";
            break;

        case DictElmType.ELM_UNIQUEID:
        case DictElmType.ELM_UNIQUEIDREF:
            value = "x'00000000000000000000000000000000'";
            break;

        case DictElmType.ELM_VERSIONID:
            for (int n = 0; n < column.getSize(); n++)
            {
                value += "0";
            }
            value = "'" + value + "'";
            break;

        default:
            value = "'0'";
        }
        return value;
    }

    public static String replaceAll(String buffer, String oldStr,
                                    String newStr)
    {
        // Equal strings leave the buffer as it is, skipping the scan.
        if (oldStr.equals(newStr))
        {
            return buffer;
        }

        // BEGIN_STATE waits for oldStr's first character; SEARCHING_STATE counts matched
        // characters and replaces once the count reaches oldStr's length, which is checked one
        // character after the match.
        final int BEGIN_STATE = 0;
        final int SEARCHING_STATE = 1;

        int state = BEGIN_STATE;
        int searchCount = 0;
        int searchStart = 0;
        int searchEnd = 0;

        for (int n = 0; n < buffer.length(); n++)
        {
            switch (state)
            {
            case BEGIN_STATE:
                if (oldStr.charAt(0) == buffer.charAt(n))
                {
                    state = SEARCHING_STATE;
                    searchCount = 1;
                    searchStart = n;
                }
                break;

            case SEARCHING_STATE:
                if (searchCount == oldStr.length())
                {
                    // n is one past the match here, so searchEnd is the exclusive end of the
                    // matched text.
                    searchEnd = n;
                    String first = buffer.substring(0, searchStart);
                    String last = buffer.substring(searchEnd, buffer.length());
                    int length = buffer.length();

                    buffer = first + newStr + last;

                    // Moves n by the change in length, less one, so the loop increment leaves it on
                    // the same character in the new buffer; replacing "AB" with "XYZ" adds 1.
                    n += buffer.length() - length - 1;
                    searchStart = searchEnd = searchCount = 0;
                    state = BEGIN_STATE;
                }
                else if (oldStr.charAt(searchCount) == buffer.charAt(n))
                {
                    ++searchCount;
                }
                else
                {
                    // On a partial match, n returns to searchStart and the loop increment resumes
                    // one past it, so overlapping text such as "AAB" for "AB" is still found.
                    state = BEGIN_STATE;
                    searchCount = 0;
                    searchEnd = 0;
                    n = searchStart;
                }
                break;
            default:
                break;
            }
        }

        // A match that ends exactly at the end of the buffer
        if (state == SEARCHING_STATE && searchCount == oldStr.length())
        {
            buffer = buffer.substring(0, searchStart) + newStr;
        }
        return buffer;
    }

    // Returns the condition with the given column name replaced by the given value
    // Never returns null.
    private static String fixCIColumnName(String buffer, String colName,
                                          String colValue)
    {
        // If the name already equals its value, the condition stays the same.
        if (colName.equals(colValue)) return buffer;

        int n = 0;
        for (n = buffer.indexOf(colName); n != -1;
             n = buffer.indexOf(colName, n))
        {
            String str1 = buffer.substring(0, n);
            // A name is replaced only when the character after it, and the one before it unless it
            // starts the buffer, is a parenthesis, space, '=', '!', '<' or '>'. So "AB" inside
            // "XAB=" is left alone, and a name that ends the buffer is never replaced.
            String str2 = "() =!<>";

            boolean success = buffer.length() > n + colName.length() &&
                              str2.indexOf(buffer.charAt(n + colName.length())) != -1 &&
                              (
                                  n == 0 ||
                                  str2.indexOf(buffer.charAt(n -1)) != -1);

            if (success)
            {
                buffer =
                    str1 + colValue + buffer.substring(n + colName.length(), buffer.length());
            }
            // After a replacement the search skips past the inserted value so it is not rescanned;
            // otherwise it moves on by one character.
            n += success ? colValue.length() : 1;
        }
        return buffer;
    }

    // Returns the given index condition with each @ZEROES@ replaced by the
    // initial value of the compared column, wrapped in ConditionalIndex(...).
    // Never returns null.
    private String fixCondition(final SqlTable table, String cIcondition)
    {
        // offset is not advanced after a replacement because the placeholder is gone and the
        // search resumes over the inserted literal.
        for (int offset = 0;
             (offset = cIcondition.indexOf("@ZEROES@", offset)) != -1;
            )
        {
            int n;
            int first;
            // Walks left over operator and parenthesis characters to the end of the compared
            // column name; spaces are not skipped.
            for (n = offset - 1;
                 cIcondition.charAt(n) == '=' ||
                 cIcondition.charAt(n) == '<' ||
                 cIcondition.charAt(n) == '>' ||
                 cIcondition.charAt(n) == '!' ||
                 cIcondition.charAt(n) == ')' ||
                 cIcondition.charAt(n) == '(';
                 --n)
            {
            }
            // Walks further left over letters, digits, '-' and '_', leaving first one position
            // before the name.
            for (first = n;
                 first >= 0 &&
                 (
                     Character.isLetterOrDigit(cIcondition.charAt(first)) ||
                     cIcondition.charAt(first) == '-' ||
                     cIcondition.charAt(first) == '_');
                 --first)
            {
            }
            if (first < -1) return cIcondition;

            // E.g. in "(AMT>@ZEROES@)" offset is 5, n stops at 3 and first at 0, so name is "AMT";
            // a numeric AMT of size 5 then yields "(AMT>00000)".
            String name = cIcondition.substring(first + 1, n + 1);
            String value;
            SqlColumn column = table.getColumn(name);
            value = initValue(column);
            String str1 = cIcondition.substring(0, offset);
            String str2 =
                cIcondition.substring(offset + "@ZEROES@".length(), cIcondition.length());
            cIcondition = str1 + value + str2;
        }
        // The wrapper also ends the condition with ')', so a column name at its end still meets
        // fixCIColumnName's delimiter rule.
        return "ConditionalIndex(" + cIcondition + ")";
    }

} // End of class TableConverter
