package com.lorrovia.lawrm.util;

import java.util.Collection;
import java.util.TreeSet;

/**
 * A set of strings, which may ignore their letter case; two such sets are equal when they hold the
 * same strings under that rule.
 */
public class RMStringSet extends TreeSet
{
    public RMStringSet(Collection values, boolean ignoreCase)
    {
        super(ignoreCase ? String.CASE_INSENSITIVE_ORDER : null);
        if (values != null)
            addAll(values);
    }
}
