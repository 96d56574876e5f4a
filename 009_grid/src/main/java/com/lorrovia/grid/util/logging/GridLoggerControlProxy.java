/*
 * Defines a remote interface for controlling logging, together with the value types it returns.
 * Callers switch level flags, set level masks per logger or module, read and reset warning and
 * error counters, and fetch log files or the global memory log. LoggerInfo and LogEntry cross the
 * proxy by writing their fields in a fixed order that readFrom must read back in the same order.
 * LogEntry also rebuilds entries from raw log text whose first line starts with a timestamp.
 * LogFileInfo describes one log file, sorts newest first and is identified by host plus file name.
 */
package com.lorrovia.grid.util.logging;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.application.ModuleKey;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyInputStream;
import com.lorrovia.grid.proxy.ProxyObjectReader;
import com.lorrovia.grid.proxy.ProxyObjectWriter;
import com.lorrovia.grid.proxy.ProxySerializable;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.util.jmx.MBean;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Queue;
import java.util.regex.Pattern;

/**
 * Calls carrying Session list the roles named for them: clearLogHistory lists only grid-admin,
 * while the level setters, count resets and mask setters list four roles.
 */
@API
public interface GridLoggerControlProxy
{
	/**
	 * Clear the log history
	 * 
	 * @throws ProxyException
	 */
	@Session(roles = { "grid-admin" })
	@MBean(MBean.Type.OPERATION)
	void clearLogHistory() throws ProxyException;

	/**
	 * Returns a list of all available log files under the current log directory
	 * @return One-D array of log files names
	 * @throws ProxyException
	 */
	@MBean(MBean.Type.OPERATION)
	String[] listLogHistory() throws ProxyException;

	@MBean(MBean.Type.OPERATION)
	String[] listLogHistory(String[] filters) throws ProxyException;

	/**
	 * Gets the log file encoding
	 * @return  Log file encoding
	 * @throws ProxyException
	 */
	@MBean(MBean.Type.OPERATION)
	String getLogFileEncoding() throws ProxyException;

	/**
	 * Gets the current log file name
	 * @return  Current log file name
	 * @throws ProxyException
	 */
	@MBean(MBean.Type.OPERATION)
	String getLogFileName() throws ProxyException;

	/**
	 * Gets the full path of current log file name
	 * @return full path of current log file name
	 * @throws ProxyException
	 */
	@MBean(MBean.Type.OPERATION)
	String getLogFileAbsolutePath() throws ProxyException;

	ProxyInputStream getLogFileStream() throws ProxyException, FileNotFoundException;

	@MBean(MBean.Type.OPERATION)
	LogFileInfo getLogFileInfo() throws ProxyException;

	@Session(roles = { "grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser" })
	@MBean(MBean.Type.ATTRIBUTE)
	void setLevelInfo(boolean bEnable) throws ProxyException;

	@Session(roles = { "grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser" })
	@MBean(MBean.Type.ATTRIBUTE)
	void setLevelNote(boolean bEnable) throws ProxyException;

	@Session(roles = { "grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser" })
	@MBean(MBean.Type.ATTRIBUTE)
	void setLevelWarn(boolean bEnable) throws ProxyException;

	@Session(roles = { "grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser" })
	@MBean(MBean.Type.ATTRIBUTE)
	void setLevelDebug(boolean bEnable) throws ProxyException;

	@Session(roles = { "grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser" })
	@MBean(MBean.Type.ATTRIBUTE)
	void setLevelTrace(boolean bEnable) throws ProxyException;

	@Session(roles = { "grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser" })
	@MBean(MBean.Type.ATTRIBUTE)
	void setLevelAll(boolean bEnable) throws ProxyException;

	@MBean(MBean.Type.ATTRIBUTE)
	boolean getLevelInfo() throws ProxyException;

	@MBean(MBean.Type.ATTRIBUTE)
	boolean getLevelNote() throws ProxyException;

	@MBean(MBean.Type.ATTRIBUTE)
	boolean getLevelWarn() throws ProxyException;

	@MBean(MBean.Type.ATTRIBUTE)
	boolean getLevelTrace() throws ProxyException;

	@MBean(MBean.Type.ATTRIBUTE)
	boolean getLevelDebug() throws ProxyException;

	/**
	 * Resets the warning count to 0
	 */
	@Session(roles = { "grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser" })
	@MBean(MBean.Type.OPERATION)
	void resetWarningCount() throws ProxyException;

	/**
	 * Resets the error count to 0
	 */
	@Session(roles = { "grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser" })
	@MBean(MBean.Type.OPERATION)
	void resetErrorCount() throws ProxyException;

	/**
	 * Returns the total system-wide count of log warnings received
	 */
	@MBean(MBean.Type.ATTRIBUTE)
	long getWarningCount() throws ProxyException;

	/**
	 * Returns the total system-wide count of log errors received
	 */
	@MBean(MBean.Type.ATTRIBUTE)
	long getErrorCount() throws ProxyException;

	@MBean(MBean.Type.ATTRIBUTE)
	long getSystemWarningCount() throws ProxyException;

	@MBean(MBean.Type.ATTRIBUTE)
	long getSystemErrorCount() throws ProxyException;

	@MBean(MBean.Type.ATTRIBUTE)
	long getApplicationWarningCount() throws ProxyException;

	@MBean(MBean.Type.ATTRIBUTE)
	long getApplicationErrorCount() throws ProxyException;

	long getApplicationWarningCount(ModuleKey moduleKey) throws ProxyException;

	long getApplicationErrorCount(ModuleKey moduleKey) throws ProxyException;

	int getGlobalLevel() throws ProxyException;

	@Session(roles = { "grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser" })
	void setGlobalLevel(int iLevel) throws ProxyException;

	ProxyInputStream getGridLogStream(boolean sortOldestFirst, String[] logHeaders) throws ProxyException;

	/**
	 * Returns the current contents of the 'global memory log'. This buffer contains log entries from all loggers.
	 */
	LogEntry[] getGridLog(boolean sortOldestFirst) throws ProxyException;

	@Session(roles = { "grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser" })
	void setModuleLevel(String moduleName, int mask) throws ProxyException;

	@Session(roles = { "grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser" })
	void setModuleLoggerLevel(String loggerName, String moduleName, int mask) throws ProxyException;

	@Session(roles = { "grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser" })
	void setLoggerLevel(String loggerName, int mask) throws ProxyException;

	int getLoggerLevel(String loggerName) throws ProxyException;

	int getModuleLevel(String moduleName) throws ProxyException;

	String[] getModuleNames() throws ProxyException;

	LoggerInfo[] getAllLoggers() throws ProxyException;

	LoggerInfo[] getModuleLoggers(String sModuleFilter) throws ProxyException;

	/**
	 * Snapshot of one logger's module and level mask, sortable by module name and then by logger
	 * name.
	 */
	public static class LoggerInfo implements ProxySerializable, Comparable<LoggerInfo>
	{
		public String loggerName;
		public String configuredModuleName;
		public int levelMask;
		public int mixedMask;
		public boolean detailOverrideOnly;

		/**
		 * Fields stay null, zero and false until readFrom fills them.
		 */
		private LoggerInfo()
		{
		}

		public LoggerInfo(String loggerName, String configuredModuleName, int levelMask, boolean detailOverrideOnly)
		{
			// Chains to the three-argument constructor so the shared fields are set in one place,
			// then adds the flag.
			this(loggerName, configuredModuleName, levelMask);
			this.detailOverrideOnly = detailOverrideOnly;
		}

		public LoggerInfo(String loggerName, String configuredModuleName, int levelMask)
		{
			this.loggerName = loggerName;
			this.configuredModuleName = configuredModuleName;
			this.levelMask = levelMask;
		}

		public LoggerInfo getCopy()
		{
			// The copied fields are Strings, an int and a boolean, so changing a field on the copy
			// leaves the original untouched.
			return new LoggerInfo(loggerName, configuredModuleName, levelMask, detailOverrideOnly);
		}

		@Override
		public void readFrom(ProxyObjectReader por) throws IOException
		{
			// Reads two strings, an int and then a boolean, exactly as writeTo writes them;
			// changing one method alone misaligns every later field.
			loggerName = por.readString();
			configuredModuleName = por.readString();
			levelMask = por.readInt();
			detailOverrideOnly = por.readBoolean(false);
		}

		@Override
		public void writeTo(ProxyObjectWriter pow) throws IOException
		{
			pow.writeString(loggerName);
			pow.writeString(configuredModuleName);
			pow.writeInt(levelMask);
			pow.writeBoolean(detailOverrideOnly);
		}

		@Override
		public int compareTo(LoggerInfo li)
		{
			// Module names compare ignoring case, so "core" and "Core" tie and the logger names
			// decide, e.g. "Alpha" before "beta".
			int c = configuredModuleName.compareToIgnoreCase(li.configuredModuleName);
			if (c == 0)
			{
				return loggerName.compareToIgnoreCase(li.loggerName);
			}
			else
			{
				return c;
			}
		}

		@Override
		public String toString()
		{
			return configuredModuleName + ":" + loggerName + ":" + GridLogger.getLevelNames(levelMask);
		}
	}

	/**
	 * One log line plus its continuation lines, with node and host details; declared inside an
	 * interface, so it is implicitly public and static.
	 */
	public class LogEntry implements ProxySerializable
	{
		public Date time;
		/**
		 * Set only by parseTimeCompared and printed only by toStringMerge.
		 */
		public long timeStamp;
		public String level;
		public String source;
		public String nodeId;
		public String message;
		public ArrayList<String> extraLines;

		public Node.Type nodeType;
		public String hostName;


		/**
		 * Matches the 23-character timestamp prefix shaped like timeFormat; the ^ anchor makes
		 * find() test only the start, so a line with a timestamp mid-line counts as a
		 * continuation.
		 */
		private static Pattern timePattern = Pattern.compile("^\\d\\d\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d,\\d\\d\\d");

		private final static String timeFormat = "yyyy-MM-dd HH:mm:ss,SSS";
		/**
		 * SimpleDateFormat holds mutable state and is not thread-safe, so every use of this shared
		 * instance below locks on it.
		 */
		private static DateFormat timeFormatter = new SimpleDateFormat(timeFormat);

		/**
		 * The list is created lazily so an entry with no continuation lines keeps extraLines null,
		 * which writeTo sends as -1.
		 */
		public void addExtraLine(String line)
		{
			if (extraLines == null)
			{
				extraLines = new ArrayList<>();
			}
			extraLines.add(line);
		}

		@Override
		public void readFrom(ProxyObjectReader por) throws IOException
		{
			time = new Date(por.readLong());
			level = por.readString();
			source = por.readString();
			nodeId = por.readString();
			message = por.readString();

			// A count of -1, written for a null list, leaves extraLines null, while 0 gives an
			// empty list, so null and empty stay distinct across the round trip.
			int extraCount = por.readInt();
			if (extraCount >= 0)
			{
				extraLines = new ArrayList<>();
				for (int i = 0; i < extraCount; i++)
				{
					extraLines.add(por.readString());
				}
			}

			// The node type travels as its enum ordinal, with -1 for none, so both sides need
			// Node.Type constants in the same order; ordinal 2 maps to the third constant.
			int tmp = por.readInt();
			if (tmp == -1)
			{
				nodeType = null;
			}
			else
			{
				nodeType = Node.Type.values()[tmp];
			}

			hostName = por.readString();
		}

		@Override
		public void writeTo(ProxyObjectWriter pow) throws IOException
		{
			pow.writeLong(time.getTime());
			pow.writeString(level);
			pow.writeString(source);
			pow.writeString(nodeId);
			pow.writeString(message);
			if (extraLines == null)
			{
				pow.writeInt(-1);
			}
			else
			{
				pow.writeInt(extraLines.size());
				for (int i = 0; i < extraLines.size(); i++)
				{
					pow.writeString(extraLines.get(i));
				}
			}

			if (nodeType == null)
			{
				pow.writeInt(-1);
			}
			else
			{
				pow.writeInt(nodeType.ordinal());
			}
			pow.writeString(hostName);
		}

		/**
		 * Consumes one logical entry: the head line is parsed, then each following line without a
		 * leading timestamp is attached as an extra line until the next timed line or the end of
		 * the queue; returns null on an empty queue.
		 */
		public static LogEntry readEntryFromQueue(Queue<String> logEntries)
		{
			String firstLine = logEntries.poll();
			if (firstLine == null)
			{
				return null;
			}
			LogEntry e = LogEntry.parse(firstLine);
			// Checking size first keeps peek() from handing null to isTimedLogEntry.
			while (logEntries.size() > 0 && !LogEntry.isTimedLogEntry(logEntries.peek()))
			{
				if (e.extraLines == null)
				{
					e.extraLines = new ArrayList<>();
				}
				e.extraLines.add(logEntries.remove()); // remove non-date lines and add to entry
			}
			return e;
		}

		static boolean isTimedLogEntry(String entry)
		{
			return timePattern.matcher(entry).find();
		}

		/**
		 * Splits a line shaped "<timestamp> <level> <source>: <message>": spaces after the
		 * timestamp are skipped, the level ends at the next space, the source ends at the first
		 * colon after it, and the message starts two characters past that colon.
		 */
		static LogEntry parse(String line)
		{
			LogEntry entry = new LogEntry();
			try
			{
				// DateFormat.parse reads only the leading timestamp text and ignores the rest; on
				// failure time stays null and the field split below still runs.
				synchronized (timeFormatter) { entry.time = timeFormatter.parse(line); }
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			try
			{
				// timeFormat.length() is 23, the width of the timestamp, so scanning starts just
				// after it.
				int levelBeginIndex = timeFormat.length();
				while (line.charAt(levelBeginIndex) == ' ')
				{
					levelBeginIndex++;
				}

				int levelEndIndex = levelBeginIndex;
				while (line.charAt(levelEndIndex) != ' ')
				{
					levelEndIndex++;
				}

				entry.level = line.substring(timeFormat.length() + 1, levelEndIndex);

				// With no colon after the level, indexOf gives -1 and substring throws, landing in
				// the catch below.
				int sourceEndIndex = line.indexOf(':', levelEndIndex);
				entry.source = line.substring(levelEndIndex, sourceEndIndex);

				// Math.min keeps the start inside the line when the colon is the last character:
				// for length 30 with the colon at 29 it starts at 30, giving an empty message.
				entry.message = line.substring(Math.min(sourceEndIndex + 2, line.length()));
			}
			catch (IndexOutOfBoundsException ex)
			{
				// A short line or one lacking a colon keeps the whole raw line as its message;
				// fields not reached stay null.
				entry.message = line;
			}
			return entry;
		}

		/**
		 * Same split as parse, but also stores the parsed time shifted by timeDeltaMS: a parsed
		 * 1,000 ms with delta 250 gives 1,250. If parsing fails, timeStamp stays 0.
		 */
		static LogEntry parseTimeCompared(String line, long timeDeltaMS)
		{
			LogEntry entry = new LogEntry();
			try
			{
				synchronized (timeFormatter) { entry.time = timeFormatter.parse(line); }
				entry.timeStamp = entry.time.getTime() + timeDeltaMS;
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			try
			{
				int levelBeginIndex = timeFormat.length();
				while (line.charAt(levelBeginIndex) == ' ')
				{
					levelBeginIndex++;
				}

				int levelEndIndex = levelBeginIndex;
				while (line.charAt(levelEndIndex) != ' ')
				{
					levelEndIndex++;
				}

				entry.level = line.substring(timeFormat.length() + 1, levelEndIndex);

				int sourceEndIndex = line.indexOf(':', levelEndIndex);
				entry.source = line.substring(levelEndIndex, sourceEndIndex);

				entry.message = line.substring(Math.min(sourceEndIndex + 2, line.length()));
			}
			catch (IndexOutOfBoundsException ex)
			{
				entry.message = line;
			}
			return entry;
		}
		
		/**
		 * Prints the delta-adjusted timeStamp instead of time and leaves out node type and id.
		 */
		public String toStringMerge()
		{
			StringBuilder sb = new StringBuilder();
			synchronized (timeFormatter) { sb.append(timeFormatter.format(new Date(timeStamp))); }
			sb.append(" ").append(level);
			sb.append(" ").append(source);
			sb.append(": ").append(message);
			return sb.toString();
		}

		public String toString()
		{
			StringBuilder sb = new StringBuilder();

			synchronized (timeFormatter) { sb.append(timeFormatter.format(time)); }
			if (nodeType != null)
			{
				String typeName = nodeType.toString();
				sb.append(" ").append(typeName);
				// Pads the type to 8 characters and the node id below to 27 so columns line up; a
				// 6-character type gets 2 spaces, and a longer one gets none.
				for (int i = 8 - typeName.length(); i > 0; i--)
				{
					sb.append(" ");
				}
			}

			if (nodeId != null)
			{
				sb.append(" ").append(nodeId);
				for (int i = 27 - nodeId.length(); i > 0; i--)
				{
					sb.append(" ");
				}
			}

			sb.append(" ").append(level);
			sb.append(" ").append(source);
			sb.append(": ").append(message);
			return sb.toString();
		}
	}


	/**
	 * Describes one log file by host, name, entity, modification time and size; it uses Java
	 * serialization rather than the proxy readFrom and writeTo pair.
	 */
	public static class LogFileInfo implements Comparable<LogFileInfo>, Serializable
	{
		/**
		 * A fixed serialVersionUID keeps serialized forms readable across rebuilds while the
		 * fields stay compatible.
		 */
		private static final long serialVersionUID = 1L;
		public long size;
		public long modified;

		public String host;
		public String fileName;
		public String entityType;
		public String entityName;

		public LogFileInfo()
		{
		}

		public LogFileInfo(String host, String fileName, String entityType, String entityName, long modified, long size)
		{
			this.host = host;
			this.fileName = fileName;
			this.entityType = entityType;
			this.entityName = entityName;
			this.modified = modified;
			this.size = size;
		}

		@Override
		public int compareTo(LogFileInfo o)
		{
			// Newest modified first.
			return Long.compare(o.modified, modified);
		}

		@Override
		public boolean equals(Object obj)
		{
			// Identity is host plus file name; size, modified and the entity fields are ignored,
			// so two snapshots of one file taken at different times are equal.
			if(obj == this)
			{
				return true;
			}
			
			if(obj instanceof LogFileInfo)
			{
				LogFileInfo rhs = (LogFileInfo)obj;
				return rhs.fileName.equals(this.fileName) && rhs.host.equals(this.host);
			}
			else
			{
				return false;
			}
		}

		@Override
		public int hashCode()
		{
			// Matches equals, since equal objects share host and name and so the same string;
			// pairs like ("ab","c") and ("a","bc") collide but stay unequal.
			return (host + fileName).hashCode();
		}

		@Override
		public String toString()
		{
			return "LogFileInfo [entityName=" + entityName + ", entityType=" + entityType + ", fileName=" + fileName
			        + ", host=" + host + ", modified=" + modified + ", size=" + size + "]";
		}

	}
}
