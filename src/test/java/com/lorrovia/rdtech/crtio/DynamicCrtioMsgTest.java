/*
 * Seeds the GEN data area with EXECUTABLE, LANGUAGE and VALLSTXLT records, then builds
 * DynamicCrtioMsg objects for product line demo and checks what they report, translate, validate
 * and reject. The seeding runs once in @BeforeClass after RdtechEnv.init, and every test reads
 * those rows, so a test added here relies on them. The tests sit in the nested class Forms, which
 * is handed to RdtechEnv.runInJvm.
 */
package com.lorrovia.rdtech.crtio;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBRecord;
import com.lorrovia.rdtech.util.RdtechEnv;

/**
 * The form transaction model: the form CU01 of product line DEMO (LAWDIR/demo/cusrc/CU01.xml),
 * found through GEN/EXECUTABLE, its records read through the lajavarts stand-in.
 */
public class DynamicCrtioMsgTest {

    @Test
    public void runsInItsOwnJvm() throws Exception {
        RdtechEnv.runInJvm(Forms.class);
    }

    public static class Forms {

        @BeforeClass
        public static void loadExecutables() throws Exception {
            RdtechEnv.init();
            DBDataArea gen = DBDataArea.open("GEN", "TEST", null);
            DBFile exe = gen.openFile("EXECUTABLE", 0);
            insert(gen, "EXECUTABLE", new String[] {"PRODUCTLINE", "TOKEN", "CATEGORY", "PROGRAMCODE", "TYPE", "NOTOKENXFER"},
                new String[][] {{"DEMO", "CU01.1", "CU", "CU01", "1", "0"}, {"OTHER", "XX01.1", "XX", "XX01", "1", "0"}});
            insert(gen, "LANGUAGE", new String[] {"LANGUAGE", "DESCRIPTION"}, new String[][] {{"FR", "French"}});
            insert(gen, "VALLSTXLT", new String[] {"LANGUAGE", "DOMVALUE", "VALUE", "DOMVALXLT", "VALXLTXLT"},
                new String[][] {{"FR", "Add", "A", "Ajouter", "A"}});
            gen.close();
        }

        /**
         * Writes each row as a new record of the named file, putting row[i] into field fields[i]
         * by position, so every row needs at least as many entries as there are fields; the file
         * is closed after the last insert.
         */
        private static void insert(DBDataArea da, String file, String[] fields, String[][] rows) throws Exception {
            DBFile f = da.openFile(file, 0);
            for (String[] row : rows) {
                DBRecord rec = f.newRecord();
                for (int i = 0; i < fields.length; i++)
                    f.getField(fields[i]).putString(rec, 0, row[i]);
                f.insert(rec);
            }
            f.close();
        }

        @Test
        public void formFieldsValidateAndBuildTheHiddenKey() throws Exception {
            DynamicCrtioMsg msg = new DynamicCrtioMsg("demo", "CU01");
            // CU is the CATEGORY value seeded in the EXECUTABLE row of product line DEMO, token
            // CU01.1.
            assertEquals("CU", msg.getSystemCode());
            assertEquals("CU01", msg.getProgramCode());
            assertEquals(60, msg.getTranLength());
            // function code names from the form, the French one from GEN/VALLSTXLT for each language
            assertEquals("Change", msg.getTran().getFCCode("C"));
            assertEquals("Ajouter", msg.getTran().getFCCode("A"));
            msg.set("FC", "A");
            msg.set("CUSTOMER", "C100");
            msg.set("NAME", "Acme");
            msg.set("CREDIT-LIMIT", "5000");
            // HK is built after the key field CUSTOMER is set, and the assertion below shows it
            // holds C100, padded, hence the trim.
            msg.setHKFld();
            assertTrue(msg.validate());
            assertEquals("C100", ((String) msg.get("HK")).trim());

            // The token CU01.1 is accepted here as well as the program code CU01 above. NAME is
            // left unset, so validate fails with category LAPM and the field number points at
            // NAME.
            DynamicCrtioMsg missing = new DynamicCrtioMsg("demo", "CU01.1");
            missing.set("FC", "A");
            missing.set("CUSTOMER", "C200");
            assertFalse(missing.validate());
            assertEquals("LAPM", missing.getErrorCat().trim());
            assertEquals(missing.getFN("NAME"), missing.getCblFldNbr());
        }

        @Test(expected = TranNotFoundException.class)
        public void tokenOfAnotherProductLine() throws Exception {
            new DynamicCrtioMsg("demo", "XX01.1");
        }
    }
}
