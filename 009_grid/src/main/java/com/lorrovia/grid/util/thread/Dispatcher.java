/*
 * Runs each subclass instance as a daemon thread that takes items from its own unbounded queue one
 * at a time and hands them to dispatch(). Dispatchers that are not system dispatchers register
 * with the current module's resources. Outside a grid entity, every dispatcher also joins a static
 * list so that shutdown() can discard them all at once. discard() clears the queue, sets the flag
 * and interrupts the worker, which leaves its loop at its next check. resurrect() only clears the
 * shutdown flag, so dispatchers discarded earlier stay stopped.
 */
package com.lorrovia.grid.util.thread;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.node.NodeImpl;
import com.lorrovia.grid.node.application.ModuleInfo;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.node.application.ModuleResource;
import com.lorrovia.grid.util.logging.GridLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class Dispatcher<T> extends Thread implements ModuleResource {
    static final String FILE_VERSION = "$Revision: 6702 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/thread/Dispatcher.java $";
    private static final GridLogger logger = GridLogger.getLogger(Dispatcher.class);

    /**
     * Holds the dispatchers that are live outside a grid entity, and also serves as the lock
     * guarding shutdown.
     */
    private static final List<Dispatcher<?>> dispatchers = new ArrayList<Dispatcher<?>>();

    private static boolean shutdown = false;

    private final BlockingQueue<T> dispatchQueue = new LinkedBlockingQueue<T>();
    /**
     * Starts as the simple class name. For module dispatchers the module key is appended in angle
     * brackets, so a subclass Foo created in module m becomes Foo<m>.
     */
    private String name = getClass().getSimpleName();

    /**
     * Guarded by this instance's monitor; once set, nothing clears it.
     */
    private boolean discarded;

    protected Dispatcher(boolean systemDispatcher) {
        // System dispatchers go into the bootstrap's system thread group and others into the
        // caller's group; the thread name stays empty until setName below.
        super(systemDispatcher ? Startup.getBootstrap().getSystemThreadGroup() : Thread.currentThread().getThreadGroup(), "");
        if (!systemDispatcher) {
            ModuleInfoImpl.addResource(this);
            ModuleInfo mi = ModuleInfoImpl.getCurrent();
            if (mi != null) {
                name += "<" + mi.getModuleKey() + ">";
            }
        }
        if (! Startup.getBootstrap().isGridEntity()) {
            synchronized (dispatchers) {
                // After shutdown() a new dispatcher is neither listed nor started, because this
                // return skips setName, setDaemon and start.
                if (shutdown) {
                    return;
                }
                dispatchers.add(this);
            }
        }
        setName(name);
        setDaemon(true);
        start();
    }

    public void enqueue(T t) {
        // A null item is refused, and the warning carries a fresh exception so its stack trace
        // shows the caller.
        if (t != null) {
            synchronized(this) {
                if (discarded) {
                    return;
                }
            }
            dispatchQueue.offer(t);
        } else {
            logger.warn("dispatcher " + getName() + " failed to enqueue null object", new RuntimeException());
        }
    }

    static void resurrect() {
        synchronized(dispatchers) {
            shutdown = false;
        }
    }

    static void shutdown() {
        if (! Startup.getBootstrap().isGridEntity()) {
            synchronized(dispatchers) {
                shutdown = true;
            }
            // discard() skips the list removal while shutdown is set, so these discards do not
            // change the list being iterated.
            for (Dispatcher<?> d : dispatchers) {
                d.discard();
            }
            dispatchers.clear();
        }
    }

    @Override
    public void run() {
        if (logger.isDebugEnabled()) {
            logger.debug("dispatcher " + getName() + " started");
        }
        // The monitor brackets each dispatch() call with start and stop, so only time spent
        // handling an item is watched.
        ThreadMonitor monitor = ThreadMonitor.create(30);
        while (true) {
            try {
                try {
                    T t = dispatchQueue.take();
                    monitor.start();
                    dispatch(t);
                }
                catch (InterruptedException ignore) {}
                catch (Throwable t) {
                    // Any failure in dispatch() is logged and the loop goes on, so one bad item
                    // does not end the thread.
                    NodeImpl.checkOOM(t);
                    logger.warn("call to " + this.name + ".dispatch() failed", t);
                }
            }
            finally {
                monitor.stop();
                // The flag is checked after every item and after every interrupt, which is how
                // discard() ends the loop.
                synchronized (this) {
                    if (discarded) {
                        break;
                    }
                }
            }
        }
        monitor.discard();
        if (logger.isDebugEnabled()) {
            logger.debug("dispatcher " + getName() + " stopped");
        }
    }

    @Override
    public void discard() {
        synchronized(this) {
            if (!discarded) {
                ModuleInfoImpl.removeResource(this);
                dispatchQueue.clear();
                discarded = true;
                interrupt();
            }
        }
        synchronized(dispatchers) {
            // While shutdown runs, shutdown() itself iterates and then clears the list, so removal
            // is left to it.
            if (!shutdown) {
                dispatchers.remove(this);
            }
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    /**
     * Called only on this dispatcher's own thread, one item at a time in queue order; anything it
     * throws is logged and swallowed.
     */
    protected abstract void dispatch(T t) throws Throwable;
}
