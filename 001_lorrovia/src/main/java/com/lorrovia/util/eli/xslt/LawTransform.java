package com.lorrovia.util.eli.xslt;

import com.lorrovia.ios.util.cache.LawsonCacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * XSLT transforms of the IOS servlets. A stylesheet given by its name (a URL or file path) is
 * compiled once and kept; a stylesheet given as a source is compiled for the one call.
 */
public final class LawTransform {

    /** The compiled stylesheets, in the IOS cache of this name. */
    public static final String CACHE_NAME = "xslTemplateCache";

    private LawTransform() {
    }

    public static Source getSource(InputStream in) {
        return new StreamSource(in);
    }

    /** Applies the stylesheet named by xslName, compiling it on first use. */
    public static String transform(Source xml, String xslName, Map parms) throws LawXsltException {
        Templates templates;
        Ehcache compiled = LawsonCacheManager.getInstance().getCache(CACHE_NAME);
        synchronized (compiled) {
            Element cached = compiled.get(xslName);
            templates = cached == null ? null : (Templates) cached.getObjectValue();
            if (templates == null) {
                try {
                    templates = TransformerFactory.newInstance().newTemplates(new StreamSource(xslName));
                } catch (TransformerException e) {
                    throw new LawXsltException("cannot compile " + xslName, e);
                }
                compiled.put(new Element(xslName, templates));
            }
        }
        try {
            return run(templates.newTransformer(), xml, parms);
        } catch (TransformerException e) {
            throw new LawXsltException(e.getMessage(), e);
        }
    }

    public static String transform(Source xml, Source xsl, Map parms) throws LawXsltException {
        try {
            return run(TransformerFactory.newInstance().newTransformer(xsl), xml, parms);
        } catch (TransformerException e) {
            throw new LawXsltException(e.getMessage(), e);
        }
    }

    private static String run(Transformer t, Source xml, Map parms) throws TransformerException {
        if (parms != null)
            for (Iterator it = parms.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                t.setParameter((String) e.getKey(), e.getValue());
            }
        StringWriter out = new StringWriter();
        t.transform(xml, new StreamResult(out));
        return out.toString();
    }
}
