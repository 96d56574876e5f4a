/*
 * Each node starts the hello application here: the local JVM id serves both as the key of the
 * greeting proxy and as the key this node writes into the distributed map "hello.members".
 * startModule registers the proxy, then starts a thread that first updates the map under the
 * distributed lock "hello.lock" and then greets the other nodes every three seconds. stopModule
 * only clears the shared running flag, which that thread checks before each round.
 */
package hello;

import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.application.ApplicationEntryPoint;
import com.lorrovia.grid.node.application.ModuleContext;
import com.lorrovia.grid.proxy.ProxyServer;
import com.lorrovia.grid.util.concurrent.DistributedLock;
import com.lorrovia.grid.util.concurrent.DistributedMap;
import com.lorrovia.grid.util.logging.GridLogger;

/**
 * The hello application: each node registers a HelloProxy under its JVM id, writes itself into a
 * distributed map under a distributed lock, then greets every other node of the grid through its proxy.
 */
public class HelloModule implements ApplicationEntryPoint {
    private static final GridLogger logger = GridLogger.getLogger(HelloModule.class);
    /**
     * Volatile because stopModule sets it on another thread than the greeting thread that reads
     * it.
     */
    private volatile boolean running;

    public boolean startModule(final ModuleContext ctx) {
        final String me = JVM.getLocal().getJVMId();
        // Registered under the local JVM id, which is the id other nodes pass to getProxy when
        // they look this node up.
        ProxyServer.registerProxy(HelloProxy.class, me, new HelloProxy() {
            public String greet(String name) {
                return "hello " + name + " from " + me;
            }
        });
        running = true;
        new Thread(ctx.getThreadGroup(), "hello") {
            public void run() {
                try {
                    DistributedMap<String, String> members = new DistributedMap<String, String>("hello.members");
                    DistributedLock lock = new DistributedLock("hello.lock");
                    // The lock makes reading and rewriting "count" one step, so two nodes starting
                    // at once cannot both read the same value.
                    lock.lock();
                    try {
                        String n = members.get("count");
                        // No count yet stores "1"; a stored "3" becomes "4".
                        members.put("count", String.valueOf(n == null ? 1 : Integer.parseInt(n) + 1));
                        members.put(me, "started");
                    } finally {
                        lock.unlock();
                    }
                    // At most 20 rounds, each after a three second sleep, so about a minute of
                    // greetings unless stopped earlier.
                    for (int round = 0; running && round < 20; round++) {
                        Thread.sleep(3000);
                        for (JVM jvm : Node.getRegistry().listNodes()) {
                            if (jvm.isLocal()) continue;
                            HelloProxy p = Node.getRegistry().getProxy(HelloProxy.class, jvm.getJVMId(), jvm);
                            // A node without a registered proxy is skipped.
                            if (p != null) {
                                logger.info("greeting from " + jvm.getJVMId() + ": " + p.greet(me));
                            }
                        }
                        // The TreeMap copy lists the entries sorted by key.
                        logger.info("distributed map hello.members: " + new java.util.TreeMap<String, String>(members));
                    }
                } catch (Exception e) {
                    logger.error("hello failed", e);
                }
            }
        }.start();
        logger.info("hello module started on " + me);
        return true;
    }

    /**
     * The thread may still finish its current sleep and round before it sees the flag.
     */
    public void stopModule() {
        running = false;
    }
}
