package com.lorrovia.grid.ui.framework;

import com.lorrovia.grid.meta.API;

/**
 * Interface used by all providers that can create downloadable streams.
 */
@API
public interface StreamProvider {

    /**
     * Returns the data.
     */
    DownloadData getStreamData(UIRequest request);

}
