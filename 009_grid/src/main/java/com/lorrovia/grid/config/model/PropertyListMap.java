/*
 * Models a named property whose value maps each key to an ordered list of strings. Reading XML
 * expects each key element to be followed by a values element that holds value elements, and
 * serialize writes that same shape inside a propertyListMap element. The name and strategy
 * attributes go through PropertyMapBase.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.IProperty;
import com.lorrovia.grid.config.iface.IPropertyListMap;
import com.lorrovia.grid.config.iface.ValidationCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PropertyListMap extends PropertyMapBase implements IPropertyListMap {

    public final static String FILE_VERSION = "$Revision: 6986 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/PropertyListMap.java $";
    private static final long serialVersionUID = 1L;

    /**
     * Insertion order is kept, so serialize writes keys in the order they were parsed or added.
     */
    private final Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();

    public PropertyListMap(String name) {
        super(false);
        setName(name);
    }

    protected PropertyListMap(Node mapNode, boolean immutable) {
        super(mapNode, immutable);
        parseChildren(mapNode, new IChildProcessor() {

            // This state is carried across sibling children: a key element stores the key and
            // starts a fresh list, and the following values element fills that list and stores the
            // pair.
            String key = null;
            List<String> tmpValues = null;

            @Override
            public void processChild(Node child, String tag) {
                if (tag.equals("key")) {
                    key = child.getTextContent();
                    tmpValues = new ArrayList<String>();
                } else if (tag.equals("values")) {
                    // Only value elements inside values are collected; other tags there are
                    // skipped.
                    parseChildren(child, new IChildProcessor() {

                        @Override
                        public void processChild(Node child, String tag) {
                            if (tag.equals("value")) {
                                tmpValues.add(child.getTextContent());
                            }
                        }
                    });
                    // A repeated key replaces the list stored earlier.
                    values.put(key, tmpValues);
                }
            }
        });
    }

    @Override
    protected void serialize(Node parentNode) {
        Element element = ConfigXMLUtil.createElement(parentNode, "propertyListMap");

        for (Map.Entry<String, List<String>> entry : values.entrySet()) {
            Element key = ConfigXMLUtil.createElement(element, "key");
            // This local shadows the values field, so inside the loop "values" means the element.
            Element values = ConfigXMLUtil.createElement(element, "values");
            key.setTextContent(entry.getKey());

            for (String value : entry.getValue()) {
                Element val = ConfigXMLUtil.createElement(values, "value");
                val.setTextContent(value);
            }
        }

        serializeMapBase(element);
    }

    @Override
    public void toString(StringBuilder sb, int level) {

    }

    @Override
    public void validate(ValidationCallback callback) {
        // Only the name is checked; the keys and lists are not validated.
        validateRequiredString(getName(), "name", callback);
    }

    @Override
    public Map<String, List<String>> getValues() {
        // The live map is returned, so changes to it change this property and what it serializes.
        return values;
    }

    @Override
    public IProperty.PropertyValueType getType() {
        return IProperty.PropertyValueType.Listmap;
    }
}
