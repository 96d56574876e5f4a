/*
 * Extends the node type module contract with the name of the owning application, so the runtime
 * model can tie a custom module to one application.
 */
package com.lorrovia.grid.config.iface.runtime;

import com.lorrovia.grid.config.iface.application.INodeTypeModule;

/**
 * A node type module that belongs to an application.
 */
public interface ICustomModule extends INodeTypeModule {
    public static final String FILE_VERSION = "$Revision: 6807 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/runtime/ICustomModule.java $";

    public void setApplication(String app);

    public String getApplication();
}
