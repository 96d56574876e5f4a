package com.lorrovia.bpm.eprocessserver.interfaces;

/**
 * Stand-in for the LPS grid client, which cannot be had: the answer to a request, read by
 * LPSProcessResponse (com.lorrovia.bpm.netutils) through its getters.
 */
public class ProcessResponse
{
    private final Long workunit;
    private final Integer errorCode;
    private final String returnMessage;

    ProcessResponse(long workunit, int errorCode, String returnMessage)
    {
        this.workunit = new Long(workunit);
        this.errorCode = new Integer(errorCode);
        this.returnMessage = returnMessage;
    }

    public Long getWorkunit() { return workunit; }
    public Integer getErrorCode() { return errorCode; }
    public Integer getInformationCode() { return new Integer(0); }
    public String getReturnMessage() { return returnMessage; }
    public String getErrorLog() { return errorCode.intValue() == 0 ? "" : returnMessage; }
    public String getOutputDataAsString() { return ""; }
}
