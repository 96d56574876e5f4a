/*
 * Measures wall-clock and CPU time spent in named, nested sections on each thread. Each thread has
 * at most one profiler, held in a shared map keyed by thread id. start pushes an entry onto a
 * fixed-depth stack, and stop pops it, charging the elapsed time to that entry's exclusive and
 * cumulative counters. Results go into the instance's own map when local profiling is on, and into
 * a static global map when the profiler mode is nonzero. A local profiler can be created for a
 * thread only after that thread has called allowLocalProfiling(true), and instance calls must come
 * from the owning thread.
 */
package com.lorrovia.grid.util.profiler;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.application.ModuleInfo;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.util.profiler.ProfilerImpl.Entry;
import com.lorrovia.grid.util.profiler.ProfilerImpl.LocalProfiler;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Per-thread profiler.<br>
 * It can be used locally and globally at the same time.<br>
 */
@API
public class ThreadProfiler implements Profiler {

   private static final GridLogger logger = GridLogger.getLogger(ThreadProfiler.class);

   /**
    * Stack depth limit; once this many sections are open, start logs an error and ignores the
    * call.
    */
   private static final int MAX_DEPTH = 100;

   /**
    * Shared by all threads and keyed by full entry name; values are Entry copies made from stack
    * entries, and their counters are updated while holding the copy's own lock.
    */
   private static ConcurrentMap<String, Entry> globalEntries = new ConcurrentHashMap<String, Entry>();

   /**
    * Guarded by synchronizing on the map itself, as are allowed and disallowed below.
    */
   private static Map<Long, Profiler> threadProfilers = new HashMap<Long, Profiler>();

   /**
    * Threads that opted in to local profiling, mapped to the module key string current when they
    * opted in; this string becomes the module name of a profiler created for that thread from
    * elsewhere.
    */
   private static Map<Long, String> allowed = new HashMap<Long, String>();

   /**
    * Threads that opted out; allowLocalProfiling(true) ignores them until removeLocal drops them.
    */
   private static Set<Long> disallowed = new HashSet<Long>();

   static ThreadMXBean threads = ManagementFactory.getThreadMXBean();

   /**
    * Count of open sections, which is also the index of the next free stack slot.
    */
   private int timerPtr = 0;

   String threadName;

   String moduleName;

   /**
    * Defaults to the creating thread; the four-argument constructor overwrites it for a profiler
    * built on behalf of another thread.
    */
   long threadId = Thread.currentThread().getId();

   private final Entry[] timerEntries = new Entry[MAX_DEPTH];

   /**
    * Nanotime at which each level's exclusive clock last resumed; timerCumul keeps the level's
    * original start, so the two differ once a child section has run.
    */
   private final long[] timer = new long[MAX_DEPTH];

   private final long[] timerCumul = new long[MAX_DEPTH];

   /**
    * CPU-time counterparts of the two wall-clock stacks; they stay zero when CPU time is
    * unavailable.
    */
   private final long[] cpuTimer = new long[MAX_DEPTH];

   private final long[] cpuTimerCumul = new long[MAX_DEPTH];

   private final Map<String, Entry> entries = new HashMap<String, Entry>();

   private volatile boolean isLocal;

   /**
    * Set before the module root entry is pushed, so the root is pushed at most once per instance
    * and the recursive start below cannot loop.
    */
   private boolean parentEntryAdded = false;

   ThreadProfiler(boolean local) {
      this.isLocal = local;
      threadName = Thread.currentThread().getName();
      ModuleInfo mi = ModuleInfoImpl.getCurrent();
      if (mi != null) {
         moduleName = mi.getModuleKey().toString();
      }
      else {
         moduleName = "SYSTEM";
      }
   }

   /**
    * moduleName comes from the allowed map and may be null if the thread never opted in.
    */
   ThreadProfiler(boolean local, long threadId, String threadName, String moduleName) {
      this.isLocal = local;
      this.threadId = threadId;
      this.threadName = threadName;
      this.moduleName = moduleName;
   }

   static void reset() {
      globalEntries.clear();
   }

   static void addContextProfiler(Profiler p) {
      synchronized (threadProfilers) {
         threadProfilers.put(Thread.currentThread().getId(), p);
      }
   }

   static void removeContextProfiler() {
      synchronized (threadProfilers) {
         threadProfilers.remove(Thread.currentThread().getId());
      }
   }

   /**
    * Stack arrays and counters are unsynchronized, so only the owning thread may touch them.
    */
   private void checkThread() {
      Thread t = Thread.currentThread();
      if (t.getId() != threadId) {
         throw new IllegalStateException("profiler instance accessed from foreign thread");
      }
   }

   @Override
   public void start(String name) {
      if (!isProfilingEnabled()) {
         return;
      }
      checkThread();

      if (timerPtr >= MAX_DEPTH) {
         logger.error("profiler stack overflow", new RuntimeException());
         return;
      }

      /* add root entry for the module name if stack empty and entry not yet made */
      if (timerPtr == 0 && !parentEntryAdded) {
         // The recursive start pushes the module root into slot 0, so the requested name then
         // nests beneath it.
         parentEntryAdded = true;
         ModuleInfo mi = ModuleInfoImpl.getCurrent();
         String moduleName = (mi == null) ? "SYSTEM" : mi.getModuleKey().getModuleName();
         start(moduleName);
      }

      long time = System.nanoTime();
      long cpuTime = CPUSampler.isCpuTimeAvailable() ? threads.getCurrentThreadCpuTime() : 0;

      Entry curr = timerEntries[timerPtr];
      // The new entry is linked to the entry below it, which determines its full name.
      Entry prev = timerPtr > 0 ? timerEntries[timerPtr - 1] : null;

      if (curr == null) {
         curr = timerEntries[timerPtr] = new Entry(name, prev);
      }

      if (timerPtr > 0) {
         // Charges the parent's exclusive time up to now before descending. For example, if the
         // parent resumed at 1000 ns and the child starts at 1600, the parent gains 600.
         long diffTimer = time - timer[timerPtr - 1];
         long diffCpuTimer = cpuTime - cpuTimer[timerPtr - 1];

         //--- update timers at previous entry-level
         prev.timer += diffTimer;
         prev.cpuTimer += diffCpuTimer;
         if (isLocal) {
            synchronized (entries) {
               if (!entries.containsKey(prev.getFullName())) {
                  entries.put(prev.getFullName(), prev);
               }
            }
         }

         //--- update global profiler data at previous entry-level (if mode is not off)
         if (GridProfiler.getProfilerMode() != 0) {
            // putIfAbsent stores a fresh copy when no global entry exists; if another thread
            // already stored one, that shared entry is used, and either way the time is added
            // under its lock.
            Entry e = globalEntries.putIfAbsent(prev.getFullName(), prev = new Entry(prev));
            if (e != null) {
               prev = e;
            }

            synchronized (prev) {
               prev.timer += diffTimer;
               prev.cpuTimer += diffCpuTimer;
            }
         }
      }

      // Both marks start at now; timer is reset whenever a child stops, while timerCumul is not.
      timer[timerPtr] = time;
      timerCumul[timerPtr] = time;
      cpuTimer[timerPtr] = cpuTime;
      cpuTimerCumul[timerPtr] = cpuTime;

      //--- make sure Entry is inserted into local data-set
      if (isLocal) {
         synchronized (entries) {
            if (!entries.containsKey(curr.getFullName())) {
               entries.put(curr.getFullName(), curr);
            }
         }
      }

      timerPtr++;
   }

   @Override
   public String getName() {
      // Returns null unless a section sits above the module root in slot 0.
      if (isProfiling() && timerPtr > 1) {
         checkThread();
         Entry curr = timerEntries[timerPtr - 1];
         // Only the last segment of the entry's name is returned.
         return curr.names[curr.names.length - 1];
      }
      return null;
   }

   @Override
   public void rename(String name) {
      if (!isProfilingEnabled()) {
         return;
      }
      checkThread();

      // The module root in slot 0 is never renamed.
      if (timerPtr > 1) {
         Entry curr = timerEntries[timerPtr - 1];

         // An entry that has never stopped has no data yet, so its map key under the old name is
         // dropped; once counted, the old key keeps its totals and the renamed entry gets a new
         // key.
         if (curr.count == 0) {
            synchronized (entries) {
               entries.remove(curr.getFullName());
            }
         }

         curr.rename(name);

         if (isLocal) {
            synchronized (entries) {
               if (!entries.containsKey(curr.getFullName())) {
                  entries.put(curr.getFullName(), curr);
               }
            }
         }
      }
   }

   @Override
   public void stop() {
      if (!isProfilingEnabled()) {
         return;
      }
      checkThread();

      if (timerPtr <= 0) {
         return;
      }

      long time = System.nanoTime();
      long cpuTime = CPUSampler.isCpuTimeAvailable() ? threads.getCurrentThreadCpuTime() : 0;
      timerPtr--;

      Entry curr = timerEntries[timerPtr];
      // Continuing the example above: if the child stopped at 2600 and this section stops at 3000,
      // diffTimer is 400, for 1000 exclusive in total, while diffTimerCumul is 2000.
      long diffTimer = time - timer[timerPtr];
      long diffTimerCumul = time - timerCumul[timerPtr];
      long diffCpuTimer = cpuTime - cpuTimer[timerPtr];
      long diffCpuTimerCumul = cpuTime - cpuTimerCumul[timerPtr];

      //--- update local data
      if (isLocal) {
         synchronized (entries) {
            // An entry with the same full name from an earlier run absorbs the time, so repeated
            // sections accumulate under one key.
            Entry e = entries.get(curr.getFullName());
            if (e != null) {
               curr = e;
            }
            else {
               entries.put(curr.getFullName(), curr);
            }
         }
      }
      // Without local mode these updates land on the stack entry, which is discarded when its slot
      // is cleared below.
      curr.timer += diffTimer;
      curr.timerCumul += diffTimerCumul;
      curr.cpuTimer += diffCpuTimer;
      curr.cpuTimerCumul += diffCpuTimerCumul;
      curr.count++;

      //--- update global profiler data (if mode is not off)
      if (GridProfiler.getProfilerMode() != 0) {
         Entry e = globalEntries.putIfAbsent(curr.getFullName(), curr = new Entry(curr));
         if (e != null) {
            curr = e;
         }
         synchronized (curr) {
            curr.timer += diffTimer;
            curr.timerCumul += diffTimerCumul;
            curr.cpuTimer += diffCpuTimer;
            curr.cpuTimerCumul += diffCpuTimerCumul;
            curr.count++;
         }
      }

      /* check if top entry */
      String moduleName;
      // When the stack empties: if the popped entry was the module root, it is kept; otherwise,
      // the first time this happens, the root is pushed now so later sections nest under it.
      if (timerPtr == 0) {
         ModuleInfo mi = ModuleInfoImpl.getCurrent();
         moduleName = (mi == null) ? "SYSTEM" : mi.getModuleKey().getModuleName();
         if (moduleName.equals(curr.fullName)) {
            // keep the root entry on the stack and restart its timers
            timerPtr++;
            timerEntries[timerPtr] = null;
            timer[timerPtr] = time;
            timerCumul[timerPtr] = time;
            cpuTimer[timerPtr] = cpuTime;
            cpuTimerCumul[timerPtr] = cpuTime;
            return;
         }
         else if (!parentEntryAdded) {
            parentEntryAdded = true;
            start(moduleName);
            return;
         }
      }
      // Clearing the slot forces the next start at this depth to build a new Entry, and the
      // parent's exclusive clock resumes at now.
      timerEntries[timerPtr] = null;
      if (timerPtr > 0) {
         timer[timerPtr - 1] = time;
         cpuTimer[timerPtr - 1] = cpuTime;
      }
   }

   static Collection<Entry> getGlobalData() {
      // Returns a sorted snapshot; the live entries are still shared with profiling threads.
      List<Entry> list = new ArrayList<Entry>(globalEntries.values());
      Collections.sort(list);
      return list;
   }

   static Collection<Entry> getLocalData(long threadId) {
      ThreadProfiler tp = getLocal(threadId, false);
      List<Entry> list = new ArrayList<Entry>();
      if (tp != null) {
         // Copied under the entries lock because the owning thread may be inserting concurrently.
         synchronized (tp.entries) {
            list.addAll(tp.entries.values());
         }
         Collections.sort(list);
      }
      return list;
   }

   static ThreadProfiler getLocal(long threadId, boolean create) {
      // Passes local=true, so a new profiler is created only for a thread in allowed; a
      // non-ThreadProfiler registered through addContextProfiler yields null.
      Profiler profiler = get(threadId, true, create);
      ThreadProfiler tp = null;
      if (profiler instanceof ThreadProfiler) {
         tp = (ThreadProfiler)profiler;
      }
      return tp;
   }
   
   static void enableLocal(long threadId,boolean enable) {
      // Does nothing if no profiler exists and the thread has not opted in.
      ThreadProfiler tp = getLocal(threadId,true);
      if (tp != null) {
         tp.isLocal = enable;
      }
   }

   static void resetLocal(long threadId) {
      ThreadProfiler tp = getLocal(threadId, false);
      if (tp != null) {
         synchronized (tp.entries) {
            tp.entries.clear();
         }
      }
   }

   static void removeLocal(long threadId) {
      // Forgets the thread in all three registries, so it must opt in again before local profiling
      // can resume.
      ThreadProfiler tp = getLocal(threadId, false);
      if (tp != null) {
         synchronized (tp.entries) {
            tp.entries.clear();
         }
         synchronized (allowed) {
            allowed.remove(tp.threadId);
         }
         synchronized (disallowed) {
            disallowed.remove(tp.threadId);
         }
         synchronized (threadProfilers) {
            threadProfilers.remove(tp.threadId);
         }
      }
   }

   public static void allowLocalProfiling(boolean allow) {
      long tid = Thread.currentThread().getId();
      synchronized (allowed) {
         if (allow) {
            // An opt-out wins: once a thread is in disallowed, later allow calls have no effect.
            if (!disallowed.contains(tid)) {
               String moduleName = "SYSTEM";
               ModuleInfo mi = ModuleInfoImpl.getCurrent();
               if (mi != null) {
                  moduleName = mi.getModuleKey().toString();
               }
               allowed.put(tid, moduleName);
            }
         }
         else {
            disallowed.add(tid);
            allowed.remove(tid);
         }
      }
   }

   public static int getActiveLocalProfilerCount() {
      int count = 0;
      synchronized (threadProfilers) {
         for (Profiler p : threadProfilers.values()) {
            if (p instanceof ThreadProfiler) {
               ThreadProfiler tp = (ThreadProfiler)p;
               if (tp.isLocal) {
                  count++;
               }
            }
         }
      }
      return count;
   }

   static List<LocalProfiler> listLocal() {
      // Without a current module, profilers of every module are listed; otherwise only those whose
      // module name matches.
      ModuleInfo mi = ModuleInfoImpl.getCurrent();
      List<LocalProfiler> list = new ArrayList<LocalProfiler>();
      synchronized (threadProfilers) {
         for (Profiler p : threadProfilers.values()) {
            if (p instanceof ThreadProfiler) {
               ThreadProfiler tp = (ThreadProfiler)p;
               if (tp.isLocal) {
                  if (mi == null || mi.getModuleKey().toString().equals(tp.moduleName)) {
                     list.add(new LocalProfiler(tp));
                  }
               }
            }
         }
      }
      synchronized (allowed) {
         for (Map.Entry<Long, String> e : allowed.entrySet()) {
            // getThreadInfo returns null for threads that are no longer alive, so they are
            // skipped.
            ThreadInfo ti = threads.getThreadInfo(e.getKey());
            if (ti != null) {
               LocalProfiler lp = new LocalProfiler(ti.getThreadId(), ti.getThreadName(), e.getValue());
               // Opted-in threads without a profiler yet are added unless an equal LocalProfiler
               // is already listed.
               if (!list.contains(lp) && (mi == null || mi.getModuleKey().toString().equals(lp.moduleName))) {
                  list.add(lp);
               }
            }
         }
      }
      return list;
   }

   public static Profiler get() {
      return get(Thread.currentThread().getId(), false, true);
   }

   private static Profiler get(long threadId, boolean local, boolean create) {
      Profiler profiler = null;

      synchronized (threadProfilers) {

         profiler = threadProfilers.get(threadId);

         // Creates a profiler only when asked, and only if global mode is on or local profiling is
         // requested; a local request also needs the thread in allowed.
         if (profiler == null && create && (GridProfiler.getProfilerMode() != 0 || local)) {
            boolean ok = true;
            if (local) {
               synchronized (allowed) {
                  if (!allowed.containsKey(threadId)) {
                     ok = false;
                  }
               }
            }
            if (ok) {
               ThreadInfo ti = threads.getThreadInfo(threadId);
               // A null ThreadInfo means the thread is not alive, so no profiler is registered.
               if (ti != null) {
                  // The current thread uses the constructor that reads its own name and module;
                  // any other thread gets the name from ThreadInfo and the module from allowed.
                  profiler = threadId == Thread.currentThread().getId() ? new ThreadProfiler(local) : new ThreadProfiler(local, threadId, ti.getThreadName(),
                        allowed.get(threadId));
                  threadProfilers.put(threadId, profiler);
               }
            }
         }

      }

      return profiler;
   }

   public static void profilerStart(String name) {
      // With mode off and no profiler registered, get returns null and the call does nothing.
      Profiler profiler = get();
      if (profiler != null) {
         profiler.start(name);
      }
   }

   public static void profilerStop() {
      Profiler profiler = get();
      if (profiler != null) {
         profiler.stop();
      }
   }

   public static boolean isProfiling() {
      // With global mode on, every thread counts as profiling; otherwise only a thread with a
      // local ThreadProfiler does.
      if (GridProfiler.getProfilerMode() != 0) {
         return true;
      }
      return isProfiling(Thread.currentThread().getId());
   }

   private boolean isProfilingEnabled() {
      return GridProfiler.getProfilerMode() != 0 || isLocal;
   }

   public static boolean isProfiling(long threadId) {
      Profiler profiler = null;
      synchronized (threadProfilers) {
         profiler = threadProfilers.get(threadId);
      }
      return profiler instanceof ThreadProfiler && ((ThreadProfiler)profiler).isLocal;
   }
}
