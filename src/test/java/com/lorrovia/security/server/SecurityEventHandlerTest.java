package com.lorrovia.security.server;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class SecurityEventHandlerTest {

    /**
     * A dedicated handler is started before the server hands it its connection and loops until it
     * sees it: a connection set after the loop has run a while must still be read.
     */
    @Test
    public void dedicatedHandlerSeesTheConnectionSetWhileItWaits() throws Exception {
        int port = TestSecurityServer.freePorts(1).get(0);
        try (ServerSocket listener = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"));
                Socket client = new Socket("127.0.0.1", port);
                Socket accepted = listener.accept()) {
            SecurityEventHandler handler = new SecurityEventHandler(new SecurityServer(), 1, true);
            handler.setDaemon(true);
            handler.start();
            Thread.sleep(500);
            handler.setEventSource(new Connection(accepted, false));
            for (int i = 0; i < 50 && handler.getInternalState() != 3; i++)
                Thread.sleep(100);
            assertEquals("reading from its connection", 3, handler.getInternalState());
        }
    }

    /**
     * A pooled (not dedicated) handler that the server hands a connection as soon as it reports
     * itself done, before it has begun to wait, must still read from that connection.
     */
    @Test
    public void handlerServesAConnectionHandedOverBeforeItWaits() throws Exception {
        int port = TestSecurityServer.freePorts(1).get(0);
        try (ServerSocket listener = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"));
                Socket client = new Socket("127.0.0.1", port);
                Socket accepted = listener.accept()) {
            final Connection connection = new Connection(accepted, false);
            SecurityServer server = new SecurityServer() {
                private boolean handedOver;

                @Override
                public void eventHandlerDone(EventHandler handler) {
                    if (handedOver)
                        return;
                    handedOver = true;
                    try {
                        handler.setEventSource(connection);
                        ((SecurityEventHandler) handler).process();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            };
            SecurityEventHandler handler = new SecurityEventHandler(server, 1, false);
            handler.setDaemon(true);
            handler.start();
            for (int i = 0; i < 50 && handler.getInternalState() != 3; i++)
                Thread.sleep(100);
            assertEquals("reading from its connection", 3, handler.getInternalState());
        }
    }
}
