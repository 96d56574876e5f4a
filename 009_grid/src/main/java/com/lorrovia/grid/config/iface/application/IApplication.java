package com.lorrovia.grid.config.iface.application;

import com.lorrovia.grid.config.iface.AbstractNodeType;
import com.lorrovia.grid.config.iface.IPropertyHolder;
import com.lorrovia.grid.config.iface.Model;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * An application.
 *
 */
public interface IApplication extends IPropertyHolder, Model {

    /**
     * Revision text only; no method of this interface reads it. Connection dispatchers are handled
     * here as plain strings, not IApplicationConnectionDispatcher objects, and removal is by
     * string value. getAllPropertyDefinitions returns a name-keyed map that holds only
     * IPropertyDefinition entries. Groups therefore never appear as keys, and two definitions
     * sharing a name can fill only one entry. getPropertyDefinitions returns the container that
     * still holds the groups.
     */
    static final String FILE_VERSION = "$Revision: 6937 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/application/IApplication.java $";
    

    /**
     * Get description.
     *
     * @return description
     */
    public String getDescription();

    /**
     * Set description.
     *
     * @param description - the description
     */
    public void setDescription(String description);
    
    /**
     * Sets the type name of this application.
     *
     * @param newTypeName - the new type name.
     */
    public void setTypeName(String newTypeName);

    /**
     * Gets the type name of this application.
     *
     * @return the type name.
     */
    public String getTypeName();

    /**
     * Set version.
     *
     * @param version - the version
     */
    public void setVersion(String version);

    /**
     * Get version.
     *
     * @return the version
     */
    public String getVersion();

    /**
     * Add a module definition.
     *
     * @param moduleDef the module definition.
     */
    public void addModuleDefinition(IModuleDefinition moduleDef);

    /**
     * Remove a module definition.
     *
     * @param moduleDef the module definition.
     */
    public void removeModuleDefinition(IModuleDefinition moduleDef);

    /**
     * Get module definitions.
     *
     * @return module definitions
     */
    public Collection<IModuleDefinition> getModuleDefinitions();

    /**
     * Add a node type.
     *
     * @param nodeType node type
     */
    public void addNodeType(AbstractNodeType<INodeTypeModule> nodeType);

    /**
     * Remove a node type.
     *
     * @param nodeType node type
     */
    public void removeNodeType(AbstractNodeType<INodeTypeModule> nodeType);

    /**
     * Get node types.
     *
     * @return node types
     */
    public Collection<AbstractNodeType<INodeTypeModule>> getNodeTypes();

    /**
     * Add a connection dispatcher
     *
     * @param connDisp connection dispatcher string representation
     */
    public void addConnectionDispatcher(String connDisp);

    /**
     * Remove a connection dispatcher
     *
     * @param value connection dispatcher string value
     */
    public void removeConnectionDispatcher(String value);

    /**
     * Get the supported connection dispatchers.
     *
     * @return list of connection dispatcher strings
     */
    public List<String> getConnectionDispatchers();

    /**
     * Get the definitions of properties that can be attached to the application.
     *
     * @return definitions container object
     */
    public IPropertyDefinitions getPropertyDefinitions();

    /**
     * Get a map of property definitions by property name.
     *
     * @return a mapping of <code>name</code> to {@link IPropertyDefinition}.
     */
    public Map<String, IPropertyDefinition> getAllPropertyDefinitions();

}
