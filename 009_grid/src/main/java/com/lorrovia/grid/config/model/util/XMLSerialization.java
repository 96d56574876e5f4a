/*
 * Converts between a configuration Model and XML. serialize has the model fill a fresh DOM
 * document, appends a timestamp comment and any extra comments to the root, and writes indented
 * UTF-8 to the caller's stream, which it then closes. loadStream parses a stream, picks an XSD
 * from the root element's namespace declaration, validates against it from the classpath, and
 * returns the document only when the validator reported nothing. Building and parsing share one
 * lazily created DocumentBuilderFactory, configured once to be namespace aware, to drop comments
 * and to skip external entities and DTDs where the parser supports that. Validation problems are
 * buffered in an ErrHandler and replayed to the caller's ValidationCallback.
 */
package com.lorrovia.grid.config.model.util;

import com.lorrovia.grid.config.iface.Model;
import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.util.misc.UnicodeStreamReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Static utilities for serializing to and from the Model Object to an XML Document.
 */
public class XMLSerialization
{
    /**
     * Revision identifier for file.
     */
    static final String FILE_VERSION = "$Revision: 7468 $ " + "$HeadURL: svn://svn-host.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/util/XMLSerialization.java $";
    /**
     * getSchemaFile picks this for the configuration_v3 namespace; it is loaded from under
     * SCHEMA_LOCATION on the classpath.
     */
    private static final String GRIDCONFIGURATION_3_XSD = "gridconfiguration3.xsd";

	/**
	 * The schema used for the configuration_v2 namespace.
	 */
	private static final String GRIDCONFIGURATION_XSD = "gridconfiguration.xsd";

	/**
	 * Classpath folder prefix; getGridSchema loads SCHEMA_LOCATION + "/" + fileName through this
	 * class's loader.
	 */
	public static final String SCHEMA_LOCATION = "schemas";

	/**
	 * Shared factory built once by createDocumentFactory; it is reached only through that
	 * synchronized method.
	 */
	private static DocumentBuilderFactory documentBuilderFactory = null;
	
	private static GridLogger logger;

    /**
     * Make sure the factory implementation class names are traced at most once per class load,
     * even while tracing stays enabled.
     */
    private static boolean tracedbf = false;
    private static boolean tracesf = false;

	/**
	 * Private constructor not used.
	 */
	private XMLSerialization(){

	}
	
	/**
	 * Builds the document from the model, then appends comments after the model's own content, so
	 * the root element must exist once serializeModel returns. Every checked failure is wrapped in
	 * FailedToSerializeException. outStream is flushed and closed on every path, so the caller
	 * cannot write to it afterwards. Null entries in comments are skipped.
	 */
	public static void serialize(Model model, OutputStream outStream, String...comments) throws XMLSerialization.FailedToSerializeException
	{
        try
        {
            DocumentBuilderFactory documentFactory = createDocumentFactory();
            Document document = documentFactory.newDocumentBuilder().newDocument();
            model.serializeModel(document);

            // Uses the JVM's default pattern and locale, so the timestamp text depends on the
            // machine that writes it.
            SimpleDateFormat format = new SimpleDateFormat();
            Comment timeComment = document.createComment(format.format(new Date()));
            document.getDocumentElement().appendChild(timeComment);
            //add any comments
            for (String comment : comments){
            	if(comment!=null){
            		document.getDocumentElement().appendChild(document.createComment(comment));
            	}
            }

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer newTransformer = transformerFactory.newTransformer();
            newTransformer.setOutputProperty(OutputKeys.METHOD, "xml");
            newTransformer.setOutputProperty(OutputKeys.INDENT, "yes");
            newTransformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // Sets an indent width of two spaces for Xalan-based transformers; the key is Xalan's
            // own output property.
            newTransformer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "2");

            // The writer's charset matches the ENCODING property, so the declared encoding and the
            // bytes written agree.
            newTransformer.transform(new DOMSource(document), new StreamResult(new OutputStreamWriter(outStream, "UTF-8")));
        }
        catch (UnableToUseSchemaException e)
        {
            throw new XMLSerialization.FailedToSerializeException(e);
        }
        catch (ParserConfigurationException e)
        {
            throw new XMLSerialization.FailedToSerializeException(e);
        }
        catch (TransformerException e)
        {
            throw new XMLSerialization.FailedToSerializeException(e);
        }
        catch (IOException e)
        {
            throw new XMLSerialization.FailedToSerializeException(e);
        }
        finally
        {
        	// Errors from flush or close are ignored so they cannot replace an exception already
        	// leaving the try block.
        	try
        	{
        		outStream.flush();
				outStream.close();
			}
        	catch (IOException ioe)
            {
			}
        }
	}

    /**
     * No extra comments are passed, so the output carries only the timestamp comment. Reading baos
     * after serialize has closed it works because closing a ByteArrayOutputStream leaves its
     * buffer intact. Failures arrive as FailedToSerializeException, which is an IOException and so
     * fits this throws clause.
     */
    public static byte[] serializeToBytes(Model model) throws IOException
	{
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
       	serialize(model, baos);
       	return baos.toByteArray();
    }

    /**
     * Compiles the named XSD from the classpath on every call, with no caching. A missing resource
     * and a schema that fails to compile both become UnableToUseSchemaException.
     */
    public static Schema getGridSchema(String fileName)
		throws UnableToUseSchemaException
	{
		InputStream gridSchemaStream;

		gridSchemaStream = XMLSerialization.class.getClassLoader().getResourceAsStream(SCHEMA_LOCATION + "/" + fileName);

		if (gridSchemaStream == null)
		{
			throw new UnableToUseSchemaException("could not get schema resource " + SCHEMA_LOCATION + "/" + fileName);
		}

		Source gridSource = new StreamSource(gridSchemaStream);

		SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

        if (getLogger().isTraceEnabled() && !tracesf)
        {
            tracesf = true;
            getLogger().trace(String.format("SchemaFactory: %1$s", schemaFactory.getClass().getName()));
        }

		try
		{
			return schemaFactory.newSchema(gridSource);
		}
		catch (SAXException e)
		{
			throw new UnableToUseSchemaException("schema is invalid", e);
		}
	}

	/**
	 * Synchronized lazy initialization: the first caller builds and configures the factory and
	 * later callers get the same instance, so the settings applied here hold for both serialize
	 * and loadStream.
	 */
	static private synchronized DocumentBuilderFactory createDocumentFactory()
	    throws UnableToUseSchemaException
    {
        if(documentBuilderFactory==null){
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            if(getLogger().isTraceEnabled() && !tracedbf){
            	tracedbf=true;
            	getLogger().trace(String.format("DocumentBuilderFactory: %1$s", factory.getClass().getName()));
            	getLogger().trace(String.format("XPathFactory: %1$s", XPathFactory.newInstance().getClass().getName()));
            }
            factory.setNamespaceAware(true);
            // Comments in loaded configurations are left out of the parsed document.
            factory.setIgnoringComments(true);
            // keep the parser from resolving external entities and DTDs where supported
            disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
            disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
            disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
            factory.setXIncludeAware(false);

            documentBuilderFactory = factory;
        }
        return documentBuilderFactory;
	}

	/**
	 * A parser can reject an unknown feature name with ParserConfigurationException; swallowing it
	 * lets the factory still be created, with that feature left at its default.
	 */
	private static void disableFeature(DocumentBuilderFactory factory, String feature)
	{
		try
		{
			factory.setFeature(feature, false);
		}
		catch (ParserConfigurationException ignore)
		{
		}
	}

	/**
	 * Parse, choose a schema, validate. A document comes back only when no SAXException was thrown
	 * and the handler saw no error, fatal error or warning. Otherwise a thrown SAXException goes
	 * to invalidXMLError first, the buffered handler reports are replayed after it, and null is
	 * returned.
	 */
	private static Document loadStreamInternal(InputStream inStream, ValidationCallback callback) throws UnableToUseSchemaException, IOException
	{
		DocumentBuilderFactory factory = createDocumentFactory();
		DocumentBuilder builder;

        try
        {
            builder = factory.newDocumentBuilder();
        }
        catch (ParserConfigurationException e)
        {
            throw new UnableToUseSchemaException("can not create document builder", e);
        }

        ErrHandler errHandler = new ErrHandler();

		try
        {
			Document config = builder.parse(UnicodeStreamReader.createStream(inStream));

            // The schema depends on the root element's namespace, so it can be chosen only after
            // parsing.
            Schema gridSchema = getGridSchema(getSchemaFile(config));

            Validator validator = gridSchema.newValidator();
			validator.setErrorHandler(errHandler);
			validator.validate(new DOMSource(config));

            // Warnings also set hasErrors, so a warning alone makes this method return null.
            if (!errHandler.hasErrors) return config;

        } catch (SAXException e) {
            callback.invalidXMLError(e);
        }

        // Runs on both the handler-report path and the SAXException path, so problems collected
        // before an exception are still passed on.
        errHandler.transfer(callback);

        return null;
	}

    /**
     * Scans the root element's attributes for an xmlns-prefixed one whose value is a known
     * namespace; the first match in attribute order wins. Returns null when none matches.
     */
    private static String getSchemaFile(Document config)
    {
        NamedNodeMap attributes = config.getDocumentElement().getAttributes();
        for (int i = 0; i < attributes.getLength(); ++i){
            Node item = attributes.item(i);

            if (item.getNodeName().startsWith("xmlns")){
                if (item.getNodeValue().equals("http://schemas.lorrovia.com/grid/configuration_v3")){
                    return GRIDCONFIGURATION_3_XSD;
                }
                else if (item.getNodeValue().equals("http://schemas.lorrovia.com/grid/configuration_v2")){
                    return GRIDCONFIGURATION_XSD;
                }
            }
        }
        return null;
    }

	/**
	 * Buffers validator reports by severity instead of throwing, so validation goes on past the
	 * first problem and everything found can be reported together.
	 */
	static class ErrHandler
		implements ErrorHandler
	{
        private final List<SAXParseException> errors  = new ArrayList<SAXParseException>();
        private final List<SAXParseException> fatals   = new ArrayList<SAXParseException>();
        private final List<SAXParseException> warnings = new ArrayList<SAXParseException>();
        private boolean hasErrors;

		@Override
		public void error(SAXParseException e)
			throws SAXException
		{
            errors.add(e);
			hasErrors=true;
		}

        /**
         * Replays in a fixed order, all errors, then fatal errors, then warnings, each group in
         * the order received rather than interleaved as they occurred.
         */
        public void transfer(ValidationCallback callback)
        {
            for(SAXParseException e:errors){
                callback.schemaError(e);
            }
            for(SAXParseException e:fatals){
                callback.schemaErrorFatal(e);
            }
            for(SAXParseException e:warnings){
                callback.schemaWarning(e);
            }
        }

        @Override
		public void fatalError(SAXParseException e)
			throws SAXException
		{
            fatals.add(e);
			hasErrors=true;
		}

		@Override
		public void warning(SAXParseException e)
			throws SAXException
		{
            warnings.add(e);
			hasErrors=true;
		}

		void reset()
		{
			hasErrors = false;
			errors.clear();
			fatals.clear();
            warnings.clear();
		}
	}

    /**
     * The callback must be non-null. This is checked before the try, so a null callback leaves the
     * stream open. Otherwise the stream is closed whether loading returned a document, returned
     * null or threw.
     */
    public static Document loadStream(InputStream inStream, ValidationCallback callback)
            throws UnableToUseSchemaException, IOException
    {
        if(callback==null) throw new IllegalArgumentException("callback cannot be null");

        try
        {
            return loadStreamInternal(inStream, callback);
        }
        finally
        {
            try
            {
                if(inStream!=null)inStream.close();
            }
            catch (IOException ioe)
            {
            }
        }
    }

	/**
	 * Thrown when the grid schema or the document builder cannot be set up.
	 */
	public static class UnableToUseSchemaException
		extends Exception
	{
        private static final long serialVersionUID = 1L;

        public UnableToUseSchemaException(String message, Throwable cause)
		{
			super(message, cause);
		}

		public UnableToUseSchemaException(String message)
		{
			super(message);
		}
	}

	/**
	 * Wraps failures that occur while serializing a model.
	 */
	public static class FailedToSerializeException
		extends IOException
	{
		/**
		 * Extends IOException so serialization failures pass through IOException signatures such
		 * as serializeToBytes.
		 */
		public FailedToSerializeException(Throwable e)
		{
			super(e);
		}

	}

	/**
	 * Created on first use and cached; synchronized so the logger is looked up only once.
	 */
	public synchronized static GridLogger getLogger(){
		if(logger==null){
			logger = GridLogger.getLogger(XMLSerialization.class);
		}
		return logger;
	}

    /**
     * Same namespace matching as getSchemaFile, but this takes any node and returns the enum
     * version; it returns null when no known namespace is declared.
     */
    public static Model.SchemaVersion getSchemaVersion(Node documentElement)
    {
        NamedNodeMap attributes = documentElement.getAttributes();
        for (int i = 0; i < attributes.getLength(); ++i){
            Node item = attributes.item(i);
            String nodeName = item.getNodeName();

            if (nodeName.startsWith("xmlns")){
                String nodeValue = item.getNodeValue();
                if (nodeValue.equals("http://schemas.lorrovia.com/grid/configuration_v2")){
                    return Model.SchemaVersion.ver2;
                } else if (nodeValue.equals("http://schemas.lorrovia.com/grid/configuration_v3")){
                    return Model.SchemaVersion.ver3;
                }
            }
        }

        return null;
    }
}
