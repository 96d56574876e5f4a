/*
 * Reads and writes XML documents for dump and load. A shared DocumentBuilderFactory, configured
 * once when the class loads, builds a fresh parser for each readXML call. toXML serializes a
 * Document to a stream, or to a file through that stream overload. Class loading also initializes
 * LawsonSecurity, and errors are rethrown as DumpAndLoadException with a message key and values.
 */
package com.lorrovia.lawsec.server.util;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DumpAndLoadManager 
{
	public static DocumentBuilderFactory  documentBuilderFactory = null;
	
	static
	{
        // The context class loader is swapped to this class's own loader while the factory is
        // created, so DocumentBuilderFactory.newInstance looks up a parser visible to this class;
        // finally restores the saved loader.
        ClassLoader savedClassLoader =
            Thread.currentThread().getContextClassLoader();
        if (savedClassLoader != null)
            Thread.currentThread().setContextClassLoader (
                           DumpAndLoadManager.class.getClassLoader());
        try
        {
            documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities in loaded files
            documentBuilderFactory.setExpandEntityReferences(false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch(Exception spe) {
            (new LSFSecurityAuthenException("XML_PARSE",
                        new String[] { Util.getExceptionDetails(spe) }))
                                    .printStackTrace();
        }
        finally {
            if (savedClassLoader != null)
                Thread.currentThread().setContextClassLoader(savedClassLoader);
        }
		// Runs after the factory setup; a LocalizedException is only printed, so the class still
		// loads.
		try {
			LawsonSecurity.initialize();
			System.out.println("lawsonSecurity initialized");
		} catch (LocalizedException le) {
			le.printStackTrace();
		}	
	}
	

	/**
	 * A null value gives an empty element; otherwise the text is value.toString(), so (doc, "ID",
	 * 5) gives <ID>5</ID>. The element is created by doc but not attached to it.
	 */
	public static Element createElement(Document doc, String tag, Object value) {
		Element elm = doc.createElement(tag);
		if (value != null) {
			elm.appendChild(doc.createTextNode(value.toString()));
		}
		return elm;
	}
	

    public static DocumentBuilder newDocumentBuilder()
        throws DumpAndLoadException
    {
        try {
            return documentBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new DumpAndLoadException(DumpAndLoadException.PARSER_CONFIGURE_ERROR,
                               new String[]{e.getMessage()});
        }
    }
    
    public static String getExceptionDetails(Exception e){
        StringWriter swError = new StringWriter();        
        e.printStackTrace(new PrintWriter(swError));
        // The printed trace itself begins with the same toString line, so that text appears twice.
        return e.toString() + "\nStack Trace : " + swError.toString();         
    }
    
	public static void toXML(Document doc, OutputStream result)
		throws DumpAndLoadException {
		// This overload closes the stream it is given after a successful write.
		if (result == null) {
			throw new DumpAndLoadException("util", "EXCEPTION_STREAM_IO", new String[]{"(outputstream is null)"});
		}

		try {
			// getBytes uses the platform default charset.
			result.write(Util.toXMLString(doc, null).getBytes());
			result.flush();
			result.close();
		} catch (IOException e) {
			// Stream and serialization failures map to the same key and text, and the cause is not
			// kept.
			throw new DumpAndLoadException("util", "EXCEPTION_STREAM_IO", new String[]{"(write failed)"});
		} catch (LocalizedException e) {
			throw new DumpAndLoadException("util", "EXCEPTION_STREAM_IO", new String[]{"(write failed)"});
		}
	}
	
	public static void toXML(Document doc, String fileName)
		throws DumpAndLoadException {
		try {
			// The stream overload closes fout after writing; FileNotFoundException covers paths
			// that cannot be opened for writing.
			FileOutputStream fout = new FileOutputStream(fileName);
			toXML(doc, fout);
		} catch (FileNotFoundException e) {
			throw new DumpAndLoadException("util","FILE_OP_FAILED", new String[] { "write", fileName,
						                                     getExceptionDetails(e)});
		}
	}



    public static Document readXML(String fileName)
        throws DumpAndLoadException
    {
        Document doc = null;

	try {
            DocumentBuilder builder = newDocumentBuilder();
            // Any failure, including a missing file or malformed XML, becomes PARSE_XML with the
            // fixed text Bad File Format.
            doc = builder.parse(new File(fileName));
	} catch (Exception e) {
            throw new DumpAndLoadException(DumpAndLoadException.PARSE_XML,
                new String[]{"Bad File Format"});
	}
        
        return doc;
    }

}
