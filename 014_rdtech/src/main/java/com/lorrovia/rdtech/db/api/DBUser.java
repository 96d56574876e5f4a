package com.lorrovia.rdtech.db.api;

// $Revision: 1.5.8.1.2.1 $
/**
 * This class is an encapasulation of a user for the database layer.
 */
public class DBUser {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/DBUser.java,v 1.5.8.1.2.1 2007/01/25 19:27:55 dev3 Exp $";

    String rmid; // the runtime user
    int kind;

    static final int OSUSER=1;
    static final int WEBUSER=2;

    DBUser(String rmid, int kind) {
        // rmid must be non-null; kind is not validated.
        if (rmid == null) {
           throw new RuntimeException("Cannot create a DBUser with a null rmid.");
        }
        this.rmid=rmid;
        this.kind=kind;
    }

    /**
     * Make a user for db connect
     * @param rmid runtime user
     */
    public static DBUser makeUser(String rmid) {
        // Kind 0 matches neither OSUSER nor WEBUSER.
        return(new DBUser(rmid, 0));
    }

    String getRMId() {
        return(rmid);
    }

    int getKind(){
        return(kind);
    }
}
