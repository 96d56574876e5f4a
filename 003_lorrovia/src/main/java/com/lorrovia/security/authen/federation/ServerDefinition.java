/*
 * Holds one federated server's id, host, port, SSL port and type as a serializable value that is
 * set only through the constructor. equals and hashCode both use port, sslPort, host and type but
 * not id. So two definitions that differ only in id are equal and hash alike.
 */
package com.lorrovia.security.authen.federation;

import java.io.Serializable;

public class ServerDefinition implements Serializable
{
    /**
     * No argument is checked, so a null host or type is accepted; hashCode and equals handle it.
     */
    public ServerDefinition( String _id, String _host, int _port, int _securePort, String _type )
    {
        id       = _id;
        host     = _host;
        port     = _port;
        sslPort  = _securePort;
        type     = _type;

    }

    public String getId()
    {
        return id;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    public int getSslPort()
    {
        return sslPort;
    }

    public String getType()
    {
        return type;
    }
    
    @Override
    public int hashCode()
    {
        // Example: port 80, sslPort 443 and a null host and type give 31+80=111, then
        // 111*31+443=3884, then 3884*31=120404, then 120404*31=3732524.
        final int prime = 31;
        int result = 1;
        result = prime * result + port;
        result = prime * result + sslPort;
        result = prime * result + ((host == null) ? 0 : host.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object _obj)
    {
        boolean equal = true;
        
        // The hash comparison before the cast is a shortcut: both methods read the same fields, so
        // different hashes mean unequal objects.
        if( this == _obj )         equal = true;
        else if (_obj == null )    equal = false;
        else if (getClass() != _obj.getClass())   equal = false;
        else if ( this.hashCode() != _obj.hashCode() ) equal = false;
        else
        {
            ServerDefinition other = (ServerDefinition) _obj;
            if( port != other.port || sslPort != other.sslPort )  equal = false; 
            else if (host == null )
            {
                if (other.host != null) equal = false;
            }
            else if (!host.equals(other.host)) equal = false;
            else if (type == null)
            {
                if (other.type != null) equal = false;
            }
            else if (!type.equals(other.type)) equal = false;
        }

        return equal;
    }

    private String  id       = null;
    private String  host     = null;
    private int     port     =   -1;
    private int     sslPort  =   -1;
    private String  type     = null;
    
    private static final long serialVersionUID = 5258323233080057030L;
}
