package com.lorrovia.ios.drill.rule;

/**
 * A field exit rule of a form key number.
 */
public class KnExit extends KnRule {

    public KnExit() {
        super(RuleType.FIELD_EXIT);
    }
}
