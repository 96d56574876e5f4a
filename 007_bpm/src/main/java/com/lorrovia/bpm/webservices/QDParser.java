package com.lorrovia.bpm.webservices;

import java.io.Reader;
import java.util.Hashtable;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Small event parser: reads XML and hands each element start (qualified name and a table of its
 * attributes, namespace declarations included, by qualified name), element end and run of text
 * to a QDDocHandler. Entities are decoded by the underlying JDK parser.
 */
public class QDParser
{
    /**
     * @param keepText with false, text runs are not handed on
     * @param validate with true, the document is checked against its DTD
     */
    public static void parse(final QDDocHandler doc, Reader reader, final boolean keepText, boolean validate)
        throws Exception
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(false);
        factory.setValidating(validate);
        final StringBuffer text = new StringBuffer();
        DefaultHandler handler = new DefaultHandler() {
            private void flushText() throws org.xml.sax.SAXException {
                if (text.length() > 0) {
                    String t = text.toString();
                    text.setLength(0);
                    if (keepText) {
                        try {
                            doc.text(t);
                        } catch (Exception e) {
                            throw new org.xml.sax.SAXException(e);
                        }
                    }
                }
            }
            public void startDocument() throws org.xml.sax.SAXException {
                try { doc.startDocument(); } catch (Exception e) { throw new org.xml.sax.SAXException(e); }
            }
            public void endDocument() throws org.xml.sax.SAXException {
                flushText();
                try { doc.endDocument(); } catch (Exception e) { throw new org.xml.sax.SAXException(e); }
            }
            public void startElement(String uri, String localName, String qName, Attributes atts)
                throws org.xml.sax.SAXException {
                flushText();
                Hashtable attributes = new Hashtable();
                for (int i = 0; i < atts.getLength(); i++) {
                    attributes.put(atts.getQName(i), atts.getValue(i));
                }
                try { doc.startElement(qName, attributes); } catch (Exception e) { throw new org.xml.sax.SAXException(e); }
            }
            public void endElement(String uri, String localName, String qName) throws org.xml.sax.SAXException {
                flushText();
                try { doc.endElement(qName); } catch (Exception e) { throw new org.xml.sax.SAXException(e); }
            }
            public void characters(char[] ch, int start, int length) {
                text.append(ch, start, length);
            }
        };
        try {
            factory.newSAXParser().parse(new InputSource(reader), handler);
        } catch (org.xml.sax.SAXException e) {
            if (e.getException() != null) throw e.getException();
            throw e;
        }
    }
}
