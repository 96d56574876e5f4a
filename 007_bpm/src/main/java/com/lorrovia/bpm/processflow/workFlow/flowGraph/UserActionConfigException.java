/*
 * Checked exception carrying only a caller-supplied message, with no cause.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

public class UserActionConfigException extends Exception
{
    public UserActionConfigException(String msg)
    {
        super(msg);
    }
}
