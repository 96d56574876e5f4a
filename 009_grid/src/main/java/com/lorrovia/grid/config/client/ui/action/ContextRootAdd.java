/*
 * Queues the addition of one context root mapping to the cached runtime model. The constructor
 * only stores the root name, application, module and root type. modifyCachedRuntimeModel later
 * builds the root through GridModelFactory and adds it. Any exception from building or adding it
 * is reported to the local context as an error and becomes a false result instead of propagating.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.runtime.IContextRoot;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.model.GridModelFactory;

public class ContextRootAdd extends Action
{

  private final String name, app, module;
  private final IContextRoot.ContextRootType type;

  /**
   * type of context root.
   */
  public enum Type
  {
    WebApp, WebService
  }

  /**
   * 
   * @param ctxRoot
   *          context root name
   * @param app
   *          application name
   * @param module
   *          module name
   * @param type
   *          context root type
   */
  public ContextRootAdd(String ctxRoot, String app, String module, IContextRoot.ContextRootType type)
  {
    this.name = ctxRoot;
    this.app = app;
    this.module = module;
    this.type = type;
  }

  @Override
  public boolean modifyCachedRuntimeModel(IRuntime cachedRuntimeModel, ModelView modelView, RuntimeUtils runtimeUtils,
          com.lorrovia.grid.config.client.ModelManager.LocalContext context)
  {

    try
    {
      IContextRoot ctxRoot = GridModelFactory.getInstance().createContextRoot(name, app, module, type);
      cachedRuntimeModel.addContextRoot(ctxRoot);
    }
    catch(Exception e)
    {
      // The type is checked for null before toString so that building the message cannot throw
      // while the original failure is being reported.
      context.error("Could not add the context root '" + name + "' (" + app + "," + module + "," + (type == null ? "null" : type.toString()) + ")", e);
      return false;
    }
    return true;
  }

  @Override
  public String getDescription()
  {
    return "Add Context root mapping " + name + " to " + app + "/" + module;
  }

}
