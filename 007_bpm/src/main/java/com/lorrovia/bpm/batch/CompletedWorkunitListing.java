package com.lorrovia.bpm.batch;

import com.lorrovia.bpm.adapter.sdk.DMEFormatDateString;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.MetricsSummary;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import java.util.List;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * This class produces an ASCII report of completed workunit metrics
 * sorted by Service and Process name.
 * This class implements WorkUnitDetailProcessor so it can be invoked by
 * ServiceProcessNameParams to process workunits for the requested Services,
 * Processes, and time-range.<p>
 * 
 * The class generates a 3-tiered listing:
 * <pre>
 * 
 * Completed Workunit Report - run date: MM/dd/yy kk:mm:ss
 * Report Date range: MM/dd/yy - MM/dd/yy
 * Report Services: Service1, Service2, Service3
 * Report Process Names: ProcessName1, ProcessName2, ProcessName3
 * 
 * Service [service name]
 *     ProcessName [process name]
 * Workunit:  [workunit] - [title]   Created   MM/dd/yy kk:mm:ss
 *       [task name]  [actor]  [action taken]  MM/dd/yy kk:mm:ss  MM/dd/yy kk:mm:ss  hh:mm:ss   [if detail requested]
 *                                       Completed MM/dd/yy kk:mm:ss   ------------              [if detail requested]
 *                                       Workunit  [workunit]  Duration  hhh:mm:ss
 *     ProcessName [process name]  total workunits  n  completed  n
 * Service [service name]  total workunits  n  completed  n
 * </pre>
 * 
 * Both the process and service level names are printed when the "break"
 * is encountered when processing sorted workunit records.<p>
 * 
 * It is valid to enter one service name, or all 3.<p>
 */
public class CompletedWorkunitListing implements WorkUnitDetailProcessor {

    /** SCCS info */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/batch/Attic/CompletedWorkunitListing.java,v 1.1.10.1.2.1 2007/02/19 19:20:11 builduser Exp $";
    
    //-------------------------------------------------
    // input parameters
    //-------------------------------------------------
    private String[] services = { null, null, null };
    private String[] processNames = { null, null, null };
    private DMEFormatDateString startDate = null;  // mm/dd/yyyy
    private DMEFormatDateString endDate = null;    // mm/dd/yyyy
    
    /**
     * When true, each completed workunit gets task lines plus a separate Completed/Duration block.
     * When false, its duration goes on the Workunit line.
     */
    private boolean printDetail = true;
    
    //-------------------------------------------------
    // output parameters
    //-------------------------------------------------
    private String outputFileName = null;  // used to emit report to an ascii disk file
    /**
     * Holds the report text. It is only set by endProcessingWorkUnits.
     */
    private String reportOutput = null;
    private ReportOutputBuffer outputBuffer = null;
    
    //-------------------------------------------------
    // internal variables
    //-------------------------------------------------
    String currentService;
    String currentProcessName;
    long currentServiceWuCount;
    long currentProcessNameWuCount;
    long currentServiceCompletedWuCount;
    long currentProcessNameCompletedWuCount; 
    Date startJavaDate;
    Date endJavaDate;
    

    // get/set parameters
    
    public String getService(int i) { return services[i]; }
    /**
     * The index must be 0–2. The array has three fixed slots, and other values throw
     * ArrayIndexOutOfBoundsException.
     */
    public void setService(int i, String service) { this.services[i] = service; }
    public String getService1() { return services[0]; }
    public void setService1(String service1) { this.services[0] = service1; }
    public String getService2() { return services[1]; }
    public void setService2(String service2) { this.services[1] = service2; }
    public String getService3() { return services[2]; }
    public void setService3(String service3) { this.services[2] = service3; }

    /**
     * The index must be 0–2, the same as for services.
     */
    public String getProcessName(int i) { return processNames[i]; }
    public void setProcessName(int i, String processName) { this.processNames[i] = processName; }
    public String getProcessName1() { return processNames[0]; }
    public void setProcessName1(String processName1) { this.processNames[0] = processName1; }
    public String getProcessName2() { return processNames[1]; }
    public void setProcessName2(String processName2) { this.processNames[1] = processName2; }
    public String getProcessName3() { return processNames[2]; }
    public void setProcessName3(String processName3) { this.processNames[2] = processName3; }

    public DMEFormatDateString getStartDate() { return startDate; }
    public void setStartDate(DMEFormatDateString startDate) { this.startDate = startDate; }

    public DMEFormatDateString getEndDate() { return endDate; }
    public void setEndDate(DMEFormatDateString endDate) { this.endDate = endDate; }
    
    public boolean getPrintDetail() { return printDetail; }
    public void setPrintDetail(boolean printDetail) { this.printDetail = printDetail; }

    public String getOutputFileName() { return outputFileName; }
    public void setOutputFileName(String outputFileName) { this.outputFileName = outputFileName; }
    
    public String getReportOutput() { return reportOutput; }
    
    
    //-------------------------------------------------
    // Methods 
    //-------------------------------------------------

    public void runCompletedWorkunitReport() throws Exception {
        //-------------------------------------------------
        // local variables
        //-------------------------------------------------
        int i = 0;
        int j = 0;
        
        // get date range in Java format
        if ( (startDate != null) && (startDate.getString().length() > 0 ) ) {
            startJavaDate = startDate.getDate();
        } else {
            startJavaDate = null;
        }
        
        // An end date with an empty string counts as no upper bound, the same as null.
        if ( (endDate != null) && (endDate.getString().length() > 0 ) ) {
            endJavaDate = endDate.getDate();
        } else {
            endJavaDate = null;
        }
        
        // initialize output buffer
        startProcessingWorkUnits();
        
        // print report headers
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yy");
        // "kk" is SimpleDateFormat's 1–24 hour field, so times in the midnight hour print as 24
        // rather than 00.
        DateFormat dateTimeFormat = new SimpleDateFormat("MM/dd/yy kk:mm:ss"); 
        
        // Report header
        outputBuffer.append("Completed Workunit Report - run date: ").
            append(dateTimeFormat.format(new Date()) ); outputBuffer.appendNewLine();
        
        // Date range header
        outputBuffer.append("Report Date range: ");
        // With neither bound the range line stays empty. With only one bound the other side of " -
        // " is left blank.
        if ( (startJavaDate != null) || (endJavaDate != null) ) {
            if (startJavaDate != null) { outputBuffer.append(dateFormat.format(startJavaDate)); }
            outputBuffer.append(" - ");
            if (endJavaDate != null) { outputBuffer.append(dateFormat.format(endJavaDate)); }
        }
        outputBuffer.appendNewLine();
        
        // Services and ProcessName Headers
        //
        String[] normalizedServices = ServiceProcessNameParams.normalizeNames(services);
        String[] normalizedProcessNames = ServiceProcessNameParams.normalizeNames(processNames); 
        // A null result from normalizeNames leaves out the "Report Services" line entirely.
        if (normalizedServices != null) {
            outputBuffer.append("Report Services: ");
            for (j=0; j < normalizedServices.length; j++) {
                outputBuffer.append(normalizedServices[j]); 
                if (j != normalizedServices.length-1) {
                    outputBuffer.append(", ");
                }
            }
            outputBuffer.appendNewLine();
        }
        // The same applies here: a null result leaves out the "Report Process Names" line.
        if (normalizedProcessNames != null) {
            outputBuffer.append("Report Process Names: ");
            for (j=0; j < normalizedProcessNames.length; j++) {
                outputBuffer.append(normalizedProcessNames[j]); 
                if (j != normalizedProcessNames.length-1) {
                    outputBuffer.append(", ");
                }
            }
            outputBuffer.appendNewLine();
        }
        outputBuffer.appendNewLine();
        
        // process each workunit matching the service/process name criteria;
        // the date range is checked in processWorkUnit
        //
        boolean filterByCompletedWorkunits = false;
        ServiceProcessNameParams.processWorkUnits(services, processNames, this, filterByCompletedWorkunits);
       
        // print service lines and totals for last record read
        processBoundaries(null);
        
        // release resources associated with output stream
        endProcessingWorkUnits();
    }

    /**
     * User supplied method for this interface.
     * This callback method is invoked by the calling class for each workunit read.
     * This method determines if a service/process boundary has been reached.  If so, 
     * it prints appropriate header and totals information.<p>
     * 
     * The startDate and EndDate parameters can contain null, in which case no filtering
     * is performed for either begin date or end date.
     * 
     * @param wub    Instance of WorkUnitBDetail
     */
    public void processWorkUnitDetail(Object wub) throws LawsonDBException, IOException {
        // Only WorkUnitBDetail records are accepted. Any other type fails on the cast.
        WorkUnitBDetail wubd = (WorkUnitBDetail) wub;
        // Boundaries are handled before the workunit is counted, so the counters were reset first
        // and this workunit is tallied under its own service and process name.
        processBoundaries(wubd);
        processWorkUnit(wubd);
    }
    
    private void startProcessingWorkUnits() throws IOException {
        // Creates the output buffer, writing to outputFileName when one is set.
        outputBuffer = new ReportOutputBuffer(true, outputFileName);
        // reset state so the first workunit starts a new service and process name
        currentService = null;
        currentProcessName = null;
        currentServiceWuCount = 0;
        currentProcessNameWuCount = 0;
        currentServiceCompletedWuCount = 0;
        currentProcessNameCompletedWuCount = 0;
    }

    /**
     * Print summary totals for service/process transaction type at appropriate
     * boundary.
     * @param wubd Input record from file - null indicates end of file.
     */
    private void processBoundaries(WorkUnitBDetail wubd) throws IOException {
        // determine if we need to print special headers
        //
        if ( (wubd == null) || (currentProcessName==null) || ( !wubd.getKey().processName.equals(currentProcessName) )
             || ( !wubd.getKey().Service.equals(currentService) )) {
            // process name boundary
            // check for totals
            if (currentProcessName != null) {
                outputBuffer.appendSpaces(4);
                outputBuffer.append("ProcessName");
                outputBuffer.appendSpaces(1);
                // Names are laid out in a 30-column field, and counts use a 9-column left-padded
                // field, so total lines line up.
                outputBuffer.appendRightPad(currentProcessName, 30);
                outputBuffer.appendSpaces(1); 
                outputBuffer.append("total workunits"); 
                outputBuffer.appendLeftPad(new Long(currentProcessNameWuCount).toString(), 9); 
                outputBuffer.appendSpaces(2); 
                outputBuffer.append("completed");
                outputBuffer.appendLeftPad(new Long(currentProcessNameCompletedWuCount).toString(),9); 
                outputBuffer.appendNewLine();
            }
            currentProcessName = null;
            currentProcessNameWuCount = 0;
            currentProcessNameCompletedWuCount = 0;
        }
        if ( (wubd == null) || (currentService==null) || ( !wubd.getKey().Service.equals(currentService) )) {
            // service boundary
            // check for totals
            if (currentService != null) {
                outputBuffer.append("Service");
                outputBuffer.appendSpaces(1);
                outputBuffer.appendRightPad(currentService, 30);
                outputBuffer.appendSpaces(1); 
                outputBuffer.append("total workunits"); 
                outputBuffer.appendLeftPad(new Long(currentServiceWuCount).toString(), 9); 
                outputBuffer.appendSpaces(2); 
                outputBuffer.append("completed");
                outputBuffer.appendLeftPad(new Long(currentServiceCompletedWuCount).toString(),9); 
                outputBuffer.appendNewLine();
            }

            // initialize for processing the next service
            currentService = null;
            currentServiceWuCount = 0;
            currentServiceCompletedWuCount = 0;
        }
               
        // The service header must print before the process-name header below it.
        // currentProcessName was cleared above at any process or service change, so a new
        // service's first process always gets its own header.
        if ( (wubd != null) && (currentService==null) ) {
            // we have a new service 
            currentService = wubd.getKey().Service;
            outputBuffer.append("Service");
            outputBuffer.appendSpaces(1);
            outputBuffer.appendRightPad(currentService, 30);
            outputBuffer.appendNewLine();
        }
        
        if ( (wubd != null) && (currentProcessName==null) ) {
            // we have a new process name 
            currentProcessName = wubd.getKey().processName;
            outputBuffer.appendSpaces(4);
            outputBuffer.append("ProcessName");
            outputBuffer.appendSpaces(1);
            outputBuffer.appendRightPad(currentProcessName, 30);
            outputBuffer.appendNewLine();
        }        
    }
    
    private void processWorkUnit(WorkUnitBDetail wubd) throws LawsonDBException, IOException {
        Date createdDate;
        Date closedDate;
        
        createdDate = IDetail.timeStringsToJavaDate(wubd.startDate, wubd.startTime);
        closedDate = IDetail.timeStringsToJavaDate(wubd.closeDate, wubd.closeTime);
        
        // the end date covers its whole day, so the limit is the following midnight
        Date endLimit = null;
        if (endJavaDate != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(endJavaDate);
            cal.add(Calendar.DATE, 1);
            endLimit = cal.getTime();
        }
        
        // check start and end date here; workunits are supplied without date filtering
        if (  ( ((startJavaDate == null) || startJavaDate.before(createdDate) || startJavaDate.equals(createdDate)) ) && 
              ( (endLimit == null)   || endLimit.after(closedDate) )
            ) {  
            // Every workunit in the date range counts toward "total workunits", whatever its
            // status. Only status 4 or 8 counts toward "completed" and gets detail lines.
            currentServiceWuCount++;
            currentProcessNameWuCount++;
            
            // print detailed information about completed (4) or closed (8) workunits
            if ( (wubd.status.intValue() == 4) 
                 || (wubd.status.intValue() == 8) ) {
                // bump totals
                if (currentServiceCompletedWuCount==0) {
                    outputBuffer.appendNewLine();
                }
                currentServiceCompletedWuCount++; 
                currentProcessNameCompletedWuCount++;
        
                // print details
                DateFormat dateFormat = new SimpleDateFormat("MM/dd/yy");                 
                DateFormat timeFormat = new SimpleDateFormat("kk:mm:ss");
                
                // A close time earlier than the create time gives a zero duration rather than a
                // negative one.
                long td = closedDate.getTime() - createdDate.getTime();  
                if (td < 0) { 
                    td = 0;
                }
                // Hours are not wrapped at 24. For example, 3,725,000 ms gives 1 h 2 min 5 s,
                // shown as "1:02:05", and 90,000,000 ms gives "25:00:00".
                long sec = (td / 1000 ) % 60;
                long min = (td / (60 * 1000) ) % 60;
                long hrs = (td / (60 * 60 * 1000) );
                
                // Write workflow detail info to output buffer
                outputBuffer.append("Workunit:");
                outputBuffer.appendLeftPad(wubd.getKey().workUnit.toString(), 12);
                outputBuffer.append(" - ");
                outputBuffer.appendRightPad(wubd.title, 25);
                outputBuffer.append("Created");
                outputBuffer.appendSpaces(3);
                outputBuffer.append(dateFormat.format(createdDate));
                outputBuffer.appendSpaces(1);                
                outputBuffer.append(timeFormat.format(createdDate)); 
                if ( !printDetail ) {
                    // print duration on same line as work unit
                    outputBuffer.appendSpaces(2);
                    outputBuffer.append("Duration");
                    outputBuffer.appendSpaces(1);                
                    outputBuffer.appendLeftPad(""+hrs, 5); 
                    outputBuffer.append(":");
                    // Minutes and seconds are zero-padded to two digits. Hours are left-padded to
                    // a fixed width instead.
                    outputBuffer.append((min < 10) ? "0"+min : ""+min);
                    outputBuffer.append(":");
                    outputBuffer.append((sec < 10) ? "0"+sec : ""+sec);
                    outputBuffer.appendNewLine();
                    outputBuffer.appendNewLine();
                    
                // else print duration below workflow detail
                } else {
                    // In detail mode the duration moves below the task lines, onto a line that
                    // repeats the workunit number.
                    outputBuffer.appendNewLine();
                    
                    // print task summary information if requested
                    processMetricsSummaryDetails(wubd);
                    
                    // print completed date/time and workflow duration time
                    outputBuffer.appendSpaces(49);
                    outputBuffer.append("Completed");
                    outputBuffer.appendSpaces(1);
                    outputBuffer.append(dateFormat.format(closedDate));
                    outputBuffer.appendSpaces(1);                
                    outputBuffer.append(timeFormat.format(closedDate));
                    outputBuffer.appendSpaces(20);
                    outputBuffer.append("------------"); outputBuffer.appendNewLine();
                    outputBuffer.appendSpaces(49);
                    outputBuffer.append("Workunit");
                    outputBuffer.appendLeftPad(wubd.getKey().workUnit.toString(), 12);
                    outputBuffer.appendSpaces(18);
                    outputBuffer.append("Duration");
                    outputBuffer.appendSpaces(1);                
                    outputBuffer.appendLeftPad(""+hrs, 6); 
                    outputBuffer.append(":");
                    outputBuffer.append((min < 10) ? "0"+min : ""+min);
                    outputBuffer.append(":");
                    outputBuffer.append((sec < 10) ? "0"+sec : ""+sec);
                    outputBuffer.appendNewLine();
                    outputBuffer.appendNewLine();
                }
            }
        }
    }

    // print detailed task information
    private void processMetricsSummaryDetails(WorkUnitBDetail wubd) throws LawsonDBException, IOException {
        MetricsSummary msdm;      
        try {
            // This gets a database model for each completed workunit printed. Any failure is
            // rethrown as LawsonDBException carrying only the original message.
            msdm = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
        } catch (Exception e) {
            throw new LawsonDBException("Unable to access database: " + e.getMessage());
        }
        // Task records are looked up by workunit number alone through INDEX_SET_2. A null list
        // prints no task lines.
        List msdList = msdm.getAllMetricsSummaryRecord(new MetricsSummaryDetail.Key(wubd.getKey().workUnit, null, null, null, null, MetricsSummaryDetail.Key.INDEX_SET_2, null));
        if (msdList != null) {
            for (int i=0; i < msdList.size(); i++) {
                MetricsSummaryDetail msd = (MetricsSummaryDetail) msdList.get(i);
                
                // print task name, actor, and action
                outputBuffer.appendSpaces(6);                
                outputBuffer.appendRightPad(msd.task, 15);
                outputBuffer.appendSpaces(1);                
                outputBuffer.appendRightPad(msd.Id, 20);
                outputBuffer.appendSpaces(1);                
                outputBuffer.appendRightPad(msd.actionTaken, 15);
                outputBuffer.appendSpaces(1);                
                
                // print start date/time
                DateFormat dateFormat = new SimpleDateFormat("MM/dd/yy");                 
                DateFormat timeFormat = new SimpleDateFormat("kk:mm:ss");
                Date csDate = IDetail.timeStringsToJavaDate(msd.getKey().startDate, msd.getKey().startTime);
                String dStr = dateFormat.format(csDate);
                String tStr = timeFormat.format(csDate);
                outputBuffer.append(dStr);
                outputBuffer.appendSpaces(1);                
                outputBuffer.append(tStr);
                outputBuffer.appendSpaces(2);                

                // print end date/time
                Date ceDate = IDetail.timeStringsToJavaDate(msd.getKey().endDate, msd.getKey().endTime);
                dStr = dateFormat.format(ceDate);
                tStr = timeFormat.format(ceDate);
                outputBuffer.append(dStr);
                outputBuffer.appendSpaces(1);                
                outputBuffer.append(tStr);
                outputBuffer.appendSpaces(1);                
                
                // print duration
                Date startDate = IDetail.timeStringsToJavaDate(msd.getKey().startDate, msd.getKey().startTime);
                Date endDate   = IDetail.timeStringsToJavaDate(msd.getKey().endDate  , msd.getKey().endTime);
                
                // The same clamping and hours:mm:ss layout as the workunit duration, here applied
                // per task. For example, 65,000 ms prints "0:01:05".
                long td = endDate.getTime() - startDate.getTime();
                if (td < 0) { td = 0; }
                long sec = (td / 1000 ) % 60;
                long min = (td / (60 * 1000) ) % 60;
                long hrs = (td / (60 * 60 * 1000) );
                outputBuffer.appendLeftPad(""+hrs, 6); 
                outputBuffer.append(":");                
                outputBuffer.append((min < 10) ? "0"+min : ""+min);
                outputBuffer.append(":");                
                outputBuffer.append((sec < 10) ? "0"+sec : ""+sec);
                outputBuffer.appendNewLine();                
            }
        }
    }
    
    private void endProcessingWorkUnits() throws IOException {
        reportOutput = outputBuffer.getString();
        outputBuffer.close();
    }

    public static void main(String[] args) {
        try {
            CompletedWorkunitListing cwl = new CompletedWorkunitListing();
            // populate class with input parameters
            
            for (int i=0; i < args.length; i++) {
                String currentArg = args[i];
                // Each option takes the next argument as its value. printUsage(true) exits with
                // status 1 when that value is missing, so args[i] is never read past the end.
                if (currentArg.equalsIgnoreCase("-outputFileName")) {
                    i++;
                    if (i >= args.length) { printUsage(true); }
                    cwl.setOutputFileName(args[i]);
                } else if (currentArg.equalsIgnoreCase("-startDate")) {
                    i++;
                    if (i >= args.length) { printUsage(true); }
                    cwl.setStartDate(new DMEFormatDateString(args[i]));
                } else if (currentArg.equalsIgnoreCase("-endDate")) {
                    i++;
                    if (i >= args.length) { printUsage(true); }
                    cwl.setEndDate(new DMEFormatDateString(args[i]));
                } else if (currentArg.equalsIgnoreCase("-service")) {
                    i++;
                    if (i >= args.length) { printUsage(true); }
                    // Tokens fill slots from 0 upward. Given fewer than three names, later slots
                    // keep their previous values, which are null by default.
                    StringTokenizer st = new StringTokenizer(args[i], ",");
                    int tokenCount = st.countTokens();
                    // More than three names ends the program with status 1 before anything is run.
                    if (tokenCount > 3) {
                        System.out.println("-service only supports up to 3 comma-delimited service names");
                        System.exit(1);
                    } else {
                        for (int j=0; j < tokenCount; j++) {
                            cwl.setService(j, st.nextToken());
                        }
                    }
                } else if (currentArg.equalsIgnoreCase("-processName")) {
                    i++;
                    if (i >= args.length) { printUsage(true); }
                    StringTokenizer st = new StringTokenizer(args[i], ",");
                    int tokenCount = st.countTokens();
                    // Same three-name limit as -service, ending with status 1.
                    if (tokenCount > 3) {
                        System.out.println("-processName only supports up to 3 comma-delimited process names");
                        System.exit(1);
                    } else {
                        for (int j=0; j < tokenCount; j++) {
                            cwl.setProcessName(j, st.nextToken());
                        }
                    }
                } else {
                    System.out.println(args[i]);
                    printUsage(true);
                }
            }
           
            cwl.runCompletedWorkunitReport();

            // The report goes to standard output as well as to any output file.
            System.out.println(cwl.getReportOutput());
            
        } catch (Exception e) {    
            e.printStackTrace();
        }
    }
    
    private static void printUsage(boolean exitOnError) {
        System.out.println("CompletedWorkunitListing [-outputFileName pathname] [-startDate mm/dd/yyyy] [-endDate mm/dd/yyyy] [-service comma-delimited-list] [-processName comma-delimited-list]");
        // When exitOnError is false, only the usage line is printed and control returns.
        if (exitOnError) {
            System.exit(1);
        }
    }
    
}
