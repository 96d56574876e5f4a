package com.lorrovia.ios.drill;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a drill: the data area, key field and value drilled on, and each file that holds
 * the key field with how many of its records carry the value and their key values.
 */
public class DrillReturn {

    /** One file found by a drill. */
    public static class Item {
        public final String file;
        public final int count;
        public final List<String> keys;

        public Item(String file, int count, List<String> keys) {
            this.file = file;
            this.count = count;
            this.keys = keys;
        }
    }

    private final String m_productLine;
    private final String m_keyField;
    private final String m_value;
    private final List<Item> m_items = new ArrayList<Item>();

    public DrillReturn(String productLine, String keyField, String value) {
        m_productLine = productLine;
        m_keyField = keyField;
        m_value = value;
    }

    public void addItem(Item item) { m_items.add(item); }
    public List<Item> getItems() { return m_items; }
    public String getProductLine() { return m_productLine; }
    public String getKeyField() { return m_keyField; }
    public String getValue() { return m_value; }
}
