package com.lorrovia.search.client;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class stores a MessageFormat pattern string separately from
 * the data values used to create an English message.
 * This object allows the UI to localize the message.
 *
 */
public class LocalizableString implements Serializable {

    /**
     * This class's serialization version.
     */
    private static final long serialVersionUID = 1L;

    /**
     * MessageFormat string pattern (e.g.,  to be passed to MessageFormat.applyPattern, or MessageFormat.format).
     */
    private final String m_patternString;

    /**
     * A Map of one or more strings that represent the data values of a formatted message.
     * These strings can be passed to the static method MessageFormat.format(String pattern, Object... arguments)
     * to substitute the data values for the pattern fields.
     */
    private final Map<String, LocalizableStringData> m_dataValues;

    /**
     * Constructor
     *
     * @param patternString MessageFormat string pattern (e.g.,  to be passed to MessageFormat.applyPattern, or MessageFormat.format)
     * @param dataValues    A Map of one or more strings that represent the data values of a formatted message.  These strings can be passed to the
     * static method MessageFormat.format(String pattern, Object... arguments) to substitute the data values for the pattern fields.
     */
    public LocalizableString(String patternString, Map<String, LocalizableStringData> dataValues) {
        // Both arguments are stored as given. The map is not copied, and null is accepted.
        m_patternString = patternString;
        // Later changes to the caller's map show through getValues().
        m_dataValues = dataValues;
    }

    /**
     * Constructor
     *
     * @param patternString MessageFormat string pattern with no {n} parameters (e.g.,  to be passed to MessageFormat.applyPattern, or MessageFormat.format)
     */
    public LocalizableString(String patternString) {
        // Meant for patterns with no {n} fields, so the data map starts empty but not null.
        m_patternString = patternString;
        m_dataValues = new HashMap<String, LocalizableStringData>();
    }

    /**
     * Constructor
     *
     * @param patternString MessageFormat string pattern (e.g.,  to be passed to MessageFormat.applyPattern, or MessageFormat.format)
     * @param dataList      A List of one or more objects that represent the data values of a formatted message.  These objects can be passed to the
     * static method MessageFormat.format(String pattern, Object... arguments) to substitute the data values for the pattern fields.
     */
    public LocalizableString(String patternString, List<LocalizableStringData> dataList) {
        // The list must not be null, because it is iterated below.
        m_patternString = patternString;
        m_dataValues = new HashMap<String, LocalizableStringData>();
        // Key each value by its position in the list ("0", "1", ...).
        Integer markerValue = new Integer(0);
        // Each list position becomes a string key that matches a MessageFormat field. For example,
        // [hits, query] gives {"0"→hits, "1"→query}, which fills {0} and {1}.
        for (LocalizableStringData dataValue : dataList) {
            // Keys are unique by construction, so no entry is overwritten.
            m_dataValues.put(markerValue.toString(), dataValue);
            // Each increment autoboxes a new Integer. Only its string form is used as a key.
            markerValue++;
        }
    }

    /**
     * Copy Constructor
     *
     * @param label Another instance used to populate the internal data members.
     */
    public LocalizableString(LocalizableString label) {

        // Copy the pattern string.
        m_patternString = label.getPatternString();

        // Copy the data value objects.
        m_dataValues = new HashMap<String, LocalizableStringData>(label.getValues());

    }

    /**
     * Gets the internal pattern string for this instance.
     *
     * @return The pattern string for this instance.
     */
    public String getPatternString() {
        // May contain {n} fields that refer to the keys in getValues().
        return m_patternString;
    }

    /**
     * Gets the internal representation of the data values for this instance.
     *
     * @return The data values for this instance.
     */
    public Map<String, LocalizableStringData> getValues() {
        // Returns the live map, not a copy. Changes made through it alter this instance.
        return m_dataValues;
    }

}
