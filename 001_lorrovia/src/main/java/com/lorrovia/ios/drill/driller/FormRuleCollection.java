package com.lorrovia.ios.drill.driller;

import com.lorrovia.ios.agent.UserProfile;
import com.lorrovia.ios.drill.rule.KnRule;
import com.lorrovia.ios.drill.rule.RuleType;
import com.lorrovia.rdtech.shared.action.exception.ActionException;

import java.util.ArrayList;
import java.util.List;

/**
 * The form rules of one system code of a product line.
 */
public class FormRuleCollection {

    private final List<KnRule> rules;

    FormRuleCollection(List<KnRule> rules) {
        this.rules = rules;
    }

    /** The rules of the type fired from the key number (trigger), in the order of the rule file. */
    public List getListForType(String trigger, RuleType type, String productLine, UserProfile userProfile,
                               boolean refresh) throws ActionException {
        List<KnRule> list = new ArrayList<KnRule>();
        for (KnRule rule : rules)
            if (rule.getType() == type && trigger.equalsIgnoreCase(rule.trigger))
                list.add(rule);
        return list;
    }

    /** The rule with the id, or null. */
    public Object getRuleById(String id, String productLine, UserProfile userProfile, boolean refresh)
            throws ActionException {
        for (KnRule rule : rules)
            if (id.equals(rule.id))
                return rule;
        return null;
    }
}
