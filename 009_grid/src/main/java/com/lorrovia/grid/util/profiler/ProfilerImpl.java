/*
 * Exposes the grid's profiling through static methods, most of them guarded by a check that throws
 * unless the given privilege is valid for this class, and hands the work to GridProfiler,
 * CPUSampler and ThreadProfiler. It also defines the data types: LocalProfiler snapshots one
 * thread's profiler, and Entry holds a path-named record with a filter matcher. ServerEntry tracks
 * one served request, mirroring each start, stop and rename into its own UserEntry tree and a
 * ThreadProfiler while a depth counter keeps the calls balanced. ProfilerEntry builds name-keyed
 * count, time and byte trees that pass totals up to ancestors and can be merged, printed or
 * exported.
 */
package com.lorrovia.grid.util.profiler;

import com.lorrovia.grid.agent.GridAgent;
import com.lorrovia.grid.node.NodeBootstrap;
import com.lorrovia.grid.node.ui.util.Widgets;
import com.lorrovia.grid.proxy.ProxyServerImpl;
import com.lorrovia.grid.proxy.access.Friends;
import com.lorrovia.grid.proxy.access.Privilege;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.PatternSyntaxException;

/**
 * This class is an interface to the profiling system of Grid. You can access functionality of the profiling system
 * with static methods.
 */
@Friends( {
        Widgets.class,
        Widgets.ProfilerDownload.class,
        Widgets.ProfilerAction.class,
        Widgets.ProfilerSelect.class,
        ProxyServerImpl.class,
        NodeBootstrap.class,
        GridAgent.class} )
public class ProfilerImpl {

    public static final String FILE_VERSION = "$Revision: 7813 $ $HeadURL: svn://svnhost.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/profiler/ProfilerImpl.java $";

    // Hands setup to GridProfiler; unlike most methods here it takes no privilege and does no
    // check.
    public static void init() {
        GridProfiler.init();
    }

    // Throws a RuntimeException before touching CPUSampler when the privilege is not valid for
    // this class, the same guard repeated by the privileged methods below.
    public static void initCPUSampler(final Privilege privilege) {
        if (!privilege.isValidFor(ProfilerImpl.class))
            throw new RuntimeException("internal use only");
        CPUSampler.init();
    }

    /**
     * Returns data registered on the global profiler.
     *
     * @param privilege Internal.
     */
    public static Collection<Entry> getThreadProfilerGlobalData(final Privilege privilege) {
        if (!privilege.isValidFor(ProfilerImpl.class))
            throw new RuntimeException("internal use only");
        return ThreadProfiler.getGlobalData();
    }

    /**
     * Returns data registered on a local profiler.
     *
     * @param privilege Internal.
     * @param threadId  Which thread to get data from.
     */
    public static Collection<Entry> getThreadProfilerLocalData(final Privilege privilege, final long threadId) {
        if (!privilege.isValidFor(ProfilerImpl.class))
            throw new RuntimeException("internal use only");
        // The thread id is passed straight through, so what an unknown id yields is up to
        // ThreadProfiler.
        return ThreadProfiler.getLocalData(threadId);
    }

    /**
     * Enables or disables the profiler of a thread.
     *
     * @param privilege Internal.
     * @param threadId  Which thread to disable/enable profiler on.
     * @param enable    true to enable; false to disable.
     */
    public static void enableLocalThreadProfiler(final Privilege privilege, final long threadId, final boolean enable) {
        if (!privilege.isValidFor(ProfilerImpl.class))
            throw new RuntimeException("internal use only");
        ThreadProfiler.enableLocal(threadId, enable);
    }

    /**
     * Reset data of a local profiler.
     *
     * @param privilege Internal.
     * @param threadId  Which thread to reset data on.
     */
    public static void resetLocalThreadProfiler(final Privilege privilege, final long threadId) {
        if (!privilege.isValidFor(ProfilerImpl.class))
            throw new RuntimeException("internal use only");
        ThreadProfiler.resetLocal(threadId);
    }

    /**
     * Remove a local profiler from the global profiler.
     *
     * @param privilege Internal.
     * @param threadId  Which thread to remove profiler on.
     */
    public static void removeLocalThreadProfiler(final Privilege privilege, final long threadId) {
        if (!privilege.isValidFor(ProfilerImpl.class))
            throw new RuntimeException("internal use only");
        ThreadProfiler.removeLocal(threadId);
    }

    /**
     * List installed local profilers.
     *
     * @param privilege Internal.
     */
    public static List<LocalProfiler> listLocalThreadProfilers(final Privilege privilege) {
        if (!privilege.isValidFor(ProfilerImpl.class))
            throw new RuntimeException("internal use only");
        return ThreadProfiler.listLocal();
    }

    /**
     * Checks whether the system profiler is installed.
     */
    public static boolean isProfilingSystem() {
        // Neither this query nor the setter below needs a privilege.
        return GridProfiler.isProfilingSystem();
    }

    /**
     * Enables or disables the system profiler.
     *
     * @param enable true to enable; false to disable.
     */
    public static void setProfilingSystem(boolean enable) {
        GridProfiler.setProfilingSystem(enable);
    }

    /**
     * Information of a local profiler.
     */
    public static class LocalProfiler {
        /**
         * Fields are public and mutable; the two constructors differ mainly in how active and
         * alive are set.
         */
        public boolean alive;
        public boolean active;
        public long threadId;
        public String threadName;
        public String moduleName;

        /**
         * Snapshots an installed thread profiler: always marked active, and alive only while
         * ThreadProfiler.threads still returns info for its thread id.
         */
        LocalProfiler(final ThreadProfiler tp) {
            this.active = true;
            this.threadId = tp.threadId;
            this.threadName = tp.threadName;
            this.moduleName = tp.moduleName;
            this.alive = ThreadProfiler.threads.getThreadInfo(threadId) != null;
        }

        /**
         * Describes a thread with no installed profiler: inactive, and marked alive without any
         * lookup.
         */
        LocalProfiler(final long threadId, final String threadName, final String moduleName) {
            this.active = false;
            this.alive = true;
            this.threadId = threadId;
            this.threadName = threadName;
            this.moduleName = moduleName;
        }

        @Override
        public boolean equals(final Object o) {
            // Identity is the thread id alone, so two snapshots of the same thread with different
            // names or states are equal.
            return o instanceof LocalProfiler && ((LocalProfiler)o).threadId == this.threadId;
        }

        @Override
        public int hashCode() {
            // Keeps the low 32 bits of the id, which stays consistent with equals because equal
            // ids give equal hashes.
            return (int)this.threadId;
        }
    }

    /**
     * Data collected for one context (context = method or execution).
     */
    public static class Entry implements Comparable<Entry> {
        /** Names of the context path joined with "->" */
        String fullName;

        /** Names of the context path, from the root down */
        public String[] names;
        /** Count of context invocation */
        public long count = 0;
        /** Current execution time of the context */
        public long timer = 0;
        /** Cumulative execution time of the context */
        public long timerCumul = 0;
        /** Current cpu time of the context */
        public long cpuTimer = 0;
        /** Cumulative cpu time of the context */
        public long cpuTimerCumul = 0;

        /**
         * Copies the parent's path and appends this name, then joins all parts with "->"; for
         * parent names {"a","b"} and name "c" this gives names {"a","b","c"} and fullName
         * "a->b->c". A null parent starts a one-element path.
         */
        Entry(final String name, final Entry parent) {
            if (parent != null) {
                names = new String[parent.names.length + 1];
                System.arraycopy(parent.names, 0, names, 0, names.length - 1);
                names[names.length - 1] = name;
                for (String s : names) {
                    if (fullName == null)
                        fullName = s;
                    else
                        fullName += "->" + s;
                }
            }
            else {
                fullName = name;
                names = new String[]{name};
            }
        }

        /**
         * Copies only the path: count and timers start at zero, and the names array reference is
         * shared with e.
         */
        Entry(final Entry e) {
            this.fullName = e.fullName;
            this.names = e.names;
        }

        /**
         * Replaces the last path element in place and rebuilds fullName from every element, so
         * renaming "a->b" to "x" yields "a->x".
         */
        public void rename(final String name) {
            this.names[this.names.length - 1] = name;
            String _fullName = null;
            for (String s : names) {
                if (_fullName == null)
                    _fullName = s;
                else
                    _fullName += "->" + s;
            }
            this.fullName = _fullName;
        }

        public String getFullName() {
            return fullName;
        }

        /**
         * Orders entries by the joined path string; for example "a" sorts before "a->b", which
         * sorts before "b".
         */
        public int compareTo(final Entry e) {
            return fullName.compareTo(e.fullName);
        }

        public boolean eval(final String filter) {
            final String _fullName = fullName;
            // no filter matches everything
            if (filter == null || filter.length() <= 0 || filter.equals("\u00A4")) return true;
            try {
                if (filter.charAt(0) == '\u00A4') return _fullName.matches(filter.substring(1));
                else if (filter.contains("*") || filter.contains("?")) {
                    // Wildcard mode emits a dot before each '*' or '?', making ".*" and ".?", and
                    // escapes . [ ] \ ^ $ +, so "a.b*" becomes "a\.b.*" and matches the whole of
                    // "a.b->c"; a filter with neither form falls back to a plain substring test.
                    final StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < filter.length(); i++) {
                        final char c = filter.charAt(i);
                        if (c == '*' || c == '?') sb.append('.');
                        else if (".[]\\^$+".indexOf(c) >= 0) sb.append('\\');
                        sb.append(c);
                    }
                    return _fullName.matches(sb.toString());
                } else if (_fullName.indexOf(filter) >= 0) return true;
            }
            catch (final PatternSyntaxException e) {
                return false;
            }
            return false;
        }
    }

    // Obtained through getProvider, which returns GridProfiler's implementation.
    public interface Provider {
        public ServerEntry createEntry();

        public void addServerEntry(ServerEntry serverEntry);
    }

    // Records one served request: public timing and size fields set by callers, plus a Profiler
    // whose start, stop and rename feed both its own UserEntry tree and a private ThreadProfiler.
    public static class ServerEntry implements Profiler {
        public String configuredModuleName;
        public String proxyName;
        public String methodName;
        public String methodInfo;
        public long deserializeRequestNanos;
        public long invokeNanos;
        /**
         * Starts at -1 while every other timing field starts at 0.
         */
        public long waitNanos = -1L;
        public long serializeResponseNanos;
        public long sendResponseNanos;
        public int requestBytes;
        public int responseBytes;
        public UserEntry userEntries;
        public UserEntry currentUserEntry;
        /**
         * Nesting depth of user contexts: 0 at request level, positive inside start/stop pairs,
         * and -1 after invalidate, after which start, stop and rename throw.
         */
        public int userEntryDepth;
        public long receiveRequestNanos;
        private Profiler threadProfiler = new ThreadProfiler(false);
        /**
         * Number of contexts opened on threadProfiler outside user start calls, which reset must
         * close.
         */
        int resetCount = 0;

        ServerEntry() {
            // Registers itself with ThreadProfiler on creation; invalidate removes that
            // registration.
            ThreadProfiler.addContextProfiler(this);
        }

        /**
         * Opens two nested contexts, the module name and then proxyName.methodName, and records 2
         * so reset closes both; the fields must be set first, since a null in the second name
         * becomes the text "null".
         */
        public void init() {
            threadProfiler.start(configuredModuleName);
            threadProfiler.start(proxyName + "." + methodName);
            resetCount = 2;
        }

        /**
         * Stops exactly as many contexts as init and depth-zero renames opened; user contexts
         * still open from start are left alone.
         */
        public void reset() {
            for (int i = 0; i < resetCount; i++)
                threadProfiler.stop();
            resetCount = 0;
        }

        public void start(final String name) {
            if (userEntryDepth < 0) {
                throw new RuntimeException("this profiler is out of context scope");
            }
            userEntryDepth++;
            // The root UserEntry has null name and parent and only holds the top-level user
            // contexts.
            if (userEntries == null) userEntries = new UserEntry(null, null);
            // Descends one level, reusing any existing child of the same name, whose start time
            // getSubEntry resets, so repeated calls add up in a single node.
            currentUserEntry = (UserEntry) (currentUserEntry == null ? userEntries.getSubEntry(name) : currentUserEntry.getSubEntry(name));
            threadProfiler.start(name);
        }

        public void stop() {
            if (userEntryDepth < 0) throw new RuntimeException("this profiler is out of context scope");
            // Depth 0 or no current entry means a stop with no matching start.
            if (currentUserEntry == null || userEntryDepth == 0)
                throw new RuntimeException("profiler start/stop mismatch");
            // Adds the time since the entry's last start, then moves up; after stopping a
            // top-level entry the current entry becomes the root rather than null, and the next
            // start descends from it.
            currentUserEntry.stop();
            userEntryDepth--;
            currentUserEntry = currentUserEntry.getParent();
            threadProfiler.stop();
        }

        public void rename(final String name) {
            if (userEntryDepth < 0) {
                throw new RuntimeException("this profiler is out of context scope");
            }
            // At request level a rename sets methodInfo and opens a new thread context counted in
            // resetCount; inside a user context it renames both the current entry and the thread
            // profiler's current context.
            if (userEntryDepth == 0) methodInfo = name;
            else if (currentUserEntry != null) currentUserEntry.rename(name);
            if (userEntryDepth > 0) {
                threadProfiler.rename(name);
            } else {
                threadProfiler.start(name);
                resetCount++;
            }
        }

        public void invalidate() {
            // After this, getName returns the current entry's id, or null if none, since the depth
            // is no longer 0.
            userEntryDepth = -1;
            ThreadProfiler.removeContextProfiler();
        }

        public String getName() {
            // At depth 0 this reports methodInfo, otherwise the id of the innermost open user
            // entry.
            return userEntryDepth == 0 ? methodInfo : currentUserEntry == null ? null : currentUserEntry.id;
        }
    }

    // Node of a name-keyed tree holding an invocation count, nanoseconds and bytes; children live
    // in a TreeMap created on first use, so getKids iterates in name order.
    static class ProfilerEntry {
        String id;
        private int byteSize;

        protected int count;
        protected long nanos;

        protected ProfilerEntry parent;
        protected Map<String, ProfilerEntry> nodes;

        public ProfilerEntry(final ProfilerEntry parent, final String name) {
            this.parent = parent;
            this.id = name;
        }

        public ProfilerEntry addCountSubEntry(final String name) {
            final ProfilerEntry entry = getSubEntry(name);
            entry.addCount();
            return entry;
        }

        public Collection<ProfilerEntry> getKids() {
            if (nodes == null) return Collections.emptyList();
            else return nodes.values();
        }

        /**
         * Raises this node and every ancestor, so each addCountSubEntry call counts once along the
         * whole path to the root.
         */
        void addCount() {
            count++;
            if (parent != null) parent.addCount();
        }

        /**
         * Count rises only on the named child, while time and bytes also flow to every ancestor
         * through addData; two calls of 5 ns and 10 bytes leave the child at 2;10;20 and add 10 ns
         * and 20 bytes to its parent without changing its count.
         */
        public ProfilerEntry addDataSubEntry(final String name, final long timeNanos, final int byteSize) {
            final ProfilerEntry entry = getSubEntry(name);
            entry.count++;
            entry.addData(timeNanos, byteSize);
            return entry;
        }

        /**
         * Folds another tree into this one: own totals are added unless dummyEntry is set; a child
         * missing here is moved in as is and re-parented, not copied, while a child of the same
         * name is merged recursively with its totals added.
         */
        public void mergeEntry(final ProfilerEntry mergeInThis, final boolean dummyEntry) {
            if (!dummyEntry) {
                this.byteSize += mergeInThis.byteSize;
                this.nanos += mergeInThis.nanos;
                this.count += mergeInThis.count;
            }
            for (final ProfilerEntry mergeKid : mergeInThis.getKids()) {
                if (nodes == null) nodes = new TreeMap<>();
                ProfilerEntry pe = nodes.get(mergeKid.id);
                if (pe == null) {
                    nodes.put((pe = mergeKid).id, pe);
                    pe.parent = this;
                } else {
                    pe.mergeEntry(mergeKid, false);
                }
            }
        }

        /**
         * Like addDataSubEntry but leaves every count untouched.
         */
        public void addSubEntry(final String name, final long timeNanos, final int byteSize) {
            final ProfilerEntry entry = getSubEntry(name);
            entry.addData(timeNanos, byteSize);
        }

        private void addData(final long timeNanos, final int byteSize) {
            this.nanos += timeNanos;
            this.byteSize += byteSize;
            if (parent != null) parent.addData(timeNanos, byteSize);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            toString(sb, 0);
            return sb.toString();
        }

        /**
         * Returns the child of that name, creating an empty one on first request, so each name
         * appears once per parent.
         */
        public ProfilerEntry getSubEntry(final String name) {
            if (nodes == null) nodes = new TreeMap<>();
            ProfilerEntry profilerEntry = nodes.get(name);
            if (profilerEntry == null)
                nodes.put(name, profilerEntry = new ProfilerEntry(this, name));
            return profilerEntry;
        }

        /**
         * Writes "id count;nanos;byteSize" ending in CRLF, each child indented two spaces per
         * level, so a root a with one child b prints "a 1;40;8" and then "  b 1;40;8".
         */
        private void toString(final StringBuilder sb, final int level) {
            sb.append(id).append(" ").append(count).append(";").append(nanos).append(";").append(byteSize).append("\r\n");
            for (final ProfilerEntry e : getKids()) {
                for (int i = 0; i < level + 1; i++) sb.append("  ");
                e.toString(sb, level + 1);
            }
        }

        public GridProfilerProxy.ProfilerData toProfilerData() {
            return new GridProfilerProxy.ProfilerData(id, count, nanos, byteSize);
        }

        /**
         * Mirrors the subtree as GridProfilerProxy.ProfilerData, giving each node its parent link
         * and depth, with the root at the given level and kids in name order.
         */
        public GridProfilerProxy.ProfilerData toProfilerDataTree(final GridProfilerProxy.ProfilerData parent, final int level) {
            final GridProfilerProxy.ProfilerData pd = new GridProfilerProxy.ProfilerData(id, count, nanos, byteSize);
            pd.parent = parent;
            pd.level = level;
            final Collection<ProfilerEntry> kidsCollection = getKids();
            final ProfilerEntry[] kids = kidsCollection.toArray(new ProfilerEntry[kidsCollection.size()]);
            pd.kids = new GridProfilerProxy.ProfilerData[kids.length];
            for (int i = 0; i < pd.kids.length; i++) {
                pd.kids[i] = kids[i].toProfilerDataTree(pd, level + 1);
            }
            return pd;
        }
    }

    // Timed tree node used by ServerEntry, where start marks when the current interval began.
    static class UserEntry extends ProfilerEntry {
        /**
         * Set at construction, so a new entry times from its creation.
         */
        private long start = System.nanoTime();

        public UserEntry(final ProfilerEntry parent, final String name) {
            super(parent, name);
        }

        /**
         * Counts one interval and adds its elapsed nanoseconds to this node only; unlike addData,
         * nothing goes to the parent.
         */
        public void stop() {
            this.count++;
            this.nanos += System.nanoTime() - start;
        }

        /**
         * Re-keys this node in its parent's map under the new id, replacing any sibling already
         * stored under that name; it needs a non-null parent, which every node below the root has.
         */
        public void rename(final String name) {
            if (this.count == 0) {
                parent.nodes.remove(id);
                id = name;
                parent.nodes.put(id, this);
            } else {
                parent.nodes.remove(id);
                id = name;
                parent.nodes.put(id, this);
            }
        }

        @Override
        public ProfilerEntry getSubEntry(final String name) {
            if (nodes == null) nodes = new TreeMap<>();
            ProfilerEntry profilerEntry = nodes.get(name);
            // A reused child restarts its interval timer here, so each start on the same name is
            // timed from that call.
            if (profilerEntry == null)
                nodes.put(name, profilerEntry = new UserEntry(this, name));
            else
                ((UserEntry) profilerEntry).start = System.nanoTime();
            return profilerEntry;
        }

        public UserEntry getParent() {
            // The cast holds because UserEntry.getSubEntry only creates UserEntry children; the
            // root returns null.
            return (UserEntry) parent;
        }
    }

    // Applies the same privilege guard as the other internal methods, then returns GridProfiler's
    // provider.
    public static Provider getProvider(final Privilege privilege) {
        if (!privilege.isValidFor(ProfilerImpl.class))
            throw new RuntimeException("internal use only");
        return GridProfiler.getProvider();
    }
}
