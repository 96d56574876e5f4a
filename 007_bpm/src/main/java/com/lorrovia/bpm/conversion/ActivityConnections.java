/*
 * Records connections from flow-graph activities to target steps and applies them to a process
 * only once every step has been converted, because a target may not exist yet when the connection
 * is requested. add and addToEndNode append entries to one shared list, created lazily on first
 * use. makeConnections then resolves each step through ConvertedActivities and calls
 * fgProcess.connect. Entries accumulate across calls until clear is called, so the list has to be
 * cleared before another process is built.
 */
package com.lorrovia.bpm.conversion;

import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgProcess;

import java.util.ArrayList;

public class ActivityConnections {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/ActivityConnections.java,v 1.3.6.1 2006/12/19 18:50:24 devuser Exp $";
    
    static class ActivityInfo {
        public FgActivity activity;
        public int connectToStep;
        
        ActivityInfo(FgActivity activity, int connectToStep) {
            this.activity = activity;
            this.connectToStep = connectToStep;
        }
    }
    
    /**
     * Marks a connection to the end step, whose number is only known when makeConnections is
     * called; -1 cannot clash with a real step because real steps start at 1.
     */
    private static int END_NODE_IDENTIFIER = -1;
    private static ActivityConnections instance = null;
    
    private ArrayList m_activityConnections = new ArrayList();
    
    private ActivityConnections() { }
    
    private static ActivityConnections getInstance() {
        if( instance == null ) instance = new ActivityConnections();
        return instance;
    }
    
    public static void addToEndNode(FgActivity activity) throws Exception {
        add(activity,END_NODE_IDENTIFIER);
    }
    
    public static void add(FgActivity activity, int connectToStep) throws Exception {
        // Steps below 1 are rejected except the end marker, so 0 and -2 throw while 1 and -1 are
        // accepted; whether the step exists is checked only in makeConnections.
        if( connectToStep < 1 && connectToStep != END_NODE_IDENTIFIER ) {
            throw new Exception("ActivityConnections: invalid connectToStep: "+connectToStep);
        }
        getInstance().m_activityConnections.add(new ActivityInfo(activity,connectToStep));
    }
    
    public static int size() {
        return getInstance().m_activityConnections.size();
    }
    
    public static void clear() {
        getInstance().m_activityConnections.clear();
    }
    
    /**
     * Connects entries in the order they were added and leaves the list intact afterwards.
     */
    public static void makeConnections(FgProcess fgProcess, int endStep) throws Exception {
        FgActivity a2;    
        String eMsg;
        for( ActivityInfo x : (ArrayList<ActivityInfo>)getInstance().m_activityConnections ) {
            try {
                if( x.connectToStep == END_NODE_IDENTIFIER ) {
                    a2 = ConvertedActivities.get(endStep);
                } else {
                    a2 = ConvertedActivities.get(x.connectToStep);
                }
            } catch(Exception e) {
                eMsg = "ActivityConnections: Activity "+x.activity.getName()+" is being connected to an invalid ";
                if( x.connectToStep == END_NODE_IDENTIFIER ) {
                    throw new Exception(eMsg+"End step "+endStep);
                } else {
                    throw new Exception(eMsg+"step "+x.connectToStep);
                }
            }
            fgProcess.connect(x.activity,a2);
        }
    }

}
