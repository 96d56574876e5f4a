/*
 * Navigation that fixes its kind to NavType.DIALOG, the kind Activity.isDialog checks for, and
 * accepts only DialogProvider targets. An optional UIEntryLink is passed through to the superclass
 * with the parameters.
 */
package com.lorrovia.grid.ui.meta.widget.iface;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.framework.DialogProvider;
import com.lorrovia.grid.ui.meta.framework.UIEntryLink;

import java.io.Serializable;

/**
 * Class that represents a navigation onto a Dialog.
 */
@API
public class DialogNavigation extends Navigation implements ActivityType, Serializable {
    private static final long serialVersionUID = 1L;
    static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/iface/DialogNavigation.java $";

    protected DialogNavigation() {
        super();
    }

    public DialogNavigation(Class<? extends DialogProvider> target, Param... params) {
        // Shorthand for a dialog with no entry link; the parameters are passed on unchanged.
        this(target, null, params);
    }

    public DialogNavigation(Class<? extends DialogProvider> target, UIEntryLink entryLink, Param... params) {
        super(target, NavType.DIALOG, entryLink, params);
    }
}
