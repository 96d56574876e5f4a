package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.utility.Condition;
import com.lorrovia.bpm.processflow.utility.Table;
import com.lorrovia.bpm.processflow.utility.TableRecord;
import com.lorrovia.bpm.processflow.workFlow.WfActivity;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * This implementation of a dataFilter activity will filter the data (tableData)
 * that exists in the output of a work activity.
 * <p>
 * The filter expression, which is a string that is a conditional expression,
 * is applied to the data table such that only the rows that result in a true
 * condition remain after being filtered.
 * <p>
 * The filter can be qualified with the 'iterateThru' object name, which names
 * the activity whose result table is the input to the filter expression
 * condition. Without it, the first activity preceding the datafilter is used.
 * <p>
 * The column values of each row are stored as properties named
 * <code>activityName_columnIndex</code>, so that they can be used within the
 * condition expression.
 */
public class FgaDataFilter extends FgActivity implements Serializable
{
    static final long serialVersionUID = -2661793919799759618L;

    /** Define a tag to link this file with version info */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaDataFilter.java,v 1.4.6.1.2.1 2007/08/14 18:18:53 edj Exp $";

    /**
     * the node name of the activity whose result table is filtered
     */
    String _iterateThruNodeName;

    /** the filter condition */
    String _conditionExpr;

    /**
     * Constructor.
     */
    public FgaDataFilter()
    {
        // Type code that marks this activity as a data filter.
        _type = "DFLTR";
    }

    public FgaDataFilter(Activity xmlObj) {
        this();
        loadPropertiesFromXml(xmlObj);
    }

    public Hashtable getPropertyValues()
    {
        setPropertyValues();
        return _propertyValues;
    }

    public void setPropertyValues(Hashtable propertyValues)
    {
        // chain
        _propertyValues = propertyValues;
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

    /**
     * Set reference to name of node preceeding the filter node
     * 
     * @param nodeName
     *        the node name
     */
    public void setIterateThruNodeName(String nodeName)
    {
        _iterateThruNodeName = nodeName;
    }

    /**
     * Set the filter condition
     * 
     * @param conditionExpr
     *        the conditional expression of the filter condition
     */
    public void setConditionExpr(String conditionExpr)
    {
        _conditionExpr = conditionExpr;
    }

    /**
     * Get the node name located before this filter node
     * 
     * @return the node name
     */
    public String getIterateThruNodeName()
    {
        return _iterateThruNodeName;
    }

    /**
     * Get the filter condition
     * 
     * @return the conditional expression of the filter condition.
     */
    public String getConditionExpr()
    {
        return _conditionExpr;
    }

    /**
     * Restart the activity.
     * 
     * @return the result as defined by call to startActivity.
     */
    public Object restartActivity()
    {
        // A restart runs the whole filter again on the current result property.
        return startActivity();
    }

    /**
     * Start the activity. Defaults to using the preceding activity for the
     * table output.
     */
    public Object startActivity()
    {
        // 1) get handle to the thru object
        WfActivity acty;
        // With no iterate-thru name, the first of the activities before this one supplies the
        // table; otherwise the activity with that name does.
        if (_iterateThruNodeName == null)
        {
            // the preceeder to Datafilter is assumed to be the data provider
            acty = (FgActivity) (_process.getPreviousActivities(this)).firstElement();
        }
        else
        {
            // get the node reference to whatever name was specified
            acty = _process.getActivityForName(_iterateThruNodeName);
        }
        // 2) get table it is producing
        String actyName = acty.getName();
        // The input table is read from the process property named "<activityName>.result", for
        // example "Query1.result".
        String tableProp = actyName + ".result";
        _result = _process.getProp(tableProp);
        // The property must hold a Table. Rows are removed from this same table object, which is
        // then completed as this activity's result.
        Table tb = (Table)_result;
        for (int i = 0; i < tb.getNbrRecs(); i++)
        {
            TableRecord tr = tb.getTableRecordAt(i);
            int nc = tb.getNbrCols();

            for (int j = 0; j < nc; j++)
            {
                // Each cell becomes a property such as "Query1_0" or "Query1_1". These are
                // overwritten for every row, so the condition sees only the current row. Each cell
                // is cast to String.
                String col = actyName + "_" + j;
                putProp(col, (String) tr.getRecElementAt(j));
            }
            boolean ok = true;
            // With no condition, every row is kept.
            if (_conditionExpr != null)
            {
                // The condition is built again for each row and evaluated against the process
                // properties, which now hold this row's column values.
                Condition cond = new Condition(_conditionExpr);
                ok              = cond.eval(_process);
            }
            if (!ok)
            {
                // remove the row from the table
                tb.removeTableRowAt(i);
                i--;
            }
        }
        // 3) complete the activity
        _result = tb;
        // complete receives the filtered table, while startActivity itself returns null.
        complete(_result);

        return null;
    }

}
