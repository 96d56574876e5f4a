package com.lorrovia.lawsec.external;

import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.authen.LawsonSecurityXRef;
import com.lorrovia.lawsec.authen.LawsonService;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.db.DataTable;
import com.lorrovia.lawsec.db.RecordSet;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonDatabaseException;
import com.lorrovia.lawsec.util.LawsonLSFSpecificFactory;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 *  The UI object contains a set of user interface methods
 *  which are useful to have a common set of public methods.
 *
 * @see LawsonSecurity
 * @see LawsonAuthentication
 * @see LawsonSecurityXRef
 * @see LawsonService
 * @see RMContext
 * @see IRMContext
 * @see LSLogger
 * @see TreeMap
 * @see RecordSet
 * @see DataTable
 * @see PersistenceContext
 * @see PersistenceMgr
 * @see DataConnection
 */
public class UI {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/external/Attic/UI.java,v 1.1.8.1.2.3 2009/06/04 21:15:08 devuser Exp $";

    String _User = "";

    /**
    * Sets security user
    *
    * @param User user for security check
    * @return void
    **/
    public void setUser(String User){
        _User = User;
    }

    /**
     * Method to get list of object types defined with RM
     * from RM's metadata repository
     *
     * @param strTranSuperior superior to use to get object
     *  types under that superior, null or empty string for
     *  object types under lwsnRMResource
     * @param rmCtx - RM Context
     * @return Map of defined object types
     * @throws Exception
     */
    public Map getObjectList(String strTranSuperior, IRMContext rmCtx) throws Exception{
        boolean blnBorrowedCtx = false;

        if(rmCtx == null){
            rmCtx = RMContext.borrowRMContext("");
            blnBorrowedCtx = true;
        }
        try {
            // TreeMap keeps object names sorted. Each value is the matching superior name.
            TreeMap mapOutput = new TreeMap();
            String[] returnedAttrs = null;

            // With no superior given, object types directly under lwsnRMResource are listed.
            if(strTranSuperior == null || strTranSuperior.length() == 0)
                strTranSuperior = "lwsnRMResource";

            returnedAttrs = new String[] {"NAME", "SUPERIOR"};

            Map tmpObjects = rmCtx.getRMMetaDataManager().listAllRMObjectDefs(returnedAttrs);
            Iterator it = tmpObjects.keySet().iterator();
            while(it.hasNext()){
                String Key = (String)it.next();
                Map within = (Map)tmpObjects.get(Key);
                String strSuperior = "";
                // A missing, empty or non-list SUPERIOR counts as "", which never equals the superior
                // sought.
                try{
                    strSuperior = (String)((List)within.get("SUPERIOR")).get(0);
                }
                catch(Exception e){
                    strSuperior = "";
                }
                if(strTranSuperior.length() > 0){
                    if(strTranSuperior.equals(strSuperior)){
                        mapOutput.put(Key, strSuperior);
                    }
                }
                else{
                    if(strSuperior.length() == 0){
                        mapOutput.put(Key, strSuperior);
                    }
                }
            }
            return(mapOutput);
        } finally {
            // Only a context borrowed here is returned; a caller's context is left open.
            if(blnBorrowedCtx && rmCtx != null)
                RMContext.returnRMContext(rmCtx);
        }
    }

    /**
     * Method to get an IRMObjectDef interface on the RM object def
     *
     * @param strObject the obejct name to get IRMObjectDef for
     * @param rmCtx - RM Context
     * @return IRMObjectDef interface
     * @throws Exception
     */
    public IRMObjectDef getObjectDef(String strObject, IRMContext rmCtx) throws Exception{
        IRMObjectDef rmObj = null;
        boolean blnBorrowedCtx = false;

        if(rmCtx == null){
            rmCtx = RMContext.borrowRMContext("");
            blnBorrowedCtx = true;
        }

        try {
            rmObj = rmCtx.getRMMetaDataManager().getRMObjectDef(strObject);
        } finally {
            if(blnBorrowedCtx && rmCtx != null)
                RMContext.returnRMContext(rmCtx);
        }
        return(rmObj);
    }

    /**
     * Method to get a list of services defined to this
     * ContentBase installation, the value is the type of
     * service (e.g. PrimaryService, OSID, Agent). In addition, the service
     * name root can be passed in to only return list of matching
     * services.
     *
     * @param strProductLine product line key from which to return matching services
     * @return Map of service names and type of service
     * @throws LocalizedException
     */
    public Map getServiceList(String strProductLine) throws LocalizedException{
        LawsonService ls = null;

        Map mapServices = new HashMap();
        LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();

        List  serviceList = xref.getAllServices();

        String primaryService = getPrimaryService();

        // The product lines and data sources are read with an empty user and used only to
        // recognise agent services.
        List lstProdLines = getERPDataSources("");

        if(strProductLine != null && strProductLine.length() > 0){
            for(int i = 0; i < serviceList.size(); i++){
                String type = "";

                ls = (LawsonService)serviceList.get(i);
                // The service name is upper-cased but the argument is not, so a lower-case product
                // line matches no letters. This branch also keeps reference services, typed only
                // "Agent" or "".
                if(ls.getServiceName().toUpperCase().startsWith(strProductLine)){
					if(isAgent(ls.getServiceName(), lstProdLines))
						type = "Agent";

                    mapServices.put(ls.getServiceName(), type);
                }
            }
        }
        else{
            for(int i = 0; i < serviceList.size(); i++){
                ls = (LawsonService)serviceList.get(i);
                String type = "";
                // Reference services are left out. The later checks override earlier ones: Agent
                // wins over OSID, and OSID wins over PrimaryService.
                if(ls.isReferenceService() == false){
                    if(primaryService.equals(ls.getServiceName()))
                        type = "PrimaryService";
                    if(ls.isOSService()){
                        if(ls.isNTLoginScheme())
                            type = "OSID(NT)";
                        else
                            type = "OSID(UNIX/ISERIES)";
                    }
					if(isAgent(ls.getServiceName(),lstProdLines))
						type = "Agent";

                    mapServices.put(ls.getServiceName(), type);
                }
            }
        }

        return(mapServices);
    }

    /**
     * True only when the name has an underscore and the text before the first one equals a listed
     * product line or data source, ignoring case. "PROD_X" with "prod" listed is an agent; "PRODX"
     * never is.
     */
    private boolean isAgent(String service,List lstProdlines){
  		boolean isAgent = false;

  		String[] aryService = service.split("_");
  		if(aryService.length > 1){
  			String srvcProdline = aryService[0];

  			for(int i = 0; i < lstProdlines.size(); i++){
  				String prodline = (String)lstProdlines.get(i);
  				if(srvcProdline.equalsIgnoreCase(prodline)){
  					isAgent = true;
  					return(isAgent);
  				}
  			}
  		}
  		return(isAgent);
  	}


    /**
     * Method to get the name of the current ContentBase Primary Service
     *
     * @return String name of Primary Service
     * @throws LocalizedException
     */
    public String getPrimaryService() throws LocalizedException{
        return(LawsonAuthentication.getXRefInstance().getPrimaryService().getServiceName());
    }

    /**
     * Method to get the ServiceDef object for a given ContentBase
     * service
     *
     * @param strServiceName the service name to return ServiceDef object for
     * @return ServiceDef object
     * @throws LocalizedException
     */
    public ServiceDef getServiceDef(String strServiceName) throws LocalizedException{
        LawsonService ls = null;
        boolean isNTOS = false;

        LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
        ls = xref.getServiceForName(strServiceName);

        /*
         * Constructing the ServiceDef object.
         */
        if(ls == null){
            // An unknown service name throws NO_SERVICE rather than returning null.
            throw new LSFSecurityAuthenException("authen", "NO_SERVICE",  new String[] {strServiceName});
        }
        else{
            StringBuffer tmpBuf = new StringBuffer(1000);
            ls.appendSvcAttrs(tmpBuf, xref);
            if(ls.isOSService() && ls.isNTLoginScheme()){
                isNTOS = true;
            }
            else{
                isNTOS = false;
            }

            ServiceDef serviceDef = null;
            serviceDef = new ServiceDef();
            serviceDef.setName(ls.getServiceName());
            serviceDef.setAttributes(parseServiceAttributes(tmpBuf.toString(), isNTOS));
            return (serviceDef);
        }
    }

    /**
     * Tokens are split on NUL characters and any token containing "ATTRIBUTES" is dropped. The
     * rest is read in groups of five "key=value" tokens: name, one skipped token, editable,
     * masked, required. For example, "k=PWD", "k=x", "k=true", "k=TRUE", "k=no" gives PWD as
     * editable, masked and not required.
     */
    private Map parseServiceAttributes(String serviceAttr, boolean isNTOS){
        Map mapService = new TreeMap();
        List aryService = new ArrayList();
        StringTokenizer tok = new StringTokenizer(serviceAttr, "\0");

        while(tok.hasMoreElements()){
            String value = tok.nextToken();
            if(value.indexOf("ATTRIBUTES") < 0)
                aryService.add(value);
        }

        int i = 0;
        while(i < aryService.size()){
            String name = (String)aryService.get(i);
            name = parseValue(name);
            // skip the entry following the name
            i += 2;
            String editable = (String)aryService.get(i);
            i++;
            boolean isEditable = "true".equalsIgnoreCase(parseValue(editable));
            String masked = (String)aryService.get(i);
            i++;
            boolean isMasked = "true".equalsIgnoreCase(parseValue(masked));
            String required = (String)aryService.get(i);
            i++;
            boolean isRequired = "true".equalsIgnoreCase(parseValue(required));

            // All five tokens are consumed before this check, so skipping does not stall the loop.
            // SID and UID are hidden for NT OS services because Service fills them from
            // DOMAIN_USER.
            if(isNTOS && (name.equalsIgnoreCase("SID") || name.equalsIgnoreCase("UID")))
                continue;

            ServiceAttributeDef attrDef = new ServiceAttributeDef();
            attrDef.setName(name);
            attrDef.setEditable(isEditable);
            attrDef.setMasked(isMasked);
            attrDef.setRequired(isRequired);
            mapService.put(name, attrDef);
        }
        return(mapService);
    }

    /**
     * Returns the text between the first and second '=', so "k=a=b" gives "a". A token with
     * nothing after '=' throws ArrayIndexOutOfBoundsException.
     */
    private String parseValue(String value){
        String[] aryValue = value.split("=");
        return(aryValue[1]);
    }

    /**
     * Order: for each product line, its PROJECT second-column values, with the product line
     * inserted after the first of them. A product line with no projects appears alone. For
     * example, line P with projects A and B gives A, P, B. "GEN" is appended unless already
     * present, ignoring case.
     */
    private List getERPDataSources(String user) throws LocalizedException {
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.external");
		RecordSet dataSrcRecSet = null;
		RecordSet prodLineRecSet = null;
		String[][] records = null;
		String[] prodLines = null;
		PersistenceContext context = null;
		List dataSrc = new ArrayList();
		String tableName = null;
		DataConnection dbCon = null;
		try {
			context = PersistenceMgr.getContextFromDataSource
			("GEN", LawsonSecurity.getConfig());
			dbCon = (DataConnection)context.getDefConnection(user);
			DataTable projectTbl = dbCon.getTableObject("PROJECT");
			// tableName is set before each read so the error log names the table being read.
			tableName = "PRODLINE";
			DataTable prodTbl = dbCon.getTableObject("PRODLINE");
			prodLineRecSet = prodTbl.getRecords("PDLSET1", user);
			if(prodLineRecSet.isEmpty() == false){
				int counter = 0;
				// The array is sized from getRecordsSize, but rows whose first column is null are
				// skipped. It is then resized to getActualRecordSize.
				prodLines = new String[(int)prodLineRecSet.getRecordsSize()];
				while (prodLineRecSet.hasMoreArrayRecords()) {
					records = prodLineRecSet.getNextArrayOfRecords();
					for(int i = 0; i < records.length; i++){
						if(records[i][0] != null) {
							prodLines[counter++] = records[i][0];
						}
					}
				}
				long actualArraySize = prodLineRecSet.getActualRecordSize();
				if (prodLines.length != actualArraySize) {
					prodLines = (String[])LawsonLSFSpecificFactory.getDBThinUtils().resizeArray(prodLines, (int)actualArraySize);
				}
			}
			tableName = "PROJECT";
			for(int i = 0; prodLines != null && i < prodLines.length; i++) {
				dataSrcRecSet = projectTbl.getRecordsForKey("PRJSET1", new String[]{prodLines[i]}, user);
				if(dataSrcRecSet.isEmpty() == false){
					int recCount = 0;
					while (dataSrcRecSet.hasMoreRecords()) {
						String[] curRec = dataSrcRecSet.getNextRecord();
						dataSrc.add(curRec[1]);
						if (recCount == 0) {
							dataSrc.add(prodLines[i]);
						}
						recCount++;
					}
				}
				else{    // No project service for this product line
					dataSrc.add(prodLines[i]);
				}
			}

			boolean foundGen = false;
			for(int i = 0; i < dataSrc.size(); i++){
				if(dataSrc.get(i).toString().equalsIgnoreCase("GEN")){
					foundGen = true;
				}
			}
			if(!foundGen){
				dataSrc.add("GEN");
			}
		}
		catch(LocalizedException e) {
			if(LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
	        {
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.external.getERPDataSources",
						"newDefProdline",
						new String[]
						{_User, tableName}, null, e);
	        }
			// The failure is logged with the user and table, then rethrown as
			// LawsonDatabaseException.
			throw new LawsonDatabaseException(Util.getExceptionDetails(e));
		}
		finally {
			// The connection and context are released on success and on failure alike.
			if (dbCon != null)
				dbCon.release();
			if (context != null)
				context.release();
		}
		return dataSrc;
	}

}
