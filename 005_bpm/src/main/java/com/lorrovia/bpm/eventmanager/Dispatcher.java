/*
 * Runs as a thread that takes work unit details off EventMgr's shared queue one at a time. Each
 * one is written to the flow server and then counted in the statistics, as a cancel message when
 * cancellation was requested and as a work unit message otherwise.
 */
package com.lorrovia.bpm.eventmanager;

import com.lorrovia.bpm.coreutils.WUConstants;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;

class Dispatcher extends Thread
{
    private final EventMgr evtMgr;
    
    Dispatcher ( final EventMgr eventMgr )
    {
        super();
        evtMgr = eventMgr;
    }
    
    public void run()
    {
        // The loop has no exit, so the thread keeps running for the life of the process.
        while( true )
        {
            try
            { 
                WorkUnitBDetail wuDetail = ( WorkUnitBDetail )EventMgr.WUPrQueue.WUQueue.dequeue();
                evtMgr.WriteToPflowServer( wuDetail );
                int statValue = WUConstants.MSG_TYPE_WORKUNIT;
                if( wuDetail.status.intValue() == WUConstants.CANCELLATION_REQUESTED )
                    statValue = WUConstants.MSG_TYPE_WORKUNIT_CANCEL;
                evtMgr.addToStatData( wuDetail.getKey().workUnit, statValue );
            }
            catch( InterruptedException iEx )
            {
                // An interrupt is logged and traced, and the loop then continues.
                EventMgr.log( iEx );
                evtMgr.trace( iEx.getMessage() );
            }
        }
    }
}
