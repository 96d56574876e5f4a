package com.lorrovia.ios.search.deploy;

import com.lorrovia.ios.client.LSFClientFactory;
import com.lorrovia.rdtech.util.Lawson;

import java.io.File;

/**
 * Gives the plugins the LSF client factory, configured from $LAWDIR/system/services.cfg.
 */
public final class RemoteClientFactory {

    private RemoteClientFactory() {}

    public static LSFClientFactory getLsfClientFactoryInstance() {
        return LSFClientFactory.getInstance(Lawson.lawdir + File.separator + "system" + File.separator + "services.cfg");
    }
}
