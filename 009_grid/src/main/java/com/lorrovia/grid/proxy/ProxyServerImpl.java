package com.lorrovia.grid.proxy;

public class ProxyServerImpl {
    public static class ObjectInfo {}
    public static class MethodInfo {}
    public static class ProxyRequestThread extends Thread {}
    public static class ModuleData {}
    public static class ListNodesForProxyResult {}
}
