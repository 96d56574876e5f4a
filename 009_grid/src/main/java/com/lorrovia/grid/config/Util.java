package com.lorrovia.grid.config;

import com.lorrovia.grid.agent.GridAgentModelProxy;
import com.lorrovia.grid.config.client.GridLoggerExecutionContext;
import com.lorrovia.grid.config.client.MMNodeBasedProvider;
import com.lorrovia.grid.config.client.ModelManager;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.config.iface.runtime.IRouter;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.util.logging.GridLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Utility class for external use by nodes
 */
@API
public class Util {
	public static final String FILE_VERSION = "$Revision: 7126 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/Util.java $";

	public static final String ADMINISTRATIVE_ROUTER = "Administrative Router";
	/** name of binding registry */
    public static final String REGISTRY_BINDING_NAME = "Registry";

    /** name of the agent binding */
    public static final String AGENT_BINDING_NAME = "Agent";

   /**
    * Holds only static helpers and is never instantiated.
    */
   private Util() {}

   /**
    *  Get a configured port number for the specified application and connection dispatcher.
    *  return one of the possibly allocated ports.
    *  If multiple ports are allocated to the connection dispatcher then 
    *  getConnectionDispatcherPorts() must be used.
    *  returns -1 if not found
    */
   @Deprecated
   public static int getConnectionDispatcherPort(String applicationName,String dispatcherName) {
       if (Node.isGridEntity()) {
           int[] ports = NodeConfig.getCurrent().getConnectionDispatcherPorts(applicationName,dispatcherName);
           // Returns only the first allocated port, or -1 when none is allocated.
           return ports.length == 0 ? -1 : ports[0];
       }
       return -1;
   }
   
   /**
    *  Get all configured port numbers for the connection dispatcher
    */
   public static int[] getConnectionDispatcherPorts(String applicationName,String dispatcherName) {
       if (Node.isGridEntity()) {
           return NodeConfig.getCurrent().getConnectionDispatcherPorts(applicationName,dispatcherName);
       }
       // Outside a grid entity this returns an empty array, never null.
       return new int[0];
   }
   
   /**
    * Get a configured address for the specified application and connection dispatcher.
    * @return optional address or null if not found
    */
   @Deprecated
   public static String getConnectionDispatcherAddress(String applicationName,String dispatcherName) {
       if (Node.isGridEntity()) {
           IRouter router = Configuration.getConfig().getRouterWithConnectionDispatcher(applicationName,dispatcherName);
           // A router's external address takes precedence over the address of its host.
           if (router.getExternalAddress() != null) {
               return router.getExternalAddress();
           }
           return Configuration.getConfig().getHostAddress(router.getHost());
       }
       return null;
   }
   
   /**
    * get a configured router port.
    * @return port or -1 if not found
    */
   public static int getRouterPort(String routerName) {

       if (Node.isGridEntity()) {
           Collection<IRouter> allRouters = Configuration.getConfig().getAllRouters();
           for(IRouter entry : allRouters) {
               // Names are matched exactly; the first router with that name wins.
               if(entry.getName().equals(routerName)) {
                   return entry.getPort();
               }
           }
       }
       return -1;
   }
   
   /**
    * Get a configured router address.
    * @return optional address or null if not found
    */
   public static String getRouterAddress(String routerName) {
       if (Node.isGridEntity()) {
           Collection<IRouter> allRouters = Configuration.getConfig().getAllRouters();
           for(IRouter entry : allRouters) {
               if(entry.getName().equals(routerName)) {
                   String address = entry.getExternalAddress();
                   // Falls back to the host address when the router has no external address.
                   if (address == null) {
                       address = Configuration.getConfig().getHostAddress(entry.getHost());
                   }
                   return address;
               }
           }
       }
       return null;
   }
   
   public static List<String> getApplicationNames(String appTypeName) {
       if (Node.isGridEntity()) {
           List<String> result = new ArrayList<String>();
           ModelManager.ExecutionContext context;
           context = new GridLoggerExecutionContext(GridLogger.getLogger(ModelManager.class));
       
           // Each call builds a new ModelManager and lists the deployed applications again.
           ModelManager mm = new ModelManager(new MMNodeBasedProvider(), context);
       
           RuntimeUtils utils = new RuntimeUtils(Node.getRegistry(), Configuration.getTopology(), mm);
           RuntimeUtils.DeployedApplications applications = utils.listDeployedApplications(true);
       
           // Only the part of each key before the first ':' is compared with the type name. A key
           // "MyType:x" matches "MyType". Names from several matching keys are all added, so
           // duplicates can occur.
           for (Map.Entry<String,Map<String,List<GridAgentModelProxy.DeployedApp>>> entry : applications.appInstHosts.entrySet()) {
               String[] split = entry.getKey().split(":");
               if (appTypeName.equals(split[0])) {
                   result.addAll(entry.getValue().keySet());
               }
           }
           return result;
       }
       return Collections.emptyList();
   }

    /** create a list of binding names for this application and optional node type in the runtime */   
    public static List<String> getApplicationBindings(String appName,String nodeType) {
        // A null or blank application name gives an empty list, as does running outside a grid
        // entity. The empty list cannot be modified.
        if (Node.isGridEntity() && appName != null && appName.trim().length() > 0) {
             List<String> result = new ArrayList<String>();
             Collection<IBinding> bindings = Configuration.getRuntime().getBindings();
             for (IBinding b: bindings) {
                 if (appName.equals(b.getApplication())) {
                     // A null nodeType matches bindings of every node type.
                     if (nodeType == null || nodeType.equals(b.getNodeType())) {
                        result.add(b.getName());
                     }
                 }
             }
             return result;
         }
         return Collections.emptyList();
    }
}
