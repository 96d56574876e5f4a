/*
 * Builds a paged XML report of the access rules for the requested profiles, or for every profile
 * when none is requested. generateReport walks profiles, then each profile's security classes,
 * then each class's attributes merged with those of its parent chain, and emits one RECORD per
 * attribute into the DOM held in the shared document, report, section and dataTableTemplate
 * fields. setSectionColHeaders starts each class's SECTION and its three-column table, and
 * createNewDocument writes the current DOM out and starts a fresh one whenever a document reaches
 * 19999 records. The returned list holds whatever writeXMLFile returned for each written file.
 */
package com.lorrovia.lawsec.author.report;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.Attribute;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.mgr.Profile;
import com.lorrovia.lawsec.author.mgr.ProfileMgr;
import com.lorrovia.lawsec.author.mgr.SecurityClass;
import com.lorrovia.lawsec.author.mgr.SecurityClassMgr;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LSLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Creates profile report.
 */
public class ReportProfileRules extends Report {
    /**
     * The DISPLAY_NAME of this report type.
     */
    public static final String DISPLAY_NAME = "Profile Rules Report";
    /**
     * The TYPE of this report type.
     */
    public static final String TYPE = "ProfileRulesReport";
    /**
     * The DESCRIPTION of this report type.
     */
    public static final String DESCRIPTION = "This report will output all the Security Classes and "
            + "Rules that belong to the selected profiles";

    /**
     * Number of COLHEADER cells in the last table built by setSectionColHeaders (3 after any
     * call), used to pad a continuation table with the same count of blank headers.
     */
    private int colHeaderCtr = 0;
    /**
     * Becomes true once createNewDocument has written a file, so continuation sections are only
     * built in the second and later documents.
     */
    private boolean succeedingReport = false;

    /**
     * Generate the report.
     * 
     * @return The report generated.
     */
    @Override
    public ArrayList generateReport() {
        final Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
        PersistenceContext _context = null;
        try {
            // The PROFILE parameter is cast to String[]; a null or empty array selects every
            // profile below.
            final String[] _profileIdList = (String[]) getParamList().get("PROFILE");
            
            /*
             * Load profile(s)
             * parameter is null if all profiles
             * parameter is populated if at least
             * one profile was selected
             */
            _context = PersistenceMgr.getContextFromProfileId("ADM", LawsonSecurity.getConfig());
            final ProfileMgr profMgr = MgrFactory.getProfileMgr(LawsonSecurity.getConfig());
            final SecurityClassMgr secClMgr = MgrFactory.getSecurityClassMgr(com.lorrovia.lawsec.api.LawsonSecurity
                            .getConfig());
            
            Profile[] profileList = null;
            if (_profileIdList != null && _profileIdList.length > 0) {
                profileList = new Profile[_profileIdList.length];
                for (int i = 0; i < _profileIdList.length; i++) {
                    profileList[i] = profMgr.getProfileById(_profileIdList[i], _context);
                }
            } else {
                profileList = profMgr.getAllProfiles(_context);
            }
            // This admin context is only needed to load the profile list; each profile later gets
            // its own context.
            _context.release();

            // fileCount numbers the written files, lwuCount counts records in the current
            // unwritten document, and lastSecClass names the class that was open when the last
            // split happened.
            int fileCount = 0;
            int lwuCount = 0;
            String lastSecClass = null;

            // Every shared DOM field is reset so a reused instance does not carry nodes or file
            // names from an earlier run.
            listOfFileCreated = new ArrayList();
            succeedingReport = false;
            sectionHeader = null;
            pageHeader = null;
            section = null;
            sectionText = null;
            cdataSec = null;
            record = null;
            colVal = null;
            colHeaderTemplate = null;
            dataTableTemplate = null;

            document = DomFactory.newDocument();
            report = document.createElement("REPORT");

            document.appendChild(report);

            pageHeader = document.createElement("PAGEHEADER");
            cdataSec = document.createCDATASection(DISPLAY_NAME);
            pageHeader.appendChild(cdataSec);
            report.appendChild(pageHeader);

            Profile currentProfile = null;
            // process profiles
            for (int inProfIdx = 0; inProfIdx < profileList.length; inProfIdx++) {
                SecurityClass[] secClList = null;
                currentProfile = profileList[inProfIdx];

                // get the security classes
                _context = PersistenceMgr.getContextFromProfileId(currentProfile.getId(), LawsonSecurity.getConfig());
                // Classes are loaded through a context opened for the profile itself rather than
                // the admin context.
                secClList = secClMgr.getSecurityClassForProfile(currentProfile.getId(), _context);
                // process security classes
                for (int inSecClIdx = 0; inSecClIdx < secClList.length; inSecClIdx++) {
                    SecurityClass currentSecClass = null;
                    SecurityClass parentSecurityClass = null;
                    currentSecClass = secClList[inSecClIdx];

                    // create new column headers; the profile header only precedes the first class
                    if (inSecClIdx == 0)
                        setSectionColHeaders(currentProfile.getId(), currentSecClass.getName(), currentSecClass
                                .getDesc());
                    else
                        setSectionColHeaders(null, currentSecClass.getName(), currentSecClass.getDesc());

                    // Maps attribute name to Attribute; because a name is only added when absent,
                    // the class's own rules win over any parent's rule of the same name, e.g. own
                    // AP10 plus parent AP10 and GL20 yields own AP10 and parent GL20. HashMap
                    // iteration gives no defined row order.
                    final HashMap attrNameSortedList = new HashMap();
                    Set attrNameSet = null;
                    Set parentAttrNameSet = null;
                    String currentObject = null;
                    String currentObjectName = null;
                    String currentType = null;
                    Iterator attrNameSetIt = null;
                    Attribute currentAttribute = null;

                    // get the rules of the security class itself
                    attrNameSet = currentSecClass.getAttrNames();
                    attrNameSetIt = attrNameSet.iterator();
                    while (attrNameSetIt.hasNext()) {
                        currentObject = (String) attrNameSetIt.next();
                        currentAttribute = (Attribute) currentSecClass.getObjecttAttribute(currentObject);

                        currentType = currentAttribute.getAttrType();

                        currentObjectName = getStrippedName(currentAttribute.getObjName(), currentAttribute
                                .getAttrType());

                        if (!attrNameSortedList.containsKey(currentObject)) {
                            attrNameSortedList.put(currentObject, currentAttribute);
                        }
                    }
                    // get all the rules from the related parent security class
                    parentSecurityClass = currentSecClass.getParentSecClass();

                    // Walks the parent chain nearest parent first, so a closer ancestor's rule
                    // shadows a more distant one with the same name.
                    while (parentSecurityClass != null) {
                        parentAttrNameSet = parentSecurityClass.getAttrNames();
                        attrNameSetIt = parentAttrNameSet.iterator();
                        while (attrNameSetIt.hasNext()) {
                            currentObject = (String) attrNameSetIt.next();
                            currentAttribute = (Attribute) parentSecurityClass.getObjecttAttribute(currentObject);
                            currentType = currentAttribute.getAttrType();

                            if (!attrNameSortedList.containsKey(currentObject)) {
                                attrNameSortedList.put(currentObject, currentAttribute);
                            }
                        }
                        parentSecurityClass = parentSecurityClass.getParentSecClass();
                    }
                    // process output
                    if (attrNameSortedList.size() > 0) {
                        attrNameSetIt = attrNameSortedList.keySet().iterator();
                        while (attrNameSetIt.hasNext()) {
                            currentObject = (String) attrNameSetIt.next();
                            currentAttribute = (Attribute) attrNameSortedList.get(currentObject);

                            // After a split the old section and table belong to the previous
                            // document, and DOM refuses nodes from another document, so when the
                            // same class continues in the new document a fresh SECTION and
                            // DATATABLE are created here, padded with colHeaderCtr blank headers.
                            // Example: 20005 rules in one class give 19999 rows in file 0 and 6
                            // rows under blank headers in file 1.
                            if (lwuCount == 0 && succeedingReport && lastSecClass.equals(currentSecClass.getName())) {
                                section = document.createElement("SECTION");
                                report.appendChild(section);
                                dataTableTemplate = document.createElement("DATATABLE");
                                section.appendChild(dataTableTemplate);

                                for (int i = 0; i < colHeaderCtr; i++) {
                                    colHeader = createRecordCell(document, "", "COLHEADER");
                                    dataTableTemplate.appendChild(colHeader);
                                }
                            }
                            // create the record
                            record = document.createElement("RECORD");

                            // Object Type
                            colVal = createRecordCell(document, currentAttribute.getAttrType(), "COLVAL");
                            record.appendChild(colVal);

                            // Object Name
                            colVal = createRecordCell(document, getStrippedName(currentAttribute.getObjName(),
                                            currentAttribute.getAttrType()), "COLVAL");
                            record.appendChild(colVal);

                            // Access Type
                            colVal = createRecordCell(document, currentAttribute.getText(), "COLVAL");
                            record.appendChild(colVal);

                            // Add record to Current Data Table
                            dataTableTemplate.appendChild(record);
                            // Re-appending an already attached node only moves it to the end, so
                            // repeating this per record leaves one table in the section.
                            section.appendChild(dataTableTemplate);

                            lwuCount++;

                            // Once the document holds 19999 records it is written out;
                            // lastSecClass records the open class so the check above can start a
                            // continuation section for it.
                            if (lwuCount == 19999L) {
                                report.appendChild(section);

                                createNewDocument(fileCount++);
                                lwuCount = 0;
                                lastSecClass = currentSecClass.getName();
                            }
                        }
                    } else {
                        // security class has no objects
                        if (lwuCount == 0 && succeedingReport && lastSecClass.equals(currentSecClass.getName())) {
                            section = document.createElement("SECTION");
                            report.appendChild(section);
                            dataTableTemplate = document.createElement("DATATABLE");
                            section.appendChild(dataTableTemplate);

                            for (int i = 0; i < colHeaderCtr; i++) {
                                colHeader = createRecordCell(document, "", "COLHEADER");
                                dataTableTemplate.appendChild(colHeader);
                            }
                        }

                        record = document.createElement("RECORD");

                        // Object Type
                        colVal = createRecordCell(document, "none", "COLVAL");
                        record.appendChild(colVal);

                        // Object Name
                        colVal = createRecordCell(document, "none", "COLVAL");
                        record.appendChild(colVal);

                        // Access Type
                        colVal = createRecordCell(document, "none", "COLVAL");
                        record.appendChild(colVal);

                        // Add record to Current Data Table
                        dataTableTemplate.appendChild(record);
                        section.appendChild(dataTableTemplate);

                        lwuCount++;

                        // The lone "none" row counts toward the 19999 limit like any other record.
                        if (lwuCount == 19999L) {
                            report.appendChild(section);

                            createNewDocument(fileCount++);
                            lwuCount = 0;
                            lastSecClass = currentSecClass.getName();
                        }
                    }

                    // The class section is attached only when the current document holds records;
                    // if a split happened right after this class's last row, lwuCount is 0 and the
                    // section belongs to the written document, so it is skipped.
                    if (lwuCount > 0) {
                        report.appendChild(section);
                    }

                } // end security class processing

                // check for empty security class list
                if (secClList.length == 0) // security class list is empty
                {
                    // A profile with no classes still gets its profile header, a "No Security
                    // Class" header and one "none" row, using the table that setSectionColHeaders
                    // just created.
                    setSectionColHeaders(currentProfile.getId(), null, null);

                    // create the record
                    record = document.createElement("RECORD");
                    // Object Type
                    colVal = createRecordCell(document, "none", "COLVAL");
                    record.appendChild(colVal);

                    // Object Name
                    colVal = createRecordCell(document, "none", "COLVAL");
                    record.appendChild(colVal);

                    // Access Type
                    colVal = createRecordCell(document, "none", "COLVAL");
                    record.appendChild(colVal);

                    // Add record to Current Data Table
                    dataTableTemplate.appendChild(record);

                    // append to section
                    section.appendChild(dataTableTemplate);

                    // add section to report
                    report.appendChild(section);

                    lwuCount++;
                    if (lwuCount == 19999L) {
                        createNewDocument(fileCount++);
                        lwuCount = 0;
                        // This name is stored so the continuation check after this split compares
                        // against a name rather than null.
                        lastSecClass = "DummyClassNameFromEmptyProfile";
                    }
                }
                // Releases the per-profile context opened at the top of this iteration.
                _context.release();
            }
            // release context
            _context.release();

            // create remainder of the report
            if (lwuCount > 0) {
                createNewDocument(fileCount++);
            }

        } catch (final Exception e) {
            // Any failure while loading or building ends the whole report: it is logged, the open
            // context is released with any release error ignored, and null is returned instead of
            // a partial file list.
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportSecClass",
                                "generateReport", null, null, e);
            }
            if (_context != null) {
                try {
                    _context.release();
                } catch (Exception re) {
                    // keep the original error
                }
            }
            return null;
        }
        // With no profiles or no records this list is empty rather than null.
        return listOfFileCreated;
    }

    /**
     * This method writes the current document to a file and starts a new document; called from generateReport.
     * 
     * @param fileCount
     *            the file number of the document being written.
     * @throws IOException
     *             when the document cannot be written
     */
    @Override
    public void createNewDocument(final int fileCount) throws IOException {
        final Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
        try {
            // write document to file
            final String res = ReportFormat.document2xml(document);
            // The serialized XML and the running file number go to writeXMLFile, and its result is
            // kept as the entry for this file in the returned list.
            listOfFileCreated.add(writeXMLFile(res, fileCount, getName(), DISPLAY_NAME));

            // The next document is started at once so generateReport can keep appending; its
            // header element is PAGEHEADER2 rather than the PAGEHEADER of the first document.
            document = DomFactory.newDocument();
            report = document.createElement("REPORT");

            document.appendChild(report);

            pageHeader = document.createElement("PAGEHEADER2");
            cdataSec = document.createCDATASection(DISPLAY_NAME);
            pageHeader.appendChild(cdataSec);
            report.appendChild(pageHeader);

            // Switches generateReport into the mode where a class split across files gets a
            // continuation section.
            succeedingReport = true;

        } catch (final Exception e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportSOD",
                                "createNewDocument", null, null, e);
            }
            // Wrapping as IOException lets generateReport's catch end the run and return null.
            throw new IOException(e.toString());
        }
    }

    /**
     * Sets the section column header into the DOM.
     * 
     * @param profileName - profile name
     * @param secClassName - security class Name
     * @param secClassDesc - security class description
     * @throws IOException - declared for callers; failures are logged
     */
    public void setSectionColHeaders(final String profileName, final String secClassName, final String secClassDesc)
                    throws IOException {
        final Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");

        // Builds a new SECTION but does not attach it to the report; generateReport appends it
        // only after records are added.
        try {
            // Section Header
            section = document.createElement("SECTION");
            
            // A null profile name omits the centered profile header, so only the first class of a
            // profile is preceded by it.
            if (profileName != null) {
                sectionHeader = document.createElement("CENTEREDSECTIONHEADER");
                cdataSec = document.createCDATASection("Profile: " + profileName);
                sectionHeader.appendChild(cdataSec);
                section.appendChild(sectionHeader);
            }
            
            sectionHeader = document.createElement("SECTIONHEADER");
            
            // A null class name means the profile has no security classes.
            if (secClassName == null) {
                cdataSec = document.createCDATASection("No Security Class");    
            } else {
                cdataSec = document.createCDATASection("Security Class: " + secClassName + " - " + secClassDesc);    
            }
            
            
            sectionHeader.appendChild(cdataSec);

            section.appendChild(sectionHeader);


            // Reset before counting so the value is always 3 after a successful call, matching the
            // three COLVAL cells in every record.
            colHeaderCtr = 0;

            // Data Table Template
            dataTableTemplate = document.createElement("DATATABLE");
            colHeaderTemplate = createRecordCell(document, "Object Type", "COLHEADER");
            dataTableTemplate.appendChild(colHeaderTemplate);
            colHeaderCtr++;
            colHeaderTemplate = createRecordCell(document, "Object Name", "COLHEADER");
            dataTableTemplate.appendChild(colHeaderTemplate);
            colHeaderCtr++;
            colHeaderTemplate = createRecordCell(document, "Access Type", "COLHEADER");
            dataTableTemplate.appendChild(colHeaderTemplate);
            colHeaderCtr++;

        } catch (final Exception e) {
            // Errors are only logged, not rethrown, so the declared IOException is never raised
            // here and the section and table fields may be left partly built.
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportSOD",
                                "setSectionColHeaders", null, null, e);
            }
        }
    }
}
