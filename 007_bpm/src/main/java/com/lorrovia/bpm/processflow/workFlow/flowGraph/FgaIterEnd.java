/*
 * Closes a loop opened by an iteration-start activity. It shares state with that activity only
 * through process properties keyed "<startName>.NbrRecs", "<startName>.IterRow" and similar. Each
 * run compares the start's row counter with its record count and either executes the start
 * activity again for the next row, or marks the loop completed and zeroes the start's counters.
 * setIterStartActivity() must be called before startActivity(), which dereferences that activity.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.processflow.workFlow.WfExecutable;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;

import java.util.Hashtable;

public class FgaIterEnd extends FgActivity
{
    public static String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaIterEnd.java,v 1.3.6.1.2.3 2008/10/29 10:32:40 dev2 Exp $";

    /**
     * Fixed so that stored serialized instances stay readable.
     */
    static final long serialVersionUID = 3190889428177011885L;

    FgActivity _iterStartActivity;

    public FgaIterEnd(Activity xmlActivity)
    {
        this();

        loadPropertiesFromXml(xmlActivity);
    }

    protected void loadPropertiesFromXml(Activity xmlActivity)
    {
        super.loadPropertiesFromXml(xmlActivity);
    }

    public Activity getJAXBActivityObject()
    {
        return super.getJAXBActivityObject();
    }

    /**
     * The XML constructor calls this first, so values loaded from XML can replace the default name
     * "IterEnd" and the type "ItEnd".
     */
    public FgaIterEnd()
    {
        setName("IterEnd");
        _type = "ItEnd";
    }

    public Hashtable getPropertyValues()
    {
        setPropertyValues();
        return _propertyValues;
    }

    public void setPropertyValues(Hashtable hashtable)
    {
        _propertyValues = hashtable;
        restorePropertyValues();
    }

    public void setPropertyValues()
    {
        super.setPropertyValues();
    }

    public void restorePropertyValues()
    {
        super.restorePropertyValues();
    }

    // Field accessors

    public void setIterStartActivity(FgActivity iterStartActivity)
    {
        _iterStartActivity = iterStartActivity;
    }

    public FgActivity getIterStartActivity()
    {
        return _iterStartActivity;
    }

    public Object restartActivity()
    {
        return startActivity();
    }

    public Object startActivity()
    {
        // if run time id is not set, set it.
        if (getRunTimeId() == null
            || getRunTimeId().equals(getName()))
        {
            // A run time id equal to the plain name counts as unset and is regenerated.
            setRunTimeId();
        }

        setState(WfExecutable.RUNNING);

        // get the number of records returned in the start activity table object.
        String iterStartActivityName = _iterStartActivity.getName();
        // Both values are Integer properties written by the start activity, which increments
        // IterRow after copying each row. With 3 records, IterRow is 1, 2 and then 3, and since 3
        // < 3 is false the loop ends after the third row.
        int nbrRecs =
            ((Integer) _process.getProp(
                iterStartActivityName + ".NbrRecs"))
                    .intValue();
        int iterRow =
            ((Integer) _process.getProp(
                iterStartActivityName + ".IterRow"))
                    .intValue();

        if (_process.isDesignTime() )
        {
            // The "Started" event is sent only at design time, so runtime loops do not report each
            // pass.
            informAllListener("Started", this);
        }

        //check if the loop has to be exited
        if (iterRow < nbrRecs)
        {
            //compute the next iteration row number (not stored)
            int nextRow = iterRow + 1;

            //execute the activity again
            _iterStartActivity.execute();
        }
        else
        {
            //loop has been completed
            setState(WfExecutable.COMPLETED);

            //loop has been completed so clear activity variables
            resetActivityVariables();
        }

        // Always returns null; progress is reported through the state and the process properties
        // instead.
        return null;
    }

    public void resetActivityVariables()
    {
        String iterStartActivityName = _iterStartActivity.getName();

        // Zeroing these counters lets the start activity begin again at row 0 the next time the
        // loop is entered.
        _process.putProp(
            iterStartActivityName + ".IterRow",
            new Integer(0));
        _process.putProp(
            iterStartActivityName + ".dataFetch",
            new Integer(0));
        _process.putProp(
            iterStartActivityName + "._nextPosition",
            new Integer(0));
        _process.putProp(
            iterStartActivityName + "._recordNumber",
            new Integer(0));

    }

}
