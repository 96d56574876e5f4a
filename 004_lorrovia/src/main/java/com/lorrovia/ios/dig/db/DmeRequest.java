package com.lorrovia.ios.dig.db;

import java.util.ArrayList;
import java.util.List;

/**
 * A data request: which file of which data area, the index and its key values to look up by, the
 * fields to return, selection conditions, sort order and the maximum number of records.
 */
public class DmeRequest {

    private final String m_caller;
    private final String m_dataArea;
    private final String m_fileName;
    private String m_indexName;
    private String[] m_keyValues = new String[0];
    private String[] m_fieldNames;
    private String[] m_sortFieldNames;
    private boolean m_sortAsc = true;
    private final List<String[]> m_conditions = new ArrayList<String[]>();
    private int m_max;

    /**
     * @param caller   who asks (for the log)
     * @param dataArea the data area (product line) holding the file
     * @param fileName the file (table) to read
     */
    public DmeRequest(String caller, String dataArea, String fileName) throws DmeException {
        if (dataArea == null || dataArea.trim().length() == 0)
            throw new DmeException("Data area (PROD) is required");
        if (fileName == null || fileName.trim().length() == 0)
            throw new DmeException("File (FILE) is required");
        m_caller = caller;
        m_dataArea = dataArea.trim().toUpperCase();
        m_fileName = fileName.trim().toUpperCase();
    }

    public void setIndexName(String indexName) { m_indexName = indexName == null ? null : indexName.trim().toUpperCase(); }
    public void setKeyValues(String[] keyValues) { m_keyValues = keyValues == null ? new String[0] : keyValues; }
    public void setFieldNames(String[] fieldNames) { m_fieldNames = fieldNames; }
    public void setSortFieldNames(String[] sortFieldNames) { m_sortFieldNames = sortFieldNames; }
    public void setSortAsc(boolean sortAsc) { m_sortAsc = sortAsc; }
    public void setMax(int max) { m_max = max; }

    /** Adds a selection condition: field, operator (=, !=, <, >, <=, >=) and value. */
    public void addCondition(String field, String operator, String value) { m_conditions.add(new String[] { field, operator, value }); }

    public String getCaller() { return m_caller; }
    public String getDataArea() { return m_dataArea; }
    public String getFileName() { return m_fileName; }
    public String getIndexName() { return m_indexName; }
    public String[] getKeyValues() { return m_keyValues; }
    public String[] getFieldNames() { return m_fieldNames; }
    public String[] getSortFieldNames() { return m_sortFieldNames; }
    public boolean isSortAsc() { return m_sortAsc; }
    public List<String[]> getConditions() { return m_conditions; }
    public int getMax() { return m_max; }
}
