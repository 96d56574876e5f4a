/*
 * Checks that ProxyPacket.marshall passes a serialization failure through to its caller and leaves
 * the packet's data unset. Before any packet is built, a class-level hook installs a reflective
 * Bootstrap in Startup, so the code runs as it would inside a grid node.
 */
package com.lorrovia.grid.proxy;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.NotSerializableException;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lorrovia.grid.Bootstrap;
import com.lorrovia.grid.Startup;

/** Packets as a grid node (a grid entity) marshals them; each test class runs in its own JVM. */
public class ProxyPacketTest {

    @BeforeClass
    public static void asAGridNode() {
        // The dynamic proxy answers isGridEntity with true and any other boolean method with
        // false. Methods returning ThreadGroup, File or String get the current thread group, the
        // JVM temp directory or "grid". Every other method gets null, which would fail on unboxing
        // for a non-boolean primitive return type.
        Startup.setBootstrap((Bootstrap) java.lang.reflect.Proxy.newProxyInstance(Bootstrap.class.getClassLoader(),
            new Class<?>[] {Bootstrap.class}, (p, m, a) -> m.getName().equals("isGridEntity") ? Boolean.TRUE
                : m.getReturnType() == boolean.class ? Boolean.FALSE
                : m.getReturnType() == ThreadGroup.class ? Thread.currentThread().getThreadGroup()
                : m.getReturnType() == java.io.File.class ? new java.io.File(System.getProperty("java.io.tmpdir"))
                : m.getReturnType() == String.class ? "grid" : null));
    }

    @Test
    public void aPayloadThatCannotBeWrittenFailsTheMarshalling() throws Exception {
        // The anonymous subclass makes serializeToBytes throw, so marshall meets the same failure
        // a payload that cannot be serialized would raise.
        ProxyPacket packet = new ProxyPacket(ProxyPacket.TYPE_REQUEST) {
            protected byte[] serializeToBytes() throws IOException {
                throw new NotSerializableException("java.lang.Object");
            }
        };
        try {
            packet.marshall();
            fail("a request without its arguments was ready to send");
        } catch (NotSerializableException expected) {
        }
        // The test reads data directly from the same package; null shows no partly built bytes
        // were kept for sending.
        assertNull(packet.data);
    }
}
