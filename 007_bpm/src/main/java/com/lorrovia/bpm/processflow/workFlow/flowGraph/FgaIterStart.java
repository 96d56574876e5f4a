package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.coreutils.NameClassPair;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.processflow.utility.Table;
import com.lorrovia.bpm.processflow.utility.TableRecord;

import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class FgaIterStart extends FgActivity implements Serializable
{
    public static String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaIterStart.java,v 1.3.6.1.2.1 2007/08/14 18:18:53 dev1 Exp $";

    static final long serialVersionUID = 4206666345762433977L;

    String _iterateThruNodeName;
    String _exitConditionExpr;
    FgaIterEnd _iterEndActivity;

    public FgaIterStart()
    {
        setName("IterStart");
        _type = "ITSRT";
    }

    public FgaIterStart(Activity xmlObj) {
        this();
        loadPropertiesFromXml(xmlObj);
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
    public void setIterateThruNodeName(String iterateThruNodeName)
    {
        _iterateThruNodeName = iterateThruNodeName;
    }

    public void setExitConditionExpr(String exitConditionExpr)
    {
        _exitConditionExpr = exitConditionExpr;
    }

    public void setIterEndActivity(FgaIterEnd iterEndActivity)
    {
        _iterEndActivity = iterEndActivity;
    }

    public String getIterateThruNodeName()
    {
        return _iterateThruNodeName;
    }

    public String getExitConditionExpr()
    {
        return _exitConditionExpr;
    }

    public FgaIterEnd getIterEndActivity()
    {
        return _iterEndActivity;
    }

    public void initializeProcessVars()
    {
        //also initialize the activity iteration row number
        String key = getName() + ".IterRow";
        _process.putProp(key, new Integer(0));
    }

    public Object restartActivity()
    {
        return startActivity();
    }

    public Object startActivity()
    {
        ObjectStreamClass.lookup(this.getClass()).getSerialVersionUID();

        //if run time id is not set, set it.
        if (getRunTimeId() == null
            || getRunTimeId().equals(getName()))
        {
            this.setRunTimeId();
        }

        //check the activity iteration row number, if it does not exist initialize it
        String key = getName() + ".IterRow";
        int iterRow = 0;
        try
        {
            iterRow = ((Integer) _process.getProp(key)).intValue();
        }
        catch (Exception e)
        {
            iterRow = 0;
            Integer alteredRow = new Integer(iterRow);
            _process.putProp(key, alteredRow);
        }

        // Obtain the previous activity output
        FgActivity preActivity =
            (FgActivity) (_process.getPreviousActivities(this).firstElement());
        String previousActivityName = preActivity.getName();
        _result = _process.getProp(previousActivityName + ".result");

        //get a row from the returned result
        Table table = (Table) _result;
        String localTableKey = getName() + ".Table";
        _process.putProp(localTableKey, table);
        TableRecord row = (table.getNbrRecs() == 0) ? null : table.getTableRecordAt(iterRow);

        //store the number of records; with no records go straight to the iteration end
        //(the number of records is determined every time a row is fetched)
        String keyNbrRecs = getName() + ".NbrRecs";
        _process.putProp(keyNbrRecs, new Integer(table.getNbrRecs()));
        if (table.getNbrRecs() == 0)
        {
            _process.pushInReadyToStartStack(_iterEndActivity);
            return null;
        }

        //view log message about table access
        informAllListenerForLog(
            "Log",
            "Executing Iteration Start Activity (loop "
                + (iterRow + 1)
                + " of "
                + new Integer(table.getNbrRecs())
                + " ).....",
            this);

        if ( _process.isDesignTime() )
        {
            // always send 'started' notifications at design time
            informAllListener("Started", this);
        }
        else if (iterRow == 0)
        {// otherwise only send 'started' notification for the first time the loop executes
          informAllListener("Started", this);
        }

        // extract the table data to the fga process variables
        Vector colHeaders = table.getHeaders();
        int cols = table.getNbrCols();

        for (int i = 0; i < cols; i++)
        {
            String prop = previousActivityName + "_" + i;
            String value = (String) row.getRecElementAt(i);
            _process.putProp(prop, value);
            if (colHeaders.size() == cols)
            { // if we have the col headers then add them to the idx value
                String headerName =
                    ((NameClassPair) colHeaders.elementAt(i)).getName();
                prop =
                    previousActivityName + "_" + headerName;
                _process.putProp(prop, value);
            }
        }

        // increment activity iteration row number
        iterRow++;
        _process.putProp(key, new Integer(iterRow));

        if ( ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD ) {
            addProcessVariablesAsActivityVariables();
            informAllListenerForLog(
                "VarLog",
                "\nLogging Variables .....",
                this);
        }

        //signal the process manager to process the next activity
        this._process.processDependents(this);

        return null;
    }

}
