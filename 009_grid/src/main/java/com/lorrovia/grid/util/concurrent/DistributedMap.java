/*
 * Implements a ConcurrentMap on top of a local map. Each change is made under the mutex, in three
 * steps: update the local copy inside a block synchronized on it, dispatch a local event, then
 * send the same change through the proxy. Reads only synchronize on the local map and never take
 * the mutex. RemoteAccess is the receiving side: it applies incoming puts, removes and clears to
 * the local map and dispatches remote events, and getData returns a HashMap copy. The key, value
 * and entry views are read-only wrappers whose iterators walk a snapshot.
 */
package com.lorrovia.grid.util.concurrent;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.proxy.ProxyException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentMap;

/**
 * The <code>DistributedMap</code> class provides a map that is distributed over all nodes within a
 * core service grid.
 * It provides operations that on a global scale are atomic and consistent, and local scale
 * concurrent.
 * <p>
 * This class is exposed directly to the application domain.
 * To avoid contention it is recommended to keep the number of updates to a minimum.
 * Listeners and transient attributes are not distributed over multiple JVMs.
 * <p>
 * It is recommended to keep the number of key-value pairs in the map to minimum.
 *
 * @param <K> the type of the key
 * @param <V> the type of the value
 * @see com.lorrovia.grid.util.concurrent.DistributedCollection
 */
@API
public final class DistributedMap<K extends Serializable,V extends Serializable> extends DistributedCollection<Map<K,V>,DistributedMapProxy<K,V>> implements ConcurrentMap<K,V>,Serializable {
    static final String FILE_VERSION="$Revision: 7614 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/concurrent/DistributedMap.java $";

    private static final long serialVersionUID=1L;

    /**
     * Constructs a distributed map with a random identity that is not updated globally.
     */
    public DistributedMap() {
        // The identity is a random UUID string, the backing map is an empty HashMap, and the map
        // is not updated globally.
        this(UUID.randomUUID().toString(),new HashMap<K,V>(),false);
    }

    /**
     * Constructs a distributed map with a random identity.
     *
     * @param global if the map will be updated globally
     */
    public DistributedMap(final boolean global) {
        this(UUID.randomUUID().toString(),new HashMap<K,V>(),global);
    }

    /**
     * Constructs a distributed map with the specified identity.
     *
     * @param id the unique identity of the map
     */
    public DistributedMap(final String id) {
        this(id,new HashMap<K,V>(),false);
    }

    /**
     * Constructs a distributed map with the specified identity.
     *
     * @param id     the unique identity of the map
     * @param global if the map will be updated globally
     */
    public DistributedMap(final String id,final boolean global) {
        this(id,new HashMap<K,V>(),global);
    }

    /**
     * All public constructors and wrap factories end here, passing the identity, the backing map
     * and the global flag to the superclass unchanged.
     */
    private DistributedMap(final String id,final Map<K,V> wrappedObject,final boolean global) {
        super(id,wrappedObject,global);
    }

    /**
     * Hands the caller's map to the superclass as the wrapped object, with global set to false.
     */
    public static <K extends Serializable,V extends Serializable> DistributedMap<K,V> wrap(final String id,final Map<K,V> map) {
        return new DistributedMap<K,V>(id,map,false);
    }

    public static <K extends Serializable,V extends Serializable> DistributedMap<K,V> wrap(final Map<K,V> map) {
        return new DistributedMap<K,V>(UUID.randomUUID().toString(),map,false);
    }

    public static <K extends Serializable,V extends Serializable> DistributedMap<K,V> wrap(final String id,final Map<K,V> map,final boolean global) {
        return new DistributedMap<K,V>(id,map,global);
    }

    public static <K extends Serializable,V extends Serializable> DistributedMap<K,V> wrap(final Map<K,V> map,final boolean global) {
        return new DistributedMap<K,V>(UUID.randomUUID().toString(),map,global);
    }

    /**
     * Non-static, so instances are made as map.new ValueFactory() and share the map's type
     * parameters. doReplace receives the current value, which is null both for an absent key and
     * for a key mapped to null. createValue is only called when doReplace returns true, and both
     * run while the mutex and the map's monitor are held.
     */
    public abstract class ValueFactory {
        public abstract boolean doReplace(V oldValue);

        public abstract V createValue();
    }

    @Override
    public V put(final K key,final V value) {
        // The mutex is held across the local change and the remote call, so mutations made through
        // this instance are sent to the proxy one at a time.
        mutex.lock();
        V oldValue=null;
        try {
            // Listeners are dispatched while the map's monitor is held, so a slow listener also
            // blocks every reader that synchronizes on the map.
            synchronized (wrappedObject) {
                oldValue=wrappedObject.put(key,value);
                dispatchLocalEvent(key);
            }
            try {
                // The remote push comes after the local change. If it fails, the local map keeps
                // the new value and the caller gets a RuntimeException wrapping the
                // ProxyException.
                proxy.remotePut(key,value);
            } catch (final ProxyException pe) {
                throw new RuntimeException(pe);
            }
        } finally {
            mutex.unlock();
        }
        return oldValue;
    }

    @Override
    public void putAll(final Map<? extends K,? extends V> t) {
        mutex.lock();
        try {
            synchronized (wrappedObject) {
                wrappedObject.putAll(t);
            }
            try {
                proxy.remotePutAll(t);
                // One event with a null key stands for the whole batch. It is only dispatched
                // after the remote call returns, so if that call throws, the local entries are
                // already changed but no local event is fired.
                dispatchLocalEvent(null);
            } catch (final ProxyException pe) {
                throw new RuntimeException(pe);
            }
        } finally {
            mutex.unlock();
        }
    }

    @Override
    public V remove(final Object key) {
        mutex.lock();
        V oldValue=null;
        try {
            synchronized (wrappedObject) {
                oldValue=wrappedObject.remove(key);
                dispatchLocalEvent(key);
            }
            try {
                // The key is cast to K without a check. The remote removal is sent even when the
                // key was absent locally.
                proxy.remoteRemove((K)key);
            } catch (final ProxyException pe) {
                throw new RuntimeException(pe);
            }
        } finally {
            mutex.unlock();
        }
        return oldValue;
    }

    @Override
    public void clear() {
        mutex.lock();
        try {
            synchronized (wrappedObject) {
                wrappedObject.clear();
                // A null key in the event means the whole map changed rather than one entry.
                dispatchLocalEvent(null);
            }
            try {
                proxy.remoteClear();
            } catch (final ProxyException pe) {
                throw new RuntimeException(pe);
            }
        } finally {
            mutex.unlock();
        }
    }

    @Override
    public boolean containsKey(final Object key) {
        // Reads take only the monitor, not the mutex, so a read can run while another thread is
        // still propagating a write it has already applied locally.
        synchronized (wrappedObject) {
            return wrappedObject.containsKey(key);
        }
    }

    @Override
    public boolean containsValue(final Object value) {
        synchronized (wrappedObject) {
            return wrappedObject.containsValue(value);
        }
    }

    @Override
    public V get(final Object key) {
        synchronized (wrappedObject) {
            return wrappedObject.get(key);
        }
    }

    @Override
    public V putIfAbsent(final K key,final V value) {
        mutex.lock();
        boolean replaced=false;
        V v=null;
        try {
            synchronized (wrappedObject) {
                // Presence is tested with containsKey, so a key mapped to null counts as present.
                // In that case nothing is stored or sent, and null is returned.
                if (!wrappedObject.containsKey(key)) {
                    v=wrappedObject.put(key,value);
                    dispatchLocalEvent(key);
                    replaced=true;
                } else {
                    v=wrappedObject.get(key);
                }
            }
            // Only a fresh insertion is sent through the proxy; finding an existing key causes no
            // remote traffic.
            if (replaced) {
                try {
                    proxy.remotePut(key,value);
                } catch (final ProxyException pe) {
                    throw new RuntimeException(pe);
                }
            }
        } finally {
            mutex.unlock();
        }
        return v;
    }

    @Override
    public boolean remove(final Object key,final Object value) {
        mutex.lock();
        boolean removed=false;
        try {
            synchronized (wrappedObject) {
                // The value test is null-safe: a stored null matches only a null argument,
                // otherwise equals decides. Example: key mapped to null with value null is removed
                // and true is returned.
                if (wrappedObject.containsKey(key) && (wrappedObject.get(key)==null ? value==null : wrappedObject.get(key).equals(value))) {
                    wrappedObject.remove(key);
                    dispatchLocalEvent(key);
                    removed=true;
                }
            }
            if (removed) {
                try {
                    proxy.remoteRemove((K)key);
                } catch (final ProxyException pe) {
                    throw new RuntimeException(pe);
                }
            }
        } finally {
            mutex.unlock();
        }
        return removed;
    }

    @Override
    public V replace(final K key,final V value) {
        mutex.lock();
        boolean replaced=false;
        V v=null;
        try {
            synchronized (wrappedObject) {
                // Unlike put, this stores nothing when the key is absent and returns null without
                // any remote call.
                if (wrappedObject.containsKey(key)) {
                    v=wrappedObject.put(key,value);
                    dispatchLocalEvent(key);
                    replaced=true;
                }
            }
            if (replaced) {
                try {
                    proxy.remotePut(key,value);
                } catch (final ProxyException pe) {
                    throw new RuntimeException(pe);
                }
            }
        } finally {
            mutex.unlock();
        }
        return v;
    }

    @Override
    public boolean replace(final K key,final V oldValue,final V newValue) {
        mutex.lock();
        boolean replaced=false;
        try {
            synchronized (wrappedObject) {
                // Uses the same null-safe match as remove(key, value): a stored null matches only
                // a null oldValue.
                if (wrappedObject.containsKey(key) && (wrappedObject.get(key)==null ? oldValue==null : wrappedObject.get(key).equals(oldValue))) {
                    wrappedObject.put(key,newValue);
                    dispatchLocalEvent(key);
                    replaced=true;
                }
            }
            if (replaced) {
                try {
                    proxy.remotePut(key,newValue);
                } catch (final ProxyException pe) {
                    throw new RuntimeException(pe);
                }
            }
        } finally {
            mutex.unlock();
        }
        return replaced;
    }

    /**
     * Returns the created value when a replacement happens, otherwise the current value, which is
     * null for an absent key. Example: key absent, doReplace(null) returns true, createValue gives
     * w; w is stored, pushed with remotePut and returned.
     */
    public V replace(final K key,final ValueFactory factory) {
        mutex.lock();
        V value=null;
        boolean create=false;
        try {
            synchronized (wrappedObject) {
                value=wrappedObject.get(key);
                if (factory.doReplace(value)) {
                    // The assignment inside put makes the stored value, the pushed value and the
                    // returned value the same object.
                    wrappedObject.put(key,value=factory.createValue());
                    dispatchLocalEvent(key);
                    create=true;
                }
            }
            if (create) {
                try {
                    proxy.remotePut(key,value);
                } catch (final ProxyException pe) {
                    throw new RuntimeException(pe);
                }
            }
        } finally {
            mutex.unlock();
        }
        return value;
    }

    @Override
    public boolean isEmpty() {
        synchronized (wrappedObject) {
            return wrappedObject.isEmpty();
        }
    }

    @Override
    public int size() {
        synchronized (wrappedObject) {
            return wrappedObject.size();
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Set<Entry<K,V>> entrySet() {
        synchronized (wrappedObject) {
            // The view is built under the monitor. Its mutators throw, and its read methods
            // synchronize on the map again.
            return new WrappedSet(wrappedObject.entrySet());
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Set<K> keySet() {
        synchronized (wrappedObject) {
            return new WrappedSet(wrappedObject.keySet());
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Collection<V> values() {
        synchronized (wrappedObject) {
            // The values collection is exposed through the same read-only wrapper type as the key
            // and entry sets.
            return new WrappedSet(wrappedObject.values());
        }
    }

    @SuppressWarnings("hiding")
    private class WrappedSet<T> implements Set<T> {
        private final Collection<T> set;

        private WrappedSet(final Collection<T> set) {
            this.set=set;
        }

        @Override
        public boolean add(final T o) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean addAll(final Collection<? extends T> c) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void clear() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean contains(final Object o) {
            synchronized (wrappedObject) {
                return set.contains(o);
            }
        }

        @Override
        public boolean containsAll(final Collection<?> c) {
            synchronized (wrappedObject) {
                return set.containsAll(c);
            }
        }

        @Override
        public boolean isEmpty() {
            synchronized (wrappedObject) {
                return set.isEmpty();
            }
        }

        @Override
        public Iterator<T> iterator() {
            synchronized (wrappedObject) {
                // Copies the collection into a list under the monitor, so the iterator walks a
                // snapshot that later map changes cannot affect, and its remove throws.
                final Iterator<T> it=new ArrayList<T>(set).iterator();
                return new Iterator<T>() {
                    @Override
                    public boolean hasNext() {
                        return it.hasNext();
                    }

                    @Override
                    public T next() {
                        return it.next();
                    }

                    @Override
                    public void remove() {
                        throw new UnsupportedOperationException();
                    }
                };
            }
        }

        @Override
        public boolean remove(final Object o) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean removeAll(final Collection<?> c) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean retainAll(final Collection<?> c) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int size() {
            synchronized (wrappedObject) {
                return set.size();
            }
        }

        @Override
        public Object[] toArray() {
            synchronized (wrappedObject) {
                return set.toArray();
            }
        }

        @Override
        public <T2> T2[] toArray(final T2[] a) {
            synchronized (wrappedObject) {
                return set.toArray(a);
            }
        }
    }

    /**
     * Static, so it reaches the map only through getInstance. When that returns null, each update
     * is a no-op and getData returns null.
     */
    private static class RemoteAccess<K extends Serializable,V extends Serializable> extends RemoteAccessBase<DistributedMap<K,V>> implements DistributedMapProxy<K,V> {
        private RemoteAccess(final DistributedMap<K,V> instance) {
            super(instance);
        }

        @Override
        public void remoteClear() {
            final DistributedMap<K,V> instance=getInstance();
            if (instance!=null) {
                // Incoming changes take only the monitor, not the mutex, dispatch remote rather
                // than local events, and are not sent to the proxy again.
                synchronized (instance.wrappedObject) {
                    instance.wrappedObject.clear();
                    instance.dispatchRemoteEvent(null);
                }
            }
        }

        @Override
        public void remotePut(final K key,final V value) {
            final DistributedMap<K,V> instance=getInstance();
            if (instance!=null) {
                synchronized (instance.wrappedObject) {
                    instance.wrappedObject.put(key,value);
                    instance.dispatchRemoteEvent(key);
                }
            }
        }

        @Override
        public void remoteRemove(final K key) {
            final DistributedMap<K,V> instance=getInstance();
            if (instance!=null) {
                synchronized (instance.wrappedObject) {
                    instance.wrappedObject.remove(key);
                    instance.dispatchRemoteEvent(key);
                }
            }
        }

        @Override
        public Map<K,V> getData() {
            final DistributedMap<K,V> instance=getInstance();
            if (instance!=null) {
                synchronized (instance.wrappedObject) {
                    // The copy is taken under the monitor, so the caller gets a consistent
                    // snapshot that later changes do not touch.
                    return new HashMap<K,V>(instance.wrappedObject);
                }
            }
            return null;
        }

        @Override
        public void remotePutAll(final Map<? extends K,? extends V> map) {
            final DistributedMap<K,V> instance=getInstance();
            if (instance!=null) {
                synchronized (instance.wrappedObject) {
                    instance.wrappedObject.putAll(map);
                    instance.dispatchRemoteEvent(null);
                }
            }
        }
    }

    @Override
    protected void addAllInternal(final Map<K,V> w) {
        wrappedObject.putAll(w);
    }

    @Override
    protected void clearInternal() {
        wrappedObject.clear();
    }

    @Override
    protected Class<?> getProxyClass() {
        return DistributedMapProxy.class;
    }

    @Override
    protected Map<K,V> getRemoteData() throws ProxyException {
        // Fetches the full contents through the proxy. A ProxyException is passed on to the caller
        // unwrapped.
        return proxy.getData();
    }

    @Override
    protected int getSizeInternal() {
        return wrappedObject.size();
    }

    @Override
    protected RemoteAccess<K,V> getRemoteAccessor() {
        // Each call creates a new accessor bound to this map.
        return new RemoteAccess<K,V>(this);
    }
}
