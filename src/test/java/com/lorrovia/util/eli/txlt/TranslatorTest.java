/*
 * Writes a two-language translation file to a temporary folder, registers the text node of each
 * phrase element of a parsed document under that node's text, translates for FR and checks every
 * element's text afterwards.
 */
package com.lorrovia.util.eli.txlt;

import static org.junit.Assert.assertEquals;

import com.lorrovia.util.eli.EliXML;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Translate servlet's translation of the phrase elements of a message document: each phrase
 * with a translation in the language is replaced in every node that holds it, the rest stay.
 */
public class TranslatorTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so xlate.xml never
     * outlives the run.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void translatesKnownPhrasesOfTheLanguageOnly() throws Exception {
        File xlate = tmp.newFile("xlate.xml");
        // Save has a translation, in CDATA, only under fr, and Cancel has one only under DE, so a
        // FR run can translate Save but not Cancel.
        Files.write(xlate.toPath(), ("<XLATE><LANG code=\"fr\"><PHRASE trsegkey=\"Save\"><![CDATA[Enregistrer]]></PHRASE></LANG>"
            + "<LANG code=\"DE\"><PHRASE trsegkey=\"Cancel\">Abbrechen</PHRASE></LANG></XLATE>").getBytes("UTF-8"));
        Document d = EliXML.getDocument("<Translate language=\"FR\"><phrase>Save</phrase><phrase>Cancel</phrase><phrase>Save</phrase></Translate>");
        NodeList phrases = d.getElementsByTagName("phrase");
        TranslationElementContainer container = new TranslationElementContainer();
        for (int i = 0; i < phrases.getLength(); i++) {
            Node text = phrases.item(i).getFirstChild();
            container.addPhrase(text.getNodeValue(), text);
        }
        // The request says FR while the file's code is fr, so the test expects language codes to
        // match regardless of case.
        new Translator(xlate, "FR").translate(container);
        assertEquals("Enregistrer", phrases.item(0).getTextContent());
        assertEquals("Cancel", phrases.item(1).getTextContent());
        // Save was registered twice, once for each of its nodes, and both nodes are expected to
        // change.
        assertEquals("Enregistrer", phrases.item(2).getTextContent());
    }
}
