/*
 * Carries framed proxy packets over TCP between this process, other grid nodes and clients, with
 * one ProxyChannel instance per remote peer. Channels to peer servers live in a static map keyed
 * by the peer's server address, and are created lazily by getProxyChannel and connected on first
 * put through ensureConnection, addOutboundChannel and shakeHands. Accepted sockets pass through
 * addInboundChannel, which runs the same handshake from the server side and either registers a
 * grid channel or adds a client channel. One PacketReceiver thread selects over every socket;
 * readHeader gathers the 21-byte header and processPacket either finishes the packet on that
 * thread or hands it to ProxyServerImpl. Writes run on the caller's thread or a per-channel
 * WriteThread, and close() fails every request still waiting on the channel and notifies
 * listeners. On a router, routePacket and the routed-response map forward packets between
 * channels.
 */
package com.lorrovia.grid.proxy;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.Version;
import com.lorrovia.grid.agent.GridAgent;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.NodeImpl;
import com.lorrovia.grid.node.NodeInfoProxy;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.proxy.access.Friends;
import com.lorrovia.grid.proxy.access.GridPrincipal;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.registry.AgentRegistry;
import com.lorrovia.grid.registry.ClientRegistry;
import com.lorrovia.grid.registry.Registry;
import com.lorrovia.grid.registry.RegistryImpl;
import com.lorrovia.grid.security.Certificates;
import com.lorrovia.grid.security.SSLByteChannelFactory;
import com.lorrovia.grid.security.SSLCredentialsProvider;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.util.thread.Dispatcher;
import com.lorrovia.grid.util.thread.ThreadMonitor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

/**
 * An instance is one of three kinds: the single local channel that dispatches in-process, an
 * outbound or inbound grid channel keyed by its peer's server address, or a client channel keyed
 * only by the client's source address. Virtual channels are grid channels whose traffic is
 * tunnelled through the channel to a single-port registry's server.
 */
@Friends( { ClientRegistry.class, ProxyClient.class } )
public class ProxyChannel {

    static final String FILE_VERSION =
        "$Revision: 7619 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/ProxyChannel.java $";

    // Size of each channel's direct read and write buffers; a body that, together with any route
    // address, is shorter than this is read early on the selector thread.
    static final int BUFFER_SIZE = 8 * 1024;
    // Applied to both inbound and outbound sockets before the handshake.
    private static final int SOCKET_SEND_BUFFER_SIZE = 256 * 1024;
    // selectWait polls in 50 ms slices, so 15 * 20 = 300 empty polls, roughly 15 seconds, mark a
    // client channel as stuck.
    private static final int WRITE_TIMEOUT_SECONDS = 15;
    // 1 type byte + 8 bytes methodId + 8 bytes requestNo + 4 bytes length, in the same order that
    // performWrite emits them.
    static final int HEADER_BYTE_SIZE = 21;

    private static final GridLogger logger = GridLogger.getLogger(ProxyChannel.class);

    // Guarded by synchronizing on the list itself, both when listeners are added or removed and
    // while ChannelListenerDispatcher iterates over it.
    private static final List<ProxyChannelListener> channelListeners = new ArrayList<ProxyChannelListener>();

    // Inbound connections whose peer announced no server port; guarded by synchronizing on the
    // set.
    private static final Set<ProxyChannel> clientChannels = new HashSet<ProxyChannel>();

    // Guarded by gridChannelsRWL: the read lock for lookups and snapshots, the write lock for
    // insertion, removal and renaming.
    private static final Map<InetSocketAddress, ProxyChannel> gridChannels =
        new HashMap<InetSocketAddress, ProxyChannel>();

    // Shared by all channels because readHeader runs only on the PacketReceiver thread; the bytes
    // of a header that is only partly read are kept in each channel's own metaData and offset.
    private static final ByteBuffer metaBuffer = ByteBuffer.allocateDirect(HEADER_BYTE_SIZE);

    // ReentrantReadWriteLock cannot upgrade a read lock to a write lock, so callers that hold the
    // read lock collect channels first and call close(), which takes the write lock, only after
    // unlocking.
    private static ReentrantReadWriteLock gridChannelsRWL = new ReentrantReadWriteLock();
    private static ReentrantReadWriteLock.ReadLock gridChannelsRL = gridChannelsRWL.readLock();
    private static ReentrantReadWriteLock.WriteLock gridChannelsWL = gridChannelsRWL.writeLock();

    // The single selector thread, created by init() from the static initializer and again by
    // resurrect.
    private static PacketReceiver receiver;
    private static ChannelListenerDispatcher channelListenerDispatcher;

    // The first long on a new connection. The accepting side echoes back whichever of the three it
    // receives, and the fields that follow depend on the value; addOutboundChannel always sends
    // HANDSHAKE_V3.
    private static final long HANDSHAKE_V1 = -3746750871422107582L;
    private static final long HANDSHAKE_V2 = -3746750871422107581L;
    private static final long HANDSHAKE_V3 = -3746750871422107580L;

    // Spare selectors for blocking waits, reused by getTemporarySelector and capped at five by
    // returnTemporarySelector.
    private static List<Selector> tempSelectors = new ArrayList<Selector>();

    // Volatile because the receiver loop and the channel factories read it while shutdown() and
    // resurrect() set it from other threads.
    private static volatile boolean shutdown = false;

    private byte[] routingAddress;
    private ByteArrayWrapper routingAddressWrapper;
    // Used only on routers: it maps a routing address to its channel, is filled by
    // fillInRoutingAddress and routePacket, and loses its entry in close().
    private static Map<ByteArrayWrapper, ProxyChannel> routeCache = new ConcurrentHashMap<ByteArrayWrapper, ProxyChannel>();

    /*
     * For grid channels (router and non-router) address is the port and address to call on. For client channels
     * clientAddress is the port and address from which the call was initiated.
     */
    private InetSocketAddress address;
    private InetSocketAddress clientAddress;
    // The local end of the socket, or for a virtual channel the local end of the router channel it
    // tunnels through.
    private InetSocketAddress localAddress;

    // Set when the peer is another agent; it selects the 1-second connect timeout and the
    // agent-to-agent tie-break in addInboundChannel.
    private boolean agentChannel = false;

    // True only for localProxyChannel; put() then dispatches packets in-process instead of writing
    // them to a socket.
    private boolean local = false;
    private static final ProxyChannel localProxyChannel;

    // Created lazily in write() for unrouted descriptor and request packets, and stopped and
    // cleared by disconnect().
    private WriteThread writeThread;

    private final ByteBuffer writeBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
    private final ByteBuffer readBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE);

    // Number of header bytes of the current packet already copied into metaData across selector
    // wake-ups; readBlock resets it to 0 once all 21 bytes are present.
    private int offset = 0;
    private final byte[] metaData = new byte[HEADER_BYTE_SIZE]; // type + no + length
    private static final byte[] emptyByteArray = new byte[0];

    // Handshake
    private long outboundHandshake = 0;
    private int outboundProxyVersion = 0;
    private String outboundVersion;
    private String outboundIdent;

    private long connectionEstablished;

    static BusyMonitor busyMonitor;

    // Index of the next class descriptor from ProxyObjectWriter that this channel has not yet
    // sent; guarded by cdcLock.
    private int cdc = 0;
    private final Object cdcLock = new Object();
    // For each source address, the next descriptor index that
    // sendClassDescriptions(InetSocketAddress) will forward on this channel; the null key stands
    // for the local process.
    private final Map<InetSocketAddress, Integer> cdcs = new HashMap<InetSocketAddress, Integer>();

    // Built once on first use by toString() and not rebuilt, so later changes to the ident or
    // address are not reflected.
    private volatile String toString;

    private String remoteIdent;
    private String remoteVersion;

    private boolean outbound;
    private boolean connected;
    private boolean closed;
    private boolean trusted;

    // The registries that refer to this channel; closeChannel and closeChannels close the channel
    // once the last client registry is removed.
    private Set<Registry> registries = new HashSet<Registry>();

    private SSLSession sslHandshake;

    // Bytes the SSL handshake read from the socket beyond its own messages; readFromChannel hands
    // them out before reading the socket again.
    private ByteBuffer leftOvers;

    private GridPrincipal trustedPrincipal;

    // Volatile because disconnect() sets it to null on another thread; readers copy it into a
    // local before using it so a concurrent close shows up as EOFException rather than a
    // NullPointerException.
    private volatile SocketChannel socketChannel;
    private SelectionKey selectionKey;

    // Request number to the request waiting for its reply; close() fails every entry with
    // ProxyDisconnectedException.
    private final Map<Long, ProxyRequest> pendingResponses = new HashMap<Long, ProxyRequest>();

    // On a router, the request number used on this channel mapped back to the original request
    // number and the channel the reply must return through.
    private final Map<Long, RoutedResponse> routedResponses = new HashMap<Long, RoutedResponse>();
    // Responses still pending on this channel; close() invalidates them.
    private final HashSet<ProxyContext.DeferredResponse> deferredResponses = new HashSet<ProxyContext.DeferredResponse>();

    static {
        // Built before init() so that the local channel exists before any receiver thread or
        // listener can run.
        localProxyChannel = new ProxyChannel();

        init();
    }

    // Creates the listener dispatcher and the selector thread. BusyMonitor is created only in grid
    // entities that are neither registry servers nor routers, so busyMonitor stays null elsewhere
    // and processPacket checks for that before rejecting busy requests.
    private static void init() {
        try {
            channelListenerDispatcher = new ChannelListenerDispatcher();
            receiver = new PacketReceiver();

            if (Startup.getBootstrap().isGridEntity() && !Startup.getBootstrap().isRegistryServer() &&
                    !Startup.getBootstrap().isRouter()) {
                busyMonitor = new BusyMonitor();
            }
        } catch (IOException ioe) {
            throw new RuntimeException("failed to initialize " + ProxyChannel.class.getSimpleName(), ioe);
        }
    }

    // Constructor for the in-process channel: connected and trusted from the start, addressed at
    // the local proxy server, and without a socket.
    private ProxyChannel() {
        super();
        connected = true;
        local = true;
        trusted = true;
        address = ProxyServerImpl.getLocalAddress();
    }

    // Constructor for an outbound channel that has no socket yet; ensureConnection dials the peer
    // on the first put. The version string is only a placeholder that init() replaces with the
    // version returned by the handshake.
    private ProxyChannel(Registry registry, InetSocketAddress address) {
        super();

        synchronized (registries) {
            registries.add(registry);
        }

        remoteVersion = "<= 1.1.1";

        this.address = address;

        fillInRoutingAddress();

        outbound = true;
    }

    // Constructor for an inbound channel whose handshake, and any SSL exchange, has already
    // finished; init(null) registers it with the receiver and announces it to listeners.
    private ProxyChannel(InetSocketAddress address, InetSocketAddress clientAddress, SocketChannel socketChannel,
            String ident, String remoteVersion, boolean trusted, SSLSession sslHandshake, ByteBuffer leftOvers) {
        super();
        this.address = address;
        this.clientAddress = clientAddress;
        this.socketChannel = socketChannel;
        this.remoteIdent = ident;
        this.remoteVersion = remoteVersion;
        this.trusted = trusted;
        this.sslHandshake = sslHandshake;
        this.leftOvers = leftOvers;

        connected = true;

        fillInRoutingAddress();

        init(null);
    }

    private void init(Registry registry) {
        // Runs each time a channel becomes usable, whether from a constructor, after an outbound
        // connect, or when addInboundChannel converts a waiting outbound channel to an inbound
        // one.
        connectionEstablished = System.currentTimeMillis();

        if (outbound) {
            remoteVersion = outboundVersion;
            remoteIdent = outboundIdent;
        }

        fillInRoutingAddress();

        // isVirtual(null) is false, so inbound channels always take the socket branch;
        // socketChannel must therefore be set before this call.
        if (!isVirtual(registry)) {
            localAddress = new InetSocketAddress(socketChannel.socket().getLocalAddress(), socketChannel.socket()
                    .getLocalPort());
            receiver.addReadInterest(this);
        } else {
            // A virtual channel has no socket of its own, so it borrows the local address of the
            // channel to the registry's server, which must already exist.
            ProxyChannel routerChannel = findProxyChannel(registry.getServerAddress());
            localAddress = routerChannel.localAddress;
        }

        // The dispatcher reads connected, which is true here, and so calls openedChannel on each
        // listener.
        channelListenerDispatcher.enqueue(this);

        if (logger.isDebugEnabled()) {
            String addressString = address != null ? address.toString() : clientAddress.toString();
            String versionInfo = remoteVersion != null ? ", version " + remoteVersion : "";
            String identInfo = remoteIdent != null ? remoteIdent : "";

            logger.debug((outbound ? "outbound " : "inbound ") + (isVirtual(registry) ? "virtual " : "") +
                    (sslHandshake != null ? "secured " : (RegistryImpl.hasSSLCredentials() ? "unsecured " : "")) +
                    (address == null ? "client " : "") + "channel established to " + addressString + " (" + identInfo +
                    versionInfo + ")");
        }
    }

    // Computes the routing address only once, and only for channels that have a peer server
    // address; client channels get none. As an example, for [::1]:80 the length byte is 16,
    // followed by the 16 address bytes and 0x00 0x50.
    private void fillInRoutingAddress() {
        if (address != null && routingAddress == null) {
            routingAddress = new byte[19];
            ByteBuffer bb = ByteBuffer.wrap(routingAddress);
            byte[] addr = address.getAddress().getAddress();
            bb.put((byte) addr.length);
            bb.put(addr);
            // Skipping the 12 unused bytes of an IPv4 address keeps the port at offsets 17 and 18,
            // which is where routePacket reads it.
            if (addr.length == 4) {
                bb.position(bb.position() + 12);
            }
            bb.putShort((short) (address.getPort() & 0xffff));

            // Only routers keep a wrapper and a cache entry, which is why close() removes the
            // entry only when Node.isRouter() is true.
            if (Node.isRouter()) {
                routingAddressWrapper = new ByteArrayWrapper(routingAddress);
                routeCache.put(routingAddressWrapper, this);
            }
        }
    }

    void addDeferredResponse(ProxyContext.DeferredResponse deferredResponse) {
        // Registered so that close() can invalidate the response if the channel goes away first.
        synchronized (deferredResponses) {
            deferredResponses.add(deferredResponse);
        }
    }

    void removeDeferredResponse(ProxyContext.DeferredResponse deferredResponse) {
        synchronized (deferredResponses) {
            deferredResponses.remove(deferredResponse);
        }
    }

    // A negative length is the -1 that performWrite writes for a null payload, and it maps back to
    // null; zero returns one shared empty array, so callers must not write into the result for an
    // empty body.
    static byte[] getByteArray(int length) {
        if (length < 0) {
            return null;
        }
        if (length == 0) {
            return emptyByteArray;
        }
        return new byte[length];
    }

    private void readHeaderFromMetaBuffer(SelectionKey key) throws IOException {

        // Returns without processing until all 21 bytes have arrived, possibly across several
        // readHeader calls.
        if (readBlock(metaData.length, metaData)) {
            byte packetType = metaData[0];

            long methodId = 0;
            long requestNo = 0;
            // For packet types without a request number the two id fields stay 0, even though
            // their bytes are still part of the fixed header.
            if (ProxyPacket.hasRequestNo(packetType)) {
                methodId = methodIdFromMetaData();
                requestNo = requestNoFromMetaData();
            }

            int length = lengthFromMetaData();

            processPacket(key, packetType, methodId, requestNo, length);
        }
    }

    // Disabling takes effect at once on the key, while enabling is queued to the receiver, which
    // sets OP_READ again on its own thread.
    void enableSelect(boolean enable) {
        if (enable) {
            receiver.addReadInterest(this);
        } else {
            selectionKey.interestOps(0);
        }
    }

    private void processPacket(SelectionKey key, byte packetType, long methodId, long requestNo, int length)
        throws IOException {

        // Reads the route address and body after a header. Small packets of the common kinds
        // (descriptors, events, synchronous responses) are completed and handled here on the
        // selector thread, while the rest go to ProxyServerImpl.processPacket together with
        // whatever bytes were already read. Busy or offline application modules and out-of-memory
        // cases are answered through BusyMonitor after the body is skipped, so the stream stays
        // aligned with the next header.
        int bytesRead = 0;

        int routeBytesRead = 0;

        byte[] data = null;

        // Routed packets carry the target's 19-byte routing address between the header and the
        // body.
        byte[] routeData = ProxyPacket.isRouted(packetType) ? new byte[19] : null;

        int routeBytesRemaining = routeData == null ? 0 : routeData.length;

        // Rewrite to normal packettype (if was routed)
        packetType &= ~0x60;

        // The type tests below run on the type with bits 0x20 and 0x40 masked off; putVirtual sets
        // 0x40 on packets it sends through a router.
        ProxyServerImpl.ObjectInfo objectInfo = null;
        boolean applicationRequest = false;
        if (ProxyPacket.isRequest(packetType)) {

            // Routed requests are forwarded rather than executed here, so they get no local object
            // info and skip the busy checks below.
            objectInfo = routeData == null ? ProxyServerImpl.getLocalObjectInfo(methodId) : null;

            // Requests are rejected early only when they expect a response, target an application
            // proxy, and this process has a BusyMonitor.
            if (ProxyPacket.isResponseRequest(packetType) && busyMonitor != null && objectInfo != null &&
                    objectInfo.isApplicationProxy()) {
                applicationRequest = true;

                BusyMonitor.checkMemory();

                if (!objectInfo.isAdminProxy()) {
                    Registry registry = Node.getRegistry();
                    if (registry.isModuleOffline(JVM.getLocal(), objectInfo.getConfiguredApplicationName(), objectInfo
                            .getConfiguredModuleName())) {
                        // routeData is null on this path because objectInfo is non-null only for
                        // unrouted packets, so skipping the body alone realigns the stream; code 2
                        // is sent for an offline module.
                        skipData(length);
                        busyMonitor.add(this, methodId, requestNo, 2);
                        return;
                    }
                }

                ProxyRequestThreadPool threadPool = objectInfo.getModuleInfo().getThreadPool();
                // Code 1 is sent when the module's request queue is full; the request is refused
                // before its body is read.
                if (threadPool != null && threadPool.maxQueueReached()) {
                    skipData(length);
                    busyMonitor.add(this, methodId, requestNo, 1);
                    return;
                }
            }
        }

        // Early read of packets that fit in the read buffer
        if (length + routeBytesRemaining < readBuffer.capacity()) {

            try {
                // For example, with length 8000 and a 19-byte route the early read is attempted
                // because 8019 < 8192, but with length 8180 it is not.
                data = getByteArray(length);
            } catch (OutOfMemoryError oom) {

                if (applicationRequest) {
                    busyMonitor.add(this, methodId, requestNo, 2);
                } else {
                    NodeImpl.checkOOM(oom);
                }

                // Neither the route nor the body has been read yet, so both are skipped.
                skipData(length + routeBytesRemaining);
                return;
            }

            if (routeData != null) {
                // This read does not block: a slow peer may deliver only part of the route, and
                // the packet then falls through to ProxyServerImpl with routeBytesRead below 19.
                routeBytesRead = readData(routeData, 0, routeData.length, false);
                routeBytesRemaining -= routeBytesRead;
            }

            if (routeData == null || routeData.length == routeBytesRead) {
                // For length 0 or -1 no read happens and bytesRead equals length, so empty and
                // null payloads also take the fast paths below, with data being the empty array or
                // null.
                bytesRead = length > 0 ? readData(data, 0, data.length, false) : length;

                if (bytesRead == length) {
                    // A complete unrouted descriptor packet is stored at once without reaching
                    // ProxyServerImpl.
                    if (packetType == 0 && routeData == null) {
                        // Direct, short-circuit queueing
                        addDescriptorBytes(methodId, data);

                        return;
                    } else if (ProxyPacket.isEvent(packetType)) {
                        // A complete event is handed to the event dispatcher directly on this
                        // thread.
                        ProxyEventDispatcher.incomingEvent(data);

                        return;
                    } else if (ProxyPacket.isResponse(packetType) && !isWorkerThreadCandidate(requestNo)) {
                        // Dispatch the response directly on the read thread
                        try {
                            // Only responses that need no worker thread are completed here; routed
                            // and asynchronous responses go to ProxyServerImpl instead.
                            wakeup(methodId, requestNo, data, null);
                        } catch (Throwable t) {
                            NodeImpl.checkOOM(t);
                        }

                        return;
                    }
                }
            }
        }

        // Records whether read interest was turned off, so the error path below can turn it back
        // on.
        boolean selectDisabled = false;

        // Disable select while the rest of the packet is read during dispatch
        if ((length > 0 && bytesRead < length) || (routeData != null && routeBytesRead < routeData.length) ||
                packetType == 0) {
            // While another thread reads the rest of the packet from the socket, the receiver must
            // not also pick up this key. A type 0 packet that reaches this point is routed or only
            // partly read.
            enableSelect(false);
            selectDisabled = true;
        }

        try {
            // The counts of bytes already read let ProxyServerImpl continue where this method
            // stopped instead of rereading them.
            ProxyServerImpl.processPacket(objectInfo, packetType, length, methodId, requestNo, this, key, routeData,
                    routeBytesRead, data, bytesRead, applicationRequest);
        } catch (OutOfMemoryError oom) {

            if (applicationRequest) {
                busyMonitor.add(this, methodId, requestNo, 2);
            } else {
                NodeImpl.checkOOM(oom);
            }

            // Discards only what has not been consumed: with length 20000, no body bytes read and
            // a 19-byte route still unread, 20019 bytes are skipped.
            skipData(length - bytesRead + routeBytesRemaining); // Skip data that
            // wasn't read

            // Re-enable select since we disabled to dispatch
            if (selectDisabled) {
                enableSelect(true);
            }
        }
    }

    private boolean readBlock(int len, byte[] dst) {
        // Copies as many of the missing header bytes as metaBuffer holds. If one wake-up delivers
        // 15 bytes, offset becomes 15 and readHeader limits the next read to the remaining 6.
        int copyCount = Math.min(metaBuffer.remaining(), (len - offset));
        metaBuffer.get(dst, offset, copyCount);
        offset += copyCount;
        if (offset == len) {
            offset = 0;
            return true;
        }
        return false;
    }

    private void write(byte type, long methodId, long requestNo, byte[] bytes, byte[] routeAddress, boolean routed)
        throws IOException {

        // Writes can block in selectWait, and on the selector thread that would stop reads for
        // every channel. Grid entities and agents only log the stack, while other processes also
        // fail the write.
        if (isSelectorLoopThread()) {
            logger.error("internal error - writing on main selector read thread", new Throwable());
            if (!Node.isGridEntity() && !Startup.getBootstrap().isGridAgent()) {
                IOException ioe = new IOException("internal error - writing on main selector read thread");
                ioe.printStackTrace(System.err);
                throw ioe;
            }
        }

        // Unrouted descriptor and request packets are handed to the WriteThread; responses, events
        // and routed packets are written on the caller's thread.
        boolean useWriteThread = !routed && (type == 0 || ProxyPacket.isRequest(type));

        // Holding the write buffer lock serializes all writers on this channel, so packet frames
        // never interleave and the WriteThread handles one packet at a time.
        synchronized (writeBuffer) {

            if (useWriteThread) {
                if (socketChannel == null) {
                    throw new EOFException();
                }
                if (writeThread == null) {
                    writeThread = new WriteThread();
                }
                // Write on dedicated thread
                writeThread.doWrite(type, methodId, requestNo, bytes, routeAddress);
            } else {
                performWrite(type, methodId, requestNo, bytes, routeAddress);
            }
        }
    }

    // Writes the header, then the optional route address, then the body in buffer-sized chunks,
    // blocking until each chunk is fully sent. The first chunk shares the buffer with the header,
    // so a 10000-byte body without a route goes out as 8171 bytes and then 1829 bytes.
    private void performWrite(byte type, long methodId, long requestNo, byte[] bytes, byte[] routeAddress)
        throws IOException {
        writeBuffer.clear();

        writeBuffer.put(type);
        writeBuffer.putLong(methodId);
        writeBuffer.putLong(requestNo);
        if (bytes == null) {
            // -1 marks a null payload, which getByteArray on the receiving side turns back into
            // null.
            writeBuffer.putInt(-1);
        } else {
            writeBuffer.putInt(bytes.length);
        }

        // The route bytes follow the header directly, which is where processPacket on the router
        // expects them.
        if (routeAddress != null) {
            writeBuffer.put(routeAddress);
        }

        if (bytes != null) {

            int offset = 0;
            do {
                int minLen = Math.min(writeBuffer.remaining(), bytes.length - offset);
                writeBuffer.put(bytes, offset, minLen);
                writeBuffer.flip();
                selectWrite();
                writeBuffer.clear();
                offset += minLen;
            } while (offset < bytes.length);

        } else {
            writeBuffer.flip();
            selectWrite();
        }
    }

    // Returns a pooled selector when one is available, otherwise opens a new one; it returns null
    // if opening fails, and selectWait then falls back to sleeping 1 ms.
    private static Selector getTemporarySelector() {
        synchronized (tempSelectors) {
            if (!tempSelectors.isEmpty()) {
                return tempSelectors.remove(0);
            }
        }

        try {
            return Selector.open();
        } catch (IOException ioe) {
            return null;
        }
    }

    // Keeps at most five idle selectors and closes any beyond that.
    private static void returnTemporarySelector(Selector selector) {
        synchronized (tempSelectors) {
            if (tempSelectors.size() < 5) {
                tempSelectors.add(selector);
                return;
            }
        }

        try {
            selector.close();
        } catch (IOException ioe) {
            // Ignore
        }
    }

    private void selectWrite() throws IOException {
        Thread.interrupted(); // Clear interrupted for later check

        do {
            // The socket field is read again on every pass, so a disconnect during a long write
            // ends the loop with EOFException.
            SocketChannel sc = socketChannel;
            if (sc == null) {
                throw new EOFException();
            }
            // A zero-byte write means the socket's send buffer is full, so the thread waits for
            // OP_WRITE instead of spinning.
            if (sc.write(writeBuffer) == 0) {
                selectWait(SelectionKey.OP_WRITE);
            }
        } while (writeBuffer.hasRemaining());
    }

    // Hands single packets from the writing thread to a dedicated daemon thread through signal[0]:
    // the caller sets it and waits, and run() performs the write and clears it. The fields below
    // hold the one packet in flight, and any IOException is passed back to the caller in ioe.
    private class WriteThread extends Thread {
        private final boolean[] signal = { false };
        private IOException ioe = null;
        private byte type;
        private long methodId;
        private long requestNo;
        private byte[] bytes;
        private byte[] routeAddress;

        private WriteThread() {
            super(Startup.getBootstrap().getSystemThreadGroup(), ProxyChannel.class.getSimpleName() +
                    WriteThread.class.getSimpleName() + ":" + ProxyChannel.this.toString());
            this.setDaemon(true);
            this.start();
        }

        /**
         * Blocks the caller until the write thread has finished this packet. The wait is checked
         * every 100 ms, and if the thread has ended, for example after an EOF, the caller gets
         * EOFException instead of waiting forever. An interrupt received while waiting is
         * remembered and restored on return.
         */
        private void doWrite(byte type, long methodId, long requestNo, byte[] bytes, byte[] routeAddress)
            throws IOException {

            this.type = type;
            this.methodId = methodId;
            this.requestNo = requestNo;
            this.bytes = bytes;
            this.routeAddress = routeAddress;

            boolean wasInterrupted = false;
            ioe = null;

            synchronized (signal) {
                signal[0] = true;
                signal.notify();

                while (signal[0]) {
                    try {
                        signal.wait(100);
                        if (!isAlive()) {
                            throw new EOFException();
                        }
                    } catch (InterruptedException ie) {
                        wasInterrupted = true;
                        Thread.interrupted();
                    }
                }
            }

            if (wasInterrupted) {
                Thread.currentThread().interrupt();
            }

            if (ioe != null) {
                throw ioe;
            }
        }

        /**
         * Called by disconnect() after socketChannel has been cleared: the empty hand-off wakes
         * run(), which sees the missing socket and returns, and its finally block then releases
         * this call.
         */
        public void close() {
            if (socketChannel == null) {
                try {
                    doWrite((byte) 0, 0, 0, null, null);
                } catch (IOException ioe) {
                    // Ignore
                }
            }
        }

        @Override
        public void run() {

            while (true) {
                synchronized (signal) {
                    while (!signal[0]) {
                        try {
                            signal.wait(100);
                            if (socketChannel == null) {
                                return;
                            }
                        } catch (InterruptedException ie) {
                            // Ignore
                            Thread.interrupted();
                        }
                    }
                }

                try {
                    if (socketChannel == null) {
                        return;
                    }
                    performWrite(type, methodId, requestNo, bytes, routeAddress);
                } catch (EOFException eof) {
                    return;
                } catch (IOException ioe) {
                    this.ioe = ioe;
                } catch (Throwable t) {
                    NodeImpl.checkOOM(t);
                    logger.error("unexpected error during socket channel write", t);
                } finally {
                    synchronized (signal) {
                        signal[0] = false;
                        signal.notify();
                    }
                }
            }
        }
    }

    private void readHeader(SelectionKey key) throws IOException {
        // Called by the receiver when the key is readable. metaBuffer is limited to the header
        // bytes still missing so that no body bytes of this packet are consumed; if 15 bytes are
        // already held, only 6 are read.
        metaBuffer.clear();

        int remaining = metaData.length - offset;
        // When offset is 0 the remaining count equals the capacity, and the limit that clear() set
        // is already correct.
        if (remaining < metaData.length) {
            metaBuffer.limit(remaining);
        }

        int bytesRead = readFromChannel(metaBuffer);
        if (bytesRead < 0) {
            // EOF
            throw new EOFException();
        }
        // Nothing available yet, possibly because leftOvers were exhausted; the selector will
        // report the key again.
        if (bytesRead == 0) {
            return;
        }

        metaBuffer.flip();
        readHeaderFromMetaBuffer(key);
    }

    // Discards length bytes from the stream, blocking through selectWait until all have arrived; a
    // negative or zero length does nothing.
    void skipData(int length) throws IOException {
        if (length > 0) {
            readBuffer.clear();
            int remaining = length;

            while (remaining > 0) {

                if (remaining < readBuffer.capacity()) {
                    readBuffer.limit(remaining);
                }

                int bytesRead = readFromChannel(readBuffer);
                if (bytesRead < 0) {
                    // EOF
                    throw new EOFException();
                }
                if (bytesRead == 0) {
                    selectWait(SelectionKey.OP_READ);
                } else {
                    remaining -= bytesRead;
                    readBuffer.flip();
                    readBuffer.clear();
                }
            }
        }
    }

    // While SSL left-overs remain, a call returns only those bytes and does not touch the socket;
    // once they are used up the field is cleared and the next call reads from the socket. A return
    // of -1 is the end of the stream.
    private int readFromChannel(ByteBuffer dest) throws IOException {
        SocketChannel sc = socketChannel;
        if (sc == null) {
            throw new EOFException();
        }
        int bytesRead = 0;
        if (leftOvers != null) {
            while (dest.hasRemaining() && leftOvers.hasRemaining()) {
                dest.put(leftOvers.get());
                ++bytesRead;
            }
            if (!leftOvers.hasRemaining()) {
                leftOvers = null;
            }
        } else {
            bytesRead = sc.read(dest);
        }
        return bytesRead;
    }

    // Fills dest from index offset up to index length, so the count requested is length - offset;
    // readData(buf, 100, 300, true) reads 200 bytes into buf[100..300). In non-blocking mode it
    // stops at the first empty read, and in either mode it returns the number of bytes copied.
    int readData(byte[] dest, int offset, int length, boolean blocking) throws IOException {
        readBuffer.clear();
        int destOffset = offset;
        int remaining = length - offset;

        while (remaining > 0) {

            if (remaining < readBuffer.capacity()) {
                readBuffer.limit(remaining);
            }

            int bytesRead = readFromChannel(readBuffer);
            if (bytesRead < 0) {
                // EOF
                throw new EOFException();
            }
            if (bytesRead == 0) {
                if (blocking) {
                    selectWait(SelectionKey.OP_READ);
                } else {
                    break;
                }
            } else {
                remaining -= bytesRead;
                readBuffer.flip();
                readBuffer.get(dest, destOffset, bytesRead);
                destOffset += bytesRead;
                readBuffer.clear();
            }
        }

        return destOffset - offset;
    }

    private void selectWait(int op) throws IOException {
        // Blocks until the socket is ready for op by registering it with a temporary selector and
        // polling in 50 ms slices. Client channels give up after 300 empty polls, about 15
        // seconds, while grid channels keep waiting until the socket is ready, the key is
        // cancelled or the channel is disconnected.
        Selector selector = getTemporarySelector();
        if (selector == null) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException ie) {
                // Ignore
            }
        } else {
            SelectionKey key = null;
            try {
                SocketChannel sc = socketChannel;
                if (sc == null) {
                    throw new EOFException();
                }
                key = sc.register(selector, op);

                int tryCount = 0;
                while (selector.select(50) == 0 && key.isValid() && socketChannel != null) {
                    if ((tryCount++) > (WRITE_TIMEOUT_SECONDS * 20) && isClientChannel()) {
                        // Stuck channel, disconnect
                        logger.trace("detected non-responsive channel " + this);
                        throw new IOException("channel write timed out");
                    }
                }
                if (socketChannel == null) {
                    throw new EOFException();
                }
            } finally {
                if (key != null) {
                    key.cancel();
                }
                // Clear cancelled key
                selector.selectNow();
                returnTemporarySelector(selector);
            }
        }
    }

    // Records how a router forwarded a request: the request number the requester used, and the
    // channel its reply must go back through.
    private static class RoutedResponse {
        long originalRequestNo;
        ProxyChannel returnChannel;
    }

    // Gives byte arrays value equality and a stable hash so routing addresses can key routeCache.
    // The hash is computed once in the constructor, so a wrapped array must not change after it is
    // wrapped.
    private static class ByteArrayWrapper {
        private int hashCode;
        private byte[] b;

        public ByteArrayWrapper(byte[] b) {
            this.b = b;
            hashCode = Arrays.hashCode(b);
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof ByteArrayWrapper) {
                ByteArrayWrapper baw = (ByteArrayWrapper) o;
                return Arrays.equals(b, baw.b);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return hashCode;
        }
    }

    // Runs on a router for a packet addressed to another peer. It finds the target channel from
    // the cache or from the decoded routing address, gives the packet a fresh request number
    // unique on this router, and records how to map the reply back. If no channel exists, or the
    // address cannot be built, an error response goes back to the sender.
    void routePacket(byte[] data, byte packetType, long methodId, long requestNo, byte[] routeData) {
        ProxyChannel routeChannel = null;
        try {
            ByteArrayWrapper routeWrapper = new ByteArrayWrapper(routeData);
            routeChannel = routeCache.get(routeWrapper);

            if (routeChannel == null) {
                // Byte 0 holds the address length (4 or 16), the address follows from byte 1, and
                // the port is read big-endian from bytes 17 and 18, as fillInRoutingAddress lays
                // them out.
                byte[] routeAddress = new byte[routeData[0]];
                System.arraycopy(routeData, 1, routeAddress, 0, routeAddress.length);
                int routePort = ((routeData[17] & 0xff) << 8) | (routeData[18] & 0xff);

                InetSocketAddress destAddress = new InetSocketAddress(InetAddress.getByAddress(routeAddress), routePort);

                routeChannel = findProxyChannel(destAddress);

                if (routeChannel != null) {
                    routeCache.put(routeWrapper, routeChannel);
                }
            }

            if (routeChannel == null) {

                // The sender gets a disconnect error response under its own request number.
                ProxyResponse pr = new ProxyResponse(null, this, 0, requestNo);
                pr.setException();
                pr.returnValue = new ProxyDisconnectedException();
                pr.send();

                return;
            }

            // Descriptor packets keep request number 0; every other packet gets a new number, so
            // requests from different senders that happen to use the same number cannot collide on
            // the target channel.
            long routedRequestNo = packetType == 0 ? 0 : ProxyRequest.getNextRequestNo();

            // Only packets that expect a reply are recorded; doRoutedResponse later removes the
            // entry when the reply comes back on the target channel.
            if (ProxyPacket.isResponseRequest(packetType)) {
                RoutedResponse rr = new RoutedResponse();
                rr.originalRequestNo = requestNo;
                rr.returnChannel = this;

                synchronized (routeChannel.routedResponses) {
                    routeChannel.routedResponses.put(routedRequestNo, rr);
                }
            }

            if (ProxyPacket.isRequest(packetType) && (data != null && data.length > 0)) {

                // Make sure trusted state is preserved
                if (isTrusted()) {
                    // Bit 1 of the first payload byte is set or cleared from this inbound
                    // channel's trust, so the trust state seen by the target follows the original
                    // sender rather than the router.
                    data[0] |= 2;
                } else {
                    data[0] &= ~2;
                }
            }

            // The packet is sent with routed set to true, so it is written on this thread, and
            // without a route address, so the target receives it as a direct packet.
            routeChannel.put(null, packetType, methodId, routedRequestNo, data, true);
        } catch (UnknownHostException uhe) {

            ProxyResponse pr = new ProxyResponse(null, this, 0, requestNo);
            pr.setException();
            pr.returnValue = new ProxyException(uhe);
            pr.send();

            return;
        } catch (IOException ioe) {
            if (routeChannel != null) {
                routeChannel.close(ioe);
            }
        }
    }

    private long methodIdFromMetaData() {
        // Header bytes 1 to 8 read as a big-endian long.
        return (((long) metaData[1] & 0xff) << 56) | (((long) metaData[2] & 0xff) << 48) |
                (((long) metaData[3] & 0xff) << 40) | (((long) metaData[4] & 0xff) << 32) |
                (((long) metaData[5] & 0xff) << 24) | ((metaData[6] & 0xff) << 16) | ((metaData[7] & 0xff) << 8) |
                ((metaData[8] & 0xff) << 0);
    }

    private long requestNoFromMetaData() {
        // Header bytes 9 to 16 read as a big-endian long.
        return (((long) metaData[9] & 0xff) << 56) | (((long) metaData[10] & 0xff) << 48) |
                (((long) metaData[11] & 0xff) << 40) | (((long) metaData[12] & 0xff) << 32) |
                (((long) metaData[13] & 0xff) << 24) | ((metaData[14] & 0xff) << 16) | ((metaData[15] & 0xff) << 8) |
                ((metaData[16] & 0xff) << 0);
    }

    private int lengthFromMetaData() {
        // Header bytes 17 to 20 read as a big-endian signed int, so -1 arrives for a null payload.
        return ((metaData[17] & 0xff) << 24) | ((metaData[18] & 0xff) << 16) | ((metaData[19] & 0xff) << 8) |
                ((metaData[20] & 0xff) << 0);
    }

    private void disconnect() {
        // Stops the socket and the write thread and marks the channel not connected. It does not
        // remove the channel from any map or fail pending requests; close() does that.
        synchronized (this) {
            if (socketChannel != null) {
                try {
                    Socket socket = socketChannel.socket();
                    socket.shutdownOutput();
                    socket.shutdownInput();
                    socket.close();
                    socketChannel.close();
                } catch (IOException ioe) {
                    // Ignore
                } finally {
                    // The fields are cleared even if a shutdown call throws, so later reads and
                    // writes see a missing socket and end with EOFException.
                    socketChannel = null;
                    selectionKey = null;
                    if (writeThread != null) {
                        writeThread.close();
                        writeThread = null;
                    }
                }
            }
            connected = false;
        }
    }

    public static void closeVirtual(Registry registry, InetSocketAddress address) {
        ProxyChannel proxyChannel = null;

        // The channel is removed from the map before the virtual check, so a non-virtual channel
        // for this address is dropped from the map without being closed.
        gridChannelsWL.lock();
        try {
            proxyChannel = gridChannels.remove(address);
        } finally {
            gridChannelsWL.unlock();
        }

        if (proxyChannel != null && proxyChannel.isVirtual(registry)) {
            proxyChannel.disconnect();

            ProxyException pe = new ProxyDisconnectedException();
            synchronized (proxyChannel.pendingResponses) {
                Iterator<Map.Entry<Long, ProxyRequest>> it = proxyChannel.pendingResponses.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Long, ProxyRequest> entry = it.next();
                    ProxyRequest p = entry.getValue();
                    long requestNo = entry.getKey();
                    // Only requests issued through this registry are failed; requests from other
                    // registries stay pending.
                    if (p.registry == registry) {
                        it.remove();
                        p.addResponse(requestNo, address, null, pe);
                    }
                }
            }

            ProxyObjectReader.remove(address);
            ProxyServerImpl.removeProxies(proxyChannel);

            ProxyEventDispatcher.channelClosed(proxyChannel);

            if (logger.isDebugEnabled()) {
                logger.debug("closed virtual channel to " + address.toString());
            }
        }
    }

    public static void closeChannels(ClientRegistry clientRegistry, Privilege privilege) {
        // Detaches the client registry from every grid channel and closes those left with no
        // registry. They are collected under the read lock and closed only after it is released,
        // because close() needs the write lock.
        if (privilege.isValidFor(ProxyChannel.class)) {
            List<ProxyChannel> list = new ArrayList<ProxyChannel>();
            gridChannelsRL.lock();
            try {
                for (ProxyChannel pc : gridChannels.values()) {
                    synchronized (pc.registries) {
                        if (pc.registries.remove(clientRegistry)) {
                            if (pc.registries.isEmpty()) {
                                list.add(pc);
                            }
                        }
                    }
                }
            } finally {
                gridChannelsRL.unlock();
            }

            IOException ioe = new IOException("client registry is closed");
            for (ProxyChannel pc : list) {
                if (pc.isVirtual(clientRegistry)) {
                    closeVirtual(clientRegistry, pc.getAddress());
                } else {
                    pc.close(ioe);
                }
            }
        }
    }

    public static void closeChannel(ClientRegistry cr, InetSocketAddress addr, Privilege privilege) {
        // Like closeChannels, but for the one channel at addr.
        if (!privilege.isValidFor(ProxyChannel.class)) {
            throw new RuntimeException("internal use only");
        }
        ProxyChannel proxyChannel = findProxyChannel(addr);
        if (proxyChannel != null) {
            boolean close = false;
            synchronized (proxyChannel.registries) {
                if (proxyChannel.registries.remove(cr)) {
                    if (proxyChannel.registries.isEmpty()) {
                        close = true;
                    }
                }
            }
            if (close) {
                proxyChannel.close(new IOException("channel to agent closed"));
            }
        }
    }

    void close(IOException ioe) {

        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }

        // Reports the close to NetworkMonitor before any teardown.
        NetworkMonitor.ping();

        disconnect();

        boolean removed = false;
        if (address == null) {
            synchronized (clientChannels) {
                removed = clientChannels.remove(this);
            }
        } else {
            gridChannelsWL.lock();
            try {
                ProxyChannel pc = gridChannels.get(address);
                // If the map no longer holds this instance under its address, the map is left
                // alone and removed is still set to true.
                if (pc != this) {
                    removed = true;
                } else {
                    removed = gridChannels.remove(address) != null;

                    if (Node.isRouter()) {
                        routeCache.remove(routingAddressWrapper);
                    }
                }
            } finally {
                gridChannelsWL.unlock();
            }
        }

        ProxyServerImpl.removeProxies(this);

        // connected is false after disconnect(), so listeners get closedChannel.
        channelListenerDispatcher.enqueue(this);

        ProxyException pe = new ProxyDisconnectedException(ioe);

        Map<Long, ProxyRequest> pr = new HashMap<Long, ProxyRequest>();
        // Pending requests are copied and cleared under the lock, then failed outside it so their
        // callbacks do not run while the lock is held.
        synchronized (pendingResponses) {
            pr.putAll(pendingResponses);
            pendingResponses.clear();
        }

        for (Map.Entry<Long, ProxyRequest> e : pr.entrySet()) {
            ProxyRequest p = e.getValue();
            p.addResponse(e.getKey(), address, null, pe);
        }

        List<RoutedResponse> rrs = new ArrayList<RoutedResponse>();
        synchronized (routedResponses) {
            rrs.addAll(routedResponses.values());
            routedResponses.clear();
        }
        // Requesters whose routed requests were still open on this channel each get a marshalled
        // response with an empty body under their original request number.
        if (rrs.size() > 0) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    RoutedResponse rr;
                    ProxyResponse pr;
                    for (RoutedResponse rr0 : rrs) {
                        rr = rr0;
                        pr = new ProxyResponse(null, rr.returnChannel, 0, rr.originalRequestNo);
                        pr.marshalled = true;
                        pr.data = new byte[0];
                        pr.send();
                    }
                }
            };

            // Sending writes to the return channels, which write() rejects on the selector thread,
            // so a separate daemon thread sends them when close() runs there.
            if (isSelectorLoopThread()) {
                Thread t = new Thread(r, ProxyChannel.class.getSimpleName() + "Closer:" + toString());
                t.setDaemon(true);
                t.start();
            } else {
                r.run();
            }
        }

        List<ProxyContext.DeferredResponse> drs = new ArrayList<ProxyContext.DeferredResponse>();
        synchronized (deferredResponses) {
            drs.addAll(deferredResponses);
            deferredResponses.clear();
        }

        for (ProxyContext.DeferredResponse dr : drs) {
            dr.invalidate();
        }

        if (removed) {
            // Descriptors received from this peer are dropped. On a router, every client channel's
            // descriptor counter for this address is also reset, so descriptors from a replacement
            // connection are forwarded again from index 0.
            ProxyObjectReader.remove(getRemoteAddress());

            if (address != null && Startup.getBootstrap().isRouter()) {
                resetClassDescriptions(address);
            }
        }

        ProxyClient.channelClosed(this);

        if (removed && logger.isDebugEnabled()) {
            String addressString = address != null ? address.toString() : clientAddress.toString();
            String identInfo = remoteIdent != null ? (" (" + remoteIdent + ")") : "";
            logger.debug("closed" + (address == null ? " client" : "") + " channel to " + addressString + identInfo);
        }
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    // Remove given listener
    public static void removeChannelListener(ProxyChannelListener listener) {
        // Removes the listener if present; it gets no further open or close events.
        synchronized (channelListeners) {
            channelListeners.remove(listener);
        }
    }

    public static void addChannelListener(ProxyChannelListener listener, Privilege privilege) {
        // The privilege is checked only when the call comes from inside a module context.
        if (ModuleInfoImpl.getCurrent() != null && !privilege.isValidFor(ProxyChannel.class)) {
            throw new RuntimeException("internal use only");
        }

        synchronized (channelListeners) {
            channelListeners.add(listener);
        }

        // After registering, the listener is told about every channel in a snapshot of the client
        // and grid channels.
        List<ProxyChannel> channels = new ArrayList<ProxyChannel>();
        synchronized (clientChannels) {
            channels.addAll(clientChannels);
        }
        gridChannelsRL.lock();
        try {
            channels.addAll(gridChannels.values());
        } finally {
            gridChannelsRL.unlock();
        }

        for (ProxyChannel proxyChannel : channels) {
            listener.existingChannel(proxyChannel);
        }
    }

    public static void addChannelListener(ProxyChannelListener listener) {
        // Passes a null privilege, so it is intended for callers outside a module context.
        addChannelListener(listener, null);
    }

    // Delivers channel events on the dispatcher's own thread. A channel is queued once when it
    // opens and once when it closes, and the event is chosen from its connected flag at delivery
    // time; a failing listener is logged and does not stop the others.
    private static class ChannelListenerDispatcher extends Dispatcher<ProxyChannel> {
        protected ChannelListenerDispatcher() {
            super(true);
        }

        @Override
        protected void dispatch(ProxyChannel proxyChannel) {

            synchronized (channelListeners) {
                for (ProxyChannelListener listener : channelListeners) {
                    try {
                        if (proxyChannel.connected) {
                            listener.openedChannel(proxyChannel);
                        } else {
                            listener.closedChannel(proxyChannel);
                        }
                    } catch (Exception e) {
                        logger.warn("channel listener failed", e);
                    }
                }
            }
        }
    }

    // Validates the certificate of a peer grid node or agent. The leaf certificate's actor must be
    // non-empty and equal to SYSTEM, and the certificate must carry an address list that contains
    // the peer's address; each failure invalidates the session and throws, so the handshake fails.
    private static class HostValidator implements SSLByteChannelFactory.PeerValidator {
        private final InetAddress remoteAddress;

        public HostValidator(InetAddress remoteAddress) {
            this.remoteAddress = remoteAddress;
        }

        @Override
        public boolean validate(SSLSession session) {
            if (session != null) {
                try {
                    // Throws SSLPeerUnverifiedException when the peer presented no certificate,
                    // which is rethrown below as a RuntimeException.
                    Certificate[] peerChain = session.getPeerCertificates();

                    // The first certificate in the list is the certificate that
                    // allowed the connection to happen
                    Certificate cert = peerChain[0];
                    String certificateActor = Certificates.getCertificateActor(cert);
                    InetAddress[] allowedAddresses = Certificates.getCertificateAddresses(cert);
                    // Make sure a non-null, non-empty actor string is
                    // available in the certificate
                    if (certificateActor == null || certificateActor.trim().length() == 0) {
                        session.invalidate();
                        if (allowedAddresses != null) {
                            throw new RuntimeException("unidentified host is trying to connect from: " +
                                    remoteAddress + ", host certficate allows incoming connections from: " +
                                    Arrays.toString(allowedAddresses) +
                                    ". The text representation of the certificate is: " + cert);
                        } else {
                            throw new RuntimeException("unidentified host is trying to connect from: " +
                                    remoteAddress + " using the following certificate: " + cert);
                        }
                    }
                    if (!certificateActor.equals("SYSTEM")) {
                        session.invalidate();
                        if (allowedAddresses != null) {
                            throw new RuntimeException("a non-host (the certificate actor is not 'SYSTEM') is trying to connect from: " +
                                    remoteAddress +
                                    ", host certficate allows incoming connections from: " +
                                    Arrays.toString(allowedAddresses) +
                                    ". The text representation of the certificate is: " + cert);
                        } else {
                            throw new RuntimeException("a non-host (the certificate actor is not 'SYSTEM') is trying to connect from: " +
                                    remoteAddress + ". The text representation of the certificate is: " + cert);
                        }
                    }

                    // A SYSTEM certificate without an address list is a client certificate, which
                    // is not accepted for a grid-to-grid channel.
                    if (allowedAddresses == null) {
                        session.invalidate();
                        throw new RuntimeException("unauthorized host trying to connect from: " + remoteAddress +
                                "using a client certficiate. The text representation of the certificate is: " + cert);
                    }

                    boolean allowed = false;
                    for (InetAddress allowedAddress : allowedAddresses) {
                        if (allowedAddress.equals(remoteAddress)) {
                            allowed = true;
                            break;
                        }
                    }
                    if (!allowed) {
                        session.invalidate();
                        throw new RuntimeException("unauthorized host is trying to connect from: " + remoteAddress +
                                ", host certficate allows incoming connections from: " +
                                Arrays.toString(allowedAddresses));
                    }

                    return true;

                } catch (SSLPeerUnverifiedException e) {
                    throw new RuntimeException("unable to retrieve peer certificate chain: ", e);
                }
            } else {
                throw new RuntimeException("no SSL session created. Unable to verify the peer, connected from: " +
                        remoteAddress);
            }
        }
    }

    // Validates the certificate of a client connection. The actor must be non-empty; a certificate
    // with an address list must belong to SYSTEM and be used from one of those addresses, while a
    // certificate without one is accepted for any actor.
    private static class ClientValidator implements SSLByteChannelFactory.PeerValidator {
        private final InetAddress remoteAddress;

        public ClientValidator(InetAddress remoteAddress) {
            super();
            this.remoteAddress = remoteAddress;
        }

        @Override
        public boolean validate(SSLSession session) {
            if (session != null) {
                try {
                    Certificate[] peerChain = session.getPeerCertificates();

                    // The first certificate in the list is the certificate that
                    // allowed the connection to happen
                    Certificate cert = peerChain[0];
                    String certificateActor = Certificates.getCertificateActor(cert);
                    // Make sure a non-null, non-empty actor string is
                    // available in the certificate
                    if (certificateActor == null || certificateActor.trim().length() == 0) {
                        session.invalidate();

                        throw new RuntimeException("unidentified client is trying to connect from: " + remoteAddress +
                                " using the following certificate: " + cert);
                    }

                    InetAddress[] allowedAddresses = Certificates.getCertificateAddresses(cert);

                    // If a client connects using a host certificate from a
                    // certain address, the below if-statement makes sure the
                    // connection is allowed
                    if (allowedAddresses != null) {
                        // If the certificate has an 'allowedAddresses' field,
                        // then it's a host-certificate - only a grid agent
                        // (actor "SYSTEM") may use it
                        if (!certificateActor.equals("SYSTEM")) {
                            session.invalidate();
                            throw new RuntimeException("a client from: " + remoteAddress +
                                    " is trying to connect to the grid using a host certificate, not a client certificate. The host certificate is created for the host with the following ip addresses: " +
                                    Arrays.toString(allowedAddresses) +
                                    ". The text representation of the certificate is: " + cert);
                        }

                        // A grid agent host certificate must be used from one
                        // of the addresses it was created for
                        boolean allowed = false;
                        for (InetAddress allowedAddress : allowedAddresses) {
                            if (allowedAddress.equals(remoteAddress)) {
                                allowed = true;
                                break;
                            }
                        }
                        if (!allowed) {
                            session.invalidate();
                            throw new RuntimeException(
                                    "unauthorized client (a gridagent) is trying to connect from: " + remoteAddress +
                                            ", host certficate allows incoming connections from: " +
                                            Arrays.toString(allowedAddresses));
                        }
                    }
                    return true;

                } catch (SSLPeerUnverifiedException e) {
                    throw new RuntimeException("unable to retrieve peer certificate chain: ", e);
                }
            } else {
                throw new RuntimeException("no SSL session created. Unable to verify the peer, connected from: " +
                        remoteAddress);
            }
        }
    }

    static void addInboundChannel(SocketChannel socketChannel) {
        // Runs the server side of the handshake on a freshly accepted socket, in blocking mode,
        // with a 20-second watchdog. It echoes the handshake, checks the proxy version and the
        // security settings of both sides, performs the SSL exchange where required, and switches
        // the socket to non-blocking. A peer that gave a server port becomes a grid channel, and
        // any other peer becomes a client channel. Any failure closes the socket without a reply.
        InetSocketAddress address = null;
        InetSocketAddress clientAddress = null;
        String remoteIdent = null;
        // Kept for V1 peers, which send no version string.
        String remoteVersion = "<=1.1.1"; // Remote didn't transfer version
        boolean clientIsSecure = false;
        boolean serverIsSecure = RegistryImpl.hasSSLCredentials();
        boolean doSSLShake = false;
        boolean trusted = false;
        SSLSession sslHandshake = null;
        ByteBuffer leftOvers = null;

        try {
            socketChannel.socket().setTcpNoDelay(true);
            socketChannel.socket().setSendBufferSize(SOCKET_SEND_BUFFER_SIZE);

            DataInputStream dis = new DataInputStream(socketChannel.socket().getInputStream());

            InetAddress remoteInetAddress = socketChannel.socket().getInetAddress();
            String remoteAddress = remoteInetAddress.getHostAddress();

            // If the handshake fields have not arrived within 20 seconds the monitor interrupts
            // this thread; for a SocketChannel, an interrupt during blocking I/O closes the
            // channel, which ends the read with an exception.
            ConnectionMonitor connectionMonitor = new ConnectionMonitor(true, socketChannel, remoteAddress);
            connectionMonitor.start();

            long handshake = 0;
            int remoteServerPort = 0;
            int bootstrapProxyVersion = 0;

            try {

                // A short read or an error leaves handshake at 0 or at a value that is not
                // recognized, and the check below rejects the connection.
                handshake = dis.readLong();

                if (handshake == HANDSHAKE_V1) {
                    remoteServerPort = dis.readInt();
                    bootstrapProxyVersion = dis.readInt();
                }
                if (handshake == HANDSHAKE_V2) {
                    remoteServerPort = dis.readInt();
                    bootstrapProxyVersion = dis.readInt();

                    remoteVersion = dis.readUTF();
                    remoteIdent = dis.readUTF();
                }

                if (handshake == HANDSHAKE_V3) {
                    remoteServerPort = dis.readInt();
                    bootstrapProxyVersion = dis.readInt();

                    remoteVersion = dis.readUTF();
                    remoteIdent = dis.readUTF();

                    clientIsSecure = dis.readBoolean();
                }
            } catch (Exception ex) {
                // Ignore
            } finally {
                connectionMonitor.done();
            }

            if (handshake != HANDSHAKE_V1 && handshake != HANDSHAKE_V2 && handshake != HANDSHAKE_V3) {
                if (logger.isTraceEnabled()) {
                    logger.trace("incoming connection from " + remoteAddress + " denied - not a grid channel");
                }
                throw new IOException();
            }

            DataOutputStream dos = new DataOutputStream(socketChannel.socket().getOutputStream());

            // The value read is echoed back, and the connecting side compares it with the value it
            // sent.
            dos.writeLong(handshake);

            if (handshake == HANDSHAKE_V1) {
                dos.writeInt(ProxyServerProxy.BOOTSTRAP_PROXY_VERSION);
            } else if (handshake == HANDSHAKE_V2) {
                dos.writeInt(ProxyServerProxy.BOOTSTRAP_PROXY_VERSION);
                dos.writeUTF(Version.getProductVersion());
                dos.writeUTF(Node.getRegistry().getIdent());
            } else if (handshake == HANDSHAKE_V3) {
                dos.writeInt(ProxyServerProxy.BOOTSTRAP_PROXY_VERSION);
                dos.writeUTF(Version.getProductVersion());
                // An agent identifies itself as "GridAgent <host>", the form that the agent
                // tie-break below compares.
                dos.writeUTF(Startup.getBootstrap().isGridAgent() ? "GridAgent " + NodeConfig.getCurrent().getHostName()
                        : Node.getRegistry().getIdent());

                dos.writeBoolean(serverIsSecure);
            }

            dos.flush();

            // The reply has already been sent, so a peer with a different proxy version still
            // learns this side's version before the socket is closed.
            if (bootstrapProxyVersion != ProxyServerProxy.BOOTSTRAP_PROXY_VERSION) {
                if (logger.isTraceEnabled()) {
                    logger.trace("incoming connection from " + remoteAddress + " denied - proxy version mismatch");
                }
                throw new IOException();
            }

            // an inbound connection will be established
            if (remoteServerPort > 0) {
                // The peer's grid identity is its IP address with the port it announced, not the
                // ephemeral source port of this socket.
                address = new InetSocketAddress(remoteInetAddress, remoteServerPort);
                logger.trace("incoming channel address " + address);

                NetworkMonitor.ping();

                // server and client disagree on secure connection
                if (serverIsSecure != clientIsSecure) {
                    if (logger.isTraceEnabled()) {
                        logger.trace("incoming connection from " + remoteAddress +
                                " denied - " +
                                (serverIsSecure ? "unsecured remote connection attempt"
                                        : "remote node requested secure channel (this node is unsecure)"));
                    }
                    throw new IOException();
                }

                // Both sides secure means an SSL exchange, and both insecure means the channel is
                // trusted without one.
                if (serverIsSecure) {
                    doSSLShake = true;
                } else {
                    // server and client both unsecure
                    trusted = true;
                }
            } else { // user connection
                // A client is identified by the full source address of its socket.
                clientAddress = new InetSocketAddress(remoteInetAddress, socketChannel.socket().getPort());

                logger.trace("incoming client address " + clientAddress);

                // Server insecure: trusted, no SSL. Server and client secure: SSL, then trusted.
                // Server secure and client insecure: accepted, but untrusted and without SSL.
                if (!serverIsSecure) {
                    trusted = true;
                }
                doSSLShake = serverIsSecure && clientIsSecure;
            }

            if (doSSLShake) {
                try {
                    // The server requires a client certificate in every SSL exchange it runs here.
                    boolean clientAuth = true;

                    Privilege privilege = new Privilege() {
                    };

                    SSLByteChannelFactory sslf = SSLByteChannelFactory.getServerFactory(socketChannel, clientAuth,
                            RegistryImpl.getSSLKeyMaterial(privilege), RegistryImpl.getSSLKeyPass(privilege));

                    SSLByteChannelFactory.PeerValidator pv = null;
                    // Grid peers are checked with HostValidator and clients with ClientValidator.
                    if (remoteServerPort > 0) {
                        pv = new HostValidator(remoteInetAddress);
                    } else {
                        pv = new ClientValidator(remoteInetAddress);
                    }
                    sslHandshake = sslf.shakeHands(pv);
                    // Any bytes the SSL exchange read beyond its own messages are kept for the
                    // packet reader.
                    leftOvers = sslf.getLeftOvers();

                    trusted = true;
                } catch (Exception e) {
                    if (logger.isTraceEnabled()) {
                        logger.trace("incoming connection from " + remoteAddress + " denied - SSL handshake failed", e);
                    }
                    throw new IOException(e);
                }
            }

            // The selector needs a non-blocking socket; all reads and writes after this point go
            // through the selector and selectWait.
            socketChannel.configureBlocking(false);

        } catch (IOException ex) {
            try {
                socketChannel.close();
            } catch (IOException ioe) { // Ignore
            }

            return;
        }

        ProxyChannel proxyChannel = null;

        if (address != null) {

            gridChannelsWL.lock();
            try {
                // A channel may already exist for this address, for example an outbound channel
                // this node created, or is still dialling, for the same peer.
                proxyChannel = gridChannels.get(address);

                if (proxyChannel != null) {

                    boolean agent2agent = false;

                    synchronized (proxyChannel) {

                        boolean transform = false;

                        // On an agent, an existing agent channel is converted; otherwise only an
                        // outbound channel that is neither connected nor closed is.
                        if (Startup.getBootstrap().isGridAgent() && proxyChannel.isAgentChannel()) {
                            transform = true;
                            agent2agent = true;
                        } else if (proxyChannel.outbound && !proxyChannel.connected && !proxyChannel.closed) {
                            transform = true;
                        }
                        // Conversion happens only while the existing channel has no socket, so the
                        // waiting instance, and any registries and pending requests it holds, gets
                        // the accepted socket.
                        if (transform && proxyChannel.socketChannel == null) {
                            // Transform from outbound to inbound
                            logger.trace("outbound channel transformed to inbound");

                            proxyChannel.outbound = false;
                            proxyChannel.address = address;
                            proxyChannel.clientAddress = clientAddress;
                            proxyChannel.socketChannel = socketChannel;
                            proxyChannel.remoteIdent = remoteIdent;
                            proxyChannel.remoteVersion = remoteVersion;
                            proxyChannel.connected = true;
                            proxyChannel.trusted = trusted;
                            proxyChannel.sslHandshake = sslHandshake;
                            proxyChannel.leftOvers = leftOvers;

                            proxyChannel.init(null);

                            return;
                        }
                    }

                    // Both agents connect to each other; the agent with the lower ident
                    // closes the inbound channel and keeps its outbound one
                    if (agent2agent) {
                        // Tie-break when two agents dial each other. On hostA, "GridAgent
                        // hostA".compareTo("GridAgent hostB") < 0, so hostA closes the inbound
                        // socket and keeps its outbound channel; on hostB the comparison is > 0,
                        // so hostB replaces its map entry with the inbound channel below.
                        String ident = proxyChannel.remoteIdent != null ? proxyChannel.remoteIdent
                                : proxyChannel.outboundIdent;
                        if (ident != null &&
                                ("GridAgent " + NodeConfig.getCurrent().getHostName()).compareTo(ident) < 0) {

                            logger.trace("closing inbound channel from " + remoteIdent +
                                    " - outbound channel already established");
                            try {
                                socketChannel.close();
                            } catch (IOException ignore) {
                                // Ok, we tried our best...
                            }
                            return;
                        }
                    }
                }
                if (!shutdown) {
                    // put replaces any existing entry for this address; the channel it replaces is
                    // not closed here.
                    gridChannels.put(address, proxyChannel = new ProxyChannel(address, null, socketChannel,
                            remoteIdent, remoteVersion, trusted, sslHandshake, leftOvers));
                    if (Startup.getBootstrap().isGridAgent()) {
                        synchronized (proxyChannel.registries) {
                            // On an agent, every inbound grid channel belongs to the agent
                            // registry, and is marked as an agent channel when that registry knows
                            // the peer as an agent.
                            proxyChannel.registries.add(GridAgent.getAgentRegistry());
                        }
                        if (GridAgent.getAgentRegistry().isAgent(address)) {
                            proxyChannel.agentChannel = true;
                        }
                    }
                }
            } finally {
                gridChannelsWL.unlock();
            }
        } else {
            if (!shutdown) {
                synchronized (clientChannels) {
                    proxyChannel = new ProxyChannel(null, clientAddress, socketChannel, remoteIdent, remoteVersion,
                            trusted, sslHandshake, leftOvers);
                    clientChannels.add(proxyChannel);
                }
            }
        }
    }

    // Watchdog for a blocking handshake. It interrupts the handshaking thread if done() has not
    // been called within 20 seconds, and stops early if the socket closes.
    private static class ConnectionMonitor extends Thread {
        private final boolean[] ok = { false };
        private final Thread threadToInterrupt;
        private final SocketChannel socketChannel;

        ConnectionMonitor(boolean inbound, SocketChannel socketChannel, String address) {
            super((inbound ? "Inbound" : "Outbound") + ConnectionMonitor.class.getSimpleName() + '-' + address);
            setDaemon(true);
            this.socketChannel = socketChannel;
            threadToInterrupt = Thread.currentThread();
        }

        @Override
        public void run() {
            long then = System.currentTimeMillis();
            synchronized (ok) {
                while (!ok[0] && (System.currentTimeMillis() - then < 20000)) {
                    try {
                        ok.wait(100);
                    } catch (InterruptedException ie) {
                        // Ignore
                    }
                    if (!socketChannel.isOpen()) {
                        break;
                    }
                }
                if (!ok[0]) {
                    threadToInterrupt.interrupt();
                }
            }
        }

        public void done() {
            // Clears any interrupt that is already pending on the calling thread so that it does
            // not leak into the code after the handshake.
            Thread.interrupted(); // Clear any pending interrupt
            synchronized (ok) {
                ok[0] = true;
                ok.notify();
            }
        }
    }

    // Uses one round trip connection setup to handshake two-way proxy
    // compatibility
    private boolean shakeHands(SocketChannel sc, long handshake, Registry registry, IOException[] lastException) {

        // Client side of the handshake: it sends the handshake value, server port, proxy version,
        // product version, ident and security flag, then reads the reply into the outbound fields
        // and runs SSL when required. It returns true once the exchange completes even if the
        // reply is not a match, which addOutboundChannel checks afterwards. On failure it stores
        // the cause in lastException[0], closes sc and returns false.
        DataOutputStream dos = null;
        try {
            sc.socket().setTcpNoDelay(true);
            sc.socket().setSendBufferSize(SOCKET_SEND_BUFFER_SIZE);

            dos = new DataOutputStream(sc.socket().getOutputStream());

        } catch (IOException ioe) {
            lastException[0] = ioe;
        } catch (Exception e) {
            logger.trace("unexpected exception", e);
            lastException[0] = new IOException(e);
        }

        if (dos != null) {

            // A client registry uses its own SSL credentials; a grid node uses the node's
            // credentials.
            boolean clientIsSecure = registry.isClientRegistry() ? ((SSLCredentialsProvider) registry)
                    .hasSSLCredentials() : RegistryImpl.hasSSLCredentials();
            boolean doSSLShake = false;
            trusted = false;

            try {

                boolean written = false;
                // The port tells the remote side to register this end as a grid channel. A
                // connection made for a registry other than this node's registry sends -1, so the
                // peer treats it as a client.
                int serverPort = (Startup.getBootstrap().isBootstrapping() || registry == null ||
                        registry == Node.getRegistry()) ? ProxyServerImpl.getServerPort() : -1;

                // A grid agent sends its server port only to other agents
                if (Startup.getBootstrap().isGridAgent()) {
                    // An agent sends its port only to other agents, so any other peer sees it as a
                    // client (port 0).
                    if (registry.isAgent(address)) {
                        serverPort = ProxyServerImpl.getServerPort();
                    } else {
                        serverPort = 0;
                    }
                }

                dos.writeLong(handshake);

                if (handshake == HANDSHAKE_V1) {
                    dos.writeInt(serverPort);
                    dos.writeInt(ProxyServerProxy.BOOTSTRAP_PROXY_VERSION);
                    written = true;
                } else if (handshake == HANDSHAKE_V2) {
                    dos.writeInt(serverPort);
                    dos.writeInt(ProxyServerProxy.BOOTSTRAP_PROXY_VERSION);
                    dos.writeUTF(Version.getProductVersion());
                    dos.writeUTF(registry.getIdent());
                    written = true;
                } else if (handshake == HANDSHAKE_V3) {
                    dos.writeInt(serverPort);
                    dos.writeInt(ProxyServerProxy.BOOTSTRAP_PROXY_VERSION);
                    dos.writeUTF(Version.getProductVersion());
                    dos.writeUTF(registry.getIdent());
                    dos.writeBoolean(clientIsSecure);
                    written = true;
                }

                dos.flush();

                if (written) {

                    DataInputStream dis = new DataInputStream(sc.socket().getInputStream());

                    ConnectionMonitor connectionMonitor = new ConnectionMonitor(false, sc, sc.socket()
                            .getInetAddress().getHostAddress() +
                            ':' + sc.socket().getPort());
                    connectionMonitor.start();

                    outboundHandshake = 0;
                    outboundProxyVersion = 0;
                    boolean serverIsSecure = false;

                    try {
                        // A V1 reply carries only the version after the handshake value; that case
                        // lands in the else branch and gets a placeholder version and no ident.
                        outboundHandshake = dis.readLong();
                        outboundProxyVersion = dis.readInt();

                        if (outboundHandshake == HANDSHAKE_V2) {
                            outboundVersion = dis.readUTF();
                            outboundIdent = dis.readUTF();
                        } else if (outboundHandshake == HANDSHAKE_V3) {
                            outboundVersion = dis.readUTF();
                            outboundIdent = dis.readUTF();

                            serverIsSecure = dis.readBoolean();
                        } else {
                            outboundVersion = "<=1.1.1"; // Remote didn't send its version
                            outboundIdent = null;
                        }
                    } catch (SocketTimeoutException ste) {
                        // A timeout leaves outboundHandshake at 0, which addOutboundChannel
                        // reports as a protocol mismatch.
                        outboundHandshake = 0; // Shake failed due to timeout
                    } finally {
                        connectionMonitor.done();
                    }

                    // A client registry follows the same trust rules as a client channel on the
                    // server; grid nodes must agree on security or the connection is refused.
                    if (registry.isClientRegistry()) {
                        if (!serverIsSecure) {
                            trusted = true;
                        }
                        doSSLShake = serverIsSecure && clientIsSecure;
                    } else {
                        // outbound connection was made from a
                        // grid node using an unsecure/secure
                        // connection configuration incompatible
                        // with destination grid node
                        if (serverIsSecure != clientIsSecure) {
                            throw new IOException("outbound connection denied - " +
                                    (serverIsSecure ? "remote node requires SSL handshake" : "remote node is unsecured"));
                        }
                        if (clientIsSecure) {
                            // outbound connection was made to a secure grid node
                            doSSLShake = true;
                        } else {
                            // outbound connection was made between two unsecure
                            // nodes
                            trusted = true;
                        }
                    }

                    if (doSSLShake) {
                        try {

                            Privilege privilege = new Privilege() {
                            };

                            String keyMaterial = registry.isClientRegistry() ? ((SSLCredentialsProvider) registry)
                                    .getSSLKeyMaterial() : RegistryImpl.getSSLKeyMaterial(privilege);
                            char[] keyPass = registry.isClientRegistry() ? ((SSLCredentialsProvider) registry)
                                    .getSSLKeyPass() : RegistryImpl.getSSLKeyPass(privilege);

                            SSLByteChannelFactory sslf = SSLByteChannelFactory.getClientFactory(sc, keyMaterial,
                                    keyPass);

                            SSLByteChannelFactory.PeerValidator pv = null;
                            // Grid entities and agents validate the server with HostValidator;
                            // other processes accept whatever session the server presents.
                            if (Node.isGridEntity() || Startup.getBootstrap().isGridAgent()) {
                                pv = new HostValidator(sc.socket().getInetAddress());
                            } else {
                                pv = new SSLByteChannelFactory.PeerValidator() {
                                    @Override
                                    public boolean validate(SSLSession session) {
                                        return true;
                                    }
                                };
                            }
                            sslHandshake = sslf.shakeHands(pv);
                            leftOvers = sslf.getLeftOvers();

                            trusted = true;
                        } catch (Throwable t) {

                            String m = t.getMessage();

                            // The warning is skipped when the message reports that the remote
                            // closed the connection forcibly; the failure is still thrown.
                            if (m == null || m.indexOf("forcibly closed") < 0) {
                                logger.warn("outgoing connection to " + address.getAddress().getHostAddress() + ':' +
                                        address.getPort() + " failed", t);
                            }

                            throw new IOException("SSL handshake for connection failed", t);
                        }
                    }

                    return true;
                }
            } catch (IOException ioe) {
                lastException[0] = ioe;
            } catch (Throwable t) {
                logger.trace("unexpected exception", t);
                lastException[0] = new IOException(t);
            }
        }

        if (sc != null) {
            try {
                sc.close();
            } catch (IOException ioe) {
                // Ignore
            }
        }
        return false;
    }

    private boolean tryOutboundChannel(long handshake, Registry registry, IOException[] lastException) {
        // Dials the peer and runs shakeHands, setting socketChannel only on success. It gives up
        // without dialling if this instance is no longer in the grid channel map, for example
        // after close() or a replacement.
        SocketChannel sc = null;

        try {
            lastException[0] = null;

            gridChannelsRL.lock();
            try {
                if (!gridChannels.containsValue(ProxyChannel.this)) {
                    return false;
                }
            } finally {
                gridChannelsRL.unlock();
            }
            sc = SocketChannel.open();

            // Grid entities, and agents dialling other agents, bind the outgoing socket to the
            // proxy server's local IP so the peer sees a connection from that address.
            if (Node.isGridEntity()
                    || (Startup.getBootstrap().isGridAgent()
                            && registry.isAgent(address) && ProxyServer.getLocalAddress() != null)) {
                sc.socket().bind(
                        new InetSocketAddress(ProxyServer.getLocalAddress().getAddress(), 0));
            }

            // Agent-to-agent connects go through the socket adaptor with a 1-second timeout; other
            // connects block with no explicit timeout.
            if (registry instanceof AgentRegistry && isAgentChannel()) {
                sc.socket().connect(address, 1000);
            } else {
                sc.connect(address);
            }

            if (shakeHands(sc, handshake, registry, lastException)) {
                socketChannel = sc;

                NetworkMonitor.ping();

                return true;
            }
        } catch (SecurityException se) {
            logger.error("failed to establish connection to " + address + " - permission denied", se);
        } catch (IOException ioe) {
            // Ignore
        } catch (IllegalArgumentException iae) {
            logger.error("unexpected error", iae);
        }

        if (sc != null) {
            try {
                sc.close();
            } catch (IOException ioe) {
                // Ignore
            }
        }

        // When a dial between agents fails, the channel is removed from the map, so the next
        // getProxyChannel creates a fresh one.
        if (Startup.getBootstrap().isGridAgent() && isAgentChannel()) {
            gridChannelsWL.lock();
            try {
                gridChannels.remove(address);
            } finally {
                gridChannelsWL.unlock();
            }
        }

        return false;
    }

    private void addOutboundChannel(Registry registry) throws IOException {

        try {

            long outHandshake = HANDSHAKE_V3;

            IOException[] lastException = { null };

            if (!tryOutboundChannel(outHandshake, registry, lastException)) {
                if (socketChannel != null) {
                    logger.error("outgoing connection to " + address.getAddress().getHostAddress() + ':' +
                            address.getPort() + " failed, destination does not appear to be a grid node");
                }

                ProxyConnectionFailedException pfe = new ProxyConnectionFailedException(address,
                        ProxyConnectionFailedException.IO_ERROR, null, lastException[0]);

                // A false return from the map check carries no exception, and no failure is
                // recorded for the registry then.
                if (lastException[0] != null) {
                    RegistryImpl.setConnectionFailure(registry, pfe, new Privilege() {
                    });
                }

                throw pfe;
            }

            if (outboundHandshake != outHandshake) {
                logger.error("outgoing connection to " + address.getAddress().getHostAddress() + ':' +
                        address.getPort() + " failed, destination does not appear to be a grid node");

                ProxyConnectionFailedException pfe = new ProxyConnectionFailedException(address,
                        ProxyConnectionFailedException.PROTOCOL_MISMATCH, outboundVersion, null);

                RegistryImpl.setConnectionFailure(registry, pfe, new Privilege() {
                });

                throw pfe;
            }

            if (outboundProxyVersion != ProxyServerProxy.BOOTSTRAP_PROXY_VERSION) {
                logger.error("outgoing connection to " + address.getAddress().getHostAddress() + ':' +
                        address.getPort() +
                        " failed, destination is a grid node but there is a version mismatch (remote version " +
                        outboundVersion + ')');

                ProxyConnectionFailedException pfe = new ProxyConnectionFailedException(address,
                        ProxyConnectionFailedException.VERSION_MISMATCH, outboundVersion, null);

                RegistryImpl.setConnectionFailure(registry, pfe, new Privilege() {
                });

                throw pfe;
            }

            if (socketChannel != null) {
                // The selector needs a non-blocking socket; the handshake above ran in blocking
                // mode.
                socketChannel.configureBlocking(false);
            }

        } catch (IOException ioe) {

            if (socketChannel != null) {
                try {
                    socketChannel.close();
                } catch (IOException ignore) {
                }

                socketChannel = null;
            }

            // Exceptions that are already ProxyException instances are rethrown unchanged; any
            // other I/O error is wrapped and recorded for the registry.
            if (ioe instanceof ProxyException) {
                throw ioe;
            }

            ProxyConnectionFailedException pfe = new ProxyConnectionFailedException(address, ioe);
            RegistryImpl.setConnectionFailure(registry, pfe, new Privilege() {
            });

            throw pfe;
        }
    }

    private void ensureConnection(Registry registry) throws IOException {

        boolean init = false;

        synchronized (this) {
            if (socketChannel == null || !connected) {
                if (!isVirtual(registry)) {
                    if (socketChannel == null) {
                        connected = false;

                        // A client channel has no server address to dial back to once its socket
                        // is gone.
                        if (address == null) {
                            throw new ProxyDisconnectedException();
                        }

                        if (Startup.getBootstrap().isRegistryServer()) {
                            throw new ProxyDisconnectedException(
                                    "a registry server should not have outbound connections");
                        }

                        if (closed) {
                            throw new ProxyDisconnectedException("channel " + this + " is closed");
                        }

                        addOutboundChannel(registry);

                        if (socketChannel == null) {
                            throw new ProxyDisconnectedException();
                        }

                        init = true;
                        connected = true;
                    }
                } else {
                    // A virtual channel has no socket and counts as connected once its registry is
                    // connected.
                    if (!connected && registry.isConnected()) {
                        init = true;
                        connected = true;
                    }
                }
            }
        }

        if (init) {
            init(registry);
        }
    }

    // True when the registry is single-port and the target is neither its server nor a known
    // agent, so packets must be tunnelled through the channel to that server. It needs a non-null
    // address whenever the registry is single-port.
    boolean isVirtual(Registry registry) {
        if (registry != null && registry.isSinglePort() && !address.equals(registry.getServerAddress()) &&
                !registry.isAgent(address)) {
            return true;
        }
        return false;
    }

    static List<ProxyChannel> getGridChannels(Registry registry) {
        // Takes a snapshot under the read lock, then, when a registry is given, keeps only
        // channels whose address the registry knows as a node or as an agent.
        List<ProxyChannel> list = new ArrayList<ProxyChannel>();
        gridChannelsRL.lock();
        try {
            list.addAll(gridChannels.values());
        } finally {
            gridChannelsRL.unlock();
        }

        if (registry != null) {
            Iterator<ProxyChannel> it = list.iterator();
            while (it.hasNext()) {
                ProxyChannel proxyChannel = it.next();
                if (registry.findByAddress(proxyChannel.getAddress()) == null &&
                        !registry.isAgent(proxyChannel.getAddress())) {
                    it.remove();
                }
            }
        }

        return list;
    }

    static List<ProxyChannel> getClientChannels() {
        // A copy, so callers can iterate without holding the set's lock.
        List<ProxyChannel> list = null;
        synchronized (clientChannels) {
            list = new ArrayList<ProxyChannel>(clientChannels);
        }
        return list;
    }

    public static void addGridChannel(ClientRegistry cr, InetSocketAddress address, Privilege privilege) {
        // Only creates or looks up the channel; no connection is made until the first put.
        if (privilege.isValidFor(ProxyChannel.class)) {
            getProxyChannel(cr, address);
        }
    }

    public static void addAgentChannel(Registry cr, InetSocketAddress address, Privilege privilege) {
        // Like addGridChannel, but also marks the channel as an agent channel.
        if (!privilege.isValidFor(ProxyChannel.class)) {
            throw new RuntimeException("internal use only");
        }
        ProxyChannel proxyChannel = getProxyChannel(cr, address);

        if (proxyChannel != null) {
            proxyChannel.agentChannel = true;
        }
    }

    static ProxyChannel getProxyChannel(Registry registry, InetSocketAddress address) {
        // Returns the local channel for this process's own address. Otherwise it finds or creates
        // the grid channel under the write lock and adds the registry to it. It returns null when
        // no channel exists and none may be created because of shutdown or a closed registry; it
        // does not connect.
        ProxyChannel proxyChannel = null;

        if (ProxyServerImpl.isLocal(address)) {
            proxyChannel = localProxyChannel;
        } else {
            gridChannelsWL.lock();
            try {
                proxyChannel = gridChannels.get(address);
                if (proxyChannel == null) {
                    if (!shutdown && (registry == null || !registry.isClosed())) {
                        gridChannels.put(address, proxyChannel = new ProxyChannel(registry, address));

                        if (registry != null && registry.isClientRegistry()) {
                            // A client registry's ProxyClient is told only about channels it
                            // caused to be created.
                            registry.getProxyClient().channelAdded(proxyChannel);
                        }
                    }
                } else if (registry != null) {
                    synchronized (proxyChannel.registries) {
                        proxyChannel.registries.add(registry);
                    }
                }
            } finally {
                gridChannelsWL.unlock();
            }
            if (proxyChannel != null && registry != null && registry.isAgent(address)) {
                proxyChannel.agentChannel = true;
            }
        }

        return proxyChannel;
    }

    static ProxyChannel findProxyChannel(InetSocketAddress address) {
        // Lookup only; unlike getProxyChannel it never creates a channel.
        if (ProxyServerImpl.isLocal(address)) {
            return localProxyChannel;
        }
        gridChannelsRL.lock();
        try {
            return gridChannels.get(address);
        } finally {
            gridChannelsRL.unlock();
        }
    }

    static ProxyChannel findClientChannel(InetSocketAddress address) {
        // Linear scan that matches the client's full source address.
        synchronized (clientChannels) {
            for (ProxyChannel pc : clientChannels) {
                if (pc.clientAddress.equals(address)) {
                    return pc;
                }
            }
        }

        return null;
    }

    static void send(ProxyPacket packet) {
        packet.writeToChannel();
    }

    private void putVirtual(Registry registry, byte type, byte[] routeAddress, long methodId, long requestNo,
            byte[] data) throws IOException {

        type |= 0x40;

        ensureConnection(registry);

        try {
            write(type, methodId, requestNo, data, routeAddress, false);
        } catch (IOException ioe) {
            close(ioe);
            throw ioe;
        }
    }

    void resetClassDescriptions(InetSocketAddress addr) {

        List<ProxyChannel> channels = new ArrayList<ProxyChannel>();
        synchronized (clientChannels) {
            channels.addAll(clientChannels);
        }
        for (ProxyChannel proxyChannel : channels) {
            synchronized (proxyChannel.cdcs) { // Reset class descriptor
                proxyChannel.cdcs.put(addr, new Integer(0));
            }
        }
    }

    void sendClassDescriptions(Registry registry, boolean isRequest) throws IOException {
        // Sends, in order, each descriptor from ProxyObjectWriter that this channel has not sent
        // yet, as type 0 packets whose methodId is the descriptor index. With cdc at 3 and five
        // descriptors available, indices 3 and 4 are sent and cdc ends at 5. The routed flag is
        // set for responses, so they are written on the calling thread rather than through the
        // WriteThread.
        byte[] bytes = null;
        synchronized (cdcLock) {
            while ((bytes = ProxyObjectWriter.getDescriptorBytes(cdc)) != null) {
                put(registry, (byte) 0, cdc, 0, bytes, !isRequest);
                ++cdc;
            }
        }
    }

    void sendClassDescriptions(InetSocketAddress addr) throws IOException {

        if (ProxyChannel.this.localProxyChannel.address.equals(addr)) {
            addr = null;
        }

        byte[] bytes = null;
        synchronized (cdcs) {
            Integer i = cdcs.get(addr);
            if (i == null) {
                cdcs.put(addr, i = 0);
            }
            int icdc;
            for (icdc = i; (bytes =
                    ProxyObjectReader.getDescriptorBytes(icdc, addr)) != null; ++icdc) {
                put(null, (byte) 0, icdc, 0, bytes, true);
            }
            cdcs.put(addr, icdc);
        }
    }

    byte[][] resetClassDescriptors() {
        // Rewinds this channel's descriptor counter and returns the descriptors from
        // ProxyObjectWriter.
        synchronized (cdcLock) {
            cdc = 0;
        }
        return ProxyObjectWriter.getClassDescriptors();
    }

    void addDescriptorBytes(long no, byte[] data) {
        // The methodId field of a descriptor packet carries its index, which is narrowed to int
        // here.
        ProxyObjectReader.addDescriptor((int) no, data, getRemoteAddress());
    }

    void put(Registry registry, byte type, long methodId, long requestNo, byte[] data, boolean routed)
        throws IOException {

        if (local) {
            if (type == 0) {
                addDescriptorBytes(methodId, data);
            } else {
                int length = (data == null ? -1 : data.length);
                ProxyServerImpl.ObjectInfo objectInfo = null;
                if (ProxyPacket.isRequest(type)) {
                    objectInfo = ProxyServerImpl.getLocalObjectInfo(methodId);
                }
                ProxyServerImpl.processPacket(objectInfo, type, length, methodId, requestNo, this, null, null, 0,
                        data, 0, false);
            }
        } else {
            ensureConnection(registry);

            if (isVirtual(registry)) {

                ProxyRequest p = null;
                synchronized (pendingResponses) {
                    // Descriptor packets have no request waiting on them.
                    p = type == 0 ? null : pendingResponses.remove(requestNo);
                }

                ProxyChannel routerChannel = findProxyChannel(registry.getServerAddress());
                if (routerChannel == null) {
                    throw new ProxyDisconnectedException();
                }

                // The waiting request moves to the router channel because the reply arrives there;
                // its destination is recorded so the reply can be attributed to the real target.
                if (p != null) {
                    p.setDestAddress(requestNo, address);
                    routerChannel.addResponseListener(requestNo, p);
                }

                routerChannel.putVirtual(registry, type, routingAddress, methodId, requestNo, data);
            } else {
                try {
                    write(type, methodId, requestNo, data, null, routed);
                } catch (IOException ioe) {
                    close(ioe);
                    throw ioe;
                }
            }
        }
    }

    void addResponseListener(long requestNo, ProxyRequest request) {
        // Must be registered before the request is written, so a reply read soon afterwards finds
        // its request.
        synchronized (pendingResponses) {
            pendingResponses.put(requestNo, request);
        }
    }

    boolean removeResponseListener(long requestNo) {
        // Returns whether a request was still waiting under that number.
        boolean b = false;
        synchronized (pendingResponses) {
            b = pendingResponses.remove(requestNo) != null;
        }

        return b;
    }

    private boolean isWorkerThreadCandidate(long requestNo) {

        if (Startup.getBootstrap().isRouter()) {
            synchronized (routedResponses) {
                if (routedResponses.containsKey(requestNo)) {
                    return true;
                }
            }
        }

        ProxyRequest p = null;

        synchronized (pendingResponses) {
            p = pendingResponses.get(requestNo);
        }

        if (p != null && p.async) {
            return true;
        }

        return false;
    }

    boolean isRoutedResponse(byte packetType, long requestNo) {

        if (Startup.getBootstrap().isRouter() && ProxyPacket.isResponse(packetType)) {
            synchronized (routedResponses) {
                return routedResponses.containsKey(requestNo);
            }
        }

        return false;
    }

    boolean wakeup(long methodId, long requestNo, byte[] data, ProxyException error) {
        // A router first tries to forward the response to whoever sent the original request;
        // otherwise it is delivered to a local waiting request.
        if (Startup.getBootstrap().isRouter() && doRoutedResponse(methodId, requestNo, data)) {
            return true;
        }

        return doResponse(requestNo, data, error);
    }

    private boolean doResponse(long requestNo, byte[] data, ProxyException error) {

        ProxyRequest p = null;
        synchronized (pendingResponses) {
            p = pendingResponses.remove(requestNo);
        }

        if (p != null) {

            InetSocketAddress destAddress = p.getDestAddress(requestNo);

            p.addResponse(requestNo, local ? ProxyServerImpl.getLocalAddress()
                    : (destAddress != null ? destAddress : (isClientChannel() ? clientAddress : address)), data, error);

            return true;
        }

        return false;
    }

    private boolean doRoutedResponse(long methodId, long requestNo, byte[] data) {

        RoutedResponse rr = null;

        synchronized (routedResponses) {
            rr = routedResponses.remove(requestNo);
        }

        if (rr != null) {

            try {
                // Make sure descriptor can be read
                rr.returnChannel.sendClassDescriptions(getRemoteAddress());

                rr.returnChannel.put(null, ProxyPacket.TYPE_RESPONSE, methodId, rr.originalRequestNo, data, false);
            } catch (IOException ioe) {
                // Ignore, return channel closed?
            }

            return true;
        }

        return false;
    }

    public static void resurrect(Privilege privilege) {

        if (privilege.isValidFor(ProxyEventDispatcher.class) && !Startup.getBootstrap().isGridEntity()) {

            shutdown = false;

            init();
        }
    }

    public static void shutdown(Privilege privilege) {

        if (privilege.isValidFor(ProxyChannel.class) && !Startup.getBootstrap().isGridEntity()) {

            shutdown = true;

            receiver.selector.wakeup();

            List<ProxyChannel> closeList = new ArrayList<ProxyChannel>();

            gridChannelsRL.lock();
            try {
                for (ProxyChannel pc : gridChannels.values()) {
                    closeList.add(pc);
                }
            } finally {
                gridChannelsRL.unlock();
            }

            synchronized (clientChannels) {
                for (ProxyChannel pc : clientChannels) {
                    closeList.add(pc);
                }
            }

            IOException ioe = new IOException("client shutdown");

            for (ProxyChannel pc : closeList) {
                pc.close(ioe);
            }
        }
    }

    static boolean isSelectorLoopThread() {
        // Used to stop blocking writes on the selector thread.
        return Thread.currentThread() == receiver;
    }

    // The single selector thread. Channels ask for read interest through pendingChannels, because
    // registering or changing a key is done on this thread between select calls rather than from
    // the requesting threads.
    private static class PacketReceiver extends Thread {
        private final Selector selector;
        private final ConcurrentLinkedQueue<ProxyChannel> pendingChannels = new ConcurrentLinkedQueue<ProxyChannel>();

        private PacketReceiver() throws IOException {
            super();
            this.setName(this.getClass().getSimpleName());
            this.selector = Selector.open();

            this.setDaemon(true);

            ProxyServerImpl.initSystemThreadPool();

            // Starts in the constructor, so creating a PacketReceiver also starts the loop.
            this.start();
        }

        private void addReadInterest(ProxyChannel proxyChannel) {
            if (!shutdown) {
                pendingChannels.add(proxyChannel);
                selector.wakeup();
            }
        }

        @Override
        public void run() {
            int selectCount = 0;
            ProxyChannel pendingChannel = null;

            ThreadMonitor monitor = ThreadMonitor.create(10);

            try {
                boolean added = false;
                while (!shutdown) {

                    try {
                        // Blocks until a socket is readable or addReadInterest or shutdown calls
                        // wakeup().
                        selectCount = selector.select();
                    } catch (ClosedSelectorException cse) {
                        logger.error("unexpected closed selector", cse);
                        return;
                    } catch (IOException ioe) {
                        logger.error("bad selector", ioe);
                    }

                    added = false;

                    // Register or re-enable read interest for pending channels
                    while ((pendingChannel = pendingChannels.poll()) != null) {
                        monitor.start();
                        added = true;

                        // The first request registers the socket with the channel attached to the
                        // key; later requests turn OP_READ back on after processPacket turned it
                        // off.
                        if (pendingChannel.selectionKey == null) {
                            try {
                                if (pendingChannel.socketChannel != null) {
                                    pendingChannel.selectionKey = pendingChannel.socketChannel.register(selector,
                                            SelectionKey.OP_READ, pendingChannel);
                                }
                            } catch (ClosedChannelException cce) {
                                pendingChannel.close(cce);
                            }
                        } else {
                            try {
                                pendingChannel.selectionKey.interestOps(SelectionKey.OP_READ);
                            } catch (CancelledKeyException cke) {
                                // A cancelled key means the socket went away, so the channel is
                                // closed as if it had reached the end of the stream.
                                pendingChannel.close(new EOFException());
                            }
                        }
                        monitor.stop();
                    }

                    if (selectCount > 0) {

                        monitor.start();

                        Iterator<SelectionKey> keyIterator = selector.selectedKeys().iterator();

                        while (keyIterator.hasNext()) {
                            SelectionKey key = keyIterator.next();

                            // Removes the key from the selected set, so it is reported again only
                            // when new data arrives.
                            keyIterator.remove();

                            ProxyChannel proxyChannel = (ProxyChannel) key.attachment();

                            if (key.isValid()) {
                                try {
                                    proxyChannel.readHeader(key);
                                } catch (IOException ioe) {
                                    // Any I/O failure while reading a header ends the channel;
                                    // other exceptions are only logged and the channel stays open.
                                    key.cancel();
                                    proxyChannel.close(ioe);
                                } catch (Exception e) {
                                    logger.error("unexpected error", e);
                                }
                            } else {
                                key.cancel();
                                proxyChannel.close(new EOFException());
                            }
                        }

                        monitor.stop();
                    } else {
                        // Sleeps 1 ms when a select returned with nothing to do, to avoid
                        // spinning.
                        if (!added) {
                            try {
                                Thread.sleep(1);
                            } catch (InterruptedException ie) {
                                Thread.interrupted(); // Clear
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                NodeImpl.checkOOM(t);
                logger.error("unexpected error", t);
            }
        }
    }

    public boolean isInbound() {
        // A channel converted by addInboundChannel reports inbound from then on.
        return !outbound;
    }

    public boolean isOutbound() {
        return outbound;
    }

    boolean isLocal() {
        return local;
    }

    // Time the channel was established
    public long getConnectTime() {
        // Stamped by init(); stays 0 for the local channel and for channels never connected.
        return connectionEstablished;
    }

    // Get the address to the remote peer
    public InetSocketAddress getRemoteAddress() {
        // The local channel reports the proxy server's address; any other channel reports the
        // client address when it has one, otherwise the peer's server address.
        if (local) {
            return ProxyServerImpl.getLocalAddress();
        }

        if (clientAddress != null) {
            return clientAddress;
        } else {
            return address;
        }
    }

    // Returns whether this is a channel from a client
    public boolean isClientChannel() {
        // True for channels accepted from peers that announced no server port.
        return clientAddress != null;
    }

    String getRemoteIdent() {
        return remoteIdent;
    }

    // Overrides toString with some relevant informtation about the
    // channel
    @Override
    public String toString() {
        if (toString == null) {
            toString =
                    (clientAddress != null ? "CLIENT" : "") +
                            (remoteIdent != null ? (clientAddress != null ? "/" : "") + remoteIdent : "");

            toString = toString +
                    (toString.length() > 0 ? " " : "") + getRemoteAddress().getAddress().getHostAddress()
                    + ':' + getRemoteAddress().getPort();
        }

        return toString;
    }

    // Getter for client connection related info
    public static NodeInfoProxy.ClientConnectionInfo[] listClientConnections() {
        NodeInfoProxy.ClientConnectionInfo[] cci = null;
        // Built under the set's lock so the array size matches the number of entries filled; the
        // connection age is measured at the time of the call.
        synchronized (clientChannels) {
            cci = new NodeInfoProxy.ClientConnectionInfo[clientChannels.size()];

            int i = 0;
            String connectedTo = JVM.getLocal().toString();

            for (ProxyChannel proxyChannel : clientChannels) {
                cci[i++] = new NodeInfoProxy.ClientConnectionInfo(proxyChannel.getRemoteAddress(),
                        proxyChannel.remoteIdent, proxyChannel.remoteVersion,
                        (System.currentTimeMillis() - proxyChannel.connectionEstablished), connectedTo);
            }
        }

        return cci;
    }

    InetSocketAddress getLocalAddress() {
        return localAddress;
    }

    public static boolean isConnected(InetSocketAddress address) {
        // Only grid channels and the local channel are looked up; client addresses always give
        // false.
        ProxyChannel proxyChannel = findProxyChannel(address);
        if (proxyChannel != null) {
            synchronized (proxyChannel) {
                return proxyChannel.connected && !proxyChannel.closed;
            }
        }

        return false;
    }

    public static void checkChannelAddress(InetSocketAddress expectedAddress) {
        // Moves the grid channel that the current call came in on from the caller's address to the
        // expected address, so later lookups by the expected address find it; during shutdown the
        // channel is dropped from the map instead. Calls made outside a proxy context are ignored.
        ProxyContext ctx = ProxyContext.get();
        if (ctx != null) {
            ProxyContext.Caller caller = ctx.getCaller();
            if (caller != null) {
                InetSocketAddress address = caller.getAddress();
                if (!expectedAddress.equals(address)) {
                    // Rename the channel from the caller's address to the expected address.
                    gridChannelsWL.lock();
                    try {
                        ProxyChannel proxyChannel = gridChannels.remove(address);
                        if (proxyChannel != null) {
                            synchronized (proxyChannel) {
                                proxyChannel.address = expectedAddress;
                            }
                            if (!shutdown) {
                                gridChannels.put(expectedAddress, proxyChannel);
                            }
                            logger.trace("channel " + address.getAddress().getHostAddress() +
                                    " was internally renamed to " + expectedAddress.getAddress().getHostAddress());
                        }
                    } finally {
                        gridChannelsWL.unlock();
                    }
                }
            }
        }
    }

    static void closeAllNonLocal(IOException ioe) {
        // Compares IP addresses only, so channels to other ports on this host stay open.
        InetAddress la = ProxyServerImpl.getLocalAddress().getAddress();

        List<ProxyChannel> closeList = new ArrayList<ProxyChannel>();

        gridChannelsRL.lock();
        try {
            for (ProxyChannel pc : gridChannels.values()) {
                if (!la.equals(pc.getAddress().getAddress())) {
                    closeList.add(pc);
                }
            }
        } finally {
            gridChannelsRL.unlock();
        }

        for (ProxyChannel pc : closeList) {
            pc.close(ioe);
        }
    }

    boolean isTrusted() {
        return trusted;
    }

    GridPrincipal getPrincipal() {
        // Computed once from the peer certificate of a trusted SSL channel, falling back to a
        // SYSTEM principal when the chain cannot be read. Trusted channels without SSL, and
        // untrusted channels, return null.
        synchronized (this) {
            if (trustedPrincipal == null && isTrusted() && sslHandshake != null) {
                try {
                    trustedPrincipal = getPrincipalFromCertificateChain(sslHandshake.getPeerCertificates());
                } catch (SSLPeerUnverifiedException e) {
                    logger.info("failed to retrieve certficate chain from the trusted peer");

                }

                if (null == trustedPrincipal) {
                    logger.info("failed to create GridPrincipal based on the certficate chain from the trusted peer. Falling back to 'SYSTEM' GridPrincipal");
                    trustedPrincipal = new GridPrincipal("SYSTEM");
                }

            }
            return trustedPrincipal;

        }
    }

    private GridPrincipal getPrincipalFromCertificateChain(Certificate[] peerChain) {
        // The principal is built from the leaf certificate: its actor, or the subject name in RFC
        // 2253 form when there is no actor, together with its roles, or none when the certificate
        // lists no roles.
        Certificate cert = peerChain[0];
        X500Principal principal = Certificates.getCertificateSubject(cert);
        String actor = Certificates.getCertificateActor(cert);
        if (actor == null) {
            actor = principal.getName("RFC2253"); // getName("RFC2253") is
            // the default.
        }
        String[] roles = Certificates.getCertificateRoles(cert);
        if (roles == null) {
            roles = GridPrincipal.NO_ROLES;
        }
        if (logger.isTraceEnabled()) {
            logger.trace("creating a GridPrincipal for '" + actor + "' with the following roles " +
                    Arrays.toString(roles));
        }
        return new GridPrincipal(actor, Arrays.asList(roles), principal);
    }

    boolean isAgentChannel() {
        return agentChannel;
    }
}
