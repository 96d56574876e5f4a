/*
 * Holds one named prop of an activity or of a nested prop. anyData holds text data, while two
 * separate lists hold nested props and pfObject rows, each in the order its add method received
 * them. Nothing here ties anyData or the lists to propType, so readers go by propType to decide
 * which to use.
 */
package com.lorrovia.bpm.processflow.workFlow.xmlbinding;

import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;
import java.util.Vector;

/**
 * Element "prop": a named value of an activity (its data in element aData), or for an array prop
 * its nested props and pfObjects with the row and column counts.
 */
public class Prop {

    private String _name;
    private String _className;
    private PropPropType _propType;
    /**
     * The counts are ints, so they read as 0 when never set. They are stored as given and are not
     * checked against the number of pfObjects.
     */
    private int _nbrRows;
    private int _nbrCols;
    private String _anyData;
    private Vector _propList = new Vector();
    private Vector _pfObjectList = new Vector();

    public String getName() { return this._name; }
    public void setName(String name) { this._name = name; }
    public String getClassName() { return this._className; }
    public void setClassName(String className) { this._className = className; }
    public PropPropType getPropType() { return this._propType; }
    public void setPropType(PropPropType propType) { this._propType = propType; }
    public int getNbrRows() { return this._nbrRows; }
    public void setNbrRows(int nbrRows) { this._nbrRows = nbrRows; }
    public int getNbrCols() { return this._nbrCols; }
    public void setNbrCols(int nbrCols) { this._nbrCols = nbrCols; }
    public String getAnyData() { return this._anyData; }
    public void setAnyData(String anyData) { this._anyData = anyData; }

    public void addProp(Prop vProp) {
        _propList.addElement(vProp);
    }

    public Prop[] getProp() {
        Prop[] mArray = new Prop[_propList.size()];
        _propList.copyInto(mArray);
        return mArray;
    }

    public void addPfObject(PfObject vPfObject) {
        _pfObjectList.addElement(vPfObject);
    }

    /**
     * Returns a new array of the rows on each call, so callers may change it without touching the
     * prop.
     */
    public PfObject[] getPfObject() {
        PfObject[] mArray = new PfObject[_pfObjectList.size()];
        _pfObjectList.copyInto(mArray);
        return mArray;
    }
}
