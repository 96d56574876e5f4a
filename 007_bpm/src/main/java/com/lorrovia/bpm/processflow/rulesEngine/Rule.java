package com.lorrovia.bpm.processflow.rulesEngine;

import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgProcess;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.LogEvent;

import java.io.Serializable;

import org.mozilla.javascript.Context;

/**
 * This class represents a rule object.
 * Rules are evaluated using this class.
 * It provides an evaluator method for a rule.  
 */

public class Rule implements Serializable
{
    // Controlled by CVS
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/rulesEngine/Attic/Rule.java,v 1.5.6.1 2006/12/19 18:53:12 jdoe Exp $";
    
    /**
     * Fixed so stored Rule instances still deserialize; changing it makes them unreadable.
     */
    static final long serialVersionUID = 1290664782671394271L;

    String _scriptText;

    /**
     * Evaluates the rule using the script object expression set.
     */
    public Object eval(FgProcess process)
    {
        Object result = null;
        Context ctx = Context.enter();

        try
        {

            // "threadScript" and line 1 are the source name and line that Rhino reports in script
            // errors.
            result = ctx.evaluateString(process.getScope(), this._scriptText, "threadScript", 1,
                                        null);
        }
        catch (Throwable ex)
        {
            String excpMsg = "Exception while evaluating expression: " + this._scriptText;
            // The engine's message is appended only when it is non-empty.
            if ( ex.getMessage() != null && ex.getMessage().length() != 0 )
            {
                excpMsg = excpMsg + "\n" + ex.getMessage();
            }
            process.activityErrorLog( new LogEvent( excpMsg,process ) );
        }
        finally
        {
            Context.exit();
        }
        return result;
    }

    /**
     * Evaluates the rule using the script object expression set, 
     * for validating an attribute expression 
     *
     * @return result of the evaluation; a RuntimeException is thrown on error
     */
    public Object evalWithValidate(FgProcess process)
    {
        Object result = null;
        Context ctx = Context.enter();

        try
        {
            result = ctx.evaluateString(process.getScope(), this._scriptText, "threadScript", 1,
                                        null);
        }
        catch (Exception ex)
        {
            // Only the message is kept; the original exception is not attached as the cause.
            throw new RuntimeException(ex.getMessage());
        }
        finally
        {
            Context.exit();
        }
        return result;
    }

    /**
     * The text is stored without being compiled, so syntax errors surface only on evaluation.
     */
    public Rule(String ruleExpressionText)
    {
        this._scriptText = ruleExpressionText;
    }

}
