package com.lorrovia.util.eli;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The gettrav servlet's travelet processing: the phrases of a master file are translated with an
 * xlate file; without a language the master comes back unchanged; a missing master is an error.
 */
public class ProcTravTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void translatesTheMasterFileWithTheXlateFile() throws Exception {
        File master = tmp.newFile("travlet.xml");
        Files.write(master.toPath(), "<TRAVLET><phrase>Employees</phrase><phrase>Save</phrase></TRAVLET>".getBytes("UTF-8"));
        File xlate = tmp.newFile("xlate.xml");
        Files.write(xlate.toPath(), "<XLATE><LANG code=\"es\"><PHRASE trsegkey=\"Employees\">Empleados</PHRASE></LANG></XLATE>".getBytes("UTF-8"));

        String out = new ProcTrav().processTravlet(master.getPath(), ProcTrav.FILE, xlate.getPath(), "ES");
        assertTrue(out, out.contains("<phrase>Empleados</phrase><phrase>Save</phrase>"));
        out = new ProcTrav().processTravlet(master.getPath(), ProcTrav.FILE, xlate.getPath(), null);
        assertTrue(out, out.contains("<phrase>Employees</phrase>"));
    }

    @Test(expected = FileNotFoundException.class)
    public void aMissingMasterFileIsAnError() throws Exception {
        new ProcTrav().processTravlet(new File(tmp.getRoot(), "nosuch.xml").getPath(), ProcTrav.FILE, "", "ES");
    }
}
