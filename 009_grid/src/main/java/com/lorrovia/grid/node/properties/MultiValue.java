package com.lorrovia.grid.node.properties;

import com.lorrovia.grid.config.iface.IProperty;
import com.lorrovia.grid.config.iface.IPropertyMultipleValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a Multi-Value string: an ordered list of values together with the strategy used when overriding them.
 *
 * @NotThreadSafe
 */
public class MultiValue extends SimpleValue implements Serializable {

    private static final long serialVersionUID = 1L;
    private final List<String> values = new ArrayList<String>();
    private IPropertyMultipleValue.OverrideStrategy strategy;

    protected MultiValue() {
    }

    /**
     * Creates a value from a configured multiple value property. A missing override strategy defaults to replace.
     */
    public MultiValue(IPropertyMultipleValue multi) {
        values.addAll(multi.getValues());
        // A missing override strategy is treated as replace, which makes the value terminal.
        strategy = (multi.getOverrideStrategy() == null) ? IPropertyMultipleValue.OverrideStrategy.replace : multi.getOverrideStrategy();
    }

    public MultiValue(List<String> values, IPropertyMultipleValue.OverrideStrategy strategy) {
        this.values.addAll(values);
        this.strategy = strategy;
    }

    public MultiValue(String... values) {
        for (String s : values) {
            this.values.add(s);
        }
        // Values created from plain strings default to replace.
        this.strategy = IPropertyMultipleValue.OverrideStrategy.replace;
    }

    public MultiValue(IPropertyMultipleValue.OverrideStrategy strategy, String... values) {
        for (String s : values) {
            this.values.add(s);
        }
        this.strategy = strategy;
    }

    public List<String> getValues() {
        return values;
    }

    public IPropertyMultipleValue.OverrideStrategy getStrategy() {
        return strategy;
    }

    /**
     * The incoming value must carry a strategy. A null strategy makes the switch throw
     * NullPointerException.
     */
    @Override
    public void addValues(PropertyValue addValue) {
        if (addValue instanceof MultiValue) {
            MultiValue add = (MultiValue)addValue;
            switch (add.getStrategy()) {
            case append:
                values.addAll(add.getValues());
                break;
            case prepend:
                // Prepend puts the incoming values in front of the existing ones. For example,
                // [c,d] plus a prepend of [a,b] gives [a,b,c,d].
                List<String> tmp = new ArrayList<String>(values);
                values.clear();
                values.addAll(add.getValues());
                values.addAll(tmp);
                break;
            case replace:
                // Replace is terminal, so a replace value must be used on its own and never merged
                // into another value.
                throw new IllegalArgumentException("Should never enter here with a replace strategy");
            default:
                break;
            }
        } else {
            throw new IllegalArgumentException("argument is not MultiValue " + addValue.getClass().getName());
        }
    }

    @Override
    public PropertyValue copy() {
        // The new instance gets its own list, so later changes to the copy leave this list
        // untouched.
        return new MultiValue(values, strategy);
    }

    @Override
    public boolean isTerminalStrategy() {
        return strategy == IPropertyMultipleValue.OverrideStrategy.replace;
    }

    @Override
    public IProperty.PropertyValueType getType() {
        return IProperty.PropertyValueType.Multi;
    }

    @Override
    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append("{");
        if (!values.isEmpty()) {
            b.append(values.get(0));
            for (int i = 1; i < values.size(); i++) {
                b.append(",");
                b.append(values.get(i));
            }
        }
        b.append("}");
        return b.toString();
    }

    /**
     * Sets any value within the Multi-Value Set to empty String.
     *
     * @param i the location of the value to change to "".
     */
    public void empty(int i) {
        // i must be a valid index, otherwise the list throws IndexOutOfBoundsException. The list
        // size does not change.
        values.set(i, "");
    }

    /**
     * Replace an existing value with one or more values.
     * 
     * @param vals can be either SingleValue or MultiValue
     * @param i
     */
    public void replace(PropertyValue vals, int i) {
        // A Single value overwrites slot i. A Multi value is spliced in place of slot i. For
        // example, [a,b,c] with i=1 and [x,y] gives [a,x,y,c]. Any other type is ignored.
        switch (vals.getType()) {
        case Single:
            values.set(i, ((SingleValue)vals).getValue());
            break;
        case Multi:
            List<String> tmp = new ArrayList<String>();
            tmp.addAll(values);
            values.clear();
            // At i=0 there is no prefix to keep.
            if (i > 0) {
                values.addAll(tmp.subList(0, i));
            }
            values.addAll(((MultiValue)vals).getValues());
            // When i is the last index there is no suffix to keep.
            if ((i+1) < tmp.size()) {
                values.addAll(tmp.subList(i+1, tmp.size()));
            }
            break;
        default:
            break;
        }
    }

    /**
     * Replace all the values associated with this Multi-Value Set.
     * 
     * @param tmp
     */
    public void setValues(List<String> tmp) {
        values.clear();
        values.addAll(tmp);
    }

}
