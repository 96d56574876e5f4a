/*
 * Removes one named property from the override of a PropertyContext in the cached runtime model,
 * using PropertyOverrideAdd.getPropertyOverrides to find that override. If the override has no
 * properties left afterwards, the override itself is removed from the model so empty overrides do
 * not remain. A context with no override is left unchanged, and the method returns true in every
 * case.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.IProperty;
import com.lorrovia.grid.config.iface.runtime.IPropertyOverride;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.node.properties.PropertyContext;

/**
 * remove property operation
 */
public class PropertyOverrideRemove extends Action
{
  private final String propertyName;

  private final PropertyContext context;

  /**
   * 
   * @param context
   *          property context
   * @param propertyName
   *          property name
   */
  public PropertyOverrideRemove(PropertyContext context, String propertyName)
  {
    this.context = context;
    this.propertyName = propertyName;
  }

  @Override
  public boolean modifyCachedRuntimeModel(IRuntime cachedRuntimeModel, ModelView modelView, RuntimeUtils runtimeUtils,
          com.lorrovia.grid.config.client.ModelManager.LocalContext context)
  {
    // this.context is the PropertyContext field, while the bare context parameter is the logging
    // context passed by the caller.
    IPropertyOverride propertyOverrides = PropertyOverrideAdd.getPropertyOverrides(cachedRuntimeModel.getPropertyOverrides(), this.context);
    if(propertyOverrides != null)
    {
      IProperty property = ModelUtil.getProperty(propertyOverrides,propertyName);
      propertyOverrides.removeProperty(property);
      // The emptiness check runs after the removal, so an override that held only this one
      // property is dropped along with it.
      if(propertyOverrides.getProperties().size() == 0)
      {
        cachedRuntimeModel.removePropertyOverride(propertyOverrides);
      }
    }
    return true;
  }

  @Override
  public String getDescription()
  {
    return "Remove property " + propertyName + " for context " + context;
  }
}
