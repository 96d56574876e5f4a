/*
 * Removes from the cached runtime model every context root that
 * ModelUtil.getContextRootsForApplication reports for one configured application, one root at a
 * time.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.runtime.IContextRoot;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.model.ModelUtil;

import java.util.List;

public class ContextRootRemoveAllForApplication extends Action
{

  private final String configuredAppName;

  /**
   * 
   * @param configuredAppName
   *          application name
   */
  public ContextRootRemoveAllForApplication(String configuredAppName)
  {
    this.configuredAppName = configuredAppName;
  }

  @Override
  public boolean modifyCachedRuntimeModel(IRuntime cachedRuntimeModel, ModelView modelView, RuntimeUtils runtimeUtils,
          com.lorrovia.grid.config.client.ModelManager.LocalContext context)
  {

    // All matching roots are collected before the loop starts. When the list is empty nothing is
    // removed, and the method still returns true, so having no roots is not treated as a failure.
    List<IContextRoot> ctxRoots = ModelUtil.getContextRootsForApplication(cachedRuntimeModel, configuredAppName);
    for(IContextRoot ctxRoot : ctxRoots)
    {
      cachedRuntimeModel.removeContextRoot(ctxRoot);
    }
    return true;
  }

  @Override
  public String getDescription()
  {
    return "Removing all context roots from application " + configuredAppName;
  }

}
