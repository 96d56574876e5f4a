/*
 * Produces a single XML file describing services by serializing a report document that the
 * security cross-reference object builds for the selected services. generateReport does all the
 * work, and the runtime used for that query is released in finally on every exit, including the
 * early returns.
 */
package com.lorrovia.lawsec.author.report;

import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.authen.LawsonSecurityXRef;
import com.lorrovia.lawsec.util.LSLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.w3c.dom.Document;

/**
 * Lists all the Services
 */
public class ReportService extends Report {

    public static final String DESCRIPTION = "This report will output all existing services and their definition.";
    public static final String TYPE = "ServiceReport";
    public static final String DISPLAY_NAME = "Service Report";

    @Override
    public ArrayList generateReport() {
        String res = "";
        listOfFileCreated = new ArrayList();
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
        try {
            String[] inputSrvList = (String[]) getParamList().get("SERVICE");
            // An empty array is turned into null, so the cross-reference receives one form for an
            // empty selection.
            inputSrvList = inputSrvList == null || inputSrvList.length == 0 ? null : inputSrvList;
            LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
            // Without a cross-reference instance the result is an empty list, which differs from
            // the null returned on error.
            if (xref == null) {
                return new ArrayList();
            }
            Document svcList = xref.getServiceListReport(getRuntime(), inputSrvList);
            res = ReportFormat.document2xml(svcList);
            // Everything goes into a single file, index 0, named from getName().
            listOfFileCreated.add(writeXMLFile(res, 0L, getName(), "Service Report"));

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
            // Null signals failure; the finally block still releases the runtime.
            return null;
        } finally {
            releaseRuntime();
        }
        return listOfFileCreated;
    }

    /**
     * Does nothing; this report is written as a single file.
     */
    @Override
    public void createNewDocument(int fileCount) throws IOException {

    }
}
