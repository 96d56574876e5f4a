/*
 * Declares the query and maintenance surface over a grid's configuration: registry and topology
 * models, a runtime model of routers, bindings, custom node types, property overrides and context
 * roots, and cached per-application models that can be refreshed. getDefinedPorts returns
 * PortInformation entries, one per listening port of a grid JVM. The static findConflictingPorts
 * and the comparator work on such a list, to find entries that share an address and port and to
 * sort entries for display.
 */
package com.lorrovia.grid.config.client;

import com.lorrovia.grid.config.iface.AbstractNodeType;
import com.lorrovia.grid.config.iface.application.IApplication;
import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.config.iface.runtime.IContextRoot;
import com.lorrovia.grid.config.iface.runtime.ICustomModule;
import com.lorrovia.grid.config.iface.runtime.IPropertyOverride;
import com.lorrovia.grid.config.iface.runtime.IRouter;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.config.iface.topology.IProxyHook;
import com.lorrovia.grid.config.iface.topology.IRegistry;
import com.lorrovia.grid.config.iface.topology.ITopology;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public interface ModelView {

    public IRegistry getRegistry();

    public IRuntime getRuntimeModel();
    
    public ITopology getTopologyModel();

    public IRouter getRouter(String router);

    public List<IRouter> getRouters(boolean includeAdminRouter);

    public List<String> getHostNames();

    public List<IBinding> getBindings();
    
    public List<String> getBindingNames();
    
    public List<IBinding> getBindings(String application);       

    public IBinding getBinding(String binding);

    public Collection<IProxyHook> getProxyHooks();

    public ArrayList<AbstractNodeType> getCustomNodeTypes();

    public AbstractNodeType<ICustomModule> getCustomNodeType(String name);
    
    /**
     * @param confAppName Shadow name of application. The method may return null or 
     * outdated model if the name is not valid or there is not such application known; 
     */
    public IApplication getApplicationModel(String confAppName);
    
    public List<String> getAllApplicationNames();
    
    public Map<String, IApplication> getAllApplications();
    
    public void refreshApplicationModel(String confAppName);

    public void refreshApplicationModels();
    
    public List<IPropertyOverride> getPropertyOverrides();
    
    public void cleanModel();
    
    public void cleanModel(IRuntime runtime);
    
    public void replaceRuntimeModel(IRuntime model);
    
    public IHost getHost(String sourceHost);
    
    public List<IContextRoot> getContextRoots();
    
    public List<PortInformation> getDefinedPorts();
    
    /**
     * Mutable holder with public fields; each instance is one host, JVM, address, port and
     * port-kind entry, and info carries extra text such as a connection dispatcher's application
     * and type.
     */
    public static class PortInformation {
        /**
         * Declaration order matters: the comparator's enum compareTo sorts GridAgent before
         * Registry, AdminRouter and Router.
         */
        public static enum JVMType {
            GridAgent, Registry, AdminRouter, Router
        }
        /**
         * The comparator sorts these in declaration order, Grid first, and toString picks its
         * wording by this value.
         */
        public static enum PortType {
            Grid, WebStart, Http, Https, ConnectionDispatcher
        }
        
        public String hostName;
        public JVMType jvmType;
        public String jvmName;
        public String address;
        public int port;
        public PortType portType;
        public String info;
        
        public PortInformation(String hostName, JVMType jvmType, String jvmName,
                String address, int port, PortType portType, String info) {
            super();
            this.hostName = hostName;
            this.jvmType = jvmType;
            this.jvmName = jvmName;
            this.address = address;
            this.port = port;
            this.portType = portType;
            this.info = info;
        }
        
        /**
         * Returns, in list order, every entry whose address equals the given one ignoring case and
         * whose port is equal. A null list gives an empty list, and a null address matches nothing
         * because equalsIgnoreCase(null) is false. For example, entries "HOST1":8080 and
         * "host1":8080 both match ("host1", 8080), and an entry that is itself in the list matches
         * itself.
         */
        public static List<PortInformation> findConflictingPorts(List<PortInformation> pis, String address, int port) {
            List<PortInformation> conflictingPorts = new ArrayList<PortInformation>();
            if (pis != null) {
                for (PortInformation pi : pis) {
                    if (pi.address.equalsIgnoreCase(address) && pi.port == port) {
                        conflictingPorts.add(pi);
                    }
                }
            }
            return conflictingPorts;
        }
        
        /**
         * Compares host name, JVM type, JVM name, address, port type, port and info in that order,
         * returning the first non-zero result; every field is dereferenced, so none may be null.
         * Example: entries differing only in port 80 and 443 give 80 - 443 = -363, so 80 sorts
         * first.
         */
        public static Comparator<PortInformation> comparatorHostTypeAddrPort = new Comparator<PortInformation>() {

            @Override
            public int compare(PortInformation o1, PortInformation o2) {
                int result = o1.hostName.compareTo(o2.hostName);
                if (result != 0) {
                    return result;
                }
                result = o1.jvmType.compareTo(o2.jvmType);
                if (result != 0) {
                    return result;
                }
                result = o1.jvmName.compareTo(o2.jvmName);
                if (result != 0) {
                    return result;
                }
                result = o1.address.compareTo(o2.address);
                if (result != 0) {
                    return result;
                }
                result = o1.portType.compareTo(o2.portType);
                if (result != 0) {
                    return result;
                }
                result = o1.port - o2.port;
                if (result != 0) {
                    return result;
                }
                result = o1.info.compareTo(o2.info);
                if (result != 0) {
                    return result;
                }
                return 0;
            }};
            
            /**
             * Wording depends on port type: dispatchers show info, HTTP and HTTPS show the enum
             * name, WebStart omits jvmName, and Grid falls to the default with the JVM type
             * prefix. Example: "GridAgent: a1:7000 on Grid Agent (h1)".
             */
            @Override
            public String toString() {
                switch(portType) {
                    case ConnectionDispatcher: 
                        return "Connection Dispatcher: " + info + " Address: " + address + ":" + port +" on Router " + jvmName + " ("+hostName+")";
                    case Http:
                    case Https:
                        return portType.toString() + " address: " + address + ":" + port +" on Router " + jvmName + " ("+hostName+")";
                    case WebStart:
                        return "WebStart Address: " + address + ":" + port +" on Admin Router ("+hostName+")";
                    default: 
                        return jvmType.toString() + ": " + address + ":" + port + " on " + jvmName + " ("+hostName+")";
                }
            }
    }

}
