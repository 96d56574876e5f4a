package com.lorrovia.ios.dig.db;

import java.io.Serializable;

/**
 * One record of a RecordSet: its field values in the order of the set's field names, and the
 * values of its key fields.
 */
public class Record implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String[] m_values;
    private final String[] m_keys;

    Record(String[] values, String[] keys) {
        m_values = values;
        m_keys = keys;
    }

    public String getFieldValue(int i) {
        return m_values[i];
    }

    public int getFieldCount() {
        return m_values.length;
    }

    public String[] getKeyValues() {
        return m_keys;
    }
}
