/*
 * Holds one API code string, stored as passed in and returned unchanged.
 */
package com.lorrovia.bpm.eai.packet;

/**
 * APICode holds an API code string.
 */
public class APICode {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packet/Attic/APICode.java,v 1.3.6.1 2006/12/19 18:51:52 devuser Exp $";

    String apiCode;
    
    public APICode(String apiCode) {
        // No check is made, so a null code is kept as null.
        this.apiCode = apiCode;
    }
    
    String getString() {
        return apiCode;
    }

}
