/*
 * Command-line stress test that runs one flow repeatedly from many threads at once and reports
 * timing and errors. main parses the arguments and calls run. run starts one StressTestRunnable
 * per thread, each holding a reference back to this object. run then polls runnableCount, which
 * only runnableCompleted decreases, so the summary waits for one runnableCompleted call per thread
 * before printing total time, throughput or the error count, and each failed thread's error.
 */
package com.lorrovia.bpm.tests.component.activities;

public class RunStressTest {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/tests/component/activities/Attic/RunStressTest.java,v 1.1.8.1 2006/12/19 18:54:26 devuser Exp $";

    int numThreads;
    int numRepetitions;
    String flowName;
    boolean syncExecution;
    boolean createWorkunit;

    public RunStressTest(int numThreads, int numRepetitions, String flowName, boolean syncExecution,
                          boolean createWorkunit) {

        this.numThreads = numThreads;
        this.numRepetitions = numRepetitions;
        this.flowName = flowName;
        this.syncExecution = syncExecution;
        this.createWorkunit = createWorkunit;
    }

    StressTestRunnable[] runnables;
    int runnableCount;
    /**
     * Counts failed threads; it is changed only inside the synchronized runnableCompleted.
     */
    int errorCount = 0;

    long startTime, endTime;

    public static void main(String args[]) {

        int numThreads, numRepetitions;
        String flowName;
        boolean syncExecution = true;
        boolean createWorkunit = true;

        /*
         * Parse the arguments.
         */
        String runOption = "sw";

        // Case 4 falls through into case 3, so a fourth argument only replaces the default run
        // option "sw"; any other argument count prints usage and exits with status 1.
        switch (args.length) {
            case 4:
                runOption = args[3];
            case 3:
                if (runOption.equalsIgnoreCase("sw")) {
                    syncExecution = true;
                    createWorkunit = true;
                } else if (runOption.equalsIgnoreCase("aw")) {
                    syncExecution = false;
                    createWorkunit = true;
                } else if (runOption.equalsIgnoreCase("sn")) {
                    syncExecution = true;
                    createWorkunit = false;
                } else {
                    printUsage();
                    System.exit(1);
                }

                // A non-numeric thread or repetition count makes Integer.valueOf throw
                // NumberFormatException, which lands in the catch below and prints usage.
                try {
                    numThreads = Integer.valueOf(args[0]).intValue();
                    numRepetitions = Integer.valueOf(args[1]).intValue();
                    flowName = args[2];

                    RunStressTest runStressTest = new RunStressTest(numThreads, numRepetitions, flowName, syncExecution,
                            createWorkunit);
                    runStressTest.run();
                } catch (Exception e) {
                    e.printStackTrace();
                    printUsage();
                    System.exit(1);
                }
                break;
            default:
                printUsage();
                System.exit(1);
        }
    }

    void run() {

        runnables = new StressTestRunnable[numThreads];
        // Starts at numThreads and reaches zero only after runnableCompleted has run once for each
        // thread; with zero threads the wait loop is skipped.
        runnableCount = numThreads;

        System.out.println("***********************************************");
        System.out.println("Starting stress test: " + numThreads + " threads, " + numRepetitions
                + " repetitions, flow \"" + flowName + "\".");

        startTime = System.currentTimeMillis();
        int i;
        for (i = 0; i < numThreads; i++) {
            runnables[i] = new StressTestRunnable(this, i, numRepetitions, flowName, syncExecution, createWorkunit);
            (new Thread(runnables[i])).start();
        }

        // wait for all runnables to finish
        while (runnableCount > 0) {
            try {
                // Polls every 100 ms; an interrupt is ignored and waiting continues, so the only
                // way out is the count reaching zero.
                Thread.currentThread().sleep(100);
            } catch (InterruptedException e) {
                // do nothing
            }
        }
        endTime = System.currentTimeMillis();
        // Elapsed milliseconds become seconds as a float, so 20500 ms gives 20.5.
        float seconds = (float) (endTime - startTime) / (float) 1000;

        System.out.println();
        System.out.println("Stress test complete. Total time: " + seconds + " seconds.");

        if (errorCount > 0) {
            System.out.println("Error in " + errorCount + " threads.");
        } else {
            System.out.println("No errors.");
            // Transactions per second scaled to per hour: 4 threads times 10 repetitions is 40
            // transactions, and over 20 seconds that is 40 / 20 * 3600 = 7200; a zero elapsed time
            // gives float infinity rather than an exception.
            System.out.println("" + numThreads + " threads, " + numRepetitions + " repetitions, "
                    + (numThreads * numRepetitions) + " transactions total, "
                    + (numThreads * numRepetitions / seconds * 60 * 60) + " transactions per hour.");
        }

        // Failed threads were already reported as they finished, in runnableCompleted; this loop
        // prints each failure again in thread order after the summary.
        for (i = 0; i < numThreads; i++) {
            StressTestRunnable runnable = runnables[i];
            if (runnable.errorCode != 0) {
                System.out.println();
                printRunnableError(runnable);
            }
        }
        System.out.println("***********************************************");
    }

    /**
     * Synchronized because runnables finish on their own threads and update runnableCount and
     * errorCount here; a nonzero errorCode on the runnable marks a failure.
     */
    synchronized void runnableCompleted(StressTestRunnable runnable) {
        runnableCount--;
        if (runnable.errorCode != 0) {
            errorCount++;
            printRunnableError(runnable);
        }
    }

    void printRunnableError(StressTestRunnable runnable) {

        // Spans the runnable's startTime to endTime, so 1500 ms prints as 1.5 seconds.
        long transactionMillis = runnable.endTime - runnable.startTime;

        System.out.println("Thread " + runnable.index + " error on repetition " + runnable.errorRepetition
                + " after " + (transactionMillis / 1000f) + " seconds.");
        System.out.println(" errorCode=" + runnable.errorCode + " (" + runnable.errorCodeMessage + ")");
        System.out.println("informationCode=" + runnable.informationCode
                + " returnMessage=\"" + runnable.returnMessage + "\"");
    }

    public static void printUsage() {
        System.out.println("Usage: RunStressTest numThreads numRepetitions flowName runOption");
        System.out.println("    runOption: sw=sync/workunit, aw=async/workunit, sn=sync/no workunit (default is sw)");
    }

}
// End RunStressTest.java
