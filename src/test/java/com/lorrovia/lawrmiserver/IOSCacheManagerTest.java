package com.lorrovia.lawrmiserver;

import static org.junit.Assert.assertEquals;

import com.lorrovia.util.eli.txlt.TranslationElementContainer;
import com.lorrovia.util.eli.txlt.Translator;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Node;

/**
 * IOSCacheRefresh's job: the back ends keep what they read until the caches are refreshed; after
 * a refresh of ALL, Translate serves the changed xlate file.
 */
public class IOSCacheManagerTest {

    private static String save(String language) throws Exception {
        Node text = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createTextNode("Save");
        TranslationElementContainer container = new TranslationElementContainer();
        container.addPhrase("Save", text);
        Translator.getInstance(language).translate(container);
        return text.getNodeValue();
    }

    @Test
    public void aRefreshOfAllShowsTheChangedFile() throws Exception {
        if (System.getProperty("com.lorrovia.lawdir") == null) { // Lawson keeps the first directories of the JVM
            String dir = Files.createTempDirectory("cachelaw").toString();
            for (String d : new String[] {"lawdir", "gendir", "ladbdir"})
                System.setProperty("com.lorrovia." + d, dir);
        }
        File xlate = new File(System.getProperty("com.lorrovia.lawdir"), "system/" + Translator.XLATE_FILE);
        xlate.getParentFile().mkdirs();
        Files.write(xlate.toPath(), "<XLATE><LANG code=\"FR\"><PHRASE trsegkey=\"Save\">Enregistrer</PHRASE></LANG></XLATE>".getBytes());
        assertEquals("Enregistrer", save("FR"));
        Files.write(xlate.toPath(), "<XLATE><LANG code=\"FR\"><PHRASE trsegkey=\"Save\">Sauvegarder</PHRASE></LANG></XLATE>".getBytes());
        assertEquals("Enregistrer", save("FR"));
        new IOSCacheManager().refresh(Collections.singletonMap(IOSCacheManager.ALL, ""));
        assertEquals("Sauvegarder", save("FR"));
    }
}
