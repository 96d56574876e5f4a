package com.lorrovia.common.util.logging;

import java.util.EventListener;

/**
 * This interface represents objects that wish to receive MessageEvents.
 *
 */
public interface MessageListener extends EventListener {

    /**
     * Method message.
     * @param event serveral properties of the message event.
     */
    public void message(MessageEvent event);

    /**
     * Method getMinimumSeverityLevel.
     * @return int
     */
    public int getMinimumSeverityLevel();
}
