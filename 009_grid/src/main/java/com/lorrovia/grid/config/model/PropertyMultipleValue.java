/*
 * Models a named property with an ordered list of string values and an optional override strategy,
 * stored in XML as a propertyList element with value children. Names listed in
 * GridProperties.prependableProperties may only use prepend. setStrategyInternal turns any other
 * strategy into prepend for those names, and validate reports the ones still left without prepend.
 * An immutable instance parsed from XML holds a read-only list, and its mutators check
 * immutability first.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.IProperty;
import com.lorrovia.grid.config.iface.IPropertyMultipleValue;
import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.node.properties.GridProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class PropertyMultipleValue extends Property implements Serializable, IPropertyMultipleValue {

    final static String FILE_VERSION = "$Revision: 6955 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/PropertyMultipleValue.java $";
    private static final long serialVersionUID = 1L;

    /**
     * Replaced by an unmodifiable wrapper when an immutable instance is parsed.
     */
    private List<String> values = new ArrayList<String>();

    private OverrideStrategy strategy;

    public PropertyMultipleValue() {
        super(false);
    }

    public PropertyMultipleValue(String name) {
        super(false);
        setName(name);
    }

    /**
     * The given list is stored as is rather than copied, so later changes the caller makes to it
     * show up here. The strategy stays null, and a null list keeps the empty default.
     */
    public PropertyMultipleValue(String name, List<String> values) {
        this(name);
        if (values != null) {
            this.values = values;
        }
    }

    public PropertyMultipleValue(String name, String... values) {
        this(name);
        if (values != null) {
            // This list is a copy of the given array.
            this.values = new ArrayList<String>(Arrays.asList(values));
        }
        // This must run after this(name) has set the name, because the prependable check compares
        // getName(). For a prependable name, replace is stored as prepend.
        setStrategyInternal(OverrideStrategy.replace);
    }

    public PropertyMultipleValue(Node node, boolean immutable) {
        super(node, immutable);
        // With no attribute the strategy stays null; an unknown name makes valueOf throw
        // IllegalArgumentException.
        String replStrat = ConfigXMLUtil.getOptionalAttributeValue(node, "strategy", null);
        if (replStrat != null) {
            setStrategyInternal(OverrideStrategy.valueOf(replStrat));
        }

        NodeList childNodes = node.getChildNodes();

        for (int i = 0; i < childNodes.getLength(); i++) {
            Node child = childNodes.item(i);
            // Only element children named value are read; text and other nodes are skipped.
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                String name = child.getLocalName();
                if (name.equals("value")) {
                    values.add(child.getTextContent());
                }
            }
        }

        if (immutable) {
            values = Collections.unmodifiableList(values);
        }
    }

    public void serialize(Node properties) {
        // The name attribute is added after the list element and its values are built.
        Element element = serializePropertyList(properties);
        ConfigXMLUtil.setAttribute(element, "name", getName());
    }

    private Element serializePropertyList(Node parentNode) {
        Element propertyList = ConfigXMLUtil.createElement(parentNode, "propertyList");

        // The strategy attribute is written only when a strategy is set.
        if (strategy != null) {
            ConfigXMLUtil.setAttribute(propertyList, "strategy", strategy.name());
        }

        for (String value : values) {
            ConfigXMLUtil.createTextContent(propertyList, "value", value);
        }

        return propertyList;
    }

    public void addValue(String value) {
        checkImmutable();
        values.add(value);
    }

    public List<String> getValues() {
        // The live list is returned; for a parsed immutable instance it is read-only.
        return values;
    }

    public OverrideStrategy getOverrideStrategy() {
        return strategy;
    }

    public void setOverrideStrategy(OverrideStrategy strategy) {
        checkImmutable();
        setStrategyInternal(strategy);
    }

    private void setStrategyInternal(OverrideStrategy strategy) {
        // For example, a prependable name with strategy replace or null is stored as prepend; any
        // other name keeps the strategy given, including null.
        if (isOnlyPrependable(strategy)) {
            this.strategy = OverrideStrategy.prepend;
        } else {
            this.strategy = strategy;
        }
    }

    @Override
    public void validate(ValidationCallback callback) {
        validateRequiredString(getName(), "name", callback);
        // This can still fire when the strategy was never set, for example through the list
        // constructor, because a null strategy counts as not prepend.
        if (isOnlyPrependable(strategy)) {
            callback.invalidParameterUse(this, getName(), "must have replacement strategy 'prepend'");
        }
    }

    @Override
    public void toString(StringBuilder sb, int level) {
        prtln(sb, level, "Property name: '" + getName() + "'");
        level++;
        prtln(sb, level, "replacement strategy: " + strategy);
        prtStrList(sb, level, "value: ", values);

    }

    // true when this property may only be prepended to but the given strategy is not 'prepend'
    private boolean isOnlyPrependable(OverrideStrategy strategy) {
        // A linear scan over the configured names that needs a non-null name; for a listed name, a
        // null strategy counts as a mismatch.
        for (String propertyName : GridProperties.prependableProperties) {
            if (getName().equals(propertyName)) {
                return strategy == null ? true : strategy != OverrideStrategy.prepend;
            }
        }
        return false;
    }

    public void removeValue(String remove) {
        checkImmutable();
        // Removes only the first equal value, and a missing value changes nothing.
        values.remove(remove);
    }

    public IProperty.PropertyValueType getType() {
        return IProperty.PropertyValueType.Multi;
    }
}
