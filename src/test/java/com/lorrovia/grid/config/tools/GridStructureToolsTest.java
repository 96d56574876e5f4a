/*
 * Builds grid and application directory trees with the command-line tools inside a JUnit temporary
 * folder, then loads the written XML through the model factory and checks what the model reads and
 * writes. Most tests start from CreateGridStructure.main and parse its topology.xml and
 * runtime.xml with a ValidationCallbackImpl. Some tests splice extra elements into that XML by
 * string replacement before parsing. Others serialize with XMLSerialization and parse again to
 * check a round trip. Each test method gets a fresh folder from the rule, so no files carry over
 * between tests.
 */
package com.lorrovia.grid.config.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorrovia.grid.config.iface.application.IApplication;
import com.lorrovia.grid.config.iface.topology.ITopology;
import com.lorrovia.grid.config.model.GridModelFactory;
import com.lorrovia.grid.config.model.util.XMLSerialization;
import com.lorrovia.grid.config.iface.IModelFactory;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.config.ValidationCallbackImpl;
import com.lorrovia.grid.config.FileSystemConfigArea;

/** A grid config dir and an application skeleton, made by the tools and read back by the model. */
public class GridStructureToolsTest {

    /**
     * The rule makes a new empty directory before each test and deletes it afterwards, so every
     * run of CreateGridStructure starts from nothing.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void createsGridAndApplicationThatTheModelReads() throws Exception {
        File root = tmp.getRoot();
        // The tool takes a parent directory and a grid name as its two arguments and writes the
        // grid under parent/name, here root/g.
        CreateGridStructure.main(new String[] { root.getPath(), "g" });
        File grid = new File(root, "g");
        File topology = new File(grid, "config/topology.xml");
        assertTrue(topology.isFile());
        assertTrue(new File(grid, "config/runtime.xml").isFile());

        // the written topology passes the schema check and holds the one host and the registry
        ITopology t = GridModelFactory.getInstance().createTopology(Files.newInputStream(topology.toPath()),
                new ValidationCallbackImpl("test"));
        assertEquals(1, t.getHosts().size());
        assertEquals("GridHost", t.getRegistry().getHost());
        assertEquals(50001, t.getRegistry().getPort());

        // The application tool is given the grid directory itself, not its parent, so it runs
        // after the grid exists; its skeleton lands under applications/hello/GRID-INF.
        CreateApplicationStructure.main(new String[] { grid.getPath(), "hello" });
        String app = new String(Files.readAllBytes(new File(grid, "applications/hello/GRID-INF/application.xml").toPath()), "UTF-8");
        // Passing the file text as the assertion message makes a failure print the whole written
        // application.xml.
        assertTrue(app, app.contains("typeName=\"hello\""));
    }

    @Test
    public void aBindingOfTheCreatedRuntimeIsRenamed() throws Exception {
        CreateGridStructure.main(new String[] { tmp.getRoot().getPath(), "g" });
        File config = new File(tmp.getRoot(), "g/config");
        IModelFactory f = GridModelFactory.getInstance();
        ValidationCallbackImpl cb = new ValidationCallbackImpl("test");
        ITopology t = f.createTopology(Files.newInputStream(new File(config, "topology.xml").toPath()), cb);
        // the runtime as written has no propertySettings element
        IRuntime r = f.createRuntime(Files.newInputStream(new File(config, "runtime.xml").toPath()), t, cb, false);
        // The binding is added to the in-memory runtime only; runtime.xml on disk is not
        // rewritten.
        r.addBinding(f.createBinding("b1"));
        // The lookup under the new name returns non-null only if the rename changed the name that
        // getBinding searches by.
        ModelUtil.renameBinding(r, "b1", "b2");
        assertNotNull(ModelUtil.getBinding(r, "b2"));
    }

    @Test
    public void hookPropertiesAreWrittenBackAndATypeWithoutPropertiesHasNone() throws Exception {
        CreateGridStructure.main(new String[] { tmp.getRoot().getPath(), "g" });
        File config = new File(tmp.getRoot(), "g/config");
        IModelFactory f = GridModelFactory.getInstance();
        ValidationCallbackImpl cb = new ValidationCallbackImpl("test");
        // Two proxy hooks are inserted just before the closing topology tag: the first with one
        // property, the second with no properties element at all.
        String xml = new String(Files.readAllBytes(new File(config, "topology.xml").toPath()), "UTF-8").replace("</g:topology>",
                "<g:proxyHook className=\"x.Hook\"><g:properties><g:property name=\"p\">v</g:property></g:properties></g:proxyHook>"
                + "<g:proxyHook className=\"x.Bare\"/></g:topology>");
        ITopology t = f.createTopology(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")), cb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writing the parsed topology out and parsing that output checks that hook properties
        // survive a write and read, not just the first parse.
        XMLSerialization.serialize(t, out);
        ITopology back = f.createTopology(new java.io.ByteArrayInputStream(out.toByteArray()), cb);
        java.util.Iterator<com.lorrovia.grid.config.iface.topology.IProxyHook> hooks = back.getProxyHooks().iterator();
        // Hooks are taken in document order, so the first next() is the hook with one property;
        // the serialized text is the failure message.
        assertEquals(out.toString("UTF-8"), 1, hooks.next().getProperties().size());
        // A hook written without properties must read back with an empty collection, not fail when
        // its size is asked.
        assertTrue(hooks.next().getProperties().isEmpty());
        // This parse uses the overload with a third argument false and starts from the spliced
        // text, so the bare hook comes straight from the first parse.
        hooks = f.createTopology(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")), cb, false).getProxyHooks().iterator();
        hooks.next();
        com.lorrovia.grid.config.iface.topology.IProxyHook bare = hooks.next();
        // Removing a property the hook does not hold must not fail, and the add that follows must
        // leave exactly one property.
        bare.removeProperty(f.createProperty("q", "w"));
        bare.addProperty(f.createProperty("q", "w"));
        assertEquals(1, bare.getProperties().size());
        // A custom node type C with no properties is inserted into the runtime XML, which is then
        // read against the topology t parsed earlier.
        String runtime = new String(Files.readAllBytes(new File(config, "runtime.xml").toPath()), "UTF-8").replace("</g:runtime>",
                "<g:customNodeTypes><g:customNodeType name=\"C\"/></g:customNodeTypes></g:runtime>");
        IRuntime r = f.createRuntime(new java.io.ByteArrayInputStream(runtime.getBytes("UTF-8")), t, cb, false);
        assertTrue(ModelUtil.getCustomNodeType(r, "C").getProperties().isEmpty());
    }

    @Test
    public void applicationNeedsAnExistingGrid() throws Exception {
        try {
            CreateApplicationStructure c = new CreateApplicationStructure();
            // The directory nogrid is never created, so the call must throw an IOException whose
            // message says it does not exist.
            c.createApplicationStructure(new File(tmp.getRoot(), "nogrid"), "hello", c.createApplicationConfiguration("hello"));
            org.junit.Assert.fail("an application was made without a grid");
        } catch (java.io.IOException expected) {
            assertTrue(expected.getMessage().contains("does not exist"));
        }
        // The refusal must leave no application directory behind.
        assertFalse(new File(tmp.getRoot(), "nogrid/applications/hello").exists());
    }

    /** A GAR cut short fails the deploy, and the application stays marked pending. */
    @Test
    public void cutGarIsNotDeployedAsComplete() throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        // The zip holds one entry of 5000 short lines, enough bytes that cutting it in half ends
        // the stream inside the entry data.
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("lib/notes.txt"));
            for (int i = 0; i < 5000; i++) zip.write(("line " + i + "\n").getBytes("UTF-8"));
        }
        // With N bytes written, copyOf keeps the first N/2, which drops the rest of the entry and
        // the zip's central directory at the end.
        byte[] gar = java.util.Arrays.copyOf(bytes.toByteArray(), bytes.size() / 2);
        try {
            // createUnvalidated takes the bare temp root as the config area; deployGAR must throw
            // IOException on the short stream.
            FileSystemConfigArea.createUnvalidated(tmp.getRoot()).deployGAR("app", new java.io.ByteArrayInputStream(gar));
            org.junit.Assert.fail("a cut GAR was deployed");
        } catch (java.io.IOException expected) {
        }
        // After the failed deploy, the pending file under GRID-INF must still exist as a file.
        assertTrue("pending marker removed", new File(tmp.getRoot(), "applications/app/GRID-INF/pending").isFile());
    }

    @Test
    public void applicationReadWithoutSectionsIsChangedAndWritten() throws Exception {
        // the example application.xml has no propertyDefinitions and no application properties
        IApplication app = GridModelFactory.getInstance().createApplication(
                Files.newInputStream(new File("009_grid/conf/example/hello/application.xml").toPath()),
                new ValidationCallbackImpl("test"), false);
        // The first module definition is removed and an application property is added, so
        // serialization must handle both a removal and a section the file lacked.
        app.removeModuleDefinition(app.getModuleDefinitions().iterator().next());
        app.addProperty(GridModelFactory.getInstance().createProperty("greeting", "hi"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLSerialization.serialize(app, out);
        String xml = out.toString("UTF-8");
        // The trailing space matches only a moduleDefinition start tag, so a longer name such as
        // moduleDefinitions, lacking the space, does not count.
        assertFalse(xml, xml.contains("moduleDefinition "));
        assertTrue(xml, xml.contains("greeting"));
    }
}
