/*
 * Removes a custom node type by name from the cached runtime model. The type is found with
 * ModelUtil.getCustomNodeType on that model rather than on the ModelView. Unlike the module
 * actions, no warning path exists here, and the method returns true whenever the calls complete.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.AbstractNodeType;
import com.lorrovia.grid.config.iface.runtime.ICustomModule;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.model.ModelUtil;

public class CustomNodeTypeRemove extends Action
{

  private final String name;

  /**
   * 
   * @param name
   *          custom node type name
   */
  public CustomNodeTypeRemove(String name)
  {
    this.name = name;
  }

  @Override
  public boolean modifyCachedRuntimeModel(IRuntime cachedRuntimeModel, ModelView modelView, RuntimeUtils runtimeUtils,
          com.lorrovia.grid.config.client.ModelManager.LocalContext context)
  {
    AbstractNodeType<ICustomModule> customNodeType = ModelUtil.getCustomNodeType(cachedRuntimeModel, name);
    cachedRuntimeModel.removeCustomNodeType(customNodeType);
    return true;
  }

  @Override
  public String getDescription()
  {
    return "Remove custom node type '" + name + "'";
  }

}
