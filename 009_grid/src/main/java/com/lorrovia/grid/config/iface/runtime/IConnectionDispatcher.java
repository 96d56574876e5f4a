/*
 * Declares what can be set on a connection dispatcher in the runtime model: its application, an
 * optional description and a listening port. Identity and model-object behaviour come from the two
 * extended interfaces.
 */
package com.lorrovia.grid.config.iface.runtime;

import com.lorrovia.grid.config.iface.IEntityReference;
import com.lorrovia.grid.config.iface.IModelObject;

public interface IConnectionDispatcher extends IEntityReference, IModelObject {
    public static final String FILE_VERSION = "$Revision: 6807 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/runtime/IConnectionDispatcher.java $";

    /**
     * @param app
     *            name of the application.
     */
    public void setApplication(String app);

    public String getApplication();

    /**
     * @param desc
     *            optional short description.
     */
    public void setDescription(String desc);

    public String getDescription();

    /**
     * @param port
     *            listening port.
     */
    public void setPort(int port);

    /**
     * The port is a primitive int, unlike the Integer ports elsewhere in the runtime model, so it
     * has no null state.
     */
    public int getPort();
}
