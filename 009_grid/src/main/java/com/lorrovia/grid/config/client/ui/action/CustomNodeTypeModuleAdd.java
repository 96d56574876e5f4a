/*
 * Adds a module, identified by its configured application and module type name, to an existing
 * custom node type. The node type is looked up through the ModelView rather than the cached
 * runtime model. The new module is created by GridModelFactory and attached to that node type. If
 * the node type is missing, a warning is logged, nothing changes and the result is false.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.AbstractNodeType;
import com.lorrovia.grid.config.iface.runtime.ICustomModule;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.model.GridModelFactory;

public class CustomNodeTypeModuleAdd extends Action
{

  private final String nodeTypeName;
  private final String confAppName;
  private final String moduleTypeName;

  /**
   * 
   * @param nodeTypeName
   *          custom node type name
   * @param confAppName
   *          configured application name
   * @param moduleTypeName
   *          module type
   */
  public CustomNodeTypeModuleAdd(String nodeTypeName, String confAppName, String moduleTypeName)
  {
    this.nodeTypeName = nodeTypeName;
    this.confAppName = confAppName;
    this.moduleTypeName = moduleTypeName;
  }

  @Override
  public String getDescription()
  {
    return "Add module (" + moduleTypeName + ") from application " + confAppName + " to custom node type " + this.nodeTypeName;
  }

  @Override
  public boolean modifyCachedRuntimeModel(IRuntime cachedRuntimeModel, ModelView modelView, RuntimeUtils runtimeUtils,
          com.lorrovia.grid.config.client.ModelManager.LocalContext context)
  {
    // Lookup is by node type name, and null means the view holds no such type.
    AbstractNodeType<ICustomModule> customNodeType = modelView.getCustomNodeType(nodeTypeName);
    if(customNodeType != null)
    {
      // The application and type name set here are the same two values that the remove action sets
      // on its probe module before taking its key.
      ICustomModule module = GridModelFactory.getInstance().createCustomNodeTypeModule();
      module.setApplication(confAppName);
      module.setTypeName(moduleTypeName);
      customNodeType.addModule(module);
      return true;
    }
    else
    {
      context.warn("Unable to add module " + moduleTypeName + " to custom node type " + nodeTypeName + ": the custom node type does not exist");
      return false;
    }
  }

}
