/*
 * Builds the names of the variables a converted step exposes by suffixing that step's activity
 * name from ConvertedActivities. The Var forms wrap a non-empty name in the variable markers. Step
 * 0 has no activity, so it gives an empty name for the code and message variables and "_inputData"
 * for data. Negative steps throw.
 */
package com.lorrovia.bpm.conversion;

public class ActivityVariable {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/ActivityVariable.java,v 1.3.6.1 2006/12/19 18:50:24 devuser Exp $";
    
    public static final String VAR_PREFIX = "<!";
    public static final String VAR_SUFFIX = ">";
    
    private static final String INV_REF = "Invalid data source reference: ";
    
    private ActivityVariable() {  }
    
    /**
     * Wraps only a non-empty name, so step 0 yields "" instead of "<!>"; a step whose activity is
     * named Call3 yields "<!Call3_informationCode>".
     */
    static String resultCodeVar(int step) throws Exception {
        String s = resultCode(step);
        if( !s.equals("") ) s = VAR_PREFIX+s+VAR_SUFFIX;
        return s;
    }
    static String returnCodeVar(int step) throws Exception {
        String s = returnCode(step);
        if( !s.equals("") ) s = VAR_PREFIX+s+VAR_SUFFIX;
        return s;
    }
    static String returnMsgVar(int step) throws Exception {
        String s = returnMsg(step);
        if( !s.equals("") ) s = VAR_PREFIX+s+VAR_SUFFIX;
        return s;
    }
    /**
     * returnData is never empty, so this always wraps; step 0 gives "<!_inputData>".
     */
    static String returnDataVar(int step) throws Exception {
        return VAR_PREFIX+returnData(step)+VAR_SUFFIX;
    }
    static String resultCode(int step) throws Exception {
        // A positive step with no converted activity fails inside ConvertedActivities.get, not
        // here.
        if(step<0) throw new Exception(INV_REF+step);
        return step==0 ? "" : ConvertedActivities.get(step).getName()+"_informationCode";
    }
    static String returnCode(int step) throws Exception {
        if(step<0) throw new Exception(INV_REF+step);
        return step==0 ? "" : ConvertedActivities.get(step).getName()+"_errorCode";
    }
    static String returnMsg(int step) throws Exception {
        if(step<0) throw new Exception(INV_REF+step);
        return step==0 ? "" : ConvertedActivities.get(step).getName()+"_returnMessage";
    }
    static String returnData(int step) throws Exception {
        if(step<0) throw new Exception(INV_REF+step);
        return step==0 ? "_inputData" : ConvertedActivities.get(step).getName()+"_outputData";
    }
}
