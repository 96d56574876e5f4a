/*
 * Builds an XML configuration tree from database setup records and exposes it, together with a
 * user's folder list, to a Rhino JavaScript scope. readFromDatabase starts from a bare
 * <configuration> root, adds one element per distinct system name, and under each adds one element
 * per field holding that field's value. initJavaScriptContext serializes the tree and evaluates it
 * as the global _configuration. initFolders works on its own, marshalling folder records into the
 * global _folders. The document is set once by the private constructor and only read afterwards.
 */
package com.lorrovia.bpm.coreutils;

import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.Setup;
import com.lorrovia.bpm.db.model.helper.FolderDetail;
import com.lorrovia.bpm.db.model.helper.SetupDetail;
import com.lorrovia.bpm.inbasket.binding.FOLDERS;
import com.lorrovia.bpm.inbasket.gen.WorkDetailGen;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaXMLSchemaBase;
import com.lorrovia.bpm.webservices.XMLUtils;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import java.io.IOException;
import java.io.StringWriter;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ConfigurationData implements ConfigurationConstants {
    private Document document;

    private ConfigurationData(Document document) {
        this.document = document;
    }

    /**
     * Example with records given as (system, field, value): (A, x, 1), (A, y, 2) and (B, x, 3)
     * give <configuration><A><x>1</x><y>2</y></A><B><x>3</x></B></configuration>, though A and B
     * may appear in either order.
     */
    static public ConfigurationData readFromDatabase() throws Exception {
        Setup setupDbModel = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
        Document document = documentFromXmlString(ConfigurationData.getDefaultXmlString());

        List setupDetailList = setupDbModel.getAllSetupRecord(new SetupDetail.Key(null, null, null));

        // select unique ones
        HashSet systemNames = new HashSet();
        Iterator setupDetailListIterator = setupDetailList.iterator();
        while (setupDetailListIterator.hasNext()) {
            SetupDetail temp = (SetupDetail)setupDetailListIterator.next();
            systemNames.add(temp.getKey().systemName);
        }

        // System elements follow HashSet iteration order, not the order in which the records were
        // returned.
        Iterator systemNamesIterator = systemNames.iterator();
        while (systemNamesIterator.hasNext()) {
            String systemName = (String)systemNamesIterator.next();
            Element systemElement = appendNewElement(document, document.getDocumentElement(), systemName);

            // The whole record list is scanned again for each system name, so the work grows with
            // systems times records.
            setupDetailListIterator = setupDetailList.iterator();
            while (setupDetailListIterator.hasNext()) {
                SetupDetail temp = (SetupDetail)setupDetailListIterator.next();
                // Concatenating with an empty string turns a null field name or value into the
                // text "null". A field name that is not a legal XML name makes createElementNS
                // throw a DOMException.
                if (temp.getKey().systemName.equals(systemName))
                    appendNewParameterElement(document, systemElement, ""+temp.getKey().fieldName, ""+temp.fieldValue);
            }
        }

        return new ConfigurationData(document);
    }

    public void initJavaScriptContext(Context cx, Scriptable scope) throws Exception {
        String str = null;

        // assign to Rhino
        if (document == null)
            throw new Exception("document is null");
        str = xmlStringFromDocument(document);

        try {
            // The XML text becomes the right-hand side of an assignment, so scripts in this scope
            // see it as the global _configuration. On failure, the error and the XML are printed
            // before the exception is rethrown.
            cx.evaluateString(scope, "_configuration = " + FgaXMLSchemaBase.makeE4XEvaluationSafe(str), "initJavaScriptContext", 1, null);
        } catch (Exception e) {
            System.err.println("Error while evaluating flow configuration XML: "+e.toString());
            System.err.println("Configuration XML was " + str);
            throw e;
        }
    }

    /**
     * Locks on this instance, so concurrent callers that share one ConfigurationData serialize its
     * document one at a time.
     */
    public synchronized void synchInitJavaScriptContext(Context cx, Scriptable scope) throws Exception {
        initJavaScriptContext(cx, scope);
    }

    /**
     * Uses no instance state: loads the folder records for usrNumber, converts them with
     * roleGroup, clears the add-folder URL and hands the marshalled XML to scripts as _folders.
     */
    static public void initFolders(Context cx, Scriptable scope, Long usrNumber, String roleGroup) throws Exception {
        String str = null;

        List folderDetailList;

        DatabaseModel setupDbModel = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);

        folderDetailList = setupDbModel.getAllFolderRecord(new FolderDetail.Key(usrNumber, null, null));

        FOLDERS foldersSOAPStyle = WorkDetailGen.populateFolders(usrNumber, folderDetailList, roleGroup);
        foldersSOAPStyle.setFOLDERADDURL("");

        StringWriter sw = new StringWriter();
        foldersSOAPStyle.marshal(sw);
        str = sw.toString();

        cx.evaluateString(scope, "_folders = " + FgaXMLSchemaBase.makeE4XEvaluationSafe(str), "initFolders", 1, null);
    }


    static private String getDefaultXmlString() {
        return "<configuration></configuration>";
    }

    static private Document documentFromXmlString(String str) throws Exception {
        Document document = null;
        // A null or empty string falls back to the bare <configuration> root rather than failing
        // to parse.
        if (str == null || str.length() <= 0)
            document = XMLUtils.documentFromStringJPP(getDefaultXmlString());
        else
            document = XMLUtils.documentFromStringJPP(str);
        return document;
    }

    static private String xmlStringFromDocument(Document document) throws IOException {
        StringWriter bufOut = new StringWriter();
        // Indentation is off and whitespace is not preserved, so the serialized XML carries no
        // added layout text.
        OutputFormat outputFormat = new OutputFormat("xml", "UTF-8", false);
        outputFormat.setPreserveSpace(false);
        XMLSerializer xMLSerializer = new XMLSerializer(bufOut, outputFormat);
        xMLSerializer.serialize(document);

        return bufOut.toString();
    }

    static private Element appendNewElement(Document document, Element parentElement, String name) {
        Element childElement = document.createElementNS(null, name);
        parentElement.appendChild(childElement);
        return childElement;
    }

    static private void appendNewParameterElement(Document document, Element parentElement, String name, String value) {
        Node node = document.createElementNS(null, name);
        parentElement.appendChild(node);
        node.setTextContent(value+"");
    }
}
