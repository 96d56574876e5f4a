package com.lorrovia.security.common;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * CIKMap is a Map with String keys that can be accessed in a case insensitive manner.
 * When ignoring case, entries can be put and looked up using upper, lower, or mixed
 * case keys, so putting a key that differs only in case overwrites the existing entry.
 * Non-String keys are ignored.
 */
public class CIKMap implements Map, Serializable
{

    /**
     * Holds the backing map in _map. Case handling in ignore-case mode comes from the comparator
     * given to the TreeMap, not from this wrapper.
     */
    private CIKMapComparator data = new CIKMapComparator();


    /**
     * @param ignoreCase if true use a TreeMap, use a HashMap otherwise
     */
    public CIKMap( boolean ignoreCase )
    {
        // A TreeMap sorts keys with the comparator, so keys that the comparator ranks equal share
        // one entry.
        if( ignoreCase )
            data._map = new TreeMap(getComparatorInstance());
        else
            data._map = new HashMap();
    }

    /**
     * Or case sensitive depending on ignoreCase
     * @param initalCapacity
     * @param loadFactor
     * @param ignoreCase if true use a TreeMap, use a HashMap otherwise
     */
    public CIKMap( int initalCapacity, float loadFactor, boolean ignoreCase )
    {
        // A TreeMap has no capacity or load factor, so both are ignored when ignoreCase is true.
        if( ignoreCase )
            data._map = new TreeMap(getComparatorInstance());
        else
            data._map = new HashMap(initalCapacity,loadFactor);
    }

    /**
     * @param initalCapacity
     * @param ignoreCase if true use a TreeMap, use a HashMap otherwise
     */
    public CIKMap( int initalCapacity, boolean ignoreCase )
    {
        if( ignoreCase )
            data._map = new TreeMap(getComparatorInstance());
        else
            data._map = new HashMap(initalCapacity);
    }

    /**
     * @param m the values to be entered into this map
     * @param ignoreCase if true use a TreeMap, use a HashMap otherwise
     */
    public CIKMap( Map m, boolean ignoreCase )
    {
        // Keys from m are copied without the String check that put applies.
        if( ignoreCase )
        {
            data._map = new TreeMap(getComparatorInstance());
            data._map.putAll(m);
        }
        else
            data._map = new HashMap(m);
    }

    /**
     * @param propValuePairs the {property,value} pairs to be entered into this map
     * @param ignoreCase if true use a TreeMap, use a HashMap otherwise
     */
    public CIKMap(Object[][] propValuePairs,boolean ignoreCase)
    {
    	// The null pairs array, null pairs and pairs with a null key are all skipped.
    	if( ignoreCase )
            data._map = new TreeMap(getComparatorInstance());
        else
            data._map = new HashMap();

        if( propValuePairs != null )
            for(int i = 0; i < propValuePairs.length; i++)
            {
                Object[] propValuePair=propValuePairs[i];
                // Each non-null pair must have at least two elements. Keys are not checked for
                // being Strings here.
                if(propValuePair!=null && propValuePair[0]!= null) data._map.put(propValuePair[0],propValuePair[1]);
            }
    }

    public  int size()
    {
        return data._map.size();
    }

    public  boolean isEmpty()
    {
        return data._map.isEmpty();
    }

    public boolean containsKey(Object o)
    {
        if( o instanceof String )
            return data._map.containsKey(o);
        else
            return false;
    }

    public boolean containsValue(Object o)
    {
        // Only String values are looked up. Any other value reports false even when the map holds
        // it.
        if( o instanceof String )
            return data._map.containsValue(o);
        else
            return false;
    }

    public Object get( Object key )
    {
        if( key instanceof String )
            return data._map.get(key);
        else
            return null;
    }

    public Object put( Object key, Object value )
    {
        // Non-String keys are dropped silently, so null here does not prove an earlier entry was
        // absent.
        if( key instanceof String )
            return data._map.put(key,value);
        else
            return null;
    }

    public Object remove(Object key)
    {
        if( key instanceof String )
            return data._map.remove(key);
        else
            return null;
    }

    public void putAll(Map t)
    {
        // Any non String key makes putAll do nothing, unless the source is itself a CIKMap.
        // Note: this does no translation of the keys - case handling is done
        // by the comparator of the underlying map.

        if(t instanceof CIKMap)
            data._map.putAll(t);
        else
        {
            // All keys are checked before anything is copied, so the call is all or nothing.
            Iterator it = t.keySet().iterator();
            while(it.hasNext())
                if(!(it.next() instanceof String) ) return;
            data._map.putAll(t);
        }
    }

    public void clear()
    {
        data._map.clear();
    }

    public Set keySet()
    {
        // This and the next two views are live views of the backing map. Changes made through them
        // skip the String key checks.
        return data._map.keySet();
    }

    public Collection values()
    {
        return data._map.values();
    }

    public Set entrySet()
    {
        return data._map.entrySet();
    }

    /**
     * Each TreeMap gets its own comparator instance.
     */
    private static Comparator getComparatorInstance()
    {
        return new CIKMapComparator();
    }
}
