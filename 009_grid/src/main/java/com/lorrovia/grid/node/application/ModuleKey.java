/*
 * Identifies a module by application name and module name, storing null names as empty strings.
 * Ordering, equality and hashing all use both names. fromString splits at the first slash, e.g.
 * "a/b/c" gives application "a" and module "b/c". The key travels both by Java serialization and
 * by the proxy layer's writeTo and readFrom.
 */
package com.lorrovia.grid.node.application;

import java.io.IOException;
import java.io.Serializable;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.proxy.ProxyObjectReader;
import com.lorrovia.grid.proxy.ProxyObjectWriter;
import com.lorrovia.grid.proxy.ProxySerializable;

/**
 * Names a module: the application name and the module name within it. The string form is
 * "application/module", or the application name alone when the module name is empty.
 */
@API
public class ModuleKey implements ProxySerializable, Serializable, Comparable<ModuleKey> {

    private static final long serialVersionUID = 1L;

    private String applicationName;
    private String moduleName;

    /**
     * Used to create an instance that readFrom fills. The names are null until then.
     */
    ModuleKey() {
    }

    public ModuleKey(String applicationName, String moduleName) {
        this.applicationName = applicationName == null ? "" : applicationName;
        this.moduleName = moduleName == null ? "" : moduleName;
    }

    /**
     * A string without a slash, or one ending in a slash, gets an empty module name. "app" and
     * "app/" both give a key whose toString is "app".
     */
    public static ModuleKey fromString(String s) {
        if (s == null) {
            return null;
        }
        int i = s.indexOf('/');
        return i < 0 ? new ModuleKey(s, "") : new ModuleKey(s.substring(0, i), s.substring(i + 1));
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getModuleName() {
        return moduleName;
    }

    /**
     * Orders by application name, then by module name.
     */
    public int compareTo(ModuleKey o) {
        int c = applicationName.compareTo(o.applicationName);
        return c != 0 ? c : moduleName.compareTo(o.moduleName);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ModuleKey && compareTo((ModuleKey) o) == 0;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, because both use the same two names.
        return applicationName.hashCode() * 31 + moduleName.hashCode();
    }

    @Override
    public String toString() {
        return moduleName.length() == 0 ? applicationName : applicationName + '/' + moduleName;
    }

    /**
     * readFrom must read the fields in this same order.
     */
    public void writeTo(ProxyObjectWriter out) throws IOException {
        out.writeObject(applicationName, String.class);
        out.writeObject(moduleName, String.class);
    }

    public void readFrom(ProxyObjectReader in) throws IOException {
        applicationName = in.readString();
        moduleName = in.readString();
    }
}
