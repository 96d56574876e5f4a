package com.lorrovia.lawsec.author.report;

import com.lorrovia.lawsec.util.LSObserver;
import com.lorrovia.lawsec.util.LSSubject;

/**
 * Subject for report processing.
 * Notification is sent to the registered observer, which then checks the
 * queue for more ReportWorkerThread to be scheduled.
 */
public class ReportProcessPublisher implements LSSubject {
   
    /**
     * Only one observer is held. Registering replaces it, and removeObserver clears it whatever
     * argument is passed.
     */
    private LSObserver _observer = null;
   
    public void notifyObservers() {
        if (_observer!=null) {
        _observer.update();
        }
    }
    public void registerObserver(LSObserver o) {
        _observer = o;
    }
    
    public void removeObserver (LSObserver o) {
        // at this time, the implementation allows to have
        // only one observer at a time.
        _observer = null;
    }
    
}
