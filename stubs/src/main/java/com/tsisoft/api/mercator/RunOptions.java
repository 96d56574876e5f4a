package com.tsisoft.api.mercator;

/*
 * Stand-in for the Mercator map API (com.tsisoft.api.mercator), which is not on Maven Central:
 * the option and override holders the Merc* classes extend, with the members they call. Running
 * a map needs the vendor runtime, which this stand-in does not provide.
 */
public class RunOptions
{
    private String auditDir;
    private int auditLogOption;
    private boolean auditLogEchoed;
    private int ignoreOption;
    private int pageCount;
    private int pageSize;
    private int retryCount;
    private int retryInterval;
    private int slidingCentury;
    private String traceDir;
    private String workFileDir;
    private boolean inputTrace;
    private boolean outputTrace;
    private boolean summaryTrace;

    public void setAuditDir(String auditDir) { this.auditDir = auditDir; }
    public int getAuditLogOption() { return auditLogOption; }
    public boolean isAuditLogEchoed() { return auditLogEchoed; }
    public int getIgnoreOption() { return ignoreOption; }
    public int getPageCount() { return pageCount; }
    public int getPageSize() { return pageSize; }
    public int getRetryCount() { return retryCount; }
    public int getRetryInterval() { return retryInterval; }
    public int getSlidingCentury() { return slidingCentury; }
    public String getTraceDir() { return traceDir; }
    public String getWorkFileDir() { return workFileDir; }

    public void turnTraceInputOn() { inputTrace = true; }
    public void turnTraceInputOn(int cardNumber) { inputTrace = true; }
    public void turnTraceInputOff() { inputTrace = false; }
    public void turnTraceOutputOn() { outputTrace = true; }
    public void turnTraceOutputOn(int cardNumber) { outputTrace = true; }
    public void turnTraceOutputOff() { outputTrace = false; }

    public boolean isInputTraceOn() { return inputTrace; }
    public boolean isOutputTraceOn() { return outputTrace; }
    public boolean isSummaryTraceOn() { return summaryTrace; }
    public boolean isTraceOn() { return inputTrace || outputTrace || summaryTrace; }
}
