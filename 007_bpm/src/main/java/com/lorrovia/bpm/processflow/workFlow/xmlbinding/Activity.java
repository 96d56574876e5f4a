/*
 * Holds one flow node as Castor fills it from the XML: plain fields for the node's attributes, and
 * a list of Prop children kept in the order addProp received them.
 */
package com.lorrovia.bpm.processflow.workFlow.xmlbinding;

import java.util.Vector;

/**
 * Element "activity": one node of a flow (id, position, type, caption, class) and its props.
 */
public class Activity {

    private String _id;
    /**
     * The coordinates are ints, so a missing x or y reads as 0, not null.
     */
    private int _x;
    private int _y;
    private String _activityType;
    private String _caption;
    private String _className;
    private String _description;
    private Vector _propList = new Vector();

    public String getId() { return this._id; }
    public void setId(String id) { this._id = id; }
    public int getX() { return this._x; }
    public void setX(int x) { this._x = x; }
    public int getY() { return this._y; }
    public void setY(int y) { this._y = y; }
    public String getActivityType() { return this._activityType; }
    public void setActivityType(String activityType) { this._activityType = activityType; }
    public String getCaption() { return this._caption; }
    public void setCaption(String caption) { this._caption = caption; }
    public String getClassName() { return this._className; }
    public void setClassName(String className) { this._className = className; }
    public String getDescription() { return this._description; }
    public void setDescription(String description) { this._description = description; }

    public void addProp(Prop vProp) {
        _propList.addElement(vProp);
    }

    /**
     * Copies the list into a new array of the same size, so changing the returned array leaves the
     * activity's own props as they were; an activity with no props gives a zero-length array, not
     * null.
     */
    public Prop[] getProp() {
        Prop[] mArray = new Prop[_propList.size()];
        _propList.copyInto(mArray);
        return mArray;
    }
}
