package com.lorrovia.bpm.eprocessserver.interfaces;

/**
 * Stand-in for the LPS grid client, which cannot be had: the failure to
 * reach the grid that LPSGridSession (com.lorrovia.bpm.netutils) recognises by its class.
 */
public class LPSConnectionException extends Exception
{
    public LPSConnectionException(String message)
    {
        super(message);
    }
}
