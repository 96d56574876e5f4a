/*
 * Exposes a thread pool's limits and statistics as an administration interface. ThreadPoolImpl
 * implements it and registers itself with ProxyServer under its pool name when the bootstrap
 * reports a grid entity.
 */
package com.lorrovia.grid.util.thread;

import com.lorrovia.grid.proxy.AdminProxy;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.util.jmx.MBean;

@AdminProxy
public interface ThreadPoolProxy {
	
	@MBean(MBean.Type.ATTRIBUTE)
	public int getMinPooled() throws ProxyException;
	@MBean(MBean.Type.ATTRIBUTE)
	public int getMaxPooled() throws ProxyException;
	@MBean(MBean.Type.ATTRIBUTE)
	public int getMaxConcurrent() throws ProxyException;
	@MBean(MBean.Type.ATTRIBUTE)
	public int getMaxQueued() throws ProxyException;
	@MBean(MBean.Type.ATTRIBUTE)
	public int getMaxIdleSeconds() throws ProxyException;
	
	/**
	 * Setters are limited to the grid-admin and grid-poweruser roles. ThreadPoolImpl ignores any
	 * value that breaks its bounds: for example, setMinPooled(3) with maxPooled 2 leaves minPooled
	 * unchanged.
	 */
	@Session(roles={"grid-admin", "grid-poweruser"})
	@MBean(MBean.Type.ATTRIBUTE)
	public void setMinPooled(int min)  throws ProxyException;
	@Session(roles={"grid-admin", "grid-poweruser"})
	@MBean(MBean.Type.ATTRIBUTE)
	public void setMaxPooled(int max)  throws ProxyException;
	/**
	 * In ThreadPoolImpl, 0 means unlimited concurrency, and any other value below maxPooled is
	 * ignored.
	 */
	@Session(roles={"grid-admin", "grid-poweruser"})
	@MBean(MBean.Type.ATTRIBUTE)
	public void setMaxConcurrent(int max)  throws ProxyException;
	@Session(roles={"grid-admin", "grid-poweruser"})
	@MBean(MBean.Type.ATTRIBUTE)
	public void setMaxQueued(int max)  throws ProxyException;
	@Session(roles={"grid-admin", "grid-poweruser"})
	@MBean(MBean.Type.ATTRIBUTE)
	public void setMaxIdleSeconds(int seconds)  throws ProxyException;

	@MBean(MBean.Type.ATTRIBUTE)
	public long getCreateCount()  throws ProxyException;
	@MBean(MBean.Type.ATTRIBUTE)
	public long getQueuedCount()  throws ProxyException;
	@MBean(MBean.Type.ATTRIBUTE)
	public long getTotalQueuedCount()  throws ProxyException;
	/**
	 * Converted from nanoseconds by integer division, so 2,500,000 ns reports 2 ms.
	 */
	@MBean(MBean.Type.ATTRIBUTE)
	public long getTotalQueuedMillis()  throws ProxyException;
	@MBean(MBean.Type.ATTRIBUTE)
	public long getTotalDeniedCount()  throws ProxyException;
	@MBean(MBean.Type.ATTRIBUTE)
	public long getTotalExecutedRequestCount()  throws ProxyException;
	@MBean(MBean.Type.ATTRIBUTE)
	public long getTotalExecutedRequestMillis()  throws ProxyException;
	@MBean(MBean.Type.ATTRIBUTE)
	public long getPooledCount()  throws ProxyException;
	/**
	 * The number of threads that have marked themselves live through ThreadPoolImpl.setLive.
	 */
	@MBean(MBean.Type.ATTRIBUTE)
	public long getLiveCount()  throws ProxyException;

	@MBean(MBean.Type.ATTRIBUTE)
	public boolean isClosed()  throws ProxyException;
	@MBean(MBean.Type.ATTRIBUTE)
	public String getName()  throws ProxyException;

}
