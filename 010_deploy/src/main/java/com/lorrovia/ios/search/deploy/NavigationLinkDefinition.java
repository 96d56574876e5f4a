package com.lorrovia.ios.search.deploy;

import java.io.Serializable;

/**
 * A link a hit offers: its type, display text and the fields whose values go into the link.
 */
public class NavigationLinkDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String m_linkType;
    private final String m_displayText;
    private final String[] m_fieldNames;

    public NavigationLinkDefinition(String linkType, String displayText, String... fieldNames) {
        m_linkType = linkType;
        m_displayText = displayText;
        m_fieldNames = fieldNames;
    }

    public String getLinkType() { return m_linkType; }
    public String getDisplayText() { return m_displayText; }
    public String[] getFieldNames() { return m_fieldNames; }
}
