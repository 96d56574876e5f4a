package com.lorrovia.bpm.processflow.workFlow.xmlbinding;

import java.util.Vector;

/**
 * Element "activities": the activity nodes of a flow, in document order.
 */
public class Activities {

    private Vector _activityList = new Vector();

    public void addActivity(Activity vActivity) {
        _activityList.addElement(vActivity);
    }

    public Activity[] getActivity() {
        Activity[] mArray = new Activity[_activityList.size()];
        _activityList.copyInto(mArray);
        return mArray;
    }
}
