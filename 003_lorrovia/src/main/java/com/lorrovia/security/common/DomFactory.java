/*
 * Builds W3C DOM documents from streams, files, URIs and SAX input sources through one
 * namespace-aware, non-validating factory that the static block configures once. Each call to
 * newDocument or a parse overload asks getDocBuilder for a fresh DocumentBuilder, so callers share
 * only the factory and never a builder. The InputStream-only parse turns failures into unchecked
 * exceptions. The other parse overloads catch SAX and I/O errors without rethrowing, so they
 * return null when parsing fails.
 */
package com.lorrovia.security.common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/** This class can be used to create a document model.
 */
public class DomFactory
{

    private static DocumentBuilderFactory docFactory;

    static
    {
        try
        {
            docFactory = DocumentBuilderFactory.newInstance();
        }
        catch (FactoryConfigurationError error)
        {
        	System.out.println(error.getLocalizedMessage());
        }
        docFactory.setValidating(false);
        docFactory.setNamespaceAware(true);
        // do not resolve external entities or external DTDs
        try
        {
            // These three setFeature calls share one try block, so if the parser rejects one
            // feature, the features after it in the block are not set either.
            docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
        catch (ParserConfigurationException e) { }
        docFactory.setXIncludeAware(false);
    }

	private DomFactory()
	{
	}

	public static Document newDocument()
	{
        DocumentBuilder docBuilder = getDocBuilder();
		return docBuilder.newDocument();
	}

	public static Document parse(InputStream inStream)
	{
		Document doc = null;
        DocumentBuilder docBuilder = getDocBuilder();
		try
		{
			// A SAX error becomes an IllegalArgumentException and an I/O error a RuntimeException;
			// each takes the stream's toString (or "null") as its message and the original
			// exception as its cause.
			doc = docBuilder.parse(inStream);
		}
		catch (SAXException e)
		{
            String[] params = { ((inStream == null) ? "null" : inStream.toString()) };
            throw new IllegalArgumentException(params[0], e);
		}
		catch (IOException e)
		{
            String[] params = { ((inStream == null) ? "null" : inStream.toString()) };
            throw new RuntimeException(params[0], e);
		}

		return doc;
	}

	public static Document parse(InputStream inStream, String inString)
	{
		Document doc = null;
        DocumentBuilder docBuilder = getDocBuilder();
		try
		{
			// The second argument is the system ID that the parser uses to resolve relative
			// references found in the document.
			doc = docBuilder.parse(inStream, inString);

		}
		catch (SAXException e)
		{
            String[] params = { ((inStream == null) ? "null" : inStream.toString()), ", ",
				((inString == null) ? "null" : inString.toString()) };
		}
		catch (IOException e)
		{
            String[] params = { ((inStream == null) ? "null" : inStream.toString()), ", ",
				((inString == null) ? "null" : inString.toString()) };
		}
		return doc;
	}

	public static Document parse(String input)
	{
		Document doc = null;
        DocumentBuilder docBuilder = getDocBuilder();
		try
		{
			// The string is taken as a URI to fetch and parse, not as XML text.
			doc = docBuilder.parse(input);
		}
		catch (SAXException e)
		{
            String[] params = { ((input == null) ? "null" : input.toString()) };
		}
		catch (IOException e)
		{
            String[] params = { ((input == null) ? "null" : input.toString()) };
		}

		return doc;
	}

	public static Document parse(File inFile)
	{
		Document doc = null;
        DocumentBuilder docBuilder = getDocBuilder();
		try
		{
			doc = docBuilder.parse(inFile);
		}
		catch (SAXException e)
		{
            String[] params = { ((inFile == null) ? "null" : inFile.toString()) };
		}
		catch (IOException e)
		{
            String[] params = { ((inFile == null) ? "null" : inFile.toString()) };
		}

		return doc;
	}

	public static Document parse(InputSource source)
	{
		Document doc = null;
        DocumentBuilder docBuilder = getDocBuilder();
		try
		{
			doc = docBuilder.parse(source);
		}
		catch (SAXException e)
		{
            String[] params = { ((source == null) ? "null" : source.toString()) };
		}
		catch (IOException e)
		{
            String[] params = { ((source == null) ? "null" : source.toString()) };
		}
		return doc;
	}

    /**
     * Builds a new builder on every call, so a parse in one thread does not share builder state
     * with another; returns null if the factory cannot create a builder.
     */
    public static DocumentBuilder getDocBuilder()
    {
        DocumentBuilder docBuilder = null;
        try
        {
            docBuilder = docFactory.newDocumentBuilder();
            docBuilder.setErrorHandler(new ErrorHandler()
                {
                    public void fatalError(SAXParseException exception) throws SAXException  { }

                    // Rethrowing makes a recoverable error end the parse as a SAXException, which
                    // the parse methods then catch; warnings and fatal errors reported here are
                    // not rethrown by this handler.
                    public void error(SAXParseException e) throws SAXParseException { throw e; }

                    public void warning(SAXParseException err) throws SAXParseException
                    {
                        String[] params = {"line = " + err.getLineNumber(), "uri = " + err.getSystemId() };
                    }
                });
        }
        catch (ParserConfigurationException e) { }
        return docBuilder;
    }
}
