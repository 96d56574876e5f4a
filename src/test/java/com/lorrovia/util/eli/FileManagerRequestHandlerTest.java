package com.lorrovia.util.eli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrovia.ios.agent.UserProfile;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * FileMgr's job: list a folder of the web root, read a file with the type of its name, write the
 * posted bytes; a path out of the web root is refused.
 */
public class FileManagerRequestHandlerTest {

    private static File root;

    @BeforeClass
    public static void webRoot() throws Exception {
        if (System.getProperty("com.lorrovia.lawdir") == null) { // Lawson keeps the first directories of the JVM
            String dir = Files.createTempDirectory("filemgrlaw").toString();
            for (String d : new String[] {"lawdir", "gendir", "ladbdir"})
                System.setProperty("com.lorrovia." + d, dir);
        }
        File law = new File(System.getProperty("com.lorrovia.lawdir"));
        root = new File(law, "web");
        new File(root, "portal").mkdirs();
        new File(law, "system").mkdirs();
        Files.write(new File(law, "system/ios.cfg").toPath(), ("ioswebrootdir " + root + "\n").getBytes());
        Files.write(new File(root, "portal/a.xml").toPath(), "<A/>".getBytes());
    }

    private static HttpServletRequest request(String... nv) {
        final Map<String, String> p = new HashMap<String, String>();
        for (int i = 0; i < nv.length; i += 2)
            p.put(nv[i], nv[i + 1]);
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
            new Class[] {HttpServletRequest.class}, (proxy, m, args) -> {
                if (m.getName().equals("getParameter")) return p.get(args[0]);
                throw new UnsupportedOperationException(m.getName());
            });
    }

    @Test
    public void listReadWriteAndRefuseOutside() throws Exception {
        UserProfile user = new UserProfile("root");
        FileManagerRequestHandler handler = new FileManagerRequestHandler(user);
        handler.determineTask(user, request("_ACTION", "WRITE", "_FILE", "portal/b.gif"), "GIF89a".getBytes());
        FileManagerRequestHandler.ActionDescriptor ad = handler.determineTask(user, request("_ACTION", "LIST", "_FILE", "portal"), null);
        assertEquals(5, ad.returnType);
        String xml = new String(ad.byts);
        assertTrue(xml, xml.contains("<FILE name=\"a.xml\" size=\"4\"") && xml.contains("<FILE name=\"b.gif\" size=\"6\""));
        ad = handler.determineTask(user, request("_FILE", "portal/b.gif"), null);
        assertEquals(2, ad.returnType);
        assertEquals("GIF89a", new String(ad.byts));
        assertEquals(0, handler.determineTask(user, request("_FILE", "portal/a.xml"), null).returnType);
        try {
            handler.determineTask(user, request("_FILE", "../system/ios.cfg"), null);
            fail();
        } catch (FileManagerException e) {
            assertEquals("INVALID_PARAMETER_VALUE", e.getAgentExceptionObject().getKey());
        }
    }
}
