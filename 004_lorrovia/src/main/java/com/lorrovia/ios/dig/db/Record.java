package com.lorrovia.ios.dig.db;

import java.io.Serializable;
import java.util.List;

/**
 * One record of a RecordSet: its field values in the order of the set's field names, and the
 * values of its key fields.
 */
public class Record implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<String> m_names;
    private final String[] m_values;
    private final String[] m_keys;

    Record(List<String> names, String[] values, String[] keys) {
        m_names = names;
        m_values = values;
        m_keys = keys;
    }

    public String getFieldValue(int i) {
        return m_values[i];
    }

    public String getFieldValue(String name) {
        int i = m_names.indexOf(name.toUpperCase());
        return i < 0 ? null : m_values[i];
    }

    public int getFieldCount() {
        return m_values.length;
    }

    public String[] getKeyValues() {
        return m_keys;
    }
}
