/*
 * Models a named property whose value is an ordered string-to-string map. It is read from XML as
 * alternating key and value sibling elements and written back the same way inside a propertyMap
 * element. The name and strategy attributes are handled by PropertyMapBase.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.IProperty;
import com.lorrovia.grid.config.iface.IPropertyMap;
import com.lorrovia.grid.config.iface.ValidationCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PropertyMap extends PropertyMapBase implements IPropertyMap {

    public final static String FILE_VERSION = "$Revision: 6986 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/PropertyMap.java $";
    private static final long serialVersionUID = 1L;

    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public PropertyMap(String name) {
        super(false);
        setName(name);
    }

    protected PropertyMap(Node mapNode, boolean immutable) {
        super(mapNode, immutable);
        parseChildren(mapNode, new IChildProcessor() {

            // The last key seen is remembered until the next value element stores the pair.
            String key = null;
            String value = null;


            @Override
            public void processChild(Node child, String tag) {
                if (tag.equals("key")) {
                    key = child.getTextContent();
                } else if (tag.equals("value")) {
                    value = child.getTextContent();
                    // Each value is stored under the most recent key, so a repeated key keeps only
                    // the later value.
                    values.put(key, value);
                }
            }
        });
    }

    @Override
    protected void serialize(Node parentNode) {
        Element element = ConfigXMLUtil.createElement(parentNode, "propertyMap");

        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Key and value elements are written as alternating siblings, which matches what the
            // parsing constructor expects.
            Element key = ConfigXMLUtil.createElement(element, "key");
            Element value = ConfigXMLUtil.createElement(element, "value");

            key.setTextContent(entry.getKey());
            value.setTextContent(entry.getValue());
        }

        serializeMapBase(element);
    }

    @Override
    public void toString(StringBuilder sb, int level) {
        prtln(sb, level, "Property name: '" + getName() + "'");
        level++;
        prtln(sb, level, "replacement strategy: " + getStrategy());
        prtStrMap(sb, level, "value: ", values);
    }

    @Override
    public void validate(ValidationCallback callback) {
        validateRequiredString(getName(), "name", callback);
    }

    @Override
    public Map<String, String> getValues() {
        // The live map is returned, so callers edit this property directly.
        return values;
    }

    public IProperty.PropertyValueType getType() {
        return IProperty.PropertyValueType.Map;
    }
}
