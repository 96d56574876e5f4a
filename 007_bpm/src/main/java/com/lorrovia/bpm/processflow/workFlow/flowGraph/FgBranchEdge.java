package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.processflow.utility.Condition;

/**
 * Branch egde class realize a branch edge between source and target activity
 * The conditional branch may branch the flow to the target activity depending on
 * the evaluation result of the condExpr. This class inherit <code>FgEdge</code>
 *
 */
public class FgBranchEdge extends FgEdge {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgBranchEdge.java,v 1.3.6.1 2006/12/19 18:53:29 dev1 Exp $";

    static final long serialVersionUID = -6800454721110008585L;

    /**
     * These "" defaults stay when the two-argument constructor is used, so that path never yields
     * null from the getters.
     */
    private String conditionExpression = "";
    private String conditionCaption = "";
    private String targetName = "";

    /**
     * Constructor of an Edge. It consist of a source activity and a target activity.
     * @param source activity
     * @param target activity
     * @param caption name of the conditional branch edge
     * @param conditionExpression string of State.(condition expression)
     * @param targetName in the orginial model of the edge In case of GOTO, GOSUB, GOBACK,
     *        target may differ from the target in the edge.
     *
     */
    public FgBranchEdge(
            FgActivity source,
            FgActivity target,
            String caption,
            String conditionExpression,
            String targetName) {

        super(source, target);
        // targetName is the target in the original model. For GOTO, GOSUB and GOBACK it may differ
        // from the target node passed to super.
        this.targetName          = targetName;
        this.conditionExpression = conditionExpression;
        this.conditionCaption    = caption;
    }

    public FgBranchEdge(FgActivity from, FgActivity to, Condition cond) {
        super(from, to);
        // to and cond must not be null. targetName is taken from the target node itself.
        this.targetName = to.getName();
        this.conditionExpression = cond.getBranchCondition();
        this.conditionCaption = cond.getBranchName();
    }

    public FgBranchEdge(FgActivity source, FgActivity target) {
        // The expression, caption and target name keep their "" defaults.
        super(source, target);
        /* NOOP */
    }

    /**
     * method to retrieve the condition at this conditional edge.
     * @return condition expression string of this conditional edge.
     */
    public String getConditionExpression() {
        return conditionExpression;
    }

    /**
     * retrieve the caption (name) of this conditional branch.
     * @return caption String.
     */
    public String getCaption() {
        return conditionCaption;
    }

    public String getTargetName() {
        return targetName;
    }

    /**
     * This changes only the caption. The condition expression and target name stay as built.
     */
    public void setCaption(String name) {
        conditionCaption = name;
    }
}
