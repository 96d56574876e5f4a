/*
 * Builds a segregation-of-duties report as XML files. The report lists the users whose predicted
 * access matches a chain of conditions, and for each user it shows the security rules from their
 * roles that touch the objects named in those conditions. generateReport first parses the COND
 * parameters into a map from data source to relevant object names. predictSOD then checks every
 * directory user against the conditions, and the method builds a DOM document of per-user sections
 * and records. createNewDocument writes the current document to a file and starts a fresh one; it
 * runs every 19999 records and once at the end. The DOM fields inherited from Report are shared
 * state across these methods, so they must be called in that order.
 */
package com.lorrovia.lawsec.author.report;

import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawrm.util.RMLdapUtil;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.LawsonSecurityRequest;
import com.lorrovia.lawsec.api.LawsonSecurityRuntime;
import com.lorrovia.lawsec.api.SecurableObjectDescriptor;
import com.lorrovia.lawsec.api.SecurableObjectMapping;
import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityEvalSpec;
import com.lorrovia.lawsec.api.SecurityPredictionResult;
import com.lorrovia.lawsec.author.Constants;
import com.lorrovia.lawsec.author.desc.SecurableNodeDescriptor;
import com.lorrovia.lawsec.author.mgr.Attribute;
import com.lorrovia.lawsec.author.mgr.DataSourceMgr;
import com.lorrovia.lawsec.author.mgr.Inheritable;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.mgr.Profile;
import com.lorrovia.lawsec.author.mgr.ProfileMgr;
import com.lorrovia.lawsec.author.mgr.ProfileRole;
import com.lorrovia.lawsec.author.mgr.ProfileRoleMgr;
import com.lorrovia.lawsec.author.mgr.SecurityClass;
import com.lorrovia.lawsec.author.mgr.SecurityClassModel;
import com.lorrovia.lawsec.author.mgr.UserMgr;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LSLogger;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;

/**
 * This class generates the Segregation of duties report. 
 * 
 */
public class ReportSOD extends Report
{
  public static final String DESCRIPTION          = "Segregation of duties report allow you to establish security policy criteria and get the matching users. Matching method will try to evaluate rule as if it was a runtime situation.";
  public static final String DISPLAY_NAME         = "Segregation of Duties Report";
  public static final String TYPE                 = "SODReport";
  /**
   * Holds an escaped pipe, the form a regular expression needs to match a literal '|' between the
   * fields of one condition string.
   */
  public static final String PARAM_SEPARATOR      = "\\|";
  /**
   * Separates the object name from an optional content name, and separates the several access
   * names in an expected result.
   */
  public static final String MULTIVALUE_SEPARATOR = ",";     
  /**
   * Counts the column headers that setSectionColHeaders put on the current table (four after each
   * call). Continuation tables use it to add the same number of blank header cells.
   */
  private                 int colHeaderCtr        = 0;
  /**
   * Becomes true once createNewDocument has written a file. It lets generateReport tell that a
   * user's records now continue in a fresh document.
   */
  private                 boolean succeedingReport = false;    
  
  /**
   * Returns the list of files written, or null if any step throws. The list is empty when no user
   * matched and the document never got more than its page header.
   */
  @Override
  public ArrayList generateReport()
  {
    Logger                          myLogger          = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
    PersistenceContext _context = null;
    // Cleared on every run so that a split from an earlier run cannot start a continuation table
    // in this one.
    succeedingReport = false;
    try{
    int                             i                 = 0;
    String                          currentUser       = null;
    int                             userIdListIndex   = 0;
    String                          roleListStrForCurrentUser = null;
    ArrayList                       roleNameListArray = null;
    int                             roleNameArraySize = 0;
    String                          currentRole       = null;
    int                             roleNameArrayIndex = 0;
    Profile                         currentProfile    = null;
    String                          currentDataSrcName = null;
    String                          currentProfileName = null;
    String[]                        objProperties     = null;
    int                             startIndex        = 0;
    String                          dataSrc           = null;
    String                          objectType        = null;
    String[]                        objectList        = null;
    String                          objectName        = null;
    String                          objectContentName = null;
    int                             fileCount         = 0;
    int                             lwuCount          = 0;
    String                          lastUser          = null;
    // A new list on each run, so it holds only the files that this run writes.
    listOfFileCreated = new ArrayList();
    
    // Assumes the parameter list holds just the keys COND0 to CONDn-1, one per condition. Only
    // element 0 of each stored String[] is read.
    String[][]                      conditionList     = new String[getParamList().size()][];
    for(i = 0; i < getParamList().size(); i++){
      conditionList[i] = (String[])getParamList().get( "COND" + i);
    }
        
    int conditionListSize = conditionList.length;
    
        
    // Maps each data source to the names that a security class attribute must match to be
    // reported: the PDL safe name, the object, its containment chain and any object$_$content key.
    HashMap _objectByDataSrcList = new HashMap();
    for(i = 0; i < conditionListSize; i++){
      objectContentName = null;
      // For example, the first condition "DS1|TYPE|OBJ,PART|READ" yields data source DS1, type
      // TYPE, objectList {OBJ, PART}. A later condition "AND|DS1|TYPE|OBJ|READ" carries a leading
      // operator.
      objProperties = ReportMgr.strToArray(conditionList[i][0],PARAM_SEPARATOR);
      // Only the first condition has no leading operator, so its fields start at index 0 rather
      // than 1.
      if(i==0){
        startIndex =  0;
      }else{
        startIndex = 1;
      }           
      dataSrc       = objProperties[startIndex];
      objectType    = objProperties[startIndex + 1];
      objectList    = ReportMgr.strToArray(objProperties[startIndex + 2],MULTIVALUE_SEPARATOR);
      // The first comma-separated item is the object; an optional second item names content inside
      // it.
      objectName    = objectList[0];
      if(objectList.length > 1){
        objectContentName = objectList[1];
      }
      
      // Lazily creates the name list the first time a data source appears, so conditions on the
      // same source share one list.
      if(!_objectByDataSrcList.containsKey(dataSrc)){
        _objectByDataSrcList.put(dataSrc, new ArrayList());        
      }
        
      ArrayList dataSrcList = (ArrayList)_objectByDataSrcList.get(dataSrc); 
        
      //PDL 
      String pdlName = getSafeName(dataSrc,"PDL");
      // The contains check keeps each list free of duplicate PDL entries when several conditions
      // use the same data source.
      if(!dataSrcList.contains(pdlName)){
        dataSrcList.add(pdlName); 
      }
        
      if(!dataSrcList.contains(objectName)){
        dataSrcList.add(getSafeName(objectName,objectType)); 
      }
        
      // These properties let the descriptor resolve the object in its data source. The same type
      // fallback is applied in predictSOD.
      SecurableObjectSpec sospec = new SecurableObjectSpec();
      String topLevelObjectType = Constants.getLSObjectType(objectType);
      // Fall back to the given type when it has no top level mapping
      if(topLevelObjectType == null){
        topLevelObjectType = objectType;
      }
      sospec.setProperty("OBJECT_TYPE", topLevelObjectType);
      sospec.setProperty("OBJECT_NAME", objectName);
      sospec.setProperty("DEFPRODLINE", dataSrc); 
      
      // Opens an ADM context for the descriptor, which is released once the containment chain has
      // been read.
      _context = PersistenceMgr.getContextFromProfileId("ADM", LawsonSecurity.getConfig());
      // The descriptor class is picked by the resolved type and built by reflection through its
      // (SecurableObjectSpec, PersistenceContext) constructor.
      Constructor descContructor = Class.forName(SecurableObjectMapping.getDescClassName(topLevelObjectType)).getConstructor(new Class[]{SecurableObjectSpec.class, PersistenceContext.class});
      SecurableObjectDescriptor  secObjDesc = (SecurableObjectDescriptor )descContructor.newInstance(new Object[]{sospec, _context});
            
      //Set to Node Root
      SecurableNodeDescriptor node = secObjDesc.getContainmentRootNode("");
      
      String objType = null;
      String objName = null;
      // Follows only the first child at each level from the root down to a leaf, so just one path
      // of the containment tree is added, not its siblings.
      while (node != null) {
        objType = node.getNodeType();
        objName = node.getNodeName();
        if(!dataSrcList.contains(objName)){
          dataSrcList.add(objName); 
        }            
        if (node.nodeHasChildren()) {
          node = (SecurableNodeDescriptor)node.getChildren().getNode(0);              
        } else {                    
          node = null;
        }
      }
      
      //Terminate our connection
      _context.release();
       
      // Stored in the same objectName$_$content form that predictSOD passes as the content element
      // key.
      if(objectContentName != null && !dataSrcList.contains(objectName + "$_$" + objectContentName)){
        dataSrcList.add(objectName + "$_$" + objectContentName);   
      }
    }
    
    Iterator iter = null;
    
    // Users are chosen before any output is built. Each row holds the user id and a summary
    // sentence for the user section.
    String[][] resultByUserList = predictSOD(conditionList);
    // Clears DOM nodes left over from an earlier run before a new document is started.
    sectionHeader  = null;    
    pageHeader     = null;
    section        = null;    
    sectionText    = null;    
    cdataSec       = null;    
    record         = null;    
    colVal         = null;    
    colHeaderTemplate= null;  
    dataTableTemplate = null;

      // The first file's document carries a PAGEHEADER; documents started by createNewDocument use
      // PAGEHEADER2 instead.
      document = DomFactory.newDocument();
      report   = document.createElement("REPORT");     
      document.appendChild(report);
      
      pageHeader = document.createElement("PAGEHEADER");
      cdataSec = document.createCDATASection("Segregation Of Duties Report");
      pageHeader.appendChild(cdataSec);
      
      report.appendChild(pageHeader);
      
      // Each matched user gets header sections and then one record per matching attribute, for
      // each role × data source × security class.
      for(userIdListIndex = 0; userIdListIndex < resultByUserList.length; userIdListIndex++){
        
        // A fresh ADM context and manager set for each user; the context is released after that
        // user's records are done.
        _context = PersistenceMgr.getContextFromProfileId("ADM", LawsonSecurity.getConfig());
        UserMgr userMgr = MgrFactory.getUserMgr(LawsonSecurity.getConfig());
        ProfileMgr profileMgr = MgrFactory.getProfileMgr(LawsonSecurity.getConfig());
        
        int nbrAttrName = 0;
        currentUser = resultByUserList[userIdListIndex][0];
        
        //Display identifying header for this user/section
        roleListStrForCurrentUser = "";
        // Roles are kept in order in a list for the loop below and joined with spaces for display,
        // leaving a trailing space.
        Iterator roleNamesIter = userMgr.getUser(currentUser, _context).getRoleNamesIterator();//iterates through users roles
        roleNameListArray = new ArrayList();
        while(roleNamesIter.hasNext())
        {
          currentRole = roleNamesIter.next().toString();
          roleNameListArray.add(currentRole);
          roleListStrForCurrentUser += currentRole + " ";
        }
        
        roleNameArraySize = roleNameListArray.size();
        
        // An empty string here means the user has no roles; the Roles line then reads "none".
        if(roleListStrForCurrentUser.length() <= 0)
        {
          roleListStrForCurrentUser = "none";
        }
        // Also resets dataTableTemplate to a new four-column table and leaves section pointing at
        // the summary section, which the records below fill.
        setSectionColHeaders(currentUser, roleListStrForCurrentUser, resultByUserList[userIdListIndex][1]);
        
        //cross reference each user role with profile rules
        ProfileRoleMgr profRoleMgr = MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig());
        DataSourceMgr dataSrcMgr = MgrFactory.getDataSourceMgr(LawsonSecurity.getConfig());
        
        // Every role is checked against every data source found in the conditions.
        for(roleNameArrayIndex = 0; roleNameArrayIndex < roleNameArraySize; roleNameArrayIndex++)
        {
          currentRole = (String)roleNameListArray.get(roleNameArrayIndex);
          for(iter = _objectByDataSrcList.keySet().iterator();iter.hasNext(); ){
            
            currentDataSrcName = (String)iter.next();
            // The ENV data source is used directly as the profile id; others are looked up as the
            // profile assigned to that source.
            if(currentDataSrcName.equals("ENV")){
              currentProfileName = "ENV";
            }else{
              currentProfileName = dataSrcMgr.getAssignedProfIdForDataSrc(currentDataSrcName, _context);
            }
            currentProfile  = profileMgr.getProfileById(currentProfileName, _context);        

            // A separate context bound to this data source's profile. It is released in both
            // branches below once the role's data is read.
            PersistenceContext profileContext = PersistenceMgr.getContextFromProfile(currentProfile);
            
            ArrayList objTypeNameList = (ArrayList)_objectByDataSrcList.get(currentDataSrcName);
            
            // A null result means the role is not defined in this profile; the pair is skipped
            // after its context is released.
            ProfileRole profileRole = profRoleMgr.getProfileRole(currentRole, currentProfile, profileContext);
            if(profileRole == null)
            {
              profileContext.release();
            }
            if(profileRole != null)
            {
              // The context is released as soon as the classes are collected, since everything
              // after this works on the returned set.
              HashSet securityClassHashSet = profileRole.getRoleSecurityClassesWithInheritance(profRoleMgr, currentProfile, profileContext);
              profileContext.release();
              Iterator securityClassHashSetIt = securityClassHashSet.iterator();
              
              SecurityClass    currentSecurityClass = null;
              SecurityClass    parentSecurityClass =  null;
              String           currentSecurityClassName  = null;                                 
              while(securityClassHashSetIt.hasNext())
              {                 
                currentSecurityClass = (SecurityClass)securityClassHashSetIt.next();
                currentSecurityClassName = currentSecurityClass.getName();                
                
                // Keyed by attribute name. Being a HashMap, it keeps no sort order, so records
                // come out in hash order.
                HashMap attrNameSortedList = new HashMap();
                    
                Set attrNameSet = currentSecurityClass.getAttrNames();
                Set parentAttrNameSet = null;
                
                Iterator attrNameSetIt = null;
                String currentObject = null,
                       currentType   = null;
                Attribute currentAttribute = null;
                // Keeps only the attributes whose name is in this data source's list, so rules for
                // objects outside the conditions are left out.
                for(attrNameSetIt = attrNameSet.iterator();attrNameSetIt.hasNext();)
                {                  
                  currentObject = (String)attrNameSetIt.next();
                  currentAttribute = (Attribute)currentSecurityClass.getObjecttAttribute(currentObject);
                  currentType = currentAttribute.getAttrType();
                  System.out.println(currentType + " " + currentObject + " " + currentAttribute.getObjName());
                  if(objTypeNameList.contains(currentObject))
                  {                                   
                    attrNameSortedList.put(currentObject, currentAttribute);
                  }
                }
                
                // Add parent content
                if(((SecurityClassModel)currentSecurityClass).getShellType().equals(Inheritable.ROLE_SHELL))
                {
                  // Role shell classes also show their parent class's matching attributes. An
                  // entry from the child class is kept over the parent's.
                  parentSecurityClass = currentSecurityClass.getParentSecClass();                  
                  parentAttrNameSet = parentSecurityClass.getAttrNames();
                  for(attrNameSetIt = parentAttrNameSet.iterator();attrNameSetIt.hasNext();)
                  {                    
                    currentObject = (String)attrNameSetIt.next();
                    currentAttribute = (Attribute)parentSecurityClass.getObjecttAttribute(currentObject);
                    currentType = currentAttribute.getAttrType();                    
                    if(!attrNameSortedList.containsKey(currentAttribute.getObjName()) && objTypeNameList.contains(currentObject)){
                      attrNameSortedList.put(currentObject, currentAttribute);
                    }
                  }
                }
                // A class adds to nbrAttrName only if it matched at least one attribute. A user
                // whose count stays zero gets the "No Security Policy" note.
                if(attrNameSortedList.size() > 0)
                {  
                  nbrAttrName++;
                  attrNameSetIt = attrNameSortedList.keySet().iterator();
                  while(attrNameSetIt.hasNext())
                  {
                    // Runs just after a split, while the same user continues. It opens a new
                    // section and table padded with colHeaderCtr blank headers, because the old
                    // table went into the file just written.
                    if(lwuCount == 0 && succeedingReport && lastUser.equals(currentUser)){
                      section = document.createElement("SECTION");
                      report.appendChild(section);
                      dataTableTemplate = document.createElement("DATATABLE");
                      section.appendChild(dataTableTemplate);
                      for(int i0 = 0; i0 < colHeaderCtr;i0++){
                        colHeader = createRecordCell(document,"","COLHEADER");
                        dataTableTemplate.appendChild(colHeader);                                                                    
                      }
                    }
                    
                    currentObject = (String)attrNameSetIt.next();
                    currentAttribute = (Attribute)attrNameSortedList.get(currentObject);
                    
                    // Each record has four cells in header order: role, "dataSource / class",
                    // "type - stripped name", and the rule text.
                    record = document.createElement("RECORD");
                    colVal = createRecordCell(document, currentRole, "COLVAL");
                    record.appendChild(colVal);  
                    colVal = createRecordCell(document, currentDataSrcName + " / " + currentSecurityClassName, "COLVAL");
                    record.appendChild(colVal);
                    colVal = createRecordCell(document, currentAttribute.getAttrType() + " - " + getStrippedName(currentAttribute.getObjName(),currentAttribute.getAttrType()), "COLVAL");
                    record.appendChild(colVal);
                    colVal = createRecordCell(document, currentAttribute.getText(), "COLVAL");
                    record.appendChild(colVal);
                    
                    dataTableTemplate.appendChild(record);
                    // appendChild on a node already in the section moves it to the end, so
                    // repeating this for each record still leaves one table in the section.
                    section.appendChild(dataTableTemplate);                        
                    // The count runs across users and resets only after a split. With 19999
                    // records, file 0 is written at the last one, and record 20000 starts the next
                    // file's count at 1.
                    lwuCount++;
                    if(lwuCount == 19999){//check threshold
                      
                      //starts a new document
                      createNewDocument(fileCount++);
                      lwuCount = 0;
                      lastUser = currentUser;
                    }
                  }                  
                }
              }
            }            
          }               
        }
        // Hangs the note on the summary section header set by setSectionColHeaders, after the
        // records for this user.
        if(nbrAttrName == 0){          
          sectionText = createRecordCell(document, " - No Security Policy", "SECTIONTEXT");
          sectionHeader.appendChild(sectionText);
          section.appendChild(sectionHeader);    
        }
        // Releases the per-user context on the normal path; a failure releases it in the catch
        // below.
        _context.release();
      }
      
      // Records or user sections left after the last 19999 split still need a file. fileCount
      // numbers the files consecutively.
      if(lwuCount > 0 || report.getChildNodes().getLength() > 1)
      {          
        // A fresh document holds only its page header, so a child count of 1 and a zero lwuCount
        // mean nothing was added since the last file.
        createNewDocument(fileCount++);
      }        
    }
    catch(Exception e){
      // Any failure in parsing, lookup or writing ends the whole report. Files written before the
      // failure stay in listOfFileCreated but are not returned.
      if(LSLogger.isLoggable(myLogger,LSLogger.SEVERE, null)){
        LSLogger.log(myLogger,LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportSOD",
                          "generateReport", null,
                          null, e);
      }
      if (_context != null) {
          try {
              _context.release();
          } catch (Exception re) {
              // keep the original error
          }
      }
      
      // Callers get null instead of a partial list when generation fails.
      return null;
    }
    
    return listOfFileCreated;
  }
  
  /**
   * Queries the directory for users and checks each one against every condition in order. It
   * returns [userId, summary] pairs for the users whose combined result is true. The summary says
   * "could meet" when any check it made got state 2, otherwise "meets".
   */
  private String[][] predictSOD(String[][] conditionList) throws Exception
  {
      Logger                          myLogger          = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
      boolean keep = false;
      String[] objProperties = null;
      String objectName = null;
      String objectType = null;
      String objectContentName = null;
      String dataSrc = null;
      String op = null;
      String[] expectedResult = null;
      String[] objectList     = null;
      int startIndex = 0;
      int comparisonResult = 0;
      int state = 0;
      boolean fPredicted = false;
      
      //Syntax: OP|dataSrc|objtype|objname|expected result           
      IRMContext      rmCtx = RMContext.borrowRMContext(null);
      // The resource manager context is borrowed around the directory query and returned right
      // after it. The enumeration is read later, once the context is back.
      rmCtx.getRMResourceManager();

      String user = null;
      // Only cn is requested, because the user id is the only value read from each entry.
      String[] attrIDs = new String[] { "cn" };
      String filter = "({CheckLS}=Yes)";
      NamingEnumeration nameEnum = RMLdapUtil.getLargeData(attrIDs, filter, 1000, "People");
      
      RMContext.returnRMContext(rmCtx);

      ArrayList resultByUserList = new ArrayList();
      LawsonSecurityRuntime lsrt = null;
      // Must run before any runtime is borrowed in the loop below.
      LawsonSecurity.initialize();    
      int userIndex = 0;
      while (nameEnum.hasMoreElements()) {
         keep = false;
         SearchResult sr = (SearchResult) nameEnum.next();
         Attributes     objAttrs  = sr.getAttributes();
         // Logs a running entry count at SEVERE; the post-increment makes the first entry 0.
         if(LSLogger.isLoggable(myLogger,LSLogger.SEVERE, null)){
           LSLogger.log(myLogger,LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportSOD",
                             "predictSOD", null, 
                             null, "user count = " + userIndex++);
         }
         // Entries with no cn are skipped, as they give no user id to evaluate.
         if(objAttrs.get("cn") == null){
           if(LSLogger.isLoggable(myLogger,LSLogger.SEVERE, null)){
             LSLogger.log(myLogger,LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportSOD",
                               "predictSOD", null, 
                               null, "user count " + userIndex + " has no value in cn");
           }
           continue;
         }
         user = objAttrs.get("cn").get().toString();
         
      // Reset for each user, together with keep, so one user's result cannot carry over to the
      // next.
      fPredicted = false;
      for(int i = 0; i < conditionList.length;i++){
        objectContentName = null;
        dataSrc = null;
        objectType = null;
        objectName = null;
        startIndex = 0;
        objProperties = ReportMgr.strToArray(conditionList[i][0],PARAM_SEPARATOR);
        // Treating the first condition as OR with keep false makes keep equal that condition's own
        // result.
        if(i==0){
          op = "OR";//No operator is selected for the first condition
          startIndex =  0;
        }else{
          op = objProperties[0];
          startIndex = 1;
        }           
        dataSrc       = objProperties[startIndex];
        objectType    = objProperties[startIndex + 1];
        objectList    = ReportMgr.strToArray(objProperties[startIndex + 2],MULTIVALUE_SEPARATOR);
        objectName    = objectList[0];
        if(objectList.length > 1){
          objectContentName = objectList[1];
        }
        
        // Lists either one keyword, NO_ACCESS or ALL_ACCESS, or the action names that are all
        // required.
        expectedResult= ReportMgr.strToArray(objProperties[startIndex + 3],MULTIVALUE_SEPARATOR);    

        // Each condition borrows its own runtime for this user and data source; ENV uses the
        // environment variant.
        if(dataSrc.equals("ENV")){
          lsrt = LawsonSecurity.borrowRuntimeForEnv(user);                    
        }else{
          lsrt = LawsonSecurity.borrowRuntime(user, dataSrc);          
        }
        
        SecurableObjectSpec sospec = new SecurableObjectSpec();
        String topLevelObjectType = Constants.getLSObjectType(objectType);
        // Fall back to the given type when it has no top level mapping
        if(topLevelObjectType == null){
          topLevelObjectType = objectType;
        }
        sospec.setProperty("OBJECT_TYPE", topLevelObjectType);
        sospec.setProperty("OBJECT_NAME", objectName);     
        // Conditions with a content name send a different SECTION value and pass that name in
        // CHECK_CONTENT; other conditions send the plain value.
        SecurityEvalSpec sespec = new SecurityEvalSpec();
        sespec.setProperty("PREDICT_LEVEL", new Integer(1));
        sespec.setProperty("AUDIT", new Boolean(false));
        if(objectContentName != null){
          sespec.setProperty("SECTION", new Integer(7));
          sespec.setProperty("CHECK_CONTENT", new String[]{objectContentName});
        }else{
          sespec.setProperty("SECTION", new Integer(5));
        }
        // The prediction finishes before the runtime is returned below; the result object is read
        // only after that.
        LawsonSecurityRequest lsr = lsrt.newRequest(sospec, sespec);
        SecurityPredictionResult predictResult = lsr.predict();
        
        if(dataSrc.equals("ENV")){
          LawsonSecurity.returnRuntimeForEnv(lsrt);
        }else{
          LawsonSecurity.returnRuntime(lsrt);
        }
        
        // Checks go from the containment tree to the object and then to the content element. A
        // later level is checked only while the earlier ones gave 1, and the last check made sets
        // comparisonResult.
        state = predictResult.getContainmentTreeState();
        if(state != 0){
          Set predictActions = predictResult.getContainmentTreeAccess();                 
          comparisonResult = matchResult(predictActions, state, expectedResult); 
          if(state==2){
            fPredicted = true;
          }
        }else{
          // A containment state of 0 gives no tree answer, so it passes as a match and the object
          // level decides.
          comparisonResult = 1;
        }
        if(comparisonResult==1){
          state = predictResult.getObjectState();         
          Set predictActions = predictResult.getObjectAccess();                 
          comparisonResult = matchResult(predictActions, state, expectedResult);
          if(state==2){
            fPredicted = true;
          }
          // A content state of 0 leaves the object-level result as it is.
          if(objectContentName!=null && comparisonResult==1){
            String suname =  objectName + "$_$" + objectContentName;
            state = predictResult.getContentElementState(suname);
            if(state != 0){
              predictActions = predictResult.getContentElementAccess(suname);
              comparisonResult = matchResult(predictActions, state, expectedResult);
              if(state==2){
                fPredicted = true;
              }
            }
          }
        }        
        // Conditions fold left to right with no precedence. For A, OR B, AND C, keep is ((A || B)
        // && C). An operator other than OR or AND leaves keep unchanged.
        if(op.equals("OR")){
          keep = keep || comparisonResult >=1;
        }else if(op.equals("AND")){
          keep = keep && comparisonResult >=1;
        }
        
      }      
      //final result adds users to final array
      if(keep == true){
        // fPredicted is set when any check for this user, in any condition, returned state 2.
        if(fPredicted){
          resultByUserList.add(new String[]{user,"User could meet established criteria"});
        }else{
          resultByUserList.add(new String[]{user,"User meets established criteria"});
        }
        
      }                 
    }
    
    // Copies the list into a fixed two-column array that generateReport indexes as [i][0] and
    // [i][1].
    String[][] resArray = new String[resultByUserList.size()][2]; 
    for(int i = 0; i < resultByUserList.size();i++){
      resArray[i] = (String[])resultByUserList.get(i);
    }
    return resArray;     
  }
  
  private int objTypeNameIndex(String objectType,String objectName,ArrayList objectTypeNameList){    
    for(int i = 0; i < objectTypeNameList.size(); i++){
      if(((String)objectTypeNameList.get(i)).equals(objectName)){
        return i;
      }
    }
    return -1;
  }
  
  /**
   * Returns 1 for a match and 0 otherwise; a null access set is never a match. Both branches apply
   * the same rules: NO_ACCESS always matches, ALL_ACCESS needs ALL_ACCESS in the set, and any
   * other list needs ALL_ACCESS or every listed action.
   */
  private int matchResult(Set predictResult,int state, String[] expectedResult){
    
    if(predictResult == null){
      return 0;
    }
    if(state==1){
      if(expectedResult[0].equals("NO_ACCESS")){
        return 1;
      }
      if(expectedResult[0].equals("ALL_ACCESS") && predictResult.contains("ALL_ACCESS")){
        return 1;
      }
      // For example, expected {ADD, CHG} matches predicted {ADD, CHG, INQ} or {ALL_ACCESS}, but
      // not {ADD}.
      if(!expectedResult[0].equals("ALL_ACCESS") && !expectedResult[0].equals("NO_ACCESS")){
        if(predictResult.contains("ALL_ACCESS") || predictResult.containsAll(Arrays.asList(expectedResult))){
          return 1;
        }
      }
    }else{
      if(expectedResult[0].equals("NO_ACCESS")){
        return 1;
      }
      if(expectedResult[0].equals("ALL_ACCESS") && predictResult.contains("ALL_ACCESS")){
        return 1;
      }
      if(!expectedResult[0].equals("ALL_ACCESS") && !expectedResult[0].equals("NO_ACCESS")){
        if(predictResult.contains("ALL_ACCESS") || predictResult.containsAll(Arrays.asList(expectedResult))){
          return 1;
        }
      }
    }        
    return 0;
  }
  
  
  /**
   * This method creates a new document for segregation of duties report.
   * In segregation of duties the user can be presented in two succeeding files. 
   */
  @Override
  public void createNewDocument(int fileCount) throws IOException
  {
    // Writes the current document as file number fileCount and then makes a fresh document the
    // target for later records. Callers pass fileCount++ so that files are numbered 0, 1, 2 and so
    // on.
    Logger                          myLogger          = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
        
    try{
      // Serialised before the document field is replaced, since writeXMLFile receives only the XML
      // string.
      String res = ReportFormat.document2xml(document);            
      listOfFileCreated.add(writeXMLFile(res,fileCount,this.getName(), ReportSOD.DISPLAY_NAME));
      
      // The new document starts with only a PAGEHEADER2 header. Sections and tables are added
      // later by generateReport.
      document = DomFactory.newDocument();
      report   = document.createElement("REPORT");
      document.appendChild(report);
      pageHeader = document.createElement("PAGEHEADER2");
      cdataSec = document.createCDATASection("Segregation Of Duties Report");
      pageHeader.appendChild(cdataSec);
      report.appendChild(pageHeader);
      // Together with lastUser in generateReport, this flag makes the next record open a
      // continuation table.
      succeedingReport = true;
    }catch(Exception e){
      if(LSLogger.isLoggable(myLogger,LSLogger.SEVERE, null)){
        LSLogger.log(myLogger,LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportSOD",
                          "createNewDocument", null,
                          null, e);
      }
      // Wraps the failure as an IOException with the original as its cause, which the declared
      // signature allows.
      IOException ioe = new IOException(e.getMessage());
      ioe.initCause(e);
      throw ioe;
    }
  }
  
  
  /**
   * Adds three sections to the report: a centred user id header, the role list and the summary. It
   * then builds the table header row for the user's records. The last section and the new table
   * are left in the shared fields for generateReport to fill.
   */
  public void setSectionColHeaders(String currentUser, String userRoleList, String userSummary) throws IOException
  {
    Logger                          myLogger          = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
    
    try{
      
      // Each section is appended to the report at once, so the header sections come before this
      // user's records.
      section = document.createElement("SECTION");
      sectionHeader = document.createElement("CENTEREDSECTIONHEADER");
      cdataSec = document.createCDATASection("Security Information for UserId: " + currentUser);
      sectionHeader.appendChild(cdataSec);
      section.appendChild(sectionHeader);
      report.appendChild(section);
      
      section = document.createElement("SECTION");      
      sectionHeader = document.createElement("SECTIONHEADER");
      cdataSec = document.createCDATASection("Roles: ");                  
      sectionHeader.appendChild(cdataSec);
      section.appendChild(sectionHeader);
      sectionText = createRecordCell(document, userRoleList, "SECTIONTEXT");
      sectionHeader.appendChild(sectionText);
      section.appendChild(sectionHeader);
      report.appendChild(section);
      
      section = document.createElement("SECTION");
      sectionHeader = document.createElement("SECTIONHEADER");
      cdataSec = document.createCDATASection("User Security Summary:");                 
      sectionHeader.appendChild(cdataSec);
      
      sectionText = createRecordCell(document, userSummary, "SECTIONTEXT");
      
      sectionHeader.appendChild(sectionText);
      section.appendChild(sectionHeader);
      report.appendChild(section);
      
      // Counting from zero here keeps colHeaderCtr equal to the four headers built below.
      colHeaderCtr = 0;        
      // The table is not attached yet; generateReport adds it to the summary section when it
      // writes the first record.
      dataTableTemplate = document.createElement("DATATABLE");

      colHeaderTemplate = createRecordCell(document, "Role", "COLHEADER");
      dataTableTemplate.appendChild(colHeaderTemplate); colHeaderCtr++;

      colHeaderTemplate = createRecordCell(document, "Profile/Security Class", "COLHEADER");
      dataTableTemplate.appendChild(colHeaderTemplate); colHeaderCtr++;
      
      colHeaderTemplate = createRecordCell(document, "Object Info", "COLHEADER");
      dataTableTemplate.appendChild(colHeaderTemplate); colHeaderCtr++;
      
      colHeaderTemplate = createRecordCell(document, "Rule", "COLHEADER");
      dataTableTemplate.appendChild(colHeaderTemplate); colHeaderCtr++;
    }catch(Exception e){
      // Errors are logged and not rethrown, so the report goes on with whatever nodes were built.
      if(LSLogger.isLoggable(myLogger,LSLogger.SEVERE, null)){
        LSLogger.log(myLogger,LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportSOD",
                          "setSectionColHeaders", null,
                          null, e);
      }
    }
  }  
}
