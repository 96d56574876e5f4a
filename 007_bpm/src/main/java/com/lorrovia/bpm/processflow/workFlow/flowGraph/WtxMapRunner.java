/*
 * Runs an IMMap on its own thread; isFinished turns true only after map.run returns normally and
 * stays false if it throws, in which case the stack trace is printed.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.ibm.websphere.dtx.dtxpi.rmi.IMMap;

public class WtxMapRunner extends Thread
{
    private IMMap map;
    private boolean finished = false;
    
    public WtxMapRunner( IMMap map )
    {
        this.map = map;
    }
    
    public void run()
    {
        try 
        {
            map.run();
            finished = true;
        } catch (Exception e) 
        {
            e.printStackTrace();
      }
    }
    
    public boolean isFinished()
    {
        return finished; 
    }
}
