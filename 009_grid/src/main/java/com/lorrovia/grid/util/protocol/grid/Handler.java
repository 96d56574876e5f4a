/*
 * Maps each "grid" URL to a new GridURLConnection, which on connect looks up the file access proxy
 * named by the URL's host and reads the URL's path through it.
 */
package com.lorrovia.grid.util.protocol.grid;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * For handling the "grid" protocol.
 * 
 */
public class Handler extends URLStreamHandler
{
    /** The file version. */
    public static final String FILE_VERSION = "$Revision: 5921 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/protocol/grid/Handler.java $";

    /**
     * {@inheritDoc}
     * 
     */
    protected URLConnection openConnection(URL u) throws IOException
    {
        // Nothing is looked up here, so an unknown host or a missing file only fails later, when
        // connect or getInputStream is called.
        return new GridURLConnection(u);
    }

}
