/*
 * Implements a grid-wide mutual-exclusion lock with a ticket scheme carried over broadcast proxy
 * calls to the registry's peers. Every DistributedLock with the same name in one JVM shares a
 * static Request record holding the current ticket, the highest ticket seen, the owner and parked
 * peer replies. To acquire, a lock first asks peers for their highest ticket (resolve), takes the
 * next number, then broadcasts request(); RequestCallback folds all replies into one
 * granted/disconnected verdict. On the serving side, DistributedLockImpl (registered once by init)
 * grants a peer unless this JVM holds the lock or has an older ticket, and blocking peers are
 * parked until release() answers them. Conditions are declared, but no method returns one.
 */
package com.lorrovia.grid.util.concurrent;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.node.application.ModuleResource;
import com.lorrovia.grid.proxy.NetworkMonitor;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyClientImpl;
import com.lorrovia.grid.proxy.ProxyContext;
import com.lorrovia.grid.proxy.ProxyContext.DeferredResponse;
import com.lorrovia.grid.proxy.ProxyDisconnectedException;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyInterruptedException;
import com.lorrovia.grid.proxy.ProxyServer;
import com.lorrovia.grid.proxy.ResponseHandler;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.registry.RegistryServer;
import com.lorrovia.grid.util.logging.GridLogger;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * Grid implementation of the {@link Lock} interface.
 * 
 * @see Lock
 */
@API
public class DistributedLock implements Lock
{
   static final String FILE_VERSION = "$Revision: 6678 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/concurrent/DistributedLock.java $";
   private final String name;
   /**
    * Shared with every instance of the same name in this JVM; ownership is told apart by comparing
    * owner with this instance.
    */
   private Request request;
   private final DistributedLockProxy proxy;
   /**
    * Created on the first successful acquisition and then reused; it is registered with
    * ModuleInfoImpl only while the lock is held, so discarding it unlocks.
    */
   private ModuleResource resource;
   /**
    * One handler per instance; reset() runs before each broadcast because it accumulates verdicts
    * across all peer replies.
    */
   private final RequestCallback callback = new RequestCallback();
   /**
    * Server-side singleton; its non-null value is what makes init() register only once.
    */
   private static DistributedLockImpl instance;
   
   private static final GridLogger logger = GridLogger.getLogger(DistributedLock.class);
   
   /**
    * Instantiate a Distributed lock with the specified name. Note that Distributed
    * lock with the same name are in effect the same lock as they will share the
    * same internal request object (since locks are registry wide, not non specific
    * JVM or node as normal java locks).
    * @param name The name of the lock to create.
    * @throws RuntimeException if the lock was not created on a Grid node, or if the
    * lock fails to initialize.
    */
   public DistributedLock(String name)
   {
      // Refuses construction outside a grid entity, before any shared state is created.
      if (!Startup.getBootstrap().isGridEntity())
         throw new RuntimeException("not a grid node");
      this.name = name;
      this.request = getRequest(name);
      this.proxy = ProxyClient.getInstance(Node.getRegistry()).getBroadcastProxy(DistributedLockProxy.class);
      if (this.proxy == null)
         throw new RuntimeException("internal error - failed to initialize lock");
      ProxyClientImpl.setPrivilege(this.proxy, new Privilege(){});
   }
   
   /**
    * Expose a proxy that can be used to handle distributed locks.
    */
   public static synchronized void init()
   {
      if (instance == null)
         ProxyServer.registerProxy(DistributedLockProxy.class, instance = new DistributedLockImpl());
   }
   
   /**
    * Lazily creates the per-name record under the requestList monitor; entries are never removed,
    * so the map keeps one Request per distinct name used.
    */
   private static Request getRequest(String name)
   {
      Request r = null;
      synchronized (requestList)
      {
         r = requestList.get(name);
         if (r == null)
            requestList.put(name, r = new Request());
      }
      return r;
   }
   
   // Map (name, Request) of registered lock requests.
   private static HashMap<String, Request> requestList = new HashMap<String, Request>();
   
   // Singleton proxy class
   private static class DistributedLockImpl implements DistributedLockProxy
   {
      /**
       * While a request is pending, the local ticket can exceed highestTicket, so the larger one
       * is returned. Example: highestTicket 5, pending ticket 6 gives 6; a resolving peer then
       * sets its highestTicket to 7 and requests with 8.
       */
      @Override
      public long getHighestTicket(String name)
      {
         Request r = getRequest(name);
         synchronized(r)
         {
            if (r.requesting)
               return Math.max(r.ticket, r.highestTicket);
            else
               return r.highestTicket;
         }
      }

      /**
       * Serving-side vote on a peer's ticket: true grants it, false denies it, and a blocking
       * denial is parked instead of answered.
       */
      @Override
      public boolean request(String name, long ticket, boolean blocking)
      {
         ProxyContext context = ProxyContext.get();
         if (context == null)
            throw new RuntimeException("method called out of context");
         Request r = getRequest(name);

         synchronized(r)
         {
            // Recording the caller's ticket makes the next local ticket for this name larger than
            // any ticket seen so far.
            r.highestTicket = Math.max(r.highestTicket, ticket);
            // requesting is true from ticket assignment until release(), so false means this JVM
            // neither holds nor wants the lock.
            if (r.requesting == false)
               return true;

            // While owner is set, the ticket comparison is skipped and the peer is always denied
            // or parked.
            if (r.owner == null)
            {
               // Lower ticket wins. Example: local ticket 7, caller 6 gives true; caller 8 falls
               // through to a denial.
               if (ticket < r.ticket)
                  return true;
               // Equal tickets are broken by JVM id: a caller whose id sorts after the local one
               // is granted. If the caller's address is unknown to the registry, the tie is
               // denied.
               if (ticket == r.ticket)
               {
                  JVM jvm = Node.getRegistry().findByAddress(context.getCaller().getAddress());
                  if (jvm != null)
                  {
                     String callerId = jvm.getJVMId();
                     String localId = JVM.getLocal().getJVMId();
                     if (callerId.compareTo(localId) > 0)
                        return true;
                  }
               }
            }

            // Parks the reply in r.deferred; release() later answers every parked reply with true.
            if (blocking)
               r.defer(context);

            return false;
         }
      }

      // Not implemented.
      @Override
      public void addWait(InetSocketAddress proxyServerAddress, String lockName,
            String conditionName) throws ProxyException
      {
      }

      // Not implemented.
      @Override
      public void removeWait(InetSocketAddress proxyServerAddress, String lockName,
            String conditionName) throws ProxyException
      {
      }

      // Not implemented.
      @Override
      public boolean signal(String lockName, String conditionName) throws ProxyException
      {
         return false;
      }
   }
   
   /**
    * Repeats non-interruptible blocking attempts until this instance owns the lock; a denied
    * attempt returns false, and the loop simply requests again with a new ticket.
    */
   @Override
   public synchronized void lock()
   {
      while (hasLock() == false)
      {
         try
         {
            request(true, false);
         }
         catch(InterruptedException ignore) 
         {
         }
      }
   }

   /**
    * A single interruptible blocking attempt; the outcome is read from hasLock(), as tryLock(long,
    * TimeUnit) does.
    */
   @Override
   public void lockInterruptibly() throws InterruptedException
   {
      if (Thread.interrupted())
         throw new InterruptedException();
      if (hasLock() == false)
         request(true, true);
   }

   /**
    * A non-blocking attempt returns false at once if another local thread is already requesting
    * this name; otherwise it waits on peers for at most 30 seconds.
    */
   @Override
   public synchronized boolean tryLock()
   {
      if (hasLock() == false)
      {
         try
         {
            return request(false, false);
         }
         catch(InterruptedException ignore) {}
         return false;
      }
      return true;
   }

   /**
    * Bounds lockInterruptibly() by having a daemon timer interrupt the calling thread when the
    * time is up.
    */
   @Override
   public boolean tryLock(long time, TimeUnit unit)
   throws InterruptedException
   {
      if (Thread.interrupted())
         throw new InterruptedException();

      final Timer timer = new Timer(DistributedLock.class.getSimpleName() + "Timer:" + this.name, true);
      // The one-element array lets the timer task set the flag. Both sides lock it, so the catch
      // block can tell a timer interrupt from an outside one.
      final boolean interruptedByTimer[] = { false };
      final Thread threadToInterrupt = Thread.currentThread();

      timer.schedule(new TimerTask(){
         public void run()
         {
            synchronized(interruptedByTimer)
            {
               interruptedByTimer[0] = true;
            }
            threadToInterrupt.interrupt();
         }
      }, unit.toMillis(time));
      
      try
      {
         lockInterruptibly();
         timer.cancel();
      }
      catch(InterruptedException ie)
      {
         timer.cancel();
         synchronized(interruptedByTimer)
         {
            // A timer-caused interrupt ends quietly with false from hasLock(). An outside
            // interrupt is rethrown, unless the lock was obtained anyway.
            if (interruptedByTimer[0] == false && hasLock() == false)
               throw new InterruptedException();
         }
      }

      // The result is the ownership state, whichever path ended the attempt.
      return hasLock();
   }

   // Named condition - waiting and signalling are not implemented.
   public class NamedCondition implements Condition
   {
      private String name;
      
      private NamedCondition() {}

      /**
       * A name may be set once; null and renaming are rejected.
       */
      public NamedCondition setName(String name)
      {
         if (name == null)
         {
            throw new IllegalArgumentException("supplied argument 'name' is null");
         }
         
         synchronized (this)
         {
            if (this.name != null)
            {
               throw new IllegalStateException("condition can not be renamed");
            }
            this.name = name;
         }
         
         return this;
      }
      
      /**
       * Enforces the Condition contract: a named condition may be used only by the instance that
       * holds the lock.
       */
      private void checkState()
      {
         synchronized (this)
         {
            if (name == null)
               throw new IllegalStateException("condition must have a name");
         }
         if (!hasLock())
            throw new IllegalMonitorStateException();
      }
      
      @Override
      public void await() throws InterruptedException
      {
         checkState();
      }

      @Override
      public boolean await(long time, TimeUnit unit)
            throws InterruptedException
      {
         checkState();
         return false;
      }

      @Override
      public long awaitNanos(long nanosTimeout) throws InterruptedException
      {
         checkState();
         return 0;
      }

      @Override
      public void awaitUninterruptibly()
      {
         checkState();
      }

      @Override
      public boolean awaitUntil(Date deadline) throws InterruptedException
      {
         checkState();
         return false;
      }

      @Override
      public void signal()
      {
         checkState();
      }

      @Override
      public void signalAll()
      {
         checkState();
      }
   }
   
   @Override
   public NamedCondition newCondition()
   {
      throw new UnsupportedOperationException();
   }
   
   public NamedCondition newCondition(String name)
   {
      throw new UnsupportedOperationException();
   }

   /**
    * Does nothing when called by a non-owner instance, including another instance of the same
    * name.
    */
   @Override
   public synchronized void unlock()
   {
      if (hasLock())
         release();
   }
   
   /**
    * Besides dropping ownership, this always answers parked peers with true, clears requesting and
    * wakes local threads waiting in request(); the failure paths of request() rely
    * on this reset.
    */
   private void release()
   {
      // Tracks whether ownership was actually dropped, so the module resource is removed only then
      // and outside the monitor.
      boolean released = false;
      synchronized(this.request)
      {
         if (this.request.owner == this)
         {
            this.request.owner = null;
            released = true;
            if(logger.isDebugEnabled())
            {
               logger.debug("released lock " + getName());
            }
         }
      
      
         for(DeferredResponse response : this.request.deferred)
            response.send(true);
         this.request.deferred.clear();
         this.request.requesting = false;
         
         // Wakes local threads parked in request() while requesting was true, so one of them can
         // claim the next ticket.
         this.request.notifyAll();
      }
      if (released)
         ModuleInfoImpl.removeResource(this.resource);
   }
   
   /**
    * Compares identity with this instance, not with the name, so other instances sharing the
    * Request do not count as owners.
    */
   public boolean hasLock()
   {
      synchronized (this.request)
      {
         return this.request.owner == this;
      }
   }
   
   public String getName()
   {
      return this.name;
   }
   
   /**
    * Returns true only after every reachable peer granted the ticket. On every failure path,
    * release() resets requesting and answers parked peers before returning false or throwing.
    */
   private boolean request(boolean blocking, boolean interruptable)
   throws InterruptedException
   {
      // On a registry server, only blocking acquisition is allowed, and it waits for registry
      // startup first.
      if (Startup.getBootstrap().isRegistryServer())
      {
         if (blocking == false)
            throw new RuntimeException("non-blocking lock acquisition should not be used in a registry node");
         RegistryServer.checkStartupWait(interruptable);
      }
      {
         // highestTicket 0 means this name has not been resolved yet. An incoming peer request can
         // raise it first, which skips the peer query.
         boolean resolve = false;
         synchronized(this.request)
         {
            if (this.request.highestTicket == 0)
               resolve = true;
         }
         if (resolve)
            resolve(interruptable);
      }
      boolean retry;
      synchronized(this.request)
      {
         // Only one local thread per name may hold a pending ticket; a non-blocking caller gives
         // up rather than wait.
         while(this.request.requesting)
         {
            if (blocking == false)
               return false;
            if (interruptable)
               this.request.wait();
            else
            {
               try { this.request.wait(); } catch(InterruptedException ignore){}
            }
         }
         this.request.requesting = true;
         // Example: highestTicket 7 gives ticket 8. Because a ticket is never reused after
         // release(), the next attempt takes a higher number.
         this.request.ticket = this.request.highestTicket + 1;
      }
      do
      {
         retry = false;

         DistributedLockProxy proxy = this.proxy;
         // Non-blocking attempts get a 30 000 ms proxy timeout; blocking ones pass 0.
         ProxyClient.setTimeout(proxy, blocking ? 0 : 30*1000);
         ProxyClient.setInterruptable(proxy, interruptable );
         ProxyClient.setResponseHandler(proxy, this.callback);
         this.callback.reset();

         if (blocking)
         {
            if (Startup.getBootstrap().isRegistryServer() == false)
            {
               // Registry client, wait for connection
               for(;;)
               {
                  // A client polls once a second until the registry is connected and the network
                  // is reachable. A non-interruptible caller swallows interrupts here.
                  if (Node.getRegistry().isConnected() && NetworkMonitor.isNetworkReachable())
                     break;
                  try
                  {
                     Thread.sleep(1000);
                  }
                  catch(InterruptedException ie)
                  {
                     if (interruptable)
                     {
                        release();
                        throw ie;
                     }
                  }
               }
            }
            else
               RegistryServer.checkStartupWait(interruptable);
         }

         try
         {
            // Broadcast to all peers; each reply or error passes through callback before
            // requestGranted() is consulted.
            proxy.request(this.name, this.request.ticket, blocking);
            if (this.callback.requestGranted())
            {
               // Ok, the reply went through, lets set us as the owner
               // of the lock.
               synchronized(this.request)
               {
                  // requesting stays true while owned, which makes the serving side deny or park
                  // every peer until release().
                  this.request.owner = this;
               }
               
               if(logger.isDebugEnabled())
               {
                  logger.debug("acquired lock " + getName());
               }
               
               // getType's value is passed through as given. discard() routes to unlock(), so
               // dropping the resource frees the lock.
               if (this.resource == null)
               {
                  this.resource = new ModuleResource()
                  {
                     @Override
                     public void discard()
                     {
                        unlock();
                     }
   
                     @Override
                     public int getType()
                     {
                        return 2;
                     }
                  };
               }
               ModuleInfoImpl.addResource(this.resource);
               return true;
            }
            // Only blocking attempts retry after a disconnection, with the same ticket after a
            // one-second pause. A plain denial falls through to release().
            if (this.callback.wasDisconnected() && blocking)
            {
               retry = true;
               try
               {
                  Thread.sleep(1000);
               }
               catch(InterruptedException ie)
               {
                  if (interruptable)
                  {
                     release();
                     throw ie;
                  }
               }
            }
         }
         catch(ProxyInterruptedException pie)
         {
            release();
            throw new InterruptedException();
         }
         catch(ProxyException pe)
         {
            release();
            throw new RuntimeException("internal error", pe);
         }
      } while (retry);

      // Reached on a denial. release() clears requesting and grants any parked peers, and lock()
      // then retries with a new ticket.
      release();

      return false;
   }

   /**
    * Uses its own broadcast proxy and handler so the shared callback is untouched. Errors are
    * ignored and the largest answer wins. Example: answers 3 and 6 give highestTicket 7; no
    * answers give 1.
    */
   private void resolve(boolean interruptable)
   throws InterruptedException
   {
      final DistributedLockProxy resolveProxy = ProxyClient.getInstance(Node.getRegistry()).getBroadcastProxy(DistributedLockProxy.class);
      if (resolveProxy == null)
         throw new RuntimeException("internal error - failed to initialize lock");
      ProxyClientImpl.setPrivilege(resolveProxy, new Privilege(){});
      final long [] highestNo = new long[]{0};
      try
      {
         ProxyClient.setTimeout(resolveProxy, 30*1000);
         ProxyClient.setInterruptable(resolveProxy, interruptable);
         ProxyClient.setResponseHandler(resolveProxy, new ResponseHandler(){

            @Override
            public boolean handleError(InetSocketAddress sourceAddress,
                  ProxyException pe)
            {
               return true;
            }

            @Override
            public boolean handleResponse(InetSocketAddress sourceAddress,
                  Object result)
            {
               long high = (Long)result;
               if (high > highestNo[0])
                  highestNo[0] = high;
               return true;
            }
         });

         resolveProxy.getHighestTicket(this.name);

         synchronized(this.request)
         {
            // Set only if still unresolved, because a peer's request may have raised highestTicket
            // during the broadcast.
            if (this.request.highestTicket == 0)
               this.request.highestTicket = highestNo[0] + 1;
         }
      }
      catch(ProxyInterruptedException pie)
      {
         if (hasLock())
            release();
         throw new InterruptedException();
      }
      catch(ProxyException pe)
      {
         if (hasLock())
            release();
         throw new RuntimeException("internal error - failed to initialize lock ticket", pe);
      }
   }

   /**
    * Starts optimistic, granted until any peer says false or a disconnection is seen. Errors other
    * than disconnection leave the verdict unchanged.
    */
   private static class RequestCallback implements ResponseHandler
   {
      private boolean granted = true;
      private boolean disconnected = false;
      
      private void reset()
      {
         this.granted = true;
         this.disconnected = false;
      }

      private boolean requestGranted()
      {
         // An unreachable network at check time counts as a disconnection, so a blocking request
         // retries instead of failing.
         if (NetworkMonitor.isNetworkReachable() == false)
         {
            this.disconnected = true;
            this.granted = false;
         }
         return this.granted;
      }

      private boolean wasDisconnected()
      {
         return this.disconnected;
      }
      
      @Override
      public boolean handleError(InetSocketAddress sourceAddress, ProxyException pe)
      {
         if (pe != null && pe instanceof ProxyDisconnectedException)
         {
            this.granted = false;
            this.disconnected = true;
            return false;
         }
         return true;
      }

      @Override
      public boolean handleResponse(InetSocketAddress sourceAddress,
            Object result)
      {
         // A single false reply from any peer denies the whole request.
         boolean ok = (Boolean)result;
         if (ok == false)
         {
            this.granted = false;
            return false;
         }
         return true;
      }
   }

   /**
    * Per-name state shared by the local lock instances and the serving proxy; every field is read
    * and written under this object's monitor.
    */
   private static class Request
   {
      private Lock owner;
      private long ticket;
      /**
       * The largest ticket seen locally or from peers; 0 means it has not been resolved.
       */
      private long highestTicket;
      private boolean requesting;
      private final List<DeferredResponse> deferred = new ArrayList<DeferredResponse>();
      /**
       * Created once per Request and shared by all parked replies; it drops a reply that becomes
       * invalid before release() answers it.
       */
      private DeferredResponse.Listener deferredResponseListener;

      private void defer(ProxyContext context)
      {
         DeferredResponse dr = context.deferResponse();
         this.deferred.add(dr);
         if (deferredResponseListener == null)
            deferredResponseListener = new DeferredResponse.Listener()
            {
               @Override
               public void invalidate(DeferredResponse dr)
               {
                  // Holds the same monitor that release() holds while iterating, so removal never
                  // overlaps that loop.
                  synchronized(Request.this)
                  {
                     Iterator<DeferredResponse> it = deferred.iterator();
                     while(it.hasNext())
                     {
                        if (dr == it.next())
                        {
                           it.remove();
                           break;
                        }
                     }
                  }
               }
            };
         dr.setListener(deferredResponseListener);
      }
   }
   
}
