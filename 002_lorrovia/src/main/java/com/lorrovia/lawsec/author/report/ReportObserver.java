package com.lorrovia.lawsec.author.report;

import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LSObserver;

import java.util.logging.Logger;

/**
 * This is the observer for the ReportMgr.  When notified, it takes the
 * queued reports, stores their definition and passes them to a
 * ReportWorkerThread while fewer than two reports are being processed.
 */
public class ReportObserver implements LSObserver  {

    private ReportQueue _queue;

    /**
     * Holds the shared queue from ReportMgr; update locks on this same object.
     */
    public ReportObserver () {
        _queue = ReportMgr.getReportQueue();
    }

    public void update() {
        // Check for reports with queue state that can be scheduled
        
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
        
        try {
            // Unsynchronized pre-check to avoid locking. Both conditions are checked again under
            // the lock, since the queue and the process count may change in between.
            if (_queue.hasMoreElements() && ReportMgr.getReportProcessCount() < 2) {

                synchronized (_queue) {
                    while (_queue.hasMoreElements() && ReportMgr.getReportProcessCount() < 2) {
                        Report rep = (Report)_queue.get();
                        String id = rep.getId();
                        // Delete the existing report
                        ReportMgr.deleteReport(id);
                        rep.setStatus(ReportMgr.STATUS_WORKING);
                        if (ReportMgr.storeReportDefinition(rep)) {
                            ReportWorkerThread mySlave = new ReportWorkerThread(rep);
                            // Minimum priority lets report generation yield to other threads.
                            mySlave.setPriority(Thread.MIN_PRIORITY);
                            mySlave.start();
                            // Remove the job from the shared ReportQueue. As the new job is in DB
                            if (_queue.contains(id)) {
                                _queue.removeElement(id);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop, and the reports still queued wait for the next
            // notification.
            if (LSLogger.isLoggable(myLogger,LSLogger.SEVERE,null)) {
                LSLogger.log(myLogger,LSLogger.SEVERE,"com.lorrovia.lawsec.author.report.ReportObserver","update",null,null,e);
            } 
        }
    }
}
