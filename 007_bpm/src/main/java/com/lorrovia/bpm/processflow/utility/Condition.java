package com.lorrovia.bpm.processflow.utility;

import com.lorrovia.bpm.coreutils.Trace;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.processflow.rulesEngine.Rule;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgProcess;

import org.mozilla.javascript.ScriptRuntime;

/**
 * This class represents a branch condition which is a rule 
 * in process flow.
 */

public class Condition
{

    // Controlled by CVS
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/utility/Attic/Condition.java,v 1.7.6.1.2.1 2007/09/26 21:07:18 bwhite Exp $";

    // Branch (Condition) definition

    // name is a label suitable for display
    String _branchName;

    // condition expression (script text)
    String _branchCondition;

    // target process flow node
    String _branchToNode;

    /**
     * Built from _branchCondition by the constructors and setBranchCondition. When it is null,
     * eval and evalExpression return their defaults, but evalExpressionObject and evalWithValidate
     * dereference it.
     */
    transient Rule _branchRule;

    static final long serialVersionUID = 5762872879099629814L;

    /**
     * Setter method for branch name
     */
    public void setBranchName( String branchName )
    {
        this._branchName = branchName;
    }

    /**
     * Setter method for branch condition
     */
    public void setBranchCondition( String branchCondition )
    {
        // The text is stored first, so it is kept even if building the Rule fails. In that case
        // the previous _branchRule stays in place.
        this._branchCondition = branchCondition;
        try
        {
            this._branchRule = new Rule( branchCondition );
        }
        catch ( Exception ex )
        {
            Trace.executionLog( "Error initializing Rule " + ex.getMessage() + " " + ex.toString() );
            Trace.executionLog( Utils.getExceptionDetails(ex) );
        }
    }

    /**
     * Setter method for ToNode
     */
    public void setBranchToNode( String branchToNode )
    {
        this._branchToNode = branchToNode;
    }

    /**
     * Getter method for branch name 
     */
    public String getBranchName()
    {
        return _branchName;
    }

    /**
     * Getter method for Branch Condition 
     */
    public String getBranchCondition()
    {
        return _branchCondition;
    }

    /**
     * Getter method for ToNode 
     */
    public String getBranchToNode()
    {
        return _branchToNode;
    }

    /**
     * Getter method for branch Rule 
     */
    public Rule getBranchRule()
    {
        return _branchRule;
    }

    /**
     * Condition constructor with 3 parameters
     * 
     * @param condition Expression 
     * @param toNode Id of the process activity node 
     * @param name Label suitable for display
     */
    public Condition( String condition, String toNode, String name )
    {
        this._branchName = name;
        this._branchCondition = condition;
        try
        {
            // On failure the error is logged and _branchRule stays null; _branchToNode is still
            // set.
            this._branchRule = new Rule( condition );
        }
        catch ( Exception ex )
        {
            Trace.executionLog( "Error initializing Rule " + ex.getMessage() + " " + ex.toString() );
            Trace.executionLog( Utils.getExceptionDetails(ex) );
        }
        this._branchToNode = toNode;

    }

    /**
     * Condition constructor with 1 parameter
     * 
     * @param condition Expression 
     */
    public Condition( String condition )
    {
        // Unlike the three-argument form, a failure here propagates. Name and target node stay
        // null.
        this._branchCondition = condition;
        this._branchRule = new Rule( condition );
    }

    /**
     * Evaluates branch condition
     *
     * @param process 
     * @return boolean true/false
     */
    public boolean eval( FgProcess process )
    {
        boolean res = false;
        // A null process or rule yields false without evaluating anything.
        if ( (process != null) && (this._branchRule != null) )
        {
            // Rule.eval returns null after logging a script error, so a failing condition counts
            // as false.
            Object o = this._branchRule.eval( process );
            if ( o != null )
            {
                // JavaScript truthiness applies: 0, "", NaN, null and undefined are false. For
                // example, "x > 3" with x = 5 gives true.
                res = ScriptRuntime.toBoolean( o );
            }
        }
        return res;
    }

    /**
     * Evaluates branch condition
     *
     * @param process 
     * @return String version of the condition
     */
    public String evalExpression( FgProcess process )
    {
        // "undefined" is returned for a null process, a null rule or a failed evaluation. This is
        // indistinguishable from a script whose result is undefined.
        String res = "undefined";
        if ( (process != null) && (this._branchRule != null) )
        {
            Object o = this._branchRule.eval( process );
            if ( o != null )
            {
                res = ScriptRuntime.toString( o );
            }
        }
        return res;
    }

    /**
     * Evaluates branch condition
     *
     * @param process 
     * @return Object version of the evaluated expression
     */
    public Object evalExpressionObject( FgProcess process )
    {
        Object res = null;
        if ( process != null )
        {
            // There is no null check on _branchRule here.
            res = this._branchRule.eval( process );
        }
        return res;
    }

    /**
     * Evaluates branch condition, for validating an expression 
     *
     * @param process 
     * @return result of the evaluation; a RuntimeException is thrown on error 
     */
    public Object evalWithValidate( FgProcess process )
    {
        Object res = null;
        if ( process != null )
        {
            // Unlike eval, errors throw instead of being logged.
            res = this._branchRule.evalWithValidate( process );
        }
        return res;
    }

}
