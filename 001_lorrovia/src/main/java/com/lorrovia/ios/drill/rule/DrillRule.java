package com.lorrovia.ios.drill.rule;

/**
 * One drill rule: the file it opens (fileName), its title and its id, of one RuleType.
 */
public class DrillRule {

    public String fileName;
    public String title;
    public String id;

    private final RuleType type;

    public DrillRule(RuleType type) {
        this.type = type;
    }

    public RuleType getType() {
        return type;
    }
}
