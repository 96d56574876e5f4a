/*
 * Opens sample dictionaries with Dict.open, given a data-area name and a ladb directory. From a
 * file number, the first test walks to the file's fields, database fields, indexes, index fields,
 * initial record and data area. Names are passed in lower case and come back in upper case. The
 * other two tests expect FileNotFoundException, once for an unknown data area and once for a
 * dictionary file whose header matches no known type.
 */
package com.lorrovia.rdtech.repository.dictionary;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Reads the sample dictionary 014_rdtech/ladb/dict/DEMO. */
public class DictTest {

    /**
     * The path is resolved against the working directory, so the tests must run from the folder
     * that holds 014_rdtech.
     */
    private static final String LADBDIR = new File("014_rdtech/ladb").getAbsolutePath();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsFilesFieldsIndexesAndDataArea() throws Exception {
        Dict dict = Dict.open("demo", LADBDIR);
        try {
            assertEquals(3, dict.getFileCount());
            short nbr = dict.getFileNbr("salesorder");
            assertEquals("SALESORDER", dict.getFileName(nbr));
            DictFile file = dict.getFile(nbr);
            DictFileField[] fields = file.getFields();
            DictFileField desc = fields[DictUtil.find("LINE-DESC", fields)];
            assertEquals(30, desc.getSize());
            // The field's number indexes getDBFields, where LINE-DESC is expected to occur 3
            // times.
            assertEquals(3, file.getDBFields()[desc.getFldNbr()].getnOccurs());
            DictIndex index = file.getIndexes()[DictUtil.find("SOHSET2", file.getIndexes())];
            assertEquals(3, index.getnFlds());
            // getFldSub gives the position of the index's first field in the index-field array;
            // that entry's field number points back into fields.
            DictIndexField first = file.getIndexFields()[index.getFldSub()];
            assertEquals("CUSTOMER", fields[first.getFldNbr()].getName());
            assertEquals(file.getInfo().getVrtlSize(), file.getInitialRecord().length);
            assertEquals(DictDBType.DB_ORA, dict.getDataArea().getFileSpaces()[0].getDBType());
            // An unknown file name gives a negative number instead of an exception.
            assertTrue(dict.getFileNbr("NOFILE") < 0);
        } finally {
            dict.close();
        }
    }

    @Test(expected = FileNotFoundException.class)
    public void unknownDataArea() throws Exception {
        Dict.open("nosuch", LADBDIR);
    }

    /**
     * The timeout turns a hang on the unexpected header into a failure.
     */
    @Test(timeout = 10000, expected = FileNotFoundException.class)
    public void unknownDictionaryTypeIsRejected() throws Exception {
        // a header of none of the three dictionary types
        Files.write(new File(tmp.newFolder("dict"), "ODD").toPath(),
            new byte[] {'I', 'D', 'D', 'X', 0x12, 0x34, 0, 1, 0, 0, 0, 1, 0, 0, 0, 16});
        // The data area is given in lower case, while the file on disk is named ODD inside a dict
        // folder under the temporary root.
        Dict.open("odd", tmp.getRoot().getPath());
    }
}
