package hello;

import com.lorrovia.grid.proxy.ProxyException;

/** The greeting each node of the hello application serves. */
public interface HelloProxy {
    String greet(String name) throws ProxyException;
}
