/*
 * Resolves a base directory once at class load, derives every engine and server file path from it,
 * creates the core directories and publishes the paths as static constants. One instance is built
 * by the static initializer, and all static accessors delegate to it; it also holds per-server
 * ILogger objects for log and trace files, set and cleared through SET_ and REMOVE_ pairs. Servers
 * are matched by identity, and only EVENT_MANAGER_SERVER, EPS_SERVER and SCHEDULAR_SERVER have
 * file names or logger slots.
 */
package com.lorrovia.bpm.coreutils;

import com.lorrovia.rdtech.util.Lawson;

import java.io.File;

//~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~
/**
 * The class is a singleton holder for ALL server/ engine properties and files paths.
 * 
 * 
 */
public class ServerProperties {
	
	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/ServerProperties.java,v 1.1.8.1.2.1 2007/06/05 19:00:46 asmith Exp $";
	
	private String LAWDIR;
	private String GENDIR;
	
	/**
	 * Must stay above instance: static fields initialize in textual order, and the constructor
	 * builds paths with this value, which would still be null if it were declared later.
	 */
	private static String FILE_SEPARATOR = System.getProperty("file.separator");
	
	/**
	 * While this constructor runs, instance is still null, so the guard in the constructor lets
	 * init and directory creation proceed.
	 */
	static final ServerProperties instance = new ServerProperties();
	
	private static final String BPM_DIR = "bpm";
	private static final String SYSTEM_DIR = "system";
	
	/**
	 * These constants must come after instance; placed before it, they would call methods on a
	 * null reference during class initialization.
	 */
	public static final String ENGINE_LOG_PATH = instance.getEngineLogPath();
	public static final String SERVER_LOG_PATH = instance.getServerLogPath();
	public static final String EMAIL_ATTACHMENT_PATH = instance.getEmailAttachmentPath();
	public static final String DATA_PATH = instance.getWorkunitDataPath();
	public static final String FLOW_PATH = instance.getFlowPath();
	public static final String CONFIG_PATH = instance.getServerConfigPath();
	public static final String EXECS_PATH = instance.getInbasketExecsPath();
	public static final String MAPS_PATH = instance.getBCIMapsPath();
	public static final String GENDIR_PATH = instance.getGENDIR();
	public static final String LAWDIR_PATH = instance.getLAWDIR();
	
	public static final String EM_OUT_FILE = instance.getEventMangerLogOutFile();
	public static final String PFLOW_OUT_FILE = instance.getPflowLogOutFile();
	public static final String RMI_OUT_FILE = instance.getRmiLogOutFile();
	public static final String SCH_OUT_FILE = instance.getSchedulerLogOutFile();
	
	private ILogger emLog = null;
	private ILogger epsLog = null;
	private ILogger schLog = null;
	
	private ILogger emTrace = null;
	private ILogger epsTrace = null;
	private ILogger schTrace = null;
	
	public static final String LOG_FILE(Servers s) {
		return instance.getLogFile(s);
	}
	
	public static final String TRACE_FILE(Servers s) {
		return instance.getTraceFile(s);
	}
	
	public static final ILogger LOGGER(Servers s) {
		return instance.logger(s);
	}
	
	public static final ILogger TRACER(Servers s) {
		return instance.trace(s);
	}
	
	public static final void SET_LOGGER(Servers s) {
		instance.setLogger(s);
	}
	
	public static final void REMOVE_LOGGER(Servers s) {
		instance.removeLogger(s);
	}
	
	public static final void SET_TRACER(Servers s) {
		instance.setTracer(s);
	}
	
	public static final void REMOVE_TRACER(Servers s) {
		instance.removeTracer(s);
	}
	
	private static ServerProperties getMyInstance() {
		return instance;
	}
	
	private String getEngineLogPath() {
		return LAWDIR + FILE_SEPARATOR + BPM_DIR + FILE_SEPARATOR + "wflog";
	}
	
	private String getServerLogPath() {
		return LAWDIR + FILE_SEPARATOR + SYSTEM_DIR;
	}
	
	private String getEmailAttachmentPath() {
		return LAWDIR + FILE_SEPARATOR + BPM_DIR + FILE_SEPARATOR + "emailattachments";
	}
	
	private String getWorkunitDataPath() {
		return LAWDIR + FILE_SEPARATOR + BPM_DIR + FILE_SEPARATOR + "wudata";
	}
	
	private String getInbasketExecsPath() {
		return LAWDIR + FILE_SEPARATOR + BPM_DIR + FILE_SEPARATOR + "inbasket" +
			   FILE_SEPARATOR + "execs";
	}
	
	private String getFlowPath() {
		return LAWDIR + FILE_SEPARATOR + BPM_DIR + FILE_SEPARATOR + "pfrepository";
	}
	
	private String getServerConfigPath() {
		return LAWDIR + FILE_SEPARATOR + SYSTEM_DIR;
	}
	
	private String getBCIMapsPath() {
		return LAWDIR + FILE_SEPARATOR + BPM_DIR + FILE_SEPARATOR +	"bci_maps";
	}
	
	
	private String getEventMangerLogOutFile() {
		return LAWDIR + FILE_SEPARATOR + SYSTEM_DIR + FILE_SEPARATOR + "em.out";
	}
	
	private String getPflowLogOutFile() {
		return LAWDIR + FILE_SEPARATOR + SYSTEM_DIR + FILE_SEPARATOR + "pflow.out";
	}
	
	private String getRmiLogOutFile() {
		return LAWDIR + FILE_SEPARATOR + SYSTEM_DIR + FILE_SEPARATOR + "pfrmi.log";
	}
	
	private String getSchedulerLogOutFile() {
		return LAWDIR + FILE_SEPARATOR + SYSTEM_DIR + FILE_SEPARATOR + "pfsch.out";
	}

    private String getLAWDIR() {
    	return LAWDIR;
    }
    
    private String getGENDIR() {
    	return GENDIR;
    }
	
	
	/**
	 * Starts from the system directory plus a separator and appends a name chosen by server, e.g.
	 * SCHEDULAR_SERVER gives LAWDIR/system/wfs.log; any other value, including
	 * EPS_CONNECTOR_SERVER or null, returns just the directory with its trailing separator.
	 */
	private String getLogFile(Servers s) {
		String ret = getServerLogPath() + FILE_SEPARATOR;
		if (s == Servers.EVENT_MANAGER_SERVER) {
			ret = ret + "em.log";
		} else if (s == Servers.EPS_SERVER) {
			ret = ret + "pfserver.log";
		} else if (s == Servers.SCHEDULAR_SERVER) {
			ret = ret + "wfs.log";
		}
		return ret;
	}
	
	private String getTraceFile(Servers s) {
		String ret = getServerLogPath() + FILE_SEPARATOR;
		if (s == Servers.EVENT_MANAGER_SERVER) {
			ret = ret + "em.trc";
		} else if (s == Servers.EPS_SERVER) {
			ret = ret + "pfserver.trc";
		} else if (s == Servers.SCHEDULAR_SERVER) {
			ret = ret + "wfs.trc";
		}
		return ret;
	}
	
	/**
	 * Returns null for an unmatched server or when SET_TRACER has not been called for it.
	 */
	private ILogger trace(Servers s) {
		ILogger ret = null;
		if (s == Servers.EVENT_MANAGER_SERVER) {
			ret = emTrace;
		} else if (s == Servers.EPS_SERVER) {
			ret = epsTrace;
		} else if (s == Servers.SCHEDULAR_SERVER) {
			ret = schTrace;
		}
		return ret;
	}
	
	/**
	 * Same selection for log files; the result is null until SET_LOGGER runs for that server.
	 */
	private ILogger logger(Servers s) {
		ILogger ret = null;
		if (s == Servers.EVENT_MANAGER_SERVER) {
			ret = emLog;
		} else if (s == Servers.EPS_SERVER) {
			ret = epsLog;
		} else if (s == Servers.SCHEDULAR_SERVER) {
			ret = schLog;
		}
		return ret;
	}

	
	/**
	 * Opens a FileLogger on the path from getLogFile and stores it in the slot for the server,
	 * replacing any earlier reference.
	 */
	private void setLogger(Servers s) {
		String l = getLogFile(s);
		ILogger log = new FileLogger(l, true);
		if (s == Servers.EVENT_MANAGER_SERVER) {
			emLog = log;
		} else if (s == Servers.EPS_SERVER) {
			epsLog = log;
		} else if (s == Servers.SCHEDULAR_SERVER) {
			schLog = log;
		}
	}

	/**
	 * Closes and clears the slot only when it is set; otherwise it does nothing.
	 */
	private void removeLogger(Servers s) {
		if (s == Servers.EVENT_MANAGER_SERVER && emLog != null) {
			emLog.close();
			emLog = null;
		} else if (s == Servers.EPS_SERVER && epsLog != null) {
			epsLog.close();
			epsLog = null;
		} else if (s == Servers.SCHEDULAR_SERVER && schLog != null) {
			schLog.close();
			schLog = null;
		}
	}

	
	/**
	 * Records the trace flag in ReadWriteConfigProperties before opening the .trc file through
	 * FileLogger.
	 */
	private void setTracer(Servers s) {
		ReadWriteConfigProperties.getMyInstance().setServerTrace(s, true);
		String l = getTraceFile(s);
		ILogger t = new FileLogger(l, true);
		if (s == Servers.EVENT_MANAGER_SERVER) {
			emTrace = t;
		} else if (s == Servers.EPS_SERVER) {
			epsTrace = t;
		} else if (s == Servers.SCHEDULAR_SERVER) {
			schTrace = t;
		}
	}

	/**
	 * Clears the config flag even when no tracer is open, then closes and nulls the matching slot
	 * if one exists.
	 */
	private void removeTracer(Servers s) {
		ReadWriteConfigProperties.getMyInstance().setServerTrace(s, false);
		ILogger t = trace(s);
		if (t != null) {
			t.close();
			t = null;
			if (s == Servers.EVENT_MANAGER_SERVER) {
				emTrace = null;
			} else if (s == Servers.EPS_SERVER) {
				epsTrace = null;
			} else if (s == Servers.SCHEDULAR_SERVER) {
				schTrace = null;
			}
		}
	}
	
	/**
	 * A second construction, for example by a subclass, returns at the guard with LAWDIR and
	 * GENDIR left null, since only the first run calls init; failures in init or directory
	 * creation are printed and swallowed, so class loading still completes.
	 */
	protected ServerProperties() {
		if (instance != null) {
			return;
		}
		try {
			init();
			createLogDirectories();			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	private void init() throws Exception {
		// Falls back to the config path when the Lawson environment is not available
		try{
			LAWDIR = Lawson.lawdir;
			GENDIR = Lawson.gendir;
		}catch(Throwable t){
		LAWDIR = ReadOnlyConfigProperties.getConfigPath();
		GENDIR = ReadOnlyConfigProperties.getConfigPath();
		}
	}
	
	/**
	 * mkdir makes one level only, so the bpm directory j is created before its children k, g, h
	 * and i; if LAWDIR itself is missing, none of these can be made. The inbasket/execs and
	 * bci_maps paths are not created here.
	 */
	private void createLogDirectories() {
		File f = new File(getServerLogPath());
		File g = new File(getEngineLogPath());
		File h = new File(getFlowPath());
		File i = new File(getEmailAttachmentPath());
		File j = new File(LAWDIR + FILE_SEPARATOR + BPM_DIR);
		File k = new File(getWorkunitDataPath());
		if (!j.exists()) {
			j.mkdir();
		}
		if (!k.exists()) {
			k.mkdir();
		}
		if (!f.exists()) {
			f.mkdir();
		}
		if (!g.exists()) {
			g.mkdir();
		}
		if (!h.exists()) {
			h.mkdir();
		}
		if (!i.exists()) {
			i.mkdir();
		}
	}
	
	/**
	 * Returns true only when the lawdir field of the imported class can be read without a
	 * Throwable; the value itself is unused.
	 */
	public static boolean isLawsonRunning(){
		boolean isLawsonRunning = false;
		try{
			String configpath = Lawson.lawdir;
			isLawsonRunning = true;
		}catch(Throwable t){}
		return isLawsonRunning;
	}
}
//~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~
