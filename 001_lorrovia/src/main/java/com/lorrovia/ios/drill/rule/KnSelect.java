package com.lorrovia.ios.drill.rule;

/**
 * A select rule of a form key number.
 */
public class KnSelect extends KnRule {

    public KnSelect() {
        super(RuleType.SELECT);
    }
}
