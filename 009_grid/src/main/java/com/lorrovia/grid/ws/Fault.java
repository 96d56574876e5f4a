/*
 * Builds a SOAP 1.1 fault envelope once, in the constructor, and keeps it as a byte array so that
 * callers can take its length and read it as often as they need. serialize writes Envelope, Body
 * and Fault with a faultcode and a faultstring through a StAX writer, and the helpers put every
 * element in the soap prefix and SOAP 1.1 namespace. XML errors are logged rather than thrown, so
 * the stored bytes can be empty or cut short.
 */
package com.lorrovia.grid.ws;

import com.lorrovia.grid.proxy.adapter.http.HttpTrafficHandler;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class Fault {

	public static final String FILE_VERSION = "$Revision: 7557 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/ws/Fault.java $";

	public static enum FaultCode {
		Server, Client;
	}

	private static final GridLogger log = GridLogger.getLogger(HttpTrafficHandler.class);

	private final String message;
	private final FaultCode faultCode;
	/**
	 * Set only in the constructor, so every stream and length the instance hands out refers to
	 * this same array.
	 */
	private byte [] bytes;

	public Fault(String message) {
		this(message, FaultCode.Server);
	}

	public Fault(String message, FaultCode faultCode) {
		this.message = message;
		this.faultCode = faultCode;
		// serialize reads message and faultCode, so the fields must be assigned before this call.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		serialize(out);
		bytes = out.toByteArray();
	}

	public void serialize(OutputStream out) {
		XMLOutputFactory factory = XMLOutputFactory.newInstance();
		XMLStreamWriter writer = null;
		try {
			writer = factory.createXMLStreamWriter(out);
		} catch (XMLStreamException e) {
			log.error("failed to create XMLStreamWriter", e);
			return;
		}
		try {
			writer.writeStartDocument();
			startElement(writer, Webservices.SOAP_ENVELOPE);
			// The namespace declaration must come straight after the Envelope start tag so that it
			// lands on that element and covers the children.
			writer.writeNamespace(Webservices.SOAP_PREFIX, Webservices.SOAP11_NS);
			startElement(writer, Webservices.SOAP_BODY);
			startElement(writer, Webservices.SOAP_FAULT);
			// Any value other than Client, null included, produces the Server fault code.
			if ( faultCode == FaultCode.Client )
				writeElement(writer, Webservices.SOAP_FAULTCODE, Webservices.SOAP_FAULTCODE_CLIENT);
			else
				writeElement(writer, Webservices.SOAP_FAULTCODE, Webservices.SOAP_FAULTCODE_SERVER);
			writeElement(writer, Webservices.SOAP_FAULTSTRING, message);
			// The end calls close Fault, Body and Envelope in reverse order of opening.
			writer.writeEndElement(); // Fault
			writer.writeEndElement(); // Body
			writer.writeEndElement(); // Envelope
			writer.writeEndDocument();
			// Flushing pushes buffered output into out before the finally block closes the writer.
			writer.flush();
		} catch (XMLStreamException e) {
			log.error("error during fault serialization", e);
			e.printStackTrace();
		} finally {
			// close the writer and consume possible exception
			if ( writer != null ) try { writer.close(); } catch (XMLStreamException e1) {}
		}
	}

	private void writeElement(XMLStreamWriter writer, String elementName, String text) 
		throws XMLStreamException 
	{
		startElement(writer, elementName);
		writer.writeCharacters(text);
		writer.writeEndElement();
	}
	
	private static void startElement(XMLStreamWriter writer, String elementName)
		throws XMLStreamException
	{
		writer.writeStartElement(Webservices.SOAP_PREFIX, elementName, Webservices.SOAP11_NS);
	}
	
	public static InputStream getInputStream(Fault fault) {
		return fault.getInputStream();
	}

	public InputStream getInputStream() {
		// Each call returns a new stream that starts at offset zero, so separate readers do not
		// affect one another.
		return new ByteArrayInputStream(bytes);
	}

	public long getLength() {
		// Equals the number of bytes that getInputStream yields, which makes it usable as a
		// content length.
		return bytes.length;
	}
}
