package com.lorrovia.grid.http;

import com.lorrovia.grid.node.application.ModuleInfoImpl;

/**
 * This interface is an object used to allow code in modules to work with HTTP servers to perform certain
 * functions.
 */
public interface HttpServer
{
    final static String FILE_VERSION = "$Revision: 7224 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/http/HttpServer.java $";

    /**
     * This will initialize the HTTP Server, it will be called prior to a start attempt.
     * 
     * @param module
     *            The module info to be used when initializing
     * @return <code>true</code> if the initialization was successful, <code>false</code> otherwise.
     */
    public boolean init(ModuleInfoImpl module);

    /**
     * This will start the HTTP Server
     * 
     * @return <code>true</code> if the startup was successful, <code>false</code> otherwise.
     */
    public boolean start();

    /**
     * This will stop the HTTP Server
     */
    public void stop();
}
