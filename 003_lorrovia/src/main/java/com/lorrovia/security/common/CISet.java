package com.lorrovia.security.common;

import java.io.Serializable;
import java.util.TreeSet;

/**
 * A Set of Strings that holds and finds its members without regard to case.
 */
public class CISet extends TreeSet implements Serializable
{
    public CISet()
    {
        super(String.CASE_INSENSITIVE_ORDER);
    }
}
