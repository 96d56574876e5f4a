/*
 * Queues branch conditions while procedure rows are read, then turns them into expression strings
 * on the branch activities once ConvertedActivities is fully populated. There are three kinds. A
 * single compare tests a source step's information code. A range compare tests that code against
 * two expressions joined by && or ||. A data compare tests a source step's output data. The
 * conditions live in one shared list that keeps growing until clear is called, and
 * setBranchConditions must run after every step, including each goto target, has been converted.
 */
package com.lorrovia.bpm.conversion;

import com.lorrovia.bpm.processflow.workFlow.WfActivity;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaBranch;

import java.util.ArrayList;

public class BranchConditions {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/BranchConditions.java,v 1.2.6.1 2006/12/19 18:50:25 devuser Exp $";
    
    /**
     * step is the branch's own step, datasource is the step whose variable is tested (0 means the
     * process input), gotostep is the step to branch to, and expr is raw text placed after the
     * variable.
     */
    static class BaseCondition {
        public String expr;
        public String desc;
        public int step;
        public int datasource;
        public int gotostep;
        
        public BaseCondition(int step, int datasource, String expr, int gotostep, String desc) {
            this.step = step;
            this.datasource = datasource;
            this.expr = expr;
            this.gotostep = gotostep;
            this.desc = desc;
        }
    }
    
    static class SingleCompare extends BaseCondition {
        public SingleCompare(int step, int datasource, String sbciExpr, int gotostep, String desc) {
            super(step, datasource, sbciExpr, gotostep, desc);
        }
    }
    /**
     * inOrOut equal to InRange joins the two tests with &&; any other value, OutRange included,
     * joins them with ||.
     */
    static class RangeCompare extends BaseCondition {
        public String expr2;
        public int    inOrOut;
        
        public RangeCompare(int step, int datasource, int inOrOut, String sbciExpr1, String sbciExpr2, int gotostep, String desc) {
            super(step, datasource, sbciExpr1, gotostep, desc);
            this.inOrOut = inOrOut;
            this.expr2 = sbciExpr2;
        }
    }
    static class DataCompare extends BaseCondition {
        public DataCompare(int step, int datasource, String sbciExpr, int gotostep, String desc) {
            super(step, datasource, sbciExpr, gotostep, desc);
        }
    }
    
    private static BranchConditions instance = null;
    private ArrayList m_branchConditions = new ArrayList();
    
    public static final int InRange  = 1;
    public static final int OutRange = 2;
    
    private BranchConditions() {  }
    
    private static BranchConditions getInstance() {
        if( instance == null ) instance = new BranchConditions();
        return instance;
    }
    
    /**
     * The add methods do no validation; bad steps and data sources are reported only by
     * setBranchConditions.
     */
    public static void addSingleCompare(int step, int datasource, String sbciExpr1, int gotostep, String desc) {
        getInstance().m_branchConditions.add( new SingleCompare(step,datasource,sbciExpr1,gotostep,desc) );
    }
    public static void addRangeCompare(int step, int datasource, int inOrOut, String sbciExpr1, String sbciExpr2, int gotostep, String desc) {
        getInstance().m_branchConditions.add( new RangeCompare(step,datasource,inOrOut,sbciExpr1,sbciExpr2,gotostep,desc) );
    }
    public static void addDataCompare(int step, int datasource, String sbciExpr1, int gotostep, String desc) {
        getInstance().m_branchConditions.add( new DataCompare(step,datasource,sbciExpr1,gotostep,desc) );
    }
    
    public static BaseCondition get(int i) {
        return (BaseCondition)getInstance().m_branchConditions.get(i);
    }
    
    public static int size() {
        return getInstance().m_branchConditions.size();
    }
    
    public static void clear() {
        getInstance().m_branchConditions.clear();
    }
    
    private static String eMsg(String activityName, int ds) {
        return "Branch activity "+activityName+" has an invalid comparison data source: "+ds;
    }
    
    /**
     * Conditions are attached in the order they were added. The activity at c.step is cast to
     * FgaBranch, so a step that is not a branch fails with a ClassCastException. A missing c.step
     * propagates its exception without being wrapped.
     */
    public static void setBranchConditions() throws Exception {
        BaseCondition c;
        FgaBranch branch;
        WfActivity gotoActivity;
        String cond = "";
        
        for( int i=0; i<BranchConditions.size(); i++ ) {
            c = BranchConditions.get(i);
            branch  = (FgaBranch)ConvertedActivities.get(c.step);
            try {
                gotoActivity = ConvertedActivities.get(c.gotostep);
            } catch(Exception e) {
                throw new Exception("Branch condition in step "+c.step+" specifies an invalid step to branch to: "+c.gotostep);
            }

            if( c instanceof SingleCompare ) {
                SingleCompare sc = (SingleCompare)c;
                // resultCode throws for a negative data source or for a step with no converted
                // activity, and both cases are reported through eMsg.
                try {
                    // For example, data source 2 with activity Call2 and expr "== 0" gives
                    // "Call2_informationCode == 0".
                    cond = ActivityVariable.resultCode(sc.datasource)+" "+sc.expr;
                } catch(Exception e) {
                    throw new Exception(eMsg(branch.getName(),sc.datasource));
                }

            } else if( c instanceof RangeCompare ) {
                RangeCompare rc = (RangeCompare)c;
                String dataVar;
                try {
                    dataVar = ActivityVariable.resultCode(rc.datasource);
                } catch(Exception e) {
                    throw new Exception(eMsg(branch.getName(),rc.datasource));
                }
                // With Call2 as the source, expr "> 10", expr2 "< 20" and InRange, the result is
                // "Call2_informationCode > 10 && Call2_informationCode < 20".
                String op  = rc.inOrOut==InRange ? " && " : " || ";
                cond = dataVar+" "+rc.expr+op+dataVar+" "+rc.expr2;
                
            } else if( c instanceof DataCompare ) {
                DataCompare dc = (DataCompare)c;
                try {
                    // Uses the output-data name, so data source 0 tests "_inputData" followed by
                    // expr.
                    cond = ActivityVariable.returnData(dc.datasource)+" "+dc.expr;
                } catch(Exception e) {
                    throw new Exception(eMsg(branch.getName(),dc.datasource));
                }
                
            } else {
                // Guards against any BaseCondition subclass other than the three handled above.
                throw new Exception("Expecting class derived from BaseCondition, but found: "+c.getClass().getName());
            }
            
            // The target is passed by activity name, not by step number.
            branch.addCondition(cond, gotoActivity.getName(), c.desc);
        }
    }
    

}
