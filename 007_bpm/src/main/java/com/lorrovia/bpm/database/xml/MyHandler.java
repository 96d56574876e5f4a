package com.lorrovia.bpm.database.xml;

import com.lorrovia.bpm.coreutils.NameValuePair;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.database.transaction.TransactionReturn;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * SAX1 handler that fills one TransactionReturn per parse. The boolean flags record which element
 * is open, so characters() knows where its text belongs. The return object is never reset, so each
 * document needs a new handler.
 */
class MyHandler extends HandlerBase
{
	static final String MESSAGE	= "Message";
	boolean message;
	
	static final String MSG_NBR = "MsgNbr";
	boolean msgNbr;
	
	static final String TRANSID = "_TRANSID";
	boolean transId;

	static final String ERROR = "ERROR";
	boolean error = false;
	
	static final String ERROR_MSG = "MSG";
	boolean errorMsg = false;
	
	static final String ERROR_DETAILS = "DETAILS";
	boolean errorDetails = false;

	boolean designTime = false;
	
	/**
	 * insideBeginAndEndOfFields is true from the end tag of FC until the start tag of FldNbr.
	 * Every element that opens in that span is taken as a form field named by its tag.
	 */
	boolean insideFields;
	String fieldName;
	String fieldValue = "";
	Writer  out = null;
	private TransactionReturn tr;
	static final String BEGIN_OF_FIELDS = "FC"; 
	static final String END_OF_FIELDS = "FldNbr";
	boolean insideBeginAndEndOfFields; 
	StringBuffer sbFieldValue = null;

	/**
	 * In DEBUG mode the parsed document is echoed to standard output encoded as ISO-8859-1.
	 * Otherwise out stays null, so print() may only run under the DEBUG check.
	 */
	public MyHandler() throws SAXException
	{
		tr = new TransactionReturn();
		if (ReadOnlyConfigProperties.DEBUG)
		{
			try {
				out = new OutputStreamWriter(System.out, "8859_1");
			} catch (IOException e) {
				throw new SAXException("Error getting output handle.", e);
			}
		}
	}
	
	/**
	 * Same as the default constructor, except that a design-time handler echoes in UTF-8.
	 */
	public MyHandler(boolean designTime) throws SAXException
	{
		this.designTime = designTime;
		tr= new TransactionReturn();
		if (ReadOnlyConfigProperties.DEBUG)
		{
			try {
				if (this.designTime) {
					out = new OutputStreamWriter(System.out, "UTF8");
				} else {
					out = new OutputStreamWriter(System.out, "8859_1");
				}
			} catch (IOException e)	{
				throw new SAXException("Error getting output handle.", e);
			}
		}
	}
	/**
	 * External entities and DTDs referenced by the document resolve to empty content.
	 */
	public InputSource resolveEntity(String publicId, String systemId) throws SAXException
	{
		return new InputSource(new StringReader(""));
	}

	/**
	 * Start parsing the document
	 */
	public void startDocument() throws SAXException
	{
		if (ReadOnlyConfigProperties.DEBUG)
		{
			print("<?xml version=\"1.0\"?>\n");
		}
	}

   /**
	 * Start element.
	 *
	 * @param fieldName The word used for the element type name.
	 * @param list List of attributes for the element.
	 * @exception org.xml.sax.SAXException Any SAX exception, possibly wrapping
	 *                                     another exception.
	 */
	public void startElement(String fieldName, AttributeList list) throws SAXException
	{
		if (ReadOnlyConfigProperties.DEBUG)
		{
			print("<" + fieldName);
			if (list != null) 
			{
				int len = list.getLength();
				for(int i = 0; i < len; i++) 
				{
					print(" " + list.getName(i) + "=\"" + list.getValue(i) + "\"");
				}
			}
			print(">");
		}

		
		if (!error)
		{
			// Get the FieldName element here
			
			if (MESSAGE.equals(fieldName))
			{
				message = true;
			}
			else if (MSG_NBR.equals(fieldName))
			{
				msgNbr = true;
			}
			else if (TRANSID.equals(fieldName))
			{
				transId = true;
			}
			else if ((ERROR.equals(fieldName))&&(!insideBeginAndEndOfFields))
			{
				// The return code is set as soon as ERROR opens, before any MSG text arrives.
				// Inside the field span an ERROR tag skips this branch and is stored as a field
				// named ERROR.
				tr.setReturnCode(999);
				error		= true;
			}
			else if (fieldName!=null && fieldName.equals(END_OF_FIELDS)){
				insideBeginAndEndOfFields = false;
			}
			else if (insideBeginAndEndOfFields && fieldName!=null){
				insideFields = true;
				this.fieldName = fieldName;
				this.fieldValue = "";
			}
		}
		else  // We've had an error.
		{
			if (ERROR_MSG.equals(fieldName))
			{
				errorMsg	= true;
			}
			else if (ERROR_DETAILS.equals(fieldName))
			{
				errorDetails = true;
			}
		}
		// Every start tag begins a new buffer, so a field's value holds only text read since the
		// most recent start tag.
		sbFieldValue = new StringBuffer();
	}
 
   /**
	 * End element.
	 *
	 * @param name The element type name.
	 * @exception org.xml.sax.SAXException Any SAX exception, possibly wrapping
	 *                                     another exception.
	 * @see org.xml.sax.DocumentHandler#endElement
	 */
	public void endElement(String name) throws SAXException 
	{
		if (ReadOnlyConfigProperties.DEBUG)
		{
			print("</" + name + ">\n");
		}
		if (!error)
		{
			// Get the FieldName element here
			
			if (MESSAGE.equals(name))
			{
				message = false;
			}
			else if (MSG_NBR.equals(name))
			{
				msgNbr = false;
			}
			else if (TRANSID.equals(name))
			{
				transId = false;
			}
			else if (name!=null && name.equals(BEGIN_OF_FIELDS)){
				insideBeginAndEndOfFields = true;
			}
			else if (insideBeginAndEndOfFields && name!= null){
				// Any end tag in the field span closes a field and stores the buffered text under
				// the last field name. Field elements are therefore expected to have no child
				// elements.
				tr.addFormFieldNameValuePair(new NameValuePair(fieldName, sbFieldValue.toString()));
				sbFieldValue = null;
                insideFields = false;
                this.fieldName = null;
                this.fieldValue = "";
			}
		}
		else  // We've had an error.
		{
			if (ERROR_MSG.equals(name))
			{
				errorMsg = false;
			}
			else if (ERROR_DETAILS.equals(name))
			{
				errorDetails = false;
			}
			else if (ERROR.equals(name))
			{
				// Leaving ERROR returns to normal mode. Outside ERROR, MSG and DETAILS are not
				// tracked as error parts.
				error = false;	// finished parsing error.
			}
		}
	}

	/**
	 * Characters. (Actual text inside elements)
	 *
	 * @param ch The characters from the XML document.
	 * @param start The start position in the array.
	 * @param length The number of characters to read from the array.
	 * @exception org.xml.sax.SAXException Any SAX exception, possibly wrapping
	 *                                     another exception.
	 * @see #ignorableWhitespace
	 * @see org.xml.sax.Locator
	 */
	public void characters(char ch[], int start, int length) throws SAXException 
	{
		// The parser may split one text node across several calls. Field, message, error message
		// and transaction id text is appended chunk by chunk, while the other targets receive each
		// chunk as a separate call.
		String s = "";
		
		// Fall back to an empty string if the characters can't be read.
		try 
		{
			s = new String(ch, start, length);
		} 
		catch(Exception e) 
		{
			s = "";
		}
		if (message)
		{
			sbFieldValue.append(s);
			tr.setReturnMessage(sbFieldValue.toString());
		}
		else if (msgNbr)
		{
			// For example, "42" sets 42, while " 42" or "4x" set -1, because parseInt does not
			// trim.
			tr.setReturnCode(this.parseInteger(s, "Unable to convert " + s
																				+ " to Integer."));
		}
		else if (transId)
		{
			sbFieldValue.append(s);
			tr.setTransId(sbFieldValue.toString());
		}
		else if (errorMsg)
		{
			sbFieldValue.append(s);
			tr.setReturnMessage(sbFieldValue.toString());
		}
		else if (errorDetails)
		{
			tr.addErrorDetails(s);
		}
		else if (insideFields)
		{

			fieldValue = s;
			sbFieldValue.append(fieldValue);
		}
	}

	int parseInteger(String toParse, String message)
	{
		// Returns -1 and prints the stack trace when the text is not a decimal int, including null
		// and out-of-range text such as "3000000000".
		int rc = 0;
		try
		{
			rc = Integer.parseInt(toParse);
		}
		
		catch (Exception e)
		{
			e.printStackTrace();
			rc = -1;				
		}
		return rc;
	}
	
	/**
	 * Print text to the writer set at class instantiation.
	 *
	 * @param s the text to print.
	 */
	private void print(String s) throws SAXException 
	{
		try 
		{
			out.write(s);
			// Flushing after each write keeps the echo in parse order.
			out.flush();
		} catch (IOException e) 
		{
			throw new SAXException("IO Error Occurred.", e);
		}
	}

	public TransactionReturn getTransactionReturn()
	{
		return this.tr;
	}

}
