/*
 * Builds an XML report with one row per security class of each selected profile, giving the class
 * name, description and profile id. Profiles come from the PROFILE parameter or, when it is absent
 * or empty, from all profiles. Unlike the role reports, rows go into a single DATATABLE, and a row
 * counter calls createNewDocument after each 19999 rows. That call writes the file and starts a
 * new document with as many blank column headers as colHeaderCtr counted. A final call after the
 * loop writes any rows still pending.
 */
package com.lorrovia.lawsec.author.report;

import com.lorrovia.lawsec.api.LawsonSecurity;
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
import java.util.logging.Logger;

/**
 * Lists all the Security Classes
 * 
 */
public class ReportSecClass extends Report {

    public static final String TYPE = "SecurityClassReport";
    public static final String DESCRIPTION = "This report will output all the Security Classes that belong to the selected profiles";
    public static final String DISPLAY_NAME = "Security Class Report";
    /**
     * The number of column headers in the first table; createNewDocument reads it to size the
     * blank header row, so it must be set before the first flush.
     */
    private int colHeaderCtr = 0;

    @Override
    public ArrayList generateReport() {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
        String res = "";
        int inSecClSize = 0;
        SecurityClass[] secClList = null;
        // Read before the try, so a failure here, such as a non-array value, propagates to the
        // caller instead of producing a null result.
        String[] _profileIdList = (String[]) getParamList().get("PROFILE");
        int fileCount = 0;
        int lwuCount = 0;
        listOfFileCreated = new ArrayList();

        PersistenceContext _context = null;
        try {
            _context =
                    PersistenceMgr.getContextFromProfileId("ADM", LawsonSecurity
                            .getConfig());
            // get manager
            ProfileMgr profMgr = MgrFactory.getProfileMgr(LawsonSecurity.getConfig());
            SecurityClassMgr secClMgr = MgrFactory.getSecurityClassMgr(LawsonSecurity.getConfig());
            // compute profile list
            Profile[] profileNameArray = null;
            int profileNameArraySize = 0;
            if (_profileIdList != null && _profileIdList.length > 0) {
                profileNameArray = new Profile[_profileIdList.length];
                for (int i = 0; i < _profileIdList.length; i++) {
                    // Profiles are looked up one by one in the order given; a null result fails at
                    // getId below, and the report then returns null.
                    profileNameArray[i] = profMgr.getProfileById(_profileIdList[i], _context);
                }
            }
            else {
                // With no selection, every profile from the profile manager is reported in the
                // order returned.
                profileNameArray = profMgr.getAllProfiles(_context);

            }
            profileNameArraySize = profileNameArray.length;

            // create document
            document = DomFactory.newDocument();
            // Create report 
            report = document.createElement("REPORT");
            // REPORT is attached at once here, unlike the role reports, which attach it only when
            // a batch is flushed.
            document.appendChild(report);
            // add page header if any
            pageHeader = document.createElement("PAGEHEADER");
            cdataSec = document.createCDATASection("Security Class Report");
            pageHeader.appendChild(cdataSec);
            report.appendChild(pageHeader);

            // then create data table
            section = document.createElement("SECTION");
            report.appendChild(section);
            dataTableTemplate = document.createElement("DATATABLE");
            section.appendChild(dataTableTemplate);
            // Reset because the field outlives a single call; after the three headers below it is
            // 3.
            colHeaderCtr = 0;
            colHeaderTemplate = createRecordCell(document, "Security Class Name", "COLHEADER");
            dataTableTemplate.appendChild(colHeaderTemplate);
            colHeaderCtr++;
            colHeaderTemplate = createRecordCell(document, "Description", "COLHEADER");
            dataTableTemplate.appendChild(colHeaderTemplate);
            colHeaderCtr++;
            colHeaderTemplate = createRecordCell(document, "Profile Id", "COLHEADER");
            dataTableTemplate.appendChild(colHeaderTemplate);
            colHeaderCtr++;

            String inProfId = null;
            Profile currentProfile = null;
            for (int inProfIdx = 0; inProfIdx < profileNameArraySize; inProfIdx++) {

                currentProfile = profileNameArray[inProfIdx];
                inProfId = currentProfile.getId();
                // Security classes are fetched per profile id through the shared context.
                secClList = secClMgr.getSecurityClassForProfile(inProfId, _context);
                inSecClSize = secClList.length;
                // once we have the secclass list, print them out in the xml result
                for (int inSecClIdx = 0; inSecClIdx < inSecClSize; inSecClIdx++) {
                    SecurityClass secClass = null;
                    secClass = secClList[inSecClIdx];
                    record = document.createElement("RECORD");
                    dataTableTemplate.appendChild(record);
                    colVal = createRecordCell(document, secClass.getName(), "COLVAL");
                    record.appendChild(colVal);
                    colVal = createRecordCell(document, secClass.getDesc(), "COLVAL");
                    record.appendChild(colVal);
                    colVal = createRecordCell(document, currentProfile.getId(), "COLVAL");
                    record.appendChild(colVal);
                    // Incremented after each row, so the flush comes right after the 19999th row:
                    // rows 1 to 19999 go to file 0 and row 20000 starts file 1.
                    lwuCount++;
                    if (lwuCount == 19999L) {
                        createNewDocument(fileCount++);
                        lwuCount = 0;
                    }
                }
                // A profile with no security classes still gets one row of none, none and its id,
                // counted toward the 19999 limit like any other row.
                if (inSecClSize == 0) {
                    record = document.createElement("RECORD");
                    dataTableTemplate.appendChild(record);
                    colVal = createRecordCell(document, "none", "COLVAL");
                    record.appendChild(colVal);
                    colVal = createRecordCell(document, "none", "COLVAL");
                    record.appendChild(colVal);
                    colVal = createRecordCell(document, currentProfile.getId(), "COLVAL");
                    record.appendChild(colVal);
                    lwuCount++;
                    if (lwuCount == 19999L) {
                        createNewDocument(fileCount++);
                        lwuCount = 0;
                    }
                }
            }
            _context.release();
            // Clearing the reference stops the catch from releasing the context a second time if
            // the final write fails.
            _context = null;
            // write the document to a file
            if (lwuCount > 0) {
                createNewDocument(fileCount++);
            }
        } catch (Exception e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(
                        myLogger,
                        LSLogger.SEVERE,
                        "com.lorrovia.lawsec.author.report.ReportSecClass",
                        "generateReport",
                        null,
                        null,
                        e);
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

        return listOfFileCreated;
    }

    @Override
    public void createNewDocument(int fileCount) throws IOException {
        // Wraps any failure in an IOException that keeps the message and cause, so
        // generateReport's catch logs it and returns null.
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
        try {
            String res = ReportFormat.document2xml(document);
            // The file is written under getName(), whereas the role reports use getId().
            listOfFileCreated.add(writeXMLFile(res, fileCount, getName(), "Security Class Report"));
            document = DomFactory.newDocument();
            // Create report 
            report = document.createElement("REPORT");
            document.appendChild(report);
            // add page header if any
            pageHeader = document.createElement("PAGEHEADER2");
            cdataSec = document.createCDATASection("Security Class Report");
            pageHeader.appendChild(cdataSec);
            report.appendChild(pageHeader);
            // then create data table
            section = document.createElement("SECTION");
            dataTableTemplate = document.createElement("DATATABLE");
            section.appendChild(dataTableTemplate);
            // then create data table
            section = document.createElement("SECTION");
            report.appendChild(section);
            dataTableTemplate = document.createElement("DATATABLE");
            section.appendChild(dataTableTemplate);
            // One blank header per column counted in generateReport keeps continuation tables the
            // same width as the first.
            for (int i = 0; i < colHeaderCtr; i++) {
                colHeader = createRecordCell(document, " ", "COLHEADER");
                dataTableTemplate.appendChild(colHeader);
            }
            // Both nodes are already attached, and re-appending a DOM child only moves it to the
            // end, so these two calls leave the tree as built above.
            section.appendChild(dataTableTemplate);
            report.appendChild(section);
        } catch (Exception e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(
                        myLogger,
                        LSLogger.SEVERE,
                        "com.lorrovia.lawsec.author.report.ReportRMUserAttrib",
                        "createNewDocument",
                        null,
                        null,
                        e);
            }
            IOException ioe = new IOException(e.toString());
            ioe.initCause(e);
            throw ioe;
        }
    }
}
