/*
 * Static helpers for reading and writing grid configuration XML through the DOM. Readers fetch an
 * attribute's text from a node, resolve a "${name}" reference against system properties and then
 * environment variables, and convert the result to int, long or Boolean, with caller defaults when
 * the attribute is absent. Writers create "g:"-prefixed elements in the configuration namespace,
 * append them to a parent, and set attributes or text only when a value is present. Ports use 0 as
 * the "not configured" marker in both directions: getPortValue(Integer) maps 0 or null to null,
 * and the optional setters skip null.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.model.util.ConfigurationException;
import com.lorrovia.grid.config.model.util.FileUtils;
import com.lorrovia.grid.util.logging.GridLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ConfigXMLUtil {

    static final String FILE_VERSION = "$Revision: 7139 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/ConfigXMLUtil.java $";

    private static final long serialVersionUID = 1L;
    static private GridLogger logger = GridLogger.getLogger(ConfigXMLUtil.class);

    /**
     * Port value that means "not configured", returned for absent optional ports and treated like
     * null by the checks below.
     */
    static final int DEFAULT_PORT_VALUE = 0;
    /**
     *
     * Checks whether the port value for an element is configured.
     *
     * An unconfigured element either will not have an attribute present
     * or will have a value with 0 in it. Either condition will
     * return false for the result.
     *
     * @param port A Integer with the port value for an element.
     * @return A boolean with the result.
     */
    public static boolean isPortConfigured(Integer port) {
        // The null test must come first, because the comparison unboxes port. For example, null
        // gives false, 0 gives false and 8080 gives true.
        return (port != null && port != DEFAULT_PORT_VALUE);
    }

    /**
     *
     * Returns a port value for an element only if it is configured.
     *
     * @param port A Integer with the port value for an element.
     * @return A String with the port value or an empty string.
     */
    public static String getConfiguredPort(Integer port) {
        // Uses the same sentinel as isPortConfigured, so null and 0 both become "" while 8080
        // becomes "8080".
        return ((port == null || port == DEFAULT_PORT_VALUE) ? "" : port.toString());
    }
    
    private ConfigXMLUtil() {
        // this class should be used for static utility methods only
    }

    static String getOptionalAttributeValue(Node node,
            String attrName,
            String defaultValue) {

        // Presence is checked on the raw attribute. A present "${X}" attribute whose variable is
        // unset therefore returns null rather than defaultValue.
        Node attr = getAttribute(node, attrName);
        if (attr != null) {
            return getAttributeValue(node, attrName);
        } else {
            return defaultValue;
        }

    }

    static int getOptionalPositiveAttributeValue(Node node,
            String attrName,
            int defaultValue) {

        String value = getOptionalAttributeValue(node, attrName, null);
        if (value != null) {
            // A present attribute whose variable reference resolves to nothing comes back as null
            // here, so the default applies. Non-numeric text throws NumberFormatException.
            return Integer.parseInt(value, 10);
        } else {
            return defaultValue;
        }

    }

    static Long getOptionalLongAttributeValue(Node node,
            String attrName,
            Long defaultValue) {

        String value = getOptionalAttributeValue(node, attrName, null);
        if (value != null) {
            return Long.parseLong(value, 10);
        } else {
            return defaultValue;
        }

    }

    static Boolean getOptionalBooleanAttributeValue(Node node,
            String attrName) {

        String value = getOptionalAttributeValue(node, attrName, null);
        if (value != null) {
            // Boolean.valueOf is true only for "true", ignoring case; any other text gives false.
            return Boolean.valueOf(value);
        } else {
            return null;
        }

    }

    static Boolean getBooleanAttributeValue(Node node, String attrName) {
        String value = getAttributeValue(node, attrName);
        // A missing attribute gives a null string, which Boolean.valueOf turns into false.
        return Boolean.valueOf(value);
    }

    static int getPortValue(Node node, boolean optional) {
        return getPortValue(node, "port", optional);
    }

    static int getPortValue(Node node, String attrName, boolean optional) {
        String value = getOptionalAttributeValue(node, attrName, null);
        // A present attribute is parsed as a decimal number. An absent one gives
        // DEFAULT_PORT_VALUE when optional, and otherwise a ConfigurationException naming the
        // attribute.
        if (value != null) {
            return Integer.parseInt(value);
        } else if (optional) {
            return DEFAULT_PORT_VALUE;
	} else {
            throw new ConfigurationException("Required port " + attrName + " not found in " + node);
        }

    }

    static String getPortValue(Integer port) {
        if (port == null || port == DEFAULT_PORT_VALUE) {
            return null;
        }
        return Integer.toString(port, 10);
    }

    static String getAttributeValue(Node node, String attrName) {
        Node n = getAttribute(node, attrName);
        if (n == null) {
            return null;
        }
        
        String value = n.getNodeValue();
        if (FileUtils.isVariableReference(value)) {
            // The variable name lies between "${" and the first "}" after it. For example,
            // "${grid.port}" gives endIdx 11 and the name "grid.port".
            int endIdx = value.indexOf("}", "${".length());
            String variableName = value.substring("${".length(), endIdx);
            if (logger.isDebugEnabled()) {
                logger.debug("resolving variable reference on element: " + node.getLocalName()
                    + " attr: " + attrName + " variable: " + variableName);
            }
            // look in system properties, then in environment variables
            value = System.getProperty(variableName);
            if (value != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("resolved system property: " + variableName);
                }
            } else {
                value = System.getenv(variableName);
                if (logger.isDebugEnabled()) {
                    logger.debug("resolved environment variable: " + variableName
                            + (value != null ? "" : " (not set)"));
                }
            }
        }
        return value;
    }

    private static Node getAttribute(Node node, String attrName) {
        return node.getAttributes().getNamedItem(attrName);
    }

    static void serializeProperties(Properties properties, Node parentNode,
            boolean optional) {

        // A null Properties writes nothing. Otherwise the properties are written if they are
        // immutable or non-empty, or if the caller marks them as required.
        if (properties != null) {
            // immutable properties are always serialized; empty property
            // lists are skipped when they are treated as optional
            if (properties.isImmutable()
                    || !properties.getProperties().isEmpty()
                    || !optional) {
                properties.serialize(parentNode);
            }

        }

    }

    static String createNSName(String elemName) {
        // For example, "host" becomes "g:host".
        return String.format("%1$s:%2$s", "g", elemName);
    }

    /**
     * Returns element belonging to the current namespace.
     * @param parentNode the parent node
     * @param elementName the element name
     * @return A new element in the current namespace
     */
    static Element createElement(Node parentNode, String elementName) {
        Document doc = null;
        // A Document has no owner document of its own, so it must be used directly when it is the
        // parent.
        if (parentNode instanceof Document) {
            doc = (Document) parentNode;
        } else {
            doc = parentNode.getOwnerDocument();
        }
        Element element = doc.createElementNS(
                "http://schemas.lorrovia.com/grid/configuration_v3",
                createNSName(elementName));
        // Each created element is appended at once, so the order of calls fixes the order of
        // children in the output.
        parentNode.appendChild(element);
        return element;
    }

    static void setAttribute(Element elem, String attrName, String value) {
        elem.setAttribute(attrName, value);
    }

    static void setOptionalAttribute(Element elem, String attrName,
            String value) {
        if (value != null) {
            setAttribute(elem, attrName, value);
        }
    }

    static void setOptionalBooleanAttribute(Element elem, String attrName,
            Boolean value) {
        if (value != null) {
            setAttribute(elem, attrName, value.toString());
        }
    }

    static void setBooleanAttribute(Element elem, String attrName,
            boolean value) {
        setAttribute(elem, attrName, Boolean.toString(value));
    }

    static void setOptionalPositiveAttribute(Element elem, String attrName,
            int value) {
        // Zero and negative values are left out, so the default port sentinel is never written.
        if (value > 0) {
            setAttribute(elem, attrName, String.valueOf(value));
        }
    }

    static void createOptionalEntityReference(Node node, String elementName,
            String value) {
        if (value != null) {
            createEntityReference(node, elementName, value);
        }
    }

    static void createEntityReference(Node node, String elementName,
            String value) {
        Element elem = createElement(node, elementName);
        // The reference is written as a child element that carries the referenced name in its
        // typeName attribute.
        setAttribute(elem, "typeName", value);
    }

    static void createOptionalTextContent(Node node, String elementName,
            String text) {
        // With null text no element is created at all. createTextContent below always creates the
        // element, even for null text.
        if (text != null) {
            Element el = createElement(node, elementName);
            el.setTextContent(text);
        }
    }
    
    static void createTextContent(Node node, String elementName,
            String text) {
        Element el = createElement(node, elementName);
        el.setTextContent(text);
    }
    
}
