/*
 * The topology's registry, located only by the host and port it inherits; it declares no methods
 * of its own.
 */
package com.lorrovia.grid.config.iface.topology;

import com.lorrovia.grid.config.iface.IModelObject;

public interface IRegistry extends IPortEntity, IModelObject {
    public static final String FILE_VERSION = "$Revision: 6807 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/topology/IRegistry.java $";
}
