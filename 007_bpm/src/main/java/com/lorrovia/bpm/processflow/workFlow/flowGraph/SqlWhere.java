/*
 * Holds one where condition: the logical operator joining it to earlier conditions, the field, the
 * comparison expression and the value. toString joins these in that order, each preceded by a
 * space.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

/**
 * Stores one where condition together with the logical operator
 * preceding it
 */

public class SqlWhere
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/SqlWhere.java,v 1.1.12.1 2006/12/19 18:53:32 cvsuser1 Exp $";

    private String logic = "";

    private String value;

    private FieldInfo field;

    private String expression;

    public SqlWhere(String pLogic, FieldInfo pQueryField, String pExpression,
            String pValue)
    {
        logic = pLogic;
        field = pQueryField;
        value = pValue;
        expression = pExpression;
    }

    public FieldInfo getField()
    {
        return field;
    }

    public String getLogic()
    {
        return logic;
    }

    public void setLogic(String logic)
    {
        this.logic = logic;
    }

    public String getExpression()
    {
        return expression;
    }

    public String getValue()
    {
        return value;
    }

    public String toString()
    {
        // With logic "AND", a field named age, expression ">" and value "30" this yields " AND age
        // > 30"; an empty logic leaves two leading spaces.
        return " " + logic + " " + field.getName() + " " + expression + " "
                + value;
    }
}
