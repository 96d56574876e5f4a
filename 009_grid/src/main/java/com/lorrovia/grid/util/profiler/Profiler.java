package com.lorrovia.grid.util.profiler;

import com.lorrovia.grid.meta.API;

/**
 * Times named blocks within one method invocation. Blocks nest, and every start needs a matching
 * stop.
 */
@API
public interface Profiler {

    /**
     * Start timing this block of code within the current method invocation
     *
     * @param name identifies this block of code
     */
    public void start(String name);

    /**
     * Stop timing this block of code within the current method invocation.  The start/stop calls should nest.
     */
    public void stop();

    /**
     * Rename a timing block
     * @param name new name
     */
    public void rename(String name);

    /**
     * Get name of the current timing block
     * @return name of the timing block
     */
    public String getName();
}
