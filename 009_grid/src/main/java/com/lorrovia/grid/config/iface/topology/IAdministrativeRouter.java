package com.lorrovia.grid.config.iface.topology;

import com.lorrovia.grid.config.iface.IModelObject;

/**
 * Host and main port come from IPortEntity.
 */
public interface IAdministrativeRouter extends IPortEntity, IModelObject {
    public static final String FILE_VERSION = "$Revision: 6807 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/topology/IAdministrativeRouter.java $";

    /**
     * @param address
     *            external address of the administrative router.
     */
    public void setExternalAddress(String address);

    public String getExternalAddress();

    /**
     * @param portNumber
     *            webStart listener port of the router.
     */
    public void setWebStartPort(int portNumber);

    /**
     * Primitive int. AdministrativeRouter treats zero or less as unset and leaves it out of the
     * XML.
     */
    public int getWebStartPort();
}
