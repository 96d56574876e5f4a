package com.lorrovia.grid.proxy;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.NodeImpl;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.proxy.codec.CodecChain;
import com.lorrovia.grid.registry.Registry;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Used in combination with ProxySerializable to deserialize objects (arbitrary basic java types and of course all
 * objects that implement ProxySerializable).
 * <p>
 * @see ProxyServer
 * @see ProxySerializable
 */
@API
public class ProxyObjectReader { // NOSONAR

    static final String FILE_VERSION = "$Revision: 7592 $ " + //
            "$HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/ProxyObjectReader.java $";

    private static Map<InetSocketAddress, Map<Integer, ObjectStreamClass>> descriptors =
            new HashMap<InetSocketAddress, Map<Integer, ObjectStreamClass>>();
    private static Map<UUID, Map<Integer, ObjectStreamClass>> clientDescriptors =
            new HashMap<UUID, Map<Integer, ObjectStreamClass>>();
    private static Map<InetSocketAddress, List<byte[]>> descBytes =
            new HashMap<InetSocketAddress, List<byte[]>>();
    private static Map<InetSocketAddress, UUID> clientMap = new ConcurrentHashMap<InetSocketAddress, UUID>();

    private static final byte[] emptyBytes = new byte[0];

    private static ThreadLocal<ProxyObjectReader> cached =
            new ThreadLocal<ProxyObjectReader>() {
                @Override
                /**
                 * {@inheritDoc}
                 */
                protected ProxyObjectReader initialValue() {
                    return new ProxyObjectReader(null, null, null);
                }
            };

    private final ByteArrayInputStreamer bais;
    private ObjectInputStream ois;
    private final DataInputStream dis;
    private ClassLoader cl;
    private List<Object> refCache;
    private boolean isResponse;
    private Registry registry;
    private InetSocketAddress sourceAddress;
    private UUID clientUniqueId;

    private int psLen;
    private final byte[] psLenBytes = new byte[3];
    private ProxySerializable currentPS;
    private ProxySerializable into;

    private boolean offline = false;

    private boolean allocated = false;

    private ProxyObjectReader(byte[] data, ClassLoader cl, InetSocketAddress sourceAddress) {
        this(null, data, cl, null, false, sourceAddress);
    }

    private ProxyObjectReader(Registry registry, byte[] data, ClassLoader cl, CodecChain codecChain,
            boolean isResponse, InetSocketAddress sourceAddress) {

        this.registry = registry;
        this.sourceAddress = sourceAddress;
        this.isResponse = isResponse;

        if (data == null) {
            data = emptyBytes;
        }

        if (codecChain != null) {
            data = decode(codecChain, data);
        }

        this.bais = new ByteArrayInputStreamer(data);
        this.dis = new DataInputStream(bais);

        if (cl == null) {
            cl = getClass().getClassLoader();
        }

        this.cl = cl;
    }

    static ProxyObjectReader getCurrent() {
        return cached.get();
    }

    static ProxyObjectReader getCached(Registry registry, byte[] data, ClassLoader cl,
            CodecChain codecChain, boolean isResponse, InetSocketAddress sourceAddress) {

        ProxyObjectReader por = cached.get();
        if (por.allocated) {
            por = new ProxyObjectReader(registry, data, cl, codecChain, isResponse, sourceAddress); // cached one is in use
        } else {
            por.resetImpl(registry, data, cl, codecChain, isResponse, sourceAddress); // re-use for each call
            por.allocated = true;
        }
        return por;
    }

    void release() {
        this.allocated = false;
    }

    static ProxyObjectReader getCached(byte[] data, ClassLoader cl, InetSocketAddress sourceAddress) {
        return getCached(null, data, cl, null, false, sourceAddress);
    }

    /**
     * Can be used to get a specialized ProxyObjectReader to deserialize your proxy parameters or return values of your remote methods
     * e.g. outside (or independently of) a remote server call context.
     *
     * @return an offline instance without data; give it data with reset(byte[])
     * @see ProxyObjectWriter
     * @see #readAnyObject()
     */
    public static ProxyObjectReader getInstance() {
        return getInstance((byte[]) null);
    }

    /**
     * Can be used to get a specialized ProxyObjectReader to deserialize your proxy parameters or return values of your remote methods
     * e.g. outside (or independently of) a remote server call context. The difference from {@link #getInstance()} is that here
     * optionally a byte array is passed in.
     * <p>
     * You will need to reset it if you want to read other data with it.
     *
     * @param data optional byte array of serialized data for your use
     * @return an instance you can reset to read other data
     */
    public static ProxyObjectReader getInstance(byte[] data) {
        ClassLoader cl = ProxyObjectReader.class.getClassLoader();
        ModuleInfoImpl mi = ModuleInfoImpl.getCurrent();
        if (mi != null) {
            cl = mi.getClassLoader();
        }
        return getInstance(cl, data);
    }

    /**
     * @param cl class loader
     * @return a reader that you can use/reset outside the normal context
     * @see #getInstance(ClassLoader, byte[])
     */
    public static ProxyObjectReader getInstance(ClassLoader cl) {
        return getInstance(cl, null);
    }

    /**
     * @param cl   class loader
     * @param data optional data to initialize it with
     * @return a reader that you can use/reset outside the normal context
     * @see #getInstance(byte[])
     */
    public static ProxyObjectReader getInstance(ClassLoader cl, byte[] data) {
        ProxyObjectReader por = new ProxyObjectReader(data, cl, null);
        por.offline = true;
        return por;
    }

    private static class ByteArrayInputStreamer extends ByteArrayInputStream {

        private ByteArrayInputStreamer(byte[] buf) {
            super(buf);
        }

        private void reset(byte[] buf) {
            this.buf = buf;
            this.pos = 0;
            this.count = buf == null ? 0 : buf.length;
        }

        private int getPos() {
            return pos;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int read() {
            return (pos < count) ? (buf[pos++] & 0xff) : -1;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int read(byte[] b, int off, int len) {
            if (b == null) {
                throw new NullPointerException();
            } else if (off < 0 || len < 0 || len > b.length - off) {
                throw new IndexOutOfBoundsException();
            }
            if (pos >= count) {
                return -1;
            }
            if (pos + len > count) {
                len = count - pos;
            }
            if (len <= 0) {
                return 0;
            }

            System.arraycopy(buf, pos, b, off, len);
            pos += len;
            return len;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public long skip(long n) {
            if (pos + n > count) {
                n = count - pos;
            }
            if (n < 0) {
                return 0;
            }
            pos += n;
            return n;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int available() {
            return count - pos;
        }
    }

    InetSocketAddress getSourceAddress() {
        return sourceAddress;
    }

    void setSource(UUID uniqueId, InetSocketAddress sourceAddress) {
        this.clientUniqueId = uniqueId;
        this.sourceAddress = sourceAddress;

        if (clientUniqueId != null && sourceAddress != null) {
            clientMap.put(sourceAddress, clientUniqueId);
        }
    }

    static void removeClient(InetSocketAddress addr) {
        boolean internal = ProxyContext.get() != null;
        if (!internal) {
            throw new RuntimeException("internal use only");
        }

        UUID clientId = null;
        clientId = clientMap.get(addr);

        if (clientId != null) {
            synchronized (clientDescriptors) {
                clientDescriptors.remove(clientId);
            }
        }
    }

    Registry getRegistry() {
        return registry;
    }

    /**
     * Tells if this reader was created with getInstance() rather than within a grid call context.
     */
    boolean isOffline() {
        return offline;
    }

    void resetImpl() {
        resetImpl(null, null, null, null, this.isResponse, null);
    }

    void resetImpl(Registry registry, byte[] data, ClassLoader cl, CodecChain codecChain,
            boolean isResponse, InetSocketAddress sourceAddress) {

        if (data == null) {
            data = emptyBytes;
        }

        this.isResponse = isResponse;
        this.registry = registry;
        this.sourceAddress = sourceAddress;

        if (codecChain != null) {
            data = decode(codecChain, data);
        }

        this.clientUniqueId = null;
        this.bais.reset(data);

        if (cl == null) {
            cl = getClass().getClassLoader();
        }

        this.cl = cl;
        if (refCache != null) {
            refCache.clear();
        }

        ois = null;
        currentPS = null;
        into = null;
    }

    public void reset(byte[] data) {
        reset(data, null);
    }

    public void reset(byte[] data, InetSocketAddress sourceAddress) {
        if (offline) {
            sourceAddress = null;
        }
        resetImpl(null, data, cl, null, this.isResponse, sourceAddress);
    }

    private byte[] decode(CodecChain codecChain, byte[] bytes) {
        String sourceId = null;
        boolean isClientSource = false;
        if (Node.isGridEntity() && !isResponse) {
            ProxyContext.Caller caller = ProxyContext.get().getCaller();
            sourceId = caller.getCallerId();
            isClientSource = caller.isClient();
        } else {
            JVM jvm = registry.findByAddress(sourceAddress);
            if (jvm != null) {
                sourceId = jvm.getJVMId();
            }
        }
        try {
            return codecChain.decode(registry, bytes, isResponse, sourceId, isClientSource);
        } catch (IOException ioe) {
            ProxyObject.logger.error("failed to decode input data", ioe);
        }
        return emptyBytes;
    }

    private Object readArray(Class<?> c, boolean named)
            throws IOException {

        int length = dis.readInt();
        if (length == -1) {
            return null;
        }

        Object o;

        if (c == byte.class) {
            o = new byte[length];
            dis.readFully((byte[]) o);
        } else {
            o = Array.newInstance(c, length);
            for (int i = 0; i < length; i++) {
                Array.set(o, i, readObject(c, named));
            }
        }
        return o;
    }

    private void cacheRef(Object o) {
        if (refCache == null) {
            refCache = new ArrayList<Object>();
        }
        refCache.add(o);
    }

    private Object readSupportedObject(Class<?> c, boolean primitive)
            throws IOException {

        if (c == Integer.class) {
            Integer o = dis.readInt();
            if (!primitive) {
                cacheRef(o);
            }
            return o;
        } else if (c == Boolean.class) {
            Boolean o = dis.readBoolean();
            if (!primitive) {
                cacheRef(o);
            }
            return o;
        } else if (c == Character.class) {
            Character o = dis.readChar();
            if (!primitive) {
                cacheRef(o);
            }
            return o;
        } else if (c == Byte.class) {
            Byte o = dis.readByte();
            if (!primitive) {
                cacheRef(o);
            }
            return o;
        } else if (c == Short.class) {
            Short o = dis.readShort();
            if (!primitive) {
                cacheRef(o);
            }
            return o;
        } else if (c == Long.class) {
            Long o = dis.readLong();
            if (!primitive) {
                cacheRef(o);
            }
            return o;
        } else if (c == Float.class) {
            Float o = dis.readFloat();
            if (!primitive) {
                cacheRef(o);
            }
            return o;
        } else if (c == Double.class) {
            Double o = dis.readDouble();
            if (!primitive) {
                cacheRef(o);
            }
            return o;
        } else if (ProxySerializable.class.isAssignableFrom(c)) {
            ProxySerializable ps = into;

            if (ps == null) {
                try {
                    Class<?> clazz = cl.loadClass(c.getName());
                    Constructor<?> constructor = clazz.getDeclaredConstructor((Class<?>[]) null);
                    constructor.setAccessible(true);
                    ps =
                            ProxySerializable.class.cast(constructor.newInstance((Object[]) null));
                } catch (Throwable t) {
                    NodeImpl.checkOOM(t);
                    throw new IOException(t);
                }
            } else {
                into = null;
            }

            cacheRef(ps);

            dis.read(psLenBytes);

            ProxySerializable prevPS = currentPS;
            currentPS = ps;

            // 3-byte big-endian length of the serialized object's data
            final int prevLen = prevPS == null ? 0 : psLen;
            psLen = ((0xFF & psLenBytes[0]) << 16) | //
                    ((0xFF & psLenBytes[1]) << 8) | //
                    ((0xFF & psLenBytes[2]));

            ps.readFrom(this);

            while (psLen > 0) { // skip any unknown data that user didn't read
                psLen -= dis.skipBytes(psLen);
            }

            psLen = prevLen;
            currentPS = prevPS;

            return ps;
        }

        ProxyObject.Serializer<?> s = ProxyObject.getSerializer(c);
        if (s != null) {
            Object o = s.readFromStream(dis);
            cacheRef(o);
            return o;
        }
        return null;
    }

    private Class<?> primitiveToClass(int type)
            throws IOException {

        switch (type) {
        case ProxyObject.TYPE_INTEGER:
            return Integer.class;
        case ProxyObject.TYPE_BOOLEAN:
            return Boolean.class;
        case ProxyObject.TYPE_CHARACTER:
            return Character.class;
        case ProxyObject.TYPE_BYTE:
            return Byte.class;
        case ProxyObject.TYPE_SHORT:
            return Short.class;
        case ProxyObject.TYPE_LONG:
            return Long.class;
        case ProxyObject.TYPE_FLOAT:
            return Float.class;
        case ProxyObject.TYPE_DOUBLE:
            return Double.class;
        case ProxyObject.TYPE_STRING:
            return String.class;
        default:
            throw new IOException("corrupt data");
        }
    }

    private void checkData()
            throws IOException {

        if (!hasMoreData()) {
            throw new IOException("eof reached for " + currentPS.getClass().getName());
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T readObject(Class<T> c, boolean named)
            throws IOException {

        checkData();

        if (named) {
            String className = readObject(String.class, false);
            if (className == null) {
                return null;
            }
            try {
                c = (Class<T>) Class.forName(className, true, cl);
            } catch (Throwable t) {
                NodeImpl.checkOOM(t);
                throw new IOException(t);
            }
        }

        boolean primitive = false;
        if (c.isPrimitive()) {
            c = (Class<T>) ProxyObject.transformPrimitive(c);
            primitive = true;
        }

        if (c.isArray()) {
            return c.cast(readArray(c.getComponentType(), named));
        }

        Class<?> ct = c;
        if (!primitive) {
            int type = dis.readByte();

            if (type == ProxyObject.TYPE_NULL) {
                return null;
            } else if (type == ProxyObject.TYPE_REFERENCE) {
                int ref = dis.readInt();
                return c.cast(refCache == null ? null : refCache.get(ref - 1));
            } else if (type == ProxyObject.TYPE_FORCED) {
                String className = readObject(String.class, false);
                try {
                    ct = Class.forName(className, true, cl);
                } catch (Throwable t) {
                    NodeImpl.checkOOM(t);
                    throw new IOException(t);
                }
            } else if (type != ProxyObject.TYPE_DEFAULT) { // not object
                ct = primitiveToClass(type);
            }
        }

        T o = c.cast(readSupportedObject(ct, primitive));

        if (o == null) {
            if (ois == null) {
                ois = new ObjectInputStream(dis) {

                    /**
                     * {@inheritDoc}
                     */
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc)
                            throws IOException, ClassNotFoundException {

                        try {
                            return Class.forName(desc.getName(), false, cl);
                        } catch (ClassNotFoundException nfe) {
                            return super.resolveClass(desc);
                        }
                    }

                    /**
                     * {@inheritDoc}
                     */
                    @Override
                    protected ObjectStreamClass readClassDescriptor()
                            throws IOException, ClassNotFoundException {

                        if (offline) {
                            return super.readClassDescriptor();
                        }
                        return getClassDescriptor(readInt());
                    }
                };
            }

            try {
                o = c.cast(ois.readObject());
                if (o != null) {
                    cacheRef(o);
                }
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }
        }

        return o;
    }

    static byte[] getDescriptorBytes(int cdc, InetSocketAddress sourceAddress) {
        List<byte[]> list = null;

        synchronized (descBytes) {
            list = descBytes.get(sourceAddress);
        }

        if (list != null) {
            synchronized (list) {
                if (cdc >= list.size()) {
                    return null;
                }

                return list.get(cdc);
            }
        }

        return null;
    }

    /**
     * Registers a remote class descriptor.
     *
     * @param no      class descriptor handle
     * @param data    class descriptor data
     * @param sourceAddress the channel that requires this descriptor to be resolved
     */
    static void addDescriptor(int no, byte[] data, InetSocketAddress sourceAddress) {
        ObjectStreamClass desc = null;
        UUID uniqueId = null;

        try {
            Constructor<ObjectStreamClass> constructor =
                    ObjectStreamClass.class.getDeclaredConstructor();
            constructor.setAccessible(true);

            desc = constructor.newInstance();

            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ObjectInputStream ois = new ObjectInputStream(bais);

            Method method = desc.getClass().getDeclaredMethod("readNonProxy", ObjectInputStream.class);
            method.setAccessible(true);
            method.invoke(desc, ois);

            boolean client = ois.readBoolean();

            if (client) {
                uniqueId = (UUID) ois.readObject();

                ProxyChannel proxyChannel = ProxyChannel.findProxyChannel(sourceAddress);
                boolean agent = proxyChannel == null ? false : proxyChannel.isAgentChannel();
                if (agent) {
                    uniqueId = null;
                }
            } else {
                InetSocketAddress attachedSourceAddress = (InetSocketAddress) ois.readObject();
                if (attachedSourceAddress != null) {
                    sourceAddress = attachedSourceAddress;
                }
            }

            if (ProxyServerImpl.isLocal(sourceAddress)) {
                sourceAddress = null;
            }
        } catch (Exception e) { // NOSONAR
            ProxyObject.logger.error("failed to reconstruct remote class descriptor #" + no, e);
        }

        Map<Integer, ObjectStreamClass> map = null;

        boolean hadUid = false;
        if (uniqueId != null) { // client side
            synchronized (clientDescriptors) {
                map = clientDescriptors.get(uniqueId);

                if (map == null) {
                    clientDescriptors.put(uniqueId,
                            map = new HashMap<Integer, ObjectStreamClass>());
                }
            }

            synchronized (map) {
                map.put(no, desc);
            }

            boolean isChannel = ProxyChannel.findProxyChannel(sourceAddress) != null;
            if (!isChannel) {
                uniqueId = null;
                if (Startup.getBootstrap().isRouter()) {
                    hadUid = true;
                }
            }
        }

        if (uniqueId == null) {
            synchronized (descriptors) {
                map = descriptors.get(sourceAddress);

                if (map == null) {
                    descriptors.put(sourceAddress, map =
                            new HashMap<Integer, ObjectStreamClass>());
                }
            }

            synchronized (map) {
                map.put(no, desc);
            }

            if (Startup.getBootstrap().isRouter() && !hadUid) {
                List<byte[]> list = null;
                synchronized (descBytes) {
                    list = descBytes.get(sourceAddress);

                    if (list == null) {
                        descBytes.put(sourceAddress, list = new ArrayList<byte[]>());
                    }
                }

                synchronized (list) {
                    if (list.size() == no) {
                        list.add(data);
                    } else { // filled with nulls
                        while (list.size() <= no) {
                            list.add(null);
                        }
                        list.set(no, data);
                    }
                }
            }
        }
    }

    /**
     * Drops the cached class descriptors of the given channel.
     *
     * @param addr the channel
     */
    static void remove(InetSocketAddress addr) {
        if (addr != null) {
            synchronized (descriptors) {
                descriptors.remove(addr);
            }

            synchronized (descBytes) {
                descBytes.remove(addr);
            }
        }
    }

    private ObjectStreamClass getClassDescriptor(int no)
            throws IOException {

        ObjectStreamClass desc = getClassDescriptor(no, sourceAddress);
        if (desc == null) {
            ProxyObject.logger.note("failed to find class descriptor #" + no
                    + (sourceAddress == null ? "" : " for channel " + sourceAddress
                            + (clientUniqueId == null ? "" : " (" + clientUniqueId + ")"))
                    + " - resetting cached data");

            byte[][] descriptors =
                    ProxyServerImpl.resetClassDescriptors(registry, sourceAddress);
            if (descriptors == null) {
                if (sourceAddress != null) {
                    ProxyObject.logger.note("descriptor #" + no + " missing due to channel "
                            + sourceAddress + (clientUniqueId == null ? "" : " (" + clientUniqueId + ")")
                            + " being closed");
                }
                throw new ProxyDisconnectedException();
            }

            for (int i = 0; i < descriptors.length; i++) {
                addDescriptor(i, descriptors[i], sourceAddress);
            }

            desc = getClassDescriptor(no, sourceAddress);

            if (desc == null) {
                throw new IOException("failed to find class descriptor #" + no
                        + (sourceAddress == null ? "" : " for channel " + sourceAddress
                                + (clientUniqueId == null ? "" : " (" + clientUniqueId + ")")));
            }
        }

        return desc;
    }

    private ObjectStreamClass getClassDescriptor(int no, InetSocketAddress address)
            throws IOException {

        if (ProxyServerImpl.isLocal(address)) {
            address = null;
        }

        Map<Integer, ObjectStreamClass> map = null;
        if (clientUniqueId != null) {
            synchronized (clientDescriptors) {
                map = clientDescriptors.get(clientUniqueId);
            }
        }

        if (map == null) {
            synchronized (descriptors) {
                map = descriptors.get(address);
            }
        }

        ObjectStreamClass desc = null;
        if (map != null) {
            synchronized (map) {
                desc = map.get(no);
            }
        }

        return desc;
    }

    /**
     * Reads any object of the Java basic classes as well as those that implement ProxySerializable. Asking for InputStream or
     * OutputStream reads the proxied stream.
     *
     * @param <T> The type you want to read.
     * @param c   The class type (if ProxySerializable maybe the ProxySerializable type you passed in or one of its supertypes).
     * @throws IOException
     * @return an object of the class you want.
     */
    @SuppressWarnings("unchecked")
    public <T> T readObject(Class<T> c)
            throws IOException {

        int pos = bais.getPos();
        try {
            if (c == InputStream.class) {
                return (T) readObject(ProxyInputStream.class, false);
            } else if (c == OutputStream.class) {
                return (T) readObject(ProxyOutputStream.class, false);
            }
            return readObject(c, false);
        } finally {
            if (currentPS != null) {
                int len = bais.getPos() - pos;
                psLen -= len;
            }
        }
    }

    /**
     * Reads any object of the Java basic classes as well as those that implement ProxySerializable. The only
     * difference from readObject(Class) is that this method will try to read any class written by the caller.
     *
     * @return the object
     * @throws IOException
     */
    public Object readAnyObject()
            throws IOException {

        int pos = bais.getPos();
        try {
            return readObject(Object.class, true);
        } finally {
            if (currentPS != null) {
                int len = bais.getPos() - pos;
                psLen -= len;
            }
        }
    }

    /**
     * Reads the object if written and cast to byte[].
     *
     * @return the object
     * @throws IOException
     */
    public byte[] readBytes()
            throws IOException {

        return readObject(byte[].class);
    }

    /**
     * Reads the object if written and cast to String.
     *
     * @return the object
     * @throws IOException
     */
    public String readString()
            throws IOException {

        return readObject(String.class);
    }

    /**
     * Reads the object if written and cast to Boolean.
     *
     * @return the object
     * @throws IOException
     */
    public boolean readBoolean()
            throws IOException {

        return readObject(boolean.class).booleanValue();
    }

    /**
     * Reads the object if written and cast to Byte.
     *
     * @return the object
     * @throws IOException
     */
    public byte readByte()
            throws IOException {

        return readObject(byte.class).byteValue();
    }

    /**
     * Reads the object if written and cast to Character.
     *
     * @return the object
     * @throws IOException
     */
    public char readChar()
            throws IOException {

        return readObject(char.class).charValue();
    }

    /**
     * Reads the object if written and cast to Short.
     *
     * @return the object
     * @throws IOException
     */
    public short readShort()
            throws IOException {

        return readObject(short.class).shortValue();
    }

    /**
     * Reads the object if written and cast to Integer.
     *
     * @return the object
     * @throws IOException
     */
    public int readInt()
            throws IOException {

        return readObject(int.class).intValue();
    }

    /**
     * Reads the object if written and cast to Long.
     *
     * @return the object
     * @throws IOException
     */
    public long readLong()
            throws IOException {

        return readObject(long.class).longValue();
    }

    /**
     * Reads the object if written and cast to Float.
     *
     * @return the object
     * @throws IOException
     */
    public float readFloat()
            throws IOException {

        return readObject(float.class).floatValue();
    }

    /**
     * Reads the object if written and cast to Double.
     *
     * @return the object
     * @throws IOException
     */
    public double readDouble()
            throws IOException {

        return readObject(double.class).doubleValue();
    }

    /**
     * Tells if there is more data present or not.
     *
     * @return true if there is data
     */
    public boolean hasMoreData() {
        return currentPS == null || psLen > 0;
    }

    /**
     * Reads the object if written and cast to given class or return the default value.<br>
     * This is especially useful when adding new fields without breaking compatibility.
     *
     * @param c            the type to cast to
     * @param defaultValue the value to return if the data is missing
     * @param <T>          the type to cast to
     * @return the object read or the specified default value
     * @throws IOException
     */
    public <T> T readObject(Class<T> c, T defaultValue)
            throws IOException {

        if (hasMoreData()) {
            return readObject(c);
        }
        return defaultValue;
    }

    /**
     * Reads the object if written and cast to Object.
     *
     * @param defaultValue the value to return if the data is missing
     * @return the object
     * @throws IOException
     */
    public Object readAnyObject(Object defaultValue)
            throws IOException {

        if (hasMoreData()) {
            return readAnyObject();
        }
        return defaultValue;
    }

    /**
     * Reads the object if written and cast to byte[] or return the default value.<br>
     * This is especially useful when adding new fields without breaking compatibility.
     *
     * @param defaultValue the value to return if the data is missing
     * @return the object
     * @throws IOException
     */
    public byte[] readBytes(byte[] defaultValue)
            throws IOException {

        if (hasMoreData()) {
            return readObject(byte[].class);
        }
        return defaultValue;
    }

    /**
     * Reads the object if written and cast to String or return the default value.<br>
     * This is especially useful when adding new fields without breaking compatibility.
     *
     * @param defaultValue the value to return if the data is missing
     * @return the object
     * @throws IOException
     */
    public String readString(String defaultValue)
            throws IOException {

        if (hasMoreData()) {
            return readObject(String.class);
        }
        return defaultValue;
    }

    /**
     * Reads the object if written and cast to Boolean or return the default value.<br>
     * This is especially useful when adding new fields without breaking compatibility.
     *
     * @param defaultValue the value to return if the data is missing
     * @return the object
     * @throws IOException
     */
    public boolean readBoolean(boolean defaultValue)
            throws IOException {

        if (hasMoreData()) {
            return readObject(boolean.class).booleanValue();
        }
        return defaultValue;
    }

    /**
     * Reads the object if written and cast to Byte or return the default value.<br>
     * This is especially useful when adding new fields without breaking compatibility.
     *
     * @param defaultValue the value to return if the data is missing
     * @return the object
     * @throws IOException
     */
    public byte readByte(byte defaultValue)
            throws IOException {

        if (hasMoreData()) {
            return readObject(byte.class).byteValue();
        }
        return defaultValue;
    }

    /**
     * Reads the object if written and cast to Character or return the default value.<br>
     * This is especially useful when adding new fields without breaking compatibility.
     *
     * @param defaultValue the value to return if the data is missing
     * @return the object
     * @throws IOException
     */
    public char readChar(char defaultValue)
            throws IOException {

        if (hasMoreData()) {
            return readObject(char.class).charValue();
        }
        return defaultValue;
    }

    /**
     * Reads the object if written and cast to Short or return the default value.<br>
     * This is especially useful when adding new fields without breaking compatibility.
     *
     * @param defaultValue the value to return if the data is missing
     * @return the object
     * @throws IOException
     */
    public short readShort(short defaultValue)
            throws IOException {

        if (hasMoreData()) {
            return readObject(short.class).shortValue();
        }
        return defaultValue;
    }

    /**
     * Reads the object if written and cast to Integer or return the default value.<br>
     * This is especially useful when adding new fields without breaking compatibility.
     *
     * @param defaultValue the value to return if the data is missing
     * @return the object
     * @throws IOException
     */
    public int readInt(int defaultValue)
            throws IOException {

        if (hasMoreData()) {
            return readObject(int.class).intValue();
        }
        return defaultValue;
    }

    /**
     * Reads the object if written and cast to Long or return the default value.<br>
     * This is especially useful when adding new fields without breaking compatibility.
     *
     * @param defaultValue the value to return if the data is missing
     * @return the object
     * @throws IOException
     */
    public long readLong(long defaultValue)
            throws IOException {

        if (hasMoreData()) {
            return readObject(long.class).longValue();
        }
        return defaultValue;
    }

    /**
     * Reads the object if written and cast to Float or return the default value.<br>
     * This is especially useful when adding new fields without breaking compatibility.
     *
     * @param defaultValue the value to return if the data is missing
     * @return the object
     * @throws IOException
     */
    public float readFloat(float defaultValue)
            throws IOException {

        if (hasMoreData()) {
            return readObject(float.class).floatValue();
        }
        return defaultValue;
    }

    /**
     * Reads the object if written and cast to Double or return the default value.<br>
     * This is especially useful when adding new fields without breaking compatibility.
     *
     * @param defaultValue the value to return if the data is missing
     * @return the object
     * @throws IOException
     */
    public double readDouble(double defaultValue)
            throws IOException {

        if (hasMoreData()) {
            return readObject(double.class).doubleValue();
        }
        return defaultValue;
    }
}
