/*
 * A set of properties that applies only under a context of binding, host, node type, module type
 * and application. Each of these is read from an optional XML attribute and written back the same
 * way. validate checks each attribute and rejects contexts that match certain combinations unless
 * a reserved node type makes them acceptable. The static priority comparator puts more specific
 * overrides first. The setters change the shared PropertyContext in place, so getKey, which is
 * built from the context, changes along with them.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.iface.runtime.IPropertyOverride;
import com.lorrovia.grid.node.properties.PropertyContext;

import java.util.Comparator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class PropertyOverrides extends Properties implements IPropertyOverride {

    final static String FILE_VERSION = "$Revision: 7391 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/PropertyOverrides.java $";
    private static final long serialVersionUID = 1L;

    /**
     * The reference is final, but the context itself is updated in place by the setters.
     */
    private final PropertyContext context;

    public PropertyOverrides(PropertyContext context) {
        this.context = context;
    }

    public PropertyOverrides(Node node, boolean immutable) {
        super(node, immutable);
        String host = ConfigXMLUtil.getOptionalAttributeValue(node, "host", null);
        String application = ConfigXMLUtil.getOptionalAttributeValue(node, "application", null);
        String nodeType = ConfigXMLUtil.getOptionalAttributeValue(node, "nodeType", null);
        String moduleType = ConfigXMLUtil.getOptionalAttributeValue(node, "moduleType", null);
        String binding = ConfigXMLUtil.getOptionalAttributeValue(node, "binding", null);
        // PropertyContext takes its arguments in the order binding, host, nodeType, moduleType,
        // application, which differs from the order the attributes are read.
        context = new PropertyContext(binding, host, nodeType, moduleType, application);
    }

    public static Comparator<IPropertyOverride> getPriorityComparator() {
        return comparatorPriority;
    }

    public void serialize(Node parentNode) {
        // Attributes for context fields that are not set are passed as null values.
        Element element = serializeInternal(parentNode, "propertyOverrides");
        ConfigXMLUtil.setOptionalAttribute(element, "host", context.getHost());
        ConfigXMLUtil.setOptionalAttribute(element, "application", context.getApplication());
        ConfigXMLUtil.setOptionalAttribute(element, "nodeType", context.getNodeType());
        ConfigXMLUtil.setOptionalAttribute(element, "moduleType", context.getModuleType());
        ConfigXMLUtil.setOptionalAttribute(element, "binding", context.getBinding());
    }

    public void validate(ValidationCallback callback) {
        super.validate(callback);

        validateOptionalString(context.getHost(), "host", callback);
        validateOptionalString(context.getApplication(), "application", callback);
        validateOptionalString(context.getBinding(), "binding", callback);
        validateOptionalString(context.getModuleType(), "moduleType", callback);
        validateOptionalString(context.getNodeType(), "nodeType", callback);

        // This runs after the per-field checks, so a context can report both field errors and a
        // combination error.
        if (!isPropertyContextValidAsPropertyOverride(context)) {
            callback.invalidParameter(this, "property context", context.toString(),
                    "this combination of overrides is invalid");
        }
    }

    public String getHost() {
        return context.getHost();
    }

    public String getApplication() {
        return context.getApplication();
    }

    public String getNodeType() {
        return context.getNodeType();
    }

    public String getBinding() {
        return context.getBinding();
    }

    public PropertyContext getContext() {
        return context;
    }

    private static String sin(String s) {
        // Used for printing only: sin(null) gives "*" and sin("a") gives "'a'".
        if (s == null) {
            return "*";
        }
        return "'" + s + "'";
    }

    public void toString(StringBuilder sb, int level) {
        prtln(sb, level, "PropertyOvverides host:" + sin(context.getHost()) + " application:"
                + sin(context.getApplication()) + " nodeType:" + sin(context.getNodeType()) + " binding:"
                + sin(context.getBinding()));
        super.toString(sb, level + 1);
    }

    /**
     * Compares binding, then host, node type, module and application, stopping at the first level
     * that differs. At each level a set value sorts before null, so more specific overrides come
     * first; for example, binding "b" against a null binding returns -1. Two set values are
     * ordered by String.compareTo.
     */
    private static final Comparator<IPropertyOverride> comparatorPriority = new Comparator<IPropertyOverride>() {
        public int compare(IPropertyOverride o1, IPropertyOverride o2) {
            int c = 0;

            if ((c = levelCompare(o1.getBinding(), o2.getBinding())) != 0) {
                return c;
            }

            if ((c = levelCompare(o1.getHost(), o2.getHost())) != 0) {
                return c;
            }

            if ((c = levelCompare(o1.getNodeType(), o2.getNodeType())) != 0) {
                return c;
            }

            if ((c = levelCompare(o1.getModule(), o2.getModule())) != 0) {
                return c;
            }

            if ((c = levelCompare(o1.getApplication(), o2.getApplication())) != 0) {
                return c;
            }

            return 0;
        }

        // Null sorts after any value, and two nulls tie so the next level decides.
        private int levelCompare(String s1, String s2) {
            if (s1 == null && s2 == null) {
                return 0;
            }
            if (s1 == null && s2 != null) {
                return 1;
            }
            if (s1 != null && s2 == null) {
                return -1;
            }
            return s1.compareTo(s2);
        }
    };

    /**
     * A context that PropertyContext.compareTo reports equal to any entry here fails validation,
     * except for the reserved node-type case below.
     */
    private static final PropertyContext[] invalidCombinations = new PropertyContext[] {
        new PropertyContext(null, "host", "nodeType", "moduleType", null),
        new PropertyContext(null, "host", "nodeType", null, null),
        new PropertyContext(null, "host", "nodeType", "moduleType", null),
        new PropertyContext(null, "host", "nodeType", null, null),
        new PropertyContext(null, "host", null, "moduleType", null),
        new PropertyContext(null, null, "nodeType", "moduleType", null),
        new PropertyContext(null, null, "nodeType", null, null),
        new PropertyContext(null, null, "nodeType", "moduleType", null),
        new PropertyContext(null, null, "nodeType", null, null),
        new PropertyContext(null, null, null, "moduleType", null)
        };
    
    private static final PropertyContext validNodeTypeException = 
        new PropertyContext(null, null, "nodeType", null, null);

    // a context matching an invalid combination is only accepted when it is a plain reserved node type
    public static boolean isPropertyContextValidAsPropertyOverride(PropertyContext context) {
        // The first matching entry decides the result; a context that matches no entry is valid.
        for (PropertyContext check : invalidCombinations) {
            if (check.compareTo(context) == 0) {
                // A match is accepted only when the context also equals the node-type-only pattern
                // and its node type is a reserved entity name.
                if (context.compareTo(validNodeTypeException) == 0
                    && isReservedEntityName(context.getNodeType())) {
                    return true;
                }

                return false;
            }
        }
        return true;
    }

	@Override
	public String getKey() {
		// The key is the context's string form, so two overrides with equal contexts have the same
		// key, and a setter call changes this key.
		return getContext().toString();
	}

	@Override
	public String getModule() {
		return context.getModuleType();
	}

	@Override
	public void setApplication(String value) {
		// Every setter checks immutability first and then updates the shared context in place.
		checkImmutable();
		context.updateApplication(value);		
	}

	@Override
	public void setBinding(String value) {
		checkImmutable();
		context.updateBinding(value);		
	}

	@Override
	public void setHost(String value) {
		checkImmutable();
		context.updateHost(value);				
	}

	@Override
	public void setModule(String value) {
		checkImmutable();
		context.updateModuleType(value);								
	}

	@Override
	public void setNodeType(String value) {
		checkImmutable();
		context.updateNodeType(value);												
	}
}
