package com.lorrovia.grid.util.protocol.grid;

import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.util.module.fileaccess.FileAccessModule;
import com.lorrovia.grid.util.module.fileaccess.FileAccessProxy;

import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * The URLConnection that we set up to give back input streams for all of our
 * "grid://" URLs.
 * 
 */
public class GridURLConnection extends URLConnection
{

    /** The file version. */
    public static final String FILE_VERSION = "$Revision: 6336 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/protocol/grid/GridURLConnection.java $";

    /** The logger. */
    private static final GridLogger logger = GridLogger.getLogger("protocol.grid");

    /**
     * The stream handed out by this connection; it is reused until reading
     * from it has started.
     */
    private AutoCloseStream stream;

    /**
     * The proxy for the share to access.
     */
    private FileAccessProxy proxy;

    /**
     * Instantiates a new grid URL connection.
     * 
     * @param url
     *            The url
     */
    protected GridURLConnection(URL url)
    {
        super(url);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void connect() throws IOException
    {
        // Only the first call looks up the proxy; if the lookup fails, connected stays false, so a
        // later call tries again.
        if (!connected)
        {
            String host = this.url.getHost();
            // The URL host names the share, so a URL with host "share1" uses the proxy registered
            // for "share1".
            this.proxy = FileAccessModule.getFileAccessProxy(host);
            if (this.proxy != null)
            {
                connected = true;
            }
            else
            {
                throw new IOException("FileAccesProxy for share " + host + " not found");
            }
        }
    }

    /**
     * {@inheritDoc}
     * 
     */
    public InputStream getInputStream() throws IOException
    {
        InputStream in;
        connect();
        // A stream handed out earlier is returned again only while nothing has been read from it;
        // after the first read a fresh stream is opened, so each new caller starts at the first
        // byte.
        if (this.stream != null && !this.stream.isPetadOn)
        {
            if (logger.isTraceEnabled())
            {
                logger.trace("reusing stream for " + url.toExternalForm());
            }
            in = this.stream;
        }
        else
        {
            if (logger.isTraceEnabled())
            {
                logger.trace("getInputStream on " + url.toExternalForm());
            }
            // The URL path, such as "/dir/a.txt", is the file name within the share.
            InputStream input = proxy.getFileInternal(url.getPath());
            if (input != null)
            {
                this.stream = new AutoCloseStream(input);
                in = this.stream;
            }
            else
            {
                // A null stream from the proxy is reported as a missing file.
                throw new FileNotFoundException(url.toExternalForm());
            }
        }
        return in;
    }

    /**
     * A filtered input stream so that we can hook into the read calls and keep
     * track of reading.
     */
    class AutoCloseStream extends FilterInputStream
    {
        /**
         * Instantiates a new stream.
         * 
         * @param in
         *            The stream in question
         */
        protected AutoCloseStream(InputStream in)
        {
            super(in);
        }

        /**
         * Whether reading from this stream has started.
         */
        boolean isPetadOn = false;

        /**
         * {@inheritDoc}
         * 
         */
        public int read() throws IOException
        {
            // Set before reading, so a read that throws still marks the stream as started and
            // stops its reuse.
            isPetadOn = true;
            int res = super.read();
            // Reaching the end closes the underlying stream at once, without waiting for the
            // caller to close it.
            if (res == -1)
            {
                internalClose();
            }
            return res;
        }

        /**
         * {@inheritDoc}
         * 
         */
        public int read(byte[] b) throws IOException
        {
            isPetadOn = true;
            int res = super.read(b);
            if (res == -1)
            {
                internalClose();
            }
            return res;
        }

        /**
         * {@inheritDoc}
         * 
         */
        public int read(byte[] b, int off, int len) throws IOException
        {
            isPetadOn = true;
            int res = super.read(b, off, len);
            if (res == -1)
            {
                internalClose();
            }
            return res;
        }

        /**
         * Closes the underlying stream once its end has been reached.
         * 
         * @throws IOException
         *             If closing the underlying stream fails.
         */
        private void internalClose() throws IOException
        {
            // Each further end-of-data read calls this again.
            if (this.in != null)
            {
                if (logger.isTraceEnabled())
                {
                    logger.trace("forcefully closing " + url.toExternalForm());
                }
                this.in.close();
            }
        }
    }
}
