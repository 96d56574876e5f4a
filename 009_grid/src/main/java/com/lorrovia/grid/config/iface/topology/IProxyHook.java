package com.lorrovia.grid.config.iface.topology;

import com.lorrovia.grid.config.iface.IModelObject;
import com.lorrovia.grid.config.iface.IPropertyHolder;

/**
 * A proxy hook, identified by its implementing class name and configured by properties.
 */
public interface IProxyHook extends IPropertyHolder, IModelObject {
    public static final String FILE_VERSION = "$Revision: 6807 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/topology/IProxyHook.java $";

    /**
     * @param className
     *            name of the hook class.
     */
    public void setClassName(String className);

    /**
     * Only the class name is held here. The hook's settings come from the inherited
     * IPropertyHolder properties.
     */
    public String getClassName();
}
