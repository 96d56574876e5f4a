package com.lorrovia.grid.config.iface.application;

import com.lorrovia.grid.config.iface.IEntityReference;
import com.lorrovia.grid.config.iface.IModelObject;
import com.lorrovia.grid.config.iface.IPropertyHolder;

import java.util.List;

/**
 * Module definitions.
 *
 * Defines the available application modules, and the entry point (class name) for them.
 *
 */
public interface IModuleDefinition extends IEntityReference, IPropertyHolder, IModelObject {

    /**
     * Revision text only; no method here uses it. setHasWebServices takes a Boolean while
     * hasWebServices returns a primitive boolean, so the getter can never report null. A null
     * passed in must end up as true or false, or be rejected, by the implementation. The two
     * scalability flags, by contrast, are primitive on both sides. Parent and required modules are
     * given by name, not by IModuleDefinition, so they refer to whatever module carries that name.
     */
    static final String FILE_VERSION = "$Revision: 7443 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/application/IModuleDefinition.java $";
    
    /**
     * Set entry point class.
     *
     * @param className entry point class
     */
    public void setEntryPointClass(String className);

    /**
     * Get entry point class.
     *
     * @return entry point class
     */
    public String getEntryPointClass();

    /**
     * Set vertically scalable flag.
     *
     * @param isScalable - true if vertically scalable, false
     * otherwise
     */
    public void setVerticallyScalable(boolean isScalable);

    /**
     * Get vertically scalable flag.
     *
     * @return true if vertically scalable, false otherwise
     */
    public boolean isVerticallyScalable();

    /**
     * Set horizontally scalable flag.
     *
     * @param isScalable - true if horizontally scalable, false
     * otherwise
     */
    public void setHorizontallyScalable(boolean isScalable);

    /**
     * Get horizontally scalable flag.
     *
     * @return true if horizontally scalable, false otherwise
     */
    public boolean isHorizontallyScalable();

    /**
     * Set parent module name.
     *
     * @param parentModule - the parent module's name
     */
    public void setParentModule(String parentModule);

    /**
     * Get parent module name.
     *
     * @return the parent module's name
     */
    public String getParentModule();

    /**
     * Adds a required module name.
     *
     * @param moduleName - required module name.
     */
    public void addRequiredModule(String moduleName);

    /**
     * Removes a required module name.
     *
     * @param moduleName - required module name.
     */
    public void removeRequiredModule(String moduleName);

    /**
     * Gets the list of the required modules.
     *
     * @return a <code>List</code> of module names.
     */
    public List<String> getRequiredModules();

    /**
     * Gets whether or not this module has web services.
     *
     * @return <code>true</code> if this module has web
     *         services, <code>false</code> if not.
     */
    public boolean hasWebServices();

    /**
     * Sets whether or not this module has web services.
     *
     * @param hasWebServices <code>true</code> if this
     *        module has web services, <code>false</code>
     *        if not.
     */
    public void setHasWebServices( Boolean hasWebServices );

    /**
     * Sets the web application for this module definition,
     * if this module definition has one.
     *
     * @param newWebApp The web application for this
     *              module definition, if it has
     *              one.
     */
    public void setWebApp( IWebApp newWebApp );

    /**
     * Gets the web application for this module definition,
     * if this module definition has one.
     * 
     * @return The web application for this module definition,
     *         if it has one.
     */
    public IWebApp getWebApp();
}
