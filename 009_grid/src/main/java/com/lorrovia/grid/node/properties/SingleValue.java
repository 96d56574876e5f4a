/*
 * Holds one string value together with a set of variable types, such as system or environment,
 * that mark it. Instances come from a plain string or from a configuration property, whose own
 * variable types are merged with those from the property definition. copy() gives an independent
 * string holder and set, and setValue, empty and replace let resolution rewrite the string in
 * place.
 */
package com.lorrovia.grid.node.properties;

import com.lorrovia.grid.config.iface.IProperty;
import com.lorrovia.grid.config.iface.IPropertySingleValue;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Set;

/**
 * The SingleValue represents a
 * single String value in the GridProperties hierarchy.
 */
public class SingleValue extends SimpleValue implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String value;
   /**
    * Starts empty; getVariableType hands out this live set.
    */
   private final Set<IPropertySingleValue.VariableType> variableType = EnumSet.noneOf( IPropertySingleValue.VariableType.class);

	protected SingleValue()
	{
		
	}
	
   public SingleValue(String string)
   {
      this.value = string;
   }

   /**
    * The string is shared, being immutable, but the variable-type set is new, so changing the
    * copy's types leaves the original alone.
    */
   private SingleValue(SingleValue copy)
   {
      this.value = copy.value;
      this.variableType.addAll(copy.variableType);
   }
   
   public SingleValue(IPropertySingleValue single, Set<IPropertySingleValue.VariableType> fromPropDef)
   {
      this.value = single.getValue();

      this.variableType.addAll(single.getVariableType());
      // A null set from the definition simply adds nothing.
      if ( fromPropDef != null)
      {
         this.variableType.addAll(fromPropDef);
      }
   }

   public Set<IPropertySingleValue.VariableType> getVariableType()
   {
      return this.variableType;
   }
   
   public String getValue()
   {
      return this.value;
   }

   /**
    * Shuld NEVER be used
    * 
    * @param addValue
    */
   @Override
   public void addValues(PropertyValue addValue)
   {
      // Takes over the other single's string and leaves the variable types unchanged; any other
      // value type throws IllegalStateException.
      if ( addValue instanceof SingleValue)
      {
         SingleValue s = (SingleValue) addValue;
         this.value = s.getValue();
      }
      else
      {
         throw new IllegalStateException( "Should never enter this method");
      }
   }
   
   /**
    * Create a deep copy of this SingleValue
    * 
    * @return a deep copy of this
    */
   @Override
   public PropertyValue copy()
   {
      return new SingleValue(this);
   }
   
   /**
    * see {@link com.lorrovia.grid.node.properties.PropertyValue#isTerminalStrategy()}
    */
   @Override
   public boolean isTerminalStrategy()
   {
      return true;
   }
      
   @Override
   public IProperty.PropertyValueType getType()
   {
      return IProperty.PropertyValueType.Single;
   }

	@Override
	public String toString()
	{
      return value;
	}

	public void empty()
	{
	   value = "";
	}

   /**
    * Replaces every occurrence of ${varName} with the other value's string; vals must be a
    * SingleValue, or the cast fails.
    */
   public void replace(PropertyValue vals, String varName)
   {
      String replace = "${" + varName + "}";
      this.value = this.value.replace(replace, ((SingleValue)vals).getValue());
   }

   public void setValue(String value)
   {
      this.value = value;
   }
}
