package com.lorrovia.bpm.eventmanager;

import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;

class Dispatcher extends Thread
{
    private final EventMgr this$0;
    
    Dispatcher ( final EventMgr eventMgr )
    {
        super();
        this$0 = eventMgr;
    }
    
    public void run()
    {
        while( true )
        {
            try
            { 
                WorkUnitBDetail wuDetail = ( WorkUnitBDetail )EventMgr.WUPrQueue.WUQueue.dequeue();
                this$0.WriteToPflowServer( wuDetail );
                int statValue = 44;
                if( wuDetail.status.intValue() == 5 )
                    statValue = 45;
                this$0.addToStatData( wuDetail.getKey().workUnit, statValue );
            }
            catch( InterruptedException iEx )
            {
                EventMgr.log( iEx );
                this$0.trace( iEx.getMessage() );
            }
        }
    }
}
