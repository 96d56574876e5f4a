/*
 * Runs one named flow repeatedly on its own thread and records the elapsed time and the first
 * failure. Each repetition builds a fresh FlowRunner, sets it up with the constructor options and
 * no input data, and runs it. A nonzero flow error code or any Throwable stops the loop and copies
 * the error details into the result fields. Whether or not anything failed, the end time is stored
 * and the object is handed back through runner.runnableCompleted, so the runner should read the
 * result fields only after that call.
 */
package com.lorrovia.bpm.tests.component.activities;

public class StressTestRunnable implements Runnable {

   public static String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/tests/component/activities/Attic/StressTestRunnable.java,v 1.1.8.1 2006/12/19 18:54:27 jdoe Exp $";

   RunStressTest runner;
   int index;
   int repetitions;
   String flowName;
   boolean syncExecution;
   boolean createWorkunit;

   long startTime               = 0; 
   long endTime                 = 0;

   // 0: pass
   // not 0: failure
   int errorRepetition          = -1;
   /**
    * Stays 0 when every repetition passes; otherwise it holds the flow's own code or -999 for an
    * exception, and errorRepetition changes from -1 to the zero-based failing repetition.
    */
   int errorCode                = 0;
   int informationCode          = 0;
   String errorCodeMessage      = "";
   String returnMessage         = "";

   public StressTestRunnable(
      RunStressTest runner,
      int index,
      int repetitions,
      String flowName,
      boolean syncExecution,
      boolean createWorkunit) {

      this.runner = runner;
      this.index = index;
      this.repetitions = repetitions;
      this.flowName = flowName;
      this.syncExecution = syncExecution;
      this.createWorkunit = createWorkunit;
   }

   public void run() {

      // The timer also covers an empty or null flowName, in which case each iteration does
      // nothing.
      startTime = System.currentTimeMillis();
      for (int i=0; i<repetitions; i++) {
         
         // Run flow
         if (flowName != null && flowName.length() > 0) {

            try {
               FlowRunner  flowRunner = new FlowRunner();
               flowRunner.setFlowName(flowName);
               flowRunner.setFlowInputData(null);
               flowRunner.setFlowSyncExecution(syncExecution);
               flowRunner.setFlowCreateWorkunit(createWorkunit);
               flowRunner.runFlow();                     
                     
               // Only the first failing repetition is recorded, because the break skips the rest;
               // for example, with 10 repetitions and a failure on the fourth, errorRepetition is
               // 3.
               if (flowRunner.getFlowErrorCode() != 0) {
                  errorRepetition           = i;
                  errorCode                 = flowRunner.getFlowErrorCode();
                  informationCode           = flowRunner.getFlowInformationCode();
                  errorCodeMessage          = flowRunner.getFlowErrorCodeMessage();
                  returnMessage             = flowRunner.getFlowReturnMessage();
                  break;
               }

            }
            catch (Throwable t) {
               errorRepetition = i;
               errorCode = -999;
               errorCodeMessage = "Exception";
               returnMessage = "Exception while attempting to run flow " 
                                 + flowName
                                 + ": "
                                 + t.toString();
               t.printStackTrace();
               break;
            }
         }

      }
      endTime = System.currentTimeMillis();
      // Called exactly once per run, after endTime is set, whether the loop ended normally or
      // through a break.
      runner.runnableCompleted(this);
   }
}
