package com.lorrovia.grid.ui.meta.widget.iface;

import com.lorrovia.grid.meta.API;

import java.io.Serializable;

/**
 * EnableController class allows you to make a Panel or Button enabled or disabled depending on one or a combination of
 * InputControllers that are members of the same Panel as the Panel or Button to be enabled or disabled.
 */
@API
public class EnableController implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The VALUES_ types compare exact strings. REGEXP_ENABLES keeps its expression as the single
     * element of values.
     */
    public enum ValueType {
        VALUES_ENABLES,
        VALUES_DISABLES,
        REGEXP_ENABLES,
    }

    /**
     * Transient, so after deserialization only controllerId identifies the controlling input.
     */
    private transient Input input;
    private String controllerId;

    private ValueType type;
    private String[] values;

    /**
     * Constructs a new EnableController instance to control whether group members are enabled.
     *
     * @param input The controlling input.
     * @param valuesEnables If true, then the listed values enable group members, otherwise they disable group members.
     * @param values The values of the controlling input that dis/enable group members.
     */
    public EnableController(Input input, boolean valuesEnables, String... values) {
        setInput(input);
        setType(valuesEnables ? ValueType.VALUES_ENABLES : ValueType.VALUES_DISABLES);
        setValues(values);
    }

    /**
     * Constructs a new EnableController instance that uses a regular expression to control whether group members are
     * enabled. The regular expression should evaluate to True on the client-side, otherwise the enabled group members
     * will be disabled.
     *
     * @param input The controlling input.
     * @param regExpEnables A regular expression that when evaluates to true, results in the enabling of group members.
     */
    public EnableController(Input input, String regExpEnables) {
        setInput(input);
        setType(ValueType.REGEXP_ENABLES);
        // The expression is wrapped as a one-element array so that values always holds an array.
        setValues(new String[]{regExpEnables});
    }

    /**
     * Usually not used by the developer, the constructors determine the values this controller will operate on.
     */
    public void setValues(String[] values) {
        this.values = values;
    }

    /**
     * Usually not used by the developer, the constructors determine the values this controller will operate on.
     */
    public String[] getValues() {
        return values;
    }

    /**
     * Usually not used by the developer, the constructors determine the type this controller will operate on.
     */
    public void setType(ValueType type) {
        this.type = type;
    }

    /**
     * Usually not used by the developer, the constructors determine the types this controller will operate on.
     */
    public ValueType getType() {
        return type;
    }

    /**
     * Usually not used by the developer, the constructors determine which input this controller is based on.
     */
    public void setInput(Input control) {
        this.input = control;
    }

    /**
     * Usually not used by the developer, the constructors determine which input this controller is based on.
     */
    public Input getInput() {
        return this.input;
    }

    /**
     * With VALUES_ENABLES the group is enabled if the given value is within the listed values; with VALUES_DISABLES
     * it is enabled if the value is not listed.
     * REGEXP_ENABLES only makes sense client-side so on the server this always returns false and allows for the initial
     * configuration to evaluate the regular expression.
     */
    public boolean enables(String value) {
        // Regular expressions are evaluated client-side only. On the server the result is false
        // whatever the value.
        if (type == ValueType.REGEXP_ENABLES) {
            return false;
        }
        // Both values and value must be non-null. For example, with values {"A","B"} and
        // VALUES_ENABLES, "A" gives true and "C" gives false; VALUES_DISABLES inverts both. With
        // an empty array, VALUES_ENABLES gives false and VALUES_DISABLES gives true.
        for (int i= 0; i < values.length; i++) {
            if (value.equals(values[i])) {
                return type == ValueType.VALUES_ENABLES;
            }
        }
        return type != ValueType.VALUES_ENABLES;
    }

    /**
     * Get the Component ID of the {@link InputController} that determines whether we are enabled or disabled.
     */
    public String getControllerId() {
        return controllerId;
    }

    public void setControllerId(String controllerId) {
        this.controllerId = controllerId;
    }
}
