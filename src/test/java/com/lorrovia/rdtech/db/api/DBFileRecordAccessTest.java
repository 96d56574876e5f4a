/*
 * Drives the record API of a data area end to end. The JUnit test builds data area TESTDA with
 * file EMPLOYEE and two indexes from a small definition, then starts main of this same class in a
 * child JVM, which inserts four employees and prints one line per check. The test only inspects
 * those printed lines, so each println in main and its expected string in the test must change
 * together. run builds the native library when none is found in target/native and passes the
 * product directories and ladb as system properties.
 */
package com.lorrovia.rdtech.db.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Record access on a data area made for the test, through the stand-in for the native library
 * lajavarts (records in H2). The records are worked in a second JVM, which loads the library the
 * way the product does (java.library.path, product directories as system properties).
 */
public class DBFileRecordAccessTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs in the second JVM: writes, reads and prints records of the file EMPLOYEE. */
    public static void main(String[] args) throws Exception
    {
        DBDataArea da = DBDataArea.open("TESTDA", "TEST", DBUser.makeUser("tester"));
        DBFile emp = da.openFile("EMPLOYEE", 0);
        da.beginTransaction();
        // Company 1 rows are inserted as 300, 100, 200, so the range scan below shows index order,
        // not insertion order.
        String[][] rows = {{"1", "300", "BROWN", "SALES", "2000"}, {"1", "100", "SMITH", "SALES", "1234.50"},
            {"1", "200", "JONES", "ADMIN", "999.99"}, {"2", "100", "WHITE", "SALES", "-15.25"}};
        String[] names = {"COMPANY", "EMPLOYEE", "LAST-NAME", "DEPARTMENT", "SALARY"};
        for (String[] row : rows) {
            DBRecord r = emp.newRecord();
            for (int i = 0; i < row.length; i++) emp.getField(names[i]).putString(r, 0, row[i]);
            emp.insert(r);
        }
        // endTransaction keeps these inserts, so the rollback further down undoes only the update
        // and delete of the second transaction.
        da.endTransaction();
        DBKey[] co1 = {emp.getField("COMPANY").makeKey("1")};
        // Index 0 with COMPANY 1 alone matches BROWN, SMITH and JONES, giving count=3.
        System.out.println("count=" + emp.count(0, co1));
        // Index 1 with COMPANY 1 and DEPARTMENT SALES matches BROWN and SMITH, giving sales=2.
        System.out.println("sales=" + emp.count(1, new DBKey[] {co1[0], emp.getField("DEPARTMENT").makeKey("SALES")}));
        // firstRange starts the scan over company 1 and nextRange continues it until null,
        // printing employee numbers 100, 200, 300, zero-padded to the field width.
        for (DBRecord r = emp.firstRange(0, co1); r != null; r = emp.nextRange(0))
            System.out.println("range=" + emp.getField("EMPLOYEE").getString(r, 0));
        // Only BROWN in company 1 earns over 1500, so the filtered range returns him and the next
        // call returns null.
        DBFilter high = emp.getFilter("SALARY > ?");
        high.setParameter(0, "1500");
        System.out.println("filtered=" + emp.getField("LAST-NAME").getString(emp.firstRange(0, co1, high), 0).trim()
            + " next=" + emp.nextRange(0));
        // The newline joins two conditions: salary over 1000 and SALES match SMITH and BROWN, and
        // the first in index order is SMITH, employee 100.
        DBFilter two = emp.getFilter("SALARY > ?\nAND DEPARTMENT = ?");
        two.setParameter(0, "1000");
        two.setParameter(1, "SALES");
        System.out.println("two lines=" + emp.getField("LAST-NAME").getString(emp.firstRange(0, co1, two), 0).trim());
        da.beginTransaction();
        // JONES (company 1, employee 200) is locked and moved to SALES, and WHITE is deleted;
        // after the rollback his department reads ADMIN again and a count with null keys finds all
        // 4 records.
        DBRecord r = emp.findAndLock(0, new DBKey[] {co1[0], emp.getField("EMPLOYEE").makeKey("200")});
        emp.getField("DEPARTMENT").putString(r, 0, "SALES");
        emp.update(r);
        emp.delete(0, new DBKey[] {emp.getField("COMPANY").makeKey("2")});
        da.rollbackTransaction();
        System.out.println("after rollback=" + emp.count(0, null) + " "
            + emp.getField("DEPARTMENT").getString(emp.find(0, new DBKey[] {co1[0], emp.getField("EMPLOYEE").makeKey("200")}), 0));
        DBField salary = emp.getField("SALARY");
        r = emp.find(0, new DBKey[] {co1[0], emp.getField("EMPLOYEE").makeKey("100")});
        // Each form reads SMITH's salary: the getValue forms give 1234.50 and the getString forms
        // the zero-padded 000001234.50, as the test asserts.
        System.out.println("salary=" + salary.getValue(r, 0) + " " + salary.getValue(r, 0, true) + " " + salary.getValue(r, false)[0]
            + " " + salary.getString(r, 0) + " " + salary.getString(r, true)[0]);
        // Inserting a record just found repeats its key and must throw
        // OPFDuplicateElementException; if it does not, the line is missing and the test fails.
        try {
            emp.insert(emp.find(0, new DBKey[] {co1[0], emp.getField("EMPLOYEE").makeKey("100")}));
        } catch (com.lorrovia.rdtech.opf.OPFDuplicateElementException e) {
            System.out.println("duplicate refused");
        }
        // BROWN's employee number is changed in memory to 100 and update gets his old key, so the
        // new key collides with SMITH and the update must be refused; the rollback then discards
        // the attempt.
        DBKey[] brown = {co1[0], emp.getField("EMPLOYEE").makeKey("300")};
        r = emp.find(0, brown);
        emp.getField("EMPLOYEE").putString(r, 0, "100");
        da.beginTransaction();
        try {
            emp.update(r, 0, brown);
        } catch (com.lorrovia.rdtech.opf.OPFDuplicateElementException e) {
            System.out.println("duplicate update refused");
        }
        da.rollbackTransaction();
        da.close();
    }

    @Test
    public void recordsAreWrittenFoundRangedFilteredAndRolledBack() throws Exception
    {
        File ladb = tmp.newFolder("ladb");
        Files.write(new File(tmp.getRoot(), "da.def").toPath(), Arrays.asList("dataarea TESTDA", "file EMPLOYEE",
            "field COMPANY 1 4", "field EMPLOYEE 1 9", "field LAST-NAME 0 30", "field DEPARTMENT 0 5", "field SALARY 2 11 2",
            "index EMPSET1 COMPANY EMPLOYEE", "index EMPSET2 dup COMPANY DEPARTMENT"));
        lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), new File(tmp.getRoot(), "da.def").getPath()});

        List<String> out = run(ladb, DBFileRecordAccessTest.class.getName());
        // The whole child output is the assertion message, so a failure shows every printed line.
        assertTrue(out.toString(), out.contains("count=3"));
        // With count=3 at index i, sales=2 sits at i+1, so the three range lines are i+2 to i+4,
        // which subList(i+2, i+5) selects.
        assertEquals(Arrays.asList("range=000000100", "range=000000200", "range=000000300"),
            out.subList(out.indexOf("count=3") + 2, out.indexOf("count=3") + 5));
        assertTrue(out.toString(), out.contains("sales=2"));
        assertTrue(out.toString(), out.contains("filtered=BROWN next=null"));
        assertTrue(out.toString(), out.contains("two lines=SMITH"));
        assertTrue(out.toString(), out.contains("after rollback=4 ADMIN"));
        assertTrue(out.toString(), out.contains("salary=1234.50 1234.50 1234.50 000001234.50 000001234.50"));
        assertTrue(out.toString(), out.contains("duplicate refused"));
        assertTrue(out.toString(), out.contains("duplicate update refused"));
    }

    /** Starts a JVM on the test's class path with the native stand-in and the data area. */
    private List<String> run(File ladb, String... mainAndArgs) throws Exception
    {
        File lib = new File("target/native");
        // A library already built in target/native is reused; otherwise it is built into a fresh
        // temporary folder, and a nonzero build exit fails the test.
        if (!new File(lib, "liblajavarts.so").exists()) {
            lib = tmp.newFolder("native");
            assertEquals(0, new ProcessBuilder("sh", "stubs/build-native.sh", lib.getPath()).inheritIO().start().waitFor());
        }
        // The child uses the same java binary and class path as the test, finds the native library
        // through java.library.path, gets lawdir and gendir as the temporary root, and ladbdir as
        // the data area directory.
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), "-Djava.library.path=" + lib.getAbsolutePath(),
            "-Dcom.lorrovia.lawdir=" + tmp.getRoot(), "-Dcom.lorrovia.gendir=" + tmp.getRoot(), "-Dcom.lorrovia.ladbdir=" + ladb));
        cmd.addAll(Arrays.asList(mainAndArgs));
        // Standard error is merged into the output, so exceptions in the child appear among the
        // lines the test checks.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        List<String> out = new ArrayList<>();
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream()))) {
            // Output is read to the end before waitFor, so the child cannot stall on a full pipe.
            for (String line; (line = in.readLine()) != null;) out.add(line);
        }
        p.waitFor();
        return out;
    }
}
