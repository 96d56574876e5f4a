/*
 * Runs as a daemon thread that, forever, performs one escalation pass and then sleeps for the
 * polling interval in minutes. Each pass sends first reminders, then second reminders, then
 * reassigns or acts on timed-out work through UserActionManager.
 */
package com.lorrovia.bpm.eprocessserver;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.UserActionManager;

import java.util.GregorianCalendar;

public class Escalator  extends Thread {
//Version Tracker in CVS
public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eprocessserver/Attic/Escalator.java,v 1.6.6.1 2006/12/19 18:52:02 builder2 Exp $";

/**
 * Minutes; the constructor replaces it with EPS_SERVER_POLLING_FREQUENCY.
 */
long _pollInterval = 60;

    public Escalator(ConfigEngine p) {
    try {
        _pollInterval = ReadOnlyConfigProperties.EPS_SERVER_POLLING_FREQUENCY; // set in minutes
        setDaemon(true);
    }catch (RuntimeException e1) {
        e1.printStackTrace();
    }catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * Takes effect when the next sleep is computed.
 */
public void setPollInteralInMins(int i) {
    _pollInterval = i;
}

public void run() {
    while(true) {
        GregorianCalendar calendar = new GregorianCalendar();

        try {
            doEscalation();
        }catch (Exception e1) {
            e1.printStackTrace();
        }

        // For example, 60 minutes becomes 3,600,000 ms, computed as a long.
        long value =  _pollInterval * 60 * 1000;
        try {
       Thread.sleep(value);
        }catch (Exception e) {
            System.out.println("Error while sleeping ....got to wake up !!!");
        }
    }
}

private void doEscalation () {


    try {
        UserActionManager.sendAllTimedOutFirstReminderMessages();
        UserActionManager.sendAllTimedOutSecondReminderMessages();
        UserActionManager.reassignOrTakeActionOnAllTimedOutWork();


        }catch (LawsonDBException le) {
        le.printStackTrace();

    }
}

static void main(String[] args) {
    Escalator esc = new Escalator(null);
    esc.doEscalation();
}
}
