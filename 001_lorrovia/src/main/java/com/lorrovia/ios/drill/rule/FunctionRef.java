package com.lorrovia.ios.drill.rule;

/**
 * A reference from a form rule's key list to another rule (by id), whose keys the rule needs too.
 */
public class FunctionRef implements KeyListMember {

    private final String ruleId;

    public FunctionRef(String ruleId) {
        this.ruleId = ruleId;
    }

    public String toString() {
        return ruleId;
    }
}
