package com.lorrovia.grid.config.iface.runtime;

import com.lorrovia.grid.config.iface.IModelObject;
import com.lorrovia.grid.config.iface.IPropertyHolder;

/**
 * Overrides properties for a given application, module, node type, host and binding.
 */
public interface IPropertyOverride extends IPropertyHolder, IModelObject {
    public static final String FILE_VERSION = "$Revision: 6807 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/runtime/IPropertyOverride.java $";

    /**
     * @param app
     *            application name.
     */
    public void setApplication(String app);

    /**
     * Application, module and node type name the target of the override.
     */
    public String getApplication();

    /**
     * @param module
     *            module name.
     */
    public void setModule(String module);

    public String getModule();

    /**
     * @param nodeType
     *            node type name.
     */
    public void setNodeType(String nodeType);

    public String getNodeType();

    /**
     * @param host
     *            optional host name.
     */
    public void setHost(String host);

    /**
     * Host and binding are optional and may be unset. When they are set, they narrow the override
     * further.
     */
    public String getHost();

    /**
     * @param binding
     *            optional binding name.
     */
    public void setBinding(String binding);

    public String getBinding();
}
