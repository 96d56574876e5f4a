/*
 * Queues removal of a context root by name from the cached runtime model. The root is looked up
 * with ModelUtil.getContextRoot when the action is applied, not when it is constructed.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.runtime.IContextRoot;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.model.ModelUtil;

public class ContextRootRemove extends Action
{
  private final String name;

  /**
   * 
   * @param ctxRoot
   *          context root name
   */
  public ContextRootRemove(String ctxRoot)
  {
    this.name = ctxRoot;
  }

  @Override
  public boolean modifyCachedRuntimeModel(IRuntime cachedRuntimeModel, ModelView modelView, RuntimeUtils runtimeUtils,
          com.lorrovia.grid.config.client.ModelManager.LocalContext context)
  {
    IContextRoot ctxRoot = ModelUtil.getContextRoot(cachedRuntimeModel, name);
    if(ctxRoot != null)
    {
      cachedRuntimeModel.removeContextRoot(ctxRoot);
      return true;
    }
    // No root with this name exists, so the model is left unchanged, a warning is logged and false
    // is returned to the caller.
    context.warn("Unable to remove context root " + name + ": it does not exist");
    return false;
  }

  @Override
  public String getDescription()
  {
    return "Remove Context root mapping " + name;
  }

}
