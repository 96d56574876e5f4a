/*
 * Adds or replaces one property in the override for a PropertyContext in the cached runtime model.
 * The override is found by getPropertyOverrides, a linear scan that PropertyOverrideRemove also
 * uses. If no override exists for the context, a new one is created through GridModelFactory and
 * added to the model before the property is stored.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.IProperty;
import com.lorrovia.grid.config.iface.runtime.IPropertyOverride;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.model.GridModelFactory;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.node.properties.PropertyContext;

import java.util.Collection;

public class PropertyOverrideAdd extends Action
{
  /**
   * The PropertyContext this action targets. modifyCachedRuntimeModel has a parameter with the
   * same name, so that method reaches this field as this.context.
   */
  private final PropertyContext context;

  private final IProperty property;

  /**
   * 
   * @param context
   *          property context
   * @param sourceProperty
   *          property object
   */
  public PropertyOverrideAdd(PropertyContext context, IProperty sourceProperty)
  {
    this.context = context;
    this.property = sourceProperty;
  }

  @Override
  public String getDescription()
  {
    return "Add/Change property " + property + " for context " + context;
  }

  @Override
  public boolean modifyCachedRuntimeModel(IRuntime cachedRuntimeModel, ModelView modelView, RuntimeUtils runtimeUtils,
          com.lorrovia.grid.config.client.ModelManager.LocalContext context)
  {
    IPropertyOverride propertyOverrides = getPropertyOverrides(cachedRuntimeModel.getPropertyOverrides(), this.context);
    if(propertyOverrides == null)
    {
      propertyOverrides = GridModelFactory.createPropertyOverride(this.context);
      cachedRuntimeModel.addPropertyOverride(propertyOverrides);
    }
    // Removing before adding turns this into a replace: an existing entry for the property is
    // dropped before the new one goes in.
    propertyOverrides.removeProperty(property);
    propertyOverrides.addProperty(property);
    return true;
  }

  /**
   * Returns the first override whose context, as read by ModelUtil.getContext, equals the given
   * one, or null if none does.
   */
  static IPropertyOverride getPropertyOverrides(Collection<IPropertyOverride> collection, PropertyContext context)
  {
    for(IPropertyOverride po : collection)
    {
      if(ModelUtil.getContext(po).equals(context))
      {
        return po;
      }
    }
    return null;
  }

}
