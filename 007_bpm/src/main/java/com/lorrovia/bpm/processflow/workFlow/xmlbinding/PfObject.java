/*
 * Holds one row of an array prop: a name, a class name, a type, and the props of the row in the
 * order addProp received them.
 */
package com.lorrovia.bpm.processflow.workFlow.xmlbinding;

import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PfObjectPfObjectType;
import java.util.Vector;

/**
 * Element "pfObject": one row of an array prop, made of props.
 */
public class PfObject {

    private String _name;
    private String _className;
    private PfObjectPfObjectType _pfObjectType;
    private Vector _propList = new Vector();

    public String getName() { return this._name; }
    public void setName(String name) { this._name = name; }
    public String getClassName() { return this._className; }
    public void setClassName(String className) { this._className = className; }
    public PfObjectPfObjectType getPfObjectType() { return this._pfObjectType; }
    public void setPfObjectType(PfObjectPfObjectType pfObjectType) { this._pfObjectType = pfObjectType; }

    public void addProp(Prop vProp) {
        _propList.addElement(vProp);
    }

    /**
     * Reads the list size directly, so counting the props does not copy them the way getProp does.
     */
    public int getPropCount() {
        return _propList.size();
    }

    /**
     * Returns a new array on each call, so changes to it do not reach the row's own list.
     */
    public Prop[] getProp() {
        Prop[] mArray = new Prop[_propList.size()];
        _propList.copyInto(mArray);
        return mArray;
    }
}
