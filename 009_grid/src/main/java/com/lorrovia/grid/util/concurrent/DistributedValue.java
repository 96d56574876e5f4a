/*
 * Keeps one typed value per id in a DistributedMap shared by all values of the same application,
 * taken from the static store keyed by application name ("SYSTEM" when there is no current
 * module). Values are serialized to bytes with ProxyObjectWriter and cached in a transient field,
 * and reads deserialize lazily with the type's class loader. getAndSet, compareAndSet and
 * inspectAndSet go through DistributedMap.replace with a ValueFactory, so the decision and the
 * write happen under the map's locks. One listener on each application map routes events by key to
 * the listeners in the static table. A module resource, when discarded, drops the cached value and
 * removes this instance's listeners.
 */
package com.lorrovia.grid.util.concurrent;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.application.ModuleInfo;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.node.application.ModuleResource;
import com.lorrovia.grid.proxy.ProxyObjectReader;
import com.lorrovia.grid.proxy.ProxyObjectWriter;
import com.lorrovia.grid.proxy.ProxySerializable;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.util.store.PersistedData;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@API
public class DistributedValue<T> {
    static final String FILE_VERSION="$Revision: 6327 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/concurrent/DistributedValue.java $";
    private static final GridLogger logger=GridLogger.getLogger(DistributedValue.class);
    /**
     * Holds one map per application. A null value is a placeholder meaning another thread is still
     * creating that application's map.
     */
    private static Map<String,DistributedMap<String,ValueWrapper>> store=new HashMap<String,DistributedMap<String,ValueWrapper>>();
    /**
     * Keyed by the full key (application-id), so every instance with the same key shares one
     * listener list.
     */
    private static Map<String,List<ModificationListener>> listeners=new HashMap<String,List<ModificationListener>>();
    private String key;
    private String name;
    private Class<T> clazz;
    private ProxyObjectReader por;
    private ProxyObjectWriter pow;
    private DistributedMap<String,ValueWrapper> map;
    private final List<ModificationListener> localListeners=new ArrayList<ModificationListener>();

    /**
     * Only bytes are carried, whether by Java serialization (value is transient) or by writeTo and
     * readFrom, so each JVM rebuilds value from the bytes.
     */
    private static class ValueWrapper implements Serializable,ProxySerializable {
        private static final long serialVersionUID=1L;

        private byte[] bytes;
        private transient Object value;

        @Override
        public void readFrom(final ProxyObjectReader por) throws IOException {
            bytes=por.readBytes();
        }

        @Override
        public void writeTo(final ProxyObjectWriter pow) throws IOException {
            pow.writeBytes(bytes);
        }
    }

    public DistributedValue(final String id,final Class<T> type) {
        this(id,type,false);
    }

    public DistributedValue(final String id,final Class<T> type,final boolean autoPersist) {
        name=id;
        clazz=type;
        key=buildKey(id);
        pow=ProxyObjectWriter.getInstance();
        // The reader uses the type's class loader, so deserialized objects match the class passed
        // as type.
        por=ProxyObjectReader.getInstance(clazz.getClassLoader());
        final ModuleInfo mi=ModuleInfoImpl.getCurrent();
        final String application=mi==null ? "SYSTEM" : mi.getModuleKey().getApplicationName();
        boolean create=false;
        // Example: thread A finds no entry, puts the null placeholder and builds the map outside
        // the lock. Thread B arrives meanwhile, sees the placeholder and waits until A stores the
        // real map.
        synchronized (store) {
            map=store.get(application);
            if (map==null) {
                if (!store.containsKey(application)) {
                    // a null placeholder marks that another thread is creating the map
                    store.put(application,null);
                    create=true;
                } else {
                    // Looping guards against spurious wakeups. An interrupt is cleared and the
                    // wait continues, so this constructor cannot be stopped by interruption.
                    while (store.get(application)==null) {
                        try {
                            store.wait();
                        } catch (final InterruptedException ignore){
                            Thread.interrupted();
                        }
                    }
                    map=store.get(application);
                }
            }
        }
        if (create) {
            // Every value of one application shares this map, with identity "DistributedValue-"
            // plus the application name and no global update flag.
            map=new DistributedMap<String,ValueWrapper>(DistributedValue.class.getSimpleName()+"-"+application);
            map.addModificationListener(new DistributedCollection.ModificationListener(3) {
                @Override
                public void modified(final Object key,final int type) {
                    // The event key is the map key, so it directly selects the listener list built
                    // by addModificationListener.
                    List<ModificationListener> list=null;
                    synchronized (listeners) {
                        list=listeners.get(key);
                    }
                    if (list!=null) {
                        synchronized (list) {
                            for (final ModificationListener listener : list) {
                                if (listener.isListening(type)) {
                                    listener.modified(type);
                                }
                            }
                        }
                    }
                }
            });
            synchronized (store) {
                store.put(application,map);
                // Wakes every thread waiting on the placeholder for this application.
                store.notifyAll();
            }
        }
        ModuleInfoImpl.addResource(new ModuleResource() {
            @Override
            public void discard() {
                // Clearing the cached object forces the next get to deserialize again from the
                // bytes.
                final ValueWrapper wrapper=map.get(key);
                if (wrapper!=null) {
                    wrapper.value=null;
                }
                List<ModificationListener> list=null;
                synchronized (listeners) {
                    list=listeners.get(key);
                }
                if (list!=null) {
                    synchronized (list) {
                        // Only listeners added through this instance are removed; others sharing
                        // the key stay registered.
                        list.removeAll(localListeners);
                    }
                }
            }

            @Override
            public int getType() {
                return 2;
            }
        });
        if (autoPersist) {
            // Each local change saves the current bytes under the plain id (name), not the
            // application-prefixed key.
            addModificationListener(new ModificationListener(ModificationListener.TYPE_LOCAL) {
                @Override
                public void modified(final int type) {
                    final ValueWrapper wrapper=map.get(key);
                    if (wrapper!=null) {
                        PersistedData.saveBytes(name,wrapper.bytes);
                    }
                }
            });
            // Loads persisted bytes only when no value is present yet. If nothing is stored, the
            // inspector returns the same null, and no write happens.
            inspectAndSet(new Inspector() {
                @Override
                public T get(final T currentValue) {
                    if (currentValue!=null) {
                        return currentValue;
                    } else {
                        final byte[] bytes=PersistedData.loadBytes(name);
                        if (bytes==null) {
                            return currentValue;
                        }
                        final ValueWrapper wrapper=new ValueWrapper();
                        wrapper.bytes=bytes;
                        return fromWrapper(wrapper);
                    }
                }
            });
        }
    }

    /**
     * The shared list is created on first use. The listener is also kept in localListeners so the
     * discard step can remove exactly this instance's entries.
     */
    public void addModificationListener(final ModificationListener listener) {
        List<ModificationListener> list=null;
        synchronized (listeners) {
            list=listeners.get(key);
            if (list==null) {
                listeners.put(key,list=new ArrayList<ModificationListener>());
            }
        }
        synchronized (list) {
            list.add(listener);
            localListeners.add(listener);
        }
    }

    public void removeModificationListener(final ModificationListener listener) {
        List<ModificationListener> list=null;
        synchronized (listeners) {
            list=listeners.get(key);
        }
        if (list!=null) {
            synchronized (list) {
                list.remove(listener);
                localListeners.remove(listener);
            }
        }
    }

    public abstract static class ModificationListener{
        public final static int TYPE_LOCAL=1<<0;
        public final static int TYPE_REMOTE=1<<1;
        private final int types;

        protected ModificationListener(final int types) {
            // At least one of the two type bits must be set; 0 throws, while
            // TYPE_LOCAL|TYPE_REMOTE (3) listens to both.
            if ((types&(TYPE_LOCAL|TYPE_REMOTE))==0) {
                throw new IllegalArgumentException("invalid listener type");
            }
            this.types=types;
        }

        private boolean isListening(final int type) {
            return (this.types&type)!=0;
        }

        public abstract void modified(final int type);
    }

    private String buildKey(final String id) {
        final ModuleInfo mi=ModuleInfoImpl.getCurrent();
        final String application=mi==null ? "SYSTEM" : mi.getModuleKey().getApplicationName();
        // Example: application "app" and id "x" give the key "app-x".
        return application+"-"+id;
    }

    public T get() {
        return fromWrapper(map.get(key));
    }

    public void set(final T value) {
        // A null value stores a null wrapper, so the key stays present but get returns null.
        map.put(key,toWrapper(value));
    }

    private ValueWrapper toWrapper(final T value) {
        if (value==null) {
            return null;
        } else {
            final ValueWrapper wrapper=new ValueWrapper();
            // The lock covers reset, write and getBytes, so the bytes read back belong to this
            // value.
            synchronized (pow) {
                pow.reset();
                try {
                    pow.writeObject(value,clazz);
                    wrapper.bytes=pow.getBytes();
                } catch (final IOException e) {
                    throw new RuntimeException("failed to serialize value",e);
                }
            }
            // Caching the original object lets a later get in this JVM return the same instance
            // without deserializing.
            wrapper.value=value;
            return wrapper;
        }
    }

    @SuppressWarnings("unchecked")
    private T fromWrapper(final ValueWrapper wrapper){
        if (wrapper==null) {
            return null;
        } else {
            // a cached value loaded by another class loader must be deserialized again
            if (wrapper.value!=null && wrapper.value.getClass().getClassLoader()!=clazz.getClassLoader()) {
                wrapper.value=null;
            }
            if (wrapper.value==null) {
                synchronized (por) {
                    por.reset(wrapper.bytes);
                    try {
                        wrapper.value=por.readObject(clazz);
                    } catch(final IOException e){
                        logger.warn("stored data for "+key+" is incompatible with "+clazz.getName(),e);
                        // On incompatible data the cache stays null, so every later get tries to
                        // deserialize again and logs again.
                        return null;
                    }
                }
            }
            return (T)wrapper.value;
        }
    }

    public T getAndSet(final T value) {
        // Serialization happens before replace, outside the map's locks.
        final ValueWrapper newWrapper=toWrapper(value);
        final ValueWrapper[] oldWrapper=new ValueWrapper[1];
        map.replace(key,map.new ValueFactory() {
            @Override
            public ValueWrapper createValue() {
                return newWrapper;
            }

            @Override
            public boolean doReplace(final ValueWrapper oldValue) {
                oldWrapper[0]=oldValue;
                // Always true, so the swap is unconditional. The previous wrapper is recorded so
                // its value can be returned after the call.
                return true;
            }
        });
        return fromWrapper(oldWrapper[0]);
    }

    public boolean compareAndSet(final T expectedValue,final T replacementValue) {
        final boolean[] replaced=new boolean[]{false};
        map.replace(key,map.new ValueFactory() {
            @Override
            public ValueWrapper createValue() {
                return toWrapper(replacementValue);
            }

            @Override
            public boolean doReplace(final ValueWrapper oldValue) {
                final T old=fromWrapper(oldValue);
                // Identity is checked first, which also makes two nulls match. Otherwise equals
                // decides, and only when both are non-null.
                if (old==expectedValue) {
                    replaced[0]=true;
                } else {
                    replaced[0]=!(old==null || expectedValue==null) && old.equals(expectedValue);
                }
                return replaced[0];
            }
        });
        return replaced[0];
    }

    public void inspectAndSet(final Inspector inspector) {
        map.replace(key,map.new ValueFactory() {
            T newValue;

            @Override
            public ValueWrapper createValue() {
                return toWrapper(newValue);
            }

            @Override
            public boolean doReplace(final ValueWrapper oldValue) {
                final T old=fromWrapper(oldValue);
                newValue=inspector.get(old);
                // A reference comparison: returning the same object, or null for a null current
                // value, skips the write. An equal but distinct object is still written.
                return newValue!=old;
            }
        });
    }

    /**
     * Inner class, so T is the enclosing value's type and the inspector gets the deserialized
     * current value.
     */
    public abstract class Inspector {
        public abstract T get(T currentValue);
    }
}
