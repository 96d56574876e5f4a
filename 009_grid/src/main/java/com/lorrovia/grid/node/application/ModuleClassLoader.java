/*
 * Lets a module's classes be loaded from its URLs, and on dispose clears JVM-wide references to
 * those classes so the loader can be released. It reaches into private JDK fields by reflection:
 * it removes JDBC driver entries from DriverManager whose classes came from this loader or a child
 * loader, then finalizes the native libraries this loader holds. Each step catches any Throwable
 * and passes it to NodeImpl.checkOOM, so a failure in driver cleanup does not skip native-library
 * cleanup.
 */
package com.lorrovia.grid.node.application;

import com.lorrovia.grid.node.NodeImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.DriverManager;
import java.util.Iterator;
import java.util.Vector;

public class ModuleClassLoader extends URLClassLoader
{
    final static String FILE_VERSION = "$Revision: 6212 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/application/ModuleClassLoader.java $";

    ModuleClassLoader(URL[] urls)
    {
        super(urls);
    }

    ModuleClassLoader(URL[] urls, ClassLoader parent)
    {
        super(urls, parent);
    }

    public static class ClassLocation
    {
        public URL url;
    }


    void dispose()
    {
        removeDriverManagerReferences();
        unloadNativeLibraries();
    }


    @SuppressWarnings("unchecked")
    private void unloadNativeLibraries()
    {
        try
        {
            // Reads ClassLoader's private nativeLibraries vector; if the field is missing or
            // inaccessible, the exception ends the loop and no library is finalized.
            Field f = ClassLoader.class.getDeclaredField("nativeLibraries");
            f.setAccessible(true);
            Vector nativeLibraries = (Vector)f.get(this);
            Iterator it = nativeLibraries.iterator();
            while (it.hasNext())
            {
                Object o = it.next();
                Class nativeLibraryClass = o.getClass();
                // Calls each library entry's private finalize method directly.
                Method finalizeMethod = nativeLibraryClass.getDeclaredMethod("finalize", (Class[])null);
                finalizeMethod.setAccessible(true);
                finalizeMethod.invoke(o, (Object[])null);
            }
        }
        catch (Throwable ignore)
        {
            NodeImpl.checkOOM(ignore);
        }
    }

    @SuppressWarnings("unchecked")
    private void removeDriverManagerReferences()
    {
        try
        {
            Field f = null;
            boolean java6 = false;
            // Looks up the "drivers" field first and falls back to "writeDrivers"; java6 records
            // that the second layout, which also has a separate read vector, is in use.
            try
            {
                f = DriverManager.class.getDeclaredField("drivers");
            }
            catch (NoSuchFieldException nsfe)
            {
                f = DriverManager.class.getDeclaredField("writeDrivers");
                java6 = true;
            }
            f.setAccessible(true);
            Vector drivers = (Vector)f.get(null);
            Iterator it = drivers.iterator();
            boolean removedDriver = false;
            while (it.hasNext())
            {
                Object driverInfo = it.next();
                Field driverClassField = driverInfo.getClass().getDeclaredField("driverClass");
                driverClassField.setAccessible(true);
                Class<?> driverClass = (Class<?>)driverClassField.get(driverInfo);
                // Only drivers whose class loader is this loader or one of its descendants are
                // removed.
                if (isAncestorOf(driverClass))
                {
                    it.remove();
                    removedDriver = true;
                }
            }
            // When the write vector was pruned, readDrivers is replaced with a clone of it so both
            // vectors list the same drivers.
            if (removedDriver && java6)
            {
                // Each DriverInfo in the 'writeDrivers'-vector must also be added to the 'readDrivers'-vector.
                // Make the easy approach of cloning the write-vector.
                f = DriverManager.class.getDeclaredField("readDrivers");
                f.setAccessible(true);
                f.set(null, drivers.clone());
            }
        }
        catch (Throwable ignore)
        {
            NodeImpl.checkOOM(ignore);
        }
    }

    /**
     * Walks up the parent chain from c's loader. For example, a class from a child of this loader
     * returns true. A class from the bootstrap loader has a null loader and returns false.
     */
    public boolean isAncestorOf(Class<?> c)
    {
        ClassLoader loader = c.getClassLoader();
        while (loader != null)
        {
            if (loader == this)
            {
                return true;
            }
            loader = loader.getParent();
        }
        return false;
    }
}
