package com.lorrovia.grid.node.ui.framework;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.proxy.access.GridPrincipal;

import java.util.Map;

/**
 * Defines an access filter
 *
 */
@API
public interface AccessFilter
{
    /**
     * Returns access rights for a command
     *
     * @param gridPrincipal the logged in user
     * @param requested A map holding the current request state
     */
    public boolean hasAccess(GridPrincipal gridPrincipal,Map<String,String> requested);

}
