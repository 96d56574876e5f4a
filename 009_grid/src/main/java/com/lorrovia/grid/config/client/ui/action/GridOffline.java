/*
 * Takes the whole grid offline or brings it back online, split across the save hooks. With offline
 * true, preSaveOperations sets the grid offline. With offline false, postSaveOperations sets it
 * online. doIt asks the registry for an OfflineCentralProxy first and, if none is found, retries
 * once with OfflineCentralAgentProxy.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.registry.OfflineCentralAgentProxy;
import com.lorrovia.grid.registry.OfflineCentralProxy;

public class GridOffline extends Action
{
  private final boolean offline;

  /**
   * Calls grid offline
   */
  public GridOffline()
  {
    this(true);
  }

  /**
   * if offline is true, sets grid offline, otherwise sets grid online
   * 
   * @param offline
   *          true/false
   */
  public GridOffline(boolean offline)
  {
    this.offline = offline;
  }

  @Override
  public String getDescription()
  {
    return "GridOffline " + (offline ? "" : "(SET ONLINE)");
  }

  @Override
  protected void preSaveOperations(RuntimeUtils utils, ModelView modelView, com.lorrovia.grid.config.client.ModelManager.LocalContext context)
  {
    // set the grid offline prior to save
    if(offline)
    {
      doIt(utils, context, false);
    }
  }

  @Override
  protected void postSaveOperations(RuntimeUtils utils, ModelView modelView, com.lorrovia.grid.config.client.ModelManager.LocalContext context)
  {
    // set grid online after save
    if(!offline)
    {
      doIt(utils, context, false);
    }
  }

  private void doIt(RuntimeUtils utils, com.lorrovia.grid.config.client.ModelManager.LocalContext context, boolean agent)
  {
    // The agent flag chooses which proxy class the registry is asked for. The cast gives both
    // choices the common OfflineCentralProxy bound.
    OfflineCentralProxy proxy = utils.getRegistry().getProxy((Class<? extends OfflineCentralProxy>) (agent ? OfflineCentralAgentProxy.class : OfflineCentralProxy.class));
    if(proxy != null)
    {
      try
      {
        proxy.setGridOffline(offline);
      }
      catch(ProxyException pe)
      {
        // A proxy failure is only logged as a warning and is not rethrown.
        context.warn("unable to set grid " + (offline ? "offline" : "online"), pe);
      }
    }
    else
    {
      if(!agent)
      {
        // Second and last attempt, this time using the agent proxy. Because agent is true on this
        // call, the recursion stops after one level, and if that proxy is also absent the problem
        // is only logged at INFO.
        doIt(utils, context, true);
      }
      else
        context.log(com.lorrovia.grid.config.client.ModelManager.ExecutionContext.LogType.INFO, "unable to find offline central proxy for online/offline: "
                + this);
    }
  }

}
