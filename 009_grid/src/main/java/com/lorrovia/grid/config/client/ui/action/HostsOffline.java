package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.registry.OfflineCentralAgentProxy;
import com.lorrovia.grid.registry.OfflineCentralProxy;

import java.util.Collection;

/**
 * Like GridOffline, but it can target single hosts. Offlining runs before the save and onlining
 * after it.
 */
public class HostsOffline extends Action
{

  private final Collection<String> hostNames;

  private final boolean offline;

  /**
   * sets grid offline/online logic
   * 
   * @param hosts
   *          collection of host names
   */
  public HostsOffline(Collection<String> hosts)
  {
    this(hosts, true);
  }

  /**
   * sets grid offline/online logic
   * 
   * @param hosts
   *          collection of host names. If hosts is either null or an empty list, the entire grid is offlined/onlined
   * @param offline
   *          true/false - if true offline, if false - online
   */
  public HostsOffline(Collection<String> hosts, boolean offline)
  {
    this.hostNames = hosts;
    this.offline = offline;
  }

  @Override
  public String getDescription()
  {
    // A null or empty host list is shown as "Grid", matching the fallback in doIt.
    return "HostsOffline " + (offline ? "" : "(SET ONLINE)") + " " + (hostNames == null || hostNames.size() == 0 ? "Grid" : hostNames.toString());
  }

  @Override
  protected void preSaveOperations(RuntimeUtils utils, ModelView modelView, com.lorrovia.grid.config.client.ModelManager.LocalContext context)
  {
    // set the host offline prior to save
    if(offline)
    {
      doIt(utils, context, false);
    }
  }

  @Override
  protected void postSaveOperations(RuntimeUtils utils, ModelView modelView, com.lorrovia.grid.config.client.ModelManager.LocalContext context)
  {
    // set host/grid online after save
    if(!offline)
    {
      doIt(utils, context, false);
    }
  }

  private void doIt(RuntimeUtils utils, com.lorrovia.grid.config.client.ModelManager.LocalContext context, boolean agent)
  {
    OfflineCentralProxy proxy = utils.getRegistry().getProxy((Class<? extends OfflineCentralProxy>) (agent ? OfflineCentralAgentProxy.class : OfflineCentralProxy.class));
    if(proxy != null)
    {
      // A null or empty collection means the whole grid, so an empty selection switches every host
      // rather than none.
      if(hostNames != null && !hostNames.isEmpty())
      {
        for(String hostName : hostNames)
        {
          // Each host is tried separately. A proxy failure for one host is logged as a warning,
          // and the remaining hosts are still processed.
          try
          {
            proxy.setHostOffline(hostName, offline);
          }
          catch(ProxyException pe)
          {
            context.warn("unable to set " + hostName + " " + (offline ? "offline" : "online"), pe);
          }
        }
      }
      else
      {
        try
        {
          proxy.setGridOffline(offline);
        }
        catch(ProxyException pe)
        {
          context.warn("unable to set grid " + (offline ? "offline" : "online"), pe);
        }
      }
    }
    else
    {
      // Falls back once to the agent proxy when the central proxy is absent. The retry passes
      // agent=true, so the recursion stops there.
      if(!agent)
      {
        doIt(utils, context, true);
      }
      else
        context.log(com.lorrovia.grid.config.client.ModelManager.ExecutionContext.LogType.INFO, "unable to find offline central proxy for online/offline: "
                + this);
    }
  }

}
