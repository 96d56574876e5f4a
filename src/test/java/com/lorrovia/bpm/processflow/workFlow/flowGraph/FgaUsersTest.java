/*
 * Starts a TestSecurityServer, loads the LDIF entries it lacks, sets security checking OFF and
 * adds LAWDIR and LDAP settings to lsservice.properties, builds the data areas, then runs
 * FlowRun's main in the security server's JVM. The flow adds the same person twice through
 * FgaUsers, queries People whose last name starts with Mill, appends each row's ID and first name
 * to names, and logs both return messages with names. The test checks that line and the person's
 * resource entry in the directory.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import static com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun.activity;
import static com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun.prop;
import static org.junit.Assert.assertTrue;

import com.lorrovia.security.server.TestSecurityServer;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldif.LDIFReader;
import java.io.File;
import java.io.FileWriter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Users activity of a flow adds a person to the resource manager through the security API of
 * the process server's JVM (the directory of the 003 server, the GEN data area); a second add of the
 * same id is refused with the external resource message; the resource query then finds the person. Security checking is off, as the
 * administrator's configuration makes it. Runs in a second JVM with the security server's settings.
 */
public class FgaUsersTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One entry of the Resource-Attributes array: attribute name, a one-value Values array, and
     * type ADD.
     */
    private static String attribute(int i, String name, String value) throws Exception
    {
        return "<pfObject name=\"" + i + "\" className=\"pfObject-Attribute\" pfObjectType=\"simple\">" + prop("attribute", name)
            + "<prop name=\"Values\" className=\"\" propType=\"array\" nbrRows=\"1\" nbrCols=\"1\">" + prop("0", value) + "</prop>"
            + prop("type", "ADD") + "</pfObject>";
    }

    /**
     * Usr and Again both use this, so the second add repeats the same uid; stopOnError false lets
     * the flow go on after that add is refused.
     */
    private static String users(String id) throws Exception
    {
        return activity(id, "FgaUsers", prop("method", "ADD_USER") + prop("ID", "<!uid>") + prop("RMOBJECT", "People") + prop("stopOnError", "false")
            + "<prop name=\"Resource-Attributes\" className=\"Attribute\" propType=\"array\" nbrRows=\"3\" nbrCols=\"1\">"
            + attribute(0, "ID", "<!uid>") + attribute(1, "FirstName", "<!first>") + attribute(2, "LastName", "<!last>") + "</prop>");
    }

    @Test
    public void usersActivityAddsAPersonAndRefusesItTwice() throws Exception
    {
        TestSecurityServer sec = TestSecurityServer.start(tmp.newFolder("sec"));
        try {
            // Only entries the directory lacks are added, since adding an existing DN would throw.
            try (LDIFReader r = new LDIFReader(FgaUsersTest.class.getResourceAsStream("/ldap/lawsec.ldif"))) {
                for (com.unboundid.ldap.sdk.Entry e; (e = r.readEntry()) != null;)
                    if (sec.ldap.getEntry(e.getDN()) == null)
                        sec.ldap.add(e);
            }
            sec.ldap.modify("cn=SECURITY_CHECKING,cn=default,cn=SECURITY,cn=Configuration,o=lwsnSecData,dc=lorrovia,dc=local",
                new Modification(ModificationType.REPLACE, "lwsnLSAttrValue", "OFF"));
            String law = sec.lawDir.getAbsolutePath();
            // Opened in append mode, so the file's existing settings stay and these two lines
            // follow them.
            try (FileWriter w = new FileWriter(new File(sec.conf, "lsservice.properties"), true)) {
                w.write("\ncom.lorrovia.lawdir=" + law + "\ncom.lorrovia.lawsec.configuration=LDAP\n");
            }
            File ladb = new File(tmp.getRoot(), "ladb");
            // prepare builds law/system and the LOGAN data area in ladb; the next line adds the
            // gen.def data area under the same path.
            FlowRun.prepare(sec.lawDir, ladb, "daServletUser=lawson");
            lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), "stubs/dataarea/gen.def"});
            // The security server's JVM gets the directories through these system properties, as
            // FlowRun.launch passes them for its own runs.
            sec.javaOptions.add("-Dcom.lorrovia.lawdir=" + law);
            sec.javaOptions.add("-Dcom.lorrovia.gendir=" + law);
            sec.javaOptions.add("-Dcom.lorrovia.ladbdir=" + ladb.getAbsolutePath());
            // names starts as an empty string so Row can append to it; one matching row with uid
            // kmiller and first name Karen gives kmiller:Karen;.
            String flow = FlowRun.process("AddUser", activity("Start", "FgaStart", prop("names", "''")) + users("Usr") + users("Again")
                + activity("Rq", "FgaResourceQuery", prop("rmQueryStr", "<TRANSACTION method=\"getRMQuery\"><OBJECT>People</OBJECT>"
                    + "<WHERE>({LastName}=Mill*)</WHERE><ATTRIBUTES><ATTR>ID</ATTR><ATTR>FirstName</ATTR></ATTRIBUTES><ORDERBY><ATTR>ID</ATTR>"
                    + "</ORDERBY></TRANSACTION>") + prop("stopOnError", "false"))
                + activity("Row", "FgaAssign", prop("names", "names + Rq_ID + ':' + Rq_FIRSTNAME + ';'")) + activity("End-Rq", "FgaIterEnd", "")
                + activity("Log", "FgaAssign", prop("out", "Usr_returnMessage + ' | ' + Again_returnMessage + ' | ' + names"))
                + activity("End", "FgaEnd", ""),
                "Start>Usr", "Usr>Again", "Again>Rq", "Rq>Row", "Row>End-Rq", "End-Rq>Log", "Log>End");
            // Runs FlowRun.main there with the client configuration folder, the flow file and the
            // trigger variables; the output comes back as one string, not a list of lines.
            String out = sec.run("003_lorrovia/conf/client", FlowRun.class.getName(), FlowRun.write(tmp.getRoot(), flow).getPath(),
                "uid=kmiller", "first=Karen", "last=Miller");
            assertTrue(out, out.contains("out=Resource 'kmiller' added Succesfully. | Resource kmiller already exists | kmiller:Karen;"));
            assertTrue(sec.ldap.getEntry("lwsnRMId=kmiller,ou=RESOURCES,o=lwsnRMMetaRoot,dc=lorrovia,dc=local") != null);
        } finally {
            sec.stop();
        }
    }
}
