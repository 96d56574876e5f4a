package com.lorrovia.search.client;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of {@link NavigationLink}.
 *
 */
public class NavigationLinkImpl implements NavigationLink, Serializable {

    /**
     * SVN revision information.
     */
    public static final String VERSION_INFO = "@(#)$Header$";

    /**
     * Serializable key for this class.
     */
    private static final long serialVersionUID = 1;



    // Attributes
    // ----------

    /**
     * Properties of the link.
     */
    protected Map<String, String> m_properties = new HashMap<String, String> ();

    /**
     * The text to display.
     */
    private String m_displayText;

    /**
     * Navigation link type.
     */
    private final String m_linkType;



    // Constructor
    // -----------

    /**
     * Constructor with no display text.
     *
     * @param linkType    The navigation link type.
     */
    public NavigationLinkImpl (String linkType) {
        // The link type is required and cannot change after construction.
        if (linkType == null)
            throw new IllegalArgumentException ("Argument is null: linkType");

        // This is the only assignment of the final link type.
        m_linkType = linkType;
    }

    /**
     * Constructor taking both link type and display text.
     *
     * @param linkType    The navigation link type.
     * @param displayText The text to display.
     */
    public NavigationLinkImpl (String linkType, String displayText) {
        // Delegate to other constructor for link type.
        this (linkType);

        // Set the display text.
        m_displayText = displayText;
    }



    // Public Methods
    // --------------

    /**
     * Gets the display text for this link.
     *
     * @return    The display text for this link.
     */
    public String getDisplayText () {
        // Null when the one-argument constructor was used and setDisplayText was never called.
        return m_displayText;
    }

    /**
     * Sets the display text for this link.
     *
     * @param displayText The display text for this link.
     */
    public void setDisplayText (String displayText) {
        // Null is accepted here, unlike property names and values.
        m_displayText = displayText;
    }

    /**
     * Gets the navigation link type.
     *
     * @return    The navigation link type.
     */
    public String getLinkType () {
        // Never null, because the constructor rejects null.
        return m_linkType;
    }

    /**
     * Gets the link properties.  The keys depend on the type
     * of link; there is no generic set of keys.  The client
     * should know which keys to expect based on the link type.
     *
     * @return The link properties.
     */
    public Map<String, String> getProperties () {
        // Returns the live map. Entries put through it skip the null checks in addProperty.
        return m_properties;
    }

    /**
     * Adds all the specified properties to the internal properties.
     *
     * @param properties The properties to add.
     */
    public void addAllProperties (Map<String, String> properties) {

        // Validate the argument.
        if (properties == null)
            throw new IllegalArgumentException ("Argument is null: properties");

        // Add all the properties.
        for (Map.Entry<String, String> property : properties.entrySet())
            addProperty (property.getKey(), property.getValue());
    }

    /**
     * Adds a property to the link.
     *
     * @param name  The name of the property (a.k.a. key).
     * @param value The value of the property.
     */
    public void addProperty (String name, String value) {

        // Validate arguments.
        if (name == null)
            throw new IllegalArgumentException ("Argument is null: name");

        // Null values are rejected. In addAllProperties, a null entry stops the loop, but entries
        // before it stay added. An existing name has its value replaced.
        if (value == null)
            throw new IllegalArgumentException ("Argument is null: value");

        // Add the property to the map.
        m_properties.put (name, value);
    }

    /**
     * Clear all properties, if any.
     */
    public void clearProperties () {
        // Only properties are cleared. The link type and display text stay the same.
        m_properties.clear();
    }
}
