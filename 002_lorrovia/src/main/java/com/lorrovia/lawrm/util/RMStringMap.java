package com.lorrovia.lawrm.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * A map keyed by strings, which may ignore the letter case of its keys (the names of directory
 * attributes and object classes compare that way). Keys keep the case they were put with.
 */
public class RMStringMap extends TreeMap
{
    public RMStringMap(boolean ignoreCase)
    {
        super(ignoreCase ? String.CASE_INSENSITIVE_ORDER : null);
    }

    public RMStringMap(int initialSize, boolean ignoreCase)
    {
        this(ignoreCase);
    }

    public RMStringMap(Map map, boolean ignoreCase)
    {
        this(ignoreCase);
        if (map != null)
            putAll(map);
    }
}
