/*
 * Carries one module's status across the proxy: its key, an int state, an optional text, and
 * warning and error counters. Fields are public and also exposed through getters for key, state
 * and text, and readFrom mirrors writeTo field by field.
 */
package com.lorrovia.grid.node;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.application.ModuleKey;
import com.lorrovia.grid.proxy.ProxyObjectReader;
import com.lorrovia.grid.proxy.ProxyObjectWriter;
import com.lorrovia.grid.proxy.ProxySerializable;

import java.io.IOException;

@API
public class ModuleStatus implements ProxySerializable
{
    private static final long serialVersionUID  = 1L;

    static final String       FILE_VERSION = "$Revision: 6577 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/ModuleStatus.java $";

    public ModuleKey          moduleKey;

    public int                state;

    public String             optionalStatus;
    
    /**
     * These counters have no getters, and in this class only the five-argument constructor or
     * readFrom sets them.
     */
    public long loggerWarnCount;
    public long loggerErrorCount;

    public ModuleStatus()
    {
    }

    /**
     * Leaves both counters at 0.
     */
    public ModuleStatus(ModuleKey applicationName, int state, String optionalInfo)
    {
        this.moduleKey = applicationName;
        this.state = state;
        this.optionalStatus = optionalInfo;
    }
    
    public ModuleStatus(ModuleKey applicationName, int state, String optionalInfo, long warnCount, long errorCount)
    {
        this.moduleKey = applicationName;
        this.state = state;
        this.optionalStatus = optionalInfo;
        this.loggerWarnCount = warnCount;
        this.loggerErrorCount = errorCount;
    }

    public ModuleKey getModuleKey()
    {
        return moduleKey;
    }

    public int getState()
    {
        return state;
    }

    public String getOptionalStatus()
    {
        return optionalStatus;
    }

    @Override
    public void readFrom(ProxyObjectReader por) throws IOException
    {
        // Order must match writeTo; the two counters come last and, unlike the other reads, are
        // read with a 0L argument.
        moduleKey = por.readObject(ModuleKey.class);
        state = por.readInt();
        optionalStatus = por.readString();
        loggerWarnCount = por.readLong(0L);
        loggerErrorCount = por.readLong(0L);
    }

    @Override
    public void writeTo(ProxyObjectWriter pow) throws IOException
    {
        // Writes the counters after key, state and text, the same position readFrom expects them.
        pow.writeObject(moduleKey, ModuleKey.class);
        pow.writeInt(state);
        pow.writeString(optionalStatus);
        pow.writeLong(loggerWarnCount);
        pow.writeLong(loggerErrorCount);
    }
}
