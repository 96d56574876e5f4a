package com.lorrovia.bpm.wfscheduler.util;

import com.lorrovia.bpm.coreutils.ILogger;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.coreutils.ServerProperties;
import com.lorrovia.bpm.coreutils.Servers;

/**
 * Singleton utility class that manages all properties for the workflow scheduler server
 */
public class WFSProperties extends ReadWriteConfigProperties
{
    public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/util/Attic/WFSProperties.java,v 1.5.6.1 2006/12/19 18:54:46 rroe Exp $";
    private static final WFSProperties instance;

    /**
     * The instance is built once, during class initialisation. JVM class-init locking makes
     * getInstance() return that same object to all threads without synchronization.
     */
    static
    {
        instance = new WFSProperties();
    }

    /**
     * The constructor is protected, not private, so subclasses and classes in this package can
     * still create other instances.
     */
    protected WFSProperties()
    {
    }

    /**
     * get singleton instance of this class
     */
    public static WFSProperties getInstance()
    {
        return instance;
    }

    /**
     * get  server port for the scheduler server
     */
    public long getPort()
    {
        // The getters below hold no state of their own. Each call returns the current value of a
        // static field of ReadOnlyConfigProperties.
        return ReadOnlyConfigProperties.SCH_SERVER_PORT;
    }

    /**
     * get production line of this server
     */
    public String getProdLine()
    {
        return ReadOnlyConfigProperties.PROD_LINE;
    }

   /**
     * set password for the server
     */
    public void setPassword(String pwd)
    {
        // The password is kept by the superclass. This override and getPassword only delegate to
        // it, so both read and write the same value.
        super.setPassword(pwd);
    }

    /**
     * get password for the server
     */
    public String getPassword()
    {
        return super.getPassword();
    }

    /**
     * get cgi extension for the server
     */
    public String getCgiExtension()
    {
        return ReadOnlyConfigProperties.CGI_EXTENSION;
    }

    /**
     * get frequecy of polling for scheduler server
     */
    public long getPollingFrequency()
    {
        return ReadOnlyConfigProperties.SCH_POLLING_FREQ;
    }

    /**
     * get initial size of timer thread pool
     */
    public int getInitialTimerPoolSize()
    {
        return ReadOnlyConfigProperties.SCH_INITIAL_TIMER_POOL_SIZE;
    }

    /**
     * get factor by which the timer thread pool is incremented 
     * by when it runs out of threads
     */
    public double getTimerPoolIncrFactor()
    {
        return ReadOnlyConfigProperties.SCH_TIMER_POOL_INCR_FACTOR;
    }

    /**
     * get initial size of dispatch thread pool
     */
    public int getInitialDispatcherThreadPoolSize()
    {
        return ReadOnlyConfigProperties.SCH_INITIAL_DISPATCH_THREAD_POOL_SIZE;
    }

    /**
     * get max size of dispatch thread pool
     */
    public int getMaxDispatcherThreadPoolSize()
    {
        return ReadOnlyConfigProperties.SCH_DISPATCH_MAX_THREAD_POOL_SIZE;
    }

    /**
     * returns boolean indicating whether dispatch thread pool
     * should have no maximum size
     */
    public boolean getDispatcherNoMaxThreadPoolSize()
    {
        return ReadOnlyConfigProperties.SCH_DISPATCH_MAX_THREAD_POOL_ON;
    }

    /**
     * returns boolean indicating whether dispatch thread pool
     * should be reduced when it is not being used
     */
    public boolean getDeflateThreadPool()
    {
        return ReadOnlyConfigProperties.SCH_DEFLATE_THREAD_POOL_ON;
    }

    /**
     * set tracing flag to be on or off
     */
    public void setServerTrace(boolean trace)
    {
        // Every per-server call here passes Servers.SCHEDULAR_SERVER, so trace, log and tracer
        // settings are read and written for the scheduler server only.
        super.setServerTrace(Servers.SCHEDULAR_SERVER, trace);
    }

    /**
     * get tracing flag
     */  
    public boolean getServerTrace()
    {
        return super.getServerTrace(Servers.SCHEDULAR_SERVER);
    }

    /**
     * get tracing filename
     */
    public String getTraceFile()
    {
        return ServerProperties.TRACE_FILE(Servers.SCHEDULAR_SERVER);
    }

    /**
     * get loggin filename
     */
    public String getLogFile()
    {
        return ServerProperties.LOG_FILE(Servers.SCHEDULAR_SERVER);
    }

    /**
     * get maximum number of log entries
     */
    public long getMaxLogFileSize()
    {
        return ReadOnlyConfigProperties.SCH_MAX_LOG_ENTRIES;
    }

    /**
     * instance a logging object
     */
    public void setLogger()
    {
        ServerProperties.SET_LOGGER(Servers.SCHEDULAR_SERVER);
    }

    /**
     * instance a tracing object
     */
    public void setTracer()
    {
        ServerProperties.SET_TRACER(Servers.SCHEDULAR_SERVER);
    }

    /**
     * delete tracing object
     */
    public void removeTracer()
    {
        ServerProperties.REMOVE_TRACER(Servers.SCHEDULAR_SERVER);
    }

    /**
     * removes the logging object
     */
    public void removeLogger()
    {
        ServerProperties.REMOVE_LOGGER(Servers.SCHEDULAR_SERVER);
    }

    /**
     * get Trace interface to write to trace file
     */
    public ILogger trace()
    {
        // The tracer exists only after setTracer() has been called for this server. Callers should
        // not cache it across removeTracer().
        return ServerProperties.TRACER(Servers.SCHEDULAR_SERVER);
    }

    /**
     * get Logger interface to write to log file
     */
    public ILogger logger()
    {
        return ServerProperties.LOGGER(Servers.SCHEDULAR_SERVER);
    }
}
