package com.lorrovia.bpm.wfscheduler;

import com.lorrovia.bpm.wfscheduler.server.Dispatcher;

class ShutdownHookThread extends Thread
{
	private final WfSchedulerServer     ptrServer;
	
	ShutdownHookThread(WfSchedulerServer ptrServer)
	{
		this.ptrServer = ptrServer;	
	}
	
	public void run()
	{
		int numberOfRunningThreads = 0;
		int count =  1;
		// close the dispatcher's pool (its idle threads then end), wait for the jobs still running
		// to finish, reporting them every 30 seconds
		Dispatcher.getInstance().cancel();
		while(!Dispatcher.getInstance().isAllWorkComplete())
		{
			if (count % 30 == 0)
			{
				numberOfRunningThreads = Dispatcher.getInstance().getNumberOfRunningThreads();
				if (numberOfRunningThreads > 0)
				{
					String message = "Scheduler shutdown waiting for jobs to complete.  Number of jobs currently running: "
										+ numberOfRunningThreads;
					System.out.println(message);
				}
			}
			
			try
			{
  			  Thread.sleep(1000);
			}
			catch(Exception e)
			{
				
			}
			count++;
			
		}
		System.out.println("Scheduler server is stopped.");
	}


}
