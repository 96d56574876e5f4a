package com.lorrovia.security.common;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

/**
 * Holds the backing map of a CIKMap and compares its String keys without regard to case.
 */
class CIKMapComparator implements Comparator, Serializable
{
    Map _map;

    public int compare(Object o1, Object o2)
    {
        return String.CASE_INSENSITIVE_ORDER.compare((String) o1, (String) o2);
    }
}
