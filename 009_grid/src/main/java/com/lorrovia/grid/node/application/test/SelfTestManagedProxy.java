package com.lorrovia.grid.node.application.test;

import com.lorrovia.grid.proxy.ProxyException;

/**
 * This interface provides methods used in the self test for managed services.
 */
public interface SelfTestManagedProxy
{
   /**
    * Sets a value in the managed service.
    * @param value the value to set.
    * @throws ProxyException If rejected by the server.
    */
   void setManagedValue(int value) throws ProxyException;

   /**
    * Gets the value from a managed service.
    * @return the value
    * @throws ProxyException If rejected by the server.
    */
   int getManagedValue() throws ProxyException;
}
