package com.lorrovia.bpm.eventmanager;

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
        while( true )
        {
            try
            { 
                WorkUnitBDetail wuDetail = ( WorkUnitBDetail )EventMgr.WUPrQueue.WUQueue.dequeue();
                evtMgr.WriteToPflowServer( wuDetail );
                int statValue = 44;
                if( wuDetail.status.intValue() == 5 )
                    statValue = 45;
                evtMgr.addToStatData( wuDetail.getKey().workUnit, statValue );
            }
            catch( InterruptedException iEx )
            {
                EventMgr.log( iEx );
                evtMgr.trace( iEx.getMessage() );
            }
        }
    }
}
