package com.lorrovia.grid.node;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.proxy.ProxyEvent;
import com.lorrovia.grid.proxy.ProxyObjectReader;
import com.lorrovia.grid.proxy.ProxyObjectWriter;
import com.lorrovia.grid.proxy.ProxySerializable;

import java.io.IOException;
import java.io.Serializable;

/**
 * An alert contains severity and a message
 */

public class Alert implements Serializable, ProxySerializable
{
    private static final long  serialVersionUID   = 1L;

    static final String    FILE_VERSION = "$Revision: 5541 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/Alert.java $";

    public static final int     SEVERITY_NONE     = 0;

    public static final int     SEVERITY_WARNING  = 1;

    public static final int     SEVERITY_ERROR    = 2;

    public static final int     SEVERITY_CRITICAL = 3;

    public static final int     SEVERITY_FATAL    = 4;

    public static final Alert OUT_OF_MEMORY = new Alert(SEVERITY_FATAL, "Out of memory");

    private int severity;

    private String message;

    private transient ProxyEvent event;


    private Alert()
    {
    }

    /**
     * Create an alert
     * 
     * @param severity
     *            the severity
     * @param message
     *            the message
     */
    public Alert(int severity, String message)
    {
        this.severity = severity;
        this.message = message;
        if (Startup.getBootstrap().isGridEntity())
        {
            event = new ProxyEvent(Alert.class);
            event.setData(this);
            event.setMessage(message);
        }
    }

    /**
     * Returns the severity. Severity is an indication of how serious the message is.
     * 
     * @return the severity
     */
    public int getSeverity()
    {
        return severity;
    }

    /**
     * Returns the message.
     * 
     * @return the message
     */
    public String getMessage()
    {
        return message;
    }

    /**
     * Sends the alert as a proxy event.
     * 
     * @throws RuntimeException
     *             if invoked in a grid client
     */
    public void send()
    {
        if (!Startup.getBootstrap().isGridEntity())
        {
            throw new RuntimeException("a grid client can not send alerts");
        }
        event.send();
    }

    @Override
    public void readFrom(ProxyObjectReader por) throws IOException
    {
        severity = por.readInt();
        message = por.readString();
    }

    @Override
    public void writeTo(ProxyObjectWriter pow) throws IOException
    {
        pow.writeInt(severity);
        pow.writeString(message);
    }
}
