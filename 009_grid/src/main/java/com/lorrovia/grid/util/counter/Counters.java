/*
 * Keeps a node-wide tree of counter groups and turns it into snapshots. Registration goes through
 * static methods that lock the single instance and create groups on first use. Top-level groups
 * registered from a module's thread are placed under a group for that module's key. Readers build
 * a CounterGroupInfo tree by copying each group's members under the same monitor, then reading
 * counter values outside it, under the group's own lock if one was given. Flattened maps keyed by
 * counter key serve single lookups and the history sampler.
 */
package com.lorrovia.grid.util.counter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.lorrovia.grid.node.NodeImpl;
import com.lorrovia.grid.node.application.ModuleInfoImpl;

/**
 * The node's counters, in named groups. Groups and counters registered from a module's thread stand
 * under a group named after the module key, unless registered as system counters. A counter's key is
 * its group path and name, joined by '/'.
 */
public class Counters implements CountersProxy {

    private static final Counters instance = new Counters();

    /**
     * A node of the tree. Its path is the parent's path plus '/' plus its name, or just the name
     * at the top, and lock is held only while reading its counters' values.
     */
    private static class Group {
        final String name;
        final String path;
        final Object lock;
        final Map<String, Group> subGroups = new LinkedHashMap<String, Group>();
        final Map<String, Entry> counters = new LinkedHashMap<String, Entry>();

        Group(String name, String path, Object lock) {
            this.name = name;
            this.path = path;
            this.lock = lock;
        }
    }

    private static class Entry {
        final Counter.Data data;
        final Counter counter;

        Entry(Counter.Data data, Counter counter) {
            this.data = data;
            this.counter = counter;
        }
    }

    /**
     * The root has an empty path and never holds counters of its own, since registerCounter always
     * targets a named group.
     */
    private final Group root = new Group("", "", null);
    /** every group by name, for registration under a named parent */
    private final Map<String, Group> byName = new TreeMap<String, Group>();

    public static Counters getInstance() {
        return instance;
    }

    public static void registerGroup(String name) {
        registerGroup(null, false, name, null);
    }

    public static void registerGroup(String parentName, String name) {
        registerGroup(parentName, false, name, null);
    }

    /**
     * @param parentName the parent group, null for the top
     * @param system     true to register at node level even from a module's thread
     * @param lock       if non-null, the group's counters are read while holding it
     */
    public static void registerGroup(String parentName, boolean system, String name, Object lock) {
        synchronized (instance) {
            // Holding the instance monitor makes the lookup-then-insert in group atomic. The same
            // monitor guards the copies taken in info and getCounters.
            instance.group(parentName, system, name, lock);
        }
    }

    public static void registerCounter(String groupName, Counter.Data data, Counter counter) {
        registerCounter(groupName, false, data, counter);
    }

    public static void registerCounter(String groupName, boolean system, Counter.Data data, Counter counter) {
        synchronized (instance) {
            Group g = instance.byName.get(groupName);
            if (g == null) {
                g = instance.group(null, system, groupName, null);
            }
            // Replaces any earlier counter of the same name in this group. A group created on this
            // path has no lock.
            g.counters.put(data.name, new Entry(data, counter));
        }
    }

    private Group group(String parentName, boolean system, String name, Object lock) {
        // Group names are global: a name seen before returns that group whatever parent, system
        // flag or lock is passed now. A null or unknown parent puts the group at the top. For a
        // thread running a module other than the grid system module, the top means under a group
        // named by that module's key, created on demand.
        Group existing = byName.get(name);
        if (existing != null) {
            return existing;
        }
        Group parent = parentName == null ? null : byName.get(parentName);
        if (parent == null) {
            parent = root;
            ModuleInfoImpl mi = system ? null : ModuleInfoImpl.getCurrent();
            if (mi != null && !NodeImpl.GRID_SYSTEM_MODULE_KEY.equals(mi.getModuleKey())) {
                String moduleGroup = mi.getModuleKey().toString();
                parent = byName.get(moduleGroup);
                if (parent == null) {
                    parent = new Group(moduleGroup, moduleGroup, null);
                    root.subGroups.put(moduleGroup, parent);
                    byName.put(moduleGroup, parent);
                }
            }
        }
        // Example: group "io" registered from module "m1" gets path "m1/io", so its counter
        // "reads" gets key "m1/io/reads". Registered as system, the same group gets path "io" and
        // the key "io/reads".
        Group g = new Group(name, parent.path.length() == 0 ? name : parent.path + "/" + name, lock);
        parent.subGroups.put(name, g);
        byName.put(name, g);
        return g;
    }

    private CounterGroupInfo info(Group g, boolean incEmpty) {
        CounterGroupInfo gi = new CounterGroupInfo(g.name);
        List<Entry> entries;
        List<Group> subs;
        // Only the member lists are copied under the monitor, so counter reads, which may wait on
        // a group lock, do not block registration.
        synchronized (this) {
            entries = new ArrayList<Entry>(g.counters.values());
            subs = new ArrayList<Group>(g.subGroups.values());
        }
        for (Entry e : entries) {
            gi.counters.add(info(g, e));
        }
        for (Group s : subs) {
            CounterGroupInfo si = info(s, incEmpty);
            // Pruning works bottom-up: a subgroup is kept if it, or any group below it, has a
            // counter, unless incEmpty keeps them all.
            if (incEmpty || !si.counters.isEmpty() || !si.subGroups.isEmpty()) {
                gi.subGroups.add(si);
            }
        }
        return gi;
    }

    private CounterInfo info(Group g, Entry e) {
        long value;
        if (g.lock != null) {
            synchronized (g.lock) {
                value = e.counter.getValue();
            }
        } else {
            value = e.counter.getValue();
        }
        return new CounterInfo(g.path + "/" + e.data.name, g.name, e.data.name, e.data.unit, value,
                e.data.minOkValue, e.data.maxOkValue, e.data.description);
    }

    private void collect(CounterGroupInfo gi, Map<String, CounterInfo> out) {
        for (CounterInfo ci : gi.counters) {
            out.put(ci.counterKey, ci);
        }
        for (CounterGroupInfo s : gi.subGroups) {
            collect(s, out);
        }
    }

    /**
     * Flattens the tree depth-first in registration order; CountersHistoryImpl calls this for each
     * sample.
     */
    Map<String, CounterInfo> getCounterInfos() {
        Map<String, CounterInfo> out = new LinkedHashMap<String, CounterInfo>();
        collect(getCounters(), out);
        return out;
    }

    /**
     * Builds the whole snapshot, reading every counter, to find one key; returns null if the key
     * is absent.
     */
    public CounterInfo getCounter(String counterKey) {
        return getCounterInfos().get(counterKey);
    }

    public CounterGroupInfo getCounters() {
        return info(root, false);
    }

    /** The named group, or an empty group of that name if there is none. */
    public CounterGroupInfo getCounters(String groupName, boolean incHidden) {
        // An unknown name gives an empty group rather than null, and incHidden is passed on as the
        // flag that keeps empty subgroups.
        Group g;
        synchronized (this) {
            g = byName.get(groupName);
        }
        return g == null ? new CounterGroupInfo(groupName) : info(g, incHidden);
    }

    public Map<String, Long> getCounterValues() {
        return values(getCounters());
    }

    public Map<String, Long> getCounterValues(String groupName, boolean incHidden) {
        return values(getCounters(groupName, incHidden));
    }

    private Map<String, Long> values(CounterGroupInfo gi) {
        Map<String, CounterInfo> infos = new LinkedHashMap<String, CounterInfo>();
        collect(gi, infos);
        Map<String, Long> out = new LinkedHashMap<String, Long>();
        for (CounterInfo ci : infos.values()) {
            out.put(ci.counterKey, ci.value);
        }
        return out;
    }
}
