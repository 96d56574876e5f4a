package com.lorrovia.grid.proxy.access;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.proxy.ProxyObjectReader;
import com.lorrovia.grid.proxy.ProxyObjectWriter;
import com.lorrovia.grid.proxy.ProxySerializable;

import java.io.IOException;
import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Session ID (128+ bits of cryptographically secure random bytes). The SessionId is generated using
 * {@link java.security.SecureRandom} to ensure that it is not predictable.
 * 
 */
@API
public class SessionId implements ProxySerializable, Serializable {
    static final String FILE_VERSION = "$Revision: 7614 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/access/SessionId.java $";
    private static final long serialVersionUID = 1L;

    private static final SecureRandom sr = new SecureRandom();

    private int hashCode = -1;
    private byte[] id;

    // internal use
    private SessionId() {
    }

    /**
     * Constructs a new {@code SessionId} with the given session id bytes.
     * @param bytes
     */
    public SessionId(byte[] bytes) {
        setBytes(bytes);
    }

    private void setBytes(byte[] bytes) {
        id = bytes;
        // The hash is computed once, here. getBytes() exposes the live array, so changing its
        // contents afterwards leaves hashCode() stale while equals() sees the new bytes.
        hashCode = Arrays.hashCode(id);
    }

    // internal use
    static SessionId create() {
        SessionId sid = new SessionId();
        sid.setBytes(createId());
        return sid;
    }

    /**
     * Returns the raw byte array which represents the session id's data.
     * @return the internal byte array (which should be treated as read-only by the caller)
     */
    public byte[] getBytes() {
        return id;
    }

    @Override
    public void readFrom(ProxyObjectReader por) throws IOException {
        setBytes(por.readBytes());
    }

    @Override
    public void writeTo(ProxyObjectWriter pow) throws IOException {
        pow.writeBytes(id);
    }

    @Override
    public int hashCode() {
        return hashCode;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by array contents, which matches the content-based hash from setBytes.
        if (o instanceof SessionId)
            return Arrays.equals(id, ((SessionId) o).id);
        return false;
    }

    private static byte[] createId() {
        // 32 bytes is 256 bits, which toHexString renders as 64 hex characters.
        byte[] id = new byte[32];
        sr.nextBytes(id);
        return id;
    }

    /**
     * Creates a {@code SessionId} object based on the given hex string representation of a 
     * session id.
     * 
     * @param sid Session ID hex string
     * @return {@code SessionId} object
     */
    public static SessionId fromHexString(String sid) {
        // Each pair of hex digits becomes one byte, and a trailing odd digit is dropped: "abc"
        // gives one byte 0xab. Non-hex pairs throw NumberFormatException, and null throws
        // NullPointerException.
        byte[] b = new byte[sid.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(sid.substring(i * 2, i * 2 + 2), 16);
        return new SessionId(b); 
    }

    /**
     * @return a readable hex formatted String of the session id bytes
     */
    public String toHexString() {
        // two lowercase hex digits per byte
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < id.length; i++) {
            // Integer.toHexString gives a single digit below 16, so a leading zero keeps two
            // digits per byte: 0x0a is written as "0a", not "a".
            if ((id[i] & 0xFF) < 16)
                sb.append('0');
            sb.append(Integer.toHexString(id[i] & 0xFF));
        }
        return sb.toString();
    }
}
