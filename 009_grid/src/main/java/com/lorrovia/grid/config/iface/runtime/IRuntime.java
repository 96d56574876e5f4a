package com.lorrovia.grid.config.iface.runtime;

import com.lorrovia.grid.config.iface.AbstractNodeType;
import com.lorrovia.grid.config.iface.IModelObject;
import com.lorrovia.grid.config.iface.Model;
import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.iface.topology.ITopology;

import java.util.Collection;
import java.util.List;

/**
 * This model object defines bindings for node types to hosts in a topology.
 */
public interface IRuntime extends IModelObject, Model {
    /**
     * Bindings, session providers, routers, custom node types, context roots and property
     * overrides are each managed by add and remove. Property overrides alone come back as a List,
     * so their order is part of the contract. validateWithTopology checks bindings against a
     * separate topology model.
     */
    public static final String FILE_VERSION = "$Revision: 7222 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/runtime/IRuntime.java $";

    /**
     * Adds a binding to the runtime model.
     *
     * @param binding
     *            the binding to add.
     */
    public void addBinding(IBinding binding);

    /**
     * Removes a binding from the runtime model.
     *
     * @param binding
     *            the binding to remove.
     */
    public void removeBinding(IBinding binding);

    /**
     * @return a collection of bindings.
     */
    public Collection<IBinding> getBindings();

    /**
     * @param developerSessions
     *            whether developer sessions are enabled.
     */
    public void setDeveloperSessions(Boolean developerSessions);

    /**
     * Boolean rather than boolean, so unboxing a null result throws NullPointerException.
     */
    public Boolean getDeveloperSessions();

    /**
     * Adds a session provider to the runtime.
     *
     * @param sessionProvider
     *            session provider to add.
     */
    public void addSessionProvider(ISessionProvider sessionProvider);

    /**
     * Removes a session provider from the runtime.
     *
     * @param sessionProvider
     *            session provider to remove.
     */
    public void removeSessionProvider(ISessionProvider sessionProvider);

    /**
     * @return a collection of session providers.
     */
    public Collection<ISessionProvider> getSessionProviders();

    /**
     * Add a router to the runtime.
     *
     * @param router
     *            router to add.
     */
    public void addRouter(IRouter router);

    /**
     * Removes a router from the runtime.
     *
     * @param router
     *            router to remove.
     */
    public void removeRouter(IRouter router);

    /**
     * @return a collection of routers.
     */
    public Collection<IRouter> getRouters();

    /**
     * @return a collection of all routers used by the runtime.
     */
    public Collection<IRouter> getAllRouters();

    /**
     * Add custom node type to the runtime.
     *
     * @param customNodeType
     *            node type to add.
     */
    public void addCustomNodeType(AbstractNodeType<ICustomModule> customNodeType);

    /**
     * Removes a custom node type from the runtime.
     *
     * @param customNodeType
     *            node type to remove.
     */
    public void removeCustomNodeType(AbstractNodeType<ICustomModule> customNodeType);

    /**
     * @return a collection of custom node types.
     */
    public Collection<AbstractNodeType<ICustomModule>> getCustomNodeTypes();

    /**
     * Adds a context root to the runtime.
     *
     * @param contextRoot
     *            context root to add.
     */
    public void addContextRoot(IContextRoot contextRoot);

    /**
     * Removes a context root from the runtime.
     *
     * @param contextRoot
     *            context root to remove.
     */
    public void removeContextRoot(IContextRoot contextRoot);

    /**
     * @return a collection of context roots.
     */
    public Collection<IContextRoot> getContextRoots();

    /**
     * Adds a property override to the runtime.
     *
     * @param override
     *            override to add.
     */
    public void addPropertyOverride(IPropertyOverride override);

    /**
     * Removes a property override from the runtime.
     *
     * @param override
     *            override to remove.
     */
    public void removePropertyOverride(IPropertyOverride override);

    /**
     * @return a list of property overrides.
     */
    public List<IPropertyOverride> getPropertyOverrides();

    /**
     * Validates bindings in the runtime model with a topology model.
     *
     * @param topology
     *            the topology to validate with.
     * @param vc
     *            the callback for reporting validation errors.
     */
    public void validateWithTopology(ITopology topology, ValidationCallback vc);
}
