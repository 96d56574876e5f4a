/*
 * Builds an XML report that, for each role, lists the users assigned to it with their name and
 * CheckLS attribute, read from a resource manager. Roles come from the ROLE parameter, or from the
 * role manager when none are given, and each role becomes one SECTION in the DOM fields inherited
 * from Report. A batch closes at the 20000th section since the last flush or at the last role;
 * createNewDocument then writes the file and resets those fields. A persistence context serves the
 * role lookups and a borrowed RM context serves the user lookups. The RM context is returned in
 * finally on every exit.
 */
package com.lorrovia.lawsec.author.report;

import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LSLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Lists for each selected role all of the users assigned to this role.
 */
public class ReportRoleUser extends Report {

    public static final String TYPE = "RoleUserReport";
    public static final String DESCRIPTION = "This report will show you for every selected role the users assigned to it";
    public static final String DISPLAY_NAME = "Role-User Assignment Report";

    /**
     * Builds the report and writes it to one or more XML files.
     * 
     * @return the list of files created, or null on error
     */
    @Override
    public ArrayList generateReport() {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
        String res = null;
        // A fresh list on each call, so files from an earlier run are not reported again.
        listOfFileCreated = new ArrayList();
        PersistenceContext _context = null;
        IRMContext rmCtx = null;
        try {
            // Unlike the role/security-class report, the names are not sorted; sections follow the
            // order given or the role manager's key order.
            String[] _roleIdList = (String[]) getParamList().get("ROLE");
            _context =
                    PersistenceMgr.getContextFromProfileId("ADM", LawsonSecurity
                            .getConfig());

            // A null or empty selection means every role known to the role manager is reported.
            if (_roleIdList == null || _roleIdList.length <= 0) {
                // get the list of all the roles
                Set roleIdSet =
                        MgrFactory.getRoleMgr(LawsonSecurity.getConfig()).getAllRoleNamesDesc(_context).keySet();
                _roleIdList = new String[roleIdSet.size()];
                _roleIdList = (String[]) roleIdSet.toArray(_roleIdList);
            }

            document = DomFactory.newDocument();
            report = document.createElement("REPORT");

            pageHeader = document.createElement("PAGEHEADER");
            cdataSec = document.createCDATASection("Role - User Assignment Report");
            pageHeader.appendChild(cdataSec);
            report.appendChild(pageHeader);

            List userList = null;
            // The RM context is borrowed once for the whole run and handed back in the finally
            // block, even when the catch returns null.
            rmCtx = RMContext.borrowRMContext(null);
            IRMResourceManager rmMgr = rmCtx.getRMResourceManager();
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

                // show the two headers for each row: the user id
                // and the user properties
                colHeader = createRecordCell(document, "User Id", "COLHEADER");
                dataTable.appendChild(colHeader);
                colHeader = createRecordCell(document, "User Properties", "COLHEADER");
                dataTable.appendChild(colHeader);

                // get the List of User assigned to the role and add each
                // as one row in the report
                userList =
                        MgrFactory.getRoleMgr(LawsonSecurity.getConfig()).getUsersForRole(roleName, _context);
                for (int j = 0; j < userList.size(); j++) {
                    String userId = (String) userList.get(j);
                    // A lookup that yields null makes the attribute reads below throw, which fails
                    // the whole report with a null result.
                    IRMResource ressource = rmMgr.lookupRMResource(userId);
                    record = document.createElement("RECORD");
                    colVal = createRecordCell(document, userId, "COLVAL");
                    record.appendChild(colVal);
                    String checkLS = ressource.getAttributeString("CheckLS");
                    // For FirstName Ann, LastName Lee and no CheckLS value this gives "Name: Ann
                    // Lee - CheckLS: NO"; a null first or last name is concatenated as the text
                    // null.
                    String attr =
                            "Name: "
                                    + ressource.getAttributeString("FirstName")
                                    + " "
                                    + ressource.getAttributeString("LastName")
                                    + " - CheckLS: "
                                    + (checkLS == null ? "NO" : checkLS);
                    colVal = createRecordCell(document, attr, "COLVAL");
                    record.appendChild(colVal);
                    dataTable.appendChild(record);
                }

                // The value before the increment is compared, so the section seen while count is
                // 19999 (the 20000th since the last flush) or the last role's section closes the
                // batch and writes a file.
                if ((count++ != 19999L) && (i != _roleIdList.length - 1)) {
                    report.appendChild(section);
                }
                else {
                    report.appendChild(section);
                    _context.release();

                    // REPORT is attached to the document only here, just before serialization.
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
                        "com.lorrovia.lawsec.author.report.ReportRoleUser",
                        "generateReport",
                        null,
                        null,
                        e);
            }
            if (_context != null) {
                try {
                    // A failure while releasing is swallowed, so the exception already logged
                    // stays the one reported.
                    _context.release();
                } catch (Exception re) {
                    // keep the original error
                }
            }
            // The finally block still returns the RM context after this return.
            return null;
        } finally {
            if (rmCtx != null)
                RMContext.returnRMContext(rmCtx);
        }
        return listOfFileCreated;
    }

    @Override
    public void createNewDocument(int fileCount) throws IOException {
        // Serializes the current document, records the file under getId(), then starts a new
        // document with a PAGEHEADER2 header for the next batch.
        String res = ReportFormat.document2xml(document);
        listOfFileCreated.add(writeXMLFile(res, fileCount, getId(), "Role-User Assignment Report"));

        document = DomFactory.newDocument();
        report = document.createElement("REPORT");
        pageHeader = document.createElement("PAGEHEADER2");
        cdataSec = document.createCDATASection("Role - User Assignment Report");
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

}
