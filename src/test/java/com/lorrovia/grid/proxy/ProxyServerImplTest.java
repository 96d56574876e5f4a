/*
 * Runs the proxy server inside the test JVM and calls registered objects through ProxyClient
 * proxies, then checks the wire forms those calls depend on. startServer initializes and starts
 * ProxyServerImpl once and creates the ClientRegistry used by every client proxy and object
 * reader; stopServer shuts the server down after all tests. Registrations stay in the one server
 * for the whole class, so each test uses its own key values to avoid a duplicate-key failure
 * between tests. Other tests write objects with a cached ProxyObjectWriter, read them back with a
 * cached ProxyObjectReader and release each after use. The last two tests run a key exchange and a
 * TLS handshake.
 */
package com.lorrovia.grid.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lorrovia.grid.proxy.codec.CodecChain;
import com.lorrovia.grid.proxy.codec.EncryptionCodec;
import com.lorrovia.grid.proxy.codec.EncryptionCodecProxy;
import com.lorrovia.grid.proxy.key.KeyExpr;
import com.lorrovia.grid.proxy.key.KeySet;
import com.lorrovia.grid.registry.ClientRegistry;

/**
 * In one JVM: ProxyServer.registerProxy and ProxyClient.getProxy through the proxy layer (the
 * request and response go through the same packets as between JVMs), and the rules the calls rest on.
 */
public class ProxyServerImplTest {

    /**
     * Both methods declare ProxyException on the interface, while EchoImpl omits it, which Java
     * allows in an implementing class.
     */
    public interface Echo {
        String echo(String s) throws ProxyException;

        int fail(int x) throws ProxyException;
    }

    private static class EchoImpl implements Echo {
        private final String name;

        EchoImpl(String name) {
            this.name = name;
        }

        public String echo(String s) {
            // The name prefix shows which registered instance answered: the object named one
            // returns one:a for the argument a.
            return name + ":" + s;
        }

        public int fail(int x) {
            // Always throws, with x in the message, so the caller can match the exception that
            // comes back by its text.
            throw new IllegalStateException("bad " + x);
        }
    }

    private static ClientRegistry registry;

    @BeforeClass
    public static void startServer() {
        // init must succeed before start; the assertion stops the whole class if it does not.
        assertTrue(ProxyServerImpl.init());
        ProxyServerImpl.start();
        registry = new ClientRegistry("ProxyServerImplTest");
    }

    @AfterClass
    public static void stopServer() {
        ProxyServerImpl.stop();
    }

    @Test
    public void callsReachTheRegisteredObjectAndItsExceptionsComeBack() throws Exception {
        ProxyServer.registerProxy(Echo.class, "call=1", new EchoImpl("one"));
        // getLocalAddress points the client at this JVM's own server, so the call goes through
        // packets without a second process.
        Echo echo = ProxyClient.getInstance(registry).getProxy(Echo.class, "call=1", ProxyServerImpl.getLocalAddress());
        assertNotNull(echo);
        assertEquals("one:a", echo.echo("a"));
        assertEquals("one:b", echo.echo("b"));
        try {
            // The IllegalStateException thrown by the implementation must reach the caller with
            // its original type and message.
            echo.fail(3);
            fail("the callee's exception was lost");
        } catch (IllegalStateException e) {
            assertEquals("bad 3", e.getMessage());
        }
    }

    @Test
    public void aProxyEqualsItself() throws Exception {
        ProxyServer.registerProxy(Echo.class, "same=1", new EchoImpl("same"));
        Echo echo = ProxyClient.getInstance(registry).getProxy(Echo.class, "same=1", ProxyServerImpl.getLocalAddress());
        assertTrue(echo.equals(echo));
    }

    @Test
    public void aReceivedEventIsSentOnWithItsPayload() throws Exception {
        // setAccessible lets the test call the no-argument constructor whatever its access
        // modifier.
        java.lang.reflect.Constructor<ProxyEvent> wire = ProxyEvent.class.getDeclaredConstructor();
        wire.setAccessible(true);
        ProxyEvent sent = wire.newInstance();
        sent.setData("payload");
        // an entity sends on an event it received before any listener read its data
        ProxyEvent received = ProxyEvent.deserializeFromBytes(sent.serializeToBytes());
        ProxyEvent again = ProxyEvent.deserializeFromBytes(received.serializeToBytes());
        again.setClassLoader(getClass().getClassLoader());
        assertEquals("payload", again.getData());
    }

    @Test
    public void keysSelectTheObjectAndAKeyIsRegisteredOnce() throws Exception {
        ProxyServer.registerProxy(Echo.class, "sel=1", new EchoImpl("s1"));
        ProxyServer.registerProxy(Echo.class, "sel=2", new EchoImpl("s2"));
        // A null first argument, the interface name and the expression sel=2 match only the second
        // registration, whose key comes back in its string form sel=2.
        ProxyServerImpl.ObjectInfo[] ois = ProxyServerImpl.getObjectInfoList(null, Echo.class.getName(), KeyExpr.equals("sel", "2"));
        assertEquals(1, ois.length);
        assertEquals("sel=2", ois[0].getKey());
        // The client can select by KeyExpr instead of a key string; the reply s2:x shows the sel=2
        // object answered.
        Echo two = ProxyClient.getInstance(registry).getProxy(Echo.class, KeyExpr.equals("sel", "2"), ProxyServerImpl.getLocalAddress());
        assertEquals("s2:x", two.echo("x"));
        try {
            // Registering sel=1 again throws IllegalStateException even with a different
            // implementation object.
            ProxyServer.registerProxy(Echo.class, "sel=1", new EchoImpl("again"));
            fail("a key was registered twice");
        } catch (IllegalStateException expected) {
        }
        // deregisterProxy returns true when it removes the key and false when it is called again
        // for the same key.
        assertTrue(ProxyServer.deregisterProxy(Echo.class, "sel=2"));
        assertEquals(0, ProxyServerImpl.getObjectInfoList(null, Echo.class.getName(), KeyExpr.equals("sel", "2")).length);
        assertFalse(ProxyServer.deregisterProxy(Echo.class, "sel=2"));
    }

    @Test
    public void objectInfoTravelsWithItsMethodIdsAndTheBootstrapIdIsFixed() throws Exception {
        ProxyServer.registerProxy(Echo.class, "wire=1", new EchoImpl("w"));
        ProxyServerImpl.ObjectInfo oi = ProxyServerImpl.getLocalObjectInfo(Echo.class, "wire=1");
        // The writer comes from a cache and its bytes are taken with a null codec chain; the
        // reader gets the same registry and this class's loader.
        ProxyObjectWriter pow = ProxyObjectWriter.getCached(false);
        pow.writeObject(oi, ProxyServerImpl.ObjectInfo.class);
        byte[] bytes = pow.getBytes((CodecChain) null);
        pow.release();
        ProxyObjectReader por = ProxyObjectReader.getCached(registry, bytes, getClass().getClassLoader(), null, false, null);
        ProxyServerImpl.ObjectInfo back = por.readObject(ProxyServerImpl.ObjectInfo.class);
        por.release();
        assertEquals(oi.getName(), back.getName());
        // Each Echo method must get the same method id on both sides, so an id sent by one JVM
        // names the same method in the other.
        for (java.lang.reflect.Method m : Echo.class.getMethods()) {
            assertEquals(oi.getMethodId(oi.getMethodInfo(m)), back.getMethodId(back.getMethodInfo(m)));
        }
        // every JVM can call the bootstrap proxy before it learned anything of the other side
        ProxyServerImpl.ObjectInfo b1 = new ProxyServerImpl.ObjectInfo(ProxyServerProxy.class, KeySet.fromString(""));
        ProxyServerImpl.ObjectInfo b2 = new ProxyServerImpl.ObjectInfo(ProxyServerProxy.class, KeySet.fromString(""));
        java.lang.reflect.Method ping = ProxyServerProxy.class.getMethod("ping");
        assertEquals(b1.getMethodId(b1.getMethodInfo(ping)), b2.getMethodId(b2.getMethodInfo(ping)));
        // Shifting right by 16 leaves the high half of the id, which must be zero here; for
        // example, 0x00000003 gives 0, while 0x00010003 would give 1.
        assertEquals(0, b1.getMethodId(b1.getMethodInfo(ping)) >>> 16);
    }

    @Test
    public void aDownloadKeepsItsTextEncodingOnTheWire() throws Exception {
        com.lorrovia.grid.node.ui.framework.DownloadDataImpl dd = new com.lorrovia.grid.node.ui.framework.DownloadDataImpl();
        dd.setName("grid.log");
        dd.setContentType("text/plain");
        dd.setSize(3);
        // The encoding is the value checked after the round trip; the other three fields are set
        // so the joined result shows every field at once.
        dd.setTextEncoding("ISO-8859-1");
        ProxyObjectWriter pow = ProxyObjectWriter.getCached(false);
        pow.writeObject(dd, com.lorrovia.grid.node.ui.framework.DownloadDataImpl.class);
        byte[] bytes = pow.getBytes((CodecChain) null);
        pow.release();
        ProxyObjectReader por = ProxyObjectReader.getCached(registry, bytes, getClass().getClassLoader(), null, false, null);
        com.lorrovia.grid.node.ui.framework.DownloadDataImpl back = por.readObject(com.lorrovia.grid.node.ui.framework.DownloadDataImpl.class);
        por.release();
        // Joining the four fields into one string makes a failure show all of them together.
        assertEquals("grid.log text/plain 3 ISO-8859-1",
                back.getName() + " " + back.getContentType() + " " + back.getSize() + " " + back.getTextEncoding());
    }

    @Test
    public void theEncryptionCodecAgreesOnAKeyWithAPeer() throws Exception {
        // register sets up the codec under the name encrypt in this JVM; the client then reaches
        // it by interface alone, with no key.
        EncryptionCodec.register("encrypt");
        EncryptionCodecProxy codec = ProxyClient.getInstance(registry).getProxy(EncryptionCodecProxy.class, ProxyServerImpl.getLocalAddress());
        // A fresh 2048-bit Diffie-Hellman pair plays the peer; only its encoded public key is
        // sent, and only a non-null reply is checked.
        java.security.KeyPairGenerator peer = java.security.KeyPairGenerator.getInstance("DH");
        peer.initialize(2048);
        assertNotNull(codec.exchangePublicKey(peer.generateKeyPair().getPublic().getEncoded()));
    }

    @Test
    public void twoEndsOfASecureGridShakeHandsWithTheHostKeyStore() throws Exception {
        // the key store and its password file as the grid's certificate tool makes them for a host
        java.io.File dir = java.nio.file.Files.createTempDirectory("gridks").toFile();
        assertEquals(0, com.lorrovia.grid.security.Certificates.createGridCert("g", "gridpw1234", null, null, 1, dir));
        assertEquals(0, com.lorrovia.grid.security.Certificates.createHostCert("g", "gridpw1234", "GridHost", null, null, 2,
                dir, dir, new String[] { "127.0.0.1" }, new String[] { "admin" }));
        final String ks = new java.io.File(dir, "server.ks").getPath();
        final char[] pw = new String(java.nio.file.Files.readAllBytes(new java.io.File(dir, "server.pw").toPath()), "UTF-8").toCharArray();
        // The validator accepts every session, so the test checks only that the handshake
        // completes with certificates, not who the peer is.
        final com.lorrovia.grid.security.SSLByteChannelFactory.PeerValidator any = session -> true;
        try (java.nio.channels.ServerSocketChannel server = java.nio.channels.ServerSocketChannel.open()) {
            // Port 0 lets the system pick a free port; the client connects to whatever
            // getLocalAddress reports.
            server.bind(new java.net.InetSocketAddress("127.0.0.1", 0));
            // The server end runs on its own thread because each side of a handshake blocks until
            // the other answers.
            java.util.concurrent.Future<javax.net.ssl.SSLSession> serverEnd = java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> {
                try (java.nio.channels.SocketChannel sc = server.accept()) {
                    return com.lorrovia.grid.security.SSLByteChannelFactory.getServerFactory(sc, true, ks, pw).shakeHands(any);
                }
            });
            try (java.nio.channels.SocketChannel sc = java.nio.channels.SocketChannel.open(server.getLocalAddress())) {
                // Both ends load the same host key store and password.
                javax.net.ssl.SSLSession client = com.lorrovia.grid.security.SSLByteChannelFactory.getClientFactory(sc, ks, pw).shakeHands(any);
                assertNotNull(client.getPeerCertificates());
                // The negotiated suite name must not contain CBC; the suite name is the failure
                // message.
                assertFalse(client.getCipherSuite(), client.getCipherSuite().contains("CBC"));
                // Waiting at most 60 seconds for the server end makes a stuck handshake fail
                // instead of hanging.
                assertNotNull(serverEnd.get(60, java.util.concurrent.TimeUnit.SECONDS).getPeerCertificates());
            }
        }
        // The files are removed first because File.delete removes only an empty directory; this
        // cleanup runs only when every assertion before it passed.
        for (java.io.File f : dir.listFiles()) {
            f.delete();
        }
        dir.delete();
    }
}
