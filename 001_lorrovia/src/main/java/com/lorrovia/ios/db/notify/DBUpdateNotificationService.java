/*
 * A daemon thread, made once by start, polls each named data area in turn. poll reads every table
 * of the schema over one Dme connection, hashes each row under an id built from its key columns,
 * and keeps that snapshot in readings. It then compares the snapshot with the previous one and
 * calls the listeners that addListener registered for the data area. The first poll of a data area
 * only records a baseline. stop interrupts the thread and clears it, so start can make a new one.
 */
package com.lorrovia.ios.db.notify;

import com.lorrovia.ios.dig.db.Dme;
import com.lorrovia.ios.search.application.DataAreaConfig;
import com.lorrovia.util.eli.EliEnv;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Tells listeners which records of a data area's files (the tables of the data area's schema in
 * the DME database, com.lorrovia.ios.dig.db.url) were added, changed or removed. It reads the
 * files every com.lorrovia.ios.search.updateInterval seconds (default 10) and compares each
 * record (by its primary key, else its first unique index; values joined by '=') with the last
 * reading.
 */
public final class DBUpdateNotificationService {

    /** Told of the changes of one file of a data area. */
    public interface Listener {
        void recordsChanged(String file, Set<String> changed, Set<String> removed);
    }

    private static final Log log = LogFactory.getLog(DBUpdateNotificationService.class);

    private static final DBUpdateNotificationService instance = new DBUpdateNotificationService();

    /**
     * Each data area gets a CopyOnWriteArrayList, so the polling thread can go through a list
     * while addListener adds to it.
     */
    private final Map<String, List<Listener>> listeners = new HashMap<String, List<Listener>>();
    /** data area -> file -> record id -> hash of the record's values */
    private final Map<String, Map<String, Map<String, Integer>>> readings = new HashMap<String, Map<String, Map<String, Integer>>>();
    private Thread thread;

    private DBUpdateNotificationService() {}

    public static DBUpdateNotificationService getInstance() {
        return instance;
    }

    public synchronized void addListener(String dataArea, Listener listener) {
        if (!listeners.containsKey(dataArea))
            listeners.put(dataArea, new CopyOnWriteArrayList<Listener>());
        listeners.get(dataArea).add(listener);
    }

    public synchronized void start(Collection<DataAreaConfig> dataAreas) {
        // A second start while a thread exists does nothing, and an empty collection starts no
        // thread at all.
        if (thread != null || dataAreas.isEmpty())
            return;
        final List<String> names = new ArrayList<String>();
        for (DataAreaConfig da : dataAreas)
            names.add(da.getName());
        // The setting is in seconds: "10" gives 10000 ms. A value that is not a number throws out
        // of start before any thread is made.
        final long interval = 1000L * Integer.parseInt(EliEnv.getInstance().getProperty("com.lorrovia.ios.search.updateInterval", "10"));
        thread = new Thread("DBUpdateNotificationService") {
            public void run() {
                while (!isInterrupted()) {
                    for (String da : names) {
                        try {
                            // An exception in one data area is only logged, so the other data
                            // areas are still polled in the same round.
                            poll(da);
                        } catch (Exception e) {
                            log.error("reading data area " + da, e);
                        }
                    }
                    try {
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {
                        // An interrupt during the sleep ends the thread; one that arrives during a
                        // poll is seen at the next loop test.
                        return;
                    }
                }
            }
        };
        // The daemon thread does not keep the JVM from exiting.
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        if (thread != null)
            thread.interrupt();
        thread = null;
    }

    private void poll(String da) throws Exception {
        Map<String, Map<String, Integer>> last = readings.get(da);
        Map<String, Map<String, Integer>> now = new HashMap<String, Map<String, Integer>>();
        try (Connection con = Dme.getConnection()) {
            List<String> files = new ArrayList<String>();
            try (ResultSet rs = con.getMetaData().getTables(null, da, null, new String[] {"TABLE"})) {
                while (rs.next())
                    files.add(rs.getString("TABLE_NAME"));
            }
            for (String file : files) {
                List<String> keys = Dme.getIndexFields(con, da, file, null);
                if (keys.isEmpty()) // no primary key: the first unique index
                    try (ResultSet rs = con.getMetaData().getIndexInfo(null, da, file, true, false)) {
                        if (rs.next())
                            keys = Dme.getIndexFields(con, da, file, rs.getString("INDEX_NAME"));
                    }
                Map<String, Integer> records = new HashMap<String, Integer>();
                try (Statement st = con.createStatement();
                     ResultSet rs = st.executeQuery("SELECT * FROM " + Dme.quote(da) + "." + Dme.quote(file))) {
                    int n = rs.getMetaData().getColumnCount();
                    while (rs.next()) {
                        StringBuilder id = new StringBuilder(), values = new StringBuilder();
                        for (String k : keys)
                            id.append(id.length() > 0 ? "=" : "").append(String.valueOf(rs.getString(k)).trim());
                        for (int i = 1; i <= n; i++)
                            values.append(rs.getString(i)).append('\0');
                        // Rows with the same id overwrite one another, so the last row read wins.
                        records.put(id.toString(), values.toString().hashCode());
                    }
                }
                now.put(file, records);
            }
        }
        // If reading throws before this point, the old reading stays, and the next poll compares
        // against it.
        readings.put(da, now);
        if (last == null)
            return;
        List<Listener> list = listeners.get(da);
        for (Map.Entry<String, Map<String, Integer>> e : now.entrySet()) {
            // A file that was not in the last reading is compared against an empty map, so every
            // record in it is reported as changed.
            Map<String, Integer> before = last.containsKey(e.getKey()) ? last.get(e.getKey()) : new HashMap<String, Integer>();
            Set<String> changed = new TreeSet<String>(), removed = new TreeSet<String>(before.keySet());
            for (Map.Entry<String, Integer> r : e.getValue().entrySet()) {
                removed.remove(r.getKey());
                // A new id has no earlier hash, so before.get gives null and the record counts as
                // changed.
                if (!r.getValue().equals(before.get(r.getKey())))
                    changed.add(r.getKey());
            }
            // Listeners hear only of files that differ; a table missing from the new reading is
            // not reported, because only the files of now are walked.
            if ((!changed.isEmpty() || !removed.isEmpty()) && list != null)
                for (Listener l : list)
                    l.recordsChanged(e.getKey(), changed, removed);
        }
    }
}
