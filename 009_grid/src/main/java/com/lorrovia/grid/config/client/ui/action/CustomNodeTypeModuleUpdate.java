/*
 * Verifies that a custom node type and one of its modules both exist, where the module is
 * identified by configured application and module type. modifyCachedRuntimeModel finds the node
 * type through the ModelView and then scans its modules with findModuleInCustomNodeType. If either
 * lookup fails, a warning naming the missing part is logged and false is returned. When both are
 * found the result is true.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.AbstractNodeType;
import com.lorrovia.grid.config.iface.runtime.ICustomModule;
import com.lorrovia.grid.config.iface.runtime.IRuntime;

public class CustomNodeTypeModuleUpdate extends Action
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
  public CustomNodeTypeModuleUpdate(String nodeTypeName, String confAppName, String moduleTypeName)
  {
    this.nodeTypeName = nodeTypeName;
    this.confAppName = confAppName;
    this.moduleTypeName = moduleTypeName;
  }

  /**
   * Null-safe string comparison. Two nulls are equal, and a null never equals a non-null;
   * otherwise String.equals decides. For example, equals(null, null) is true, equals(null, "a") is
   * false and equals("a", "a") is true.
   */
  public static boolean equals(String s1, String s2)
  {
    if(s1 == null)
      return (s2 == null);
    return s1.equals(s2);
  }

  @Override
  public boolean modifyCachedRuntimeModel(IRuntime cachedRuntimeModel, ModelView modelView, RuntimeUtils runtimeUtils,
          com.lorrovia.grid.config.client.ModelManager.LocalContext context)
  {
    AbstractNodeType<ICustomModule> customNodeType = modelView.getCustomNodeType(nodeTypeName);
    if(customNodeType == null)
    {
      context.warn("Unable to update custom node type module " + nodeTypeName + " " + confAppName + "/" + moduleTypeName
              + ": the custom node type does not exist");
      return false;
    }
    else
    {
      final ICustomModule module = findModuleInCustomNodeType(modelView, customNodeType, confAppName, moduleTypeName);
      if(module == null)
      {
        context.warn("Unable to update custom node type module " + nodeTypeName + " " + confAppName + "/" + moduleTypeName
                + ": the module does not exist");
        return false;
      }
    }
    return true;
  }

  @Override
  public String getDescription()
  {
    return "Edit module '" + confAppName + "/" + moduleTypeName + "'in custom nodetype '" + nodeTypeName + "'";
  }

  /**
   * Linear scan that returns the first module whose application and type name both equal the given
   * values, or null if none match. The comparison uses String.equals, so it is exact and
   * case-sensitive, and an empty module list returns null.
   */
  static ICustomModule findModuleInCustomNodeType(ModelView modelView, AbstractNodeType<ICustomModule> customNodeType, String confAppName,
          String moduleTypeName)
  {
    for(ICustomModule cntm : customNodeType.getModules())
    {
      if(cntm.getApplication().equals(confAppName) && cntm.getTypeName().equals(moduleTypeName))
      {
        return cntm;
      }
    }
    return null;
  }

}
