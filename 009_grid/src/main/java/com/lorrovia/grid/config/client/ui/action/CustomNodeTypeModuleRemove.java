/*
 * Removes one module from a custom node type that is found through the ModelView. Instead of
 * searching the module list, it builds a temporary module with the same application and type name
 * and passes that module's key to removeModule, so the match is made by key. A missing node type
 * returns false.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.AbstractNodeType;
import com.lorrovia.grid.config.iface.runtime.ICustomModule;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.model.GridModelFactory;

public class CustomNodeTypeModuleRemove extends Action
{

  private final String moduleType;

  private final String nodeTypeName;

  private final String application;

  /**
   * 
   * @param nodeTypeName
   *          custom node type name
   * @param application
   *          application name
   * @param moduleType
   *          module type
   */
  public CustomNodeTypeModuleRemove(String nodeTypeName, String application, String moduleType)
  {
    this.nodeTypeName = nodeTypeName;
    this.application = application;
    this.moduleType = moduleType;
  }

  @Override
  public boolean modifyCachedRuntimeModel(IRuntime cachedRuntimeModel, ModelView modelView, RuntimeUtils runtimeUtils,
          com.lorrovia.grid.config.client.ModelManager.LocalContext context)
  {
    AbstractNodeType<ICustomModule> customNodeType = modelView.getCustomNodeType(nodeTypeName);
    if(customNodeType != null)
    {
      // This module is never added to the model. It exists only to obtain the key that getKey
      // derives for this application and module type pair.
      final ICustomModule m = GridModelFactory.getInstance().createCustomNodeTypeModule();
      m.setApplication(application);
      m.setTypeName(moduleType);
      customNodeType.removeModule(m.getKey());
      return true;
    }
    // Unlike the add and update actions, this branch reports a missing node type to the context
    // without any warning.
    return false;
  }

  @Override
  public String getDescription()
  {
    return "Removing module '" + application + "/" + moduleType + "' from node type '" + nodeTypeName + "'";
  }
}
