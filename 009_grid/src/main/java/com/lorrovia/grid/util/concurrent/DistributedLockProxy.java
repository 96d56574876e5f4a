package com.lorrovia.grid.util.concurrent;

import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.access.Private;

import java.net.InetSocketAddress;

@Private
public interface DistributedLockProxy
{
   /**
    * Returns the highest ticket this node knows for the named lock, including its own pending one.
    */
   public long getHighestTicket(String name)
   throws ProxyException;
   
   /**
    * Asks a node whether the caller's ticket may take the named lock; a blocking call may be
    * answered later, when the lock is released.
    */
   public boolean request(String name, long ticket, boolean blocking)
   throws ProxyException;
   
   /**
    * Add a grid wide condition wait.
    * 
    * @param proxyServerAddress Address of proxy server that the wait/release should 
    * (possibly) be sent back to.
    * @param lockName The name of the lock 
    * @param conditionName The name of the condition wait to add for the lock
    * @throws ProxyException
    */
   public void addWait(InetSocketAddress proxyServerAddress, String lockName, String conditionName)
   throws ProxyException;
   
   /**
    * Remove a grid wide condition wait.
    * 
    * @param proxyServerAddress Address of proxy server that the wait/release should 
    * (possibly) be sent back to as a proxy request when the lock is signalled.
    * @param lockName The name of the lock 
    * @param conditionName The name of the condition wait to remove for the lock
    * @throws ProxyException
    */
   public void removeWait(InetSocketAddress proxyServerAddress, String lockName, String conditionName)
   throws ProxyException;
   
   /**
    * Send a distributed lock signal.
    * @param lockName What lock to signal
    * @param conditionName What condition for the lock to signal
    * @throws ProxyException
    */
   public boolean signal(String lockName, String conditionName)
   throws ProxyException;
}
