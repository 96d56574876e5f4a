package com.lorrovia.bpm.conversion;

import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaBranch;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaReturn;

import java.util.StringTokenizer;

/**
 * This is for the purposes of this discussion a
 * built in adapter.
 */
public class ProcBCIInternal extends AdapterBase implements IProcConversion {
	/**
	 * class version
	 */
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/ProcBCIInternal.java,v 1.4.6.1 2006/12/19 18:50:26 cvsuser Exp $";
    public ProcBCIInternal() {
        super("BranchOrExit");
    }

    /**
     * verify that the correct number of comparison values are provided
     *
     * @param sValue
     * @param iNum
     * @param sErrMsg
     * @throws Exception
     */
    private void checkComparisonValue(String sValue, int iNum, String sErrMsg) throws Exception {
        // Counts tokens only. StringTokenizer skips empty tokens, so "5,,6" counts as 2, and
        // numeric content is not checked.
        StringTokenizer st = new StringTokenizer(sValue, ",");
        int all = st.countTokens();
        if (all != iNum)
            throw new Exception(sErrMsg + ", but found: " + sValue);
    }

    /**
     * handle a branch decision
     * @param pd
     * @return the branch node
     * @throws Exception
     */
    private FgActivity processBranch(BciProcDetail pd) throws Exception {
        m_sCaption = "Branch";
        FgaBranch node = new FgaBranch();
        setCommonAttributes(node, pd);

        // Only the first source is used. Extra sources produce a warning, not an error.
        if (pd.getDataSourceCount() > 1) {
            System.out.println("Warning: Expecting 1 data source but found multiple...using the first source for branch node - " + pd.getDataSource());
        }
        String firstToken = "";
        String sOp = "";
        //get the first source
        int srcIdx = pd.getDataSource(1);

        // Each comparison adds two conditions for this step. The named test jumps to the step in
        // custom3, and its complement falls through to pd.step + 1, so every value takes exactly
        // one path. E.g. GT, custom2 "10", custom3 "7", step 4: "> 10" goes to 7 and "<= 10" goes
        // to 5.
        if (pd.custom1.equalsIgnoreCase("RESULT_CODE_GT_COMPARE")) {
            //were >, will be <=
            checkComparisonValue(pd.custom2, 1, "RESULT_CODE_GT_COMPARE requires 1 value");
            // custom2 is not trimmed here, so " 10" passes the count check but throws
            // NumberFormatException.
            int val = Integer.parseInt(pd.custom2);
            String comp1 = "> " + val;
            String comp2 = "<= " + val;
            //condtion to move to the next step when condition is true
            BranchConditions.addSingleCompare(pd.step, srcIdx, comp1, Integer.parseInt(pd.custom3), comp1);
            //condition to move to the next step otherwise
            BranchConditions.addSingleCompare(pd.step, srcIdx, comp2, pd.step + 1, comp2);
        } else if (pd.custom1.equalsIgnoreCase("RESULT_CODE_GE_COMPARE")) {
            //were >=, will be <
            checkComparisonValue(pd.custom2, 1, "RESULT_CODE_GE_COMPARE requires 1 value");
            int val = Integer.parseInt(pd.custom2);
            String comp1 = ">= " + val;
            String comp2 = "< " + val;
            //condtion to move to the next step when condition is true
            BranchConditions.addSingleCompare(pd.step, srcIdx, comp1, Integer.parseInt(pd.custom3), comp1);
            //condition to move to the next step otherwise
            BranchConditions.addSingleCompare(pd.step, srcIdx, comp2, pd.step + 1, comp2);
        } else if (pd.custom1.equalsIgnoreCase("RESULT_CODE_LT_COMPARE")) {
            //were <, will be >=
            checkComparisonValue(pd.custom2, 1, "RESULT_CODE_LT_COMPARE requires 1 value");
            int val = Integer.parseInt(pd.custom2);
            String comp1 = "< " + val;
            String comp2 = ">= " + val;
            //condtion to move to the next step when condition is true
            BranchConditions.addSingleCompare(pd.step, srcIdx, comp1, Integer.parseInt(pd.custom3), comp1);
            //condition to move to the next step otherwise
            BranchConditions.addSingleCompare(pd.step, srcIdx, comp2, pd.step + 1, comp2);
        } else if (pd.custom1.equalsIgnoreCase("RESULT_CODE_LE_COMPARE")) {
            //were <=, will be >
            checkComparisonValue(pd.custom2, 1, "RESULT_CODE_LE_COMPARE requires 1 value");
            int val = Integer.parseInt(pd.custom2);
            String comp1 = "<= " + val;
            String comp2 = "> " + val;
            //condtion to move to the next step when condition is true
            BranchConditions.addSingleCompare(pd.step, srcIdx, comp1, Integer.parseInt(pd.custom3), comp1);
            //condition to move to the next step otherwise
            BranchConditions.addSingleCompare(pd.step, srcIdx, comp2, pd.step + 1, comp2);
        } else if (pd.custom1.equalsIgnoreCase("RESULT_CODE_RANGE_COMPARE_INCLUSIVE")) {
            //were <= && >=, will be < || >
            checkComparisonValue(pd.custom2, 2, "RESULT_CODE_RANGE_COMPARE_INCLUSIVE requires 2 values");
            // E.g. custom2 "5,9": the true branch is ">= 5" with "<= 9", labelled "between 5 and
            // 9". The false branch is "< 5" or "> 9".
            StringTokenizer st = new StringTokenizer(pd.custom2, ",");
            //first value is the low bound, second the high bound
            int lo = Integer.parseInt(st.nextToken().trim());
            // The bounds are not reordered. If lo exceeds hi, the "between" condition can never
            // hold.
            int hi = Integer.parseInt(st.nextToken().trim());
            String comp1 = ">= " + lo;
            String comp2 = "< " + lo;
            String comp3 = "<= " + hi;
            String comp4 = "> " + hi;
            String comp5 = "between " + lo + " and " + hi;

            //condtion to move to the next step when condition is true
            BranchConditions.addRangeCompare(pd.step, srcIdx, 1, comp1, comp3, Integer.parseInt(pd.custom3), comp5);
            //condition to move to the next step otherwise
            BranchConditions.addRangeCompare(pd.step, srcIdx, 2, comp2, comp4, pd.step + 1, "not " + comp5);

        } else if (pd.custom1.equalsIgnoreCase("DATA_COMPARE")) {
            //add a new data compare expression
            String compVal = pd.custom2;
            // custom2 is compared as a quoted string as is, e.g. ABC gives == "ABC" and != "ABC".
            String comp1 = "== \"" + compVal + "\"";
            String comp2 = "!= \"" + compVal + "\"";
            //condtion to move to the next step when condition is true
            BranchConditions.addDataCompare(pd.step, srcIdx, comp1, Integer.parseInt(pd.custom3), comp1);
            //condition to move to the next step otherwise
            BranchConditions.addDataCompare(pd.step, srcIdx, comp2, pd.step + 1, comp2);
        } else
            throw new Exception(pd.custom1 + " is not a valid comparison function for BCIInternal adapter in step " + pd.step);
        // The branch targets live in BranchConditions keyed by step, not on the node.
        return node;
    }

    /**
     * ReturnInfo is queued so the exit's references are resolved after all steps are converted.
     */
    private FgActivity processExit(BciProcDetail pd) throws Exception {
        m_sCaption = "Exit";
        FgaReturn node = new FgaReturn();
        setCommonAttributes(node, pd);
        ReturnInfo info = new ReturnInfo(pd);
        NodeReference.addRefInfo(info);
        return node;
    }

    /**
     * convert a BranchOrExit to a FgActivity, which can be a FgaBranch Or FgaReturn,
     * depending on the value found in BciProcDetail.function
     */
    public FgActivity convert(BciProcDetail pd) throws Exception {
        FgActivity node = null;
        // Function names match case-insensitively. Anything other than the two names throws, so a
        // null node is never returned.
        if (pd.function.equalsIgnoreCase("ConditionalBranch"))
            node = processBranch(pd);
        else if (pd.function.equalsIgnoreCase("Exit"))
            node = processExit(pd);
        else {
            //don't know how to handle the function
            throw new Exception(pd.function + " is not a valid function for the BCIInternal adapter in step " + pd.step);
        }
        return node;
    }
}
