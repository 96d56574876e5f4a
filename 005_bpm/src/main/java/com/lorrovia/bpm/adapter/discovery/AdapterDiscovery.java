/*
 * Finds concrete implementations of BPMAdapter on the class path and writes them as XML.
 * discoverAdapterBeanList walks each class path entry: directories are walked recursively, and jar
 * files are read entry by entry. Both paths feed resource names to check, which loads the class
 * without initializing it and adds it if it qualifies. writeAdapterBeanListToXML then lists each
 * found class's bean properties as INPUT and OUTPUT elements.
 */
package com.lorrovia.bpm.adapter.discovery;

import com.lorrovia.bpm.adapter.sdk.BPMAdapter;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds the custom adapters (concrete classes implementing BPMAdapter) on the class path and
 * writes them as XML, each with its bean properties: writable ones as inputs, readable ones as
 * outputs.
 */
public class AdapterDiscovery {

    public static AdapterBeanList discoverAdapterBeanList() throws IOException {
        AdapterBeanList list = new AdapterBeanList();
        // Entries that are neither a directory nor a file ending in ".jar" are skipped.
        String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
        for (int i = 0; i < entries.length; i++) {
            File entry = new File(entries[i]);
            if (entry.isDirectory()) {
                scanDirectory(entry, "", list);
            } else if (entry.isFile() && entry.getName().endsWith(".jar")) {
                JarFile jar = new JarFile(entry);
                try {
                    for (Enumeration e = jar.entries(); e.hasMoreElements();) {
                        String name = ((JarEntry) e.nextElement()).getName();
                        if (name.endsWith(".class"))
                            check(name, list);
                    }
                } finally {
                    // The jar is closed even when reading an entry fails.
                    jar.close();
                }
            }
        }
        return list;
    }

    private static void scanDirectory(File dir, String prefix, AdapterBeanList list) {
        // listFiles returns null when the directory cannot be read, and that subtree is then
        // skipped.
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory())
                scanDirectory(files[i], prefix + files[i].getName() + "/", list);
            else if (files[i].getName().endsWith(".class"))
                check(prefix + files[i].getName(), list);
        }
    }

    private static void check(String resourceName, AdapterBeanList list) {
        // Names containing '$' (nested and anonymous classes) and entries under META-INF are
        // ignored.
        if (resourceName.indexOf('$') >= 0 || resourceName.startsWith("META-INF"))
            return;
        // Removes ".class" (6 characters) and turns slashes into dots, so "com/x/Foo.class"
        // becomes "com.x.Foo".
        String className = resourceName.substring(0, resourceName.length() - 6).replace('/', '.');
        try {
            // Passing false loads the class without running its static initializers.
            Class c = Class.forName(className, false, AdapterDiscovery.class.getClassLoader());
            if (BPMAdapter.class.isAssignableFrom(c) && !c.isInterface()
                && !Modifier.isAbstract(c.getModifiers()))
                list.add(c);
        } catch (Throwable t) {
            // a class that cannot be loaded is no adapter
        }
    }

    public static void writeAdapterBeanListToXML(AdapterBeanList list, PrintWriter out)
        throws Exception {
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        out.println("<ADAPTERS>");
        for (Iterator it = list.getAdapterClasses().iterator(); it.hasNext();) {
            Class c = (Class) it.next();
            out.println("  <ADAPTER class=\"" + c.getName() + "\">");
            // Using Object as the stop class leaves out the inherited class property.
            BeanInfo info = Introspector.getBeanInfo(c, Object.class);
            PropertyDescriptor[] props = info.getPropertyDescriptors();
            for (int i = 0; i < props.length; i++) {
                // An indexed property with no plain accessors has no property type, so its type
                // prints as "".
                String type = props[i].getPropertyType() == null ? "" : props[i].getPropertyType().getName();
                // A property with both a setter and a getter is listed twice, once as INPUT and
                // once as OUTPUT.
                if (props[i].getWriteMethod() != null)
                    out.println("    <INPUT name=\"" + props[i].getName() + "\" type=\"" + type + "\"/>");
                if (props[i].getReadMethod() != null)
                    out.println("    <OUTPUT name=\"" + props[i].getName() + "\" type=\"" + type + "\"/>");
            }
            out.println("  </ADAPTER>");
        }
        out.println("</ADAPTERS>");
        out.flush();
    }
}
