package com.lorrovia.bpm.netutils;

abstract public class AbstractConnection implements IConnection
{
    /**
     * CVS version header of this source file.
     */
    static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/netutils/Attic/AbstractConnection.java,v 1.4.6.1 2006/12/19 18:52:32 devone Exp $";
    
    /**
     * Bit set of connection states. The constants below are bit positions from 0 to 31, not masks,
     * and are passed to getFlag, setFlag and resetFlag.
     */
    private int fltransaction = 0;

    static final public int READING                = 0x0;
    static final public int WRITING                = 0x1;
    static final public int ERROR_ON_PROCESSING    = 0x2;
    static final public int ALIVE                  = 0x3;
    static final public int REMOTE_CLOSED          = 0x8;

    public int getFltransaction() {
    	return fltransaction;
    }

    public void setFltransaction( int ifltransaction ) {
    	fltransaction = ifltransaction;
    }

    /** 
    * Get flag from position b 
    *
    */
    public boolean getFlag( int b ) {
    	// A position outside 0..31 reads as false instead of throwing.
    	if( b >= 0 && b < 32 )
    		return( (fltransaction & ( 1 << b)) > 0);
    	else
            return( false );
    }

    /** 
    * Set flag from position b 
    * 
    */
    public void setFlag( int b ) {
        // A position outside 0..31 is silently ignored. resetFlag behaves the same way.
        if( b >= 0 && b < 32 )
    		fltransaction |= (1 << b );
    }
    
    /** 
    * reset flag from position b 
    * 
    */
    public void resetFlag( int b ) {
        if( b >= 0 && b < 32 )
            fltransaction &= ~(1 << b );
    }

    /** 
    * check if the connection is alive 
    * 
    */
    public boolean isAlive() {
    	return( getFlag( ALIVE ));
    }
}
