package com.lorrovia.ios.drill.rule;

/**
 * A key field a form rule needs: the key number of a form field.
 */
public class RuleKey implements KeyListMember {

    private final String keyNbr;

    public RuleKey(String keyNbr) {
        this.keyNbr = keyNbr;
    }

    public String toString() {
        return keyNbr;
    }
}
