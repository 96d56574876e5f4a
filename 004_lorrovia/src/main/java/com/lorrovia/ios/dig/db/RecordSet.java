package com.lorrovia.ios.dig.db;

import java.util.ArrayList;
import java.util.List;

/**
 * The records a data request returned, with the field names and the data area and file they came
 * from.
 */
public class RecordSet extends ArrayList<Record> {

    private static final long serialVersionUID = 1L;

    private final String m_dataArea;
    private final String m_fileName;
    private final List<String> m_fieldNames;
    private final List<String> m_keyNames;

    RecordSet(String dataArea, String fileName, List<String> fieldNames, List<String> keyNames) {
        m_dataArea = dataArea;
        m_fileName = fileName;
        m_fieldNames = fieldNames;
        m_keyNames = keyNames;
    }

    public String getDataArea() {
        return m_dataArea;
    }

    public String getFileName() {
        return m_fileName;
    }

    public List<String> getFieldNames() {
        return m_fieldNames;
    }

    public List<String> getKeyNames() {
        return m_keyNames;
    }
}
