package com.lorrovia.grid.proxy;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.UUID;

/**
 * An event is a message instance that is sent over the grid backbone,
 * optionally scoped.<p>
 * 
 * All instances are required to specify an event 'Source' name, which
 * is used to filter event messages so that only those interested in the
 * event will receive it.<p>
 * 
 * Receivers implement the ProxyEventListener interface.<p>
 * 
 * Events can only be created and sent from grid entities; a grid client
 * can only receive them.
 */
@API
public class ProxyEvent extends ProxyPacket {

    static final String FILE_VERSION = "$Revision: 7394 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/ProxyEvent.java $";
    
    private static final GridLogger logger = GridLogger.getLogger(ProxyEvent.class);
    
    // external
    private String message;
    // packets
    private String eventSourceName;
    private InetSocketAddress eventSourceAddress;
    // scoping
    private UUID uuid = null;
    private int scope = SCOPE_NONE;
    // data
    private Object dataObject;
    private byte[] dataBytes;
    // configurable
    private boolean allowWildcardListener = true;
    // type
    private int type;
    // deserialization
    private ClassLoader cl;  // the proxy client cl that wants to read data
    // JVM type
    boolean sendable = true;
    
    /**
     * Scope values are written to the wire as ints and compared on the receiving side, so they
     * must stay the same on every node. The life cycle runs NONE, then PENDING, BEGIN, END, and
     * back to NONE.
     */
    private static final int SCOPE_NONE    = 0;
    private static final int SCOPE_PENDING = 1;
    private static final int SCOPE_BEGIN   = 2;
    private static final int SCOPE_END     = 3;
    
    /**
     * Used only by deserializeFromBytes. It skips the grid entity check, so clients can rebuild
     * received events; all fields come from the wire.
     */
    private ProxyEvent() {
        super();
    }
    
    /**
     * Throws on a grid client. The source address is always the local proxy server, never one
     * given by the caller.
     */
    public ProxyEvent(final String eventSourceName) {
        
        // packet type of a proxy event
        super(TYPE_EVENT);
        
        // event packets are only creatable on grid entities
        if (!Startup.getBootstrap().isGridEntity()) {
            // not an entity
            throw new RuntimeException("a grid client can only receive events, not create them");
        }
        
        this.eventSourceName = eventSourceName;
        
        // address is this proxy server the event was sent from
        this.eventSourceAddress = JVM.getLocal().getProxyServerAddress();
    }
    
    /**
     * Construct a non-scoped event
     * @param eventSourceName The unique event source name.
     * @param message The message alone in the event.
     */
    public ProxyEvent(final String eventSourceName, final String message) {
        this(eventSourceName);
        setMessage(message);
    }
    
    /**
     * Construct a non-scoped event
     * @param eventSourceInterface The class whose name is used as event source name.
     */
    public ProxyEvent(final Class<?> eventSourceInterface) {
        this(eventSourceInterface.getName());
    }
    
    /**
     * Construct a non-scoped event
     * @param eventSourceInterface The class whose name is used as event source name.
     * @param message The message alone in the event.
     */
    public ProxyEvent(final Class<?> eventSourceInterface, final String message) {
        this(eventSourceInterface.getName(), message);
    }
    
    /**
     * Provides a copy of the current event.
     * @return The copy.
     */
    public ProxyEvent getCopy() {
        // Goes through the public constructor, so the copy also fails on a client and carries this
        // JVM's address rather than the original's. The data object reference is shared, not
        // cloned.
        ProxyEvent pe = new ProxyEvent(eventSourceName, message);
        pe.uuid = uuid;
        pe.scope = scope;
        pe.dataObject = dataObject;
        pe.dataBytes = dataBytes;
        pe.cl = cl;
        pe.type = type;
        pe.allowWildcardListener = allowWildcardListener;
        return pe;
    }
    
    @Override
    public String toString() {
        
        // return pretty format values
        return eventSourceName + "@"
                + eventSourceAddress.getAddress().getHostAddress() + ":" + eventSourceAddress.getPort()
                + ": " + message + (scope == SCOPE_BEGIN              
                        ? " [SCOPE BEGIN]" 
                        : scope == SCOPE_END
                        ? " [SCOPE END]"
                        : "");
    }
    
    /**
     * Sets whether wildcard listeners are allowed to receive this event.
     * @param on True to allow wildcard listeners (default).
     */
    public void setAllowWildcardListener(boolean on) {
        allowWildcardListener = on;
    }
    
    boolean getAllowWildcardListener() {
        return allowWildcardListener;
    }
    
    /**
     * Attaches an object to the event.
     * @param dataObject Object as payload.
     */
    public void setData(Object dataObject) {
        this.dataObject = dataObject;
    }
    
    /**
     * Used by the deserialization engine to set the classloader on the receiving runtime.
     * @param cl The classloader of the receiver. 
     */
    void setClassLoader(ClassLoader cl) {
        this.cl = cl;
    }
    
    /**
     * Returns the attached event data, typically a user defined object.
     * @return The user defined object or null.
     */
    public Object getData() {

        // An object set by setData, or one already decoded, wins over raw bytes.
        if (dataObject != null) {
            // preferential
            return dataObject;
        }
        
        // The bytes are decoded with the receiver's class loader set through setClassLoader. After
        // a successful decode the bytes are dropped, so later calls return the same instance. On
        // an IOException the bytes are kept, and a later call tries again.
        if (dataBytes != null) {
            ProxyObjectReader por = ProxyObjectReader.getCached(dataBytes, cl, eventSourceAddress);
            try {
                // deserialize once and keep the object for later calls
                dataObject = por.readAnyObject();
                por.resetImpl();
                dataBytes = null;
                return dataObject;
            }
            catch (IOException ioe) {
                throw new RuntimeException("failed to deserialize event data", ioe);
            }
            finally {
                por.release();
            }
        }
        
        return null;
    }
    
    /**
     * Dispatches the event through the event dispatcher. Only allowed on
     * grid entities.
     */
    public void send() {
        if (!Startup.getBootstrap().isGridEntity()) {
            // not an entity
            throw new RuntimeException("a grid client can only receive events, not send them");
        }
        
        ProxyEventDispatcher.sendEvent(this);
    }
    
    /**
     * Sends the event over the given channel.
     * @param proxyChannel The channel to send on.
     * @throws IOException
     */
    void send(ProxyChannel proxyChannel) throws IOException {
        // The channel is assigned and used by sendImpl under one lock, so two threads sending this
        // event cannot swap channels between the two steps.
        synchronized (this) {
            this.proxyChannel = proxyChannel;
            sendImpl();
        }
    }
    
    /**
     * Indicates whether this is the start of a scoped
     * event transaction.
     * @return True if it's a scoped begin packet.
     */
    public boolean isScopeBegin() {
        return scope == SCOPE_BEGIN;
    }
    
    /**
     * Indicates whether this is the end of a scoped
     * event transaction.
     * @return True if it is.
     */
    public boolean isScopeEnd() {
        return scope == SCOPE_END;
    }
    
    /**
     * Indicates whether this is the end of the scoped event transaction
     * with the given UUID.
     * @param uuid The UUID to try to match.
     * @return True if the event is a scope end and the UUID matches; false
     * otherwise, also when the given UUID is null.
     */
    public boolean isScopeEnd(UUID uuid) {
        // A null argument returns false before this.uuid is dereferenced.
        return scope == SCOPE_END && 
                uuid != null &&
                this.uuid.equals(uuid);
    }
    
    /**
     *  Marks this event as a scoped event. The scope begins
     *  on the next send and ends on the one after.
     */
    public void setScoped() {
        // Any earlier UUID is dropped; a fresh one is drawn at the next preScope.
        this.scope = SCOPE_PENDING;
        this.uuid = null;
    }
    
    /**
     * Provides a custom way to identify an event for proxy application use.
     * @return The user defined type.
     */
    public int getType() {
        return type;
    }
    
    /**
     * Sets the event type.
     * @param type The type to set.
     */
    public void setType(int type) {
        this.type = type;
    }
    
    /**
     * Returns the scope UUID, only set for scoped events.
     * @return The scope UUID or null.
     */
    public UUID getUUID() {
        return uuid;
    }
    
    /**
     * Returns the external transported message.
     * @return The message.
     */
    public String getMessage() {
        return message;
    }
    
    /**
     * Sets the sent message.
     * @param message Some string.
     */
    public void setMessage(String message) {
        this.message = message;
    }
    
    /**
     * The event source name given when the event was created.
     * @return The event source name.
     */
    public String getEventSourceName() {
        return eventSourceName;
    }
    
    /**
     * Provides the address of the event origination proxy server.
     * @return The JVM address.
     */
    public InetSocketAddress getEventSourceAddress() {
        return eventSourceAddress;
    }
    
    /**
     * Advances the scope before a send. Example: after setScoped, the first send goes out as BEGIN
     * with a new UUID U and the second as END with the same U. Unscoped events are left unchanged.
     */
    void preScope() {
        if (scope == SCOPE_PENDING) {
            uuid = UUID.randomUUID();
            scope = SCOPE_BEGIN;
        }
        else if (scope == SCOPE_BEGIN) {
            scope = SCOPE_END;
        }
    }
    
    /**
     * The UUID is cleared only after the END packet, so BEGIN and END carry the same UUID.
     * Afterwards the event is unscoped again.
     */
    void postScope() {
        if (scope == SCOPE_END) {
            uuid = null;
            scope = SCOPE_NONE;
        }
    }
    
    @Override
    protected byte[] serializeToBytes() throws IOException {
        
        // The payload is serialized first into its own byte array, and the writer is reset before
        // the header fields go into the same writer. Field order here must match
        // deserializeFromBytes exactly.
        ProxyObjectWriter pow = ProxyObjectWriter.getCached();
        
        try {
            byte[] dataBytes = this.dataBytes;
            if (dataObject != null) {
                pow.writeAnyObject(dataObject);
                dataBytes = pow.getBytes(null);
                pow.reset();
            }
            pow.writeInt(type);
            pow.writeString(message);
            pow.writeString(eventSourceName);
            pow.writeObject(eventSourceAddress, InetSocketAddress.class);
            pow.writeObject(uuid, UUID.class);
            pow.writeInt(scope);
            pow.writeBoolean(allowWildcardListener);
            pow.writeBytes(dataBytes);
            byte[] bytes = pow.getBytes(null);
            pow.reset();
            return bytes;
        }
        catch (IOException ioe) {
           // Logged here and still rethrown to the caller; the writer is released in finally
           // either way.
           logger.error("failed to serialize event", ioe);
           throw ioe;
        }
        finally {
            pow.release();
        }
    }
    
    static ProxyEvent deserializeFromBytes(byte[] data) throws IOException {
        
        // Header fields only use JDK types, so this class's loader suffices. No source address is
        // given to the reader, and the payload stays raw until getData.
        ProxyObjectReader por = ProxyObjectReader.getCached(data, ProxyEvent.class.getClassLoader(), null);
        
        try {
            ProxyEvent event = new ProxyEvent();
            event.type = por.readInt();
            event.message = por.readString();
            event.eventSourceName = por.readString();
            event.eventSourceAddress = por.readObject(InetSocketAddress.class);
            event.uuid = por.readObject(UUID.class);
            event.scope = por.readInt();
            event.allowWildcardListener = por.readBoolean();
            // the data is deserialized lazily by getData()
            event.dataBytes = por.readBytes();
            // Resets before the reader goes back to the cache in finally.
            por.resetImpl();
            return event;
        }
        catch (IOException ioe) {
            logger.error("failed to deserialize event", ioe);
            throw ioe;
        }
        finally {
            por.release();
        }
    }
}
