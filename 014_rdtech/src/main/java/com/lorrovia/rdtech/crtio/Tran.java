package com.lorrovia.rdtech.crtio;

import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBKey;
import com.lorrovia.rdtech.db.api.DBRecord;
import com.lorrovia.rdtech.util.Lawson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.TransformerException;

import org.apache.xerces.dom.AttributeMap;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Attr;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An Tran object represents all the information associated with
 * the logical elements of a single Lawson Tran form screen. 
 * This information is mostly derived from reading the Xml
 * description of a form, but additional information is retrieved from
 * the Lawson GEN Executable file.
 * This class simplifies client processing when accessing field
 * properties such as size, type, offset, etc.
 * It also includes generic attributes about the form such as the
 * list of function key codes supported by this form.
 * 
 */
public class Tran implements Serializable
{
	/** SCCS ID variable which tracks the source file version/date */
	public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/crtio/Attic/Tran.java,v 1.1.8.1.2.4 2008/05/15 05:33:36 builduser Exp $;";

	/** Product Line (eg. "HR" or "SL" or "AP") that owns this form */
	private String productLine;
	
	/** System Code value extracted from the GEN Executable file */
	private String systemCode;
	/** Program Code value extracted from GEN Executable */
	private String programCode;
	/** Form Token (the Id of this form) extracted from Executable */
	private String token;
	/** Screen name of this form, read from the Tran XML file */
	private String screen;
	/** Flag indicating if this form is a Tran Window Form */
	private boolean isWindow;
	
	/** Flag indicating if this form is Batch (true) or Screen (false) */
	private boolean isBatch;
	/** Number of the field containing the Function Key code */
	private int FCFldNbr;
	/** Number of the hidden field containing the Function Key code */
	private int HKFldNbr;
	/** Flag indicating if this forms has a User Exit Tran program */
	private boolean hasUserXfer;
	/** Flag indicating if this forms accepts line function keys in zero lines */
	private boolean noLineFCok;
	/** Flag indicating if this forms allows duplicate detail lines */
	private boolean lineDupAllow;
	/** String list of mainline function keys supported by form */
	private String keyCheckFCs;
	/** String list of function keys which require DataReq phrases */
	private String dataReqFCs;
	/** String list of mainline function keys which require line before xmit */
	private String dblXmitFCs;
	/** String list of function keys to force nextreq fields */
	private String nextFCs;
	/** String list of mainline function keys which create records */
	private String addFCs;
	/** String list of mainline function keys which copy records */
	private String copyFCs;
	/** String list of mainline function keys which delete records */
	private String delFCs;
	/** String list of line type function keys which select records */
	private String lSelFCs;
	/** String list of line type function keys which require DataReq */
	private String lReqFCs;
	/** String list of mainline function keys which change record keys */
	private String chgFCs;
	/** String list of line function keys which change record keys */
	private String lChgFCs;
	/** String list of line type function keys which require DataReq */
	private String lDataReqFCs;
	/** String list of line type function keys which display record info */
	private String inqFCs;
	/** Line Type function Key which is used for lines Add/Insert */
	private String lAddFC;
	/** Line Type function Key which is used for lines Copy */
	private String lCopyFC;
	/** String list of line type function key pairs (eg. add and delete) */
	private String FCPairs;
	
	/** Complete field list (from XML) in XML order */
	private List fldList;
	/** Complete field list (from XML) keyed by Field Name */
	private Map fldMap;
	/** Complete field list (from XML) keyed by internal field Id */
	private Map fldIdMap;
	/** Complete field list (from XML) keyed by Key Number Name */
	private Map fldKeyNbrMap;
	
	/**
	 * This holds the TabRegions attribute value; while it is 0, tabRegions stays null.
	 */
	private int nTabRegions = 0;
	
	private TabRegion[] tabRegions;
	
	/**
	 * This maps an uppercase function key code to its long name, either from the XML or from a
	 * localized description.
	 */
	private Map<String,String> longFCNames;
	
	/** Serialization version number */
	private static final long serialVersionUID = 6125717355202161409L;
	
	//create a Logger
	private static Logger staticLog = Logger.getLogger(Tran.class.getName());
	
	/**
	 * Constructor for a Tran object.  This constructor is protected.
	 * 
	 * The Tran constructor will parse the Tran XML file and extract the
	 * layout of the specified Tran form, and store separate field
	 * objects for each field, and place into a field Collection list.
	 * 
	 * @param productLine the 2-char Product Line (eg. 'HR' or 'SL')
	 * @param token the id of the Trantype to use (eg. 'PERSFULL')
	 * @exception TranNotFoundException error loading the Tran XML file
	 */
	protected Tran(String productLine, String token)
		throws TranNotFoundException
	{
		// Executable object is used to verify PL and Token, and to
		// retrieve the Program Code and System Code for Token.
		Executable executable = null;
		// Both a missing token and an I/O failure on GEN/EXECUTABLE surface as
		// TranNotFoundException, so callers see a single failure type.
		try {
			executable = Executable.getInstance(productLine, token);
			if (executable == null) {
				throw new TranNotFoundException(productLine, token,
						"Token not found in GEN/EXECUTABLE.");
			}
		}
		catch (IOException ex) {
			throw new TranNotFoundException(productLine, token,
				"Error accessing GEN/EXECUTABLE.", ex);
		}
		
		// save the PL, token
		this.productLine = productLine;
		
		// save the primary Executable values for easy retrieval
		this.systemCode = executable.getSystemCode();
		this.programCode = executable.getProgramCode();
		// The token comes from Executable and is compared uppercased against each TRAN id.
		this.token = executable.getToken();
		
		// longFCNames and the field collections are created before loadTranXml, which fills them.
		longFCNames = new HashMap<String,String>();
		
		// initialize the Field collections
		this.fldList = new ArrayList();
		this.fldMap  = new HashMap();
		this.fldIdMap = new HashMap();
		this.fldKeyNbrMap = new HashMap();
		
		// now load the Tran XML file so we can parse the XML elements
		loadTranXml();
	} //ctor

	/**
	 * Helper method to load the Tran XML file based on the
	 * Product Line, the Form Token, and other Executable information.
	 * This method will utilize a DOM parser to obtain access to
	 * the XML elements and their attributes.  It will also
	 * access the XML node tree using XPath for certain
	 * information. 
	 * 
	 * @exception TranNotFoundException error loading the Tran XML file
	 */
	private void loadTranXml()
		throws TranNotFoundException
	{
		// form the name of the Tran XML file for this form.
		// note, the Executable program code is used not the token.
		String tranXmlFile = Lawson.lawdir
			+ File.separator
			+ this.productLine.toLowerCase()
			+ File.separator
			+ this.systemCode.toLowerCase() + "src"
			+ File.separator
			+ this.programCode.toUpperCase() + ".xml";

		try
		{
			// parse the Tran XML file using a DOM parser
			DOMParser parser = new DOMParser();
			File file = new File(tranXmlFile);
			FileInputStream fis = new FileInputStream(file);
			parser.parse(new InputSource(fis));
			fis.close();

			// get the first (root) node of XML tree (variable fields)
			Node root = parser.getDocument().getFirstChild();
			
			// a Tran XML file may hold several TRAN elements, so
			// search the children sequentially for the one that
			// matches the executable token.  if none matches, the
			// last child is used.
			// if root does not have children, we'll just use it (batch).
			Node tranNode = null;
			NodeList childList = root.getChildNodes();
			if (childList != null && childList.getLength() != 0)
			{
				Node childNode = null;
			    for (int x = 0; x < childList.getLength(); x++) {
			    	childNode = childList.item(x);
			    	tranNode = childNode;
			    	String name = childNode.getNodeName();
			    	if (name.equals("TRAN")) {
			    		String valueId = getAttribute(childNode, "id");
			    		if (valueId.equals(this.token.toUpperCase())) {
			    			break;
			    		}
			    	}
			    } //for
			} //if
			else
			{
				// we are here for the Batch cases
				tranNode = root;
			}			
	
			// get various attributes about this Tran form.
			this.screen = getAttribute(tranNode, "SCREEN");
			// This replaces the program code from Executable with the XML value. The file path was
			// already built from the Executable value, so the path must be formed before this
			// line.
			this.programCode = getAttribute(tranNode, "PGMCODE");
			
			// Only "S" marks a screen form; any other value marks batch. Without the attribute,
			// isBatch keeps its default of false.
			String scrType = getAttribute(tranNode, "ScrType");
	        if (scrType != null) {
	        	if (scrType.equals("S"))
	        		this.isBatch = false;
	        	else
	        		this.isBatch = true;
	        }
	        
	        String sTabRegions = getAttribute(tranNode, "TabRegions");
	        if (sTabRegions != null)
	        {
	        	// tabRegions is allocated only when the count is positive. Each TABREGION's
	        	// tabRegNbr must be below this count to find a slot.
	        	nTabRegions = parseInt(sTabRegions);
	        	if (nTabRegions > 0)
	        		tabRegions = new TabRegion[nTabRegions];
	        }

			// A missing or non-numeric attribute becomes 0.
			this.FCFldNbr = parseInt(getAttribute(tranNode, "FCFldNbr"));
			this.HKFldNbr = parseInt(getAttribute(tranNode, "HKFldNbr"));

	        // The form-level flags are false when the attribute is missing or equal to "0". Any
	        // other value makes them true.
	        String windowFlag = getAttribute(tranNode, "IsWindow");
	        if (windowFlag != null) {
	        	if (windowFlag.equals("0"))
	        		this.isWindow = false;
	        	else
	        		this.isWindow = true;
	        } else {
	        	this.isWindow = false;
	        }
	        String userXfer = getAttribute(tranNode, "HasUserXfer");
	        if (userXfer != null) {
	        	if (userXfer.equals("0"))
	        		this.hasUserXfer = false;
	        	else
	        		this.hasUserXfer = true;
	        } else {
	        	this.hasUserXfer = false;
	        }
	        String noLineFCok = getAttribute(tranNode, "noLineFCok");
	        if (noLineFCok != null) {
	        	if (noLineFCok.equals("0"))
	        		this.noLineFCok = false;
	        	else
	        		this.noLineFCok = true;
	        } else {
	        	this.noLineFCok = false;
	        }
	        String lineDupAllow = getAttribute(tranNode, "lineDupAllow");
	        if (lineDupAllow != null) {
	        	if (lineDupAllow.equals("0"))
	        		this.lineDupAllow = false;
	        	else
	        		this.lineDupAllow = true;
	        } else {
	        	this.lineDupAllow = false;
	        }

		    String sLongFCNames =  getAttribute(tranNode, "longFCNames");
			if (sLongFCNames != null) {
				DBDataArea dataArea = null;
				try {
					dataArea = DBDataArea.open("GEN","TRAN",null);
					
					List languageList = getLanguageList(dataArea);
					
					StringTokenizer st = new StringTokenizer(sLongFCNames,",");
					while (st.hasMoreElements()) {
						String token = st.nextToken();
						// A name must come before '='. split drops trailing empty strings, so
						// "Add=" gives one element and is skipped, as does "a=b=c" with three.
						if (token.indexOf('=') > 0) {
							String[] values = token.split("=");
							if (values.length != 2) continue; 
							// Text up to and including the first ')' is dropped, so "Add=(1)a" is
							// stored under key "A". If '(' appears without ')', indexOf gives -1
							// and the whole value is kept.
							if (values[1].indexOf('(') != -1 )
								values[1] = values[1].substring(values[1].indexOf(')') + 1);
							longFCNames.put(values[1].toUpperCase(), values[0]);
							// This runs after the plain put, so a localized description found in
							// VALLSTXLT replaces the XML name for the same code. When several
							// languages match, the last one in languageList wins.
							addLocalizedFCNames(dataArea,languageList,values[0],values[1]);
						}
					}
					
				} catch (Exception e) {
					if (staticLog.isLoggable(Level.FINE)) {
						staticLog.log(Level.FINE, "Exception occurred during retrieval of longFCName", e);
					}
				} finally {
					if (dataArea != null) dataArea.close();
				}
				
			}
	        
	        this.keyCheckFCs = getAttribute(tranNode, "KeyCheckFCs");
	        this.dataReqFCs = getAttribute(tranNode, "DataReqFCs");
	        this.dblXmitFCs = getAttribute(tranNode, "DblXmitFCs");
	        this.nextFCs = getAttribute(tranNode, "NextFCs");
	        this.addFCs = getAttribute(tranNode, "AddFCs");
	        this.copyFCs = getAttribute(tranNode, "CopyFCs");
	        this.delFCs = getAttribute(tranNode, "DelFCs");
	        this.lSelFCs = getAttribute(tranNode, "LSelFCs");
	        this.lReqFCs = getAttribute(tranNode, "LReqFCs");
	        this.chgFCs = getAttribute(tranNode, "ChgFCs");
	        this.lChgFCs = getAttribute(tranNode, "LChgFCs");
	        this.lDataReqFCs = getAttribute(tranNode, "LDataReqFCs");
	        this.inqFCs = getAttribute(tranNode, "InqFCs");
	        this.lAddFC = getAttribute(tranNode, "LAddFC");
	        this.lCopyFC = getAttribute(tranNode, "LCopyFC");
	        this.FCPairs = getAttribute(tranNode, "FCPairs");

	        // now get the child nodes (fields).  loop through
	        // each field and create a corresponding field object.
	        // add each field into the field and map collections.
		    NodeList list = tranNode.getChildNodes();
		    int fldCount = 0;
		    TranFld lastFld = null;
		    for (int i = 0; i < list.getLength(); i += 1) {
				if (list.item(i).getNodeName().equals("#text"))
					continue;

				if (list.item(i).getNodeName().equals("TABREGION"))
				{
					int tabRegNbr = parseInt(getAttribute(list.item(i),"tabRegNbr"));
					int numTabs = parseInt(getAttribute(list.item(i),"numTabs"));
					int parentTabNbr = parseInt(getAttribute(list.item(i),"parentTabNbr"));
					int parentRegNbr = parseInt(getAttribute(list.item(i),"parentRegNbr"));
					tabRegions[tabRegNbr] = new TabRegion(tabRegNbr,numTabs,parentTabNbr,parentRegNbr);
					
				}
				else
				{
					TranFld tranFld = new TranFld();
			
					// nbr counts only field elements, skipping text and TABREGION nodes. This
					// keeps nbr equal to the field's index in fldList for get(int).
					tranFld.nbr = fldCount++;
			
					tranFld.name = getAttribute(list.item(i), "name");
					tranFld.id = getAttribute(list.item(i), "id");
					tranFld.keyNbr = getAttribute(list.item(i), "keynbr");
					tranFld.sKeyNbr = getAttribute(list.item(i), "skeynbr");
					tranFld.offset = parseInt(getAttribute(list.item(i), "ts"));
					tranFld.defaultValue = getAttribute(list.item(i), "dVal");
					String sTp = getAttribute(list.item(i), "tp");
					if (sTp.equals("A"))
						tranFld.type = TranFld.TYPE_ALPHA;
					else if (sTp.equals("AL"))
						tranFld.type = TranFld.TYPE_ALPHALOWER;
					else if (sTp.equals("AF"))
						tranFld.type = TranFld.TYPE_TAB;
					else if (sTp.equals("F"))
						tranFld.type = TranFld.TYPE_DATE;
					else if (sTp.equals("MY"))
						tranFld.type = TranFld.TYPE_MY;
					else if (sTp.equals("MD"))
						tranFld.type = TranFld.TYPE_MD;
					else if (sTp.equals("G"))
						tranFld.type = TranFld.TYPE_GROUP;
					else if (sTp.equals("GP"))
						tranFld.type = TranFld.TYPE_GRPPROT;
					else if (sTp.equals("MY"))
						tranFld.type = TranFld.TYPE_MY;
					else if (sTp.equals("N"))
						tranFld.type = TranFld.TYPE_NUMERIC;
					else if (sTp.equals("S"))
						tranFld.type = TranFld.TYPE_SIGNED;
					else if (sTp.equals("TM"))
						tranFld.type = TranFld.TYPE_TIME;
					else if (sTp.equals("V"))
						tranFld.type = TranFld.TYPE_VARDEC;
					else if (sTp.equals("VS"))
						tranFld.type = TranFld.TYPE_SVARDEC;
					else if (sTp.equals("W"))
						tranFld.type = TranFld.TYPE_WINDOW;
					else if (sTp.equals("X"))
						tranFld.type = TranFld.TYPE_TRANS;
					else if (sTp.equals("T"))
						tranFld.type = TranFld.TYPE_PHONE;
					else
						tranFld.type = TranFld.TYPE_INVALID;
					tranFld.size = parseInt(getAttribute(list.item(i), "sz"));
					String sDecSz = getAttribute(list.item(i), "decsz");
					if (sDecSz != null)
						tranFld.decSize = parseInt(sDecSz);
					else
						tranFld.decSize = 0;
						
					String sFmtSize = getAttribute(list.item(i), "fmtsize");
					if (sFmtSize != null)
						tranFld.fmtSize = parseInt(sFmtSize);
					else
						tranFld.fmtSize = 0;
						
					// Field flags from here on depend only on whether the attribute is present.
					// Even "0" sets them true, unlike the form-level flags above, where "0" means
					// false.
					String hasFN = getAttribute(list.item(i), "hasFN");
					if (hasFN != null)
						tranFld.hasFN = true;
					else
						tranFld.hasFN = false;
					String isKey = getAttribute(list.item(i), "key");
					if (isKey != null)
						tranFld.key = true;
					else
						tranFld.key = false;
					String req = getAttribute(list.item(i), "req");
					if (req != null)
						tranFld.req = true;
					else
						tranFld.req = false;
					String nextReq = getAttribute(list.item(i), "nextReq");
					if (nextReq != null)
						tranFld.nextReq = true;
					else
						tranFld.nextReq = false;
					String altRef = getAttribute(list.item(i), "altRef");
					if (altRef != null)
						tranFld.altRef = true;
					else
						tranFld.altRef = false;
					
					String detRef = getAttribute(list.item(i), "detail");
					if (detRef != null)
						tranFld.detail = true;
					else
						tranFld.detail = false;
	
					// A value of -1 means the field is not on a detail line; likewise, -1 for
					// detailArea means no detail area.
					String detLineNum = getAttribute(list.item(i), "detLineNum");
					if (detLineNum != null)
						tranFld.detailLineNumber = parseInt(detLineNum);
					else
						tranFld.detailLineNumber = -1;
					
					String detArea = getAttribute(list.item(i), "detArea");
					if (detArea != null)
						tranFld.detailArea = parseInt(detArea);
					else
						tranFld.detailArea = -1;
					
					String hasDisp = getAttribute(list.item(i), "display");
					if (hasDisp != null)
						tranFld.display = true;
					else
						tranFld.display = false;
	
					String lstFldOnDetLn = getAttribute(list.item(i), "lstFldOnDetLn");
					if (lstFldOnDetLn != null)
						tranFld.lstFldOnDetLn = true;
					else
						tranFld.lstFldOnDetLn = false;
	
					String company = getAttribute(list.item(i), "company");
					if (company != null)
						tranFld.company = true;
					else
						tranFld.company = false;
					String procLvl = getAttribute(list.item(i), "procLvl");
					if (procLvl != null)
						tranFld.processLevel = true;
					else
						tranFld.processLevel = false;
					String isProt = getAttribute(list.item(i), "prot");
					if (isProt != null)
						tranFld.prot = true;
					else
						tranFld.prot = false;
					String isInput = getAttribute(list.item(i), "input");
					if (isInput != null)
						tranFld.input = true;
					else
						tranFld.input = false;
					String hasFC = getAttribute(list.item(i), "fc");
					if (hasFC != null)
						tranFld.fc = true;
					else
						tranFld.fc = false;
					String justify = getAttribute(list.item(i), "justify");
					// Only the exact value "right" right-aligns the field.
					if (justify != null && justify.equals("right"))
						tranFld.alignRight = true;
					else
						tranFld.alignRight = false;
					String hasBlnkZero = getAttribute(list.item(i), "blnkzero");
					if (hasBlnkZero != null)
						tranFld.blnkZero = true;
					else
						tranFld.blnkZero = false;
					String hasLeadZero = getAttribute(list.item(i), "leadzero");
					if (hasLeadZero != null)
						tranFld.leadZero = true;
					else
						tranFld.leadZero = false;
					String hasCommas = getAttribute(list.item(i), "commas");
					if (hasCommas != null)
						tranFld.commas = true;
					else
						tranFld.commas = false;
					String hasDollar = getAttribute(list.item(i), "dollar");
					if (hasDollar != null)
						tranFld.dollar = true;
					else
						tranFld.dollar = false;
					String hasPercent = getAttribute(list.item(i), "percent");
					if (hasPercent != null)
						tranFld.percent = true;
					else
						tranFld.percent = false;
					String sign = getAttribute(list.item(i), "sign");
					if (sign != null)
						tranFld.sign = parseInt(sign);
					else
						tranFld.sign = 0;
					// Type 2 ("AF") fields must carry both tabNbr and tabRegNbr. If either is
					// missing, the whole form load fails.
					if (tranFld.type == TranFld.TYPE_TAB)
					{
						String sTabNbr = getAttribute(list.item(i), "tabNbr");
						if (sTabNbr != null)
							tranFld.tabNbr = parseInt(sTabNbr);
						else
							throw new TranNotFoundException(productLine, token,
									"Tran XML file not correct for form: " + tranXmlFile
									+ " - no tabNbr attribute.  re-run tranxml.");
						
						int nTabRefNbr = tranFld.tabNbr;

						String sTabRegionNbr = getAttribute(list.item(i), "tabRegNbr");
						if (sTabRegionNbr != null)
							tranFld.tabRegNbr = parseInt(sTabRegionNbr);
						else
							throw new TranNotFoundException(productLine, token,
									"Tran XML file not correct for form: " + tranXmlFile
									+ " - no tabRegNbr attribute.  re-run tranxml.");

						// adjust the tabRefNbr if we have occurances of
						// a detail Tab Region.  the tabNbr is currently occ=0
						int nTabRegionNbrTabs = tabRegions[tranFld.tabRegNbr].getNbrTabs();
						if (tranFld.detail)
						{
							tabRegions[tranFld.tabRegNbr].setDetailTabRegion(true);
							int nOcc = 0;
				        	String sOcc = getAttribute(list.item(i), "oc");
				        	if (sOcc != null)
								nOcc = parseInt(sOcc);
							// Tabs of a detail region are numbered per occurrence. With 3 tabs in
							// the region, oc=2 and tabNbr=1, the reference number is 2*3+1 = 7. A
							// missing oc counts as occurrence 0.
							nTabRefNbr = nOcc*nTabRegionNbrTabs + tranFld.tabNbr;
						}
						
						tabRegions[tranFld.tabRegNbr].addTab(nTabRefNbr,tranFld.name);
					}
					
					//check for field value list
					NodeList fldValListNodes;
					// This selects the VALS child elements of the field node.
					fldValListNodes = XPathAPI.selectNodeList(list.item(i), "VALS");
					if (fldValListNodes.getLength() > 0) {
						
						tranFld.valList = new ArrayList<String>();
						
						for (int j = 0; j < fldValListNodes.getLength(); j++) {
							String tranVal = getAttribute(fldValListNodes.item(j), "tran");
							tranFld.valList.add(tranVal);
						}
						
						// For type 15 fields, each VALS entry "k=v" maps k to v, and "k1^k2=v"
						// maps both k1 and k2 to v. Entries without '=' are skipped. Keys are
						// normalized against lastFld, the field processed just before this one,
						// not against this field. For example, if lastFld is numeric with size 3
						// and decsz 0, "007=Seven" is stored under "7".
						if (tranFld.type == TranFld.TYPE_TRANS) {
							tranFld.valueMap = new HashMap<String, String>();
							Iterator valIter = tranFld.valList.iterator();
							while (valIter.hasNext()) {
								String valStr = (String)valIter.next();
	
								String key = null;
								String value = null;
			
								int eqPos = valStr.indexOf('=');
								if (eqPos != -1) {
									value = valStr.substring(eqPos+1);
									
									int mapPos = valStr.indexOf('^');
									if (mapPos != -1) {
										key = valStr.substring(0, mapPos);
										tranFld.valueMap.put(convertNumericKeyValue(lastFld,key), value);
										key = valStr.substring(mapPos+1, eqPos);
										tranFld.valueMap.put(convertNumericKeyValue(lastFld,key), value);
									} else {
										key = valStr.substring(0, eqPos);
										tranFld.valueMap.put(convertNumericKeyValue(lastFld,key), value);
									}
									
								}  //has an equals sign
							}  //while list iterator
						}
					}
					
		
					this.fldList.add(tranFld);
					// A duplicate name or id replaces the earlier field in that map. Both fields
					// stay in fldList.
					this.fldMap.put(tranFld.name, tranFld);  //key by fld name
					this.fldIdMap.put(tranFld.id, tranFld);  //key by fldId
					
					// store the last field, used for numeric field values on key lines (ex: MVA)
					lastFld = tranFld;
					
					// save field by keyNbr name
					if (tranFld.keyNbr != null && !fldKeyNbrMap.containsKey(tranFld.keyNbr)) {
						this.fldKeyNbrMap.put(tranFld.keyNbr, tranFld);
					}
				}
			} //for each field node

		    // This pass runs after every field has been added, so the counts reset here reflect
		    // all addTab calls. Every index below nTabRegions needs a TABREGION element, since
		    // each slot is dereferenced.
		    for (int i = 0; i < this.nTabRegions; i++)
		    	if (tabRegions[i].isDetailTabRegion())
		    		tabRegions[i].resetDetailTabRegionTabCount();
		} //try
		catch (FileNotFoundException ex) {
			throw new TranNotFoundException(productLine, token,
				"Tran XML file not found.  file name is " + tranXmlFile, ex);
		}
		catch (IOException ex) {
			throw new TranNotFoundException(productLine, token,
				"Error loading tran XML file. file name is " + tranXmlFile, ex);
		}
		catch (SAXException ex) {
			throw new TranNotFoundException(productLine, token,
				"Error parsing tran XML file. file name is " + tranXmlFile, ex);
		}
		catch (TransformerException ex) {
			throw new TranNotFoundException(productLine, token,
				"Error accessing tran XML node attributes.", ex);
		}
	} //loadTranXml()
	
	/**
	 * Local method to convert a String value to an integer without
	 * throwing an Exception if text is null or invalid numeric value
	 * 
	 * @param text the String containing an integer to be converted.
	 * @return the integer form of the text String value.
	 * or 0 if String value is null or invalid.
	 */
	private int parseInt(String text) {
		// Missing and unparsable text both yield 0, so callers cannot tell them apart from an
		// explicit "0". For example, "12a" gives 0.
		int value = 0;
		if (text == null) return value;
		try {
			value = Integer.parseInt(text);
		} catch (Exception ex) {
			value = 0;
		}
		return value;
	}
	
	/**
	 * Returns the program code of this form.
	 *
	 * @return the program code value.
	 */
	public String getProgramCode() {
		return this.programCode;
	}
	/**
	 * Returns the system code of the program as defined by Lawson GEN database.
	 *
	 * @return the system code value
	 */
	public String getSystemCode() {
		return this.systemCode;
	}
	/**
	 * Returns the Screen name of this Tran form.
	 *
	 * @return the screen name or null.
	 */
	public String getScreen() {
		return this.screen;
	}
	/**
	 * Returns a flag indicating if this form is defined as a Window form.
	 *
	 * @return true if this forms is a Tran window type
	 */
	public boolean getIsWindow() {
		return this.isWindow;
	}
	/**
	 * Returns a flag indicating if this form is Batch type.
	 *
	 * @return true if this forms is a Batch type
	 */
	public boolean getIsBatch() {
		return this.isBatch;
	}
	/**
	 * Returns a flag indicating if this forms has a Main line
	 * User Xfer program attached to it.  This will indicate the
	 * possible existence of a RIO recordset (ex: multiple line types).
	 */
	public boolean getHasUserXfer() {
		return this.hasUserXfer;
	}
	/**
	 * Returns a flag indicating if this forms allows function keys
	 * on zero line forms.
	 */
	public boolean getNoLineFCok() {
		return this.noLineFCok;
	}
	/**
	 * Returns a flag indicating if this forms supports duplicate child line keys.  
	 * 
	 */
	public boolean getLineDupAllow() {
		return this.lineDupAllow;
	}
	/**
	 * Returns the number of the field where the Function Key value is stored.
	 *
	 * @return the function key field number, or 0 if not given.
	 */
	public int getFCFldNbr() 
	{
		return this.FCFldNbr;
	}
	/**
	 * Returns the number of the field where the hidden function Key value is stored.
	 *
	 * @return the hidden function key field number, or 0 if not given.
	 */
	public int getHKFldNbr() 
	{
		return this.HKFldNbr;
	}
	/**
	 * Returns an iterator to the field collection for this form.
	 *
	 * @return an iterator for this form.
	 */
	public Iterator getFldIterator()
	{
		return this.fldList.iterator();
	}
	/**
	 * Returns the field matching the specified name from
	 * the form's field collection.  Names starting with "_f"
	 * are looked up by field id.
	 *
	 * @param name the field name of the desired field to retrieve
	 * 		(must match case exactly to RiO standards).
	 * @return the tran field (or null if not found)
	 */
	public TranFld get(String name)
	{
		// Any name beginning with "_f" is looked up by id, so a field whose name starts with "_f"
		// cannot be found by name. Matching is case sensitive.
		if (name.startsWith("_f")) {
			return (TranFld) this.fldIdMap.get(name);
		} else {
			return (TranFld) this.fldMap.get(name);
		}
		
	}
	/**
	 * Returns the field matching the specified key number
	 * from the form's field collection.
	 *
	 * @param keyNbr the key number of the desired field to retrieve
	 * @return the tran field (or null if not found)
	 */
	public TranFld getByKeyNbr(String keyNbr)
	{
		return (TranFld) this.fldKeyNbrMap.get(keyNbr);
	}
	/**
	 * Returns the field matching the specified index
	 * from the fields collection.
	 * 
	 * @param index the sequence number of the field
	 * @return the tran field (or null if not found)
	 */
	public TranFld get(int index) 
	{
		// null is returned only for indexes at or past the end of the list.
		if (index >= this.fldList.size() ||
			this.fldList.size() == 0)
			return null;
		else
			return (TranFld) this.fldList.get(index);
	}
	/**
	 * Returns the long name of the function key.
	 * <p>If a FCValVal for the function key is found, the FCValLst Domain Description is used.
	 * <p>For Tran (as opposed to tran type forms), the function key long name passed in XML is used.
	 * @param fCode - function key code
	 * @return the long name of the function key
 	 */
	public String getFCCode(String fCode) {
		String fcName = "";
		// An empty map gives "", while a non-empty map without the code gives null. Keys are
		// stored uppercase.
		if (!longFCNames.isEmpty()) {
			fcName = longFCNames.get(fCode);
		}
		return fcName;
	}
	/**
	 * Returns the complete collection of field 
	 * objects for the fields on this form, keyed by the
	 * field name.
	 *
	 * @return the field name Map
	 */
	public Map getFldMap() {
		return this.fldMap;
	}
	
	/**
	 * Returns the complete collection of Tran field objects
	 * for the fields on this form as a List.
	 *
	 * @return the field List.
	 */
	public List getFldList(){
		return this.fldList;
	}
	/**
	 * Returns the complete collection of field 
	 * objects for the fields on this form, keyed by the
	 * field id.
	 *
	 * @return the field id Map
	 */
	public Map getFldIdMap() {
		return this.fldIdMap;
	}
	/**
	 * Returns the complete collection of field
	 * objects for the fields on this form, keyed by the
	 * field key number.
	 *
	 * @return the field key number Map
	 */
	public Map getFldKeyNbrMap() {
		return this.fldKeyNbrMap;
	}
	/**
	 * Returns a list of the function keys which can be used
	 * with this form.
	 * 
	 * @return the KeyCheckFCs value as a delimited string
	 */
	public String getKeyCheckFCs() {
		return this.keyCheckFCs;
	}
	/**
	 * Returns a list of the function keys which require DataReq phrases.
	 * 
	 * @return the DataReqFCs value as a delimited string
	 */
	public String getDataReqFCs() {
		return this.dataReqFCs;
	}
	/**
	 * Returns a list of the function keys which have extra LINE
	 * before forcing a DATERQ exit.
	 * 
	 * @return the DblXmitFCs value as a delimited string
	 */
	public String getDblXmitFCs() {
		return this.dblXmitFCs;
	}
	/**
	 * Returns a list of the function keys which force NextReq values.
	 * 
	 * @return the NextFCs value as a delimited string
	 */
	public String getNextFCs() {
		return this.nextFCs;
	}
	/**
	 * Returns a list of the function keys which will Add/Create a record.
	 * 
	 * @return the AddFCs value as a delimited string
	 */
	public String getAddFCs() {
		return this.addFCs;
	}
	/**
	 * Returns a list of the function keys which will Copy a record.
	 * 
	 * @return the CopyFCs value as a delimited string
	 */
	public String getCopyFCs() {
		return this.copyFCs;
	}
	/**
	 * Returns a list of the function keys which will Delete a record.
	 * 
	 * @return the DelFCs value as a delimited string
	 */
	public String getDelFCs() {
		return this.delFCs;
	}
	/**
	 * Returns a list of the line type function keys which will select a record.
	 * 
	 * @return the LSelFCs value as a delimited string
	 */
	public String getLSelFCs() {
		return this.lSelFCs;
	}
	/**
	 * Returns a list of the line type function keys which are required.
	 * 
	 * @return the LReqFCs value as a delimited string
	 */
	public String getLReqFCs() {
		return this.lReqFCs;
	}
	/**
	 * Returns a list of the function keys which will Change a record.
	 * 
	 * @return the ChgFCs value as a delimited string
	 */
	public String getChgFCs() {
		return this.chgFCs;
	}
	/**
	 * Returns a list of the line type function keys which will Change a record.
	 * 
	 * @return the LChgFCs value as a delimited string
	 */
	public String getLChgFCs() {
		return this.lChgFCs;
	}
	/**
	 * Returns a list of the line type function keys which force DataReq phrases.
	 * 
	 * @return the LDataReqFCs value as a delimited string
	 */
	public String getLDataReqFCs() {
		return this.lDataReqFCs;
	}
	/**
	 * Returns a list of the function keys which will bring up an Inquiry.
	 * 
	 * @return the InqFCs value as a delimited string
	 */
	public String getInqFCs() {
		return this.inqFCs;
	}
	/**
	 * Returns a list of the line type function keys which will Add a line.
	 * 
	 * @return the LAddFC value as a delimited string
	 */
	public String getLAddFC() {
		return this.lAddFC;
	}
	/**
	 * Returns the line type function key which will Copy a line.
	 * 
	 * @return the LCopyFC value as a delimited string
	 */
	public String getLCopyFC() {
		return this.lCopyFC;
	}
	/**
	 * Returns a list of the line type function keys which
	 * are paired together on the line buttons.
	 * 
	 * @return the FCPairs value as a delimited string
	 */
	public String getFCPairs() {
		return this.FCPairs;
	}
	/**
	 * Returns the number of Tab Regions on this form.
	 * 
	 * @return the number of tab regions.
	 */
	public int getNbrTabRegions()
	{
		return this.nTabRegions;
	}
	/**
	 * Returns all the Tab Region data.
	 * 
	 * @return an array of the Tab Regions.
	 */
	public TabRegion[] getTabRegions()
	{
		// A form without tab regions yields null rather than an empty array.
		return (this.nTabRegions == 0 ? null : this.tabRegions);
	}
	
	//---- internal helper methods and classes ----//
	/**
	 * Retrieve an attribute from a DOM Document Node element.
	 * This method will return the String value of the
	 * specified attribute despite the returned object is
	 * of type Node.
	 * 
	 * @param node the Node to search for the attribute
	 * @param attrName the String name of the attribute
	 * @return the String value of the specified attribute
	 * or null if the attribute could not be found.
	 */
	private static String getAttribute(Node node, String attrName)
	{
		Attr attrNode = null;

		// only retrieve the attributes if any exists for the node
	    AttributeMap attrMap = (AttributeMap)node.getAttributes();
		if (attrMap == null || attrMap.getLength() == 0)
			return null;
			
		attrNode = (Attr)attrMap.getNamedItem(attrName);	
		// if not found, just return a null value.  dont throw exception
		if (attrNode == null)
			return null;
		else
			return attrNode.getValue();
	} //getAttribute()

	
	/**
	 * Only type 9 ("N") values are normalized. With decSize > 0, BigDecimal keeps the scale, so
	 * "001.50" becomes "1.50". With decSize 0, leading zeros go, so "0042" becomes "42". Sizes
	 * over 9 digits use Long so they do not overflow int. Unparsable values come back unchanged.
	 */
	private String convertNumericKeyValue(TranFld fld, String keyValue) {
		String returnValue = keyValue;
		if (fld != null && fld.type == TranFld.TYPE_NUMERIC) {
			try {
				if ( fld.decSize > 0 ) {
					BigDecimal numValue = new BigDecimal(keyValue);
					returnValue = numValue.toString();
				} else if ( fld.decSize == 0 ) {
					if ( fld.size > 9 ) {
						// Integer holds at most 10 digits, so anything larger than 9 digits is
						// parsed as a Long.
						Long numValue = new Long(keyValue);
						returnValue = numValue.toString();
					} else {
						Integer numValue = new Integer(keyValue);
						returnValue = numValue.toString();
					}
				}
			} catch (Exception ex) {
				returnValue = keyValue;
			}
		}
		
		return returnValue;
		
	} //convertNumericKeyValue
   private List<String> getLanguageList(DBDataArea dba) {
		List<String> languageList = new ArrayList<String>();
	  	DBFile langFile = null; 
        String defaultInd = "0";
        try {
            	langFile = dba.openFile("LANGUAGE", Integer.parseInt(defaultInd));
            	if (langFile != null) {
                	int langKeyIndex = 0;
                	String shipBlnkValue = null;
                	// A null range value with key index 0 walks every LANGUAGE record.
                	for ( DBRecord langRecord = langFile.firstRange(langKeyIndex,(DBKey[])null); 
                   		langRecord != null; 
                   		langRecord = langFile.nextRange(langKeyIndex)) { 
                  		String language = langFile.getField("Language").getString(langRecord,0).trim();
                  		if (language != null){
                        	languageList.add(language);
                      	 }
                	 }
            	}
        	} catch (Exception ex) {
				if (staticLog.isLoggable(Level.FINE)) {
					staticLog.log(Level.FINE, "Exception occurred during Language list retrieval", ex);
				}		
				return languageList;
        }finally {
	  	       if (langFile != null) langFile.close();
		 }
	 	 return languageList;
   }
   /**
    * For each language, this looks up VALLSTXLT with a three-part key: the language, then
    * languageCode, then valLstXltFCVal. The second and third parts stay the same for every
    * language.
    */
   private void addLocalizedFCNames(DBDataArea dba, List availableLanguages, String languageCode, String valLstXltFCVal) {
	  	DBFile valLstXltfile = null;
	    try { 
	    	 
	    	     int indexNo = 0; 
                 valLstXltfile = dba.openFile("VALLSTXLT", indexNo);
                 if (valLstXltfile != null) { 
                    	// index fields: language, then the two given values
                    	DBField[] fieldList = valLstXltfile.getIndexFields(indexNo);
                   		Iterator kit = availableLanguages.iterator();
                    	DBKey[] keyList = new DBKey[3];
                    	keyList[1] = fieldList[1].makeKey(languageCode);
                    	keyList[2] = fieldList[2].makeKey(valLstXltFCVal);
                   		while (kit.hasNext()) {
                    		String langCode = (String) kit.next();
                    		keyList[0] = fieldList[0].makeKey(langCode);
                    		DBRecord valLstXltRecord = valLstXltfile.find(indexNo,keyList);
                       		if (valLstXltRecord != null) {
                        		String domainVal = valLstXltfile.getField("DomValXlt").getString(valLstXltRecord,0).trim(); 
                          		String valLstVal = valLstXltfile.getField("ValXltXlt").getString(valLstXltRecord,0).trim(); 
                          		// The map key comes from the record's ValXltXlt column,
                          		// uppercased, not from valLstXltFCVal. Lookups through getFCCode
                          		// therefore need uppercase codes.
                          		longFCNames.put(valLstVal.toUpperCase(), domainVal);
                       		}
                    	}
                    
                 }
            } catch (Exception ex) {
				if (staticLog.isLoggable(Level.FINE)) {
					staticLog.log(Level.FINE, "Exception occurred during ValLstXlt retrieval", ex);
				}
				return;
        } finally {
	       if (valLstXltfile != null)	valLstXltfile.close();
	     }
	    return;
   }
}
