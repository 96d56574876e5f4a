package com.lorrovia.lawrm.util;

/**
* This class wraps an object that is in the cache
*/
class RMCachedObj {

    // the time in milliseconds of when the object was cached
    private long _time;
    // the parallel object
    private Object _obj;

    // the object's key... has to match 1:1
    private String _key;

    RMCachedObj(String key, long time, Object obj) {

        _time = time;
        _obj = obj;
        // The key is always stored upper-cased. A null key throws NullPointerException.
        _key = key.toUpperCase();
    }

    long getTime() { return _time; }
    Object getObj() { return _obj; }

    String getKey() { return _key; }
}
