/*
 * Integer severity codes in which a smaller number is more severe; ALL and DEFAULT both equal
 * INFO, so TRACE at 7 lies beyond them.
 */
package com.lorrovia.common.util.logging;

public interface SeverityLevel {
    
    public final static int FATAL = 1;
    public final static int ERROR = 2;
    public final static int WARNING = 3;
    public final static int INFO = 4;
    public final static int TRACE = 7;
    
    public final static int NONE = 0;
    public final static int ALL = INFO;
    public final static int DEFAULT = INFO;
    
}
