/*
 * Builds Navigation objects for node and application module pages, each given an entry link from
 * UI: node-local links for a given JVM, or a global link when no node is named.
 */
package com.lorrovia.grid.node.ui.util;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.application.ModuleKey;
import com.lorrovia.grid.node.ui.AppPages;
import com.lorrovia.grid.node.ui.NodePages;
import com.lorrovia.grid.node.ui.framework.UI;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;

@API
public class Navigations {
    public static final String FILE_VERSION = "$Revision: 7065 $ $HeadURL: svn://vcs-host.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/ui/util/Navigations.java $";
    
    public static Navigation getDefaultNodePageNavigation(JVM nodeKey) {
        // The default node page always links to the node's entry for the fixed name SYSTEM.
        return NodePages.DefaultNodePage.createNavigation().setEntryLink(UI.getLocalUIEntryLink(nodeKey, "SYSTEM"));
    }
    
    public static Navigation getApplicationModulePage(JVM nodeKey, ModuleKey moduleKey) {
        // The module key's string form names both the page and the entry link, so the two stay
        // matched.
        return NodePages.ApplicationModulePage.createNavigation(moduleKey.toString()).setEntryLink(UI.getLocalUIEntryLink(nodeKey, moduleKey.toString()));
    }
    
    public static Navigation getApplicationModulePage(ModuleKey moduleKey) {
        return AppPages.GlobalApplicationModulePage.createNavigation(moduleKey.toString()).setEntryLink(UI.getGlobalUIEntryLink(moduleKey.toString()));
    }
}
