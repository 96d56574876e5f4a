/*
 * Declares an admin-exposed query that returns an AdapterInfo snapshot of one connection adapter,
 * and defines how that snapshot is serialized and ordered. AdapterInfo carries the JVM id,
 * configured application name, adapter name and active connection count. writeTo and readFrom move
 * these four fields in one fixed order, and compareTo sorts snapshots by application name, then
 * adapter name, then JVM id.
 */
package com.lorrovia.grid.proxy.adapter;

import com.lorrovia.grid.proxy.AdminProxy;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyObjectReader;
import com.lorrovia.grid.proxy.ProxyObjectWriter;
import com.lorrovia.grid.proxy.ProxySerializable;

import java.io.IOException;

/**
 * Connection adapter control, available as AdminProxy
 * 
 */
@AdminProxy
public interface ConnectionAdapterControlProxy {

    /**
     * @return the {@link AdapterInfo} info
     * @throws ProxyException
     */
    AdapterInfo getAdapterInfo() throws ProxyException;

    /**
     * AdapterInfo, collectible from {@link ConnectionAdapterImpl}
     */
    static class AdapterInfo implements ProxySerializable, Comparable<AdapterInfo> {
        /** adapter configuredApplicationName */
        public String configuredApplicationName;
        /** adapter name */
        public String name;
        /** adapter connection count */
        public int activeConnectionCount;
        /** adapter jvmId */
        public String jvmId;

        // for de-serialization
        private AdapterInfo() {
        }

        /**
         * The argument order (jvmId, application, name, count) follows the serialized order, not
         * the order in which the fields are declared.
         */
        public AdapterInfo(String jvmId, String cfgapp, String name, int activecount) {
            this.jvmId = jvmId;
            this.configuredApplicationName = cfgapp;
            this.name = name;
            this.activeConnectionCount = activecount;
        }

        @Override
        public void readFrom(ProxyObjectReader por) throws IOException {
            // Fields must be read in exactly the order writeTo writes them: jvmId,
            // configuredApplicationName, name, then the int count. Changing the order on only one
            // side misaligns every field after the change.
            jvmId = por.readString();
            configuredApplicationName = por.readString();
            name = por.readString();
            activeConnectionCount = por.readInt();
        }

        @Override
        public void writeTo(ProxyObjectWriter pow) throws IOException {
            pow.writeString(jvmId);
            pow.writeString(configuredApplicationName);
            pow.writeString(name);
            pow.writeInt(activeConnectionCount);
        }

        /** compareTo configuredApplicationName, then name, then jvmId */
        @Override
        public int compareTo(AdapterInfo o) {
            // Tie-break chain: two infos with the same application "app" are ordered by name, and
            // only equal names fall through to jvmId. A null in any compared field throws
            // NullPointerException here.
            int c = configuredApplicationName.compareTo(o.configuredApplicationName);
            if (c == 0)
                c = name.compareTo(o.name);
            if (c == 0)
                c = jvmId.compareTo(o.jvmId);
            return c;
        }
    }
}
