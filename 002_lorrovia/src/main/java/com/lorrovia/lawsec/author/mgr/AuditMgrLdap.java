/*
 * Reads, archives and deletes audit entries stored as direct children of cn=Audit,o=lwsnSecData
 * under a configured root DN in an LDAP directory. instance builds one shared object whose
 * constructor stores that root DN in a static field, and every search and every rebuilt entry DN
 * is based on it. The two read methods filter entries either on the client or through an LDAP
 * filter and return rows of eight strings. The two empty methods write matching entries to a file
 * in the log directory, flush it, and only then unbind each entry. Both empty methods lock the
 * same interned string literal, so they never run at the same time within one JVM.
 */
package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawrm.util.RMSearchAbstracter;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Logger;

import javax.naming.LimitExceededException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Callers get the single instance through instance and pass a PersistenceContext whose security
 * connection must be an InitialDirContext, because every method casts it without checking.
 */
public class AuditMgrLdap implements AuditMgr {
    /**
     * Public constant holding a source-control identifier string; nothing in this class reads it.
     */
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/AuditMgrLdap.java,v 1.6.6.1.2.1 2008/02/26 22:15:36 devuser Exp $";

    /**
     * Static, so it is shared by all callers; only the constructor writes it, and every search
     * base and every DN passed to unbind is built from it.
     */
    private static String _rootDN = null;
    /**
     * volatile lets the unlocked check in instance see either null or a fully constructed object,
     * which double-checked locking depends on.
     */
    private static volatile AuditMgrLdap _mgr = null;

    /**
     * Handed to every RMSearchAbstracter this class creates; emptyAuditData searches without one,
     * so this value plays no part there.
     */
    private static final int PAGESIZE = 1000;
    
    /**
     * Private, so instance is the only way to build the object; the config is read once here and
     * is not kept.
     */
    private AuditMgrLdap(LSFConfiguration config) {
        try {
            // The property value is cast straight to String, so a non-String value would raise
            // ClassCastException out of the constructor.
            _rootDN = (String) config.getProperty("ROOTDN");
        }
        catch(GeneralLawsonSecurityException e){
            // the default root DN is used below
            return;
        }
        finally {
            // finally runs even after the catch block's return, so a failed lookup and a missing
            // property both end with the default root DN.
            if (_rootDN == null) {
                _rootDN = "o=lwsnRMMetaRoot";
            }
        }
    }
    
    /**
     * Only the first call's config is used; later calls return the existing object and ignore
     * their argument, even if it names another root DN.
     */
    public static AuditMgrLdap instance(LSFConfiguration config) {

        if (_mgr == null) {
            synchronized(AuditMgrLdap.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each building an instance.
                if (_mgr == null) {
                    _mgr = new AuditMgrLdap(config);
                }
            }
        }
        return _mgr;
    }

    /**
     * Resolves a backup file name inside the given directory; the name may not lead outside of it.
     * @param dir directory path, ending with the file separator
     * @param fileName name of the backup file
     * @exception IOException if the name leads outside of the directory
     */
    private static File backupFile(String dir, String fileName) throws IOException {
        String base = new File(dir).getCanonicalPath();
        // getCanonicalPath drops the trailing separator, and it is added back so the prefix test
        // compares whole directory names; without it, base /data/log would also accept
        // /data/logs/x.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        // The returned File keeps the raw, non-canonical path; only the check uses the canonical
        // form.
        File file = new File(dir + fileName);
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid audit backup file name: " + fileName);
        }
        return file;
    }

    /** Escapes the characters that are special in an LDAP search filter value. */
    private static String escapeFilterValue(String value) {
        // A null value becomes the literal text null, so the filter then matches attributes whose
        // value is that word.
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\5c"); break;
                case '*': sb.append("\\2a"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                // The NUL character is escaped too, because it cannot appear raw inside a filter
                // value.
                case 0: sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Empty audit data by criteria ie remove audit data.
     * The matching records are archived on a file in the log directory and then removed from LDAP.
     * Any criterion may be null, in which case it is not applied.
     * @param context Connection to LDAP
     * @param lessThanDate  Date (yyyyMMdd) before which audit records will be removed
     * @param userId  user id for which the audit records will be removed
     * @param createdBy  creator type of the audit records to remove
     * @exception LocalizedException
     */
    public void emptyAuditDataByCriteria(PersistenceContext context, String lessThanDate, String userId, String createdBy) throws LocalizedException {
    	// Declared outside the try so the finally block can close the writer on every exit path.
    	BufferedWriter out = null;
    	RMSearchAbstracter rmsa = null;
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.mgr");
	    // A string literal is interned, so this method and emptyAuditData lock the same object and
	    // cannot interleave their write-then-delete sequences.
	    synchronized ("write_lock") {
        	try {

                InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
                // Reset to true for each entry; each filter below runs only while the entry is
                // still kept, so the first failing criterion decides.
                boolean kept = true;
                String token = " : ";
                // The name gains a suffix per criterion in a fixed order; for example userId u1,
                // no date and createdBy 1 give audit_u1_ACCESS.audit.
                String bckupFileName = "audit";
                

                if (userId != null){
                	bckupFileName = bckupFileName + "_" + userId;
                }
                
                if (lessThanDate != null){
                	bckupFileName = bckupFileName + "_prior" + lessThanDate;
                }
                
                
                if (createdBy != null){
                  // Only "0" and "1" add a suffix; any other createdBy value still filters entries
                  // below but leaves the name unchanged.
                  if (createdBy.equals("0"))
                	  bckupFileName = bckupFileName + "_CONFIG";
                  if (createdBy.equals("1"))
                	  bckupFileName = bckupFileName + "_ACCESS";

                }

            	bckupFileName = bckupFileName + ".audit";

                boolean stop = false;
        		NamingEnumeration myEnum 				= null;
        		Vector entryDNList 						= null;
        		SearchResult sr 						= null;
        		Attributes answer 						= null;
        		String entry							= "";

                
                // Set the attribute ID's to be getting returned by 
                // the server (most include the numeric values).
                String attrIDs[] = {"cn", "lwsnLSAuditId",  "lwsnLSAuditUser", "lwsnLSAuditMsgId" ,"lwsnLSAuditTime","lwsnLSAuditObjBefore", "lwsnLSAuditObjAfter", "lwsnLSAuditDataSrc", "lwsnLSAuditObjectName","lwsnLSAuditCreatedBy"};
        		// These locals are overwritten for every search result; none of them carries a
        		// value from one entry to the next.
        		String cn  				 				= null;
        		String lwsnLSAuditId    				= null;
        		String lwsnLSAuditDataSrc  				= null;
        		String lwsnLSAuditMsgId  				= null;
        		String lwsnLSAuditObjAfter  			= null;
        		String lwsnLSAuditObjBefore  			= null;
        		String lwsnLSAuditObjectName  			= null;
        		String lwsnLSAuditTime  				= null;
        		String lwsnLSAuditUser  				= null;
        		String lwsnLSAuditCreatedBy				= null;
                
                // Create the search controls	
                SearchControls ctls = new SearchControls();
                // Limiting returned attributes to these ten keeps each result small; ONELEVEL
                // scope below then returns only the direct children of the audit container.
                ctls.setReturningAttributes(attrIDs);

                // Specify the scope
                ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
                
                // open the file for writing

                if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
                	LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.mgr.AuditMgrLdap", "emptyAuditDataByCriteria", null, null, "audit records will be archived on file: "+ LawsonSecurity.getLogDirectory() + File.separator + bckupFileName);
                }
            	// backupFile is used because userId and the date become part of the name, and the
            	// check stops a name from resolving outside the log directory. FileWriter replaces
            	// any existing file of that name.
            	out = new BufferedWriter(new FileWriter(backupFile(LawsonSecurity.getLogDirectory() + File.separator, bckupFileName)));
                // write a header row.
                out.write("KEY"+token+"MSG"+token+"USERID"+token+"CREATEDON"+token+"BEFORE"+token+"AFTER"+token+"DATASOURCE"+token+"OBJECTNAME"+token+"CREATEDBY"+token+"\n");


                // now query and write all records to the file
                // delete the records that were written.
        		entryDNList = new Vector();
        		rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
        		// The presence filter matches every entry that has an audit id; all selection by
        		// user, date and creator happens on the client in the loop.
        		myEnum = rmsa.search("cn=Audit,o=lwsnSecData,"+_rootDN,"(lwsnLSAuditId=*)", ctls);
        		
        		while (myEnum.hasMore()) {
    			    sr = (SearchResult) myEnum.next();
    			    answer = sr.getAttributes();
    			    kept = true;//by default we keep the record
    			    
    			    // Each entry is read as if it carries all ten attributes; answer.get returns
    			    // null for an absent one, and the resulting NullPointerException is not among
    			    // the exceptions caught here.
    			    cn  				 		= (String)answer.get("cn").get();
    			    lwsnLSAuditId       		= (String)answer.get("lwsnLSAuditId").get();
    			    lwsnLSAuditDataSrc     		= (String)answer.get("lwsnLSAuditDataSrc").get();
    			    lwsnLSAuditMsgId     		= (String)answer.get("lwsnLSAuditMsgId").get();
    			    lwsnLSAuditObjAfter     	= (String)answer.get("lwsnLSAuditObjAfter").get();
    			    lwsnLSAuditObjBefore    	= (String)answer.get("lwsnLSAuditObjBefore").get();
    			    lwsnLSAuditObjectName   	= (String)answer.get("lwsnLSAuditObjectName").get();
    			    lwsnLSAuditTime     		= (String)answer.get("lwsnLSAuditTime").get();
    			    lwsnLSAuditUser     		= (String)answer.get("lwsnLSAuditUser").get();
    			    lwsnLSAuditCreatedBy		= (String)answer.get("lwsnLSAuditCreatedBy").get();
    			    
    			    //Filter by user
    			    if ((userId != null) && kept){
    			    	// String.equals makes the user match exact and case-sensitive, unlike the
    			    	// case-insensitive contains used by getAuditDataByCriteria.
    			    	if ( !userId.equals(lwsnLSAuditUser) ){
    			    		kept = false;
    			    	}
    			    }
    			    //Filter by date
    			    if ((lessThanDate != null) && kept){
                	    // lessThanDate must parse as an integer; the bound is exclusive, so with a
                	    // limit of 500 an entry whose time prefix is 499 is removed and one whose
                	    // prefix is 500 stays.
                	    Integer iLimit = new Integer(lessThanDate);
                	    // The first eight characters of the stored time are read as a number, so
                	    // every time value needs at least eight leading digits.
                	    Integer iRec = new Integer(lwsnLSAuditTime.substring(0,8));
                	    if ( iRec.compareTo(iLimit) >= 0 ){
                    		kept = false;
                	    }
    			    }
                    //Filter by created by
    			    if ((createdBy != null) && kept){
    			    	// The creator type is matched exactly, so "0" and " 0" are different
    			    	// values.
    			    	if (!createdBy.equals(lwsnLSAuditCreatedBy)){
    			    		kept = false;
    			    	}
    			    }
    			    
    			    if (kept){
    			    	// The DN is rebuilt from cn and the same base used for the search, because
    			    	// the search results are not used to supply it.
    			    	entryDNList.addElement("cn="+cn+",cn=Audit," + "o=lwsnSecData" +  "," +_rootDN);
    			    	
    			    	// write the record to the file                        
                        out.write( lwsnLSAuditId+token+lwsnLSAuditMsgId+token+lwsnLSAuditUser+token+lwsnLSAuditTime+token+lwsnLSAuditObjBefore+token+lwsnLSAuditObjAfter+token+lwsnLSAuditDataSrc+token+lwsnLSAuditObjectName+token+lwsnLSAuditCreatedBy+"\n");
                        
    			    }    
    			    
               }

        		// Flushing comes before any unbind, so every row is on disk before its entry is
        		// deleted; an IOException while writing jumps to the catch before the loop, and
        		// nothing is removed.
        		out.flush();
        		// Deletion is one unbind per DN in search order; a NamingException on one DN ends
        		// the loop, leaving earlier entries deleted and later ones in place while the file
        		// lists them all.
        		for (int i=0; i<entryDNList.size();i++) {
					entry = (String)entryDNList.elementAt(i);
					ctx.unbind(entry);
				}

        		// The finally block closes the writer again, and any error from that second close
        		// is ignored.
        		out.close();
            }
            catch(IOException e){
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.mgr.AuditMgrLdap", "emptyAuditDataByCriteria", null, null, "Input/Output Error while trying to backup audit records\n"+Util.getExceptionDetails(e));
                }
            	throw new LawsonSecurityException("util", "IO_WRITE_EXCEPTION", new String[]{"Error while trying to backup audit records","Exception Msg: "+Util.getExceptionDetails(e)});
            } catch(LimitExceededException e) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.mgr.AuditMgrLdap", "emptyAuditDataByCriteria", null, null, "Query Size Exceeded when trying to retrieve audit records\n"+Util.getExceptionDetails(e));
                }
            	throw new LawsonSecurityException("util", "EXCEPTION_QUERY", new String[]{"Date Range is High, Reduce Range","Exception Msg: "+Util.getExceptionDetails(e)});
            }
            catch(NamingException e) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.mgr.AuditMgrLdap", "emptyAuditDataByCriteria", null, null, "LDAP Naming Exception while trying to backup audit records\n"+Util.getExceptionDetails(e));
                }
                throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION, new String[]{e.getMessage()});
            }
    		finally {
                // Runs on success and on every exception, so the search helper is released even
                // when the search or the file fails.
                Util.releaseRMSearchAbstracter(rmsa);
    			try {
                    // Close the output stream
                    out.close();
                }
                catch (Exception e) {
                    // Ignore errors trying to close
                    // the output stream
                }
            }	
        }
    }
    
    /**
     * Case-insensitive linear search; a null key never matches, because equalsIgnoreCase returns
     * false for null.
     */
    private boolean contains(String[] list, String key) {
        for (int i=0; i < list.length; ++i) {
            if (list[i].equalsIgnoreCase(key)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Any null criterion is skipped. Both date bounds are inclusive and compared against the first
     * eight digits of the time, and the list and type checks ignore case. Rows keep search order.
     */
    public String[][] getAuditDataByCriteria(PersistenceContext context, String beginDate, String endDate, String[] userIdList, String[] objectNameList, String type) throws LocalizedException {
        LSLogger.getLogger("com.lorrovia.lawsec.author.mgr");
        ArrayList recordList = new ArrayList();
        String[][] records = null;
        RMSearchAbstracter rmsa = null;

        try {
            InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
            
    		NamingEnumeration myEnum 				= null;
    		Vector entryDNList 						= null;
    		SearchResult sr 						= null;
    		Attributes answer 						= null;
    		String entry							= "";
            
            // Set the attribute ID's to be getting returned by 
            // the server (most include the numeric values).
            String attrIDs[] = {"cn", "lwsnLSAuditId",  "lwsnLSAuditUser", "lwsnLSAuditMsgId" ,"lwsnLSAuditTime","lwsnLSAuditObjBefore", "lwsnLSAuditObjAfter", "lwsnLSAuditDataSrc", "lwsnLSAuditObjectName","lwsnLSAuditCreatedBy"};
    		String cn  				 				= null;
    		String lwsnLSAuditId    			= null;
    		String lwsnLSAuditDataSrc  			= null;
    		String lwsnLSAuditMsgId  			= null;
    		String lwsnLSAuditObjAfter  		= null;
    		String lwsnLSAuditObjBefore  		= null;
    		String lwsnLSAuditObjectName  		= null;
    		String lwsnLSAuditTime  			= null;
    		String lwsnLSAuditUser  			= null;
    		String lwsnLSAuditCreatedBy			= null;

            // Create the search controls	
            SearchControls ctls = new SearchControls();
            ctls.setReturningAttributes(attrIDs);

            // Specify the scope
            ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

    		boolean selected = true;
    		// Every audit entry is fetched and all filtering is done on the client, so the cost
    		// grows with the total number of audit entries, not with the number of matches.
    		rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
    		myEnum = rmsa.search("cn=Audit,o=lwsnSecData,"+_rootDN,"(lwsnLSAuditId=*)", ctls);
            String[] record = null;
    		while (myEnum.hasMore()) {
			    sr = (SearchResult) myEnum.next();
			    answer = sr.getAttributes();
			    
			    cn  				 		= (String)answer.get("cn").get();
			    lwsnLSAuditId       		= (String)answer.get("lwsnLSAuditId").get();
			    lwsnLSAuditDataSrc     		= (String)answer.get("lwsnLSAuditDataSrc").get();
			    lwsnLSAuditMsgId     		= (String)answer.get("lwsnLSAuditMsgId").get();
			    lwsnLSAuditObjAfter     	= (String)answer.get("lwsnLSAuditObjAfter").get();
			    lwsnLSAuditObjBefore    	= (String)answer.get("lwsnLSAuditObjBefore").get();
			    lwsnLSAuditObjectName   	= (String)answer.get("lwsnLSAuditObjectName").get();
			    lwsnLSAuditTime     		= (String)answer.get("lwsnLSAuditTime").get();
			    lwsnLSAuditUser    	  		= (String)answer.get("lwsnLSAuditUser").get();
			    lwsnLSAuditCreatedBy		= (String)answer.get("lwsnLSAuditCreatedBy").get();

			    // Reset for each entry; each later check runs only while the entry is still
			    // selected.
			    selected = true;
    		    if ((userIdList != null) && selected ){
    		    	if (!contains(userIdList, lwsnLSAuditUser)) {
    		    		selected = false;
    		    	}
    		    }
    		    Integer iLimit, iRec;
   			    // Parsed for every entry even when both dates are null, so an entry whose time is
   			    // shorter than eight characters or not numeric fails the whole call.
   			    iRec = new Integer(lwsnLSAuditTime.substring(0,8));
                if ((beginDate != null) && selected)  {
                	iLimit = new Integer(beginDate);
                	if ( iRec.compareTo(iLimit) < 0 ){
                		selected = false;
                	}
                }
                // Both bounds are inclusive; with beginDate 5 and endDate 7, entries whose prefix
                // is 5, 6 or 7 are selected, and 4 and 8 are not.
                if ((endDate != null) && selected) {
                	iLimit = new Integer(endDate);
                	if ( iRec.compareTo(iLimit) > 0 ) {
                		selected = false;
                	}
                }
    		    if ((objectNameList != null) && selected){
    		    	if (!contains(objectNameList, lwsnLSAuditObjectName)) {
    		    		selected = false;
    		    	}
    		    }
    		    // Unlike emptyAuditDataByCriteria, the creator type here is compared ignoring
    		    // case.
    		    if ((type != null) && selected){
    		    	if (!type.equalsIgnoreCase(lwsnLSAuditCreatedBy)) {
    		    		selected = false;
    		    	}
    		    }
                if (selected) {
                    // Column layout: id, user, message id, time, before, after, created-by, object
                    // name. It differs from the by-date and by-user reads, whose column 0 is cn
                    // and column 6 is the data source.
                    record = new String[8];
                    record[0] = lwsnLSAuditId;
                    record[1] = lwsnLSAuditUser;
                    record[2] = lwsnLSAuditMsgId;
                    record[3] = lwsnLSAuditTime;
                    record[4] = lwsnLSAuditObjBefore;
                    record[5] = lwsnLSAuditObjAfter;
                    record[6] = lwsnLSAuditCreatedBy;
                    record[7] = lwsnLSAuditObjectName;
                    recordList.add(record);
                }
            }
        }
        catch(Exception e){
        	throw new LawsonSecurityException("util", "IO_READ_EXCEPTION", new String[]{"Error while trying to get audit records","Exception Msg: "+Util.getExceptionDetails(e)});
        }
        finally {
            Util.releaseRMSearchAbstracter(rmsa);
        }
        
		//converting ArrayList to a 2 dimensional array (records is now [x][8])
		records = new String[recordList.size()][];    
        recordList.toArray(records);
		return records;
	}

	

    /**
     * Empty audit data ie remove audit data.
     * All audit records are archived on a file in the log directory and then removed from LDAP.
     * @param context Connection to LDAP
     * @exception LocalizedException
     */
    public void emptyAuditData(PersistenceContext context) throws LocalizedException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.mgr");
	    // Same interned literal as in emptyAuditDataByCriteria, so the two empty methods exclude
	    // each other.
	    synchronized ("write_lock") {
            BufferedWriter out = null;
        	try {

                InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
                String token = " : ";
                // The name is fixed, so each run replaces the previous full archive file.
                String bckupFileName = "audit_ALL.audit";
                
                // Set the attribute ID's to be getting returned by 
                // the server (most include the numeric values).
                String attrIDs[] = {"cn", "lwsnLSAuditId",  "lwsnLSAuditUser", "lwsnLSAuditMsgId" ,"lwsnLSAuditTime","lwsnLSAuditObjBefore", "lwsnLSAuditObjAfter", "lwsnLSAuditDataSrc", "lwsnLSAuditObjectName","lwsnLSAuditCreatedBy"};

                // Create the search controls	
                SearchControls ctls = new SearchControls();
                ctls.setReturningAttributes(attrIDs);

                // Specify the scope
                ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

                boolean stop = false;
        		NamingEnumeration myEnum 				= null;
        		Vector entryDNList 						= null;
        		SearchResult sr 						= null;
        		Attributes answer 						= null;
        		String entry							= "";

        		String cn  				 				= null;
        		String lwsnLSAuditId    				= null;
        		String lwsnLSAuditDataSrc  				= null;
        		String lwsnLSAuditMsgId  				= null;
        		String lwsnLSAuditObjAfter  			= null;
        		String lwsnLSAuditObjBefore  			= null;
        		String lwsnLSAuditObjectName  			= null;
        		String lwsnLSAuditTime  				= null;
        		String lwsnLSAuditUser  				= null;
        		String lwsnLSAuditCreatedBy				= null;
                
                // open the file for writing

                if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
                	LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.mgr.AuditMgrLdap", "emptyAuditData", null, null, "audit records will be archived on file: "+ LawsonSecurity.getLogDirectory() + File.separator + bckupFileName);
                }
            	// The path is built directly here because the name is a constant, not caller
            	// input.
            	out = new BufferedWriter(new FileWriter(LawsonSecurity.getLogDirectory() + File.separator + bckupFileName));
                // write a header row.
                out.write("KEY"+token+"MSG"+token+"USERID"+token+"CREATEDON"+token+"BEFORE"+token+"AFTER"+token+"DATASOURCE"+token+"OBJECTNAME"+token+"CREATEDBY"+token+"\n");


                // now query and write all records to the file
                // delete the records that were written.
        		entryDNList = new Vector();
        		// Searched directly on the context rather than through RMSearchAbstracter, so no
        		// PAGESIZE is set for this search.
        		myEnum = ctx.search("cn=Audit,o=lwsnSecData,"+_rootDN,"(lwsnLSAuditId=*)", ctls);
        		
        		while (myEnum.hasMore()) {
    			    sr = (SearchResult) myEnum.next();
    			    answer = sr.getAttributes();
    			    
    			    cn  				 		= (String)answer.get("cn").get();
    			    lwsnLSAuditId       		= (String)answer.get("lwsnLSAuditId").get();
    			    lwsnLSAuditDataSrc     		= (String)answer.get("lwsnLSAuditDataSrc").get();
    			    lwsnLSAuditMsgId     		= (String)answer.get("lwsnLSAuditMsgId").get();
    			    lwsnLSAuditObjAfter     	= (String)answer.get("lwsnLSAuditObjAfter").get();
    			    lwsnLSAuditObjBefore    	= (String)answer.get("lwsnLSAuditObjBefore").get();
    			    lwsnLSAuditObjectName   	= (String)answer.get("lwsnLSAuditObjectName").get();
    			    lwsnLSAuditTime     		= (String)answer.get("lwsnLSAuditTime").get();
    			    lwsnLSAuditUser     		= (String)answer.get("lwsnLSAuditUser").get();
    			    lwsnLSAuditCreatedBy		= (String)answer.get("lwsnLSAuditCreatedBy").get();
    			    
    			    // Every result is queued for deletion, because no filter applies here.
    			    entryDNList.addElement("cn="+cn+",cn=Audit," + "o=lwsnSecData" +  "," +_rootDN);

                	// write the record to the file                        
                    out.write( lwsnLSAuditId+token+lwsnLSAuditMsgId+token+lwsnLSAuditUser+token+lwsnLSAuditTime+token+lwsnLSAuditObjBefore+token+lwsnLSAuditObjAfter+token+lwsnLSAuditDataSrc+token+lwsnLSAuditObjectName+token+lwsnLSAuditCreatedBy+"\n");
                        
               }

        		if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
                	LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.mgr.AuditMgrLdap", "emptyAuditData", null, null, "audit records where archived on file, now we need to erase them from LDAP");
                }
        		
        		// As in the criteria version, rows reach the file before the first unbind; an
        		// IOException up to here leaves the directory untouched.
        		out.flush();
	        	// start deleting all records that were found in LDAP
        		for (int i=0; i<entryDNList.size();i++) {
					entry = (String)entryDNList.elementAt(i);
					ctx.unbind(entry);
				}
				
	        	if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
                	LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.mgr.AuditMgrLdap", "emptyAuditData", null, null, "audit records archived, erased from LDAP - operation completed succesfully.");
                }
            }
        	catch(IOException e){
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.mgr.AuditMgrLdap", "emptyAuditData", null, null, "Input/Output Error while trying to backup audit records\n"+Util.getExceptionDetails(e));
                }
                throw new LawsonSecurityException("util", "IO_WRITE_EXCEPTION", new String[]{"Error while trying to backup audit records","Exception Msg: "+Util.getExceptionDetails(e)});
            } catch(LimitExceededException e) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.mgr.AuditMgrLdap", "emptyAuditData", null, null, "Query Size Exceeded when trying to retrieve audit records\n"+Util.getExceptionDetails(e));
                }
            	throw new LawsonSecurityException("util", "EXCEPTION_QUERY", new String[]{"Date Range is High, Reduce Range","Exception Msg: "+Util.getExceptionDetails(e)});
            }
            catch(NamingException e) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.mgr.AuditMgrLdap", "emptyAuditData", null, null, "LDAP Naming Exception while trying to backup audit records\n"+Util.getExceptionDetails(e));
                }
                throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION, new String[]{e.getMessage()});
            }
    		finally {
                // The writer is closed only here; closing flushes any buffered rows, so a failure
                // before the flush still leaves the rows written so far in the file.
                try {
                    // Close the output stream
                    out.close();
                }
                catch (Exception e) {
                    // Ignore errors trying to close
                    // the output stream
                }
            }
        }
    }
    /**
     * Gets the audit records whose time lies between the given dates.
     * @param   context Connection to LDAP
     * @param   fromDate first date of the range
     * @param   toDate last date of the range
     * @return  array of records of 8 strings each; empty if no records.
     * @exception LocalizedException
     */	
    public String[][] getAuditDatabyDate(PersistenceContext context, String fromDate, String toDate) throws LocalizedException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.mgr");
		String records[][] = null;
		
		ArrayList lst1 = new ArrayList();
        
        try {
			InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
            
            // Set the attribute ID's to be getting returned
            // by the server (most include the numeric values).
            String attrIDs[] = {"cn", "lwsnLSAuditId",  "lwsnLSAuditUser", "lwsnLSAuditMsgId" ,"lwsnLSAuditTime","lwsnLSAuditObjBefore", "lwsnLSAuditObjAfter", "lwsnLSAuditDataSrc", "lwsnLSAuditObjectName","lwsnLSAuditCreatedBy"};

            // Create the search controls
		
            SearchControls ctls = new SearchControls();
            ctls.setReturningAttributes(attrIDs);

            // Specify the scope
            ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            
            // The lower bound is padded with zeros and the upper with nines, so a time value that
            // starts with toDate and continues with more digits still falls within the upper
            // bound.
            fromDate += "0000";
            toDate += "9999";
            
            // Both bounds are escaped before being put into the filter, so a date holding a
            // parenthesis or asterisk cannot change the filter's structure.
            String filter="(&(lwsnLSAuditTime>="+escapeFilterValue(fromDate)+")(lwsnLSAuditTime<="+escapeFilterValue(toDate)+"))";

            RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
            NamingEnumeration myEnum = rmsa.search("cn=Audit,o=lwsnSecData,"+_rootDN, filter, ctls);

            while (myEnum.hasMore()) {
			    SearchResult sr = (SearchResult) myEnum.next();
			    Attributes answer = sr.getAttributes();
			    
				String cn="";
				String audittime="";
				String audituser="";
				String datasrc="";
				String objafter="";
				String objbefore="";
				String objectname="";
				String messageid="";
				
				// Attributes are matched by id ignoring case, so the order the server returns them
				// in does not matter; any absent attribute keeps its empty default.
				for (NamingEnumeration ae = answer.getAll();ae.hasMore();){
			    	Attribute attr = (Attribute) ae.next();
					if (attr.getID().equalsIgnoreCase("cn"))
						cn = attr.get().toString();
					else if (attr.getID().equalsIgnoreCase("lwsnLSAuditDataSrc"))
						datasrc = attr.get().toString();
					else if (attr.getID().equalsIgnoreCase("lwsnLSAuditMsgId"))
						messageid = attr.get().toString();
					else if (attr.getID().equalsIgnoreCase("lwsnLSAuditObjAfter"))
						objafter = attr.get().toString();
					else if (attr.getID().equalsIgnoreCase("lwsnLSAuditObjBefore"))
						objbefore = attr.get().toString();
					else if (attr.getID().equalsIgnoreCase("lwsnLSAuditObjectName"))
						objectname = attr.get().toString();
					else if (attr.getID().equalsIgnoreCase("lwsnLSAuditUser"))
						audituser = attr.get().toString();
					else if (attr.getID().equalsIgnoreCase("lwsnLSAuditTime"))
						audittime = attr.get().toString();
					
			    }
			    // Column 0 holds cn and column 6 the data source, unlike getAuditDataByCriteria,
			    // which puts the audit id and the creator type there.
			    String [] record = new String[8];
			    record[0]=cn;
			    record[1]=audituser;
			    record[2]=messageid;
			    record[3]=audittime.toString();
			    record[4]=objbefore;
			    record[5]=objafter;
			    // Any data source other than RUNTIME, compared ignoring case and including an
			    // absent one, is reported as LDAP, so column 6 holds only those two values.
			    if (datasrc.equalsIgnoreCase("RUNTIME"))
			    	record[6]="RUNTIME";
			    else
			    	record[6]="LDAP";
			    record[7]=objectname;
				lst1.add(record);
               			    
            }
            // Reached only when the loop ends normally; on an exception the catch blocks run
            // without releasing the helper.
            Util.releaseRMSearchAbstracter(rmsa);
        } catch (LimitExceededException e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.mgr.AuditMgrLdap", "getAuditDatabyDate", new String[]{fromDate,toDate}, null, e);
            }
        	throw new LawsonSecurityException("util", "EXCEPTION_QUERY", new String[]{"Date Range is High, Reduce Range","Exception Msg: "+Util.getExceptionDetails(e)});
        }
        catch(NamingException e) {
        	throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,
                                               new String[]{e.getMessage()});
        }
		
        
        //converting ArrayList to a 2 dimensional array (records is now [x][8])
        records = new String[lst1.size()][];
        // lst1 receives only non-null arrays, so every slot of records is filled and the null test
        // never skips one.
        for (int i=0;i<lst1.size();i++) {    
        	if (lst1.get(i) != null) {
        		String[] tmp=(String[])lst1.get(i);
    	 		records[i]=tmp;
			}
        }
		return records;
    }

    /**
     * Get audit data for a given userId.
     * Each record holds the cn, user, message id, time, object before, object after,
     * data source ("RUNTIME" or "LDAP") and object name of an audit entry.
     * @param context Connection to LDAP
     * @param userId fully qualified user id
     * @return array of records of 8 strings each; empty if no match
     * @exception LocalizedException
     */
    public String[][] getAuditDataforUser(PersistenceContext context, String userId) throws LocalizedException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.mgr");
			
		ArrayList lst1 = new ArrayList();
		String records[][] = null;
		try {
            InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
            
            // Set the attribute ID's to be getting returned
            // by the server (most include the numeric values).
            String attrIDs[] = {"cn", "lwsnLSAuditId",  "lwsnLSAuditUser", "lwsnLSAuditMsgId" ,"lwsnLSAuditTime","lwsnLSAuditObjBefore", "lwsnLSAuditObjAfter", "lwsnLSAuditDataSrc", "lwsnLSAuditObjectName","lwsnLSAuditCreatedBy"};

            // Create the search controls
            SearchControls ctls = new SearchControls();
            ctls.setReturningAttributes(attrIDs);

            // Specify the scope
            ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
	        
            // The escaped user id goes into an equality clause and cn=* requires a cn value; with
            // userId "a(b" the clause becomes lwsnLSAuditUser=a\28b.
            String filter="(&(lwsnLSAuditUser="+escapeFilterValue(userId)+")(cn=*))";
            RMSearchAbstracter rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
            NamingEnumeration myEnum = rmsa.search("cn=Audit,o=lwsnSecData,"+_rootDN, filter, ctls);
            
            while (myEnum.hasMore()) {
			    SearchResult sr = (SearchResult) myEnum.next();
			    Attributes answer = sr.getAttributes();
			    
			    String cn				="";
			    String audittime		="";
				String audituser		="";
				String datasrc			="";
				String objafter			="";
				String objbefore		="";
				String objectname		="";
				String messageid		="";
				
				// The same id-by-id matching as in getAuditDatabyDate; lwsnLSAuditId and
				// lwsnLSAuditCreatedBy are requested but not copied into the row.
				for (NamingEnumeration ae = answer.getAll();ae.hasMore();){
			    	Attribute attr = (Attribute) ae.next();
					if (attr.getID().equalsIgnoreCase("cn"))
						cn = attr.get().toString();
					else if (attr.getID().equalsIgnoreCase("lwsnLSAuditDataSrc"))
						datasrc = attr.get().toString();
					else if (attr.getID().equalsIgnoreCase("lwsnLSAuditMsgId"))
						messageid = attr.get().toString();
					else if (attr.getID().equalsIgnoreCase("lwsnLSAuditObjAfter"))
						objafter = attr.get().toString();
					else if (attr.getID().equalsIgnoreCase("lwsnLSAuditObjBefore"))
						objbefore = attr.get().toString();
					else if (attr.getID().equalsIgnoreCase("lwsnLSAuditObjectName"))
						objectname = attr.get().toString();
					else if (attr.getID().equalsIgnoreCase("lwsnLSAuditUser"))
						audituser = attr.get().toString();
					else if (attr.getID().equalsIgnoreCase("lwsnLSAuditTime"))
						audittime = attr.get().toString();
	
			    }
    			// Same eight-column layout as getAuditDatabyDate, so callers can handle rows from
    			// both methods the same way.
    			String [] record = new String[8];
                
    			record[0]=cn;
    			record[1]=audituser;
    			record[2]=messageid;
    			record[3]=audittime.toString();
    			record[4]=objbefore;
    			record[5]=objafter;
                // Every value other than RUNTIME, compared ignoring case, is reported as LDAP, as
                // in the by-date read.
                if (datasrc.equalsIgnoreCase("RUNTIME"))
                	record[6]="RUNTIME";
                else
                	record[6]="LDAP";
    			record[7]=objectname;
    			lst1.add(record);

            }
            // Released only on normal completion of the loop, as in getAuditDatabyDate.
            Util.releaseRMSearchAbstracter(rmsa);
        }catch (LimitExceededException e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.mgr.AuditMgrLdap", "getAuditDataforUser", new String[]{userId}, null, e);
            }
        	// The message here reports an LDAP size limit instead of a date range, because this
        	// query has no range to narrow.
        	throw new LawsonSecurityException("util", "EXCEPTION_QUERY", new String[]{"Ldap Size Exceeded","Exception Msg: "+Util.getExceptionDetails(e)});
        }
        catch(NamingException e) {
        		throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,
                                               new String[]{e.getMessage()});
        }
		
        
        //converting ArrayList to a 2 dimensional array (records is now [x][8])
        records = new String[lst1.size()][];
        // Copies the list into the presized array; with no matches records is an empty array,
        // never null.
        for (int i=0;i<lst1.size();i++) {    
        	if (lst1.get(i) != null) {
        		String[] tmp=(String[])lst1.get(i);
    	 		records[i]=tmp;
			}
        }

		return records;
    }
}
