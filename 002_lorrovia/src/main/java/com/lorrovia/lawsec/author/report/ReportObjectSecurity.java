/*
 * Builds the Object Security report as paged XML. For each chosen profile, or every profile when
 * none is given, it walks each security class and its parent chain and turns every attribute into
 * a row, then adds the roles and users tied to that class. Rows for a class are held in a list and
 * reach the profile's DATATABLE only once role and user names are known. The shared DOM fields and
 * the count field link generateReport to both createNewDocument methods, which write the current
 * page through writeXMLFile and, on rollover, start a fresh REPORT tree. The collected file
 * results are returned, or null after any exception.
 */
package com.lorrovia.lawsec.author.report;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.Attribute;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.mgr.Profile;
import com.lorrovia.lawsec.author.mgr.ProfileMgr;
import com.lorrovia.lawsec.author.mgr.RoleMgr;
import com.lorrovia.lawsec.author.mgr.SecurityClass;
import com.lorrovia.lawsec.author.mgr.SecurityClassMgr;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LSLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.w3c.dom.Element;

/**
 * Extract all object with Profile definition
 *
 */
public class ReportObjectSecurity extends Report{

    public static final String TYPE = "ObjSecReport";
    public static final String DISPLAY_NAME = "Object Security Report";
    public static final String DESCRIPTION  = "This report will output for each selected object name "
                                            + "and for a specific profile their related security policy "
                                            + "and the users owning it.";

    /**
     * Rows placed in the current output page; createNewDocument(int) writes a page only when this
     * is above zero, and generateReport resets it after each 19999-row rollover.
     */
    int count;
    /**
     * Rows added for the current profile since its start or the last rollover; a profile's SECTION
     * is attached to the report only when this is above zero.
     */
    int profileData;

    /**
     * Linear search by equals that returns the first matching index or -1. Elements of list must
     * be non-null, while a null value simply never matches.
     */
    private int indexOf(String[] list, String value) {
        for (int i = 0; i < list.length; i++) {
            if (list[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    public ArrayList generateReport() {
        
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");

        // Fixed to false, so classes lacking users or roles are skipped below and the "no
        // assigned" texts never reach a row.
        final boolean DISPLAY_NOT_ASSIGNED = false;
        
        listOfFileCreated = new ArrayList();

        int fileCount = 0;

        // Both counters are fields, so they are reset here rather than keeping values from an
        // earlier run on the same instance.
        count = 0;
        profileData = 0;

        PersistenceContext _context = null;
        try {
            //Extract the parameter
            String[] _profileIdList = (String[])getParamList().get("PROFILE");
            // PROFILE and OBJECT are optional; a null or empty array means no filter, that is all
            // profiles and all object names.
            String[] _objNameList = (String[])getParamList().get("OBJECT");

            document      = DomFactory.newDocument();
            // report is not attached to document here; createNewDocument(int) appends it just
            // before serializing.
            report        = document.createElement("REPORT");

            pageHeader    = document.createElement("PAGEHEADER");
            cdataSec      = document.createCDATASection("Object Security Report");
            pageHeader.appendChild(cdataSec);
            report.appendChild(pageHeader);

            int profileListIndex = 0;
            int securityClassListIndex = 0;
            int roleNameListIndex = 0;

            String lastSelectedObjectType = "";
            // Starts empty so the first class that yields rows opens a SECTION; it is set after
            // each class that reaches the row loop.
            String lastSelectedProfile = "";
            
            // Get the handler
            RoleMgr rolemgr = MgrFactory.getRoleMgr(LawsonSecurity.getConfig());
            SecurityClassMgr scmgr = MgrFactory.getSecurityClassMgr(LawsonSecurity.getConfig());
            ProfileMgr prfmgr = MgrFactory.getProfileMgr(LawsonSecurity.getConfig());

            Profile[] profileList = null;
            // Profiles are loaded through the ADM context, which is released before each profile
            // opens its own context.
            _context = PersistenceMgr.getContextFromProfileId("ADM", LawsonSecurity.getConfig());

            // Load the profile
            if (_profileIdList != null && _profileIdList.length > 0) {
                //user choice only Profile mention.
                profileList = new Profile[_profileIdList.length];
                for (int i = 0; i < _profileIdList.length; i++) {
                    // One lookup per requested id, in the order given; an id listed twice gives
                    // two entries.
                    profileList[i] = prfmgr.getProfileById(_profileIdList[i], _context);
                }
            } else {
                //All profile defined in all product.
                profileList = prfmgr.getAllProfiles(_context);
            }

            _context.release();

            for (profileListIndex = 0; profileListIndex < profileList.length; profileListIndex++) {
                Profile currentProfile = profileList[profileListIndex];

                // Each profile's classes, roles and users are read through a context opened from
                // that profile's id and released at the end of its iteration.
                _context = PersistenceMgr.getContextFromProfileId(currentProfile.getId(), LawsonSecurity.getConfig());

                SecurityClass[] securityClassList = scmgr.getSecurityClassForProfile(currentProfile.getId(), _context);
                for (securityClassListIndex = 0; securityClassListIndex < securityClassList.length; securityClassListIndex++) {
                    List roleNameList = new ArrayList();
                    List userNameList = new ArrayList();
                    List ruleRecordList = new ArrayList();

                    SecurityClass currentSecurityClass = securityClassList[securityClassListIndex];

                    String currentObjectType = null;
                    String currentObjectName = null;
                    String currentAttrFQName  =null;
                    SecurityClass inheritedClass = currentSecurityClass;

                    SecurityClass parentInheritedClass = null;

                    HashMap attrNameSortedList=null;     
                    Set attrNameSet=null;
                    Set parentAttrNameSet=null;
                    Iterator attrNameSetIt=null;
                    
                    Attribute currentAttribute = null;

                    // false on the first pass, which reads the class itself; set to true after it,
                    // so each later pass over a parent class labels its rows as inherited.
                    boolean child = false;
                    //A security Class with a parent secciurityclass has should retrieve also the parent security Class.
                 
                    while (inheritedClass != null) {
                        // Keyed by object name: attributes sharing an object name collapse to the
                        // last one put, and HashMap iteration order is not the order of
                        // getAttrNames.
                        attrNameSortedList = new HashMap();
                        
                        attrNameSet=inheritedClass.getAttrNames();
                        attrNameSetIt = attrNameSet.iterator();
                        while (attrNameSetIt.hasNext()) {
                                currentAttribute = (Attribute)inheritedClass.getObjecttAttribute((String) attrNameSetIt.next());
                                attrNameSortedList.put(currentAttribute.getObjName(),currentAttribute);
                        }
                
                        attrNameSetIt = attrNameSortedList.keySet().iterator();
                        while (attrNameSetIt.hasNext()) {
                            currentAttribute = ((Attribute)attrNameSortedList.get((String) attrNameSetIt.next()));
                            currentObjectType = currentAttribute.getAttrType();

                            currentObjectName = getStrippedName(currentAttribute.getObjName(),
                                                                             currentAttribute.getAttrType());
                            currentAttrFQName = currentAttribute.getFQName();

                            //Remove leading and trailling special characters
                            currentAttrFQName =  currentAttrFQName.replaceAll("^[^a-zA-Z0-9]|[^a-zA-Z0-9]$", "");
                            
                            //Replace repetition of non alpha-numeric by ":"
                            currentAttrFQName =  currentAttrFQName.replaceAll("[^a-zA-Z0-9:.]*[^a-zA-Z0-9:.]", ":");

                            // The filter compares the stripped name exactly, so a name in OBJECT
                            // must match getStrippedName's output, case included.
                            if (_objNameList != null && _objNameList.length > 0) {
                                // Compare with user choice and skip
                                if (indexOf(_objNameList,currentObjectName ) < 0) {
                                    continue;
                                }
                            }

                            // Each row gets its first three cells now; the role and user cells are
                            // appended later, after the whole chain is read.
                            record = document.createElement("RECORD");

                            colVal = createRecordCell(document, currentObjectType + "-" + currentAttrFQName , "COLVAL");
                            record.appendChild(colVal);

                            colVal = createRecordCell(document, currentAttribute.getText(), "COLVAL");
                            record.appendChild(colVal);

                            String out = null;
                            if (!child) {
                                // For profile "P1" and class "SC" this gives "P1-SC"; a row from
                                // parent "BASE" gives "P1-SC- rule inherited from BASE".
                                out = currentProfile.getId()+"-"+currentSecurityClass.getName();
                            } else {
                                out = currentProfile.getId()+"-"+
                                      currentSecurityClass.getName()+"-"+
                                      " rule inherited from "+inheritedClass.getName();
                            }

                            colVal = createRecordCell(document, out, "COLVAL");
                            record.appendChild(colVal);

                            ruleRecordList.add(record);

                        } //End of attribute record 

                        // Follows the parent link until it returns null; rows from every ancestor
                        // are listed under the class being reported.
                        inheritedClass = inheritedClass.getParentSecClass();
                        child = true;
                    }

                    // No row passed the object filter, so the class is skipped before any role or
                    // user lookup.
                    if (ruleRecordList.isEmpty()) {
                        continue;
                    }

                    // Now get all the user having access.
                    String[] roleNameInstList = scmgr.getUsageByRoles(currentSecurityClass.getName(),
                                                                      currentProfile,
                                                                      _context);

                    // Each role using the class is followed by the child roles returned for it;
                    // those children's own children are not looked up here.
                    for (roleNameListIndex = 0; roleNameListIndex < roleNameInstList.length; roleNameListIndex++) {

                        String currentRoleName = roleNameInstList[roleNameListIndex];

                        // A role named twice by getUsageByRoles is added each time; only child
                        // names are checked for duplicates.
                        roleNameList.add(currentRoleName);

                        // Check if any role has child.
                        // If yes add their names into the list
                        List childRoleList = rolemgr.getRole(currentRoleName, _context).getChildRolesList();

                        Iterator it = childRoleList.iterator();
                        while (it.hasNext()) {
                            String childRoleName = (String)it.next();

                            //Check for duplicate role name
                            if (!roleNameList.contains(childRoleName)) {
                                roleNameList.add(childRoleName);
                            }
                        }
                    }

                    //Get the user in the role list.
                    Iterator itRoleNameList = roleNameList.iterator();
                    // Users are gathered across all listed roles, each name kept once in
                    // first-seen order.
                    while (itRoleNameList.hasNext()) {
                        List userInstList =
                            rolemgr.getUsersForRole((String)itRoleNameList.next(), _context);

                        Iterator it = userInstList.iterator();
                        while (it.hasNext()) {
                            String userName = (String)it.next();
                            if (!userNameList.contains(userName)) {
                                userNameList.add(userName);
                            }
                        }
                    }

                    String userNameStr = "no assigned users";
                    String roleNameStr = "no assigned roles";

                    if (!roleNameList.isEmpty()) {
                        // ArrayList.toString gives the bracketed form, e.g. "[R1, R2]".
                        roleNameStr = roleNameList.toString();
                    }
                    if (!userNameList.isEmpty()) {
                        userNameStr = userNameList.toString();
                    }

                    if (!DISPLAY_NOT_ASSIGNED) {
                    // Skips the class when either list is empty, so its buffered rows are
                    // discarded.
                    if (  userNameList.isEmpty() || roleNameList.isEmpty()) {
                        continue;
                    }
                    }

                    // A new SECTION and DATATABLE open only when this profile id differs from that
                    // of the last class that reached the row loop.
                    if (!lastSelectedProfile.equals(currentProfile.getId())) {
                        section = document.createElement("SECTION");
                        sectionHeader = document.createElement("SECTIONHEADER");
                        cdataSec =
                                document.createCDATASection("Object Security for Profile " + currentProfile.getId());
                        sectionHeader.appendChild(cdataSec);
                        section.appendChild(sectionHeader);

                        // Five headers match the five cells each row ends with: three from the
                        // attribute pass, then role and user here.
                        dataTable = document.createElement("DATATABLE");

                        colHeader = createRecordCell(document, "Object Type Name", "COLHEADER");
                        dataTable.appendChild(colHeader);
                        
                        colHeader = createRecordCell(document, "Rule", "COLHEADER");
                        dataTable.appendChild(colHeader);

                        colHeader = createRecordCell(document, "Profile Sec Class", "COLHEADER");
                        dataTable.appendChild(colHeader);

                        colHeader = createRecordCell(document, "Role", "COLHEADER");
                        dataTable.appendChild(colHeader);

                        colHeader = createRecordCell(document, "User", "COLHEADER");
                        dataTable.appendChild(colHeader);
                    }

                    Iterator itRecordList = ruleRecordList.iterator();
                    while (itRecordList.hasNext()) {
                        record = (Element)itRecordList.next();

                        // Every row of the class receives the same role and user text.
                        colVal = createRecordCell(document, roleNameStr, "COLVAL");
                        record.appendChild(colVal);

                        colVal = createRecordCell(document, userNameStr, "COLVAL");
                        record.appendChild(colVal);

                        dataTable.appendChild(record);

                        profileData++;
                        count++;
                        // At 19999 rows the page is written and a fresh REPORT begins; later rows,
                        // even of the same class or profile, land in the new page's blank-headed
                        // table.
                        if (count == 19999) {
                            createNewDocument(fileCount++, true);
                            count = 0;
                            profileData = 0;
                        }
                    }
                    lastSelectedProfile = currentProfile.getId();
                }
                // Attaches the profile's table only if it received rows since the last rollover;
                // otherwise the SECTION built for it is left out.
                if (profileData > 0) {
                    section.appendChild(dataTable);
                    report.appendChild(section);
                }
                profileData = 0;
                _context.release();
            }
            // Writes the last page; when count is 0, as right after a rollover, nothing more is
            // written.
            createNewDocument(fileCount++, false);
        } catch (Exception e) {
            if (LSLogger.isLoggable(myLogger,LSLogger.SEVERE,null)) {
                LSLogger.log(myLogger,LSLogger.SEVERE,"com.lorrovia.lawsec.author.report.ReportObjectSecurity","generateReport",null,null,e);
            }
            // The variable is still null if the failure came before the ADM context was obtained.
            if (_context != null) {
                try {
                    _context.release();
                } catch (Exception re) {
                    // keep the original error
                }
            }
            // null rather than a partial list signals failure to the caller, even if some files
            // were already written.
            return null;
        }

        return listOfFileCreated;
    }

    public void createNewDocument(int fileCount) throws IOException {

        // No write when the page holds no rows. section, dataTable and report must already be set,
        // and appendChild moves a node already attached elsewhere.
        if (count > 0) {
            section.appendChild(dataTable);
            report.appendChild(section);
            // A DOM Document takes only one root element, which is why the two-argument overload
            // removes it before building the next page.
            document.appendChild(report);

            String res = ReportFormat.document2xml(document);
            // writeXMLFile takes the page index fileCount, and its result is what generateReport
            // returns in its list.
            listOfFileCreated.add(writeXMLFile(res, fileCount, getName(), DISPLAY_NAME));
        }
    }

    public void createNewDocument(int fileCount, boolean createNew) throws IOException {

        // Writes the current page first, if it has rows; the rebuild below runs whether or not
        // that write happened.
        createNewDocument(fileCount);

        if (createNew) {

            Element el = document.getDocumentElement();
            // Removing the old root lets the next createNewDocument(int) append the new report to
            // the same Document.
            document.removeChild(el);

            report  = document.createElement("REPORT");

            // Continuation pages use PAGEHEADER2 and five empty column headers, keeping the column
            // count of the first page.
            pageHeader    = document.createElement("PAGEHEADER2");
            cdataSec      = document.createCDATASection(DISPLAY_NAME);
            pageHeader.appendChild(cdataSec);
            report.appendChild(pageHeader);

            // The new section and table receive generateReport's row appends until the next
            // rollover or profile change.
            section = document.createElement("SECTION");

            sectionHeader = document.createElement("SECTIONHEADER");
            cdataSec      = document.createCDATASection("");
            sectionHeader.appendChild(cdataSec);
            section.appendChild(sectionHeader);

            dataTable = document.createElement("DATATABLE");

            colHeader = createRecordCell(document, "", "COLHEADER");
            dataTable.appendChild(colHeader);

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

}
