/*
 * Reports a failed connection attempt together with the target address, a reason code and the
 * remote version, and builds its message from them. Constructors that do not set reason leave it
 * at IO_ERROR, and address and remoteVersion stay null unless a constructor sets them.
 */
package com.lorrovia.grid.proxy;

import com.lorrovia.grid.Version;
import com.lorrovia.grid.meta.API;

import java.net.InetSocketAddress;

/**
 * Indicates that an attempt to connect to a server failed.
 *
 */
@API
public class ProxyConnectionFailedException extends ProxyException {
    static final String FILE_VERSION = "$Revision: 6735 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/ProxyConnectionFailedException.java $";

    private static final long serialVersionUID = 1L;

    /**
     * createMessage treats only PROTOCOL_MISMATCH and VERSION_MISMATCH specially; any other code,
     * IO_ERROR included, falls back to the cause's message.
     */
    public final static int IO_ERROR = 1;
    public final static int PROTOCOL_MISMATCH = 2;
    public final static int VERSION_MISMATCH = 3;

    protected InetSocketAddress address;
    protected int reason = IO_ERROR;
    protected String remoteVersion;

    public ProxyConnectionFailedException(InetSocketAddress address, int reason, String remoteVersion, Throwable t) {
        // The address must already be resolved here, because getAddress() is dereferenced before
        // any null check.
        super(ProxyConnectionFailedException.createMessage(address.getAddress().getHostAddress(), address.getPort(), reason, t, remoteVersion), t);
        this.reason = reason;
        this.address = address;
        this.remoteVersion = remoteVersion;
    }

    public ProxyConnectionFailedException(InetSocketAddress address, Throwable t) {
        // Handles unresolved addresses by falling back to the host string, so host "db1" with port
        // 9000 yields "connection to db1:9000 failed".
        super("connection to " + (address.getAddress() != null ? address.getAddress().getHostAddress() : address.getHostString()) + ":" + address.getPort() + " failed", t);
        this.address = address;
    }

    /**
     * The text becomes the message, while the reason code keeps its IO_ERROR default.
     */
    public ProxyConnectionFailedException(String reason) {
        super(reason);
    }

    /**
     * The address field stays null with this constructor, and the reason stays IO_ERROR.
     */
    public ProxyConnectionFailedException(String host, int port, Throwable t) {
        super(ProxyConnectionFailedException.createMessage(host, port, IO_ERROR, t, null), t);
    }

    public int getReason() {
        return reason;
    }

    public String getRemoteVersion() {
        return remoteVersion;
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    private static String createMessage(String host, int port, int reason, Throwable t, String remoteVersion) {
        String message = "connection to " + host + ":" + port + " failed";
        // A null remote version adds nothing; remote version "R" adds " (local version <local
        // product version>, remote version R)".
        String versionMessage = remoteVersion == null ? "" : " (local version " + Version.getProductVersion() + ", remote version " + remoteVersion + ")";
        if (reason == VERSION_MISMATCH) {
            message += ": destination is a grid node but there is a version mismatch" + versionMessage;
        } else if(reason == PROTOCOL_MISMATCH) {
            message += ": destination does not appear to be a grid node" + versionMessage;
        } else if (t != null && t.getMessage() != null && t.getMessage().trim().length() > 0) {
            message += ": " + t.getMessage();
        }
        return message;
    }
}
