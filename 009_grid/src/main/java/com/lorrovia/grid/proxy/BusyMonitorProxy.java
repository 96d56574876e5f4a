package com.lorrovia.grid.proxy;

import com.lorrovia.grid.proxy.access.Public;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.util.jmx.MBean;

@Session(roles={"grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser"})
public interface BusyMonitorProxy {

    /** How many requests has this node rejected because it was either offline or exceeded max queue size? 
     * @throws ProxyException */
    @Public
    @MBean(MBean.Type.ATTRIBUTE)
    long getRequestsDeniedCount() throws ProxyException;

    /** 
     * Threshold percent (of maximum) memory usage. 
     * If heap usage is above this percent, the node is considered low on memory. 
     */
    @Public
    @MBean(MBean.Type.ATTRIBUTE)
    int getMemoryPercentThreshold() throws ProxyException;

    /** 
     * Threshold percent (of maximum) memory usage. 
     * If heap usage is above this percent, the node is considered low on memory. 
     */
    @MBean(MBean.Type.ATTRIBUTE)
    void setMemoryPercentThreshold(int percent) throws ProxyException;

    /** Reset counter for requests denied to 0. */
    @MBean(MBean.Type.OPERATION)
    void resetRequestsDeniedCount() throws ProxyException;
}
