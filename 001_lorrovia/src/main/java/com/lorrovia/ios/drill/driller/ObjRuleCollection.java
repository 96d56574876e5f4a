package com.lorrovia.ios.drill.driller;

import com.lorrovia.ios.agent.UserProfile;
import com.lorrovia.ios.drill.rule.DrillRule;
import com.lorrovia.ios.drill.rule.KnRule;
import com.lorrovia.rdtech.shared.action.exception.ActionException;

import java.util.ArrayList;
import java.util.List;

/**
 * The object rules of a product line (each with the file it belongs to).
 */
public class ObjRuleCollection {

    private final List<Object[]> rules;

    ObjRuleCollection(List<Object[]> rules) {
        this.rules = rules;
    }

    /** The object rules of the file, in the order of the rule file. */
    public List getListForFile(String fileName, String productLine, UserProfile userProfile, boolean refresh)
            throws ActionException {
        List<DrillRule> list = new ArrayList<DrillRule>();
        for (Object[] r : rules)
            if (!(r[1] instanceof KnRule) && fileName.equalsIgnoreCase((String) r[0]))
                list.add((DrillRule) r[1]);
        return list;
    }
}
