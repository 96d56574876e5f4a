package com.lorrovia.ios.drill.rule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A form rule: fired from one key number (the trigger) of a form, with the key list it needs.
 */
public class KnRule extends DrillRule {

    public String trigger;

    private final List<KeyListMember> keyList = new ArrayList<KeyListMember>();

    public KnRule(RuleType type) {
        super(type);
    }

    public void addKeyListMember(KeyListMember member) {
        keyList.add(member);
    }

    public Iterator getKeyListIterator() {
        return keyList.iterator();
    }
}
