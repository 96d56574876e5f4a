/*
 * Gives one JVM's logging controls, counters and log data to callers through a single shared
 * instance, and merges the logs of every JVM listed in the registry. Almost every instance method
 * forwards to static state in GridLogger or DefaultLogger, so all callers read and change the same
 * global level mask, history and log file. The level setters change one bit of the global mask at
 * a time by reading it and writing it back. getGridLogStream builds one NodeStreamWrapper per
 * reachable JVM and returns a stream that is filled lazily by repeatedly emitting whichever
 * wrapper holds the earliest pending entry. getGridLog instead reads each JVM's history or file
 * into LogEntry objects, drops duplicate entries, shifts their times onto the registry host's
 * clock and sorts them.
 */
package com.lorrovia.grid.util.logging;

import com.lorrovia.grid.agent.GridAgent;
import com.lorrovia.grid.agent.GridAgentLogProxy;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.NodeBootstrap;
import com.lorrovia.grid.node.NodeInfoProxy;
import com.lorrovia.grid.node.application.ModuleKey;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyInputStream;
import com.lorrovia.grid.proxy.access.Friends;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.registry.ClientRegistry;
import com.lorrovia.grid.registry.Registry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

/**
 * This class is used to set logging levels in Node and to access logging strings.
 */
@Friends( { NodeBootstrap.class, ClientRegistry.class, GridAgent.class } )
public class GridLoggerControlImpl implements GridLoggerControlProxy, GridAgentLogProxy {
    /**
     * The CVSHeader attribute keeps the latest version information from the version control system.
     */
    static final String FILE_VERSION = "$Revision: 7258 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/logging/GridLoggerControlImpl.java $";

    // Created eagerly when the class loads; the private constructor below keeps this the only
    // instance.
    private static final GridLoggerControlImpl instance = new GridLoggerControlImpl();

    private GridLoggerControlImpl() {
    }

    public static GridLoggerControlImpl getInstance() {
        return instance;
    }

    /**
     * Marks the given logger as unresolved. Internal use only.
     * @param logger the logger to mark
     * @param privilege privilege of the calling friend class
     */
    public static void setUnresolved(GridLogger logger, Privilege privilege) {
        // The privilege is checked before the logger is touched, so a caller without a privilege
        // valid for this class changes nothing and gets a RuntimeException.
        if (!privilege.isValidFor(GridLoggerControlImpl.class)) {
            throw new RuntimeException("internal use only");
        }
        logger.setUnresolved();
    }

    /**
     * Resurrects the logging system. Internal use only.
     * @param privilege privilege of the calling friend class
     */
    public static void resurrect(Privilege privilege) {
        // Same privilege gate as setUnresolved; GridLogger.resurrect runs only if the check
        // passes.
        if (!privilege.isValidFor(GridLoggerControlImpl.class)) {
            throw new RuntimeException("internal use only");
        }
        GridLogger.resurrect();
    }

    /**
     * Shuts down the logging system. Internal use only.
     * @param privilege privilege of the calling friend class
     */
    public static void shutdown(Privilege privilege) {
        // Same privilege gate; GridLogger.shutdown runs only if the check passes.
        if (!privilege.isValidFor(GridLoggerControlImpl.class)) {
            throw new RuntimeException("internal use only");
        }
        GridLogger.shutdown();
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#clearLogHistory()
     */
    @Override
    public void clearLogHistory() {
        GridLogger.clearLogHistory();
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#listLogHistory()
     */
    @Override
    public String[] listLogHistory() {
        // Remote JVMs answer this call when getGridLog is asked for history only.
        return GridLogger.listLogHistory();
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#listLogHistory(java.lang.String[])
     */
    @Override
    public String[] listLogHistory(String[] filters) {
        return GridLogger.listLogHistory(filters);
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#setLevelAll(boolean)
     */
    @Override
    public void setLevelAll(boolean on) {
        // -1 has every bit set, so after setLevelAll(true) every getLevelX method returns true; 0
        // clears the whole mask.
        GridLogger.setGlobalLevel(on ? -1 : 0);
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#setLevelDebug(boolean)
     */
    @Override
    public void setLevelDebug(boolean on) {
        setLevel(on, 16);
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#setLevelTrace(boolean)
     */
    @Override
    public void setLevelTrace(boolean on) {
        setLevel(on, 32);
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#setLevelInfo(boolean)
     */
    @Override
    public void setLevelInfo(boolean on) {
        setLevel(on, 1);
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#setLevelNote(boolean)
     */
    @Override
    public void setLevelNote(boolean on) {
        setLevel(on, 2);
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#setLevelWarn(boolean)
     */
    @Override
    public void setLevelWarn(boolean on) {
        setLevel(on, 4);
    }

    // Changes only the given bit and keeps the others. For example, with level 5 (info 1 and warn
    // 4 set), setLevelDebug(true) gives 5 | 16 = 21, and then setLevelWarn(false) gives 21 & ~4 =
    // 17.
    private void setLevel(boolean on, int bitMask) {
        int level = GridLogger.getGlobalLevel();
        if (on) {
            level |= bitMask;
        } else {
            level &= (~bitMask);
        }
        GridLogger.setGlobalLevel(level);
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#getLevelDebug()
     */
    @Override
    public boolean getLevelDebug() {
        return getLevel(16);
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#getLevelInfo()
     */
    @Override
    public boolean getLevelInfo() {
        return getLevel(1);
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#getLevelNote()
     */
    @Override
    public boolean getLevelNote() {
        return getLevel(2);
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#getLevelWarn()
     */
    @Override
    public boolean getLevelWarn() {
        return getLevel(4);
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#getLevelTrace()
     */
    @Override
    public boolean getLevelTrace() {
        return getLevel(32);
    }

    // A level counts as on when its bit is set in the global mask, whatever the other bits are.
    private boolean getLevel(int bitMask) {
        int level = GridLogger.getGlobalLevel();
        return (level & bitMask) != 0;
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#getLogFileEncoding()
     */
    @Override
    public String getLogFileEncoding() {
        // Remote readers use this name to decode the bytes they get from getLogFileStream.
        return GridLogger.getFileEncoding();
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#getLogFileName()
     */
    @Override
    public String getLogFileName() {
        // Gives only the last element of the path of the static GridLogger.logFile;
        // getLogFileAbsolutePath gives the full path.
        return GridLogger.logFile.getName();
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#getLogFileAbsolutePath()
     */
    @Override
    public String getLogFileAbsolutePath() {
        return GridLogger.logFile.getAbsolutePath();
    }

    public File getLogFile() {
        return GridLogger.logFile;
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#getLogFileStream()
     */
    @Override
    public ProxyInputStream getLogFileStream() throws FileNotFoundException {
        // NodeStreamWrapper and getGridLog read remote JVMs' log files through this method.
        return new ProxyInputStream(GridLogger.getFileStream());
    }

    /**
     * Utility method for getting the size of a log file without instantiating more log files.
     * @param f a log file to check.
     * @return the size in bytes of a log file
     */
    public static long getFileSize(File f) {
        // Delegates to a static DefaultLogger helper that works from the File alone.
        return DefaultLogger.getFileSize(f);
    }

    /**
     * Utility method for getting the stream of the log file without instantiating more log files.
     * @param f a log file.
     * @return a stream for the log file.
     */
    public static InputStream getFileStream(File f) {
        // Like getFileSize, this goes to DefaultLogger directly with the given File.
        return DefaultLogger.getFileStreamImpl(f);
    }

    //
    // Grid Log stuff
    //
    private static void formatTags(NodeStreamWrapper[] wrappers) {
        // first find the longest tag
        int maxTag = 0;
        // Pads every tag with trailing spaces to the length of the longest one, so the merged
        // lines line up. For example, tags of 4 and 8 characters both end up 8 characters long.
        // Null slots are skipped in both passes.
        for (int i = 0; i < wrappers.length; i++) {
            if (wrappers[i] != null) {
                maxTag = Math.max(maxTag, wrappers[i].tag.length());
            }
        }

        // second add spaces to equal length
        for (int i = 0; i < wrappers.length; i++) {
            if (wrappers[i] != null) {
                while (wrappers[i].tag.length() < maxTag) {
                    wrappers[i].tag = new StringBuilder().append(wrappers[i].tag).append(" ").toString();
                }
            }
        }
    }

    /**
     * Read all node log files into one stream
     * @param wrappers node log files
     * @param encoding file encoding
     * @return an InputStream for wrappers
     * @throws UnsupportedEncodingException if the given encoding is not supported
     */
    static InputStream getMergedStream(final NodeStreamWrapper[] wrappers, final String encoding) throws UnsupportedEncodingException {
        // fails early if the encoding is not supported
        encoding.getBytes(encoding);
        // The separator and newline are encoded once with the caller's encoding; the
        // encoding.getBytes(encoding) call just above throws UnsupportedEncodingException before
        // any stream is built.
        final byte[] xe = " ".getBytes(encoding);
        final byte[] nl = "\n".getBytes(encoding);
        // pos and end mark the unread part of buffer. canFill becomes false once every wrapper is
        // exhausted, and after that the read methods report end of stream without calling
        // fillBuffer again.
        InputStream stream = new InputStream() {
            boolean canFill = true;
            int pos;
            int end;
            byte[] buffer = new byte[2048];

            @Override
            public int read() throws IOException {
                // A refill happens only when the buffer is fully consumed, so fillBuffer can reset
                // pos and end to 0 without losing data.
                if (pos >= end && canFill) {
                    fillBuffer();
                }
                if (pos < end) {
                    // The mask turns a negative byte into 0..255, so a data byte is never mistaken
                    // for the -1 end marker.
                    return buffer[pos++] & 0xFF;
                }
                return -1;
            }

            @Override
            public int available() throws IOException {
                // Like read, this can trigger fillBuffer and so read from the remote streams
                // before it answers.
                if (pos >= end && canFill) {
                    fillBuffer();
                }
                if (pos < end) {
                    return end - pos;
                }
                return 0;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                if (pos >= end && canFill) {
                    fillBuffer();
                }
                if (pos < end) {
                    // A call copies only what is already buffered and never refills in the middle,
                    // so it may return fewer than len bytes even when more data is still to come.
                    int count = Math.min(len, end - pos);
                    System.arraycopy(buffer, pos, b, off, count);
                    pos += count;
                    return count;
                }
                return -1;
            }

            @Override
            public int read(byte[] b) throws IOException {
                // Delegates so that every path shares the same refill logic.
                return read(b, 0, b.length);
            }

            // appends the earliest pending entries until at least 1024 bytes are buffered
            private void fillBuffer() {
                pos = 0;
                end = 0;
                do {
                    // The array is sorted again on every pass because readNext changed the key of
                    // wrappers[0]. compareTo puts wrappers with no entry last, so a null entry at
                    // index 0 means every wrapper is exhausted. The sort reorders the caller's
                    // array in place.
                    Arrays.sort(wrappers);
                    if (wrappers.length == 0 || wrappers[0].nextEntry == null) {
                        canFill = false;
                        return;
                    }
                    // Each entry becomes: padded tag, a space, the merged text of the head line
                    // and a newline, then each extra line followed by its own newline.
                    end = addToBuffer(end, wrappers[0].tag);
                    end = addToBuffer(end, xe);
                    end = addToBuffer(end, wrappers[0].nextEntry.toStringMerge());
                    end = addToBuffer(end, nl);
                    if (wrappers[0].nextEntry.extraLines != null) {
                        for (String s : wrappers[0].nextEntry.extraLines) {
                            end = addToBuffer(end, s);
                            end = addToBuffer(end, nl);
                        }
                    }
                    // Moves wrappers[0] to its next entry that matches the filters; the next pass
                    // re-sorts it into place.
                    wrappers[0].readNext();
                } while (end < 1024);
            }

            // If encoding fails, the string is dropped and the position stays the same. The
            // encoding was already checked when the stream was created.
            private int addToBuffer(int addPos, String s) {
                byte[] b = null;
                try {
                    b = s.getBytes(encoding);
                } catch (UnsupportedEncodingException uee) {
                    return addPos;
                }
                return addToBuffer(addPos, b);
            }

            private int addToBuffer(int addPos, byte[] b) {
                // Grows the buffer to exactly the size needed and keeps the first addPos bytes.
                // For example, 1000 bytes buffered plus a 1500-byte entry needs 2500 bytes, which
                // is more than the initial 2048. The buffer never shrinks afterwards.
                if (addPos + b.length > buffer.length) {
                    byte[] nb = new byte[addPos + b.length];
                    System.arraycopy(buffer, 0, nb, 0, addPos);
                    buffer = nb;
                }
                System.arraycopy(b, 0, buffer, addPos, b.length);
                return addPos + b.length;
            }
        };
        return stream;
    }

    @Override
    public ProxyInputStream getGridLogStream(boolean onlyHistory, final String[] filters) {

        // onlyHistory plays no part in this path; it always streams the full log file of each JVM.
        JVM[] jvms = Node.getRegistry().listEntities();
        NodeStreamWrapper[] wrappers = new NodeStreamWrapper[jvms.length];

        // Each host's clock is queried once, and every JVM on that host shares the same offset.
        HashMap<String, Long> hostTimeDeltas = new HashMap<String, Long>(); // collected time deltas between host and client time

        for (int i = 0; i < jvms.length; i++) {

            JVM jvm = jvms[i];
            String hostName = jvm.getHostName();

            if (!hostTimeDeltas.containsKey(hostName)) {

                NodeInfoProxy nodeInfoProxy = Node.getRegistry().getProxy(NodeInfoProxy.class, jvm);

                long hostTime;
                try {
                    // If the host time cannot be fetched, the JVM is skipped and its slot in
                    // wrappers stays null.
                    hostTime = nodeInfoProxy.getSystemTimeMillis();
                } catch (ProxyException e) {
                    // If the connection to the operation
                    // reference proxy fails, we skip out in silence and simply continue onto
                    // the next JVM
                    continue;
                }

                // The value is positive when the host clock is ahead of this JVM. For example, a
                // host reading 10,500 against a local 10,000 gives +500.
                long timeDeltaBetweenHostAndClient = hostTime - System.currentTimeMillis();

                hostTimeDeltas.put(hostName, timeDeltaBetweenHostAndClient);
            }

            // The map lookup cannot return null here because the host's delta was stored above or
            // on an earlier pass of the loop.
            wrappers[i] = new NodeStreamWrapper(jvms[i], hostTimeDeltas.get(hostName), filters);
        }

        // Null slots are removed so that Arrays.sort in the merged stream never has to compare a
        // null element.
        ArrayList<NodeStreamWrapper> present = new ArrayList<NodeStreamWrapper>();
        for (NodeStreamWrapper w : wrappers) {
            if (w != null) {
                present.add(w);
            }
        }
        wrappers = present.toArray(new NodeStreamWrapper[present.size()]);

        // Tags must be padded before the stream is built, because fillBuffer writes each tag
        // exactly as stored.
        formatTags(wrappers);

        InputStream is = null;
        try {
            is = getMergedStream(wrappers, GridLogger.getFileEncoding());
        } catch (UnsupportedEncodingException e) {
            GridLogger.getLogger(GridLoggerControlImpl.class).error("Unable to encode merged stream with encoding " + GridLogger.getFileEncoding(), e);
            // An unsupported encoding is logged and the caller gets null instead of a stream.
            return null;
        }
        return new ProxyInputStream(is);
    }

    // A cursor over one JVM's remote log file. nextEntry holds the next entry that passes the
    // filters, and null once the file is exhausted or could not be opened. compareTo orders
    // wrappers by that entry's time and puts exhausted wrappers last.
    private static class NodeStreamWrapper implements Comparable<NodeStreamWrapper> {
        LogEntry nextEntry;
        String tag;
        BufferedReader reader;
        /**
         * The offset between this JVM's host and the local clock, passed to
         * LogEntry.parseTimeCompared for every head line.
         */
        long hostTimeDelta;
        private boolean done = false;        // true if end of stream
        /**
         * Holds one line of lookahead: the head line of the following entry, kept while scanning
         * the current entry's continuation lines.
         */
        private String nextLine;
        private final String[] filters;      // filter strings

        /**
         * Any failure while opening the remote stream is swallowed, leaving reader and
         * nextEntry null. The tag is set before the stream is opened.
         */
        NodeStreamWrapper(JVM jvm, long hostTimeDelta, String[] filters) {
            this.filters = filters;
            this.hostTimeDelta = hostTimeDelta;
            GridLoggerControlProxy proxy = Node.getRegistry().getProxy(GridLoggerControlProxy.class, jvm);
            // The tag always ends with a space, and formatTags pads beyond that.
            tag = jvm.getEntityType() + "-" + jvm.getJVMId() + " ";
            if (proxy != null) {
                try {
                    ProxyInputStream stream = proxy.getLogFileStream();
                    if (stream != null) {
                        // The remote file is decoded with the remote JVM's own encoding, not the
                        // local one.
                        reader = new BufferedReader(new InputStreamReader(stream, proxy.getLogFileEncoding()));
                        // Loads the first matching entry so the wrapper can be sorted straight
                        // away.
                        readNext();
                    }
                } catch (Exception e) {
                }
            }
        }

        void readNext() {
            // nextEntry is cleared first, so if nothing more can be read the wrapper counts as
            // exhausted and sorts last.
            nextEntry = null;
            // A new line is read only when there is no lookahead left and the stream has not
            // already ended.
            if (nextLine == null && !done) {
                try {
                    nextLine = reader.readLine();
                } catch (IOException e) {
                    done = true; // end of stream
                }
            }
            if (nextLine == null) {
                return; // done
            }
            readEntry();
        }

        /**
         * Parses nextLine as a head line and attaches the untimed lines that follow it as extra
         * lines. It stops at the next timed line, which stays in nextLine, or at end of stream. An
         * entry is kept if its head or any extra line matches a filter; otherwise it moves on to
         * the next entry. For example, with the filter "ERROR", an entry whose head has no match
         * but whose second line contains ERROR is kept whole.
         */
        private void readEntry() {
            do {
                LogEntry entry = LogEntry.parseTimeCompared(nextLine, hostTimeDelta);
                boolean include = checkFilter(nextLine);
                for (;;) {
                    try {
                        nextLine = reader.readLine();
                    } catch (IOException ioe) {
                        // A read failure is treated the same as end of stream.
                        nextLine = null;
                    }
                    if (nextLine == null) {
                        done = true;
                        try {
                            // The reader is closed as soon as the end is reached, and any error
                            // from closing is ignored.
                            reader.close();
                        } catch (IOException e) {
                        }
                        break;
                    } else if (!LogEntry.isTimedLogEntry(nextLine)) {
                        include |= checkFilter(nextLine);
                        entry.addExtraLine(nextLine);
                    } else {
                        break;
                    }
                }
                if (include) {
                    nextEntry = entry;
                    return;
                }
            } while (!done);
        }

        /**
         * With no filters every line matches; otherwise a line matches when it contains any filter
         * string as a case-sensitive substring.
         */
        private boolean checkFilter(String s) {
            if (filters == null || filters.length == 0) {
                return true;
            }
            for (int i = 0; i < filters.length; i++) {
                if (s.indexOf(filters[i]) >= 0) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            if (nextEntry != null) {
                // Shows the tag and, when there is one, the time of the pending entry.
                return tag + " " + nextEntry.time.toString();
            }
            return tag;
        }

        @Override
        public int compareTo(NodeStreamWrapper o) {
            // Two exhausted wrappers are equal, an exhausted wrapper sorts after a live one, and
            // live wrappers are ordered by the time of their next entry.
            if (o.nextEntry == null && nextEntry == null) {
                return 0;
            } else if (o.nextEntry == null) {
                return -1;
            } else if (nextEntry == null) {
                return 1;
            } else {
                return nextEntry.time.compareTo(o.nextEntry.time);
            }
        }
    }

    // Gathers every JVM's lines, either from the in-memory history or from the full log file, and
    // turns them into LogEntry objects tagged with node type, host and node id. It then shifts
    // each time onto the registry host's clock and returns the entries sorted oldest first. It
    // returns null only when the registry lists no JVM array.
    @Override
    public LogEntry[] getGridLog(boolean onlyHistory) {
        HashMap<String, Long> hostTimeDeltas = new HashMap<String, Long>(); // collected time deltas between host and client time
        // If more than one JVM is a registry, the last one in the list decides which host's clock
        // the times are shifted to.
        String registryHostName = null;

        Registry registry = Node.getRegistry();
        JVM[] jvms = registry.listEntities();

        if (jvms == null) {
            return null;
        }

        // Holds the first line of every entry already added. When two JVMs return the same line,
        // the first JVM listed keeps the entry and the later copy is dropped.
        Set<String> linesWithNoNodeId = new HashSet<String>();
        ArrayList<LogEntry> gridLog = new ArrayList<LogEntry>();

        for (JVM jvm : jvms) {

            String nodeId = jvm.getJVMId();

            Node.Type nodeType = jvm.getEntityType();
            if (nodeType == Node.Type.REGISTRY) {
                registryHostName = jvm.getHostName();
            }

            Queue<String> logEntries = new LinkedList<String>();

            try {

                GridLoggerControlProxy loggerProxy = registry.getProxy(GridLoggerControlProxy.class, jvm);

                if (loggerProxy != null) {
                    // With onlyHistory set, the remote JVM's listLogHistory is used; otherwise its
                    // whole log file is read line by line.
                    if (onlyHistory) {

                        String[] history = loggerProxy.listLogHistory();
                        for (String line : history) {
                            logEntries.add(line);
                        }

                    } else {

                        String encoding = loggerProxy.getLogFileEncoding();
                        BufferedReader logFile = null;
                        try {
                            // Any read or encoding failure is ignored, and whatever lines were
                            // read before it are kept.
                            logFile = new BufferedReader(new InputStreamReader(loggerProxy.getLogFileStream(), encoding));

                            String line;
                            while (null != (line = logFile.readLine())) {
                                logEntries.add(line);
                            }

                        } catch (UnsupportedEncodingException e) {
                        } catch (FileNotFoundException e) {
                        } catch (IOException e) {
                        } finally {
                            if (logFile != null) {
                                try {
                                    logFile.close();
                                } catch (IOException ignore) {
                                }
                            }
                        }
                    }
                }

                String hostName = jvm.getHostName();
                if (!hostTimeDeltas.containsKey(hostName)) {

                    NodeInfoProxy nodeInfoProxy = registry.getProxy(NodeInfoProxy.class, jvm);

                    // A ProxyException thrown here goes to the outer catch, so the lines already
                    // read for this JVM are thrown away and the loop moves on.
                    long hostTime = nodeInfoProxy.getSystemTimeMillis();
                    long timeDeltaBetweenHostAndClient = hostTime - System.currentTimeMillis();
                    hostTimeDeltas.put(hostName, timeDeltaBetweenHostAndClient);
                }

                while (logEntries.size() > 0) {
                    // The head line is saved before readEntryFromQueue consumes it, so the
                    // duplicate check uses the line the entry starts from.
                    String nextLinePeek = logEntries.peek();
                    LogEntry e = LogEntry.readEntryFromQueue(logEntries);
                    e.nodeType = nodeType;
                    e.hostName = hostName;
                    // In the call of onlyHistory multiple sources will have the same lines. Timestamps will be the same.
                    if (linesWithNoNodeId.add(nextLinePeek)) {
                        e.nodeId = nodeId;
                        gridLog.add(e);
                    }
                }

            } catch (ProxyException ignore) {
                // If the connection to the operation
                // reference proxy fails, we skip out in silence and simply continue onto
                // the next JVM
            }
        }

        // With no registry JVM, or no known offset for its host, this stays 0 and times are
        // shifted onto the local clock instead.
        long timeDeltaRegistryHostAndClient = 0;
        if (registryHostName != null && hostTimeDeltas.containsKey(registryHostName)) {
            timeDeltaRegistryHostAndClient = hostTimeDeltas.get(registryHostName);
        }
        for (LogEntry e : gridLog) {
            // Every entry in gridLog has its host offset stored, because entries are added only
            // after that host's offset is put in the map. For example, a host offset of +500 and a
            // registry offset of +200 move an entry 300 ms earlier. This changes each entry's time
            // in place.
            long deltaHostToRegistryHost = hostTimeDeltas.get(e.hostName) - timeDeltaRegistryHostAndClient;
            e.time.setTime(e.time.getTime() - deltaHostToRegistryHost);
        }

        // Sort this time sequenced vector of log entries
        Collections.sort(gridLog, new Comparator<LogEntry>() {
            @Override
            public int compare(LogEntry s1, LogEntry s2) {
                // Collections.sort is stable, so entries with equal times keep the order in which
                // the JVMs were read.
                return s1.time.compareTo(s2.time);
            }
        });

        return gridLog.toArray(new LogEntry[gridLog.size()]);
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#getAllLoggers()
     */
    @Override
    public LoggerInfo[] getAllLoggers() throws ProxyException {
        return GridLogger.getAllLoggers();
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#getModuleLevel(java.lang.String)
     */
    @Override
    public int getModuleLevel(String configuredModuleName) throws ProxyException {
        return GridLogger.getModuleLevel(configuredModuleName);
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#getModuleLoggers(java.lang.String)
     */
    @Override
    public LoggerInfo[] getModuleLoggers(String configuredModuleName) throws ProxyException {
        return GridLogger.getModuleLoggers(configuredModuleName);
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#getModuleNames()
     */
    @Override
    public String[] getModuleNames() throws ProxyException {
        return GridLogger.getModuleNames();
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#getGlobalLevel()
     */
    @Override
    public int getGlobalLevel() throws ProxyException {
        return GridLogger.getGlobalLevel();
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#getLoggerLevel(java.lang.String)
     */
    @Override
    public int getLoggerLevel(String loggerName) throws ProxyException {
        return GridLogger.getLoggerLevel(loggerName);
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#setModuleLevel(java.lang.String, int)
     */
    @Override
    public void setModuleLevel(String configuredModuleName, int mask) throws ProxyException {
        // Sets the mask for one configured module, separately from the global mask the setLevelX
        // methods change.
        GridLogger.setModuleLevel(configuredModuleName, mask);
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#setGlobalLevel(int)
     */
    @Override
    public void setGlobalLevel(int levelsMask) throws ProxyException {
        // Replaces the whole global mask, while setLevel changes a single bit.
        GridLogger.setGlobalLevel(levelsMask);
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#setLoggerLevel(java.lang.String, int)
     */
    @Override
    public void setLoggerLevel(String loggerName, int mask) throws ProxyException {
        GridLogger.setLoggerLevel(loggerName, mask);
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#getLogFileInfo()
     */
    @Override
    public LogFileInfo getLogFileInfo() {
        // Fills the info from the current node configuration and the static log file. If the file
        // does not exist, File.lastModified and File.length give 0.
        NodeConfig current = NodeConfig.getCurrent();
        LogFileInfo info = new LogFileInfo();
        info.fileName = getLogFileName();
        info.host = current.getHostName();
        info.entityType = current.getEntityType().name();
        info.entityName = current.getEntityName();
        info.modified = GridLogger.logFile.lastModified();
        info.size = GridLogger.logFile.length();
        return info;
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#getErrorCount()
     */
    @Override
    public long getErrorCount() {
        return GridLogger.getErrorCount();
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#getWarningCount()
     */
    @Override
    public long getWarningCount() {
        return GridLogger.getWarningCount();
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#resetErrorCount()
     */
    @Override
    public void resetErrorCount() {
        // Only the counter that getErrorCount reads is reset here.
        GridLogger.resetErrorCount();
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#resetWarningCount()
     */
    @Override
    public void resetWarningCount() {
        GridLogger.resetWarningCount();
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#getApplicationErrorCount()
     */
    @Override
    public long getApplicationErrorCount() {
        return GridLogger.getApplicationErrorCount();
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#getApplicationErrorCount(com.lorrovia.grid.node.application.ModuleKey)
     */
    @Override
    public long getApplicationErrorCount(ModuleKey module) {
        return GridLogger.getApplicationErrorCount(module);
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#getApplicationWarningCount()
     */
    @Override
    public long getApplicationWarningCount() {
        return GridLogger.getApplicationWarningCount();
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#getApplicationWarningCount(com.lorrovia.grid.node.application.ModuleKey)
     */
    @Override
    public long getApplicationWarningCount(ModuleKey module) {
        return GridLogger.getApplicationWarningCount(module);
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#getSystemErrorCount()
     */
    @Override
    public long getSystemErrorCount() {
        return GridLogger.getSystemErrorCount();
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#getSystemWarningCount()
     */
    @Override
    public long getSystemWarningCount() {
        return GridLogger.getSystemWarningCount();
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#isHistoryComplete()
     */
    @Override
    public boolean isHistoryComplete() {
        // Forwards to the static historyComplete so that callers without an instance get the same
        // answer.
        return historyComplete();
    }
    
    public static boolean historyComplete() {
        return DefaultLogger.isHistoryComplete();
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.util.logging.GridLoggerControlProxy#setModuleLoggerLevel(java.lang.String, java.lang.String, int)
     */
    @Override
    public void setModuleLoggerLevel(String configuredModuleName, String loggerName, int mask) {
        // Sets the mask of one named logger inside a configured module, unlike setLoggerLevel,
        // which takes only the logger name.
        GridLogger.setModuleLoggerLevel(configuredModuleName, loggerName, mask);
    }
}
