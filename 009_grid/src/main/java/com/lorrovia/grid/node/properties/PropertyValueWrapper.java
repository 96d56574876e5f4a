/*
 * Pairs one property value with its name, the configuration layer that supplied it and the context
 * it applies to. The second constructor converts a configuration-interface property into the
 * matching in-memory value type, and the typed getters cast the value back, throwing
 * IllegalArgumentException on a type mismatch. Equality and hashing use only the name, while
 * ordering uses the originator's position in the Originator enum and then the context, so the
 * order of the enum constants decides how wrappers sort.
 */
package com.lorrovia.grid.node.properties;

import com.lorrovia.grid.config.iface.IProperty;
import com.lorrovia.grid.config.iface.IPropertyListMap;
import com.lorrovia.grid.config.iface.IPropertyMap;
import com.lorrovia.grid.config.iface.IPropertyMultipleValue;
import com.lorrovia.grid.config.iface.IPropertySingleValue;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PropertyValueWrapper implements Comparable<PropertyValueWrapper>, Serializable
{  
   static final String FILE_VERSION = "$Revision: 7180 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/properties/PropertyValueWrapper.java $";

	private static final long serialVersionUID = 1L;

   /** The context for which the property have values. */
   private final PropertyContext applicableFor;

   /**
    * The configuration layer that supplied the value; its declaration position in Originator
    * drives compareTo.
    */
   private final Originator originator;
   
   private final String name;
   
   private final PropertyValue value;
   
   /**
    * Keeps the given value object as it is, without copying it.
    */
   public PropertyValueWrapper( Originator originator, String name, PropertyValue property, PropertyContext applicableFor)
   {
      
      this.originator = originator;
      this.applicableFor = applicableFor;
      this.name = name;
      this.value = property;
   }
   
   /**
    * propertyType matters only for single values, where it is merged into the value's variable
    * types; a value type with no case here throws.
    */
   public PropertyValueWrapper( Originator originator, IProperty property, Set<IPropertySingleValue.VariableType> propertyType, PropertyContext applicableFor)
   {
      this.originator = originator;
      this.applicableFor = applicableFor;
      this.name = property.getName();
      switch ( property.getType() )
      {
         case Single :
         {
            IPropertySingleValue single = (IPropertySingleValue) property;               
            this.value = new SingleValue(single, propertyType);
            break;
         }
         case Multi :
         {
            IPropertyMultipleValue multi = (IPropertyMultipleValue) property;
            this.value = new MultiValue(multi);
            break;
         }
         case Map :
         {
            IPropertyMap map = (IPropertyMap) property;
            this.value = new MapValue(map);
            break;
         }
         case Listmap :
         {
            IPropertyListMap listMap = (IPropertyListMap) property;
            this.value = new ListMapValue(listMap);
            break;
         }
         default :
         {
            throw new IllegalArgumentException("Cannot create PropertyValueWrapper of no value type");
         }
      }
   }
   
   /**
    * Only multi values carry an override strategy; other types, and multi values with none set,
    * report replace.
    */
   public IPropertyMultipleValue.OverrideStrategy getStrategy()
   {
      IPropertyMultipleValue.OverrideStrategy result = null;
      if (this.value.getType() == IProperty.PropertyValueType.Multi )
      {
         result = ((MultiValue)this.value).getStrategy();
      }
      if ( result == null )
      {
         return IPropertyMultipleValue.OverrideStrategy.replace;
      }
      return result;
   }
   
   /**
    * Map and listmap values carry a map strategy; every other type, or a missing strategy, reports
    * replace.
    */
   public IPropertyMap.MapStrategy getMapStrategy()
   {
      IPropertyMap.MapStrategy result = null;
      if (this.value.getType() == IProperty.PropertyValueType.Map )
      {
         result = ((MapValue)this.value).getStrategy();
      }
      else if ( this.value.getType() == IProperty.PropertyValueType.Listmap )
      {
         result = ((ListMapValue)this.value).getStrategy();
      }
      if ( result == null )
      {
         return IPropertyMap.MapStrategy.replace;
      }
      return result;
   }
   
   public PropertyContext getPropertyContext()
   {
      return this.applicableFor;
   }
   
	public Originator getOriginator()
	{
		return originator;
	}

	public String getName()
	{
		return name;
	}

	public PropertyValue getValue()
	{
		return value;
	}
	
   /**
    * Like the other typed getters, this throws IllegalArgumentException naming the wrapper for the
    * wrong type instead of returning null.
    */
   public String getSingleValue()
   {
      if ( isSingleValue() )
      {
         return ((SingleValue)value).getValue();
      }
      else
      {
         throw new IllegalArgumentException( "wrapper is not single value"+this.toString());
      }
   }

	public List<String> getMultiValue()
	{
      if ( isMultiValue() )
      {
	      return ((MultiValue)value).getValues();
      }
      else
      {
         throw new IllegalArgumentException( "wrapper is not multi value"+this.toString());
      }
	}

	public Map<String,String> getMapValue()
	{
	   if ( isMapValue() )
	   {
	      return ((MapValue)value).getValues();
	   }
	   else
	   {
	      throw new IllegalArgumentException( "wrapper is not map value"+this.toString());
	   }
	}

	public Map<String,List<String>> getListMapValue()
	{
	   if ( isListMapValue() )
	   {
	      return ((ListMapValue)value).getValues();
	   }
	   else
	   {
	      throw new IllegalArgumentException( "wrapper is not listmap value"+this.toString());
	   }
	}
	   
	IProperty.PropertyValueType getPropertyValueType()
	{
	   return this.value.getType();
	}
	
	boolean isSingleValue()
	{
	   return this.value.getType() == IProperty.PropertyValueType.Single;
	}
	
	boolean isMultiValue()
	{
	   return this.value.getType() == IProperty.PropertyValueType.Multi;
	}

	boolean isMapValue()
	{
	   return this.value.getType() == IProperty.PropertyValueType.Map;
	}

	boolean isListMapValue()
	{
	   return this.value.getType() == IProperty.PropertyValueType.Listmap;
	}

   /**
    * True only for single values whose variable types include system, taken either from the
    * property itself or from the set passed to the constructor.
    */
   public boolean isSystemProperty()
   {
      return isSingleValue() && ((SingleValue)this.value).getVariableType().contains(IPropertySingleValue.VariableType.system);
   }
   
   public boolean isEnvironmentProperty()
   {
      return isSingleValue() && ((SingleValue)this.value).getVariableType().contains(IPropertySingleValue.VariableType.environment);
   }

   
// C L A S S Originator
	public enum Originator
	{
		/**
		 * Declaration order matters: compareTo subtracts ordinals, so reordering these constants
		 * changes how wrappers sort. Several originators share a Source, such as the three
		 * application-file variants.
		 */
		SYSTEM(null, Source.SYSTEM),
		APPLICATION_FILE("Application defaults", Source.APPLICATION_FILE),
		APPLICATION_FILE_MODULE("Application defaults (module)", Source.APPLICATION_FILE),
		APPLICATION_FILE_NODETYPE("Application defaults (node type)", Source.APPLICATION_FILE),
		RUNTIME_FILE_CUSTOM_NODETYPE("Configuration (custom node type)", Source.RUNTIME_FILE),
		RUNTIME_FILE_OVERRIDES("Configuration", Source.RUNTIME_FILE),
		GRIDAGENT("Node start override", Source.GRIDAGENT),
		FORCED_OVERRIDE(null, Source.FORCED);
		private final String description;
		private Source source;

		public enum Source
		{
			SYSTEM,
			APPLICATION_FILE,
			RUNTIME_FILE,
			GRIDAGENT,
			FORCED
		}
		
		Originator( String description, Source source)
		{
			this.description = description;
			this.source = source;
		}
		
		public Source getSource()
		{
			return source;
		}
		
		@Override
		public String toString()
		{
			// SYSTEM and FORCED_OVERRIDE have no description, so they print their constant names.
			return description == null ? super.toString() : description;
		}
	}

	/**
	 * Only the name takes part, matching equals.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (( name == null) ? 0 : name.hashCode());
		return result;
	}

	/**
	 * Two wrappers with the same name are equal even when their originator, context or value
	 * differ, so a hash set holds at most one wrapper per name.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if ( this == obj)
         return true;
		if ( obj == null)
         return false;
		if ( getClass() != obj.getClass())
         return false;
		PropertyValueWrapper other = (PropertyValueWrapper) obj;
		if ( name == null)
      {
			if ( other.name != null)
            return false;
      }
		else if ( !name.equals(other.name))
         return false;
		return true;
	}
	
	/**
	 * Sorts by descending originator ordinal, then by context: comparing SYSTEM (ordinal 0) with
	 * FORCED_OVERRIDE (ordinal 7) gives 7 - 0 = 7, so the SYSTEM wrapper sorts after the forced
	 * one. Names are not compared.
	 */
	@Override
	public int compareTo(PropertyValueWrapper o)
	{
	   if ( o == this)
	      return 0;
	   int c = o.originator.ordinal() - this.originator.ordinal();
	   if ( c == 0)
	   {
	      c = this.applicableFor.compareTo(o.applicableFor);
	   }
	   return c;
	}
	
	@Override
	public String toString()
	{
		return toString(0, originator.name().length());
	}
	
	/**
	 * With a positive initialIndent the line starts with that many spaces instead of the name;
	 * otherwise it starts with the name. The rest is the originator and strategy, the context and
	 * the value, each separated by one space.
	 */
	public String toString( int initialIndent, int valueIndent)
	{
		StringBuilder sb = new StringBuilder();
		if ( initialIndent > 0)
		{
			for ( int i=0; i < initialIndent; i++)
			{
				sb.append( ' ');
			}
		}
		else
		{
			sb.append( name);
			sb.append( ' ');
		}
		
		String origAndStrat = getOriginatorAndStrategy();
		sb.append( origAndStrat);
				
		sb.append( ' ');
		sb.append( applicableFor);
		sb.append( ' ');
		sb.append( value);
		
		return sb.toString();
	}

	/**
	 * Appends the strategy name in square brackets only when it is not replace; since getStrategy
	 * reports replace for every non-multi value, only multi values ever show one.
	 */
	String getOriginatorAndStrategy()
	{
		String origAndStrat;
		if ( this.getStrategy() != IPropertyMultipleValue.OverrideStrategy.replace )
		{
			origAndStrat = originator.name()+" ["+this.getStrategy().name()+"]";
		}
		else
		{
			origAndStrat = originator.name();
		}
		return origAndStrat;
	}
}
