/*
 * Declares the profiler operations offered through the proxy layer and as MBean operations and
 * attributes, plus the ProfilerData type that carries results. The three calls that change state
 * carry @Session annotations naming admin and power-user roles, while the readers carry none.
 * ProfilerData is one node of a profile tree with its parent and kids, serialized field by field
 * through the proxy reader and writer and printable as indented text.
 */
package com.lorrovia.grid.util.profiler;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyObjectReader;
import com.lorrovia.grid.proxy.ProxyObjectWriter;
import com.lorrovia.grid.proxy.ProxySerializable;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.util.jmx.MBean;

/**
 * <p>
 * Grid Profiler functionality exposed as a proxy.
 *
 */
@API
public interface GridProfilerProxy {

    @Session(roles={"grid-admin", "grid-poweruser"})
    @MBean(MBean.Type.OPERATION)
    void setProfilerMode(int mode) throws ProxyException;

    @MBean(MBean.Type.OPERATION)
    int getProfilerMode() throws ProxyException;

    @Session(roles={"grid-admin", "grid-poweruser"})
    @MBean(MBean.Type.OPERATION)
    void resetProfiler() throws ProxyException;

    @MBean(MBean.Type.OPERATION)
    ProfilerData[] getProfilerDataFlat() throws ProxyException;

    @MBean(MBean.Type.OPERATION)
    ProfilerData getProfilerDataTree() throws ProxyException;

    @MBean(MBean.Type.ATTRIBUTE)
    boolean isProfilingSystem() throws ProxyException;

    @Session(roles={"grid-admin", "grid-poweruser"})
    @MBean(MBean.Type.ATTRIBUTE)
    void setProfilingSystem(boolean profile) throws ProxyException;

    /**
     * One node of profiler output: id, call count, total nanoseconds, byte size and depth, with
     * links to its parent and kids.
     */
    public static class ProfilerData implements ProxySerializable, java.io.Serializable {
        private static final long serialVersionUID = 1L;
        public String id;
        public int count;
        public long nanos;
        public int byteSize;
        public int level;
        public ProfilerData parent;
        public ProfilerData[] kids;

        public ProfilerData() {
        }

        public ProfilerData(String id, int count, long nanos, int byteSize) {
            this.id = id;
            this.count = count;
            this.nanos = nanos;
            this.byteSize = byteSize;
        }

        public void readFrom(ProxyObjectReader por) throws java.io.IOException {
            id = por.readString();
            count = por.readInt();
            nanos = por.readLong();
            byteSize = por.readInt();
            level = por.readInt();
            // Fields are read in exactly the order writeTo writes them; changing one side without
            // the other breaks every exchange.
            parent = por.readObject(ProfilerData.class);
            kids = por.readObject(ProfilerData[].class);
        }

        public void writeTo(ProxyObjectWriter pow) throws java.io.IOException {
            pow.writeString(id);
            pow.writeInt(count);
            pow.writeLong(nanos);
            pow.writeInt(byteSize);
            pow.writeInt(level);
            pow.writeObject(parent, ProfilerData.class);
            pow.writeObject(kids, ProfilerData[].class);
        }

        public String toStringRecursive() {
            return toStringRecursive(1, "ns");
        }

        public String toStringRecursive(long timeScale, String um) {
            StringBuilder sb = new StringBuilder();
            toStringRecursive(sb, 0, timeScale, um);
            return sb.toString();
        }

        /**
         * Depth-first, one leading space per level, each node before its kids; a null kids array
         * ends the branch.
         */
        private void toStringRecursive(StringBuilder sb, int level, long timeScale, String um) {
            for (int i = 0; i < level; i++) {
                sb.append(' ');
            }
            sb.append(this.toString(timeScale, um));
            sb.append('\n');
            if (kids != null) {
                for (int i = 0; i < kids.length; i++) {
                    kids[i].toStringRecursive(sb, level + 1, timeScale, um);
                }
            }
        }

        public String toString() {
            return toString(1, "ns");
        }

        /**
         * Time is integer-divided by timeScale before um is appended: 2,500,000 nanos with
         * 1,000,000 and "ms" print as 2ms.
         */
        public String toString(long timeScale, String um) {
            StringBuilder sb = new StringBuilder(id);
            sb.append(' ');
            sb.append(count);
            sb.append(' ');
            sb.append((nanos / timeScale));
            sb.append(um);
            sb.append(' ');
            sb.append(byteSize);
            return sb.toString();
        }

    }
    
    
}
