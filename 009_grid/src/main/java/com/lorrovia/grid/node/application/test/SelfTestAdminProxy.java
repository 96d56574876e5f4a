package com.lorrovia.grid.node.application.test;

import com.lorrovia.grid.proxy.AdminProxy;
import com.lorrovia.grid.proxy.ProxyException;

/**
 * An admin proxy used in the self test.
 */
@AdminProxy
public interface SelfTestAdminProxy
{
   /**
    * Gets the status of an admin service.
    * @return the service status
    * @throws ProxyException if it could not get the status.
    */
   String getStatus() throws ProxyException;
}
