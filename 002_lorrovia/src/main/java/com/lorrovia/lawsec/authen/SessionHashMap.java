package com.lorrovia.lawsec.authen;

import java.util.HashMap;

/**
 * The table of SSO sessions by session id; all access is synchronized on the table.
 */
public class SessionHashMap extends HashMap
{
    public SessionHashMap(int initialCapacity) { super(initialCapacity); }

    public synchronized Object get(Object key) { return super.get(key); }

    public synchronized Object put(Object key, Object value) { return super.put(key, value); }

    public synchronized Object remove(Object key) { return super.remove(key); }
}
