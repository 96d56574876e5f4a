package com.lorrovia.ios.drill.rule;

/**
 * A detail rule of a form key number.
 */
public class KnDetail extends KnRule {

    public KnDetail() {
        super(RuleType.DETAIL);
    }
}
