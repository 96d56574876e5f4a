package com.lorrovia.grid.config.iface.application;

import com.lorrovia.grid.config.iface.IModelObject;
import com.lorrovia.grid.config.iface.IPropertySingleValue;

import java.util.List;
import java.util.Set;

/**
 * Property definitions.
 *
 * Defines the properties available to modules or nodetypes.
 *
 */
public interface IPropertyDefinition extends IPropertyDefinitionObject {

	/* 
	** The members are organized here by related attributes to make it easier to see the 
	** different dimensions.
	*/

    static final String FILE_VERSION = "$Revision: 7307 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/application/IPropertyDefinition.java $";

    
	//
	// scalar attributes
	//
	
	/**
	 * Sets the name.
	 *
	 * @param newValue The value of name.
	 */
	public void setName(  String newValue );

	/**
	 * Gets the name.
	 *
	 * @return The value of name.
	 */
	public String getName();
 
        /**
	 * Sets the title.
	 *
	 * @param newValue The value of title.
	 */
	public void setTitle( String newValue );

	/**
	 * Gets the title.
	 *
	 * @return The value of title.
	 */
	public String getTitle();
 
        /**
	 * Sets the description.
	 *
	 * @param newValue The value of description.
	 */
	public void setDescription( String newValue );

	/**
	 * Gets the  description.
	 *
	 * @return The value of description.
	 */
	public String getDescription();
 
        /**
	 * Sets required attribute.
	 *
	 * @param newValue The value of required.
	 */
	public void setRequired( Boolean newValue);

	/**
	 * Indicates whether the property represents a required value.
	 *
	 * @return Whether the property is required.
	 */
	public Boolean isRequired();
 
	//
	// scalar attributes that define the data type when single-valued
	//

        static public enum PropertyType {
	    /**
	     * Constant names are the exact text that valueOf accepts and name() returns, and
	     * declaration order fixes ordinal() and compareTo. Renaming or reordering a constant
	     * changes all of these. When isList or isMap is true, the chosen type describes each
	     * element rather than the whole value.
	     */
	    string,
	    password,
	    port,
	    /**
	     * integer, longInt and bool are spelled this way because int, long and boolean are Java
	     * keywords and cannot name enum constants.
	     */
	    integer,
	    longInt,
	    bool,
	    /**
	     * enumeration and enumSet are the two types whose allowed values come from
	     * addEnumerationValue. A definition of either type with no enumeration values offers
	     * nothing to choose from.
	     */
	    enumeration,
	    path,
	    enumSet
	}
	

        /**
	 * Sets type.
         * <p>
         * The type applies to a single instance of the multi-
         * valued data types list and map.
         * </p>
         * 
         * @param newValue The PropertyType enum instance.
	 */
	public void setType( PropertyType newValue);

        /**
	 * Gets the type.
         * <p>
         * The type applies to a single instance of the multi-
         * valued data types list and map.
         * </p>
	 *
	 * @return The value of type.
	 */
	public PropertyType getType();
 
 
        /**
	 * Sets IsList attribute; defines whether property is a list.
         *
	 * @param newValue The value of isList.
	 */
	public void setIsList( Boolean newValue );

	/**
	 * Indicates whether the property is a list.
         * <p>
         * When used with the type attribute, this will define the data type.
         * </p>
         * 
	 * @return Whether the property is list.
	 */
	public boolean isList();
 
        /**
	 * Sets ismap; defines whether the property is a map of the type defined in the type attribute above.
	 *
	 * @param newValue The value of isMap.
	 */
	public void setIsMap( Boolean newValue );

	/**
	 * Indicates whether the property is a map.
         * <p>
         * When used with the type attribute, this will define the data type.
         * </p>
	 *
	 * @return Whether the property is a map.
	 */
	public boolean isMap();
 
        /**
	 * Sets the special type.
	 *
	 * @param newValue The setter method for the "special"
         * attribute, which identifies whether the property represents a node
         * name, IP address, etc.
	 */
	public void setSpecialType(Set<IPropertySingleValue.VariableType> newValue);

	/**
	 * Gets the special status attribute instance
         * indicating whether the property represents a node
         * name, IP address, etc.
         * Please see comments on IPropertySingleValue.VariableType for the possible contents
	 *
	 * @return The value of special.
	 */
	public Set<IPropertySingleValue.VariableType> getSpecialType();
 
        /**
	 * Sets the max.
	 *
	 * @param newValue The value of max.
	 */
	public void setMax( Long newValue);

        /**
	 * Gets the maximum.
	 *
	 * @return The value of the max attribute.
	 */
	public Long getMax();
	
	/**
	 * Returns whether this property has a maximum value or not.
	 * 
	 * @return whether this property has a maximum value or not.
	 */
	public boolean hasMax();
 
        /**
	 * Sets min.
	 *
	 * @param newValue The value of min.
	 */
	public void setMin( Long newValue );

        /**
	 * Gets the minimum.
	 *
	 * @return The value of min.
	 */
	public Long getMin();
	
	/**
	 * Returns whether this property has a minimum or not.
	 * 
	 * @return whether this property has a minimum or not.
	 */
	public boolean hasMin();
 
        /**
         * Case matters: valueOf("kB") succeeds, while valueOf("KB") or valueOf("kb") throws
         * IllegalArgumentException. The constants carry no scale factors, so turning, say, 2
         * minutes into 120 seconds is left to the code that reads the unit.
         */
        static public enum UnitType {
	    percent,
	    kB,
	    MB,
	    milliseconds,
	    seconds,
	    minutes,
	    days
	}

        /**
	 * Sets unit.
	 *
	 * @param unitType The value of unit.
	 */
	public void setUnit( UnitType unitType );

	/**
	 * Gets the unit.
	 *
	 * @return The value of unit.
	 */
	public UnitType getUnit();
 
	/**
	 * Declaration order module, node, global gives ordinals 0, 1, 2, and moving a constant changes
	 * ordinal() and compareTo. Since min, max and the flags elsewhere are boxed, any of them may
	 * be null where a primitive getter is not used.
	 */
	static public enum PropertyScope {

		// the property exists at the module scope, and the user
		// may view, but not change its value.
		module,

		// the property exists at the node scope, meaning that the
		// user may tweak the values per node 
		node,

		// the property exists at the global scope, meaning that
		// the user may tweak the value globally for every node.
		global
    	}

        /**
	 * Set's scope.
	 *
	 * Indicates scoping as a property.
	 *
	 * @param scope The name of PropertyScope.
	 */
	public void setScope( PropertyScope scope );
	
        /**
	 * Gets scope.
	 *
	 * @return The value of scope.
	 */
	public PropertyScope getScope();
 
        /**
	 * Sets Nodestatproperty; defines whether this property is a node startup property.
	 *
	 * @param newValue The value of nodeStartProperty
	 */
	public void setNodeStartProperty( Boolean newValue);

	/**
	 * Tells whether this property value is only considered at node start time.
	 *
	 * @return <code>true</code> if this property value is only considered at node start
	 * time,  otherwise <code>false</code>.
	 */
	public boolean isNodeStartProperty();
	
	/**
     * The value to use for this property if you are editing the property for viewing/changing.
     * (not creating or adding for the first time).
	 *
	 * @param newValue The value of defaultValueForEdit
	 */
	public void setDefaultValueForEdit( String newValue);
 
	/**
     * @return The value of defaultValueForEdit
	 */
	public String getDefaultValueForEdit();
	
    /**
     * The text descriptor for the map-type key.
     * 
     * <p>If not null, it can be used to give a clue to the user
     * about what the key represents. </p>
     * 
     * @param newValue - value of mapKeyText
     */
    public void setMapKeyText(String newValue);

    /**
     * The text descriptor for the map-type key.
     * 
     * <p>If not null, it can be used to give a clue to the user
     * about what the key represents. </p>
     * 
     * @return The value of mapKeyText
     */
    public String getMapKeyText();
    
    /**
     * The text descriptor for the map-type value.
     * 
     * <p>If not null, it can be used to give a clue to the user
     * about what the value represents. </p>
     * 
     * @param newValue - value of mapValueText
     */
    public void setMapValueText(String newValue);

    /**
     * The text descriptor for the map-type value.
     * 
     * <p>If not null, it can be used to give a clue to the user
     * about what the value represents. </p>
     * 
     * @return The value of mapValueText
     */
    public String getMapValueText();

	/**
	 *  EnumerationValue is nested inside its parent, the property.
	 * <p>
	 * Each EnumerationValue represents one of the values available 
	 * for an enumeration or an enumSet. 
	 * </p>
	 * 
	 */

    static public interface IEnumerationValue extends IModelObject {
		/**
		 * Sets the value.
		 *
		 * The value is required, and is the identifier. 
		 *
		 * @param newValue The value of name.
		 */
		public void setValue( String newValue ); 

		/**
		 * Gets the name.
		 *
		 * @return The value of name.
		 */
		public String getValue();
	 
		/**
		 * Sets the description.
		 *
		 * The description is optional and is meant to provide  
		 * extra details about a single enumeration value.
 		 *
		 * @param newValue The value of description.
		 */
		public void setDescription( String newValue );

		/**
		 * Gets the description.
		 *
		 *
		 * @return The description of name.
		 */
		public String getDescription();
		
	}
     
	/**
	 * Add an allowed enumerationValue.
	 * This is done if type attribute = enumeration or enumSet
	 *
	 * @param newEnumerationValue a value that is allowed for this property 
	 */
	public void addEnumerationValue( IEnumerationValue newEnumerationValue);
 
 	/**
	 * Remove an allowed enumerationValue.
	 *
	 * @param enumerationValue the value to remove
	 */
	public void removeEnumerationValue( IEnumerationValue enumerationValue);

	/**
	 * Get list of enumerationValues
	 * 
	 *
	 * @return a list of enumeration values.
	 */
	public List<IEnumerationValue> getEnumerationValues();

	/**
	 * Indicates whether this is an ad-hoc property definition.
	 *
	 * @return <code>true</code> if ad-hoc, <code>false</code> otherwise.
	 */
	boolean isAdHoc();
}
