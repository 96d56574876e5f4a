/*
 * Builds an XML report with one row per requested RM user id, showing the id, display name,
 * groups, per-service identity properties, the CheckLS value and role names. generateReport reads
 * the USER parameter and fills the inherited document, dataTable and record fields. It hands each
 * full document to createNewDocument, which writes it with writeXMLFile, adds the result to
 * listOfFileCreated and starts a fresh document. Output is split into files of up to 19999
 * records, and the ADM persistence context and borrowed RM context are acquired per chunk and
 * released before the chunk is written. Any failure is logged and turns the whole result into
 * null.
 */
package com.lorrovia.lawsec.author.report;

import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.authen.LawsonIdentity;
import com.lorrovia.lawsec.authen.LawsonSecurityXRef;
import com.lorrovia.lawsec.authen.LawsonService;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.mgr.User;
import com.lorrovia.lawsec.author.mgr.UserMgr;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.Util;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class ReportRMUser extends Report
{
    public static final String DESCRIPTION = "This report will show you for every " +
        "selected user some general info, the defined identities and their roles";
    
    public static final String DISPLAY_NAME = "RM User Report";
    
    public static final String TYPE = "RMUserReport";

    /**
     * Count of column headers added to the first document; createNewDocument appends that many
     * blank headers to each continuation document so every file keeps the same column count.
     */
    private int colHeaderCtr = 0;

    /**
     * constructor
     */
    public ReportRMUser() {
    }

    /**
     * generate the report
     *
     * @return the list of files created, or null on failure
     */
    public ArrayList generateReport()  {

        String res = null;
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");

        try {
             /* sub tags for tag REPORT */

          // pageHeader;
          // section;

          /* sub tags for tag SECTION */
          // sectionHeaders; 
          // datatable;
             /* sub tags for tag DATATABLE */
                // colHeader;
                // record;
                  /* sub tags for tag RECORD */
                    // colVal
                      /* sub tags for tag COLVAL */
                        // data;

          String[] _userIdList = (String[]) getParamList().get("USER");
          // A missing USER entry makes this line throw, and the outer catch then logs it and
          // returns null.
          int userIdListSize = _userIdList.length;
          List serviceList = null;
          String identServiceStr = "";
          String identServiceStrLine = "";
          String identStr = ""; String attribute = ""; String value = ""; String[] propList = null;
          LawsonIdentity identService = null; 
          LawsonService service = null;
          int fileCount = 0;
          int lwuCount = 0;

          // Reset on every call, so the returned list holds only the files written by this run.
          listOfFileCreated = new ArrayList(); //initialize array

          document = DomFactory.newDocument();
          pageHeader = null;
          section = null;
          colHeader = null;
          record = null;
          colVal = null;
          data = null;
          dataTable = null;
          cdataSec = null;
  
          report = document.createElement("REPORT");
          document.appendChild(report);

          pageHeader = document.createElement("PAGEHEADER");
          cdataSec = document.createCDATASection("Role/User  Report");
          pageHeader.appendChild(cdataSec);
          report.appendChild(pageHeader);          
          // ends Report Header
  
  
          // Start Section 1
          section = document.createElement("SECTION");
          dataTable = document.createElement("DATATABLE");
          section.appendChild(dataTable);          
        
          // These six headers must stay in the same order as the six COLVAL cells appended to each
          // record below, and each increment keeps colHeaderCtr equal to the number of headers.
          colHeader = createRecordCell(document, "RM Id", "COLHEADER");
          dataTable.appendChild(colHeader);
          colHeaderCtr++;
          
          colHeader = createRecordCell(document, "Name", "COLHEADER");
          dataTable.appendChild(colHeader);
          colHeaderCtr++;
          
          colHeader = createRecordCell(document, "Group", "COLHEADER");
          dataTable.appendChild(colHeader);
          colHeaderCtr++;
          
          colHeader = createRecordCell(document, "Identities", "COLHEADER");
          dataTable.appendChild(colHeader);
          colHeaderCtr++;
          
          colHeader = createRecordCell(document, "CheckLS", "COLHEADER");
          dataTable.appendChild(colHeader);
          colHeaderCtr++;
          
          colHeader = createRecordCell(document, "Role List", "COLHEADER");
          dataTable.appendChild(colHeader);
          colHeaderCtr++;
           // end column header and start Rows. 
           
          section.appendChild(dataTable);
          report.appendChild(section);

          PersistenceContext _context = null;

          UserMgr userMgr = null;
          
          IRMContext rmCtx = null;
          IRMResourceManager rmMgr = null;
          StringBuffer roleListStrForCurrentUser = null;
          String currentRole = "";
          int roleNameArraySize = 0;
          User currentUser = null;
          
          try
          {
          for (int i = 0; i < userIdListSize; i++)
          {
              // lwuCount is zero for the first user and right after each chunk is flushed, so both
              // contexts are acquired once per chunk of up to 19999 users and reused for every
              // user in it.
              if (lwuCount == 0)
              {
                  _context = PersistenceMgr.getContextFromProfileId("ADM", LawsonSecurity.getConfig());
                  rmCtx = RMContext.borrowRMContext(null);
                  rmMgr = rmCtx.getRMResourceManager();                  
              }  

              userMgr = MgrFactory.getUserMgr(LawsonSecurity.getConfig()); 
              currentUser = userMgr.getUser(_userIdList[i], _context);
              Iterator roleNamesIter = currentUser.getRoleNamesIterator();
              roleListStrForCurrentUser = new StringBuffer();
              // Role names are joined with " | " and no trailing delimiter: roles A, B and C give
              // "A | B | C"; a user with no roles gets "none" below.
              while (roleNamesIter.hasNext())
              {
                  roleListStrForCurrentUser.append(roleNamesIter.next().toString());
                  if (roleNamesIter.hasNext())
                  {
                      roleListStrForCurrentUser.append(" | "); // delimiter
                  }                  
              }
              
              if (roleListStrForCurrentUser.length() <= 0)
              {
                  roleListStrForCurrentUser.append("none");
              }
              
              IRMResource resource = rmMgr.lookupRMResource(_userIdList[i]);

              record = document.createElement("RECORD");

              colVal = createRecordCell(document, _userIdList[i], "COLVAL");          // rm ID
              record.appendChild(colVal);

              colVal = createRecordCell(document, resource.getAttributeString("FirstName") +
                                 " " + resource.getAttributeString("LastName"), "COLVAL");// display name
              record.appendChild(colVal);

              // Groups use ", " as their delimiter, unlike roles; groups stays null when the Group
              // attribute has no values, and the cell then shows "none".
              StringBuffer groups = null;
              Iterator groupList = resource.getAttribute("Group").iterator();
              if(groupList.hasNext())
              {
                  groups = new StringBuffer();

                     while(groupList.hasNext())
                     {
                       groups.append(groupList.next().toString());
                       if(groupList.hasNext()) groups.append(", "); // delimiter
                     }
              }
              String group = (groups == null) ? null : groups.toString();

              colVal = createRecordCell(document, (group == null) ? "none" : group, "COLVAL");          // group
              record.appendChild(colVal);
                                
                // ends column Value

              
              
                // start column Value

              LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
              // Every known service is checked for an identity mapped to this user id; a service
              // without one adds nothing to the column.
              serviceList = xref.getAllServices();
              identServiceStr = "";

              for (int j = 0 ;j < serviceList.size(); j++)
              {
                  identServiceStrLine = "";
                  service = (LawsonService) serviceList.get(j);
                  identService = xref.getIdentityForResource(service.getServiceName(), _userIdList[i]);
                  propList = null;
                  if (identService != null)
                  {
                        Set tmpPropList = identService.getPropertyIds();
                        if (tmpPropList != null)
                        {
                            propList = new String[tmpPropList.size()];
                            tmpPropList.toArray(propList);
                            for (int h = 0; h < propList.length; h++)
                            {
                                attribute = propList[h];
                                if (identService.isCredentialProperty(attribute))
                                {
                                    value = "NOT AUTHORIZED";
                                }
                                else
                                {
                                    value = (String) identService.getProperty(attribute);
                                }
                                // Credential properties were masked as NOT AUTHORIZED above, and
                                // every value is concatenated into the markup without escaping, so
                                // a quote, < or & in a value makes the parse below fail and the
                                // catch stores the raw text instead. For a service SVC with
                                // property uid = abc the fragment is <SVC><field nm="uid"
                                // val="abc"/></SVC>.
                                identServiceStrLine += "<field nm=\"" + attribute
                                                    + "\" val=\"" + value + "\"/>";
                            }                    
                        }
                        
                        identServiceStr += "<" + service.getServiceName() + ">" + identServiceStrLine + "</" + service.getServiceName() + ">";
                  }                          
              }
              
              // One root element lets all service fragments parse as a single document; a user
              // with no identities gets just <XML></XML>.
              identServiceStr = "<XML>" + identServiceStr + "</XML>";
              colVal = this.document.createElement("COLVAL");         // identity
              data = this.document.createElement("DATA");

              try
              {
                  // The context class loader is switched to this class's loader only while the
                  // parser factory is located, and the finally block restores the saved loader
                  // even when the lookup fails.
                  ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();
                  if (savedClassLoader != null)
                  {
                      Thread.currentThread().setContextClassLoader(
                                               ReportRMUser.class.getClassLoader());
                  }

                  DocumentBuilderFactory factory;
                  try
                  {
                      factory = DocumentBuilderFactory.newInstance();
                  }
                  catch (Exception spe)
                  {
                      throw new LSFSecurityAuthenException("XML_PARSE",
                                  new String[] { Util.getExceptionDetails(spe)} );
                  }
                  finally
                  {
                      if (savedClassLoader != null)
                      {
                          Thread.currentThread().setContextClassLoader(savedClassLoader);
                      }
                  }

                  StringReader sr = new StringReader(identServiceStr);
                  InputSource is = new InputSource(sr);
                  Document d = factory.newDocumentBuilder().parse(is);
                  sr.close();

                  // type="xml" marks this DATA element as holding an element tree rather than
                  // text; importNode copies the parsed root into the report document, because a
                  // node owned by another Document cannot be appended directly.
                  Attr type = document.createAttribute("type");
                  type.setValue("xml");
                  data.setAttributeNode(type);
                  Node dup = document.importNode(d.getDocumentElement(), true);
                  data.appendChild(dup);
              } 
              catch (Exception e)
              {
                  // not well-formed XML: keep the raw text instead
                  cdataSec = document.createCDATASection(identServiceStr);
                  data.appendChild(cdataSec);
              }
              colVal.appendChild(data);
              record.appendChild(colVal);

              String CheckLS = resource.getAttributeString("CheckLS");
              // A missing CheckLS attribute is shown as NO.
              colVal = createRecordCell(document, (CheckLS == null) ? "NO" : CheckLS, "COLVAL");  // CheckLS
              record.appendChild(colVal);                                           
              
              colVal = createRecordCell(document, roleListStrForCurrentUser.toString(), "COLVAL");  // role list
              record.appendChild(colVal);                                           

              // The record joins the table only after all six cells are built. dataTable is the
              // field that createNewDocument replaces, so records after a flush go into the new
              // document.
              dataTable.appendChild(record);

              lwuCount++;

              // After 19999 records both contexts are released, the document is written under the
              // current fileCount, and the reset counter makes the next user acquire fresh
              // contexts. Example: 45000 users give files 0 and 1 of 19999 records each here, and
              // file 2 with 5002 records after the loop.
              if (lwuCount == 19999)
              {
                  RMContext.returnRMContext(rmCtx);
                  _context.release();
                  rmCtx = null;
                  _context = null;
                  createNewDocument(fileCount++);
                  lwuCount = 0;
              }
          }    
          }
          catch (Exception loopEx)
          {
              // A failure inside the loop hands back the contexts held for the current chunk
              // before the exception reaches the outer catch.
              if (rmCtx != null)
              {
                  RMContext.returnRMContext(rmCtx);
              }
              if (_context != null)
              {
                  _context.release();
              }
              throw loopEx;
          }
          RMContext.returnRMContext(rmCtx);
          if (_context != null)
          {
              _context.release();
          }
          // The last partial chunk is written only if it has records; when the user count is an
          // exact multiple of 19999 the last file was already written inside the loop.
          if (lwuCount > 0) 
          {
              createNewDocument(fileCount++);
          }
          
        }
        catch (Exception e)  {
            if (LSLogger .isLoggable(myLogger, LSLogger.SEVERE, null))	
            { // hint: use fully qualified name when using SEVERE
                LSLogger.log(myLogger, LSLogger .SEVERE, 
                        "com.lorrovia.lawsec.author.report.ReportRMUser", 
                    "generateReport", null, null, e);
            }
            // Files written for earlier chunks go unreported, since null replaces the whole list.
            return null;
        }
        
        return listOfFileCreated;
    }


    /**
     * create a new document when the 
     * number of records per document reaches
     * 19999. Write out the xml string to a file
     * and instantiate a new document
     * 
     * @param fileCount index of the file to write
     */
    public void createNewDocument(int fileCount) throws IOException {
        
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");

        try {    
            
            // The serialized document, the chunk index and the report title go to writeXMLFile,
            // and its return value is what the file list collects.
            String res = ReportFormat.document2xml(this.document);
            
            listOfFileCreated.add(writeXMLFile(res, fileCount, this.getName(), "RM User Report"));
            
            // The replacement document uses PAGEHEADER2 instead of PAGEHEADER, and blank column
            // headers stand in for the real ones.
            this.document = DomFactory.newDocument();
  
            this.report = this.document.createElement("REPORT");
            this.document.appendChild(this.report);

            this.pageHeader = this.document.createElement("PAGEHEADER2");
            this.cdataSec = this.document.createCDATASection("Role/User  Report");
            this.pageHeader.appendChild(this.cdataSec);
            this.report.appendChild(this.pageHeader);          
            // ends Report Header
  
            // Start Section 1
            this.section = this.document.createElement("SECTION");
            this.dataTable = this.document.createElement("DATATABLE");	
            this.section.appendChild(this.dataTable);
        
            for (int i = 0; i < colHeaderCtr; i++)
            {
                this.colHeader = createRecordCell(this.document, " ", "COLHEADER");
                this.dataTable.appendChild(this.colHeader);
            }            
            
            this.section.appendChild(this.dataTable);
            this.report.appendChild(this.section);
            
        }
        catch (Exception e)   {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
              { // hint: use fully qualified name when using SEVERE
                LSLogger.log(myLogger, LSLogger.SEVERE,
                "com.lorrovia.lawsec.author.report.ReportRMUserAttrib",
                "createNewDocument", null, null, e);
              }
            // Any failure, writing included, is rethrown as an IOException that carries only the
            // original's toString text; generateReport then returns null.
            throw new IOException(e.toString());
        }
    }

}
