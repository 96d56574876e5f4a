/*
 * Decides whether a module ships a web application by looking in the module root's webapps folder
 * for a subdirectory whose name equals the module type name. The shared directory-only filter
 * keeps plain files out of that search.
 */
package com.lorrovia.grid.http;

import com.lorrovia.grid.node.application.ModuleInfoImpl;

import java.io.File;
import java.io.FileFilter;

/**
 * Util methods for web applications of modules
 */
public class WebAppUtils
{
    public static final String FILE_VERSION   = "$Revision: 7390 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/http/WebAppUtils.java $";

    public static final String GET_METHOD     = "GET";
    public static final String WEBAPP_DIR     = "webapps";

    public static final String HOST_HEADER    = "Host";

    /**
     * Accepts directories only, so a plain file named like the type never counts as a web
     * application.
     */
    final static FileFilter    WEBAPP_FILTER  = new FileFilter()
                                              {

                                                  @Override
                                                  public boolean accept(File pathname)
                                                  {
                                                      return pathname.isDirectory() ;
                                                  }
                                              };


    public static boolean hasWebApp(ModuleInfoImpl mi)
    {
        String typeName = mi.getModuleTypeName();
        mi.getModuleKey().getModuleName();

        File rootPath = mi.getRootpath();

        File webappsDirectory = new File(rootPath, WEBAPP_DIR);

        if (webappsDirectory.exists())
        {
            // If webapps exists but is a regular file, listFiles returns null and the method falls
            // through to false.
            File[] webapps = webappsDirectory.listFiles(WEBAPP_FILTER);

            if (webapps != null)
            {
                // The match is exact and case-sensitive: for type name Billing,
                // root/webapps/Billing qualifies but root/webapps/billing does not.
                for (File webapp : webapps)
                {
                    // check the "base" application name
                    if (webapp.getName().equals(typeName))
                    {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }
}
