/*
 * Builds the Profile Report as paged XML, with one row per profile holding its id, name,
 * description, definition data source and system type. Profiles are read once into a map through
 * the ADM context. The PROFILE parameter, or every key of that map when it is absent or empty,
 * chooses which rows appear. The REPORT tree is attached to the Document at once and rows go
 * straight into the shared DATATABLE, so createNewDocument can serialize at any point. Every 19999
 * rows it writes a page and starts a new Document, and returns the writeXMLFile results, or null
 * after an exception.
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
import java.util.HashMap;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Extract all profiles with their definition
 *
 */
public class ReportProfile extends Report{
    
    public static final String TYPE = "ProfileReport";
    public static final String DISPLAY_NAME = "Profile Report";
    public static final String DESCRIPTION  = "This report will output all profiles and their definition.";
    
    /**
     * profileId and profile hold only the entry of the current loop pass.
     */
    private String profileId = null;
    private Profile profile = null;
    private String[] seclist;
    private String seclistnames = null;
    
   
    public ReportProfile () {
    }
    
    public ArrayList generateReport() {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
        String res  = "";
        
        listOfFileCreated = new ArrayList();
        
        int fileCount = 0;
        int lwuCount = 0;
        
        PersistenceContext context = null;
        try {
            
            //Extract the parameter
            String[] inputProfList         = (String[])getParamList().get("PROFILE");
            
            // Stays 0 when PROFILE is null or empty, which the code below treats as a request for
            // every profile.
            int inputProfListSize = 0;
            int inputProfileIdx   = 0;
            if ( inputProfList != null ) {
               
                inputProfListSize = inputProfList.length;
            }
            
            document  = DomFactory.newDocument();
            report    = document.createElement("REPORT");
            document.appendChild(report);
            
            pageHeader    = document.createElement("PAGEHEADER");
            cdataSec      = document.createCDATASection("Profile Report");
            pageHeader.appendChild(cdataSec);
            report.appendChild(pageHeader);
            
            section = document.createElement("SECTION");
            report.appendChild(section);
            
            
            // Header row of the first page only; continuation pages get blank headers from
            // createNewDocument.
            dataTableTemplate = document.createElement("DATATABLE");
            section.appendChild(dataTableTemplate);
            
            colHeaderTemplate = createRecordCell(document,"Profile Id","COLHEADER");
            dataTableTemplate.appendChild(colHeaderTemplate);
            colHeaderTemplate = createRecordCell(document,"Profile Name","COLHEADER");
            dataTableTemplate.appendChild(colHeaderTemplate);
            colHeaderTemplate = createRecordCell(document,"Description","COLHEADER");
            dataTableTemplate.appendChild(colHeaderTemplate);
            colHeaderTemplate = createRecordCell(document,"Definition DataSrc","COLHEADER");
            dataTableTemplate.appendChild(colHeaderTemplate);
            colHeaderTemplate = createRecordCell(document,"System Type","COLHEADER");
            dataTableTemplate.appendChild(colHeaderTemplate);
              
            
            //context contains all the profile.
            context = PersistenceMgr.getContextFromProfileId("ADM", LawsonSecurity.getConfig());
            HashMap allProfiles = MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).getAllProfilesMap(context);
            // Released and set to null right away so the catch block does not release it a second
            // time.
            context.release();
            context = null;
            
            
            //If user did not specified a list, recreate the user list
            //using the profile manager list.
            //If specified loop thru the list.
            if (inputProfListSize == 0) {
                
                Set key = allProfiles.keySet();
                // Follows HashMap key order, so rows for all profiles come in no defined order.
                inputProfList = (String[])key.toArray(new String[key.size()]);
                inputProfListSize = inputProfList.length;
            }
            for (inputProfileIdx = 0; inputProfileIdx < inputProfListSize; inputProfileIdx++) {
                
                profileId = inputProfList[inputProfileIdx];
                
                // retreive the profile correspond to the id loop thru the list.
                profile = (Profile)allProfiles.get(profileId);
                
                // Ids not found in the map are skipped without a row.
                if ( profile == null ) {
                    continue;
                }
                
                // XML part
                
                record = document.createElement("RECORD");
                // The record is attached before its cells; DOM nodes are live, so the cells
                // appended next still appear in it.
                dataTableTemplate.appendChild(record);
                
                seclist = profile.getSecClassNames();
                seclistnames=null;
                
                if (seclist.length >1) {
                    seclistnames=seclist[0];
                }
                
                colVal = createRecordCell(document, profile.getId(), "COLVAL");
                record.appendChild(colVal);
                colVal = createRecordCell(document,profile.getName(), "COLVAL");
                record.appendChild(colVal);
                colVal = createRecordCell(document,profile.getDesc(), "COLVAL");
                record.appendChild(colVal);
                colVal = createRecordCell(document,profile.getDefProdName(), "COLVAL");
                record.appendChild(colVal);
                colVal = createRecordCell(document,profile.getSystemType(), "COLVAL");
                record.appendChild(colVal);
                
                lwuCount++;
                // At 19999 rows the page is written and a fresh Document started; the counter
                // restarts at 0.
                if ( lwuCount == 19999 ) {
                    
                    createNewDocument(fileCount++);
                    lwuCount = 0;
                }
            }
            
            // Writes the remainder; when no profile matched, or the row total is a multiple of
            // 19999, nothing more is written and the returned list may be empty.
            if (lwuCount != 0 ) {
                createNewDocument(fileCount++);
            }
            
           
        } catch (Exception e) {
            if (LSLogger.isLoggable(myLogger,LSLogger.SEVERE,null)) {
                LSLogger.log(myLogger,LSLogger.SEVERE,"com.lorrovia.lawsec.author.report.ReportProfile","generateReport",null,null,e);
            }
            if (context != null) {
                try {
                    context.release();
                } catch (Exception re) {
                    // keep the original error
                }
            }
            return null;
        }
        
        return listOfFileCreated;
    }
    
    public void createNewDocument(int fileCount) throws IOException {
        
        // Serializes whatever the shared document holds and adds writeXMLFile's result to the
        // list.
        String res = ReportFormat.document2xml(document);
       
        listOfFileCreated.add(writeXMLFile(res, fileCount,getName(),DISPLAY_NAME));
        
        // A new Document replaces the old one, so the fields below point into it and
        // generateReport's next row goes there.
        document = DomFactory.newDocument();
        report = document.createElement("REPORT");
        document.appendChild(report);
        // Continuation pages use PAGEHEADER2 with DISPLAY_NAME and five blank headers matching the
        // five row cells.
        pageHeader = document.createElement("PAGEHEADER2");
        cdataSec = document.createCDATASection(DISPLAY_NAME);
        pageHeader.appendChild(cdataSec);
        report.appendChild(pageHeader);
        section = document.createElement("SECTION");
        report.appendChild(section);
        
        dataTableTemplate = document.createElement("DATATABLE");
        section.appendChild(dataTableTemplate);
        
        colHeader = createRecordCell(document,"","COLHEADER");
        dataTableTemplate.appendChild(colHeader);
        colHeader = createRecordCell(document,"","COLHEADER");
        dataTableTemplate.appendChild(colHeader);
        colHeader = createRecordCell(document,"","COLHEADER");
        dataTableTemplate.appendChild(colHeader);
        colHeader = createRecordCell(document,"","COLHEADER");
        dataTableTemplate.appendChild(colHeader);        
        colHeader = createRecordCell(document,"","COLHEADER");
        dataTableTemplate.appendChild(colHeader);
    }
}
