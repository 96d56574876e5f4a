package com.lorrovia.grid.agent;

import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.config.model.util.FileUtils;
import com.lorrovia.grid.node.ui.Logging;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.util.logging.GridLoggerControlProxy.LogFileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * An archiver that runs in its own thread and moves into ZIP archives the
 * log files that are "old" according to the supplied archive age in days.
 * The age determines how much of the last log history we should keep as it is.
 *
 * Archive files are stored in the log directory too and are named like
 * 'grid-log-archive-yyyyMMdd-HHmmss.zip'.
 *
 * Archives never include *.zip files or the log files of processes that are
 * currently alive on the same host. Archived log files are deleted afterwards.
 *
 */
class LogArchiver {

	static final String FILE_VERSION =
		"$Revision: 7385 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/agent/LogArchiver.java $";

	private static final int MIN_FILES_PER_ZIP_FILE = 5;
	private static final int MAX_FILES_PER_ZIP_FILE = 500;
	private static final int INTERVAL_SECONDS = 3600;

	/**
	 * SimpleDateFormat is not thread-safe. It is used only from the archiver thread.
	 */
	private static final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss");

	private static final GridLogger logger = GridLogger.getLogger(LogArchiver.class);

	private final GridAgent agent;
	private int configuredArchiveAge = -1;

	/*
	 * A one element array holding the archive age of a pending or running
	 * archiving pass, or -1 when the archiver is idle. It is also the lock
	 * and the monitor the archiver thread waits on.
	 */
	private final int[] archiverStatus = new int[]{ -1 };

	LogArchiver(final GridAgent agent) {

		this.agent = agent;
		// A negative age (the default) disables the periodic passes. Explicit runArchiver requests
		// still work.
		configuredArchiveAge = NodeConfig.getCurrent().getProperties().getPropertyInt("grid.node.log.archive.age", -1);
		logger.info("log file archiver is " + (configuredArchiveAge < 0 ? "not " : "") + "enabled");
		synchronized (archiverStatus) {
			// The first pass starts with the configured age as soon as the thread runs.
			archiverStatus[0] = configuredArchiveAge;
		}

		// A daemon thread, so it never keeps the JVM alive. It is started from its initializer.
		new Thread("LogFileArchiver") {{
			setDaemon(true);
			start();
		}
		@Override
		public void run() {
			while (true) {
				try {
					int age;
					synchronized (archiverStatus) {
						age = archiverStatus[0];
					}
					if (age >= 0) {
						startArchiving(age);
					}
				} catch (Throwable t) {
					logger.error("unexpected error during log file archiving", t);
				}
				// Mark idle, then wait up to an hour. A runArchiver request sets an age and wakes
				// the thread. A timeout with no request falls back to the configured age. When
				// that age is -1, the loop keeps waiting, so only requests trigger passes.
				synchronized (archiverStatus) {
					archiverStatus[0] = -1;
					while (archiverStatus[0] == -1) {
						try {
							archiverStatus.wait(INTERVAL_SECONDS * 1000L);
							if (archiverStatus[0] == -1) {
								archiverStatus[0] = configuredArchiveAge;
							}
						} catch (InterruptedException ignore) {
							// The interrupt flag is cleared so an interrupt never ends the
							// archiver thread.
							Thread.interrupted();
						}
					}
				}
			}
		}};

	}

	GridAgentProxy.LogArchiverStatus getStatus() {
		GridAgentProxy.LogArchiverStatus las = new GridAgentProxy.LogArchiverStatus();
		synchronized (archiverStatus) {
			las.running = archiverStatus[0] != -1;
		}
		las.hostName = agent.getConfiguredHostName();
		las.configuredAge = configuredArchiveAge;
		return las;
	}

	/**
	 * Returns false while a pass is pending or running. A negative age is accepted but archives
	 * nothing.
	 */
	boolean runArchiver(final int age) {
		synchronized (archiverStatus) {
			if (archiverStatus[0] == -1) {
				archiverStatus[0] = age;
				archiverStatus.notifyAll();
				return true;
			} else {
				return false;
			}
		}
	}

	private void startArchiving(final int age) {
		logger.trace("log file archiving started");
		List<LogFileInfo> filesToProcess = getAffectedFiles(age);
		/*
		 * Files are processed in reverse natural order.
		 */
		Collections.sort(filesToProcess);
		Collections.reverse(filesToProcess);
		// Five or fewer remaining files are left unarchived. For example, 1003 files give two
		// archives of 500, and the last 3 stay.
		while (filesToProcess.size() > MIN_FILES_PER_ZIP_FILE) {
			File file = getArchiveFile();
			// Archive names only resolve to seconds. Wait up to 10 seconds for a fresh name so an
			// existing archive is never overwritten.
			for (int i = 0; file.exists() && i < 10; i++) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ignore) {
					Thread.interrupted();
				}
				file = getArchiveFile();
			}
			if (file.exists()) {
				logger.error("the log file archive " + file.getAbsolutePath() + " already exists");
				// The remaining files are left for a later pass.
				break;
			}
			List<LogFileInfo> list = null;
			/*
			 * Too many files for one archive: take a chunk and leave the rest for the next round
			 */
			if (filesToProcess.size() > MAX_FILES_PER_ZIP_FILE) {
				list = new ArrayList<LogFileInfo>();
				Iterator<LogFileInfo> it = filesToProcess.iterator();
				while (list.size() < MAX_FILES_PER_ZIP_FILE) {
					list.add(it.next());
					it.remove();
				}
			} else {
				list = filesToProcess;
			}
			archiveFiles(list, file);
			if (list == filesToProcess) {
				filesToProcess.clear(); //We're done
			}
		}
		logger.trace("log file archiving done");
	}

	/*
	 * Creates one archive file including the log file information in the
	 * supplied file list.
	 */
	private void archiveFiles(final List<LogFileInfo> filesToProcess, final File file) {
		ZipOutputStream zipStream = null;
		try {
			File[] logFiles = agent.getLogDir().listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					if (name.endsWith(".zip")) {
						return false;
					} else {
						for (LogFileInfo lfi : filesToProcess) {
							// Names are matched by prefix, so every file in the log directory
							// starting with a listed name is included.
							if (name.startsWith(lfi.fileName)) {
								return true;
							}
						}
						return false;
					}
				}
			});
			FileOutputStream stream = new FileOutputStream(file);
			zipStream = new ZipOutputStream(stream);
			long mostRecentlyModified = 0;
			for (File logFile : logFiles) {
				if (logFile.lastModified() > mostRecentlyModified) {
					mostRecentlyModified = logFile.lastModified();
				}
				ZipEntry entry = new ZipEntry(logFile.getName());
				entry.setMethod(ZipEntry.DEFLATED);
				entry.setTime(logFile.lastModified());
				zipStream.putNextEntry(entry);
				FileInputStream fileStream = new FileInputStream(logFile);
				FileUtils.copyStream2Stream(fileStream, zipStream);
				FileUtils.close(fileStream);
				zipStream.closeEntry();
				if (logger.isTraceEnabled()) {
					logger.trace("archiving " + logFile.getName());
				}
			}
			zipStream.close();
			// The archive takes the modification time of its newest entry.
			file.setLastModified(mostRecentlyModified);
			// Files are deleted only after the archive closed without an IOException.
			for (File logFile : logFiles) {
				if (!logFile.delete()) {
					logger.warn("failed to delete log file (after archiving) " + logFile.getAbsolutePath());
				} else {
					if (logger.isTraceEnabled()) {
						logger.trace("deleting (after archiving) " + logFile.getName());
					}
				}
			}
		} catch (IOException e) {
			logger.error("exception during archiving", e);
		}

	}

	private File getArchiveFile() {
		File logDir = agent.getLogDir();
		String fileName = String.format("%1$s-log-archive-%2$s.zip", "grid", format.format(new Date()));
		return new File(logDir, fileName);
	}

	/*
	 * Collects the log files of processes not alive on this host that were last
	 * modified before the comparison date, leaving out *.zip files.
	 */
	private List<LogFileInfo> getAffectedFiles(int archiveAge) {
		List<LogFileInfo> filesToProcess = new ArrayList<LogFileInfo>();
		Date comparisonDate = getComparisonDate(archiveAge);
		LogFileInfo[] logFiles = agent.listLogFiles(null, null);
		List<LogFileInfo> activeLogFiles = Logging.getActiveLogFiles(NodeConfig.getCurrent().getHostName(), agent.getRegistry());
		for (LogFileInfo lfi : logFiles) {
			// Files of processes alive on this host are never archived.
			if (!activeLogFiles.contains(lfi)) {
				Date fileDate = new Date(lfi.modified);
				if (fileDate.before(comparisonDate) && !lfi.fileName.endsWith(".zip")) {
					filesToProcess.add(lfi);
				}
			}
		}
		return filesToProcess;
	}

	/**
	 * The cutoff is midnight today minus (age - 1) days. Age 1 means files from before today. Age
	 * 3 on the 10th gives the 8th at 00:00. Age 0 gives tomorrow's midnight, so every inactive
	 * file qualifies.
	 */
	private Date getComparisonDate(int archiveAge) {
		Calendar tmp = Calendar.getInstance();
		Calendar now = Calendar.getInstance();
		now.clear();
		now.set(tmp.get(Calendar.YEAR), tmp.get(Calendar.MONTH), tmp.get(Calendar.DAY_OF_MONTH));
		now.add(Calendar.DATE, -archiveAge + 1);
		return now.getTime();
	}

}
