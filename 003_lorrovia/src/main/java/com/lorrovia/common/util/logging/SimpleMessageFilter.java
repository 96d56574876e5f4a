/*
 * Passes message events by level, using limits parsed from loglevel= and traceLevel= parameters.
 */
package com.lorrovia.common.util.logging;

public class SimpleMessageFilter extends DefaultMessageFilter {

    public SimpleMessageFilter(Object[] params) {
        super(0);
        for (int i = 0; i < params.length; i++) {
            String param = (String)params[i];
            int index = param.indexOf('=');
            String name = param.substring(0, index);
            String value = param.substring(index+1);
            if (name.equalsIgnoreCase("loglevel")) {
                minimumSeverityLevel = Integer.parseInt(value);
            } else if (name.equalsIgnoreCase("traceLevel")) {
                minimumTraceLevel = Integer.parseInt(value);
            }
        }
    }

    
    public boolean accept(MessageEvent event) {
        int level = event.getSeverityLevel();
        // Levels below 7 pass when they are at or under loglevel. Trace levels need loglevel of at
        // least 7 and pass up to 7 plus traceLevel, so loglevel 7 with traceLevel 2 admits levels
        // 7 to 9.
        if (level < 7) {
            return level <= minimumSeverityLevel;
        } else {
            if (minimumSeverityLevel < 7) return false;
            return level <= 7 + minimumTraceLevel;
        }
    }
}
