/*
 * Checked exception that LPSGridSession throws when a reflected grid call fails with the grid's
 * connection exception.
 */
package com.lorrovia.bpm.netutils;

public class LPSConnectionException extends Exception {

    /**
     * LPSGridSession passes the InvocationTargetException as cause, so the grid's exception is
     * nested one level deeper.
     */
    public LPSConnectionException(String msg, Throwable ex) {
        super(msg, ex);
    }

    public LPSConnectionException(String msg) {
        super(msg);
    }

    public LPSConnectionException(Throwable ex) {
        super(ex);
    }
}
