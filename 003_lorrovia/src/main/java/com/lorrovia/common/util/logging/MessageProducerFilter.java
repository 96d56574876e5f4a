/*
 * Defines the filter that a producer consults about message sources: parameters are given through
 * setParams, then accepts decides for bare properties, a named source or a class.
 */
package com.lorrovia.common.util.logging;

import java.util.Properties;

public interface MessageProducerFilter {

    public final static String USER = "user";
    public final static String CLASS = "class";
    public final static String PACKAGE = "package";

    public final static String DATAAREA = "dataarea";

    void setParams(Object[] params);

    boolean accepts(Properties props);

    boolean accepts(String name, Properties props);
    boolean accepts(Class clazz, Properties props);
}
