package com.lorrovia.common.util.logging;

/**
 * Used as a filter arbitrary MessageEvents.
 * <p>
 */
public interface MessageFilter {
    /**
     * this is used to determine weather or not you will
     * accept a specific message.  The implementation can be based on
     * any criteria such as content, category...etc...
     * @param e is the message event to be evaluated.
     * @return true if the message should be accepted.
     */
    public boolean accept(MessageEvent e);
    /**
     * Method getMinimumSeverityLevel.
     * @return int
     */
    public int getMinimumSeverityLevel();
}
