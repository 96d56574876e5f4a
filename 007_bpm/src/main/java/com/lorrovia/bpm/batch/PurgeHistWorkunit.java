/*
 * Lists completed history work units whose close date and time fall strictly before a cutoff date,
 * writing them to a fixed-width text report. When purging is on, it also writes a log, copies each
 * unit's history rows into one CSV file per history table and deletes the unit through
 * CommonBatchImpl. main turns the command line into setter calls and then calls purgeHistWorkunit.
 * That method checks the date, writes the report header, opens the CSV writers and passes this
 * object, as the WorkUnitDetailProcessor, to ServiceProcessNameParams.processWorkUnits. It closes
 * the CSV writers in a finally block and then writes the report footer. csvWriterMap is the shared
 * state: printCSVBegin fills it, each work unit's CommonBatchImpl receives it, and printCSVEnd
 * closes it.
 */
package com.lorrovia.bpm.batch;

import com.lorrovia.bpm.adapter.sdk.BPMAdapterException;
import com.lorrovia.bpm.adapter.sdk.DMEFormatDateString;
import com.lorrovia.bpm.db.model.helper.HistWorkUnitDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class PurgeHistWorkunit implements WorkUnitDetailProcessor {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/batch/Attic/PurgeHistWorkunit.java,v 1.1.10.1.2.2 2008/07/08 06:41:13 devuser1 Exp $";

    // BPM service and processname
    private String[] services = {null, null, null};
    /**
     * Three slots each, filled by index 0 to 2 from the comma-separated -service and -processName
     * values; slots not given stay null and are passed unchanged to processWorkUnits.
     */
    private String[] processNames = {null, null, null};

	private boolean purgeOption = true;						// whether actual purging needed or not
	/**
	 * Raw value from -csvDir; getCSVDir normalises it each time it is read.
	 */
	private String csvDir = null;
	/**
	 * Maps each table-name constant below to the BufferedWriter of its CSV file; it is empty
	 * unless printCSVBegin has run with purging on.
	 */
	private Map csvWriterMap = new HashMap();

    private String outputFileName = "purgeHistWU.txt";
	/**
	 * The log file name has no setter, so the log is always created in the working directory under
	 * this name.
	 */
	private String logFileName = "PurgeHistWU.log";

    private DMEFormatDateString purgeBeforeDate = null;	// date format mm/dd/yyyy
	/**
	 * Derived from purgeBeforeDate at the start of purgeHistWorkunit; it stays null until then, so
	 * no work unit can be compared before that call.
	 */
	private Date purgeBeforeJavaDate = null;

	// for output file
	private ReportOutputBuffer outputBuffer = null;
	private ReportOutputBuffer logFileBuffer = null;

	// for purging(deleting) records through CommonBatchImpl
	private CommonBatchImpl commonBImpl = null;

	// for csv file field recording

	// prefix naming is after table name it represents
	static final String WFHISFOLDR = "WFHISFOLDR";
	/**
	 * Each constant is both the key in csvWriterMap and the file-name prefix of that table's CSV
	 * file.
	 */
	static final String WFHISMSGD = "WFHISMSGD";
	static final String WFHISMSGHD = "WFHISMSGHD";
	static final String WFHISVAR = "WFHISVAR";
	static final String WFHISWKUNI = "WFHISWKUNI";
	static final String WFHISMET = "WFHISMET";
	static final String WFHISMETSM = "WFHISMETSM";

    /**
     * which must be 0, 1 or 2; any other index throws ArrayIndexOutOfBoundsException.
     */
    public String getService(int which) {
        return services[which];
    }

    public void setService(int which, String value) {
        services[which] = value;
    }

    public String getService1() {
        return services[0];
    }

    public void setService1(String value) {
        services[0] = value;
    }

    public String getService2() {
        return services[1];
    }

    public void setService2(String value) {
        services[1] = value;
    }

    public String getService3() {
        return services[2];
    }

    public void setService3(String value) {
        services[2] = value;
    }

    public String getProcessName(int which) {
        return processNames[which];
    }

    public void setProcessName(int which, String value) {
        processNames[which] = value;
    }

    public String getProcessName1() {
        return processNames[0];
    }

    public void setProcessName1(String value) {
        processNames[0] = value;
    }

    public String getProcessName2() {
        return processNames[1];
    }

    public void setProcessName2(String value) {
        processNames[1] = value;
    }

    public String getProcessName3() {
        return processNames[2];
    }

    public void setProcessName3(String value) {
        processNames[2] = value;
    }

	public String getOutputFileName() { return outputFileName; }
	public void setOutputFileName(String outputFileName) { this.outputFileName = outputFileName; }

	public DMEFormatDateString getPurgeBeforeDate() { return purgeBeforeDate; }
	public void setPurgeBeforeDate(DMEFormatDateString purgeBeforeDate) { this.purgeBeforeDate = purgeBeforeDate; }

	public boolean getPurgeOption() { return purgeOption; }
	public void setPurgeOption(boolean purgeOption) { this.purgeOption = purgeOption; }
	
	/**
	 * Null or blank falls back to user.dir; otherwise the field is trimmed in place and one
	 * trailing separator is stripped, so " /data/csv/ " becomes "/data/csv" and callers can add
	 * File.separator themselves.
	 */
	public String getCSVDir() { 
		if (csvDir == null) return currentWorkingDirectory();
		csvDir = csvDir.trim();
		if (csvDir.equals("")) return currentWorkingDirectory();
		if (csvDir.endsWith(File.separator))
			csvDir = csvDir.substring(0, csvDir.length()-1);
		return csvDir; 
	}
	public void setCSVDir(String csvDirValue) { csvDir = csvDirValue; }

	private String currentWorkingDirectory()
	{
		return System.getProperty("user.dir");
	}

    /**
     * The order matters: the cutoff must be parsed before printCSVBegin formats it into file
     * names, and the header must exist before printFile appends rows. If processing throws, the
     * finally block still flushes and closes the CSV files, but the exception skips the report
     * footer.
     */
    public void purgeHistWorkunit() throws Exception {
		// A missing or empty date throws BPMAdapterException, which main catches by printing usage
		// and exiting.
		if (purgeBeforeDate == null || purgeBeforeDate.getString().length() <= 0) {
			throw new BPMAdapterException("purgeBeforeDate has to be provided.");
		} else {
			purgeBeforeJavaDate = purgeBeforeDate.getDate();
		}

        // write the report header into output file
		this.printFileHeader();

		// open and prepare CSV files to record purged records
		this.printCSVBegin();

		try {
			ServiceProcessNameParams.processWorkUnits(services, processNames, this, true);
		} finally {
			// complete CSV file writing and close them
			this.printCSVEnd();
		}

		this.printFileEnd();
    }
	
	public void processWorkUnitDetail(Object input)
	throws IOException
	{
		// Any input other than a HistWorkUnitDetail fails here with ClassCastException.
		HistWorkUnitDetail detail = (HistWorkUnitDetail)input;
		processWorkUnit(detail);
	}

	private void processWorkUnit(HistWorkUnitDetail detail) throws IOException
    {
		// A fresh CommonBatchImpl is made per work unit; it gets the CSV writers only when
		// purging, since the map is otherwise empty.
		commonBImpl = new CommonBatchImpl();
		if( purgeOption ) {
				commonBImpl.setCSVWriterMap(csvWriterMap);
		}

		Date closeDateTime = IDetail.timeStringsToJavaDate(detail.closeDate, detail.closeTime);
		
		// Only a close time strictly earlier than the cutoff is listed. A unit closed at exactly
		// the cutoff instant is neither before nor after it, so it falls through both branches and
		// is kept.
		if (purgeBeforeJavaDate.before(closeDateTime)) {
			// "Before" date is "before" the close date -> don't purge!
			return;
		}
		else if (purgeBeforeJavaDate.after(closeDateTime)) {
			// The row is reported before deletion is attempted, so a unit whose delete throws
			// still appears in the report.
			printFile(detail);

			if ( purgeOption ) {
				commonBImpl.deleteWorkUnitHistRecord( detail );
			}
		}
    }

    public String createDateAndTime() {
        return new Date().toString();
    }

	/**
	 * Both files are opened by FileWriter, which overwrites any earlier run's output; the log file
	 * exists only when purging. The format uses kk, so hours run 1 to 24.
	 */
	private void printFileHeader() throws IOException {
		outputBuffer = new ReportOutputBuffer(true, this.outputFileName);
		DateFormat formatter = new SimpleDateFormat ("MM/dd/yy kk:mm:ss");

		if ( this.purgeOption ) {
			logFileBuffer = new ReportOutputBuffer(true, this.logFileName);
			logFileBuffer.append("Purging list Created On : " +  formatter.format(new Date()));
			logFileBuffer.appendNewLine();
		}

		outputBuffer.append("List Created On : " +  formatter.format(new Date()));
		outputBuffer.appendNewLine();
		outputBuffer.appendNewLine();

		// write "Before....."
		outputBuffer.append("Before : " + this.purgeBeforeDate);
		outputBuffer.appendNewLine();

		outputBuffer.appendNewLine();

		outputBuffer.appendSpaces(37);
		outputBuffer.append("Completed History Workunit List");

		outputBuffer.appendNewLine();
		outputBuffer.appendNewLine();
	    // The two dash runs make a 58 + 59 = 117 character rule, drawn again under the column
	    // titles and in printFileEnd.
	    outputBuffer.append("----------------------------------------------------------");
	    outputBuffer.append("-----------------------------------------------------------");
		outputBuffer.appendNewLine();

		// Each title plus its spaces matches the width printFile pads that column to: "Service"
		// 7+10=17, "ProcessName" 11+10=21, "Workunit" 8+8=16, "Object Name" 11+10=21 and "Start
		// Date/Time" 15+10=25.
		outputBuffer.append("Service");
		outputBuffer.appendSpaces(10);
		outputBuffer.append("ProcessName");
		outputBuffer.appendSpaces(10);
		outputBuffer.append("Workunit");
		outputBuffer.appendSpaces(8);
		outputBuffer.append("Object Name");
		outputBuffer.appendSpaces(10);
		outputBuffer.append("Start Date/Time");
		outputBuffer.appendSpaces(10);
		outputBuffer.append("Close Date/Time");
		outputBuffer.appendNewLine();

	    outputBuffer.append("----------------------------------------------------------");
	    outputBuffer.append("-----------------------------------------------------------");
		outputBuffer.appendNewLine();
	}

	/**
	 * Each key field is padded with spaces or cut to its column width, so a 20-character service
	 * name keeps only its first 17 characters. A null key field would throw NullPointerException
	 * inside appendRightPad.
	 */
	private void printFile(HistWorkUnitDetail detail) throws IOException {
        DateFormat dateTimeFormat = new SimpleDateFormat ("MM/dd/yy kk:mm:ss");
		Date startDateTime = IDetail.timeStringsToJavaDate(detail.startDate, detail.startTime);
		Date closeDateTime = IDetail.timeStringsToJavaDate(detail.closeDate, detail.closeTime);
		
		outputBuffer.appendRightPad(detail.getKey().service, 17);
		outputBuffer.appendRightPad(detail.getKey().processName, 21);
		outputBuffer.appendRightPad(detail.getKey().workunit.toString(), 16);
		outputBuffer.appendRightPad(detail.getKey().objectName, 21);

		outputBuffer.appendRightPad(dateTimeFormat.format(startDateTime),25);
		outputBuffer.appendRightPad(dateTimeFormat.format(closeDateTime),17);
		outputBuffer.appendNewLine();
		// logFileBuffer is created only when purgeOption is true, so this guard is what keeps it
		// from being used while null.
		if ( this.purgeOption ) {
			logFileBuffer.append("Purging workunit...: " + detail.getKey().workunit.toString());
			logFileBuffer.appendNewLine();
		}
	}

	private void printFileEnd() throws IOException {
	    outputBuffer.append("----------------------------------------------------------");
	    outputBuffer.append("-----------------------------------------------------------");
		outputBuffer.appendNewLine();
	}

	/**
	 * Creates seven CSV files in getCSVDir(), named table.yyyyMMdd from the cutoff date (for
	 * example WFHISVAR.yyyyMMdd), and writes each header row. FileOutputStream truncates an
	 * existing file with the same name, and OutputStreamWriter uses the platform default charset.
	 */
	private void printCSVBegin()
	throws IOException
	{
		if ( !this.purgeOption )
			return;

		// yyyyMMdd is used with purgeBeforeJavaDate date 
		String suffix = (new SimpleDateFormat("yyyyMMdd")).format(this.purgeBeforeJavaDate);

		FileOutputStream file = null;
		BufferedWriter writer = null;

		// prepare CSV file to save WFHISFOLDR 
		String filename = getCSVDir()+File.separator+WFHISFOLDR+"."+suffix;
		
		file = new java.io.FileOutputStream(filename);
		writer = new BufferedWriter(new java.io.OutputStreamWriter(file));
		csvWriterMap.put(WFHISFOLDR, writer);

		// write header
		CSVUtil.writeCSVRow(writer,
			new String[] {"Workunit", "SeqNbr", "DocumentId", "Form", "KeyString",
				"StartDate", "StartTime", "Description", "FileName", "DeleteFl", "AttachBy"});

		// prepare CSV file to save WFHISMSGD
		filename = getCSVDir()+File.separator+WFHISMSGD+"."+suffix;
		
		file = new java.io.FileOutputStream(filename);
		writer = new BufferedWriter(new java.io.OutputStreamWriter(file));
		csvWriterMap.put(WFHISMSGD, writer);
		
		// write header
		CSVUtil.writeCSVRow(writer,
			new String[] {"Workunit", "MessageId", "MessageSeq", "Message"});

		// prepare CSV file to save WFHISMSGHD
		filename = getCSVDir()+File.separator+WFHISMSGHD+"."+suffix;
		
		file = new java.io.FileOutputStream(filename);
		writer = new BufferedWriter(new java.io.OutputStreamWriter(file));
		csvWriterMap.put(WFHISMSGHD, writer);
		
		// write header
		CSVUtil.writeCSVRow(writer,
			new String[] {"Workunit", "MessageId", "AttachDate", "AttachTime", "AttachBy", "MessageNbr", "DeleteFl", "CreatedBy"});

		// prepare CSV file to save WFHISVAR
		filename = getCSVDir()+File.separator+WFHISVAR+"."+suffix;
		
		file = new java.io.FileOutputStream(filename);
		writer = new BufferedWriter(new java.io.OutputStreamWriter(file));
		csvWriterMap.put(WFHISVAR, writer);
		
		// write header
		CSVUtil.writeCSVRow(writer,
			new String[] {"Workunit", "VariableName", "SeqNbr", "VariableValue", "VariableType"});

		// prepare CSV file to save WFHISWKUNI
		filename = getCSVDir()+File.separator+WFHISWKUNI+"."+suffix;
		
		file = new java.io.FileOutputStream(filename);
		writer = new BufferedWriter(new java.io.OutputStreamWriter(file));
		csvWriterMap.put(WFHISWKUNI, writer);
		
		// write header
		CSVUtil.writeCSVRow(writer,
			new String[] {"Workunit", "ObjectName", "KeyString", "Service", "EventType", "ProcessName", 
				"WorkUserId", "WorkReturnId", "WorkTitle", "WorkCategory", "WorkCatValue", "WorkPriority", "WorkComment", 
				"StartDate", "StartTime", "CloseDate", "CloseTime",	"WfStatus"});

		// prepare CSV file to save WFHISMET
		filename = getCSVDir()+File.separator+WFHISMET+"."+suffix;
		
		file = new java.io.FileOutputStream(filename);
		writer = new BufferedWriter(new java.io.OutputStreamWriter(file));
		csvWriterMap.put(WFHISMET, writer);
		
		// write header
		CSVUtil.writeCSVRow(writer,
			new String[] {"Workunit", "ProcessId", "EndDate", "EndTime", "Status", 
				"WfRmId", "Task", "ActivityId", "Operation", "Comment"});

		// prepare CSV file to save WFHISMETSM
		filename = getCSVDir()+File.separator+WFHISMETSM+"."+suffix;
		
		file = new java.io.FileOutputStream(filename);
		writer = new BufferedWriter(new java.io.OutputStreamWriter(file));
		csvWriterMap.put(WFHISMETSM, writer);
		
		// write header
		CSVUtil.writeCSVRow(writer,
			new String[] {"Workunit", "ProcessId", "ActivityId", "StartDate", "StartTime", "EndDate", "EndTime", 
				"ActivityName", "NodeCaption", "ActivityType", "ProLogicType",	"ActionTaken", "WfRmId", "Task"});
	}

	/**
	 * Flushes, then closes every writer that printCSVBegin put in the map; with purging off the
	 * map was never filled, so the early return changes nothing.
	 */
	private void printCSVEnd()
	throws IOException
	{
		if ( !this.purgeOption )
			return;

		for (Iterator i = this.csvWriterMap.keySet().iterator(); i.hasNext();) {
			String key = (String)i.next();
			BufferedWriter writer = (BufferedWriter)csvWriterMap.get(key);

			writer.flush();
			writer.close();
		}
	}

	/**
	 * Flags are matched case-insensitively and may come in any order; a repeated flag overwrites
	 * the earlier value. An unknown argument is echoed and then usage is printed with exit status
	 * 1.
	 */
	public static void main(String args[]) {

		try {
			PurgeHistWorkunit purgeHistWorkunit = new PurgeHistWorkunit();

			for( int i=0; i<args.length; i++ ) {
				String clp = args[i];

				if( clp.equalsIgnoreCase("-outputFileName") ) {
					// ++i moves to the flag's value; if there is none, printUsage(true) exits the
					// JVM, so args[i] is never read past the end.
					if( ++i >= args.length ) {
						printUsage(true);
					}
					purgeHistWorkunit.setOutputFileName( args[i] );
				}
				else if( clp.equalsIgnoreCase("-purgeBeforeDate") ) {
					if( ++i >= args.length ) {
						printUsage(true);
					}
					purgeHistWorkunit.setPurgeBeforeDate( new DMEFormatDateString(args[i]) );
                }
				else if( clp.equalsIgnoreCase("-purgeOption") ) {
					if( ++i >= args.length ) {
						printUsage(true);
					}
					// Values other than Y or N are ignored, leaving the default of true, so
					// purging stays on.
					if( args[i].equalsIgnoreCase("Y") )
						purgeHistWorkunit.setPurgeOption(true);
					else if( args[i].equalsIgnoreCase("N") )
						purgeHistWorkunit.setPurgeOption(false);
				}
				else if( clp.equalsIgnoreCase("-csvDir")) {
					if( ++i >= args.length ) printUsage(true);
					purgeHistWorkunit.setCSVDir(args[i]);
				}

				else if( clp.equalsIgnoreCase("-service") ) {
					if( ++i >= args.length ) {
						printUsage(true);
					}
					// StringTokenizer skips empty tokens, so "A,,B" gives two names placed in
					// slots 0 and 1.
					StringTokenizer st = new StringTokenizer( args[i], COMMA );
					int tokenCount = st.countTokens();
					// More than three names exits with status 1, since only three slots exist.
					if( tokenCount > 3 ) {
						System.out.println("-service only supports up to 3 comma-delimited service names");
						System.exit(1);
					}
					for( int ix=0; ix<tokenCount; ix++ ) {
						purgeHistWorkunit.setService(ix, st.nextToken());
					}
				}
				else if( clp.equalsIgnoreCase("-processName") ) {
					if( ++i >= args.length ) {
						printUsage(true);
					}					
					StringTokenizer st = new StringTokenizer( args[i], COMMA );
					int tokenCount = st.countTokens();
					if( tokenCount > 3 ) {
						System.out.println("-processName only supports up to 3 comma-delimited process names");
						System.exit(1);
					}
					for( int ix=0; ix<tokenCount; ix++ ) {
						purgeHistWorkunit.setProcessName(ix, st.nextToken());
					}
				}
				else {
					System.out.println(args[i]);
					printUsage(true);
				}
			}

			purgeHistWorkunit.purgeHistWorkunit();
		}
		catch(BPMAdapterException e) {
			// A missing cutoff date lands here: the usage text is printed and the program exits
			// with status 1.
			e.getLocalizedMessage();
			printUsage(true);
		}
		catch( Exception e ) {
			e.printStackTrace();
			System.exit(1);
		}
	}
	
	private static final String COMMA = ",";

	/**
	 * With exitingProgram true this never returns, which is what lets main's argument checks go on
	 * after calling it.
	 */
	private static void printUsage(boolean exitingProgram) {
		System.out.println();
		System.out.println("Usage is : PurgeHistWorkunit "
		+"[-outputFileName pathname] "
		+"-purgeBeforeDate mm/dd/yyyy "
		+"[-purgeOption Y/N] "
		+"[-csvDir dir] "
		+"[-service comma-delimited-list] "
		+"[-processName comma-delimited-list]");
		System.out.println();

		if( exitingProgram ) {
			System.exit(1);
		}
	}
}
