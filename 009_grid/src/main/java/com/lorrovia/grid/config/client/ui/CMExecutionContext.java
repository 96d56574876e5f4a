/*
 * Collects a model-manager run's log output in memory and forwards progress to a UI response. Each
 * log call appends a timestamped Entry and latches hasErrors once an ERROR arrives, and
 * getErrorMessages later filters that backlog. done does nothing, so entries stay until the object
 * itself is dropped.
 */
package com.lorrovia.grid.config.client.ui;

import com.lorrovia.grid.config.client.ModelManager.ExecutionContext;
import com.lorrovia.grid.config.client.ModelManager.ExecutionContext.LogType;
import com.lorrovia.grid.ui.framework.UIResponse;

import java.util.ArrayList;
import java.util.List;

public final class CMExecutionContext implements ExecutionContext {
    public static class Entry {
        public LogType type;
        public long timestamp;
        public String message;
        public Throwable throwable;
        public Entry(LogType type, String message, Throwable throwable) {
            this.type = type;
            this.timestamp = System.currentTimeMillis();
            this.message = message;
            this.throwable = throwable;
        }
    }
    
    private final UIResponse response;
    private List<Entry> backlog = new ArrayList<Entry>();
    private boolean hasErrors;

    public CMExecutionContext(UIResponse response) {
        this.response = response;
    }

    public void log(LogType type, String message) {
        log(type, message, null);
    }

    public void log(LogType type, String message, Throwable throwable) {
        // The |= latches the flag: after one ERROR entry, later non-error entries leave it true.
        hasErrors |= (type == LogType.ERROR);
        backlog.add(new Entry(type, message, throwable));
    }

    public void done() { }
    
    public boolean hasErrors() {
        return hasErrors;
    }

    public void progress(String state, double percent) {
        // The cast truncates, so 99.9 percent is reported as 99.
        response.writeProgress((int)percent, state);
    }
    
    /**
     * Builds a fresh list on each call, keeping logging order and dropping the throwables.
     */
    public List<String> getErrorMessages() {
        List<String> msgs = new ArrayList<String>();
        for (Entry e: this.backlog)
            if (e.type == LogType.ERROR)
                msgs.add(e.message);
        return msgs;
    }
}
