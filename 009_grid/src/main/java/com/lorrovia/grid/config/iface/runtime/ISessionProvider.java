/*
 * Session provider entries held by the runtime model; the interface adds no methods beyond its
 * entity reference and model object contracts.
 */
package com.lorrovia.grid.config.iface.runtime;

import com.lorrovia.grid.config.iface.IEntityReference;
import com.lorrovia.grid.config.iface.IModelObject;

public interface ISessionProvider extends IEntityReference, IModelObject {
    public static final String FILE_VERSION = "$Revision: 6807 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/runtime/ISessionProvider.java $";
}
