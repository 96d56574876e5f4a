package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.AbstractNodeType;
import com.lorrovia.grid.config.iface.IProperty;
import com.lorrovia.grid.config.iface.IPropertyHolder;
import com.lorrovia.grid.config.iface.application.IApplication;
import com.lorrovia.grid.config.iface.application.IModuleDefinition;
import com.lorrovia.grid.config.iface.application.INodeTypeModule;
import com.lorrovia.grid.config.iface.application.IPropertyDefinition;
import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.config.iface.runtime.IContextRoot;
import com.lorrovia.grid.config.iface.runtime.ICustomModule;
import com.lorrovia.grid.config.iface.runtime.IPropertyOverride;
import com.lorrovia.grid.config.iface.runtime.IRouter;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.config.iface.topology.ITopology;
import com.lorrovia.grid.node.properties.PropertyContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * General utility methods for the Grid Configuration domain model 
 */
public class ModelUtil {
    
	static final String FILE_VERSION = "$Revision: 7543 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/ModelUtil.java $";
	
    private ModelUtil() {
        // to prevent instantiation
    }

    /**
     * Adds the specified overrides to the runtime model.
     * @param runtimeModel
     * @param overrides
     * @param replace
     */
    public static void addPropertyOverrides(IRuntime runtimeModel,
            IPropertyOverride overrides, boolean replace) {
        ((RuntimeModel)runtimeModel).addPropertyOverrides(overrides, replace);
    }
    
    /**
     * Returns the host object that matches the specified hostName
     * from the specified topology model.
     * 
     * @param topology
     * @param hostName
     * @return The matching host or null if not found.
     */
    public static IHost getHost(ITopology topology, String hostName) {
        // Case-sensitive exact match, and the first match wins. A null hostName returns null. A
        // host with a null name throws NullPointerException.
        IHost host = null;
        for (IHost h : topology.getHosts()) {
            if (h.getName().equals(hostName)) {
                host = h;
                break;
            }
        }
        return host;
    }
    
    public static String getRegistryHostAddress(ITopology topology) {
        // The registry names its host by name, which is resolved against the topology's host list.
        // The result is null if no host has that name.
        IHost host = getHost(topology, topology.getRegistry().getHost());
        if (host == null) {
            return null;
        }
        return host.getAddress();
    }
    
    public static String getHostAddress(IHost host) {
        if (host == null) {
            return null;
        }
        return host.getAddress();
    }
    
    /**
     * Returns the property object that matches the specified name
     * from the specified property holder model.
     * 
     * @param properties
     * @param name
     * @return The matching property or null if not found.
     */
    public static IProperty getProperty(IPropertyHolder properties, String name) {
        if (properties != null) {
            for (IProperty p: properties.getProperties()) {
                if (p.getName().equals(name)) {
                    return p;
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the binding object that matches the specified name
     * from the specified runtime model.
     * 
     * @param runtime
     * @param name
     * @return The matching binding or null if not found.
     */
    public static IBinding getBinding(IRuntime runtime, String name) {
        if (runtime != null) {
            for (IBinding b: runtime.getBindings()) {
                if (b.getName().equals(name)) {
                    return b;
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the custom node type object that matches the specified name
     * from the specified runtime model.
     * 
     * @param runtime
     * @param name
     * @return The matching custom node type or null if not found.
     */
    public static AbstractNodeType<ICustomModule> getCustomNodeType(IRuntime runtime, String name) {
        if (runtime != null) {
            // The cast is unchecked, so the module type of the returned node type is not verified
            // at runtime.
            for (AbstractNodeType<?> b: runtime.getCustomNodeTypes()) {
                if (b.getName().equals(name)) { 
                	return (AbstractNodeType<ICustomModule>)b;
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the router that matches the specified name
     * from the specified runtime model.
     * 
     * @param runtime
     * @param name
     * @return The matching router or null if not found.
     */
    public static IRouter getRouter(IRuntime runtime, String name) {
        // Going through getAllRouters means a null runtime returns null instead of throwing.
        for (IRouter r: getAllRouters(runtime)) {
            if (r.getName().equals(name)) {
                return r;
            }
        }
        return null;
    }
    
    /**
     * Returns all routers.
     * @param runtime
     * @return all routers or an empty collection if runtime is null.
     */
    public static Collection<IRouter> getAllRouters(IRuntime runtime) {
        if (runtime != null) {
            // Like the other helpers that cast to model classes, this throws ClassCastException
            // for any IRuntime that is not a RuntimeModel.
            return ((RuntimeModel)runtime).getAllRouters();
        } else {
            return Collections.emptyList();
        }
    }
    
    /**
     * Returns the node type that matches the specified name
     * from the specified application model.
     * 
     * @param applicationModel
     * @param nodeTypeName
     * @return The matching node type or null if not found.
     */
    public static AbstractNodeType<INodeTypeModule> getNodeType(IApplication applicationModel, String nodeTypeName) {
        if (applicationModel != null) {
	        for (AbstractNodeType<INodeTypeModule> nt: applicationModel.getNodeTypes()) {
	            if (nt.getName().equals(nodeTypeName)) {
	                return nt;
	            }
	        }
        }
        return null;
    }
    
    /**
     * Returns the module definition that matches the specified type name
     * from the specified application model.
     * 
     * @param applicationModel
     * @param typeName
     * @return The matching module definition or null if not found.
     */
    public static IModuleDefinition getModuleDefinition(IApplication applicationModel, String typeName) {
        if (applicationModel != null) {
	        for (IModuleDefinition md: applicationModel.getModuleDefinitions()) {
	            if (md.getTypeName().equals(typeName)) {
	                return md;
	            }
	        }
	    }
        return null;
    }
    
    /**
     * This comparator ignores case, while getRouter matches names case-sensitively. Two routers
     * can sort as equal yet still be found separately.
     */
    public static Comparator<? super IRouter> getRouterComparator() {
        return Router.getComparatorNameIgnoreCase();
    }

    /**
     * Returns the property context from the specified property overrides.
     * 
     * @param po
     * @return The PropertyContext
     */
    public static PropertyContext getContext(IPropertyOverride po) {
        return ((PropertyOverrides)po).getContext();
    }

    /**
     * Returns the priority comparator for property override objects.
     * 
     * @return a Comparator
     */
    public static Comparator<? super IPropertyOverride> getPropertyOverridesComparator() {
        return PropertyOverrides.getPriorityComparator();
    }

    /**
     * Returns a Comparator for bindings.
     * 
     * @return a Comparator
     */
    public static Comparator<? super IBinding> getBindingComparator() {
        // Ignores case, while getBinding matches names exactly.
        return Binding.getComparatorNameIgnoreCase();
    }

	public static IBinding createCustomNodeTypeBinding() {
    	// Only the application is set; the name is left unset.
    	Binding result = new Binding();
    	result.setApplication("cu$tom");
    	return result;
	}
    
    /**
     * Retrieves a property definition from the specified application model.
     * @param appModel
     * @param propertyName
     * @return the property definition
     */
    public static IPropertyDefinition getPropertyDefinition(IApplication appModel, String propertyName) {
        return ((ApplicationModel)appModel).getPropertyDefinition(propertyName);
    }

    public static boolean isAdminRouter(IRouter router) {
        return ((Router)router).isAdminRouter();
    }

	/**
	 * Checks to see if the passed binding has a custom node type.
	 * 
	 * @param binding
	 * @return True if the binding contains a custom node type.
	 */
	public static boolean hasCustomNodeType(IBinding binding) {
		return ((Binding)binding).hasCustomNodeType();
	}
	
    public static void renameBinding(IRuntime runtimeModel, String name, String newName) {
        ((RuntimeModel)runtimeModel).renameBinding(name, newName);
        
    }

    public static void mergePropertyOverrides(IRuntime runtimeModel,
            IPropertyOverride overrides) {
        ((RuntimeModel)runtimeModel).mergePropertyOverrides(overrides);
    }

    public static void removePropertyOverride(IRuntime runtimeModel,
            PropertyContext context) {
        ((RuntimeModel)runtimeModel).removePropertyOverrides(context);
    }

    public static boolean isTransientHost(IHost host) {
        // Treats a null flag as false. Checking for null first avoids a NullPointerException when
        // unboxing.
        return (host.isTransient() != null) && host.isTransient();
    }

	public static Collection<IContextRoot> getContextRoots(IRuntime runtimeModel) {
    	return runtimeModel.getContextRoots();
    }
    
    /**
     * Returns a Comparator for context roots.
     * @return a Comparator ordering by name
     */
    public static Comparator<? super IContextRoot> getContextRootComparator() {
        return new Comparator<IContextRoot>() {

			@Override
			public int compare(IContextRoot o1, IContextRoot o2) {
				// Uses case-sensitive natural String order, unlike the router and binding
				// comparators. A null name throws NullPointerException.
				return o1.getName().compareTo(o2.getName());
			}
		};
    }

	
	/**
	 * Finds a context root that matches the specified name from the runtime model.
	 * @param runtimeModel
	 * @param name
	 * @return The matching context root or null if not found.
	 */
	public static IContextRoot getContextRoot(IRuntime runtimeModel,
			String name) {
		IContextRoot result = null;
		// A null runtimeModel throws here, unlike getBinding. A null collection of roots is
		// tolerated and yields null.
		Collection<IContextRoot> roots = runtimeModel.getContextRoots();
		if (roots != null) {
			for (IContextRoot root: roots) {
				if (root.getName().equals(name)) {
					result = root;
					break;
				}
			}
		}
		return result;
	}
	
	
	public static List<IContextRoot> getContextRootsForApplication(IRuntime runtimeModel,
			String application) {
		Collection<IContextRoot> roots = runtimeModel.getContextRoots();
		// A new list is always returned, so a caller receives an empty list, never null, when
		// nothing matches.
		List<IContextRoot> ctrForApp = new ArrayList<IContextRoot>();
		if (roots != null) {
			for (IContextRoot root: roots) {
				// A root with a null application throws NullPointerException. A null application
				// argument matches nothing.
				if (root.getApplication().equals(application)) {
					ctrForApp.add(root);
				}
			}
		}
		return ctrForApp;
	}

}
