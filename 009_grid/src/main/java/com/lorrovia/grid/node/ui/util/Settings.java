/*
 * Reads per-session UI preferences from the request currently being handled, falling back to fixed
 * defaults when a variable is unset.
 */
package com.lorrovia.grid.node.ui.util;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.framework.UIRequest;

@API
public class Settings {
    public static final String FILE_VERSION = "$Revision: 7367 $ $HeadURL: svn://vcs-host.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/ui/util/Settings.java $";

    public static boolean showDeveloperOptions() {
        return UIRequest.getCurrent().getSessionVariableBool("DevOptions", false);
    }

    public static int getPagingRowCount() {
        // Defaults to 30 rows per page.
        return UIRequest.getCurrent().getSessionVariableInt("PagingRowCount", 30);
    }
}
