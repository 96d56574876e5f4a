/*
 * Creates a custom node type through GridModelFactory, gives it the stored name and adds it to the
 * cached runtime model. The name is not compared against existing types here. No warning path
 * exists, and the method returns true whenever the calls complete.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.AbstractNodeType;
import com.lorrovia.grid.config.iface.runtime.ICustomModule;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.model.GridModelFactory;

public class CustomNodeTypeAdd extends Action
{

  private final String name;

  /**
   * 
   * @param name
   *          custom node type name
   */
  public CustomNodeTypeAdd(String name)
  {
    this.name = name;
  }

  @Override
  public String getDescription()
  {
    return "Add Custom NodeType " + name;
  }

  @Override
  public boolean modifyCachedRuntimeModel(IRuntime cachedRuntimeModel, ModelView modelView, RuntimeUtils runtimeUtils,
          com.lorrovia.grid.config.client.ModelManager.LocalContext context)
  {
    AbstractNodeType<ICustomModule> customNodeType = GridModelFactory.getInstance().createCustomNodeType();
    customNodeType.setName(name);
    cachedRuntimeModel.addCustomNodeType(customNodeType);
    return true;
  }

}
