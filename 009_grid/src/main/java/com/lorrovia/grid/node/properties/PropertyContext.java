package com.lorrovia.grid.node.properties;

import java.io.Serializable;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Represents the context within which a property is configured.
 */
public class PropertyContext implements Comparable<PropertyContext>, Serializable {

    private static final long serialVersionUID = 1L;
    final static String FILE_VERSION = "$Revision: 6806 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/properties/PropertyContext.java $";
    /**
     * One slot per ContextEntity, indexed by ordinal. The value field is a bit mask with bit
     * ordinal set for each slot that has a value. For example, host and binding give 8|16=24.
     * Reordering the enum changes both sort order and toString order.
     */
    private final String[] values = new String[ContextEntity.values().length];
    private int value;

    public enum ContextEntity {
        application,
        moduleType,
        nodeType,
        host,
        binding
    }

    /**
     * Property Constructor to generate the search context of the current property execution. All values may be left empty. If values are not
     * empty then they cause this context to take that value within the property search. At least one value should be specified.
     * 
     * @param binding
     * @param host
     * @param nodeType
     * @param moduleType
     * @param application
     */
    public PropertyContext(String binding, String host, String nodeType, String moduleType, String application) {
        // The parameter order differs from the enum order. A null argument leaves that entity
        // unset.
        setValue(application, ContextEntity.application);
        setValue(moduleType, ContextEntity.moduleType);
        setValue(nodeType, ContextEntity.nodeType);
        setValue(host, ContextEntity.host);
        setValue(binding, ContextEntity.binding);
    }

    public PropertyContext() {
    }

    private String setValue(String v, ContextEntity order) {
        if (v != null) {
            // A null argument is ignored, so an update can never clear an entity. Once set, a bit
            // stays set.
            value |= (1 << order.ordinal());
            values[order.ordinal()] = v;
        }
        return v;
    }

    /**
     * For internal use only.
     *
     * @param order
     * @return the value that has been stored as a name.
     */
    String getValue(ContextEntity order) {
        return values[order.ordinal()];
    }

    boolean hasValue(ContextEntity order) {
        return values[order.ordinal()] != null;
    }

    public String getBinding() {
        return getValue(ContextEntity.binding);
    }

    public boolean hasBinding() {
        return hasValue(ContextEntity.binding);
    }

    public void updateBinding(String newValue) {
        setValue(newValue, ContextEntity.binding);
    }

    public String getHost() {
        return getValue(ContextEntity.host);
    }

    public boolean hasHost() {
        return hasValue(ContextEntity.host);
    }

    public void updateHost(String newValue) {
        setValue(newValue, ContextEntity.host);
    }

    public String getNodeType() {
        return getValue(ContextEntity.nodeType);
    }

    public boolean hasNodeType() {
        return hasValue(ContextEntity.nodeType);
    }

    public void updateNodeType(String newValue) {
        setValue(newValue, ContextEntity.nodeType);
    }

    public String getModuleType() {
        return getValue(ContextEntity.moduleType);
    }

    public boolean hasModuleType() {
        return hasValue(ContextEntity.moduleType);
    }

    public void updateModuleType(String newValue) {
        setValue(newValue, ContextEntity.moduleType);
    }

    public String getApplication() {
        return getValue(ContextEntity.application);
    }

    public boolean hasApplication() {
        return hasValue(ContextEntity.application);
    }

    public void updateApplication(String newValue) {
        setValue(newValue, ContextEntity.application);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the mask together with the slot values, matching the fields that equals compares.
        result = prime * result + value;
        result = prime * result + Arrays.hashCode(values);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        PropertyContext other = (PropertyContext)obj;
        if (value != other.value) {
            return false;
        }
        if (!Arrays.equals(values, other.values)) {
            return false;
        }
        return true;
    }

    /**
     * Orders contexts with more set entities first; ties are broken by the bit mask of set entities, higher first.
     */
    @Override
    public int compareTo(PropertyContext o) {
        // Contexts with more entities sort first. For example, host+binding (count 2) sorts before
        // application alone (count 1). On a tie the higher mask sorts first, so binding alone (16)
        // precedes host alone (8). Both subtractions are small (counts at most 5, masks at most
        // 31), so they cannot overflow.
        int check = o.getCount() - getCount();
        if (check == 0) {
            return o.value - value;
        }
        return check;
    }

    private int getCount() {
        int result = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                result++;
            }
        }
        return result;
    }

    /**
     * If this instance is a superset of that of the specifed instance.
     * 
     * @param match
     * @return true if this instance includes the specified one.
     */
    public boolean isSupersetOf(PropertyContext match) {
        // Every entity set in match must be set here with an equal value. An empty match is
        // therefore a subset of every context.
        for (int i = 0; i < values.length; i++) {
            if (match.values[i] != null) {
                if (values[i] == null) {
                    return false;
                }
                if (!values[i].equals(match.values[i])) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only entities set in both contexts are compared. Contexts with no entity in common count as
     * equal.
     */
    public boolean isIntersectionEqual(PropertyContext context) {
        for (int i = 0; i < values.length; i++) {
            if ((values[i] != null) && (context.values[i] != null)) {
                if (!values[i].equals(context.values[i])) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isEmpty() {
        // The mask is 0 exactly when no entity has been set.
        return value == 0;
    }

    /**
     * Checks is this instance is exclusively mapped to the provided keys and values. The module name is not compared.
     * 
     * @param binding
     * @param host
     * @param nodeType
     * @param moduleName
     * @param moduleType
     * @param application
     * @return true if this contexts keys and values are exactly that provided
     */
    public boolean isExactly(String binding, String host, String nodeType, String moduleName, String moduleType, String application) {
        // The module name parameter is ignored. Each remaining entity must be null on both sides
        // or equal.
        return match(getBinding(), binding) && match(getHost(), host) && match(getNodeType(), nodeType)
            && match(getModuleType(), moduleType) && match(getApplication(), application);
    }

    private boolean match(String s1, String s2) {
        if ((s1 == null) && (s2 == null)) {
            return true;
        } else if ((s1 != null) && (s1.equals(s2))) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append('[');
        // Walks from the highest ordinal down, so binding is printed first. For example,
        // [binding=b, host=h].
        for (int i = (values.length - 1); i >= 0; i--) {
            if (values[i] != null) {
                if (builder.length() > 1) {
                    builder.append(", ");
                }
                builder.append(ContextEntity.values()[i].toString());
                builder.append('=');
                builder.append(values[i]);
            }
        }
        builder.append(']');
        return builder.toString();
    }

    /**
     * Returns the set of entities that have a value in both contexts.
     * 
     * @param lhs
     * @param rhs
     * @return set of entities set within both contexts
     */
    static Set<ContextEntity> intersection(PropertyContext lhs, PropertyContext rhs) {
        Set<ContextEntity> result = EnumSet.noneOf(ContextEntity.class);
        for (ContextEntity entity : ContextEntity.values()) {
            // If either context is null, the result is an empty set.
            if ((lhs != null) && (rhs != null)) {
                if ((lhs.getValue(entity) != null) && (rhs.getValue(entity) != null)) {
                    result.add(entity);
                }
            }
        }
        return result;
    }

    /**
     * Convert PropertyContext to a map with the entity names as keys.
     *
     * @return Map<String, String>
     */
    public Map<String, String> toNameValues() {
        // Keys are the enum constant names, and unset entities are omitted. fromNameValues reads
        // the same keys back.
        Map<String, String> map = new HashMap<String, String>();
        for (ContextEntity ce : ContextEntity.values()) {
            String v = getValue(ce);
            if (v != null) {
                map.put(ce.name(), v);
            }
        }
        return map;
    }

    /**
     * Create a PropertyContext from a Map<String,String> keyed by entity name.
     *
     * @param ctx
     * @return PropertyContext
     */
    public static PropertyContext fromNameValues(Map<String, String> ctx) {
        PropertyContext context = new PropertyContext();
        for (ContextEntity ce : ContextEntity.values()) {
            // Keys that are not entity names are ignored, and so are null values.
            String s = ctx.get(ce.name());
            if (s != null) {
                context.setValue(s, ce);
            }
        }
        return context;
    }

}
