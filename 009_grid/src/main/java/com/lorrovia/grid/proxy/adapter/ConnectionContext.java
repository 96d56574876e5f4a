package com.lorrovia.grid.proxy.adapter;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.proxy.ProxyContext;
import com.lorrovia.grid.proxy.ProxyInputStream;
import com.lorrovia.grid.proxy.ProxyObjectReader;
import com.lorrovia.grid.proxy.ProxyObjectWriter;
import com.lorrovia.grid.proxy.ProxyOutputStream;
import com.lorrovia.grid.proxy.ProxySerializable;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * A ConnectionContext holds the relevant connection information for any connection delegated to the {@link ConnectionHandler}.
 * <p>
 * A ConnectionContext is {@link ProxySerializable}, so that it can be written to a ProxyObjectWriter and read from a
 * ProxyObjectReader.
 * 
 */
@API
public class ConnectionContext implements ProxySerializable {
    static final String FILE_VERSION = "$Revision: 7423 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/adapter/ConnectionContext.java $";

    /**
     * The adapter, hid and deferredResponse are not serialized. They must be set through
     * setAdapter before close() is called, or close() throws NullPointerException.
     */
    private ConnectionAdapterImpl adapter;
    private String hid;
    private ProxyContext.DeferredResponse deferredResponse;
    /**
     * The timestamp is set on construction and carried through serialization, so uptime counts
     * from the original creation, measured against the local clock.
     */
    private long createTimeStamp = System.currentTimeMillis();
    String application;
    String dispatcherName;
    InetSocketAddress remoteAddress;
    InetSocketAddress dispatcherAddress;
    ProxyInputStream pis;
    ProxyOutputStream pos;

    /**
     * Internal - for serialization
     */
    public ConnectionContext() {
    }

    /**
     * Constructs a ConnectionContext.
     * 
     * @param dispatcherName that should handle the connection
     * @param pis the ProxyInputStream
     * @param pos the ProxyOutputStream
     * @param da the dispatchers address
     * @param clientAddress the remote address
     */
    public ConnectionContext(String dispatcherName, ProxyInputStream pis, ProxyOutputStream pos, InetSocketAddress da,
            InetSocketAddress clientAddress) {
        this.dispatcherName = dispatcherName;
        this.pis = pis;
        this.pos = pos;
        this.dispatcherAddress = da;
        this.remoteAddress = clientAddress;
    }

    // for ConnectionAdapterImpl
    void close() {
        // This delegates to the adapter, which decrements its count, sends the deferred response
        // and closes both streams.
        adapter.close(this, hid, deferredResponse);
    }

    // for ConnectionAdapterImpl
    void setAdapter(ConnectionAdapterImpl adapter, String hid, ProxyContext.DeferredResponse deferredResponse) {
        this.adapter = adapter;
        this.hid = hid;
        this.deferredResponse = deferredResponse;
    }

    /**
     * @return the bytes read on the ProxyInputStream
     */
    public long getBytesRead() {
        // The stream must be set by the constructor or readFrom; on a bare default-constructed
        // context this throws NullPointerException.
        return pis.getNrBytesRead();
    }

    /**
     * @return the bytes written on the ProxyOutputStream
     */
    public long getBytesWritten() {
        return pos.getNrBytesWritten();
    }

    /**
     * @return the optional grid application
     */
    public String getApplication() {
        return application;
    }

    /**
     * @return the milliseconds since this context was created, or -1 if unknown
     */
    public long getUpTimeMillis() {
        // For example, created at 1000 with now at 1500, the uptime is 500. A timestamp read back
        // as 0 yields -1.
        return createTimeStamp <= 0 ? -1 : System.currentTimeMillis() - createTimeStamp;
    }

    /**
     * @return the name of the dispatcher for this ConnectionContext
     */
    public String getDispatcherName() {
        return dispatcherName;
    }

    /**
     * @return the dispatchers address
     */
    public InetSocketAddress getDispatcherAddress() {
        return dispatcherAddress;
    }

    /**
     * @return the address of the connecting party
     */
    public InetSocketAddress getRemoteAddress() {
        return remoteAddress;
    }

    /**
     * @return the ProxyInputStream to read caller data from
     */
    public ProxyInputStream getInputStream() {
        return pis;
    }

    /**
     * @return the ProxyOutputStream to write caller data to
     */
    public ProxyOutputStream getOutputStream() {
        return pos;
    }

    /** {@inheritDoc} */
    @Override
    public void readFrom(ProxyObjectReader por) throws IOException {
        // The read order must mirror writeTo field for field. The last two are read with
        // fallbacks, 0 and "<N/A>", so the timestamp fallback makes getUpTimeMillis return -1.
        dispatcherName = por.readString();
        remoteAddress = por.readObject(InetSocketAddress.class);
        dispatcherAddress = por.readObject(InetSocketAddress.class);
        pis = por.readObject(ProxyInputStream.class);
        pos = por.readObject(ProxyOutputStream.class);
        createTimeStamp = por.readLong(0);
        application = por.readString("<N/A>");
    }

    /** {@inheritDoc} */
    @Override
    public void writeTo(ProxyObjectWriter pow) throws IOException {
        pow.writeString(dispatcherName);
        pow.writeObject(remoteAddress, InetSocketAddress.class);
        pow.writeObject(dispatcherAddress, InetSocketAddress.class);
        pow.writeObject(pis, ProxyInputStream.class);
        pow.writeObject(pos, ProxyOutputStream.class);
        pow.writeLong(createTimeStamp);
        pow.writeString(application);
    }
}
