package com.lorrovia.bpm.netutils;

/**
 * Interface IConnectionMgr defines the methods for connection manager objects.
 */

public interface IConnectionMgr
{
    
    /**
     * Unique identifier for source code management.
     */
    public final static String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/netutils/Attic/IConnectionMgr.java,v 1.3.6.1 2006/12/19 18:52:33 devuser Exp $";

    
    
    /** 
     * process the connection which is created by a
     * protocol object.
     */
    public void processConnection(IConnection conn);
    
    
  
}  // end of IConnectionMgr interface
