package com.lorrovia.ios.drill.rule;

/**
 * An object view rule: the related file reached through the named relation.
 */
public class ObjView extends DrillRule {

    public String relatedFileName;
    public String relationName;

    public ObjView() {
        super(RuleType.OBJVIEW);
    }
}
