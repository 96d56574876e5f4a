package com.lorrovia.lawrm.util;

import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.TreeSet;

/**
* This class wraps a cache entry.  We need to follow the javax.naming.Context
* Java API for API conformance.  So we'll have to make this work with that API.
*/
class RMCacheEntry implements Map.Entry {


    /**
     * Reads and writes of entries lock on _map itself. Other code that changes the same map must
     * lock on that object to keep getValue and setValue consistent.
     */
    private Map   _map;
    private TreeSet _set;
    private Object _key;


    /**
     * Values stored in the map under key must be RMCachedObj instances, because both accessors
     * cast to that type.
     */
    RMCacheEntry(RMStringMap map, TreeSet set, Object key) {

        _map = map;
        _set = set;
        _key = key;
    }


    @Override
    public Object getKey() {

        return _key;
    }


    @Override
    public Object getValue() {

        Object retVal = null;
        synchronized(_map) {

            RMCachedObj co = (RMCachedObj)_map.get(_key);
            if (co == null) {

                // Looks like someone removed this entry from the map.
                // Although we should report not found - this would not match API spec
                // for getValue()
                throw new ConcurrentModificationException();
            }
            retVal = co.getObj();
        }
        return retVal;
    }


    @Override
    public Object setValue(Object value) {

        Object retVal = null;
        synchronized(_map) {

            RMCachedObj o = (RMCachedObj)_map.get(_key);
            if (o == null) {
                // Looks like someone removed this entry from the map.
                // Although we should report not found - this doesn't work
                // for setValue()
                throw new ConcurrentModificationException();
            }

            retVal = o.getObj();

            // Create the new cached obj so we can create a way of access by
            // calling remove with the object.
            RMCachedObj o2 = new RMCachedObj((String)_key, o.getTime(),value);
            _map.put(_key,o2); // Place the new cachedobj into the map

            // add this cached obj to the set
            _set.add(o2);
        }
        // This returns the previous value, as Map.Entry.setValue requires.
        return retVal;
    }

}
