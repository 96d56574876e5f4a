package com.lorrovia.lawrm.conv;

import com.lorrovia.lawrm.util.JNIUtil;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBKey;
import com.lorrovia.rdtech.db.api.DBRecord;

/**
 * This class takes care of listing all of the General Edit
 * users present in the database, along with their full names.
 *
 */
public class ListGenUsers {

    public static final String WhatStr
         = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/conv/ListGenUsers.java,v 1.1.2.4 2004/04/06 19:05:14 devthree Exp $";
    public static final String USERNAME = "USERNAME";
    private DbConnection _db;


    /**
     * Keeps only the first comma-separated token of the full name that JNIUtil returns.
     */
    public static String getFullName(String userName) {
    	return(ConvUtil.getFirstCSVToken(JNIUtil.getFullName(userName)));
    }
    
    /**
     * Lists the users that are present within the general edit file.
     */
    public void listUsers() {

        DBField userName;
        String instName;
        DBFile userFile;
        int usrSet1Index = 0;
        
        /* set up the user file */
        this._db = new DbConnection("gen");
        userFile = _db.getFile("user");

        usrSet1Index = userFile.getIndexNbr("USRSET1");
        userName = userFile.getField(ListGenUsers.USERNAME);

        DBRecord usrRec;
        // A single null key puts no bound on the range, so every user is listed in USRSET1 order.
        DBKey[] keyUser = {null};
        for (usrRec = userFile.firstRange(usrSet1Index, keyUser);
             usrRec != null;
             usrRec = userFile.nextRange(usrSet1Index)) {

            instName = userName.getString(usrRec, 0).trim();
            String fullName =  ListGenUsers.getFullName(instName);
            System.out.println("UserName = " + instName + ", FullName = " + fullName);
        }
        // Closes the data area that was opened on the first getFile call above.
        _db.close();
    }
    

    public static void main(String[] args) {
        ListGenUsers listGenUsers = new ListGenUsers();
        listGenUsers.listUsers();
    }
}//end class
