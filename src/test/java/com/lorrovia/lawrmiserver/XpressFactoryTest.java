/*
 * Writes form definitions into a temporary folder and asks XpressFactory and UIDef for them.
 * request builds the parameter map with FileLoc, Language and Tkn. Definitions lie under FileLoc
 * in one folder per language, each named by its token plus .xml, with a folder named default as
 * the fallback.
 */
package com.lorrovia.lawrmiserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.lorrovia.util.eli.UIDef;
import com.lorrovia.util.eli.XpressException;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Xpress servlet's form definitions: the user's language first, then the default one; a
 * token without a definition is refused; a custom form comes from its file, or not at all.
 */
public class XpressFactoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
    }

    private Map<String, String> request(String language, String token) {
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("FileLoc", new File(tmp.getRoot(), "map").getPath());
        parms.put("Language", language);
        parms.put("Tkn", token);
        return parms;
    }

    @Test
    public void formDefinitionOfTheLanguageElseTheDefault() throws Exception {
        write(new File(tmp.getRoot(), "map/default/HR11.1.xml"), "<form TITLE=\"Employee\"/>");
        write(new File(tmp.getRoot(), "map/fr_fr/HR11.1.xml"), "<form TITLE=\"Employe\"/>");
        XpressFactory xi = new XpressFactory();
        // fr_fr has its own file; de_de has none, so the default one is returned.
        assertEquals("<form TITLE=\"Employe\"/>", new String((byte[]) xi.getUIDef(request("fr_fr", "HR11.1"), null).get("FormDefFile")));
        assertEquals("<form TITLE=\"Employee\"/>", new String((byte[]) xi.getUIDef(request("de_de", "HR11.1"), null).get("FormDefFile")));
        try {
            // GL10.1 exists in neither the language folder nor default, so the factory throws with
            // the key FILE_NOT_FOUND.
            xi.getUIDef(request("fr_fr", "GL10.1"), null);
            fail();
        } catch (XpressException e) {
            assertEquals("FILE_NOT_FOUND", e.getKey());
        }
    }

    @Test
    public void customFormFromItsFileOnly() throws Exception {
        File custom = new File(tmp.getRoot(), "xpress/prod/HR11.1/C1.xml");
        write(custom, "<form custom=\"C1\"/>");
        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("CustomLoc", custom.getPath());
        // CustomLoc is the path of the custom file itself, and element 1 of the returned array
        // holds its text.
        assertEquals("<form custom=\"C1\"/>", UIDef.getCustomUIDefXml(parms, new XpressFactory())[1]);
        parms.put("CustomLoc", new File(custom.getParentFile(), "C9.xml").getPath());
        // With no file at CustomLoc the call returns null, and no other file is tried.
        assertNull(UIDef.getCustomUIDefXml(parms, new XpressFactory()));
    }
}
