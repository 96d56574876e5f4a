/*
 * Streams report XML files through a SAX parser and lays their elements out as iText tables in one
 * landscape A4 PDF. mergeReport wires this object in as the page-event listener, builds the
 * footer, and feeds every file through one parser whose SAXReportContentHandler is constructed
 * with this merger. addReportContent passes each element name to formulateElements, which sets
 * tagPointer and opens the table that element needs. endElement then takes the element's text,
 * fills that table and adds it to the document. The shared fields tagPointer, commonTable,
 * dataRecordTable, pdfCentSecHeaderTable, innerTable and currentColor carry state between the two
 * callbacks. onEndPage draws the running header and the footer on each finished page.
 */
package com.lorrovia.lawsec.author.report.util;

import com.lorrovia.lawsec.author.report.ReportMgr;
import com.lowagie.text.Anchor;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;

/**
 * This class mainly deals with merging of pdf report
 */
public class PDFReportMerger extends PDFReportLayoutMakerImpl implements ReportMerger
{

	/**This buffer appends strings for nested section header*/
	private StringBuffer sectionHeadStrBuf = new StringBuffer("> ");

	/**
	 * One row of a data record, created with currentColumnCount columns when formulateElements
	 * sees RECORD, then given a cell and added to the document on each DATA end in endElement.
	 */
	private PdfPTable dataRecordTable;

	/**
	 * Single-column table used by the page header, section text and plain values; endElement
	 * creates it when it is null and sets it back to null after each non-empty value, so each
	 * value starts a fresh table.
	 */
	private PdfPTable commonTable;

	/**
	 * Created by formulateElements for CENTEREDSECTIONHEADER with three white spacer rows, and
	 * completed by endElement for the matching end, which relies on it existing by then.
	 */
	private PdfPTable pdfCentSecHeaderTable;


	/** This member used for findout nesting of  tag(xml)*/
	private String tagPointer = "";

	/**
	 * Formats the "Generated on" footer date as full month name, day and four-digit year.
	 */
	private SimpleDateFormat simpleDateFormatter = new SimpleDateFormat("MMMMM d, yyyy");

	private File dummyFile ;

	private PdfPTable spacetable;

	private String previousElementValue = "";

	/**
	 * Column count for the next record table, taken from the number of column headers collected;
	 * with three header DATA ends it becomes 3.
	 */
	private int currentColumnCount = 0;
	private boolean hasCreatedColUpperCloser = false;

   	/** This flag used to represent weather xml is occurred*/
	private boolean hasXML = false;
	private String currentXMLElementHeader = "";
	/**
	 * Four-column table for an embedded XML block: made when XML opens, grown by one row per child
	 * element, and used once by the next record DATA end in place of a text cell.
	 */
	private PdfPTable innerTable = null;
	/**
	 * Background of the current record row: white or the shaded colour depending on record parity.
	 * The XML block table and its header cells also use it.
	 */
	private Color currentColor ;


	/**Default font style*/
	private Font font = FontFactory.getFont("Default Sans Serif");

	/**
	 * Landscape A4 with margins of 15 left, 15 right, 40 top and 90 bottom points; the deep bottom
	 * margin leaves room for the footer that onEndPage draws 20 points below document.bottom().
	 */
	public PDFReportMerger()
	{
		document = new Document(PageSize.A4.rotate(), 15, 15, 40, 90);
	}


	/* (non-Javadoc)
	 * @see com.lorrovia.lawsec.author.report.util.PDFReportLayoutMakerImpl#addReportContent()
	 */
	@Override
	protected void addReportContent()
	{
		// The current element name decides which table formulateElements prepares; a
		// DocumentException is printed and swallowed so parsing goes on.
		String elementValue = getElementValue();

		try
		{
			formulateElements(elementValue);
		}
		catch (DocumentException e)
		{

			e.printStackTrace();
		}

	}


	/***************************************************************************
	 * Method name : endElement, Return type : void,
	 *
	 *
	 * This method defined to do tasks at end element of SAX parsing like
	 * appending the element values to the layout
	 *
	 **************************************************************************/
	@Override
	protected void endElement()
	{
		String tagValue = getTagValue();
		// Carriage returns, form feeds and newlines are removed, so text made only of line breaks
		// counts as empty and is skipped below, unless it ends a record's DATA.
		tagValue = tagValue.replaceAll("[\\r\\f\\n]","");
		try
		{
			previousElementValue = this.endElementName;
			// Leaving an embedded XML block puts tagPointer back to RECORD, so the record's next
			// DATA end is treated as a record cell and picks up innerTable.
			if(this.hasXML && this.endElementName.equals("XML"))
			{
				this.hasXML = false;
				tagPointer = "RECORD";
			}

	        // Only non-empty text is laid out, except a DATA end inside a RECORD, which still adds
	        // a cell (possibly empty, or innerTable) so the row keeps its column count.
	        if ((!tagValue.equals("")) || (tagPointer.equals("RECORD") && this.endElementName.equals("DATA")))
	        {
	    		Phrase tagPhraseVal = new Phrase( tagValue, font );
	    		System.out.println("tagValue Value "+ tagValue);
	    		if( tagValue.equals ("Acme Acme"))
	    		{
	    			System.out.println("TEST");
	    		}
	    		String endElementName = getEndElementName();
	    		// Made here when no start element prepared one, for example for a plain value that
	    		// ends outside a page or section header.
	    		if ( commonTable == null )
	    		{
	    			commonTable = new PdfPTable( 1 );
	    			commonTable.setWidthPercentage( 100 );
	    			commonTable.getDefaultCell().setBorderColor( Color.WHITE);
	    			commonTable.getDefaultCell().setPadding(5);
	    		}
	    		// Column headers are only collected here, in bold 9 point, and are written later
	    		// by finalizeColumnHeader. colHeaderCount is post-incremented, so three header
	    		// DATA ends leave it, and currentColumnCount, at 3 before the RECORD table is
	    		// built.
	    		if ( tagPointer.equals ("COLHEADER") && endElementName.equals("DATA") )
				{
					// Change the default font for Column Header
					Font colHeaderFont = new Font();
					colHeaderFont.setStyle (Font.BOLD);
					colHeaderFont.setSize (9);
					 tagPhraseVal = new Phrase( tagValue, colHeaderFont );
					listOfColHeader.add (colHeaderCount++, tagPhraseVal);
					currentColumnCount  = colHeaderCount;
				}
				else if(endElementName.equals(currentXMLElementHeader))
				{
System.out.println("TEST2");

				}
				else if ( tagPointer.equals ("RECORD") && endElementName.equals("DATA") )
				{
					if ( listOfColHeader.size() > 0 )
					{
						finalizeColumnHeader( );
					}
					// An XML block seen inside this record takes the place of the text cell;
					// nulling innerTable keeps it from being reused for the next cell.
					if(innerTable != null)
					{
						dataRecordTable.addCell(innerTable);
						innerTable = null;
					}
					else
					{
					dataRecordTable.addCell(addRecordCell( tagValue));
					}
					document.add (dataRecordTable);
				}
				else if ( tagPointer.equals("COLVAL") && endElementName.equals("DATA") )
				{
					dataRecordTable.addCell(addRecordCell( tagValue));

					document.add (dataRecordTable);
				}
				else if ( endElementName.equals("CENTEREDSECTIONHEADER") )
				{
					Font centerSecHeadFont = FontFactory.getFont("Default Sans Serif");
					centerSecHeadFont.setSize(10);
					centerSecHeadFont.setStyle (Font.BOLD);

					PdfPCell pdfPCell = new PdfPCell( new Phrase(tagValue, centerSecHeadFont ) );
					pdfPCell.setBackgroundColor(currentColor);
					pdfPCell.setBorderColor( Color.black);
					pdfPCell.setIndent (5);
					pdfPCell.setPadding(5);
					pdfPCell.setVerticalAlignment( Element.ALIGN_MIDDLE );
					pdfPCell.disableBorderSide(Rectangle.RIGHT);
					pdfPCell.disableBorderSide(Rectangle.LEFT);
					pdfPCell.disableBorderSide(Rectangle.TOP);
					pdfPCell.disableBorderSide(Rectangle.BOTTOM);
					pdfPCell.setHorizontalAlignment( Element.ALIGN_LEFT );
					pdfPCell.setBackgroundColor (new Color(238,238,238));

					pdfCentSecHeaderTable.addCell(pdfPCell);
					pdfCentSecHeaderTable.addCell(createBlankCell(new Color(238,238,238)));

					document.add (pdfCentSecHeaderTable);
				}
				else if ( endElementName.equals("SECTIONHEADER") )
				{
					Font secTxtHeadFont = FontFactory.getFont("Default Sans Serif");
					secTxtHeadFont.setSize(9);

					secTxtHeadFont.setStyle (Font.UNDEFINED);
					PdfPCell pdfPCell = new PdfPCell( new Phrase(sectionHeadStrBuf.toString() + tagValue, secTxtHeadFont ) );
					pdfPCell.setBackgroundColor(currentColor);
					pdfPCell.setBorderColor( Color.black);
					pdfPCell.setPadding(5);
					pdfPCell.setVerticalAlignment( Element.ALIGN_MIDDLE );
					pdfPCell.disableBorderSide(Rectangle.RIGHT);
					pdfPCell.disableBorderSide(Rectangle.LEFT);
					pdfPCell.disableBorderSide(Rectangle.TOP);
					pdfPCell.disableBorderSide(Rectangle.BOTTOM);
					pdfPCell.setHorizontalAlignment( Element.ALIGN_LEFT );
					pdfPCell.setBackgroundColor(Color.WHITE);
					this.commonTable.addCell(pdfPCell);
					document.add(commonTable);
				}
				else if ( tagPointer.equals("PAGEHEADER") )
				{
					commonTable.addCell(tagPhraseVal);
					commonTable.addCell("");


					Font headerFont = new Font();
					headerFont.setStyle(Font.BOLD);
					headerFont.setSize(9);
					setHeader(new Phrase(tagValue,headerFont));

					document.add (commonTable);
				}
				else if(!endElementName.equals("PAGEHEADER2"))
				{
					commonTable.addCell(tagPhraseVal);
					document.add (commonTable);
				}
				else if(endElementName.equals("PAGEHEADER2"))
				{
					isPageHeader2 = true;
				}
				else if(endElementName.equals("DATATABLE"))
				{
					hasCreatedColUpperCloser = false;
				}
				// A page header or section table opened by formulateElements is therefore used
				// only for the first non-empty value that ends after it.
				commonTable = null;
			}
		}
		catch (DocumentException e)
		{

			// Errors are printed and swallowed so one bad element does not stop the rest of the
			// file from being laid out.
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Method Name : formulateElements
	 * Returns : void
	 *
	 * @param elementValue
	 * @throws DocumentException
	 *
	 * The method, takes control based on the element value
	 *
	 */
	private void formulateElements(String elementValue) throws DocumentException
	{

		// REPORT clears tagPointer and leaves XML block mode.
		if(elementValue.equals("REPORT"))
		{
			tagPointer = "";
			hasXML = false;
		}

		else if(elementValue.equals("XML"))
		{
			tagPointer = "XML";
			hasXML = true;

			innerTable = new PdfPTable(4);
			// Relative widths 1:8:5:1 give each innerTable row a narrow spacer, a name column, a
			// value column and another narrow spacer, matching the four cells added per row below.
			int headerwidths[] = { 1, 8, 5, 1 };

			innerTable.getDefaultCell().setPadding(0);
			innerTable.getDefaultCell().setBackgroundColor(currentColor);
			innerTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
			innerTable.getDefaultCell().setBorderColor( Color.black);
			innerTable.setWidths (headerwidths);
		}
		else if(this.hasXML && (elementValue.equals("field") ||
				elementValue.equals("FLD")))
		{
		    tagPointer = "field";

		    Font forXMLHeader = FontFactory.getFont("Default Sans Serif");
			forXMLHeader.setSize(6);
			font.setStyle(Font.UNDEFINED);

			// Attributes are looked up by empty namespace URI and local name; an absent attribute
			// yields null.
			String valueNM = getAttrib().getValue("", "nm");
			String valueVAL = getAttrib().getValue("", "val");

			innerTable.getDefaultCell().setBorderColor( Color.black);
			innerTable.getDefaultCell().disableBorderSide(Rectangle.RIGHT);
			innerTable.getDefaultCell().disableBorderSide(Rectangle.LEFT);
			innerTable.getDefaultCell().disableBorderSide(Rectangle.TOP);
			innerTable.getDefaultCell().disableBorderSide(Rectangle.BOTTOM);

			innerTable.addCell(" ");
			innerTable.addCell(new Phrase(valueNM, forXMLHeader));
			innerTable.addCell(new Phrase(valueVAL, forXMLHeader));
			innerTable.addCell("");

			System.out.println("values of attributes is " + valueNM + " " + valueVAL);
		}

		else if (this.hasXML && (!elementValue.equals("field")))
		{
			String elementFieldHeader = elementValue;

			Font forXMLHeader = FontFactory.getFont("Default Sans Serif");
			forXMLHeader.setSize(7);
			forXMLHeader.setStyle(Font.BOLD);


			innerTable.getDefaultCell().setBorderColor( Color.black);
			innerTable.getDefaultCell().disableBorderSide(Rectangle.RIGHT);
			innerTable.getDefaultCell().disableBorderSide(Rectangle.LEFT);
			innerTable.getDefaultCell().disableBorderSide(Rectangle.TOP);
			innerTable.getDefaultCell().disableBorderSide(Rectangle.BOTTOM);

			innerTable.addCell(" ");

			innerTable.addCell(createXMLHeaderValues(elementFieldHeader, forXMLHeader));

			innerTable.addCell(createXMLHeaderValues("", forXMLHeader));
			innerTable.addCell("");

			innerTable.addCell(" ");


			innerTable.addCell(createXMLHeaderValues("Field", forXMLHeader));
			innerTable.addCell(createXMLHeaderValues("Value", forXMLHeader));

			innerTable.addCell("");




		}


		else if ( elementValue.equals ("PAGEHEADER") )
		{
			// Opens commonTable centred with two blank rows, then sets the shared font to 16 point
			// bold so the title phrase built in endElement uses that size.
			tagPointer = "PAGEHEADER";

			// Change the default font for Page Header
			font.setSize (9);
			font.setStyle (Font.BOLD);

			commonTable = new PdfPTable( 1 );
			int headerwidths[] = { 30 };
			commonTable.getDefaultCell().setBorderColor( Color.WHITE);
			commonTable.setWidths( headerwidths );
			commonTable.setWidthPercentage( 100 );
			commonTable.getDefaultCell().setPadding(5);
			commonTable.getDefaultCell().setHorizontalAlignment( Element.ALIGN_CENTER );
			commonTable.getDefaultCell().setVerticalAlignment( Element.ALIGN_CENTER );

			// Create blank row
			commonTable.addCell("");
			commonTable.addCell("");

			font.setSize( 16 );
			font.setStyle (Font.BOLD);
		}
		else if ( elementValue.equals ("CENTEREDSECTIONHEADER") )
		{
			// If last tag is record then close the cells before going for section header
			if ( tagPointer.equals("RECORD") )
			{
				document.add( closeRecordCells());
			}
			tagPointer = "CENTEREDSECTIONHEADER";
			// The header counter starts again at 0 so the next column header set begins at the
			// first position.
			colHeaderCount = 0;

			// Full-width single column; the three white blank cells give spacing above the grey
			// header row that endElement adds.
			pdfCentSecHeaderTable = new PdfPTable( 1 );
			int headerwidths[] = { 30 };
			pdfCentSecHeaderTable.setWidths( headerwidths );
			pdfCentSecHeaderTable.setWidthPercentage( 100 );

			pdfCentSecHeaderTable.getDefaultCell().setVerticalAlignment( Element.ALIGN_TOP );
			pdfCentSecHeaderTable.getDefaultCell().setBorderColor( Color.BLACK);
			pdfCentSecHeaderTable.getDefaultCell().setPadding(4);
			pdfCentSecHeaderTable.getDefaultCell().setBackgroundColor( Color.WHITE);
			pdfCentSecHeaderTable.getDefaultCell().setIndent (5);
			pdfCentSecHeaderTable.addCell( createBlankCell (Color.WHITE));
			pdfCentSecHeaderTable.addCell( createBlankCell (Color.WHITE));
			pdfCentSecHeaderTable.addCell( createBlankCell (Color.WHITE));
		}
		else if ( elementValue.equals ("SECTIONHEADER"))
		{
			// If last tag is record then close the cells before going for section header
			if ( tagPointer.equals("RECORD") )
			{
				document.add( closeRecordCells());
			}
			// tagPointer becomes SECTIONTEXT, not SECTIONHEADER; endElement matches the
			// SECTIONHEADER end by element name instead.
			tagPointer = "SECTIONTEXT";

			commonTable = new PdfPTable( 1 );
			int headerwidths[] = { 30 };
			commonTable.setWidths( headerwidths );
			commonTable.setWidthPercentage( 100 );
			commonTable.getDefaultCell().setVerticalAlignment( Element.ALIGN_TOP );
			commonTable.getDefaultCell().setBorderColor( Color.WHITE);
			commonTable.getDefaultCell().setPadding(4);
			commonTable.getDefaultCell().setBackgroundColor( Color.WHITE);
			// With splitLate on, a row that does not fit at the foot of a page is moved to the
			// next page rather than split there.
			commonTable.setSplitLate (true);
		}
		else if ( elementValue.equals ("COLHEADER"))
		{
			// COLHEADER only switches mode; the header texts arrive later as DATA ends in
			// endElement.
			tagPointer = "COLHEADER";

			// Change the default font for Column Header
			font.setSize (9);
			font.setStyle (Font.UNDEFINED);
		}
		else if ( elementValue.equals ("RECORD") )
		{
			// The row table is sized by currentColumnCount, so the column header DATA ends must
			// come before the first RECORD.
			tagPointer = "RECORD";

			currentColor = Color.WHITE;

			// Alternate records get a shaded background
			if( recordCount++ % 2 == 1 ) {
				currentColor = new Color( 0xd5, 0xea, 0xe5);
			}

			dataRecordTable = new PdfPTable(currentColumnCount);
			dataRecordTable.setWidthPercentage( 100 );
			dataRecordTable.getDefaultCell().setBorderWidth (1);
			dataRecordTable.getDefaultCell().setBackgroundColor(currentColor);
			dataRecordTable.getDefaultCell().setPadding(3);
			dataRecordTable.getDefaultCell().setVerticalAlignment (Element.ALIGN_MIDDLE);
		}


	}


	/****************************************************************************
	 * Method name : closeRecordCells
	 * Return type : Table object
	 * It is used to close the table of record cells.And creates a new table
	 **************************************************************************/
	private PdfPTable closeRecordCells() throws DocumentException
	{
		// Builds a full-width one-cell table whose empty cell keeps only its top black border,
		// drawing a line under the last record row.
		Font fontRecordCell = FontFactory.getFont("Default Sans Serif");
		fontRecordCell.setSize(8);
		fontRecordCell.setStyle (Font.UNDEFINED);

		PdfPCell pdfPCell = new PdfPCell(new Phrase("", fontRecordCell ));
		pdfPCell.setBorderColor( Color.BLACK);
		pdfPCell.setBackgroundColor( Color.white);
		pdfPCell.disableBorderSide(Rectangle.RIGHT);
		pdfPCell.disableBorderSide(Rectangle.LEFT);
		pdfPCell.disableBorderSide(Rectangle.BOTTOM);
		pdfPCell.setPadding(5);
		pdfPCell.setHorizontalAlignment( Element.ALIGN_LEFT );

		PdfPTable colCellsCloser = new PdfPTable( 1 );
		int headerwidths[] = { 30 };
		colCellsCloser.setWidths( headerwidths );
		colCellsCloser.setWidthPercentage( 100 );

		colCellsCloser.addCell( pdfPCell );
		return colCellsCloser;
	}//private PdfPTable closeRecordCells()

	/**
	 * Wraps text in a cell with the currentColor background and only a black bottom border; it is
	 * used for the element name and the Field and Value titles of an XML block.
	 */
	private PdfPCell createXMLHeaderValues(String string, Font fontToUse)
	{
		PdfPCell pdfPCell = new PdfPCell(new Phrase(string,  fontToUse));
		pdfPCell.setBackgroundColor(currentColor);
		pdfPCell.setBorderColor( Color.black);
		pdfPCell.disableBorderSide(Rectangle.RIGHT);
		pdfPCell.disableBorderSide(Rectangle.LEFT);
		pdfPCell.disableBorderSide(Rectangle.TOP);
		pdfPCell.setHorizontalAlignment( Element.ALIGN_LEFT );
		return pdfPCell;
	}

	/***************************************************************************
	 * Method name : setSectionHeader Return type : void
	 *
	 * Appends the given content to the nested section header buffer. An empty
	 * content writes the buffered header to the document and resets the buffer.
	 *
	 ***************************************************************************/

		private void setSectionHeader( String reportContent ) throws DocumentException
		{
			sectionHeadStrBuf.append( reportContent );

			if ( reportContent.equals("") )
			{
				PdfPTable datatable = new PdfPTable( 1 );
				int headerwidths[] = { 30 };
				datatable.setWidths( headerwidths );
				datatable.setWidthPercentage( 100 );
				datatable.getDefaultCell().setVerticalAlignment( Element.ALIGN_TOP );
				datatable.getDefaultCell().setBorderColor( Color.WHITE);
				datatable.getDefaultCell().setPadding(4);
				datatable.getDefaultCell().setBackgroundColor( Color.white );

					font.setSize(9 );
					font.setStyle( Font.UNDEFINED);
					datatable.addCell( new Phrase( sectionHeadStrBuf.toString(), font ) );

					datatable.setSplitLate (true);
				document.add( datatable );
				sectionHeadStrBuf = new StringBuffer("> ");
			}//if(reportContent.equals(""))
		}

	/***************************************************************************
	 * Method name : createBlankCell Return type : PdfPCell
	 *
	 * This method creates a blank cell.
	 *
	 ***************************************************************************/
	private PdfPCell createBlankCell(Color backgroundColor ) {
		// An empty 8 point cell with all four borders off, so only the given background shows; it
		// serves as a spacer row.
		final Font fontRecordCell = FontFactory.getFont("Default Sans Serif");
		fontRecordCell.setSize(8);
		fontRecordCell.setStyle (Font.UNDEFINED);

		final PdfPCell pdfPCell = new PdfPCell(new Phrase("", fontRecordCell ));
		pdfPCell.setBackgroundColor( backgroundColor );
		pdfPCell.disableBorderSide(Rectangle.RIGHT);
		pdfPCell.disableBorderSide(Rectangle.LEFT);
		pdfPCell.disableBorderSide(Rectangle.TOP);
		pdfPCell.disableBorderSide(Rectangle.BOTTOM);
		pdfPCell.setPadding(5);
		pdfPCell.setHorizontalAlignment( Element.ALIGN_LEFT );

		return pdfPCell;
	}

	/***************************************************************************
	 * Method name : addRecordCell Return type : PdfPCell
	 *
	 *
	 * This method creates a record cell for the given value, formatted with
	 * the record table properties.
	 *
	 ***************************************************************************/
	private PdfPCell addRecordCell(String reportContent)
	{
		// Each record value is drawn in 8 point with black borders and the current row's
		// alternating background.
		final Font fontRecordCell = FontFactory.getFont("Default Sans Serif");
		fontRecordCell.setSize(8);
		fontRecordCell.setStyle (Font.UNDEFINED);

		PdfPCell pdfPCell = new PdfPCell(new Phrase( reportContent, fontRecordCell ));
		pdfPCell.setBackgroundColor(currentColor);
		pdfPCell.setBorderColor( Color.BLACK );
		pdfPCell.setPadding(5);
		pdfPCell.setHorizontalAlignment( Element.ALIGN_LEFT );

		return pdfPCell;
	}

	/**
	 * Writes the collected column headers as a table and resets the header list.
	 *
	 * @throws DocumentException
	 */
	private void finalizeColumnHeader( ) throws DocumentException
	{

		// The table is sized by colHeaderCount, which endElement increments once per collected
		// header; collecting from position 0, three headers give a 3-column table filled by the
		// loop as one row.
		PdfPTable colHeadTable = new PdfPTable( colHeaderCount );
		colHeadTable.setWidthPercentage( 100 );
		colHeadTable.getDefaultCell().setBorderWidth (1);
		colHeadTable.getDefaultCell().setHorizontalAlignment( Element.ALIGN_CENTER);
		colHeadTable.getDefaultCell().setBackgroundColor (new Color(255,242,186));
		colHeadTable.getDefaultCell().setPadding(6);

		currentColumnCount = listOfColHeader.size();
		colHeaderCount  = currentColumnCount;
		for( int i=0; i<colHeaderCount; i++ )
		{
			Phrase pdfPhrase = (Phrase) listOfColHeader.get( i );
			colHeadTable.addCell (  pdfPhrase );
		}
		// Emptying the list means only the first record after a header set writes the headers;
		// later records find the list empty.
		listOfColHeader = new ArrayList();
		colHeaderCount = 0;

		document.add( colHeadTable);
	}

	private void setReportTitle( String reportContent ) throws DocumentException
	{

		PdfPTable datatable = new PdfPTable( 1 );
		final int headerwidths[] = { 30 };
		datatable.getDefaultCell().setBorderColor( Color.WHITE );
		datatable.setWidths( headerwidths );
		datatable.setWidthPercentage( 100 );
		datatable.getDefaultCell().setPadding(5);
		datatable.getDefaultCell().setHorizontalAlignment( Element.ALIGN_CENTER );
		datatable.getDefaultCell().setVerticalAlignment( Element.ALIGN_CENTER );

		// Create blank row
		datatable.addCell("");
		datatable.addCell("");
		datatable.addCell("");

		font.setSize( 16 );
		font.setStyle (Font.BOLD);
		final Phrase phrase = new Phrase( reportContent, font );
		datatable.addCell( phrase );
		document.add( datatable );
	}

	/**
	 * Left empty; mergeReport opens and closes the document.
	 */
	@Override
	protected void startLayout() {}
	@Override
	protected void endLayout() {}

	/**
	 * Called by iText as each page ends. It draws a three-cell header (getHeader text left, page
	 * number right) 20 points above the top margin and the prebuilt footer 20 points below the
	 * bottom margin.
	 */
	@Override
	public void onEndPage(PdfWriter writer, Document document) {
		pageNumberCounter++;
		PdfContentByte  cb = writer.getDirectContent();
		font.setSize(9);
		font.setStyle( Font.BOLD );


		String pageNumberTx = "Page " + document.getPageNumber();
		Phrase pageNumbers = getPageNumbers(pageNumberTx);

		PdfPTable header = new PdfPTable(3);
		// A third of the text width plus the left margin minus 15. Landscape A4 is 842 points
		// wide, so the text width is 842 − 15 − 15 = 812, value ≈ 270.7, and 3 × value is 812.
		float value =  ((document.right()-document.left())/3) + document.leftMargin() - 15f;
		float headerwidths[] = { 10, value - 10 + value, value };
		header.getDefaultCell().setBorderColor( Color.WHITE );
		header.setTotalWidth(3*value);

		PdfPCell pdfPCell = new PdfPCell( getHeader());
		pdfPCell.setBorderColor(Color.WHITE);
		pdfPCell.setHorizontalAlignment( Element.ALIGN_LEFT );
		header.addCell(pdfPCell);

		header.addCell("");

		pdfPCell   = new PdfPCell(pageNumbers);
		pdfPCell.setBorderColor(Color.WHITE);
		pdfPCell.setHorizontalAlignment( Element.ALIGN_RIGHT);
		header.addCell(pdfPCell);

			// writeSelectedRows needs the absolute total width set above; rows 0 to −1 means all
			// rows, drawn straight onto the page content outside the normal flow.
			header.writeSelectedRows(0, -1, document.leftMargin() , document.top() + 20, cb);
			// footer must already exist when the first page ends; mergeReport builds it right
			// after opening the document.
			footer.writeSelectedRows(0, -1, document.leftMargin() , document.bottom() - 20, cb);
	}

	/**
	 * Returns the page label in the shared font, set here to 9 point bold just as onEndPage sets
	 * it before the call.
	 */
	private Phrase getPageNumbers(String pageNumber)
	{
		font.setSize(9);
		font.setStyle( Font.BOLD );

		return  new Phrase( pageNumber, font);
	}


	/**
	 * Builds the footer table and returns true; any failure surfaces as a new Exception with no
	 * message.
	 */
	public boolean mergerReport2(String[] pdfFileNames, OutputStream outputStream)
		throws Exception {
		try
		{
			createFooterValue();
			return true;
		}
		catch (Exception throwable)
		{

			throw new Exception();
		}

	}

	private void createSpace() throws DocumentException
	{
		spacetable = new PdfPTable( 1 );
		spacetable.getDefaultCell().setBorderColor( Color.WHITE );
		spacetable.setTotalWidth(30);
		spacetable.addCell("");

	}

	private void createFooterValue() throws DocumentException
	{
		footer = new PdfPTable(3);
		float value =  ((document.right()-document.left())/3) + document.leftMargin() - 15f;
		float headerwidths[] = { 10, value - 10 + value, value };
		footer.getDefaultCell().setBorderColor( Color.WHITE );
		footer.setTotalWidth(3*value);
		footer.getDefaultCell().setHorizontalAlignment( Element.ALIGN_CENTER);

		Font fontLawSoft = FontFactory.getFont( "Default Sans Serif" );
		fontLawSoft.setStyle( Font.ITALIC );
		fontLawSoft.setSize( 8 );
		fontLawSoft.setColor( Color.BLUE );

		Anchor anchorLawsonSof = new Anchor( new Phrase(" Acme Software ", fontLawSoft ));
		anchorLawsonSof.setReference( "http://www.acme.example/" );

		Font fontCopyRight = FontFactory.getFont( "Default Sans Serif" );
		fontCopyRight.setStyle( Font.ITALIC );
		fontCopyRight.setSize( 8 );

		Phrase copyRightPhrase = new Phrase("(c)", fontCopyRight);
		copyRightPhrase.add( anchorLawsonSof );
		copyRightPhrase.add( new Phrase( "2005", fontCopyRight) );

		PdfPCell pdfPCell	= new PdfPCell(copyRightPhrase);
		pdfPCell.setBorderColor( Color.WHITE );
		pdfPCell.setHorizontalAlignment( Element.ALIGN_LEFT );
		footer.addCell( pdfPCell);
		footer.addCell("");

		Font fontGeneratedOn = FontFactory.getFont( "Default Sans Serif" );
		fontGeneratedOn.setStyle( Font.ITALIC );
		fontGeneratedOn.setSize( 9 );
		fontGeneratedOn.setColor( Color.LIGHT_GRAY );

		pdfPCell = new PdfPCell( new Phrase("Generated on " + simpleDateFormatter.format(new Date()),fontGeneratedOn ) );
		pdfPCell.setBorderColor( Color.WHITE );
		pdfPCell.setHorizontalAlignment( Element.ALIGN_RIGHT );
		footer.addCell( pdfPCell );
	}

	/**
	 * Lays out the files in array order into one PDF written to outputStream. The writer and page
	 * listener are set before document.open(), and the footer is built before any page can end. A
	 * parse failure ends the loop by throwing a new Exception, and the reader is closed in finally
	 * when it is not null.
	 */
	@Override
	public boolean mergeReport(String[] pdfFileNames, OutputStream outputStream)
		throws Exception {
			boolean isSuccess = true;
			// Page counting starts again for each merge.
			pageNumberCounter = 0;
			dummyFile = new File(ReportMgr.REPORT_CONTENT_LOCATION + File.separator + "resources" + File.separator + "PDFFileDummy.pdf");
			new FileOutputStream(dummyFile);
			setPdfWriter( PdfWriter.getInstance( document, outputStream ));
			getPdfWriter().setPageEvent( this );
			document.open();
			createFooterValue();


			SAXParser parser = new SAXParser();
			// Do not resolve external entities or DTDs from the report files
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// One handler, given this merger, serves every file in the loop, so fields such as
			// tagPointer, recordCount and the column counts carry over from one file to the next.
			SAXReportContentHandler saxRepContntHandler = new SAXReportContentHandler(this);
			parser.setContentHandler(saxRepContntHandler);


			for (int i = 0; i < pdfFileNames.length; i++)
			{
			try {

				System.out.println( "File Name " + pdfFileNames[i]);
				// file, fileReader and inputSource are inherited fields; an empty array skips the
				// loop entirely.
				file = new File(pdfFileNames[i]);

				fileReader = new FileReader(file);
				inputSource = new InputSource(fileReader);
				parser.parse( inputSource);
			}
			catch(Exception exception)
				{
					isSuccess = false;
					throw new Exception();
				}
			finally
				{
					if (fileReader != null)
					{
						fileReader.close();
					}
				}
			}//for(int i=0; i<pdfFileNames.length; i++)


			// Closing finishes the last page, which fires onEndPage for it, and completes the PDF
			// on outputStream.
			document.close();
			String[] filePath = new String[1];
			filePath[0] = dummyFile.getAbsolutePath();

		return isSuccess;
	}



	/**
	 * Main method name : main
	 *
	 * Method Return Type : void
	 *
	 *
	 * Main method for the standalone execution
	 */
	public static void main(String args[])
	{
		String finalRepFileName = "";
		// Standalone run: five input names ending AuditReport_0.xml to AuditReport_4.xml in a
		// fixed folder are merged into Final.pdf.
		String strings[] = new String[5];

		for (int i = 0; i < (strings.length); i++)
		{
			strings[i] = "C:\\PTAssignments\\SP6 Deliverables\\Large Reports\\AUDITCONFIGREPORT\\AuditReport_" + i + ".xml";

		}
		finalRepFileName = "ListOfMultiValAuditReport.pdf";
		try
		{
			// REPORT_CONTENT_LOCATION must be set before mergeReport, which builds a resources
			// path under it.
			ReportMgr.REPORT_CONTENT_LOCATION = "C:\\nt900\\apps\\system\\lsreports\\";
			FileOutputStream out =
				new FileOutputStream("C:\\nt900\\apps\\system\\lsreports" + File.separator + "Final.pdf");
			PDFReportMerger pdfRepMerger = new PDFReportMerger();
			pdfRepMerger.mergeReport(strings, out);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}//public static void main(String args[])


}//public class PDFReportMerger extends PDFReportLayoutMakerImpl implements ReportMerger
