package com.lorrovia.lawrm.conv;

import com.lorrovia.lawrm.api.IRMGroup;
import com.lorrovia.lawrm.api.IRMGroupManager;
import com.lorrovia.lawrm.api.IRMSearchResult;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RmOutputFormater;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBKey;
import com.lorrovia.rdtech.db.api.DBRecord;

import java.io.PrintStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The GroupAgent handles the conversion of the assignment groups, both
 * in HP and in LRM.
 * 
 */
public class GroupAgent {
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/conv/Attic/GroupAgent.java,v 1.1.10.1 2006/12/19 18:54:51 devtwo Exp $";
	
	private DbConnection _db;
	private IRMContext	 _rmCtx;
	private boolean		 _flagVerbose = false;
	private PrintStream  _rmDataFile;

	private GroupAgent() {} // use constructor with two parameters
	
	public GroupAgent(DbConnection db, IRMContext rmCtx) {
		this._db = db;
		this._rmCtx   = rmCtx;
	}
	
	public GroupAgent(DbConnection db, IRMContext rmCtx, boolean flagVerbose, PrintStream rmDataFile) {
		// set the db and rm context
		this(db, rmCtx);

		// see if debug mode is set
		this._flagVerbose = flagVerbose;
		
		// get the output file
		this._rmDataFile = rmDataFile;
	}


    /**
     * Extract all the assignment group information
     * @param dbAccess DbConnection obj
     * @return List of Maps, i.e. [{ID, Description}, {ID, Description}, ...]
     */
    public static List getAllGroups(DbConnection dbAccess) {
        List returnMe = new ArrayList(0);
        Map groupData;
        String gid;
        String gDesc;
        
        // Builds one map per group record, keyed "ID" and "Description", with both values trimmed.
        DBFile groupFile = dbAccess.getFile("sirdgrp");

        // primary index RDGSET1: key = (RECORD-TYPE, Group-part1, Group-part2)
        // secondary index RDGSET2: key = (RECORD-TYPE, Group)
        
        int rdgIndex = groupFile.getIndexNbr("RDGSET2");
        DBField grpFld = groupFile.getField("Group");
        DBField descFld = groupFile.getField("Description");
        DBField typeFld = groupFile.getField("RECORD-TYPE");
        DBRecord recGrp;

        // for some reason, firstRange does not work standalone so
        // we need to pass in a Key[] array, such that
        // the key value is zero length, even though the first
        // search criteria is on a different field??
        // the only alternative I can find of "fixing" this is
        // to set up a dummy key value...
        DBKey[] keyGrp = {typeFld.makeKey("1"), null};
        // Record type "1" with a null group part covers every type-1 record on RDGSET2, so results
        // come back in group order.
        for (recGrp = groupFile.firstRange(rdgIndex, keyGrp);
             recGrp != null;
             recGrp = groupFile.nextRange(rdgIndex)) {

            groupData = new HashMap();

            gid = grpFld.getString(recGrp, 0).trim();
            gDesc = descFld.getString(recGrp, 0).trim();

            groupData.put("ID", gid);
            groupData.put("Description", gDesc);

            returnMe.add(groupData);
        }//endfor all

        return returnMe;
    }

	/**
	 * Creates LRM groups only for HP groups that are not yet present, and writes each new group as
	 * XML to the data file.
	 */
	public void processGroups() throws Exception {
        StringWriter strWrtr;
        IRMGroup group = null;
        IRMGroupManager groupMgr = null;
        IRMObjectDef objDef = null;
        IRMSearchResult list = null;

		System.out.println("Processing groups ...\n");

		List groups = GroupAgent.getAllGroups(this._db);

		if (groups != null) {
	        Iterator itr = groups.iterator();

            // for each assignment group
	        while (itr.hasNext()) {
                // Counters are instance fields, so calling this twice on one agent adds to the
                // earlier totals.
                this.totalGroups++;

                // get the group detail: ID, Description
	        	Map grp = (Map)itr.next();
	        	String groupID = (String)grp.get("ID");
	        	String groupDesc = (String)grp.get("Description");

	        	// check if group exists
	            groupMgr = this._rmCtx.getRMGroupManager();
	            group = null;
	            try {
	            	objDef = this._rmCtx.getRMMetaDataManager().getRMObjectDef("lwsnRMGroup");
	            }
	            catch (Exception ex) {
	            	System.out.println("*** Could not get object definition for groups");
	            	// Stops the whole run here, so no summary is printed.
	            	return;
	            }

	            System.out.println("\nProcessing group ...\t" + groupID);

	            // search for the group and return all attributes
	            StringBuffer myQuery = new StringBuffer();
	            // For key field "ID" and group "G1" this builds the query "({ID}=G1)".
	            myQuery.append("({");
	            myQuery.append(objDef.getKeyField());
	            myQuery.append("}=");
	            myQuery.append(groupID);
	            myQuery.append(")");

	            String[] filterFields = {};
	            String[] sortFields = {};

	            list = groupMgr.doSearch(myQuery.toString(), 1, filterFields, sortFields, "lwsnRMGroup", 0);
	            // An existing group is left untouched and counted, and group stays null so no XML
	            // is written for it.
	            if (list.size() == 0) {
			        group = groupMgr.createRMGroup();
			        group.addAttributeValue("ID", groupID);
			        group.addAttributeValue("Description", groupDesc);
	            }
	            else {
	            	this.existingGroups++;
	            	System.out.println("*** Group \"" + groupID + "\" already exists - not converted");
	            }

	            // write out the XML (if group is not null)
	            if (group != null) {
	            	try {
	                    strWrtr = new StringWriter();
	                    RmOutputFormater.toXml(group, strWrtr, 0);

	                    // The group counts as new only once its XML has been written.
	                    this._rmDataFile.println(strWrtr.toString());
	                    
	                    this.newGroups++;
	            	}
	            	catch (Exception ex) {
			            if (this._flagVerbose) { ex.printStackTrace(); }
			            this.convFailGroups++;
			            System.out.println("*** Could not generate XML for group ...\t" + groupID);
			            // One XML failure stops the remaining groups and skips the summary.
			            return;
	            	}
	            }//end if (rmgroup is not null)
	        }
		}

		this.summarize();
		System.out.println("\nProcessing groups ... done!");
	}

    /**
     * Summarize agent actions - group read...
     */
    private void summarize() {
        System.out.println("\nGroup conversion:");
        System.out.println("\tGroup records read.........................  " + this.totalGroups);
        System.out.println("\tNew groups created.........................  " + this.newGroups);
        System.out.println("\tEntries matched to existing groups.........  " + this.existingGroups);
        System.out.println("\tGroup records that failed conversion.......  " + this.convFailGroups);
    }//end summarize()   

    // Counters to help with summary data
    private int totalGroups    = 0;
    private int newGroups      = 0;
    private int existingGroups = 0;
    private int convFailGroups = 0;
}
