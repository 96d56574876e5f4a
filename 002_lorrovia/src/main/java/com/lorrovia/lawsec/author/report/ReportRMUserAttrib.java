/*
 * Builds an XML report of chosen attributes for RM users found by a directory search.
 * generateReport reads the FILTER and ATTRIBUTE parameters and gets sorted user ids from
 * retrieveUsers, which uses prepareWhere to turn {name} placeholders into directory attribute
 * names. It then adds one row per user with id, name and one cell per requested attribute.
 * createNewDocument writes the current document every 19999 rows and starts a new one with
 * matching blank headers. The RM and persistence contexts held by generateReport are returned in
 * its finally block if still held, and any failure yields null.
 */
package com.lorrovia.lawsec.author.report;

import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawrm.util.Configuration;
import com.lorrovia.lawrm.util.RMSearchAbstracter;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.mgr.User;
import com.lorrovia.lawsec.author.mgr.UserMgr;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class ReportRMUserAttrib extends Report {
    
    /**
     * Column header count of the first document, 2 plus one per requested attribute; continuation
     * documents get this many blank headers.
     */
    private int colHeaderCtr = 0;    
    
    /**
     * Handed to RMSearchAbstracter with every search made in retrieveUsers.
     */
    private int ldapPgSize = 1000;
    
    public static final String DESCRIPTION = "This report will show you for every " +
        "selected user their attributes.";
    
    public static final String DISPLAY_NAME = "RM User Attributes Report";
    
    public static final String TYPE = "RMUserAttribReport";
    
    /**
     * constructor
     */
    public ReportRMUserAttrib() {
    }

    /**
     * generate the report
     *
     * @return the list of files created, or null on failure
     */
    public ArrayList generateReport()  {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
        Integer oldVal = null;
        PersistenceContext _context = null;
        IRMContext rmCtx = null;
        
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

          String[] _userFilter = (String[]) getParamList().get("FILTER");
          // Only the first FILTER value is used; a missing FILTER or ATTRIBUTE entry makes these
          // lines throw, and the method returns null.
          String[] _userAttribList = (String[]) getParamList().get("ATTRIBUTE");
          int userAttribListSize = _userAttribList.length;
          int fileCount = 0;
          int lwuCount = 0;

          listOfFileCreated = new ArrayList(); //initialize array

          IRMResourceManager rmMgr = null; 

          // This RM context serves the lookups in the main loop; retrieveUsers borrows a separate
          // one for the search.
          rmCtx = RMContext.borrowRMContext(null);
          rmMgr = rmCtx.getRMResourceManager();
          
          SortedSet sortedUsers = new TreeSet();

          // Users come back as a TreeSet of cn strings, so rows appear in natural String order and
          // no id appears twice.
          sortedUsers = retrieveUsers(_userFilter[0]);
          
          document = DomFactory.newDocument();
          
          report = document.createElement("REPORT");
          document.appendChild(report);

          pageHeader = document.createElement("PAGEHEADER");
          cdataSec = document.createCDATASection("User Attributes Report");
          pageHeader.appendChild(cdataSec);
          report.appendChild(pageHeader);          
          // ends Report Header
  
          if (sortedUsers.isEmpty())
          {
              // With no matching users the report holds only this message section, written at once
              // as file 0; the loop then has nothing to do and lwuCount stays 0, so no second file
              // is written.
              section = document.createElement("SECTION");
              sectionHeader = document.createElement("CENTEREDSECTIONHEADER");
              cdataSec = document.createCDATASection("No users matched the criteria.");        
              sectionHeader.appendChild(cdataSec);
              section.appendChild(sectionHeader);
              report.appendChild(section);
              
              createNewDocument(fileCount++);
          }
          else
          {
          // Start Section 1
              section = document.createElement("SECTION");	
              report.appendChild(section);
              
              dataTable = document.createElement("DATATABLE");	
              section.appendChild(dataTable);
          
              colHeader = createRecordCell(document, "ID", "COLHEADER");
              dataTable.appendChild(colHeader);
              colHeaderCtr++;
          
              colHeader = createRecordCell(document, "Name", "COLHEADER");
              dataTable.appendChild(colHeader);
              colHeaderCtr++;
          
              for (int i = 0; i < userAttribListSize; i++)
              {
                  colHeader = createRecordCell(document, _userAttribList[i], "COLHEADER");
                  dataTable.appendChild(colHeader);
                  colHeaderCtr++;
              }              
          }
          Iterator userItr = sortedUsers.iterator();
          
          while(userItr.hasNext())
          {
              String currUser = null;
              currUser = (String) userItr.next();

              // The persistence context is acquired at the start of each chunk; it is used only
              // for Role columns but is released at every flush regardless.
              if (lwuCount == 0)
              {
                  _context = PersistenceMgr.getContextFromProfileId("ADM", LawsonSecurity.getConfig());
              }  
              
              IRMResource resource = rmMgr.lookupRMResource(currUser);

              record = document.createElement("RECORD");          
              // The record is appended to the table before its cells, so if a lookup below throws,
              // a partly filled row stays in the document; that document is never written, because
              // the exception skips createNewDocument and the method returns null.
              dataTable.appendChild(record);
          
              colVal = createRecordCell(document, resource.getAttributeString("ID"), "COLVAL");          // rm ID
              record.appendChild(colVal);

              colVal = createRecordCell(document, resource.getAttributeString("FirstName") +
                                 " " + resource.getAttributeString("LastName"), "COLVAL");// display name
              record.appendChild(colVal);
              
              for (int j = 0; j < userAttribListSize; j++)
              {
                  String key = _userAttribList[j];
                  String AttribStr = null;
                  
                  // multi-valued attributes are joined into one cell
                  if (key.equalsIgnoreCase("GROUP") || key.equalsIgnoreCase("ACCOUNTINGUNITCONTROL") || 
                     key.equalsIgnoreCase("COMPANYCONTROL") || key.equalsIgnoreCase("HRAUTHORCONTROL") || 
                     key.equalsIgnoreCase("PROCESSLEVELCONTROL"))
                  {
                      // Keys are matched case-insensitively; these five are joined with " | " and
                      // give an empty cell when they have no values, so groups G1 and G2 give "G1
                      // | G2".
                      StringBuffer groups = null;
                      Iterator groupList = resource.getAttribute(key).iterator();
                      if(groupList.hasNext())
                      {
                          groups = new StringBuffer();

                          while(groupList.hasNext())
                          {
                            groups.append(groupList.next().toString());
                            if(groupList.hasNext()) groups.append(" | "); // delimiter
                          }
                      }
                      AttribStr = (groups == null) ? "" : groups.toString();                          
                  }
                  else if (key.equalsIgnoreCase("Role"))
                  {                  
                      // A Role column loads the user through UserMgr with the chunk's persistence
                      // context and lists role names joined with " | ", empty when the user has
                      // none.
                      UserMgr userMgr = MgrFactory.getUserMgr(LawsonSecurity.getConfig()); 
                      User currentUser = userMgr.getUser(currUser, _context);
                      
                      StringBuffer roleListStrForCurrentUser = new StringBuffer();
                      Iterator roleNamesIter = currentUser.getRoleNamesIterator();
                      
                      while (roleNamesIter.hasNext())
                      {
                          roleListStrForCurrentUser.append(roleNamesIter.next().toString());
                          if (roleNamesIter.hasNext())
                          {
                              roleListStrForCurrentUser.append(" | "); // delimiter
                          }                  
                      }
                      
                      AttribStr = (roleListStrForCurrentUser == null) ? "" : roleListStrForCurrentUser.toString();
                  }
                  else
                  {
                      // Any other key is read as a single string; a null value becomes an empty
                      // cell below.
                      AttribStr = (key == null) ? null : resource.getAttributeString(key);
                  }
                  
                  colVal = createRecordCell(document, (AttribStr == null) ? "" : AttribStr, "COLVAL");          // attribute value
                  record.appendChild(colVal);
              }
              
              

              lwuCount++;

              // At 19999 rows the RM context is swapped for a fresh one right away, while the
              // persistence context is released here and reacquired by the next user's lwuCount
              // check; the full document is then written under the current fileCount.
              if (lwuCount == 19999)
              {
                  RMContext.returnRMContext(rmCtx);
                  rmCtx = null;
                  rmCtx = RMContext.borrowRMContext(null);
                  rmMgr = rmCtx.getRMResourceManager();
                  _context.release();
                  _context = null;
                  createNewDocument(fileCount++);
                  lwuCount = 0;
              }
          }
          
          // Clearing rmCtx after returning it stops the finally block from returning it again; the
          // persistence context is released only when a partial chunk remains, because after a
          // flush at an exact multiple of 19999 it is already null.
          RMContext.returnRMContext(rmCtx);
          rmCtx = null;
          
          if (lwuCount > 0) 
          {
              _context.release();
              _context = null;
              createNewDocument(fileCount++);
          }
        }
        catch (Exception e)  {
            if (LSLogger .isLoggable(myLogger, LSLogger.SEVERE, null))	
            { // hint: use fully qualified name when using SEVERE
                LSLogger.log(myLogger, LSLogger .SEVERE, 
                        "com.lorrovia.lawsec.author.report.ReportRMUserAttrib", 
                    "generateReport", null, null, e);
            }
            
            return null;
        }
        finally {
            // Runs both on success and after the catch returns null; on a failure path the RM and
            // persistence contexts may still be held, and they are given back here.
            if(rmCtx != null) RMContext.returnRMContext(rmCtx);
            try {
                if(_context != null) _context.release();
            } catch (Exception e) {
                // the report is already made; a failed release is not reported
            }
            if(oldVal != null) {
                Configuration.overideEnvProp(null, 
                                             "com.lorrovia.lawrm.MaxQueryResults", 
                                             oldVal);                

            }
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
            // whose return value is added to the file list.
            String res = ReportFormat.document2xml(this.document);
            
            listOfFileCreated.add(writeXMLFile(res, fileCount, this.getName(), "RM User Attributes Report"));
            
            this.document = DomFactory.newDocument();
  
            this.report = this.document.createElement("REPORT");
            this.document.appendChild(this.report);

            // Continuation documents use PAGEHEADER2 and colHeaderCtr blank headers; in the
            // no-users case colHeaderCtr is 0, so the reset document's table has no headers.
            this.pageHeader = this.document.createElement("PAGEHEADER2");
            this.cdataSec = this.document.createCDATASection("User Attributes Report");
            this.pageHeader.appendChild(this.cdataSec);
            this.report.appendChild(this.pageHeader);
            // ends Report Header
  
            // Start Section 1
            this.section = this.document.createElement("SECTION");
            this.report.appendChild(this.section);
            this.dataTable = this.document.createElement("DATATABLE");	
            this.section.appendChild(this.dataTable);
        
            for (int i = 0; i < colHeaderCtr; i++)
            {
                this.colHeader = createRecordCell(this.document, " ", "COLHEADER");
                this.dataTable.appendChild(this.colHeader);
            }
        }
        catch (Exception e)   {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
              { // hint: use fully qualified name when using SEVERE
                LSLogger.log(myLogger, LSLogger.SEVERE,
                "com.lorrovia.lawsec.author.report.ReportRMUserAttrib",
                "createNewDocument", null, null, e);
              }
            throw new IOException(e.toString());
        }
    }
    
    /**
     * Replaces each {name} placeholder in a filter with the name the People object definition maps
     * it to, leaving all other text as it is. Example: "({Group}=X)" becomes "(" +
     * objDef.mapAttribute("Group") + "=X)". Errors are logged, not thrown, and the text built so
     * far is returned, which is empty if the failure comes before the first placeholder is copied.
     */
    private String prepareWhere(String whereCl, IRMContext rmCtx) throws Exception {
        
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
        StringBuffer result = new StringBuffer();

        try {
            /* replace every {Attribute} placeholder with the
               attribute name mapped by the People object definition */
            Matcher _matcher = null;
            IRMObjectDef objDef = rmCtx.getRMMetaDataManager().getRMObjectDef("People");                                    
            Pattern p5p = null;  

            p5p = Pattern.compile("\\{([^}]*)\\}");
            
            _matcher = p5p.matcher(whereCl); // populate with wherClause 
            
            boolean found = _matcher.find();
            
            while(found) 
            {
                // appendReplacement copies the text before the match and then the mapped name,
                // reading any $ or \ in that name as a group reference or escape.
                _matcher.appendReplacement(result,
                    objDef.mapAttribute(_matcher.group(1)));
                    
                found = _matcher.find();
            }

            // Copies the text after the last placeholder; a filter with no placeholders passes
            // through unchanged.
            _matcher.appendTail(result);
        }
        catch (Exception e)  {
            if (LSLogger .isLoggable(myLogger, LSLogger.SEVERE, null))	
            { // hint: use fully qualified name when using SEVERE
                LSLogger.log(myLogger, LSLogger .SEVERE, 
                        "com.lorrovia.lawsec.author.report.ReportRMUserAttrib", 
                    "prepareWhere", null, null, e);
            }
        }
        return result.toString();
    }

    /**
     * Searches one level below the directory node named by the resourceManager property and
     * collects the first cn value of each result into a sorted set. It uses its own RM context,
     * persistence context and search helper, all released in finally, and logs then rethrows any
     * error to generateReport.
     */
    private SortedSet retrieveUsers(String filter) throws Exception {
        
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");

        SortedSet retVal = new TreeSet();
        IRMContext rmCtx = null;
        PersistenceContext _context = null;
        RMSearchAbstracter rmsa = null;
        
            try {
                String ldapTree = null;
                NamingEnumeration enm = null;
                
                rmCtx = RMContext.borrowRMContext(null);

                // set up parms for search
                ldapTree = Configuration.getEnvProperties(null).getProperty(
                                     "com.lorrovia.lawrm.rmMetaMgr.resourceManager");
                
                _context = PersistenceMgr.getContextFromProfileId("ADM", LawsonSecurity.getConfig());

                String prefix = Configuration.getEnvProperties(null).getProperty(
                                   "com.lorrovia.lawrm.rmMetaMgr.LdapObjPrefix");


                // set up what attribute we want returned
                String[] attrIDs = {"cn", "objectClass"};

                // set up searchControls 
                SearchControls ctls = new SearchControls();
                ctls.setReturningAttributes(attrIDs);

                // One-level scope returns only the direct children of the base entry, not deeper
                // descendants.
                ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

                // The directory connection belongs to the ADM persistence context, so that context
                // is released only in finally, after the results have been read.
                InitialDirContext dirCtx = (InitialDirContext) _context.getSecurityConnection();

                // The filter must itself be a complete parenthesized LDAP filter, since it is
                // ANDed with the People objectClass test: "({Group}=X)" becomes "(&(<mapped
                // name>=X)(objectClass=<prefix>People))". A null filter is passed to the search as
                // null.
                if (filter != null)
                {
                    filter = prepareWhere(filter, rmCtx);
                    filter = "(&" + filter + "(objectClass=" + prefix + "People))";
                }
                
                rmsa = new RMSearchAbstracter(dirCtx, ldapPgSize);
                    
                enm = rmsa.search(ldapTree, filter, ctls);
                
                while (enm.hasMore())
                {
                    SearchResult sr = (SearchResult) enm.next();
                    Attributes objAttrs = sr.getAttributes();
                    // Entries without a cn are skipped, and get() yields only the first value of a
                    // multi-valued cn.
                    if(objAttrs.get("cn") != null)
                    {
                      retVal.add(objAttrs.get("cn").get().toString());
                    }
                }
            }
            catch (Exception e)  {
                if (LSLogger .isLoggable(myLogger, LSLogger.SEVERE, null))	
                { // hint: use fully qualified name when using SEVERE
                    LSLogger.log(myLogger, LSLogger .SEVERE, 
                            "com.lorrovia.lawsec.author.report.ReportRMUserAttrib", 
                        "retrieveUsers", null, null, e);
                }
                throw e;
            }     
            finally {
                if(rmsa != null) Util.releaseRMSearchAbstracter(rmsa);
                if(rmCtx != null) RMContext.returnRMContext(rmCtx);
                if(_context != null) _context.release();
            }            
            return retVal;
    }

}
