package com.lorrovia.util.eli.txlt;

import com.lorrovia.ios.util.cache.LawsonCacheManager;
import net.sf.ehcache.Ehcache;
import com.lorrovia.rdtech.util.Lawson;
import com.lorrovia.util.eli.EliXML;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Translates phrases into one language. The translations come from an xlate file, in the
 * LANG/PHRASE form of the product's form definitions:
 * <pre>
 * &lt;XLATE&gt;
 *   &lt;LANG code="FR"&gt;&lt;PHRASE trsegkey="Save"&gt;&lt;![CDATA[Enregistrer]]&gt;&lt;/PHRASE&gt;&lt;/LANG&gt;
 * &lt;/XLATE&gt;
 * </pre>
 * trsegkey holds the phrase, the text its translation; the language code is matched without
 * regard to case. getInstance reads the IOS xlate file $LAWDIR/system/xlate.xml. A phrase without
 * a translation stays as it is.
 */
public class Translator {

    public static final String XLATE_FILE = "xlate.xml";

    /** The translators of the languages read so far, in the IOS cache of this name. */
    public static final String CACHE_NAME = "translatorCache";

    private final Map<String, String> translations = new HashMap<String, String>();

    /** The translator into the language, from the IOS xlate file (read once per language). */
    public static synchronized Translator getInstance(String language) throws Exception {
        Ehcache instances = LawsonCacheManager.getInstance().getCache(CACHE_NAME);
        net.sf.ehcache.Element e = instances.get(language);
        Translator t = e == null ? null : (Translator) e.getObjectValue();
        if (t == null) {
            File file = new File(Lawson.lawdir + File.separator + "system" + File.separator + XLATE_FILE);
            t = file.isFile() ? new Translator(file, language) : new Translator();
            instances.put(new net.sf.ehcache.Element(language, t));
        }
        return t;
    }

    private Translator() {
    }

    /** The translator into the language, from the given xlate file. */
    public Translator(File xlateFile, String language) throws Exception {
        InputStream in = new FileInputStream(xlateFile);
        Document doc;
        try {
            doc = EliXML.getDocument(in);
        } finally {
            in.close();
        }
        NodeList langs = doc.getElementsByTagName("LANG");
        for (int i = 0; i < langs.getLength(); i++) {
            Element lang = (Element) langs.item(i);
            if (!lang.getAttribute("code").equalsIgnoreCase(language))
                continue;
            NodeList phrases = lang.getElementsByTagName("PHRASE");
            for (int j = 0; j < phrases.getLength(); j++) {
                Element phrase = (Element) phrases.item(j);
                translations.put(phrase.getAttribute("trsegkey"), phrase.getTextContent());
            }
        }
    }

    /** Puts the translation of each phrase of the container into its nodes. */
    public void translate(TranslationElementContainer container) {
        for (String phrase : container.getPhrases()) {
            String translation = translations.get(phrase);
            if (translation != null)
                container.setTranslation(phrase, translation);
        }
    }
}
