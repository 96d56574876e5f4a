package com.lorrovia.grid.ui.framework;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.Page;

/**
 * Interface used by all pages. A page is by return from the
 * PageProvider.getPage(UIRequest, UIResponse) method displayed by the app
 * client wrapped in the actual UIClientResponse.
 */
@API
public interface PageProvider {
    /**
     * Returns the page generated for this request. The method should not update
     * instance data for the implementing object since the same object can be
     * reused between many client requests (but of the same type).
     * @param request the client request
     * @param response the client response. Note that the response can in this
     *            method contain downloadable content and session variable
     *            assignments
     * @return the generated page
     */
    Page getPage(UIRequest request, UIResponse response);
}
