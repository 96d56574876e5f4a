/*
 * A ProxyException subtype that declares nothing beyond its serial version, so callers can tell it
 * apart only by its type.
 */
package com.lorrovia.grid.proxy;

import com.lorrovia.grid.meta.API;

@API
public class ProxyServerBusyException extends ProxyException
{

    static final String FILE_VERSION = "$Revision: 6327 $ $HeadURL: svn://repo.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/ProxyServerBusyException.java $";

    private static final long serialVersionUID = 1L;

}
