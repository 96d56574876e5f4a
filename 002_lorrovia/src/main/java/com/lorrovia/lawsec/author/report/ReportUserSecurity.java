package com.lorrovia.lawsec.author.report;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.Attribute;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.mgr.Profile;
import com.lorrovia.lawsec.author.mgr.ProfileMgr;
import com.lorrovia.lawsec.author.mgr.ProfileRole;
import com.lorrovia.lawsec.author.mgr.ProfileRoleMgr;
import com.lorrovia.lawsec.author.mgr.SecurityClass;
import com.lorrovia.lawsec.author.mgr.UserMgr;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LSLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Builds one XML report listing, for each requested user, the user's roles and every security
 * class those roles reach in each selected profile, with one row per object attribute. The output
 * is split over several XML files, and generateReport returns their paths.
 */
public class ReportUserSecurity extends Report {
	
	public static final String DESCRIPTION = "This report will show you for each user selected its security policy";
	public static final String DISPLAY_NAME = "User Security Report";
	public static final String TYPE = "UserSecReport";

	/**
	 * Generate the report in a XML format
	 */
	 	@Override
	 	public ArrayList generateReport() {
	 		String res = "";
	 		
	 		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
	 		PersistenceContext _context = null;
	 		try {
	 			/* Get the list of profileIds and userIds to process from the report parameters */
	 			String[] _profileIdList = (String[]) this.getParamList().get("PROFILE");
	 			// USER must be present. Its length is read below, and a missing list throws into
	 			// the catch, which makes the whole report return null.
	 			String[] _userIdList = (String[]) this.getParamList().get("USER");
	 			
	 			/* Initialize fileCount to 0 and LwuCount to 0 */
				int fileCount = 0;
				int lwuCount = 0;
	 			// Holds the path of every XML file written. createNewDocument adds to it on each
	 			// flush.
	 			listOfFileCreated = new ArrayList();
	 			
	 			/* Create the report schema */
	 	 		document = DomFactory.newDocument();
	 	 		report = document.createElement("REPORT");
	 			
	 			/* Declare report temporary array variables */
	 	 		Profile[] profileNameArray = null;
	 			int profileNameArraySize = 0; // = profileNameArray.length
	 			int profileNameArrayIndex = 0;
	 			
	 			ArrayList roleNameListArray = null;
	 			int roleNameArraySize = 0; // = roleNameListArray.size()
	 			int roleNameArrayIndex = 0;
	 			
	 			int userIdListSize = _userIdList.length;
	 			int userIdListIndex = 0;
	 			
	 			/* Create Context to Profile */
	 			_context = PersistenceMgr.getContextFromProfileId("ADM", com.lorrovia.lawsec.api.LawsonSecurity.getConfig());
	 			
	 			/* Create ProfileMgr */
	 			ProfileMgr prfmgr = MgrFactory.getProfileMgr(com.lorrovia.lawsec.api.LawsonSecurity.getConfig());
	 			
	 			/*
				 * If profile Id list is given Fetch data in profiles else fetch
				 * data for all profiles
				 */
	 			if (_profileIdList != null && _profileIdList.length > 0) {
	 				profileNameArray = new Profile[_profileIdList.length];
					for (int i = 0; i < _profileIdList.length; i++) {
						profileNameArray[i] = prfmgr.getProfileById(_profileIdList[i], _context);
					}
	 			} else {
	 				// A missing or empty PROFILE list means every profile is scanned.
	 				profileNameArray = prfmgr.getAllProfiles(_context);
	 			}
				profileNameArraySize = profileNameArray.length;
	 			
	 			/* Initialize current profile/role/user to null */
	 			String currentUser = null;
	 			String currentRole = null;
	 			Profile currentProfile = null;
	 			String currentProfileName = null;
	 			
	 			/* Add PageHeader to document */
	 			pageHeader = document.createElement("PAGEHEADER");
	 			cdataSec = document.createCDATASection(ReportUserSecurity.DISPLAY_NAME);
	 			pageHeader.appendChild(cdataSec);
	 			report.appendChild(pageHeader);
	 			
	 			/* Initialize totalSecurityClassForCurrentUser to 0 */
	 			int totalSecurityClassForCurrentUser = 0;
	 			String roleListStrForCurrentUser="";
	 			
	 			/*
	 			* User Section*
	 			* --------------
				*/
	 			
	 			//Retrieve the user manager
	 			UserMgr userMgr = MgrFactory.getUserMgr(com.lorrovia.lawsec.api.LawsonSecurity.getConfig());
	 			
	 			for (userIdListIndex = 0; userIdListIndex < userIdListSize; userIdListIndex++) {
		 			
		 			currentUser = _userIdList[userIdListIndex];
		 			Iterator roleNamesIter = userMgr.getUser(currentUser, _context).getRoleNamesIterator();
		 			section = document.createElement("SECTION");
		 			sectionHeader = document.createElement("CENTEREDSECTIONHEADER");
		 			cdataSec = document.createCDATASection("Security Information for UserId: "+currentUser);
		 			sectionHeader.appendChild(cdataSec);
		 			section.appendChild(sectionHeader);
		 			report.appendChild(section);
		 			
		 			
		 			/*
		 			* Roles Section*
		 			* --------------
		 			*/
		 			section = document.createElement("SECTION");
		 			sectionHeader = document.createElement("SECTIONHEADER");
		 			cdataSec = document.createCDATASection("Roles: ");
		 			sectionHeader.appendChild(cdataSec);
		 			section.appendChild(sectionHeader);
		 			
		 			roleListStrForCurrentUser = "";	
		 			roleNameListArray = new ArrayList();
		 			while (roleNamesIter.hasNext()) {
		 				currentRole=roleNamesIter.next().toString();
		 				roleNameListArray.add(currentRole);
		 				roleListStrForCurrentUser +=currentRole+" ";
		 			}
		 			roleNameArraySize = roleNameListArray.size();
		 			// A user with no roles still gets a Roles line, reading "none".
		 			if (roleListStrForCurrentUser.length()<=0){
		 				roleListStrForCurrentUser="none";
		 			}
		 				
		 			sectionText = createRecordCell(document, roleListStrForCurrentUser, "SECTIONTEXT");
		 			sectionHeader.appendChild(sectionText);
		 			report.appendChild(section);
		 			
		 			sectionText = createRecordCell(document,"Rule","SECTIONTEXT");
		 			sectionHeader.appendChild(sectionText);
		 			report.appendChild(section);
		 			
		 			
		 			/*
		 			* User Security Section*
		 			* -----------------------
		 			*/
		 			section = document.createElement("SECTION");
		 			sectionHeader = document.createElement("SECTIONHEADER");
		 			cdataSec = document.createCDATASection("User Security Summary: ");
		 			sectionHeader.appendChild(cdataSec);
		 			section.appendChild(sectionHeader);
		 			
		 			/* Add colHeaderTemplate to dataTable */
			 		dataTableTemplate = document.createElement("DATATABLE");
			 		colHeaderTemplate = createRecordCell(document, "Role", "COLHEADER");
			 		dataTableTemplate.appendChild(colHeaderTemplate);
			 		colHeaderTemplate = createRecordCell(document, "Profile/Security Class", "COLHEADER");
			 		dataTableTemplate.appendChild(colHeaderTemplate);
			 		colHeaderTemplate = createRecordCell(document, "Object Info", "COLHEADER");
			 		dataTableTemplate.appendChild(colHeaderTemplate);
			 		colHeaderTemplate = createRecordCell(document, "Rule", "COLHEADER");
			 		dataTableTemplate.appendChild(colHeaderTemplate);
			 		
			 		ProfileRoleMgr profRoleMgr = MgrFactory.getProfileRoleMgr(com.lorrovia.lawsec.api.LawsonSecurity.getConfig());
		 			// Rows are produced role by role, and within a role profile by profile, so all
		 			// of one role's rows stay together.
		 			for (roleNameArrayIndex = 0;roleNameArrayIndex<roleNameArraySize;roleNameArrayIndex++){
		 				currentRole = (String) roleNameListArray.get(roleNameArrayIndex);
		 				/* Iterate over each profile */
			 			for (profileNameArrayIndex = 0; profileNameArrayIndex < profileNameArraySize; profileNameArrayIndex++) {
			 				/* Get the profile name */
			 				currentProfile = profileNameArray[profileNameArrayIndex];
			 				currentProfileName = currentProfile.getName();
			 				
			 				//Retrieve profile role objects
			 				PersistenceContext profileContext = PersistenceMgr.getContextFromProfile(currentProfile);
			 				ProfileRole profileRole = profRoleMgr.getProfileRole(currentRole, currentProfile, profileContext);
			 				if (profileRole == null) {
			 					profileContext.release();
			 				}
			 				
			 				// A role not defined in a profile yields no rows for that pair.
			 				if (profileRole!=null){
			 					//Retrieve all role security class including hierarchical
			 					HashSet securityClassHashSet = profileRole.getRoleSecurityClassesWithInheritance(profRoleMgr, currentProfile,profileContext);
			 					profileContext.release();
		 						Iterator securityClassHashSetIt = securityClassHashSet.iterator();
			 					
		 						SecurityClass currentSecurityClass = null;
		 						SecurityClass parentSecurityClass = null;
		 						String currentSecurityClassName = null;
	
		 						totalSecurityClassForCurrentUser +=securityClassHashSet.size();
			 					//Process each security class
			 					while (securityClassHashSetIt.hasNext()) {
			 						currentSecurityClass = (SecurityClass) securityClassHashSetIt.next();
			 						currentSecurityClassName = currentSecurityClass.getName();
			 						
			 						// Create a new attribute list keyed by object name
			 						HashMap attrNameSortedList = new HashMap();
	
			 						// Return all object attribute name
			 						Set attrNameSet = currentSecurityClass.getAttrNames();
			 						Set parentAttrNameSet =null;

			 						Iterator attrNameSetIt = null;
			 						
			 						String currentObject = null;
			 						Attribute currentAttribute = null;
	
			 						//Copy the current attribute name set elements into the list
			 						attrNameSetIt = attrNameSet.iterator();
			 						while (attrNameSetIt.hasNext()) {
			 							currentObject = (String) attrNameSetIt.next();
				
			 							// Retrieve the current attribute
			 							currentAttribute = (Attribute) currentSecurityClass.getObjecttAttribute(currentObject);
			 					
			 							// Entries are keyed by object name, so two attributes
			 							// naming the same object keep only the last one read.
			 							attrNameSortedList.put(currentAttribute.getObjName(), currentAttribute);
			 						}
	
			 						//If there's a parent,retrieve its objectattributes list and append it to the current attribute list
			 						if (currentSecurityClass.getParentSecClass() != null) {
			 							// Only the direct parent is merged here. The child's own
			 							// attribute for an object always wins over the parent's.
			 							parentSecurityClass = currentSecurityClass.getParentSecClass();
				
			 							// Return all object attribute name from the parent security class
			 							parentAttrNameSet = parentSecurityClass.getAttrNames();
			 							attrNameSetIt = parentAttrNameSet.iterator();
			 							while (attrNameSetIt.hasNext()) {
			 								currentObject = (String) attrNameSetIt.next();
					
			 								// Retrieve the current attribute
			 								currentAttribute = (Attribute) parentSecurityClass.getObjecttAttribute(currentObject);
					
			 								// the new attribute won't override the current attribute
			 								if (!attrNameSortedList.containsKey(currentAttribute.getObjName())) {
			 									attrNameSortedList.put(currentAttribute.getObjName(), currentAttribute);
			 								}
			 							}
			 						}
	
			 						// Add Attributes XML data to report
			 						//Case where profile has security class definition without objects or attributes: create a record for it
			 						if (attrNameSortedList.size()<=0){
			 							// A class with no attributes of its own or from its parent
			 							// still gets one row, with "none" as object info.
			 							record = document.createElement("RECORD");
			 							colVal = createRecordCell(document,currentRole,"COLVAL");
			 							record.appendChild(colVal);
			 							colVal = createRecordCell(document,currentProfileName+" / "+ currentSecurityClassName,"COLVAL");
		 								record.appendChild(colVal);
		 								colVal = createRecordCell(document,"none","COLVAL");
		 								record.appendChild(colVal);
		 								dataTableTemplate.appendChild(record);
		 								// Appending the same table again only moves it to the end
		 								// of the section, so the section holds it once.
		 								section.appendChild(dataTableTemplate);
		 							}	
		 							// A HashMap keeps no order, so rows for one class come out in
		 							// no fixed order.
		 							attrNameSetIt = attrNameSortedList.keySet().iterator();
		 							while(attrNameSetIt.hasNext()) {
		 								currentObject = (String) attrNameSetIt.next();
		 								currentAttribute = (Attribute) attrNameSortedList.get(currentObject);
				 						
										record = document.createElement("RECORD");
										colVal = createRecordCell(document,currentRole,"COLVAL");
		 								record.appendChild(colVal);
		 								colVal = createRecordCell(document,currentProfileName+" / "+ currentSecurityClassName,"COLVAL");
		 								record.appendChild(colVal);
		 								// Object info reads as the attribute type, " - ", then the
		 								// stripped object name.
		 								colVal = createRecordCell(document,currentAttribute.getAttrType() + " - " + getStrippedName(currentAttribute.getObjName(),currentAttribute.getAttrType()),"COLVAL");
		 								record.appendChild(colVal);
		 								colVal = createRecordCell(document,currentAttribute.getText(),"COLVAL");
		 								record.appendChild(colVal);
		 								dataTableTemplate.appendChild(record);
		 								section.appendChild(dataTableTemplate);
		 						
		 								// Increase lwuCount
		 								lwuCount++;
		 								// The count runs across users, roles and profiles, and
		 								// every 19999 rows the current document is written out and
		 								// a fresh one started. For example, 45000 rows give files
		 								// after rows 19999 and 39998, and the last 5002 go to the
		 								// final file written after the loops.
		 								if(lwuCount == 19999L) {
		 								
		 									// Create the new document
		 									report.appendChild(section);
		 									_context.release();
		 									document.appendChild(report);
		 									// Post-increment numbers files 0, 1, 2 in write order.
		 									// createNewDocument replaces document, report, section
		 									// and the data table, so the rows that follow land in
		 									// the new file.
		 									createNewDocument(fileCount++);
		 									// Reset lwuCount
		 									lwuCount = 0;
		 								}
		 							}
		 								
			 					} //end While of security class

			 				} //end if profileRole Exist
			 				
			 			} //end For loop of profile
		 				
		 			} //end For loop of role
		 		
		 			//Report object appending
		 			report.appendChild(section);
		 			
		 		
	 			} //end For loop of User
	 				
	 	 		//Finally write any remaining information to the XML
				_context.release();
	 			// The last document is always written, even when a split has just happened and it
	 			// holds only the header, so a run without errors returns at least one file.
	 			report.appendChild(section);
	 			document.appendChild(report);
				_context.release();
				createNewDocument(fileCount++);
	 		} catch (Exception e) {
	 			// Any exception drops the whole result. The caller gets null and treats the run as
	 			// failed.
	 			if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportTransaction", "ReportUserSecurity", null, null, e);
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
		
		/**
		 *  Create a new document
		 *  @param fileCount
		 */
		 @Override
		 public void createNewDocument(int fileCount) throws IOException {
			 // Convert document to XML String
			 String res = ReportFormat.document2xml(document);
				
			 // Write xml file
			listOfFileCreated.add(writeXMLFile(res, fileCount, this.getName(), ReportUserSecurity.DISPLAY_NAME));
			
			// Re-initialize document
			document = DomFactory.newDocument();
			
			// Re-create the report schema
			report = document.createElement("REPORT");
			pageHeader = document.createElement("PAGEHEADER2");
			cdataSec = document.createCDATASection(ReportUserSecurity.DISPLAY_NAME);
			pageHeader.appendChild(cdataSec);
			report.appendChild(pageHeader);
							
			// Re-create DataTable and column template
			dataTableTemplate = document.createElement("DATATABLE");
			// The new section already holds the table, so rows after a split go straight into it.
			// It is attached to the report at the next flush or at the end of the current user.
			section = document.createElement("SECTION");
			section.appendChild(dataTableTemplate);
			
			// Re-create col template
			colHeader = createRecordCell(document, "", "COLHEADER");
			dataTableTemplate.appendChild(colHeader);
			colHeader = createRecordCell(document, "", "COLHEADER");
			dataTableTemplate.appendChild(colHeader);
			colHeader = createRecordCell(document, "", "COLHEADER");
			dataTableTemplate.appendChild(colHeader);
			colHeader = createRecordCell(document, "", "COLHEADER");
			dataTableTemplate.appendChild(colHeader);
		 }
}
