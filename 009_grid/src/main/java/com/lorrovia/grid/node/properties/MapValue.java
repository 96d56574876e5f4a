/*
 * Holds one plain map property value: an insertion-ordered map of string keys to string values,
 * with a map strategy from the base class. When values are combined, addValues folds in another
 * MapValue. If the incoming value's strategy is replace, all current entries are dropped first;
 * otherwise incoming keys overwrite matching ones and other keys stay. copy and toString work on
 * the same ordered map.
 */
package com.lorrovia.grid.node.properties;

import com.lorrovia.grid.config.iface.IProperty;
import com.lorrovia.grid.config.iface.IPropertyMap;
import com.lorrovia.grid.config.model.util.ConfigurationException;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Represents a simple Map style format representation of a Key=Value pair where values are stored as Strings.
 *
 * @NotThreadSafe
 */
public class MapValue extends MapValueBase implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * A LinkedHashMap keeps entries in first-insertion order, which toString and later merges rely
     * on; overwriting a key keeps its original position.
     */
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    /**
     * The strategy is left null, so isTerminalStrategy is false for such an instance.
     */
    protected MapValue() {
    }

    public MapValue(IPropertyMap.MapStrategy strategy) {
        super(strategy);
    }

    /**
     * Map Based constructor.
     */
    public MapValue(IPropertyMap map) {
        super(map.getStrategy());
        values.putAll(map.getValues());
    }

    /**
     * The new map is separate, and its keys and values are immutable Strings, so the copy can
     * change independently of the source.
     */
    private MapValue(MapValue mapValue) {
        super(mapValue.strategy);
        values.putAll(mapValue.values);
    }


    public Map<String, String> getValues() {
        return values;
    }

    @Override
    public void addValues(PropertyValue addValue) {
        // Only another MapValue is accepted; the type check comes before the cast.
        if (addValue.getType() == IProperty.PropertyValueType.Map) {
            MapValue mv = (MapValue)addValue;
            if (mv.getStrategy() == IPropertyMap.MapStrategy.replace) {
                values.clear();
            }
            values.putAll(mv.getValues());
        } else {
            throw new IllegalArgumentException("incoming type is not a map", new ConfigurationException());
        }
    }

    @Override
    public PropertyValue copy() {
        return new MapValue(this);
    }

    @Override
    public IProperty.PropertyValueType getType() {
        return IProperty.PropertyValueType.Map;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append('{');
        // This flag puts a comma before every entry except the first. For example, a=1, b=2
        // renders as {{a,1},{b,2}} and an empty map as {}.
        boolean br = false;
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (br) {
                b.append(',');
            }
            br = true;
            b.append('{');
            b.append(e.getKey());
            b.append(',');
            b.append(e.getValue());
            b.append('}');
        }
        b.append('}');
        return b.toString();
    }

}
