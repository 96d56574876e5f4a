/*
 * Generates test data for a resource manager from the command line. The L command reads the RECORD
 * elements of resource.xml in the working directory and writes them as USER entries to users.xml.
 * The S command fills the static structData table through makeData and makeData2, creates the
 * structure named in structureData, then adds each table row as a node linked to its parent.
 * Record fields (id, name, firstname, lastname) are copied from each RECORD's child elements into
 * local variables before the output line is built. The private setters must run before createXml
 * or loadStructure, since those methods read the fields the setters fill; loadData uses the same
 * record loop but creates People resources through the context's resource manager and writes
 * sso.xml.
 */
package com.lorrovia.lawrm.rmData;

import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.api.IRMStructure;
import com.lorrovia.lawrm.api.IRMStructureManager;
import com.lorrovia.lawrm.api.IRMStructureNode;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawrm.util.RMServletUtil;
import com.lorrovia.lawrm.util.RMXmlUtil;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Holds the command-line settings in instance fields and the structure tables in static fields;
 * main builds a fresh instance per command, so the instance fields start from their declared
 * defaults on each run.
 */
public class LoadTestData {

    /**
     * Leaves every instance field at its declared default; main then configures the instance only
     * through the private setters.
     */
    public LoadTestData() {
    }

    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmData/Attic/LoadTestData.java,v 1.3.6.1 2006/12/19 18:54:57 builder Exp $";

    /**
     * Zero means every RECORD in resource.xml is processed; a positive value caps the count, and
     * the smaller of the cap and the record count wins.
     */
    int _intNbrToLoad = 0;
    boolean _blnLoadService = false;
    /**
     * Receives the third command-line argument of the L command through setService and stays null
     * when that argument is absent.
     */
    String _strService = null;
    /**
     * Static, so the context lives on the class; loadData and loadStructure each assign it from
     * RMContext.getInitialContext before they use it.
     */
    static IRMContext _rmCtx;
    /**
     * Resource manager taken from _rmCtx inside loadData; it is null until that method has
     * obtained the context.
     */
    IRMResourceManager _rm;
    /**
     * A single row of {structure id, description}; setStructure replaces row 0, loadStructure
     * creates one structure per row and attaches all nodes to the structure named by row 0. Until
     * setStructure runs, both entries of that row are null from the array initialisation.
     */
    static String [][] structureData =  new String[1][2];

    /**
     * Node table of 777 rows, filled by makeData for rows 0 to 499 and by makeData2 for rows 500
     * to 776. Each assignment replaces the preallocated eight-element row with the literal's own
     * row. Column 0 is the node id, column 1 the display name, column 2 the parent id or an empty
     * string for none, column 3 Y or N for HasChildren; the remaining columns are not read.
     */
    static String[][] structData  = new String[777][8];


    /**
     * Dispatches on args[0], ignoring case: L runs createXml with an optional count in args[1] and
     * an optional value in args[2]; S runs loadStructure with an optional id and description in
     * args[1] and args[2]. Anything else, or no argument at all, prints an error and the usage and
     * exits with status 1. For example, "L 50" writes at most 50 USER entries. On success the
     * process exits with status 0; when an exception reaches one of the catch blocks its stack
     * trace is printed and main returns without calling System.exit.
     */
    public static void main(String args[]) {
        // Printed to standard output after the error line on standard error, for both the
        // unknown-command and the missing-command cases.
        String usage = "Usage: To load test data\n"
                + "Syntax: LoadTestData [command options]\n"
                + "where command is one of: \n"
                + "   L - To load data\n"
                + "   1000 - Number of records to load.  Limit is 10000\n"
                + "   SSOP - Service(optional).  \n";

        // Stays null on the error paths, which exit before any instance is needed.
        LoadTestData lpn = null;

        if (args.length > 0) {
            String strCmd = args[0];
            
            //==========================================================
            //  LOAD Data
            //==========================================================            
            if (strCmd.equalsIgnoreCase("L")) {
                try {
                    lpn = new LoadTestData();
                    if (args.length > 1) {
                        // A non-numeric count throws NumberFormatException here, which lands in
                        // the catch below before any file is opened or written.
                        lpn.setNbrToLoad(Integer.parseInt(args[1]));
                    }
                    if (args.length > 2) {
                        // Stored only when a third argument is given; otherwise _strService keeps
                        // its null default.
                        lpn.setService(args[2]);
                    }

                    // Reads resource.xml and writes users.xml, both resolved against the JVM
                    // working directory.
                    lpn.createXml();
                    System.out.println("\nDone");
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //==========================================================
            //  LOAD Structure
            //==========================================================  
            else if (strCmd.equalsIgnoreCase("S")) {
                try {
                    lpn = new LoadTestData();
                    if (args.length > 2) {
                        // Both values are needed: with only args[1] present setStructure is not
                        // called, and row 0 of structureData keeps its two null entries when
                        // loadStructure looks the structure up.
                        lpn.setStructure(args[1],args[2]);
                    }
                    // Fills the node table first, then creates the structure and its nodes through
                    // the structure manager.
                    lpn.loadStructure();
                    System.out.println("\nDone");
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //==========================================================
            //  Command not known
            //==========================================================
            else {
                // Echoes the unrecognised command on standard error before the usage text goes to
                // standard output.
                System.err.print("LoadTestData command: " + args[0] + " unknown\n");
                System.out.print(usage);
                System.exit(1);
            }
        } else {
            System.err.print("LoadTestData command missing\n");
            System.out.print(usage);
            System.exit(1);
        }
    }
    /** Set the service name
     * */

    private void setService(String strSSO) {
        _strService = strSSO;
    }
  /** Set the Structure MetaData
     * */
    private void setStructure(String strId, String strDesc ) {
        // Replaces the whole row instead of writing two cells; structureData has one row, so
        // loadStructure's structure loop runs exactly once.
        structureData[0] = new String[]{strId, strDesc};

    }
    //==========================================================
    //  Set the number of records to load
    //==========================================================
    private void setNbrToLoad(int intNbr) {
        // A count larger than the number of RECORD elements is reduced to that number; a negative
        // count makes intCount negative, so the record loop does not run and only the empty
        // wrapper elements are written.
        _intNbrToLoad = intNbr;
    }

    /**
     * Builds users.xml in memory and writes it in one go at the end: the XML prolog, an empty
     * ROLEDATA element, then a USERDATA element with one USER line per processed RECORD. Each USER
     * line takes ID and RMID from the record id plus the current time in milliseconds, OSID and
     * OSPASSWORD from the usersData row in turn, and Name, FirstName and LastName from the
     * record's child elements.
     */
    private void createXml() throws Exception {

        Document doc = null;
        Reader rdr = null;
        String strSep = "\\";
        StringBuffer sbXmlIn = new StringBuffer();
        FileWriter fw = null;
        // Index of the usersData row used for the current USER line; the rotation below advances
        // it after each block of 999 records.
        int intUserCount = 0;
        // Counts records written with the current usersData row; starting at 1 makes it reach 1000
        // right after the 999th record of a block.
        int intNbrOfUsers = 1;
        String strKey = null;
        String strName = null;
        String strFirstName = null;
        String strLastName = null;
        // Each row is {OSID, OSPASSWORD}. Each row covers 999 consecutive records, so four rows
        // cover 4 × 999 = 3996 records. Record 3997 starts again at row 0.
        String[][] usersData =  new String[4][2];
            usersData[0] = new String[]{"HRUser1", "CHANGE_ME"};
           usersData[1] = new String[]{"HRUser2", "CHANGE_ME"};
           usersData[2] = new String[]{"HRUser3", "CHANGE_ME"};
           usersData[3] = new String[]{"HRUser4", "CHANGE_ME"};
  
        // Input and output paths are both built from user.dir and the platform file separator, so
        // the command has to be started in the folder that holds resource.xml.
        String strPath = System.getProperty("user.dir");
        String filesep = System.getProperty("file.separator");
        String strFileName = strPath + filesep + "resource.xml";

        fw = null;
        try {
            // FileWriter opens users.xml, creating or truncating it, before resource.xml is read;
            // the content reaches the file only at the final write.
            fw = new FileWriter(strPath + filesep + "users.xml");
            sbXmlIn.append(RMServletUtil.newline("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"));
            sbXmlIn.append(RMServletUtil.newline("<XML>"));
            // ROLEDATA is emitted with no children; only USERDATA receives entries.
            sbXmlIn.append(RMServletUtil.newline("<ROLEDATA>"));
            sbXmlIn.append(RMServletUtil.newline("</ROLEDATA>"));
            // USERDATA is left open here and closed after the record loop, so every USER line
            // lands inside it.
            sbXmlIn.append(RMServletUtil.newline("<USERDATA ProductLine=\"APPS803\">"));
        } catch (IOException e) {
        }

        // resource.xml must exist; a missing file throws out of createXml and main prints the
        // stack trace.
        rdr = new FileReader(strFileName);
        doc = RMXmlUtil.readerToDom(rdr);

        // The DOM is fully built by readerToDom, so the reader can be closed before the tree is
        // walked.
        rdr.close();

        // getElementsByTagName searches the whole tree in document order and matches names
        // case-sensitively, so RECORD elements at any depth count, but lower-case record elements
        // do not.
        NodeList records = doc.getElementsByTagName("RECORD");

        int i = 0; // start with a 0 or a 1 record
        int j = 0;
        int intCount = 0;


        // intCount is every record when no count was given, otherwise the smaller of the count and
        // the number of records: with 5 records, a count of 1000 gives 5 and a count of 3 gives 3.
        if (_intNbrToLoad == 0) {
            intCount = records.getLength();
        } else {
            if (records.getLength() < _intNbrToLoad) {
                intCount = records.getLength();
            } else {
                intCount = _intNbrToLoad;
            }
        }

        //===================================================================
        //  Loop through the records
        //===================================================================
        for (i = 0; i < intCount; i++) {
            // The child list includes whitespace text nodes between elements; their node name is
            // #text, which matches none of the tests below, so they are passed over.
            NodeList nl = records.item(i).getChildNodes();

            for (j = 0; j < nl.getLength(); j++) {

                // Field names compare case-insensitively, so id and ID both match. The four
                // variables are declared outside the loop, so a RECORD lacking one of these
                // children reuses the previous record's value, and a field missing from the first
                // record is written as the text null.
                if (nl.item(j).getNodeName().equalsIgnoreCase("id")) {
                    // Each matched element must have a first child whose node value is the text.
                    // The key is that text with System.currentTimeMillis appended: an id of A7
                    // read at millisecond value 5000 gives A75000.
                    strKey = nl.item(j).getChildNodes().item(0).getNodeValue()
                             + System.currentTimeMillis();

                } else if (nl.item(j).getNodeName().equalsIgnoreCase("name")) {
                    strName = nl.item(j).getChildNodes().item(0).getNodeValue();
                } else if (nl.item(j).getNodeName().equalsIgnoreCase(
                        "firstname")) {
                    strFirstName = nl.item(j).getChildNodes().item(0).getNodeValue();
                } else if (nl.item(j).getNodeName().equalsIgnoreCase(
                        "lastname")) {
                    strLastName = nl.item(j).getChildNodes().item(0).getNodeValue();
                }
            }

            // Values are concatenated into the attributes as they stand; ID and RMID both receive
            // the same timestamped key, and CheckLS is the literal YES on every line.
            sbXmlIn.append(RMServletUtil.newline("<USER ID=\"" + strKey + "\""
                                                 + " OSID=\"" +  usersData[intUserCount][0] + "\""                                                  
                                                 + " OSPASSWORD=\"" + usersData[intUserCount][1] + "\""      
                                                 + " RMID=\"" + strKey + "\""                                                      
                                                 + " Name=\"" + strName + "\""                                                        
                                                 + " FirstName=\"" + strFirstName + "\""
                                                 + " LastName=\"" + strLastName + "\""
                                                 + " CheckLS=\"YES\""
                                                 + "/>"));
            // move on to the next OS user after every 999 entries
            intNbrOfUsers++;
            // Trace: the counter is 2 after the first record and 1000 after the 999th, which
            // resets it to 1 and moves intUserCount from 0 to 1, so record index 999 is the first
            // to use usersData[1]. The modulo by usersData.length keeps the index inside the four
            // rows.
            if (intNbrOfUsers == 1000){
                intUserCount = (intUserCount + 1) % usersData.length;
                intNbrOfUsers = 1;
            }

            //writeLine
            System.out.println("Created Resource - " + i + " of " + intCount + " ID -" + strKey);
        }

        // Closes USERDATA and the root after the loop; when no records are processed the file
        // holds only the prolog and the empty elements.
        sbXmlIn.append(RMServletUtil.newline("</USERDATA>"));
        sbXmlIn.append(RMServletUtil.newline("</XML>"));
        
        // The complete document is written in a single call, and close flushes it to disk.
        fw.write(sbXmlIn.toString());
        fw.close();        


    }

    /**
     * Creates a People resource for each processed RECORD in resource.xml whose key the resource
     * manager does not find, and records sign-on identities for each created one in sso.xml. When
     * ssosrv.xml opens, its service name and sid token add a second identity per created resource.
     * The count rule and the field extraction match createXml.
     */
    private void loadData() throws Exception {

        Document doc = null;
        Document docSSO = null;
        Reader rdr = null;
        String strSep = "\\";
        String strKey = null;
        String strName = null;
        String strFirstName = null;
        String strLastName = null;

        int i = 0; // start with a 0 or a 1 record
        int j = 0;
        int intCount = 0;
        StringBuffer sbXmlIn = new StringBuffer();
        boolean blnService = false;
        String strPath = System.getProperty("user.dir");
        String filesep = System.getProperty("file.separator");
        String strFileName = strPath + filesep + "resource.xml";
        String strService = null;
        String strToken = null;
        Reader rdrSSO = null;
        FileWriter fw = null;


        try {
            // sso.xml is opened first; if that throws IOException, fw stays null and every later
            // append of identity lines and the final write are skipped, since each is guarded by a
            // null check on fw.
            fw = new FileWriter(strPath + filesep + "sso.xml");
            sbXmlIn.append(RMServletUtil.newline("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"));
            sbXmlIn.append(RMServletUtil.newline("<BATCH_LOAD>"));
        } catch (IOException e) {
        }

        //==================================================
        //  Read the SSO Service
        //  SYSTEM ID to service
        //==================================================
        try {
            // ssosrv.xml is optional: whether it can be opened decides blnService, and when it
            // cannot, the service identities are simply left out.
            String strSSOFileName = strPath + filesep + "ssosrv.xml";
            rdrSSO = new FileReader(strSSOFileName);
            blnService = true;
        } catch (Exception e) {
            blnService = false;
        }

        //==================================================
        //  Read the Resource XML
        //  ID to Service
        //==================================================
        rdr = new FileReader(strFileName);
        // Unlike ssosrv.xml, resource.xml is required; a missing file throws out of loadData.
        doc = RMXmlUtil.readerToDom(rdr);

        rdr.close();

        if (blnService) {
            // Parsed only when the open above succeeded, so docSSO stays null, and the service
            // branch stays off, when ssosrv.xml is absent.
            docSSO = RMXmlUtil.readerToDom(rdrSSO);
            rdrSSO.close();
        }

        NodeList nlSso = null;
        

        if (docSSO != null) {
            nlSso = docSSO.getElementsByTagName("IDENTITY");
            // Only the SERVICENAME attribute of the first IDENTITY element and the text of the
            // first sid element are read, so every created resource gets the same service name and
            // token.
            strService = nlSso.item(0).getAttributes().getNamedItem("SERVICENAME").getNodeValue();
            NodeList records = docSSO.getElementsByTagName("sid");
            strToken = records.item(0).getFirstChild().getNodeValue();
        }

        NodeList records = doc.getElementsByTagName("RECORD");

        // The context and its resource manager have to exist before the loop, because both the
        // lookup and the creation of each resource go through _rm.
        _rmCtx = RMContext.getInitialContext();

        _rm = _rmCtx.getRMResourceManager();

        // Same limit rule as createXml: zero means all records, otherwise the smaller of the count
        // and the record total.
        if (_intNbrToLoad == 0) {
            intCount = records.getLength();
        } else {
            if (records.getLength() < _intNbrToLoad) {
                intCount = records.getLength();
            } else {
                intCount = _intNbrToLoad;
            }
        }

        //===================================================================
        //  Loop through the records
        //===================================================================
        for (i = 0; i < intCount; i++) {
            // Field extraction is the same as in createXml, including the timestamped key and the
            // carry-over of values from the previous record.
            NodeList nl = records.item(i).getChildNodes();

            for (j = 0; j < nl.getLength(); j++) {

                if (nl.item(j).getNodeName().equalsIgnoreCase("id")) {
                    strKey = nl.item(j).getChildNodes().item(0).getNodeValue()
                             + System.currentTimeMillis();
                } else if (nl.item(j).getNodeName().equalsIgnoreCase("name")) {
                    strName = nl.item(j).getChildNodes().item(0).getNodeValue();
                } else if (nl.item(j).getNodeName().equalsIgnoreCase(
                        "firstname")) {
                    strFirstName = nl.item(j).getChildNodes().item(0).getNodeValue();
                } else if (nl.item(j).getNodeName().equalsIgnoreCase(
                        "lastname")) {
                    strLastName = nl.item(j).getChildNodes().item(0).getNodeValue();
                }
            }

            IRMResource obj = null;
            IRMResource objResource = null;
            try {
                // Existence is tested through the exception: a lookup that returns means the
                // resource is present, and the record is skipped with no output and no progress
                // line; only a thrown lookup leads into creation. Because the key carries the
                // current time, a lookup finds something only if a resource was already stored
                // under that exact string.
                objResource = _rm.lookupRMResource(strKey, "People");
            } catch (Exception e) {
                // resource does not exist yet, so create it
                obj = _rm.createRMResource("People");
                // The id and the three name attributes come from the values gathered for this
                // record; addResource then hands the new object to the manager.
                obj.setId(strKey);
                obj.setAttributeString("FirstName", strFirstName);
                obj.setAttributeString("LastName", strLastName);
                obj.setAttributeString("Name", strName);
                _rm.addResource(obj);
                if (fw != null) {
                    //==================================================
                    //  SSOP User
                    //==================================================
                    sbXmlIn.append(RMServletUtil.newline("<IDENTITY SERVICENAME=\"SSOP\">"));
                    sbXmlIn.append(RMServletUtil.newline("<RDID>" + strKey + "</RDID>"));
                    sbXmlIn.append(RMServletUtil.newline("<user>" + strKey + "</user>"));
                    sbXmlIn.append(RMServletUtil.newline("<password>CHANGE_ME</password>"));
                    sbXmlIn.append(RMServletUtil.newline("</IDENTITY>"));
                    //==================================================
                    //  Service User
                    //==================================================
                    if (docSSO != null) {
                        // A second identity under the service name from ssosrv.xml repeats the key
                        // as RDID and carries the shared sid token; it is written only when docSSO
                        // was parsed.
                        sbXmlIn.append(RMServletUtil.newline("<IDENTITY SERVICENAME=\"" + strService + "\">"));
                        sbXmlIn.append(RMServletUtil.newline("<RDID>" + strKey + "</RDID>"));
                        sbXmlIn.append(RMServletUtil.newline("<sid>" + strToken + "</sid>"));
                        sbXmlIn.append(RMServletUtil.newline("</IDENTITY>"));
                    }
                }
                //writeLine
                System.out.println("Created Resource - " + i + " of " + intCount + " ID -" + strKey);
            }
        }
        // BATCH_LOAD is closed and the buffer written only when sso.xml was opened.
        if (fw != null) {
            sbXmlIn.append(RMServletUtil.newline("</BATCH_LOAD>"));
            fw.write(sbXmlIn.toString());
            fw.close();
        }

    }

	/**
	 * Fills the node table, makes sure the structure named in structureData exists, then adds each
	 * table row that the structure does not already return as a node. Absence is signalled by a
	 * lookup that throws or, for nodes, returns null; nodes that getNode does return are left
	 * untouched, so existing nodes are not recreated on a later run.
	 */
	private void loadStructure() throws Exception {
		
	
		try {
		    //==========================================================
		    //  Load the Structure data
		    //==========================================================

		    makeData();
			// An exception while filling the table is printed and loading goes on with whatever
			// rows were set; rows never assigned keep their preallocated entries, which are all
			// null.
			makeData2();
		} catch (Exception e) {
		    e.printStackTrace();
		}


		System.out.println("\nCreating Structure");
		// The static context is fetched again here, and the structure manager is taken from it.
		_rmCtx = RMContext.getInitialContext();
		 IRMStructureManager rmStructureMgr = _rmCtx
				 .getRMStructureManager();
		 //=================================================
		 //  Create Structure
		 //=================================================
		 for(int i = 0; i< structureData.length; i++ ){
		     IRMStructure aStructure = null;

		     try {
		         // A lookup that returns counts as existing and leaves the structure unchanged; a
		         // thrown exception counts as absent, and a structure is created with the given
		         // description used for both Description and DisplayName.
		         aStructure = rmStructureMgr.lookupRMStructure(structureData[i][0]);

		     } catch (Exception e) {
		         aStructure = rmStructureMgr.createRMStructure();
		         aStructure.setId(structureData[i][0]);
		         aStructure.setAttributeString("Description", structureData[i][1]);
		         aStructure.setAttributeString("DisplayName", structureData[i][1]);
		         rmStructureMgr.addStructure(aStructure);
		         // One dot per created structure as progress output.
		         System.out.print(".");
		     }
		 }

		 //=================================================
		 // Create Nodes
		 //=================================================
		 System.out.println("\nCreating Structures Nodes");
		 // All nodes go into the structure named by row 0, looked up again after any creation.
		 // This lookup is outside a try, so if it throws, loadStructure ends and main prints the
		 // stack trace.
		 IRMStructure aStructure = rmStructureMgr.lookupRMStructure(structureData[0][0]);


		 // Rows are processed in table order, which matters for parent links: addParent names a
		 // parent by id, and the table places a manager's row ahead of the rows that name it, as
		 // with row 3, CEO1, before row 4, whose parent is CEO1.
		 for(int i = 0; i< structData.length; i++ ){
		     // true when the node does not exist yet and must be created
		     boolean blnFound = false;

		     IRMStructureNode aStrucNode = null;
		     try {
		         // A null result and a thrown exception from getNode are both treated as a missing
		         // node.
		         aStrucNode = aStructure.getNode(structData[i][0]);
		         if (aStrucNode == null){
		             blnFound = true;
		         }
		     } catch (Exception e) {
		         blnFound = true;

		     }
		     if (blnFound){
		         // Creation order is id, HasChildren, DisplayName, then addObject; the parent link
		         // is set afterwards on the node returned by addObject, not on aStrucNode.
		         aStrucNode = aStructure.createNode();
		         aStrucNode.setId(structData[i][0]);

		         List l3 = new ArrayList();

		         // The flag is read from column 3 rather than derived from whether later rows name
		         // this id. Any case of Y gives TRUE and any other value gives FALSE: row 2,
		         // BOARD, gives TRUE and row 5 gives FALSE.
		         if (structData[i][3].equalsIgnoreCase("Y")){
		             l3.add("TRUE");
		         
		         } else {
		             l3.add("FALSE");
		         }

		         // HasChildren is passed as a one-element list through setAttribute, while
		         // DisplayName uses the string setter.
		         aStrucNode.setAttribute("HasChildren", l3);

		         aStrucNode.setAttributeString("DisplayName", structData[i][1]);
		         
		         IRMStructureNode newStructureNode = aStructure.addObject(aStrucNode);
		         // An empty parent column leaves the node without a parent, as for rows 0, 1, 2
		         // and 776; otherwise the parent is named by its id, so row 3 is linked to BOARD.
		         if (structData[i][2].length() > 0){
		             newStructureNode.addParent(structData[i][2]);
		         }
		         // One dot per created node as progress output.
		         System.out.print(".");
		     }
		 }
	}
	/**
	 * Fills rows 0 to 499 of structData with literal rows; makeData2 continues at row 500, and the
	 * two calls together assign all 777 rows before the node loop reads them.
	 */
	private void makeData() throws Exception {
		 // Rows 0 and 1 have an empty parent column and N in column 3, so they become standalone
		 // nodes with no parent and HasChildren FALSE.
		 structData[0] = new String[]{"ASSCHRMGR2","*Blank","","N","","","","","",};
		structData[1] = new String[]{"ASSOCHRMGR","*Blank","","N","","","","","",};
		
		// BOARD has no parent and is flagged Y; the top-level executive rows such as CEO1, PRESCOO
		// and CFOEVP name it as their parent.
		structData[2] = new String[]{"BOARD","Board of Directors","","Y","","","","","",};
		// Row 3 shows the linking pattern: its column 2 holds BOARD, the id of row 2, and
		// addParent receives that id once the node has been added.
		structData[3] = new String[]{"CEO1","Chief Executive Officer","BOARD","Y","","","","","",};
		// EVPFLDOPS is linked under CEO1, and rows 5 to 9 all name EVPFLDOPS as their parent.
		structData[4] = new String[]{"EVPFLDOPS","EVP World Wide Field Ops","CEO1","Y","","","","","",};
		structData[5] = new String[]{"000001083","VP Sales Support","EVPFLDOPS","N","","","","","",};
		structData[6] = new String[]{"000002665","Executive Admin. Assistant","EVPFLDOPS","N","","","","","",};
		structData[7] = new String[]{"000004622","Director of Sales","EVPFLDOPS","N","","","","","",};
		// Rows 7 and 8 share the display name Director of Sales but have different ids; node
		// lookup and parent links use column 0 only, so both become separate nodes.
		structData[8] = new String[]{"DIRSALE7","Director of Sales","EVPFLDOPS","N","","","","","",};
		// EXECASSIST is flagged Y because later rows, such as row 10 MGRFLDOPSA and row 28
		// MGRPRODIS, name it as parent.
		structData[9] = new String[]{"EXECASSIST","Executive Assistant","EVPFLDOPS","Y","","","","","",};
		structData[10] = new String[]{"MGRFLDOPSA","Mgr Operations Administration","EXECASSIST","Y","","","","","",};
		structData[11] = new String[]{"000003678","Regional Office Supervisor","MGRFLDOPSA","N","","","","","",};
		structData[12] = new String[]{"000003803","Administrative Assistant","MGRFLDOPSA","N","","","","","",};
		structData[13] = new String[]{"PRJLEADASC","Associate Project Lead","MGRFLDOPSA","Y","","","","","",};
		structData[14] = new String[]{"000004252","Siebel Assoc Sys Administrator","PRJLEADASC","N","","","","","",};
		structData[15] = new String[]{"ROS10","Regional Office Supervisor","MGRFLDOPSA","Y","","","","","",};
		structData[16] = new String[]{"000004576","Administrative Asst. II","ROS10","N","","","","","",};
		structData[17] = new String[]{"ROS2","Regional Office Supervisor","MGRFLDOPSA","Y","","","","","",};
		structData[18] = new String[]{"000003368","Administrative Asst. II","ROS2","N","","","","","",};
		structData[19] = new String[]{"ROS4","Regional Office Supervisor","MGRFLDOPSA","Y","","","","","",};
		structData[20] = new String[]{"000001599","Administrative Asst. II","ROS4","N","","","","","",};
		structData[21] = new String[]{"ROS6","Regional Office Supervisor","MGRFLDOPSA","Y","","","","","",};
		structData[22] = new String[]{"000004495","Administrative Receptionist","ROS6","N","","","","","",};
		structData[23] = new String[]{"ROS8","Regional Office Supervisor","MGRFLDOPSA","Y","","","","","",};
		structData[24] = new String[]{"000003463","Administrative Asst. II","ROS8","N","","","","","",};
		structData[25] = new String[]{"SVCADM","Regional Service Administrator","MGRFLDOPSA","Y","","","","","",};
		structData[26] = new String[]{"000003855","Regional Receptionist","SVCADM","N","","","","","",};
		structData[27] = new String[]{"000003884","Administrative Asst. II","SVCADM","N","","","","","",};
		structData[28] = new String[]{"MGRPRODIS","Manager Product Distribution","EXECASSIST","Y","","","","","",};
		structData[29] = new String[]{"000003255","Order Processing Specialist","MGRPRODIS","N","","","","","",};
		structData[30] = new String[]{"000003825","Sr Order Processing Specialist","MGRPRODIS","N","","","","","",};
		structData[31] = new String[]{"000004022","Order Processing Specialist","MGRPRODIS","N","","","","","",};
		structData[32] = new String[]{"000004161","Order Processing Specialist","MGRPRODIS","N","","","","","",};
		structData[33] = new String[]{"MGR3PTYAD","Manager Third Party Admin","MGRPRODIS","Y","","","","","",};
		structData[34] = new String[]{"000003613","Third Party Administrator","MGR3PTYAD","N","","","","","",};
		structData[35] = new String[]{"GMRETAIL","General Manager Retail","EVPFLDOPS","Y","","","","","",};
		structData[36] = new String[]{"MGRSALE17","Sales Manager","GMRETAIL","Y","","","","","",};
		structData[37] = new String[]{"000001901","Account Executive","MGRSALE17","N","","","","","",};
		structData[38] = new String[]{"RGSALEMG16","Regional Sales Manager","GMRETAIL","Y","","","","","",};
		structData[39] = new String[]{"000002807","Client Account Executive","RGSALEMG16","N","","","","","",};
		structData[40] = new String[]{"000002856","Client Account Executive","RGSALEMG16","N","","","","","",};
		structData[41] = new String[]{"000003536","Client Account Manager","RGSALEMG16","N","","","","","",};
		structData[42] = new String[]{"000004355","Account Executive","RGSALEMG16","N","","","","","",};
		// DIRBSDVOP is flagged N and no later row in this stretch names it, so it gets HasChildren
		// FALSE.
		structData[43] = new String[]{"DIRBSDVOP","Dir Business Dev & Operations","RGSALEMG16","N","","","","","",};
		structData[44] = new String[]{"REGSLSMG21","Regional Sales Manager","EVPFLDOPS","Y","","","","","",};
		structData[45] = new String[]{"000004493","Business Executive","REGSLSMG21","N","","","","","",};
		structData[46] = new String[]{"000004497","Business Executive","REGSLSMG21","N","","","","","",};
		structData[47] = new String[]{"000004501","Advisory Business Consultant","REGSLSMG21","N","","","","","",};
		structData[48] = new String[]{"RGSALEMGR9","Regional Sales Manager","EVPFLDOPS","N","","","","","",};
		structData[49] = new String[]{"SALESVP","vp of sales","EVPFLDOPS","Y","","","","","",};
		structData[50] = new String[]{"000000599","Account Executive","SALESVP","N","","","","","",};
		structData[51] = new String[]{"000003654","Account Executive","SALESVP","N","","","","","",};
		structData[52] = new String[]{"000003973","Client Account Executive","SALESVP","N","","","","","",};
		structData[53] = new String[]{"000003987","Account Executive","SALESVP","N","","","","","",};
		structData[54] = new String[]{"SVPFLDSVCS","SVP Field Services","EVPFLDOPS","Y","","","","","",};
		// Row 55 is the first row with id SVPPRDDEV, linked under SVPFLDSVCS with the display name
		// VP Technology & Training Svcs.; row 422 uses the same id again with a different parent
		// and display name.
		structData[55] = new String[]{"SVPPRDDEV","VP Technology & Training Svcs.","SVPFLDSVCS","Y","","","","","",};
		structData[56] = new String[]{"000000163","Systems Architect Consultant","SVPPRDDEV","N","","","","","",};
		structData[57] = new String[]{"DIRDEV","Director of Development","SVPPRDDEV","N","","","","","",};
		structData[58] = new String[]{"MGRSYRLSR","Sr Manager System Release","SVPPRDDEV","N","","","","","",};
		structData[59] = new String[]{"VPADVCC","VP Collaborative Commerce","SVPPRDDEV","N","","","","","",};
		structData[60] = new String[]{"VPADVMS","VP Microsoft Bus Practices","SVPPRDDEV","Y","","","","","",};
		structData[61] = new String[]{"DIRDEV12","Director of Development","VPADVMS","N","","","","","",};
		structData[62] = new String[]{"VPDEVELOP","VP PSA Development","SVPPRDDEV","Y","","","","","",};
		structData[63] = new String[]{"000004479","Application Development Manage","VPDEVELOP","N","","","","","",};
		structData[64] = new String[]{"MGRAPPDV24","Application Development Mgr","VPDEVELOP","Y","","","","","",};
		structData[65] = new String[]{"000004473","Application Developer","MGRAPPDV24","N","","","","","",};
		structData[66] = new String[]{"000004481","Application Developer","MGRAPPDV24","N","","","","","",};
		structData[67] = new String[]{"VPINTLDV","VP International Development","SVPPRDDEV","Y","","","","","",};
		structData[68] = new String[]{"DIRPRODDEV","Director Product Development","VPINTLDV","Y","","","","","",};
		structData[69] = new String[]{"000001368","Sr Quality Analyst","DIRPRODDEV","N","","","","","",};
		structData[70] = new String[]{"000001844","Business Analyst","DIRPRODDEV","N","","","","","",};
		structData[71] = new String[]{"000001859","Sr Business Analyst","DIRPRODDEV","N","","","","","",};
		structData[72] = new String[]{"000002490","Business Analyst","DIRPRODDEV","N","","","","","",};
		structData[73] = new String[]{"000002834","Quality Analyst","DIRPRODDEV","N","","","","","",};
		structData[74] = new String[]{"000003045","Quality Analyst","DIRPRODDEV","N","","","","","",};
		structData[75] = new String[]{"SRTRNDVMG","Sr Training Development Manage","VPINTLDV","Y","","","","","",};
		structData[76] = new String[]{"000001654","Business Analyst","SRTRNDVMG","N","","","","","",};
		structData[77] = new String[]{"000002342","Business Analyst","SRTRNDVMG","N","","","","","",};
		structData[78] = new String[]{"VPPRDEVSUP","VP Product Devel-ProcSupplyCha","SVPPRDDEV","N","","","","","",};
		structData[79] = new String[]{"VPSCPRODT","VP Supply Chain Products","SVPPRDDEV","N","","","","","",};
		structData[80] = new String[]{"VPSYSTECH","VP System Technology","SVPPRDDEV","Y","","","","","",};
		structData[81] = new String[]{"000001950","Release Manager","VPSYSTECH","N","","","","","",};
		structData[82] = new String[]{"DIRDEV10","Director of Development","VPSYSTECH","Y","","","","","",};
		structData[83] = new String[]{"000001829","Systems Development Manager","DIRDEV10","N","","","","","",};
		structData[84] = new String[]{"000004189","Project Leader","DIRDEV10","N","","","","","",};
		structData[85] = new String[]{"MGRSYSDV10","Systems Development Manager","DIRDEV10","Y","","","","","",};
		structData[86] = new String[]{"000001796","Database Engineer","MGRSYSDV10","N","","","","","",};
		structData[87] = new String[]{"000002340","Sr Systems Engineer","MGRSYSDV10","N","","","","","",};
		structData[88] = new String[]{"SFTARCH1","Software Architect","DIRDEV10","Y","","","","","",};
		structData[89] = new String[]{"000002480","Sr Quality Analyst","SFTARCH1","N","","","","","",};
		structData[90] = new String[]{"000002805","Sr Application Developer","SFTARCH1","N","","","","","",};
		structData[91] = new String[]{"000002989","Systems Integration Engineer","SFTARCH1","N","","","","","",};
		structData[92] = new String[]{"000003689","Sr Systems Engineer","SFTARCH1","N","","","","","",};
		structData[93] = new String[]{"000004426","Systems Engineer","SFTARCH1","N","","","","","",};
		structData[94] = new String[]{"DIRDEV6","Director of Development","VPSYSTECH","Y","","","","","",};
		structData[95] = new String[]{"000000587","Software Architect","DIRDEV6","N","","","","","",};
		structData[96] = new String[]{"000001075","Sr Systems Engineer","DIRDEV6","N","","","","","",};
		structData[97] = new String[]{"000001512","Systems Development Manager","DIRDEV6","N","","","","","",};
		structData[98] = new String[]{"000003798","Sr Systems Engineer","DIRDEV6","N","","","","","",};
		structData[99] = new String[]{"000004007","Systems Engineer","DIRDEV6","N","","","","","",};
		structData[100] = new String[]{"000004231","Systems Engineer","DIRDEV6","N","","","","","",};
		structData[101] = new String[]{"MGRSYSDEV4","Systems Development Manager","DIRDEV6","N","","","","","",};
		structData[102] = new String[]{"MGRSYSDEV8","Systems Development Manager","DIRDEV6","Y","","","","","",};
		structData[103] = new String[]{"000000984","Sr Software Architect","MGRSYSDEV8","N","","","","","",};
		structData[104] = new String[]{"000001493","Systems Engineer","MGRSYSDEV8","N","","","","","",};
		structData[105] = new String[]{"000002348","Systems Software Architect","MGRSYSDEV8","N","","","","","",};
		structData[106] = new String[]{"000003587","Systems Engineer","MGRSYSDEV8","N","","","","","",};
		structData[107] = new String[]{"000004152","Systems Engineer","MGRSYSDEV8","N","","","","","",};
		structData[108] = new String[]{"MGRSYSDEV6","Systems Development Manager","VPSYSTECH","Y","","","","","",};
		structData[109] = new String[]{"SRSYENG2","Sr. Systems Engineer","MGRSYSDEV6","N","","","","","",};
		structData[110] = new String[]{"DIRDEV8","Development Director","VPSYSTECH","Y","","","","","",};
		structData[111] = new String[]{"000001274","Business Analyst","DIRDEV8","N","","","","","",};
		structData[112] = new String[]{"000002473","Application Developer","DIRDEV8","N","","","","","",};
		structData[113] = new String[]{"MGRAPPDV22","Application Development Mgr","DIRDEV8","N","","","","","",};
		structData[114] = new String[]{"PROJLEAD5","Project Lead - R&D","DIRDEV8","N","","","","","",};
		structData[115] = new String[]{"MGRAPPDEV5","Application Development Manager","DIRDEV8","Y","","","","","",};
		structData[116] = new String[]{"000000083","Sr Application Developer","MGRAPPDEV5","N","","","","","",};
		structData[117] = new String[]{"000000296","Sr Business Analyst","MGRAPPDEV5","N","","","","","",};
		structData[118] = new String[]{"000002276","Sr Application Developer","MGRAPPDEV5","N","","","","","",};
		structData[119] = new String[]{"000002858","Business Analyst","MGRAPPDEV5","N","","","","","",};
		structData[120] = new String[]{"000004107","Application Developer","MGRAPPDEV5","N","","","","","",};
		structData[121] = new String[]{"000004391","Sr Business Analyst","MGRAPPDEV5","N","","","","","",};
		structData[122] = new String[]{"000004451","Application Developer","MGRAPPDEV5","N","","","","","",};
		structData[123] = new String[]{"MGRQA1","Manager Application Quality","MGRAPPDEV5","N","","","","","",};
		structData[124] = new String[]{"MGRAPPDV29","Application Development Manager","DIRDEV8","Y","","","","","",};
		structData[125] = new String[]{"000000201","Sr Business Analyst","MGRAPPDV29","N","","","","","",};
		structData[126] = new String[]{"000001716","Sr Business Analyst","MGRAPPDV29","N","","","","","",};
		structData[127] = new String[]{"000002400","Quality Analyst","MGRAPPDV29","N","","","","","",};
		structData[128] = new String[]{"000002488","Support Analyst","MGRAPPDV29","N","","","","","",};
		structData[129] = new String[]{"000004121","Sr Application Developer","MGRAPPDV29","N","","","","","",};
		structData[130] = new String[]{"MGRAPPDV31","Application Development Manager","DIRDEV8","Y","","","","","",};
		structData[131] = new String[]{"000001027","Sr Application Developer","MGRAPPDV31","N","","","","","",};
		structData[132] = new String[]{"000002286","Application Developer","MGRAPPDV31","N","","","","","",};
		structData[133] = new String[]{"000003148","Systems Configuration Engineer","MGRAPPDV31","N","","","","","",};
		structData[134] = new String[]{"MGRAPPDV21","Application Development Manager","DIRDEV8","Y","","","","","",};
		structData[135] = new String[]{"000001165","Sr Systems Engineer","MGRAPPDV21","N","","","","","",};
		structData[136] = new String[]{"000002438","Quality Analyst","MGRAPPDV21","N","","","","","",};
		structData[137] = new String[]{"000002633","Quality Analyst","MGRAPPDV21","N","","","","","",};
		structData[138] = new String[]{"000002723","Application Developer","MGRAPPDV21","N","","","","","",};
		structData[139] = new String[]{"000004029","Application Developer","MGRAPPDV21","N","","","","","",};
		structData[140] = new String[]{"000004291","Business Analyst","MGRAPPDV21","N","","","","","",};
		structData[141] = new String[]{"MGRAPPDV15","Application Development Manager","DIRDEV8","Y","","","","","",};
		structData[142] = new String[]{"000001250","Quality Analyst","MGRAPPDV15","N","","","","","",};
		structData[143] = new String[]{"000003379","Application Developer","MGRAPPDV15","N","","","","","",};
		structData[144] = new String[]{"000004296","Sr Application Developer","MGRAPPDV15","N","","","","","",};
		structData[145] = new String[]{"MGRAPPDV27","Application Development Manager","DIRDEV8","Y","","","","","",};
		structData[146] = new String[]{"000002453","Sr Application Developer","MGRAPPDV27","N","","","","","",};
		structData[147] = new String[]{"000002563","Sr Business Analyst","MGRAPPDV27","N","","","","","",};
		structData[148] = new String[]{"000003213","Sr Quality Analyst","MGRAPPDV27","N","","","","","",};
		structData[149] = new String[]{"000003764","Business Analyst","MGRAPPDV27","N","","","","","",};
		structData[150] = new String[]{"000004286","Sr Application Developer","MGRAPPDV27","N","","","","","",};
		structData[151] = new String[]{"MGRAPPDV17","Application Development Manager","DIRDEV8","Y","","","","","",};
		structData[152] = new String[]{"000003288","Business Analyst","MGRAPPDV17","N","","","","","",};
		structData[153] = new String[]{"000003727","Associate Quality Analyst","MGRAPPDV17","N","","","","","",};
		structData[154] = new String[]{"000004128","Sr Application Developer","MGRAPPDV17","N","","","","","",};
		structData[155] = new String[]{"000004432","Project Leader","MGRAPPDV17","N","","","","","",};
		structData[156] = new String[]{"MGRAPPDV12","Application Development Manager","DIRDEV8","Y","","","","","",};
		structData[157] = new String[]{"000003562","Sr Business Analyst","MGRAPPDV12","N","","","","","",};
		structData[158] = new String[]{"000004158","Sr Application Developer","MGRAPPDV12","N","","","","","",};
		structData[159] = new String[]{"000004310","Sr Application Developer","MGRAPPDV12","N","","","","","",};
		structData[160] = new String[]{"MGRAPPDV25","Application Development Manager","DIRDEV8","Y","","","","","",};
		structData[161] = new String[]{"000004040","Emerging Tech/Web Developer","MGRAPPDV25","N","","","","","",};
		structData[162] = new String[]{"000004225","Associate Developer","MGRAPPDV25","N","","","","","",};
		structData[163] = new String[]{"DIRPRDDEV1","Director of Product Development","VPSYSTECH","Y","","","","","",};
		structData[164] = new String[]{"000001535","Sr Application Development Mgr","DIRPRDDEV1","N","","","","","",};
		structData[165] = new String[]{"SRBSANLYS3","Sr Business Analyst","DIRPRDDEV1","N","","","","","",};
		structData[166] = new String[]{"DIRPRDDEV3","Director of Product Development","VPSYSTECH","Y","","","","","",};
		structData[167] = new String[]{"000002498","Product Development Consult","DIRPRDDEV3","N","","","","","",};
		structData[168] = new String[]{"SRMGADEV","Sr Manager Appl Development","DIRPRDDEV3","Y","","","","","",};
		structData[169] = new String[]{"000000646","Project Leader","SRMGADEV","N","","","","","",};
		structData[170] = new String[]{"000001984","Business Analyst","SRMGADEV","N","","","","","",};
		structData[171] = new String[]{"DIRDEV3","Director Systems Development","VPSYSTECH","Y","","","","","",};
		structData[172] = new String[]{"000001979","System Release Manager","DIRDEV3","N","","","","","",};
		structData[173] = new String[]{"MGRSYSDEV2","Systems Development Manager","DIRDEV3","Y","","","","","",};
		structData[174] = new String[]{"000002791","Sr Systems Engineer","MGRSYSDEV2","N","","","","","",};
		structData[175] = new String[]{"000004043","Sr Systems Engineer","MGRSYSDEV2","N","","","","","",};
		structData[176] = new String[]{"000004054","Systems Engineer","MGRSYSDEV2","N","","","","","",};
		structData[177] = new String[]{"MGRSYSDEV1","System Development Manager","DIRDEV3","Y","","","","","",};
		structData[178] = new String[]{"000000249","Sr Systems Engineer","MGRSYSDEV1","N","","","","","",};
		structData[179] = new String[]{"000001804","Sr Systems Engineer","MGRSYSDEV1","N","","","","","",};
		structData[180] = new String[]{"000002361","Sr Systems Engineer","MGRSYSDEV1","N","","","","","",};
		structData[181] = new String[]{"000002459","Systems Engineer","MGRSYSDEV1","N","","","","","",};
		structData[182] = new String[]{"000002848","Sr Systems Engineer","MGRSYSDEV1","N","","","","","",};
		structData[183] = new String[]{"000003272","Sr Systems Engineer","MGRSYSDEV1","N","","","","","",};
		structData[184] = new String[]{"000003665","Sr Systems Engineer","MGRSYSDEV1","N","","","","","",};
		structData[185] = new String[]{"000003720","Systems Engineer","MGRSYSDEV1","N","","","","","",};
		structData[186] = new String[]{"MGRSYSDEV5","System Development Manager","DIRDEV3","Y","","","","","",};
		structData[187] = new String[]{"000001619","Support Commun Project Manager","MGRSYSDEV5","N","","","","","",};
		structData[188] = new String[]{"000002971","Field Enablement Comm. Spec.","MGRSYSDEV5","N","","","","","",};
		structData[189] = new String[]{"000003110","Technology Project Leader","MGRSYSDEV5","N","","","","","",};
		structData[190] = new String[]{"000003474","Emerging Tech/Web Developer","MGRSYSDEV5","N","","","","","",};
		structData[191] = new String[]{"000004057","Emerging Tech/Web Developer","MGRSYSDEV5","N","","","","","",};
		structData[192] = new String[]{"000004268","Emerging Tech/Web Developer","MGRSYSDEV5","N","","","","","",};
		structData[193] = new String[]{"000004643","Business Analyst","MGRSYSDEV5","N","","","","","",};
		structData[194] = new String[]{"MGRSYSDEV7","System Development Manager","DIRDEV3","Y","","","","","",};
		structData[195] = new String[]{"000002356","Sr Systems Engineer","MGRSYSDEV7","N","","","","","",};
		structData[196] = new String[]{"000002530","Sr Sys Performance Engineer","MGRSYSDEV7","N","","","","","",};
		structData[197] = new String[]{"000002676","Systems Engineer","MGRSYSDEV7","N","","","","","",};
		structData[198] = new String[]{"000002868","Systems Software Architect","MGRSYSDEV7","N","","","","","",};
		structData[199] = new String[]{"MGRSYSDEV9","System Development Manager","DIRDEV3","Y","","","","","",};
		structData[200] = new String[]{"000004477","App Quality Analyst Manager","MGRSYSDEV9","N","","","","","",};
		structData[201] = new String[]{"000004485","Sr Systems Engineer","MGRSYSDEV9","N","","","","","",};
		structData[202] = new String[]{"MGRSYSQA","Manager Systems QA","DIRDEV3","Y","","","","","",};
		structData[203] = new String[]{"000002579","Systems Quality Engineer","MGRSYSQA","N","","","","","",};
		structData[204] = new String[]{"000002704","Sr Systems Quality Engineer","MGRSYSQA","N","","","","","",};
		structData[205] = new String[]{"000002997","Systems Quality Engineer","MGRSYSQA","N","","","","","",};
		structData[206] = new String[]{"000003013","Sr Systems Quality Engineer","MGRSYSQA","N","","","","","",};
		structData[207] = new String[]{"DIRDEV11","Directory Systems Development","VPSYSTECH","Y","","","","","",};
		structData[208] = new String[]{"000001547","Quality Analyst","DIRDEV11","N","","","","","",};
		structData[209] = new String[]{"MGRSYSDV12","Systems Development Manager","DIRDEV11","Y","","","","","",};
		structData[210] = new String[]{"000000584","Business Technical Analyst","MGRSYSDV12","N","","","","","",};
		structData[211] = new String[]{"000002408","Systems Engineer","MGRSYSDV12","N","","","","","",};
		structData[212] = new String[]{"000003063","Systems Engineer","MGRSYSDV12","N","","","","","",};
		structData[213] = new String[]{"000004381","Sr Systems Engineer","MGRSYSDV12","N","","","","","",};
		structData[214] = new String[]{"MGRAPPDV13","Application Development Mgr","MGRSYSDV12","N","","","","","",};
		structData[215] = new String[]{"SRSYSENG1","Sr. Systems Engineer","DIRDEV11","N","","","","","",};
		// DIRSRVC sits under SVPFLDSVCS next to SVPPRDDEV, and rows 217 and 218 name it as their
		// parent.
		structData[216] = new String[]{"DIRSRVC","Director of Services","SVPFLDSVCS","Y","","","","","",};
		structData[217] = new String[]{"000001437","Implementation Planning Mgr","DIRSRVC","N","","","","","",};
		structData[218] = new String[]{"000001807","Regional Service Manager","DIRSRVC","N","","","","","",};
		structData[219] = new String[]{"VPEBUSCONS","VP e-Business Consulting","SVPFLDSVCS","Y","","","","","",};
		structData[220] = new String[]{"DIRSRVC3","Director of Services","VPEBUSCONS","Y","","","","","",};
		structData[221] = new String[]{"000002493","Implementation Planning Mgr","DIRSRVC3","N","","","","","",};
		structData[222] = new String[]{"000003923","Client Service Manager","DIRSRVC3","N","","","","","",};
		structData[223] = new String[]{"CLTSERMGR1","Client Service Manager","DIRSRVC3","Y","","","","","",};
		structData[224] = new String[]{"000002725","Sr App Consultant - Field","CLTSERMGR1","N","","","","","",};
		structData[225] = new String[]{"000003313","Sr App Consultant - Field","CLTSERMGR1","N","","","","","",};
		structData[226] = new String[]{"000003966","Application Consultant-Service","CLTSERMGR1","N","","","","","",};
		structData[227] = new String[]{"000004537","Application Consultant-Service","CLTSERMGR1","N","","","","","",};
		structData[228] = new String[]{"CSMGR","Client Service Manager","DIRSRVC3","Y","","","","","",};
		structData[229] = new String[]{"000002507","Advisory Consultant-Services","CSMGR","N","","","","","",};
		structData[230] = new String[]{"000004372","Application Consultant-Service","CSMGR","N","","","","","",};
		structData[231] = new String[]{"000004529","Application Consultant-Service","CSMGR","N","","","","","",};
		structData[232] = new String[]{"000004565","Application Consultant-Service","CSMGR","N","","","","","",};
		structData[233] = new String[]{"MGRREGSR14","Regional Service Manager","DIRSRVC3","Y","","","","","",};
		structData[234] = new String[]{"000003412","Implementation Planning Mgr","MGRREGSR14","N","","","","","",};
		structData[235] = new String[]{"CLTSRVMG37","Client Service Manager","MGRREGSR14","Y","","","","","",};
		structData[236] = new String[]{"000003991","Application Consultant-Service","CLTSRVMG37","N","","","","","",};
		structData[237] = new String[]{"000004586","Application Consultant-Service","CLTSRVMG37","N","","","","","",};
		structData[238] = new String[]{"DIRSRVC5","Director of Services","VPEBUSCONS","N","","","","","",};
		structData[239] = new String[]{"MGRREGSER1","Regional Service Manager","VPEBUSCONS","N","","","","","",};
		structData[240] = new String[]{"MGRREGSERM","Regional Service Manager","VPEBUSCONS","Y","","","","","",};
		structData[241] = new String[]{"MGRREGSR16","Regional Service Manager","MGRREGSERM","Y","","","","","",};
		structData[242] = new String[]{"000004635","Client Service Manager","MGRREGSR16","N","","","","","",};
		structData[243] = new String[]{"MGSRAPDV","Sr App Development Manager","VPEBUSCONS","Y","","","","","",};
		structData[244] = new String[]{"000001200","Business Analyst","MGSRAPDV","N","","","","","",};
		structData[245] = new String[]{"000001568","Sr Business Analyst","MGSRAPDV","N","","","","","",};
		structData[246] = new String[]{"000002258","Project Leader","MGSRAPDV","N","","","","","",};
		structData[247] = new String[]{"000002821","Business Analyst","MGSRAPDV","N","","","","","",};
		structData[248] = new String[]{"000003698","Project Leader","MGSRAPDV","N","","","","","",};
		structData[249] = new String[]{"000004085","Application Developer","MGSRAPDV","N","","","","","",};
		structData[250] = new String[]{"000004393","Application Developer","MGSRAPDV","N","","","","","",};
		structData[251] = new String[]{"VPPRFCONS","VP Professional Svc Consulting","SVPFLDSVCS","Y","","","","","",};
		structData[252] = new String[]{"000002589","Implementation Planning Mgr","VPPRFCONS","N","","","","","",};
		structData[253] = new String[]{"MGRREGSR12","Regional Service Manager","VPPRFCONS","N","","","","","",};
		structData[254] = new String[]{"MGRREGSR18","Regional Services Manager","VPPRFCONS","Y","","","","","",};
		structData[255] = new String[]{"000004508","Project Leader- Services","MGRREGSR18","N","","","","","",};
		structData[256] = new String[]{"000004514","Application Consultant-Service","MGRREGSR18","N","","","","","",};
		structData[257] = new String[]{"000004518","Sr App Consultant - Field","MGRREGSR18","N","","","","","",};
		structData[258] = new String[]{"MGRREGSR22","Regional Services Manager","VPPRFCONS","Y","","","","","",};
		structData[259] = new String[]{"000004417","Project Leader- Services","MGRREGSR22","N","","","","","",};
		structData[260] = new String[]{"000004590","Application Consultant-Service","MGRREGSR22","N","","","","","",};
		// VPBUSCONST hangs directly under EVPFLDOPS, and the pre-sales and business consultant
		// rows that follow name it or its managers as parent.
		structData[261] = new String[]{"VPBUSCONST","VP Sales Support","EVPFLDOPS","Y","","","","","",};
		structData[262] = new String[]{"000001102","Pre-Sales Manager","VPBUSCONST","N","","","","","",};
		structData[263] = new String[]{"000002464","Principle Business Consultant","VPBUSCONST","N","","","","","",};
		structData[264] = new String[]{"000002691","Pre-Sales Manager","VPBUSCONST","N","","","","","",};
		structData[265] = new String[]{"MGRBSCONS2","Business Consultant Manager","VPBUSCONST","N","","","","","",};
		structData[266] = new String[]{"MGRBSCONS4","Business Consultant Manager","VPBUSCONST","N","","","","","",};
		structData[267] = new String[]{"MGRPRESL11","Pre-Sales Manager","VPBUSCONST","Y","","","","","",};
		structData[268] = new String[]{"000001997","Sr Business Consultant","MGRPRESL11","N","","","","","",};
		structData[269] = new String[]{"000003416","Business Consultant","MGRPRESL11","N","","","","","",};
		structData[270] = new String[]{"000003625","Sr Technical Bus Consultant","MGRPRESL11","N","","","","","",};
		structData[271] = new String[]{"000003805","Business Consultant","MGRPRESL11","N","","","","","",};
		structData[272] = new String[]{"MGRPRESL15","Pre-Sales Manager","VPBUSCONST","Y","","","","","",};
		structData[273] = new String[]{"000001819","Sr Business Consultant","MGRPRESL15","N","","","","","",};
		structData[274] = new String[]{"000002571","Business Consultant","MGRPRESL15","N","","","","","",};
		structData[275] = new String[]{"000004487","Business Executive","MGRPRESL15","N","","","","","",};
		structData[276] = new String[]{"000004499","Business Consultant","MGRPRESL15","N","","","","","",};
		structData[277] = new String[]{"MGRPRESAL6","Pre-Sales Manager","MGRPRESL15","N","","","","","",};
		structData[278] = new String[]{"MGRPRESL17","Pre-Sales Manager","VPBUSCONST","Y","","","","","",};
		structData[279] = new String[]{"000002603","Sr Business Consultant","MGRPRESL17","N","","","","","",};
		structData[280] = new String[]{"000003120","Business Consultant","MGRPRESL17","N","","","","","",};
		structData[281] = new String[]{"000004052","Business Consultant","MGRPRESL17","N","","","","","",};
		structData[282] = new String[]{"PRDMKTMGR5","Product Marketing Manager","MGRPRESL17","N","","","","","",};
		structData[283] = new String[]{"MGRPRESL19","Pre-Sales Manager","VPBUSCONST","Y","","","","","",};
		structData[284] = new String[]{"000001730","Advisory Business Consultant","MGRPRESL19","N","","","","","",};
		structData[285] = new String[]{"000001942","Sr Business Consultant","MGRPRESL19","N","","","","","",};
		structData[286] = new String[]{"000002586","Advisory Business Consultant","MGRPRESL19","N","","","","","",};
		structData[287] = new String[]{"000003073","Sr Business Consultant","MGRPRESL19","N","","","","","",};
		structData[288] = new String[]{"000004491","Business Executive","MGRPRESL19","N","","","","","",};
		structData[289] = new String[]{"VPPROFSLS","VP Professional Svcs Sales","EVPFLDOPS","Y","","","","","",};
		structData[290] = new String[]{"MGRRGSAL10","Regional Sales Manager","VPPROFSLS","Y","","","","","",};
		structData[291] = new String[]{"000004025","Major Account Executive","MGRRGSAL10","N","","","","","",};
		structData[292] = new String[]{"000004551","Major Account Executive","MGRRGSAL10","N","","","","","",};
		structData[293] = new String[]{"REGSALMGR","Regional Sales Manager","VPPROFSLS","N","","","","","",};
		structData[294] = new String[]{"DIRSALESUP","Director Sales Support","VPPROFSLS","Y","","","","","",};
		structData[295] = new String[]{"000001388","Advisory Business Consultant","DIRSALESUP","N","","","","","",};
		structData[296] = new String[]{"000001625","Pre-Sales Manager","DIRSALESUP","N","","","","","",};
		structData[297] = new String[]{"000002254","Sr Business Consultant","DIRSALESUP","N","","","","","",};
		structData[298] = new String[]{"000002770","Business Consultant","DIRSALESUP","N","","","","","",};
		structData[299] = new String[]{"000003573","Sr Business Consultant","DIRSALESUP","N","","","","","",};
		structData[300] = new String[]{"000004559","Business Consultant","DIRSALESUP","N","","","","","",};
		structData[301] = new String[]{"000004616","Business Consultant","DIRSALESUP","N","","","","","",};
		structData[302] = new String[]{"MGRPRESL13","Pre-Sale Manager","DIRSALESUP","Y","","","","","",};
		structData[303] = new String[]{"000002368","Business Consultant","MGRPRESL13","N","","","","","",};
		structData[304] = new String[]{"000002397","Business Consultant","MGRPRESL13","N","","","","","",};
		structData[305] = new String[]{"000002674","Business Consultant","MGRPRESL13","N","","","","","",};
		structData[306] = new String[]{"CLBASEMGR2","Client Manager","DIRSALESUP","Y","","","","","",};
		structData[307] = new String[]{"000001354","Client Manager","CLBASEMGR2","N","","","","","",};
		structData[308] = new String[]{"000001593","Client Manager","CLBASEMGR2","N","","","","","",};
		structData[309] = new String[]{"000003024","Client Manager","CLBASEMGR2","N","","","","","",};
		structData[310] = new String[]{"000003816","Client Manager","CLBASEMGR2","N","","","","","",};
		structData[311] = new String[]{"000004336","Client Manager","CLBASEMGR2","N","","","","","",};
		structData[312] = new String[]{"CLTSALEMGR","Client Sales Manager","DIRSALESUP","Y","","","","","",};
		structData[313] = new String[]{"000004079","Account Executive","CLTSALEMGR","N","","","","","",};
		structData[314] = new String[]{"000004204","Account Executive","CLTSALEMGR","N","","","","","",};
		structData[315] = new String[]{"000004389","Account Executive","CLTSALEMGR","N","","","","","",};
		structData[316] = new String[]{"000004588","Account Executive","CLTSALEMGR","N","","","","","",};
		structData[317] = new String[]{"CLTSERMG21","Client Service Manager","DIRSALESUP","Y","","","","","",};
		structData[318] = new String[]{"000002715","Sr App Consultant - Field","CLTSERMG21","N","","","","","",};
		structData[319] = new String[]{"000003085","Application Consultant-Service","CLTSERMG21","N","","","","","",};
		structData[320] = new String[]{"000004438","Application Consultant-Service","CLTSERMG21","N","","","","","",};
		structData[321] = new String[]{"000004610","Project Leader- Services","CLTSERMG21","N","","","","","",};
		structData[322] = new String[]{"CLTSERMG25","Client Service Manager","DIRSALESUP","Y","","","","","",};
		structData[323] = new String[]{"000003240","Sr App Consultant - Field","CLTSERMG25","N","","","","","",};
		structData[324] = new String[]{"000003737","Application Consultant-Service","CLTSERMG25","N","","","","","",};
		structData[325] = new String[]{"000003886","Application Consultant-Service","CLTSERMG25","N","","","","","",};
		structData[326] = new String[]{"CLTSERMG29","Client Service Manager","DIRSALESUP","Y","","","","","",};
		structData[327] = new String[]{"000003534","Sr App Consultant - Field","CLTSERMG29","N","","","","","",};
		structData[328] = new String[]{"000003744","Sr App Consultant - Field","CLTSERMG29","N","","","","","",};
		structData[329] = new String[]{"000004293","Project Leader- Services","CLTSERMG29","N","","","","","",};
		structData[330] = new String[]{"000004630","Application Consultant-Service","CLTSERMG29","N","","","","","",};
		structData[331] = new String[]{"CLTSERMG32","Client Service Manager","DIRSALESUP","Y","","","","","",};
		structData[332] = new String[]{"000001875","Advisory Consultant-Services","CLTSERMG32","N","","","","","",};
		structData[333] = new String[]{"000004533","Application Consultant-Service","CLTSERMG32","N","","","","","",};
		structData[334] = new String[]{"CLTSRVMG10","Client Service Manager","DIRSALESUP","Y","","","","","",};
		structData[335] = new String[]{"000003037","Sr App Consultant - Field","CLTSRVMG10","N","","","","","",};
		structData[336] = new String[]{"000003161","Sr App Consultant - Field","CLTSRVMG10","N","","","","","",};
		structData[337] = new String[]{"000003422","Application Consultant-Service","CLTSRVMG10","N","","","","","",};
		structData[338] = new String[]{"000003848","Application Consultant-Service","CLTSRVMG10","N","","","","","",};
		structData[339] = new String[]{"000004037","Application Consultant-Service","CLTSRVMG10","N","","","","","",};
		structData[340] = new String[]{"000004321","Application Consultant-Service","CLTSRVMG10","N","","","","","",};
		structData[341] = new String[]{"000004571","Application Consultant-Service","CLTSRVMG10","N","","","","","",};
		structData[342] = new String[]{"CLTSRVMG17","Client Service Manager","DIRSALESUP","Y","","","","","",};
		structData[343] = new String[]{"000003768","Application Consultant-Service","CLTSRVMG17","N","","","","","",};
		structData[344] = new String[]{"000003838","Application Consultant-Service","CLTSRVMG17","N","","","","","",};
		structData[345] = new String[]{"000003851","Application Consultant-Service","CLTSRVMG17","N","","","","","",};
		structData[346] = new String[]{"000004459","Project Leader- Services","CLTSRVMG17","N","","","","","",};
		structData[347] = new String[]{"MGRCLTSRV4","Client Service Manager","CLTSRVMG17","N","","","","","",};
		structData[348] = new String[]{"CLTSRVMG25","Client Service Manager","DIRSALESUP","Y","","","","","",};
		structData[349] = new String[]{"000002717","Application Consultant-Service","CLTSRVMG25","N","","","","","",};
		structData[350] = new String[]{"000003843","Application Consultant-Service","CLTSRVMG25","N","","","","","",};
		structData[351] = new String[]{"000003872","Application Consultant-Service","CLTSRVMG25","N","","","","","",};
		structData[352] = new String[]{"000004198","Application Consultant-Service","CLTSRVMG25","N","","","","","",};
		structData[353] = new String[]{"CLTSRVMG35","Client Service Manager","DIRSALESUP","Y","","","","","",};
		structData[354] = new String[]{"000004377","Application Consultant-Service","CLTSRVMG35","N","","","","","",};
		structData[355] = new String[]{"CLTSRVMG40","Client Service Manager","DIRSALESUP","Y","","","","","",};
		structData[356] = new String[]{"000003309","Advisory Consultant-Services","CLTSRVMG40","N","","","","","",};
		structData[357] = new String[]{"000003455","Sr App Consultant - Field","CLTSRVMG40","N","","","","","",};
		structData[358] = new String[]{"CLTSRVMG43","Client Service Manager","DIRSALESUP","Y","","","","","",};
		structData[359] = new String[]{"CLIENTMGR","Client Manager","CLTSRVMG43","N","","","","","",};
		structData[360] = new String[]{"CLTSRVMG48","Client Service Manager","DIRSALESUP","Y","","","","","",};
		// Column 1 values may repeat freely across rows, as the many Client Service Manager rows
		// show; only the ids in column 0 tell the nodes apart.
		structData[361] = new String[]{"000001040","Advisory Consultant-Services","CLTSRVMG48","N","","","","","",};
		structData[362] = new String[]{"000001473","Project Leader- Services","CLTSRVMG48","N","","","","","",};
		structData[363] = new String[]{"000002905","Sr App Consultant - Field","CLTSRVMG48","N","","","","","",};
		structData[364] = new String[]{"000003715","Sr App Consultant - Field","CLTSRVMG48","N","","","","","",};
		structData[365] = new String[]{"000003785","Application Consultant-Service","CLTSRVMG48","N","","","","","",};
		structData[366] = new String[]{"000004379","Application Consultant-Service","CLTSRVMG48","N","","","","","",};
		structData[367] = new String[]{"000004608","Application Consultant-Service","CLTSRVMG48","N","","","","","",};
		structData[368] = new String[]{"CLTSRVMG51","Client Service Manager","DIRSALESUP","Y","","","","","",};
		structData[369] = new String[]{"000003766","Application Consultant-Service","CLTSRVMG51","N","","","","","",};
		structData[370] = new String[]{"000003894","Application Consultant-Service","CLTSRVMG51","N","","","","","",};
		structData[371] = new String[]{"CLTSRVMG55","Client Service Manager","DIRSALESUP","Y","","","","","",};
		structData[372] = new String[]{"000003123","Sr App Consultant - Field","CLTSRVMG55","N","","","","","",};
		structData[373] = new String[]{"000003640","Application Consultant-Service","CLTSRVMG55","N","","","","","",};
		structData[374] = new String[]{"000003896","Application Consultant-Service","CLTSRVMG55","N","","","","","",};
		structData[375] = new String[]{"000004541","Application Consultant-Service","CLTSRVMG55","N","","","","","",};
		structData[376] = new String[]{"DIRSALE8","Sales Director","VPPROFSLS","Y","","","","","",};
		structData[377] = new String[]{"000003812","Account Executive","DIRSALE8","N","","","","","",};
		structData[378] = new String[]{"000004076","Account Executive","DIRSALE8","N","","","","","",};
		structData[379] = new String[]{"RGSALEMG12","Regional Sales Manager","DIRSALE8","N","","","","","",};
		structData[380] = new String[]{"RGSALEMGR3","Regional Sales Manager","DIRSALE8","Y","","","","","",};
		structData[381] = new String[]{"000002605","Client Account Executive","RGSALEMGR3","N","","","","","",};
		structData[382] = new String[]{"MGRPRESAL3","Pre Sales Manager","DIRSALE8","Y","","","","","",};
		structData[383] = new String[]{"000001721","Sr Business Consultant","MGRPRESAL3","N","","","","","",};
		structData[384] = new String[]{"000002639","Sr Business Consultant","MGRPRESAL3","N","","","","","",};
		structData[385] = new String[]{"000002789","Sr Business Consultant","MGRPRESAL3","N","","","","","",};
		structData[386] = new String[]{"000003446","Sr Business Consultant","MGRPRESAL3","N","","","","","",};
		structData[387] = new String[]{"000003658","Advisory Technical Bus Consult","MGRPRESAL3","N","","","","","",};
		structData[388] = new String[]{"000003662","Business Consultant","MGRPRESAL3","N","","","","","",};
		structData[389] = new String[]{"000004049","Sr Business Consultant","MGRPRESAL3","N","","","","","",};
		structData[390] = new String[]{"000004090","Business Consultant","MGRPRESAL3","N","","","","","",};
		structData[391] = new String[]{"MGRPRESAL9","Pre Sales Manager","DIRSALE8","Y","","","","","",};
		structData[392] = new String[]{"000001650","Client Account Executive","MGRPRESAL9","N","","","","","",};
		structData[393] = new String[]{"000003172","Account Executive","MGRPRESAL9","N","","","","","",};
		structData[394] = new String[]{"000003399","Account Executive","MGRPRESAL9","N","","","","","",};
		structData[395] = new String[]{"000003637","Account Executive","MGRPRESAL9","N","","","","","",};
		structData[396] = new String[]{"000004527","Account Executive","MGRPRESAL9","N","","","","","",};
		structData[397] = new String[]{"MGRPRESL12","Pre Sales Manager","DIRSALE8","Y","","","","","",};
		structData[398] = new String[]{"000001116","Sr Business Consultant","MGRPRESL12","N","","","","","",};
		structData[399] = new String[]{"000002958","Application Development Manage","MGRPRESL12","N","","","","","",};
		structData[400] = new String[]{"000003431","Business Consultant","MGRPRESL12","N","","","","","",};
		structData[401] = new String[]{"MGRPRESL16","Pre Sales Manager","DIRSALE8","Y","","","","","",};
		structData[402] = new String[]{"000001229","Business Consultant","MGRPRESL16","N","","","","","",};
		structData[403] = new String[]{"000003774","Business Consultant","MGRPRESL16","N","","","","","",};
		structData[404] = new String[]{"MGRPRESL18","Pre Sales Manager","DIRSALE8","Y","","","","","",};
		structData[405] = new String[]{"000004261","Technical Business Consultant","MGRPRESL18","N","","","","","",};
		structData[406] = new String[]{"000004263","Business Consultant","MGRPRESL18","N","","","","","",};
		structData[407] = new String[]{"MGRPRESL20","Pre Sales Manager","DIRSALE8","Y","","","","","",};
		structData[408] = new String[]{"000002516","Advisory Business Consultant","MGRPRESL20","N","","","","","",};
		structData[409] = new String[]{"000003164","Business Consultant","MGRPRESL20","N","","","","","",};
		structData[410] = new String[]{"000003397","Sr Business Consultant","MGRPRESL20","N","","","","","",};
		structData[411] = new String[]{"VPPSTELES","VP Public Sect & Telecom Sls","EVPFLDOPS","Y","","","","","",};
		structData[412] = new String[]{"000002782","Regional Sales Manager","VPPSTELES","N","","","","","",};
		structData[413] = new String[]{"MGREGSAL12","Regional Sales Manager","VPPSTELES","Y","","","","","",};
		structData[414] = new String[]{"000001246","Account Executive","MGREGSAL12","N","","","","","",};
		structData[415] = new String[]{"000004233","Account Executive","MGREGSAL12","N","","","","","",};
		structData[416] = new String[]{"MGRSALE10","Sales Manager","VPPSTELES","Y","","","","","",};
		structData[417] = new String[]{"000004298","Major Account Executive","MGRSALE10","N","","","","","",};
		structData[418] = new String[]{"000004340","Major Account Executive","MGRSALE10","N","","","","","",};
		// EVPGLBLPRD is a second child of CEO1 alongside EVPFLDOPS, and rows 420 to 422 name it as
		// their parent.
		structData[419] = new String[]{"EVPGLBLPRD","EVP Global Products","CEO1","Y","","","","","",};
		structData[420] = new String[]{"000004582","Sr VP Global Business Develop","EVPGLBLPRD","N","","","","","",};
		structData[421] = new String[]{"CHIEFSCIEN","Chief Scientist","EVPGLBLPRD","N","","","","","",};
		// Rows 422 to 582 reuse, in the same order, the ids of rows 55 to 215. Whether they add
		// anything depends on getNode for those ids; where it returns the node added earlier, the
		// blnFound check skips the row, so that node keeps the parent and display name from its
		// first row.
		structData[422] = new String[]{"SVPPRDDEV","SVP Product Development","EVPGLBLPRD","Y","","","","","",};
		structData[423] = new String[]{"000000163","Systems Architect Consultant","SVPPRDDEV","N","","","","","",};
		structData[424] = new String[]{"DIRDEV","Director of Development","SVPPRDDEV","N","","","","","",};
		structData[425] = new String[]{"MGRSYRLSR","Sr Manager System Release","SVPPRDDEV","N","","","","","",};
		structData[426] = new String[]{"VPADVCC","VP Collaborative Commerce","SVPPRDDEV","N","","","","","",};
		structData[427] = new String[]{"VPADVMS","VP Microsoft Bus Practices","SVPPRDDEV","Y","","","","","",};
		structData[428] = new String[]{"DIRDEV12","Director of Development","VPADVMS","N","","","","","",};
		structData[429] = new String[]{"VPDEVELOP","VP PSA Development","SVPPRDDEV","Y","","","","","",};
		structData[430] = new String[]{"000004479","Application Development Manage","VPDEVELOP","N","","","","","",};
		structData[431] = new String[]{"MGRAPPDV24","Application Development Mgr","VPDEVELOP","Y","","","","","",};
		structData[432] = new String[]{"000004473","Application Developer","MGRAPPDV24","N","","","","","",};
		structData[433] = new String[]{"000004481","Application Developer","MGRAPPDV24","N","","","","","",};
		structData[434] = new String[]{"VPINTLDV","VP International Development","SVPPRDDEV","Y","","","","","",};
		structData[435] = new String[]{"DIRPRODDEV","Director Product Development","VPINTLDV","Y","","","","","",};
		structData[436] = new String[]{"000001368","Sr Quality Analyst","DIRPRODDEV","N","","","","","",};
		structData[437] = new String[]{"000001844","Business Analyst","DIRPRODDEV","N","","","","","",};
		structData[438] = new String[]{"000001859","Sr Business Analyst","DIRPRODDEV","N","","","","","",};
		structData[439] = new String[]{"000002490","Business Analyst","DIRPRODDEV","N","","","","","",};
		structData[440] = new String[]{"000002834","Quality Analyst","DIRPRODDEV","N","","","","","",};
		structData[441] = new String[]{"000003045","Quality Analyst","DIRPRODDEV","N","","","","","",};
		structData[442] = new String[]{"SRTRNDVMG","Sr Training Development Manage","VPINTLDV","Y","","","","","",};
		structData[443] = new String[]{"000001654","Business Analyst","SRTRNDVMG","N","","","","","",};
		structData[444] = new String[]{"000002342","Business Analyst","SRTRNDVMG","N","","","","","",};
		structData[445] = new String[]{"VPPRDEVSUP","VP Product Devel-ProcSupplyCha","SVPPRDDEV","N","","","","","",};
		structData[446] = new String[]{"VPSCPRODT","VP Supply Chain Products","SVPPRDDEV","N","","","","","",};
		structData[447] = new String[]{"VPSYSTECH","VP System Technology","SVPPRDDEV","Y","","","","","",};
		structData[448] = new String[]{"000001950","Release Manager","VPSYSTECH","N","","","","","",};
		structData[449] = new String[]{"DIRDEV10","Director of Development","VPSYSTECH","Y","","","","","",};
		structData[450] = new String[]{"000001829","Systems Development Manager","DIRDEV10","N","","","","","",};
		structData[451] = new String[]{"000004189","Project Leader","DIRDEV10","N","","","","","",};
		structData[452] = new String[]{"MGRSYSDV10","Systems Development Manager","DIRDEV10","Y","","","","","",};
		structData[453] = new String[]{"000001796","Database Engineer","MGRSYSDV10","N","","","","","",};
		structData[454] = new String[]{"000002340","Sr Systems Engineer","MGRSYSDV10","N","","","","","",};
		structData[455] = new String[]{"SFTARCH1","Software Architect","DIRDEV10","Y","","","","","",};
		structData[456] = new String[]{"000002480","Sr Quality Analyst","SFTARCH1","N","","","","","",};
		structData[457] = new String[]{"000002805","Sr Application Developer","SFTARCH1","N","","","","","",};
		structData[458] = new String[]{"000002989","Systems Integration Engineer","SFTARCH1","N","","","","","",};
		structData[459] = new String[]{"000003689","Sr Systems Engineer","SFTARCH1","N","","","","","",};
		structData[460] = new String[]{"000004426","Systems Engineer","SFTARCH1","N","","","","","",};
		structData[461] = new String[]{"DIRDEV6","Director of Development","VPSYSTECH","Y","","","","","",};
		structData[462] = new String[]{"000000587","Software Architect","DIRDEV6","N","","","","","",};
		structData[463] = new String[]{"000001075","Sr Systems Engineer","DIRDEV6","N","","","","","",};
		structData[464] = new String[]{"000001512","Systems Development Manager","DIRDEV6","N","","","","","",};
		structData[465] = new String[]{"000003798","Sr Systems Engineer","DIRDEV6","N","","","","","",};
		structData[466] = new String[]{"000004007","Systems Engineer","DIRDEV6","N","","","","","",};
		structData[467] = new String[]{"000004231","Systems Engineer","DIRDEV6","N","","","","","",};
		structData[468] = new String[]{"MGRSYSDEV4","Systems Development Manager","DIRDEV6","N","","","","","",};
		structData[469] = new String[]{"MGRSYSDEV8","Systems Development Manager","DIRDEV6","Y","","","","","",};
		structData[470] = new String[]{"000000984","Sr Software Architect","MGRSYSDEV8","N","","","","","",};
		structData[471] = new String[]{"000001493","Systems Engineer","MGRSYSDEV8","N","","","","","",};
		structData[472] = new String[]{"000002348","Systems Software Architect","MGRSYSDEV8","N","","","","","",};
		structData[473] = new String[]{"000003587","Systems Engineer","MGRSYSDEV8","N","","","","","",};
		structData[474] = new String[]{"000004152","Systems Engineer","MGRSYSDEV8","N","","","","","",};
		structData[475] = new String[]{"MGRSYSDEV6","Systems Development Manager","VPSYSTECH","Y","","","","","",};
		structData[476] = new String[]{"SRSYENG2","Sr. Systems Engineer","MGRSYSDEV6","N","","","","","",};
		structData[477] = new String[]{"DIRDEV8","Development Director","VPSYSTECH","Y","","","","","",};
		structData[478] = new String[]{"000001274","Business Analyst","DIRDEV8","N","","","","","",};
		structData[479] = new String[]{"000002473","Application Developer","DIRDEV8","N","","","","","",};
		structData[480] = new String[]{"MGRAPPDV22","Application Development Mgr","DIRDEV8","N","","","","","",};
		structData[481] = new String[]{"PROJLEAD5","Project Lead - R&D","DIRDEV8","N","","","","","",};
		structData[482] = new String[]{"MGRAPPDEV5","Application Development Manager","DIRDEV8","Y","","","","","",};
		structData[483] = new String[]{"000000083","Sr Application Developer","MGRAPPDEV5","N","","","","","",};
		structData[484] = new String[]{"000000296","Sr Business Analyst","MGRAPPDEV5","N","","","","","",};
		structData[485] = new String[]{"000002276","Sr Application Developer","MGRAPPDEV5","N","","","","","",};
		structData[486] = new String[]{"000002858","Business Analyst","MGRAPPDEV5","N","","","","","",};
		structData[487] = new String[]{"000004107","Application Developer","MGRAPPDEV5","N","","","","","",};
		structData[488] = new String[]{"000004391","Sr Business Analyst","MGRAPPDEV5","N","","","","","",};
		structData[489] = new String[]{"000004451","Application Developer","MGRAPPDEV5","N","","","","","",};
		structData[490] = new String[]{"MGRQA1","Manager Application Quality","MGRAPPDEV5","N","","","","","",};
		structData[491] = new String[]{"MGRAPPDV29","Application Development Manager","DIRDEV8","Y","","","","","",};
		structData[492] = new String[]{"000000201","Sr Business Analyst","MGRAPPDV29","N","","","","","",};
		structData[493] = new String[]{"000001716","Sr Business Analyst","MGRAPPDV29","N","","","","","",};
		structData[494] = new String[]{"000002400","Quality Analyst","MGRAPPDV29","N","","","","","",};
		structData[495] = new String[]{"000002488","Support Analyst","MGRAPPDV29","N","","","","","",};
		structData[496] = new String[]{"000004121","Sr Application Developer","MGRAPPDV29","N","","","","","",};
		structData[497] = new String[]{"MGRAPPDV31","Application Development Manager","DIRDEV8","Y","","","","","",};
		structData[498] = new String[]{"000001027","Sr Application Developer","MGRAPPDV31","N","","","","","",};
		// The MGRAPPDV31 group begun in rows 497 to 499 continues in makeData2 at row 500, so both
		// methods must run for the group to be complete.
		structData[499] = new String[]{"000002286","Application Developer","MGRAPPDV31","N","","","","","",};
		
	}
	/**
	 * Fills rows 500 to 776 of structData, continuing where makeData stops; it is called right
	 * after makeData so both halves are in place before the node loop.
	 */
	private void makeData2() throws Exception {
		// Row 500 follows on from row 499; the split between the two methods is only a point in
		// the row sequence, and the rows on each side still refer to each other by id.
		structData[500] = new String[]{"000003148","Systems Configuration Engineer","MGRAPPDV31","N","","","","","",};
		structData[501] = new String[]{"MGRAPPDV21","Application Development Manager","DIRDEV8","Y","","","","","",};
		structData[502] = new String[]{"000001165","Sr Systems Engineer","MGRAPPDV21","N","","","","","",};
		structData[503] = new String[]{"000002438","Quality Analyst","MGRAPPDV21","N","","","","","",};
		structData[504] = new String[]{"000002633","Quality Analyst","MGRAPPDV21","N","","","","","",};
		structData[505] = new String[]{"000002723","Application Developer","MGRAPPDV21","N","","","","","",};
		structData[506] = new String[]{"000004029","Application Developer","MGRAPPDV21","N","","","","","",};
		structData[507] = new String[]{"000004291","Business Analyst","MGRAPPDV21","N","","","","","",};
		structData[508] = new String[]{"MGRAPPDV15","Application Development Manager","DIRDEV8","Y","","","","","",};
		structData[509] = new String[]{"000001250","Quality Analyst","MGRAPPDV15","N","","","","","",};
		structData[510] = new String[]{"000003379","Application Developer","MGRAPPDV15","N","","","","","",};
		structData[511] = new String[]{"000004296","Sr Application Developer","MGRAPPDV15","N","","","","","",};
		structData[512] = new String[]{"MGRAPPDV27","Application Development Manager","DIRDEV8","Y","","","","","",};
		structData[513] = new String[]{"000002453","Sr Application Developer","MGRAPPDV27","N","","","","","",};
		structData[514] = new String[]{"000002563","Sr Business Analyst","MGRAPPDV27","N","","","","","",};
		structData[515] = new String[]{"000003213","Sr Quality Analyst","MGRAPPDV27","N","","","","","",};
		structData[516] = new String[]{"000003764","Business Analyst","MGRAPPDV27","N","","","","","",};
		structData[517] = new String[]{"000004286","Sr Application Developer","MGRAPPDV27","N","","","","","",};
		structData[518] = new String[]{"MGRAPPDV17","Application Development Manager","DIRDEV8","Y","","","","","",};
		structData[519] = new String[]{"000003288","Business Analyst","MGRAPPDV17","N","","","","","",};
		structData[520] = new String[]{"000003727","Associate Quality Analyst","MGRAPPDV17","N","","","","","",};
		structData[521] = new String[]{"000004128","Sr Application Developer","MGRAPPDV17","N","","","","","",};
		structData[522] = new String[]{"000004432","Project Leader","MGRAPPDV17","N","","","","","",};
		structData[523] = new String[]{"MGRAPPDV12","Application Development Manager","DIRDEV8","Y","","","","","",};
		structData[524] = new String[]{"000003562","Sr Business Analyst","MGRAPPDV12","N","","","","","",};
		structData[525] = new String[]{"000004158","Sr Application Developer","MGRAPPDV12","N","","","","","",};
		structData[526] = new String[]{"000004310","Sr Application Developer","MGRAPPDV12","N","","","","","",};
		structData[527] = new String[]{"MGRAPPDV25","Application Development Manager","DIRDEV8","Y","","","","","",};
		structData[528] = new String[]{"000004040","Emerging Tech/Web Developer","MGRAPPDV25","N","","","","","",};
		structData[529] = new String[]{"000004225","Associate Developer","MGRAPPDV25","N","","","","","",};
		structData[530] = new String[]{"DIRPRDDEV1","Director of Product Development","VPSYSTECH","Y","","","","","",};
		structData[531] = new String[]{"000001535","Sr Application Development Mgr","DIRPRDDEV1","N","","","","","",};
		structData[532] = new String[]{"SRBSANLYS3","Sr Business Analyst","DIRPRDDEV1","N","","","","","",};
		structData[533] = new String[]{"DIRPRDDEV3","Director of Product Development","VPSYSTECH","Y","","","","","",};
		structData[534] = new String[]{"000002498","Product Development Consult","DIRPRDDEV3","N","","","","","",};
		structData[535] = new String[]{"SRMGADEV","Sr Manager Appl Development","DIRPRDDEV3","Y","","","","","",};
		structData[536] = new String[]{"000000646","Project Leader","SRMGADEV","N","","","","","",};
		structData[537] = new String[]{"000001984","Business Analyst","SRMGADEV","N","","","","","",};
		structData[538] = new String[]{"DIRDEV3","Director Systems Development","VPSYSTECH","Y","","","","","",};
		structData[539] = new String[]{"000001979","System Release Manager","DIRDEV3","N","","","","","",};
		structData[540] = new String[]{"MGRSYSDEV2","Systems Development Manager","DIRDEV3","Y","","","","","",};
		structData[541] = new String[]{"000002791","Sr Systems Engineer","MGRSYSDEV2","N","","","","","",};
		structData[542] = new String[]{"000004043","Sr Systems Engineer","MGRSYSDEV2","N","","","","","",};
		structData[543] = new String[]{"000004054","Systems Engineer","MGRSYSDEV2","N","","","","","",};
		structData[544] = new String[]{"MGRSYSDEV1","System Development Manager","DIRDEV3","Y","","","","","",};
		structData[545] = new String[]{"000000249","Sr Systems Engineer","MGRSYSDEV1","N","","","","","",};
		structData[546] = new String[]{"000001804","Sr Systems Engineer","MGRSYSDEV1","N","","","","","",};
		structData[547] = new String[]{"000002361","Sr Systems Engineer","MGRSYSDEV1","N","","","","","",};
		structData[548] = new String[]{"000002459","Systems Engineer","MGRSYSDEV1","N","","","","","",};
		structData[549] = new String[]{"000002848","Sr Systems Engineer","MGRSYSDEV1","N","","","","","",};
		structData[550] = new String[]{"000003272","Sr Systems Engineer","MGRSYSDEV1","N","","","","","",};
		structData[551] = new String[]{"000003665","Sr Systems Engineer","MGRSYSDEV1","N","","","","","",};
		structData[552] = new String[]{"000003720","Systems Engineer","MGRSYSDEV1","N","","","","","",};
		structData[553] = new String[]{"MGRSYSDEV5","System Development Manager","DIRDEV3","Y","","","","","",};
		structData[554] = new String[]{"000001619","Support Commun Project Manager","MGRSYSDEV5","N","","","","","",};
		structData[555] = new String[]{"000002971","Field Enablement Comm. Spec.","MGRSYSDEV5","N","","","","","",};
		structData[556] = new String[]{"000003110","Technology Project Leader","MGRSYSDEV5","N","","","","","",};
		structData[557] = new String[]{"000003474","Emerging Tech/Web Developer","MGRSYSDEV5","N","","","","","",};
		structData[558] = new String[]{"000004057","Emerging Tech/Web Developer","MGRSYSDEV5","N","","","","","",};
		structData[559] = new String[]{"000004268","Emerging Tech/Web Developer","MGRSYSDEV5","N","","","","","",};
		structData[560] = new String[]{"000004643","Business Analyst","MGRSYSDEV5","N","","","","","",};
		structData[561] = new String[]{"MGRSYSDEV7","System Development Manager","DIRDEV3","Y","","","","","",};
		structData[562] = new String[]{"000002356","Sr Systems Engineer","MGRSYSDEV7","N","","","","","",};
		structData[563] = new String[]{"000002530","Sr Sys Performance Engineer","MGRSYSDEV7","N","","","","","",};
		structData[564] = new String[]{"000002676","Systems Engineer","MGRSYSDEV7","N","","","","","",};
		structData[565] = new String[]{"000002868","Systems Software Architect","MGRSYSDEV7","N","","","","","",};
		structData[566] = new String[]{"MGRSYSDEV9","System Development Manager","DIRDEV3","Y","","","","","",};
		structData[567] = new String[]{"000004477","App Quality Analyst Manager","MGRSYSDEV9","N","","","","","",};
		structData[568] = new String[]{"000004485","Sr Systems Engineer","MGRSYSDEV9","N","","","","","",};
		structData[569] = new String[]{"MGRSYSQA","Manager Systems QA","DIRDEV3","Y","","","","","",};
		structData[570] = new String[]{"000002579","Systems Quality Engineer","MGRSYSQA","N","","","","","",};
		structData[571] = new String[]{"000002704","Sr Systems Quality Engineer","MGRSYSQA","N","","","","","",};
		structData[572] = new String[]{"000002997","Systems Quality Engineer","MGRSYSQA","N","","","","","",};
		structData[573] = new String[]{"000003013","Sr Systems Quality Engineer","MGRSYSQA","N","","","","","",};
		structData[574] = new String[]{"DIRDEV11","Directory Systems Development","VPSYSTECH","Y","","","","","",};
		structData[575] = new String[]{"000001547","Quality Analyst","DIRDEV11","N","","","","","",};
		structData[576] = new String[]{"MGRSYSDV12","Systems Development Manager","DIRDEV11","Y","","","","","",};
		structData[577] = new String[]{"000000584","Business Technical Analyst","MGRSYSDV12","N","","","","","",};
		structData[578] = new String[]{"000002408","Systems Engineer","MGRSYSDV12","N","","","","","",};
		structData[579] = new String[]{"000003063","Systems Engineer","MGRSYSDV12","N","","","","","",};
		structData[580] = new String[]{"000004381","Sr Systems Engineer","MGRSYSDV12","N","","","","","",};
		structData[581] = new String[]{"MGRAPPDV13","Application Development Mgr","MGRSYSDV12","N","","","","","",};
		// Row 582 closes the repeated block that began at row 422; row 583 starts new ids again.
		structData[582] = new String[]{"SRSYSENG1","Sr. Systems Engineer","DIRDEV11","N","","","","","",};
		// VPGOTOMKT is linked under EVPGLBLPRD, row 419, and the training and web-services rows
		// that follow name it or its managers.
		structData[583] = new String[]{"VPGOTOMKT","VP Go To Market","EVPGLBLPRD","Y","","","","","",};
		structData[584] = new String[]{"000001491","Demo-Software Dev & Arch Dir","VPGOTOMKT","N","","","","","",};
		structData[585] = new String[]{"DIRINDDEV","Dir. Instruction Design/Devlp","VPGOTOMKT","Y","","","","","",};
		structData[586] = new String[]{"000001864","Application Training Team Lead","DIRINDDEV","N","","","","","",};
		structData[587] = new String[]{"TRNMGR6","Training Manager R&D","DIRINDDEV","Y","","","","","",};
		structData[588] = new String[]{"000002824","Sr Tech Knowledge Specialist","TRNMGR6","N","","","","","",};
		structData[589] = new String[]{"000002920","Sr Instructional Designer","TRNMGR6","N","","","","","",};
		structData[590] = new String[]{"000003067","Advisory Education Specialist","TRNMGR6","N","","","","","",};
		structData[591] = new String[]{"000003167","Technical Knowledge Specialist","TRNMGR6","N","","","","","",};
		structData[592] = new String[]{"000003500","Instructional Designer","TRNMGR6","N","","","","","",};
		structData[593] = new String[]{"MGRTCHCM4","Technical Communications Mgr","TRNMGR6","N","","","","","",};
		structData[594] = new String[]{"TRNSPLEAD3","Application Training Team Lead","DIRINDDEV","Y","","","","","",};
		structData[595] = new String[]{"000001376","Technical Knowledge Specialist","TRNSPLEAD3","N","","","","","",};
		structData[596] = new String[]{"000002446","App Knowledge Specialist","TRNSPLEAD3","N","","","","","",};
		structData[597] = new String[]{"000002946","Sr App Knowledge Specialist","TRNSPLEAD3","N","","","","","",};
		structData[598] = new String[]{"000004206","Instructional Designer","TRNSPLEAD3","N","","","","","",};
		structData[599] = new String[]{"000004506","App Knowledge Specialist","TRNSPLEAD3","N","","","","","",};
		structData[600] = new String[]{"DIRSVSWEB","Director WEB Services","VPGOTOMKT","Y","","","","","",};
		structData[601] = new String[]{"000001448","Sr Product Development Consult","DIRSVSWEB","N","","","","","",};
		structData[602] = new String[]{"000003127","Product Dev Consulting Manager","DIRSVSWEB","N","","","","","",};
		structData[603] = new String[]{"000003946","Sr Product Development Consult","DIRSVSWEB","N","","","","","",};
		structData[604] = new String[]{"PDCMGR2","Product Dev Consulting Manager","DIRSVSWEB","Y","","","","","",};
		structData[605] = new String[]{"000000043","Sr Product Development Consult","PDCMGR2","N","","","","","",};
		structData[606] = new String[]{"000003145","Sr Product Development Consult","PDCMGR2","N","","","","","",};
		structData[607] = new String[]{"000003350","Product Development Consult","PDCMGR2","N","","","","","",};
		structData[608] = new String[]{"PRDMKTMGR7","Product Marketing Manager","VPGOTOMKT","N","","","","","",};
		// VPHLTHCARE is another child of EVPGLBLPRD; DIRSALE9 and its regional sales managers
		// follow beneath it.
		structData[609] = new String[]{"VPHLTHCARE","VP Health Care","EVPGLBLPRD","Y","","","","","",};
		structData[610] = new String[]{"000000606","Sales Director","VPHLTHCARE","N","","","","","",};
		structData[611] = new String[]{"DIRSALE9","Director of Sales","VPHLTHCARE","Y","","","","","",};
		structData[612] = new String[]{"RGSALEMG14","Regional Sales Manager","DIRSALE9","Y","","","","","",};
		structData[613] = new String[]{"000002651","Account Executive","RGSALEMG14","N","","","","","",};
		structData[614] = new String[]{"000003279","Client Account Executive","RGSALEMG14","N","","","","","",};
		structData[615] = new String[]{"RGSALEMGR","Regional Sales Manager","DIRSALE9","Y","","","","","",};
		structData[616] = new String[]{"000003002","Client Account Executive","RGSALEMGR","N","","","","","",};
		structData[617] = new String[]{"000004164","Account Executive","RGSALEMGR","N","","","","","",};
		structData[618] = new String[]{"000004398","Account Executive","RGSALEMGR","N","","","","","",};
		structData[619] = new String[]{"000004423","Account Executive","RGSALEMGR","N","","","","","",};
		structData[620] = new String[]{"MGRREGSAL6","Regional Sales Manager","VPHLTHCARE","N","","","","","",};
		// EVPDIGMKTS is a further child of CEO1, with its directors and their staff in the rows
		// that follow.
		structData[621] = new String[]{"EVPDIGMKTS","EVP Marketing","CEO1","Y","","","","","",};
		structData[622] = new String[]{"000003442","Director Product Marketing","EVPDIGMKTS","N","","","","","",};
		structData[623] = new String[]{"000003902","Director of Market Development","EVPDIGMKTS","N","","","","","",};
		structData[624] = new String[]{"000004070","Executive Assist to EVP","EVPDIGMKTS","N","","","","","",};
		structData[625] = new String[]{"DIRLAWTN","Director LTone Chan Part Sales","EVPDIGMKTS","Y","","","","","",};
		structData[626] = new String[]{"000003995","Partner Manager","DIRLAWTN","N","","","","","",};
		structData[627] = new String[]{"SRVCMGR","Service Manager","DIRLAWTN","N","","","","","",};
		structData[628] = new String[]{"DIRMKTDEV","Director of Market Development","EVPDIGMKTS","Y","","","","","",};
		structData[629] = new String[]{"000002870","Market Analysis Manager","DIRMKTDEV","N","","","","","",};
		structData[630] = new String[]{"000004626","Market Development Manager","DIRMKTDEV","N","","","","","",};
		structData[631] = new String[]{"DIRSTRATA","Director Strategic Alliance","EVPDIGMKTS","Y","","","","","",};
		structData[632] = new String[]{"000001425","Industry Alliance Manager","DIRSTRATA","N","","","","","",};
		structData[633] = new String[]{"000001986","Vertical Alliance Manager","DIRSTRATA","N","","","","","",};
		structData[634] = new String[]{"000002279","Vertical Alliance Manager","DIRSTRATA","N","","","","","",};
		structData[635] = new String[]{"000003113","Vertical Alliance Manager","DIRSTRATA","N","","","","","",};
		structData[636] = new String[]{"INDMKTDIR","Industry Marketing Director","EVPDIGMKTS","Y","","","","","",};
		structData[637] = new String[]{"000003703","Vertical Marketing Director","INDMKTDIR","N","","","","","",};
		structData[638] = new String[]{"000003938","Vertical Marketing Director","INDMKTDIR","N","","","","","",};
		structData[639] = new String[]{"000004273","Vertical Marketing Director","INDMKTDIR","N","","","","","",};
		structData[640] = new String[]{"PRDIRDIGMA","Program Director Digital Mkts","EVPDIGMKTS","N","","","","","",};
		structData[641] = new String[]{"VPLAWTONE","VP LawsonTone","EVPDIGMKTS","Y","","","","","",};
		structData[642] = new String[]{"DIROFSALE4","Director of Sales","VPLAWTONE","Y","","","","","",};
		structData[643] = new String[]{"MGRSALES9","Sales Manager","DIROFSALE4","N","","","","","",};
		structData[644] = new String[]{"RGSALEMG15","Regional Sales Manager","VPLAWTONE","Y","","","","","",};
		structData[645] = new String[]{"000000887","Account Executive","RGSALEMG15","N","","","","","",};
		structData[646] = new String[]{"000003092","Client Account Executive","RGSALEMG15","N","","","","","",};
		structData[647] = new String[]{"000003425","Associate Account Executive","RGSALEMG15","N","","","","","",};
		structData[648] = new String[]{"000004368","Account Executive","RGSALEMG15","N","","","","","",};
		structData[649] = new String[]{"000004620","Account Executive","RGSALEMG15","N","","","","","",};
		structData[650] = new String[]{"RGSALEMG13","Regional Sales Manager","VPLAWTONE","Y","","","","","",};
		structData[651] = new String[]{"000004200","Client Account Executive","RGSALEMG13","N","","","","","",};
		structData[652] = new String[]{"RGSALEMG11","Regional Sales Manager","VPLAWTONE","Y","","","","","",};
		structData[653] = new String[]{"000001726","Sr Account Executive","RGSALEMG11","N","","","","","",};
		structData[654] = new String[]{"000004215","Account Executive","RGSALEMG11","N","","","","","",};
		structData[655] = new String[]{"000004362","Account Executive","RGSALEMG11","N","","","","","",};
		structData[656] = new String[]{"RGSALEMG19","Regional Sales Manager","VPLAWTONE","Y","","","","","",};
		structData[657] = new String[]{"000003076","Account Executive","RGSALEMG19","N","","","","","",};
		structData[658] = new String[]{"000003222","Account Executive","RGSALEMG19","N","","","","","",};
		structData[659] = new String[]{"RGSALEMGR2","Regional Sales Manager","VPLAWTONE","Y","","","","","",};
		structData[660] = new String[]{"000003427","Account Executive","RGSALEMGR2","N","","","","","",};
		structData[661] = new String[]{"000003633","Sr Account Executive","RGSALEMGR2","N","","","","","",};
		structData[662] = new String[]{"000003755","Sr Account Executive","RGSALEMGR2","N","","","","","",};
		structData[663] = new String[]{"000003999","Account Executive","RGSALEMGR2","N","","","","","",};
		structData[664] = new String[]{"RGSALEMGR4","Regional Sales Manager","VPLAWTONE","Y","","","","","",};
		structData[665] = new String[]{"000003935","Account Executive","RGSALEMGR4","N","","","","","",};
		structData[666] = new String[]{"000004111","Account Executive","RGSALEMGR4","N","","","","","",};
		structData[667] = new String[]{"000004144","Account Executive","RGSALEMGR4","N","","","","","",};
		// VPTCHSVCS is the last group placed directly under CEO1 in the table.
		structData[668] = new String[]{"VPTCHSVCS","VP Technical Services","CEO1","Y","","","","","",};
		structData[669] = new String[]{"000002656","Regional Service Manager","VPTCHSVCS","N","","","","","",};
		structData[670] = new String[]{"MGRCLTSV18","Regional Services Manager","VPTCHSVCS","N","","","","","",};
		structData[671] = new String[]{"MGRREGSER8","Regional Service Manager","VPTCHSVCS","N","","","","","",};
		structData[672] = new String[]{"MGRTCHSRV3","Regional Mgr Technology Svcs.","VPTCHSVCS","Y","","","","","",};
		structData[673] = new String[]{"000001189","Advisory Consultant-Services","MGRTCHSRV3","N","","","","","",};
		structData[674] = new String[]{"000004238","Technology Consultant-Services","MGRTCHSRV3","N","","","","","",};
		structData[675] = new String[]{"000004243","Technology Consultant-Services","MGRTCHSRV3","N","","","","","",};
		structData[676] = new String[]{"MGRTCHSRV6","Regional Mgr Technology Svcs","VPTCHSVCS","Y","","","","","",};
		structData[677] = new String[]{"000000863","Technology Service Manager","MGRTCHSRV6","N","","","","","",};
		structData[678] = new String[]{"000003630","Sr Technology Consultant-Servi","MGRTCHSRV6","N","","","","","",};
		structData[679] = new String[]{"000004284","Technology Consultant-Services","MGRTCHSRV6","N","","","","","",};
		structData[680] = new String[]{"MGRTCHSR5","Technology Service Manager","MGRTCHSRV6","Y","","","","","",};
		structData[681] = new String[]{"000003548","Technology Consultant-Services","MGRTCHSR5","N","","","","","",};
		structData[682] = new String[]{"000004167","Technology Consultant-Services","MGRTCHSR5","N","","","","","",};
		// PRESCOO names BOARD as its parent, as CEO1 and CFOEVP do, and is flagged Y because
		// VPCPSTSRV and VPHR follow under it.
		structData[683] = new String[]{"PRESCOO","President & COO","BOARD","Y","","","","","",};
		structData[684] = new String[]{"VPCPSTSRV","VP Corporate Strategic Service","PRESCOO","N","","","","","",};
		structData[685] = new String[]{"VPHR","Vice President of HR","PRESCOO","Y","","","","","",};
		structData[686] = new String[]{"000001498","Sr HR Project Manager","VPHR","N","","","","","",};
		structData[687] = new String[]{"000002304","Sr Manager-HR Recruitment","VPHR","N","","","","","",};
		structData[688] = new String[]{"MGRSRHRSRV","Sr. Manager HR Services","VPHR","Y","","","","","",};
		structData[689] = new String[]{"000001908","Sr Generalist","MGRSRHRSRV","N","","","","","",};
		structData[690] = new String[]{"000004317","Human Resources Generalist","MGRSRHRSRV","N","","","","","",};
		structData[691] = new String[]{"MGRSRRECST","Sr Mgr Recruiting/Staffing","VPHR","Y","","","","","",};
		structData[692] = new String[]{"000004413","Sr Recruiter","MGRSRRECST","N","","","","","",};
		// CFOEVP is linked to BOARD, and the treasury, information systems and marketing
		// communications groups that follow hang beneath it.
		structData[693] = new String[]{"CFOEVP","Chief Finacial Officer","BOARD","Y","","","","","",};
		structData[694] = new String[]{"000004349","VP @Business Development","CFOEVP","N","","","","","",};
		structData[695] = new String[]{"VPTREAS","VP Treasurer","CFOEVP","Y","","","","","",};
		structData[696] = new String[]{"DIRTRETAX","Assistant Treas/Tax Director","VPTREAS","Y","","","","","",};
		structData[697] = new String[]{"000002376","Tax Accountant","DIRTRETAX","N","","","","","",};
		structData[698] = new String[]{"000004245","Financial Analyst","DIRTRETAX","N","","","","","",};
		structData[699] = new String[]{"VPINFOSYS","VP Systems Information","CFOEVP","Y","","","","","",};
		structData[700] = new String[]{"000001417","Director IT Research","VPINFOSYS","N","","","","","",};
		structData[701] = new String[]{"DIRISOPS1","Director IS Operations","VPINFOSYS","Y","","","","","",};
		structData[702] = new String[]{"000002514","IS System Administration Mgr","DIRISOPS1","N","","","","","",};
		structData[703] = new String[]{"000004449","Intern","DIRISOPS1","N","","","","","",};
		structData[704] = new String[]{"000004464","Sr Internal Srvc Tech","DIRISOPS1","N","","","","","",};
		structData[705] = new String[]{"SRPROJLEAD","Sr Project Lead","DIRISOPS1","Y","","","","","",};
		structData[706] = new String[]{"000004223","Project Leader","SRPROJLEAD","N","","","","","",};
		structData[707] = new String[]{"SRPROJLED2","SR Project Lead","DIRISOPS1","N","","","","","",};
		structData[708] = new String[]{"MGRISSUP2","IS Support Manager","VPINFOSYS","Y","","","","","",};
		structData[709] = new String[]{"MGRISUPDEV","Development/Support Manager","MGRISSUP2","Y","","","","","",};
		structData[710] = new String[]{"000002934","Application Developer","MGRISUPDEV","N","","","","","",};
		structData[711] = new String[]{"MGRSRAPPDV","Sr Manager App Development","VPINFOSYS","N","","","","","",};
		// VPMARCOMM sits under CFOEVP; later rows such as DIRCRTSRVC, DIRMO and MGRPBLREL name it
		// as parent.
		structData[712] = new String[]{"VPMARCOMM","VP Marketing Communications","CFOEVP","Y","","","","","",};
		structData[713] = new String[]{"000003283","Client Relations Manager","VPMARCOMM","N","","","","","",};
		structData[714] = new String[]{"000003912","Empl Comm/Community Rel. Mgr","VPMARCOMM","N","","","","","",};
		structData[715] = new String[]{"000004149","Corporate Communication Writer","VPMARCOMM","N","","","","","",};
		structData[716] = new String[]{"000004525","Marketing Positions","VPMARCOMM","N","","","","","",};
		structData[717] = new String[]{"DIRCRTSRVC","Director Creative Services","VPMARCOMM","Y","","","","","",};
		structData[718] = new String[]{"000002784","Manager, Creative Services","DIRCRTSRVC","N","","","","","",};
		structData[719] = new String[]{"DIRGRAARTS","Director of Graphic Art","DIRCRTSRVC","N","","","","","",};
		// VPAPPPRD names DIRCRTSRVC, row 717, as its parent, and rows 721 to 765 form its subtree
		// of directors, managers and their staff.
		structData[720] = new String[]{"VPAPPPRD","VP Application Products","DIRCRTSRVC","Y","","","","","",};
		structData[721] = new String[]{"000001527","Sr Release Manager","VPAPPPRD","N","","","","","",};
		structData[722] = new String[]{"DIRPRDDEV2","Director of Product Develop","VPAPPPRD","Y","","","","","",};
		structData[723] = new String[]{"000000992","Project Leader","DIRPRDDEV2","N","","","","","",};
		structData[724] = new String[]{"000001509","Business Analyst","DIRPRDDEV2","N","","","","","",};
		structData[725] = new String[]{"000001576","Application Developer","DIRPRDDEV2","N","","","","","",};
		structData[726] = new String[]{"000001877","Sr Application Developer","DIRPRDDEV2","N","","","","","",};
		structData[727] = new String[]{"000002389","Quality Analyst","DIRPRDDEV2","N","","","","","",};
		structData[728] = new String[]{"000003647","Sr Application Developer","DIRPRDDEV2","N","","","","","",};
		structData[729] = new String[]{"000003835","Sr Application Developer","DIRPRDDEV2","N","","","","","",};
		structData[730] = new String[]{"MGRAPPDV16","Application Development Mgr","DIRPRDDEV2","Y","","","","","",};
		structData[731] = new String[]{"000003490","Application Developer","MGRAPPDV16","N","","","","","",};
		structData[732] = new String[]{"DIRPRDDEV5","Director of Product Develop","VPAPPPRD","Y","","","","","",};
		structData[733] = new String[]{"000003439","Quality Analyst","DIRPRDDEV5","N","","","","","",};
		structData[734] = new String[]{"000003685","Database Administrator","DIRPRDDEV5","N","","","","","",};
		structData[735] = new String[]{"000003958","Application Development Manage","DIRPRDDEV5","N","","","","","",};
		structData[736] = new String[]{"000004119","Sr Systems Administrator","DIRPRDDEV5","N","","","","","",};
		structData[737] = new String[]{"000004147","Associate Quality Analyst","DIRPRDDEV5","N","","","","","",};
		structData[738] = new String[]{"MGRAPPDV26","Manager App Development","DIRPRDDEV5","Y","","","","","",};
		structData[739] = new String[]{"000004178","Sr Application Developer","MGRAPPDV26","N","","","","","",};
		structData[740] = new String[]{"000004370","Application Developer","MGRAPPDV26","N","","","","","",};
		structData[741] = new String[]{"DIRPRDDEV7","Director of Product Develop.","VPAPPPRD","Y","","","","","",};
		structData[742] = new String[]{"MGRAPPDEV7","Application Development Mgr","DIRPRDDEV7","Y","","","","","",};
		structData[743] = new String[]{"000001677","Application Developer","MGRAPPDEV7","N","","","","","",};
		structData[744] = new String[]{"000002425","Sr Application Developer","MGRAPPDEV7","N","","","","","",};
		structData[745] = new String[]{"MGRAPPDV28","Application Development Mgr","DIRPRDDEV7","Y","","","","","",};
		structData[746] = new String[]{"000000897","Sr Systems Engineer","MGRAPPDV28","N","","","","","",};
		structData[747] = new String[]{"000001495","Sr Systems Engineer","MGRAPPDV28","N","","","","","",};
		structData[748] = new String[]{"000002469","Sr Systems Engineer","MGRAPPDV28","N","","","","","",};
		structData[749] = new String[]{"000002477","Sr Application Developer","MGRAPPDV28","N","","","","","",};
		structData[750] = new String[]{"000004102","Sr Business Analyst","MGRAPPDV28","N","","","","","",};
		structData[751] = new String[]{"000004385","Sr Business Analyst","MGRAPPDV28","N","","","","","",};
		structData[752] = new String[]{"MGRAPPDV30","Application Development Mgr","DIRPRDDEV7","Y","","","","","",};
		structData[753] = new String[]{"000004323","Release Manager","MGRAPPDV30","N","","","","","",};
		structData[754] = new String[]{"MGRGLSUPP6","Global Support Manager","DIRPRDDEV7","N","","","","","",};
		structData[755] = new String[]{"PROJLEAD15","Project Lead","DIRPRDDEV7","N","","","","","",};
		// MGRAPPDEV3 is the last direct child of VPAPPPRD; MGRAPPDV20 and its developers nest one
		// level deeper below it.
		structData[756] = new String[]{"MGRAPPDEV3","Application Devel Manager","VPAPPPRD","Y","","","","","",};
		structData[757] = new String[]{"000001047","Release Manager","MGRAPPDEV3","N","","","","","",};
		structData[758] = new String[]{"000001235","Project Leader","MGRAPPDEV3","N","","","","","",};
		structData[759] = new String[]{"000002952","Application Development Manage","MGRAPPDEV3","N","","","","","",};
		structData[760] = new String[]{"000003865","Application Development Manage","MGRAPPDEV3","N","","","","","",};
		structData[761] = new String[]{"MGRAPPDV20","APPLICATION DEVELOPMENT MGR","MGRAPPDEV3","Y","","","","","",};
		structData[762] = new String[]{"000001519","Sr Application Developer","MGRAPPDV20","N","","","","","",};
		structData[763] = new String[]{"000003555","Sr Application Developer","MGRAPPDV20","N","","","","","",};
		structData[764] = new String[]{"000003881","Sr Application Developer","MGRAPPDV20","N","","","","","",};
		structData[765] = new String[]{"000004315","Sr Application Developer","MGRAPPDV20","N","","","","","",};
		// DIRMO goes back to VPMARCOMM as parent, after the VPAPPPRD subtree has ended.
		structData[766] = new String[]{"DIRMO","Director Marketing Operations","VPMARCOMM","Y","","","","","",};
		structData[767] = new String[]{"000004489","Sales Positions","DIRMO","N","","","","","",};
		structData[768] = new String[]{"INTCOMMGR","Internet Communications Mgr","DIRMO","Y","","","","","",};
		structData[769] = new String[]{"000002372","Manager Internet Marketing","INTCOMMGR","N","","","","","",};
		structData[770] = new String[]{"000003892","Intern","INTCOMMGR","N","","","","","",};
		structData[771] = new String[]{"MGRTRDSHW3","Trade Show Marketing Manager","DIRMO","Y","","","","","",};
		structData[772] = new String[]{"000000569","Sr Trade Show Specialist","MGRTRDSHW3","N","","","","","",};
		structData[773] = new String[]{"000003944","Trade Show Specialist","MGRTRDSHW3","N","","","","","",};
		structData[774] = new String[]{"000004009","Trade Show Specialist","MGRTRDSHW3","N","","","","","",};
		structData[775] = new String[]{"MGRPBLREL","Public Relations Manager","VPMARCOMM","N","","","","","",};
		// The final row leaves column 2 empty, so SRPUBEDIT2 is added without a parent link, like
		// rows 0 to 2.
		structData[776] = new String[]{"SRPUBEDIT2","Sr Publications Editor","","N","","","","","",};

	
	}

}
