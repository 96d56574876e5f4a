package com.lorrovia.common.util.logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class ConfigurationFileLoader
{
    /**
     * The directory is chosen in this order: LACFGDIR, then com.lorrovia.lawdir plus "system", then
     * com.lorrovia.lasysdir. A missing file throws FileNotFoundException, and the caller must close
     * the stream.
     */
    public static InputStream openFile(String file) throws FileNotFoundException
    {
        String configdir = "";

        if(System.getenv("LACFGDIR") != null && !"".equals(System.getenv("LACFGDIR"))) {
            configdir = System.getenv("LACFGDIR");
        } else {
            String ldir = System.getProperty("com.lorrovia.lawdir");
            if(ldir != null && !ldir.equals("")) {
                configdir = ldir + File.separator + "system";
            } else {
                configdir = System.getProperty("com.lorrovia.lasysdir");
            }
        }

        InputStream stream = new FileInputStream(new File(configdir
                                                         +File.separator+file));

        return stream;
    }
}
