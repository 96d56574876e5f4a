/*
 * Passes report XML parser events to a PDFReportLayoutMakerImpl subclass, which does the layout.
 * The element name is set at each start, and the trimmed text is set at each end, before the
 * subclass callback runs.
 */
package com.lorrovia.lawsec.author.report.util;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * SAX content handler that forwards report XML events to a
 * <code>PDFReportLayoutMakerImpl</code>.
 */
public class SAXReportContentHandler
	implements ContentHandler
{
	private PDFReportLayoutMakerImpl pdfRepLayMakeImpl;
	/**
	 * Not cleared when an element starts, so for <A>x<B>y</B></A> the text reported at the end of
	 * B is xy.
	 */
	private StringBuffer buffer = new StringBuffer();	
	/**
	 * Constructor. Creates an SAXReportContentHandler instance.
	 * 
	 * @param pdfRepLayMakePara the PDFReportLayoutMaker instance
	 */
	public SAXReportContentHandler (PDFReportLayoutMakerImpl pdfRepLayMakePara)
	{
		pdfRepLayMakeImpl = pdfRepLayMakePara;
	}
	public void startDocument()
	{
		pdfRepLayMakeImpl.startLayout();
	}
	public void startElement(String namespaceURI, String localName, 
				String rawName, Attributes atts) 
	{
		pdfRepLayMakeImpl.setElementValue (rawName);
		pdfRepLayMakeImpl.addReportContent ();
		pdfRepLayMakeImpl.setAttrib (atts);
	}
	public void characters(char[] text, int start, int length) 
	{	
		String value = new String(text, start, length).trim();
		buffer.append (text, start, length);
		pdfRepLayMakeImpl.setCurStrBuff(buffer);
	}
	public void endDocument() 
	{
		pdfRepLayMakeImpl.endLayout();			
	}

	public void endElement(String namespaceURI, String localName,
				  String rawName)
	{
		String value = buffer.toString();
		pdfRepLayMakeImpl.setTagValue(value.trim());
		pdfRepLayMakeImpl.setEndElementName(rawName);
		// A new buffer keeps the object already given through setCurStrBuff holding the ended
		// element's text while endElement runs.
		buffer = new StringBuffer();
		pdfRepLayMakeImpl.endElement();
	}
		
	/**
	 * Namespace, whitespace, instruction and entity events are dropped.
	 */
	public void endPrefixMapping(String prefix){}
	public void ignorableWhitespace( char[] ch, int start, int length ){}
	public void processingInstruction(String target, String data ) {}
	public void setDocumentLocator(Locator locator) {}
	public void skippedEntity( String name) {} 
	public void startPrefixMapping(String prefix, String uri) {}
}//END note  class SAXReportContentHandler
