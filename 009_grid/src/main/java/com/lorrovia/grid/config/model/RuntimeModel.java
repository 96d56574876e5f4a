/*
 * Holds the runtime section of the grid configuration as lists of model entities: bindings,
 * session providers, routers, custom node types, context roots and property overrides. The XML
 * constructor walks the runtime element's children and passes each known tag to a fill method,
 * which builds one entity per matching child. It then adds an administrative router taken from the
 * topology. serialize writes the same tags back, and validate and validateWithTopology report
 * problems through a ValidationCallback. The add, remove and rename methods edit the lists, many
 * of them calling checkImmutable first, and the administrative router is kept out of routers and
 * is seen only through getAllRouters.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.AbstractNodeType;
import com.lorrovia.grid.config.iface.IProperty;
import com.lorrovia.grid.config.iface.Model;
import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.config.iface.runtime.IConnectionDispatcher;
import com.lorrovia.grid.config.iface.runtime.IContextRoot;
import com.lorrovia.grid.config.iface.runtime.ICustomModule;
import com.lorrovia.grid.config.iface.runtime.IPropertyOverride;
import com.lorrovia.grid.config.iface.runtime.IRouter;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.iface.runtime.ISessionProvider;
import com.lorrovia.grid.config.iface.topology.IAdministrativeRouter;
import com.lorrovia.grid.config.iface.topology.ITopology;
import com.lorrovia.grid.config.model.util.XMLSerialization;
import com.lorrovia.grid.node.application.ModuleKey;
import com.lorrovia.grid.node.properties.PropertyContext;
import com.lorrovia.grid.proxy.access.Privilege;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/* 
 * A model of the runtime configuration: bindings, session providers, routers,
 * custom node types, context roots and property overrides.
 */
class RuntimeModel extends Entity implements Model, IRuntime {
    static final String   FILE_VERSION  = "$Revision: 7443 $ $HeadURL: svn://svn.vendor.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/RuntimeModel.java $";
	
	private static final long serialVersionUID = 1L;
	private List<IBinding>              bindings;
	private List<ISessionProvider>      sessionProviders = new ArrayList<ISessionProvider>();
	private List<IRouter>               routers = new ArrayList<IRouter>();
	private List<IRouter>               runtimeRouters = null;			// router list that includes admin router for runtime use
    private List<AbstractNodeType<ICustomModule>>    customNodeTypes = new ArrayList<AbstractNodeType<ICustomModule>>();
    /**
     * Custom node types that validateCustomNodeTypes took out of customNodeTypes because one of
     * their modules named an application that was not found; they are kept here instead of being
     * dropped.
     */
    private final List<AbstractNodeType<ICustomModule>>    missingCustomNodeTypes = new ArrayList<AbstractNodeType<ICustomModule>>();
	private List<IPropertyOverride>     propertyOverrides;
	private List<IContextRoot>          contextRoots;
	/**
	 * Null means the sessionProviders element had no developer attribute; serialize then writes no
	 * attribute.
	 */
	private Boolean                     developerSessions; 
	/**
	 * Default for a model built empty; the XML constructor replaces it with the version read from
	 * the runtime element.
	 */
	private SchemaVersion                   schemaVersion = SchemaVersion.ver3;
	/**
	 * Set only for a mutable model; getAllRouters appends it to a copy of routers, so serialize,
	 * which walks routers, never writes it.
	 */
	private Router adminRouter;

	// create empty one for serialization
	public RuntimeModel() {
		super(false);
		// Only these two lists are created here; contextRoots stays null until addContextRoot, and
		// the remaining lists come from their field initializers.
		bindings = new ArrayList<IBinding>();
		propertyOverrides = new ArrayList<IPropertyOverride>();
	}
	
	/**
	 * Child tags other than the six below are ignored, and a list whose tag is absent keeps its
	 * initial value, so propertyOverrides and contextRoots can remain null after parsing.
	 */
	public RuntimeModel(Node runtimeElement, ITopology topology, boolean immutable) {
		super (immutable);
		schemaVersion = XMLSerialization.getSchemaVersion(runtimeElement);
		parseChildren(runtimeElement, new IChildProcessor() {
			public void processChild(Node child, String tag) {
				if (tag.equals("bindings")) {
					bindings = fillBindings(child);
				} else if (tag.equals("sessionProviders")) {
					sessionProviders = fillSessionProviders(child);
				} else  if (tag.equals("routers")) {
					routers = fillRouters(child);
				} else  if (tag.equals("customNodeTypes")) {
					customNodeTypes = fillCustomNodeTypes(child);
				} else  if (tag.equals("contextRoots")) {
					contextRoots = fillContextRoots(child);
				} else  if (tag.equals("propertySettings")) {
					propertyOverrides = fillPropertyOverrides(child, isImmutable());
				}
			}
		});
		// Must run after parseChildren, because the immutable branch of createAdministrativeRouter
		// copies routers, which has to hold the parsed routers by then.
		IAdministrativeRouter administrativeRouter = topology.getAdministrativeRouter();
		if (administrativeRouter != null) {
			createAdministrativeRouter(administrativeRouter);		
		}
	}
	
	/**
	 * Builds one ContextRoot per contextRoot child and skips other tags; an element with no such
	 * children yields an empty list, not null.
	 */
	protected List<IContextRoot> fillContextRoots(Node node) {
		final List<IContextRoot> result = new ArrayList<IContextRoot>();
		parseChildren(node, new IChildProcessor() {
			public void processChild(Node child, String tag) {
				if (tag.equals("contextRoot")) {
					result.add(new ContextRoot(child, isImmutable()));
				}
			}
		});
		return result;
	}

	/**
	 * Static, so the immutability flag is passed in rather than read from the instance; the
	 * container tag is propertySettings while each entry is a propertyOverrides child.
	 */
	static List<IPropertyOverride> fillPropertyOverrides(Node node, final boolean immutable) {
		final List<IPropertyOverride> result = new ArrayList<IPropertyOverride>();
		parseChildren(node, new IChildProcessor() {
			public void processChild(Node child, String tag) {
				if (tag.equals("propertyOverrides")) {
					result.add(new PropertyOverrides(child, immutable));
				}
			}
		});
		return result;
	}
	
	private List<AbstractNodeType<ICustomModule>> fillCustomNodeTypes(Node node) {
		final List<AbstractNodeType<ICustomModule>> result = new ArrayList<AbstractNodeType<ICustomModule>>();
		parseChildren(node, new IChildProcessor() {
			public void processChild(Node child, String tag) {
				if (tag.equals("customNodeType")) {
					CustomNodeType customNodeType = new CustomNodeType(child, isImmutable());
					result.add(customNodeType);
				}
			}
		});
		return result;
	}

	private List<IRouter> fillRouters(Node node) {
		final List<IRouter> result = new ArrayList<IRouter>();
		parseChildren(node, new IChildProcessor() {
			public void processChild(Node child, String tag) {
				if (tag.equals("router")) {
					Router router = new Router(child, isImmutable());
					result.add(router);
				}
			}
		});
		return result;
	}
	
	
	private List<ISessionProvider> fillSessionProviders(Node node) {
		// The developer attribute is optional and comes back null when absent, which is how
		// developerSessions keeps its three states.
		developerSessions = ConfigXMLUtil.getOptionalBooleanAttributeValue(node, "developer");
		final List<ISessionProvider> result = new ArrayList<ISessionProvider>();
		parseChildren(node, new IChildProcessor() {
			public void processChild(Node child, String tag) {
				if (tag.equals("sessionProvider")) {
					SessionProvider sessionProvider = new SessionProvider(child, isImmutable());
					result.add(sessionProvider);
				}
			}
		});
		return result;
	}

	private List<IBinding> fillBindings(Node node) {
		final List<IBinding> result = new ArrayList<IBinding>();
		parseChildren(node, new IChildProcessor() {
			public void processChild(Node child, String tag) {
				if (tag.equals("binding")) {
					Binding binding = new Binding(child, isImmutable());
					result.add(binding);
				}
			}
		});
		return result;
	}

	public void serializeModel(Document document) {
		serialize(document);
	}
	
	public void serialize(Node parentNode) {
		Element runtime = ConfigXMLUtil.createElement(parentNode, "runtime");
		serializeList(bindings, "bindings", runtime);
		// The element is written when there is at least one provider or the developer flag is set,
		// so an empty provider list with developer=false still produces an empty sessionProviders
		// element carrying the attribute.
		if (sessionProviders.size() > 0 || developerSessions != null ) {
			Element sps = ConfigXMLUtil.createElement(runtime, "sessionProviders");
			if (developerSessions != null) {
				sps.setAttribute("developer", String.valueOf(developerSessions));
			}
			// The cast requires every entry in sessionProviders to be a SessionProvider.
			for(ISessionProvider sp : sessionProviders) {
				((SessionProvider)sp).serialize(sps);
			}
		}
		serializeOptionalList(routers, "routers", runtime);
		serializeOptionalList(customNodeTypes, "customNodeTypes", runtime);
		serializeOptionalList(contextRoots, "contextRoots", runtime);
		serializeOptionalList(propertyOverrides, "propertySettings", runtime);
	}

    @Override
	public void validate(ValidationCallback callback) {
		validateList(bindings, callback);
		validateOptionalList(sessionProviders, callback);
		validateOptionalList(routers, callback);
		validateOptionalList(customNodeTypes, callback);
		validateOptionalList(contextRoots, callback);
		validateOptionalList(propertyOverrides, callback);
		validatePropertyOverrides(callback); // context validation
		// The first router with a given name is accepted and each later one is reported; for names
		// A, B, A there is exactly one report, for the second A.
		Set<String> names = new HashSet<String>();
		for(IRouter router : routers) {
			String routerName = router.getName();
			if (names.contains(routerName)) {
				callback.invalidParameter(router, "conflicting router name", routerName);
			} else {
				names.add(routerName);
			}
		}
		// validate that for a given appname::module of type x there's just one context root defined
		if (contextRoots != null) {
			// Separate sets per type let one application/module pair have one webService context
			// root and one root of another type; a second webService root for the same pair is
			// reported.
			Set<ModuleKey> keysWS = new HashSet<ModuleKey>();
			Set<ModuleKey> keysWA = new HashSet<ModuleKey>();
			for(IContextRoot root : contextRoots ) {
				ModuleKey key = new ModuleKey(root.getApplication(), root.getModule());
				Set<ModuleKey> keys = root.getType() == IContextRoot.ContextRootType.webService ? keysWS : keysWA; 
				if (keys.contains(key)) {
					callback.invalidParameter(root, "conflicting modulekey for type "+root.getType(), key.toString());
				} else {
					keys.add(key);
				}
			}
		}
	}

	private void validatePropertyOverrides(ValidationCallback callback) {
		if (propertyOverrides !=  null) {
			for(IPropertyOverride po : propertyOverrides) {
				// Each context must pass isPropertyContextValidAsPropertyOverride, meaning it
				// names a binding or an application as well; the cast requires every entry to be a
				// PropertyOverrides.
				PropertyContext context = ((PropertyOverrides)po).getContext();
				if (!PropertyOverrides.isPropertyContextValidAsPropertyOverride(context)) {
				    callback.invalidParameter(po, "propertyOverrideContext", context.toString(), "the context is not valid. A binding or an application must be specified as well.");
				}
			}
		}
	}

    @Override
    public void validateWithTopology(ITopology topology, ValidationCallback callback) {
        // Context-free checks run first; afterwards every host named by a binding or a router must
        // resolve in the topology, otherwise unknownHost is reported with the owner's name.
        validate(callback);
        for (IBinding binding : bindings) {
        	Collection<String> hosts = binding.getHosts();
        	for (String host: hosts) {
        		if (ModelUtil.getHost(topology, host) == null) {
        			callback.unknownHost(ValidationCallback.Source.Binding, binding.getName(), host);
        		}
        	}
        }
		if (routers != null) {
	        for (IRouter router : routers) {
	        	if (ModelUtil.getHost(topology, router.getHost()) == null) {
	        		callback.unknownHost(ValidationCallback.Source.Router, router.getName(), router.getHost());
	        	}
	        }
		}
		// check ports
		((TopologyModel)topology).validatePorts(this, callback);
    }

	private void createAdministrativeRouter(
			IAdministrativeRouter administrativeRouter) {
		// Copies address, host and port from the topology's administrative router under a fixed
		// name; a WebStart dispatcher is added only for a positive port, so 0 or a negative value
		// means none.
		Router ar = new Router();
		ar.setExternalAddress(administrativeRouter.getExternalAddress());
		ar.setHost(administrativeRouter.getHost());
		ar.setName("Administrative Router");
		ar.setPort(administrativeRouter.getPort());
		ar.setAdminRouter(new Privilege() {});
		if (administrativeRouter.getWebStartPort() > 0) {
			ar.addConnectionDispatcher(createWebstartDispatcher(administrativeRouter.getWebStartPort()));
		}
		// An immutable model gets one unmodifiable list built here, with the admin router last; a
		// mutable model keeps the router apart so routers stays editable and getAllRouters
		// rebuilds the combined list on demand.
		if (isImmutable()) {
			runtimeRouters = new ArrayList<IRouter>(routers);
			runtimeRouters.add(ar);
			runtimeRouters = Collections.unmodifiableList(runtimeRouters);
		} else {
			adminRouter = ar;
		}
	}

	/**
	 * The dispatcher is fixed to application SYSTEM and type WEBSTART, listening on the given
	 * port.
	 */
	private IConnectionDispatcher createWebstartDispatcher(int webStartPort) {
		ConnectionDispatcher dispatcher = new ConnectionDispatcher();
		dispatcher.setApplication("SYSTEM");
		dispatcher.setDescription("HTTP connection for Java WebStart support");
		dispatcher.setPort(webStartPort);
		dispatcher.setTypeName("WEBSTART");
		return dispatcher;
	}
	
	/**
	 * For each custom node type, modules are checked in order until the first one whose
	 * application is missing from the map; modules before it are validated and the rest are
	 * skipped. A mutable model moves such a type into missingCustomNodeTypes through iter.remove,
	 * which avoids a ConcurrentModificationException, while an immutable model leaves it in place.
	 */
	public void validateCustomNodeTypes(final Map<String, Config.ConfigAppInfo> applications, final ValidationCallback callback) {
		if (customNodeTypes == null ) return;
		for ( Iterator<AbstractNodeType<ICustomModule>> iter = customNodeTypes.iterator(); iter.hasNext(); ) {
			AbstractNodeType<ICustomModule> nodeType = iter.next();
			boolean missing = false;
			for (Iterator<ICustomModule> biter = nodeType.getModules().iterator(); biter.hasNext();) {
				ICustomModule module = biter.next();
				Config.ConfigAppInfo info = applications.get(module.getApplication());
				if (info == null) {
					missing = true;
					break;
				}else {
					((CustomNodeTypeModule)module).validate(info, callback);
				}
			}
			if (missing && !isImmutable()) {
				missingCustomNodeTypes.add(nodeType);
				iter.remove();
			}
		}
	}
	
	/**
	 * Three cases: the unmodifiable list prepared for an immutable model, a fresh combined list
	 * when a mutable model has an admin router, or the live routers list.
	 */
	public List<IRouter> getAllRouters() {
		if (runtimeRouters != null) {		// save some if conditions in the normal usage
			return runtimeRouters;
		}
		if (adminRouter != null) {
			// A new copy on every call, so adding to or removing from the returned list does not
			// change the model.
			ArrayList<IRouter> list = new ArrayList<IRouter>(routers);
			list.add(adminRouter);
			return list;
		}
		return routers;
	}

	
	/**
	 * Removes every dispatcher whose application equals the given name from every configured
	 * router; the admin router is not in routers and is not touched.
	 */
	public void removeConnectionDispatchers(String configuredAppName, boolean removeRouter) {
		checkImmutable();
		if (routers != null) {
			for(IRouter r : routers) {
				for (Iterator<IConnectionDispatcher> iterator = r.getConnectionDispatchers().iterator(); iterator.hasNext();) {
					IConnectionDispatcher cd = iterator.next();
					if (cd.getApplication().equals(configuredAppName)) {
						// remove from router list
						iterator.remove();
					}
				}
			}
		}
	}

	
	public void addRouter(IRouter router) {
		addKeyedEntityToList(router, routers);
	}
    @Override
	public void addPropertyOverride(IPropertyOverride propertyOverride) {
		addPropertyOverrides(propertyOverride, false);
	}
	
	/**
	 * Entries are matched by equal PropertyContext; with replaceIfExists the match is overwritten
	 * at its position, otherwise a match throws IllegalArgumentException and only a new context is
	 * appended.
	 */
	void addPropertyOverrides (IPropertyOverride propertyOverride, boolean replaceIfExists) {
		checkImmutable();
		if (propertyOverrides == null) {
			propertyOverrides = new ArrayList<IPropertyOverride>();
		}
		int index = findPropertyOverrides( ((PropertyOverrides)propertyOverride).getContext() );
		if (replaceIfExists) {
			if (index >= 0) {
				propertyOverrides.set(index, propertyOverride);
			} else {
				propertyOverrides.add(propertyOverride);
			}
		} else {
			if (index >= 0) {
				throw new IllegalArgumentException("the property override already exist. " + propertyOverride.toString());
			} else {
				propertyOverrides.add(propertyOverride);
			}
		}
	}

	/**
	 * If are the same context - merge PropertyOverrides by combining their properties
	 * @param overrides
	 */
	void mergePropertyOverrides(IPropertyOverride overrides) {
		checkImmutable();
		// getPropertyOverrides creates the list when it is null, so the loop runs on an empty
		// list; with no match the incoming override is appended whole through addPropertyOverride.
		boolean found = false;
		// Only the first override with an equal context is merged, and an incoming property
		// replaces one of the same name.
		for(IPropertyOverride po : getPropertyOverrides()) {
			if (ModelUtil.getContext(po).equals(ModelUtil.getContext(overrides))) {
				found = true;

				// transfer property from one override to another
				Collection<IProperty> properties = overrides.getProperties();
				for(IProperty p : properties) {
					IProperty existing = ModelUtil.getProperty(po, p.getName());
					if (existing != null) {
						po.removeProperty(existing);
					}
					po.addProperty(p);
				}
				break;
			}
		}
		if (!found) {
			addPropertyOverride(overrides);
		}
	}

	/**
	 * The counter is incremented before each comparison, so the first entry is index 0; -1 covers
	 * both a null list and no equal context.
	 */
	protected int findPropertyOverrides(PropertyContext propertyContext) {
		if (propertyOverrides == null ) return -1;
		int index = -1;
		for(IPropertyOverride override : propertyOverrides) {
			index++;
			if (((PropertyOverrides)override).getContext().equals(propertyContext)) {
				return index;
			}
		}
		return -1;
	}
	
	/**
	 * Removes only the first override whose context equals the given one.
	 */
	public void removePropertyOverrides( PropertyContext propertyContext  ) {
		checkImmutable();
		if (propertyOverrides !=  null) {
			int index = findPropertyOverrides(propertyContext);
			if (index >= 0) {
				propertyOverrides.remove(index);
			}
		}
	}

    @Override
	public Collection<ISessionProvider> getSessionProviders() {
		return sessionProviders;
	}

    @Override
	public String getKey() {
		// The runtime model is a single section and has no key of its own.
		return null;
	}

    @Override
	public void toString(StringBuilder sb, int level) {
		prtln(sb, level, "Runtime");
		++level;
		prtList(sb, level, "Bindings: ", bindings);
		prtList(sb, level, "Routers", routers);
		prtList(sb, level, "CustomNodeTypes: ", customNodeTypes);
		prtList(sb, level, "PropertyOverrides: ", propertyOverrides);
	}

	/**
	 * Does nothing when either name is null or the names are equal.
	 */
	public void renameBinding(String oldName, String newName) {
		checkImmutable();
		if (oldName == null || newName == null || newName.equals(oldName))
			return;
		IBinding b = ModelUtil.getBinding(this, oldName);
		// The binding is taken out before renaming and added back through addKeyedEntityToList, so
		// it is stored under its new key.
		bindings.remove(b);
		b.setName(newName);
		addKeyedEntityToList(b, bindings);
		
		// Overrides whose binding is the old name get their context updated in place; a null
		// override list is treated as empty.
		for(IPropertyOverride po : propertyOverrides != null ? propertyOverrides : Collections.<IPropertyOverride> emptyList()) {
			if (oldName.equals(po.getBinding())) {
				((PropertyOverrides)po).getContext().updateBinding(newName);
			}
		}
		
	}
	public void addBinding(IBinding binding) {
		addKeyedEntityToList(binding, bindings);
	}
	public void addCustomNodeType(AbstractNodeType<ICustomModule> nodeType) {
		addKeyedEntityToList(nodeType, customNodeTypes);
	}
	public void addSessionProvider(ISessionProvider sessionProvider) {
		addKeyedEntityToList(sessionProvider, sessionProviders);
	}
	public Collection<IBinding> getBindings() {
		return bindings;
	}
	public Collection<AbstractNodeType<ICustomModule>> getCustomNodeTypes() {
	    // Never returns null; an absent list reads as empty.
	    return customNodeTypes != null ? customNodeTypes : Collections.<AbstractNodeType<ICustomModule>> emptyList();
	}
	public Boolean getDeveloperSessions() {
		return developerSessions;
	}
	public List<IPropertyOverride> getPropertyOverrides() {
	    // This getter creates the list on first use, so after any call propertyOverrides is
	    // non-null and serialize sees an empty list instead of null.
	    if (propertyOverrides == null) {
	        propertyOverrides = new ArrayList<IPropertyOverride>();
	    }
		return propertyOverrides;
	}
	public Collection<IRouter> getRouters() {
		return routers;
	}
	public void removeBinding(IBinding binding) {
		checkImmutable();
		bindings.remove(binding);
	}
    @Override
	public void removeCustomNodeType(AbstractNodeType<ICustomModule> nodeType) {
		checkImmutable();
		customNodeTypes.remove(nodeType);
	}
	public void removePropertyOverride(IPropertyOverride po) {
		checkImmutable();
		if (propertyOverrides !=  null) {
			propertyOverrides.remove(po);
		}
	}
	public void removeRouter(IRouter router) {
		checkImmutable();
		routers.remove(router);
	}
	public void removeSessionProvider(ISessionProvider sessionProvider) {
		checkImmutable();
		sessionProviders.remove(sessionProvider);
	}
	public void setDeveloperSessions(Boolean value) {
		checkImmutable();
		// Null is stored as false, so once this runs the flag is never null again and serialize
		// always writes the developer attribute.
		developerSessions = (value != null ? value.booleanValue() : false);
	}
	
    @Override
	public SchemaVersion getSchemaVersion() {
		return this.schemaVersion;
	}
	
    @Override
    public void addContextRoot(IContextRoot contextRoot) {
    		checkImmutable();
    		// Created on first add, since a parsed model without a contextRoots tag leaves the
    		// list null.
    		if (contextRoots == null) {
    	    		contextRoots = new ArrayList<IContextRoot>();
    		}
    		addKeyedEntityToList(contextRoot, contextRoots);
    }
    @Override
    public Collection<IContextRoot> getContextRoots() {
    		return contextRoots;
    }
    @Override
    public void removeContextRoot(IContextRoot contextRoot) {
    		checkImmutable();
    		if (contextRoots != null) {
    			contextRoots.remove(contextRoot);
    		}
    }

}
