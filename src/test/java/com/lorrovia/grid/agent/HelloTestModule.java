/*
 * The module each node of the test application runs: startModule records this JVM's id, opens the
 * shared map hello.members and registers this object as the HelloTestProxy named node=<id>, the
 * name callers use to find it. greetOthers calls greet on every other node's registered proxy, and
 * members updates the shared map while holding the distributed lock hello.lock. greet and members
 * rely on startModule having run first.
 */
package com.lorrovia.grid.agent;

import java.util.TreeMap;

import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.application.ApplicationEntryPoint;
import com.lorrovia.grid.node.application.ModuleContext;
import com.lorrovia.grid.proxy.ProxyServer;
import com.lorrovia.grid.util.concurrent.DistributedLock;
import com.lorrovia.grid.util.concurrent.DistributedMap;

/** The entry point of the test application that GridAgentTest deploys. */
public class HelloTestModule implements ApplicationEntryPoint, HelloTestProxy {
    /**
     * Set in startModule; greet, greetOthers and members read it.
     */
    private String me;
    /**
     * Every node opens the map under the same name, so all nodes share one map.
     */
    private DistributedMap<String, String> members;

    public boolean startModule(ModuleContext ctx) {
        me = JVM.getLocal().getJVMId();
        members = new DistributedMap<String, String>("hello.members");
        // Registering under node=<own id> lets other nodes and the test find this node by its JVM
        // id.
        ProxyServer.registerProxy(HelloTestProxy.class, "node=" + me, this);
        return true;
    }

    public void stopModule() {
    }

    public String greet(String who) {
        return "hello " + who + " from " + me;
    }

    /**
     * Skips the local JVM; a missing proxy or a failed call becomes a line of text instead of
     * ending the loop, so there is one line per other node.
     */
    public String greetOthers() {
        StringBuilder sb = new StringBuilder();
        for (JVM jvm : Node.getRegistry().listNodes()) {
            if (!jvm.isLocal()) {
                HelloTestProxy p = Node.getRegistry().getProxy(HelloTestProxy.class, "node=" + jvm.getJVMId(), jvm);
                try {
                    sb.append(p == null ? "no proxy at " + jvm.getJVMId() : p.greet(me)).append('\n');
                } catch (Exception e) {
                    sb.append(e).append('\n');
                }
            }
        }
        return sb.toString();
    }

    public String members() {
        // The lock is held across reading and writing count, so two nodes cannot both read the
        // same count and write the same next value.
        DistributedLock lock = new DistributedLock("hello.lock");
        lock.lock();
        try {
            String n = members.get("count");
            // A node already in the map adds nothing, so repeated calls keep count stable; the
            // first node turns an absent count into 1, the second turns "1" into 2.
            if (!members.containsKey(me)) {
                members.put("count", String.valueOf(n == null ? 1 : Integer.parseInt(n) + 1));
                members.put(me, "here");
            }
            // Copied into a TreeMap so the text is sorted by key and reads the same on every node.
            return new TreeMap<String, String>(members).toString();
        } finally {
            lock.unlock();
        }
    }
}
