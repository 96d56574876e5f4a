package com.lorrovia.lawsec.author.report.util;

import com.lorrovia.lawsec.util.LSLogger;
import com.lowagie.text.Document;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;

/**
 * The class <code>PDFReportLayoutMakerImpl</code> is an abstract class that
 * needs to be extended in order to layout a report.
 *
 */
public abstract class PDFReportLayoutMakerImpl 
	extends PdfPageEventHelper 
{
	/**
	 * The constant <code>REPORT</code> specifies the reserved word used in the
	 * report XML format.
	 */
	protected static final String REPORT = "REPORT";
	/**
	 * The constant <code>PAGEHEADER2</code> specifies the reserved word used in the
	 * report XML format.
	 */
	protected static final String PAGEHEADER2 = "PAGEHEADER2";
	/**
	 * The constant <code>DATATABLE</code> specifies the reserved word used in the
	 * report XML format.
	 */
	protected final String DATATABLE = "DATATABLE";
	/**
	 * The constant <code>DATA</code> specifies the reserved word used in the
	 * report XML format.
	 */
	protected final String DATA = "DATA";
	/**
	 * The constant <code>RECORD</code> specifies the reserved word used in the
	 * report XML format.
	 */
	protected final String RECORD = "RECORD";
	/**
	 * The constant <code>COLVAL</code> specifies the reserved word used in the
	 * report XML format.
	 */
	protected final String COLVAL = "COLVAL";
	/**
	 * The constant <code>COLHEADER</code> specifies the reserved word used in the
	 * report XML format.
	 */
	protected final String COLHEADER = "COLHEADER";
	/**
	 * The constant <code>COLHEADER2</code> specifies the reserved word used in the
	 * report XML format.
	 */
	protected final String COLHEADER2 = "COLHEADER2";
	/**
	 * The constant <code>SECTIONHEADER</code> specifies the reserved word used in the
	 * report XML format.
	 */
	protected final String SECTIONHEADER = "SECTIONHEADER";
	/**
	 * The constant <code>SECTIONTEXT</code> specifies the reserved word used in the
	 * report XML format.
	 */
	protected final String SECTIONTEXT = "SECTIONTEXT";

	/**
	 * 
	 * The constant <code>CENTEREDSECTIONHEADER</code> specifies the reserved word used in the
	 * report XML format.
	 */
	protected final String CENTEREDSECTIONHEADER = "CENTEREDSECTIONHEADER";

	/**
	 * The constant <code>PAGEHEADER</code> specifies the reserved word used in the
	 * report XML format.
	 */
	protected final String PAGEHEADER = "PAGEHEADER";
	/**
	 * Unlike the tag names above, these are static and can be used from static code.
	 */
	protected static final String XML = "XML";
	protected static final String FIELD = "field";
	protected static final String FLD = "FLD";
	protected static final String NM = "nm";
	protected static final String VAL = "val";

	// Logger object for enabling trace logging
	protected Logger myLogger = LSLogger
			.getLogger("com.lorrovia.lawsec.author.report.util");
	
	protected ArrayList listOfColHeader = new ArrayList();

	//Inidicates presence of header level 2
	protected boolean isPageHeader2 = false;
	
	//File handling objects to allow read from the xml file
	protected File file = null;
	/**
	 * Kept on the instance; nothing in this class opens or closes them.
	 */
	protected FileReader fileReader = null;
	protected InputSource inputSource = null;
	
	/**
	 * A <code>PdfWriter</code> object used for writing page header in a
	 * <code>startPage()</code> method like <code>onStartPage()</code>,
	 * added here so it can be used by <code>nextElement()</code> for writing 
	 * the headers on the page which has been opened already!
	 */
	protected PdfWriter pdfWriter;

	/**
	 * The <code>Document</code> the report pages are written to.
	 */
	protected Document document;
	
	/**
	 * A <code>PdfPTable</code> specifying the table used as footer.
	 */
	protected PdfPTable footer;
	
	/**
	 * A <code>Phrase</code> specifying the text of the header.
	 */
	protected Phrase header;
	
	/**
	 * A <code>String</code> specifying the value of the element in 
	 * which the characters are being added.
	 */
	protected String elementValue;
	/**
	 * A <code>String</code> specifying the value of the tag.
	 */
	protected String tagValue = "";
	/**
	 * A <code>String</code> specifying the name of the element when 
	 * then end tag is reached.
	 */
	protected String endElementName = "";
	/**
	 * A <code>StringBuffer</code> specifying the value of the characters
	 * of the current element.
	 */
	protected StringBuffer curStrBuff = new StringBuffer();
	/**
	 * An abstract method for adding one element at a time to the report. 
	 */
	protected abstract void addReportContent();
	/**
	 * The method <code>onEndPage()</code> gets called every time a page
	 * is finished.
	 * 
	 * @param writer maps to the <code>PdfWriter</code> instance.
	 * @param document maps to the <code>Document</code> instance.
	 */
	public abstract void onEndPage(PdfWriter writer, Document document);
	
	//The number of columns in the Report Table
	protected int colHeaderCount = 0;
	
	 /**
	  * This attribute of type <code>int</code> holds 
	  * the number of records present in the table.
	  **/
	 protected int  recordCount = 0;
	 
	 /**
	  * This attribute holds the page number in the XML file
	  **/
	 protected int pageNumberCounter = 0;

	 /**
	  * SAXReportContentHandler sets this only after addReportContent() returns. Inside that call
	  * it still holds the previous start tag's attributes, or null on the first tag.
	  */
	 protected Attributes attrib;
	 
	 /**
	  * Required. This method will be called at the beginning of the document.
	  */
	protected abstract void startLayout();
	
	/**
	  * Required. This method will be called at the end of the document.
	  */
	protected abstract void endLayout();
	
	/**
	  * Required. This method will be called every time after the end of an element is identified.
	  * The name of the ended element and its trimmed text value are available through
	  * <code>getEndElementName()</code> and <code>getTagValue()</code>.
	  */
	protected abstract void endElement();

	/**
	 * The handler passes in its own live buffer. It grows with each characters() call and is
	 * replaced, not cleared, after each end tag, so a held reference keeps the old text.
	 */
	protected StringBuffer getCurStrBuff() {
		return curStrBuff;
	}

	protected void setCurStrBuff(StringBuffer curStrBuff) {
		this.curStrBuff = curStrBuff;
	}
	/**
	 * Returns the <code>endElementName</code> String value.
	 * @return
	 */
	protected String getEndElementName() {
		// Set by the handler just before endElement() is called, together with tagValue.
		return endElementName;
	}

	/**
	 * Sets the <code>endElementName</code> String value.
	 */
	protected void setEndElementName(String endElementName) {
		this.endElementName = endElementName;
	}
	/**
	 * Returns the <code>elementValue</code> String value.
	 * @return
	 */
	protected String getElementValue() {
		// Holds the raw name of the latest start tag, set just before addReportContent() is
		// called.
		return elementValue;
	}
	/**
	 * Sets the <code>elementValue</code> String value.
	 */
	protected void setElementValue(String elementValue) {
		this.elementValue = elementValue;
	}
	/**
	 * Returns the <code>header</code> Phrase value.
	 * @return
	 */
	protected Phrase getHeader() {
		return header;
	}
	/**
	 * Sets the <code>header</code> Phrase value.
	 */
	protected void setHeader(Phrase header) {
		this.header = header;
	}
	/**
	 * Returns the <code>pdfWriter</code> value.
	 * @return
	 */
	protected PdfWriter getPdfWriter() {
		return pdfWriter;
	}
	/**
	 * Sets the <code>pdfWriter</code> value.
	 */
	protected void setPdfWriter(PdfWriter pdfWriter) {
		this.pdfWriter = pdfWriter;
	}
	
	protected String getTagValue() {
		// Already trimmed. It holds all text since the previous end tag, so text before a child
		// element is reported with that child.
		return tagValue;
	}

	protected void setTagValue(String tagValue) {
		this.tagValue = tagValue;
	}

	/**
	 * SAX guarantees the Attributes contents only during the startElement call, so values read
	 * later may differ.
	 */
	public Attributes getAttrib() {
		return attrib;
	}

	public void setAttrib(Attributes attrib) {
		this.attrib = attrib;
	}

}//END note class
