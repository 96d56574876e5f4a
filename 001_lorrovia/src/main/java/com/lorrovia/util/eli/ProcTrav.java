package com.lorrovia.util.eli;

import com.lorrovia.util.eli.txlt.TranslationElementContainer;
import com.lorrovia.util.eli.txlt.Translator;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Processes a travelet master file: the text of each of its phrase elements is translated into
 * the language, with the translations of the xlate file when one is named, else of the IOS xlate
 * file (Translator.getInstance). Without a language the master file comes back as it is.
 */
public class ProcTrav {

    /** Master file named by a file path. */
    public static final int FILE = 1;
    /** Master file named by a URL. */
    public static final int URL = 2;

    /**
     * @param src the master file: a path (type FILE) or a URL (type URL)
     * @param xlateFileName the xlate file, or "" for none
     * @return the translated master file as XML
     */
    public String processTravlet(String src, int type, String xlateFileName, String language)
        throws Exception {
        InputStream in = type == URL ? new URL(src).openStream() : new FileInputStream(src);
        Document doc;
        try {
            doc = EliXML.getDocument(in);
        } finally {
            in.close();
        }
        if (language != null && language.length() > 0) {
            TranslationElementContainer container = new TranslationElementContainer();
            NodeList phrases = doc.getElementsByTagName("phrase");
            for (int i = 0; i < phrases.getLength(); i++) {
                Node text = phrases.item(i).getFirstChild();
                if (text != null && text.getNodeValue() != null)
                    container.addPhrase(text.getNodeValue(), text);
            }
            Translator translator = xlateFileName == null || xlateFileName.length() == 0
                ? Translator.getInstance(language) : new Translator(new File(xlateFileName), language);
            translator.translate(container);
        }
        return EliXML.getXMLString(doc, "ISO-8859-1");
    }
}
