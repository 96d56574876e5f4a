/*
 * Holds the outcome of one procedure run as an integer code, a message and a byte payload, which
 * ConnectionThread copies into its response packet; the no-argument constructor gives code 0, an
 * empty message and an empty array.
 */
package com.lorrovia.bpm.eai.testserver;

public class BCIResponse {
    static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/testserver/Attic/BCIResponse.java,v 1.3.6.1 2006/12/19 18:51:56 devuser1 Exp $";

    int returnCode = 0;
    String returnMessage = "";
    byte[] returnData = "".getBytes();

    public BCIResponse() {

    }

    public BCIResponse(int returnCode, String returnMessage, byte[] returnData) {
        this.returnCode = returnCode;
        this.returnMessage = returnMessage;
        this.returnData = returnData;
    }

    public int getResultCode() {
        return returnCode;
    }

    public String getResultMessage() {
        return returnMessage;
    }

    public byte[] getResultData() {
        return returnData;
    }


}
