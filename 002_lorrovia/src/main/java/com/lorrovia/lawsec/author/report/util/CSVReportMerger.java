package com.lorrovia.lawsec.author.report.util;

import com.lorrovia.lawsec.util.LSLogger;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 
 * This class formulates a text representation of the Report XML in a 
 * Comma Separated Value (CSV) file format. 
 * 
 */
public class CSVReportMerger extends PDFReportLayoutMakerImpl implements ReportMerger {

	/**
	 * Commas inside values are replaced by this marker so they do not split CSV columns, and
	 * nothing here converts them back.
	 */
	private final String COMMA_REPLACEMENT_VALUE = "REPLACECOMMA";
	private final String INSERTMULTIVALUES = "MULTIVALUES";
	private final String CSVSEPARATOR = ",";
	
	private OutputStream finalReportStream;
	private ArrayList sectionHeadValAsRecEntry = new ArrayList();
	
	private String sectionHeaderVal = "";
    private String tagPointer = "";
    private LSRepRecordEntry lsRepRecordEntry = new LSRepRecordEntry(0);

	private int storedRecordCount = 0;
    private int sectionHeadValAsRecCount = 0;
    private boolean hasFormulatedColHeaders = false;
	private int currentColumnCount = 0;
	private ArrayList multiValCellLocList = new ArrayList();
	private int multiValCellLocation = 0;  
	private boolean hasXML = false;
	
	private ArrayList listOfMulValIterations = new ArrayList();
	private int listOfMulValCounter = 0;
	private StringBuffer strBuffRecordWithMulVal; 
    private String elementFieldHeader = "";

    private ArrayList listOfRecordSets = new ArrayList();
    private Map listOfMultiValuesContainer = new HashMap();

    public CSVReportMerger() {
    }

	/**
	 * The main purpose of this method is to identify values inside the
	 * known tags from the merged Report XML and to store it temporarily in 
	 * a lsRepRecordEntry (List)
	 * @param elementValue
	 */
	private void formulateElements(String elementValue) {
		// Called when an element starts. The hasXML branches come before the named tags, so inside
		// an XML block every tag other than field or FLD is taken as the field header, whatever
		// its name.
		try {
			if (elementValue.equals("REPORT")) {
				//Perhaps, this might be the CSV header
				tagPointer = "";
				hasXML = false;
			} else if (elementValue.equals("XML")) {
				//This is the main tag that should identify a dynamic field, otherwise it is a static field
				tagPointer = "XML";
				hasXML = true;
				// The column where the XML block starts, that is the current cell count of the
				// row, is recorded once as a multi-valued column.
				multiValCellLocation = recordCount;
				updateColumnHeaders(multiValCellLocation);
			} else if (hasXML && (elementValue.equals("field") || elementValue.equals("FLD"))) { 
				tagPointer = "field";
				
				//get the attribute value - name
				String valueNM = getAttrib().getValue("", "nm");

				//get the attribute value - value
				String valueVAL = getAttrib().getValue("", "val");
		
				// Each field adds one [header, nm, val] triple to the current cell position. For
				// example, header "Roles" with nm "A" and val "1" gives ["Roles", "A", "1"].
				listOfMulValIterations.add(listOfMulValCounter++, elementFieldHeader);
				listOfMulValIterations.add(listOfMulValCounter++, valueNM);
				listOfMulValIterations.add(listOfMulValCounter++, filterString(valueVAL));

				lsRepRecordEntry.addMultiValRecEntry(recordCount, listOfMulValIterations);

				//Reset the array for the multivalue variables
				listOfMulValIterations = new ArrayList();
				listOfMulValCounter = 0;
			} else if (hasXML && (!elementValue.equals("field") && !elementValue.equals("FLD"))) {
				//TODO: check this logic for the CENTEREDSECTIONHEADER and SECTIONHEADER
				//This might be the field header name and had to wait for the field name and value
				elementFieldHeader = elementValue;
			} else if (elementValue.equals("PAGEHEADER")) {
	            tagPointer = "PAGEHEADER";
	        } else if (elementValue.equals("COLHEADER2")) {
	        	tagPointer = "COLHEADER2";
	        } else if (elementValue.equals("CENTEREDSECTIONHEADER")) {
	        	tagPointer = "CENTEREDSECTIONHEADER";
		    } else if (elementValue.equals("SECTIONTEXT")) {
		    	tagPointer = "SECTIONTEXT";
		    	sectionHeaderVal = filterString(getCurStrBuff().toString());
		    } else if (elementValue.equals("COLHEADER")) {
	        	tagPointer = "COLHEADER";
	        } else if (elementValue.equals("RECORD")) {
	        	tagPointer = "RECORD";
	        }
		} catch (IOException e) { 
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				LSLogger.log(myLogger, LSLogger.SEVERE,  "com.lorrovia.lawsec.author.report.util.CSVReportMerger",
	                    "formulateElements", null, null , e);
	        }
			e.printStackTrace();
		}
	}

	private void updateColumnHeaders(int locationValue) throws IOException {
		isExistInMultiValCellLocList(locationValue);
	}

	/**
	 * Adds locationValue only when it is absent, so the list holds no duplicates. It returns
	 * whether the value was already present.
	 */
	private boolean isExistInMultiValCellLocList(int locationValue) {
		Iterator iter = multiValCellLocList.iterator();
		boolean isFound = false;
		while (iter.hasNext()){
			int intValLocation = ((Integer)iter.next()).intValue(); 
			if (intValLocation == locationValue){
				isFound = true;
			}
		}
		
		if (!isFound){
			multiValCellLocList.add(new Integer(locationValue));
		}
		
		return isFound;
	}

	/**
	 * Strips off page formatting characters such as carriage-return, new-page, and Newline.
	 * Also this method replaces comma in the text so as not to conflict with the actual comma 
	 * annotations for CSV format.
	 * @param stringValue
	 * @return
	 */
	private String filterString(String stringValue) {
		// Trims, drops CR, FF and LF, then swaps commas for the marker, so "a,b\n" becomes
		// "aREPLACECOMMAb".
		stringValue = stringValue.trim().replaceAll("[\\r\\f\\n]", "");
		stringValue = stringValue.replaceAll(this.CSVSEPARATOR, this.COMMA_REPLACEMENT_VALUE);
		return stringValue;
	}
	
	/**
	 * Marks the end of an Element. In this case it is the place where the record entry value is
	 * identified in the merged Report XML 
	 */
	@Override
	protected void endElement() {
		String tagValue = filterString(getTagValue());
		// Closing the XML block sends the DATA that follows back to the current record's cells.
		if (hasXML && this.endElementName.equals("XML")){
			tagPointer = "RECORD"; 
		}
		
		// Empty text is skipped, except an empty DATA inside a record, which still takes a column
		// so later cells stay under their headers. A closing RECORD element, whose own text is
		// empty, completes the current row.
		if (tagValue.equals("") && 
				!(tagPointer.equals("RECORD") && this.endElementName.equals("DATA"))) {
					
			if (this.endElementName.equals("RECORD")){
				addCSVRowEntry();
			} else if(this.endElementName.equals("REPORT")){
				
			}
			//Ignore empty data
		} else {
			String endElementName = getEndElementName();
			if (tagPointer.equals("COLHEADER") &&
					endElementName.equals("DATA") && !isPageHeader2) {
				// Column headers are collected only until PAGEHEADER2 is seen, and that flag is
				// not reset here, so headers repeated later in the same or following files are
				// ignored.
				listOfColHeader.add(colHeaderCount++, tagValue);
			} else if (tagPointer.equals("RECORD") && endElementName.equals("DATA")) {
				// recordCount is the cell index within the current row and goes back to 0 when the
				// row is stored.
				lsRepRecordEntry.addRecordEntry(recordCount++, tagValue);
			} else if (tagPointer.equals("COLVAL") && endElementName.equals("DATA")) {
				lsRepRecordEntry.addRecordEntry(recordCount++, tagValue);
			} else if (endElementName.equals("CENTEREDSECTIONHEADER")) {
				if(!isPageHeader2){
					listOfColHeader.add(colHeaderCount++, "CENTEREDSECTIONHEADER");
				}
				// Section header values are kept apart from the cells and written at the start of
				// every row.
				setSecHeadValAsRecEntry("CENTEREDSECTIONHEADER", tagValue);
			} else if (endElementName.equals("SECTIONHEADER")){
				if(!isPageHeader2){
					listOfColHeader.add(colHeaderCount++, "SECTIONHEADER");
				}
				setSecHeadValAsRecEntry("SECTIONHEADER", tagValue);
			} else if (endElementName.equals("PAGEHEADER2")) {
				isPageHeader2 = true;
			} 			
		}
	}

	/**
	 * This method identifies the column header and the correct row content.
	 * Once a set is completely identified, it will be merged in the final
	 * output file.             
	 * @throws IOException
	 * @throws DocumentException
	 */
	private void formulateCSVReport() throws IOException, DocumentException {
		Iterator iterate;
		
			//Finalize the head
			finalizeColumnHeader();
		
			/* ---- Parse the details ---- */
			//Process the column based entries
			iterate = listOfRecordSets.iterator();
			int arrayCount = 0;
			LSRepRecordEntry recordEntries;
			while (iterate.hasNext()) {
				recordEntries = (LSRepRecordEntry)iterate.next();
				processCSVRowEntry(recordEntries, null);
			}  
	}

	/**
	 * Adds a Hash of both control name and the value. This hash will be added
	 * as a record entry data which will be eventually identify the correct column
	 * where it belongs 
	 * @param tagElementValue
	 * @param secHeadValue
	 */
	private void setSecHeadValAsRecEntry(String tagElementValue, String secHeadValue) {
		// Keeps one single-entry map per tag name, so a later value for the same tag replaces the
		// earlier one instead of adding another.
		HashMap mapOfEntries = null;
		if (sectionHeadValAsRecEntry == null) {
			
		} else {
			ArrayList tempSecHeadValList = new ArrayList(sectionHeadValAsRecEntry);
			if (tempSecHeadValList.size() > 0){
				boolean isFound = false;
				for (int i = 0; i < tempSecHeadValList.size(); i++){
					mapOfEntries = (HashMap)sectionHeadValAsRecEntry.get(i);
					Object value = mapOfEntries.get(tagElementValue);
					if (value != null) {
						mapOfEntries.put(tagElementValue, secHeadValue);
						isFound = true;
						break;
					}
				}
				
				if (!isFound){
					mapOfEntries = new HashMap();
					mapOfEntries.put(tagElementValue, secHeadValue);
					sectionHeadValAsRecEntry.add(sectionHeadValAsRecCount++, mapOfEntries);
				}
			} else {
				mapOfEntries = new HashMap();
				mapOfEntries.put(tagElementValue, secHeadValue);
				sectionHeadValAsRecEntry.add(sectionHeadValAsRecCount++, mapOfEntries);
			}
		}
	}

	/**
	 * Always remember that the record sets in the Report XML are mitigated by <RECORD> tag
	 * So, this method reinforced the population of the lsRepRecordEntry as it holds the values per record 
	 */
	private void addCSVRowEntry() {
		// Stores the finished row and starts a new entry numbered by the count of stored rows.
		listOfRecordSets.add(lsRepRecordEntry);
		storedRecordCount++;
		//When a new Row is to be added, then create a new lsRepRecordEntry with a corresponding row count
		lsRepRecordEntry = new LSRepRecordEntry(storedRecordCount);
		//Reset the count of the record count
		recordCount = 0;
	}

	/**
	 * Composing the header (dynamic and static - section header values) and the record enntries 
	 * @param lsRepRecEntry
	 * @param recordEntriesMultiVal
	 * @throws IOException
	 */
	private void processCSVRowEntry(LSRepRecordEntry lsRepRecEntry, ArrayList recordEntriesMultiVal) throws IOException {
		// Writes the section header values first, then the cells, each followed by a comma. A
		// multi-valued column always takes three cells, either header, nm and val or two extra
		// blanks, to line up with its header, FIELD and VALUE columns.
		HashMap mapValue;
		
		strBuffRecordWithMulVal = new StringBuffer("");
		for (int i = 0; i < sectionHeadValAsRecEntry.size(); i++){
			mapValue = (HashMap)sectionHeadValAsRecEntry.get(i);
			//Write section header values initially to the file
			Iterator mapIter = mapValue.values().iterator();
			String strVal = null;
			while (mapIter.hasNext()) {
				strVal = (String)mapIter.next();
			}
			strVal = strVal + this.CSVSEPARATOR ;
			
			if (recordEntriesMultiVal != null && recordEntriesMultiVal.size() > 0) {
				strBuffRecordWithMulVal.append(strVal);
			} else {
				finalReportStream.write(strVal.getBytes());
			}
		}
		sectionHeadValAsRecCount=0;
		
		ArrayList recordEntries = null;
		String strVal;
		//Parse each record entry
		StringBuffer recordEntryValue = new StringBuffer(""); 
		//If there is no multivalued tag processed, do the normal processing of record entries
		if (lsRepRecEntry.isMultiValued()) {
			// A multi-valued row becomes one output line per item in this list. On line n, each
			// multi-valued column shows its n-th triple, or blanks if it has fewer.
			List listOfMultiVal = lsRepRecEntry.getHighestMultiValuedCount();
			Iterator iter = listOfMultiVal.iterator();
			int counter = 0;
			while (iter.hasNext()){
				ArrayList multiValued = (ArrayList) iter.next();
				//Retrieve the record set of entries for this record
				recordEntries = lsRepRecEntry.getRecordEntryList();
				composedMultiValRecordSet(multiValued);
				Iterator recEntriesIter = recordEntries.iterator();
				int recEntriesCounter = 0;
				//Process the record entries together with the multiple values
				StringBuffer finalMultiValRec = new StringBuffer("");
				boolean multiDataFlag = false;
				while (recEntriesIter.hasNext()){
					String recStr = (String)recEntriesIter.next();
					
					if (isMultiValLocation(recEntriesCounter)){
					
						List multiVal = lsRepRecEntry.getMultiValEntry(recEntriesCounter);
						if (multiVal != null && counter < multiVal.size()) {
							StringBuffer multiData = composedMultiValRecordSet((ArrayList)multiVal.get(counter));
							multiDataFlag = true;
							recStr = multiData.toString();
						} else {
							if (recStr != null && !recStr.equals("")){ 
								recStr = recStr + this.CSVSEPARATOR + this.CSVSEPARATOR;
							} else {
								recStr = this.CSVSEPARATOR + this.CSVSEPARATOR;
							}
						}
					}
					finalMultiValRec.append(multiDataFlag ? recStr : (recStr + this.CSVSEPARATOR));
					recEntriesCounter++;
					multiDataFlag = false;
				}
				recordEntryValue.append(finalMultiValRec.toString() + "\n");				
				counter++;
			}
		
		} else {
			//Retrieve the record set of entries for this record
			recordEntries = lsRepRecEntry.getRecordEntryList();
	
			for (int i = 0; i < recordEntries.size(); i++) {
				strVal = (String)recordEntries.get(i);
				strVal = strVal + this.CSVSEPARATOR ;
				
				//Determine if there are multiple values populated in the static columns and 
				//add a placeholder delimiter
				if (isMultiValLocation(i)){
					// With cells [A, B] and column 1 multi-valued, this yields "A,B,,,", which
					// fills FIELD and VALUE with blanks.
					strVal = strVal + this.CSVSEPARATOR + this.CSVSEPARATOR;
				}

				recordEntryValue.append(strVal);
			}
			recordEntryValue.append("\n");
		}

		//Write the record entries for the specific record set
		finalReportStream.write(recordEntryValue.toString().getBytes());
	}

	private StringBuffer composedMultiValRecordSet(ArrayList multiValued) {
		StringBuffer mulVal = new StringBuffer("");
		for (Iterator iterateMulValEntries = multiValued.iterator(); iterateMulValEntries.hasNext();){
			String dataVal = (String)iterateMulValEntries.next();
			mulVal.append(dataVal + this.CSVSEPARATOR);
		}
		return mulVal;
	}

	/**
	 * Appends three commas to each buffer in place and returns those same buffers in a new list.
	 */
	private ArrayList updateMultiValIterations(ArrayList multiValuedRows) {
		ArrayList updateMulVal = new ArrayList();
		
		for (Iterator iterate = multiValuedRows.iterator(); iterate.hasNext();) {
			StringBuffer strBuff = (StringBuffer)iterate.next();
			updateMulVal.add(strBuff.append(","+",,"));
		}
		
		return updateMulVal;
	}

	/**
	 * True when the cell index is one of the recorded multi-valued columns.
	 */
	private boolean isMultiValLocation(int tempMultiValCount) {
 		for (Iterator multiValLocIterator = multiValCellLocList.iterator(); multiValLocIterator.hasNext();){
			int multiValCount = ((Integer)multiValLocIterator.next()).intValue();
			if (tempMultiValCount == multiValCount){
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean mergeReport(String[] pdfFileNames, OutputStream outputStream)
	throws IOException, SAXException, DocumentException {
        // Every file goes through the same parser and this one handler, so headers, section values
        // and rows pile up across files. The CSV is written only after the last file is parsed,
        // and the method always returns false.
        finalReportStream = outputStream; 
        
		SAXParser parser = new SAXParser();
		SAXReportContentHandler saxRepContntHandler = new SAXReportContentHandler(this); 
		parser.setContentHandler(saxRepContntHandler);
		try {
			//For each report XML file
			//Add to the file Reader
			for (int i = 0; i < pdfFileNames.length; i++){
				file = new File(pdfFileNames[i]);
				// A missing file stops the merge before later files are read and before anything
				// is written.
				if (!file.exists()){
					throw new FileNotFoundException();
				}
				
				//Load XML fine to the reader
				fileReader = new FileReader(file);
				inputSource = new InputSource(fileReader);
				//Invoke the XML SAX parser to parse the merge Report XML file
				parser.parse(inputSource);
			}

			formulateCSVReport();
						
		} catch (FileNotFoundException fileNotFoundException) {
			//TODO: Log this error
			throw fileNotFoundException;
		} catch (SAXException saxException) {
	        //TODO: Log this error
			throw saxException;
		} catch (IOException ioException) {
	        //TODO: Log this error
	        throw ioException;
	    } catch (DocumentException docuException) {
	    	//TODO: Log this error
	    	throw docuException;
	    } finally{
	    	if (file != null && fileReader != null) {
	    		fileReader.close();
	    	}
	    }
		return false;
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		String finalRepFileName = "";
        String[] strings = new String[9];
        for (int i = 0; i < 9; i++){
        	strings[i] = "C:\\PTAssignments\\SP6 Deliverables\\Large Reports\\sample_audit report hang up\\Audit Report_" + i + ".xml";
        }
        finalRepFileName = "Audit Report.csv";
		
		try {
			FileOutputStream out = new FileOutputStream("C:\\nt900\\apps\\system\\lsreports\\" + File.separator + finalRepFileName);
			
			CSVReportMerger pdfRepMerger = new CSVReportMerger();
			pdfRepMerger.mergeReport(strings, out); 
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void addReportContent() {
		String elementValue = getElementValue();
		formulateElements(elementValue);
	}

	/**
	 * Headers are written only once. A multi-valued column becomes three columns, its name then
	 * FIELD and VALUE, which adds 2 to currentColumnCount. The newline is always written.
	 */
	private void finalizeColumnHeader() throws DocumentException, IOException {
        currentColumnCount = listOfColHeader.size();
        colHeaderCount = currentColumnCount;
        
        if (!hasFormulatedColHeaders) {
        	//Create the columns headers
        	for (int i=0; i<colHeaderCount; i++) {
        	    String csvPhrase = (String) listOfColHeader.get(i);
        	                		    
        	    csvPhrase += this.CSVSEPARATOR;
        	/* For the CSV, we require two columns to contain multipple values, as opposed in the PDF
         		which requires only one for the same, because on this format, each subsequent row will
         	 	contain the rows of multiple values in a tabular structure */
				if (multiValCellLocList != null && multiValCellLocList.size() > 0 && isMultiValLocation(i)){
					csvPhrase = csvPhrase + "FIELD" + this.CSVSEPARATOR + "VALUE" + this.CSVSEPARATOR;
					currentColumnCount +=2;
				}
        		    	        	    	    
        	    finalReportStream.write(csvPhrase.getBytes());
        	}
        	hasFormulatedColHeaders = true;
		}
        
		finalReportStream.write("\n".getBytes());
        //Reset the column header list and the counter
        listOfColHeader = new ArrayList();
        colHeaderCount = 0;
	}

	@Override
	protected void endLayout() {}

	@Override
	protected void startLayout() {}

	@Override
	public void onEndPage(PdfWriter writer, Document document) {
	}
}
