package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.Model;
import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.iface.ValidationCallback.PortInformation;
import com.lorrovia.grid.config.iface.runtime.IConnectionDispatcher;
import com.lorrovia.grid.config.iface.runtime.IRouter;
import com.lorrovia.grid.config.iface.topology.IAdministrativeRouter;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.config.iface.topology.IProxyHook;
import com.lorrovia.grid.config.iface.topology.IRegistry;
import com.lorrovia.grid.config.iface.topology.ITopology;
import com.lorrovia.grid.config.model.util.XMLSerialization;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The topology of hosts, registry, optional administrative router and proxy hooks. Hosts and hooks
 * sit in insertion-ordered maps keyed by entity key, so serialization and validation visit them in
 * the order they were added or parsed.
 */
class TopologyModel extends Entity implements Model, Serializable, ITopology {

	final static String FILE_VERSION = "$Revision: 7233 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/TopologyModel.java $";

	private static final long serialVersionUID = 1L;

	private Map<String, IHost> hosts;

	private IRegistry registry;

	private IAdministrativeRouter administrativeRouter;
	
	private final Map<String, IProxyHook> hooks;

	private Model.SchemaVersion schemaVersion = Model.SchemaVersion.ver3;

	/**
	 * Creates an empty, mutable topology model.
	 */
	public TopologyModel(){
		super(false);
		hosts = new LinkedHashMap<String, IHost>();
		hooks = new LinkedHashMap<String, IProxyHook>();
	}

	/**
	 * Creates a topology model containing the information in the element.
	 * @param topologyElement 
	 * @param immutable 
	 */
	public TopologyModel(Element topologyElement, boolean immutable){
		super(immutable);

		this.schemaVersion = XMLSerialization.getSchemaVersion(topologyElement);

		// This must be set before parseChildren runs, because the child processor puts proxy hooks
		// straight into this map.
		hooks = new LinkedHashMap<String, IProxyHook>();
		hosts = new LinkedHashMap<String, IHost>();

        this.parseChildren(topologyElement, new IChildProcessor() {
                public void processChild(Node child, String tag){
                    if (tag.equals("hosts")){
                        // If more than one hosts element is present, the last one replaces the
                        // earlier map.
                        TopologyModel.this.hosts = TopologyModel.this.fillHosts(child);
                    }
                    else if (tag.equals("registry")){
                        TopologyModel.this.registry = new Registry(child, isImmutable());
                    }
                    else if (tag.equals("administrativeRouter")){
                        TopologyModel.this.administrativeRouter = new AdministrativeRouter(child, isImmutable());
                    }
                    else if (tag.equals("proxyHook")){
                        ProxyHook proxyHook = new ProxyHook(child, isImmutable());
                        // A later hook with the same key replaces an earlier one.
                        TopologyModel.this.hooks.put(proxyHook.getKey(), proxyHook);
                    }
                }
            });
	}

	/**
	 * Creates the host map from the subtree
	 * @param node hosts subtree
	 * @return a map with name keys and host values
	 */
	private Map<String, IHost> fillHosts(Node node){
		//-- create hosts
		Map<String, IHost> hosts = new LinkedHashMap<String, IHost>();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++){
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE){
				// Matching uses the local name, so a namespace prefix on the host element does not
				// matter.
				String elementName = child.getLocalName();
				if (elementName.equals("host")){
					Host host = new Host(child, this.isImmutable());
					// A later host with the same key replaces the earlier one.
					hosts.put(host.getKey(), host);
				}
			}
		}
		
		return hosts;
	}

	public void serializeModel(Document doc){
		this.serialize(doc);
	}

	public void serialize(Node node){
		// Output order is hosts, registry, administrative router, then proxy hooks. The casts mean
		// every entry must be this package's own Host, Registry, AdministrativeRouter or ProxyHook
		// class, or a ClassCastException is thrown.
		Element topology = ConfigXMLUtil.createElement(node, "topology");
		Element hosts = ConfigXMLUtil.createElement(topology, "hosts");
		for (IHost host : this.hosts.values()){
			((Host)host).serialize(hosts);
		}
		((Registry)this.registry).serialize(topology);
		if (this.administrativeRouter != null)
			((AdministrativeRouter)this.administrativeRouter).serialize(topology); 
		for (IProxyHook proxyHook : this.hooks.values())
		    ((ProxyHook)proxyHook).serialize(topology);
	}

	/**
	 * Order: per-entity checks, registry host lookup by key, duplicate host names, transient-host
	 * rules, then port conflicts.
	 */
	public void validate(ValidationCallback callback) {
		this.validateMap(hosts, callback);
		this.validateMap(this.hooks, callback);
		registry.validate(callback);
		//-- check that registry host exist
		if (!hosts.containsKey(registry.getHost())){
			callback.unknownHost(ValidationCallback.Source.Registry, null, registry.getHost());
		}

		// Only repeat names are reported, not the first. Three hosts named "a" give two reports.
		Set<String> hostNames = new HashSet<String>();
		for (IHost host : this.hosts.values()){
			String hostName = host.getName();
			if (hostNames.contains(hostName)){
				callback.invalidParameter(host, "name (conflicting)", hostName);
			}
			else {
				hostNames.add(hostName);
			}
			if (ModelUtil.isTransientHost(host)){
				// The registry host cannot be transient
				if (this.registry.getHost().equals((hostName))){
					callback.invalidParameter(host, "transient", host.isTransient().toString(), "The registry host cannot be transient");
				}
				// The administrative router host cannot be transient
				if (this.administrativeRouter!=null && this.administrativeRouter.getHost().equals(hostName)) {
					callback.invalidParameter(host, "transient", host.isTransient().toString(), "The administrative router host cannot be transient");
				}
			}
		}
		// Check for conflicting ports
		final PortValidator portValidator = new PortValidator();
		portValidator.validate(callback);
	}

	public void validatePorts(RuntimeModel runtimeModel, ValidationCallback callback){
		final PortValidator portValidator = new PortValidator();
		portValidator.validate(runtimeModel, callback);
	}

	/**
	 * Inner class to handle port validation. Creates a Map with all ports
	 * associated with the same host and ip address. Validate the ports
	 * by sorting the ports for each ip and looking for equal ports.
	 *
	 */
	private class PortValidator {

		/**
		 * Ports are grouped by address and only compared within one group. The same port on two
		 * addresses is no conflict. A null address is a valid HashMap key, so all such ports share
		 * one group.
		 */
		private final Map<String, ArrayList<PortInformation>> ports =
			new HashMap<String, ArrayList<PortInformation>>();

		private final List<PortInformation> conflictingPorts =
			new ArrayList<PortInformation>();

		/**
		 * Validates ports in the registry, hosts and router.
		 * @param callback
		 */
		public void validate(ValidationCallback callback){
			addTopologyData();
			validatePorts(callback);
		}

		/**
		 * Validates the topology ports together with the router ports of the runtime.
		 * @param callback
		 */
		public void validate(RuntimeModel runtimeModel, ValidationCallback callback){
			addTopologyData();
			addRuntimeData(runtimeModel);
			validatePorts(callback);
		}

		/**
		 * Adds the ports of all routers in the runtime and their connection dispatchers.
		 * @param runtimeModel
		 */
		private void addRuntimeData(RuntimeModel runtimeModel){
			/*
			 * Add all router ports as well as all registered connection dispatcher
			 * ports to the list.
			 */
	        for (IRouter router : runtimeModel.getRouters()) {
	          	String routerAddress = router.getExternalAddress();
	          	// A router without an external address is grouped under the address of its host.
	          	if (routerAddress == null){
					IHost host = hosts.get(router.getHost());
					if (host != null)
						routerAddress = host.getAddress();
				}
	            // Unset (null) router ports are skipped in addRouterPortData.
	            addRouterPortData(router.getPort(), router, routerAddress);
	            addRouterPortData(router.getHttpPort(), router, routerAddress);
	            addRouterPortData(router.getHttpsPort(), router, routerAddress);

	            if (router.getConnectionDispatchers()!= null){
		            for (IConnectionDispatcher connDisp : router.getConnectionDispatchers()){
		            	addPortInfo(routerAddress, new PortInformation(router.getHost(), connDisp.getTypeName(),
		            			ValidationCallback.Source.ConnectionDispatcher, connDisp.getPort()));
		            }
	            }
	        }
		}

	    private void addRouterPortData(Integer port, IRouter router, String address){
            if (port != null){
                addPortInfo(address, new PortInformation(router.getHost(), router.getName(),
                            ValidationCallback.Source.Router, port));
            }
	    }
		/**
		 * Adds the registry, host and router ports to the list
		 * for later validation.
		 */
		private void addTopologyData(){

			addRegistry((Registry)getRegistry());

			for (IHost host : hosts.values()){
				addHost((Host)host);
			}

			addAdministrativeRouter((AdministrativeRouter)administrativeRouter);
		}

		/**
		 * Validates the ports stored in memory and generates conflicting port
		 * information if such exists.
		 * @param callback
		 */
		private void validatePorts(ValidationCallback callback){
			for (Map.Entry<String, ArrayList<PortInformation>> p : ports.entrySet()){
				ArrayList<PortInformation> list = p.getValue();
				// Duplicates are found only by comparing neighbours, so this relies on the sort
				// placing equal ports next to each other. For ports 80, 80, 80 the pairs (0,1) and
				// (1,2) both match. addConflictingPort keeps the middle one once, giving three
				// entries.
				Collections.sort(list);
				for (int i = 0; i < list.size() - 1; i++) {
					PortInformation o = list.get(i);
					PortInformation oo = list.get(i+1);
					// Ports of zero or less are not checked for conflicts.
					if (o.port > 0 && o.port == oo.port) {
						this.addConflictingPort(o);
						this.addConflictingPort(oo);
					}
				}
			}
			// The callback is called at most once, with the conflicts from all addresses together.
			if (!conflictingPorts.isEmpty()){
				callback.conflictingPorts(conflictingPorts);
			}
		}

	    /**
	     * Adds the adminstrative router ports to the port list.
	     * @param rtr
	     */
		private void addAdministrativeRouter(AdministrativeRouter rtr){
			if (rtr != null){
				String address = rtr.getExternalAddress();
				if (address == null){
					IHost host = hosts.get(rtr.getHost());
					if (host != null)
						address = host.getAddress();
				}
				// The main port is always added. A port of zero or less is ignored later, when
				// ports are compared.
				addPortInfo(address,
					new PortInformation(rtr.getHost(), "Administrative Router", ValidationCallback.Source.Router, rtr.getPort()));

				if (rtr.getWebStartPort() > 0){
					addPortInfo(address,
						new PortInformation(rtr.getHost(), "WebStart", ValidationCallback.Source.Router, rtr.getWebStartPort()));
				}
			}
		}

		/**
		 * Adds a conflicting port to the list of conflicting ports.
		 * @param item
		 */
		private void addConflictingPort(PortInformation item){
			// Duplicates are detected with PortInformation.equals. A port that conflicts on both
			// sides is listed only once.
			if (!conflictingPorts.contains(item)){
				conflictingPorts.add(item);
			}
		}

		/**
		 * Stores the host's agent port for later validation.
		 * @param host
		 */
		private void addHost(Host host){
			addPortInfo(host.getAddress(),
					new PortInformation(host.getName(), host.getName(), ValidationCallback.Source.GridAgent, host.getGridAgentPort()));
		}

		/**
		 * Stores the registry port for later validation.
		 * @param registry
		 */
		private void addRegistry(Registry registry){
			IHost host = hosts.get(registry.getHost());
			// A registry on an unknown host is skipped here. validate reports that unknown host
			// separately.
			if (host != null)
				addPortInfo(host.getAddress(),
                                    new PortInformation(registry.getHost(), ValidationCallback.Source.Registry.name(), ValidationCallback.Source.Registry, registry.getPort()));
		}

		/**
		 * Adds port information to the list of ports.
		 * @param address
		 * @param portInformation
		 */
		private void addPortInfo(String address, PortInformation portInformation){
			List<PortInformation> ary = this.getPortInformation(address);
			ary.add(portInformation);
		}
		
		/**
		 * Returns port information from the map or creates a new entry if such does not exists.
		 * @param key 
		 * @return the port list for the key
		 */
		private ArrayList<PortInformation> getPortInformation(String key){
			ArrayList<PortInformation> result = ports.get(key);
			if (result == null) {
				// The list is created on first use, so every address that has a port has exactly
				// one list.
				ports.put(key, result = new ArrayList<PortInformation>());
			}
			return result;
		}
	}

	public Collection<IHost> getHosts() {
		// This is a live view of the map, so later additions and removals show through.
		return this.hosts.values();
	}

	public void addHost(IHost host) {
		addKeyedEntityToMap(host, this.hosts);
	}

	public void removeHost(IHost host) {
		// Removal is by current key. If no host has that key, nothing happens.
		this.hosts.remove(host.getKey());
	}

	public IRegistry getRegistry() {
		return registry;
	}

	public void setRegistry(IRegistry registry) {
            this.checkImmutable();
            this.registry = registry;
	}

	public void addProxyHook(IProxyHook proxyHook) {
		addKeyedEntityToMap(proxyHook, this.hooks);
	}
	
	public void removeProxyHook(IProxyHook proxyHook) {
			this.hooks.remove(proxyHook.getKey());
	}

	public Collection<IProxyHook> getProxyHooks() {
		return this.hooks.values();
	}
	
	@Override
    public void setAdministrativeRouter(IAdministrativeRouter administrativeRouter) {
        this.checkImmutable();
        this.administrativeRouter = administrativeRouter;
    }

	public IAdministrativeRouter getAdministrativeRouter() {
	    return this.administrativeRouter;
	}

    public Model.SchemaVersion getSchemaVersion() {
        return schemaVersion;
    }

	public String getKey() {
		// The topology itself is not a keyed entity.
		return null;
	}

	@Override
	public void toString(StringBuilder sb, int level) {
		prtln(sb, level, "Topology");
		level++;
		registry.toString(sb, level);
		prtMap(sb, level, "Hosts", hosts);
	}

}
