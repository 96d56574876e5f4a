package com.lorrovia.bpm.webservices;

/**
 * Node type codes; the comment above each says whether definition nodes, instance nodes, or both
 * use it. UNBOUNDED_INT is Integer.MAX_VALUE, so an unbounded maxOccurs compares larger than any
 * finite count, as in a maxOccurs > 1 test.
 */
public interface E4XConstants
{
    // def & instance nodes
    public static final int NODETYPE_ELEMENT = 0;

    // def & instance nodes
    public static final int NODETYPE_ATTRIBUTE = 1;

    // def nodes only
    public static final int NODETYPE_COMPLEX_TYPE = 2;

    // def nodes only
    public static final int NODETYPE_SIMPLE_TYPE = 3;

    // def nodes only
    public static final int NODETYPE_SEQUENCE = 4;

    // def nodes only
    public static final int NODETYPE_CHOICE = 5;

    // def nodes only
    public static final int NODETYPE_ALL = 6;

    // def nodes only
    public static final int NODETYPE_ANY = 7;

    // def nodes only
    public static final int NODETYPE_GROUP = 8;

    // def nodes only
    public static final int NODETYPE_ATTRIBUTE_GROUP = 9;

    // instance nodes only
    public static final int NODETYPE_JSEXPRESSION = 10;

    // def & instance nodes
    public static final int NODETYPE_TEXT = 11;

    // a value for MaxOccurs meaning unbounded
    public static final int UNBOUNDED_INT = Integer.MAX_VALUE;
}
