/*
 * Navigation fixed to NavType.DOWNLOAD whose target must be a StreamProvider.
 */
package com.lorrovia.grid.ui.meta.widget.iface;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.framework.StreamProvider;

import java.io.Serializable;

/**
 * Class that represents a navigation file download.
 */
@API
public class Download extends Navigation implements ActivityType, Serializable {
	    private static final long serialVersionUID = 1L;

	    protected Download() {
	        super();
	    }

	    public Download(Class<? extends StreamProvider> target, Param... params) {
	        // Unlike DialogNavigation, no entry link is ever passed.
	        super(target, NavType.DOWNLOAD, null, params);
	    }
	}
