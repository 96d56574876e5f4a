package com.lorrovia.ios.drill.rule;

/**
 * The kinds of drill rule. Object rules belong to a file (OBJWIN, OBJVIEW, COMMENT, URL); form
 * rules belong to a key number of a form (SELECT, DETAIL, KNVIEW, FIELD_EXIT).
 */
public enum RuleType {
    OBJWIN, OBJVIEW, COMMENT, URL, SELECT, DETAIL, KNVIEW, FIELD_EXIT
}
