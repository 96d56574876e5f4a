/*
 * Holds one configuration property definition: its name, value type, list or map shape, optional
 * numeric bounds, unit, scope, enumeration values and display texts. Instances are built from a
 * propertyDefinition XML element, created empty, created ad hoc by name, or copied, and serialize
 * writes the same attributes and child elements back. Setters guarded by checkImmutable refuse
 * changes on instances built as immutable. PropertyDefinitionGroup stores these objects keyed by
 * getKey, and validate reports problems through the callback instead of throwing.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.IPropertySingleValue;
import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.iface.application.IPropertyDefinition;
import com.lorrovia.grid.config.iface.application.IPropertyDefinitionObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This is the implementation of a property definition. Each property definition
 * object contains attributes that are used to describe the type of property. A
 * particular setting defines a specific value for a property. Each of those
 * property values must conform to the definition.
 *
 */

class PropertyDefinition
    extends Entity
    implements IPropertyDefinition
{
    /** Identifies the file as being part of a build and contains version information about it. */
    static final String FILE_VERSION = "$Revision: 7605 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/PropertyDefinition.java $";
    private static final long serialVersionUID = 1L;

    private String name;
    private Boolean required;
    private Boolean list;
    private Boolean map;
    private PropertyType propertyType;
    private UnitType unitType;
    private String title;
    private String description;
    private List<IEnumerationValue> enumerationValues;
    /**
     * Starts as an empty EnumSet, so serialize can call isEmpty and the copy constructor can
     * addAll into its own fresh set rather than sharing the source's set.
     */
    private Set<IPropertySingleValue.VariableType> specialType = EnumSet.noneOf(IPropertySingleValue.VariableType.class);
    /**
     * A null min or max means no bound; hasMin and hasMax also treat Long.MIN_VALUE and
     * Long.MAX_VALUE as no bound.
     */
    private Long min = null;
    private Long max = null;
    private Boolean nodeStartProperty;
    private String defaultValueForEdit;
    private PropertyScope scope;

    /**
     * Being transient, this flag comes back false after Java deserialization, even for a
     * definition created by createAdHocPropertyDefinition.
     */
    private transient boolean adHoc = false;                // unregistered property
    private String mapKeyText;
    private String mapValueText;

    /**
     * Static factory method for a ad-hoc property definition
     * 
     * @see #isAdHoc()
     * @param name name
     * @param list list or single value
     * @return an unregistered property definition with name and list properties set othewise defaults
     */
    public static PropertyDefinition createAdHocPropertyDefinition(String name, boolean list) {
        // The new instance is mutable, so setName passes checkImmutable; the other fields are
        // assigned directly. map, min, max and scope stay null, so isMap is false and no bounds
        // apply.
        PropertyDefinition pd = new PropertyDefinition();

        pd.setName(name);
        pd.required = false;
        pd.list = list;
        pd.propertyType = PropertyType.string;
        pd.unitType = null;
        // Title defaults to the name, so getDisplayName returns the name for an ad hoc property.
        pd.title = name;
        pd.description = "";
        pd.enumerationValues = null;
        pd.specialType = EnumSet.noneOf(IPropertySingleValue.VariableType.class);
        pd.nodeStartProperty = false;
        pd.defaultValueForEdit = "";

        pd.adHoc = true;
        return pd;
    }


    /**
     * Constructs a PropertyDefinition that has not been initialized.
     */
    public PropertyDefinition() {
        super(false);
        // default is mutable
    }

    /**
     * Create new PropertyDefinition from structured XML in node.
     * 
     * @param node general node
     * @param immutable true if instance is immutable
     */
    @SuppressWarnings("deprecation")
    public PropertyDefinition(Node node, boolean immutable) {
        super(immutable);

        name = ConfigXMLUtil.getAttributeValue(node, "name");
        required = ConfigXMLUtil.getOptionalBooleanAttributeValue(node, "required");
        // The type must be read before parseChildren runs, because the enumerationValues branch
        // below decides by propertyType. An unknown type name makes PropertyType.valueOf throw
        // IllegalArgumentException.
        propertyType = PropertyType.valueOf(ConfigXMLUtil.getAttributeValue(node, "type"));
        list = ConfigXMLUtil.getOptionalBooleanAttributeValue(node,  "list");
        map = ConfigXMLUtil.getOptionalBooleanAttributeValue(node,  "map");

        min = ConfigXMLUtil.getOptionalLongAttributeValue(node, "min", null);
        max = ConfigXMLUtil.getOptionalLongAttributeValue(node, "max", null);
        nodeStartProperty = ConfigXMLUtil.getOptionalBooleanAttributeValue(node, "nodeStartProperty");
        defaultValueForEdit = ConfigXMLUtil.getOptionalAttributeValue(node, "defaultValueForEdit", null);
        mapKeyText = ConfigXMLUtil.getOptionalAttributeValue(node, "mapKeyText", null);
        mapValueText = ConfigXMLUtil.getOptionalAttributeValue(node, "mapValueText", null);

        // since specialType is optional
        EnumSet<IPropertySingleValue.VariableType> sTypes = getOptionalAttributeSetList(IPropertySingleValue.VariableType.class, node, "specialType");
        if (sTypes != null) {
            specialType = sTypes;
        }

        String unit = ConfigXMLUtil.getOptionalAttributeValue(node, "unit", null);
        if (unit != null) {
            // Like the type, an unknown unit or scope name makes valueOf throw
            // IllegalArgumentException; an absent attribute leaves the field null.
            unitType = UnitType.valueOf(unit);
        }
        String scopeS = ConfigXMLUtil.getOptionalAttributeValue(node, "scope", null);
        if (scopeS != null) {
            scope = PropertyScope.valueOf(scopeS);
        }

        parseChildren(node, new IChildProcessor() {
            @Override
            public void processChild(Node child, String tag) {
                if (tag.equals("title")) {
                    title = child.getTextContent();
                } else if (tag.equals("description")) {
                    description = child.getTextContent();
                } else if (tag.equals("enumerationValues")) {
                    // Enumeration values are parsed only for the enumeration and enumSet types;
                    // for any other type the element is ignored and enumerationValues stays null.
                    if (isEnumeration(propertyType)) {
                        enumerationValues = new ArrayList<IEnumerationValue>();

                        parseChildren(child, new IChildProcessor() {
                            @Override
                            public void processChild(Node enumChild, String tag) {
                                // Every child element of enumerationValues is parsed as an
                                // EnumerationValue whatever its tag, with the same immutable flag
                                // as this definition.
                                EnumerationValue val = new EnumerationValue(enumChild, immutable);
                                enumerationValues.add(val);
                            }
                        });
                    }
                }
            }
        });

        if (immutable )  {
            // The set is wrapped only after parsing has filled it, so an immutable instance keeps
            // these special types fixed.
            specialType = Collections.unmodifiableSet(specialType);
        }
    }

    /**
     * Copy constructor. Class can not expose public copy constructor; only copy() should be used. 
     * Copies used for "mutable clone" creation may require use of a different factory method taking
     * a template.
     * 
     * @param c object to copy
     * @see #copy()
     */
    private PropertyDefinition(PropertyDefinition c) {
        // A copy is always mutable, whatever the source was.
        super(false);
        adHoc = c.adHoc;
        defaultValueForEdit = c.defaultValueForEdit;
        description = c.description;
        // The copy gets a new list, but it holds the same IEnumerationValue objects as the source.
        if (c.enumerationValues != null) enumerationValues = new ArrayList<IEnumerationValue>(c.enumerationValues);
        list = c.list;
        map = c.map;
        max = c.max;
        min = c.min;
        name = c.name;
        nodeStartProperty = c.nodeStartProperty;
        propertyType = c.propertyType;
        required = c.required;
        scope = c.scope;
        specialType.addAll(c.specialType);
        title = c.title;
        unitType = c.unitType;
        mapKeyText = c.mapKeyText;
        mapValueText = c.mapValueText;
    }
    
    /**
     * {@inheritDoc}
     */
    public void serialize(Node parentNode) {
        Element pd = ConfigXMLUtil.createElement(parentNode,  "propertyDefinition");
        
        ConfigXMLUtil.setAttribute(pd, "name", name);
        ConfigXMLUtil.setOptionalBooleanAttribute(pd, "required", required);
        ConfigXMLUtil.setAttribute(pd, "type", propertyType.name());
        ConfigXMLUtil.setOptionalBooleanAttribute(pd, "list", list);
        ConfigXMLUtil.setOptionalBooleanAttribute(pd, "map", map);
        ConfigXMLUtil.setOptionalBooleanAttribute(pd,  "nodeStartProperty", nodeStartProperty);
        ConfigXMLUtil.setOptionalAttribute(pd, "defaultValueForEdit", defaultValueForEdit);
        
        ConfigXMLUtil.createOptionalTextContent(pd, "title", title);
        ConfigXMLUtil.createOptionalTextContent(pd, "description", description);
       
        // A bound equal to Long.MIN_VALUE or Long.MAX_VALUE is not written. For example, min =
        // Long.MIN_VALUE is skipped here, and parsing the output gives min = null, which hasMin
        // also treats as no bound.
        if (hasMin()) {
            ConfigXMLUtil.setAttribute(pd, "min", String.valueOf(min));
        }
        if (hasMax()) {
            ConfigXMLUtil.setAttribute(pd, "max", String.valueOf(max));
        }

        ConfigXMLUtil.setOptionalAttribute(pd, "unit", unitType == null ? null : unitType.name());
        ConfigXMLUtil.setOptionalAttribute(pd, "scope", scope == null ? null : scope.name());
        
        // The map key and value texts are written only when map is true, so they are dropped from
        // the XML of a non-map definition.
        if (isMap()) {
            ConfigXMLUtil.setOptionalAttribute(pd,  "mapKeyText",  mapKeyText);
            ConfigXMLUtil.setOptionalAttribute(pd,  "mapValueText", mapValueText);
        }
        
        if (!specialType.isEmpty()) {
            setOptionalAttributeSetList(pd,  "specialType", specialType);
        }
        if (isEnumeration(propertyType)) {
            // Enumeration values are written only for enumeration types, the same condition the
            // XML constructor uses to read them.
            serializeList(enumerationValues, "enumerationValues", pd);
        }
    }

    /** {@inheritDoc} */
    public void validate(ValidationCallback callback) {
        // Each check runs on its own, so one call can report several problems. isEnumeration(null)
        // is false, so a missing type gives only the propertyType report.
        validateRequiredString(name, "name", callback);
        if (propertyType == null) {
            callback.invalidParameter(this, "propertyType", null, "the propertyType must be set");
        }
        if (isEnumeration(propertyType) && (enumerationValues == null || enumerationValues.isEmpty())) {
            callback.invalidParameter(this,  "enumerationValues", "a property of type enumeration must have enumeration values");
        }
        // An enumSet holds several enumeration values, so the definition must also be marked as a
        // list.
        if (propertyType == PropertyType.enumSet && !isList()) {
            callback.invalidParameter(this, "propertyType", "an enumSet must be defined as a list");
        }
    }

    /**
     * Requires a mutable instance.
     */
    public void setName(String name) {
        checkImmutable();
        this.name = name;
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        return name;
    }

    /**
     * Requires a mutable instance.
     */
    @Override
    public void setRequired(Boolean required) {
        checkImmutable();
        this.required = required;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean isRequired() {
        // An unset flag (null) counts as not required.
        return required == null ? false : required;
    }

    /**
     * Requires a mutable instance.
     */
    public void setType(PropertyType propertyType) {
        checkImmutable();
        this.propertyType = propertyType;
    }

    /**
     * {@inheritDoc}
     */
    public PropertyType getType() {
        return propertyType;
    }

    /**
     * Requires a mutable instance.
     */
    @Override
    public void setTitle(String title) {
        checkImmutable();
        this.title = title;
    }

    /**
     * {@inheritDoc}
     */
    public String getTitle() {
        return title;
    }

    /**
     * {@inheritDoc}
     */
    public String getDisplayName() {
        // Falls back to the name when no title is set.
        return title != null ? title : name;
    }

    /**
     * Requires a mutable instance.
     */
    public void setDescription(String description) {
        checkImmutable();
        this.description = description;
    }

    /**
     * {@inheritDoc}
     */
    public String getDescription() {
        // cause description to be a little nicer, output it with concatenated
        // spaces and single words:
        // - ' hello  world ' -> 'hello world'
        // - '\n hello\n\r world\t ' -> 'hello world'
        if (description != null) {
            // Leading and trailing whitespace is trimmed, tabs and line breaks are removed, and
            // runs of spaces become one space. A line break directly between two words joins them,
            // so 'a\nb' becomes 'ab'.
            return description.trim().replaceAll("[\n\r\t]", "").replaceAll(" +", " ");
        }
        return null; 
    }

    /**
     * {@inheritDoc}
     */
    public List<IEnumerationValue> getEnumerationValues() {
        return enumerationValues;
    }

    public void setSpecialType(Set<IPropertySingleValue.VariableType> specialType) {
        this.specialType = specialType;
    }

    public Set<IPropertySingleValue.VariableType> getSpecialType() {
        return specialType;
    }

    public void setMin(Long min) {
        this.min = min;
    }

    public Long getMin() {
        return min;
    }

    public void setMax(Long max) {
        this.max = max;
    }

    public Long getMax() {
        return max;
    }

    public boolean hasMax() {
        // Long.MAX_VALUE is a primitive long, so max is unboxed and compared by value.
        return ((max != null) && (max != Long.MAX_VALUE)); 
    }

    public boolean hasMin() {
        return ((min != null) && (min != Long.MIN_VALUE)); 
    }

    /**
     * Requires a mutable instance.
     */
    public void setUnit(UnitType unitType) {
        checkImmutable();
        this.unitType = unitType;
    }

    /**
     * {@inheritDoc}
     */
    public UnitType getUnit() {
        return unitType;
    }

    /**
     * Requires a mutable instance.
     * @param nodeStartProperty start or not
     */
    public void setNodeStartProperty(Boolean nodeStartProperty) {
        checkImmutable();
        this.nodeStartProperty = nodeStartProperty;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isNodeStartProperty() {
        // A null flag reads as false, as in isList and isMap.
        return nodeStartProperty != null ? nodeStartProperty : false;
    }

    /**
     * Requires a mutable instance.
     * @param defaultValueForEdit string that describes default property
     */
    public void setDefaultValueForEdit(String defaultValueForEdit) {
        checkImmutable();
        this.defaultValueForEdit = defaultValueForEdit;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDefaultValueForEdit() {
        return defaultValueForEdit;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isList() {
        return list != null ? list : false;
    }

    /**
     * {@inheritDoc}
     */
    public String getKey() {
        // PropertyDefinitionGroup uses this name as its map key, so when two definitions with the
        // same name are parsed into one group, the later one replaces the earlier.
        return name;
    }

    /**
     * {@inheritDoc}
     */
    public void toString(StringBuilder sb, int level) {
        prtln(sb,  level, "PropertyDefinition name: '" + name + "'");
        level++;
        prtln(sb,  level, "Title: '" + title + "'");
        prtln(sb,  level, "Description: '" + description + "'");
        prtln(sb,  level, "Required: " + required);
        prtln(sb,  level, "Property Type: " + propertyType);
        prtln(sb,  level, "Node Start Property: " + nodeStartProperty);
        prtln(sb,  level, "Special Type: " + specialType);
        // Only non-negative bounds are printed, so a negative min or max, including the
        // Long.MIN_VALUE sentinel, does not appear in the dump even though serialize may write it.
        if (min != null && min >= 0) {
            prtln(sb,  level, "Min: " + min);
        }
        if (max != null && max >= 0) {
            prtln(sb,  level,  "Max: " + max);
        }
    }

    private boolean isEnumeration(PropertyType type) {
        // Both enumeration and enumSet draw their values from enumerationValues, which is why
        // parsing, serializing and validation all use this check.
        return type == PropertyType.enumeration || type == PropertyType.enumSet;
    }

    @Override
    public boolean isAdHoc() {
        return adHoc;
    }

    @Override
    public void addEnumerationValue(IEnumerationValue add) {
        // enumerationValues is null unless the definition was parsed with an enumeration type and
        // an enumerationValues element, or copied from such a definition.
        enumerationValues.add(add);
    }

    @Override
    public void removeEnumerationValue(IEnumerationValue remove) {
        enumerationValues.remove(remove);
    }

    @Override
    public void setIsList(Boolean newValue) {
        this.list = newValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PropertyScope getScope() {
        return scope;
    }

    /**
     * Requires a mutable instance.
     */
    @Override
    public void setScope(PropertyScope scope) {
        checkImmutable();
        this.scope = scope;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isMap() {
        return this.map != null ? this.map : false;
    }

    /**
     * Requires a mutable instance.
     */
    @Override
    public void setIsMap(Boolean newValue) {
        checkImmutable();
        this.map = newValue;
    }

    @Override
    public IPropertyDefinitionObject copy() {
        // Goes through the private copy constructor, so the result is a mutable PropertyDefinition
        // with the same field values.
        return new PropertyDefinition(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMapKeyText() {
        return mapKeyText;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMapValueText() {
        return mapValueText;
    }

    /** {@inheritDoc} */
    @Override
    public void setMapKeyText(String text) {
        this.mapKeyText = text;
    }

    /** {@inheritDoc} */
    @Override
    public void setMapValueText(String text) {
        this.mapValueText = text;
    }
}
