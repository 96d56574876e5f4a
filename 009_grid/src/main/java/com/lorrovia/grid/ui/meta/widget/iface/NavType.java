package com.lorrovia.grid.ui.meta.widget.iface;

import com.lorrovia.grid.meta.API;

/**
 * Activity checks DOWNLOAD, DIALOG and WIZARD for isDownload, isDialog and isWizard. PAGE has no
 * matching check.
 */
@API
public enum NavType {
    /**
     * Navigation will be done to the indicated Target as an onscreen page.
     */
    PAGE,
    
    /**
     * Navigation will be done to a Target that will write a byte stream back to the client.
     */
    DOWNLOAD,
    
    /**
     * Navigation will be done to a Target that cause some 'dialog' content to be displayed.
     */
    DIALOG,
	
    /**
     * Navigation will be done to a Target that cause a wizard to be displayed
     */
    WIZARD
}
