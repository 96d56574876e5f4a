package com.lorrovia.grid.proxy;

import com.lorrovia.grid.meta.API;

/**
 * Implemented by classes that receive proxy events.
 */
@API
public interface ProxyEventListener {

    /**
     *  Called with a received event.
     *  @param packet The event.
     */
    public void handleEvent(final ProxyEvent packet);
}
