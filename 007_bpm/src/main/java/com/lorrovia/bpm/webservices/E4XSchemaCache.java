package com.lorrovia.bpm.webservices;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import java.util.AbstractCollection;
import java.util.HashSet;
import java.util.Hashtable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import org.w3c.dom.Node;

/**
 * provides a cache of E4XSchema and subclass objects
 *
 * as currently implemented, no attempt is made to check for stale entries so if the URL changes the cache must be reloaded
 */
public class E4XSchemaCache {

    /**
     * Hashtable<URL, E4XSchema>
     */
    Hashtable schemas = new Hashtable();
    DebugListener debug = null;
    /** HashSet<String> all schema and wsdl urls that have been visited */
    HashSet xsdUrlList = null;
    /** HashSet<String> all wsdl urls that have been visited */
    HashSet wsdlUrlList = null;

    private static final String xsdUrlListFilename = "xsd_url_list.txt";
    private static final String wsdlUrlListFilename = "wsdl_url_list.txt";

    public E4XSchemaCache(DebugListener debug) {
        this.debug = debug;
    }

    /**
     * return E4X Schema object instance corresponding to the given URL
     *
     * load the schema if it has not already been loaded
     */
    public E4XSchema get(URL url)
        throws Exception {

        // search cache
        E4XSchema s = null;
        // The cache is keyed by java.net.URL, whose equals and hashCode may resolve host names.
        s = (E4XSchema)this.schemas.get(url);

        if (s == null) {
            // create new E4X Schema object instance and add to cache
            s = load(url);
        }
        return s;
    }

    /**
     * load E4X Schema object instance and add to cache
     *
     * determine whether it is wsdl document or regular schema and create corresponding E4XSchema instance
     *
     */
    public E4XSchema load(URL url)
        throws Exception {

        // create new E4X Schema object instance and add to cache
        E4XSchema s = null;
        XMLDocumentLoader loader = new XMLDocumentLoader(url);
        Node root = loader.retrieveDocument(null).getDocumentElement();
        // Only a root named schema or definitions produces an object; any other root leaves s
        // null.
        if (root.getLocalName().equals("schema")) {
            s = new E4XSchema(loader, this.debug);
        }
        else if (root.getLocalName().equals("definitions")) {
            // create a WSDL document object instead
            s = new E4XWSDL(loader, this.debug);
        }
        // Nothing is cached or listed unless the document has loaded, because exceptions from
        // loading propagate.
        this.schemas.put(url, s);
        // add the url to the string table displayed in the open dialog
        addURLToXSDList(url.toString());
        // WSDL URLs are recorded in both lists, so they also appear among the XSD URLs.
        if (s instanceof E4XWSDL) {
            addURLToWSDLList(url.toString());
        }
        return s;
    }

    /**
     * return an array of URLs that were successfully used for 'open XSD' URL
     */
    public String[] getXSDURLList() {
        if (this.xsdUrlList == null) {
            this.xsdUrlList = loadURLList(xsdUrlListFilename);
        }
        String[] s = new String[this.xsdUrlList.size()];
        // The order comes from the HashSet and is unspecified, so the list order shown is
        // arbitrary.
        s = (String[])((AbstractCollection)this.xsdUrlList).toArray(s);

        return s;
    }

    /**
     * return an array of URLs that were successfully used for 'open WSDL' URL
     */
    public String[] getWSDLURLList() {
        if (this.wsdlUrlList == null) {
            this.wsdlUrlList = loadURLList(wsdlUrlListFilename);
        }
        String[] s = new String[this.wsdlUrlList.size()];
        s = (String[])((AbstractCollection)this.wsdlUrlList).toArray(s);

        return s;
    }

    /**
     * add a url to the xsd urls list and save the updated list
     */
    public void addURLToXSDList(String url) {
        if (this.xsdUrlList == null) {
            this.xsdUrlList = loadURLList(xsdUrlListFilename);
        }
        this.xsdUrlList.add(url);
        // Every addition rewrites the whole file.
        saveURLList(this.xsdUrlList, xsdUrlListFilename);
    }

    /**
     * add a url to the wsdl urls list and save the updated list
     */
    public void addURLToWSDLList(String url) {
        if (this.wsdlUrlList == null) {
            this.wsdlUrlList = loadURLList(wsdlUrlListFilename);
        }
        this.wsdlUrlList.add(url);
        saveURLList(this.wsdlUrlList, wsdlUrlListFilename);
    }

    /**
     * load a set of strings (each line in file is a string)
     */
    private HashSet loadURLList(String filename) {
        HashSet urls = new HashSet();
        File f = new File(ReadOnlyConfigProperties.getConfigPath(), filename);
        try {
            // A missing file yields an empty set. Lines are trimmed, blank lines are dropped and
            // duplicates collapse.
            BufferedReader in = new BufferedReader(new FileReader(f));
            String line = null;
            while ((line = in.readLine()) != null) {
                // eliminate whitespace lines
                line = line.trim();
                if (line.length() > 0) {
                    urls.add(line);
                }
            }
        }
        catch (FileNotFoundException e) {
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return urls;
    }

    /** helper routine to write a set of strings to a file */
    private void saveURLList(HashSet urls, String filename) {
        String[] s = new String[urls.size()];
        s = (String[])((AbstractCollection)urls).toArray(s);

        File f = new File(ReadOnlyConfigProperties.getConfigPath(), filename);
        try {
            // The file is overwritten with one URL per CRLF-terminated line. Write failures are
            // printed and otherwise ignored.
            BufferedWriter out = new BufferedWriter(new FileWriter(f));
            for (int i = 0; i < s.length; i++) {
                out.write(s[i]);
                out.write("\r\n");
            }
            out.close();
        }
        catch (FileNotFoundException e) {
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
}
