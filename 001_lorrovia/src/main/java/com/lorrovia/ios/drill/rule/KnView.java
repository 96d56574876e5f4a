package com.lorrovia.ios.drill.rule;

/**
 * A view (a detail kind) rule of a form key number.
 */
public class KnView extends KnRule {

    public KnView() {
        super(RuleType.KNVIEW);
    }
}
