/*
 * A ResponseHandler that is first told the broadcast's call count through init.
 */
package com.lorrovia.grid.proxy;

import com.lorrovia.grid.meta.API;

@API
public interface BroadcastResponseHandler extends ResponseHandler {
    public void init(int callCount);
}
