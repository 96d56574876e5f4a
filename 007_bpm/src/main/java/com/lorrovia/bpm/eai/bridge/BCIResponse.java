/*
 * Carries the outcome of a handler call back to the server protocol: an error code, a result code,
 * a message, raw bytes, an activity name and a workunit number. The full constructor also looks up
 * a text for the error code, while the no-argument constructor keeps the defaults below.
 */
package com.lorrovia.bpm.eai.bridge;

import com.lorrovia.bpm.errors.ActivityErrorCodeMessages;

public class BCIResponse
{

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/bridge/Attic/BCIResponse.java,v 1.3.6.1 2006/12/19 18:51:42 jdoe Exp $";

    /**
     * -2 in both codes marks a response built with the no-argument constructor. The fields are
     * package-private, so BCIServerProtocol reads errorCode and returnMessage directly.
     */
    int errorCode = -2;
    int resultCode = -2;
    String returnMessage = "";
    byte[] returnData = "".getBytes();
    String errorCodeMessage = "";
    String errorActivityName = "";
    long workunitNumber = -1;

    public BCIResponse()
    {}

    public BCIResponse(int ec, int rc, String rm, byte[] rd, String ean, long wun)
    {

        errorCode = ec;
        resultCode = rc;
        returnMessage = rm;
        returnData = rd;
        // Derived from ec, so with this constructor the text always matches errorCode.
        errorCodeMessage = ActivityErrorCodeMessages.getErrorCodeMessage(ec);
        errorActivityName = ean;
        workunitNumber = wun;

    }

    public int getErrorCode()
    {

        return (errorCode);

    }

    public int getResultCode()
    {

        return (resultCode);

    }

    public String getReturnMessage()
    {

        return (returnMessage);

    }

    public byte[] getReturnData()
    {

        return (returnData);

    }

    public String getErrorCodeMessage()
    {

        return ( errorCodeMessage);

    }

    public String getErrorActivityName()
    {

        return (errorActivityName);

    }

    public long getWorkunitNumber()
    {

        return (workunitNumber);

    }


}
