package com.lorrovia.ios.search.deploy;

import java.io.Serializable;

/**
 * A field of a definition's table that a hit shows (as description or detail), with its label.
 */
public class DefinitionField implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String m_name;
    private final String m_label;

    public DefinitionField(String name, String label) {
        m_name = name;
        m_label = label == null ? name : label;
    }

    public String getName() { return m_name; }
    public String getLabel() { return m_label; }
}
