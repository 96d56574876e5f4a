/*
 * Connects proxy calls to local stream objects in two ways. Numbered ProxyInputStream and
 * ProxyOutputStream objects are registered per remote address and driven by id. UUID-keyed client
 * streams move bytes through a one-slot handoff: a remote pushInBytes or popOutBytes call parks a
 * deferred response in a ClientData entry, and the local getInBytes or putOutBytes call answers
 * it, so each remote call stays pending until the local side takes or supplies data. All state is
 * static and guarded by locking the individual maps or the ClientData monitor. When a proxy
 * channel closes, the streams tied to its remote address are closed, and for client channels its
 * UUID streams are shut down too. init or initAgent must run first to register the single
 * instance.
 */
package com.lorrovia.grid.proxy;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.proxy.access.Friends;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.registry.NodeRegistry;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The only instance is created by init or initAgent and serves both as the registered proxy and as
 * a channel listener.
 */
@Friends({NodeRegistry.class})
public class ProxyStream implements ProxyStreamProxy, ProxyChannelListener {

    static final String FILE_VERSION = "$Revision: 7384 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/ProxyStream.java $";

    static final int BUFFER_SIZE = 65536;

    // Shared by init and initAgent, so whichever runs first creates the one instance and the other
    // then does nothing.
    private static ProxyStream instance;

    // Next numbered stream id; it starts at 1 and only advances inside the class-synchronized
    // getNextStreamId.
    private static long streamIdSeqno = 1;

    // reverse lookups
    private static Map<UUID, InetSocketAddress> clientStreamUUIDs = new HashMap<UUID, InetSocketAddress>();

    // client stream UUIDs per remote address
    private static Map<InetSocketAddress, Set<UUID>> clientStreams = new HashMap<InetSocketAddress, Set<UUID>>();

    // updated in pushInBytes(), also retrieved from getInBytes()
    private static Map<UUID, ClientData> clientInData = new HashMap<UUID, ClientData>();

    // updated in popOutBytes(), also retrieved from putOutBytes()
    private static Map<UUID, ClientData> clientOutData = new HashMap<UUID, ClientData>();

    // references to open input streams
    private static Map<Long, ProxyInputStream> istreams = new HashMap<Long, ProxyInputStream>();

    // references to open output streams
    private static Map<Long, ProxyOutputStream> ostreams = new HashMap<Long, ProxyOutputStream>();

    // open stream ids per remote address
    private static Map<InetSocketAddress, Set<Long>> counter = new HashMap<InetSocketAddress, Set<Long>>();

    public static final int PROXY_DEFAULT_TIMEOUT = 30000;

    // One direction of a UUID client stream, acting as a single-slot handoff whose monitor guards
    // all four fields; dr holds the pending deferred response of a remote push or pop, and at most
    // one is pending because pushInBytes and popOutBytes wait until dr is null.
    private static class ClientData {
        private boolean eof;
        private byte[] data;
        private boolean closed;
        private ProxyContext.DeferredResponse dr;

        /**
         * Used by the remote-facing pushInBytes and popOutBytes, so entries they create start open
         * even before the UUID is registered.
         */
        private ClientData() {
        }

        /**
         * Used by the local getInBytes and putOutBytes; if the UUID is not registered, the entry
         * starts closed so local callers return or fail at once instead of blocking.
         */
        private ClientData(UUID streamUUID) {
            // sanity check: a stream that is no longer registered starts out closed
            synchronized (clientStreamUUIDs) {
                if (!clientStreamUUIDs.containsKey(streamUUID)) {
                    eof = true;
                    closed = true;
                }
            }
        }
    }

    private ProxyStream() {
    }

    // Registers the instance with ProxyServer as the ProxyStreamProxy service and as a channel
    // listener; later calls do nothing.
    public static synchronized void init() {
        if (instance == null) {
            ProxyServer.registerProxy(ProxyStreamProxy.class, instance = new ProxyStream());
            ProxyChannel.addChannelListener(instance);
        }
    }

    // Agent-side counterpart of init: only on a grid agent, and only if no instance exists yet, it
    // publishes the instance under ProxyStreamAgentProxy.
    public static synchronized void initAgent(AgentPublisher publisher) {
        if (Startup.getBootstrap().isGridAgent() && instance == null) {
            publisher.registerProxy(ProxyStreamAgentProxy.class, instance = new ProxyStream());
            ProxyChannel.addChannelListener(instance);
        }
    }

    // For client channels, shutdownClient already closes the numbered streams, so the following
    // closeStreams call finds no set and returns early.
    public void closedChannel(ProxyChannel proxyChannel) {
        InetSocketAddress remoteAddress = proxyChannel.getRemoteAddress();
        if (proxyChannel.isClientChannel()) {
            shutdownClient(remoteAddress);
        }
        closeStreams(remoteAddress);
    }

    // Removes the address's ids and stream references while holding the counter lock, then closes
    // them after releasing it; close failures are ignored so one failing stream does not stop the
    // others from closing.
    private static void closeStreams(InetSocketAddress remoteAddress) {
        List<ProxyInputStream> piss = new ArrayList<ProxyInputStream>();
        List<ProxyOutputStream> poss = new ArrayList<ProxyOutputStream>();

        synchronized (counter) {
            Set<Long> set = counter.remove(remoteAddress);
            if (set == null || set.size() == 0) {
                return;
            }

            for (Long streamId: set) {
                ProxyInputStream pis = istreams.remove(streamId);
                if (pis != null) {
                    piss.add(pis);
                }
                ProxyOutputStream pos = ostreams.remove(streamId);
                if (pos != null) {
                    poss.add(pos);
                }
            }
        }

        for (ProxyInputStream pis: piss) {
            try {
                pis.close();
            } catch (IOException ignore) {
            }
        }
        for (ProxyOutputStream pos: poss) {
            try {
                pos.close();
            } catch (IOException ignore) {
            }
        }
    }

    // Shuts down the client's streams only when the privilege is valid for ProxyStream; otherwise
    // nothing happens.
    public static void removeClient(InetSocketAddress remoteAddress, Privilege privilege) {
        if (privilege.isValidFor(ProxyStream.class)) {
            shutdownClient(remoteAddress);
        }
    }

    // Closes numbered streams first, then detaches the address's UUID set under the map lock and
    // shuts down each stream in it.
    private static void shutdownClient(InetSocketAddress remoteAddress) {
        closeStreams(remoteAddress);

        Set<UUID> set = null;
        synchronized (clientStreams) {
            set = clientStreams.remove(remoteAddress);
        }
        if (set != null) {
            for (UUID streamUUID: set) {
                shutdownClientStream(streamUUID);
            }
        }
    }

    // The UUID is unregistered first, so any ClientData that getInBytes or putOutBytes creates for
    // it afterwards starts closed.
    private static void shutdownClientStream(UUID streamUUID) {
        ClientData cd = null;

        synchronized (clientStreamUUIDs) {
            clientStreamUUIDs.remove(streamUUID);
        }

        synchronized (clientInData) {
            cd = clientInData.remove(streamUUID);
        }
        closeClientData(cd);

        synchronized (clientOutData) {
            cd = clientOutData.remove(streamUUID);
        }
        closeClientData(cd);
    }

    // Drops any pending deferred response without answering it, sets eof and closed, and wakes
    // every waiter: local reads return null, local writes throw, remote pushes return false and
    // pops return null.
    private static void closeClientData(ClientData cd) {
        if (cd != null) {
            synchronized (cd) {
                cd.dr = null;
                cd.eof = true;
                cd.data = null;
                cd.closed = true;
                cd.notifyAll();
            }
        }
    }

    public void existingChannel(ProxyChannel proxyChannel) {
    }

    public void openedChannel(ProxyChannel proxyChannel) {
    }

    // Synchronized on the class, so concurrent callers never receive the same id.
    static synchronized long getNextStreamId() {
        return streamIdSeqno++;
    }

    // The per-address set is locked on its own after the map lock is released; closeIn and
    // closeOut lock the same set when they remove a UUID.
    static void registerClientStream(UUID streamUUID, InetSocketAddress address) {
        Set<UUID> set = null;
        synchronized (clientStreams) {
            set = clientStreams.get(address);
            if (set == null) {
                clientStreams.put(address, set = new HashSet<UUID>());
            }
        }
        synchronized (set) {
            set.add(streamUUID);
        }

        synchronized (clientStreamUUIDs) {
            clientStreamUUIDs.put(streamUUID, address);
        }
    }

    // The stream map and the per-address id set are updated together under the counter lock, which
    // also guards every lookup by id.
    static void registerInputStream(ProxyInputStream stream, long streamId, InetSocketAddress address) {
        synchronized (counter) {
            istreams.put(streamId, stream);
            Set<Long> set = counter.get(address);
            if (set == null) {
                counter.put(address, set = new HashSet<Long>());
            }
            set.add(streamId);
        }
    }

    // Same as registerInputStream for output streams; an id used by both an input and an output
    // stream is kept once in the address set.
    static void registerOutputStream(ProxyOutputStream stream, long streamId, InetSocketAddress address) {
        synchronized (counter) {
            ostreams.put(streamId, stream);
            Set<Long> set = counter.get(address);
            if (set == null) {
                counter.put(address, set = new HashSet<Long>());
            }
            set.add(streamId);
        }
    }

    // A null address only drops the stream reference; an id left in an address set is harmless
    // because closeStreams skips ids missing from the maps.
    static void deregisterInputStream(long streamId, InetSocketAddress address) {
        synchronized (counter) {
            istreams.remove(streamId);
            if (address != null) {
                Set<Long> set = counter.get(address);
                if (set != null) {
                    set.remove(streamId);
                }
            }
        }
    }

    static void deregisterOutputStream(long streamId, InetSocketAddress address) {
        synchronized (counter) {
            ostreams.remove(streamId);
            if (address != null) {
                Set<Long> set = counter.get(address);
                if (set != null) {
                    set.remove(streamId);
                }
            }
        }
    }

    // The stream is looked up under the counter lock but read outside it, so a slow read does not
    // block registration or other lookups; an unknown id yields null.
    public byte[] getBytes(long streamId) throws IOException {
        ProxyInputStream pis = null;
        synchronized (counter) {
            pis = istreams.get(streamId);
        }
        if (pis != null) {
            return pis.getBytes();
        } else {
            return null;
        }
    }

    // Writes to an unknown id are silently dropped.
    public void putBytes(long streamId, byte[] data, boolean flush) throws IOException {
        ProxyOutputStream pos = null;
        synchronized (counter) {
            pos = ostreams.get(streamId);
        }
        if (pos != null) {
            pos.putBytes(data, flush);
        }
    }

    public void closeInput(long streamId) throws IOException {
        ProxyInputStream pis = null;
        synchronized (counter) {
            pis = istreams.get(streamId);
        }
        if (pis != null) {
            pis.close();
        }
    }

    public void closeOutput(long streamId) throws IOException {
        ProxyOutputStream pos = null;
        synchronized (counter) {
            pos = ostreams.get(streamId);
        }
        if (pos != null) {
            pos.close();
        }
    }

    // An unknown id reports 0 available bytes.
    public int getAvailable(long streamId) throws IOException {
        ProxyInputStream pis = null;
        synchronized (counter) {
            pis = istreams.get(streamId);
        }
        if (pis != null) {
            return pis.available();
        } else {
            return 0;
        }
    }

    // Waits until a remote pushInBytes has parked data, answers that push with true and returns
    // the bytes; a null payload sets eof, after which calls return without waiting, and a closed
    // entry yields null.
    static byte[] getInBytes(UUID streamUUID, int readTimeoutMillis) throws IOException {
        ClientData cd = null;
        synchronized (clientInData) {
            cd = clientInData.get(streamUUID);
            if (cd == null) {
                clientInData.put(streamUUID, cd = new ClientData(streamUUID));
            }
        }
        synchronized (cd) {
            if (!cd.eof) {
                long millis = readTimeoutMillis;
                long then = System.currentTimeMillis();
                while (cd.dr == null) {
                    if (cd.closed) {
                        return null;
                    }
                    try {
                        // A positive timeout waits only for the remaining time, e.g. 30000 ms with
                        // 12000 ms elapsed waits 18000 more; at 15 ms or less it rechecks without
                        // waiting, and a timeout of 0 waits without limit.
                        if (readTimeoutMillis > 0) {
                            if (millis > 15) {
                                cd.wait(millis);
                            }
                        } else {
                            cd.wait();
                        }
                    } catch (InterruptedException ignore) {
                    }
                    // Early wakeups loop back, and once the elapsed time exceeds the timeout a
                    // ProxyTimeoutException is thrown.
                    if (readTimeoutMillis != 0) {
                        long now = System.currentTimeMillis();
                        if (now - then > readTimeoutMillis) {
                            throw new ProxyTimeoutException();
                        }
                        millis = readTimeoutMillis - (now - then);
                    }
                }
                // Answering the deferred push completes the remote pushInBytes call; if the answer
                // cannot be sent, the stream is treated as ended.
                if (!cd.dr.send(true)) {
                    throw new EOFException();
                }
                // Clearing dr and notifying lets a waiting pushInBytes park its next chunk.
                cd.dr = null;
                cd.notifyAll();
            }
            byte[] data = cd.data;
            if (data == null) {
                cd.eof = true;
                cd.data = null;
            }
            return data;
        }
    }

    // Waits for a pending popOutBytes, answers it with the bytes, then waits for the next pop to
    // arrive as the acknowledgment before returning; null or empty data is ignored, and a closed
    // entry throws.
    static void putOutBytes(UUID streamUUID, byte[] data) throws IOException {
        if (data == null || data.length == 0) {
            return;
        }
        ClientData cd = null;
        synchronized (clientOutData) {
            cd = clientOutData.get(streamUUID);
            if (cd == null) {
                clientOutData.put(streamUUID, cd = new ClientData(streamUUID));
            }
        }
        if (cd != null) {
            synchronized (cd) {
                while (cd.dr == null) {
                    if (cd.closed) {
                        throw new IOException("stream closed by remote peer");
                    }
                    try {
                        cd.wait();
                    } catch (InterruptedException ignore) {
                    }
                }
                if (cd.dr.send(data)) {
                    // The next pop's deferred response is awaited but left in place, so the
                    // following putOutBytes can answer it without waiting.
                    cd.dr = null;
                    cd.notifyAll();
                    // ack the data before returning
                    while (cd.dr == null) {
                        if (cd.closed) {
                            throw new IOException("stream closed by remote peer");
                        }
                        try {
                            cd.wait();
                        } catch (InterruptedException ignore) {
                        }
                    }
                } else {
                    throw new IOException("stream closed by remote peer");
                }
            }
        }
    }

    // Local close of an incoming stream: unregisters the UUID, answers any parked push with false,
    // and marks the entry closed and at eof so waiters stop.
    static void closeIn(UUID streamUUID) {
        InetSocketAddress address = null;
        synchronized (clientStreamUUIDs) {
            address = clientStreamUUIDs.remove(streamUUID);
        }
        if (address != null) {
            Set<UUID> set = null;
            synchronized (clientStreams) {
                set = clientStreams.get(address);
            }
            if (set != null) {
                synchronized (set) {
                    set.remove(streamUUID);
                }
            }
        }

        ClientData cd = null;
        synchronized (clientInData) {
            cd = clientInData.remove(streamUUID);
        }
        if (cd != null) {
            synchronized (cd) {
                if (cd.dr != null) {
                    cd.dr.send(false);
                }
                cd.dr = null;
                cd.eof = true;
                cd.data = null;
                cd.closed = true;
                cd.notifyAll();
            }
        }
    }

    // Local close of an outgoing stream: unregisters the UUID, answers any pending pop with null
    // and marks the entry closed, leaving eof unchanged.
    static void closeOut(UUID streamUUID) {
        InetSocketAddress address = null;
        synchronized (clientStreamUUIDs) {
            address = clientStreamUUIDs.remove(streamUUID);
        }
        if (address != null) {
            Set<UUID> set = null;
            synchronized (clientStreams) {
                set = clientStreams.get(address);
            }
            if (set != null) {
                synchronized (set) {
                    set.remove(streamUUID);
                }
            }
        }

        ClientData cd = null;
        synchronized (clientOutData) {
            cd = clientOutData.remove(streamUUID);
        }
        if (cd != null) {
            synchronized (cd) {
                if (cd.dr != null) {
                    cd.dr.send(null);
                }
                cd.dr = null;
                cd.closed = true;
                cd.notifyAll();
            }
        }
    }

    // Remote delivery of one chunk: waits until the previous chunk was taken, then stores the data
    // and a deferred response whose reply is later sent by getInBytes (true) or closeIn (false); a
    // closed entry returns false.
    public boolean pushInBytes(UUID streamUUID, byte[] data) throws IOException {
        ClientData cd = null;
        synchronized (clientInData) {
            cd = clientInData.get(streamUUID);
            if (cd == null) {
                clientInData.put(streamUUID, cd = new ClientData());
            }
        }
        synchronized (cd) {
            while (cd.dr != null) {
                if (cd.closed) {
                    return false;
                }
                try {
                    cd.wait();
                } catch (InterruptedException ignore) {
                }
            }
            // Rechecked because the wait loop is skipped entirely when dr is already null, so
            // closed was never tested.
            if (cd.closed) {
                return false;
            }
            cd.data = data;
            cd.dr = ProxyContext.get().deferResponse();
            cd.notifyAll();
        }
        return true;
    }

    // Remote request for the next chunk: parks a deferred response that putOutBytes later answers
    // with data, or closeOut with null; the direct return value is null on every path.
    public byte[] popOutBytes(UUID streamUUID, int ackno) throws IOException {
        ClientData cd = null;
        synchronized (clientOutData) {
            cd = clientOutData.get(streamUUID);
            if (cd == null) {
                clientOutData.put(streamUUID, cd = new ClientData());
            }
        }
        if (cd != null) {
            synchronized (cd) {
                while (cd.dr != null) {
                    if (cd.closed) {
                        return null;
                    }
                    try {
                        cd.wait();
                    } catch (InterruptedException ignore) {
                    }
                }
                if (cd.closed) {
                    return null;
                }
                cd.dr = ProxyContext.get().deferResponse();
                cd.notifyAll();
            }
        }
        return null;
    }

}
