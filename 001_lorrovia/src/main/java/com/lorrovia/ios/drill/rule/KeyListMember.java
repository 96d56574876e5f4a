package com.lorrovia.ios.drill.rule;

/**
 * A member of a form rule's key list: a key field (RuleKey) or a reference to another rule
 * (FunctionRef). toString gives the key number or the referenced rule id.
 */
public interface KeyListMember {
}
