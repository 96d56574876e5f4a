package com.lorrovia.grid.node.properties;

import com.lorrovia.grid.agent.NodeLauncher;
import com.lorrovia.grid.config.iface.application.IPropertyDefinition;
import com.lorrovia.grid.config.model.Config;
import com.lorrovia.grid.proxy.access.Friends;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Represents the raw set of properties and values that will be used as configuration for a grid node instance when its started. Each
 * property name is mapped to a PropertyValueChain holding the values collected for that property.
 *
 * @Threadsafe
 */
@Friends({ NodeLauncher.class })
public class GridPropertiesRaw {

    final static String FILE_VERSION = "$Revision: 6873 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/properties/GridPropertiesRaw.java $";
    static GridLogger logger = GridLogger.getLogger(GridPropertiesRaw.class);

    private final String name;
    // Sorted by property name, so resolution and toString walk properties in name order. This map
    // is also the lock object for every access to this instance's state.
    private final Map<String, PropertyValueChain> properties = new TreeMap<String, PropertyValueChain>();

    // Built once, on the first getGridProperties call. Properties added afterwards do not change
    // an already resolved instance.
    private GridProperties resolvedProperties;

    private PropertyContext propertyContext;
    private PropertyValueResolver resolver;

    /**
     * Creates a new empty raw property set and prepares it for Property updates.
     * 
     * @param name a name given to this set of properties.
     */
    public GridPropertiesRaw(String name) {
        this.name = name;
    }

    /**
     * Return the GridProperties instance resolved from this raw set of properties. The instance is created on the first call and
     * reused afterwards.
     *
     * @param callback
     * @return GridProperties
     */
    public GridProperties getGridProperties(PropertyResolverCallback callback) {
        GridProperties result;
        // Holding the map lock means concurrent first callers resolve only once and all receive
        // the same instance. createGridProperties takes the same lock again, which is allowed
        // because Java monitors are reentrant.
        synchronized (properties) {
            if (this.resolvedProperties == null) {
                this.resolvedProperties = createGridProperties(callback);
            }
            result = this.resolvedProperties;
        }
        return result;
    }

    /**
     * Get the JVM arguments of the given GridProperties. Only callers holding a privilege valid for this class are allowed.
     * 
     * @param gp
     * @param privilege
     * @return Collection<String>
     */
    public static Collection<String> getJVMArgs(GridProperties gp, Privilege privilege) {
        // A privilege that is not valid for this class causes a RuntimeException, and the JVM
        // arguments are not returned.
        if (!privilege.isValidFor(GridPropertiesRaw.class)) {
            throw new RuntimeException("internal use only");
        }
        return gp.getJVMArgs();
    }

    /**
     * Given a newly specified Property PropertyValue sets up the property and PropertyValue for later use as the GridProperties instance
     * for this object is created.
     * 
     * @param wrapper
     */
    public void addProperty(PropertyValueWrapper wrapper) {
        PropertyValueChain propertyValueChain = getPropertyValueChain(wrapper.getName());
        propertyValueChain.addProperty(wrapper);
    }

    // Returns the chain for a name, creating and registering an empty one the first time that name
    // is seen.
    private PropertyValueChain getPropertyValueChain(String name) {
        PropertyValueChain propertyValueChain = null;
        synchronized (properties) {
            propertyValueChain = properties.get(name);
            if (propertyValueChain == null) {
                // The lookup and insert happen under one lock, so two callers adding the same new
                // name end up with the same chain.
                properties.put(name, propertyValueChain = new PropertyValueChain(name));
            }
        }
        return propertyValueChain;
    }

    /**
     * Create a copy of this instance with a new name.
     *
     * @param name the newname of the copied GridPropertiesRaw instance
     * @return GridPropertiesRaw
     */
    public GridPropertiesRaw createCopy(String name) {
        GridPropertiesRaw copy = new GridPropertiesRaw(name);
        synchronized (properties) {
            for (Map.Entry<String, PropertyValueChain> entry : properties.entrySet()) {
                // Each chain is duplicated with createCopy rather than shared. The copy starts
                // unresolved and gets its own resolver, context and warnings when it is first
                // resolved.
                copy.properties.put(entry.getKey(), entry.getValue().createCopy());
            }
        }
        return copy;
    }

    /**
     * Create the actual map of properties and their values from the collected values across all of the contexts.
     * 
     * @param callback
     */
    private GridProperties createGridProperties(PropertyResolverCallback callback) {
        synchronized (properties) {
            Map<String, PropertyValue> props = new TreeMap<String, PropertyValue>();
            Set<String> environmentProperties = new HashSet<String>();
            Set<String> systemProperties = new HashSet<String>();
            for (Map.Entry<String, PropertyValueChain> entry : properties.entrySet()) {
                // The callback is passed to every chain in turn. A chain that resolves to null is
                // left out of the result and is also kept out of the system and environment name
                // sets.
                PropertyValue resolvedValue = entry.getValue().getListResolvedValue(callback);
                if (resolvedValue != null) {
                    props.put(entry.getKey(), resolvedValue);
                    if (entry.getValue().hasEnvironmentProperty()) {
                        environmentProperties.add(entry.getKey());
                    }
                    if (entry.getValue().hasSystemProperty()) {
                        systemProperties.add(entry.getKey());
                    }
                }
            }
            // The resolver runs only after every chain has contributed its value, because it is
            // given the complete props map together with the raw chains. It is kept in a field so
            // warnings can be read later.
            resolver = new PropertyValueResolver(props, properties, callback);
            resolver.resolve();
            // The context is recorded only when resolution runs. Until then
            // getContextForProperties returns null.
            this.propertyContext = callback.getPropertyContext();
            return new GridProperties(name, props, this, systemProperties, environmentProperties);
        }
    }

    /**
     * View the current state of this property set as a string.
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" name=");
        sb.append(name);
        sb.append('\n');
        synchronized (properties) {
            for (Map.Entry<String, PropertyValueChain> entry : properties.entrySet()) {
                sb.append("  ");
                sb.append(entry.getValue().toString(true));
            }
        }
        return sb.toString();
    }

    /**
     * Return the PropertyValueChain that represents the context associated value of a Property name if one exists stored in this PropertyRaw
     * 
     * @param name
     * @return PropertyValueChain
     */
    public PropertyValueChain getPropertyChain(String name) {
        synchronized (properties) {
            return properties.get(name);
        }
    }

    /**
     * Get the type for the named property.
     * 
     * @param name
     * @return PropertyType
     */
    IPropertyDefinition.PropertyType getType(String name) {
        // Returns null when the name has no chain or its chain has no definition. isList, isMap
        // and isRequired behave the same way.
        IPropertyDefinition propertyDefinition = getPropertyDefinition(name);
        if (propertyDefinition != null) {
            return propertyDefinition.getType();
        }
        return null;
    }

    /**
     * Whether the named property is defined as a list.
     * 
     * @param name
     * @return Boolean, or null if the property has no definition
     */
    Boolean isList(String name) {
        IPropertyDefinition propertyDefinition = getPropertyDefinition(name);
        if (propertyDefinition != null) {
            return propertyDefinition.isList();
        }
        return null;
    }

    /**
     * Whether the named property is defined as a map.
     * 
     * @param name
     * @return Boolean, or null if the property has no definition
     */
    Boolean isMap(String name) {
        IPropertyDefinition propertyDefinition = getPropertyDefinition(name);
        if (propertyDefinition != null) {
            return propertyDefinition.isMap();
        }
        return null;
    }

    /**
     * Whether the named property is defined as required.
     * 
     * @param name
     * @return Boolean, or null if the property has no definition
     */
    Boolean isRequired(String name) {
        IPropertyDefinition propertyDefinition = getPropertyDefinition(name);
        if (propertyDefinition != null) {
            return propertyDefinition.isRequired();
        }
        return null;
    }

    PropertyContext getContextForProperties() {
        return this.propertyContext;
    }

    /**
     * Returns the property definition held by the chain of the named property.
     * 
     * @param name
     * @return IPropertyDefinition, or null if there is none
     */
    private IPropertyDefinition getPropertyDefinition(String name) {
        PropertyValueChain chain = getPropertyChain(name);
        if ((chain != null) && (chain.getPropertyDefinition() != null)) {
            return chain.getPropertyDefinition();
        }
        return null;
    }

    /**
     * Indicate if this raw set of properties has warnings.
     *
     * @return boolean - return true if there are warnings associated with this group of raw properties.
     */
    public boolean hasWarnings() {
        // Always false before the first getGridProperties call, because the resolver does not
        // exist yet.
        return ((resolver != null) && resolver.hasWarnings());
    }

    // Returns the resolver's warning messages, or an immutable empty map if the properties have
    // not been resolved yet.
    public Map<String, String> getWarningMessages() {
        if (resolver != null) {
            return resolver.getWarningMessages();
        }
        return Collections.emptyMap();
    }

    // Supplies the context, the locations, the config and the property definitions used while
    // chains are being resolved.
    public interface PropertyResolverCallback {

        String getContextDescription();

        PropertyContext getPropertyContext();

        File getGridRoot();

        File getApplicationRoot(String application);

        IPropertyDefinition getPropertyDefinition(String propertyName);

        Config getConfig();
    }

}
