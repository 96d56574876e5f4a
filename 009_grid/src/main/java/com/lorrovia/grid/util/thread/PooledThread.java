/*
 * Wraps a Thread that cycles through a small state machine driven by a pool. The thread starts
 * idle; allocate() and then execute() move it to running; it runs the given Runnable, then resets
 * its name and context class loader and goes idle for the pool to take back. The one-element state
 * array is both the state holder and the monitor that every transition locks and notifies, so
 * waiters in run() and waitForStart() see each change. A static map from thread id gives
 * diagnostics the pool name, the state and the time spent in it. An idle thread ends when the
 * pool's remove() or add() declines it.
 */
package com.lorrovia.grid.util.thread;

import com.lorrovia.grid.node.NodeImpl;
import com.lorrovia.grid.util.misc.Formatting;

import java.util.HashMap;
import java.util.Map;

public class PooledThread implements Runnable {
    static final String FILE_VERSION = "$Revision: 7652 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/thread/PooledThread.java $";
    /**
     * Keyed by Thread id and guarded by its own monitor; entries are added at construction and
     * removed only in die().
     */
    private static final Map<Long, ThreadStateInfo> tsis = new HashMap<Long, ThreadStateInfo>();
    /**
     * An array so that the state can be locked and waited on while its value changes; the value
     * indexes into states.
     */
    private int[] state = new int[] { STATE_NOT_STARTED };
    private long lastStateChangeNanos = System.nanoTime();
    private Runnable runnable;
    protected ThreadPoolImpl pool;
    private String runningName;
    private String idleName;
    /**
     * Set by requestStart(); requestDone() passes the pool the nanoseconds elapsed since then.
     */
    private long requestStartNanos;

    private Thread t;

    public static final int STATE_NOT_STARTED = 0;
    public static final int STATE_IDLE = 1;
    public static final int STATE_POOLED_IDLE = 2;
    public static final int STATE_ALLOCATED = 3;
    public static final int STATE_RUNNING = 4;
    public static final int STATE_QUEUED = 5;
    public static final int STATE_DYING = 6;
    public static final int STATE_DEAD = 7;

    /**
     * Display names indexed by the STATE_ constants, so their order must match values 0 to 7; IDLE
     * and POOLED_IDLE both show as Idle.
     */
    private static final String[] states = new String[] {
            "Starting",
            "Idle",
            "Idle",
            "Allocated",
            "Running",
            "Queued",
            "Dying",
            "Dead",
    };

    /**
     * Captured at construction so each run can restore it if a Runnable replaced the loader.
     */
    private ClassLoader initialContextClassLoader = null;

    protected PooledThread(String name) {
        // The thread carries the Idle suffix until execute() renames it; runningName keeps the
        // bare name for execute().
        t = new Thread(this, idleName = (name + " (Idle)"));
        addThreadStateInfo();
        runningName = name;
        initialContextClassLoader = getContextClassLoader();
    }

    protected PooledThread(ThreadGroup tg, String name) {
        t = new Thread(tg, this, idleName = (name + " (Idle)"));
        addThreadStateInfo();
        runningName = name;
        initialContextClassLoader = getContextClassLoader();
    }

    private void addThreadStateInfo() {
        synchronized (tsis) {
            // The snapshot is built under the state lock so the state and its duration are read
            // together; 1,500,000,000 ns in a state gives 1500 ms to millisToText.
            tsis.put(t.getId(), new ThreadStateInfo() {
                @Override
                public String[][] getStateInfo() {
                    synchronized (state) {
                        return new String[][] {
                            { "Thread Pool", pool == null ? "None" : pool.getName() },
                            { "Current State", states[state[0]] },
                            { "State Duration", Formatting.millisToText((System.nanoTime() - lastStateChangeNanos) / 1000000L,
                              Formatting.Precision.MILLIS) },
                        };
                    }
                }
            });
        }
    }

    public static String[][] getThreadStateInfo(Thread t) {
        ThreadStateInfo tsi = null;
        synchronized (tsis) {
            tsi = tsis.get(t.getId());
        }
        // Returns null for threads not created here or already removed by die().
        return tsi != null ? tsi.getStateInfo() : null;
    }

    /**
     * Only toggles between RUNNING and QUEUED and leaves other states alone, though the change
     * time is reset either way.
     */
    void setStateQueued(boolean queued) {
        synchronized (state) {
            if (queued) {
                if (state[0] == STATE_RUNNING) {
                    state[0] = STATE_QUEUED;
                }
            } else if (state[0] == STATE_QUEUED) {
                state[0] = STATE_RUNNING;
            }
            lastStateChangeNanos = System.nanoTime();
            state.notify();
        }
    }

    protected long requestStart() {
        requestStartNanos = System.nanoTime();
        return pool.requestStart(this);
    }

    protected void requestDone() {
        pool.requestDone(this, System.nanoTime() - requestStartNanos);
    }

    @Override
    public final void run() {
        // The first run moves NOT_STARTED to IDLE, and notifyAll wakes every waitForStart()
        // caller.
        synchronized(state) {
            if (state[0] == STATE_NOT_STARTED) {
                state[0] = STATE_IDLE;
                lastStateChangeNanos = System.nanoTime();
                state.notifyAll();
            }
        }

        while(true) {
            // Marks the start of this idle spell; whole seconds elapsed since then are passed to
            // pool.remove().
            long then = System.nanoTime();
            synchronized(state) {
                // Loops while idle or allocated, waking at least once a second. execute() ends the
                // wait by setting RUNNING, and die() ends it by setting DYING.
                while(isIdle() || isAllocated()) {
                    try {
                        state.wait(1000);
                    }
                    catch(InterruptedException e) {
                        // The wait ended early; the flag is now clear, so the state is re-checked below and the next wait blocks again.
                    }
                    // if we're still idle (not allocated) and the pool lets us go, die.
                    if (pool != null && isIdle() && pool.remove(this, (int) ((System.nanoTime() - then) / 1000000000L))) {
                        // For example, 3.7 s since then is passed as 3. If the pool agrees, the
                        // state becomes DYING and the wait loop ends.
                        state[0] = STATE_DYING;
                        lastStateChangeNanos = System.nanoTime();
                        state.notify();
                        break;
                    }
                }
                // Reached via pool.remove() above or via die() from another thread; DEAD is final
                // and the thread exits.
                if (state[0] == STATE_DYING) {
                    state[0] = STATE_DEAD;
                    lastStateChangeNanos = System.nanoTime();
                    state.notify();
                    return;
                }
            }

            boolean failed = true;
            try {
                if (pool != null) {
                    // Marked live for the pool before the Runnable runs, and unmarked after it.
                    pool.setLive(this, true);
                }
                runThread();
                failed = false;
            }
            catch (Throwable t) {
                NodeImpl.checkOOM(t);
                // A Runnable failure is printed and treated as a normal finish, so the thread
                // still goes idle and back to the pool.
                t.printStackTrace();
                failed = false;
            }
            finally {
                // only reached with failed set when the exception handler itself threw
                if (failed) {
                    if (pool != null) {
                        pool.setLive(this, false);
                    }
                    if (initialContextClassLoader != getContextClassLoader()) {
                        setContextClassLoader(initialContextClassLoader);
                    }
                    setName(idleName);

                    runnable = null;

                    synchronized(state) {
                        state[0] = STATE_IDLE;
                        lastStateChangeNanos = System.nanoTime();
                        state.notify();
                    }

                    // if we're not part of a pool, or the pool won't take us back, end this thread
                    if(pool == null || !pool.add(this)) {
                        return;
                    }
                    continue;
                }
            }
            if (pool != null) {
                pool.setLive(this, false);
            }
            // Undoes any loader swap made by the Runnable so the next job starts with the original
            // loader.
            if (initialContextClassLoader != getContextClassLoader()) {
                setContextClassLoader(initialContextClassLoader);
            }
            setName(idleName);

            // Dropping the reference lets the finished Runnable be collected while the thread
            // waits idle.
            runnable = null;

            // The state is set to IDLE before pool.add(), so the next outer round waits again
            // until it is allocated.
            synchronized(state) {
                state[0] = STATE_IDLE;
                lastStateChangeNanos = System.nanoTime();
                state.notify();
            }

            // if we're not part of a pool, or the pool won't take us back, end this thread
            if(pool == null || !pool.add(this)) {
                return;
            }
        }
    }

    public void execute() {
        // Runs with a null Runnable, so the thread takes the bare name, runThread() does nothing,
        // and the thread goes straight back to idle.
        execute(runningName, null);
    }

    public void execute(String name, Runnable runnable) {
        synchronized(state) {
            // Only a thread moved to ALLOCATED by allocate() may be given work; otherwise this
            // throws.
            if(!isAllocated()) {
                throw new RuntimeException("attempt to use un-allocated thread");
            }
            this.runnable = runnable;
            setName(name);
            // RUNNING, with the notify, releases the wait loop in run().
            state[0] = STATE_RUNNING;
            lastStateChangeNanos = System.nanoTime();
            state.notify();
        }
    }

    public boolean isAllocated() {
        synchronized(state) {
            return state[0] == STATE_ALLOCATED;
        }
    }

    public void runThread() {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * May be called from another thread. DYING makes run() exit at its next check, and the tsis
     * entry is removed at once.
     */
    protected void die() {
        synchronized(state) {
            state[0] = STATE_DYING;
            lastStateChangeNanos = System.nanoTime();
            state.notify();
        }
        synchronized (tsis) {
            tsis.remove(t.getId());
        }
    }

    /**
     * POOLED_IDLE counts as idle, so such threads can also time out through pool.remove().
     */
    boolean isIdle() {
        synchronized(state) {
            return state[0] == STATE_IDLE || state[0] == STATE_POOLED_IDLE;
        }
    }

    void setPool(ThreadPoolImpl pool) {
        this.pool = pool;
    }

    public void allocate() {
        synchronized(state) {
            state[0] = STATE_ALLOCATED;
            lastStateChangeNanos = System.nanoTime();
            state.notify();
        }
    }

    /**
     * Returns once run() has moved the state off NOT_STARTED.
     */
    void waitForStart() throws InterruptedException {
        synchronized(state) {
            while(state[0] == STATE_NOT_STARTED) {
                state.wait();
            }
        }
    }

    public void setPooledIdle() {
        synchronized(state) {
            state[0] = STATE_POOLED_IDLE;
            lastStateChangeNanos = System.nanoTime();
            state.notify();
        }
    }

    /**
     * These delegate to the wrapped Thread, so names set here are the ones thread dumps show.
     */
    public String getName() {
        return t.getName();
    }

    public void setName(String name) {
        t.setName(name);
    }

    public void start() {
        t.start();
    }

    public int getPriority() {
        return t.getPriority();
    }

    public void setPriority(int prio) {
        t.setPriority(prio);
    }

    public void interrupt() {
        t.interrupt();
    }

    public void setContextClassLoader(ClassLoader cl) {
        t.setContextClassLoader(cl);
    }

    public ClassLoader getContextClassLoader() {
        return t.getContextClassLoader();
    }
}
