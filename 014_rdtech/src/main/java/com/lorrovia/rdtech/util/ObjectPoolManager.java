package com.lorrovia.rdtech.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class provides methods to add and remove object pools.
 *
 */
public class ObjectPoolManager extends Thread
{
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/ObjectPoolManager.java,v 1.6.8.1 2006/12/19 20:02:47 jdoe Exp $";
	
	public static ObjectPoolManager manager = null;
	/**
	 * Maps trimmed pool name to a WeakReference, so the manager never keeps a pool alive. The
	 * TreeMap keeps names sorted, so getPoolNames returns them in that order.
	 */
	private TreeMap poolMap = new TreeMap();
	
	private static final int MAX_CHECKTIME_INTERVAL = 600000;  // 600000 ms means 10 minutes
	private static final int NO_MANAGED_POOLS_CHECKTIME_INTERVAL = 60000;  // 60000 ms means 1 minute.
	
	private ObjectPoolManager()
	{
	}

	/**
	 * This method adds a pool in the object pool manager so a person can 
	 * easily get a handle to it.
	 */
	public void add(ObjectPool op)
	{
		if(op != null)
		{
			synchronized(poolMap)
			{
				// A second pool with the same trimmed name replaces the first.
				poolMap.put(op.getPoolName().trim(), new WeakReference(op));
			}
		}
	}
	/**
	 * This method removes the pool from the manager.
	 *
	 */
	public void remove(ObjectPool op)
	{
		if(op != null)
		{
			synchronized(poolMap)
			{
				// Removes by name, so whatever pool is registered under op's name is dropped, even
				// a different object.
				poolMap.remove(op.getPoolName().trim());
			}
		}
	}
	
	/**
	 * This method returns the pool with the specified name.
	 *
	 * @return <code>ObjectPool</code> handle to the pool or null
	 *  in case if a pool with the supplied name does not exist.
	 */
	public ObjectPool getPool(String poolName)
	{
		// The name is trimmed and matched exactly, case sensitive.
		if (poolName == null)
		{
			return null;
		}
		Iterator iter = getListOfHardRefsToPools(poolName).iterator();
		if (iter.hasNext())
		{			
			return (ObjectPool) iter.next();
		}
		else
		{
			return null;
		}		
	}

	/**
	 * This method gets the names of the pools in the manager.
	 *
	 * @return an array of the pool names.
	 */
	public String[] getPoolNames()
	{
		List listOfPools = getListOfHardRefsToPools();
		String[] poolNames = new String[listOfPools.size()];
		for (int i=0; i<listOfPools.size(); i++)
		{
			ObjectPool op = (ObjectPool) listOfPools.get(i);
			poolNames[i] = op.getPoolName().trim();
		}
		return poolNames;
	}


	/**
	 * This methods returns the ObjectPool manager...It creates
	 * one if its has not been created.
	 * @return <code>ObjectPoolManager</code>
	 */
	public static ObjectPoolManager getManager()
	{
		// The first call creates and starts the daemon thread. Being a daemon, it never keeps the
		// JVM running.
		if(manager == null)
		{
			synchronized(ObjectPoolManager.class)
			{
				if(manager == null)
				{
					manager = new ObjectPoolManager();
					manager.setDaemon(true);
					manager.setName("Lawson_ObjectPool_Manager");
					manager.start();
				}
			}
		}
		return manager;
	}
	
	private List getListOfHardRefsToPools()
	{
		return getListOfHardRefsToPools(null);
	}
		
	/**
	 * A null filter returns every live pool. Cleared references are removed after the walk,
	 * because removing from the map while iterating its entry set throws
	 * ConcurrentModificationException. The returned strong references keep the pools alive while
	 * the caller uses them.
	 */
	private List getListOfHardRefsToPools(String filterPoolName)
	{
		ArrayList returnPoolList = new ArrayList();
		ArrayList removePoolList = new ArrayList();
		synchronized (poolMap)
		{
			Iterator poolIterator = poolMap.entrySet().iterator();
			while (poolIterator.hasNext())
			{
				Map.Entry mapEntry = (Map.Entry)poolIterator.next();
				ObjectPool op = (ObjectPool) ((WeakReference) mapEntry.getValue()).get();
				String poolName = (String) mapEntry.getKey();
				if (op == null)
				{
					removePoolList.add(poolName);
				}
				else
				{
					if ((filterPoolName != null) && filterPoolName.trim().equals(poolName))
					{
						returnPoolList.add(op);
					}
					else if (filterPoolName == null)
					{
						returnPoolList.add(op);
					}
				}				
			}
			// Now remove any pools that have since been garbage collected.
			Iterator removePoolIterator = removePoolList.iterator();
			while (removePoolIterator.hasNext())
			{
				String poolName = (String)removePoolIterator.next();
				poolMap.remove(poolName);
			}
		}
		return returnPoolList;
	}
	
	/**
	 * Daemon loop that periodically purges pools that have been garbage collected.
	 * It sleeps for the shortest check interval asked for by any managed pool
	 * (at least 3 seconds, at most MAX_CHECKTIME_INTERVAL), or for
	 * NO_MANAGED_POOLS_CHECKTIME_INTERVAL when there are no pools.
	 */
	public void run()
	{
		try
		{
			// initial delay before the first check.
			sleep(3000);

			while(true)
			{
				// Just initialize this time interval to the MAX. If any pool has a tighter interval
				// lower the value to check.
				long managedPoolCheckInterval = MAX_CHECKTIME_INTERVAL;
				
				// Make a call to get a list of Hard refs to pools. In this case we do want to keep the
				// reference.
				List listOfHardRefsToPools = getListOfHardRefsToPools();
								
				// If we have no managed pools yet use the no-pools interval.
				if (!(listOfHardRefsToPools.size() > 0))
				{
					managedPoolCheckInterval = NO_MANAGED_POOLS_CHECKTIME_INTERVAL;
				}
				Iterator managedPoolIterator = listOfHardRefsToPools.iterator();
				while(managedPoolIterator.hasNext())
				{
					ObjectPool managedPool = (ObjectPool)managedPoolIterator.next();
					long checkTimeout = managedPool.managedCheckTimeout();
					
					// Set the managed pool check interval to the shortest time interval which allows us 
					// to check the managed pool more often.
					if (checkTimeout < managedPoolCheckInterval)
					{
						// The shortest interval between checks is 3 seconds.
						if (checkTimeout < 3000)
						{
							managedPoolCheckInterval = 3000;
						}
						else
						{
							managedPoolCheckInterval = checkTimeout;
						}
					}
				}
				// Interrupting this thread ends the loop and the thread for good.
				sleep(managedPoolCheckInterval);
			}
		}
		catch (InterruptedException ie)
		{
			// Just go away...
		}
	}
}
