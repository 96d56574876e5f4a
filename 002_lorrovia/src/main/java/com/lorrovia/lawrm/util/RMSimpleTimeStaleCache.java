/*
 * Stores string-keyed values as RMCachedObj wrappers in an RMStringMap, and keeps the same
 * wrappers in a TreeSet sorted by the time they were put, so the oldest comes first. get, put and
 * entrySet call expire, which removes entries from the front of the set while the front one is
 * stale or the map is over its size. Every public method locks on the map, so the map and the set
 * change together.
 */
package com.lorrovia.lawrm.util;

import java.util.AbstractMap;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * A cache keyed by strings: an entry is gone once it is older than the stale time, and when the
 * cache holds more than its size the oldest entries are dropped first.
 */
public class RMSimpleTimeStaleCache extends AbstractMap
{
    /**
     * Age in milliseconds, counted from the put time, beyond which expire drops an entry.
     */
    private final long _staleMsec;
    /**
     * Largest map size that expire lets stand; inside put the map can exceed it until that put's
     * own expire call.
     */
    private final int _maxSize;
    private final RMStringMap _map;
    // the cached objects, oldest first
    private final TreeSet _set = new TreeSet(new Comparator() {
        public int compare(Object a, Object b) {
            RMCachedObj x = (RMCachedObj) a, y = (RMCachedObj) b;
            int c = Long.compare(x.getTime(), y.getTime());
            // Entries put in the same millisecond are ordered by key; otherwise the TreeSet would
            // see them as equal and keep only one.
            return c != 0 ? c : x.getKey().compareTo(y.getKey());
        }
    });

    public RMSimpleTimeStaleCache(long staleMsec, int maxSize, boolean ignoreCase)
    {
        _staleMsec = staleMsec;
        _maxSize = maxSize;
        _map = new RMStringMap(ignoreCase);
    }

    /**
     * The set is sorted by time, so the loop can stop at the first entry that is fresh while the
     * map is within size. Example: stale 1000, max 2, now 5000, entries at 3900, 4500 and 4800:
     * 3900 < 4000 is dropped, then two remain and 4500 >= 4000 ends the loop. The caller must hold
     * the lock on _map.
     */
    private void expire()
    {
        long oldest = System.currentTimeMillis() - _staleMsec;
        while (!_set.isEmpty()) {
            RMCachedObj o = (RMCachedObj) _set.first();
            if (o.getTime() >= oldest && _map.size() <= _maxSize)
                break;
            _set.remove(o);
            // The key is removed from the map only while the map still holds this exact wrapper,
            // so a later put under the same key survives.
            if (_map.get(o.getKey()) == o)
                _map.remove(o.getKey());
        }
    }

    public Object get(Object key)
    {
        synchronized (_map) {
            expire();
            RMCachedObj o = (RMCachedObj) _map.get(key);
            return o == null ? null : o.getObj();
        }
    }

    public Object put(Object key, Object value)
    {
        synchronized (_map) {
            RMCachedObj o = new RMCachedObj((String) key, System.currentTimeMillis(), value);
            // Any wrapper already under the key is replaced, matched case-insensitively when the
            // map ignores case, and is taken out of the set so that only the map's current
            // wrappers age there.
            RMCachedObj old = (RMCachedObj) _map.put(key, o);
            if (old != null)
                _set.remove(old);
            _set.add(o);
            expire();
            return old == null ? null : old.getObj();
        }
    }

    public Object remove(Object key)
    {
        synchronized (_map) {
            RMCachedObj old = (RMCachedObj) _map.remove(key);
            if (old == null)
                return null;
            _set.remove(old);
            return old.getObj();
        }
    }

    public void clear()
    {
        synchronized (_map) {
            _map.clear();
            _set.clear();
        }
    }

    public Set entrySet()
    {
        synchronized (_map) {
            expire();
            Set entries = new HashSet();
            // The result is a new HashSet built after expire, with one RMCacheEntry per key, each
            // built from the map, the set and that key.
            for (Iterator it = _map.keySet().iterator(); it.hasNext();)
                entries.add(new RMCacheEntry(_map, _set, it.next()));
            return entries;
        }
    }
}
