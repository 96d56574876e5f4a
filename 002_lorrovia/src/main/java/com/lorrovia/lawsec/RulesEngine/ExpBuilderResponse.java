/*
 * Carries a validation outcome as a Throwable: a severity (INFO_RESPONSE or ERROR_RESPONSE), a
 * type naming the stage that produced it, and a message.
 */
package com.lorrovia.lawsec.RulesEngine;

/**
 * This object is thrown to report the result after
 * validation of Rule / Constrain expression has been performed.
 *
 */
public class ExpBuilderResponse extends Throwable
{
    public ExpBuilderResponse(int severity, int type, String msg){
        this.msg = msg;
        this.severity = severity;        
        this.type = type;
    }

    public boolean isERROR(){return severity==ERROR_RESPONSE;}
    public boolean isINFO(){return severity==INFO_RESPONSE;}
    public String getMsg(){return msg;}

    /**
     * Concatenates type, severity and message with no separator. For example, RULE_PARSING with
     * INFO_RESPONSE and "ok" gives "10ok".
     */
    public String toString(){
        return ""+type+severity+msg;
    }
    /**
     * Reads the first character as severity, the second as type and the rest as the message. Input
     * shorter than two characters or a non-digit returns null.
     */
    public static ExpBuilderResponse CreateExpBuilderResponseInstance(String exp){
        try{
            int severity = Integer.parseInt(exp.substring(0,1));
            int type = Integer.parseInt(exp.substring(1,2));
            String msg = exp.substring(2);
            return new ExpBuilderResponse(severity, type, msg);
        } catch (Exception ex){
            return null;
        }        
        
    }

    private String msg = null;
    private int severity = -1;
    private int type = -1;
    
    public static int INFO_RESPONSE = 0;
    public static int ERROR_RESPONSE = 1;    
    
    public static int SERVER_COM = 0;
    public static int RULE_PARSING = 1;
    public static int RULE_EVALUATION = 2;   
    public static int RULE_INIT = 3;    
}
