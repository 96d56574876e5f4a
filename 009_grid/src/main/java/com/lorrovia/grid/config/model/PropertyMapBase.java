/*
 * Shared base for map-valued properties that adds a merge strategy read from and written to a
 * "strategy" XML attribute. Subclasses call serializeMapBase on their own element to write the
 * name and strategy.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.IPropertyMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class PropertyMapBase extends Property {

    final static String FILE_VERSION = "$Revision: 6986 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/PropertyMapBase.java $";
    private static final long serialVersionUID = 1L;

    /**
     * Stays null for instances built from the boolean constructor until setStrategy is called.
     */
    private IPropertyMap.MapStrategy strategy;

    public PropertyMapBase(boolean immutable) {
        super(immutable);
    }

    protected PropertyMapBase(Node node, boolean immutable) {
        super(node, immutable);
        // A missing attribute defaults to replace, and an unknown name makes valueOf throw
        // IllegalArgumentException.
        strategy = IPropertyMap.MapStrategy.valueOf(ConfigXMLUtil.getOptionalAttributeValue(node, "strategy",
                IPropertyMap.MapStrategy.replace.name()));
    }

    public IPropertyMap.MapStrategy getStrategy() {
        return strategy;
    }

    public void setStrategy(IPropertyMap.MapStrategy strategy) {
        this.strategy = strategy;
    }

    protected void serializeMapBase(Element element) {
        ConfigXMLUtil.setAttribute(element, "name", getName());
        // When no strategy has been set, null is passed as the attribute value.
        ConfigXMLUtil.setOptionalAttribute(element, "strategy", getStrategy() != null ? getStrategy().name() : null);
    }
}
