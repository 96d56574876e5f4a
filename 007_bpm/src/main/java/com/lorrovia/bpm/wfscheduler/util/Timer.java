package com.lorrovia.bpm.wfscheduler.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

// A Timer object that can schedule tasks for future execution
public class Timer
{
    public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/util/Attic/Timer.java,v 1.3.6.1.2.1 2007/05/17 17:05:26 jdoe Exp $";
    private Queue        taskQueue    = null;
    private TimerThread  timerThread  = null;

    // To be used in the finalize method to automatically clean up when the Timer is GC'ed
    private Object       threadReaper = new Object()
    {
    // threadReaper is reachable only through this Timer's field, so it becomes finalizable with
    // the Timer. Unlike cancel(), it does not vacate the queue, so already queued tasks may still
    // run.
    protected void finalize() throws Throwable
        {
            synchronized (taskQueue)
            {
                timerThread.canBeUsed = false;
                taskQueue.notify();
            }
        }
    };

    public Timer()
    {
        taskQueue   = new Queue();
        timerThread = new TimerThread(this, taskQueue);
        timerThread.start();
    }

    /**
     * Terminates this timer, discarding all currently scheduled tasks. Does not
     * interfere with a currently executing task (if it exists). Once a timer
     * has been terminated, it's execution thread cleans up its resources and
     * terminates. Future calls to this method on this Timer will have no
     * effect.
     */
    public void cancel()
    {
        synchronized(taskQueue)
        {
            timerThread.canBeUsed = false;
            taskQueue.vacate();
            // This wakes the thread from an untimed wait on an empty queue, so it sees canBeUsed
            // == false and exits.
            taskQueue.notify();  // In case queue was already empty
        }
    }

    /**
     * Schedules the TimerTask for execution at the specified time. If the time
     * is in the past, the TimerTask is scheduled for execution as soon as
     * possible and will also get executed only once.
     * 
     * @param task - the task to schedule
     * @param time - the time at which the task will be scheduled for execution
     * 
     * @throws IllegalArgumentException if the time specified is negative.
     * @throws IllegalStateException if the Timer or TimerTask has been cancelled.
     */
    public void schedule(TimerTask task, Date time)
                         throws IllegalArgumentException, IllegalStateException
    {
        // A past Date still gets interval 0, so the task runs once as soon as the thread sees it.
        setupSchedule(task, time.getTime(), 0 /*i.e. single shot execution */);
    }

    /**
     * Schedules the TimerTask for execution. The specified delay indicates the
     * time period WRT the time of the call, when the task should run. This
     * method can be used to schedule a single execution of the TimerTask.
     * (this method cannot be used for scheduling reoccurring tasks). 
     * Note: Depending upon how this method is being invoked, the scheduled
     *       execution time may not be exactly WRT the time of the call. This
     *       is because, it is possible that the JVM get de-scheduled right
     *       before it finishes evaluating this expression:
     *       
     *       "System.currentTimeMillis()+delay"
     *       
     *       and before the final value on the expression is passed to this
     *       method. This can potentially throw off the scheduling by a
     *       millisecond or so.
     *       
     * @param task - the task to schedule
     * @param delay - after how much millisec does the task fire
     * 
     * @throws IllegalArgumentException if the delay specified is negative.
     * @throws IllegalStateException if the Timer or TimerTask has been cancelled.
     */
    public void schedule(TimerTask task, long delay)
                        throws IllegalArgumentException, IllegalStateException
    {
        if (delay < 0)
            throw new IllegalArgumentException("Delay cannot be a negative integer.");

        setupSchedule(task, System.currentTimeMillis()+delay, 0); // i.e. task does not reoccur.
    }

    /**
     * Schedules the TimerTask for repeated execution after every 'timePeriod' 
     * millisecond. The first execution will happen after 'delay'
     * millisecond has elapsed.
     * This method does not support rigid scheduling. Hence if a particular
     * recurring task could not be executed at its scheduled time (maybe the
     * preceding task took longer than normal to execute), then this particular
     * execution may end up getting serviced "later than previously scheduled".
     * If this deviation in scheduling is unacceptable for a particular
     * situation, then consider using "scheduleAtFixedRate()".
     * 
     * @param task - what to execute
     * @param delay - when to begin execution
     * @param timePeriod - how often to execute
     * 
     * @throws IllegalArgumentException if the delay specified is negative or
     *                                  the timePeriod is not positive.
     * @throws IllegalStateException if the Timer or TimerTask has been cancelled.
     */
    public void schedule(TimerTask task, long delay, long timePeriod)
    {
        if (delay < 0)
            throw new IllegalArgumentException("Initial delay must be greater than or equal to zero.");

        if (timePeriod <= 0)
            throw new IllegalArgumentException("Timeperiod of recurring tasks must be greater than zero.");

        // A negative interval marks fixed-delay scheduling, zero a single run and a positive one
        // fixed rate. A period of 5000 is stored as -5000, and after a run at time T the next run
        // is at T - (-5000) = T + 5000.
        setupSchedule(task, System.currentTimeMillis()+delay, -timePeriod);
    }

    /**
     * Schedules the TimerTask for repeated execution after every 'timePeriod'
     * millisecond. The first execution will happen at 'startTime', or as soon
     * as possible if 'startTime' is in the past.
     * This method supports rigid scheduling. Hence, each next execution is
     * scheduled relative to the previous scheduled execution time, not to the
     * time at which the previous execution actually happened.
     * 
     * @param task - what to execute
     * @param startTime - when to begin execution
     * @param timePeriod - how often to execute
     * 
     * @throws IllegalArgumentException if the timePeriod specified is not
     *                                  positive.
     * @throws IllegalStateException if the Timer or TimerTask has been cancelled.
     */
    public void scheduleAtFixedRate (TimerTask task, Date startTime, long timePeriod)
    {
        if (timePeriod <= 0)
        throw new IllegalArgumentException("Time interval of recurring tasks must be positive integer.");

        // A past start is clamped to now, so missed periods are not caught up. With a start 10 s
        // ago and a period of 3 s, the runs are now, now+3 s, and so on, not three back-to-back
        // runs.
        long dateVal = startTime.getTime();
        if (dateVal < System.currentTimeMillis())
            dateVal = System.currentTimeMillis();

        setupSchedule(task, dateVal, timePeriod);
    }

    private void setupSchedule(TimerTask task, long executionTime, long timePeriod)
    {
        // This catches a Date before the epoch passed to schedule(Date). The other entry points
        // add non-negative values to the current time.
        if (executionTime < 0)
            throw new IllegalArgumentException("Illegal task execution start time.");

        // Validate and then schedule
        synchronized (taskQueue)
        {
            // This is checked under the queue lock so it cannot interleave with cancel() or the
            // thread's shutdown in its finally.
            if (timerThread.canBeUsed == false)
                throw new IllegalStateException("TimerThread is dead. No tasks can be scheduled on this Timer!");

            synchronized (task.lock)
            {
                // States are 0 new, 1 scheduled, 2 executed and 3 cancelled. A task can be
                // scheduled only once, on one Timer.
                if (task.state != 0)    // i.e. not yet scheduled
                    throw new IllegalStateException("Cannot setup TimerTask for execution. TimerTask has already been schduled or cancelled!");

                task.executionTime = executionTime;
                task.state = 1;    // i.e. scheduled
                task.interval = timePeriod;
            }
            taskQueue.add(task);    // Catered for within the Queue.add() method

            // Notify the timerThread only if we need to cut the previous "wait time".
            if (taskQueue.getNextTask() == task)
                taskQueue.notify();
        }
    }

    // Each Timer has one of these, static so that it does not keep the Timer reachable from
    // its thread. It behaves as a
    // priority queue of tasks ordered by execution time, so that the task
    // with minimum waiting time is always at the head.
    // This is implemented as a heap rooted at index 1.
    static class Queue
    {
        // Private data
        private TimerTask[] queue    = new TimerTask[64];
        private int         numTasks = 0;    // Points to last task (not free slot)

        void  add (TimerTask task)    // Adds a single task to queue
        {
            queue[++numTasks] = task;

            // The array grows as soon as the last slot is used, so the next ++numTasks always
            // fits. With 64 slots (index 0 unused), the 63rd task doubles the array to 128.
            if (numTasks == queue.length - 1)    // Enlarge queue to accommodate more tasks
            {
                TimerTask[] resQueue = new TimerTask[queue.length*2];
                System.arraycopy(queue, 0, resQueue, 0, numTasks + 1);
                queue = resQueue;
            }

            promoteNode(numTasks);
        }

        TimerTask getNextTask  ()    {return queue[1]; }

        void      rescheduleMin(long executionTime)    // Sets executionTime of TimerTask
        {                                            // at head of queue and demote it down heap
            // Only the head is rescheduled. Its new, later time can only move it down, never up.
            queue[1].executionTime = executionTime;
            demoteNode(1);
        }

        void      removeFirstTask(){                // Remove the first element in the queue,
            // Precondition: the queue is not empty. With one task, slot 1 is copied onto itself,
            // nulled, numTasks becomes 0 and demoteNode stops at once.
            queue[1] = queue[numTasks];            // and re-order rest of the tasks.
            queue[numTasks--] = null;
            demoteNode(1);
        }

        boolean   isEmpty      ()    {return numTasks == 0; }

        void      vacate()    // Nulls out every element in the queue
        {
            for (int i=0; i <= numTasks; i++)
                queue[i] = null;

            numTasks = 0;
        }

        private void promoteNode(int pos)    // Promote node based on executiontime
        {                                    // i.e. move node towards the root
            int       parentIndex;
            TimerTask temp;
            while (true)
            {
                if (pos <= 1) break;
                // Integer halving gives the parent of both children, so pos 4 and pos 5 both map
                // to 2.
                parentIndex = pos >> 1;    // i.e. parent_idx = pos/2  (for any node at pos)
                if (queue[parentIndex].executionTime > queue[pos].executionTime)
                {
                    // Swap parent and child
                    temp = queue[parentIndex];
                    queue[parentIndex] = queue[pos];
                    queue[pos] = temp;
                }
                else break;
                pos = parentIndex;    // Recompute new pos and try again
            }
        }

        private void demoteNode(int pos)    // Demote node based on execution time
        {                                    // i.e. move node towards leaves
            int    childIndex;
            TimerTask temp;

            while (true)
            {
                childIndex = pos << 1;    // i.e. child_idx = pos*2  (for any node at pos)
                if (childIndex > numTasks) break;
                // The smaller of the two children is picked, so the earliest task moves up and the
                // heap order holds.
                if (childIndex < numTasks)    // then 2*pos+1 <= numTasks
                    if (queue[childIndex].executionTime > queue[childIndex+1].executionTime)
                        childIndex++;

                if (queue[pos].executionTime <= queue[childIndex].executionTime)
                    break;

                // Swap parent and child
                temp = queue[childIndex];
                queue[childIndex] = queue[pos];
                queue[pos] = temp;

                // Now, compute new pos, ans try again
                pos = childIndex;
            }
        }

        // To dump out all the elements within this queue in pre-order
        void traverse(int idx)
        {
            if (idx > numTasks)
                return;

            System.out.println("TimerTask instance in queue["+idx+"]= "+queue[idx].toString());

            traverse(2*idx);
            traverse(2*idx+1);
        }
    }

    // The thread that actually executes the TimerTask's run() method
    static class TimerThread extends Thread
    {
        boolean canBeUsed;    // If this is false, this thread shall cleanup
                            // all its resources and die.
        private Queue    taskQ;
        private final Timer timer;

        TimerThread(Timer timer, Queue taskQueue)
        {
            // The Timer is not retained here, so an unreferenced Timer can still be finalized.
            this.timer = null;
            canBeUsed  = true;
            taskQ      = taskQueue;
        }

        public void run()
        {
            try
            {
                doTasks();
            }
            catch(Exception e)
            {
                // Report the failure; the finally block shuts this timer down.
                System.err.println("TimerThread:"+e.getMessage());
            }
            finally
            {
                // The flag is cleared under the queue lock, so any later schedule call throws
                // IllegalStateException rather than queuing a task nobody will run.
                synchronized (taskQ)
                {
                    canBeUsed = false;
                    taskQ.vacate();
                }
            }
        }

        private void doTasks()
        {
            boolean  taskFired   = false;
            TimerTask task        = null;
            long      executionTime;
            long      currentTime;

            main_body:
            while (true)
            {
                try
                {
                    synchronized(taskQ)    // Task queue lock
                    {
                        // Wait for queue to become non-empty
                        while (taskQ.isEmpty() && canBeUsed)
                            taskQ.wait();

                        // The thread leaves only when the queue is empty. If the flag is cleared
                        // while tasks remain, those tasks still run first.
                        if (taskQ.isEmpty())    // i.e. if canBeUsed flag == false
                        // Since this tread has been "terminated", we need to exit now.
                            break main_body;

                        // Queue nonEmpty check out for the first task
                        task = taskQ.getNextTask();

                        synchronized(task.lock)    // TimerTask lock
                        {
                            // Cancelled tasks stay in the heap until they reach the head and are
                            // dropped here. continue leaves both synchronized blocks, so the queue
                            // lock is briefly released before the next look.
                            if (task.state == 3)    // i.e. cancelled
                            {
                                taskQ.removeFirstTask();
                                continue;        // No sweat, just try as well again.
                            }

                            currentTime   = System.currentTimeMillis();
                            executionTime = task.executionTime;
                            taskFired     = (executionTime <= currentTime);
                            
                            if (taskFired)    // Need to execute the task
                            {
                                if (task.interval == 0)    // i.e. single shot task
                                {
                                    taskQ.removeFirstTask();
                                    task.state = 2;    // i.e. executed
                                }
                                else    // Recurring tasks
                                {
                                    if (task.interval < 0)    // i.e. -ve, fixed delay scheduling
                                    {
                                        // Note: time of next scheduled run, is current time + abs(interval).
                                        taskQ.rescheduleMin(currentTime-task.interval);
                                    }
                                    else    // Schedule at fixed rate
                                        taskQ.rescheduleMin(executionTime+task.interval);
                                }
                            }
                        }
                        // This runs only when executionTime > currentTime, so the timeout is at
                        // least 1 ms. It can never be wait(0), which would wait with no time
                        // limit.
                        if (taskFired == false)    // Task hasn't fired yet, so wait for more
                        {
                            // The wait() method gets invoked on the taskQueue within which this
                            // code block executes in a synchronized manner.
                            taskQ.wait(executionTime - currentTime);
                        }
                    }    // End of synchronization block.

                    if (taskFired)
                    {
                        // The task runs after both locks are released, so a long run() does not
                        // block schedule() or cancel(). A RuntimeException from run() is not
                        // caught by the catch below. It ends doTasks(), and the finally in run()
                        // then shuts the whole timer down.
                        task.run();    // Run the task
                    }
                    taskFired = false;    // Reset flag and loop
                }
                catch(InterruptedException ie)
                {
                    // Do nothing
                }
            }    // Terminating while loop
        }
    }

    public final static class Test
    {
        static final class TimerTaskObject extends TimerTask
        {
            private static Random random = new Random();
            private static int tasks = 0;
            private int objId;
            private long delay;

            TimerTaskObject()
            {
                objId = tasks++;
                // nextInt() % 60 lies in -59..59. After the sign flip the delay is 0..59000 ms.
                int ranInt = random.nextInt() % 60;    // Max delay of 60 seconds
                if (ranInt < 0)    ranInt *= -1;
                delay = (ranInt * 1000);
            }

            int getId()    { return objId;}
            long getDelay() { return delay;}

            public void run()
            {
                
                DateFormat df = new SimpleDateFormat("yyyy.MMMM.dd hh:mm:ss.SSS z");
                StringBuffer buff = new StringBuffer();
                buff.append("\tRan task ").append(this.getId()).append(" at ").append(df.format(new Date(System.currentTimeMillis()))).append(".");
                System.out.println(buff.toString());
            }
        }
        public static void main(String[] args)
        {
            DateFormat df = new SimpleDateFormat("yyyy.MMM.dd hh:mm:ss.SSS z");
            Date d = new Date(System.currentTimeMillis());
            StringBuffer buff = new StringBuffer();
            System.out.println("Test 1: Scheduler 5 TimerTasks each, on 5 Timers.");
            buff.append("\tTime now: ").append(df.format(d)).append("\n");
            System.out.println(buff.toString());

            for (int i=0; i < 5; i++)
            {
                Timer timer = new Timer();
                for (int j=0; j <= 5; j++)
                {
                    TimerTaskObject tObj = new TimerTaskObject();
                    timer.schedule(tObj, tObj.getDelay());
                    buff.setLength(0);
                    buff.append("\tScheduling task ").append(tObj.getId()).append(" on timer ").append(i).append(" to run after ").append(tObj.getDelay()).append(" msec delay.");

                    System.out.println(buff.toString());
                }
            }

            buff.setLength(0);
            buff.append("Test 2: Use fixed rate scheduling, with 30 sec interval.");
            System.out.println(buff.toString());
            Timer timer = new Timer();
            TimerTaskObject tObj = new TimerTaskObject();
            // new Date() is at or just before now, so the first run is immediate and later runs
            // come every 30000 ms from it.
            timer.scheduleAtFixedRate(tObj, new Date(), 30000);

            buff.setLength(0);
            buff.append("\tTask ").append(tObj.getId()).append(" scheduled to repeat every 30 seconds.");
            System.out.println(buff.toString());
        }
    }
}
