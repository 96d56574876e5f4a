package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import static org.junit.Assert.assertTrue;

import com.lorrovia.bpm.coreutils.Logger;
import com.lorrovia.bpm.coreutils.NameValueObject;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Servers;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.ActivityVariablesDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.eprocessserver.ConfigEngine;
import com.lorrovia.bpm.pfengine.ProcessFlowEngine;
import com.lorrovia.security.server.TestSecurityServer;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldif.LDIFReader;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;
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

    private static String prop(String name, String value) throws Exception
    {
        return "<prop name=\"" + name + "\" className=\"String\" propType=\"simple\" nbrRows=\"0\" nbrCols=\"0\"><aData><![CDATA["
            + java.net.URLEncoder.encode(value, "UTF-8") + "]]></aData></prop>";
    }

    private static String attribute(int i, String name, String value) throws Exception
    {
        return "<pfObject name=\"" + i + "\" className=\"pfObject-Attribute\" pfObjectType=\"simple\">" + prop("attribute", name)
            + "<prop name=\"Values\" className=\"\" propType=\"array\" nbrRows=\"1\" nbrCols=\"1\">" + prop("0", value) + "</prop>"
            + prop("type", "ADD") + "</pfObject>";
    }

    private static String users(String id) throws Exception
    {
        return "<activity x=\"0\" y=\"0\" activityType=\"USRS\" caption=\"\" className=\"com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaUsers\" id=\""
            + id + "\">" + prop("method", "ADD_USER") + prop("ID", "<!uid>") + prop("RMOBJECT", "People") + prop("stopOnError", "false")
            + "<prop name=\"Resource-Attributes\" className=\"Attribute\" propType=\"array\" nbrRows=\"3\" nbrCols=\"1\">"
            + attribute(0, "ID", "<!uid>") + attribute(1, "FirstName", "<!first>") + attribute(2, "LastName", "<!last>") + "</prop></activity>";
    }

    /** Runs in the second JVM: runs the flow, prints the assigned result. */
    public static void main(String[] args) throws Exception
    {
        DatabaseModel m = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
        WorkUnitBDetail wu = new WorkUnitBDetail();
        new WorkUnitBDetail.Key((Long) null, wu);
        wu.getKey().Service = "USERS";
        wu.getKey().processName = "AddUser";
        wu.status = Integer.valueOf(1);
        m.addWorkUnitBRecord(wu);

        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><process id=\"AddUser\" title=\"\" service=\"\" connectionName=\"\""
            + " dataArea=\"\" system=\"\" priority=\"0\" className=\"FgProcess\" schemaVersion=\"1.0\" designerVersion=\"1.0\">"
            + "<description><![CDATA[]]></description><processUserNode><subject><![CDATA[]]></subject><content><![CDATA[]]>"
            + "</content></processUserNode><activities>"
            + "<activity x=\"0\" y=\"0\" activityType=\"START\" caption=\"\" className=\"com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaStart\" id=\"Start\">"
            + prop("names", "''") + "</activity>" + users("Usr") + users("Again")
            + "<activity x=\"0\" y=\"0\" activityType=\"RMQR\" caption=\"\" className=\"com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaResourceQuery\" id=\"Rq\">"
            + prop("rmQueryStr", "<TRANSACTION method=\"getRMQuery\"><OBJECT>People</OBJECT><WHERE>({LastName}=Mill*)</WHERE>"
                + "<ATTRIBUTES><ATTR>ID</ATTR><ATTR>FirstName</ATTR></ATTRIBUTES><ORDERBY><ATTR>ID</ATTR></ORDERBY></TRANSACTION>")
            + prop("stopOnError", "false") + "</activity>"
            + "<activity x=\"0\" y=\"0\" activityType=\"ASSGN\" caption=\"\" className=\"com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaAssign\" id=\"Row\">"
            + prop("names", "names + Rq_ID + ':' + Rq_FIRSTNAME + ';'") + "</activity>"
            + "<activity x=\"0\" y=\"0\" activityType=\"ItEnd\" caption=\"\" className=\"com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaIterEnd\" id=\"End-Rq\"></activity>"
            + "<activity x=\"0\" y=\"0\" activityType=\"ASSGN\" caption=\"\" className=\"com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaAssign\" id=\"Log\">"
            + prop("out", "Usr_returnMessage + ' | ' + Again_returnMessage + ' | ' + names") + "</activity>"
            + "<activity x=\"0\" y=\"0\" activityType=\"END\" caption=\"\" className=\"com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaEnd\" id=\"End\"></activity>"
            + "</activities><edges><edge id=\"0\" from=\"Start\" to=\"Usr\"/><edge id=\"1\" from=\"Usr\" to=\"Again\"/>"
            + "<edge id=\"2\" from=\"Again\" to=\"Rq\"/><edge id=\"3\" from=\"Rq\" to=\"Row\"/><edge id=\"4\" from=\"Row\" to=\"End-Rq\"/>"
            + "<edge id=\"5\" from=\"End-Rq\" to=\"Log\"/><edge id=\"6\" from=\"Log\" to=\"End\"/></edges></process>";
        File flow = new File(args[0], "AddUser.xml");
        try (FileWriter w = new FileWriter(flow)) {
            w.write(xml);
        }

        Logger.initLogger(Servers.EPS_SERVER);
        String number = wu.getKey().workUnit.toString();
        Vector init = new Vector();
        init.add(new NameValueObject("oWorkUnit", number));
        init.add(new NameValueObject("oProcessId", number));
        init.add(new NameValueObject("uid", "kmiller"));
        init.add(new NameValueObject("first", "Karen"));
        init.add(new NameValueObject("last", "Miller"));
        new ProcessFlowEngine(ConfigEngine.getConfigEngine()).startProcessAt("Start", flow.getPath(), init);
        for (Object o : m.getAllActivityVariablesRecord(new ActivityVariablesDetail.Key(wu.getKey().workUnit, null, null, null,
                (ActivityVariablesDetail) null)))
            if ("out".equals(((ActivityVariablesDetail) o).getKey().varName))
                System.out.println("out=" + ((ActivityVariablesDetail) o).varValue);
        System.exit(0);
    }

    @Test
    public void usersActivityAddsAPersonAndRefusesItTwice() throws Exception
    {
        TestSecurityServer sec = TestSecurityServer.start(tmp.newFolder("sec"));
        try {
            try (LDIFReader r = new LDIFReader(FgaUsersTest.class.getResourceAsStream("/ldap/lawsec.ldif"))) {
                for (com.unboundid.ldap.sdk.Entry e; (e = r.readEntry()) != null;)
                    if (sec.ldap.getEntry(e.getDN()) == null)
                        sec.ldap.add(e);
            }
            sec.ldap.modify("cn=SECURITY_CHECKING,cn=default,cn=SECURITY,cn=Configuration,o=lwsnSecData,dc=lorrovia,dc=local",
                new Modification(ModificationType.REPLACE, "lwsnLSAttrValue", "OFF"));
            String law = sec.lawDir.getAbsolutePath();
            try (FileWriter w = new FileWriter(new File(sec.conf, "lsservice.properties"), true)) {
                w.write("\ncom.lorrovia.lawdir=" + law + "\ncom.lorrovia.lawsec.configuration=LDAP\n");
            }
            File system = new File(sec.lawDir, "system");
            for (File f : new File("007_bpm/conf/system").listFiles())
                Files.copy(f.toPath(), new File(system, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            try (FileWriter w = new FileWriter(new File(system, "bpm.properties"), true)) {
                w.write("\ndaServletUser=lawson\n");
            }
            File ladb = new File(tmp.getRoot(), "ladb");
            lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), "007_bpm/conf/logan.def"});
            lajavarts.MakeDataArea.main(new String[] {ladb.getPath(), "stubs/dataarea/gen.def"});
            sec.javaOptions.add("-Dcom.lorrovia.lawdir=" + law);
            sec.javaOptions.add("-Dcom.lorrovia.gendir=" + law);
            sec.javaOptions.add("-Dcom.lorrovia.ladbdir=" + ladb.getAbsolutePath());
            String out = sec.run("003_lorrovia/conf/client", FgaUsersTest.class.getName(), tmp.getRoot().getPath());
            assertTrue(out, out.contains("out=Resource 'kmiller' added Succesfully. | Resource kmiller already exists | kmiller:Karen;"));
            assertTrue(sec.ldap.getEntry("lwsnRMId=kmiller,ou=RESOURCES,o=lwsnRMMetaRoot,dc=lorrovia,dc=local") != null);
        } finally {
            sec.stop();
        }
    }
}
