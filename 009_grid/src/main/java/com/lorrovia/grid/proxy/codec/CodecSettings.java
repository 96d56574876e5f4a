/*
 * Codec settings as text values, with int, long and String accessors that return a default when
 * the value is missing. The map is serialized as a count followed by key/value string pairs.
 */
package com.lorrovia.grid.proxy.codec;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.proxy.ProxyObjectReader;
import com.lorrovia.grid.proxy.ProxyObjectWriter;
import com.lorrovia.grid.proxy.ProxySerializable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A String-to-String map of codec settings with typed accessors; it can
 * be serialized through the ProxySerializable interface.
 */
@API
public final class CodecSettings
extends HashMap<String,String>
implements ProxySerializable {
    static final String FILE_VERSION = "$Revision: 6327 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/codec/CodecSettings.java $";

    private static final long serialVersionUID = 1L;

    /**
     * Parses base 10 and returns the default for an absent key or a malformed value, so "12x"
     * yields defaultValue and "-7" yields -7.
     */
    public int getInt(String key, int defaultValue) {
        String value = get(key);
        if (value != null) {
            try {
                return Integer.parseInt(value, 10);
            }
            catch (NumberFormatException ignore) {}
        }
        return defaultValue;
    }
    
    public void putInt(String key, int value) {
        put(key, String.valueOf(value));
    }
    
    public long getLong(String key, long defaultValue) {
        String value = get(key);
        if (value != null) {
            try {
                return Long.parseLong(value, 10);
            }
            catch (NumberFormatException ignore) {}
        }
        return defaultValue;
    }
    
    public void putLong(String key, long value) {
        put(key, String.valueOf(value));
    }
    
    /**
     * A key stored with a null value also returns the default.
     */
    public String getString(String key, String defaultValue) {
        String value = get(key);
        return value != null ? value : defaultValue;
    }
    
    public void putString(String key, String value) {
        put(key, value);
    }
    
	// ProxySerializable interface
    @Override
    public void readFrom(ProxyObjectReader por) throws IOException {
        // Pairs are added to the current contents without clearing them first, so a key that is
        // read again overwrites the earlier value.
        int count = por.readInt();
        for (int i= 0; i < count; i++) {
            put(por.readString(), por.readString());
        }
    }
    
    @Override
    public void writeTo(ProxyObjectWriter pow) throws IOException {
        // The count written here tells readFrom how many key/value pairs follow; the pairs come in
        // the map's iteration order.
        pow.writeInt(size());
        for (Map.Entry<String,String> e : entrySet()) {
            pow.writeString(e.getKey());
            pow.writeString(e.getValue());
        }
    }
}
