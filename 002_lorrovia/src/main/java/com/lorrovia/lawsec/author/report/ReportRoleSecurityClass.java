/*
 * Builds an XML report that, for each role, lists every profile together with the security classes
 * that role has in that profile. generateReport fills the DOM fields inherited from Report
 * (document, report, section, dataTable and the cell fields) with one SECTION per role. It hands
 * each finished batch to createNewDocument, which serializes it to a file, adds that file to
 * listOfFileCreated and resets those fields to a fresh continuation document. A batch closes at
 * the 20000th section since the last flush or at the last role. sortArray orders the role names
 * passed in by the caller before the loop starts.
 */
package com.lorrovia.lawsec.author.report;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.mgr.Profile;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LSLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

public class ReportRoleSecurityClass extends Report {

    public static final String TYPE = "RoleSecClassReport";
    public static final String DESCRIPTION = "This report will show you the Role - Security Class Assignment List";
    public static final String DISPLAY_NAME = "Role-Security Class Report";

    /**
     * Builds the report and writes it to one or more XML files.
     * 
     * @return the list of files created, or null on error
     */
    @Override
    public ArrayList generateReport() {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
        String res = null;
        // A fresh list on each call, so files written by an earlier run on the same instance are
        // not returned again.
        listOfFileCreated = new ArrayList();

        PersistenceContext _context = null;
        try {
            // The ROLE parameter must be a String array; any other type throws ClassCastException,
            // which the catch below turns into a null result.
            String[] _roleIdList = (String[]) getParamList().get("ROLE");
            // Sorting happens before the empty check, so only caller-supplied names are ordered;
            // names fetched from the role manager below keep the iteration order of that key set.
            _roleIdList = sortArray(_roleIdList);
            // This one persistence context serves every manager call below; the catch releases it
            // if anything fails.
            _context =
                    PersistenceMgr.getContextFromProfileId("ADM", LawsonSecurity
                            .getConfig());

            // A null or empty selection means every role known to the role manager is reported.
            if (_roleIdList == null || _roleIdList.length <= 0) {
                // get the list of all the roles
                Set roleIdSet =
                        MgrFactory.getRoleMgr(LawsonSecurity.getConfig()).getAllRoleNamesDesc(_context).keySet();
                _roleIdList = new String[roleIdSet.size()];
                // toArray fills the presized array and returns it, so the cast to String[] holds
                // as long as the keys are Strings.
                _roleIdList = (String[]) roleIdSet.toArray(_roleIdList);
            }

            document = DomFactory.newDocument();
            report = document.createElement("REPORT");

            pageHeader = document.createElement("PAGEHEADER");
            // Only the first file gets PAGEHEADER; createNewDocument gives continuation files
            // PAGEHEADER2.
            cdataSec = document.createCDATASection("Assignment of Security Class for Role and parent Roles report");
            pageHeader.appendChild(cdataSec);
            report.appendChild(pageHeader);

            List secClassNameList = null;
            // Profiles are fetched once and reused for every role, so each role's table has one
            // row per profile, in the order getAllProfiles returns them.
            Profile[] profileList =
                    MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).getAllProfiles(_context);
            long count = 0;
            int fileCount = 0;
            getRecordPerPage();
            for (int i = 0; i < _roleIdList.length; i++) {
                String roleName = _roleIdList[i];
                section = document.createElement("SECTION");
                sectionHeader = document.createElement("SECTIONHEADER");
                cdataSec = document.createCDATASection("Role - " + roleName);
                sectionHeader.appendChild(cdataSec);
                section.appendChild(sectionHeader);

                dataTable = document.createElement("DATATABLE");
                section.appendChild(dataTable);

                // show the two headers for each row: the profile and the
                // security classes assigned
                colHeader = createRecordCell(document, "Profile Id - Name", "COLHEADER");
                dataTable.appendChild(colHeader);
                colHeader = createRecordCell(document, "Security Class Assigned", "COLHEADER");
                dataTable.appendChild(colHeader);

                // For each profile get the List of Security Class assigned
                // to the role and add that as one row in the report
                for (int j = 0; j < profileList.length; j++) {
                    String profId = profileList[j].getId();
                    // The result of getProfileRole is dereferenced directly; any exception here
                    // aborts the whole report, which then returns null.
                    secClassNameList =
                            MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig()).getProfileRole(
                                    roleName,
                                    profileList[j],
                                    _context)
                                    .getSecClassNames();
                    // Each name gets a leading space, so the names A and B give " A B"; a null or
                    // empty list leaves the string empty, and the check below then writes none.
                    String secClassNameStr = "";
                    if (secClassNameList != null && secClassNameList.size() > 0) {
                        for (Iterator iter = secClassNameList.iterator(); iter.hasNext();) {
                            secClassNameStr += " " + (String) iter.next();
                        }
                    }
                    if (secClassNameStr.length() <= 0)
                        secClassNameStr = "none";

                    record = document.createElement("RECORD");
                    colVal = createRecordCell(document, profId, "COLVAL");
                    record.appendChild(colVal);
                    colVal = createRecordCell(document, secClassNameStr, "COLVAL");
                    record.appendChild(colVal);
                    dataTable.appendChild(record);
                }

                // count++ compares the value before it is incremented, so sections are simply
                // appended until the one seen while count is 19999 (the 20000th since the last
                // flush). That section, or the section for the last role, closes the batch. With
                // three roles, the first two are appended and the third writes the only file.
                if ((count++ != 19999L) && (i != _roleIdList.length - 1)) {
                    report.appendChild(section);
                }
                else {
                    report.appendChild(section);
                    _context.release();

                    // REPORT is attached to the document only here, just before it is serialized.
                    document.appendChild(report);
                    createNewDocument(fileCount++);

                    // Restarting the counter makes the next batch hold up to 20000 sections again.
                    count = 0;
                }
            }

        } catch (Exception e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(
                        myLogger,
                        LSLogger.SEVERE,
                        "com.lorrovia.lawsec.author.report.ReportRoleSecurityClass",
                        "generateReport",
                        null,
                        null,
                        e);
            }
            if (_context != null) {
                // A failure while releasing the context is swallowed, so the exception logged
                // above remains the one reported.
                try {
                    _context.release();
                } catch (Exception re) {
                    // keep the original error
                }
            }
            // Null means failure even when some files were already written before the error.
            return null;
        }
        return listOfFileCreated;
    }

    @Override
    public void createNewDocument(int fileCount) throws IOException {
        // Serializes the current document, records the written file under getId(), then replaces
        // the shared fields with a new document whose REPORT begins with a PAGEHEADER2 header.
        String res = ReportFormat.document2xml(document);
        listOfFileCreated.add(writeXMLFile(res, fileCount, getId(), "Role-Security Class Report"));

        document = DomFactory.newDocument();
        report = document.createElement("REPORT");
        pageHeader = document.createElement("PAGEHEADER2");
        cdataSec = document.createCDATASection("Assignment of Security Class for Role and parent Roles Report");
        pageHeader.appendChild(cdataSec);
        report.appendChild(pageHeader);
        section = document.createElement("SECTION");
        dataTable = document.createElement("DATATABLE");
        section.appendChild(dataTable);
        colHeader = createRecordCell(document, "", "COLHEADER");
        dataTable.appendChild(colHeader);
        colHeader = createRecordCell(document, "", "COLHEADER");
        dataTable.appendChild(colHeader);
        colHeader = createRecordCell(document, "", "COLHEADER");
        dataTable.appendChild(colHeader);
        colHeader = createRecordCell(document, "", "COLHEADER");
        dataTable.appendChild(colHeader);
    }

    /**
     * Returns null or an empty array unchanged. Arrays.asList is backed by the array, so the sort
     * also reorders the caller's array. String.compareTo is case-sensitive, so "Zeta" sorts before
     * "alpha".
     */
    private String[] sortArray(String[] strings) {
        if (strings != null && strings.length > 0) {
            List listOfStrings = Arrays.asList(strings);
            Collections.sort(listOfStrings, new Comparator() {

                @Override
                public int compare(Object s1, Object s2) {
                    String value1 = (String) s1;
                    String value2 = (String) s2;
                    return value1.compareTo(value2);
                }

            });
            // Copies the sorted list into a new array of the same length.
            strings = (String[]) listOfStrings.toArray(new String[listOfStrings.size()]);
        }
        return strings;
    }

}
