package com.lorrovia.bpm.webservices;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Loads a schema or WSDL document and the schemas it includes or imports, each once, and finds
 * global declarations (element, attribute, group, type) among them by namespace and name.
 */
public class XMLDocumentLoader
{
    private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

    private final URL rootURL;
    private final Map documents = new HashMap();
    private final Set retrieved = new HashSet();
    private boolean newDocument;
    private Element foundElement;
    private Element foundSchemaElement;
    private String foundURLString;

    public XMLDocumentLoader(URL rootURL)
    {
        this.rootURL = rootURL;
    }

    public URL getRootDocumentURL()
    {
        return rootURL;
    }

    /** Resolves a schemaLocation against the document that names it. */
    public static URL getNewDocumentURL(URL base, String location) throws MalformedURLException
    {
        return new URL(base, location);
    }

    /** The document at url (the root document for null); isNewDocument tells if it was handed out before. */
    public Document retrieveDocument(URL url) throws Exception
    {
        if (url == null) {
            url = rootURL;
        }
        newDocument = retrieved.add(url.toString());
        return load(url);
    }

    /** True when the last retrieveDocument handed out that document for the first time. */
    public boolean isNewDocument()
    {
        return newDocument;
    }

    private Document load(URL url) throws Exception
    {
        Document doc = (Document) documents.get(url.toString());
        if (doc == null) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            InputStream in = url.openStream();
            try {
                doc = factory.newDocumentBuilder().parse(in, url.toString());
            } finally {
                in.close();
            }
            documents.put(url.toString(), doc);
        }
        return doc;
    }

    /**
     * Looks for the global declaration of the given type ("element", "attribute", "group" or
     * "type" for complexType and simpleType) in the root document and the schemas reachable from
     * it. On success getFoundElement, getFoundSchemaElement and getFoundURLString tell where.
     */
    public boolean findGlobalXSDDeclarationElement(String declarationType, String namespaceURI, String localName)
    {
        return find(rootURL, declarationType, namespaceURI == null ? "" : namespaceURI, localName, new HashSet());
    }

    private boolean find(URL url, String declarationType, String namespaceURI, String localName, Set visited)
    {
        if (!visited.add(url.toString())) {
            return false;
        }
        Document doc;
        try {
            doc = load(url);
        } catch (Exception e) {
            return false;
        }
        NodeList schemas = doc.getElementsByTagNameNS(XSD_NS, "schema");
        for (int s = 0; s < schemas.getLength(); s++) {
            Element schema = (Element) schemas.item(s);
            String targetNamespace = schema.getAttribute("targetNamespace");
            for (Node n = schema.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element) || !XSD_NS.equals(n.getNamespaceURI())) {
                    continue;
                }
                Element child = (Element) n;
                String kind = child.getLocalName();
                boolean sameType = declarationType.equals("type")
                    ? (kind.equals("complexType") || kind.equals("simpleType"))
                    : kind.equals(declarationType);
                if (sameType && targetNamespace.equals(namespaceURI) && localName.equals(child.getAttribute("name"))) {
                    foundElement = child;
                    foundSchemaElement = schema;
                    foundURLString = url.toString();
                    return true;
                }
            }
            for (Node n = schema.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && XSD_NS.equals(n.getNamespaceURI())
                    && (n.getLocalName().equals("include") || n.getLocalName().equals("import"))) {
                    String location = ((Element) n).getAttribute("schemaLocation");
                    if (location.length() > 0) {
                        try {
                            if (find(getNewDocumentURL(url, location), declarationType, namespaceURI, localName, visited)) {
                                return true;
                            }
                        } catch (MalformedURLException e) {
                            // a location that is no URL names nothing to search
                        }
                    }
                }
            }
        }
        return false;
    }

    /** The URL of the loaded document that holds element, or null. */
    public String getSourceURLForElement(Element element)
    {
        for (java.util.Iterator it = documents.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (e.getValue() == element.getOwnerDocument()) {
                return (String) e.getKey();
            }
        }
        return null;
    }

    public Element getFoundElement()
    {
        return foundElement;
    }

    public Element getFoundSchemaElement()
    {
        return foundSchemaElement;
    }

    public String getFoundURLString()
    {
        return foundURLString;
    }
}
