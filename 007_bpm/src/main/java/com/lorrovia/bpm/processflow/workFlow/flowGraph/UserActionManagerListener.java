package com.lorrovia.bpm.processflow.workFlow.flowGraph;

/**
 * UserActionManagerListener is for handling listener's callbacks for
 * UserActionManager
 */
public interface UserActionManagerListener
{
    /**
     * Receives a warning text; nothing is returned to the caller.
     */
    void userActionManagerWarning(String message);
}
