package com.lorrovia.util.eli.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.UserProfile;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Report servlet's plain view of a job's print file, and its answer for a file that is not there.
 */
public class ReportRequestHandlerTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void thePrintFileOrFileNotFound() throws Exception {
        File prt = dir.newFile("gl190.prt");
        Files.write(prt.toPath(), "ACCOUNT 1000 CASH 1500.00\nACCOUNT 2000 PAYABLES -300.00\n".getBytes());
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("FILE", prt.getPath());
        UserProfile user = new UserProfile("jdoe");
        ReportRequestHandler handler = new ReportRequestHandler();
        assertEquals("ACCOUNT 1000 CASH 1500.00\nACCOUNT 2000 PAYABLES -300.00\n",
            new String(handler.handleRequest(parameters, "jdoe", user)));
        parameters.put("FILE", new File(dir.getRoot(), "gl191.prt").getPath());
        try {
            handler.handleRequest(parameters, "jdoe", user);
            fail();
        } catch (AgentException e) {
            assertEquals("FILE_NOT_FOUND", e.getKey());
        }
    }

    @Test
    public void csvAdoXmlAndPdfOfThePrintFile() throws Exception {
        File prt = dir.newFile("pay.prt");
        Files.write(prt.toPath(), "EMPLOYEE    NAME          AMOUNT\n\n100         Smith, Ann    1,200.00\n".getBytes());
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("FILE", prt.getPath());
        ReportRequestHandler handler = new ReportRequestHandler();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        handler.handleCsvRequest(parameters, "jdoe", null, out);
        assertEquals("EMPLOYEE,NAME,AMOUNT\r\n100,\"Smith, Ann\",\"1,200.00\"\r\n", out.toString());
        out.reset();
        handler.handleAdoXmlRequest(parameters, "jdoe", null, out);
        String xml = out.toString();
        assertEquals("<z:row c1=\"100\" c2=\"Smith, Ann\" c3=\"1,200.00\"/>", xml.substring(xml.lastIndexOf("<z:row"), xml.indexOf("\n</rs:data>")));
        out.reset();
        handler.handlePdfRequest(parameters, "jdoe", null, out);
        assertEquals("%PDF", out.toString("ISO-8859-1").substring(0, 4));
    }
}
