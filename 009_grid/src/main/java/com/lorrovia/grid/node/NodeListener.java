/*
 * Callbacks for a node going offline or online and losing or regaining its network.
 */
package com.lorrovia.grid.node;

import com.lorrovia.grid.meta.API;

@API
public interface NodeListener
{

    public void nodeOffline();
    
    public void nodeOnline();

    public void networkLost();

    public void networkRestored();

}
