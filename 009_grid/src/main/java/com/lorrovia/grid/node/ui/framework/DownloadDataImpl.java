package com.lorrovia.grid.node.ui.framework;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.proxy.ProxyInputStream;
import com.lorrovia.grid.proxy.ProxyObjectReader;
import com.lorrovia.grid.proxy.ProxyObjectWriter;
import com.lorrovia.grid.proxy.ProxySerializable;
import com.lorrovia.grid.ui.framework.DownloadData;

import java.io.IOException;
import java.io.InputStream;

@API
public class DownloadDataImpl implements DownloadData,ProxySerializable
{
    /** The version of this file */
    static final String FILE_VERSION = "$Revision: 6692 $ $HeadURL: svn://svn-host.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/ui/framework/DownloadDataImpl.java $";
    /** The serial version UID */
    private static final long serialVersionUID = 1L;



    private String name;
    private String contentType;
    private String textEncoding;
    /**
     * Stays -1 until setSize is called or readFrom supplies a value.
     */
    private long size = -1;
    private InputStream stream;

    /**
     * Reads fields in exactly the order writeTo writes them: name, content type, text encoding,
     * size, stream.
     * Changing one method without the other misaligns the stream.
     */
    @Override
    public void readFrom(ProxyObjectReader r) throws IOException
    {
        this.setName(r.readString());
        this.setContentType(r.readString());
        this.setTextEncoding(r.readString());
        this.setSize(r.readLong());
        setStream(r.readObject(InputStream.class));
    }
    @Override
    public void writeTo(ProxyObjectWriter w) throws IOException
    {
        w.writeString(getName());
        w.writeString(getContentType());
        w.writeString(getTextEncoding());
        w.writeLong(getSize());
        w.writeObject(getStream(), InputStream.class);
    }

    /**
     * Sets the name of the stream data
     * @param name the name of the stream data
     */
    @Override
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Gets the name of the stream data
     * @return the name of the stream data
     */
    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    @Override
    public String getContentType()
    {
        return contentType;
    }

    @Override
    public void setSize(long size)
    {
        this.size = size;
    }

    @Override
    public long getSize()
    {
        return size;
    }

    @Override
    public void setTextEncoding(String textEncoding)
    {
        this.textEncoding = textEncoding;
    }

    @Override
    public String getTextEncoding()
    {
        return textEncoding;
    }





    /**
     * Shares the stream field with setStream, so whichever setter runs last decides what
     * getStream, getProxyStream and writeTo return.
     */
    public void setProxyStream(ProxyInputStream proxyInputStream)
    {
        this.stream =  proxyInputStream;
    }

    public InputStream getProxyStream()
    {
        return stream;
    }

    @Override
    public void setStream(InputStream stream)
    {
        this.stream = stream;
    }

    @Override
    public InputStream getStream()
    {
        return stream;
    }

}
