package com.lorrovia.util.eli;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Parsing and writing of the XML documents the IOS servlets work on.
 */
public final class EliXML {

    private EliXML() {
    }

    public static Document getDocument(InputStream in) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    }

    /** Parses a document held in a string. */
    public static Document getDocument(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new InputSource(new StringReader(xml)));
    }

    /** The node as XML text, without an XML declaration. */
    public static String serializeNode(Node node) throws Exception {
        return write(node, null);
    }

    /** The document as XML text with a declaration of the given encoding. */
    public static String getXMLString(Document doc, String encoding) throws Exception {
        return write(doc, encoding);
    }

    private static String write(Node node, String encoding) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        if (encoding == null)
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        else
            t.setOutputProperty(OutputKeys.ENCODING, encoding);
        StringWriter sw = new StringWriter();
        t.transform(new DOMSource(node), new StreamResult(sw));
        return sw.toString();
    }
}
