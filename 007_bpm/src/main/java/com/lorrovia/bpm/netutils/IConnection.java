package com.lorrovia.bpm.netutils;

/**
 * Interface IConnection defines the methods for connection objects.
 */

public interface IConnection
{
    
    /**
     * Unique identifier for source code management.
     */
    public final static String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/netutils/Attic/IConnection.java,v 1.4.6.1 2006/12/19 18:52:33 devuser Exp $";

    
    
    /** get fltransaction.    */
    public int getFltransaction();

    /**
     * set fltransaction (transaction) id for the connection 
     * @param transaction          transaction (runtime) id for this connection
     */
    public void setFltransaction(int transaction);

    /** get flag  */
    public boolean getFlag(int flag);

    /** set flag  */
    public void setFlag(int flag);
 
    /** reset flag  */
    public void resetFlag(int flag);

    
    /**
     * Connection sets flag 3 once its streams are open and clears it in close.
     */
    public boolean isAlive();
  
}  // end of IConnection interface
