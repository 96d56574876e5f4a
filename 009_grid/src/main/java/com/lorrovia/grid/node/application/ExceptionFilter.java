package com.lorrovia.grid.node.application;

import com.lorrovia.grid.meta.API;

/**
 * Pluggable exception filter for node.
 */
@API
public interface ExceptionFilter {

    /**
     * Returns whether to replace objects of class exceptionClass as nested exceptions in proxy exceptions.
     *
     * @param exceptionClass exception
     * @return true if this exception should be replaced
     */
    boolean replace(Class<? extends Throwable> exceptionClass);
}
