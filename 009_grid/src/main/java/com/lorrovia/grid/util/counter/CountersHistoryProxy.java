package com.lorrovia.grid.util.counter;

import java.io.Serializable;
import java.util.Map;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.proxy.ProxyException;

/**
 * The sampled history of a node's counters.
 */
@API
public interface CountersHistoryProxy {

    /** All samples, newest last; maxEntries 0 means all. */
    HistoryEntry[] getHistory(int maxEntries) throws ProxyException;

    /** The samples of one counter, newest last; maxEntries 0 means all. */
    HistoryValue[] getHistory(String counterKey, int maxEntries) throws ProxyException;

    /** The counter's description as last sampled, or null if it was never sampled. */
    CounterInfoWrapper getCounterInfo(String counterKey) throws ProxyException;

    int getTimeSecondsToRemember() throws ProxyException;

    void setTimeSecondsToRemember(int seconds) throws ProxyException;

    int getSweepDelaySeconds() throws ProxyException;

    void setSweepDelaySeconds(int seconds) throws ProxyException;

    class CounterInfoWrapper implements Serializable {
        private static final long serialVersionUID = 1L;
        public CountersProxy.CounterInfo info;

        public CounterInfoWrapper(CountersProxy.CounterInfo info) {
            this.info = info;
        }
    }

    class HistoryEntry implements Serializable {
        private static final long serialVersionUID = 1L;
        public long timeStamp;
        public Map<String, Long> counterValues;

        public HistoryEntry(long timeStamp, Map<String, Long> counterValues) {
            this.timeStamp = timeStamp;
            this.counterValues = counterValues;
        }
    }

    class HistoryValue implements Serializable {
        private static final long serialVersionUID = 1L;
        public long timeStamp;
        public long value;

        public HistoryValue(long timeStamp, long value) {
            this.timeStamp = timeStamp;
            this.value = value;
        }
    }
}
