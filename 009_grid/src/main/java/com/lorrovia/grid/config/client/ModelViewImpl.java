/*
 * Builds a configuration view from a topology and a registry. At construction it asks each host's
 * grid agent in turn for a runtime stream and keeps the first model that parses; runtime getters
 * return empty results or null while no model exists. Application models come lazily from an
 * ApplicationModelProvider and are cached, together with known-missing names and an all-fetched
 * flag, under one lock. cleanRuntimeModel prunes entries that point at vanished hosts or bindings,
 * and getDefinedPorts flattens topology and runtime into PortInformation entries.
 */
package com.lorrovia.grid.config.client;

import com.lorrovia.grid.agent.GridAgentModelProxy;
import com.lorrovia.grid.config.ValidationCallbackImpl;
import com.lorrovia.grid.config.client.ModelView.PortInformation.JVMType;
import com.lorrovia.grid.config.client.ModelView.PortInformation.PortType;
import com.lorrovia.grid.config.iface.AbstractNodeType;
import com.lorrovia.grid.config.iface.application.IApplication;
import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.config.iface.runtime.IConnectionDispatcher;
import com.lorrovia.grid.config.iface.runtime.IContextRoot;
import com.lorrovia.grid.config.iface.runtime.ICustomModule;
import com.lorrovia.grid.config.iface.runtime.IPropertyOverride;
import com.lorrovia.grid.config.iface.runtime.IRouter;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.iface.topology.IAdministrativeRouter;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.config.iface.topology.IProxyHook;
import com.lorrovia.grid.config.iface.topology.IRegistry;
import com.lorrovia.grid.config.iface.topology.ITopology;
import com.lorrovia.grid.config.model.GridModelFactory;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.registry.Registry;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModelViewImpl implements ModelView {

    private static GridLogger logger = GridLogger.getLogger("ModelCleaner");
    
    /**
     * Not final, because replaceRuntimeModel swaps it. It is null when no agent returned a
     * parsable runtime, and the getters below check for that before use.
     */
    private IRuntime runtimeModel;
    private final ITopology topology;
    private final Registry registry;
    
    /**
     * Cache keyed by configuration name; this map is also the lock for the cache, the missing set
     * and allModelsFetched.
     */
    private final Map<String, IApplication> applicationModels = new HashMap<>();
    /**
     * Per instance, so the set of known-missing names belongs to this view only. It is guarded by
     * this instance's applicationModels lock and emptied by refreshApplicationModels.
     */
    private final Set<String> applicationModelMissing = new HashSet<>();
    /**
     * True once getAllApplications has loaded the full map; while it is set, getApplicationModel
     * answers only from the cache.
     */
    private boolean allModelsFetched = false;
    private final ApplicationModelProvider appModelProvider;
    
    /**
     * Fields are assigned before createRuntimeModel runs, because it reads topology and registry;
     * the agents are contacted only here.
     */
    public ModelViewImpl(Registry registry, ITopology topologyModel, ApplicationModelProvider appModelProvider) {
        this.topology = topologyModel;
        this.appModelProvider = appModelProvider; 
        this.registry = registry;
        this.runtimeModel = createRuntimeModel();
    }
    
    /**
     * Installs the model as given, without pruning; cleanModel(IRuntime) can prune it beforehand.
     */
    @Override
    public void replaceRuntimeModel(IRuntime newModel) {
        this.runtimeModel = newModel;
    }
    
    @Override
    public IHost getHost(String sourceHost) {
        return ModelUtil.getHost(topology, sourceHost);
    }
    
    /**
     * Hosts are tried in topology order. A host is skipped when it has no agent proxy, when the
     * fetch throws ProxyException, or when parsing fails or yields null. Example: if h1's fetch
     * throws, h2's runtime is used; if every host is skipped, the result is null.
     */
    private IRuntime createRuntimeModel() {
        for (IHost host : topology.getHosts()) {
            GridAgentModelProxy proxy = registry.getProxy(GridAgentModelProxy.class, host.getName());

            InputStream is = null;
            if (proxy != null) {
                try {
                    is = proxy.getRuntimeStream();
                } catch (ProxyException ignore) {
                }
            }

            if (is != null) {
                ValidationCallbackImpl callback = new ValidationCallbackImpl("get runtime model");
                IRuntime model = null;
                try {
                    model = GridModelFactory.getInstance().createRuntime(is, topology, callback, false);
                } catch (Exception ignore) {
                }
                if (model != null) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * A name in the missing set returns null at once. After a full fetch only the cache is read,
     * so an unknown name returns null without being recorded. Otherwise a cache miss asks the
     * provider with a null context, then caches the model or records the name as missing. Example:
     * a failed first lookup of "app1" makes later lookups return null until a refresh clears the
     * name.
     */
    @Override
    public IApplication getApplicationModel(String confAppName) {
        synchronized (applicationModels) {
            if (applicationModelMissing.contains(confAppName)) {
                return null;
            }
            IApplication model = applicationModels.get(confAppName);
            if (allModelsFetched) {
                return model;
            }
            if (model == null) {
                model = appModelProvider.getApplicationModel(confAppName, null);
            }
            if (model == null) {
                applicationModelMissing.add(confAppName);
            } else {
                applicationModels.put(confAppName, model);
            }
            return model;
        }
    }
    
    @Override
    public Map<String, IApplication> getAllApplications() {
        synchronized (applicationModels) {
            if (!allModelsFetched) {
                Map<String, IApplication> map = appModelProvider.getApplicationModels(null);
                applicationModels.clear();
                applicationModels.putAll(map);
                allModelsFetched = true;
            }
            return new HashMap<>(applicationModels);
        }
    }
    
    @Override
    public List<String> getAllApplicationNames() {
        // The inner synchronized is on the same monitor, and Java monitors are re-entrant, so this
        // does not block.
        synchronized (applicationModels) {
            return new ArrayList<>(getAllApplications().keySet());
        }
    }
    
    /**
     * Clearing the flag makes the next getAllApplications reload every model, not just this one.
     */
    @Override
    public void refreshApplicationModel(String confAppName) {
        synchronized (applicationModels) {
            applicationModels.remove(confAppName);
            applicationModelMissing.remove(confAppName);
            allModelsFetched = false;
        }
    }

    @Override
    public void refreshApplicationModels() {
        synchronized (applicationModels) {
            applicationModels.clear();
            applicationModelMissing.clear();
            allModelsFetched = false;            
        }
    }
    
    @Override
    public IBinding getBinding(String bindingNameParam) {
        return runtimeModel == null ? null : ModelUtil.getBinding(runtimeModel, bindingNameParam);
    }

    /**
     * A null appName selects every binding; the result is always a new list.
     */
    @Override
    public List<IBinding> getBindings(String appName) {
        List<IBinding> bindings = new ArrayList<IBinding>();

        if (runtimeModel == null) {
            return bindings;
        }
        for (IBinding b : runtimeModel.getBindings()) {
            if (appName != null && !b.getApplication().equals(appName)) {
                continue;
            }
            bindings.add(b);
        }
        return bindings;
    }

    @Override
    public List<IPropertyOverride> getPropertyOverrides() {
        return runtimeModel == null ? new ArrayList<IPropertyOverride>() : runtimeModel.getPropertyOverrides();
    }

    @Override
    public IRuntime getRuntimeModel() {
        return runtimeModel;
    }

    @Override
    public ITopology getTopologyModel() {
        return topology;
    }
    
    @Override
    public ArrayList<AbstractNodeType> getCustomNodeTypes() {
        return runtimeModel == null ? new ArrayList<AbstractNodeType>() : new ArrayList<AbstractNodeType>(runtimeModel.getCustomNodeTypes());
    }

    @Override
    public AbstractNodeType<ICustomModule> getCustomNodeType(String nodeTypeName) {
        return runtimeModel == null ? null : ModelUtil.getCustomNodeType(runtimeModel, nodeTypeName);       
    }

    @Override
    public IRouter getRouter(String routerName) {
        return runtimeModel == null ? null : ModelUtil.getRouter(runtimeModel, routerName);        
    }

    /**
     * Empty when there is no runtime model or ModelUtil reports no context roots; otherwise a copy
     * of the runtime's list.
     */
    @Override
    public List<IContextRoot> getContextRoots() {
        if (runtimeModel == null) {
            return new ArrayList<IContextRoot>();
        }
        Collection<IContextRoot> contextRoots = ModelUtil.getContextRoots(runtimeModel);
        return contextRoots == null ? new ArrayList<IContextRoot>() : new ArrayList<IContextRoot>(runtimeModel.getContextRoots());        
    }

    @Override
    public List<IRouter> getRouters(boolean includeAdminRouter) {
        if (runtimeModel == null) {
            return new ArrayList<IRouter>();
        }
        ArrayList<IRouter> routers = new ArrayList<IRouter>(
                includeAdminRouter ? runtimeModel.getAllRouters() : runtimeModel.getRouters());
        return routers;
    }

    @Override
    public List<String> getHostNames() {
        List<String> result = new ArrayList<String>();
        for (IHost host : this.topology.getHosts()) {
            result.add(host.getName());
        }
        return result;
    }
    
    @Override
    public List<IBinding> getBindings() {
        return runtimeModel == null ? new ArrayList<IBinding>() : new ArrayList<IBinding>(runtimeModel.getBindings());
    }
    
    @Override
    public List<String> getBindingNames() {
        return getBindingNames(runtimeModel);
    }

    /**
     * Collects each binding's key, not its name, in model order; a null runtime gives an empty
     * list. cleanRuntimeModel also relies on it.
     */
    public static List<String> getBindingNames(IRuntime runtime) {
        List<String> result = new ArrayList<String>();
        if (runtime != null) {            
            for (IBinding b : runtime.getBindings()) {
                result.add(b.getKey());
            }
        }
        return result;
    }
    

    @Override
    public List<IProxyHook> getProxyHooks() {
        return new ArrayList<IProxyHook>(topology.getProxyHooks());
    }

    @Override
    public IRegistry getRegistry() {
        return topology.getRegistry();
    }

    @Override
    public void cleanModel() {
        if (this.runtimeModel != null) {
            cleanRuntimeModel(this.runtimeModel, getHostNames());        
        }
    }
    
    /**
     * runtime must be non-null; host names come from this view's topology, so the model need not
     * be the current one.
     */
    @Override
    public void cleanModel(IRuntime runtime) {
        cleanRuntimeModel(runtime, getHostNames());
    }

    /**
     * Prunes in place through iterator remove, so the model's getters must return its live lists.
     * Order matters: bindings are pruned before their keys are collected, and routers before
     * overrides are checked, so an override naming a removed binding or router is removed too.
     */
    public static void cleanRuntimeModel(IRuntime model, Collection<String> existentHostNames) {
        if (logger.isTraceEnabled()) {
            logger.trace("Known hosts: " + existentHostNames);
        }
        
        // check bindings first
        for (Iterator<IBinding> iter = model.getBindings().iterator(); iter.hasNext();) {
            IBinding binding = iter.next();
            boolean hasRemoved = false;
            // check host names
            for (Iterator<String> hostIter = binding.getHosts().iterator(); hostIter.hasNext();) {
                String host = hostIter.next();
                if (!existentHostNames.contains(host)) {
                    hostIter.remove();
                    hasRemoved = true;
                    if (logger.isTraceEnabled()) {
                        logger.trace("Binding " + binding.getName() + " refers to non-existing host " + host);
                    }
                }
            }
            // check for node types
            if (hasRemoved && binding.getHosts().size() == 0) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Binding " + binding.getName() + " does not refer to any hosts");
                }
                iter.remove();
                continue;
            } else if (binding.getApplication().equals("cu$tom")) {
                if (ModelUtil.getCustomNodeType(model, binding.getNodeType()) == null) {
                    if (logger.isTraceEnabled()) {
                        logger.trace("Binding " + binding.getName() + " refers to non-existent custom node type "
                                + binding.getNodeType());
                    }
                    iter.remove();
                }
            }
        }

        // check also routers to complete the list of bindings
        Set<String> existingBindings = new HashSet<String>(getBindingNames(model));
        existingBindings.add("Administrative Router");
        existingBindings.add("Registry");
        existingBindings.add("Agent");
        for (Iterator<IRouter> iter = model.getRouters().iterator(); iter.hasNext();) {
            IRouter router = iter.next();

            if (!existentHostNames.contains(router.getHost())) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Router " + router.getName() + " refers to non-existent host " + router.getHost());
                }
                iter.remove();
                continue;
            }
            existingBindings.add(router.getName());
        }

        if (logger.isTraceEnabled()) {
            logger.trace("Known bindings: " + existingBindings);
        }

        // An override is removed when its host is unknown or its binding is not in
        // existingBindings; a null host or null binding skips that check. Example: with h2 gone,
        // an override on h2 is removed, and so is one naming a binding removed above.
        for (Iterator<IPropertyOverride> iter = model.getPropertyOverrides().iterator(); iter.hasNext();) {
            IPropertyOverride poGroup = iter.next();
            if (poGroup.getHost() != null && !existentHostNames.contains(poGroup.getHost())) {
                if (logger.isTraceEnabled()) {
                    logger.trace(poGroup.toString() + " refers to a non-existent host");
                }
                iter.remove();
                continue;
            }
            if (poGroup.getBinding() != null && !existingBindings.contains(poGroup.getBinding())) {
                if (logger.isTraceEnabled()) {
                    logger.trace(poGroup.toString() + " refers to a non-existent binding");
                }
                iter.remove();
            }
        }
    }

    /**
     * Entries come in this order: registry, admin router grid port and WebStart port, one grid
     * agent port per host, then each runtime router's ports. Router addresses use the external
     * address when it is set, else the host's address. A WebStart port of zero or below is not
     * listed.
     */
    @Override
    public List<PortInformation> getDefinedPorts() {
        List<PortInformation> ports = new ArrayList<>();
        if (topology != null) {
            IRegistry registry = topology.getRegistry();
            if (registry != null) {
                ports.add(new PortInformation(registry.getHost(), JVMType.Registry, "Registry", 
                        ModelUtil.getHost(topology, registry.getHost()).getAddress(), registry.getPort(), PortType.Grid, ""));
            }
            IAdministrativeRouter administrativeRouter = topology.getAdministrativeRouter();
            if (administrativeRouter != null) {
                String address = administrativeRouter.getExternalAddress();
                if (address == null) {
                    address = ModelUtil.getHost(topology, administrativeRouter.getHost()).getAddress();
                }
                ports.add(new PortInformation(administrativeRouter.getHost(), JVMType.AdminRouter, "Admin Router", 
                        address, administrativeRouter.getPort(), PortType.Grid, ""));
                if (administrativeRouter.getWebStartPort() > 0) {
                    ports.add(new PortInformation(administrativeRouter.getHost(), JVMType.AdminRouter, "Admin Router", 
                            address, administrativeRouter.getWebStartPort(), PortType.WebStart, ""));
                }
            }
            for (IHost host : topology.getHosts()) {
                ports.add(new PortInformation(host.getName(), JVMType.GridAgent, "Grid Agent", host.getAddress(), 
                        host.getGridAgentPort(), PortType.Grid, ""));
            }
        }
        if (runtimeModel != null) {
            for (IRouter router : runtimeModel.getRouters()) {
                String address = router.getExternalAddress();
                if (address == null) {
                    address = ModelUtil.getHost(topology, router.getHost()).getAddress();
                }
                // A grid port is listed only when it is non-null and positive, while HTTP and
                // HTTPS ports are listed whenever they are non-null, even at zero.
                if (router.getPort() != null && router.getPort() > 0) {
                    ports.add(new PortInformation(router.getHost(), JVMType.Router, router.getName(), 
                            address, router.getPort(), PortType.Grid, ""));
                }
                if (router.getHttpPort() != null) {
                    ports.add(new PortInformation(router.getHost(), JVMType.Router, router.getName(), 
                            address, router.getHttpPort(), PortType.Http, ""));
                }
                if (router.getHttpsPort() != null) {
                    ports.add(new PortInformation(router.getHost(), JVMType.Router, router.getName(), 
                            address, router.getHttpsPort(), PortType.Https, ""));
                }
                // One entry per dispatcher, with info such as "shop.orders" for application shop
                // and type orders.
                for (IConnectionDispatcher cd : router.getConnectionDispatchers()) {
                    ports.add(new PortInformation(router.getHost(), JVMType.Router, router.getName(), 
                            address, cd.getPort(), PortType.ConnectionDispatcher, cd.getApplication()+"."+cd.getTypeName()));
                }                
            }
        }       
        return ports;
    }
    
    /**
     * Supplies application models by configuration name; this class always passes a null
     * LocalContext.
     */
    public static interface ApplicationModelProvider {
        public IApplication getApplicationModel(String confAppName, ModelManager.LocalContext context);

        Map<String, IApplication> getApplicationModels(ModelManager.LocalContext context);
    }
    
}
