package com.lorrovia.bpm.eai.lawsonaccess;

import java.io.Reader;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses output shaped as <Xname><name><FIELD>value</FIELD>...</name></Xname> into a table from
 * field name to text. Field elements may not contain elements.
 */
public class TransactionOutputParser extends DefaultHandler {

		public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/lawsonaccess/Attic/TransactionOutputParser.java,v 1.4.6.1 2006/12/19 18:51:48 devuser Exp $";
		
		private boolean withinXForm = false;
		private boolean withinForm = false;
		private boolean withinField = false;
		private String formName = null;
		private String currentFieldName = null;
		private String currentFieldValue = null;
		
		Hashtable outputTable = null;
		
		TransactionOutputParser() {
				super();	
		}
		
		/**
		 * Any failure is printed, then rethrown as a plain Exception carrying only the original
		 * message.
		 */
		public static Hashtable parseTransOut(
				Reader i_reader) throws Exception {
		
				TransactionOutputParser handler = new TransactionOutputParser();
				SAXParserFactory factory = SAXParserFactory.newInstance();
				
				try {						
						// Do not resolve external entities
						factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
						factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						SAXParser parser = factory.newSAXParser();		
						parser.parse(new InputSource(i_reader), handler);
				} catch (Throwable e) {
						e.printStackTrace();
						throw new Exception(e.getMessage());
				}			

				return handler.outputTable;
			
		}
		
		public void startDocument() throws SAXException {
				// Nothing to do
		}
		
		public void endDocument() throws SAXException {	
				// Nothing to do
		}
		
		
		public void startElement(
				String namespaceURI,
				String localName,
				String qName,
				Attributes attrs) throws SAXException {
	
				// This factory does not request namespace awareness, so localName arrives empty
				// and qName carries the name.
				String eName = localName;
				if ("".equals(eName)) eName = qName;
				
				if (withinXForm) {
						// Check if we're within the form now
						if (withinForm) {
								// Are we within field?
								if (withinField) {
										// This would be a nesting error...
										throw new SAXException("Can't have element within field element.");
								}
								else {
										// We must be within field now
										currentFieldName = eName;
										currentFieldValue = null;
										withinField = true;
								}
						}
						else {
								if (eName.compareTo(formName) != 0) {
										// The element inside the X form must be the form itself
										throw new SAXException("Unrecognized element " + eName + " not " + formName + ".");
								}
	
								// We found the form
					   			withinForm = true;
						}
				}
				else {
						// Not X form yet
						// split the token.  It must begin with X	    
						if (eName == null || eName.length() <= 1)
								throw new SAXException("Invalid element name " + eName + ".");
						if (eName.charAt(0) != 'X')
								throw new SAXException("Invalid element name " + eName + " (does not start with 'X').");
						// A root named "XAP20" gives the form name "AP20". A bare "X" is rejected
						// above.
						formName = eName.substring(1);
						
						// Initialize the output table
						outputTable = new Hashtable();
								
						// It is the top level of the transaction output
						withinXForm = true;
				}
			
		}
		
		public void endElement(
				String namespaceURI,
				String localName,
				String qName) throws SAXException {
	
				String eName = localName;
				if ("".equals(eName)) eName = qName;
			
				if (withinXForm) {
						if (withinForm) {
								// On a field's end tag, a field with no text is not stored. A
								// repeated field name keeps its last value.
								if (withinField) {
										// Check if the field name is currently defined
										if (!eName.equals(currentFieldName)) 
												throw new SAXException("Unrecognized end element " + eName + " within field.");
										
										// Write it to the table, if not null
										if (currentFieldValue != null) outputTable.put(currentFieldName,currentFieldValue);
										
										withinField = false;										
								}
								else {
										if (!eName.equals(formName)) 
												throw new SAXException("Unrecognized end element " + eName + ".");

										withinForm = false;
								}
						}
						else {
								// The root's end tag is not checked against its name.
								withinXForm = false;
						}
				}
				else {
						throw new SAXException("Unrecognized end element outside LDD.");
				}
			
		}
		
		public void characters(
				char[] chars,
				int start,
				int len) throws SAXException {
	
				// One field's text can arrive in several calls, so the pieces are joined. Text
				// outside fields, such as whitespace between elements, is ignored.
				if (withinField) {
						// Collect the field value
						if (currentFieldValue == null) 
								currentFieldValue = new String(chars,start,len); 
						else
								currentFieldValue = currentFieldValue + new String(chars,start,len);
				}
					
				
		}
	
}
