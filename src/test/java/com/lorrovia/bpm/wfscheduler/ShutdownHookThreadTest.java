package com.lorrovia.bpm.wfscheduler;

import static org.junit.Assert.assertFalse;

import com.lorrovia.bpm.wfscheduler.server.Dispatcher;
import org.junit.Test;

/**
 * The scheduler's shutdown hook (run when a start fails or a stop ends the server) ends once no
 * job runs, although the dispatcher's pool still holds its idle threads.
 */
public class ShutdownHookThreadTest
{
    @Test
    public void hookEndsWithOnlyIdlePoolThreads() throws Exception
    {
        Dispatcher.getInstance();
        Thread hook = new ShutdownHookThread(null);
        hook.start();
        hook.join(10000);
        assertFalse("shutdown hook still waiting on idle pool threads", hook.isAlive());
    }
}
