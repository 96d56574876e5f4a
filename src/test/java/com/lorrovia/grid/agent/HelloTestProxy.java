package com.lorrovia.grid.agent;

import com.lorrovia.grid.proxy.ProxyException;

/** What each node of the test application serves (see HelloTestModule). */
public interface HelloTestProxy {
    String greet(String who) throws ProxyException;

    /** Greets every other node of the grid through its proxy and returns their answers. */
    String greetOthers() throws ProxyException;

    /** The distributed map the nodes wrote themselves into, under the distributed lock. */
    String members() throws ProxyException;
}
