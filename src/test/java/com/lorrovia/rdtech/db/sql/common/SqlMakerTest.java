/*
 * Checks the SQL naming of the sample data area demo for several database types: the view of
 * SALESORDER rendered as text per type, an insert-as-select script between two types, and how two
 * dialect view makers rename reserved or malformed names. The tests sit in the nested class
 * Dialects, set up by RdtechEnv.init and handed to RdtechEnv.runInJvm.
 */
package com.lorrovia.rdtech.db.sql.common;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lorrovia.rdtech.db.sql.util.ScriptGen;
import com.lorrovia.rdtech.db.sql.msfdb.MsfSqlViewMaker;
import com.lorrovia.rdtech.db.sql.sybdb.SybSqlViewMaker;
import com.lorrovia.rdtech.util.Lawson;
import com.lorrovia.rdtech.util.RdtechEnv;

/** SQL views and statements of each dialect for the sample data area DEMO. */
public class SqlMakerTest {

    @Test
    public void runsInItsOwnJvm() throws Exception {
        RdtechEnv.runInJvm(Dialects.class);
    }

    public static class Dialects {

        @BeforeClass
        public static void env() throws Exception {
            RdtechEnv.init();
        }

        /**
         * Renders the table as schema.name, then name:type for each column and name/key-column
         * count for each index, so a whole view compares as one string.
         */
        private static String columns(int dbType) throws Exception {
            SqlMaker maker = new SqlMaker(dbType, "lawapp", "demo", false);
            SqlTable table = maker.getSqlViewMaker().makeView("SALESORDER").getTable();
            StringBuilder sb = new StringBuilder(table.getSchema() + "." + table.getSqlName());
            for (SqlColumn c : table.getColumns())
                sb.append(' ').append(c.getSqlName()).append(':')
                  .append(maker.getSqlGenerator().sqlTypeText(c.getSqlType(), c.getSize(), c.getDecSize()));
            for (SqlIndex i : table.getIndexes())
                sb.append(' ').append(i.getSqlName()).append('/').append(i.getColumns().length);
            return sb.toString();
        }

        @Test
        public void viewOfAFileInEachDialect() throws Exception {
            // For type 1 the schema comes out upper case, DATE becomes R_DATE, the line
            // descriptions become three numbered columns, and SOHSET1 and SOHSET2 have 2 and 3
            // columns.
            assertEquals("LAWAPP.SALESORDER AMOUNT:number(11) COMPANY:number(4) CUSTOMER:char(9) R_DATE:date"
                + " LINE_DESC_01:char(30) LINE_DESC_02:char(30) LINE_DESC_03:char(30) ORDER_NBR:number(8)"
                + " SOHSET1/2 SOHSET2/3", columns(1));
            assertTrue(columns(2).contains(" R_DATE:date "));
            // Type 3 keeps the name DATE and types it datetime, while type 2 renames it as type 1
            // does.
            assertTrue(columns(3).contains(" DATE:datetime "));
        }

        @Test
        public void insertAsSelectBetweenDialects() throws Exception {
            ScriptGen gen = new ScriptGen("demo", "demo", "", "", 1, 3, null, false);
            String sql = gen.getInsertAsSelectText("SALESORDER", "SALESORDER");
            assertTrue(sql, sql.startsWith("INSERT INTO"));
            // One side of the script uses the quoted name "DATE" and the other R_DATE; table LEVEL
            // keeps its name on the destination but is R_LEVEL on the source.
            assertTrue(sql, sql.contains("\"DATE\""));
            assertTrue(sql, sql.contains("R_DATE,"));
            assertEquals("LEVEL", gen.getDestSQLTableName("LEVEL"));
            assertEquals("R_LEVEL", gen.getSrcSQLTableName("LEVEL"));
        }

        @Test
        public void reservedWordsOfMicrosoftAndSybase() {
            SqlViewMaker msf = new MsfSqlViewMaker("x", "demo", Lawson.ladbdir);
            SqlViewMaker syb = new SybSqlViewMaker("x", "demo", Lawson.ladbdir);
            // The two makers differ on level: only the Syb one prefixes it. A leading digit also
            // gets R_ and hyphens become underscores, as 1st-amt to R_1ST_AMT shows; an ordinary
            // name is only upper-cased.
            assertEquals("R_IDENTITY", msf.fixName("identity"));
            assertEquals("LEVEL", msf.fixName("level"));
            assertEquals("R_LEVEL", syb.fixName("level"));
            assertEquals("R_1ST_AMT", syb.fixName("1st-amt"));
            assertEquals("CUSTOMER", syb.fixName("customer"));
        }
    }
}
