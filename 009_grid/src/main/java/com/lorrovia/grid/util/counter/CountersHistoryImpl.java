/*
 * Samples every counter of the node on a background daemon thread and keeps a time-ordered list of
 * samples, trimmed by age. The thread sleeps sweepDelaySeconds, calls sweep, and repeats. sweep
 * takes a snapshot from Counters, then under this object's monitor records it and drops old
 * entries. The synchronized getters read the same list.
 */
package com.lorrovia.grid.util.counter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Samples all counters of the node every sweep delay and keeps the samples of the last
 * timeSecondsToRemember seconds.
 */
public class CountersHistoryImpl implements CountersHistoryProxy {

    private static final CountersHistoryImpl instance = new CountersHistoryImpl();

    private final LinkedList<HistoryEntry> history = new LinkedList<HistoryEntry>();
    private final Map<String, CounterInfoWrapper> infos = new HashMap<String, CounterInfoWrapper>();
    private volatile int timeSecondsToRemember = 3600;
    private volatile int sweepDelaySeconds = 10;

    private CountersHistoryImpl() {
        Thread t = new Thread(CountersHistoryImpl.class.getSimpleName()) {
            @Override
            public void run() {
                while (true) {
                    try {
                        // The delay is read anew before each sleep, so setSweepDelaySeconds takes
                        // effect once the current sleep ends. With the defaults, 3600 s kept at 10
                        // s steps, the list holds about 360 entries.
                        Thread.sleep(sweepDelaySeconds * 1000L);
                        sweep();
                    } catch (InterruptedException e) {
                        // An interrupt ends sampling for good, while a RuntimeException only skips
                        // that one sample.
                        return;
                    } catch (RuntimeException e) {
                        // a failing counter must not end the sampling
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    public static CountersHistoryImpl getInstance() {
        return instance;
    }

    void sweep() {
        long now = System.currentTimeMillis();
        // Counter values are read before taking this monitor, so readers of the history do not
        // wait on counter reads.
        Map<String, CountersProxy.CounterInfo> current = Counters.getInstance().getCounterInfos();
        Map<String, Long> values = new HashMap<String, Long>();
        for (CountersProxy.CounterInfo ci : current.values()) {
            values.put(ci.counterKey, ci.value);
        }
        synchronized (this) {
            for (CountersProxy.CounterInfo ci : current.values()) {
                // Infos are only added or replaced, never removed, so a counter that has gone away
                // still answers getCounterInfo with its last info.
                infos.put(ci.counterKey, new CounterInfoWrapper(ci));
            }
            history.add(new HistoryEntry(now, values));
            // The remember time is read on each sweep, so a new value applies at the next sample;
            // entries exactly at the limit stay.
            long oldest = now - timeSecondsToRemember * 1000L;
            while (!history.isEmpty() && history.getFirst().timeStamp < oldest) {
                history.removeFirst();
            }
        }
    }

    public synchronized HistoryEntry[] getHistory(int maxEntries) {
        List<HistoryEntry> l = history;
        // A maxEntries of 0 or less returns every entry; otherwise only the newest ones are
        // returned, e.g. the last 50 of 360.
        if (maxEntries > 0 && l.size() > maxEntries) {
            l = l.subList(l.size() - maxEntries, l.size());
        }
        return l.toArray(new HistoryEntry[0]);
    }

    public synchronized HistoryValue[] getHistory(String counterKey, int maxEntries) {
        List<HistoryValue> l = new ArrayList<HistoryValue>();
        for (HistoryEntry e : history) {
            // Samples taken before the counter existed lack its key and are skipped, so the result
            // can be shorter than the history.
            Long v = e.counterValues.get(counterKey);
            if (v != null) {
                l.add(new HistoryValue(e.timeStamp, v));
            }
        }
        if (maxEntries > 0 && l.size() > maxEntries) {
            l = l.subList(l.size() - maxEntries, l.size());
        }
        return l.toArray(new HistoryValue[0]);
    }

    public synchronized CounterInfoWrapper getCounterInfo(String counterKey) {
        return infos.get(counterKey);
    }

    public int getTimeSecondsToRemember() {
        return timeSecondsToRemember;
    }

    public void setTimeSecondsToRemember(int seconds) {
        timeSecondsToRemember = seconds;
    }

    public int getSweepDelaySeconds() {
        return sweepDelaySeconds;
    }

    public void setSweepDelaySeconds(int seconds) {
        // Values below 1 become 1, so the sampling loop never sleeps for zero or negative time.
        sweepDelaySeconds = Math.max(1, seconds);
    }
}
